/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): a titled group of commands.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.common.model;

import java.util.ArrayList;
import java.util.List;

public class CommandGroup {
    private final String title;
    private final List<Command> commands;

    public CommandGroup(List<Command> commands) {
        this(null, commands);
    }

    public CommandGroup(String title, List<Command> commands) {
        this.title = title;
        this.commands = new ArrayList<>(commands);
    }

    public String getTitle() {
        return title;
    }

    public List<Command> getCommands() {
        return commands;
    }
}
