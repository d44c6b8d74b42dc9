/*
 * Collects the network exam's Free Mode settings from two spinners and two check boxes. On
 * opening, the page checks the mode chosen on the selection step and, unless that mode is Free
 * Mode, steps over itself in the direction the user was moving. Its data map carries the current
 * control values under string keys to later steps. The spinner models keep both numbers within
 * range, so validation has nothing to reject.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The Free Mode step of the network exam wizard: questions and time per subject, timed and strict
 * mode. The summary step reads them from this step's data map; the standard modes pass it by.
 */
public class NetworkExamFreeModeSettingsWizardPanel extends WizardPanel {
    /**
     * Questions per subject start at 20 and range from 1 to 200 in steps of 1.
     */
    private final JSpinner questionSpinner = new JSpinner(new SpinnerNumberModel(20, 1, 200, 1));
    /**
     * Minutes per subject start at 30 and range from 1 to 300; the arrows move by 5.
     */
    private final JSpinner timeSpinner = new JSpinner(new SpinnerNumberModel(30, 1, 300, 5));
    /**
     * Timed mode is on by default and strict mode is off.
     */
    private final JCheckBox timedBox = new JCheckBox("Time Exam?", true);
    private final JCheckBox strictBox = new JCheckBox("Enable Strict Mode?");

    public NetworkExamFreeModeSettingsWizardPanel() {
        setLayout(new BorderLayout(0, 20));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(new CommonView.PanelTitle("Network Exam Free Mode Settings"), BorderLayout.NORTH);
        JPanel settings = new JPanel(new GridLayout(0, 2, 5, 5));
        settings.add(Util.boldLabel(new JLabel("Questions per Subject: ")));
        settings.add(questionSpinner);
        settings.add(Util.boldLabel(new JLabel("Time Allowed per Subject (minutes): ")));
        settings.add(timeSpinner);
        settings.add(timedBox);
        settings.add(strictBox);
        JPanel holder = new JPanel(new BorderLayout());
        holder.add(settings, BorderLayout.NORTH);
        add(holder, BorderLayout.CENTER);
    }

    /** Only Free Mode (index 1 of the selection step) has settings of its own. */
    @Override
    public void afterOpen() {
        // String.valueOf lets an Integer 1 and a String "1" both match, while a missing value
        // becomes "null" and counts as another mode. The map of the step named
        // NetworkExamSelection must be present, or the get on it throws.
        if (!"1".equals(String.valueOf(getAllDataMaps().get("NetworkExamSelection").get(NetworkExamSelectionWizardPanel.EXAM_MODE)))) {
            // Going back skips to the previous page and going forward skips to the next, so the
            // user never stops on this page in a standard mode.
            if (getLastMoveDirection() == Util.Direction.LEFT)
                skipToPreviousWizard();
            else
                skipToNextWizard();
        }
    }

    @Override
    public Util.ErrorContext validateFields() {
        // Always passes: the spinner models hold both numbers to their ranges, and the check boxes
        // have no invalid state.
        return new Util.ErrorContext(true, "Validation Successful!");
    }

    @Override
    public Map<String, Object> getDataMap() {
        // A new map on each call, holding the spinners' values as Integers and the boxes' states
        // as Booleans.
        Map<String, Object> map = new HashMap<>();
        map.put("QUESTION_NUMBER", questionSpinner.getValue());
        map.put("EXAM_TIME", timeSpinner.getValue());
        map.put("TIMED_MODE", timedBox.isSelected());
        map.put("ENABLE_STRICT_MODE", strictBox.isSelected());
        return map;
    }

    @Override
    public void onOpen() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public boolean supportsSkipping() {
        return false;
    }

    @Override
    public boolean supportsHelpButton() {
        return false;
    }

    @Override
    public Component getRootView() {
        return this;
    }

    @Override
    public void helpButtonClicked(Window parent) {
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public String getWizardTitle() {
        return "Free Mode Settings";
    }
}
