package com.jalbetor.apps.smartexaminer.manager;

final class CountdownUpdater
        implements Runnable
{

    /** The remaining. */
    private long remaining;

    /** The task. */
    private CountdownTimer task;

    /**
     * Instantiates a new countdown updater.
     * 
     * @param task the task
     * @param remaining the remaining
     */
    CountdownUpdater(CountdownTimer task, long remaining)
    {
        this.task = task;
        this.remaining = remaining;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        // done() sets finished and clears the label on this same thread. Updates queued before
        // then return here, so the label stays blank.
        if (task.panel != null) {
            if (!task.panel.finished) {
                task.panel.estimatedTimeLabel.setText(AppUtil.formatDuration(this.remaining / 1000));
            }
            return;
        }
        if (task.form.finished) {
            return;
        }
        this.task.form.timeLeftLabel.setText(AppUtil.formatDuration(this.remaining / 1000));
    }
}
