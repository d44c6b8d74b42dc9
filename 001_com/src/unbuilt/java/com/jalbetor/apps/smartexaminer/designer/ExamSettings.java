/*
 * Holds three exam settings and serves them as rows of a name/value table: paper flow, showing
 * answers after the exam, and inter-paper navigation. The constructor sets defaults, and
 * UtilitySettings overrides them when prepopulation is on. setValueAt stores an edited row and
 * calls markDirty only when the value actually changes.
 */
package com.jalbetor.apps.smartexaminer.designer;

public final class ExamSettings {
	public ExamSettings(Exam owner){		
		paperFlow = ExamPaperFlow.FORCE_CONTINUOUS;
		showAnswersAfterExam = false;
		allowInterPaperNavigation = false;
		if(UtilitySettings.getInstance().isPrepopulate()){
			showAnswersAfterExam = UtilitySettings.getInstance().isShowAnswers();
			allowInterPaperNavigation = UtilitySettings.getInstance().isInterPaperNavigation();
			// The saved flow name is matched case-insensitively against each constant's display
			// label. If nothing matches, FORCE_CONTINUOUS stays.
			for(int i = 0; i<ExamPaperFlow.values().length; i++){
				if(ExamPaperFlow.values()[i].toString().equalsIgnoreCase(UtilitySettings.getInstance().getExamPaperFlow())) {
					paperFlow = ExamPaperFlow.values()[i];
					break;
				}
			}
		}
	}
	
	public final int getRowCount() {
		//the properties are listed as rows
		return rows.length;
	}
	
	public final Object getValueAt(int r, int c) {
		if(c == 0) return rows[r];//the first column contains names of properties in the table
		else {
			//so now we return the corresponding settings
			switch(c){
				case 0:
					return rows[r];
				case 1:
					if(r==0) return paperFlow;
					else if(r==1){
						if(showAnswersAfterExam) return "Yes";
						else return "No";
					}
					else if(r==2){
						if(allowInterPaperNavigation) return "Yes";
						else return "No";
					}
			}
			return null;
		}
	}
	
	public final void setValueAt(int r, Object v) {
		// Row 0 expects an ExamPaperFlow. Rows 1 and 2 take any value whose text is "yes", in any
		// case, as true. Other rows are ignored.
		if(r == 0) {
			if(paperFlow != ((ExamPaperFlow)v)) ToolbarActions.markDirty();
			paperFlow = (ExamPaperFlow)v;
		}
		else if(r == 1){
			if(showAnswersAfterExam != v.toString().equalsIgnoreCase("yes")) ToolbarActions.markDirty();
			showAnswersAfterExam = v.toString().equalsIgnoreCase("yes");
		}
		else if(r == 2){
			if(allowInterPaperNavigation != v.toString().equalsIgnoreCase("yes")) ToolbarActions.markDirty();
			allowInterPaperNavigation = v.toString().equalsIgnoreCase("yes");
		}
	}
	
	ExamPaperFlow paperFlow;
	boolean showAnswersAfterExam;
	boolean allowInterPaperNavigation;
	private String[] rows = {"Exam Paper Flow", "Show Answers after Exam", "Allow Inter-Paper Navigation"};
}
