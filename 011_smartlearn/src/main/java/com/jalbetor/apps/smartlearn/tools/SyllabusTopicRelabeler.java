/*
 * Relabels stored questions whose topic is only the subject name, matching each question's words
 * against topic lines taken from that subject's syllabus PDF. main gets candidate tables from
 * findTargetTables, which reads the laces table and keeps a lace_ table only if it still has such
 * generic rows and a syllabus file with usable topics. loadRowsForRelabel and relabelRows then
 * build an in-memory list of topic changes for each table. Without --apply the run only prints
 * counts. With it, the database file is copied first and every update is written in a single
 * transaction. Reads and writes share one BasicTextEncryptor, and decryptMaybe falls back to the
 * raw value, so encrypted and plain cells can be mixed.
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
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.jasypt.util.text.BasicTextEncryptor;

public class SyllabusTopicRelabeler {
    private static final String DB_RELATIVE_PATH = "src/com/jalbetor/apps/smartlearn/files/DA8s8SOqsV4afdJbcpaTsbyPKThDpG5D.K6n4Dkxc7Gvyy9slxBrT7A==";
    private static final String SYLLABUS_DIR_RELATIVE_PATH = "src/com/jalbetor/apps/smartlearn/files/syllabus";
    /**
     * This password is used both to decrypt every cell that is read and to encrypt the new topics.
     * If it is wrong, every decrypt fails and decryptMaybe returns the ciphertext, so no topic
     * ever equals a subject and nothing is selected.
     */
    private static final String QUESTIONS_PASSWORD = "CHANGE_ME_QUESTIONS_PASSWORD";

    /**
     * tokenize drops these words, so they never count toward the overlap between question text and
     * topic lines.
     */
    private static final Set<String> STOPWORDS = new HashSet<>(Arrays.asList(
            "a", "an", "and", "are", "as", "at", "be", "by", "for", "from", "has", "have", "he", "her", "his",
            "i", "if", "in", "is", "it", "its", "may", "me", "my", "not", "of", "on", "or", "our", "she",
            "that", "the", "their", "them", "there", "they", "this", "to", "was", "we", "were", "what",
            "when", "where", "which", "who", "why", "will", "with", "you", "your"
    ));

    public static void main(String[] args) throws Exception {
        // The flag is matched ignoring case and may appear at any position; other arguments are
        // ignored.
        boolean apply = hasArg(args, "--apply");

        // Both paths are relative, so they resolve against the process working directory; starting
        // the tool elsewhere makes the existence checks below fail.
        Path dbPath = Path.of(DB_RELATIVE_PATH).toAbsolutePath().normalize();
        Path syllabusDir = Path.of(SYLLABUS_DIR_RELATIVE_PATH).toAbsolutePath().normalize();
        if (!Files.exists(dbPath)) {
            throw new IllegalArgumentException("Main DB not found: " + dbPath);
        }
        if (!Files.isDirectory(syllabusDir)) {
            throw new IllegalArgumentException("Syllabus dir not found: " + syllabusDir);
        }

        // PDFBox can log a lot while parsing syllabus PDFs; only SEVERE messages are kept.
        Logger.getLogger("org.apache.pdfbox").setLevel(Level.SEVERE);
        // Loads the SQLite JDBC driver so the jdbc:sqlite URLs below can be opened through
        // DriverManager.
        Class.forName("org.sqlite.JDBC");
        BasicTextEncryptor encryptor = new BasicTextEncryptor();
        encryptor.setPassword(QUESTIONS_PASSWORD);

        List<LaceInfo> targets = findTargetTables(dbPath, syllabusDir, encryptor);
        if (targets.isEmpty()) {
            System.out.println("No tables found with generic fallback topics + syllabus file. Nothing to relabel.");
            return;
        }

        int totalCandidates = 0;
        int totalRelabeled = 0;
        // Insertion order follows the sorted target list, so updates are written in the same table
        // order as the report.
        Map<String, List<UpdateRow>> updatesByTable = new LinkedHashMap<>();

        // This first connection only reads. It is closed before the backup copy is made.
        try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + dbPath)) {
            for (LaceInfo target : targets) {
                List<QuestionRow> rows = loadRowsForRelabel(con, target.tableName, target.subjectName, encryptor);
                List<UpdateRow> updates = relabelRows(rows, target.syllabusTopics);
                updatesByTable.put(target.tableName, updates);

                totalCandidates += rows.size();
                totalRelabeled += updates.size();

                System.out.println(target.tableName + " (" + target.subjectName + ")");
                System.out.println("  syllabus: " + target.syllabusPath.getFileName());
                System.out.println("  extracted-topics: " + target.syllabusTopics.size());
                System.out.println("  candidates: " + rows.size());
                System.out.println("  relabeled: " + updates.size());
            }
        }

        System.out.println();
        System.out.println("Totals: candidates=" + totalCandidates + ", relabeled=" + totalRelabeled);

        // Dry run is the default and returns before any backup or write.
        if (!apply) {
            System.out.println("Dry-run only. Re-run with --apply to persist updates.");
            return;
        }
        if (totalRelabeled == 0) {
            System.out.println("No updates to apply.");
            return;
        }

        // The copy is made before the write connection opens, so a failed copy throws and no row
        // is changed.
        Path backup = backupDb(dbPath);
        System.out.println("Backup created: " + backup);

        int applied = 0;
        try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + dbPath)) {
            // With auto-commit off, the batches for all tables are committed together; an
            // exception before commit skips the commit.
            con.setAutoCommit(false);
            for (Map.Entry<String, List<UpdateRow>> entry : updatesByTable.entrySet()) {
                String table = entry.getKey();
                List<UpdateRow> updates = entry.getValue();
                if (updates.isEmpty()) {
                    continue;
                }
                // A table name cannot be bound as a parameter, so it is concatenated only after
                // this check passes again.
                ensureSafeIdentifier(table);
                String sql = "UPDATE `" + table + "` SET `topic` = ? WHERE `question_id` = ?";
                try (PreparedStatement ps = con.prepareStatement(sql)) {
                    for (UpdateRow u : updates) {
                        ps.setString(1, encryptor.encrypt(u.newTopic));
                        // Every row with this question_id gets the new topic, so one update can
                        // report a count above one.
                        ps.setInt(2, u.questionId);
                        ps.addBatch();
                    }
                    int[] counts = ps.executeBatch();
                    // executeBatch may return negative codes such as Statement.SUCCESS_NO_INFO, so
                    // only positive counts are added to the total.
                    for (int count : counts) {
                        if (count > 0) {
                            applied += count;
                        }
                    }
                }
            }
            con.commit();
        }
        System.out.println("Applied updates: " + applied);
    }

    /**
     * Builds the target list from every laces row. table_name and description are decrypted, and
     * rows where either is null are skipped. Each remaining table must pass every filter below:
     * name prefix, identifier check, generic topics, a resolvable syllabus file and a non-empty
     * topic list. The result is sorted by table name, ignoring case.
     */
    private static List<LaceInfo> findTargetTables(Path dbPath, Path syllabusDir, BasicTextEncryptor encryptor) throws Exception {
        List<LaceInfo> list = new ArrayList<>();
        try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + dbPath);
             PreparedStatement ps = con.prepareStatement("SELECT table_name, description FROM laces");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                String table = decryptMaybe(encryptor, rs.getString("table_name"));
                String subject = decryptMaybe(encryptor, rs.getString("description"));
                if (table == null || subject == null) {
                    continue;
                }

                table = table.trim();
                // Drops a fixed suffix from the description. The remaining subject name is what
                // topics and syllabus file names are compared against.
                subject = subject.replace(" for JAMB", "").trim();
                if (!table.startsWith("lace_")) {
                    continue;
                }
                // An invalid table name throws and ends the whole scan; it does not just skip the
                // row.
                ensureSafeIdentifier(table);
                // Runs on the same open connection while the laces result set is still being
                // iterated.
                if (!hasGenericTopics(con, table, subject, encryptor)) {
                    continue;
                }

                Path syllabusFile = resolveSyllabusFile(syllabusDir, subject);
                if (syllabusFile == null) {
                    continue;
                }

                // Raw lines from the PDF are filtered a second time against the subject before
                // use.
                List<String> topics = filterSyllabusTopics(subject, extractSyllabusTopics(syllabusFile));
                if (topics.isEmpty()) {
                    continue;
                }
                list.add(new LaceInfo(table, subject, syllabusFile, topics));
            }
        }

        Collections.sort(list, (a, b) -> a.tableName.compareToIgnoreCase(b.tableName));
        return list;
    }

    // True when at least one row still carries the subject name itself as its topic.
    private static boolean hasGenericTopics(Connection con, String table, String subject, BasicTextEncryptor encryptor) throws Exception {
        // Scans the whole table, decrypting each topic, and stops at the first row whose trimmed
        // topic equals the subject, ignoring case.
        String sql = "SELECT topic FROM `" + table + "`";
        try (PreparedStatement ps = con.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                String topic = decryptMaybe(encryptor, rs.getString(1));
                if (topic != null && topic.trim().equalsIgnoreCase(subject.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps only rows whose trimmed topic equals the subject, ignoring case. A null topic becomes
     * "" and is skipped unless the subject is blank. The text to match is the instruction, the
     * question, the text of the correct option and the explanation, joined by single spaces. The
     * wrong options add no words.
     */
    private static List<QuestionRow> loadRowsForRelabel(Connection con, String table, String subject, BasicTextEncryptor encryptor) throws Exception {
        List<QuestionRow> rows = new ArrayList<>();
        String sql = "SELECT question_id, instruction, question, option_a, option_b, option_c, option_d, option_e, correct_option, explanation, topic FROM `" + table + "`";
        try (PreparedStatement ps = con.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                int qid = rs.getInt("question_id");
                String instruction = decryptMaybe(encryptor, rs.getString("instruction"));
                String question = decryptMaybe(encryptor, rs.getString("question"));
                String optionA = decryptMaybe(encryptor, rs.getString("option_a"));
                String optionB = decryptMaybe(encryptor, rs.getString("option_b"));
                String optionC = decryptMaybe(encryptor, rs.getString("option_c"));
                String optionD = decryptMaybe(encryptor, rs.getString("option_d"));
                String optionE = decryptMaybe(encryptor, rs.getString("option_e"));
                String correctOption = decryptMaybe(encryptor, rs.getString("correct_option"));
                String explanation = decryptMaybe(encryptor, rs.getString("explanation"));
                String topic = decryptMaybe(encryptor, rs.getString("topic"));

                topic = (topic == null) ? "" : topic.trim();
                // This filter is applied after every column has been decrypted, so each row of the
                // table pays the decrypt cost.
                if (!topic.equalsIgnoreCase(subject.trim())) {
                    continue;
                }

                String selectedOptionText = resolveSelectedOptionText(correctOption, optionA, optionB, optionC, optionD, optionE);
                String text = buildText(instruction, question, selectedOptionText, explanation);
                // currentTopic is stored trimmed; relabelRows compares the chosen topic with it.
                rows.add(new QuestionRow(qid, topic, text));
            }
        }
        return rows;
    }

    /**
     * Each topic line becomes a token set, and lines with no tokens are dropped. For each
     * question, score is the number of distinct question tokens found in a topic, and coverage is
     * score divided by the topic's token count. A higher score wins, and a tie goes to higher
     * coverage. A full tie keeps the earlier syllabus topic, because only strict improvements
     * replace the best. Example: question tokens {cell, division, mitosis} against "Cell Division"
     * {cell, division} give score 2 and coverage 1.0. Against "Cell Structure and Function" {cell,
     * structure, function} they give score 1 and coverage 0.33, so "Cell Division" wins.
     */
    private static List<UpdateRow> relabelRows(List<QuestionRow> rows, List<String> syllabusTopics) {
        List<UpdateRow> updates = new ArrayList<>();
        Map<String, Set<String>> topicTokenMap = new LinkedHashMap<>();
        for (String topic : syllabusTopics) {
            Set<String> tokens = new HashSet<>(tokenize(topic));
            if (!tokens.isEmpty()) {
                topicTokenMap.put(topic, tokens);
            }
        }

        for (QuestionRow row : rows) {
            List<String> qTokens = tokenize(row.text);
            // A question whose text yields no tokens keeps its generic topic.
            if (qTokens.isEmpty()) {
                continue;
            }
            Set<String> qSet = new HashSet<>(qTokens);
            // Frequencies use the token list, not the set, so repeated words are counted.
            Map<String, Integer> qFreq = tokenFrequency(qTokens);

            String bestTopic = null;
            int bestScore = 0;
            double bestCoverage = 0d;
            int bestTopicTokenCount = 0;
            int bestTokenFrequency = 0;
            for (Map.Entry<String, Set<String>> entry : topicTokenMap.entrySet()) {
                Set<String> tokens = entry.getValue();
                int score = overlap(qSet, tokens);
                if (score == 0) {
                    continue;
                }
                double coverage = (double) score / (double) Math.max(1, tokens.size());
                // Recorded for every topic but used only for the winner, in the single-token rule.
                int matchedTokenFrequency = strongestMatchFrequency(qFreq, tokens);
                if (score > bestScore || (score == bestScore && coverage > bestCoverage)) {
                    bestScore = score;
                    bestCoverage = coverage;
                    bestTopicTokenCount = tokens.size();
                    bestTokenFrequency = matchedTokenFrequency;
                    bestTopic = entry.getKey();
                }
            }

            if (bestTopic == null) {
                continue;
            }
            // Even the best topic is discarded when the match is weak, and the row keeps its
            // generic topic.
            if (!isConfidentMatch(bestScore, bestCoverage, bestTopicTokenCount, bestTokenFrequency)) {
                continue;
            }
            // Only a real change is queued; a topic equal to the current one, ignoring case,
            // yields no update.
            if (!bestTopic.equalsIgnoreCase(row.currentTopic)) {
                updates.add(new UpdateRow(row.questionId, bestTopic));
            }
        }
        return updates;
    }

    /**
     * Two or more shared tokens always count as confident. With exactly one shared token, coverage
     * is 1/n for an n-token topic. Only n = 1 reaches 0.80: 1/1 passes, 1/2 = 0.5 fails. Zero
     * overlap is rejected.
     */
    private static boolean isConfidentMatch(int overlap, double coverage, int topicTokenCount, int matchedTokenFrequency) {
        if (overlap >= 2) {
            return true;
        }
        if (overlap == 1) {
            if (coverage < 0.80d) {
                return false;
            }
            // A single-word topic must appear at least twice in the question text.
            if (topicTokenCount <= 1) {
                return matchedTokenFrequency >= 2;
            }
            return true;
        }
        return false;
    }

    /**
     * With both arguments being sets, this is the size of their intersection. Iteration runs over
     * the question's tokens.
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
     * Returns the highest count in the question text of any topic token, or 0 if none occurs.
     * Example: counts {cell=3, growth=1} with topic {cell, growth} give 3.
     */
    private static int strongestMatchFrequency(Map<String, Integer> frequencyMap, Set<String> tokens) {
        int max = 0;
        for (String token : tokens) {
            Integer f = frequencyMap.get(token);
            if (f != null && f.intValue() > max) {
                max = f.intValue();
            }
        }
        return max;
    }

    /**
     * The whole PDF is extracted as one string and split on line breaks; \R+ also collapses blank
     * lines. Lines shorter than 4 or longer than 140 characters are ignored. Header lines and
     * lines that do not look like topics are skipped. Leading markers are then stripped, and
     * results are deduplicated by exact text in first-seen order.
     */
    private static List<String> extractSyllabusTopics(Path pdf) throws Exception {
        String text;
        try (PDDocument doc = PDDocument.load(pdf.toFile())) {
            PDFTextStripper stripper = new PDFTextStripper();
            text = stripper.getText(doc);
        }

        Set<String> topics = new LinkedHashSet<>();
        String[] lines = text.split("\\R+");
        for (String raw : lines) {
            String line = normalizeLine(raw);
            if (line.isEmpty() || line.length() < 4 || line.length() > 140) {
                continue;
            }

            String upper = line.toUpperCase(Locale.ROOT);
            // The two single-word checks use equals, so only lines consisting of exactly that word
            // are skipped.
            if (upper.contains("TOPICS/CONTENTS/NOTES")
                    || upper.contains("OBJECTIVES")
                    || upper.equals("IGBO")
                    || upper.equals("YORUBA")) {
                continue;
            }

            if (!looksLikeTopicLine(line)) {
                continue;
            }

            String clean = stripLeadingMarkers(line).trim();
            clean = clean.replaceAll("\\s+", " ");
            if (clean.length() < 4) {
                continue;
            }
            // Deduplication is case-sensitive, so "Cell Biology" and "CELL BIOLOGY" are both kept.
            topics.add(clean);
        }
        return new ArrayList<>(topics);
    }

    /**
     * Second pass over extracted lines. It drops the subject heading, fixed introductory phrases,
     * fragments ending in a comma or semicolon, and objective sentences starting with the listed
     * verbs. It also drops lines whose token set equals the subject's tokens. Markers are stripped
     * again because one pass can leave one exposed. Example: "(a) 1. Cell" loses only "(a) " in
     * the first pass, since the number step runs earlier, and becomes "Cell" here.
     */
    private static List<String> filterSyllabusTopics(String subject, List<String> rawTopics) {
        Set<String> filtered = new LinkedHashSet<>();
        String subjectUpper = subject == null ? "" : subject.trim().toUpperCase(Locale.ROOT);
        // A null subject gives an empty token set; the tokens.isEmpty check below already rejects
        // topics that match it.
        Set<String> subjectTokens = new HashSet<>(tokenize(subject == null ? "" : subject));

        for (String topic : rawTopics) {
            String clean = normalizeLine(stripLeadingMarkers(topic));
            if (clean.length() < 4) {
                continue;
            }

            String upper = clean.toUpperCase(Locale.ROOT);
            if (upper.equals(subjectUpper)) {
                continue;
            }
            if (upper.startsWith("THE AIM OF THE UNIFIED TERTIARY MATRICULATION EXAMINATION")
                    || upper.startsWith("PREPARE THE CANDIDATES")
                    || upper.startsWith("PREPARES THE CANDIDATES")
                    || upper.startsWith("CANDIDATES SHOULD BE ABLE TO")
                    || upper.contains("UTME SYLLABUS")
                    || clean.endsWith(",")
                    || clean.endsWith(";")) {
                continue;
            }

            String lower = clean.toLowerCase(Locale.ROOT);
            // Each verb is followed by a space, so a longer word such as "identifying" at the
            // start is not excluded.
            if (lower.contains("through written analysis")
                    || lower.contains("to be examined include")
                    || startsWithAny(lower,
                    "identify ",
                    "differentiate ",
                    "compare ",
                    "examine ",
                    "analyse ",
                    "analyze ",
                    "explain ",
                    "discuss ",
                    "define ",
                    "trace ",
                    "assess ",
                    "evaluate ",
                    "classify ",
                    "describe ",
                    "determine ",
                    "state ",
                    "mention ")) {
                continue;
            }

            Set<String> tokens = new HashSet<>(tokenize(clean));
            // Set equality catches variants that the exact-text check misses. Example: for subject
            // "Biology", the line "Biology." tokenizes to {biology} and is dropped.
            if (tokens.isEmpty() || tokens.equals(subjectTokens)) {
                continue;
            }
            filtered.add(clean);
        }
        return new ArrayList<>(filtered);
    }

    private static boolean startsWithAny(String text, String... prefixes) {
        for (String prefix : prefixes) {
            if (text.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepted lines start with "SECTION " in any case, or with a number followed by ")", "." or
     * ":". Also accepted are roman numerals made of I, V, X, L and C followed by the same marks,
     * or a single letter in parentheses. The last case is a line starting with a capital, followed
     * by at least five letters, spaces, hyphens, slashes, ampersands or parentheses and nothing
     * else. Example: "Cell Biology" passes; "Cell, Biology" and "Topic 2" fail.
     */
    private static boolean looksLikeTopicLine(String line) {
        String upper = line.toUpperCase(Locale.ROOT);
        if (upper.startsWith("SECTION ")) {
            return true;
        }
        if (line.matches("^\\d+[\\).:].*")) {
            return true;
        }
        if (line.matches("^[IVXLC]+[\\).:].*")) {
            return true;
        }
        if (line.matches("^\\([a-zA-Z]\\).*")) {
            return true;
        }
        return line.matches("^[A-Z][A-Za-z\\s\\-/&()]{5,}$");
    }

    /**
     * Each pattern is applied once, in this order, and only at the start of the line. Example:
     * "SECTION B - Genetics" gives "Genetics" and "2) Ecology" gives "Ecology". The SECTION
     * pattern is case-sensitive, so "Section B" is left intact.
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
     * Non-breaking spaces and byte-order marks become ordinary spaces before whitespace runs are
     * collapsed; null yields "".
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
     * Removes HTML tags and common entities, lowercases the text and treats every run of
     * characters that are neither letters nor digits as a break. Tokens shorter than two
     * characters, stopwords and pure digits are dropped. Example: "<b>Cell</b> division &amp;
     * growth (2)" gives [cell, division, growth]. Blank input gives an immutable empty list.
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
                .replaceAll("[^\\p{L}\\p{N}]+", " ");
        if (cleaned.trim().isEmpty()) {
            return Collections.emptyList();
        }
        String[] arr = cleaned.trim().split("\\s+");
        List<String> out = new ArrayList<>(arr.length);
        for (String t : arr) {
            // Mixed tokens such as "h2o" are kept; only all-digit tokens are removed.
            if (t.length() < 2 || STOPWORDS.contains(t) || t.matches("\\d+")) {
                continue;
            }
            out.add(t);
        }
        return out;
    }

    /**
     * Counts how often each token occurs; a token that occurs once maps to 1.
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
     * Null and blank parts are skipped, and the rest are trimmed and joined by single spaces;
     * all-blank input gives "".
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
     * Picks the option by the first letter of the trimmed, upper-cased key. Example: "b" or "B)
     * mitosis" both select optionB. A null key, any other first letter, or a null chosen option
     * yields "".
     */
    private static String resolveSelectedOptionText(
            String correctOption,
            String optionA,
            String optionB,
            String optionC,
            String optionD,
            String optionE
    ) {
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
     * First tries an exact file name: an override for subjects whose PDF name differs, otherwise
     * the upper-cased subject plus ".pdf". Example: "Biology" looks for "BIOLOGY.pdf". Failing
     * that, it takes the first regular file whose upper-cased name contains the key. Files.list
     * has no defined order, so when several files match, the choice is not fixed. Returns null
     * when nothing matches.
     */
    private static Path resolveSyllabusFile(Path dir, String subject) throws Exception {
        String key = subject.trim().toUpperCase(Locale.ROOT);
        Map<String, String> overrides = new HashMap<>();
        overrides.put("CRK", "CHRISTIAN RELIGIOUS STUDIES.pdf");
        overrides.put("PRINCIPLES OF ACCOUNTS", "PRINCIPLES OF ACCOUNTS.pdf");
        overrides.put("LITERATURE IN ENGLISH", "LITERATURE IN ENGLISH.pdf");
        overrides.put("ENGLISH LANGUAGE", "USE OF ENGLISH.pdf");
        overrides.put("USE OF ENGLISH", "USE OF ENGLISH.pdf");

        String exact = overrides.containsKey(key) ? overrides.get(key) : (key + ".pdf");
        Path p = dir.resolve(exact);
        if (Files.exists(p)) {
            return p;
        }
        try (Stream<Path> stream = Files.list(dir)) {
            return stream
                    .filter(Files::isRegularFile)
                    .filter(f -> f.getFileName().toString().toUpperCase(Locale.ROOT).contains(key))
                    .findFirst()
                    .orElse(null);
        }
    }

    // Values that fail to decrypt are treated as plain text.
    private static String decryptMaybe(BasicTextEncryptor encryptor, String raw) {
        // Null stays null. A blank or whitespace-only value returns "" without calling the
        // encryptor. On failure the trimmed raw value is returned.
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
     * Matches whole arguments only, ignoring case.
     */
    private static boolean hasArg(String[] args, String argName) {
        for (String arg : args) {
            if (argName.equalsIgnoreCase(arg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The backup sits next to the database file, named with a suffix and a timestamp to the
     * second. Without REPLACE_EXISTING, a second run within the same second makes Files.copy throw
     * because the target exists.
     */
    private static Path backupDb(Path dbPath) throws Exception {
        String stamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss"));
        Path backup = dbPath.resolveSibling(dbPath.getFileName().toString() + ".bak-syllabus-relabel-" + stamp);
        Files.copy(dbPath, backup, StandardCopyOption.COPY_ATTRIBUTES);
        return backup;
    }

    /**
     * Accepts only non-empty strings of ASCII letters, digits and underscores; null or anything
     * else throws IllegalArgumentException.
     */
    private static void ensureSafeIdentifier(String identifier) {
        if (identifier == null || !identifier.matches("[A-Za-z0-9_]+")) {
            throw new IllegalArgumentException("Unsafe identifier: " + identifier);
        }
    }

    /**
     * One table chosen for relabelling, with its subject, syllabus file and filtered topic list in
     * syllabus order.
     */
    private static final class LaceInfo {
        final String tableName;
        final String subjectName;
        final Path syllabusPath;
        final List<String> syllabusTopics;

        LaceInfo(String tableName, String subjectName, Path syllabusPath, List<String> syllabusTopics) {
            this.tableName = tableName;
            this.subjectName = subjectName;
            this.syllabusPath = syllabusPath;
            this.syllabusTopics = syllabusTopics;
        }
    }

    /**
     * currentTopic holds the trimmed generic topic; text is the joined question content used for
     * tokenizing.
     */
    private static final class QuestionRow {
        final int questionId;
        final String currentTopic;
        final String text;

        QuestionRow(int questionId, String currentTopic, String text) {
            this.questionId = questionId;
            this.currentTopic = currentTopic;
            this.text = text;
        }
    }

    /**
     * newTopic is plain text; it is encrypted only when the update is written.
     */
    private static final class UpdateRow {
        final int questionId;
        final String newTopic;

        UpdateRow(int questionId, String newTopic) {
            this.questionId = questionId;
            this.newTopic = newTopic;
        }
    }
}
