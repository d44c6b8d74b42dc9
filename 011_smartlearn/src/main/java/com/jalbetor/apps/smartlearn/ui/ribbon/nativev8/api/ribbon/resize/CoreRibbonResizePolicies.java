/*
 * Five stateless classes, each implementing RibbonBandResizePolicy, nested in a holder that cannot
 * be instantiated. Their constructors accept a band's control panel but keep nothing from it, so
 * an instance carries no data beyond its own class.
 */
package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon.resize;

import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon.JRibbonBand;

/**
 * The resize steps a band can request; JRibbonBand turns each into the native policy.
 */
public final class CoreRibbonResizePolicies {
    /**
     * Private, so the holder itself is never created; only the nested classes are.
     */
    private CoreRibbonResizePolicies() {
    }

    public static class Mid2Low implements RibbonBandResizePolicy {
        /**
         * The panel argument is discarded, as it is in the other four constructors.
         */
        public Mid2Low(JRibbonBand.ControlPanel controlPanel) {
        }
    }

    public static class High2Mid implements RibbonBandResizePolicy {
        public High2Mid(JRibbonBand.ControlPanel controlPanel) {
        }
    }

    public static class High2Low implements RibbonBandResizePolicy {
        public High2Low(JRibbonBand.ControlPanel controlPanel) {
        }
    }

    public static class Low2Mid implements RibbonBandResizePolicy {
        public Low2Mid(JRibbonBand.ControlPanel controlPanel) {
        }
    }

    public static class Mid2Mid implements RibbonBandResizePolicy {
        public Mid2Mid(JRibbonBand.ControlPanel controlPanel) {
        }
    }
}
