/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): the application menu content.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.ribbon;

import org.pushingpixels.radiance.component.api.common.model.Command;
import org.pushingpixels.radiance.component.api.common.model.CommandGroup;
import org.pushingpixels.radiance.component.api.common.model.CommandMenuContentModel;

import java.util.ArrayList;
import java.util.List;

public class RibbonApplicationMenu extends CommandMenuContentModel {
    private final List<Command> footerCommands = new ArrayList<>();

    public RibbonApplicationMenu(List<CommandGroup> commandGroups) {
        super(commandGroups);
    }

    public void addFooterCommand(Command command) {
        footerCommands.add(command);
    }

    /** The primary groups, then the footer commands as a last group. */
    @Override
    public List<CommandGroup> getCommandGroups() {
        List<CommandGroup> all = new ArrayList<>(super.getCommandGroups());
        if (!footerCommands.isEmpty()) all.add(new CommandGroup(footerCommands));
        return all;
    }
}
