package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.sql.ResultSet;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Graph & Stats of an exam: each examinee's total score as a percentage of the maximum, in a bar
 * chart, with the number of results and the average, highest and lowest percentage.
 */
final class ExamineeStatsReport extends PartitionDialog
{
    ExamineeStatsReport(ExamRecord exam) {
        super(AppUtil.mainFrame, "Graph & Stats - " + exam, true, 700, 500, false);
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        int count = 0;
        double sum = 0, highest = 0, lowest = 100;
        DatabaseQuery query = new DatabaseQuery("SELECT examinees.examinee_code, examinees.firstname, examinees.lastname, SUM(reports.score) AS score, SUM(reports.maximum_score) AS maximum FROM reports INNER JOIN paper_examinee_map ON paper_examinee_map.id = reports.fkpaper_examinee_map INNER JOIN exam_examinee_map ON exam_examinee_map.id = paper_examinee_map.fkexam_examinee_map INNER JOIN examinees ON examinees.id = exam_examinee_map.fkexaminee WHERE exam_examinee_map.fkexam = ? GROUP BY exam_examinee_map.fkexaminee, examinees.examinee_code, examinees.firstname, examinees.lastname");
        try {
            query.getStatement().setLong(1, exam.getExamId());
            ResultSet rs = query.getStatement().executeQuery();
            while (rs.next()) {
                double percent = rs.getDouble("maximum") > 0 ? 100.0 * rs.getDouble("score") / rs.getDouble("maximum") : 0;
                dataset.addValue(percent, "Score (%)", rs.getString("firstname") + " " + rs.getString("lastname") + " (" + rs.getString("examinee_code") + ")");
                count++;
                sum += percent;
                highest = Math.max(highest, percent);
                lowest = Math.min(lowest, percent);
            }
            rs.close();
        } catch (Exception e) {
            AppUtil.showError(e);
            return;
        } finally {
            query.close();
        }
        if (count == 0) {
            JOptionPane.showMessageDialog(AppUtil.mainFrame, "No Examinee has a result for the Exam - \"" + exam + "\" yet.", "No Results", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        getContentPanel().add(new ChartPanel(ChartFactory.createBarChart("Scores - " + exam, "Examinee", "Score (%)", dataset, PlotOrientation.VERTICAL, false, true, false)));
        getContentPanel().add(new JLabel(String.format("Results: %d    Average: %.1f%%    Highest: %.1f%%    Lowest: %.1f%%", count, sum / count, highest, lowest)), BorderLayout.SOUTH);
        showDialog();
    }
}
