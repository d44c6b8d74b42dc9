/*
 * Background task that mails each counted examinee in turn, loading one database row per recipient
 * and reporting to the SendingPanel. doInBackground runs the loop off the event thread and sends
 * status, log, count and progress updates through publish; process applies them on the event
 * thread, and done resets the panel's controls once the loop returns. The panel's fields are the
 * shared state: the loop polls stopRequested and paused, advances currentIndex, and starts the
 * elapsed timer and a countdown estimator on AppUtil.executor. Each recipient but the last is
 * followed by a 10 second wait.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.util.List;
import java.util.Random;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

final class SendingWorker extends SwingWorker<ImportResult, LabeledValue> {

  private long startMillis, endMillis;
  private Email mailMessage;
  private String subject, body;
  private String bccAddress, fromAddress;
  /**
   * Shared with the callback and state updaters this worker creates.
   */
  SendingPanel panel;
  /**
   * The examinee being sent to; SendResultListener reads it to build its log line.
   */
  Examinee examinee;
  private CountdownTimer estimator;

  public SendingWorker(SendingPanel panel) {
    this.panel = panel;
    // Counters are reset and finished is cleared before the timer starts, because the timer's loop
    // exits at once while finished is true.
    panel.currentIndex = 0;
    panel.sentCount = 0;
    panel.failedCount = 0;
    // previousPage must be a MailEditorPanel; the from name is held in bccAddress and later used
    // as the sender name.
    bccAddress = ((MailEditorPanel) panel.previousPage).getFromName();
    fromAddress = ((MailEditorPanel) panel.previousPage).getFromEmail();
    panel.finished = false;
    new Random();

    AppUtil.executor.execute(new ElapsedTimer(panel));
  }

  private ImportResult sendAll() {
    // A do-while, so the body runs at least once; onNext only starts a run when totalRecipients is
    // above zero.
    do {
      startMillis = System.currentTimeMillis();

      // Stop is checked before pause, and returning here never enters the try, so its finally does
      // not advance currentIndex.
      if (panel.stopRequested) {
        publish(new LabeledValue("Process Terminated.", UpdateKind.SET_STATUS));
        publish(new LabeledValue("\n\nEmail Sending Process was Terminated by user!", UpdateKind.SET_LOG));
        return new ImportResult(false, "Process Terminated by user");
      }
      else if (panel.paused) {
        // Polls the flag once a second; the updaters run on the event thread to re-enable the
        // pause button.
        SwingUtilities.invokeLater(new PausedStateUpdater(this));
        do {
          try {
            Thread.sleep(1000);
          }
          catch (Exception ignored) {
          }
        }
        while (panel.paused);
        SwingUtilities.invokeLater(new ResumedStateUpdater(this));
      }
      try {
        examinee = null;
        // LIMIT currentIndex, 1 loads the single row at that offset in exam_examinee_map.id order,
        // so currentIndex 3 reads the fourth examinee; the SUMs total that examinee's report
        // scores.
        DatabaseQuery query = new DatabaseQuery("SELECT examinees.*, exam_examinee_map.start_time, exam_examinee_map.start_timezone, "
            + "SUM(reports.score) AS score, SUM(reports.maximum_score) AS maximum_score FROM examinees INNER JOIN exam_examinee_map "
            + "ON examinees.id = exam_examinee_map.fkexaminee INNER JOIN paper_examinee_map ON exam_examinee_map.id = "
            + "paper_examinee_map.fkexam_examinee_map LEFT OUTER JOIN reports ON reports.fkpaper_examinee_map = paper_examinee_map.id "
            + "WHERE exam_examinee_map.fkexam = " + panel.examSession.getExamId() + " AND examinees.email != '" + "' "
            + "GROUP BY examinees.id ORDER BY exam_examinee_map.id LIMIT " + panel.currentIndex + ", 1");
        examinee = ((MailEditorPanel) panel.previousPage).queryExaminee(query);

        // Status and log get the same text; with the newline that process also adds, each
        // recipient's log block follows a blank line.
        publish(new LabeledValue("Sending Email to the Examinee - \"" + examinee + "\" ( " + examinee.getEmail() + " )",
            UpdateKind.SET_STATUS));
        publish(new LabeledValue("\nSending Email to the Examinee - \"" + examinee + "\" ( " + examinee.getEmail() + " )",
            UpdateKind.SET_LOG));

        subject = ((MailEditorPanel) panel.previousPage).subjectFor(examinee);
        body = ((MailEditorPanel) panel.previousPage).bodyFor(examinee);

        // The body gets two empty paragraphs, a rule and a fixed footer appended.
        mailMessage = new Email(fromAddress, examinee.getEmail(), subject, body + "<p> </p><p> </p>"
            + "<hr/><p align=\"center\" width=\"500\" style=\"font-size:9px; margin-top:0px\">"
            + "This Email was sent by a Brightfield Client from <b>Brightfield's <a href=\""
            + "http://www.brightfield.example" + "\">SmartExaminer Manager Application</a></b>.<br/>"
            + "<i>A Computer-Based Testing solution</i></p>");

        // A blank from name leaves the sender name unset.
        if (!bccAddress.trim().isEmpty()) {
          mailMessage.setSenderName(bccAddress.trim());
        }
        // The callback updates the counts and the log once the send reports success or failure.
        mailMessage.setCallback(new SendResultListener(this));
        mailMessage.send();
      }
      catch (Exception ex) {
        ex.printStackTrace();
        // If the row could not be loaded, the log names the examinee by one-based position:
        // currentIndex 4 gives #5.
        publish(new LabeledValue(examinee == null
            ? "   ---- Skipped Sending to the Examinee #" + (panel.currentIndex + 1) + " [Reason: Unknown Error]"
            : "   ---- Skipped Sending to the Examinee - \"" + examinee + "\" ( "
            + examinee.getEmail() + " ) [Reason: Unknown Error]", UpdateKind.SET_LOG));
      }
      finally {
        endMillis = System.currentTimeMillis();
        // currentIndex advances even after an error, so a failing examinee is skipped rather than
        // retried.
        panel.currentIndex++;

        // After the first recipient, with more to go, the countdown starts from that duration and
        // the remaining count; when exactly 10 remain it is reset with the latest duration, e.g.
        // after the fifteenth of 25 recipients.
        if (panel.currentIndex == 1 && panel.totalRecipients > 1) {
          estimator = new CountdownTimer(panel, endMillis - startMillis, panel.totalRecipients - panel.currentIndex);
          AppUtil.executor.execute(estimator);
        }
        else if (panel.totalRecipients - panel.currentIndex == 10) {
          estimator.resetCountdown(endMillis - startMillis, panel.totalRecipients - panel.currentIndex);
        }
        publish(new LabeledValue("", UpdateKind.SET_PROGRESS_VALUE));

        // Moves halfway toward the latest duration: an old 2000 ms and a 4000 ms send give 3000
        // ms.
        panel.averageMillis = ((endMillis - startMillis) + panel.averageMillis) / 2;

        // No wait after the last recipient, when the remaining count is zero.
        if (panel.totalRecipients - panel.currentIndex > 0) {
          publish(new LabeledValue("Pausing for 10 seconds...", UpdateKind.SET_STATUS));
          try {
            Thread.sleep(10000);
          }
          catch (Exception ignored) {
          }
        }
      }
    }
    while (panel.currentIndex < panel.totalRecipients);
    return new ImportResult(true, "Process Completed Successfully");
  }

  // lets the mail result callback publish updates from outside this class
  void publishUpdate(LabeledValue update) {
    publish(update);
  }

  @Override
  protected final void process(List<LabeledValue> chunks) {
    for (LabeledValue update : chunks) {
      // Count and progress updates carry empty labels; their values are read from the panel fields
      // when processed, so several queued updates all show the latest value.
      switch ((UpdateKind) update.getValue()) {
        case SET_LOG:
          panel.logArea.append("\n" + update.getLabel());
          break;
        case SET_PROGRESS_VALUE:
          panel.progressBar.setIndeterminate(false);
          panel.sendProgressBar.setIndeterminate(false);
          panel.progressBar.setValue(panel.currentIndex);
          panel.sendProgressBar.setValue(panel.currentIndex);
          break;
        case SET_STATUS:
          panel.statusLabel.setText(update.getLabel());
          break;
        case SET_FAILED_COUNT:
          panel.failedLabel.setText(panel.failedCount + "");
          break;
        case SET_SENT_COUNT:
          panel.sentLabel.setText(panel.sentCount + "");
          break;
      }
    }
  }

  @Override
  protected final void done() {
    // Runs on the event thread after the loop returns or throws.
    super.done();
    panel.finished = true;
    panel.running = false;
    panel.previousButton.setText("<< Previous");
    panel.previousButton.setEnabled(true);
    panel.nextButton.setEnabled(true);
    panel.backgroundButton.setEnabled(false);
    panel.pauseButton.setEnabled(false);
    panel.estimatedTimeLabel.setText("00:00:00");
    panel.dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    // After a stop, the status already reads Process Terminated from the loop.
    if (!panel.stopRequested) {
      panel.statusLabel.setText("Process Completed!");
      panel.logArea.append("\n\n\nProcess Completed!");
    }
    panel.estimatedTimeLabel.setText("");
  }

  @Override
  protected final ImportResult doInBackground() {
    return sendAll();
  }

}
