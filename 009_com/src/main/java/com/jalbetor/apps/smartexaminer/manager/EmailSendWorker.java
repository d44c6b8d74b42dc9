package com.jalbetor.apps.smartexaminer.manager;

import java.util.List;
import java.util.Random;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Background worker that emails each examinee of form.exam in queue order and reports progress as
 * LabeledValue messages tagged with a MessageType. The form's shared fields (queueIndex, paused,
 * stopRequested, finished) coordinate it with the timer threads.
 */
final class EmailSendWorker extends SwingWorker
{
    /** The form. */
    final EmailSendingPanel form;

    /** The start time. */
    private long startTime;

    /** The end time. */
    private long endTime;

    /** The subject. */
    private String subject;

    /** The message body. */
    private String messageBody;

    /** The cc address. */
    private String ccAddress;

    /** The sender address. */
    private String senderAddress;

    /** The mail message. */
    private EmailMessage mailMessage;

    /** The countdown task. */
    private CountdownTimer countdownTask;

    /** The random. */
    private Random random;

    /** The examinee. */
    Examinee examinee;

    /**
     * Instantiates a new email send worker.
     * 
     * @param form the form
     */
    public EmailSendWorker(EmailSendingPanel form)
    {
        this.form = form;

        // Resets the shared counters so a new run starts at the first examinee, with zero elapsed
        // time and no running average.
        this.form.elapsedMillis = 0;
        this.form.startTime = 0;

        this.form.queueIndex = 0;

        // The CC address is taken from the sender name. A blank or whitespace-only value means no
        // CC is set.
        this.ccAddress = ((EmailService) this.form.prevCard).getFromName();
        this.senderAddress = ((EmailService) this.form.prevCard).getFromEmail();

        // Set finished false
        this.form.finished = false;

        // Instantiate the Random Generator
        random = new Random();

        // Create and execute the Timer
        AppUtil.executor.execute(new ElapsedTimer(form));
    }

    /**
     * Publishes a message on behalf of collaborating classes, since
     * {@code publish} is only reachable from within this worker.
     * 
     * @param message the message
     */
    void publishMessage(LabeledValue message)
    {
        publish(message);
    }

    /**
     * Send emails.
     * 
     * @return the import result
     */
    private ImportResult sendEmails()
    {
        // Each pass handles exactly one examinee, the one at queueIndex. Stop and pause are
        // checked before loading, so both take effect between emails, never during one.
        while (true) {
            // This is taken before the pause wait, so time spent paused is counted in this
            // examinee's duration.
            this.startTime = System.currentTimeMillis();

            // Check if Stop is requested
            if (form.stopRequested) {
                publish(new LabeledValue("Process Terminated.", MessageType.SET_STATUS));
                publish(new LabeledValue("\n\nEmail Sending Process was Terminated by user!", MessageType.SET_LOG));
                return new ImportResult(false, "Process Terminated by user");
            }

            // Check if Paused is requested
            if (form.paused) {
                // The status change runs on the event thread. This thread then polls every second
                // until paused is cleared.
                SwingUtilities.invokeLater(new PausedStatusUpdater(this));
                do {
                    try {
                        Thread.sleep(1000);

                    } catch (Exception ex) {
                        // Do nothing
                    }
                } while (form.paused);
                SwingUtilities.invokeLater(new ResumedStatusUpdater(this));
            }

            // LIMIT queueIndex, 1 fetches only the examinee at the current position. Ordering by
            // exam_examinee_map.id keeps positions stable between passes. Examinees with an empty
            // email are excluded, and the loop stops when queueIndex reaches recipientCount.
            try {
                examinee = null;
                // Load the next examinee
                String query = "SELECT examinees.*, exam_examinee_map.start_time, exam_examinee_map.start_timezone, "
                        + "SUM(reports.score) AS score, SUM(reports.maximum_score) AS maximum_score FROM examinees "
                        + "INNER JOIN exam_examinee_map ON examinees.id = exam_examinee_map.fkexaminee "
                        + "INNER JOIN paper_examinee_map ON exam_examinee_map.id = paper_examinee_map.fkexam_examinee_map "
                        + "LEFT OUTER JOIN reports ON reports.fkpaper_examinee_map = paper_examinee_map.id "
                        + "WHERE exam_examinee_map.fkexam = " + form.exam.getExamId() + " AND examinees.email != '' "
                        + "GROUP BY examinees.id ORDER BY exam_examinee_map.id LIMIT " + form.queueIndex + ", 1";
                DatabaseQuery dbQuery = new DatabaseQuery(query);

                examinee = ((EmailService) form.prevCard).loadExaminee(dbQuery);

                // Process is starting now.
                publish(new LabeledValue("Sending Email to the Examinee - \"" + examinee + "\" ( " + examinee.getEmail()
                        + " )", MessageType.SET_STATUS));
                publish(new LabeledValue("\nSending Email to the Examinee - \"" + examinee + "\" ( " + examinee.getEmail()
                        + " )", MessageType.SET_LOG));

                // Resolve the subject
                subject = ((EmailService) form.prevCard).resolveSubject(examinee);
                messageBody = ((EmailService) form.prevCard).resolveBody(examinee);

                // The resolved body gets a fixed HTML footer after two empty paragraphs and a
                // rule.
                mailMessage = new EmailMessage(senderAddress, examinee.getEmail(), subject, messageBody
                        + "<p> </p>" + "<p> </p>" + "<hr/>"
                        + "<p align=\"center\" width=\"500\" style=\"font-size:9px; margin-top:0px\">This Email was sent by a Brightleaf Client from <b>Brightleaf's <a href=\"http://www.brightleaf.example\">SmartExaminer Manager Application</a></b>."
                        + "<br/><i>A Computer-Based Testing solution</i></p>");

                if (!(ccAddress.trim().isEmpty())) {
                    mailMessage.setSenderName(ccAddress.trim());
                }

                // The listener is set before sending, so its callbacks update the counters and log
                // for this examinee through the worker's examinee field.
                mailMessage.setListener(new EmailResultHandler(this));
                mailMessage.send();
            } catch (Exception e) {
                // Skip this one.
                e.printStackTrace();
                publish(new LabeledValue(examinee == null
                        ? "   ---- Skipped Sending to the Examinee #" + (form.queueIndex + 1) + " [Reason: Unknown Error]"
                        : "   ---- Skipped Sending to the Examinee - \"" + examinee + "\" ( "
                        + examinee.getEmail() + " ) [Reason: Unknown Error]", MessageType.SET_LOG));
            } finally {
                // The finally block runs after a send, a failure or a skip alike, so the queue
                // always advances past the current examinee.
                this.endTime = System.currentTimeMillis();

                this.form.queueIndex++;

                // After the first email, and only when more recipients follow, the countdown
                // starts with that email's duration as the per-item estimate. For example, 2,000
                // ms with 5 recipients gives 4 × (2,000 + 10,000) = 48,000 ms.
                if (this.form.queueIndex == 1 && this.form.recipientCount > 1) {
                    countdownTask = new CountdownTimer(form, this.endTime - this.startTime, form.recipientCount
                            - this.form.queueIndex);
                    AppUtil.executor.execute(countdownTask);
                } else {
                    // When 10 remain, the estimate is recomputed from the latest email's duration.
                    if ((this.form.recipientCount - this.form.queueIndex) == 10) {
                        countdownTask.resetCountdown((this.endTime - this.startTime), (this.form.recipientCount
                                - this.form.queueIndex));
                    }
                }

                // Update the progressbar
                publish(new LabeledValue("", MessageType.SET_PROGRESS_VALUE));

                // This halves the sum with the previous value, so recent emails weigh most. For
                // example, 4,000 then 2,000 gives 3,000. On the first pass, 2,000 gives 1,000.
                this.form.elapsedMillis = ((this.endTime - this.startTime) + this.form.elapsedMillis) / 2;

                // Pause 10 seconds between each email; the last one needs no pause
                if ((this.form.recipientCount - this.form.queueIndex) > 0) {
                    publish(new LabeledValue("Pausing for 10 seconds...", MessageType.SET_STATUS));
                    try {
                        Thread.sleep(10000);
                    } catch (Exception ex) {
                        // Do nothing.
                    }
                }
            }

            // Repeat this Loop for all examinees
            if (this.form.queueIndex >= form.recipientCount) {
                // The check sits at the end of the loop, so one pass always runs even when
                // recipientCount is 0.
                break;
            }
        }
        return new ImportResult(true, "Process Completed Successfully");
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.SwingWorker#process(java.util.List)
     */
    @Override
    protected final void process(List messageList)
    {
        for (Object message : messageList) {
            LabeledValue thisResult;

            thisResult = (LabeledValue) message;
            // This runs on the event thread. The count and progress messages carry no text: they
            // show the form's counters as they stand when processed, so batched messages all
            // display the latest value.
            switch ((MessageType) thisResult.getValue()) {
            case SET_STATUS:
                form.statusLabel.setText(thisResult.getLabel());
                break;
            case SET_FAILED_COUNT:
                form.failedLabel.setText(form.failedCount + "");
                break;
            case SET_SENT_COUNT:
                form.sentLabel.setText(form.sentCount + "");
                break;
            case SET_PROGRESS_VALUE:
                form.progressBar.setIndeterminate(false);
                form.sendProgress.setIndeterminate(false);
                form.progressBar.setValue(form.queueIndex);
                form.sendProgress.setValue(form.queueIndex);
                break;
            case SET_LOG:
                form.logArea.append("\n" + thisResult.getLabel());
                break;
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.SwingWorker#done()
     */
    @Override
    protected final void done()
    {
        super.done();
        // Setting finished ends the ElapsedTimer and CountdownTimer loops, and makes pending
        // CountdownUpdater runs return early.
        form.finished = true;
        form.finishSending();

        // The completion text is shown only for a normal finish. A user stop was already logged by
        // the worker.
        if (!form.stopRequested) {
            // Update Log And Status
            form.statusLabel.setText("Process Completed!");
            form.logArea.append("\n\n\nProcess Completed!");
        }
        // Cleared after finished is set. CountdownUpdater checks finished on this same event
        // thread, so none can refill the label afterwards.
        form.timeLeftLabel.setText("");
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.SwingWorker#doInBackground()
     */
    @Override
    protected final Object doInBackground()
    {
        return this.sendEmails();
    }
}
