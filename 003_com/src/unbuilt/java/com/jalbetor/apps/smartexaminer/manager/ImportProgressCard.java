/*
 * Last wizard card: it runs the examinee import and shows its progress. loadData blocks the
 * dialog's close button, copies the mapping and options from the previous FieldMappingCard2, and
 * starts an ExamineeImportWorker with this card. The worker gets the card itself, whose status
 * label, progress bar, log, count label and flags are package-visible. The previous button,
 * relabelled Stop, only sets stopRequested. Finish disposes the whole dialog. Copy puts the log
 * text on the system clipboard.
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public final class ImportProgressCard extends WizardPage {
	FormDialog dialog;
	
	JProgressBar progressBar;
	JLabel statusLabel;
	JTextArea logArea;
	/**
	 * Set by the Stop button; this class clears it only in the constructor.
	 */
	boolean stopRequested;
	int recordCount;
	/**
	 * Column index to MappingField, taken from FieldMappingCard2.getFieldMap.
	 */
	HashMap fieldMappings;
	File sourceFile;
	String pathPrefix;
	boolean autoGenerateCodes;
	boolean autoGeneratePasscodes;
	boolean skipIncomplete;
	int limit;
	JButton copyButton;
	JLabel countLabel;
	
	private JPanel topPanel;
	private JPanel logPanel;
	private JPanel footerPanel;
	boolean aborted;
	
	//Constructor
	public ImportProgressCard(final FormDialog dialog) {
		this.dialog = dialog;
		stopRequested = false;
		
		contentPanel.setLayout( new BorderLayout() );
		contentPanel.setBorder( BorderFactory.createEmptyBorder( 15, 15, 15, 15 ) );
		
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
		final TitledBorder logBorder = BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Colors.BORDER_COLOR), "Process Log");
		logPanel.setBorder(logBorder);
		
		logArea = new JTextArea();
	    logArea.setLineWrap (true);
	    logArea.setWrapStyleWord(true);
	    logArea.setEditable(false);
	    logArea.setFocusable(false);
	    logArea.setMargin(new Insets(5,5,5,5));
	    logArea.setBackground(AppContext.backgroundColor);
	    
	    final JScrollPane scroll = new JScrollPane(this.logArea);
	    logPanel.add(scroll);
	    
	    // On this card the previous button acts as Stop and the next button as Finish.
	    nextButton.setText("Finish");
	    previousButton.setText("Stop");
	    // Finish starts disabled.
	    nextButton.setEnabled(false);
	    
	    footerPanel = new JPanel();
	    footerPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
	    footerPanel.setLayout(new BoxLayout(footerPanel, BoxLayout.LINE_AXIS));
	    
	    countLabel = new JLabel("Added 0 of 0 records.");
	    
	    copyButton = new JButton("Copy Log to Clipboard");
	    // Starts disabled.
	    copyButton.setEnabled(false);
	    copyButton.addActionListener(this);
	    
	    footerPanel.add(countLabel);
	    footerPanel.add(Box.createHorizontalGlue());
	    footerPanel.add(copyButton);
	    
		contentPanel.add( topPanel, BorderLayout.NORTH );
		contentPanel.add( logPanel, BorderLayout.CENTER );
		contentPanel.add(footerPanel, BorderLayout.SOUTH);
	}
	
	@Override
	public final void onNext() {
		// Finish closes the whole wizard dialog, not just this card.
		dialog.dispose();
	}
	
	@Override
	public final void onPrevious() {
		//Ask the running import to stop
		statusLabel.setText("Stopping Process...");
		stopRequested = true;
		// Disabled so that Stop cannot be requested twice.
		previousButton.setEnabled(false);
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e) {
		// The inherited handler runs first, then the copy button is handled.
		super.actionPerformed(e);
		
		if(e.getSource() == copyButton) {
			final StringSelection selection = new StringSelection(logArea.getText());
			final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			// A null owner means nothing is told when other content later replaces this text on
			// the clipboard.
			clipboard.setContents(selection, null);
			JOptionPane.showMessageDialog(AppContext.mainFrame, "Log has been successfully copied to the Clipboard.", "Log Copied", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	@Override
	public final void loadData(final Alignment alignment) {
		// Closing is blocked as soon as the import starts.
		dialog.setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
		
		// The previous page must be a FieldMappingCard2 or these casts throw.
		fieldMappings = ((FieldMappingCard2)previousPage).getFieldMap();
		sourceFile = new File(((FieldMappingCard2)previousPage).getFilePath());
		pathPrefix = "\\" + ((FieldMappingCard2)previousPage).getSeparator();
		autoGenerateCodes = ((FieldMappingCard2)previousPage).isAutoGenerateCodes();
		autoGeneratePasscodes = ((FieldMappingCard2)previousPage).isAutoGeneratePasscodes();
		skipIncomplete = ((FieldMappingCard2)previousPage).isSkipIncomplete();
		limit = ((FieldMappingCard2)previousPage).getLimit();
		
		// Each call to loadData starts a new worker.
		final ExamineeImportWorker worker = new ExamineeImportWorker(this);
		worker.execute();
	}
	
	@Override
	public final String getCardName() {
		return "wizard3Card";
	}
	
	//Whether the source file is an Excel workbook
	final boolean isExcelFile() {
		// Case-insensitive check on the name only: "Data.XLSX" gives true, "data.csv" gives false.
		if(!sourceFile.getName().toLowerCase().endsWith(".xls") && !sourceFile.getName().toLowerCase().endsWith(".xlsx"))
			return false;
		return true;
	}
	
	final void setAborted(final boolean value) {
		aborted = true;
	}
}
