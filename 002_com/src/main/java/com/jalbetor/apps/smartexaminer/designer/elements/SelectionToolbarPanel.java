/*
 * Wraps a DesignItem in a panel with a hover toolbar on top, whose buttons edit that item either
 * directly or through an ElementRowController. The constructor builds the main toolbar from
 * componentList, plus arrange, rotate and border toolbars that are later shown in balloons created
 * on first use. It also wires the mouse adapters, which read this panel's canvas, controller,
 * toolBar and componentList fields directly. Every button reports to actionPerformed, which
 * branches on the event source, and the border combo boxes report to itemStateChanged. Opening the
 * arrange, rotate or border toggle clicks off any other of the three that is open.
 */
package com.jalbetor.apps.smartexaminer.designer.elements;

import com.jalbetor.apps.smartexaminer.designer.AppState;
import com.jalbetor.apps.smartexaminer.designer.Starter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import net.java.balloontip.BalloonTip;
import net.java.balloontip.CustomBalloonTip;
import net.java.balloontip.styles.EdgedBalloonStyle;

public final class SelectionToolbarPanel extends JPanel implements ActionListener,
		ItemListener {

	/**
	 * Package-private so that the mouse adapters can reach the item and the controller without
	 * getters.
	 */
	DesignItem canvas;
	ElementRowController controller;
	/**
	 * Placed at NORTH; it is a ToolBarBackground, whose opacity decides whether the componentList
	 * entries are visible.
	 */
	protected JToolBar toolBar;
	/**
	 * Each icon is loaded once, from a path relative to Starter's package through
	 * Class.getResource; ToolBarBackground also paints handleIcon.
	 */
	public static final ImageIcon handleIcon = new ImageIcon(Starter.class
			.getResource("files/images/handle.png"));
	public static final ImageIcon removeIcon = new ImageIcon(Starter.class
			.getResource("files/images/remove_icon16.png"));
	public static final ImageIcon bringForwardIcon = new ImageIcon(Starter.class
			.getResource("files/images/bring_forward16.png"));
	public static final ImageIcon sendToBackIcon = new ImageIcon(Starter.class
			.getResource("files/images/send_to_back16.png"));
	public static final ImageIcon bringToFrontIcon = new ImageIcon(Starter.class
			.getResource("files/images/bring_to_front16.png"));
	private static ImageIcon menuIcon = new ImageIcon(Starter.class
			.getResource("files/images/menu16.png"));
	public static final ImageIcon colorPickerIcon = new ImageIcon(Starter.class
			.getResource("files/images/color_picker16.png"));
	private static ImageIcon borderIcon = new ImageIcon(Starter.class
			.getResource("files/images/border_icon16.png"));
	public static final ImageIcon borderColorIcon = new ImageIcon(Starter.class
			.getResource("files/images/border_color_icon16.png"));
	private static ImageIcon arrangeIcon = new ImageIcon(Starter.class
			.getResource("files/images/arrange16.png"));
	private static ImageIcon rotateIcon = new ImageIcon(Starter.class
			.getResource("files/images/rotate16.png"));
	private static ImageIcon rotateLeftIcon = new ImageIcon(Starter.class
			.getResource("files/images/rotate_left16.png"));
	private static ImageIcon rotateRightIcon = new ImageIcon(Starter.class
			.getResource("files/images/rotate_right16.png"));
	private static ImageIcon resetIcon = new ImageIcon(Starter.class
			.getResource("files/images/reset16.png"));
	public static final ImageIcon duplicateIcon = new ImageIcon(Starter.class
			.getResource("files/images/duplicate16.png"));
	private static ImageIcon switchTypeIcon = new ImageIcon(Starter.class
			.getResource("files/images/switch_type16.png"));

	/**
	 * handleMouse and dragMotion go on the main toolbar and the handle gap; forwardMouse goes on
	 * every other main toolbar entry.
	 */
	private MouseAdapter handleMouse;
	private MouseAdapter forwardMouse;
	private MouseMotionListener dragMotion;
	
	private JButton deleteButton;
	private JButton bringToFrontButton;
	private JButton sendToBackButton;
	private JButton bringForwardButton;
	private JButton rotateLeftButton;
	private JButton rotateRightButton;
	private JButton resetButton;
	private JToggleButton menuToggle;
	/**
	 * Raw list of the main toolbar entries in display order; ToolBarBackground shows or hides each
	 * entry as the toolbar's opacity changes.
	 */
	ArrayList componentList;
	private JSeparator rotateSeparator;
	private JSpinner angleSpinner;
	private JButton colorButton;
	private JButton borderColorButton;
	private JButton duplicateButton;
	private JButton switchButton;
	private JToggleButton borderToggle;
	private JToggleButton arrangeToggle;
	private JToggleButton rotateToggle;
	private JToolBar borderToolBar;
	private JToolBar frontToolBar;
	private JToolBar rotateToolBar;
	private JComboBox borderStyleBox;
	private JComboBox borderWidthBox;

	/**
	 * toolBarMouse serves the secondary toolbars, their balloons and anything passed to
	 * attachMouseListener; canvasMouse is handed out through getCanvasMouse.
	 */
	private MouseAdapter toolBarMouse = new ProxyMouseAdapter(this);
	private MouseAdapter canvasMouse = new DragMouseAdapter(this);
	private MouseAdapter canvasHover = new HoverMouseAdapter(this);
	/**
	 * Each balloon is built the first time its toggle is clicked, so it stays null until then;
	 * hidePopups checks for that.
	 */
	private BalloonTip borderPopup;
	private BalloonTip arrangePopup;
	private BalloonTip rotatePopup;
	/**
	 * Set once the border combo boxes' popup components have received toolBarMouse, so that walk
	 * in actionPerformed happens only once.
	 */
	private boolean borderBoxListenersAttached;

	public SelectionToolbarPanel(DesignItem canvas, ElementRowController controller) {
		// Default size is 250×200.
		this(canvas, controller, new Dimension(250, 200));
	}

	private SelectionToolbarPanel(DesignItem canvas, ElementRowController controller,
			Dimension size) {

		super(new BorderLayout(0, 0));
		this.canvas = canvas;
		this.controller = controller;
		componentList = new ArrayList();
		setOpaque(false);

		handleMouse = new ButtonMouseAdapter(this);
		forwardMouse = new ForwardMouseAdapter(this);
		dragMotion = new DragMotionListener(this);

		toolBar = new ToolBarBackground(this);
		toolBar.setFloatable(false);
		// getWidth() is still 0 here because the panel has not been sized yet, so only the
		// 25-pixel height counts; BorderLayout stretches a NORTH component to the panel's width.
		toolBar.setSize(new Dimension(this.getWidth(), 25));
		toolBar.setPreferredSize(new Dimension(this.getWidth(), 25));
		toolBar.addMouseListener(handleMouse);
		toolBar.addMouseMotionListener(dragMotion);
		toolBar.setOpaque(false);
		// The toolbar starts out transparent and not opaque, so ToolBarBackground keeps the
		// buttons hidden until the pointer enters the panel.
		toolBar.setBackground(new Color(0, 0, 0, 0));

		arrangeToggle = new JToggleButton(arrangeIcon);
		arrangeToggle.setToolTipText("Arrange/Order");
		arrangeToggle.addActionListener(this);

		rotateToggle = new JToggleButton(rotateIcon);
		rotateToggle.setToolTipText("Rotate");
		rotateToggle.addActionListener(this);

		colorButton = new JButton(colorPickerIcon);
		colorButton.setToolTipText("Choose background colour");
		colorButton.addActionListener(this);

		borderToggle = new JToggleButton(borderIcon);
		borderToggle.setToolTipText("Change border");
		borderToggle.addActionListener(this);

		switchButton = new JButton(switchTypeIcon);
		switchButton.setToolTipText("Switch/Change item mode");
		switchButton.addActionListener(this);

		duplicateButton = new JButton(duplicateIcon);
		duplicateButton.setToolTipText("Duplicate");
		duplicateButton.addActionListener(this);

		menuToggle = new JToggleButton(menuIcon);
		menuToggle.setToolTipText("Show other options");
		menuToggle.addActionListener(this);

		deleteButton = new JButton(removeIcon);
		deleteButton.setToolTipText("Delete item");
		deleteButton.addActionListener(this);

		Component glue = Box.createHorizontalGlue();

		// A rigid 25×25 gap at the left end reserves the spot where ToolBarBackground paints the
		// handle icon; the glue after it pushes the buttons to the right edge.
		Component handleGap = Box.createRigidArea(new Dimension(25, 25));
		componentList.add(handleGap);
		componentList.add(glue);

		componentList.add(arrangeToggle);
		componentList.add(rotateToggle);
		componentList.add(colorButton);
		componentList.add(borderToggle);
		componentList.add(duplicateButton);
		componentList.add(switchButton);

		componentList.add(menuToggle);
		componentList.add(deleteButton);

		// Adds every entry to the toolbar in list order. The handle gap is left out of
		// forwardMouse because it gets handleMouse and dragMotion instead, which also select the
		// row.
		for (Iterator i = componentList.iterator(); i.hasNext();) {
			Component component = (Component) i.next();
			toolBar.add(component);
			if (component != handleGap) {
				component.addMouseListener(forwardMouse);
			}
		}
		handleGap.addMouseListener(handleMouse);
		handleGap.addMouseMotionListener(dragMotion);
		// Hovering anywhere on the panel drives the toolbar's look through HoverMouseAdapter.
		addMouseListener(canvasHover);

		// Leaves 8 pixels on top and 3 on each other side.
		setBorder(BorderFactory.createEmptyBorder(8, 3, 3, 3));
		setSize(size);
		canvas.setListener(this);

		// Toolbars and popupMenus below this point

		// Arrange toolbar
		frontToolBar = new JToolBar();
		frontToolBar.setFloatable(false);
		bringToFrontButton = new JButton(bringToFrontIcon);
		bringToFrontButton.setToolTipText("Bring to front");
		bringToFrontButton.addActionListener(this);
		sendToBackButton = new JButton(sendToBackIcon);
		sendToBackButton.setToolTipText("Send to back");
		sendToBackButton.addActionListener(this);
		bringForwardButton = new JButton(bringForwardIcon);
		bringForwardButton.setToolTipText("Bring forward");
		bringForwardButton.addActionListener(this);
		frontToolBar.add(bringForwardButton);
		frontToolBar.add(Box.createHorizontalStrut(3));
		frontToolBar.add(bringToFrontButton);
		frontToolBar.add(Box.createHorizontalStrut(3));
		frontToolBar.add(sendToBackButton);
		frontToolBar.addMouseListener(toolBarMouse);
		bringForwardButton.addMouseListener(toolBarMouse);
		bringToFrontButton.addMouseListener(toolBarMouse);
		sendToBackButton.addMouseListener(toolBarMouse);

		// Rotate toolbar
		rotateToolBar = new JToolBar();
		rotateToolBar.setFloatable(false);
		rotateLeftButton = new JButton(rotateLeftIcon);
		rotateLeftButton.setToolTipText("Rotate left");
		rotateLeftButton.addActionListener(this);

		rotateRightButton = new JButton(rotateRightIcon);
		rotateRightButton.setToolTipText("Rotate right");
		rotateRightButton.addActionListener(this);

		// Rotation step: it starts at 5, is limited to 1 through 359, and the arrows change it by
		// 5.
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(5, 1, 359, 5);
		angleSpinner = new JSpinner(spinnerModel);

		rotateSeparator = new JSeparator(SwingConstants.VERTICAL);
		resetButton = new JButton(resetIcon);
		resetButton.setToolTipText("Reset rotation");
		resetButton.addActionListener(this);
		rotateToolBar.add(rotateLeftButton);
		rotateToolBar.add(Box.createHorizontalStrut(3));
		rotateToolBar.add(angleSpinner);
		rotateToolBar.add(Box.createHorizontalStrut(3));
		rotateToolBar.add(rotateRightButton);
		rotateToolBar.add(Box.createHorizontalStrut(3));
		rotateToolBar.add(rotateSeparator);
		rotateToolBar.add(Box.createHorizontalStrut(3));
		rotateToolBar.add(resetButton);
		// toolBarMouse is added to the rotate toolbar and to each control, so hovering or clicking
		// inside the balloon still reaches the panel. The spinner's child components get it later,
		// when the balloon is first built.
		rotateSeparator.addMouseListener(toolBarMouse);
		resetButton.addMouseListener(toolBarMouse);
		rotateToolBar.addMouseListener(toolBarMouse);
		rotateLeftButton.addMouseListener(toolBarMouse);
		rotateRightButton.addMouseListener(toolBarMouse);
		angleSpinner.addMouseListener(toolBarMouse);

		initBorderToolBar();

		// Options menu
		new JCheckBoxMenuItem("Static");
		new JCheckBoxMenuItem("Draggable");
		new JCheckBoxMenuItem("Droppable");
		// The toolbar takes NORTH and the canvas fills CENTER below it.
		add(toolBar, BorderLayout.NORTH);
		add(canvas, BorderLayout.CENTER);

	}

	private void initBorderToolBar() {
		borderToolBar = new JToolBar();
		borderToolBar.setFloatable(false);

		borderColorButton = new JButton(borderColorIcon);
		borderColorButton.setToolTipText("Change border color");
		borderColorButton.addActionListener(this);

		// Width choices run from 1 to 10: widths[i - 1] = i, so index 0 holds 1 and index 9 holds
		// 10.
		Integer[] widths = new Integer[10];
		for (int i = 1; i <= 10; i++) {
			widths[i - 1] = i;
		}

		borderStyleBox = new JComboBox(BorderStyle.values());
		borderWidthBox = new JComboBox(widths);
		// LINE is selected before the item listeners are added, so this starting choice does not
		// reach the canvas through itemStateChanged.
		borderStyleBox.setSelectedItem(BorderStyle.LINE);
		borderStyleBox.addItemListener(this);
		borderWidthBox.addItemListener(this);

		borderToolBar.add(borderStyleBox);
		borderToolBar.add(Box.createHorizontalStrut(3));
		borderToolBar.add(borderWidthBox);
		borderToolBar.add(Box.createHorizontalStrut(3));
		borderToolBar.add(borderColorButton);
		borderToolBar.addMouseListener(toolBarMouse);
		borderWidthBox.addMouseListener(toolBarMouse);
		borderStyleBox.addMouseListener(toolBarMouse);
		borderColorButton.addMouseListener(toolBarMouse);
	}

	public final JComponent getToolBar() {
		return toolBar;
	}

	public final DesignItem getCanvas() {
		return canvas;
	}

	public final JToggleButton getMenuToggle() {
		return menuToggle;
	}

	/**
	 * Returns the preferred size instead of the current bounds, so callers of getSize do not see
	 * the size set in the constructor.
	 */
	public final Dimension getSize() {
		return getPreferredSize();
	}

	/**
	 * Passes the value to canvas.setLevel; getRotation reads the same canvas level back through
	 * getLevel.
	 */
	public final void setBorderWidth(int level) {
		canvas.setLevel(level);
	}

	public final int getRotation() {
		return canvas.getLevel();
	}

	/**
	 * Shows a modal colour dialog over AppState.frame; JColorChooser.showDialog returns null when
	 * the dialog is cancelled.
	 */
	public static Color chooseColor(String title, Color defaultColor) {
		return JColorChooser.showDialog(AppState.frame,
				title, defaultColor);
	}

	/**
	 * Callers pass the Ctrl key state. True toggles the row through toggleRow(row, false); false
	 * makes the row the selection through selectRow.
	 */
	void toggleSelection(boolean shiftDown) {
		if (shiftDown) {
			controller.toggleRow(controller.rowFor(canvas), false);
		} else {
			controller.selectRow(controller.rowFor(canvas));
		}
	}

	/**
	 * Works depth-first: a container's children get toolBarMouse before the container itself.
	 * Listeners are not de-duplicated, so calling this again on the same tree adds a second copy.
	 */
	public final void attachMouseListener(Component c) {
		if (c instanceof Container) {
			Component[] tmp;
			int i = (tmp = ((Container) c).getComponents()).length;
			for (int i1 = 0; i1 < i; i1++) {
				attachMouseListener(tmp[i1]);
			}
		}
		c.addMouseListener(toolBarMouse);
	}

	public final MouseAdapter getToolBarMouse() {
		return toolBarMouse;
	}

	public final MouseAdapter getCanvasMouse() {
		return canvasMouse;
	}

	public final MouseMotionListener getDragMotion() {
		return dragMotion;
	}

	/**
	 * Closes only the balloons that have been built, then tells the canvas through onHide.
	 */
	public final void hidePopups() {
		if (borderPopup != null) {
			borderPopup.closeBalloon();
		}
		if (rotatePopup != null) {
			rotatePopup.closeBalloon();
		}
		if (arrangePopup != null) {
			arrangePopup.closeBalloon();
		}
		canvas.onHide();
	}

	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == deleteButton) {
			// The balloons are closed before the canvas is handed to controller.addElement.
			hidePopups();
			controller.addElement(canvas);
		} else if (e.getSource() == menuToggle) {
			canvas.onShow();
		} else if (e.getSource() == bringForwardButton) {
			// The arrange buttons each pass this panel to a different controller method: forward
			// goes to moveShape, back to addShape and front to removeShape.
			controller.moveShape(this);
		} else if (e.getSource() == sendToBackButton) {
			controller.addShape(this);
		} else if (e.getSource() == bringToFrontButton) {
			controller.removeShape(this);
		} else if (e.getSource() == borderToggle) {
			// After the click, deselectBorder holds this toggle's state; it is true when the
			// toggle was just turned on.
			boolean deselectBorder = borderToggle.isSelected();
			boolean clickOthers = arrangeToggle.isSelected()
					|| rotateToggle.isSelected();
			// Clicking an open sibling toggle runs that toggle's own branch. That branch sees this
			// toggle selected and clicks it off in turn, which is why the closing doClick of this
			// branch is needed.
			if (arrangeToggle.isSelected()) {
				arrangeToggle.doClick();
			}
			if (rotateToggle.isSelected()) {
				rotateToggle.doClick();
			}
			// The combo boxes are synced with the canvas before they are shown. A change here
			// fires itemStateChanged, which writes the same value back to the canvas.
			if (!borderStyleBox.getSelectedItem().equals(
					canvas.getBorderStyle())) {
				borderStyleBox.setSelectedItem(canvas.getBorderStyle());
			}
			if (!borderWidthBox.getSelectedItem()
					.equals(canvas.getBorderWidth())) {
				borderWidthBox.setSelectedItem(canvas.getBorderWidth());
			}
			if (borderPopup == null) {
				// Built once and attached to borderToggle with borderToolBar as its content. It is
				// anchored halfway down the toolbar, with 125 and the toolbar height as its
				// horizontal and vertical offsets.
				borderPopup = new CustomBalloonTip(borderToggle,
						borderToolBar,
						new Rectangle(0, toolBar.getHeight() / 2, borderToggle.getWidth(), borderToggle.getHeight()),
						new EdgedBalloonStyle(Color.black, Color.black),
						BalloonTip.Orientation.LEFT_BELOW,
						BalloonTip.AttachLocation.CENTER, 125, toolBar.getHeight(),
						false);
				borderPopup.addMouseListener(toolBarMouse);
				borderPopup.setBorder(null);
				borderPopup.setVisible(true);
				borderToggle.setVisible(false);
				borderPopup.revalidate();
				borderPopup.repaint();
				borderToggle.setVisible(true);
			}
			// The balloon's visibility follows the toggle's final state.
			if (borderToggle.isSelected()) {
				borderPopup.setVisible(true);
			} else {
				borderPopup.setVisible(false);
			}
			borderPopup.revalidate();
			borderPopup.repaint();

			// Attach mouse listeners to inner components
			if (borderToggle.isSelected() && !borderBoxListenersAttached) {
				borderBoxListenersAttached = true;
				borderStyleBox.showPopup();
				int count = borderStyleBox.getAccessibleContext()
						.getAccessibleChildrenCount();
				for (int i = 0; i < count; i++) {
					attachMouseListener((Component) borderStyleBox
							.getAccessibleContext().getAccessibleChild(i));
				}
				borderStyleBox.hidePopup();
				borderWidthBox.showPopup();
				count = borderWidthBox.getAccessibleContext()
						.getAccessibleChildrenCount();
				for (int i = 0; i < count; i++) {
					attachMouseListener((Component) borderWidthBox
							.getAccessibleContext().getAccessibleChild(i));
				}
				borderWidthBox.hidePopup();
			}
			// Worked case: border is off and rotate is open when the user clicks border. Border
			// turns on and rotate is clicked off; rotate's branch then clicks border off, which
			// hides its balloon. This doClick turns border on again, and that pass finds no
			// sibling open and shows the balloon.
			if (deselectBorder && clickOthers) {
				borderToggle.doClick();
			}
		} else if (e.getSource() == arrangeToggle) {
			// Same pattern as the border branch, with arrangePopup holding frontToolBar and a
			// horizontal offset of 50.
			boolean deselectArrange = arrangeToggle.isSelected();
			boolean clickOthers = borderToggle.isSelected()
					|| rotateToggle.isSelected();
			if (borderToggle.isSelected()) {
				borderToggle.doClick();
			}
			if (rotateToggle.isSelected()) {
				rotateToggle.doClick();
			}
			if (arrangePopup == null) {
				arrangePopup = new CustomBalloonTip(arrangeToggle,
						frontToolBar,
						new Rectangle(0, toolBar.getHeight() / 2, arrangeToggle.getWidth(), arrangeToggle.getHeight()),
						new EdgedBalloonStyle(Color.black, Color.black),
						BalloonTip.Orientation.LEFT_BELOW,
						BalloonTip.AttachLocation.CENTER, 50, toolBar.getHeight(),
						false);
				arrangePopup.addMouseListener(toolBarMouse);
				arrangePopup.setBorder(null);
				arrangePopup.setVisible(true);
				arrangeToggle.setVisible(false);
				arrangePopup.revalidate();
				arrangePopup.repaint();
				arrangeToggle.setVisible(true);
			}
			if (arrangeToggle.isSelected()) {
				arrangePopup.setVisible(true);
			} else {
				arrangePopup.setVisible(false);
			}
			arrangePopup.revalidate();
			arrangePopup.repaint();
			if (deselectArrange && clickOthers) {
				arrangeToggle.doClick();
			}
		} else if (e.getSource() == rotateToggle) {
			// Same pattern again for rotation, with a horizontal offset of 75. When the balloon is
			// first built, the spinner's child components also receive toolBarMouse.
			boolean deselectRotate = rotateToggle.isSelected();
			boolean clickOthers = borderToggle.isSelected()
					|| arrangeToggle.isSelected();
			if (borderToggle.isSelected()) {
				borderToggle.doClick();
			}
			if (arrangeToggle.isSelected()) {
				arrangeToggle.doClick();
			}
			if (rotatePopup == null) {
				rotatePopup = new CustomBalloonTip(rotateToggle,
						rotateToolBar,
						new Rectangle(0, toolBar.getHeight() / 2, rotateToggle.getWidth(), rotateToggle.getHeight()),
						new EdgedBalloonStyle(Color.black, Color.black),
						BalloonTip.Orientation.LEFT_BELOW,
						BalloonTip.AttachLocation.CENTER, 75, toolBar.getHeight(),
						false);
				rotatePopup.addMouseListener(toolBarMouse);
				rotatePopup.setBorder(null);
				for (Component c : angleSpinner.getComponents()) {
					attachMouseListener(c);
				}
				rotatePopup.setVisible(true);
				rotateToggle.setVisible(false);
				rotatePopup.revalidate();
				rotatePopup.repaint();
				rotateToggle.setVisible(true);
			}
			if (rotateToggle.isSelected()) {
				rotatePopup.setVisible(true);
			} else {
				rotatePopup.setVisible(false);
			}
			rotatePopup.revalidate();
			rotatePopup.repaint();
			if (deselectRotate && clickOthers) {
				rotateToggle.doClick();
			}
		} else if (e.getSource() == colorButton) {
			// The current background is the dialog's starting colour. A cancelled dialog yields
			// null, which is passed to setBackgroundColor as it is.
			Color defaultColor = canvas.getBackground();
			Color chosenColor = chooseColor("Choose background color",
					defaultColor);
			canvas.setBackgroundColor(chosenColor);
		} else if (e.getSource() == borderColorButton) {
			Color chosenColor = chooseColor("Choose border color",
					canvas.getBorderColor());
			canvas.setBorderColor(chosenColor);
		} else if (e.getSource() == rotateLeftButton) {
			try {
				// commitEdit moves typed text into the model; a parse failure is swallowed, so
				// getValue returns the last valid angle. With 15 in the spinner, left rotates by
				// -15 and right by 15.
				angleSpinner.commitEdit();
			} catch (Exception e1) {
			}
			int angle = (Integer) angleSpinner.getValue();
			canvas.rotate(-angle);
			revalidate();
			repaint();
		} else if (e.getSource() == rotateRightButton) {
			try {
				angleSpinner.commitEdit();
			} catch (Exception e1) {
			}
			int angle = (Integer) angleSpinner.getValue();
			canvas.rotate(angle);
			revalidate();
			repaint();
		} else if (e.getSource() == resetButton) {
			canvas.resetRotation(0);
			revalidate();
			repaint();
		} else if (e.getSource() == switchButton) {

		} else if (e.getSource() == duplicateButton) {
			DesignItem item = canvas.duplicate();
			// The copy takes this panel's size and sits 20 pixels to the right and down: a panel
			// at (100, 50) sized 250×200 gives a copy at (120, 70), also 250×200.
			item.setItemBounds(new Rectangle(new Point(getBounds().x + 20, getBounds().y + 20), getBounds().getSize()));
			// The copy is registered with the controller before it is renamed and its row is
			// looked up. updateLabel refreshes that row once the " copy" suffix has been added,
			// and then the new row becomes the selection.
			controller.elementAt(item, null);
			item.setLayerName(canvas.getLayerName() + " copy");
			ElementRow row = controller.rowFor(item);
			row.updateLabel();
			controller.selectRow(row);
		}
	}

	public final void itemStateChanged(ItemEvent e) {
		// JComboBox reports both the DESELECTED old item and the SELECTED new one; acting only on
		// SELECTED means each change reaches the canvas once.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			if (e.getSource() == borderStyleBox) {
				canvas.setBorderStyle((BorderStyle) borderStyleBox.getSelectedItem());
			} else if (e.getSource() == borderWidthBox) {
				canvas.setBorderWidth(((Integer) borderWidthBox.getSelectedItem()).intValue());
			}
		}
	}

}
