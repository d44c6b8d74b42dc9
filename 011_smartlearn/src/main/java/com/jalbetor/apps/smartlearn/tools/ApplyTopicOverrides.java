/*
 * Command-line tool that rewrites the encrypted topic column for a fixed list of question ids in
 * three tables of a SQLite database file. It checks that the file exists, builds the plan and
 * copies the file to a timestamped backup. It then applies all updates in one transaction, with
 * one batch per table, and prints how many rows changed. The backup is taken before any connection
 * is opened, so a failed run still leaves a copy of the prior file beside it.
 */
package com.jalbetor.apps.smartlearn.tools;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jasypt.util.text.BasicTextEncryptor;

public class ApplyTopicOverrides {
    private static final String DB_RELATIVE_PATH = "src/com/jalbetor/apps/smartlearn/files/DA8s8SOqsV4afdJbcpaTsbyPKThDpG5D.K6n4Dkxc7Gvyy9slxBrT7A==";
    private static final String QUESTIONS_PASSWORD = "QUESTIONS_PASSWORD_PLACEHOLDER";

    public static void main(String[] args) throws Exception {
        // The relative path is resolved against the process's working directory, so the tool must
        // be started from the directory that contains src.
        Path dbPath = Path.of(DB_RELATIVE_PATH).toAbsolutePath().normalize();
        if (!Files.exists(dbPath)) {
            throw new IllegalArgumentException("Main DB not found: " + dbPath);
        }

        Map<String, Map<Integer, String>> plan = buildPlan();
        if (plan.isEmpty()) {
            System.out.println("No overrides defined.");
            return;
        }

        Path backup = backupDb(dbPath);
        System.out.println("Backup created: " + backup);

        // Loads the SQLite JDBC driver by name; if the driver is missing this throws after the
        // backup already exists.
        Class.forName("org.sqlite.JDBC");
        BasicTextEncryptor encryptor = new BasicTextEncryptor();
        // Every topic is stored encrypted, so each override text passes through this one encryptor
        // before it is bound.
        encryptor.setPassword(QUESTIONS_PASSWORD);

        int updated = 0;
        try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + dbPath)) {
            // Auto-commit is off so that every table's updates land together at the single commit;
            // a failure in any batch throws before the commit is reached.
            con.setAutoCommit(false);

            for (Map.Entry<String, Map<Integer, String>> entry : plan.entrySet()) {
                String table = entry.getKey();
                // Table names cannot be bound as parameters and are spliced into the SQL text, so
                // each is checked first: "lace_00003" passes and "a;b" throws.
                ensureSafeIdentifier(table);

                String sql = "UPDATE `" + table + "` SET `topic` = ? WHERE `question_id` = ?";
                try (PreparedStatement ps = con.prepareStatement(sql)) {
                    for (Map.Entry<Integer, String> override : entry.getValue().entrySet()) {
                        ps.setString(1, encryptor.encrypt(override.getValue()));
                        ps.setInt(2, override.getKey());
                        ps.addBatch();
                    }

                    int[] counts = ps.executeBatch();
                    // Only positive counts are added: ids that match no row give 0, and a driver
                    // reporting SUCCESS_NO_INFO gives a negative value, so the printed total
                    // counts only rows known to have changed.
                    for (int count : counts) {
                        if (count > 0) {
                            updated += count;
                        }
                    }
                }
            }

            con.commit();
        }

        System.out.println("Applied topic overrides: " + updated);
    }

    /**
     * Maps each table name to question ids and their plain topic text. LinkedHashMap keeps tables
     * and ids in the order written, which is the order they are batched. A repeated id within one
     * table would keep only its last value.
     */
    private static Map<String, Map<Integer, String>> buildPlan() {
        Map<String, Map<Integer, String>> byTable = new LinkedHashMap<>();

        Map<Integer, String> commerce = new LinkedHashMap<>();
        commerce.put(1855, "Meaning");
        commerce.put(1965, "Importance");
        commerce.put(1973, "Business Units");
        commerce.put(2690, "Trade");
        commerce.put(2692, "Production");
        commerce.put(26800, "Business Environment and Social Responsibility");
        commerce.put(26803, "Meaning");
        commerce.put(26933, "Types (primary, secondary and tertiary)");
        commerce.put(27026, "Evolution");
        commerce.put(27063, "Elements of Marketing");
        commerce.put(27200, "Meaning");
        commerce.put(27201, "Importance");
        commerce.put(27250, "Meaning");
        commerce.put(27300, "Meaning");
        commerce.put(27301, "Importance");
        commerce.put(27350, "Meaning");
        commerce.put(27400, "Meaning");
        commerce.put(27401, "Importance");
        commerce.put(27511, "Business Environment and Social Responsibility");
        byTable.put("lace_00003", commerce);

        Map<Integer, String> hausa = new LinkedHashMap<>();
        hausa.put(23828, "Tsarin Sauti (Phonology)");
        hausa.put(23829, "Tsarin Sauti (Phonology)");
        hausa.put(23831, "?irar Kalma (Morphology)");
        byTable.put("lace_00048", hausa);

        Map<Integer, String> music = new LinkedHashMap<>();
        music.put(23389, "Time/Time signature");
        music.put(23390, "Music Notes/Rests and their corresponding");
        music.put(23391, "Time/Time signature");
        music.put(23393, "A \u2013 Key signatures and scales:");
        music.put(23395, "Accidentals");
        music.put(23396, "Recognition of diatonic");
        music.put(23397, "Definition of simple musical terms,");
        music.put(23398, "Definition of simple musical terms,");
        music.put(23399, "Definition of simple musical terms,");
        music.put(23403, "CHORD INDICATIONS");
        music.put(23404, "CHORD INDICATIONS");
        music.put(23411, "Setting of words to written melody:");
        music.put(23417, "Evolution and Development of African Music");
        music.put(23419, "INSTRUMENTS:");
        music.put(23420, "Evolution and Development of African Music");
        music.put(23421, "Knowledge of the lives and music of the");
        music.put(23422, "An overview of the following black musicians");
        music.put(23423, "The spirit of nationalism in Nigerian music.");
        music.put(23425, "Evolution and Development of African Music");
        music.put(23429, "Historical development of Western music");
        music.put(23430, "MUSIC FORMS");
        music.put(23432, "Knowledge of the following instruments:");
        music.put(23434, "An overview of the following black musicians");
        music.put(23435, "General knowledge of the features and forms");
        music.put(23436, "General knowledge of the features and forms");
        byTable.put("lace_00053", music);

        return byTable;
    }


    private static Path backupDb(Path dbPath) throws Exception {
        // The backup sits next to the database, named after it plus ".bak-topic-overrides-" and a
        // stamp to the second; Files.copy without REPLACE_EXISTING fails if that name already
        // exists, as with two runs in the same second.
        String stamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss"));
        Path backup = dbPath.resolveSibling(dbPath.getFileName().toString() + ".bak-topic-overrides-" + stamp);
        Files.copy(dbPath, backup, StandardCopyOption.COPY_ATTRIBUTES);
        return backup;
    }

    /**
     * Rejects null, the empty string and any name with characters outside ASCII letters, digits
     * and underscore.
     */
    private static void ensureSafeIdentifier(String identifier) {
        if (identifier == null || !identifier.matches("[A-Za-z0-9_]+")) {
            throw new IllegalArgumentException("Unsafe identifier: " + identifier);
        }
    }
}
