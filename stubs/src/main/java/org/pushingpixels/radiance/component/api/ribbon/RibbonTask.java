/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): a ribbon task (tab) holding bands.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.ribbon;

import java.util.Arrays;
import java.util.List;

public class RibbonTask {
    private final String title;
    private final List<AbstractRibbonBand> bands;

    public RibbonTask(String title, AbstractRibbonBand... bands) {
        this.title = title;
        this.bands = Arrays.asList(bands);
    }

    public String getTitle() {
        return title;
    }

    public List<AbstractRibbonBand> getBands() {
        return bands;
    }
}
