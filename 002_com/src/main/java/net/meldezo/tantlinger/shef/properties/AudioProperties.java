/*
 * Shows a modal dialog around a SoundPlayerConfigPanel. The panel starts filled from an audio tag,
 * found in the editor's HTML document by its identifier attribute, or starts empty when there is
 * no such tag. On OK the panel's input is checked. Any found tag is then removed from its start
 * element through its end element, the caret goes back to where the tag began, and the panel's
 * settings string is inserted as HTML. Cancel only disposes the dialog. The dialog blocks its
 * caller until one of these closes it.
 */
package net.meldezo.tantlinger.shef.properties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import net.meldezo.tantlinger.audio.AudioTag;
import net.meldezo.tantlinger.soundconfig.SoundPlayerConfigPanel;
import net.meldezo.tantlinger.ui.text.HtmlUtil;

/**
 * The Audio Properties dialog: edits the audio tag of the given identifier in an editor, or, for
 * a null identifier, inserts a new audio tag at the caret.
 */
public final class AudioProperties {

    private AudioProperties() {
    }

    public static void showDialog(String identifier, final JEditorPane editor) {
        // The cast requires the editor to hold an HTMLDocument. A null identifier, or an
        // identifier with no matching tag, leaves tag null, and OK then only inserts.
        final Element[] tag = identifier == null ? null : findTag((HTMLDocument) editor.getDocument(), identifier);
        final SoundPlayerConfigPanel panel = new SoundPlayerConfigPanel();
        if (tag != null) {
            // tag[0] is the opening element, and AudioTag turns its attributes into the map the
            // panel shows.
            panel.applyProperties(new AudioTag(tag[0].getAttributes()).toMap());
        }
        Window owner = SwingUtilities.getWindowAncestor(editor);
        // APPLICATION_MODAL makes setVisible(true) at the end block until OK or Cancel disposes
        // the dialog.
        final JDialog dialog = new JDialog(owner, "Audio Properties", JDialog.ModalityType.APPLICATION_MODAL);
        panel.setParentWindow(dialog);
        JPanel holder = new JPanel(new BorderLayout());
        holder.setPreferredSize(new Dimension(640, 520));
        holder.add(panel);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(new JButton(new AbstractAction("OK") {
            public void actionPerformed(ActionEvent e) {
                if (!panel.isInputValid()) {
                    // Invalid input leaves the dialog open and the document untouched.
                    return;
                }
                String html = panel.getSettingsString();
                if (tag != null) {
                    try {
                        int start = tag[0].getStartOffset();
                        // Removes everything from the opening element's start to the closing
                        // element's end. For example, a start of 40 and an end element ending at
                        // 52 removes 12 characters. When findTag paired the start element with
                        // itself, only that element's range goes.
                        editor.getDocument().remove(start, tag[1].getEndOffset() - start);
                        editor.setCaretPosition(start);
                    } catch (Exception ex) {
                        // A failed removal is only printed, and the new HTML is still inserted.
                        ex.printStackTrace();
                    }
                }
                HtmlUtil.insertHtml(html, editor);
                dialog.dispose();
            }
        }));
        buttons.add(new JButton(new AbstractAction("Cancel") {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        }));
        dialog.getContentPane().add(holder, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }

    /** The start element of the audio tag and the element that ends it (the same when none does). */
    private static Element[] findTag(HTMLDocument document, String identifier) {
        // Visits every element of the document in document order.
        ElementIterator iterator = new ElementIterator(document);
        Element start = null;
        for (Element element = iterator.next(); element != null; element = iterator.next()) {
            if (!"audio".equals(element.getName())) {
                continue;
            }
            // Swing's HTML reader marks the element made for a closing tag with ENDTAG "true".
            boolean end = "true".equals(element.getAttributes().getAttribute(HTML.Attribute.ENDTAG));
            // Only the first opening audio element whose identifier matches becomes the start.
            // Later matches are ignored.
            if (start == null && !end && identifier.equals(element.getAttributes().getAttribute("identifier"))) {
                start = element;
            } else if (start != null && end) {
                return new Element[] {start, element};
            }
        }
        // An opening element with no closing element after it is returned paired with itself. No
        // match gives null.
        return start == null ? null : new Element[] {start, start};
    }
}
