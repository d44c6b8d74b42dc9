/*
 * Selection listener that, after confirmation, removes each selected paper through the controller
 * and marks the project edited when the selection was not empty.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JOptionPane;

final class DeletePapersAction implements SelectionListener {
  private DesignIcons controller;

  DeletePapersAction(DesignIcons registry) {
    controller = registry;
  }

  @Override
  public final void updateSelection(ExamItem[] selectedItems) {
    int res = JOptionPane.showConfirmDialog(AppState.frame, "Do you really want to delete the selected " + (selectedItems.length == 1 ? " Paper" : selectedItems.length + " Papers") + "?", "Confirm Delete " + (selectedItems.length == 1 ? "Paper" : "Papers"), JOptionPane.YES_NO_CANCEL_OPTION);
    // Anything but Yes, including Cancel or closing the dialog, returns before any paper is
    // removed.
    if (res != JOptionPane.YES_OPTION) return;
    ExamItem[] items;
    int count = (items = selectedItems).length;

    for (int j = 0; j < count; j++) {
      ExamItem item = items[j];
      // Items are cast to DesignPaper, so any other type in the selection throws
      // ClassCastException.
      controller.removePaper((DesignPaper) item);
    }
    if (selectedItems.length > 0) {
      ProjectController.markProjectEdited();
    }
  }
}
