/*
 * Two tests that each copy the shipped main database into a temporary directory and point
 * Util.SQLitePath at the copy while they run. The first runs one session with a wrong and a right
 * answer through MistakeNotebookService for profile 4242, then checks the active list and, after a
 * status change, the resolved list. The second creates profile 4243's notebook table by hand
 * before the service exists and checks that a wrong answer still gives an active entry.
 */
package com.jalbetor.apps.smartlearn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jasypt.util.text.BasicTextEncryptor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jalbetor.apps.smartlearn.service.MistakeNotebookService;

/**
 * The mistake notebook after an exam, on a copy of the shipped main database: a wrong answer is
 * noted with its note, a right one is not, and the entry can be marked resolved.
 */
class MistakeNotebookTest {
    @Test
    void wrongAnswerIsNotedThenResolved(@TempDir Path dir) throws Exception {
        Path db = dir.resolve("main.db3");
        Files.copy(Path.of(Starter.class.getResource("files/DA8s8SOqsV4afdJbcpaTsbyPKThDpG5D.K6n4Dkxc7Gvyy9slxBrT7A==").toURI()), db);
        String shipped = Util.SQLitePath;
        // Swapped before the service is created, and the finally block puts the shipped path back
        // even when an assertion fails.
        Util.SQLitePath = db.toString();
        try {
            BasicTextEncryptor encryptor = new BasicTextEncryptor();
            encryptor.setPassword("notebook");
            MistakeNotebookService notebook = new MistakeNotebookService(4242, encryptor);
            Question wrong = new Question(6, "Choose the correct option.", "begin", "close", "stop", "start", "end", "", 4, "c", "start", 11, "Synonyms", 2023, 1);
            wrong.answerQuestion("a");
            wrong.setMistakeNotebookNote("confused start/close");
            Question right = new Question(5, "Choose the correct option.", "huge", "thin", "small", "narrow", "enormous", "", 4, "d", "enormous", 11, "Synonyms", 2023, 2);
            right.answerQuestion("d");
            notebook.processSession(1, System.currentTimeMillis(), List.of(wrong, right));

            List<MistakeNotebookService.NotebookEntry> active = notebook.loadEntries("active", null, null, 50);
            assertEquals(1, active.size());
            assertEquals(6, active.get(0).questionID);
            assertTrue(active.get(0).mistakeTypes.contains("wrong"));
            assertEquals("confused start/close", active.get(0).noteText);

            // The entry is addressed by its questionKey, not its question id; afterwards it is
            // gone from the active list and found in the resolved one, so the status change moves
            // it rather than duplicating it.
            assertTrue(notebook.updateStatus(active.get(0).questionKey, "resolved"));
            assertEquals(0, notebook.loadEntries("active", null, null, 50).size());
            assertEquals(1, notebook.loadEntries("resolved", null, null, 50).size());
        } finally {
            // Util.SQLitePath is static, so without this line later code in the same run would
            // keep using the deleted temporary copy.
            Util.SQLitePath = shipped;
        }
    }

    /** A notebook made before the cause and fix plan columns: the first mistake noted is active. */
    @Test
    void mistakeOnAnOlderNotebookIsActive(@TempDir Path dir) throws Exception {
        Path db = dir.resolve("main.db3");
        Files.copy(Path.of(Starter.class.getResource("files/DA8s8SOqsV4afdJbcpaTsbyPKThDpG5D.K6n4Dkxc7Gvyy9slxBrT7A==").toURI()), db);
        String shipped = Util.SQLitePath;
        Util.SQLitePath = db.toString();
        try {
            // The table name carries profile 4243 and the table exists before the service is
            // built, so the service meets an existing table with exactly this column set.
            Query q = new Query("CREATE TABLE profile_4243_mistake_notebook(id integer primary key autoincrement, question_key text, "
                    + "question_id integer, fksubject integer, topic text, year integer, first_seen_at integer, last_seen_at integer, "
                    + "next_due_at integer, times_flagged integer, review_count integer, last_report_id integer, last_result integer, "
                    + "last_confidence integer, last_time_ms integer, mistake_types text, note_text text, status text)");
            q.getPS().executeUpdate();
            q.disconnect();
            // No note is set on this wrong answer, unlike the first test, so only the mistake
            // itself creates the entry.
            MistakeNotebookService notebook = new MistakeNotebookService(4243, new BasicTextEncryptor());
            Question wrong = new Question(6, "Choose the correct option.", "begin", "close", "stop", "start", "end", "", 4, "c", "start", 11, "Synonyms", 2023, 1);
            wrong.answerQuestion("a");
            notebook.processSession(1, System.currentTimeMillis(), List.of(wrong));
            assertEquals(1, notebook.loadEntries("active", null, null, 50).size());
        } finally {
            Util.SQLitePath = shipped;
        }
    }
}
