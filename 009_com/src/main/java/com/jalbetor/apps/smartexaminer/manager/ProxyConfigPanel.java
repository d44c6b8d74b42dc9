/*
 * Edits the proxy settings held in static fields of ProxyConfig. A mode is chosen from three
 * grouped radio buttons, and HTTP and SOCKS sections each have a host, a port and optional
 * credentials. resetFields copies those fields into the widgets, validateSettings checks the
 * required text for server mode, and apply copies the widgets back, writes each value as a string
 * row of the utilities table, then calls ProxyConfig.getInstance().apply(). The static
 * loadSettings fills the same fields from those rows, so it has to run before construction for the
 * form to show stored values. stateChanged keeps enablement nested: mode, then protocol tick, then
 * authentication tick.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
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

/**
 * Proxy Configuration settings tab.
 * SmartExaminer Manager
 *
 */
public final class ProxyConfigPanel extends SettingsCategoryPanel implements ChangeListener {

    /** Whether the same proxy settings are also written to the Client App. */
    private static boolean applySameProxySetting;
    /** Button to revert the settings in this tab back to the stored values. */
    private JButton revertButton;
    /** Help button. */
    private JButton helpButton;
    /** Holds buttons. */
    private JPanel buttonPanel;
    /** Main panel. */
    JPanel mainPanel;
    /** Don't use proxy settings radio button. */
    private JRadioButton noProxyRadio;
    /** Use system proxy radio button. */
    private JRadioButton systemProxyRadio;
    /** Use proxy server radio button. */
    private JRadioButton proxyServerRadio;
    /** Radio button group for proxy options. */
    private ButtonGroup proxyRadioGroup;
    /** Check box for applying the same proxy settings to the Client App. */
    private JCheckBox applySameProxyCheck;
    /** Panel to hold the proxy options. */
    private ProxyOptionsPanel proxyOptionsPanel;
    /** Check box for using HTTP proxies. */
    private JCheckBox httpProxyCheck;
    /** Check box for using Socks proxies. */
    private JCheckBox socksProxyCheck;
    /** Check box for using HTTP proxy authentication. */
    private JCheckBox httpAuthCheck;
    /** Check box for using Socks proxy authentication. */
    private JCheckBox socksAuthCheck;
    /** HTTP proxy host text box. */
    private JTextField httpProxyHostField;
    /** HTTP proxy port text box. */
    private JTextField httpProxyPortField;
    /** Socks proxy port text box. */
    private JTextField socksProxyPortField;
    /** Socks proxy host text box. */
    private JTextField socksProxyHostField;
    /** HTTP proxy username text box. */
    private JTextField httpUsernameField;
    /** HTTP proxy password text box. */
    private JTextField httpPasswordField;
    /** Socks proxy username text box. */
    private JTextField socksUsernameField;
    /** Socks proxy password text box. */
    private JTextField socksPasswordField;
    /** Optional text field for non-proxy hosts separated by commas. */
    private JTextField nonProxyHostsField;
    /** Scroll pane holding the proxy options panel. */
    private JScrollPane proxyScrollPane;

    /**
     * Constructor.
     * @param owner the dialog from which it was called
     */
    public ProxyConfigPanel(JDialog owner) {
        super(owner);

        // The main content goes in the centre and the button row at the bottom, with a 10 pixel
        // empty margin on every side.
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // mainPanel is package-visible rather than private because ProxyOptionsPanel reads its
        // width, minus 20, to size itself.
        mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        // Initialize components.
        proxyRadioGroup = new ButtonGroup();
        noProxyRadio = new JRadioButton("No Proxy/Direct Connection");
        systemProxyRadio = new JRadioButton("Detect and Use offered System Proxy");
        proxyServerRadio = new JRadioButton("Use Proxy Server");
        // setFocusable(false) removes these buttons from keyboard focus traversal, so they respond
        // to mouse clicks only.
        noProxyRadio.setFocusable(false);
        systemProxyRadio.setFocusable(false);
        proxyServerRadio.setFocusable(false);
        // stateChanged acts on proxyServerRadio only. Events from the other two radios fall
        // through its if chain, because losing the server selection already arrives as a change
        // event on proxyServerRadio.
        noProxyRadio.addChangeListener(this);
        systemProxyRadio.addChangeListener(this);
        proxyServerRadio.addChangeListener(this);
        // The ButtonGroup makes the three modes mutually exclusive. Picking no-proxy or
        // system-proxy deselects proxyServerRadio, which fires its change event and disables the
        // whole options grid.
        proxyRadioGroup.add(noProxyRadio);
        proxyRadioGroup.add(systemProxyRadio);
        proxyRadioGroup.add(proxyServerRadio);
        // No listener is attached here, so ticking this box changes nothing on screen; apply reads
        // it and stores it in applySameProxySetting.
        applySameProxyCheck = new JCheckBox("Apply Same Proxy Settings to SmartExaminer Client App");
        applySameProxyCheck.setFocusable(false);
        // The options grid uses GridBagLayout inside a ProxyOptionsPanel, whose preferred and
        // maximum width follow mainPanel's width minus 20. The 20 pixel right border keeps the
        // grid clear of the scroll pane edge.
        proxyOptionsPanel = new ProxyOptionsPanel(this, new GridBagLayout());
        proxyOptionsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20));
        httpProxyCheck = new JCheckBox("Use HTTP Proxy");
        socksProxyCheck = new JCheckBox("Use Socks Proxy");
        httpAuthCheck = new JCheckBox("Use HTTP Proxy Authentication");
        socksAuthCheck = new JCheckBox("Use Socks Proxy Authentication");
        httpProxyCheck.setFocusable(false);
        socksProxyCheck.setFocusable(false);
        httpAuthCheck.setFocusable(false);
        socksAuthCheck.setFocusable(false);
        httpProxyCheck.addChangeListener(this);
        socksProxyCheck.addChangeListener(this);
        httpAuthCheck.addChangeListener(this);
        socksAuthCheck.addChangeListener(this);
        httpProxyHostField = new JTextField();
        // The column count of 6 sets the port boxes' preferred width. The host and credential
        // fields get their width from the grid weights instead.
        httpProxyPortField = new JTextField(6);
        httpUsernameField = new JTextField();
        httpPasswordField = new JTextField();
        nonProxyHostsField = new JTextField();
        socksProxyHostField = new JTextField();
        socksProxyPortField = new JTextField(6);
        socksUsernameField = new JTextField();
        socksPasswordField = new JTextField();

        // Add rows of components.
        // Add spacers.
        // Row 0.
        AppUtil.addToGrid(createSpacer(), 0, 0, 1, 1, 0, 0, proxyOptionsPanel);

        // Row 0.
        AppUtil.addToGrid(httpProxyCheck, 0, 1, 5, 1, 1, 0, proxyOptionsPanel);

        // Row 1.
        AppUtil.addToGrid(createSpacer(), 1, 0, 1, 1, 0, 0, proxyOptionsPanel);
        AppUtil.addToGrid(createSpacer(), 1, 1, 1, 1, 0, 0, proxyOptionsPanel);
        AppUtil.addToGrid(new JLabel("Proxy Address: "), 1, 2, 1, 1, 0, 0, proxyOptionsPanel);
        AppUtil.addToGrid(httpProxyHostField, 1, 3, 2, 1, 1, 0, proxyOptionsPanel);
        AppUtil.addToGrid(new JLabel(" Proxy Port: "), 1, 5, 1, 1, 0, 0, proxyOptionsPanel);
        AppUtil.addToGrid(httpProxyPortField, 1, 6, 1, 1, 0, 0, proxyOptionsPanel);

        // Row 2.
        AppUtil.addToGrid(createSpacer(), 2, 0, 1, 1, 0, 0, proxyOptionsPanel);
        AppUtil.addToGrid(createSpacer(), 2, 1, 1, 1, 0, 0, proxyOptionsPanel);
        AppUtil.addToGrid(new JLabel("Non-Proxy Hosts: "), 2, 2, 1, 1, 0, 0, proxyOptionsPanel);
        AppUtil.addToGrid(nonProxyHostsField, 2, 3, 4, 1, 1, 0, proxyOptionsPanel);

        // Row 3.
        AppUtil.addToGrid(createSpacer(), 3, 0, 1, 1, 0, 0, proxyOptionsPanel);
        AppUtil.addToGrid(createSpacer(), 3, 1, 1, 1, 0, 0, proxyOptionsPanel);
        AppUtil.addToGrid(httpAuthCheck, 3, 2, 4, 1, 1, 0, proxyOptionsPanel);

        // Row 4.
        AppUtil.addToGrid(createSpacer(), 4, 0, 1, 1, 0, 0, proxyOptionsPanel);
        AppUtil.addToGrid(createSpacer(), 4, 1, 1, 1, 0, 0, proxyOptionsPanel);
        AppUtil.addToGrid(createSpacer(), 4, 2, 1, 1, 0, 0, proxyOptionsPanel);
        AppUtil.addToGrid(new JLabel("Username: "), 4, 3, 1, 1, 0, 0, proxyOptionsPanel);
        AppUtil.addToGrid(httpUsernameField, 4, 4, 1, 1, 1, 0, proxyOptionsPanel);
        AppUtil.addToGrid(new JLabel(" Password: "), 4, 5, 1, 1, 0, 0, proxyOptionsPanel);
        AppUtil.addToGrid(httpPasswordField, 4, 6, 1, 1, 0, 0, proxyOptionsPanel);

        // A little bit of space.
        AppUtil.addToGrid(new JLabel(" "), 5, 0, 6, 1, 1, 0, proxyOptionsPanel);

        // Row 6.
        AppUtil.addToGrid(createSpacer(), 6, 0, 1, 1, 0, 0, proxyOptionsPanel);
        AppUtil.addToGrid(socksProxyCheck, 6, 1, 5, 1, 1, 0, proxyOptionsPanel);

        // Row 7.
        AppUtil.addToGrid(createSpacer(), 7, 0, 1, 1, 0, 0, proxyOptionsPanel);
        AppUtil.addToGrid(createSpacer(), 7, 1, 1, 1, 0, 0, proxyOptionsPanel);
        AppUtil.addToGrid(new JLabel("Proxy Address: "), 7, 2, 1, 1, 0, 0, proxyOptionsPanel);
        AppUtil.addToGrid(socksProxyHostField, 7, 3, 2, 1, 1, 0, proxyOptionsPanel);
        AppUtil.addToGrid(new JLabel(" Proxy Port: "), 7, 5, 1, 1, 0, 0, proxyOptionsPanel);
        AppUtil.addToGrid(socksProxyPortField, 7, 6, 1, 1, 0, 0, proxyOptionsPanel);

        // Row 8.
        AppUtil.addToGrid(createSpacer(), 8, 0, 1, 1, 0, 0, proxyOptionsPanel);
        AppUtil.addToGrid(createSpacer(), 8, 1, 1, 1, 0, 0, proxyOptionsPanel);
        AppUtil.addToGrid(socksAuthCheck, 8, 2, 4, 1, 1, 0, proxyOptionsPanel);

        // Row 9.
        AppUtil.addToGrid(createSpacer(), 9, 0, 1, 1, 0, 0, proxyOptionsPanel);
        AppUtil.addToGrid(createSpacer(), 9, 1, 1, 1, 0, 0, proxyOptionsPanel);
        AppUtil.addToGrid(createSpacer(), 9, 2, 1, 1, 0, 0, proxyOptionsPanel);
        AppUtil.addToGrid(new JLabel("Username: "), 9, 3, 1, 1, 0, 0, proxyOptionsPanel);
        AppUtil.addToGrid(socksUsernameField, 9, 4, 1, 1, 1, 0, proxyOptionsPanel);
        AppUtil.addToGrid(new JLabel(" Password: "), 9, 5, 1, 1, 0, 0, proxyOptionsPanel);
        AppUtil.addToGrid(socksPasswordField, 9, 6, 1, 1, 0, 0, proxyOptionsPanel);

        // Finalize layout.
        proxyScrollPane = AppUtil.styleScrollPane(new ProxyScrollPane(this, proxyOptionsPanel));
        proxyScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        // Under a page-axis BoxLayout, children with different alignmentX values are offset from
        // each other. Giving every child LEFT_ALIGNMENT keeps the check box, the radios and the
        // scroll pane flush left.
        applySameProxyCheck.setAlignmentX(LEFT_ALIGNMENT);
        noProxyRadio.setAlignmentX(LEFT_ALIGNMENT);
        systemProxyRadio.setAlignmentX(LEFT_ALIGNMENT);
        proxyServerRadio.setAlignmentX(LEFT_ALIGNMENT);
        proxyOptionsPanel.setAlignmentX(LEFT_ALIGNMENT);
        proxyScrollPane.setAlignmentX(LEFT_ALIGNMENT);
        // Top to bottom: the Client App check box, a 25 pixel gap, the three radios with small
        // gaps, then the options grid. The final vertical glue absorbs spare height, so the
        // content stays at the top.
        mainPanel.add(applySameProxyCheck);
        mainPanel.add(Box.createVerticalStrut(25));
        mainPanel.add(noProxyRadio);
        mainPanel.add(Box.createVerticalStrut(10));
        mainPanel.add(systemProxyRadio);
        mainPanel.add(Box.createVerticalStrut(10));
        mainPanel.add(proxyServerRadio);
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(proxyScrollPane);
        mainPanel.add(Box.createVerticalGlue());

        helpButton = new JButton("Help");
        revertButton = new JButton("Revert Changes");
        // Both buttons report to the single actionPerformed below, which tells them apart by event
        // source.
        helpButton.addActionListener(this);
        revertButton.addActionListener(this);
        buttonPanel.add(revertButton);
        buttonPanel.add(helpButton);

        add(mainPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);

        // Runs last because it touches every widget created above. It reads ProxyConfig's static
        // fields as they stand now, which is why loadSettings must have filled them first.
        resetFields();
    }

    /**
     * Creates a JLabel that acts as a 5-character space.
     * @return the JLabel described above
     */
    private static JLabel createSpacer() {
        // Five spaces wide; the grid uses it only to take up cell width, not to show text.
        return new JLabel("     ");
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        // Sources are compared by identity since one listener serves both buttons. Revert reloads
        // the widgets from ProxyConfig's static fields, which hold the values from the last apply
        // or loadSettings, so unapplied edits are discarded.
        if (e.getSource() == helpButton) {
            ExamAndExamineeActions.doNothing();
        } else if (e.getSource() == revertButton) {
            resetFields();
        }
    }

    /**
     * Checks that the fields required by the selected proxy options are filled in.
     * @return the result of the validation
     */
    @Override
    public ImportResult validateSettings() {
        // Only server mode is checked; the other two modes pass whatever the fields contain.
        // Checks run in order and return at the first failure. For example, HTTP ticked with a
        // blank host and a blank port reports only the host message. trim makes whitespace-only
        // text count as empty, and any non-blank port text passes.
        if (proxyServerRadio.isSelected()) {
            if (httpProxyCheck.isSelected()) {
                if (httpProxyHostField.getText().trim().isEmpty()) {
                    return new ImportResult(false,
                            "HTTP Proxy Address field needs a Host Address to be specified",
                            "Proxy Configuration Settings");
                }
                if (httpProxyPortField.getText().trim().isEmpty()) {
                    return new ImportResult(false, "HTTP Proxy Port needs to be set",
                            "Proxy Configuration Settings");
                }
                // A username is demanded only when authentication is ticked. The password may be
                // blank.
                if (httpAuthCheck.isSelected() && httpUsernameField.getText().trim().isEmpty()) {
                    return new ImportResult(false, "HTTP Proxy username needs a value",
                            "Proxy Configuration Settings");
                }
            }
            // SOCKS is checked independently of HTTP, so both can be required at once. Server mode
            // with neither protocol ticked still validates successfully.
            if (socksProxyCheck.isSelected()) {
                if (socksProxyHostField.getText().trim().isEmpty()) {
                    return new ImportResult(false,
                            "Socks Proxy Address field needs a Host Address to be specified",
                            "Proxy Configuration Settings");
                }
                if (socksProxyPortField.getText().trim().isEmpty()) {
                    return new ImportResult(false, "Socks Proxy Port needs to be set",
                            "Proxy Configuration Settings");
                }
                if (socksAuthCheck.isSelected() && socksUsernameField.getText().trim().isEmpty()) {
                    return new ImportResult(false, "Socks Proxy username needs a value",
                            "Proxy Configuration Settings");
                }
            }
        }

        return new ImportResult(true, "Validation was successful!");
    }

    /**
     * Reset all of the fields in this panel.
     */
    private void resetFields() {
        // enabled takes precedence over useSystemProxies. With both stored as true, the server
        // radio is chosen; the system radio shows only when enabled is false and useSystemProxies
        // is true.
        if (ProxyConfig.enabled) {
            proxyServerRadio.setSelected(true);
        } else {
            disableAllProxy();
            if (ProxyConfig.useSystemProxies) {
                systemProxyRadio.setSelected(true);
            } else {
                noProxyRadio.setSelected(true);
            }
        }
        // This tick only feeds the next apply. It has no effect on the other widgets.
        applySameProxyCheck.setSelected(applySameProxySetting);
        // setSelected fires the check box's ChangeListener only when the state actually changes,
        // so each section's enablement is set afterwards to match the proxy mode and the ticks.
        httpProxyCheck.setSelected(ProxyConfig.httpEnabled);
        httpAuthCheck.setSelected(ProxyConfig.httpAuthEnabled);
        socksProxyCheck.setSelected(ProxyConfig.socksEnabled);
        socksAuthCheck.setSelected(ProxyConfig.socksAuthEnabled);
        // Both protocol check boxes are re-enabled directly here. enableHttpProxy and
        // enableSocksProxy then settle each section's authentication fields from their own ticks.
        if (proxyServerRadio.isSelected()) {
            httpProxyCheck.setEnabled(true);
            socksProxyCheck.setEnabled(true);
            if (httpProxyCheck.isSelected()) {
                enableHttpProxy();
            } else {
                disableHttpProxy();
            }
            if (socksProxyCheck.isSelected()) {
                enableSocksProxy();
            } else {
                disableSocksProxy();
            }
        } else {
            disableAllProxy();
        }

        // Text is restored after enablement has been set; setText leaves the enabled flag alone,
        // so disabled fields still show their stored values.
        httpProxyHostField.setText(ProxyConfig.httpHost);
        httpProxyPortField.setText(ProxyConfig.httpPort);
        httpUsernameField.setText(ProxyConfig.httpUser);
        httpPasswordField.setText(ProxyConfig.httpPassword);
        // Stored lists use pipe separators and the form shows commas. For example, a stored
        // "localhost|*.lan" appears as "localhost,*.lan". The regex escapes the pipe so it matches
        // literally.
        nonProxyHostsField.setText(ProxyConfig.nonProxyHosts.replaceAll("\\|", ","));

        socksProxyHostField.setText(ProxyConfig.socksHost);
        socksProxyPortField.setText(ProxyConfig.socksPort);
        socksUsernameField.setText(ProxyConfig.socksUser);
        socksPasswordField.setText(ProxyConfig.socksPassword);
    }

    /**
     * Applies the changes in this panel to the proxy settings and the database.
     */
    @Override
    public void apply() {
        // Set the variables.
        applySameProxySetting = applySameProxyCheck.isSelected();

        // Three radios map onto two booleans: server gives enabled=true and
        // useSystemProxies=false, system gives false/true, and the final else gives false/false.
        // The else also covers the case where no radio is selected.
        if (proxyServerRadio.isSelected()) {
            ProxyConfig.enabled = true;
            ProxyConfig.useSystemProxies = false;
        } else if (systemProxyRadio.isSelected()) {
            ProxyConfig.enabled = false;
            ProxyConfig.useSystemProxies = true;
        } else {
            ProxyConfig.enabled = false;
            ProxyConfig.useSystemProxies = false;
        }
        // Ticks and texts are copied even when server mode is off, so the hidden sections keep
        // their values for the next time server mode is chosen.
        ProxyConfig.httpEnabled = httpProxyCheck.isSelected();
        ProxyConfig.httpAuthEnabled = httpAuthCheck.isSelected();
        ProxyConfig.socksEnabled = socksProxyCheck.isSelected();
        ProxyConfig.socksAuthEnabled = socksAuthCheck.isSelected();

        // Values are trimmed before storing; a port typed as " 8080 " is saved as "8080".
        ProxyConfig.httpHost = httpProxyHostField.getText().trim();
        ProxyConfig.httpPort = httpProxyPortField.getText().trim();
        ProxyConfig.httpUser = httpUsernameField.getText().trim();
        ProxyConfig.httpPassword = httpPasswordField.getText().trim();
        // Only the ends are trimmed, so spaces after commas survive the conversion. For example,
        // "a.lan, b.lan" becomes "a.lan| b.lan".
        ProxyConfig.nonProxyHosts = nonProxyHostsField.getText().trim().replaceAll("\\,", "|");

        ProxyConfig.socksHost = socksProxyHostField.getText().trim();
        ProxyConfig.socksPort = socksProxyPortField.getText().trim();
        ProxyConfig.socksUser = socksUsernameField.getText().trim();
        ProxyConfig.socksPassword = socksPasswordField.getText().trim();

        // Update the database.
        DatabaseStatement statement = new DatabaseStatement("UPDATE utilities SET value = ? WHERE property = ?");
        // One PreparedStatement is reused for every property. Each pair of setString calls rebinds
        // both parameters before its executeUpdate. Booleans are written as "true" or "false"
        // through string concatenation, matching the Boolean.parseBoolean calls in loadSettings.
        // Being UPDATEs, these change only rows whose property already exists in utilities.
        if (statement.isConnected()) {
            try {
                PreparedStatement preparedStatement = statement.getStatement();
                // Proxy in client setting.
                preparedStatement.setString(1, "" + applySameProxySetting);
                preparedStatement.setString(2, "use_same_proxy_setting_in_client");
                preparedStatement.executeUpdate();
                // System Proxy property value.
                preparedStatement.setString(1, "" + ProxyConfig.useSystemProxies);
                preparedStatement.setString(2, "use_system_proxy");
                preparedStatement.executeUpdate();
                // Http property value.
                preparedStatement.setString(1, "" + ProxyConfig.httpEnabled);
                preparedStatement.setString(2, "use_http_proxy");
                preparedStatement.executeUpdate();
                // Socks property value.
                preparedStatement.setString(1, "" + ProxyConfig.socksEnabled);
                preparedStatement.setString(2, "use_socks_proxy");
                preparedStatement.executeUpdate();
                // Http auth property value.
                preparedStatement.setString(1, "" + ProxyConfig.httpAuthEnabled);
                preparedStatement.setString(2, "use_http_auth");
                preparedStatement.executeUpdate();
                // Socks auth property value.
                preparedStatement.setString(1, "" + ProxyConfig.socksAuthEnabled);
                preparedStatement.setString(2, "use_socks_auth");
                preparedStatement.executeUpdate();
                // Proxy server setting.
                preparedStatement.setString(1, "" + ProxyConfig.enabled);
                preparedStatement.setString(2, "use_proxy");
                preparedStatement.executeUpdate();

                // The rest.
                preparedStatement.setString(1, "" + ProxyConfig.httpHost);
                preparedStatement.setString(2, "http_proxy_host");
                preparedStatement.executeUpdate();
                preparedStatement.setString(1, "" + ProxyConfig.httpPort);
                preparedStatement.setString(2, "http_proxy_port");
                preparedStatement.executeUpdate();
                preparedStatement.setString(1, "" + ProxyConfig.httpUser);
                preparedStatement.setString(2, "http_proxy_username");
                preparedStatement.executeUpdate();
                preparedStatement.setString(1, "" + ProxyConfig.httpPassword);
                preparedStatement.setString(2, "http_proxy_password");
                preparedStatement.executeUpdate();

                preparedStatement.setString(1, "" + ProxyConfig.socksHost);
                preparedStatement.setString(2, "socks_proxy_host");
                preparedStatement.executeUpdate();
                preparedStatement.setString(1, "" + ProxyConfig.socksPort);
                preparedStatement.setString(2, "socks_proxy_port");
                preparedStatement.executeUpdate();
                preparedStatement.setString(1, "" + ProxyConfig.socksUser);
                preparedStatement.setString(2, "socks_proxy_username");
                preparedStatement.executeUpdate();
                preparedStatement.setString(1, "" + ProxyConfig.socksPassword);
                preparedStatement.setString(2, "socks_proxy_password");
                preparedStatement.executeUpdate();

                // Stored pipe-separated, the form that loadSettings reads back and resetFields
                // turns into commas.
                preparedStatement.setString(1, "" + ProxyConfig.nonProxyHosts.replaceAll("\\,", "|"));
                preparedStatement.setString(2, "non_proxy_hosts");
                preparedStatement.executeUpdate();
            } catch (Exception ex) {
                // An exception skips the remaining updates. Rows written before it stay changed,
                // the static ProxyConfig fields already hold the new values, and ProxyConfig.apply
                // still runs at the end.
                ex.printStackTrace();
                AppUtil.showError(ex);
            }
        } else {
            // A connection failure here is only printed, with no dialog, unlike the second write
            // and loadSettings, which show the error.
            statement.getError().printStackTrace();
        }
        // Resources are closed on both the connected and the failed path.
        statement.closeResources();

        // When the Client App box is ticked, the same property updates, apart from
        // use_same_proxy_setting_in_client, are repeated through DatabaseQuery with the same SQL
        // text.
        if (applySameProxySetting) {
            DatabaseQuery query = new DatabaseQuery("UPDATE utilities SET value = ? WHERE property = ?");
            if (query.isConnected()) {
                try {
                    PreparedStatement preparedStatement = query.getStatement();
                    // System Proxy property value.
                    preparedStatement.setString(1, "" + ProxyConfig.useSystemProxies);
                    preparedStatement.setString(2, "use_system_proxy");
                    preparedStatement.executeUpdate();
                    // Http property value.
                    preparedStatement.setString(1, "" + ProxyConfig.httpEnabled);
                    preparedStatement.setString(2, "use_http_proxy");
                    preparedStatement.executeUpdate();
                    // Socks property value.
                    preparedStatement.setString(1, "" + ProxyConfig.socksEnabled);
                    preparedStatement.setString(2, "use_socks_proxy");
                    preparedStatement.executeUpdate();
                    // Http auth property value.
                    preparedStatement.setString(1, "" + ProxyConfig.httpAuthEnabled);
                    preparedStatement.setString(2, "use_http_auth");
                    preparedStatement.executeUpdate();
                    // Socks auth property value.
                    preparedStatement.setString(1, "" + ProxyConfig.socksAuthEnabled);
                    preparedStatement.setString(2, "use_socks_auth");
                    preparedStatement.executeUpdate();
                    // Proxy server setting.
                    preparedStatement.setString(1, "" + ProxyConfig.enabled);
                    preparedStatement.setString(2, "use_proxy");
                    preparedStatement.executeUpdate();

                    // The rest.
                    preparedStatement.setString(1, "" + ProxyConfig.httpHost);
                    preparedStatement.setString(2, "http_proxy_host");
                    preparedStatement.executeUpdate();
                    preparedStatement.setString(1, "" + ProxyConfig.httpPort);
                    preparedStatement.setString(2, "http_proxy_port");
                    preparedStatement.executeUpdate();
                    preparedStatement.setString(1, "" + ProxyConfig.httpUser);
                    preparedStatement.setString(2, "http_proxy_username");
                    preparedStatement.executeUpdate();
                    preparedStatement.setString(1, "" + ProxyConfig.httpPassword);
                    preparedStatement.setString(2, "http_proxy_password");
                    preparedStatement.executeUpdate();

                    preparedStatement.setString(1, "" + ProxyConfig.socksHost);
                    preparedStatement.setString(2, "socks_proxy_host");
                    preparedStatement.executeUpdate();
                    preparedStatement.setString(1, "" + ProxyConfig.socksPort);
                    preparedStatement.setString(2, "socks_proxy_port");
                    preparedStatement.executeUpdate();
                    preparedStatement.setString(1, "" + ProxyConfig.socksUser);
                    preparedStatement.setString(2, "socks_proxy_username");
                    preparedStatement.executeUpdate();
                    preparedStatement.setString(1, "" + ProxyConfig.socksPassword);
                    preparedStatement.setString(2, "socks_proxy_password");
                    preparedStatement.executeUpdate();

                    preparedStatement.setString(1, "" + ProxyConfig.nonProxyHosts.replaceAll("\\,", "|"));
                    preparedStatement.setString(2, "non_proxy_hosts");
                    preparedStatement.executeUpdate();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    AppUtil.showError(ex);
                }
            } else {
                // Unlike the first write, a failed connection here is shown to the user. release
                // runs afterwards on both paths.
                AppUtil.showError(query.getError());
            }
            query.release();
        }

        // Called after both writes, whatever their outcome, once the static fields hold the values
        // taken from the form.
        ProxyConfig.getInstance().apply();
    }

    /**
     * Load the settings on this page from the database.
     */
    public static void loadSettings() {
        // Reads every row of utilities and dispatches on its property name; rows with other names
        // are skipped by the default branch. A property with no row leaves its static field
        // unchanged. A name that appears twice ends with the value of whichever row comes last.
        DatabaseStatement statement = new DatabaseStatement("SELECT * FROM utilities");
        if (statement.isConnected()) {
            try {
                PreparedStatement preparedStatement = statement.getStatement();
                ResultSet results = preparedStatement.executeQuery();
                String property;
                while (results.next()) {
                    property = results.getString("property");
                    switch (property) {
                    case "use_same_proxy_setting_in_client":
                        // Boolean.parseBoolean gives true only for "true", ignoring case; null or
                        // any other text gives false.
                        applySameProxySetting = Boolean.parseBoolean(results.getString("value"));
                        break;
                    case "use_system_proxy":
                        ProxyConfig.useSystemProxies = Boolean.parseBoolean(results.getString("value"));
                        break;
                    case "use_http_proxy":
                        ProxyConfig.httpEnabled = Boolean.parseBoolean(results.getString("value"));
                        break;
                    case "use_socks_proxy":
                        ProxyConfig.socksEnabled = Boolean.parseBoolean(results.getString("value"));
                        break;
                    case "use_http_auth":
                        ProxyConfig.httpAuthEnabled = Boolean.parseBoolean(results.getString("value"));
                        break;
                    case "use_socks_auth":
                        ProxyConfig.socksAuthEnabled = Boolean.parseBoolean(results.getString("value"));
                        break;
                    case "use_proxy":
                        ProxyConfig.enabled = Boolean.parseBoolean(results.getString("value"));
                        break;
                    case "http_proxy_host":
                        ProxyConfig.httpHost = results.getString("value");
                        break;
                    case "http_proxy_port":
                        ProxyConfig.httpPort = results.getString("value");
                        break;
                    case "http_proxy_username":
                        ProxyConfig.httpUser = results.getString("value");
                        break;
                    case "http_proxy_password":
                        ProxyConfig.httpPassword = results.getString("value");
                        break;
                    case "socks_proxy_host":
                        ProxyConfig.socksHost = results.getString("value");
                        break;
                    case "socks_proxy_port":
                        ProxyConfig.socksPort = results.getString("value");
                        break;
                    case "socks_proxy_username":
                        ProxyConfig.socksUser = results.getString("value");
                        break;
                    case "socks_proxy_password":
                        ProxyConfig.socksPassword = results.getString("value");
                        break;
                    case "non_proxy_hosts":
                        // Kept pipe-separated; resetFields converts it to commas for display.
                        ProxyConfig.nonProxyHosts = results.getString("value");
                        break;
                    default:
                        break;
                    }
                }
                results.close();
            } catch (Exception ex) {
                // Failures while reading are only printed. Fields set from earlier rows keep their
                // new values, and the rest keep their old ones.
                ex.printStackTrace();
            }
        } else {
            // A connection failure is shown in an error dialog, and every static field keeps its
            // previous value.
            AppUtil.showError(statement.getError());
        }
        // Runs whether the query succeeded, failed or never connected.
        statement.closeResources();

    }

    /**
     * Gets the name of the card in the CardLayout that this panel uses in the containing panel.
     * @return the card name
     */
    @Override
    public String getCardName() {
        return "proxyConfigSettings";
    }

    /**
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    @Override
    public void stateChanged(final ChangeEvent event) {
        // Swing fires ChangeEvents for any button-model change, such as rollover, press or arm,
        // not only for selection. Each branch therefore reads the current state rather than
        // assuming a toggle. For the server radio, a disabled HTTP check box marks the grid as not
        // yet enabled, so repeated events while selected do no work.
        if (event.getSource() == proxyServerRadio) {
            if (!proxyServerRadio.isSelected()) {
                // The radio loses selection when another radio in the group is picked.
                disableAllProxy();
            } else if (!httpProxyCheck.isEnabled()) {
                httpProxyCheck.setEnabled(true);
                socksProxyCheck.setEnabled(true);
                // Both sections are enabled fully, and then the unticked ones are disabled again.
                // For example, HTTP ticked without authentication and SOCKS unticked leaves the
                // HTTP host and port on, the HTTP credentials off, and the SOCKS fields off while
                // its check box stays clickable.
                enableHttpProxy();
                enableSocksProxy();
                if (!httpProxyCheck.isSelected()) {
                    disableHttpProxy();
                }
                if (!socksProxyCheck.isSelected()) {
                    disableSocksProxy();
                }
            }
        } else if (event.getSource() == httpProxyCheck) {
            // Also fires on programmatic setSelected, as in resetFields. This branch does not look
            // at the mode, so a caller that ticks the box while another mode is selected must
            // follow with disableAllProxy.
            if (httpProxyCheck.isSelected()) {
                enableHttpProxy();
            } else {
                disableHttpProxy();
            }
        } else if (event.getSource() == socksProxyCheck) {
            if (socksProxyCheck.isSelected()) {
                enableSocksProxy();
            } else {
                disableSocksProxy();
            }
        } else if (event.getSource() == httpAuthCheck) {
            // Authentication ticks affect only their own username and password fields, never host
            // or port.
            if (httpAuthCheck.isSelected()) {
                enableHttpAuth();
            } else {
                disableHttpAuth();
            }
        } else if (event.getSource() == socksAuthCheck) {
            if (socksAuthCheck.isSelected()) {
                enableSocksAuth();
            } else {
                disableSocksAuth();
            }

        }
    }

    /**
     * Disable all proxy settings.
     */
    private void disableAllProxy() {
        // The protocol check boxes themselves are disabled here, along with everything beneath
        // them. Their ticks are left alone, so switching back to server mode restores the earlier
        // layout.
        httpProxyCheck.setEnabled(false);
        socksProxyCheck.setEnabled(false);
        disableHttpProxy();
        disableSocksProxy();
    }

    /**
     * Disable Http proxy settings.
     */
    private void disableHttpProxy() {
        // The non-proxy hosts field belongs to the HTTP section, so it is disabled whenever HTTP
        // is unticked, even while SOCKS is on.
        httpProxyHostField.setEnabled(false);
        httpProxyPortField.setEnabled(false);
        nonProxyHostsField.setEnabled(false);
        // The authentication check box is disabled before its fields. Its tick is kept for when
        // HTTP is turned back on.
        httpAuthCheck.setEnabled(false);
        disableHttpAuth();
    }

    /**
     * Enable Http proxy settings.
     */
    private void enableHttpProxy() {
        // Re-enables the non-proxy hosts field together with the HTTP host and port.
        httpProxyHostField.setEnabled(true);
        httpProxyPortField.setEnabled(true);
        nonProxyHostsField.setEnabled(true);
        httpAuthCheck.setEnabled(true);
        // Enable, then disable if unticked: afterwards the credentials are enabled exactly when
        // the authentication box is ticked.
        enableHttpAuth();
        if (!httpAuthCheck.isSelected()) {
            disableHttpAuth();
        }
    }

    /**
     * Disable Socks settings.
     */
    private void disableSocksProxy() {
        // Mirrors disableHttpProxy for SOCKS, except that the non-proxy hosts field is left as it
        // is.
        socksProxyHostField.setEnabled(false);
        socksProxyPortField.setEnabled(false);
        socksAuthCheck.setEnabled(false);
        disableSocksAuth();
    }

    /**
     * Enable Socks proxy settings.
     */
    private void enableSocksProxy() {
        socksProxyHostField.setEnabled(true);
        socksProxyPortField.setEnabled(true);
        socksAuthCheck.setEnabled(true);
        // Same enable-then-correct sequence as the HTTP section; the SOCKS credentials end up
        // enabled only when their box is ticked.
        enableSocksAuth();
        if (!socksAuthCheck.isSelected()) {
            disableSocksAuth();
        }
    }

    /**
     * Disable Http auth.
     */
    private void disableHttpAuth() {
        // Only the enabled flag changes and the text is kept, so apply still saves whatever these
        // disabled fields contain.
        httpUsernameField.setEnabled(false);
        httpPasswordField.setEnabled(false);
    }

    /**
     * Enable Http auth.
     */
    private void enableHttpAuth() {
        // Called unconditionally by enableHttpProxy, which then undoes it when authentication is
        // unticked.
        httpUsernameField.setEnabled(true);
        httpPasswordField.setEnabled(true);
    }

    /**
     * Disable Socks auth.
     */
    private void disableSocksAuth() {
        // Leaves the text in place, like the HTTP counterpart, so it is still stored by apply.
        socksUsernameField.setEnabled(false);
        socksPasswordField.setEnabled(false);
    }

    /**
     * Enable Socks auth.
     */
    private void enableSocksAuth() {
        // Paired with the check in enableSocksProxy, which may immediately disable these fields
        // again.
        socksUsernameField.setEnabled(true);
        socksPasswordField.setEnabled(true);
    }

}
