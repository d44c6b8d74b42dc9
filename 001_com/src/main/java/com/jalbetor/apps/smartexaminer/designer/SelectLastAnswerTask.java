/*
 * Starts editing the text column of the last answer pool row and moves keyboard focus into the
 * answer pool editor field. With an empty pool, the row index passed is -1.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class SelectLastAnswerTask implements Runnable
{
  private FillBlankEditorPanel owner;

  SelectLastAnswerTask (final FillBlankEditorPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run ()
  {
    this.owner.answerPoolTable.editCellAt (this.owner.question.answerPool.size () - 1, 2);
    this.owner.answerPoolEditorField.requestFocus ();
    this.owner.answerPoolEditorField.grabFocus ();
  }
}
