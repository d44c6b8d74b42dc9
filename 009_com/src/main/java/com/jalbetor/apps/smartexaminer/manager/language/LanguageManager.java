package com.jalbetor.apps.smartexaminer.manager.language;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Holds the language bundle of the manager's third-party components. loadBundle names the bundle;
 * setLocale loads it for a locale, falling back to the default bundle.
 */
public final class LanguageManager {
	private static String bundleName;
	private static ResourceBundle bundle;

	private LanguageManager() {
	}

	public static void loadBundle(String baseName) {
		bundleName = baseName;
		try {
			bundle = ResourceBundle.getBundle(bundleName);
		} catch (MissingResourceException e) {
			e.printStackTrace();
		}
	}

	public static void setLocale(Locale locale) {
		if (bundleName == null) {
			return;
		}
		try {
			bundle = ResourceBundle.getBundle(bundleName, locale);
		} catch (MissingResourceException e) {
			e.printStackTrace();
		}
	}
}
