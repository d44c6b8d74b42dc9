/*
 * Runs on the executor thread and probes for a database server at AppUtil.serverIp. If one
 * answers, it saves the address into the utilities table and hides the dialog. Otherwise it
 * reports that no server was found. All dialog work goes back through SwingUtilities.invokeLater.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class ServerConnectionTask implements Runnable {

	final ServerIpActionListener owner;

	 ServerConnectionTask(ServerIpActionListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		DatabaseQuery dbQuery = new DatabaseQuery("SHOW TABLES",
				"mysql", AppUtil.serverIp);
		// The probe query is closed in both branches, and the progress dialog is hidden, before
		// anything else runs.
		if (dbQuery.isConnected()) {
			dbQuery.close();
			ExamAndExamineeActions.hideProgress();

			DatabaseStatement dbStatement = new DatabaseStatement(
					"UPDATE utilities SET value = ? WHERE property = 'webserver_ip'");
			try {
				// Stores the trimmed field text, the same value ServerIpActionListener copied into
				// AppUtil.serverIp.
				dbStatement.getStatement().setString(1,
						owner.ipField.getText().trim());
				dbStatement.getStatement().executeUpdate();
			} catch (Exception e) {
				e.printStackTrace();
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						JOptionPane.showMessageDialog(null,
								"The server address could not be saved.",
								"Error", JOptionPane.ERROR_MESSAGE);
					}
				});
			}
			dbStatement.closeResources();

			SwingUtilities.invokeLater(new HideConnectDialogTask(owner.dialog));
			return;
		}
		dbQuery.close();
		ExamAndExamineeActions.hideProgress();
		SwingUtilities.invokeLater(new ServerNotFoundTask(owner.dialog, owner.ipField));
		return;
	}
}
