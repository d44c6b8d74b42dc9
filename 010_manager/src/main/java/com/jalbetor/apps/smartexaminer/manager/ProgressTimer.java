package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Timer that marks an HttpRequest as done once the given delay has elapsed.
 */
final class ProgressTimer implements ActionListener, Runnable {
    private HttpRequest owner;
    private Timer timer;
    private int elapsed;
    private int delay;

    /**
     * Creates a ProgressTimer with the specified interval.
     *
     * @param owner the HttpRequest to mark as done
     * @param delay the timer interval in milliseconds
     */
    public ProgressTimer(final HttpRequest owner, final int delay) {
        super();
        this.owner = owner;
        this.elapsed = 0;
        this.delay = delay;
        // A Swing Timer fires its ticks on the event dispatch thread, every delay milliseconds,
        // until it is stopped.
        this.timer = new Timer(delay, this);
    }

    /**
     * Starts the timer.
     */
    @Override
    public final void run() {
        // Running this only starts the timer. Nothing happens until the first tick, one delay
        // later.
        timer.start();
    }

    /**
     * Called on each tick; increments elapsed time and, once the delay is reached,
     * marks the task as done and stops the timer.
     *
     * @param e the ActionEvent from the Timer
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // Each tick adds exactly one delay, so the check below holds on the first tick. For
        // example, with delay 500, elapsed becomes 500 and 500 >= 500.
        elapsed += delay;
        if (elapsed >= delay) {
            owner.timedOut = true;
            if (!owner.finished) {
                ResultListener2 callback = owner.listener;
            }
            // Stopping here makes the task be marked done once, not on every later tick.
            timer.stop();
        }
    }
}
