/*
 * Starts the app and points the chat's bot port at a port nobody listens on. It then asks a
 * question through the ribbon's chatbot dialog and polls up to 15 seconds for the error reply. The
 * finally block restores the port and the last chat date, both in memory and, through
 * Util.encrypt, in the utilities row with id 5, and then disposes the dialog.
 */
package com.jalbetor.apps.smartlearn;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.net.ServerSocket;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.RibbonIds;

/**
 * Ask Kace from the ribbon with no bot server answering: the question gets an error reply instead
 * of a loader that never ends.
 */
class ChatViewTest {
    @Test
    void unansweredQuestionGetsAnErrorReply() throws Exception {
        StarterTest.start();
        int port = ChatView.BOT_SERVER_PORT;
        // Port 0 asks the system for a free port, so the number read before the close is one that
        // nothing else held.
        try (ServerSocket free = new ServerSocket(0)) {
            ChatView.BOT_SERVER_PORT = free.getLocalPort(); // closed below: nothing listens there
        }
        String lastChatDate = Util.lastChatDate; // the test's chat is undone below, so a rerun is again the day's first
        RibbonJobsTest.click(RibbonIds.CHATBOT);
        Dialog d = RibbonJobsTest.dialog("Chat with Kace");
        try {
            SwingUtilities.invokeAndWait(() -> {
                RibbonJobsTest.find(d, JTextArea.class, new ArrayList<>()).stream().filter(JTextArea::isEditable).findFirst().get()
                        .setText("define osmosis");
                RibbonJobsTest.find(d, JButton.class, new ArrayList<>()).stream()
                        .filter(b -> "Send Message".equals(b.getToolTipText())).findFirst().get().doClick();
            });
            boolean replied = false;
            long end = System.currentTimeMillis() + 15000;
            // Polls every 200 ms until some text area starts with the error reply or the deadline
            // passes; on timeout replied stays false and the assertion fails.
            while (!replied && System.currentTimeMillis() < end) {
                Thread.sleep(200);
                replied = RibbonJobsTest.find(d, JTextArea.class, new ArrayList<>()).stream()
                        .anyMatch(a -> a.getText().startsWith("Sorry, I couldn't get an answer"));
            }
            assertTrue(replied);
        } finally {
            ChatView.BOT_SERVER_PORT = port;
            Util.lastChatDate = lastChatDate;
            Query q = new Query("UPDATE utilities SET value = ? WHERE id = 5");
            q.getPS().setString(1, Util.encrypt(lastChatDate));
            q.getPS().executeUpdate();
            q.disconnect();
            SwingUtilities.invokeAndWait(d::dispose);
        }
    }
}
