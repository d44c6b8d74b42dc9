/*
 * Contract for listing skins, normalising and applying a stored theme setting, and checking the
 * active skin by display name; RADIANCE_PREFIX is the provider tag in stored settings.
 */
package com.jalbetor.apps.smartlearn.theme;

import java.util.Map;

import org.pushingpixels.radiance.theming.api.skin.SkinInfo;

public interface ThemeService {
    String RADIANCE_PREFIX = "radiance";

    Map<String, SkinInfo> getAvailableSkins();

    String normalizeThemeSetting(String storedTheme);

    boolean applyThemeSetting(String storedTheme, String fallbackSkinClassName);

    boolean isCurrentTheme(String displayName);
}
