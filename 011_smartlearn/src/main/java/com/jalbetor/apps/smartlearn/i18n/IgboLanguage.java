package com.jalbetor.apps.smartlearn.i18n;

/**
 * The Igbo interface. Its texts are not translated yet, so it shows the English ones.
 */
public class IgboLanguage extends DefaultLanguage {
}
