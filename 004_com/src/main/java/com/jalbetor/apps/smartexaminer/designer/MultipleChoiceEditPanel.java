/*
 * Edits one single-select multiple-choice question as a scrolling stack of rich-text editors:
 * instruction, an optional case study, the question, up to ten options and an explanation, plus an
 * HTML preview on a second tab. The constructor builds every editor once, and showQuestion reloads
 * them, so one panel serves question after question. fillEditors fills choiceIndexes, which links
 * each choice letter to the editor slot holding its text; saveEdits and buildEditorHtml read it,
 * so fillEditors must run before either. Entering the preview tab saves editor text into the
 * question and renders it, and commitEdits writes nothing while that tab is showing.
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.meldezo.tantlinger.shef.HTMLEditorPane;
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

/**
 * The tabs, the titles, editPanel and previewPanel used below are inherited from
 * QuestionEditorPanel2.
 */
public class MultipleChoiceEditPanel extends QuestionEditorPanel2
{
	// maps each choice letter to the index of its option editor
	private Map<Character, Integer> choiceIndexes;
	private InstructionEditor instructionEditor;
	private CaseStudyEditor caseStudyEditor;
	private QuestionTextEditor questionEditor;
	private ExplanationEditor explanationEditor;
	/**
	 * Read-only HTML view shown on the preview tab.
	 */
	protected PreviewPane previewPane;
	private JPanel caseStudyPanel;
	private JPanel optionsPanel;
	protected JScrollPane editScrollPane;
	protected JScrollPane previewScrollPane;
	/**
	 * Question most recently loaded; the tab listener saves into this question and previews it.
	 */
	protected MultipleChoiceQuestion currentQuestion;
	/**
	 * Fixed pool of ten option editors; fillEditors hides the slots past the question's choice
	 * count rather than removing them.
	 */
	private HTMLEditorPane[] optionEditors;
	/**
	 * Row wrappers parallel to optionEditors, so a slot's label, editor and spacer are shown or
	 * hidden together.
	 */
	private OptionRow[] optionRows;
	protected ItemListPanel editPanel2;
	protected JPanel previewPanel2;
	/**
	 * Becomes true after the first render configures the preview pane, so AppState.configureEditor
	 * runs only once.
	 */
	protected boolean previewLoaded;
	
	public MultipleChoiceEditPanel(final MultipleChoiceQuestion question)
	{
		this.currentQuestion = question;
		this.choiceIndexes = new HashMap<Character, Integer>();
		// Each editor is wired the same way: a navigation key naming its field, spell checking on
		// both views, left alignment for the box layout, a document listener and the project
		// change listener.
		this.instructionEditor = new InstructionEditor(this, UIWeight.UI_DEFAULT_MINUS_SOURCE);
		this.instructionEditor.setNavigationArg((Object)"instruction");
		SpellChecker.register(this.instructionEditor.getWysiwygEditor(), this.instructionEditor.getSourceEditor());
		this.instructionEditor.setAlignmentX(0f);
		this.instructionEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorDocumentListener(this.instructionEditor));
		ProjectController.attachChangeListener(this.instructionEditor.getWysiwygEditor());
		(this.caseStudyPanel = new JPanel()).setLayout(new BoxLayout(this.caseStudyPanel, BoxLayout.Y_AXIS));
		this.caseStudyPanel.setAlignmentX(0f);
		this.caseStudyEditor = new CaseStudyEditor(this, UIWeight.UI_DEFAULT_MINUS_SOURCE);
		this.caseStudyEditor.setNavigationArg((Object)"caseStudy");
		SpellChecker.register(this.caseStudyEditor.getWysiwygEditor(), this.caseStudyEditor.getSourceEditor());
		this.caseStudyEditor.setAlignmentX(0f);
		this.caseStudyEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorDocumentListener(this.caseStudyEditor));
		ProjectController.attachChangeListener(this.caseStudyEditor.getWysiwygEditor());
		this.caseStudyPanel.add(this.createHeadingLabel("Case Study/Passage: "));
		this.caseStudyPanel.add(this.caseStudyEditor);
		this.caseStudyPanel.add(Box.createVerticalStrut(7));
		this.questionEditor = new QuestionTextEditor(this, UIWeight.UI_DEFAULT_MINUS_SOURCE);
		this.questionEditor.setNavigationArg((Object)"question");
		SpellChecker.register(this.questionEditor.getWysiwygEditor(), this.questionEditor.getSourceEditor());
		this.questionEditor.setAlignmentX(0f);
		this.questionEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorDocumentListener(this.questionEditor));
		ProjectController.attachChangeListener(this.questionEditor.getWysiwygEditor());
		this.explanationEditor = new ExplanationEditor(this, UIWeight.UI_DEFAULT_MINUS_SOURCE);
		this.explanationEditor.setNavigationArg((Object)"explanation");
		SpellChecker.register(this.explanationEditor.getWysiwygEditor(), this.explanationEditor.getSourceEditor());
		this.explanationEditor.setAlignmentX(0f);
		this.explanationEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorDocumentListener(this.explanationEditor));
		ProjectController.attachChangeListener(this.explanationEditor.getWysiwygEditor());
		this.editPanel2 = new ItemListPanel(this);
		this.editPanel2.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		this.editPanel2.setLayout(new BoxLayout(this.editPanel2, BoxLayout.Y_AXIS));
		// The edit list lives in a scroll pane with a 5-pixel top border; the list itself has
		// 5-pixel side borders.
		this.editScrollPane = AppState.fastScroll(new JScrollPane((Component)this.editPanel2));
		this.editScrollPane.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		(this.optionsPanel = new JPanel()).setLayout(new BoxLayout(this.optionsPanel, BoxLayout.Y_AXIS));
		this.optionsPanel.setAlignmentX(0f);
		// Ten is the maximum number of options. AppState.letters needs at least ten entries,
		// because each row's label indexes it.
		this.optionEditors = new HTMLEditorPane[10];
		this.optionRows = new OptionRow[10];
		for (int i = 0; i < this.optionEditors.length; ++i)
		{
			this.optionEditors[i] = new AudioOptionEditor(this, UIWeight.UI_DEFAULT_MINUS_SOURCE, new String[] { "audio" });
			// The navigation key is the slot index as text, for example "3" for the fourth slot.
			this.optionEditors[i].setNavigationArg((Object)new StringBuilder().append(i).toString());
			SpellChecker.register(this.optionEditors[i].getWysiwygEditor(), this.optionEditors[i].getSourceEditor());
			this.optionEditors[i].setAlignmentX(0f);
			this.optionEditors[i].getWysiwygEditor().getDocument().addDocumentListener(new EditorDocumentListener(this.optionEditors[i]));
			ProjectController.attachChangeListener((JComponent)this.optionEditors[i].getWysiwygEditor());
			// Labels are fixed per slot here and are not changed when a question is loaded.
			final HeadingLabel2 optionLabel = this.createHeadingLabel(new StringBuilder("Option ").append(AppState.letters[i].toUpperCase()).append(": ").toString());
			final Component optionStrut = Box.createVerticalStrut(7);
			this.optionRows[i] = new OptionRow(optionLabel, this.optionEditors[i], (JComponent)optionStrut);
			this.optionsPanel.add(optionLabel);
			this.optionsPanel.add(this.optionEditors[i]);
			this.optionsPanel.add(optionStrut);
		}
		// The order of these adds is the order on screen, top to bottom: instruction, case study
		// group, question, options, explanation.
		this.editPanel2.add(this.createHeadingLabel("Instruction: "));
		this.editPanel2.add(this.instructionEditor);
		this.editPanel2.add(Box.createVerticalStrut(7));
		this.editPanel2.add(this.caseStudyPanel);
		this.editPanel2.add(this.createHeadingLabel("Question: "));
		this.editPanel2.add(this.questionEditor);
		this.editPanel2.add(Box.createVerticalStrut(7));
		this.editPanel2.add(this.optionsPanel);
		this.editPanel2.add(this.createHeadingLabel("Explanation/Reference: "));
		this.editPanel2.add(this.explanationEditor);
		this.editPanel2.add(Box.createVerticalStrut(7));
		// Trailing glue takes up spare height, so the editors stay packed at the top.
		this.editPanel2.add(Box.createVerticalGlue());
		this.editPanel.add((Component)this.editScrollPane, "Center");
		this.previewPanel2 = new JPanel(new BorderLayout());
		this.previewPanel2.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		// The preview starts as an empty white page until refreshPreview or updatePreview fills
		// it.
		this.previewPane = new PreviewPane(this, "text/html", "<html><body style=\"background-color:white\"></body></html>");
		this.previewPane.setEditable(false);
		this.previewPane.setFocusable(false);
		this.previewPane.setOpaque(true);
		this.previewPane.setBackground(Color.WHITE);
		this.previewScrollPane = AppState.fastScroll(new JScrollPane((Component)this.previewPane));
		this.previewScrollPane.setBorder(null);
		this.previewPanel2.add((Component)this.previewScrollPane);
		this.previewPanel.add((Component)this.previewPanel2, "Center");
		// The listener is registered before showQuestion, so if fillEditors switches to the
		// preview tab, the listener also saves and renders.
		tabs.addChangeListener(new TabChangeListener2(this));
		this.showQuestion(this.currentQuestion);
	}
	
	/**
	 * Builds a left-aligned bold heading in the label's default font face and size.
	 */
	private HeadingLabel2 createHeadingLabel(final String text)
	{
		HeadingLabel2 heading;
		(heading = new HeadingLabel2(this, text)).setHorizontalAlignment(SwingConstants.LEFT);
		heading.setAlignmentX(0f);
		heading.setFont(new Font(heading.getFont().getName(), Font.BOLD, heading.getFont().getSize()));
		return heading;
	}
	
	/**
	 * Sets the titles first, then loads the editors; fillEditors also chooses the tab and may
	 * render the preview.
	 */
	public final void showQuestion(final MultipleChoiceQuestion question)
	{
		this.updateTitles(question);
		this.fillEditors(question);
	}
	
	protected void updateTitles(final MultipleChoiceQuestion question)
	{
		// Each title is the question's string form, then the paper title and owner name in
		// brackets, then the fixed question-type label.
		previewTitle.setText(new StringBuilder("Preview ").append(question).append(" [").append(question.getPaperTitle()).append(" - ").append(question.getOwnerName()).append("] - ").append("Multiple Choice (Single Select)").toString());
		editTitle.setText(new StringBuilder("Edit ").append(question).append(" [").append(question.getPaperTitle()).append(" - ").append(question.getOwnerName()).append("] - ").append("Multiple Choice (Single Select)").toString());
	}
	
	private void fillEditors(final MultipleChoiceQuestion question)
	{
		this.currentQuestion = question;
		this.instructionEditor.setNavigationTarget((Object)question);
		// With a case study the whole group is shown and laid out again; without one it is only
		// hidden, and its navigation target stays as it was.
		if (question.getEditorModel().hasCaseStudy())
		{
			this.caseStudyPanel.setVisible(true);
			this.caseStudyEditor.doLayout();
			this.caseStudyEditor.revalidate();
			this.caseStudyEditor.repaint();
			this.caseStudyEditor.setNavigationTarget((Object)question);
		}
		else
		{
			this.caseStudyPanel.setVisible(false);
		}
		// Mappings from the previous question are dropped, so a letter the new question lacks
		// cannot resolve to an old slot.
		this.choiceIndexes.clear();
		final Character[] choiceLetters = question.getEditorModel().getChoiceLetters();
		// Slot i holds choice i: with three choices, slots 0 to 2 are filled and mapped and slots
		// 3 to 9 are hidden; options must hold an entry for every choice shown.
		for (int i = 0; i < this.optionEditors.length; ++i)
		{
			if (i < choiceLetters.length)
			{
				// clear the editor before loading the stored content
				this.optionEditors[i].setNavigationTarget((Object)question);
				// Two resets run in a row, and the stored text replaces them only when it differs
				// from the "<div></div>" placeholder, so an empty option stays as that
				// placeholder.
				this.optionEditors[i].setText("<p></p>");
				this.optionEditors[i].setText("<div></div>");
				if (!((String)question.options.get(i)).equals("<div></div>"))
				{
					this.optionEditors[i].setText((String)question.options.get(i));
				}
				this.choiceIndexes.put(choiceLetters[i], i);
				this.optionRows[i].showRow();
				this.optionEditors[i].revalidate();
				this.optionEditors[i].repaint();
			}
			else
			{
				this.optionRows[i].hideRow();
			}
		}
		question.getEditorModel().trimOptions();
		this.instructionEditor.setText("<p></p>");
		this.instructionEditor.setText("<div></div>");
		if (!question.instruction.equals("<div></div>"))
		{
			this.instructionEditor.setText(question.instruction);
		}
		// Case study text is loaded even when its group is hidden, so this editor does not keep
		// the previous question's passage.
		this.caseStudyEditor.setText("<p>&nbsp;</p>");
		this.caseStudyEditor.setText("<div></div>");
		if (!question.caseStudy.equals("<div></div>"))
		{
			this.caseStudyEditor.setText(question.caseStudy);
		}
		this.questionEditor.setNavigationTarget((Object)question);
		this.questionEditor.setText("<p></p>");
		this.questionEditor.setText("<div></div>");
		if (!question.questionText.equals("<div></div>"))
		{
			this.questionEditor.setText(question.questionText);
		}
		this.explanationEditor.setNavigationTarget((Object)question);
		this.explanationEditor.setText("<p></p>");
		this.explanationEditor.setText("<div></div>");
		if (!question.explanation.equals("<div></div>"))
		{
			this.explanationEditor.setText(question.explanation);
		}
		// Brings the tab in line with AppState.preferPreviewTab: when it is set, tab 0 moves to 1;
		// when it is not, tab 1 moves to 0; any other index is left alone.
		if (AppState.preferPreviewTab && tabs.getSelectedIndex() == 0)
		{
			tabs.setSelectedIndex(1);
		}
		else if (!AppState.preferPreviewTab && tabs.getSelectedIndex() == 1)
		{
			tabs.setSelectedIndex(0);
		}
		// On the preview tab the preview is rendered now; on the edit tab the list is scrolled
		// back to the top in a later event.
		if (tabs.getSelectedIndex() == 1)
		{
			this.refreshPreview(question);
		}
		else
		{
			SwingUtilities.invokeLater(new ScrollEditTopTask(this));
		}
		// Queued after the scroll task, so the list is laid out and repainted once that task has
		// run.
		SwingUtilities.invokeLater(new RevalidateEditTask(this));
	}
	
	/**
	 * The editors and heading labels subtract this from their parent's width; at 0 they fill the
	 * parent exactly.
	 */
	public static int getSidePadding()
	{
		return 0;
	}
	
	public final void commitEdits(final MultipleChoiceQuestion question)
	{
		// On the preview tab nothing is written back, because the tab listener already saved when
		// that tab was entered.
		if (tabs.getSelectedIndex() == 1)
		{
			return;
		}
		this.saveEdits(question);
	}
	
	protected final void saveEdits(final MultipleChoiceQuestion question)
	{
		// Case study text is copied back only when the model has a case study, so a hidden editor
		// does not overwrite the stored passage.
		if (question.getEditorModel().hasCaseStudy())
		{
			question.caseStudy = this.caseStudyEditor.getText();
		}
		question.questionText = this.questionEditor.getText();
		question.instruction = this.instructionEditor.getText();
		question.explanation = this.explanationEditor.getText();
		final Character[] choiceLetters = question.getEditorModel().getChoiceLetters();
		// Each choice letter's text is read from the slot that choiceIndexes gives it and written
		// to the same position in options.
		for (int i = 0; i < choiceLetters.length; ++i)
		{
			try
			{
				// A failure for one choice, such as a letter with no mapping (null unboxing) or a
				// position past the end of options, is swallowed, and the loop moves on to the
				// next choice.
				question.options.set(i, this.optionEditors[this.choiceIndexes.get(choiceLetters[i])].getText());
			}
			catch (Exception ex) {}
		}
	}
	
	/**
	 * Builds the preview from live editor text, not the stored fields, so unsaved edits show; only
	 * the case study flag and label, the marks setting, the question value and the option count
	 * come from the question.
	 */
	protected final String buildEditorHtml(final MultipleChoiceQuestion question)
	{
		String html = "<html><body style=\"margin:10px; background-color:white; font-family: 'Times New Roman'; font-size: 13px\"><div>";
		html = html + "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>" + "INSTRUCTION" + "</b></div>";
		html = html + "<div style=\"font-size:13px\">" + this.instructionEditor.getText() + "</div>";
		html = html + "<p style=\"height:25px\"></p>";
		if (question.getEditorModel().hasCaseStudy())
		{
			html = html + "<div style=\"font-family: 'Century Gothic';font-size:14px\"><b>" + question.getEditorModel().caseStudyLabel.toUpperCase() + "</b></div>";
			html = html + "<div style=\"font-size:13px\">" + this.caseStudyEditor.getText() + "</div>";
			html = html + "<p style=\"height:25px\"></p>";
		}
		html = html + "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>" + "QUESTION" + "</b></div>";
		html = html + "<div style=\"font-size:13px\">" + this.questionEditor.getText() + "</div>";
		// The mark note is singular up to 1.0 and plural above: a value of 1 gives "(Mark: ...)"
		// and 2.5 gives "(Marks: ...)", with the number formatted by AppState.formatDecimal.
		if (question.getPaper().isShowQuestionMarks())
		{
			html = html + "<p style=\"margin-top:20px; text-align:right; font-size: 10px\"><i>(Mark" + ((question.settings.questionValue.doubleValue() <= 1.0) ? "" : "s") + ": " + AppState.formatDecimal(question.settings.questionValue.doubleValue()) + ")</i></p>";
		}
		html = html + "<p style=\"height:25px\"></p>";
		final Character[] choiceLetters = question.getEditorModel().getChoiceLetters();
		html = html + "<form><table width=\"100%\">";
		// The loop runs to optionCount, so optionCount must not exceed the choice letters, and
		// each letter must have been mapped by fillEditors. Each row has the upper-cased letter, a
		// radio button in the shared "option" group and the option's HTML.
		for (int i = 0; i < question.getEditorModel().optionCount; ++i)
		{
			html = html + "<tr><td style=\"width:30px;\" valign=\"baseline\"><table width=\"100%\"><tr><td width=\"50%\" align=\"left\" valign=\"middle\">" + choiceLetters[i].toString().toUpperCase() + "</td><td width=\"50%\" align=\"left\" valign=\"middle\"><input type=\"radio\" name=\"option\" /></td></tr></table></td><td>" + this.optionEditors[this.choiceIndexes.get(choiceLetters[i])].getText() + "</td></tr>";
		}
		html = html + "</table></form>";
		html = html + "<p style=\"height:25px\"></p>";
		html = html + "<p style=\"height:25px\"></p>";
		html = html + "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>" + "EXPLANATION/REFERENCE" + "</b></div>";
		html = html + "<div style=\"font-size:13px\">" + this.explanationEditor.getText() + "</div>";
		html += "</div></body></html>";
		return html;
	}
	
	public void refreshPreview(final MultipleChoiceQuestion question)
	{
		final String html = this.buildEditorHtml(question);
		// The preview pane is configured on the first render from either preview method, and only
		// then.
		if (!this.previewLoaded)
		{
			AppState.configureEditor(this.previewPane);
			this.previewLoaded = true;
		}
		this.previewPane.setText(DesignNode.cleanAudioHtml(html));
		// Both scroll bars are reset through invokeLater, so the reset runs after the events
		// already queued by the text change.
		SwingUtilities.invokeLater(() ->
		{
			this.previewScrollPane.getVerticalScrollBar().setValue(0);
			this.previewScrollPane.getHorizontalScrollBar().setValue(0);
		});
	}
	
	/**
	 * Same layout as buildEditorHtml, but built from the stored question fields and without the
	 * marks note, so it needs no editor instance.
	 */
	protected static String buildPreviewHtml(final MultipleChoiceQuestion question)
	{
		String html = "<html><body style=\"margin:10px; background-color:white; font-family: 'Times New Roman'; font-size: 13px\"><div>";
		html = html + "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>" + "INSTRUCTION" + "</b></div>";
		html = html + "<div style=\"font-size:13px\">" + question.instruction + "</div>";
		html = html + "<p style=\"height:25px\"></p>";
		if (question.getEditorModel().hasCaseStudy())
		{
			html = html + "<div style=\"font-family: 'Century Gothic';font-size:14px\"><b>" + question.getEditorModel().caseStudyLabel.toUpperCase() + "</b></div>";
			html = html + "<div style=\"font-size:13px\">" + question.caseStudy + "</div>";
			html = html + "<p style=\"height:25px\"></p>";
		}
		html = html + "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>" + "QUESTION" + "</b></div>";
		html = html + "<div style=\"font-size:13px\">" + question.questionText + "</div>";
		html = html + "<p style=\"height:25px\"></p>";
		final Character[] choiceLetters = question.getEditorModel().getChoiceLetters();
		html = html + "<form><table width=\"100%\">";
		for (int i = 0; i < question.getEditorModel().optionCount; ++i)
		{
			// options must hold an entry for every index below optionCount.
			html = html + "<tr><td style=\"width:30px;\" valign=\"baseline\"><table width=\"100%\"><tr><td width=\"50%\" align=\"left\" valign=\"middle\">" + choiceLetters[i].toString().toUpperCase() + "</td><td width=\"50%\" align=\"left\" valign=\"middle\"><input type=\"radio\" name=\"option\" /></td></tr></table></td><td>" + (String)question.options.get(i) + "</td></tr>";
		}
		html = html + "</table></form>";
		html = html + "<p style=\"height:25px\"></p>";
		html = html + "<p style=\"height:25px\"></p>";
		html = html + "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>" + "EXPLANATION/REFERENCE" + "</b></div>";
		html = html + "<div style=\"font-size:13px\">" + question.explanation + "</div>";
		html += "</div></body></html>";
		return html;
	}
	
	/**
	 * Renders stored content, not editor text; unlike refreshPreview, it resets only the vertical
	 * scroll bar, through ScrollPreviewTopTask.
	 */
	public void updatePreview(final MultipleChoiceQuestion question)
	{
		final String html = buildPreviewHtml(question);
		if (!this.previewLoaded)
		{
			AppState.configureEditor(this.previewPane);
			this.previewLoaded = true;
		}
		this.previewPane.setText(DesignNode.cleanAudioHtml(html));
		SwingUtilities.invokeLater(new ScrollPreviewTopTask(this));
	}
}
