package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import examclient.ExamClient;

/**
 * An exam client (the stand-in under stubs/) connects to the ConnectionManager, logs in with an
 * approved exam mapping, reports READY, receives show/hide details, is monitored (screen asked and
 * shown), and its connection is logged for the right examinee and exam.
 */
class ExamClientExchangeTest {
	private static final String DB = "smartexaminer_clienttest";

	@AfterAll
	static void dropDatabase() throws Exception {
		ConnectionManager.getInstance().shutdown();
		StockDatabase.drop(DB);
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) Thread.sleep(100);
		assertTrue(condition.call());
	}

	@Test
	void approvedClientLogsInReceivesDetailsAndIsMonitored() throws Exception {
		StockDatabase.deploy(DB, "INSERT INTO exams (id, code, title) VALUES (3, 'EXAM003', 'Physics')",
				"INSERT INTO examinees (id, examinee_code, firstname, lastname) VALUES (7, 'EX007', 'Ada', 'Obi')",
				"INSERT INTO exam_examinee_map (fkexam, fkexaminee, exam_start_approval) VALUES (3, 7, 1)");
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		ConnectionManager.ports = new Integer[] { port };
		AppUtil.executor = Executors.newCachedThreadPool();
		ConnectionManager manager = ConnectionManager.getInstance();
		manager.run();
		Path log = Files.createTempFile("examclient", ".log");
		new Thread(() -> {
			try {
				ExamClient.main(new String[] { "port=" + port, "examineeID=7", "examineeCode=EX007", "firstname=Ada", "lastname=Obi",
						"examID=3", "examCode=EXAM003", "examTitle=Physics", "log=" + log });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		waitFor(() -> manager.getExaminees().length == 1 && "READY".equals(manager.getExaminees()[0].getAttribute("connectionState")));

		manager.requestDetails(manager.getChannelOf(manager.getExaminees()[0]), true, false);
		waitFor(() -> Files.readString(log).contains("Show examinee details"));

		// Monitoring: the monitor asks the client for its screen (T1006) and shows the picture the client's T1007 carries.
		SocketChannel channel = manager.getChannelOf(manager.getExaminees()[0]);
		ExamMonitor monitor = new ExamMonitor(new ClientConnection(channel, manager.getExaminees()[0]), new ExamRecord(3, "EXAM003", "Physics", "", 0, "", false, false, 0, 0, 0, ""));
		monitor.start();
		waitFor(() -> Files.readString(log).contains("Received T1006"));
		ByteArrayOutputStream screen = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", screen);
		ClientTaskHandler.getInstance().handleMessage("{\"taskCode\":\"T1007\",\"content\":{\"image\":\"" + Base64Codec.encode(screen.toByteArray()) + "\"}}", channel);
		waitFor(() -> monitor.saveButton.isEnabled() && monitor.displayIcon.getIconWidth() == 40);

		DatabaseQuery query = new DatabaseQuery("SELECT examinees.examinee_code, exams.title FROM connection_log INNER JOIN examinees ON examinees.id = connection_log.fkexaminee INNER JOIN exams ON exams.id = connection_log.fkexam");
		ResultSet rs = query.getStatement().executeQuery();
		assertTrue(rs.next());
		assertEquals("EX007", rs.getString(1));
		assertEquals("Physics", rs.getString(2));
		query.close();
	}
}
