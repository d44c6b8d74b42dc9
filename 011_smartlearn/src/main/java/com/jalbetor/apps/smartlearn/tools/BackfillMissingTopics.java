/*
 * Fills empty topic values in the lace_ question tables of a SQLite database by training a
 * per-table naive Bayes classifier on rows that already have a topic. main parses flags, reads the
 * laces registry to find the tables, runs one TableAnalyzer per table on a fixed thread pool, then
 * sorts the resulting TablePlans by table name and prints a summary. Each analyzer opens its own
 * connection, decrypts instruction, question and topic text with a password-based text encryptor,
 * tokenizes the question text, and predicts a topic for each unlabeled row, optionally filling the
 * rest with a fallback. Only with --apply is the database file copied to a timestamped backup and
 * the encrypted topics written in one transaction.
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
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.jasypt.util.text.BasicTextEncryptor;

/**
 * Fills missing topics/fktopic values in existing lace_* tables.
 *
 * Default mode is dry-run. Use --apply to perform writes and automatic DB backup.
 */
public class BackfillMissingTopics {

    /**
     * Database location used when --db is not given; it is resolved against the current working
     * directory, so the tool must be started from the directory this relative path expects.
     */
    private static final String DEFAULT_DB_RELATIVE_PATH = "src/com/jalbetor/apps/smartlearn/files/DA8s8SOqsV4afdJbcpaTsbyPKThDpG5D.K6n4Dkxc7Gvyy9slxBrT7A==";
    /**
     * One password serves both decryption of stored columns and encryption of new topics; if it
     * does not match the stored data, decryptMaybe hands back the raw ciphertext and the tokens
     * come from that text.
     */
    private static final String QUESTIONS_PASSWORD = "<questions-password>";

    /**
     * Lowercase words that tokenize drops; they are checked after text is lowercased and split on
     * every non-alphanumeric run.
     */
    private static final Set<String> STOPWORDS = new HashSet<>(Arrays.asList(
            "a", "an", "and", "are", "as", "at", "be", "by", "for", "from", "has", "have", "he", "her",
            "his", "i", "if", "in", "is", "it", "its", "may", "me", "my", "not", "of", "on", "or", "our",
            "she", "that", "the", "their", "them", "there", "they", "this", "to", "was", "we", "were",
            "what", "when", "where", "which", "who", "why", "will", "with", "you", "your"
    ));

    /**
     * All tables are analyzed before anything is written, and a dry run returns after printing
     * totals, so without --apply the database is only read.
     */
    public static void main(String[] args) throws Exception {
        Cli cli = Cli.parse(args);
        Path dbPath = cli.dbPath != null ? cli.dbPath : Path.of(DEFAULT_DB_RELATIVE_PATH).toAbsolutePath().normalize();
        if (!Files.exists(dbPath)) {
            throw new IllegalArgumentException("Database file not found: " + dbPath);
        }

        // Loads the SQLite JDBC driver class so DriverManager can resolve the jdbc:sqlite URLs
        // opened below and in each analyzer.
        Class.forName("org.sqlite.JDBC");

        List<LaceInfo> laces = loadLaces(dbPath);
        if (laces.isEmpty()) {
            System.out.println("No lace tables found. Nothing to do.");
            return;
        }

        // The --table value is matched case-insensitively against the decrypted table names; zero
        // matches ends the run without analysis.
        if (cli.tableName != null) {
            List<LaceInfo> filtered = new ArrayList<>();
            for (LaceInfo lace : laces) {
                if (cli.tableName.equalsIgnoreCase(lace.tableName)) {
                    filtered.add(lace);
                }
            }
            laces = filtered;
            if (laces.isEmpty()) {
                System.out.println("No matching lace table found for --table=" + cli.tableName);
                return;
            }
        }

        // Values below 1, such as --threads 0, are raised to 1 because newFixedThreadPool rejects
        // a non-positive size.
        int threads = Math.max(1, cli.threads);
        ExecutorService executor = Executors.newFixedThreadPool(threads);
        List<Future<TablePlan>> futures = new ArrayList<>();
        for (LaceInfo lace : laces) {
            futures.add(executor.submit(new TableAnalyzer(dbPath, lace, cli.fillAllFallback)));
        }

        List<TablePlan> plans = new ArrayList<>();
        // Results are awaited in submission order; the first failed analysis cancels the remaining
        // tasks and aborts the run before any summary, backup or write.
        for (Future<TablePlan> future : futures) {
            try {
                plans.add(future.get());
            } catch (ExecutionException ex) {
                executor.shutdownNow();
                // Unwraps the task's own exception so the message names the real cause instead of
                // the ExecutionException wrapper.
                Throwable root = ex.getCause() == null ? ex : ex.getCause();
                throw new RuntimeException("Failed while analyzing tables: " + root.getMessage(), root);
            }
        }
        executor.shutdown();
        // Reorders plans from lace_id order to case-insensitive table-name order for the printed
        // summary and the order of writes.
        Collections.sort(plans, (first, second) -> first.lace.tableName.compareToIgnoreCase(second.lace.tableName));

        printPlanSummary(plans);

        // Missing counts rows whose normalized topic is empty; fillable counts planned updates,
        // including fallback ones, so fillable can be lower than missing.
        int totalMissing = 0;
        int totalFillable = 0;
        for (TablePlan plan : plans) {
            totalMissing += plan.missingCount;
            totalFillable += plan.updates.size();
        }

        System.out.println();
        System.out.println("Totals: missing=" + totalMissing + ", fillable=" + totalFillable);

        if (!cli.apply) {
            System.out.println("Dry-run only. Re-run with --apply to write encrypted topic updates.");
            return;
        }

        // With --apply but nothing to fill, no backup is made and no connection is opened for
        // writing.
        if (totalFillable == 0) {
            System.out.println("No updates required.");
            return;
        }

        // The backup is taken before any write; if the copy throws, applyUpdates is never reached.
        Path backupPath = backupDatabase(dbPath);
        System.out.println("Backup created: " + backupPath);

        int updated = applyUpdates(dbPath, plans);
        System.out.println("Applied updates: " + updated);
    }

    private static Path backupDatabase(Path dbPath) throws IOException {
        // The stamp has one-second resolution and Files.copy is called without REPLACE_EXISTING,
        // so a second apply in the same second fails with FileAlreadyExistsException before
        // writing.
        String stamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss"));
        // The copy sits next to the database, named as the original file name plus
        // ".bak-topicfill-" and the stamp.
        Path backup = dbPath.resolveSibling(dbPath.getFileName().toString() + ".bak-topicfill-" + stamp);
        Files.copy(dbPath, backup, StandardCopyOption.COPY_ATTRIBUTES);
        return backup;
    }

    /**
     * Writes every plan through one connection with auto-commit off, so all tables change in a
     * single transaction; an exception before commit leaves nothing committed when
     * try-with-resources closes the connection. Returns the sum of positive per-row counts
     * reported by the batches.
     */
    private static int applyUpdates(Path dbPath, List<TablePlan> plans) throws Exception {
        BasicTextEncryptor encryptor = newEncryptor();
        int total = 0;

        try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + dbPath)) {
            con.setAutoCommit(false);

            for (TablePlan plan : plans) {
                if (plan.updates.isEmpty()) {
                    continue;
                }

                // Table and column names are spliced into the SQL text between backticks, so both
                // are checked again here; only topic and question_id are bound as parameters.
                ensureSafeIdentifier(plan.lace.tableName);
                // Analyzers return a null column only with an empty update list, so this skip does
                // not drop planned updates.
                if (plan.topicColumn == null || plan.topicColumn.trim().isEmpty()) {
                    continue;
                }
                ensureSafeIdentifier(plan.topicColumn);

                String sql = "UPDATE `" + plan.lace.tableName + "` SET `" + plan.topicColumn + "` = ? WHERE `question_id` = ?";
                try (PreparedStatement ps = con.prepareStatement(sql)) {
                    for (TopicUpdate update : plan.updates) {
                        // Topics are held in plaintext in the plan and encrypted only now, one
                        // update per missing question_id, batched per table.
                        ps.setString(1, encryptor.encrypt(update.topic));
                        ps.setInt(2, update.questionId);
                        ps.addBatch();
                    }

                    // Each entry is one row's count; zero (no row with that question_id) and
                    // negative status codes are not added to the total.
                    int[] counts = ps.executeBatch();
                    for (int count : counts) {
                        if (count > 0) {
                            total += count;
                        }
                    }
                }
            }

            con.commit();
        }

        return total;
    }

    /**
     * Prints one fixed-width line per table with Locale.ROOT formatting; subject names are cut to
     * 24 characters so the columns stay aligned with the header.
     */
    private static void printPlanSummary(List<TablePlan> plans) {
        String header = String.format(Locale.ROOT,
                "%-12s | %-24s | %8s | %8s | %8s | %8s",
                "Table", "Subject", "Total", "Labeled", "Missing", "Fillable");
        System.out.println(header);
        // The dashed rule is exactly as long as the formatted header.
        System.out.println(repeat("-", header.length()));

        for (TablePlan plan : plans) {
            System.out.printf(Locale.ROOT,
                    "%-12s | %-24s | %8d | %8d | %8d | %8d%n",
                    plan.lace.tableName,
                    truncate(plan.lace.subjectName, 24),
                    plan.totalCount,
                    plan.labeledCount,
                    plan.missingCount,
                    plan.updates.size());

            if (!plan.notes.isEmpty()) {
                for (String note : plan.notes) {
                    System.out.println("  note: " + note);
                }
            }

            if (plan.topicColumn != null) {
                System.out.println("  topic-column: " + plan.topicColumn);
            }
        }
    }

    /**
     * Concatenates value count times; a count of zero gives an empty string.
     */
    private static String repeat(String value, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * Keeps strings up to max unchanged and otherwise shortens to max characters ending in a dot;
     * for example a 30-character subject with max 24 becomes its first 23 characters plus ".".
     * Null becomes "".
     */
    private static String truncate(String text, int max) {
        if (text == null) {
            return "";
        }
        if (text.length() <= max) {
            return text;
        }
        return text.substring(0, Math.max(0, max - 1)) + ".";
    }

    /**
     * Reads the laces registry in lace_id order, decrypting table_name and description; rows whose
     * decrypted name is null or, after trimming, does not start with the case-sensitive prefix
     * "lace_" are dropped.
     */
    private static List<LaceInfo> loadLaces(Path dbPath) throws Exception {
        List<LaceInfo> laces = new ArrayList<>();
        BasicTextEncryptor encryptor = newEncryptor();

        try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + dbPath);
             PreparedStatement ps = con.prepareStatement("SELECT lace_id, table_name, description FROM laces ORDER BY lace_id");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                int laceId = rs.getInt("lace_id");
                String tableName = decryptMaybe(encryptor, rs.getString("table_name"));
                String description = decryptMaybe(encryptor, rs.getString("description"));

                if (tableName == null) {
                    continue;
                }
                tableName = tableName.trim();
                if (!tableName.startsWith("lace_")) {
                    continue;
                }

                // A blank description falls back to the table name so every LaceInfo carries a
                // subject name.
                if (description == null || description.trim().isEmpty()) {
                    description = tableName;
                }
                // The subject name is used only for the summary display and as a fallback topic.
                laces.add(new LaceInfo(laceId, tableName, description.replace(" for JAMB", "").trim()));
            }
        }

        return laces;
    }

    private static BasicTextEncryptor newEncryptor() {
        BasicTextEncryptor encryptor = new BasicTextEncryptor();
        encryptor.setPassword(QUESTIONS_PASSWORD);
        return encryptor;
    }

    /**
     * Null stays null and blank becomes ""; otherwise decryption is tried and any failure returns
     * the trimmed raw value, so columns holding plain text pass through unchanged.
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
     * Flattens line breaks and collapses whitespace, and treats "null", "N/A" (any case) and "0"
     * as no topic; for example " Cell\r\nBiology " becomes "Cell Biology", and "n/a" becomes "",
     * which marks the row as missing.
     */
    private static String normalizeTopic(String topic) {
        if (topic == null) {
            return "";
        }
        String t = topic.replace('\n', ' ').replace('\r', ' ').trim();
        t = t.replaceAll("\\s+", " ");
        if (t.equalsIgnoreCase("null") || t.equalsIgnoreCase("n/a") || t.equals("0")) {
            return "";
        }
        return t;
    }

    /**
     * Joins non-blank parts with one space, leaving each part untrimmed; null and blank parts are
     * skipped, so all-blank input gives "".
     */
    private static String buildText(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.trim().isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * Turns question text into lowercase word tokens for the classifier, keeping repeats so their
     * frequency weighs in predict; null or blank text gives an empty list.
     */
    private static List<String> tokenize(String text) {
        if (text == null || text.trim().isEmpty()) {
            return Collections.emptyList();
        }

        // Tags and common entities become spaces, and "&amp;" becomes "and", which is a stopword.
        // For example, "<p>What is 2 + 2 &amp; H2O?</p>" yields only ["h2o"].
        String cleaned = text
                .replaceAll("<[^>]+>", " ")
                .replace("&nbsp;", " ")
                .replace("&amp;", " and ")
                .replace("&lt;", " ")
                .replace("&gt;", " ")
                .replace("&quot;", " ")
                .toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", " ");

        // Text made only of tags, entities or punctuation yields no tokens.
        if (cleaned.trim().isEmpty()) {
            return Collections.emptyList();
        }

        String[] rawTokens = cleaned.trim().split("\\s+");
        List<String> tokens = new ArrayList<>(rawTokens.length);
        for (String token : rawTokens) {
            // Drops one-character tokens, stopwords and all-digit tokens such as "42", while mixed
            // tokens like "h2o" are kept.
            if (token.length() < 2 || STOPWORDS.contains(token) || token.matches("\\d+")) {
                continue;
            }
            tokens.add(token);
        }
        return tokens;
    }

    /**
     * Counts occurrences per token; predict multiplies each token's log-probability by this count.
     */
    private static Map<String, Integer> tokenFrequency(List<String> tokens) {
        Map<String, Integer> freq = new HashMap<>();
        for (String token : tokens) {
            Integer old = freq.get(token);
            freq.put(token, old == null ? 1 : old + 1);
        }
        return freq;
    }

    /**
     * Accepts only non-null names made of letters, digits and underscores, and is applied to
     * column names as well as table names; for example "lace-1" throws IllegalArgumentException.
     */
    private static void ensureSafeIdentifier(String tableName) {
        if (tableName == null || !tableName.matches("[A-Za-z0-9_]+")) {
            throw new IllegalArgumentException("Unsafe table name: " + tableName);
        }
    }

    /**
     * Parsed command-line flags; apply and fillAllFallback default to false, threads to 1, and
     * dbPath and tableName to null.
     */
    private static final class Cli {
        private final boolean apply;
        private final int threads;
        private final Path dbPath;
        private final String tableName;
        private final boolean fillAllFallback;

        private Cli(boolean apply, int threads, Path dbPath, String tableName, boolean fillAllFallback) {
            this.apply = apply;
            this.threads = threads;
            this.dbPath = dbPath;
            this.tableName = tableName;
            this.fillAllFallback = fillAllFallback;
        }

        /**
         * Flags may come in any order and a repeated flag keeps its last value; value flags
         * consume the next argument, a missing value or unknown flag throws, and a non-numeric
         * --threads throws NumberFormatException.
         */
        private static Cli parse(String[] args) {
            boolean apply = false;
            int threads = 1;
            Path dbPath = null;
            String tableName = null;
            boolean fillAllFallback = false;

            for (int i = 0; i < args.length; i++) {
                String arg = args[i];
                switch (arg) {
                    case "--apply" -> apply = true;
                    case "--threads" -> {
                        if (i + 1 >= args.length) {
                            throw new IllegalArgumentException("Missing value for --threads");
                        }
                        threads = Integer.parseInt(args[++i]);
                    }
                    case "--db" -> {
                        if (i + 1 >= args.length) {
                            throw new IllegalArgumentException("Missing value for --db");
                        }
                        // Made absolute and normalized in the same way as the default path, so
                        // printed and backup paths are absolute.
                        dbPath = Path.of(args[++i]).toAbsolutePath().normalize();
                    }
                    case "--table" -> {
                        if (i + 1 >= args.length) {
                            throw new IllegalArgumentException("Missing value for --table");
                        }
                        tableName = args[++i];
                    }
                    case "--fill-all-fallback" -> fillAllFallback = true;
                    default -> throw new IllegalArgumentException("Unknown argument: " + arg);
                }
            }
            return new Cli(apply, threads, dbPath, tableName, fillAllFallback);
        }
    }

    /**
     * One registry row after decryption, with the description reduced to a subject name.
     */
    private static final class LaceInfo {
        private final int laceId;
        private final String tableName;
        private final String subjectName;

        private LaceInfo(int laceId, String tableName, String subjectName) {
            this.laceId = laceId;
            this.tableName = tableName;
            this.subjectName = subjectName;
        }
    }

    /**
     * A labeled row: its normalized topic and the tokens of its instruction and question text.
     */
    private static final class TrainingRow {
        private final String topic;
        private final List<String> tokens;

        private TrainingRow(String topic, List<String> tokens) {
            this.topic = topic;
            this.tokens = tokens;
        }
    }

    /**
     * A row whose topic normalized to empty, kept with its tokens for prediction.
     */
    private static final class MissingRow {
        private final int questionId;
        private final List<String> tokens;

        private MissingRow(int questionId, List<String> tokens) {
            this.questionId = questionId;
            this.tokens = tokens;
        }
    }

    /**
     * One planned write: the plaintext topic destined for the row with this question_id.
     */
    private static final class TopicUpdate {
        private final int questionId;
        private final String topic;

        private TopicUpdate(int questionId, String topic) {
            this.questionId = questionId;
            this.topic = topic;
        }
    }

    /**
     * Result of analyzing one table; the counts are fixed at construction, while updates and notes
     * are appended by the analyzer and later read by printPlanSummary and applyUpdates. A null
     * topicColumn marks a table with neither topic nor fktopic.
     */
    private static final class TablePlan {
        private final LaceInfo lace;
        private final int totalCount;
        private final int labeledCount;
        private final int missingCount;
        private final String topicColumn;
        private final List<TopicUpdate> updates = new ArrayList<>();
        private final List<String> notes = new ArrayList<>();

        private TablePlan(LaceInfo lace, int totalCount, int labeledCount, int missingCount, String topicColumn) {
            this.lace = lace;
            this.totalCount = totalCount;
            this.labeledCount = labeledCount;
            this.missingCount = missingCount;
            this.topicColumn = topicColumn;
        }
    }

    /**
     * Multinomial naive Bayes over tokens with add-one smoothing; labels keep first-seen order in
     * the linked maps, and because comparisons use strict greater-than, the earlier label wins
     * ties.
     */
    private static final class TopicClassifier {
        private final Map<String, Map<String, Integer>> tokenCountsByLabel = new LinkedHashMap<>();
        private final Map<String, Integer> totalTokensByLabel = new LinkedHashMap<>();
        private final Map<String, Integer> docsByLabel = new LinkedHashMap<>();
        private final Set<String> vocabulary = new HashSet<>();
        /**
         * Counts only rows that fit accepted, which is the prior's denominator together with the
         * label count.
         */
        private int totalDocs = 0;

        /**
         * Rows with a blank topic or no tokens are skipped, so a topic whose rows all lack tokens
         * never becomes a label; repeated calls keep accumulating counts.
         */
        void fit(List<TrainingRow> rows) {
            for (TrainingRow row : rows) {
                if (row.topic == null || row.topic.trim().isEmpty() || row.tokens.isEmpty()) {
                    continue;
                }

                totalDocs++;
                mergeInt(docsByLabel, row.topic, 1);

                Map<String, Integer> labelCounts = tokenCountsByLabel.get(row.topic);
                if (labelCounts == null) {
                    labelCounts = new HashMap<>();
                    tokenCountsByLabel.put(row.topic, labelCounts);
                }

                for (String token : row.tokens) {
                    vocabulary.add(token);
                    mergeInt(labelCounts, token, 1);
                    // Counts every token occurrence, repeats included, giving the per-label total
                    // used in the smoothing denominator.
                    mergeInt(totalTokensByLabel, row.topic, 1);
                }
            }
        }

        int labelCount() {
            return docsByLabel.size();
        }

        /**
         * Returns the label with most training rows, the earliest-seen on a tie, or null when no
         * label was learned.
         */
        String majorityLabel() {
            String best = null;
            int bestCount = -1;
            for (Map.Entry<String, Integer> entry : docsByLabel.entrySet()) {
                if (entry.getValue() > bestCount) {
                    bestCount = entry.getValue();
                    best = entry.getKey();
                }
            }
            return best;
        }

        /**
         * With no labels returns null; with exactly one label that label is returned for any
         * tokens, even an empty list, without scoring.
         */
        String predict(List<String> tokens) {
            if (docsByLabel.isEmpty()) {
                return null;
            }
            if (docsByLabel.size() == 1) {
                return docsByLabel.keySet().iterator().next();
            }

            Map<String, Integer> docTokenFreq = tokenFrequency(tokens);
            int labelSize = docsByLabel.size();
            // The vocabulary size is the number of distinct tokens across all labels and is added
            // to every label's denominator.
            int vocabSize = Math.max(1, vocabulary.size());

            String bestLabel = null;
            double bestScore = Double.NEGATIVE_INFINITY;
            double secondScore = Double.NEGATIVE_INFINITY;

            for (Map.Entry<String, Integer> entry : docsByLabel.entrySet()) {
                String label = entry.getKey();
                int docCount = entry.getValue();
                // Log prior with add-one smoothing; for example labels A with 3 rows and B with 1
                // (totalDocs 4, two labels) get log(4/6) and log(2/6).
                double score = Math.log((docCount + 1.0) / (totalDocs + labelSize));

                Map<String, Integer> labelTokenCounts = tokenCountsByLabel.get(label);
                if (labelTokenCounts == null) {
                    labelTokenCounts = Collections.emptyMap();
                }
                int totalTokens = intValue(totalTokensByLabel.get(label));
                // For example, a label with 10 token occurrences and a vocabulary of 20 gives a
                // denominator of 30.
                double denominator = totalTokens + vocabSize;

                for (Map.Entry<String, Integer> tokenEntry : docTokenFreq.entrySet()) {
                    int tokenCountInLabel = intValue(labelTokenCounts.get(tokenEntry.getKey()));
                    // Unseen tokens get 1/denominator instead of zero, keeping the log finite;
                    // with the denominator of 30, a token seen twice under the label gets 3/30.
                    double tokenProb = (tokenCountInLabel + 1.0) / denominator;
                    score += tokenEntry.getValue() * Math.log(tokenProb);
                }

                // Tracks the best and second-best scores so the margin between them can be tested
                // below.
                if (score > bestScore) {
                    secondScore = bestScore;
                    bestScore = score;
                    bestLabel = label;
                } else if (score > secondScore) {
                    secondScore = score;
                }
            }

            if (bestLabel == null) {
                return null;
            }

            // Low-margin predictions are considered unreliable.
            if (Math.abs(bestScore - secondScore) < 0.1) {
                // For example, scores of -12.30 and -12.35 differ by 0.05, so no label is
                // returned; an empty token list leaves only the priors, and labels with equal row
                // counts then tie at a margin of 0.
                return null;
            }
            return bestLabel;
        }
    }

    /**
     * Analyzes one table without writing; each instance opens its own connection and encryptor, so
     * concurrent analyzers share no JDBC or encryptor objects.
     */
    private static final class TableAnalyzer implements Callable<TablePlan> {
        private final Path dbPath;
        private final LaceInfo lace;
        private final boolean fillAllFallback;

        private TableAnalyzer(Path dbPath, LaceInfo lace, boolean fillAllFallback) {
            this.dbPath = dbPath;
            this.lace = lace;
            this.fillAllFallback = fillAllFallback;
        }

        @Override
        public TablePlan call() throws Exception {
            // The name is checked before any SQL is built from it.
            ensureSafeIdentifier(lace.tableName);
            System.out.println("Analyzing " + lace.tableName + " ...");
            BasicTextEncryptor encryptor = newEncryptor();

            List<TrainingRow> labeled = new ArrayList<>();
            List<MissingRow> missing = new ArrayList<>();

            int total = 0;
            try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + dbPath)) {
                // Tables lacking both candidate columns return an empty plan with a note and zero
                // counts.
                String topicColumn = detectTopicColumn(con, lace.tableName);
                if (topicColumn == null) {
                    TablePlan plan = new TablePlan(lace, 0, 0, 0, null);
                    plan.notes.add("No topic/fktopic column found; skipped.");
                    return plan;
                }
                ensureSafeIdentifier(topicColumn);

                // The column is aliased to topic_value so reading does not depend on which name
                // was detected; every row is read into memory.
                String sql = "SELECT question_id, instruction, question, `" + topicColumn + "` AS topic_value FROM `" + lace.tableName + "`";
                try (PreparedStatement ps = con.prepareStatement(sql);
                     ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        total++;
                        int questionId = rs.getInt("question_id");
                        String instruction = decryptMaybe(encryptor, rs.getString("instruction"));
                        String question = decryptMaybe(encryptor, rs.getString("question"));
                        // A null, blank, "null", "N/A" or "0" value counts as missing.
                        String topic = normalizeTopic(decryptMaybe(encryptor, rs.getString("topic_value")));

                        // Instruction and question text together form the classifier input for
                        // both labeled and missing rows.
                        String combined = buildText(instruction, question);
                        List<String> tokens = tokenize(combined);

                        if (topic.isEmpty()) {
                            missing.add(new MissingRow(questionId, tokens));
                        } else {
                            labeled.add(new TrainingRow(topic, tokens));
                        }
                    }
                }

                TablePlan plan = new TablePlan(lace, total, labeled.size(), missing.size(), topicColumn);
                // Nothing to fill: the plan is returned without training a classifier or printing
                // the analyzed line.
                if (missing.isEmpty()) {
                    return plan;
                }

                // Without labeled rows, --fill-all-fallback gives every missing row the subject
                // name, or "General" when that is blank; otherwise the table gets no updates.
                if (labeled.isEmpty()) {
                    if (fillAllFallback) {
                        String fallbackTopic = lace.subjectName == null || lace.subjectName.trim().isEmpty() ? "General" : lace.subjectName;
                        for (MissingRow row : missing) {
                            plan.updates.add(new TopicUpdate(row.questionId, fallbackTopic));
                        }
                        plan.notes.add("No labeled rows available; fallback topic applied: " + fallbackTopic);
                    } else {
                        plan.notes.add("No labeled rows available; skipped.");
                    }
                    System.out.println("Analyzed " + lace.tableName + " -> total=" + total + ", missing=" + missing.size() + ", fillable=" + plan.updates.size());
                    return plan;
                }

                TopicClassifier classifier = new TopicClassifier();
                classifier.fit(labeled);

                // Labeled rows exist but none had tokens, so fit learned no label.
                if (classifier.labelCount() == 0) {
                    plan.notes.add("No usable labels after normalization; skipped.");
                    return plan;
                }

                // Records which question_ids got a prediction so the fallback pass below fills
                // only the rest.
                Set<Integer> assignedQuestionIds = new HashSet<>();
                for (MissingRow row : missing) {
                    String prediction = classifier.predict(row.tokens);
                    if (prediction != null && !prediction.trim().isEmpty()) {
                        plan.updates.add(new TopicUpdate(row.questionId, prediction));
                        assignedQuestionIds.add(row.questionId);
                    }
                }

                // For example, 10 missing rows with 7 confident predictions leave 3 rows that get
                // the fallback topic only when --fill-all-fallback is set.
                if (plan.updates.size() < plan.missingCount) {
                    if (fillAllFallback) {
                        // Prefers the most common labeled topic and falls back to the subject name
                        // or "General" only when no label exists.
                        String fallbackTopic = classifier.majorityLabel();
                        if (fallbackTopic == null || fallbackTopic.trim().isEmpty()) {
                            fallbackTopic = lace.subjectName == null || lace.subjectName.trim().isEmpty() ? "General" : lace.subjectName;
                        }
                        for (MissingRow row : missing) {
                            if (!assignedQuestionIds.contains(row.questionId)) {
                                plan.updates.add(new TopicUpdate(row.questionId, fallbackTopic));
                            }
                        }
                        plan.notes.add("Fallback topic applied to low-confidence rows: " + fallbackTopic);
                    } else {
                        plan.notes.add("Some rows had no confident prediction and were left unchanged.");
                    }
                }

                System.out.println("Analyzed " + lace.tableName + " -> total=" + total + ", missing=" + missing.size() + ", fillable=" + plan.updates.size());
                return plan;
            }
        }

        private String detectTopicColumn(Connection con, String tableName) throws Exception {
            String detected = null;
            try (PreparedStatement ps = con.prepareStatement("PRAGMA table_info('" + tableName + "')");
                 ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    String name = rs.getString("name");
                    if ("topic".equalsIgnoreCase(name)) {
                        return "topic";
                    }
                    if ("fktopic".equalsIgnoreCase(name)) {
                        detected = "fktopic";
                    }
                }
            }
            return detected;
        }
    }

    /**
     * Treats an absent map entry as a count of zero.
     */
    private static int intValue(Integer value) {
        return value == null ? 0 : value;
    }

    /**
     * Adds delta to the key's count, starting from delta when the key is absent.
     */
    private static void mergeInt(Map<String, Integer> map, String key, int delta) {
        Integer old = map.get(key);
        map.put(key, old == null ? delta : old + delta);
    }
}
