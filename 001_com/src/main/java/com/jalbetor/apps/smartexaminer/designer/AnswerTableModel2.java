/*
 * Backs a Swing table that lists answer entries with a serial number, a selection checkbox,
 * editable text and a mark. The answer list comes from setAnswers and is edited in place, while
 * the selection is kept apart as row indexes in selected, which the owning panel reads directly.
 * Data and selection changes end in refresh or updateButtons, so the owner's delete and
 * change-marks buttons are enabled only while at least one row is checked. Text or mark edits that
 * change a value call ProjectController.markProjectEdited.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.table.AbstractTableModel;

final class AnswerTableModel2 extends AbstractTableModel
{
  private String[] columnNames;
  /**
   * Stores the caller's list reference, so deletions here change that same list. It is null until
   * setAnswers runs, and getRowCount reports 0 in that state.
   */
  private ArrayList answers;
  /**
   * Integer row indexes of the checked rows. It is package-visible, and MarkChangeListener reads
   * it directly.
   */
  ArrayList selected;
  private FillBlankEditorPanel owner;

  public AnswerTableModel2 (final FillBlankEditorPanel owner)
  {
    this.columnNames = new String[] { "S/N", "", "Answer", "Mark" };
    this.selected = new ArrayList ();
    this.owner = owner;
  }

  /**
   * Builds a new list of every row index not currently selected. For example, 4 answers with {1,3}
   * selected becomes {0,2}.
   */
  public final void invertSelection ()
  {
    final ArrayList newSelected = new ArrayList ();
    for (int i = 0; i < this.answers.size (); ++i)
    {
      if (!this.selected.contains (i))
      {
        newSelected.add (i);
      }
    }
    this.selected = newSelected;
    this.refresh ();
  }

  /**
   * Old indexes would point into a different list, so the selection is cleared.
   */
  public final void setAnswers (final ArrayList answers)
  {
    this.answers = answers;
    this.selected.clear ();
    this.refresh ();
  }

  @Override
  public final int getColumnCount ()
  {
    return this.columnNames.length;
  }

  @Override
  public final String getColumnName (final int column)
  {
    return this.columnNames[column];
  }

  @Override
  public final boolean isCellEditable (final int row, final int column)
  {
    return column > 0;
  }

  @Override
  public final Class getColumnClass (final int column)
  {
    // Boolean gives the selection column a checkbox renderer and editor.
    if (column == 1)
    {
      return Boolean.class;
    }
    if (column == 3)
    {
      return JComboBox.class;
    }
    return super.getColumnClass (column);
  }

  /**
   * A full data change redraws the checkbox column after selection changes, and then the owner's
   * buttons are synced.
   */
  public final void refresh ()
  {
    this.fireTableDataChanged ();
    this.updateButtons ();
  }

  private void updateButtons ()
  {
    if (this.selected.isEmpty ())
    {
      this.owner.deleteSelectedButton.setEnabled (false);
      this.owner.changeMarksButton.setEnabled (false);
    }
    else
    {
      this.owner.deleteSelectedButton.setEnabled (true);
      this.owner.changeMarksButton.setEnabled (true);
    }
  }

  public final void selectAll ()
  {
    this.selected.clear ();
    for (int i = 0; i < this.answers.size (); ++i)
    {
      this.selected.add (i);
    }
    this.refresh ();
  }

  public final void clearSelection ()
  {
    this.selected.clear ();
    this.refresh ();
  }

  public final void deleteSelected ()
  {
    // Remove from the highest index down so earlier removals don't shift later ones
    Collections.sort (this.selected);
    Collections.reverse (this.selected);
    while (this.selected.size () > 0)
    {
      // The cast makes this remove by position rather than by value. For example, selection
      // {1,4,2} sorts to {1,2,4}, reverses to {4,2,1}, and removes rows 4, 2 and 1 in that order.
      this.answers.remove (((Integer) this.selected.remove (0)).intValue ());
    }
    this.refresh ();
  }

  @Override
  public final int getRowCount ()
  {
    if (this.answers == null)
    {
      return 0;
    }
    return this.answers.size ();
  }

  @Override
  public final Object getValueAt (final int row, final int column)
  {
    final AnswerEntry answerEntry = (AnswerEntry) this.answers.get (row);
    switch (column)
    {
      case 0:
      {
        return row + 1;
      }
      case 1:
      {
        return this.selected.contains (row);
      }
      case 2:
      {
        return answerEntry.getText ();
      }
      case 3:
      {
        return answerEntry.getMark ();
      }
      default:
      {
        return null;
      }
    }
  }

  @Override
  public final void setValueAt (final Object o, final int row, final int column)
  {
    if (column == 1)
    {
      // Unchecking removes by value through Integer.valueOf, because remove(int) would drop the
      // entry at that position instead.
      if ((Boolean) o)
      {
        this.selected.add (row);
      }
      else
      {
        this.selected.remove (Integer.valueOf (row));
      }
    }
    else if (column == 2)
    {
      if (!((AnswerEntry) this.answers.get (row)).getText ().equals (o.toString ()))
      {
        ((AnswerEntry) this.answers.get (row)).setText (o.toString ());
        ProjectController.markProjectEdited ();
      }
    }
    else if (column == 3 && !((AnswerEntry) this.answers.get (row)).getMark ().toString ().equals (o.toString ()))
    {
      ((AnswerEntry) this.answers.get (row)).setMark ((AnswerMark) o);
      ProjectController.markProjectEdited ();
    }
    // Runs after every edit, since a checkbox change can empty or fill the selection.
    this.updateButtons ();
  }
}
