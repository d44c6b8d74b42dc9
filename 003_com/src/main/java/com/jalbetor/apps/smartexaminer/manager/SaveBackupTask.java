/*
 * Lets the user pick where an already-built backup file goes, then moves that file there. It sets
 * up the shared ExamAndExamineeActions file chooser, enforces the backup extension, asks before
 * overwriting, and reports the outcome in dialogs over AppUtil.mainFrame.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

final class SaveBackupTask implements Runnable {
    /**
     * The already-built backup file; a successful move takes it away from this path.
     */
    private final File target;

    SaveBackupTask(BackupManager manager, File file) {
        target = file;
    }

    @Override
    public final void run() {
        ExamAndExamineeActions.initFileChooser();
        ExamAndExamineeActions.setBackupFileFilter();
        ExamAndExamineeActions.fileChooser.setDialogTitle("Save SmartExaminer Backup File");
        final int saveResult;
        if ((saveResult = ExamAndExamineeActions.fileChooser.showSaveDialog(AppUtil.mainFrame)) == JFileChooser.APPROVE_OPTION) {
            File selectedFile;
            // The check ignores case, so "Exam.SMEXBAK" is kept as chosen while "exam" becomes
            // "exam.smexbak".
            if (!(selectedFile = ExamAndExamineeActions.fileChooser.getSelectedFile()).getName().toLowerCase().endsWith(".smexbak")) {
                selectedFile = new File(selectedFile.getAbsolutePath() + ".smexbak");
            }
            if (selectedFile.exists()) {
                // No, Cancel or closing the dialog all return here, leaving the backup file where
                // it was.
                if (JOptionPane.showConfirmDialog(AppUtil.mainFrame, "A File with the chosen name already exists in the same directory.\nWould you like to overwrite the file?", "Overwrite File", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
                    return;
                }
                selectedFile.delete();
            }
            try {
                // REPLACE_EXISTING also covers the case where the delete above did not remove the
                // old file.
                Files.move(target.toPath(), selectedFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                JOptionPane.showMessageDialog(AppUtil.mainFrame, "Backup File has been successfully saved to:\n" + selectedFile.toString());
            }
            catch (Exception e) {
                // Any exception from the move is reported in this dialog rather than thrown.
                JOptionPane.showMessageDialog(AppUtil.mainFrame, "An Error was discovered while saving the file.\nFile may be open in another application or the directory is write protected.", "Save Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
