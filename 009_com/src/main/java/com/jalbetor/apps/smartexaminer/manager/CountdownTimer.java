package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.SwingUtilities;

/**
 * Counts down the estimated time left, once a second, until the form is finished. The worker can
 * replace the estimate through resetCountdown.
 */
final class CountdownTimer
        implements Runnable
{

    /** The form. */
    final EmailSendingPanel form;

    /** The older sending page (003's SendingPanel), when this timer serves it. */
    final SendingPanel panel;

    /** The remaining millis. */
    private volatile long remainingMillis;

    /**
     * Instantiates a new countdown timer.
     * 
     * @param form the form
     * @param elapsedMillis the elapsed millis
     * @param remainingItems the remaining items
     */
    public CountdownTimer(EmailSendingPanel form, long elapsedMillis, int remainingItems)
    {
        this.form = form;
        this.panel = null;
        // The estimate is the remaining items × (per-item duration + the 10 s pause between
        // emails). For example, 3 items at 2,500 ms gives 37,500 ms.
        this.remainingMillis = (remainingItems * elapsedMillis) + (remainingItems * 10000);
    }

    public CountdownTimer(SendingPanel panel, long elapsedMillis, int remainingItems)
    {
        this.form = null;
        this.panel = panel;
        this.remainingMillis = (remainingItems * elapsedMillis) + (remainingItems * 10000);
    }

    /**
     * Reset countdown.
     * 
     * @param elapsedMillis the elapsed millis
     * @param remainingItems the remaining items
     */
    public final synchronized void resetCountdown(long elapsedMillis, int remainingItems)
    {
        remainingMillis = (remainingItems * elapsedMillis) + (remainingItems * 10000);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        while (panel == null ? !form.finished : !panel.finished) {
            try {
                // Pause...
                Thread.sleep(1000);
            } catch (Exception ex) {
                // Do nothing
            }

            // Wait while paused
            while (panel == null ? form.paused : panel.paused) {
                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {
                    // Do nothing
                }
            }
            // Nothing is deducted while paused, because the wait above holds the loop.
            synchronized (this) {
                this.remainingMillis = this.remainingMillis - 1000;
            }

            // When ten seconds remain, the estimate is recomputed from the form's running average
            // and the items still queued.
            if (this.remainingMillis <= 10000 && this.remainingMillis > 9000) {
                if (panel != null) {
                    this.resetCountdown(panel.averageMillis, (panel.totalRecipients - panel.currentIndex));
                } else {
                    this.resetCountdown(form.elapsedMillis, (form.recipientCount - form.queueIndex));
                }
            }

            // Prevent negative values
            long countdown = Math.max(0, remainingMillis);
            SwingUtilities.invokeLater(new CountdownUpdater(this, countdown));
        }
    }
}
