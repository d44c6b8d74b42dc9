/*
 * A deferred task that resets the owner's previewScroll vertical scroll bar to 0; updatePreview
 * queues it after filling the explanation pane.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ScrollExplanationToTop
implements Runnable
{
    private EssayEditorPanel owner;
    
    ScrollExplanationToTop(EssayEditorPanel owner_)
    {
        this.owner = owner_;
    }
    
    public final void run()
    {
        owner.previewScroll.getVerticalScrollBar().setValue(0);
    }
}
