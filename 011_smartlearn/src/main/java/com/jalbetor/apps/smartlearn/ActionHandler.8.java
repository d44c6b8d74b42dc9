package com.jalbetor.apps.smartlearn;
import com.jalbetor.apps.smartlearn.service.MistakeNotebookService;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class ActionHandler
{
    private Base base;
    private AbstractDialog aboutDialog;
    private QuestionStage stage;

    /**
     * Option indexes map to the position in each options array, so reordering an array means
     * changing the branches below. "Later" and closing the dialog (index -1) fall through with no
     * action. Without a latest report only the three-option prompt is shown.
     */
    private void showPostExamActionPrompt(String title)
    {
        ReportsTableModel latest = getLatestReportModel();
        if (latest == null)
        {
            String[] options = {"Start New Exam", "Open Reports", "Later"};
            int answer = JOptionPane.showOptionDialog(base,
                    "Exam has ended and your report has been saved.\nChoose your next action.",
                    title,
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options,
                    options[0]);
            if (answer == 0)
            {
                newExam();
            }
            else if (answer == 1)
            {
                showExamReports();
            }
            return;
        }

        String snapshot = buildWeakTopicSnapshot(latest, 3);
        String message = "Exam has ended and your report has been saved.\n\nTop focus topics:\n" + snapshot + "\n\nChoose your next action.";
        String[] options = {"Start Focus Practice", "Review Weak Topics", "View Next 20 Plan", "Open Full Report", "Later"};

        int answer = JOptionPane.showOptionDialog(base,
                message,
                title,
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);

        if (answer == 0)
        {
            startFocusPracticeFromReport(latest);
        }
        else if (answer == 1)
        {
            showWeakTopicCoachDialog(latest);
        }
        else if (answer == 2)
        {
            showNext20PlanDialog(base);
        }
        else if (answer == 3)
        {
            showIndividualReport(latest, base);
        }
    }

    /**
     * Any failure while building or showing the report is only printed, and the caller gets no
     * signal.
     */
    public void printReport(ReportsTableModel model, Window window)
    {
        try
        {
            Reporting r = new Reporting(model, window);
            r.showReport();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void showPerformanceCharts()
    {

    }

    public void setExamOrientation(String orientation)
    {
        // The stage is relaid out only if one exists, and the call is a no-op otherwise.
        if (stage != null)
        {
            stage.layoutChanged();
        }
    }

    /**
     * The notice appears only when both the on-exam and exam-ended flags are set. Otherwise
     * nothing is shown.
     */
    public void questionPerPageChanged()
    {
        if (Util.isOnExam && Util.examEnded)
        {
            JOptionPane.showMessageDialog(base, "Your changes has been saved but will only reflect from the next time you start an exam.");
        }
    }

    /**
     * The dialog is built once on the event thread and reused on later calls, so edits here only
     * take effect on the first showing.
     */
    public void showAboutDialog()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                if (aboutDialog == null)
                {
                    aboutDialog = new AbstractDialog(base, "About SmartLearn JAMB 2026", true, 550, 480, false);
                    // This must come before the three get*Partition calls below.
                    aboutDialog.partition(3);
                    aboutDialog.setResizable(false);

                    JPanel p1 = aboutDialog.getFirstPartition();
                    JPanel p2 = aboutDialog.getSecondPartition();
                    JPanel p3 = aboutDialog.getThirdPartition();

                    p1.setLayout(new BorderLayout());
                    p1.setBorder(BorderFactory.createEmptyBorder(20, 20, 30, 20));

                    p2.setBorder(BorderFactory.createEmptyBorder(0, 20, 30, 20));

                    p3.setLayout(new BorderLayout());
                    p3.setBorder(BorderFactory.createEmptyBorder(30, 20, 20, 20));

                    // Resource paths are resolved relative to the package of Base.
                    JLabel iconLabel = new JLabel(new ImageIcon(Base.class.getResource("files/images/icon100.png")));
                    iconLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 10));
                    p1.add(iconLabel, BorderLayout.WEST);

                    JTextArea area1 = fixTextArea(new JTextArea());
                    area1.setText("SmartLearn JAMB 2026\u00AE\n\nA software designed as a personal e-learning tool to prepare you for a successful exam.\n\n" +
                            "Brought to you by Brightpath Software. This is just another way we make life smarter by making you smarter.");
                    p1.add(area1, BorderLayout.CENTER);

                    Util.addToGrid(boldLabel(new JLabel("Address (NG): ")), 0, 0, 1, 1, 0, 0, p2);
                    Util.addToGrid(new JLabel("12 Example Avenue, Sample City."), 0, 1, 1, 1, 1, 0, p2);

                    Util.addToGrid(boldLabel(new JLabel("Address (CA): ")), 1, 0, 1, 1, 0, 0, p2);
                    Util.addToGrid(new JLabel("34 Example Road, Sample Town, Canada."), 1, 1, 1, 1, 1, 0, p2);

                    Util.addToGrid(boldLabel(new JLabel("Website: ")), 2, 0, 1, 1, 0, 0, p2);
                    Util.addToGrid(new JLabel("http://www.brightpath.example"), 2, 1, 1, 1, 1, 0, p2);

                    Util.addToGrid(boldLabel(new JLabel("Email: ")), 3, 0, 1, 1, 0, 0, p2);
                    Util.addToGrid(new JLabel("info@brightpath.example, sales@brightpath.example, support@brightpath.example"), 3, 1, 1, 1, 1, 0, p2);

                    Util.addToGrid(boldLabel(new JLabel("Phone: ")), 4, 0, 1, 1, 0, 0, p2);
                    Util.addToGrid(new JLabel("+234 800 000 0000 (NG), +1 (555) 010-0000 (CA)"), 4, 1, 1, 1, 1, 0, p2);

                    JButton likeBtn = new JButton("Like");
                    styleDialogButton(likeBtn, false);
                    likeBtn.addActionListener(new ActionListener()
                    {
                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                            // Each page is opened in turn. If the second browse fails after the
                            // first succeeded, the fallback message still appears with one page
                            // already open.
                            if (Desktop.isDesktopSupported())
                            {
                                try
                                {
                                    Desktop d = Desktop.getDesktop();
                                    d.browse(new URI("http://www.facebook.com/brightpathsoftware"));
                                    d.browse(new URI("http://www.facebook.com/brightpathapps"));
                                } catch (IOException | URISyntaxException ex)
                                {
                                    JOptionPane.showMessageDialog(aboutDialog, "<html>Please visit <u><b>www.facebook.com/brightpathsoftware</b></u> to like us.\nThank you for your patronage.", "Like us on social sites.", JOptionPane.INFORMATION_MESSAGE);
                                }
                            } else
                            {
                                JOptionPane.showMessageDialog(aboutDialog, "<html>Please visit <u><b>www.facebook.com/brightpathsoftware</b></u> and <u><b>www.facebook.com/brightpathapps</b></u> to like us.\nThank you for your patronage.", "Like us on social sites.", JOptionPane.INFORMATION_MESSAGE);
                            }
                        }
                    });
                    Util.addToGrid(likeBtn, 5, 0, 1, 1, 0, 0, p2);

                    JTextArea area2 = fixTextArea(new JTextArea("SmartLearn JAMB 2026\u00AE Version 11.0.1\n\u00A92026 Brightpath Software\u00AE...making life Smarter!"));
                    p3.add(area2, BorderLayout.CENTER);

                    JLabel jalbeTorLogo = new JLabel(new ImageIcon(Base.class.getResource("files/images/jalbetor_about_logo.png")));
                    jalbeTorLogo.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
                    p3.add(jalbeTorLogo, BorderLayout.EAST);

                }
                aboutDialog.showDialog();
            }
        });
    }

    /**
     * The same label is changed in place and returned, keeping its font family and size, so calls
     * can be nested.
     */
    public static JLabel boldLabel(JLabel label)
    {
        label.setFont(new Font(label.getFont().getName(), Font.BOLD, label.getFont().getSize()));
        return label;
    }

    /**
     * Each topic gets a two-row area. Left alignment is set on every line so BoxLayout lines them
     * up on one edge. An empty list gives an empty panel.
     */
    private static JPanel createTopicSummaryPanel(List<ReportsTableModel.TopicSummary> topics)
    {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));

        for (ReportsTableModel.TopicSummary topic : topics)
        {
            JTextArea line = fixTextArea(new JTextArea(topic.getSummaryLine()));
            line.setRows(2);
            line.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
            line.setAlignmentX(JTextArea.LEFT_ALIGNMENT);
            panel.add(line);
        }
        return panel;
    }

    private static JTextArea createAvoidableErrorPanel(ReportsTableModel.AvoidableErrorsSummary summary)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("High-confidence wrong: ").append(summary.highConfidenceWrongCount).append('\n');
        // The 60s and 12s figures are label text only. The counts come from the summary as given.
        sb.append("Slow wrong (>=60s): ").append(summary.slowWrongCount).append('\n');
        sb.append("Rushed wrong (<=12s): ").append(summary.rushedWrongCount).append('\n');
        sb.append("Low-confidence correct: ").append(summary.lowConfidenceCorrectCount).append('\n');
        sb.append("No confidence selected (answered): ").append(summary.noConfidenceAnsweredCount).append('\n');
        sb.append("Omitted questions: ").append(summary.omittedCount).append('\n');
        sb.append("See \"Graphical Report\" for topic heatmap, speed-vs-accuracy scatter, and calibration trends.");

        JTextArea area = fixTextArea(new JTextArea(sb.toString()));
        area.setRows(5);
        return area;
    }

    /**
     * NaN and infinite values print as 0.0%. Others are rounded to one decimal, so 66.666 gives
     * "66.7%". The decimal separator follows the default locale.
     */
    private static String formatPercent(double percent)
    {
        double safe = Double.isNaN(percent) || Double.isInfinite(percent) ? 0d : percent;
        return String.format("%.1f%%", safe);
    }

    /**
     * Zero or negative totals return early, which avoids dividing by zero. For example, 7 correct
     * of 9 gives "Low confidence: 7/9 (77.8%)".
     */
    private static String formatCalibrationBucketLine(String label, int total, int correct)
    {
        if (total <= 0)
        {
            return label + ": no sample";
        }
        double accuracy = (correct * 100.0) / total;
        return label + ": " + correct + "/" + total + " (" + formatPercent(accuracy) + ")";
    }

    /**
     * Without calibration data, only a short hint and the answered count are shown, in 4 rows.
     * Otherwise topics are ranked from 1 in list order, and a null or empty list omits that
     * section.
     */
    private static JTextArea createCalibrationPanel(ReportsTableModel.CalibrationSummary calibration,
                                                    List<ReportsTableModel.TopicCalibrationSummary> topTopics)
    {
        StringBuilder sb = new StringBuilder();
        if (!calibration.hasCalibrationData())
        {
            sb.append("No confidence-tagged answers yet. ");
            sb.append("Select Low/Medium/High while answering to unlock calibration scoring.");
            sb.append('\n');
            sb.append("Answered questions in this report: ").append(calibration.answeredCount);
            JTextArea area = fixTextArea(new JTextArea(sb.toString()));
            area.setRows(4);
            return area;
        }

        sb.append("Calibration Score: ").append(formatPercent(calibration.calibrationScorePercent)).append('\n');
        sb.append("Calibration Gap (|Expected - Actual|): ").append(formatPercent(calibration.calibrationGapPercent)).append('\n');
        sb.append("Expected Accuracy (from confidence): ").append(formatPercent(calibration.expectedAccuracyPercent)).append('\n');
        sb.append("Actual Accuracy (confidence-tagged answers): ").append(formatPercent(calibration.actualAccuracyPercent)).append('\n');
        sb.append("Confidence-tagged answers: ").append(calibration.answeredWithConfidenceCount)
                .append(" of ").append(calibration.answeredCount).append(" answered").append('\n');
        sb.append(formatCalibrationBucketLine("Low confidence", calibration.lowCount, calibration.lowCorrectCount)).append('\n');
        sb.append(formatCalibrationBucketLine("Medium confidence", calibration.mediumCount, calibration.mediumCorrectCount)).append('\n');
        sb.append(formatCalibrationBucketLine("High confidence", calibration.highCount, calibration.highCorrectCount)).append('\n');
        sb.append("High-confidence wrong (misconception signals): ").append(calibration.highConfidenceWrongCount);

        if (topTopics != null && !topTopics.isEmpty())
        {
            sb.append("\n\nLargest Topic Calibration Gaps:\n");
            int rank = 1;
            for (ReportsTableModel.TopicCalibrationSummary topic : topTopics)
            {
                sb.append(rank++).append(". ")
                        .append(Util.transWords(topic.subjectName))
                        .append(" - ")
                        .append(Util.transWords(topic.topic))
                        .append(": score ").append(formatPercent(topic.calibrationScorePercent))
                        .append(", gap ").append(formatPercent(topic.calibrationGapPercent))
                        .append(" (n=").append(topic.answeredWithConfidenceCount).append(")")
                        .append('\n');
            }
        }

        // Trimming drops the newline left after the last topic line.
        JTextArea area = fixTextArea(new JTextArea(sb.toString().trim()));
        area.setRows(8);
        return area;
    }

    /**
     * toString returns the label, so Swing lists and combo boxes show the label while getValue
     * carries the filter value.
     */
    private static class NotebookFilterOption<T>
    {
        private final String label;
        private final T value;

        private NotebookFilterOption(String label, T value)
        {
            this.label = label;
            this.value = value;
        }

        private T getValue()
        {
            return value;
        }

        @Override
        public String toString()
        {
            return label;
        }
    }

    /**
     * Zero or negative timestamps show as "-". A new formatter is made on each call and uses the
     * default time zone and locale.
     */
    private String formatNotebookDate(long rawTimestamp)
    {
        if (rawTimestamp <= 0L)
        {
            return "-";
        }
        return new SimpleDateFormat("dd MMM yyyy HH:mm").format(new Date(rawTimestamp));
    }

    /**
     * A resolved status, compared ignoring case, wins over due. A resolved entry is never shown as
     * Due.
     */
    private String toNotebookStatusLabel(MistakeNotebookService.NotebookEntry entry, long nowMillis)
    {
        if (entry == null)
        {
            return "Unknown";
        }
        if ("resolved".equalsIgnoreCase(entry.status))
        {
            return "Resolved";
        }
        if (entry.isDue(nowMillis))
        {
            return "Due";
        }
        return "Active";
    }

    /**
     * Tokens are split on commas. Blank tokens are skipped, and hyphens become spaces before
     * Util.transWords, so "high-confidence" is passed as "high confidence". Input with only blanks
     * or commas gives "-".
     */
    private String toNotebookSignalsLabel(String signalsCsv)
    {
        if (signalsCsv == null || signalsCsv.trim().isEmpty())
        {
            return "-";
        }
        StringBuilder result = new StringBuilder();
        String[] split = signalsCsv.split(",");
        for (String token : split)
        {
            String clean = token == null ? "" : token.trim();
            if (clean.isEmpty())
            {
                continue;
            }
            if (result.length() > 0)
            {
                result.append(", ");
            }
            result.append(Util.transWords(clean.replace('-', ' ')));
        }
        return result.length() == 0 ? "-" : result.toString();
    }

    private static class NotebookQuestionRecord
    {
        private final Question question;
        private final String tableName;

        private NotebookQuestionRecord(Question question, String tableName)
        {
            this.question = question;
            this.tableName = tableName;
        }
    }

    /**
     * Runs of whitespace collapse to one space, so "  Wave   motion " becomes "Wave motion". Null
     * or blank input gives "Unclassified".
     */
    private String normalizeNotebookTopic(String topic)
    {
        if (topic == null)
        {
            return "Unclassified";
        }
        String normalized = topic.trim().replaceAll("\\s+", " ");
        return normalized.length() == 0 ? "Unclassified" : normalized;
    }

    /**
     * An image tag counts as content even when there is no text. If html2text throws, any
     * non-blank value counts. The check needs a space after "<img".
     */
    private boolean hasNotebookRenderableContent(String htmlOrText)
    {
        if (htmlOrText == null)
        {
            return false;
        }
        String value = htmlOrText.trim();
        if (value.length() == 0)
        {
            return false;
        }
        String lower = value.toLowerCase();
        if (lower.contains("<img "))
        {
            return true;
        }
        try
        {
            return Util.html2text(value).trim().length() > 0;
        } catch (Exception ignored)
        {
            return value.length() > 0;
        }
    }

    /**
     * A null column gives "". A value that fails to decrypt is returned as stored. Any other read
     * error, such as an unknown column, also gives "".
     */
    private String decryptNotebookField(ResultSet rs, String columnName)
    {
        try
        {
            String raw = rs.getString(columnName);
            if (raw == null)
            {
                return "";
            }
            try
            {
                return Util.decrypt(raw);
            } catch (Exception ignored)
            {
                return raw;
            }
        } catch (Exception error)
        {
            return "";
        }
    }

    /**
     * The fallback applies only when the read throws, such as for an unknown column. JDBC getInt
     * returns 0 for SQL NULL, so NULL never reaches the fallback.
     */
    private int getNotebookInt(ResultSet rs, String columnName, int fallback)
    {
        try
        {
            return rs.getInt(columnName);
        } catch (Exception error)
        {
            return fallback;
        }
    }

    /**
     * A LinkedHashSet keeps first-insertion order and drops repeats, so a subject table that also
     * appears in the full list is tried once, in its early position. A non-numeric or null lace ID
     * skips straight to the full list.
     */
    private ArrayList<String> resolveNotebookQuestionTables(int subjectID)
    {
        // The subject's own tables come first, then every known lace table as a fallback.
        LinkedHashSet<String> candidates = new LinkedHashSet<>();
        String laceID = Util.subjectIDToLaceIDConverter(subjectID);
        if (laceID != null && laceID.matches("\\d+"))
        {
            try
            {
                int parsedLaceID = Integer.parseInt(laceID);
                String laceTable = Util.laceIDToLaceTable(parsedLaceID);
                if (laceTable != null && laceTable.trim().length() > 0)
                {
                    candidates.add(laceTable.trim());
                }
                if (Util.hasComprehension(laceID))
                {
                    String comprehensionTable = Util.getComprehensionTable(laceID);
                    if (comprehensionTable != null && comprehensionTable.trim().length() > 0)
                    {
                        candidates.add(comprehensionTable.trim());
                    }
                }
            } catch (NumberFormatException ignored)
            {
            }
        }

        Query query = new Query("SELECT `" + Util.switchColumnName("laces", "table_name") + "` FROM `" + Util.switchTableName("laces") + "`");
        if (query.isConnected())
        {
            try
            {
                ResultSet rs = query.getPS().executeQuery();
                while (rs.next())
                {
                    String tableName;
                    try
                    {
                        // Names that fail to decrypt are used as stored.
                        tableName = Util.decrypt(rs.getString(1));
                    } catch (Exception ignored)
                    {
                        tableName = rs.getString(1);
                    }
                    if (tableName != null && tableName.trim().length() > 0)
                    {
                        candidates.add(tableName.trim());
                    }
                }
                rs.close();
            } catch (Exception error)
            {
                Util.logRecoverableError("Unable to resolve notebook question table candidates", error);
            }
        }
        query.disconnect();
        return new ArrayList<>(candidates);
    }

    /**
     * Returns null when there is no connection, no matching row, or any read error. Column names
     * are mapped per table, so the same logical field may have a different name in each table.
     */
    private Question loadNotebookQuestionFromTable(String tableName, int subjectID, int questionID)
    {
        String qidColumn = Util.switchColumnName(tableName, "question_id");
        String subjectColumn = Util.switchColumnName(tableName, "fksubject");
        String instructionColumn = Util.switchColumnName(tableName, "instruction");
        String questionColumn = Util.switchColumnName(tableName, "question");
        String optionAColumn = Util.switchColumnName(tableName, "option_a");
        String optionBColumn = Util.switchColumnName(tableName, "option_b");
        String optionCColumn = Util.switchColumnName(tableName, "option_c");
        String optionDColumn = Util.switchColumnName(tableName, "option_d");
        String optionEColumn = Util.switchColumnName(tableName, "option_e");
        String optionCountColumn = Util.switchColumnName(tableName, "option_count");
        String correctOptionColumn = Util.switchColumnName(tableName, "correct_option");
        String explanationColumn = Util.switchColumnName(tableName, "explanation");
        String topicColumn = Util.switchColumnName(tableName, "topic");
        String yearColumn = Util.switchColumnName(tableName, "year");
        String examQuestionNumberColumn = Util.switchColumnName(tableName, "exam_question_number");
        String passageColumn = Util.switchColumnName(tableName, "passage");

        // Both the question ID and the subject must match, so a fallback table that reuses the
        // same ID under another subject does not return the wrong row. Identifiers cannot be bound
        // as parameters, so table and column names are concatenated in backticks, and only the IDs
        // are bound.
        Query query = new Query("SELECT * FROM `" + Util.switchTableName(tableName) + "` WHERE `" + qidColumn + "` = ? AND `" + subjectColumn + "` = ? LIMIT 1");
        if (!query.isConnected())
        {
            return null;
        }

        try
        {
            PreparedStatement ps = query.getPS();
            ps.setInt(1, questionID);
            ps.setInt(2, subjectID);
            ResultSet rs = ps.executeQuery();
            if (!rs.next())
            {
                rs.close();
                query.disconnect();
                return null;
            }

            // Missing or unreadable counts fall back to 4, but SQL NULL reads as 0 through getInt,
            // and both are floored at 2. So a NULL count gives 2, and a missing column gives 4.
            int optionCount = Math.max(2, getNotebookInt(rs, optionCountColumn, 4));
            Question question = new Question(
                    getNotebookInt(rs, qidColumn, questionID),
                    decryptNotebookField(rs, instructionColumn),
                    decryptNotebookField(rs, questionColumn),
                    decryptNotebookField(rs, optionAColumn),
                    decryptNotebookField(rs, optionBColumn),
                    decryptNotebookField(rs, optionCColumn),
                    decryptNotebookField(rs, optionDColumn),
                    decryptNotebookField(rs, optionEColumn),
                    optionCount,
                    decryptNotebookField(rs, correctOptionColumn),
                    decryptNotebookField(rs, explanationColumn),
                    subjectID,
                    normalizeNotebookTopic(decryptNotebookField(rs, topicColumn)),
                    getNotebookInt(rs, yearColumn, 0),
                    getNotebookInt(rs, examQuestionNumberColumn, 0)
            );
            question.setSubjectContext(new Util.ValuePair<>(Util.subjectIDToSubjectNameConverter(subjectID), subjectID));

            String passage = decryptNotebookField(rs, passageColumn);
            // The passage is set only when it has visible text or an image, so empty markup leaves
            // the question without a passage.
            if (hasNotebookRenderableContent(passage))
            {
                question.setPassage(passage);
            }

            question.convertPaths();
            rs.close();
            query.disconnect();
            return question;
        } catch (Exception error)
        {
            Util.logRecoverableError("Unable to load notebook question from table " + tableName + " for Q" + questionID, error);
            query.disconnect();
            return null;
        }
    }

    /**
     * Tables are tried in candidate order, and the first one that yields a question wins. Each
     * attempt opens its own query. Returns null when no table has the question.
     */
    private NotebookQuestionRecord loadNotebookQuestionRecord(int subjectID, int questionID)
    {
        ArrayList<String> candidates = resolveNotebookQuestionTables(subjectID);
        for (String tableName : candidates)
        {
            Question question = loadNotebookQuestionFromTable(tableName, subjectID, questionID);
            if (question != null)
            {
                return new NotebookQuestionRecord(question, tableName);
            }
        }
        return null;
    }
}
