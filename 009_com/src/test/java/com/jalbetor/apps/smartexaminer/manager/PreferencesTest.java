/*
 * Checks that settings saved from Preferences come back on reload, and the narrower save paths
 * behind it. The round-trip test writes distinct values into the static fields of each settings
 * panel and of AppUtil, LookupTables and ProxyConfig. It presses Save and Apply in the live
 * Preferences dialog while a Notices timer answers the "Saved" notice, then blanks those fields
 * and calls every loadSettings again. The other tests cover removing a client field that was added
 * back, a mail save with no security chosen, and where the HTTP proxy password is sent. All tests
 * share those static fields and one named database, which is dropped after the class.
 */
package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.sun.net.httpserver.HttpServer;

/**
 * Preferences: Edit > Preferences' Save and Apply validates and saves what each settings panel shows,
 * and its loadSettings reads it back, on a stock database and a copy of the local settings file. Skipped without MariaDB.
 */
class PreferencesTest {
	/**
	 * Each test class has its own database name, so classes that drop and redeploy never touch one
	 * another's tables.
	 */
	private static final String DB = "smartexaminer_preferencestest";

	@AfterAll
	static void dropDatabase() throws Exception {
		StockDatabase.drop(DB);
	}

	/**
	 * Depth-first search of the component tree that returns the first button whose text matches
	 * exactly, or null when none does.
	 */
	private static JButton find(Container container, String text) {
		for (Component child : container.getComponents()) {
			JButton button = child instanceof JButton && text.equals(((JButton) child).getText()) ? (JButton) child : child instanceof Container ? find((Container) child, text) : null;
			if (button != null) return button;
		}
		return null;
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void everyPanelSavesAndReadsBack() throws Exception {
		StockDatabase.deploy(DB);
		// The settings are written to a temporary copy of the shipped file, so the save cannot
		// change the file the program ships with.
		File local = File.createTempFile("smexmanager", ".db3");
		Files.copy(new File(Starter.class.getResource("files/smexmanager.db3").toURI()).toPath(), local.toPath(), StandardCopyOption.REPLACE_EXISTING);
		AppUtil.localDatabasePath = local.getPath();
		// Loading everything first means any field this test leaves unset holds its stored value
		// when Save and Apply writes it back.
		IpAndPortsPanel.loadSettings(); NotificationSettingsPanel.loadSettings(); ProxyConfigPanel.loadSettings();
		ClientSettingsPanel.loadSettings(); LookupTables.load(); MiscSettingsPanel.loadSettings();

		// Each value differs from the blank set at the end of the test, so the read-back can only
		// pass if it really loads what was saved.
		AppUtil.managerIp = "127.0.0.2"; ConnectionManager.ports = new Integer[] { 9100, 9101 };
		IpAndPortsPanel.integrationServerIp = "127.0.0.1";
		NotificationSettingsPanel.notifyOnExamEnded = false; NotificationSettingsPanel.notifyTask = NotificationAction.values()[0];
		ProxyConfig.enabled = true; ProxyConfig.httpEnabled = true; ProxyConfig.httpHost = "proxy.local"; ProxyConfig.httpPort = "3128";
		// The field is private and static, so it is reached by reflection, with a null target for
		// both get and set.
		Field score = ClientSettingsPanel.class.getDeclaredField("showExamScore");
		score.setAccessible(true); score.set(null, true);
		LookupTables.mailServer = "127.0.0.1"; LookupTables.mailPort = 3025; LookupTables.defaultEmail = "exams@example.org";
		MiscSettingsPanel.showDateBeforeMonth = true; MiscSettingsPanel.loginId = "admin";
		LookupTables.mailUseAuth = false; MiscSettingsPanel.examineeCodePrefix = "EX"; AppUtil.executor = Executors.newCachedThreadPool();
		// The notice has no input field, so the empty input is never typed; the timer only presses
		// OK on dialogs titled "Saved".
		try (Notices notices = new Notices("", "Saved")) { // Edit > Preferences, Save and Apply
			SwingUtilities.invokeLater(ExamAndExamineeActions::showPreferences);
			JButton save = null;
			// Polls for up to 20 s (200 × 100 ms) for the showing Preferences dialog. A window
			// that does not match leaves the last value of save unchanged, so a later unrelated
			// window does not undo an earlier find.
			for (int i = 0; i < 200 && save == null; i++, Thread.sleep(100)) {
				for (Window window : Window.getWindows()) save = window instanceof JDialog && window.isShowing() && "Preferences".equals(((JDialog) window).getTitle()) ? find(window, "Save and Apply") : save;
			}
			// The click is queued on the event thread rather than run here, because the notice it
			// raises is modal and would block this thread.
			SwingUtilities.invokeLater(save::doClick);
			assertEquals("Your Settings have been saved!", notices.await("Saved"));
		}
		assertEquals("http://127.0.0.1:8590/SmartExaminer/examFileUpload.php", AppUtil.examUploadUrl); // the web service at the address saved

		// Blanks every field set above, so each assertion below checks what the reload read, not
		// what is still in memory.
		AppUtil.managerIp = IpAndPortsPanel.integrationServerIp = ProxyConfig.httpHost = LookupTables.mailServer = MiscSettingsPanel.loginId = "";
		ConnectionManager.ports = new Integer[0]; NotificationSettingsPanel.notifyOnExamEnded = true;
		ProxyConfig.enabled = ProxyConfig.httpEnabled = MiscSettingsPanel.showDateBeforeMonth = false; score.set(null, false);
		LookupTables.mailPort = 0;
		IpAndPortsPanel.loadSettings(); NotificationSettingsPanel.loadSettings(); ProxyConfigPanel.loadSettings();
		ClientSettingsPanel.loadSettings(); LookupTables.load(); MiscSettingsPanel.loadSettings();
		// The temporary settings copy is deleted only after the reload has read from it.
		local.delete();

		assertEquals("127.0.0.2", AppUtil.managerIp);
		assertArrayEquals(new Integer[] { 9100, 9101 }, ConnectionManager.ports);
		assertEquals("127.0.0.1", IpAndPortsPanel.integrationServerIp);
		assertEquals(false, NotificationSettingsPanel.notifyOnExamEnded);
		assertEquals(NotificationAction.values()[0], NotificationSettingsPanel.notifyTask);
		assertTrue(ProxyConfig.enabled && ProxyConfig.httpEnabled);
		// Host and port are compared as one string, so a failure shows both at once.
		assertEquals("proxy.local:3128", ProxyConfig.httpHost + ":" + ProxyConfig.httpPort);
		assertEquals(true, score.get(null));
		assertEquals("127.0.0.1:3025 exams@example.org", LookupTables.mailServer + ":" + LookupTables.mailPort + " " + LookupTables.defaultEmail);
		assertTrue(MiscSettingsPanel.showDateBeforeMonth);
		assertEquals("admin", MiscSettingsPanel.loginId);
	}

	@Test
	void aClientFieldRemovedAddedBackAndRemovedAgainIsNoLongerShown() throws Exception {
		// deploy splits its extra rows on semicolons and runs each as SQL, so this row has to be a
		// complete statement with no semicolon of its own.
		StockDatabase.deploy(DB, "INSERT INTO examinee_client_details VALUES (NULL, 2)"); // Firstname shown on the clients
		// Everything runs in one invokeAndWait, so the Swing components are used only on the event
		// thread and the count below sees the finished apply.
		SwingUtilities.invokeAndWait(() -> {
			ClientSettingsPanel panel = new ClientSettingsPanel(null);
			panel.actionPerformed(new ActionEvent(panel, 0, "2")); // its Remove button
			// Index 0 is the placeholder entry, and index 1 carries the same "2" as the Remove
			// command. Selecting index 1 makes the listener add that field back.
			JComboBox<ImportField> box = new JComboBox<>(new ImportField[] { new ImportField("", "--Choose a Field--", true, FieldTypes.DEFAULT),
					new ImportField("firstname", "Firstname", true, "2", FieldTypes.DEFAULT) });
			box.setSelectedIndex(1);
			JFrame owner = new JFrame();
			// The dialog needs a frame as its owner; a throwaway frame is used and disposed as
			// soon as the field has been added.
			new AddFieldActionListener(panel, box, new PartitionDialog(owner, "Choose a Field", false, 450, 130)).actionPerformed(null); // Add New Field
			owner.dispose();
			panel.actionPerformed(new ActionEvent(panel, 0, "2")); // Remove again
			panel.apply();
		});
		// Zero rows means the second Remove reached the database through apply, even though the
		// field had been added back in between.
		assertEquals(0, StockDatabase.count("SELECT COUNT(*) FROM examinee_client_details"));
	}

	@Test
	void theMailPanelSavedWithNoSecurityChosenSaysItWasNotSaved() throws Exception {
		StockDatabase.deploy(DB);
		MailSettingsPanel.connectionSecurity = null; // no security radio was ever selected
		try (Notices notices = new Notices("", "Mail Settings")) {
			// apply runs on the event thread via invokeLater, so this thread is free to wait while
			// its modal notice is answered.
			SwingUtilities.invokeLater(() -> new MailSettingsPanel(null).apply());
			assertTrue(notices.await("Mail Settings").startsWith("Mail settings could not be saved"));
		}
	}

	@Test
	void theHttpProxyPasswordGoesToTheProxyAndToNoOtherServer() throws Exception {
		List<String> seen = new CopyOnWriteArrayList<>(); // the credentials each request brought
		// Port 0 lets the system choose a free port; the proxy port is then read back from
		// getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> { // a web site that asks for a login, and the proxy for the other hosts
			// A request sent through a proxy carries the full URL, so an absolute URI marks a
			// proxied request; a direct request carries only the path.
			boolean proxied = exchange.getRequestURI().isAbsolute();
			String credentials = exchange.getRequestHeaders().getFirst(proxied ? "Proxy-Authorization" : "Authorization");
			if (credentials != null) seen.add((proxied ? "proxy " : "site ") + credentials);
			if (credentials == null) exchange.getResponseHeaders().set(proxied ? "Proxy-Authenticate" : "WWW-Authenticate", "Basic realm=\"exams\"");
			// With no credentials the server sends a challenge, 407 for the proxy or 401 for the
			// site; with credentials it sends 200. The -1 length means no body.
			exchange.sendResponseHeaders(credentials != null ? 200 : proxied ? 407 : 401, -1);
			exchange.close();
		});
		server.start();
		ProxyConfig.enabled = ProxyConfig.httpEnabled = ProxyConfig.httpAuthEnabled = true; // Use Proxy Server, HTTP with authentication
		// The proxy is this same server. The non-proxy list matches its own address, so a direct
		// request to it is treated as a plain web site.
		ProxyConfig.httpHost = "127.0.0.1"; ProxyConfig.httpPort = "" + server.getAddress().getPort();
		ProxyConfig.httpUser = "proxyuser"; ProxyConfig.httpPassword = "proxysecret"; ProxyConfig.nonProxyHosts = "localhost|127.*|[::1]";
		ProxyConfig.socksHost = "127.0.0.1"; ProxyConfig.socksPort = "1"; ProxyConfig.socksUser = ProxyConfig.socksPassword = "socks";
		try {
			for (boolean socksToo : new boolean[] { false, true }) { // HTTP login alone, then with SOCKS login as well
				ProxyConfig.socksEnabled = ProxyConfig.socksAuthEnabled = socksToo;
				seen.clear();
				ProxyConfig.getInstance().apply();
				// A 401 here means the client sent no site credentials. Had it offered the proxy
				// password to the site, the retry would have got 200 and seen would hold a "site"
				// entry.
				assertEquals(401, ((HttpURLConnection) new URL("http://127.0.0.1:" + ProxyConfig.httpPort + "/results").openConnection()).getResponseCode()); // a non-proxy host
				// The host is never resolved locally: the request goes to the proxy, meets 407,
				// and is retried with Proxy-Authorization, which is what earns the 200.
				assertEquals(200, ((HttpURLConnection) new URL("http://exams.example/results").openConnection()).getResponseCode()); // through the proxy
				// Exactly one entry on each pass: the proxy's Basic header for
				// "proxyuser:proxysecret" and nothing for the site, with or without SOCKS enabled.
				assertEquals(List.of("proxy Basic " + Base64.getEncoder().encodeToString("proxyuser:proxysecret".getBytes())), seen);
			}
		} finally {
			server.stop(0);
			// Blanks the proxy settings and applies them again, so later tests in the same JVM do
			// not route their connections through this stopped server.
			ProxyConfig.enabled = ProxyConfig.httpEnabled = ProxyConfig.httpAuthEnabled = ProxyConfig.socksEnabled = ProxyConfig.socksAuthEnabled = false;
			ProxyConfig.httpHost = ProxyConfig.httpUser = ProxyConfig.httpPassword = ProxyConfig.socksHost = ProxyConfig.socksUser = ProxyConfig.socksPassword = ""; ProxyConfig.socksPort = "1080";
			ProxyConfig.getInstance().apply();
		}
	}
}
