/*
 * Holds one RibbonRegistry per builder and gives ribbon bands a resize policy list with a single
 * CoreRibbonResizePolicies.None entry bound to that band.
 */
package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8;

import java.util.List;

import org.pushingpixels.radiance.component.api.ribbon.JRibbonBand;
import org.pushingpixels.radiance.component.api.ribbon.resize.CoreRibbonResizePolicies;
import org.pushingpixels.radiance.component.api.ribbon.resize.RibbonBandResizePolicy;

public final class NativeRibbonBuilder {
    private final RibbonRegistry registry = new RibbonRegistry();

    public RibbonRegistry getRegistry() {
        return registry;
    }

    /**
     * A new list is built on each call, because each policy instance is tied to the band passed
     * in.
     */
    public List<RibbonBandResizePolicy> safeResizePolicies(JRibbonBand band) {
        return List.of(new CoreRibbonResizePolicies.None(band));
    }
}
