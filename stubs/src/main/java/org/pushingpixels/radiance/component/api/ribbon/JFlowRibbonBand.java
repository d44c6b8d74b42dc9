/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): a band of Swing components laid out in rows.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.ribbon;

import org.pushingpixels.radiance.common.api.icon.RadianceIcon;
import org.pushingpixels.radiance.component.api.ribbon.synapse.projection.ComponentProjection;

public class JFlowRibbonBand extends AbstractRibbonBand {
    public JFlowRibbonBand(String title, RadianceIcon.Factory iconFactory) {
        super(title, iconFactory);
    }

    public void addFlowComponent(ComponentProjection<?, ?> projection) {
        controlPanel.add(projection.buildComponent());
    }
}
