/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): popup menu content: groups of commands.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.common.model;

import java.util.ArrayList;
import java.util.List;

public class CommandMenuContentModel {
    private final List<CommandGroup> commandGroups;

    public CommandMenuContentModel(List<CommandGroup> commandGroups) {
        this.commandGroups = new ArrayList<>(commandGroups);
    }

    public List<CommandGroup> getCommandGroups() {
        return commandGroups;
    }
}
