/*
 * Provides the editing and preview view for a multiple-choice question. Four rich-text editors
 * (instruction, case study, question, explanation) and ten option editors sit in one vertical
 * form, and a read-only HTML pane renders the question. showQuestion loads a question's fields
 * into the editors and shows as many option rows as the question has letters, recording which
 * editor holds each letter in optionIndexes. commitEdits copies editor text back through that map.
 * The two preview builders turn either the live editor text or the stored fields into one HTML
 * page.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.inet.jortho.SpellChecker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

public class MultipleChoiceEditor
extends QuestionEditorPanel2 {
    /**
     * The question currently loaded; showQuestion replaces it and EditorTabChangeListener commits
     * into it.
     */
    protected MultipleChoiceQuestion question;
    private HTMLEditorPane instructionEditor;
    private HTMLEditorPane caseStudyEditor;
    private HTMLEditorPane questionEditor;
    private HTMLEditorPane explanationEditor;
    /**
     * A fixed set of option editors; index i shows the i-th choice letter of the loaded question.
     */
    private HTMLEditorPane[] optionEditors;
    /**
     * The label, editor and spacer of each option, kept together so showQuestion can show or hide
     * a whole row.
     */
    private OptionRow[] optionRows;
    private JPanel caseStudyPanel;
    private JPanel optionsPanel;
    protected JPanel formPanel;
    protected JScrollPane formScrollPane;
    /**
     * This class's own preview panel, holding the scroll pane around previewPane.
     */
    protected JPanel previewPanel;
    protected JEditorPane previewPane;
    protected JScrollPane previewScrollPane;
    /**
     * Maps each choice letter of the loaded question to the index of the option editor that holds
     * its text. showQuestion rebuilds it, and commitEdits and buildEditorHtml read it.
     */
    private Map optionIndexes;

    /**
     * The form is built first, then the preview pane. The tab listener is registered before
     * showQuestion, so a tab switch made while loading the first question already commits and
     * previews it.
     */
    public MultipleChoiceEditor(MultipleChoiceQuestion mcQuestion) {
        this.question = mcQuestion;
        this.optionIndexes = new HashMap();
        this.createComponents();
        this.previewPanel = new JPanel(new BorderLayout());
        this.previewPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        // Starts as an empty white page. It is neither editable nor focusable, so it serves only
        // to display HTML.
        this.previewPane = new ParentWidthEditorPane(this, "text/html", "<html><body style=\"background-color:white\"></body></html>");
        this.previewPane.setEditable(false);
        this.previewPane.setFocusable(false);
        this.previewPane.setOpaque(true);
        this.previewPane.setBackground(Color.WHITE);
        this.previewScrollPane = AppState.fastScroll(new JScrollPane(this.previewPane));
        this.previewScrollPane.setBorder(null);
        this.previewPanel.add((Component)this.previewScrollPane);
        // The field assigned above shadows an inherited one of the same name, so super is needed
        // to reach the outer container that receives this panel.
        super.previewPanel.add((Component)this.previewPanel, "Center");
        this.tabs.addChangeListener(new EditorTabChangeListener(this));
        this.showQuestion(mcQuestion);
    }

    /**
     * Every rich-text editor gets the same setup: a navigation argument for its field, spell
     * checking on both its WYSIWYG and source views, left alignment, a listener that relays it out
     * when its document changes, and registration with ProjectController.
     */
    private void createComponents() {
        this.instructionEditor = new OptionEditorPane(this, 2);
        this.instructionEditor.setNavigationArg((Object)"instruction");
        SpellChecker.register(this.instructionEditor.getWysiwygEditor(), this.instructionEditor.getSourceEditor());
        // All children of the vertical BoxLayouts use alignmentX 0, so they line up on the left
        // edge instead of being offset from one another.
        this.instructionEditor.setAlignmentX(0.0f);
        this.instructionEditor.getWysiwygEditor().getDocument().addDocumentListener(new RevalidateOnChangeListener(this.instructionEditor));
        ProjectController.attachChangeListener((JComponent)this.instructionEditor.getWysiwygEditor());
        // The case study has its own panel, so showQuestion can hide its header, editor and spacer
        // together with one setVisible call.
        this.caseStudyPanel = new JPanel();
        this.caseStudyPanel.setLayout(new BoxLayout(this.caseStudyPanel, BoxLayout.Y_AXIS));
        this.caseStudyPanel.setAlignmentX(0.0f);
        this.caseStudyEditor = new OptionEditorPane(this, 2);
        this.caseStudyEditor.setNavigationArg((Object)"caseStudy");
        SpellChecker.register(this.caseStudyEditor.getWysiwygEditor(), this.caseStudyEditor.getSourceEditor());
        this.caseStudyEditor.setAlignmentX(0.0f);
        this.caseStudyEditor.getWysiwygEditor().getDocument().addDocumentListener(new RevalidateOnChangeListener(this.caseStudyEditor));
        ProjectController.attachChangeListener((JComponent)this.caseStudyEditor.getWysiwygEditor());
        this.caseStudyPanel.add(this.createHeaderLabel("Case Study/Passage: "));
        this.caseStudyPanel.add((Component)this.caseStudyEditor);
        this.caseStudyPanel.add(Box.createVerticalStrut(7));
        this.questionEditor = new OptionEditorPane(this, 2);
        this.questionEditor.setNavigationArg((Object)"question");
        SpellChecker.register(this.questionEditor.getWysiwygEditor(), this.questionEditor.getSourceEditor());
        this.questionEditor.setAlignmentX(0.0f);
        this.questionEditor.getWysiwygEditor().getDocument().addDocumentListener(new RevalidateOnChangeListener(this.questionEditor));
        ProjectController.attachChangeListener((JComponent)this.questionEditor.getWysiwygEditor());
        this.explanationEditor = new OptionEditorPane(this, 2);
        this.explanationEditor.setNavigationArg((Object)"explanation");
        SpellChecker.register(this.explanationEditor.getWysiwygEditor(), this.explanationEditor.getSourceEditor());
        this.explanationEditor.setAlignmentX(0.0f);
        this.explanationEditor.getWysiwygEditor().getDocument().addDocumentListener(new RevalidateOnChangeListener(this.explanationEditor));
        ProjectController.attachChangeListener((JComponent)this.explanationEditor.getWysiwygEditor());
        // FormPanel reports the scroll viewport's width as its own, so the form is laid out at the
        // viewport's width.
        this.formPanel = new FormPanel(this);
        this.formPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        this.formPanel.setLayout(new BoxLayout(this.formPanel, BoxLayout.Y_AXIS));
        this.formScrollPane = AppState.fastScroll(new JScrollPane(this.formPanel));
        this.formScrollPane.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        this.optionsPanel = new JPanel();
        this.optionsPanel.setLayout(new BoxLayout(this.optionsPanel, BoxLayout.Y_AXIS));
        this.optionsPanel.setAlignmentX(0.0f);
        // Ten editors are always built. AppState.letters needs at least ten entries,
        // and a question with more letters shows only the first ten.
        this.optionEditors = new HTMLEditorPane[10];
        this.optionRows = new OptionRow[10];
        for (int i = 0; i < this.optionEditors.length; ++i) {
            // Option editors pass "audio" as an extra string to the HTMLEditorPane constructor;
            // the other four editors pass none.
            this.optionEditors[i] = new OptionEditorPane(this, 2, "audio");
            // Navigation arguments for options are the index as text, "0" through "9".
            this.optionEditors[i].setNavigationArg((Object)("" + i));
            SpellChecker.register(this.optionEditors[i].getWysiwygEditor(), this.optionEditors[i].getSourceEditor());
            this.optionEditors[i].setAlignmentX(0.0f);
            this.optionEditors[i].getWysiwygEditor().getDocument().addDocumentListener(new RevalidateOnChangeListener(this.optionEditors[i]));
            ProjectController.attachChangeListener((JComponent)this.optionEditors[i].getWysiwygEditor());
            // Labels take their letters from AppState.letters at construction, not from the
            // question's own choice letters, which only the preview uses.
            JLabel label = this.createHeaderLabel("Option " + AppState.letters[i].toUpperCase() + ": ");
            Component strutPanel = Box.createVerticalStrut(7);
            this.optionRows[i] = new OptionRow(label, this.optionEditors[i], (JComponent)strutPanel);
            this.optionsPanel.add(label);
            this.optionsPanel.add(this.optionEditors[i]);
            this.optionsPanel.add(strutPanel);
        }
        // Sets the top-to-bottom order of the form. The trailing vertical glue absorbs spare
        // height, so the fields stay at the top.
        this.formPanel.add(this.createHeaderLabel("Instruction: "));
        this.formPanel.add(this.instructionEditor);
        this.formPanel.add(Box.createVerticalStrut(7));
        this.formPanel.add(this.caseStudyPanel);
        this.formPanel.add(this.createHeaderLabel("Question: "));
        this.formPanel.add(this.questionEditor);
        this.formPanel.add(Box.createVerticalStrut(7));
        this.formPanel.add(this.optionsPanel);
        this.formPanel.add(this.createHeaderLabel("Explanation/Reference: "));
        this.formPanel.add(this.explanationEditor);
        this.formPanel.add(Box.createVerticalStrut(7));
        this.formPanel.add(Box.createVerticalGlue());
        this.editPanel.add((Component)this.formScrollPane, "Center");
    }

    /**
     * Builds a header: a bold copy of the label's default font, left-aligned and as wide as its
     * parent via ParentWidthLabel3.
     */
    private JLabel createHeaderLabel(String text) {
        ParentWidthLabel3 parentWidthLabel3 = new ParentWidthLabel3(this, text);
        parentWidthLabel3.setHorizontalAlignment(SwingConstants.LEFT);
        parentWidthLabel3.setAlignmentX(0.0f);
        parentWidthLabel3.setFont(new Font(parentWidthLabel3.getFont().getName(), Font.BOLD, parentWidthLabel3.getFont().getSize()));
        return parentWidthLabel3;
    }

    /**
     * Loads mcQuestion into every editor, then brings the tab in line with
     * AppState.preferPreviewTab. The editors are filled before the tab switch, so the commit fired
     * by that switch writes back the new question's own text.
     */
    public final void showQuestion(MultipleChoiceQuestion mcQuestion) {
        // updateTitles takes its argument directly, so it does not depend on the field being set
        // yet.
        this.updateTitles(mcQuestion);
        this.question = mcQuestion;
        this.instructionEditor.setNavigationTarget(mcQuestion);
        // A shown case study is laid out again because its panel may have been hidden for the
        // previous question. When hidden, the editor still receives the text further down.
        if (mcQuestion.getEditorModel().hasCaseStudy()) {
            this.caseStudyPanel.setVisible(true);
            this.caseStudyEditor.doLayout();
            this.caseStudyEditor.revalidate();
            this.caseStudyEditor.repaint();
            this.caseStudyEditor.setNavigationTarget(mcQuestion);
        } else {
            this.caseStudyPanel.setVisible(false);
        }
        // Cleared first so that letters of the previous question cannot map to rows that are now
        // hidden.
        this.optionIndexes.clear();
        Character[] characters = mcQuestion.getEditorModel().getChoiceLetters();
        // Example: with four letters, rows 0 to 3 are loaded and each letter maps to its own row
        // index. Rows 4 to 9 are hidden but keep their previous text. options must hold an entry
        // for every loaded row.
        for (int i = 0; i < this.optionEditors.length; ++i) {
            if (i < characters.length) {
                this.optionEditors[i].setNavigationTarget(mcQuestion);
                // The editor is reset to an empty block, and the stored HTML replaces it only when
                // it differs from "<div></div>", so an empty field stays as that block. The four
                // single editors below follow the same pattern.
                this.optionEditors[i].setText("<p></p>");
                this.optionEditors[i].setText("<div></div>");
                if (!((String)mcQuestion.options.get(i)).equals("<div></div>")) {
                    this.optionEditors[i].setText((String)mcQuestion.options.get(i));
                }
                this.optionIndexes.put(characters[i], i);
                this.optionRows[i].showRow();
                this.optionEditors[i].revalidate();
                this.optionEditors[i].repaint();
                continue;
            }
            this.optionRows[i].hideRow();
        }
        mcQuestion.getEditorModel().trimOptions();
        this.instructionEditor.setText("<p></p>");
        this.instructionEditor.setText("<div></div>");
        if (!mcQuestion.instruction.equals("<div></div>")) {
            this.instructionEditor.setText(mcQuestion.instruction);
        }
        this.caseStudyEditor.setText("<p>&nbsp;</p>");
        this.caseStudyEditor.setText("<div></div>");
        if (!mcQuestion.caseStudy.equals("<div></div>")) {
            this.caseStudyEditor.setText(mcQuestion.caseStudy);
        }
        this.questionEditor.setNavigationTarget(mcQuestion);
        this.questionEditor.setText("<p></p>");
        this.questionEditor.setText("<div></div>");
        if (!mcQuestion.questionText.equals("<div></div>")) {
            this.questionEditor.setText(mcQuestion.questionText);
        }
        this.explanationEditor.setNavigationTarget(mcQuestion);
        this.explanationEditor.setText("<p></p>");
        this.explanationEditor.setText("<div></div>");
        if (!mcQuestion.explanation.equals("<div></div>")) {
            this.explanationEditor.setText(mcQuestion.explanation);
        }
        // Makes the selected tab match AppState.preferPreviewTab. Any switch fires
        // EditorTabChangeListener, which commits and previews on its own.
        if (AppState.preferPreviewTab && this.tabs.getSelectedIndex() == 0) {
            this.tabs.setSelectedIndex(1);
        } else if (!AppState.preferPreviewTab && this.tabs.getSelectedIndex() == 1) {
            this.tabs.setSelectedIndex(0);
        }
        // Covers the case where the preview tab was already selected, since no change event fires
        // then. After a switch the listener has already previewed, so the page is built a second
        // time here.
        if (this.tabs.getSelectedIndex() == 1) {
            this.showEditorPreview(mcQuestion);
            // The scroll reset and the form revalidation are queued, so they run in that order
            // after the events already pending from the changes above.
            SwingUtilities.invokeLater(new ScrollPreviewToTop2(this));
        } else {
            SwingUtilities.invokeLater(new ScrollFormToTop(this));
        }
        SwingUtilities.invokeLater(new RevalidateFormPanel(this));
    }

    /**
     * Both titles follow the pattern "<verb> <question> [<paper title> - <owner name>] - Multiple
     * Choice (Single Select)", where the question part is its toString.
     */
    protected void updateTitles(MultipleChoiceQuestion mcQuestion) {
        this.previewTitle.setText("Preview " + mcQuestion + " [" + mcQuestion.getPaperTitle() + " - " + mcQuestion.getOwnerName() + "] - Multiple Choice (Single Select)");
        this.editTitle.setText("Edit " + mcQuestion + " [" + mcQuestion.getPaperTitle() + " - " + mcQuestion.getOwnerName() + "] - Multiple Choice (Single Select)");
    }

    /**
     * Copies editor text into mcQuestion using optionIndexes from the last showQuestion, so
     * mcQuestion should be that question or share its letters. The case study is copied only while
     * shown, so a hidden one keeps its stored value.
     */
    public final void commitEdits(MultipleChoiceQuestion mcQuestion) {
        if (mcQuestion.getEditorModel().hasCaseStudy()) {
            mcQuestion.caseStudy = this.caseStudyEditor.getText();
        }
        mcQuestion.questionText = this.questionEditor.getText();
        mcQuestion.instruction = this.instructionEditor.getText();
        mcQuestion.explanation = this.explanationEditor.getText();
        Character[] characters = mcQuestion.getEditorModel().getChoiceLetters();
        // A letter past the tenth has no map entry: get returns null and unboxing throws. That and
        // any other failure is caught, leaving that option unchanged while the loop continues.
        for (int i = 0; i < characters.length; ++i) {
            try {
                mcQuestion.options.set(i, this.optionEditors[(Integer)this.optionIndexes.get((Object)characters[i])].getText());
            }
            catch (Exception exception) {}
        }
    }

    /**
     * Builds the preview page from the live editor text, so uncommitted edits appear. Unlike
     * buildStoredHtml, it adds a mark line when the paper shows question marks.
     */
    protected final String buildEditorHtml(MultipleChoiceQuestion mcQuestion) {
        String html = "<html><body style=\"margin:10px; background-color:white; font-family: 'Times New Roman'; font-size: 13px\"><div>";
        html = html + "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>INSTRUCTION</b></div>";
        html = html + "<div style=\"font-size:13px\">" + this.instructionEditor.getText() + "</div>";
        html = html + "<p style=\"height:25px\"></p>";
        if (mcQuestion.getEditorModel().hasCaseStudy()) {
            html = html + "<div style=\"font-family: 'Century Gothic';font-size:14px\"><b>" + mcQuestion.getEditorModel().caseStudyLabel.toUpperCase() + "</b></div>";
            html = html + "<div style=\"font-size:13px\">" + this.caseStudyEditor.getText() + "</div>";
            html = html + "<p style=\"height:25px\"></p>";
        }
        html = html + "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>QUESTION</b></div>";
        html = html + "<div style=\"font-size:13px\">" + this.questionEditor.getText() + "</div>";
        if (mcQuestion.getPaper().isShowQuestionMarks()) {
            // Uses the singular "Mark" for values up to 1.0 (for example 1 or 0.5) and "Marks"
            // above it (for example 2).
            html = html + "<p style=\"margin-top:20px; text-align:right; font-size: 10px\"><i>(Mark" + (mcQuestion.settings.questionValue.doubleValue() <= 1.0 ? "" : "s") + ": " + AppState.formatDecimal(mcQuestion.settings.questionValue.doubleValue()) + ")</i></p>";
        }
        html = html + "<p style=\"height:25px\"></p>";
        Character[] characters = mcQuestion.getEditorModel().getChoiceLetters();
        html = html + "<form><table width=\"100%\">";
        // Rows run to optionCount, so every letter below it must be mapped in optionIndexes. Each
        // row pairs the upper-case letter with a radio button, and the shared name "option" makes
        // all the buttons one single-select group.
        for (int i = 0; i < mcQuestion.getEditorModel().optionCount; ++i) {
            html = html + "<tr><td style=\"width:30px;\" valign=\"baseline\"><table width=\"100%\"><tr><td width=\"50%\" align=\"left\" valign=\"middle\">" + characters[i].toString().toUpperCase() + "</td><td width=\"50%\" align=\"left\" valign=\"middle\"><input type=\"radio\" name=\"option\" /></td></tr></table></td><td>" + this.optionEditors[(Integer)this.optionIndexes.get((Object)characters[i])].getText() + "</td></tr>";
        }
        html = html + "</table></form><p style=\"height:25px\"></p>";
        html = html + "<p style=\"height:25px\"></p>";
        html = html + "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>EXPLANATION/REFERENCE</b></div>";
        html = html + "<div style=\"font-size:13px\">" + this.explanationEditor.getText() + "</div>";
        html = html + "</div></body></html>";
        return html;
    }

    /**
     * The configure step is guarded by a static flag on MultipleChoiceQuestion. It therefore runs
     * once across all editor instances, on whichever pane previews first.
     */
    public void showEditorPreview(MultipleChoiceQuestion mcQuestion) {
        String html = this.buildEditorHtml(mcQuestion);
        if (!MultipleChoiceQuestion.previewPaneInitialized) {
            AppState.configureEditor(this.previewPane);
            MultipleChoiceQuestion.previewPaneInitialized = true;
        }
        // The HTML passes through DesignNode.cleanAudioHtml before display. The scroll reset is
        // queued with invokeLater, so it runs after the events already pending from setText.
        this.previewPane.setText(DesignNode.cleanAudioHtml(html));
        SwingUtilities.invokeLater(new ScrollPreviewToTopAfterSet(this));
    }

    /**
     * A static counterpart of buildEditorHtml that reads the question's stored fields and options
     * instead of the editors, and omits the mark line. It needs no editor instance.
     */
    protected static String buildStoredHtml(MultipleChoiceQuestion mcQuestion) {
        String html = "<html><body style=\"margin:10px; background-color:white; font-family: 'Times New Roman'; font-size: 13px\"><div>";
        html = html + "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>INSTRUCTION</b></div>";
        html = html + "<div style=\"font-size:13px\">" + mcQuestion.instruction + "</div>";
        html = html + "<p style=\"height:25px\"></p>";
        if (mcQuestion.getEditorModel().hasCaseStudy()) {
            html = html + "<div style=\"font-family: 'Century Gothic';font-size:14px\"><b>" + mcQuestion.getEditorModel().caseStudyLabel.toUpperCase() + "</b></div>";
            html = html + "<div style=\"font-size:13px\">" + mcQuestion.caseStudy + "</div>";
            html = html + "<p style=\"height:25px\"></p>";
        }
        html = html + "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>QUESTION</b></div>";
        html = html + "<div style=\"font-size:13px\">" + mcQuestion.questionText + "</div>";
        html = html + "<p style=\"height:25px\"></p>";
        Character[] characters = mcQuestion.getEditorModel().getChoiceLetters();
        html = html + "<form><table width=\"100%\">";
        // Options are taken from options by position, with no optionIndexes lookup, so optionCount
        // must not exceed the size of options or the number of letters.
        for (int i = 0; i < mcQuestion.getEditorModel().optionCount; ++i) {
            html = html + "<tr><td style=\"width:30px;\" valign=\"baseline\"><table width=\"100%\"><tr><td width=\"50%\" align=\"left\" valign=\"middle\">" + characters[i].toString().toUpperCase() + "</td><td width=\"50%\" align=\"left\" valign=\"middle\"><input type=\"radio\" name=\"option\" /></td></tr></table></td><td>" + (String)mcQuestion.options.get(i) + "</td></tr>";
        }
        html = html + "</table></form><p style=\"height:25px\"></p>";
        html = html + "<p style=\"height:25px\"></p>";
        html = html + "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>EXPLANATION/REFERENCE</b></div>";
        html = html + "<div style=\"font-size:13px\">" + mcQuestion.explanation + "</div>";
        html = html + "</div></body></html>";
        return html;
    }

    /**
     * Shows the question's stored content, not what is in the editors. Otherwise it matches
     * showEditorPreview, including the shared one-time configuration.
     */
    public void showStoredPreview(MultipleChoiceQuestion mcQuestion) {
        String html = MultipleChoiceEditor.buildStoredHtml(mcQuestion);
        if (!MultipleChoiceQuestion.previewPaneInitialized) {
            AppState.configureEditor(this.previewPane);
            MultipleChoiceQuestion.previewPaneInitialized = true;
        }
        this.previewPane.setText(DesignNode.cleanAudioHtml(html));
        SwingUtilities.invokeLater(new ScrollPreviewToTopAfterRender(this));
    }
}
