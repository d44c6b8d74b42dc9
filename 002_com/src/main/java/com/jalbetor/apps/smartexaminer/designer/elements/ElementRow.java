/*
 * Builds one 40-pixel-high row of a layer list for a DesignItem: a visibility checkbox on the
 * left, then a type thumbnail and a name area that switches between a label and a text field. User
 * actions go to small listener classes, which reach back into this row's package-private fields
 * and pass selection and visibility changes to the ElementRowController. Selection is held both
 * here and in the item through setActive. When selected, the row paints its whole background in a
 * list selection colour.
 */
package com.jalbetor.apps.smartexaminer.designer.elements;

import com.jalbetor.apps.smartexaminer.designer.SelectionCheckBox;
import com.jalbetor.apps.smartexaminer.designer.Starter;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class ElementRow extends JPanel {
	/**
	 * Loaded once per class from resources next to Starter and shared by every row's thumbnail
	 * painter.
	 */
	public static final ImageIcon transparentIcon, textIcon, imageIcon, shapeIcon;
	static {
		transparentIcon = new ImageIcon(Starter.class.getResource("files/images/trans_img.png"));
		textIcon = new ImageIcon(Starter.class.getResource("files/images/text_icon50.png"));
		imageIcon = new ImageIcon(Starter.class.getResource("files/images/image_icon50.png"));
		shapeIcon = new ImageIcon(Starter.class.getResource("files/images/shapes_icon50.png"));
	}
	DesignItem element;
	SelectionCheckBox visibilityToggle;
	JLabel label;
	JTextField editField;
	private JLabel thumbnail;
	private JPanel rowPanel;
	JPanel cardPanel;
	CardLayout cards;
	private boolean selected;
	private Color background;
	/**
	 * Never shown; it is only read for the look-and-feel selection background colour.
	 */
	private JList list;
	ElementRowController controller;
	/**
	 * Set once the user commits a rename; after that the thumbnail stops overwriting a text item's
	 * layer name from its content.
	 */
	boolean edited;
	private MouseAdapter mouseHandler;
	
	public ElementRow(final DesignItem element, final ElementRowController controller) {
		this.mouseHandler = new ElementRowClickListener(this);
		this.element = element;
		this.controller = controller;
		// Initial highlight comes from the item's active flag.
		this.selected = element.isActive();
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		this.setOpaque(true);
		// Captured at construction so paintComponent can restore the unselected colour.
		this.background = this.getBackground();
		this.list = new JList();

		this.label = new JLabel(element.getLayerName());
		this.label.setOpaque(false);
		
		this.visibilityToggle = new ElementRowToggle(this);
		this.visibilityToggle.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.DARK_GRAY));
		this.visibilityToggle.setSelected(element.getListener().isVisible());
		
		visibilityToggle.addActionListener(new ElementRowToggleListener(this));
		
		this.editField = new JTextField();
		editField.addKeyListener(new ElementRowKeyListener(this));
		
		this.thumbnail = new ElementRowThumbnail(this);
		this.thumbnail.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 1, Color.DARK_GRAY));
		this.thumbnail.setOpaque(false);

		rowPanel = new JPanel(new BorderLayout());
		rowPanel.setOpaque(false);
		cards = new CardLayout();
		cardPanel = new JPanel(cards);
		cardPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		cardPanel.setOpaque(false);
		// The card names "label" and "edit" are the keys the double-click, edit and key listeners
		// pass to cards.show.
		cardPanel.add(label, "label");
		cardPanel.add(editField, "edit");
		
		label.addMouseListener(new ElementRowDoubleClickListener(this));		
		editField.addActionListener(new ElementRowEditListener(this));
		
		rowPanel.add(thumbnail, BorderLayout.WEST);
		rowPanel.add(cardPanel, BorderLayout.CENTER);
		
		// Swing delivers a click to the deepest component under the pointer, so the same handler
		// is added to each child that can receive one.
		this.addMouseListener(mouseHandler);
		this.thumbnail.addMouseListener(mouseHandler);
		this.cardPanel.addMouseListener(mouseHandler);
		this.label.addMouseListener(mouseHandler);
		this.rowPanel.addMouseListener(mouseHandler);
		this.add(visibilityToggle, BorderLayout.WEST);
		this.add(rowPanel, BorderLayout.CENTER);
	}
	public final DesignItem getElement() {
		return element;
	}
	/**
	 * Updates both this row and the item's active flag, then repaints so the highlight changes at
	 * once.
	 */
	public final void setSelected(final boolean selected) {
		this.selected = selected;
		element.setActive(selected);
		this.revalidate();
		this.repaint();
	}
	
	protected final void paintComponent(final Graphics g) {
		super.paintComponent(g);
		// Filling after super.paintComponent covers the whole row; the non-opaque label and
		// thumbnail are painted on top of this colour.
		g.setColor(selected ? list.getSelectionBackground() : background);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
	}
	public final boolean isSelected() {
		return selected;
	}
	/**
	 * Width follows the parent so the row stretches across the list, and height is fixed at 40.
	 * Preferred and minimum return the same value, so layouts cannot resize the row; a parent must
	 * exist when this is called.
	 */
	public final Dimension getMaximumSize() {
		return new Dimension(getParent().getWidth(), 40);
	}
	public final Dimension getPreferredSize() {
		return getMaximumSize();
	}
	public final Dimension getMinimumSize() {
		return getMaximumSize();
	}
	/**
	 * Re-reads the name from the item into the label without touching the edit field.
	 */
	public final void updateLabel() {
		label.setText(element.getLayerName());		
	}
}
