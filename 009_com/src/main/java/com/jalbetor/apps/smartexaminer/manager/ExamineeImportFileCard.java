/*
 * Builds the first import wizard step, where the user picks an Excel or delimited text file of
 * examinee records, sets import options and sees the fields of one line as a preview. Choosing a
 * file, a separator or the second-line option clears previewColumns and refills it from the file;
 * the preview table model and the column renderer read that same list. onNext moves to the next
 * card only once a file is set, a text file has a separator, the preview holds at least three
 * fields and any requested group is chosen. Later steps read the choices back through the getters.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Scanner;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public final class ExamineeImportFileCard extends WizardStep {
	
	private JPanel headerPanel;
	private JPanel optionsPanel;
	private FixedHeightPanel2 previewPanel;
	
	private JTextArea noticeArea;
	private JTextField filePathField;
	private JButton browseButton;
	private JCheckBox showSecondLineBox;
	private JCheckBox skipFirstLineBox;
	private JCheckBox terminateOnErrorBox;
	private JCheckBox updateExistingBox;
	private JCheckBox assignGroupBox;
	
	private JComboBox separatorCombo;
	
	private PartitionDialog dialog;
	/**
	 * Field texts of the previewed line, filled by loadDelimitedPreview or loadExcelPreview and
	 * emptied by clearPreview; its size decides whether onNext may go on.
	 */
	ArrayList previewColumns;
	private JFileChooser fileChooser;
	
	/**
	 * Set only by the Excel preview: true once a row was read and, when the second line is wanted,
	 * that row exists.
	 */
	private boolean hasPreviewData;
	private PreviewTableModel2 previewTableModel;

	JLabel separatorLabel;
	private JTable previewTable;
	/**
	 * Kept as a field so the NoSuchElementException handler can close it.
	 */
	private Scanner lineScanner;
	private JComboBox groupCombo;

	public ExamineeImportFileCard( PartitionDialog dialog ) {
		super();
		this.dialog = dialog;
		previewColumns = new ArrayList();
		hasPreviewData = false;
		previewTableModel = new PreviewTableModel2(this);
		
		headerPanel = new JPanel( new BorderLayout() );
		headerPanel.setBorder( BorderFactory.createMatteBorder( 0, 0, 1, 0, TitledPanel.BORDER_COLOR ) );
		
		noticeArea = new JTextArea();
		noticeArea.setLineWrap( true );
		noticeArea.setWrapStyleWord( true );
		noticeArea.setOpaque( false );
		noticeArea.setEditable( false );
		noticeArea.setFocusable( false );
		noticeArea.setFont( new Font( noticeArea.getFont().getName(), Font.BOLD, noticeArea.getFont().getSize() ) );
		noticeArea.setMargin( new Insets( 10, 10, 10, 10 ) );
		noticeArea.setBackground( AppUtil.lightGray );
		noticeArea.setText( "PLEASE NOTE THE FOLLOWING:\n\n" + 
							" - Supported File Types:"
							+ " Excel Files (*.xls, *.xlsx)"
							+ " and Delimited Plain Text Files (*.txt, *.csv)\n" +
							" - Each Examinee Record MUST be on a separate line/row\n" +
							" - Phone Numbers should be in international format (if exists) e.g +447401234567\n" +
							" - Date of Birth Field is Recommended as: 08-Jul-1900\n" +
							" - The first character determines the Gender. M for Male, F for Female, anything else for Non-Binary.");

		headerPanel.add( noticeArea );
		
		filePathField = new JTextField();
		filePathField.setEditable( false );
		browseButton = new JButton("Browse..." );
		browseButton.addActionListener( this );
		showSecondLineBox = new JCheckBox("Show the second line in the preview" );
		skipFirstLineBox = new JCheckBox("Skip the first line/row during the importation process" );
		terminateOnErrorBox = new JCheckBox("Terminate Process on error discovery." );
		updateExistingBox = new JCheckBox("Update Existing Examinees if Examinee Code/ID matches." );
		assignGroupBox = new JCheckBox("Assign added Examinees to a Group" );
		groupCombo = new JComboBox();
		groupCombo.setEnabled( false );
		// Index 0 is a placeholder with id 0; onNext refuses it while group assignment is ticked.
		groupCombo.addItem( new LabeledValue("--Choose a Group--", 0) );
		
		final DatabaseQuery groupsQuery = new DatabaseQuery( GroupManagerPanel2.groupListQuery );
		
		if( groupsQuery.isConnected() ) {
			try {
				final ResultSet rs = groupsQuery.getStatement().executeQuery();
				while( rs.next() ) {
					// Each group is stored with its id; admins also see " [Owner: " plus the
					// owner's full name in upper case after the group name.
					groupCombo.addItem( new LabeledValue( rs.getString( "name" ) 
													+ ( CurrentUser.isAdmin() ? " [Owner: " + rs.getString( "fullname" ).toUpperCase() + "]" : "" )
													, rs.getInt( "id" ) ) );
				}
				rs.close();
			} catch( Exception ex ) {
				ex.printStackTrace();
			}
		} else {
			// Without a connection the list keeps just the placeholder.
			AppUtil.showError( groupsQuery.getError() );
		}
		
		groupsQuery.close();
		
		separatorLabel = new JLabel( "Field Separator: " );
		
		// Index 0 holds a space as a placeholder; onNext and the listeners treat index 0 as no
		// separator chosen.
		separatorCombo = new JComboBox(
				new LabeledKey[] { 
						new LabeledKey( "--Choose Separator--", ' ' ),
						new LabeledKey( "Comma (,)", ',' ),
						new LabeledKey( "Tab Space", '\t' ),
						new LabeledKey( "Pipe/Vertical Bar (|)", '|' ),
						new LabeledKey( "Semi Colon (;)", ';' ),
						new LabeledKey( "Colon (:)", ':' ),
						new LabeledKey( "Hyphen (-)", '-' ),
						new LabeledKey( "Underscore (_)", '_' ),
						new LabeledKey( "Pound/Hash (#)", '#' ),
						new LabeledKey( "Percent (%)", '%' )
						} );
		separatorCombo.addActionListener( this );
		
		showSecondLineBox.setFocusable( false );
		showSecondLineBox.addActionListener( this );
		terminateOnErrorBox.setFocusable( false );
		updateExistingBox.setFocusable( false );
		skipFirstLineBox.setFocusable( false );
		assignGroupBox.setFocusable( false );
		assignGroupBox.addActionListener( this );
		
		optionsPanel = new JPanel( new GridBagLayout() );
		optionsPanel.setBorder( BorderFactory.createEmptyBorder( 20, 10, 20, 10 ) ); 
		
		AppUtil.addToGrid( new JLabel("Choose File: " ), 0, 0, 1, 1, 0, 0, optionsPanel );
		AppUtil.addToGrid( filePathField, 0, 1, 1, 1, 1, 0, optionsPanel );
		AppUtil.addToGrid( browseButton, 0, 2, 1, 1, 0, 0, optionsPanel );
		AppUtil.addToGrid( showSecondLineBox, 1, 0, 3, 1, 1, 0, optionsPanel );
		AppUtil.addToGrid( skipFirstLineBox, 2, 0, 3, 1, 1, 0, optionsPanel );
		AppUtil.addToGrid( terminateOnErrorBox, 3, 0, 3, 1, 1, 0, optionsPanel );
		AppUtil.addToGrid( updateExistingBox, 4, 0, 3, 1, 1, 0, optionsPanel );
		AppUtil.addToGrid( assignGroupBox, 5, 0, 3, 1, 1, 0, optionsPanel );
		AppUtil.addToGrid( new JLabel("" ), 6, 0, 1, 1, 0, 0, optionsPanel );
		AppUtil.addToGrid( groupCombo, 6, 1, 2, 1, 1, 0, optionsPanel );
		AppUtil.addToGrid( new JLabel(""), 7, 0, 3, 1, 1, 1, optionsPanel );
		AppUtil.addToGrid( separatorLabel, 8, 0, 1, 1, 0, 0, optionsPanel );
		AppUtil.addToGrid( separatorCombo, 8, 1, 2, 1, 1, 0, optionsPanel );
		
		// Shown only after a .txt or .csv file is picked.
		separatorLabel.setVisible( false );
		separatorCombo.setVisible( false );
		
		previewTable = new JTable( previewTableModel );
		// Columns keep the widths the renderer gives them, and the pane scrolls sideways instead
		// of squeezing them.
		previewTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
		previewTable.getTableHeader().setResizingAllowed( false );
		previewTable.setRowSelectionAllowed( false );
		previewTable.setColumnSelectionAllowed( false );
		previewTable.setCellSelectionEnabled( false );
		previewTable.setDefaultRenderer( Object.class, new ColumnWidthRenderer(this) );
		
		previewPanel = new FixedHeightPanel2( this, new BorderLayout() );
		previewPanel.setBorder( BorderFactory.createTitledBorder( 
									BorderFactory.createMatteBorder(1, 0, 0, 0, TitledPanel.BORDER_COLOR)
										, "File data preview" ) );
		previewPanel.add( AppUtil.wrapInPanel( new JScrollPane( previewTable, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS ) ) );
		
		// The first step has nothing to go back to.
		previousButton.setEnabled( false );
		
		contentPanel.setLayout( new BorderLayout() );
		contentPanel.add( headerPanel, BorderLayout.NORTH );
		contentPanel.add( optionsPanel, BorderLayout.CENTER );
		contentPanel.add( previewPanel, BorderLayout.SOUTH );
	}
	
	@Override
	public final String getCardName() {
		return "wizard1Card";
	}

	@Override
	public final void onNext() {
		// Checks run in order and the first failing one shows its message and keeps the user on
		// this step.
		if( filePathField.getText().trim().isEmpty() ) {
			JOptionPane.showMessageDialog(dialog,
					"Please select a valid file to process.", dialog.getTitle(), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Only .txt and .csv files need a separator; Excel files ignore it.
		if( 	(filePathField.getText().trim().toLowerCase().endsWith( ".csv" ) 
				|| filePathField.getText().trim().toLowerCase().endsWith( ".txt" ) )
				&& separatorCombo.getSelectedIndex() == 0 ) {
			JOptionPane.showMessageDialog(dialog,
					"Please select the field separator used within the file.", dialog.getTitle(), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Fewer than three preview fields, including an empty preview after a failed read, blocks
		// the step.
		if( previewColumns.size() < 3 ) {
			JOptionPane.showMessageDialog(dialog,
					"Unable to get a valid file preview with minimum requirements\n" 
					+ "Please Select a valid file and/or setting." 
					, dialog.getTitle(), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if( assignGroupBox.isSelected() && groupCombo.getSelectedIndex() == 0 ) {
			JOptionPane.showMessageDialog( dialog, "Please select a valid Group from the drop list", dialog.getTitle(), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Switches the parent's CardLayout to the next step, then lets that step set itself up.
		final CardLayout pCardLayout = (CardLayout) getParent().getLayout();
		pCardLayout.show(getParent(), nextCard.getCardName() );
		nextCard.enter(Alignment.RIGHT);
	}

	@Override
	public final void enter(Alignment alignment) {
		
	}
	
	@Override
	public final void onPrevious() {
	}
	
	@Override
	public final void actionPerformed(ActionEvent ev) {
		super.actionPerformed(ev);
		if( ev.getSource() == browseButton ) {
			// Created once and reused, so later browses open where the last one ended; the first
			// one starts in the shared chooser's folder if it has one.
			if( fileChooser == null ) {
				fileChooser = new JFileChooser();
				fileChooser.setDialogTitle( "Choose Examinees Data File" );
				// Only the listed filters are offered, not "All Files".
				fileChooser.setAcceptAllFileFilterUsed( false );
				fileChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
				fileChooser.setMultiSelectionEnabled( false );
				
				if( ExamAndExamineeActions.fileChooser != null && ExamAndExamineeActions.fileChooser.getCurrentDirectory() != null ) {
					fileChooser.setCurrentDirectory( ExamAndExamineeActions.fileChooser.getCurrentDirectory() );
				}
				
				fileChooser.addChoosableFileFilter( new javax.swing.filechooser.FileNameExtensionFilter("Microsoft Excel 97-2003 Sheet (*.xls)", "xls") );
				fileChooser.addChoosableFileFilter( new ExcelFileFilter2(this) );
				fileChooser.addChoosableFileFilter( new javax.swing.filechooser.FileNameExtensionFilter("Delimited Text Files (*.txt, *.csv)", "txt", "csv") );
				fileChooser.addChoosableFileFilter( new javax.swing.filechooser.FileNameExtensionFilter("All Supported Files", "txt", "csv", "xls", "xlsx") );
			}
			
			if( fileChooser.showOpenDialog( dialog ) == JFileChooser.APPROVE_OPTION ) {
				// Rechecks the choice by its case-insensitive extension: a missing, unreadable or
				// unsupported file is refused and the current path and preview are kept.
				if( fileChooser.getSelectedFile() == null 
						|| !fileChooser.getSelectedFile().exists() || !fileChooser.getSelectedFile().canRead()
						|| !(fileChooser.getSelectedFile().getName().toLowerCase().endsWith( ".xls" )
							 || fileChooser.getSelectedFile().getName().toLowerCase().endsWith( ".xlsx" )
							 || fileChooser.getSelectedFile().getName().toLowerCase().endsWith( ".txt" )
							 || fileChooser.getSelectedFile().getName().toLowerCase().endsWith( ".csv" )) ) {
					JOptionPane.showMessageDialog( dialog, "The selected file does not exist or is not supported", "Invalid File", JOptionPane.ERROR_MESSAGE);
				} else {
					filePathField.setText( fileChooser.getSelectedFile().getAbsolutePath() );
					// The old preview is dropped before the new file is read.
					clearPreview();
					if( fileChooser.getSelectedFile().getName().toLowerCase().endsWith( ".txt" )
							|| fileChooser.getSelectedFile().getName().toLowerCase().endsWith( ".csv" ) ) {
						
						// A .csv file preselects the comma (index 1); a .txt file keeps whatever
						// separator was chosen before.
						if( fileChooser.getSelectedFile().getName().toLowerCase().endsWith( ".csv" ) ) {
							separatorCombo.setSelectedIndex( 1 );
						}
						
						separatorCombo.setVisible( true );
						separatorLabel.setVisible( true );
						loadDelimitedPreview();
					} else {
						separatorLabel.setVisible( false );
						separatorCombo.setVisible( false );
						loadExcelPreview();
					}
				}
			}			
		} else if( ev.getSource() == showSecondLineBox || ev.getSource() == separatorCombo ) {
			clearPreview();
			if( filePathField.getText().trim().toLowerCase().endsWith( ".txt" )
					|| filePathField.getText().trim().toLowerCase().endsWith( ".csv" ) ) {
				// A text file without a chosen separator gets no preview.
				if( separatorCombo.getSelectedIndex() == 0 ) {
					return;
				}				
				loadDelimitedPreview();
			} else {
				// The separator has no meaning for Excel files, so only the second-line option
				// reloads them.
				if( ev.getSource() == separatorCombo ) {
					return;
				}
				loadExcelPreview();
			}
		} else if( ev.getSource() == assignGroupBox ) {
			groupCombo.setEnabled( assignGroupBox.isSelected() );
		}
	}
	
	public final String[] getPreviewColumns() {
		// Returns the preview fields as a new array, empty until a preview has loaded.
		return ((String[]) previewColumns.toArray(new String[0]));
	}
	
	public final String getFilePath() {
		return filePathField.getText();
	}
	
	public final char getSeparator() {
		// With nothing chosen this returns the placeholder's space character.
		return ((LabeledKey) separatorCombo.getItemAt( separatorCombo.getSelectedIndex() )).getKey();
	}
	
	public final boolean isSkipFirstLine() {
		return skipFirstLineBox.isSelected();
	}
	
	public final boolean isTerminateOnError() {
		return terminateOnErrorBox.isSelected();
	}
	
	public final boolean isUpdateExisting() {
		return updateExistingBox.isSelected();
	}
	
	public final boolean isAssignToGroup() {
		return assignGroupBox.isSelected();
	}
	
	public final int getSelectedGroupId() {
		// Returns 0 while the placeholder is selected.
		return (Integer) ((LabeledValue) groupCombo.getItemAt( groupCombo.getSelectedIndex() )).getValue();
	}
	
	/**
	 * Empties the shared list and tells the table its columns changed, so the preview shows no
	 * columns.
	 */
	private void clearPreview() {
		previewColumns.clear();
		previewTableModel.fireTableStructureChanged();
	}
	
	private void loadDelimitedPreview() {
		String line;
		String[] lineFields;
		
		if( filePathField.getText().trim().isEmpty() ) {
			return;
		}
		
		if( separatorCombo.getSelectedIndex() == 0 ) {
			return;
		}
		
		clearPreview();
				
		try {
			// Reads the first line, or with the second-line option the line after it.
			lineScanner = new Scanner( new FileInputStream( new File( filePathField.getText() ) ) );
			line = lineScanner.nextLine();
			
			if( showSecondLineBox.isSelected() ) {
				line = lineScanner.nextLine();
			}
			
			// The backslash makes split treat the separator as a literal character, not a regex
			// symbol: with '|' the pattern is backslash-pipe and "A | B|C" gives "A ", " B" and
			// "C", trimmed to A, B and C. Empty fields at the end of the line are dropped by
			// split.
			lineFields = line.split( "\\" + ((LabeledKey) separatorCombo.getSelectedItem()).getKey() );
			
			for( String field : lineFields ) {
				previewColumns.add( field.trim() );
			}
			
			lineScanner.close();
			previewTableModel.fireTableStructureChanged();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchElementException e) {
			lineScanner.close();
		}
	}
	
	private void loadExcelPreview() {
		if( filePathField.getText().trim().isEmpty() ) {
			return;
		}
		
		try {
			final FileInputStream inputStream = new FileInputStream( new File( filePathField.getText() ) );
			try {
				Iterator<Row> iterator;
				
				// .xlsx files use the XSSF reader and every other file the HSSF .xls reader; both
				// read the sheet that was active when the file was saved.
				if( filePathField.getText().trim().toLowerCase().endsWith( ".xlsx" ) ) {
					final XSSFWorkbook workbook = new XSSFWorkbook( inputStream );
					final XSSFSheet activeSheet = workbook.getSheetAt(workbook.getActiveSheetIndex());
					
					iterator = activeSheet.iterator();
				} else {
					final HSSFWorkbook workbook = new HSSFWorkbook( inputStream );
					final HSSFSheet activeSheet = workbook.getSheetAt(workbook.getActiveSheetIndex());
					
					iterator = activeSheet.iterator();
				}
				
				Row currentRow = null;
				int rowCount = 0;
				boolean foundRow = false;
				short totalColumns = 0;
				
				// Without the second-line option the loop stops after the first row; with it,
				// after the second. The sheet's iterator returns only rows stored in the file, so
				// skipped blank rows are not counted.
				while( iterator.hasNext() ) {
					rowCount ++;
					foundRow = true;
					currentRow = iterator.next();
					// getLastCellNum is one past the last cell's index, e.g. 3 for a row with
					// cells in A to C, so the loop below reads cells 0, 1 and 2.
					totalColumns = currentRow.getLastCellNum();
					
					if( (showSecondLineBox.isSelected() && rowCount == 2) 
							|| !showSecondLineBox.isSelected() ) {
						break;
					}
				}
				
				inputStream.close();
				
				hasPreviewData = foundRow;
				
				if( !hasPreviewData ) {
					JOptionPane.showMessageDialog(dialog,
							"The selected file does not have any readable data.", "Empty File", JOptionPane.INFORMATION_MESSAGE);
					return;
				} else if( hasPreviewData && showSecondLineBox.isSelected() && rowCount == 1 ) {
					hasPreviewData = false;
					JOptionPane.showMessageDialog(dialog,
							"The selected file does not have a second row of data.", "Empty Row", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				
				Cell cell;
				
				for( int c = 0; c < totalColumns; c++ ) {
					cell = currentRow.getCell( c );
					// Gaps in the row become empty fields so positions still match the sheet's
					// columns.
					if( cell == null ) {
						previewColumns.add( "" );
					} else {
						// Each cell is switched to string type before it is read, so its text form
						// is what the preview shows.
						cell.setCellType(CellType.STRING);
						switch( cell.getCellType() ) {
						
						case BLANK:
							previewColumns.add( "" );
							break;
							
						default:
							previewColumns.add( String.valueOf( cell.getStringCellValue() ) );
							break;
							
						case BOOLEAN:
							previewColumns.add( String.valueOf( cell.getBooleanCellValue() ) );
							break;
							
						case FORMULA:
							previewColumns.add( String.valueOf( cell.getCellFormula() ) );
							break;
							
						case NUMERIC:
							previewColumns.add( String.valueOf( cell.getNumericCellValue() ) );
							break;
							
						case ERROR:
							previewColumns.add( String.valueOf( cell.getErrorCellValue() ) );
							break;
						}
					}
				}
				
				previewTableModel.fireTableStructureChanged();
			} finally {
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(dialog,
					"An Error was discovered while reading the file:\n" + e.getMessage(), 
					"File Parse Error", JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
