/*
 * Callback that receives a mouse event and the index of the clicked cell.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.MouseEvent;

public interface CellClickListener {
   void onCellClick(MouseEvent event, int index);
}
