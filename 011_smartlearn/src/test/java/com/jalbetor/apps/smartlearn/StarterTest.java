package com.jalbetor.apps.smartlearn;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Starts SmartLearn as its main class does and checks the main window: ribbon, start page, the
 * shipped database read, and the copy unregistered (no registration file). Then a profile is
 * made and loaded the way the new-profile dialog does it.
 */
class StarterTest {
    static synchronized Base start() throws Exception {
        if (Util.base == null) {
            // A lock folder of the tests' own (read when JUnique loads), so a SmartLearn running on
            // this machine, or another build's tests, neither blocks this start nor is blocked by it.
            System.setProperty("java.io.tmpdir", java.nio.file.Files.createTempDirectory("smartlearn-test").toString());
            Starter.main(new String[0]);
        }
        long end = System.currentTimeMillis() + 60000;
        while ((Util.base == null || !Util.base.isShowing()) && System.currentTimeMillis() < end)
            Thread.sleep(200);
        assertNotNull(Util.base, "main window not built");
        return Util.base;
    }

    @Test
    void startOpensMainWindowWithRibbonAndStartPage() throws Exception {
        Base base = start();
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(base.isShowing());
            assertEquals(5, base.getRibbon().getTaskCount());
            assertTrue(base.getStartPage().isVisible());
            assertFalse(base.getExamControlsPanel().isVisible());
        });
        assertEquals("admin", Util.adminPassword);
        assertFalse(Util.hasRegisteredSoftware);
        assertEquals("Mathematics", Util.subjectIDToSubjectNameConverter(10));
    }

    @Test
    void newProfileLoadsWithItsSubjects() throws Exception {
        Base base = start();
        int id = Util.generateINTCode();
        while (Util.profileIDExists(id))
            id = Util.generateINTCode();
        final int profileID = id;
        SwingUtilities.invokeAndWait(() -> {
            Util.createProfileTables(profileID, List.of(new JCheckBox("Use of English"), new JCheckBox("Physics")));
            base.getActionHandler().loadThisProfile(profileID, "tester", "secret");
        });
        assertTrue(Util.profileFullyLoaded());
        assertArrayEquals(new int[] { 41, 4 }, Util.loadedProfileLaces);
    }
}
