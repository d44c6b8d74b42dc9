package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Dialog with a form panel and a button bar holding left- and right-aligned components.
 */
public class PanelDialog extends BaseDialog {
    private JPanel leftPanel, rightPanel;

    /**
     * Constructor for Dialog. The dialog is always created modal.
     * @param owner The parent window.
     * @param title The title of the dialog.
     */
    public PanelDialog(Window owner, String title, boolean modal, int width, int height) {
        // The modal argument is ignored; the dialog is always passed true.
        super(owner, title, true, width, height, false);
    }

    /**
     * Method buildLayout.
     */
    @Override
    public final void buildLayout(int type) {
        // Setting mode above 1 lets addLeft and addRight work. Called before buildLayout, they add
        // nothing. The type argument is unused.
        mode = 2;

        leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        leftPanel.setOpaque(false);

        // The panel is left-flowing but sits EAST in the bar, so it hugs the right edge.
        rightPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        rightPanel.setOpaque(false);

        leftPanel.setBorder(BorderFactory.createEmptyBorder(3, 5, 5, 5));
        rightPanel.setBorder(BorderFactory.createEmptyBorder(3, 5, 5, 5));

        /* top panel containing labels, text boxes, etc */
        formPanel = new JPanel(new GridBagLayout());
        formPanel.setOpaque(false);

        contentPanel.setBorder(null);
        formPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));

        buttonBar = new JPanel(new BorderLayout());
        buttonBar.add(new JSeparator(), BorderLayout.NORTH);
        buttonBar.add(leftPanel, BorderLayout.WEST);
        buttonBar.add(rightPanel, BorderLayout.EAST);
        // The bar is opaque so its darker background shows behind the transparent side panels.
        buttonBar.setOpaque(true);
        buttonBar.setBackground(AppUtil.lightGray.darker());

        contentPanel.add(formPanel, BorderLayout.CENTER);
        // The bar sits below the content panel, whose layout subclasses may replace.
        getContentPane().add(buttonBar, BorderLayout.SOUTH);
    }

    public final void addLeft(Component toAdd) {
        if (mode > 1) {
            leftPanel.add(toAdd);
        }
    }

    public final void addRight(Component toAdd) {
        if (mode > 1) rightPanel.add(toAdd);
    }
}
