/*
 * Runs the final import step: a status line, a progress bar, a process log and a count of added
 * records, while a ResultImportWorker started from enter carries out the import in the background.
 * enter copies the mapping, file, separator and row options from the previous FieldMappingStep
 * into package-private fields, and the worker is handed this panel. Stop only raises the volatile
 * stopRequested flag, and Finish, disabled at first, closes the dialog.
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

public final class ImportProgressPanel extends WizardStep {

	PartitionDialog dialog;
	JProgressBar progressBar;
	JLabel statusLabel;
	JTextArea logArea;
	private JPanel statusPanel;
	private JPanel logPanel;
	/**
	 * Volatile so a value set on the event thread is seen by any other thread that reads it.
	 */
	volatile boolean stopRequested;
	HashMap<Integer, FieldMapping> valueMap;
	File dataFile;
	String fileName;
	boolean skipFirstLine;
	boolean terminateOnError;
	boolean finished;
	int addedCount;
	JLabel addedCountLabel;
	JButton copyLogButton;
	private JPanel footerPanel;
	
	ExamRecord exam;
	
	
	public ImportProgressPanel( PartitionDialog dialog, ExamRecord exam ) {
		super();
		this.dialog = dialog;
		this.exam = exam;
		stopRequested = false;
		
		contentPanel.setLayout( new BorderLayout() );
		contentPanel.setBorder( BorderFactory.createEmptyBorder( 15, 15, 15, 15 ) );
		
		statusPanel = new JPanel( new BorderLayout() );
		statusPanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 15, 0 ) );

		statusLabel = new JLabel("Initializing..." );
		statusLabel.setHorizontalAlignment( JLabel.LEFT );
		progressBar = new JProgressBar();
		progressBar.setStringPainted( true );
		// Indeterminate until a maximum is known.
		progressBar.setIndeterminate( true );
		statusPanel.add( statusLabel, BorderLayout.NORTH );
		statusPanel.add( progressBar, BorderLayout.CENTER );
		
		logPanel = new JPanel( new BorderLayout() );
		logPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createMatteBorder( 1, 0, 0, 0, TitledPanel.BORDER_COLOR ), "Process Log" ) );
		logArea = new JTextArea();
		logArea.setLineWrap( true );
		logArea.setWrapStyleWord( true );
		logArea.setEditable( false );
		logArea.setFocusable( false );
		logArea.setMargin( new Insets( 5, 5, 5, 5 ) );
		logArea.setBackground( AppUtil.lightGray );
		logPanel.add( AppUtil.wrapInPanel( new JScrollPane( logArea ) ) );
		
		// The wizard's next and previous buttons are reused as Finish and Stop.
		nextButton.setText( "Finish" );
		previousButton.setText( "Stop" );
		nextButton.setEnabled( false );
		
		footerPanel = new JPanel();
		footerPanel.setBorder( BorderFactory.createEmptyBorder( 10, 0, 0, 0 ) );
		footerPanel.setLayout( new BoxLayout( footerPanel, BoxLayout.LINE_AXIS ) );
		addedCountLabel = new JLabel("Added 0 of 0 records." );
		copyLogButton = new JButton( "Copy Log to Clipboard" );
		copyLogButton.setEnabled( false );
		copyLogButton.addActionListener( this );
		footerPanel.add( addedCountLabel );
		footerPanel.add( Box.createHorizontalGlue() );
		footerPanel.add( copyLogButton );
		
		contentPanel.add( statusPanel, BorderLayout.NORTH );
		contentPanel.add( logPanel, BorderLayout.CENTER );
		contentPanel.add( footerPanel, BorderLayout.SOUTH );
	}

	@Override
	public final void onNext() {
		dialog.dispose();
	}

	@Override
	public final void onPrevious() {
		statusLabel.setText("Stopping Process..." );
		
		// Stopping is only requested here; the button is then disabled so the request is made
		// once.
		stopRequested = true ;
		
		previousButton.setEnabled( false );
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		super.actionPerformed(ev);
		
		if( ev.getSource() == copyLogButton ) {
			// Copies the whole log text to the system clipboard.
			final StringSelection selection = new StringSelection( logArea.getText() );
			Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			systemClipboard.setContents(selection, null);
			JOptionPane.showMessageDialog(
					AppUtil.mainFrame, "Log has been successfully copied to the Clipboard.", "Log Copied", JOptionPane.INFORMATION_MESSAGE);
			
		}
	}
	
	@Override
	public final void enter(Alignment alignment) {
		// The window cannot be closed from its frame while the import runs.
		dialog.setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
		
		// Requires the previous card to be a FieldMappingStep; any other type fails the cast.
		valueMap = ((FieldMappingStep) prevCard).buildMappingMap();

		dataFile = new File( ((FieldMappingStep) prevCard).getFilePath() );
		// Escaped separator, used as a split pattern
		fileName = "\\" + ((FieldMappingStep) prevCard).getSeparator();
		skipFirstLine = ((FieldMappingStep) prevCard).isSkipFirstRow();
		terminateOnError = ((FieldMappingStep) prevCard).isTerminateOnError();
		// Each call of enter starts a new worker with the settings just read.
		ResultImportWorker worker = new ResultImportWorker( this );
		worker.execute();
	}

	@Override
	public final String getCardName() {
		return "wizard3Card";
	}
	
	/**
	 * Decided by the case-insensitive file name extension: .xls or .xlsx.
	 */
	boolean isExcelFile() {
		if( !dataFile.getName().toLowerCase().endsWith( ".xls" ) && !dataFile.getName().toLowerCase().endsWith( ".xlsx" ) ) {
			return false;
		}
		return true;
	}
}
