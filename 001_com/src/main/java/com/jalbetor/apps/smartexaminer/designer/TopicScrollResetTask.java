/*
 * Runnable that scrolls the help frame's content pane back to the top when it runs, after a topic
 * is shown.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class TopicScrollResetTask implements Runnable
{
    private HelpFrame owner;

    TopicScrollResetTask(final HelpFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.contentScroll.getVerticalScrollBar().setValue(0);
    }
}
