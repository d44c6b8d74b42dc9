/*
 * Runs the activation dialog end to end against a local ActivationServer. The test starts the
 * server, points AppUtil.activationServer at the port it reports and gives AppUtil a fresh
 * executor. It then opens the dialog on the event thread, polls until the dialog shows, fills the
 * login fields, clicks Activate and waits for the notice Notices captures. The finally block stops
 * the server and the executor even when a step fails, and the license check runs only after both
 * are down.
 */
package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Window;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Executors;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import activation.ActivationServer;

/**
 * Help > Activate: the login activation posts to the activation server the setting names (here
 * the stand-in on this machine, which refuses every code); the refusal is shown and the copy stays
 * unregistered.
 */
class ActivationTest {
	@Test
	@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void refusedActivationLeavesTheCopyUnregistered() throws Exception {
		ActivationServer server = new ActivationServer(0);
		server.start();
		AppUtil.activationServer = "http://127.0.0.1:" + server.getPort();
		AppUtil.executor = Executors.newCachedThreadPool();
		try (Notices notices = new Notices("", "SmartExaminer Manager")) {
			SwingUtilities.invokeLater(() -> new ActivationDialog(AppUtil.mainFrame));
			ActivationDialog dialog = null;
			// Sleeps 100 ms after each miss, so 600 tries give the dialog about 60 s to appear.
			for (int i = 0; i < 600 && dialog == null; i++, Thread.sleep(100)) {
				dialog = (ActivationDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof ActivationDialog && w.isShowing()).findAny().orElse(null);
			}
			assertNotNull(dialog, "the activation dialog did not show within 60 s; notices: " + notices.shown);
			ActivationDialog shown = dialog;
			// The fields are set with invokeAndWait, so their text is in place before the click
			// below is queued.
			SwingUtilities.invokeAndWait(() -> {
				try {
					// The fields are looked up by name, so renaming one in ActivationDialog fails
					// here at run time with an IllegalStateException.
					for (String[] entry : new String[][] { { "loginEmailField", "ada@example.org" }, { "loginPasswordField", "secret12" }, { "loginCodeField", "ABCD-EFGH-IJKL-MNOP" } }) {
						Field field = ActivationDialog.class.getDeclaredField(entry[0]);
						field.setAccessible(true);
						((JTextField) field.get(shown)).setText(entry[1]);
					}
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			});
			// The click is queued with invokeLater rather than awaited, so this thread can go on
			// to wait for the notice.
			SwingUtilities.invokeLater(shown.loginActivateButton::doClick);
			assertEquals("E403: This activation code is not valid.", notices.await("SmartExaminer Manager"));
			SwingUtilities.invokeLater(shown::dispose); // repainting the missing main window afterwards fails on the event thread
			// Gives the disposal up to 5 s to finish before the server is stopped.
			for (int i = 0; i < 50 && shown.isDisplayable(); i++) Thread.sleep(100);
		} finally {
			server.stop();
			AppUtil.executor.shutdownNow();
		}
		assertFalse(LicenseManager.getInstance().isLicensed());
	}
}
