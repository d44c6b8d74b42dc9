/*
 * Dialog for linking examinee images: it builds one "Import From Folder" tab with a directory
 * picker, an "only examinees without images" checkbox, a progress bar and a log. Browse lets the
 * user pick a directory and accepts it only if it is readable and holds at least one file accepted
 * by ImportImageFilter. Start checks that a directory is set, locks the controls, blocks closing
 * and runs a new ImageLinkWorker given this dialog. The controls and the stopRequested flag are
 * package-visible. Stop only sets that flag and relabels itself.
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
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public final class ImageImportDialog extends PartitionDialog implements ActionListener {
	JButton startButton;
	JButton stopButton;
	JButton browseButton;
	JTextField directoryField;
	JCheckBox onlyUnlinkedCheck;
	
	JTabbedPane tabs;
	private JPanel folderPanel;
	
	JTextArea logArea;
	JProgressBar progressBar;
	
	private JPanel headerPanel; 
	private JPanel centerPanel;
	private JTextArea infoText;
	private JFileChooser chooser;
	
	/**
	 * Set to true only by the Stop button; this class clears it just once, in the constructor.
	 */
	boolean stopRequested;
	
	public ImageImportDialog() {
		super( AppUtil.mainFrame, "Link/Import Examinee Images", true, 600, 500 );
		// Two partitions, used below as firstPanel for the tabs and secondPanel for the buttons.
		setPartitions(2);
		stopRequested = false;
		
		contentPanel.setBorder( BorderFactory.createEmptyBorder( 10, 0, 10, 0 ) );
		
		firstPanel.setLayout( new BorderLayout() );
		
		// Stop sits at the left and Start at the right, with horizontal glue between them.
		secondPanel.setLayout(new BoxLayout(secondPanel, BoxLayout.LINE_AXIS));
		secondPanel.setBorder(BorderFactory.createEmptyBorder(10, 15, 0, 15));
		
		tabs = new JTabbedPane();
		
		//Create the panel components for importing from folder
		folderPanel = new JPanel(new BorderLayout());
		
		headerPanel = new JPanel(new BorderLayout());
		headerPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, AppUtil.borderColor));
		
	    infoText = new JTextArea();
	    infoText.setLineWrap (true);
	    infoText.setWrapStyleWord(true);
	    infoText.setEditable(false);
	    infoText.setFocusable(false);
	    infoText.setMargin(new Insets(5,5,5,5));
	    infoText.setBackground(AppUtil.lightGray);
	    
	    infoText.setText("Images in the chosen directory MUST have the same name as the Examinee ID/Code for an Examinee for the image to be matched.\n\n"
	    		+ "As an example, an Examinee with Examinee ID/Code as EXAMINEE001 should have an image saved as either EXAMINEE001.jpg, EXAMINEE001.png or EXAMINEE001.gif");
	    
	    headerPanel.add(infoText);
	    
	    logArea = new JTextArea();
	    logArea.setLineWrap (true);
	    logArea.setWrapStyleWord(true);
	    logArea.setEditable(false);
	    logArea.setFocusable(false);
	    logArea.setMargin(new Insets(5,5,5,5));
	    logArea.setBackground(AppUtil.lightGray);
	    
		centerPanel = new JPanel(new GridBagLayout());
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));	
		
	    directoryField = new JTextField();
	    // Read-only, so the path can only come from Browse, where it is validated first.
	    directoryField.setEditable(false);
	    
	    browseButton = new JButton("Browse...");
	    browseButton.addActionListener(this);
	    
	    onlyUnlinkedCheck = new JCheckBox("Search and link only Examinees without images");
	    onlyUnlinkedCheck.setSelected(true);
	    onlyUnlinkedCheck.setFocusable(false);
	    
	    final BorderLayout layout = new BorderLayout();
	    layout.setVgap(10);
	    
	    final JPanel logPanel = new JPanel(layout);
	    final TitledBorder logBorder = BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, AppUtil.borderColor), "Process Log");
	    final Border logMarginBorder = BorderFactory.createEmptyBorder(5, 0, 0, 0);
	    logPanel.setBorder(BorderFactory.createCompoundBorder(logBorder, logMarginBorder));
	    
	    final JScrollPane scroll = new JScrollPane(this.logArea);
	    
	    progressBar = new JProgressBar();
	    logPanel.add(progressBar, BorderLayout.NORTH);
	    logPanel.add(scroll, BorderLayout.CENTER);
	    
	    AppUtil.addToGrid(new JLabel("Choose Image Directory"), 0, 0, 1, 1, 0, 0, centerPanel);
	    AppUtil.addToGrid(directoryField, 0, 1, 1, 1, 1, 0, centerPanel);
	    AppUtil.addToGrid(browseButton, 0, 2, 1, 1, 0, 0, centerPanel);
	    AppUtil.addToGrid(onlyUnlinkedCheck, 1, 0, 3, 1, 1, 0, centerPanel);
	    AppUtil.addToGrid(new JLabel(""), 2, 0, 3, 1, 1, 0, centerPanel);
	    AppUtil.addToGrid(logPanel, 3, 0, 3, 1, 1, 1, centerPanel);
	    
	    folderPanel.add(headerPanel, BorderLayout.NORTH);
	    folderPanel.add(centerPanel, BorderLayout.CENTER);
	    
		// Creates a panel and discards it.
		new JPanel();
		
		tabs.addTab("Import From Folder", folderPanel);
		
		startButton = new JButton("Start");
		startButton.addActionListener(this);
		
		stopButton = new JButton("Stop");
		stopButton.addActionListener(this);
		stopButton.setEnabled(false);
		
		secondPanel.add(stopButton);
		secondPanel.add(Box.createHorizontalGlue());
		secondPanel.add(startButton);
		
		firstPanel.add(tabs);
		
		setResizable( false );
		// Called last, so every component exists before the dialog is shown.
		showDialog();
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e) {
		if(e.getSource() == startButton) {
			
			// A directory is required only on the folder tab, which is the only tab added.
			if(tabs.getSelectedIndex() == 0) {
				if(directoryField.getText().trim().isEmpty()) {
					JOptionPane.showMessageDialog(this, "Please select the directory having the images.", "Directory missing", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
			}
			
			// While a run is active, Start is disabled, Stop is enabled and the window close
			// button does nothing.
			startButton.setEnabled(false);
			stopButton.setEnabled(true);	
			setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
			
			if(tabs.getSelectedIndex() == 0) {
				onlyUnlinkedCheck.setEnabled(false);
				browseButton.setEnabled(false);
				logArea.setText("");
				progressBar.setValue(0);
				// The bar is reset to zero and set to indeterminate at the start of each run.
				progressBar.setIndeterminate(true);
				progressBar.setStringPainted(true);
			}
			else {
				//Disable importing from directory
				tabs.setEnabledAt(0, false);
			}
			
			// A new worker is needed for each run because a SwingWorker executes only once.
			final ImageLinkWorker worker = new ImageLinkWorker(this);
			worker.execute();
		}
		else if(e.getSource() == stopButton) {
			// Nothing is interrupted here; the flag only takes effect where the running task reads
			// it.
			stopRequested = true;
			stopButton.setText("Stopping...");
			stopButton.setEnabled(false);
		}
		else if(e.getSource() == browseButton) {
			// The chooser is created once and reused, so later openings start in the last
			// directory visited.
			if(chooser == null) {
				chooser = new JFileChooser();
				chooser.setDialogTitle("Choose Image Directory");
				// Turning off the accept-all filter leaves FolderOnlyFilter as the only filter
				// offered.
				chooser.setAcceptAllFileFilterUsed(false);
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				chooser.setMultiSelectionEnabled(false);
				chooser.setApproveButtonText("Select");
				
				// It first opens in the current directory of ExamAndExamineeActions.fileChooser, when that
				// is set.
				if(ExamAndExamineeActions.fileChooser != null && ExamAndExamineeActions.fileChooser.getCurrentDirectory() != null)
					chooser.setCurrentDirectory(ExamAndExamineeActions.fileChooser.getCurrentDirectory());
				
				chooser.addChoosableFileFilter(new FolderOnlyFilter());
			}
			
			if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				// The choice is refused if it is missing, is not a directory or cannot be read,
				// and the field is cleared.
				if(chooser.getSelectedFile() == null || !chooser.getSelectedFile().exists() || !chooser.getSelectedFile().isDirectory() || !chooser.getSelectedFile().canRead()) {
					directoryField.setText("");
					JOptionPane.showMessageDialog(this, "Selected File is invalid, protected or is not a directory", "Invalid directory", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				//Check whether the selected directory contains any supported images
				final String[] files = chooser.getSelectedFile().list(new ImportImageFilter());
				// A directory with no file accepted by ImportImageFilter is refused.
				if(files.length == 0) {
					directoryField.setText("");
					JOptionPane.showMessageDialog(this, "Selected directory is empty or does not contain any supported image.", "Empty Directory", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				
				// The field is set only after both checks pass, so it always holds a directory
				// that had at least one accepted image when picked.
				directoryField.setText(chooser.getSelectedFile().getAbsolutePath());
			}
		}
	}
}
