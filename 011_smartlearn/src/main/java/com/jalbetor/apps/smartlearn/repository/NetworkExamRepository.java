package com.jalbetor.apps.smartlearn.repository;

import com.jalbetor.apps.smartlearn.NetworkExam;
import com.jalbetor.apps.smartlearn.NetworkExamTaker;
import com.jalbetor.apps.smartlearn.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and deletes network exams with their subjects, takers and per-subject taker results.
 */
public class NetworkExamRepository extends SQLiteRepository {
    /**
     * Network exams live in a different database than profile exams.
     */
    public NetworkExamRepository() {
        super(Util.NetworkSQLitePath);
    }

    /**
     * @return all network exams
     * @throws Exception SQL error
     */
    public List<NetworkExam> findAllExams() throws Exception {
        // Columns are read by name, so column order in the table does not matter. Each name must
        // exist, or the JDBC getter throws.
        return list(
                "SELECT * FROM network_exams",
                rs -> new NetworkExam(
                        rs.getInt("id"),
                        rs.getString("exam_title"),
                        rs.getString("exam_code"),
                        rs.getInt("exam_mode"),
                        rs.getInt("total_questions"),
                        rs.getLong("created_at"),
                        rs.getInt("duration")
                )
        );
    }

    /**
     * @param examId NetworkExam ID
     * @return ArrayList<ValuePair<Integer>> of subject codes and counts
     * @throws Exception SQL error
     */
    public ArrayList<Util.ValuePair<Integer>> findExamSubjects(int examId) throws Exception {
        // Each row becomes a pair of subject code and question count.
        List<Util.ValuePair<Integer>> values = list(
                "SELECT * FROM network_exam_subjects WHERE fknetwork_exam = ?",
                rs -> new Util.ValuePair<>(rs.getString("subject_code"), rs.getInt("subject_question_count")),
                examId
        );
        // Copied because this method returns ArrayList while list() returns List.
        return new ArrayList<>(values);
    }

    /**
     * @param examId NetworkExam ID
     * @return taker count
     * @throws Exception SQL error
     */
    public int countExamTakers(int examId) throws Exception {
        Integer count = one(
                "SELECT COUNT(*) AS cnt FROM network_exam_takers WHERE fknetwork_exam = ?",
                rs -> rs.getInt("cnt"),
                examId
        );
        return count == null ? 0 : count;
    }

    /**
     * @param exam NetworkExam
     * @return takers for the exam
     * @throws Exception SQL error
     */
    public List<NetworkExamTaker> findExamTakers(NetworkExam exam) throws Exception {
        // Every taker gets the same exam instance, and rows are filtered by that exam's ID.
        return list(
                "SELECT * FROM network_exam_takers WHERE fknetwork_exam = ?",
                rs -> new NetworkExamTaker(
                        exam,
                        rs.getInt("id"),
                        rs.getString("name"),
                        rs.getString("username"),
                        rs.getInt("total_questions"),
                        rs.getInt("total_answered"),
                        rs.getInt("total_score"),
                        rs.getInt("total_time"),
                        rs.getLong("time_used"),
                        rs.getLong("time_started"),
                        rs.getLong("time_finished")
                ),
                exam.getID()
        );
    }

    /**
     * @param examId NetworkExam ID
     * @param takerId NetworkExamTaker ID
     * @return subject taker breakdown rows
     * @throws Exception SQL error
     */
    public List<NetworkExamTaker.NetworkExamTakersSubject> findTakerSubjects(int examId, int takerId) throws Exception {
        // This is an inner join, so a taker-subject row with no matching network_exam_subjects id
        // is left out. Only subject_code comes from s, so the id read below is the taker-subject
        // row's id.
        return list(
                "SELECT t.*, s.subject_code FROM network_exam_takers_subjects t, network_exam_subjects s " +
                        "WHERE t.fknetwork_exam_subjects = s.id " +
                        "AND t.fknetwork_exam = ? " +
                        "AND t.fknetwork_exam_takers = ?",
                rs -> new NetworkExamTaker.NetworkExamTakersSubject(
                        rs.getInt("id"),
                        rs.getString("subject_code"),
                        rs.getInt("score"),
                        rs.getInt("questions"),
                        rs.getInt("answered")
                ),
                examId,
                takerId
        );
    }

    /**
     * Deletes all records related to a NetworkExam.
     *
     * @param examId NetworkExam ID
     * @throws Exception SQL error
     */
    public void deleteExamRecords(int examId) throws Exception {
        // Each delete is a separate update call, and an exception stops the later ones. Every
        // statement is keyed only by examId, so their order does not change which rows match.
        update("DELETE FROM network_exams WHERE id = ?", examId);
        update("DELETE FROM network_exam_subjects WHERE fknetwork_exam = ?", examId);
        update("DELETE FROM network_exam_takers WHERE fknetwork_exam = ?", examId);
        update("DELETE FROM network_exam_takers_subjects WHERE fknetwork_exam = ?", examId);
    }
}
