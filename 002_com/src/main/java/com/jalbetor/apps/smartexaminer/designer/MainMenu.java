/*
 * Builds the File, Edit and Help menus on the designer frame and sends every item click through
 * one actionPerformed, which compares the event source with the stored items. Project work is
 * passed to static ProjectController calls. The web items try to open the system browser through
 * Desktop and show a message dialog when that fails. The Recent Projects submenu mirrors the
 * recent_projects table: each entry is a menu item whose action command holds a project location,
 * and all entries share one listener. Other code calls the enable and disable methods to grey out
 * save and export items as the project state changes.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.calculator.program.Calculator;
import com.jalbetor.apps.calculator.program.CalculatorType;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public final class MainMenu implements ActionListener {

	private JMenuBar menuBar = new JMenuBar();

	private JMenuItem newExamItem, saveProjectItem, saveProjectAsItem, openProjectItem, newProjectItem, importExamsItem, exportExamItem, exportExamOnlineItem, quitItem, configureDefaultsItem, instructionItem, checkUpdateItem, visitWebsiteItem, otherProductsItem, aboutItem, viewCalculatorItem, unlockQuestionTypesItem,
			contactUsItem;

	/**
	 * Holds the recent project items at the top, followed by two separators and the two
	 * maintenance items added in the constructor.
	 */
	JMenu recentProjectsMenu;

	/**
	 * Raw list of the recent JMenuItems currently in recentProjectsMenu. Tracking them separately
	 * lets them be detached without touching the separators or the maintenance items.
	 */
	ArrayList recentProjectItems = new ArrayList();

	private JMenuItem removeMissingItem;
	private JMenuItem clearHistoryItem;

	/**
	 * Shared by all instances; AboutDialogTask creates it on first use and reuses it for later
	 * About clicks.
	 */
	static PartitionDialog aboutDialog;

	/**
	 * One listener instance is attached to every recent item, so the removal code can detach it by
	 * reference.
	 */
	OpenProjectListener recentProjectListener = new OpenProjectListener(this, (byte) 0);

	public MainMenu(DesignerFrame frame) {
		JMenu fileMenu = new JMenu("File");
		JMenu editMenu = new JMenu("Edit");
		JMenu helpMenu = new JMenu("Help");

		fileMenu.setMnemonic(KeyEvent.VK_F);
		editMenu.setMnemonic(KeyEvent.VK_E);
		helpMenu.setMnemonic(KeyEvent.VK_H);

		this.newProjectItem = new JMenuItem("New Exam Project");
		this.openProjectItem = new JMenuItem("Open Project");
		this.saveProjectItem = new JMenuItem("Save Project");
		this.saveProjectAsItem = new JMenuItem("Save Project As...");
		this.newExamItem = new JMenuItem("New Exam");
		this.importExamsItem = new JMenuItem("Import Exams from another Project");
		this.exportExamItem = new JMenuItem("Export Exam");
		this.exportExamOnlineItem = new JMenuItem("Export Exam for Online");
		this.recentProjectsMenu = new JMenu("Recent Projects");
		this.quitItem = new JMenuItem("Quit");

		ProjectController.attachChangeListener(this.newExamItem);

		// Runs before the separators and maintenance items are added. Because entries are inserted
		// at index 0, they end up above them, and later refreshes also insert at 0 and stay above.
		refreshRecentProjects();

		removeMissingItem = new JMenuItem("Remove Missing Projects");

		clearHistoryItem = new JMenuItem("Clear Recent Projects History");

		removeMissingItem.addActionListener(this);

		clearHistoryItem.addActionListener(this);

		recentProjectsMenu.add(new JSeparator());
		recentProjectsMenu.add(removeMissingItem);
		recentProjectsMenu.add(new JSeparator());
		recentProjectsMenu.add(clearHistoryItem);

		// Items that need an open project start disabled; enableProjectActions and
		// enableExportActions turn them on later.
		this.saveProjectItem.setEnabled(false);
		this.exportExamItem.setEnabled(false);
		this.exportExamOnlineItem.setEnabled(false);
		this.newExamItem.setEnabled(false);
		this.saveProjectAsItem.setEnabled(false);

		this.newProjectItem.addActionListener(this);
		this.openProjectItem.addActionListener(this);
		this.saveProjectItem.addActionListener(this);
		this.saveProjectAsItem.addActionListener(this);
		this.newExamItem.addActionListener(this);
		this.importExamsItem.addActionListener(this);
		this.exportExamItem.addActionListener(this);
		this.exportExamOnlineItem.addActionListener(this);
		this.quitItem.addActionListener(this);

		fileMenu.add(this.newProjectItem);
		fileMenu.add(this.openProjectItem);
		fileMenu.add(this.saveProjectItem);
		fileMenu.add(this.saveProjectAsItem);
		fileMenu.add(new JSeparator());
		fileMenu.add(this.newExamItem);
		fileMenu.add(this.importExamsItem);
		fileMenu.add(this.exportExamItem);
		fileMenu.add(this.exportExamOnlineItem);
		fileMenu.add(new JSeparator());
		fileMenu.add(this.recentProjectsMenu);
		fileMenu.add(new JSeparator());
		fileMenu.add(this.quitItem);

		menuBar.add(fileMenu);

		configureDefaultsItem = new JMenuItem("Configure Defaults");
		configureDefaultsItem.addActionListener(this);
		editMenu.add(configureDefaultsItem);

		menuBar.add(editMenu);

		instructionItem = new JMenuItem("Instruction");

		checkUpdateItem = new JMenuItem("Check for Update");

		visitWebsiteItem = new JMenuItem("Visit Acmesoft.example");
		otherProductsItem = new JMenuItem("Other Products");
		contactUsItem = new JMenuItem("Contact Us");
		aboutItem = new JMenuItem("About");
		viewCalculatorItem = new JMenuItem("View Calculator");
		unlockQuestionTypesItem = new JMenuItem("Unlock all Question Types");

		instructionItem.addActionListener(this);
		checkUpdateItem.addActionListener(this);
		visitWebsiteItem.addActionListener(this);
		otherProductsItem.addActionListener(this);
		contactUsItem.addActionListener(this);
		aboutItem.addActionListener(this);
		viewCalculatorItem.addActionListener(this);
		unlockQuestionTypesItem.addActionListener(this);

		helpMenu.add(this.visitWebsiteItem);
		helpMenu.add(this.otherProductsItem);
		helpMenu.add(this.contactUsItem);
		helpMenu.add(this.aboutItem);
		helpMenu.add(this.viewCalculatorItem);

		menuBar.add(helpMenu);

		frame.setJMenuBar(menuBar);
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Compares by identity against each stored item; a source that matches no branch is
		// ignored.
		if (e.getSource() == this.newExamItem) {
			ProjectController.addExam();
		} else if (e.getSource() == this.aboutItem) {
			// The About dialog is built and shown on a later pass of the event queue.
			SwingUtilities.invokeLater(new AboutDialogTask());
		} else if (e.getSource() == this.contactUsItem) {
			// falls back to a message when the browser cannot be opened
			if (Desktop.isDesktopSupported()) {
				// Only a successful browse returns early. An IOException, a bad URI or a platform
				// without Desktop support all fall through to the dialog below.
				try {
					Desktop.getDesktop().browse(new URI("http://www.acmesoft.example/contact"));
					return;
				} catch (IOException e1) {
				} catch (URISyntaxException e1) {
				}
			}
			JOptionPane.showMessageDialog(AppState.frame, "<html>Please visit us at <u><b>www.acmesoft.example/contact</b></u> to contact us.<br/>" + "You can also drop us a message on facebook at <u><b>www.facebook.com/examplevendor</b></u>\n\n" + "We'ld be looking forward to meeting you.", "Contact us", JOptionPane.INFORMATION_MESSAGE);
		} else if (e.getSource() == this.visitWebsiteItem) {
			// Same browse-or-message pattern as the contact item.
			if (Desktop.isDesktopSupported()) {
				try {
					Desktop.getDesktop().browse(new URI("http://www.acmesoft.example"));
					return;
				} catch (IOException e1) {
				} catch (URISyntaxException e1) {
				}
			}
			JOptionPane.showMessageDialog(AppState.frame, "<html>Please visit us at <u><b>www.acmesoft.example</b></u><br/>" + "You can also follow us on facebook at <u><b>www.facebook.com/examplevendor</b></u>\n\n" + "We'ld be looking forward to seeing you.", "Visit Acmesoft", JOptionPane.INFORMATION_MESSAGE);
		} else if (e.getSource() == this.checkUpdateItem) {
			if (Desktop.isDesktopSupported()) {
				try {
					Desktop.getDesktop().browse(new URI("http://smartexaminer.acmesoft.example/?version=" + "2.1.5"));
					return;
				} catch (IOException e1) {
				} catch (URISyntaxException e1) {
				}
			}
			JOptionPane.showMessageDialog(AppState.frame, "<html>Please visit us at <u><b>http://smartexaminer.acmesoft.example/designer/update/</b></u><br/>" + "You can also follow us on facebook at <u><b>www.facebook.com/examplevendor</b></u>\n\n" + "We'ld be looking forward to seeing you.", "Update", JOptionPane.INFORMATION_MESSAGE);
		} else if (e.getSource() == this.otherProductsItem) {
			if (Desktop.isDesktopSupported()) {
				try {
					Desktop.getDesktop().browse(new URI("http://www.acmesoft.example/products"));
					return;
				} catch (IOException e1) {
				} catch (URISyntaxException e1) {
				}
			}
			JOptionPane.showMessageDialog(AppState.frame, "<html>Please visit us at <u><b>www.acmesoft.example/products</b></u><br/>" + "You can also follow us on facebook at <u><b>www.facebook.com/examplevendor</b></u>\n\n" + "We'ld be looking forward to seeing you.", "Our Other Products", JOptionPane.INFORMATION_MESSAGE);
		} else if (e.getSource() == this.instructionItem) {
			HelpFrame.getInstance(AppState.frame);
		} else if (e.getSource() == this.importExamsItem) {
			ProjectController.importExams();
		} else if (e.getSource() == this.newProjectItem) {
			ProjectController.newProject();
		} else if (e.getSource() == this.saveProjectItem) {
			ProjectController.saveProject(false);
		} else if (e.getSource() == this.saveProjectAsItem) {
			ProjectController.saveProject(true);
		} else if (e.getSource() == this.openProjectItem) {
			ProjectController.openProject();
		} else if (e.getSource() == this.exportExamItem) {
			ProjectController.exportProject();
		} else if (e.getSource() == this.exportExamOnlineItem) {
			ProjectController.exportPackage(true);
		} else if (e.getSource() == this.quitItem) {
			ProjectController.exitApplication();
		} else if (e.getSource() == this.configureDefaultsItem) {
			ProjectController.showDefaultSettings();
		} else if (e.getSource() == this.removeMissingItem) {
			removeMissingProjects();
		} else if (e.getSource() == this.clearHistoryItem) {
			// Any answer other than Yes, including No, Cancel or closing the dialog, leaves the
			// history intact.
			if (JOptionPane.showConfirmDialog(AppState.frame, "Are you certain you wish to clear the Recent Project History?") != JOptionPane.YES_OPTION)
				return;

			clearRecentProjectsHistory();
		} else if (e.getSource() == this.viewCalculatorItem) {
			// Every mode stays enabled, and the instance is not kept.
			new Calculator(CalculatorType.SIMPLE);
		}
	}

	/**
	 * Detaches and removes the old items, then reads every row ordered by time_accessed ascending
	 * and inserts each one at index 0, so the newest ends up on top. Example: rows accessed at 10,
	 * 20 and 30 appear as 30, 20, 10 in the menu.
	 */
	public final void refreshRecentProjects() {
		for (JMenuItem item : (ArrayList<JMenuItem>) recentProjectItems) {
			JMenuItem mItem = item;
			// Removing the shared listener keeps it from staying registered on discarded items.
			mItem.removeActionListener(this.recentProjectListener);
			recentProjectsMenu.remove(mItem);
		}

		recentProjectItems.clear();

		SqliteQuery recentPrjs = new SqliteQuery("SELECT * FROM recent_projects ORDER BY time_accessed ASC");
		// If the connection failed, only the stored error is printed and the menu is left with no
		// recent items.
		if (recentPrjs.isConnected()) {
			try {
				ResultSet rs = recentPrjs.getStatement().executeQuery();
				while (rs.next()) {
					// the currently open project is not listed
					if ((AppState.frame.getProject() == null) || (AppState.frame.getProject().getFile() == null) || !AppState.frame.getProject().getFile().toString().equals(rs.getString("location"))) {
						ProjectHolder holder = new ProjectHolder(this, (byte) 0);
						holder.name = rs.getString("location");

						JMenuItem item = new JMenuItem(holder.name);
						// The action command carries the full location. removeMissingProjects and
						// removeRecentProject read it back as both the file path and the SQL key.
						item.setActionCommand(holder.name);
						item.addActionListener(this.recentProjectListener);
						recentProjectItems.add(item);
						this.recentProjectsMenu.add(item, 0);
					}
				}

				rs.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			recentPrjs.getError().printStackTrace();
		}

		recentPrjs.close();
	}

	/**
	 * Records the open project's location with the current time in milliseconds. The refresh at
	 * the end is queued even when no project is open.
	 */
	public final void saveRecentProject() {
		if (AppState.frame.getProject() != null) {
			SqliteQuery recentSaver = new SqliteQuery("INSERT OR REPLACE INTO recent_projects VALUES (" + "NULL, " + "?, " + "?" + ")");

			if (recentSaver.isConnected()) {
				try {
					PreparedStatement stmt = recentSaver.getStatement();
					// A project without a file makes getFile().toString() throw; the catch prints
					// it and the insert is skipped.
					stmt.setString(1, AppState.frame.getProject().getFile().toString());
					stmt.setLong(2, System.currentTimeMillis());

					stmt.executeUpdate();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				recentSaver.getError().printStackTrace();
			}

			recentSaver.close();
		}

		SwingUtilities.invokeLater(new RefreshRecentProjectsTask(this));
	}

	/**
	 * Finds recent items whose location no longer exists on disk, removes them from the list and
	 * the menu, and deletes their rows in one statement with one placeholder per location.
	 * Example: two missing locations give "location IN (?,?)", bound at indexes 1 and 2.
	 */
	private void removeMissingProjects() {
		ArrayList missing = new ArrayList(), removedPrjsQuery = new ArrayList();

		// Missing items are collected first and removed afterwards, because removing from
		// recentProjectItems while iterating it would throw ConcurrentModificationException.
		for (JMenuItem item : (ArrayList<JMenuItem>) recentProjectItems) {
			File fle = new File(item.getActionCommand());
			if (!fle.exists()) {
				missing.add(item);
			}
		}

		// Returning here also avoids building an IN () clause with no placeholders.
		if (missing.isEmpty())
			return;

		for (JMenuItem item : (ArrayList<JMenuItem>) missing) {
			removedPrjsQuery.add(item.getActionCommand());
			item.removeActionListener(this.recentProjectListener);
			recentProjectItems.remove(item);
			this.recentProjectsMenu.remove(item);
		}

		String[] removedLocations = (String[]) removedPrjsQuery.toArray(new String[0]);
		String[] placeholders = new String[removedLocations.length];
		Arrays.fill(placeholders, "?");

		String removedPrjs = join(",", placeholders);

		SqliteQuery clearer = new SqliteQuery("DELETE FROM recent_projects WHERE location IN (" + removedPrjs + ")");

		try {
			PreparedStatement stmt = clearer.getStatement();
			for (int i = 0; i < removedLocations.length; i++) {
				stmt.setString(i + 1, removedLocations[i]);
			}
			stmt.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}

		clearer.close();
	}

	/**
	 * Only tracked items are removed, so the separators and maintenance items remain; then every
	 * row of the table is deleted.
	 */
	private void clearRecentProjectsHistory() {
		for (JMenuItem item : (ArrayList<JMenuItem>) recentProjectItems) {
			item.removeActionListener(this.recentProjectListener);
			recentProjectsMenu.remove(item);
		}

		recentProjectItems.clear();

		SqliteQuery clearer = new SqliteQuery("DELETE FROM recent_projects");

		try {
			clearer.getStatement().executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}

		clearer.close();
	}

	/**
	 * Puts the separator between neighbouring elements only. An empty array gives an empty string
	 * and a single element gives itself. Example: three "?" with "," gives "?,?,?".
	 */
	private static String join(String separator, String[] input) {
		String result = "";

		for (int i = 0; i < input.length; i++) {
			if ((i + 0) > 0) {
				result += separator;
			}

			result += input[i];
		}

		return result;
	}

	/**
	 * Makes a text area look like a wrapped, read-only label. It copies colours and the cursor
	 * from a fresh JPanel and the font from a fresh JLabel. Selection colours match the normal
	 * ones, so a selection shows nothing. It returns the same instance for inline use.
	 */
	public static JTextArea styleTextArea(JTextArea area) {
		area.setForeground(new JPanel().getForeground());
		area.setBackground(new JPanel().getBackground());
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setEditable(false);
		area.setFont(new JLabel().getFont());
		area.setSelectedTextColor(new JPanel().getForeground());
		area.setSelectionColor(new JPanel().getBackground());
		area.setOpaque(false);
		area.setMargin(new Insets(3, 3, 3, 3));
		area.setCursor(new JPanel().getCursor());
		area.setFocusable(false);
		return area;
	}

	/**
	 * Keeps the label's font name and size and changes only the style to bold; returns the label
	 * for inline use.
	 */
	public static JLabel boldLabel(JLabel label) {
		label.setFont(new Font(label.getFont().getName(), Font.BOLD, label.getFont().getSize()));

		return label;
	}

	/**
	 * Export items stay off here as well; only enableExportActions switches them on.
	 */
	public final void enableProjectActions() {
		this.saveProjectItem.setEnabled(true);
		this.newExamItem.setEnabled(true);
		this.saveProjectAsItem.setEnabled(true);
		this.exportExamItem.setEnabled(false);
		this.exportExamOnlineItem.setEnabled(false);
	}

	public final void enableExportActions() {
		this.exportExamItem.setEnabled(true);
		this.exportExamOnlineItem.setEnabled(true);
	}

	public final void disableExportActions() {
		this.exportExamItem.setEnabled(false);
		this.exportExamOnlineItem.setEnabled(false);
	}

	public final void disableSaveActions() {
		this.saveProjectItem.setEnabled(false);
	}

	public final void enableSaveActions() {
		this.saveProjectItem.setEnabled(true);
	}

	/**
	 * Static helper that takes the menu explicitly. It detaches one item from the listener, the
	 * menu and the list, then deletes the row matching its action command. The in-memory removal
	 * happens even when the database is unreachable.
	 */
	static void removeRecentProject(MainMenu menu, JMenuItem item) {
		item.removeActionListener(menu.recentProjectListener);
		menu.recentProjectsMenu.remove(item);
		menu.recentProjectItems.remove(item);

		SqliteQuery remover = new SqliteQuery("DELETE FROM recent_projects WHERE location = ?");

		if (remover.isConnected()) {
			try {
				PreparedStatement stmt = remover.getStatement();
				stmt.setString(1, item.getActionCommand());
				stmt.executeUpdate();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			remover.getError().printStackTrace();
		}

		remover.close();
	}
}
