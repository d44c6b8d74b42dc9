/*
 * Runs the wizard step that emails an exam's mapped examinees and shows progress while it does.
 * enter counts eligible recipients by query, onNext resets counters, labels and bars and hands an
 * EmailSendWorker holding this panel to AppUtil.executor, and finishSending puts the controls back
 * to idle. The package-visible fields are the state shared with that worker and with the mouse
 * adapters. While a send runs, Previous becomes Stop, Pause toggles the paused flag, and Run in
 * Background hides the dialog and shows a compact bar in the main frame's status bar.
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

public final class EmailSendingPanel extends WizardStep {
    /**
     * Builds the layout only: the statistics grid and status bar on top, and the log with its
     * buttons in the centre. The recipient count stays blank until enter runs.
     */
    public EmailSendingPanel(ExamEmailDialog examEmailDialog, ExamRecord exam) {
        this.ownerDialog = examEmailDialog;
        this.exam = exam;
        this.contentPanel.setLayout(new BorderLayout());
        this.contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.topPanel = new JPanel();
        // Stacks the blocks top to bottom.
        this.topPanel.setLayout(new BoxLayout(this.topPanel, BoxLayout.PAGE_AXIS));
        JPanel statsGrid = new JPanel(new GridBagLayout());
        // Keeps the BoxLayout children flush left.
        statsGrid.setAlignmentX(Component.LEFT_ALIGNMENT);
        this.totalRecipientsLabel = new JLabel("");
        this.sentLabel = new JLabel("0");
        this.failedLabel = new JLabel("0");
        this.timeGoneLabel = new JLabel("");
        this.timeLeftLabel = new JLabel("");
        AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Total Recipients: ")), 0, 0, 1, 1, 0, 0, statsGrid);
        AppUtil.addToGrid(this.totalRecipientsLabel, 0, 1, 1, 1, 1, 0, statsGrid);
        AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Total Sent: ")), 1, 0, 1, 1, 0, 0, statsGrid);
        AppUtil.addToGrid(this.sentLabel, 1, 1, 1, 1, 1, 0, statsGrid);
        AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Total Failed: ")), 2, 0, 1, 1, 0, 0, statsGrid);
        AppUtil.addToGrid(this.failedLabel, 2, 1, 1, 1, 1, 0, statsGrid);
        AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Time Gone: ")), 3, 0, 1, 1, 0, 0, statsGrid);
        AppUtil.addToGrid(this.timeGoneLabel, 3, 1, 1, 1, 1, 0, statsGrid);
        AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Estimated Time Left: ")), 4, 0, 1, 1, 0, 0, statsGrid);
        AppUtil.addToGrid(this.timeLeftLabel, 4, 1, 1, 1, 1, 0, statsGrid);
        this.topPanel.add(statsGrid);
        this.topPanel.add(Box.createVerticalStrut(20));
        JPanel statusPanel = new JPanel(new BorderLayout());
        statusPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        this.statusLabel = new JLabel("Status: ");
        this.progressBar = new JProgressBar();
        this.progressBar.setStringPainted(true);
        statusPanel.add(this.statusLabel, "North");
        statusPanel.add(this.progressBar, "Center");
        this.topPanel.add(statusPanel);
        this.topPanel.add(Box.createVerticalStrut(20));
        this.logPanel = new JPanel(new BorderLayout());
        this.logArea = new JTextArea("");
        this.logArea.setLineWrap(true);
        this.logArea.setOpaque(false);
        this.logArea.setWrapStyleWord(true);
        this.logArea.setEditable(false);
        this.logArea.setFocusable(false);
        this.logArea.setMargin(new Insets(5, 5, 5, 5));
        this.logArea.setBackground(AppUtil.lightGray);
        // The adapter opens logPopupMenu on the platform popup trigger, giving the log its Copy to
        // Clipboard item.
        this.logArea.addMouseListener(new PopupMenuAdapter(this));
        this.logPopupMenu = new JPopupMenu();
        this.copyLogItem = new JMenuItem("Copy Log to Clipboard");
        this.logPopupMenu.add(this.copyLogItem);
        // The copy item and both buttons below report to actionPerformed, which tells them apart
        // by event source.
        this.copyLogItem.addActionListener(this);
        // With line wrap
        // on, the horizontal bar rarely appears.
        JScrollPane logScroll = AppUtil.styleScrollPane(new JScrollPane(this.logArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED));
        logScroll.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, AppUtil.borderColor), "Process Log"));
        this.logPanel.add(logScroll);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        this.pauseButton = new JButton("Pause Sending");
        this.pauseButton.addActionListener(this);
        // Pause and Run in Background stay disabled until onNext starts a send, and finishSending
        // disables them again.
        this.pauseButton.setEnabled(false);
        this.runInBackgroundButton = new JButton("Run in Background");
        this.runInBackgroundButton.addActionListener(this);
        this.runInBackgroundButton.setEnabled(false);
        buttonPanel.add(this.pauseButton);
        buttonPanel.add(this.runInBackgroundButton);
        this.logPanel.add(buttonPanel, "South");
        this.progressPanel = new JPanel(new BorderLayout());
        this.progressPanel.setOpaque(false);
        // This compact bar is never added to the dialog itself. Run in Background puts
        // progressPanel into the status bar, and clicking the bar restores the dialog through
        // ProgressClickAdapter.
        this.sendProgress = new CompactProgressBar(this);
        this.sendProgress.setStringPainted(true);
        this.sendProgress.setToolTipText("Click to enlarge task");
        JLabel sendingLabel;
        (sendingLabel = new JLabel("Sending Mails: ")).setOpaque(false);
        this.progressPanel.add(sendingLabel, "West");
        this.progressPanel.add(this.sendProgress);
        this.sendProgress.addMouseListener(new ProgressClickAdapter(this));
        this.contentPanel.add(this.topPanel, "North");
        this.contentPanel.add(this.logPanel, "Center");
        // On this step Next starts the send rather than showing another card.
        this.nextButton.setText("Start Sending");
    }

    /**
     * Does nothing while a send is running, and with no recipients it only warns. Otherwise it
     * resets the view and counters and submits the worker to AppUtil.executor instead of sending
     * here.
     */
    @Override
    public final void onNext() {
        if (!this.sending) {
            if (this.recipientCount == 0) {
                JOptionPane.showMessageDialog(this.ownerDialog, "No Available recipient was found!\n\nIt is either no Examinee has been mapped to the Exam or none of the Mapped examinees have valid Email addresses.", "No Available Recipient", JOptionPane.WARNING_MESSAGE);
            } else {
                this.sending = true;
                this.stopRequested = false;
                this.previousButton.setText("Stop");
                this.nextButton.setEnabled(false);
                this.logArea.setText("");
                this.startTime = 0L;
                this.sentLabel.setText("0");
                this.failedLabel.setText("0");
                this.timeLeftLabel.setText("Calculating...");
                this.timeGoneLabel.setText("");
                this.statusLabel.setText("Initializing...");
                this.progressBar.setIndeterminate(true);
                this.progressBar.setValue(0);
                // Both bars run from 0 to the recipient count, so 25 recipients gives a maximum of
                // 25. They start indeterminate until progress is set elsewhere.
                this.progressBar.setMaximum(this.recipientCount);
                this.sendProgress.setIndeterminate(true);
                this.sendProgress.setValue(0);
                this.sendProgress.setMaximum(this.recipientCount);
                this.runInBackgroundButton.setEnabled(true);
                this.pauseButton.setEnabled(true);
                // DO_NOTHING_ON_CLOSE, so the dialog cannot be closed mid-send. finishSending
                // restores DISPOSE_ON_CLOSE.
                this.ownerDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                // Counters are zeroed before the worker is submitted, so it never starts from the
                // previous run's totals.
                this.sentCount = 0;
                this.failedCount = 0;
                AppUtil.executor.execute(new EmailSendWorker(this));
            }
        }
    }

    /**
     * While sending, Previous acts as Stop: it disables itself and only raises stopRequested, so
     * the send ends when the code reading that flag acts on it. Otherwise it shows the previous
     * step's card, which assumes the parent uses CardLayout; any other layout makes the cast throw
     * ClassCastException.
     */
    @Override
    public final void onPrevious() {
        if (this.sending) {
            this.previousButton.setEnabled(false);
            this.previousButton.setText("Stopping...");
            this.stopRequested = true;
        } else {
            ((CardLayout) this.getParent().getLayout()).show(this.getParent(), this.prevCard.getCardName());
        }

    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // The inherited handler runs first, then this method checks its own three sources.
        super.actionPerformed(event);
        if (event.getSource() == this.copyLogItem) {
            StringSelection selection = new StringSelection(this.logArea.getText());
            // A null owner means nothing is told when other content later replaces the clipboard.
            Clipboard clipboard;
            (clipboard = Toolkit.getDefaultToolkit().getSystemClipboard()).setContents(selection, null);
            JOptionPane.showMessageDialog(AppUtil.mainFrame, "Log has been successfully copied to the Clipboard.", "Log Copied", JOptionPane.INFORMATION_MESSAGE);
        } else if (event.getSource() == this.runInBackgroundButton) {
            // openDialogCount goes up here and back down in ProgressClickAdapter when the dialog
            // is restored, so the two must stay paired.
            ++AppUtil.openDialogCount;
            this.ownerDialog.setVisible(false);
            // Slot 2 of the status bar holds the compact progress panel while the dialog is
            // hidden, and ProgressClickAdapter puts an empty label back there.
            AppUtil.mainFrame.replaceStatusComponent(this.progressPanel, 2);
            AppUtil.mainFrame.showStatusBar();
        } else if (event.getSource() == this.pauseButton) {
            // Toggles paused and disables the Pause button with a Pausing or Resuming caption;
            // this method never re-enables it. Stop is unavailable while paused and comes back on
            // resume.
            if (this.paused) {
                this.statusLabel.setText("Resuming...");
                this.pauseButton.setEnabled(false);
                this.pauseButton.setText("Resuming...");
                this.paused = false;
                this.previousButton.setEnabled(true);
            } else {
                this.statusLabel.setText("Pausing...");
                this.pauseButton.setEnabled(false);
                this.pauseButton.setText("Pausing...");
                this.paused = true;
                this.previousButton.setEnabled(false);
            }
        }

    }

    /**
     * Counts the exam's mapped examinees that have a non-empty email. Unlicensed use caps the
     * count at one and shows a notice each time the step is entered.
     */
    @Override
    public final void enter(Alignment alignment) {
        DatabaseQuery countQuery;
        // The email != '' test also drops NULL emails, since a comparison with NULL is never true
        // in SQL.
        if ((countQuery = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM examinees WHERE email != '' AND id IN (SELECT fkexaminee FROM exam_examinee_map WHERE fkexam = " + this.exam.getExamId() + ")")).isConnected()) {
            try {
                // COUNT(*) always yields exactly one row, so the result of next() is not checked.
                ResultSet resultSet;
                (resultSet = countQuery.getStatement().executeQuery()).next();
                // Unlicensed, min(1, cnt) turns 40 into 1 and keeps 0 as 0.
                this.recipientCount = LicenseManager.getInstance().isLicensed() ? resultSet.getInt("cnt") : Math.min(1, resultSet.getInt("cnt"));
                this.totalRecipientsLabel.setText(this.recipientCount + "");
                resultSet.close();
            } catch (Exception e) {
                // On failure, no recipient is counted and the error is shown.
                e.printStackTrace();
                this.recipientCount = 0;
                this.totalRecipientsLabel.setText("0");
                AppUtil.showError(e);
            }
        } else {
            AppUtil.showError(countQuery.getError());
        }

        // Closed on both the success and the error path.
        countQuery.close();
        if (!LicenseManager.getInstance().isLicensed()) {
            JOptionPane.showMessageDialog(this.ownerDialog, "Email sending is restricted to 1 recipient for unregistered versions.");
        }

    }

    @Override
    public final String getCardName() {
        return "sendCard";
    }

    // Restores the controls once sending has ended.
    void finishSending() {
        this.sending = false;
        this.previousButton.setText("<< Previous");
        this.previousButton.setEnabled(true);
        this.nextButton.setEnabled(true);
        this.runInBackgroundButton.setEnabled(false);
        this.pauseButton.setEnabled(false);
        // Time left is forced to 00:00:00 whatever the reason this is called.
        this.timeLeftLabel.setText("00:00:00");
        // DISPOSE_ON_CLOSE undoes the close lock set in onNext.
        this.ownerDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    JLabel statusLabel;
    JProgressBar progressBar;
    JLabel sentLabel;
    JLabel failedLabel;
    JLabel timeGoneLabel;
    JLabel timeLeftLabel;
    JPopupMenu logPopupMenu;
    JTextArea logArea;
    /**
     * Set by enter; zero makes onNext warn instead of sending.
     */
    int recipientCount;
    JButton runInBackgroundButton;
    JButton pauseButton;
    CompactProgressBar sendProgress;
    JDialog ownerDialog;
    /**
     * True from onNext until finishSending. It decides whether Next starts a send and whether
     * Previous means Stop.
     */
    boolean sending;
    int failedCount;
    ExamRecord exam;
    long elapsedMillis;
    /**
     * Flipped by the Pause button; this class only writes it.
     */
    boolean paused;
    boolean finished;
    int queueIndex;
    long startTime;
    int sentCount;
    /**
     * Raised by Stop and cleared at every start in onNext.
     */
    boolean stopRequested;
    private JPanel topPanel;
    private JPanel logPanel;
    private JLabel totalRecipientsLabel;
    private JMenuItem copyLogItem;
    private JPanel progressPanel;
}
