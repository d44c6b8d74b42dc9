/*
 * Reuses the Radiance Magellan skin as it is, except that getDisplayName returns the NAME
 * constant.
 */
package com.jalbetor.apps.smartlearn.skin;

import org.pushingpixels.radiance.theming.api.skin.MagellanSkin;

public class NetExSkin extends MagellanSkin {
    
    public static final String NAME = "NetEx 3";

    @Override
    public String getDisplayName() {
        return NAME;
    }
}
