/*
 * Selection listener that, after confirmation, removes the selected questions through the
 * controller, then marks the project edited, schedules a settings sync on the owning paper, and
 * queues a right-panel refresh.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class DeleteQuestionsAction implements SelectionListener {
  private DesignIcons controller;
  private DesignPaper paper;

  DeleteQuestionsAction(DesignIcons registry, DesignPaper paper) {
    controller = registry;
    this.paper = paper;
  }

  @Override
  public final void updateSelection(ExamItem[] selectedItems) {
    int res = JOptionPane.showConfirmDialog(AppState.frame, "Do you really want to delete the selected " + (selectedItems.length == 1 ? " DesignNode" : selectedItems.length + " Questions") + "?", "Confirm Delete " + (selectedItems.length == 1 ? "DesignNode" : "Questions"), JOptionPane.YES_NO_CANCEL_OPTION);
    // Only Yes continues; No, Cancel or closing the dialog leaves every question in place.
    if (res != JOptionPane.YES_OPTION) return;
    ExamItem[] items;
    int count = (items = selectedItems).length;

    for (int j = 0; j < count; j++) {
      ExamItem item = items[j];
      controller.removeQuestion((DesignNode) item);
    }
    if (selectedItems.length > 0) {
      ProjectController.markProjectEdited();
      paper.scheduleSettingsSync();
      // Posted with invokeLater so the refresh runs after this event finishes, once every removal
      // is done.
      SwingUtilities.invokeLater(new RefreshTreeAfterDeleteQuestions(this));
    }
  }
}
