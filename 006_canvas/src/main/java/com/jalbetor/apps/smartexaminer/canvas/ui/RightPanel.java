/*
 * Builds the right-hand column, with the properties panel on top and the layers panel below in a
 * vertical split. When an integrator is given and reports a panel, the top half becomes a second
 * vertical split, with the integrator's panel under the properties panel. Its width bounds of 250
 * to 300 px, with 275 preferred, are public constants that PropertiesPanel also uses for its
 * scroll pane.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui;

import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DrawController;
import com.jalbetor.apps.smartexaminer.canvas.integration.Integrator;
import com.jalbetor.apps.smartexaminer.canvas.integration.IntegratorPropertiesPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class RightPanel extends JPanel {

    /**
     * Column width limits in pixels, used by this panel and by PropertiesPanel's scroll pane.
     */
    public static final int MIN_SIZE = 250;
    public static final int MAX_SIZE = 300;

    private DesignController designController;
    private Integrator integrator;
    private PropertiesPanel propertiesPanel;
    private IntegratorPropertiesPanel integratorPanel;
    private LayersPanel layersPanel;
    private JSplitPane splitPane;

    public RightPanel(DesignController designController, DrawController drawController, Integrator integrator) {
        super(new BorderLayout());

        this.designController = designController;
        this.integrator = integrator;

        setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(0, 2, 0, 0),
            BorderFactory.createMatteBorder(0, 1, 0, 0, Color.LIGHT_GRAY)
        ));

        // Both child panels must exist before buildSplitPane, which places them into the split
        // panes.
        propertiesPanel = new PropertiesPanel(designController, drawController);
        layersPanel = new LayersPanel(designController);

        buildSplitPane();

        add(splitPane);
    }

    private void buildSplitPane() {
        // The top component is built first, and it may itself be a nested split pane.
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, buildTopComponent(), layersPanel);
        // share of extra space given to the top component on resize
        splitPane.setResizeWeight(hasIntegrator() ? 0.65 : 0.5);
        splitPane.setDividerSize(6);
        splitPane.setOneTouchExpandable(true);
    }

    private Component buildTopComponent() {
        if (hasIntegrator()) {
            // integratorPanel is only assigned on this path, so it stays null when there is no
            // integrator panel.
            integratorPanel = new IntegratorPropertiesPanel(designController, integrator);
            // create splitter for properties panel and integrator panel
            JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, propertiesPanel, integratorPanel);
            // The properties panel gets 40% of any extra height; for example, 100 px more gives 40
            // px to properties and 60 px to the integrator panel.
            splitPane.setResizeWeight(0.4);
            splitPane.setDividerSize(6);
            splitPane.setOneTouchExpandable(true);
            return splitPane;
        } else {
            return propertiesPanel;
        }
    }

    /**
     * Determines if {@link Integrator} has panel to display.
     * @return {@code true} if {@link Integrator} is not {@code null} and
     * {@link Integrator#hasPanel()} returns {@code true}
     */
    private boolean hasIntegrator() {
        return integrator != null && integrator.hasPanel();
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(MIN_SIZE, super.getMinimumSize().height);
    }

    @Override
    public Dimension getPreferredSize() {
        // Matches the 275 px preferred width of the properties scroll pane.
        return new Dimension(275, super.getPreferredSize().height);
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(MAX_SIZE, super.getMaximumSize().height);
    }
}
