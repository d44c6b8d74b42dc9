/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): a band of command buttons, components and galleries.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.ribbon;

import org.pushingpixels.radiance.common.api.icon.RadianceIcon;
import org.pushingpixels.radiance.component.api.common.CommandButtonPresentationState;
import org.pushingpixels.radiance.component.api.common.projection.CommandButtonProjection;
import org.pushingpixels.radiance.component.api.ribbon.projection.RibbonGalleryProjection;
import org.pushingpixels.radiance.component.api.ribbon.synapse.projection.ComponentProjection;

import javax.swing.BorderFactory;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import java.awt.Dimension;

public class JRibbonBand extends AbstractRibbonBand {
    public static final CommandButtonPresentationState BIG_FIXED = new CommandButtonPresentationState("Big fixed", true);
    public static final CommandButtonPresentationState BIG_FIXED_LANDSCAPE = new CommandButtonPresentationState("Big fixed landscape", true);

    public enum PresentationPriority {
        TOP, MEDIUM, LOW
    }

    public JRibbonBand(String title, RadianceIcon.Factory iconFactory) {
        super(title, iconFactory);
    }

    /**
     * The priority is ignored here and in addRibbonGallery, so every button keeps one size. In
     * Radiance the priority picks the button's size as the band shrinks.
     */
    public void addRibbonCommand(CommandButtonProjection projection, PresentationPriority priority) {
        controlPanel.add(projection.buildComponent());
    }

    public void addRibbonComponent(ComponentProjection<?, ?> projection) {
        controlPanel.add(projection.buildComponent());
    }

    public void addRibbonGallery(RibbonGalleryProjection projection, PresentationPriority priority) {
        controlPanel.add(projection.buildComponent());
    }

    public void startGroup() {
        startGroup(null);
    }

    public void startGroup(String title) {
        if (controlPanel.getComponentCount() == 0) return;
        JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
        separator.setPreferredSize(new Dimension(2, 60));
        if (title != null) separator.setBorder(BorderFactory.createTitledBorder(title));
        controlPanel.add(separator);
    }
}
