package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A dialog with a padded content panel. Subclasses call buildPanels to get a center form area and
 * a right-aligned button row below it.
 */
public class FormDialog2 extends JDialog {

	protected JPanel contentPanel;
	private Window owner;
	
	protected JPanel centerPanel;
	protected JPanel buttonPanel;
	
	protected int state = 1;
	
	// Whether the footer strip above the buttons is painted
	boolean showFooter;
	
	// A generic collection for storing arbitrary objects
	ArrayList items;
	
	// whether this dialog has been initialized; set when the dialog is first shown
	boolean initialized;
	
	private int width, height;
	
	/**
	 * A width or height of zero or less makes the dialog pack to its preferred size when shown
	 * @param owner
	 * @param title
	 * @param modal
	 * @param width
	 * @param height
	 * @param footer
	 */
	public FormDialog2(Window owner, String title, boolean modal, int width, int height, boolean footer) {
		// Pass the owner window and title to the constructor
		super(owner, title);
	
		// Set modal
		this.setModal(modal);
		
		this.getContentPane().setLayout(new BorderLayout());
		
		// Add the owner
		this.owner = owner;
		
		this.showFooter = footer;
		
		this.items = new ArrayList();
		
		// The listener sets the shared initialized flag on first open, so the first-time block
		// here and in windowOpened runs only once between them.
		this.addWindowListener(new FormDialogWindowListener(this));
		
		// FooterPanel reads showFooter on every paint, so a change to the flag shows on the next
		// repaint.
		this.contentPanel = new FooterPanel(this, new BorderLayout());
		this.contentPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
		
		this.getContentPane().add(this.contentPanel);
		
		// Specify action to take upon closing
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		this.width = width;
		this.height = height;
		
	}	// End constructor
	
	public void buildPanels(int state) {
		
		this.state = 2;
		
		this.centerPanel = new JPanel(new GridBagLayout());
		// The child panels are transparent, so the content panel's own painting, including the
		// footer strip, shows through them.
		this.centerPanel.setOpaque(false);
		this.buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		this.buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		this.buttonPanel.setOpaque(false);
		
		this.contentPanel.add(this.centerPanel, BorderLayout.CENTER);
		this.contentPanel.add(this.buttonPanel, BorderLayout.SOUTH);
		
	}	// End method buildPanels
	
	public final void showDialog() {
		
		// First-time initialization
		
		if (!this.initialized) {
			this.initialized = true;
	
			for (Object o : this.items) {
				
			}
		}	// End if not initialized
	
		// Size and position
		if (this.width > 0 && this.height > 0) {
			this.setSize(this.width, this.height);
		} else {
			
			this.pack();
			
		}	// End if not
		
		// The dialog is positioned after sizing so centering uses its final size. A null owner
		// centers it on the screen.
		this.setLocationRelativeTo(this.owner);
		this.setVisible(true);
	
	}	// End method showDialog
	
	@Override
	public void dispose() {
		super.dispose();
		// Disposal always happens. The owner is repainted and revalidated afterwards only when
		// there is one.
		if (this.owner != null) {
			this.owner.repaint();
			this.owner.revalidate();
		}
	}
	
}	// End class FormDialog2
