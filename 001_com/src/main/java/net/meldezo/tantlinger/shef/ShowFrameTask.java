/*
 * Makes the given frame visible when run; the Demo argument is not stored.
 */
package net.meldezo.tantlinger.shef;

import javax.swing.JFrame;

final class ShowFrameTask implements Runnable {
    private JFrame _frame;

    ShowFrameTask(Demo outer, JFrame frame) {
      _frame = frame;
    }

    public final void run() {
      _frame.setVisible(true);
    }
  }
