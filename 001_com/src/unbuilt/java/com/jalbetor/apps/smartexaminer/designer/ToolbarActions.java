/*
 * Implements the designer's toolbar and menu commands as static methods that share
 * Designer.instance, one lazily created JFileChooser, and the FrameInitializer passed to init.
 * Saving, exporting and raw-content export run the same pipeline: build the JSON text, copy each
 * referenced image into Designer.mediaDir under a fresh random name and rewrite its %IMAGEPATH%
 * references, copy audio files under their own names, encrypt the text, zip all of mediaDir plus a
 * data.txt entry, then move the zip to the chosen path. Raw-content import reverses this through
 * Designer.extractDir. New, open and quit first prompt about unsaved changes, and they depend on
 * saveProject leaving the project unsaved when the user cancels or the save fails.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.inet.jortho.SpellChecker;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

import org.jasypt.util.text.BasicTextEncryptor;
import org.json.me.JSONObject;

/**
 * Has no instance state; every member is static, and init must run before any command that calls
 * mainWindow (resetProject, saveProject, markModified, undo, redo).
 */
public final class ToolbarActions
{
    /**
     * Set only by init; later commands use it to notify the main frame of refreshes, saves,
     * modifications and undo/redo, so a null here makes those commands throw.
     */
    static FrameInitializer mainWindow;
    static ApplicationState appSettings;
    /**
     * A single chooser is reused by every open, save and export dialog, so each caller sets its
     * own title and filter before showing it.
     */
    public static JFileChooser fileChooser;
    public static DesignContext settingsDialog;
    static JLabel statusLabel;
    
    /**
     * Stores the frame and settings in static fields; it does nothing else, so calling it again
     * simply swaps the targets used by later commands.
     */
    public static void init(FrameInitializer window, final ApplicationState settings) {
        ToolbarActions.mainWindow = window;
        ToolbarActions.appSettings = settings;
    }
    
    /**
     * Same as resetProject(true), so a new project always starts with one untitled exam.
     */
    public static void newProject() {
        resetProject(true);
    }
    
    /**
     * Checks for unsaved changes first and returns without touching anything if the user cancels
     * or the save does not complete. Otherwise it tears down the panels, tree and detail view,
     * installs a fresh ExamProject, and adds an exam when addExam is true.
     */
    public static void resetProject(final boolean addExam) {
        if (Designer.instance.hasProject() && !Designer.instance.getProject().isSaved()) {
            final int answer;
            // Option type 1 is YES_NO_CANCEL. A result of 0 (Yes) saves first, 1 (No) discards the
            // changes, and Cancel (2) or closing the dialog (-1) falls into the return below.
            if ((answer = JOptionPane.showConfirmDialog(Designer.instance, "The curent project has been modified and has not been saved.\nWould you like to save the changes before starting the new Project?", "Save Changes?", 1)) == 0) {
                saveProject(false);
                // saveProject returns early on a cancelled chooser, a missing media file or an
                // exception, and in each case the project stays unsaved, so the reset is abandoned
                // instead of losing data.
                if (!Designer.instance.getProject().isSaved()) {
                    return;
                }
            }
            else if (answer != 1) {
                return;
            }
        }
        // The flag is raised for the whole teardown and lowered before the new project is created,
        // so any code reading ExamRegistry.clearing sees true only while the old items are being
        // removed.
        ExamRegistry.clearing = true;
        Designer.instance.setSelectedItem(null);
        Designer.instance.getLeftPanel().removeAll();
        Designer.instance.getLeftPanel().revalidate();
        Designer.instance.getLeftPanel().repaint();
        Designer.instance.getRightPanel().removeAll();
        Designer.instance.getRightPanel().revalidate();
        Designer.instance.getRightPanel().repaint();
        Designer.instance.getTree().clear();
        Designer.instance.getDetailPanel().reset();
        Designer.instance.getTree().refresh();
        Designer.instance.getContentPane().revalidate();
        Designer.instance.getContentPane().repaint();
        ExamRegistry.clearing = false;
        // The new project is installed before addUntitledExam runs, because that method searches
        // and adds exams through Designer.instance.
        final ExamProject examProject = new ExamProject();
        Designer.instance.setProject(examProject);
        refreshUi();
        if (addExam) {
            addUntitledExam();
        }
        ToolbarActions.mainWindow.refreshView();
    }
    
    /**
     * Resolves unsaved changes, then shows the chooser with the project filter, and accepts only
     * an existing file whose name ends in .smexproj, compared case-insensitively.
     */
    public static void openProject() {
        String[] options;
        // The loop re-prompts after "Save Project" if the project is still unsaved, for example
        // when the save chooser was cancelled. It ends when the save succeeds, when the user picks
        // "Continue without Saving" (break), or when the user cancels (return).
        while (Designer.instance.getProject() != null && !Designer.instance.getProject().isSaved()) {
            options = new String[] { "Save Project", "Continue without Saving", "Cancel" };
            final int optionChoice;
            // Message type 3 is QUESTION_MESSAGE. The returned index is the position in options,
            // so 0 means save and 1 means continue.
            if ((optionChoice = JOptionPane.showOptionDialog(Designer.instance, "The current project has been edited and not been saved.\nWhat would you like to do next?", "Project Edited", 1, 3, null, options, options[0])) == 0) {
                saveProject(false);
            }
            else {
                if (optionChoice != 1) {
                    return;
                }
                break;
            }
        }
        ensureFileChooser();
        setProjectFileFilter();
        ToolbarActions.fileChooser.setDialogTitle("Open Project");
        final int openChoice;
        // showOpenDialog returns 0 (APPROVE_OPTION) only when the user confirms a file. Cancelling
        // does nothing and shows no message.
        if ((openChoice = ToolbarActions.fileChooser.showOpenDialog(Designer.instance)) == 0) {
            if (ToolbarActions.fileChooser.getSelectedFile() != null && ToolbarActions.fileChooser.getSelectedFile().exists()) {
                // The chooser's filter can be bypassed by typing a name, so the extension is
                // checked again here. "Demo.SMEXPROJ" passes because both sides are lowercased.
                if (!ToolbarActions.fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".smexproj".toLowerCase())) {
                    JOptionPane.showMessageDialog(Designer.instance, "The selected File is not supported!", "Invalid File", 1);
                    return;
                }
                final File file;
                loadProjectFile(file = ToolbarActions.fileChooser.getSelectedFile());
            }
            else {
                JOptionPane.showMessageDialog(Designer.instance, "The selected File does not exist or is invalid.", "Invalid File", 1);
            }
        }
    }
    
    /**
     * Runs the same unsaved-changes loop as openProject but loads the given file directly, without
     * a chooser or extension check.
     */
    public static void openProjectFile(final File file) {
        String[] options;
        while (Designer.instance.getProject() != null && !Designer.instance.getProject().isSaved()) {
            options = new String[] { "Save Project", "Continue without Saving", "Cancel" };
            final int optionChoice;
            if ((optionChoice = JOptionPane.showOptionDialog(Designer.instance, "The current project has been edited and not been saved.\nWhat would you like to do next?", "Project Edited", 1, 3, null, options, options[0])) == 0) {
                saveProject(false);
            }
            else {
                if (optionChoice != 1) {
                    return;
                }
                break;
            }
        }
        loadProjectFile(file);
    }
    
    /**
     * Clears the current UI and the Designer media maps, caches and workspace files, then hands
     * the file to a ProjectImporter on Designer.taskExecutor. The method returns before loading
     * completes.
     */
    public static void loadProjectFile(final File file) {
        ExamRegistry.clearing = true;
        Designer.instance.setSelectedItem(null);
        Designer.instance.getLeftPanel().removeAll();
        Designer.instance.getLeftPanel().revalidate();
        Designer.instance.getLeftPanel().repaint();
        Designer.instance.getRightPanel().removeAll();
        Designer.instance.getRightPanel().revalidate();
        Designer.instance.getRightPanel().repaint();
        Designer.instance.getTree().clear();
        Designer.instance.getDetailPanel().reset();
        Designer.instance.getTree().refresh();
        Designer.instance.getContentPane().revalidate();
        Designer.instance.getContentPane().repaint();
        ExamRegistry.clearing = false;
        // The image and audio maps are emptied before loading so entries from the previous project
        // do not show up in the next save.
        Designer.imageFiles.clear();
        Designer.audioFiles.clear();
        Designer.clearCaches();
        Designer.resetWorkspaceFiles();
        // showLoadingDialog only queues the dialog on the event thread, so the importer on the
        // executor can start before the dialog appears.
        showLoadingDialog("Loading...", "Loading File: '" + file.toString() + "' ...Please wait!", Designer.instance);
        Designer.taskExecutor.execute(new ProjectImporter(file));
    }
    
    /**
     * Picks the first title not already found. If "Untitled Exam" and "Untitled Exam - 1" both
     * exist, the loop tries "Untitled Exam - 1" (counter becomes 2), then "Untitled Exam - 2",
     * which is free, and that title is used.
     */
    public static void addUntitledExam() {
        final String baseTitle = "Untitled Exam";
        String title = "Untitled Exam";
        int counter = 1;
        while ((boolean)Designer.instance.findExam(title).isFound()) {
            title = baseTitle + " - " + counter;
            ++counter;
        }
        // The exam gets empty strings, 0L and a fresh id from the detail panel's nextId, and it is
        // added through the tree rather than directly to the project.
        Designer.instance.getTree().addExam(new Exam(title, "", "", 0L, Designer.instance.getDetailPanel().nextId()));
    }
    
    /**
     * Writes the project as a zip and reaches resetDirtyFlags only when every step succeeds. A
     * missing image or audio file, a cancelled chooser or an exception returns first and leaves
     * the project marked unsaved. When the flag is true, or the project has no file yet, the user
     * always picks the destination.
     */
    public static void saveProject(final boolean useEncryption) {
        // imageFiles is cleared here and filled again while getJson runs below; the loop that
        // follows iterates whatever that pass collected.
        Designer.imageFiles.clear();
        Designer.clearCaches();
        // The open editor is refreshed first so its pending edits are in the project before it is
        // serialised.
        if (Designer.instance.getEditor() != null) {
            Designer.instance.getEditor().refresh();
        }
        final String raw = Designer.instance.getProject().getJson().toString();
        // The regex "\\n" matches the newline character, so the JSON becomes one line before it is
        // encrypted.
        String data = raw.replaceAll("\\n", "");
        final BasicTextEncryptor encryptor = new BasicTextEncryptor();
        encryptor.setPassword("h2WDhe%9$#4@*(G?");
        // Each image is copied into mediaDir under a random lowercase name with the original
        // extension, and every reference to it in data is repointed to that name. A missing source
        // file stops the whole save before anything is written.
        for (final String key : Designer.imageFiles.keySet()) {
            final SourceFile file;
            if (!(file = Designer.imageFiles.get(key)).getFile().exists()) {
                JOptionPane.showMessageDialog(Designer.instance, "The Image File - \"" + file.getFile().toString() + "\"\nwas not found in " + file.getExam().getTitle() + "'s \"" + file.getName() + "\" field.");
                return;
            }
            try {
                // The extension starts at the last dot of the stored value, so "pics/cat.png"
                // gives ".png". A value with no dot makes substring(-1) throw, which the catch
                // below prints, and the image is skipped.
                final String ext = file.getValue().substring(file.getValue().lastIndexOf("."));
                String newName;
                File newFile;
                // New random names are drawn until one does not exist in mediaDir, so no earlier
                // copy is overwritten by this pass.
                for (newName = Designer.randomName().toLowerCase() + ext, newFile = new File(Designer.mediaDir + "/" + newName); newFile.exists(); newFile = new File(Designer.mediaDir + "/" + newName)) {
                    newName = Designer.randomName().toLowerCase() + ext;
                }
                Files.copy(file.getFile().toPath(), newFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // "%IMAGEPATH%".replaceAll("\\%", "\\%") returns the same text, because the regex
                // \% matches % and the replacement \% inserts a literal %. So this looks for
                // "%IMAGEPATH%/pics/cat.png" and writes "%IMAGEPATH%/k3x.png" when the new name is
                // "k3x.png".
                while (data.indexOf("%IMAGEPATH%".replaceAll("\\%", "\\%") + "/" + file.getValue()) != -1) {
                    data = data.replace("%IMAGEPATH%".replaceAll("\\%", "\\%") + "/" + file.getValue(), "%IMAGEPATH%/" + newName);
                }
                // A second pass handles references that use a backslash separator and normalises
                // them to a forward slash in the rewritten path.
                while (data.indexOf("%IMAGEPATH%".replaceAll("\\%", "\\%") + "\\" + file.getValue()) != -1) {
                    data = data.replace("%IMAGEPATH%".replaceAll("\\%", "\\%") + "\\" + file.getValue(), "%IMAGEPATH%/" + newName);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        final Set<String> audioKeys;
        // Audio files keep their FileRecord name inside mediaDir, and no reference in data is
        // rewritten for them.
        for (final String key : audioKeys = Designer.audioFiles.keySet()) {
            final FileRecord file2;
            if (!(file2 = Designer.audioFiles.get(key)).getFile().exists()) {
                JOptionPane.showMessageDialog(Designer.instance, "The Audio File - \"" + file2.getFile().toString() + "\"\nwas not found in " + file2.getExam().getTitle() + "'s \"" + file2.getLabel() + "\" field.");
                return;
            }
            try {
                final File newFile2 = new File(Designer.mediaDir + "/" + file2.getName());
                Files.copy(file2.getFile().toPath(), newFile2.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Only the JSON text is encrypted with jasypt's BasicTextEncryptor. importRawContent
        // decrypts data.txt with an encryptor set to the same password, and that match is what
        // lets files from these exports be read back.
        final String saveData = encryptor.encrypt(data);
        final String filename = "save.zip";
        final byte[] buffer = new byte[1024];
        try {
            // The previous save.zip is deleted before mediaDir is listed, so the new archive does
            // not include the old one as an entry.
            new File(Designer.mediaDir, filename).delete();
            final File[] fileList = Designer.mediaDir.listFiles();
            final FileOutputStream fos = new FileOutputStream(new File(Designer.mediaDir, filename));
            final ZipOutputStream zos = new ZipOutputStream(fos);
            for (final File entryFile : fileList) {
                // Every file in mediaDir is stored under "images" plus File.separator, so the
                // entry names depend on the platform. importRawContent turns backslashes into
                // forward slashes unless Designer.isUnixArchive() is true.
                zos.putNextEntry(new ZipEntry("images" + File.separator + entryFile.getName()));
                final FileInputStream fis = new FileInputStream(entryFile);
                int length;
                while ((length = fis.read(buffer)) > 0) {
                    zos.write(buffer, 0, length);
                }
                fis.close();
                zos.closeEntry();
            }
            // data.txt is written after all media entries and holds the encrypted single-line
            // JSON.
            zos.putNextEntry(new ZipEntry("data.txt"));
            zos.write(saveData.getBytes());
            zos.closeEntry();
            zos.close();
            // With a known file and the flag false, the zip replaces that file silently. Otherwise
            // the chooser branch below names the file and records it on the project.
            if (Designer.instance.getProject().getFile() != null && !useEncryption) {
                Files.move(new File(Designer.mediaDir, filename).toPath(), Designer.instance.getProject().getFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            else {
                ensureFileChooser();
                setProjectFileFilter();
                ToolbarActions.fileChooser.setDialogTitle("Save Project");
                // The loop repeats only when the user declines to overwrite an existing file.
                // Cancelling the chooser returns with the project still unsaved.
                boolean retry = true;
                while (retry) {
                    retry = false;
                    final int saveChoice;
                    if ((saveChoice = ToolbarActions.fileChooser.showSaveDialog(Designer.instance)) != 0) {
                        return;
                    }
                    File outputFile = ToolbarActions.fileChooser.getSelectedFile();
                    // ".smexproj" is appended when the name lacks it, so "exam1" becomes
                    // "exam1.smexproj", while "exam1.SMEXPROJ" is kept as typed.
                    if (!outputFile.getName().toLowerCase().endsWith(".smexproj".toLowerCase())) {
                        outputFile = new File(outputFile.getAbsolutePath() + ".smexproj");
                    }
                    // showConfirmDialog without an option type shows Yes/No/Cancel. Any answer
                    // other than Yes (0) reopens the chooser rather than aborting.
                    if (outputFile.exists() && JOptionPane.showConfirmDialog(Designer.instance, "A file with the chosen name already exists in same location.\nWould you like to overwrite the file?") != 0) {
                        retry = true;
                        continue;
                    }
                    outputFile.getParentFile().mkdirs();
                    // The project's name and file are set before the move, so a failing move still
                    // leaves them pointing at the new path even though the catch reports failure.
                    Designer.instance.getProject().setName(outputFile.getName());
                    Designer.instance.getProject().setFile(outputFile);
                    Files.move(new File(Designer.mediaDir, filename).toPath(), outputFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        catch (Exception e3) {
            e3.printStackTrace();
            JOptionPane.showMessageDialog(Designer.instance, "The project could not be saved.", "Save Failed", 0);
            return;
        }
        // Runs only after a successful move. It clears the dirty state and then rebuilds the title
        // without the "*" prefix.
        resetDirtyFlags();
        updateWindowTitle();
        ToolbarActions.mainWindow.refreshAfterSave();
    }
    
    /**
     * Creates the shared chooser on first use, with the "accept all" filter off and selection mode
     * 0 (FILES_ONLY). Later calls leave its current state as it is.
     */
    public static void ensureFileChooser() {
        if (ToolbarActions.fileChooser == null) {
            ToolbarActions.fileChooser = new JFileChooser();
            ToolbarActions.fileChooser.setDialogTitle("Save Project");
            ToolbarActions.fileChooser.setAcceptAllFileFilterUsed(false);
            ToolbarActions.fileChooser.setFileSelectionMode(0);
        }
    }
    
    public static void setDesignerFileFilter() {
        // Removing the current filter before setting the new one keeps the chooser's filter list
        // to the single active filter. These setters assume ensureFileChooser has already run.
        ToolbarActions.fileChooser.removeChoosableFileFilter(ToolbarActions.fileChooser.getFileFilter());
        ToolbarActions.fileChooser.setFileFilter(new DesignerFileFilter());
    }
    
    private static void setProjectFileFilter() {
        ToolbarActions.fileChooser.removeChoosableFileFilter(ToolbarActions.fileChooser.getFileFilter());
        ToolbarActions.fileChooser.setFileFilter(new ProjectFileFilter());
    }
    
    private static void setRawFileFilter() {
        ToolbarActions.fileChooser.removeChoosableFileFilter(ToolbarActions.fileChooser.getFileFilter());
        ToolbarActions.fileChooser.setFileFilter(new RawFileFilter());
    }
    
    public static void setExportFileFilter(final boolean plain) {
        ToolbarActions.fileChooser.removeChoosableFileFilter(ToolbarActions.fileChooser.getFileFilter());
        ToolbarActions.fileChooser.setFileFilter(new SupportedFilesFilter(plain));
    }
    
    public static void setQuestionsFileFilter() {
        ToolbarActions.fileChooser.removeChoosableFileFilter(ToolbarActions.fileChooser.getFileFilter());
        // The selected file is cleared as well, so a name picked for another file type is not
        // offered again.
        ToolbarActions.fileChooser.setSelectedFile(null);
        ToolbarActions.fileChooser.setFileFilter(new SoundFileFilter());
    }
    
    /**
     * Marks the project saved and notifies the main frame. markModified does the reverse.
     */
    public static void resetDirtyFlags() {
        Designer.instance.getProject().setSaved(true);
        ToolbarActions.mainWindow.onProjectSaved();
        final ApplicationState settings = ToolbarActions.appSettings;
    }
    
    public static void markModified() {
        // Nothing happens when there is no designer or project, or while Designer.loading is true,
        // so populating the UI during a load does not mark the project dirty.
        if (Designer.instance == null || Designer.instance.getProject() == null || Designer.loading) {
            return;
        }
        final ExamProject examProject;
        (examProject = Designer.instance.getProject()).setSaved(false);
        ToolbarActions.mainWindow.onProjectModified();
        final ApplicationState settings = ToolbarActions.appSettings;
        // The title gains the "*" prefix right away, which updateWindowTitle derives from isSaved.
        updateWindowTitle();
    }
    
    public static void exportProject() {
        exportProjectFile(false);
    }
    
    /**
     * Exports the editor's content, not the saved project file. Validation must pass first, and
     * the project's saved state and file are never changed. When encryptWithKey is true the
     * payload and extension differ (.onsmex instead of .smex).
     */
    public static void exportProjectFile(final boolean encryptWithKey) {
        Designer.instance.getEditor().refresh();
        final ValidationResult result;
        // On a failed validation the result supplies both the message and the title, and message
        // type 0 shows it as an error.
        if (!(result = Designer.instance.getEditor().validate()).isValid()) {
            JOptionPane.showMessageDialog(Designer.instance, result.getMessage(), result.getTitle(), 0);
            return;
        }
        // Both media maps are cleared and then filled again by toJson below. The media and zip
        // steps that follow are the same as in saveProject.
        Designer.imageFiles.clear();
        Designer.audioFiles.clear();
        Designer.clearCaches();
        final String raw = Designer.instance.getEditor().toJson().toString();
        String data = raw.replaceAll("\\n", "");
        final BasicTextEncryptor encryptor = new BasicTextEncryptor();
        encryptor.setPassword("h2WDhe%9$#4@*(G?");
        final CipherHelper helper = new CipherHelper();
        for (final String key : Designer.imageFiles.keySet()) {
            final SourceFile file;
            if (!(file = Designer.imageFiles.get(key)).getFile().exists()) {
                JOptionPane.showMessageDialog(Designer.instance, "The Image File - \"" + file.getFile().toString() + "\"\nwas not found in " + file.getExam().getTitle() + "'s \"" + file.getName() + "\" field.");
                return;
            }
            try {
                final String ext = file.getValue().substring(file.getValue().lastIndexOf("."));
                String newName;
                File newFile;
                for (newName = Designer.randomName().toLowerCase() + ext, newFile = new File(Designer.mediaDir + "/" + newName); newFile.exists(); newFile = new File(Designer.mediaDir + "/" + newName)) {
                    newName = Designer.randomName().toLowerCase() + ext;
                }
                Files.copy(file.getFile().toPath(), newFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                while (data.indexOf("%IMAGEPATH%".replaceAll("\\%", "\\%") + "/" + file.getValue()) != -1) {
                    data = data.replace("%IMAGEPATH%".replaceAll("\\%", "\\%") + "/" + file.getValue(), "%IMAGEPATH%/" + newName);
                }
                while (data.indexOf("%IMAGEPATH%".replaceAll("\\%", "\\%") + "\\" + file.getValue()) != -1) {
                    data = data.replace("%IMAGEPATH%".replaceAll("\\%", "\\%") + "\\" + file.getValue(), "%IMAGEPATH%/" + newName);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        final Set<String> audioKeys;
        for (final String key : audioKeys = Designer.audioFiles.keySet()) {
            final FileRecord file2;
            if (!(file2 = Designer.audioFiles.get(key)).getFile().exists()) {
                JOptionPane.showMessageDialog(Designer.instance, "The Audio File - \"" + file2.getFile().toString() + "\"\nwas not found in " + file2.getExam().getTitle() + "'s \"" + file2.getLabel() + "\" field.");
                return;
            }
            try {
                final File newFile2 = new File(Designer.mediaDir + "/" + file2.getName());
                Files.copy(file2.getFile().toPath(), newFile2.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Without the key, the text goes through the shared BasicTextEncryptor as in saveProject.
        // With the key, the text is first Base64-encoded and then, below, passed through
        // helper.encrypt and a further CipherHelper step.
        String saveData = encryptWithKey ? Base64Codec.encode(data.getBytes()) : encryptor.encrypt(data);
        if (encryptWithKey) {
            try {
                // If either CipherHelper call throws, saveData keeps the Base64 text and the
                // export still goes ahead.
                saveData = CipherHelper.obfuscate(helper.encrypt(saveData));
            }
            catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        final String filename = "save.zip";
        final byte[] buffer = new byte[1024];
        try {
            final File[] fileList = Designer.mediaDir.listFiles();
            final FileOutputStream fos = new FileOutputStream(new File(Designer.mediaDir, filename));
            final ZipOutputStream zos = new ZipOutputStream(fos);
            for (final File entryFile : fileList) {
                zos.putNextEntry(new ZipEntry("images" + File.separator + entryFile.getName()));
                final FileInputStream fis = new FileInputStream(entryFile);
                int length;
                while ((length = fis.read(buffer)) > 0) {
                    zos.write(buffer, 0, length);
                }
                fis.close();
                zos.closeEntry();
            }
            zos.putNextEntry(new ZipEntry("data.txt"));
            zos.write(saveData.getBytes());
            zos.closeEntry();
            zos.close();
            // A separate filter is installed for each export kind, and only the plain export
            // clears the previously selected file.
            ensureFileChooser();
            if (encryptWithKey) {
                ToolbarActions.fileChooser.removeChoosableFileFilter(ToolbarActions.fileChooser.getFileFilter());
                ToolbarActions.fileChooser.setFileFilter(new EncryptedExportFilter());
            }
            else {
                ToolbarActions.fileChooser.removeChoosableFileFilter(ToolbarActions.fileChooser.getFileFilter());
                ToolbarActions.fileChooser.setSelectedFile(null);
                ToolbarActions.fileChooser.setFileFilter(new PlainExportFilter());
            }
            ToolbarActions.fileChooser.setDialogTitle("Save Export File");
            boolean retry = true;
            while (retry) {
                retry = false;
                final int outputChoice;
                if ((outputChoice = ToolbarActions.fileChooser.showSaveDialog(Designer.instance)) != 0) {
                    return;
                }
                File outputFile = ToolbarActions.fileChooser.getSelectedFile();
                // The extension check matches the mode. A plain export gets ".smex" appended and a
                // keyed export ".onsmex", so "paper" becomes "paper.smex" or "paper.onsmex".
                if (!encryptWithKey && !outputFile.getName().toLowerCase().endsWith(".smex".toLowerCase())) {
                    outputFile = new File(outputFile.getAbsolutePath() + ".smex");
                }
                else if (encryptWithKey && !outputFile.getName().toLowerCase().endsWith(".onsmex".toLowerCase())) {
                    outputFile = new File(outputFile.getAbsolutePath() + ".onsmex");
                }
                // Declining the overwrite reopens the chooser. Cancelling it returns and leaves
                // save.zip in mediaDir.
                if (outputFile.exists() && JOptionPane.showConfirmDialog(Designer.instance, "A file with the chosen name already exists in same directory.\nWould you like to overwrite the file?") != 0) {
                    retry = true;
                    continue;
                }
                outputFile.getParentFile().mkdirs();
                Files.move(new File(Designer.mediaDir, filename).toPath(), outputFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // Message type -1 is PLAIN_MESSAGE. Errors in this try block are only printed,
                // with no dialog.
                JOptionPane.showMessageDialog(Designer.instance, "File has been successfully saved to:\n" + outputFile.toString(), "File Saved!", -1);
            }
        }
        catch (Exception e4) {
            e4.printStackTrace();
        }
    }
    
    /**
     * Reads a .smexraw zip into Designer.extractDir, decrypts its data.txt, rewrites the media
     * placeholders into absolute paths, and puts the JSON "content" string into editorPane. Any
     * failure after extraction begins is reported as a format mismatch.
     */
    public static void importRawContent(final JEditorPane editorPane) {
        ensureFileChooser();
        setRawFileFilter();
        ToolbarActions.fileChooser.setDialogTitle("Import Raw Content");
        final int openChoice;
        if ((openChoice = ToolbarActions.fileChooser.showOpenDialog(Designer.instance)) == 0) {
            if (ToolbarActions.fileChooser.getSelectedFile() != null && ToolbarActions.fileChooser.getSelectedFile().exists()) {
                // As in openProject, the extension is checked again because a typed name can get
                // past the chooser filter.
                if (!ToolbarActions.fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".smexraw".toLowerCase())) {
                    JOptionPane.showMessageDialog(Designer.instance, "The selected File is not supported!", "Invalid File", 1);
                    return;
                }
                final File inputFile = ToolbarActions.fileChooser.getSelectedFile();
                Designer.imageFiles.clear();
                Designer.audioFiles.clear();
                Designer.clearCaches();
                // Designer.prepareImport runs before extraction, and every extracted entry is
                // resolved inside Designer.extractDir.
                Designer.prepareImport();
                try {
                    try (final ZipInputStream zis = new ZipInputStream(new FileInputStream(inputFile))) {
                    final byte[] buffer = new byte[1024];
                    ZipEntry entry;
                    while ((entry = zis.getNextEntry()) != null) {
                        // Each entry name is normalised to forward slashes, unless the archive
                        // counts as Unix, before resolveExtractTarget places it. A directory entry
                        // only creates directories.
                        if (entry.isDirectory()) {
                            resolveExtractTarget(Designer.isUnixArchive() ? entry.getName() : entry.getName().replaceAll("\\\\", "/")).mkdirs();
                        }
                        else {
                            final File af;
                            (af = resolveExtractTarget(Designer.isUnixArchive() ? entry.getName() : entry.getName().replaceAll("\\\\", "/"))).getParentFile().mkdirs();
                            // An existing file at the target is deleted and recreated, so the
                            // archive's bytes replace any file left over from an earlier import.
                            if (af.exists()) {
                                af.delete();
                            }
                            if (!af.exists()) {
                                af.createNewFile();
                                try (final FileOutputStream fos = new FileOutputStream(af)) {
                                    int length;
                                    while ((length = zis.read(buffer)) > 0) {
                                        fos.write(buffer, 0, length);
                                    }
                                }
                            }
                        }
                        // closeEntry moves the stream to the next entry even if the inner copy
                        // stopped early.
                        zis.closeEntry();
                    }
                    }
                    final BasicTextEncryptor encryptor;
                    (encryptor = new BasicTextEncryptor()).setPassword("h2WDhe%9$#4@*(G?");
                    final File dataFile;
                    // data.txt is read from the extraction root, matching the root-level entry
                    // written by the export methods, and decrypted with the same password.
                    String content = encryptor.decrypt(new String(Files.readAllBytes((dataFile = new File(Designer.extractDir, "data.txt")).toPath())));
                    String filePrefix = "file:///";
                    if (Designer.extractDir.getAbsolutePath().startsWith("/")) {
                        filePrefix = filePrefix.substring(0, filePrefix.length() - 1);
                    }
                    final String basePath = Designer.extractDir.getAbsolutePath().replaceAll("\\\\", "/");
                    // Image placeholders become file URLs ending in "/images". A trailing slash on
                    // basePath is removed so the result never holds "//images".
                    while (content.contains("%IMAGEPATH%")) {
                        content = content.replace("%IMAGEPATH%", filePrefix + (basePath.endsWith("/") ? basePath.substring(0, basePath.length() - 1) : basePath) + "/" + "images");
                    }
                    // Audio placeholders get the same images folder as a plain path without the
                    // file: prefix.
                    while (content.contains("%AUDIOPATH%")) {
                        content = content.replace("%AUDIOPATH%", (basePath.endsWith("/") ? basePath.substring(0, basePath.length() - 1) : basePath) + "/" + "images");
                    }
                    // Escape every forward slash, then collapse the doubly escaped ones back to a single escape
                    int slashIndex = 0;
                    // For example, "a/b" becomes "a\/b". The index moves past the inserted
                    // backslash and slash so the same slash is not found again.
                    while ((slashIndex = content.indexOf("/", slashIndex)) != -1) {
                        final String s = content.substring(0, slashIndex);
                        final String s2 = content.substring(slashIndex + 1);
                        content = s + "\\/" + s2;
                        slashIndex += 2;
                    }
                    slashIndex = 0;
                    // The Java literal "\\\\/" is two backslashes and a slash, three characters
                    // long. A "\/" that was already in the text became "\\/" in the first pass and
                    // goes back to "\/" here, so "x\/y" ends as "x\/y".
                    while ((slashIndex = content.indexOf("\\\\/", slashIndex)) != -1) {
                        final String s = content.substring(0, slashIndex);
                        final String s3 = content.substring(slashIndex + 3);
                        content = s + "\\/" + s3;
                        slashIndex += 2;
                    }
                    // A missing "content" key or invalid JSON throws and ends in the
                    // format-mismatch dialog below.
                    final JSONObject o = new JSONObject(content);
                    editorPane.setText(o.getString("content"));
                }
                catch (Exception e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(Designer.instance, "The Selected File's Structure does not match the File's extension.", "Invalid Format", 0);
                }
            }
            else {
                JOptionPane.showMessageDialog(Designer.instance, "The selected File does not exist or is invalid.", "Invalid File", 1);
            }
        }
    }
    
    /**
     * Resolves an entry name against the canonical extraction directory and throws IOException
     * unless the result lies strictly inside it. A name such as "../x" or one that resolves to the
     * directory itself is rejected, and that stops the import.
     */
    private static File resolveExtractTarget(final String entryName) throws IOException {
        final File base = Designer.extractDir.getCanonicalFile();
        final File target = new File(base, entryName).getCanonicalFile();
        if (!target.toPath().startsWith(base.toPath()) || target.equals(base)) {
            throw new IOException("Archive entry is outside of the extraction directory: " + entryName);
        }
        return target;
    }
    
    public static void exportRawContent(final JEditorPane editorPane) {
        // An editor with no text after Designer.extractText and trimming is refused before any
        // files are touched.
        if (Designer.extractText(editorPane.getText()).trim().length() == 0) {
            JOptionPane.showMessageDialog(Designer.instance, "Field is Empty!", "SmartExaminer Designer", 1);
            return;
        }
        Designer.imageFiles.clear();
        Designer.audioFiles.clear();
        Designer.clearCaches();
        final JSONObject result = new JSONObject();
        try {
            // The payload is a JSON object with a fixed "version" and the formatted editor HTML
            // under "content", the key that importRawContent reads back.
            result.put("version", "3.0.4");
            // Designer.formatContent runs after the media maps are cleared, so the image and audio
            // copying below uses whatever it collects. A failure here is only printed, and an
            // object without "content" is still exported.
            result.put("content", Designer.formatContent(editorPane.getText(), null, null));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        final String raw = result.toString();
        String data = raw.replaceAll("\\n", "");
        final BasicTextEncryptor encryptor = new BasicTextEncryptor();
        encryptor.setPassword("h2WDhe%9$#4@*(G?");
        for (final String key : Designer.imageFiles.keySet()) {
            final SourceFile file;
            if (!(file = Designer.imageFiles.get(key)).getFile().exists()) {
                JOptionPane.showMessageDialog(Designer.instance, "The Image File - \"" + file.getFile().toString() + "\"\nwas not found.");
                return;
            }
            try {
                final String ext = file.getValue().substring(file.getValue().lastIndexOf("."));
                String newName;
                File newFile;
                for (newName = Designer.randomName().toLowerCase() + ext, newFile = new File(Designer.mediaDir + "/" + newName); newFile.exists(); newFile = new File(Designer.mediaDir + "/" + newName)) {
                    newName = Designer.randomName().toLowerCase() + ext;
                }
                Files.copy(file.getFile().toPath(), newFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                while (data.indexOf("%IMAGEPATH%".replaceAll("\\%", "\\%") + "/" + file.getValue()) != -1) {
                    data = data.replace("%IMAGEPATH%".replaceAll("\\%", "\\%") + "/" + file.getValue(), "%IMAGEPATH%/" + newName);
                }
                while (data.indexOf("%IMAGEPATH%".replaceAll("\\%", "\\%") + "\\" + file.getValue()) != -1) {
                    data = data.replace("%IMAGEPATH%".replaceAll("\\%", "\\%") + "\\" + file.getValue(), "%IMAGEPATH%/" + newName);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        final Set<String> audioKeys;
        for (final String key : audioKeys = Designer.audioFiles.keySet()) {
            final FileRecord file2;
            if (!(file2 = Designer.audioFiles.get(key)).getFile().exists()) {
                JOptionPane.showMessageDialog(Designer.instance, "The Audio File - \"" + file2.getFile().toString() + "\"\nwas not found.");
                return;
            }
            try {
                final File newFile2 = new File(Designer.mediaDir + "/" + file2.getName());
                Files.copy(file2.getFile().toPath(), newFile2.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Like saveProject, this always uses the BasicTextEncryptor, which keeps the output
        // readable by importRawContent.
        final String saveData = encryptor.encrypt(data);
        final String filename = "save.zip";
        final byte[] buffer = new byte[1024];
        try {
            final File[] fileList = Designer.mediaDir.listFiles();
            final FileOutputStream fos = new FileOutputStream(new File(Designer.mediaDir, filename));
            final ZipOutputStream zos = new ZipOutputStream(fos);
            for (final File entryFile : fileList) {
                zos.putNextEntry(new ZipEntry("images" + File.separator + entryFile.getName()));
                final FileInputStream fis = new FileInputStream(entryFile);
                int length;
                while ((length = fis.read(buffer)) > 0) {
                    zos.write(buffer, 0, length);
                }
                fis.close();
                zos.closeEntry();
            }
            zos.putNextEntry(new ZipEntry("data.txt"));
            zos.write(saveData.getBytes());
            zos.closeEntry();
            zos.close();
            ensureFileChooser();
            // The raw filter is also used by the import dialog, and ".smexraw" is appended below
            // when the name lacks it.
            setRawFileFilter();
            ToolbarActions.fileChooser.setDialogTitle("Export Raw Content");
            boolean retry = true;
            while (retry) {
                retry = false;
                final int saveChoice;
                if ((saveChoice = ToolbarActions.fileChooser.showSaveDialog(Designer.instance)) != 0) {
                    return;
                }
                File outputFile = ToolbarActions.fileChooser.getSelectedFile();
                if (!outputFile.getName().toLowerCase().endsWith(".smexraw".toLowerCase())) {
                    outputFile = new File(outputFile.getAbsolutePath() + ".smexraw");
                }
                if (outputFile.exists() && JOptionPane.showConfirmDialog(Designer.instance, "A file with the chosen name already exists in same directory.\nWould you like to overwrite the file?") != 0) {
                    retry = true;
                    continue;
                }
                outputFile.getParentFile().mkdirs();
                Files.move(new File(Designer.mediaDir, filename).toPath(), outputFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                JOptionPane.showMessageDialog(Designer.instance, "File has been successfully saved to:\n" + outputFile.toString(), "File Saved!", -1);
            }
        }
        catch (Exception e3) {
            e3.printStackTrace();
        }
    }
    
    /**
     * Lets the user pick a project, export or document file and opens a DesignerPanel on it. Only
     * existence and extension are checked here.
     */
    public static void importExams() {
        ensureFileChooser();
        setExportFileFilter(true);
        ToolbarActions.fileChooser.setDialogTitle("Choose Project/Questions File");
        final int openChoice;
        if ((openChoice = ToolbarActions.fileChooser.showOpenDialog(Designer.instance)) == 0) {
            if (ToolbarActions.fileChooser.getSelectedFile() != null && ToolbarActions.fileChooser.getSelectedFile().exists()) {
                // A file is accepted when its name ends in .smexproj or .smex, compared
                // case-insensitively, or when isImportableFile accepts it.
                if (!ToolbarActions.fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".smexproj".toLowerCase()) && !ToolbarActions.fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".smex".toLowerCase()) && !isImportableFile(ToolbarActions.fileChooser.getSelectedFile())) {
                    JOptionPane.showMessageDialog(Designer.instance, "The selected File is not supported!", "Invalid File", 1);
                    return;
                }
                final File inputFile = ToolbarActions.fileChooser.getSelectedFile();
                // The panel gets the file and a RunCopier. Nothing more is done with the reference
                // in this method.
                final DesignerPanel ip = new DesignerPanel(Designer.instance, "Import Exams from Project File", "Import Selected", true, true, true, inputFile, new RunCopier());
            }
            else {
                JOptionPane.showMessageDialog(Designer.instance, "The selected File does not exist or is invalid.", "Invalid File", 1);
            }
        }
    }
    
    /**
     * The name is lowercased and trimmed, so "Notes.DOCX " counts as importable. Only the
     * extension is checked, never the contents.
     */
    public static boolean isImportableFile(final File file) {
        final String name = file.getName().toLowerCase().trim();
        return name.endsWith(".txt") || name.endsWith(".rtf") || name.endsWith(".doc") || name.endsWith(".docx");
    }
    
    /**
     * Walks every exam, paper and question in ExamRegistry and sets each one unselected and
     * enabled, so no earlier selection or disabled state is left.
     */
    public static void refreshAllFlags() {
        Designer.instance.getTree();
        for (final Exam exam : ExamRegistry.getAllExams()) {
            exam.setSelected(false);
            exam.setEnabled(true);
            for (final ExamPaper paper : exam.getPapers()) {
                paper.setSelected(false);
                paper.setEnabled(true);
                for (final Question question : paper.getQuestions()) {
                    question.setSelected(false);
                    question.setEnabled(true);
                }
            }
        }
    }
    
    /**
     * Forwards the undo to the main frame, which must have been set through init.
     */
    public static void undo() {
        ToolbarActions.mainWindow.performUndo();
        final ApplicationState settings = ToolbarActions.appSettings;
    }
    
    public static void redo() {
        ToolbarActions.mainWindow.performRedo();
        final ApplicationState settings = ToolbarActions.appSettings;
    }
    
    /**
     * Queues a CleanupTask on the event thread rather than running it now, so it runs after the
     * current event finishes.
     */
    public static void refreshUi() {
        SwingUtilities.invokeLater(new CleanupTask());
    }
    
    public static void updateWindowTitle() {
        // For example, an unsaved project named "Biology.smexproj" gets the title
        // "*Biology.smexproj" followed by the fixed application suffix. The "*" goes away once
        // isSaved is true.
        Designer.instance.setTitle((Designer.instance.getProject().isSaved() ? "" : "*") + Designer.instance.getProject().getName() + " - SmartExaminer Designer");
    }
    
    /**
     * Buttons and combo boxes get action listeners and text components get a document listener.
     * Any other component gets nothing. The checks return early, so each component gets at most
     * one listener.
     */
    public static void addChangeListener(final JComponent component) {
        if (component instanceof AbstractButton) {
            ((AbstractButton)component).addActionListener(new RefreshAction());
            return;
        }
        if (component instanceof JComboBox) {
            ((JComboBox)component).addActionListener(new ComboActionListener());
            return;
        }
        if (component instanceof JTextComponent) {
            ((JTextComponent)component).getDocument().addDocumentListener(new RefreshDocumentListener());
        }
    }
    
    /**
     * Builds a modal settings dialog from the UtilitySettings values. It writes nothing back by
     * itself; only SaveSettingsAction, which gets every control, applies the changes when Save is
     * pressed.
     */
    public static void showDefaultSettings() {
        final DesignContext ctx = new DesignContext(Designer.instance, "Configure Default Settings", true, 700, 450);
        ctx.setup(2);
        final JPanel panel = ctx.getMainPanel();
        final JPanel buttonPanel = ctx.getButtonPanel();
        final BorderLayout layout = new BorderLayout();
        panel.setLayout(layout);
        final ScaledPanel settingsPanel = new ScaledPanel(panel);
        // Axis 3 is BoxLayout.PAGE_AXIS, so the titled sections and struts stack from top to
        // bottom.
        settingsPanel.setLayout(new BoxLayout(settingsPanel, 3));
        final JPanel questionPanel = new JPanel(new GridBagLayout());
        questionPanel.setAlignmentX(0.0f);
        questionPanel.setBorder(BorderFactory.createTitledBorder("Question Settings"));
        final JPanel mcPanel = new JPanel(new GridBagLayout());
        mcPanel.setAlignmentX(0.0f);
        mcPanel.setBorder(BorderFactory.createTitledBorder("Multiple Choice Question Settings"));
        final JPanel fibPanel = new JPanel(new GridBagLayout());
        fibPanel.setAlignmentX(0.0f);
        fibPanel.setBorder(BorderFactory.createTitledBorder("Fill in the Blank Question Settings"));
        final JPanel paperPanel = new JPanel(new GridBagLayout());
        paperPanel.setAlignmentX(0.0f);
        paperPanel.setBorder(BorderFactory.createTitledBorder("Paper Settings"));
        final JPanel examPanel = new JPanel(new GridBagLayout());
        examPanel.setAlignmentX(0.0f);
        examPanel.setBorder(BorderFactory.createTitledBorder("Exam Settings"));
        settingsPanel.add(questionPanel);
        settingsPanel.add(Box.createVerticalStrut(10));
        settingsPanel.add(mcPanel);
        settingsPanel.add(Box.createVerticalStrut(10));
        settingsPanel.add(fibPanel);
        settingsPanel.add(Box.createVerticalStrut(10));
        settingsPanel.add(paperPanel);
        settingsPanel.add(Box.createVerticalStrut(10));
        settingsPanel.add(examPanel);
        final FixedWidthEditor instructionEditor;
        SpellChecker.register((instructionEditor = new FixedWidthEditor(2, "document_type", "image", "audio", "symbols", "recent_symbols", "sample_expression", "import", "export", "pull_from_previous")).b(), instructionEditor.c());
        instructionEditor.b().getDocument().addDocumentListener(new RevalidateOnChangeListener(instructionEditor));
        if (!instructionEditor.f().equals(UtilitySettings.getInstance().getDefaultInstruction())) {
            instructionEditor.b(UtilitySettings.getInstance().getDefaultInstruction());
        }
        final JComboBox numberBox = new JComboBox();
        final JComboBox shuffleBox = new JComboBox(new String[] { "Yes", "No" });
        final JComboBox scoringBox = new JComboBox(new String[] { "Yes", "No" });
        final JComboBox cs = new JComboBox(new String[] { "Yes", "No" });
        final JTextField csLabel = new JTextField(UtilitySettings.getInstance().getCaseStudyLabel());
        // The stored score string must parse as a double between 0.1 and 1000. Otherwise
        // parseDouble or the SpinnerNumberModel constructor throws and the dialog never opens.
        final JSpinner scoreSpinner = new JSpinner(new SpinnerNumberModel(Double.parseDouble(UtilitySettings.getInstance().getQuestionScore()), 0.1, 1000.0, 0.1));
        final JCheckBox defaultCheckBox = new JCheckBox("Apply as Default Setting");
        defaultCheckBox.setFocusable(false);
        // In every Yes/No box, index 0 is "Yes" and stands for true, and index 1 is "No" and
        // stands for false.
        shuffleBox.setSelectedIndex(UtilitySettings.getInstance().isShuffleChoices() ? 0 : 1);
        cs.setSelectedIndex(UtilitySettings.getInstance().isAddCaseStudy() ? 0 : 1);
        scoringBox.setSelectedIndex(UtilitySettings.getInstance().isMultiSelectPartialScoring() ? 0 : 1);
        defaultCheckBox.setSelected(UtilitySettings.getInstance().isApplyAsDefault());
        // Offers option counts from 2 to 10. A stored count outside that range matches no item,
        // and the box keeps its first item, 2, which is selected when it is added to the empty
        // model.
        for (int i = 2; i <= 10; ++i) {
            numberBox.addItem(i);
            if (i == UtilitySettings.getInstance().getOptionCount()) {
                numberBox.setSelectedIndex(numberBox.getItemCount() - 1);
            }
        }
        Designer.addToGrid(new JLabel("Default Instruction: "), 0, 0, 1, 1, 0, 0, questionPanel);
        Designer.addToGrid(instructionEditor, 0, 1, 1, 1, 1, 1, questionPanel);
        Designer.addToGrid(new JLabel("Add Case Study/Passage: "), 1, 0, 1, 1, 0, 0, questionPanel);
        Designer.addToGrid(cs, 1, 1, 1, 1, 1, 0, questionPanel);
        Designer.addToGrid(new JLabel("Case Study/Passage Label: "), 2, 0, 1, 1, 0, 0, questionPanel);
        Designer.addToGrid(csLabel, 2, 1, 1, 1, 1, 0, questionPanel);
        Designer.addToGrid(new JLabel("Question Score/Value: "), 3, 0, 1, 1, 0, 0, questionPanel);
        Designer.addToGrid(scoreSpinner, 3, 1, 1, 1, 1, 0, questionPanel);
        Designer.addToGrid(new JLabel("Default Option Count: "), 0, 0, 1, 1, 0, 0, mcPanel);
        Designer.addToGrid(numberBox, 0, 1, 1, 1, 1, 0, mcPanel);
        Designer.addToGrid(new JLabel("Allow Shuffle Choices: "), 1, 0, 1, 1, 0, 0, mcPanel);
        Designer.addToGrid(shuffleBox, 1, 1, 1, 1, 1, 0, mcPanel);
        Designer.addToGrid(new JLabel("Partial Scoring (Multi Select): "), 2, 0, 1, 1, 0, 0, mcPanel);
        Designer.addToGrid(scoringBox, 2, 1, 1, 1, 1, 0, mcPanel);
        final JComboBox caseSensitiveBox = new JComboBox(new String[] { "Yes", "No" });
        final JComboBox stripSpacesBox = new JComboBox(new String[] { "Yes", "No" });
        final JComboBox ignoreMultipleSpacesBox = new JComboBox(new String[] { "Yes", "No" });
        final JComboBox partialScoringBox = new JComboBox(new String[] { "Yes", "No" });
        final JComboBox strictOrderingBox = new JComboBox(new String[] { "Yes", "No" });
        caseSensitiveBox.setSelectedIndex(UtilitySettings.getInstance().isCaseSensitive() ? 0 : 1);
        stripSpacesBox.setSelectedIndex(UtilitySettings.getInstance().isStripSpaces() ? 0 : 1);
        ignoreMultipleSpacesBox.setSelectedIndex(UtilitySettings.getInstance().isIgnoreMultipleSpaces() ? 0 : 1);
        partialScoringBox.setSelectedIndex(UtilitySettings.getInstance().isPartialScoring() ? 0 : 1);
        strictOrderingBox.setSelectedIndex(UtilitySettings.getInstance().isStrictOrdering() ? 0 : 1);
        Designer.addToGrid(new JLabel("Case Sensitive Matching: "), 0, 0, 1, 1, 0, 0, fibPanel);
        Designer.addToGrid(caseSensitiveBox, 0, 1, 1, 1, 1, 0, fibPanel);
        Designer.addToGrid(new JLabel("Strip Spaces: "), 1, 0, 1, 1, 0, 0, fibPanel);
        Designer.addToGrid(stripSpacesBox, 1, 1, 1, 1, 1, 0, fibPanel);
        Designer.addToGrid(new JLabel("Ignore Multiple Spaces: "), 2, 0, 1, 1, 0, 0, fibPanel);
        Designer.addToGrid(ignoreMultipleSpacesBox, 2, 1, 1, 1, 1, 0, fibPanel);
        Designer.addToGrid(new JLabel("Partial Scoring: "), 3, 0, 1, 1, 0, 0, fibPanel);
        Designer.addToGrid(partialScoringBox, 3, 1, 1, 1, 1, 0, fibPanel);
        Designer.addToGrid(new JLabel("Strict Ordering: "), 4, 0, 1, 1, 0, 0, fibPanel);
        Designer.addToGrid(strictOrderingBox, 4, 1, 1, 1, 1, 0, fibPanel);
        final JTextField duration = new JTextField(new StringBuilder().append(UtilitySettings.getInstance().getPaperDuration()).toString());
        final JComboBox arrangementBox = new JComboBox(SectionArrangement.values());
        // The stored arrangement is matched by toString while ignoring case. With no match, the
        // box keeps the first enum value.
        for (int j = 0; j < SectionArrangement.values().length; ++j) {
            if (SectionArrangement.values()[j].toString().equalsIgnoreCase(UtilitySettings.getInstance().getSectionArrangement())) {
                arrangementBox.setSelectedIndex(j);
                break;
            }
        }
        final JComboBox qMarkBox = new JComboBox(new String[] { "Yes", "No" });
        final JComboBox calcBox = new JComboBox(CalculatorType.values());
        qMarkBox.setSelectedIndex(UtilitySettings.getInstance().isShowQuestionMarks() ? 0 : 1);
        // The stored calculator label is mapped back to an enum through CalculatorType.fromLabel
        // before it is selected.
        calcBox.setSelectedItem(CalculatorType.fromLabel(UtilitySettings.getInstance().getCalculatorType()));
        Designer.addToGrid(new JLabel("Default Paper Duration (Minutes): "), 0, 0, 1, 1, 0, 0, paperPanel);
        Designer.addToGrid(duration, 0, 1, 1, 1, 1, 0, paperPanel);
        Designer.addToGrid(new JLabel("Default Section Arrangement: "), 1, 0, 1, 1, 0, 0, paperPanel);
        Designer.addToGrid(arrangementBox, 1, 1, 1, 1, 1, 0, paperPanel);
        Designer.addToGrid(new JLabel("Default Calculator Type: "), 2, 0, 1, 1, 0, 0, paperPanel);
        Designer.addToGrid(calcBox, 2, 1, 1, 1, 1, 0, paperPanel);
        Designer.addToGrid(new JLabel("Show Question Marks: "), 3, 0, 1, 1, 0, 0, paperPanel);
        Designer.addToGrid(qMarkBox, 3, 1, 1, 1, 1, 0, paperPanel);
        final JComboBox paperFlowBox = new JComboBox(ExamPaperFlow.values());
        for (int j = 0; j < ExamPaperFlow.values().length; ++j) {
            if (ExamPaperFlow.values()[j].toString().equalsIgnoreCase(UtilitySettings.getInstance().getPaperFlow())) {
                paperFlowBox.setSelectedIndex(j);
                break;
            }
        }
        final JComboBox showAnsBox = new JComboBox(new String[] { "Yes", "No" });
        final JComboBox interPaperNav = new JComboBox(new String[] { "Yes", "No" });
        showAnsBox.setSelectedIndex(UtilitySettings.getInstance().isShowAnswers() ? 0 : 1);
        interPaperNav.setSelectedIndex(UtilitySettings.getInstance().isInterPaperNavigation() ? 0 : 1);
        Designer.addToGrid(new JLabel("Exam Paper Flow: "), 0, 0, 1, 1, 0, 0, examPanel);
        Designer.addToGrid(paperFlowBox, 0, 1, 1, 1, 1, 0, examPanel);
        Designer.addToGrid(new JLabel("Show Answers After Exam: "), 1, 0, 1, 1, 0, 0, examPanel);
        Designer.addToGrid(showAnsBox, 1, 1, 1, 1, 1, 0, examPanel);
        Designer.addToGrid(new JLabel("Allow Inter-Paper Navigation: "), 2, 0, 1, 1, 0, 0, examPanel);
        Designer.addToGrid(interPaperNav, 2, 1, 1, 1, 1, 0, examPanel);
        final JButton saveButton = new JButton("Save Changes");
        final JButton cancelButton = new JButton("Cancel Changes");
        settingsPanel.add(Box.createVerticalStrut(10));
        settingsPanel.add(defaultCheckBox);
        settingsPanel.add(Box.createVerticalStrut(10));
        final JScrollPane scrollPane;
        (scrollPane = new JScrollPane(settingsPanel)).setBorder(null);
        panel.add(scrollPane);
        buttonPanel.add(cancelButton);
        buttonPanel.add(saveButton);
        cancelButton.addActionListener(new DisposeAction(ctx));
        // The Save action gets every editor, box and field, so a new setting added to this dialog
        // must also be passed here for it to be saved.
        saveButton.addActionListener(new SaveSettingsAction(csLabel, ctx, duration, scoreSpinner, instructionEditor, defaultCheckBox, numberBox, shuffleBox, scoringBox, cs, arrangementBox, paperFlowBox, showAnsBox, interPaperNav, qMarkBox, calcBox, caseSensitiveBox, stripSpacesBox, ignoreMultipleSpacesBox, partialScoringBox, strictOrderingBox));
        ctx.setResizable(false);
        ctx.show();
    }
    
    /**
     * Finds the item before selectedItem in the tree and, based on the button's name, hands one of
     * its fields or options to the editor. This assumes that item is a Question. When there is no
     * previous item, the user is told and nothing changes.
     */
    public static void navigatePrevious(final HTMLEditorPane editor, final TreeItem selectedItem, final Object button) {
        if (Designer.instance.getTree().previousOf(selectedItem) == null) {
            JOptionPane.showMessageDialog(Designer.instance, "This Question is the first Question in the List.", "No Previous Question", 1);
            return;
        }
        final Question question = (Question)Designer.instance.getTree().previousOf(selectedItem);
        // The button's toString is lowercased, so "CaseStudy" and "casestudy" pick the same
        // branch.
        switch (button.toString().toLowerCase()) {
            case "instruction": {
                editor.b(question.getInstruction());
                break;
            }
            case "question": {
                editor.b(question.getQuestion());
                break;
            }
            case "casestudy": {
                editor.b(question.getCaseStudy());
                break;
            }
            case "explanation": {
                editor.b(question.getExplanation());
                break;
            }
            // The digit names are parsed as option indexes 0 to 9 and used only when the previous
            // question is a MultipleChoiceQuestion. Other question types ignore them.
            case "0":
            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
            case "6":
            case "7":
            case "8":
            case "9": {
                if (question instanceof MultipleChoiceQuestion) {
                    editor.setText(((MultipleChoiceQuestion)question).getOption(Integer.parseInt(button.toString())));
                    break;
                }
                break;
            }
            // An unrecognised button name changes no text and only revalidates and repaints the
            // editor.
            default: {
                editor.revalidate();
                editor.repaint();
                break;
            }
        }
    }
    
    /**
     * Offers to save, then deletes the media and extraction directories and the lock file and
     * exits with status 0. A cancelled prompt or an incomplete save aborts the quit.
     */
    public static void quitApplication() {
        if (Designer.instance.getProject() != null && !Designer.instance.getProject().isSaved()) {
            final int answer;
            if ((answer = JOptionPane.showConfirmDialog(Designer.instance, "The Current Project has been edited. Would you like to save the Project before quitting?", "Save Project?", 1)) == 0) {
                // A project that already has a file is saved there. One without a file is saved
                // with the flag true, which always opens the chooser.
                if (Designer.instance.getProject().getFile() != null) {
                    saveProject(false);
                }
                else {
                    saveProject(true);
                }
                // If the chooser was cancelled or the save failed, the project is still unsaved
                // and the application stays open.
                if (!Designer.instance.getProject().isSaved()) {
                    return;
                }
            }
            else if (answer != 1) {
                return;
            }
        }
        // The working directories are deleted only after any save has moved its zip out of
        // mediaDir.
        Designer.deleteDirectory(Designer.mediaDir);
        Designer.deleteDirectory(Designer.extractDir);
        Designer.lockFile.delete();
        System.exit(0);
    }
    
    /**
     * Queues the dialog on the event thread, so it is safe to call from a worker, and returns
     * before the dialog is shown.
     */
    public static void showLoadingDialog(final String title, final String message, final Window owner) {
        SwingUtilities.invokeLater(new LoadingDialogTask(owner, title, message));
    }
    
    public static void closeLoadingDialog() {
        SwingUtilities.invokeLater(new HideLoadingDialogTask());
    }
    
    public static void showBusyMessage(final String title, final String message) {
        replaceBusyMessage(title, message);
    }
    
    /**
     * Both the close and the message are queued with invokeLater. The event thread runs them in
     * order, so the loading dialog is hidden before the message appears.
     */
    public static void replaceBusyMessage(final String title, final String message) {
        closeLoadingDialog();
        SwingUtilities.invokeLater(new MessageDialogTask(title, message));
    }
}
