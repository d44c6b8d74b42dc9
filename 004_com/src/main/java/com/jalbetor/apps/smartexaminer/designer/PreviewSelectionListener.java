/*
 * Turns the selected preview list entry into HTML for the preview pane. The Exam entry shows its
 * description. Question entries show the instruction, an optional case study, the question,
 * lettered options with radio buttons, the correct option, the section title and the explanation.
 * Afterwards it scrolls the pane to the top on a later event-thread pass.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class PreviewSelectionListener implements ListSelectionListener {
	final PreviewPage page;
	private ExamBuilderDialog dialog;

	PreviewSelectionListener(PreviewPage page, ExamBuilderDialog dialog){
		this.page = page;
		this.dialog = dialog;
	}

	public final void valueChanged(ListSelectionEvent event) {
		// Ignores the intermediate events of a drag so each selection renders once.
		if(event.getValueIsAdjusting()){ return; }
		
		ExamItem item = (ExamItem)page.questionList.getSelectedValue();
	
		// With no selection neither branch runs, and the empty string clears the pane.
		String html = "";
		if(item instanceof Exam){
			html = "<html><body style=\"margin:10px; background-color:white\"><div style=\"font-family:'Times New Roman'; font-size:13px\">";
			
			html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>EXAM DESCRIPTION</b></div>";
			html += "<div style=\"font-size:13px\">" + ((Exam)item).getDescription() + "</div>";
			html += "</div></body></html>";
			
		}else if(item instanceof DesignNode){
			MultipleChoiceQuestion question = (MultipleChoiceQuestion)item;
			html = "<html><body style=\"margin:10px; background-color:white\"><div style=\"font-family:'Times New Roman'; font-size:13px\">";
			
			html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>INSTRUCTION</b></div>";
			html += "<div style=\"font-size:13px\">" + question.getInstruction() + "</div>";
			
			html += "<p style=\"height:25px\"></p>";
			
			// The case study block, headed by the model's label in upper case, appears only when
			// the editor model reports one.
			if(question.getEditorModel().hasCaseStudy()){
				html += "<div style=\"font-family: 'Century Gothic';font-size:14px\"><b>" + question.getEditorModel().getCaseStudyLabel().toUpperCase() + "</b></div>";
				html += "<div style=\"font-size:13px\">" + question.getCaseStudy() + "</div>";
			
				html += "<p style=\"height:25px\"></p>";
			}
			
			html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>QUESTION</b></div>";
			html += "<div style=\"font-size:13px\">" + question.getQuestionText() + "</div>";
			
			html += "<p style=\"height:25px\"></p>";
					
			// Option j gets letters[j], so the array must have at least getOptionCount entries.
			Character[] letters = question.getEditorModel().getChoiceLetters();
			html += "<form><table width=\"100%\">";
			for(int j=0; j<question.getOptionCount(); j++){
				// Each option row is an inner table of letter and radio button, set beside the
				// option's own HTML; all the radios share one name.
				html += "<tr><td style=\"width:30px;\" valign=\"baseline\"><table width=\"100%\"><tr><td width=\"50%\" align=\"left\" valign=\"middle\">" + letters[j].toString().toUpperCase() + "</td><td width=\"50%\" align=\"left\" valign=\"middle\"><input type=\"radio\" name=\"option\" /></td></tr></table></td><td>" + question.getOption(j) + "</td></tr>";
			}
			html += "</table></form><p style=\"height:25px\"></p>";
			
			html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>CORRECT OPTION: " + question.getCorrectOption().toUpperCase() + "</b></div>";
			html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>SECTION: " + question.getOwner().getTitle() + "</b></div>";
			
			html += "<p style=\"height:15px\"></p>";
			html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>EXPLANATION/REFERENCE</b></div>";
			html += "<div style=\"font-size:13px\">" + question.getExplanation() + "</div>";
			html += "</div></body></html>";
		
		}
		// The editor is configured once, on the first selection, before any HTML is set.
		if(!page.previewLoaded){
			AppState.configureEditor(page.previewPane);
			page.previewLoaded = true;
		}
		page.previewPane.setText(html);
		// Queued so the scroll reset runs after the pane has taken its new text.
		SwingUtilities.invokeLater(new ScrollToTopTask2(this));
	}
}
