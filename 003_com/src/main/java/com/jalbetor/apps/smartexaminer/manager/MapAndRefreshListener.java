/*
 * Adds the selected ids, taken directly as examinee ids, to the held group and reports the result
 * as information or error. It then refreshes view 3 and runs the optional callback, doing no
 * database lookup of its own.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class MapAndRefreshListener implements SelectionListener {
    private final Group group;
    private final Callback callback;
    
    MapAndRefreshListener(Group group, Callback callback) {
        this.group = group;
        this.callback = callback;
    }

    @Override
    public final void onSelect(long[] indices) {
        ImportResult res = ExamAndExamineeActions.addExamineesToGroup(group.getId(), indices);
        JOptionPane.showMessageDialog(AppUtil.mainFrame,
                                      res.getMessage(), res.getTitle(),
                                      res.isSuccess() ? JOptionPane.INFORMATION_MESSAGE
                                                         : JOptionPane.ERROR_MESSAGE);
        ExamAndExamineeActions.refreshViews(3);
        
        // Runs after both success and failure; a null callback is skipped.
        if (callback != null) {
            callback.execute();
        }
    }
}
