/*
 * Runs one background server post for a Swing window and reflects its progress in the UI. The
 * constructor configures a ServerPostingManager with three retries, a 60 timeout, a primary and a
 * backup URL and query parameters, and wraps it in a thread. start() runs on the event thread: it
 * makes the progress bar indeterminate, disables the given buttons and launches the thread. Both
 * result callbacks first call stop() to restore the bar and buttons, then notify the optional
 * AfterPostInterface and show a dialog.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class PostConfiguration implements ServerPostingInterface {
	private Thread postThread;
	private Window window;
	private JProgressBar progressBar;
	private JButton[] disablingButtons;
	private boolean shouldDisableButtons, shouldCloseDialogOnSuccess;
	private String queryPart, url, successMessage;
	private AfterPostInterface afterPostInterface;
	private boolean alertOnSuccess;
	
	public PostConfiguration(Window window, JProgressBar progressBar, JButton[] disablingButtons, boolean shouldDisableButtons,
			boolean shouldCloseDialogOnSuccess, String queryPart, String url, String backupURL, String successMessage) {
		// Passes a null listener, so only the dialogs report the result.
		this(window, progressBar, disablingButtons, shouldDisableButtons, shouldCloseDialogOnSuccess,
				queryPart, url, backupURL, successMessage, null);
	}

	public PostConfiguration(Window window, JProgressBar progressBar, JButton[] disablingButtons, boolean shouldDisableButtons, 
			boolean shouldCloseDialogOnSuccess, String queryPart, String url, String backupURL, String successMessage, 
			AfterPostInterface afterPostInterface) {
		this.window = window;
		this.progressBar = progressBar;
		this.disablingButtons = disablingButtons;
		this.shouldDisableButtons = shouldDisableButtons;
		this.shouldCloseDialogOnSuccess = shouldCloseDialogOnSuccess;
		this.queryPart = queryPart;
		this.url = url;
		this.successMessage = successMessage;
		this.afterPostInterface = afterPostInterface;
		// Defaults to showing a success dialog; setAlertOnSuccess must run before the result
		// arrives to have any effect.
		alertOnSuccess = true;
		// This object is the manager's callback target.
		ServerPostingManager spm = new ServerPostingManager(this);
		spm.setRetriesCount(3);
		spm.setTimeout(60, true);
		spm.setTargetURL(url);
		spm.setBackupURL(backupURL);
		spm.setURLParameters(queryPart);
		// The thread is created only once, so start() can be called once; a second Thread.start
		// throws IllegalThreadStateException.
		postThread = new Thread(spm);
	}
	
	public void setAlertOnSuccess(boolean state) {
		alertOnSuccess = state;
	}
	
	public void start() {
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				progressBar.setIndeterminate(true);
				if (shouldDisableButtons && disablingButtons != null) {
					for (int i = 0; i < disablingButtons.length; i++) {
						disablingButtons[i].setEnabled(false);	
					}
				}	
				// The thread is started only after the buttons are disabled, so they cannot be
				// clicked again while the post runs.
				postThread.start();
			}
		 
		});
		 	
	}
	
	public void stop() {
		try {
			// interrupt only raises the thread's flag; whether the post actually stops depends on
			// the manager.
			postThread.interrupt();
		} catch (Exception e) {
			Util.logRecoverableError("Suppressed exception", e);
		}
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				progressBar.setIndeterminate(false);
				if (shouldDisableButtons && disablingButtons != null) {
					for (int i = 0; i < disablingButtons.length; i++) {
						disablingButtons[i].setEnabled(true);	
					}
				}
			}
		 
		});
		 	
	}

	@Override
	public void retriveMessage(Util.ErrorContext context) {
		stop();
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				// The reply has the form flag___text. For example, "true___Saved" splits into
				// ["true","Saved"], which takes the success path with "Saved".
				String messageParts[] = context.getMessage().split("___");
				if (!context.isSuccessful()){
					if(afterPostInterface != null) {
						afterPostInterface.errorResult(context.getMessage());
					}
					// A failed context shows the whole unsplit message.
					JOptionPane.showMessageDialog(window, context.getMessage(), "SmartLearn JAMB 2026", JOptionPane.ERROR_MESSAGE);
				}
				else if (messageParts[0].trim().equalsIgnoreCase("true")) {
					if(shouldCloseDialogOnSuccess) {
						window.dispose();
					}
					if (afterPostInterface != null) { 
						afterPostInterface.successResult(messageParts[1]);
					}
					if (alertOnSuccess) {
						// A set successMessage overrides the server text. The owner is Util.base
						// rather than window, which may have just been disposed.
						JOptionPane.showMessageDialog(Util.base, successMessage != null ? successMessage : messageParts[1], "SmartLearn JAMB 2026", JOptionPane.PLAIN_MESSAGE);
					}
				}
				else {
					if(afterPostInterface != null) {
						afterPostInterface.errorResult(messageParts[1]);
					}
					JOptionPane.showMessageDialog(window, messageParts[1], "SmartLearn JAMB 2026", JOptionPane.ERROR_MESSAGE);
				}
			}
		 
		});
		 	
	}

	@Override
	public void interruptPosting(String message) {
		stop();
		postThread.interrupt();
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				if(afterPostInterface != null) {
					afterPostInterface.errorResult(message);
				}
				// Shown with a plain dialog type, prefixed so the user sees that the process was
				// interrupted.
				JOptionPane.showMessageDialog(window, "Process Interrupted:\n"+message);
			}
		 
		});
		
	}

}
