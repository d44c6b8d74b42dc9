/*
 * Holds the designer's global settings, loaded once from the utilities table into fields and
 * written back one row at a time. The private constructor runs on the first getInstance call. It
 * reads every property/value row, then inserts default rows for each of three groups it did not
 * find. Each setter changes its field and then calls updateUtility, which issues an UPDATE keyed
 * on the property name. Most flags are kept as yes/no text, and numbers are parsed from the value
 * text when loaded.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public final class Settings
{
  private Settings()
  {
    // Each flag records whether a sentinel property was read, which decides the defaults seeded
    // after the loop.
    boolean hasOptionCount = false;
    boolean hasCalculatorType = false;
    boolean hasMultiSelectScoring = false;
    SqliteDatabase query = new SqliteDatabase("SELECT * FROM utilities");
    try {
      final ResultSet data = query.getStatement().executeQuery();
      while (data.next()) {
        // Property names match case-insensitively, and unknown names are ignored. A value that
        // fails to parse throws out of the whole loop. Later rows are then not read, and their
        // fields keep Java defaults (false, 0 or null).
        switch (data.getString("property").toLowerCase()) {
          case "default_instruction":
            defaultInstruction = data.getString("value");
            break;
          case "should_prepopulate":
            // This flag is read with Boolean.parseBoolean, so it is stored as true or false rather
            // than yes or no, matching setShouldPrepopulate.
            shouldPrepopulate = Boolean.parseBoolean(data.getString("value"));
            break;
          case "default_option_count":
            defaultOptionCount = Integer.parseInt(data.getString("value"));
            hasOptionCount = true;
            break;
          case "allow_shuffle_choices":
            // Any value other than yes, in any letter case, reads as false.
            allowShuffleChoices = data.getString("value").equalsIgnoreCase("yes");
            break;
          case "add_case_study":
            addCaseStudy = data.getString("value").equalsIgnoreCase("yes");
            break;
          // Integer settings are read with Integer.parseInt, so text with a decimal point throws
          // and stops the read.
          case "paper_default_duration":
            paperDefaultDuration = Integer.parseInt(data.getString("value"));
            break;
          case "paper_section_arrangement":
            paperSectionArrangement = data.getString("value");
            break;
          case "exam_paper_flow":
            examPaperFlow = data.getString("value");
            break;
          case "show_answers":
            showAnswers = data.getString("value").equalsIgnoreCase("yes");
            break;
          case "allow_inter_paper_navigation":
            allowInterPaperNavigation = data.getString("value").equalsIgnoreCase("yes");
            break;
          case "case_study_label":
            caseStudyLabel = data.getString("value");
            break;
          case "calculator_type":
            calculatorType = data.getString("value");
            hasCalculatorType = true;
            break;
          case "question_value":
            // question_value is parsed as a double; the seeded text 1 gives 1.0.
            questionValue = Double.parseDouble(data.getString("value"));
            break;
          case "case_sensitive_matching":
            caseSensitiveMatching = data.getString("value").equalsIgnoreCase("yes");
            break;
          case "strict_ordering":
            strictOrdering = data.getString("value").equalsIgnoreCase("yes");
            break;
          case "partial_scoring":
            partialScoring = data.getString("value").equalsIgnoreCase("yes");
            break;
          case "strip_spaces":
            stripSpaces = data.getString("value").equalsIgnoreCase("yes");
            break;
          case "ignore_multiple_spaces":
            ignoreMultipleSpaces = data.getString("value").equalsIgnoreCase("yes");
            break;
          case "show_question_marks":
            showQuestionMarks = data.getString("value").equalsIgnoreCase("yes");
            break;
          case "multi_select_partial_scoring":
            multiSelectPartialScoring = data.getString("value").equalsIgnoreCase("yes");
            hasMultiSelectScoring = true;
            break;
        }
      }
      data.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    query.close();
    // Store defaults for settings missing from the table.
    if (!hasOptionCount) {
      // Set in memory too, because the read loop never assigned this field.
      defaultOptionCount = 4;
      query = new SqliteDatabase("INSERT INTO utilities VALUES ('default_option_count', '4')");
      try {
        query.getStatement().executeUpdate();
      } catch (Exception e) {
        e.printStackTrace();
      }
      query.close();
    }
    // calculator_type stands for the whole scoring group. If it is absent, all eight scoring
    // fields are reset here and eight rows are inserted, even when some of those properties were
    // read in the loop.
    if (!hasCalculatorType) {
      questionValue = 1D;
      showQuestionMarks = false;
      calculatorType = CalculatorType.NONE.toString();
      caseSensitiveMatching = false;
      stripSpaces = true;
      ignoreMultipleSpaces = true;
      partialScoring = false;
      strictOrdering = true;
      // The UNION of constant SELECTs produces the eight rows for a single INSERT.
      query = new SqliteDatabase(
        "INSERT INTO utilities (property, value) " + 
        "SELECT 'calculator_type' AS property, 'NONE' AS value " + 
        "UNION SELECT 'show_question_marks', 'no' " + 
        "UNION SELECT 'question_value', '1' " + 
        "UNION SELECT 'case_sensitive_matching', 'no' " + 
        "UNION SELECT 'strip_spaces', 'yes' " + 
        "UNION SELECT 'ignore_multiple_spaces', 'yes' " + 
        "UNION SELECT 'partial_scoring', 'no' " + 
        "UNION SELECT 'strict_ordering', 'yes'");
      try {
        query.getStatement().executeUpdate();
      } catch (Exception e) {
        e.printStackTrace();
      }
      query.close();
    }
    if (!hasMultiSelectScoring) {
      multiSelectPartialScoring = false;
      query = new SqliteDatabase("INSERT INTO utilities VALUES ('multi_select_partial_scoring', 'no')");
      try {
        query.getStatement().executeUpdate();
      } catch (Exception e) {
        e.printStackTrace();
      }
      query.close();
    }
  }

  /**
   * The first call builds the instance, which runs the database read and default seeding. Later
   * calls return the same object, so rows changed directly in the table afterwards are not read
   * again.
   */
  public static Settings getInstance()
  {
    if (instance == null)
      instance = new Settings();
    return instance;
  }

  /** Add options automatically. */
  private boolean shouldPrepopulate;

  public final boolean isShouldPrepopulate()
  {
    return shouldPrepopulate;
  }

  /** Default instruction set for each exam paper. */
  private String defaultInstruction;

  public final String getDefaultInstruction()
  {
    return defaultInstruction;
  }

  /** The default number of options for each question. */
  private int defaultOptionCount;

  public final int getDefaultOptionCount()
  {
    return defaultOptionCount;
  }

  /**
   * The shared instance, created lazily by getInstance.
   */
  private static Settings instance;

  /** Allow the addition of case studies. */
  private boolean addCaseStudy;

  /** Allow shuffling of choices. */
  private boolean allowShuffleChoices;

  public final boolean isAllowShuffleChoices()
  {
    return allowShuffleChoices;
  }

  public final boolean isAddCaseStudy()
  {
    return addCaseStudy;
  }

  /** Default duration per paper. */
  private int paperDefaultDuration;

  private String paperSectionArrangement;

  private String examPaperFlow;

  private boolean showAnswers;

  /** Allow free navigation between papers. */
  private boolean allowInterPaperNavigation;

  /** Label for case studies. */
  private String caseStudyLabel;

  /**
   * The default mark per question. Load reads it with Double.parseDouble, so the text
   * setQuestionValue stores must parse back as a double.
   */
  private double questionValue; 

  /**
   * Uses the same AppState.formatDecimal text that setQuestionValue stores.
   */
  public final String getQuestionValueText()
  {
    return AppState.formatDecimal(questionValue);
  }

  private boolean showQuestionMarks;

  public final boolean isShowQuestionMarks()
  {
    return showQuestionMarks;
  }

  /**
   * Kept as free text. When seeded, the table row holds NONE.
   */
  private String calculatorType;

  public final String getCalculatorType()
  {
    return calculatorType;
  }

  private boolean caseSensitiveMatching;

  public final boolean isCaseSensitiveMatching()
  {
    return caseSensitiveMatching;
  }

  private boolean strictOrdering;

  public final boolean isStrictOrdering()
  {
    return strictOrdering;
  }

  private boolean partialScoring;

  public final boolean isPartialScoring()
  {
    return partialScoring;
  }

  private boolean stripSpaces;

  public final boolean isStripSpaces()
  {
    return stripSpaces;
  }

  private boolean ignoreMultipleSpaces;

  public final boolean isIgnoreMultipleSpaces()
  {
    return ignoreMultipleSpaces;
  }

  private boolean multiSelectPartialScoring;

  public final boolean isMultiSelectPartialScoring()
  {
    return multiSelectPartialScoring;
  }

  public final String getCaseStudyLabel()
  {
    return caseStudyLabel;
  }

  public final int getPaperDefaultDuration()
  {
    return paperDefaultDuration;
  }

  public final String getPaperSectionArrangement()
  {
    return paperSectionArrangement;
  }

  public final String getExamPaperFlow()
  {
    return examPaperFlow;
  }

  public final boolean isShowAnswers()
  {
    return showAnswers;
  }

  public final boolean isAllowInterPaperNavigation()
  {
    return allowInterPaperNavigation;
  }

  /**
   * Each setter assigns its field before persisting, so the getters return the new value even if
   * the database write fails.
   */
  public final void setAllowInterPaperNavigation(final boolean allowInterPaperNavigation)
  {
    this.allowInterPaperNavigation = allowInterPaperNavigation;
    updateUtility("allow_inter_paper_navigation",
                  allowInterPaperNavigation ? "yes" : "no");
  }

  public final void setShowAnswers(final boolean showAnswers)
  {
    this.showAnswers = showAnswers;
    updateUtility("show_answers", showAnswers ? "yes" : "no");
  }

  public final void setExamPaperFlow(final String examPaperFlow)
  {
    this.examPaperFlow = examPaperFlow;
    updateUtility("exam_paper_flow", examPaperFlow);
  }

  public final void setPaperSectionArrangement(final String paperSectionArrangement)
  {
    this.paperSectionArrangement = paperSectionArrangement;
    updateUtility("paper_section_arrangement", paperSectionArrangement);
  }

  public final void setPaperDefaultDuration(final int paperDefaultDuration)
  {
    this.paperDefaultDuration = paperDefaultDuration;
    // The int is boxed and bound with setObject, and load reads it back with Integer.parseInt.
    updateUtility("paper_default_duration", paperDefaultDuration);
  }

  public final void setCaseStudyLabel(final String caseStudyLabel)
  {
    this.caseStudyLabel = caseStudyLabel;
    updateUtility("case_study_label", caseStudyLabel);
  }

  public final void setAddCaseStudy(final boolean addCaseStudy)
  {
    this.addCaseStudy = addCaseStudy;
    updateUtility("add_case_study", addCaseStudy ? "yes" : "no");
  }

  public final void setAllowShuffleChoices(final boolean allowShuffleChoices)
  {
    this.allowShuffleChoices = allowShuffleChoices;
    updateUtility("allow_shuffle_choices", allowShuffleChoices ? "yes" : "no");
  }

  public final void setDefaultInstruction(final String defaultInstruction)
  {
    this.defaultInstruction = defaultInstruction;
    updateUtility("default_instruction", this.defaultInstruction);
  }

  public final void setShouldPrepopulate(final boolean shouldPrepopulate)
  {
    this.shouldPrepopulate = shouldPrepopulate;
    // Written as true or false to match the Boolean.parseBoolean read in the constructor.
    updateUtility("should_prepopulate", String.valueOf(this.shouldPrepopulate));
  }

  public final void setDefaultOptionCount(final int defaultOptionCount)
  {
    this.defaultOptionCount = defaultOptionCount;
    updateUtility("default_option_count", this.defaultOptionCount);
  }

  public final void setShowQuestionMarks(final boolean showQuestionMarks)
  {
    this.showQuestionMarks = showQuestionMarks;
    updateUtility("show_question_marks", showQuestionMarks ? "yes" : "no");
  }

  public final void setCalculatorType(final String calculatorType)
  {
    this.calculatorType = calculatorType;
    // Any string is stored; the constructor later keeps it as text without checking it against
    // CalculatorType.
    updateUtility("calculator_type", calculatorType);
  }

  public final void setQuestionValue(final double questionValue)
  {
    this.questionValue = questionValue;
    updateUtility("question_value", AppState.formatDecimal(questionValue));
  }

  public final void setCaseSensitiveMatching(final boolean caseSensitiveMatching)
  {
    this.caseSensitiveMatching = caseSensitiveMatching;
    updateUtility("case_sensitive_matching", caseSensitiveMatching ? "yes" : "no");
  }

  public final void setStrictOrdering(final boolean strictOrdering)
  {
    this.strictOrdering = strictOrdering;
    updateUtility("strict_ordering", strictOrdering ? "yes" : "no");
  }

  public final void setPartialScoring(final boolean partialScoring)
  {
    this.partialScoring = partialScoring;
    updateUtility("partial_scoring", partialScoring ? "yes" : "no");
  }

  public final void setStripSpaces(final boolean stripSpaces)
  {
    this.stripSpaces = stripSpaces;
    updateUtility("strip_spaces", stripSpaces ? "yes" : "no");
  }

  public final void setIgnoreMultipleSpaces(final boolean ignoreMultipleSpaces)
  {
    this.ignoreMultipleSpaces = ignoreMultipleSpaces;
    updateUtility("ignore_multiple_spaces", ignoreMultipleSpaces ? "yes" : "no");
  }

  public final void setMultiSelectPartialScoring(final boolean multiSelectPartialScoring)
  {
    this.multiSelectPartialScoring = multiSelectPartialScoring;
    updateUtility("multi_select_partial_scoring", multiSelectPartialScoring ? "yes" : "no");
  }

  /**
   * Binds the value with setObject and the property name, then runs the UPDATE. Only an existing
   * row changes, so a property with no row stays absent. Errors are printed, not thrown, so the
   * field the setter already changed keeps its new value either way.
   */
  public static void updateUtility(String propertyName, Object propertyValue)
  {
    final SqliteDatabase query = new SqliteDatabase("UPDATE utilities SET value = ? WHERE property = ?");
    try {
      final PreparedStatement statement = query.getStatement();
      statement.setObject(1, propertyValue);
      statement.setString(2, propertyName);
      statement.executeUpdate();
    } catch (Exception e) {
      e.printStackTrace();
    }
    query.close();
  }
}
