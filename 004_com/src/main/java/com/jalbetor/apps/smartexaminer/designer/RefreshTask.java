package com.jalbetor.apps.smartexaminer.designer;

final class RefreshTask implements Runnable {

    @Override
    public final void run() {
        // The title is updated first, then the designer controller is refreshed.
        ProjectFileManager.updateTitle();
        ProjectFileManager.designerController.refresh();
        DesignerConstants designerView = ProjectFileManager.designerView;
    }

}
