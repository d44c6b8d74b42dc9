/*
 * Shows a read-only summary of the network exam setup gathered by earlier wizard steps, just
 * before the exam begins. The constructor builds a title, an instruction text and a grid of bold
 * captions beside value labels inside a scroll pane, and the value labels start out empty. onOpen
 * fills them each time the panel is shown. It reads the exam mode and subject list from the
 * "NetworkExamSelection" data map, and in mode 1 only it also reads timing, strict-mode and
 * question-count settings from the previous step's map. validateFields always reports success
 * because the panel collects no input.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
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

public class NetworkExamSummaryWizardPanel extends WizardPanel {

    private JLabel examModeLabel;
    private JLabel timedExamLabel;
    private JLabel timeAllowedLabel;
    private JLabel questionCountLabel;
    private JLabel strictModeLabel;
    /**
     * Unlike the other captions, noOfQuestLabel and timeLabel are kept as fields because onOpen
     * rewrites their text to match the exam mode.
     */
    private JLabel noOfQuestLabel;
    private JLabel timeLabel;
    /**
     * Vertical column with one label per selected subject, emptied and rebuilt on every onOpen.
     */
    private JPanel subjectListPanel;

    public NetworkExamSummaryWizardPanel() {

        setLayout(new BorderLayout(0, 10));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JPanel topPanel = new JPanel(new BorderLayout(0, 10));
        topPanel.setOpaque(false);
        topPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        topPanel.add(new CommonView.PanelTitle("Exam Summary Sheet"), BorderLayout.NORTH);
        JTextArea ta = Util.fixTextArea(new JTextArea("Please take a little time and examine your exam setup. "
                + "You can go back and make changes if you feel you are not satisfied with the current setup."));

        topPanel.add(ta, BorderLayout.CENTER);

        JPanel centerPanel = new JPanel(new GridBagLayout());
        centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        subjectListPanel = new JPanel();
        subjectListPanel.setOpaque(false);
        subjectListPanel.setLayout(new BoxLayout(subjectListPanel, BoxLayout.Y_AXIS));
        examModeLabel = new JLabel();
        timedExamLabel = new JLabel();
        timeAllowedLabel = new JLabel();
        questionCountLabel = new JLabel();
        strictModeLabel = new JLabel();
        noOfQuestLabel = new JLabel("Number of Questions: ");
        timeLabel = new JLabel("Total Time Allowed: ");

        Util.addToGrid(Util.boldLabel(new JLabel("Exam Mode: ")), 0, 0, 1, 1, 0, 0, centerPanel);
        Util.addToGrid(examModeLabel, 0, 1, 1, 1, 1, 0, centerPanel);

        Util.addToGrid(Util.boldLabel(new JLabel("Is Exam Timed?: ")), 1, 0, 1, 1, 0, 0, centerPanel);
        Util.addToGrid(timedExamLabel, 1, 1, 1, 1, 1, 0, centerPanel);

        Util.addToGrid(Util.boldLabel(timeLabel), 2, 0, 1, 1, 0, 0, centerPanel);
        Util.addToGrid(timeAllowedLabel, 2, 1, 1, 1, 1, 0, centerPanel);

        Util.addToGrid(Util.boldLabel(noOfQuestLabel), 3, 0, 1, 1, 0, 0, centerPanel);
        Util.addToGrid(questionCountLabel, 3, 1, 1, 1, 1, 0, centerPanel);

        Util.addToGrid(Util.boldLabel(new JLabel("Is Strict Mode Enabled?: ")), 4, 0, 1, 1, 0, 0, centerPanel);
        Util.addToGrid(strictModeLabel, 4, 1, 1, 1, 1, 0, centerPanel);

        Util.addToGrid(Util.valignLabelTop(Util.boldLabel(new JLabel("Exam Subjects: "))), 5, 0, 1, 1, 0, 0, centerPanel);
        Util.addToGrid(subjectListPanel, 5, 1, 1, 1, 1, 1, centerPanel);

        Util.addToGrid(new JLabel(""), 6, 0, 2, 1, 1, 1, centerPanel);

        // Making both the scroll pane and its viewport non-opaque lets the panel's own background
        // show behind the grid.
        JScrollPane sp = new JScrollPane(centerPanel);
        sp.setOpaque(false);
        sp.getViewport().setOpaque(false);

        add(topPanel, BorderLayout.NORTH);
        add(sp, BorderLayout.CENTER);

    }

    @Override
    public Util.ErrorContext validateFields() {
        // Nothing on this page can be wrong, so the result is always a successful ErrorContext.
        return new Util.ErrorContext(true, "Validation Successful!");
    }

    @Override
    public void onOpen() {
        // Everything below is recomputed on every open, so changes made after going back to
        // earlier steps are picked up here.
        Map<String, Map<String, Object>> dataMaps = getAllDataMaps();
        Map<String, Object> firstWizard = dataMaps.get("NetworkExamSelection");

        // EXAM_MODE is parsed from its string form, so a missing key or a non-numeric value throws
        // here. Mode 1 is labelled "Free Mode", mode 2 turns strict mode on, and every other value
        // takes the remaining fixed-mode path.
        int examModeIndex = Integer.parseInt(firstWizard.get("EXAM_MODE").toString());
        // This is an unchecked raw cast, so each element must really be a Subject or the loop
        // below throws a ClassCastException.
        ArrayList<Subject> subjects = (ArrayList) firstWizard.get("SELECTED_EXAM_SUBJECTS");
        // Old subject labels are cleared first, so reopening the page does not append duplicates.
        subjectListPanel.removeAll();

        for (Subject s : subjects) {
            // The subject ID is converted to a lace ID string and parsed. Add-on subjects get
            // their parent's short name in parentheses, found by converting the parent lace ID
            // back to a subject ID.
            int laceID = Integer.parseInt(Util.subjectIDToLaceIDConverter(s.getID()));
            JLabel l = new JLabel(Util.transWords(s.toString()) + (Util.isAddonSubject(laceID)
                    ? " (" + Util.subjectIDToShortSubjectNameConverter(
                            Integer.parseInt(Util.laceIDToSubjectIDConverter(Util.getParentSubjectForAddon(laceID))))
                    + ")" : ""));
            l.setOpaque(false);
            l.setHorizontalAlignment(SwingConstants.LEFT);
            l.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
            subjectListPanel.add(l);
        }
        // Children were changed on a container that may already be visible, so layout and painting
        // must be redone explicitly.
        subjectListPanel.revalidate();
        subjectListPanel.repaint();

        // Modes other than 1 use fixed settings: the exam is always timed, the time text comes
        // from getTimeRepresentation(120), and the count is 180 when both registration flags are
        // set, otherwise 10. For example, mode 2 shows strict mode on, while mode 0 or 3 shows it
        // off.
        if (examModeIndex != 1) {
            timedExamLabel.setText("Yes. Exam is timed.");
            timeAllowedLabel.setText(ActionHandler.getTimeRepresentation(120));
            strictModeLabel.setText(examModeIndex == 2 ? "Yes. Strict Mode is on" : "No! Strict Mode is off.");
            questionCountLabel.setText((Util.hasRegisteredSoftware && Util.hasRegisteredForNetwork ? "" + 180 : "" + 10));
            examModeLabel.setText(examModeIndex == 2 ? "Jalbetor Standard Mode" : "JAMB Standard Mode");
            // The captions are reset because the free-mode branch replaces them with per-subject
            // wording. Without this reset, going back and switching modes would leave the stale
            // wording.
            noOfQuestLabel.setText("Number of Questions: ");
            timeLabel.setText("Total Time Allowed: ");
        } else {
            // Free mode takes its settings from the step just before this one. Boolean.valueOf on
            // the string form yields true only for "true", ignoring case.
            Map<String, Object> lastMap = getPreviousDataMap();
            boolean timedMode = Boolean.valueOf(lastMap.get("TIMED_MODE").toString());
            boolean strictMode = Boolean.valueOf(lastMap.get("ENABLE_STRICT_MODE").toString());
            timedExamLabel.setText(timedMode ? "Yes. Exam is timed." : "No! Exam is not timed.");
            // EXAM_TIME is read only when the exam is timed; an untimed exam shows the infinity
            // sign instead.
            timeAllowedLabel.setText(timedMode ? ActionHandler.getTimeRepresentation(Integer.parseInt(lastMap.get("EXAM_TIME").toString())) : "∞");
            strictModeLabel.setText(strictMode ? "Yes. Strict Mode is on" : "No! Strict Mode is off.");
            // Unless both flags are set, the stored QUESTION_NUMBER is ignored and 2 is shown.
            questionCountLabel.setText((Util.hasRegisteredSoftware && Util.hasRegisteredForNetwork ? "" + Integer.parseInt(lastMap.get("QUESTION_NUMBER").toString()) : "" + 2));
            examModeLabel.setText("Free Mode");
            noOfQuestLabel.setText("Questions per Subject: ");
            timeLabel.setText("Time Allowed per Subject: ");
        }

        // The notice is queued with invokeLater so it appears after the current event finishes,
        // and it is shown again on every open while either flag is false.
        if (!Util.hasRegisteredSoftware || !Util.hasRegisteredForNetwork) {
            SwingUtilities.invokeLater(() -> {
                JOptionPane.showMessageDialog(parentDialog, "Sorry, you have not activated for the Network Exam feature. \n"
                        + "The number of questions will be restricted.",
                        "Missing Network Exam Activation",
                        JOptionPane.INFORMATION_MESSAGE);
            });
        }

    }

    /**
     * The panel holds nothing that needs releasing when the wizard leaves it.
     */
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
        // The panel serves as its own root view.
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
        return "Exam Summary";
    }

}
