/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): a frame with a ribbon above its content pane.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.ribbon;

import org.pushingpixels.radiance.common.api.icon.RadianceIcon;

import javax.swing.JFrame;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;

public class JRibbonFrame extends JFrame {
    private JRibbon ribbon;
    private Container content;

    public JRibbonFrame(String title) throws HeadlessException {
        super(title);
        init();
    }

    public JRibbonFrame(String title, GraphicsConfiguration gc) {
        super(title, gc);
        init();
    }

    private void init() {
        ribbon = new JRibbon();
        JPanel outer = new JPanel(new BorderLayout());
        content = new JPanel(new BorderLayout());
        outer.add(ribbon, BorderLayout.NORTH);
        outer.add(content, BorderLayout.CENTER);
        super.setContentPane(outer);
    }

    public JRibbon getRibbon() {
        return ribbon;
    }

    /** The area under the ribbon. */
    @Override
    public Container getContentPane() {
        return content == null ? super.getContentPane() : content;
    }

    @Override
    public void setContentPane(Container contentPane) {
        if (content == null) {
            super.setContentPane(contentPane);
            return;
        }
        Container outer = super.getContentPane();
        outer.remove(content);
        content = contentPane;
        outer.add(content, BorderLayout.CENTER);
        outer.revalidate();
    }

    public void setApplicationIcon(RadianceIcon.Factory iconFactory) {
        RadianceIcon icon = iconFactory.createNewIcon();
        icon.setDimension(new Dimension(16, 16));
        setIconImage(icon.toImage(1));
    }
}
