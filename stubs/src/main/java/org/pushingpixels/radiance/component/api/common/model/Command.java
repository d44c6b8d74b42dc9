/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): a ribbon command (text, icon, action, toggle state, popup content).
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.common.model;

import org.pushingpixels.radiance.common.api.icon.RadianceIcon;
import org.pushingpixels.radiance.component.api.common.RichTooltip;
import org.pushingpixels.radiance.component.api.common.projection.CommandButtonProjection;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class Command {
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private String text;
    private RadianceIcon.Factory iconFactory;
    private CommandAction action;
    private boolean actionEnabled = true;
    private boolean secondaryEnabled = true;
    private boolean toggle;
    private boolean toggleSelected;
    private CommandMenuContentModel secondaryContentModel;
    private RichTooltip actionRichTooltip;

    public static Builder builder() {
        return new Builder();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        String old = this.text;
        this.text = text;
        changes.firePropertyChange("text", old, text);
    }

    public RadianceIcon.Factory getIconFactory() {
        return iconFactory;
    }

    public void setIconFactory(RadianceIcon.Factory iconFactory) {
        RadianceIcon.Factory old = this.iconFactory;
        this.iconFactory = iconFactory;
        changes.firePropertyChange("iconFactory", old, iconFactory);
    }

    public CommandAction getAction() {
        return action;
    }

    public void setAction(CommandAction action) {
        this.action = action;
    }

    public boolean isActionEnabled() {
        return actionEnabled;
    }

    public void setActionEnabled(boolean actionEnabled) {
        boolean old = this.actionEnabled;
        this.actionEnabled = actionEnabled;
        changes.firePropertyChange("actionEnabled", old, actionEnabled);
    }

    public boolean isSecondaryEnabled() {
        return secondaryEnabled;
    }

    public void setSecondaryEnabled(boolean secondaryEnabled) {
        boolean old = this.secondaryEnabled;
        this.secondaryEnabled = secondaryEnabled;
        changes.firePropertyChange("secondaryEnabled", old, secondaryEnabled);
    }

    public boolean isToggle() {
        return toggle;
    }

    public boolean isToggleSelected() {
        return toggleSelected;
    }

    public void setToggleSelected(boolean toggleSelected) {
        boolean old = this.toggleSelected;
        this.toggleSelected = toggleSelected;
        changes.firePropertyChange("toggleSelected", old, toggleSelected);
    }

    public CommandMenuContentModel getSecondaryContentModel() {
        return secondaryContentModel;
    }

    public RichTooltip getActionRichTooltip() {
        return actionRichTooltip;
    }

    public void setActionRichTooltip(RichTooltip actionRichTooltip) {
        RichTooltip old = this.actionRichTooltip;
        this.actionRichTooltip = actionRichTooltip;
        changes.firePropertyChange("actionRichTooltip", old, actionRichTooltip);
    }

    /** Runs the action (a toggle command flips its selection first), as a click on its button does. */
    public void activate(Component source) {
        if (!actionEnabled) return;
        if (toggle) setToggleSelected(!toggleSelected);
        if (action != null) action.commandActivated(new CommandActionEvent(source, this));
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changes.removePropertyChangeListener(listener);
    }

    public CommandButtonProjection project(CommandButtonPresentationModel presentationModel) {
        return new CommandButtonProjection(this, presentationModel);
    }

    public CommandButtonProjection project() {
        return project(CommandButtonPresentationModel.builder().build());
    }

    public static class Builder {
        protected Command command = new Command();

        public Builder setText(String text) {
            command.text = text;
            return this;
        }

        public Builder setIconFactory(RadianceIcon.Factory iconFactory) {
            command.iconFactory = iconFactory;
            return this;
        }

        public Builder setAction(CommandAction action) {
            command.action = action;
            return this;
        }

        public Builder setActionEnabled(boolean enabled) {
            command.actionEnabled = enabled;
            return this;
        }

        public Builder setSecondaryEnabled(boolean enabled) {
            command.secondaryEnabled = enabled;
            return this;
        }

        public Builder setSecondaryContentModel(CommandMenuContentModel model) {
            command.secondaryContentModel = model;
            return this;
        }

        public Builder setToggle() {
            command.toggle = true;
            return this;
        }

        public Builder setToggleSelected(boolean selected) {
            command.toggleSelected = selected;
            return this;
        }

        /**
         * Hands out the single Command the builder holds, so a second build() returns the same
         * object, and builder setters called afterwards change it without firing property events;
         * Radiance's builder makes a new Command on each build.
         */
        public Command build() {
            return command;
        }
    }
}
