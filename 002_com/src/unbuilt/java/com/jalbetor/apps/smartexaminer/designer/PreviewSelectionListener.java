/*
 * Rebuilds the preview once the selection in the page's question list settles, then shows it in
 * the page's preview pane. An Exam yields an HTML page with its description. A Question yields its
 * instruction, optional case-study notes, the question text, one lettered radio row per option,
 * the correct option and the reference. The shared editor style is applied on the first preview
 * only, which the page's previewLoaded flag tracks. A ScrollToTopTask is queued afterward so each
 * new preview starts at the top.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class PreviewSelectionListener implements ListSelectionListener {

  PreviewWizardPage page;

  PreviewSelectionListener(PreviewWizardPage pwp) {
    this.page = pwp;
  }

  @Override
  public final void valueChanged(ListSelectionEvent lse) {
    // Events fired while the selection is still adjusting are skipped, so the HTML is built once
    // per finished change.
    if (!lse.getValueIsAdjusting()) {
      ExamComponent obj = (ExamComponent) page.questionList.getSelectedValue();
      // Stays empty when nothing is selected or the item is neither an Exam nor a Question, so the
      // pane is cleared in those cases.
      String background = "";
      if (obj instanceof Exam) {
        String style =
            "<html><body style=\"margin:10px; background-color:white\"><div style=\"font-family:'Times New Roman'; font-size:13px\">";
        style +=
            "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>EXAM DESCRIPTION</b></div>";
        style += "<div style=\"font-size:13px\">" + ((Exam) obj).getDescription() + "</div>";
        style += "</div></body></html>";
        background = style;
      } else if (obj instanceof Question) {
        SingleSelectQuestion que = (SingleSelectQuestion) obj;
        String style =
            "<html><body style=\"margin:10px; background-color:white\"><div style=\"font-family:'Times New Roman'; font-size:13px\">";
        style +=
            "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>INSTRUCTION</b></div>";
        style += "<div style=\"font-size:13px\">" + que.getPrompt() + "</div>";
        style += "<p style=\"height:25px\"></p>";

        // The case-study block appears only when the question's options table model flags it as a
        // case study; its label is upper-cased and the question notes follow it.
        if (((QuestionOptionsTableModel) que.getPropertySource()).isCaseStudy()) {
          style +=
              "<div style=\"font-family: 'Century Gothic';font-size:14px\"><b>"
                  + ((QuestionOptionsTableModel) que.getPropertySource())
                          .getCaseStudyLabel()
                          .toUpperCase()
                      + "</b></div>";
          style += "<div style=\"font-size:13px\">" + que.getNotes() + "</div>";
          style += "<p style=\"height:25px\"></p>";
        }

        style +=
            "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>QUESTION</b></div>";
        style += "<div style=\"font-size:13px\">" + que.getExplanation() + "</div>";
        style += "<p style=\"height:25px\"></p>";

        // one row per option: its letter, a radio button and the option text
        Character[] aChars = ((QuestionOptionsTableModel) que.getPropertySource()).getOptionChars();
        style += "<form><table width=\"100%\">";
        // The loop runs to the question's option count, so aChars must hold at least that many
        // letters; with three options, rows 0 to 2 read aChars[0] to aChars[2].
        for (int i = 0; i < que.getOptionCount(); i++) {
          style +=
              "<tr><td style=\"width:30px;\" valign=\"baseline\"><table width=\"100%\"><tr><td width=\"50%\" align=\"left\" valign=\"middle\">"
                  + aChars[i].toString().toUpperCase()
                  + "</td><td width=\"50%\" align=\"left\" valign=\"middle\"><input type=\"radio\" name=\"option\" /></td></tr></table></td><td>"
                  + que.getOption(i)
                  + "</td></tr>";
        }
        style += "</table></form><p style=\"height:25px\"></p>";
        style += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>CORRECT OPTION: " + que.getCorrectOption().toUpperCase() + "</b></div>";
        style += "<p style=\"height:15px\"></p>";
        style +=
            "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>EXPLANATION/REFERENCE</b></div>";
        style += "<div style=\"font-size:13px\">" + que.getReference() + "</div>";
        style += "</div></body></html>";
        background = style;
      }
      // Later selections skip this setup because the flag stays true.
      if (!page.previewLoaded) {
        AppState.applyEditorStyle(page.previewPane);
        page.previewLoaded = true;
      }
      page.previewPane.setText(background);
      // Deferring with invokeLater runs the scroll after the current event has finished, once the
      // new text is in place.
      SwingUtilities.invokeLater(
          new ScrollToTopTask(this));
    }
  }
}
