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

/**
 * This class becomes the third card in the wizard which includes a
 * progress bar reporting on the progress and the result of the import process.
 */
public final class ImportProgressCard extends WizardStep {
	//The progress bar shows the completion percentage of the compilation/import process.
	JProgressBar progressBar;
	
	//Set when the user asks to stop the import process.
	volatile boolean stopRequested;
	
	//Displays the status of the progress bar/import process
	JLabel statusLabel;
	
	//JTextArea displays the output text when the process is started.
	JTextArea logArea;
	private JPanel headerPanel;
	private JPanel logPanel;
	private JPanel footerPanel;
	//Displays how many records have been added
	JLabel countLabel;
	JButton copyButton;

	//These parameters are received from the mapping card.
	HashMap<Integer, ImportField> mappings;
	File file;
	String subPath;
	boolean headerIncluded;
	boolean autoGenerateCodes;
	boolean finished;
	boolean mergeScores;
	
	int recordIndex;
	boolean skipInvalidRows;
	int maxRows;
	PartitionDialog dialog;

	/**
	 * The wizard buttons are reused. Previous becomes Stop, and Finish stays disabled until it is
	 * enabled elsewhere.
	 */
	public ImportProgressCard(PartitionDialog dialog) {
		this.dialog = dialog;
		stopRequested = false;
		contentPanel.setLayout(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		headerPanel = new JPanel(new BorderLayout());
		headerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 15, 0));
		statusLabel = new JLabel("Initializing...");
		statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
		progressBar = new JProgressBar();
		progressBar.setStringPainted(true);
		// The bar stays indeterminate until a maximum and value are set elsewhere.
		progressBar.setIndeterminate(true);
		headerPanel.add(statusLabel, BorderLayout.NORTH);
		headerPanel.add(progressBar, BorderLayout.CENTER);
		logPanel = new JPanel(new BorderLayout());
		logPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, TitledPanel.BORDER_COLOR), "Process Log"));
		logArea = new JTextArea();
		logArea.setLineWrap(true);
		logArea.setWrapStyleWord(true);
		logArea.setEditable(false);
		logArea.setFocusable(false);
		logArea.setMargin(new Insets(5, 5, 5, 5));
		logArea.setBackground(AppUtil.lightGray);
		logPanel.add(AppUtil.wrapInPanel(new JScrollPane(logArea)));
		nextButton.setText("Finish");
		previousButton.setText("Stop");
		nextButton.setEnabled(false);
		footerPanel = new JPanel();
		footerPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		footerPanel.setLayout(new BoxLayout(footerPanel, BoxLayout.LINE_AXIS));
		countLabel = new JLabel("Added 0 of 0 records.");
		copyButton = new JButton("Copy Log to Clipboard");
		copyButton.setEnabled(false);
		copyButton.addActionListener(this);
		footerPanel.add(countLabel);
		footerPanel.add(Box.createHorizontalGlue());
		footerPanel.add(copyButton);
		contentPanel.add(headerPanel, BorderLayout.NORTH);
		contentPanel.add(logPanel, BorderLayout.CENTER);
		contentPanel.add(footerPanel, BorderLayout.SOUTH);
	}
	
	public final void onNext() {
		dialog.dispose();
	}
	
	/**
	 * This only raises a flag; the running import has to notice it. Disabling the button means the
	 * request is made once.
	 */
	public final void onPrevious() {
		statusLabel.setText("Stopping Process...");
		stopRequested = true;
		previousButton.setEnabled(false);
	}
	
	public final void actionPerformed(ActionEvent ae) {
		// The superclass call keeps the wizard's own button handling.
		super.actionPerformed(ae);
		if (ae.getSource() == copyButton) {
			StringSelection data = new StringSelection(logArea.getText());
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(data, null);
			JOptionPane.showMessageDialog(AppUtil.mainFrame,
				"Log has been successfully copied to the Clipboard.",
				"Log Copied", JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	//Collect the settings from the mapping card and start the import in the background.
	public final void enter(Alignment alignment) {
		// From here on the window's close control does nothing, so the dialog closes through
		// Finish.
		dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		//Obtain the parsed information from the previous panel.
		mappings = ((MappingCard)prevCard).getMappedFields();
		file = new File(((MappingCard)prevCard).getFilePath());
		// The delimiter is prefixed with a backslash. For '|' this gives the two characters \|.
		subPath = "\\" + ((MappingCard)prevCard).getDelimiter();
		headerIncluded = ((MappingCard)prevCard).isHeaderIncluded();
		autoGenerateCodes = ((MappingCard)prevCard).isAutoGenerateCodes();
		mergeScores = ((MappingCard)prevCard).isMergeScores();
		skipInvalidRows = ((MappingCard)prevCard).isSkipInvalidRows();
		maxRows = ((MappingCard)prevCard).getMaxRows();
		//The importer runs all background work in a SwingWorker.
		ExamineeImporter aImporter = new ExamineeImporter(this);
		// The settings above are read before execute() so the worker sees them filled in.
		aImporter.execute();
	}
	
	public final String getCardName() {
		return "wizard3Card";
	}
	
	//True if the selected file is an Excel spreadsheet
	boolean isExcelFile() {
		// The extensions match ExcelFileFilter2, and the check ignores case.
		if (!file.getName().toLowerCase().endsWith(".xls") && !file.getName().toLowerCase().endsWith(".xlsx")) {
			return false;
		}
		return true;
	}
}
