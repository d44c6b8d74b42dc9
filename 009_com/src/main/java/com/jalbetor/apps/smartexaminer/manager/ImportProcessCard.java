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

/**
 * Last wizard card. It runs the import through an ExamineeImportWorker and shows its progress, a
 * log and the record count. Finish and Stop reuse the wizard's Next and Previous buttons.
 */
public final class ImportProcessCard extends WizardStep {
	
	JProgressBar progressBar;
	JLabel statusLabel;
	JTextArea logArea;
	private JPanel topPanel;
	private JPanel logPanel;
	volatile boolean stopRequested;
	HashMap<Integer, NamedOption> settings;
	File inputFile;
	String subPath;
	boolean headerRow;
	boolean trimValues;
	boolean aborted;
	int addedCount;
	JLabel recordCountLabel;
	JButton copyButton;
	PartitionDialog dialog;
	private JPanel bottomPanel;
	boolean hasHeader;
	int recordTotal;
	
	/**
	 * Constructor method for the Import Process Card class.
	 * @param d The dialog associated with this object.
	 */
	
	public ImportProcessCard(PartitionDialog d) {
		
		dialog = d;
		stopRequested = false;
		
		contentPanel.setLayout(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		
		topPanel = new JPanel(new BorderLayout());
		topPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 15, 0));
		statusLabel = new JLabel("Initializing...");
		statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
		progressBar = new JProgressBar();
		progressBar.setStringPainted(true);
		progressBar.setIndeterminate(true);

		topPanel.add(statusLabel, BorderLayout.NORTH);
		topPanel.add(progressBar, BorderLayout.CENTER);
		
		logPanel = new JPanel(new BorderLayout());
		logPanel.setBorder(BorderFactory.createTitledBorder
		(BorderFactory.createMatteBorder(1, 0, 0, 0, TitledPanel.BORDER_COLOR),
				"Process Log"));
		
		logArea = new JTextArea();
		logArea.setLineWrap(true);
		logArea.setWrapStyleWord(true);
		logArea.setEditable(false);
		logArea.setFocusable(false);
		logArea.setMargin(new Insets(5, 5, 5, 5));
		logArea.setBackground(AppUtil.lightGray);
		logPanel.add(AppUtil.wrapInPanel(new JScrollPane(logArea)));
		
		// Next becomes Finish and starts disabled. When clicked, onNext disposes the dialog.
		nextButton.setText("Finish");
		previousButton.setText("Stop");
		nextButton.setEnabled(false);
		
		bottomPanel = new JPanel();
		bottomPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.LINE_AXIS));
		
		recordCountLabel = new JLabel( "Added 0 of 0 records.");
		copyButton = new JButton("Copy Log to Clipboard");
		// The copy button starts disabled. Its clicks arrive through actionPerformed below.
		copyButton.setEnabled(false);
		copyButton.addActionListener(this);
		
		bottomPanel.add(recordCountLabel);
		bottomPanel.add(Box.createHorizontalGlue());
		bottomPanel.add(copyButton);
		
		contentPanel.add(topPanel, BorderLayout.NORTH);
		contentPanel.add(logPanel, BorderLayout.CENTER);
		contentPanel.add(bottomPanel, BorderLayout.SOUTH);
	}

	/**
	 * Finish button on the card goes to the next card or whatever. In this case, simply dispose the dialog.
	 */
	
	@Override
	public final void onNext() {

		dialog.dispose();
	}

	/**
	 * Stop button on the card goes to the previous card or whatever. In this case, request the import to stop.
	 */
	
	@Override
	public final void onPrevious() {
		
		// Stop only sets stopRequested and updates the label; nothing here interrupts the worker.
		// The button is disabled so the stop can be requested only once.
		statusLabel.setText("Stopping Process...");
		stopRequested = true;
		previousButton.setEnabled(false);
	}
	
	/**
	 * Simple action listener for the copy button to copy the log contents to clipboard.
	 * @param e The action event associated with this method.
	 */
	
	@Override
	public final void actionPerformed(ActionEvent e) {

		// Calling super first keeps Finish and Stop routed to onNext and onPrevious. The copy
		// button is not a navigation button, so super ignores it.
		super.actionPerformed(e);

		if (e.getSource() == copyButton) {

			StringSelection ss = new StringSelection(logArea.getText());
			Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
			// A null owner means this card gets no notice when another application takes over the
			// clipboard.
			cb.setContents(ss, null);
			
			JOptionPane.showMessageDialog
			(AppUtil.mainFrame, "Log has been successfully copied to the Clipboard.", "Log Copied", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	@Override
	public final void enter(Alignment direction) {

		// Closing the window does nothing while this card is active, so the dialog can only be
		// dismissed through Finish (onNext).
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
		// prevCard must be a FieldMappingCard set through setNeighbors before enter runs. Any
		// other type throws ClassCastException on these casts.
		settings = ((FieldMappingCard)prevCard).getMappings();
		inputFile = new File(((FieldMappingCard)prevCard).getDelimiter());
		subPath = "\\" + ((FieldMappingCard)prevCard).getQuoteChar();
		headerRow = ((FieldMappingCard)prevCard).isHeaderRow();
		trimValues = ((FieldMappingCard)prevCard).isTrimValues();
		hasHeader = ((FieldMappingCard)prevCard).isSkipEmptyLines();
		recordTotal = ((FieldMappingCard)prevCard).getStartRow();
		
		// Each call to enter creates and starts a new worker.
		ExamineeImportWorker importer = new ExamineeImportWorker(this);
		importer.execute();
	}

	@Override
	public final String getCardName() {

		return "wizard3Card";
	}

	/**
	 * Resets the added record count; used by the import worker.
	 */
	
	static int resetAddedCount(ImportProcessCard card, int count) {
		
		card.addedCount = 0;
		return 0;
	}

	/**
	 * Checks whether the input file is an Excel workbook (.xls or .xlsx).
	 */
	
	static boolean isExcelFile(ImportProcessCard card) {
		
		// Lower-casing makes the extension check case-insensitive. "Data.XLSX" counts as Excel and
		// "data.csv" does not; only the file name is checked, not the contents.
		if (!card.inputFile.getName().toLowerCase().endsWith(".xls") && !card.inputFile.getName().toLowerCase().endsWith(".xlsx")) {
			
			return false;
		}
		
		return true;
	}

	/**
	 * Marks the import as aborted; used by the import worker.
	 */
	
	static boolean markAborted(ImportProcessCard card, boolean value) {
		
		card.aborted = true;
		return true;
	}
}
