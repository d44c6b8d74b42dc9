/*
 * Loads every row of the utilities table into one lazily created instance and keeps it in step
 * with the database. The constructor reads each property/value row into a typed field. It then
 * inserts default rows for the option count, for the scoring group keyed on calculator_type, and
 * for multi-select partial scoring when they are missing. Each setter changes its field first and
 * then writes the new value through updateSetting.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public final class UtilitySettings {
	private String		defaultInstruction;
	private boolean		prepopulate;
	private int			optionCount;
	private boolean		shuffleChoices;
	private boolean		caseStudy;
	private String caseStudyLabel;
	private int paperDuration;

	private String sectionArrangement;
	private String examPaperFlow;
	private boolean showAnswers;
	private boolean interPaperNavigation;

	private boolean showQuestionMarks;
	private String		calculatorType;
	private double		questionValue;
	private boolean		caseSensitive;
	private boolean		strictOrdering;
	private boolean		partialScoring;
	private boolean		stripSpaces;
	private boolean		ignoreMultipleSpaces;
	private boolean		multiSelectPartialScoring;
	
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static UtilitySettings	instance;

	private UtilitySettings() {
		SqliteDatabase	stmt;
		ResultSet	rs;

		boolean optionDefaultFound = false;
		boolean calculatorFound = false;
		boolean multiSelectFound = false;

		stmt = new SqliteDatabase("SELECT * FROM utilities");

		try {
			rs = stmt.getStatement().executeQuery();

			// Property names are lowercased before matching, so any case in the table works;
			// unknown properties are skipped.
			while (rs.next()) {
				switch (rs.getString("property").toLowerCase()) {
				case "default_instruction" :
					defaultInstruction = rs.getString("value");
					break;
				case "should_prepopulate" :
					// Unlike the yes/no flags, this is true only for the text true, in any case.
					prepopulate = Boolean.parseBoolean(rs.getString("value"));
					break;
				case "default_option_count" :
					// A non-numeric value throws here, and the catch below then ends the whole
					// loop, so later rows are not read.
					optionCount = Integer.parseInt(rs.getString("value"));
					optionDefaultFound = true;
					break;
				case "allow_shuffle_choices" :
					// Only "yes", in any case, gives true; "no" or any other text gives false.
					shuffleChoices = rs.getString("value").equalsIgnoreCase("yes");
					break;
				case "add_case_study" :
					caseStudy = rs.getString("value").equalsIgnoreCase("yes");
					break;
				case "case_study_label" :
					caseStudyLabel = rs.getString("value");
					break;
				case "paper_default_duration" :
					paperDuration = Integer.parseInt(rs.getString("value"));
					break;
				case "paper_section_arrangement" :
					sectionArrangement = rs.getString("value");
					break;
				case "exam_paper_flow" :
					examPaperFlow = rs.getString("value");
					break;
				case "show_answers" :
					showAnswers = rs.getString("value").equalsIgnoreCase("yes");
					break;
				case "allow_inter_paper_navigation" :
					interPaperNavigation = rs.getString("value").equalsIgnoreCase("yes");
					break;
				case "calculator_type" :
					calculatorType = rs.getString("value");
					calculatorFound = true;
					break;
				case "show_question_marks" :
					showQuestionMarks = rs.getString("value").equalsIgnoreCase("yes");
					break;
				case "question_value" :
					// The value is stored as text such as "1" or "1.5" and parsed to a double.
					questionValue = Double.parseDouble(rs.getString("value"));
					break;
				case "case_sensitive_matching" :
					caseSensitive = rs.getString("value").equalsIgnoreCase("yes");
					break;
				case "strip_spaces" :
					stripSpaces = rs.getString("value").equalsIgnoreCase("yes");
					break;
				case "ignore_multiple_spaces" :
					ignoreMultipleSpaces = rs.getString("value").equalsIgnoreCase("yes");
					break;
				case "partial_scoring" :
					partialScoring = rs.getString("value").equalsIgnoreCase("yes");
					break;
				case "strict_ordering" :
					strictOrdering = rs.getString("value").equalsIgnoreCase("yes");
					break;
				case "multi_select_partial_scoring":
					multiSelectPartialScoring = rs.getString("value").equalsIgnoreCase("yes");
					multiSelectFound = true;
					break;
				default :
					break;
				}
			}

			rs.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		stmt.close();

		// The default is four options, and it is saved so the next start finds the row.
		if (!optionDefaultFound) {
			optionCount = 4;

			stmt = new SqliteDatabase("INSERT INTO utilities VALUES ('default_option_count', '4')");

			try {
				stmt.getStatement().executeUpdate();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			stmt.close();
		}

		// Only calculator_type decides for the whole group of eight scoring settings. If it is
		// missing, all eight get these defaults in memory, even ones read above, and all eight
		// rows are inserted.
		if (!calculatorFound) {
			questionValue = 1;
			showQuestionMarks = false;
			calculatorType = CalculatorType.NONE.toString();
			caseSensitive = false;
			stripSpaces = true;
			ignoreMultipleSpaces = true;
			partialScoring = false;
			strictOrdering = true;

			// A UNION of constant SELECTs yields the eight rows, so one INSERT adds them together.
			stmt = new SqliteDatabase("INSERT INTO utilities (property, value) SELECT 'calculator_type' AS property, 'NONE' AS value UNION SELECT 'show_question_marks', 'no' UNION SELECT 'question_value', '1' UNION SELECT 'case_sensitive_matching', 'no' UNION SELECT 'strip_spaces', 'yes' UNION SELECT 'ignore_multiple_spaces', 'yes' UNION SELECT 'partial_scoring', 'no' UNION SELECT 'strict_ordering', 'yes'");

			try {
				stmt.getStatement().executeUpdate();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			stmt.close();
		}
		
		// This is checked on its own, so a table that already has calculator_type still gets this
		// row when it lacks it.
		if(!multiSelectFound) {
			multiSelectPartialScoring = false;
			
			stmt = new SqliteDatabase("INSERT INTO utilities VALUES ('multi_select_partial_scoring', 'no')");
			
			try {
				stmt.getStatement().executeUpdate();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			
			stmt.close();
		}
	}

	/**
	 * The instance, and so the database read, is built only on the first call; later calls return
	 * the same object.
	 */
	public static UtilitySettings getInstance() {
		if (instance == null) {
			instance = new UtilitySettings();
		}

		return instance;
	}

	public final boolean isPrepopulate() { return this.prepopulate; }
	public final String getDefaultInstruction() { return this.defaultInstruction; }
	public final int getOptionCount() { return this.optionCount; }
	public final boolean isShuffleChoices() { return this.shuffleChoices; }
	public final boolean isCaseStudy() { return this.caseStudy; }
	/**
	 * Returns the text from AppState.formatDecimal, not the raw double.
	 */
	public final String getQuestionValueText() { return AppState.formatDecimal(questionValue); }
	public final boolean isShowQuestionMarks() { return this.showQuestionMarks; }
	public final String getCalculatorType() { return this.calculatorType; }
	public final boolean isCaseSensitive() { return this.caseSensitive; }
	public final boolean isStrictOrdering() { return this.strictOrdering; }
	public final boolean isPartialScoring() { return this.partialScoring; }
	public final boolean isStripSpaces() { return this.stripSpaces; }
	public final boolean isIgnoreMultipleSpaces() { return this.ignoreMultipleSpaces; }
	public final boolean isMultiSelectPartialScoring() { return this.multiSelectPartialScoring; }
	public final String getCaseStudyLabel() { return this.caseStudyLabel; }
	public final int getPaperDuration() { return this.paperDuration; }
	public final String getSectionArrangement() { return this.sectionArrangement; }
	public final String getExamPaperFlow() { return this.examPaperFlow; }
	public final boolean isShowAnswers() { return this.showAnswers; }
	public final boolean isInterPaperNavigation() { return this.interPaperNavigation; }
	public final void setInterPaperNavigation(boolean Navigation) {
		this.interPaperNavigation = Navigation;
		
		updateSetting("allow_inter_paper_navigation", Navigation ? "yes" : "no");
	}
	public final void setShowAnswers(boolean Show) {
		this.showAnswers = Show;
		
		updateSetting("show_answers", Show ? "yes" : "no");
	}
	public final void setExamPaperFlow(String Flow) {
		this.examPaperFlow = Flow;
		
		updateSetting("exam_paper_flow", Flow);
	}
	public final void setSectionArrangement(String Arrangement) {
		this.sectionArrangement = Arrangement;
		
		updateSetting("paper_section_arrangement", Arrangement);
	}
	public final void setPaperDuration(int d) {
		this.paperDuration = d;

		updateSetting("paper_default_duration", d);
	}
	public final void setCaseStudyLabel(String Label) {
		this.caseStudyLabel = Label;
		
		updateSetting("case_study_label", Label);
	}
	public final void setCaseStudy(boolean Case) {
		this.caseStudy = Case;
		
		updateSetting("add_case_study", Case ? "yes" : "no");
	}
	public final void setShuffleChoices(boolean Shuffle) {
		this.shuffleChoices = Shuffle;
		
		updateSetting("allow_shuffle_choices", Shuffle ? "yes" : "no");
	}
	public final void setDefaultInstruction(String Instruction) {
		this.defaultInstruction = Instruction;
		
		updateSetting("default_instruction", defaultInstruction);
	}
	public final void setPrepopulate(boolean Prepopulate) {
		this.prepopulate = Prepopulate;
		
		// This passes the boolean itself, not yes/no text, to be bound by setObject.
		updateSetting("should_prepopulate", prepopulate);
	}
	public final void setOptionCount(int Count) {
		this.optionCount = Count;
		
		updateSetting("default_option_count", optionCount);
	}
	public final void setShowQuestionMarks(boolean Show) {
		this.showQuestionMarks = Show;
		
		updateSetting("show_question_marks", Show ? "yes" : "no");
	}
	public final void setCalculatorType(String Type) {
		this.calculatorType = Type;
		
		updateSetting("calculator_type", Type);
	}
	public final void setQuestionValue(double Value) {
		this.questionValue = Value;
		
		// It is saved as the formatted text, the same form getQuestionValueText returns.
		updateSetting("question_value", AppState.formatDecimal(Value));
	}
	public final void setCaseSensitive(boolean Sensitive) {
		this.caseSensitive = Sensitive;
		
		updateSetting("case_sensitive_matching", Sensitive ? "yes" : "no");
	}
	public final void setStrictOrdering(boolean StrictOrdering) {
		this.strictOrdering = StrictOrdering;
		
		updateSetting("strict_ordering", StrictOrdering ? "yes" : "no");
	}
	public final void setPartialScoring(boolean PartialScoring) {
		this.partialScoring = PartialScoring;
		
		updateSetting("partial_scoring", PartialScoring ? "yes" : "no");
	}
	public final void setStripSpaces(boolean StripSpaces) {
		this.stripSpaces = StripSpaces;
		
		updateSetting("strip_spaces", StripSpaces ? "yes" : "no");
	}
	public final void setIgnoreMultipleSpaces(boolean Value) {
		this.ignoreMultipleSpaces = Value;
		
		updateSetting("ignore_multiple_spaces", Value ? "yes" : "no");
	}
	public final void setMultiSelectPartialScoring(boolean Value) {
		this.multiSelectPartialScoring = Value;
		
		updateSetting("multi_select_partial_scoring", Value ? "yes" : "no");
	}

	/**
	 * The UPDATE changes existing rows only, so a property with no row is changed in memory by its
	 * setter but not saved. A failure prints a trace and is not passed on.
	 */
	public static void updateSetting(String Property, Object Value) {
		SqliteDatabase	stmt;
		PreparedStatement	ps;

		stmt = new SqliteDatabase("UPDATE utilities SET value = ? WHERE property = ?");

		try {
			ps = stmt.getStatement();
			// Parameter 1 is the value and parameter 2 the property, in the placeholder order of
			// the SQL; setObject lets strings, ints and booleans share this method.
			ps.setObject(1, Value);
			ps.setString(2, Property);
			ps.executeUpdate();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// It is closed whether or not the update failed, because the catch does not rethrow.
		stmt.close();
	}
}
