/*
 * Builds a WYSIWYG HTML editor, a plain-text source editor, a wrapping toolbar whose tools are
 * grouped by key, and a right-click menu shared by both editors. The chosen weight decides whether
 * the toolbar is placed and whether a rich text and source tab pair is shown. viewModeState keeps
 * the weight's ordinal, and only value 1 creates viewTabs and the view radio actions. Switching
 * tabs runs refreshEditor, which copies the content across with updateViewMode, moves
 * focusedEditor and enables or disables the tools. getText and setText keep the two views in step,
 * and refreshToolbar reads focusedEditor to update undo, redo and the font box.
 */
package net.meldezo.tantlinger.shef;

import com.jalbetor.apps.smartexaminer.designer.dialogs.SymbolDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.undo.UndoManager;

import net.meldezo.tantlinger.audio.DocumentUndoSupport;
import net.meldezo.tantlinger.audio.EditorPane;
import net.meldezo.tantlinger.shef.properties.AudioProperties;
import net.meldezo.tantlinger.ui.text.AlignAction;
import net.meldezo.tantlinger.ui.text.HtmlUtil;
import net.meldezo.tantlinger.ui.text.ListAction;

/**
 * The rich-text field of the designer and the manager: a WYSIWYG HTML editor with a toolbar and,
 * for {@link UIWeight#UI_DEFAULT}, a second tab that shows the HTML source. The toolbar tools are
 * named by keys; the keys given to a constructor are left out of the toolbar.
 */
public class HTMLEditorPane extends JPanel {

    /**
     * How much of the editor is shown. UI_DEFAULT has the rich text and source tabs,
     * UI_DEFAULT_MINUS_SOURCE only the rich text, and UI_LIGHTEST leaves the toolbar for the caller
     * to place.
     */
    public enum UIWeight {
        /**
         * The int constructors pick a weight by ordinal and viewModeState is compared with 1, so
         * this order must not change: 0 is UI_LIGHTEST, 1 UI_DEFAULT and 2
         * UI_DEFAULT_MINUS_SOURCE.
         */
        UI_LIGHTEST, UI_DEFAULT, UI_DEFAULT_MINUS_SOURCE
    }

    /** Texts shown by the editor. */
    static final class Messages {
        private static final Map<String, String> TEXTS = new HashMap<>();

        static {
            TEXTS.put("rich_text", "Rich Text");
            TEXTS.put("source", "Source");
        }

        /**
         * An unknown key comes back as itself, so a missing text shows the key instead of null.
         */
        static String get(String key) {
            String text = TEXTS.get(key);
            return text == null ? key : text;
        }
    }

    JEditorPane mainEditor;
    JEditorPane sourceEditor;
    /**
     * refreshEditor points this at the view just shown, and refreshToolbar reads its document for
     * undo and redo.
     */
    JEditorPane focusedEditor;
    JComboBox fontFamilyBox;
    JTabbedPane viewTabs;
    /** The ordinal of the weight; 1 (UI_DEFAULT) is the only one with a source view. */
    int viewModeState;
    Object navigationTarget;
    Object navigationArg;
    SymbolDialog symbolDialog;

    private final JToolBar toolBar;
    private final JScrollPane scrollPane;
    private final Set<String> omittedTools = new HashSet<>();
    private final Map<String, List<JComponent>> tools = new HashMap<>();
    /**
     * Holds one radio action per view tab, filled only for UI_DEFAULT; in the other weights both
     * entries stay null.
     */
    private final ViewModeRadioAction[] viewActions = new ViewModeRadioAction[2];
    /**
     * Kept in a field so refreshToolbar can detach and reattach this same listener.
     */
    private final FontFamilyListener fontFamilyListener = new FontFamilyListener(this, (byte) 0);

    public HTMLEditorPane() {
        this(UIWeight.UI_DEFAULT);
    }

    /**
     * An int outside 0 to 2 throws ArrayIndexOutOfBoundsException from values().
     */
    public HTMLEditorPane(int weight, String... omittedTools) {
        this(UIWeight.values()[weight], true, omittedTools);
    }

    public HTMLEditorPane(int weight, boolean floatableToolBar, String... omittedTools) {
        this(UIWeight.values()[weight], floatableToolBar, omittedTools);
    }

    public HTMLEditorPane(UIWeight weight, String... omittedTools) {
        this(weight, true, omittedTools);
    }

    public HTMLEditorPane(UIWeight weight, boolean floatableToolBar, String... omittedTools) {
        super(new BorderLayout());
        viewModeState = weight.ordinal();

        mainEditor = new JEditorPane();
        mainEditor.setEditorKit(new EditorPane());
        HTMLDocument document = (HTMLDocument) mainEditor.getDocument();
        // Undo and redo are tracked on the rich text document only; the source editor gets no undo
        // listener.
        document.addUndoableEditListener(new DocumentUndoSupport(document, new UndoManager()));
        document.addDocumentListener(new DocumentChangeListener(this, (byte) 0));
        mainEditor.addCaretListener(new CaretUpdateListener(this, (byte) 0));
        mainEditor.addFocusListener(new FocusTrackingListener(this, (byte) 0));
        focusedEditor = mainEditor;

        sourceEditor = new JEditorPane("text/plain", "");
        sourceEditor.addFocusListener(new FocusTrackingListener(this, (byte) 0));

        scrollPane = new JScrollPane(mainEditor);
        toolBar = new JToolBar();
        toolBar.setLayout(new WrappingLayout());
        toolBar.setFloatable(floatableToolBar);
        buildToolBar(omittedTools);
        // With UI_LIGHTEST the toolbar is still built but not added, and the caller places it
        // through getToolBar.
        if (weight != UIWeight.UI_LIGHTEST) {
            add(toolBar, BorderLayout.NORTH);
        }
        // Under WrappingLayout the toolbar's preferred height depends on its width, so each resize
        // must lay it out again to gain or drop rows.
        toolBar.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                toolBar.revalidate();
            }
        });

        // One popup serves both editors; in UI_DEFAULT it also holds the view radio items.
        JPopupMenu popup = new JPopupMenu();
        popup.add(new StyledEditorKit.CutAction()).setText("Cut");
        popup.add(new StyledEditorKit.CopyAction()).setText("Copy");
        popup.add(new StyledEditorKit.PasteAction()).setText("Paste");
        // Only UI_DEFAULT creates viewTabs. In the other weights it stays null, which is why
        // getText checks viewModeState == 1 before reading it.
        if (viewModeState == 1) {
            viewTabs = new JTabbedPane(JTabbedPane.BOTTOM);
            viewTabs.addTab(Messages.get("rich_text"), scrollPane);
            viewTabs.addTab(Messages.get("source"), new JScrollPane(sourceEditor));
            viewTabs.addChangeListener(new EditorRefreshListener(this));
            add(viewTabs, BorderLayout.CENTER);
            popup.addSeparator();
            ButtonGroup group = new ButtonGroup();
            for (int i = 0; i < viewActions.length; i++) {
                viewActions[i] = new ViewModeRadioAction(this, i);
                JRadioButtonMenuItem item = new JRadioButtonMenuItem(viewActions[i]);
                group.add(item);
                popup.add(item);
            }
            // The rich text tab opens first, so its radio item starts selected.
            viewActions[0].setSelected(true);
        } else {
            add(scrollPane, BorderLayout.CENTER);
        }
        mainEditor.setComponentPopupMenu(popup);
        sourceEditor.setComponentPopupMenu(popup);
    }

    private void buildToolBar(String... omittedTools) {
        // The left-out keys are stored before any addTool call, since addTool checks them.
        this.omittedTools.addAll(Arrays.asList(omittedTools));
        addTool("document_type", documentTypeBox());
        // The font list is only enumerated when its tool is wanted. Otherwise fontFamilyBox stays
        // null, which refreshToolbar checks for.
        if (!this.omittedTools.contains("font_family")) {
            fontFamilyBox = new JComboBox();
            fontFamilyBox.addItem("Default");
            for (String family : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
                fontFamilyBox.addItem(family);
            }
            fontFamilyBox.setMaximumSize(fontFamilyBox.getPreferredSize());
            fontFamilyBox.addActionListener(fontFamilyListener);
            addTool("font_family", fontFamilyBox);
        }
        addTool("fonts", actionButton(new StyledEditorKit.BoldAction(), "B", "Bold"));
        addTool("fonts", actionButton(new StyledEditorKit.ItalicAction(), "I", "Italic"));
        addTool("fonts", actionButton(new StyledEditorKit.UnderlineAction(), "U", "Underline"));
        addTool("color", button("Color", "Text Color", new ColorListener()));
        if (!this.omittedTools.contains("alignments")) {
            JPopupMenu alignMenu = new JPopupMenu();
            String[] names = {"Left", "Center", "Right", "Justify"};
            for (int i = 0; i < names.length; i++) {
                alignMenu.add(new AlignAction(i)).setText(names[i]);
            }
            JButton align = new JButton("Align");
            align.setFocusable(false);
            align.addActionListener(new PopupMenuShowListener(this, alignMenu, align));
            addTool("alignments", align);
        }
        addTool("lists", actionButton(new ListAction(ListAction.UNORDERED), "\u2022 List", "Bulleted List"));
        addTool("lists", actionButton(new ListAction(ListAction.ORDERED), "1. List", "Numbered List"));
        addTool("subscript", button("x\u2082", "Subscript", new SubscriptListener(this)));
        addTool("superscript", button("x\u00b2", "Superscript", new SuperscriptListener(this)));
        addTool("symbols", button("\u03a9", "Insert Symbols", new InsertSymbolsListener(this)));
        addTool("recent_symbols", button("Recent", "Recent Symbols", new OpenDialogListener(this)));
        addTool("sample_expression", button("f(x)", "Insert Sample Expression", new ToolActionListener(this)));
        addTool("image", button("Image", "Insert Image", new ImageListener()));
        addTool("table", button("Table", "Insert Table", new TableListener()));
        addTool("audio", button("Audio", "Insert Audio", new AudioListener()));
        addTool("import", button("Import", "Import Raw Content", new ClipboardCutListener(this)));
        addTool("export", button("Export", "Export Raw Content", new ClipboardCopyListener(this)));
        addTool("pull_from_previous", button("Previous", "Pull from Previous Question", new DesignerActionListener(this)));
        addTool("undo", actionButton(DocumentUndoSupport.undoAction, "Undo", "Undo"));
        addTool("redo", actionButton(DocumentUndoSupport.redoAction, "Redo", "Redo"));
    }

    /** Adds a tool under its key unless the key was left out. */
    private void addTool(String key, JComponent tool) {
        // Several tools may share a key, as fonts and lists do, and removeTool later takes them
        // all out together.
        if (omittedTools.contains(key)) {
            return;
        }
        tools.computeIfAbsent(key, k -> new ArrayList<>()).add(tool);
        // Tools do not take focus, so a click leaves the editor focused with its selection, which
        // the StyledEditorKit actions work on.
        tool.setFocusable(false);
        toolBar.add(tool);
    }

    private static JButton button(String text, String tip, ActionListener listener) {
        JButton button = new JButton(text);
        button.setToolTipText(tip);
        button.addActionListener(listener);
        return button;
    }

    private static AbstractButton actionButton(Action action, String text, String tip) {
        JButton button = new JButton(action);
        // The text set here replaces the name the action gave the button.
        button.setText(text);
        button.setToolTipText(tip);
        return button;
    }

    private JComboBox documentTypeBox() {
        // names and tags are parallel arrays: the selected index picks the tag, so Heading 2 at
        // index 2 sets H2.
        final String[] names = {"Paragraph", "Heading 1", "Heading 2", "Heading 3"};
        final HTML.Tag[] tags = {HTML.Tag.P, HTML.Tag.H1, HTML.Tag.H2, HTML.Tag.H3};
        final JComboBox box = new JComboBox(names);
        box.setMaximumSize(box.getPreferredSize());
        box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SimpleAttributeSet attributes = new SimpleAttributeSet();
                attributes.addAttribute(StyleConstants.NameAttribute, tags[box.getSelectedIndex()]);
                // With no selection the length is forced to 1, so the paragraph at the caret still
                // changes. false merges the tag into the existing attributes rather than replacing
                // them.
                int start = mainEditor.getSelectionStart();
                ((HTMLDocument) mainEditor.getDocument()).setParagraphAttributes(start,
                        Math.max(mainEditor.getSelectionEnd() - start, 1), attributes, false);
            }
        });
        return box;
    }

    /** Puts the tools in as many rows as the width of the editor needs. */
    private static final class WrappingLayout extends FlowLayout {
        WrappingLayout() {
            super(FlowLayout.LEFT, 1, 1);
        }

        public Dimension preferredLayoutSize(Container target) {
            Insets insets = target.getInsets();
            // Before the toolbar has a width, room is unlimited and all tools fit on one row.
            int room = target.getWidth() > 0 ? target.getWidth() - insets.left - insets.right : Integer.MAX_VALUE;
            int x = 0;
            int widest = 0;
            int rowHeight = 0;
            int height = 0;
            for (Component tool : target.getComponents()) {
                Dimension size = tool.getPreferredSize();
                // A tool starts a new row when it would overflow, unless it is first in its row,
                // so a tool wider than room still gets a row of its own. With room 100, three
                // tools 40 wide and a gap of 1, x reaches 82 after two tools and the third wraps,
                // so the width returned is 82 plus insets.
                if (x > 0 && x + size.width > room) {
                    widest = Math.max(widest, x);
                    height += rowHeight + getVgap();
                    x = 0;
                    rowHeight = 0;
                }
                x += size.width + getHgap();
                rowHeight = Math.max(rowHeight, size.height);
            }
            // The last row is not closed inside the loop, so its width and height are added here.
            return new Dimension(Math.max(widest, x) + insets.left + insets.right,
                    height + rowHeight + 2 * getVgap() + insets.top + insets.bottom);
        }
    }

    private final class ColorListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            Color color = JColorChooser.showDialog(HTMLEditorPane.this, "Text Color", Color.BLACK);
            // A cancelled chooser returns null and nothing changes. The synthetic event's source
            // is mainEditor, so the colour goes to its selection whichever component has focus.
            if (color != null) {
                new StyledEditorKit.ForegroundAction("color", color)
                        .actionPerformed(new ActionEvent(mainEditor, ActionEvent.ACTION_PERFORMED, ""));
            }
        }
    }

    private final class ImageListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            JFileChooser chooser = new JFileChooser();
            if (chooser.showOpenDialog(HTMLEditorPane.this) == JFileChooser.APPROVE_OPTION) {
                // The image source is the chosen file's URI, so the content points at a local
                // file.
                HtmlUtil.insertHtml("<img src=\"" + chooser.getSelectedFile().toURI() + "\">", mainEditor);
            }
        }
    }

    private final class TableListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Inserts an empty two by two table at the caret.
            HtmlUtil.insertHtml("<table border=\"1\" width=\"100%\"><tr><td></td><td></td></tr>"
                    + "<tr><td></td><td></td></tr></table>", mainEditor);
        }
    }

    private final class AudioListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            AudioProperties.showDialog(null, mainEditor);
        }
    }

    /** The WYSIWYG editor. */
    public JEditorPane getWysiwygEditor() {
        return mainEditor;
    }

    /** The plain-text editor of the HTML source. */
    public JEditorPane getSourceEditor() {
        return sourceEditor;
    }

    public JToolBar getToolBar() {
        return toolBar;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /** The question that "pull from previous" starts from. */
    public void setNavigationTarget(Object target) {
        navigationTarget = target;
    }

    /** Which part of the previous question "pull from previous" takes. */
    public void setNavigationArg(Object arg) {
        navigationArg = arg;
    }

    /** Hides the tool of the given key. */
    public void removeTool(String key) {
        // Removes every tool under the key from both the map and the toolbar. An unknown key, or a
        // key already removed, does nothing.
        List<JComponent> removed = tools.remove(key);
        if (removed != null) {
            for (JComponent tool : removed) {
                toolBar.remove(tool);
            }
            toolBar.revalidate();
            toolBar.repaint();
        }
    }

    /** The body of the document as HTML, from whichever view is showing. */
    public String getText() {
        // When the source tab is showing, its text is first parsed back into the rich text editor,
        // so edits made in source are returned too.
        if (viewModeState == 1 && viewTabs.getSelectedIndex() == 1) {
            updateViewMode(this, false);
        }
        String html = mainEditor.getText();
        // Keeps only the text after the end of the opening body tag and before the last closing
        // body tag, then trims it. Searching for the next '>' skips any attributes on the body
        // tag, and text with no body tag is only trimmed.
        int body = html.indexOf("<body");
        if (body >= 0) {
            html = html.substring(html.indexOf('>', body) + 1);
            int end = html.lastIndexOf("</body>");
            html = end >= 0 ? html.substring(0, end) : html;
        }
        return html.trim();
    }

    public void setText(String html) {
        // The caret returns to the start, and the undo history is cleared so undo cannot go back
        // past the loaded content.
        mainEditor.setText(html);
        mainEditor.setCaretPosition(0);
        DocumentUndoSupport.discardEdits(mainEditor.getDocument());
        // In UI_DEFAULT the source view is refreshed from the new content too.
        if (viewModeState == 1) {
            updateViewMode(this, true);
        }
    }

    /** Shows the font family of the text at the caret and the state of undo and redo. */
    public void refreshToolbar() {
        // Undo and redo follow whichever editor has focus, but the font box only follows the rich
        // text editor.
        DocumentUndoSupport.updateActions(focusedEditor.getDocument());
        if (fontFamilyBox == null || focusedEditor != mainEditor) {
            return;
        }
        // The character before the caret is read, since typing continues with its style; at
        // position 0 the first character is read instead.
        int position = Math.max(mainEditor.getCaretPosition() - 1, 0);
        Element element = ((HTMLDocument) mainEditor.getDocument()).getCharacterElement(position);
        AttributeSet attributes = element.getAttributes();
        Object family = attributes.getAttribute(StyleConstants.FontFamily);
        String name = family == null ? "Default" : family.toString();
        // The listener is detached while the box is set, so showing the caret's font does not
        // apply that font back to the text.
        fontFamilyBox.removeActionListener(fontFamilyListener);
        fontFamilyBox.setSelectedItem(name);
        // A family missing from the list leaves the selection of a non-editable combo box
        // unchanged, so the box is reset to Default.
        if (!name.equals(fontFamilyBox.getSelectedItem())) {
            fontFamilyBox.setSelectedIndex(0);
        }
        fontFamilyBox.addActionListener(fontFamilyListener);
    }

    /** Copies the content from the rich text view to the source view, or back. */
    static void updateViewMode(HTMLEditorPane editor, boolean richTextToSource) {
        // true copies the whole HTML of the rich text editor into the source editor; false parses
        // the source text back into the rich text editor.
        if (richTextToSource) {
            editor.sourceEditor.setText(editor.mainEditor.getText());
        } else {
            editor.mainEditor.setText(editor.sourceEditor.getText());
        }
    }

    /** Brings the view that has just been chosen up to date and enables the tools for it. */
    static void refreshEditor(HTMLEditorPane editor) {
        // Tab index 1 is the source view. The content is copied into the view now showing, and
        // focusedEditor moves with it.
        boolean source = editor.viewTabs.getSelectedIndex() == 1;
        if (source) {
            updateViewMode(editor, true);
            editor.focusedEditor = editor.sourceEditor;
        } else {
            updateViewMode(editor, false);
            editor.focusedEditor = editor.mainEditor;
        }
        // The tools act on the rich text editor, so all of them are disabled while the source view
        // shows.
        for (java.awt.Component tool : editor.toolBar.getComponents()) {
            tool.setEnabled(!source);
        }
        for (ViewModeRadioAction action : editor.viewActions) {
            action.contextChanged();
        }
        // Runs last so that undo, redo and the font box reflect the new focusedEditor.
        editor.refreshToolbar();
    }
}
