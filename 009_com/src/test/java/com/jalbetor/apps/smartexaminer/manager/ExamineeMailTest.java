/*
 * Drives the exam e-mail dialog from end to end against a deployed test database and an SMTP
 * server on this machine. It seeds two mapped examinees and a custom House column. It points the
 * mail settings first at a port nothing listens on, then at the SMTP extension's port. Each step
 * is started with invokeLater, and its outcome is read from the message that Notices awaits under
 * a title. The dialog's private panels and fields are reached through field(), and the received
 * mails are checked only after the Notices block has closed.
 */
package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.mail.internet.MimeMessage;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * E-mail examinees, opened as the exam's Email command opens it: the test mail goes to the address
 * typed in (once the wrong port of a first try is set right), and an unregistered copy mails one of
 * the two mapped examinees only (her custom field, named in the message, is empty), through an SMTP
 * server on this machine (GreenMail); a '$' in a passcode is put into the subject as typed.
 * Skipped without MariaDB.
 */
class ExamineeMailTest {
	private static final String DB = "smartexaminer_mailtest";

	/**
	 * Registered as an extension, so the SMTP server runs around the test and the messages it
	 * received can be read at the end.
	 */
	@RegisterExtension
	static GreenMailExtension smtp = new GreenMailExtension(new ServerSetup(freePort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

	@AfterAll
	static void dropDatabase() throws Exception {
		StockDatabase.drop(DB);
	}

	@Test
	@Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void testMailAndUnregisteredCopyMailsOneExaminee() throws Exception {
		StockDatabase.deploy(DB, "INSERT INTO exams (id, code, title) VALUES (3, 'EXAM003', 'Geography')",
				"INSERT INTO papers (id, fkexams, title) VALUES (5, 3, 'Paper 1')",
				"INSERT INTO examinees (id, examinee_code, firstname, lastname, email) VALUES (7, 'EX007', 'Ada', 'Obi', 'ada@example.org')",
				"INSERT INTO examinees (id, examinee_code, firstname, lastname, email) VALUES (8, 'EX008', 'Tunde', 'Bello', 'tunde@example.org')",
				"INSERT INTO exam_examinee_map (id, fkexam, fkexaminee) VALUES (9, 3, 7), (10, 3, 8)",
				"INSERT INTO paper_examinee_map (id, fkexam_examinee_map, fkpapers) VALUES (11, 9, 5), (12, 10, 5)",
				"ALTER TABLE examinee_additional ADD COLUMN field_house VARCHAR(50) NULL",
				"INSERT INTO examinee_fieldnames (field_name, column_name) VALUES ('House', 'field_house')",
				"INSERT INTO examinee_additional (fkexaminee, field_house) VALUES (7, NULL), (8, 'Blue')");
		// Reloads the examinee field definitions after the ALTER and the field-name row, so that
		// the dialog's getFieldDefinitions() includes field_house.
		AppUtil.loadExamineeFields();
		// A fresh pool for the work the dialogs hand off; it is shut down at the end of the test.
		AppUtil.executor = Executors.newCachedThreadPool();
		LookupTables.mailServer = "127.0.0.1";
		LookupTables.mailPort = freePort(); // nothing listens there: the first test mail fails
		LookupTables.mailUseAuth = false;
		LookupTables.mailSecurity = MailSecurity.NONE;
		// The address given first here is the recipient of the test mail checked at the end; the
		// other three are the titles whose messages the steps below await.
		try (Notices notices = new Notices("me@example.org", "Insert Email", "Message", "Mail Sending Error")) {
			// invokeLater keeps this thread free if the dialog is modal, and the loop below polls
			// for the window instead.
			SwingUtilities.invokeLater(() -> ExamAndExamineeActions.sendExamEmail(new ExamRecord(3, "EXAM003", "Geography", "", 0, "", false, false, 0, 0, 0, "")));
			ExamEmailDialog dialog = null;
			// 600 tries of 100 ms is the 60 s named in the failure message.
			for (int i = 0; i < 600 && dialog == null; i++, Thread.sleep(100)) {
				dialog = (ExamEmailDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof ExamEmailDialog && w.isShowing()).findAny().orElse(null);
			}
			assertNotNull(dialog, "the e-mail dialog did not show within 60 s; notices: " + notices.shown);
			// editPanel and sendPanel are private, so they are read through field(), which also
			// lifts the access check.
			EmailService compose = (EmailService) field(ExamEmailDialog.class, "editPanel").get(dialog);
			// The placeholder for the custom column is taken from its definition's format rather
			// than written out, so the body uses the same form the dialog resolves.
			String house = Arrays.stream(dialog.getFieldDefinitions()).filter(f -> f.getColumnName().equals("field_house")).findAny().get().getFormat();
			EmailSendingPanel send = (EmailSendingPanel) field(ExamEmailDialog.class, "sendPanel").get(dialog);
			// The Swing fields are filled on the event thread.
			SwingUtilities.invokeAndWait(() -> {
				try {
					((JTextField) field(EmailService.class, "subjectField").get(compose)).setText("Your exam, %ECODE%");
					((JTextField) field(EmailService.class, "emailField").get(compose)).setText("exams@example.org");
					compose.messageEditor.setText("<p>Dear %FIRSTNAME%, your exam is ready. House: %" + house + "%</p>");
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			});
			JButton testButton = (JButton) field(EmailService.class, "sendTestButton").get(compose);
			// The click is queued and its result awaited, because the send reports in a modal
			// message; with nothing on mailPort, the error notice comes first.
			SwingUtilities.invokeLater(testButton::doClick);
			assertTrue(notices.await("Mail Sending Error").startsWith("An Error was discovered: "));
			// The port set right, the next mail goes out on it.
			LookupTables.mailPort = smtp.getSmtp().getPort();
			SwingUtilities.invokeLater(testButton::doClick);
			assertEquals("The Test Email has been successfully sent.", notices.await("Message"));

			// onNext moves from composing to sending, and the unregistered limit cuts the
			// recipients to one, which recipientCount confirms.
			SwingUtilities.invokeLater(compose::onNext);
			assertEquals("Email sending is restricted to 1 recipient for unregistered versions.", notices.await("Message"));
			assertEquals(1, send.recipientCount);
			SwingUtilities.invokeLater(send::onNext);
			// Two messages in all: the successful test mail and the single examinee mail; the
			// failed first try never reached the server.
			assertTrue(smtp.waitForIncomingEmail(20000, 2));
			// Waits up to 20 s for the sending flag to clear, so the subject is not changed while
			// the mail is still going out.
			for (int i = 0; i < 200 && send.sending; i++) Thread.sleep(100);
			// A '$' in an examinee's value, such as this passcode, goes into the mail as typed.
			SwingUtilities.invokeAndWait(() -> {
				try {
					((JTextField) field(EmailService.class, "subjectField").get(compose)).setText("Passcode: %EPASS%");
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			});
			// Java's regex replacement reads '$' as a group reference, so this checks that the
			// passcode pa$$9 lands in the subject unchanged.
			assertEquals("Passcode: pa$$9", compose.resolveSubject(new Examinee(7, "EX007", "pa$$9", "Ada", null, "Obi", null, 0, 0, true, false, null, "ada@example.org")));
			SwingUtilities.invokeLater(dialog::dispose); // repainting the missing main window afterwards fails on the event thread
			// Waits up to 5 s for the dispose to take effect before Notices is closed.
			for (int i = 0; i < 50 && dialog.isDisplayable(); i++) Thread.sleep(100);
		}
		// The messages come in arrival order, the test mail first and then the examinee mail, and
		// only the first recipient of each is compared.
		MimeMessage[] received = smtp.getReceivedMessages();
		assertEquals("me@example.org, ada@example.org", Arrays.stream(received).map(m -> {
			try {
				return m.getAllRecipients()[0].toString();
			} catch (Exception e) {
				return e.toString();
			}
		}).collect(Collectors.joining(", ")));
		// The subject typed before sending resolved %ECODE% for Ada; the later %EPASS% subject was
		// set only after the mail had gone.
		assertEquals("Your exam, EX007", received[1].getSubject());
		// Stops the pool so that threads left by the dialog do not outlive the test.
		AppUtil.executor.shutdownNow();
		AppUtil.executor.awaitTermination(5, TimeUnit.SECONDS);
	}

	/**
	 * Binding port 0 lets the system pick a free port; the socket is closed and the number
	 * returned, both for the SMTP server and for the mail port that nothing listens on.
	 */
	private static int freePort() {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Looks only on the exact class given, not its superclasses, and makes the field accessible so
	 * private members can be read.
	 */
	private static Field field(Class<?> type, String name) throws ReflectiveOperationException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
