/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): shared presentation settings of command buttons.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.common.model;

public class BaseCommandButtonPresentationModel {
    public enum PopupFireTrigger {
        ON_PRESSED, ON_ROLLOVER
    }
}
