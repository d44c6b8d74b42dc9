package com.jalbetor.apps.smartlearn;
import com.jalbetor.apps.smartlearn.service.ExamSessionService;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;
import javax.swing.Timer;

public class ActionHandler {

    private Base base;

    public ExamSummarySheet examSummary;

    private AbstractDialog examLoaderDialog;
    private JProgressBar examLoaderProgressBar;

    private Random rand = new Random();

    private ExamClock timerClock;
    private ExamClock questionTimerClock;
    private final ExamClockFactory examClockFactory;
    private final Object questionTimeLock = new Object();

    private int elapsedTime;
    private Long totalQuestionTime;
    private ExamSessionService examSessionService;

    public static class ExamSummarySheet {
        public String examMode;
        public int examModeIndex;
        public ArrayList<Util.ValuePair<Integer>> selectedSubjectList;
        public ArrayList<Util.ValuePair<Integer>> allSelectedSubjectList;
        public Map<Integer, ArrayList<String>> selectedTopicMap = new LinkedHashMap<>();
        public int questionCount;
        public int timeAllowed;
        public boolean timedMode;
        public boolean strictMode;
        /**
         * The default "none" means no filter is applied until one is set.
         */
        public String examFilter = "none";
        public int masteryPlanAttemptID = 0;
        public ArrayList<Integer> selectedYears;
    }

    /**
     * Clock creation goes through ExamClockFactory so the Swing timer implementation can be
     * swapped.
     */
    private interface ExamClock {
        void start();
        void stop();
        boolean isRunning();
    }

    interface ExamClockFactory {
        ExamClock create(int delayMs, ActionListener listener);
    }

    public ExamSummarySheet getExamSummaryObject() {
        return examSummary;
    }

    private static class SwingExamClockFactory implements ExamClockFactory {
        @Override
        public ExamClock create(int delayMs, ActionListener listener) {
            return new SwingTimerExamClock(delayMs, listener);
        }
    }

    private static class SwingTimerExamClock implements ExamClock {
        private final Timer timer;

        private SwingTimerExamClock(int delayMs, ActionListener listener) {
            // Swing timers fire on the event dispatch thread, so elapsedTime is only updated
            // there.
            this.timer = new Timer(delayMs, listener);
        }

        @Override
        public void start() {
            timer.start();
        }

        @Override
        public void stop() {
            timer.stop();
        }

        @Override
        public boolean isRunning() {
            return timer.isRunning();
        }
    }

    /**
     * Fields are nulled after stopping so later isRunning checks skip them and the clocks can be
     * garbage-collected.
     */
    private void stopExamClocks() {
        if (timerClock != null) {
            timerClock.stop();
            timerClock = null;
        }
        if (questionTimerClock != null) {
            questionTimerClock.stop();
            questionTimerClock = null;
        }
    }

    public void startTimer() {
        examSessionService.startTimer();
    }

    public void startTimerInternal() {
        // Stops the running clock before replacing it so two clocks never tick the same counter.
        // startTimer2Internal shares timerClock, so starting either timer replaces the other.
        if (timerClock != null && timerClock.isRunning()) {
            timerClock.stop();
        }
        timerClock = examClockFactory.create(1000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Each tick checks the exam state, so ending the exam stops both clocks at the
                // next tick.
                if (!Util.isOnExam || Util.examEnded) {
                    stopExamClocks();
                    return;
                }
                if (Util.isExamPaused) return;
                elapsedTime += 1000;
                updateTimer();
            }
        });
        timerClock.start();
    }

    public void startTimer2() {
        examSessionService.startTimer2();
    }

    public void startTimer2Internal() {
        if (timerClock != null && timerClock.isRunning()) {
            timerClock.stop();
        }
        timerClock = examClockFactory.create(1000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                if (!Util.isOnExam || Util.examEnded) {
                    stopExamClocks();
                    return;
                }
                // Returning before the decrement keeps paused time out of the countdown.
                if (Util.isExamPaused) return;
                // Exact equality means the notice fires only when the starting value is a multiple
                // of 1000 ms, so that the countdown lands on 300000.
                if (elapsedTime == (5 * 60000)) {
                    Util.notify5MinutesLeft();
                }
                elapsedTime -= 1000;
                updateTimer();
            }
        });
        timerClock.start();
    }

    public void startQuestionTimer() {
        if (questionTimerClock != null && questionTimerClock.isRunning())
            questionTimerClock.stop();

        // Ticks every 50 ms. Swing timers coalesce late ticks by default, so the accumulated total
        // can fall behind wall-clock time.
        questionTimerClock = examClockFactory.create(50, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!Util.isOnExam || Util.examEnded) {
                    if (questionTimerClock != null)
                        questionTimerClock.stop();

                    questionTimerClock = null;
                    return;
                }
                if (Util.isExamPaused) return;
                // totalQuestionTime must be non-null before the clock starts, or the unboxing
                // throws NullPointerException.
                synchronized (questionTimeLock) {
                    totalQuestionTime += 50;
                }
            }
        });

        questionTimerClock.start();
    }

    private class ExamLoader extends SwingWorker<Util.ErrorContext, Util.ErrorContext> {

        private ArrayList<Question> englishQuestions;
        private ArrayList<Question> otherQuestions;
        private ArrayList<Question> allQuestions;

        private int generalQuestionNumber;
        private int pos;
        private List<String> focusPlanTopicOrder;

        /**
         * score is filled in by selectFocusCandidates before sorting.
         */
        private static class FocusRowCandidate {
            private String tableName;
            private int rowIndex;
            private int subjectID;
            private int questionID;
            private int year;
            private String topic;
            private double score;
        }

        private ArrayList<FocusRowCandidate> selectFocusCandidates(int requiredCount,
                                                                   Map<String, ArrayList<FocusRowCandidate>> candidatesByTable) {
            ArrayList<FocusRowCandidate> selected = new ArrayList<FocusRowCandidate>();
            if (requiredCount <= 0 || candidatesByTable == null || candidatesByTable.isEmpty())
                return selected;

            Map<String, ArrayList<FocusRowCandidate>> byTopic = new LinkedHashMap<String, ArrayList<FocusRowCandidate>>();
            for (ArrayList<FocusRowCandidate> tableCandidates : candidatesByTable.values()) {
                for (FocusRowCandidate candidate : tableCandidates) {
                    // Scores are written back onto the caller's candidate objects.
                    candidate.score = computeFocusCandidateScore(candidate);
                    String topicKey = focusTopicKey(candidate.subjectID, candidate.topic);
                    ArrayList<FocusRowCandidate> bucket = byTopic.get(topicKey);
                    if (bucket == null) {
                        bucket = new ArrayList<FocusRowCandidate>();
                        byTopic.put(topicKey, bucket);
                    }
                    bucket.add(candidate);
                }
            }

            // Highest score first, so bucket.remove(0) always takes a topic's best remaining
            // candidate.
            for (ArrayList<FocusRowCandidate> bucket : byTopic.values()) {
                Collections.sort(bucket, new Comparator<FocusRowCandidate>() {
                    @Override
                    public int compare(FocusRowCandidate left, FocusRowCandidate right) {
                        return Double.compare(right.score, left.score);
                    }
                });
            }

            ensureFocusPlanContext();
            // Topics named in focusPlanTopicOrder come first, in that order. Any remaining topics
            // follow in the order they were first met, which the LinkedHashMap preserves.
            ArrayList<String> topicOrder = new ArrayList<String>();
            for (String key : focusPlanTopicOrder) {
                if (byTopic.containsKey(key))
                    topicOrder.add(key);
            }
            for (String key : byTopic.keySet()) {
                if (!topicOrder.contains(key))
                    topicOrder.add(key);
            }

            String lastTopicKey = "";
            int guard = 0;
            // Round-robin over topicOrder, one candidate per topic per pass, so topics interleave.
            // The guard caps passes at requiredCount * 40 (for example 400 passes for 10
            // questions), so the result can still be shorter than requiredCount.
            while (selected.size() < requiredCount && guard < (requiredCount * 40)) {
                guard++;
                boolean picked = false;
                for (String topicKey : topicOrder) {
                    ArrayList<FocusRowCandidate> bucket = byTopic.get(topicKey);
                    if (bucket == null || bucket.isEmpty())
                        continue;

                    FocusRowCandidate candidate = bucket.remove(0);
                    // A topic that just supplied a question is skipped while another topic still
                    // has candidates. The candidate goes to the back of its own bucket rather than
                    // being dropped.
                    if (lastTopicKey.equals(topicKey)
                            && hasAlternativeTopicWithCandidates(byTopic, topicKey)) {
                        // Keep interleaving when alternatives are still available.
                        bucket.add(candidate);
                        continue;
                    }

                    selected.add(candidate);
                    lastTopicKey = topicKey;
                    picked = true;
                    if (selected.size() >= requiredCount)
                        break;
                }

                if (picked)
                    continue;

                // Reached only when a whole pass picked nothing. The head of every non-empty
                // bucket is removed here and only the highest-scoring one is kept; the other
                // removed heads are not put back.
                FocusRowCandidate fallback = null;
                for (ArrayList<FocusRowCandidate> bucket : byTopic.values()) {
                    if (bucket == null || bucket.isEmpty())
                        continue;
                    FocusRowCandidate candidate = bucket.remove(0);
                    if (fallback == null || candidate.score > fallback.score)
                        fallback = candidate;
                }

                // All buckets are empty, so fewer than requiredCount candidates existed.
                if (fallback == null)
                    break;

                selected.add(fallback);
                lastTopicKey = focusTopicKey(fallback.subjectID, fallback.topic);
            }

            return selected;
        }

        private ArrayList<Integer> getTopicMatchedRowIndices(String tableName, ArrayList<String> selectedTopics) {
            ArrayList<Integer> matches = new ArrayList<Integer>();
            if (selectedTopics == null || selectedTopics.isEmpty())
                return matches;

            Query query = new Query("SELECT `" + Util.switchColumnName(tableName, "topic") + "` FROM `"
                    + Util.switchTableName(tableName) + "`");
            if (!query.isConnected())
                return matches;

            try {
                ResultSet rs = query.getPS().executeQuery();
                // Indices are zero-based positions in the read order of an unordered SELECT. If
                // the query fails, the list is empty; if reading fails partway, the list holds the
                // matches found so far.
                int rowIndex = 0;
                while (rs.next()) {
                    // Topics are decrypted and normalized before comparison, so selectedTopics
                    // must hold normalized values.
                    String rowTopic = ActionHandler.this.normalizeTopic(Util.decrypt(rs.getString(1)));
                    if (selectedTopics.contains(rowTopic))
                        matches.add(rowIndex);
                    rowIndex++;
                }
                rs.close();
            } catch (Exception e) {
                Util.logRecoverableError("Failed to filter topic rows for focus mode", e);
            }
            query.disconnect();
            return matches;
        }

        private Util.ErrorContext processOneSubject(Util.ValuePair<Integer> subjectQuestionContext,
                                                    int requiredQuestions,
                                                    Util.ValuePair<Integer> subject) {

            Query q;

            int passageQuestions = 0;
            int paperQuestionNumber = 1;

            // Passage questions are loaded only for registered software on subjects that have
            // comprehension. They are counted in passageQuestions and reduce the number of indexed
            // questions needed below.
            if (Util.hasRegisteredSoftware && Util.hasComprehension(Util.switchForLaceID(subjectQuestionContext.getVisibleName()))) {

                int numberOfPassagesSupported = Util.getSubjectPassageCount(Util.switchForLaceID(subjectQuestionContext.getVisibleName()));

                ArrayList<Integer> distinctPassageGroups = new ArrayList<Integer>();

                String passageTable = Util.getComprehensionTable(Util.switchForLaceID(subjectQuestionContext.getVisibleName()));

                q = new Query("SELECT DISTINCT(`" + Util.switchColumnName(passageTable, "question_group") + "`) FROM `" + Util.switchTableName(passageTable) + "`");

                if (q.isConnected()) {
                    try {
                        ResultSet rs = q.getPS().executeQuery();
                        while (rs.next()) {
                            distinctPassageGroups.add(rs.getInt(1));
                        }
                        rs.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        q.disconnect();
                        return new Util.ErrorContext(false, "Failed to retrieve questions!");
                    }
                } else {
                    q.getException().printStackTrace();
                    q.disconnect();
                    return new Util.ErrorContext(false, "Failed to retrieve questions!");
                }

                q.disconnect();

                // Fails before any passage question is added when there are fewer distinct groups
                // than the subject needs.
                if (numberOfPassagesSupported > distinctPassageGroups.size()) {
                    return new Util.ErrorContext(false, "Insufficient Questions");
                }

                ArrayList<Integer> selectedPassageGroups = new ArrayList<Integer>();

                // With exactly as many groups as required, every group is used.
                if (numberOfPassagesSupported == distinctPassageGroups.size()) selectedPassageGroups.addAll(distinctPassageGroups);
                else {
                    do {
                        Integer random = rand.nextInt(numberOfPassagesSupported);
                        while (Util.inArray(random, selectedPassageGroups.toArray())) {
                            random = rand.nextInt(numberOfPassagesSupported);
                        }
                        selectedPassageGroups.add(random);
                    } while (selectedPassageGroups.size() < numberOfPassagesSupported);
                }

                // Randomizes the order in which passage groups are presented.
                Collections.shuffle(selectedPassageGroups);

                int passageGroupNumber = 1;

                for (Integer passageGroup : selectedPassageGroups) {

                    q = new Query("SELECT * FROM `" + Util.switchTableName(passageTable) + "` WHERE `" + Util.switchColumnName(passageTable, "question_group") + "` = " + passageGroup);

                    if (q.isConnected()) {

                        try {

                            ResultSet rs = q.getPS().executeQuery();

                            while (rs.next()) {

                                // Passage questions skip the index-picking step, so they advance progress by two steps at once.
                                pos += 2;

                                publish(new Util.ErrorContext(true, "progress_" + (pos / 2) + "|" + examSummary.questionCount));

                                generalQuestionNumber++;

                                // Passage questions take the English subject ID rather than a
                                // subject column from the row.
                                Question question = new Question(
                                        rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "question_id")),
                                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "instruction"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "question"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_a"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_b"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_c"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_d"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_e"))),
                                        rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_count")),
                                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "correct_option"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "explanation"))),
                                        Util.getEnglishSubjectID(),
                                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "topic"))),
                                        rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "year")),
                                        rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "exam_question_number")));
                                question.setSubjectContext(subject);
                                question.assignQuestionNumber(generalQuestionNumber);
                                question.setPaperQuestionNumber(paperQuestionNumber++);

                                question.setPassage(Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "passage"))));
                                question.setPassageGroupNumber(passageGroupNumber);

                                otherQuestions.add(question);

                                ++passageQuestions;

                            }

                            rs.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        q.getException().printStackTrace();
                    }

                    q.disconnect();

                    ++passageGroupNumber;
                }
            }

            // requiredQuestions must be at least passageQuestions, or the negative array size
            // throws NegativeArraySizeException.
            int[] subjectIndices = new int[(requiredQuestions - passageQuestions)];

            // Slots start at -1 because nextInt never returns a negative value, so an unfilled
            // slot cannot look like an already chosen row 0.
            for (int i = 0; i < subjectIndices.length; i++) subjectIndices[i] = -1;

            for (int i = 0; i < subjectIndices.length; i++) {

                // Every indexed question adds 1 while its offset is picked and 1 while its row is
                // loaded, so pos / 2 counts finished questions. For example, pos 6 publishes
                // "progress_3|N".
                pos += 1;

                publish(new Util.ErrorContext(true, "progress_" + (pos / 2) + "|" + examSummary.questionCount));

                // Picks a row offset in [0, getValue()). nextInt throws if getValue() is zero or
                // less. The retry loop below never ends if getValue() is smaller than
                // subjectIndices.length, because there are not enough distinct offsets.
                int gen = rand.nextInt(subjectQuestionContext.getValue());

                while (Util.isInArray(gen, subjectIndices)) {
                    gen = rand.nextInt(subjectQuestionContext.getValue());
                }

                subjectIndices[i] = gen;
            }

            for (int i = 0; i < subjectIndices.length; i++) {

                ++generalQuestionNumber;

                pos += 1;

                publish(new Util.ErrorContext(true, "progress_" + (pos / 2) + "|" + examSummary.questionCount));

                // LIMIT offset, 1 fetches the single row at the zero-based offset chosen above.
                Query query = new Query("SELECT * FROM `" + Util.switchTableName(subjectQuestionContext.getVisibleName()) + "` LIMIT " + subjectIndices[i] + ", 1");

                try {

                    ResultSet rs = query.getPS().executeQuery();

                    // The result of next() is not checked. An offset past the end makes the
                    // getters throw, the exception is caught below, and the question is skipped.
                    // generalQuestionNumber has already advanced, but paperQuestionNumber has not.
                    rs.next();

                    Question question = new Question(
                            rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "question_id")),
                            Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "instruction"))),
                            Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "question"))),
                            Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_a"))),
                            Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_b"))),
                            Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_c"))),
                            Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_d"))),
                            Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_e"))),
                            rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_count")),
                            Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "correct_option"))),
                            Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "explanation"))),
                            rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "fksubject")),
                            Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "topic"))),
                            rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "year")),
                            rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "exam_question_number")));
                    question.setSubjectContext(subject);
                    question.assignQuestionNumber(generalQuestionNumber);
                    question.setPaperQuestionNumber(paperQuestionNumber++);

                    otherQuestions.add(question);

                    rs.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                query.disconnect();
            }

            return new Util.ErrorContext(true, "Process Completed Successfully!");
        }

        @Override
        protected void process(List<Util.ErrorContext> chunks) {

            // Runs on the event dispatch thread with batched chunks; each chunk sets the bar to
            // its own value.
            examLoaderProgressBar.setIndeterminate(false);

            for (int i = 0; i < chunks.size(); i++) {

                Util.ErrorContext context = chunks.get(i);

                // Messages have the form "progress_X|N". The percentage uses integer division, so
                // 7 of 20 gives "35%". An N of 0 would throw ArithmeticException.
                String[] interestedPart = context.getMessage().replace("progress_", "").split("\\|");

                examLoaderProgressBar.setValue(Integer.parseInt(interestedPart[0]));
                examLoaderProgressBar.setString(((Integer.parseInt(interestedPart[0])) * 100) / Integer.parseInt(interestedPart[1]) + "%");
            }

        }

        @Override
        protected void done() {

            // The bar is forced to full and the dialog closed before the result is checked,
            // including on failure.
            examLoaderProgressBar.setValue(examLoaderProgressBar.getMaximum());
            examLoaderProgressBar.setString("100%");

            examLoaderDialog.dispose();

            try {

                Util.ErrorContext context = get();

                if (context.isSuccessful()) {

                    // Modes 0 and 4 keep English questions separate from the others; every other
                    // mode passes the combined list.
                    if (examSummary.examModeIndex == 0 || examSummary.examModeIndex == 4) {
                        afterLoadingQuestions(englishQuestions, otherQuestions);
                    } else {
                        afterLoadingQuestions(allQuestions);
                    }

                } else {
                    JOptionPane.showMessageDialog(base, "Oh! No. The " + (examSummary.selectedSubjectList.size() == 1 ? "Subject" : "Subjects") + " you selected does NOT have sufficient questions to match your required number of exam questions." +
                            "\nPlease select more subjects or reduce the required exam question number. Thank you!", "Insufficient Questions!", JOptionPane.ERROR_MESSAGE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
