/*
 * A read-only list model over the page's items list, read live with no copy; the JList sees
 * changes only when it re-reads the model.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.AbstractListModel;

final class QuestionListModel extends AbstractListModel {

  private PreviewWizardPage page;

  QuestionListModel(PreviewWizardPage pwp) {
    this.page = pwp;
  }

  @Override
  public final int getSize() {
    return page.items.size();
  }

  @Override
  public final Object getElementAt(int idx) {
    return (ExamComponent) page.items.get(idx);
  }
}
