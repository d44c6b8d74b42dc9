package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Accounts: the Create Account form's listener adds a user who can log in, and Change Password
 * refuses a wrong current password and then changes it; a row the database refuses is not reported
 * as created; a form field with a popup of its own also gets the edit items. Skipped without MariaDB.
 */
class AccountsTest {
	private static final String DB = "smartexaminer_accountstest";

	@AfterAll
	static void dropDatabase() throws Exception {
		StockDatabase.drop(DB);
	}

	@Test
	void createAccountThenChangeItsPassword() throws Exception {
		StockDatabase.deploy(DB);
		JFrame owner = new JFrame();
		PartitionDialog dialog = new PartitionDialog(owner, "Accounts", true, 420, 260, false);
		JComboBox<AccountType> type = new JComboBox<>(AccountType.values());
		type.setSelectedItem(AccountType.REGULAR);
		assertEquals("Account has been created successfully!", press(new AccountCreateListener(new JTextField("Ada"),
				new JTextField("Obi"), new JTextField("Ada01"), new JPasswordField("secret1"), type, dialog)));
		assertTrue(Starter.authenticate("ada01", "secret1").isSuccess());
		assertFalse(CurrentUser.isAdmin());

		String refused = press(new PasswordChangeListener(new JPasswordField("wrong-one"), new JPasswordField("secret2"),
				new JPasswordField("secret2"), dialog));
		assertTrue(refused.contains("does NOT match the current password"), refused);
		assertEquals("Process Completed successfully!", press(new PasswordChangeListener(new JPasswordField("secret1"),
				new JPasswordField("secret2"), new JPasswordField("secret2"), dialog)));
		assertFalse(Starter.authenticate("ada01", "secret1").isSuccess());
		assertTrue(Starter.authenticate("ada01", "secret2").isSuccess());

		// A first name longer than its column: the database refuses the row and the form says so.
		String failed = press(new AccountCreateListener(new JTextField("A".repeat(101)), new JTextField("Obi"),
				new JTextField("Ada02"), new JPasswordField("secret1"), type, dialog));
		assertTrue(failed.startsWith("Unable to create the account"), failed);
		assertFalse(Starter.authenticate("ada02", "secret1").isSuccess());
		owner.dispose();
	}

	/** A form field that already has a popup of its own gets the edit items as well, beside its own. */
	@Test
	void aFieldWithItsOwnPopupGetsTheEditItems() throws Exception {
		JTextField field = new JTextField();
		JPopupMenu own = new JPopupMenu();
		own.add("Clear");
		field.setComponentPopupMenu(own);
		TextContextMenuLookAndFeel menus = new TextContextMenuLookAndFeel(null);
		UIManager.addAuxiliaryLookAndFeel(menus);
		try {
			SwingUtilities.invokeAndWait(field::updateUI);
		} finally {
			UIManager.removeAuxiliaryLookAndFeel(menus);
		}
		List<String> items = new ArrayList<>();
		for (Component item : field.getComponentPopupMenu().getComponents()) if (item instanceof JMenuItem) items.add(((JMenuItem) item).getText());
		assertEquals(List.of("Clear", "Cut", "Copy", "Paste", "Delete", "Select All"), items);
	}

	/** Presses a form button's listener and returns the message it shows (waiting up to 30 s), answering it with Yes/OK. */
	static String press(ActionListener listener) throws Exception {
		List<String> shown = new CopyOnWriteArrayList<>();
		List<Window> seen = new ArrayList<>(); // a dialog shown off the event thread enters its wait just after it shows: answered a poll later
		Thread closer = new Thread(() -> {
			while (shown.isEmpty()) {
				try {
					Thread.sleep(100);
					SwingUtilities.invokeAndWait(() -> {
						for (Window window : Window.getWindows()) {
							JOptionPane pane = window instanceof JDialog && window.isShowing() ? find(window) : null;
							if (pane != null && !seen.contains(window)) { seen.add(window); continue; }
							if (pane != null) { shown.add(String.valueOf(pane.getMessage())); pane.setValue(JOptionPane.YES_OPTION); closeIfOpen(window); }
						}
					});
				} catch (Exception e) { return; }
			}
		});
		closer.setDaemon(true);
		closer.start();
		listener.actionPerformed(null);
		closer.join(30000);
		return shown.isEmpty() ? null : shown.get(0);
	}

	/**
	 * An option pane's dialog hides itself once it has a value, and the thread that showed it
	 * disposes it: a second dispose from here while that one runs can leave the showing thread
	 * waiting forever, so only a dialog still open is disposed.
	 */
	static void closeIfOpen(Window window) {
		if (window.isVisible()) window.dispose();
	}

	private static JOptionPane find(Container container) {
		for (Component child : container.getComponents()) {
			if (child instanceof JOptionPane) return (JOptionPane) child;
			JOptionPane inner = child instanceof Container ? find((Container) child) : null;
			if (inner != null) return inner;
		}
		return null;
	}
}
