package com.jalbetor.apps.smartexaminer.designer;

/**
 * Hides the shared loading dialog, if one has been built, without disposing it, so it can be shown
 * again.
 */
final class HideDialogTask implements Runnable {

    @Override
    public final void run() {
        if (ProjectController.dialog != null) {
            ProjectController.dialog.setVisible(false);
        }
    }

}
