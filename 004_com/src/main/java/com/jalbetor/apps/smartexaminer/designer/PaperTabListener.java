/*
 * Keeps the hint card in step with the selected paper tab: index 0 shows the properties hint,
 * index 1 the contents hint, and any other index changes nothing.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PaperTabListener implements ChangeListener {
  private PaperPanel paperPanel;

  PaperTabListener(PaperPanel paperPanel) {
    this.paperPanel = paperPanel;
  }
  @Override
  public final void stateChanged(ChangeEvent ce) {

    if (paperPanel.tabs.getSelectedIndex() == 0) {
      paperPanel.showPropertiesHint();
    } else if (paperPanel.tabs.getSelectedIndex() == 1) {
      paperPanel.showContentHint();
    }
  }
}
