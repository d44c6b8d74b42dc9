/*
 * Applies the mark chosen in a combo box to every answer checked in the owner's answer pool table,
 * after the user confirms. Any reply other than Yes just closes the dialog. On Yes, each selected
 * index in the question's answer pool gets the combo's mark, then the table model is refreshed,
 * the dialog is closed and the project is flagged as edited.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

final class MarkChangeListener implements ActionListener
{
  private FillBlankEditorPanel owner;
  private final PartitionDialog dialog;
  private final JComboBox combo;

  MarkChangeListener (final FillBlankEditorPanel owner, final PartitionDialog dialog, final JComboBox combo)
  {
    this.owner = owner;
    this.dialog = dialog;
    this.combo = combo;
  }

  @Override
  public final void actionPerformed (final ActionEvent event)
  {
    if (JOptionPane.showConfirmDialog (AppState.frame, "Do you really want to change the marks for the selected " + (this.owner.answerPoolModel.selected.size () == 1 ? " Answer" : (this.owner.answerPoolModel.selected.size () + " Answers")) + "?", "Confirm Change Mark", JOptionPane.YES_NO_CANCEL_OPTION) != JOptionPane.YES_OPTION)
    {
      this.dialog.dispose ();
      return;
    }

    for (final int index : (ArrayList<Integer>) this.owner.answerPoolModel.selected)
    {
      ((AnswerEntry) this.owner.question.answerPool.get (index)).setMark ((AnswerMark) this.combo.getSelectedItem ());
    }

    this.owner.answerPoolModel.refresh ();
    this.dialog.dispose ();
    ProjectController.markProjectEdited ();
  }
}
