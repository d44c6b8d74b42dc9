/*
 * Wraps an integrator's own panel in a titled, width-limited scroll area. The constructor
 * registers the panel as a view of the DesignController and then builds the layout. The title bar
 * shows the integrator's name plus any title components, and integrator.getPanel() sits inside a
 * content panel inside a scroll pane. modelPropertyChange is empty, so nothing here rebuilds the
 * content after construction.
 */
package com.jalbetor.apps.smartexaminer.canvas.integration;

import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.PanelTitle;
import com.jalbetor.apps.smartexaminer.canvas.views.AbstractView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class IntegratorPropertiesPanel extends JPanel implements AbstractView
{
    private DesignController controller;
    private final Integrator integrator;

    private JPanel contentPanel;

    public IntegratorPropertiesPanel(DesignController controller, Integrator integrator)
    {
        super(new BorderLayout());
        this.controller = controller;
        this.integrator = integrator;

        controller.addView(this);

        // The outer empty border leaves a 2px gap below; the inner matte border draws 1px light
        // gray lines on the top and bottom only.
        setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(0,0,2,0),
            BorderFactory.createMatteBorder(1, 0, 1, 0, Color.LIGHT_GRAY)));

        init();
    }

    private void init()
    {
        PanelTitle titlePanel = new PanelTitle(integrator.getIntegratorName());

        titlePanel.setBottomOnlyBorder();

        // A null or an empty collection both leave the title bar showing only the name.
        if (integrator.getTitleComponents() != null && !integrator.getTitleComponents().isEmpty())
        {
            for (Component c : integrator.getTitleComponents())
            {
                titlePanel.addRightComponent(c);
            }
        }

        // Width follows the parent (the scroll pane's viewport) minus 30px, so a 275px viewport
        // gives 245px and the content narrows with the scroll pane rather than outgrowing it
        // sideways; height stays the natural preferred height.
        contentPanel = new JPanel()
        {
            @Override
            public Dimension getPreferredSize()
            {
                return new Dimension(getParent().getWidth() - 30, super.getPreferredSize().height);
            }

            // Minimum equals preferred, so a layout cannot squeeze the content below the
            // viewport-derived width.
            @Override
            public Dimension getMinimumSize()
            {
                return getPreferredSize();
            }
        };

        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(integrator.getPanel());

        // The scroll pane's width is held between 250 and 300px, preferring 275, while its heights
        // come from the default calculations.
        JScrollPane scrollPane = Util.fixScrollPane(new JScrollPane(contentPanel)
        {
            @Override
            public Dimension getMinimumSize()
            {
                return new Dimension(250, super.getMinimumSize().height);
            }

            @Override
            public Dimension getPreferredSize()
            {
                return new Dimension(275, super.getPreferredSize().height);
            }

            @Override
            public Dimension getMaximumSize()
            {
                return new Dimension(300, super.getMaximumSize().height);
            }
        });

        scrollPane.setBorder(null);

        add(titlePanel, BorderLayout.NORTH);
        add(scrollPane);
    }

    /**
     * Forces a 200px minimum height whatever the content needs; width keeps the layout's own
     * minimum.
     */
    @Override
    public Dimension getMinimumSize()
    {
        return new Dimension(super.getMinimumSize().width, 200);
    }

    /**
     * Required by AbstractView; this panel reacts to no model property.
     */
    @Override
    public void modelPropertyChange(PropertyChangeEvent evt)
    {
    }
}
