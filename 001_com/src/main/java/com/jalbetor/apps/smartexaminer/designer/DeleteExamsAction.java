/*
 * Selection listener that asks for confirmation, removes each selected exam through the
 * controller, marks the project edited, and clears the frame's panels once the project holds no
 * exams.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JOptionPane;

final class DeleteExamsAction implements SelectionListener {
  private DesignIcons controller;

  DeleteExamsAction(DesignIcons registry) {
    controller = registry;
  }

  @Override
  public final void updateSelection(ExamItem[] selectedItems) {
    int res = JOptionPane.showConfirmDialog(AppState.frame, "Do you really want to delete the selected " + (selectedItems.length == 1 ? " Exam" : selectedItems.length + " Exams") + "?", "Confirm Delete " + (selectedItems.length == 1 ? "Exam" : "Exams"), JOptionPane.YES_NO_CANCEL_OPTION);
    // Only an explicit Yes proceeds; No, Cancel or closing the dialog changes nothing. One item
    // gives singular text, otherwise the count is shown, e.g. 3 Exams.
    if (res != JOptionPane.YES_OPTION) return;
    ExamItem[] items;
    int count = (items = selectedItems).length;

    for (int j = 0; j < count; j++) {
      ExamItem item = items[j];
      // Each item is cast to Exam, so the selection must contain only exams.
      controller.removeExam((Exam) item);
    }
    if (selectedItems.length > 0) {
      ProjectController.markProjectEdited();
    }
    if (AppState.frame.getProject().getExams().size() == 0)
      AppState.frame.clearPanels();
  }
}
