/*
 * Hands report display requests to the ActionHandler supplied at construction, keeping no state of
 * its own.
 */
package com.jalbetor.apps.smartlearn.service;

import com.jalbetor.apps.smartlearn.ActionHandler;

public class ReportService {
    private final ActionHandler actionHandler;

    public ReportService(ActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    public void showExamReports() {
        actionHandler.showExamReports();
    }
}
