/*
 * A deferred task that revalidates and repaints the owner's editPanel, so the editors are laid out
 * again after showQuestion swaps their content.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class RevalidateEditPanel
implements Runnable
{
    private EssayEditorPanel owner;
    
    RevalidateEditPanel(EssayEditorPanel owner_)
    {
        this.owner = owner_;
    }
    
    public final void run()
    {
        owner.editPanel.revalidate();
        owner.editPanel.repaint();
    }
}
