/*
 * A Runnable for SwingUtilities.invokeLater that moves the owner's editScroll vertical scroll bar
 * back to the top (value 0).
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ScrollEditToTop
implements Runnable
{
    private EssayEditorPanel owner;
    
    ScrollEditToTop(EssayEditorPanel owner_)
    {
        this.owner = owner_;
    }
    
    public final void run()
    {
        owner.editScroll.getVerticalScrollBar().setValue(0);
    }
}
