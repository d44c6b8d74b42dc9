/*
 * Moves the template list's vertical scroll bar back to the top.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ScrollTemplatesToTopTask implements Runnable {
    public final void run() {
        AppState.insertScroll.getVerticalScrollBar().setValue(0);
    }
}
