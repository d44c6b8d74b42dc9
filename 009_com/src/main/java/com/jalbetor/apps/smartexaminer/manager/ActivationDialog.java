package com.jalbetor.apps.smartexaminer.manager;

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

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalProgressBarUI;

import net.java.balloontip.BalloonTip;
import net.java.balloontip.styles.RoundedBalloonStyle;

import org.dornetec.validation.builtin.NotEmptyValidator;
import org.json.me.JSONObject;

/**
 * Dialog that lets the user log in or register and activate this product
 * with an activation code.
 */
public final class ActivationDialog extends PartitionDialog
    implements ResultListener2, ActionListener {
    
    /**
     * The parent frame. It is used to center this dialog on each view swap and is handed to
     * AppUtil.updateTitle.
     */
    MainFrame owner;
    
    private JPanel loginPanel;
    private JPanel registerPanel;
    
    private JLabel loginTitleLabel;
    private JLabel registerTitleLabel;
    
    private JPanel loginHeaderPanel;
    private JPanel loginCenterPanel;
    private JPanel loginSouthPanel;

    private JPanel registerHeaderPanel;
    private JPanel registerCenterPanel;
    private JPanel registerSouthPanel;

    /**
     * Icons are resolved relative to this class's package on the classpath. A missing file leaves
     * getResource returning null, and then the dialog cannot be built.
     */
    private ImageIcon infoIcon = new ImageIcon(this.getClass().getResource("files/images/info.png"));
    private ImageIcon eyeIcon = new ImageIcon(this.getClass().getResource("files/images/eye.png"));
    private ImageIcon enquiryIcon = new ImageIcon(this.getClass().getResource("files/images/enquiry.png"));

    /**
     * Login view size. The constructor and showLoginView both apply it.
     */
    private static int loginWidth = 480;
    private static int loginHeight = 460;
    
    /**
     * Registration view size. It is applied only when showRegisterView is called with true.
     */
    private static int registerWidth = 500;
    private static int registerHeight = 550;

    private JTextField loginEmailField;
    private JTextField loginCodeField;
    private JPasswordField loginPasswordField;
    
    private JButton emailInfoButton;
    private JButton passwordInfoButton;
    private JButton codeInfoButton;
    
    JButton loginCloseButton;
    JButton loginHelpButton;
    
    private UnderlinedButton2 noAccountLink;
    
    JButton loginActivateButton;
    
    CompactProgressBar loginProgressBar;
    CompactProgressBar registerProgressBar;
    
    // registration fields.
    private JTextField firstNameField;
    private JTextField lastNameField;
    private JTextField mobileField;
    private JTextField registerEmailField;
    private JTextField registerCodeField;
    JTextField registerPasswordField;
    JPasswordField registerMaskedPasswordField;
    
    private JButton togglePasswordButton;
    
    JButton registerCloseButton;
    JButton registerHelpButton;
    
    /**
     * A link to go back to the login version of this dialog.
     */
    private UnderlinedButton haveAccountLink;
    
    JButton registerActivateButton;
    
    private JCheckBox subscribeCheckBox;
    JCheckBox termsCheckBox;
    
    /**
     * This is the thread which handles the activation request.
     */
    private Thread activationThread;
    
    private NotEmptyValidator firstNameValidator;
    private NotEmptyValidator lastNameValidator;
    private EmailErrorProvider registerEmailValidator;
    private PhoneNumberValidator mobileValidator;
    
    private PasswordValidator passwordValidator;
    private PasswordValidator maskedPasswordValidator;
    
    private NotEmptyValidator registerCodeValidator;
    
    /**
     * True while registerMaskedPasswordField is the one shown in passwordPanel. It starts true to
     * match the panel's initial content.
     */
    boolean passwordMasked;
    
    JPanel passwordPanel;
    
    private EmailErrorProvider loginEmailValidator;
    private NotEmptyValidator loginPasswordValidator;
    private NotEmptyValidator loginCodeValidator;
    
    BalloonTip emailTip;
    BalloonTip passwordTip;
    BalloonTip codeTip;
    BalloonTip spareTip;
    
    ClosableBalloonTip whyThisTip;
    InfoBalloonTip infoBalloonTip;
    
    /**
     * The code the user typed, trimmed and upper-cased with any dashes kept. It is set just before
     * a request is sent.
     */
    String activationCode;
    
    
    /**
     * Builds both views, then shows the dialog. setVisible comes last so every panel, field and
     * listener already exists when the dialog first appears.
     */
    public ActivationDialog(final MainFrame parent) {
        // modal, so it blocks access to the rest of the application.
        super(parent, "Activate SmartExaminer Manager", true, loginWidth, loginHeight);
        
        // cap the size at the login view's dimensions.
        this.setMaximumSize(new Dimension(loginWidth, loginHeight));
        
        // we want two partitions.
        this.setPartitions(2);
        
        this.owner = parent;
        
        // initialize the activation thread.
        this.activationThread = null;
        
        // initialize some variables.
        this.passwordMasked = true;
        
        // we need to set a border layout to the first partition so that we can
        // add components to the north, center and south.
        this.contentPanel.setLayout(new BorderLayout());
        this.contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        
        // start displaying the login form.
        this.loginPanel = null;
        this.registerPanel = null;
        
        // The login view is built first and is the one placed in contentPanel, so the dialog opens
        // on it.
        this.showLoginView();
        
        // create the registration view even before it is shown.
        this.showRegisterView(false);
        
        // lets add a closewindow listener.
        this.addWindowListener(new ClosingWindowListener(this));
        
        // lets display the activation dialog now.
        this.setResizable(true);
        // The dialog starts at the login size of 480 by 460. showRegisterView(true) grows it to
        // 500 by 550, and showLoginView shrinks it back.
        this.setSize(loginWidth, loginHeight);
        // Keeps the user from shrinking the login view below its layout size.
        this.setMinimumSize(new Dimension(loginWidth, loginHeight));
        this.setLocationRelativeTo(parent);
        // The window's close button does nothing by itself, so closing goes only through
        // ClosingWindowListener.
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.setVisible(true);
    }
    
    
    /**
     * Marks the dialog as done, refreshes the main window's title (registered or not) and closes
     * this dialog.
     */
    final void completeActivation() {
        // The flag is set before the title is refreshed.
        AppUtil.restartRequired = true;
        // The title is refreshed first, then this dialog is disposed and the owner is repainted.
        AppUtil.updateTitle(this.owner);
        this.dispose();
        this.owner.repaint();
        this.owner.revalidate();
    }
    
    
    /**
     * This method is called to show the login view of this dialog.
     */
    final void showLoginView() {
        // The login panel is built on the first call only. Later calls just swap the stored panel
        // back in.
        this.setIconImage(new ImageIcon(this.getClass().getResource("files/images/activate32.png")).getImage());
        
        if (this.loginPanel == null) {
            this.loginPanel = new JPanel(new BorderLayout());
            this.loginPanel.setOpaque(false);
            
            
            // initialize header panel.
            this.loginTitleLabel = new JLabel("Login & Activate");
            this.loginTitleLabel.setIcon(new ImageIcon(this.getClass().getResource("files/images/activate32.png")));
            this.loginTitleLabel.setOpaque(false);
            this.loginTitleLabel.setFont(new Font("Segoe UI Light", Font.PLAIN, 24));
            this.loginTitleLabel.setBorder(BorderFactory.createEmptyBorder(30, 20, 20, 20));
            this.loginHeaderPanel = new JPanel();
            this.loginHeaderPanel.setOpaque(false);
            this.loginHeaderPanel.add(this.loginTitleLabel);
            
            
            // i want to break the center panel into two panels so as to keep
            // things in place. one panel will house the information label (at
            // the top) and the other will house the form (at the center).
            this.loginCenterPanel = new JPanel(new BorderLayout());
            this.loginCenterPanel.setOpaque(false);
            
            
            
            // the top panel will have a JLabel with an info icon and
            // information about the app. A link will also be shown at the
            // bottom right corner to help people know why they are being asked
            // for this.
            JPanel topPanel = new JPanel(new BorderLayout());
            topPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
            topPanel.setOpaque(false);
            
            JLabel infoImage = new JLabel(this.infoIcon);
            infoImage.setVerticalAlignment(SwingConstants.TOP);
            topPanel.add(infoImage, BorderLayout.WEST);
            
            JTextArea infoText = new JTextArea();
            infoText.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 0));
            infoText.setEditable(false);
            // Borrows a plain panel's cursor so the read-only text does not show a text cursor.
            infoText.setCursor(new JPanel().getCursor());
            infoText.setOpaque(false);
            infoText.setFocusable(false);
            infoText.setWrapStyleWord(true);
            infoText.setLineWrap(true);
            infoText.setText("If you have an account with Acmeware or have created an account on " +
                "any of our products, please insert your login information as well as your activation " +
                "code for SmartExaminer Manager\n\n" +
                "The Fields marked with * are compulsory.");
            topPanel.add(infoText, BorderLayout.CENTER);
            
            
            JPanel topSouthPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            topSouthPanel.setOpaque(false);
            
            UnderlinedLabel whyThisLabel = new UnderlinedLabel(this, "Why this?");
            whyThisLabel.setForeground(Color.BLUE);
            whyThisLabel.setIcon(this.enquiryIcon);
            whyThisLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            whyThisLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            topSouthPanel.add(whyThisLabel);
            
            topPanel.add(topSouthPanel, BorderLayout.SOUTH);
            
            // lets make some clean up now (in case).
            whyThisLabel.repaint();
            
            
            
            JPanel formPanel = new JPanel(new GridBagLayout());
            formPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
            formPanel.setOpaque(false);
            
            
            // Account Email Setup.
            this.loginEmailField = applyFieldFont(new JTextField());
            this.loginEmailValidator = new EmailErrorProvider(this.loginEmailField);
            this.loginEmailField.setInputVerifier(this.loginEmailValidator);
            this.loginEmailField.setOpaque(false);

            // Account Password Setup.
            this.loginPasswordField = applyPasswordFieldFont(new JPasswordField());
            this.loginPasswordValidator = new NotEmptyValidator(null, this.loginPasswordField);
            this.loginPasswordField.setInputVerifier(this.loginPasswordValidator);
            this.loginPasswordField.setOpaque(false);
            
            // Activation Code Setup.
            this.loginCodeField = applyFieldFont(new JTextField());
            this.loginCodeValidator = new NotEmptyValidator(null, this.loginCodeField);
            this.loginCodeField.setInputVerifier(this.loginCodeValidator);
            this.loginCodeField.setOpaque(false);
            
            // balloon tips initialization.
            this.emailInfoButton = styleButton(new JButton(this.infoIcon));
            this.passwordInfoButton = styleButton(new JButton(this.infoIcon));
            this.codeInfoButton = styleButton(new JButton(this.infoIcon));
                
            // Each info button gets a balloon with fixed help text. It starts hidden and has no
            // close button.
            this.emailTip = new BalloonTip(this.emailInfoButton,
                    "The Email Address you registered with");
            this.passwordTip = new BalloonTip(this.passwordInfoButton,
                    "The Password you used during account creation");
            this.codeTip = new BalloonTip(this.codeInfoButton,
                    "This is the purchased Product Activation Code");
            
            this.emailTip.setCloseButton(null);
            this.passwordTip.setCloseButton(null);
            this.codeTip.setCloseButton(null);
            
            this.emailTip.setVisible(false);
            this.emailTip.setForeground(Color.BLACK);
            this.passwordTip.setVisible(false);
            this.passwordTip.setForeground(Color.BLACK);
            this.codeTip.setVisible(false);
            this.codeTip.setForeground(Color.BLACK);
            
            
            // One style object is shared by all three tips, with a background that matches a
            // default panel's background.
            RoundedBalloonStyle style = new RoundedBalloonStyle(5, 5, new JPanel().getBackground(), Color.GRAY);
            this.emailTip.setStyle(style);
            this.passwordTip.setStyle(style);
            this.codeTip.setStyle(style);
            
            // The info buttons cannot take focus, so Tab moves from field to field and skips them.
            this.emailInfoButton.setFocusable(false);
            this.passwordInfoButton.setFocusable(false);
            this.codeInfoButton.setFocusable(false);
            
            // The "Why this?" label shares the same balloon style as the field tips.
            whyThisLabel.addMouseListener(new InfoBalloonClickListener(this, whyThisLabel, style));
            this.emailInfoButton.addMouseListener(new PanelHoverListener(this));
            this.passwordInfoButton.addMouseListener(new SecondPanelHoverListener(this));
            this.codeInfoButton.addMouseListener(new ThirdPanelHoverListener(this));
            
            
            this.noAccountLink = new UnderlinedButton2(this, "I don't have an account!");
            this.noAccountLink.setForeground(Color.BLUE);
            this.noAccountLink.setBorder(null);
            this.noAccountLink.setBorderPainted(false);
            this.noAccountLink.setFocusPainted(false);
            this.noAccountLink.setContentAreaFilled(false);
            this.noAccountLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            this.noAccountLink.addActionListener(this);
            
            
            // create labels.
            JLabel label = applyLabelFont(new JLabel("*Account Email: "));
            
            // add the label to the screen.
            AppUtil.addToGrid(label, 0, 0, 1, 1, 0, 0, formPanel);
            
            // display the text field.
            AppUtil.addToGrid(this.loginEmailField, 0, 1, 1, 1, 1, 0, formPanel);
            
            // add the info button.
            AppUtil.addToGrid(this.emailInfoButton, 0, 2, 1, 1, 0, 0, formPanel);
            
            
            
            // create labels.
            label = applyLabelFont(new JLabel("*Account Password: "));
            
            // add the label to the screen.
            AppUtil.addToGrid(label, 1, 0, 1, 1, 0, 0, formPanel);
            
            // display the password field.
            AppUtil.addToGrid(this.loginPasswordField, 1, 1, 1, 1, 1, 0, formPanel);
            
            // add the info button.
            AppUtil.addToGrid(this.passwordInfoButton, 1, 2, 1, 1, 0, 0, formPanel);
            
            
            
            // create labels.
            label = applyLabelFont(new JLabel("*Activation Code: "));
            
            // add the label to the screen.
            AppUtil.addToGrid(label, 2, 0, 1, 1, 0, 0, formPanel);
            
            // display the text field.
            AppUtil.addToGrid(this.loginCodeField, 2, 1, 1, 1, 1, 0, formPanel);
            
            // add the info button.
            AppUtil.addToGrid(this.codeInfoButton, 2, 2, 1, 1, 0, 0, formPanel);
            
            // The "no account" link goes on the row below the three entries. Each entry uses one
            // first number for its label, field and button, and that number rises by one per
            // entry.
            AppUtil.addToGrid(this.noAccountLink, 3, 0, 1, 1, 0, 0, formPanel);
            
            
            
            // now let us add the two panels to the center panel.
            this.loginCenterPanel.add(topPanel, BorderLayout.NORTH);
            this.loginCenterPanel.add(formPanel, BorderLayout.CENTER);
            
            
            // now for the south panel.
            this.loginSouthPanel = new JPanel(new BorderLayout());
            this.loginSouthPanel.setOpaque(false);
            
            // south panel will have two compartments. an upper panel for the
            // buttons and a lower panel for the progress bar and/or status
            // information for login process.
            JPanel buttonPanel = new JPanel(new BorderLayout());
            buttonPanel.setOpaque(false);
            
            JPanel rightAlignedPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            rightAlignedPanel.setOpaque(false);
            
            this.loginProgressBar = new CompactProgressBar(this);
            this.loginProgressBar.setOpaque(false);
            this.loginProgressBar.setUI(new MetalProgressBarUI());
            this.loginProgressBar.setBorderPainted(false);
            this.loginProgressBar.setBorder(null);
            // This panel sits at SOUTH under the button row, so the progress bar shows below the
            // buttons.
            buttonPanel.add(this.loginProgressBar);
            
            this.loginActivateButton = new JButton("Activate");
            this.loginActivateButton.addActionListener(this);
            this.loginCloseButton = new JButton("Close");
            this.loginCloseButton.addActionListener(this);
            this.loginHelpButton = new JButton("Help");
            this.loginHelpButton.addActionListener(this);
            
            // The glue only adds a gap between Activate and Close.
            rightAlignedPanel.add(this.loginActivateButton);
            rightAlignedPanel.add(Box.createHorizontalGlue());
            rightAlignedPanel.add(this.loginCloseButton);
            
            this.loginSouthPanel.add(rightAlignedPanel);
            this.loginSouthPanel.add(buttonPanel, BorderLayout.SOUTH);
            
            
            this.loginPanel.add(this.loginTitleLabel, BorderLayout.NORTH);
            this.loginPanel.add(this.loginCenterPanel, BorderLayout.CENTER);
            this.loginPanel.add(this.loginSouthPanel, BorderLayout.SOUTH);
            
            
            // initialize the content panel that houses the login panel first.
            this.contentPanel.add(this.loginPanel);
        } else {
            // This branch runs when coming back from the registration view. It restores the
            // smaller login size and minimum size before the panels are swapped.
            this.setSize(loginWidth, loginHeight);
            this.setMinimumSize(new Dimension(loginWidth, loginHeight));
            this.setLocationRelativeTo(this.owner);
            this.getContentPane().repaint();
            this.getContentPane().revalidate();
            
            // contentPanel always holds exactly one of the two views. It is emptied before the
            // login panel is added back.
            this.contentPanel.removeAll();
            this.contentPanel.repaint();
            this.contentPanel.revalidate();
            this.contentPanel.add(this.loginPanel);
            this.contentPanel.repaint();
            this.contentPanel.revalidate();
        }
        
        this.loginEmailField.grabFocus();
        this.loginEmailField.grabFocus();
        this.loginEmailField.grabFocus();
    }
    
    
    /**
     * Strips a button down to its icon and sizes it to fit that icon exactly. For example, a 16 by
     * 16 icon gives a 16 by 16 button. The button must already have an icon, because getIcon() is
     * dereferenced.
     */
    private static JButton styleButton(JButton btn) {
        btn.setContentAreaFilled(false);
        btn.setBorder(null);
        btn.setBorderPainted(false);
        btn.setFocusPainted(false);
        
        btn.setPreferredSize(new Dimension(btn.getIcon().getIconWidth(), btn.getIcon().getIconHeight()));
        
        return btn;
    }
    
    
    /**
     * The font helpers return the same object they receive, so a new component can be wrapped
     * inline in one expression.
     */
    private static JComponent applyFont(JComponent c) {
        c.setFont(new Font("Segoe UI", Font.PLAIN, 12));
        return c;
    }
    
    
    private static JTextField applyFieldFont(JTextField c) {
        c.setFont(new Font("Segoe UI", Font.PLAIN, 12));
        return c;
    }
    
    
    private static JPasswordField applyPasswordFieldFont(JPasswordField c) {
        c.setFont(new Font("Segoe UI", Font.PLAIN, 12));
        return c;
    }
    
    
    private static JLabel applyLabelFont(JLabel l) {
        l.setFont(new Font("Segoe UI", Font.PLAIN, 12));
        return l;
    }
    
    
    /**
     * This method is called to show the registration form.
     */
    public final void showRegisterView(boolean showView) {
        // change the icon.
        this.setIconImage(new ImageIcon(this.getClass()
                .getResource("files/images/activate32.png")).getImage());
        
        // check if the registerPanel has been initialized.
        if (this.registerPanel == null) {
            // initialize the registerPanel.
            this.registerPanel = new JPanel(new BorderLayout());
            this.registerPanel.setOpaque(false);
            
            // lets initialize the label that will house the title.
            this.registerTitleLabel = new JLabel("Register & Activate");
            this.registerTitleLabel.setIcon(new ImageIcon(this.getClass()
                    .getResource("files/images/activate32.png")));
            this.registerTitleLabel.setOpaque(false);
            this.registerTitleLabel.setFont(new Font("Segoe UI Light",
                    Font.PLAIN, 24));
            this.registerTitleLabel.setBorder(BorderFactory
                    .createEmptyBorder(10, 20, 15, 20));
            this.registerHeaderPanel = new JPanel();
            this.registerHeaderPanel.setOpaque(false);
            this.registerHeaderPanel.add(this.registerTitleLabel);
            
            
            // center panel will have two panels, one for a label or labels
            // describing the form to the user and another for the form itself.
            this.registerCenterPanel = new JPanel(new BorderLayout());
            this.registerCenterPanel.setOpaque(false);
            
            // create the center top panel that houses the JLabel.
            JPanel topPanel = new JPanel(new BorderLayout());
            topPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 15, 20));
            topPanel.setOpaque(false);
            
            JLabel infoImage = new JLabel(this.infoIcon);
            infoImage.setVerticalAlignment(SwingConstants.TOP);
            topPanel.add(infoImage, BorderLayout.WEST);
            
            JTextArea infoText = new JTextArea();
            infoText.setBorder(BorderFactory.createEmptyBorder(0, 8, 5, 0));
            infoText.setEditable(false);
            infoText.setCursor(new JPanel().getCursor());
            infoText.setOpaque(false);
            infoText.setWrapStyleWord(true);
            infoText.setLineWrap(true);
            infoText.setFocusable(false);
            infoText.setText("Please insert the required registration information " +
                    "as well as your activation code for SmartExaminer Manager\n\n" +
                    "The Fields marked with * are compulsory.");
            topPanel.add(infoText, BorderLayout.CENTER);
            
            
            JPanel topSouthPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            topSouthPanel.setOpaque(false);
            
            UnderlinedLabel2 whyThisLabel = new UnderlinedLabel2(this, "Why this?");
            whyThisLabel.setForeground(Color.BLUE);
            whyThisLabel.setIcon(this.enquiryIcon);
            whyThisLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            whyThisLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            topSouthPanel.add(whyThisLabel);
            
            topPanel.add(topSouthPanel, BorderLayout.SOUTH);
            
            // lets make some clean up now (in case).
            whyThisLabel.repaint();

            
            JPanel formPanel = new JPanel(new GridBagLayout());
            formPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 10, 20));
            formPanel.setOpaque(false);
            
            
            // INITIALIZE FIRSTNAME TEXTFIELD.
            this.firstNameField = applyFieldFont(new JTextField());
            this.firstNameValidator = new NotEmptyValidator(null, this.firstNameField);
            this.firstNameField.setInputVerifier(this.firstNameValidator);
            this.firstNameField.setOpaque(false);
            this.lastNameField = applyFieldFont(new JTextField());
            this.lastNameField.setOpaque(false);
            this.lastNameValidator = new NotEmptyValidator(null, this.lastNameField);
            this.lastNameField.setInputVerifier(this.lastNameValidator);
            
            // initialize email and mobile fields.
            this.registerEmailField = applyFieldFont(new JTextField()); 
            this.registerEmailValidator = new EmailErrorProvider(this.registerEmailField);
            this.registerEmailField.setInputVerifier(this.registerEmailValidator);
            this.registerEmailField.setOpaque(false);
            this.mobileField = applyFieldFont(new JTextField());
            // The mobile field gets its own validator, built with the value 11.
            this.mobileValidator = new PhoneNumberValidator(this.mobileField, 11);
            this.mobileField.setInputVerifier(this.mobileValidator);
            this.mobileField.setOpaque(false);
            
            // initialize password fields.
            this.registerPasswordField = applyFieldFont(new JTextField());
            // Both password fields get a PasswordValidator. The plain field also carries a key
            // listener, and so does the masked field.
            this.passwordValidator = new PasswordValidator(this.registerPasswordField);
            this.registerPasswordField.setInputVerifier(this.passwordValidator);
            this.registerPasswordField.setOpaque(false);
            // The request payload always reads the password from this plain field, even while the
            // masked field is shown. This field must therefore hold the current text in both
            // states.
            this.registerPasswordField.addKeyListener(new KeyTextSyncListener(this));
            
            this.registerMaskedPasswordField = applyPasswordFieldFont(new JPasswordField());
            this.maskedPasswordValidator = new PasswordValidator(this.registerMaskedPasswordField);
            this.registerMaskedPasswordField.setInputVerifier(this.maskedPasswordValidator);
            this.registerMaskedPasswordField.setOpaque(false);
            this.registerMaskedPasswordField.addKeyListener(new PasswordSyncListener(this));
            
            // initialize activation code now.
            this.registerCodeField = applyFieldFont(new JTextField());
            this.registerCodeValidator = new NotEmptyValidator(null, this.registerCodeField);
            this.registerCodeField.setInputVerifier(this.registerCodeValidator);
            this.registerCodeField.setOpaque(false);
            
            // initialize the password toggle button.
            this.togglePasswordButton = styleButton(new JButton(this.eyeIcon));

            this.togglePasswordButton.setFocusable(false);
            this.togglePasswordButton.setToolTipText("Toggle Password Visibility");
            this.togglePasswordButton.addActionListener(this);
            
            
            this.haveAccountLink = new UnderlinedButton(this, "I have an account!");
            this.haveAccountLink.setBorder(null);
            this.haveAccountLink.setBorderPainted(false);
            this.haveAccountLink.setFocusPainted(false);
            this.haveAccountLink.setContentAreaFilled(false);
            this.haveAccountLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            this.haveAccountLink.addActionListener(this);
            
            
            // set the defaults for the checkboxes here.
            this.subscribeCheckBox = new JCheckBox("Subscribe to updates on " +
                    "SmartExaminer Manager and other products");
            this.subscribeCheckBox.setOpaque(false);
            this.subscribeCheckBox.setBorder(null);
            this.subscribeCheckBox.setFocusPainted(false);
            this.subscribeCheckBox.setBorderPainted(false);
            // Both checkboxes start checked. Only the terms checkbox has a listener attached.
            this.subscribeCheckBox.setSelected(true);
            this.subscribeCheckBox.setFont(new Font("Segoe UI", Font.PLAIN, 12));
            this.termsCheckBox = new JCheckBox("I have read and accepted the End User Acmeware terms and conditions");
            this.termsCheckBox.setOpaque(false);
            this.termsCheckBox.setBorder(null);
            this.termsCheckBox.setFocusPainted(false);
            this.termsCheckBox.setBorderPainted(false);
            this.termsCheckBox.setSelected(true);
            this.termsCheckBox.setFont(new Font("Segoe UI", Font.PLAIN, 12));
            
            
            // The panel starts with the masked field, which matches passwordMasked being true from
            // the constructor.
            this.passwordPanel = new JPanel(new BorderLayout());
            this.passwordPanel.setOpaque(false);
            this.passwordPanel.add(this.registerMaskedPasswordField);
            
            
            this.termsCheckBox.addActionListener(new CheckboxToggleListener(this));
            
            
            // lets get the tooltip into position.
            RoundedBalloonStyle style = new RoundedBalloonStyle(5, 5, new JPanel().getBackground(), Color.GRAY);
            // This balloon is built hidden and is opened from the label's mouse listener. Its
            // close button keeps only the icon.
            this.whyThisTip = new ClosableBalloonTip(this, whyThisLabel, "<html>This is required to keep track of all products<br/> which you have " +
                    "and will purchase from Acmeware. It <br/>also gives us a knowledge of similar solutions that might<br/> " +
                    "interest you and also gives you access to other free services<br/> from Acmeware.</html>");
            
            this.whyThisTip.setStyle(style);
            this.whyThisTip.getCloseButton().setBorder(null);
            this.whyThisTip.getCloseButton().setBorderPainted(false);
            this.whyThisTip.getCloseButton().setContentAreaFilled(false);
            this.whyThisTip.setVisible(false);
            
            whyThisLabel.addMouseListener(new BalloonOpenListener(this));
            
            
            // create labels.
            JLabel label = applyLabelFont(new JLabel("*Firstname: "));
            
            // add the label to the screen.
            AppUtil.addToGrid(label, 0, 0, 1, 1, 0, 0, formPanel);
            
            // display the text field.
            AppUtil.addToGrid(this.firstNameField, 0, 1, 1, 1, 1, 0, formPanel);
            
            
            // create labels.
            label = applyLabelFont(new JLabel("*Lastname: "));
            
            // add the label to the screen.
            AppUtil.addToGrid(label, 1, 0, 1, 1, 0, 0, formPanel);
            
            // display the text field.
            AppUtil.addToGrid(this.lastNameField, 1, 1, 1, 1, 1, 0, formPanel);
            
            
            
            // create labels.
            label = applyLabelFont(new JLabel("*Email: "));
            
            // add the label to the screen.
            AppUtil.addToGrid(label, 2, 0, 1, 1, 0, 0, formPanel);
            
            // display the text field.
            AppUtil.addToGrid(this.registerEmailField, 2, 1, 1, 1, 1, 0, formPanel);
            
    
            
            // create labels.
            label = applyLabelFont(new JLabel("*Mobile Number: "));
            
            // add the label to the screen.
            AppUtil.addToGrid(label, 3, 0, 1, 1, 0, 0, formPanel);
            
            // display the text field.
            AppUtil.addToGrid(this.mobileField, 3, 1, 1, 1, 1, 0, formPanel);
            
            
            
            // create labels.
            label = applyLabelFont(new JLabel("*Password: "));
            
            // add the label to the screen.
            AppUtil.addToGrid(label, 4, 0, 1, 1, 0, 0, formPanel);
            
            // display the text field as well as the toggle button for password
            // visibility.
            AppUtil.addToGrid(this.passwordPanel, 4, 1, 1, 1, 1, 0, formPanel);
            
            // The eye toggle sits in the column after the password panel, on the same row.
            AppUtil.addToGrid(this.togglePasswordButton, 4, 2, 1, 1, 0, 0, formPanel);
            
            
            // create labels.
            label = applyLabelFont(new JLabel("*Activation Code: "));
            
            // add the label to the screen.
            AppUtil.addToGrid(label, 5, 0, 1, 1, 0, 0, formPanel);
            
            // display the text field.
            AppUtil.addToGrid(this.registerCodeField, 5, 1, 1, 1, 1, 0, formPanel);
            
            
            // add the checkboxes and call to action link.
            AppUtil.addToGrid(applyFont(this.subscribeCheckBox), 6, 0, 3, 1, 1, 0, formPanel);
            // The two checkboxes span three columns so their long text is not squeezed into the
            // label column.
            AppUtil.addToGrid(applyFont(this.termsCheckBox), 7, 0, 3, 1, 1, 0, formPanel);
            AppUtil.addToGrid(this.haveAccountLink, 8, 0, 1, 1, 0, 0, formPanel);
            
            // add the components to the Registration panel.
            this.registerCenterPanel.add(topPanel, BorderLayout.NORTH);
            this.registerCenterPanel.add(formPanel, BorderLayout.CENTER);
            
            
            // now for the south panel.
            this.registerSouthPanel = new JPanel(new BorderLayout());
            this.registerSouthPanel.setOpaque(false);
            
            // south panel will have two compartments. an upper panel for the
            // buttons and a lower panel for the progress bar and/or status
            // information for login process.
            JPanel buttonPanel = new JPanel(new BorderLayout());
            buttonPanel.setOpaque(false);
            
            JPanel rightAlignedPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            rightAlignedPanel.setOpaque(false);
            
            this.registerProgressBar = new CompactProgressBar(this);
            this.registerProgressBar.setOpaque(false);
            this.registerProgressBar.setUI(new MetalProgressBarUI());
            this.registerProgressBar.setBorderPainted(false);
            this.registerProgressBar.setBorder(null);
            buttonPanel.add(this.registerProgressBar);
            
            this.registerActivateButton = new JButton("Activate");
            this.registerActivateButton.addActionListener(this);
            this.registerCloseButton = new JButton("Close");
            this.registerCloseButton.addActionListener(this);
            this.registerHelpButton = new JButton("Help");
            this.registerHelpButton.addActionListener(this);
            
            rightAlignedPanel.add(this.registerActivateButton);
            rightAlignedPanel.add(Box.createHorizontalGlue());
            rightAlignedPanel.add(this.registerCloseButton);

            // register southPanel.
            this.registerSouthPanel.add(rightAlignedPanel);
            this.registerSouthPanel.add(buttonPanel, BorderLayout.SOUTH);            
            
            // lets add all of the various components to the main registerPanel.
            this.registerPanel.add(this.registerTitleLabel, BorderLayout.NORTH);
            this.registerPanel.add(this.registerCenterPanel, BorderLayout.CENTER);
            this.registerPanel.add(this.registerSouthPanel, BorderLayout.SOUTH);
            
        }
        
        // With false, only the panel is built and the current view stays in place.
        if (showView) {
            // first lets clean up the login view.
            this.setSize(registerWidth, registerHeight);
            this.setMinimumSize(new Dimension(registerWidth, registerHeight));
            this.setLocationRelativeTo(this.owner);
    
            // The same swap as the login view: empty contentPanel, add the registration panel,
            // then lay it out again.
            this.contentPanel.removeAll();
            this.contentPanel.repaint();
            this.contentPanel.revalidate();
            this.contentPanel.add(this.registerPanel);
            this.contentPanel.repaint();
            this.contentPanel.revalidate();
            this.getContentPane().repaint();
            this.getContentPane().revalidate();
            
            this.firstNameField.grabFocus();
        }
    }
    

    /**
     * Tells apart every button and link on both views by event source. Some UI changes are queued
     * on the event thread, and the two Activate buttons start a network request.
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        if (event.getSource() == this.noAccountLink) {
            // The view switches are queued with invokeLater, so they run after this event has
            // finished.
            SwingUtilities.invokeLater(new ClearBalloonTask(this));
        } else if (event.getSource() == this.haveAccountLink) {
            SwingUtilities.invokeLater(new HideBalloonTask(this));
        } else if (event.getSource() == this.loginCloseButton ||
                event.getSource() == this.registerCloseButton) {
            // Both Close buttons run completeActivation, so closing also sets the restart flag and
            // restarts the application.
            this.completeActivation();
        } else if (event.getSource() == this.togglePasswordButton) {
            SwingUtilities.invokeLater(new SwapPasswordFieldTask(this));
        } else if (event.getSource() == this.loginHelpButton ||
                event.getSource() == this.registerHelpButton) {
            // the help buttons have no action.
        } else if (event.getSource() == this.registerActivateButton) {
            // do some heavy duty activation here.
            final ActivationDialog d = this;
            
            // lets verify the fields here.
            if (!d.firstNameValidator.verify(d.firstNameField) ||
                    !d.lastNameValidator.verify(d.lastNameField) ||
                    !d.registerEmailValidator.verify(d.registerEmailField) ||
                    !d.mobileValidator.verify(d.mobileField)) {
                // The checks stop at the first failing field, in form order, and nothing is sent.
                return;
            }
            
            // verify the password; both validators check the plain text field.
            if (this.passwordMasked) {
                // Which validator runs depends on the mask state, but both are given
                // registerPasswordField.
                if (!d.maskedPasswordValidator.verify(d.registerPasswordField)) {
                    return;
                }
            } else {
                if (!d.passwordValidator.verify(d.registerPasswordField)) {
                    return;
                }
            }
            
            // verify the codes.
            if (!d.registerCodeValidator.verify(d.registerCodeField)) {
                return;
            }

            // verify that we have identity established for this system.
            final ImportResult sysident = AppUtil.getMacInfo();
            
            if (!sysident.isSuccess()) {
                JOptionPane.showMessageDialog(d, "Activation is NOT possible on this system because the system's identity is unknown.");
                return;
            }
            
            // Only trimming and upper-casing are applied here, while the payload code also drops
            // dashes. For example, " ab-12 " is stored as "AB-12" but sent as "AB12".
            d.activationCode = d.registerCodeField.getText().trim().toUpperCase();
            
            String query = null;
            
            // build the request payload.
            JSONObject json = new JSONObject();
            
            try {
                // Every value passes through AppUtil.quoteValue except newsletter, which is
                // URL-encoded instead. Encoding "true" or "false" leaves them unchanged.
                json.put("firstname", AppUtil.passThrough(d.firstNameField.getText().trim()));
                json.put("lastname", AppUtil.passThrough(d.lastNameField.getText().trim()));
                json.put("email", AppUtil.passThrough(d.registerEmailField.getText().trim()));
                json.put("phone", AppUtil.passThrough(d.mobileField.getText().trim()));
                // registerPasswordField is a plain JTextField, so getText() returns the password
                // directly.
                json.put("password", AppUtil.passThrough(new String(d.registerPasswordField.getText()).trim()));
                json.put("code", AppUtil.passThrough(d.registerCodeField.getText().trim().replaceAll("-", "").toUpperCase()));
                // The device name is the operating system account name from the user.name
                // property.
                json.put("deviceName", AppUtil.passThrough(System.getProperty("user.name")));
                json.put("deviceUUID", AppUtil.passThrough(sysident.getMessage()));
                json.put("deviceType", AppUtil.passThrough("pc"));
                json.put("deviceOS", AppUtil.passThrough(System.getProperty("os.name")));
                json.put("osVersion", AppUtil.passThrough(System.getProperty("os.version")));
                json.put("productID", AppUtil.passThrough("SEM0003"));
                json.put("i18n", AppUtil.passThrough("default"));
                json.put("newsletter", URLEncoder.encode(this.subscribeCheckBox.isSelected() ? "true" : "false", "UTF-8"));
                json.put("appVersion", AppUtil.passThrough("4.0.0"));
                json.put("deviceTimeZone", AppUtil.passThrough(java.util.Calendar.getInstance().getTimeZone().getID()));
                // toEpochSecond counts seconds since the Unix epoch for this instant. The result
                // is the same whichever zone is named, so only deviceTimeZone carries the local
                // zone.
                json.put("deviceTime", AppUtil.passThrough(java.time.ZonedDateTime.now(java.time.ZoneId.of("Africa/Lagos")).toEpochSecond() + ""));
                
                // get the json string now.
                final String payload = json.toString();
                
                // encode and encrypt the payload.
                String encoded = Base64Codec.encode(payload.getBytes());
                byte[] encrypted = AppUtil.cipher.encrypt(encoded);
                String text = AesCipher.toHex(encrypted);
                
                // scramble the value now.
                GridScrambler scrambler = new GridScrambler(text);
                // encode() must run before readGrid(), which reads the scrambled grid.
                scrambler.encode();
                
                // now lets read out the grid format.
                String grid = scrambler.readGrid();
                
                // lets encode the payload so that it can be sent over http.
                grid = URLEncoder.encode(grid, "UTF-8");
                
                // build the request parameter.
                query = "request=" + grid;
            } catch (Exception e) {
                // send error notification.
                JOptionPane.showMessageDialog(d, "An Error occured while " +
                        "attempting to connect to server.\nPlease try again " +
                        "later!", "Server Connection Error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            // boom, start a new thread here.
            beginProgress();
            beginStatusUpdates();
            
            // HttpRequest receives this dialog, which implements ResultListener2. The outcome
            // comes back through onResult.
            HttpRequest httpRequest = new HttpRequest(d);
            
            httpRequest.setRetries(3);
            httpRequest.setTimeoutSeconds(20, true);
            httpRequest.setUrl(AppUtil.activationServer + "/smartexaminer/activation3/preRegisterActivate.php");
            httpRequest.setQueryString(query);
            
            // open this up in a new thread.
            activationThread = new Thread(httpRequest);
            activationThread.start();
            
            // end of the action for the register activate button.
        } else if (event.getSource() == this.loginActivateButton) {
            // do some heavy duty activation here.
            final ActivationDialog d = this;
            
            // lets verify the fields here.
            if (!this.loginEmailValidator.verify(d.loginEmailField) ||
                !d.loginPasswordValidator.verify(d.loginPasswordField) ||
                !d.loginCodeValidator.verify(d.loginCodeField)) {
                return;
            }

            // verify that we have identity established for this system.
            final ImportResult sysident = AppUtil.getMacInfo();
            
            if (!sysident.isSuccess()) {
                JOptionPane.showMessageDialog(d, "Activation is NOT possible on this system because the system's identity is unknown.");
                return;
            }
            
            // The same rule applies as on the registration path: only trimmed and upper-cased,
            // with dashes kept.
            d.activationCode = d.loginCodeField.getText().trim().toUpperCase();

            String query = null;
            
            // build the request payload.
            JSONObject json = new JSONObject();
            
            try {
                json.put("email", AppUtil.passThrough(d.loginEmailField.getText().trim()));
                // getPassword() returns a char array, and it is turned into a String here so it
                // can be trimmed.
                json.put("password", AppUtil.passThrough(new String(d.loginPasswordField.getPassword()).trim()));
                // Dashes are removed before trimming here and after it on the registration path.
                // Both orders give the same code.
                json.put("code", AppUtil.passThrough(d.loginCodeField.getText().replaceAll("-", "").trim().toUpperCase()));
                json.put("deviceName", AppUtil.passThrough(System.getProperty("user.name")));
                json.put("deviceUUID", AppUtil.passThrough(sysident.getMessage()));
                json.put("deviceType", AppUtil.passThrough("pc"));
                json.put("deviceOS", AppUtil.passThrough(System.getProperty("os.name")));
                json.put("osVersion", AppUtil.passThrough(System.getProperty("os.version")));
                json.put("productID", AppUtil.passThrough("SEM0003"));
                json.put("i18n", AppUtil.passThrough("default"));
                json.put("appVersion", AppUtil.passThrough("4.0.0"));
                json.put("deviceTimeZone", AppUtil.passThrough(java.util.Calendar.getInstance().getTimeZone().getID()));
                // As on the registration path, the epoch seconds do not depend on the named zone.
                json.put("deviceTime", AppUtil.passThrough(java.time.ZonedDateTime.now(java.time.ZoneId.of("Africa/Lagos")).toEpochSecond() + ""));
                                
                // get the json string now.
                final String payload = json.toString();
                
                // encode and encrypt the payload.
                String encoded = Base64Codec.encode(payload.getBytes());
                byte[] encrypted = AppUtil.cipher.encrypt(encoded);
                String text = AesCipher.toHex(encrypted);

                // scramble the value now.
                GridScrambler scrambler = new GridScrambler(text);
                scrambler.encode();

                // now lets read out the grid format.
                String grid = scrambler.readGrid();
                
                // lets encode the payload so that it can be sent over http.
                grid = URLEncoder.encode(grid, "UTF-8");
                
                // build the request parameter.
                query = "request=" + grid;
            } catch (Exception e) {
                e.printStackTrace();
                
                // send error notification.
                JOptionPane.showMessageDialog(d, "An Error occured while " +
                        "attempting to connect to server.\nPlease try again " +
                        "later!", "Server Connection Error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            // boom, start a new thread here.
            beginProgress();
            // The UI is disabled before the request thread starts, just as on the registration
            // path.
            beginStatusUpdates();
            
            HttpRequest httpRequest = new HttpRequest(d);
            
            httpRequest.setRetries(3);
            httpRequest.setTimeoutSeconds(20, true);
            httpRequest.setUrl(AppUtil.activationServer + "/smartexaminer/activation3/preLoginActivate.php");
            httpRequest.setQueryString(query);
            
            // open this up in a new thread.
            activationThread = new Thread(httpRequest);
            activationThread.start();
        }
    }
    
    /**
     * Updates the view on the event thread as the request starts.
     */
    private void beginProgress() {
        // Queued with invokeLater, so this can be called from any thread and the change runs on
        // the event thread.
        SwingUtilities.invokeLater(new DisableTopButtonsTask(this));
    }
    
    
    /**
     * Updates the view on the event thread as the request starts.
     */
    private void beginStatusUpdates() {
        // Queued with invokeLater, like beginProgress. It runs after whatever event is being
        // handled now.
        SwingUtilities.invokeLater(new DisableBottomButtonsTask(this));
    }

    
    /**
     * May be called from the request thread. The result is handed to the event thread before any
     * Swing state is touched.
     */
    @Override
    public final void onResult(final ImportResult res) {
        // process result.
        SwingUtilities.invokeLater(new RegistrationTask(this, res));
    }
}
