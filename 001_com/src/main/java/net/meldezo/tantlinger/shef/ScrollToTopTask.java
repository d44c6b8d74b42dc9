/*
 * Sets the demo editor's vertical scroll bar to 0, the top; Demo queues it after the frame is
 * shown.
 */
package net.meldezo.tantlinger.shef;

import javax.swing.JScrollBar;

final class ScrollToTopTask implements Runnable {
    private Demo _demo; 

    ScrollToTopTask(Demo outer) {
      _demo = outer;
    }

    public final void run() {
      JScrollBar vsb = _demo.editor.getScrollPane().getVerticalScrollBar();
      vsb.setValue(0);
    }
  }
