/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): how a command button is shown.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.common.model;

import org.pushingpixels.radiance.component.api.common.CommandButtonPresentationState;
import org.pushingpixels.radiance.component.api.common.popup.model.CommandPopupMenuPresentationModel;

public class CommandButtonPresentationModel extends BaseCommandButtonPresentationModel {
    private CommandButtonPresentationState presentationState = CommandButtonPresentationState.MEDIUM;
    private boolean showPopupIcon;

    public static Builder builder() {
        return new Builder();
    }

    public CommandButtonPresentationState getPresentationState() {
        return presentationState;
    }

    public boolean isShowPopupIcon() {
        return showPopupIcon;
    }

    public static class Builder {
        private final CommandButtonPresentationModel model = new CommandButtonPresentationModel();

        public Builder setPresentationState(CommandButtonPresentationState state) {
            model.presentationState = state;
            return this;
        }

        public Builder setShowPopupIcon(boolean showPopupIcon) {
            model.showPopupIcon = showPopupIcon;
            return this;
        }

        /** The popup always opens on press here. */
        public Builder setPopupFireTrigger(PopupFireTrigger trigger) {
            return this;
        }

        /** A Swing popup menu closes itself when an item is chosen. */
        public Builder setToDismissPopupsOnActivation(boolean dismiss) {
            return this;
        }

        public Builder setPopupMenuPresentationModel(CommandPopupMenuPresentationModel model) {
            return this;
        }

        public CommandButtonPresentationModel build() {
            return model;
        }
    }
}
