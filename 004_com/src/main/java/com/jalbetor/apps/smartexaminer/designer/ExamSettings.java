/*
 * Holds one exam's three options, the paper flow and two yes/no flags, and serves them as rows 0
 * to 2 of a property table whose column 0 is the label. Row 0's value is the PaperFlow itself, the
 * flag rows show 'Yes' or 'No'. Defaults are FORCE_CONTINUOUS with both flags off, overridden at
 * construction when the ExamSettings2 singleton asks to prepopulate. Exam reads and writes the
 * package-private fields directly; table edits go through setValue, which marks the project edited
 * only when a value actually changes.
 */
package com.jalbetor.apps.smartexaminer.designer;

/**
 * Settings unique to a particular Exam instance
 * 
 */
public final class ExamSettings {
	/**
	 * Labels for the property rows
	 * 
	 */
	private String[] labels;

	private Exam exam;
	
	PaperFlow paperFlow;

	boolean showAnswers;
	
	boolean allowInterPaperNavigation;
	
	public ExamSettings(Exam exam) {
		this.exam = exam;
		labels = new String[]{
			"Exam Paper Flow", 
			"Show Answers after Exam",
			"Allow Inter-Paper Navigation"
		};
		
		paperFlow = PaperFlow.FORCE_CONTINUOUS;
		showAnswers = false;
		allowInterPaperNavigation = false;

		if (ExamSettings2.getInstance().isShouldPrepopulate()) {
			showAnswers = ExamSettings2.getInstance().isShowAnswers();
			allowInterPaperNavigation = ExamSettings2.getInstance().isAllowInterPaperNavigation();
			
			// A stored flow text that matches no display text, ignoring case, keeps
			// FORCE_CONTINUOUS.
			for (int i = 0; i < PaperFlow.values().length; i++) {
				if (PaperFlow.values()[i].toString().equalsIgnoreCase(ExamSettings2.getInstance().getExamPaperFlow())) {
					paperFlow = PaperFlow.values()[i];
					break;
				}
			}
		}
	}
	
	public final int getLabelCount() {
		return labels.length;
	}

	public final Object getValue(int rowIndex, int columnIndex) {
		Object ret;

		switch (columnIndex) {
			case 0: {
				ret = labels[rowIndex];
				break;
			}

			case 1: {
				if (rowIndex == 0) {
					ret = paperFlow;
				} else if (rowIndex == 1) {
					ret = (showAnswers) ? "Yes" : "No";
				} else if (rowIndex == 2) {
					ret = (allowInterPaperNavigation) ? "Yes" : "No";
				} else {
					ret = null;
				}
				break;
			}

			default: {
				ret = null;
			}
		}

		return ret;
	}

	public final void setValue(int rowIndex, Object value) {
		if (rowIndex == 0) {
			if (this.paperFlow != (PaperFlow) value) {
				ProjectController.markProjectEdited();
			}
			this.paperFlow = (PaperFlow) value;
		} else if (rowIndex == 1) {
			// Any value whose text equals 'yes' ignoring case counts as true, e.g. 'YES'; anything
			// else, such as 'No', is false.
			if (this.showAnswers != value.toString().equalsIgnoreCase("yes")) {
				ProjectController.markProjectEdited();
			}
			this.showAnswers = value.toString().equalsIgnoreCase("yes");
		} else if (rowIndex == 2) {
			if (this.allowInterPaperNavigation != value.toString().equalsIgnoreCase("yes")) {
				ProjectController.markProjectEdited();
			}
			this.allowInterPaperNavigation = value.toString().equalsIgnoreCase("yes");
		}
	}
	
}
