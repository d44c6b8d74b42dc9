package com.jalbetor.apps.smartexaminer.designer;

import com.inet.jortho.SpellChecker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedList;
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
 * Class used to represent the Designer client's application state.
 * The class is mainly referenced to select options handled by the menu and
 * toolbar, and other GUI elements.
 */
public final class AppState2 {

    /**
     * Reference to the main menu.
     */
    static MainMenu mainMenu;

    /**
     * Reference to the designer's state marker.
     */
    static DesignerMarker designerMarker;

    /**
     * The main File Chooser used in the Designer.
     */
    public static JFileChooser fileChooser;

    /**
     * The global Settings Dialog of the designer.
     */
    public static BaseDialog settingsDialog;

    /**
     * The status label.
     */
    static JLabel statusLabel;

    /**
     * Sets the specified listeners as listeners for the current Application.
     * 
     * @param mainMenu the menu
     * @param marker   the marker
     */
    public static void setListeners(MainMenu mainMenu, DesignerMarker marker) {
        AppState2.mainMenu = mainMenu;
        AppState2.designerMarker = marker;
    }

    /**
     * Starts a new project.
     */
    public static void newProject() {
        resetProject(true);
    }

    /**
     * Clears the designer exam tree and the designer panel, and also creates a new
     * Project object.
     * The method checks for Unsaved Modifications to the current project and asks
     * to save the project, if there were modifications made.
     * 
     * @param startNew specifies whether to create an untitled exam after resetting
     *                 is complete
     */
    public static void resetProject(boolean startNew) {
        // check if present project has been modified
        if (AppState.parentWindow.hasProject() && !AppState.parentWindow.getProject().isDirty()) {
            int answer = JOptionPane.showConfirmDialog(AppState.parentWindow,
                    "The curent project has been modified and has not been saved.\n"
                            + "Would you like to save the changes before starting the new Project?",
                    "Save Changes?", JOptionPane.YES_NO_CANCEL_OPTION);
            if (answer == JOptionPane.YES_OPTION) {
                saveProject(false);
            } else if (answer != JOptionPane.NO_OPTION) {
                return;
            }
        }

        // suppress tree events
        ActionRegistry.suppressTreeEvents = true;
        // clear the current selection and selection model.
        AppState.parentWindow.setCurrentSelection(null);

        // clear the panels
        AppState.parentWindow.getExplorerPanel().removeAll();
        AppState.parentWindow.getExplorerPanel().revalidate();
        AppState.parentWindow.getExplorerPanel().repaint();

        AppState.parentWindow.getPropertiesPanel().removeAll();
        AppState.parentWindow.getPropertiesPanel().revalidate();
        AppState.parentWindow.getPropertiesPanel().repaint();

        // reset action states
        AppState.parentWindow.getExamTreeController().disableEditButtons();

        // reset creation defaults
        AppState.parentWindow.getCreationDefaults().reset();

        // clear out the entire tree
        AppState.parentWindow.getExamTreeController().clearTree();

        // validate content pane
        AppState.parentWindow.getContentPane().revalidate();
        AppState.parentWindow.getContentPane().repaint();

        // re-enable tree events
        ActionRegistry.suppressTreeEvents = false;

        // create a new project
        Project p = new Project();
        AppState.parentWindow.setProject(p);

        refreshUi();

        if (startNew)
            createUntitledExam();

        // refresh the list of recent projects.
        mainMenu.refreshRecentProjects();
    }

    /**
     * Implementation of the Open Project Dialog.
     */
    public static void openProjectDialog() {
        // check if there is an existing project whose contents may be lost by
        // opening a new project
        boolean proceed = true;
        while (AppState.parentWindow.getProject() != null && !AppState.parentWindow.getProject().isDirty()) {
            // a project is present which may be edited
            // ask the user to choose between saving and opening the project, or
            // cancelling
            String options[] = new String[] { "Save Project", "Continue without Saving", "Cancel" };
            int index = JOptionPane.showOptionDialog(AppState.parentWindow,
                    "The current project has been edited and not been saved.\n"
                            + "What would you like to do next?",
                    "Project Edited", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options,
                    options[0]);
            if (index == 0) {
                // save the current project
                saveProject(false);
            } else if (index == 1) {
                // continue without saving
                break;
            } else {
                // cancelled
                proceed = false;
                break;
            }
        }

        // break off if necessary.
        if (!proceed)
            return;

        ensureFileChooser();
        setSmexprojFilter();

        // configure the chooser
        fileChooser.setDialogTitle("Open Project");

        // the open DialogView
        int result = fileChooser.showOpenDialog(AppState.parentWindow);

        if (result != JFileChooser.APPROVE_OPTION) {
            // OptionPane result is not 'Ok' - dialog was either cancelled or exit
            // without specifying file
            return;
        }

        // we have a valid DialogView, so proceed
        if (fileChooser.getSelectedFile() != null && fileChooser.getSelectedFile().exists()) {
            // begin file recognition for opening
            if (fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".smexproj".toLowerCase())) {
                // load go ahead with the operation of loading the project
                File file = fileChooser.getSelectedFile();

                loadProjectFile(file);
            } else {
                // the selected File is not a supported file
                JOptionPane.showMessageDialog(AppState.parentWindow, "The selected File is not supported!",
                        "Invalid File", JOptionPane.INFORMATION_MESSAGE);
            }
        } else {
            // A File does not exist at the specified Location
            JOptionPane.showMessageDialog(AppState.parentWindow,
                    "The selected File does not exist or is invalid.", "Invalid File",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Implementation for opening a project file when a File is specified.
     * 
     * @param file the project file to open
     */
    public static void openProject(File file) {
        // check if there is an existing project whose contents may be lost by
        // opening a new project
        boolean proceed = true;
        while (AppState.parentWindow.getProject() != null && !AppState.parentWindow.getProject().isDirty()) {
            // a project is present which may be edited
            // ask the user to choose between saving and opening the project, or
            // cancelling
            String options[] = new String[] { "Save Project", "Continue without Saving", "Cancel" };
            int index = JOptionPane.showOptionDialog(AppState.parentWindow,
                    "The current project has been edited and not been saved.\n"
                            + "What would you like to do next?",
                    "Project Edited", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options,
                    options[0]);
            if (index == 0) {
                // save the current project
                saveProject(false);
            } else if (index == 1) {
                // continue without saving
                break;
            } else {
                // cancelled
                proceed = false;
                break;
            }
        }
        // break off if necessary.
        if (!proceed)
            return;

        loadProjectFile(file);
    }

    /**
     * Loads the .smexproj configuration file.
     * 
     * @param projectFile the absolute location of the File.
     */
    public static void loadProjectFile(File projectFile) {
        // suppress tree events
        ActionRegistry.suppressTreeEvents = true;
        // clear the current selection and selection model.
        AppState.parentWindow.setCurrentSelection(null);

        // clear the panels
        AppState.parentWindow.getExplorerPanel().removeAll();
        AppState.parentWindow.getExplorerPanel().revalidate();
        AppState.parentWindow.getExplorerPanel().repaint();

        AppState.parentWindow.getPropertiesPanel().removeAll();
        AppState.parentWindow.getPropertiesPanel().revalidate();
        AppState.parentWindow.getPropertiesPanel().repaint();

        // reset action states
        AppState.parentWindow.getExamTreeController().disableEditButtons();

        // reset creation defaults
        AppState.parentWindow.getCreationDefaults().reset();

        // clear out the entire tree
        AppState.parentWindow.getExamTreeController().clearTree();

        // validate content pane
        AppState.parentWindow.getContentPane().revalidate();
        AppState.parentWindow.getContentPane().repaint();

        // re-enable tree events
        ActionRegistry.suppressTreeEvents = false;

        // clear the caches and prepare the temp directories
        AppState.imageCache.clear();
        AppState.audioCache.clear();

        AppState.prepareTempDirectory();
        AppState.prepareSecondaryTempDirectory();

        String msg = "Loading File: '" + projectFile.toString() + "' ...Please wait!";

        showMessageOwned("Loading...", msg, AppState.parentWindow);

        // call in background
        AppState.backgroundExecutor.execute(new ProjectLoader(projectFile));
    }

    /**
     * Creates an untitled exam.
     */
    public static void createUntitledExam() {
        String newExamName = "Untitled Exam";
        String baseName = "Untitled Exam";
        int count = 1;

        while ((Boolean) AppState.parentWindow.findExamByName(newExamName).getFirst()) {
            newExamName = baseName + " - " + count;
            count++;
        }

        // create newly named exam and add.
        AppState.parentWindow.getExamTreeController().addExamLater(
                new Exam(newExamName, "", "", 0L, AppState.parentWindow.getCreationDefaults().getDefaultBrandingColor()));
    }

    /**
     * Saves the project.
     * 
     * @param forceSaveAs overrides any existing file name mapping and forces the
     *                    user to select
     *                    a save location.
     */
    public static void saveProject(boolean forceSaveAs) {

        // refresh the image cache...
        AppState.imageCache.clear();
        AppState.prepareTempDirectory(); // ensure that the temporary directory exists.

        // synchronize classes together
        if (AppState.parentWindow.getDesignerView() != null) {
            // sync the designer
            AppState.parentWindow.getDesignerView().refresh();
        }

        // encode the project
        String projectJson = (AppState.parentWindow.getProject().toJson()).toString();

        // get a copy without enter keys
        String dataText = projectJson.replaceAll("\\n", "");

        // for images, you need to copy the image from its current location to the temp
        // folder with a service ID
        // record the modifications
        // images used in this exam should be made acessible in the resources directory
        // the images should then be tightly packed

        BasicTextEncryptor be = new BasicTextEncryptor();
        be.setPassword("PASSWORD_PLACEHOLDER");

        Set<String> imageIds = AppState.imageCache.keySet();

        for (String imageId : imageIds) {
            // copy all image files to the final location of operation
            FileReference image = (FileReference) AppState.imageCache.get(imageId);
            if (!image.getFile().exists()) {
                // halt the save operation
                JOptionPane.showMessageDialog(AppState.parentWindow, "The Image File - \""
                        + image.getFile().toString() + "\"" + "\n" + "was not found in " + image.getOwner().getName()
                        + "'s " + "\"" + image.getName() + "\" field.");
                return;
            }
            try {
                // copy successive images to the parent location
                int extIndex = image.getTag().lastIndexOf(".");
                String ext = image.getTag().substring(extIndex);
                String imgName = AppState.generateUniqueId().toLowerCase().concat(ext);
                // ensure that the name does not exist
                File f = new File(AppState.tempDirectory + "/" + imgName);
                while (f.exists()) {
                    imgName = AppState.generateUniqueId().toLowerCase().concat(ext);
                    f = new File(AppState.tempDirectory + "/" + imgName);
                }
                // use f as the new copy destination
                Files.copy(image.getFile().toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);

                // make a replacement on the original image location in the data text
                // slash
                String oldTag = "/";
                String toReplace = "%IMAGEPATH%".replaceAll("\\%", "\\%") + oldTag + image.getTag();
                while (dataText.indexOf(toReplace) != -1) {
                    dataText = dataText.replace(toReplace, "%IMAGEPATH%" + "/" + imgName);
                }
                // backward slash.
                oldTag = "\\";
                toReplace = "%IMAGEPATH%".replaceAll("\\%", "\\%") + oldTag + image.getTag();
                while (dataText.indexOf(toReplace) != -1) {
                    dataText = dataText.replace(toReplace, "%IMAGEPATH%" + "/" + imgName);
                }

            } catch (Exception ex) {
                // show error
                ex.printStackTrace();
                JOptionPane.showMessageDialog(AppState.parentWindow, "The Image File - \""
                        + image.getFile().toString() + "\"" + "\n" + "could not be saved.", "Save Failed",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        Set<String> audioIds = AppState.audioCache.keySet();

        for (String audioId : audioIds) {
            // copy all audio files to the final location of operation
            FileGroup audio = (FileGroup) AppState.audioCache.get(audioId);
            if (!audio.getFile().exists()) {
                // halt the save operation
                JOptionPane.showMessageDialog(AppState.parentWindow, "The Audio File - \""
                        + audio.getFile().toString() + "\"" + "\n" + "was not found in " + audio.getOwner().getName()
                        + "'s " + "\"" + audio.getFirstName() + "\" field.");
                return;
            }
            try {
                // copy successive audio files to the parent location
                String audioName = audio.getName();
                // use f as the new copy destination
                File f = new File(AppState.tempDirectory + "/" + audioName);
                Files.copy(audio.getFile().toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);

            } catch (Exception ex) {
                // show error
                ex.printStackTrace();
            }
        }

        // encrypt the data text
        String content = be.encrypt(dataText);
        File content_file;
        byte[] buffer = new byte[1024];
        try {
            // write the data text into a zip file for retrieval.
            File[] images = AppState.tempDirectory.listFiles();
            FileOutputStream fos = new FileOutputStream(new File(AppState.tempDirectory, "save" + ".zip"));
            try (ZipOutputStream zos = new ZipOutputStream(fos)) {
                for (File file : images) {
                    ZipEntry ze = new ZipEntry("images" + File.separator + file.getName());
                    zos.putNextEntry(ze);
                    int len;

                    try (FileInputStream in = new FileInputStream(file)) {
                        while ((len = in.read(buffer)) > 0) {
                            zos.write(buffer, 0, len);
                        }
                    }
                    zos.closeEntry();
                }

                ZipEntry ze = new ZipEntry("data.txt");
                zos.putNextEntry(ze);
                zos.write(content.getBytes());
                zos.closeEntry();
            }

            if (AppState.parentWindow.getProject().getFile() != null && !forceSaveAs) {
                // the current project already points to a file name
                // overwrite the current project with the new stream
                content_file = new File(AppState.tempDirectory, "save" + ".zip");
                // rewrite the file at the old location.
                Files.move(content_file.toPath(), AppState.parentWindow.getProject().getFile().toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            } else {
                // ask user to specify a filename
                ensureFileChooser();

                // set file filter.
                setSmexprojFilter();

                // configure the chooser
                fileChooser.setDialogTitle("Save Project");

                boolean choose_again;

                // keep running this dialog until a satisfactory response or
                // cancellation is received.
                do {

                    choose_again = false;

                    // the save DialogView
                    int result = fileChooser.showSaveDialog(AppState.parentWindow);

                    if (result != JFileChooser.APPROVE_OPTION) {
                        // OptionPane result is not 'Ok' - dialog was either cancelled or exit without
                        // specifying file
                        return;
                    }

                    // we have a valid DialogView, so proceed
                    File savedPath = fileChooser.getSelectedFile();
                    if (!savedPath.getName().toLowerCase().endsWith(".smexproj".toLowerCase())) {
                        savedPath = new File(savedPath.getAbsolutePath() + ".smexproj");
                    }
                    if (savedPath.exists()) {
                        int acceptSave = JOptionPane.showConfirmDialog(AppState.parentWindow,
                                "A file with the chosen name already exists in same location.\n"
                                        + "Would you like to overwrite the file?");
                        if (acceptSave != JOptionPane.OK_OPTION) {
                            // specify the user has to choose again
                            choose_again = true;
                            continue;
                        }
                    }
                    // create necessary file directories
                    savedPath.getParentFile().mkdirs();
                    // everything else is okay
                    // select the path
                    AppState.parentWindow.getProject().setName(savedPath.getName());
                    AppState.parentWindow.getProject().setFile(savedPath);

                    // rename tempContentFile to match the new save location.
                    content_file = new File(AppState.tempDirectory, "save" + ".zip");
                    // rewrite the file at the old location.
                    Files.move(content_file.toPath(), savedPath.toPath(), StandardCopyOption.REPLACE_EXISTING);

                } while (choose_again);

            }
        } catch (Exception ex) {
            // unable to save the File
            ex.printStackTrace();
            JOptionPane.showMessageDialog(AppState.parentWindow, "The Project could not be saved.", "Save Failed",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        markProjectSaved();
        setWindowTitle();
        mainMenu.onProjectSaved();
    }

    /**
     * Creates the default instance of the File Chooser if not yet present.
     */
    public static void ensureFileChooser() {
        if (fileChooser == null) {
            fileChooser = new JFileChooser();
            // configure the chooser
            fileChooser.setDialogTitle("Save Project");

            // only allow file selections and no directories
            fileChooser.setAcceptAllFileFilterUsed(false);
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        }
    }

    /**
     * Sets the default filter for the chooser.
     */
    public static void setDefaultFileFilter() {
        fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
        fileChooser.setFileFilter(new ExamFileFilter());
    }

    private static void setSmexprojFilter() {
        fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
        fileChooser.setFileFilter(new ProjectFileFilter());
    }

    private static void setRawFilter() {
        fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
        fileChooser.setFileFilter(new RawFileFilter());
    }

    /**
     * Sets the accepted type of file filter for the File Chooser dialog.
     * 
     * @param isProjectLoad the type of File to accept in the dialog
     */
    public static void setProjectFilter(boolean isProjectLoad) {
        fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
        fileChooser.setFileFilter(new SupportedFilesFilter(isProjectLoad));
    }

    /**
     * Resets the File Chooser Filter.
     */
    public static void resetFileChooserFilter() {
        fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
        fileChooser.setSelectedFile(null);
        fileChooser.setFileFilter(new SoundFilesFilter());
    }

    /**
     * Marks the project as saved.
     */
    public static void markProjectSaved() {
        // set the saved flag.
        AppState.parentWindow.getProject().setDirty(true);
        // disable save actions
        mainMenu.disableSaveActions();
    }

    /**
     * Marks the project as modified.
     */
    public static void markProjectModified() {
        // this method should not work if the current project is being saved.
        if (AppState.parentWindow.getProject() != null && !AppState.pendingSave) {
            AppState.parentWindow.getProject().setDirty(false);

            // enable save actions
            mainMenu.enableSaveActions();
            setWindowTitle();
        }
    }

    /**
     * Exports the designer content into a file for the SmartExaminer Presentation
     * Client.
     */
    public static void exportProject() {
        exportProjectFile(false);
    }

    /**
     * Exports the designer content into a file for the SmartExaminer Presentation
     * Client.
     * 
     * @param encryptSafe specifies whether to export in the encoded .onsmex format
     *                    instead of the .smex format.
     */
    public static void exportProjectFile(boolean encryptSafe) {
        // synchronize the designer
        AppState.parentWindow.getDesignerView().refresh();
        // validate the GUI for correctness.
        ValidateResult valiResult;
        if (!(valiResult = AppState.parentWindow.getDesignerView().validate()).isValid()) {
            // display the error
            JOptionPane.showMessageDialog(AppState.parentWindow, valiResult.getMessage(), valiResult.getTitle(),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // refresh the image cache...
        AppState.imageCache.clear();
        AppState.audioCache.clear();
        AppState.prepareTempDirectory(); // ensure that the temporary directory exists.

        // encode the project
        String projectJson = (AppState.parentWindow.getDesignerView().toJsonForExport()).toString();

        // get a copy without enter keys
        String dataText = projectJson.replaceAll("\\n", "");

        // for images, you need to copy the image from its current location to the temp
        // folder with a service ID
        // record the modifications
        // images used in this exam should be made acessible in the resources directory
        // the images should then be tightly packed

        BasicTextEncryptor be = new BasicTextEncryptor();
        be.setPassword("PASSWORD_PLACEHOLDER");
        CryptoHelper ch = new CryptoHelper();

        Set<String> imageIds = AppState.imageCache.keySet();

        for (String imageId : imageIds) {
            // copy all image files to the final location of operation
            FileReference image = (FileReference) AppState.imageCache.get(imageId);
            if (!image.getFile().exists()) {
                // halt the save operation
                JOptionPane.showMessageDialog(AppState.parentWindow, "The Image File - \""
                        + image.getFile().toString() + "\"" + "\n" + "was not found in " + image.getOwner().getName()
                        + "'s " + "\"" + image.getName() + "\" field.");
                return;
            }
            try {
                // copy successive images to the parent location
                int extIndex = image.getTag().lastIndexOf(".");
                String ext = image.getTag().substring(extIndex);
                String imgName = AppState.generateUniqueId().toLowerCase().concat(ext);
                // ensure that the name does not exist
                File f = new File(AppState.tempDirectory + "/" + imgName);
                while (f.exists()) {
                    imgName = AppState.generateUniqueId().toLowerCase().concat(ext);
                    f = new File(AppState.tempDirectory + "/" + imgName);
                }
                // use f as the new copy destination
                Files.copy(image.getFile().toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);

                // make a replacement on the original image location in the data text
                // slash
                String oldTag = "/";
                String toReplace = "%IMAGEPATH%".replaceAll("\\%", "\\%") + oldTag + image.getTag();
                while (dataText.indexOf(toReplace) != -1) {
                    dataText = dataText.replace(toReplace, "%IMAGEPATH%" + "/" + imgName);
                }
                // backward slash.
                oldTag = "\\";
                toReplace = "%IMAGEPATH%".replaceAll("\\%", "\\%") + oldTag + image.getTag();
                while (dataText.indexOf(toReplace) != -1) {
                    dataText = dataText.replace(toReplace, "%IMAGEPATH%" + "/" + imgName);
                }

            } catch (Exception ex) {
                // show error
                ex.printStackTrace();
            }
        }

        Set<String> audioIds = AppState.audioCache.keySet();

        for (String audioId : audioIds) {
            // copy all audio files to the final location of operation
            FileGroup audio = (FileGroup) AppState.audioCache.get(audioId);
            if (!audio.getFile().exists()) {
                // halt the save operation
                JOptionPane.showMessageDialog(AppState.parentWindow, "The Audio File - \""
                        + audio.getFile().toString() + "\"" + "\n" + "was not found in " + audio.getOwner().getName()
                        + "'s " + "\"" + audio.getFirstName() + "\" field.");
                return;
            }
            try {
                // copy successive audio files to the parent location
                String audioName = audio.getName();
                // use f as the new copy destination
                File f = new File(AppState.tempDirectory + "/" + audioName);
                Files.copy(audio.getFile().toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);

            } catch (Exception ex) {
                // show error
                ex.printStackTrace();
            }
        }

        // encode or encrypt the data text
        String content;
        if (encryptSafe) {
            // encrypt using crypto helper
            String raw = Base64Codec.encode(dataText.getBytes());
            try {
                // encrypt the encoded text; on failure the encoded text is kept
                content = CryptoHelper.encode(ch.encrypt(raw));
            } catch (Exception ex) {
                ex.printStackTrace();
                content = raw;
            }
        } else {
            content = be.encrypt(dataText);
        }

        File content_file;
        byte[] buffer = new byte[1024];
        try {
            // write the data text into a zip file for retrieval.
            File[] images = AppState.tempDirectory.listFiles();
            FileOutputStream fos = new FileOutputStream(new File(AppState.tempDirectory, "save" + ".zip"));
            ZipOutputStream zos = new ZipOutputStream(fos);
            for (File file : images) {
                ZipEntry ze = new ZipEntry("images" + File.separator + file.getName());
                zos.putNextEntry(ze);
                int len;

                FileInputStream in = new FileInputStream(file);
                while ((len = in.read(buffer)) > 0) {
                    zos.write(buffer, 0, len);
                }
                in.close();
                zos.closeEntry();
            }

            ZipEntry ze = new ZipEntry("data.txt");
            zos.putNextEntry(ze);
            zos.write(content.getBytes());
            zos.closeEntry();

            zos.close();

            // ask user to specify a filename
            ensureFileChooser();

            // set file filter depending on the specified encryption method.
            if (encryptSafe) {
                fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
                fileChooser.setFileFilter(new OnsmexFileFilter());
            } else {
                fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
                fileChooser.setSelectedFile(null);
                fileChooser.setFileFilter(new SmexFileFilter());
            }

            fileChooser.setDialogTitle("Save Export File");

            boolean choose_again;

            // keep running this dialog until a satisfactory response or
            // cancellation is received.
            do {

                choose_again = false;

                // the save DialogView
                int result = fileChooser.showSaveDialog(AppState.parentWindow);

                if (result != JFileChooser.APPROVE_OPTION) {
                    // OptionPane result is not 'Ok' - dialog was either cancelled or exit without
                    // specifying file
                    return;
                }

                // we have a valid DialogView, so proceed
                File savedPath = fileChooser.getSelectedFile();

                if (!encryptSafe && !savedPath.getName().toLowerCase().endsWith(".smex".toLowerCase())) {
                    savedPath = new File(savedPath.getAbsolutePath() + ".smex");
                } else if (encryptSafe
                        && !savedPath.getName().toLowerCase().endsWith(".onsmex".toLowerCase())) {
                    savedPath = new File(savedPath.getAbsolutePath() + ".onsmex");
                }

                if (savedPath.exists()) {
                    int acceptSave = JOptionPane.showConfirmDialog(AppState.parentWindow,
                            "A file with the chosen name already exists in same directory.\n"
                                    + "Would you like to overwrite the file?");
                    if (acceptSave != JOptionPane.OK_OPTION) {
                        // specify the user has to choose again
                        choose_again = true;
                        continue;
                    }
                }
                // create necessary file directories
                savedPath.getParentFile().mkdirs();

                // rename tempContentFile to match the new save location.
                content_file = new File(AppState.tempDirectory, "save" + ".zip");
                // rewrite the file at the old location.
                Files.move(content_file.toPath(), savedPath.toPath(), StandardCopyOption.REPLACE_EXISTING);

                JOptionPane.showMessageDialog(AppState.parentWindow,
                        "File has been successfully saved to:" + "\n" + savedPath.toString(), "File Saved!",
                        JOptionPane.PLAIN_MESSAGE);
            } while (choose_again);

        } catch (Exception ex) {
            // unable to save the File
            ex.printStackTrace();
        }
    }

    /**
     * Imports exam data from raw content text exported from the Designer's Editor.
     * 
     * @param editor the main editor used for importing raw HTML exam data.
     */
    public static void importRawContent(JEditorPane editor) {
        // begin validation routine for file selection.
        ensureFileChooser();

        // set file filter.
        setRawFilter();

        fileChooser.setDialogTitle("Import Raw Content");

        // the open DialogView
        int result = fileChooser.showOpenDialog(AppState.parentWindow);

        if (result != JFileChooser.APPROVE_OPTION) {
            // OptionPane result is not 'Ok' - dialog was either cancelled or exit without
            // specifying file
            return;
        }

        // we have a valid DialogView, so proceed
        if (fileChooser.getSelectedFile() != null && fileChooser.getSelectedFile().exists()) {
            // begin file recognition for opening
            if (fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".smexraw".toLowerCase())) {
                // load the specified file.
                File file = fileChooser.getSelectedFile();

                // initialize the buffer data
                AppState.imageCache.clear(); // clean the previous cache
                AppState.audioCache.clear();
                AppState.prepareTempDirectory(); // ensure that the temporary directory exists.

                // ensure that the secondary temporary directory exists.
                AppState.ensureSecondaryTempDirectory();

                String finalText;
                try {
                    // extract the zip file into the secondary temp directory
                    try (ZipInputStream zipIn = new ZipInputStream(new FileInputStream(file))) {
                        ZipEntry entry = null;
                        byte[] buffer = new byte[1024];
                        while ((entry = zipIn.getNextEntry()) != null) {
                            if (entry.isDirectory()) {
                                File theDir = new File(AppState.secondaryTempDirectory,
                                        AppState.isWindows() ? entry.getName()
                                                : entry.getName().replaceAll("\\\\", "/"));
                                theDir.mkdirs();
                            } else {
                                File outputFile = new File(AppState.secondaryTempDirectory,
                                        AppState.isWindows() ? entry.getName()
                                                : entry.getName().replaceAll("\\\\", "/"));
                                if (!outputFile.getCanonicalPath().startsWith(
                                        AppState.secondaryTempDirectory.getCanonicalPath() + File.separator)) {
                                    throw new IOException("Invalid archive entry: " + entry.getName());
                                }
                                // create the parent directory if it does not exist
                                outputFile.getParentFile().mkdirs();
                                if (outputFile.exists()) {
                                    // delete the previous file
                                    outputFile.delete();
                                }

                                if (!outputFile.exists()) {
                                    // create a new file
                                    outputFile.createNewFile();
                                    try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                                        int len;
                                        while ((len = zipIn.read(buffer)) > 0) {
                                            fos.write(buffer, 0, len);
                                        }
                                    }
                                }

                            }
                            zipIn.closeEntry();
                        }
                    }

                    // decrypt the data
                    BasicTextEncryptor be = new BasicTextEncryptor();
                    be.setPassword("PASSWORD_PLACEHOLDER");

                    File tempContentFile = new File(AppState.secondaryTempDirectory, "data.txt");
                    String encoded = new String(Files.readAllBytes(tempContentFile.toPath()));
                    finalText = be.decrypt(encoded);

                    // replace the path constants with the extracted location
                    String protocol = AppState.secondaryTempDirectory.getAbsolutePath().startsWith("/")
                            ? "file:///".substring(0, 8 - 1)
                            : "file:///";
                    String jarLocation = AppState.secondaryTempDirectory.getAbsolutePath();
                    jarLocation = jarLocation.replaceAll("\\\\", "/");
                    while (finalText.contains("%IMAGEPATH%")) {
                        finalText = finalText.replace("%IMAGEPATH%",
                                protocol
                                        + (jarLocation.endsWith("/") ? jarLocation.substring(0, jarLocation.length() - 1)
                                                : jarLocation)
                                        + "/" + "images");
                    }
                    // replace audio path
                    while (finalText.contains("%AUDIOPATH%")) {
                        finalText = finalText.replace("%AUDIOPATH%",
                                (jarLocation.endsWith("/") ? jarLocation.substring(0, jarLocation.length() - 1)
                                        : jarLocation)
                                        + "/" + "images");
                    }

                    // escape the slashes inside the content, and update the decrypted content
                    // for loading.
                    // basic string search based routines
                    int slashIndex = 0;
                    int dashIndex = 0;
                    while ((slashIndex = finalText.indexOf("/", dashIndex)) != -1) {
                        String head = finalText.substring(0, slashIndex);
                        String tail = finalText.substring(slashIndex + 1);
                        finalText = head + "\\/" + tail;
                        dashIndex = slashIndex + 2;
                    }

                    // replace doubly escaped slashes with singly escaped slashes
                    slashIndex = 0;
                    dashIndex = 0;
                    while ((slashIndex = finalText.indexOf("\\\\/", dashIndex)) != -1) {
                        String head = finalText.substring(0, slashIndex);
                        String tail = finalText.substring(slashIndex + 3);
                        finalText = head + "\\/" + tail;
                        dashIndex = slashIndex + 2;
                    }

                    // load the JSON for the exam file
                    JSONObject json = new JSONObject(finalText);
                    // retrieve the designer content
                    final String content = json.getString("content");

                    // update the editor field
                    editor.setText(content);

                } catch (Exception ex) {
                    // the file could not be read as raw content
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(AppState.parentWindow,
                            "The Selected File's Structure does not match the File's extension.", "Invalid Format",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }

            } else {
                // the selected File is not a supported file
                JOptionPane.showMessageDialog(AppState.parentWindow, "The selected File is not supported!",
                        "Invalid File", JOptionPane.INFORMATION_MESSAGE);
            }
        } else {
            // A File does not exist at the specified Location
            JOptionPane.showMessageDialog(AppState.parentWindow,
                    "The selected File does not exist or is invalid.", "Invalid File",
                    JOptionPane.INFORMATION_MESSAGE);
        }

    }

    /**
     * Exports the raw content of the field specified in the editor window.
     * 
     * @param editor the main editor used for importing raw HTML exam data.
     */
    public static void exportRawContent(JEditorPane editor) {
        // check for content
        if (AppState.stripHtml(editor.getText()).trim().length() == 0) {
            JOptionPane.showMessageDialog(AppState.parentWindow, "Field is Empty!", "SmartExaminer Designer",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // refresh the image cache...
        AppState.imageCache.clear();
        AppState.audioCache.clear();
        AppState.prepareTempDirectory(); // ensure that the temporary directory exists.

        // encode the project
        JSONObject json = new JSONObject();
        try {
            // the current version of the Designer
            json.put("version", "2.1.5");
            // add the contents of the exam.
            json.put("content", AppState.processImageTags(editor.getText(), null, null));
        } catch (Exception ex) {
            // show exception
            ex.printStackTrace();
        }

        // get a copy without enter keys
        String dataText = (json.toString()).replaceAll("\\n", "");

        // for images, you need to copy the image from its current location to the temp
        // folder with a service ID
        // record the modifications
        // images used in this exam should be made acessible in the resources directory
        // the images should then be tightly packed

        BasicTextEncryptor be = new BasicTextEncryptor();
        be.setPassword("PASSWORD_PLACEHOLDER");

        Set<String> imageIds = AppState.imageCache.keySet();

        for (String imageId : imageIds) {
            // copy all image files to the final location of operation
            FileReference image = (FileReference) AppState.imageCache.get(imageId);
            if (!image.getFile().exists()) {
                // halt the save operation
                JOptionPane.showMessageDialog(AppState.parentWindow, "The Image File - \""
                        + image.getFile().toString() + "\"" + "\n" + "was not found.");
                return;
            }
            try {
                // copy successive images to the parent location
                int extIndex = image.getTag().lastIndexOf(".");
                String ext = image.getTag().substring(extIndex);
                String imgName = AppState.generateUniqueId().toLowerCase().concat(ext);
                // ensure that the name does not exist
                File f = new File(AppState.tempDirectory + "/" + imgName);
                while (f.exists()) {
                    imgName = AppState.generateUniqueId().toLowerCase().concat(ext);
                    f = new File(AppState.tempDirectory + "/" + imgName);
                }
                // use f as the new copy destination
                Files.copy(image.getFile().toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);

                // make a replacement on the original image location in the data text
                // slash
                String oldTag = "/";
                String toReplace = "%IMAGEPATH%".replaceAll("\\%", "\\%") + oldTag + image.getTag();
                while (dataText.indexOf(toReplace) != -1) {
                    dataText = dataText.replace(toReplace, "%IMAGEPATH%" + "/" + imgName);
                }
                // backward slash.
                oldTag = "\\";
                toReplace = "%IMAGEPATH%".replaceAll("\\%", "\\%") + oldTag + image.getTag();
                while (dataText.indexOf(toReplace) != -1) {
                    dataText = dataText.replace(toReplace, "%IMAGEPATH%" + "/" + imgName);
                }

            } catch (Exception ex) {
                // show error
                ex.printStackTrace();
            }
        }

        Set<String> audioIds = AppState.audioCache.keySet();

        for (String audioId : audioIds) {
            // copy all audio files to the final location of operation
            FileGroup audio = (FileGroup) AppState.audioCache.get(audioId);
            if (!audio.getFile().exists()) {
                // halt the save operation
                JOptionPane.showMessageDialog(AppState.parentWindow, "The Audio File - \""
                        + audio.getFile().toString() + "\"" + "\n" + "was not found.");
                return;
            }
            try {
                // copy successive audio files to the parent location
                String audioName = audio.getName();
                // use f as the new copy destination
                File f = new File(AppState.tempDirectory + "/" + audioName);
                Files.copy(audio.getFile().toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);

            } catch (Exception ex) {
                // show error
                ex.printStackTrace();
            }
        }

        String content = be.encrypt(dataText);

        File content_file;
        byte[] buffer = new byte[1024];
        try {
            // write the data text into a zip file for retrieval.
            File[] images = AppState.tempDirectory.listFiles();
            FileOutputStream fos = new FileOutputStream(new File(AppState.tempDirectory, "save" + ".zip"));
            ZipOutputStream zos = new ZipOutputStream(fos);
            for (File file : images) {
                ZipEntry ze = new ZipEntry("images" + File.separator + file.getName());
                zos.putNextEntry(ze);
                int len;

                FileInputStream in = new FileInputStream(file);
                while ((len = in.read(buffer)) > 0) {
                    zos.write(buffer, 0, len);
                }
                in.close();
                zos.closeEntry();
            }

            ZipEntry ze = new ZipEntry("data.txt");
            zos.putNextEntry(ze);
            zos.write(content.getBytes());
            zos.closeEntry();

            zos.close();

            // ask user to specify a filename
            ensureFileChooser();

            // set file filter.
            setRawFilter();

            fileChooser.setDialogTitle("Export Raw Content");

            boolean choose_again;

            // keep running this dialog until a satisfactory response or
            // cancellation is received.
            do {

                choose_again = false;

                // the save DialogView
                int result = fileChooser.showSaveDialog(AppState.parentWindow);

                if (result != JFileChooser.APPROVE_OPTION) {
                    // OptionPane result is not 'Ok' - dialog was either cancelled or exit without
                    // specifying file
                    return;
                }

                // we have a valid DialogView, so proceed
                File savedPath = fileChooser.getSelectedFile();

                if (!savedPath.getName().toLowerCase().endsWith(".smexraw".toLowerCase())) {
                    savedPath = new File(savedPath.getAbsolutePath() + ".smexraw");
                }
                if (savedPath.exists()) {
                    int acceptSave = JOptionPane.showConfirmDialog(AppState.parentWindow,
                            "A file with the chosen name already exists in same directory.\n"
                                    + "Would you like to overwrite the file?");
                    if (acceptSave != JOptionPane.OK_OPTION) {
                        // specify the user has to choose again
                        choose_again = true;
                        continue;
                    }
                }
                // create necessary file directories
                savedPath.getParentFile().mkdirs();

                // rename tempContentFile to match the new save location.
                content_file = new File(AppState.tempDirectory, "save" + ".zip");
                // rewrite the file at the old location.
                Files.move(content_file.toPath(), savedPath.toPath(), StandardCopyOption.REPLACE_EXISTING);

                JOptionPane.showMessageDialog(AppState.parentWindow,
                        "File has been successfully saved to:" + "\n" + savedPath.toString(), "File Saved!",
                        JOptionPane.PLAIN_MESSAGE);
            } while (choose_again);

        } catch (Exception ex) {
            // unable to save the File
            ex.printStackTrace();
        }
    }

    /**
     * Imports exams from the selected project and adds them to the current exams
     * tree.
     */
    public static void importExams() {
        // begin validation routine for file selection.
        ensureFileChooser();

        // set file filter.
        setProjectFilter(true);

        fileChooser.setDialogTitle("Choose Project/Questions File");

        // the open DialogView
        int result = fileChooser.showOpenDialog(AppState.parentWindow);

        if (result != JFileChooser.APPROVE_OPTION) {
            // OptionPane result is not 'Ok' - dialog was either cancelled or exit without
            // specifying file
            return;
        }

        // we have a valid DialogView, so proceed
        if (fileChooser.getSelectedFile() != null && fileChooser.getSelectedFile().exists()) {
            // begin file recognition for opening
            if (fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".smexproj".toLowerCase())
                    || fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".smex".toLowerCase())
                    || fileChooser.getSelectedFile().getName().toLowerCase().trim().endsWith(".txt")
                    || fileChooser.getSelectedFile().getName().toLowerCase().trim().endsWith(".rtf")) {
                // load the project text just to view a list of items that can be imported.
                File file = fileChooser.getSelectedFile();

                // show the tree-based menu for importation into the local tree.
                new ExamTreeDialog(AppState.parentWindow, "Import Exams from Project File", "Import Selected", true,
                        true, true, file, new UiUtilities());

            } else {
                // the selected File is not a supported file
                JOptionPane.showMessageDialog(AppState.parentWindow, "The selected File is not supported!",
                        "Invalid File", JOptionPane.INFORMATION_MESSAGE);
            }
        } else {
            // A File does not exist at the specified Location
            JOptionPane.showMessageDialog(AppState.parentWindow,
                    "The selected File does not exist or is invalid.", "Invalid File",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Resets all the state of all trees and treeItems (although not selectively).
     * This does not have any effect on exams' definitions.
     */
    public static void resetAllItemsState() {
        AppState.parentWindow.getExamTreeController();
        LinkedList<Exam> exams = ActionRegistry.getExams();
        for (Exam exam : exams) {
            // reset the exams locked status and ready status.
            exam.setLocked(false);
            exam.markReady(true);
            // reset all papers' locked status and ready status
            Paper[] papers = exam.getPapers();
            for (Paper paper : papers) {
                paper.setLocked(false);
                paper.markReady(true);
                // reset all paper's questions' enabled status and locked status.
                Question[] questions = paper.getQuestionArray();
                for (Question question : questions) {
                    question.setLocked(false);
                    question.setEnabled2(true);
                }
            }
        }
    }

    /**
     * Undo The last action that changed the state of this designer.
     */
    public static void undo() {
        mainMenu.undo();
    }

    /**
     * Redoes the last operation undoed by the undo method.
     */
    public static void redo() {
        mainMenu.redo();
    }

    /**
     * Refreshes the UI of the designer.
     */
    public static void refreshUi() {
        SwingUtilities.invokeLater(new RefreshTask());
    }

    /**
     * Sets the title of the designer window.
     */
    public static void setWindowTitle() {
        AppState.parentWindow
                .setTitle((AppState.parentWindow.getProject().isDirty() ? "" : "*")
                        + AppState.parentWindow.getProject().getName() + " - SmartExaminer Designer");
    }

    /**
     * Registers change listeners on the specified component.
     */
    public static void addChangeListeners(JComponent object) {
        if (object instanceof AbstractButton) {
            ((AbstractButton) object).addActionListener(new ResetAction());
        } else if (object instanceof JComboBox) {
            ((JComboBox) object).addActionListener(new RefreshActionListener());
        } else if (object instanceof JTextComponent) {
            ((JTextComponent) object).getDocument().addDocumentListener(new RefreshDocumentListener());
        }
    }

    /**
     * Displays the settings dialog.
     * 
     */
    public static void showDefaultSettingsDialog() {
        // create the settings dialog
        BaseDialog dialog = new BaseDialog(AppState.parentWindow, "Configure Default Settings", true, 700, 450);
        dialog.setLayoutMode(2);
        JPanel base = dialog.getContentPanel();
        JPanel controlButtonPanel = dialog.getButtonPanel();
        base.setLayout(new BorderLayout());
        // configure the base BoxLayout
        JPanel mainDisplayPanel = new WidthAdjustedPanel(base);
        mainDisplayPanel.setLayout(new BoxLayout(mainDisplayPanel, BoxLayout.PAGE_AXIS));

        // configure the question panel
        JPanel questionPanel = new JPanel(new GridBagLayout());
        questionPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        questionPanel.setBorder(BorderFactory.createTitledBorder("Question Settings"));

        JPanel singleSelectPanel = new JPanel(new GridBagLayout());
        singleSelectPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        singleSelectPanel.setBorder(BorderFactory.createTitledBorder("Multiple Choice Question Settings"));

        // configure panel for FIB questions.
        JPanel fillBlankPanel = new JPanel(new GridBagLayout());
        fillBlankPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        fillBlankPanel.setBorder(BorderFactory.createTitledBorder("Fill in the Blank Question Settings"));

        // paper settings panel
        JPanel paperPanel = new JPanel(new GridBagLayout());
        paperPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        paperPanel.setBorder(BorderFactory.createTitledBorder("Paper Settings"));

        // exam settings panel
        JPanel examPanel = new JPanel(new GridBagLayout());
        examPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        examPanel.setBorder(BorderFactory.createTitledBorder("Exam Settings"));

        mainDisplayPanel.add(questionPanel);
        mainDisplayPanel.add(Box.createVerticalStrut(10));
        mainDisplayPanel.add(singleSelectPanel);
        mainDisplayPanel.add(Box.createVerticalStrut(10));
        mainDisplayPanel.add(fillBlankPanel);
        mainDisplayPanel.add(Box.createVerticalStrut(10));
        mainDisplayPanel.add(paperPanel);
        mainDisplayPanel.add(Box.createVerticalStrut(10));
        mainDisplayPanel.add(examPanel);

        // spellcheck registration
        // create a designer and register for spell checking
        final HTMLEditorPane designer = new DefaultInstructionEditor(net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight.UI_DEFAULT_MINUS_SOURCE,
                "document_type", "image", "audio", "symbols", "recent_symbols", "sample_expression", "import",
                "export", "pull_from_previous");
        // assign the designer to be checked using SpellChecker
        SpellChecker.register(designer.getWysiwygEditor(), designer.getSourceEditor());
        // add document Listener initially
        designer.getWysiwygEditor().getDocument()
                .addDocumentListener(new EditorChangeListener(designer));

        if (!designer.getText().equals(UtilitiesSettings.getInstance().getDefaultInstruction()))
            designer.a(UtilitiesSettings.getInstance().getDefaultInstruction());

        // instantiate components
        JComboBox<Integer> defaultOptionCountComponent = new JComboBox<>();
        JComboBox<String> allowShuffle = new JComboBox<>(new String[] { "Yes", "No" });
        JComboBox<String> allowPartialScoring = new JComboBox<>(new String[] { "Yes", "No" });
        JComboBox<String> addCaseStudies = new JComboBox<>(new String[] { "Yes", "No" });
        JTextField caseStudyLabel = new JTextField(UtilitiesSettings.getInstance().getCaseStudyLabel());
        JSpinner questionValue = new JSpinner(
                new SpinnerNumberModel(Double.parseDouble(UtilitiesSettings.getInstance().getQuestionValueText()), 0.1,
                        1000.0, 0.1));
        JCheckBox applyCheckBox = new JCheckBox("Apply as Default Setting");
        applyCheckBox.setFocusable(false);

        allowShuffle.setSelectedIndex(UtilitiesSettings.getInstance().isAllowShuffleChoices() ? 0 : 1);
        addCaseStudies.setSelectedIndex(UtilitiesSettings.getInstance().isAddCaseStudy() ? 0 : 1);
        allowPartialScoring.setSelectedIndex(UtilitiesSettings.getInstance().isMultiSelectPartialScoring() ? 0 : 1);

        applyCheckBox.setSelected(UtilitiesSettings.getInstance().isShouldPrepopulate());

        // allow a minimum of 2 and a maximum of 10 options per question.
        for (int i = 2; i <= 10; i++) {
            defaultOptionCountComponent.addItem(i);
            if (i == UtilitiesSettings.getInstance().getDefaultOptionCount())
                defaultOptionCountComponent.setSelectedIndex(defaultOptionCountComponent.getItemCount() - 1);
        }

        // add the label for the default instruction.
        AppState.addToGrid(new JLabel("Default Instruction: "),
                0, 0, 1, 1, 0, 0, questionPanel);
        // add the designer
        AppState.addToGrid(
                designer, 0, 1, 1, 1, 1, 1, questionPanel);

        AppState.addToGrid(
                new JLabel("Add Case Study/Passage: "), 1, 0, 1, 1, 0, 0, questionPanel);
        AppState.addToGrid(addCaseStudies, 1, 1, 1, 1, 1, 0, questionPanel);

        AppState.addToGrid(new JLabel("Case Study/Passage Label: "),
                2, 0, 1, 1, 0, 0, questionPanel);
        AppState.addToGrid(caseStudyLabel, 2, 1, 1, 1, 1, 0, questionPanel);

        AppState.addToGrid(new JLabel("Question Score/Value: "),
                3, 0, 1, 1, 0, 0, questionPanel);
        AppState.addToGrid(questionValue, 3, 1, 1, 1, 1, 0, questionPanel);

        AppState.addToGrid(new JLabel("Default Option Count: "), 0, 0, 1, 1, 0, 0, singleSelectPanel);
        AppState.addToGrid(defaultOptionCountComponent, 0, 1, 1, 1, 1, 0, singleSelectPanel);

        AppState.addToGrid(new JLabel("Allow Shuffle Choices: "), 1, 0, 1, 1, 0, 0, singleSelectPanel);
        AppState.addToGrid(allowShuffle, 1, 1, 1, 1, 1, 0, singleSelectPanel);

        AppState.addToGrid(new JLabel("Partial Scoring (Multi Select): "), 2, 0, 1, 1, 0, 0, singleSelectPanel);
        AppState.addToGrid(allowPartialScoring, 2, 1, 1, 1, 1, 0, singleSelectPanel);

        // configure rows for the FillBlank Panel.
        JComboBox<String> caseMatchingBox = new JComboBox<>(new String[] { "Yes", "No" });
        JComboBox<String> stripSpacesBox = new JComboBox<>(new String[] { "Yes", "No" });
        JComboBox<String> ignoreMultipleSlashesBox = new JComboBox<>(new String[] { "Yes", "No" });
        JComboBox<String> partialScoringBox = new JComboBox<>(new String[] { "Yes", "No" });
        JComboBox<String> strictExpressionOrder = new JComboBox<>(new String[] { "Yes", "No" });

        // assign the defaults to the values
        caseMatchingBox
                .setSelectedIndex(UtilitiesSettings.getInstance().isCaseSensitiveMatching() ? 0 : 1);
        stripSpacesBox
                .setSelectedIndex(UtilitiesSettings.getInstance().isStripSpaces() ? 0 : 1);
        ignoreMultipleSlashesBox
                .setSelectedIndex(UtilitiesSettings.getInstance().isIgnoreMultipleSpaces() ? 0 : 1);
        partialScoringBox.setSelectedIndex(UtilitiesSettings.getInstance().isPartialScoring() ? 0 : 1);
        strictExpressionOrder
                .setSelectedIndex(UtilitiesSettings.getInstance().isStrictOrdering() ? 0 : 1);

        // add the Case matching box.
        AppState.addToGrid(new JLabel("Case Sensitive Matching: "),
                0, 0, 1, 1, 0, 0, fillBlankPanel);
        AppState.addToGrid(caseMatchingBox, 0, 1, 1, 1, 1, 0, fillBlankPanel);

        // add the strip spaces box.
        AppState.addToGrid(new JLabel("Strip Spaces: "),
                1, 0, 1, 1, 0, 0, fillBlankPanel);
        AppState.addToGrid(stripSpacesBox, 1, 1, 1, 1, 1, 0, fillBlankPanel);

        // add the ignore multiple spaces box
        AppState.addToGrid(new JLabel("Ignore Multiple Spaces: "),
                2, 0, 1, 1, 0, 0, fillBlankPanel);
        AppState.addToGrid(ignoreMultipleSlashesBox, 2, 1, 1, 1, 1, 0, fillBlankPanel);

        // add the partial scoring box.
        AppState.addToGrid(new JLabel("Partial Scoring: "),
                3, 0, 1, 1, 0, 0, fillBlankPanel);
        AppState.addToGrid(partialScoringBox, 3, 1, 1, 1, 1, 0, fillBlankPanel);

        // add the strict expression ordering box.
        AppState.addToGrid(new JLabel("Strict Ordering: "),
                4, 0, 1, 1, 0, 0, fillBlankPanel);
        AppState.addToGrid(strictExpressionOrder, 4, 1, 1, 1, 1, 0, fillBlankPanel);

        // configure rows for the Paper Panel.
        JTextField defaultPaperDuration = new JTextField(UtilitiesSettings.getInstance().getPaperDefaultDuration() + "");
        JComboBox<SectionArrangement> sectionArrangement = new JComboBox<>(SectionArrangement.values());
        for (int i = 0; i < SectionArrangement.values().length; i++) {
            if (SectionArrangement.values()[i].toString()
                    .equalsIgnoreCase(UtilitiesSettings.getInstance().getPaperSectionArrangement())) {
                sectionArrangement.setSelectedIndex(i);
                break;
            }
        }

        JComboBox<String> flagQuestionMarks = new JComboBox<>(new String[] { "Yes", "No" });
        JComboBox<CalculatorType> calculatorTypeBox = new JComboBox<>(CalculatorType.values());

        flagQuestionMarks
                .setSelectedIndex(UtilitiesSettings.getInstance().isShowQuestionMarks() ? 0 : 1);
        calculatorTypeBox.setSelectedItem(CalculatorType.fromDisplayName(UtilitiesSettings.getInstance().getCalculatorType()));

        // add the default paper duration field.
        AppState.addToGrid(new JLabel("Default Paper Duration (Minutes): "),
                0, 0, 1, 1, 0, 0, paperPanel);
        AppState.addToGrid(defaultPaperDuration, 0, 1, 1, 1,
                1, 0, paperPanel);

        // add the default section arrangement components
        AppState.addToGrid(new JLabel("Default Section Arrangement: "),
                1, 0, 1, 1, 0, 0, paperPanel);
        AppState.addToGrid(sectionArrangement, 1, 1, 1, 1, 1, 0, paperPanel);

        // add the calculator setting.
        AppState.addToGrid(new JLabel("Default Calculator Type: "), 2, 0, 1, 1, 0, 0, paperPanel);
        AppState.addToGrid(calculatorTypeBox, 2, 1, 1, 1, 1, 0, paperPanel);

        // add the show marks entry.
        AppState.addToGrid(new JLabel("Show Question Marks: "),
                3, 0, 1, 1, 0, 0, paperPanel);
        AppState.addToGrid(flagQuestionMarks, 3, 1, 1, 1, 1, 0, paperPanel);

        // configure rows for the Exam Panel.
        JComboBox<FlowMode> examFlow = new JComboBox<>(FlowMode.values());
        for (int i = 0; i < FlowMode.values().length; i++) {
            if (FlowMode.values()[i].toString().equalsIgnoreCase(
                    UtilitiesSettings.getInstance().getExamPaperFlow())) {
                examFlow.setSelectedIndex(i);
                break;
            }
        }

        JComboBox<String> showAnswers = new JComboBox<>(new String[] { "Yes", "No" });
        JComboBox<String> allowInterNavigation = new JComboBox<>(new String[] { "Yes", "No" });

        // assign the values to be chosen from.
        showAnswers.setSelectedIndex(UtilitiesSettings.getInstance().isShowAnswers() ? 0 : 1);
        allowInterNavigation
                .setSelectedIndex(UtilitiesSettings.getInstance().isAllowInterPaperNavigation() ? 0 : 1);

        // add the exam Flow elements into the panel.
        AppState.addToGrid(new JLabel("Exam Paper Flow: "), 0, 0, 1, 1, 0, 0, examPanel);
        AppState.addToGrid(examFlow, 0, 1, 1, 1, 1, 0, examPanel);

        AppState.addToGrid(new JLabel("Show Answers After Exam: "), 1, 0, 1, 1, 0, 0, examPanel);
        AppState.addToGrid(showAnswers, 1, 1, 1, 1, 1, 0, examPanel);

        AppState.addToGrid(new JLabel("Allow Inter-Paper Navigation: "), 2, 0, 1, 1, 0, 0, examPanel);
        AppState.addToGrid(allowInterNavigation, 2, 1, 1, 1, 1, 0, examPanel);

        // control buttons
        JButton saveButton = new JButton("Save Changes");
        JButton cancelButton = new JButton("Cancel Changes");

        mainDisplayPanel.add(Box.createVerticalStrut(10));
        mainDisplayPanel.add(applyCheckBox);
        mainDisplayPanel.add(Box.createVerticalStrut(10));

        JScrollPane scrollPane = new JScrollPane(mainDisplayPanel);
        scrollPane.setBorder(null);

        // add the control panel (with scrollbars).
        base.add(scrollPane);

        // add the control buttons
        controlButtonPanel.add(cancelButton);
        controlButtonPanel.add(saveButton);

        // register listeners
        cancelButton.addActionListener(new DisposeDialogListener(dialog));
        saveButton.addActionListener(new SaveSettingsListener(caseStudyLabel, dialog,
                defaultPaperDuration, questionValue, designer, applyCheckBox, defaultOptionCountComponent,
                allowShuffle, allowPartialScoring, addCaseStudies, sectionArrangement, examFlow,
                showAnswers, allowInterNavigation, flagQuestionMarks, calculatorTypeBox,
                caseMatchingBox, stripSpacesBox, ignoreMultipleSlashesBox, partialScoringBox,
                strictExpressionOrder));

        // show the dialog
        dialog.setResizable(false);
        dialog.display();
    }

    /**
     * Updates the editor fields for the specified Object.
     * 
     * @param object       the designer to update
     * @param selectedItem the selected tree item
     * @param descriptor   the descriptive parameter
     */
    public static void setFieldsForItem(HTMLEditorPane object, TreeItem selectedItem, Object descriptor) {
        // retrieves the previous question in position and sets its contents to the
        // supplied field.
        if (AppState.parentWindow.getExamTreeController()
                .getPreviousSibling(selectedItem) == null) {
            JOptionPane.showMessageDialog(AppState.parentWindow,
                    "This Question is the first Question in the List.", "No Previous Question",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        Question question = (Question) AppState.parentWindow.getExamTreeController()
                .getPreviousSibling(selectedItem);
        // set the associated value to the specified designer
        switch (descriptor.toString().toLowerCase()) {
            case "question":
                object.a(question.getExplanation());
                break;
            case "explanation":
                object.a(question.getNotes());
                break;
            case "casestudy":
                object.a(question.getAnswer());
                break;
            case "instruction":
                object.a(question.getPrompt());
                break;
            case "0":
            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
            case "6":
            case "7":
            case "8":
            case "9":
                if (question instanceof SingleSelectQuestion) {
                    final int optionIndex = Integer.parseInt(descriptor.toString());
                    object.a(((SingleSelectQuestion) question)
                            .getOption(optionIndex));
                }
                break;
            default:
                object.revalidate();
                object.repaint();
        }
    }

    /**
     * Exit the Application and clean up the environment.
     */
    public static void exitApplication() {
        // prompt the user to verify if the project has been saved.
        if (AppState.parentWindow.getProject() != null && !AppState.parentWindow.getProject().isDirty()) {
            // a project is present which may be edited
            // ask the user to choose between saving and quitting the program, or
            // cancelling
            int index = JOptionPane.showConfirmDialog(AppState.parentWindow,
                    "The Current Project has been edited. Would you like to save the Project before quitting?",
                    "Save Project?", JOptionPane.YES_NO_CANCEL_OPTION);
            if (index == JOptionPane.OK_OPTION) {
                // save the current project
                // check if the project is attached to a file
                if (AppState.parentWindow.getProject().getFile() != null) {
                    // save the current project, but do not select an existing file as save
                    // location
                    saveProject(false);
                } else {
                    // ask the user to save the project into a file.
                    saveProject(true);
                }
            } else if (index != JOptionPane.NO_OPTION) {
                // cancelled
                return;
            }
        }

        // clean the temp directories.
        AppState.deleteRecursively(AppState.tempDirectory);
        AppState.deleteRecursively(AppState.secondaryTempDirectory);

        // delete the stylesheet file from the AppState cache.
        AppState.stylesheetFile.delete();

        // quit the Application
        System.exit(0);
    }

    /**
     * Displays a message Dialog owned by the specified parent Window.
     * 
     * @param title   the displayed title
     * @param message the message to display
     * @param owner   the parent window
     */
    public static void showMessageOwned(String title, String message, Window owner) {
        // for message display
        SwingUtilities.invokeLater(new ShowLoadingDialog(owner, title, message));
    }

    /**
     * Hides the global loading Dialog.
     */
    public static void closeWaitDialog() {
        SwingUtilities.invokeLater(new HideLoadingDialog());
    }

    /**
     * Shows a modal message dialog with the specified message and loadin dialog.
     * 
     * @param title   the title of the dialog
     * @param message the message to be displayed
     */
    public static void showWaitDialog(String title, String message) {
        // ensure that a message dialog is closed
        closeWaitDialog();
        SwingUtilities.invokeLater(new MessageDialogRunnable(title, message));
    }
}
