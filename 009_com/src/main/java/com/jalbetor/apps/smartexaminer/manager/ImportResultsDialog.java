/*
 * Builds a modal dialog in which the user picks a .smexres result file, chooses whether to import
 * only examinees without results, and starts or stops an import. Start hands the dialog itself to
 * an ImportResultsWorker. The worker reads the file path, the checkbox and the stop flag from the
 * package-private fields, and writes progress and log lines back into the progress bar and log
 * area. Stop only sets a volatile flag that the worker polls between examinees, so an examinee
 * already being written is finished before the import halts.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class ImportResultsDialog extends PartitionDialog implements ActionListener {
    
    private JPanel mainPanel, noticePanel, formPanel;
    
    private JTextArea noticeArea;
    
    /**
     * These controls are package-private because ImportResultsWorker reads the path and checkbox
     * state and updates the progress bar and log area directly.
     */
    JTextField filePathField;
    JCheckBox newOnlyCheckBox;
    JButton startButton, stopButton, browseButton;
    JProgressBar progressBar;
    JTextArea logArea;
    
    /**
     * Created on the first Browse click and kept, so later opens of the chooser start where the
     * last one ended.
     */
    private JFileChooser fileChooser;
    
    /**
     * Volatile because the Stop handler sets it on the event thread while the worker's background
     * thread reads it before each examinee. Once set, it is cleared only by constructing a new
     * dialog.
     */
    volatile boolean stopRequested;
    
    public ImportResultsDialog() {
        super(AppUtil.mainFrame, "Import Results from File", true, 600, 500);
        setPartitions(2);
        
        stopRequested = false;
        
        contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        
        firstPanel.setLayout(new BorderLayout());
        secondPanel.setLayout(new BoxLayout(secondPanel, BoxLayout.LINE_AXIS));
        secondPanel.setBorder(BorderFactory.createEmptyBorder(10, 15, 0, 15));
        
        mainPanel = new JPanel(new BorderLayout());
        
        noticePanel = new JPanel(new BorderLayout());
        noticePanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, TitledPanel.BORDER_COLOR));
        // Display only: not editable and not focusable, so the notice cannot be changed or tabbed
        // into. The log area below is set up the same way.
        noticeArea = new JTextArea();
        noticeArea.setLineWrap(true);
        noticeArea.setWrapStyleWord(true);
        noticeArea.setEditable(false);
        noticeArea.setFocusable(false);
        noticeArea.setMargin(new Insets(5, 5, 5, 5));
        noticeArea.setBackground(AppUtil.lightGray);
        noticeArea.setText("PLEASE CREATE A BACKUP FIRST (IF YOU HAVE NOT ALREADY DONE THAT) BEFORE YOU CONTINUE" +
                "\n\n- All Examinees on the file MUST already exist in this system. Matching would be done by their ID's" +
                "\n- Any Examinee which is not found would be skipped and reported" +
                "\n- The Exam file must have also been added to this system. Matching would be done by the Code." +
                "\n- The Examinee must have been mapped to the same set of papers as is found in the file.");
        noticePanel.add(noticeArea);
        
        logArea = new JTextArea();
        logArea.setLineWrap(true);
        logArea.setWrapStyleWord(true);
        logArea.setEditable(false);
        logArea.setFocusable(false);
        logArea.setMargin(new Insets(5, 5, 5, 5));
        logArea.setBackground(AppUtil.lightGray);
        
        formPanel = new JPanel(new GridBagLayout());
        formPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        
        filePathField = new JTextField();
        // Read-only, so a path can only arrive through the Browse chooser, which checks the file
        // before filling the field.
        filePathField.setEditable(false);
        browseButton = new JButton("Browse...");
        browseButton.addActionListener(this);
        
        newOnlyCheckBox = new JCheckBox("Import only Examinees without results for the selected Exam");
        // Selected means existing reports are kept. Unchecking it makes the worker add an ON
        // DUPLICATE KEY UPDATE clause that overwrites them.
        newOnlyCheckBox.setSelected(true);
        newOnlyCheckBox.setFocusable(false);
        
        BorderLayout progrLayout = new BorderLayout();
        progrLayout.setVgap(10);
        JPanel progPanel = new JPanel(progrLayout);
        progPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, TitledPanel.BORDER_COLOR), "Process Log"), BorderFactory.createEmptyBorder(5, 0, 0, 0)));
        progressBar = new JProgressBar();
        progPanel.add(progressBar, BorderLayout.NORTH);
        // The log area sits in a scroll pane so long import logs stay inside the fixed,
        // non-resizable dialog.
        progPanel.add(AppUtil.wrapInPanel(new JScrollPane(logArea)), BorderLayout.CENTER);
        
        AppUtil.addToGrid(new JLabel("Choose Result File: "), 0, 0, 1, 1, 0, 0, formPanel);
        AppUtil.addToGrid(filePathField, 0, 1, 1, 1, 1, 0, formPanel);
        AppUtil.addToGrid(browseButton, 0, 2, 1, 1, 0, 0, formPanel);
        
        AppUtil.addToGrid(newOnlyCheckBox, 1, 0, 3, 1, 1, 0, formPanel);
        
        AppUtil.addToGrid(new JLabel(""), 2, 0, 3, 1, 1, 0, formPanel);

        AppUtil.addToGrid(progPanel, 3, 0, 3, 1, 1, 1, formPanel);
        
        mainPanel.add(noticePanel, BorderLayout.NORTH);
        mainPanel.add(formPanel, BorderLayout.CENTER);
        
        startButton = new JButton("Start");
        startButton.addActionListener(this);
        stopButton = new JButton("Stop");
        stopButton.addActionListener(this);
        // Stop starts disabled and becomes usable only once Start has launched a worker.
        stopButton.setEnabled(false);
        
        secondPanel.add(stopButton);
        secondPanel.add(Box.createHorizontalGlue());
        secondPanel.add(startButton);
        
        firstPanel.add(mainPanel);
        
        setResizable(false);
        // Called last, so every component and listener is in place before the dialog appears.
        showDialog();
        
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        
        if (event.getSource() == startButton) {
            // A blank path means nothing was chosen, or the last Browse pick failed the file
            // checks, so no worker is started.
            if (filePathField.getText().trim().isEmpty()) {
                JOptionPane.showMessageDialog(this, "Please select the SmartExaminer result file.", "File missing", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            
            startButton.setEnabled(false);
            stopButton.setEnabled(true);
            // While an import runs, the window's close button does nothing, so the dialog cannot
            // be dismissed while the worker still updates its components.
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            
            // Locking the checkbox and Browse keeps the options the worker reads fixed for the
            // whole run.
            newOnlyCheckBox.setEnabled(false);
            browseButton.setEnabled(false);
            
            logArea.setText("");
            progressBar.setValue(0);
            // Stays indeterminate until the worker publishes the number of results in the file,
            // which sets a real maximum.
            progressBar.setIndeterminate(true);
            progressBar.setStringPainted(true);
            
            new ImportResultsWorker(this).execute();
        } else if (event.getSource() == stopButton) {
            // Only raises the flag. The button is disabled so it cannot be pressed twice, and its
            // text shows the request is pending until the worker reaches its next check.
            stopRequested = true;
            stopButton.setText("Stopping...");
            stopButton.setEnabled(false);
        } else if (event.getSource() == browseButton) {
            
            if (fileChooser == null) {
                fileChooser = new JFileChooser();
                fileChooser.setDialogTitle("Choose Result File");
                // With the accept-all filter off, the .smexres filter added below is the only
                // choice offered.
                fileChooser.setAcceptAllFileFilterUsed(false);
                fileChooser.setMultiSelectionEnabled(false);
                fileChooser.setApproveButtonText("Select");
                // Starts in the directory of the shared chooser used elsewhere in the app, when
                // that chooser exists and has one.
                if (ExamAndExamineeActions.fileChooser != null && ExamAndExamineeActions.fileChooser.getCurrentDirectory() != null) {
                    fileChooser.setCurrentDirectory(ExamAndExamineeActions.fileChooser.getCurrentDirectory());
                }
                fileChooser.addChoosableFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("SmartExaminer Results (*.smexres)", "smexres"));
            }
            
            int result = fileChooser.showOpenDialog(this);
            // Cancelling the chooser leaves any earlier path in the field untouched.
            if (result == JFileChooser.APPROVE_OPTION) {
                // The file must exist, must not be a directory and must be readable. Otherwise the
                // field is cleared, so Start's empty-path check blocks the import.
                if (fileChooser.getSelectedFile() != null && fileChooser.getSelectedFile().exists() && !fileChooser.getSelectedFile().isDirectory() && fileChooser.getSelectedFile().canRead()) {
                    filePathField.setText(fileChooser.getSelectedFile().getAbsolutePath());
                } else {
                    filePathField.setText("");
                    JOptionPane.showMessageDialog(this, "Selected File is invalid, protected or is not a file", 
                             "Invalid File",
                              JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }
}
