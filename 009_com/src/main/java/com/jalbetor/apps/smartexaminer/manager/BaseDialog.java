/*
 * A Swing dialog base that wraps its content in a padded panel inside a BorderLayout content pane,
 * registers a window listener on itself, and disposes itself when closed. buildLayout puts a
 * GridBagLayout form panel in the centre and a right-aligned button bar at the bottom of that
 * panel, so getFormPanel returns null until buildLayout has run. showDialog sets the initialized
 * flag, sizes or packs the dialog, centres it on the owner and shows it. dispose refreshes the
 * owner once the dialog is gone.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class BaseDialog extends JDialog {

	protected int mode;
	protected DialogContentPanel contentPanel;
	private Window owner;
	protected JPanel formPanel, buttonBar;
	boolean showFooter;
	boolean initialized;
	ArrayList pendingItems;
	private int width, height;
	
	/**
	 * width and height are only stored here. showDialog applies them later. mode starts at 1, and
	 * buildLayout sets it to 2.
	 */
	public BaseDialog(Window parent, String title, boolean modal, int width, int height, boolean showFooter) {
		super(parent, title);
		mode = 1;
		setModal(modal);
		getContentPane().setLayout(new BorderLayout());
		owner = parent;
		this.showFooter = showFooter;
		pendingItems = new ArrayList();
		// The listener reads this dialog's initialized flag and pendingItems, so pendingItems must
		// exist before the listener can fire.
		addWindowListener(new BaseDialogListener(this));
		contentPanel = new DialogContentPanel(this, new BorderLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
		getContentPane().add(contentPanel);
		// Closing the window calls dispose, so the overridden dispose below also runs on a close.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.width = width;
		this.height = height;
	}
	
	public void buildLayout(int mode) {
		this.mode = 2;
		formPanel = new JPanel(new GridBagLayout());
		formPanel.setOpaque(false);
		buttonBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonBar.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		buttonBar.setOpaque(false);
		contentPanel.add(formPanel, BorderLayout.CENTER);
		contentPanel.add(buttonBar, BorderLayout.SOUTH);
	}
	
	public final void showDialog() {
		// The initialized flag is shared with BaseDialogListener, so whichever runs first sets it,
		// showDialog or the windowOpened event.
		if(!initialized) {
			initialized = true;
			for(Object o : pendingItems);
		}
		// Both sizes must be positive to get a fixed size. For example, a width of 400 with a
		// height of 0 falls back to pack, which sizes the dialog from its contents.
		if(width > 0 && height > 0) setSize(width, height);
		else pack();
		setLocationRelativeTo(owner);
		// For a modal dialog, this call blocks until the dialog closes.
		setVisible(true);
	}
	
	public final JPanel getFormPanel() {
		return formPanel;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		if(owner != null) {
			owner.repaint();
			owner.revalidate();
		}
	}
	
}
