/*
 * Runs a multi-step wizard inside a modal dialog, with each WizardPanel shown as one named card in
 * a CardLayout. Model property events drive it: "WizardPanelAdded" registers a card,
 * "NextWizard"/"PreviousWizard" switch the card and set the title and buttons, and the Yes/No view
 * events update button state and the status text. Button clicks go through actionPerformed to the
 * controller's fire methods, which in turn cause further property events here. currentWizard must
 * be set by a navigation event before any button click or "NoNextView" event arrives, because
 * those paths call methods on it.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class WizardView extends AbstractViewPanel implements ActionListener
{

    private CardLayout manager;

    private WizardController controller;

    protected NewDefaultDialog dialog;

    private JButton previousButton;

    private JButton nextButton;

    private JButton skipButton;

    private JButton helpButton;

    private JPanel container;

    private WizardPanel currentWizard;

    private String wizardTitle;

    private boolean isOnLastWizard;

    private String finishText;

    private JLabel statusLabel;

    private WizardListener listener;

    public WizardView(WizardController controller, WizardListener listener, Window owner, String title)
    {

        this.controller = controller;

        // A null title becomes empty; an empty wizard title makes the dialog title fall back to
        // the current step's own title on each navigation.
        this.wizardTitle = title == null ? "" : title.trim();

        this.listener = listener;

        // Default label for Next on the last step; it only applies when that step keeps the
        // default "Next>>" text.
        this.finishText = "Finish";

        this.manager = new CardLayout();

        this.dialog = new NewDefaultDialog(owner, this.wizardTitle, true, 800, 550);

        this.buildView();
    }

    private void buildView()
    {

        this.dialog.partition(2);

        this.dialog.setMinimumSize(new Dimension(600, 400));

        // partition1 BEGIN

        this.container = this.dialog.getFirstPartition();

        this.container.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // CardLayout shows exactly one step at a time, chosen by the card name given when the
        // panel was added.
        this.container.setLayout(this.manager);

        // partition1 END

        this.previousButton = new JButton("<<Previous");

        // These labels are placeholders; each navigation event replaces them with the current
        // step's texts.
        this.nextButton = new JButton("Next>>");

        this.skipButton = new JButton("Skip!");

        this.helpButton = CommonView.fixButtonFeel(new JButton(CommonView.helpIcon16));

        this.helpButton.setToolTipText("See Help Document");

        this.previousButton.addActionListener(this);

        this.nextButton.addActionListener(this);

        this.skipButton.addActionListener(this);

        this.helpButton.addActionListener(this);

        this.statusLabel = new JLabel();

        this.statusLabel.setOpaque(false);

        this.statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));

        this.dialog.addRightComponent(this.skipButton);

        this.dialog.addRightComponent(this.nextButton);

        this.dialog.addLeftComponent(this.previousButton);

        this.dialog.addLeftComponent(this.helpButton);

        this.dialog.addLeftComponent(this.statusLabel);

        // Closing the window does nothing by itself, so the confirm prompt below decides; only YES
        // disposes the dialog, while NO and CANCEL keep it open.
        this.dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        this.dialog.addWindowListener(new WindowAdapter()
        {

            @Override
            public void windowClosing(WindowEvent ev)
            {
                try
                {
                    if (JOptionPane.showConfirmDialog(WizardView.this.dialog, "Do you really want to quit this Wizard?", "Quit Wizard?", JOptionPane.YES_NO_CANCEL_OPTION) == JOptionPane.YES_OPTION)
                    {
                        WizardView.this.dialog.dispose();
                    }
                }
                catch (Exception e)
                {
                    // A failure while asking is logged and the dialog stays open.
                    Util.logRecoverableError("Suppressed exception", e);
                }
            }
        });
    }

    /**
     * Takes effect only if set before the "NoNextView" event that relabels the Next button.
     */
    public void setFinishText(String finishText)
    {
        this.finishText = finishText;
    }

    public JDialog getDialog()
    {
        return this.dialog;
    }

    @Override
    public void modelPropertyChange(PropertyChangeEvent evt)
    {
        // The old value is the zero-based step index and the new value the step count, so old 0
        // and new 5 show "1 of 5"; a non-numeric old value makes parseInt throw.
        if (evt.getPropertyName().equals("YesNextView"))
        {
            // Leaving the last step clears the finish mode, so the next Next click advances again
            // instead of finishing.
            this.isOnLastWizard = false;

            this.nextButton.setEnabled(true);

            this.skipButton.setEnabled(true);

            this.statusLabel.setText((Integer.parseInt(evt.getOldValue() + "") + 1) + " of " + evt.getNewValue());
        }
        else if (evt.getPropertyName().equals("YesPreviousView"))
        {
            this.previousButton.setEnabled(true);

            this.statusLabel.setText((Integer.parseInt(evt.getOldValue() + "") + 1) + " of " + evt.getNewValue());
        }
        else if (evt.getPropertyName().equals("NoNextView"))
        {
            this.isOnLastWizard = true;

            this.skipButton.setVisible(false);

            // A step that keeps the default "Next>>" gets finishText, for example "Finish"; a step
            // with its own text keeps it.
            this.nextButton.setText(this.currentWizard.getNextButtonText().equals("Next>>") ? this.finishText : this.currentWizard.getNextButtonText());

            this.statusLabel.setText((Integer.parseInt(evt.getOldValue() + "") + 1) + " of " + evt.getNewValue());
        }
        else if (evt.getPropertyName().equals("NoPreviousView"))
        {
            this.previousButton.setEnabled(false);

            this.statusLabel.setText((Integer.parseInt(evt.getOldValue() + "") + 1) + " of " + evt.getNewValue());
        }
        else if (evt.getPropertyName().equals("WizardPanelAdded"))
        {
            // The new value pairs a card name with its panel; the raw cast is unchecked, so a
            // different payload fails only when its elements are used.
            Util.SimpleMap<String, WizardPanel> context = (Util.SimpleMap) evt.getNewValue();

            // The panel gets the dialog as its parent before its root view is added under the card
            // name.
            context.getSecondElement().setParentDialog(this.dialog);

            this.container.add(context.getSecondElement().getRootView(), context.getFirstElement());
        }
        else if (evt.getPropertyName().equals("NextWizard") || evt.getPropertyName().equals("PreviousWizard"))
        {
            Util.SimpleMap<String, WizardPanel> context = (Util.SimpleMap) evt.getNewValue();

            this.currentWizard = context.getSecondElement();

            // The card name must match one registered through "WizardPanelAdded"; otherwise
            // CardLayout shows nothing new.
            this.manager.show(this.container, context.getFirstElement());

            // With wizard title "Setup" and step title "Account" this gives "Setup - Account";
            // with an empty wizard title it gives "Account"; with a null step title it gives
            // "Setup", or "" if both are absent.
            this.dialog.setTitle(wizardTitle.isEmpty() ? currentWizard.getWizardTitle() == null ? "" : currentWizard.getWizardTitle() : wizardTitle + (currentWizard.getWizardTitle() == null ? "" : " - ") + (currentWizard.getWizardTitle() == null ? "" : currentWizard.getWizardTitle()));

            if (this.currentWizard.supportsSkipping())
            {
                this.skipButton.setVisible(true);
            }
            else
            {
                this.skipButton.setVisible(false);
            }

            if (this.currentWizard.supportsHelpButton())
            {
                this.helpButton.setVisible(true);
            }
            else
            {
                this.helpButton.setVisible(false);
            }

            // The step's own texts replace whatever the previous step, or the finish mode, left on
            // the buttons.
            this.nextButton.setText(currentWizard.getNextButtonText());

            this.previousButton.setText(currentWizard.getPreviousButtonText());
            
            // Runs last, after the card is visible and the buttons match this step.
            this.currentWizard.afterOpen();
        }
    }


    @Override
    public void showView()
    {
        this.dialog.showDialog();
    }


    @Override
    public void actionPerformed(ActionEvent ev)
    {
        if (ev.getSource() == nextButton)
        {
            // A null result silently ignores the click; a failed result shows its message and
            // keeps the user on this step.
            Util.ErrorContext context = this.currentWizard.validateFields();

            if (context == null)
            {
                return;
            }

            if (!context.isSuccessful())
            {
                JOptionPane.showMessageDialog(dialog, context.getMessage(), context.getTitle(), JOptionPane.ERROR_MESSAGE);

                return;
            }

            if (this.isOnLastWizard)
            {
                // Without a listener, Next on the last step does nothing.
                if (this.listener != null)
                {
                    this.controller.fireFinishButtonClicked(this.dialog, this.listener);
                }
            }
            else
            {
                this.controller.fireNextWizardEvent(this.currentWizard);
            }
        }
        else if (ev.getSource() == previousButton)
        {
            this.controller.firePreviousWizardEvent(this.currentWizard);
        }
        else if (ev.getSource() == skipButton)
        {
            // Skip advances without running validation.
            this.controller.fireNextWizardEvent(this.currentWizard);
        }
        else if (ev.getSource() == helpButton)
        {
            // The dialog is passed so the step can own any window it opens.
            this.currentWizard.helpButtonClicked(dialog);
        }
    }
}// end of class WizardView
