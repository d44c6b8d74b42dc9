/*
 * Receives the exam picked in a selection dialog and, depending on which menu item started the
 * pick, opens that exam's reports in the main frame or builds an examinee statistics report for
 * it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.util.List;

final class ExamSelectionListener2
  extends OptionsOwner
{
  private MainMenu owner;
  private final ActionEvent event;
  
  ExamSelectionListener2(MainMenu owner, ActionEvent e)
  {
    this.owner = owner;
    this.event = e;
  }
  
  @Override
  public final void onResult(String targetField, List rows)
  {
    // Only the first selected row is used, so an empty list throws IndexOutOfBoundsException.
    ExamRecord eRecord = (ExamRecord)rows.get(0);
    // Sources are compared by identity, so any source other than this item, such as the graph
    // item, falls to the statistics branch.
    if (this.event.getSource() == this.owner.buildReportsItem) {
      AppUtil.mainFrame.showExamReports(eRecord);
    } else {
      new ExamineeStatsReport(eRecord);
    }
  }
}
