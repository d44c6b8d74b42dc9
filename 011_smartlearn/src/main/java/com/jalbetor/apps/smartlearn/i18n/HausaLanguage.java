/*
 * Implements the same Language keys as DefaultLanguage, in the same order and fold groups, but
 * every method returns null. No label yields text from this class, so whatever reads these keys
 * gets null for each one. The class has no fields, so every instance and every call behave the
 * same way.
 */
package com.jalbetor.apps.smartlearn.i18n;

public class HausaLanguage implements Language {

    // <editor-fold defaultstate="collapsed" desc="File Operation Band Fields">
    @Override
    public String FILE_OPERATION_RIBBONTASK_LABEL() {
        // Null here rather than an empty string. Java string concatenation with this value, such
        // as caption + " ", would produce the literal text "null".
        return null;
    }
    
    @Override
    public String NEW_EXAM_TITLE() {
        return null;
    }
    
    @Override
    public String NEW_EXAM_BUTTON_LABEL() {
        return null;
    }

    @Override
    public String SAVE_EXAM_TITLE() {
        return null;
    }
    
    @Override
    public String SAVE_EXAM_BUTTON_LABEL() {
        return null;
    }
    
    @Override
    public String SAVE_AS_EXAM_BUTTON_LABEL() {
        return null;
    }

    @Override
    public String LOAD_EXAM_TITLE() {
        return null;
    }
    
    @Override
    public String LOAD_EXAM_BUTTON_LABEL() {
        return null;
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Exam Band Fields">
    @Override
    public String EXAM_RIBBONTASK_LABEL() {
        // The exam band keys follow, matching DefaultLanguage's order one for one.
        return null;
    }
    
    @Override
    public String OPERATION_BAND_TITLE() {
        return null;
    }
    
    /**
     * Both the question and page variants of each navigation button return null, so neither
     * wording produces text.
     */
    @Override
    public String PREV_QUESTION_BUTTON_LABEL1() {
        return null;
    }

    @Override
    public String PREV_QUESTION_BUTTON_LABEL2() {
        return null;
    }
    
    @Override
    public String GOTO_QUESTION_BUTTON_LABEL1() {
        return null;
    }

    @Override
    public String GOTO_QUESTION_BUTTON_LABEL2() {
        return null;
    }

    @Override
    public String NEXT_QUESTION_BUTTON_LABEL1() {
        return null;
    }

    @Override
    public String NEXT_QUESTION_BUTTON_LABEL2() {
        return null;
    }

    @Override
    public String PAUSE_EXAM_BUTTON_LABEL() {
        return null;
    }
    
    @Override
    public String RESUME_EXAM_BUTTON_LABEL() {
        return null;
    }
    
    @Override
    public String STOP_EXAM_BUTTON_LABEL() {
        return null;
    }
    
    @Override
    public String RESTART_EXAM_BUTTON_LABEL() {
        return null;
    }
    
    @Override
    public String PROGRESS_BAND_LABEL() {
        return null;
    }
    
    @Override
    public String TIME_PROGRESS_LABEL() {
        return null;
    }
    
    @Override
    public String EXAM_PROGRESS_LABEL() {
        return null;
    }
    
    @Override
    public String TIME_LABEL1() {
        return null;
    }
    
    @Override
    public String TIME_LABEL2() {
        return null;
    }
    
    @Override
    public String PROPERTIES_BAND_TITLE() {
        return null;
    }
    
    /**
     * The exam-mode caption and all four mode values return null, just as the filter and
     * question-number keys below do.
     */
    @Override
    public String EXAM_MODE_LABEL() {
        return null;
    }
    
    @Override
    public String EXAM_MODE_VALUE_LABEL1() {
        return null;
    }
    
    @Override
    public String EXAM_MODE_VALUE_LABEL2() {
        return null;
    }
    
    @Override
    public String EXAM_MODE_VALUE_LABEL3() {
        return null;
    }
    
    @Override
    public String EXAM_MODE_VALUE_LABEL4() {
        return null;
    }
    
    @Override
    public String EXAM_FILTER_LABEL() {
        return null;
    }
    
    @Override
    public String EXAM_FILTER_VALUE_LABEL1() {
        return null;
    }
    
    @Override
    public String QUESTION_NUMBER_LABEL() {
        return null;
    }
    
    /**
     * The seven question-number values all return null, including the one that is "Unlimited" in
     * the English set.
     */
    @Override
    public String QUESTION_NUMBER_VALUE_LABEL1() {
        return null;
    }
    
    @Override
    public String QUESTION_NUMBER_VALUE_LABEL2() {
        return null;
    }
    
    @Override
    public String QUESTION_NUMBER_VALUE_LABEL3() {
        return null;
    }
    
    @Override
    public String QUESTION_NUMBER_VALUE_LABEL4() {
        return null;
    }
    
    @Override
    public String QUESTION_NUMBER_VALUE_LABEL5() {
        return null;
    }
    
    @Override
    public String QUESTION_NUMBER_VALUE_LABEL6() {
        return null;
    }
    
    @Override
    public String QUESTION_NUMBER_VALUE_LABEL7() {
        return null;
    }
    
    @Override
    public String LAYOUT_BAND_TITLE() {
        return null;
    }
    
    @Override
    public String WEBVIEW_BUTTON_LABEL() {
        return null;
    }
    
    @Override
    public String PRINTVIEW_BUTTON_LABEL() {
        return null;
    }
    
    @Override
    public String REPORTS_BAND_TITLE() {
        return null;
    }
    
    @Override
    public String REPORTS_BUTTON_LABEL() {
        return null;
    }
    
    @Override
    public String STATISTICS_BUTTON_LABEL() {
        return null;
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Settings Band Fields">
    @Override
    public String SETTINGS_RIBBONTASK_LABEL() {
        return null;
    }
    
    @Override
    public String LANGUAGE_BAND_LABEL() {
        return null;
    }
    
    @Override
    public String THEME_BAND_LABEL() {
        return null;
    }
    
    @Override
    public String QUESTION_SETTINGS_BAND_LABEL() {
        return null;
    }
    
    @Override
    public String VERTICAL_ORIENTATION_BUTTON_LABEL() {
        return null;
    }
    
    @Override
    public String HORIZONTAL_ORIENTATION_BUTTON_LABEL() {
        return null;
    }
    
    @Override
    public String MISCELLANEOUS_WORD_LABEL() {
        return null;
    }
    
    @Override
    public String QUESTIONS_PER_PAGE_LABEL() {
        return null;
    }
    
    /**
     * The questions-per-page values return null too, so a caller that parses them as numbers would
     * be handed null to parse.
     */
    @Override
    public String ONE() {
        return null;
    }
    
    @Override
    public String TWO() {
        return null;
    }
    
    @Override
    public String FOUR() {
        return null;
    }
    
    @Override
    public String EIGHT() {
        return null;
    }
    
    @Override
    public String SIXTEEN() {
        return null;
    }
    
    @Override
    public String THIRTY_TWO() {
        return null;
    }
    
    @Override
    public String FIFTY() {
        return null;
    }
    
    @Override
    public String UNLIMITED() {
        return null;
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Online Activity Fields">
    @Override
    public String OFFLINE_ACTIVITY_BAND_LABEL() {
        return null;
    }
    
    @Override
    public String ONLINE_ACTIVITY_BAND_LABEL() {
        return null;
    }
    
    @Override
    public String ABOUT_BUTTON_LABEL() {
        return null;
    }
    
    @Override
    public String INSTRUCTION_BUTTON_LABEL() {
        return null;
    }
    
    @Override
    public String ACTIVATE_PRODUCT_BUTTON_LABEL() {
        return null;
    }
    
    @Override
    public String CHECK_UPDATES_BUTTON_LABEL() {
        return null;
    }
    
    @Override
    public String VISIT_JALBETOR_BUTTON_LABEL() {
        return null;
    }
    
    @Override
    public String CONTACT_US_BUTTON_LABEL() {
        return null;
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Help Band Fields">
    @Override
    public String HELP_RIBBONTASK_LABEL() {
        // The help ribbon task caption, the last key, also returns null.
        return null;
    }

    // </editor-fold>

}
