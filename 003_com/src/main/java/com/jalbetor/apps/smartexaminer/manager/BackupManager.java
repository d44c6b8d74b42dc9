/*
 * Builds and restores whole-database backups. createBackup reads every table's DDL and rows into a
 * JSON dump and encrypts it. It then downloads each exam's .smex file one at a time through
 * packBackup and onFileReceived, zips those files with the dump and hands the zip to
 * SaveBackupTask. loadBackup picks a .smexbak file and starts RestoreTask, which fills backupJson
 * and pendingFiles. uploadNextFile then posts each extracted file to the web service in turn, with
 * UploadResponseHandler calling it again on success, and restoreDatabase runs once that queue is
 * empty. One instance is shared, so its fields hold the state of the backup or restore in
 * progress.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * Overrides onResult and onFileReceived so download callbacks come back here and drive the
 * one-by-one exam file downloads of a backup.
 */
public final class BackupManager extends TaskListener
{
    /**
     * Downloaded exam files already moved into the backup directory; packBackup zips each of them
     * under res. Reset at the start of every createBackup.
     */
    private ArrayList<File> movedFiles;
    /**
     * Exam codes whose files are still to be downloaded; packBackup removes one per call and
     * writes the zip only once this is empty.
     */
    private LinkedList examCodes;
    private static BackupManager instance;
    /**
     * Encrypted JSON dump of all tables, written into the zip as dump.txt.
     */
    private String dumpText;
    /**
     * Files extracted from the backup's res folder that are still to be uploaded; set by
     * RestoreTask and drained by uploadNextFile.
     */
    LinkedList pendingFiles;
    /**
     * Decrypted dump parsed by RestoreTask; restoreDatabase reads its content array.
     */
    JSONObject backupJson;
    /**
     * server_digest value of the default workspace, read before a restore and written back after
     * it so the restored rows do not replace it.
     */
    private String serverDigest;

    private BackupManager()
    {
    }

    /**
     * Creates the shared instance on the first call and returns that same one afterwards; no
     * locking is done.
     */
    public static BackupManager getInstance()
    {
        if (instance == null)
        {
            instance = new BackupManager();
        }
        return instance;
    }

    /**
     * Starts a backup by collecting the dump and the exam codes over one database connection. It
     * then hands over to packBackup, which either downloads the next exam file or writes the zip.
     * On any exception the connection is closed, progress is hidden and an error dialog is shown.
     */
    public final void createBackup()
    {
        // Fresh lists on each run, so files and codes from an earlier backup are not packed again.
        movedFiles = new ArrayList();
        examCodes = new LinkedList();
        dumpText = "";

        DatabaseQuery query = null;
        try
        {
            ExamAndExamineeActions.showProgressDialog("Creating Backup", "Packing and Building Backup data...please wait!", AppUtil.mainFrame);
            StringBuilder sb = new StringBuilder();

            PreparedStatement statement;
            ResultSet result;
            JSONObject dumpJson = new JSONObject();
            // RestoreTask compares this version with the running software's major version and
            // refuses a mismatch.
            dumpJson.put("version", "4.0.0");

            // Get the table Names
            ArrayList<String> tables = new ArrayList();
            // SHOW TABLES lists the tables of the connected database, with each name in its first
            // column.
            query = new DatabaseQuery("SHOW TABLES");
            if (query.isConnected())
            {
                result = query.getStatement().executeQuery();
                while (result.next())
                {
                    tables.add(result.getString(1));
                }
                result.close();

                JSONArray contentArray = new JSONArray();
                // Loop through all tables in the database and copy their content
                for (String table : tables)
                {
                    // Each table becomes an object with the keys table, createStatement,
                    // columnCount and data; restoreDatabase reads table, createStatement and data.
                    JSONObject tableJson = new JSONObject();
                    tableJson.put("table", table);

                    // Write statement to drop the table before creating it
                    String temp = "DROP TABLE IF EXISTS `" + table + "`^^^" + "\r\n";
                    sb.append(temp);

                    // Add Create table DDL to dump
                    statement = query.getConnection().prepareStatement("SHOW CREATE TABLE `" + table + "`");
                    result = statement.executeQuery();
                    // SHOW CREATE TABLE returns one row whose second column holds the full CREATE
                    // TABLE statement, which the restore replays as is.
                    result.next();

                    sb.append(result.getString(2)).append("^^^").append("\r\n");
                    tableJson.put("createStatement", result.getString(2));
                    result.close();

                    // Now add the Data to Dump
                    statement = query.getConnection().prepareStatement("SELECT * FROM `" + table + "`");
                    result = statement.executeQuery();

                    // The column count bounds the 1-based getString loop below.
                    int colCount = result.getMetaData().getColumnCount();
                    tableJson.put("columnCount", colCount);
                    JSONArray dataArray = new JSONArray();

                    while (result.next())
                    {
                        // Build insert statement
                        JSONArray rowArray = new JSONArray();

                        String insertSql = "INSERT INTO " + "`" + table + "` VALUES (";
                        for (int i = 1; i <= colCount; i++)
                        {
                            if (i != 1)
                            {
                                insertSql += ", ";
                            }
                            // wasNull must be checked right after getString for the same column,
                            // because it reports on the last value read.
                            String value = result.getString(i);
                            if (!result.wasNull())
                            {
                                insertSql += "'" + value.toString().replaceAll("\\'", "\\'") + "'";
                                rowArray.put(value.toString());
                            }
                            else
                            {
                                insertSql += "NULL";
                                // A NULL is stored as an empty string so every row array keeps one
                                // entry per column; the restore therefore writes '' back for such
                                // columns.
                                rowArray.put("");
                            }
                        }
                        insertSql += ")";

                        sb.append(insertSql).append("^^^").append("\r\n");

                        dataArray.put(rowArray);
                    }
                    result.close();
                    tableJson.put("data", dataArray);
                    contentArray.put(tableJson);

                    sb.append("\r\n\r\n");
                }
                dumpJson.put("content", contentArray);

                // Get all exam codes for download.
                statement = query.getConnection().prepareStatement("SELECT code FROM exams");
                result = statement.executeQuery();
                while (result.next())
                {
                    examCodes.add(result.getString(1));
                }
                result.close();

                query.close();
            }
            else
            {
                // Without a connection nothing is dumped or packed, and the error is only logged.
                ExamAndExamineeActions.hideProgress();
                AppUtil.logError(String.valueOf(query.getError()));
                return;
            }

            // Only the JSON is kept. Its encrypted text goes into dump.txt, and RestoreTask
            // reverses it with AppUtil.decrypt.
            dumpText = AppUtil.encrypt(dumpJson.toString());

            // The backup directory is rebuilt before packing because onFileReceived moves each
            // downloaded exam file into it.
            AppUtil.recreateBackupDirectory();

            // Lets pack the whole thing into a zip file.
            packBackup();

        }
        catch (Exception ex)
        {
            // query is still null if the failure came before it was created.
            if (query != null)
            {
                query.close();
            }
            ExamAndExamineeActions.hideProgress();
            ex.printStackTrace();
            JOptionPane.showMessageDialog(AppUtil.mainFrame, "An unknown Error was discovered during backup. Please try again later", "Backup Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Asks twice for confirmation and checks that the chosen file exists and ends in .smexbak, in
     * any letter case. It then saves the default workspace's server digest and runs RestoreTask
     * through AppUtil.executor with the progress dialog shown. Any answer other than Yes, or a
     * cancelled chooser, returns without changes.
     */
    public final void loadBackup()
    {
        if (JOptionPane.showConfirmDialog(AppUtil.mainFrame,
                "You are about to load a previously saved backup file. PLEASE NOTE:\n\n"
                + "1. The entire current data would be wiped and replaced with the backup file data.\n"
                + "2. This process is NOT reversible. It is only \"reversible\" by "
                + "executing a saved backup of the current state.\n"
                + "3. This process does not affect/include Examinee images.\n"
                + "4. BE SURE YOU ARE ON THE RIGHT WORKSPACE!!!\n\n"
                + "Make sure you have created a backup of the current data before you continue.\n\n"
                + "Are you sure you want to continue?", "Load Backup",
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
        {
            ExamAndExamineeActions.initFileChooser();
            ExamAndExamineeActions.setBackupFileFilter();
            ExamAndExamineeActions.fileChooser.setDialogTitle("Load SmartExaminer Backup File");
            int option = ExamAndExamineeActions.fileChooser.showOpenDialog(AppUtil.mainFrame);
            if (option == JFileChooser.APPROVE_OPTION)
            {
                final File backupFile = ExamAndExamineeActions.fileChooser.getSelectedFile();
                if (!backupFile.exists())
                {
                    JOptionPane.showMessageDialog(AppUtil.mainFrame,
                            "The Selected File does NOT exist in the directory",
                            "File not found!", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (!backupFile.getName().toLowerCase().endsWith(".smexbak"))
                {
                    JOptionPane.showMessageDialog(AppUtil.mainFrame,
                            "The Selected File is NOT supported!", "File not supported!",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }

                int confirm = JOptionPane.showConfirmDialog(AppUtil.mainFrame,
                        "You have chosen to load a backup from the File:\n"
                        + backupFile.toString()
                        + "\n\nDo you want to continue?");
                if (confirm != JOptionPane.YES_OPTION)
                {
                    return;
                }

                // The digest is kept only for the workspace whose database is named smartexaminer.
                // It must be read here, before restoreDatabase drops the tables listed in the
                // backup.
                if ("smartexaminer".equals(WorkspaceManager.workspaceDatabase))
                {
                    // Keep the server Digest of the default workspace so it can be written back after the restore
                    DatabaseQuery query = new DatabaseQuery("SELECT value FROM smartexaminer.utilities WHERE property = 'server_digest'");
                    try
                    {
                        ResultSet dbReader = query.getStatement().executeQuery();
                        dbReader.next();
                        serverDigest = dbReader.getString("value");
                        dbReader.close();
                    }
                    catch (Exception ex)
                    {
                        // A failed read is only printed; serverDigest then keeps whatever it held
                        // before.
                        ex.printStackTrace();
                    }
                    query.close();
                }

                ExamAndExamineeActions.showProgressDialog("Loading Backup", "Unpacking and Loading Backup...Please wait!", AppUtil.mainFrame);
                // The restore continues in RestoreTask, and this method returns at once.
                AppUtil.executor.execute(new RestoreTask(this, backupFile));
            }
        }
    }

    /**
     * Uploads one pending file per call and stops. UploadResponseHandler calls it again when the
     * server reports status true, so files go out one at a time in list order. When the queue is
     * empty it restores the database, so the tables are rebuilt only after every upload has
     * succeeded.
     */
    final void uploadNextFile() throws Exception
    {
        if (pendingFiles.isEmpty())
        {
            restoreDatabase();
            return;
        }
        File file = (File) pendingFiles.pollFirst();

        JSONObject content = new JSONObject();
        content.put("fileName", file.getName());
        // The whole file is read and Base64-encoded into one string, which is sent as fileData.
        String encoded = Base64Codec.encodeFile(file.getAbsolutePath());
        content.put("fileData", encoded);
        content.put("appVersion", "4.0.0");

        JSONObject mainObject = new JSONObject();
        // The request carries task code T501 with the file content, and the whole JSON is sent
        // URL-encoded as the single request parameter.
        mainObject.put("taskCode", "T501");
        mainObject.put("content", content);

        SampleDownloader request = new SampleDownloader(new UploadResponseHandler(this));
        request.setTargetUrl(AppUtil.webServiceUrl);
        request.setPostParameters("request=" + URLEncoder.encode(mainObject.toString(), "UTF-8"));
        AppUtil.executor.execute(request);
    }

    /**
     * Replays backupJson table by table on one connection: drop the table, create it from the
     * stored DDL, then insert each row. Afterwards it writes back serverDigest for the default
     * workspace and notifies completion on the Swing thread. Any exception closes the connection
     * and shows an error message.
     */
    final void restoreDatabase() throws Exception
    {
        JSONArray tables = backupJson.getJSONArray("content");
        DatabaseQuery query = new DatabaseQuery("SHOW TABLES");
        if (!query.isConnected())
        {
            AppUtil.logError(String.valueOf(query.getError()));
            query.close();
            return;
        }

        try
        {
            for (int i = 0; i < tables.length(); i++)
            {
                JSONObject table = tables.getJSONObject(i);
                String tableName = table.getString("table");

                // First drop the table to clear existing data
                PreparedStatement statement = query.getConnection().prepareStatement("DROP TABLE IF EXISTS `" + tableName + "`");
                statement.executeUpdate();

                // Get the create statement for the table
                String sql = table.getString("createStatement");
                // Create the table
                statement = query.getConnection().prepareStatement(sql);
                statement.execute();

                // Get the entire data in this table as array
                JSONArray tableData = table.getJSONArray("data");

                // Insert the data into it
                for (int j = 0; j < tableData.length(); j++)
                {
                    // Placeholders are built to match the row length; for example, a row of three
                    // values gives INSERT INTO `t` VALUES(?,?,?).
                    String insertCommand = "INSERT INTO `" + tableName + "` VALUES(";

                    JSONArray recordData = tableData.getJSONArray(j);
                    for (int k = 0; k < recordData.length(); k++)
                    {
                        if (k > 0)
                        {
                            insertCommand += ",";
                        }
                        insertCommand += "?";
                    }

                    insertCommand += ")";

                    statement = query.getConnection().prepareStatement(insertCommand);

                    // Now let's assign valuesTo the parameters.
                    int parCounter = 1;
                    // JDBC parameters are 1-based, so parCounter starts at 1 while k starts at 0.
                    for (int k = 0; k < recordData.length(); k++)
                    {
                        Object obj = recordData.get(k);
                        statement.setObject(parCounter++, obj);
                    }

                    statement.execute();
                }
            }
            query.close();

            // This runs after the table loop, so the digest saved in loadBackup replaces the one
            // restored from the backup.
            if ("smartexaminer".equals(WorkspaceManager.workspaceDatabase))
            {
                // Write back the server Digest To the utilities table
                DatabaseQuery digestQuery = new DatabaseQuery("UPDATE smartexaminer.utilities SET value = '" + serverDigest + "' WHERE property = 'server_digest'");
                try
                {
                    digestQuery.getStatement().executeUpdate();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                digestQuery.close();
            }

            ExamAndExamineeActions.hideProgress();
            // BackupCompletedNotifier runs on the Swing event thread through invokeLater.
            SwingUtilities.invokeLater(new BackupCompletedNotifier(this));
        }
        catch (Exception ex)
        {
            query.close();
            ex.printStackTrace();
            ExamAndExamineeActions.showProgress("An unknown Error was discovered while executing database changes", "Error");
        }
    }

    /**
     * Called with each downloaded exam file. It moves the file into the backup directory, records
     * it for zipping and calls packBackup for the next code. If the move fails, the chain stops
     * with an error notice and no zip is written.
     */
    @Override
    public final void onFileReceived(File file)
    {
        File movedFile;
        try
        {
            movedFile = new File(AppUtil.backupDirectory, file.getName());
            movedFiles.add(movedFile);
            // REPLACE_EXISTING lets a file of the same name already in the backup directory be
            // overwritten.
            Files.move(file.toPath(), movedFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            ExamAndExamineeActions.hideProgress();
            SwingUtilities.invokeLater(new BackupErrorNotifier(this));
            return;
        }

        packBackup();
    }

    @Override
    public final void onResult(ImportResult response)
    {
        // A failed exam file download ends the backup; a received file goes on in onFileReceived.
        if (!response.isSuccess())
        {
            showError(response.getMessage());
        }
    }

    /**
     * Hides progress and shows the cause through ConnectionErrorNotifier on the Swing thread.
     */
    private void showError(String cause)
    {
        ExamAndExamineeActions.hideProgress();
        SwingUtilities.invokeLater(new ConnectionErrorNotifier(this, cause));
    }

    /**
     * Each call either downloads the next exam file or, once examCodes is empty, writes the zip.
     * onFileReceived calls it again after each download, so with codes A and B the order is
     * download A, download B, then zip.
     */
    private void packBackup()
    {
        if (examCodes.isEmpty())
        {
            AppUtil.recreateTempDirectory();
            // A 1 KB copy buffer reused for every file.
            byte[] data = new byte[1024];

            try
            {
                int counter;

                // Create a new zip file.
                File outFile = new File(AppUtil.tempDirectory, "dump.zip");
                // The zip is written to the temp directory as dump.zip, and SaveBackupTask
                // receives this File.
                FileOutputStream fout = new FileOutputStream(outFile);
                ZipOutputStream zout = new ZipOutputStream(fout);

                // Add the files to the zip file
                FileInputStream fin;
                ZipEntry ze;
                for (File file : movedFiles)
                {
                    // Exam files sit under res in the zip, and RestoreTask later lists that folder
                    // to know what to upload.
                    ze = new ZipEntry("res" + File.separator + file.getName());
                    zout.putNextEntry(ze);

                    fin = new FileInputStream(file);
                    counter = 0;

                    while ((counter = fin.read(data)) > 0)
                    {
                        zout.write(data, 0, counter);
                    }
                    fin.close();
                    zout.closeEntry();
                }

                // Add the dumpText node in as a file to the zip
                ze = new ZipEntry("dump.txt");
                zout.putNextEntry(ze);
                // dump.txt is written with the platform default charset.
                zout.write(dumpText.getBytes());
                zout.closeEntry();

                // Close the zip file
                zout.close();

                ExamAndExamineeActions.hideProgress();
                // SaveBackupTask gets the finished zip on the Swing event thread.
                SwingUtilities.invokeLater(new SaveBackupTask(this, outFile));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                showError("An Error was discovered while packing");
            }
            catch (Error ex)
            {
                ex.printStackTrace();
                showError("Backup File is too large and cannot fit in memory.");
            }
        }
        else
        {
            // One code is taken per call; the next call follows that file's arrival in
            // onFileReceived.
            String code = (String) examCodes.pollFirst();
            // This instance is both result listener and download listener, so onResult reports
            // failures and onFileReceived continues the chain.
            SampleDownloader request = new SampleDownloader(this);
            request.setDownloadListener(this);
            // The file URL is baseUrl/<code>.smex; for example, code ABC gives baseUrl +
            // "/ABC.smex".
            request.setTargetUrl(AppUtil.baseUrl + "/" + code + ".smex");
            request.setPostParameters("request=");
            AppUtil.executor.execute(request);
        }
    }
}
