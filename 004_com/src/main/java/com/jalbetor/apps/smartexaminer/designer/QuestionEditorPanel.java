/*
 * Builds the two-tab editor for a select-and-place question. The edit tab stacks HTML editors for
 * the instruction, an optional case study, the question and the explanation around a resizable
 * design canvas. The preview tab shows two HTML panes around a preview canvas. setQuestion loads a
 * question into the editors, pullEditorContent writes them back into a question, and
 * renderFromEditors or renderFromModel build the preview HTML. TabChangeListener ties the tabs
 * together by pulling and rendering whenever the preview tab is selected, while helper classes
 * reach into the package-private fields for sizing, scrolling and resizing.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.inet.jortho.SpellChecker;
import com.jalbetor.apps.smartexaminer.canvas.ui.ApplicationDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

public final class QuestionEditorPanel extends QuestionEditorPanel2 {

    /**
     * Question currently shown; setQuestion replaces it, and TabChangeListener reads it when the
     * preview tab is selected.
     */
    SelectAndPlaceQuestion question;

    /**
     * Scroll pane around formPanel; ScrollToTopTask resets its vertical bar.
     */
    JScrollPane editScroll;

    /**
     * Preview scroll pane whose width HtmlPreviewPane uses to size the preview panes.
     */
    JScrollPane previewScroll;

    /**
     * Y-axis column holding every edit section in display order; RevalidateTask lays it out again
     * after setQuestion.
     */
    EditFormPanel formPanel;

    JPanel previewHolder;

    private InstructionEditorPane instructionEditor;

    private CaseStudyEditorPane caseStudyEditor;

    private QuestionEditorPane questionEditor;

    private ExplanationEditorPane explanationEditor;

    private JEditorPane questionPreview;

    private JEditorPane explanationPreview;

    private JPanel caseStudyPanel;

    /**
     * Edit-tab canvas; pullEditorContent copies its payload into question.integratorPayload, and
     * ExpandableCanvas copies it to and from the expanded dialog.
     */
    ExpandableCanvas expandCanvas;

    /**
     * Loaded from question.integratorPayload on each render, so it shows canvas edits only after
     * pullEditorContent has copied them there.
     */
    private PreviewCanvas previewCanvas;

    /**
     * Design canvas panel, sized from designAreaHeight and revalidated by ResizeListener.
     */
    DesignAreaPanel designArea;

    /**
     * Its width is one of the two values HtmlPreviewPane takes the larger of.
     */
    PreviewAreaPanel previewArea;

    /**
     * Non-null only while the expanded canvas dialog exists; DialogCanvas.onCollapse and
     * ExpandableCanvas.onExpand both clear it.
     */
    ApplicationDialog expandDialog;

    /**
     * Height set by dragging; it starts at 0, so the design area uses its 500-pixel preferred
     * floor until ResizeListener records a vertical drag.
     */
    int designAreaHeight;

    /**
     * Set on the first render, so each preview pane is passed to AppState.configureEditor only
     * once and before any text is set.
     */
    private boolean htmlLoaded;


    /**
     * Builds every component before calling setQuestion, which needs all editors, both canvases
     * and the tab listener to exist.
     */
    public QuestionEditorPanel (SelectAndPlaceQuestion question) {

        this.question = question;

        // Each editor gets the same setup: a navigation key, spell checking on its WYSIWYG and
        // source views, left alignment, a document listener and the project change listener.
        instructionEditor = new InstructionEditorPane(this, UIWeight.UI_DEFAULT_MINUS_SOURCE);
        instructionEditor.setNavigationArg((Object) "instruction");
        SpellChecker.register(instructionEditor.getWysiwygEditor(), instructionEditor.getSourceEditor());
        // Left alignment on every child of a Y-axis BoxLayout keeps the children flush at the left
        // edge; mixed alignments would offset them from each other.
        instructionEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
        instructionEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorDocumentListener(instructionEditor));
        ProjectController.attachChangeListener((JComponent) instructionEditor.getWysiwygEditor());

        // The case study heading, editor and gap share one panel, so setQuestion can hide the
        // whole section with a single visibility call.
        caseStudyPanel = new JPanel();
        caseStudyPanel.setLayout(new BoxLayout(caseStudyPanel, BoxLayout.Y_AXIS));
        caseStudyPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        caseStudyEditor = new CaseStudyEditorPane(this, UIWeight.UI_DEFAULT_MINUS_SOURCE);
        caseStudyEditor.setNavigationArg((Object) "caseStudy");
        SpellChecker.register(caseStudyEditor.getWysiwygEditor(), caseStudyEditor.getSourceEditor());
        caseStudyEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
        caseStudyEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorDocumentListener(caseStudyEditor));
        ProjectController.attachChangeListener((JComponent) caseStudyEditor.getWysiwygEditor());

        caseStudyPanel.add(createHeading("Case Study/Passage: "));
        caseStudyPanel.add(caseStudyEditor);
        caseStudyPanel.add(Box.createVerticalStrut(7));

        questionEditor = new QuestionEditorPane(this, UIWeight.UI_DEFAULT_MINUS_SOURCE);
        questionEditor.setNavigationArg((Object) "question");
        SpellChecker.register(questionEditor.getWysiwygEditor(), questionEditor.getSourceEditor());
        questionEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
        questionEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorDocumentListener(questionEditor));
        ProjectController.attachChangeListener((JComponent) questionEditor.getWysiwygEditor());

        // The design area wraps expandCanvas, and the canvas reaches back to this panel through
        // its owner field when it is expanded.
        expandCanvas = new ExpandableCanvas(this);
        designArea = new DesignAreaPanel(this, expandCanvas);
        designArea.setAlignmentX(Component.LEFT_ALIGNMENT);
        designArea.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
        designArea.showExpandButton();

        // lets the design area be resized by dragging its edges
        ComponentResizer designAreaBorderPanel;
        (designAreaBorderPanel = new ComponentResizer(new ResizeListener(this))).setDragStep(new Dimension(1, 1));
        // A press within 3 pixels of an edge starts a resize, and the 1-by-1 drag step lets the
        // size follow the pointer one pixel at a time.
        designAreaBorderPanel.setDragInsets(new Insets(3, 3, 3, 3));
        designAreaBorderPanel.register(designArea);

        explanationEditor = new ExplanationEditorPane(this, UIWeight.UI_DEFAULT_MINUS_SOURCE);
        explanationEditor.setNavigationArg((Object) "explanation");
        SpellChecker.register(explanationEditor.getWysiwygEditor(), explanationEditor.getSourceEditor());
        explanationEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
        explanationEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorDocumentListener(explanationEditor));
        ProjectController.attachChangeListener((JComponent) explanationEditor.getWysiwygEditor());

        // formPanel is the scrollable column of the edit tab; its 5-pixel side borders keep the
        // editors off the scroll pane's edges.
        formPanel = new EditFormPanel(this);
        formPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        formPanel.setLayout(new BoxLayout(formPanel, BoxLayout.Y_AXIS));

        editScroll = AppState.fastScroll(new JScrollPane(formPanel));
        editScroll.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        // Sections go in top to bottom in display order: instruction, case study panel, question,
        // design area, explanation, each heading followed by its component and a gap.
        formPanel.add(createHeading("Instruction: "));
        formPanel.add(instructionEditor);
        formPanel.add(Box.createVerticalStrut(7));
        formPanel.add(caseStudyPanel);
        formPanel.add(createHeading("Question: "));
        formPanel.add(questionEditor);
        formPanel.add(Box.createVerticalStrut(7));

        formPanel.add(createHeading("Design Area: "));
        formPanel.add(designArea);
        formPanel.add(Box.createVerticalStrut(10));

        formPanel.add(createHeading("Explanation/Reference: "));
        formPanel.add(explanationEditor);
        formPanel.add(Box.createVerticalStrut(7));
        // Trailing glue absorbs spare height, so when the viewport is taller than the content the
        // sections stay packed at the top.
        formPanel.add(Box.createVerticalGlue());

        // editPanel, previewPanel, tabs and the two title labels are inherited, not declared in
        // this class.
        editPanel.add(editScroll, BorderLayout.CENTER);

        previewHolder = new JPanel(new BorderLayout());
        previewHolder.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

        // The local previewPanel shadows the inherited field of the same name, which is why the
        // field is written as this.previewPanel further down.
        JPanel previewPanel;
        (previewPanel = new PreviewContentPanel(this)).setLayout(new BoxLayout(previewPanel, BoxLayout.PAGE_AXIS));

        // Preview order is question HTML, preview canvas, explanation HTML, matching the edit
        // tab's order of question, design area and explanation.
        questionPreview = createPreviewPane();
        explanationPreview = createPreviewPane();

        previewCanvas = new PreviewCanvas(this, true);
        previewArea = new PreviewAreaPanel(this, previewCanvas);
        previewArea.setAlignmentX(Component.LEFT_ALIGNMENT);

        previewPanel.add(questionPreview);
        previewPanel.add(previewArea);
        previewPanel.add(explanationPreview);

        previewPanel.add(Box.createVerticalGlue());

        previewScroll = AppState.fastScroll(new JScrollPane(previewPanel));
        previewScroll.setBorder(null);
        previewHolder.add(previewScroll);

        this.previewPanel.add(previewHolder, BorderLayout.CENTER);


        // Registered before setQuestion, so a tab switch made inside setQuestion already pulls the
        // editors and renders the preview.
        tabs.addChangeListener(new TabChangeListener(this));

        setQuestion(question);

    }


    /**
     * Makes a read-only, non-focusable HTML pane; opacity plus a white background keeps the area
     * around the HTML body white too.
     */
    private HtmlPreviewPane createPreviewPane () {
        HtmlPreviewPane previewPane;

        (previewPane = new HtmlPreviewPane(this, "text/html", "<html><body style=\"background-color:white\"></body></html>")).setEditable(false);
        previewPane.setFocusable(false);
        previewPane.setOpaque(true);

        previewPane.setBackground(Color.WHITE);
        previewPane.setAlignmentX(Component.LEFT_ALIGNMENT);

        return previewPane;
    }


    /**
     * Always 0, so editor panes and headings take their parent's full width.
     */
    public static int getPanelMargin () {
        return 0;
    }


    /**
     * Builds a left-aligned heading in a bold version of the label's default font at the same
     * size.
     */
    private HeadingLabel createHeading (String name) {
        HeadingLabel heading;
        (heading = new HeadingLabel(this, name)).setHorizontalAlignment(SwingConstants.LEFT);
        heading.setAlignmentX(Component.LEFT_ALIGNMENT);

        heading.setFont(new Font(heading.getFont().getName(), Font.BOLD, heading.getFont().getSize()));
        return heading;
    }


    /**
     * Loads a question into both tabs in this order: titles, case study visibility, edit canvas,
     * the four editors, then the tab choice and either a render or a scroll reset.
     */
    public final void setQuestion (SelectAndPlaceQuestion question) {

        previewTitle.setText("Preview "
                + question + " [" + question.getPaperTitle() + " - " + question.getOwnerName() + "] - Select and Place (Drag and Drop)");

        editTitle.setText("Edit "
                + question + " [" + question.getPaperTitle() + " - " + question.getOwnerName() + "] - Select and Place (Drag and Drop)");

        // Set after the titles and before the tab switch below, which reads this.question through
        // TabChangeListener.
        this.question = question;

        instructionEditor.setNavigationTarget(question);

        // When the section is hidden its editor is still filled below, but pullEditorContent skips
        // it, so the stored case study is left unchanged.
        if (((QuestionSettings) question.getEditorModel()).hasCaseStudy()) {
            caseStudyPanel.setVisible(true);
            caseStudyEditor.doLayout();
            caseStudyEditor.revalidate();
            caseStudyEditor.repaint();
            caseStudyEditor.setNavigationTarget(question);
        } else {
            caseStudyPanel.setVisible(false);
        }


        // designQuestion is also what ExpandableCanvas hands to the dialog canvas on expand.
        expandCanvas.designQuestion = question;
        expandCanvas.loadDesign(question.integratorPayload, true);

        // Each editor is reset to a placeholder first; stored text equal to "<div></div>" is not
        // set again, so such a question keeps the placeholder.
        instructionEditor.setText("<p></p>");
        instructionEditor.setText("<div></div>");
        if (!question.instruction.equals("<div></div>")) {
            instructionEditor.setText(question.instruction);
        }

        caseStudyEditor.setText("<p>&nbsp;</p>");
        caseStudyEditor.setText("<div></div>");
        if (!question.caseStudy.equals("<div></div>")) {
            caseStudyEditor.setText(question.caseStudy);
        }

        questionEditor.setNavigationTarget(question);
        questionEditor.setText("<p></p>");
        questionEditor.setText("<div></div>");
        if (!question.questionText.equals("<div></div>")) {
            questionEditor.setText(question.questionText);
        }

        explanationEditor.setNavigationTarget(question);
        explanationEditor.setText("<p></p>");
        explanationEditor.setText("<div></div>");
        if (!question.explanation.equals("<div></div>")) {
            explanationEditor.setText(question.explanation);
        }

        // Keeps the tab in step with AppState.preferPreviewTab. This must run after every editor
        // is loaded. Selecting tab 1 makes TabChangeListener pull the editors into this.question,
        // which would otherwise receive the previous question's text.
        if (AppState.preferPreviewTab && tabs.getSelectedIndex() == 0) {
            // switch to preview immediately!
            tabs.setSelectedIndex(1);
        } else if (!AppState.preferPreviewTab && tabs.getSelectedIndex() == 1) {
            tabs.setSelectedIndex(0);
        }

        // This runs whether or not a switch happened just above; after a switch the listener has
        // already rendered once, and this renders again from the same editors. On the edit tab the
        // form is scrolled to the top after pending events.
        if (tabs.getSelectedIndex() == 1) {
            renderFromEditors(question);
        } else {
            SwingUtilities.invokeLater(new ScrollToTopTask(this));
        }

        // Queued so formPanel is laid out again after this event, picking up the case study
        // visibility and the editors' new sizes.
        SwingUtilities.invokeLater(new RevalidateTask(this));
    }



    /**
     * Copies editor contents into the given question only while the edit tab is selected; on the
     * preview tab the editors were already pulled into this.question when the preview was
     * selected.
     */
    public final void saveEditsIfEditing (SelectAndPlaceQuestion question) {

        if (tabs.getSelectedIndex() == 1) {
            // we are previewing and showing what is already saved!
            return;
        }

        pullEditorContent(question);
    }


    /**
     * Writes all four editors and the edit canvas payload into the question; the case study is
     * written only when the question's settings say it has one.
     */
    final void pullEditorContent (SelectAndPlaceQuestion question) {

        if (((QuestionSettings) question.getEditorModel()).hasCaseStudy()) {
            question.caseStudy = caseStudyEditor.getText();
        }

        question.questionText = questionEditor.getText();
        question.instruction = instructionEditor.getText();
        question.explanation = explanationEditor.getText();

        // After this, renders can show the canvas edits, since they load previewCanvas from
        // integratorPayload.
        question.integratorPayload = expandCanvas.getProjectPayload();

    }


    /**
     * Builds the preview from the live editor text: one HTML document for the instruction,
     * optional case study, question and marks, and a second for the explanation. The preview
     * canvas still loads question.integratorPayload, so callers pull the editors first, as
     * TabChangeListener does.
     */
    public final void renderFromEditors (SelectAndPlaceQuestion question) {

        String html = "<html><body style=\"margin:10px; background-color:white; font-family: 'Times New Roman'; font-size: 13px\">"
                + "<div>";

        html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>INSTRUCTION</b></div>";
        // Editor HTML is inserted as is inside a styled div, so its own markup and styles apply
        // within the preview.
        html += "<div style=\"font-size:13px\">" + instructionEditor.getText() + "</div>";
        html += "<p style=\"height:25px\"></p>"; // line gap


        if (((QuestionSettings) question.getEditorModel()).hasCaseStudy()) {
            // The case study heading is the settings' caseStudyLabel in upper case, not a fixed
            // word.
            html += "<div style=\"font-family: 'Century Gothic';font-size:14px\"><b>"
                    + ((QuestionSettings) question.getEditorModel()).caseStudyLabel.toUpperCase() + "</b></div>";
            html += "<div style=\"font-size:13px\">" + caseStudyEditor.getText() + "</div>";
            html += "<p style=\"height:25px\"></p>";
        }

        html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>QUESTION</b></div>";
        html += "<div style=\"font-size:13px\">" + questionEditor.getText() + "</div>";


        // Added only when the paper shows marks. A value of 1 or less reads "Mark" and above 1
        // reads "Marks", so 1 gives Mark and 2.5 gives Marks; AppState.formatDecimal formats the
        // number.
        if (question.getPaper().isShowQuestionMarks()) {
            html += "<p style=\"margin-top:20px; text-align:right; font-size: 10px\"><i>(Mark"
                    + ((question.settings.questionValue.doubleValue() <= 1.0) ? "" : "s") + ": "
                    + AppState.formatDecimal(question.settings.questionValue.doubleValue()) + ")</i></p>";
        }

        html += "<p style=\"height:25px\"></p>"; // line gap
        html += "</div></body></html>";

        String ehtml = "<html><body style=\"margin:10px; background-color:white; font-family: 'Times New Roman'; font-size: 13px\">"
                + "<div>";

        ehtml += "<p style=\"height:25px\"></p>"; // line gap
        // Two 25-pixel spacers open the explanation document, putting a gap below the preview
        // canvas that sits above it.
        ehtml += "<p style=\"height:25px\"></p>"; // line gap


        // explanation
        ehtml += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>EXPLANATION/REFERENCE</b></div>";
        ehtml += "<div style=\"font-size:13px\">" + explanationEditor.getText() + "</div>";
        ehtml += "</div></body></html>";

        if (!htmlLoaded) {
            AppState.configureEditor(questionPreview);
            AppState.configureEditor(explanationPreview);
            htmlLoaded = true;
        }

        questionPreview.setText(DesignNode.cleanAudioHtml(html));
        explanationPreview.setText(DesignNode.cleanAudioHtml(ehtml));


        previewCanvas.loadDesign(question.integratorPayload, true);

        // Each preview container is revalidated after the text and payload change, since the
        // panes' preferred heights follow their new content.
        previewArea.revalidate();
        previewArea.repaint();

        previewHolder.revalidate();
        previewHolder.repaint();

        previewScroll.revalidate();
        previewScroll.repaint();

        // Queued so the bars are reset after the layout requested above has taken in the new
        // content.
        SwingUtilities.invokeLater(() -> {
            previewScroll.getVerticalScrollBar().setValue(0);
            previewScroll.getHorizontalScrollBar().setValue(0);
        });

    }


    /**
     * Builds the same two documents from the question's stored fields instead of the editors,
     * without the marks line, and loads the stored payload into the preview canvas.
     */
    public final void renderFromModel (SelectAndPlaceQuestion question) {

        String html = "<html><body style=\"margin:10px; background-color:white; font-family: 'Times New Roman'; font-size: 13px\">"
                + "<div>";

        html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>INSTRUCTION</b></div>";
        // Stored field values are inserted as HTML, just like the editor text in
        // renderFromEditors.
        html += "<div style=\"font-size:13px\">" + question.instruction + "</div>";
        html += "<p style=\"height:25px\"></p>"; // line gap


        if (((QuestionSettings) question.getEditorModel()).hasCaseStudy()) {
            html += "<div style=\"font-family: 'Century Gothic';font-size:14px\"><b>"
                    + ((QuestionSettings) question.getEditorModel()).caseStudyLabel.toUpperCase() + "</b></div>";
            html += "<div style=\"font-size:13px\">" + question.caseStudy + "</div>";
            html += "<p style=\"height:25px\"></p>";
        }

        html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>QUESTION</b></div>";
        html += "<div style=\"font-size:13px\">" + question.questionText + "</div>";

        html += "<p style=\"height:25px\"></p>"; // line gap
        html += "</div></body></html>";

        String ehtml = "<html><body style=\"margin:10px; background-color:white; font-family: 'Times New Roman'; font-size: 13px\">"
                + "<div>";

        ehtml += "<p style=\"height:25px\"></p>"; // line gap
        ehtml += "<p style=\"height:25px\"></p>"; // line gap


        // explanation
        ehtml += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>EXPLANATION/REFERENCE</b></div>";
        ehtml += "<div style=\"font-size:13px\">" + question.explanation + "</div>";
        ehtml += "</div></body></html>";

        if (!htmlLoaded) {
            AppState.configureEditor(questionPreview);
            AppState.configureEditor(explanationPreview);
            htmlLoaded = true;
        }

        questionPreview.setText(DesignNode.cleanAudioHtml(html));
        explanationPreview.setText(DesignNode.cleanAudioHtml(ehtml));

        previewCanvas.loadDesign(question.integratorPayload, true);

        previewArea.revalidate();
        previewArea.repaint();

        previewHolder.revalidate();
        previewHolder.repaint();

        previewScroll.revalidate();
        previewScroll.repaint();

        SwingUtilities.invokeLater(() -> {
            previewScroll.getVerticalScrollBar().setValue(0);
            previewScroll.getHorizontalScrollBar().setValue(0);
        });

    }

}
