package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Workspace backup and restore (.smexbak): a backup made by BackupManager brings back the rows it
 * dumped when RestoreTask loads it; an exam file the web server cannot give, or cuts short, ends the
 * backup with an error instead of a wait that never closes. Needs the manager's MariaDB (README); skipped without it.
 */
class BackupRoundTripTest {
	private static final String URL = "jdbc:mysql://127.0.0.1:8592/?useSSL=false&serverTimezone=UTC";

	@Test
	void restoreBringsBackTheDumpedRows() throws Exception {
		Connection db;
		try {
			db = DriverManager.getConnection(URL, "DB_USER", "DB_PASSWORD");
		} catch (Exception e) {
			Assumptions.abort("no MariaDB on 127.0.0.1:8592");
			return;
		}
		try (Statement st = db.createStatement()) {
			st.executeUpdate("DROP DATABASE IF EXISTS backup_round_trip");
			st.executeUpdate("CREATE DATABASE backup_round_trip");
			st.executeUpdate("CREATE TABLE backup_round_trip.exams (id INT PRIMARY KEY AUTO_INCREMENT, code VARCHAR(20))");
			st.executeUpdate("CREATE TABLE backup_round_trip.`groups` (id INT PRIMARY KEY, name VARCHAR(50))");
			st.executeUpdate("INSERT INTO backup_round_trip.`groups` VALUES (1, 'Class A'), (2, 'Class B')");
			AppUtil.serverIp = "127.0.0.1";
			AppUtil.databaseName = "backup_round_trip";
			AppUtil.executor = Executors.newCachedThreadPool();

			BackupManager.getInstance().createBackup();
			File zip = new File(AppUtil.tempDirectory, "dump.zip");
			assertTrue(zip.isFile());
			File backup = File.createTempFile("workspace", ".smexbak");
			Files.copy(zip.toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING);

			st.executeUpdate("DELETE FROM backup_round_trip.`groups`");
			st.executeUpdate("INSERT INTO backup_round_trip.`groups` VALUES (3, 'changed')");
			new RestoreTask(BackupManager.getInstance(), backup).run();

			ResultSet rs = st.executeQuery("SELECT GROUP_CONCAT(name ORDER BY id) FROM backup_round_trip.`groups`");
			rs.next();
			assertEquals("Class A,Class B", rs.getString(1));
			st.executeUpdate("DROP DATABASE backup_round_trip");
		} finally {
			db.close();
			// The backup's save chooser and its completion message show later on the event thread:
			// close them, so no dialog stays up for later tests.
			for (int i = 0; i < 50; i++) {
				Thread.sleep(100);
				SwingUtilities.invokeLater(() -> {
					for (Window window : Window.getWindows()) if (window.isShowing()) window.dispose();
				});
			}
		}
	}

	@Test
	void anExamFileTheServerCannotGiveEndsTheBackup() throws Exception {
		StockDatabase.deploy("backup_missing_exam_file", "INSERT INTO exams (id, code, title) VALUES (1, 'EX404', 'Maths')");
		try {
			AppUtil.executor = Executors.newCachedThreadPool();
			AppUtil.baseUrl = "http://127.0.0.1:9/SmartExaminer";
			String shown = AccountsTest.press(e -> BackupManager.getInstance().createBackup());
			assertTrue(shown != null && !shown.isEmpty(), String.valueOf(shown));
			Thread.sleep(300);
			for (Window window : Window.getWindows()) {
				assertTrue(!(window instanceof Dialog && window.isShowing() && "Creating Backup".equals(((Dialog) window).getTitle())), "the wait dialog stays up");
			}
		} finally {
			StockDatabase.drop("backup_missing_exam_file");
		}
	}

	@Test
	void anExamFileCutShortEndsTheBackup() throws Exception {
		StockDatabase.deploy("backup_short_exam_file", "INSERT INTO exams (id, code, title) VALUES (1, 'EX206', 'Maths')");
		// The web server promises 100 bytes of the exam file, sends 10 and closes the connection.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/SmartExaminer/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(200, 100);
			exchange.getResponseBody().write(new byte[10]);
			exchange.close();
		});
		server.start();
		try {
			AppUtil.executor = Executors.newCachedThreadPool();
			AppUtil.recreateTempDirectory();
			AppUtil.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/SmartExaminer";
			String shown = AccountsTest.press(e -> BackupManager.getInstance().createBackup());
			assertTrue(shown != null && !shown.isEmpty(), String.valueOf(shown));
			Thread.sleep(300);
			for (Window window : Window.getWindows()) {
				assertTrue(!(window instanceof Dialog && window.isShowing() && "Creating Backup".equals(((Dialog) window).getTitle())), "the wait dialog stays up");
			}
		} finally {
			server.stop(0);
			StockDatabase.drop("backup_short_exam_file");
			// Without an error the wait dialog is still up: hide it, so it stays out of later tests.
			ExamAndExamineeActions.hideProgress();
		}
	}
}
