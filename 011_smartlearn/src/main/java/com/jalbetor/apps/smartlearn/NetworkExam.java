/*
 * Holds one network exam's stored attributes and lazily loads its subject/question pairs and taker
 * count through a NetworkExamRepository on the first successful getExamSubjects call. Because only
 * that load fills the taker count, getExamTakersCount returns 0 until getExamSubjects has
 * succeeded once.
 */
package com.jalbetor.apps.smartlearn;

import com.jalbetor.apps.smartlearn.repository.NetworkExamRepository;

import java.util.ArrayList;

public class NetworkExam {

    private int id;
    private String title;
    private String code;
    private int mode;
    private int questionCount;
    private long createdAt;
    private int duration;

    /**
     * Set only after both repository calls succeed, so a failed load leaves it false and the next
     * getExamSubjects call retries.
     */
    private boolean loadedSubjects;
    private int examTakersCount;

    private ArrayList<Util.ValuePair<Integer>> subjectQuestionPairs;

    private final NetworkExamRepository networkExamRepository = new NetworkExamRepository();

    public NetworkExam(int id, String title, String code, int mode, int questionCount, long createdAt, int duration) {
        this.id = id;
        this.title = title;
        this.code = code;
        this.mode = mode;
        this.questionCount = questionCount;
        this.createdAt = createdAt;
        this.duration = duration;

        this.subjectQuestionPairs = new ArrayList<>();
    }

    public int getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public int getMode() {
        return mode;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getDuration() {
        return duration;
    }

    public ArrayList<Util.ValuePair<Integer>> getExamSubjects() {

        if(!loadedSubjects) {
            try {
                // Clearing first stops a retry after a partial failure (subjects added, then the
                // count query throws) from adding the subjects twice.
                subjectQuestionPairs.clear();
                subjectQuestionPairs.addAll(networkExamRepository.findExamSubjects(id));
                examTakersCount = networkExamRepository.countExamTakers(id);
                loadedSubjects = true;
            } catch (Exception e) {
                // The error is reported and swallowed; the caller gets whatever the list holds,
                // which is empty if findExamSubjects threw.
                Util.showDatabaseError(e);
            }
        }

        return subjectQuestionPairs;
    }

    public int getExamTakersCount() {
        return examTakersCount;
    }

    @Override
    public String toString() {
        return getTitle();
    }
}
