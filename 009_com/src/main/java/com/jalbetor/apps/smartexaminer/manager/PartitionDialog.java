/*
 * Dialog whose padded content panel can be split into stacked sub-panels for callers to fill. A
 * caller builds it, calls setPartitions, fills the panels through the getters, and then calls
 * showDialog to size, centre and display it. Disposing it also repaints and revalidates the owner
 * window.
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

//Handles partitioning
public class PartitionDialog extends JDialog {

    protected JPanel firstPanel, secondPanel, thirdPanel;
    /**
     * Defaults to 1, so before setPartitions only getFirstPanel passes its checks, and it returns
     * null until setPartitions assigns firstPanel.
     */
    private int partitionCount = 1;
    boolean exitOnClose;
    private Window owner;
    private int width, height;
    protected FooterPanel contentPanel;

    /**
     * Builds a dialog with exitOnClose set to true.
     */
    public PartitionDialog(Window owner, String title, boolean modal, int width, int height) {
	this(owner, title, modal, width, height, true);
    }

    /**
     * Builds a dialog; a width and height of zero or less make it pack to its preferred size.
     */
    public PartitionDialog(Window owner, String title, boolean modal, int width, int height, boolean exitOnClose) {
	super(owner, title);
	this.width = width;
	this.height = height;
	setModal(modal);
	this.getContentPane().setLayout(new BorderLayout());
	this.owner = owner;
	this.exitOnClose = exitOnClose;
	this.addWindowListener(new ClosedWindowListener(this));
	// Every partition layout is built inside this content panel, so setPartitions only adds
	// children to it.
	contentPanel = new FooterPanel(this, new BorderLayout());
	contentPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
	this.getContentPane().add(contentPanel);
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    public final void setPartitions(int partitions) {
	// Values above 3, and exactly 0, are rejected before partitionCount changes.
	if (partitions > 3)
	    throw new InvalidParameterException("Partition can not be divided beyond 3 parts");
	if (partitions == 0)
	    throw new InvalidParameterException("Partition MUST be greater than zero");
	partitionCount = partitions;
	// With one part no new panel is made, and the first panel is the content panel itself.
	if (partitions == 1) {
	    firstPanel = contentPanel;
	    return;
	}
	// Two parts give a GridBagLayout body in CENTER and a right-aligned row in SOUTH. Any other
	// accepted count gives a left-aligned top row, a GridBagLayout body and a right-aligned bottom
	// row.
	if (partitions == 2)
	    	firstPanel = new JPanel(new GridBagLayout());
	else {
	    firstPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    firstPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
	}

	// Sub-panels are non-opaque so the content panel's background shows through them.
	firstPanel.setOpaque(false);

	if (partitions == 2) {
	    secondPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	    secondPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
	    secondPanel.setOpaque(false);
	} else {
	    secondPanel = new JPanel(new GridBagLayout());
	    secondPanel.setOpaque(false);
	    thirdPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	    thirdPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
	    thirdPanel.setOpaque(false);
	}

	if (partitions == 2) {
	    contentPanel.add(firstPanel, BorderLayout.CENTER);
	    contentPanel.add(secondPanel, BorderLayout.SOUTH);

	} else {
	    contentPanel.add(firstPanel, BorderLayout.NORTH);
	    contentPanel.add(secondPanel, BorderLayout.CENTER);
	    contentPanel.add(thirdPanel, BorderLayout.SOUTH);
	}
    }

    public void showDialog() {
	// It packs only when both sizes are zero or less; if just one is positive, such as 400 by 0,
	// setSize uses the values as given.
	if (width <= 0 && height <= 0) {
		pack();
	}
	else
	    setSize(width, height);
	setLocationRelativeTo(owner);
	setVisible(true);
    }

    public final JPanel getFirstPanel() {
	return firstPanel;
    }

    public final JPanel getSecondPanel() {
	// Throws when fewer than two parts were set, which includes the default count of 1 before
	// setPartitions is called.
	if (partitionCount < 2)
	    throw new InvalidParameterException("Partition parts is not up to 2");
	return secondPanel;
    }

    public final JPanel getThirdPanel() {
	// Throws unless three parts were set.
	if (partitionCount < 3)
	    throw new InvalidParameterException("Partition parts is not up to 3");
	return thirdPanel;
    }
    
    public final JPanel getContentPanel() {
	return contentPanel;
    }

    @Override
    public void dispose() {
	// Disposes first, then makes the owner repaint and revalidate its layout.
	super.dispose();
	owner.repaint();
	owner.revalidate();
    }
}
