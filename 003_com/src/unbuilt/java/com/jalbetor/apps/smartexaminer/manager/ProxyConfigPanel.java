/*
 * Edits proxy configuration: three exclusive modes (no proxy, system proxy, explicit proxy) and,
 * for the explicit mode, HTTP and SOCKS sections, each with an optional username and password. The
 * static ProxySettings fields and sameProxyForClient are the shared state.
 * loadSettingsFromDatabase fills them from the local utilities table, the constructor copies them
 * into the widgets via loadFromSettings, and save copies the widgets back, writes each property as
 * a row update and then applies the settings. stateChanged keeps field enablement in step with the
 * mode and the ticks, and checkValid reports the first missing required value. The widgets show
 * whatever ProxySettings holds at construction, so stored values appear only if
 * loadSettingsFromDatabase has run first.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public final class ProxyConfigPanel extends SettingsSection implements ChangeListener {
	
	/**
	 * Shared by every instance. loadSettingsFromDatabase and save set it and loadFromSettings
	 * shows it; when it is true, save also copies the proxy rows through DatabaseQuery.
	 */
	private static boolean sameProxyForClient;
	
	private JButton revertButton;
	private JButton helpButton;
	private JPanel buttonPanel;
	
	/**
	 * Vertical stack holding the mode controls and the scrolling details; it fills the centre of
	 * the BorderLayout, above the button row.
	 */
	JPanel contentPanel;
	
	private JRadioButton noProxyRadio;
	private JRadioButton systemProxyRadio;
	private JRadioButton useProxyRadio;
	private ButtonGroup proxyModeGroup;
	private JCheckBox sameProxyCheckBox;
	private JPanel proxyDetailsPanel;
	private JCheckBox httpProxyCheckBox;
	private JCheckBox socksProxyCheckBox;
	private JCheckBox httpAuthCheckBox;
	private JCheckBox socksAuthCheckBox;
	
	private JTextField httpHostField;
	private JTextField httpPortField;
	private JTextField socksPortField;
	private JTextField socksHostField;
	private JTextField httpUsernameField;
	private JTextField httpPasswordField;
	private JTextField socksUsernameField;
	private JTextField socksPasswordField;
	private JTextField nonProxyHostsField;
	
	private JScrollPane scrollPane;
	
	/**
	 * Creates every widget and registers this panel as change listener on the radios and the four
	 * section and auth boxes, so that enablement follows selection. It then builds the layout and
	 * calls loadFromSettings last, because that method touches every field.
	 */
	public ProxyConfigPanel(JDialog dialog) {
		super(dialog);
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		
		contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
		
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		
		// The group makes the radios exclusive. A switch fires stateChanged on both the old and
		// the new radio, but only events from useProxyRadio are acted on.
		proxyModeGroup = new ButtonGroup();
		noProxyRadio = new JRadioButton("No Proxy/Direct Connection");
		systemProxyRadio = new JRadioButton("Detect and Use offered System Proxy");
		useProxyRadio = new JRadioButton("Use Proxy Server");
		noProxyRadio.setFocusable(false);
		systemProxyRadio.setFocusable(false);
		useProxyRadio.setFocusable(false);
		noProxyRadio.addChangeListener(this);
		systemProxyRadio.addChangeListener(this);
		useProxyRadio.addChangeListener(this);
		proxyModeGroup.add(noProxyRadio);
		proxyModeGroup.add(systemProxyRadio);
		proxyModeGroup.add(useProxyRadio);
		
		sameProxyCheckBox = new JCheckBox("Apply Same Proxy Settings to SmartExaminer Client App");
		sameProxyCheckBox.setFocusable(false);
		
		
		// proxy details panel
		proxyDetailsPanel = new WidthFitPanel(this, new GridBagLayout());
		// The 20-pixel right inset sits inside the width that WidthFitPanel computes from
		// mainPanel less 20.
		proxyDetailsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20));
		
		httpProxyCheckBox = new JCheckBox("Use HTTP Proxy");
		socksProxyCheckBox = new JCheckBox("Use Socks Proxy");
		httpAuthCheckBox = new JCheckBox("Use HTTP Proxy Authentication");
		socksAuthCheckBox = new JCheckBox("Use Socks Proxy Authentication");
		httpProxyCheckBox.setFocusable(false);
		socksProxyCheckBox.setFocusable(false);
		httpAuthCheckBox.setFocusable(false);
		socksAuthCheckBox.setFocusable(false);
		// The auth boxes listen too, so ticking one enables its username and password fields at
		// once.
		httpProxyCheckBox.addChangeListener(this);
		socksProxyCheckBox.addChangeListener(this);
		httpAuthCheckBox.addChangeListener(this);
		socksAuthCheckBox.addChangeListener(this);
		httpHostField = new JTextField();
		
		// The port fields get a six-column width hint; the other fields take their width from the
		// grid.
		httpPortField = new JTextField(6);
		httpUsernameField = new JTextField();
		httpPasswordField = new JTextField();
		nonProxyHostsField = new JTextField();
		socksHostField = new JTextField();
		socksPortField = new JTextField(6);
		socksUsernameField = new JTextField();
		socksPasswordField = new JTextField();
		
		
		// Calls that share their first number build one visual line. Leading spacer labels indent
		// the sub-lines under their check box; the HTTP block comes first and the SOCKS block
		// repeats the same shape below it.
		AppContext.addToGrid(createSpacerLabel(), 0, 0, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(httpProxyCheckBox, 0, 1, 5, 1, 1, 0, proxyDetailsPanel);
		
		AppContext.addToGrid(createSpacerLabel(), 1, 0, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(createSpacerLabel(), 1, 1, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(new JLabel("Proxy Address: "), 1, 2, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(httpHostField, 1, 3, 2, 1, 1, 0, proxyDetailsPanel);
		AppContext.addToGrid(new JLabel(" Proxy Port: "), 1, 5, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(httpPortField, 1, 6, 1, 1, 0, 0, proxyDetailsPanel);
		
		AppContext.addToGrid(createSpacerLabel(), 2, 0, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(createSpacerLabel(), 2, 1, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(new JLabel("Non-Proxy Hosts: "), 2, 2, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(nonProxyHostsField, 2, 3, 4, 1, 1, 0, proxyDetailsPanel);
		
		AppContext.addToGrid(createSpacerLabel(), 3, 0, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(createSpacerLabel(), 3, 1, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(httpAuthCheckBox, 3, 2, 4, 1, 1, 0, proxyDetailsPanel);
		
		AppContext.addToGrid(createSpacerLabel(), 4, 0, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(createSpacerLabel(), 4, 1, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(createSpacerLabel(), 4, 2, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(new JLabel("Username: "), 4, 3, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(httpUsernameField, 4, 4, 1, 1, 1, 0, proxyDetailsPanel);
		AppContext.addToGrid(new JLabel(" Password: "), 4, 5, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(httpPasswordField, 4, 6, 1, 1, 0, 0, proxyDetailsPanel);
		
		// A blank label spanning the width separates the HTTP block from the SOCKS block.
		AppContext.addToGrid(new JLabel(" "), 5, 0, 6, 1, 1, 0, proxyDetailsPanel);
		
		AppContext.addToGrid(createSpacerLabel(), 6, 0, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(socksProxyCheckBox, 6, 1, 5, 1, 1, 0, proxyDetailsPanel);
		
		AppContext.addToGrid(createSpacerLabel(), 7, 0, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(createSpacerLabel(), 7, 1, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(new JLabel("Proxy Address: "), 7, 2, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(socksHostField, 7, 3, 2, 1, 1, 0, proxyDetailsPanel);
		AppContext.addToGrid(new JLabel(" Proxy Port: "), 7, 5, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(socksPortField, 7, 6, 1, 1, 0, 0, proxyDetailsPanel);
		
		AppContext.addToGrid(createSpacerLabel(), 8, 0, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(createSpacerLabel(), 8, 1, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(socksAuthCheckBox, 8, 2, 4, 1, 1, 0, proxyDetailsPanel);
		
		AppContext.addToGrid(createSpacerLabel(), 9, 0, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(createSpacerLabel(), 9, 1, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(createSpacerLabel(), 9, 2, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(new JLabel("Username: "), 9, 3, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(socksUsernameField, 9, 4, 1, 1, 1, 0, proxyDetailsPanel);
		AppContext.addToGrid(new JLabel(" Password: "), 9, 5, 1, 1, 0, 0, proxyDetailsPanel);
		AppContext.addToGrid(socksPasswordField, 9, 6, 1, 1, 0, 0, proxyDetailsPanel);
		
		
		// The details grid scrolls when the dialog is too short, and the scroll pane's width
		// tracks its parent so it spans the content panel.
		scrollPane = new WidthFitScrollPane(this, proxyDetailsPanel);
		scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		
		
		// BoxLayout lines children up by alignmentX, so giving the stacked controls and the scroll
		// pane LEFT_ALIGNMENT keeps their left edges in one column.
		sameProxyCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		noProxyRadio.setAlignmentX(Component.LEFT_ALIGNMENT);
		systemProxyRadio.setAlignmentX(Component.LEFT_ALIGNMENT);
		useProxyRadio.setAlignmentX(Component.LEFT_ALIGNMENT);
		proxyDetailsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		contentPanel.add(sameProxyCheckBox);
		contentPanel.add(Box.createVerticalStrut(25));
		contentPanel.add(noProxyRadio);
		contentPanel.add(Box.createVerticalStrut(10));
		contentPanel.add(systemProxyRadio);
		contentPanel.add(Box.createVerticalStrut(10));
		contentPanel.add(useProxyRadio);
		contentPanel.add(Box.createVerticalStrut(5));
		contentPanel.add(scrollPane);
		// Glue takes any spare height, so the stack stays at the top.
		contentPanel.add(Box.createVerticalGlue());
		
		
		helpButton = new JButton("Help");
		revertButton = new JButton("Revert Changes");
		helpButton.addActionListener(this);
		revertButton.addActionListener(this);
		buttonPanel.add(revertButton);
		buttonPanel.add(helpButton);
		
		this.add(contentPanel, BorderLayout.CENTER);
		this.add(buttonPanel, BorderLayout.SOUTH);
		
		// This must run after every widget exists; it also sets the initial enablement.
		loadFromSettings();
	}
	
	
	/**
	 * A five-space label used as a fixed-width indent cell in the details grid.
	 */
	private static JLabel createSpacerLabel() {
		return new JLabel("     ");
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		// Only a Revert press acts here: it reloads ProxySettings into the widgets and discards
		// unsaved edits. A Help press does nothing in this method.
		if (event.getSource() != helpButton && event.getSource() == revertButton)
			loadFromSettings();
	}
	
	@Override
	public final ValidationResult checkValid() {
		// Checks run only in the explicit proxy mode, HTTP before SOCKS, and host, port, then
		// username within each, returning the first failure. Whitespace-only text counts as empty,
		// any non-blank port passes, and passwords may be blank. For example, HTTP ticked with
		// host " " and an empty port reports only the host message.
		if (useProxyRadio.isSelected()) {
			if (httpProxyCheckBox.isSelected()) {
				if (httpHostField.getText().trim().isEmpty())
					return new ValidationResult(false, "HTTP Proxy Address field needs a Host Address to be specified", "Proxy Configuration Settings");
				if (httpPortField.getText().trim().isEmpty())
					return new ValidationResult(false, "HTTP Proxy Port needs to be set", "Proxy Configuration Settings");
				if (httpAuthCheckBox.isSelected() && httpUsernameField.getText().trim().isEmpty())
					return new ValidationResult(false, "HTTP Proxy username needs a value", "Proxy Configuration Settings");
			}
			if (socksProxyCheckBox.isSelected()) {
				if (socksHostField.getText().trim().isEmpty())
					return new ValidationResult(false, "Socks Proxy Address field needs a Host Address to be specified", "Proxy Configuration Settings");
				if (socksPortField.getText().trim().isEmpty())
					return new ValidationResult(false, "Socks Proxy Port needs to be set", "Proxy Configuration Settings");
				if (socksAuthCheckBox.isSelected() && socksUsernameField.getText().trim().isEmpty())
					return new ValidationResult(false, "Socks Proxy username needs a value", "Proxy Configuration Settings");
			}
		}
		// No-proxy mode, system-proxy mode and unticked sections always pass.
		return new ValidationResult(true, "Validation was successful!");
	}
	
	
	private void loadFromSettings() {
		// proxyEnabled wins: if it and useSystemProxies are both true, the explicit proxy radio is
		// chosen.
		if (ProxySettings.proxyEnabled)
			useProxyRadio.setSelected(true);
		else {
			disableProxyModes();
			if (ProxySettings.useSystemProxies)
				systemProxyRadio.setSelected(true);
			else
				noProxyRadio.setSelected(true);
		}
		
		// The sharing tick comes from the static field, not from ProxySettings.
		sameProxyCheckBox.setSelected(sameProxyForClient);
		
		// These checkbox changes may fire stateChanged, so each section's field enablement is set
		// afterwards to match the proxy mode and the ticks.
		httpProxyCheckBox.setSelected(ProxySettings.httpProxyEnabled);
		httpAuthCheckBox.setSelected(ProxySettings.proxyAuthEnabled);
		socksProxyCheckBox.setSelected(ProxySettings.socksProxyEnabled);
		socksAuthCheckBox.setSelected(ProxySettings.socksAuthEnabled);
		// Enablement is re-derived here. In explicit mode both section boxes are usable and each
		// section's fields follow its tick. In the other modes everything is greyed out but the
		// ticks stay, so switching back later restores them.
		if (useProxyRadio.isSelected()) {
			httpProxyCheckBox.setEnabled(true);
			socksProxyCheckBox.setEnabled(true);
			if (httpProxyCheckBox.isSelected())
				enableHttpProxy();
			else
				disableHttpProxy();
			if (socksProxyCheckBox.isSelected())
				enableSocksProxy();
			else
				disableSocksProxy();
		} else
			disableProxyModes();
		
		// Text is filled whether or not the fields are enabled, so values in greyed-out sections
		// still show and are saved again.
		httpHostField.setText(ProxySettings.httpProxyHost);
		httpPortField.setText(ProxySettings.httpProxyPort);
		httpUsernameField.setText(ProxySettings.proxyUser);
		httpPasswordField.setText(ProxySettings.proxyPassword);
		// Stored host lists use '|' separators but are shown with commas, so "a.com|b.org"
		// displays as "a.com,b.org". The pipe is escaped because replaceAll takes a regex, and the
		// stored value must be non-null here.
		nonProxyHostsField.setText(ProxySettings.nonProxyHosts.replaceAll("\\|", ","));
		socksHostField.setText(ProxySettings.socksProxyHost);
		socksPortField.setText(ProxySettings.socksProxyPort);
		socksUsernameField.setText(ProxySettings.socksUser);
		socksPasswordField.setText(ProxySettings.socksPassword);
	}
	
	
	/**
	 * Copies the widgets into ProxySettings, writes every property to the local utilities table,
	 * mirrors the rows through DatabaseQuery when sharing is ticked, and then applies the
	 * settings. Values from disabled sections are copied and written too.
	 */
	@Override
	public final void save() {
		
		sameProxyForClient = sameProxyCheckBox.isSelected();
		
		// The radios map to the two flags as explicit (true, false), system (false, true) and none
		// (false, false); loadFromSettings turns each pair back into the same radio.
		if (useProxyRadio.isSelected()) {
			ProxySettings.proxyEnabled = true;
			ProxySettings.useSystemProxies = false;
		} else if (systemProxyRadio.isSelected()) {
			ProxySettings.proxyEnabled = false;
			ProxySettings.useSystemProxies = true;
		} else {
			ProxySettings.proxyEnabled = false;
			ProxySettings.useSystemProxies = false;
		}
		ProxySettings.httpProxyEnabled = httpProxyCheckBox.isSelected();
		ProxySettings.proxyAuthEnabled = httpAuthCheckBox.isSelected();
		ProxySettings.socksProxyEnabled = socksProxyCheckBox.isSelected();
		ProxySettings.socksAuthEnabled = socksAuthCheckBox.isSelected();
		
		// Text is trimmed at both ends only; inner spaces stay.
		ProxySettings.httpProxyHost = httpHostField.getText().trim();
		ProxySettings.httpProxyPort = httpPortField.getText().trim();
		ProxySettings.proxyUser = httpUsernameField.getText().trim();
		ProxySettings.proxyPassword = httpPasswordField.getText().trim();
		
		// Commas go back to '|', the stored form. " a.com, b.org " becomes "a.com| b.org", because
		// only the ends are trimmed.
		ProxySettings.nonProxyHosts = nonProxyHostsField.getText().trim().replaceAll("\\,", "|");
		ProxySettings.socksProxyHost = socksHostField.getText().trim();
		ProxySettings.socksProxyPort = socksPortField.getText().trim();
		ProxySettings.socksUser = socksUsernameField.getText().trim();
		ProxySettings.socksPassword = socksPasswordField.getText().trim();
		
		
		
		// save the proxy server settings
		SqliteQuery sqliteQuery = new SqliteQuery("UPDATE utilities SET value = ? WHERE property = ?");
		
		// One prepared UPDATE is reused, rebinding value and property for each row. UPDATE only
		// changes rows that already exist, so a property missing from the table is not stored.
		// Booleans are written as "true" or "false" through string concatenation, which matches
		// the Boolean.parseBoolean calls in loadSettingsFromDatabase.
		if (sqliteQuery.isConnected()) {
			PreparedStatement statement;
			try {
				statement = sqliteQuery.getStatement();
				
				// The sharing flag is written only to the local table, never on the DatabaseQuery
				// side.
				statement.setString(1, "" + sameProxyForClient);
				statement.setString(2, "use_same_proxy_setting_in_client");
				statement.executeUpdate();
				
				statement.setString(1, "" + ProxySettings.useSystemProxies);
				statement.setString(2, "use_system_proxy");
				statement.executeUpdate();
				statement.setString(1, "" + ProxySettings.httpProxyEnabled);
				statement.setString(2, "use_http_proxy");
				statement.executeUpdate();
				statement.setString(1, "" + ProxySettings.socksProxyEnabled);
				statement.setString(2, "use_socks_proxy");
				statement.executeUpdate();
				statement.setString(1, "" + ProxySettings.proxyAuthEnabled);
				statement.setString(2, "use_http_auth");
				statement.executeUpdate();
				statement.setString(1, "" + ProxySettings.socksAuthEnabled);
				statement.setString(2, "use_socks_auth");
				statement.executeUpdate();
				
				statement.setString(1, "" + ProxySettings.proxyEnabled);
				statement.setString(2, "use_proxy");
				statement.executeUpdate();
				
				statement.setString(1, "" + ProxySettings.httpProxyHost);
				statement.setString(2, "http_proxy_host");
				statement.executeUpdate();
				statement.setString(1, "" + ProxySettings.httpProxyPort);
				statement.setString(2, "http_proxy_port");
				statement.executeUpdate();
				statement.setString(1, "" + ProxySettings.proxyUser);
				statement.setString(2, "http_proxy_username");
				statement.executeUpdate();
				statement.setString(1, "" + ProxySettings.proxyPassword);
				statement.setString(2, "http_proxy_password");
				statement.executeUpdate();
				
				statement.setString(1, "" + ProxySettings.socksProxyHost);
				statement.setString(2, "socks_proxy_host");
				statement.executeUpdate();
				statement.setString(1, "" + ProxySettings.socksProxyPort);
				statement.setString(2, "socks_proxy_port");
				statement.executeUpdate();
				statement.setString(1, "" + ProxySettings.socksUser);
				statement.setString(2, "socks_proxy_username");
				statement.executeUpdate();
				statement.setString(1, "" + ProxySettings.socksPassword);
				statement.setString(2, "socks_proxy_password");
				statement.executeUpdate();
				statement.setString(1, "" + ProxySettings.nonProxyHosts.replaceAll("\\,", "|"));
				statement.setString(2, "non_proxy_hosts");
				statement.executeUpdate();
				
			} catch (Exception exception) {
				// An exception stops the remaining updates. Rows already updated keep their new
				// values, and ProxySettings holds the new settings either way.
				exception.printStackTrace();
			}
			
		} else
			sqliteQuery.getError().printStackTrace();
		// Closed whether or not the connection or the updates succeeded.
		sqliteQuery.close();
		
		// When sharing is ticked, the same property rows, minus the sharing flag, are written
		// through DatabaseQuery using the same statement-reuse pattern.
		if (sameProxyForClient) {
			DatabaseQuery query = new DatabaseQuery("UPDATE utilities SET value = ? WHERE property = ?");
			
			if (query.isConnected()) {
				PreparedStatement statement;
				try {
					statement = query.getStatement();
					
					statement.setString(1, "" + ProxySettings.useSystemProxies);
					statement.setString(2, "use_system_proxy");
					statement.executeUpdate();
					statement.setString(1, "" + ProxySettings.httpProxyEnabled);
					statement.setString(2, "use_http_proxy");
					statement.executeUpdate();
					statement.setString(1, "" + ProxySettings.socksProxyEnabled);
					statement.setString(2, "use_socks_proxy");
					statement.executeUpdate();
					statement.setString(1, "" + ProxySettings.proxyAuthEnabled);
					statement.setString(2, "use_http_auth");
					statement.executeUpdate();
					statement.setString(1, "" + ProxySettings.socksAuthEnabled);
					statement.setString(2, "use_socks_auth");
					statement.executeUpdate();
					
					statement.setString(1, "" + ProxySettings.proxyEnabled);
					statement.setString(2, "use_proxy");
					statement.executeUpdate();
					
					statement.setString(1, "" + ProxySettings.httpProxyHost);
					statement.setString(2, "http_proxy_host");
					statement.executeUpdate();
					statement.setString(1, "" + ProxySettings.httpProxyPort);
					statement.setString(2, "http_proxy_port");
					statement.executeUpdate();
					statement.setString(1, "" + ProxySettings.proxyUser);
					statement.setString(2, "http_proxy_username");
					statement.executeUpdate();
					statement.setString(1, "" + ProxySettings.proxyPassword);
					statement.setString(2, "http_proxy_password");
					statement.executeUpdate();
					
					statement.setString(1, "" + ProxySettings.socksProxyHost);
					statement.setString(2, "socks_proxy_host");
					statement.executeUpdate();
					statement.setString(1, "" + ProxySettings.socksProxyPort);
					statement.setString(2, "socks_proxy_port");
					statement.executeUpdate();
					statement.setString(1, "" + ProxySettings.socksUser);
					statement.setString(2, "socks_proxy_username");
					statement.executeUpdate();
					statement.setString(1, "" + ProxySettings.socksPassword);
					statement.setString(2, "socks_proxy_password");
					statement.executeUpdate();
					statement.setString(1, "" + ProxySettings.nonProxyHosts.replaceAll("\\,", "|"));
					statement.setString(2, "non_proxy_hosts");
					statement.executeUpdate();
					
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				
			} else
				AppContext.showError(query.getError());
			query.close();
		}
		
		
		// Runs even if either write failed, so the in-memory settings take effect regardless.
		ProxySettings.getInstance().applyProxySettings();
	}
	
	/**
	 * Reads every utilities row and routes each value by its property name into ProxySettings or
	 * sameProxyForClient. Unknown names fall through the switch and absent names leave the current
	 * value in place. Boolean.parseBoolean turns anything except a case-insensitive "true",
	 * including null, into false.
	 */
	public static void loadSettingsFromDatabase() {
		SqliteQuery sqliteQuery = new SqliteQuery("SELECT * FROM utilities");

		if (sqliteQuery.isConnected()) {
			ResultSet results;
			try {
				results = sqliteQuery.getStatement().executeQuery();

				while (results.next()) {
					// identify what the property is set to
					
					switch (results.getString("property")) {
					
						case "use_system_proxy":
						ProxySettings.useSystemProxies = Boolean.parseBoolean(results.getString("value"));
						break;
						
						case "use_http_proxy":
						ProxySettings.httpProxyEnabled = Boolean.parseBoolean(results.getString("value"));
						break;
						
						case "use_socks_proxy":
						ProxySettings.socksProxyEnabled = Boolean.parseBoolean(results.getString("value"));
						break;
						
						case "use_http_auth":
						ProxySettings.proxyAuthEnabled = Boolean.parseBoolean(results.getString("value"));
						break;
						
						case "use_socks_auth":
						ProxySettings.socksAuthEnabled = Boolean.parseBoolean(results.getString("value"));
						break;
						
						case "use_proxy":
						ProxySettings.proxyEnabled = Boolean.parseBoolean(results.getString("value"));
						break;
						
						case "http_proxy_host":
						ProxySettings.httpProxyHost = results.getString("value");
						break;
						
						case "http_proxy_port":
						ProxySettings.httpProxyPort = results.getString("value");
						break;
						
						case "http_proxy_username":
						ProxySettings.proxyUser = results.getString("value");
						break;
						
						case "http_proxy_password":
						ProxySettings.proxyPassword = results.getString("value");
						break;
						
						case "socks_proxy_host":
						ProxySettings.socksProxyHost = results.getString("value");
						break;
						
						case "socks_proxy_port":
						ProxySettings.socksProxyPort = results.getString("value");
						break;
						
						case "socks_proxy_username":
						ProxySettings.socksUser = results.getString("value");
						break;
						
						case "socks_proxy_password":
						ProxySettings.socksPassword = results.getString("value");
						break;
						
						case "non_proxy_hosts":
						// Kept in the stored '|' form; loadFromSettings converts it to commas for
						// display.
						ProxySettings.nonProxyHosts = results.getString("value");
						break;
						
						case "use_same_proxy_setting_in_client":
						sameProxyForClient = Boolean.parseBoolean(results.getString("value"));
						break;
					}
					
				}

				// close results set
				results.close();
				
			} catch (Exception exception) {
				// Any failure, including a null property reaching the switch, stops reading;
				// values set from earlier rows remain.
				exception.printStackTrace();
			}
		} else
			AppContext.showError(sqliteQuery.getError());
		// Closed on every path once reading ends.
		sqliteQuery.close();
	}
	
	@Override
	public final String getTitle() {
		return "proxyConfigSettings";
	}
	
	
	/**
	 * A ChangeListener fires on selection and also on other button model changes such as press or
	 * rollover, so each branch recomputes from the current state and is harmless to repeat.
	 * Switching into explicit mode re-enables the section boxes and derives their fields from the
	 * ticks. For example, HTTP ticked and SOCKS not gives usable HTTP fields and greyed-out SOCKS
	 * fields.
	 */
	@Override
	public final void stateChanged(ChangeEvent event) {
		if (event.getSource() == useProxyRadio) {
			if (!useProxyRadio.isSelected()) {
				disableProxyModes();
				return;
			} else if (!httpProxyCheckBox.isEnabled()) {
				httpProxyCheckBox.setEnabled(true);
				socksProxyCheckBox.setEnabled(true);
				// Everything is enabled first and unticked sections are greyed out afterwards, so
				// each section ends up matching its tick.
				enableHttpProxy();
				enableSocksProxy();
				if (!httpProxyCheckBox.isSelected())
					disableHttpProxy();
				if (!socksProxyCheckBox.isSelected())
					disableSocksProxy();
			}
			
		} else if (event.getSource() == httpProxyCheckBox) {
			if (httpProxyCheckBox.isSelected())
				enableHttpProxy();
			else
				disableHttpProxy();
		} else if (event.getSource() == socksProxyCheckBox) {
			if (socksProxyCheckBox.isSelected())
				enableSocksProxy();
			else
				disableSocksProxy();
		} else if (event.getSource() == httpAuthCheckBox) {
			if (httpAuthCheckBox.isSelected())
				enableHttpAuth();
			else
				disableHttpAuth();
		} else if (event.getSource() == socksAuthCheckBox) {
			if (socksAuthCheckBox.isSelected())
				enableSocksAuth();
			else
				disableSocksAuth();
		}
	}
	
	/**
	 * Greys out both section boxes and all their fields without changing any tick or text.
	 */
	private void disableProxyModes() {
		httpProxyCheckBox.setEnabled(false);
		socksProxyCheckBox.setEnabled(false);
		disableHttpProxy();
		disableSocksProxy();
	}
	
	/**
	 * The non-proxy host list belongs to the HTTP section and is disabled with it.
	 */
	private void disableHttpProxy() {
		httpHostField.setEnabled(false);
		httpPortField.setEnabled(false);
		nonProxyHostsField.setEnabled(false);
		httpAuthCheckBox.setEnabled(false);
		disableHttpAuth();
	}
	
	/**
	 * Enables the auth box and the credential fields, then greys the credentials again if auth is
	 * unticked, so they end up matching the tick.
	 */
	private void enableHttpProxy() {
		httpHostField.setEnabled(true);
		httpPortField.setEnabled(true);
		nonProxyHostsField.setEnabled(true);
		httpAuthCheckBox.setEnabled(true);
		enableHttpAuth();
		if (!httpAuthCheckBox.isSelected())
			disableHttpAuth();
	}
	
	private void disableSocksProxy() {
		socksHostField.setEnabled(false);
		socksPortField.setEnabled(false);
		socksAuthCheckBox.setEnabled(false);
		disableSocksAuth();
	}
	
	/**
	 * Follows the same enable-then-correct pattern as enableHttpProxy, for the SOCKS fields.
	 */
	private void enableSocksProxy() {
		socksHostField.setEnabled(true);
		socksPortField.setEnabled(true);
		socksAuthCheckBox.setEnabled(true);
		enableSocksAuth();
		if (!socksAuthCheckBox.isSelected())
			disableSocksAuth();
	}
	
	/**
	 * Only the credential fields change here; the section helpers set the auth box's own
	 * enablement.
	 */
	private void disableHttpAuth() {
		httpUsernameField.setEnabled(false);
		httpPasswordField.setEnabled(false);
	}
	
	private void enableHttpAuth() {
		httpUsernameField.setEnabled(true);
		httpPasswordField.setEnabled(true);
	}
	
	private void disableSocksAuth() {
		socksUsernameField.setEnabled(false);
		socksPasswordField.setEnabled(false);
	}
	
	private void enableSocksAuth() {
		socksUsernameField.setEnabled(true);
		socksPasswordField.setEnabled(true);
	}
	
	
}
