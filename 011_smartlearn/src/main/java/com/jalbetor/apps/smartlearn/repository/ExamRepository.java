package com.jalbetor.apps.smartlearn.repository;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ExamRepository extends SQLiteRepository {
    private final Set<String> allowedQuestionTables;

    /**
     * @param allowedQuestionTables allowlisted question tables for SQL identifier safety
     */
    public ExamRepository(Set<String> allowedQuestionTables) {
        // The caller's set is copied, so later changes to it do not change this allowlist. A null
        // set rejects every table name.
        this.allowedQuestionTables = allowedQuestionTables == null ? Collections.emptySet() : new HashSet<>(allowedQuestionTables);
    }

    /**
     * @param tableName question table name
     * @param questionGroup question group id
     * @return number of questions for the group
     * @throws Exception SQL error
     */
    public int countByQuestionGroup(String tableName, int questionGroup) throws Exception {
        // Table names cannot be bound as parameters. The name is checked against the allowlist
        // before it is concatenated into the SQL.
        String safeTable = requireAllowedTable(tableName, allowedQuestionTables);
        Integer count = one(
                "SELECT COUNT(*) AS cnt FROM " + safeTable + " WHERE question_group = ?",
                rs -> rs.getInt("cnt"),
                questionGroup
        );
        // A missing result counts as zero.
        return count == null ? 0 : count;
    }

    /**
     * @param tableName question table name
     * @param questionGroup question group id
     * @return number of questions for the group
     * @throws Exception SQL error
     */
    public int countQuestions(String tableName, int questionGroup) throws Exception {
        return countByQuestionGroup(tableName, questionGroup);
    }
}
