/*
 * Task run after examinees are added to a group; starting it asks the single group manager panel
 * to reload its group.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class ExamineesAddedTask implements Task {
    private GroupPanel panel;

    ExamineesAddedTask(GroupPanel inPanel) {
        panel = inPanel;
    }

    @Override
    public final void startTask() {
        GroupManagerPanel.getInstance().reloadGroup();
    }
}
