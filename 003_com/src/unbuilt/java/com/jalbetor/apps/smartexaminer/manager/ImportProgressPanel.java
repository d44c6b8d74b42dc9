/*
 * Final wizard page that runs the import and reports on it. loadData copies the field map, file
 * path, separator and flags from the preceding FieldMappingCard, blocks the window's close button,
 * and starts an ImportWorker given this panel. Its progress bar, status label, log area, counter
 * and flags are package-visible. The Previous button is repurposed as Stop and raises
 * stopRequested, while Next becomes Finish, starts disabled and disposes the dialog. The copy
 * button puts the log text on the system clipboard.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public final class ImportProgressPanel extends WizardPage {
    
    FormDialog frame;
    JProgressBar progressBar;
    JLabel statusLabel;
    JTextArea logArea;
    private JPanel statusPanel;
    private JPanel logPanel;
    /**
     * Raised by Stop; nothing in this class resets it, so a stop request stays in force.
     */
    boolean stopRequested;
    HashMap fieldMap;
    File sourceFile;
    String delimiter;
    boolean skipFirstLine;
    boolean terminateOnError;
    boolean finished;
    int addedCount;
    /**
     * Starts as "Added 0 of 0 records." before any record is processed.
     */
    JLabel addedCountLabel;
    JButton copyLogButton; 
    private JPanel bottomPanel;
    ExamRecord exam;
    
    public ImportProgressPanel(FormDialog frm, ExamRecord select) {
        super();
        frame = frm;
        exam = select;
        stopRequested = false;
        // Build UI
        contentPanel.setLayout(new BorderLayout());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        
        statusPanel = new JPanel(new BorderLayout());
        statusPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 15, 0));
        statusLabel = new JLabel("Initializing...");
        statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
        progressBar = new JProgressBar();
        progressBar.setStringPainted(true);
        progressBar.setIndeterminate(true);
        statusPanel.add(statusLabel, BorderLayout.NORTH);
        statusPanel.add(progressBar, BorderLayout.CENTER);        
        
        // Build log panel here
        logPanel = new JPanel(new BorderLayout());
        logPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, TitledPanel.BORDER_COLOR), "Process Log"));
        logArea = new JTextArea();
        logArea.setLineWrap(true);
        logArea.setWrapStyleWord(true);
        logArea.setEditable(false);
        logArea.setFocusable(false);
        logArea.setMargin(new Insets(5, 5, 5, 5));
        logArea.setBackground(AppContext.panelBackground);
        // Make Scrollable
        logPanel.add(new JScrollPane(logArea));
        
        // Change Buttons
        nextButton.setText("Finish");
        // Next and Previous are relabelled Finish and Stop, and Finish stays disabled here.
        previousButton.setText("Stop");
        nextButton.setEnabled(false);
        bottomPanel = new JPanel();
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.LINE_AXIS));
        addedCountLabel = new JLabel("Added 0 of 0 records.");
        copyLogButton = new JButton("Copy Log to Clipboard");
        copyLogButton.setEnabled(false);
        copyLogButton.addActionListener(this);
        
        bottomPanel.add(addedCountLabel);
        bottomPanel.add(Box.createHorizontalGlue());
        bottomPanel.add(copyLogButton);
        
        // Add
        contentPanel.add(statusPanel, BorderLayout.NORTH);
        contentPanel.add(logPanel, BorderLayout.CENTER);
        contentPanel.add(bottomPanel, BorderLayout.SOUTH);
    }
    
    @Override
    public final void onNext() {
        // Close the wizard window
        frame.dispose();
    }

    @Override
    public final void onPrevious() {
        // Stop only sets the flag and disables itself so it cannot be pressed twice; the running
        // import has to check stopRequested.
        statusLabel.setText("Stopping Process...");
        stopRequested = true;
        previousButton.setEnabled(false);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        if (e.getSource() == copyLogButton) {
            // Copy Log to Clipboard
            StringSelection stringSelection = new StringSelection(logArea.getText());
            Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
            clpbrd.setContents(stringSelection, null);
            JOptionPane.showMessageDialog(AppContext.mainFrame, "Log has been successfully copied to the Clipboard.", "Log Copied", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    @Override
    public final void loadData(Alignment aligment) {
        // Closing from the window frame is ignored while the import runs, which leaves Finish to
        // dispose the dialog.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // previousPage must be a FieldMappingCard, or these casts throw ClassCastException. All
        // settings are read before the worker is started.
        fieldMap = ((FieldMappingCard) previousPage).getMappedFields();
        sourceFile = new File(((FieldMappingCard) previousPage).getFilePath());
        // A backslash is prefixed so the separator splits literally as a regex, as in the file
        // preview.
        delimiter = "\\" + ((FieldMappingCard) previousPage).getSeparator();
        skipFirstLine = ((FieldMappingCard) previousPage).isSkipFirstLine();       
        terminateOnError = ((FieldMappingCard) previousPage).isTerminateOnError();
        ImportWorker worker = new ImportWorker(this);
        // The worker starts only after every setting field above is filled.
        worker.execute();
    }

    @Override
    public final String getCardName() {
        return "wizard3Card";
    }

    // Whether the source file is an Excel workbook
    final boolean isExcelFile() {
        // Case-insensitive name check, so "DATA.XLSX" counts as Excel; any other extension returns
        // false.
        if (!sourceFile.getName().toLowerCase().endsWith(".xls") && !sourceFile.getName().toLowerCase().endsWith(".xlsx")) {
            return false;
        }
        return true;
    }

    final void markFinished(boolean value) {
        finished = true;
    }
    
}
