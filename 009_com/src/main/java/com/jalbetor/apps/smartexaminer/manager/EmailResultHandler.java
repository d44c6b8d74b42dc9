/*
 * Turns the outcome of one email send into progress on the worker's form. Each success or failure
 * raises the matching counter on the form, then publishes a count-refresh message and a log line
 * through the worker, whose process() applies them on the Swing thread.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class EmailResultHandler
        implements EmailResultListener
{

    /** The worker. */
    private EmailSendWorker worker;

    /**
     * Instantiates a new email result handler.
     * 
     * @param worker the worker
     */
    EmailResultHandler(EmailSendWorker worker)
    {
        this.worker = worker;
    }

    @Override
    public final void onSuccess()
    {
        // The counter is raised before publishing because the SET_SENT_COUNT message carries an
        // empty label; process() reads sentCount itself when it handles it.
        this.worker.form.sentCount++;
        this.worker.publishMessage(new LabeledValue("", MessageType.SET_SENT_COUNT));
        this.worker.publishMessage(new LabeledValue("  ++++ Email Successfully sent to the Examinee - \""
                + this.worker.examinee + "\" ( " + this.worker.examinee.getEmail() + " )",
                MessageType.SET_LOG));
    }

    @Override
    public final void onFailure(String reason)
    {
        // Failures are counted in failedCount, which process() shows in the failed label.
        this.worker.form.failedCount++;
        // As with success, the label is empty and the failed label shows whatever failedCount
        // holds when process() runs.
        this.worker.publishMessage(new LabeledValue("", MessageType.SET_FAILED_COUNT));
        this.worker.publishMessage(new LabeledValue("  XXXX Email Sending Failed to the Examinee - \""
                + this.worker.examinee + "\" ( " + this.worker.examinee.getEmail() + " ) [Reason: "
                + reason + "]", MessageType.SET_LOG));
    }
}
