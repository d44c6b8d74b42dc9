/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): the standard band resize policies (markers only: the plain bands keep their size).
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.ribbon.resize;

import org.pushingpixels.radiance.component.api.ribbon.AbstractRibbonBand;

public final class CoreRibbonResizePolicies {
    private CoreRibbonResizePolicies() {
    }

    /**
     * The policy only holds its band, and none of these classes changes a band's layout. In
     * Radiance each policy sets how the band's buttons and flow rows shrink.
     */
    public static class BasePolicy implements RibbonBandResizePolicy {
        protected final AbstractRibbonBand band;

        public BasePolicy(AbstractRibbonBand band) {
            this.band = band;
        }
    }

    public static class None extends BasePolicy {
        public None(AbstractRibbonBand band) { super(band); }
    }

    public static class Mid2Low extends BasePolicy {
        public Mid2Low(AbstractRibbonBand band) { super(band); }
    }

    public static class High2Mid extends BasePolicy {
        public High2Mid(AbstractRibbonBand band) { super(band); }
    }

    public static class High2Low extends BasePolicy {
        public High2Low(AbstractRibbonBand band) { super(band); }
    }

    public static class Low2Mid extends BasePolicy {
        public Low2Mid(AbstractRibbonBand band) { super(band); }
    }

    public static class Mid2Mid extends BasePolicy {
        public Mid2Mid(AbstractRibbonBand band) { super(band); }
    }

    public static class FlowOneRow extends BasePolicy {
        public FlowOneRow(AbstractRibbonBand band) { super(band); }
    }

    public static class FlowTwoRows extends BasePolicy {
        public FlowTwoRows(AbstractRibbonBand band) { super(band); }
    }

    public static class FlowThreeRows extends BasePolicy {
        public FlowThreeRows(AbstractRibbonBand band) { super(band); }
    }
}
