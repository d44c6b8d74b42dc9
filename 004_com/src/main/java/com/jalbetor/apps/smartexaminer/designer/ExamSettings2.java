/*
 * Keeps exam-wide settings in typed fields, loaded from the key/value rows of the utilities table
 * by a single lazily created instance. Each setter writes its change back through saveProperty.
 * The constructor converts each row's text by key: yes/no flags, parsed numbers or raw strings. It
 * then inserts default rows for any of four groups it did not see, so later UPDATEs have a row to
 * change. Each database step opens its own SqliteDatabase for one statement, prints any exception
 * it catches and then closes it.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Provides global exam/test/quiz settings.
 */
public final class ExamSettings2 {

	/**
	 * This flag is read with Boolean.parseBoolean, unlike the yes/no flags, so only "true" in any
	 * case loads as true.
	 */
	private boolean shouldPrepopulate;
	private int defaultOptionCount;
	private boolean allowShuffleChoices;
	private boolean addCaseStudy;
	/**
	 * This and the other string settings keep the row text as is, and stay null when their row is
	 * missing.
	 */
	private String caseStudyLabel;
	/**
	 * No default row is written for this key, so it stays 0 when the row is missing.
	 */
	private int paperDefaultDuration;
	private String paperSectionArrangement;
	private String examPaperFlow;
	private boolean showAnswers;
	private boolean allowInterPaperNavigation;
    private boolean showQuestionMarks;
    private String defaultInstruction;
    private String calculatorType;
    /**
     * Read with Double.parseDouble; the setter stores AppState.formatDecimal text for the next
     * load.
     */
    private double questionValue;
    private boolean caseSensitiveMatching;
    private boolean strictOrdering;
    private boolean partialScoring;
    private boolean stripSpaces;
    private boolean ignoreMultipleSpaces;
    private boolean multiSelectPartialScoring;
    private boolean dragAndDropPartialScoring;

    private ExamSettings2() {
    	// These flags record which keys were seen, so that only the missing groups get default
    	// rows after the loop.
    	boolean hasDefaultOptionCount = false, hasCalculatorType = false;
    	boolean hasMultiSelectPSProperty = false, hasDragAndDropPSProperty = false;
    	
		SqliteDatabase db = new SqliteDatabase("SELECT * FROM utilities");
		
		try {
			ResultSet rs = db.getStatement().executeQuery();
			
			// Keys not listed in the switch are ignored, and when a key appears twice the later
			// row wins.
			while (rs.next()) {
				String property = rs.getString("property");
				
				// Keys match in any case. A null property throws and, like any error in the loop,
				// ends the reading.
				switch(property.toLowerCase()) {
					case "default_instruction": defaultInstruction = rs.getString("value"); break;
					case "should_prepopulate": shouldPrepopulate = Boolean.parseBoolean(rs.getString("value")); break;
					// A non-numeric value throws NumberFormatException, which is caught below. The
					// rows after it are then never read, and keys not yet seen count as missing.
					case "default_option_count": defaultOptionCount = Integer.parseInt(rs.getString("value")); hasDefaultOptionCount = true; break;
					// Yes/no flags are true only for "yes" ignoring case. Any other text, such as
					// "true", loads as false, and a null value throws.
					case "allow_shuffle_choices": allowShuffleChoices = rs.getString("value").equalsIgnoreCase("yes"); break;
					case "add_case_study": addCaseStudy = rs.getString("value").equalsIgnoreCase("yes"); break;
					case "case_study_label": caseStudyLabel = rs.getString("value"); break;
					case "paper_default_duration": paperDefaultDuration = Integer.parseInt(rs.getString("value")); break;
					case "paper_section_arrangement": paperSectionArrangement = rs.getString("value"); break;
					case "exam_paper_flow": examPaperFlow = rs.getString("value"); break;
					case "show_answers": showAnswers = rs.getString("value").equalsIgnoreCase("yes"); break;
					case "allow_inter_paper_navigation": allowInterPaperNavigation = rs.getString("value").equalsIgnoreCase("yes"); break;
					case "calculator_type": calculatorType = rs.getString("value"); hasCalculatorType = true; break;
					case "show_question_marks": showQuestionMarks = rs.getString("value").equalsIgnoreCase("yes"); break;
					case "question_value": questionValue = Double.parseDouble(rs.getString("value")); break;
					case "case_sensitive_matching": caseSensitiveMatching = rs.getString("value").equalsIgnoreCase("yes"); break;
					case "strip_spaces": stripSpaces = rs.getString("value").equalsIgnoreCase("yes"); break;
					case "ignore_multiple_spaces": ignoreMultipleSpaces = rs.getString("value").equalsIgnoreCase("yes"); break;
					case "partial_scoring": partialScoring = rs.getString("value").equalsIgnoreCase("yes"); break;
					case "strict_ordering": strictOrdering = rs.getString("value").equalsIgnoreCase("yes"); break;
					case "multi_select_partial_scoring": multiSelectPartialScoring = rs.getString("value").equalsIgnoreCase("yes"); hasMultiSelectPSProperty = true; break;
					case "drag_and_drop_partial_scoring": dragAndDropPartialScoring = rs.getString("value").equalsIgnoreCase("yes"); hasDragAndDropPSProperty = true; break;	
				}
			}
			
			rs.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Runs whether or not the query failed, because the catch swallows the error.
		db.close();
		
		// The default is 4 options. The insert has no column list, so it relies on the table
		// having just the two columns, property then value.
		if (!hasDefaultOptionCount) {
			defaultOptionCount = 4;
			
			db = new SqliteDatabase("INSERT INTO utilities VALUES ('default_option_count', '4')");
			
			try {
				db.getStatement().executeUpdate();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			db.close();			
		}
		
		// This group is keyed on calculator_type alone. When that row is missing, all eight fields
		// are reset and all eight rows are inserted, whatever values were read for the other seven
		// keys.
		if (!hasCalculatorType) {
			questionValue = 1d;
			showQuestionMarks = false;
			calculatorType = CalculatorType.NONE.toString();
			caseSensitiveMatching = false;
			stripSpaces = true;
			ignoreMultipleSpaces = true;
			partialScoring = false;
			strictOrdering = true;
			
			// The UNIONed SELECTs yield eight rows, so one INSERT adds them all; the first SELECT
			// names the columns.
			db = new SqliteDatabase(
				"INSERT INTO utilities (property, value) SELECT 'calculator_type' AS property, 'NONE' AS value UNION " + 
				"SELECT 'show_question_marks', 'no' UNION " +
				"SELECT 'question_value', '1' UNION " +
				"SELECT 'case_sensitive_matching', 'no' UNION " +
				"SELECT 'strip_spaces', 'yes' UNION " +
				"SELECT 'ignore_multiple_spaces', 'yes' UNION " +
				"SELECT 'partial_scoring', 'no' UNION " +
				"SELECT 'strict_ordering', 'yes'"
			);
			
			try {
				db.getStatement().executeUpdate();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			db.close();			
		}
		
		// Checked separately from the calculator group, so a table that already has
		// calculator_type still gains this row when it is missing.
		if (!hasMultiSelectPSProperty) {
			multiSelectPartialScoring = false;
			
			db = new SqliteDatabase("INSERT INTO utilities VALUES ('multi_select_partial_scoring', 'no')");
			
			try {
				db.getStatement().executeUpdate();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			db.close();			
		}
		
		// Same separate check as above, for the drag-and-drop flag.
		if (!hasDragAndDropPSProperty) {
			dragAndDropPartialScoring = false;
			
			db = new SqliteDatabase("INSERT INTO utilities VALUES ('drag_and_drop_partial_scoring', 'no')");
			
			try {
				db.getStatement().executeUpdate();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			db.close();			
		}
    }
    
    private static ExamSettings2 instance = null;
    
    /**
     * The first call runs the constructor, with its query and inserts. Later calls return the same
     * object, so every caller shares the values that setters change, and table edits made
     * afterwards are not reread.
     */
    private final static ExamSettings2 initInstance() {
    	if (instance == null)
    		instance = new ExamSettings2();
    	
    	return instance;
    }
    
    public final static ExamSettings2 getInstance() {
    	return initInstance();
    }
    
    public final boolean isShouldPrepopulate() {
		return shouldPrepopulate;
	}
    
    public final String getDefaultInstruction() {
		return defaultInstruction;
	}
    
    public final int getDefaultOptionCount() {
		return defaultOptionCount;
	}
    
   public final boolean isAllowShuffleChoices() {
		return allowShuffleChoices;
	}
    
    public final boolean isAddCaseStudy() {
		return addCaseStudy;
	}
    
    /**
     * Uses the same AppState.formatDecimal text that setQuestionValue stores.
     */
    public final String getQuestionValueString() {
    	return AppState.formatDecimal(questionValue);
    }
    
    public final boolean isShowQuestionMarks() {
		return showQuestionMarks;
	}
    
    public final String getCalculatorType() {
		return calculatorType;
	}
    
    public final boolean isCaseSensitiveMatching() {
		return caseSensitiveMatching;
	}
    
    public final boolean isStrictOrdering() {
		return strictOrdering;
	}
    
    public final boolean isPartialScoring() {
		return partialScoring;
	}
    
    public final boolean isStripSpaces() {
		return stripSpaces;
	}
    
    public final boolean isIgnoreMultipleSpaces() {
		return ignoreMultipleSpaces;
	}
    
    public final boolean isMultiSelectPartialScoring() {
		return multiSelectPartialScoring;
	}
    
    public final boolean isDragAndDropPartialScoring() {
		return dragAndDropPartialScoring;
	}
    
    public final String getCaseStudyLabel() {
		return caseStudyLabel;
	}
    
    public final int getPaperDefaultDuration() {
		return paperDefaultDuration;
	}
    
    public final String getPaperSectionArrangement() {
		return paperSectionArrangement;
	}
    
    public final String getExamPaperFlow() {
		return examPaperFlow;
	}
    
    public final boolean isShowAnswers() {
		return showAnswers;
	}
    
    public final boolean isAllowInterPaperNavigation() {
		return allowInterPaperNavigation;
	}
    
    /**
     * Each setter updates the field and then the row. If saveProperty fails or the row is missing,
     * the new value lives only in this object for this run.
     */
    public final void setAllowInterPaperNavigation(boolean allowInterPaperNavigation) {
		this.allowInterPaperNavigation = allowInterPaperNavigation;
		saveProperty("allow_inter_paper_navigation", allowInterPaperNavigation ? "yes" : "no");
	}
    
    public final void setShowAnswers(boolean showAnswers) {
		this.showAnswers = showAnswers;
		saveProperty("show_answers", showAnswers ? "yes" : "no");
	}
    
    public final void setExamPaperFlow(String examPaperFlow) {
		this.examPaperFlow = examPaperFlow;
		saveProperty("exam_paper_flow", examPaperFlow);
	}
    
    public final void setPaperSectionArrangement(String paperSectionArrangement) {
		this.paperSectionArrangement = paperSectionArrangement;
		saveProperty("paper_section_arrangement", paperSectionArrangement);
	}
    
    public final void setPaperDefaultDuration(int paperDefaultDuration) {
		this.paperDefaultDuration = paperDefaultDuration;
		// The int is bound as an Integer rather than text; on load it is read back with
		// Integer.parseInt.
		saveProperty("paper_default_duration", paperDefaultDuration);
	}
    
    public final void setCaseStudyLabel(String caseStudyLabel) {
		this.caseStudyLabel = caseStudyLabel;
		saveProperty("case_study_label", caseStudyLabel);
	}
    
    public final void setAddCaseStudy(boolean addCaseStudy) {
		this.addCaseStudy = addCaseStudy;
		saveProperty("add_case_study", addCaseStudy ? "yes" : "no");
	}
    
    public final void setAllowShuffleChoices(boolean allowShuffleChoices) {
		this.allowShuffleChoices = allowShuffleChoices;
		saveProperty("allow_shuffle_choices", allowShuffleChoices ? "yes" : "no");
	}
    
    public final void setDefaultInstruction(String defaultInstruction) {
		this.defaultInstruction = defaultInstruction;
		saveProperty("default_instruction", this.defaultInstruction);
	}
    
    public final void setShouldPrepopulate(boolean shouldPrepopulate) {
		this.shouldPrepopulate = shouldPrepopulate;
		// Stored as "true"/"false", not "yes"/"no", because loading uses parseBoolean.
		saveProperty("should_prepopulate", String.valueOf(this.shouldPrepopulate));		
	}
    
    public final void setDefaultOptionCount(int defaultOptionCount) {
		this.defaultOptionCount = defaultOptionCount;
		saveProperty("default_option_count", this.defaultOptionCount);
	}
    
    public final void setShowQuestionMarks(boolean showQuestionMarks) {
		this.showQuestionMarks = showQuestionMarks;
		saveProperty("show_question_marks", showQuestionMarks ? "yes" : "no");
	}
    
    public final void setCalculatorType(String calculatorType) {
		this.calculatorType = calculatorType;
		// The text is stored as given; nothing here checks it against CalculatorType.
		saveProperty("calculator_type", calculatorType);
	}
    
    public final void setQuestionValue(double questionValue) {
		this.questionValue = questionValue;
		// The formatDecimal text must parse with Double.parseDouble on the next load, or reading
		// stops at that row.
		saveProperty("question_value", AppState.formatDecimal(questionValue));
	}
    
    public final void setCaseSensitiveMatching(boolean caseSensitiveMatching) {
		this.caseSensitiveMatching = caseSensitiveMatching;
		saveProperty("case_sensitive_matching", caseSensitiveMatching ? "yes" : "no");
	}
    
    public final void setStrictOrdering(boolean strictOrdering) {
		this.strictOrdering = strictOrdering;
		saveProperty("strict_ordering", strictOrdering ? "yes" : "no");
	}
    
    public final void setPartialScoring(boolean partialScoring) {
		this.partialScoring = partialScoring;
		saveProperty("partial_scoring", partialScoring ? "yes" : "no");
	}
    
    public final void setStripSpaces(boolean stripSpaces) {
		this.stripSpaces = stripSpaces;
		saveProperty("strip_spaces", stripSpaces ? "yes" : "no");
	}
    
    public final void setIgnoreMultipleSpaces(boolean ignoreMultipleSpaces) {
		this.ignoreMultipleSpaces = ignoreMultipleSpaces;
		saveProperty("ignore_multiple_spaces", ignoreMultipleSpaces ? "yes" : "no");
	}
    
    public final void setMultiSelectPartialScoring(boolean multiSelectPartialScoring) {
		this.multiSelectPartialScoring = multiSelectPartialScoring;
		saveProperty("multi_select_partial_scoring", multiSelectPartialScoring ? "yes" : "no");
	}
    
    public final void setDragAndDropPartialScoring(boolean dragAndDropPartialScoring) {
		this.dragAndDropPartialScoring = dragAndDropPartialScoring;
		saveProperty("drag_and_drop_partial_scoring", dragAndDropPartialScoring ? "yes" : "no");
	}
	
	/**
	 * Binds the value to the first placeholder and the key to the second, then runs one UPDATE. A
	 * property with no existing row stays unwritten, because the UPDATE matches zero rows. Errors
	 * are printed, not thrown, so callers cannot tell either case from success.
	 */
	public final static void saveProperty(String property, Object value) {
		SqliteDatabase db = new SqliteDatabase("UPDATE utilities SET value = ? WHERE property = ?");
		
		try {
			PreparedStatement ps = db.getStatement();
			
			ps.setObject(1, value);
			ps.setString(2, property);
			ps.executeUpdate();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Reached after the catch too, so the database is closed even when the update fails.
		db.close();
	}
}
