package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon;

import org.pushingpixels.radiance.component.api.ribbon.AbstractRibbonBand;

/**
 * V8 compatibility shim for legacy {@code RibbonTask}.
 *
 * <p>Legacy API:</p>
 * <pre>
 * RibbonTask task = new RibbonTask("Home", bandA, bandB);
 * </pre>
 *
 * <p>This shim preserves the constructor signatures for migration purposes.</p>
 */
public class RibbonTask {

    private final org.pushingpixels.radiance.component.api.ribbon.RibbonTask nativeTask;

    /**
     * Creates a ribbon task with the specified title and bands.
     *
     * @param taskTitle The task title.
     * @param ribbonBands Vararg list of legacy {@link JRibbonBand} instances.
     */
    public RibbonTask(String taskTitle, JRibbonBand... ribbonBands) {
        AbstractRibbonBand[] nativeBands;
        // Null or no varargs give an empty band array.
        if (ribbonBands == null || ribbonBands.length == 0) {
            nativeBands = new AbstractRibbonBand[0];
        } else {
            nativeBands = new AbstractRibbonBand[ribbonBands.length];
            for (int i = 0; i < ribbonBands.length; i++) {
                // Null bands stay null in the array passed to the native task, rather than being
                // dropped.
                nativeBands[i] = ribbonBands[i] == null ? null : ribbonBands[i].toNativeBand();
            }
        }
        // A null title becomes an empty string before it reaches the native task.
        this.nativeTask = new org.pushingpixels.radiance.component.api.ribbon.RibbonTask(
                taskTitle == null ? "" : taskTitle, nativeBands);
    }

    /**
     * Internal accessor for the wrapped V8 task.
     */
    org.pushingpixels.radiance.component.api.ribbon.RibbonTask toNativeTask() {
        return nativeTask;
    }
}
