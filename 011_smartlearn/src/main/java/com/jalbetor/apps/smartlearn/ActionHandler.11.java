package com.jalbetor.apps.smartlearn;

import com.jalbetor.apps.smartlearn.service.AdaptiveMasteryPlannerService;
import com.jalbetor.apps.smartlearn.service.MistakeNotebookService;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jasypt.util.text.BasicTextEncryptor;

public class ActionHandler {
    public enum QuestionState {

        /**
         * These ids are what the timings table stores in its state column.
         */
        ANSWERED_CORRECTLY(1),
        FAILED(2),
        UNANSWERED(3);
        private int id;

        QuestionState(int this_id) {
            id = this_id;
        }

        public int getID() {
            return id;
        }

        /**
         * This returns null for an id that matches no state, so callers must handle null.
         */
        public static QuestionState findQuestionState(int id) {
            for (QuestionState qs : QuestionState.values()) {
                if (qs.getID() == id) {
                    return qs;
                }
            }

            return null;
        }
    }

    /**
     * These are per-topic counters for one session. Each question counts once in questionCount and
     * then in exactly one of correct, wrong or omitted. attemptedCount equals correct plus wrong.
     */
    private static class TopicReportData {

        private final int subjectID;
        private final String topic;
        private int questionCount;
        private int attemptedCount;
        private int correctCount;
        private int wrongCount;
        private int omittedCount;
        private long totalTimeMs;

        private TopicReportData(int subjectID, String topic) {
            this.subjectID = subjectID;
            this.topic = topic;
        }

        /**
         * This uses integer division and returns 0 when there are no questions. For example, 3
         * questions totalling 10,000 ms give 3333.
         */
        private long getAverageTimeMs() {
            if (questionCount <= 0) {
                return 0;
            }
            return totalTimeMs / questionCount;
        }
    }
    private Base base;
    public ExamSummarySheet examSummary;
    private Date startTime, endTime;
    private ArrayList<Question> finalSelectedQuestions;
    private BasicTextEncryptor dbEncryptor;
    private AbstractDialog questionTimerDialog;
    private JPanel questionTimerPanel;
    private JLabel questionTimerTitleLabel;

    public void saveReportInternal() {
        updateReportSavingStatus("Saving exam summary...");

        Date todaysDate = new Date();
        long dateMillis, startTimeMillis, endTimeMillis;
        dateMillis = todaysDate.getTime();
        startTimeMillis = startTime.getTime();
        endTimeMillis = endTime.getTime();

        String reportSubjects;
        reportSubjects = "";
        int[] scores = new int[examSummary.selectedSubjectList.size()];
        for (int i = 0; i < scores.length; i++) {
            scores[i] = 0;
        }

        int[] questionsDistribution = new int[examSummary.selectedSubjectList.size()];
        int[] attempted = new int[examSummary.selectedSubjectList.size()];
        for (int i = 0; i < questionsDistribution.length; i++) {
            questionsDistribution[i] = 0;
        }

        for (int i = 0; i < attempted.length; i++) {
            attempted[i] = 0;
        }

        for (int i = 0; i < examSummary.selectedSubjectList.size(); i++) {
            int fksubject = 0;
            if (i == 0) {
                reportSubjects += String.valueOf(examSummary.selectedSubjectList.get(i).getValue());
            } else {
                reportSubjects += "|" + String.valueOf(examSummary.selectedSubjectList.get(i).getValue());
            }
            fksubject = examSummary.selectedSubjectList.get(i).getValue();
            for (int j = 0; j < finalSelectedQuestions.size(); j++) {
                if (finalSelectedQuestions.get(j).getFKSubject() == fksubject) {
                    if (finalSelectedQuestions.get(j).answeredCorrectly()) {
                        scores[i]++;
                    }
                    if (finalSelectedQuestions.get(j).hasAnsweredQuestion()) {
                        attempted[i]++;
                    }
                    questionsDistribution[i]++;
                }
            }
        }

        // Per subject "correct/total/attempted", joined by '|'
        String storedScore;
        storedScore = "";
        for (int i = 0; i < scores.length; i++) {
            if (i == 0) {
                storedScore += scores[i] + "/" + questionsDistribution[i] + "/" + attempted[i];
            } else {
                storedScore += "|" + scores[i] + "/" + questionsDistribution[i] + "/" + attempted[i];
            }
        }

        long examTimeAllowed;
        if (!examSummary.timedMode) {
            examTimeAllowed = 0;
        } else {
            // Minutes are converted to milliseconds. For example, 30 minutes gives 1,800,000. An
            // untimed exam stores 0.
            examTimeAllowed = examSummary.timeAllowed * 60 * 1000;
        }

        // Math.abs keeps the duration non-negative whatever the order of the two timestamps.
        long timeUsed = Math.abs(endTime.getTime() - startTime.getTime());
        String examMode = examSummary.examMode;
        String examFilter = (examSummary.examFilter == null) ? "none" : examSummary.examFilter;
        int questionCount = finalSelectedQuestions.size();
        int finalTotalScore = 0;
        for (int i = 0; i < scores.length; i++) {
            finalTotalScore += scores[i];
        }

        int correctQuestions = finalTotalScore;
        int ommittedQuestions = 0;
        for (int j = 0; j < finalSelectedQuestions.size(); j++) {
            if (!finalSelectedQuestions.get(j).hasAnsweredQuestion()) {
                ommittedQuestions++;
            }
        }

        // Wrong answers are whatever is neither omitted nor correct. For example, 20 questions
        // with 3 omitted and 12 correct give 5 wrong.
        int wrongQuestions = finalSelectedQuestions.size() - ommittedQuestions - correctQuestions;
        // Column 1 is NULL so the table assigns the id. The 14 parameters below must stay in table
        // column order. Every value, numbers included, is stored as encrypted text, so readers
        // must decrypt it and then parse it.
        Query query = new Query("INSERT INTO profile_" + Util.loadedProfileID + "_reports VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        if (query.isConnected()) {
            try {
                PreparedStatement ps = query.getPS();
                ps.setString(1, dbEncryptor.encrypt(String.valueOf(dateMillis)));
                ps.setString(2, dbEncryptor.encrypt(String.valueOf(startTimeMillis)));
                ps.setString(3, dbEncryptor.encrypt(String.valueOf(endTimeMillis)));
                ps.setString(4, dbEncryptor.encrypt(reportSubjects));
                ps.setString(5, dbEncryptor.encrypt(storedScore));
                ps.setString(6, dbEncryptor.encrypt(String.valueOf(examTimeAllowed)));
                ps.setString(7, dbEncryptor.encrypt(String.valueOf(timeUsed)));
                ps.setString(8, dbEncryptor.encrypt(examMode));
                ps.setString(9, dbEncryptor.encrypt(examFilter));
                ps.setString(10, dbEncryptor.encrypt(String.valueOf(questionCount)));
                ps.setString(11, dbEncryptor.encrypt(String.valueOf(finalTotalScore)));
                ps.setString(12, dbEncryptor.encrypt(String.valueOf(ommittedQuestions)));
                ps.setString(13, dbEncryptor.encrypt(String.valueOf(correctQuestions)));
                ps.setString(14, dbEncryptor.encrypt(String.valueOf(wrongQuestions)));

                ps.executeUpdate();
            } catch (Exception e) {
                Util.showDatabaseError(e);
            }
        } else {
            Util.showDatabaseConnectionError();
        }

        query.disconnect();
        int reportID = 0;
        // The report id is taken as the largest id in the table, meaning the row inserted just
        // above. If this lookup throws, reportID stays 0, the topic breakdown is skipped, and the
        // later steps and timing rows receive 0.
        query = new Query("SELECT id FROM profile_" + Util.loadedProfileID + "_reports ORDER BY id DESC LIMIT 1");
        try {
            ResultSet rs = query.getPS().executeQuery();
            rs.next();
            reportID = rs.getInt(1);
            rs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        query.disconnect();

        updateReportSavingStatus("Computing topic performance breakdown...");
        saveTopicReportBreakdown(reportID);

        updateReportSavingStatus("Generating adaptive mastery plan...");
        // The planner and the notebook each have their own try block, so a failure in one is only
        // logged. The rest of the save still runs.
        try {
            AdaptiveMasteryPlannerService masteryPlanner = new AdaptiveMasteryPlannerService(Util.loadedProfileID, dbEncryptor);
            masteryPlanner.processSession(
                    reportID,
                    dateMillis,
                    examSummary.examModeIndex,
                    examFilter,
                    finalSelectedQuestions);
            // A locked plan attempt is closed only when the session came from one, which is
            // signalled by a positive attempt id.
            if (examSummary != null && examSummary.masteryPlanAttemptID > 0) {
                masteryPlanner.markLockedPlanAttemptCompleted(
                        examSummary.masteryPlanAttemptID,
                        reportID,
                        dateMillis,
                        "completed");
            }
        } catch (Exception e) {
            Util.logRecoverableError("Failed to process adaptive mastery planning", e);
        }

        updateReportSavingStatus("Updating mistake notebook and review schedule...");
        try {
            MistakeNotebookService mistakeNotebookService = new MistakeNotebookService(Util.loadedProfileID, dbEncryptor);
            mistakeNotebookService.processSession(reportID, dateMillis, finalSelectedQuestions);
        } catch (Exception e) {
            Util.logRecoverableError("Failed to process mistake notebook updates", e);
        }

        updateReportSavingStatus("Finalizing question timing analytics...");
        for (int i = 0; i < examSummary.selectedSubjectList.size(); i++) {
            ArrayList<Question> subjectQuestions = new ArrayList<>();
            for (int j = 0; j < finalSelectedQuestions.size(); j++) {
                if (finalSelectedQuestions.get(j).getFKSubject() == examSummary.selectedSubjectList.get(i).getValue()) {
                    subjectQuestions.add(finalSelectedQuestions.get(j));
                }
            }

            // Sorting is descending by time spent. Collections.sort is stable, so tied questions
            // keep their list order.
            Collections.sort(subjectQuestions, new Comparator<Question>() {
                @Override
                public int compare(Question o1, Question o2) {
                    return o2.getTotalTimeSpentOnQuestion().compareTo(o1.getTotalTimeSpentOnQuestion());
                }
            });
            // At most the five slowest questions per subject are stored. A subject with fewer
            // questions stores all of them.
            for (int j = 0; j < Math.min(5, subjectQuestions.size()); j++) {
                // The last column holds a QuestionState id: 1 for correct, 2 for answered but
                // wrong, 3 for unanswered.
                query = new Query("INSERT INTO profile_" + Util.loadedProfileID + "_timings VALUES (NULL, " + reportID + ", " + String.valueOf(examSummary.selectedSubjectList.get(i).getValue()) + ", " + subjectQuestions.get(j).getQuestionID() + ", 'Question " + subjectQuestions.get(j).getAssignedQuestionNumber() + "', " + subjectQuestions.get(j).getTotalTimeSpentOnQuestion() + ", " + ((subjectQuestions.get(j).hasAnsweredQuestion()) ? ((subjectQuestions.get(j).answeredCorrectly()) ? QuestionState.ANSWERED_CORRECTLY.getID() : QuestionState.FAILED.getID()) : QuestionState.UNANSWERED.getID()) + ")");
                try {
                    query.getPS().executeUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                query.disconnect();
            }
        }

        updateReportSavingStatus("Preparing post-exam recommendations...");
    }

    /**
     * Null or blank topics become "UNCLASSIFIED". Line breaks turn into spaces and whitespace runs
     * collapse. For example, " Cell\n  Biology " gives "Cell Biology".
     */
    private String normalizeTopicName(String topic) {
        if (topic == null) {
            return "UNCLASSIFIED";
        }
        String normalized = topic.replace('\r', ' ')
                .replace('\n', ' ')
                .trim();
        normalized = normalized.replaceAll("\\s+", " ");
        if (normalized.length() <= 0) {
            return "UNCLASSIFIED";
        }
        return normalized;
    }

    private void ensureTopicReportTableExists() {
        Query query = new Query("CREATE TABLE IF NOT EXISTS profile_" + Util.loadedProfileID
                + "_topic_reports(id integer primary key autoincrement, fkprofile_report integer, fksubject integer, topic text, question_count integer, attempted_count integer, correct_count integer, wrong_count integer, omitted_count integer, avg_time_ms integer)");
        if (query.isConnected()) {
            try {
                query.getPS().executeUpdate();
            } catch (Exception e) {
                Util.logRecoverableError("Failed to ensure topic report table", e);
            }
        }
        query.disconnect();
    }

    private void saveTopicReportBreakdown(int reportID) {
        // Nothing is written without a valid report id or without questions. This also covers the
        // case where the id lookup failed and left reportID at 0.
        if (reportID <= 0 || finalSelectedQuestions == null || finalSelectedQuestions.isEmpty()) {
            return;
        }

        // The table is created on demand before inserting, because the insert below fails if it is
        // absent.
        ensureTopicReportTableExists();
        Map<String, TopicReportData> topicStats = new HashMap<>();
        for (Question question : finalSelectedQuestions) {
            String topic = normalizeTopicName(question.getTopic());
            int subjectID = question.getFKSubject();
            // The key is the subject id plus the upper-cased topic, so "Algebra" and "ALGEBRA" in
            // one subject share a row. The stored name is the spelling of the first question seen.
            String key = subjectID + "|" + topic.toUpperCase();
            TopicReportData data = topicStats.get(key);
            if (data == null) {
                data = new TopicReportData(subjectID, topic);
                topicStats.put(key, data);
            }

            data.questionCount++;
            data.totalTimeMs += question.getTotalTimeSpentOnQuestion();
            if (question.hasAnsweredQuestion()) {
                data.attemptedCount++;
                if (question.answeredCorrectly()) {
                    data.correctCount++;
                } else {
                    data.wrongCount++;
                }
            } else {
                data.omittedCount++;
            }
        }

        Query query = new Query("INSERT INTO profile_" + Util.loadedProfileID + "_topic_reports VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        // When the connection fails, the error is logged rather than shown, and no rows are
        // written for this report.
        if (!query.isConnected()) {
            Exception context = query.getException();
            if (context == null) {
                context = new Exception("Unable to connect to topic report table.");
            }
            Util.logRecoverableError("Failed to connect for topic report insert", context);
            query.disconnect();
            return;
        }

        try {
            PreparedStatement ps = query.getPS();
            // One prepared statement is reused for every topic and sent as a single batch. Only
            // the topic text is encrypted; the counts and average are plain integers. The 9
            // parameters follow the table's column order after id.
            for (TopicReportData data : topicStats.values()) {
                ps.setInt(1, reportID);
                ps.setInt(2, data.subjectID);
                ps.setString(3, dbEncryptor.encrypt(data.topic));
                ps.setInt(4, data.questionCount);
                ps.setInt(5, data.attemptedCount);
                ps.setInt(6, data.correctCount);
                ps.setInt(7, data.wrongCount);
                ps.setInt(8, data.omittedCount);
                ps.setLong(9, data.getAverageTimeMs());
                ps.addBatch();
            }
            ps.executeBatch();
        } catch (Exception e) {
            Util.logRecoverableError("Failed to save topic report breakdown", e);
        }
        query.disconnect();
    }

    public void showQuestionTimerDialog() {
        // The dialog and its panels are built only once and then reused. Later calls only refill
        // the contents.
        if (questionTimerDialog == null) {
            questionTimerDialog = new AbstractDialog(Util.base, "Subject/Question Timer Reporter", false, 500, 500);
            questionTimerDialog.partition(1);
            questionTimerDialog.setMinimumSize(new Dimension(350, 350));
            JPanel questionTimerRootPanel = new JPanel(new BorderLayout(0, 20));
            questionTimerRootPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            questionTimerTitleLabel = new JLabel((examSummary.selectedSubjectList.size() > 1) ? "Subjects/Questions Time Reporter" : "Questions Time Reporter");
            questionTimerTitleLabel.setOpaque(false);
            questionTimerTitleLabel.setFont(new Font("Segoe UI Light", Font.PLAIN, 20));
            questionTimerRootPanel.add(questionTimerTitleLabel, BorderLayout.NORTH);
            questionTimerPanel = new JPanel();
            questionTimerPanel.setLayout(new BoxLayout(questionTimerPanel, BoxLayout.Y_AXIS));
            questionTimerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
            JScrollPane sp = new JScrollPane(questionTimerPanel);
            sp.getVerticalScrollBar().setUnitIncrement(16);
            sp.setBorder(null);
            questionTimerRootPanel.add(sp, BorderLayout.CENTER);
            questionTimerDialog.getFirstPartition().setBorder(null);
            questionTimerDialog.getFirstPartition().setLayout(new BorderLayout());
            questionTimerDialog.getFirstPartition().add(questionTimerRootPanel);
        }

        // A call while the dialog is visible leaves its current contents unchanged.
        if (questionTimerDialog.isShowing()) {
            return;
        }

        // This replaces the title set when the dialog was built.
        questionTimerTitleLabel.setText((examSummary.selectedSubjectList.size() > 1) ? "Subjects and Questions that took the most time" : "Questions that took the most time");
        // Contents are rebuilt on every opening, so they reflect the current question times.
        questionTimerPanel.removeAll();
        ArrayList<Subject> subjects = new ArrayList<>();
        for (int i = 0; i < examSummary.selectedSubjectList.size(); i++) {
            subjects.add(new Subject(examSummary.selectedSubjectList.get(i).getValue(), 0, examSummary.selectedSubjectList.get(i).getVisibleName(), 0));
        }

        for (Subject subject : subjects) {
            Long totalTime = 0L;
            for (int i = 0; i < finalSelectedQuestions.size(); i++) {
                if (finalSelectedQuestions.get(i).getFKSubject() == subject.getID()) {
                    totalTime += finalSelectedQuestions.get(i).getTotalTimeSpentOnQuestion();
                }
            }
            subject.setTotalTimeTaken(totalTime);
        }

        // The subject ranking and the all-subjects list appear only when more than one subject was
        // selected.
        if (examSummary.selectedSubjectList.size() > 1) {
            Collections.sort(subjects, new Comparator<Subject>() {
                @Override
                public int compare(Subject subject1, Subject subject2) {
                    return subject2.getTotalTimeTaken().compareTo(subject1.getTotalTimeTaken());
                }
            });
            JPanel topPanel = new CommonView.PanelTitle("Subjects arranged according to total time taken");
            questionTimerPanel.add(topPanel);
            questionTimerPanel.add(Box.createVerticalStrut(10));
            for (Subject subject : subjects) {
                JPanel panel = new JPanel(new BorderLayout());
                JLabel subjectLabel = new JLabel(subject.getSubjectName());
                subjectLabel.setPreferredSize(new Dimension(250, subjectLabel.getPreferredSize().height));
                panel.add(subjectLabel, BorderLayout.WEST);
                // Times are kept in milliseconds and shown in whole seconds. For example, 95,400
                // ms shows as 95 seconds.
                panel.add(new JLabel(Util.getTimeRepresentation2((int) (subject.getTotalTimeTaken() / 1000))), BorderLayout.CENTER);
                panel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));

                questionTimerPanel.add(panel);
                questionTimerPanel.add(Box.createVerticalStrut(5));
            }

        }

        for (Subject subject : subjects) {
            questionTimerPanel.add(Box.createVerticalStrut(10));
            ArrayList<Question> subjectQuestions = new ArrayList<>();
            for (int j = 0; j < finalSelectedQuestions.size(); j++) {
                if (finalSelectedQuestions.get(j).getFKSubject() == subject.getID()) {
                    subjectQuestions.add(finalSelectedQuestions.get(j));
                }
            }

            Collections.sort(subjectQuestions, new Comparator<Question>() {
                @Override
                public int compare(Question o1, Question o2) {
                    return o2.getTotalTimeSpentOnQuestion().compareTo(o1.getTotalTimeSpentOnQuestion());
                }
            });

            // Height is pinned to 25 px so BoxLayout does not stretch the title when the panel has
            // spare room.
            JPanel titlePanel = new CommonView.PanelTitle("Most time spent on " + subject.getSubjectName()) {
                @Override
                public Dimension getPreferredSize() {
                    return new Dimension(super.getPreferredSize().width, 25);
                }

                @Override
                public Dimension getMaximumSize() {
                    return new Dimension(super.getMaximumSize().width, 25);
                }
            };

            questionTimerPanel.add(titlePanel);
            questionTimerPanel.add(Box.createVerticalStrut(10));
            for (int i = 0; i < Math.min(5, subjectQuestions.size()); i++) {
                Question quest = subjectQuestions.get(i);
                // Row height is pinned to 25 px for the same reason as the title above.
                JPanel panel = new JPanel(new BorderLayout(5, 0)) {
                    @Override
                    public Dimension getPreferredSize() {
                        return new Dimension(super.getPreferredSize().width, 25);
                    }

                    @Override
                    public Dimension getMaximumSize() {
                        return new Dimension(super.getMaximumSize().width, 25);
                    }
                };

                panel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
                JLabel questionLabel = new JLabel("Question " + quest.getAssignedQuestionNumber());
                questionLabel.setPreferredSize(new Dimension(150, questionLabel.getPreferredSize().height));
                panel.add(questionLabel, BorderLayout.WEST);
                JLabel timeLabel = new JLabel(Util.getTimeRepresentation2((int) (quest.getTotalTimeSpentOnQuestion() / 1000)));
                panel.add(timeLabel, BorderLayout.CENTER);
                JButton gotoQuestionButton = new JButton("Show Question");
                panel.add(gotoQuestionButton, BorderLayout.EAST);
                // The number is copied into a final local so the listener can capture it.
                final int questionNumber = quest.getAssignedQuestionNumber();
                gotoQuestionButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        goToQuestion(questionNumber);
                    }
                });
                questionTimerPanel.add(panel);
                questionTimerPanel.add(Box.createVerticalStrut(5));
            }
        }

        if (examSummary.selectedSubjectList.size() > 1) {
            questionTimerPanel.add(Box.createVerticalStrut(10));
            ArrayList<Question> allQuestions = new ArrayList<>();
            allQuestions.addAll(finalSelectedQuestions);
            JPanel titlePanel = new CommonView.PanelTitle("Most time spent for all Subjects");
            questionTimerPanel.add(titlePanel);
            questionTimerPanel.add(Box.createVerticalStrut(10));
            Collections.sort(allQuestions, new Comparator<Question>() {
                @Override
                public int compare(Question o1, Question o2) {
                    return o2.getTotalTimeSpentOnQuestion().compareTo(o1.getTotalTimeSpentOnQuestion());
                }
            });

            for (int i = 0; i < Math.min(5, allQuestions.size()); i++) {
                Question quest = allQuestions.get(i);
                JPanel panel = new JPanel(new BorderLayout(5, 0));
                panel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
                JLabel questionLabel = new JLabel("Question " + quest.getAssignedQuestionNumber());
                questionLabel.setPreferredSize(new Dimension(150, questionLabel.getPreferredSize().height));
                panel.add(questionLabel, BorderLayout.WEST);
                JLabel timeLabel = new JLabel(Util.getTimeRepresentation2((int) (quest.getTotalTimeSpentOnQuestion() / 1000)));

                panel.add(timeLabel, BorderLayout.CENTER);
                JButton gotoQuestionButton = new JButton("Show Question");
                panel.add(gotoQuestionButton, BorderLayout.EAST);
                final int questionNumber = quest.getAssignedQuestionNumber();
                gotoQuestionButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        goToQuestion(questionNumber);
                    }
                });
                questionTimerPanel.add(panel);
                questionTimerPanel.add(Box.createVerticalStrut(5));
            }
        } else {
            // With a single subject, glue at the end keeps the rows packed at the top.
            questionTimerPanel.add(Box.createVerticalGlue());
        }

        // The panel was emptied and refilled, so layout and painting must be redone before it is
        // shown.
        questionTimerPanel.revalidate();
        questionTimerPanel.repaint();
        questionTimerDialog.setLocation(10, 100);
        questionTimerDialog.setVisible(true);
    }
}
