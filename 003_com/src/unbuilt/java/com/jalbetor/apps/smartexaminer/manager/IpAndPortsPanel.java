/*
 * Edits the manager PC IP address, its listening ports and the server PC IP address as one
 * settings section. The static loadSettings reads these values from a SQLite store and a
 * DatabaseQuery store into AppContext, ClientConnectionManager.ports and the static sameAsManager
 * flag; the constructor and the Revert button copy them into the fields through resetFields.
 * checkValid must pass before save, which writes the fields back to those statics, rebuilds the
 * service URLs, queues a view reload if the server address changed and persists everything to both
 * stores.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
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
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.bridj.util.StringUtils;

/**
 * The GUI settings panel for managing IP address and Ports Settings
 */
public final class IpAndPortsPanel extends SettingsSection implements ActionListener, DocumentListener
{
	/**
	 * Package-visible so the key listeners can read and rewrite these fields and the checkbox
	 * directly.
	 */
	JTextField managerIpField;
	JTextField managerPortsField;
	JTextField serverIpField;
	
	private JButton autoDetectButton;
	JCheckBox sameAsManagerBox;
	private JButton helpButton;
	private JButton revertButton;
	
	private JPanel buttonPanel;
	private JPanel fieldPanel;
	
	private JDialog parentDialog;
	
	/**
	 * Static so the flag outlives any one panel: loadSettings sets it from the stored row, save
	 * updates it, and resetFields applies it to the checkbox and the server field.
	 */
	private static boolean sameAsManager;
	
	public IpAndPortsPanel(JDialog parentDialog)
	{
		super(parentDialog);
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		this.parentDialog = parentDialog;

		this.fieldPanel = new JPanel(new GridBagLayout());
		this.buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		this.managerIpField = new JTextField();
		// While the checkbox is ticked, each edit of the manager IP is copied into the server
		// field by the DocumentListener methods below.
		this.managerIpField.getDocument().addDocumentListener(this);
		this.managerIpField.addKeyListener(new ManagerIpKeyListener(this));
		this.managerPortsField = new JTextField();
		this.managerPortsField.addKeyListener(new PortsKeyListener(this));
		this.serverIpField = new JTextField();
		this.serverIpField.addKeyListener(new ServerIpKeyListener(this));
		this.sameAsManagerBox = new JCheckBox("Same as Manager");
		this.sameAsManagerBox.setFocusable(false);
		this.sameAsManagerBox.addActionListener(this);
		
		autoDetectButton = new JButton("Auto-Detect");
		autoDetectButton.addActionListener(this);
		
		AppContext.addToGrid(AppContext.wrapComponent(new JLabel("Manager PC IP Address: ")), 0, 0, 1, 1, 0, 0, fieldPanel);
		AppContext.addToGrid(managerIpField, 0, 1, 1, 1, 1, 0, fieldPanel);
		AppContext.addToGrid(autoDetectButton, 0, 2, 1, 1, 0, 0, fieldPanel);
		
		AppContext.addToGrid(AppContext.wrapComponent(new JLabel("Manager PC Listening Ports: ")), 1, 0, 1, 1, 0, 0, fieldPanel);
		AppContext.addToGrid(managerPortsField, 1, 1, 1, 1, 1, 0, fieldPanel);
		AppContext.addToGrid(new JLabel(" {Comma Separated}"), 1, 2, 1, 1, 0, 0, fieldPanel);
		
		AppContext.addToGrid(AppContext.wrapComponent(new JLabel("Quillbyte Server PC IP Address: ")), 2, 0, 1, 1, 0, 0, fieldPanel);
		AppContext.addToGrid(serverIpField, 2, 1, 1, 1, 1, 0, fieldPanel);
		AppContext.addToGrid(sameAsManagerBox, 2, 2, 1, 1, 0, 0, fieldPanel);
		
		AppContext.addToGrid(new JLabel(""), 3, 0, 3, 1, 1, 1, fieldPanel);
		
		helpButton = new JButton("Help");
		revertButton = new JButton("Revert Changes");
		
		helpButton.addActionListener(this);
		revertButton.addActionListener(this);
		
		buttonPanel.add(revertButton);
		buttonPanel.add(helpButton);
		
		this.add(fieldPanel, BorderLayout.CENTER);
		this.add(buttonPanel, BorderLayout.SOUTH);
		
		// Runs last because it writes to every field and the checkbox, which must exist by now;
		// the fields show whatever loadSettings or the last save left in the shared statics.
		resetFields();
	}
	
	/**
	 * Stops at the first failure, in this order: empty fields, IP format, port count, each port's
	 * range and availability, then a server probe only when the server address differs from the
	 * current one.
	 */
	@Override
	public final ValidationResult checkValid()
	{
		if(managerIpField.getText().trim().isEmpty())
		{
			return new ValidationResult(false, "Sorry, Manager PC IP address MUST be specified", "IP & Ports Setting");
		}
		else if(managerPortsField.getText().trim().isEmpty())
		{
			return new ValidationResult(false, "Sorry, at least one Manager PC listening port MUST be specified", "IP & Ports Setting");
		}
		else if(serverIpField.getText().trim().isEmpty())
		{
			return new ValidationResult(false, "Sorry, Quillbyte Server PC IP address MUST be specified", "IP & Ports Setting");
		}
		else 
		{
			if(!isValidIpAddress(managerIpField.getText().trim()))
			{
				return new ValidationResult(false, "The specified Manager PC IP address is invalid", "IP & Ports Setting");
			}
			if(!isValidIpAddress(serverIpField.getText().trim()))
			{
				return new ValidationResult(false, "The specified Quillbyte Server PC IP address is invalid", "IP & Ports Setting");
			}
			
			String ports[];
			
			// String.split drops trailing empty pieces, so "8080," yields one port, while ",8080"
			// yields an empty first piece that fails parseInt and is reported as invalid.
			if((ports = managerPortsField.getText().split("\\,")).length > 4)
			{
				return new ValidationResult(false, "Sorry, only a maximum of four (4) port is allowed to be " +
						"specified in the Manager PC listening ports field", "IP & Ports Setting");
			}
			
			for(String p : ports)
			{
				try
				{
					int pp;
					
					// For example, 1024 and 65535 pass, while 1023 or 70000 get the not-allowed
					// message.
					if((pp = Integer.parseInt(p)) >= 1024 && pp <= 65535)
					{
						// Ports the manager already uses are allowed even though they are bound
						boolean reserved = false;
						for(int port : ClientConnectionManager.ports)
						{
							if(pp == port)
							{
								reserved = true;
								break;
							}
						}
						
						if(!reserved && !isPortFree(pp))
						{
							return new ValidationResult(false, "The Port - '" + p + 
									"' is already bound and CANNOT be used. Please replace or remove the port.", "IP & Ports Setting");
						}
					}
					else
					{
						return new ValidationResult(false, "The Port - '" + p + 
							"' is NOT allowed. Please choose a port number between 1024 and 65535.", "IP & Ports Setting");
					}
				}
				catch(ArithmeticException | NumberFormatException ae)
				{
					return new ValidationResult(false, "The specified Manager PC listening port - '" + p + "' is invalid.", "IP & Ports Setting");
				}
			}
			
			// Before saving check if there is a running server application at the specified IP address location
			if(!AppContext.webserverIp.equals(serverIpField.getText().trim()))
			{
				// The new address sits in AppContext.webserverIp while the probe query is created
				// and checked, and the previous value is restored on both paths, so validation
				// never changes the setting itself.
				String previousWebserverIp = AppContext.webserverIp;
				
				AppContext.webserverIp = serverIpField.getText().trim();
				
				DatabaseQuery dbQ = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM current_tables");
				
				if(!dbQ.isConnected())
				{
					dbQ.close();
					
					AppContext.webserverIp = previousWebserverIp;
					
					return new ValidationResult(false, "Unable to find a running Quillbyte Server Application at the IP location - '" 
							+ serverIpField.getText().trim() + "'\nor the SmartExaminer module has not yet been installed on the PC with the specified IP address.", 
							"IP & Ports Setting");
				}
				
				dbQ.close();
				
				AppContext.webserverIp = previousWebserverIp;
			}
		}
		
		return new ValidationResult(true, "Validation successful");
	}
	
	/**
	 * A successful connect to localhost on the port means something listens there, so the socket
	 * is closed and false returned; an IOException such as a refused connection counts as free.
	 */
	private static boolean isPortFree(int port)
	{
		try
		{
			Socket s = null;
			
			try
			{
				(s = new Socket("localhost", port)).close();
				return false;
			}
			finally
			{
				s = null;
			}
		}
		catch(IOException ioe)
		{
			return true;
		}
	}
	
	private void resetFields()
	{
		// Joins the ports with commas, so [5000, 5001] shows as "5000,5001", the form checkValid
		// and save split again.
		String ports = StringUtils.implode(ClientConnectionManager.ports, ",");
		managerPortsField.setText(ports);
	
		this.managerIpField.setText(AppContext.managerIp);
		this.serverIpField.setText(AppContext.webserverIp);
		
		this.sameAsManagerBox.setSelected(sameAsManager);
		
		if(sameAsManager)
		{
			this.serverIpField.setEnabled(false);
		}
		else
		{
			this.serverIpField.setEnabled(true);
		}
	}

	/**
	 * Expects checkValid to have passed: the ports below are parsed without handling
	 * NumberFormatException.
	 */
	@Override
	public final void save()
	{
		// Compared before AppContext.webserverIp is overwritten below; evaluated afterwards it
		// would always be false.
		boolean changeServerIp = AppContext.webserverIp.equals(serverIpField.getText().trim()) ? false : true;
		
		AppContext.managerIp = managerIpField.getText().trim();
		IpAndPortsPanel.sameAsManager = sameAsManagerBox.isSelected();
		AppContext.webserverIp = serverIpField.getText().trim();
		
		String[] ports = managerPortsField.getText().split("\\,");
		Integer[] loadPorts = new Integer[ports.length];
		for(int i = 0; i < loadPorts.length; i++)
			loadPorts[i] = Integer.parseInt(ports[i]);
		
		ClientConnectionManager.ports = loadPorts;
		
		AppContext.webServiceBaseUrl = "http://" + AppContext.webserverIp + ":" + AppContext.webserverPort + "/SmartExaminer";
		AppContext.mobileServiceUrl = AppContext.webServiceBaseUrl + "/mwebservice.php";
		AppContext.avatarUrl = AppContext.webServiceBaseUrl + "/getAvatar.php";
		
		// The reload goes to the event dispatch thread through ApplyRefreshTask only on a server
		// change, after the statics and URLs above are updated.
		if(changeServerIp)
		{
			//Launch this code on the EDT
			SwingUtilities.invokeLater(new ApplyRefreshTask(this));	
		}
		
		// One prepared statement serves both rows by rebinding its two parameters before each
		// executeUpdate.
		DatabaseQuery dbQ = new DatabaseQuery("UPDATE utilities SET value = ? WHERE property = ?");
		
		if(dbQ.isConnected())
		{
			try
			{
				PreparedStatement ps = dbQ.getStatement();
				
				ps.setString(1, managerIpField.getText().trim());
				ps.setString(2, "manager_ip");
				
				ps.executeUpdate();
				
				// Stored with pipes, so "8080,9090" is saved as "8080|9090", the form loadSettings
				// splits on.
				ps.setString(1, managerPortsField.getText().trim().replaceAll("\\,", "|"));
				ps.setString(2, "manager_ports");
				
				ps.executeUpdate();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				JOptionPane.showMessageDialog(parentDialog, "Sorry, the Manager PC IP address and listening ports could not be saved.", "IP & Ports Setting", JOptionPane.ERROR_MESSAGE);
			}
		}
		
		dbQ.close();
		
		// The flag is saved as the text "true" or "false", which loadSettings reads back with
		// Boolean.parseBoolean.
		SqliteQuery sdb = new SqliteQuery("UPDATE utilities SET value = ? WHERE property = ?");
		
		if(sdb.isConnected())
		{
			try
			{
				PreparedStatement ps = sdb.getStatement();
				ps.setString(1, serverIpField.getText().trim());
				ps.setString(2, "webserver_ip");
				
				ps.executeUpdate();
				
				ps.setString(1, Boolean.toString(sameAsManagerBox.isSelected()));
				ps.setString(2, "webserver_ip_same_as_manager_ip");
				
				ps.executeUpdate();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				JOptionPane.showMessageDialog(parentDialog, "Sorry, the Quillbyte Server PC IP address could not be saved.", "IP & Ports Setting", JOptionPane.ERROR_MESSAGE);
			}
		}
		else
		{
			sdb.getError().printStackTrace();
		}
		
		sdb.close();
	}
	
	/**
	 * Must run before a panel is built for the fields to show stored values. Unknown properties
	 * are ignored; a failed connection goes to AppContext.recordError and leaves the statics
	 * unchanged.
	 */
	public static void loadSettings()
	{
		SqliteQuery sdb = new SqliteQuery("SELECT * FROM utilities");
		
		if(sdb.isConnected())
		{
			try
			{
				PreparedStatement ps = sdb.getStatement();
				ResultSet rs = ps.executeQuery();
				
				while(rs.next())
				{
					switch(rs.getString("property"))
					{
						case "webserver_ip":
							AppContext.webserverIp = rs.getString("value");
							break;
							
						case "webserver_ip_same_as_manager_ip":
							sameAsManager = Boolean.parseBoolean(rs.getString("value"));
							break;
					}
				}
				
				rs.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			AppContext.recordError(sdb.getError());
		}
		
		sdb.close();
		
		
		DatabaseQuery dbQ = new DatabaseQuery("SELECT * FROM utilities");
		
		if(dbQ.isConnected())
		{
			try
			{
				PreparedStatement ps = dbQ.getStatement();
				ResultSet rs = ps.executeQuery();
				
				while(rs.next())
				{
					switch(rs.getString("property"))
					{
						case "manager_ip":
							AppContext.managerIp = rs.getString("value");
						break;
					
						case "manager_ports":
							// Reverses save's encoding: "8080|9090" gives the ports 8080 and 9090.
							// A non-numeric piece throws, ends the loop and leaves
							// ClientConnectionManager.ports as it was.
							String[] ports = rs.getString("value").split("\\|");
							Integer[] loadPorts = new Integer[ports.length];
							for(int i = 0; i < loadPorts.length; i++)
								loadPorts[i] = Integer.parseInt(ports[i]);
							
							ClientConnectionManager.ports = loadPorts;
							break;
					}
				}
				
				rs.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			AppContext.recordError(dbQ.getError());
		}
		
		dbQ.close();
	}

	@Override
	public final String getTitle()
	{
		return "ipAndPortsCard";
	}
	
	@Override
	public final void actionPerformed(ActionEvent event)
	{
		if(event.getSource() == sameAsManagerBox)
		{
			// Ticking copies the manager IP into the now disabled server field; unticking only
			// re-enables it and keeps the copied text.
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
		else if(event.getSource() == autoDetectButton)
		{
			try
			{
				// Any exception here, including a null address, ends in the error dialog and
				// leaves the field unchanged.
				String host = AppContext.detectLocalAddress().getHostAddress();
				managerIpField.setText(host);
			}
			catch(Exception e)
			{
				JOptionPane.showMessageDialog(parentDialog, "Sorry, Manager was unable to detect the IP Address of this system.\nIt is either this system is not connected to any network or the permissions cannot be obtained.\n\nYou may have to insert it manually or call for a Network Engineer.", "Unable to detect IP", JOptionPane.ERROR_MESSAGE);
			}
		}
		else if(event.getSource() == helpButton)
		{
			
		}
		else if(event.getSource() == revertButton)
		{
			// Restores the values from the last load or save held in the statics, not from the
			// stores.
			resetFields();
		}
	}
	
	private static boolean isValidIpAddress(String ip)
	{
		if (!ip.matches("(\\d{1,3}\\.){3}\\d{1,3}")) 
		{
			return false;
		}
		
		for (String k : ip.split("\\.")) 
		{
		  try
		  {
		    if (Integer.parseInt(k) > 255) 
		    {
		    	return false;
		    }
		  }
		  catch(ArithmeticException | NumberFormatException nfe)
		  {
			  return false;
		  }
		}
		
		return true;
	}
	
	/**
	 * All three callbacks copy the manager IP into the server field on any change while the
	 * checkbox is ticked, keeping both equal as the user types.
	 */
	@Override
	public final void insertUpdate(DocumentEvent event)
	{
		if(event.getDocument() == managerIpField.getDocument() && sameAsManagerBox.isSelected())
		{
			serverIpField.setText(managerIpField.getText());
		}
	}

	@Override
	public final void removeUpdate(DocumentEvent event)
	{
		if(event.getDocument() == managerIpField.getDocument() && sameAsManagerBox.isSelected())
		{
			serverIpField.setText(managerIpField.getText());
		}
	}

	@Override
	public final void changedUpdate(DocumentEvent event)
	{
		if(event.getDocument() == managerIpField.getDocument() && sameAsManagerBox.isSelected())
		{
			serverIpField.setText(managerIpField.getText());
		}
	}
}
