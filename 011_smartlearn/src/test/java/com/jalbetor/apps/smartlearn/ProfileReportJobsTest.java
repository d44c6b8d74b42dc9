/*
 * All tests share one running application from StarterTest.start and drive it through its Swing
 * windows. A click that may open a modal dialog is queued with invokeLater, and the test thread
 * then polls for that dialog with RibbonJobsTest.dialog. Before each test, the main and PUME
 * database paths are pointed at temporary copies. After each test, the paths, the loaded-profile
 * flags and the scratch profile's settings file are reset. scratchProfile, saveReport and
 * loadedScratchProfile write rows with the same encryptors the application's dialogs use, so the
 * application reads them back as its own.
 */
package com.jalbetor.apps.smartlearn;

import static com.jalbetor.apps.smartlearn.RibbonJobsTest.button;
import static com.jalbetor.apps.smartlearn.RibbonJobsTest.click;
import static com.jalbetor.apps.smartlearn.RibbonJobsTest.dialog;
import static com.jalbetor.apps.smartlearn.RibbonJobsTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jasypt.util.text.BasicTextEncryptor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.RibbonIds;

/**
 * Profile and report jobs of the ribbon on a scratch profile: deleting it (a wrong password is
 * refused, the right one deletes), the comparison chart over two saved reports, and the
 * post-exam prompt's weak-topic coach leading to focus practice, and a PUME report; a PUME exam
 * ended and its Exam Ended dialog closed in the countdown's last second saves the attempt once.
 */
class ProfileReportJobsTest {
    private static String shipped, shippedPume;
    /**
     * Id of the most recent profile made by scratchProfile; cleanup removes the settings file
     * named after it.
     */
    private static int scratchID;

    /** Each test works on copies of the databases; its profile's settings file is removed after. */
    @BeforeEach
    void copyDatabases(@TempDir Path dir) throws Exception {
        // The application is running before the paths are read, so the values saved here are the
        // ones it holds and are the ones restored afterwards.
        StarterTest.start();
        shipped = Util.SQLitePath;
        shippedPume = Util.PUMESQLitePath;
        // Files.copy returns the target, so the global path moves to the copy in one step.
        Util.SQLitePath = Files.copy(Path.of(shipped), dir.resolve("main.db3")).toString();
        Util.PUMESQLitePath = Files.copy(Path.of(shippedPume), dir.resolve("pume.db3")).toString();
    }

    @AfterEach
    void restoreDatabases() throws Exception {
        Util.SQLitePath = shipped;
        Util.PUMESQLitePath = shippedPume;
        // A profile loaded in one test has its tables only in that test's copy, so the loaded
        // state is cleared before the next test.
        Util.loadedProfileID = 0;
        Util.hasLoadedProfile = false;
        // deleteIfExists raises no error when no profile was made or the file is already gone; the
        // file sits in the application's files resource folder, not in the temporary folder.
        Files.deleteIfExists(Path.of(Starter.class.getResource("files").toURI()).resolve(scratchID + ".ini"));
    }

    /** A profile stored the way the new-profile dialog stores one. */
    static int scratchProfile(String password) throws Exception {
        // Random ids are drawn until one is not yet in the profiles table.
        int id = Util.generateINTCode();
        while (Util.profileIDExists(id))
            id = Util.generateINTCode();
        // Name, password and hint are stored encrypted with this key, which the delete and load
        // paths decrypt in order to compare them.
        BasicTextEncryptor b = new BasicTextEncryptor();
        b.setPassword("PROFILE_ENCRYPTION_KEY_PLACEHOLDER");
        Query q = new Query("INSERT INTO profiles VALUES (?, ?, ?, ?)");
        q.getPS().setInt(1, id);
        q.getPS().setString(2, b.encrypt("scratch" + id));
        q.getPS().setString(3, b.encrypt(password));
        q.getPS().setString(4, b.encrypt("hint"));
        q.getPS().executeUpdate();
        q.disconnect();
        // The lambda needs an effectively final copy; the same assignment records the id for
        // cleanup.
        final int profileID = scratchID = id;
        // Table creation runs on the event thread and invokeAndWait holds the test until it ends;
        // the check boxes pick the profile's subjects by their labels.
        SwingUtilities.invokeAndWait(() -> Util.createProfileTables(profileID, List.of(new JCheckBox("Use of English"), new JCheckBox("Mathematics"))));
        return id;
    }

    /**
     * Waits for the ownership prompt and types the text on the event thread. It then queues the OK
     * click, so the test thread is not blocked if a modal dialog follows.
     */
    private static void answerPrompt(String text) throws Exception {
        Dialog prompt = dialog("Confirm Ownership!");
        SwingUtilities.invokeAndWait(() -> find(prompt, JTextField.class, new ArrayList<>()).get(0).setText(text));
        SwingUtilities.invokeLater(button(prompt, "OK")::doClick);
    }

    @Test
    void deleteProfileRefusesWrongPasswordThenDeletes() throws Exception {
        StarterTest.start();
        int id = scratchProfile("secret1");
        click(RibbonIds.DELETE_PROFILE);
        Dialog d = dialog("Delete a Profile");
        SwingUtilities.invokeAndWait(() -> {
            JList<?> list = find(d, JList.class, new ArrayList<>()).get(0);
            // The list's cells are JLabels; the scratch profile is picked by its name, "scratch"
            // plus id, because other profiles may be listed too.
            for (int i = 0; i < list.getModel().getSize(); i++)
                if (((javax.swing.JLabel) list.getModel().getElementAt(i)).getText().equals("scratch" + id))
                    list.setSelectedIndex(i);
        });
        SwingUtilities.invokeLater(button(d, "Delete Profile")::doClick);
        // The wrong password must bring up Password Error and leave the profile in place.
        answerPrompt("wrong");
        Dialog error = dialog("Password Error");
        SwingUtilities.invokeAndWait(error::dispose);
        assertTrue(Util.profileIDExists(id));
        // The same dialog is used again, now with the password the profile was stored with.
        SwingUtilities.invokeLater(button(d, "Delete Profile")::doClick);
        answerPrompt("secret1");
        Dialog done = dialog("Profile Deleted.");
        SwingUtilities.invokeAndWait(done::dispose);
        SwingUtilities.invokeAndWait(d::dispose);
        assertFalse(Util.profileIDExists(id));
    }

    /** A report row stored the way saveReportInternal stores one, every value encrypted. */
    static void saveReport(int profileID, long date, String scores) throws Exception {
        // Every column is encrypted with this key, the one the report screens decrypt with.
        BasicTextEncryptor e = new BasicTextEncryptor();
        e.setPassword("DB_ENCRYPTION_PASSWORD");
        Query q = new Query("INSERT INTO profile_" + profileID + "_reports VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        // The start date appears twice and the end comes 60000 ms later. "41|10" lists the
        // profile's two subject ids and the scores string follows the same order, so "5/10|3/10"
        // means 5 of 10 for subject 41 and 3 of 10 for subject 10.
        String[] values = { "" + date, "" + date, "" + (date + 60000), "41|10", scores, "600000", "60000", "Free Mode", "All", "20", "8", "2", "8", "10" };
        for (int i = 0; i < values.length; i++)
            q.getPS().setString(i + 1, e.encrypt(values[i]));
        q.getPS().executeUpdate();
        q.disconnect();
    }

    static int loadedScratchProfile() throws Exception {
        Base base = StarterTest.start();
        int id = scratchProfile("pw1234");
        // 86400000 ms is one day, so the first report is dated nine days back; the comparison
        // chart needs these two dated reports.
        saveReport(id, System.currentTimeMillis() - 86400000L * 9, "3/10|2/10");
        saveReport(id, System.currentTimeMillis(), "5/10|3/10");
        // The profile is loaded with the name and password scratchProfile stored, which sets the
        // loaded-profile state the report tests need.
        SwingUtilities.invokeAndWait(() -> base.getActionHandler().loadThisProfile(id, "scratch" + id, "pw1234"));
        return id;
    }

    @Test
    void comparisonChartOpensFromReports() throws Exception {
        loadedScratchProfile();
        click(RibbonIds.REPORTS);
        Dialog reports = dialog("Reports");
        SwingUtilities.invokeLater(button(reports, "Graphical Comparison")::doClick);
        Dialog chart = dialog("Graphical Report");
        SwingUtilities.invokeAndWait(() -> {
            // Assertions run on the event thread because Swing components are read there; the
            // chart dialog must have two tabs and at least one JFreeChart panel.
            assertEquals(2, find(chart, JTabbedPane.class, new ArrayList<>()).get(0).getTabCount());
            assertFalse(find(chart, org.jfree.chart.ChartPanel.class, new ArrayList<>()).isEmpty());
            chart.dispose();
            reports.dispose();
        });
    }

    @Test
    void weakTopicCoachLeadsToFocusPractice() throws Exception {
        loadedScratchProfile();
        // showPostExamActionPrompt is private, so it is reached by reflection; this opens the
        // post-exam prompt without running an exam.
        java.lang.reflect.Method prompt = ActionHandler.class.getDeclaredMethod("showPostExamActionPrompt", String.class);
        prompt.setAccessible(true);
        ActionHandler handler = StarterTest.start().getActionHandler();
        SwingUtilities.invokeLater(() -> {
            try {
                // Method.invoke throws checked exceptions, which a Runnable cannot throw, so they
                // are rethrown unchecked.
                prompt.invoke(handler, "Exam Ended");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Dialog choice = dialog("Exam Ended");
        SwingUtilities.invokeLater(button(choice, "Review Weak Topics")::doClick);
        Dialog coach = dialog("Weak Topic Coach");
        SwingUtilities.invokeLater(button(coach, "Start Focus Practice")::doClick);
        Dialog confirm = dialog("Start Focus Practice");
        SwingUtilities.invokeLater(button(confirm, "Yes")::doClick);
        Dialog wizard = dialog("New Exam Wizard");
        // Reaching the wizard is the check; disposing it leaves no exam started.
        SwingUtilities.invokeAndWait(wizard::dispose);
    }

    @Test
    void pumeReportOpensWithItsSubjects() throws Exception {
        int id = loadedScratchProfile();
        // The two-argument Query writes to the PUME database copy; the start and end values are
        // one hour apart (3600000 ms).
        Query q = new Query("INSERT INTO profile_" + id + "_reports VALUES (NULL, 1700000000000, 1700003600000, 30, 3600000, 1800000, 40)", Util.PUMESQLitePath);
        q.getPS().executeUpdate();
        q.disconnect();
        // The 1 links this subject row to report 1, the number the report dialog's title later
        // shows; the trailing 30 is the value expected in column 5.
        q = new Query("INSERT INTO profile_" + id + "_subject_reports VALUES (NULL, 1, 'Physics', 40, 35, 5, 0, 30)", Util.PUMESQLitePath);
        q.getPS().executeUpdate();
        q.disconnect();
        Base base = StarterTest.start();
        // The PUME Reports button is on the Tools task, so that task is selected before the button
        // is looked up.
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < base.getRibbon().getTaskCount(); i++)
                if (base.getRibbon().getTask(i).getTitle().equals("Tools"))
                    base.getRibbon().setSelectedTask(base.getRibbon().getTask(i));
        });
        SwingUtilities.invokeLater(button(base, "PUME Reports")::doClick);
        Dialog reports = dialog("PUME Reports");
        SwingUtilities.invokeAndWait(() -> {
            javax.swing.JTable table = find(reports, javax.swing.JTable.class, new ArrayList<>()).get(0);
            assertEquals(1, table.getRowCount());
            // Starting an edit on row 0's second column acts as the user picking that report
            // before asking for its full report.
            table.editCellAt(0, 1);
        });
        SwingUtilities.invokeLater(button(reports, "View Full Report")::doClick);
        Dialog report = dialog("PUME Report for Report 1");
        SwingUtilities.invokeAndWait(() -> {
            javax.swing.JTable subjects = find(report, javax.swing.JTable.class, new ArrayList<>()).get(0);
            assertEquals("Physics", subjects.getValueAt(0, 0));
            // The expected value is the Integer 30, so column 5 must hold a number, not text.
            assertEquals(30, subjects.getValueAt(0, 5));
            report.dispose();
            reports.dispose();
        });
    }

    /** Finish Exam confirmed, then Close pressed while the Exam Ended dialog shows 1s left: one report row. */
    @Test
    void pumeExamClosedInTheCountdownsLastSecondIsSavedOnce() throws Exception {
        int id = loadedScratchProfile();
        PUMESubject physics = new PUMESubject(12, "Physics");
        physics.addQuestion(new PUMEQuestion(1, "Choose the correct option.", "What is the unit of force?", "Newton", "Joule", "Watt", "Pascal", "",
                4, "A", "Force is measured in newtons.", 12, "", 2020, 1));
        // PUMEUtils' static exam state is set as the loader sets it: one subject, one question,
        // timed, started now.
        PUMEUtils.examSubjects = new LinkedList<>(List.of(physics));
        PUMEUtils.examDuration = 30;
        PUMEUtils.timedMode = true;
        PUMEUtils.totalQuestionNumber = 1;
        PUMEUtils.startTime = System.currentTimeMillis();
        // PUMEBase is built on the event thread; the steps below and the finally block use the
        // window it leaves in PUMEUtils.parentWindow.
        SwingUtilities.invokeAndWait(PUMEBase::new); // as the loader opens the exam
        try {
            SwingUtilities.invokeLater(button(PUMEUtils.parentWindow, "Finish Exam")::doClick);
            Dialog confirm = dialog("Confirm End this Exam");
            SwingUtilities.invokeLater(button(confirm, "Yes")::doClick);
            Dialog ended = dialog("Exam Ended");
            // A one-element array lets the event-thread lambda hand the label text back to the
            // test thread.
            String[] left = { "" };
            // The label is polled every 50 ms for up to 10 s until the auto-close countdown shows
            // " 1s", its last second.
            for (long end = System.currentTimeMillis() + 10000; !left[0].endsWith(" 1s") && System.currentTimeMillis() < end; Thread.sleep(50))
                SwingUtilities.invokeAndWait(() -> left[0] = find(ended, JLabel.class, new ArrayList<>()).stream().map(JLabel::getText)
                        .filter(t -> t.startsWith("Automatically closing")).findFirst().orElse(""));
            assertTrue(left[0].endsWith(" 1s"), left[0]);
            // Pressing Close in that last second makes the manual close and the countdown's own
            // close land close together, so the row count below catches a double save.
            SwingUtilities.invokeAndWait(button(ended, "Close")::doClick);
            // After the wait the countdown would have fired had it kept running; the empty
            // invokeAndWait lets event-thread work already queued finish first.
            Thread.sleep(2500); // past the countdown's end
            SwingUtilities.invokeAndWait(() -> { });
            Query q = new Query("SELECT COUNT(*) FROM profile_" + id + "_reports", Util.PUMESQLitePath);
            java.sql.ResultSet rs = q.getPS().executeQuery();
            rs.next();
            int rows = rs.getInt(1);
            rs.close();
            q.disconnect();
            // Exactly one saved attempt is expected in the PUME copy.
            assertEquals(1, rows);
        } finally {
            // The exam window is disposed even when an assertion fails, so it does not stay open
            // for later tests.
            SwingUtilities.invokeAndWait(PUMEUtils.parentWindow::dispose);
        }
    }
}
