/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): size state of a command button.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.common;

public class CommandButtonPresentationState {
    public static final CommandButtonPresentationState BIG = new CommandButtonPresentationState("Big", true);
    public static final CommandButtonPresentationState MEDIUM = new CommandButtonPresentationState("Medium", false);
    public static final CommandButtonPresentationState SMALL = new CommandButtonPresentationState("Small", false);

    private final String displayName;
    private final boolean textBelowIcon;

    public CommandButtonPresentationState(String displayName, boolean textBelowIcon) {
        this.displayName = displayName;
        this.textBelowIcon = textBelowIcon;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isTextBelowIcon() {
        return textBelowIcon;
    }
}
