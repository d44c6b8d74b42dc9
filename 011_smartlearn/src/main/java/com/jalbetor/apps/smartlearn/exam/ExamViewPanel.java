package com.jalbetor.apps.smartlearn.exam;

import com.jalbetor.apps.smartlearn.ValidatablePanel;

/**
 * This class subclasses the ValidatablePanel and forms the base class for the various
 * panels used in the New Exam wizard. It extends the ValidatablePanel class by providing
 * additional properties that relate to "wizard" data and navigation
 */
abstract class ExamViewPanel extends ValidatablePanel {
    protected NewExamWizardDialog wizardDialog;

    //region Constructors
    public ExamViewPanel(NewExamWizardDialog wizardDialog) {
        this.wizardDialog = wizardDialog;
        // Wizard pages are non-opaque so the dialog's background shows through.
        this.setOpaque(false);
    }
    //endregion

    //region Public Methods
    public abstract String getNext();

    public abstract String getTitle();

    /**
     * Pages pass this key to getPreviousDataMap to fetch the data of the page before them.
     */
    public abstract String getKey();

    /**
     * The title is ignored here; each page supplies its title through getTitle instead.
     */
    @Override
    public void setTitle(String title) {
        // do nothing
    }
    //endregion
}
