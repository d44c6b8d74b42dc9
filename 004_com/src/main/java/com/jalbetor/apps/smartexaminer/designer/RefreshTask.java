package com.jalbetor.apps.smartexaminer.designer;

/**
 * Updates the window title, then calls enableProjectActions on ProjectController.lc, in that
 * order, when run.
 */
final class RefreshTask implements Runnable {

    @Override
    public final void run() {
        ProjectController.updateTitle();
        ProjectController.lc.enableProjectActions();
        DesignerConstants designerView = ProjectController.aw;
    }

}
