package com.jalbetor.apps.smartlearn;
import com.jalbetor.apps.smartlearn.service.AdaptiveMasteryPlannerService;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import javax.swing.JCheckBox;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

public class ActionHandler {
    public ExamSummarySheet examSummary;
    private JProgressBar examLoaderProgressBar;
    private Random rand = new Random();

    /**
     * A checkbox that carries the value pair it was built with.
     */
    public static class MyCheckBox<E> extends JCheckBox {
        private Util.ValuePair<E> valuePair;

        public MyCheckBox(Util.ValuePair<E> pair) {
            this("", pair);
        }

        public MyCheckBox(String checkboxText, Util.ValuePair<E> pair) {
            super(checkboxText);
            valuePair = pair;
        }

        public Util.ValuePair<E> getValuePair() {
            return valuePair;
        }
    }

    /**
     * Options for one exam run; selectedTopicMap keeps subjects in the order they were added.
     */
    public static class ExamSummarySheet {
        public String examMode, examFilter = "none";
        public int examModeIndex, questionCount, timeAllowed, masteryPlanAttemptID = 0;
        public boolean timedMode, strictMode;
        public ArrayList<Util.ValuePair<Integer>> selectedSubjectList, allSelectedSubjectList;
        public Map<Integer, ArrayList<String>> selectedTopicMap = new LinkedHashMap<>();
        public ArrayList<Integer> selectedYears;
    }

    /**
     * Turns whole minutes into words. For example, 45 gives "45 minutes", 120 gives "2 hours", 90
     * gives "1 hour, 30 minutes" and 0 gives "0 hours, 0 minutes".
     */
    public static String getTimeRepresentation(int minutes) {
        long totalSeconds = minutes * 60;
        int hour = 0, minute = 0;
        String hourText = "00", minuteText = "00", secondsText = "00";
        if (totalSeconds >= 3600) {
            hour = (int) (totalSeconds / 3600);
            hourText = String.valueOf(hour);
            if (hourText.length() == 1) hourText = "0" + hourText;
            totalSeconds = (int) (totalSeconds % 3600);
        }

        if (totalSeconds >= 60) {
            minute = (int) (totalSeconds / 60);
            minuteText = String.valueOf(minute);
            if (minuteText.length() == 1) minuteText = "0" + minuteText;
            totalSeconds = (int) (totalSeconds % 60);
        }

        // Hours and minutes are read back from the padded text, so "05" is compared as 5.
        if (Integer.parseInt(hourText) == 0 && Integer.parseInt(minuteText) != 0) {
            return Integer.parseInt(minuteText) + " minutes";
        } else if (Integer.parseInt(minuteText) == 0 && Integer.parseInt(hourText) != 0) {
            return Integer.parseInt(hourText) == 1 ? Integer.parseInt(hourText) + " hour" : Integer.parseInt(hourText) + " hours";
        } else {
            return Integer.parseInt(hourText) == 1 ? Integer.parseInt(hourText) + " hour, " + Integer.parseInt(minuteText) + " minutes" : Integer.parseInt(hourText) + " hours, " + Integer.parseInt(minuteText) + " minutes";
        }
    }

    /**
     * Loads the questions for one exam in the background and returns a failure context from the
     * first subject that fails. Questions already added before that failure stay in the lists.
     */
    private class ExamLoader extends SwingWorker<Util.ErrorContext, Util.ErrorContext> {
        private ArrayList<Question> englishQuestions, otherQuestions, allQuestions;
        private Util.ValuePair<Integer> englishSubject;
        private ArrayList<Util.ValuePair<Integer>> otherSubjects, allSubjects;
        private int pos, generalQuestionNumber;
        private Map<String, AdaptiveMasteryPlannerService.PlanTopicRule> focusPlanRuleMap;
        private List<String> focusPlanTopicOrder;
        private Set<String> dueMistakeQuestionKeys;

        /**
         * For modes 0 and 4: one English subject plus the other subjects, kept in separate lists.
         */
        public ExamLoader(Util.ValuePair<Integer> englishSubject, ArrayList<Util.ValuePair<Integer>> otherSubjects) {
            englishQuestions = new ArrayList();
            otherQuestions = new ArrayList();
            this.englishSubject = englishSubject;
            this.otherSubjects = otherSubjects;
        }

        /**
         * For all other modes: one list of subjects sharing the question count.
         */
        public ExamLoader(ArrayList<Util.ValuePair<Integer>> allSubjects) {
            allQuestions = new ArrayList();
            this.allSubjects = allSubjects;
        }

        /**
         * Outside focus practice this is the stored question count for the lace, or 0 if none is
         * stored. In focus practice it counts rows matching the focus topics, over this lace and
         * those of its add-on laces that are also selected.
         */
        private int getAvailableQuestionCapacityForLace(int laceID) {
            if (!isFocusPracticeMode()) {
                Integer capacity = Util.subjectQuestionsPlus.get(laceID);
                return capacity == null ? 0 : capacity;
            }

            List<Integer> selectedLaces = new ArrayList<>();
            if (examSummary.allSelectedSubjectList.stream().map(pair -> Util.subjectIDToLaceIDConverter((int) pair.getValue())).anyMatch(lace -> Integer.parseInt(lace) == laceID)) {
                selectedLaces.add(laceID);
            }
            if (Util.hasAddonSubjects(laceID)) {
                for (int addon : Util.getAddonSubjectLaces(laceID)) {
                    if (examSummary.allSelectedSubjectList.stream().map(pair -> Util.subjectIDToLaceIDConverter((int) pair.getValue())).anyMatch(lace -> Integer.parseInt(lace) == addon)) {
                        selectedLaces.add(addon);
                    }
                }
            }

            int total = 0;
            for (Integer selectedLace : selectedLaces) {
                ArrayList<String> focusTopics = getFocusTopicsForLace(selectedLace);
                // A selected lace with no focus topics adds nothing, so a capacity of 0 moves that
                // subject's whole share elsewhere.
                if (focusTopics.isEmpty()) {
                    continue;
                }
                String table = Util.laceIDToLaceTable(selectedLace);
                List<Integer> rows = getTopicMatchedRowIndices(table, focusTopics);
                total += rows.size();
            }
            return total;
        }

        private boolean hasNotFullAvailableSubject(Util.SimpleMap<Integer, Integer>[] finalCounts, Util.SimpleMap<Integer, Integer> map, Map<Integer, Integer> availableCapacityByLace) {
            for (Util.SimpleMap<Integer, Integer> pack : finalCounts) {
                // Subjects are matched by lace ID, so the subject being trimmed never counts as
                // having room for its own surplus.
                if (pack.getFirstElement().intValue() != map.getFirstElement().intValue() && pack.getSecondElement() < availableCapacityByLace.get(pack.getFirstElement())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        protected Util.ErrorContext doInBackground() throws Exception {
            // Modes 0 and 4 build an English paper plus three other subjects and need the first
            // constructor. Other modes spread questionCount over all subjects and need the second,
            // since each branch uses only the lists its constructor creates.
            if (examSummary.examModeIndex == 0 || examSummary.examModeIndex == 4) {
                Util.ValuePair<Integer> requiredEnglishQuestionContext = Util.getSubjectQuestionCountPlusLaceTableName(englishSubject.getValue());
                rand = new Random();
                pos = 0;
                generalQuestionNumber = 0;
                examLoaderProgressBar.setIndeterminate(false);
                int comprehensionCount = 0;

                // Registered copies get comprehension passages: one group of at least 10 questions plus one or two groups of exactly 5
                if (Util.hasRegisteredSoftware) {
                    ArrayList<Util.ValuePair<Integer>> above10GroupIDs = new ArrayList<>();
                    ArrayList<Util.ValuePair<Integer>> exactly5GroupIDs = new ArrayList<>();

                    Query query = new Query("SELECT `" + Util.switchColumnName(Util.getEnglishComprehensionTable(), "question_group") + "` AS question_group, COUNT(*) AS cnt FROM `" + Util.switchTableName(Util.getEnglishComprehensionTable()) + "` GROUP BY `" + Util.switchColumnName(Util.getEnglishComprehensionTable(), "question_group") + "` HAVING COUNT(*) >= 10");
                    if (query.isConnected()) {
                        try {
                            ResultSet rs = query.getPS().executeQuery();
                            while (rs.next()) {
                                above10GroupIDs.add(new Util.ValuePair<>("" + rs.getInt("question_group"), rs.getInt("cnt")));
                            }
                            rs.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        query.getException().printStackTrace();
                    }
                    query.disconnect();

                    // The comprehension table must contain at least one group of 10 or more
                    // questions, otherwise nextInt throws on a zero bound.
                    Util.ValuePair<Integer> above10Selected = above10GroupIDs.get(rand.nextInt(above10GroupIDs.size()));
                    comprehensionCount += above10Selected.getValue();
                    // pos grows once here when a group is chosen and again for each fetched
                    // question, and only pos / 2 is published. For example, groups of 10, 5 and 5
                    // reach 20 after selection and 40 after fetching, published as 20.
                    pos += above10Selected.getValue();
                    // Progress is published as "progress_<done>|<total>".
                    publish(new Util.ErrorContext(true, "progress_" + pos / 2 + "|" + examSummary.questionCount));
                    above10GroupIDs.clear();
                    above10GroupIDs = null;

                    query = new Query("SELECT `" + Util.switchColumnName(Util.getEnglishComprehensionTable(), "question_group") + "` AS question_group, COUNT(*) AS cnt FROM `" + Util.switchTableName(Util.getEnglishComprehensionTable()) + "` GROUP BY `" + Util.switchColumnName(Util.getEnglishComprehensionTable(), "question_group") + "` HAVING COUNT(*) = 5");
                    if (query.isConnected()) {
                        try {
                            ResultSet rs = query.getPS().executeQuery();
                            while (rs.next()) {
                                exactly5GroupIDs.add(new Util.ValuePair<>("" + rs.getInt("question_group"), rs.getInt("cnt")));
                            }
                            rs.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        query.getException().printStackTrace();
                    }
                    query.disconnect();

                    // A long passage of more than 10 questions is paired with one short passage, otherwise with two
                    int passageCount = above10Selected.getValue() > 10 ? 1 : 2;
                    ArrayList<Integer> selectedPassages = new ArrayList<>();
                    for (int i = 0; i < passageCount; i++) {
                        // There must be at least passageCount distinct five-question groups,
                        // otherwise the retry loop below never finds a new one.
                        Util.ValuePair<Integer> exactly5Selected = exactly5GroupIDs.get(rand.nextInt(exactly5GroupIDs.size()));
                        while (Util.isInArray(Integer.valueOf(Integer.parseInt(exactly5Selected.getVisibleName())), selectedPassages)) {
                            exactly5Selected = exactly5GroupIDs.get(rand.nextInt(exactly5GroupIDs.size()));
                        }
                        comprehensionCount += exactly5Selected.getValue();
                        pos += exactly5Selected.getValue();
                        publish(new Util.ErrorContext(true, "progress_" + pos / 2 + "|" + examSummary.questionCount));
                        selectedPassages.add(Integer.parseInt(exactly5Selected.getVisibleName()));
                    }
                    // The long passage is added last, so its questions come after the short
                    // passages and get the highest passage group number.
                    selectedPassages.add(Integer.parseInt(above10Selected.getVisibleName()));
                    exactly5GroupIDs.clear();
                    exactly5GroupIDs = null;

                    String englishTable = requiredEnglishQuestionContext.getVisibleName();
                    // num and generalQuestionNumber keep counting across passages, so numbering
                    // runs continuously through all comprehension questions.
                    int num = 0;
                    int passageGroupNumber = 1;
                    for (Integer groupID : selectedPassages) {
                        query = new Query("SELECT * FROM `" + Util.switchTableName(Util.getEnglishComprehensionTable()) + "` WHERE `" + Util.switchColumnName(Util.getEnglishComprehensionTable(), "question_group") + "` = " + groupID + " ORDER BY `" + Util.switchColumnName(Util.getEnglishComprehensionTable(), "question_id") + "` ASC");
                        try {
                            ResultSet rs = query.getPS().executeQuery();
                            while (rs.next()) {
                                num++;
                                generalQuestionNumber++;
                                Question question = new Question(rs.getInt(Util.switchColumnName(englishTable, "question_id")),
                                        Util.decrypt(rs.getString(Util.switchColumnName(englishTable, "instruction"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(englishTable, "question"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(englishTable, "option_a"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(englishTable, "option_b"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(englishTable, "option_c"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(englishTable, "option_d"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(englishTable, "option_e"))),
                                        rs.getInt(Util.switchColumnName(englishTable, "option_count")),
                                        Util.decrypt(rs.getString(Util.switchColumnName(englishTable, "correct_option"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(englishTable, "explanation"))),
                                        Util.getEnglishSubjectID(),
                                        Util.decrypt(rs.getString(Util.switchColumnName(englishTable, "topic"))),
                                        rs.getInt(Util.switchColumnName(englishTable, "year")),
                                        rs.getInt(Util.switchColumnName(englishTable, "exam_question_number")));
                                question.setSubjectContext(englishSubject);
                                question.assignQuestionNumber(generalQuestionNumber);
                                question.setPaperQuestionNumber(num);
                                question.setPassage(Util.decrypt(rs.getString(Util.switchColumnName(englishTable, "passage"))));
                                question.setPassageGroupNumber(passageGroupNumber);
                                englishQuestions.add(question);
                                pos++;
                                publish(new Util.ErrorContext(true, "progress_" + pos / 2 + "|" + examSummary.questionCount));
                            }
                            rs.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        query.disconnect();
                        passageGroupNumber++;
                    }
                    Thread.sleep(200L);
                }

                // The English share is a third of the paper for registered copies and two fifths
                // otherwise, less the comprehension questions already loaded. For example, 180
                // registered gives 60 - 20 = 40 and 180 unregistered gives 72. The int cast
                // truncates, so for 100 registered the shares are 33 + 3 × 22 = 99.
                Util.ErrorContext englishSubjectQueryContext = processOneSubject(Integer.parseInt(Util.subjectIDToLaceIDConverter(englishSubject.getValue())), (int) (examSummary.questionCount / (Util.hasRegisteredSoftware ? 3 : 2.5)) - comprehensionCount, false, englishQuestions);
                if (!englishSubjectQueryContext.isSuccessful()) {
                    return englishSubjectQueryContext;
                }

                // Each of the three other subjects gets questionCount / 4.5 registered or / 5
                // otherwise. For 180 questions that is 40 or 36 each, making 180 with the English
                // share.
                int otherSubjectCount = (int) (examSummary.questionCount / (Util.hasRegisteredSoftware ? 4.5 : 5));

                // Exactly the first three entries of otherSubjects are loaded, so it must hold at
                // least three.
                Util.ErrorContext otherSubjectQueryContext = processOneSubject(Integer.parseInt(Util.subjectIDToLaceIDConverter(otherSubjects.get(0).getValue())), otherSubjectCount, true, otherQuestions);

                if (!otherSubjectQueryContext.isSuccessful()) {
                    return otherSubjectQueryContext;
                }

                otherSubjectQueryContext = processOneSubject(Integer.parseInt(Util.subjectIDToLaceIDConverter(otherSubjects.get(1).getValue())), otherSubjectCount, true, otherQuestions);

                if (!otherSubjectQueryContext.isSuccessful()) {
                    return otherSubjectQueryContext;
                }

                otherSubjectQueryContext = processOneSubject(Integer.parseInt(Util.subjectIDToLaceIDConverter(otherSubjects.get(2).getValue())), otherSubjectCount, true, otherQuestions);

                if (!otherSubjectQueryContext.isSuccessful()) {
                    return otherSubjectQueryContext;
                }

                return new Util.ErrorContext(true, "Questions fetched completely");
            } else {
                Util.SimpleMap<Integer, Integer>[] finalCounts = new Util.SimpleMap[allSubjects.size()];
                Map<Integer, Integer> availableCapacityByLace = new HashMap<>();

                for (int i = 0; i < allSubjects.size(); i++) {
                    int lace = Integer.parseInt(Util.subjectIDToLaceIDConverter(allSubjects.get(i).getValue()));
                    availableCapacityByLace.put(lace, getAvailableQuestionCapacityForLace(lace));
                }

                // The loop stops before index 0, which is filled separately with the remainder.
                for (int i = allSubjects.size() - 1; i > 0; i--) {
                    finalCounts[i] = new Util.SimpleMap<>(Integer.parseInt(Util.subjectIDToLaceIDConverter(allSubjects.get(i).getValue())), examSummary.questionCount / allSubjects.size());
                }

                // The first subject takes the remainder of the even split. For example, 40
                // questions over 3 subjects gives 14, 13 and 13.
                finalCounts[0] = new Util.SimpleMap<>(Integer.parseInt(Util.subjectIDToLaceIDConverter(allSubjects.get(0).getValue())), examSummary.questionCount - (examSummary.questionCount / allSubjects.size()) * (allSubjects.size() - 1));

                // Move the surplus of any subject without enough questions to random subjects that still have room
                for (Util.SimpleMap<Integer, Integer> map : finalCounts) {
                    while (map.getSecondElement() > availableCapacityByLace.get(map.getFirstElement())) {
                        if (hasNotFullAvailableSubject(finalCounts, map, availableCapacityByLace)) {
                            int index = rand.nextInt(finalCounts.length);
                            // This loop ends because the check above found at least one other
                            // subject with room. The subject being trimmed is over capacity, so it
                            // is never picked here.
                            while (finalCounts[index].getSecondElement() >= availableCapacityByLace.get(finalCounts[index].getFirstElement())) {
                                index = rand.nextInt(finalCounts.length);
                            }
                            finalCounts[index].setSecondElement(finalCounts[index].getSecondElement() + 1);
                        }
                        map.setSecondElement(map.getSecondElement() - 1);
                    }
                }

                int totalAssigned = 0;
                for (Util.SimpleMap<Integer, Integer> i : finalCounts) {
                    totalAssigned += (int) i.getSecondElement();
                }

                // The total falls short only when surplus questions had no subject left to move
                // to.
                if (totalAssigned < examSummary.questionCount) {
                    return new Util.ErrorContext(false, "Insufficient Questions.");
                } else {
                    for (int i = 0; i < finalCounts.length; i++) {
                        Util.ErrorContext context = processOneSubject((int) (finalCounts[i].getFirstElement()), (int) (finalCounts[i].getSecondElement()), false, allQuestions);
                        if (!context.isSuccessful()) {
                            return context;
                        }
                    }

                    return new Util.ErrorContext(true, "Process Completed Successfully!");
                }
            }
        }
    }
}
