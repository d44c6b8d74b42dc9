package com.jalbetor.apps.smartlearn;

/**
 * Called once when the wizard's finish button is clicked.
 */
public interface WizardListener {
    //the Dialog object and a WizardModel can be used to retrieve any information needed as it must contain all information retrieved from wizards
    public void finishButtonClicked(NewDefaultDialog dialog,WizardModel model);
}
