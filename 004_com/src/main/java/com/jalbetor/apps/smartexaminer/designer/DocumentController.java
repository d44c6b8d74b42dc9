/*
 * Builds the designer frame's menu bar and handles each menu command by comparing the event source
 * with the stored items. Project and exam commands go to static ProjectController methods. Web
 * link items open the desktop browser and fall back to an information dialog. The About item
 * queues AboutDialogTask. The Recent Projects submenu mirrors the recent_projects database table:
 * recentItems holds the same JMenuItems that sit in recentMenu, all of them share the single
 * recentListener, and loadRecentProjects rebuilds both from the table. Other code uses the enable
 * and disable methods to switch the save and export items, and the two static helpers style
 * components for other dialogs.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.calculator.program.Calculator;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public final class DocumentController implements ActionListener {

	private JMenuBar menuBar = new JMenuBar();
	private JMenuItem newExamItem, saveProjectItem, saveProjectAsItem, openProjectItem, newProjectItem, importExamsItem, exportExamItem, exportOnlineItem, quitItem;
	private JMenuItem configureDefaultsItem, instructionItem, checkUpdateItem, visitSiteItem, otherProductsItem, aboutItem;
	private JMenuItem viewCalculatorItem, unlockTypesItem, contactUsItem;
	/**
	 * Project entries are inserted above the separators and the two maintenance items; recentItems
	 * tracks only the project entries so they can be removed without touching those fixed items.
	 */
	JMenu recentMenu;
	ArrayList recentItems = new ArrayList();
	private JMenuItem removeMissingItem, clearHistoryItem;
	/**
	 * Static so that AboutDialogTask and LikeButtonListener can reach the one cached About dialog.
	 */
	static PartitionDialog aboutDialog;
	/**
	 * One listener instance is shared by every recent item, which lets the removal code detach it
	 * by reference.
	 */
	RecentItemListener recentListener = new RecentItemListener(this);

	public DocumentController(DesignerFrame designerFrame) {
		JMenu fileMenu = new JMenu("File");
		JMenu editMenu = new JMenu("Edit");
		JMenu helpMenu = new JMenu("Help");
		
		fileMenu.setMnemonic('F');
		editMenu.setMnemonic('E');
		helpMenu.setMnemonic('H');
		
		
		//file menu
		newProjectItem = new JMenuItem("New Exam Project");
		openProjectItem = new JMenuItem("Open Project");
		saveProjectItem = new JMenuItem("Save Project");
		saveProjectAsItem = new JMenuItem("Save Project As...");
		newExamItem = new JMenuItem("New Exam");
		importExamsItem = new JMenuItem ("Import Exams");
		exportExamItem = new JMenuItem ("Export Exam");
		exportOnlineItem = new JMenuItem ("Export Exam for Online");
		recentMenu = new JMenu("Recent Projects");
		quitItem = new JMenuItem("Quit");
		
		ProjectController.attachChangeListener(newExamItem);		
		// Runs before the separators and maintenance items are appended, so those end up below the
		// project entries; later reloads insert at index 0 and keep that order.
		loadRecentProjects();
		
		removeMissingItem = new JMenuItem ("Remove Missing Projects");
		clearHistoryItem = new JMenuItem ("Clear Recent Projects History");
		
		removeMissingItem.addActionListener(this);
		clearHistoryItem.addActionListener(this);
		
		recentMenu.add(new JSeparator());
		recentMenu.add(removeMissingItem);
		recentMenu.add(new JSeparator());
		recentMenu.add(clearHistoryItem);
		
		// Save, Save As, New Exam and both export items start disabled until enableProjectActions
		// or enableExportActions switch them on.
		saveProjectItem.setEnabled(false);
		exportExamItem.setEnabled(false);
		exportOnlineItem.setEnabled(false);
		newExamItem.setEnabled(false);
		saveProjectAsItem.setEnabled(false);
		
		newProjectItem.addActionListener(this);
		openProjectItem.addActionListener(this);
		saveProjectItem.addActionListener(this);
		saveProjectAsItem.addActionListener(this);
		newExamItem.addActionListener(this);
		importExamsItem.addActionListener(this);
		exportExamItem.addActionListener(this);
		exportOnlineItem.addActionListener(this);
		quitItem.addActionListener(this);
		
		fileMenu.add(newProjectItem);
		fileMenu.add(openProjectItem);
		fileMenu.add(saveProjectItem);
		fileMenu.add(saveProjectAsItem);
		fileMenu.add(new JSeparator());
		fileMenu.add(newExamItem);
		fileMenu.add(importExamsItem);
		fileMenu.add(exportExamItem);
		fileMenu.add(exportOnlineItem);
		fileMenu.add(new JSeparator());
		fileMenu.add(recentMenu);
		fileMenu.add(new JSeparator());
		fileMenu.add(quitItem);
		menuBar.add(fileMenu);
		
		//Edit menu
		configureDefaultsItem = new JMenuItem ("Configure Defaults");
		configureDefaultsItem.addActionListener(this);
		editMenu.add(configureDefaultsItem);		
		menuBar.add(editMenu);
		
		//help menu
		instructionItem = new JMenuItem ("Instruction");
		checkUpdateItem = new JMenuItem ("Check for Update");
		visitSiteItem = new JMenuItem ("Visit Quillbyte.example");
		otherProductsItem = new JMenuItem ("Other Products");
		contactUsItem = new JMenuItem ("Contact Us");
		aboutItem = new JMenuItem ("About");
		viewCalculatorItem = new JMenuItem ("View Calculator");
		unlockTypesItem = new JMenuItem ("Unlock all Question Types");
		
		instructionItem.addActionListener(this);
		checkUpdateItem.addActionListener(this);
		visitSiteItem.addActionListener(this);
		otherProductsItem.addActionListener(this);
		contactUsItem.addActionListener(this);
		aboutItem.addActionListener(this);
		viewCalculatorItem.addActionListener(this);
		unlockTypesItem.addActionListener(this);
		
		helpMenu.add(visitSiteItem);
		helpMenu.add(otherProductsItem);
		helpMenu.add(contactUsItem);
		helpMenu.add(aboutItem);
		helpMenu.add(viewCalculatorItem);
		menuBar.add(helpMenu);
		designerFrame.setJMenuBar(menuBar);
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		// Dispatch is by identity of the event source, so each branch matches exactly one stored
		// item.
		if (ev.getSource() == newExamItem) {
			ProjectController.addExam();
		} else if (ev.getSource() == aboutItem) {
			// Queued rather than run inline, so the dialog is built after the current menu event
			// finishes on the event thread.
			SwingUtilities.invokeLater(new AboutDialogTask());
		} else if (ev.getSource() == contactUsItem) {
			// The link items all follow this pattern. Try the desktop browser and return on
			// success. If desktop support is missing, or URI creation or browse throws, fall
			// through to a dialog that shows the address as text.
			if (Desktop.isDesktopSupported()) {
					try {
						Desktop.getDesktop().browse(new URI("https://www.quillbyte.example/contact"));
						return; 
					} catch (IOException | URISyntaxException | UnsupportedOperationException ex) {
					}
				
			}
			JOptionPane.showMessageDialog(AppState.frame, "<html>Please visit us at <u><b>" + "www.quillbyte.example/contact" + "</b></u> to contact us." + "<br/>You can also drop us a message on facebook at <u><b>" +"www.facebook.com/quillbytepage" + "</b></u>" + "\n\nWe'd be looking forward to meeting you.","Contact us", JOptionPane.INFORMATION_MESSAGE);
		} else if (ev.getSource() == visitSiteItem) {
			if (Desktop.isDesktopSupported()) {
					try {
						Desktop.getDesktop().browse(new URI("https://www.quillbyte.example"));
						return; 
					} catch (IOException | URISyntaxException | UnsupportedOperationException ex) {
					}
			}
			JOptionPane.showMessageDialog(AppState.frame, "<html>Please visit us at <u><b>" + "www.quillbyte.example" + "</b></u>" + "<br/>You can also follow us on facebook at <u><b>" +"www.facebook.com/quillbytepage" + "</b></u>" + "\n\nWe'd be looking forward to seeing you.","Visit Quillbyte", JOptionPane.INFORMATION_MESSAGE);
		} else if (ev.getSource() == checkUpdateItem) {
			if (Desktop.isDesktopSupported()) {
					try {
						Desktop.getDesktop().browse(new URI("https://smartexaminer.quillbyte.example/?version=4.0.0"));
						return; 
					} catch (IOException | URISyntaxException | UnsupportedOperationException ex) {
					}
			}
			JOptionPane.showMessageDialog(AppState.frame, "<html>Please visit us at <u><b>" + "https://smartexaminer.quillbyte.example/designer/update/" + "</b></u>" + "<br/>You can also follow us on facebook at <u><b>" +"www.facebook.com/quillbytepage" + "</b></u>" + "\n\nWe'd be looking forward to seeing you.","Update", JOptionPane.INFORMATION_MESSAGE);
		} else if (ev.getSource() == otherProductsItem) {
			if (Desktop.isDesktopSupported()) {
					try {
						Desktop.getDesktop().browse(new URI("https://www.quillbyte.example/products"));
						return; 
					} catch (IOException | URISyntaxException | UnsupportedOperationException ex) {
					}
			}
			JOptionPane.showMessageDialog(AppState.frame, "<html>Please visit us at <u><b>" + "www.quillbyte.example/products" + "</b></u>" + "<br/>You can also follow us on facebook at <u><b>" +"www.facebook.com/quillbytepage" + "</b></u>" + "\n\nWe'd be looking forward to seeing you.","Our Other Products", JOptionPane.INFORMATION_MESSAGE);
		} else if (ev.getSource() == instructionItem) {
			HelpFrame.getInstance(AppState.frame);
		} else if (ev.getSource() == importExamsItem) {
			//import exam
			ProjectController.importExams();
		} else if (ev.getSource() == newProjectItem) {
			ProjectController.newProject();
		} else if (ev.getSource() == saveProjectItem) {
			// The flag separates Save (false) from Save As (true); ProjectController interprets
			// it.
			ProjectController.saveProject(false);
		} else if (ev.getSource() == saveProjectAsItem) {
			ProjectController.saveProject(true);
		} else if (ev.getSource() == openProjectItem) {
			ProjectController.openProject();
		} else if (ev.getSource() == exportExamItem) {
			// The flag is false for the regular export and true for the online export.
			ProjectController.exportPackage(false);
		} else if (this.exportOnlineItem == ev.getSource()) {
			ProjectController.exportPackage(true);
		} else if (ev.getSource() == quitItem) {
			//quit application
			ProjectController.exitApplication();
		} else if (ev.getSource() == configureDefaultsItem) {
			//show configuration dialog
			ProjectController.showDefaultSettings();
		} else if (ev.getSource() == removeMissingItem) {
			// Works in two passes. The first collects items whose action command, the stored path,
			// no longer names an existing file. The second detaches and removes them, so
			// recentItems is never modified while the first loop iterates it.
			ArrayList missingItems = new ArrayList();
			ArrayList missingPaths = new ArrayList();
			for (JMenuItem item : (ArrayList<JMenuItem>) recentItems) {
				File file;
				if (!(file = new File(item.getActionCommand())).exists()) {
					missingItems.add(item);
				}
			}
			if (!missingItems.isEmpty()) {
				for (JMenuItem item : (ArrayList<JMenuItem>) missingItems) {
					missingPaths.add(item.getActionCommand());
					item.removeActionListener(recentListener);
					recentItems.remove(item);
					recentMenu.remove(item);
				}
				//remove from database
				String bulkPaths = "";
				// Builds one placeholder per path, joined by commas; for three missing paths the
				// result is ?,?,? and the statement becomes DELETE ... IN (?,?,?).
				Object[] locationItems = missingPaths.toArray(new String [0]);
				String joinStr = ",";
				String result ="";
				for (int i = 0; i < locationItems.length; i++) {
					if (i > 0) {
						result +=  joinStr;
					}
					result +=  "?";
				}
				bulkPaths += result;
				SqliteDatabase db = new SqliteDatabase("DELETE FROM recent_projects WHERE location IN (" + bulkPaths + ")");
				try {
					PreparedStatement statement = db.getStatement();
					for (int i = 0; i < locationItems.length; i++) {
						// JDBC parameter indexes start at 1, hence i + 1.
						statement.setString(i + 1, (String) locationItems [i]);
					}
					statement.executeUpdate();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Closed after the try, so the connection is closed whether or not the delete
				// succeeded.
				db.close();
			}
		} else if (ev.getSource() == clearHistoryItem) {
			// Any answer other than Yes, including No, Cancel or closing the dialog, leaves the
			// history untouched.
			if (JOptionPane.showConfirmDialog(AppState.frame, "Are you certain you wish to clear the Recent Project History?") != JOptionPane.YES_OPTION) {
				return;
			}
			// Items are detached and removed from the menu inside the loop, and the list is
			// cleared only afterwards, because changing the list during the for-each would break
			// the iteration.
			for (JMenuItem item : (ArrayList<JMenuItem>)recentItems) {
				item.removeActionListener(recentListener);
				recentMenu.remove(item);
			}
			recentItems.clear();
			// Deletes every row of the table, including rows the menu does not show, such as the
			// currently open project that loadRecentProjects leaves out.
			SqliteDatabase db = new SqliteDatabase("DELETE FROM recent_projects");
			try {
				PreparedStatement statement = db.getStatement();
				statement.executeUpdate();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			db.close();
		} else if (this.viewCalculatorItem == ev.getSource()){
			new Calculator();
		}
	}

	/**
	 * Rebuilds the recent entries from scratch; existing project items are detached and removed
	 * first so repeated calls don't duplicate entries.
	 */
	public final void loadRecentProjects() {
		for (JMenuItem item : (ArrayList<JMenuItem>)recentItems) {
			item.removeActionListener(recentListener);
			recentMenu.remove(item);
		}
		recentItems.clear();
		// Rows arrive oldest first and each new item is inserted at index 0, so the newest ends on
		// top; rows A at time 1 and B at time 2 give the menu order B, A.
		SqliteDatabase db = new SqliteDatabase("SELECT * FROM recent_projects ORDER BY time_accessed ASC");
		if (db.isOpen()) {
			try {
				PreparedStatement statement = db.getStatement();
				ResultSet result = statement.executeQuery();
				while (result.next()) {
					//exclude current project file if opened
					if (AppState.frame.getProject() == null || AppState.frame.getProject().getFile() == null || !AppState.frame.getProject().getFile().toString().equals(result.getString("location"))) {
						RecentItem rItem = new RecentItem(this);
						rItem.path =  result.getString("location");
						JMenuItem item = new JMenuItem(rItem.path);
						item.setActionCommand(rItem.path);
						item.addActionListener(recentListener);
						recentItems.add(item);
						recentMenu.add(item, 0);
					}
				}
				result.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			// If the connection did not open, its stored error is printed and the submenu is left
			// with no project entries.
			db.getError().printStackTrace();
		}
		db.close();
	}

	/**
	 * Records the open project's file path together with the current time in milliseconds as the
	 * two statement parameters, then reloads the menu.
	 */
	public final void saveRecentProject() {
		if (AppState.frame.getProject() != null) {
			SqliteDatabase db = new SqliteDatabase("INSERT OR REPLACE INTO recent_projects VALUES (NULL, ?, ?)");
			if (db.isOpen()) {
				try {
					PreparedStatement statement = db.getStatement();
					statement.setString(1, AppState.frame.getProject().getFile().toString());
					statement.setLong(2, System.currentTimeMillis());
					statement.executeUpdate();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				db.getError().printStackTrace();
			}
			db.close();
		}
		// The reload is queued on the event thread even when no project is open, so every call
		// ends with the submenu rebuilt.
		SwingUtilities.invokeLater(new RefreshRecentTask(this));
	}

	/**
	 * Makes a JTextArea look and behave like a wrapping, read-only label. Colours, font and cursor
	 * are copied from fresh default JPanel and JLabel instances. The selection colours equal the
	 * normal ones, so selected text looks unselected. The same instance is returned so callers can
	 * chain setText.
	 */
	public static JTextArea styleTextArea(JTextArea areaItem) {
		areaItem.setForeground(new JPanel().getForeground());
		areaItem.setBackground(new JPanel().getBackground());
		areaItem.setLineWrap(true);
		areaItem.setWrapStyleWord(true);
		areaItem.setEditable(false);
		areaItem.setFont(new JLabel().getFont());
		areaItem.setSelectedTextColor(new JPanel().getForeground());
		areaItem.setSelectionColor(new JPanel().getBackground());
		areaItem.setOpaque(false);
		areaItem.setMargin(new Insets(3, 3, 3, 3));
		areaItem.setCursor(new JPanel().getCursor());
		areaItem.setFocusable(false);
		return areaItem;
	}

	public static JLabel boldLabel(JLabel labelItem) {
		// Swaps in a bold font of the same family name and size; the label is returned for
		// chaining.
		labelItem.setFont(new Font(labelItem.getFont().getName(), Font.BOLD, labelItem.getFont().getSize()));
		return labelItem;
	}

	/**
	 * Export stays disabled here even though saving is enabled; only enableExportActions turns it
	 * on.
	 */
	public final void enableProjectActions() {
		saveProjectItem.setEnabled(true);
		newExamItem.setEnabled(true);
		saveProjectAsItem.setEnabled(true);
		exportExamItem.setEnabled(false);
		exportOnlineItem.setEnabled(false);
	}

	public final void enableExportActions() {
		exportExamItem.setEnabled(true);
		exportOnlineItem.setEnabled(true);
	}
	
	public final void disableExportActions() {
		exportExamItem.setEnabled(false);
		exportOnlineItem.setEnabled(false);
	}
	
	public final void disableSaveAction() {
		saveProjectItem.setEnabled(false);
	}
	public final void enableSaveAction(){
		saveProjectItem.setEnabled(true);
	}
}
