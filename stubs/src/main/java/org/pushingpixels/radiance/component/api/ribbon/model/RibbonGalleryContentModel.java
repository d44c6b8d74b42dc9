/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): commands of a ribbon gallery and the selected one.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.ribbon.model;

import org.pushingpixels.radiance.common.api.icon.RadianceIcon;
import org.pushingpixels.radiance.component.api.common.model.Command;
import org.pushingpixels.radiance.component.api.common.model.CommandGroup;

import java.util.ArrayList;
import java.util.List;

public class RibbonGalleryContentModel {
    private final RadianceIcon.Factory iconFactory;
    private final List<CommandGroup> commandGroups;
    private Command selectedCommand;

    public RibbonGalleryContentModel(RadianceIcon.Factory iconFactory, List<CommandGroup> commandGroups) {
        this.iconFactory = iconFactory;
        this.commandGroups = new ArrayList<>(commandGroups);
    }

    public List<CommandGroup> getCommandGroups() {
        return commandGroups;
    }

    public Command getSelectedCommand() {
        return selectedCommand;
    }

    public void setSelectedCommand(Command selectedCommand) {
        this.selectedCommand = selectedCommand;
    }
}
