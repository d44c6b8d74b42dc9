/*
 * Startup settings for the desktop client. bootstrap turns on antialiased text and HiDPI scaling
 * through system properties, adds macOS menu-bar and application-name settings on a Mac, puts
 * matching UI defaults in place, and then stores the resolved scale factor in Util.scaleFactor.
 * System properties that are already set, for example on the command line, are left untouched. To
 * take effect, bootstrap has to run before any Swing component is created.
 */
package com.jalbetor.apps.smartlearn;

import java.util.Locale;

import javax.swing.UIManager;

public final class DesktopRuntimeConfig {

    static final String SCALE_FACTOR_OVERRIDE_PROPERTY = "smartlearn.ui.scaleFactor";
    static final float MIN_SCALE_FACTOR = 1.0f;
    static final float MAX_SCALE_FACTOR = 3.0f;

    private DesktopRuntimeConfig() {}

    public static void bootstrap() {
        configureSystemProperties();
        configureUiDefaults();
        Util.scaleFactor = resolveScaleFactor();
    }

    /**
     * An override inside the range 1.0–3.0, ends included, is used as given. For example, "1.5"
     * gives 1.5. "4" is out of range and "abc" is not a number, so both print a warning and fall
     * back to Util.getScaleFactor, and a blank or missing value falls back without a warning.
     */
    static float resolveScaleFactor() {
        String override = System.getProperty(SCALE_FACTOR_OVERRIDE_PROPERTY);
        if (override == null || override.trim().isEmpty()) {
            return (float) Util.getScaleFactor();
        }
        try {
            float parsed = Float.parseFloat(override.trim());
            if (parsed < MIN_SCALE_FACTOR || parsed > MAX_SCALE_FACTOR) {
                System.err.println("Ignoring " + SCALE_FACTOR_OVERRIDE_PROPERTY
                        + "=" + override
                        + " (supported range: "
                        + MIN_SCALE_FACTOR
                        + "-"
                        + MAX_SCALE_FACTOR
                        + ").");
                return (float) Util.getScaleFactor();
            }
            return parsed;
        } catch (NumberFormatException e) {
            System.err.println("Ignoring invalid " + SCALE_FACTOR_OVERRIDE_PROPERTY + " value: " + override);
            return (float) Util.getScaleFactor();
        }
    }

    private static void configureSystemProperties() {
        setIfMissing("awt.useSystemAAFontSettings", "on");
        setIfMissing("swing.aatext", "true");
        setIfMissing("sun.java2d.uiScale.enabled", "true");

        // The check lowercases os.name and looks for "mac", with an empty default when the
        // property is absent.
        if (isMac()) {
            setIfMissing("apple.laf.useScreenMenuBar", "true");
            setIfMissing("apple.awt.application.name", "SmartLearn JAMB");
        }
    }

    private static void configureUiDefaults() {
        UIManager.put("Application.useSystemFontSettings", Boolean.TRUE);
        UIManager.put("swing.aatext", Boolean.TRUE);
    }

    private static boolean isMac() {
        return System.getProperty("os.name", "")
                .toLowerCase(Locale.ENGLISH)
                .contains("mac");
    }

    /**
     * Used so that values passed with -D on the command line win over these defaults.
     */
    private static void setIfMissing(String key, String value) {
        if (System.getProperty(key) == null) {
            System.setProperty(key, value);
        }
    }
}
