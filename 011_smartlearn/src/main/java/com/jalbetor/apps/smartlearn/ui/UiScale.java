/*
 * Scales pixel layout values by the same rule as IconManager.scale, so gaps and sizes grow with
 * icons. Each number is scaled and rounded separately, with a floor of 1.
 */
package com.jalbetor.apps.smartlearn.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * Small UI helpers that keep pixel-based layout values aligned with
 * {@link IconManager}'s HiDPI scaling behavior.
 */
public final class UiScale {
    private UiScale() {
    }

    public static int scale(int logicalSize, Component component) {
        return IconManager.scale(logicalSize, component);
    }

    public static Dimension dimension(int width, int height, Component component) {
        return new Dimension(scale(width, component), scale(height, component));
    }

    /**
     * Arguments follow the Insets order top, left, bottom, right; a 3 at scale 1.25 becomes 4.
     */
    public static Insets insets(int top, int left, int bottom, int right, Component component) {
        return new Insets(
                scale(top, component),
                scale(left, component),
                scale(bottom, component),
                scale(right, component));
    }
}
