/*
 * Hides the shared loading dialog if one was ever built, and keeps it so ShowLoadingDialog can
 * reuse it.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class HideLoadingDialog implements Runnable {

    @Override
    public final void run() {
        if (ProjectController.dialog != null)
            ProjectController.dialog.setVisible(false);
    }
}
