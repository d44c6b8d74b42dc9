/*
 * Provides one shared report-builder panel that lists per-examinee statistics for a single exam.
 * setExam retitles the selection border, flags a refresh when the exam changed or one was already
 * requested, and runs the inherited refresh. On a rebuild it then adds the selectable columns with
 * their filters. The join, where and group-by overrides supply the query pieces the base class
 * combines, so each examinee becomes one row whose counts are summed across papers or listed one
 * paper per line.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.util.ArrayList;

import javax.swing.BorderFactory;

public final class ExamineeStatsPanel
    extends ReportBuilderPanel {
    /**
     * Created on the first buildFilters call and returned on every later call.
     */
    private static ExamineeStatsPanel instance = null;
    private ExamRecord exam;
    /**
     * Starts true so the first setExam adds the field checkboxes; it is cleared once they are
     * added.
     */
    private boolean needsRebuild = true;

    private ExamineeStatsPanel() {
    }

    public static ExamineeStatsPanel buildFilters() {
        if (instance == null) {
            instance = new ExamineeStatsPanel();
        }
        return instance;
    }

    public final void setExam(ExamRecord exam) {

        selectPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.
                createEmptyBorder(0, 0, 20, 0),
                BorderFactory.createTitledBorder(
                BorderFactory.createLineBorder(AppUtil.borderColor),
                "SELECT for the Exam - \"" + exam + "\"")));

        // refreshNeeded is inherited. The comparison is by reference, so a different ExamRecord
        // object for the same exam still forces a rebuild.
        if (exam != this.exam || refreshNeeded) {
            refreshNeeded = true;
            needsRebuild = true;
        }
        this.exam = exam;

        // On a rebuild this runs before any fields are added.
        super.refresh();

        if (needsRebuild) {
            needsRebuild = false;
            ArrayList<FieldCheckBox>
                    fields = new ArrayList<FieldCheckBox>();
            // Start time and its zone are joined into one text column; it is added directly and
            // gets no filter condition.
            FieldCheckBox examineeExamStartTimePair = new FieldCheckBox(
                    this, 
                    (new ImportField("CONCAT(exam_examinee_map.start_time, ' ', exam_examinee_map.start_timezone)", 
                    "Examinee Exam Start Time", false, FieldTypes.TEXT)).withDefault(
                    "exam_examinee_start_timepair"));
            fieldList.add(examineeExamStartTimePair);
            selectPanel.add(examineeExamStartTimePair);
            fields.add(new FieldCheckBox(
                    this, 
                    new ImportField("exam_start_approval", "Exam Start Permission", false, FieldTypes.TEXT)));
            fields.add(new FieldCheckBox(
                    this, 
                    (new ImportField("SUM(question_count)", "Question Count", false, FieldTypes.INTEGER)).markAutoFill()));
            fields.add(new FieldCheckBox(
                    this, 
                    (new ImportField("SUM(answered)", "Answered Questions", false, FieldTypes.INTEGER)).markAutoFill()));
            fields.add(new FieldCheckBox(
                    this, 
                    (new ImportField("SUM(unanswered)", "Unanswered Questions", false, FieldTypes.INTEGER)).markAutoFill()));
            fields.add(new FieldCheckBox(
                    this,
                    (new ImportField("SUM(skipped)", "Skipped Questions", false, FieldTypes.INTEGER)).markAutoFill()));
            fields.add(new FieldCheckBox(
                    this,
                    (new ImportField("SUM(score)", "Total Score",false, FieldTypes.DECIMAL)).markAutoFill()));
            fields.add(new FieldCheckBox(
                    this,
                    (new ImportField("SUM(maximum_score)", "Maximum Score", false, FieldTypes.DECIMAL)).markAutoFill()));
    
            // Each summed field gets a filter. Approval becomes a FIRST-kind condition choosing
            // between Permitted (1) and Not Permitted (0); every other field gets a SECOND-kind
            // condition.
            for (int i = 0; i < fields.size(); ++i) {
                fieldList.add(fields.get(i));
                selectPanel.add(fields.get(i));
                if (fields.get(i).getField().getColumnName().equals("exam_start_approval")) {
                    FilterCondition condition;
                    condition = new FilterCondition(fields.get(i).getField(), ValueKind.FIRST);
                    condition.addColumn(new LabeledValue("Permitted", 1));
                    condition.addColumn(new LabeledValue("Not Permitted", 0));
                    filters.add(condition);
                } else {
                    filters.add(new FilterCondition(fields.get(i).getField(), ValueKind.SECOND));
                }
            }
            
            // The list is reused for the joint fields, which are added without filters.
            fields.clear();
            // GROUP_CONCAT with a newline separator puts each paper's value on its own line, so
            // two papers scored 8 and 10 show as 8 and 10 on separate lines.
            fields.add(new FieldCheckBox(
                    this, 
                    (new ImportField("GROUP_CONCAT(papers.title SEPARATOR '\\n')", "Joint Paper Title", 
                    false, FieldTypes.TEXT)).markAutoFill().withDefault("joint_paper_title")));
            fields.add(new FieldCheckBox(
                    this, 
                    (new ImportField("GROUP_CONCAT(question_count SEPARATOR '\\n')", 
                    "Joint Question Count", false, FieldTypes.TEXT)).markAutoFill().withDefault("joint_question_count")));
            fields.add(new FieldCheckBox(
                    this, 
                    (new ImportField("GROUP_CONCAT(answered SEPARATOR '\\n')", 
                    "Joint Answered Questions", false, FieldTypes.TEXT)).markAutoFill().withDefault("joint_answered")));
            fields.add(new FieldCheckBox(
                    this, 
                    (new ImportField("GROUP_CONCAT(unanswered SEPARATOR '\\n')", 
                    "Joint Unanswered Questions", false, FieldTypes.TEXT)).markAutoFill().withDefault("joint_unanswered")));
            fields.add(new FieldCheckBox(
                    this,
                    (new ImportField("GROUP_CONCAT(skipped SEPARATOR '\\n')",
                    "Joint Skipped Questions", false, FieldTypes.TEXT)).markAutoFill().withDefault("joint_skipped")));
            fields.add(new FieldCheckBox(
                    this,
                    (new ImportField("GROUP_CONCAT(score SEPARATOR '\\n')", "Joint Total Score",
                    false, FieldTypes.TEXT)).markAutoFill().withDefault("joint_score")));
            fields.add(new FieldCheckBox(
                    this,
                    (new ImportField("GROUP_CONCAT(maximum_score SEPARATOR '\\n')", "Joint Maximum Score", 
                    false, FieldTypes.TEXT)).markAutoFill().withDefault("joint_maximum_score")));
            
            for (int i = 0; i < fields.size(); ++i) {
                fieldList.add(fields.get(i));
                selectPanel.add(fields.get(i));
            }
        }
    }

    @Override
    public final void refresh() {
        // Re-applies the stored exam, so a refresh also retitles the border and, when needed,
        // rebuilds the fields.
        setExam(exam);
    }

    @Override
    protected final String getJoinClause() {
        // The inner joins keep only examinees mapped to a paper; the outer join on reports keeps
        // those with no report, whose report columns are NULL.
        return " INNER JOIN exam_examinee_map ON exam_examinee_map.fkexaminee = examinees.id " +
                "INNER JOIN paper_examinee_map ON paper_examinee_map.fkexam_examinee_map = exam_examinee_map.id " +
                "INNER JOIN papers ON paper_examinee_map.fkpapers = papers.id " +
                "LEFT OUTER JOIN reports ON reports.fkpaper_examinee_map = paper_examinee_map.id";
    }

    @Override
    protected final String getExtraWhere() {
        // Requires an exam to be set; its id is written into the SQL as a number.
        return "exam_examinee_map.fkexam = " + exam.getExamId() + " ";
    }

    @Override
    protected final String getDefaultGroupBy() {
        // One row per examinee code, so the SUM and GROUP_CONCAT fields aggregate over that
        // examinee's papers.
        return " GROUP BY examinee_code";
    }
}
