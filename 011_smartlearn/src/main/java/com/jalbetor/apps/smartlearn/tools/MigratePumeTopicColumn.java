/*
 * Adds a text topic column to the questions table of a SQLite database and fills it from the
 * integer fktopic column, encrypting each value. By default it then removes fktopic. The database
 * path is the first argument that does not start with "--", or a default relative path, and
 * "--keep-fktopic" keeps the old column. A timestamped backup is copied before connecting. The
 * column add, data copy and column removal all run on one connection with auto-commit off and are
 * committed together.
 */
package com.jalbetor.apps.smartlearn.tools;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.jasypt.util.text.BasicTextEncryptor;

public class MigratePumeTopicColumn {

    private static final String DEFAULT_PUME_DB_RELATIVE_PATH =
            "src/com/jalbetor/apps/smartlearn/files/DB8s8SOqsV4afdJbcpaTsbyPKThDpG5D.K6n4Dkxc7Gvyy9slxBrT7A==";
    private static final String QUESTIONS_PASSWORD = "QUESTIONS_PASSWORD_PLACEHOLDER";

    public static void main(String[] args) throws Exception {
        Path dbPath = resolveDbPath(args);
        // Matched without regard to case, at any position among the arguments.
        boolean dropLegacyFkTopic = !hasArg(args, "--keep-fktopic");
        if (!Files.exists(dbPath)) {
            throw new IllegalArgumentException("PUME database not found: " + dbPath);
        }

        Class.forName("org.sqlite.JDBC");
        BasicTextEncryptor encryptor = new BasicTextEncryptor();
        encryptor.setPassword(QUESTIONS_PASSWORD);

        // The backup is taken before the schema is inspected, so it is made even when nothing
        // needs migrating.
        Path backupPath = backupDatabase(dbPath);
        System.out.println("Backup created: " + backupPath);

        int updated = 0;
        boolean dropped = false;

        try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + dbPath)) {
            con.setAutoCommit(false);

            boolean hasTopic = hasColumn(con, "questions", "topic");
            boolean hasFkTopic = hasColumn(con, "questions", "fktopic");

            if (!hasTopic) {
                try (PreparedStatement ps = con.prepareStatement("ALTER TABLE `questions` ADD COLUMN `topic` TEXT")) {
                    ps.executeUpdate();
                }
                System.out.println("Added column: questions.topic (TEXT)");
            } else {
                System.out.println("Column already exists: questions.topic");
            }

            // With no fktopic there is nothing to copy; the commit still keeps the topic column
            // that may have just been added.
            if (!hasFkTopic) {
                System.out.println("questions.fktopic not found; no legacy values to migrate.");
                con.commit();
                return;
            }

            updated = migrateValues(con, encryptor);
            if (dropLegacyFkTopic) {
                dropped = removeLegacyFkTopicColumn(con);
            }
            con.commit();
        }

        System.out.println("Migrated rows into encrypted topic text: " + updated);
        if (dropLegacyFkTopic) {
            System.out.println("Dropped legacy questions.fktopic column: " + dropped);
        } else {
            System.out.println("Preserved questions.fktopic because --keep-fktopic was specified.");
        }
    }

    /**
     * Takes the first non-null argument not starting with "--". ["--keep-fktopic", "data.db"]
     * resolves data.db against the working directory.
     */
    private static Path resolveDbPath(String[] args) {
        for (String arg : args) {
            if (arg == null) {
                continue;
            }
            if (!arg.startsWith("--")) {
                return Path.of(arg).toAbsolutePath().normalize();
            }
        }
        return Path.of(DEFAULT_PUME_DB_RELATIVE_PATH).toAbsolutePath().normalize();
    }

    private static boolean hasArg(String[] args, String name) {
        for (String arg : args) {
            if (name.equalsIgnoreCase(arg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Skips rows whose stored topic is non-null and non-blank, checked on the raw value without
     * decrypting it. Every other row gets fktopic as a decimal string, encrypted. An fktopic of
     * zero or less, and NULL, which getInt reads as 0, becomes an encrypted empty string.
     */
    private static int migrateValues(Connection con, BasicTextEncryptor encryptor) throws Exception {
        int updated = 0;
        String selectSql = "SELECT question_id, fktopic, topic FROM `questions`";
        String updateSql = "UPDATE `questions` SET `topic` = ? WHERE `question_id` = ?";

        try (PreparedStatement select = con.prepareStatement(selectSql);
             PreparedStatement update = con.prepareStatement(updateSql);
             ResultSet rs = select.executeQuery()) {

            while (rs.next()) {
                int questionId = rs.getInt("question_id");
                int fkTopic = rs.getInt("fktopic");
                String topic = rs.getString("topic");
                if (topic != null && !topic.trim().isEmpty()) {
                    continue;
                }

                String plainTopic = fkTopic <= 0 ? "" : String.valueOf(fkTopic);
                String encryptedTopic = encryptor.encrypt(plainTopic);
                update.setString(1, encryptedTopic);
                update.setInt(2, questionId);
                update.addBatch();
                // Counts rows queued for update, not rows the driver reports as changed.
                updated++;

                // Sends the batch every 2000 queued rows to keep it bounded; the executeBatch
                // after the loop sends the remainder.
                if (updated % 2000 == 0) {
                    update.executeBatch();
                }
            }
            update.executeBatch();
        }
        return updated;
    }

    /**
     * Returns false only when fktopic is already gone. Any failure of DROP COLUMN leads to a full
     * table rebuild, and exceptions from that rebuild propagate so the commit in main is not
     * reached.
     */
    private static boolean removeLegacyFkTopicColumn(Connection con) throws Exception {
        if (!hasColumn(con, "questions", "fktopic")) {
            return false;
        }

        try (PreparedStatement ps = con.prepareStatement("ALTER TABLE `questions` DROP COLUMN `fktopic`")) {
            ps.executeUpdate();
            return true;
        } catch (Exception ex) {
            // Fall back to rebuilding the table when DROP COLUMN fails.
            System.out.println("Direct DROP COLUMN failed, rebuilding questions table without fktopic...");
            rebuildQuestionsWithoutFkTopic(con);
            return true;
        }
    }

    /**
     * Only the columns listed here are copied into the new table. The list therefore has to match
     * every column of questions except fktopic, or the other data is lost when the old table is
     * dropped.
     */
    private static void rebuildQuestionsWithoutFkTopic(Connection con) throws Exception {
        // Recreate questions table without fktopic, preserving current rows.
        try (PreparedStatement ps = con.prepareStatement("CREATE TABLE `questions_new`(`question_id` integer primary key autoincrement,`instruction` text,`question` text,`option_a` text,`option_b` text,`option_c` text,`option_d` text,`option_e` text,`option_count` integer,`correct_option` text,`explanation` text,`fksubject` integer,`fkinstitution` integer,`year` integer,`passage` text,`passage_group` integer,`topic` TEXT)")) {
            ps.executeUpdate();
        }
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO `questions_new`(`question_id`, `instruction`, `question`, `option_a`, `option_b`, `option_c`, `option_d`, `option_e`, `option_count`, `correct_option`, `explanation`, `fksubject`, `fkinstitution`, `year`, `passage`, `passage_group`, `topic`) SELECT `question_id`, `instruction`, `question`, `option_a`, `option_b`, `option_c`, `option_d`, `option_e`, `option_count`, `correct_option`, `explanation`, `fksubject`, `fkinstitution`, `year`, `passage`, `passage_group`, `topic` FROM `questions`")) {
            ps.executeUpdate();
        }
        try (PreparedStatement ps = con.prepareStatement("DROP TABLE `questions`")) {
            ps.executeUpdate();
        }
        try (PreparedStatement ps = con.prepareStatement("ALTER TABLE `questions_new` RENAME TO `questions`")) {
            ps.executeUpdate();
        }
        // Sets the autoincrement counter to the highest copied question_id so new rows continue
        // above it; COALESCE gives 0 for an empty table.
        try (PreparedStatement ps = con.prepareStatement("INSERT OR REPLACE INTO `sqlite_sequence`(`name`, `seq`) SELECT 'questions', COALESCE(MAX(`question_id`), 0) FROM `questions`")) {
            ps.executeUpdate();
        }
    }

    private static boolean hasColumn(Connection con, String table, String column) throws Exception {
        try (PreparedStatement ps = con.prepareStatement("PRAGMA table_info('" + table + "')")) {
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    if (column.equalsIgnoreCase(rs.getString("name"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same scheme as the backup in FullPassTopicFiller, with its own suffix. The copy fails if a
     * file with the same second-resolution stamp already exists.
     */
    private static Path backupDatabase(Path dbPath) throws Exception {
        String stamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss"));
        Path backup = dbPath.resolveSibling(dbPath.getFileName().toString() + ".bak-pume-topic-migration-" + stamp);
        Files.copy(dbPath, backup, StandardCopyOption.COPY_ATTRIBUTES);
        return backup;
    }
}
