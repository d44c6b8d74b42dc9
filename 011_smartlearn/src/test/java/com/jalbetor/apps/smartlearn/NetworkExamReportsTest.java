/*
 * Both tests seed a temporary copy of the bundled network database with raw SQL over a direct JDBC
 * connection. They then point the global Util.NetworkSQLitePath at that copy while the code under
 * test runs. The path is swapped inside try and put back in finally, so a failed assertion does
 * not leave later tests reading the scratch file. The first test calls NetworkExamRepository
 * directly. The second builds the basic-settings wizard panel, fills its first two text fields and
 * runs its validation.
 */
package com.jalbetor.apps.smartlearn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jalbetor.apps.smartlearn.repository.NetworkExamRepository;

/**
 * A past network exam's report: an examinee's per-subject scores, saved in the shipped network
 * database the way NetworkExamLoader saves a result, are read back for the full result; a past
 * exam's code, typed in another case for a new exam, is refused.
 */
class NetworkExamReportsTest {
    @Test
    void examineeSubjectScoresAreReadBack(@TempDir Path dir) throws Exception {
        // The copy lives in the JUnit temporary folder, so the inserts never touch the packaged
        // resource and are removed with the folder.
        Path db = dir.resolve("network.db3");
        Files.copy(Path.of(Starter.class.getResource("files/network.db3").toURI()), db);
        // Try-with-resources closes the statement and connection before the code under test opens
        // its own connection to the same file.
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db); Statement s = c.createStatement()) {
            s.execute("INSERT INTO network_exams VALUES (901, 'Mock', 'M901', 0, 4, 0, 120)");
            s.execute("INSERT INTO network_exam_subjects VALUES (901, 901, '41', 4)");
            s.execute("INSERT INTO network_exam_takers VALUES (901, 901, 'Ada Eze', 'ada', 4, 4, 3, 7200, 60, 0, 60000)");
            // The subject id is looked up by subject code '41' and exam 901 rather than assumed,
            // so the taker's subject row points at the subject inserted just above.
            s.execute("INSERT INTO network_exam_takers_subjects VALUES (NULL, 901, 901, (SELECT id FROM network_exam_subjects"
                    + " WHERE subject_code = '41' AND fknetwork_exam = 901), 3, 4, 4)");
        }
        String shipped = Util.NetworkSQLitePath;
        Util.NetworkSQLitePath = db.toString();
        try {
            // Exam 901 and taker 901 match the seeded rows, so exactly one row is expected; its
            // score 3 is the first value after the subject id in the insert.
            List<NetworkExamTaker.NetworkExamTakersSubject> rows = new NetworkExamRepository().findTakerSubjects(901, 901);
            assertEquals(1, rows.size());
            assertEquals("41", rows.get(0).getLaceCode());
            assertEquals(3, rows.get(0).getScore());
        } finally {
            Util.NetworkSQLitePath = shipped;
        }
    }

    @Test
    void pastExamCodeInOtherCaseIsRefused(@TempDir Path dir) throws Exception {
        Path db = dir.resolve("network.db3");
        Files.copy(Path.of(Starter.class.getResource("files/network.db3").toURI()), db);
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db); Statement s = c.createStatement()) {
            // The stored exam code is lower case; the panel is given the same code in upper case
            // below.
            s.execute("INSERT INTO network_exams VALUES (902, 'Mock', 'mock_a', 1, 4, 0, 30)");
        }
        String shipped = Util.NetworkSQLitePath;
        Util.NetworkSQLitePath = db.toString();
        try {
            NetworkExamBasicSettingsWizardPanel panel = new NetworkExamBasicSettingsWizardPanel();
            // find walks the component tree depth-first, so the test relies on the name field
            // coming before the code field in that order.
            List<JTextField> fields = RibbonJobsTest.find(panel, JTextField.class, new ArrayList<>());
            fields.get(0).setText("Another Mock");
            fields.get(1).setText("MOCK_A");
            // validateFields reports through an ErrorContext instead of throwing; a refusal here
            // means 'MOCK_A' was matched against the stored 'mock_a' regardless of case.
            Util.ErrorContext context = panel.validateFields();
            assertFalse(context.isSuccessful());
            assertEquals("Duplicate Exam Code", context.getTitle());
        } finally {
            Util.NetworkSQLitePath = shipped;
        }
    }
}
