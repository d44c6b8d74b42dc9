/*
 * Restores a backup by copying the chosen file into the temp directory, extracting it into the
 * backup directory, and decrypting and parsing dump.txt into the owner's backupJson, then checking
 * its major version. It then either queues the extracted res files for upload through the owner's
 * uploadNextFile or goes straight to restoreDatabase. Any exception ends it with a message that
 * the file is damaged or in the wrong format.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.me.JSONObject;

final class RestoreTask implements Runnable
{
    private final File backupFile;
    private BackupManager owner;

    RestoreTask(BackupManager owner, File backupFile)
    {
        this.owner = owner;
        this.backupFile = backupFile;
    }

    @Override
    public final void run()
    {
        try
        {
            AppUtil.recreateTempDirectory();
            // Both directories are rebuilt so no files from an earlier backup or restore stay
            // mixed in.
            AppUtil.recreateBackupDirectory();

            File tempDest = new File(AppUtil.tempDirectory, backupFile.getName());
            // Copy the backup file from where it is to the tempDir.
            Files.copy(backupFile.toPath(), tempDest.toPath(), StandardCopyOption.REPLACE_EXISTING);

            // Now let's extract the newly copied file into the restore folder
            ZipInputStream zin = new ZipInputStream(new FileInputStream(tempDest));
            ZipEntry ze;
            int counter;
            byte[] data = new byte[1024];
            File outFile;
            FileOutputStream fout;

            // Now loop through all the entries in the Zip file
            while ((ze = zin.getNextEntry()) != null)
            {
                if (!ze.isDirectory())
                {
                    // Lets now create the output file.
                    outFile = resolveEntry(ze.getName());
                    outFile.getParentFile().mkdirs();
                    outFile.createNewFile();
                    // write the file
                    fout = new FileOutputStream(outFile);
                    while ((counter = zin.read(data)) > 0)
                    {
                        fout.write(data, 0, counter);
                    }
                    fout.close();
                }
                else
                {
                    // Let's create the directory
                    outFile = resolveEntry(ze.getName());
                    outFile.mkdirs();
                }
                zin.closeEntry();
            }
            zin.close();

            // read the dump.txt file now
            File dump = new File(AppUtil.backupDirectory, "dump.txt");
            String text = new String(Files.readAllBytes(dump.toPath()));
            text = AppUtil.decrypt(text);

            // Make into JSON Object
            owner.backupJson = new JSONObject(text);
            // Only the major version must match; on a mismatch nothing is uploaded or restored.
            if (!AppUtil.isSameMajorVersion(owner.backupJson.getString("version")))
            {
                ExamAndExamineeActions.hideProgress();
                ExamAndExamineeActions.showProgress("The Backup File version is different from the Software version.\n"
                        + "Process terminated!", "Version Mismatch!");
                return;
            }

            File resDir = new File(AppUtil.backupDirectory, "res");
            // listFiles returns null when res does not exist, for example in a backup with no exam
            // files, and then the database is restored directly.
            if (resDir.listFiles() != null)
            {
                owner.pendingFiles = new LinkedList();
                owner.pendingFiles.addAll(Arrays.asList(resDir.listFiles()));
                owner.uploadNextFile();
            }
            else
            {
                owner.restoreDatabase();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            ExamAndExamineeActions.showProgress("File has been tampered with or file format does not match the expected structure.", "Error");
        }

    }

    /**
     * Resolves a zip entry name under the backup directory and compares canonical paths. With base
     * /b the prefix is /b/, so res/x.smex gives /b/res/x.smex and passes, ../x gives /x and
     * throws, and /bx/y fails because the prefix carries the separator.
     */
    private static File resolveEntry(String name) throws IOException
    {
        File target = new File(AppUtil.backupDirectory, name);
        String basePath = new File(AppUtil.backupDirectory, ".").getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix))
        {
            throw new IOException("Invalid entry in backup file: " + name);
        }
        return target;
    }
}
