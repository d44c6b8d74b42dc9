/*
 * Forwards each call to the matching method of the ActionHandler given at construction: starting,
 * pausing, resuming, stopping and restarting, loading questions, saving question time and the
 * report, and starting either timer. It keeps no state beyond that handler and enforces no call
 * order, so any sequencing rules are the handler's.
 */
package com.jalbetor.apps.smartlearn.service;

import com.jalbetor.apps.smartlearn.ActionHandler;
import com.jalbetor.apps.smartlearn.Util;

import java.util.ArrayList;

public class ExamSessionService {
    private final ActionHandler actionHandler;

    public ExamSessionService(ActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    public void startExam() {
        actionHandler.startExamInternal();
    }

    /**
     * Both overloads pass their arguments straight through; this one keeps an English subject
     * apart from the rest, while the other takes every subject in one list.
     */
    public void loadQuestions(Util.ValuePair<Integer> englishSubject,
                              ArrayList<Util.ValuePair<Integer>> otherSubjects) {
        actionHandler.loadQuestionsInternal(englishSubject, otherSubjects);
    }

    public void loadQuestions(ArrayList<Util.ValuePair<Integer>> allSubjects) {
        actionHandler.loadQuestionsInternal(allSubjects);
    }

    public void pauseExam() {
        actionHandler.pauseExamInternal();
    }

    public void resumeExam() {
        actionHandler.resumeExamInternal();
    }

    public void stopExam() {
        actionHandler.stopExamInternal();
    }

    public void restartExam() {
        actionHandler.restartExamInternal();
    }

    public void saveQuestionTime() {
        actionHandler.saveQuestionTimeInternal();
    }

    public void saveReport() {
        actionHandler.saveReportInternal();
    }

    public void startTimer() {
        actionHandler.startTimerInternal();
    }

    public void startCountdownTimer() {
        actionHandler.startCountdownTimerInternal();
    }
}
