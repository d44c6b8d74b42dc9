package com.jalbetor.apps.smartlearn;

import java.awt.Component;
import java.awt.Window;
import java.util.Map;

/**
 * One step of a wizard. setWizardModel must be called before any data, skip or direction method,
 * since each one reads wizardModel and would otherwise throw a NullPointerException.
 */
public abstract class WizardPanel extends ValidatablePanel
{

    private WizardModel wizardModel;

    public void setWizardModel(WizardModel wizardModel)
    {
        this.wizardModel = wizardModel;
    }

    /**
     * this will inform you about the data that was added through previous WizardPanels.
     *
     * @return a dataMap for the previous WizardPanel.
     *
     * @see java.util.Map
     */
    public Map<String, Object> getPreviousDataMap()
    {
        return wizardModel.getPreviousDataMap(this);
    }

    /**
     * This will return all the data maps till now.
     *
     * @return  all data maps map
     */
    public Map<String, Map<String, Object>> getAllDataMaps()
    {
        return wizardModel.getAllDataMaps();
    }

    public abstract boolean supportsSkipping();

    public abstract boolean supportsHelpButton();

    /**
     * This is the text for previous button in the wizard.
     *
     * By default, this is {@code "<<Previous"}
     *
     * @return "&lt;&lt;Previous"
     */
    public String getPreviousButtonText()
    {
        return "<<Previous";
    }

    /**
     * This is the text for next button in the wizard.
     *
     * By default, this is {@code "Next>>"}
     *
     * @return "Next&gt;&gt;"
     */
    public String getNextButtonText()
    {
        // WizardView treats exactly this text as not overridden: on the last step it shows its
        // finish text instead. Any other returned text is shown on the last step as it is.
        return "Next>>";
    }

    /**
     * You don't have to override this, this is basically, the contents of the title in case of no title specified, or
     * the next section after the wizard dialog's title in case title is specified.
     *
     * @return the title of this wizard step
     */
    public String getWizardTitle()
    {
        // WizardView shows this after the dialog title, joined with " - ", or on its own when the
        // dialog title is empty.
        return "Wizard";
    }

    public abstract Component getRootView();

    public abstract void helpButtonClicked(Window window);

    /**
     * Call this if you wish to go to the previous Wizard from this WizardView.
     */
    public void skipToPreviousWizard()
    {
        // The property name must match one that the model handles. WizardView moves between cards
        // only on "PreviousWizard" and "NextWizard".
        wizardModel.setPropertyValue("PreviousWizard", this);
    }

    /**
     * Call this if you wish to go to the next Wizard from this WizardView.
     */
    public void skipToNextWizard()
    {
        wizardModel.setPropertyValue("NextWizard", this);
    }

    public Util.Direction getLastMoveDirection()
    {
        return wizardModel.getLastMoveDirection();
    }

    /**
     * Performs some tasks after it is opened.
     */
    public void afterOpen() 
    {
        
    }

}
