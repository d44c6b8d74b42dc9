/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): a Swing component hosted in the ribbon.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.ribbon.synapse.projection;

import org.pushingpixels.radiance.component.api.common.projection.Projection;
import org.pushingpixels.radiance.component.api.ribbon.synapse.model.ComponentContentModel;
import org.pushingpixels.radiance.component.api.ribbon.synapse.model.ComponentPresentationModel;

import javax.swing.JComponent;

public class ComponentProjection<T extends JComponent, C extends ComponentContentModel>
        extends Projection<T, C, ComponentPresentationModel> {
    public ComponentProjection(C contentModel, ComponentPresentationModel presentationModel,
            ComponentSupplier<T, C, ComponentPresentationModel> componentSupplier) {
        super(contentModel, presentationModel, componentSupplier);
    }
}
