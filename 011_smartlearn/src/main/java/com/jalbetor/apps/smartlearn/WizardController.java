/*
 * Drives wizard navigation from the controller side. The fire methods post next and previous
 * requests as model properties that carry the page being left. The EVENT_ constants name both
 * those requests and the notifications WizardModel sends back. fireFinishButtonClicked passes the
 * listener the first registered model, cast to WizardModel.
 */
package com.jalbetor.apps.smartlearn;

public class WizardController extends AbstractController {
    public static final String EVENT_NO_NEXT_VIEW="NoNextView";
    public static final String EVENT_NO_PREVIOUS_VIEW="NoPreviousView";
    public static final String EVENT_HAS_NEXT_VIEW="YesNextView";
    public static final String EVENT_HAS_PREVIOUS_VIEW="YesPreviousView";
    public static final String EVENT_WIZARD_PANEL_ADDED="WizardPanelAdded";
    public static final String EVENT_NEXT_WIZARD="NextWizard";
    public static final String EVENT_PREVIOUS_WIZARD="PreviousWizard";
    
    public void fireNextWizardEvent(WizardPanel currentWizard){setModelProperty(EVENT_NEXT_WIZARD,currentWizard);}
            
    public void firePreviousWizardEvent(WizardPanel currentWizard){setModelProperty(EVENT_PREVIOUS_WIZARD,currentWizard);}            
    
    public void fireFinishButtonClicked(NewDefaultDialog dialog,WizardListener listener)
    {
        // Assumes the first model registered with this controller is a WizardModel.
        listener.finishButtonClicked(dialog,(WizardModel)getModels().get(0));
    }
}
