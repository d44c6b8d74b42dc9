package com.jalbetor.apps.smartlearn.i18n;

/**
 * The Yoruba interface. Its texts are not translated yet, so it shows the English ones.
 */
public class YorubaLanguage extends DefaultLanguage {
}
