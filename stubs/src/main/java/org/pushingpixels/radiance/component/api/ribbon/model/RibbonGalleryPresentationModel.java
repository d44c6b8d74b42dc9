/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): how a ribbon gallery is shown.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.ribbon.model;

import org.pushingpixels.radiance.component.api.common.CommandButtonPresentationState;
import org.pushingpixels.radiance.component.api.common.model.panel.MenuPopupPanelLayoutSpec;
import org.pushingpixels.radiance.component.api.ribbon.JRibbonBand;

import java.util.Map;

public class RibbonGalleryPresentationModel {
    private CommandButtonPresentationState commandPresentationState = CommandButtonPresentationState.MEDIUM;

    public static Builder builder() {
        return new Builder();
    }

    public CommandButtonPresentationState getCommandPresentationState() {
        return commandPresentationState;
    }

    public static class Builder {
        private final RibbonGalleryPresentationModel model = new RibbonGalleryPresentationModel();

        /** All commands stay visible here. */
        public Builder setPreferredVisibleCommandCounts(Map<JRibbonBand.PresentationPriority, Integer> counts) {
            return this;
        }

        public Builder setPopupLayoutSpec(MenuPopupPanelLayoutSpec spec) {
            return this;
        }

        public Builder setCommandPresentationState(CommandButtonPresentationState state) {
            model.commandPresentationState = state;
            return this;
        }

        public RibbonGalleryPresentationModel build() {
            return model;
        }
    }
}
