/*
 * Replaces the caret's whole paragraph element with a list of one item that holds the paragraph's
 * plain text, so any markup inside the paragraph is not carried over.
 */
package net.meldezo.tantlinger.ui.text;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.Element;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLDocument;

/**
 * Turns the paragraph at the caret into an item of a numbered or a bulleted list.
 */
public final class ListAction extends StyledEditorKit.StyledTextAction {

    public static final int ORDERED = 10;
    public static final int UNORDERED = 11;

    private final String tag;

    /**
     * Only ORDERED is tested for, so any other type code, not just UNORDERED, gives a bulleted
     * list.
     */
    public ListAction(int type) {
        super(type == ORDERED ? "list-ordered" : "list-unordered");
        tag = type == ORDERED ? "ol" : "ul";
    }

    public void actionPerformed(ActionEvent e) {
        JEditorPane editor = getEditor(e);
        if (editor == null) {
            return;
        }
        HTMLDocument document = (HTMLDocument) editor.getDocument();
        Element paragraph = document.getParagraphElement(editor.getCaretPosition());
        try {
            String text = document.getText(paragraph.getStartOffset(),
                    paragraph.getEndOffset() - paragraph.getStartOffset()).trim();
            // Ampersands are escaped before angle brackets, so the entities made for < are not
            // escaped again; for example, "a<b & c" becomes "a&lt;b &amp; c".
            document.setOuterHTML(paragraph, "<" + tag + "><li>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</li></" + tag + ">");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
