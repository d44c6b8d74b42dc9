/*
 * Dialog with a padded root panel that callers split into one, two or three stacked regions before
 * adding content. The expected order is: construct, call setPartitions, fill the regions through
 * the getters, then call display. display either packs the dialog or applies the fixed size, and
 * centres it on its owner. Disposing the dialog also repaints and revalidates the owner window.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.security.InvalidParameterException;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class FormDialog extends JDialog {
    protected JPanel rootPanel;
    private Window owner;

    /**
     * Starts at 1, so getSecondPanel and getThirdPanel throw until setPartitions raises it;
     * getFirstPanel returns null until setPartitions has run, because firstPanel is only assigned
     * there.
     */
    private int partitionCount = 1;
    protected JPanel firstPanel, secondPanel, thirdPanel;
    boolean autoSizeEnabled;
    private int width, height;

    public FormDialog(Window window, String s, boolean b, int width, int height) {
        this(window, s, b, width, height, true);
    }

    public FormDialog(Window window, String title, boolean isModal, int width, int height, boolean autoSize) {
        super(window, title);
        this.width = width;
        this.height = height;
        setModal(isModal);

        getContentPane().setLayout(new BorderLayout());

        owner = window;
        autoSizeEnabled = autoSize;

        // Closing goes through DISPOSE_ON_CLOSE, which calls the overridden dispose below, so the
        // owner is redrawn after every close.
        addWindowListener(new FormDialogWindowListener(this));

        rootPanel = new FormDialogRootPanel(this, new BorderLayout());
        rootPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
        getContentPane().add(rootPanel);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    public final void setPartitions(int partitions) {
        if(partitions > 3)
            throw new InvalidParameterException("Partition can not be divided beyond 3 parts");
        if(partitions == 0)
            throw new InvalidParameterException("Partition MUST be greater than zero");
        partitionCount = partitions;
        // With one partition no new panel is made: firstPanel is the root panel itself, so content
        // goes straight into its BorderLayout.
        if(partitions == 1) {
            firstPanel = rootPanel;
        } else if(partitions == 2) {
            firstPanel = new JPanel(new GridBagLayout());
            firstPanel.setOpaque(false);

            secondPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            secondPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
            secondPanel.setOpaque(false);
            rootPanel.add(firstPanel, BorderLayout.CENTER);
            rootPanel.add(secondPanel, BorderLayout.SOUTH);
        } else {
            firstPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            firstPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
            firstPanel.setOpaque(false);

            secondPanel = new JPanel(new GridBagLayout());
            secondPanel.setOpaque(false);

            thirdPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            thirdPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
            thirdPanel.setOpaque(false);

            rootPanel.add(firstPanel, BorderLayout.NORTH);
            rootPanel.add(secondPanel, BorderLayout.CENTER);
            rootPanel.add(thirdPanel, BorderLayout.SOUTH);
        }
    }

    public void display() {
        // Packs only when both sizes are zero or less. For example, width 400 and height 0 still
        // calls setSize(400, 0) rather than pack.
        if(width <= 0 && height <= 0) pack();
        else setSize(width, height);
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    public final JPanel getFirstPanel() {
        return firstPanel;
    }

    public final JPanel getSecondPanel() {
        // Guards against reading a region that setPartitions never created; a one-partition dialog
        // throws here.
        if(partitionCount < 2) throw new InvalidParameterException("Partition parts is not up to 2");
        return secondPanel;
    }

    public final JPanel getThirdPanel() {
        if(partitionCount < 3) throw new InvalidParameterException("Partition parts is not up to 3");
        return thirdPanel;
    }

    public final JPanel getRootPanel() {
        return rootPanel;
    }

    @Override
    public void dispose() {
        // The owner is repainted and revalidated after the dialog goes away, so the area the
        // dialog covered is redrawn.
        super.dispose();
        owner.repaint();
        owner.revalidate();
    }

}
