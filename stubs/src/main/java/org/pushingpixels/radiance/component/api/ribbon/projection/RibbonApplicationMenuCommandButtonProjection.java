/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): the application menu button.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.ribbon.projection;

import org.pushingpixels.radiance.component.api.common.model.CommandButtonPresentationModel;
import org.pushingpixels.radiance.component.api.common.projection.CommandButtonProjection;
import org.pushingpixels.radiance.component.api.ribbon.model.RibbonApplicationMenuCommand;

public class RibbonApplicationMenuCommandButtonProjection extends CommandButtonProjection {
    public RibbonApplicationMenuCommandButtonProjection(RibbonApplicationMenuCommand command,
            CommandButtonPresentationModel presentationModel) {
        super(command, presentationModel);
    }
}
