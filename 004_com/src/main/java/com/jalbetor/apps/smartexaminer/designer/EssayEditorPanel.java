/*
 * Builds a two-tab essay question editor: tab 0 is a scrolling column of rich-text editors for
 * instruction, optional case study, question, a read-only response box and explanation, and tab 1
 * is a white column of HTML preview panes. The constructor creates and stacks every component,
 * hooks the four editable panes to spell checking, document listeners and ProjectController, then
 * calls setQuestion to load its first question. setQuestion fills the editors from an
 * EssayQuestion, picks the tab and queues scroll resets on the event thread. pullEditorContent
 * copies editor HTML back into the question, and renderFromEditors rebuilds the preview from the
 * editors' current text, so unsaved edits show in it.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.inet.jortho.SpellChecker;

import java.awt.BorderLayout;
import java.awt.Color;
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
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

/**
 * Edit and preview panel for essay questions: tab 0 edits, tab 1 previews. The instruction, case
 * study, question and explanation map to instruction, caseStudy, questionText and explanation.
 */
public final class EssayEditorPanel extends QuestionEditorPanel2 {
   /**
    * The question now shown, replaced on every setQuestion call.
    */
   EssayQuestion question;
   private HTMLEditorPane instructionEditor;
   private HTMLEditorPane caseStudyEditor;
   private HTMLEditorPane questionEditor;
   private HTMLEditorPane responseInput;
   private HTMLEditorPane explanationEditor;
   /**
    * Edit-tab column; EditorRefresher revalidates and repaints it after each setQuestion.
    */
   protected JPanel editorContainer;
   private JPanel caseStudyPanel;
   /**
    * Package-visible so EditScrollReset can move its scroll bar back to the top.
    */
   JScrollPane editScroll;
   /**
    * Package-visible: PreviewScrollReset resets it and PreviewEditorPane derives its width from
    * it.
    */
   JScrollPane previewScroll;
   private JEditorPane questionPreview;
   private ResponsePreviewEditor responsePreview;
   private JEditorPane explanationPreview;
   private JPanel previewWrapper;
   /**
    * False until the first renderFromEditors call, which configures both preview panes through
    * AppState.configureEditor once and then sets it.
    */
   private boolean previewInitialized;

   public EssayEditorPanel(EssayQuestion question) {
      this.question = question;
      // Each of the four editable sections goes through the same steps: create the editor, set its
      // navigation key, register spell checking on both the WYSIWYG and source views, left-align
      // it, then attach a document listener and ProjectController's change listener.
      this.instructionEditor = new ParentWidthMinSizedPanel(this, UIWeight.UI_DEFAULT_MINUS_SOURCE.ordinal());
      this.instructionEditor.setNavigationArg((Object)"instruction");
      SpellChecker.register(this.instructionEditor.getWysiwygEditor(), this.instructionEditor.getSourceEditor());
      // Every child of the Y_AXIS BoxLayout gets alignment 0.0 so all rows line up on the left
      // edge; mixed alignments would offset them from one another.
      this.instructionEditor.setAlignmentX(0.0F);
      this.instructionEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorDocumentListener(this.instructionEditor));
      ProjectController.attachChangeListener((JComponent)this.instructionEditor.getWysiwygEditor());
      // The heading, editor and spacer share this sub-panel so setQuestion can show or hide the
      // whole case study block with one setVisible call.
      this.caseStudyPanel = new JPanel();
      this.caseStudyPanel.setLayout(new BoxLayout(this.caseStudyPanel, BoxLayout.Y_AXIS));
      this.caseStudyPanel.setAlignmentX(0.0F);
      this.caseStudyEditor = new ParentWidthTallPanel(this, UIWeight.UI_DEFAULT_MINUS_SOURCE.ordinal());
      this.caseStudyEditor.setNavigationArg((Object)"caseStudy");
      SpellChecker.register(this.caseStudyEditor.getWysiwygEditor(), this.caseStudyEditor.getSourceEditor());
      this.caseStudyEditor.setAlignmentX(0.0F);
      this.caseStudyEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorDocumentListener(this.caseStudyEditor));
      ProjectController.attachChangeListener((JComponent)this.caseStudyEditor.getWysiwygEditor());
      this.caseStudyPanel.add(this.createHeading("Case Study/Passage: "));
      this.caseStudyPanel.add(this.caseStudyEditor);
      this.caseStudyPanel.add(Box.createVerticalStrut(7));
      this.questionEditor = new ParentWidthMinSizedPanel(this, UIWeight.UI_DEFAULT_MINUS_SOURCE.ordinal());
      this.questionEditor.setNavigationArg((Object)"question");
      SpellChecker.register(this.questionEditor.getWysiwygEditor(), this.questionEditor.getSourceEditor());
      this.questionEditor.setAlignmentX(0.0F);
      this.questionEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorDocumentListener(this.questionEditor));
      ProjectController.attachChangeListener((JComponent)this.questionEditor.getWysiwygEditor());
      this.explanationEditor = new ParentWidthMinMaxPanel(this, UIWeight.UI_DEFAULT_MINUS_SOURCE.ordinal());
      this.explanationEditor.setNavigationArg((Object)"explanation");
      SpellChecker.register(this.explanationEditor.getWysiwygEditor(), this.explanationEditor.getSourceEditor());
      this.explanationEditor.setAlignmentX(0.0F);
      this.explanationEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorDocumentListener(this.explanationEditor));
      ProjectController.attachChangeListener((JComponent)this.explanationEditor.getWysiwygEditor());
      this.editorContainer = new ParentWidthPanel2(this);
      this.editorContainer.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
      this.editorContainer.setLayout(new BoxLayout(this.editorContainer, BoxLayout.Y_AXIS));
      this.editScroll = AppState.fastScroll(new JScrollPane(this.editorContainer));
      this.editScroll.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
      // Unlike the other editors, the response area is not editable and is not registered with
      // SpellChecker or ProjectController.
      this.responseInput = new ParentWidthVarargsPanel(this, UIWeight.UI_DEFAULT_MINUS_SOURCE.ordinal(), new String[]{"image", "audio", "table", "symbols", "sample_expression", "subscript", "superscript", "import", "export", "recent_symbols", "pull_from_previous"});
      this.responseInput.setAlignmentX(0.0F);
      this.responseInput.getWysiwygEditor().setEditable(false);
      this.responseInput.getToolBar().setEnabled(false);
      this.responseInput.getWysiwygEditor().getDocument().addDocumentListener(new EditorDocumentListener(this.responseInput));
      // Add order is display order: instruction, case study block, question, response,
      // explanation, each followed by a 7-pixel strut; the final vertical glue takes any leftover
      // height so the rows stay packed at the top.
      this.editorContainer.add(this.createHeading("Instruction: "));
      this.editorContainer.add(this.instructionEditor);
      this.editorContainer.add(Box.createVerticalStrut(7));
      this.editorContainer.add(this.caseStudyPanel);
      this.editorContainer.add(this.createHeading("Question: "));
      this.editorContainer.add(this.questionEditor);
      this.editorContainer.add(Box.createVerticalStrut(7));
      this.editorContainer.add(this.createHeading("Your Response: "));
      this.editorContainer.add(this.responseInput);
      this.editorContainer.add(Box.createVerticalStrut(7));
      this.editorContainer.add(this.createHeading("Explanation/Reference: "));
      this.editorContainer.add(this.explanationEditor);
      this.editorContainer.add(Box.createVerticalStrut(7));
      this.editorContainer.add(Box.createVerticalGlue());
      this.editPanel.add(this.editScroll, "Center");
      this.previewWrapper = new JPanel(new BorderLayout());
      this.previewWrapper.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
      this.previewWrapper.setOpaque(true);
      this.previewWrapper.setBackground(Color.WHITE);
      // The preview column is opaque white like its wrapper, so the gaps between panes match the
      // panes' white HTML bodies.
      JPanel previewContent;
      (previewContent = new WhiteParentWidthPanel(this)).setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
      previewContent.setLayout(new BoxLayout(previewContent, BoxLayout.Y_AXIS));
      previewContent.setOpaque(true);
      previewContent.setBackground(Color.WHITE);
      this.questionPreview = this.createPreviewPane();
      // The preview response box gets the same tool list as responseInput but loses font_family;
      // refreshToolbar is called after removeTool to rebuild the toolbar without it.
      this.responsePreview = new ResponsePreviewEditor(this, UIWeight.UI_DEFAULT, false, new String[]{"image", "audio", "table", "symbols", "sample_expression", "subscript", "superscript", "import", "export", "recent_symbols", "pull_from_previous"});
      this.responsePreview.removeTool("font_family");
      this.responsePreview.refreshToolbar();
      this.responsePreview.getWysiwygEditor().getDocument().addDocumentListener(new EditorDocumentListener(this.responsePreview));
      this.responsePreview.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
      this.responsePreview.setOpaque(false);
      this.explanationPreview = this.createPreviewPane();
      // Centred (0.5) heading for the response box; its 20-pixel side border matches the response
      // box's own inset.
      JLabel responseLabel;
      (responseLabel = new JLabel("<html><div style=\"font-family: \'Century Gothic\';font-size:14px; margin-bottom:5px\"><b>YOUR RESPONSE</b></div>")).setAlignmentX(0.5F);
      responseLabel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
      previewContent.add(this.questionPreview);
      // Fixed 25-pixel gap between the question preview and the response heading.
      previewContent.add(Box.createRigidArea(new Dimension(25, 25)));
      previewContent.add(responseLabel);
      previewContent.add(this.responsePreview);
      previewContent.add(this.explanationPreview);
      previewContent.add(Box.createVerticalGlue());
      this.previewScroll = AppState.fastScroll(new JScrollPane(previewContent));
      this.previewScroll.setBorder(null);
      this.previewWrapper.add(this.previewScroll);
      this.previewPanel.add(this.previewWrapper, "Center");
      tabs.addChangeListener(new TabChangeListener(this));
      // Must run last, because setQuestion reads tabs and every editor and preview field created
      // above.
      this.setQuestion(this.question);
   }

   /**
    * Builds a left-aligned bold section heading, keeping the label's current font name and size.
    */
   private JLabel createHeading(String text) {
      JLabel heading;
      (heading = new ParentWidthLabel2(this, text)).setHorizontalAlignment(SwingConstants.LEFT);
      heading.setAlignmentX(0.0F);
      Font font = heading.getFont();
      heading.setFont(new Font(font.getName(), Font.BOLD, heading.getFont().getSize()));
      return heading;
   }

   // Horizontal space subtracted from the parent width by width-fitted editors.
   public static int getPanelMargin() {
      return 0;
   }

   /**
    * Makes a read-only, non-focusable white HTML pane seeded with an empty white body, so the
    * preview is blank and cannot take keyboard focus before the first render.
    */
   private PreviewEditorPane createPreviewPane() {
      PreviewEditorPane pane;
      (pane = new PreviewEditorPane(this, "text/html", "<html><body style=\"background-color:white\"></body></html>")).setEditable(false);
      pane.setFocusable(false);
      pane.setOpaque(true);
      pane.setBackground(Color.WHITE);
      return pane;
   }

   /**
    * Points the shared panel at a question: it sets the titles, loads each editor and picks the
    * tab from previewMode. The instruction, caseStudy, questionText and explanation fields must be non-null.
    */
   public final void setQuestion(EssayQuestion question) {
      // Titles read, for example, "Edit Q1 [Paper - Owner] - Essay or Report (Short Answer)",
      // built from the question's toString, paper title and owner name.
      previewTitle.setText("Preview " + question + " [" + question.getPaperTitle() + " - " + question.getOwnerName() + "] - Essay or Report (Short Answer)");
      editTitle.setText("Edit " + question + " [" + question.getPaperTitle() + " - " + question.getOwnerName() + "] - Essay or Report (Short Answer)");
      this.question = question;
      this.instructionEditor.setNavigationTarget(question);
      // Only the panel's visibility depends on hasCaseStudy; the case study editor is still reset
      // and loaded below while hidden. The cast requires the editor model to be an
      // EssayQuestionSettings.
      if(((EssayQuestionSettings)question.getEditorModel()).hasCaseStudy()) {
         this.caseStudyPanel.setVisible(true);
         this.caseStudyEditor.doLayout();
         this.caseStudyEditor.revalidate();
         this.caseStudyEditor.repaint();
         this.caseStudyEditor.setNavigationTarget(question);
      } else {
         this.caseStudyPanel.setVisible(false);
      }

      // Each editor is cleared by two setText calls ending at an empty div, then loaded only when
      // the stored HTML differs from "<div></div>"; a stored empty div leaves the cleared content
      // in place.
      this.instructionEditor.setText("<p></p>");
      this.instructionEditor.setText("<div></div>");
      if(!question.instruction.equals("<div></div>")) {
         this.instructionEditor.setText(question.instruction);
      }

      this.caseStudyEditor.setText("<p>&nbsp;</p>");
      this.caseStudyEditor.setText("<div></div>");
      if(!question.caseStudy.equals("<div></div>")) {
         this.caseStudyEditor.setText(question.caseStudy);
      }

      this.questionEditor.setNavigationTarget(question);
      this.questionEditor.setText("<p></p>");
      this.questionEditor.setText("<div></div>");
      if(!question.questionText.equals("<div></div>")) {
         this.questionEditor.setText(question.questionText);
      }

      // The response box is blanked to a non-breaking-space paragraph; nothing from the question
      // is loaded into it.
      this.responseInput.setText("<p>&nbsp;</p>");
      this.explanationEditor.setNavigationTarget(question);
      this.explanationEditor.setText("<p></p>");
      this.explanationEditor.setText("<div></div>");
      if(!question.explanation.equals("<div></div>")) {
         this.explanationEditor.setText(question.explanation);
      }

      // The selected tab follows AppState.preferPreviewTab: tab 1 in preview mode, tab 0
      // otherwise.
      if(AppState.preferPreviewTab && tabs.getSelectedIndex() == 0) {
         tabs.setSelectedIndex(1);
      } else if(!AppState.preferPreviewTab && tabs.getSelectedIndex() == 1) {
         tabs.setSelectedIndex(0);
      }

      // On the preview tab the preview panes are rebuilt from the editors just filled; on either
      // tab the visible view's scroll reset goes through invokeLater, so it runs after the events
      // already pending.
      if(tabs.getSelectedIndex() == 1) {
         this.renderFromEditors(question);
         SwingUtilities.invokeLater(new PreviewScrollReset(this));
      } else {
         SwingUtilities.invokeLater(new EditScrollReset(this));
      }

      // Queued after the scroll reset, so the editor container is revalidated and repainted after
      // that reset runs.
      SwingUtilities.invokeLater(new EditorRefresher(this));
   }

   /**
    * Copies editor text into the question only on the edit tab; on the preview tab (index 1) it
    * returns at once and the question's stored fields keep their values.
    */
   public final void saveEditsIfEditing(EssayQuestion question) {
      if(tabs.getSelectedIndex() == 1) {
         return;
      }

      this.pullEditorContent(question);
   }

   /**
    * Writes the editors' HTML into the question's fields with no tab check; caseStudy is written
    * only while the case study is enabled, so a hidden case study keeps its stored text.
    */
   final void pullEditorContent(EssayQuestion question) {
      if(((EssayQuestionSettings)question.getEditorModel()).hasCaseStudy()) {
         question.caseStudy = this.caseStudyEditor.getText();
      }

      question.questionText = this.questionEditor.getText();
      question.instruction = this.instructionEditor.getText();
      question.explanation = this.explanationEditor.getText();
   }

   /**
    * Builds two HTML documents from the editors' live text rather than the question's stored
    * fields: one with instruction, optional case study, question and an optional mark line, the
    * other with the explanation. Each passes through DesignNode.cleanAudioHtml before it is set on
    * its pane.
    */
   public final void renderFromEditors(EssayQuestion question) {
      String html = "<html><body style=\"margin:10px; background-color:white; font-family: \'Times New Roman\'; font-size: 13px\"><div>";
      html = html + "<div style=\"font-family: \'Century Gothic\';font-size:14px; margin-bottom:5px\"><b>INSTRUCTION</b></div>";
      html = html + "<div style=\"font-size:13px\">" + this.instructionEditor.getText() + "</div>";
      html = html + "<p style=\"height:25px\"></p>";
      if(((EssayQuestionSettings)question.getEditorModel()).hasCaseStudy()) {
         // The case study heading is caseStudyLabel in upper case, so "Case Study" becomes "CASE
         // STUDY".
         html = html + "<div style=\"font-family: \'Century Gothic\';font-size:14px\"><b>" + ((EssayQuestionSettings)question.getEditorModel()).caseStudyLabel.toUpperCase() + "</b></div>";
         html = html + "<div style=\"font-size:13px\">" + this.caseStudyEditor.getText() + "</div>";
         html = html + "<p style=\"height:25px\"></p>";
      }

      html = html + "<div style=\"font-family: \'Century Gothic\';font-size:14px; margin-bottom:5px\"><b>QUESTION</b></div>";
      html = html + "<div style=\"font-size:13px\">" + this.questionEditor.getText() + "</div>";
      // The mark line appears only when the paper shows marks; a value of 1 or less reads "Mark",
      // anything above 1 reads "Marks", so 1 gives "(Mark: ...)" and 2.5 gives "(Marks: ...)",
      // with the number from AppState.formatDecimal.
      if(question.getPaper().isShowQuestionMarks()) {
         html = html + "<p style=\"margin-top:20px; text-align:right; font-size: 10px\"><i>(Mark" + (question.essayModel.questionValue.doubleValue() <= 1.0D?"":"s") + ": " + AppState.formatDecimal(question.essayModel.questionValue.doubleValue()) + ")</i></p>";
      }

      html = html + "<p style=\"height:25px\"></p>";
      String questionHtml = html + "</div></body></html>";
      // Both preview panes are configured only on the first render; previewInitialized is set
      // after the second pane, so both are configured within the same call.
      if(!this.previewInitialized) {
         AppState.configureEditor(this.questionPreview);
      }

      this.questionPreview.setText(DesignNode.cleanAudioHtml(questionHtml));
      // The response preview is reset on every render, replacing whatever it held with an empty
      // serif font element.
      this.responsePreview.setText("<font size=\"5\" face=\"serif\"></font>");
      String explanationHtml = "<html><body style=\"margin:10px; background-color:white; font-family: \'Times New Roman\'; font-size: 13px\"><div>";
      explanationHtml = explanationHtml + "<p style=\"height:25px\"></p>";
      explanationHtml = explanationHtml + "<div style=\"font-family: \'Century Gothic\';font-size:14px; margin-bottom:5px\"><b>EXPLANATION/REFERENCE</b></div>";
      explanationHtml = explanationHtml + "<div style=\"font-size:13px\">" + this.explanationEditor.getText() + "</div>";
      explanationHtml = explanationHtml + "</div></body></html>";
      if(!this.previewInitialized) {
         AppState.configureEditor(this.explanationPreview);
         this.previewInitialized = true;
      }

      this.explanationPreview.setText(DesignNode.cleanAudioHtml(explanationHtml));
      // Queued with invokeLater, so the explanation scroll runs after this method returns and
      // after the events already pending.
      SwingUtilities.invokeLater(new ScrollExplanationToTop(this));
   }
}
