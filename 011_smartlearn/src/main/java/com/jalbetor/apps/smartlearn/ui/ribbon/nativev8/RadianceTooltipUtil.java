/*
 * Converts the local RichTooltip model into Radiance's RichTooltip, passing null through unchanged
 * so optional tooltips can be forwarded directly.
 */
package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8;

import org.pushingpixels.radiance.component.api.common.RichTooltip;

public final class RadianceTooltipUtil {
    private RadianceTooltipUtil() {
    }

    public static RichTooltip toRadiance(com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.RichTooltip richTooltip) {
        return richTooltip == null ? null : richTooltip.toRadianceRichTooltip();
    }
}
