/*
 * Runnable that scrolls the help frame's content pane back to the top when it runs, after new
 * topic text is set.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class IndexScrollResetTask implements Runnable
{
    private HelpFrame owner;

    IndexScrollResetTask(final HelpFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.contentScroll.getVerticalScrollBar().setValue(0);
    }
}
