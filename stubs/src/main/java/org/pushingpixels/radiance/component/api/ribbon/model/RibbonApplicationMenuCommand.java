/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): the command behind the application menu button.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.ribbon.model;

import org.pushingpixels.radiance.component.api.common.model.Command;
import org.pushingpixels.radiance.component.api.common.model.CommandAction;
import org.pushingpixels.radiance.component.api.ribbon.RibbonApplicationMenu;

public class RibbonApplicationMenuCommand extends Command {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends Command.Builder {
        public Builder() {
            command = new RibbonApplicationMenuCommand();
        }

        @Override
        public Builder setText(String text) {
            super.setText(text);
            return this;
        }

        @Override
        public Builder setAction(CommandAction action) {
            super.setAction(action);
            return this;
        }

        @Override
        public Builder setActionEnabled(boolean enabled) {
            super.setActionEnabled(enabled);
            return this;
        }

        public Builder setSecondaryContentModel(RibbonApplicationMenu menu) {
            super.setSecondaryContentModel(menu);
            return this;
        }

        @Override
        public RibbonApplicationMenuCommand build() {
            return (RibbonApplicationMenuCommand) command;
        }
    }
}
