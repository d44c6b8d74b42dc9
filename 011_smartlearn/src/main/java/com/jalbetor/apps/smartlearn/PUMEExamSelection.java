/*
 * Builds the PUME setup step from the subjects table of the PUME SQLite database: one check box
 * per subject, spinners for the question count and the minutes, and a timed check box. The boxes
 * and the PUMESubject list are filled in the same order, so index i of one matches index i of the
 * other, and getDataMap relies on that. Validation passes only when at least one subject is
 * selected, and getDataMap then passes the selected subjects and settings on under the public key
 * constants.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The PUME wizard step: the subjects of the PUME database, the number of questions, the time
 * and whether the exam is timed. PUMEStarter reads them under the keys below.
 */
public class PUMEExamSelection extends WizardPanel {
    public static final String SELECTED_EXAM_SUBJECTS = "SELECTED_EXAM_SUBJECTS", QUESTION_NUMBER = "QUESTION_NUMBER",
            EXAM_TIME = "EXAM_TIME", TIMED_MODE = "TIMED_MODE";

    private final List<JCheckBox> boxes = new ArrayList<>();
    private final List<PUMESubject> subjects = new ArrayList<>();
    private final JSpinner questionSpinner = new JSpinner(new SpinnerNumberModel(20, 1, 200, 1));
    private final JSpinner timeSpinner = new JSpinner(new SpinnerNumberModel(30, 1, 300, 5));
    private final JCheckBox timedBox = new JCheckBox("Timed exam", true);

    public PUMEExamSelection() {
        setLayout(new BorderLayout(0, 10));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JPanel subjectPanel = new JPanel(new GridLayout(0, 2));
        // Table and column names go through Util.switchTableName and Util.switchColumnName and are
        // aliased to id and subject, so the row keys below stay fixed; rows come back in id order.
        Query q = new Query("SELECT `" + Util.switchColumnName("subjects", "id") + "` AS id, `" + Util.switchColumnName("subjects", "subject")
                + "` AS subject FROM `" + Util.switchTableName("subjects") + "` ORDER BY id", Util.PUMESQLitePath);
        try {
            for (Map<String, Object> row : q.process()) {
                // The id is parsed from its text form, so both a numeric and a text column work;
                // the stored name goes through Util.decrypt before it is shown.
                PUMESubject subject = new PUMESubject(Integer.parseInt(row.get("id").toString()), Util.decrypt(row.get("subject").toString()));
                JCheckBox box = new JCheckBox(subject.getSubjectName());
                // Added to subjects and boxes together, which keeps the two lists aligned by
                // index.
                subjects.add(subject);
                boxes.add(box);
                subjectPanel.add(box);
            }
        } catch (Exception e) {
            // Rows read before a failure stay on the page; if none were read, no box exists and
            // validation always fails.
            Util.showDatabaseError(e);
        } finally {
            // The connection is closed whether or not the query succeeded.
            q.disconnect();
        }
        JPanel top = new JPanel(new BorderLayout());
        top.add(Util.boldLabel(new JLabel("Subjects:")), BorderLayout.NORTH);
        top.add(subjectPanel, BorderLayout.CENTER);
        JPanel holder = new JPanel(new BorderLayout());
        holder.add(top, BorderLayout.NORTH);
        // The subject list scrolls when it is long, while the settings below stay in place.
        add(new JScrollPane(holder), BorderLayout.CENTER);
        JPanel settings = new JPanel(new GridLayout(0, 2, 5, 5));
        settings.add(Util.boldLabel(new JLabel("Questions per subject: ")));
        settings.add(questionSpinner);
        settings.add(Util.boldLabel(new JLabel("Time allowed (minutes): ")));
        settings.add(timeSpinner);
        settings.add(timedBox);
        add(settings, BorderLayout.SOUTH);
    }

    @Override
    public Util.ErrorContext validateFields() {
        // Returns success at the first selected box; with none selected, or with no subjects
        // loaded, the error below is returned.
        for (JCheckBox box : boxes)
            if (box.isSelected())
                return new Util.ErrorContext(true, "Validation Successful!");
        return new Util.ErrorContext(false, "Select at least one subject.", "No subject selected");
    }

    @Override
    public Map<String, Object> getDataMap() {
        Map<String, Object> map = new HashMap<>();
        // Selected subjects keep the query order, so checking boxes 0 and 2 gives the first and
        // third subjects.
        ArrayList<PUMESubject> selected = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++)
            if (boxes.get(i).isSelected())
                selected.add(subjects.get(i));
        map.put(SELECTED_EXAM_SUBJECTS, selected);
        // Both spinner models are built from ints, so their values are Integers and the casts
        // hold.
        map.put(QUESTION_NUMBER, (Integer) questionSpinner.getValue());
        map.put(EXAM_TIME, (Integer) timeSpinner.getValue());
        map.put(TIMED_MODE, timedBox.isSelected());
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
    public void helpButtonClicked(Window window) {
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public String getWizardTitle() {
        return "PUME Exam Selection";
    }
}
