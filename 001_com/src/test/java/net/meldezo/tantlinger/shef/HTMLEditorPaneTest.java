/*
 * Drives an HTMLEditorPane on the Swing event thread. HTML inserted into the WYSIWYG view at the
 * caret must come back from getText, and markup set in the source tab must reach both getText and
 * the WYSIWYG view.
 */
package net.meldezo.tantlinger.shef;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

import net.meldezo.tantlinger.ui.text.HtmlUtil;

class HTMLEditorPaneTest {

    @Test
    void htmlGoesInAndComesBackThroughTheSourceView() throws Exception {
        // invokeAndWait blocks until the round trip ends on the event thread; checked exceptions
        // are wrapped in AssertionError so that any failure propagates out and fails the test.
        SwingUtilities.invokeAndWait(() -> {
            try {
                roundTrip();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    private static void roundTrip() throws Exception {
        HTMLEditorPane editor = new HTMLEditorPane(HTMLEditorPane.UIWeight.UI_DEFAULT);
        editor.setText("<div></div>"); // a new question's empty field
        HtmlUtil.insertHtml("Hello <b>world</b>", editor.getWysiwygEditor());
        assertTrue(editor.getText().matches("(?s)<div>\\s*<span>Hello <b>world</b></span>\\s*</div>"), editor.getText());

        Document document = editor.getWysiwygEditor().getDocument();
        // The caret goes just past "world", at its start index plus its five letters, so the
        // subscript is inserted right after the bold run.
        editor.getWysiwygEditor().setCaretPosition(document.getText(0, document.getLength()).indexOf("world") + 5);
        HtmlUtil.insertHtml("<sub>2</sub>", editor.getWysiwygEditor());
        assertTrue(editor.getText().contains("world</b><sub>2</sub>"), editor.getText());

        // Index 1 is the source tab; switching to it fills the source editor with the current
        // WYSIWYG content.
        editor.viewTabs.setSelectedIndex(1);
        assertTrue(editor.getSourceEditor().getText().contains("<sub>2</sub>"));
        editor.getSourceEditor().setText("<html><body><p>From source</p></body></html>");
        // getText returns only the body content, reformatted with newlines and indentation.
        assertEquals("<p>\n      From source\n    </p>", editor.getText());
        editor.viewTabs.setSelectedIndex(0);
        assertTrue(editor.getWysiwygEditor().getText().contains("From source"));
    }
}
