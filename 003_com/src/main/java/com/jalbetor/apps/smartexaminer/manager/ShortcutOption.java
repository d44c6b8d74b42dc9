/*
 * Pairs a display label with a shortcut character. toString returns only the label, so a component
 * that renders it through toString shows that text.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class ShortcutOption {
    private String label;
    private char shortcut;

    public ShortcutOption(String label, char shortcut) {
        this.label = label;
        this.shortcut = shortcut;
    }

    @Override
    public final String toString() {
        return label;
    }

    public final char getShortcut() {
        return shortcut;
    }
}
