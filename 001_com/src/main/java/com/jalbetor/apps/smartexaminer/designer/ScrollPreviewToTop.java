/*
 * A deferred task that sets the owner's previewScroll vertical scroll bar to 0; showQuestion
 * queues it when the preview tab is selected.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ScrollPreviewToTop
implements Runnable
{
    private EssayEditorPanel owner;
    
    ScrollPreviewToTop(EssayEditorPanel owner_)
    {
        this.owner = owner_;
    }
    
    public final void run()
    {
        owner.previewScroll.getVerticalScrollBar().setValue(0);
    }
}
