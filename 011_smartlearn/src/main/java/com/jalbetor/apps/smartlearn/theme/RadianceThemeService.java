/*
 * Implements ThemeService on the Radiance look-and-feel's global scope through one shared
 * instance. Stored settings are first normalised to either "default" or "radiance|<id>".
 * applyThemeSetting then passes either that id or the caller's fallback to Radiance as the skin
 * class name.
 */
package com.jalbetor.apps.smartlearn.theme;

import java.util.Map;

import org.pushingpixels.radiance.theming.api.RadianceThemingCortex;
import org.pushingpixels.radiance.theming.api.skin.SkinInfo;

public final class RadianceThemeService implements ThemeService {
    private static final RadianceThemeService INSTANCE = new RadianceThemeService();

    private RadianceThemeService() {
    }

    public static RadianceThemeService getInstance() {
        return INSTANCE;
    }

    @Override
    public Map<String, SkinInfo> getAvailableSkins() {
        return RadianceThemingCortex.GlobalScope.getAllSkins();
    }

    @Override
    public String normalizeThemeSetting(String storedTheme) {
        if (storedTheme == null || storedTheme.trim().isEmpty() || "default".equalsIgnoreCase(storedTheme.trim())) {
            return "default";
        }

        // Splits on the first pipe only, so "Radiance | a.b.C" becomes "radiance|a.b.C", with the
        // provider lower-cased and the id trimmed but its case kept; any other provider, or no
        // pipe, gives "default".
        String[] parts = storedTheme.split("\\|", 2);
        if (parts.length != 2) {
            return "default";
        }

        String provider = parts[0].trim().toLowerCase();
        String themeId = parts[1].trim();
        if (RADIANCE_PREFIX.equals(provider)) {
            return RADIANCE_PREFIX + "|" + themeId;
        }

        return "default";
    }

    @Override
    public boolean applyThemeSetting(String storedTheme, String fallbackSkinClassName) {
        String normalizedTheme = normalizeThemeSetting(storedTheme);
        if ("default".equals(normalizedTheme)) {
            return applySkin(fallbackSkinClassName);
        }

        String[] parts = normalizedTheme.split("\\|", 2);
        if (parts.length != 2) {
            return applySkin(fallbackSkinClassName);
        }

        if (RADIANCE_PREFIX.equals(parts[0])) {
            return applySkin(parts[1]);
        }

        return false;
    }

    /**
     * Any exception from Radiance, such as one for an unknown class name, becomes false, so
     * callers only see a success flag.
     */
    private boolean applySkin(String skinClassName) {
        try {
            return RadianceThemingCortex.GlobalScope.setSkin(skinClassName);
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    public boolean isCurrentTheme(String displayName) {
        // Compares display names exactly and case-sensitively; having no current skin, or any
        // exception, yields false.
        try {
            return RadianceThemingCortex.GlobalScope.getCurrentSkin() != null
                && RadianceThemingCortex.GlobalScope.getCurrentSkin().getDisplayName().equals(displayName);
        } catch (Exception ex) {
            return false;
        }
    }
}
