/*
 * Maps each RibbonIds key to at most one Radiance Command, so ribbon commands can be looked up and
 * changed by key after they are built; the setters do nothing for keys that were never registered.
 */
package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8;

import java.util.EnumMap;
import java.util.Map;

import org.pushingpixels.radiance.component.api.common.model.Command;

public final class RibbonRegistry {
    private final Map<RibbonIds, Command> commands = new EnumMap<>(RibbonIds.class);

    /**
     * A null id or command is ignored rather than stored. Registering an id again replaces the
     * earlier command.
     */
    public void registerCommand(RibbonIds id, Command command) {
        if (id == null || command == null) {
            return;
        }
        commands.put(id, command);
    }

    public Command getCommand(RibbonIds id) {
        return commands.get(id);
    }

    public void setActionEnabled(RibbonIds id, boolean enabled) {
        Command command = commands.get(id);
        if (command != null) {
            command.setActionEnabled(enabled);
        }
    }

    public void setText(RibbonIds id, String text) {
        Command command = commands.get(id);
        if (command != null) {
            command.setText(text);
        }
    }
}
