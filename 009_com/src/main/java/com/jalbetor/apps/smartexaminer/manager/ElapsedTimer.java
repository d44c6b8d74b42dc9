package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.SwingUtilities;

/**
 * Ticks once a second until the form is finished. form.startTime is used as an
 * elapsed-milliseconds counter, which the worker resets to 0.
 */
final class ElapsedTimer
        implements Runnable
{
    /** The form. */
    final EmailSendingPanel form;

    /** The older sending page (003's SendingPanel), when this timer serves it. */
    final SendingPanel panel;

    /**
     * Instantiates a new elapsed timer.
     * 
     * @param form the form
     */
    ElapsedTimer(EmailSendingPanel form)
    {
        this.form = form;
        this.panel = null;
    }

    ElapsedTimer(SendingPanel panel)
    {
        this.form = null;
        this.panel = panel;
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
            // Adds a fixed 1,000 ms per tick, so the display counts loop ticks rather than reading
            // the wall clock.
            if (panel != null) {
                panel.elapsedMillis += 1000;
                SwingUtilities.invokeLater(new ElapsedLabelUpdater(this));
                continue;
            }
            form.startTime = form.startTime + 1000;
            SwingUtilities.invokeLater(new ElapsedTimeUpdater(this));
        }
    }
}
