package com.jalbetor.apps.smartexaminer.manager;

/**
 * Runs on the event thread once paused is cleared. The status label is left for the worker's next
 * SET_STATUS message.
 */
final class ResumedStatusUpdater
        implements Runnable
{
    /** The worker. */
    private EmailSendWorker worker;

    /**
     * Instantiates a new resumed status updater.
     * 
     * @param worker the worker
     */
    ResumedStatusUpdater(EmailSendWorker worker)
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
        this.worker.form.pauseButton.setEnabled(true);
        this.worker.form.pauseButton.setText("Pause Sending");
    }
}
