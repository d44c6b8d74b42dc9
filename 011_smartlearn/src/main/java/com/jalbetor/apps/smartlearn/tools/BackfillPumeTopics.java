/*
 * Assigns topics to the questions of a PUME question bank. It learns from topic-labelled questions
 * in a main question bank and from topic lines read out of syllabus PDFs. The main method builds
 * one word-count model per subject from the main database's `lace_` tables and one list of
 * syllabus topics per subject. It then reads every PUME question and decrypts its fields with a
 * single BasicTextEncryptor. Each question's topic comes from mixed-paper rules, a direct subject
 * model checked against the syllabus, or keyword fallbacks. The tool prints a summary and, only
 * under `--apply`, copies the PUME file to a backup and writes the encrypted topics in the same
 * transaction that read them.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.jasypt.util.text.BasicTextEncryptor;

/**
 * A command-line tool whose state lives in local variables of main; the nested classes hold the
 * training counts and scoring results passed between the static helpers.
 */
public class BackfillPumeTopics {

    /**
     * Default location of the main question bank. It is resolved against the working directory in
     * Cli.parse, so running from another directory needs `--main-db`.
     */
    private static final String DEFAULT_MAIN_DB_RELATIVE_PATH = "src/com/jalbetor/apps/smartlearn/files/DA8s8SOqsV4afdJbcpaTsbyPKThDpG5D.K6n4Dkxc7Gvyy9slxBrT7A==";
    /**
     * Default location of the PUME database, resolved the same way and replaceable with
     * `--pume-db`.
     */
    private static final String DEFAULT_PUME_DB_RELATIVE_PATH = "src/com/jalbetor/apps/smartlearn/files/DB8s8SOqsV4afdJbcpaTsbyPKThDpG5D.K6n4Dkxc7Gvyy9slxBrT7A==";
    /**
     * Default folder searched for one syllabus PDF per subject; replaceable with `--syllabus-dir`.
     */
    private static final String DEFAULT_SYLLABUS_DIR_RELATIVE_PATH = "src/com/jalbetor/apps/smartlearn/files/syllabus";

    /**
     * Password given to the shared encryptor. The same value decrypts fields in both databases and
     * encrypts the topics written back, so both databases must use it.
     */
    private static final String QUESTIONS_PASSWORD = "CHANGE_ME_QUESTIONS_PASSWORD";

    /**
     * Minimum natural-log score gap for a direct model answer to win outright. A gap of 0.55 means
     * the best topic is about e^0.55 ≈ 1.73 times as likely as the runner-up. Below that, a
     * confident syllabus match replaces it.
     */
    private static final double DIRECT_MODEL_MIN_MARGIN = 0.55;
    /**
     * Minimum natural-log gap, about 2.46 times as likely, for an answer from a subject guessed by
     * inferBestSubjectModel to be used without consulting the syllabus.
     */
    private static final double INDIRECT_MODEL_MIN_MARGIN = 0.9;

    /**
     * Lower-case words removed by tokenize. The list mixes common English function words with
     * words typical of exam instructions such as "choose", "option" and "correct", so they don't
     * sway topic scores.
     */
    private static final Set<String> STOPWORDS = new HashSet<>(Arrays.asList(
            "a", "an", "and", "are", "as", "at", "be", "by", "for", "from", "has", "have", "he",
            "her", "his", "i", "if", "in", "is", "it", "its", "may", "me", "my", "not", "of", "on",
            "or", "our", "she", "that", "the", "their", "them", "there", "they", "this", "to",
            "was", "we", "were", "what", "when", "where", "which", "who", "why", "will", "with",
            "you", "your", "choose", "option", "correct", "most", "suitable", "alternative",
            "following", "below", "except", "none", "all", "least", "best"
    ));

    /**
     * Keywords predictMixedPaperTopic counts toward "Quantitative Reasoning". Each keyword counts
     * once per question, however often it appears.
     */
    private static final Set<String> QUANT_KEYWORDS = new HashSet<>(Arrays.asList(
            "equation", "solve", "sum", "ratio", "fraction", "percent", "percentage", "interest",
            "mean", "median", "mode", "probability", "perimeter", "area", "volume", "triangle",
            "circle", "algebra", "simultaneous", "coordinate", "graph", "number"
    ));
    /**
     * Keywords counted toward "General Science" for mixed papers.
     */
    private static final Set<String> SCIENCE_KEYWORDS = new HashSet<>(Arrays.asList(
            "cell", "organism", "plant", "animal", "gene", "heredity", "respiration", "photosynthesis",
            "atom", "molecule", "element", "compound", "acid", "base", "salt", "chemical", "force",
            "energy", "velocity", "acceleration", "voltage", "current", "circuit", "wave"
    ));
    /**
     * Keywords counted toward "Civic and Social Studies"; this category also wins whenever no
     * earlier category reaches the highest count.
     */
    private static final Set<String> CIVICS_KEYWORDS = new HashSet<>(Arrays.asList(
            "nigeria", "constitution", "federal", "state", "government", "governor", "president",
            "democracy", "election", "voting", "senate", "parliament", "independence", "ecowas",
            "au", "oau", "united", "nations", "citizen", "rights", "duties", "history"
    ));
    /**
     * Keywords counted toward "Commerce and Economics Basics" for mixed papers.
     */
    private static final Set<String> COMMERCE_KEYWORDS = new HashSet<>(Arrays.asList(
            "demand", "supply", "market", "price", "bank", "banking", "insurance", "trade", "commerce",
            "business", "capital", "revenue", "profit", "loss", "inflation", "tax", "money", "monopoly",
            "consumer", "producer"
    ));
    /**
     * Keywords counted toward "Verbal Reasoning and Usage" for mixed papers.
     */
    private static final Set<String> VERBAL_KEYWORDS = new HashSet<>(Arrays.asList(
            "synonym", "antonym", "grammar", "sentence", "spelling", "word", "phrase", "idiom",
            "passage", "comprehension", "stress", "vowel", "consonant", "cloze"
    ));

    /**
     * Word-frequency counts for one topic within a subject, used as the per-topic likelihood in
     * predictTopicFromSubjectModel.
     */
    private static final class TopicModel {
        private final String topic;
        /**
         * Token to number of occurrences across all examples of this topic; repeated tokens in one
         * question are each counted.
         */
        private final Map<String, Integer> tokenCounts = new HashMap<>();
        /**
         * Total token occurrences, the sum of all values in tokenCounts; used as the smoothing
         * denominator's base.
         */
        private int tokenTotal;
        /**
         * Number of examples added, used for the topic prior.
         */
        private int docCount;

        private TopicModel(String topic) {
            this.topic = topic;
        }

        /**
         * Adds one labelled question. An empty or null token list is ignored entirely, so it
         * changes neither docCount nor the counts.
         */
        private void addTokens(List<String> tokens) {
            if (tokens == null || tokens.isEmpty()) {
                return;
            }
            docCount++;
            for (String token : tokens) {
                Integer old = tokenCounts.get(token);
                tokenCounts.put(token, old == null ? 1 : old + 1);
                tokenTotal++;
            }
        }
    }

    /**
     * All training data for one subject. It holds per-topic models for choosing a topic and pooled
     * counts for choosing between subjects in inferBestSubjectModel.
     */
    private static final class SubjectModel {
        private final String subjectName;
        /**
         * Insertion-ordered, so topics are scored in the order first seen. When two topics score
         * exactly the same, the earlier one is kept.
         */
        private final Map<String, TopicModel> topicModels = new LinkedHashMap<>();
        /**
         * Token counts pooled over every topic of the subject, scored by scoreSubjectModel.
         */
        private final Map<String, Integer> subjectTokenCounts = new HashMap<>();
        private int subjectTokenTotal;
        /**
         * Examples added across all topics. It equals the sum of the topic docCounts because both
         * are incremented under the same non-empty check.
         */
        private int docCount;

        private SubjectModel(String subjectName) {
            this.subjectName = subjectName;
        }

        /**
         * Records one labelled example in both the topic model and the subject-wide counts. A
         * blank topic or empty tokens are skipped so the two sets of counts stay in step.
         */
        private void addExample(String topic, List<String> tokens) {
            if (topic == null || topic.trim().isEmpty() || tokens == null || tokens.isEmpty()) {
                return;
            }
            TopicModel model = topicModels.get(topic);
            if (model == null) {
                model = new TopicModel(topic);
                topicModels.put(topic, model);
            }
            model.addTokens(tokens);

            docCount++;
            for (String token : tokens) {
                Integer old = subjectTokenCounts.get(token);
                subjectTokenCounts.put(token, old == null ? 1 : old + 1);
                subjectTokenTotal++;
            }
        }

        /**
         * Counts distinct tokens across all topics for Laplace smoothing. It is at least 1, so the
         * denominator can't be zero.
         */
        private int vocabularySize() {
            Set<String> vocab = new HashSet<>();
            for (TopicModel model : topicModels.values()) {
                vocab.addAll(model.tokenCounts.keySet());
            }
            return Math.max(1, vocab.size());
        }
    }

    /**
     * A chosen topic together with the score gap that supported it and a label naming the path
     * that produced it. The labels are tallied in main's method-counts summary.
     */
    private static final class Prediction {
        private final String topic;
        /**
         * Log-score gap from predictTopicFromSubjectModel, 10.0 when only one topic was scored,
         * and 0 for rule-based and fallback answers.
         */
        private final double margin;
        private final String method;

        private Prediction(String topic, double margin, String method) {
            this.topic = topic;
            this.margin = margin;
            this.method = method;
        }
    }

    /**
     * One syllabus line kept as a topic: its normalized text and its set of distinct tokens.
     */
    private static final class SyllabusTopic {
        private final String topic;
        private final Set<String> tokens;

        private SyllabusTopic(String topic, Set<String> tokens) {
            this.topic = topic;
            this.tokens = tokens;
        }
    }

    /**
     * Result of comparing a question's tokens with one syllabus topic, ranked in
     * matchSyllabusTopic by overlap, then coverage, then strongest frequency.
     */
    private static final class SyllabusMatch {
        private final String topic;
        /**
         * Number of distinct question tokens that also appear in the topic's tokens.
         */
        private final int overlap;
        /**
         * Share of the topic's tokens found in the question; for example 2 of 3 gives about 0.67.
         */
        private final double coverage;
        /**
         * Highest number of times any matched topic token occurs in the question.
         */
        private final int strongestTokenFrequency;

        private SyllabusMatch(String topic, int overlap, double coverage, int strongestTokenFrequency) {
            this.topic = topic;
            this.overlap = overlap;
            this.coverage = coverage;
            this.strongestTokenFrequency = strongestTokenFrequency;
        }

        /**
         * Accepts a match on two or more shared tokens. A single shared token is accepted only if
         * coverage is at least 0.8, which with one overlap means a one-token topic (1/1), and that
         * token appears at least twice in the question. A two-token topic with one match has
         * coverage 0.5 and is rejected.
         */
        private boolean isConfident() {
            if (overlap >= 2) {
                return true;
            }
            if (overlap == 1 && coverage >= 0.8) {
                return strongestTokenFrequency >= 2;
            }
            return false;
        }
    }

    /**
     * Parsed command-line settings: whether to write, whether to retune mixed-paper rows that
     * already have a topic, and the three input paths.
     */
    private static final class Cli {
        private boolean apply;
        private boolean retuneMixedSubjects;
        private Path mainDbPath;
        private Path pumeDbPath;
        private Path syllabusDir;

        /**
         * Flags are matched case-insensitively and unknown arguments are ignored. A path option
         * given last without a value is also ignored, leaving the default. If an option repeats,
         * the last value wins.
         */
        private static Cli parse(String[] args) {
            Cli cli = new Cli();
            // Defaults are made absolute against the current working directory before any
            // arguments override them.
            cli.mainDbPath = Path.of(DEFAULT_MAIN_DB_RELATIVE_PATH).toAbsolutePath().normalize();
            cli.pumeDbPath = Path.of(DEFAULT_PUME_DB_RELATIVE_PATH).toAbsolutePath().normalize();
            cli.syllabusDir = Path.of(DEFAULT_SYLLABUS_DIR_RELATIVE_PATH).toAbsolutePath().normalize();

            for (int i = 0; i < args.length; i++) {
                String arg = args[i];
                if (arg == null) {
                    continue;
                }
                if ("--apply".equalsIgnoreCase(arg)) {
                    cli.apply = true;
                } else if ("--retune-mixed".equalsIgnoreCase(arg)) {
                    cli.retuneMixedSubjects = true;
                } else if ("--main-db".equalsIgnoreCase(arg) && i + 1 < args.length) {
                    i++;
                    cli.mainDbPath = Path.of(args[i]).toAbsolutePath().normalize();
                } else if ("--pume-db".equalsIgnoreCase(arg) && i + 1 < args.length) {
                    i++;
                    cli.pumeDbPath = Path.of(args[i]).toAbsolutePath().normalize();
                } else if ("--syllabus-dir".equalsIgnoreCase(arg) && i + 1 < args.length) {
                    i++;
                    cli.syllabusDir = Path.of(args[i]).toAbsolutePath().normalize();
                }
            }
            return cli;
        }
    }

    /**
     * Inputs are checked first, then models are built and classification runs. Without `--apply`
     * every change, including any added column, is rolled back.
     */
    public static void main(String[] args) throws Exception {
        Cli cli = Cli.parse(args);

        // Missing inputs stop the run before any database is opened or any column added.
        if (!Files.exists(cli.mainDbPath)) {
            throw new IllegalArgumentException("Main DB not found: " + cli.mainDbPath);
        }
        if (!Files.exists(cli.pumeDbPath)) {
            throw new IllegalArgumentException("PUME DB not found: " + cli.pumeDbPath);
        }
        if (!Files.isDirectory(cli.syllabusDir)) {
            throw new IllegalArgumentException("Syllabus directory not found: " + cli.syllabusDir);
        }

        // Quiets PDFBox logging, including font messages, so syllabus extraction does not flood
        // the console.
        Logger.getLogger("org.apache.pdfbox").setLevel(Level.SEVERE);
        Logger.getLogger("org.apache.pdfbox.pdmodel.font").setLevel(Level.SEVERE);
        Logger.getLogger("org.apache.pdfbox.pdmodel.font.PDSimpleFont").setLevel(Level.SEVERE);


        // Loads the SQLite JDBC driver so DriverManager can resolve the `jdbc:sqlite:` URLs used
        // below.
        Class.forName("org.sqlite.JDBC");

        // One encryptor serves every decrypt and the final encrypt, so both databases and the
        // written topics share one password.
        BasicTextEncryptor encryptor = new BasicTextEncryptor();
        encryptor.setPassword(QUESTIONS_PASSWORD);

        Map<String, SubjectModel> mainModels = loadMainSubjectModels(cli.mainDbPath, encryptor);
        // With no trained models the direct and inferred paths would always fall back, so the run
        // is stopped instead.
        if (mainModels.isEmpty()) {
            throw new IllegalStateException("No main subject models were loaded; cannot classify PUME topics.");
        }

        // Subjects without a usable syllabus PDF are simply absent from this map, and their
        // syllabus checks return no match.
        Map<String, List<SyllabusTopic>> syllabusTopicsBySubject = loadSyllabusTopics(cli.syllabusDir);
        System.out.println("Loaded main subject models: " + mainModels.size());
        for (Map.Entry<String, SubjectModel> entry : mainModels.entrySet()) {
            SubjectModel model = entry.getValue();
            System.out.println("  " + entry.getKey() + " -> topics: " + model.topicModels.size() + ", docs: " + model.docCount);
        }

        // Planned writes keyed by question_id, in reading order; applyUpdates encrypts each value
        // as it writes.
        Map<Integer, String> updates = new LinkedHashMap<>();
        // A TreeMap, so the printed per-method counts are sorted by label.
        Map<String, Integer> methodCounts = new TreeMap<>();
        // Subject to topic to count, used only for the top-topics report.
        Map<String, Map<String, Integer>> assignedBySubject = new LinkedHashMap<>();

        int rowsWithExistingTopic = 0;
        int rowsMissingTopic = 0;
        int rowsRetunedExisting = 0;
        int rowsUnchanged = 0;

        // All reading and writing of the PUME database runs on this one connection. The final
        // commit or rollback applies to everything done here.
        try (Connection pumeCon = DriverManager.getConnection("jdbc:sqlite:" + cli.pumeDbPath)) {
            // With auto-commit off, the column added by ensureTopicColumn and the topic updates
            // belong to one transaction, and the dry-run rollback discards both.
            pumeCon.setAutoCommit(false);
            // The topic column must exist before the SELECT below names it.
            ensureTopicColumn(pumeCon);

            Map<Integer, String> pumeSubjects = loadSubjectNames(pumeCon, encryptor);

            String sql = "SELECT question_id, fksubject, instruction, question, option_a, option_b, option_c, option_d, option_e, correct_option, explanation, topic "
                    + "FROM `questions`";

            try (PreparedStatement ps = pumeCon.prepareStatement(sql);
                 ResultSet rs = ps.executeQuery()) {

                while (rs.next()) {
                    int questionId = rs.getInt("question_id");
                    int fkSubject = rs.getInt("fksubject");
                    // Subject names are upper-cased and whitespace-collapsed. A question whose
                    // fksubject has no subjects row gets an empty name and is then treated as
                    // "General Paper".
                    String subjectName = normalizeSubjectName(pumeSubjects.get(fkSubject));
                    if (subjectName.isEmpty()) {
                        subjectName = "General Paper";
                    }

                    // Mixed papers are those whose name contains GENERAL PAPER or COMBINED PAPER.
                    // Only these can have an existing topic replaced, and only under
                    // `--retune-mixed`.
                    boolean mixedSubject = isMixedPaperSubject(subjectName);
                    String currentTopic = normalizeTopic(decryptMaybe(encryptor, rs.getString("topic")));
                    if (!currentTopic.isEmpty()) {
                        // A row with a topic is left alone unless retuning is on and the subject
                        // is mixed. Such rows are counted as retuned and still reach the unchanged
                        // check below.
                        if (!cli.retuneMixedSubjects || !mixedSubject) {
                            rowsWithExistingTopic++;
                            continue;
                        }
                        rowsRetunedExisting++;
                    } else {
                        rowsMissingTopic++;
                    }

                    String instruction = decryptMaybe(encryptor, rs.getString("instruction"));
                    String question = decryptMaybe(encryptor, rs.getString("question"));
                    String optionA = decryptMaybe(encryptor, rs.getString("option_a"));
                    String optionB = decryptMaybe(encryptor, rs.getString("option_b"));
                    String optionC = decryptMaybe(encryptor, rs.getString("option_c"));
                    String optionD = decryptMaybe(encryptor, rs.getString("option_d"));
                    String optionE = decryptMaybe(encryptor, rs.getString("option_e"));
                    String correctOption = decryptMaybe(encryptor, rs.getString("correct_option"));
                    String explanation = decryptMaybe(encryptor, rs.getString("explanation"));

                    // The text of the correct option is joined in a second time, so its tokens
                    // count twice in the question's bag of words.
                    String selectedOption = resolveSelectedOptionText(correctOption, optionA, optionB, optionC, optionD, optionE);
                    String text = buildText(instruction, question, optionA, optionB, optionC, optionD, optionE, selectedOption, explanation);
                    List<String> tokens = tokenize(text);

                    // Always returns a prediction. The check below covers a prediction whose
                    // normalized topic is blank.
                    Prediction prediction = predictTopicForPumeQuestion(subjectName, tokens, mainModels, syllabusTopicsBySubject);
                    String assigned = prediction == null ? "" : normalizeTopic(prediction.topic);
                    if (assigned.isEmpty()) {
                        assigned = fallbackTopicForSubject(subjectName, tokens);
                        prediction = new Prediction(assigned, 0, "fallback");
                    }

                    // A retuned row whose new topic equals the old one ignoring case is not
                    // written and not counted in method-counts.
                    if (!currentTopic.isEmpty() && assigned.equalsIgnoreCase(currentTopic)) {
                        rowsUnchanged++;
                        continue;
                    }

                    // Both newly filled rows and retuned rows with a changed topic land here. Only
                    // these feed the method and per-subject tallies.
                    updates.put(questionId, assigned);

                    increment(methodCounts, prediction.method);
                    incrementNestedCount(assignedBySubject, subjectName, assigned);
                }
            }

            System.out.println();
            System.out.println("PUME classification summary:");
            System.out.println("  rows-with-existing-topic: " + rowsWithExistingTopic);
            System.out.println("  rows-missing-topic: " + rowsMissingTopic);
            System.out.println("  rows-retuned-existing: " + rowsRetunedExisting);
            System.out.println("  rows-unchanged-after-retune: " + rowsUnchanged);
            System.out.println("  planned-updates: " + updates.size());
            System.out.println("  method-counts: " + methodCounts);

            for (Map.Entry<String, Map<String, Integer>> entry : assignedBySubject.entrySet()) {
                String subject = entry.getKey();
                Map<String, Integer> counts = entry.getValue();
                List<Map.Entry<String, Integer>> top = new ArrayList<>(counts.entrySet());
                // Sorts topics by descending count so the five most assigned are printed. Equal
                // counts keep the unspecified order of the inner HashMap.
                Collections.sort(top, (a, b) -> Integer.compare(b.getValue(), a.getValue()));

                StringBuilder sb = new StringBuilder();
                int limit = Math.min(5, top.size());
                for (int i = 0; i < limit; i++) {
                    if (i > 0) {
                        sb.append(", ");
                    }
                    sb.append(top.get(i).getKey()).append(":").append(top.get(i).getValue());
                }
                System.out.println("  " + subject + " top-topics => " + sb);
            }

            // Dry run: the summary above is the only output. Rolling back also undoes the topic
            // column if this run added it.
            if (!cli.apply) {
                System.out.println();
                if (cli.retuneMixedSubjects) {
                    System.out.println("Dry-run only. Re-run with --apply --retune-mixed to persist mixed-subject retuning.");
                } else {
                    System.out.println("Dry-run only. Re-run with --apply to write encrypted topic updates.");
                }
                pumeCon.rollback();
                return;
            }

            // Nothing is backed up or written when every row was skipped or unchanged.
            if (updates.isEmpty()) {
                System.out.println("No updates required.");
                pumeCon.rollback();
                return;
            }

            // The file is copied while the updates are still unwritten. The backup reflects the
            // database's committed state before this run's writes.
            Path backup = backupDatabase(cli.pumeDbPath);
            System.out.println("Backup created: " + backup);

            // Updates run inside the open transaction, and the commit after them makes the column
            // and all topics visible together.
            int applied = applyUpdates(pumeCon, encryptor, updates);
            pumeCon.commit();

            System.out.println("Applied encrypted topic updates: " + applied);
        }
    }

    /**
     * Builds one SubjectModel per subject name from every `lace_` table that has both fksubject
     * and topic columns. Tables mapping to the same subject name add to the same model.
     */
    private static Map<String, SubjectModel> loadMainSubjectModels(Path mainDbPath, BasicTextEncryptor encryptor) throws Exception {
        Map<String, SubjectModel> models = new LinkedHashMap<>();

        try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + mainDbPath)) {
            Map<Integer, String> subjectNames = loadSubjectNames(con, encryptor);
            // Table names come from sqlite_master, so they are checked by ensureSafeIdentifier
            // before being placed into SQL text.
            List<String> laceTables = listLaceTables(con);

            for (String table : laceTables) {
                // Tables lacking either column can't provide labelled examples and are skipped
                // before any query on their rows.
                if (!hasColumn(con, table, "fksubject") || !hasColumn(con, table, "topic")) {
                    continue;
                }

                // The whole table is assigned to the subject of its first non-null fksubject. An
                // empty table yields 0 and is skipped unless the subjects table has a row with id
                // 0.
                int subjectId = resolveSubjectIdForTable(con, table);
                String subjectName = normalizeSubjectName(subjectNames.get(subjectId));
                if (subjectName.isEmpty()) {
                    continue;
                }

                SubjectModel subjectModel = models.get(subjectName);
                if (subjectModel == null) {
                    subjectModel = new SubjectModel(subjectName);
                    models.put(subjectName, subjectModel);
                }

                ensureSafeIdentifier(table);

                String sql = "SELECT instruction, question, option_a, option_b, option_c, option_d, option_e, correct_option, explanation, topic "
                        + "FROM `" + table + "`";

                try (PreparedStatement ps = con.prepareStatement(sql);
                     ResultSet rs = ps.executeQuery()) {

                    while (rs.next()) {
                        String topic = normalizeTopic(decryptMaybe(encryptor, rs.getString("topic")));
                        // Blank topics and generic labels, such as the subject's own name or
                        // "general", are not used as training classes.
                        if (topic.isEmpty() || isGenericTopic(topic, subjectName)) {
                            continue;
                        }

                        String instruction = decryptMaybe(encryptor, rs.getString("instruction"));
                        String question = decryptMaybe(encryptor, rs.getString("question"));
                        String optionA = decryptMaybe(encryptor, rs.getString("option_a"));
                        String optionB = decryptMaybe(encryptor, rs.getString("option_b"));
                        String optionC = decryptMaybe(encryptor, rs.getString("option_c"));
                        String optionD = decryptMaybe(encryptor, rs.getString("option_d"));
                        String optionE = decryptMaybe(encryptor, rs.getString("option_e"));
                        String correctOption = decryptMaybe(encryptor, rs.getString("correct_option"));
                        String explanation = decryptMaybe(encryptor, rs.getString("explanation"));

                        String selectedOption = resolveSelectedOptionText(correctOption, optionA, optionB, optionC, optionD, optionE);
                        String text = buildText(instruction, question, optionA, optionB, optionC, optionD, optionE, selectedOption, explanation);
                        List<String> tokens = tokenize(text);
                        // Questions whose text yields no tokens after stopword and number removal
                        // add nothing to the model.
                        if (tokens.isEmpty()) {
                            continue;
                        }

                        subjectModel.addExample(topic, tokens);
                    }
                }
            }
        }

        return models;
    }

    /**
     * Tries the rule paths in a fixed order. Mixed papers use keyword and subject rules. Directly
     * mapped subjects use their model, corrected by the syllabus when the model is unsure.
     * Current-affairs and computer subjects use fixed fallbacks, and anything else falls back to a
     * title-cased subject name.
     */
    private static Prediction predictTopicForPumeQuestion(String subjectName,
                                                          List<String> tokens,
                                                          Map<String, SubjectModel> mainModels,
                                                          Map<String, List<SyllabusTopic>> syllabusTopicsBySubject) {
        String normalized = normalizeSubjectName(subjectName);

        // With no tokens neither the models nor the syllabus can score anything, so a
        // subject-based fallback topic is returned directly.
        if (tokens == null || tokens.isEmpty()) {
            return new Prediction(fallbackTopicForSubject(subjectName, tokens), 0, "fallback-empty");
        }

        // Returns null for subjects that are not general or combined papers, letting the
        // per-subject paths below handle them.
        Prediction mixedPrediction = predictMixedPaperTopic(normalized, tokens, mainModels);
        if (mixedPrediction != null) {
            return mixedPrediction;
        }

        // Only exact names of the main-bank subjects map; for example "BIOLOGY" maps, but "BIOLOGY
        // II" returns empty and goes on to the later checks.
        String mappedMainSubject = mapPumeSubjectToMainSubject(normalized);
        if (!mappedMainSubject.isEmpty()) {
            SubjectModel directModel = mainModels.get(mappedMainSubject);
            Prediction modelPrediction = predictTopicFromSubjectModel(directModel, tokens, "model-direct");

            // The syllabus lookup uses the mapped subject name, which is also the key used by
            // loadSyllabusTopics.
            SyllabusMatch syllabusMatch = matchSyllabusTopic(syllabusTopicsBySubject.get(mappedMainSubject), tokens);
            // With no model answer, for instance when the main bank had no examples for this
            // subject, a confident syllabus match is the only non-fallback option.
            if (modelPrediction == null) {
                if (syllabusMatch != null && syllabusMatch.isConfident()) {
                    return new Prediction(syllabusMatch.topic, 0, "syllabus-direct");
                }
                return new Prediction(fallbackTopicForSubject(subjectName, tokens), 0, "fallback-no-model");
            }

            // A weak model answer is replaced only when the syllabus match is confident. The
            // model's margin is kept on the result for the record. A margin of 0.3 with a
            // two-token syllabus overlap returns the syllabus topic.
            if (modelPrediction.margin < DIRECT_MODEL_MIN_MARGIN && syllabusMatch != null && syllabusMatch.isConfident()) {
                return new Prediction(syllabusMatch.topic, modelPrediction.margin, "syllabus-override");
            }

            return modelPrediction;
        }

        // Subjects with no main-bank counterpart get fixed topics, or keyword-based ones for
        // computer subjects.
        if (normalized.contains("CURRENT AFFAIRS")) {
            return new Prediction("Current Affairs", 0, "fallback-current-affairs");
        }

        if (normalized.contains("COMPUTER")) {
            return new Prediction(fallbackTopicForComputer(tokens), 0, "fallback-computer");
        }

        List<String> candidateSubjects = new ArrayList<>();

        if (normalized.contains("COMBINED PAPER FOR SCIENCES")) {
            candidateSubjects.add("BIOLOGY");
            candidateSubjects.add("CHEMISTRY");
            candidateSubjects.add("PHYSICS");
            candidateSubjects.add("MATHEMATICS");
            candidateSubjects.add("AGRICULTURAL SCIENCE");
        } else if (normalized.contains("GENERAL PAPER") || normalized.contains("COMBINED PAPER")) {
            candidateSubjects.add("BIOLOGY");
            candidateSubjects.add("CHEMISTRY");
            candidateSubjects.add("PHYSICS");
            candidateSubjects.add("MATHEMATICS");
            candidateSubjects.add("AGRICULTURAL SCIENCE");
            candidateSubjects.add("USE OF ENGLISH");
            candidateSubjects.add("GOVERNMENT");
            candidateSubjects.add("ECONOMICS");
            candidateSubjects.add("CRK");
            candidateSubjects.add("LITERATURE IN ENGLISH");
            candidateSubjects.add("GEOGRAPHY");
            candidateSubjects.add("COMMERCE");
        }

        if (!candidateSubjects.isEmpty()) {
            SubjectModel inferredSubject = inferBestSubjectModel(candidateSubjects, mainModels, tokens);
            if (inferredSubject != null) {
                Prediction inferredPrediction = predictTopicFromSubjectModel(inferredSubject, tokens, "model-inferred");
                if (inferredPrediction != null && inferredPrediction.margin >= INDIRECT_MODEL_MIN_MARGIN) {
                    return inferredPrediction;
                }
                if (inferredPrediction != null) {
                    SyllabusMatch s = matchSyllabusTopic(syllabusTopicsBySubject.get(inferredSubject.subjectName), tokens);
                    if (s != null && s.isConfident())
                        return new Prediction(s.topic, inferredPrediction.margin, "syllabus-inferred");
                    return inferredPrediction;
                }
            }
        }

        // Last resort for any subject not caught above; fallbackTopicForSubject gives a
        // title-cased subject name.
        return new Prediction(fallbackTopicForSubject(subjectName, tokens), 0, "fallback-subject");
    }

    /**
     * Re-normalizes its input, so it also works on names that were not normalized by the caller.
     */
    private static boolean isMixedPaperSubject(String normalizedSubjectName) {
        if (normalizedSubjectName == null || normalizedSubjectName.trim().isEmpty()) {
            return false;
        }
        String subject = normalizeSubjectName(normalizedSubjectName);
        return subject.contains("GENERAL PAPER") || subject.contains("COMBINED PAPER");
    }

    /**
     * Returns a prediction for every general or combined paper and null for everything else. All
     * predictions from here carry margin 0.
     */
    private static Prediction predictMixedPaperTopic(String normalizedSubjectName,
                                                     List<String> tokens,
                                                     Map<String, SubjectModel> mainModels) {
        if (!isMixedPaperSubject(normalizedSubjectName)) {
            return null;
        }

        String subject = normalizeSubjectName(normalizedSubjectName);
        // Science combined papers are labelled by the science subject whose pooled word model best
        // explains the question, such as "Physics Fundamentals".
        if (subject.contains("COMBINED PAPER FOR SCIENCES")) {
            List<String> scienceCandidates = new ArrayList<>(Arrays.asList(
                    "BIOLOGY", "CHEMISTRY", "PHYSICS", "MATHEMATICS", "AGRICULTURAL SCIENCE"
            ));
            SubjectModel inferred = inferBestSubjectModel(scienceCandidates, mainModels, tokens);
            if (inferred != null) {
                return new Prediction(mapScienceSubjectToFundamentalsTopic(inferred.subjectName), 0, "mixed-science-inferred");
            }
            return new Prediction("General Science", 0, "mixed-science-fallback");
        }

        // Keywords are counted against distinct tokens, so "ratio ratio sum" gives a quantitative
        // count of 2, not 3.
        Set<String> tokenSet = new HashSet<>(tokens);
        int quant = countKeywordHits(tokenSet, QUANT_KEYWORDS);
        int verbal = countKeywordHits(tokenSet, VERBAL_KEYWORDS);
        int science = countKeywordHits(tokenSet, SCIENCE_KEYWORDS);
        int civics = countKeywordHits(tokenSet, CIVICS_KEYWORDS);
        int commerce = countKeywordHits(tokenSet, COMMERCE_KEYWORDS);

        // Categories are checked in the order quantitative, verbal, science, commerce, civics, and
        // the first one holding the top count wins. With quant 1 and science 1, the result is
        // "Quantitative Reasoning".
        int max = Math.max(quant, Math.max(verbal, Math.max(science, Math.max(civics, commerce))));
        if (max > 0) {
            if (max == quant) {
                return new Prediction("Quantitative Reasoning", 0, "mixed-keyword");
            }
            if (max == verbal) {
                return new Prediction("Verbal Reasoning and Usage", 0, "mixed-keyword");
            }
            if (max == science) {
                return new Prediction("General Science", 0, "mixed-keyword");
            }
            if (max == commerce) {
                return new Prediction("Commerce and Economics Basics", 0, "mixed-keyword");
            }
            return new Prediction("Civic and Social Studies", 0, "mixed-keyword");
        }

        // With no keyword hits, the best-scoring main subject among these decides a broad
        // category. Subjects missing from mainModels are skipped by inferBestSubjectModel.
        List<String> broadCandidates = new ArrayList<>(Arrays.asList(
                "BIOLOGY", "CHEMISTRY", "PHYSICS", "MATHEMATICS", "AGRICULTURAL SCIENCE",
                "USE OF ENGLISH", "GOVERNMENT", "ECONOMICS", "CRK", "LITERATURE IN ENGLISH",
                "GEOGRAPHY", "COMMERCE", "HISTORY"
        ));
        SubjectModel inferred = inferBestSubjectModel(broadCandidates, mainModels, tokens);
        if (inferred != null) {
            return new Prediction(mapSubjectToMixedCategory(inferred.subjectName), 0, "mixed-inferred");
        }

        // Reached only when none of these subjects has a trained model.
        if (subject.contains("GENERAL PAPER")) {
            return new Prediction("General Studies", 0, "mixed-fallback");
        }
        return new Prediction("General Aptitude", 0, "mixed-fallback");
    }

    /**
     * Counts how many distinct keywords appear in the token set, not how often they occur.
     */
    private static int countKeywordHits(Set<String> tokenSet, Set<String> keywords) {
        int hits = 0;
        for (String keyword : keywords) {
            if (tokenSet.contains(keyword)) {
                hits++;
            }
        }
        return hits;
    }

    /**
     * Matches by substring on the normalized name, checked in order. Any other subject gives
     * "General Science".
     */
    private static String mapScienceSubjectToFundamentalsTopic(String subjectName) {
        String subject = normalizeSubjectName(subjectName);
        if (subject.contains("BIOLOGY")) {
            return "Biology Fundamentals";
        }
        if (subject.contains("CHEMISTRY")) {
            return "Chemistry Fundamentals";
        }
        if (subject.contains("PHYSICS")) {
            return "Physics Fundamentals";
        }
        if (subject.contains("MATHEMATICS")) {
            return "Mathematics Fundamentals";
        }
        if (subject.contains("AGRICULTURAL")) {
            return "Agricultural Science Fundamentals";
        }
        return "General Science";
    }

    /**
     * Maps a main subject to one of the broad categories also used by the keyword rules. "USE OF
     * ENGLISH" and "LITERATURE IN ENGLISH" both give "Verbal Reasoning and Usage", and unmatched
     * names give "General Studies".
     */
    private static String mapSubjectToMixedCategory(String subjectName) {
        String subject = normalizeSubjectName(subjectName);
        if (subject.contains("MATHEMATICS")) {
            return "Quantitative Reasoning";
        }
        if (subject.contains("USE OF ENGLISH") || subject.contains("LITERATURE")) {
            return "Verbal Reasoning and Usage";
        }
        if (subject.contains("PHYSICS") || subject.contains("CHEMISTRY") || subject.contains("BIOLOGY") || subject.contains("AGRICULTURAL")) {
            return "General Science";
        }
        if (subject.contains("ECONOMICS") || subject.contains("COMMERCE") || subject.contains("ACCOUNT")) {
            return "Commerce and Economics Basics";
        }
        if (subject.contains("GOVERNMENT") || subject.contains("HISTORY") || subject.contains("CRK") || subject.contains("IRK") || subject.contains("GEOGRAPHY")) {
            return "Civic and Social Studies";
        }
        return "General Studies";
    }

    /**
     * Picks the candidate whose pooled counts give the question the highest log-likelihood. The
     * comparison is strict, so on an exact tie the earlier candidate in the list wins. Returns
     * null when no candidate has counts.
     */
    private static SubjectModel inferBestSubjectModel(List<String> candidateSubjects,
                                                      Map<String, SubjectModel> mainModels,
                                                      List<String> tokens) {
        SubjectModel best = null;
        double bestScore = Double.NEGATIVE_INFINITY;

        for (String candidate : candidateSubjects) {
            SubjectModel model = mainModels.get(candidate);
            // Candidates without a model or without counts are skipped rather than scored as
            // negative infinity.
            if (model == null || model.subjectTokenTotal <= 0 || model.subjectTokenCounts.isEmpty()) {
                continue;
            }

            double score = scoreSubjectModel(model, tokens);
            if (score > bestScore) {
                bestScore = score;
                best = model;
            }
        }

        return best;
    }

    // Naive Bayes with add-one smoothing; the margin is the log-score gap to the runner-up topic.
    private static Prediction predictTopicFromSubjectModel(SubjectModel model, List<String> tokens, String methodName) {
        if (model == null || tokens == null || tokens.isEmpty() || model.topicModels.isEmpty()) {
            return null;
        }

        // The vocabulary is pooled across topics, so every topic uses the same smoothing
        // denominator term.
        int vocabSize = model.vocabularySize();
        int topicCount = Math.max(1, model.topicModels.size());
        int totalDocs = Math.max(1, model.docCount);

        String bestTopic = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        double secondScore = Double.NEGATIVE_INFINITY;

        for (TopicModel topicModel : model.topicModels.values()) {
            if (topicModel.tokenTotal <= 0 || topicModel.tokenCounts.isEmpty()) {
                continue;
            }

            // Smoothed topic prior. A topic with 3 of 10 examples in a 4-topic subject starts at
            // log((3+1)/(10+4)) = log(4/14) ≈ -1.25.
            double score = Math.log((topicModel.docCount + 1.0) / (totalDocs + topicCount));
            // Every token shares this denominator. With 50 token occurrences and a vocabulary of
            // 100 it is 150.
            double denom = topicModel.tokenTotal + vocabSize;

            for (String token : tokens) {
                int count = topicModel.tokenCounts.containsKey(token)
                        ? topicModel.tokenCounts.get(token)
                        : 0;
                // A token seen 2 times in the topic adds log(3/150) ≈ -3.91. An unseen token adds
                // log(1/150) ≈ -5.01, so missing words lower a score without making it minus
                // infinity.
                score += Math.log((count + 1.0) / denom);
            }

            // Keeps the best and second-best scores in one pass. A score equal to the best goes to
            // second place, giving a margin of 0.
            if (score > bestScore) {
                secondScore = bestScore;
                bestScore = score;
                bestTopic = topicModel.topic;
            } else if (score > secondScore) {
                secondScore = score;
            }
        }

        if (bestTopic == null) {
            return null;
        }

        double margin = bestScore - secondScore;
        // When only one topic was scored the gap would be infinite, so it is capped at 10.0, which
        // still clears both margin thresholds.
        if (Double.isInfinite(secondScore)) {
            margin = 10.0;
        }
        return new Prediction(bestTopic, margin, methodName);
    }

    /**
     * Add-one smoothed log-likelihood of the tokens under the subject's pooled counts, with no
     * subject prior. It gives negative infinity for a missing model or no tokens, so such
     * candidates never win.
     */
    private static double scoreSubjectModel(SubjectModel model, List<String> tokens) {
        if (model == null || model.subjectTokenCounts.isEmpty() || model.subjectTokenTotal <= 0 || tokens.isEmpty()) {
            return Double.NEGATIVE_INFINITY;
        }

        int vocab = Math.max(1, model.subjectTokenCounts.size());
        double denom = model.subjectTokenTotal + vocab;
        double score = 0;

        for (String token : tokens) {
            int count = model.subjectTokenCounts.containsKey(token)
                    ? model.subjectTokenCounts.get(token)
                    : 0;
            score += Math.log((count + 1.0) / denom);
        }
        return score;
    }

    /**
     * Scores each syllabus topic against the question's distinct tokens and returns the best
     * match, or null when no topic shares a token. Full ties keep the topic listed first.
     */
    private static SyllabusMatch matchSyllabusTopic(List<SyllabusTopic> topics, List<String> tokens) {
        if (topics == null || topics.isEmpty() || tokens == null || tokens.isEmpty()) {
            return null;
        }

        Set<String> tokenSet = new HashSet<>(tokens);
        Map<String, Integer> tokenFrequency = tokenFrequency(tokens);

        SyllabusMatch best = null;

        for (SyllabusTopic topic : topics) {
            int overlap = overlap(tokenSet, topic.tokens);
            if (overlap <= 0) {
                continue;
            }

            // Coverage favours short, fully matched topics; for example, 2 shared tokens of a
            // 3-token topic give 0.67.
            double coverage = overlap / (double) Math.max(1, topic.tokens.size());
            int strongestFreq = strongestMatchFrequency(tokenFrequency, topic.tokens);
            SyllabusMatch current = new SyllabusMatch(topic.topic, overlap, coverage, strongestFreq);

            if (best == null) {
                best = current;
                continue;
            }

            // Ranking is lexicographic: more shared tokens first, then higher coverage, then a
            // more frequent matched token.
            if (current.overlap > best.overlap) {
                best = current;
                continue;
            }
            if (current.overlap == best.overlap && current.coverage > best.coverage) {
                best = current;
                continue;
            }
            if (current.overlap == best.overlap
                    && current.coverage == best.coverage
                    && current.strongestTokenFrequency > best.strongestTokenFrequency) {
                best = current;
            }
        }

        return best;
    }

    /**
     * Only these twelve subjects are looked up. A subject with no PDF, or with no topic lines left
     * after filtering, gets no entry.
     */
    private static Map<String, List<SyllabusTopic>> loadSyllabusTopics(Path syllabusDir) throws Exception {
        Map<String, List<SyllabusTopic>> result = new LinkedHashMap<>();

        List<String> subjects = Arrays.asList(
                "BIOLOGY",
                "CHEMISTRY",
                "PHYSICS",
                "MATHEMATICS",
                "USE OF ENGLISH",
                "AGRICULTURAL SCIENCE",
                "GOVERNMENT",
                "ECONOMICS",
                "CRK",
                "LITERATURE IN ENGLISH",
                "GEOGRAPHY",
                "COMMERCE"
        );

        for (String subject : subjects) {
            // Null means no file in the folder matched this subject's name.
            Path pdf = resolveSyllabusFile(syllabusDir, subject);
            if (pdf == null) {
                continue;
            }

            // Raw candidate lines are pulled from the PDF and then filtered to drop preambles,
            // headings naming the subject, and lines ending in a comma or semicolon.
            List<String> extracted = filterSyllabusTopics(subject, extractSyllabusTopics(pdf));
            List<SyllabusTopic> topics = new ArrayList<>();

            for (String one : extracted) {
                // Topic lines are compared as token sets, so word order and repeats in a syllabus
                // line don't affect matching.
                Set<String> tokens = new HashSet<>(tokenize(one));
                if (tokens.isEmpty()) {
                    continue;
                }
                topics.add(new SyllabusTopic(normalizeTopic(one), tokens));
            }

            if (!topics.isEmpty()) {
                result.put(subject, topics);
            }
        }

        return result;
    }

    /**
     * Looks for an exact filename first, using renamed files for four subjects. Otherwise it takes
     * the first regular file whose upper-cased name contains the subject. Files.list gives no
     * order guarantee, so with several such files the choice may vary.
     */
    private static Path resolveSyllabusFile(Path dir, String subject) throws Exception {
        String key = subject.trim().toUpperCase(Locale.ROOT);
        Map<String, String> overrides = new HashMap<>();
        overrides.put("CRK", "CHRISTIAN RELIGIOUS STUDIES.pdf");
        overrides.put("LITERATURE IN ENGLISH", "LITERATURE IN ENGLISH.pdf");
        overrides.put("USE OF ENGLISH", "USE OF ENGLISH.pdf");
        overrides.put("AGRICULTURAL SCIENCE", "AGRICULTURE.pdf");

        // Subjects without an override are looked up as "<SUBJECT>.pdf", for example
        // "PHYSICS.pdf".
        String exact = overrides.containsKey(key) ? overrides.get(key) : key + ".pdf";
        Path exactPath = dir.resolve(exact);
        if (Files.exists(exactPath)) {
            return exactPath;
        }

        try (Stream<Path> stream = Files.list(dir)) {
            return stream
                    .filter(Files::isRegularFile)
                    .filter(f -> f.getFileName().toString().toUpperCase(Locale.ROOT).contains(key))
                    .findFirst()
                    .orElse(null);
        }
    }

    /**
     * Reads all PDF text and keeps lines that look like numbered, lettered, sectioned or
     * capitalised headings, with leading markers removed. The LinkedHashSet drops repeated lines
     * while keeping first-seen order.
     */
    private static List<String> extractSyllabusTopics(Path pdfPath) throws Exception {
        String text;
        try (PDDocument doc = PDDocument.load(pdfPath.toFile())) {
            PDFTextStripper stripper = new PDFTextStripper();
            text = stripper.getText(doc);
        }

        Set<String> topics = new LinkedHashSet<>();
        // Splits on any run of line breaks, so blank lines produce no empty entries.
        String[] lines = text.split("\\R+");
        for (String raw : lines) {
            String line = normalizeLine(raw);
            // Lines under 4 or over 140 characters are treated as noise or prose rather than topic
            // headings.
            if (line.isEmpty() || line.length() < 4 || line.length() > 140) {
                continue;
            }

            String upper = line.toUpperCase(Locale.ROOT);
            // Skips column headers and objective statements, which would otherwise pass as
            // capitalised heading lines.
            if (upper.contains("TOPICS/CONTENTS/NOTES")
                    || upper.contains("OBJECTIVES")
                    || upper.contains("UTME SYLLABUS")
                    || upper.startsWith("CANDIDATES SHOULD BE ABLE TO")) {
                continue;
            }

            if (!looksLikeTopicLine(line)) {
                continue;
            }

            // Markers are removed only after the topic-line test, which depends on them. A line
            // that is only a marker, such as "3.", is then dropped by the length check.
            String clean = normalizeLine(stripLeadingMarkers(line));
            if (clean.length() < 4) {
                continue;
            }

            topics.add(clean);
        }

        return new ArrayList<>(topics);
    }

    /**
     * Second filter over extracted lines. It removes preambles, continuation fragments, and lines
     * that only restate the subject, either word for word or as the same token set. Duplicates
     * collapse through the LinkedHashSet.
     */
    private static List<String> filterSyllabusTopics(String subject, List<String> rawTopics) {
        Set<String> filtered = new LinkedHashSet<>();
        String subjectUpper = subject == null ? "" : subject.trim().toUpperCase(Locale.ROOT);
        Set<String> subjectTokens = new HashSet<>(tokenize(subject == null ? "" : subject));

        for (String raw : rawTopics) {
            String clean = normalizeLine(stripLeadingMarkers(raw));
            if (clean.length() < 4) {
                continue;
            }

            String upper = clean.toUpperCase(Locale.ROOT);
            // The equality check is case-insensitive because both sides are upper-cased; a line
            // "Physics" is dropped for PHYSICS.
            if (upper.equals(subjectUpper)
                    || upper.startsWith("THE AIM OF THE UNIFIED TERTIARY MATRICULATION EXAMINATION")
                    || upper.startsWith("PREPARE THE CANDIDATES")
                    || upper.startsWith("PREPARES THE CANDIDATES")
                    || upper.startsWith("CANDIDATES SHOULD BE ABLE TO")
                    || clean.endsWith(",")
                    || clean.endsWith(";")) {
                continue;
            }

            Set<String> tokens = new HashSet<>(tokenize(clean));
            if (tokens.isEmpty()) {
                continue;
            }

            // Catches restatements of the subject in other forms. "Use English" tokenizes to {use,
            // english}, the same set as "USE OF ENGLISH" once "of" is dropped as a stopword.
            if (tokens.equals(subjectTokens)) {
                continue;
            }

            filtered.add(clean);
        }

        return new ArrayList<>(filtered);
    }

    /**
     * Accepts SECTION headings and lines starting with a number, Roman numeral or parenthesised
     * letter followed by ")", "." or ":". It also accepts lines of at least six characters that
     * start with a capital and contain only letters, spaces, "-", "/", "&" or parentheses.
     */
    private static boolean looksLikeTopicLine(String line) {
        String upper = line.toUpperCase(Locale.ROOT);
        if (upper.startsWith("SECTION ")) {
            return true;
        }
        // Matches numbered items such as "3. Motion" or "12) Waves".
        if (line.matches("^\\d+[\\).:].*")) {
            return true;
        }
        if (line.matches("^[IVXLC]+[\\).:].*")) {
            return true;
        }
        if (line.matches("^\\([a-zA-Z]\\).*")) {
            return true;
        }
        // No digits or other punctuation are allowed anywhere in this form. "Cell Biology" passes,
        // but "pH Scale" fails because it starts in lower case.
        return line.matches("^[A-Z][A-Za-z\\s\\-/&()]{5,}$");
    }

    /**
     * Applies the four removals in sequence, so stacked markers come off together: "SECTION A: 1.
     * Motion" becomes "1. Motion" and then "Motion".
     */
    private static String stripLeadingMarkers(String line) {
        String value = line;
        value = value.replaceFirst("^(SECTION\\s+[A-Z0-9]+\\s*[:\\-]?\\s*)", "");
        value = value.replaceFirst("^\\d+[\\).:]\\s*", "");
        value = value.replaceFirst("^[IVXLC]+[\\).:]\\s*", "");
        value = value.replaceFirst("^\\([a-zA-Z]\\)\\s*", "");
        return value;
    }

    /**
     * Turns non-breaking spaces and byte-order marks into spaces, collapses whitespace runs to one
     * space and trims. Null gives an empty string.
     */
    private static String normalizeLine(String line) {
        if (line == null) {
            return "";
        }
        return line.replace('\u00A0', ' ')
                .replace('\uFEFF', ' ')
                .replaceAll("\\s+", " ")
                .trim();
    }

    /**
     * Writes each planned topic encrypted, in batches of 1000. The remainder is flushed after the
     * loop. Returns the total rows reported changed. It neither commits nor rolls back; the caller
     * does.
     */
    private static int applyUpdates(Connection pumeCon,
                                    BasicTextEncryptor encryptor,
                                    Map<Integer, String> updates) throws Exception {
        int applied = 0;
        String sql = "UPDATE `questions` SET `topic` = ? WHERE `question_id` = ?";
        try (PreparedStatement ps = pumeCon.prepareStatement(sql)) {
            int batched = 0;
            for (Map.Entry<Integer, String> update : updates.entrySet()) {
                // Each value is encrypted separately as it is written.
                ps.setString(1, encryptor.encrypt(update.getValue()));
                ps.setInt(2, update.getKey());
                ps.addBatch();
                batched++;

                // Flushes every 1000 statements. If the size is a multiple of 1000, the final
                // executeBatch runs on an empty batch and adds nothing.
                if (batched % 1000 == 0) {
                    int[] counts = ps.executeBatch();
                    applied += countApplied(counts);
                }
            }

            int[] counts = ps.executeBatch();
            applied += countApplied(counts);
        }
        return applied;
    }

    /**
     * Only positive counts are summed. JDBC codes such as SUCCESS_NO_INFO (-2) add nothing, so the
     * result may be lower than the number of statements run.
     */
    private static int countApplied(int[] counts) {
        int applied = 0;
        for (int count : counts) {
            if (count > 0) {
                applied += count;
            }
        }
        return applied;
    }

    /**
     * Adds a TEXT topic column only when missing. On the caller's connection with auto-commit off,
     * the change stays pending until commit.
     */
    private static void ensureTopicColumn(Connection con) throws Exception {
        if (hasColumn(con, "questions", "topic")) {
            return;
        }
        try (PreparedStatement ps = con.prepareStatement("ALTER TABLE `questions` ADD COLUMN `topic` TEXT")) {
            ps.executeUpdate();
        }
    }

    /**
     * Maps subject id to decrypted, upper-cased subject name. Both databases are read through
     * this, so PUME names and main-bank names are compared in the same form.
     */
    private static Map<Integer, String> loadSubjectNames(Connection con, BasicTextEncryptor encryptor) throws Exception {
        Map<Integer, String> map = new LinkedHashMap<>();
        try (PreparedStatement ps = con.prepareStatement("SELECT id, subject FROM subjects ORDER BY id");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                int id = rs.getInt("id");
                String name = decryptMaybe(encryptor, rs.getString("subject"));
                map.put(id, normalizeSubjectName(name));
            }
        }
        return map;
    }

    /**
     * Lists table names matching `lace_` in name order, excluding `laces`.
     */
    private static List<String> listLaceTables(Connection con) throws Exception {
        List<String> tables = new ArrayList<>();
        // In LIKE, "_" matches any single character, so this pattern also matches "laces". That is
        // why the loop excludes it by name.
        String sql = "SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 'lace_%' ORDER BY name";
        try (PreparedStatement ps = con.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                String table = rs.getString(1);
                // Null names and the "laces" table, caught by the wildcard, are skipped.
                if (table == null || "laces".equalsIgnoreCase(table)) {
                    continue;
                }
                tables.add(table);
            }
        }
        return tables;
    }

    /**
     * Reads one non-null fksubject from the table and treats it as the subject for every row.
     */
    private static int resolveSubjectIdForTable(Connection con, String tableName) throws Exception {
        ensureSafeIdentifier(tableName);
        // The table name is validated first because it is placed directly in the SQL text.
        String sql = "SELECT fksubject FROM `" + tableName + "` WHERE fksubject IS NOT NULL LIMIT 1";
        try (PreparedStatement ps = con.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {
            if (rs.next()) {
                return rs.getInt(1);
            }
        }
        // An empty table, or one with only null fksubject values, yields 0.
        return 0;
    }

    private static boolean hasColumn(Connection con, String tableName, String columnName) throws Exception {
        ensureSafeIdentifier(tableName);
        try (PreparedStatement ps = con.prepareStatement("PRAGMA table_info(`" + tableName + "`)")) {
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    if (columnName.equalsIgnoreCase(rs.getString("name"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Accepts only the eleven subject names listed here, compared exactly after trimming and
     * upper-casing, and returns the name itself. Anything else returns an empty string.
     */
    private static String mapPumeSubjectToMainSubject(String normalizedPumeSubject) {
        if (normalizedPumeSubject == null || normalizedPumeSubject.trim().isEmpty()) {
            return "";
        }

        String subject = normalizedPumeSubject.trim().toUpperCase(Locale.ROOT);
        if ("USE OF ENGLISH".equals(subject)) {
            return "USE OF ENGLISH";
        }
        if ("BIOLOGY".equals(subject)
                || "MATHEMATICS".equals(subject)
                || "PHYSICS".equals(subject)
                || "CHEMISTRY".equals(subject)
                || "AGRICULTURAL SCIENCE".equals(subject)
                || "GOVERNMENT".equals(subject)
                || "ECONOMICS".equals(subject)
                || "CRK".equals(subject)
                || "LITERATURE IN ENGLISH".equals(subject)
                || "GEOGRAPHY".equals(subject)
                || "COMMERCE".equals(subject)) {
            return subject;
        }
        return "";
    }

    /**
     * Fixed topics for special paper types, checked in order so "COMBINED PAPER FOR SCIENCES" is
     * caught before the plain "COMBINED PAPER" case. Any other subject becomes its own title-cased
     * name.
     */
    private static String fallbackTopicForSubject(String subjectName, List<String> tokens) {
        String normalized = normalizeSubjectName(subjectName);
        if (normalized.contains("CURRENT AFFAIRS")) {
            return "Current Affairs";
        }
        if (normalized.contains("COMPUTER")) {
            return fallbackTopicForComputer(tokens);
        }
        if (normalized.contains("COMBINED PAPER FOR SCIENCES")) {
            return "Integrated Science";
        }
        if (normalized.contains("GENERAL PAPER")) {
            return "General Studies";
        }
        if (normalized.contains("COMBINED PAPER")) {
            return "General Aptitude";
        }
        // For example "LITERATURE IN ENGLISH" becomes "Literature In English"; an empty name gives
        // an empty string.
        return toTitleCase(normalized);
    }

    /**
     * Picks a computer topic from the first keyword group with a hit: devices, then basics, then
     * networking. No hit, or no tokens, gives "Computer Fundamentals".
     */
    private static String fallbackTopicForComputer(List<String> tokens) {
        if (tokens == null || tokens.isEmpty()) {
            return "Computer Fundamentals";
        }

        Set<String> tokenSet = new HashSet<>(tokens);
        // Order matters: a question mentioning both "printer" and "network" is labelled "Input and
        // Output Devices".
        if (containsAny(tokenSet, "keyboard", "mouse", "printer", "monitor", "plotter", "scanner", "speakers", "speaker")) {
            return "Input and Output Devices";
        }
        if (containsAny(tokenSet, "hardware", "software", "system", "memory", "cpu", "processor")) {
            return "Computer Basics";
        }
        if (containsAny(tokenSet, "internet", "network", "email", "web", "browser")) {
            return "Computer Networking";
        }
        return "Computer Fundamentals";
    }

    /**
     * Returns on the first item present in the set.
     */
    private static boolean containsAny(Set<String> tokenSet, String... items) {
        for (String item : items) {
            if (tokenSet.contains(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A topic is generic when it is blank, equals the subject name ignoring case and whitespace,
     * or is "unclassified", "general" or "miscellaneous".
     */
    private static boolean isGenericTopic(String topic, String subjectName) {
        String normalizedTopic = normalizeTopic(topic).toLowerCase(Locale.ROOT);
        String normalizedSubject = normalizeTopic(subjectName).toLowerCase(Locale.ROOT);

        if (normalizedTopic.isEmpty()) {
            return true;
        }
        if (normalizedTopic.equals(normalizedSubject)) {
            return true;
        }
        return "unclassified".equals(normalizedTopic)
                || "general".equals(normalizedTopic)
                || "miscellaneous".equals(normalizedTopic);
    }

    /**
     * Picks the option text named by the first letter of the answer key, ignoring case and
     * surrounding spaces, so "b" and "B)" both select option B. An unknown key or a null option
     * gives an empty string.
     */
    private static String resolveSelectedOptionText(String correctOption,
                                                    String optionA,
                                                    String optionB,
                                                    String optionC,
                                                    String optionD,
                                                    String optionE) {
        if (correctOption == null) {
            return "";
        }

        String key = correctOption.trim().toUpperCase(Locale.ROOT);
        if (key.startsWith("A")) {
            return optionA == null ? "" : optionA;
        }
        if (key.startsWith("B")) {
            return optionB == null ? "" : optionB;
        }
        if (key.startsWith("C")) {
            return optionC == null ? "" : optionC;
        }
        if (key.startsWith("D")) {
            return optionD == null ? "" : optionD;
        }
        if (key.startsWith("E")) {
            return optionE == null ? "" : optionE;
        }
        return "";
    }

    /**
     * Joins the parts that are non-empty after trimming, with one space between them. Null and
     * blank parts add nothing.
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
     * Returns lower-case word tokens in text order, dropping one-character tokens, stopwords and
     * all-digit tokens. For example "The 2 cells divide" gives [cells, divide].
     */
    private static List<String> tokenize(String text) {
        if (text == null || text.trim().isEmpty()) {
            return Collections.emptyList();
        }

        // Tags and entities are removed before non-alphanumeric characters become spaces.
        // Otherwise "&nbsp;" would leave a "nbsp" token. "&amp;" becomes " and ", which is then
        // dropped as a stopword.
        String cleaned = text
                .replaceAll("<[^>]+>", " ")
                .replace("&nbsp;", " ")
                .replace("&amp;", " and ")
                .replace("&lt;", " ")
                .replace("&gt;", " ")
                .replace("&quot;", " ")
                .toLowerCase(Locale.ROOT)
                .replaceAll("[^\\p{L}\\p{N}]+", " ");

        if (cleaned.trim().isEmpty()) {
            return Collections.emptyList();
        }

        // Trimming first keeps split from producing a leading empty token.
        String[] arr = cleaned.trim().split("\\s+");
        ArrayList<String> out = new ArrayList<>(arr.length);
        for (String token : arr) {
            // Removes single letters, which includes option labels such as "a" or "b" once
            // punctuation has become spaces.
            if (token.length() < 2) {
                continue;
            }
            if (STOPWORDS.contains(token)) {
                continue;
            }
            // All-digit tokens are dropped, but mixed ones such as "h2o" are kept.
            if (token.matches("\\d+")) {
                continue;
            }
            out.add(token);
        }
        return out;
    }

    /**
     * Counts occurrences of each token; null input gives an empty map.
     */
    private static Map<String, Integer> tokenFrequency(List<String> tokens) {
        Map<String, Integer> freq = new HashMap<>();
        if (tokens == null) {
            return freq;
        }
        for (String token : tokens) {
            Integer old = freq.get(token);
            freq.put(token, old == null ? 1 : old + 1);
        }
        return freq;
    }

    /**
     * Returns the highest question frequency among the given tokens, or 0 if none occur.
     */
    private static int strongestMatchFrequency(Map<String, Integer> frequencyMap, Set<String> tokens) {
        int max = 0;
        for (String token : tokens) {
            Integer value = frequencyMap.get(token);
            if (value != null && value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Counts elements of the first set that are also in the second.
     */
    private static int overlap(Set<String> a, Set<String> b) {
        int score = 0;
        for (String token : a) {
            if (b.contains(token)) {
                score++;
            }
        }
        return score;
    }

    /**
     * Subject names are compared in this form everywhere: line breaks become spaces, whitespace
     * runs collapse, and the name is upper-cased.
     */
    private static String normalizeSubjectName(String subjectName) {
        if (subjectName == null) {
            return "";
        }
        return subjectName.replace('\r', ' ')
                .replace('\n', ' ')
                .trim()
                .replaceAll("\\s+", " ")
                .toUpperCase(Locale.ROOT);
    }

    /**
     * Like normalizeSubjectName but case is kept, so topics are stored as written; comparisons
     * elsewhere ignore case explicitly.
     */
    private static String normalizeTopic(String topic) {
        if (topic == null) {
            return "";
        }
        return topic
                .replace('\r', ' ')
                .replace('\n', ' ')
                .trim()
                .replaceAll("\\s+", " ");
    }

    /**
     * Lower-cases the input and capitalises the first letter of each space-separated word.
     */
    private static String toTitleCase(String input) {
        if (input == null || input.trim().isEmpty()) {
            return "";
        }
        String[] parts = input.toLowerCase(Locale.ROOT).split("\\s+");
        StringBuilder sb = new StringBuilder();
        for (String one : parts) {
            if (one.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // One-letter words are simply upper-cased.
            if (one.length() == 1) {
                sb.append(one.toUpperCase(Locale.ROOT));
            } else {
                sb.append(Character.toUpperCase(one.charAt(0))).append(one.substring(1));
            }
        }
        return sb.toString();
    }

    /**
     * Returns the trimmed value decrypted. When decryption throws, it returns the trimmed value as
     * it was, so plain-text fields are read without error. Null or blank gives an empty string.
     */
    private static String decryptMaybe(BasicTextEncryptor encryptor, String raw) {
        if (raw == null) {
            return "";
        }

        String value = raw.trim();
        if (value.isEmpty()) {
            return "";
        }

        // Any exception from decrypt is taken to mean the value is plain text.
        try {
            return encryptor.decrypt(value);
        } catch (Exception ignored) {
            return value;
        }
    }

    /**
     * Adds one to the count for the key, starting from 1 for a new key.
     */
    private static void increment(Map<String, Integer> map, String key) {
        Integer old = map.get(key);
        map.put(key, old == null ? 1 : old + 1);
    }

    /**
     * Adds one to a two-level count, creating the inner map when the outer key is first seen.
     */
    private static void incrementNestedCount(Map<String, Map<String, Integer>> map, String topKey, String innerKey) {
        Map<String, Integer> inner = map.get(topKey);
        if (inner == null) {
            inner = new HashMap<>();
            map.put(topKey, inner);
        }

        Integer old = inner.get(innerKey);
        inner.put(innerKey, old == null ? 1 : old + 1);
    }

    /**
     * Copies the database next to itself with a suffix timestamped to the second, keeping file
     * attributes. A second run within the same second fails, because Files.copy without
     * REPLACE_EXISTING will not overwrite the earlier backup.
     */
    private static Path backupDatabase(Path dbPath) throws Exception {
        String stamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss"));
        Path backup = dbPath.resolveSibling(dbPath.getFileName().toString() + ".bak-pume-topic-backfill-" + stamp);
        Files.copy(dbPath, backup, StandardCopyOption.COPY_ATTRIBUTES);
        return backup;
    }

    /**
     * Table names can't be passed as bind parameters, so any name that is null or contains
     * characters other than ASCII letters, digits or underscore is rejected before it is placed in
     * SQL text.
     */
    private static void ensureSafeIdentifier(String identifier) {
        if (identifier == null || !identifier.matches("[A-Za-z0-9_]+")) {
            throw new IllegalArgumentException("Unsafe identifier: " + identifier);
        }
    }
}
