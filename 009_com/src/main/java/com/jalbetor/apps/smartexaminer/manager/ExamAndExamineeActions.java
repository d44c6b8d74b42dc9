package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Window;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The manager's commands: the menus, buttons and tasks of every screen open their dialogs and
 * run their jobs through these members. It also keeps the shared busy dialog and file chooser.
 */
public final class ExamAndExamineeActions {
	static PartitionDialog progressDialog, dialog;
	static JLabel statusLabel;
	public static JFileChooser fileChooser;

	private ExamAndExamineeActions() {
	}

	/** Shows the shared modal busy dialog (built on first use by ShowWaitDialogRunnable). */
	public static void showProgressDialog(String title, String message, Window owner) {
		SwingUtilities.invokeLater(new ShowWaitDialogRunnable(owner, title, message));
	}

	public static void hideProgress() {
		SwingUtilities.invokeLater(new HideWaitDialogRunnable());
	}

	public static void quitApplication() {
		System.exit(0);
	}
}
