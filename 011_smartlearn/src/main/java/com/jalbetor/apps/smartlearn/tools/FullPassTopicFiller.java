/*
 * Fills in empty topic values for a fixed list of SQLite question tables whose columns are stored
 * through a password-based text encryptor. A first connection reads each table and builds a map
 * from question_id to the new topic for that table. Topics are decrypted where possible, and raw
 * text is kept where decryption fails. Table lace_00041 gets topics predicted from token counts of
 * its rows that already have a topic, and every other table gets one fixed topic. That connection
 * closes before anything is written; if any update was planned, the database file is copied to a
 * timestamped backup and all new topics are written encrypted in one transaction.
 */
package com.jalbetor.apps.smartlearn.tools;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jasypt.util.text.BasicTextEncryptor;

public class FullPassTopicFiller {

    /**
     * Relative, so it resolves against the working directory; the tool only finds the database
     * when started from a directory under which this path exists.
     */
    private static final String DB_RELATIVE_PATH =
            "src/com/jalbetor/apps/smartlearn/files/DA8s8SOqsV4afdJbcpaTsbyPKThDpG5D.K6n4Dkxc7Gvyy9slxBrT7A==";
    private static final String QUESTIONS_PASSWORD = "QUESTIONS_PASSWORD_PLACEHOLDER";

    private static final String TOPIC_COMPREHENSION = "COMPREHENSION PASSAGE";
    private static final String TOPIC_CLOZE = "CLOZE PASSAGE";
    private static final String TOPIC_UNCLASSIFIED = "UNCLASSIFIED";

    /**
     * Tokens in this set are dropped by tokenize before counting, so common words and instruction
     * words such as "choose" or "option" add no score to either topic.
     */
    private static final Set<String> STOPWORDS = new HashSet<>(Arrays.asList(
            "a", "an", "and", "are", "as", "at", "be", "by", "for", "from", "has", "have",
            "he", "her", "his", "i", "if", "in", "is", "it", "its", "may", "me", "my", "not",
            "of", "on", "or", "our", "she", "that", "the", "their", "them", "there", "they",
            "this", "to", "was", "we", "were", "what", "when", "where", "which", "who", "why",
            "will", "with", "you", "your", "choose", "correct", "option"
    ));

    public static void main(String[] args) throws Exception {
        Path dbPath = Path.of(DB_RELATIVE_PATH).toAbsolutePath().normalize();
        if (!Files.exists(dbPath)) {
            throw new IllegalArgumentException("Main DB not found: " + dbPath);
        }

        // Loads the SQLite JDBC driver so DriverManager can open jdbc:sqlite URLs; a
        // ClassNotFoundException here means the driver is not on the classpath.
        Class.forName("org.sqlite.JDBC");

        BasicTextEncryptor encryptor = new BasicTextEncryptor();
        encryptor.setPassword(QUESTIONS_PASSWORD);

        // Insertion order is kept, so the printed counts and the order of table batches in
        // applyUpdates both follow the put calls below.
        Map<String, Map<Integer, String>> updates = new LinkedHashMap<>();

        try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + dbPath)) {
            updates.put("lace_00041", buildLace41Updates(con, encryptor));
            updates.put("lace_00045", buildDefaultTopicUpdates(con, encryptor, "lace_00045", TOPIC_COMPREHENSION));
            updates.put("lace_00047", buildDefaultTopicUpdates(con, encryptor, "lace_00047", TOPIC_COMPREHENSION));
            updates.put("lace_00049", buildDefaultTopicUpdates(con, encryptor, "lace_00049", TOPIC_COMPREHENSION));
            updates.put("lace_00051", buildDefaultTopicUpdates(con, encryptor, "lace_00051", TOPIC_COMPREHENSION));
            updates.put("lace_00056", buildDefaultTopicUpdates(con, encryptor, "lace_00056", TOPIC_UNCLASSIFIED));
            updates.put("lace_00057", buildDefaultTopicUpdates(con, encryptor, "lace_00057", "The Lekki Headmaster"));
        }

        int planned = 0;
        for (Map.Entry<String, Map<Integer, String>> entry : updates.entrySet()) {
            System.out.println(entry.getKey() + " planned updates: " + entry.getValue().size());
            planned += entry.getValue().size();
        }

        // When every listed table already has topics, no backup is made and the file is left
        // untouched.
        if (planned == 0) {
            System.out.println("No missing topics found in orphan tables.");
            return;
        }

        Path backupPath = backupDatabase(dbPath);
        System.out.println("Backup created: " + backupPath);

        int applied = applyUpdates(dbPath, updates, encryptor);
        System.out.println("Applied updates: " + applied);
    }

    /**
     * Sorts rows into those with no topic, those labelled cloze, and all other labelled rows,
     * which train the comprehension side whatever their label is. If no row lacks a topic it
     * returns the empty map without building models; otherwise every missing row is predicted
     * against both models.
     */
    private static Map<Integer, String> buildLace41Updates(Connection con, BasicTextEncryptor encryptor) throws Exception {
        String table = "lace_00041";
        Map<Integer, String> updates = new LinkedHashMap<>();
        List<RowText> missingRows = new ArrayList<>();
        List<RowText> comprehensionTrain = new ArrayList<>();
        List<RowText> clozeTrain = new ArrayList<>();

        String sql = "SELECT question_id, instruction, question, option_a, option_b, option_c, option_d, option_e, topic FROM `" + table + "`";
        try (PreparedStatement ps = con.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                int questionId = rs.getInt("question_id");
                // normalizeTopic turns null, blank and the literal "null" into "", and that empty
                // string is the test for a missing topic below.
                String topic = normalizeTopic(decryptMaybe(encryptor, rs.getString("topic")));
                String text = buildText(
                        decryptMaybe(encryptor, rs.getString("instruction")),
                        decryptMaybe(encryptor, rs.getString("question")),
                        decryptMaybe(encryptor, rs.getString("option_a")),
                        decryptMaybe(encryptor, rs.getString("option_b")),
                        decryptMaybe(encryptor, rs.getString("option_c")),
                        decryptMaybe(encryptor, rs.getString("option_d")),
                        decryptMaybe(encryptor, rs.getString("option_e"))
                );

                if (topic.isEmpty()) {
                    missingRows.add(new RowText(questionId, text));
                    continue;
                }
                if (TOPIC_CLOZE.equalsIgnoreCase(topic)) {
                    clozeTrain.add(new RowText(questionId, text));
                } else {
                    comprehensionTrain.add(new RowText(questionId, text));
                }
            }
        }

        if (missingRows.isEmpty()) {
            return updates;
        }

        Map<String, Integer> comprehensionModel = buildTokenModel(comprehensionTrain);
        Map<String, Integer> clozeModel = buildTokenModel(clozeTrain);
        // Ties go to comprehension: 40 comprehension rows and 40 cloze rows give COMPREHENSION
        // PASSAGE.
        String fallback = comprehensionTrain.size() >= clozeTrain.size() ? TOPIC_COMPREHENSION : TOPIC_CLOZE;

        for (RowText row : missingRows) {
            String predicted = predictTopic(row.text, comprehensionModel, clozeModel, fallback);
            updates.put(row.questionId, predicted);
        }
        return updates;
    }

    /**
     * Only rows whose normalized topic is empty get the given topic; rows with any existing topic
     * are left out of the map.
     */
    private static Map<Integer, String> buildDefaultTopicUpdates(
            Connection con,
            BasicTextEncryptor encryptor,
            String table,
            String topic
    ) throws Exception {
        Map<Integer, String> updates = new LinkedHashMap<>();
        String sql = "SELECT question_id, topic FROM `" + table + "`";
        try (PreparedStatement ps = con.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                int questionId = rs.getInt("question_id");
                String current = normalizeTopic(decryptMaybe(encryptor, rs.getString("topic")));
                if (!current.isEmpty()) {
                    continue;
                }
                updates.put(questionId, topic);
            }
        }
        return updates;
    }

    /**
     * Counts each token across all rows, repeats within a row included. Rows "fill gap gap" and
     * "gap word" give {fill=1, gap=3, word=1}.
     */
    private static Map<String, Integer> buildTokenModel(List<RowText> rows) {
        Map<String, Integer> model = new HashMap<>();
        for (RowText row : rows) {
            for (String token : tokenize(row.text)) {
                Integer old = model.get(token);
                model.put(token, old == null ? 1 : old + 1);
            }
        }
        return model;
    }

    /**
     * Sums, for every token of the text (repeats counted again), its count in each model, adds
     * fixed cloze bonuses, and picks cloze only when its score is strictly higher. Ties that are
     * not zero go to comprehension.
     */
    private static String predictTopic(
            String text,
            Map<String, Integer> comprehensionModel,
            Map<String, Integer> clozeModel,
            String fallback
    ) {
        List<String> tokens = tokenize(text);
        if (tokens.isEmpty()) {
            return fallback;
        }

        // Example: tokens [passage, gap], comprehension model {passage=5}, cloze model {gap=4}
        // give 5 against 4. The word "gap" then adds 2 to cloze, giving 6 over 5, so the result is
        // cloze.
        int comprehensionScore = 0;
        int clozeScore = 0;

        for (String token : tokens) {
            Integer cScore = comprehensionModel.get(token);
            Integer zScore = clozeModel.get(token);
            if (cScore != null) {
                comprehensionScore += cScore;
            }
            if (zScore != null) {
                clozeScore += zScore;
            }
        }

        // Blank markers and gap-filling wording point towards cloze questions.
        if (text.contains("___") || text.contains(" ... ") || text.contains(".....")) {
            clozeScore += 3;
        }
        String lowered = text.toLowerCase(Locale.ROOT);
        // Substring matches, so words such as "gaps" also earn the bonus.
        if (lowered.contains("gap") || lowered.contains("best word") || lowered.contains("most appropriate")) {
            clozeScore += 2;
        }

        // Both scores are zero only when no token appears in either model and no bonus applied.
        if (comprehensionScore == 0 && clozeScore == 0) {
            return fallback;
        }
        return clozeScore > comprehensionScore ? TOPIC_CLOZE : TOPIC_COMPREHENSION;
    }

    /**
     * Runs one UPDATE batch per non-empty table on a single connection with auto-commit off. The
     * commit is reached only if every batch succeeds, so the tables are written together. The
     * return value is the sum of the positive row counts the driver reports.
     */
    private static int applyUpdates(
            Path dbPath,
            Map<String, Map<Integer, String>> updatesByTable,
            BasicTextEncryptor encryptor
    ) throws Exception {
        int applied = 0;
        try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + dbPath)) {
            con.setAutoCommit(false);
            for (Map.Entry<String, Map<Integer, String>> entry : updatesByTable.entrySet()) {
                String table = entry.getKey();
                Map<Integer, String> updates = entry.getValue();
                if (updates.isEmpty()) {
                    continue;
                }

                // Identifiers cannot be bound as parameters, so the table name is checked against
                // [A-Za-z0-9_]+ before it is put into the SQL text.
                ensureSafeIdentifier(table);
                String sql = "UPDATE `" + table + "` SET `topic` = ? WHERE `question_id` = ?";
                try (PreparedStatement ps = con.prepareStatement(sql)) {
                    for (Map.Entry<Integer, String> update : updates.entrySet()) {
                        // Topics are encrypted with the same encryptor that decryptMaybe reads
                        // with.
                        ps.setString(1, encryptor.encrypt(update.getValue()));
                        ps.setInt(2, update.getKey());
                        ps.addBatch();
                    }
                    int[] counts = ps.executeBatch();
                    // Drivers may report non-positive status codes, such as
                    // Statement.SUCCESS_NO_INFO, for batch entries, and those are not added to the
                    // count.
                    for (int count : counts) {
                        if (count > 0) {
                            applied += count;
                        }
                    }
                }
            }
            con.commit();
        }
        return applied;
    }

    /**
     * Trims each part, skips null and blank parts, and joins the rest with single spaces. (" Read
     * ", null, "", "A") gives "Read A".
     */
    private static String buildText(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part == null) {
                continue;
            }
            String value = part.trim();
            if (value.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * Strips HTML tags and a few entities, lowercases, splits on anything not a-z or 0-9, then
     * drops tokens under two characters, stopwords and pure digits. For example, "<b>Fill</b> the
     * gap&nbsp;in 1990" gives [fill, gap]. "&amp;" becomes "and", which is a stopword, so it adds
     * no token.
     */
    private static List<String> tokenize(String text) {
        if (text == null || text.trim().isEmpty()) {
            return Collections.emptyList();
        }
        String cleaned = text
                .replaceAll("<[^>]+>", " ")
                .replace("&nbsp;", " ")
                .replace("&amp;", " and ")
                .replace("&lt;", " ")
                .replace("&gt;", " ")
                .replace("&quot;", " ")
                .toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", " ");

        if (cleaned.trim().isEmpty()) {
            return Collections.emptyList();
        }

        String[] raw = cleaned.trim().split("\\s+");
        List<String> out = new ArrayList<>(raw.length);
        for (String token : raw) {
            if (token.length() < 2) {
                continue;
            }
            if (STOPWORDS.contains(token)) {
                continue;
            }
            if (token.matches("\\d+")) {
                continue;
            }
            out.add(token);
        }
        return out;
    }

    /**
     * Null stays null and blank becomes "". Any value that fails to decrypt is returned trimmed as
     * it is, so stored plain text reads through unchanged.
     */
    private static String decryptMaybe(BasicTextEncryptor encryptor, String raw) {
        if (raw == null) {
            return null;
        }
        String value = raw.trim();
        if (value.isEmpty()) {
            return "";
        }
        try {
            return encryptor.decrypt(value);
        } catch (Exception ignored) {
            return value;
        }
    }

    /**
     * Folds line breaks and whitespace runs into single spaces. "  Cloze\r\n  Passage " becomes
     * "Cloze Passage".
     */
    private static String normalizeTopic(String topic) {
        if (topic == null) {
            return "";
        }
        String normalized = topic.replace('\r', ' ')
                .replace('\n', ' ')
                .trim()
                .replaceAll("\\s+", " ");
        if (normalized.equalsIgnoreCase("null")) {
            return "";
        }
        return normalized;
    }

    /**
     * Writes a sibling copy named with a second-resolution timestamp. Without REPLACE_EXISTING,
     * Files.copy throws if a backup with the same stamp already exists.
     */
    private static Path backupDatabase(Path dbPath) throws IOException {
        String stamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss"));
        Path backup = dbPath.resolveSibling(dbPath.getFileName().toString() + ".bak-fullpass-topicfill-" + stamp);
        Files.copy(dbPath, backup, StandardCopyOption.COPY_ATTRIBUTES);
        return backup;
    }

    /**
     * Rejects null and any name containing characters outside letters, digits and underscore.
     */
    private static void ensureSafeIdentifier(String identifier) {
        if (identifier == null || !identifier.matches("[A-Za-z0-9_]+")) {
            throw new IllegalArgumentException("Unsafe identifier: " + identifier);
        }
    }

    /**
     * Pairs a row's question_id with the text built from its instruction, question and options,
     * for training or prediction.
     */
    private static final class RowText {
        final int questionId;
        final String text;

        RowText(int questionId, String text) {
            this.questionId = questionId;
            this.text = text;
        }
    }
}
