package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JDialog;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Preferences: each settings panel's apply() saves what it shows and its loadSettings reads it back,
 * on a stock database and a copy of the local settings file. Skipped without MariaDB.
 */
class PreferencesTest {
	private static final String DB = "smartexaminer_preferencestest";

	@AfterAll
	static void dropDatabase() throws Exception {
		StockDatabase.drop(DB);
	}

	@Test
	void everyPanelSavesAndReadsBack() throws Exception {
		StockDatabase.deploy(DB);
		File local = File.createTempFile("smexmanager", ".db3");
		Files.copy(new File(Starter.class.getResource("files/smexmanager.db3").toURI()).toPath(), local.toPath(), StandardCopyOption.REPLACE_EXISTING);
		AppUtil.localDatabasePath = local.getPath();
		JDialog owner = new JDialog();
		IpAndPortsPanel.loadSettings(); NotificationSettingsPanel.loadSettings(); ProxyConfigPanel.loadSettings();
		ClientSettingsPanel.loadSettings(); LookupTables.load(); MiscSettingsPanel.loadSettings();

		AppUtil.managerIp = "127.0.0.2"; ConnectionManager.ports = new Integer[] { 9100, 9101 };
		IpAndPortsPanel.integrationServerIp = "127.0.0.3";
		NotificationSettingsPanel.notifyOnExamEnded = false; NotificationSettingsPanel.notifyTask = NotificationAction.values()[0];
		ProxyConfig.enabled = true; ProxyConfig.httpEnabled = true; ProxyConfig.httpHost = "proxy.local"; ProxyConfig.httpPort = "3128";
		Field score = ClientSettingsPanel.class.getDeclaredField("showExamScore");
		score.setAccessible(true); score.set(null, true);
		LookupTables.mailServer = "127.0.0.1"; LookupTables.mailPort = 3025; LookupTables.defaultEmail = "exams@example.org";
		MiscSettingsPanel.showDateBeforeMonth = true; MiscSettingsPanel.loginId = "admin";
		for (SettingsCategoryPanel panel : new SettingsCategoryPanel[] { new IpAndPortsPanel(owner), new NotificationSettingsPanel(owner),
				new ProxyConfigPanel(owner), new ClientSettingsPanel(owner), new LookupTables(owner), new MiscSettingsPanel(owner) }) {
			panel.apply();
		}

		AppUtil.managerIp = IpAndPortsPanel.integrationServerIp = ProxyConfig.httpHost = LookupTables.mailServer = MiscSettingsPanel.loginId = "";
		ConnectionManager.ports = new Integer[0]; NotificationSettingsPanel.notifyOnExamEnded = true;
		ProxyConfig.enabled = ProxyConfig.httpEnabled = MiscSettingsPanel.showDateBeforeMonth = false; score.set(null, false);
		LookupTables.mailPort = 0;
		IpAndPortsPanel.loadSettings(); NotificationSettingsPanel.loadSettings(); ProxyConfigPanel.loadSettings();
		ClientSettingsPanel.loadSettings(); LookupTables.load(); MiscSettingsPanel.loadSettings();
		owner.dispose();
		local.delete();

		assertEquals("127.0.0.2", AppUtil.managerIp);
		assertArrayEquals(new Integer[] { 9100, 9101 }, ConnectionManager.ports);
		assertEquals("127.0.0.3", IpAndPortsPanel.integrationServerIp);
		assertEquals(false, NotificationSettingsPanel.notifyOnExamEnded);
		assertEquals(NotificationAction.values()[0], NotificationSettingsPanel.notifyTask);
		assertTrue(ProxyConfig.enabled && ProxyConfig.httpEnabled);
		assertEquals("proxy.local:3128", ProxyConfig.httpHost + ":" + ProxyConfig.httpPort);
		assertEquals(true, score.get(null));
		assertEquals("127.0.0.1:3025 exams@example.org", LookupTables.mailServer + ":" + LookupTables.mailPort + " " + LookupTables.defaultEmail);
		assertTrue(MiscSettingsPanel.showDateBeforeMonth);
		assertEquals("admin", MiscSettingsPanel.loginId);
	}
}
