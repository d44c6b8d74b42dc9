/*
 * Settings model behind the property table of a SelectAndPlaceQuestion, with five labelled rows:
 * section, partial scoring, case study toggle, case study label and question value. The
 * constructor sets defaults, which ExamSettings2 replaces when prepopulation is on. setValueAt
 * applies one table edit, marks the project edited only when a value really changes, and reloads
 * SelectAndPlaceQuestion's shared edit panel when the case study setup changes.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class QuestionSettings extends QuestionSettingsModel {
   /**
    * Column 0 labels; their count sets getRowCount, and their order matches the row cases in
    * getValueAt and setValueAt.
    */
   private final String[] rowLabels = new String[]{"Question Section", "Partial Scoring", "Add Case Study/Passage", "Case Study Label", "Question Score/Value"};
   private SelectAndPlaceQuestion question;
   boolean partialScoring;
   /**
    * Re-entrancy guard: true while setValueAt runs, so any nested setValueAt call made during that
    * time is ignored.
    */
   private boolean updating;

   /**
    * Defaults are no partial scoring, no case study, label "Case Study" and value 1; with
    * prepopulation on, these and the question's instruction come from ExamSettings2.
    */
   public QuestionSettings(SelectAndPlaceQuestion question) {
      super(question);
      this.question = question;
      this.partialScoring = false;
      this.addCaseStudy = false;
      this.caseStudyLabel = "Case Study";
      this.questionValue = 1;
      if(ExamSettings2.getInstance().isShouldPrepopulate()) {
         question.instruction = ExamSettings2.getInstance().getDefaultInstruction();
         this.addCaseStudy = ExamSettings2.getInstance().isAddCaseStudy();
         this.caseStudyLabel = ExamSettings2.getInstance().getCaseStudyLabel();
         this.questionValue = Double.parseDouble(ExamSettings2.getInstance().getQuestionValueString());
         this.partialScoring = ExamSettings2.getInstance().isDragAndDropPartialScoring();
      }

   }

   public final boolean hasCaseStudy() {
      return this.addCaseStudy;
   }

   public final int getRowCount() {
      return this.rowLabels.length;
   }

   /**
    * Column 0 gives the row label; any other column gives the row's value, with row 1 as a Boolean
    * and row 2 as "Yes" or "No".
    */
   public final Object getValueAt(int row, int column) {
      if(column == 0) {
         return this.rowLabels[row];
      } else {
         switch(row) {
         case 0:
            return this.section;
         case 1:
            return Boolean.valueOf(this.partialScoring);
         case 2:
            return this.addCaseStudy?"Yes":"No";
         case 3:
            return this.caseStudyLabel;
         case 4:
            return this.questionValue;
         default:
            return null;
         }
      }
   }

   /**
    * Rows 1 and 2 count as true only when the value's text equals "yes" in any case, so any other
    * text means false.
    */
   public final void setValueAt(int row, Object value) {
      if(!this.updating) {
         try {
            this.updating = true;
            switch(row) {
            case 0:
               if(this.question.getOwner() != (Section)value) {
                  ProjectController.markProjectEdited();
               }

               this.question.setOwner((Section)value);
               break;
            case 1:
               if(this.partialScoring != value.toString().equalsIgnoreCase("yes")) {
                  ProjectController.markProjectEdited();
               }

               this.partialScoring = value.toString().equalsIgnoreCase("yes");
               break;
            case 2:
               // When the toggle flips, current editor text is saved into the question before
               // setQuestion reloads the panel, so typed text survives the reload that shows or
               // hides the case study.
               boolean previousAddCaseStudy = this.addCaseStudy;
               this.addCaseStudy = value.toString().equalsIgnoreCase("yes");
               if(previousAddCaseStudy != this.addCaseStudy) {
                  SelectAndPlaceQuestion.editPanel.saveEditsIfEditing(this.question);
                  SelectAndPlaceQuestion.editPanel.setQuestion(this.question);
                  SelectAndPlaceQuestion.editPanel.revalidate();
                  SelectAndPlaceQuestion.editPanel.repaint();
                  ProjectController.markProjectEdited();
               }
               break;
            case 3:
               // A new label reloads the panel only while the case study is shown, since the label
               // is displayed only then.
               if(!this.caseStudyLabel.equals(value.toString())) {
                  this.caseStudyLabel = value.toString();
                  if(this.addCaseStudy) {
                     SelectAndPlaceQuestion.editPanel.saveEditsIfEditing(this.question);
                     SelectAndPlaceQuestion.editPanel.setQuestion(this.question);
                     SelectAndPlaceQuestion.editPanel.revalidate();
                     SelectAndPlaceQuestion.editPanel.repaint();
                  }

                  ProjectController.markProjectEdited();
               }
               break;
            case 4:
               // Unchanged text skips all work; stored Integer 2 matches input "2", but "2.0" does
               // not and is reparsed to Integer 2.
               if(String.valueOf(this.questionValue).equals(value.toString())) {
                  return;
               }

               try {
                  Number previousNumber = this.questionValue;
                  this.questionValue = Double.parseDouble(value.toString());
                  DecimalFormat format;
                  // The value is rounded to one decimal place and whole results become Integer:
                  // 2.46 formats to "2.5" and stays a Double, while 3.0 formats to "3" and becomes
                  // Integer 3.
                  String formatted = (format = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.ROOT))).format(this.questionValue).toString();
                  // Whole scores are kept as Integer, others rounded to one decimal place
                  if(formatted.matches("-?\\d+")) {
                     this.questionValue = Integer.parseInt(formatted);
                  } else {
                     this.questionValue = Double.parseDouble(formatted);
                  }

                  // A zero or negative result restores the previous value, and a non-numeric input
                  // returns before questionValue changes; neither marks the project edited, and
                  // finally still clears updating.
                  if(this.questionValue.doubleValue() <= 0.0D) {
                     this.questionValue = previousNumber;
                     return;
                  }
               } catch (Exception e) {
                  return;
               }

               if(this.question.getPaper().isShowQuestionMarks() && AppState.preferPreviewTab) {
                  SelectAndPlaceQuestion.editPanel.renderFromEditors(this.question);
               }

               ProjectController.markProjectEdited();
            }
         } finally {
            this.updating = false;
         }

      }
   }

   public final void setSection(Section section) {
      this.section = section;
   }

   public final boolean isAddCaseStudy() {
      return this.addCaseStudy;
   }
}
