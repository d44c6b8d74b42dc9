/*
 * Task run after groups are added to a group; starting it reloads the group manager panel's group.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class GroupsAddedTask implements Task {
    private GroupPanel panel;

    GroupsAddedTask(GroupPanel inPanel) {
        panel = inPanel;
    }

    @Override
    public final void startTask() {
        GroupManagerPanel.getInstance().reloadGroup();
    }
}
