/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): a titled band of a ribbon task.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.ribbon;

import org.pushingpixels.radiance.common.api.icon.RadianceIcon;
import org.pushingpixels.radiance.component.api.ribbon.resize.RibbonBandResizePolicy;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRibbonBand extends JPanel {
    private final String title;
    private final RadianceIcon.Factory iconFactory;
    private List<RibbonBandResizePolicy> resizePolicies = new ArrayList<>();
    /** Holds the band's buttons and components; the title sits under it. */
    protected final JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));

    protected AbstractRibbonBand(String title, RadianceIcon.Factory iconFactory) {
        super(new BorderLayout());
        this.title = title;
        this.iconFactory = iconFactory;
        controlPanel.setOpaque(false);
        add(controlPanel, BorderLayout.CENTER);
        add(new JLabel(title, SwingConstants.CENTER), BorderLayout.SOUTH);
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, java.awt.Color.GRAY),
                BorderFactory.createEmptyBorder(2, 4, 2, 4)));
    }

    public String getTitle() {
        return title;
    }

    public RadianceIcon.Factory getIconFactory() {
        return iconFactory;
    }

    public List<RibbonBandResizePolicy> getResizePolicies() {
        return resizePolicies;
    }

    public void setResizePolicies(List<RibbonBandResizePolicy> resizePolicies) {
        this.resizePolicies = resizePolicies;
    }
}
