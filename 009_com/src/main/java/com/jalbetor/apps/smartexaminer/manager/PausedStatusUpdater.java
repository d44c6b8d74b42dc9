package com.jalbetor.apps.smartexaminer.manager;

/**
 * Runs on the event thread when the worker enters its pause wait. It re-enables the pause button
 * so it can act as Resume.
 */
final class PausedStatusUpdater
        implements Runnable
{
    /** The worker. */
    private EmailSendWorker worker;

    /**
     * Instantiates a new paused status updater.
     * 
     * @param worker the worker
     */
    PausedStatusUpdater(EmailSendWorker worker)
    {
        this.worker = worker;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        this.worker.form.statusLabel.setText("Paused!!!");
        this.worker.form.pauseButton.setEnabled(true);
        this.worker.form.pauseButton.setText("Resume Sending");
    }
}
