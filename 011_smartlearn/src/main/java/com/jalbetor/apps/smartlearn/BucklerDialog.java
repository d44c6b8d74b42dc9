/*
 * Runs the activation dialog, in which the user either logs into an existing account or registers
 * a new one, and each path unlocks the program with a purchased activation code. Both form panels
 * are built once, and they are swapped in and out of the same contentPanel, with the dialog
 * resized to suit each one. Each Activate button checks its fields in a fixed order and builds a
 * JSON request from those fields plus details of this device. It then encodes and encrypts that
 * request into one "request" parameter and posts it on a separate thread through
 * ServerPostingManager. The reply comes back through retriveMessage or interruptPosting, which
 * re-enable the buttons on the event thread and, on success, store the returned keys and rebuild
 * the registration file. Closing the dialog without activating puts the program into demo mode.
 */
package com.jalbetor.apps.smartlearn;

import com.jalbetor.apps.smartlearn.theme.DialogThemePalette;
import com.jalbetor.apps.smartlearn.ui.dialog.DialogStyleSupport;
import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URLEncoder;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

import net.java.balloontip.BalloonTip;
import net.java.balloontip.styles.RoundedBalloonStyle;

import org.dornetec.validation.ErrorProvider;
import org.dornetec.validation.builtin.NotEmptyValidator;
import org.json.me.JSONObject;

/**
 * Modal-style activation window. It also acts as the ActionListener for every button and as the
 * ServerPostingInterface callback for its own posting manager, so server replies arrive at
 * retriveMessage and interruptPosting.
 */
@SuppressWarnings("serial")
public class BucklerDialog extends DefaultDialog implements ActionListener, ServerPostingInterface {
    /**
     * Owning window. It is used to centre the dialog, to refresh the program title, to open help
     * and to show the success dialog after activation.
     */
    private Base                  base;
    /**
     * Each panel is null until its builder first runs. The builders test for null to decide
     * whether to build the panel or to reuse it.
     */
    private JPanel                loginPanel, registerPanel;
    private JLabel                loginTitleLabel, registerTitleLabel;
    private JPanel                loginTopPanel, loginMiddlePanel, loginBottomPanel,
    							  registerTopPanel, registerMiddlePanel, registerBottomPanel;
    /**
     * Loaded once in the constructor and shared by every info button, "Why this?" label and the
     * password toggle button.
     */
    private ImageIcon             infoIcon, eyeIcon, enquiryIcon;
    /**
     * These are static because the constructor passes them to super, and instance fields cannot be
     * read before super returns. buildLoginPanel reapplies them whenever the login form is shown
     * again.
     */
    private static int            loginWidth=480, loginHeight=500;
    /**
     * Applied only when the registration form is shown. It is taller than the login form because
     * the registration form has more rows.
     */
    private static int            registerWidth=500, registerHeight=550;
    private JTextField            loginEmailField, loginActivationField;
    private JPasswordField        loginPasswordField;
    private JButton               loginEmailInfoButton, loginPasswordInfoButton, loginActivationInfoButton,
                                  loginCloseButton,loginHelpButton, loginCreateAccountButton, loginActivateButton;
    private JProgressBar          loginProgressBar, registerProgressBar;
    private JTextField            registerFirstnameField, registerLastnameField, registerPhoneField, registerEmailField,
								  registerActivationField, registerPasswordField;
    private JPasswordField        registerPasswordField2;
    private JButton               registerPasswordInfoButton, registerCloseButton,registerHelpButton, registerCreateAccountButton, registerActivateButton;
    private JCheckBox             registerCheckbox1, registerCheckbox2;
    private JDateChooser          registerDOBChooser;
    /**
     * Thread that runs the current ServerPostingManager. It is replaced on every Activate press.
     */
    private Thread                postThread;
    private ErrorProvider         registerFirstnameErrorProvider, registerLastnameErrorProvider,
								  registerEmailErrorProvider, registerPhoneErrorProvider, registerPasswordErrorProvider, registerPassword2ErrorProvider,
								  registerActivationErrorProvider, registerDOBErrorProvider;
    /**
     * True while the masked registerPasswordField2 sits in registerPasswordPanel, and false while
     * the plain-text registerPasswordField is shown instead. Each press of the eye button flips
     * it.
     */
    private boolean               isRegisterPasswordComponentVisible;
    private JPanel                registerPasswordPanel;
    private ErrorProvider         loginEmailErrorProvider, loginPasswordErrorProvider, loginActivationErrorProvider;
    private BalloonTip            loginEmailTip, loginPasswordTip, loginActivationTip, loginWhyThisTip;
    private BalloonTip            registerWhyThisTip;
    /**
     * Trimmed activation code exactly as typed, dashes included. retriveMessage passes it to the
     * registration file after a successful reply, so it must be set before the post starts.
     */
    private String                pin;
    /**
     * Refreshed by applyDialogTheme at construction and again at the start of each panel build.
     * Every styling helper below reads these two fields.
     */
    private DialogThemePalette    dialogPalette;
    private DialogStyleSupport    dialogStyles;

    public BucklerDialog(Base base) {
        // The dialog opens at the login size, because the login panel is the one placed in
        // contentPanel first.
        super(base, "Activate SmartLearn JAMB 2026", true, loginWidth, loginHeight);

        infoIcon            = new ImageIcon(getClass().getResource("files/images/info.png"));
        eyeIcon             = new ImageIcon(getClass().getResource("files/images/eye.png"));
        enquiryIcon         = new ImageIcon(getClass().getResource("files/images/enquiry.png"));
        partition(2);

        this.base                           = base;
        postThread                          = null;
        isRegisterPasswordComponentVisible  = true;

        // BorderLayout lets whichever panel is added fill the whole content area. The panel-swap
        // code depends on this.
        contentPanel.setLayout(new BorderLayout());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0,5, 0));

        loginPanel          = null;
        registerPanel       = null;
        // The palette and style support must exist before any component is styled, because
        // blackColorComponent and the other style helpers dereference them.
        applyDialogTheme();
        buildLoginPanel();
        // The registration panel is built now but not shown. disableRegisterButton and
        // enableRegisterButton touch its buttons and progress bar even while the login panel is
        // active, and they would fail on null fields if this panel had not been built.
        buildRegisterPanel(false);

        // With DO_NOTHING_ON_CLOSE set below, the window's close box does nothing on its own. This
        // listener routes it through closeDialog, so closing the window has the same demo-mode
        // effect as the Close buttons.
        addWindowListener( new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                closeDialog();
            }
        }        );

        setResizable(false);
        setSize(loginWidth, loginHeight);
        setLocationRelativeTo(this.base);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        
        // Showing the dialog is deferred to the event queue, so the constructor returns to its
        // caller before the dialog becomes visible.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                setVisible(true);
            }
        });
        
        // Queued after the show request, so the antivirus warning is dispatched only after the
        // runnable that shows the dialog. It appears only when Util.isAvastInstalled was set.
        SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				if(Util.isAvastInstalled) {
					JOptionPane.showMessageDialog(BucklerDialog.this, "SmartLearn JAMB 2026 has detected that Avast antivirus could be installed on your system.\nPlease we advise you temporarily disable it or if possible, uninstall it (recommended).\nIt has been known to affect the activation process during and after, especially when connecting to the internet.\n\nPlease click on the \"Help\" button on this page to learn more and to find out where we stand on this.", "Avast Alert", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
    }

    /**
     * Shared exit path for both Close buttons and the window close box. It switches the program to
     * demo mode and refreshes the title before disposing the dialog. It then repaints the parent
     * window and tells the user about the demo limit.
     */
    private void closeDialog() {
        Util.isOnDemo=true;
        Util.refreshSoftwareTitle(base);
        dispose();
        base.repaint();
        base.revalidate();
        JOptionPane.showMessageDialog(base, "Ok boss! But please note that you have a maximum of 3 demo exam trials.\nPlease purchase an activation code.", "Demo", JOptionPane.INFORMATION_MESSAGE);
    }

    private void applyDialogTheme() {
        dialogPalette = DialogThemePalette.current();
        dialogStyles = new DialogStyleSupport(dialogPalette);
    }

    private void styleHeaderLabel(JLabel label) {
        dialogStyles.styleHeaderLabel(label);
    }

    /**
     * Text is drawn in the palette's text colour blended with the field background at a 0.08
     * factor, which softens the hint text. It is left non-opaque so the panel behind it shows
     * through.
     */
    private void styleInfoTextArea(JTextArea area) {
        area.setFont(new java.awt.Font("Segoe UI", Font.PLAIN, 12));
        area.setForeground(Util.blendColors(dialogPalette.getTextColor(), dialogPalette.getFieldBackgroundColor(), 0.08f));
        area.setOpaque(false);
    }

    private void styleDialogButton(JButton button, boolean primary) {
        dialogStyles.styleButton(button, primary);
    }

    private void styleLinkButton(JButton button) {
        dialogStyles.styleLinkButton(button);
    }

    private JLabel createSubtitleLabel(String text) {
        return dialogStyles.createSubtitleLabel(text);
    }

    /**
     * Runs the field's validator directly. On failure it marks the field with the error style and
     * moves focus to it, so the user lands on the first bad field. Callers return as soon as this
     * yields false, so only one field is flagged per press.
     */
    private boolean verifyField(ErrorProvider errorProvider, JTextComponent component) {
        if (errorProvider.verify(component)) {
            return true;
        }
        dialogStyles.applyFieldError(component);
        component.requestFocusInWindow();
        return false;
    }

    /**
     * Removes any error styling left from an earlier failed attempt. The activate methods call it
     * for every field before validating again.
     */
    private void clearFieldValidation(JTextComponent component) {
        dialogStyles.clearFieldError(component);
    }

    /**
     * Horizontal scrolling is turned off, so the view is fitted to the pane's width and only
     * vertical scrolling appears. The unit increment of 16 makes each wheel notch or arrow click
     * move 16 pixels instead of the default single pixel. The border and both layers are
     * transparent so the themed background shows through.
     */
    private JScrollPane createDialogScrollPane(JComponent view) {
        JScrollPane scrollPane = new JScrollPane(view, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        return scrollPane;
    }

    /**
     * Builds the login form on the first call and adds it to contentPanel. Each later call skips
     * building, restores the login size and swaps the existing panel back in. In both cases focus
     * ends on the email field.
     */
    private void buildLoginPanel()  {
        this.applyDialogTheme();
        setIconImage(new ImageIcon(getClass().getResource("files/images/activate32.png")).getImage());
        // Only the constructor reaches this branch, because loginPanel is assigned inside it and
        // never reset to null.
        if(loginPanel==null) {
            loginPanel=new JPanel(new BorderLayout()); loginPanel.setOpaque(false);
            loginTitleLabel = new JLabel("Login & Activate"); loginTitleLabel.setIcon(new ImageIcon(getClass().getResource("files/images/activate32.png")));  loginTitleLabel.setOpaque(false); styleHeaderLabel(loginTitleLabel); loginTitleLabel.setBorder(BorderFactory.createEmptyBorder(30, 20,20, 20));
            JLabel loginSubtitleLabel = createSubtitleLabel("Use your Brightpath account and activation code to unlock all features.");
            loginSubtitleLabel.setBorder(BorderFactory.createEmptyBorder(0, 22, 10, 20));
            loginTopPanel = new JPanel(); loginTopPanel.setLayout(new BoxLayout(loginTopPanel, BoxLayout.Y_AXIS)); loginTopPanel.setOpaque(false); loginTopPanel.add(loginTitleLabel); loginTopPanel.add(loginSubtitleLabel);
            loginMiddlePanel=new JPanel(new BorderLayout()); loginMiddlePanel.setOpaque(false);
            JPanel tempMiddleTop = new JPanel(new BorderLayout()); tempMiddleTop.setBorder(BorderFactory.createEmptyBorder(0,20,20,20)); tempMiddleTop.setOpaque(false);
            JLabel infoLabel = new JLabel(infoIcon); infoLabel.setVerticalAlignment(SwingConstants.TOP); tempMiddleTop.add(infoLabel, BorderLayout.WEST);
            // The cursor is copied from a plain JPanel so the hint shows the normal arrow, not a
            // text caret. It is also unfocusable, so tabbing skips the read-only hint.
            JTextArea textArea = new JTextArea(); textArea.setBorder(BorderFactory.createEmptyBorder(0,10,10,0)); textArea.setEditable(false);textArea.setCursor(new JPanel().getCursor());textArea.setFocusable(false);
            textArea.setWrapStyleWord(true);textArea.setLineWrap(true); styleInfoTextArea(textArea);
            textArea.setText("If you have an account with Brightpath or have created an account on any of our products, please insert your login information as well as your activation code for SmartLearn JAMB 2026\n\nThe Fields marked with * are compulsory." );
            tempMiddleTop.add(textArea, BorderLayout.CENTER);
            JPanel whyPanel=new JPanel(new FlowLayout(FlowLayout.RIGHT)); whyPanel.setOpaque(false);
            // The label paints a line in its own foreground colour two pixels above its bottom
            // edge, so it looks like an underlined link. The same trick is used on the
            // account-switch buttons.
            final JLabel whyLabel = new JLabel("Why this?"){
                @Override
                public void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    Color c = getForeground();
                    g.setColor(c);
                    g.drawLine(0, this.getHeight()-2, this.getWidth(), this.getHeight()-2);
                }
            };
            whyLabel.setForeground(dialogPalette.getLinkColor());whyLabel.setIcon(enquiryIcon); whyLabel.setHorizontalAlignment(SwingConstants.RIGHT); whyLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            whyPanel.add(whyLabel);tempMiddleTop.add(whyPanel, BorderLayout.SOUTH);whyLabel.repaint();

            JPanel tempMiddleBottom = dialogStyles.createCardPanel("Activation Details", new GridBagLayout());
            // The compound border keeps the card's own border inside and adds a 20-pixel margin on
            // the left, right and bottom outside it.
            tempMiddleBottom.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 20,20,20), tempMiddleBottom.getBorder()));
            tempMiddleBottom.setOpaque(false);

            // Each field gets its validator twice over: as an InputVerifier, which Swing consults
            // when focus tries to leave the field, and as the ErrorProvider that loginActivate
            // checks on demand.
            loginEmailField                 =blackColorComponent(new JTextField());
            loginEmailErrorProvider         =new Util.EmailValidation(loginEmailField); loginEmailField.setInputVerifier(loginEmailErrorProvider);
            loginPasswordField              =blackColorComponent(new JPasswordField());
            loginPasswordErrorProvider      =new NotEmptyValidator(null, loginPasswordField); loginPasswordField.setInputVerifier(loginPasswordErrorProvider);
            loginActivationField            =blackColorComponent(new JTextField());
            loginActivationErrorProvider    =new NotEmptyValidator(null, loginActivationField); loginActivationField.setInputVerifier(loginActivationErrorProvider);
            loginEmailInfoButton            =fixInfoButton(new JButton(infoIcon));
            loginPasswordInfoButton         =fixInfoButton(new JButton(infoIcon));
            loginActivationInfoButton       =fixInfoButton(new JButton(infoIcon));

            // One balloon per info button. Each is hidden at once and shown only while the pointer
            // hovers over its button, through the listeners added below.
            loginEmailTip                   = new BalloonTip(loginEmailInfoButton ,"The Email Address you registered with");
            loginPasswordTip                = new BalloonTip(loginPasswordInfoButton, "The Password you used during account creation");
            loginActivationTip              = new BalloonTip(loginActivationInfoButton, "This is the purchased Product Activation Code");

            // No close button is needed, because mouse exit hides these balloons.
            loginEmailTip.setCloseButton(null);loginPasswordTip.setCloseButton(null); loginActivationTip.setCloseButton(null);
            loginEmailTip.setVisible(false);loginEmailTip.setForeground(Color.BLACK);
            loginPasswordTip.setVisible(false);loginPasswordTip.setForeground(Color.BLACK);
            loginActivationTip.setVisible(false);loginActivationTip.setForeground(Color.BLACK);

            // One style object is shared by all balloons on this panel, including the "Why this?"
            // balloon created later.
            RoundedBalloonStyle balloonStyle= new RoundedBalloonStyle(5, 5, new JPanel().getBackground(),Color.GRAY);
            loginEmailTip.setStyle(balloonStyle); loginPasswordTip.setStyle(balloonStyle); loginActivationTip.setStyle(balloonStyle);

            // Unfocusable info buttons do not take focus when clicked, so clicking one does not
            // trigger the InputVerifier of the field being edited.
            loginEmailInfoButton.setFocusable(false); loginPasswordInfoButton.setFocusable(false);loginActivationInfoButton.setFocusable(false);

            whyLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // The explanation balloon is created on the first click only. actionPerformed
                    // nulls this field when switching to registration, so the next visit to the
                    // login form creates a fresh one.
                    if(loginWhyThisTip ==null) {
                        loginWhyThisTip =new BalloonTip(whyLabel, "<html>This is required to keep track of all products<br/> which you have and will purchase from Brightpath. It <br/>also gives us a knowledge of similar solutions that might<br/> interest you and also gives you access to other free services<br/> from Brightpath.</html>") {
                            @Override
                            public void closeBalloon() {
                                this.setVisible(false);
                            }
                        };
                        loginWhyThisTip.setStyle(balloonStyle);loginWhyThisTip.getCloseButton().setBorder(null);loginWhyThisTip.getCloseButton().setBorderPainted(false);loginWhyThisTip.getCloseButton().setContentAreaFilled(false);
                    }
                    loginWhyThisTip.repaint(); loginWhyThisTip.revalidate();loginWhyThisTip.setVisible(true);

                }
            });

            loginEmailInfoButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    loginEmailTip.setVisible(true);}

                @Override
                public void mouseExited(MouseEvent e) {
                    loginEmailTip.setVisible(false);}
            });

            loginPasswordInfoButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    loginPasswordTip.setVisible(true);}

                @Override
                public void mouseExited(MouseEvent e) {
                    loginPasswordTip.setVisible(false);}
            });

            loginActivationInfoButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    loginActivationTip.setVisible(true);}

                @Override
                public void mouseExited(MouseEvent e) {
                    loginActivationTip.setVisible(false);}
            });

            // A link-styled button that switches to the registration form through actionPerformed.
            // The underline is painted the same way as the "Why this?" label's.
            loginCreateAccountButton = new JButton("I don't have an account!") {
                @Override
                public void paintComponent(Graphics g) {
                   super.paintComponent(g);
                   Color c = getForeground();
                   g.setColor(c);
                   g.drawLine(0, this.getHeight()-2, this.getWidth(), this.getHeight()-2);
                  }
            };styleLinkButton(loginCreateAccountButton);loginCreateAccountButton.setBorder(null);loginCreateAccountButton.setBorderPainted(false);
            loginCreateAccountButton.setFocusPainted(false);
            loginCreateAccountButton.setContentAreaFilled(false);
            loginCreateAccountButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            loginCreateAccountButton.addActionListener(this);

            // The grid has one row per line, with a label, then the field, then its info button.
            // Only the field column is passed a non-zero value in the sixth argument, unlike the
            // labels and buttons.
            Util.addToGrid(blackColorComponent(new JLabel("*Account Email: ")), 0,0,1,1,0,0,tempMiddleBottom); Util.addToGrid(loginEmailField, 0,1,1,1,1,0,tempMiddleBottom); Util.addToGrid(loginEmailInfoButton, 0,2,1,1,0,0,tempMiddleBottom);
            Util.addToGrid(blackColorComponent(new JLabel("*Account Password: ")), 1,0,1,1,0,0,tempMiddleBottom); Util.addToGrid(loginPasswordField, 1,1,1,1,1,0,tempMiddleBottom); Util.addToGrid(loginPasswordInfoButton, 1,2,1,1,0,0,tempMiddleBottom);
            Util.addToGrid(blackColorComponent(new JLabel("*Activation Code: ")), 2,0,1,1,0,0,tempMiddleBottom); Util.addToGrid(loginActivationField, 2,1,1,1,1,0,tempMiddleBottom); Util.addToGrid(loginActivationInfoButton, 2,2,1,1,0,0,tempMiddleBottom);
            Util.addToGrid(loginCreateAccountButton, 3,0,1,1,0,0,tempMiddleBottom);

            loginMiddlePanel.add(tempMiddleTop, BorderLayout.NORTH); loginMiddlePanel.add(tempMiddleBottom, BorderLayout.CENTER);

            loginBottomPanel =new JPanel(new BorderLayout()); loginBottomPanel.setOpaque(false);JPanel tempBottomPanel2 = new JPanel(new BorderLayout());tempBottomPanel2.setOpaque(false);
            JPanel tempRightPanel=new JPanel(new FlowLayout(FlowLayout.RIGHT)); tempRightPanel.setOpaque(false);

            // A 2-pixel strip as wide as its parent panel. It is only consulted for size after
            // being added below, so getParent is not null at that point. The Metal UI makes the
            // strip draw in the same way whatever look and feel is installed. disableLoginButton
            // makes it indeterminate while a request is running.
            loginProgressBar=new JProgressBar() {
                @Override
                public Dimension getPreferredSize() {
                    return new Dimension(this.getParent().getWidth(), 2);
                }
                @Override
                public Dimension getMinimumSize() {
                    return this.getPreferredSize();
                }
                @Override
                public Dimension getMaximumSize() {
                    return this.getPreferredSize();
                }
            };loginProgressBar.setOpaque(false);loginProgressBar.setUI(new javax.swing.plaf.metal.MetalProgressBarUI());loginProgressBar.setBorderPainted(false);loginProgressBar.setBorder(null);
            tempBottomPanel2.add(loginProgressBar);

            // All three buttons share this dialog as their listener. actionPerformed tells them
            // apart by event source.
            loginActivateButton=new JButton("Activate"); loginActivateButton.addActionListener(this);
            styleDialogButton(loginActivateButton, true);
            loginCloseButton=new JButton("Close"); loginCloseButton.addActionListener(this); styleDialogButton(loginCloseButton, false);
            loginHelpButton=new JButton("Help"); loginHelpButton.addActionListener(this); styleDialogButton(loginHelpButton, false);

            tempRightPanel.add(loginActivateButton);tempRightPanel.add(Box.createHorizontalGlue());tempRightPanel.add(loginCloseButton);tempRightPanel.add(loginHelpButton);
            loginBottomPanel.add(tempRightPanel); loginBottomPanel.add(tempBottomPanel2, BorderLayout.SOUTH);

            loginPanel.add(loginTopPanel, BorderLayout.NORTH); loginPanel.add(loginMiddlePanel, BorderLayout.CENTER); loginPanel.add(loginBottomPanel, BorderLayout.SOUTH);
            contentPanel.add(loginPanel);
        }
        else {
            // Reuse path. The login size is restored and contentPanel is emptied before the stored
            // panel is added back. The repaint and revalidate calls make the swap visible at once.
            setSize(loginWidth, loginHeight );setLocationRelativeTo(base);
            getContentPane().repaint();getContentPane().revalidate();
            contentPanel.removeAll();contentPanel.repaint();contentPanel.revalidate();
            contentPanel.add(loginPanel); contentPanel.repaint();contentPanel.revalidate();
        }
        // Focus is requested on the email field so the user can start typing straight away.
        loginEmailField.grabFocus(); loginEmailField.grabFocus();loginEmailField.grabFocus();
    }

    /**
     * Strips every visible part of the button except its icon and sizes it exactly to the icon.
     * The button must already carry an icon, because getIcon is dereferenced here. It returns the
     * same button so it can be used inline in assignments.
     */
    public JButton fixInfoButton(JButton button) {
        button.setContentAreaFilled(false);
        button.setBorder(null);
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setPreferredSize(new Dimension(button.getIcon().getIconWidth(), button.getIcon().getIconHeight()));
        button.setOpaque(false);
        return button;
    }

    /**
     * Applies the themed field look and a listener that clears error styling, as installed by
     * installFieldValidationReset. Because the type is generic, callers get back the exact
     * subclass they passed in, without a cast.
     */
    private <T extends JTextField> T styleTextInput(T textComponent) {
        dialogStyles.styleTextField(textComponent);
        dialogStyles.installFieldValidationReset(textComponent);
        return textComponent;
    }

    /**
     * Java picks among these overloads by the compile-time type of the argument. A new JLabel goes
     * to the JLabel version and the checkboxes go to this JComponent version; each of those sets
     * the shared 12-point font and the palette text colour.
     */
    public JComponent blackColorComponent(JComponent c) {
        c.setFont(new java.awt.Font("Segoe UI", Font.PLAIN, 12));
        c.setForeground(dialogPalette.getTextColor());
        return c;
    }

    /**
     * Text and password fields skip the plain font and colour setting and get the full input
     * styling instead.
     */
    public JTextField blackColorComponent(JTextField c) {
        return styleTextInput(c);
    }

    /**
     * JPasswordField is also a JTextField. This overload exists so the call returns a
     * JPasswordField that can be assigned without a cast.
     */
    public JPasswordField blackColorComponent(JPasswordField c) {
        return styleTextInput(c);
    }

    public JLabel blackColorComponent(JLabel c) {
        c.setFont(new java.awt.Font("Segoe UI", Font.PLAIN, 12));
        c.setForeground(dialogPalette.getTextColor());
        return c;
    }

    public JTextArea blackColorComponent(JTextArea c) {
        c.setFont(new java.awt.Font("Segoe UI", Font.PLAIN, 12));
        c.setForeground(dialogPalette.getTextColor());
        return c;
    }

    /**
     * Builds the registration form once, when registerPanel is still null. It swaps that panel
     * into contentPanel only when showAfterBuild is true, which is why the constructor can build
     * it without showing it.
     */
    public void buildRegisterPanel(boolean showAfterBuild) {
        this.applyDialogTheme();
        setIconImage(new ImageIcon(getClass().getResource("files/images/activate32.png")).getImage());
        if(registerPanel==null) {
            registerPanel=new JPanel(new BorderLayout(0,10)); registerPanel.setOpaque(false);
            registerTitleLabel = new JLabel("Register & Activate"); registerTitleLabel.setIcon(new ImageIcon(getClass().getResource("files/images/activate32.png")));registerTitleLabel.setOpaque(false); styleHeaderLabel(registerTitleLabel); registerTitleLabel.setBorder(BorderFactory.createEmptyBorder(10, 20,15, 20));
            JLabel registerSubtitleLabel = createSubtitleLabel("Create your account, then activate this installation instantly.");
            registerSubtitleLabel.setBorder(BorderFactory.createEmptyBorder(0, 22, 8, 20));
            registerTopPanel = new JPanel(); registerTopPanel.setLayout(new BoxLayout(registerTopPanel, BoxLayout.Y_AXIS)); registerTopPanel.setOpaque(false); registerTopPanel.add(registerTitleLabel); registerTopPanel.add(registerSubtitleLabel);
            registerMiddlePanel=new JPanel(new BorderLayout());  registerMiddlePanel.setOpaque(false);
            JPanel tempMiddleTop = new JPanel(new BorderLayout()); tempMiddleTop.setBorder(BorderFactory.createEmptyBorder(0,20,15,20)); tempMiddleTop.setOpaque(false);
            JLabel infoLabel = new JLabel(infoIcon); infoLabel.setVerticalAlignment(SwingConstants.TOP); tempMiddleTop.add(infoLabel, BorderLayout.WEST);
            JTextArea textArea = new JTextArea();textArea.setBorder(BorderFactory.createEmptyBorder(0,8,5,0));textArea.setEditable(false);textArea.setCursor(new JPanel().getCursor());textArea.setWrapStyleWord(true);textArea.setLineWrap(true);textArea.setFocusable(false);
            styleInfoTextArea(textArea);
            textArea.setText("Please insert the required registration information as well as your activation code for SmartLearn JAMB 2026\n\nThe Fields marked with * are compulsory.");
            tempMiddleTop.add(textArea, BorderLayout.CENTER);
            JPanel whyPanel=new JPanel(new FlowLayout(FlowLayout.RIGHT));whyPanel.setOpaque(false);
            final JLabel whyLabel=new JLabel("Why this?") {
                @Override
                public void paintComponent(Graphics g) {
                   super.paintComponent(g);
                   Color c = getForeground();
                   g.setColor(c);
                   g.drawLine(0, this.getHeight()-2, this.getWidth(), this.getHeight()-2);
                  }
            }; whyLabel.setForeground(dialogPalette.getLinkColor());whyLabel.setIcon(enquiryIcon);whyLabel.setHorizontalAlignment(SwingConstants.RIGHT);whyLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            whyPanel.add(whyLabel);tempMiddleTop.add(whyPanel, BorderLayout.SOUTH);whyLabel.repaint();

            JPanel tempMiddleBottom = dialogStyles.createCardPanel("Registration Details", new GridBagLayout());
            tempMiddleBottom.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0,20,20,20), tempMiddleBottom.getBorder()));
            tempMiddleBottom.setOpaque(false);

            registerFirstnameField      =blackColorComponent(new JTextField());
            registerFirstnameErrorProvider    =new NotEmptyValidator(null, registerFirstnameField); registerFirstnameField.setInputVerifier(registerFirstnameErrorProvider);
            registerLastnameField                =blackColorComponent(new JTextField());
            registerLastnameErrorProvider        =new NotEmptyValidator(null, registerLastnameField); registerLastnameField.setInputVerifier(registerLastnameErrorProvider);
            // The latest selectable birth date is this moment minus 15 years. For example, run in
            // year N, the chooser stops at the same day and time in year N−15.
            Calendar c                  =Calendar.getInstance(); c.set(Calendar.YEAR, c.get(Calendar.YEAR)-15);
            // The date text cannot be typed into, so a date can only be entered through the
            // calendar popup.
            registerDOBChooser                 =new JDateChooser(); registerDOBChooser.setMaxSelectableDate(c.getTime());((JTextField)registerDOBChooser.getDateEditor().getUiComponent()).setEditable(false);
            // Two validators cover the date. The provider built on the chooser is the one
            // registerActivate checks. A second one, built on the chooser's text field, acts as
            // that field's InputVerifier when focus leaves it.
            registerDOBErrorProvider=new Util.DOBValidation(registerDOBChooser);((JTextField)registerDOBChooser.getDateEditor().getUiComponent()).setInputVerifier(new Util.DOBValidation((JTextField)registerDOBChooser.getDateEditor().getUiComponent()));
            registerDOBChooser.getDateEditor().getUiComponent().setOpaque(true);
            registerDOBChooser.setOpaque(true);
            // The date editor is styled by hand because it is not created through
            // blackColorComponent. Its text colour is picked to stay readable on the themed field
            // background.
            Color fieldBackground = dialogPalette.getFieldBackgroundColor();
            Color fieldForeground = Util.getReadableForeground(fieldBackground);
            ((JTextField)registerDOBChooser.getDateEditor().getUiComponent()).setForeground(fieldForeground);((JTextField)registerDOBChooser.getDateEditor().getUiComponent()).setBackground(fieldBackground);
            ((JTextField)registerDOBChooser.getDateEditor().getUiComponent()).setMargin(new Insets(0, 3,0, 3)); ((JTextField)registerDOBChooser.getDateEditor().getUiComponent()).setBorder(BorderFactory.createLineBorder(dialogPalette.getBorderColor()));
            // Gives the date text field the same error-reset behaviour that the other inputs get
            // through styleTextInput.
            dialogStyles.installFieldValidationReset((JTextField)registerDOBChooser.getDateEditor().getUiComponent());
            registerDOBChooser.getCalendarButton().setToolTipText("Choose Date");registerDOBChooser.getJCalendar().setPreferredSize(new Dimension(350, 200));registerDOBChooser.getJCalendar().setMaximumSize(new Dimension(350, 200));
            fixInfoButton(registerDOBChooser.getCalendarButton());
            registerEmailField          =blackColorComponent(new JTextField());
            registerEmailErrorProvider        =new Util.EmailValidation(registerEmailField);registerEmailField.setInputVerifier(registerEmailErrorProvider);
            registerPhoneField                =blackColorComponent(new JTextField());
            // The phone validator is given 11 along with the field.
            registerPhoneErrorProvider        =new Util.PhoneNumberValidator(registerPhoneField, 11);registerPhoneField.setInputVerifier(registerPhoneErrorProvider);
            // The plain-text password field, a JTextField rather than a JPasswordField, so its
            // content is readable when the eye button shows it. The request always reads the
            // password from this field.
            registerPasswordField             =blackColorComponent(new JTextField());
            registerPasswordErrorProvider     =new Util.PasswordValidation(registerPasswordField);registerPasswordField.setInputVerifier(registerPasswordErrorProvider);
            // Every key release copies this field's text into the masked field. The listener on
            // the masked field does the reverse, so both fields always hold the same password
            // whichever one is showing.
            registerPasswordField.addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent e) {
                    registerPasswordField2.setText(registerPasswordField.getText());
                }
            });
            registerPasswordField2            =blackColorComponent(new JPasswordField());
            registerPassword2ErrorProvider    =new Util.PasswordValidation(registerPasswordField2); registerPasswordField2.setInputVerifier(registerPassword2ErrorProvider);
            registerPasswordField2.addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent e) {
                    registerPasswordField.setText(new String(registerPasswordField2.getPassword()));
                }
            });
            registerActivationField           =blackColorComponent(new JTextField());
            registerActivationErrorProvider   =new NotEmptyValidator(null, registerActivationField); registerActivationField.setInputVerifier(registerActivationErrorProvider);
            // The eye button shows or hides the password through actionPerformed. It is
            // unfocusable for the same reason as the info buttons.
            registerPasswordInfoButton        =fixInfoButton(new JButton(eyeIcon));registerPasswordInfoButton.setFocusable(false);registerPasswordInfoButton.setToolTipText("Toggle Password Visibility");registerPasswordInfoButton.addActionListener(this);
            registerCreateAccountButton    =new JButton("I have an account!") {
                @Override
                public void paintComponent(Graphics g) {
                   super.paintComponent(g);
                   Color c = getForeground();
                   g.setColor(c);
                   g.drawLine(0, this.getHeight()-2, this.getWidth(), this.getHeight()-2);
                  }
            }; styleLinkButton(registerCreateAccountButton);
            registerCreateAccountButton.setBorder(null);registerCreateAccountButton.setBorderPainted(false);registerCreateAccountButton.setFocusPainted(false);registerCreateAccountButton.setContentAreaFilled(false);
            registerCreateAccountButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)); registerCreateAccountButton.addActionListener(this);
            // Both checkboxes start selected, so Activate starts enabled. The newsletter choice is
            // sent with the request as a "true" or "false" string.
            registerCheckbox1          =new JCheckBox("Subscribe to updates on SmartLearn JAMB 2026 and other products");registerCheckbox1.setBorder(null);registerCheckbox1.setFocusPainted(false);registerCheckbox1.setBorderPainted(false);registerCheckbox1.setSelected(true);
            dialogStyles.styleCheckBox(registerCheckbox1);
            registerCheckbox2          =new JCheckBox("I have read and accepted the End User Brightpath terms and conditions");registerCheckbox2.setBorder(null);registerCheckbox2.setFocusPainted(false);registerCheckbox2.setBorderPainted(false); registerCheckbox2.setSelected(true);
            dialogStyles.styleCheckBox(registerCheckbox2);
            // Holds exactly one of the two password fields at a time. It starts with the masked
            // one, which matches the initial true value of isRegisterPasswordComponentVisible.
            registerPasswordPanel             =new JPanel(new BorderLayout());  registerPasswordPanel.setOpaque(false);
            registerPasswordPanel.add(registerPasswordField2);
            // Activate is enabled only while the terms checkbox is ticked. Unticking it disables
            // the button straight away.
            registerCheckbox2.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    if(registerCheckbox2.isSelected()) registerActivateButton.setEnabled(true);
                    else registerActivateButton.setEnabled(false);
                }
            });
            RoundedBalloonStyle balloonStyle= new RoundedBalloonStyle(5, 5, new JPanel().getBackground(),Color.GRAY);
            // Unlike the login form's balloon, this one is created eagerly and kept for the
            // dialog's lifetime. Overriding closeBalloon to hide it lets the same instance be
            // shown again on every click.
            registerWhyThisTip=new BalloonTip(whyLabel, "<html>This is required to keep track of all products<br/> which you have and will purchase from Brightpath. It <br/>also gives us a knowledge of similar solutions that might<br/> interest you and also gives you access to other free services<br/> from Brightpath.</html>"){

                @Override
                public void closeBalloon() {
                    this.setVisible(false);
                }

            };registerWhyThisTip.setStyle(balloonStyle);registerWhyThisTip.getCloseButton().setBorder(null);registerWhyThisTip.getCloseButton().setBorderPainted(false);registerWhyThisTip.getCloseButton().setContentAreaFilled(false);
            registerWhyThisTip.setVisible(false);

            whyLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    registerWhyThisTip.setVisible(true);
                }
            });

            // Seven labelled rows, followed by the two checkboxes and the switch-to-login link.
            // The checkbox rows pass 3 as the third index so they stretch across the label, field
            // and button columns.
            Util.addToGrid(blackColorComponent(new JLabel("*Firstname: ")), 0,0,1,1,0,0,tempMiddleBottom); Util.addToGrid(registerFirstnameField, 0,1,1,1,1,0,tempMiddleBottom);
            Util.addToGrid(blackColorComponent(new JLabel("*Lastname: ")), 1,0,1,1,0,0,tempMiddleBottom); Util.addToGrid(registerLastnameField, 1,1,1,1,1,0,tempMiddleBottom);
            Util.addToGrid(blackColorComponent(new JLabel("*Date of Birth: ")), 2,0,1,1,0,0,tempMiddleBottom); Util.addToGrid(registerDOBChooser, 2,1,1,1,1,0,tempMiddleBottom);
            Util.addToGrid(blackColorComponent(new JLabel("*Email: ")), 3,0,1,1,0,0,tempMiddleBottom); Util.addToGrid(registerEmailField, 3,1,1,1,1,0,tempMiddleBottom);
            Util.addToGrid(blackColorComponent(new JLabel("*Mobile Number: ")), 4,0,1,1,0,0,tempMiddleBottom); Util.addToGrid(registerPhoneField, 4,1,1,1,1,0,tempMiddleBottom);
            Util.addToGrid(blackColorComponent(new JLabel("*Password: ")), 5,0,1,1,0,0,tempMiddleBottom); Util.addToGrid(registerPasswordPanel, 5,1,1,1,1,0,tempMiddleBottom); Util.addToGrid(registerPasswordInfoButton, 5,2,1,1,0,0,tempMiddleBottom);
            Util.addToGrid(blackColorComponent(new JLabel("*Activation Code: ")), 6,0,1,1,0,0,tempMiddleBottom); Util.addToGrid(registerActivationField, 6,1,1,1,1,0,tempMiddleBottom);
            // The JCheckBox argument resolves to the JComponent overload, which only sets the font
            // and colour.
            Util.addToGrid(blackColorComponent(registerCheckbox1), 7,0,3,1,1,0,tempMiddleBottom);
            Util.addToGrid(blackColorComponent(registerCheckbox2), 8,0,3,1,1,0,tempMiddleBottom);
            Util.addToGrid(registerCreateAccountButton, 9,0,1,1,0,0,tempMiddleBottom);

            registerMiddlePanel.add(tempMiddleTop, BorderLayout.NORTH); registerMiddlePanel.add(tempMiddleBottom, BorderLayout.CENTER);

            registerBottomPanel =new JPanel(new BorderLayout());  registerBottomPanel.setOpaque(false);JPanel tempBottomPanel2 = new JPanel(new BorderLayout());tempBottomPanel2.setOpaque(false);
            JPanel tempRightPanel=new JPanel(new FlowLayout(FlowLayout.RIGHT)); tempRightPanel.setOpaque(false);

            registerProgressBar=new JProgressBar() {
                @Override
                public Dimension getPreferredSize() {
                    return new Dimension(this.getParent().getWidth(), 2);
                }
                @Override
                public Dimension getMinimumSize() {
                    return this.getPreferredSize();
                }
                @Override
                public Dimension getMaximumSize() {
                    return this.getPreferredSize();
                }
            };registerProgressBar.setOpaque(false);registerProgressBar.setUI(new javax.swing.plaf.metal.MetalProgressBarUI());registerProgressBar.setBorderPainted(false);registerProgressBar.setBorder(null);
            tempBottomPanel2.add(registerProgressBar);

            registerActivateButton=new JButton("Activate"); registerActivateButton.addActionListener(this); styleDialogButton(registerActivateButton, true);
            registerCloseButton=new JButton("Close"); registerCloseButton.addActionListener(this); styleDialogButton(registerCloseButton, false);
            registerHelpButton=new JButton("Help"); registerHelpButton.addActionListener(this); styleDialogButton(registerHelpButton, false);

            tempRightPanel.add(registerActivateButton);tempRightPanel.add(Box.createHorizontalGlue());tempRightPanel.add(registerCloseButton);tempRightPanel.add(registerHelpButton);
            registerBottomPanel.add(tempRightPanel); registerBottomPanel.add(tempBottomPanel2, BorderLayout.SOUTH);

            // Only the middle form is wrapped in a scroll pane, so the title and the button bar
            // stay fixed while the many field rows scroll within the 550-pixel height.
            registerPanel.add(registerTopPanel, BorderLayout.NORTH); registerPanel.add(createDialogScrollPane(registerMiddlePanel), BorderLayout.CENTER); registerPanel.add(registerBottomPanel, BorderLayout.SOUTH);
        }
        // Swapping in the registration form resizes and recentres the dialog. It rebuilds the
        // content area in the same order as the login swap and puts focus on the first-name field.
        if(showAfterBuild) {
            setSize(registerWidth, registerHeight); setLocationRelativeTo(base);
            contentPanel.removeAll();contentPanel.repaint();contentPanel.revalidate();
            contentPanel.add(registerPanel);contentPanel.repaint();contentPanel.revalidate();
            getContentPane().repaint();getContentPane().revalidate();
            registerFirstnameField.grabFocus();
        }
    }

    /**
     * Dispatches by event source to every button in the dialog. Panel switches and the password
     * toggle are posted with invokeLater so they run after the current event completes. Close,
     * Help and Activate run immediately.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        if(e.getSource()==loginCreateAccountButton) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    // Any open explanation balloon is hidden before the switch, and the reference
                    // is dropped afterwards. Returning to the login form therefore builds a new
                    // balloon on the next click.
                    if(loginWhyThisTip !=null) loginWhyThisTip.closeBalloon();
                    buildRegisterPanel(true);
                    loginWhyThisTip =null;
                }
            });
        }
        else if(e.getSource()==registerCreateAccountButton) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    if(registerWhyThisTip !=null) registerWhyThisTip.closeBalloon();
                    // loginPanel already exists at this point, so this takes the reuse path and
                    // only swaps the panels back.
                    buildLoginPanel();

                }
            });
        }
        else if(e.getSource()==loginCloseButton || e.getSource()==registerCloseButton) {
                closeDialog();
        }
        else if(e.getSource()==registerPasswordInfoButton){
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    // The panel is emptied first, and then whichever password field is not showing
                    // is added back. For example, starting with the flag true (masked field
                    // shown), the plain field is added and the flag becomes false. The next press
                    // restores the masked field.
                    registerPasswordPanel.removeAll();
                    registerPasswordPanel.repaint();
                    registerPasswordPanel.revalidate();
                    if(isRegisterPasswordComponentVisible) {
                        registerPasswordPanel.add(registerPasswordField);
                    }
                    else {
                        registerPasswordPanel.add(registerPasswordField2);
                    }
                    isRegisterPasswordComponentVisible=!isRegisterPasswordComponentVisible;
                    registerPasswordPanel.repaint();
                    registerPasswordPanel.revalidate();
                }
            });
        }
        else if(e.getSource()==loginHelpButton || e.getSource()==registerHelpButton ) {
            // Opens the activation help topic for both panels' Help buttons.
            Help.getHelp(base, "activate");
        }
        else if(e.getSource()==registerActivateButton) {
            registerActivate();
        }
        else if(e.getSource()==loginActivateButton) {
            loginActivate();
        }
    }

    /**
     * Returns an empty string when no date is chosen. Otherwise it formats the date with %tD,
     * which gives month, day and two-digit year separated by slashes.
     */
    public String getDOB() {
        if(registerDOBChooser.getDate()==null) return "";
        Calendar calender = Calendar.getInstance();
        calender.setTime(registerDOBChooser.getDate());
        return String.format("%tD", calender);
    }

    /**
     * Converts the chosen date to whole seconds since the epoch by truncating division. A date
     * whose getTime is 1,000,000,999 ms gives 1,000,000. It returns 0 when no date is chosen.
     */
    public long getDOBTimeStamp() {
        if(registerDOBChooser.getDate()==null) return 0;
        return registerDOBChooser.getDate().getTime()/1000;
    }

    /**
     * Validates the login fields, builds and encrypts the request, then starts a background post.
     * Any check that fails, or any error while encoding, returns before the buttons are disabled,
     * so the dialog stays usable.
     */
    public void loginActivate() {
        String queryPart = "";
        // Clears marks left by an earlier attempt first, so only the field that fails this time
        // ends up highlighted.
        clearFieldValidation(loginEmailField);
        clearFieldValidation(loginPasswordField);
        clearFieldValidation(loginActivationField);

        // The order is email, password, code. Validation stops at the first failure, and that
        // field receives focus.
        if(!verifyField(loginEmailErrorProvider, loginEmailField)) return;
        if(!verifyField(loginPasswordErrorProvider, loginPasswordField)) return;
        if(!verifyField(loginActivationErrorProvider, loginActivationField)) return;

        // The machine's network hardware address serves as the device identifier. Without it no
        // request is sent at all.
        Util.ErrorContext macAddress = Util.getMACAddress();

        if(!macAddress.isSuccessful()) {
            JOptionPane.showMessageDialog(this, "Activation is NOT possible on this system because the system's identity is unknown.");
            return;
        }

        // Keeps the code as typed, dashes included, for the registration file. The copy sent to
        // the server is normalised separately.
        pin=loginActivationField.getText().trim();

        JSONObject object = new JSONObject();

        try {
            // Every value is passed through Util.encode with UTF-8 before it is placed into the
            // JSON.
            object.put("email", Util.encode(loginEmailField.getText().trim(), "UTF-8"));
            object.put("password", Util.encode(new String(loginPasswordField.getPassword()).trim(), "UTF-8"));
            // Dashes are removed and letters upper-cased, so "ab12-cd34" is sent as "AB12CD34".
            object.put("code", Util.encode(loginActivationField.getText().trim().replaceAll("-", "").toUpperCase(), "UTF-8"));
            object.put("deviceName", Util.encode(System.getProperty("user.name"), "UTF-8"));
            object.put("deviceUUID", Util.encode(macAddress.getMessage(), "UTF-8"));
            object.put("deviceType", Util.encode("pc", "UTF-8"));
            object.put("deviceOS",	Util.encode(System.getProperty("os.name"),	"UTF-8"));
            object.put("osVersion",	Util.encode(System.getProperty("os.version"),	"UTF-8"));
            object.put("productID", Util.encode("SLN0035",	"UTF-8"));
            object.put("i18n",	Util.encode("default",	"UTF-8"));
            // A boolean and a count go through URLEncoder directly; their plain digit and letter
            // text comes out unchanged.
            object.put("hasRegisteredPreviousVersion",	URLEncoder.encode(String.valueOf(Util.hasRegisteredPreviousVersion), "UTF-8"));
            object.put("appVersion", Util.encode("11.0.1", "UTF-8"));
            object.put("previousNetworkConnections", URLEncoder.encode(String.valueOf(Buckler.BucklerFilePreviousVersion.getInstance().getNetworkConnectionCount()), "UTF-8"));

            // The JSON text is Base64-encoded, then encrypted with MCrypt and turned into hex. The
            // hex string is then put through Transpose.cipher, and the result is URL-encoded under
            // the single parameter name "request".
            queryPart = object.toString();
            queryPart = Base64.encodeBytes(queryPart.getBytes());
            MCrypt mcrypt = new MCrypt();
            queryPart = MCrypt.bytesToHex(mcrypt.encrypt(queryPart));
            Transpose t  =new Transpose(queryPart);t.cipher();
            queryPart =t.getText();

            queryPart = "request="+URLEncoder.encode(queryPart, "UTF-8");
        }
        catch(Exception ex) {
        	ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "An Error occured while attempting to connect to server.\nPlease try again later!", "Server Connection Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Both panels' buttons are disabled, because both sets exist and the user must not start a
        // second post or close the dialog mid-request. The results callbacks re-enable them.
        disableRegisterButton();disableLoginButton();
        ServerPostingManager spm = new ServerPostingManager(this);
        // Up to three retries with a timeout of 20, trying the fixed target address and then the
        // backup URL from Util. This dialog is passed in as the callback that receives the result.
        spm.setRetriesCount(3); 	
    	spm.setTimeout(20, true); 
    	spm.setTargetURL("https://activation.brightpath.example/newactivation/preLoginActivate.php");
        spm.setBackupURL(Util.LOGIN_ACTIVATION_URL2);
        spm.setURLParameters(queryPart);

    	// Posting runs on its own thread so the event thread stays free to paint the progress bar.
    	// The result arrives later through retriveMessage or interruptPosting.
    	postThread = new Thread(spm);
    	postThread.start();
    }

    /**
     * Same flow as loginActivate, but with registration fields, the birth date and the newsletter
     * choice. It posts to a different endpoint and backup URL.
     */
    public void registerActivate() {
        String queryPart = "";
        // The chooser's text editor is used as the component to flag and focus when the date check
        // fails.
        JTextField dobField = (JTextField)registerDOBChooser.getDateEditor().getUiComponent();

        clearFieldValidation(registerFirstnameField);
        clearFieldValidation(registerLastnameField);
        clearFieldValidation(dobField);
        clearFieldValidation(registerEmailField);
        clearFieldValidation(registerPhoneField);
        clearFieldValidation(registerPasswordField);
        clearFieldValidation(registerPasswordField2);
        clearFieldValidation(registerActivationField);

        if(!verifyField(registerFirstnameErrorProvider, registerFirstnameField)) return;
        if(!verifyField(registerLastnameErrorProvider, registerLastnameField)) return;
        // The provider checked here is the one built on the chooser, not the InputVerifier
        // installed on this text field.
        if(!verifyField(registerDOBErrorProvider, dobField)) return;
        if(!verifyField(registerEmailErrorProvider, registerEmailField)) return;
        if(!verifyField(registerPhoneErrorProvider, registerPhoneField)) return;
        // Only the password field currently on screen is validated, so the highlight and focus
        // land on a visible component. The key-release mirroring keeps both fields equal, so
        // checking either one covers the value that is sent.
        if(isRegisterPasswordComponentVisible) {
            if(!verifyField(registerPassword2ErrorProvider, registerPasswordField2)) return;
        }
        else {
            if(!verifyField(registerPasswordErrorProvider, registerPasswordField)) return;
        }
        if(!verifyField(registerActivationErrorProvider, registerActivationField)) return;

        Util.ErrorContext macAddress = Util.getMACAddress();

        if(!macAddress.isSuccessful()) {
            JOptionPane.showMessageDialog(this, "Activation is NOT possible on this system because the system's identity is unknown.");
            return;
        }

        pin=registerActivationField.getText().trim();

        JSONObject object = new JSONObject();
        try {
            object.put("firstname", Util.encode(registerFirstnameField.getText().trim(), "UTF-8"));
            object.put("lastname", Util.encode(registerLastnameField.getText().trim(), "UTF-8"));
            // The birth date is sent as epoch seconds from getDOBTimeStamp, not as formatted text.
            object.put("dob", URLEncoder.encode(getDOBTimeStamp()+"", "UTF-8"));
            object.put("email",	Util.encode(registerEmailField.getText().trim(), "UTF-8"));
            object.put("phone", Util.encode(registerPhoneField.getText().trim(), "UTF-8"));
            // Always read from the plain-text field, which the masked field mirrors into on every
            // key release.
            object.put("password", Util.encode(new String(registerPasswordField.getText()).trim(), "UTF-8"));
            object.put("code", Util.encode(registerActivationField.getText().trim().replaceAll("-", "").toUpperCase(), "UTF-8"));
            object.put("deviceName", Util.encode(System.getProperty("user.name"), "UTF-8"));
            object.put("deviceUUID", Util.encode(macAddress.getMessage(), "UTF-8"));
            object.put("deviceType", Util.encode("pc", "UTF-8"));
            object.put("deviceOS", Util.encode(System.getProperty("os.name"), "UTF-8"));
            object.put("osVersion", Util.encode(System.getProperty("os.version"), "UTF-8"));
            object.put("productID",	Util.encode("SLN0035", "UTF-8"));
            object.put("i18n",	Util.encode("default", "UTF-8"));
            // Newsletter opt-in comes from the first checkbox.
            object.put("newsletter", URLEncoder.encode(registerCheckbox1.isSelected()?"true":"false", "UTF-8"));
            object.put("hasRegisteredPreviousVersion",	URLEncoder.encode(String.valueOf(Util.hasRegisteredPreviousVersion), "UTF-8"));
            object.put("appVersion", Util.encode("11.0.1", "UTF-8"));
            object.put("previousNetworkConnections", URLEncoder.encode(String.valueOf(Buckler.BucklerFilePreviousVersion.getInstance().getNetworkConnectionCount()), "UTF-8"));

            queryPart = object.toString();
            queryPart = Base64.encodeBytes(queryPart.getBytes());
            MCrypt mcrypt = new MCrypt();
            queryPart = MCrypt.bytesToHex(mcrypt.encrypt(queryPart));
            Transpose t  =new Transpose(queryPart);t.cipher();
            queryPart =t.getText();

            queryPart = "request="+URLEncoder.encode(queryPart, "UTF-8");
        }
        catch(Exception ex) {
            JOptionPane.showMessageDialog(this, "An Error occured while attempting to connect to server.\nPlease try again later!", "Server Connection Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Disabled and started in the same way as the login post. Both panels' controls are locked
        // until a callback arrives.
        disableRegisterButton();disableLoginButton();
        ServerPostingManager spm = new ServerPostingManager(this);
        spm.setRetriesCount(3); 
    	spm.setTimeout(20, true); 
    	spm.setTargetURL("https://activation.brightpath.example/newactivation/preRegisterActivate.php");
        spm.setBackupURL(Util.REGISTER_ACTIVATION_URL2);
        spm.setURLParameters(queryPart);

    	postThread = new Thread(spm);
    	postThread.start();
    }

    /**
     * Each of these four button-state methods posts its work to the event thread, so it can be
     * called from the posting thread as well as from the UI. Enabling also stops the progress
     * bar's indeterminate animation.
     */
    public void enableRegisterButton() {
    	SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                registerActivateButton.setEnabled(true);
                registerCloseButton.setEnabled(true);
                registerHelpButton.setEnabled(true);
                registerProgressBar.setIndeterminate(false);
            }
        });
    }

    /**
     * Locks the registration Activate, Close and Help buttons and starts the progress animation
     * while a request is in flight.
     */
    public void disableRegisterButton() {
    	SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                registerActivateButton.setEnabled(false);
                registerCloseButton.setEnabled(false);
                registerHelpButton.setEnabled(false);
                registerProgressBar.setIndeterminate(true);
            }
        });
    }

    public void enableLoginButton() {
    	SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                loginActivateButton.setEnabled(true);
                loginCloseButton.setEnabled(true);
                loginHelpButton.setEnabled(true);
                loginProgressBar.setIndeterminate(false);
            }
        });
    }

    public void disableLoginButton() {
    	SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                loginActivateButton.setEnabled(false);
                loginCloseButton.setEnabled(false);
                loginHelpButton.setEnabled(false);
                loginProgressBar.setIndeterminate(true);
            }
        });
    }

    /**
     * Receives the posting result from the background thread and handles it entirely on the event
     * thread. Buttons are re-enabled first, whatever the outcome.
     */
    @Override
    public void retriveMessage(final Util.ErrorContext context) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                try {
                    enableLoginButton();enableRegisterButton();
                    // A transport failure carries its own message, and that message is shown as
                    // is.
                    if(!context.isSuccessful()) {
                        JOptionPane.showMessageDialog(BucklerDialog.this, context.getMessage(), "SmartLearn JAMB 2026", JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    // Util.getBackPlainMessage turns the reply into plain text before it is parsed
                    // as JSON. A parse failure falls through to the catch below.
                    JSONObject object = new JSONObject(Util.getBackPlainMessage(context.getMessage()));
                    // Success needs all of the following: status true, a userID whose string
                    // parses to a number above zero, and both cipherKey and iv present. For
                    // example, userID "42" passes, "0" fails into the else branch, and a
                    // non-numeric userID throws and reaches the catch.
                    if(object.has("status") &&
                            object.getBoolean("status") &&
                            object.has("userID") &&
                            Integer.parseInt(object.getString("userID")) >0 &&
                            object.has("cipherKey") &&
                            object.has("iv")) {

                        // These flags turn off demo mode and mark the software as registered for
                        // the rest of the program.
                        Util.isOnDemo=false;
                        Util.hasRegisteredSoftware=true;
                        // A connections value that is present and non-zero enables network mode
                        // with that limit. For example, 5 gives true with a limit of 5, while a
                        // missing value or 0 gives false and 0.
                        Util.hasRegisteredForNetwork = object.has("connections") && object.getInt("connections")!=0;
                        Util.networkExamConnectionLimit = Util.hasRegisteredForNetwork?object.getInt("connections"):0;
                        // The keys are stored both in the Buckler statics and in the rebuilt
                        // registration file, together with the user id, the code kept in pin and
                        // the connection limit.
                        Buckler.cipherKey = object.getString("cipherKey");
                        Buckler.iv = object.getString("iv");

                        Buckler.BucklerFile.getInstance().rebuildRegFileContents(
                                object.getString("userID"), pin, base, Util.hasRegisteredForNetwork?object.getInt("connections"):0,
                                object.getString("cipherKey"), object.getString("iv")
                        );
                        Util.refreshSoftwareTitle(base);
                        base.disableAllActivationButtons();
                        base.showRegistrationSuccessDialog(BucklerDialog.this);
                    }
                    else {
                        // A server-side rejection shows its error code and message when errorCode
                        // is present. Any other failed reply gets a generic message.
                        if(object.has("errorCode")) JOptionPane.showMessageDialog(BucklerDialog.this, object.getString("errorCode")+": "+object.getString("errorMessage"), "SmartLearn JAMB 2026", JOptionPane.ERROR_MESSAGE);
                        else JOptionPane.showMessageDialog(BucklerDialog.this, "Registration was unsuccessful. Please try later. Server may be saturated.", "SmartLearn JAMB 2026", JOptionPane.ERROR_MESSAGE);
                    }
                }
                catch(Exception ex) {
                	ex.printStackTrace();
                    JOptionPane.showMessageDialog(BucklerDialog.this, "Registration was unsuccessful. Please try later. Server may be saturated.", "SmartLearn JAMB 2026", JOptionPane.ERROR_MESSAGE);
                }
                finally{
                    Util.base.refreshFeed(true);
                }
            }
        });
    }

    /**
     * Called when the posting is interrupted. It re-enables both panels' controls on the event
     * thread and shows the reason text it was given.
     */
    @Override
    public void interruptPosting(final String text) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                enableLoginButton();enableRegisterButton();
                JOptionPane.showMessageDialog(BucklerDialog.this, "Interrupted:\n"+text);
            }
        });
    }
}
