/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): how a command popup menu is shown.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.common.popup.model;

public class CommandPopupMenuPresentationModel {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /** A Swing popup menu closes itself when an item is chosen. */
        public Builder setToDismissOnCommandActivation(boolean dismiss) {
            return this;
        }

        public CommandPopupMenuPresentationModel build() {
            return new CommandPopupMenuPresentationModel();
        }
    }
}
