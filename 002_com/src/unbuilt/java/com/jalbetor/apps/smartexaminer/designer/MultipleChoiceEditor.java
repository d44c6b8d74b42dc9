/*
 * Builds and drives the edit and preview tabs for one single-select question. The constructor
 * calls buildLayout to stack HTMLEditorPane editors for the instruction, case study, question
 * stem, up to ten options and the explanation, then creates the read-only HTML preview and calls
 * display. display copies the question's fields into the editors and shows only as many option
 * rows as the question has option letters, and storeEdits copies the editors back. The preview is
 * built either from live editor contents (showPreview) or from the stored fields (showStored), and
 * scroll resets are queued on the Swing event thread after each load.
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
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

public class MultipleChoiceEditor extends QuestionPanel {
	/**
	 * The question currently shown. display replaces it and TabChangeListener2 reads it through
	 * this field, so it must be the question whose edits the editors hold.
	 */
	protected SingleSelectQuestion question;
	/**
	 * One row per option slot, parallel to optionEditors. Each row groups a label, an editor and a
	 * spacer so display can show or hide a slot as a unit.
	 */
	private OptionRow[] optionRows;
	private HTMLEditorPane instructionEditor;
	/**
	 * Fixed at ten slots by buildLayout, so display loads at most ten options.
	 */
	private HTMLEditorPane[] optionEditors;
	private HTMLEditorPane caseStudyEditor;
	private HTMLEditorPane questionEditor;
	private HTMLEditorPane explanationEditor;
	protected JEditorPane previewPane;
	protected JScrollPane previewScroll;
	/**
	 * Holds previewScroll with a 5-pixel top gap inside the inherited previewPanel.
	 */
	protected JPanel previewPanel3;
	/**
	 * The vertical column of every edit field, wrapped by editScroll.
	 */
	protected JPanel editPanel2;
	private JPanel caseStudyPanel;
	/**
	 * Protected so that EditScrollReset can scroll it back to the top.
	 */
	protected JScrollPane editScroll;
	private JPanel optionsPanel;

	/**
	 * Maps each option letter (a Character) to the optionEditors slot holding its text. display
	 * rebuilds it, and storeEdits and buildPreviewHtml read it, so both depend on display having
	 * run for the current letters.
	 */
	private Map optionIndexes;

	/**
	 * The steps run in a fixed order: buildLayout fills the inherited edit panel, the preview pane
	 * is created next, and display runs last because it may call showPreview, which writes into
	 * previewPane.
	 */
	public MultipleChoiceEditor(SingleSelectQuestion question) {
		this.question = question;
		optionIndexes = new HashMap();

		buildLayout();

		previewPanel3 = new JPanel(new BorderLayout());
		previewPanel3.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		previewPane = new WrappingEditorPane(this, "text/html", "<html><body style=\"background-color:white\"></body></html>");
		previewPane.setEditable(false);
		previewPane.setFocusable(false);
		previewPane.setOpaque(true);
		previewPane.setBackground(Color.WHITE);

		previewScroll = AppState.setFastScrolling(new JScrollPane(previewPane));
		previewScroll.setBorder(null);
		previewPanel3.add(previewScroll);

		previewPanel.add(previewPanel3, BorderLayout.CENTER);

		// Registered before display, so that whenever the tab at index 1 is selected the edits are
		// stored and the preview is rebuilt.
		tabs.addChangeListener(new TabChangeListener2(this));

		display(question);
	}

	/**
	 * Every editor is set up the same way: it is tagged through a(...), registered with
	 * SpellChecker, given left alignment so the Y-axis BoxLayout lines its left edge up with the
	 * labels, and given listeners on its document. Components are then added to editPanel2 from
	 * top to bottom in the order the form reads.
	 */
	private void buildLayout() {
		instructionEditor = new InstructionEditor(this, UIWeight.UI_DEFAULT_MINUS_SOURCE);
		instructionEditor.a((Object) "instruction");
		SpellChecker.register(instructionEditor.a(), instructionEditor.b());
		instructionEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
		instructionEditor.a().getDocument().addDocumentListener(new EditorChangeListener(instructionEditor));
		AppState2.addChangeListeners((JComponent) instructionEditor.a());

		// The case-study label, editor and spacer sit in their own panel so display can hide all
		// three with one setVisible call.
		caseStudyPanel = new JPanel();
		caseStudyPanel.setLayout(new BoxLayout(caseStudyPanel, BoxLayout.Y_AXIS));
		caseStudyPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		caseStudyEditor = new CaseStudyEditor(this, UIWeight.UI_DEFAULT_MINUS_SOURCE);
		caseStudyEditor.a((Object) "caseStudy");
		SpellChecker.register(caseStudyEditor.a(), caseStudyEditor.b());
		caseStudyEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
		caseStudyEditor.a().getDocument().addDocumentListener(new EditorChangeListener(caseStudyEditor));
		AppState2.addChangeListeners((JComponent) caseStudyEditor.a());
		caseStudyPanel.add(createLabel("Case Study/Passage: "));
		caseStudyPanel.add(caseStudyEditor);
		caseStudyPanel.add(Box.createVerticalStrut(7));

		questionEditor = new QuestionEditor(this, UIWeight.UI_DEFAULT_MINUS_SOURCE);
		questionEditor.a((Object) "question");
		SpellChecker.register(questionEditor.a(), questionEditor.b());
		questionEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
		questionEditor.a().getDocument().addDocumentListener(new EditorChangeListener(questionEditor));
		AppState2.addChangeListeners((JComponent) questionEditor.a());

		explanationEditor = new ExplanationEditor(this, UIWeight.UI_DEFAULT_MINUS_SOURCE);
		explanationEditor.a((Object) "explanation");
		SpellChecker.register(explanationEditor.a(), explanationEditor.b());
		explanationEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
		explanationEditor.a().getDocument().addDocumentListener(new EditorChangeListener(explanationEditor));
		AppState2.addChangeListeners((JComponent) explanationEditor.a());

		// OptionsContainerPanel tracks its parent's width, so inside editScroll the column follows
		// the viewport's width instead of scrolling sideways.
		editPanel2 = new OptionsContainerPanel(this);
		editPanel2.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		editPanel2.setLayout(new BoxLayout(editPanel2, BoxLayout.Y_AXIS));

		editScroll = AppState.setFastScrolling(new JScrollPane(editPanel2));
		editScroll.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

		optionsPanel = new JPanel();
		optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.Y_AXIS));
		optionsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		// The ten slots are created once and reused. display shows only the first n, where n is
		// the number of option letters the question reports.
		optionEditors = new HTMLEditorPane[10];
		optionRows = new OptionRow[optionEditors.length];
		for (int i = 0; i < optionEditors.length; i++) {
			optionEditors[i] = new OptionEditor(this, UIWeight.UI_DEFAULT_MINUS_SOURCE, "audio");
			// Each option editor is tagged with its slot index as a string, from "0" to "9".
			optionEditors[i].a((Object) String.valueOf(i));
			SpellChecker.register(optionEditors[i].a(), optionEditors[i].b());
			optionEditors[i].setAlignmentX(Component.LEFT_ALIGNMENT);
			optionEditors[i].a().getDocument().addDocumentListener(new EditorChangeListener(optionEditors[i]));
			AppState2.addChangeListeners((JComponent) optionEditors[i].a());

			// AppState.alphabetLetters must hold at least ten entries, one per slot.
			JLabel text = createLabel("Option " + AppState.alphabetLetters[i].toUpperCase() + ": ");
			Component filler = Box.createVerticalStrut(7);
			optionRows[i] = new OptionRow(text, optionEditors[i], (JComponent)filler);
			optionsPanel.add(text);
			optionsPanel.add(optionEditors[i]);
			optionsPanel.add(filler);
		}

		editPanel2.add(createLabel("Instruction: "));
		editPanel2.add(instructionEditor);
		editPanel2.add(Box.createVerticalStrut(7));
		editPanel2.add(caseStudyPanel);
		editPanel2.add(createLabel("Question: "));
		editPanel2.add(questionEditor);
		editPanel2.add(Box.createVerticalStrut(7));
		editPanel2.add(optionsPanel);
		editPanel2.add(createLabel("Explanation/Reference: "));
		editPanel2.add(explanationEditor);
		editPanel2.add(Box.createVerticalStrut(7));
		// The trailing glue takes up any spare height so the fields stay packed at the top.
		editPanel2.add(Box.createVerticalGlue());

		editPanel.add(editScroll, BorderLayout.CENTER);
	}

	/**
	 * The label spans its parent's width through WrappingLabel. It is made bold by building a new
	 * bold Font with the current font's name and size.
	 */
	private JLabel createLabel(String text) {
		JLabel label = new WrappingLabel(this, text);
		label.setHorizontalAlignment(SwingConstants.LEFT);
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		label.setFont(new Font(label.getFont().getName(), Font.BOLD, label.getFont().getSize()));
		return label;
	}

	/**
	 * The titles are updated from the incoming question before the field is replaced. Each stored
	 * field is passed to its editor only when it differs from the literal "<div></div>"; otherwise
	 * the editor keeps whatever the two preceding a(...) calls set.
	 */
	public final void display(SingleSelectQuestion question) {
		updateTitles(question);
		this.question = question;
		instructionEditor.a(question);

		// The case-study panel is shown only for case-study questions, but its editor still
		// receives question.answer further down in both cases.
		if (question.getPropertySource().isCaseStudy()) {
			caseStudyPanel.setVisible(true);
			caseStudyEditor.doLayout();
			caseStudyEditor.revalidate();
			caseStudyEditor.repaint();
			caseStudyEditor.a(question);
		} else {
			caseStudyPanel.setVisible(false);
		}
		
		// The letter-to-slot map is rebuilt from scratch. Example: letters a, b, c give a->0, b->1
		// and c->2, show rows 0 to 2 and hide rows 3 to 9.
		optionIndexes.clear();
		Character[] optionNames = question.getPropertySource().getOptionChars();
		for (int i = 0; i < optionEditors.length; i++) {
			if (i < optionNames.length) {
				// clear the editor before loading the stored text
				optionEditors[i].a(question);
				optionEditors[i].a("<p></p>");
				optionEditors[i].a("<div></div>");
				// question.options must hold an entry for every shown slot, because get(i) runs
				// for each i below the letter count.
				if (!question.options.get(i).equals("<div></div>"))
					optionEditors[i].a((String) question.options.get(i));
				optionIndexes.put(optionNames[i], i);
				optionRows[i].show();
				optionEditors[i].revalidate();
				optionEditors[i].repaint();
			} else {
				optionRows[i].hide();
			}
		}
		question.getPropertySource().syncOptionRows();
		// The pairing of fields to editors is fixed: prompt feeds the instruction editor, answer
		// the case-study editor, explanation the question editor and notes the explanation editor.
		// storeEdits writes back along the same pairs.
		instructionEditor.a("<p></p>");
		instructionEditor.a("<div></div>");
		if (!question.prompt.equals("<div></div>"))
			instructionEditor.a(question.prompt);
		// The case-study editor is first given a paragraph holding a non-breaking space, where the
		// other editors get an empty "<p></p>".
		caseStudyEditor.a("<p>&nbsp;</p>");
		caseStudyEditor.a("<div></div>");
		if (!question.answer.equals("<div></div>"))
			caseStudyEditor.a(question.answer);
		questionEditor.a(question);
		questionEditor.a("<p></p>");
		questionEditor.a("<div></div>");
		if (!question.explanation.equals("<div></div>"))
			questionEditor.a(question.explanation);
		explanationEditor.a(question);
		explanationEditor.a("<p></p>");
		explanationEditor.a("<div></div>");
		if (!question.notes.equals("<div></div>"))
			explanationEditor.a(question.notes);

		// Debug mode forces the preview tab (index 1) and normal mode forces the edit tab (index
		// 0). Only those two indices are switched, and any other selected index is left as it is.
		if (AppState.debugMode) {
			if (tabs.getSelectedIndex() == 0)
				tabs.setSelectedIndex(1);
		} else if (!AppState.debugMode) {
			if (tabs.getSelectedIndex() == 1)
				tabs.setSelectedIndex(0);
		}

		// When the preview tab is showing, the preview is rebuilt from the freshly loaded editors
		// and its scroll is reset; otherwise the edit column's scroll is reset. Both resets go
		// through invokeLater so they run after the pending layout and text changes.
		if (tabs.getSelectedIndex() == 1) {
			showPreview(question);
			SwingUtilities.invokeLater(new PreviewScrollReset(this));
		} else {
			SwingUtilities.invokeLater(new EditScrollReset(this));
		}

		// Posted last. invokeLater runs tasks in the order they were posted, so this refresh
		// follows the scroll reset.
		SwingUtilities.invokeLater(new EditPanelRefresh(this));
	}

	/**
	 * Example: a question whose toString gives "Q3", in section "Part A" and slot "Slot 2",
	 * produces "Preview Q3 [Part A - Slot 2] - Multiple Choice (Single Select)", and likewise for
	 * the edit header.
	 */
	protected void updateTitles(SingleSelectQuestion question) {
		previewHeader.setText("Preview " + question + " [" + question.getSectionName() + " - " + question.getSlotName() + "] - Multiple Choice (Single Select)");
		editHeader.setText("Edit " + question + " [" + question.getSectionName() + " - " + question.getSlotName() + "] - Multiple Choice (Single Select)");
	}

	/**
	 * Copies each editor's e() value into the question. The case-study answer is written only for
	 * case-study questions, so otherwise the stored answer is left as it was. Each option's slot
	 * is looked up by its letter in optionIndexes and written with question.options.set(i, ...) at
	 * that letter's position.
	 */
	public final void storeEdits(SingleSelectQuestion question) {
		if (question.getPropertySource().isCaseStudy())
			question.answer = caseStudyEditor.e();
		question.explanation = questionEditor.e();
		question.prompt = instructionEditor.e();
		question.notes = explanationEditor.e();
		Character[] optionNames = question.getPropertySource().getOptionChars();
		for (int i = 0; i < optionNames.length; i++) {
			// Any exception for one option, such as a letter with no entry in optionIndexes
			// (unboxing null) or an options list shorter than the letter count, is caught; that
			// option is skipped and the loop continues.
			try {
				question.options.set(i, optionEditors[((Integer)optionIndexes.get(optionNames[i])).intValue()].e());
			} catch (Exception err) {
			}
		}
	}

	/**
	 * Builds a full HTML page from the editors' current e() values, so unsaved edits appear in it.
	 * The sections run instruction, optional case study, question, optional marks line, option
	 * table, then explanation. optionCount must not exceed the number of letters from
	 * getOptionChars, and every letter must be in optionIndexes.
	 */
	protected final String buildPreviewHtml(SingleSelectQuestion question) {
		String html = "<html><body style=\"margin:10px; background-color:white; font-family: 'Times New Roman'; font-size: 13px\"><div>";
		html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>INSTRUCTION</b></div>";
		html += "<div style=\"font-size:13px\">" + instructionEditor.e() + "</div>";
		html += "<p style=\"height:25px\"></p>";
		if (question.getPropertySource().isCaseStudy()) {
			// The case-study heading is the question's caseStudyLabel in upper case.
			html += "<div style=\"font-family: 'Century Gothic';font-size:14px\"><b>" + question.getPropertySource().caseStudyLabel.toUpperCase() + "</b></div>";
			html += "<div style=\"font-size:13px\">" + caseStudyEditor.e() + "</div>";
			html += "<p style=\"height:25px\"></p>";
		}
		html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>QUESTION</b></div>";
		html += "<div style=\"font-size:13px\">" + questionEditor.e() + "</div>";
		if (question.getSection().isMarksVisible()) { 
			// Marks of 1.0 or less use the singular form, as in "(AnswerMark: 1)". A value of 2 gives
			// "(Marks: 2)".
			html += "<p style=\"margin-top:20px; text-align:right; font-size: 10px\"><i>(Mark" + (question.settings.numberValue.doubleValue() <= 1.0d ? "" : "s") + ": " + AppState.formatNumber(question.settings.numberValue.doubleValue()) + ")</i></p>";
		}
		html += "<p style=\"height:25px\"></p>";
		// Each option row puts the upper-cased letter and a radio button in a 30-pixel cell,
		// followed by the option's HTML. All the radios share the name "option", so only one of
		// them can be selected.
		Character[] optionNames = question.getPropertySource().getOptionChars();
		html += "<form><table width=\"100%\">";
		for (int i = 0; i < question.getPropertySource().optionCount; i++) {
			html += "<tr><td style=\"width:30px;\" valign=\"baseline\">";
			html += "<table width=\"100%\"><tr>";
			html += "<td width=\"50%\" align=\"left\" valign=\"middle\">" + optionNames[i].toString().toUpperCase() + "</td>";
			html += "<td width=\"50%\" align=\"left\" valign=\"middle\"><input type=\"radio\" name=\"option\" /></td>";
			html += "</tr></table>";
			html += "</td><td>" + optionEditors[((Integer)optionIndexes.get(optionNames[i])).intValue()].e() + "</td></tr>";
		}
		html += "</table></form>";
		html += "<p style=\"height:25px\"></p>";
		html += "<p style=\"height:25px\"></p>";
		html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>EXPLANATION/REFERENCE</b></div>";
		html += "<div style=\"font-size:13px\">" + explanationEditor.e() + "</div>";
		html += "</div></body></html>";
		return html;
	}

	/**
	 * applyEditorStyle runs only while the static SingleSelectQuestion.updating flag is false. The
	 * first call sets the flag and nothing here resets it, so later calls from any instance skip
	 * the styling. The HTML passes through Question.normalizeAudio before it is shown.
	 */
	public void showPreview(SingleSelectQuestion question) {
		String html = buildPreviewHtml(question);
		if (!SingleSelectQuestion.updating) {
			AppState.applyEditorStyle(previewPane);
			SingleSelectQuestion.updating = true;
		}
		previewPane.setText(Question.normalizeAudio(html));

		// Queued so the scroll goes back to the top after setText's layout has been processed.
		SwingUtilities.invokeLater(new PreviewScrollResetAfterLoad(this));
	}

	/**
	 * Static counterpart of buildPreviewHtml that reads the question's stored fields instead of
	 * the editors, so it needs no editor instance and has no marks line. Option text comes
	 * straight from question.options by position, so the list must hold at least optionCount
	 * entries.
	 */
	protected static String buildStoredHtml(SingleSelectQuestion question) {
		String html = "<html><body style=\"margin:10px; background-color:white; font-family: 'Times New Roman'; font-size: 13px\"><div>";
		html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>INSTRUCTION</b></div>";
		html += "<div style=\"font-size:13px\">" + question.prompt + "</div>";
		html += "<p style=\"height:25px\"></p>";
		if (question.getPropertySource().isCaseStudy()) {
			html += "<div style=\"font-family: 'Century Gothic';font-size:14px\"><b>" + question.getPropertySource().caseStudyLabel.toUpperCase() + "</b></div>";
			html += "<div style=\"font-size:13px\">" + question.answer + "</div>";
			html += "<p style=\"height:25px\"></p>";
		}
		html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>QUESTION</b></div>";
		html += "<div style=\"font-size:13px\">" + question.explanation + "</div>";
		html += "<p style=\"height:25px\"></p>";
		Character[] optionNames = question.getPropertySource().getOptionChars();
		html += "<form><table width=\"100%\">";
		for (int i = 0; i < question.getPropertySource().optionCount; i++) {
			html += "<tr><td style=\"width:30px;\" valign=\"baseline\">";
			html += "<table width=\"100%\"><tr>";
			html += "<td width=\"50%\" align=\"left\" valign=\"middle\">" + optionNames[i].toString().toUpperCase() + "</td>";
			html += "<td width=\"50%\" align=\"left\" valign=\"middle\"><input type=\"radio\" name=\"option\" /></td>";
			html += "</tr></table>";
			html += "</td><td>" + (String)question.options.get(i) + "</td></tr>";
		}
		html += "</table></form>";
		html += "<p style=\"height:25px\"></p>";
		html += "<p style=\"height:25px\"></p>";
		html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>EXPLANATION/REFERENCE</b></div>";
		html += "<div style=\"font-size:13px\">" + question.notes + "</div>";
		html += "</div></body></html>";
		return html;
	}

	/**
	 * Follows the same steps as showPreview but renders the stored content, and queues
	 * PreviewScrollResetAfterBuild.
	 */
	public void showStored(SingleSelectQuestion question) {
		String html = buildStoredHtml(question);
		if (!SingleSelectQuestion.updating) {
			AppState.applyEditorStyle(previewPane);
			SingleSelectQuestion.updating = true;
		}
		previewPane.setText(Question.normalizeAudio(html));

		SwingUtilities.invokeLater(new PreviewScrollResetAfterBuild(this));
	}
}
