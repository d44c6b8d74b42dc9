/*
 * Copies the bundled main database into a temporary folder and counts questions without a topic in
 * one of its tables. It then runs the backfill tool's main on the copy twice, first without and
 * then with --apply, and checks the count after each run.
 */
package com.jalbetor.apps.smartlearn;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jalbetor.apps.smartlearn.tools.BackfillMissingTopics;

/**
 * The topic backfill on a copy of the shipped main database: the dry run writes nothing, --apply
 * gives every question of the lace tables a topic.
 */
class TopicToolsTest {
    /**
     * Counts rows of lace_00002 whose topic is NULL or blank; TRIM makes a topic of only spaces
     * count as missing.
     */
    private static int missingTopics(Path db) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db);
             ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM lace_00002 WHERE topic IS NULL OR TRIM(topic) = ''")) {
            return rs.getInt(1);
        }
    }

    @Test
    void backfillFillsMissingTopicsOnlyWithApply(@TempDir Path dir) throws Exception {
        Path db = dir.resolve("main.db3");
        // Working on a copy keeps both backfill runs away from the packaged database.
        Files.copy(Path.of(Starter.class.getResource("files/DA8s8SOqsV4afdJbcpaTsbyPKThDpG5D.K6n4Dkxc7Gvyy9slxBrT7A==").toURI()), db);
        // The bundled data starts with two such rows, which the checks below rely on.
        assertEquals(2, missingTopics(db));
        BackfillMissingTopics.main(new String[] { "--db", db.toString() });
        // Without --apply the count stays at two, so the dry run wrote nothing.
        assertEquals(2, missingTopics(db));
        BackfillMissingTopics.main(new String[] { "--db", db.toString(), "--apply" });
        // With --apply every missing topic in the table is filled.
        assertEquals(0, missingTopics(db));
    }
}
