// Stand-in for JOrtho's com.inet.jortho.SpellChecker, which no registry serves under this
// package: hands on to io.github.geniot:jortho, whose jar also bundles the dictionaries.
package com.inet.jortho;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.text.JTextComponent;

public final class SpellChecker {
	private SpellChecker() {}

	/**
	 * Loads the dictionaries for the given locale. The folder of the given dictionary file is used
	 * when it holds a dictionaries.cnf; otherwise the dictionaries bundled with the library are.
	 */
	public static void registerDictionaries(URL dictionary, String activeLocale) {
		URL base = io.github.geniot.jortho.SpellChecker.class.getResource("/dictionaries.cnf");
		if (dictionary != null) {
			try (InputStream in = new URL(dictionary, "dictionaries.cnf").openStream()) {
				base = dictionary;
			} catch (IOException e) {
				// no configuration beside the given file: keep the bundled one
			}
		}
		io.github.geniot.jortho.SpellChecker.registerDictionaries(base, activeLocale);
	}

	/**
	 * Adds spell checking (red underlines and the suggestions menu) to each text component.
	 */
	public static void register(JTextComponent... components) {
		for (JTextComponent component : components) {
			io.github.geniot.jortho.SpellChecker.register(component);
		}
	}
}
