/*
 * Adds one examinee to each selected id, used as a group id, through addExamineesToGroup. The
 * first failed addition shows its error and stops, and additions already made stay. Otherwise the
 * last result's message is shown and the group panel receives progress step 3.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class ExamPaperMapper implements SelectionListener {
    private final Examinee examinee;
    
    ExamPaperMapper(Examinee examinee) {
        this.examinee = examinee;
    }
    
    @Override
    public final void onSelect(long[] indices) {
        long[] single = new long[1];
        single[0] = examinee.getId();
        
        ImportResult res = null;
        // Needs at least one index, because res is read after the loop.
        for (int i = 0; i < indices.length; i++) {
            res = ExamAndExamineeActions.addExamineesToGroup(indices[i], single);
            if (!res.isSuccess()) {
                JOptionPane.showMessageDialog(AppUtil.mainFrame,
                                              res.getMessage(), res.getTitle(),
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        
        JOptionPane.showMessageDialog(AppUtil.mainFrame,
                                      res.getMessage(), res.getTitle(),
                                      JOptionPane.INFORMATION_MESSAGE);
        GroupPanel.getInstance().onProgress(3);
    }
}
