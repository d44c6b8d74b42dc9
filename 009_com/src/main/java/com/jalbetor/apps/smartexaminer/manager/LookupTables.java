/*
 * Settings panel for outgoing mail: server, port, default sender, optional login credentials,
 * delay between sends and connection security. The values are kept in static fields that
 * EmailMessage reads. load fills them from the property/value rows of the utilities table, and
 * populate copies them into the widgets. validateSettings checks the widget text, and apply writes
 * the widgets back into the static fields and then into the table. Revert drops unapplied edits by
 * running populate again.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class LookupTables extends SettingsCategoryPanel implements ChangeListener{
	private JPanel mainPanel;
	private JPanel buttonPanel;

	private JButton helpButton;
	private JButton revertButton;

	private JTextField serverField;
	private JTextField portField;
	private JTextField usernameField;
	private JTextField defaultEmailField;
	private JSpinner delaySpinner;
	private JRadioButton tlsRadio;
	private JRadioButton sslRadio;
	private JRadioButton noneRadio;
	private JPasswordField passwordField;
	private ButtonGroup securityGroup;
	private AuthCheckBox authCheckBox;

	/**
	 * Shared settings that EmailMessage reads; in this class only load and apply set them.
	 */
	public static boolean mailUseAuth;
	public static String mailServer;
	public static int mailPort;
	public static String mailUsername;
	public static String mailPassword;
	/**
	 * Private, so it is reached only through this panel; populate shows it in a spinner labelled
	 * in seconds.
	 */
	private static int sendDelay;
	public static MailSecurity mailSecurity;
	public static String defaultEmail;

	public LookupTables(JDialog owner){
		super(owner);
		setLayout(new BorderLayout(0,15));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		final JLabel title = new JLabel("Outgoing Mail Settings");
		title.setFont(new Font(title.getFont().getName(),Font.BOLD,title.getFont().getSize()+3));
		mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.PAGE_AXIS));
		final GridPanel netPanel = new GridPanel(this,new GridBagLayout());
		netPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		final JLabel defaultEmailLabel = new JLabel("Default Email:");
		defaultEmailField = new JTextField();
		final JLabel serverLabel = new JLabel("Server/Host:");
		serverField = new JTextField();
		final JLabel portLabel = new JLabel("Port:");
		portField = new JTextField();
		final JLabel spaceLabel = new JLabel("      ");
		final JLabel usernameLabel = new JLabel("Username/Email:");
		usernameField = new JTextField();
		final JLabel passwordLabel = new JLabel("Password:");
		passwordField = new JPasswordField();
		AppUtil.addToGrid(defaultEmailLabel,0,0,1,1,0,0,netPanel);
		AppUtil.addToGrid(defaultEmailField, 0, 1, 4, 1, 0, 0, netPanel);
		AppUtil.addToGrid(new JLabel(""), 1, 0, 5, 1, 1, 0, netPanel);
		AppUtil.addToGrid(serverLabel, 2, 0, 1, 1, 0, 0, netPanel);
		AppUtil.addToGrid(serverField, 2, 1, 1, 1, 1, 0, netPanel);
		AppUtil.addToGrid(spaceLabel, 2, 2, 1, 1, 0, 0, netPanel);
		AppUtil.addToGrid(portLabel, 2, 3, 1, 1, 0, 0, netPanel);
		AppUtil.addToGrid(portField, 2, 4, 1, 1, 1, 0, netPanel);
		final BoxPanel authPanel = new BoxPanel(this);
		authPanel.setLayout(new BoxLayout(authPanel,BoxLayout.LINE_AXIS));
		authPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		authCheckBox = new AuthCheckBox(this,"Use Authentication");
		authCheckBox.setFocusable(false);
		// Registering this panel lets stateChanged enable or disable the credential fields
		// whenever the box is toggled.
		authCheckBox.addChangeListener(this);
		authPanel.add(authCheckBox);
		authPanel.add(Box.createHorizontalGlue());
		AppUtil.addToGrid(new JLabel(""), 3, 0, 5, 1, 1, 0, netPanel);
		AppUtil.addToGrid(new JLabel(""), 4, 0, 5, 1, 1, 0, netPanel);
		AppUtil.addToGrid(authPanel, 5, 0, 5, 1, 1, 0, netPanel);
		AppUtil.addToGrid(usernameLabel, 6, 0, 1, 1, 0, 0, netPanel);
		AppUtil.addToGrid(usernameField, 6, 1, 1, 1, 1, 0, netPanel);
		AppUtil.addToGrid(new JLabel("      "), 6, 2, 1, 1, 0, 0, netPanel);
		AppUtil.addToGrid(passwordLabel, 6, 3, 1, 1, 0, 0, netPanel);
		AppUtil.addToGrid(passwordField, 6, 4, 1, 1, 1, 0, netPanel);
		mainPanel.add(netPanel);
		mainPanel.add(Box.createVerticalStrut(30));
		final DelayPanel delayPanel = new DelayPanel(this,new GridBagLayout());
		delayPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		final JLabel delayLabel = new JLabel("Time delay between  successive mails sends: ");
		// The delay starts at 5 and is limited to 0 to 60 in steps of 1.
		delaySpinner = new JSpinner(new SpinnerNumberModel(5,0,60,1));
		final JLabel secondsLabel = new JLabel("Second(s)");
		AppUtil.addToGrid(delayLabel, 0, 0, 1, 1, 0, 0, delayPanel);
		AppUtil.addToGrid(delaySpinner, 0, 1, 1, 1, 1, 0, delayPanel);
		AppUtil.addToGrid(secondsLabel, 0, 2, 1, 1, 0, 0, delayPanel);
		mainPanel.add(delayPanel);
		mainPanel.add(Box.createVerticalStrut(10));
		final SecurityPanel securityPanel = new SecurityPanel(this,new FlowLayout(FlowLayout.LEFT));
		securityPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		// The group makes the three radios exclusive; populate selects none when mailSecurity has
		// not been set.
		securityGroup = new ButtonGroup();
		noneRadio = new JRadioButton("None (This is NOT recommended)");
		sslRadio = new JRadioButton("SSL");
		tlsRadio = new JRadioButton("TLS");
		noneRadio.setFocusable(false);
		sslRadio.setFocusable(false);
		tlsRadio.setFocusable(false);
		securityGroup.add(noneRadio);
		securityGroup.add(sslRadio);
		securityGroup.add(tlsRadio);
		securityPanel.add(new JLabel("Transport/Connection Security Protocol:   "));
		securityPanel.add(noneRadio);
		securityPanel.add(new JLabel("   "));
		securityPanel.add(sslRadio);
		securityPanel.add(new JLabel("   "));
		securityPanel.add(tlsRadio);
		mainPanel.add(securityPanel);
		mainPanel.add(Box.createVerticalGlue());
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		helpButton = new JButton("Help");
		revertButton = new JButton("Revert Changes");
		helpButton.addActionListener(this);
		revertButton.addActionListener(this);
		buttonPanel.add(revertButton);
		buttonPanel.add(helpButton);
		add(title,BorderLayout.NORTH);
		add(mainPanel,BorderLayout.CENTER);
		add(buttonPanel,BorderLayout.SOUTH);
		// populate runs last because it writes into every widget created above.
		populate();
	}
	@Override
	public final void actionPerformed(ActionEvent e){
		// Revert copies the static settings back into the widgets, which drops any edits made
		// since the last apply or load.
		if(e.getSource()==helpButton)
			ExamAndExamineeActions.doNothing();
		else if(e.getSource()==revertButton)
			populate();
	}
	@Override
	public final void stateChanged(ChangeEvent e){
		if(e.getSource()==authCheckBox){
			if(authCheckBox.isSelected()){
				usernameField.setEnabled(true);
				passwordField.setEnabled(true);
			}else{
				usernameField.setEnabled(false);
				passwordField.setEnabled(false);
			}
		}
	}
	// True when server, port or default sender address is not configured
	public static boolean needsDefaultEmail(){
		// This reads mailServer and defaultEmail directly, so load must have set them first or it
		// throws NullPointerException. With a non-blank server and port 0 it returns true whatever
		// the default address is; with port 587 it returns false only when defaultEmail is
		// non-blank.
		if(mailServer.trim().isEmpty() || mailPort <= 0)
			return true;
		if(!defaultEmail.trim().isEmpty())
			return false;
		return true;
	}
	@Override
	public final ImportResult validateSettings(){
		try{
			// commitEdit pushes text typed into the spinner into its model so apply reads it; if
			// the text does not parse, the last valid value stays.
			delaySpinner.commitEdit();
		}catch(Exception e){};
		// Each check applies only to non-blank text, so an empty server or port passes and apply
		// later stores it as empty or 0.
		if(!defaultEmailField.getText().trim().isEmpty()){
			if(!AppUtil.isValidEmail(defaultEmailField.getText().trim()))
				return (new ImportResult(false,"The Default Email Address is invalid!","Mail Settings - Invalid Email"));
		}
		if(!serverField.getText().trim().isEmpty()){
			// The host must be a bare name: a space, an "http" prefix, a colon or a slash is
			// rejected, which rules out URLs and host:port forms.
			if(serverField.getText().trim().contains(" ")||serverField.getText().trim().toLowerCase().startsWith("http")||serverField.getText().trim().toLowerCase().contains(":")||serverField.getText().trim().toLowerCase().contains("/"))
				return (new ImportResult(false,"The Server/Host is invalid!","Mail Settings - Invalid Host"));
		}
		if(!portField.getText().trim().isEmpty()){
			// The checks short-circuit in order. Digits only means parseInt cannot throw, and the
			// five-digit cap means it cannot overflow. Then comes the range check, 1 to 65535.
			// "0587" fails the leading-zero test, and "70000" passes the length test but is above
			// 65535.
			if(!portField.getText().trim().matches("\\d+")||portField.getText().trim().startsWith("0")||portField.getText().trim().length()>5||(Integer.parseInt(portField.getText().trim())<=0)||(Integer.parseInt(portField.getText().trim())>65535))
				return (new ImportResult(false,"The Port Number is invalid. Port must be a Number.","Mail Settings - Invalid Port"));
		}
		if(authCheckBox.isSelected()){
			// The password is checked after trimming, which matches apply, since apply stores it
			// trimmed.
			if(usernameField.getText().trim().isEmpty()||(new String(passwordField.getPassword()).trim().isEmpty()))
				return (new ImportResult(false, "Please provide a Username and Password", "Mail Settings - Missing Required Fields"));
		}
		return (new ImportResult(true,"Validation Successful!"));
	}
	public final static void load(){
		// Each row holds a property name and a value string. Unknown properties are skipped, and a
		// property with no row leaves its static field unchanged.
		final DatabaseQuery query = new DatabaseQuery("SELECT * FROM utilities");
		if(query.isPrepared()){
			try{
				final ResultSet result = query.getStatement().executeQuery();
				while(result.next()){
					// A null property, or a mail_port or mail_delay value that is not an integer,
					// throws; the catch ends the loop at that point, so later rows are not read.
					switch(result.getString("property")){
						case "mail_use_auth":
							mailUseAuth = Boolean.parseBoolean(result.getString("value"));
							break;
						case "mail_server":
							mailServer = result.getString("value");
							break;
						case "mail_port":
							mailPort = Integer.parseInt(result.getString("value"));
							break;
						case "mail_username":
							mailUsername = result.getString("value");
							break;
						case "mail_password":
							mailPassword = result.getString("value");
							break;
						case "mail_delay":
							sendDelay = Integer.parseInt(result.getString("value"));
							break;
						case "mail_connection_security":
							mailSecurity = MailSecurity.parse(result.getString("value"));
							break;
						case "mail_default_email":
							defaultEmail = result.getString("value");
							break;
						default:
							break;
					}
				}
				result.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}else
			AppUtil.showError(query.getError());
		// The connection is released whether or not the query ran.
		query.release();
	}
	private final void populate(){
		defaultEmailField.setText(defaultEmail);
		serverField.setText(mailServer);
		portField.setText(""+mailPort);
		authCheckBox.setSelected(mailUseAuth);
		// setSelected fires no change event when the box already has that state, so stateChanged
		// is called directly to make the credential fields match.
		stateChanged(new ChangeEvent(authCheckBox));
		usernameField.setText(mailUsername);
		passwordField.setText(mailPassword);
		delaySpinner.setValue(sendDelay);
		if(mailSecurity==MailSecurity.NONE)
			securityGroup.setSelected(noneRadio.getModel(), true);
		else if(mailSecurity==MailSecurity.SSL)
			securityGroup.setSelected(sslRadio.getModel(), true);
		else if(mailSecurity==MailSecurity.TLS)
			securityGroup.setSelected(tlsRadio.getModel(), true);
	}
	@Override
	public final void apply(){
		// The default email and the username are lowercased, and all text is trimmed, so after the
		// next populate the fields show these cleaned values.
		defaultEmail=defaultEmailField.getText().trim().toLowerCase();
		mailServer=serverField.getText().trim();
		// parseInt here relies on validateSettings having accepted the port text; an empty field
		// becomes 0, which needsDefaultEmail treats as not configured.
		mailPort=portField.getText().trim().isEmpty()?0:Integer.parseInt(portField.getText().trim());
		mailUseAuth=authCheckBox.isSelected();
		mailUsername=usernameField.getText().trim().toLowerCase();
		mailPassword=new String(passwordField.getPassword()).trim();
		sendDelay=Integer.parseInt(delaySpinner.getValue().toString());
		// If no radio is selected, mailSecurity keeps its previous value.
		if(noneRadio.isSelected())
			mailSecurity=MailSecurity.NONE;
		else if(sslRadio.isSelected())
			mailSecurity=MailSecurity.SSL;
		else if(tlsRadio.isSelected())
			mailSecurity=MailSecurity.TLS;
		// The static fields change before this write, so a failed save still leaves the new values
		// in memory for EmailMessage to use.
		final DatabaseQuery query = new DatabaseQuery("UPDATE utilities SET value = ? WHERE property = ?");
		if(query.isConnected()){
			try{
				// One prepared UPDATE is reused by binding both parameters again for each
				// property. Rows are only updated, never inserted, so a property that has no row
				// in the table is not saved.
				final PreparedStatement statement = query.getStatement();
				statement.setString(1, defaultEmail);
				statement.setString(2, "mail_default_email");
				statement.executeUpdate();
				statement.setString(1, mailServer);
				statement.setString(2, "mail_server");
				statement.executeUpdate();
				statement.setString(1, ""+mailPort);
				statement.setString(2, "mail_port");
				statement.executeUpdate();
				statement.setString(1, ""+mailUseAuth);
				statement.setString(2, "mail_use_auth");
				statement.executeUpdate();
				statement.setString(1, mailUsername);
				statement.setString(2, "mail_username");
				statement.executeUpdate();
				statement.setString(1, mailPassword);
				statement.setString(2, "mail_password");
				statement.executeUpdate();
				statement.setString(1, ""+sendDelay);
				statement.setString(2, "mail_delay");
				statement.executeUpdate();
				// toString gives the lowercase name, which MailSecurity.parse accepts when load
				// reads it back.
				statement.setString(1, mailSecurity.toString());
				statement.setString(2, "mail_connection_security");
				statement.executeUpdate();
			}catch(Exception e){
				e.printStackTrace();
				// The connection is left in JDBC's default auto-commit mode, so updates that ran
				// before a failure stay saved.
				JOptionPane.showMessageDialog(this, "Mail settings could not be saved: " + e.getMessage(), "Mail Settings", JOptionPane.ERROR_MESSAGE);
			}
		}else
			AppUtil.showError(query.getError());
		query.release();
	}
	@Override
	public final String getCardName(){
		return "mailSettings";
	}
}
