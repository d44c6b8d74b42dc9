/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): the action a command runs.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.common.model;

public interface CommandAction {
    void commandActivated(CommandActionEvent commandActionEvent);
}
