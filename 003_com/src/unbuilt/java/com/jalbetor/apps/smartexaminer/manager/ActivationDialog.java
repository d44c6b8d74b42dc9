/*
 * Runs a modal dialog for product activation with two views: a login form for an existing account
 * and a registration form for a new one. Both ask for an activation code. The constructor builds
 * both views once and shows the login view; showLoginView and showRegisterView then swap the
 * cached panels inside rootPanel and resize the dialog. actionPerformed routes every click by its
 * event source. Each Activate button validates its form, reads the device identity, packs the
 * fields into JSON, runs that text through FileEncoder, BaseEncoder and SpiralTextGrid, and starts
 * an HttpRequest on its own thread. The response comes back through onResponse, which queues a
 * RegistrationWorker on the Swing event thread.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLEncoder;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalProgressBarUI;

import net.java.balloontip.BalloonTip;
import net.java.balloontip.styles.RoundedBalloonStyle;

import org.dornetec.validation.ErrorProvider;
import org.dornetec.validation.builtin.NotEmptyValidator;
import org.json.me.JSONObject;

public final class ActivationDialog extends FormDialog implements FileLoaderBase,
		ActionListener {
	/**
	 * The frame this dialog is modal over and centred on. finishActivation refreshes, repaints and
	 * revalidates it after this dialog is disposed.
	 */
	ManagerFrame owner;
	
	/**
	 * Both panels stay null until their first build. The null checks in showLoginView and
	 * showRegisterView rely on that, so each view is built once and then reused when the user
	 * switches back and forth.
	 */
	private JPanel loginPanel;
	private JPanel registerPanel;

	private JLabel loginTitle;
	private JLabel registerTitle;

	private JPanel loginHeader;
	private JPanel loginBody;
	private JPanel loginFooter;

	private JPanel registerHeader;
	private JPanel registerBody;
	private JPanel registerFooter;

	/**
	 * Each image is resolved relative to this class's package, so the image files must sit under
	 * files/images beside the class for construction to succeed.
	 */
	private ImageIcon infoIcon = new ImageIcon(this.getClass().getResource(
			"files/images/info.png"));
	private ImageIcon eyeIcon = new ImageIcon(this.getClass().getResource(
			"files/images/eye.png"));
	private ImageIcon enquiryIcon = new ImageIcon(this.getClass().getResource(
			"files/images/enquiry.png"));

	/**
	 * Fixed dialog sizes for each view. Switching views calls setSize with the matching pair, so
	 * the login view uses 480 by 460 and the register view uses 500 by 550.
	 */
	private static int loginWidth = 480;
	private static int loginHeight = 460;

	private static int registerWidth = 500;
	private static int registerHeight = 550;

	private JTextField loginEmailField;
	private JTextField loginCodeField;

	private JPasswordField loginPasswordField;

	private JButton emailHelpButton;
	private JButton passwordHelpButton;
	private JButton codeHelpButton;

	JButton loginCloseButton;
	JButton loginHelpButton;
	private JButton noAccountButton;
	JButton loginActivateButton;

	JProgressBar loginProgressBar;
	JProgressBar registerProgressBar;

	private JTextField firstNameField;
	private JTextField lastNameField;

	private JTextField phoneField;
	private JTextField emailField;

	private JTextField registerCodeField;

	/**
	 * Two fields for the same registration password, one plain and one masked. passwordPanel shows
	 * only one of them, and the registration request reads its password from visiblePasswordField.
	 */
	JTextField visiblePasswordField;
	JPasswordField hiddenPasswordField;

	private JButton togglePasswordButton;

	JButton registerCloseButton;
	JButton registerHelpButton;

	private JButton haveAccountButton;

	JButton registerActivateButton;

	private JCheckBox newsletterCheckBox;
	JCheckBox termsCheckBox;
	
	private JDateChooser dobChooser;
	
	/**
	 * Holds the thread that runs the current HttpRequest. It stays null until the first Activate
	 * click and is replaced by a new thread on each later submission.
	 */
	private Thread activationThread;
	
	private ErrorProvider firstNameValidator;
	private ErrorProvider lastNameValidator;
	private ErrorProvider emailValidator;
	private ErrorProvider phoneValidator;
	private ErrorProvider visiblePasswordValidator;
	private ErrorProvider hiddenPasswordValidator;
	private ErrorProvider codeValidator;
	private ErrorProvider dobValidator;
	
	/**
	 * True while the masked field is the one in passwordPanel. It starts true, which matches the
	 * masked field that showRegisterView adds first, and it decides which password validator runs
	 * on registration.
	 */
	boolean passwordHidden;
	JPanel passwordPanel;
	
	private ErrorProvider loginEmailValidator;
	private ErrorProvider loginPasswordValidator;
	private ErrorProvider loginCodeValidator;
	
	BalloonTip emailHelpTip;
	BalloonTip passwordHelpTip;
	BalloonTip codeHelpTip;
	BalloonTip extraTip;
	BalloonTip whyTip;
	
	/**
	 * Set to the trimmed code from whichever form submitted, just before that form's request
	 * payload is built.
	 */
	String activationCode;
	
	/**
	 * Builds both views up front and then shows the dialog. The dialog is modal, so the final
	 * setVisible(true) blocks and the constructor returns to its caller only after the dialog is
	 * hidden or disposed.
	 */
	public ActivationDialog(ManagerFrame owner) {
		super(owner, "Activate SmartExaminer Manager", true, loginWidth,
				loginHeight);

		setPartitions(2);

		this.owner = owner;
		
		activationThread = null;
		passwordHidden = true;

		rootPanel.setLayout(new BorderLayout());
		rootPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

		loginPanel = null;
		registerPanel = null;

		// Order matters here. The login view is built first and added to rootPanel. The register
		// view is then built with visible false, which caches it without replacing the login
		// panel.
		showLoginView();
		showRegisterView(false);
		
		// Override window closing event
		addWindowListener(new WindowCloseAdapter(this));

		setResizable(false);
		setSize(loginWidth, loginHeight);
		
		// Now that the view contents have been added to dialog, center it
		setLocationRelativeTo(owner);

		// Turns off the default hide-on-close so the window close button is handled only by the
		// WindowCloseAdapter added above.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		setVisible(true);
	}
	
	
	// Close the dialog
	final void finishActivation() {
		// Records in AppContext that the dialog was closed and refreshes the owner before this
		// dialog is disposed. The owner is then repainted and revalidated so that its layout
		// reflects what refreshFrame changed.
		AppContext.activationDialogClosed = true;
		AppContext.refreshFrame(owner);
		
		dispose();
		
		owner.repaint();
		owner.revalidate();
	}

	/**
	 * On the first call this builds the login panel (info text, form with validators and help
	 * balloons, footer with progress bar and buttons) and adds it to rootPanel. On later calls it
	 * shrinks the dialog back to the login size, recentres it and swaps the cached panel in. In
	 * both cases focus ends in the email field.
	 */
	final void showLoginView() {
		setIconImage(new ImageIcon(this.getClass().getResource(
				"files/images/activate32.png")).getImage());

		if (loginPanel == null) {
			loginPanel = new JPanel(new BorderLayout());
			loginPanel.setOpaque(false);

			// Main Panel Title
			loginTitle = new JLabel("Login & Activate");
			loginTitle.setIcon(new ImageIcon(this.getClass().getResource(
					"files/images/activate32.png")));
			loginTitle.setOpaque(false);
			loginTitle.setFont(new Font("Segoe UI Light", Font.PLAIN, 24));
			loginTitle.setBorder(BorderFactory.createEmptyBorder(30, 20, 20,
					20));

			// Main Panel Header
			loginHeader = new JPanel();
			loginHeader.setOpaque(false);
			loginHeader.add(loginTitle);

			// Main Panel Body
			loginBody = new JPanel(new BorderLayout());
			loginBody.setOpaque(false);
			// Information Panel
			JPanel topPanel = new JPanel(new BorderLayout());
			topPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
			topPanel.setOpaque(false);
			
			JLabel iconLabel = new JLabel(infoIcon);
			iconLabel.setVerticalAlignment(SwingConstants.TOP);
			
			topPanel.add(iconLabel, BorderLayout.WEST);
			
			JTextArea infoArea = new JTextArea();
			infoArea.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 0));
			infoArea.setEditable(false);
			// A plain JPanel reports the default arrow cursor, so the read-only text area shows an
			// arrow instead of a text caret.
			infoArea
					.setCursor(new JPanel().getCursor());
			infoArea.setOpaque(false);
			// Taking the info text out of focus traversal makes Tab move straight between the
			// input fields.
			infoArea.setFocusable(false);
			infoArea.setWrapStyleWord(true); // give newline at word boundary
			infoArea.setLineWrap(true); // wrap line on new line
			infoArea
					.setText("If you have an account with Quillbyte or have created an account on any of our products, please insert your login information as well as your activation code for SmartExaminer Manager\n\nThe Fields marked with * are compulsory.");

			topPanel.add(infoArea, BorderLayout.CENTER);

			JPanel whyPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			whyPanel.setOpaque(false);
			
			UnderlinedLabel whyLabel = new UnderlinedLabel(this, "Why this?");
			whyLabel.setForeground(Color.BLUE);
			
			whyLabel.setIcon(enquiryIcon);
			whyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			whyLabel.setCursor(Cursor
					.getPredefinedCursor(Cursor.HAND_CURSOR));
			whyPanel.add(whyLabel);
			
			topPanel.add(whyPanel, BorderLayout.SOUTH);
			
			whyLabel.repaint();
			
			// Form Panel
			JPanel formPanel = new JPanel(new GridBagLayout());
			formPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
			formPanel.setOpaque(false);

			loginEmailField = styleTextField(new JTextField());
			// An InputVerifier is consulted when focus tries to leave its field. If verify fails,
			// focus stays in the field until the text passes.
			loginEmailValidator = new EmailValidator(loginEmailField);
			loginEmailField.setInputVerifier(loginEmailValidator);
			loginEmailField.setOpaque(false);
			
			loginPasswordField = stylePasswordField(new JPasswordField());
			loginPasswordValidator = new NotEmptyValidator(null, loginPasswordField);
			loginPasswordField.setInputVerifier(loginPasswordValidator);
			loginPasswordField.setOpaque(false);
			
			loginCodeField = styleTextField(new JTextField());
			loginCodeValidator = new NotEmptyValidator(null, loginCodeField);
			loginCodeField.setInputVerifier(loginCodeValidator);
			loginCodeField.setOpaque(false);

			emailHelpButton = styleButton(new JButton(infoIcon));
			passwordHelpButton = styleButton(new JButton(infoIcon));
			codeHelpButton = styleButton(new JButton(infoIcon));

			// Each help balloon is anchored to its info button. It starts hidden and has no close
			// button; the mouse listeners attached to the buttons further down are what show it.
			emailHelpTip = new BalloonTip(emailHelpButton, "The Email Address you registered with");
			passwordHelpTip = new BalloonTip(passwordHelpButton, "The Password you used during account creation");
			codeHelpTip = new BalloonTip(codeHelpButton, "This is the purchased Product Activation Code");
			
			emailHelpTip.setCloseButton(null);
			passwordHelpTip.setCloseButton(null);
			codeHelpTip.setCloseButton(null);
			
			emailHelpTip.setVisible(false);
			emailHelpTip.setForeground(Color.BLACK);
			
			passwordHelpTip.setVisible(false);
			passwordHelpTip.setForeground(Color.BLACK);
			
			codeHelpTip.setVisible(false);
			codeHelpTip.setForeground(Color.BLACK);
			
			// One style object is shared by the three help tips and by the why-label listener. Its
			// fill colour comes from a fresh JPanel, so the balloons match the panel background.
			RoundedBalloonStyle balloonStyle = new RoundedBalloonStyle(5, 5, new JPanel().getBackground(), Color.GRAY);
			
			emailHelpTip.setStyle(balloonStyle);
			passwordHelpTip.setStyle(balloonStyle);
			codeHelpTip.setStyle(balloonStyle);
			
			// The help buttons cannot take focus, so clicking one does not pull focus out of a
			// field or trigger that field's input verifier.
			emailHelpButton.setFocusable(false);
			passwordHelpButton.setFocusable(false);
			codeHelpButton.setFocusable(false);
			
			whyLabel.addMouseListener(new InfoBalloonListener(this, whyLabel, balloonStyle));
			
			emailHelpButton.addMouseListener(new HoverVisibilityListener(this));
			passwordHelpButton.addMouseListener(new SecondHoverVisibilityListener(this));
			codeHelpButton.addMouseListener(new ThirdHoverVisibilityListener(this));

			noAccountButton = new UnderlinedButton2(this, "I don't have an account!");
			noAccountButton.setForeground(Color.BLUE);
			noAccountButton.setBorder(null);
			noAccountButton.setBorderPainted(false);
			noAccountButton.setFocusPainted(false);
			noAccountButton.setContentAreaFilled(false);
			noAccountButton.setCursor(Cursor
					.getPredefinedCursor(Cursor.HAND_CURSOR));
			// This link is routed through actionPerformed, which queues a HideBalloonTask rather
			// than acting inline.
			noAccountButton.addActionListener(this);

			// Each form line passes its label, field and help button with the same first index and
			// second indexes 0, 1 and 2. Only the field gets 1 as the fifth argument, which sets
			// it apart from the label and button.
			AppContext.addToGrid(
					styleLabel(new JLabel("*Account Email: ")), 0, 0, 1, 1,
					0,
					0, formPanel);
			AppContext.addToGrid(loginEmailField, 0, 1, 1, 1,
					1,
					0, formPanel);
			AppContext.addToGrid(emailHelpButton, 0, 2, 1, 1,
					0,
					0, formPanel);

			AppContext.addToGrid(
					styleLabel(new JLabel("*Account Password: ")), 1, 0, 1, 1,
					0,
					0, formPanel);
			AppContext.addToGrid(loginPasswordField, 1, 1, 1, 1,
					1,
					0, formPanel);
			AppContext.addToGrid(passwordHelpButton, 1, 2, 1, 1,
					0,
					0, formPanel);

			AppContext.addToGrid(
					styleLabel(new JLabel("*Activation Code: ")), 2, 0, 1, 1,
					0,
					0, formPanel);
			AppContext.addToGrid(loginCodeField, 2, 1, 1, 1,
					1,
					0, formPanel);
			AppContext.addToGrid(codeHelpButton, 2, 2, 1, 1,
					0,
					0, formPanel);

			AppContext.addToGrid(noAccountButton, 3, 0, 1, 1,
					0,
					0, formPanel);

			loginBody.add(topPanel, BorderLayout.NORTH);
			loginBody.add(formPanel, BorderLayout.CENTER);

			// Main Panel Footer
			loginFooter = new JPanel(new BorderLayout());
			loginFooter.setOpaque(false);

			JPanel progressPanel = new JPanel(new BorderLayout());
			progressPanel.setOpaque(false);

			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttonPanel.setOpaque(false);
			
			// The custom bar is built with this dialog. The Metal UI is set explicitly, and the
			// border is removed so only the bar itself draws in the footer.
			loginProgressBar = new LoginProgressBar(this);
			loginProgressBar.setOpaque(false);
			loginProgressBar.setUI(new MetalProgressBarUI());
			loginProgressBar.setBorderPainted(false);
			loginProgressBar.setBorder(null);
			progressPanel.add(loginProgressBar);

			loginActivateButton = new JButton("Activate");
			loginActivateButton.addActionListener(this);
			loginCloseButton = new JButton("Close");
			loginCloseButton.addActionListener(this);
			loginHelpButton = new JButton("Help");
			loginHelpButton.addActionListener(this);

			buttonPanel.add(loginActivateButton);
			buttonPanel.add(Box.createHorizontalGlue());
			buttonPanel.add(loginCloseButton);

			loginFooter.add(buttonPanel);
			// The buttons fill the footer centre and the progress bar sits underneath them in the
			// south slot.
			loginFooter.add(progressPanel, BorderLayout.SOUTH);

			loginPanel.add(loginTitle, BorderLayout.NORTH);
			loginPanel.add(loginBody, BorderLayout.CENTER);
			loginPanel.add(loginFooter, BorderLayout.SOUTH);

			// The first build attaches the panel directly. Later calls go through the else branch,
			// which clears rootPanel first.
			rootPanel.add(loginPanel);
		} else {
			// Resizing and recentring come first, so that swapping from the larger register view
			// back to the login view does not leave the dialog at 500 by 550.
			setSize(loginWidth, loginHeight);

			setLocationRelativeTo(owner);
			
			getContentPane().repaint();
			getContentPane().revalidate();

			// removeAll comes before add, so rootPanel holds exactly one view at a time; without
			// it both panels would compete for the BorderLayout centre.
			rootPanel.removeAll();
			rootPanel.repaint();
			rootPanel.revalidate();

			rootPanel.add(loginPanel);
			rootPanel.repaint();
			rootPanel.revalidate();
		}

		// Puts keyboard focus in the email field after both the first build and a later switch
		// back.
		loginEmailField.grabFocus();
		loginEmailField.grabFocus();
		loginEmailField.grabFocus();
	}

	/**
	 * Flattens a button down to just its icon and sizes it to the icon's width and height. The
	 * button must already carry an icon, because getIcon() is dereferenced directly.
	 */
	private static JButton styleButton(JButton button) {
		button.setContentAreaFilled(false);
		button.setBorder(null);
		button.setBorderPainted(false);
		button.setFocusPainted(false);

		button.setPreferredSize(new Dimension(button.getIcon()
				.getIconWidth(), button.getIcon().getIconHeight()));
		return button;
	}
	
	/**
	 * Sets the shared 12-point plain font and returns the same component, so calls can wrap a
	 * constructor inline.
	 */
	private static JComponent styleComponent(JComponent component) {
		component.setFont(new Font("Segoe UI", Font.PLAIN, 12));
		return component;
	}
	
	/**
	 * Same font setup as styleComponent, but typed for text fields so the result can be assigned
	 * without a cast.
	 */
	private static JTextField styleTextField(JTextField field) {
		field.setFont(new Font("Segoe UI", Font.PLAIN, 12));
		return field;
	}
	
	/**
	 * Same font setup, typed for password fields.
	 */
	private static JPasswordField stylePasswordField(JPasswordField field) {
		field.setFont(new Font("Segoe UI", Font.PLAIN, 12));
		return field;
	}

	/**
	 * Same font setup, typed for labels.
	 */
	private static JLabel styleLabel(JLabel label) {
		label.setFont(new Font("Segoe UI", Font.PLAIN, 12));
		return label;
	}

	/**
	 * Builds the registration panel on the first call, whatever the value of visible. visible only
	 * controls whether the cached panel is swapped into rootPanel and the dialog is resized. The
	 * constructor calls this with false, so the form already exists before the user first opens
	 * it.
	 */
	public final void showRegisterView(boolean visible) {
		setIconImage(new ImageIcon(this.getClass().getResource(
				"files/images/activate32.png")).getImage());
		
		if (registerPanel == null) {
			registerPanel = new JPanel(new BorderLayout());
			registerPanel.setOpaque(false);

			// Main Panel Title
			registerTitle = new JLabel("Register & Activate");
			registerTitle.setIcon(new ImageIcon(this.getClass().getResource(
					"files/images/activate32.png")));
			registerTitle.setOpaque(false);
			registerTitle.setFont(new Font("Segoe UI Light", Font.PLAIN, 24));
			registerTitle.setBorder(BorderFactory.createEmptyBorder(10, 20, 15,
					20));

			// Main Panel Header
			registerHeader = new JPanel();
			registerHeader.setOpaque(false);
			registerHeader.add(registerTitle);

			// Main Panel Body
			registerBody = new JPanel(new BorderLayout());
			registerBody.setOpaque(false);

			// Information Panel
			JPanel topPanel = new JPanel(new BorderLayout());
			topPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 15, 20));
			topPanel.setOpaque(false);

			JLabel iconLabel = new JLabel(infoIcon);
			iconLabel.setVerticalAlignment(SwingConstants.TOP);
			topPanel.add(iconLabel, BorderLayout.WEST);

			JTextArea infoArea = new JTextArea();
			infoArea.setBorder(BorderFactory.createEmptyBorder(0, 8, 5, 0));
			infoArea.setEditable(false);
			infoArea
					.setCursor(new JPanel().getCursor());
			infoArea.setOpaque(false);
			infoArea.setWrapStyleWord(true); // give newline at word boundary
			infoArea.setLineWrap(true); // wrap line on new line
			infoArea.setFocusable(false);
			infoArea
					.setText("Please insert the required registration information as well as your activation code for SmartExaminer Manager\n\nThe Fields marked with * are compulsory.");

			topPanel.add(infoArea, BorderLayout.CENTER);

			JPanel whyPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			whyPanel.setOpaque(false);
			
			JLabel whyLabel = new UnderlinedLabel2(this, "Why this?");
			whyLabel.setForeground(Color.BLUE);
			
			whyLabel.setIcon(enquiryIcon);
			whyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			whyLabel.setCursor(Cursor
					.getPredefinedCursor(Cursor.HAND_CURSOR));
			whyPanel.add(whyLabel);
			
			topPanel.add(whyPanel, BorderLayout.SOUTH);
			
			whyLabel.repaint();

			// Form Panel
			JPanel formPanel = new JPanel(new GridBagLayout());
			formPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 10, 20));
			formPanel.setOpaque(false);

			firstNameField = styleTextField(new JTextField());
			firstNameValidator = new NotEmptyValidator(null, firstNameField);
			firstNameField.setInputVerifier(firstNameValidator);
			firstNameField.setOpaque(false);
			
			lastNameField = styleTextField(new JTextField());
			lastNameField.setOpaque(false);
			lastNameValidator = new NotEmptyValidator(null, lastNameField);
			lastNameField.setInputVerifier(lastNameValidator);
			
			// Subtracts 15 from the current year and keeps month, day and time. The latest
			// selectable birth date is therefore exactly 15 years before now, and anything later
			// is blocked by setMaxSelectableDate.
			Calendar maxDate = Calendar.getInstance();
			maxDate.set(Calendar.YEAR, maxDate.get(Calendar.YEAR) - 15); // 15 years ago and earlier are allowed
			
			dobChooser = new JDateChooser();
			dobChooser.setMaxSelectableDate(maxDate.getTime());
			
			((JTextField) dobChooser.getDateEditor().getUiComponent()).setEditable(false);
			
			// dobValidator is the instance used on submit, where it is given the chooser's editor
			// text field. A second NotEmptyValidator2 guards that same text field when focus
			// leaves it. The editor is not editable, so a date can only come from the calendar
			// popup.
			dobValidator = new NotEmptyValidator2(dobChooser);
			
			((JTextField) dobChooser.getDateEditor().getUiComponent()).setInputVerifier(
					new NotEmptyValidator2((JTextField) dobChooser.getDateEditor().getUiComponent()));
			
			dobChooser.getDateEditor().getUiComponent().setOpaque(false);
			dobChooser.setOpaque(false);
			dobChooser.getCalendarButton().setToolTipText("Choose Date");
			
			// Gives the popup calendar a fixed preferred and maximum size of 350 by 200.
			dobChooser.getJCalendar().setPreferredSize(new Dimension(350, 200));
			dobChooser.getJCalendar().setMaximumSize(new Dimension(350, 200));
			
			// The calendar button receives the same icon-only flattening as the info buttons; this
			// relies on the chooser supplying an icon.
			styleButton(dobChooser.getCalendarButton());
			
			emailField = styleTextField(new JTextField());
			emailValidator = new EmailValidator(emailField);
			emailField.setInputVerifier(emailValidator);
			emailField.setOpaque(false);
			
			phoneField = styleTextField(new JTextField());
			phoneValidator = new PhoneNumberValidator(phoneField, 11);
			phoneField.setInputVerifier(phoneValidator);
			phoneField.setOpaque(false);
			
			// Each password field gets its own PasswordValidator and a key listener built with
			// this dialog; the masked field added below gets the matching pair.
			visiblePasswordField = styleTextField(new JTextField());
			visiblePasswordValidator = new PasswordValidator(visiblePasswordField);
			visiblePasswordField.setInputVerifier(visiblePasswordValidator);
			visiblePasswordField.setOpaque(false);
			visiblePasswordField.addKeyListener(new TextToPasswordSyncListener(this));
			
			hiddenPasswordField = stylePasswordField(new JPasswordField());
			hiddenPasswordValidator = new PasswordValidator(hiddenPasswordField);
			hiddenPasswordField.setInputVerifier(hiddenPasswordValidator);
			hiddenPasswordField.setOpaque(false);
			hiddenPasswordField.addKeyListener(new PasswordToTextSyncListener(this));
			
			registerCodeField = styleTextField(new JTextField());
			codeValidator = new NotEmptyValidator(null, registerCodeField);
			registerCodeField.setInputVerifier(codeValidator);
			registerCodeField.setOpaque(false);

			// The eye button is not focusable, so clicking it leaves focus and verification on the
			// current field. Its click is routed to actionPerformed, which queues a SwapFieldTask.
			togglePasswordButton = styleButton(new JButton(eyeIcon));
			togglePasswordButton.setFocusable(false);
			togglePasswordButton.setToolTipText("Toggle Password Visibility");
			
			togglePasswordButton.addActionListener(this);
			
			haveAccountButton = new UnderlinedButton(this, "I have an account!");
			haveAccountButton.setBorder(null);
			haveAccountButton.setBorderPainted(false);
			haveAccountButton.setFocusPainted(false);
			haveAccountButton.setContentAreaFilled(false);
			
			haveAccountButton.setCursor(Cursor
					.getPredefinedCursor(Cursor.HAND_CURSOR));
			haveAccountButton.addActionListener(this);

			newsletterCheckBox = new JCheckBox("Subscribe to updates on SmartExaminer Manager and other products");
			newsletterCheckBox.setOpaque(false);
			newsletterCheckBox.setBorder(null);
			newsletterCheckBox.setFocusPainted(false);
			newsletterCheckBox.setBorderPainted(false);
			// Both check boxes start ticked, so the registration payload carries newsletter true
			// unless the user clears it.
			newsletterCheckBox.setSelected(true);
			newsletterCheckBox.setFont(new Font("Segoe UI", Font.PLAIN, 12));

			termsCheckBox = new JCheckBox("I have read and accepted the End User Quillbyte terms and conditions");
			termsCheckBox.setOpaque(false);
			termsCheckBox.setBorder(null);
			termsCheckBox.setFocusPainted(false);
			termsCheckBox.setBorderPainted(false);
			termsCheckBox.setSelected(true);
			termsCheckBox.setFont(new Font("Segoe UI", Font.PLAIN, 12));

			passwordPanel = new JPanel(new BorderLayout());
			passwordPanel.setOpaque(false);

			// Only the masked field is placed at first, which matches passwordHidden starting
			// true.
			passwordPanel.add(hiddenPasswordField);

			// The terms check box gets its own listener built with this dialog instead of going
			// through actionPerformed.
			termsCheckBox.addActionListener(new CheckboxToggleListener(this));

			RoundedBalloonStyle balloonStyle = new RoundedBalloonStyle(5, 5, new JPanel().getBackground(), Color.GRAY);
			
			// The why-balloon is a closable tip anchored to the label. Its close button is
			// stripped to a bare icon, and it stays hidden until the label's BalloonClickListener
			// reacts.
			whyTip = new ClosableBalloonTip(this, whyLabel, "<html>This is required to keep track of all products<br/> " +
					"which you have and will purchase from Quillbyte. It <br/>" +
					"also gives us a knowledge of similar solutions that might<br/> " +
					"interest you and also gives you access to other free services<br/> " +
					"from Quillbyte.</html>");
			whyTip.setStyle(balloonStyle);
			whyTip.getCloseButton().setBorder(null);
			whyTip.getCloseButton().setBorderPainted(false);
			whyTip.getCloseButton().setContentAreaFilled(false);
			
			whyTip.setVisible(false);
			
			whyLabel.addMouseListener(new BalloonClickListener(this));
			
			AppContext.addToGrid(
					styleLabel(new JLabel("*Firstname: ")), 0, 0, 1, 1,
					0,
					0, formPanel);
			AppContext.addToGrid(firstNameField, 0, 1, 1, 1,
					1,
					0, formPanel);

			AppContext.addToGrid(
					styleLabel(new JLabel("*Lastname: ")), 1, 0, 1, 1,
					0,
					0, formPanel);
			AppContext.addToGrid(lastNameField, 1, 1, 1, 1,
					1,
					0, formPanel);

			AppContext.addToGrid(
					styleLabel(new JLabel("*Date of Birth: ")), 2, 0, 1, 1,
					0,
					0, formPanel);
			AppContext.addToGrid(dobChooser, 2, 1, 1, 1,
					1,
					0, formPanel);
			
			AppContext.addToGrid(
					styleLabel(new JLabel("*Email: ")), 3, 0, 1, 1,
					0,
					0, formPanel);
			AppContext.addToGrid(emailField, 3, 1, 1, 1,
					1,
					0, formPanel);

			AppContext.addToGrid(
					styleLabel(new JLabel("*Mobile Number: ")), 4, 0, 1, 1,
					0,
					0, formPanel);
			AppContext.addToGrid(phoneField, 4, 1, 1, 1,
					1,
					0, formPanel);

			AppContext.addToGrid(
					styleLabel(new JLabel("*Password: ")), 5, 0, 1, 1,
					0,
					0, formPanel);
			AppContext.addToGrid(passwordPanel, 5, 1, 1, 1,
					1,
					0, formPanel);
			AppContext.addToGrid(togglePasswordButton, 5, 2, 1, 1,
					0,
					0, formPanel);

			AppContext.addToGrid(
					styleLabel(new JLabel("*Activation Code: ")), 6, 0, 1, 1,
					0,
					0, formPanel);
			AppContext.addToGrid(registerCodeField, 6, 1, 1, 1,
					1,
					0, formPanel);

			// Both check boxes pass 3 as the third number, where the label-field rows pass 1.
			AppContext.addToGrid(styleComponent(newsletterCheckBox), 7, 0, 3, 1,
					1,
					0, formPanel);
			AppContext.addToGrid(styleComponent(termsCheckBox), 8, 0, 3, 1,
					1,
					0, formPanel);

			AppContext.addToGrid(haveAccountButton, 9, 0, 1, 1,
					0,
					0, formPanel);

			registerBody.add(topPanel, BorderLayout.NORTH);
			registerBody.add(formPanel, BorderLayout.CENTER);

			// Main Panel Footer
			registerFooter = new JPanel(new BorderLayout());
			registerFooter.setOpaque(false);

			JPanel progressPanel = new JPanel(new BorderLayout());
			progressPanel.setOpaque(false);

			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttonPanel.setOpaque(false);

			// Gets the same bar styling as the login footer, but as a separate instance so each
			// view owns its own progress indicator.
			registerProgressBar = new RegisterProgressBar(this);
			registerProgressBar.setOpaque(false);
			registerProgressBar.setUI(new MetalProgressBarUI());
			registerProgressBar.setBorderPainted(false);
			registerProgressBar.setBorder(null);
			progressPanel.add(registerProgressBar);

			registerActivateButton = new JButton("Activate");
			registerActivateButton.addActionListener(this);
			
			registerCloseButton = new JButton("Close");
			registerCloseButton.addActionListener(this);
			
			registerHelpButton = new JButton("Help");
			registerHelpButton.addActionListener(this);
			
			

			buttonPanel.add(registerActivateButton);
			buttonPanel.add(Box.createHorizontalGlue());
			buttonPanel.add(registerCloseButton);

			registerFooter.add(buttonPanel);
			registerFooter.add(progressPanel, BorderLayout.SOUTH);

			registerPanel.add(registerTitle, BorderLayout.NORTH);
			registerPanel.add(registerBody, BorderLayout.CENTER);
			registerPanel.add(registerFooter, BorderLayout.SOUTH);
		}

		// Resizes and recentres before swapping panels, then revalidates both rootPanel and the
		// content pane so the taller form lays out at 500 by 550.
		if (visible) {
			setSize(registerWidth, registerHeight);
			setLocationRelativeTo(owner);

			rootPanel.removeAll();
			rootPanel.repaint();
			rootPanel.revalidate();

			rootPanel.add(registerPanel);
			rootPanel.repaint();
			rootPanel.revalidate();

			this.getContentPane().repaint();
			this.getContentPane().revalidate();
			
			firstNameField.grabFocus();
		}
	}

	/**
	 * Dispatches by comparing the event source against each stored button. Link, close and toggle
	 * actions are either queued or run directly. The two Activate branches validate their form,
	 * build an encoded request and start it on a background thread; on any failed check they
	 * return with the form left as it was.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == noAccountButton) {
			// Switching views from a link is queued with invokeLater, so it runs after this click
			// has finished processing.
			SwingUtilities.invokeLater(new HideBalloonTask(this));
		} else if (e.getSource() == haveAccountButton) {
			SwingUtilities.invokeLater(new CloseBalloonRefreshTask(this));
		} else if (e.getSource() == loginCloseButton
				|| e.getSource() == registerCloseButton) {
			finishActivation();
		} else if (e.getSource() == togglePasswordButton) {
			SwingUtilities.invokeLater(new SwapFieldTask(this));
		} else if (e.getSource() == loginHelpButton
				|| e.getSource() == registerHelpButton) {
			// The help buttons have no action
		}else if (e.getSource() == registerActivateButton) {
			// The && chain short-circuits, so checking stops at the first invalid field. For
			// example, if the last name is empty, the date, email and phone validators are not
			// called. Password and code are checked separately afterwards.
			if(firstNameValidator.verify(firstNameField) && lastNameValidator.verify(lastNameField) && dobValidator.verify(((JTextField) dobChooser.getDateEditor().getUiComponent()))
					&& emailValidator.verify(emailField) && phoneValidator.verify(phoneField)) {
				
				// Chooses which password validator runs according to which password field is
				// currently shown.
				if(passwordHidden) {
					if(!hiddenPasswordValidator.verify(visiblePasswordField)) {
						return;
					}
				} else {
					if(!visiblePasswordValidator.verify(visiblePasswordField)) {
						return;
					}
				}
				
				if(!codeValidator.verify(registerCodeField)) {
					return;
				}
				
				// The device identity is required before any payload is built. If it is
				// unavailable, the user gets a message and no request starts.
				HttpResponse deviceInfo = AppContext.getDeviceIdentity();
				
				if(!deviceInfo.isSuccess()) {
					JOptionPane.showMessageDialog(this, "Activation is NOT possible on this system because the system's identity is unknown.");
					return;
				}
				
				this.activationCode = registerCodeField.getText().trim();
				
				JSONObject requestObject = new JSONObject();
				
				String postParameters;
				
				try {
					requestObject.put("firstname", AppContext.encodeValue(this.firstNameField.getText().trim()));
					requestObject.put("lastname", AppContext.encodeValue(this.lastNameField.getText().trim()));
					// The birth date is sent as whole seconds. For example, getTime() of 1500000
					// milliseconds divided by 1000 gives "1500". With no date chosen the value is
					// "0". This value and the newsletter flag are URL-encoded directly, while the
					// other values go through AppContext.encodeValue.
					requestObject.put("dob", URLEncoder.encode("" + (dobChooser.getDate() == null ? 0 : (dobChooser.getDate().getTime() / 1000)) + "", "UTF-8"));
					requestObject.put("email", AppContext.encodeValue(this.emailField.getText().trim()));
					requestObject.put("phone", AppContext.encodeValue(this.phoneField.getText().trim()));
					// The password always comes from the plain text field, even when the masked
					// field is the one displayed.
					requestObject.put("password", AppContext.encodeValue(new String(this.visiblePasswordField.getText()).trim()));
					requestObject.put("code", AppContext.encodeValue(this.registerCodeField.getText().trim()));
					// The device description comes from the JVM system properties user.name,
					// os.name and os.version, together with the identity value fetched above.
					requestObject.put("deviceName", AppContext.encodeValue(System.getProperty("user.name")));
					requestObject.put("deviceUUID", AppContext.encodeValue(deviceInfo.getValue()));
					requestObject.put("deviceType", AppContext.encodeValue("pc"));
					requestObject.put("deviceOS", AppContext.encodeValue(System.getProperty("os.name")));
					requestObject.put("osVersion", AppContext.encodeValue(System.getProperty("os.version")));
					requestObject.put("productID", AppContext.encodeValue("SEM0001"));
					requestObject.put("i18n", AppContext.encodeValue("default"));
					requestObject.put("newsletter", URLEncoder.encode(this.newsletterCheckBox.isSelected() ? "true" : "false", "UTF-8"));
					requestObject.put("appVersion", AppContext.encodeValue("2.1.5"));
					
					// Each step consumes the previous step's output, so the order must be kept:
					// JSON text, then bytes in the platform default charset, then FileEncoder,
					// then BaseEncoder encode followed by toText, then a spiral arrangement, and
					// finally URL encoding as the value of the request form parameter.
					String plainText = requestObject.toString();
					
					plainText = FileEncoder.encode(plainText.getBytes());
					
					BaseEncoder baseEncoder = new BaseEncoder();
					
					plainText = BaseEncoder.toText(baseEncoder.encode(plainText));
					
					SpiralTextGrid spiralGrid = new SpiralTextGrid(plainText);
					
					spiralGrid.arrange();
					
					plainText = spiralGrid.getResult();
					
					postParameters = "request=" + URLEncoder.encode(plainText, "UTF-8");
				} catch (Exception e1) {
					JOptionPane.showMessageDialog(this, "An Error occured while attempting to connect to server.\n"
							+ "Please try again later!", "Server Connection Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// Both calls only queue tasks on the event thread. The controls are actually
				// disabled after this handler returns, while the request thread below starts
				// straight away.
				this.disableForm();
				this.showProgress();
				
				HttpRequest request = new HttpRequest(this);
				
				// The request gets 3 attempts and a timeout setting of 20, plus a fallback
				// endpoint alongside the target. It is constructed with this dialog, which is the
				// object whose onResponse receives the result.
				request.setMaxAttempts(3);
				request.setTimeout(20,true);
				
				request.setTargetUrl("https://www.activation-service.example/smartexaminer/activation/prePerformRegisterActivation.php");
				request.setFallbackUrl("https://www.activation-mirror.example/smartexaminer/activation/prePerformRegisterActivation.php");
				request.setPostParameters(postParameters);
				
				// Running the request on its own thread keeps the event thread free, so the
				// progress bar can animate while the network call waits.
				this.activationThread = new Thread(request);
				this.activationThread.start();
			}
		} else if(e.getSource() == loginActivateButton) {
			// Same short-circuit order as registration: email, then password, then code. The first
			// field that fails stops the check.
			if(loginEmailValidator.verify(loginEmailField) && loginPasswordValidator.verify(loginPasswordField)
					&& loginCodeValidator.verify(loginCodeField)) {
	
				HttpResponse deviceInfo = AppContext.getDeviceIdentity();
				
				if(!deviceInfo.isSuccess()) {
					JOptionPane.showMessageDialog(this, "Activation is NOT possible on this system because the system's identity is unknown.");
					return;
				}
				
				this.activationCode = loginCodeField.getText().trim();
				
				JSONObject requestObject = new JSONObject();
				
				String postParameters;
				
				try {
					requestObject.put("email", AppContext.encodeValue(this.loginEmailField.getText().trim()));
					// The masked field hands back a char array, which is turned into a String and
					// trimmed before encoding.
					requestObject.put("password", AppContext.encodeValue(new String(this.loginPasswordField.getPassword()).trim()));
					requestObject.put("code", AppContext.encodeValue(this.loginCodeField.getText().trim()));
					requestObject.put("deviceName", AppContext.encodeValue(System.getProperty("user.name")));
					requestObject.put("deviceUUID", AppContext.encodeValue(deviceInfo.getValue()));
					requestObject.put("deviceType", AppContext.encodeValue("pc"));
					requestObject.put("deviceOS", AppContext.encodeValue(System.getProperty("os.name")));
					requestObject.put("osVersion", AppContext.encodeValue(System.getProperty("os.version")));
					requestObject.put("productID", AppContext.encodeValue("SEM0001"));
					requestObject.put("i18n", AppContext.encodeValue("default"));
					requestObject.put("appVersion", AppContext.encodeValue("2.1.5"));
					
					String plainText = requestObject.toString();
					
					plainText = FileEncoder.encode(plainText.getBytes());
					
					BaseEncoder baseEncoder = new BaseEncoder();
					
					plainText = BaseEncoder.toText(baseEncoder.encode(plainText));
					
					SpiralTextGrid spiralGrid = new SpiralTextGrid(plainText);
					
					spiralGrid.arrange();
					
					plainText = spiralGrid.getResult();
					
					postParameters = "request=" + URLEncoder.encode(plainText, "UTF-8");
				} catch (Exception e1) {
					// Unlike the registration branch, this branch also prints the stack trace
					// before showing the same error dialog.
					e1.printStackTrace();
					JOptionPane.showMessageDialog(this, "An Error occured while attempting to connect to server.\n"
							+ "Please try again later!", "Server Connection Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// Same queued sequence as registration: disable the controls and show progress,
				// then start the request thread.
				this.disableForm();
				this.showProgress();
				
				HttpRequest request = new HttpRequest(this);
				
				request.setMaxAttempts(3);
				request.setTimeout(20,true);
				
				request.setTargetUrl("https://www.activation-service.example/smartexaminer/activation/prePerformLoginActivation.php");
				request.setFallbackUrl("https://www.activation-mirror.example/smartexaminer/activation/prePerformLoginActivation.php");
				request.setPostParameters(postParameters);
				
				this.activationThread = new Thread(request);
				this.activationThread.start();
			}
		}
	}
	
	/**
	 * Queues DisableControlsTask, so the controls change on the event thread even when this is
	 * called from a handler.
	 */
	private void disableForm() {
		SwingUtilities.invokeLater(new DisableControlsTask(this));
	}
	
	/**
	 * Queues DisableProgressTask on the event thread in the same way as disableForm.
	 */
	private void showProgress() {
		SwingUtilities.invokeLater(new DisableProgressTask(this));
	}
	
	
	/**
	 * Passes the response to a RegistrationWorker queued with invokeLater, so the caller's thread,
	 * whichever it is, never touches Swing components directly.
	 */
	@Override
	public final void onResponse(HttpResponse response) {
		SwingUtilities.invokeLater(new RegistrationWorker(this, response));
	}
}
