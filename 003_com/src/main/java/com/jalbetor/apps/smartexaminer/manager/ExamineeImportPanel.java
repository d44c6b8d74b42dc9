/*
 * First step of an import wizard that lets the user choose an Excel or delimited text file of
 * examinee records, set how it is read, and see one row of it split into fields. Picking a file,
 * toggling the second-line option or changing the separator clears and rebuilds previewValues; the
 * preview table's model and renderer are both built with a reference to this panel. onNext checks
 * that a file, a separator for text files, a non-empty preview and, when group assignment is
 * ticked, a group are all present before switching the card layout to the next page and loading
 * it. The later steps read the user's choices back through the public getters.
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
import javax.swing.table.AbstractTableModel;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public final class ExamineeImportPanel extends WizardPage {
	private JTextArea noteArea;
	private JPanel headerPanel, optionsPanel, previewPanel;
	private JTextField fileField;
	private JButton browseButton;
	private JCheckBox secondLineCheck;
	private JCheckBox skipFirstCheck;
	private JCheckBox terminateCheck, groupCheck;
	private JComboBox groupCombo;
	private JComboBox separatorCombo;
	private PartitionDialog owner;
	/**
	 * Fields of the previewed row in column order, as strings; text-file values are trimmed. Empty
	 * until a preview loads.
	 */
	ArrayList previewValues;
	
	private JFileChooser fileChooser;
	
	/**
	 * Set only by the Excel preview: true when the sheet had at least one row and, if the second
	 * row was asked for, that row existed.
	 */
	private boolean hasPreviewData;
	JLabel separatorLabel;
	private JTable previewTable;
	private AbstractTableModel previewModel;
	
	/**
	 * Kept as a field so the finally block in loadTextPreview can close whichever scanner was last
	 * opened.
	 */
	private Scanner scanner;

	public ExamineeImportPanel(PartitionDialog owner, Group preSelect) {
		super();
		this.owner = owner;
		previewValues = new ArrayList();
		hasPreviewData = false;
		
		previewModel = new ResultTableModel(this);
		
		headerPanel = new JPanel(new BorderLayout());
		headerPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, TitledPanel.BORDER_COLOR));
		
		noteArea = new JTextArea();
		noteArea.setLineWrap(true);
		noteArea.setWrapStyleWord(true);
		noteArea.setOpaque(false);
		noteArea.setEditable(false);
		noteArea.setFocusable(false);
		noteArea.setFont(new Font(noteArea.getFont().getName(), Font.BOLD, noteArea.getFont().getSize()));
		noteArea.setMargin(new Insets(10, 10, 10, 10));
		noteArea.setBackground(AppUtil.accentColor);
		noteArea.setText("PLEASE NOTE THE FOLLOWING:\n\n - Supported File Types: Excel Files (*.xls, *.xlsx) and Delimited Plain Text Files (*.txt, *.csv)\n - Each Examinee Record MUST be on a separate line/row\n - Matching can either be done using Full Name, Student Code or an additional field.\n - Only the first matching is used if more than one match is found.");
		
		headerPanel.add(noteArea);
		
		fileField = new JTextField();
		fileField.setEditable(false);
		browseButton = new JButton("Browse...");
		browseButton.addActionListener(this);
		
		secondLineCheck = new JCheckBox("Show the second line in the preview");
		skipFirstCheck = new JCheckBox("Skip the first line/row during the matching process");
		terminateCheck = new JCheckBox("Terminate Process on error discovery.");
		// Group assignment starts ticked, but the checkbox is disabled and so is the group list;
		// the list is enabled or disabled only by the groupCheck branch of actionPerformed.
		groupCheck = new JCheckBox("Assign matching Examinees to a Group", true);
		groupCheck.setEnabled(false);
		groupCombo = new JComboBox();
		groupCombo.setEnabled(false);
		// Index 0 is a placeholder with value 0; onNext treats selecting it as no group chosen.
		groupCombo.addItem(new LabeledValue("--Choose a Group--", 0));
		
		LabeledValue ivToSelect = null;
		
		// Fills the group list from the shared group query and remembers the entry whose id
		// matches the preselected group, so it can be selected after the result set is closed.
		DatabaseQuery groupQuery = new DatabaseQuery(GroupManagerPanel2.groupListQuery);
		
		if(groupQuery.isConnected()) {
			try {
				ResultSet rs = groupQuery.getStatement().executeQuery();
				while(rs.next()) {
					LabeledValue iv = new LabeledValue(rs.getString("name") + 
							(CurrentUser.isAdmin() ? " [Owner: " + rs.getString("fullname").toUpperCase() + "]" : ""), rs.getInt("id"));
					groupCombo.addItem(iv);
					if(preSelect.getId() == rs.getInt("id")) {
						ivToSelect = iv;
					}
				}
				rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Without a connection the list keeps only the placeholder; the query is closed in
			// both cases.
			AppUtil.showError(groupQuery.getError());
		}
		groupQuery.close();
		if(ivToSelect != null) {
			groupCombo.setSelectedItem(ivToSelect);
		}
		
		separatorLabel = new JLabel("Field Separator: ");
		// The first option is a placeholder carrying a space; every check for no separator chosen
		// tests index 0 rather than that character.
		separatorCombo = new JComboBox(new ShortcutOption[] { new ShortcutOption("--Choose Separator--", ' '), new ShortcutOption("Comma (,)", ','), new ShortcutOption("Tab Space", '\t'), new ShortcutOption("Pipe/Vertical Bar (|)", '|'), new ShortcutOption("Semi Colon (;)", ';'), new ShortcutOption("Colon (:)", ':'), new ShortcutOption("Hyphen (-)", '-'), new ShortcutOption("Underscore (_)", '_'), new ShortcutOption("Pound/Hash (#)", '#'), new ShortcutOption("Percent (%)", '%') });
		separatorCombo.addActionListener(this);
		
		secondLineCheck.setFocusable(false);
		secondLineCheck.addActionListener(this);
		terminateCheck.setFocusable(false);
		skipFirstCheck.setFocusable(false);
		groupCheck.setFocusable(false);
		groupCheck.addActionListener(this);
		
		optionsPanel = new JPanel(new GridBagLayout());
		optionsPanel.setBorder(BorderFactory.createEmptyBorder(20, 10, 20, 10));
		
		AppUtil.addToGrid(new JLabel("Choose File: "), 0, 0, 1, 1, 0, 0, optionsPanel);
		AppUtil.addToGrid(fileField, 0, 1, 1, 1, 1, 0, optionsPanel);
		AppUtil.addToGrid(browseButton, 0, 2, 1, 1, 0, 0, optionsPanel);
		
		AppUtil.addToGrid(secondLineCheck, 1, 0, 3, 1, 1, 0, optionsPanel);
		AppUtil.addToGrid(skipFirstCheck, 2, 0, 3, 1, 1, 0, optionsPanel);
		AppUtil.addToGrid(terminateCheck, 3, 0, 3, 1, 1, 0, optionsPanel);
		AppUtil.addToGrid(groupCheck, 4, 0, 3, 1, 1, 0, optionsPanel);
		AppUtil.addToGrid(new JLabel(""), 5, 0, 1, 1, 0, 0, optionsPanel);
		AppUtil.addToGrid(groupCombo, 5, 1, 2, 1, 1, 0, optionsPanel);
		
		AppUtil.addToGrid(new JLabel(""), 6, 0, 3, 1, 1, 1, optionsPanel);
		
		AppUtil.addToGrid(separatorLabel, 7, 0, 1, 1, 0, 0, optionsPanel);
		AppUtil.addToGrid(separatorCombo, 7, 1, 2, 1, 1, 0, optionsPanel);
		
		// The separator row is shown only after a .txt or .csv file is chosen.
		separatorLabel.setVisible(false);
		separatorCombo.setVisible(false);
		
		previewTable = new JTable(previewModel);
		previewTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		previewTable.getTableHeader().setResizingAllowed(false);
		previewTable.setRowSelectionAllowed(false);
		previewTable.setColumnSelectionAllowed(false);
		previewTable.setCellSelectionEnabled(false);
		previewTable.setDefaultRenderer(Object.class, new ExamineeTableRenderer(this));
		
		previewPanel = new SizedPanel2(this, new BorderLayout());
		previewPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, TitledPanel.BORDER_COLOR), "File data preview"));
		previewPanel.add(new JScrollPane(previewTable, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS));
		
		// Nothing comes before this page, so Previous stays off.
		previousButton.setEnabled(false);
		
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(headerPanel, BorderLayout.NORTH);
		contentPanel.add(optionsPanel, BorderLayout.CENTER);
		contentPanel.add(previewPanel, BorderLayout.SOUTH);
	}

	@Override
	public String getCardName() {
		return "wizard1Card";
	}

	@Override
	public void loadData(Alignment direction) {}

	@Override
	public void onNext() {
		// The checks run in order, and each one stops at its first failure with a message, leaving
		// the page in place.
		if(fileField.getText().trim().isEmpty()) {
			JOptionPane.showMessageDialog(owner, "Please select a valid file to process.", owner.getTitle(), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		// Excel files need no separator, so only .csv and .txt names are checked here.
		if((fileField.getText().trim().toLowerCase().endsWith(".csv") || fileField.getText().trim().toLowerCase().endsWith(".txt")) && separatorCombo.getSelectedIndex() == 0) {
			JOptionPane.showMessageDialog(owner, "Please select the field separator used within the file.", owner.getTitle(), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		// An empty preview means the chosen file and settings gave no fields to show.
		if(previewValues.size() <= 0) {
			JOptionPane.showMessageDialog(owner, 
					"Unable to get a valid file preview with minimum requirements\nPlease Select a valid file and/or setting.", 
					owner.getTitle(), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		if(groupCheck.isSelected() && groupCombo.getSelectedIndex() == 0) {
			JOptionPane.showMessageDialog(owner, "Please select a valid Group from the drop list", owner.getTitle(), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		CardLayout clayout = (CardLayout)this.getParent().getLayout();
		// Shows the card named by the next page inside this page's parent, which must use a
		// CardLayout, then has the next page load with RIGHT.
		clayout.show(this.getParent(), nextPage.getCardName());
		
		nextPage.loadData(Alignment.RIGHT);
	}

	@Override
	public void onPrevious() {}

	@Override
	public void actionPerformed(ActionEvent ev) {
		super.actionPerformed(ev);
		if(ev.getSource() == browseButton) {
			// The chooser is built once and reused, so later dialogs reopen in the last directory
			// used here.
			if(fileChooser == null) {
				fileChooser = new JFileChooser();
				fileChooser.setDialogTitle("Choose Examinees Data File");
				fileChooser.setAcceptAllFileFilterUsed(false);
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fileChooser.setMultiSelectionEnabled(false);
				
				// Starts in the directory last used by the shared ExamAndExamineeActions chooser, if there
				// is one.
				if(ExamAndExamineeActions.fileChooser != null && ExamAndExamineeActions.fileChooser.getCurrentDirectory() != null) {
					fileChooser.setCurrentDirectory(ExamAndExamineeActions.fileChooser.getCurrentDirectory());
				}
				
				// The last filter added covers every supported extension at once.
				fileChooser.addChoosableFileFilter(new ExcelFileFilter(this));
				fileChooser.addChoosableFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Text Files (*.txt)", "txt"));
				fileChooser.addChoosableFileFilter(new CsvFileFilter(this));
				fileChooser.addChoosableFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("All Supported Files", "txt", "csv", "xls", "xlsx"));
			}
			
			if(fileChooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
				// The extension is checked again because a name typed into the dialog need not
				// match the active filter.
				if(fileChooser.getSelectedFile() != null && fileChooser.getSelectedFile().exists() && fileChooser.getSelectedFile().canRead() && 
						(fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".xls") || fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".xlsx") || 
								fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".txt") || fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".csv"))) {
					fileField.setText(fileChooser.getSelectedFile().getAbsolutePath());
					
					// Any earlier preview is cleared before the new file is read.
					this.clearPreview();
					if(fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".txt") || fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".csv")) {
						if(fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".csv")) {
							// A .csv file preselects the comma; a .txt file keeps whatever
							// separator is chosen, and if that is still the placeholder the
							// preview stays empty until one is picked.
							separatorCombo.setSelectedIndex(1);
						}
						separatorCombo.setVisible(true);
						separatorLabel.setVisible(true);
						
						this.loadTextPreview();
					} else {
						separatorLabel.setVisible(false);
						separatorCombo.setVisible(false);
						
						this.loadExcelPreview();
					}
					
				} else {
					JOptionPane.showMessageDialog(owner, "The selected file does not exist or is not supported", "Invalid File", JOptionPane.ERROR_MESSAGE);
				}
			}
		} else if(ev.getSource() == secondLineCheck || ev.getSource() == separatorCombo) {
			// Both the second-line toggle and a separator change rebuild the preview from the file
			// named in the field.
			this.clearPreview();
			
			if(fileField.getText().trim().toLowerCase().endsWith(".txt") || fileField.getText().trim().toLowerCase().endsWith(".csv")) {
				// A text file with no separator chosen keeps an empty preview.
				if(separatorCombo.getSelectedIndex() == 0) {
					return;
				}
				this.loadTextPreview();
			} else {
				// Separator changes do not apply to Excel files, so only the second-line toggle
				// rereads them; the preview has already been cleared at this point.
				if(ev.getSource() == separatorCombo) {
					return;
				}
				this.loadExcelPreview();
			}
		} else if(ev.getSource() == groupCheck) {
			// The group list is usable only while assignment is ticked.
			groupCombo.setEnabled(groupCheck.isSelected());
		}
	}
	
	public String[] getPreviewValues() {
		// Copies the preview fields into a new String array in column order.
		return (String[])previewValues.toArray(new String[] {});
	}
	
	public String getFilePath() {
		return fileField.getText();
	}
	
	public char getSeparator() {
		// Returns the character of the selected option; with the placeholder selected this is a
		// space.
		return ((ShortcutOption)separatorCombo.getItemAt(separatorCombo.getSelectedIndex())).getShortcut();
	}
	
	public boolean isSkipFirstLine() {
		return skipFirstCheck.isSelected();
	}
	
	public boolean isTerminateOnError() {
		return terminateCheck.isSelected();
	}
	
	/**
	 * Returns whether to assign matching Examinees with records to a group or not.
	 */
	public boolean isGroupAssignment() {
		return groupCheck.isSelected();
	}
	
	/**
	 * Returns the matching ID of the selected group
	 */
	public int getSelectedGroupId() {
		// With the placeholder selected this returns 0.
		return (Integer)((LabeledValue)groupCombo.getItemAt(groupCombo.getSelectedIndex())).getValue();
	}
	
	private void clearPreview() {
		previewValues.clear();
		// Notifies the preview table that its structure changed, so it rebuilds its columns.
		previewModel.fireTableStructureChanged();
	}
	
	private void loadTextPreview() {
		if(fileField.getText().trim().isEmpty())return;
		// Without a separator there is nothing to split on, so the preview stays empty.
		if(separatorCombo.getSelectedIndex() == 0)return;
		
		this.clearPreview();
		
		try {
			scanner = new Scanner(new FileInputStream(new File(fileField.getText())));
			
			String line = scanner.nextLine();
			if(secondLineCheck.isSelected()) {
				// With the second-line option the first line is read and discarded.
				line = scanner.nextLine();
			}
			// The separator is escaped with a backslash so regex characters such as | and - are
			// taken literally; every offered separator is a non-letter, so the escape is valid.
			// For "Ann | Lee|" split on | gives "Ann " and " Lee", which trim to Ann and Lee,
			// since split drops trailing empty fields.
			String[] data = line.split("\\" + ((ShortcutOption)separatorCombo.getSelectedItem()).getShortcut());
			for(String s : data) {
				previewValues.add(s.trim());
			}
			
			scanner.close();
			previewModel.fireTableStructureChanged();
		} catch (FileNotFoundException e) {
			// A missing file only prints the trace and leaves the preview empty.
			e.printStackTrace();
		} catch (NoSuchElementException e) {
			// Too few lines: the preview stays empty, and Next says so.
		} finally {
			if(scanner != null) {
				scanner.close();
			}
		}
	}
	
	@SuppressWarnings("resource")
	private void loadExcelPreview() {
		if(fileField.getText().trim().isEmpty())return;
		// The file is opened as a stream and handed to POI, with the XSSF reader for .xlsx names
		// and the HSSF reader for all other names, which here means .xls.
		try (FileInputStream fis = new FileInputStream(new File(fileField.getText()))) {
			
			Iterator<Row> rowIterator = null;
			
			if(fileField.getText().trim().toLowerCase().endsWith(".xlsx")) {
				XSSFWorkbook wb = new XSSFWorkbook(fis);
				// Reads the sheet that was active when the workbook was saved, not necessarily the
				// first one.
				XSSFSheet sheet = wb.getSheetAt(wb.getActiveSheetIndex());
				rowIterator = sheet.iterator();
			} else {
				HSSFWorkbook wb = new HSSFWorkbook(fis);
				HSSFSheet sheet = wb.getSheetAt(wb.getActiveSheetIndex());
				rowIterator = sheet.iterator();
			}
			
			boolean hasRows = false;
            Row row = null;
            int pointer = 0; short maxCol = 0;
            
            while(rowIterator.hasNext()) {
            	// pointer counts the rows taken. POI's row iterator passes over rows absent from
            	// the file, so the first row read is the first one stored.
            	pointer++;
            	hasRows = true;
            	row = rowIterator.next();
            	// getLastCellNum is one past the last cell's index, so a row with cells in A and C
            	// gives 3 and the loop below yields the A value, an empty string and the C value;
            	// a row with no cells gives -1 and yields nothing.
            	maxCol = row.getLastCellNum();
            	// stop at the first row, or at the second when that one is to be previewed
            	if((secondLineCheck.isSelected() && pointer == 2) || !secondLineCheck.isSelected()) {
            		break;
            	}
            }
            
            fis.close();
            hasPreviewData = hasRows;

            if(hasPreviewData) {
                //Now read the content of the row
            	if(secondLineCheck.isSelected() && pointer == 1) {
            		hasPreviewData = false;
            		JOptionPane.showMessageDialog(owner, "The selected file does not have a second row of data.", "Empty Row", JOptionPane.INFORMATION_MESSAGE);
            		return;
            	}
            	
                for (int i = 0; i < maxCol; i++)
                {
                	Cell cell = row.getCell(i);
                	if(cell == null) {
                		previewValues.add("");
                		continue;
                	}
                	// Every cell is converted to string type before it is read, so its content
                	// reaches the preview as text.
                	cell.setCellType(CellType.STRING);
                    switch (cell.getCellType())
                    {	
	                    case BLANK:
	                    	previewValues.add("");
	                        break;
	                    case BOOLEAN:
	                    	previewValues.add(String.valueOf(cell.getBooleanCellValue()));
	                        break;
	                    case NUMERIC:
	                    	previewValues.add(String.valueOf(cell.getNumericCellValue()));
	                        break;
	                    case FORMULA:
	                    	previewValues.add(String.valueOf(cell.getCellFormula()));
	                        break;
	                    case ERROR:
	                    	previewValues.add(String.valueOf(cell.getErrorCellValue()));
	                        break;
	                	default:
	                		previewValues.add(String.valueOf(cell.getStringCellValue()));
	                		break;
                    }
                }
                
                previewModel.fireTableStructureChanged();
            } else {
            	JOptionPane.showMessageDialog(owner, "The selected file does not have any readable data.", "Empty File", JOptionPane.INFORMATION_MESSAGE);
            }
		} catch(Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(owner, "An Error was discovered while reading the file:\n" + e.getMessage(), "File Parse Error", JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
