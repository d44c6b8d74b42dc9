/*
 * Backs a property table for a single-select question with seven rows, one per setting. Column 0
 * shows the setting's name from columnNames and any other column shows its value. Edits arrive
 * through setPropertyValue, which validates the input, updates the field and marks the project
 * modified only when the value really changed. For layout changes it also removes and re-adds the
 * question view on the parent's designer panel. The option count drives the parent's options list,
 * the letter labels and the check that the chosen correct option still exists.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JOptionPane;

public class QuestionOptionsTableModel extends PropertySource {

	protected int optionCount;
	String correctOption;
	protected boolean allowShuffleChoices;

	/**
	 * Row names in row order. getCount returns their length, so this array and the switch cases
	 * below must stay in step.
	 */
	protected String columnNames[] = { "Option Count", "Correct Option", "Allow Shuffle Choices", "Question Section", "Add Case Study/Passage", "Case Study Label", "Question Score/Value" };
	/**
	 * True while setPropertyValue runs; any call that arrives during an update returns at once.
	 */
	protected boolean updating;

	private SingleSelectQuestion parentPanel;
	
	public QuestionOptionsTableModel(SingleSelectQuestion panel) {
		super(panel);
		this.parentPanel = panel;
		
		// Defaults are set first, saved settings replace them when prepopulation is on, and only
		// then are the option rows sized to the final count.
		this.resetDefaults();
		this.loadSettings();
		this.syncOptionRows();
	}

	protected final void resetDefaults() {
		this.optionCount = 4;
		this.correctOption = "--Choose--";
		this.allowShuffleChoices = true;
		this.editable = false;
		this.label = "Case Study";
		this.numberValue = 1;
	}

	protected final void loadSettings() {
		if (UtilitiesSettings.getInstance().isShouldPrepopulate()) {
			this.parentPanel.prompt = UtilitiesSettings.getInstance().getDefaultInstruction();
			this.optionCount = UtilitiesSettings.getInstance().getDefaultOptionCount();
			this.editable = UtilitiesSettings.getInstance().isAddCaseStudy();
			this.label = UtilitiesSettings.getInstance().getCaseStudyLabel();
			this.allowShuffleChoices = UtilitiesSettings.getInstance().isAllowShuffleChoices();

			// Non-numeric question value text makes parseDouble throw a NumberFormatException out
			// of the constructor.
			this.numberValue = Double.parseDouble(UtilitiesSettings.getInstance().getQuestionValueText());
		}
	}

	public final boolean isAllowShuffleChoices() {
		return this.allowShuffleChoices;
	}

	public final String getCaseStudyLabel() {
		return this.label;
	}
	
	/**
	 * Pads the parent's options with empty strings, or trims from the end, until the size equals
	 * optionCount; texts in kept positions are untouched. Example: a count of 4 with 6 options
	 * drops the last two.
	 */
	public final void syncOptionRows() {
		while (this.parentPanel.options.size() < this.optionCount) {
			this.parentPanel.options.add("");
		}

		while (this.parentPanel.options.size() > this.optionCount) {
			this.parentPanel.options.remove(this.parentPanel.options.size() - 1);
		}
	}

	@Override
	public int getCount() {
		return this.columnNames.length;
	}

	@Override
	public Object getPropertyValue(int row, int column) {
		if (column == 0) {
			return this.columnNames[row];
		}

		switch (row) {
		// ordered as column names above
		case (0 /* Option Count */): {
			return this.optionCount;
		}
		case (1 /* Correct Option */): {
			return this.correctOption;
		}
		case (2 /* Allow Shuffle Choices */): {
			// Booleans are shown as Yes/No; the setter treats any case of "yes" as true and
			// anything else as false.
			return this.allowShuffleChoices ? "Yes" : "No";
		}
		case (3 /* Question Section */): {
			return this.slot;
		}
		case (4 /* Add Case Study/Passage */): {
			return this.editable ? "Yes" : "No";
		}
		case (5 /* Case Study Label */): {
			return this.label;
		}
		case (6 /* Question Score/Value */): {
			return this.numberValue;
		}
		}

		return null;
	}

	@Override
	public void setPropertyValue(int row, Object value) {
		if (this.updating) return;
		
		try {
			this.updating = true;
			switch (row) {
			// ordered as column names above
			case (0 /* Option Count */): {
				try {
					int oldCount = -1;
					// Here oldCount holds the requested count. Values outside 2 to 10 are dropped
					// silently, and non-numeric text is dropped through the catch below.
					if (((oldCount = Integer.parseInt(value.toString())) < 2) || (oldCount > 10)) {
						return;
					}

					// Shrinking asks first, naming the last letter that stays. Example: going from
					// 5 to 3 names alphabetLetters[2]; any answer but Yes cancels.
					if ((oldCount < this.optionCount) && JOptionPane.showConfirmDialog(AppState.parentWindow, "Are you certain you wish to remove all options after Option '" + AppState.alphabetLetters[oldCount - 1] + "'?", "Remove Subsequent Options?", JOptionPane.YES_NO_CANCEL_OPTION) != JOptionPane.YES_OPTION) return;
					
					this.parentPanel.getDesignerPanel().removeQuestionView(parentPanel);

					if (this.optionCount != oldCount) {
						AppState2.markProjectModified();
					}

					this.optionCount = Integer.parseInt(value.toString());
					this.syncOptionRows();

					this.parentPanel.getDesignerPanel().addQuestionView(parentPanel);
					this.parentPanel.getDesignerPanel().revalidate();
					this.parentPanel.getDesignerPanel().repaint();
					
					this.validateCorrectOption();
					
					// Refreshes the property table so that a Correct Option reset by the line
					// above is shown.
					this.parentPanel.propertyModel.fireTableDataChanged();										
				} catch (Exception ex) {
					// This return still passes through finally, so updating is cleared.
					return;
				}

				break;
			}
			case (1 /* Correct Option */): {
				if (!this.correctOption.equals(value.toString())) {
					AppState2.markProjectModified();
				}
				this.correctOption = value.toString();
				break;
			}
			case (2 /* Allow Shuffle Choices */): {
				if (this.allowShuffleChoices != value.toString().equalsIgnoreCase("yes")) {
					AppState2.markProjectModified();
				}

				this.allowShuffleChoices = value.toString().equalsIgnoreCase("yes");
				break;
			}
			case (3 /* Question Section */): {
				// Sections are compared by reference, not with equals.
				if (this.parentPanel.getSlot() != (Section) value) {
					AppState2.markProjectModified();
				}

				this.parentPanel.setSlot((Section) value);
				break;
			}
			case (4 /* Add Case Study/Passage */): {
				boolean oldVal = this.editable;
				this.editable = value.toString().equalsIgnoreCase("yes");

				if (oldVal != this.editable) {
					this.parentPanel.getDesignerPanel().removeQuestionView(parentPanel);
					this.parentPanel.getDesignerPanel().addQuestionView(parentPanel);
					this.parentPanel.getDesignerPanel().revalidate();
					this.parentPanel.getDesignerPanel().repaint();
					
					AppState2.markProjectModified();
				}

				break;
			}
			case (5 /* Case Study Label */): {
				if (!this.label.equals(value.toString())) {
					this.label = value.toString();

					if (this.editable) {
						this.parentPanel.getDesignerPanel().removeQuestionView(parentPanel);
						this.parentPanel.getDesignerPanel().addQuestionView(parentPanel);
						this.parentPanel.getDesignerPanel().revalidate();
						this.parentPanel.getDesignerPanel().repaint();
					}

					AppState2.markProjectModified();
				}

				break;
			}
			case (6 /* Question Score/Value */): {
				// Example: input "3.0" parses to 3.0, formats as "3" and is stored as Integer 3.
				// Input "0.04" formats as "0" and fails the positive check below, so the old value
				// is restored.
				if (!String.valueOf(this.numberValue).equals(value.toString())) {
					try {
						Number oldVal = this.numberValue;
						this.numberValue = Double.parseDouble(value.toString());

						NumberFormat formatter = new DecimalFormat("0.#");
						String newVal = formatter.format(this.numberValue);

						if (newVal.matches("-?\\d+")) {
							this.numberValue = Integer.parseInt(newVal.toString());
						} else {
							this.numberValue = Double.parseDouble(newVal.toString());
						}

						if (this.numberValue.doubleValue() <= 0.0) {
							this.numberValue = oldVal;
							return;
						}
					} catch (Exception ex) {
						return;
					}

					// The score label is refreshed only when the section displays scores and
					// debugMode is on.
					if (this.parentPanel.getSection().isScoreDisplayed() && AppState.debugMode) {
						this.parentPanel.getDesignerPanel().refreshQuestionScore(parentPanel);
					}

					AppState2.markProjectModified();
				}

				break;
			}
			}
		} finally {
			this.updating = false;
		}
	}

	/**
	 * Resets to the placeholder when the first character maps to no index, or to an index beyond
	 * the count. Example: an index of 4 with optionCount 3 fails because 5 > 3.
	 */
	protected void validateCorrectOption() {
		int idx = -1;
		if (((idx = AppState.indexOfLetter(this.correctOption.charAt(0))) < 0) || ((idx + 1) > this.optionCount)) {
			this.correctOption = "--Choose--";
		}
	}

	@Override
	public final void setSlot(Section slot) {
		this.slot = slot;
	}

	/**
	 * Choices for the Correct Option editor: the placeholder first, then one upper-cased letter
	 * per option. Example: a count of 3 gives four entries.
	 */
	public final String[] getOptionLabels() {
		String opts[] = new String[this.optionCount + 1];
		opts[0] = "--Choose--";

		for (int i = 0; i < this.optionCount; i++) {
			opts[i + 1] = AppState.alphabetLetters[i].toUpperCase();
		}

		return opts;
	}

	public final Character[] getOptionChars() {
		Character opts[] = new Character[this.optionCount];

		for (int i = 0; i < this.optionCount; i++) {
			opts[i] = AppState.alphabetLetters[i].toUpperCase().charAt(0);
		}

		return opts;
	}

	/**
	 * The editable field doubles as the case-study flag in this model.
	 */
	public final boolean isCaseStudy() {
		return this.editable;
	}

}
