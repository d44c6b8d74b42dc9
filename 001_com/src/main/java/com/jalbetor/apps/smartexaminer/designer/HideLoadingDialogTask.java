package com.jalbetor.apps.smartexaminer.designer;

final class HideLoadingDialogTask implements Runnable
{
    /**
     * Hides the loading dialog from view, if that was previously loaded.
     */
    @Override
    public final void run()
    {
        if (ProjectController.dialog != null)
        {
            // Hidden rather than disposed, so LoadingDialogTask can show the same dialog again.
            ProjectController.dialog.setVisible(false);
        }
    }
}
