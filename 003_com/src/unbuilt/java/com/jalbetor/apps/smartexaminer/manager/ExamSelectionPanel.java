/*
 * Singleton report-builder panel that adds exam-specific SELECT fields: the examinee's start time,
 * start permission, summed question and score totals, and newline-joined per-paper variants of
 * those totals. setExam updates the panel's titled border, decides whether a rebuild is due, calls
 * the base refresh and then adds the fields at most once per rebuild. The join, WHERE and grouping
 * fragments supplied to the base class all assume the examinee-to-paper mapping for the current
 * exam. setExam must run before getExtraWhere, which reads the exam id.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.util.ArrayList;

import javax.swing.BorderFactory;

public final class ExamSelectionPanel extends ReportBuilderPanel {
    /**
     * Holds the one panel instance, which buildConditions creates on its first call and returns on
     * every later call.
     */
    private static ExamSelectionPanel instance2;
    private Exam exam;
    private boolean needsRebuild = true;

    private ExamSelectionPanel() { //private constructor, the only instance here is the 'instance2' variable
        
    }

    public static ExamSelectionPanel buildConditions() {
        if (instance2 == null) {
            instance2 = new ExamSelectionPanel();
        }
        return instance2;
    }

    public void setExam(Exam exam) {
        selectPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0), BorderFactory.createTitledBorder(BorderFactory.createLineBorder(AppUtil.borderColor), "SELECT for the Exam - \"" + exam + "\"")));
        // The comparison is by reference, so a different Exam object counts as a change even when
        // it is equal. Setting modified here also keeps the base's flag set.
        if (exam != this.exam || modified) {
            modified = true;
            needsRebuild = true;
        }
        this.exam = exam;
        // The base refresh runs on every call, whether or not the fields are rebuilt.
        super.refresh();
        // Repeated calls with the same exam and no modification add no duplicate checkboxes.
        if (!needsRebuild) return;
        needsRebuild = false;
        ArrayList<FieldCheckBox> group1 = new ArrayList<FieldCheckBox>();
        FieldCheckBox f;
        // The start time and timezone are joined with a space. This field goes into the panel only
        // and gets no condition binding.
        fieldCheckBoxes.add(f = new FieldCheckBox(this, new ImportField("CONCAT(exam_examinee_map.start_time, ' ', exam_examinee_map.start_timezone)", "Examinee Exam Start Time", false, DataType.TEXT).withHint("exam_examinee_start_timepair")));
        selectPanel.add(f);
        group1.add(new FieldCheckBox(this, new ImportField("exam_start_approval", "Exam Start Permission", false, DataType.TEXT)));
        group1.add(new FieldCheckBox(this, new ImportField("SUM(question_count)", "Question Count", false, DataType.INTEGER).skip()));
        group1.add(new FieldCheckBox(this, new ImportField("SUM(answered)", "Answered Questions", false, DataType.INTEGER).skip()));
        group1.add(new FieldCheckBox(this, new ImportField("SUM(unanswered)", "Unanswered Questions", false, DataType.INTEGER).skip()));
        group1.add(new FieldCheckBox(this, new ImportField("SUM(skipped)", "Skipped Questions", false, DataType.INTEGER).skip()));
        group1.add(new FieldCheckBox(this, new ImportField("SUM(score)", "Total Score", false, DataType.DECIMAL).skip()));
        group1.add(new FieldCheckBox(this, new ImportField("SUM(maximum_score)", "Maximum Score", false, DataType.DECIMAL).skip()));
        // Each summed field also gets a condition binding. exam_start_approval is STATIC with two
        // fixed choices, Permitted=1 and Not Permitted=0, and the rest are DYNAMIC.
        for (int i = 0; i < group1.size(); i++) {
            fieldCheckBoxes.add(group1.get(i));
            selectPanel.add(group1.get(i));
            if (group1.get(i).getField().getColumnName().equals("exam_start_approval")) {
                FieldBinding startApproval = new FieldBinding(group1.get(i).getField(), OptionMode.STATIC);
                startApproval.addValue(new LabeledValue("Permitted", 1));
                startApproval.addValue(new LabeledValue("Not Permitted", 0));
                conditions.add(startApproval);
            } else {
                conditions.add(new FieldBinding(group1.get(i).getField(), OptionMode.DYNAMIC));
            }
        }
        // The list is reused for the joint fields, which are added to the panel without condition
        // bindings.
        group1.clear();
        // GROUP_CONCAT joins each paper's value with newlines, so two papers titled A and B give
        // the single cell "A\nB".
        group1.add(new FieldCheckBox(this, new ImportField("GROUP_CONCAT(papers." + "title" + " SEPARATOR '\\n')", "Joint Paper Title", false, DataType.TEXT).skip().withHint("joint_paper_title")));
        group1.add(new FieldCheckBox(this, new ImportField("GROUP_CONCAT(" + "question_count" + " SEPARATOR '\\n')", "Joint Question Count", false, DataType.TEXT).skip().withHint("joint_question_count")));
        group1.add(new FieldCheckBox(this, new ImportField("GROUP_CONCAT(" + "answered" + " SEPARATOR '\\n')", "Joint Answered Questions", false, DataType.TEXT).skip().withHint("joint_answered")));
        group1.add(new FieldCheckBox(this, new ImportField("GROUP_CONCAT(" + "unanswered" + " SEPARATOR '\\n')", "Joint Unanswered Questions", false, DataType.TEXT).skip().withHint("joint_unanswered")));
        group1.add(new FieldCheckBox(this, new ImportField("GROUP_CONCAT(" + "skipped" + " SEPARATOR '\\n')", "Joint Skipped Questions", false, DataType.TEXT).skip().withHint("joint_skipped")));
        group1.add(new FieldCheckBox(this, new ImportField("GROUP_CONCAT(" + "score" + " SEPARATOR '\\n')", "Joint Total Score", false, DataType.TEXT).skip().withHint("joint_score")));
        group1.add(new FieldCheckBox(this, new ImportField("GROUP_CONCAT(" + "maximum_score" + " SEPARATOR '\\n')", "Joint Maximum Score", false, DataType.TEXT).skip().withHint("joint_maximum_score")));
        for (int i = 0; i < group1.size(); i++) {
            fieldCheckBoxes.add(group1.get(i));
            selectPanel.add(group1.get(i));
        }
    }

    @Override public void refresh() {
        // Reusing setExam means a refresh also updates the border and rebuilds when the modified
        // flag is set.
        setExam(exam);
    }

    @Override protected String getJoinClause() {
        // The LEFT OUTER JOIN on reports keeps papers that have no report, so their SUM columns
        // add nothing.
        return " INNER JOIN exam_examinee_map ON exam_examinee_map.fkexaminee = examinees.id INNER JOIN paper_examinee_map ON paper_examinee_map.fkexam_examinee_map = exam_examinee_map.id INNER JOIN papers ON paper_examinee_map.fkpapers = papers.id LEFT OUTER JOIN reports ON reports.fkpaper_examinee_map = paper_examinee_map.id";
    }

    @Override protected String getExtraWhere() {
        return "exam_examinee_map.fkexam = " + exam.getExamId() + " ";
    }

    /**
     * The default ordering is actually a GROUP BY, which makes one row per examinee_code for the
     * SUM and GROUP_CONCAT fields to aggregate over.
     */
    @Override protected String getDefaultOrderBy() {
        return " GROUP BY examinee_code";
    }
}
