/*
 * Builds the Free Mode page of the new-exam wizard. It holds a grid of subject checkboxes,
 * question-count and timing controls, a strict-mode toggle, addon hints and a fixed block of year
 * checkboxes. The constructor lays out three stacked panels and keeps a reference to every input,
 * so validateFields and getDataMap can read them later. validateFields rejects an empty subject
 * set, an unchosen count or a half-chosen time. getDataMap turns the same controls into the map
 * the wizard collects before moving to "ExamSummary".
 */
package com.jalbetor.apps.smartlearn.exam;

import com.jalbetor.apps.smartlearn.ActionHandler;
import com.jalbetor.apps.smartlearn.Base;
import com.jalbetor.apps.smartlearn.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FreeModeView extends ExamViewPanel {
    private JPanel chooseSubjectsPanel;
    /**
     * Kept in step with the checkboxes in chooseSubjectsPanel; each entry carries a ValuePair
     * whose value is the subject ID, which getDataMap copies out for ticked boxes.
     */
    private ArrayList<ActionHandler.MyCheckBox<Integer>> subjectList;
    private JComboBox<String> questionCountCombo;
    private JCheckBox timedModeCheckbox;
    private JCheckBox strictModeCheckBox;

    private JLabel timedLabel;
    private JLabel strictModeLabel;

    private JComboBox<String> timeModeHourCombo;
    private JComboBox<String> timeModeMinuteCombo;

    private JPanel filterPanel;
    private JPanel topPanel;
    private JPanel centerPanel;
    private JPanel bottomPanel;
    /**
     * Year checkboxes in ascending order from 1978 to 2026; getDataMap parses their text back to
     * an int, so each label must stay a plain number.
     */
    private ArrayList<JCheckBox> yearList;

    public FreeModeView(NewExamWizardDialog wizardDialog) {
        super(wizardDialog); //call super(wizard).

        this.parentDialog = wizardDialog; //set parent

        setLayout(new BorderLayout());
        setOpaque(false);

        //The top panel is basically about choosing subjects to be tested.
        topPanel = new JPanel(new BorderLayout());
        topPanel.setOpaque(false);

        JLabel titleLabel = new JLabel("Free Mode Settings");
        titleLabel.setOpaque(false);
        titleLabel.setFont(new Font("Segoe UI Light", Font.PLAIN, 24));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 15, 0));
        topPanel.add(titleLabel, BorderLayout.NORTH);



        subjectList = new ArrayList<>();
        chooseSubjectsPanel = new JPanel(new GridLayout(0, 2, 5, 5));
        chooseSubjectsPanel.setOpaque(false);
        chooseSubjectsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.DARK_GRAY), "Choose Exam Subjects"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        // Base profile laces are added first; a second pass then adds the addon laces of each base
        // lace, so every addon box comes after all base subjects in the two-column grid.
        for (int laceID : Util.loadedProfileLaces)
            addLaceCheck(laceID);

        for (int laceID : Util.loadedProfileLaces) {
            if (Util.hasAddonSubjects(laceID)) {
                int[] addonLaces = Util.getAddonSubjectLaces(laceID);
                for (int addonLace : addonLaces)
                    addLaceCheck(addonLace);
            }
        }


        topPanel.add(chooseSubjectsPanel);

        //The center panel is basically about other details.
        centerPanel = new JPanel(new GridBagLayout());
        centerPanel.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
        centerPanel.setOpaque(false);

        // Index 0 is a prompt entry, which validateFields rejects; every other entry must parse as
        // an integer because getDataMap passes the selected text to Integer.parseInt.
        questionCountCombo = new JComboBox<>(new String[] {"--Choose Count--", "5", "10", "20", "50", "100", "150", "200", "250"});
        questionCountCombo.setOpaque(false);

        timedModeCheckbox = new JCheckBox("Time Exam?");
        timedModeCheckbox.setOpaque(false);
        timedModeCheckbox.setFocusPainted(false);

        timedLabel = new JLabel("Time Allowed: ");
        timedLabel.setOpaque(false);

        // As with the count combo, index 0 of each time combo is a label rather than a value;
        // validateFields treats index 0 as unset, and getDataMap parses the other entries as hours
        // and minutes.
        timeModeHourCombo = new JComboBox<>(new String[] {"Hours", "00", "01", "02"});
        timeModeMinuteCombo = new JComboBox<>(new String[] {"Minutes", "00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55"});

        timeModeHourCombo.setOpaque(false);
        timeModeMinuteCombo.setOpaque(false);

        // The time pickers start hidden and are shown only while timedModeCheckbox is ticked;
        // their selections survive hiding, but validation and getDataMap read them only when the
        // box is ticked.
        timedLabel.setVisible(false);
        timeModeHourCombo.setVisible(false);
        timeModeMinuteCombo.setVisible(false);

        timedModeCheckbox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (timedModeCheckbox.isSelected()) {
                    timedLabel.setVisible(true);
                    timeModeHourCombo.setVisible(true);
                    timeModeMinuteCombo.setVisible(true);
                } else {
                    timedLabel.setVisible(false);
                    timeModeHourCombo.setVisible(false);
                    timeModeMinuteCombo.setVisible(false);
                }
            }
        });

        strictModeLabel = new JLabel("Strict Mode");
        strictModeCheckBox = new JCheckBox("Enable Strict Mode?");
        strictModeCheckBox.setOpaque(false);
        strictModeCheckBox.setFocusPainted(false);

        JLabel warningLabel = new JLabel("<html>Please be aware that this can greatly affect the response of your system.<br/>Use carefully!");
        warningLabel.setIcon(new ImageIcon(Base.class.getResource("files/images/warning24.png")));
        warningLabel.setVerticalAlignment(JLabel.TOP);

        warningLabel.setVisible(false);

        Util.addToGrid(new JLabel("Choose Question Number: "), 0, 0, 1, 1, 0, 0, centerPanel);
        Util.addToGrid(questionCountCombo, 0, 1, 2, 1, 1, 0, centerPanel);
        Util.addToGrid(warningLabel, 1, 0, 3, 1, 1, 0, centerPanel);

        Util.addToGrid(new JLabel("Time Mode: "), 2, 0,1,1, 0, 0, centerPanel);
        Util.addToGrid(timedModeCheckbox, 2, 1, 1, 1, 1, 0, centerPanel);
        Util.addToGrid(new JLabel(""), 2, 2, 1, 1, 1, 0, centerPanel);

        Util.addToGrid(timedLabel, 3, 0, 1, 1, 0, 0, centerPanel);
        Util.addToGrid(timeModeHourCombo, 3, 1, 1, 1, 1, 0, centerPanel);
        Util.addToGrid(timeModeMinuteCombo, 3, 2, 1, 1, 1, 0, centerPanel);

        Util.addToGrid(strictModeLabel, 4, 0, 1, 1, 0, 0, centerPanel);
        Util.addToGrid(strictModeCheckBox, 4, 1, 1, 1, 1, 0, centerPanel);
        Util.addToGrid(new JLabel(""), 4, 2, 1, 1, 1, 0, centerPanel);
        Util.addToGrid(new JLabel(""), 5, 0, 3, 1, 1, 1, centerPanel);

        questionCountCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) { //New item chosen

                }
            }
        });

        bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.setOpaque(false);

        JPanel addonPanel = new JPanel();
        addonPanel.setLayout(new BoxLayout(addonPanel, BoxLayout.PAGE_AXIS));

        addonPanel.setOpaque(false);

        //Add any subject addon hints respectively.
        for (int laceID : Util.loadedProfileLaces) {
            if (Util.hasAddonSubjects(laceID)) {
                int[] addonLaces = Util.getAddonSubjectLaces(laceID);
                for (int addonLace : addonLaces)
                    wizardDialog.addAddonHint(addonLace, addonPanel);
            }
        }

        bottomPanel.add(addonPanel, BorderLayout.SOUTH);

        // Six columns of year boxes: the 49 years from 1978 to 2026 fill eight full rows plus one
        // row holding a single box.
        filterPanel = new JPanel(new GridLayout(0, 6, 5, 5));
        filterPanel.setOpaque(false);
        filterPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.DARK_GRAY), "Exam questions would include the following years."), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        yearList = new ArrayList<>();

        for (int i = 1978; i <= 2026; i++) {
            JCheckBox cb = new JCheckBox(String.valueOf(i));
            cb.setOpaque(false);
            cb.setFocusPainted(false);
            // Each year box starts ticked and disabled, so the user cannot change the year filter
            // on this page and every listed year ends up in selectedYears.
            cb.setSelected(true);
            cb.setEnabled(false);
            yearList.add(cb);
            filterPanel.add(cb);
        }
        bottomPanel.add(filterPanel, BorderLayout.CENTER);

        add(topPanel, BorderLayout.NORTH);
        add(centerPanel, BorderLayout.CENTER);
        add(bottomPanel, BorderLayout.SOUTH);
    }

    /**
     * Adds one subject checkbox for a lace: the lace is converted to a subject ID, whose name
     * becomes the box label and which itself becomes the pair's value; the box goes into both
     * subjectList and the visible grid, so their orders match.
     */
    private void addLaceCheck(int laceID) {
        Util.ValuePair<Integer> pair = new Util.ValuePair<>(Util.subjectIDToSubjectNameConverter(Util.laceIDToSubjectID(laceID)), Util.laceIDToSubjectID(laceID));
        ActionHandler.MyCheckBox<Integer> checkBox = new ActionHandler.MyCheckBox<>(pair.getVisibleName(), pair);
        checkBox.setOpaque(false);
        checkBox.setFocusPainted(false);
        subjectList.add(checkBox);
        chooseSubjectsPanel.add(checkBox);
    }

    @Override
    public Util.ErrorContext validateFields() {
        int subjectSelectionCount = 0;

        for (int i = 0; i < subjectList.size(); i++) {
            if (subjectList.get(i).isSelected())
                subjectSelectionCount++;
        }

        if (subjectSelectionCount == 0)
            return new Util.ErrorContext(false, "Please select at least 1 subject for the exam.", "Invalid subject selection");

        if (questionCountCombo.getSelectedIndex() == 0)
            return new Util.ErrorContext(false, "At this point you need to choose a valid number of questions for this exam", "Invalid number of questions");

        if (timedModeCheckbox.isSelected() && (timeModeHourCombo.getSelectedIndex() == 0 || timeModeMinuteCombo.getSelectedIndex() == 0))
            return new Util.ErrorContext(false, "Please take your time and choose a valid time for this exam.", "Invalid Time");

        int yearSelectionCount = 0;

        for (int i = 0; i < yearList.size(); i++) {
            if (yearList.get(i).isSelected())
                yearSelectionCount++;
        }

        if (yearSelectionCount == 0)
            return new Util.ErrorContext(false, "We are unable to setup an exam scenario with no year chosen.\nPlease select at least 1 year (or probably 2 to be safe) for this exam.", "Invalid year selection");

        // A timed exam of "00" hours and "00" minutes still passes validation; the user is only
        // told it will become 45 minutes, matching the substitution getDataMap makes.
        if (timedModeCheckbox.isSelected() && timeModeHourCombo.getSelectedIndex() == 1 && timeModeMinuteCombo.getSelectedIndex() == 1)
            JOptionPane.showMessageDialog(parentDialog, "The Time you have selected does NOT have a valid range. Time will default to 45 Minutes.");

        return new Util.ErrorContext(true, "Validation was successful!");
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public String getNext() {
        // Free Mode always goes on to the summary page, whatever was chosen.
        return "ExamSummary";
    }

    @Override
    public String getTitle() {
        return "Free Mode Settings";
    }

    @Override
    public String getKey() {
        return "Free";
    }

    @Override
    public Map<String, Object> getDataMap() {
        // Starts from the map the wizard returns for this page's key and overwrites its entries,
        // so values from an earlier visit are replaced by the current control state.
        Map<String, Object> dataMap = wizardDialog.getPreviousDataMap(getKey());

        List<Util.ValuePair<Integer>> selectedSubjects = new ArrayList<>();

        for (int i = 0; i < subjectList.size(); i++) {
            if (subjectList.get(i).isSelected())
                selectedSubjects.add(subjectList.get(i).getValuePair());
        }

        List<Integer> selectedYears = new ArrayList<>();
        for (int i = 0; i < yearList.size(); i++) {
            if (yearList.get(i).isSelected())
                selectedYears.add(Integer.parseInt(yearList.get(i).getText()));
        }

        // Minutes allowed; stays 0 when timed mode is off.
        int timeAllowed = 00;

        if (timedModeCheckbox.isSelected()) {
            if ((timeModeHourCombo.getSelectedIndex() == 1) && timeModeMinuteCombo.getSelectedIndex() == 1) //00
                timeAllowed = 45;
            else {
                // Converts the chosen hour and minute text to total minutes, e.g. "01" and "30"
                // give 1 * 60 + 30 = 90, and "02" and "55" give 175, the largest possible.
                timeAllowed = Integer.parseInt(timeModeHourCombo.getSelectedItem().toString()) * 60 + Integer.parseInt(timeModeMinuteCombo.getSelectedItem().toString());
            }
        }

        dataMap.put("selectedSubjects", selectedSubjects);
        dataMap.put("selectedYears", selectedYears);
        dataMap.put("strictMode", strictModeCheckBox.isSelected());
        dataMap.put("timedMode", timedModeCheckbox.isSelected());
        dataMap.put("timeAllowed", timeAllowed);
        // Free Mode picks no topics and applies no filter, so these keys hold an empty map and
        // "none".
        dataMap.put("selectedTopics", new LinkedHashMap<Integer, List<Integer>>());
        dataMap.put("examFilter", "none");
        // The chosen count is used only when Util.hasRegisteredSoftware is true; otherwise every
        // exam gets 10 questions, whatever the combo shows.
        dataMap.put("questionCount", (Util.hasRegisteredSoftware)? Integer.parseInt(questionCountCombo.getSelectedItem().toString()) : 10);

        return dataMap;
    }

    @Override
    public Dimension getPreferredSize() {
        // Width follows the parent's current width less a 50-pixel margin, while the height is
        // left to the layout.
        return new Dimension(getParent().getWidth() - 50, super.getPreferredSize().height);
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(getParent().getWidth() - 50, super.getMaximumSize().height);
    }
}
