package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon.resize;

/**
 * A resize step requested for a band; JRibbonBand maps each to its native policy.
 */
public interface RibbonBandResizePolicy {
}
