/*
 * Builds the workspace dialogs and creates new workspaces. The manage dialog keeps its Load and
 * Delete buttons and the table model in static fields, where the listeners and WorkspaceTableModel
 * reach them. Creating a workspace makes a new database named by a random code and fills it from a
 * bundled template archive. It then registers the workspace in the current database and refreshes
 * the table if one exists.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

public final class WorkspaceManager {
	/**
	 * WorkspaceTableModel.reload leaves out the row whose code equals workspaceCode.
	 */
	public static String workspaceName, workspaceCode, workspaceDatabase;
	/**
	 * Shared with WorkspaceTableModel, which enables or disables them as rows are selected and the
	 * list is reloaded.
	 */
	static JButton loadButton, deleteButton;
	static WorkspaceTableModel workspaceTableModel;
	/**
	 * Builds a two-partition modal dialog with a label and text field on top and a Create button
	 * below; the button runs CreateWorkspaceListener with the field and this dialog.
	 */
	public static void showCreateDialog(Window owner) {
		PartitionDialog mainDialog = new PartitionDialog(owner, "Create a new Workspace", true, 500, 150); // First Dialog is used for getting Basic Information
		mainDialog.setPartitions(2);
		
		JPanel panel = mainDialog.getFirstPanel();
		JPanel panelButton = mainDialog.getSecondPanel();
		JTextField text = new JTextField();
		AppUtil.addToGrid(new JLabel("Workspace Name: "), 0, 0, 1, 1, 0, 0, panel);
		AppUtil.addToGrid(text, 0, 1, 1, 1, 1, 0, panel);		
		
		JButton button = new JButton("Create"); // Its Action will be to create a new Workspace of the given name
		button.addActionListener(new CreateWorkspaceListener(text, mainDialog));						
		panelButton.add(button);		
			
		mainDialog.showDialog();
	}
	
	/**
	 * Returns true when the workspace table already holds the code; after a failed connection or
	 * query it returns false.
	 */
	static boolean workspaceCodeExists(String code) {
		boolean result = false;
		DatabaseStatement state = new DatabaseStatement("SELECT COUNT(*) AS cnt FROM workspace WHERE code = ?");
		
		if(!state.isConnected())
			state.getError().printStackTrace();
		else {
			try {
				PreparedStatement statement = state.getStatement();
				statement.setString(1, code);
				ResultSet results = statement.executeQuery();
				
				results.next();
					if(results.getInt("cnt") > 0)
						result = true;
				results.close();
			} catch(Exception e) { e.printStackTrace(); }
		}
		
		state.closeResources();
		return result;
	}
	
	/**
	 * Builds a modal 700x450 dialog that lists the other workspaces, with Create, Load and Delete
	 * buttons; Load and Delete start disabled until a row is selected.
	 */
	public static void showManageDialog() {
		PartitionDialog mainDialog = new PartitionDialog(AppUtil.mainFrame, "Manage Workspaces", true, 700, 450);
		mainDialog.setPartitions(2);
		
		JPanel panel = mainDialog.getFirstPanel(), panelButton = mainDialog.getSecondPanel();
		panel.setLayout(new BorderLayout());
		JButton createButton = new JButton("Create New Workspace");
		// These are assigned before the table model is built, because the model's constructor
		// calls reload, which dereferences both buttons.
		loadButton = new JButton("Load Workspace"); deleteButton = new JButton("Delete Workspace");
		
		workspaceTableModel = new WorkspaceTableModel(); // Setup the Table
		JTable table = new JTable(workspaceTableModel);
		table.setDefaultRenderer(Object.class, new AlignedCellRenderer());
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Column 0 (serial number) is fixed at 40 pixels; column 2 (creation time) may range from
		// 150 to 200.
		TableColumn column = table.getColumnModel().getColumn(0);
			column.setMinWidth(40); column.setMaxWidth(40);
			column.setPreferredWidth(40);
		column = table.getColumnModel().getColumn(2);
			column.setMinWidth(150); column.setMaxWidth(200);
			column.setPreferredWidth(200);
		
		panel.add(AppUtil.wrapInPanel(new JScrollPane(table)));
		panelButton.add(createButton);
		panelButton.add(loadButton); panelButton.add(deleteButton);
		
		// Respective Listeners added for the Buttons
		createButton.addActionListener(new CreateButtonListener(mainDialog));
		loadButton.addActionListener(new LoadWorkspaceListener(mainDialog));
		deleteButton.addActionListener(new DeleteWorkspaceListener(mainDialog));
		
		loadButton.setEnabled(false);
		deleteButton.setEnabled(false);
		
		// Begin Showing
		mainDialog.showDialog();
	}
	
	/**
	 * Runs four steps on the caller's thread: create the database, unpack the template, rebuild
	 * its tables in the new database, then register the workspace. A failure while creating the
	 * database shows an error dialog, and a failed connection in step 3 shows the error through
	 * AppUtil.showError. Exceptions in the later steps are only printed by the catch block.
	 */
	static void createWorkspace(PartitionDialog dialog, String name) {
		// Step 1: Get a unique random Code for the Workspace and generate a database based on it
		String randomCode = "smex" + AppUtil.randomString(7);
		while(WorkspaceManager.workspaceCodeExists(randomCode))
			randomCode = "smex" + AppUtil.randomString(7);
		
		final String workspaceName = name;
		final String workspaceCode = randomCode;
		final PartitionDialog finalDialog = dialog;
		
		// The code also serves as the database name and is quoted in backticks as an identifier.
		DatabaseQuery query = new DatabaseQuery("CREATE DATABASE `" + workspaceCode + "`");
		if(!query.isConnected()) {
			query.getError().printStackTrace();
			query.release();
			JOptionPane.showMessageDialog(finalDialog, "An Error was discovered while setting up the workspace. Please try again later!", "Error", JOptionPane.ERROR_MESSAGE);
			
			return;
		} else {
			// Else, execute the Creation of the Database
			try {
				query.getStatement().execute();
			} catch(Exception e) {
				e.printStackTrace();
				query.release();
				JOptionPane.showMessageDialog(finalDialog, "An Error was discovered while setting up the workspace. Please try again later!", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		
		query.release();
		
		// Step 2: Upload the Workspace Template to the Database and Directories
		// Captured so it can be restored after currentDatabase is switched to the new code, both
		// on success and in the catch.
		String previousDatabase = AppUtil.databaseName;
		// Reset to null so the catch block releases only a query opened in steps 3 and 4.
		query = null;
		
		try {
			// new File(URI) accepts only file: URIs, so the template resource must resolve to a
			// plain file. It is copied into the temp directory, replacing any earlier copy, and
			// unpacked there.
			File sourceFile = new File(Starter.class.getResource("files/default_workspace.smexbak").toURI());
			File destFile = new File(AppUtil.tempDirectory, sourceFile.getName());
			Files.copy(sourceFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			
			ZipInputStream inputStream = new ZipInputStream(new FileInputStream(destFile));
			ZipEntry entry;
			// Entries are copied in 1 KB chunks. Directory entries only create folders, and file
			// entries create any missing parent folders first.
			byte[] bytes = new byte[1024];
			
			while((entry = inputStream.getNextEntry()) != null) {
				if(entry.isDirectory()) {
					destFile = new File(AppUtil.tempDirectory, entry.getName());
					destFile.mkdirs();
				} else {
					destFile = new File(AppUtil.tempDirectory, entry.getName());
					destFile.getParentFile().mkdirs();
					destFile.createNewFile();
					
					FileOutputStream outputStream = new FileOutputStream(destFile);
					int length;
					
					while((length = inputStream.read(bytes)) > 0)
						outputStream.write(bytes, 0, length);
					outputStream.close();
				}
				
				inputStream.closeEntry();
			}
			
			inputStream.close();
			
			// Step 3: Deposit the Template in the Database
			String content = new String(Files.readAllBytes(new File(AppUtil.tempDirectory, "dump.txt").toPath()));
				content = AppUtil.decrypt(content);
			JSONObject workspaceJson = new JSONObject(content);
			AppUtil.databaseName = workspaceCode;
			PreparedStatement state; // Used for executing Statements
			
			query = new DatabaseQuery("SHOW TABLES");
			if(!query.isConnected()) {
				AppUtil.databaseName = previousDatabase;
				query.release();
				AppUtil.showError(query.getError());
				return;
			}
			
			JSONArray contentArray = workspaceJson.getJSONArray("content");
			// Each table is dropped if present, recreated from its stored createStatement, then
			// filled one row at a time.
			for(int a=0; a<contentArray.length(); a++) {
				JSONObject tableJson = contentArray.getJSONObject(a);
				String table = tableJson.getString("table");
				
				// Drop Existing Table (if any) and Create a New One
				state = query.getConnection().prepareStatement("DROP TABLE IF EXISTS `" + workspaceCode + "`.`" + table + "`"); // Drop Existing Table
				state.executeUpdate();
				state.close();
				content = tableJson.getString("createStatement"); // Create the new Table
				state = query.getConnection().prepareStatement(content);
				state.execute();
				state.close();
				
				// Input the records
				JSONArray rows = tableJson.getJSONArray("data");
				for(int a2=0; a2<rows.length(); a2++) {
					// One placeholder is built per value: a row of three values gives
					// VALUES(?,?,?), and setObject binds the values at indexes 1 to 3.
					content = "INSERT INTO `" + workspaceCode + "`.`" + table + "` VALUES(";
					JSONArray row = rows.getJSONArray(a2);
					for(int a3=0; a3<row.length(); a3++) {
						if(a3 > 0)
							content += ",";
						content += "?";
					}
					content += ")";
					
					state = query.getConnection().prepareStatement(content);
					for(int a3=0; a3<row.length(); a3++)
						state.setObject(a3+1, row.get(a3));
					
					state.execute();
					state.close();
				}
			}
			
			// Step 4: Clear the timezone and server digest settings, then register the Workspace
			state = query.getConnection().prepareStatement("UPDATE utilities SET value = '' WHERE property IN ('default_timezone', 'server_digest')");
			state.execute();
			state.close();
			query.release();
			query = null;
			
			// Switched back first so the new workspace is registered in the original database's
			// workspace table, not the new one.
			AppUtil.databaseName = previousDatabase;
			DatabaseStatement state2 = new DatabaseStatement("INSERT INTO workspace VALUES (NULL, ?, ?, ?, ?)");
			state = state2.getStatement();
			// The code is stored twice, as the workspace code and as its database name; the values
			// are positional, with NULL for the first column.
			state.setString(1, workspaceName); state.setString(2, workspaceCode); state.setString(3, workspaceCode); // Setup for the insertion
			// Creation time is stored in whole seconds: 1700000000123 ms becomes 1700000000.
			state.setLong(4, System.currentTimeMillis() / 1000L);
			
			state.executeUpdate();
			
			state2.closeResources();
			
			// Null if the manage dialog has never been opened.
			if(WorkspaceManager.workspaceTableModel != null)
				WorkspaceManager.workspaceTableModel.reload();
			
			JOptionPane.showMessageDialog(finalDialog, "Process Completed successfully");
		} catch(Exception e) { AppUtil.databaseName = previousDatabase; if(query != null) query.release(); e.printStackTrace(); }
	}
}
