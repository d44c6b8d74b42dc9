/*
 * A pair of callbacks for selection and hover, each given the mouse event, the selected items and
 * a target index.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

public interface SelectionListener2
{
    void onSelect(MouseEvent evt, ArrayList selected, int targetIdx);
    void onHover(MouseEvent evt, ArrayList selected, int targetIdx);
}
