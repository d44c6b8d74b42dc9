package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;

import javax.mail.internet.MimeMessage;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * E-mail examinees: the exam's email wizard sends through an SMTP server on this machine (GreenMail),
 * and an unregistered copy sends to one of the two mapped examinees only. Skipped without MariaDB.
 */
class ExamineeMailTest {
	private static final String DB = "smartexaminer_mailtest";

	@RegisterExtension
	static GreenMailExtension smtp = new GreenMailExtension(ServerSetupTest.SMTP);

	@AfterAll
	static void dropDatabase() throws Exception {
		StockDatabase.drop(DB);
	}

	@Test
	void unregisteredCopyMailsOneExaminee() throws Exception {
		StockDatabase.deploy(DB, "INSERT INTO exams (id, code, title) VALUES (3, 'EXAM003', 'Geography')",
				"INSERT INTO papers (id, fkexams, title) VALUES (5, 3, 'Paper 1')",
				"INSERT INTO examinees (id, examinee_code, firstname, lastname, email) VALUES (7, 'EX007', 'Ada', 'Obi', 'ada@example.org')",
				"INSERT INTO examinees (id, examinee_code, firstname, lastname, email) VALUES (8, 'EX008', 'Tunde', 'Bello', 'tunde@example.org')",
				"INSERT INTO exam_examinee_map (id, fkexam, fkexaminee) VALUES (9, 3, 7), (10, 3, 8)",
				"INSERT INTO paper_examinee_map (id, fkexam_examinee_map, fkpapers) VALUES (11, 9, 5), (12, 10, 5)");
		AppUtil.executor = Executors.newCachedThreadPool();
		LookupTables.mailServer = "127.0.0.1";
		LookupTables.mailPort = ServerSetupTest.SMTP.getPort();
		LookupTables.mailUseAuth = false;
		LookupTables.mailSecurity = MailSecurity.NONE;
		ExamEmailDialog[] dialog = new ExamEmailDialog[1];
		SwingUtilities.invokeAndWait(() -> dialog[0] = new ExamEmailDialog(new ExamRecord(3, "EXAM003", "Geography", "", 0, "", false, false, 0, 0, 0, "")));
		EmailService compose = (EmailService) field(ExamEmailDialog.class, "editPanel").get(dialog[0]);
		((JTextField) field(EmailService.class, "subjectField").get(compose)).setText("Your exam, %ECODE%");
		((JTextField) field(EmailService.class, "emailField").get(compose)).setText("exams@example.org");
		compose.messageEditor.setText("<p>Dear %FIRSTNAME%, your exam is ready.</p>");

		assertEquals("Email sending is restricted to 1 recipient for unregistered versions.", AccountsTest.press(e -> compose.onNext()));
		EmailSendingPanel send = (EmailSendingPanel) field(ExamEmailDialog.class, "sendPanel").get(dialog[0]);
		assertEquals(1, send.recipientCount);
		send.onNext();
		assertTrue(smtp.waitForIncomingEmail(20000, 1));
		Thread.sleep(1000);
		MimeMessage[] received = smtp.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("ada@example.org", received[0].getAllRecipients()[0].toString());
		assertEquals("Your exam, EX007", received[0].getSubject());
	}

	private static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
