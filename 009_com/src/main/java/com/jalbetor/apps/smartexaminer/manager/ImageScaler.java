/*
 * Builds the examinee form: fixed fields, photo controls and one text field for each extra column
 * listed in examinee_fieldnames. The no-argument constructor lays out an empty form for a new
 * examinee. The Examinee constructor runs it first, then fills the fields and loads extra values
 * from examinee_additional. A photo from a file or the webcam goes through setImage, which crops
 * it to a square and keeps a 256 by 256 croppedImage for saving and a displayIcon that
 * ImagePreview paints. Callers run validateForm, then read trimmed values through the getters.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

import net.coobird.thumbnailator.Thumbnails;

public final class ImageScaler extends JPanel implements ActionListener{
	/**
	 * Null for a new examinee; isNew, the constructors and delete handling branch on it.
	 */
	private Examinee examinee;
	
    private JScrollPane scrollPane;
    private ScaledWidthPanel topPanel;
    private ScaledWidthPanel additionalPanel;
    /**
     * Parallel to additionalColumns index by index; both start empty so the getters work when
     * loading fails.
     */
    private JTextField[] additionalFields = new JTextField[0];
    private String[] additionalColumns = new String[0];
    
    /**
     * Package-visible so CodeFieldKeyListener can rewrite the code text.
     */
    JTextField codeField, passcodeField, firstNameField, middleNameField, lastNameField, phoneField, emailField;
    private JDateChooser birthDateChooser;
    private JComboBox genderComboBox;
    private JButton changeImageButton, deleteImageButton;
    private ImagePreview imageLabel;
	
    /**
     * The icon on autoCodeButton is the code-mode state. manualIcon is shown while the code will
     * be assigned on addition, and automaticIcon is shown while the user types the code.
     */
    private JButton autoCodeButton, generateCodeButton;
	/**
	 * Shared instances, compared by identity with == in actionPerformed and isNewManualCode.
	 */
	private static ImageIcon generateIcon = new ImageIcon(Starter.class.getResource("files/images/generate_icon.png")),
	                         automaticIcon = new ImageIcon(Starter.class.getResource("files/images/automatic_icon.png")),
	                         manualIcon = new ImageIcon(Starter.class.getResource("files/images/manual_icon.png"));
	/**
	 * The 256 by 256 image returned by getImage; null until an image is set, and null again after
	 * deletion.
	 */
	private BufferedImage croppedImage;
	/**
	 * Painted by ImagePreview; it may hold the examinee's stored or default photo rather than a
	 * newly chosen one.
	 */
	ImageIcon displayIcon;
	/**
	 * Set by deletion and cleared by setImage; it is reported only for existing examinees.
	 */
	private boolean imageCleared;
	
	private JPopupMenu imagePopupMenu;
	private JMenuItem fromFileItem, fromWebcamItem;
	public ImageScaler(){
		super();
		setLayout(new BorderLayout());
		setMinimumSize(new Dimension(740, 450));
		setPreferredSize(getMinimumSize());
		
		imageCleared = false;
		
		topPanel = new ScaledWidthPanel(this, new BorderLayout());
		topPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		ScaledWidthPanel formPanel = new ScaledWidthPanel(this, new GridBagLayout());
		autoCodeButton = new JButton(automaticIcon);
		autoCodeButton.setToolTipText("Automatically Assign Code");
		autoCodeButton.addActionListener(this);
		
		generateCodeButton = new JButton(generateIcon);
		generateCodeButton.setToolTipText("Generate a Pass Code");
		generateCodeButton.addActionListener(this);
		
		// One date six years before today in the app's default time zone becomes the latest
		// selectable birth date.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(AppUtil.defaultTimezone));
		cal.set(cal.get(Calendar.YEAR) - 6, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		
		codeField = new JTextField();
		passcodeField = new JTextField();
		firstNameField = new JTextField();
		middleNameField = new JTextField();
		lastNameField = new JTextField();
		birthDateChooser = new JDateChooser();
		birthDateChooser.setMaxSelectableDate(cal.getTime());
		
		birthDateChooser.getDateEditor().getUiComponent().setOpaque(false);		
		birthDateChooser.getDateEditor().getUiComponent().setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5), birthDateChooser.getDateEditor().getUiComponent().getBorder()));
		((JTextComponent)birthDateChooser.getDateEditor().getUiComponent()).setEditable(false);
		birthDateChooser.getCalendarButton().setToolTipText("Choose Examinee Date of Birth");
		// Index 0 is a placeholder that validateForm rejects.
		genderComboBox = new JComboBox(new String[] {"--Choose Gender--", "Male", "Female", "Non-Binary/Unknown/Others"});
		phoneField = new JTextField();
		emailField = new JTextField();
		
		sizeButton(autoCodeButton);
		sizeButton(generateCodeButton);
		
		birthDateChooser.getCalendarButton().setPreferredSize(new Dimension(25, 20));
		
		// Rows marked with a star are the ones validateForm requires: code, passcode, first name,
		// last name and gender.
		AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("*")), 0, 0, 1, 1, 0, 0, formPanel);
		AppUtil.addToGrid(new JLabel("Examinee Code/ID: "), 0, 1, 1, 1, 0, 0, formPanel);
		AppUtil.addToGrid(codeField, 0, 2, 1, 1, 1, 0, formPanel);
		AppUtil.addToGrid(autoCodeButton, 0, 3, 1, 1, 0, 0, formPanel);
		
		AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("*")), 1, 0, 1, 1, 0, 0, formPanel);
		AppUtil.addToGrid(new JLabel("Examinee Passcode: "), 1, 1, 1, 1, 0, 0, formPanel);
		AppUtil.addToGrid(passcodeField, 1, 2, 1, 1, 1, 0, formPanel);
		AppUtil.addToGrid(generateCodeButton, 1, 3, 1, 1, 0, 0, formPanel);
		
		AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("*")), 2, 0, 1, 1, 0, 0, formPanel);
		AppUtil.addToGrid(new JLabel("Firstname: "), 2, 1, 1, 1, 0, 0, formPanel);
		AppUtil.addToGrid(firstNameField, 2, 2, 2, 1, 1, 0, formPanel);
		
		AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("")), 3, 0, 1, 1, 0, 0, formPanel);
		AppUtil.addToGrid(new JLabel("Middlename: "), 3, 1, 1, 1, 0, 0, formPanel);
		AppUtil.addToGrid(middleNameField, 3, 2, 2, 1, 1, 0, formPanel);
		
		AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("*")), 4, 0, 1, 1, 0, 0, formPanel);
		AppUtil.addToGrid(new JLabel("Lastname: "), 4, 1, 1, 1, 0, 0, formPanel);
		AppUtil.addToGrid(lastNameField, 4, 2, 2, 1, 1, 0, formPanel);
		
		AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("")), 5, 0, 1, 1, 0, 0, formPanel);
		AppUtil.addToGrid(new JLabel("Date of Birth: "), 5, 1, 1, 1, 0, 0, formPanel);
		AppUtil.addToGrid(birthDateChooser, 5, 2, 2, 1, 1, 0, formPanel);
		
		AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("*")), 6, 0, 1, 1, 0, 0, formPanel);
		AppUtil.addToGrid(new JLabel("Gender: "), 6, 1, 1, 1, 0, 0, formPanel);
		AppUtil.addToGrid(genderComboBox, 6, 2, 2, 1, 1, 0, formPanel);
		
		AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("")), 7, 0, 1, 1, 0, 0, formPanel);
		AppUtil.addToGrid(new JLabel("Phone Number: "), 7, 1, 1, 1, 0, 0, formPanel);
		AppUtil.addToGrid(phoneField, 7, 2, 2, 1, 1, 0, formPanel);
		
		AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("")), 8, 0, 1, 1, 0, 0, formPanel);
		AppUtil.addToGrid(new JLabel("Email Address: "), 8, 1, 1, 1, 0, 0, formPanel);
		AppUtil.addToGrid(emailField, 8, 2, 2, 1, 1, 0, formPanel);
		
		codeField.addKeyListener(new CodeFieldKeyListener(this));
		
		// ImageSidePanel fixes this column's width to the 256-pixel preview plus the 10-pixel left
		// border set below.
		JPanel imagePane = new ImageSidePanel(this);
		imagePane.setLayout(new BoxLayout(imagePane, BoxLayout.PAGE_AXIS));
		
		imagePane.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));	
		
		imageLabel = new ImagePreview(this);
		imageLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		imageLabel.setBorder(BorderFactory.createLineBorder(AppUtil.borderColor, 1));
		// Preferred, minimum and maximum sizes are all 256 by 256, so the preview matches the size
		// of displayIcon.
		imageLabel.setPreferredSize(new Dimension(256, 256));
		imageLabel.setMinimumSize(imageLabel.getPreferredSize());
		imageLabel.setMaximumSize(imageLabel.getPreferredSize());
				
		changeImageButton = new JButton("Change Image");
		changeImageButton.addActionListener(this);
		
		imagePopupMenu = new JPopupMenu();
		fromFileItem = new JMenuItem("Change Image from File");
		fromWebcamItem = new JMenuItem("Change Image from Webcam");
		imagePopupMenu.add(fromFileItem);
		imagePopupMenu.add(fromWebcamItem);
		
		fromFileItem.addActionListener(this);
		fromWebcamItem.addActionListener(this);
		
		JPanel imageButtonsPane = new ScaledWidthPanel(this, new GridLayout(1, 2, 5, 5));
		imageButtonsPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		deleteImageButton = new JButton("Delete Image");
		deleteImageButton.addActionListener(this);
		
		imageButtonsPane.add(changeImageButton);
		imageButtonsPane.add(deleteImageButton);
		
		JLabel extraLabel = new JLabel("Recommended: 256 by 256 pixels");
		extraLabel.setFont(new Font(extraLabel.getFont().getName(), Font.ITALIC, extraLabel.getFont().getSize() - 1));
		extraLabel.setHorizontalAlignment(SwingConstants.CENTER);
		extraLabel.setPreferredSize(new Dimension(256, extraLabel.getPreferredSize().height));
		extraLabel.setMinimumSize(extraLabel.getPreferredSize());
		extraLabel.setMaximumSize(extraLabel.getPreferredSize());
		
		imagePane.add(imageLabel);
		imagePane.add(Box.createVerticalStrut(1));
		imagePane.add(extraLabel);
		imagePane.add(Box.createVerticalStrut(10));
		imagePane.add(imageButtonsPane);
		imagePane.add(Box.createVerticalGlue());
		
		topPanel.add(formPanel, BorderLayout.CENTER);
		topPanel.add(imagePane, BorderLayout.EAST);
		
		additionalPanel = new ScaledWidthPanel(this, new GridBagLayout());
		additionalPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		additionalPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		
		// Only fields kept outside the default table, ordered by id, so each row's position gives
		// the index into both arrays.
		DatabaseQuery query = new DatabaseQuery("SELECT field_name, column_name FROM examinee_fieldnames WHERE on_default_table = 0 ORDER BY id");
		if(query.isConnected()){			
			try {
				ResultSet set = query.getStatement().executeQuery();
				// Rows are counted by moving to the last row, which needs a scrollable result set.
				// With no rows, getRow gives 0 and both arrays are empty. If the query or read
				// fails, both arrays are left empty.
				set.last();
				additionalFields = new JTextField[set.getRow()];
				additionalColumns = new String[set.getRow()];
				set.beforeFirst();
				for(int i = 0; i < additionalFields.length; i++){
					set.next();
					additionalFields[i] = new JTextField();
					additionalColumns[i] = set.getString("column_name");
					AppUtil.addToGrid(new JLabel(set.getString("field_name")), i, 0, 1, 1, 0, 0, additionalPanel);
					AppUtil.addToGrid(additionalFields[i], i, 1, 1, 1, 1, 0, additionalPanel);
				}
				set.close();
			} catch (Exception ex) {
				ex.printStackTrace();
				additionalFields = new JTextField[0];
				additionalColumns = new String[0];
			}
		} else {
			// With no connection the arrays stay empty and no extra fields are shown.
			AppUtil.showError(query.getError());
		}
		query.close();
		
		JPanel scrollContent = new WidthMatchingPanel(this);
		scrollContent.setLayout(new BoxLayout(scrollContent, BoxLayout.PAGE_AXIS));
		scrollContent.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		scrollContent.add(topPanel);
		scrollContent.add(additionalPanel);
		scrollContent.add(Box.createVerticalGlue());
		scrollPane = AppUtil.styleScrollPane(new JScrollPane(scrollContent));
		add(scrollPane);
	}
	
	/**
	 * The base form is built before the null check, so a null examinee fails only after the layout
	 * and field query have run.
	 */
	public ImageScaler(Examinee _examinee){
		this();
		examinee = _examinee;
		if(examinee == null){
			throw new RuntimeException("Examinee Object cannot be null");
		}
		// The existing code cannot be changed: the mode button is hidden and the field is
		// read-only, which also stops CodeFieldKeyListener from rewriting it.
		autoCodeButton.setVisible(false);
		codeField.setEditable(false);
		codeField.setText(examinee.getExamineeCode());
		passcodeField.setText(examinee.getPasscode());
		firstNameField.setText(examinee.getFirstName());
		middleNameField.setText(examinee.getMiddleName());
		lastNameField.setText(examinee.getLastName());
		displayIcon = examinee.getPhoto();
		imageLabel.repaint();
		((JTextComponent)birthDateChooser.getDateEditor().getUiComponent()).setText(examinee.getDateOfBirth());
		// Stored 1 maps to index 1 (Male), 0 to index 2 (Female), and any other value to index 3.
		// getGender reverses this, so a stored 5 comes back as -1.
		genderComboBox.setSelectedIndex(examinee.getGender() == 1 ? 1 : (examinee.getGender() == 0 ? 2 : 3));
		phoneField.setText(examinee.getPhone());
		emailField.setText(examinee.getEmail());
		
		if(additionalColumns.length > 0){
			// Joins the column names, for example columns a and b with examinee id 7 give SELECT
			// a, b FROM examinee_additional WHERE fkexaminee = 7.
			String sql = "SELECT ";
			for(int i = 0; i < additionalColumns.length; i++){
				if(i == 0){
					sql += additionalColumns[i];
				} else {
					sql += ", " + additionalColumns[i];
				}
			}
			sql += " FROM examinee_additional WHERE fkexaminee = " + examinee.getExamineeId();
			DatabaseQuery query = new DatabaseQuery(sql);
			if(query.isConnected()){
				try {
					ResultSet set = query.getStatement().executeQuery();
					// Only the first row is read; with no row, every extra field is set blank.
					boolean valueFound = set.next();
					for(int i = 0; i < additionalFields.length; i++){
						additionalFields[i].setText(valueFound == false ? "" : set.getString(additionalColumns[i]));
					}
					set.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				AppUtil.showError(query.getError());
			}
			query.close();
		}
	}
	
	private static void sizeButton(JButton button){
		button.setPreferredSize(new Dimension(20, 20));
	}
	
	private boolean isNew(){
		if(examinee == null){
			return true;
		} else {
			return false;
		}
	}
	
    /**
     * The getters return trimmed text, so surrounding spaces never reach callers.
     */
    public final String getCode(){
    	return codeField.getText().trim();
    }
    
    public final String getPasscode(){
    	return passcodeField.getText().trim();
    }
    
    public final String getFirstname(){
    	return firstNameField.getText().trim();
    }
    
    public final String getMiddlename(){
    	return middleNameField.getText().trim();
    }
    
    public final String getLastname(){
    	return lastNameField.getText().trim();
    }
    
    public final String getDateOfBirth(){
    	return ((JTextComponent)birthDateChooser.getDateEditor().getUiComponent()).getText();
    }
    
    public final int getGender(){
    	// Index 1 gives 1, index 2 gives 0, and index 0 or 3 gives -1.
    	return genderComboBox.getSelectedIndex() == 1 ? 1 : (genderComboBox.getSelectedIndex() == 2 ? 0 : -1);
    }
    
    public final String getPhone(){
    	return phoneField.getText().trim();
    }
    
    public final String getEmail(){
    	// Email is also lowercased.
    	return emailField.getText().trim().toLowerCase();
    }
    
    /**
     * Returns the array the form holds, index-aligned with getAdditionalValues.
     */
    public final String[] getAdditionalColumns(){
    	return additionalColumns;
    }
    
    public final String[] getAdditionalValues(){
    	String[] array = new String[additionalFields.length];
    	for(int i = 0; i < array.length; i++){
    		array[i] = additionalFields[i].getText().trim();
    	}
    	return array;
    }
    
    /**
     * True only for a new examinee while the button shows manualIcon, which is the state where the
     * field holds the placeholder text and the code is left to be assigned.
     */
    public final boolean isNewManualCode(){
    	if(isNew() == true && codeField.getText().trim().indexOf(" ") != 0 && autoCodeButton.getIcon() == manualIcon){
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * Null when no image was chosen or after deletion.
     */
    public final BufferedImage getImage(){
    	return croppedImage;
    }
    
    /**
     * Deleting on a new examinee is not reported, since there is no stored photo to remove.
     */
    public final boolean isImageCleared(){
    	if(isNew() == false && imageCleared == true){
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * Checks run in order and the first failure is returned, so only one message appears at a
     * time.
     */
    public final ImportResult validateForm(){
    	if(codeField.getText().trim().isEmpty()){
    		return new ImportResult(false, "Examinee Code/ID field cannot be empty");
    	}
    	
    	if(passcodeField.getText().trim().isEmpty()){
    		return new ImportResult(false, "Examinee Passcode field cannot be empty");
    	}
    	
    	if(firstNameField.getText().trim().isEmpty()){
    		return new ImportResult(false, "Firstname is a required");
    	}
    	
    	if(lastNameField.getText().trim().isEmpty()){
    		return new ImportResult(false, "Lastname is a required");
    	}
    	
    	if(genderComboBox.getSelectedIndex() == 0){
    		return new ImportResult(false, "Gender selection is invalid!");
    	}
    	
		// The phone number must be 13 or 14 characters and start with "+". For example,
		// +447012345678 is 13 characters.
		if(phoneField.getText().trim().isEmpty() == false && (phoneField.getText().trim().length() < 13 || phoneField.getText().trim().length() > 14 || phoneField.getText().trim().startsWith("+") == false)){
			return new ImportResult(false, "Phone Number must be a single Mobile Phone number in international format like:\n+447012345678, +2348012345678");	
		}
		
		if(phoneField.getText().trim().isEmpty() == false){
			// Starts at index 1 to skip the leading "+"; every later character must be in
			// AppUtil.digits, so +44701234567a fails on its last character.
			for(int i = 1; i < phoneField.getText().trim().length(); i++){
				if(AppUtil.containsString(phoneField.getText().trim().substring(i, i + 1), AppUtil.digits) == false){
					return new ImportResult(false, "Phone Number is Invalid!");	
				}
			}
		}
		
		if(emailField.getText().trim().isEmpty() == false && (emailField.getText().trim().length() > 7 == false || emailField.getText().trim().indexOf(" ") != -1 || emailField.getText().trim().indexOf("@") == -1 || emailField.getText().trim().indexOf(".") == -1 || AppUtil.isValidEmail(emailField.getText().trim()) == false)){
			return new ImportResult(false, "Email Address is Invalid!");	
		}
    	
    	return new ImportResult(true, "Validation Successful");
    } 
    
    /**
     * Opens the shared file chooser from ExamAndExamineeActions, then checks the chosen file
     * before loading it.
     */
    public final void chooseImageFile(){
    	ExamAndExamineeActions.ensureFileChooser();
    	ExamAndExamineeActions.setReportFileFilter();
		ExamAndExamineeActions.fileChooser.setDialogTitle("Choose an Image for this Examinee");
		int selectedOption = ExamAndExamineeActions.fileChooser.showOpenDialog(AppUtil.mainFrame);
		// Rejects a cancel, or a missing file not ending in .jpg, .png or .gif (any case); only an
		// approved choice shows an error.
		if(selectedOption != JFileChooser.APPROVE_OPTION || !(ExamAndExamineeActions.fileChooser.getSelectedFile() != null && ExamAndExamineeActions.fileChooser.getSelectedFile().exists() && (ExamAndExamineeActions.fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".jpg") || ExamAndExamineeActions.fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".png") || ExamAndExamineeActions.fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".gif")))){
			if(selectedOption == JFileChooser.APPROVE_OPTION){
			    JOptionPane.showMessageDialog(AppUtil.mainFrame, "The Selected File is not supported or does not exist.", "Invalid File", JOptionPane.ERROR_MESSAGE);
			}
			return;
		} else {
			// The limit is 500 * 1024 = 512000 bytes.
			if(ExamAndExamineeActions.fileChooser.getSelectedFile().length() > 500 * 1024L /*KB*/){ //User file is too large
				JOptionPane.showMessageDialog(AppUtil.mainFrame, "The Selected File is too large. File Size should be at most 500KB", "Large File", JOptionPane.ERROR_MESSAGE);
				return;
			}
			try {
				// Redraws the loaded image onto a new RGB image. If loading fails, the icon size
				// is -1, creating the BufferedImage throws, and the catch shows the "could not be
				// read" message.
				ImageIcon photo = new ImageIcon(ExamAndExamineeActions.fileChooser.getSelectedFile().toURI().toURL());
				BufferedImage image = new BufferedImage(photo.getIconWidth(), photo.getIconHeight(), BufferedImage.TYPE_INT_RGB);
				image.getGraphics().drawImage(photo.getImage(), 0, 0, null);
				setImage(image);		
			} catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(AppUtil.mainFrame, "The Selected Image could not be read.", "Invalid Image", JOptionPane.ERROR_MESSAGE);
			}		
		}
    }
    
    public final void openWebcamCapture(){
    	// The dialog calls WebcamImageListener with the snapshot, which ends in setImage.
    	new WebcamCaptureDialog(AppUtil.mainFrame, new WebcamImageListener(this));
    }
    
    /**
     * Shared by the file and webcam paths. It replaces croppedImage and displayIcon, resets
     * imageCleared and repaints the preview.
     */
    void setImage(BufferedImage image){
		try {
			int height = image.getHeight(), width = image.getWidth();
			if(height != 256 || width != 256){
				//Crop to a square: centred horizontally, nearer the top vertically
				int startX = 0, startY = 0, heightUsed = height, widthUsed = width;
				
				// A 400 by 300 image gives startX = (400 - 300) / 2 = 50 and a 300 by 300 crop.
				if(width > height){
					startX = (width - height) / 2;
					widthUsed = height;
				}
				
				// A 300 by 400 image gives startY = (400 - 300) / 4 = 25, so the crop keeps more
				// of the top than the bottom.
				if(height > width){
					startY = (height - width) / 4;
					heightUsed = width;
				}
				
				image = image.getSubimage(startX, startY, widthUsed, heightUsed);
				// The square is scaled twice: with Thumbnailator for the saved image, and with
				// getScaledInstance for the on-screen icon.
				croppedImage = scaleImage(image, 256, 256);
				displayIcon = new ImageIcon(image.getScaledInstance(256, 256, Image.SCALE_SMOOTH));
			} else {
				// An image already 256 by 256 is kept as it is.
				croppedImage = image;
				displayIcon = new ImageIcon(image.getScaledInstance(256, 256, Image.SCALE_SMOOTH));
			}
			imageCleared = false;
			imageLabel.repaint();		
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }
    
    /**
     * Fits the image within 256 by 256 using Thumbnailator, which keeps the aspect ratio, so a
     * square input comes out at exactly 256 by 256.
     */
    public static BufferedImage scaleImage(BufferedImage img, int width, int height) throws IOException{
    	return Thumbnails.of(img).size(256, 256).asBufferedImage();
    }

	@Override
	public final void actionPerformed(ActionEvent e){
		if(e.getSource() == autoCodeButton){
			// Leaving assign-on-addition mode clears the placeholder text and makes the field
			// editable again; entering it locks the field and shows the placeholder in italics.
			if(autoCodeButton.getIcon() != automaticIcon){
				codeField.setText("");
				autoCodeButton.setIcon(automaticIcon);
				autoCodeButton.setToolTipText("Automatically Assign Code");
				codeField.setEditable(true);
				codeField.setFont(new Font(codeField.getFont().getName(), Font.PLAIN, codeField.getFont().getSize()));
			} else {
				autoCodeButton.setIcon(manualIcon);
				autoCodeButton.setToolTipText("Manually Assign Code");
				codeField.setEditable(false);
				codeField.setText("Code would be assigned on addition");		
				codeField.setFont(new Font(codeField.getFont().getName(), Font.ITALIC, codeField.getFont().getSize()));
			}
		} else if(e.getSource() == generateCodeButton){
				// The new passcode is 8 characters from AppUtil.randomString and replaces any
				// typed value.
				passcodeField.setText(AppUtil.randomString(8));
		} else if(changeImageButton == e.getSource()){
			imagePopupMenu.show(changeImageButton, changeImageButton.getLocation().x, changeImageButton.getLocation().y + changeImageButton.getHeight());
		} else if(fromFileItem == e.getSource()){ 
			chooseImageFile();
		} else if(fromWebcamItem == e.getSource()){ 
			openWebcamCapture();
		} else if(deleteImageButton == e.getSource()){
			// Drops the new image and marks the photo cleared. An existing examinee's preview then
			// shows its default photo, while a new examinee's preview goes blank.
			imageCleared = true;
			croppedImage = null;
			displayIcon = null;
			if(examinee != null){
				displayIcon = examinee.getDefaultPhoto();
			}
			imageLabel.repaint();			
		}
	}
}
