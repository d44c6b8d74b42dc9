/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): event handed to a command action.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.common.model;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class CommandActionEvent extends ActionEvent {
    private final Command command;

    public CommandActionEvent(Component source, Command command) {
        super(source, ACTION_PERFORMED, command.getText());
        this.command = command;
    }

    public Command getCommand() {
        return command;
    }

    /** The button that was clicked. */
    public Component getButtonSource() {
        return (Component) getSource();
    }
}
