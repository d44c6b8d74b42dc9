/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): how a band shrinks (Swing layout does not shrink bands here).
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.ribbon.resize;

public interface RibbonBandResizePolicy {
}
