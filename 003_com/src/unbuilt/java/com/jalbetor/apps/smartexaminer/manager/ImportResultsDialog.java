/*
 * Builds the form for importing a results file and hands the work to ResultImporter. The
 * constructor lays out the instructions, a read-only path field, the new-only checkbox, a progress
 * bar and a log area, and then displays the dialog. Browse fills the path field after checking the
 * chosen file. Start checks that a path is set, locks the controls and launches a ResultImporter,
 * which reads the package-private fields directly. Stop only sets stopRequested, which the
 * importer polls between examinees.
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
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Dialog for importing results of examinees from previously exported results file
 */
public final class ImportResultsDialog extends FormDialog implements ActionListener
{
	/** Panels holding the content, the instructions and the form */
	private JPanel contentPanel, instructionsPanel, formPanel;
	
	/** Buttons to start the import, browse for a file and stop the import */
	JButton startButton, browseButton, stopButton;
	
	/** TextField for displaying the absolute path to the selected file */
	JTextField filePathField;
	
	/** File chooser **/
	private JFileChooser fileChooser;
	
	/** Text area for displaying instructions */
	private JTextArea instructionsArea;
	
	/** Text area for displaying the progress log */
	JTextArea logArea;
	
	/** Checkbox to decide to only import the new Examinees for the selected Exam */
	 JCheckBox importOnlyNewCheckBox;
	
	/** Whether the import process should be stopped or not */
	boolean stopRequested;
	
	/** Progres bar that shows import progres */
	JProgressBar progressBar;
	
	public ImportResultsDialog()
	{
		super(AppContext.mainWindow, "Import Results from File", true, 600, 500);
		
		setPartitions(2);
		
		// The flag starts false; only the Stop handler sets it, and the running importer reads it.
		stopRequested = false;
		
		rootPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		
		// firstPanel receives the instructions and form, and secondPanel receives the Stop and
		// Start button row.
		firstPanel.setLayout(new BorderLayout());
		
		secondPanel.setLayout(new BoxLayout(secondPanel, BoxLayout.LINE_AXIS));
		secondPanel.setBorder(BorderFactory.createEmptyBorder(10, 15, 0, 15));
		
		contentPanel = new JPanel(new BorderLayout());
		
		instructionsPanel = new JPanel(new BorderLayout());
		instructionsPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Colors.BORDER_COLOR));
		instructionsArea = new JTextArea();
		instructionsArea.setLineWrap(true);
		instructionsArea.setWrapStyleWord(true);
		instructionsArea.setEditable(false);
		instructionsArea.setFocusable(false);
		instructionsArea.setMargin(new Insets(5, 5, 5, 5));
		instructionsArea.setBackground(AppContext.textAreaBackground);
		instructionsArea.setText("PLEASE CREATE A BACKUP FIRST (IF YOU HAVE NOT ALREADY DONE THAT) BEFORE YOU CONTINUE\n\n"
				+ "- All Examinees on the file MUST already exist in this system. Matching would be done by their ID's\n"
				+ "- Any Examinee which is not found would be skipped and reported\n"
				+ "- The Exam file must have also been added to this system. Matching would be done by the Code.\n"
				+ "- The Examinee must have been mapped to the same set of papers as is found in the file.");
		instructionsPanel.add(instructionsArea);
		
		logArea = new JTextArea();
		logArea.setLineWrap(true);
		logArea.setWrapStyleWord(true);
		logArea.setEditable(false);
		logArea.setFocusable(false);
		logArea.setMargin(new Insets(5, 5, 5, 5));
		logArea.setBackground(AppContext.textAreaBackground);
		
		formPanel = new JPanel(new GridBagLayout());
		formPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		// The field is not editable, so a path can only come from the browse handler, which checks
		// the file before filling it in.
		filePathField = new JTextField();
		filePathField.setEditable(false);
	
		browseButton = new JButton("Browse...");
		browseButton.addActionListener(this);
		
		importOnlyNewCheckBox = new JCheckBox("Import only Examinees without results for the selected Exam");
		// The box starts selected, which the importer treats as update mode 0: plain inserts with
		// no ON DUPLICATE KEY update of existing reports.
		importOnlyNewCheckBox.setSelected(true);
		importOnlyNewCheckBox.setFocusable(false);
			
		JPanel logPanel = new JPanel(new BorderLayout(0, 10));
		logPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Colors.BORDER_COLOR), "Process Log"), BorderFactory.createEmptyBorder(5, 0, 0, 0)));
		progressBar = new JProgressBar();
		logPanel.add(progressBar, BorderLayout.NORTH);
		logPanel.add(new JScrollPane(logArea), BorderLayout.CENTER);
		
		AppContext.addToGrid(new JLabel("Choose Result File: "), 0, 0, 1, 1, 0.0D, 0.0D, formPanel);
		AppContext.addToGrid(filePathField, 0, 1, 1, 1, 1.0D, 0.0D, formPanel);
		AppContext.addToGrid(browseButton, 0, 2, 1, 1, 0.0D, 0.0D, formPanel);
		AppContext.addToGrid(importOnlyNewCheckBox, 1, 0, 3, 1, 1.0D, 0.0D, formPanel);
		AppContext.addToGrid(new JLabel(""), 2, 0, 3, 1, 1.0D, 0.0D, formPanel);
		AppContext.addToGrid(logPanel, 3, 0, 3, 1, 1.0D, 1.0D, formPanel);
		
		contentPanel.add(instructionsPanel, BorderLayout.NORTH);
		contentPanel.add(formPanel, BorderLayout.CENTER);
		
		startButton = new JButton("Start");
		startButton.addActionListener(this);
		
		stopButton = new JButton("Stop");
		stopButton.addActionListener(this);
		// Stop stays disabled until an import starts.
		stopButton.setEnabled(false);
		
		secondPanel.add(stopButton);
		secondPanel.add(Box.createHorizontalGlue());
		secondPanel.add(startButton);
		
		firstPanel.add(contentPanel);
		
		setResizable(false);
		
		display();
	}
	
	/**
	 * Handles button clicks
	 */
	@Override
	public final void actionPerformed(ActionEvent evt)
	{
		// Handles the Start button
		if(evt.getSource() == startButton)
		{
			// Only emptiness is checked here, because existence, type and readability were checked
			// when the file was chosen.
			if(filePathField.getText().trim().isEmpty())
			{
				JOptionPane.showMessageDialog(this, "Please select the SmartExaminer result file.", "File missing", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			// Update buttons
			startButton.setEnabled(false);
			// While the worker runs, the window button cannot close the dialog, and the inputs the
			// importer reads are locked so they cannot change mid-import.
			stopButton.setEnabled(true);
			
			// Set close operation
			setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			
			// Disable checkbox
			importOnlyNewCheckBox.setEnabled(false);
			
			// Disable browse button
			browseButton.setEnabled(false);
			
			// Clear import log
			logArea.setText("");
			
			// The bar stays indeterminate until the importer publishes the entry count with code
			// 1.
			progressBar.setValue(0);
			progressBar.setIndeterminate(true);
			progressBar.setStringPainted(true);
			
			// A new worker is created on every start, because a SwingWorker instance can be
			// executed only once.
			new ResultImporter(this).execute();
		}
		// Handles the Stop button
		else if(evt.getSource() == stopButton)
		{
			// Setting the flag is all the handler does; the importer finishes the current examinee
			// before it sees the request.
			stopRequested = true;
			stopButton.setText("Stopping...");
			stopButton.setEnabled(false);
		}
		else if(evt.getSource() == browseButton)
		{
			// The chooser is made once and kept, so later browses reopen where the last one ended.
			// Its first directory is taken from the shared ManagerDialogs chooser when that
			// chooser and its directory exist.
			if(fileChooser == null)
			{
				fileChooser = new JFileChooser();
				fileChooser.setDialogTitle("Choose Result File");
				// Turning off the accept-all filter leaves ResultFileFilter as the only filter
				// offered.
				fileChooser.setAcceptAllFileFilterUsed(false);
				fileChooser.setMultiSelectionEnabled(false);
				fileChooser.setApproveButtonText("Select");
				
				if(ManagerDialogs.fileChooser != null && ManagerDialogs.fileChooser.getCurrentDirectory() != null) fileChooser.setCurrentDirectory(ManagerDialogs.fileChooser.getCurrentDirectory());
				
				fileChooser.addChoosableFileFilter(new ResultFileFilter(this));
			}
			
			int returnVal = fileChooser.showOpenDialog(this);
			
			if(returnVal == JFileChooser.APPROVE_OPTION)
			{
				// The chosen path must exist, be readable and not be a directory. Otherwise the
				// field is cleared, so Start will refuse to run.
				if(fileChooser.getSelectedFile() != null && fileChooser.getSelectedFile().exists() && ! fileChooser.getSelectedFile().isDirectory() && fileChooser.getSelectedFile().canRead()) filePathField.setText(fileChooser.getSelectedFile().getAbsolutePath());
				else
				{
					filePathField.setText("");
					JOptionPane.showMessageDialog(this, "Selected File is invalid, protected or is not a file", "Invalid File", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
}
