/*
 * Builds the narrow vertical toolbar of the design canvas and turns its clicks into calls on the
 * design controller, the undo/redo manager and an optional integrator. The constructor registers
 * the panel as a view of the controller and as a listener of the undo manager. It then runs init,
 * which creates the buttons, adds any buttons the integrator supplies, lays everything out top to
 * bottom and builds the add-item popup. actionPerformed handles each button click by comparing the
 * event source with the stored button fields. Model property changes and undo/redo notifications
 * re-derive button selection and enabled state from the model's tool and loading flags.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui;

import com.jalbetor.apps.smartexaminer.canvas.UndoRedoManager;
import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ImageItemController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.integration.Integrator;
import com.jalbetor.apps.smartexaminer.canvas.integration.IntegratorMenuButton;
import com.jalbetor.apps.smartexaminer.canvas.integration.SmartCanvasGraphicsIntegrator;
import com.jalbetor.apps.smartexaminer.canvas.items.BorderType;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;
import com.jalbetor.apps.smartexaminer.canvas.models.items.ItemFactory;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.EnhancedDisabledCommandButton;
import com.jalbetor.apps.smartexaminer.canvas.views.AbstractView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.pushingpixels.flamingo.api.common.AbstractCommandButton;
import org.pushingpixels.flamingo.api.common.CommandButtonDisplayState;
import org.pushingpixels.flamingo.api.common.CommandToggleButtonGroup;
import org.pushingpixels.flamingo.api.common.JCommandButton;
import org.pushingpixels.flamingo.api.common.JCommandToggleButton;
import org.pushingpixels.flamingo.api.common.RichTooltip;
import org.pushingpixels.flamingo.api.common.icon.ImageWrapperResizableIcon;

/**
 * Implements AbstractView so the controller can push model property changes here, and
 * ActionListener so one actionPerformed handles every toolbar button.
 */
@SuppressWarnings("unused")
public class LeftPanel extends JPanel implements AbstractView, ActionListener {

	////    Private Constants    ////
	private static final int MAX_WIDTH = 40;
	/**
	 * Side length of each button made by these helpers and of the collapse/expand slot; the 24x24
	 * icons sit inside it.
	 */
	private static final int BUTTON_SIZE = 32;

	/**
	 * Icon resources are resolved relative to Util's class location; getResource yields null when
	 * a file is missing, and that null is passed on to the icon factory.
	 */
	private static final URL addIconUrl = Util.class.getResource("files/images/add_icon24.png"),
						selectIconUrl = Util.class.getResource("files/images/select_icon24.png"),
						undoIconUrl = Util.class.getResource("files/images/undo_icon24.png"),
						redoIconUrl = Util.class.getResource("files/images/redo_icon24.png"),
						drawIconUrl = Util.class.getResource("files/images/draw_icon24.png"),
						fillColorIconUrl = Util.class.getResource("files/images/fill_color24.png"),
						collapseIconUrl = Util.class.getResource("files/images/collapse_icon24.png"),
						expandIconUrl = Util.class.getResource("files/images/expand_icon24.png"),
						saveIconUrl = Util.class.getResource("files/images/save_icon24.png");

	/**
	 * Top-level entries of the add-item popup; buildItemsMenu picks each entry's factory by its
	 * index, so reordering these arrays changes which factory method an entry calls.
	 */
	private final String[] itemNames = new String[] {
		"New Text", "New Box", "New Image", "New Shape"
	};
	private final String[] shapeNames = new String[] {
		"Ellipse", "Line", "Regular Polygon", "Irregular Polygon", "Star"
	};
	/**
	 * The order must match the irregular-polygon loop in buildItemsMenu, where index 2 is
	 * special-cased as the rounded rectangle.
	 */
	private final String[] irregularNames = new String[] {
		"Triangle", "Rectangle", "Rounded Rectangle", "Pentagon", "Hexagon", "Heptagon", "Octagon"
	};
	/**
	 * Side count is index + 3, so Triangle gives 3 and Decagon gives 10.
	 */
	private final String[] regularNames = new String[] {
		"Triangle", "Square", "Pentagon", "Hexagon", "Heptagon", "Octagon", "Nonagon", "Decagon"
	};

	private JPopupMenu popup;
	/**
	 * Kept so hideImageFromCanvasMenuItem can remove the From Canvas entry after the menu is
	 * built.
	 */
	private JMenuItem imageFromCanvasMenuItem;

	private final DesignController controller;
	private final UndoRedoManager undoRedoManager;
	/**
	 * Groups the Move, Text and Draw tools so that selecting one clears the others.
	 */
	private CommandToggleButtonGroup editSelectButtonGroup;
	private JCommandButton addItemsMenuButton;
	private JCommandButton undoButton;
	private JCommandButton redoButton;
	private JCommandButton fillColorButton;
	private JCommandButton collapseButton;
	private JCommandButton expandButton;
	private JCommandButton saveButton;
	private JCommandToggleButton selectButton;
	private JCommandToggleButton editButton;
	private JCommandToggleButton drawButton;
	/**
	 * Fixed-size slot near the bottom that holds the collapse or expand button only after
	 * showCollapseButton or showExpandButton adds it.
	 */
	private JPanel collapseExpandPanel;

	private final DesignModel model;
	private final Integrator integrator;
	/**
	 * Insertion-ordered, so the integrator's buttons are laid out and searched in the order the
	 * integrator returned them.
	 */
	private final Map<IntegratorMenuButton, AbstractCommandButton> integratorMenuButtons;
	/**
	 * Holds a single-button group only for toggle-type integrator buttons; regular buttons have no
	 * entry, which actionPerformed reads as not selected.
	 */
	private final Map<AbstractCommandButton, CommandToggleButtonGroup> integratorMenuButtonGroups;


	public LeftPanel(final DesignController controller, final UndoRedoManager undoRedoManager, final Integrator integrator) {
		super();
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		this.controller = controller;
		this.undoRedoManager = undoRedoManager;
		this.integrator = integrator;
		// The cast assumes the controller's first model is a DesignModel; every tool and loading
		// flag read in this class comes from it.
		this.model = (DesignModel) controller.getFirstModel();
		integratorMenuButtons = new LinkedHashMap<>();
		integratorMenuButtonGroups = new HashMap<>();
		// Registering as a view is how the controller delivers model property changes to
		// modelPropertyChange.
		controller.addView(this);
		// Undo manager notifications refresh the undo/redo enabled state and tooltips, alongside
		// the model-driven refresh in modelPropertyChange.
		undoRedoManager.addListener(this::updateUndoRedoButtonsState);
		init();
	}

	private void init() {
		editSelectButtonGroup = new CommandToggleButtonGroup();
		// With clearing disallowed, clicking the already selected tool keeps it selected instead
		// of leaving no tool active.
		editSelectButtonGroup.setAllowsClearingSelection(false);

		addItemsMenuButton = createCommandButton(addIconUrl, "Add Item Tool",
			"Add new items such as text, images and shapes");
		selectButton = createCommandToggleButton(selectIconUrl, "Move Tool",
			"Move and resize items");
		editButton = createCommandToggleButton(Util.textIconUrl, "Text Tool",
			"Enable edit mode for text items");
		undoButton = createCommandButton(undoIconUrl, "Undo", "Undo last action");
		redoButton = createCommandButton(redoIconUrl, "Redo", "Redo last action");
		drawButton = createCommandToggleButton(drawIconUrl, "Draw Tool",
			"Create a new custom shape item by drawing/tracing on the canvas");

		fillColorButton = createCommandColorButton(fillColorIconUrl, "Default Fill Colour",
			"Change the default fill colour for shapes", model::getDefaultFillColor);
		collapseButton = createCommandButton(collapseIconUrl, "Collapse Tool",
			"Collapse back to the original view");
		expandButton = createCommandButton(expandIconUrl, "Expand Tool",
			"Expand to open in a separate dialog to utilize more screen real-estate");
		saveButton = createCommandButton(saveIconUrl, "Save Tool",
			"Save changes back to the application or as an image");

		// A null integrator, or one returning null or an empty array, adds no custom buttons.
		final IntegratorMenuButton[] customMenuButtons = (integrator == null) ? null : integrator.getMenuButtons();
		if (customMenuButtons != null && customMenuButtons.length > 0) {
			for (final IntegratorMenuButton menuButton : customMenuButtons) {
				// REGULAR types become plain command buttons; every other type becomes a toggle
				// button.
				AbstractCommandButton commandButton = (menuButton.getType() == IntegratorMenuButton.IntegratorMenuButtonType.REGULAR)
					? createCommandButton(menuButton.getIconUrl(), menuButton.getToolTipTitle(), menuButton.getToolTipDescription())
					: createCommandToggleButton(menuButton.getIconUrl(), menuButton.getToolTipTitle(), menuButton.getToolTipDescription());
				// Custom buttons share actionPerformed with the built-in ones and are told apart
				// there through integratorMenuButtons.
				commandButton.addActionListener(this);
				integratorMenuButtons.put(menuButton, commandButton);

				if (commandButton instanceof JCommandToggleButton) {
					// create toggle button group to track the selected state.
					CommandToggleButtonGroup buttonGroup = new CommandToggleButtonGroup();
					// Clearing is allowed so a second click toggles the button off, and the
					// group's selection then reports the off state to actionPerformed.
					buttonGroup.setAllowsClearingSelection(true);
					buttonGroup.add((JCommandToggleButton) commandButton);
					integratorMenuButtonGroups.put(commandButton, buttonGroup);
				}
			}
		}

		// Every built-in button routes to the same actionPerformed, which tells them apart by
		// comparing the event source with these fields.
		addItemsMenuButton.addActionListener(this);
		selectButton.addActionListener(this);
		editButton.addActionListener(this);
		undoButton.addActionListener(this);
		redoButton.addActionListener(this);
		drawButton.addActionListener(this);
		fillColorButton.addActionListener(this);
		collapseButton.addActionListener(this);
		expandButton.addActionListener(this);
		saveButton.addActionListener(this);

		editSelectButtonGroup.add(selectButton);
		editSelectButtonGroup.add(editButton);
		editSelectButtonGroup.add(drawButton);
		// Syncs the three tool toggles and their enabled flags with the model before the panel is
		// shown.
		updateEditSelectButtonSelection();

		// Its size is pinned to BUTTON_SIZE in every direction, so the BoxLayout column neither
		// stretches nor squeezes the slot as buttons come and go.
		collapseExpandPanel = new JPanel(new BorderLayout()) {
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(BUTTON_SIZE, BUTTON_SIZE);
			}

			@Override
			public Dimension getMinimumSize() {
				return getPreferredSize();
			}

			@Override
			public Dimension getMaximumSize() {
				return getPreferredSize();
			}
		};

		// Top gap of MAX_WIDTH pixels, the same 40 used as the panel width.
		add(Box.createVerticalStrut(MAX_WIDTH));
		add(addItemsMenuButton);
		add(Box.createVerticalStrut(5));
		add(createSeparator());
		add(Box.createVerticalStrut(5));
		add(selectButton);
		add(Box.createVerticalStrut(5));
		add(editButton);
		add(Box.createVerticalStrut(5));
		add(drawButton);
		add(Box.createVerticalStrut(5));
		add(createSeparator());
		add(Box.createVerticalStrut(5));
		add(undoButton);
		add(Box.createVerticalStrut(5));
		add(redoButton);

		// With glue both before and after this block, leftover height is split between them, so
		// integrator buttons float between the undo/redo group and the bottom group.
		if (!integratorMenuButtons.isEmpty()) {
			add(Box.createVerticalGlue());
			add(createSeparator());
			add(Box.createVerticalStrut(5));
			for (AbstractCommandButton commandButton : integratorMenuButtons.values()) {
				add(commandButton);
				add(Box.createVerticalStrut(5));
			}
			add(createSeparator());
		}

		add(Box.createVerticalGlue());
		add(collapseExpandPanel);
		add(Box.createVerticalStrut(5));
		add(createSeparator());
		add(Box.createVerticalStrut(5));
		// Save is laid out only with an integrator, since its handler calls the integrator; the
		// button object exists either way and updateOtherButtons still toggles it.
		if (integrator != null) {
			add(saveButton);
			add(Box.createVerticalStrut(5));
		}

		buildItemsMenu();
		// updateUndoRedoButtonsState ignores its argument, so null is passed to set the initial
		// enabled state and tooltips.
		updateUndoRedoButtonsState(null);
	}

	// Menu for adding new items onto the canvas.
	private void buildItemsMenu() {
		// Each leaf entry gets its factory through attachListener, so clicking it builds a new
		// item controller at a random spot and adds it to the canvas.
		popup = new JPopupMenu();
		for (int i = 0; i < itemNames.length; ++i) {
			JMenuItem menuItem = new JMenuItem(itemNames[i]);
			switch (i) {
			case 0:
				attachListener(menuItem, ItemFactory::createTextItem);
				break;
			case 1:
				attachListener(menuItem, ItemFactory::createBoxItem);
				break;
			case 2: {
				final JMenu menu = new JMenu(itemNames[i]);
				menuItem = new JMenuItem("Blank Image");
				attachListener(menuItem, ItemFactory::createImageItem);
				menu.add(menuItem);

				menuItem = new JMenuItem("From File");
				// From File can add several image items at once, one per chosen file.
				attachImageFileListener(menuItem, ItemFactory::createImageItem);
				menu.add(menuItem);

				// Assigned to both variables so the entry can be removed later through
				// hideImageFromCanvasMenuItem.
				imageFromCanvasMenuItem = menuItem = new JMenuItem("From Canvas");
				attachCanvasImageFileListener(menuItem, ItemFactory::createImageItem);
				menu.add(menuItem);

				popup.add(menu);
				// Skips the popup.add(menuItem) after the switch, which would otherwise add the last
				// submenu entry a second time at top level.
				continue;
			}
			case 3: {
				final JMenu menu = new JMenu(itemNames[i]);
				for (int j = 0; j < shapeNames.length; ++j) {
					menuItem = new JMenuItem(shapeNames[j]);
					switch (j) {
					case 0:
						attachListener(menuItem, ItemFactory::createEllipseShapeItem);
						break;
					case 1:
						attachListener(menuItem, ItemFactory::createLineShapeItem);
						break;
					case 2: {
						final JMenu submenu = new JMenu(shapeNames[j]);
						for (int k = 0; k < regularNames.length; ++k) {
							menuItem = new JMenuItem(regularNames[k]);
							// Copied into an effectively final local so each lambda captures its
							// own count: k = 0 builds a triangle and k = 7 a decagon.
							final int sides = k + 3;
							attachListener(menuItem, () -> ItemFactory.createRegularPolygonShapeItem(sides));
							submenu.add(menuItem);
						}
						menu.add(submenu);
						// Adds the submenu instead of the plain item, which would otherwise be
						// added by menu.add(menuItem) below.
						continue;
					}
					case 3: {
						final JMenu submenu = new JMenu(shapeNames[j]);
						for (int k = 0; k < irregularNames.length; ++k) {
							menuItem = new JMenuItem(irregularNames[k]);
							if (k == 2) {
								attachListener(menuItem, ItemFactory::createRoundRectangleShapeItem);
							} else {
								// Trace: Rectangle at k = 1 gives 4, and Pentagon at k = 3 gives
								// 5, because k + 2 closes the gap left by the rounded rectangle at
								// k = 2.
								final int sides = (k > 2) ? k + 2 : k + 3;
								attachListener(menuItem, () -> ItemFactory.createPolygonShapeItem(sides));
							}
							submenu.add(menuItem);
						}
						menu.add(submenu);
						// Same pattern as the regular submenu: continue keeps the plain item out
						// of the shape menu.
						continue;
					}
					case 4:
						attachListener(menuItem, ItemFactory::createStarShapeItem);
						break;
					default:
						break;
					}
					menu.add(menuItem);
				}
				popup.add(menu);
				continue;
			}
			default:
				break;
			}
			popup.add(menuItem);
		}
	}

	private void attachListener(final AbstractButton comp, final Supplier<ItemController> itemSupplier) {
		// Each click builds a fresh item controller from the supplier, so repeated clicks add
		// independent items.
		comp.addActionListener(ev -> {
			ItemController itemController = buildItemController(itemSupplier);
			controller.addItem(itemController);
		});
	}

	private static <E extends ItemController> E buildItemController(final Supplier<E> itemSupplier) {
		// Every new item starts at 200x200, with its top-left corner drawn from nextInt(500)
		// horizontally and nextInt(350) vertically, which keeps it inside a 700x550 area while the
		// values stay below their bounds.
		E itemController = itemSupplier.get();
		// Set a random location for it.
		final int width = 200, height = 200;
		itemController.setBounds(new Rectangle(Util.rand.nextInt(700 - width),
			Util.rand.nextInt(550 - height), width, height));
		return itemController;
	}

	private void attachImageFileListener(final AbstractButton comp, final Supplier<ImageItemController> itemSupplier) {
		comp.addActionListener((ev) -> {
			// The file chooser is parented to this panel's window; a null or empty result adds
			// nothing.
			List<File> images = Util.chooseImages(SwingUtilities.windowForComponent(this));
			if (images != null && !images.isEmpty()) {
				for (File image : images) {
					final ImageItemController itemController = buildItemController(itemSupplier);
					itemController.setImage(image);
					controller.addItem(itemController);
				}
			}
		});
	}

	private void attachCanvasImageFileListener(final AbstractButton comp, final Supplier<ImageItemController> itemSupplier) {
		comp.addActionListener((ev) -> {
			// The callback passed to open receives an image file and turns it into one image item.
			SmartCanvasGraphicsIntegrator.getInstance().open(SwingUtilities.windowForComponent(this), imageFile -> {
				final ImageItemController itemController = buildItemController(itemSupplier);
				itemController.setImage(imageFile);

				// auto-resize to grab actual size of image
				try {
					// Replaces the random 200x200 size with the image's own pixel size while
					// keeping the random location; if reading fails, including a null result from
					// ImageIO.read, the catch leaves the item at 200x200 with its previous border,
					// and it is still added.
					BufferedImage bufImg = ImageIO.read(imageFile);
					Rectangle bounds = itemController.getItem().getBounds();
					bounds.setSize(bufImg.getWidth(), bufImg.getHeight());
					itemController.setBounds(bounds);

					// also set border to none
					itemController.setBorderType(BorderType.NONE);
				} catch (Exception e) {
				}

				controller.addItem(itemController);
			}, -1);
		});
	}

	@Override
	public Dimension getMinimumSize() {
		// Width is fixed at MAX_WIDTH (40) in all three size hints while height follows the
		// BoxLayout's needs, so containers can neither widen nor narrow the toolbar.
		return new Dimension(MAX_WIDTH, super.getMinimumSize().height);
	}

	@Override public Dimension getPreferredSize() {
		return new Dimension(MAX_WIDTH, super.getPreferredSize().height);
	}

	@Override public Dimension getMaximumSize() {
		return new Dimension(MAX_WIDTH, super.getMaximumSize().height);
	}

	private static JCommandToggleButton createCommandToggleButton(final URL imageUrl, final String infoTitle, final String infoDescription) {
		// Icons are scaled to 24x24 inside the 32x32 button size set by
		// setCommandButtonPreferences.
		JCommandToggleButton button = new JCommandToggleButton(ImageWrapperResizableIcon.getIcon(imageUrl, new Dimension(24, 24)));
		setCommandButtonPreferences(button, infoTitle, infoDescription);
		return button;
	}

	private static JCommandButton createCommandButton(final URL imageUrl, final String infoTitle, final String infoDescription) {
		// Plain buttons use EnhancedDisabledCommandButton, while toggle buttons use the Flamingo
		// class directly.
		JCommandButton button = new EnhancedDisabledCommandButton(ImageWrapperResizableIcon.getIcon(imageUrl, new Dimension(24, 24)));
		setCommandButtonPreferences(button, infoTitle, infoDescription);
		return button;
	}

	private JCommandButton createCommandColorButton(final URL imageUrl, final String infoTitle, final String infoDescription,
			final Supplier<Color> colorProvider) {
		// Reads the colour on every paint, so after the model's default fill colour changes, a
		// repaint is enough to refresh the swatch.
		JCommandButton button = new EnhancedDisabledCommandButton(ImageWrapperResizableIcon.getIcon(imageUrl, new Dimension(24, 24))) {
			@Override
			protected void paintComponent(Graphics g) {
				final Color color = colorProvider.get();
				// Null or the item transparent colour shows the transparent-pattern image instead
				// of a solid fill; both are inset 2 pixels on each side.
				if (null != color && !Objects.equals(color, Item.TRANSPARENT_COLOR)) {
					g.setColor(color);
					g.fillRect(2, 2, getWidth() - 4, getHeight() - 4);
				} else {
					g.drawImage(Util.transparentImage.getImage(), 2, 2, getWidth() - 4, getHeight() - 4, this);
				}

				// Painted after the swatch so the button's icon and decoration draw on top of it.
				super.paintComponent(g);
			}
		};
		setCommandButtonPreferences(button, infoTitle, infoDescription);
		return button;
	}

	private static void setCommandButtonPreferences(final AbstractCommandButton button, final String infoTitle, final String infoDescription) {
		button.setPreferredSize(new Dimension(BUTTON_SIZE, BUTTON_SIZE));
		// FIT_TO_ICON shows only the icon; the title and description appear in the rich tooltip.
		button.setDisplayState(CommandButtonDisplayState.FIT_TO_ICON);
		button.setHorizontalAlignment(SwingConstants.CENTER);
		button.setActionRichTooltip(new RichTooltip(infoTitle, infoDescription));
	}

	private JSeparator createSeparator() {
		return new JSeparator(SwingConstants.HORIZONTAL) {
			@Override
			public Dimension getPreferredSize() {
				// Height is pinned to 2 pixels so BoxLayout gives separators no spare vertical
				// space, while the maximum width is left free so they span the column.
				return new Dimension(super.getPreferredSize().width, 2);
			}

			@Override
			public Dimension getMinimumSize() {
				return getPreferredSize();
			}

			@Override
			public Dimension getMaximumSize() {
				return new Dimension(super.getMaximumSize().width, 2);
			}
		};
	}

	////    Additional Methods Required by AbstractView    ////

	@Override
	public void modelPropertyChange(PropertyChangeEvent evt) {
		// Events from any other source are ignored.
		if (!(evt.getSource() instanceof DesignModel)) {
			return;
		}

		final String propertyName = evt.getPropertyName();
		// A tool or loading change affects selection, undo/redo and add/save availability at once,
		// whereas a history change affects only undo/redo.
		if (propertyName.equals("activeTool")
			|| propertyName.equals("loading")) {
			updateEditSelectButtonSelection();
			updateUndoRedoButtonsState(null);
			updateOtherButtons();
		} else if (propertyName.equals("undoRedoHistory")) {
			updateUndoRedoButtonsState(null);
		}
	}

	public void showExpandButton() {
		// Skips re-adding when the button is already in the slot, then makes the slot visible in
		// case a hide call emptied it.
		if (expandButton.getParent() != collapseExpandPanel) {
			collapseExpandPanel.add(expandButton);
		}
		collapseExpandPanel.setVisible(true);
		collapseExpandPanel.revalidate();
		collapseExpandPanel.repaint();
	}

	public void showCollapseButton() {
		if (collapseButton.getParent() != collapseExpandPanel) {
			collapseExpandPanel.add(collapseButton);
		}
		collapseExpandPanel.setVisible(true);
		collapseExpandPanel.revalidate();
		collapseExpandPanel.repaint();
	}

	public void hideCollapseButton() {
		// The slot is hidden only once no button remains in it, and stays visible while the other
		// button is still there.
		collapseExpandPanel.remove(collapseButton);
		if (collapseExpandPanel.getComponentCount() == 0) {
			collapseExpandPanel.setVisible(false);
		}
		collapseExpandPanel.revalidate();
		collapseExpandPanel.repaint();
	}

	public void hideExpandButton() {
		collapseExpandPanel.remove(expandButton);
		if (collapseExpandPanel.getComponentCount() == 0) {
			collapseExpandPanel.setVisible(false);
		}
		collapseExpandPanel.revalidate();
		collapseExpandPanel.repaint();
	}

	public void hideImageFromCanvasMenuItem() {
		// Does nothing before the menu is built or after the entry was already removed, so
		// repeated calls have no further effect.
		if (imageFromCanvasMenuItem != null && imageFromCanvasMenuItem.getParent() != null) {
			final Container parent = imageFromCanvasMenuItem.getParent();
			parent.remove(imageFromCanvasMenuItem);
			parent.revalidate();
			parent.repaint();
		}
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		if (ev.getSource() == addItemsMenuButton) {
			// Opens the add-item popup just right of the panel, level with the add button.
			popup.show(this, LeftPanel.this.getWidth(), addItemsMenuButton.getY());
		} else if (ev.getSource() == editButton) {
			controller.setActiveTool(DesignModel.Tool.EDIT);
		} else if (ev.getSource() == selectButton) {
			controller.setActiveTool(DesignModel.Tool.SELECT);
		} else if (ev.getSource() == drawButton) {
			controller.setActiveTool(DesignModel.Tool.DRAW);
		} else if (ev.getSource() == undoButton) {
			undoRedoManager.undo();
		} else if (ev.getSource() == redoButton) {
			undoRedoManager.redo();
		} else if (ev.getSource() == saveButton) {
			// Save, collapse and expand only delegate to the integrator and do nothing without
			// one.
			if (integrator != null) {
				integrator.onSave();

				// after saving, auto-close dialog
				final Window window = SwingUtilities.windowForComponent(LeftPanel.this);
				// Saving closes the window only when this toolbar sits inside an
				// ApplicationDialog; in any other window nothing is closed.
				if (window instanceof ApplicationDialog) {
					((ApplicationDialog) window).tryClose();
				}
			}
		} else if (ev.getSource() == collapseButton) {
			if (integrator != null) {
				integrator.onCollapse();
			}
		} else if (ev.getSource() == expandButton) {
			if (integrator != null) {
				integrator.onExpand();
			}
		} else {
			// Any other source is looked up among the integrator buttons; the first match reports
			// the button id, whether it is now selected, and the owning window.
			for (Map.Entry<IntegratorMenuButton, AbstractCommandButton> entry : integratorMenuButtons.entrySet()) {
				if (ev.getSource() == entry.getValue()) {
					// if toggle button - use selected state to detect if it's being pressed or toggled off
					final CommandToggleButtonGroup group = integratorMenuButtonGroups.get(entry.getValue());
					if (integrator != null) {
						// For toggle buttons, the group's selection after the click gives the
						// on/off state; regular buttons have no group and always report false.
						integrator.onClickMenuButton(entry.getKey().getId(),
							group != null && group.getSelected() == entry.getValue(),
							SwingUtilities.windowForComponent(LeftPanel.this));
					}
					break;
				}
			}
		}
	}

	private void updateUndoRedoButtonsState(final UndoRedoManager.UndoRedoNotifyAction ignored) {
		// Undo and redo stay disabled while drawing or loading, even when history exists.
		undoButton.setEnabled(undoRedoManager.hasUndoActions() && !model.isOnDrawTool() && !model.isLoading());
		redoButton.setEnabled(undoRedoManager.hasRedoActions() && !model.isOnDrawTool() && !model.isLoading());
		// The tooltip names the action that would be undone or redone, taken from the current and
		// next redo states.
		undoButton.setActionRichTooltip(new RichTooltip("Undo Tool",
			undoRedoManager.hasUndoActions() ?
			"Undo " + undoRedoManager.getCurrentState().getAction() : "No undo history"));
		redoButton.setActionRichTooltip(new RichTooltip("Redo Tool",
			undoRedoManager.hasRedoActions() ?
			"Redo " + undoRedoManager.getNextRedoState().getAction() : "No redo action available"));
	}

	private void updateOtherButtons() {
		// Adding items and saving are blocked during drawing and loading, matching the undo/redo
		// rule.
		addItemsMenuButton.setEnabled(!model.isOnDrawTool() && !model.isLoading());
		saveButton.setEnabled(!model.isOnDrawTool() && !model.isLoading());
	}

	private void updateEditSelectButtonSelection() {
		// Selection mirrors the model's active tool rather than the last click, so tool changes
		// made elsewhere also update the toggles.
		editSelectButtonGroup.setSelected(selectButton, model.isOnSelectTool());
		editSelectButtonGroup.setSelected(editButton, model.isOnEditTool());
		editSelectButtonGroup.setSelected(drawButton, model.isOnDrawTool());
		// All three tools are disabled while the model is loading.
		selectButton.setEnabled(!model.isLoading());
		editButton.setEnabled(!model.isLoading());
		drawButton.setEnabled(!model.isLoading());
	}


}
