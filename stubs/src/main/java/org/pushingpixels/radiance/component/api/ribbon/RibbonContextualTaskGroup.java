/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): a group of tasks shown only in a context.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.ribbon;

import java.util.Arrays;
import java.util.List;

public class RibbonContextualTaskGroup {
    private final String title;
    private final List<RibbonTask> tasks;

    public RibbonContextualTaskGroup(String title, RibbonTask... tasks) {
        this.title = title;
        this.tasks = Arrays.asList(tasks);
    }

    public String getTitle() {
        return title;
    }

    public List<RibbonTask> getTasks() {
        return tasks;
    }
}
