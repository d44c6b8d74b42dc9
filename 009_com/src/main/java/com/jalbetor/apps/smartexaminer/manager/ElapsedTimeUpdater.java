package com.jalbetor.apps.smartexaminer.manager;

final class ElapsedTimeUpdater
        implements Runnable
{
    /** The timer. */
    private ElapsedTimer timer;

    /**
     * Instantiates a new elapsed time updater.
     * 
     * @param timer the timer
     */
    ElapsedTimeUpdater(ElapsedTimer timer)
    {
        this.timer = timer;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        // startTime holds elapsed milliseconds and is shown as whole seconds, for example 65,000
        // becomes 65.
        this.timer.form.timeGoneLabel.setText(AppUtil.formatDuration(this.timer.form.startTime / 1000));
    }
}
