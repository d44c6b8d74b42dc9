/*
 * Dialog that lays out its content as one to three stacked panels inside a padded content panel.
 * The constructor builds the padded BottomBarPanel, and setPartitions must then run once to create
 * the panels. After that, callers fill the panels through the getters and open the dialog with
 * showCentered. With two parts, the first is a GridBag body and the second a right-aligned row.
 * With three, a left-aligned top row, a GridBag body and a right-aligned bottom row are stacked.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.security.InvalidParameterException;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class PartitionDialog extends JDialog {

    protected JPanel firstPanel;
    protected JPanel secondPanel;
    protected BottomBarPanel contentPanel;
    private Window owner;
    private JPanel thirdPanel;
    /**
     * Starts at 1, so before setPartitions the second and third getters throw, and firstPanel
     * stays null until setPartitions runs.
     */
    private int partitionCount = 1;
    boolean dismissOnClose;

    public PartitionDialog(Window window, String title, boolean modal, int width, int height) {
        this(window, title, modal, width, height, true);
    }

    public PartitionDialog(Window window, String title, boolean modal, int width, int height, boolean dismissOnClose) {
        super(window, title);
        setModal(modal);
        getContentPane().setLayout(new BorderLayout());

        owner = window;
        this.dismissOnClose = dismissOnClose;
        addWindowListener(new DialogWindowListener(this));

        contentPanel = new BottomBarPanel(this, new BorderLayout());
        // Puts 15 pixels of padding on the top, left and right and 5 at the bottom around whatever
        // the partitions hold.
        contentPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
        getContentPane().add(contentPanel);

        // Closing from the title bar calls dispose, so the owner repaint in the override below
        // runs then too.
        setDefaultCloseOperation(
                JDialog.DISPOSE_ON_CLOSE);

        setSize(width, height);

    }

    /**
     * Values above 3 or exactly 0 throw InvalidParameterException before anything changes. For 1,
     * the content panel itself becomes the first panel and keeps its BorderLayout. For 2, the body
     * goes to CENTER and the row to SOUTH. For 3, the three panels go to NORTH, CENTER and SOUTH.
     */
    public final void setPartitions(int partition) {
        if (partition > 3)
            throw new InvalidParameterException("Partition can not be divided beyond 3 parts");

        if (partition == 0)
            throw new InvalidParameterException("Partition MUST be greater than zero");

        partitionCount = partition;
        if (partitionCount == 1) {
            firstPanel = contentPanel;
            return;
        }
        if (partitionCount == 2) {
            firstPanel = new JPanel(new GridBagLayout());
            firstPanel.setOpaque(false);

            secondPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            secondPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
            secondPanel.setOpaque(false);

            contentPanel.add(firstPanel, BorderLayout.CENTER);
            contentPanel.add(secondPanel, BorderLayout.SOUTH);
            return;
        }
        firstPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        firstPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        firstPanel.setOpaque(false);

        secondPanel = new JPanel(new GridBagLayout());
        secondPanel.setOpaque(false);

        thirdPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        thirdPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        thirdPanel.setOpaque(false);

        contentPanel.add(firstPanel, BorderLayout.NORTH);
        contentPanel.add(secondPanel, BorderLayout.CENTER);
        contentPanel.add(thirdPanel, BorderLayout.SOUTH);
    }

    public final void showCentered() {
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    public final JPanel getFirstPanel() {
        return firstPanel;
    }

    /**
     * The count check stops a one-part dialog from handing out an unset second panel;
     * getThirdPanel does the same for fewer than three parts.
     */
    public final JPanel getSecondPanel() {
        if (partitionCount < 2)
            throw new InvalidParameterException("Partition parts is not up to 2");
        return secondPanel;
    }

    public final JPanel getThirdPanel() {
        if (partitionCount < 3)
            throw new InvalidParameterException("Partition parts is not up to 3");
        return thirdPanel;
    }

    public final JPanel getContentPanel() {
        return contentPanel;
    }

    /**
     * After the dialog is gone, the owner window is repainted and revalidated so the area the
     * dialog covered is redrawn.
     */
    @Override
    public void dispose() {
        super.dispose();
        owner.repaint();
        owner.revalidate();
    }
}
