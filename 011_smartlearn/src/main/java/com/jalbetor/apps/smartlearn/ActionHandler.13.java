package com.jalbetor.apps.smartlearn;

import com.jalbetor.apps.smartlearn.service.AdaptiveMasteryPlannerService;
import com.jalbetor.apps.smartlearn.service.MistakeNotebookService;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import javax.swing.SwingWorker;

import org.jasypt.util.text.BasicTextEncryptor;

public class ActionHandler {

    public ExamSummarySheet examSummary;

    private Random rand = new Random();

    private BasicTextEncryptor dbEncryptor;

    /**
     * Background loader that builds exam questions off the UI thread. It publishes progress
     * strings of the form "progress_<done>|<total>".
     */
    private class ExamLoader extends SwingWorker<Util.ErrorContext,Util.ErrorContext> {

        private ArrayList<Question> otherQuestions;
        private int generalQuestionNumber, pos;
        private Map<String, AdaptiveMasteryPlannerService.PlanTopicRule> focusPlanRuleMap;
        private List<String> focusPlanTopicOrder;
        private Set<String> dueMistakeQuestionKeys;

         private Util.ErrorContext processOneSubject(int laceID, int numQuestions, boolean includePassage, List<Question> questions) throws Exception{
            int passageQuestions = 0;
            int paperQuestionNumber = 1;
            String tableName = Util.laceIDToLaceTable(laceID);
            Query query;
            if(Util.hasRegisteredSoftware && Util.hasComprehension(laceID) && includePassage) {
                /*add comprehension question*/
                int numberOfPassagesSupported = Util.getSubjectPassageCount(laceID);
                ArrayList<Integer> distinctPassageGroups = new ArrayList();
                String passageTable = Util.getComprehensionTable(laceID);
                query = new Query("SELECT question_group, COUNT(*) AS cnt FROM " + passageTable + " GROUP BY question_group");
                try {
                    List<Map<String, Object>> result = query.process((List)null);
                    for(Map<String, Object> row: result) {
                        distinctPassageGroups.add(Integer.parseInt(row.get("question_group").toString()));
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                    // Disconnect before the early return, since the disconnect after the try is
                    // skipped.
                    query.disconnect();
                    return new Util.ErrorContext(false, "Failed to retrieve questions!");
                }
                query.disconnect();
                // More passages are needed than the table has groups.
                if(numberOfPassagesSupported > distinctPassageGroups.size())
                    return new Util.ErrorContext(false, "Insufficient Questions");
                ArrayList<Integer> selectedPassageGroups = new ArrayList();
                // An exact match takes every group. Otherwise the loop below can finish, since it
                // needs fewer distinct groups than exist.
                if(numberOfPassagesSupported == distinctPassageGroups.size())
                    selectedPassageGroups.addAll(distinctPassageGroups);
                else {
                    /*pick distinct passage groups at random*/
                    do {
                        Integer random = distinctPassageGroups.get(rand.nextInt(distinctPassageGroups.size()));
                        while(selectedPassageGroups.contains(random))
                            random = distinctPassageGroups.get(rand.nextInt(distinctPassageGroups.size()));
                        selectedPassageGroups.add(random);
                    }while(selectedPassageGroups.size() < numberOfPassagesSupported);
                }
                Collections.shuffle(selectedPassageGroups);
                int passageGroupNumber = 1;
                for(Integer passageGroup: selectedPassageGroups) {
                    query = new Query("SELECT * FROM `"+Util.switchTableName(passageTable)+"` WHERE `"+Util.switchColumnName(passageTable, "question_group")+"` = "+passageGroup+" ORDER BY `"+Util.switchColumnName(passageTable, "question_group")+"`");
                    if(query.isConnected()) {
                        try {
                            ResultSet rs = query.getPS().executeQuery();
                            while(rs.next()) {
                                // Each question moves pos by 2 in total, so pos/2 is the number of
                                // questions done. Passage rows add 2 here; other questions add 1
                                // when picked and 1 when fetched.
                                pos += 2;
                                publish(new Util.ErrorContext(true, "progress_"+(pos/2)+'|'+examSummary.questionCount));
                                generalQuestionNumber++;
                                Question question = new Question(rs.getInt(Util.switchColumnName(tableName, "question_id")), Util.decrypt(rs.getString(Util.switchColumnName(tableName, "instruction"))), Util.decrypt(rs.getString(Util.switchColumnName(tableName, "question"))), 
                                    Util.decrypt(rs.getString(Util.switchColumnName(tableName, "option_a"))), Util.decrypt(rs.getString(Util.switchColumnName(tableName, "option_b"))), Util.decrypt(rs.getString(Util.switchColumnName(tableName, "option_c"))),
                                    Util.decrypt(rs.getString(Util.switchColumnName(tableName, "option_d"))), Util.decrypt(rs.getString(Util.switchColumnName(tableName, "option_e"))), rs.getInt(Util.switchColumnName(tableName, "option_count")),
                                    Util.decrypt(rs.getString(Util.switchColumnName(tableName, "correct_option"))), Util.decrypt(rs.getString(Util.switchColumnName(tableName, "explanation"))), Util.getEnglishSubjectID(),
                                    Util.decrypt(rs.getString(Util.switchColumnName(tableName, "topic"))), rs.getInt(Util.switchColumnName(tableName, "year")), rs.getInt(Util.switchColumnName(tableName, "exam_question_number")));

                                question.setSubjectContext(new Util.ValuePair(Util.laceIDToSubjectNameConverter(laceID), Util.laceIDToSubjectID(laceID)));
                                question.assignQuestionNumber(generalQuestionNumber);
                                question.setPaperQuestionNumber(paperQuestionNumber++);
                                question.setPassage(Util.decrypt(rs.getString(Util.switchColumnName(tableName, "passage"))));
                                // This is the 1-based position after shuffling, not the stored
                                // question_group value.
                                question.setPassageGroupNumber(passageGroupNumber);
                                otherQuestions.add(question);
                                passageQuestions++;
                            }
                            rs.close();
                        }catch(Exception e) {
                            e.printStackTrace();
                        }
                    }else
                        query.getException().printStackTrace();
                    query.disconnect();
                    passageGroupNumber++;
                }
            }

            /*add other questions*/
            int[] subjectIndices = new int[numQuestions-passageQuestions]; /*A question could come from an addon subject instead of parent subject*/
            Arrays.fill(subjectIndices, -1);
            String[] subjectIndicesTable = new String[subjectIndices.length];
            List<Integer> selectedLaces = new ArrayList();
            // A lace joins the pool only if its subject is among the selected subjects. This
            // applies to the parent here and to each addon below.
            if(examSummary.allSelectedSubjectList.stream().map(pair -> Util.subjectIDToLaceIDConverter((Integer)pair.getValue())).anyMatch(lace -> Integer.parseInt(lace) == laceID))
                selectedLaces.add(laceID);
            if(Util.hasAddonSubjects(laceID)) {
                int[] addons = Util.getAddonSubjectLaces(laceID);
                for(int addon: addons) {
                    if(examSummary.allSelectedSubjectList.stream().map(pair -> Util.subjectIDToLaceIDConverter((Integer)pair.getValue())).anyMatch(lace -> Integer.parseInt(lace) == addon))
                        selectedLaces.add(addon);
                }
            }
            Util.ValuePair<Integer>[] tableQuestionCounts = new Util.ValuePair[selectedLaces.size()];
            Map<String, ArrayList<FocusRowCandidate>> focusCandidatesByTable = new HashMap<>();
            for(int i = 0; i < selectedLaces.size(); i++) {
                int lace = selectedLaces.get(i);
                String laceTable = Util.laceIDToLaceTable((int)lace);
                int count;
                if(isFocusPracticeMode()) {
                    ArrayList<String> selectedTopics = getFocusTopicsForLace(lace);
                    ArrayList<FocusRowCandidate> candidates = getTopicMatchedCandidates(laceTable, selectedTopics);
                    focusCandidatesByTable.put(laceTable, candidates);
                    count = candidates.size();
                }else {
                    query = new Query("SELECT COUNT(*) AS cnt FROM "+laceTable);
                    List<Map<String, Object>> result = query.process();
                    count = Integer.parseInt(result.get(0).get("cnt").toString());
                    query.disconnect();
                }
                tableQuestionCounts[i] = new Util.ValuePair(laceTable, count);
            }
            boolean hasAtLeastOneTable = false;
            for(Util.ValuePair<Integer> tableCount: tableQuestionCounts) {
                if(tableCount.getValue() > 0) {
                    hasAtLeastOneTable = true;
                    break;
                }
            }
            // Also reached when no lace was selected at all.
            if(!hasAtLeastOneTable)
                return new Util.ErrorContext(false, "Insufficient Questions.");
            if(isFocusPracticeMode()) {
                ArrayList<FocusRowCandidate> selectedCandidates = selectFocusCandidates(subjectIndices.length, focusCandidatesByTable);
                // Focus mode cannot pad with off-topic rows, so too few topic matches fail the
                // subject.
                if(selectedCandidates.size() < subjectIndices.length)
                    return new Util.ErrorContext(false, "Insufficient Questions.");
                for(int i = 0; i < subjectIndices.length; i++) {
                    FocusRowCandidate candidate = selectedCandidates.get(i);
                    subjectIndices[i] = candidate.rowIndex;
                    subjectIndicesTable[i] = candidate.tableName;
                    pos += 1;
                    publish(new Util.ErrorContext(true, "progress_"+(pos/2)+'|'+examSummary.questionCount));
                }
            }else {
                for(int i = 0; i < subjectIndices.length; i++) {
                    /*select lace*/
                    int laceIndex = rand.nextInt(selectedLaces.size());
                    // Rejection sampling of a table that still has unpicked rows. This ends
                    // because the check below returns early once every table is full before the
                    // last slot. On the first pass, the earlier check guarantees at least one
                    // table has rows.
                    while(getTotalNumberSelected(subjectIndicesTable, tableQuestionCounts[laceIndex].getVisibleName()) >= tableQuestionCounts[laceIndex].getValue())
                        laceIndex = rand.nextInt(selectedLaces.size());
                    /*select question*/
                    int index = rand.nextInt(tableQuestionCounts[laceIndex].getValue());
                    // Rejection sampling of a row offset not already taken from this table. A free
                    // offset exists because the loop above picked a table whose count is below its
                    // row total.
                    while(hasSelectedTableIndex(subjectIndicesTable, subjectIndices, index, tableQuestionCounts[laceIndex].getVisibleName()))
                        index = rand.nextInt(tableQuestionCounts[laceIndex].getValue());
                    subjectIndices[i] = index;
                    subjectIndicesTable[i] = tableQuestionCounts[laceIndex].getVisibleName();
                    pos += 1;
                    publish(new Util.ErrorContext(true, "progress_"+(pos/2)+'|'+examSummary.questionCount));
                    /*check if all tables are occupied*/
                    boolean hasFree = false;
                    for(int j = 0; j < tableQuestionCounts.length; j++) {
                        if(getTotalNumberSelected(subjectIndicesTable, tableQuestionCounts[j].getVisibleName()) < tableQuestionCounts[j].getValue()) {
                            hasFree = true;
                            break;
                        }
                    }
                    // Filling the last slot with every table exactly used up is fine. Only running
                    // out while slots remain is an error. Example: tables of 3 and 2 rows with 5
                    // slots succeed; with 6 slots this returns at i = 4.
                    if(!hasFree && i < subjectIndices.length-1)
                        return new Util.ErrorContext(false, "Insufficient Questions.");
                }
            }

            /*then get the questions from those indices*/
            for(int i = 0; i < subjectIndices.length; i++) {
                // An unfilled slot ends the whole subject as insufficient.
                if(subjectIndices[i] == -1)
                    return new Util.ErrorContext(false, "Insufficient Questions.");
                generalQuestionNumber++;
                pos += 1;
                publish(new Util.ErrorContext(true, "progress_"+(pos/2)+'|'+examSummary.questionCount));
                // subjectIndices holds a zero-based row position, not a question_id. LIMIT offset,
                // 1 returns the row at that position.
                query = new Query("SELECT * FROM `"+Util.switchTableName(subjectIndicesTable[i])+"` LIMIT "+subjectIndices[i]+", 1");
                try {
                    ResultSet rs = query.getPS().executeQuery();
                    rs.next();
                    Question question = new Question(rs.getInt(Util.switchColumnName(tableName, "question_id")), Util.decrypt(rs.getString(Util.switchColumnName(tableName, "instruction"))), Util.decrypt(rs.getString(Util.switchColumnName(tableName, "question"))), 
                        Util.decrypt(rs.getString(Util.switchColumnName(tableName, "option_a"))), Util.decrypt(rs.getString(Util.switchColumnName(tableName, "option_b"))), Util.decrypt(rs.getString(Util.switchColumnName(tableName, "option_c"))),
                        Util.decrypt(rs.getString(Util.switchColumnName(tableName, "option_d"))), Util.decrypt(rs.getString(Util.switchColumnName(tableName, "option_e"))), rs.getInt(Util.switchColumnName(tableName, "option_count")),
                        Util.decrypt(rs.getString(Util.switchColumnName(tableName, "correct_option"))), Util.decrypt(rs.getString(Util.switchColumnName(tableName, "explanation"))), rs.getInt(Util.switchColumnName(tableName, "fksubject")),
                        Util.decrypt(rs.getString(Util.switchColumnName(tableName, "topic"))), rs.getInt(Util.switchColumnName(tableName, "year")), rs.getInt(Util.switchColumnName(tableName, "exam_question_number")));

                    // Subject context stays the parent subject even for addon rows. The addon lace
                    // is recorded separately below.
                    question.setSubjectContext(new Util.ValuePair(Util.laceIDToSubjectNameConverter(laceID), Util.laceIDToSubjectID(laceID)));
                    int lace = Integer.parseInt(Util.switchForLaceID(subjectIndicesTable[i]));
                    if(Util.isAddonSubject(lace))
                        question.setAddonLaceID(lace);
                    question.assignQuestionNumber(generalQuestionNumber);
                    question.setPaperQuestionNumber(paperQuestionNumber++);
                    questions.add(question);
                    rs.close();
                }catch(Exception e) {
                    e.printStackTrace();
                }
                query.disconnect();
            }
            return new Util.ErrorContext(true, "Completed successfully!");
        }

        private int getTotalNumberSelected(String[] subjectIndicesTable, String tableName) {
            return (int)Arrays.stream(subjectIndicesTable).filter(table -> table != null && table.equals(tableName)).count();
        }

        private boolean hasSelectedTableIndex(String[] subjectIndicesTable, int[] subjectIndices, int index, String tableName) {
            for(int i = 0; i < subjectIndices.length; i++) {
                if(subjectIndices[i] == index && subjectIndicesTable[i] != null && subjectIndicesTable[i].equals(tableName))
                    return true;
            }
            return false;
        }

        private boolean isFocusPracticeMode() {
            // Focus practice needs mode index 5 and at least one selected topic. Otherwise the
            // plain random selection runs.
            return examSummary != null && examSummary.examModeIndex == 5 && examSummary.selectedTopicMap != null && !examSummary.selectedTopicMap.isEmpty();
        }

        private String normalizeTopic(String topic) {
            if(topic == null)
                return "";
            // Null becomes "". Example: "  Algebra\r\n  Basics " becomes "algebra basics".
            return topic.replace('\r', ' ').replace('\n', ' ').trim().replaceAll("\\s+", " ").toLowerCase();
        }

        /**
         * Returns normalized, de-duplicated topics in first-seen order. An addon lace also
         * inherits its parent subject's selected topics.
         */
        private ArrayList<String> getFocusTopicsForLace(int laceID) {
            ArrayList<String> topics = new ArrayList<>();
            if(examSummary == null || examSummary.selectedTopicMap == null)
                return topics;
            int subjectID = Util.laceIDToSubjectID(laceID);
            ArrayList<String> subjectTopics = examSummary.selectedTopicMap.get(subjectID);
            if(subjectTopics != null) {
                for(String topic: subjectTopics) {
                    String normalized = normalizeTopic(topic);
                    if(normalized.length() > 0 && !topics.contains(normalized))
                        topics.add(normalized);
                }
            }
            if(Util.isAddonSubject(laceID)) {
                int parentLace = Util.getParentSubjectForAddon(laceID);
                if(parentLace > 0) {
                    int parentSubjectID = Util.laceIDToSubjectID(parentLace);
                    ArrayList<String> parentTopics = examSummary.selectedTopicMap.get(parentSubjectID);
                    if(parentTopics != null) {
                        for(String topic: parentTopics) {
                            String normalized = normalizeTopic(topic);
                            if(normalized.length() > 0 && !topics.contains(normalized))
                                topics.add(normalized);
                        }
                    }
                }
            }
            return topics;
        }

        private static class FocusRowCandidate {
            private String tableName;
            private int rowIndex, subjectID, questionID, year;
            private String topic;
            private double score;
        }

        private String focusTopicKey(int subjectID, String topic) {
            // Example: subject 12 with " Algebra " gives "12|ALGEBRA".
            return subjectID+"|"+normalizeTopic(topic).toUpperCase();
        }

        private String focusQuestionKey(int subjectID, int questionID) {
            return subjectID+"|"+questionID;
        }

        /**
         * The plan context loads at most once per loader. With no profile, or after a failure, the
         * collections stay empty but non-null, so no retry happens. Scoring then falls back to
         * random plus 5. A failure partway through can leave some collections filled and others
         * empty.
         */
        private void ensureFocusPlanContext() {
            if(focusPlanRuleMap != null && focusPlanTopicOrder != null && dueMistakeQuestionKeys != null)
                return;
            focusPlanRuleMap = new LinkedHashMap<>();
            focusPlanTopicOrder = new ArrayList<>();
            dueMistakeQuestionKeys = new LinkedHashSet<>();
            if(Util.loadedProfileID <= 0)
                return;
            try {
                AdaptiveMasteryPlannerService planner = new AdaptiveMasteryPlannerService(Util.loadedProfileID, dbEncryptor);
                List<AdaptiveMasteryPlannerService.PlanTopicRule> rules = planner.loadLatestActivePlanRules();
                focusPlanRuleMap.putAll(planner.toRuleMapByTopic(rules));
                focusPlanTopicOrder.addAll(planner.uniqueTopicKeysByPlanOrder(rules));
                MistakeNotebookService notebookService = new MistakeNotebookService(Util.loadedProfileID, dbEncryptor);
                dueMistakeQuestionKeys.addAll(notebookService.loadDueQuestionKeys(System.currentTimeMillis()));
            }catch(Exception e) {
                Util.logRecoverableError("Failed to initialize adaptive focus plan context", e);
            }
        }

        private ArrayList<FocusRowCandidate> getTopicMatchedCandidates(String tableName, ArrayList<String> selectedTopics) {
            ArrayList<FocusRowCandidate> matches = new ArrayList<>();
            // No topics means no candidates, so the table counts as empty in focus mode.
            if(selectedTopics == null || selectedTopics.isEmpty())
                return matches;
            Query query = new Query("SELECT `"+Util.switchColumnName(tableName, "question_id")+"`, `"+Util.switchColumnName(tableName, "topic")+"`, `"+Util.switchColumnName(tableName, "year")+"` FROM `"+Util.switchTableName(tableName)+"`");
            // An unreachable table yields no candidates rather than an error.
            if(!query.isConnected())
                return matches;
            int subjectID = Util.laceIDToSubjectID(Integer.parseInt(Util.switchForLaceID(tableName)));
            try {
                ResultSet rs = query.getPS().executeQuery();
                int rowIndex = 0;
                while(rs.next()) {
                    // The match is exact after normalization, against topics normalized the same
                    // way.
                    String rowTopic = normalizeTopic(Util.decrypt(rs.getString(2)));
                    if(selectedTopics.contains(rowTopic)) {
                        FocusRowCandidate candidate = new FocusRowCandidate();
                        candidate.tableName = tableName;
                        // Zero-based position in the unfiltered scan, counted for every row,
                        // matched or not. It is later used as the LIMIT offset to fetch this same
                        // row.
                        candidate.rowIndex = rowIndex;
                        candidate.subjectID = subjectID;
                        candidate.questionID = rs.getInt(1);
                        candidate.year = rs.getInt(3);
                        candidate.topic = rowTopic;
                        matches.add(candidate);
                    }
                    rowIndex++;
                }
                rs.close();
            }catch(Exception e) {
                // Rows read before the failure are still returned.
                Util.logRecoverableError("Failed to load focus practice candidates", e);
            }
            query.disconnect();
            return matches;
        }

        private double computeFocusCandidateScore(FocusRowCandidate candidate) {
            // Random part in [0, 1) breaks ties between candidates that earn the same bonuses.
            double score = rand.nextDouble();
            ensureFocusPlanContext();
            // A due mistake adds 2500, which outranks the plan terms unless a rule has a negative
            // sequence or a large priority.
            if(dueMistakeQuestionKeys.contains(focusQuestionKey(candidate.subjectID, candidate.questionID))) {
                score += 2500.0;
            }
            AdaptiveMasteryPlannerService.PlanTopicRule rule = focusPlanRuleMap.get(focusTopicKey(candidate.subjectID, candidate.topic));
            // Topics outside the plan score 5 plus a random value below 1, so at most 6. A planned
            // topic scores at least 8, so it always ranks first when neither is a due mistake.
            if(rule == null) {
                score += 5.0;
                return score;
            }
            // Example: sequence 3, priority 2, FOUNDATION, year 2019 gives 997 + 20 + 25 + random.
            score += Math.max(0.0, 1000.0-rule.sequence);
            score += Math.max(0.0, rule.priority)*10.0;
            // This always evaluates to 2021. A year of exactly 2021 gets 25 under either
            // difficulty.
            int recentThreshold = Math.max(2000, 2021);
            if("FOUNDATION".equalsIgnoreCase(rule.difficulty)) {
                score += candidate.year <= recentThreshold ? 25.0 : 8.0;
            }else if("CHALLENGE".equalsIgnoreCase(rule.difficulty)) {
                score += candidate.year >= recentThreshold ? 25.0 : 8.0;
            }else {
                score += 14.0;
            }
            return score;
        }

        /**
         * True if any other topic key has at least one candidate. Null or empty buckets are
         * ignored.
         */
        private boolean hasAlternativeTopicWithCandidates(Map<String, ArrayList<FocusRowCandidate>> byTopic, String currentTopicKey) {
            for(Map.Entry<String, ArrayList<FocusRowCandidate>> entry: byTopic.entrySet()) {
                if(entry.getKey().equals(currentTopicKey))
                    continue;
                if(entry.getValue() != null && !entry.getValue().isEmpty())
                    return true;
            }
            return false;
        }
    }

}
