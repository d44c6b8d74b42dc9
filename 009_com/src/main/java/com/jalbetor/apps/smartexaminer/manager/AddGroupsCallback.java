/*
 * A task passed to the add-groups action; when it runs, the owning panel reloads its group.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class AddGroupsCallback implements Task {

    private GroupManagerPanel owner;

    AddGroupsCallback(GroupManagerPanel groupManagerPanel) {
        this.owner = groupManagerPanel;
    }

    @Override
    public final void startTask() {
        this.owner.reloadGroup();
    }
}
