/*
 * Holds program-wide public static state (database paths, the main window, the executor, and
 * registration, profile and exam flags), together with lookups and helpers built on it. The laces
 * and subjects tables are each read through Query into a private cache on first use, and every
 * lace or subject converter reads those caches. A failed read is tried again on the next call,
 * while a successful one is kept for the rest of the run. Lookups of unknown lace IDs fall back to
 * a default row instead of null. Online services build a ServerPostingManager and run it on
 * executor, and the remaining methods are text, network and Swing helpers.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.DefaultListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.JTextComponent;

import org.dornetec.validation.Error;
import org.dornetec.validation.ErrorProvider;
import org.jasypt.util.text.BasicTextEncryptor;

import com.jalbetor.apps.calculator.program.Calculator;
import com.toedter.calendar.JDateChooser;

/**
 * Shared state and helpers of SmartLearn: database paths, the loaded profile, the exam flags,
 * the subject/lace lookups on the main database and small Swing helpers.
 *
 * The main database names every question table in "laces" (lace_id, table_name, description,
 * fksubject, comprehension_table, passage_count, parent_lace, addon_hint) and every subject in
 * "subjects" (id, subject, short_name). Table and column names are used as stored.
 */
public class Util {

    /**
     * JDBC URL prefix of the SQLite driver; the database file path is appended to it.
     */
    public static final String DB_URL = "jdbc:sqlite:";
    /** jasypt password of the question cells; cells that do not decrypt are plain text. */
    private static final String QUESTIONS_PASSWORD = "QUESTIONS_PASSWORD_PLACEHOLDER";

    /**
     * The base comes from the smartlearn.activation.url system property when it is set, else from
     * the built-in local address, and "/login" is appended. It is read once when Util loads, so
     * the property must be set before then.
     */
    public static final String LOGIN_ACTIVATION_URL2 = System.getProperty("smartlearn.activation.url",
            "http://127.0.0.1:10023/newactivation") + "/login";
    /**
     * Same base as the login address, with "/register" appended.
     */
    public static final String REGISTER_ACTIVATION_URL2 = System.getProperty("smartlearn.activation.url",
            "http://127.0.0.1:10023/newactivation") + "/register";

    /**
     * Null until assigned. detectSandboxMode needs SQLitePath, and createProfileTables needs both
     * SQLitePath and PUMESQLitePath.
     */
    public static String SQLitePath, PUMESQLitePath, NetworkSQLitePath, DICTIONARY_DB, SCHOOLS_DB;
    public static String IMAGE_ROOT_EXTERNAL_FORM, PUME_IMAGE_ROOT_EXTERNAL_FORM;
    public static File TEMP_PDF_FILE, STYLE_FILE;
    public static SplashScreen splash;
    /**
     * Parent window of every dialog shown here.
     */
    public static Base base;
    /**
     * postQuestion submits its posting task here, so it must be assigned before any online service
     * is used.
     */
    public static ExecutorService executor;
    public static double scaleFactor = 1.0;

    public static String adminPassword = "", adminPasswordHint = "", lastChatDate = "";
    public static boolean enableGames;
    public static boolean hasRegisteredSoftware, hasRegisteredForNetwork, hasRegisteredPreviousVersion, isOnDemo;
    public static boolean isInSandBoxMode, isAvastInstalled;
    public static int networkExamConnectionLimit;

    public static boolean hasLoadedProfile;
    public static int loadedProfileID;
    public static String loadedProfileName = "";
    /**
     * Lace IDs of the loaded profile. It starts empty, so isUserJAMBSubject returns false until a
     * profile's laces are stored.
     */
    public static int[] loadedProfileLaces = new int[0];
    /**
     * volatile covers only replacing a map reference with a new one; the HashMap entries
     * themselves have no locking.
     */
    public static volatile Map<Integer, Integer> subjectQuestions = new HashMap<>(), subjectQuestionsPlus = new HashMap<>();

    public static boolean isOnExam, isOnPracticeExam, examEnded, isExamPaused, hasTakenExamToday;
    public static boolean isWaitingToStartGame;
    public static String gameClassName;

    /**
     * When the strip or title colour is null, MyTableRenderer and getDialogActionPanelColor blend
     * a shade from other colours instead.
     */
    public static Color BORDER_COLOR = new Color(0xB8C4D6), PANEL_TITLE_COLOR, TABLE_ALT_STRIP_COLOR;

    /**
     * Drawn once by radioIcon when the class loads, one icon for each selected/enabled
     * combination.
     */
    public static final ImageIcon SELECTED_RADIO = radioIcon(true, true), SELECTED_RADIO_DISABLED = radioIcon(true, false),
            UNSELECTED_RADIO = radioIcon(false, true), UNSELECTED_RADIO_DISABLED = radioIcon(false, false);

    private static final Logger LOG = Logger.getLogger(Util.class.getName());
    private static final Random RANDOM = new Random();
    /**
     * Null until the first successful read. It is private and never reset here, so later changes
     * to the laces table are not seen.
     */
    private static Map<Integer, String[]> laceRows;
    private static Map<Integer, String[]> subjectRows;

    public enum Direction { LEFT, RIGHT }

    public enum Alignment { LEFT, CENTER, RIGHT }

    /** The outcome of a step: success or failure with a message. */
    public static class ErrorContext {
        private final boolean successful;
        private final String message;
        private final String title;

        public ErrorContext(boolean successful, String message) {
            // Two-argument contexts carry the program's default dialog title.
            this(successful, message, "SmartLearn JAMB 2026");
        }

        public ErrorContext(boolean successful, String message, String title) {
            this.successful = successful;
            this.message = message;
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSuccessful() {
            return successful;
        }

        public String getMessage() {
            return message;
        }
    }

    /** A value shown under a visible name, e.g. a subject ID under the subject's name. */
    public static class ValuePair<E> {
        private String visibleName;
        private E value;

        public ValuePair(String visibleName, E value) {
            this.visibleName = visibleName;
            this.value = value;
        }

        public String getVisibleName() {
            return visibleName;
        }

        public E getValue() {
            return value;
        }

        public void setValue(E value) {
            this.value = value;
        }

        /**
         * Swing lists and combo boxes show the visible name, while callers read the value.
         */
        @Override
        public String toString() {
            return visibleName;
        }
    }

    /**
     * Holds two values of any types. Only the second can be replaced after construction.
     */
    public static class SimpleMap<A, B> {
        private A firstElement;
        private B secondElement;

        public SimpleMap(A firstElement, B secondElement) {
            this.firstElement = firstElement;
            this.secondElement = secondElement;
        }

        public A getFirstElement() {
            return firstElement;
        }

        public B getSecondElement() {
            return secondElement;
        }

        public void setSecondElement(B secondElement) {
            this.secondElement = secondElement;
        }
    }

    /** A label that looks like a link and runs its task when clicked. */
    public static class LabelLink extends JLabel {
        public LabelLink(String text, Icon icon, Color color, String toolTip, PerformTask task) {
            super(text, icon, SwingConstants.LEADING);
            // A null colour falls back to the default link blue.
            setForeground(color == null ? new Color(0x1A5FB4) : color);
            setToolTipText(toolTip);
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Clicks do nothing while the label is disabled or has no task.
                    if (isEnabled() && task != null) task.startTask();
                }
            });
        }
    }

    /** Striped rows. */
    public static class MyTableRenderer extends DefaultTableCellRenderer {
        public MyTableRenderer() {
            this(Alignment.LEFT);
        }

        public MyTableRenderer(Alignment alignment) {
            // Any alignment other than RIGHT or CENTER, including null, gives LEFT.
            setHorizontalAlignment(alignment == Alignment.RIGHT ? RIGHT : alignment == Alignment.CENTER ? CENTER : LEFT);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (!isSelected) {
                // Selected rows keep the selection colour. Even rows use the table background. Odd
                // rows use TABLE_ALT_STRIP_COLOR or, when that is null, the background moved 6%
                // toward the foreground: white with black text gives 255 × 0.94 ≈ 240 per channel.
                c.setBackground(row % 2 == 0 ? table.getBackground()
                        : TABLE_ALT_STRIP_COLOR != null ? TABLE_ALT_STRIP_COLOR : blendColors(table.getBackground(), table.getForeground(), 0.06f));
            }
            return c;
        }
    }

    public static class MyListRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            JLabel l = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            l.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
            // Even rows keep the list background that the superclass sets for unselected cells.
            // Only odd rows are shaded, with the same 6% blend as the table renderer.
            if (!isSelected && index % 2 == 1) l.setBackground(blendColors(list.getBackground(), list.getForeground(), 0.06f));
            return l;
        }
    }

    /** Verifies a field's text with a pattern; the message tells what is wrong. */
    private abstract static class TextValidation extends ErrorProvider {
        TextValidation(JComponent c) {
            super(c);
        }

        abstract String check(String text);

        @Override
        protected Error validate(JComponent c) {
            // The text is trimmed first. Components that are not text components validate as empty
            // text, so any check that rejects empty text fails them.
            String text = c instanceof JTextComponent ? ((JTextComponent) c).getText().trim() : "";
            String problem = check(text);
            // check returns null for valid text, which gives the passing Error; any message gives
            // the failing one.
            return problem == null ? new Error(0, "") : new Error(3, problem);
        }
    }

    public static class EmailValidation extends TextValidation {
        public EmailValidation(JComponent c) {
            super(c);
        }

        String check(String text) {
            return text.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}") ? null : "Enter a valid e-mail address";
        }
    }

    public static class PasswordValidation extends TextValidation {
        public PasswordValidation(JComponent c) {
            super(c);
        }

        String check(String text) {
            // The length is counted after trimming, so "  abcde " has 5 characters and fails.
            return text.length() >= 6 ? null : "The password must have at least 6 characters";
        }
    }

    public static class PhoneNumberValidator extends TextValidation {
        private final int length;

        public PhoneNumberValidator(JComponent c, int length) {
            super(c);
            this.length = length;
        }

        String check(String text) {
            // The pattern is built from length: 11 gives \d{11}, so the text must be exactly 11
            // digits with nothing else.
            return text.matches("\\d{" + length + "}") ? null : "Enter a " + length + "-digit phone number";
        }
    }

    public static class DOBValidation extends TextValidation {
        public DOBValidation(JComponent c) {
            super(c);
        }

        @Override
        protected Error validate(JComponent c) {
            // For a date chooser, the chosen date must be set and lie before the current time; the
            // text check is not used.
            if (c instanceof JDateChooser) {
                Date date = ((JDateChooser) c).getDate();
                return date != null && date.before(new Date()) ? new Error(0, "")
                        : new Error(3, "Choose your date of birth");
            }
            return super.validate(c);
        }

        String check(String text) {
            // For text fields, any non-empty text is accepted.
            return text.isEmpty() ? "Choose your date of birth" : null;
        }
    }

    // ---------------------------------------------------------------- hidden names and cells

    /** Table names are stored as they are used. */
    public static String switchTableName(String tableName) {
        return tableName;
    }

    public static String switchColumnName(String tableName, String columnName) {
        return columnName;
    }

    /** The lace ID of a question table. */
    public static String switchForLaceID(String tableName) {
        // Compares the stored table names case-insensitively in lace_id order and returns the
        // first match. It returns "0" when no name matches or the laces could not be read.
        for (Map.Entry<Integer, String[]> e : laces().entrySet())
            if (e.getValue()[0].equalsIgnoreCase(tableName)) return String.valueOf(e.getKey());
        return "0";
    }

    /**
     * A new encryptor is built on each call, so each decrypt sets the password afresh.
     */
    private static BasicTextEncryptor questionEncryptor() {
        BasicTextEncryptor encryptor = new BasicTextEncryptor();
        encryptor.setPassword(QUESTIONS_PASSWORD);
        return encryptor;
    }

    /** Question cells written by the tools are encrypted; the others are stored plain. */
    public static String decrypt(String text) {
        // Null or blank input comes back unchanged and untrimmed. Other text is trimmed before
        // decrypting.
        if (text == null || text.trim().isEmpty()) return text;
        try {
            return questionEncryptor().decrypt(text.trim());
        } catch (Exception e) {
            // Text that does not decrypt is treated as a plain cell and returned as given,
            // untrimmed.
            return text;
        }
    }

    /** Values of the utilities table, which Starter reads with the same password. */
    public static String encrypt(String text) {
        BasicTextEncryptor encryptor = new BasicTextEncryptor();
        // Uses a different password from questionEncryptor, so decrypt does not reverse its
        // output.
        encryptor.setPassword("ENCRYPTION_PASSWORD_PLACEHOLDER");
        return encryptor.encrypt(text);
    }

    public static String newDecrypt(String text, boolean html) {
        // The html flag does not change the result.
        return decrypt(text);
    }

    /** The text of a server reply. */
    public static String getBackPlainMessage(String message) {
        return message;
    }

    public static String encode(String text, String charset) {
        try {
            // Null encodes as "". An unsupported charset name returns the input unchanged, so null
            // then stays null. With UTF-8, "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(text == null ? "" : text, charset);
        } catch (Exception e) {
            return text;
        }
    }

    /** Words shown to the user; the languages translate the interface texts, not the data. */
    public static String transWords(String words) {
        // Null becomes "", and any other text is returned as given.
        return words == null ? "" : words;
    }

    // ---------------------------------------------------------------- subjects and laces

    /** lace_id -> {table_name, description, fksubject, comprehension_table, passage_count, parent_lace, addon_hint} */
    private static synchronized Map<Integer, String[]> laces() {
        // The check and fill happen under the class lock, so concurrent first callers trigger only
        // one read.
        if (laceRows == null) {
            Map<Integer, String[]> rows = new LinkedHashMap<>();
            Query q = new Query("SELECT lace_id, table_name, description, fksubject, comprehension_table, passage_count, parent_lace, addon_hint FROM laces ORDER BY lace_id");
            try {
                for (Map<String, Object> row : q.process()) {
                    // A null or non-numeric lace_id throws and ends the whole read. Only
                    // table_name and description are decrypted; the other columns are kept as
                    // stored, with null turned into "".
                    rows.put(Integer.parseInt(row.get("lace_id").toString()), new String[] {
                            decrypt(str(row.get("table_name"))), decrypt(str(row.get("description"))), str(row.get("fksubject")),
                            str(row.get("comprehension_table")), str(row.get("passage_count")), str(row.get("parent_lace")), str(row.get("addon_hint")) });
                }
            } catch (Exception e) {
                logRecoverableError("Unable to read the question tables", e);
                // Rows read before the failure are returned but not cached, so the next call
                // queries again.
                return rows;
            } finally {
                // Runs on both paths, including the early return above.
                q.disconnect();
            }
            laceRows = rows;
        }
        return laceRows;
    }

    /** id -> {subject, short_name} */
    private static synchronized Map<Integer, String[]> subjects() {
        // Same caching and failure rules as laces(); both names are decrypted.
        if (subjectRows == null) {
            Map<Integer, String[]> rows = new LinkedHashMap<>();
            Query q = new Query("SELECT id, subject, short_name FROM subjects ORDER BY id");
            try {
                for (Map<String, Object> row : q.process())
                    rows.put(Integer.parseInt(row.get("id").toString()), new String[] { decrypt(str(row.get("subject"))), decrypt(str(row.get("short_name"))) });
            } catch (Exception e) {
                logRecoverableError("Unable to read the subjects", e);
                return rows;
            } finally {
                q.disconnect();
            }
            subjectRows = rows;
        }
        return subjectRows;
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    /**
     * Trims before parsing. Null, blank or non-numeric text gives 0, so " 12 " gives 12 and "x"
     * gives 0.
     */
    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String[] lace(int laceID) {
        String[] row = laces().get(laceID);
        // An unknown ID gets a row with an empty table name, subject 0, no passages and no parent.
        // Converters then return "" or 0, and isAddonSubject returns false.
        return row == null ? new String[] { "", "", "0", "", "0", "0", "" } : row;
    }

    public static String laceIDToLaceTable(int laceID) {
        return lace(laceID)[0];
    }

    public static int laceIDToSubjectID(int laceID) {
        return toInt(lace(laceID)[2]);
    }

    public static String laceIDToSubjectIDConverter(int laceID) {
        return String.valueOf(laceIDToSubjectID(laceID));
    }

    public static String laceIDToSubjectNameConverter(int laceID) {
        return subjectIDToSubjectNameConverter(laceIDToSubjectID(laceID));
    }

    /** The main (not add-on) lace of a subject. */
    public static String subjectIDToLaceIDConverter(int subjectID) {
        // Takes the first lace in lace_id order whose subject matches and whose parent_lace reads
        // as 0, which includes empty or non-numeric values. It returns "0" when there is none.
        for (Map.Entry<Integer, String[]> e : laces().entrySet())
            if (toInt(e.getValue()[2]) == subjectID && toInt(e.getValue()[5]) == 0) return String.valueOf(e.getKey());
        return "0";
    }

    public static String subjectIDToSubjectNameConverter(int subjectID) {
        String[] row = subjects().get(subjectID);
        return row == null ? "" : row[0];
    }

    public static String subjectIDToShortSubjectNameConverter(int subjectID) {
        String[] row = subjects().get(subjectID);
        // An empty short name falls back to the full subject name, and an unknown subject gives
        // "".
        return row == null ? "" : row[1].isEmpty() ? row[0] : row[1];
    }

    public static String getSubjectName(String subjectID) {
        return subjectIDToSubjectNameConverter(toInt(subjectID));
    }

    /** A profile's subject entry (its subject ID) with the subject's name. */
    public static ValuePair<Integer> getSubjectInfo(String value) {
        int subjectID = toInt(value);
        return new ValuePair<>(subjectIDToSubjectNameConverter(subjectID), subjectID);
    }

    public static int getEnglishSubjectID() {
        // Matches the trimmed subject name case-insensitively and returns 0 when no subject
        // matches.
        for (Map.Entry<Integer, String[]> e : subjects().entrySet())
            if (e.getValue()[0].trim().equalsIgnoreCase("use of english")) return e.getKey();
        return 0;
    }

    public static boolean isUserJAMBSubject(int subjectID) {
        // Maps each of the profile's laces to its subject, so add-on laces count for their own
        // subject.
        for (int lace : loadedProfileLaces)
            if (laceIDToSubjectID(lace) == subjectID) return true;
        return false;
    }

    public static boolean hasComprehension(int laceID) {
        // Both a comprehension table name and a passage count above 0 are required.
        return !lace(laceID)[3].trim().isEmpty() && getSubjectPassageCount(laceID) > 0;
    }

    public static boolean hasComprehension(String laceID) {
        return hasComprehension(toInt(laceID));
    }

    public static String getComprehensionTable(int laceID) {
        return lace(laceID)[3];
    }

    public static String getComprehensionTable(String laceID) {
        return getComprehensionTable(toInt(laceID));
    }

    public static int getSubjectPassageCount(int laceID) {
        return toInt(lace(laceID)[4]);
    }

    public static int getSubjectPassageCount(String laceID) {
        return getSubjectPassageCount(toInt(laceID));
    }

    public static String getEnglishComprehensionTable() {
        // Follows English subject → its main lace → that lace's comprehension table, each step
        // with its own fallback.
        return getComprehensionTable(toInt(subjectIDToLaceIDConverter(getEnglishSubjectID())));
    }

    public static boolean isAddonSubject(int laceID) {
        // Any parent_lace that reads as non-zero marks an add-on.
        return toInt(lace(laceID)[5]) != 0;
    }

    public static boolean isAddonSubject(String laceID) {
        return isAddonSubject(toInt(laceID));
    }

    public static int getParentSubjectForAddon(int laceID) {
        return toInt(lace(laceID)[5]);
    }

    public static int[] getAddonSubjectLaces(int laceID) {
        // Returns the laces whose parent_lace equals laceID, in lace_id order. Passing 0 returns
        // every main lace, because their parent_lace reads as 0.
        return laces().entrySet().stream().filter(e -> toInt(e.getValue()[5]) == laceID).mapToInt(Map.Entry::getKey).toArray();
    }

    public static boolean hasAddonSubjects(int laceID) {
        return getAddonSubjectLaces(laceID).length > 0;
    }

    public static String getAddonHint(int laceID) {
        return lace(laceID)[6];
    }

    private static int countRows(String table) {
        // A null or blank table name returns 0 without querying.
        if (table == null || table.trim().isEmpty()) return 0;
        // The name is wrapped in backticks. A query or parse failure is logged and counted as 0.
        Query q = new Query("SELECT COUNT(*) AS cnt FROM `" + switchTableName(table) + "`");
        try {
            List<Map<String, Object>> rows = q.process();
            return rows.isEmpty() ? 0 : Integer.parseInt(rows.get(0).get("cnt").toString());
        } catch (Exception e) {
            logRecoverableError("Unable to count questions of " + table, e);
            return 0;
        } finally {
            q.disconnect();
        }
    }

    /** Questions of a lace's own table. */
    public static int getSubjectQuestionCount(int laceID) {
        return countRows(laceIDToLaceTable(laceID));
    }

    /** Questions of a lace's table together with those of its add-on tables. */
    public static int getSubjectQuestionCountPlus(int laceID) {
        // Counts only direct add-ons. A main table of 100 with add-ons of 20 and 30 gives 150.
        int count = getSubjectQuestionCount(laceID);
        for (int addon : getAddonSubjectLaces(laceID)) count += getSubjectQuestionCount(addon);
        return count;
    }

    /** The question table of a subject (visible name) with its question count (value). */
    public static ValuePair<Integer> getSubjectQuestionCountPlusLaceTableName(int subjectID) {
        // Counts only the subject's main lace table; its add-ons are left out.
        int laceID = toInt(subjectIDToLaceIDConverter(subjectID));
        return new ValuePair<>(laceIDToLaceTable(laceID), getSubjectQuestionCount(laceID));
    }

    private static String laceLabel(int laceID, String what) {
        // Add-on laces append their own subject's name. An add-on whose subject is named Physics
        // gives "Question (Physics)", while a main lace gives just "Question".
        return isAddonSubject(laceID) ? what + " (" + laceIDToSubjectNameConverter(laceID) + ")" : what;
    }

    public static String getInstructionLabel(String laceID) {
        return laceLabel(toInt(laceID), "Instruction");
    }

    public static String getPassageLabel(String laceID) {
        return laceLabel(toInt(laceID), "Passage");
    }

    public static String getQuestionLabel(String laceID) {
        return laceLabel(toInt(laceID), "Question");
    }

    public static String getCorrectOptionLabel(String laceID) {
        return laceLabel(toInt(laceID), "Correct Option");
    }

    public static String getExplanationLabel(String laceID) {
        return laceLabel(toInt(laceID), "Explanation");
    }

    /** Calculation subjects offer the calculator. */
    public static boolean needsCalculator(Question question) {
        String name = subjectIDToSubjectNameConverter(question.getSubjectID()).toLowerCase();
        // Substring match on the lower-cased subject name, so "Mathematics" and "Further Maths"
        // both match "math".
        return name.contains("math") || name.contains("physics") || name.contains("chemistry")
                || name.contains("account") || name.contains("economics");
    }

    // ---------------------------------------------------------------- profiles

    public static boolean profileFullyLoaded() {
        // All four must hold, so a profile with ID 0 or an empty name counts as not loaded.
        return hasLoadedProfile && loadedProfileID != 0 && loadedProfileName != null && !loadedProfileName.isEmpty();
    }

    public static int generateINTCode() {
        // nextInt(90000) gives 0 to 89999, so codes fall between 10000 and 99999. Repeats are
        // possible, and profileIDExists can check one.
        return 10000 + RANDOM.nextInt(90000);
    }

    public static boolean profileIDExists(int id) {
        Query q = new Query("SELECT COUNT(*) AS cnt FROM profiles WHERE profile_id = ?");
        try {
            List<Map<String, Object>> rows = q.process(new Object[] { id });
            return Integer.parseInt(rows.get(0).get("cnt").toString()) > 0;
        } catch (Exception e) {
            showDatabaseError(e);
            // On a database error the ID is reported as taken, after the error dialog.
            return true;
        } finally {
            q.disconnect();
        }
    }

    /** Profile names are stored lower-cased and encrypted with the profile key. */
    public static boolean profileNameExists(String name) {
        BasicTextEncryptor b = new BasicTextEncryptor();
        b.setPassword("PROFILE_ENCRYPTION_KEY_PLACEHOLDER");
        Query q = new Query("SELECT name FROM profiles");
        try {
            for (Map<String, Object> row : q.process())
                if (b.decrypt(row.get("name").toString()).equalsIgnoreCase(name.trim())) return true;
            return false;
        } catch (Exception e) {
            showDatabaseError(e);
            // Failure is treated as a name already in use.
            return true;
        } finally {
            q.disconnect();
        }
    }

    /** The profile's settings table (one 'subject' row per chosen subject), its reports and timings, and its PUME reports. */
    public static void createProfileTables(int profileID, List<? extends javax.swing.AbstractButton> selectedSubjects) {
        // Three tables go in the main database and two in the PUME database. Both reports tables
        // are named profile_<id>_reports, one in each file.
        String[][] tables = {
                { "CREATE TABLE profile_" + profileID + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT)", SQLitePath },
                { "CREATE TABLE profile_" + profileID + "_reports (id INTEGER PRIMARY KEY AUTOINCREMENT, exam_date TEXT, exam_start_time TEXT, exam_end_time TEXT, subjects TEXT, scores TEXT, time_allowed TEXT, time_used TEXT, exam_mode TEXT, exam_filter TEXT, question_count TEXT, total_score TEXT, omitted_questions TEXT, correct_questions TEXT, wrong_questions TEXT)", SQLitePath },
                { "CREATE TABLE profile_" + profileID + "_timings (id INTEGER PRIMARY KEY AUTOINCREMENT, fkprofile_report INTEGER, fksubject INTEGER, fkquestion INTEGER, question_label TEXT, time_spent INTEGER, state INTEGER)", SQLitePath },
                { "CREATE TABLE profile_" + profileID + "_reports (id INTEGER PRIMARY KEY AUTOINCREMENT, start_time INTEGER, end_time INTEGER, total_score INTEGER, time_allowed INTEGER, time_used INTEGER, total_question_count INTEGER)", PUMESQLitePath },
                { "CREATE TABLE profile_" + profileID + "_subject_reports (id INTEGER PRIMARY KEY AUTOINCREMENT, fkprofile_report INTEGER, subject TEXT, question_count INTEGER, answered_count INTEGER, unanswered_count INTEGER, skipped_count INTEGER, score INTEGER)", PUMESQLitePath } };
        // Each statement runs on its own query. A failure, such as a table that already exists,
        // shows an error and the loop goes on.
        for (String[] table : tables) {
            Query q = new Query(table[0], table[1]);
            try {
                q.executeUpdate();
            } catch (Exception e) {
                showDatabaseError(e);
            } finally {
                q.disconnect();
            }
        }
        Map<String, Integer> ids = new HashMap<>();
        // Lower-cased subject names are mapped to IDs. When two subjects share a name, the later
        // ID in ID order wins.
        for (Map.Entry<Integer, String[]> e : subjects().entrySet()) ids.put(transWords(e.getValue()[0]).toLowerCase(), e.getKey());
        for (javax.swing.AbstractButton box : selectedSubjects) {
            // Buttons are matched by their text, ignoring case. Text that names no subject is
            // skipped.
            Integer id = ids.get(box.getText().toLowerCase());
            if (id == null) continue;
            // The first column is NULL so SQLite assigns the autoincrement ID.
            Query q = new Query("INSERT INTO profile_" + profileID + " VALUES (NULL, 'subject', ?)");
            try {
                q.executeUpdate(String.valueOf(id));
            } catch (Exception e) {
                showDatabaseError(e);
            } finally {
                q.disconnect();
            }
        }
    }

    // ---------------------------------------------------------------- demo counts

    public static void incrementDemoCount() {
        Buckler.BucklerFile.getInstance().incrementDemoCount();
    }

    public static void incrementNetworkDemoCount() {
        Buckler.BucklerFile.getInstance().incrementNetworkDemoCount();
    }

    public static void refreshSoftwareTitle(Base base) {
        // Examples: a registered copy with no profile gives the bare title; an unregistered
        // non-demo copy with profile "science" loaded gives "SmartLearn JAMB 2026 [Unregistered] -
        // science".
        base.setTitle("SmartLearn JAMB 2026" + (hasRegisteredSoftware ? "" : isOnDemo ? " [Demo]" : " [Unregistered]")
                + (profileFullyLoaded() ? " - " + loadedProfileName : ""));
    }

    // ---------------------------------------------------------------- online services

    private static void refuseUnregistered(String what) {
        JOptionPane.showMessageDialog(base, what + " is available on registered copies only.\nPlease activate SmartLearn first.",
                "Registered copies only", JOptionPane.INFORMATION_MESSAGE);
    }

    public static void reportError(Question question) {
        // Unregistered copies get an information dialog and nothing is posted; the two methods
        // below follow the same rule.
        if (!hasRegisteredSoftware) {
            refuseUnregistered("Reporting an error");
            return;
        }
        postQuestion(com.jalbetor.apps.smartlearn.config.AppUrls.REPORT_URL, question, "Thank you! Your report has been sent.");
    }

    public static void postToForum(Question question) {
        if (!hasRegisteredSoftware) {
            refuseUnregistered("Posting to the forum");
            return;
        }
        postQuestion(com.jalbetor.apps.smartlearn.config.AppUrls.FORUM_POST_URL, question, "Your question has been posted to the forum.");
    }

    public static void loadQuestionDiscussion(Question question) {
        if (!hasRegisteredSoftware) {
            refuseUnregistered("The forum discussion");
            return;
        }
        postQuestion(com.jalbetor.apps.smartlearn.config.AppUrls.DISCUSSION_FETCH_URL, question, null);
    }

    private static void postQuestion(String url, Question question, String done) {
        ServerPostingManager spm = new ServerPostingManager(new ServerPostingInterface() {
            @Override
            public void retriveMessage(ErrorContext context) {
                // On success the fixed thanks text is shown when one is given, otherwise the
                // server's reply. On failure the error message is shown. This callback runs on the
                // executor thread that runs the posting.
                JOptionPane.showMessageDialog(base, context.isSuccessful() && done != null ? done : context.getMessage());
            }

            @Override
            public void interruptPosting(String reason) {
                JOptionPane.showMessageDialog(base, reason);
            }
        });
        spm.setTargetURL(url);
        // Produces e.g. "question_id=12&subject=3". Only the target address is set, so the
        // manager's default of a single attempt applies.
        spm.setURLParameters("question_id=" + question.getQuestionID() + "&subject=" + question.getSubjectID());
        // Returns at once; the reply arrives later through the callback above.
        executor.execute(spm);
    }

    public static void showCalculator() {
        new Calculator(base);
    }

    // ---------------------------------------------------------------- environment

    public static boolean isWindows() {
        return System.getProperty("os.name").toLowerCase().contains("windows");
    }

    public static void detectAvast() {
        // Uses the ProgramFiles environment variable, or the usual Windows default when it is
        // unset, and checks only whether the folder exists.
        isAvastInstalled = new File(System.getenv().getOrDefault("ProgramFiles", "C:\\Program Files"), "AVAST Software").exists();
    }

    /** A program that may not write beside its own files runs in a sandbox. */
    public static void detectSandboxMode() {
        try {
            // The probe file is created beside the main database. A failed create, including one
            // caused by SQLitePath being null, or a failed delete means sandbox mode.
            File probe = File.createTempFile("sln", ".tmp", new File(SQLitePath).getParentFile());
            isInSandBoxMode = !probe.delete();
        } catch (Exception e) {
            isInSandBoxMode = true;
        }
    }

    public static double getScaleFactor() {
        return scaleFactor;
    }

    public static ErrorContext getMACAddress() {
        try {
            // Uses the first interface, in the order the platform lists them, that reports a
            // non-empty hardware address.
            for (Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements();) {
                byte[] mac = e.nextElement().getHardwareAddress();
                if (mac == null || mac.length == 0) continue;
                StringBuilder sb = new StringBuilder();
                // Each byte becomes two upper-case hex digits joined by "-", so six bytes give the
                // form AA-BB-CC-DD-EE-FF.
                for (byte b : mac) sb.append(sb.length() == 0 ? "" : "-").append(String.format("%02X", b));
                return new ErrorContext(true, sb.toString());
            }
            return new ErrorContext(false, "No network adapter was found on this computer.");
        } catch (Exception e) {
            return new ErrorContext(false, e.getMessage());
        }
    }

    public static boolean isPortAvailable(int port) {
        // Binds the port and closes it at once. The answer holds only for that moment, and any
        // bind failure returns false.
        try (ServerSocket s = new ServerSocket(port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** IPv4 addresses of this machine on its networks, loopback left out. */
    public static List<String> getLocalHostLANAddresses() {
        List<String> addresses = new ArrayList<>();
        try {
            // Collects every non-loopback IPv4 address of every interface. On failure the
            // addresses gathered so far are returned, possibly none.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
                for (InetAddress a : Collections.list(ni.getInetAddresses()))
                    if (a instanceof Inet4Address && !a.isLoopbackAddress()) addresses.add(a.getHostAddress());
        } catch (Exception e) {
            logRecoverableError("Unable to list the network addresses", e);
        }
        return addresses;
    }

    public static InetAddress getLocalHostLANAddress() throws Exception {
        List<String> addresses = getLocalHostLANAddresses();
        // Uses the first LAN address found, else whatever the platform reports as the local host.
        return addresses.isEmpty() ? InetAddress.getLocalHost() : InetAddress.getByName(addresses.get(0));
    }

    // ---------------------------------------------------------------- errors and messages

    public static void logRecoverableError(String message, Throwable error) {
        LOG.log(Level.WARNING, message, error);
    }

    public static void showDatabaseError(Exception e) {
        logRecoverableError("Database error", e);
        JOptionPane.showMessageDialog(base, "A database error occurred:\n" + e.getMessage(), "Database Error", JOptionPane.ERROR_MESSAGE);
    }

    public static void showDatabaseConnectionError() {
        JOptionPane.showMessageDialog(base, "Unable to connect to the database.", "Database Error", JOptionPane.ERROR_MESSAGE);
    }

    public static void notify5MinutesLeft() {
        // Queued on the Swing event thread, so a timer thread can call it.
        javax.swing.SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(base, "You have 5 minutes left!", "Time", JOptionPane.WARNING_MESSAGE));
    }

    // ---------------------------------------------------------------- text

    public static String getTimeRepresentation(int minutes) {
        return ActionHandler.getTimeRepresentation(minutes);
    }

    /** Seconds as "1h 2m 3s", "2m 3s" or "3s". */
    public static String getTimeRepresentation2(int seconds) {
        // 3723 gives h = 1, m = 2, s = 3, so "1h 2m 3s". 125 gives "2m 5s", and 3600 gives "1h 0m
        // 0s" because zero parts are kept once hours are shown.
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? h + "h " + m + "m " + s + "s" : m > 0 ? m + "m " + s + "s" : s + "s";
    }

    public static String html2text(String html) {
        // jsoup parses the markup and returns only its visible text, with whitespace normalised.
        // Null gives "".
        return html == null ? "" : org.jsoup.Jsoup.parse(html).text();
    }

    public static String join(String[] parts, String separator) {
        return String.join(separator, parts);
    }

    public static boolean isAlphabet(String s) {
        // True only for a single-character letter. Null throws.
        return s.length() == 1 && Character.isLetter(s.charAt(0));
    }

    /** 'a'..'e' -> 0..4, anything else -1. */
    public static int alphabetToIndex(String s) {
        if (s == null || s.trim().length() != 1) return -1;
        // The trimmed text is case-folded and offset from 'a', so " C " gives 2, "f" gives 5 and
        // then -1, and "ab" gives -1.
        int i = Character.toLowerCase(s.trim().charAt(0)) - 'a';
        return i >= 0 && i < 5 ? i : -1;
    }

    public static boolean isInArray(int value, int[] array) {
        for (int v : array) if (v == value) return true;
        return false;
    }

    public static boolean isInArray(Integer value, List<Integer> list) {
        return list.contains(value);
    }

    public static boolean inArray(Object value, Object[] array) {
        return Arrays.asList(array).contains(value);
    }

    public static boolean inArray(Object value, List<?> list) {
        return list.contains(value);
    }

    public static String getSchoolType(String type) {
        // Capitalises the first letter and lower-cases the rest, so "PUBLIC" gives "Public
        // institution". An empty string throws.
        return type == null ? "" : type.substring(0, 1).toUpperCase() + type.substring(1).toLowerCase() + " institution";
    }

    /** The stylesheet as Swing's HTML kit reads it. */
    public static String parseCSS(String css) {
        return css;
    }

    // ---------------------------------------------------------------- Swing helpers

    public static void addToGrid(Component component, int gridy, int gridx, int gridwidth, int gridheight, double weightx, double weighty, Container container) {
        // Any other layout on the container is replaced by GridBagLayout. Note that the row comes
        // before the column in the parameters. Cells fill both ways with 3-pixel insets.
        if (!(container.getLayout() instanceof GridBagLayout)) container.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = gridx;
        c.gridy = gridy;
        c.gridwidth = gridwidth;
        c.gridheight = gridheight;
        c.weightx = weightx;
        c.weighty = weighty;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(3, 3, 3, 3);
        container.add(component, c);
    }

    public static JLabel boldLabel(JLabel label) {
        label.setFont(label.getFont().deriveFont(java.awt.Font.BOLD));
        return label;
    }

    public static JLabel forceLabelWidth(JLabel label, int width) {
        // Only the preferred width is forced; the preferred height is kept as computed.
        label.setPreferredSize(new Dimension(width, label.getPreferredSize().height));
        return label;
    }

    public static JLabel valignLabelTop(JLabel label) {
        label.setVerticalAlignment(SwingConstants.TOP);
        return label;
    }

    public static JLabel valignLabelMiddle(JLabel label) {
        label.setVerticalAlignment(SwingConstants.CENTER);
        return label;
    }

    public static JLabel alignLabelRight(JLabel label) {
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        return label;
    }

    /** A read-only wrapping text area that looks like a label. */
    public static JTextArea fixTextArea(JTextArea area) {
        area.setEditable(false);
        area.setOpaque(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setBorder(null);
        return area;
    }

    public static JTextArea fixEditableTextArea(JTextArea area) {
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        return area;
    }

    public static Color blendColors(Color a, Color b, float ratio) {
        // The ratio is clamped to 0–1, so 0 gives a and 1 gives b. The result is opaque whatever
        // the inputs' alpha.
        float r = Math.max(0f, Math.min(1f, ratio));
        return new Color(Math.round(a.getRed() * (1 - r) + b.getRed() * r), Math.round(a.getGreen() * (1 - r) + b.getGreen() * r),
                Math.round(a.getBlue() * (1 - r) + b.getBlue() * r));
    }

    /** Black or white, whichever reads better on the background. */
    public static Color getReadableForeground(Color background) {
        // Weighted brightness on a 0–1 scale. The card default 0xF4F6FA gives (72.956 + 144.402 +
        // 28.5) / 255 ≈ 0.96, so black text. Mid grey 128 gives about 0.50, so white.
        double luminance = (0.299 * background.getRed() + 0.587 * background.getGreen() + 0.114 * background.getBlue()) / 255;
        return luminance > 0.55 ? Color.BLACK : Color.WHITE;
    }

    private static Color uiColor(String key, Color fallback) {
        // A look-and-feel value when one is defined, else the fallback.
        Color c = UIManager.getColor(key);
        return c == null ? fallback : c;
    }

    public static Color getDialogFieldBackgroundColor() {
        return uiColor("TextField.background", Color.WHITE);
    }

    public static Color getDialogCardBackgroundColor() {
        return uiColor("Panel.background", new Color(0xF4F6FA));
    }

    public static Color getDialogActionPanelColor() {
        // Without a theme colour, the card background is darkened by 6%.
        return PANEL_TITLE_COLOR != null ? PANEL_TITLE_COLOR : blendColors(getDialogCardBackgroundColor(), Color.BLACK, 0.06f);
    }

    public static Color getDialogTextColor() {
        return getReadableForeground(getDialogCardBackgroundColor());
    }

    public static void applyPromptDialogTextColors() {
        // Changes the UIManager default, so it affects option panes created afterwards.
        UIManager.put("OptionPane.messageForeground", getDialogTextColor());
    }

    /** The thin accent strip along the top of the NetEx panels. */
    public static void paintNetExAccentStrip(Graphics g, int width, int height) {
        // Works on a copy of the graphics so the caller's paint stays unchanged. It draws a
        // horizontal blue-to-green gradient across the width, at most 4 pixels tall.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setPaint(new GradientPaint(0, 0, new Color(0x1A5FB4), width, 0, new Color(0x26A269)));
        g2.fillRect(0, 0, width, Math.min(4, height));
        g2.dispose();
    }

    private static ImageIcon radioIcon(boolean selected, boolean enabled) {
        // A transparent 18×18 image holding a white disc with a coloured ring. Selected icons add
        // an 8-pixel centre dot, and disabled icons use grey.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(18, 18, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        Color c = enabled ? new Color(0x1A5FB4) : Color.GRAY;
        g.setColor(Color.WHITE);
        g.fillOval(1, 1, 15, 15);
        g.setColor(c);
        g.drawOval(1, 1, 15, 15);
        if (selected) g.fillOval(5, 5, 8, 8);
        g.dispose();
        return new ImageIcon(img);
    }
}
