/*
 * Last wizard page, which counts the exam's reachable examinees, starts a SendingWorker to mail
 * each one, and shows counts, elapsed and estimated time, a progress bar and a log. Its
 * package-visible fields are the state shared with the worker, its callbacks and the elapsed
 * timer: the worker polls stopRequested and paused between recipients and writes the counts and
 * currentIndex. loadData must run before onNext, since it sets totalRecipients. While running,
 * Previous acts as Stop and the dialog cannot be closed. A second, smaller progress bar lets the
 * task move to the main frame's status bar.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

public final class SendingPanel extends WizardPage {

  private JPanel headerPanel, logPanel;
  JLabel statusLabel;
  JProgressBar progressBar;
  private JLabel recipientsLabel;
  JLabel sentLabel, failedLabel, timeGoneLabel, estimatedTimeLabel;
  private JMenuItem copyLogItem;
  JPopupMenu logPopupMenu;
  JTextArea logArea;
  /**
   * Advanced by ElapsedTimer in one-second steps, not counting paused time; reset to zero on each
   * start.
   */
  long elapsedMillis;
  /**
   * Set by loadData; also the maximum of both progress bars and the loop bound of the worker.
   */
  int totalRecipients;
  JButton backgroundButton, pauseButton;
  private JPanel sendProgressPanel;
  JProgressBar sendProgressBar;
  JDialog dialog;
  /**
   * Incremented by SendResultListener and read by the worker's process step to refresh the labels.
   */
  int sentCount, failedCount;
  ExamRecord examSession;
  /**
   * finished stops the elapsed timer; running makes Next and Previous act as start and stop;
   * stopRequested and paused are polled by the worker at the top of each recipient.
   */
  boolean finished, running, stopRequested, paused;
  /**
   * Written by the worker after each recipient as the mean of its old value and the latest
   * duration.
   */
  long averageMillis;
  /**
   * Zero-based offset of the next examinee row the worker loads; also the value shown by both
   * progress bars.
   */
  int currentIndex;

  public SendingPanel(JDialog dlg, ExamRecord session) {
    dialog = dlg;
    examSession = session;

    contentPanel.setLayout(new BorderLayout());
    contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    headerPanel = new JPanel();
    headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.PAGE_AXIS));

    JPanel topPanel = new JPanel(new GridBagLayout());
    topPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

    recipientsLabel = new JLabel("");
    sentLabel = new JLabel("0");
    failedLabel = new JLabel("0");
    timeGoneLabel = new JLabel("");
    estimatedTimeLabel = new JLabel("");

    // Each row pairs a styled caption with the label that holds its value.
    AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Total Recipients: ")), 0, 0, 1, 1, 0, 0, topPanel);
    AppUtil.addToGrid(recipientsLabel, 0, 1, 1, 1, 1, 0, topPanel);
    AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Total Sent: ")), 1, 0, 1, 1, 0, 0, topPanel);
    AppUtil.addToGrid(sentLabel, 1, 1, 1, 1, 1, 0, topPanel);
    AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Total Failed: ")), 2, 0, 1, 1, 0, 0, topPanel);
    AppUtil.addToGrid(failedLabel, 2, 1, 1, 1, 1, 0, topPanel);
    AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Time Gone: ")), 3, 0, 1, 1, 0, 0, topPanel);
    AppUtil.addToGrid(timeGoneLabel, 3, 1, 1, 1, 1, 0, topPanel);
    AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Estimated Time Left: ")), 4, 0, 1, 1, 0, 0, topPanel);
    AppUtil.addToGrid(estimatedTimeLabel, 4, 1, 1, 1, 1, 0, topPanel);

    headerPanel.add(topPanel);
    headerPanel.add(Box.createVerticalStrut(20));

    JPanel progressPanel = new JPanel(new BorderLayout());
    progressPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    statusLabel = new JLabel("Status: ");

    progressBar = new JProgressBar();
    progressBar.setStringPainted(true);
    progressPanel.add(statusLabel, BorderLayout.NORTH);
    progressPanel.add(progressBar, BorderLayout.CENTER);

    headerPanel.add(progressPanel);
    headerPanel.add(Box.createVerticalStrut(20));

    logPanel = new JPanel(new BorderLayout());

    logArea = new JTextArea("");
    logArea.setLineWrap(true);
    logArea.setOpaque(false);
    logArea.setWrapStyleWord(true);
    logArea.setEditable(false);
    logArea.setFocusable(false);
    logArea.setMargin(new Insets(5, 5, 5, 5));
    logArea.setBackground(AppUtil.accentColor);
    // Right-clicking the log opens a menu whose one item copies the whole log.
    logArea.addMouseListener(new LogPopupListener(this));

    logPopupMenu = new JPopupMenu();
    copyLogItem = new JMenuItem("Copy Log to Clipboard");
    logPopupMenu.add(copyLogItem);
    copyLogItem.addActionListener(this);

    JScrollPane scrollPane = new JScrollPane(logArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createMatteBorder(1, 0, 0, 0, TitledPanel.BORDER_COLOR), "Process Log"));
    logPanel.add(scrollPane);

    JPanel controls = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    pauseButton = new JButton("Pause Sending");
    pauseButton.addActionListener(this);
    // Both buttons stay disabled until onNext starts a run, and the worker's done disables them
    // again.
    pauseButton.setEnabled(false);
    backgroundButton = new JButton("Run in Background");
    backgroundButton.addActionListener(this);
    backgroundButton.setEnabled(false);

    controls.add(pauseButton);
    controls.add(backgroundButton);
    logPanel.add(controls, BorderLayout.SOUTH);

    // This panel is never added to contentPanel; the Run in Background action moves it into the
    // main frame's status bar.
    sendProgressPanel = new JPanel(new BorderLayout());
    sendProgressPanel.setOpaque(false);
    sendProgressBar = new HalfHeightProgressBar(this);
    sendProgressBar.setStringPainted(true);
    sendProgressBar.setToolTipText("Click to enlarge task");

    JLabel lbl = new JLabel("Sending Mails: ");
    lbl.setOpaque(false);
    sendProgressPanel.add(lbl, BorderLayout.WEST);
    sendProgressPanel.add(sendProgressBar);
    // Clicking the small bar brings the dialog back, see ProgressClickListener.
    sendProgressBar.addMouseListener(new ProgressClickListener(this));

    contentPanel.add(headerPanel, BorderLayout.NORTH);
    contentPanel.add(logPanel, BorderLayout.CENTER);

    nextButton.setText("Start Sending");
  }

  @Override
  public final void onNext() {
    // The guard keeps a second worker from starting over the same shared fields.
    if (!running) {
      // With no recipients the worker's do-while would still run its body once, so the start is
      // refused here.
      if (totalRecipients == 0) {
        JOptionPane
            .showMessageDialog(dialog,
                "No Available recipient was found!\n\nIt is either no Examinee has been mapped to "
                    + "the Exam or none of the Mapped examinees have valid Email addresses.", "No Available Recipient",
                JOptionPane.WARNING_MESSAGE);
        return;
      }
      running = true;
      stopRequested = false;
      previousButton.setText("Stop");
      nextButton.setEnabled(false);

      logArea.setText("");
      elapsedMillis = 0;
      sentLabel.setText("0");
      failedLabel.setText("0");
      estimatedTimeLabel.setText("Calculating...");
      timeGoneLabel.setText("");
      statusLabel.setText("Initializing...");
      // Both bars stay indeterminate until the first SET_PROGRESS_VALUE update; with 25 recipients
      // and currentIndex 5 they show 20 percent.
      progressBar.setIndeterminate(true);
      progressBar.setValue(0);
      progressBar.setMaximum(totalRecipients);
      sendProgressBar.setIndeterminate(true);
      sendProgressBar.setValue(0);
      sendProgressBar.setMaximum(totalRecipients);
      backgroundButton.setEnabled(true);
      pauseButton.setEnabled(true);
      // The dialog cannot be closed during a run; done restores DISPOSE_ON_CLOSE.
      dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

      sentCount = 0;
      failedCount = 0;

      // The worker's constructor resets the counters again and starts the elapsed timer before the
      // worker itself is queued.
      AppUtil.executor.execute(new SendingWorker(this));
    }
  }

  @Override
  public final void onPrevious() {
    // During a run Previous acts as Stop: the flag is only read at the top of the worker's next
    // iteration, after the current send and any 10 second wait, so the button is disabled
    // meanwhile. Otherwise the parent's CardLayout shows the previous page.
    if (running) {
      previousButton.setEnabled(false);
      previousButton.setText("Stopping...");
      stopRequested = true;
    }
    else {
      ((CardLayout) getParent().getLayout()).show(getParent(), previousPage.getCardName());
    }
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The base class handles the event first; the branches below match only this page's own
    // components.
    super.actionPerformed(e);
    if (e.getSource() == copyLogItem) {
      StringSelection copy = new StringSelection(logArea.getText());
      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      // A null owner means no notice when the clipboard contents are later replaced.
      clipboard.setContents(copy, null);
      JOptionPane.showMessageDialog(AppUtil.mainFrame, "Log has been successfully copied to the Clipboard.",
          "Log Copied", JOptionPane.INFORMATION_MESSAGE);
    }
    else if (e.getSource() == backgroundButton) {
      // loadCount goes up here and back down in ProgressClickListener when the dialog is restored;
      // slot 2 of the status bar takes the small progress panel.
      AppUtil.loadCount++;
      dialog.setVisible(false);
      AppUtil.mainFrame.replaceStatusComponent(sendProgressPanel, 2);
      AppUtil.mainFrame.showStatusBar();
    }
    else if (e.getSource() == pauseButton) {
      // The button stays disabled until the worker confirms, via PausedStateUpdater or
      // ResumedStateUpdater, that it has seen the new flag; Stop is disabled while paused, so a
      // stop cannot be requested until sending resumes.
      if (paused) {
        statusLabel.setText("Resuming...");
        pauseButton.setEnabled(false);
        pauseButton.setText("Resuming...");
        paused = false;
        previousButton.setEnabled(true);
      }
      else {
        statusLabel.setText("Pausing...");
        pauseButton.setEnabled(false);
        pauseButton.setText("Pausing...");
        paused = true;
        previousButton.setEnabled(false);
      }
    }
  }

  @Override
  public final void loadData(Alignment align) {
    // Counts examinees mapped to this exam with a non-empty email.
    DatabaseQuery query = new DatabaseQuery(
        "SELECT COUNT(*) AS cnt FROM examinees WHERE email != '' AND id IN "
            + "(SELECT fkexaminee FROM exam_examinee_map WHERE fkexam = " + examSession.getExamId() + ")");
    if (query.prepare()) {
      try {
        ResultSet rsResult = query.getStatement().executeQuery();
        // COUNT(*) returns exactly one row, so a single next call positions on it.
        rsResult.next();
        // When AppUtil.registered is false the count is capped at one: 5 becomes 1, 0 stays 0.
        totalRecipients = (AppUtil.registered) ? rsResult.getInt("cnt") : Math.min(1, rsResult.getInt("cnt"));
        recipientsLabel.setText(String.valueOf(totalRecipients));

        rsResult.close();
      }
      catch (Exception ex) {
        ex.printStackTrace();
        // After a failed query the count is zero, so onNext refuses to start.
        totalRecipients = 0;
        recipientsLabel.setText(String.valueOf(totalRecipients));
        JOptionPane.showMessageDialog(dialog, String.valueOf(ex.getMessage()), "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
    else {
      AppUtil.showError(query.getError());
    }
    // Closed whether prepare succeeded or not.
    query.close();

    // Shown on every load while unregistered, even when the count is already zero or one.
    if (!AppUtil.registered) {
      JOptionPane.showMessageDialog(dialog, "Email sending is restricted to 1 recipient for unregistered versions.");
    }
  }

  @Override
  public final String getCardName() {
    return "sendCard";
  }

}
