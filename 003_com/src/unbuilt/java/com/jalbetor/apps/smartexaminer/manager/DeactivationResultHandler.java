/*
 * Acts on a deactivation reply, and each outcome ends in a message owned by the manager frame. A
 * failed result shows its own message. Otherwise the decoded body is parsed as JSON, and a true
 * status clears the activation flags, resets failureCount to 0, resets the license, refreshes the
 * license state and stops the server. A reply with errorCode shows the code and its message, while
 * any other reply, or any exception such as unparsable JSON, shows a generic retry message.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

import org.json.me.JSONObject;

final class DeactivationResultHandler implements Runnable {

	private final ProcessResult response;
	
	DeactivationResultHandler(DeactivationCallback parent, ProcessResult specifiedResponse) {
		response = specifiedResponse;
	}
	
	@Override
	public final void run() {
		try {
			if(!response.isSuccess()) {
				JOptionPane.showMessageDialog(AppContext.managerFrame, 
						response.getMessage(), 
						"SmartExaminer Manager", 
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			JSONObject jo = new JSONObject(AppContext.decodeBody(response.getMessage()));
			if(jo.has("status") && jo.getBoolean("status")) {
				AppContext.deactivated = true;
				AppContext.activated = false;
				AppContext.failureCount = 0;
				LicenseManager.getInstance().reset();
				AppContext.refreshLicenseState(AppContext.managerFrame);
				AppContext.managerFrame.stopServer();
				JOptionPane.showMessageDialog(AppContext.managerFrame, 
						"Your application has been deactivated!", 
						"SmartExaminer Manager", 
						JOptionPane.INFORMATION_MESSAGE);
			} else if(jo.has("errorCode")) {
				JOptionPane.showMessageDialog(AppContext.managerFrame, 
						new StringBuilder().append(jo.getString("errorCode")).append(": ").append(jo.getString("errorMessage")).toString(), 
						"SmartExaminer Manager", 
						JOptionPane.ERROR_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(AppContext.managerFrame, 
						"Deactivation was unsuccessful. Please try later. Server may be saturated.", 
						"SmartExaminer Manager", 
						JOptionPane.ERROR_MESSAGE);
			}
		} catch(Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(AppContext.managerFrame, 
					"Deactivation was unsuccessful. Please try later. Server may be saturated.", 
					"SmartExaminer Manager", 
					JOptionPane.ERROR_MESSAGE);
		}
	}

}
