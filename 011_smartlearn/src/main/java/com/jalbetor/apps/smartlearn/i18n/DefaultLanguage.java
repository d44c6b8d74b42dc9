/*
 * Supplies the English text for every Language label, one method per ribbon task, band title,
 * button or value label. Each method takes no input and returns a constant string, and the class
 * holds no fields, so every call on any instance gives the same result. The fold markers group the
 * labels as file operation, exam, settings, online activity and help.
 */
package com.jalbetor.apps.smartlearn.i18n;

public class DefaultLanguage implements Language {

    // <editor-fold defaultstate="collapsed" desc="File Operation Band Fields">
    @Override
    public String FILE_OPERATION_RIBBONTASK_LABEL() {
        // Ribbon task caption. The short band titles that follow ("New", "Save", "Load") head
        // their bands, while the *_BUTTON_LABEL methods give the fuller text shown on the buttons.
        return "File operation";
    }
    
    @Override
    public String NEW_EXAM_TITLE() {
        return "New";
    }
    
    @Override
    public String NEW_EXAM_BUTTON_LABEL() {
        return "New Exam";
    }

    @Override
    public String SAVE_EXAM_TITLE() {
        return "Save";
    }
    
    @Override
    public String SAVE_EXAM_BUTTON_LABEL() {
        return "Save Exam";
    }
    
    /**
     * Returned exactly as written, including the two trailing dots.
     */
    @Override
    public String SAVE_AS_EXAM_BUTTON_LABEL() {
        return "Save Exam as..";
    }

    @Override
    public String LOAD_EXAM_TITLE() {
        return "Load";
    }
    
    @Override
    public String LOAD_EXAM_BUTTON_LABEL() {
        return "Load Exam";
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Exam Band Fields">
    @Override
    public String EXAM_RIBBONTASK_LABEL() {
        return "Exam";
    }
    
    @Override
    public String OPERATION_BAND_TITLE() {
        return "Operation";
    }
    
    /**
     * The LABEL1 and LABEL2 variants of the previous, go-to and next buttons differ only in
     * wording: per question versus per page. The caller decides which one applies.
     */
    @Override
    public String PREV_QUESTION_BUTTON_LABEL1() {
        return "Previous Question";
    }

    @Override
    public String PREV_QUESTION_BUTTON_LABEL2() {
        return "Previous Page";
    }
    
    @Override
    public String GOTO_QUESTION_BUTTON_LABEL1() {
        return "Go to Question";
    }

    @Override
    public String GOTO_QUESTION_BUTTON_LABEL2() {
        return "Go to Page";
    }

    @Override
    public String NEXT_QUESTION_BUTTON_LABEL1() {
        return "Next Question";
    }

    @Override
    public String NEXT_QUESTION_BUTTON_LABEL2() {
        return "Next Page";
    }

    /**
     * Pause, resume, stop and restart each have their own label, so a caller can swap pause for
     * resume without any shared text.
     */
    @Override
    public String PAUSE_EXAM_BUTTON_LABEL() {
        return "Pause Exam";
    }
    
    @Override
    public String RESUME_EXAM_BUTTON_LABEL() {
        return "Resume Exam";
    }
    
    @Override
    public String STOP_EXAM_BUTTON_LABEL() {
        return "Stop Exam";
    }
    
    @Override
    public String RESTART_EXAM_BUTTON_LABEL() {
        return "Restart Exam";
    }
    
    @Override
    public String PROGRESS_BAND_LABEL() {
        return "Progress";
    }
    
    @Override
    public String TIME_PROGRESS_LABEL() {
        return "Time Progress";
    }
    
    @Override
    public String EXAM_PROGRESS_LABEL() {
        return "Exam Progress";
    }
    
    /**
     * TIME_LABEL1 names remaining time and TIME_LABEL2 names elapsed time, matching the two ways a
     * time display can count.
     */
    @Override
    public String TIME_LABEL1() {
        return "Time Left";
    }
    
    @Override
    public String TIME_LABEL2() {
        return "Time Gone";
    }
    
    @Override
    public String PROPERTIES_BAND_TITLE() {
        return "Properties";
    }
    
    @Override
    public String EXAM_MODE_LABEL() {
        return "Exam Mode";
    }
    
    /**
     * The four exam-mode values, numbered from 1: "None", "By Lace", "By Scheme" and "By Class".
     */
    @Override
    public String EXAM_MODE_VALUE_LABEL1() {
        return "None";
    }
    
    @Override
    public String EXAM_MODE_VALUE_LABEL2() {
        return "By Lace";
    }
    
    @Override
    public String EXAM_MODE_VALUE_LABEL3() {
        return "By Scheme";
    }
    
    @Override
    public String EXAM_MODE_VALUE_LABEL4() {
        return "By Class";
    }
    
    @Override
    public String EXAM_FILTER_LABEL() {
        return "Exam Filter";
    }
    
    /**
     * The only filter value label defined: "None".
     */
    @Override
    public String EXAM_FILTER_VALUE_LABEL1() {
        return "None";
    }
    
    @Override
    public String QUESTION_NUMBER_LABEL() {
        return "Question Number";
    }
    
    /**
     * Question-number choices, numbered from 1 and rising: "0", "5", "20", "50", "100", "250",
     * then the word "Unlimited" as the seventh.
     */
    @Override
    public String QUESTION_NUMBER_VALUE_LABEL1() {
        return "0";
    }
    
    @Override
    public String QUESTION_NUMBER_VALUE_LABEL2() {
        return "5";
    }
    
    @Override
    public String QUESTION_NUMBER_VALUE_LABEL3() {
        return "20";
    }
    
    @Override
    public String QUESTION_NUMBER_VALUE_LABEL4() {
        return "50";
    }
    
    @Override
    public String QUESTION_NUMBER_VALUE_LABEL5() {
        return "100";
    }
    
    @Override
    public String QUESTION_NUMBER_VALUE_LABEL6() {
        return "250";
    }
    
    @Override
    public String QUESTION_NUMBER_VALUE_LABEL7() {
        return "Unlimited";
    }
    
    @Override
    public String LAYOUT_BAND_TITLE() {
        return "Layout";
    }
    
    @Override
    public String WEBVIEW_BUTTON_LABEL() {
        return "Web View";
    }
    
    @Override
    public String PRINTVIEW_BUTTON_LABEL() {
        return "Print View";
    }
    
    @Override
    public String REPORTS_BAND_TITLE() {
        return "Reports";
    }
    
    @Override
    public String REPORTS_BUTTON_LABEL() {
        return "Exam Reports";
    }
    
    @Override
    public String STATISTICS_BUTTON_LABEL() {
        return "Performance Charts";
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Settings Band Fields">
    @Override
    public String SETTINGS_RIBBONTASK_LABEL() {
        return "Settings";
    }
    
    @Override
    public String LANGUAGE_BAND_LABEL() {
        return "Language";
    }
    
    @Override
    public String THEME_BAND_LABEL() {
        return "Theme";
    }
    
    @Override
    public String QUESTION_SETTINGS_BAND_LABEL() {
        return "Question Settings";
    }
    
    @Override
    public String VERTICAL_ORIENTATION_BUTTON_LABEL() {
        return "Vertical Orientation";
    }
    
    @Override
    public String HORIZONTAL_ORIENTATION_BUTTON_LABEL() {
        return "Horizontal Orientation";
    }
    
    @Override
    public String MISCELLANEOUS_WORD_LABEL() {
        return "Miscellaneous";
    }
    
    @Override
    public String QUESTIONS_PER_PAGE_LABEL() {
        return "Questions Per Page";
    }
    
    /**
     * Questions-per-page choices returned as text. They double from 1 to 32 and then jump to 50,
     * so a caller needing a number must parse the string.
     */
    @Override
    public String ONE() {
        return "1";
    }
    
    @Override
    public String TWO() {
        return "2";
    }
    
    @Override
    public String FOUR() {
        return "4";
    }
    
    @Override
    public String EIGHT() {
        return "8";
    }
    
    @Override
    public String SIXTEEN() {
        return "16";
    }
    
    @Override
    public String THIRTY_TWO() {
        return "32";
    }
    
    @Override
    public String FIFTY() {
        return "50";
    }
    
    /**
     * Same text as QUESTION_NUMBER_VALUE_LABEL7 but a separate key, so a translation can word the
     * two differently.
     */
    @Override
    public String UNLIMITED() {
        return "Unlimited";
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Online Activity Fields">
    @Override
    public String OFFLINE_ACTIVITY_BAND_LABEL() {
        // Offline and online activity are separate band labels. The about, instruction,
        // activation, update, visit and contact buttons follow them.
        return "Offline Activity";
    }
    
    @Override
    public String ONLINE_ACTIVITY_BAND_LABEL() {
        return "Online Activity";
    }
    
    @Override
    public String ABOUT_BUTTON_LABEL() {
        return "About";
    }
    
    @Override
    public String INSTRUCTION_BUTTON_LABEL() {
        return "Instruction";
    }
    
    @Override
    public String ACTIVATE_PRODUCT_BUTTON_LABEL() {
        return "Activate Product";
    }
    
    @Override
    public String CHECK_UPDATES_BUTTON_LABEL() {
        return "Check Updates";
    }
    
    @Override
    public String VISIT_JALBETOR_BUTTON_LABEL() {
        return "Visit Jalbetor";
    }
    
    @Override
    public String CONTACT_US_BUTTON_LABEL() {
        return "Contact us";
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Help Band Fields">
    @Override
    public String HELP_RIBBONTASK_LABEL() {
        // The help ribbon task has this one caption as its only entry.
        return "Help";
    }

    // </editor-fold>

}
