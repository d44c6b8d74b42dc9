package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.jalbetor.library.notification.fancy.JHolla;

import examclient.ExamClient;

/**
 * An exam client (the stand-in under stubs/) connects to the ConnectionManager, logs in with an
 * approved exam mapping (shown as a notification), reports READY, receives show/hide details and the papers' calculator settings,
 * is offered Disconnect only on its own row of the exam's examinee table, starts the exam, is monitored (the client answers the screen request with its picture, which the
 * monitor shows), its connection is logged for the right examinee and exam, and the end of its exam when it is stopped
 * (the client reports FINISHED and closes at once). An approved client of
 * another major version is refused with that reason; a login that arrives in two pieces is answered.
 */
class ExamClientExchangeTest {
	private static final String DB = "smartexaminer_clienttest";

	@AfterAll
	static void dropDatabase() throws Exception {
		ConnectionManager.getInstance().shutdown();
		StockDatabase.drop(DB);
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 600 && !condition.call(); i++) Thread.sleep(100);
		assertTrue(condition.call());
	}

	/** Runs a command that reports with a modal message, and closes the message titled so. */
	private static void answer(String title, Runnable command) throws Exception {
		Thread closer = new Thread(() -> {
			for (int i = 0; i < 600; i++) {
				try {
					Thread.sleep(100);
					boolean[] closed = { false };
					SwingUtilities.invokeAndWait(() -> {
						for (Window window : Window.getWindows())
							if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
								JOptionPane pane = Dialogs.find(window, JOptionPane.class);
								if (pane != null) pane.setValue(JOptionPane.OK_OPTION);
								AccountsTest.closeIfOpen(window);
								closed[0] = true;
							}
					});
					if (closed[0]) return;
				} catch (Exception e) { return; }
			}
		});
		closer.start();
		command.run();
		closer.join(60000);
	}

	/** Whether a text area in the window (a notification) shows the text. */
	private static boolean shows(Container container, String text) {
		for (Component child : container.getComponents())
			if (child instanceof JTextArea && ((JTextArea) child).getText().contains(text) || child instanceof Container && shows((Container) child, text)) return true;
		return false;
	}

	@Test
	void approvedClientLogsInReceivesDetailsAndIsMonitored() throws Exception {
		StockDatabase.deploy(DB, "INSERT INTO exams (id, code, title) VALUES (3, 'EXAM003', 'Physics')",
				"INSERT INTO examinees (id, examinee_code, firstname, lastname) VALUES (7, 'EX007', 'Ada', 'Obi')",
				"INSERT INTO exam_examinee_map (fkexam, fkexaminee, exam_start_approval) VALUES (3, 7, 1)",
				"INSERT INTO examinees (id, examinee_code, firstname, lastname) VALUES (8, 'EX008', 'Tunde', 'Bello')",
				"INSERT INTO exam_examinee_map (fkexam, fkexaminee) VALUES (3, 8)", "INSERT INTO papers (id, fkexams, title) VALUES (12, 3, 'Paper 1')",
				"INSERT INTO paper_examinee_map (fkexam_examinee_map, fkpapers) SELECT id, 12 FROM exam_examinee_map");
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		ConnectionManager.ports = new Integer[] { port };
		AppUtil.executor = Executors.newCachedThreadPool();
		NotificationSettingsPanel.notifyOnConnection = true; // the stock setting (notify_on_connection)
		ConnectionManager manager = ConnectionManager.getInstance();
		manager.run();
		Path log = Files.createTempFile("examclient", ".log");
		// The notification closes itself after 10 s, so it is looked for from the start, on the event thread.
		boolean[] notified = { false };
		Timer watch = new Timer(50, e -> notified[0] |= Arrays.stream(Window.getWindows())
				.anyMatch(w -> w instanceof JHolla && w.isShowing() && shows(w, "A connection has been established with Ada Obi")));
		watch.start();
		new Thread(() -> {
			try {
				ExamClient.main(new String[] { "port=" + port, "examineeID=7", "examineeCode=EX007", "firstname=Ada", "lastname=Obi",
						"examID=3", "examCode=EXAM003", "examTitle=Physics", "log=" + log });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		waitFor(() -> manager.getExaminees().length == 1 && "READY".equals(manager.getExaminees()[0].getAttribute("connectionState")));
		waitFor(() -> notified[0]);
		watch.stop();

		manager.requestDetails(manager.getChannelOf(manager.getExaminees()[0]), true, false);
		waitFor(() -> Files.readString(log).contains("Show examinee details"));

		// The exam card's calculator dialog: one tagged box a paper, sent as T1005; then Start Exam sends T1003.
		ExamRecord exam = new ExamRecord(3, "EXAM003", "Physics", "", 0, "", false, false, 0, 0, 0, "");
		// The exam's examinee table (7 connected and READY, 8 not): pressing a row sets Disconnect for that
		// row's examinee, wherever reading the rows left the result set's cursor.
		Starter.authenticate("admin", "admin");
		SwingUtilities.invokeAndWait(() -> AppUtil.mainFrame = new MainFrame());
		ExamineeMappingTableModel table = new ExamineeMappingTableModel(ExamMappingPanel.getInstance(), exam);
		javax.swing.JButton disconnect = Dialogs.all(ExamMappingPanel.getInstance(), javax.swing.JButton.class, new ArrayList<>()).stream()
				.filter(b -> "Disconnect From Exam".equals(b.getText())).findAny().get();
		List<String> enabled = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < 2; row++) {
				table.getValueAt(0, 0);
				table.getValueAt(1, 0);
				table.getRowCount();
				table.isCellEditable(row, 0);
				if (disconnect.isEnabled()) enabled.add((String) table.getValueAt(row, 0));
			}
			AppUtil.mainFrame.dispose();
		});
		assertEquals(List.of("EX007"), enabled);
		TaggedComboBox paper = new TaggedComboBox(12, EditionLevel.values());
		paper.setSelectedItem(EditionLevel.ADVANCED);
		List<TaggedComboBox> papers = new ArrayList<>(List.of(paper));
		answer("Command Sent", () -> manager.sendPaperSettings(exam, new ArrayList<>(papers)));
		waitFor(() -> Files.readString(log).contains("Paper settings"));
		String settings = Files.readString(log).split("Paper settings \\(paper, calculator\\): ")[1].split("\n")[0];
		for (String field : new String[] { "\"examID\":3", "\"examCode\":\"EXAM003\"", "\"paperID\":12", "\"calculatorType\":\"Advanced\"" })
			assertTrue(settings.contains(field), settings);
		answer("Done", () -> manager.startExam(exam));
		waitFor(() -> Files.readString(log).contains("Exam started: 3 / EXAM003") && "RUNNING".equals(manager.getExaminees()[0].getAttribute("connectionState")));

		// Monitoring: the monitor asks the client for its screen (T1006) and shows the picture the client's T1007 carries.
		SocketChannel channel = manager.getChannelOf(manager.getExaminees()[0]);
		ExamMonitor monitor = new ExamMonitor(new ClientConnection(channel, manager.getExaminees()[0]), exam);
		monitor.start();
		waitFor(() -> Files.readString(log).contains("Sent {\"taskCode\":\"T1007\""));
		waitFor(() -> monitor.saveButton.isEnabled() && monitor.displayIcon.getIconWidth() == 400);

		DatabaseQuery query = new DatabaseQuery("SELECT examinees.examinee_code, exams.title FROM connection_log INNER JOIN examinees ON examinees.id = connection_log.fkexaminee INNER JOIN exams ON exams.id = connection_log.fkexam");
		ResultSet rs = query.getStatement().executeQuery();
		assertTrue(rs.next());
		assertEquals("EX007", rs.getString(1));
		assertEquals("Physics", rs.getString(2));
		query.close();

		// Stop Exam: the client reports FINISHED and closes at once; the end of its exam is still logged.
		answer("Done", () -> manager.stopExam(exam));
		waitFor(() -> StockDatabase.count("SELECT COUNT(*) FROM connection_log WHERE notif_type = " + ClientEvent.EXAM_ENDED.getCode()) == 1);

		// An approved client of another major version is refused for its version, not as unapproved.
		StockDatabase.run("INSERT INTO examinees (id, examinee_code, firstname, lastname) VALUES (9, 'EX009', 'Ben', 'Ade')",
				"INSERT INTO exam_examinee_map (fkexam, fkexaminee, exam_start_approval) VALUES (3, 9, 1)");
		Path refused = Files.createTempFile("examclient", ".log");
		new Thread(() -> {
			try {
				ExamClient.main(new String[] { "port=" + port, "examineeID=9", "examineeCode=EX009", "firstname=Ben", "lastname=Ade",
						"examID=3", "examCode=EXAM003", "examTitle=Physics", "appVersion=1.0.0", "log=" + refused });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		waitFor(() -> Files.readString(refused).contains("Refused: "));
		assertTrue(Files.readString(refused).contains("Refused: The Client application version is not compatible with the Manager version."), Files.readString(refused));

		// A login that arrives in two pieces is read as one message and answered.
		AesCipher cipher = new AesCipher(); // the manager's own one is in use on its threads
		try (Socket split = new Socket("127.0.0.1", port)) {
			byte[] hex = AesCipher.toHex(cipher.encrypt("{\"taskCode\":\"T1000\",\"content\":{\"examineeID\":9,\"examineeCode\":\"EX009\",\"firstname\":\"Ben\","
					+ "\"lastname\":\"Ade\",\"gender\":1,\"hasImage\":false,\"examID\":3,\"examTitle\":\"Physics\",\"silentMode\":false,\"pcName\":\"pc\",\"userAccountName\":\"ben\",\"macAddress\":\"m\"}}")).getBytes();
			split.getOutputStream().write(hex, 0, 40);
			Thread.sleep(1000);
			split.getOutputStream().write(hex, 40, hex.length - 40);
			split.setSoTimeout(10000);
			byte[] reply = new byte[2048];
			assertTrue(new String(cipher.decrypt(new String(reply, 0, split.getInputStream().read(reply))), "UTF-8").contains("\"taskCode\":\"T1001\""));
		}
	}
}
