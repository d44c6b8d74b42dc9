/*
 * Enumerates the keys under which ribbon commands are registered in RibbonRegistry. Blank lines
 * group them into file and profile actions, exam navigation and control, view and settings
 * toggles, help and product actions, and extra tools.
 */
package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8;

public enum RibbonIds {
    NEW_EXAM,
    NEW_PROFILE,
    SAVE_EXAM,
    SAVE_EXAM_AS,
    LOAD_PROFILE,
    DELETE_PROFILE,

    PREVIOUS_QUESTION,
    GOTO_QUESTION,
    NEXT_QUESTION,
    PAUSE_EXAM,
    RESUME_EXAM,
    STOP_EXAM,
    RESTART_EXAM,

    WEB_VIEW,
    PRINT_VIEW,
    REPORTS,
    STATISTICS,
    VERTICAL_ORIENTATION,
    HORIZONTAL_ORIENTATION,
    CHANGE_ADMIN_PASSWORD,
    ENABLE_GAMES,
    DISABLE_GAMES,

    ABOUT,
    INSTRUCTIONS,
    PURCHASE_ACTIVATION_CODE,
    ACTIVATE_PRODUCT,
    DEACTIVATE_PRODUCT,
    CHECK_UPDATES,
    VISIT_JALBETOR,
    CONTACT_US,

    NETWORK_EXAM,
    PUME_EXAM,
    JAMB_BROCHURE,
    JAMB_SYLLABUS,
    DICTIONARY,
    CHATBOT
}
