/*
 * A Swing Icon whose painted size can be changed after it is created.
 */
package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.icon;

import java.awt.Dimension;

import javax.swing.Icon;

public interface ResizableIcon extends Icon {
    void setDimension(Dimension newDimension);
}
