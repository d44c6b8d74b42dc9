/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): content of a Swing component hosted in the ribbon.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.ribbon.synapse.model;

import org.pushingpixels.radiance.common.api.icon.RadianceIcon;
import org.pushingpixels.radiance.component.api.common.RichTooltip;

import java.beans.PropertyChangeListener;

public interface ComponentContentModel {
    RadianceIcon.Factory getIconFactory();

    String getCaption();

    RichTooltip getRichTooltip();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
