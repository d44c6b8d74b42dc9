/*
 * Renders the selected list entry into the preview pane as HTML. An Exam shows its description. A
 * question shows its instruction, an optional passage with its heading, the question text,
 * labelled options with radio buttons, the correct option and the explanation. The pane is
 * prepared once, on first use, and the scroll position is reset to the top after each update.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class PreviewSelectionListener implements ListSelectionListener {

	final PreviewWizardPage page;

	PreviewSelectionListener(PreviewWizardPage parent, ExamBuilderDialog dialogParent) {
		page = parent;
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) {
		// Skips intermediate events while a selection is still changing, so the HTML is built once
		// per final selection.
		if (e.getValueIsAdjusting())
			return;

		Object o = page.questionList.getSelectedValue();
		// With nothing selected, or an entry of another type, the pane is set to this empty
		// string.
		String sample = "";

		if (o instanceof Exam) {
			Exam exam = (Exam) o;

			sample += "<html><body style=\"margin:10px; background-color:white\"><div style=\"font-family:'Times New Roman'; font-size:13px\">";
			sample += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>EXAM DESCRIPTION</b></div>";
			sample += "<div style=\"font-size:13px\">" + exam.getDescription() + "</div>";

			sample += "</div></body></html>";
		} else if (o instanceof Question) {
			// Question entries must be MultipleChoiceQuestion instances for this cast. Field
			// values are inserted unescaped, so any markup in them is rendered.
			MultipleChoiceQuestion q = (MultipleChoiceQuestion) o;

			sample += "<html><body style=\"margin:10px; background-color:white\"><div style=\"font-family:'Times New Roman'; font-size:13px\">";
			sample += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>INSTRUCTION</b></div>";
			sample += "<div style=\"font-size:13px\">" + q.getInstruction() + "</div>";
			sample += "<p style=\"height:25px\"></p>";

			if (q.getSettings().hasPassage()) {
				sample += "<div style=\"font-family: 'Century Gothic';font-size:14px\"><b>" + q.getSettings().getHeading().toUpperCase() + "</b></div>";
				sample += "<div style=\"font-size:13px\">" + q.getPassage() + "</div>";
				sample += "<p style=\"height:25px\"></p>";
			}

			sample += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>QUESTION</b></div>";
			sample += "<div style=\"font-size:13px\">" + q.getQuestionText() + "</div>";
			sample += "<p style=\"height:25px\"></p>";

			// Label i is paired with option i, so the label array needs at least getOptionCount
			// entries.
			Character[] options = q.getSettings().getOptionLabels();

			sample += "<form><table width=\"100%\">";

			for (int i = 0; i < q.getOptionCount(); i++) {
				sample += "<tr><td style=\"width:30px;\" valign=\"baseline\"><table width=\"100%\"><tr><td width=\"50%\" align=\"left\" valign=\"middle\">" + options[i].toString().toUpperCase() + "</td>" +
						"<td width=\"50%\" align=\"left\" valign=\"middle\"><input type=\"radio\" name=\"option\" /></td></tr></table></td>" +
						"<td>" + q.getOption(i) + "</td></tr>";
			}

			sample += "</table></form>";
			sample += "<p style=\"height:25px\"></p>";

			sample += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>CORRECT OPTION: " + q.getCorrectOption().toUpperCase() + "</b></div>";
			sample += "<p style=\"height:15px\"></p>";
			sample += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>EXPLANATION/REFERENCE</b></div>";
			sample += "<div style=\"font-size:13px\">" + q.getExplanation() + "</div>";

			sample += "</div></body></html>";
		}

		// The pane is prepared only on the first selection; the loaded flag that records this
		// lives on the page.
		if (!page.loaded) {
			DesignerContext.prepareEditorPane(page.previewPane);
			page.loaded = true;
		}

		page.previewPane.setText(sample);

		// Queued so the scroll reset runs after this event, once the new text has been set.
		SwingUtilities.invokeLater(new ScrollToTopTask(this));
	}
}
