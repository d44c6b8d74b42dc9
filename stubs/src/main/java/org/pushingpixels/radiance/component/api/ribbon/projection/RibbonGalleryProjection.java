/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): a ribbon gallery shown as a row of toggle buttons.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.ribbon.projection;

import org.pushingpixels.radiance.component.api.common.model.Command;
import org.pushingpixels.radiance.component.api.common.model.CommandButtonPresentationModel;
import org.pushingpixels.radiance.component.api.common.model.CommandGroup;
import org.pushingpixels.radiance.component.api.common.projection.CommandButtonProjection;
import org.pushingpixels.radiance.component.api.common.projection.Projection;
import org.pushingpixels.radiance.component.api.ribbon.model.RibbonGalleryContentModel;
import org.pushingpixels.radiance.component.api.ribbon.model.RibbonGalleryPresentationModel;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import java.awt.FlowLayout;

public class RibbonGalleryProjection extends Projection<JPanel, RibbonGalleryContentModel, RibbonGalleryPresentationModel> {
    public RibbonGalleryProjection(RibbonGalleryContentModel contentModel, RibbonGalleryPresentationModel presentationModel) {
        // Every command of every group becomes a button in one row, and a click never reaches
        // setSelectedCommand. Radiance's gallery shows only the preferred visible count, with a
        // button that pops up the rest, and keeps the selection in its model.
        super(contentModel, presentationModel, projection -> p -> {
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 1));
            ButtonGroup group = new ButtonGroup();
            CommandButtonPresentationModel buttonModel = CommandButtonPresentationModel.builder()
                    .setPresentationState(presentationModel.getCommandPresentationState()).build();
            for (CommandGroup commandGroup : contentModel.getCommandGroups()) {
                for (Command command : commandGroup.getCommands()) {
                    javax.swing.AbstractButton button = CommandButtonProjection.createButton(command, buttonModel);
                    group.add(button);
                    panel.add(button);
                }
            }
            return panel;
        });
    }
}
