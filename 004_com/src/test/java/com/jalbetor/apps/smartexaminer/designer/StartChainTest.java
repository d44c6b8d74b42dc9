/*
 * Calls the startup steps one at a time, in the order the round-trip tests also use, and after
 * each one checks what it left in AppState or in the language bundle.
 */
package com.jalbetor.apps.smartexaminer.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalbetor.apps.smartexaminer.designer.i18n.LocaleManager;

import org.junit.jupiter.api.Test;

/** The start chain's steps before the window: database, settings, language bundle, images, style sheet. */
class StartChainTest {

	@Test
	void startupStepsFindTheResourcesAndReadTheSettings() {
		Starter.locateDatabase();
		assertTrue(AppState.databasePath.endsWith("smexdesigner.db3"));

		Starter.loadDatabaseSettings();
		// These values come from the settings read from the database just located: no user id, and
		// a login prompt.
		assertEquals("", AppState.userId);
		assertTrue(AppState.askLogin);
		assertNotNull(AppState.executorService);
		assertEquals("Dialog", LocaleManager.getString("UnicodeDialogButtonFont"));

		Starter.locateImageFolder();
		assertTrue(AppState.imageDir.isDirectory());
		Starter.loadStyleSheet();
		assertNotNull(AppState.styleSheet.getRule("body"));
		assertTrue(AppState.cssPath.exists());
	}
}
