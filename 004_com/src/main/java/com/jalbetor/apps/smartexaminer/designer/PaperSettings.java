/*
 * Holds one paper's exam settings and exposes them as five rows of a property table, with the
 * label in column 0 and the value in column 1. The constructor registers itself as the paper's
 * settings and applies defaults; when ExamSettings2 asks for prepopulation, it takes the duration,
 * arrangement, calculator type and mark display from there. setValueAt takes edits from the table:
 * it parses and range-checks the numeric rows, ignores invalid input without notice, and calls
 * ProjectController.markProjectEdited only when a value changes. DesignPaper and
 * SyncQuestionCountTask read and write the package-visible fields directly.
 */
package com.jalbetor.apps.smartexaminer.designer;

public final class PaperSettings {
	int duration;
	SectionArrangement sectionArrangement;
	private String[] sectionNames;
	int questionsToAnswer;
	CalculatorType calculatorType;
	boolean showQuestionMarks;
	private DesignPaper paper;
	
	public PaperSettings(DesignPaper parent, int minutes, SectionArrangement arrangement) {
		this.paper = parent;
		// The label order fixes the row indexes used in setValueAt and getValueAt.
		sectionNames = new String[] { "Duration (Minutes)", "Section Arrangement", "Questions to Answer", "Calculator Type", "Show Quest. Marks" };
		this.duration = minutes;
		this.sectionArrangement = arrangement;
		parent.settings = this;
		questionsToAnswer = 0;
		calculatorType = CalculatorType.NONE;
		showQuestionMarks = false;
		
		//Prepopulate
		if (ExamSettings2.getInstance().isShouldPrepopulate()) {
			duration = ExamSettings2.getInstance().getPaperDefaultDuration();
			// Matched ignoring case; if nothing matches, the arrangement passed in stays.
			for (int i = 0; i < SectionArrangement.values().length; i++) {
				if (SectionArrangement.values()[i].toString().equalsIgnoreCase(ExamSettings2.getInstance().getPaperSectionArrangement())) {
					sectionArrangement = SectionArrangement.values()[i]; break;
				}
			}
			calculatorType = CalculatorType.fromDisplayName(ExamSettings2.getInstance().getCalculatorType());
			showQuestionMarks = ExamSettings2.getInstance().isShowQuestionMarks();
		}
	}
	
	public int getRowCount() { return sectionNames.length; }
	
	public void setValueAt(int rowIndex, Object value) {
		if (rowIndex == 0) {
			try {
				int val = Integer.parseInt(value.toString());
				// Durations below 5 are rejected: "3" is ignored and "45" accepted; a non-number
				// throws and is ignored.
				if (val >= 5) {
					if (this.duration != val) ProjectController.markProjectEdited();
					this.duration = val;
				}
			} catch (Exception ex) {
				// Invalid input is ignored
			}
		} else if (rowIndex == 1) {
			if (this.sectionArrangement != (SectionArrangement)value) ProjectController.markProjectEdited();
			this.sectionArrangement = (SectionArrangement)value;
		} else if (rowIndex == 2) {
			try {
				int val = Integer.parseInt(value.toString());
				// Allowed range is 0 to the current question count; with 10 questions, "12" is
				// ignored.
				if (val >= 0 && val <= paper.getQuestionArray().length) {
					if (this.questionsToAnswer != val) ProjectController.markProjectEdited();
					this.questionsToAnswer = val;
				}
			} catch (Exception ex) {
				// Invalid input is ignored
			}
		} else if (rowIndex == 3) {
			if (this.calculatorType != (CalculatorType)value) ProjectController.markProjectEdited();
			this.calculatorType = (CalculatorType)value;
		} else if (rowIndex == 4) {
			// Only "yes", in any case, counts as true; any other text gives false.
			if (this.showQuestionMarks != value.toString().equalsIgnoreCase("yes")) ProjectController.markProjectEdited();
			this.showQuestionMarks = value.toString().equalsIgnoreCase("yes");
		}
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		switch (columnIndex) {
			case 0: return sectionNames[rowIndex];
			case 1: {
				if (rowIndex == 0) return Integer.valueOf(this.duration);
				else if (rowIndex == 1) return this.sectionArrangement;
				else if (rowIndex == 2) return Integer.valueOf(this.questionsToAnswer);
				else if (rowIndex == 3) return this.calculatorType;
				else if (rowIndex == 4) return (this.showQuestionMarks) ? "Yes" : "No";
			}
			// Rows outside 0 to 4 fall through to here and give null.
			default: return null;
		}
	}
}
