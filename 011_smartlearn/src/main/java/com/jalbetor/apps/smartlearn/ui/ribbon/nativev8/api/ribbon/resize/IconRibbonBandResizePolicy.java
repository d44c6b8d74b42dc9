package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon.resize;

import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon.JRibbonBand;

/**
 * Collapses a band to its icon. JRibbonBand has no native counterpart for it and skips it.
 */
public class IconRibbonBandResizePolicy implements RibbonBandResizePolicy {
    public IconRibbonBandResizePolicy(JRibbonBand.ControlPanel controlPanel) {
    }
}
