package com.jalbetor.apps.smartlearn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Starts SmartLearn as its main class does and checks the main window: ribbon, start page, the
 * shipped database read, and the copy unregistered (no registration file).
 */
class StarterTest {
    @Test
    void startOpensMainWindowWithRibbonAndStartPage() throws Exception {
        Starter.main(new String[0]);
        long end = System.currentTimeMillis() + 60000;
        while ((Util.base == null || !Util.base.isShowing()) && System.currentTimeMillis() < end)
            Thread.sleep(200);
        Base base = Util.base;
        assertNotNull(base, "main window not built");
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
}
