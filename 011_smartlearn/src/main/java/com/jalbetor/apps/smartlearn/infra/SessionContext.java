/*
 * Holds mutable state for the current session: which profile is loaded and a set of exam-status
 * flags. Each setter writes a single field with no checks, so the flags never constrain each
 * other. Callers must keep combinations consistent, such as clearing exam state when another
 * profile is loaded. The object enforces no order of calls.
 */
package com.jalbetor.apps.smartlearn.infra;

public class SessionContext {
    /**
     * Defaults to 0 until set; hasLoadedProfile, not this value, tells whether a profile is
     * loaded.
     */
    private int loadedProfileID;
    /**
     * Starts as an empty string, so the getter returns non-null until a caller passes null.
     */
    private String loadedProfileName = "";
    private boolean hasLoadedProfile;
    private boolean hasTakenExamToday;
    /**
     * Stays independent of isOnPracticeExam, so both can be true at once unless callers prevent
     * it.
     */
    private boolean isOnExam;
    private boolean isOnPracticeExam;
    private boolean examEnded;
    private boolean isExamPaused;

    public int getLoadedProfileID() {
        return loadedProfileID;
    }

    public void setLoadedProfileID(int loadedProfileID) {
        this.loadedProfileID = loadedProfileID;
    }

    public String getLoadedProfileName() {
        return loadedProfileName;
    }

    public void setLoadedProfileName(String loadedProfileName) {
        this.loadedProfileName = loadedProfileName;
    }

    public boolean isHasLoadedProfile() {
        return hasLoadedProfile;
    }

    public void setHasLoadedProfile(boolean hasLoadedProfile) {
        this.hasLoadedProfile = hasLoadedProfile;
    }

    public boolean isHasTakenExamToday() {
        return hasTakenExamToday;
    }

    public void setHasTakenExamToday(boolean hasTakenExamToday) {
        this.hasTakenExamToday = hasTakenExamToday;
    }

    public boolean isOnExam() {
        return isOnExam;
    }

    public void setOnExam(boolean onExam) {
        isOnExam = onExam;
    }

    public boolean isOnPracticeExam() {
        return isOnPracticeExam;
    }

    public void setOnPracticeExam(boolean onPracticeExam) {
        isOnPracticeExam = onPracticeExam;
    }

    public boolean isExamEnded() {
        return examEnded;
    }

    public void setExamEnded(boolean examEnded) {
        this.examEnded = examEnded;
    }

    public boolean isExamPaused() {
        return isExamPaused;
    }

    public void setExamPaused(boolean examPaused) {
        isExamPaused = examPaused;
    }
}
