/*
 * When run, shows a dialog over the given PartitionDialog saying no server was found at the
 * trimmed server field text, which is read at run time rather than at construction.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

final class ServerNotFoundNotifier implements Runnable {
	
	private final PartitionDialog parent;
	
	private final JTextField serverField;
	
	ServerNotFoundNotifier(ServerConnectTask sct, final PartitionDialog parent, final JTextField serverField) {
		this.parent = parent;
		this.serverField = serverField;
	}
	
	@Override
	public final void run() {
		JOptionPane.showMessageDialog(parent, "Unable to find a Nimbex Application Server at "+serverField.getText().trim());
	}
}
