/*
 * Holds a question's settings. The instance initializer sets the defaults before the constructor
 * body runs: no partial scoring, no case study, the label "Case Study" and a value of 1.
 */
package com.jalbetor.apps.smartexaminer.manager.grading;

public final class QuestionSettings extends SettingsBase {
    private boolean partialScoring;
    // Labels of the question settings
    private final String[] settingLabels = {
        "Question Section",
        
        "Partial Scoring",
        "Add Case Study/Passage",
        "Case Study Label",
        "Question Score/Value"
    };

    //Initializer - default setting values
    {
        this.partialScoring = false;

        this.addCaseStudy = false;
        this.caseStudyLabel = "Case Study";
        this.questionValue = 1;
    }

    public QuestionSettings() {
    	
    }
}
