package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The server-IP dialog that the start shows when MySQL can't be reached: Connect & Save
 * (ConnectButtonListener -> ConnectionTestTask) reports an address with no server and keeps the
 * dialog, then saves a reachable address to the local settings and closes it (telling the user when
 * the local settings cannot take it). Skipped without MariaDB.
 */
class ServerIpDialogTest {

	@Test
	void unreachableAddressIsReportedAndAReachableOneSaved() throws Exception {
		AppUtil.serverIp = "127.0.0.1";
		DatabaseQuery probe = new DatabaseQuery("SHOW TABLES", "mysql", AppUtil.serverIp);
		org.junit.jupiter.api.Assumptions.assumeTrue(probe.isConnected(), "MariaDB is not running on 127.0.0.1:8592");
		probe.close();
		File local = File.createTempFile("smexmanager", ".db3");
		Files.copy(new File(Starter.class.getResource("files/smexmanager.db3").toURI()).toPath(), local.toPath(), StandardCopyOption.REPLACE_EXISTING);
		AppUtil.localDatabasePath = local.getPath();
		DatabaseStatement clear = new DatabaseStatement("UPDATE utilities SET value = '' WHERE property = 'webserver_ip'");
		clear.getStatement().executeUpdate();
		clear.closeResources();
		AppUtil.executor = Executors.newCachedThreadPool();
		JFrame owner = new JFrame();
		PartitionDialog dialog = new PartitionDialog(owner, "Configure Lumio Application Server IP", false, 500, 180);
		dialog.setPartitions(2);
		SwingUtilities.invokeAndWait(dialog::showDialog);
		// a loopback address where no database server listens on the manager's port
		String nowhere = IntStream.rangeClosed(2, 254).mapToObj(i -> "127.0.0." + (256 - i)).filter(ServerIpDialogTest::closed).findFirst().get();
		JTextField ipField = new JTextField(nowhere);
		ConnectButtonListener connect = new ConnectButtonListener(null, ipField, dialog);
		List<String> messages = new ArrayList<>();

		connect.actionPerformed(null);
		waitFor(() -> !messages.isEmpty(), messages);
		assertEquals("Unable to find a Jalbetor Application Server at " + nowhere, messages.get(0));
		assertTrue(dialog.isVisible());

		ipField.setText(" 127.0.0.1 ");
		connect.actionPerformed(null);
		waitFor(() -> !dialog.isVisible(), messages);
		assertEquals(1, messages.size(), messages.toString());
		assertEquals("127.0.0.1", AppUtil.serverIp);
		DatabaseStatement saved = new DatabaseStatement("SELECT value FROM utilities WHERE property = 'webserver_ip'");
		ResultSet rs = saved.getStatement().executeQuery();
		assertTrue(rs.next());
		assertEquals("127.0.0.1", rs.getString(1));
		saved.closeResources();

		// local settings that cannot take the address (no utilities table): the user is told, and the start goes on
		File empty = File.createTempFile("smexmanager", ".db3");
		AppUtil.localDatabasePath = empty.getPath();
		SwingUtilities.invokeAndWait(dialog::showDialog);
		connect.actionPerformed(null);
		waitFor(() -> !dialog.isVisible() && messages.size() == 2, messages);
		assertEquals("The server address could not be saved.", messages.get(1));
		empty.delete();
		owner.dispose();
		assertFalse(dialog.isDisplayable());
		local.delete();
	}

	private static boolean closed(String address) {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(address, Integer.parseInt(AppUtil.databasePort)), 500);
			return false;
		} catch (IOException e) {
			return true;
		}
	}

	/** Waits up to 60 s for the condition, closing every message shown meanwhile and keeping its text. */
	private static void waitFor(BooleanSupplier condition, List<String> messages) throws Exception {
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> {
				for (Window window : Window.getWindows())
					if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getContentPane().getComponentCount() > 0
							&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
						messages.add(String.valueOf(((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage()));
						window.dispose();
					}
			});
		}
		assertTrue(condition.getAsBoolean());
	}
}
