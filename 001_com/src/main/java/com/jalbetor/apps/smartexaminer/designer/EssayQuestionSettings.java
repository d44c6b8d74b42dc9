package com.jalbetor.apps.smartexaminer.designer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Backs the question settings table: one row per entry in columnNames, column 0 holds the name and
 * any other column holds the value.
 */
public final class EssayQuestionSettings extends QuestionSettingsModel {
	public EssayQuestionSettings(EssayQuestion owner){		
		super(owner);
		this.owner = owner;
		maxWordCount = 0;
		maxCharacterCount = 0;
		showWordCount = true;
		showCharacterCount = true;
		allowFileAttachments = false;
		allowDrawingAttachments = true;
		addCaseStudy = false;
		caseStudyLabel = "Case Study";
		questionValue = 1;
		// When prepopulation is on, stored defaults replace the hard-coded values above.
		// Non-numeric question value text makes Double.parseDouble throw here.
		if (ExamSettings2.getInstance().isShouldPrepopulate()) {
			owner.instruction = ExamSettings2.getInstance().getDefaultInstruction();
			addCaseStudy = ExamSettings2.getInstance().isAddCaseStudy();
			caseStudyLabel = ExamSettings2.getInstance().getCaseStudyLabel();
			questionValue = Double.parseDouble(ExamSettings2.getInstance().getQuestionValueString());
		}
	}
	
	public final int getRowCount() {
		//the properties are listed as rows
		return columnNames.length;
	}
	
	public final Object getValueAt(int r, int c) {
		if(c == 0) return columnNames[r];//the first column contains names of properties in the table
		else {
			//so now we return the corresponding properties of the question
			switch(r){
				case 0:
					return this.section;
				case 1:
					return this.maxWordCount;
				case 2:
					return this.maxCharacterCount;
				case 3:
					return this.showWordCount ? "Yes" : "No";
				case 4:
					return this.showCharacterCount ? "Yes" : "No";
				case 5:
					return this.allowDrawingAttachments ? "Yes" : "No";
				case 6:
					return this.allowFileAttachments ? "Yes" : "No";
				case 7:
					return this.addCaseStudy ? "Yes" : "No";
				case 8:
					return this.caseStudyLabel;
				case 9:
					return this.questionValue;
			}
			return null;
		}
	}
	
	public final void setValueAt(int r, Object v) {
		//this function is called when the user changes a value in the table
		if(this.updating) return;
		
		try {
			this.updating = true;
			
			switch(r){
				case 0:
					if(owner.getOwner()!=(Section)v) ProjectController.markProjectEdited();
	        		owner.setOwner((Section)v);
					return;
					
				case 1:
					try{
						int value = Integer.parseInt(v.toString());
						// Zero, negative or non-numeric input is ignored and the old limit kept.
						if(value > 0){
							if(this.maxWordCount != value) ProjectController.markProjectEdited();
							this.maxWordCount = value;
						}
					}
					catch(Exception e) {
							//do nothing
						}
						return;
				
				case 2:
					try{
						int value = Integer.parseInt(v.toString());
						if(value > 0){
							if(this.maxCharacterCount != value) ProjectController.markProjectEdited();
							this.maxCharacterCount = value;
						}
					}
					catch(Exception e) {
							//do nothing
						}
						return;
					
				case 3:
					// Only "yes" in any case counts as true; any other text sets false.
					if(this.showWordCount != v.toString().equalsIgnoreCase("yes")) ProjectController.markProjectEdited();
					this.showWordCount = v.toString().equalsIgnoreCase("yes");
					return;
					
				case 4:
					if(this.showCharacterCount != v.toString().equalsIgnoreCase("yes")) ProjectController.markProjectEdited();
					this.showCharacterCount = v.toString().equalsIgnoreCase("yes");
					return;

				case 5:
					if(this.allowDrawingAttachments != v.toString().equalsIgnoreCase("yes")) ProjectController.markProjectEdited();
					this.allowDrawingAttachments = v.toString().equalsIgnoreCase("yes");
					return;
					
				case 6:
					if(this.allowFileAttachments != v.toString().equalsIgnoreCase("yes")) ProjectController.markProjectEdited();
					this.allowFileAttachments = v.toString().equalsIgnoreCase("yes");
					return;
				
				case 7:
					boolean old = this.addCaseStudy;
					this.addCaseStudy = v.toString().equalsIgnoreCase("yes");
					// Editor content is saved before showQuestion redraws the view, or typed text
					// would be lost.
					if(old != this.addCaseStudy) {
						EssayQuestion.editorPanel.saveEditsIfEditing(owner);	//save the editor content of the current view before it is redrawn
						EssayQuestion.editorPanel.setQuestion(owner);	//this will refresh the preview depending on what we just set for the case study
						EssayQuestion.editorPanel.revalidate();		//the side panels have just updated so revalidate the layout
						EssayQuestion.editorPanel.repaint();		//just to ensure that the new editor is visibly redrawn in any case
						ProjectController.markProjectEdited();
					}
					return;
					
				case 8:
					if(!caseStudyLabel.equals(v.toString())) {
						this.caseStudyLabel = v.toString();//we have to set this to update the viewer properly
						// The label is always stored, but the view only needs redrawing while a
						// case study is shown.
						if(addCaseStudy) {
							EssayQuestion.editorPanel.saveEditsIfEditing(owner);	//save editor content in the current view, before we refresh
							EssayQuestion.editorPanel.setQuestion(owner);	//refresh the view so the label gets updated properly
							EssayQuestion.editorPanel.revalidate();		//the side panels have just updated so revalidate the layout
							EssayQuestion.editorPanel.repaint();	
						}
						ProjectController.markProjectEdited();
					}
					return;
					
				case 9:
					if(!String.valueOf(this.questionValue).equals(v.toString())) {
						try {//we only want to mark the object dirty ('*') when the stored value will actually be different, not when we just enter another representation of the same number
							Number value = this.questionValue;//kept so the previous value can be restored (it could be either int or double at this point)
							this.questionValue = Double.parseDouble(v.toString());
							// Rounds to one decimal and stores whole results as Integer, e.g. 2.0
							// becomes 2 and 2.46 becomes 2.5 (Double).
							String val = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(this.questionValue);
							if(val.matches("-?\\d+"))this.questionValue = Integer.parseInt(val.toString());
							else this.questionValue = Double.parseDouble(val.toString());
							
							// Zero or negative values are rejected: the previous value is restored
							// and nothing is marked dirty.
							if(this.questionValue.doubleValue() <= 0) {
								this.questionValue = value;//return to previous value so the state of our variable will be valid
								return;//stop immediately
							}
							
						}
						catch(Exception e) {
								// Unparseable text throws before number is assigned, so the
								// old value stays.
								return;
							}
						// The preview is refreshed only when direct preview and global preview are
						// both on.
						if(EssayQuestion.editorPanel.tabs.getSelectedIndex() == 1&&AppState.preferPreviewTab){
							EssayQuestion.editorPanel.renderFromEditors(owner);//to display the value of the question in the preview
						}
						ProjectController.markProjectEdited();
					}
					return;
			}
		}
		finally {
			this.updating = false;
		}
	}
	
	@Override
	public final void setSection(Section exam) {
		//sets the section shown for this question
		this.section = exam;
	}
	
	public final boolean hasCaseStudy(){
		return addCaseStudy;
	}
	
	private EssayQuestion owner;
	int maxWordCount;
	int maxCharacterCount;
	boolean showWordCount;
	boolean showCharacterCount;
	boolean allowFileAttachments;
	boolean allowDrawingAttachments;
	private String columnNames[] = { "Question Section", "Max Word Count", "Max Character Count", "Show Word Count", "Show Character Count", "Allow Drawing Attachments", "Allow File Attachments", "Add Case Study/Passage", "Case Study Label", "Question Score/Value" };
	private boolean updating;
}
