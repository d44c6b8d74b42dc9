/*
 * Selection listener that clears the property list's selection on every change, so items never
 * stay selected.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ClearSelectionListener implements ListSelectionListener {

  private MailEditorPanel view;

  ClearSelectionListener(MailEditorPanel view) {
    this.view = view;
  }

  @Override
  public final void valueChanged(ListSelectionEvent e) {
    view.propertyList.clearSelection();
  }

}
