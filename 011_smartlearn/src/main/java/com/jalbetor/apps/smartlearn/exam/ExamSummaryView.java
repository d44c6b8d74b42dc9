/*
 * Shows the final, read-only summary page of the new-exam wizard. The constructor builds a fixed
 * title and instructions, plus an empty scrollable grid. onOpen then fills that grid from the data
 * map the wizard returns for this view's key: exam mode, timing, question count, strict mode,
 * subjects and optional focus topics. The view adds no data of its own, so getDataMap passes the
 * previous step's map on unchanged, and validation always passes.
 */
package com.jalbetor.apps.smartlearn.exam;

import com.jalbetor.apps.smartlearn.ActionHandler;
import com.jalbetor.apps.smartlearn.Util;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

class ExamSummaryView extends ExamViewPanel {
    /**
     * Grid that onOpen fills with label/value rows; it sits inside the scroll pane so long subject
     * or topic lists can scroll.
     */
    private JPanel centerPanel;

    public ExamSummaryView(NewExamWizardDialog wizardDialog) {
        super(wizardDialog);
        // The wizard is also kept as the parent component for the demo-mode notice shown in
        // onOpen.
        this.parentDialog = wizardDialog;

        setLayout(new BorderLayout());

        setOpaque(false);

        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.setOpaque(false);
        topPanel.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));
        JLabel titleLabel = new JLabel("Exam Summary Sheet");

        titleLabel.setOpaque(false);
        titleLabel.setFont(new Font("Segoe UI Light", Font.PLAIN, 24));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 15, 0));
        topPanel.add(titleLabel, BorderLayout.NORTH);

        JTextArea textArea = ActionHandler.fixTextArea(new JTextArea("Please take a little time and examine your exam setup. You can go back and make changes if you feel you are not satisfied with the current setup."));
        topPanel.add(textArea, BorderLayout.CENTER);

        centerPanel = new JPanel(new GridBagLayout());
        centerPanel.setOpaque(false);
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        // The scroll pane and its viewport are made non-opaque along with centerPanel, so the page
        // background shows through.
        JScrollPane sp = new JScrollPane(centerPanel);
        sp.setOpaque(false);
        sp.getViewport().setOpaque(false);

        add(topPanel, BorderLayout.NORTH);
        add(sp, BorderLayout.CENTER);
    }

    @Override
    public Util.ErrorContext validateFields() {
        // The summary has no input fields, so validation always reports success.
        return new Util.ErrorContext(true, "Validation Successful!");
    }

    @Override
    public void onOpen() {
        // Every value is read from the map the wizard holds for the key "ExamSummary"; the casts
        // below are unchecked and assume the earlier steps stored these types.
        Map<String, Object> dataMap = wizardDialog.getPreviousDataMap(this.getKey());

        // selectedSubjects and selectedYears must be present, since size() is called on them
        // directly; only selectedTopics is allowed to be null or empty.
        List<Util.ValuePair<Integer>> selectedSubjects = (List<Util.ValuePair<Integer>>)dataMap.get("selectedSubjects");

        JPanel subjectListPanel = new JPanel();
        subjectListPanel.setOpaque(false);
        subjectListPanel.setLayout(new BoxLayout(subjectListPanel, BoxLayout.Y_AXIS));
        for (int i = 0; i < selectedSubjects.size(); i++) {
            JLabel label = new JLabel(Util.transWords(selectedSubjects.get(i).getVisibleName()));
            label.setOpaque(false);
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
            subjectListPanel.add(label);
        }

        List<Integer> selectedYears = (List<Integer>)dataMap.get("selectedYears");
        Map<Integer, ArrayList<String>> selectedTopics = (Map<Integer, ArrayList<String>>) dataMap.get("selectedTopics");

        JPanel yearListPanel = new JPanel();
        yearListPanel.setOpaque(false);
        yearListPanel.setLayout(new GridLayout(0,5,5,5));

        for (int i = 0; i < selectedYears.size(); i++) {
            JLabel label = new JLabel(Util.transWords(String.valueOf(selectedYears.get(i))));
            label.setOpaque(false);
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
            yearListPanel.add(label);
        }

        // Each value goes through toString() before parsing, so it may be stored as an
        // Integer/Boolean or as a String; a missing key throws a NullPointerException here.
        int examModeIndex = Integer.parseInt(dataMap.get("examModeIndex").toString());
        boolean timedMode = Boolean.parseBoolean(dataMap.get("timedMode").toString());
        int timeAllowed = Integer.parseInt(dataMap.get("timeAllowed").toString());
        boolean strictMode = Boolean.parseBoolean(dataMap.get("strictMode").toString());
        int questionCount = Integer.parseInt(dataMap.get("questionCount").toString());

        // row starts at -1 and is pre-incremented, so the first label/value pair lands on row 0
        // and each pair shares one row.
        int row = -1;
        Util.addToGrid(ActionHandler.boldLabel(new JLabel("Exam Mode: ")), ++row, 0, 1, 1, 0, 0, centerPanel);
        // examModeIndex must be a valid index into NewExamWizardDialog.EXAM_MODES, or this throws.
        Util.addToGrid(new JLabel(Util.transWords(NewExamWizardDialog.EXAM_MODES[examModeIndex])), row, 1, 1, 1, 1, 0, centerPanel);

        Util.addToGrid(ActionHandler.boldLabel(new JLabel("Is Exam Timed?: ")),++row, 0, 1, 1, 0, 0, centerPanel);
        Util.addToGrid(new JLabel(timedMode ? "Yes. Exam is timed." : "No! Exam is not timed."), row, 1, 1, 1, 1, 0, centerPanel);

        Util.addToGrid(ActionHandler.boldLabel(new JLabel("Time Allowed: ")),++row, 0, 1, 1, 0, 0, centerPanel);
        // The time is formatted only when the exam is timed; otherwise the value is shown as "∞",
        // whatever timeAllowed holds.
        Util.addToGrid(new JLabel(timedMode ? ActionHandler.getTimeRepresentation(timeAllowed) : "∞"), row, 1, 1, 1, 1, 0, centerPanel);

        Util.addToGrid(ActionHandler.boldLabel(new JLabel("Number of Questions: ")),++row, 0, 1, 1, 0, 0, centerPanel);
        // A count of 0 means no limit: 0 shows "Unlimited", while 25 shows "25", each passed
        // through transWords.
        Util.addToGrid(new JLabel(Util.transWords(questionCount == 0 ? "Unlimited" : String.valueOf(questionCount))), row, 1, 1, 1, 1, 0, centerPanel);

        Util.addToGrid(ActionHandler.boldLabel(new JLabel("Is Strict Mode Enabled?: ")),++row, 0, 1, 1, 0, 0, centerPanel);
        Util.addToGrid(new JLabel(strictMode ? "Yes. Strict Mode is on" : "No! Strict Mode is off."), row, 1, 1, 1, 1, 0, centerPanel);

        // The heading is pluralised from the list size: 1 subject gives "Exam Subject: ", and 3
        // give "Exam Subjects: ".
        Util.addToGrid(ActionHandler.valignLabelTop(ActionHandler.boldLabel(new JLabel("Exam Subject" + (selectedSubjects.size() == 1 ? ": " : "s: ")))), ++row, 0, 1, 1, 0, 0, centerPanel);
        Util.addToGrid(subjectListPanel, row, 1, 1, 1, 1, 1, centerPanel);

        if (selectedTopics != null && !selectedTopics.isEmpty()) {
            JPanel topicListPanel = new JPanel();
            topicListPanel.setOpaque(false);
            topicListPanel.setLayout(new BoxLayout(topicListPanel, BoxLayout.Y_AXIS));
            // The map goes from subject ID to topic names; each topic gets its own line in the
            // form "subject - topic".
            for (Map.Entry<Integer, ArrayList<String>> entry: selectedTopics.entrySet()) {
                String subjectName = Util.subjectIDToSubjectNameConverter(entry.getKey());
                for (String topic: entry.getValue()) {
                    JLabel topicLabel = new JLabel(Util.transWords(subjectName) + " - " + Util.transWords(topic));
                    topicLabel.setOpaque(false);
                    topicLabel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
                    topicListPanel.add(topicLabel);
                }
            }

            Util.addToGrid(ActionHandler.valignLabelTop(ActionHandler.boldLabel(new JLabel("Focus Topics: "))), ++row, 0, 1, 1, 0, 0, centerPanel);
            Util.addToGrid(topicListPanel, row, 1, 1, 1, 1, 1, centerPanel);

            // A blank label is added as the last row in both branches, after the topics row or
            // straight after the subjects row.
            Util.addToGrid(new JLabel(""), ++row,0,2,1,1,1, centerPanel);
        } else {
            Util.addToGrid(new JLabel(""), ++row,0,2,1,1,1, centerPanel);
        }

        if(!Util.hasRegisteredSoftware) {
            // invokeLater defers the demo-mode notice until the current event has been handled, so
            // onOpen returns before the modal dialog appears.
            SwingUtilities.invokeLater(() ->  {
                JOptionPane.showMessageDialog(parentDialog, "Please NOTE that the exam questions have been limited to a maximum of 10 questions in the demo mode.\n" +
                        "Please activate your copy of the application for unrestricted access.\n\n" +
                        "for activations, please visit http://activation.example.");
            });
        }
    }

    @Override
    public void onClose() {

    }

    @Override
    public String getNext() {
        // This view supplies no next page key.
        return null;
    }

    @Override
    public Map<String, Object> getDataMap() {
        // Returns the previous step's map as it is, so the collected exam settings are passed on
        // unchanged.
        return wizardDialog.getPreviousDataMap(this.getKey());
    }

    @Override
    public String getTitle() {
        return "Exam Summary Sheet";
    }

    @Override
    public String getKey() {
        // This key is the one onOpen and getDataMap pass to getPreviousDataMap.
        return "ExamSummary";
    }
}
