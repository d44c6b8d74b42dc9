/*
 * Callback for the exam picker: it takes the first chosen exam and, depending on which menu item's
 * event it was built with, either opens exam reports on the main frame or creates an examinee
 * statistics report.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.util.List;

final class ExamChoiceListener extends OptionsOwner {
    private ActionEvent e;
    private MainMenu owner;

    ExamChoiceListener(MainMenu owner, ActionEvent e) {
        this.owner = owner;
        this.e = e;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onResult(String action, List resultList) {
        ExamRecord exam = (ExamRecord)resultList.get(0);
        if (e.getSource() == owner.buildReportsItem) {
            AppUtil.mainFrame.showExamReports(exam);
        } else {
            new ExamineeStatsReport(exam);
        }
    }
}
