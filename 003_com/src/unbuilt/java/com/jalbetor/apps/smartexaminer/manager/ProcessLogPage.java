/*
 * Last wizard step, which starts a background import and shows its progress. On entry, loadData
 * copies the source file, delimiter and option flags from the previous mapping page into
 * package-visible fields, then starts an ImportWorker2 with this page. The page shows a status
 * label, a progress bar, a read-only log and a record counter. Stop only sets a flag. Finish
 * starts disabled and, when pressed, disposes the whole dialog.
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

public final class ProcessLogPage
		extends WizardPage
{
	PartitionDialog manager;


	JProgressBar progressBar;


	JLabel statusLabel;


	JTextArea logArea;


	private JPanel headerPanel;


	private JPanel logPanel;


	/**
	 * Set only by the Stop button; the page itself halts nothing.
	 */
	boolean stopRequested;


	HashMap mappings;


	File file;


	/**
	 * A backslash followed by the mapping page's delimiter, built in loadData.
	 */
	String folderSuffix;


	boolean useFirstRow;


	boolean ignoreEmpty;


	boolean done;


	int processedCount;


	JLabel recordsLabel;


	JButton copyButton;


	private JPanel footerPanel;


	boolean updateExisting;


	int rowLimit;


	public ProcessLogPage( final PartitionDialog manager )
	{
		this.manager = manager;
		this.stopRequested = false;
		this.contentPanel.setLayout( new BorderLayout() );
		this.contentPanel.setBorder( BorderFactory.createEmptyBorder( 15, 15, 15, 15 ) );
		( this.headerPanel = new JPanel( new BorderLayout() ) ).setBorder( BorderFactory.createEmptyBorder( 0, 0, 15, 0 ) );
		( this.statusLabel = new JLabel( "Initializing..." ) ).setHorizontalAlignment( 2 );
		( this.progressBar = new JProgressBar() ).setStringPainted( true );
		// The bar starts indeterminate because no total is known before the import begins.
		this.progressBar.setIndeterminate( true );
		this.headerPanel.add( this.statusLabel, "North" );
		this.headerPanel.add( this.progressBar, "Center" );
		( this.logPanel = new JPanel( new BorderLayout() ) ).setBorder( BorderFactory.createTitledBorder( BorderFactory.createMatteBorder( 1, 0, 0, 0, AppUtil.borderColor ),
																										 "Process Log" ) );
		( this.logArea = new JTextArea() ).setLineWrap( true );
		this.logArea.setWrapStyleWord( true );
		this.logArea.setEditable( false );
		this.logArea.setFocusable( false );
		this.logArea.setMargin( new Insets( 5, 5, 5, 5 ) );
		this.logArea.setBackground( AppUtil.accentColor );
		this.logPanel.add( new JScrollPane( this.logArea ) );
		// The inherited buttons are reused: Next becomes Finish and starts disabled, and Previous
		// becomes Stop.
		this.nextButton.setText( "Finish" );
		this.previousButton.setText( "Stop" );
		this.nextButton.setEnabled( false );
		( this.footerPanel = new JPanel() ).setBorder( BorderFactory.createEmptyBorder( 10, 0, 0, 0 ) );
		// Axis 2 is BoxLayout.LINE_AXIS, so the label, glue and copy button run left to right,
		// with the button pushed to the right edge.
		this.footerPanel.setLayout( new BoxLayout( this.footerPanel, 2 ) );
		this.recordsLabel = new JLabel( "Added 0 of 0 records." );
		( this.copyButton = new JButton( "Copy Log to Clipboard" ) ).setEnabled( false );
		this.copyButton.addActionListener( this );
		this.footerPanel.add( this.recordsLabel );
		this.footerPanel.add( Box.createHorizontalGlue() );
		this.footerPanel.add( this.copyButton );
		this.contentPanel.add( this.headerPanel, "North" );
		this.contentPanel.add( this.logPanel, "Center" );
		this.contentPanel.add( this.footerPanel, "South" );
	}


	@Override
	public final void onNext()
	{
		// Disposes the whole wizard dialog, not just this page.
		this.manager.dispose();
	}


	@Override
	public final void onPrevious()
	{
		// Stop only requests: it raises the flag and disables itself so it cannot be pressed
		// twice.
		this.statusLabel.setText( "Stopping Process..." );
		this.stopRequested = true;
		this.previousButton.setEnabled( false );
	}


	@Override
	public final void actionPerformed( final ActionEvent actionEvent )
	{
		// super handles Next and Previous; the copy button is neither, so it is checked here
		// afterwards.
		super.actionPerformed( actionEvent );
		if( actionEvent.getSource() == this.copyButton )
		{
			final StringSelection contents = new StringSelection( this.logArea.getText() );
			final Clipboard systemClipboard;
			( systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard() ).setContents( contents, null );
			// Message type 1 shows an information icon.
			JOptionPane.showMessageDialog( AppUtil.mainFrame,
										   "Log has been successfully copied to the Clipboard.",
										   "Log Copied", // message, title
										   1 ); // dialog style: info
		}
	}


	@Override
	public final void loadData( final Alignment alignment )
	{
		// Close operation 0 is DO_NOTHING_ON_CLOSE, so the window's close box does nothing while
		// this page is active, and Finish is the way out.
		this.manager.setDefaultCloseOperation( 0 );
		// previousPage must be a MappingCard, or these casts throw ClassCastException; all
		// settings are captured here, before the worker starts.
		this.mappings = ( (MappingCard) this.previousPage ).getColumnMappings();
		this.file = new File( ( (MappingCard) this.previousPage ).getSourceName() );
		// For example, a delimiter of "," gives folderSuffix "\,".
		final StringBuilder sb = new StringBuilder( "\\" );
		this.folderSuffix = sb.append( ( (MappingCard) this.previousPage ).getDelimiter() ).toString();
		this.useFirstRow = ( (MappingCard) this.previousPage ).isHeaderRow();
		this.ignoreEmpty = ( (MappingCard) this.previousPage ).isIgnoreBlank();
		// updateExisting receives the mapping page's isTrimValues value, and rowLimit receives its
		// getStartRow value.
		this.updateExisting = ( (MappingCard) this.previousPage ).isTrimValues();
		this.rowLimit = ( (MappingCard) this.previousPage ).getStartRow();

		// The worker is started last, after every field has been set.
		final ImportWorker2 importWorker;
		( importWorker = new ImportWorker2( this, (byte) 0 ) ).execute();
	}


	@Override
	public final String getCardName()
	{
		return "wizard3Card";
	}


	static boolean isSpreadsheetFile( final ProcessLogPage page )
	{
		// The extension test ignores case: "Data.XLSX" counts as a spreadsheet, "data.csv" does
		// not.
		if( !page.file.getName().toLowerCase().endsWith( ".xls" ) && !page.file.getName().toLowerCase().endsWith( ".xlsx" ) )
		{
			return false;
		}
		return true;
	}


	// The flag is not used; the page is always marked as done
	static void markDone( final ProcessLogPage page, final boolean flag )
	{
		page.done = true;
	}
}
