/*
 * A task that makes the owning group panel reload its group when it runs.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class AddExamineesCallback implements Task {

    private GroupManagerPanel owner;

    AddExamineesCallback(GroupManagerPanel groupManagerPanel) {
        this.owner = groupManagerPanel;
    }

    @Override
    public final void startTask() {
        this.owner.reloadGroup();
    }
}
