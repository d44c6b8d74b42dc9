/*
 * Holds one participant's stored totals for a network exam, with the per-subject breakdown loaded
 * lazily. All totals arrive through the constructor and are only read afterwards. The first call
 * to getSubjectScores that succeeds queries NetworkExamRepository using the exam's ID and this
 * taker's ID, then caches the rows in a list. NetworkExamTakersSubject is a plain holder for one
 * subject's row.
 */
package com.jalbetor.apps.smartlearn;

import com.jalbetor.apps.smartlearn.repository.NetworkExamRepository;

import java.util.ArrayList;

public class NetworkExamTaker {

    private int id;
    private String name;
    private String username;
    private int totalQuestions;
    private int totalAnswered;
    private int totalScore;
    private int totalTime;
    private long timeUsed;
    private long timeStarted;
    private long timeFinished;
    /**
     * Created empty by the constructor and filled by getSubjectScores only after a successful
     * repository query.
     */
    private ArrayList<NetworkExamTakersSubject> subjectScores;
    private NetworkExam networkExam;
    /**
     * Set only after a load succeeds. If the query throws, it stays false and the next call tries
     * again.
     */
    private boolean hasLoadedSubjects;
    /**
     * Each taker creates its own repository instance for the lazy subject lookup.
     */
    private final NetworkExamRepository networkExamRepository = new NetworkExamRepository();

    public NetworkExamTaker(NetworkExam networkExam, int id, String name, String username, int totalQuestions,
            int totalAnswered, int totalScore, int totalTime, long timeUsed, long timeStarted, long timeFinished) {
        this.networkExam = networkExam;
        this.id = id;
        this.name = name;
        this.username = username;
        this.totalQuestions = totalQuestions;
        this.totalAnswered = totalAnswered;
        this.totalScore = totalScore;
        this.totalTime = totalTime;
        this.timeUsed = timeUsed;
        this.timeStarted = timeStarted;
        this.timeFinished = timeFinished;
        subjectScores = new ArrayList<>();
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public int getTotalAnswered() {
        return totalAnswered;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public long getTimeUsed() {
        return timeUsed;
    }

    public long getTimeStarted() {
        return timeStarted;
    }

    public long getTimeFinished() {
        return timeFinished;
    }

    public ArrayList<NetworkExamTakersSubject> getSubjectScores() {
        if (!hasLoadedSubjects) {
            try {
                // If findTakerSubjects throws, the flag is left unset, the stack trace is printed,
                // and the list is returned as it was, for example empty on the first failure.
                subjectScores.addAll(networkExamRepository.findTakerSubjects(networkExam.getID(), id));
                hasLoadedSubjects = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // This returns the internal list itself, so changes made by callers are seen by every
        // later call.
        return subjectScores;
    }
    
    public NetworkExam getNetworkExam() {
        return networkExam;
    }

    /**
     * One subject row for a taker; laceCode is kept as the string it was built with.
     */
    public static class NetworkExamTakersSubject {

        private int id;
        private String laceCode;
        private int score;
        private int questions;
        private int answered;

        public NetworkExamTakersSubject(int id, String laceCode, int score, int questions, int answered) {
            this.id = id;
            this.laceCode = laceCode;
            this.score = score;
            this.questions = questions;
            this.answered = answered;
        }

        public int getID() {
            return id;
        }

        public String getLaceCode() {
            return laceCode;
        }

        public int getScore() {
            return score;
        }

        public int getQuestions() {
            return questions;
        }

        public int getAnswered() {
            return answered;
        }

    }
}
