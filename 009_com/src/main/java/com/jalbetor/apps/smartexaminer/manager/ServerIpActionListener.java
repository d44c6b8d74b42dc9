/*
 * Checks the typed server address, then shows a progress dialog and stores the address in
 * AppUtil.serverIp. It then hands the connection check to ServerConnectionTask on the shared
 * executor, keeping the event thread free.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

final class ServerIpActionListener implements ActionListener {

	final PartitionDialog  dialog;
    final JTextField ipField;
	private Starter owner;

	ServerIpActionListener(Starter owner, JTextField ipField, PartitionDialog dialog) {
		this.owner = owner;
		this.ipField = ipField;
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		if (ipField.getText().trim().isEmpty()) {
			JOptionPane.showMessageDialog(dialog,
					"IP Field cannot be empty!");
			return;
		}
		if (ipField.getText().trim()
				.matches(".*[^.0-9].*")
				|| !ipField.getText().trim()
						.matches("(\\d{1,3}\\.){3}\\d{1,3}")) {
			JOptionPane.showMessageDialog(dialog,
					"IP Address is invalid!");
			return;
		}

		ExamAndExamineeActions
				.showProgressDialog("Attempting Connection...",
						"Connecting to Jalbetor Application Server...Please wait",
						dialog);
		// This is set before the task is queued, because ServerConnectionTask reads it.
		AppUtil.serverIp = ipField.getText()
				.trim();
		AppUtil.executor.execute(new ServerConnectionTask(this));
	}

}
