package com.jalbetor.apps.smartexaminer.designer.i18n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Holds the designer's language bundle: its base name is set first, then the locale, and strings
 * are looked up by key.
 */
public final class LocaleManager {

	private static String bundleName;
	private static ResourceBundle bundle;

	private LocaleManager() {
	}

	public static void setResourceBundle(String baseName) {
		bundleName = baseName;
		try {
			bundle = ResourceBundle.getBundle(baseName);
		} catch (MissingResourceException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Does nothing before a bundle name is set. A locale without its own bundle keeps the default
	 * one.
	 */
	public static void setLocale(Locale locale) {
		if (bundleName == null)
			return;
		try {
			bundle = ResourceBundle.getBundle(bundleName, locale);
		} catch (MissingResourceException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * @return the string for the key, or null when no bundle is loaded or the key is missing
	 */
	public static String getString(String key) {
		if (bundle == null)
			return null;
		try {
			return bundle.getString(key);
		} catch (MissingResourceException ex) {
			return null;
		}
	}
}
