/*
 * A two-tab editor for an essay question. The edit tab stacks HTML editors for the instruction, an
 * optional case study, the question, a locked response box and the explanation, and the preview
 * tab renders the same content as styled HTML. showQuestion loads a question's stored HTML into
 * the editors and picks the tab, saveEditorContent copies the editors back into the question, and
 * updatePreview builds the preview from the editors' current text rather than from the question.
 * The question field is shared with TabChangeListener2, and scroll resets and relayout are queued
 * with invokeLater so they run after the current event finishes.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.inet.jortho.SpellChecker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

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

public final class EssayEditorPanel extends EditorTabPanel
{
    // editor panels
    private HTMLEditorPane instructionEditor;
    private HTMLEditorPane caseStudyEditor;
    private HTMLEditorPane questionEditor;
    private HTMLEditorPane explanationEditor;
    /**
     * Shown in the edit tab but made non-editable with its toolbar disabled; its text is blanked
     * on every showQuestion and is never saved.
     */
    private HTMLEditorPane responseEditor;
    
    /**
     * Holds the case study label, its editor and a trailing strut; showQuestion hides the whole
     * panel when the question's settings have no case study.
     */
    private JPanel casePanel;
    
    // preview panels
    private JEditorPane instructionPreview;
    private JEditorPane explanationPreview;
    /**
     * The response box in the preview tab; updatePreview empties it each time the preview is
     * rebuilt.
     */
    private HTMLEditorPane responsePreviewEditor;
    
    // scroller
    JScrollPane previewScrollPane;
    JScrollPane editScrollPane;
    
    protected JPanel editPanel;
    private JPanel    previewPanel;
    
    EssayQuestion question;
    
    public final void showQuestion(EssayQuestion question)
    {
        // Each title combines the question's string form with its section title and number label.
        previewTitle.setText("Preview " + question + " [" + question.getSectionTitle() +
            " - " + question.getNumberLabel() + "] - Essay or Report (Short Answer)");
        editTitle.setText("Edit " + question + " [" + question.getSectionTitle() +
            " - " + question.getNumberLabel() + "] - Essay or Report (Short Answer)");
        
        // This is set before the tab switch below: switching to tab 1 fires TabChangeListener2,
        // which saves the editors into this.question, so the field must already hold the new
        // question and the editors its content.
        this.question = question;
        
        this.instructionEditor.setNavigationTarget(question);
        
        // When the case study is shown, its editor is laid out again, repainted and pointed at
        // this question; when it is hidden, the editor is left alone here but is still refilled
        // below.
        if (((QuestionSettingsModel) question.getModel()).hasCaseStudy())
        {
            this.casePanel.setVisible(true);
            this.caseStudyEditor.doLayout();
            this.caseStudyEditor.revalidate();
            this.caseStudyEditor.repaint();
            this.caseStudyEditor.setNavigationTarget(question);
        }
        else
        {
            this.casePanel.setVisible(false);
        }
        
        // Each editor is reset to "<div></div>" before loading, and the stored HTML goes through b
        // only when it differs from that value, so empty stored text leaves just the reset
        // content.
        this.instructionEditor.setText("<p></p>");
        this.instructionEditor.setText("<div></div>");
        
        if (!question.instructionHtml.equals("<div></div>"))
        {
            this.instructionEditor.b(question.instructionHtml);
        }
        
        // The case study editor is refilled even when its panel is hidden, so it never keeps the
        // previous question's text.
        this.caseStudyEditor.setText("<p>&nbsp;</p>");
        this.caseStudyEditor.setText("<div></div>");
        
        if (!question.caseStudyHtml.equals("<div></div>"))
        {
            this.caseStudyEditor.b(question.caseStudyHtml);
        }
        
        this.questionEditor.setNavigationTarget(question);
        this.questionEditor.setText("<p></p>");
        this.questionEditor.setText("<div></div>");
        
        if (!question.questionHtml.equals("<div></div>"))
        {
            this.questionEditor.b(question.questionHtml);
        }

        // The response box is only blanked; the question holds no response text to load.
        this.responseEditor.setText("<p>&nbsp;</p>");
        
        this.explanationEditor.setNavigationTarget(question);
        this.explanationEditor.setText("<p></p>");
        this.explanationEditor.setText("<div></div>");
        
        if (!question.explanationHtml.equals("<div></div>"))
        {
            this.explanationEditor.b(question.explanationHtml);
        }
        
        // Only tabs 0 and 1 are forced. With previewByDefault true, the edit tab (0) is swapped
        // for the preview (1); with it false, the preview is swapped for the edit tab. Any other
        // selected index is left alone.
        if (DesignerContext.previewByDefault && tabs.getSelectedIndex() == 0)
        {
            tabs.setSelectedIndex(1);
        }
        else if (!DesignerContext.previewByDefault && tabs.getSelectedIndex() == 1)
        {
            tabs.setSelectedIndex(0);
        }
        
        // On the preview tab the preview is rebuilt for the new question and its scroll is reset;
        // otherwise only the edit scroll is reset.
        if (tabs.getSelectedIndex() == 1)
        {
            updatePreview(question);
            
            SwingUtilities.invokeLater(new ScrollPreviewToTop(this));
        }
        else
        {
            SwingUtilities.invokeLater(new ScrollEditToTop(this));
        }
        
        // This is queued after the scroll task, so the edit panel is revalidated and repainted
        // once the content swap is done.
        SwingUtilities.invokeLater(new RevalidateEditPanel(this));
    }
    
    /**
     * Writes the editors back into the question. The case study is copied only when the settings
     * enable it, so a hidden case editor never overwrites the stored case text; the response box
     * is not saved.
     */
    public final void saveEditorContent(EssayQuestion question)
    {
        if (((QuestionSettingsModel) question.getModel()).hasCaseStudy())
        {
            question.caseStudyHtml = caseStudyEditor.getText();
        }
        
        question.questionHtml = questionEditor.getText();

        question.instructionHtml = instructionEditor.getText();
        question.explanationHtml = explanationEditor.getText();
    }
    
    /**
     * Builds two HTML documents from the editors' current text, not from the question's saved
     * fields, so unsaved edits appear. The first holds the instruction, the optional case study,
     * the question and the marks and goes to instructionPreview; the second holds the explanation
     * and goes to explanationPreview. The question argument supplies only the case study flag and
     * label, the paper's showsMarks setting and the marks value.
     */
    public final void updatePreview(EssayQuestion question)
    {
        StringBuilder html = new StringBuilder();
        
        html.append(
            "<html>" +
            
            "<body style=\"" +
                "margin:10px; " +
                "background-color:white; " +
                "font-family: 'Times New Roman'; " +
                "font-size: 13px" +
            "\"><div>");

        html.append("<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>INSTRUCTION</b></div>");
        html.append("<div style=\"font-size:13px\">");
        html.append(this.instructionEditor.getText());
        
        // With a case study, the instruction div is closed here and the case div opened, so the
        // closing tag at the next step ends whichever of the two is open.
        if (((QuestionSettingsModel) question.getModel()).hasCaseStudy())
        {
            html.append("</div><p style=\"height:25px\"></p><div style=\"font-family: 'Century Gothic';font-size:14px\"><b>");
            // The heading text is the settings' caseStudyLabel in upper case.
            html.append(((QuestionSettingsModel) question.getModel()).caseStudyLabel.toUpperCase());
            html.append("</b></div>");
            
            html.append("<div style=\"font-size:13px\">");
            html.append(this.caseStudyEditor.getText());
        }
        
        html.append("</div><p style=\"height:25px\"></p>");
        
        html.append("<div style=\"font-family: 'Century Gothic';font-size:14px; ");
        html.append("margin-bottom:5px\"><b>");
        html.append("QUESTION");
        html.append("</b></div>");
        
        html.append("<div style=\"font-size:13px\">");
        html.append(this.questionEditor.getText());
        html.append("</div>");
        
        // Marks of 1.0 or less give the singular "Mark" and anything above gives "Marks": 1 or 0.5
        // gives "(Mark: …)" and 2.5 gives "(Marks: …)". The number itself is formatted by
        // DesignerContext.formatNumber.
        if (question.getPaper().showsMarks())
        {
            html.append("<p style=\"margin-top:20px; text-align:right; font-size: 10px\"><i>" +
                            "(" +
                            "Mark" + (question.questionModel.marks.doubleValue() <= 1.0 ? "" : "s") +
                            ": " +
                            DesignerContext.formatNumber(question.questionModel.marks.doubleValue()) +
                            ")" +
                        "</i></p>");
        }
        
        html.append("<p style=\"height:25px\"></p>");
        
        html.append("</div></body></html>");
        
        // The static flag is shared by every EssayEditorPanel, so styles are installed on the two
        // preview panes only during the first updatePreview. It is set only after the second
        // install below; setting it here would skip the explanation pane.
        if (!EssayQuestion.editorInitialized)
        {
            DesignerContext.installHtmlStyles(this.instructionPreview);
        }
        
        this.instructionPreview.setText(Question.prepareHtml(html.toString()));
        
        // The preview response box is cleared to an empty font wrapper.
        this.responsePreviewEditor.setText(
                "<font size=\"5\" face=\"serif\">" +
                "</font>");
        
        html = new StringBuilder();
        
        html.append(
                "<html>" +
                
                "<body style=\"" +
                    "margin:10px; " +
                    "background-color:white; " +
                    "font-family: 'Times New Roman'; " +
                    "font-size: 13px" +
                "\"><div>");

        html.append("<p style=\"height:25px\"></p>");

        html.append("<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>EXPLANATION/REFERENCE</b></div>");
        html.append("<div style=\"font-size:13px\">");
        html.append(explanationEditor.getText());
        html.append("</div></div></body></html>");
        
        if (!EssayQuestion.editorInitialized)
        {
            DesignerContext.installHtmlStyles(this.explanationPreview);
            EssayQuestion.editorInitialized = true;
        }
        
        this.explanationPreview.setText(Question.prepareHtml(html.toString()));

        // Queued to return the preview scroll bar to the top after the new text is set.
        SwingUtilities.invokeLater(new ScrollExplanationToTop(this));
    }
    
    /**
     * Builds a bold, left-aligned section label. LEFT_ALIGNMENT matches the editors' X alignment,
     * so the stacked BoxLayout column lines up at the left edge.
     */
    private JLabel createLabel(String text)
    {
        JLabel label = new ParentWidthLabel2(this, text);

        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        label.setFont(new Font(label.getFont().getName(),
                Font.BOLD,
                label.getFont().getSize()));

        return label;
    }
    
    /**
     * Builds both tabs, registers the tab listener and only then shows the given question, so
     * every component that showQuestion touches exists before it runs.
     */
    public EssayEditorPanel(EssayQuestion question)
    {
        super();
        
        this.question = question;

        // Each authoring editor gets a navigation argument naming its part, spell checking on both
        // its WYSIWYG and source views, left alignment for the BoxLayout column, an
        // EditorChangeListener on its document, and the toolbar key bindings.
        this.instructionEditor = new InstructionEditor(this, 2);
        this.instructionEditor.setNavigationArg((Object) "instruction");
        
        SpellChecker.register(this.instructionEditor.getWysiwygEditor(), this.instructionEditor.getSourceEditor());

        this.instructionEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
        this.instructionEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorChangeListener(this.instructionEditor));

        ToolbarActions.installKeyBindings((JComponent) this.instructionEditor.getWysiwygEditor());

        this.casePanel = new JPanel();

        this.casePanel.setLayout(new BoxLayout(this.casePanel, BoxLayout.Y_AXIS));
        this.casePanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        this.caseStudyEditor = new ParentWidthTallPanel(this, 2);
        this.caseStudyEditor.setNavigationArg((Object) "caseStudy");
        
        SpellChecker.register(this.caseStudyEditor.getWysiwygEditor(), this.caseStudyEditor.getSourceEditor());

        this.caseStudyEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
        this.caseStudyEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorChangeListener(this.caseStudyEditor));

        ToolbarActions.installKeyBindings((JComponent) this.caseStudyEditor.getWysiwygEditor());

        this.casePanel.add(createLabel("Case Study/Passage: "));
        this.casePanel.add(this.caseStudyEditor);
        this.casePanel.add(Box.createVerticalStrut(7));
        
        questionEditor = new ParentWidthMinSizedPanel(this, 2);
        questionEditor.setNavigationArg((Object) "question");
        
        SpellChecker.register(questionEditor.getWysiwygEditor(), questionEditor.getSourceEditor());

        questionEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
        questionEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorChangeListener(questionEditor));

        ToolbarActions.installKeyBindings((JComponent) questionEditor.getWysiwygEditor());
        
        this.explanationEditor = new ParentWidthMinMaxPanel(this, 2);
        this.explanationEditor.setNavigationArg((Object) "explanation");
        
        SpellChecker.register(this.explanationEditor.getWysiwygEditor(), this.explanationEditor.getSourceEditor());

        this.explanationEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
        this.explanationEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorChangeListener(this.explanationEditor));

        ToolbarActions.installKeyBindings((JComponent) this.explanationEditor.getWysiwygEditor());

        this.editPanel = new ParentWidthPanel2(this);
        this.editPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        this.editPanel.setLayout(new BoxLayout(this.editPanel, BoxLayout.Y_AXIS));
        
        this.editScrollPane = DesignerContext.styleScrollPane(new JScrollPane(this.editPanel));
        this.editScrollPane.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

        // The response box gets the same disabled tool names as the preview response editor, but
        // no spell checker or key bindings, since it is made non-editable below.
        this.responseEditor = new ParentWidthVarargsPanel(this,
            2,
            "image",
            "audio",
            "table",
            "symbols",
            "sample_expression",
            "subscript",
            "superscript",
            "import",
            "export",
            "recent_symbols",
            "pull_from_previous");
        
        this.responseEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
        this.responseEditor.getWysiwygEditor().setEditable(false);
        this.responseEditor.getToolBar().setEnabled(false);
        this.responseEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorChangeListener(this.responseEditor));
        
        // The column order is instruction, case study panel, question, response and explanation,
        // with a 7-pixel strut after each section (the case panel carries its own). The closing
        // glue takes up spare height so the editors stay at the top.
        this.editPanel.add(createLabel("Instruction: "));
        this.editPanel.add(this.instructionEditor);

        this.editPanel.add(Box.createVerticalStrut(7));
        
        this.editPanel.add(this.casePanel);

        this.editPanel.add(createLabel("Question: "));
        this.editPanel.add(this.questionEditor);

        this.editPanel.add(Box.createVerticalStrut(7));

        this.editPanel.add(this.createLabel("Your Response: "));
        this.editPanel.add(this.responseEditor);

        this.editPanel.add(Box.createVerticalStrut(7));

        this.editPanel.add(this.createLabel("Explanation/Reference: "));
        this.editPanel.add(this.explanationEditor);
        this.editPanel.add(Box.createVerticalStrut(7));
        this.editPanel.add(Box.createVerticalGlue());

        editTab.add(this.editScrollPane, BorderLayout.CENTER);
        
        // The preview tab is a white column holding the instruction preview, a 25-pixel gap, the
        // centered response heading, the response editor and the explanation preview, with glue at
        // the bottom, inside a scroll pane with no border.
        this.previewPanel = new JPanel(new BorderLayout());

        this.previewPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        this.previewPanel.setOpaque(true);
        this.previewPanel.setBackground(Color.WHITE);

        JPanel panel = new WhiteParentWidthPanel(this);

        panel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setOpaque(true);
        panel.setBackground(Color.WHITE);

        this.instructionPreview = new PreviewPane(this, "text/html", "<html><body style=\"background-color:white\"></body></html>");

        this.instructionPreview.setEditable(false);
        this.instructionPreview.setFocusable(false);
        this.instructionPreview.setOpaque(true);
        this.instructionPreview.setBackground(Color.WHITE);
        
        this.responsePreviewEditor = new ResponseEditor(
                this,
                1,
                false,
                "image",
                "audio",
                "table",
                "symbols",
                "sample_expression",
                "subscript",
                "superscript",
                "import",
                "export",
                "recent_symbols",
                "pull_from_previous");

        // Only the preview response editor loses the font_family tool; the toolbar is refreshed
        // after the removal.
        this.responsePreviewEditor.removeTool("font_family");
        this.responsePreviewEditor.refreshToolbar();
        this.responsePreviewEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorChangeListener(this.responsePreviewEditor));
        this.responsePreviewEditor.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
        this.responsePreviewEditor.setOpaque(false);
        
        this.explanationPreview = new  ExplanationPreviewPane(this, "text/html", "<html><body style=\"background-color:white\"></body></html>");

        this.explanationPreview.setEditable(false);
        this.explanationPreview.setFocusable(false);
        this.explanationPreview.setOpaque(true);
        this.explanationPreview.setBackground(Color.WHITE);

        JLabel responseLabel = new JLabel("<html><div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>YOUR RESPONSE</b></div>");

        responseLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        responseLabel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));

        panel.add(this.instructionPreview);
        panel.add(Box.createRigidArea(new Dimension(25, 25)));
        panel.add(responseLabel);
        panel.add(this.responsePreviewEditor);
        panel.add(this.explanationPreview);
        panel.add(Box.createVerticalGlue());
        
        this.previewScrollPane = DesignerContext.styleScrollPane(new JScrollPane(panel));
        this.previewScrollPane.setBorder(null);
        this.previewPanel.add(this.previewScrollPane);
        
        previewTab.add(this.previewPanel, BorderLayout.CENTER);

        // The listener is attached before showQuestion, so a switch to the preview tab during that
        // call already saves and renders the question.
        tabs.addChangeListener(new TabChangeListener2(this));
        this.showQuestion(this.question);
    }
}
