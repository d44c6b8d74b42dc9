/*
 * Table model for a multiple-choice question's settings. Column 0 shows the seven row labels and
 * the other column shows the matching value. Construction sets fixed defaults, overrides them from
 * the exam-wide defaults when prepopulation is on, and then sizes the question's option list to
 * optionCount. Edits arrive through setValueAt, which updates the field and marks the project
 * edited only when the value changed. It also redraws the question's edit panel where the change
 * is visible. A change to the option count also resets the correct answer when that answer no
 * longer fits.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JOptionPane;

public class QuestionOptions extends QuestionSettingsModel{
	protected int optionCount;
	String correctOption;
	protected boolean allowShuffle;
	/**
	 * The row order here must match the case numbers in getValueAt and setValueAt.
	 */
	protected String[] rowLabels = new String []{
		"Option Count", "Correct Option", "Allow Shuffle Choices",
		"Question Section", "Add Case Study/Passage", "Case Study Label", 
		"Question Score/Value"};
	private String defaultChoice = "--Choose--";
	/**
	 * Re-entrancy guard set for the whole of setValueAt, so a nested call triggered while a change
	 * is being applied, for example through fireTableDataChanged or a dialog, is ignored.
	 */
	protected boolean updating;
	private MultipleChoiceQuestion designer;
	
	public QuestionOptions(MultipleChoiceQuestion designer){
		super(designer);
		this.designer = designer;
		reset();
		loadSettings();
		trimOptions();
	}
	
	protected final void reset() {
		optionCount =  4;
		correctOption =  defaultChoice;
		allowShuffle =  true;
		addCaseStudy =  false;
		caseStudyLabel =  "Case Study";
		questionValue =  1;
	}

	protected final void loadSettings() {
		if (ExamSettings2.getInstance().isShouldPrepopulate()) {
			designer.instruction = ExamSettings2.getInstance().getDefaultInstruction();
			optionCount =  ExamSettings2.getInstance().getDefaultOptionCount();
			addCaseStudy =  ExamSettings2.getInstance().isAddCaseStudy();
			caseStudyLabel =  ExamSettings2.getInstance().getCaseStudyLabel();
			allowShuffle =  ExamSettings2.getInstance().isAllowShuffleChoices();
			// The default score is kept as a string and parsed here, so a non-numeric string
			// throws out of the constructor.
			questionValue =  Double.parseDouble(ExamSettings2.getInstance().getQuestionValueString());
		}
	}

	
	public final boolean isShuffleAllowed(){
		return this.allowShuffle;
	}
	
	public final String getCaseStudyLabel(){
		return this.caseStudyLabel;
	}

	/**
	 * Pads with empty strings or drops entries from the end until the list size equals
	 * optionCount; for example, 6 options with a count of 4 lose the last two.
	 */
	public final void trimOptions() {
		while (designer.options.size() < optionCount) {
			designer.options.add("");
		}
		while (designer.options.size() > optionCount) {
			designer.options.remove(designer.options.size() - 1);
		}
	}	
	
	@Override
	public int getRowCount() {
		return rowLabels.length;
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Column 0 is the label; any other column index returns the value.
		if (columnIndex == 0) {
			return rowLabels[rowIndex];
		}
		switch (rowIndex) {
			case 0:
				return optionCount;
			case 1:
				return correctOption;
			case 2:
				return (allowShuffle) ? "Yes" : "No";
			case 3:
				return this.section;
			case 4:
				return (addCaseStudy) ? "Yes" : "No";
			case 5:
				return this.caseStudyLabel;
			case 6:
				return this.questionValue;
			default:
				break;
		}
		// Row indexes outside 0 to 6 fall through to null.
		return null;
	}

	@Override
	public void setValueAt(int rowIndex, Object aValue){
		if (updating) {
			return;
		}
		try {
			updating = true;
			switch (rowIndex) {
				case 0:
					try {
						int optionsTemp;
						// Only counts from 2 to 10 are applied; other numbers, and text that isn't
						// an integer (its exception is swallowed below), leave the count
						// unchanged.
						if ((optionsTemp = Integer.parseInt(aValue.toString())) >= 2 && optionsTemp <= 10) {
							if (optionsTemp < optionCount) {
								// Shrinking asks first. Reducing from 5 to 3 names the letter at
								// index 2, the last one kept. Any answer but Yes returns with
								// nothing changed.
								if (JOptionPane.showConfirmDialog(AppState.frame, 
									"Are you certain you wish to remove all options after Option '" + AppState.letters[optionsTemp - 1] + "'?", 
									"Remove Subsequent Options?", JOptionPane.YES_NO_CANCEL_OPTION) != JOptionPane.YES_OPTION) {
									return;
								}
							}
							// Pending panel edits are saved into the question before trimOptions,
							// so text typed into the surviving options is not lost.
							designer.getEditPanel().commitEdits(designer);
							if (optionCount != optionsTemp) {
								ProjectController.markProjectEdited();
							}
							optionCount = optionsTemp;
							trimOptions();

							designer.getEditPanel().showQuestion(designer);
							designer.getEditPanel().revalidate();
							designer.getEditPanel().repaint();
							//reset selected choice.
							validateChoice();
							// The correct answer is checked against the new count before the table
							// is told that all rows changed.
							designer.model.fireTableDataChanged();
						}
					} catch (Exception ex) {

					}
					break;
				case 1:
					// Any string is stored as the correct option; validateChoice runs only after a
					// count change.
					if (!this.correctOption.equals(aValue.toString())) {
						ProjectController.markProjectEdited();
					}
					this.correctOption = aValue.toString();
					break;
				case 2:
					// Only a case-insensitive "yes" means true; every other value turns shuffling
					// off.
					if (this.allowShuffle != aValue.toString().equalsIgnoreCase("yes")) {
						ProjectController.markProjectEdited();
					}
					this.allowShuffle= aValue.toString().equalsIgnoreCase("yes");
					break;
				case 3:
					// Sections are compared by reference; a non-Section value throws
					// ClassCastException here, and the finally block still clears updating.
					if(designer.getOwner() != ((Section)aValue)){
						ProjectController.markProjectEdited();
					}
					designer.setOwner((Section)aValue);
					break;
				case 4:
					boolean old = this.addCaseStudy;
					this.addCaseStudy = aValue.toString().equalsIgnoreCase("yes");
					// The panel is committed, redrawn and marked edited only when the flag
					// actually flips.
					if (old != addCaseStudy) {
						designer.getEditPanel().commitEdits(designer);
						designer.getEditPanel().showQuestion(designer);
						designer.getEditPanel().revalidate();
						designer.getEditPanel().repaint();
						ProjectController.markProjectEdited();
					}
					break;
				case 5:
					if (!this.caseStudyLabel.equals(aValue.toString())) {
						this.caseStudyLabel =  aValue.toString();
						// A new label needs a redraw only while the case study is shown; otherwise
						// only the field and the edited state change.
						if (addCaseStudy) {
							designer.getEditPanel().commitEdits(designer);
							designer.getEditPanel().showQuestion(designer);
							designer.getEditPanel().revalidate();
							designer.getEditPanel().repaint();
						}
						ProjectController.markProjectEdited();
					}
					break;
				case 6:
					// Comparing string forms skips a re-entry of the current value, such as "1"
					// against the stored Integer 1.
					if (!String.valueOf(questionValue).equals(aValue.toString())) {
							try {
								Number oldScore = questionValue;
								questionValue =  Double.parseDouble(aValue.toString());
								// Rounds to at most one decimal place with a dot separator in any
								// locale, and whole results are stored as Integer; 2.0 formats to
								// "2" and becomes Integer 2, while 1.5 stays Double 1.5.
								DecimalFormat format = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.ROOT));
								Object tempScore = format.format(questionValue);
								if (tempScore.toString().matches("-?\\d+") && String.valueOf(Integer.parseInt(tempScore.toString())).equals(tempScore.toString())) {
									questionValue =  Integer.parseInt(tempScore.toString());
								} else {
									questionValue =  Double.parseDouble(tempScore.toString());
								}
								// A zero or negative score restores the old value and returns; the
								// finally block still clears updating.
								if (questionValue.doubleValue() <=  0.0) {
									//Invalid input, restore to previous value
									questionValue =  oldScore;
									return;
								}
							} catch (Exception ex) {
								// Unparsable input keeps the previous score and skips marking the
								// project edited.
								break;
							}
							// The question is redrawn only when both the paper and the application
							// show scores.
							if (designer.getPaper().isShowQuestionMarks() && AppState.showScores) {
								designer.getEditPanel().showQuestion(designer);
								
							}
							ProjectController.markProjectEdited();
					}
					break;
				default:
					break;
			}
		} finally {
			updating = false;
		}
	}
	
    //reset selected choice.
    protected void validateChoice(){
		// Resets the answer to the placeholder when its first character has no letter index or an
		// index past the count; an index of 4 with optionCount 4 gives 5 > 4, so it resets.
		int numIndex;
		if ((numIndex = AppState.indexOfLetter(this.correctOption.charAt(0))) < 0 || (numIndex + 1) > this.optionCount) {
			this.correctOption = defaultChoice;
		}
	}
	
	
	@Override
	public final void setSection(Section section){
		this.section = section;
	}

	public final String[] getChoiceLabels(){
		// Holds the placeholder followed by one upper-case letter per option, so a count of 4
		// yields 5 entries.
		String[] array = new String [this.optionCount + 1];
		array [0] = "--Choose--";
		for (int i = 0; i < this.optionCount; i++) {
			array [i + 1] = AppState.letters [i].toUpperCase();
		}
		return array;
	}
	
	public final Character[] getChoiceLetters(){
		// The same letters without the placeholder, one Character per option.
		Character[] array = new Character [this.optionCount];
		for (int i = 0; i < this.optionCount; i++) {
			array [i] = AppState.letters [i].toUpperCase().charAt(0); 
		}
		return array;
	}

	public final boolean hasCaseStudy(){
		return this.addCaseStudy;
	}
}
