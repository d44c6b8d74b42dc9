/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): presentation of a Swing component hosted in the ribbon.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.ribbon.synapse.model;

public class ComponentPresentationModel {
    public static ComponentPresentationModel withDefaults() {
        return new ComponentPresentationModel();
    }
}
