package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * This class displays a popup menu for cut, copy, paste, delete and select all
 * options for JTextComponent compatible components.
 */
public final class TextEditPopupMenu extends JPopupMenu implements ActionListener {
	/**
	 * The cut option menu item.
	 */
	private final JMenuItem cutItem;
	/**
	 * The copy option menu item.
	 */
	private final JMenuItem copyItem;
	/**
	 * The paste option menu item.
	 */
	private final JMenuItem pasteItem;
	/**
	 * The delete option menu item.
	 */
	private final JMenuItem deleteItem;
	/**
	 * The select all option menu item.
	 */
	private final JMenuItem selectAllItem;

	/**
	 * The global instance of the TextEditPopupMenu.
	 */
	public static final TextEditPopupMenu INSTANCE = new TextEditPopupMenu();

	/**
	 * Initializes the TextEditPopupMenu creating the 5 options: cut, copy, paste,
	 * delete and select all.
	 */
	private TextEditPopupMenu() {
		this(null);
	}

	/**
	 * This menu takes the place of the given popup when it is non-null, so that popup's items move
	 * into this menu ahead of the edit items.
	 */
	TextEditPopupMenu(JPopupMenu popup) {
		if (popup != null) for (Component item : popup.getComponents()) this.add(item);
		cutItem = this.createItem("Cut", 'T', this);
		copyItem = this.createItem("Copy", 'C', this);
		pasteItem = this.createItem("Paste", 'P', this);
		deleteItem = this.createItem("Delete", 'D', this);
		this.addSeparator();
		selectAllItem = this.createItem("Select All", 'A', this);
	}

	/**
	 * Every edit item reports to this menu's actionPerformed.
	 */
	private JMenuItem createItem(String text, char mnemonic, JPopupMenu popup) {
		JMenuItem item = new JMenuItem(text, mnemonic);
		item.addActionListener(this);
		return popup.add(item);
	}

	/**
	 * Shows the popup menu at the specified position of the given component.
	 */
	@Override
	public final void show(Component invoker, int x, int y) {
		// The invoker must be a JTextComponent or this cast throws. Copy and Select All stay
		// visible on read-only or disabled fields.
		JTextComponent textComp = (JTextComponent) invoker;
		boolean enable = textComp.isEditable() && textComp.isEnabled();
		cutItem.setVisible(enable);
		pasteItem.setVisible(enable);
		deleteItem.setVisible(enable);
		super.show(invoker, x, y);
	}

	/**
	 * Cut, copy and delete act on the whole text when nothing is selected.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		JTextComponent textComp = (JTextComponent) this.getInvoker();
		textComp.requestFocus();
		// An empty selection has equal start and end offsets.
		boolean selected = textComp.getSelectionStart() != textComp.getSelectionEnd();
		if (e.getSource() == cutItem) {
			if (!selected) {
				textComp.selectAll();
			}
			textComp.cut();
			return;
		}
		if (e.getSource() == copyItem) {
			if (!selected) {
				textComp.selectAll();
			}
			textComp.copy();
			return;
		}
		if (e.getSource() == pasteItem) {
			textComp.paste();
			return;
		}
		if (e.getSource() == deleteItem) {
			if (!selected) {
				textComp.selectAll();
			}
			// Replacing with an empty string removes the text without touching the clipboard.
			textComp.replaceSelection("");
			return;
		}
		if (e.getSource() == selectAllItem) {
			textComp.selectAll();
			return;
		}
	}
}
