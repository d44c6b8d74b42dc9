package net.meldezo.tantlinger.ui.text;

import java.io.StringWriter;
import java.util.Enumeration;

import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLWriter;

/**
 * Edits the HTML of an editor pane at its caret or selection.
 */
public final class HtmlUtil {

    private HtmlUtil() {
    }

    /**
     * Inserts an HTML snippet at the caret, replacing the selection. The snippet is wrapped in a
     * span, so inline text, tags unknown to Swing (audio) and blocks all go in where the caret is.
     * A caret before the body (after setText, as in a new question's empty field) counts as the
     * body's start; at a paragraph's start the snippet goes into that paragraph.
     */
    public static void insertHtml(String html, JEditorPane editor) {
        HTMLEditorKit kit = (HTMLEditorKit) editor.getEditorKit();
        HTMLDocument document = (HTMLDocument) editor.getDocument();
        editor.replaceSelection("");
        Element body = document.getElement(document.getDefaultRootElement(), StyleConstants.NameAttribute, HTML.Tag.BODY);
        int caret = Math.max(editor.getCaretPosition(), body.getStartOffset());
        Element paragraph = document.getParagraphElement(caret);
        try {
            if (caret == paragraph.getStartOffset()) {
                document.insertAfterStart(paragraph, "<span>" + html + "</span>");
            } else {
                kit.insertHTML(document, caret, "<span>" + html + "</span>", 0, 0, HTML.Tag.SPAN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the font family of the selected text; a null family removes the family that was set.
     */
    public static void setFontFamily(JEditorPane editor, String family) {
        if (family != null) {
            new StyledEditorKit.FontFamilyAction(family, family).actionPerformed(
                    new java.awt.event.ActionEvent(editor, java.awt.event.ActionEvent.ACTION_PERFORMED, family));
            return;
        }
        HTMLDocument document = (HTMLDocument) editor.getDocument();
        int position = editor.getSelectionStart();
        int end = editor.getSelectionEnd();
        while (position < end) {
            Element run = document.getCharacterElement(position);
            SimpleAttributeSet attributes = new SimpleAttributeSet(run.getAttributes());
            attributes.removeAttribute(StyleConstants.FontFamily);
            attributes.removeAttribute(CSS.Attribute.FONT_FAMILY);
            int runEnd = Math.min(run.getEndOffset(), end);
            document.setCharacterAttributes(position, runEnd - position, attributes, true);
            position = runEnd;
        }
    }

    /** The HTML of an element, with or without its own start and end tag. */
    public static String getElementHtml(Element element, boolean withTag) {
        StringWriter out = new StringWriter();
        try {
            new HTMLWriter(out, (HTMLDocument) element.getDocument(), element.getStartOffset(),
                    element.getEndOffset() - element.getStartOffset()).write();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        String html = out.toString();
        String name = element.getName();
        int start = html.indexOf("<" + name);
        int end = html.lastIndexOf("</" + name + ">");
        if (start < 0 || end < 0) {
            return html;
        }
        return withTag ? html.substring(start, end + name.length() + 3)
                : html.substring(html.indexOf('>', start) + 1, end);
    }

    /** A start tag with the HTML attributes of the set, the body, and the end tag. */
    public static String createTag(HTML.Tag tag, AttributeSet attributes, String body) {
        StringBuilder html = new StringBuilder("<").append(tag);
        StringBuilder style = new StringBuilder();
        for (Enumeration<?> names = attributes.getAttributeNames(); names.hasMoreElements();) {
            Object name = names.nextElement();
            if (name instanceof CSS.Attribute) {
                style.append(name).append(": ").append(attributes.getAttribute(name)).append("; ");
            } else if (name instanceof HTML.Attribute) {
                html.append(' ').append(name).append("=\"")
                        .append(escapeAttribute(String.valueOf(attributes.getAttribute(name)))).append('"');
            }
        }
        if (style.length() > 0) {
            html.append(" style=\"").append(escapeAttribute(style.toString().trim())).append('"');
        }
        return html.append('>').append(body).append("</").append(tag).append('>').toString();
    }

    private static String escapeAttribute(String value) {
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The nearest enclosing element of the tag, or null. */
    public static Element getParent(Element element, HTML.Tag tag) {
        for (Element parent = element; parent != null; parent = parent.getParentElement()) {
            if (parent.getAttributes().getAttribute(StyleConstants.NameAttribute) == tag) {
                return parent;
            }
        }
        return null;
    }
}
