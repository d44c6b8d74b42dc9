/*
 * A modal dialog for importing examinee images from a folder. The user picks a directory with
 * Browse, which is accepted only if it holds a supported image. Start locks the controls and
 * launches a new `ImageImportWorker`. The worker reads this dialog's package-private fields
 * (directory, checkbox, tab, stop flag) and writes the progress bar and log. `ImportResultDisplay`
 * later re-enables the controls and restores the close operation. Stop only raises a flag that the
 * worker polls between examinees.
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * CLASS NAME: ImageLinkDialog
 **/
public final class ImageLinkDialog extends PartitionDialog implements ActionListener {

    private JPanel importPanel;
    private JPanel bottomPanel;
    /**
     * Left package-private because the worker and `ImportResultDisplay` read and toggle these
     * controls directly.
     */
    JButton startButton;
    JButton browseButton;
    JButton stopButton;
    JTextField directoryField;
    private JPanel notePanel;
    private JPanel directoryPanel;
    JTabbedPane tabbedPane;
    private JTextArea noteArea;
    JTextArea logArea;
    JCheckBox onlyWithoutImagesBox;
    /**
     * Set on the event thread by Stop and read by the worker before each examinee; reset to false
     * on every Start.
     */
    boolean stopRequested;
    /**
     * The worker sets its maximum and value; it stays indeterminate until the worker publishes a
     * maximum.
     */
    JProgressBar progressBar;
    private JFileChooser fileChooser;

    public ImageLinkDialog() {
        super(AppUtil.mainFrame,"Link/Import Examinee Images", true, 600, 500);
        // Two partitions: `firstPanel` receives the tabs and `secondPanel` the Stop/Start row.
        setPartitions(2);

        stopRequested = false;

        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        firstPanel.setLayout(new BorderLayout());
        secondPanel.setLayout(new BoxLayout(secondPanel,BoxLayout.LINE_AXIS));
        secondPanel.setBorder(BorderFactory.createEmptyBorder(10,15,0,15));

        tabbedPane = new JTabbedPane();

        importPanel = new JPanel(new BorderLayout());

        notePanel = new JPanel(new BorderLayout());
        notePanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, AppUtil.borderColor));
        noteArea = new JTextArea();
        noteArea.setLineWrap(true);
        noteArea.setWrapStyleWord(true);
        noteArea.setEditable(false);
        noteArea.setFocusable(false);
        noteArea.setMargin(new Insets(5,5,5,5));
        noteArea.setBackground(AppUtil.lightGray);

        noteArea.setText(
                "Images in the chosen directory MUST have the same name as the Examinee ID/Code for an Examinee for the image to be matched.\n\n" +
                        "As an example, an Examinee with Examinee ID/Code as RATELRICH001 should have an image saved as either RATELRICH001.jpg, RATELRICH001.png or RATELRICH001.gif");
        notePanel.add(noteArea);

        logArea = new JTextArea();
        logArea.setLineWrap(true);
        logArea.setWrapStyleWord(true);
        logArea.setEditable(false);
        logArea.setFocusable(false);
        logArea.setMargin(new Insets(5,5,5,5));
        logArea.setBackground(AppUtil.lightGray);

        directoryPanel = new JPanel(new GridBagLayout());
        directoryPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

        directoryField = new JTextField();
        // Read-only, so the path can only come from Browse, which validates the folder first.
        directoryField.setEditable(false);

        browseButton = new JButton("Browse...");
        browseButton.addActionListener(this);

        onlyWithoutImagesBox = new JCheckBox("Search and link only Examinees without images");
        // Selected by default, which adds the "image = 0" condition to the worker's query.
        onlyWithoutImagesBox.setSelected(true);
        onlyWithoutImagesBox.setFocusable(false);

        JPanel logPanel = new JPanel(new BorderLayout(0, 10));
        logPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, AppUtil.borderColor), "Process Log"),
                BorderFactory.createEmptyBorder(5, 0, 0, 0)));

        progressBar = new JProgressBar();
        logPanel.add(progressBar, BorderLayout.NORTH);

        logPanel.add(AppUtil.wrapInPanel(new JScrollPane(logArea)), BorderLayout.CENTER);

        AppUtil.addToGrid(new JLabel("Choose Image Directory"), 0, 0, 1, 1, 0.0, 0, directoryPanel);
        AppUtil.addToGrid(directoryField, 0, 1, 1, 1, 1.0, 0, directoryPanel);
        AppUtil.addToGrid(browseButton, 0, 2, 1, 1, 0.0, 0, directoryPanel);
        AppUtil.addToGrid(onlyWithoutImagesBox, 1, 0, 3, 1, 1.0, 0, directoryPanel);
        AppUtil.addToGrid(new JLabel(""), 2, 0, 3, 1, 1.0, 0, directoryPanel);
        AppUtil.addToGrid(logPanel, 3, 0, 3, 1, 1.0, 1, directoryPanel);

        importPanel.add(notePanel, BorderLayout.NORTH);
        importPanel.add(directoryPanel, BorderLayout.CENTER);

        bottomPanel = new JPanel();

        tabbedPane.addTab("Import From Folder", importPanel);

        startButton = new JButton("Start");
        startButton.addActionListener(this);

        stopButton = new JButton("Stop");
        stopButton.addActionListener(this);
        stopButton.setEnabled(false);

        // The glue pushes Stop to the left edge and Start to the right.
        secondPanel.add(stopButton);
        secondPanel.add(Box.createHorizontalGlue());
        secondPanel.add(startButton);

        firstPanel.add(tabbedPane);

        setResizable(false);
        // Called last, so all components are in place before the dialog is displayed.
        showDialog();
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == startButton) {
            // The empty-path check applies only to the folder tab, which is the one needing a
            // directory.
            if (tabbedPane.getSelectedIndex() == 0 && directoryField.getText().trim().isEmpty()) {
                JOptionPane.showMessageDialog(this, "Please select the directory having the images.", "Directory missing", JOptionPane.INFORMATION_MESSAGE);
            } else {
                stopRequested = false;
                startButton.setEnabled(false);
                stopButton.setEnabled(true);
                // Blocks closing while the worker runs; `ImportResultDisplay` switches it back to
                // DISPOSE_ON_CLOSE.
                setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                if (tabbedPane.getSelectedIndex() == 0) {
                    onlyWithoutImagesBox.setEnabled(false);
                    browseButton.setEnabled(false);
                    // Clears the previous run's log and progress before the new worker starts
                    // publishing.
                    logArea.setText("");
                    progressBar.setValue(0);
                    // Shows activity during the initial database lookup, before the examinee count
                    // is known.
                    progressBar.setIndeterminate(true);
                    progressBar.setStringPainted(true);
                } else {
                    tabbedPane.setEnabledAt(0, false);
                }

                // A SwingWorker runs only once, so each Start creates a new worker.
                new ImageImportWorker(this).execute();
            }
        } else if (e.getSource() == stopButton) {
            // Only requests a stop; the button text and state are restored by
            // `ImportResultDisplay` once the worker reports.
            stopRequested = true;
            stopButton.setText("Stopping...");
            stopButton.setEnabled(false);
        } else if (e.getSource() == browseButton) {
            // Created lazily on first Browse and then reused, so later browses reopen at the last
            // folder.
            if (fileChooser == null) {
                fileChooser = new JFileChooser();
                fileChooser.setDialogTitle("Choose Image Directory");
                fileChooser.setAcceptAllFileFilterUsed(false);
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                fileChooser.setMultiSelectionEnabled(false);
                fileChooser.setApproveButtonText("Select");

                // Starts in the folder last used by the shared chooser in
                // `ExamAndExamineeActions`, when that chooser exists.
                if (ExamAndExamineeActions.fileChooser != null && ExamAndExamineeActions.fileChooser.getCurrentDirectory() != null) {
                    fileChooser.setCurrentDirectory(ExamAndExamineeActions.fileChooser.getCurrentDirectory());
                }

                fileChooser.addChoosableFileFilter(new DirectoryOnlyFilter(this));
            }

            int actionResult;
            if ((actionResult = fileChooser.showOpenDialog(this)) == JFileChooser.APPROVE_OPTION) {
                // Rejects a selection that is missing, not a directory or unreadable, and clears
                // the field so Start refuses to run.
                if (fileChooser.getSelectedFile() != null && fileChooser.getSelectedFile().exists() && fileChooser.getSelectedFile().isDirectory() && fileChooser.getSelectedFile().canRead()) {

                    String[] imageNames;
                    // Accepts the folder only if it contains at least one file ending in ".jpg",
                    // ".png" or ".gif"; otherwise the field is cleared.
                    if ((imageNames = fileChooser.getSelectedFile().list(new ImageExtensionFilter(this))).length != 0) {
                        directoryField.setText(fileChooser.getSelectedFile().getAbsolutePath());
                    } else {
                        directoryField.setText("");
                        JOptionPane.showMessageDialog(this, "Selected directory is empty or does not contain any supported image.", "Empty Directory", JOptionPane.INFORMATION_MESSAGE);
                    }
                } else {
                    directoryField.setText("");
                    JOptionPane.showMessageDialog(this, "Selected File is invalid, protected or is not a directory", "Invalid directory", JOptionPane.ERROR_MESSAGE);
                }
            }
        }

    }
}
