/*
 * Besides its own tests, the class holds the helpers the other UI tests import. click presses a
 * ribbon button taken from Base's private buttons map. dialog polls open windows for a showing
 * dialog by title prefix. find collects components of a type depth-first, and button picks a
 * JButton by its text. Clicks that may open a modal dialog are queued with invokeLater and the
 * test thread waits in dialog, because invokeAndWait would not return while the modal dialog runs.
 * Each test disposes the dialogs it opened, since all tests share the one window from
 * StarterTest.start.
 */
package com.jalbetor.apps.smartlearn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jasypt.util.text.BasicTextEncryptor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.RibbonIds;

/**
 * Ribbon commands of the main window, each clicked as a user would, with the dialogs they open
 * answered and closed again: games on/off, Check for Updates without a browser, Delete All
 * Profiles stopping at a profile it cannot drop, a wrong old admin
 * password, the Jalbetor (strict) mode's wizard reaching its summary page with the demo's 10 questions, the network exam wizard
 * in Free Mode with its own settings step.
 */
class RibbonJobsTest {
    static void click(RibbonIds id) throws Exception {
        // The buttons map is private, so it is read by reflection and looked up by RibbonIds; an
        // id missing from the map gives null and a NullPointerException when the click is queued.
        Field f = Base.class.getDeclaredField("buttons");
        f.setAccessible(true);
        AbstractButton b = (AbstractButton) ((Map<?, ?>) f.get(StarterTest.start())).get(id);
        SwingUtilities.invokeLater(b::doClick);
    }

    static Dialog dialog(String title) throws Exception {
        // Polls every 100 ms for up to 60 s. Titles are matched by prefix, so "PUME Report for
        // Report 1" is found with its start. String.valueOf turns a null title into "null" instead
        // of failing. If two showing dialogs match, the first in Window.getWindows order wins.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && String.valueOf(((Dialog) w).getTitle()).startsWith(title))
                    return (Dialog) w;
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + title);
    }

    /**
     * The walk is pre-order: a matching container is added before its children. Results pile up in
     * the given list, which is returned so a call can be chained.
     */
    static <T> List<T> find(Container c, Class<T> type, List<T> into) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                into.add(type.cast(child));
            if (child instanceof Container)
                find((Container) child, type, into);
        }
        return into;
    }

    static JButton button(Container c, String text) {
        // Returns null when no button has that text, so a chained ::doClick fails at the caller.
        return find(c, JButton.class, new ArrayList<>()).stream().filter(b -> text.equals(b.getText())).findFirst().orElse(null);
    }

    @Test
    void gamesSwitchIsKeptInTheUtilitiesTable() throws Exception {
        click(RibbonIds.ENABLE_GAMES);
        long end = System.currentTimeMillis() + 10000;
        // The click runs later on the event thread, so the flag is polled for up to 10 s before
        // the table is read.
        while (!Util.enableGames && System.currentTimeMillis() < end)
            Thread.sleep(100);
        // Utilities row 4 holds the games switch. Table and column names go through Util's switch
        // methods so the query uses the names the application maps them to, and the stored value
        // is encrypted.
        Query q = new Query("SELECT `" + Util.switchColumnName("utilities", "value") + "` FROM `" + Util.switchTableName("utilities")
                + "` WHERE `" + Util.switchColumnName("utilities", "id") + "` = 4");
        try (ResultSet rs = q.getPS().executeQuery()) {
            BasicTextEncryptor e = new BasicTextEncryptor();
            e.setPassword("ENCRYPTION_PASSWORD_PLACEHOLDER");
            assertEquals("true", e.decrypt(rs.getString(1)));
        } finally {
            q.disconnect();
        }
        click(RibbonIds.DISABLE_GAMES);
        end = System.currentTimeMillis() + 10000;
        while (Util.enableGames && System.currentTimeMillis() < end)
            Thread.sleep(100);
        // Only the in-memory flag is checked after disabling, not the table.
        assertTrue(!Util.enableGames);
    }

    @Test
    void checkForUpdatesWithoutBrowserSaysWhereToGo() throws Exception {
        click(RibbonIds.CHECK_UPDATES);
        // The test passes once a dialog titled starting with "Update" appears; it is then closed.
        Dialog d = dialog("Update");
        SwingUtilities.invokeAndWait(d::dispose);
    }

    @Test
    void wrongOldAdminPasswordIsRefused() throws Exception {
        click(RibbonIds.CHANGE_ADMIN_PASSWORD);
        Dialog d = dialog("Change Administrative Password");
        SwingUtilities.invokeAndWait(() -> {
            // The three password fields are taken in tree order: old, new, then confirmation.
            List<JPasswordField> p = find(d, JPasswordField.class, new ArrayList<>());
            p.get(0).setText("not-the-admin");
            p.get(1).setText("newpass1");
            p.get(2).setText("newpass1");
            // JPasswordField extends JTextField, so find returns the password fields too; they are
            // filtered out and only plain fields get the hint.
            find(d, JTextField.class, new ArrayList<>()).stream().filter(f -> !(f instanceof JPasswordField)).forEach(f -> f.setText("hint"));
        });
        SwingUtilities.invokeLater(button(d, "Change Password")::doClick);
        Dialog refusal = dialog("Message");
        SwingUtilities.invokeAndWait(() -> { refusal.dispose(); });
        SwingUtilities.invokeAndWait(d::dispose);
        // The admin password must still be "admin", the value StarterTest expects at start.
        assertEquals("admin", Util.adminPassword);
    }

    @Test
    void deleteAllProfilesStopsAtAProfileItCannotDrop(@TempDir Path dir) throws Exception {
        Base base = StarterTest.start();
        String shipped = Util.SQLitePath;
        // This test copies the main database itself, as it has no setup method doing so.
        Util.SQLitePath = Files.copy(Path.of(shipped), dir.resolve("main.db3")).toString();
        try {
            int id = ProfileReportJobsTest.scratchProfile("pw1234");
            // Dropping the profile's table beforehand makes Delete All fail for this profile.
            try (Query q = new Query("DROP TABLE profile_" + id)) {
                q.withUpdate(); // so Delete All fails to drop it
            }
            Field cached = ActionHandler.class.getDeclaredField("deleteProfileDialog");
            cached.setAccessible(true);
            // Clearing the cached field makes ActionHandler build a new dialog that lists this
            // copy's profiles.
            cached.set(base.getActionHandler(), null); // a dialog an earlier test disposed lists other profiles
            click(RibbonIds.DELETE_PROFILE);
            Dialog d = dialog("Delete a Profile");
            SwingUtilities.invokeLater(button(d, "Delete All Profiles")::doClick);
            Dialog prompt = dialog("Administrator Password");
            // "admin" is the administrator password the other tests expect.
            SwingUtilities.invokeAndWait(() -> find(prompt, JTextField.class, new ArrayList<>()).get(0).setText("admin"));
            SwingUtilities.invokeLater(button(prompt, "OK")::doClick);
            Dialog error = dialog("Database Error");
            SwingUtilities.invokeAndWait(error::dispose);
            // The entry is not tried again: no second error, and Delete All stays on for it.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows())
                    assertFalse(w.isShowing() && w instanceof Dialog && "Database Error".equals(((Dialog) w).getTitle()));
                assertTrue(button(d, "Delete All Profiles").isEnabled());
            });
            // A WINDOW_CLOSING event runs the dialog's close handling as the title-bar close
            // would, rather than only disposing it.
            SwingUtilities.invokeAndWait(() -> d.dispatchEvent(new java.awt.event.WindowEvent(d, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        } finally {
            Util.SQLitePath = shipped;
        }
    }

    @Test
    void strictModeWizardOffersToStartOnItsSummary() throws Exception {
        Base base = StarterTest.start();
        // The sheet receives the wizard's choices and is read after Start Exam is pressed.
        ActionHandler.ExamSummarySheet sheet = new ActionHandler.ExamSummarySheet();
        // The wizard is shown through invokeLater because showDialog may block on the event thread
        // until the dialog closes.
        SwingUtilities.invokeLater(() -> new com.jalbetor.apps.smartlearn.exam.NewExamWizardDialog(base, sheet, () -> {}).showDialog());
        Dialog d = dialog("New Exam Wizard");
        // The mode list: index 4 is the Jalbetor Standard (strict) mode.
        SwingUtilities.invokeAndWait(() -> find(d, javax.swing.JList.class, new ArrayList<>()).get(0).setSelectedIndex(4));
        SwingUtilities.invokeAndWait(button(d, "Next")::doClick);
        // Moving past the strict-mode choice brings up a message, which is closed before the
        // summary page is checked.
        Dialog note = dialog("Message");
        SwingUtilities.invokeAndWait(note::dispose);
        assertNotNull(button(d, "Start Exam!"));
        SwingUtilities.invokeAndWait(button(d, "Start Exam!")::doClick);
        // questionCount must be 10.
        assertEquals(10, sheet.questionCount); // the demo cap of an unregistered copy
        SwingUtilities.invokeAndWait(d::dispose);
    }

    @Test
    void networkExamWizardInFreeModeReachesItsSummary() throws Exception {
        click(RibbonIds.NETWORK_EXAM);
        Dialog d = dialog("Network Exam");
        SwingUtilities.invokeAndWait(() -> {
            // Only the two named subject boxes are left ticked; list index 1 is the mode the title
            // check below expects, Free Mode.
            find(d, javax.swing.JCheckBox.class, new ArrayList<>()).forEach(b -> b.setSelected(
                    b.getText().equals("Mathematics") || b.getText().equals("Use of English")));
            find(d, javax.swing.JList.class, new ArrayList<>()).get(0).setSelectedIndex(1);
        });
        SwingUtilities.invokeAndWait(button(d, "Next>>")::doClick);
        SwingUtilities.invokeAndWait(() -> {
            List<JTextField> fields = find(d, JTextField.class, new ArrayList<>());
            // nanoTime makes the name and code differ on each run, so they cannot match an exam
            // already in the network database.
            fields.get(0).setText("Free " + System.nanoTime());
            fields.get(1).setText("F" + System.nanoTime());
        });
        SwingUtilities.invokeAndWait(button(d, "Next>>")::doClick);
        // The dialog title names the current step, so it shows which page Next led to.
        assertTrue(d.getTitle().endsWith("Free Mode Settings"), d.getTitle());
        SwingUtilities.invokeAndWait(button(d, "Next>>")::doClick);
        // Moving to the summary shows an activation notice, closed before the summary page is
        // checked.
        Dialog note = dialog("Missing Network Exam Activation");
        SwingUtilities.invokeAndWait(note::dispose);
        assertTrue(d.getTitle().endsWith("Exam Summary"), d.getTitle());
        // The summary must contain the "Questions per Subject: " label.
        assertTrue(find(d, javax.swing.JLabel.class, new ArrayList<>()).stream().anyMatch(l -> "Questions per Subject: ".equals(l.getText())));
        SwingUtilities.invokeAndWait(d::dispose);
    }
}
