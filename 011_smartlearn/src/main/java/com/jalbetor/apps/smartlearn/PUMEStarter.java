/*
 * Prepares and launches a practice exam. The constructor copies the chosen settings from the
 * "PUMEExamSelection" map into PUMEUtils static fields and sorts the subjects by name. A
 * SwingWorker then draws random questions while a modal progress dialog is shown. The worker
 * counts the available questions per subject and picks random row offsets. It then fetches,
 * decrypts and attaches each picked row to its subject, publishing one tick per pick and one per
 * fetch. When it finishes the dialog closes, and either an error message or the exam window
 * appears, subject to a demo limit for unregistered copies.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;
import java.awt.Font;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class PUMEStarter {
    
    /**
     * Built on the event thread by showLoadingDialog and disposed in the worker's done.
     */
    private DefaultDialog examLoaderDialog;
    /**
     * Switched from indeterminate to a percentage by process once the first tick arrives.
     */
    private JProgressBar examLoaderProgressBar;
    
    public PUMEStarter(Map<String, Map<String, Object>> dataMaps) {
        Map<String, Object> dataMap = dataMaps.get("PUMEExamSelection");
        PUMEUtils.examDuration = (int)dataMap.get("EXAM_TIME");
        PUMEUtils.timedMode = (boolean)dataMap.get("TIMED_MODE");
        // Unregistered copies are held to 10 questions, whatever was chosen.
        PUMEUtils.totalQuestionNumber = Util.hasRegisteredSoftware ? (int)dataMap.get("QUESTION_NUMBER") : 10;
        ArrayList<PUMESubject> subjects = (ArrayList<PUMESubject>)dataMap.get("SELECTED_EXAM_SUBJECTS");
        PUMEUtils.examSubjects = new LinkedList<>();
        PUMEUtils.examSubjects.addAll(subjects);
        // Sorting by name fixes the order of PUMEUtils.examSubjects for the id list built below
        // and for everything that reads it afterwards.
        Collections.sort(PUMEUtils.examSubjects, new Comparator<PUMESubject>() {
            @Override
            public int compare(PUMESubject o1, PUMESubject o2) {
                return o1.getSubjectName().compareTo(o2.getSubjectName());
            }
        });
        loadExam();
    }
    
    private void loadExam() {
        // The dialog is built on the event thread, while the worker starts straight away from the
        // calling thread. Its total is twice the question count because each question ticks once
        // when picked and once when loaded.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog();
            }
        });
        new PUMEExamLoader(PUMEUtils.totalQuestionNumber * 2).execute();
    }
    
    private void showLoadingDialog() {
        examLoaderDialog = new DefaultDialog(Util.base, "Loading Questions", true, 300, 300);
        examLoaderDialog.partition(2);
        // Closing is blocked, so the dialog only goes away through done.
        examLoaderDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        JPanel firstPartition = examLoaderDialog.getFirstPartition();
        JPanel secondPartition = examLoaderDialog.getSecondPartition();
        secondPartition.setLayout(new BorderLayout());
        JLabel titleLabel = new JLabel("Loading Questions...");
        titleLabel.setOpaque(false);
        titleLabel.setFont(new Font("Segoe UI Light", Font.PLAIN, 24));
        firstPartition.add(titleLabel);
        examLoaderProgressBar = new JProgressBar();
        examLoaderProgressBar.setStringPainted(true);
        examLoaderProgressBar.setString("Initializing...");
        examLoaderProgressBar.setIndeterminate(true);
        // Matches the worker's total of two ticks per question.
        examLoaderProgressBar.setMaximum(PUMEUtils.totalQuestionNumber * 2);
        secondPartition.add(examLoaderProgressBar);
        examLoaderDialog.showDialog();
    }
    
    private class PUMEExamLoader extends SwingWorker<Util.ErrorContext, Integer> {
        
        /**
         * total is the number of ticks expected; loaded is the running sum of published ticks.
         */
        private int total, loaded;

        public PUMEExamLoader(int total) {
            this.total = total;
            loaded = 0;
        }

        @Override
        protected Util.ErrorContext doInBackground() throws Exception {
            // Comma-separated subject ids for the IN clause; ids 3, 7 and 12 give "3,7,12".
            String ids = "";
            for (int i = 0; i < PUMEUtils.examSubjects.size(); i++) {
                if (i > 0) ids += ",";
                ids += PUMEUtils.examSubjects.get(i).getSubjectID();
            }
            int count = 0;
            // Holds each subject's available question count, while count holds their sum.
            Map<Integer, Integer> questionCountMap = new HashMap();
            Query q = new Query("SELECT COUNT(*) AS cnt, `" + Util.switchColumnName("questions", "fksubject") + "`  FROM `" + Util.switchTableName("questions") + "` WHERE `" + Util.switchColumnName("questions", "fksubject") + "` IN (" + ids + ") GROUP BY `" + Util.switchColumnName("questions", "fksubject") + "`", Util.PUMESQLitePath);
            if (q.isConnected()) {
                try {
                    ResultSet rs = q.getPS().executeQuery();
                    while (rs.next()) { 
                        count += rs.getInt("cnt");
                        questionCountMap.put(rs.getInt(Util.switchColumnName("questions", "fksubject")), rs.getInt("cnt"));
                    }
                    rs.close();
                } catch (Exception e) { 
                    e.printStackTrace();
                    q.disconnect();
                    return new Util.ErrorContext(false, "An Unknown Error occured. Please try again!"); 
                }
                q.disconnect();
                
                // Only the sum is checked, so 8 available against 10 required fails. The hint to
                // add subjects is appended only when fewer than four are chosen.
                if (count < PUMEUtils.totalQuestionNumber) {
                    return new Util.ErrorContext(false,"Sorry! The number of questions available is less than that required."
                            + (PUMEUtils.examSubjects.size() < 4 ? "\nPlease choose more subjects." : ""));
                }
                
                Map<Integer, ArrayList<Integer>> subjectIndices = new HashMap();
                
                for (PUMESubject s : PUMEUtils.examSubjects) {
                    subjectIndices.put(s.getSubjectID(), new ArrayList<Integer>());
                    // Subjects with no rows are absent from the grouped result. Entering them with
                    // 0 lets the picking loop treat them as exhausted instead of failing on a
                    // missing key.
                    if (!questionCountMap.containsKey(s.getSubjectID())) questionCountMap.put(s.getSubjectID(), 0);
                }
                
                Random rand = new Random();
                int subjectIndex, index;
                for (int i = 0; i < PUMEUtils.totalQuestionNumber; i++) {
                    // Pick a random subject that still has unpicked questions, then a random unpicked question offset in it.
                    subjectIndex = rand.nextInt(PUMEUtils.examSubjects.size());
                    // Redraws until the subject's picked list is shorter than its available count.
                    // Since the total available is at least the required count, some subject
                    // always has room. For example, if subject A has 2 rows and both are already
                    // picked, A is redrawn until a subject with room comes up.
                    for (;questionCountMap.get(PUMEUtils.examSubjects.get(subjectIndex).getSubjectID()) == subjectIndices.get(PUMEUtils.examSubjects.get(subjectIndex).getSubjectID()).size();subjectIndex = rand.nextInt(PUMEUtils.examSubjects.size()));
                    index = rand.nextInt(questionCountMap.get(PUMEUtils.examSubjects.get(subjectIndex).getSubjectID()));
                    // Offsets are 0-based positions among the subject's rows and are redrawn until
                    // not already picked; with 5 rows and offsets 0 and 3 taken, only 1, 2 or 4
                    // are accepted.
                    for (;Util.inArray(index, subjectIndices.get(PUMEUtils.examSubjects.get(subjectIndex).getSubjectID()));index = rand.nextInt(questionCountMap.get(PUMEUtils.examSubjects.get(subjectIndex).getSubjectID())));
                    subjectIndices.get(PUMEUtils.examSubjects.get(subjectIndex).getSubjectID()).add(index);
                    publish(1);
                }
                
                // One prepared statement is reused for every pick: LIMIT offset, 1 returns the
                // single row at that position within the subject.
                q = new Query("SELECT * FROM `" + Util.switchTableName("questions") + "` WHERE `" + Util.switchColumnName("questions", "fksubject") + "` = ? LIMIT ?, 1", Util.PUMESQLitePath);
                if (!q.isConnected()) {
                    q.getException().printStackTrace();
                    q.disconnect();
                    return new Util.ErrorContext(false, "An Unknown Error occured. Please try again!");
                }
                
                // Walks subjects in the map's order. Numbering restarts at 1 for each subject,
                // following the order in which its offsets were picked.
                for (Map.Entry<Integer, ArrayList<Integer>> map : subjectIndices.entrySet()) {
                    int id = map.getKey();
                    PUMESubject subject = null;
                    for (PUMESubject s : PUMEUtils.examSubjects) {
                        if (s.getSubjectID() == id) {
                            subject = s;
                            break;
                        }
                    }
                    int questionNumber = 1;
                    for (Integer i : map.getValue()) {
                        q.getPS().setInt(1, subject.getSubjectID());
                        q.getPS().setInt(2, i);
                        ResultSet rs = q.getPS().executeQuery();
                        String topicText = Util.decrypt(rs.getString(Util.switchColumnName("questions", "topic")));
                        // A missing topic becomes an empty string, so the question never holds a
                        // null topic.
                        if (topicText == null) topicText = "";
                        PUMEQuestion question = new PUMEQuestion(
                                rs.getInt(Util.switchColumnName("questions", "question_id")), 
                                Util.decrypt(rs.getString(Util.switchColumnName("questions", "instruction"))), 
                                Util.decrypt(rs.getString(Util.switchColumnName("questions", "question"))), 
                                Util.decrypt(rs.getString(Util.switchColumnName("questions", "option_a"))), 
                                Util.decrypt(rs.getString(Util.switchColumnName("questions", "option_b"))), 
                                Util.decrypt(rs.getString(Util.switchColumnName("questions", "option_c"))), 
                                Util.decrypt(rs.getString(Util.switchColumnName("questions", "option_d"))), 
                                Util.decrypt(rs.getString(Util.switchColumnName("questions", "option_e"))), 
                                rs.getInt(Util.switchColumnName("questions", "option_count")), 
                                Util.decrypt(rs.getString(Util.switchColumnName("questions", "correct_option"))), 
                                Util.decrypt(rs.getString(Util.switchColumnName("questions", "explanation"))), 
                                rs.getInt(Util.switchColumnName("questions", "fksubject")), 
                                topicText,
                                rs.getInt(Util.switchColumnName("questions", "year")), 
                                rs.getInt(Util.switchColumnName("questions", "fkinstitution")));
                        question.assignQuestionNumber(questionNumber++);
                        String passage = Util.decrypt(rs.getString(Util.switchColumnName("questions", "passage")));
                        // The passage is kept only if stripping its HTML leaves visible text, so
                        // markup-only passages are dropped.
                        if (!Util.html2text(passage).trim().isEmpty()) {
                            question.setPassage(passage);
                        }
                        // Also sets the question's back-reference to this subject.
                        subject.addQuestion(question);
                        rs.close();
                        publish(1);
                    }
                }
                // A subject that got no question has no paper to open.
                PUMEUtils.examSubjects.removeIf(s -> s.getQuestions().isEmpty());
                q.disconnect();
                return new Util.ErrorContext(true, "Process completed successfully!");
            } else q.getException().printStackTrace();
            q.disconnect();
            return new Util.ErrorContext(false, "An Unknown Error occured. Please try again!");
        }

        @Override
        protected void process(List<Integer> chunks) {
            // Runs on the event thread with ticks possibly batched; with total 20 and 7 ticks
            // loaded it shows "35%".
            for (Integer i : chunks) loaded += i;
            examLoaderProgressBar.setIndeterminate(false);
            examLoaderProgressBar.setValue(loaded);
            examLoaderProgressBar.setString(String.valueOf(loaded * 100 / total) + "%");
        }

        @Override
        protected void done() {
            super.done();
            // The dialog is closed before any message, whether the load succeeded or not.
            examLoaderDialog.dispose();
            Util.ErrorContext context = null;
            try {
                // Anything thrown in doInBackground surfaces here and is reported with a generic
                // message.
                context = get();
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(Util.base, "An Unknown Error was discovered!", "Load Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (!context.isSuccessful()) {
                JOptionPane.showMessageDialog(Util.base, context.getMessage(), "Load Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The trial check runs only after a successful load. A demo count of 3 or more opens
            // nothing, while a count of 2 leaves one run and the exam proceeds.
            if (!Util.hasRegisteredSoftware && 3 - Buckler.BucklerFile.getInstance().getDemoCount() <= 0) {
                JOptionPane.showMessageDialog(Util.base, "We are sorry to say that you have exhausted your maximum allowable exam demo trial.\nPlease purchase an activation code for unrestricted access.", "Trial Period Exhausted", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // processDemo runs on every successful load, registered or not, before PUMEBase is
            // constructed.
            Util.base.getActionHandler().processDemo();
            new PUMEBase();
        }
    }
}
