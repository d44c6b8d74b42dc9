/*
 * Settings card for the manager PC IP address and listening ports, the application server IP
 * address and the optional integration server IP address. loadSettings fills shared static state
 * (AppUtil addresses, ConnectionManager.ports and this class's flags) from the utilities tables.
 * The constructor and the Revert button copy that state into the fields through populateFields.
 * Key listeners filter the characters typed, and document listeners mirror the manager IP into the
 * server field, and the server IP into the integration field, while the matching boxes are ticked.
 * validateSettings checks the fields and probes local ports and databases; apply then writes the
 * statics, rebuilds the server URLs and saves rows to two databases.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.Socket;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.bridj.util.StringUtils;

public final class IpAndPortsPanel extends SettingsCategoryPanel implements ActionListener, DocumentListener
{
	/**
	 * Package-visible so the key listeners can pass these fields back to filterIpField.
	 */
	JTextField managerIpField;

	JTextField managerPortsField;

	JTextField serverIpField;

	JTextField integrationIpField;

	private JButton autoDetectButton;

	/**
	 * When ticked, each box disables the field in its row and makes it follow the field above it.
	 */
	JCheckBox sameAsManagerBox, sameAppServerBox;

	private JButton helpButton, revertButton;

	private JPanel buttonPanel, fieldPanel;

	private JDialog parentDialog;

	/**
	 * Static, so every instance shares them. loadSettings and apply set them, and populateFields
	 * reads them.
	 */
	private static boolean sameAsManager, sameAppServer;

	/**
	 * Holds whatever apply saved or loadSettings read. It may be empty, which hasIntegrationServer
	 * treats as no server.
	 */
	public static String integrationServerIp;

	public IpAndPortsPanel(JDialog dialog)
	{
		super(dialog);

		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		parentDialog = dialog;

		fieldPanel = new JPanel(new GridBagLayout());

		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		managerIpField = new JTextField();
		// Only the manager and server fields get document listeners, because they are the sources
		// that syncLinkedFields copies from.
		managerIpField.getDocument().addDocumentListener(this);
		managerIpField.addKeyListener(new ManagerIpKeyListener(this));

		managerPortsField = new JTextField();
		managerPortsField.addKeyListener(new ManagerPortsKeyListener(this));

		serverIpField = new JTextField();
		serverIpField.getDocument().addDocumentListener(this);
		serverIpField.addKeyListener(new ServerIpKeyListener(this));

		integrationIpField = new JTextField();
		integrationIpField.addKeyListener(new IntegrationIpKeyListener(this));

		sameAsManagerBox = new JCheckBox("Same as Manager");
		sameAsManagerBox.setFocusable(false);
		sameAsManagerBox.addActionListener(this);

		sameAppServerBox = new JCheckBox("Same App Server");
		sameAppServerBox.setFocusable(false);
		sameAppServerBox.addActionListener(this);
		sameAppServerBox.setToolTipText("Same Acme Applications Server as SmartExaminer");

		autoDetectButton = new JButton("Auto-Detect");
		autoDetectButton.addActionListener(this);

		AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("*Manager PC IP Address: ")),
				0, 0, 1, 1, 0, 0, fieldPanel);
		AppUtil.addToGrid(managerIpField, 0, 1, 1, 1, 1, 0, fieldPanel);
		AppUtil.addToGrid(autoDetectButton, 0, 2, 1, 1, 0, 0, fieldPanel);
		AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("*Manager PC Listening Ports: ")),
				1, 0, 1, 1, 0, 0, fieldPanel);
		AppUtil.addToGrid(managerPortsField, 1, 1, 1, 1, 1, 0, fieldPanel);
		AppUtil.addToGrid(new JLabel(" {Comma Separated}"), 1, 2, 1, 1, 0, 0, fieldPanel);
		AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("*Acme Server PC IP Address: ")),
				2, 0, 1, 1, 0, 0, fieldPanel);
		AppUtil.addToGrid(serverIpField, 2, 1, 1, 1, 1, 0, fieldPanel);
		AppUtil.addToGrid(sameAsManagerBox, 2, 2, 1, 1, 0, 0, fieldPanel);
		AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("SmartSkool Server PC IP Address: ")),
				3, 0, 1, 1, 0, 0, fieldPanel);
		AppUtil.addToGrid(integrationIpField, 3, 1, 1, 1, 1, 0, fieldPanel);
		AppUtil.addToGrid(sameAppServerBox, 3, 2, 1, 1, 0, 0, fieldPanel);

		AppUtil.addToGrid(new JLabel(""), 4, 0, 3, 1, 1, 1, fieldPanel);

		JTextArea desc2 = AppUtil.styleTextArea(new JTextArea("SmartSkool Server PC IP Address is optional and " +
				"only needed if you want to integrate with our SmartSkool application."));
		desc2.setFont(desc2.getFont().deriveFont(Font.ITALIC));

		AppUtil.addToGrid(desc2, 5, 0, 3, 1, 1, 0, fieldPanel);

		helpButton = new JButton("Help");
		revertButton = new JButton("Revert Changes");
		helpButton.addActionListener(this);
		revertButton.addActionListener(this);

		buttonPanel.add(revertButton);
		buttonPanel.add(helpButton);

		add(fieldPanel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
		// Fills the fields from the current statics, so the card opens showing the configuration
		// now in use.
		populateFields();
	}

	@Override
	public final ImportResult validateSettings()
	{
		// Required-field checks run before format checks, so an empty field reports that it must
		// be specified rather than that it is invalid.
		if(managerIpField.getText().trim().isEmpty())
		{
			return new ImportResult(false, "Sorry, Manager PC IP address MUST be specified", "IP & Ports Setting");
		}

		if(managerPortsField.getText().trim().isEmpty())
		{
			return new ImportResult(false, "Sorry, at least one Manager PC listening port MUST be specified", "IP & Ports Setting");
		}

		if(serverIpField.getText().trim().isEmpty())
		{
			return new ImportResult(false, "Sorry, Acme Server PC IP address MUST be specified", "IP & Ports Setting");
		}

		if(!isValidIp(managerIpField.getText().trim()))
		{
			return new ImportResult(false, "The specified Manager PC IP address is invalid", "IP & Ports Setting");
		}

		if(!isValidIp(serverIpField.getText().trim()))
		{
			return new ImportResult(false, "The specified Acme Server PC IP address is invalid", "IP & Ports Setting");
		}

		// The integration address is optional. When it is blank, both its format check here and
		// its database probe below are skipped.
		if(!integrationIpField.getText().trim().isEmpty())
		{
			if(!isValidIp(integrationIpField.getText().trim()))
			{
				return new ImportResult(false, "The specified SmartSkool Server PC IP address is invalid", "IP & Ports Setting");
			}
		}

		// Splits on commas without trimming. "8080,9090" gives two ports and split drops a
		// trailing comma, but ",8080" gives an empty first entry that fails parseInt and is
		// reported as invalid.
		String[] ports = managerPortsField.getText().split("\\,");

		// The count includes empty entries, so "1,,2" counts as three, although filterPortsField
		// normally collapses doubled commas.
		if(ports.length > 4)
		{
			return new ImportResult(false, "Sorry, only a maximum of four (4) port is allowed to be specified" +
					" in the Manager PC listening ports field", "IP & Ports Setting");
		}

		for(String s : ports)
		{
			try
			{
				final int p = Integer.parseInt(s);

				// Range is checked before any socket probe; for example, 80 is refused here.
				if(p < 1024 || p > 65535)
				{
					return new ImportResult(false, "The Port - '"+s+"' is NOT allowed. " +
							"Please choose a port number between 1024 and 65535.", "IP & Ports Setting");
				}

				boolean f = false;

				// Ports from the current configuration may already be bound by this manager,
				// so they are not reported as unavailable.
				for(int sys_ports : ConnectionManager.ports)
				{
					if(p == sys_ports)
					{
						f = true;
						break;
					}
				}

				// Only ports outside the running set are probed; if a local connection to the port
				// succeeds, something already listens on it.
				if(!f && !isPortAvailable(p))
				{
					return new ImportResult(false, "The Port - '" + s + "' is already bound and " +
							"CANNOT be used. Please replace or remove the port.", "IP & Ports Setting");
				}
			}
			catch (ArithmeticException | NumberFormatException e)
			{
				return new ImportResult(false, "The specified Manager PC listening port - '" + s + "' is invalid.",
						"IP & Ports Setting");
			}
		}

		// Compares against the saved AppUtil.serverIp, not the server field, and probes only when
		// the integration host differs from it. The query is released on both the failure and
		// success paths.
		if(!integrationIpField.getText().trim().isEmpty())
		{
			if(!AppUtil.serverIp.equals(integrationIpField.getText().trim())) {
				DatabaseQuery query = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM utilities",
						"smartskool", integrationIpField.getText().trim());

				if (!query.isConnected()) {
					query.release();

					return new ImportResult(false, "Unable to find a running Acme Applications Server at the IP location - '"
							+ integrationIpField.getText().trim() + "'\nor SmartSkool has not yet been installed on the PC with the specified IP address.",
							"IP & Ports Setting");
				}

				query.release();
			}
		}

		// Only a changed server address is probed. The one-argument DatabaseQuery is created while
		// AppUtil.serverIp holds the candidate address, and prev is put back on both paths, so
		// validation leaves the global as it was and only apply changes it.
		if(!AppUtil.serverIp.equals(serverIpField.getText().trim()))
		{
			final String prev = AppUtil.serverIp;
			AppUtil.serverIp = serverIpField.getText().trim();

			DatabaseQuery query = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM current_tables");

			if(!query.isConnected())
			{
				query.release();
				AppUtil.serverIp = prev;

				return new ImportResult(false, "Unable to find a running Acme Applications Server at the IP location - '" +
						serverIpField.getText().trim()+ "'\nor the SmartExaminer module has not yet been installed on the PC " +
					"with the specified IP address.",
						"IP & Ports Setting");
			}

			query.release();
			AppUtil.serverIp = prev;
		}

		return new ImportResult(true, "Validation successful");
	}

	/**
	 * Reports a port as free when connecting to it on localhost throws an IOException. A
	 * connection that is accepted means a listener already holds the port, and the socket is
	 * closed at once.
	 */
	private static boolean isPortAvailable(int port)
	{
		try
		{
			Socket s = new Socket("localhost", port);
			s.close();
			return false;
		}
		catch(IOException e)
		{
			return true;
		}
	}

	/**
	 * Returns false for null, empty or blank text; for example, "  " trims to empty.
	 */
	public static boolean hasIntegrationServer()
	{
		return integrationServerIp != null && !integrationServerIp.trim().isEmpty();
	}

	/**
	 * Also used by Revert. If sameAsManagerBox is still ticked, setting managerIpField mirrors it
	 * into serverIpField through syncLinkedFields, but the next line overwrites serverIpField with
	 * the stored value. The same happens later for the integration field, so each field ends up
	 * showing its stored value.
	 */
	private void populateFields()
	{
		// Joins the ports with commas, the form used by the field and validateSettings; the
		// database stores them with '|' instead.
		String portsAsString = StringUtils.implode(ConnectionManager.ports, ",");
		managerPortsField.setText(portsAsString);

		managerIpField.setText(AppUtil.managerIp);
		serverIpField.setText(AppUtil.serverIp);

		sameAsManagerBox.setSelected(sameAsManager);

		if(sameAsManager)
		{
			serverIpField.setEnabled(false);
		}
		else
		{
			serverIpField.setEnabled(true);
		}

		integrationIpField.setText(integrationServerIp);
		sameAppServerBox.setSelected(sameAppServer);
		// The integration field is disabled whenever it follows the server IP, the same way the
		// server field is handled above.
		integrationIpField.setEnabled(!sameAppServer);
	}

	@Override
	public final void apply()
	{
		// reload is decided before AppUtil.serverIp is overwritten below; comparing after that
		// point would always find the values equal.
		boolean reload = false;

		if(!AppUtil.serverIp.equals(serverIpField.getText().trim()))
		{
			reload = true;
		}

		AppUtil.managerIp = managerIpField.getText().trim();

		sameAsManager = sameAsManagerBox.isSelected();
		sameAppServer = sameAppServerBox.isSelected();

		AppUtil.serverIp = serverIpField.getText().trim();

		integrationServerIp = integrationIpField.getText().trim();

		// Parsed without a catch, so this relies on validateSettings having accepted the ports
		// first; a non-numeric entry would throw NumberFormatException out of apply.
		Integer[] p = new Integer[managerPortsField.getText().
		split("\\,").length];

		String[] t = managerPortsField.getText().split("\\,");

		for(int i = 0; i < p.length; i++)
		{
			String s = t[i];
			p[i] = Integer.parseInt(s);
		}

		ConnectionManager.ports = p;

		AppUtil.baseUrl = "http://" + AppUtil.serverIp + ":" + AppUtil.webServerPort +
				"/SmartExaminer";
		AppUtil.webServiceUrl = AppUtil.baseUrl + "/mwebservice.php";
		AppUtil.avatarUrl = AppUtil.baseUrl + "/getAvatar.php";
		AppUtil.examUploadUrl = AppUtil.baseUrl + "/examFileUpload.php";
		AppUtil.serverUrl = AppUtil.baseUrl;

		// Deferred with invokeLater so the views reload after the current event finishes, and only
		// when the server address actually changed.
		if(reload)
		{
			SwingUtilities.invokeLater(new ConfigReloader(this));
		}

		// Manager-side rows go through DatabaseQuery here, and server-side rows go through
		// DatabaseStatement below. Each batch is an UPDATE keyed by property, so it changes
		// existing rows only and inserts none.
		DatabaseQuery query = new DatabaseQuery("UPDATE utilities SET value = ? WHERE property = ?");

		if(query.isConnected())
		{
			try
			{
				PreparedStatement s = query.getStatement();
				s.setString(1, managerIpField.getText().trim());
				s.setString(2, "manager_ip");
				s.addBatch();

				// Stored with '|' separators, so "8080,9090" becomes "8080|9090", which
				// loadSettings splits back on '|'.
				s.setString(1, managerPortsField.getText().trim().replaceAll("\\,", "|"));
				s.setString(2, "manager_ports");
				s.addBatch();

				s.setString(1, integrationIpField.getText().trim());
				s.setString(2, "integration_server_ip");
				s.addBatch();

				// Booleans are saved as the text "true" or "false" so that loadSettings can read
				// them with Boolean.parseBoolean.
				s.setString(1, sameAppServerBox.isSelected()+"");
				s.setString(2, "integration_ip_same_as_webserver_ip");
				s.addBatch();

				s.executeBatch();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				JOptionPane.showMessageDialog(parentDialog, "Sorry, the Manager PC IP address and listening ports could not be saved.", "IP & Ports Setting", JOptionPane.ERROR_MESSAGE);
			}
		}

		query.release();

		DatabaseStatement stm = new DatabaseStatement("UPDATE utilities SET value = ? WHERE property = ?");

		if(stm.isConnected())
		{
			try
			{
				PreparedStatement s = stm.getStatement();
				s.setString(1, serverIpField.getText().trim());
				s.setString(2, "webserver_ip");
				s.addBatch();

				s.setString(1, sameAsManagerBox.isSelected()+"");
				s.setString(2, "webserver_ip_same_as_manager_ip");
				s.addBatch();

				s.executeBatch();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				JOptionPane.showMessageDialog(parentDialog, "Sorry, the Acme Server PC IP address could not be saved.", "IP & Ports Setting", JOptionPane.ERROR_MESSAGE);
			}
		}
		else
		{
			stm.getError().printStackTrace();
		}

		stm.closeResources();
	}

	/**
	 * Reads the utilities rows from two sources: the DatabaseStatement connection supplies the
	 * server-side rows and the DatabaseQuery connection supplies the manager-side ones, matching
	 * where apply writes each. Properties not named in a switch are ignored, and the statics set
	 * here are what populateFields later shows.
	 */
	public static void loadSettings()
	{
		DatabaseStatement stm = new DatabaseStatement("SELECT * FROM utilities");

		if(stm.isConnected())
		{
			try
			{
				ResultSet r = stm.getStatement().executeQuery();

				while(r.next())
				{
					String property = r.getString("property");

					switch(property)
					{
						case "webserver_ip":
							AppUtil.serverIp = r.getString("value");
							break;

						case "webserver_ip_same_as_manager_ip":
							// parseBoolean returns true only for "true", ignoring case; any other
							// text, and null, gives false.
							sameAsManager = Boolean.parseBoolean(r.getString("value"));
							break;
					}
				}

				r.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// A failed connection is reported to the user, and the second source is still read.
			AppUtil.showError(stm.getError());
		}

		stm.closeResources();

		DatabaseQuery query = new DatabaseQuery("SELECT * FROM utilities");

		if(query.isConnected())
		{
			try
			{
				ResultSet r = query.getStatement().executeQuery();

				while(r.next())
				{
					String property = r.getString("property");

					switch(property)
					{
						case "manager_ip":
							AppUtil.managerIp = r.getString("value");
							break;

						case "integration_server_ip":
							integrationServerIp = r.getString("value");
							break;

						case "integration_ip_same_as_webserver_ip":
							sameAppServer = Boolean.parseBoolean(r.getString("value"));
							break;

						// For example, "8080|9090" becomes {8080, 9090}. A non-number throws, is
						// caught below and leaves ConnectionManager.ports unchanged, but rows read
						// before it have already been applied.
						case "manager_ports":
							Integer[] p = new Integer[r.getString("value").split("\\|").length];

							String[] t = r.getString("value").split("\\|");

							for(int i = 0; i < p.length; i++)
							{
								String s = t[i];
								p[i] = Integer.parseInt(s);
							}

							ConnectionManager.ports = p;
							break;
					}
				}

				r.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			AppUtil.showError(query.getError());
		}

		query.release();
	}

	@Override
	public final String getCardName()
	{
		return "ipAndPortsCard";
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// Ticking a box copies the source field once, and syncLinkedFields keeps later edits in
		// step. Unticking only re-enables the field and keeps its current text.
		if(e.getSource() == sameAsManagerBox)
		{
			if(sameAsManagerBox.isSelected())
			{
				serverIpField.setEnabled(false);
				serverIpField.setText(managerIpField.getText());
			}
			else
			{
				serverIpField.setEnabled(true);
			}
		}
		else if(e.getSource() == sameAppServerBox)
		{
			if(sameAppServerBox.isSelected())
			{
				integrationIpField.setEnabled(false);
				integrationIpField.setText(serverIpField.getText());
			}
			else
			{
				integrationIpField.setEnabled(true);
			}
		}
		else if(e.getSource() == autoDetectButton)
		{
			try
			{
				// Any exception from the LAN lookup, such as a NullPointerException if no address
				// comes back, ends in the error dialog and leaves the field unchanged.
				String ip = AppUtil.getLanAddress().getHostAddress();
				managerIpField.setText(ip);
			}
			catch(Exception ex)
			{
				JOptionPane.showMessageDialog(parentDialog, "Sorry, Manager was unable to detect the IP Address of this system.\n" +
						"It is either this system is not connected to any network or the permissions cannot be obtained.\n\n" +
						"You may have to insert it manually or call for a Network Engineer.", "Unable to detect IP",
						JOptionPane.ERROR_MESSAGE);
			}
		}
		else if(e.getSource() == helpButton)
		{
			ExamAndExamineeActions.doNothing();
		}
		else if(e.getSource() == revertButton)
		{
			// Revert discards unsaved edits by reloading from the statics, which only apply or
			// loadSettings change.
			populateFields();
		}
	}

	private static boolean isValidIp(String ip)
	{
		if(!ip.matches("(\\d{1,3}\\.){3}\\d{1,3}"))
		{
			return false;
		}

		for(String s : ip.split("\\."))
		{
			try
			{
				final int p = Integer.parseInt(s);

				if(!(p <= 255))
				{
					return false;
				}
				else continue;
			}
			catch(ArithmeticException | NumberFormatException e)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Keeps only digits and dots and turns "1..2" into "1.2"; when that changes the text, the
	 * caret goes to the end.
	 */
	private static void stripInvalidIpChars(JTextField field)
	{
		String text = field.getText().replaceAll("[^\\d\\.]", "").replaceAll("\\.\\.", ".");
		if(!text.equals(field.getText()))
		{
			field.setText(text);
			field.setCaretPosition(field.getText().length());
		}
	}

	// The server IP field is left alone while it mirrors the manager IP.
	void filterIpField(JTextField field)
	{
		if(field != serverIpField || !sameAsManagerBox.isSelected())
		{
			stripInvalidIpChars(field);
		}
	}

	/**
	 * Removes everything except digits and commas, collapses doubled commas and always moves the
	 * caret to the end, even when nothing changed.
	 */
	void filterPortsField()
	{
		managerPortsField.setText(managerPortsField.getText().replaceAll("[^\\d\\,]", ""));
		managerPortsField.setText(managerPortsField.getText().replaceAll("\\,\\,", ","));
		managerPortsField.setCaretPosition(managerPortsField.getText().length());
	}

	void filterIntegrationIpField()
	{
		// While the integration field mirrors the server field, it is disabled and left
		// unfiltered.
		if(!sameAppServerBox.isSelected())
		{
			stripInvalidIpChars(integrationIpField);
		}
	}

	/**
	 * All three document callbacks go to syncLinkedFields, so insertions, removals and attribute
	 * changes are all mirrored.
	 */
	@Override
	public final void insertUpdate(DocumentEvent e)
	{
		syncLinkedFields(e);
	}

	@Override
	public final void removeUpdate(DocumentEvent e)
	{
		syncLinkedFields(e);
	}

	@Override
	public final void changedUpdate(DocumentEvent e)
	{
		syncLinkedFields(e);
	}

	/**
	 * Mirroring chains: a manager IP edit with sameAsManagerBox ticked sets serverIpField, and
	 * that field's own document event then copies into integrationIpField if sameAppServerBox is
	 * ticked. Each event comes from one document, so at most one branch runs per event.
	 */
	private void syncLinkedFields(DocumentEvent e)
	{
		if(e.getDocument() == managerIpField.getDocument() && sameAsManagerBox.isSelected())
		{
			serverIpField.setText(managerIpField.getText());
		}
		else if(e.getDocument() == serverIpField.getDocument() && sameAppServerBox.isSelected())
		{
			integrationIpField.setText(serverIpField.getText());
		}
	}
}
