/*
 * Holds the settings of one fill-in-the-blank question and shows them as an eleven-row property
 * table, with labels in column 0 and values elsewhere; setValueAt parses edits back into fields.
 * The constructor sets defaults and, when exam settings ask for prepopulation, replaces them with
 * exam-wide values. Edits that change a value call ProjectController.markProjectEdited. Edits that
 * reshape the editor round-trip through the shared editor in a fixed order: saveTo the question,
 * change state, loadFrom, then revalidate and repaint. The updating flag turns away calls that
 * arrive while an edit is being applied.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Property rows for a fill-in-the-blank question. A row's index selects its case in both
 * getValueAt and setValueAt.
 */
public final class QuestionType extends QuestionSettingsModel
{
  /**
   * Kept between 1 and 10 by setValueAt. resizeAnswers pads or trims the owner's main answers to
   * this count.
   */
  int answerCount;
  boolean caseSensitive;
  boolean stripSpaces;
  boolean ignoreMultipleSpaces;
  boolean partialScoring;
  boolean strictOrdering;
  /**
   * Bounded by setValueAt to 1..10 and never above answerCount. Lowering answerCount lowers it as
   * well.
   */
  int preloadedFields;
  private String[] labels;
  /**
   * True while setValueAt runs, so a call made during an update returns at once instead of
   * re-entering.
   */
  private boolean updating;
  private FillInBlankQuestion owner;

  public QuestionType (final FillInBlankQuestion owner)
  {
    super (owner);
    // Order matters: each label's position is the row index used by getValueAt and
    // setValueAt.
    this.labels = new String[] { "Number of Answers", "Question Section", "Case Sensitive Matching", "Strip Spaces", "Ignore Multiple Spaces", "Partial Scoring", "Strict Ordering", "Add Case Study/Passage", "Case Study Label", "Question Score/Value", "Preloaded Fields" };
    this.owner = owner;
    this.answerCount = 1;
    this.caseSensitive = false;
    this.stripSpaces = true;
    this.ignoreMultipleSpaces = true;
    this.partialScoring = false;
    this.strictOrdering = true;
    this.addCaseStudy = false;
    this.caseStudyLabel = "Case Study";
    this.questionValue = (Number) 1;
    this.preloadedFields = 1;
    // Exam-wide defaults override the local ones here, and the default instruction is written onto
    // the question itself.
    if (ExamSettings2.getInstance().isShouldPrepopulate())
    {
      owner.instruction = ExamSettings2.getInstance().getDefaultInstruction();
      this.addCaseStudy = ExamSettings2.getInstance().isAddCaseStudy();
      this.caseStudyLabel = ExamSettings2.getInstance().getCaseStudyLabel();
      // A question value string that is not a number throws NumberFormatException, which escapes
      // the constructor.
      this.questionValue = (Number) Double.parseDouble (ExamSettings2.getInstance().getQuestionValueString());
      this.caseSensitive = ExamSettings2.getInstance().isCaseSensitiveMatching();
      this.stripSpaces = ExamSettings2.getInstance().isStripSpaces();
      this.ignoreMultipleSpaces = ExamSettings2.getInstance().isIgnoreMultipleSpaces();
      this.partialScoring = ExamSettings2.getInstance().isPartialScoring();
      this.strictOrdering = ExamSettings2.getInstance().isStrictOrdering();
    }
  }

  @Override
  public final int getRowCount ()
  {
    return this.labels.length;
  }

  @Override
  public final Object getValueAt (final int index, final int column)
  {
    // Column 0 holds the label, and any other column holds the row's value.
    if (column == 0)
    {
      return this.labels[index];
    }
    switch (index)
    {
      case 0:
      {
        return this.answerCount;
      }
      case 1:
      {
        return this.section;
      }
      case 2:
      {
        // Boolean settings are shown as Yes/No strings, which setValueAt reads back
        // case-insensitively.
        if (this.caseSensitive)
        {
          return "Yes";
        }
        return "No";
      }
      case 3:
      {
        if (this.stripSpaces)
        {
          return "Yes";
        }
        return "No";
      }
      case 4:
      {
        if (this.ignoreMultipleSpaces)
        {
          return "Yes";
        }
        return "No";
      }
      case 5:
      {
        if (this.partialScoring)
        {
          return "Yes";
        }
        return "No";
      }
      case 6:
      {
        if (this.strictOrdering)
        {
          return "Yes";
        }
        return "No";
      }
      case 7:
      {
        if (this.addCaseStudy)
        {
          return "Yes";
        }
        return "No";
      }
      case 8:
      {
        return this.caseStudyLabel;
      }
      case 9:
      {
        return this.questionValue;
      }
      case 10:
      {
        return this.preloadedFields;
      }
      default:
      {
        return null;
      }
    }
  }

  @Override
  public final void setValueAt (final int index, final Object o)
  {
    if (this.updating)
    {
      return;
    }
    try
    {
      // The finally block clears the flag on every exit path, including each case's early return.
      this.updating = true;
      switch (index)
      {
        case 0:
        {
          try
          {
            // Non-numeric text throws here and is swallowed by the empty catch, leaving the count
            // and answers unchanged. Counts outside 1..10 are ignored without any message.
            final int newAnswerCount = Integer.parseInt (o.toString ());
            if (newAnswerCount <= 0 || newAnswerCount > 10)
            {
              return;
            }
            // Shrinking asks first, because resizeAnswers drops main answers from the end. For
            // example, going from 4 to 2 discards answers 3 and 4 unless the user declines.
            if (newAnswerCount < this.answerCount && JOptionPane.showConfirmDialog (AppState.frame, "Are you certain you wish to remove all answers after the " + AppState.ordinalName (newAnswerCount) + "?", "Remove Subsequent Answers?", JOptionPane.YES_NO_CANCEL_OPTION) != JOptionPane.YES_OPTION)
            {
              return;
            }
            // Editor contents are saved into the question before resizing so typed text survives,
            // and then reloaded to rebuild the answer rows.
            FillInBlankQuestion.sharedEditor.saveTo (this.owner);
            if (this.answerCount != newAnswerCount)
            {
              ProjectController.markProjectEdited ();
            }
            this.answerCount = newAnswerCount;
            // Keeps preloadedFields within the new count. For example, 5 preloaded fields with the
            // count cut to 3 becomes 3.
            if (this.preloadedFields > this.answerCount)
            {
              this.preloadedFields = this.answerCount;
            }
            this.resizeAnswers ();
            FillInBlankQuestion.sharedEditor.loadFrom (this.owner);
            FillInBlankQuestion.sharedEditor.revalidate ();
            FillInBlankQuestion.sharedEditor.repaint ();
            this.owner.model.fireTableDataChanged ();
          }
          catch (Exception ex)
          {}
          return;
        }
        case 1:
        {
          // This is a reference comparison, so only a different Section object counts as an edit.
          if (this.owner.getOwner () != (Section) o)
          {
            ProjectController.markProjectEdited ();
          }
          this.owner.setOwner ((Section) o);
          return;
        }
        case 2:
        {
          // Any text other than yes, in any letter case, means false.
          if (this.caseSensitive != o.toString ().equalsIgnoreCase ("yes"))
          {
            ProjectController.markProjectEdited ();
          }
          this.caseSensitive = o.toString ().equalsIgnoreCase ("yes");
          return;
        }
        case 3:
        {
          if (this.stripSpaces != o.toString ().equalsIgnoreCase ("yes"))
          {
            ProjectController.markProjectEdited ();
          }
          this.stripSpaces = o.toString ().equalsIgnoreCase ("yes");
          return;
        }
        case 4:
        {
          if (this.ignoreMultipleSpaces != o.toString ().equalsIgnoreCase ("yes"))
          {
            ProjectController.markProjectEdited ();
          }
          this.ignoreMultipleSpaces = o.toString ().equalsIgnoreCase ("yes");
          return;
        }
        case 5:
        {
          if (this.partialScoring != o.toString ().equalsIgnoreCase ("yes"))
          {
            ProjectController.markProjectEdited ();
          }
          this.partialScoring = o.toString ().equalsIgnoreCase ("yes");
          return;
        }
        case 6:
        {
          // Read before the field is overwritten, this is true only when the edit switches strict
          // ordering from on to off.
          final boolean emptyAnswerPool = this.strictOrdering && !o.toString ().equalsIgnoreCase ("yes");
          if (this.strictOrdering != o.toString ().equalsIgnoreCase ("yes"))
          {
            ProjectController.markProjectEdited ();
          }
          this.strictOrdering = o.toString ().equalsIgnoreCase ("yes");
          // When strict ordering is switched off, seed an empty answer pool from the main answers
          if (emptyAnswerPool && this.owner.answerPool.isEmpty ())
          {
            for (final MainAnswer answer : (ArrayList<MainAnswer>) this.owner.mainAnswers)
            {
              // Blank main answers are skipped. For example, three main answers with one blank
              // seed two pool entries.
              if (!answer.getMainAnswer ().trim ().isEmpty ())
              {
                this.owner.answerPool.add (new AnswerEntry (answer.getMainAnswer (), AnswerMark.FULL));
              }
            }
          }
          // Runs on every edit of this row, even when the value did not change.
          FillInBlankQuestion.sharedEditor.updateAnswerRows ();
          return;
        }
        case 7:
        {
          final boolean oldState = this.addCaseStudy;
          this.addCaseStudy = o.toString ().equalsIgnoreCase ("yes");
          // An unchanged setting means no rebuild and no edit flag.
          if (oldState == this.addCaseStudy)
          {
            return;
          }
          // Saving and then reloading rebuilds the editor from the question using the new setting.
          FillInBlankQuestion.sharedEditor.saveTo (this.owner);
          FillInBlankQuestion.sharedEditor.loadFrom (this.owner);
          FillInBlankQuestion.sharedEditor.revalidate ();
          FillInBlankQuestion.sharedEditor.repaint ();
          ProjectController.markProjectEdited ();
          return;
        }
        case 8:
        {
          if (this.caseStudyLabel.equals (o.toString ()))
          {
            return;
          }
          this.caseStudyLabel = o.toString ();
          // The rebuild runs only while a case study is added, but the edit flag is set either
          // way.
          if (this.addCaseStudy)
          {
            FillInBlankQuestion.sharedEditor.saveTo (this.owner);
            FillInBlankQuestion.sharedEditor.loadFrom (this.owner);
            FillInBlankQuestion.sharedEditor.revalidate ();
            FillInBlankQuestion.sharedEditor.repaint ();
          }
          ProjectController.markProjectEdited ();
          return;
        }
        case 9:
        {
          // Compares text forms. A stored Integer 2 and typed "2" match and do nothing, while
          // typed "2.0" goes on to be parsed.
          if (String.valueOf (this.questionValue).equals (o.toString ()))
          {
            return;
          }
          try
          {
            final Number oldScore = this.questionValue;
            this.questionValue = Double.parseDouble (o.toString ());
            final DecimalFormat df = new DecimalFormat ("0.#");
            // The 0.# pattern keeps at most one decimal and rounds half-even. So 2.0 becomes "2"
            // and is stored as Integer 2, and 2.46 becomes "2.5" and is stored as Double 2.5.
            final String score = df.format (this.questionValue);
            // Store whole scores as Integer, fractional ones as Double
            if (score.matches ("-?\\d+") && String.valueOf (Integer.parseInt (score.toString ())).equals (score.toString ()))
            {
              this.questionValue = Integer.parseInt (score.toString ());
            }
            else
            {
              this.questionValue = Double.parseDouble (score.toString ());
            }
            // Zero or negative results restore the old score, including values that round to zero,
            // such as 0.04 becoming 0.
            if (this.questionValue.doubleValue () <= 0.0)
            {
              this.questionValue = oldScore;
              return;
            }
          }
          catch (Exception ex2)
          {
            // Non-numeric text lands here before questionValue is assigned, so the old score
            // stays.
            return;
          }
          // The preview is rebuilt only when marks are shown on the paper and scores are enabled
          // application-wide.
          if (this.owner.getPaper ().isShowQuestionMarks () && AppState.showScores)
          {
            FillInBlankQuestion.sharedEditor.buildPreviewHtml (this.owner);
          }
          ProjectController.markProjectEdited ();
          return;
        }
        case 10:
        {
          if (String.valueOf (this.preloadedFields).equals (o.toString ()))
          {
            return;
          }
          try
          {
            final int oldValue = this.preloadedFields;
            this.preloadedFields = Integer.parseInt (o.toString ());
            // Values outside 1..10 or above answerCount restore the old value. For example, with 3
            // answers, entering 4 is rejected.
            if (this.preloadedFields <= 0 || this.preloadedFields > 10 || this.preloadedFields > this.answerCount)
            {
              this.preloadedFields = oldValue;
              return;
            }
          }
          catch (Exception ex3) {
            // A parse failure breaks out of the switch, skipping the edit flag, and the finally
            // block still runs.
            break;
          }
          ProjectController.markProjectEdited ();
          return;
        }
        default:
        {
          return;
        }
      }
    }
    finally
    {
      this.updating = false;
    }
  }

  @Override
  public final void setSection (final Section slot)
  {
    // Sets only the inherited field, unlike row 1 of setValueAt, which calls owner.setOwner and
    // may flag an edit.
    this.section = slot;
  }

  /**
   * The case study setting is kept in the inherited addCaseStudy field.
   */
  public final boolean isAddCaseStudy ()
  {
    return this.addCaseStudy;
  }

  /**
   * Pads with empty MainAnswer entries or drops from the end until the owner's list holds exactly
   * answerCount items. For example, 2 answers with a count of 4 gain two blanks.
   */
  public final void resizeAnswers ()
  {
    while (this.owner.mainAnswers.size () < this.answerCount)
    {
      this.owner.mainAnswers.add (new MainAnswer (this.owner, ""));
    }
    while (this.owner.mainAnswers.size () > this.answerCount)
    {
      this.owner.mainAnswers.remove (this.owner.mainAnswers.size () - 1);
    }
  }
}
