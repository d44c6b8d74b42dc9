/*
 * Edits and previews one single-select multiple-choice question. The constructor builds an edit
 * tab of stacked rich-text editors (instruction, optional case study, question, ten option slots,
 * explanation) and a preview tab with a read-only HTML pane, then loads the question with
 * setQuestion. setQuestion copies the question into the editors, shows one option slot per option
 * letter and records each letter's slot in optionIndexMap. saveEdits and renderEditorPreview read
 * the editors back through that map. renderQuestionPreview builds the same preview page from the
 * question's stored fields instead of the editors.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.inet.jortho.SpellChecker;

import java.awt.BorderLayout;
import java.awt.Component;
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
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

public final class QuestionEditorPanel extends DesignerPanelBase {
	//******* COMPONENTS *********************************************************************************************
	private HTMLEditorPane instructionEditor;
	private HTMLEditorPane caseStudyEditor;
	private HTMLEditorPane questionEditor;
	private HTMLEditorPane explanationEditor;

	/**
	 * There are ten fixed slots: a question with fewer option letters hides the rest, and letters
	 * beyond the tenth get no editor.
	 */
	private HTMLEditorPane[] optionEditors;
	//*********************************************************************************************** COMPONENTS *

	//*********************************** PANELS AND SCROLL PANES ************************************************************************************************
	JPanel editPanel;
	/**
	 * Package-visible so RevalidateEditPanel can revalidate it later on the event queue.
	 */
	JPanel previewPanel;
	JScrollPane editScrollPane;
	JScrollPane previewScrollPane;
	private JEditorPane previewPane;

	private JPanel optionsPanel;

	private JPanel caseStudyPanel;
	//************************************************************************************ PANELS AND SCROLL PANES *

	//***************************************** OTHER STATE VARIABLES ****************************************************************************************
	MultipleChoiceQuestion question;

	/**
	 * One row per slot groups its label, editor and spacer, so setQuestion can show or hide a slot
	 * with a single call.
	 */
	private OptionRow[] optionRows;

	/**
	 * Maps an option letter (Character) to a slot index (Integer) and is rebuilt on every
	 * setQuestion. For example, letters a, b, c give a→0, b→1, c→2; keys compare by Character, so
	 * case matters.
	 */
	private Map optionIndexMap;
	//**************************************************************************************** OTHER STATE VARIABLES *

	//************************************ CONSTRUCTOR *************************************************************************************************
	public QuestionEditorPanel(MultipleChoiceQuestion question) {
		this.question = question;
		this.optionIndexMap = new HashMap();
		// buildLayout and the preview pane must both exist before setQuestion, which fills the
		// editors and may render the preview.
		buildLayout();

		previewPanel = new JPanel(new BorderLayout());
		previewPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		previewPane = new FullWidthEditorPane(this, "text/html", "<html><body style=\"background-color:white\"></body></html>");
		previewPane.setEditable(false);
		previewPane.setFocusable(false);
		previewPane.setOpaque(true);
		previewPane.setBackground(java.awt.Color.WHITE);
		previewScrollPane = new JScrollPane(previewPane);
		previewScrollPane.setBorder(null);
		previewPanel.add(previewScrollPane);
		previewTab.add(previewPanel, BorderLayout.CENTER);

		// Added before setQuestion, so a tab switch made while loading already triggers a save and
		// a render.
		tabbedPane.addChangeListener(new TabChangeListener(this));

		setQuestion(this.question);
	}
	//************************************************************************************** CONSTRUCTOR *

	//***************************************** GUI BUILDING *********************************************************************************************************
	private void buildLayout() {
		instructionEditor = new InstructionEditor(this, UIWeight.UI_DEFAULT_MINUS_SOURCE, "document_type", "lists",
			"alignments", "fonts", "color", "image", "table", "symbols", "sample_expression",
			"subscript", "superscript", "import", "export", "recent_symbols");
		instructionEditor.setNavigationArg((Object) "instruction");

		SpellChecker.register(instructionEditor.getWysiwygEditor(), instructionEditor.getSourceEditor());

		instructionEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Each editor's own EditorChangeListener2 re-lays out that editor on every change;
		// ProjectController also gets a listener on the same WYSIWYG component.
		instructionEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorChangeListener2(instructionEditor));
		ProjectController.attachChangeListener((JComponent) instructionEditor.getWysiwygEditor());

		// The case-study label, editor and spacer share one panel, so setQuestion can hide all
		// three with a single setVisible.
		caseStudyPanel = new JPanel();
		caseStudyPanel.setLayout(new BoxLayout(caseStudyPanel, BoxLayout.Y_AXIS));
		caseStudyPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		caseStudyEditor = new CaseStudyEditor(this, UIWeight.UI_DEFAULT_MINUS_SOURCE);
		caseStudyEditor.setNavigationArg((Object) "caseStudy");

		SpellChecker.register(caseStudyEditor.getWysiwygEditor(), caseStudyEditor.getSourceEditor());

		caseStudyEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
		caseStudyEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorChangeListener2(caseStudyEditor));
		ProjectController.attachChangeListener((JComponent) caseStudyEditor.getWysiwygEditor());

		caseStudyPanel.add(createLabel("Case Study/Passage: "));
		caseStudyPanel.add(caseStudyEditor);
		caseStudyPanel.add(Box.createVerticalStrut(7));

		questionEditor = new QuestionEditor(this, UIWeight.UI_DEFAULT_MINUS_SOURCE);
		questionEditor.setNavigationArg((Object) "question");

		SpellChecker.register(questionEditor.getWysiwygEditor(), questionEditor.getSourceEditor());

		questionEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
		questionEditor.getWysiwygEditor().getDocument().addDocumentListener(
			new EditorChangeListener2(questionEditor));
		ProjectController.attachChangeListener((JComponent) questionEditor.getWysiwygEditor());

		explanationEditor = new ExplanationEditor(this, UIWeight.UI_DEFAULT_MINUS_SOURCE);
		explanationEditor.setNavigationArg((Object) "explanation");

		SpellChecker.register(explanationEditor.getWysiwygEditor(), explanationEditor.getSourceEditor());

		explanationEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
		explanationEditor.getWysiwygEditor().getDocument().addDocumentListener(
			new EditorChangeListener2(explanationEditor));
		ProjectController.attachChangeListener((JComponent) explanationEditor.getWysiwygEditor());

		// EditPanel takes the scroll viewport's width, so the stacked editors are sized to the
		// visible width instead of widening the scroll area.
		editPanel = new EditPanel(this);
		editPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		editPanel.setLayout(new BoxLayout(editPanel, BoxLayout.Y_AXIS));
		editScrollPane = new JScrollPane(editPanel);
		editScrollPane.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		
		optionsPanel = new JPanel();
		optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.Y_AXIS));
		optionsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		// AppState.letters is indexed 0..9 below, so it needs at least ten entries.
		optionEditors = new HTMLEditorPane[10];
		optionRows = new OptionRow[10];
		// All ten slots are built once; setQuestion only shows or hides them, so no components are
		// added or removed per question.
		for (int i = 0; i < optionEditors.length; i++) {
			optionEditors[i] = new OptionEditor(this, UIWeight.UI_DEFAULT_MINUS_SOURCE);
			optionEditors[i].setNavigationArg((Object) String.valueOf(i));

			SpellChecker.register(optionEditors[i].getWysiwygEditor(), optionEditors[i].getSourceEditor());

			optionEditors[i].setAlignmentX(Component.LEFT_ALIGNMENT);
			optionEditors[i].getWysiwygEditor().getDocument().addDocumentListener(new EditorChangeListener2(optionEditors[i]));
			ProjectController.attachChangeListener((JComponent) optionEditors[i].getWysiwygEditor());

			// The caption comes from AppState.letters by slot index, not from the loaded
			// question's option letters.
			JLabel thisLabel = createLabel("Option " + AppState.letters[i].toUpperCase() + ": ");
			Component vertGlue = Box.createVerticalStrut(7);
			optionRows[i] = new OptionRow(thisLabel, optionEditors[i], (JComponent)vertGlue);

			optionsPanel.add(thisLabel);
			optionsPanel.add(optionEditors[i]);
			optionsPanel.add(vertGlue);
		}

		// The edit tab runs instruction, case-study panel, question, options, explanation; the
		// final vertical glue takes the leftover height so the editors stay packed at the top.
		editPanel.add(createLabel("Instruction: "));
		editPanel.add(instructionEditor);
		editPanel.add(Box.createVerticalStrut(7));

		editPanel.add(caseStudyPanel);

		editPanel.add(createLabel("Question: "));
		editPanel.add(questionEditor);
		editPanel.add(Box.createVerticalStrut(7));

		editPanel.add(optionsPanel);

		editPanel.add(createLabel("Explanation/Reference: "));
		editPanel.add(explanationEditor);
		editPanel.add(Box.createVerticalStrut(7));
		editPanel.add(Box.createVerticalGlue());

		editTab.add(editScrollPane, BorderLayout.CENTER);
	}

	/**
	 * Builds a bold, left-aligned caption in the label's default font face and size;
	 * FullWidthLabel stretches it to the panel width so it lines up with the editors in the
	 * BoxLayout.
	 */
	private JLabel createLabel(String caption) {
		JLabel lblOut = new FullWidthLabel(this, caption);
		lblOut.setHorizontalAlignment(SwingConstants.LEFT);
		lblOut.setAlignmentX(Component.LEFT_ALIGNMENT);
		lblOut.setFont(new java.awt.Font(lblOut.getFont().getName(), java.awt.Font.BOLD, lblOut.getFont().getSize()));
		return lblOut;
	}

	//******************************************* MAIN FUNCTIONAL METHODS *******************************************
	public final void setQuestion(MultipleChoiceQuestion question) {
		previewTitle.setText("Preview " + question + " [" + question.getSectionName() + " - " + question.getNumber()
			+ "] - Multiple Choice (Single Select)");
		editTitle.setText("Edit " + question + " [" + question.getSectionName() + " - " + question.getNumber()
			+ "] - Multiple Choice (Single Select)");

		//*************************** LOAD QUESTION INTO UI ***********************************************************************************************************
		this.question = question;

		// Navigation targets point each editor at the loaded question; the case-study editor gets
		// one only when its panel is shown.
		instructionEditor.setNavigationTarget(question);
		// Even when the case study is hidden, its editor's text is still reset and reloaded
		// further down.
		if (((QuestionSettings) question.getSettings()).hasCaseStudy()) {
			caseStudyPanel.setVisible(true);
			caseStudyEditor.doLayout();
			caseStudyEditor.revalidate();
			caseStudyEditor.repaint();
			caseStudyEditor.setNavigationTarget(question);
		} else {
			caseStudyPanel.setVisible(false);
		}

		// Cleared first so that letters from the previous question cannot point at slots that are
		// now hidden.
		optionIndexMap.clear();

		// Slot i is used only while i is below the letter count; for example, four letters fill
		// slots 0-3 and hide 4-9. The options list must have at least that many entries.
		Character[] optionLetters = ((QuestionSettings) question.getSettings()).getOptionLetters();
		for (int i = 0; i < optionEditors.length; i++) {
			if (i < optionLetters.length) {
				optionEditors[i].setNavigationTarget(question);
				// The editor is reset to "<p></p>" and then "<div></div>". A stored option equal
				// to "<div></div>" is not loaded, so an empty option leaves the editor holding
				// that empty div.
				optionEditors[i].setText("<p></p>");
				optionEditors[i].setText("<div></div>");

				if (!question.options.get(i).equals("<div></div>")) optionEditors[i].setText((String) question.options.get(i));
				optionIndexMap.put(optionLetters[i], new Integer(i));
				optionRows[i].show();

				optionEditors[i].revalidate();
				optionEditors[i].repaint();
			} else {
				optionRows[i].hide();
			}
		}

		((QuestionSettings) question.getSettings()).syncOptions();

		// Unlike the editors below, the instruction editor gets no blank reset before its text is
		// passed in.
		instructionEditor.a(question.instruction);
		// Reset even when hidden, so the editor never keeps the previous passage. caseStudy,
		// questionText and explanation must be non-null, because each is compared with equals.
		caseStudyEditor.setText("<p>&nbsp;</p>");
		caseStudyEditor.setText("<div></div>");
		if (!question.caseStudy.equals("<div></div>")) caseStudyEditor.a(question.caseStudy);
		questionEditor.setNavigationTarget(question);
		questionEditor.setText("<p></p>");
		questionEditor.setText("<div></div>");
		if (!question.questionText.equals("<div></div>")) questionEditor.a(question.questionText);
		explanationEditor.setNavigationTarget(question);
		explanationEditor.setText("<p></p>");
		explanationEditor.setText("<div></div>");
		if (!question.explanation.equals("<div></div>")) explanationEditor.a(question.explanation);
		//******************************************************************************************* LOAD QUESTION INTO UI *

		// Select the preview or edit tab according to the preview-first preference
		if (AppState.preferPreviewTab && (tabbedPane.getSelectedIndex() == 0)) tabbedPane.setSelectedIndex(1);
		else if (!AppState.preferPreviewTab && (tabbedPane.getSelectedIndex() == 1)) tabbedPane.setSelectedIndex(0);
		// Tab switching must follow the loading, because selecting index 1 fires
		// TabChangeListener, which saves the editors into this.question. Only the showing view is
		// refreshed, and its scroll reset is queued.
		if (tabbedPane.getSelectedIndex() == 1) {
			renderEditorPreview(question);
			SwingUtilities.invokeLater(new ScrollPreviewTopAfterSwitch(this));
		} else
			SwingUtilities.invokeLater(new ScrollEditTop(this));

		// Queued so the whole edit panel is laid out again after the current event, once all
		// editor texts have been replaced.
		SwingUtilities.invokeLater(new RevalidateEditPanel(this));
	}

	/**
	 * Expects the question last passed to setQuestion, since optionIndexMap and the editors hold
	 * that question's data. The case study is copied only when the settings have one, so a hidden
	 * editor never overwrites it.
	 */
	public final void saveEdits(MultipleChoiceQuestion question) {
		if (((QuestionSettings) question.getSettings()).hasCaseStudy()) question.caseStudy = caseStudyEditor.getText();
		question.questionText = questionEditor.getText();
		question.instruction = instructionEditor.getText();
		question.explanation = explanationEditor.getText();

		Character[] optionLetters = ((QuestionSettings) question.getSettings()).getOptionLetters();
		// Option i takes the text of the editor mapped to the i-th letter; with letters a, b, c,
		// options 0-2 get slots 0-2.
		for (int i = 0; i < optionLetters.length; i++) {
			try {
				question.options.set(i, optionEditors[((Integer) optionIndexMap.get(optionLetters[i])).intValue()].getText());
			} catch (Exception e) {
				// options that cannot be mapped to an editor are left unchanged
			}
		}
	}

	/**
	 * Builds the preview from the editors' current text, so unsaved edits show; the question
	 * supplies only its settings. optionCount must not exceed the letters, and every counted
	 * letter needs a slot in optionIndexMap.
	 */
	public final void renderEditorPreview(MultipleChoiceQuestion question) {
		// Each section is a bold 14px Century Gothic heading over 13px Times New Roman content,
		// with 25px empty paragraphs between sections.
		String text = "<html><body style=\"margin:10px; background-color:white\"><div style=\"font-family:'Times New Roman'; font-size:13px\">";
		
		text += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>INSTRUCTION</b></div>";
		
		text += "<div style=\"font-size:13px\">" + instructionEditor.getText() + "</div>";
		text += "<p style=\"height:25px\"></p>";

		if (((QuestionSettings) question.getSettings()).hasCaseStudy()) {
			text += "<div style=\"font-family: 'Century Gothic';font-size:14px\"><b>" + ((QuestionSettings) question.getSettings()).caseStudyLabel.toUpperCase() + "</b></div>";
			text += "<div style=\"font-size:13px\">" + caseStudyEditor.getText() + "</div>";
			text += "<p style=\"height:25px\"></p>";
		}

		text += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>QUESTION</b></div>";
		text += "<div style=\"font-size:13px\">" + questionEditor.getText() + "</div>";
		
		if (question.getMarkOptions().isShowMarks()) {
			// Marks of 1 or less read "Mark", and anything above reads "Marks"; for example, 0.5
			// gives Mark and 2 gives Marks.
			text += "<p style=\"margin-top:20px; text-align:right; font-size: 10px\"><i>(Mark" + (question.settings.marks.doubleValue() <= 1 ? "" : "s") + ": " + AppState.formatDecimal(question.settings.marks.doubleValue()) + ")</i></p>";
		}
		
		text += "<p style=\"height:25px\"></p>";

		Character[] optionLetters = ((QuestionSettings) question.getSettings()).getOptionLetters();
		text += "<form><table width=\"100%\">";
		// One row per counted option: a 30px cell holding the uppercase letter and a radio input
		// named "option", then the option's HTML in the remaining width.
		for (int i = 0; i < ((QuestionSettings) question.getSettings()).optionCount; i++) {
			text += "<tr><td style=\"width:30px;\" valign=\"baseline\"><table width=\"100%\"><tr><td width=\"50%\" align=\"left\" valign=\"middle\">"
				+ optionLetters[i].toString().toUpperCase() + "</td><td width=\"50%\" align=\"left\" valign=\"middle\"><input type=\"radio\" name=\"option\" /></td></tr></table></td><td>"
					+ optionEditors[((Integer) optionIndexMap.get(optionLetters[i])).intValue()]
							.getText() + "</td></tr>";
		}
		text += "</table></form>";

		text += "<p style=\"height:25px\"></p>";
		text += "<p style=\"height:25px\"></p>";
		
		text += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>EXPLANATION/REFERENCE</b></div>";
		text += "<div style=\"font-size:13px\">" + explanationEditor.getText() + "</div>";
		
		text += "</div></body></html>";

		// the preview style is applied only once
		if (!MultipleChoiceQuestion.dirty) {
			// The flag is static and so shared by all panels: once any panel has styled its
			// preview, other panels skip this call.
			AppState.applyPreviewStyle(previewPane);
			MultipleChoiceQuestion.dirty = true;
		}
		
		// setText replaces the whole page; scrolling back to the top is queued so it happens after
		// this event has finished.
		previewPane.setText(text);

		SwingUtilities.invokeLater(new ScrollPreviewTopAfterRender(this));
	}

	/**
	 * Builds the same page as renderEditorPreview from the question's stored fields and options
	 * list, so it ignores the editor contents and optionIndexMap, and it has no marks line.
	 */
	public final void renderQuestionPreview(MultipleChoiceQuestion question) {
		String text = "<html><body style=\"margin:10px; background-color:white\"><div style=\"font-family:'Times New Roman'; font-size:13px\">";

		text += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>INSTRUCTION</b></div>";
		text += "<div style=\"font-size:13px\">" + question.instruction + "</div>";
		
		text += "<p style=\"height:25px\"></p>";

		if (((QuestionSettings) question.getSettings()).hasCaseStudy()) {
			text += "<div style=\"font-family: 'Century Gothic';font-size:14px\"><b>" + ((QuestionSettings) question.getSettings()).caseStudyLabel.toUpperCase() + "</b></div>";
			text += "<div style=\"font-size:13px\">" + question.caseStudy + "</div>";
			text += "<p style=\"height:25px\"></p>";
		}

		text += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>QUESTION</b></div>";
		text += "<div style=\"font-size:13px\">" + question.questionText + "</div>";

		text += "<p style=\"height:25px\"></p>";

		Character[] optionLetters = ((QuestionSettings) question.getSettings()).getOptionLetters();
		text += "<form><table width=\"100%\">";
		for (int i = 0; i < ((QuestionSettings) question.getSettings()).optionCount; i++) {
			text += "<tr><td style=\"width:30px;\" valign=\"baseline\"><table width=\"100%\"><tr><td width=\"50%\" align=\"left\" valign=\"middle\">"
				+ optionLetters[i].toString().toUpperCase() + "</td><td width=\"50%\" align=\"left\" valign=\"middle\"><input type=\"radio\" name=\"option\" /></td></tr></table></td><td>"
				+ question.options.get(i) + "</td></tr>";
		}
		text += "</table></form>";

		text += "<p style=\"height:25px\"></p>";
		text += "<p style=\"height:25px\"></p>";

		text += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>EXPLANATION/REFERENCE</b></div>";
		text += "<div style=\"font-size:13px\">" + question.explanation + "</div>";
		text += "</div></body></html>";

		// the preview style is applied only once
		if (!MultipleChoiceQuestion.dirty) {
			AppState.applyPreviewStyle(previewPane);
			MultipleChoiceQuestion.dirty = true;
		}

		previewPane.setText(text);

		SwingUtilities.invokeLater(new ScrollPreviewTopAfterRefresh(this));
	}
	//**************************************************************************************** MAIN FUNCTIONAL METHODS *
}
