/*
 * Drives the designer's project lifecycle from static methods: starting, opening and loading
 * projects, saving them, exporting exams, moving raw editor content in and out of files, importing
 * exams, editing default settings and exiting. Saving and every export follow one path: clear
 * AppState.images and AppState.audioResources, serialize to JSON, copy each media file recorded in
 * those maps into AppState.tempDirTwo under a random name, rewrite %IMAGEPATH% references to that
 * name, encrypt the text, zip the staging folder plus "data.txt" into save.zip and move it to the
 * chosen file. One lazily created JFileChooser is shared and gets a single file filter replaced
 * before each use. setHandlers must run first, because most actions call the stored
 * DocumentController to update menus.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.inet.jortho.SpellChecker;
import com.jalbetor.apps.smartexaminer.designer.readers.RtfReader;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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
 * SmartExaminer's Project Controller. Manages all project related operations.
 */
public final class ProjectController {
	
	/**
	 * The File Browser Dialog
	 */
	static JFileChooser fileChooser;
	
	/**
	 * Shared dialog reference
	 */
	public static PartitionDialog dialog;
	
	/**
	 * Shared label reference
	 */
	static JLabel label;
	
	/**
	 * Reference to the menu bar (the layout controller)
	 */
	static DocumentController lc;
	
	/**
	 * Reference to the designer view
	 */
	static DesignerConstants aw;
	
	/**
	 * Set the reference to SmartExaminer's layout controller and application window.
	 * 
	 * @param l The layout controller
	 * @param a The application window
	 * @see DocumentController
	 */
	public static void setHandlers(DocumentController l, DesignerConstants a) {
		// The DocumentController stored here is dereferenced without a null check by resetProject,
		// saveProject, markProjectSaved, markProjectEdited and the export toggles, so this call
		// has to happen before any of them.
		lc = l;
		aw = a;
	}
	
	/**
	 * Begins a new Project
	 * 
	 * @see #resetProject(boolean)
	 */
	public static void newProject() {
		ProjectController.resetProject(true);
	}
	
	/**
	 * Reset the application to a default state.
	 * 
	 * @param sne True to add a new untitled Exam after the reset
	 */
	public static void resetProject(boolean sne) {
		// A confirm dialog returns 0 for Yes, 1 for No, 2 for Cancel and -1 when closed; only an
		// unsaved, modified project triggers the question.
		if (AppState.frame.hasProject() && AppState.frame.getProject().isModified()) {
			int r = JOptionPane.showConfirmDialog(AppState.frame, "The curent project has been modified and has not been saved.\nWould you like to save the changes before starting the new Project?", "Save Changes?", JOptionPane.YES_NO_CANCEL_OPTION);
			
			//YES
			if (r == 0) {
				// saveProject leaves the project modified when the user cancels its file dialog or
				// the save fails, so the check below stops the reset instead of discarding work.
				ProjectController.saveProject(false);
				
				if (AppState.frame.getProject().isModified()) {
					return;
				}
			}
			
			//CANCEL
			else if (r != 1) {
				// Anything other than No, meaning Cancel or closing the dialog (-1), keeps the
				// current project untouched.
				return;
			}
		}
		
		// While the flag is set, markProjectEdited ignores change events, so the listeners fired
		// by clearing panels and the tree don't mark anything as edited.
		AppState.refreshing = true;
		
		AppState.frame.setSelected(null);
		AppState.frame.getPropertiesPanel().removeAll();
		AppState.frame.getPropertiesPanel().revalidate();
		AppState.frame.getPropertiesPanel().repaint();
		AppState.frame.getHintPanel().removeAll();
		AppState.frame.getHintPanel().revalidate();
		AppState.frame.getHintPanel().repaint();
		AppState.frame.getExplorer().clearTree();
		AppState.frame.getRightPanel().reset();
		AppState.frame.getExplorer().clearTree();
		AppState.frame.getContentPane().revalidate();
		AppState.frame.getContentPane().repaint();
		
		AppState.refreshing = false;
		
		// The fresh ProjectModel replaces the old one only after the UI has been emptied, so no
		// panel still points at the discarded project's items.
		ProjectModel p = new ProjectModel();
		AppState.frame.setProject(p);
		
		// showWelcome queues its task with invokeLater, so the welcome screen is built after this
		// method, and any exam added below, has finished.
		ProjectController.showWelcome();
		
		// With sne true the new project starts with one exam named by addExam; with false it stays
		// empty, as when a loaded project is about to fill it.
		if (sne) {
			ProjectController.addExam();	
		}
		
		// The project menu actions are enabled and the recent-projects list reread every time,
		// whether or not an exam was added.
		lc.enableProjectActions();
		lc.loadRecentProjects();
	}
	
	/**
	 * Opens a saved Project.
	 */
	public static void openProject() {
		//Offer to save unsaved changes first
		while (AppState.frame.getProject() != null && AppState.frame.getProject().isModified()) {
			// The loop asks again after each save attempt: "continue" rechecks isModified, so a
			// cancelled save dialog brings the question back, while a successful save ends the
			// loop. The option dialog returns the index of the chosen button, or -1 when closed.
			String[] buttons = {"Save Project", "Continue without Saving", "Cancel"};
			int r = JOptionPane.showOptionDialog(AppState.frame, "The current project has been edited and not been saved.\nWhat would you like to do next?", "Project Edited", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttons, buttons[0]);
			
			//YES
			if (r == 0) {
				ProjectController.saveProject(false);
				continue;
			}
			
			//CANCEL
			if (r != 1) {
				// Index 1 ("Continue without Saving") breaks out below; Cancel (2) and closing the
				// dialog (-1) abandon the open.
				return;
			}
			
			break;
		}
		
		// The chooser is built on first use; useProjectFilter assumes it exists, so this must come
		// before the filter is set.
		if (ProjectController.fileChooser == null) {
			ProjectController.initFileChooser();
		}
		
		ProjectController.useProjectFilter();
		ProjectController.fileChooser.setDialogTitle("Open Project");
		
		//Show the 'Open' Dialog
		int r = ProjectController.fileChooser.showOpenDialog(AppState.frame);
		
		//Cancel
		if (r != 0) {
			// 0 is JFileChooser.APPROVE_OPTION; cancelling or an error leaves the current project
			// as it was.
			return;
		}
		
		if (ProjectController.fileChooser.getSelectedFile() != null && ProjectController.fileChooser.getSelectedFile().exists()) {
			// The extension test ignores case, so "Exam.SMEXPROJ" is accepted while "exam.smex" is
			// refused with a message.
			if (!ProjectController.fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".smexproj".toLowerCase())) {
				//The Selected File is not supported.
				JOptionPane.showMessageDialog(AppState.frame, "The selected File is not supported!", "Invalid File", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			File f = ProjectController.fileChooser.getSelectedFile();
			
			// loadProject starts the background load and returns at once.
			ProjectController.loadProject(f);
		}
		
		else {
			JOptionPane.showMessageDialog(AppState.frame, "The selected File does not exist or is invalid.", "Invalid File", JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	/**
	 * Attempts to open a file
	 * 
	 * @param f The File to open
	 */
	public static void openFile(File f) {
		//Offer to save unsaved changes first
		while (AppState.frame.getProject() != null && AppState.frame.getProject().isModified()) {
			// Same save-or-discard prompt as openProject, but the file comes from the caller, so
			// no chooser is shown and no extension is checked before loading.
			String[] buttons = {"Save Project", "Continue without Saving", "Cancel"};
			int r = JOptionPane.showOptionDialog(AppState.frame, "The current project has been edited and not been saved.\nWhat would you like to do next?", "Project Edited", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttons, buttons[0]);
			
			//YES
			if (r == 0) {
				ProjectController.saveProject(false);
				continue;
			}
			
			//CANCEL
			if (r != 1) {
				return;
			}
			
			break;
		}
		
		// Reached after "Continue without Saving" or once the project is no longer modified.
		ProjectController.loadProject(f);
	}
	
	/**
	 * Load a valid File as a Project.
	 * 
	 * @param f The File to load
	 */
	public static void loadProject(File f) {
		// The flag keeps markProjectEdited from reacting while the panels, hint area and explorer
		// tree are emptied, exactly as in resetProject.
		AppState.refreshing = true;
		
		AppState.frame.setSelected(null);
		AppState.frame.getPropertiesPanel().removeAll();
		AppState.frame.getPropertiesPanel().revalidate();
		AppState.frame.getPropertiesPanel().repaint();
		AppState.frame.getHintPanel().removeAll();
		AppState.frame.getHintPanel().revalidate();
		AppState.frame.getHintPanel().repaint();
		AppState.frame.getExplorer().clearTree();
		AppState.frame.getRightPanel().reset();
		AppState.frame.getExplorer().clearTree();
		AppState.frame.getContentPane().revalidate();
		AppState.frame.getContentPane().repaint();
		
		AppState.refreshing = false;
		
		// Images recorded for the old project and both temporary folders are cleared before the
		// new file is unpacked, so leftovers can't be mixed into it.
		AppState.images.clear();
		AppState.cleanSecondTempDir();
		AppState.cleanTempDir();
		
		// The wait dialog is queued on the event thread, and ProjectLoader then runs on
		// AppState.executorService, so this method returns before loading has finished.
		ProjectController.showWaitDialog("Loading...", "Loading File: '" + f.toString() +"' ..." + "Please wait!", AppState.frame);
		
		//Start loading the Project.
		AppState.executorService.execute(new ProjectLoader(f));
	}
	
	/**
	 * Adds an Exam to the Project
	 */
	public static void addExam() {
		String examBaseName = "Untitled Exam";
		// Counter for the suffix; it starts at 1, so the second untitled exam is "Untitled Exam -
		// 1".
		int i = 1;
		String examName = examBaseName;
		
		//Make sure the name of the Exam is unique
		while ((Boolean) AppState.frame.lookupExam(examName).getFirst()) {
			// lookupExam returns a pair whose first element is a Boolean telling whether the name
			// is taken. With "Untitled Exam" and "Untitled Exam - 1" present, the loop tries both,
			// then settles on "Untitled Exam - 2".
			examName = examBaseName + " - " + i;
			i++;
		}
		
		//Start the process of adding a new Exam
		AppState.frame.getExplorer().refreshExamSubtree(new Exam(examName, "", "", 0L, AppState.frame.getRightPanel().getExamSettingsPanel()));
	}
	
	/**
	 * Copies every audio file that resolveMedia recorded into tempDirTwo under its generated name.
	 * A missing file is reported (with its field when named) and gives false.
	 */
	private static boolean storeAudioFiles(boolean namedField) {
		// Each value in the map is a SourceDocument whose getFile is the source audio and whose
		// getName is the name it gets inside the staging folder.
		for (Object k : AppState.audioResources.keySet()) {
			SourceDocument sd = (SourceDocument) AppState.audioResources.get(k);
			
			// A missing file ends the whole loop and returns false, so the calling save or export
			// stops before anything is zipped. With namedField the message adds the owner's title
			// and field name; raw content has no owner, so exportRaw passes false.
			if (!sd.getFile().exists()) {
				JOptionPane.showMessageDialog(AppState.frame, "The Audio File - \"" + sd.getFile().toString() + "\"\n" + (namedField ? "was not found in " + sd.getOwner().getTitle() + "'s \"" + sd.getDisplayName() + "\" field." : "was not found."));
				return false;
			}
			
			// A copy that fails is only printed; the loop goes on and the method still returns
			// true, so the archive is built without that file.
			try {
				Files.copy(sd.getFile().toPath(), new File(AppState.tempDirTwo, sd.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			
			catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Save the Currently Opened Project.
	 * 
	 * @param saveAs
	 */
	public static void saveProject(boolean saveAs) {
		// Both maps are emptied before serializing because they are read right after toJson;
		// whatever is recorded there during serialization is exactly the set of media packaged
		// with this save.
		AppState.images.clear();
		AppState.audioResources.clear();
		// The staging folder is emptied so the zip built below holds only files copied by this
		// save.
		AppState.cleanSecondTempDir();
		
		// Committing the open editor first makes sure its latest text is in the model before it is
		// turned into JSON.
		if (AppState.frame.getSelected() != null)
			AppState.frame.getSelected().stopEditing();
		
		String content = AppState.frame.getProject().toJson().toString();
		// The regex \n removes every newline character from the JSON before encryption.
		String output = content.replaceAll("\\n", "");
		
		// jasypt's BasicTextEncryptor produces password-based encrypted text in Base64; importRaw
		// builds the same encryptor to decrypt data.txt.
		BasicTextEncryptor e = new BasicTextEncryptor();
		e.setPassword("ENCRYPTION_PASSWORD_PLACEHOLDER");
		
		// Each entry maps a key to the DesignAreaNode that holds the image file and the field it
		// came from.
		Set<String> ks = AppState.images.keySet();
		
		for (String k : ks) {
			DesignAreaNode da = (DesignAreaNode) AppState.images.get(k);
			
			// A missing image aborts the save before anything is written to the project file, and
			// the message names the owning item and field.
			if (!da.getFile().exists()) {
				JOptionPane.showMessageDialog(AppState.frame, "The Image File - \"" + da.getFile().toString() + "\"\n" + "was not found in " + da.getOwner().getTitle() + "'s \"" + da.getFieldName() +"\" field.");
				return;
			}
			
			//Store the Images for the Questions
			try {
				// The extension is everything from the last dot, so "photo.PNG" keeps ".PNG" and a
				// name without a dot gets none.
				String ext = da.getFileName().contains(".") ? da.getFileName().substring(da.getFileName().lastIndexOf(".")) : "";
				// New names are random IDs in lower case; the loop below draws again until the
				// name is unused in the staging folder, so two images called "a.png" from
				// different folders don't overwrite each other.
				String tn = AppState.randomId().toLowerCase() + ext;
				File nf = new File(AppState.tempDirTwo + "/" + tn);
				
				while (nf.exists()) {
					tn = AppState.randomId().toLowerCase() + ext;
					
					nf = new File(AppState.tempDirTwo + "/" + tn);
				}
				
				// REPLACE_EXISTING only matters if a file appears between the exists check and the
				// copy.
				Files.copy(da.getFile().toPath(), nf.toPath(), StandardCopyOption.REPLACE_EXISTING);
				
				// The replaceAll on the placeholder leaves "%IMAGEPATH%" unchanged, because the
				// regex \% matches a percent sign and the replacement \% writes one back. A
				// reference "%IMAGEPATH%/cat.png" becomes "%IMAGEPATH%/3fa9c1.png" for a random
				// name "3fa9c1".
				while (output.indexOf(("%IMAGEPATH%".replaceAll("\\%","\\%") + "/" + da.getFileName())) != -1) {
					output = output.replace(("%IMAGEPATH%".replaceAll("\\%","\\%") + "/" + da.getFileName()), "%IMAGEPATH%" + "/" + tn);
				}
				
				// References written with a backslash, as in "%IMAGEPATH%\cat.png", are rewritten
				// to the same forward-slash form with the new name.
				while (output.indexOf(("%IMAGEPATH%".replaceAll("\\%","\\%") + "\\" + da.getFileName())) != -1) {
					output = output.replace(("%IMAGEPATH%".replaceAll("\\%","\\%") + "\\" + da.getFileName()), "%IMAGEPATH%" + "/" + tn);
				}
			}
			
			catch (Exception e2) {
				// Any copy or rewrite error ends the save with a message; the project stays
				// modified.
				e2.printStackTrace();
				JOptionPane.showMessageDialog(AppState.frame, "The Image File - \"" + da.getFile().toString() + "\"\n" + "could not be stored with the Project.", "Save Failed", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		
		// Audio is staged after the images into the same folder, so both end up under the
		// archive's "images" entries; a missing audio file stops the save here, before the text is
		// encrypted.
		if (!storeAudioFiles(true))
			return;
		
		//Encrypt the File
		output = e.encrypt(output);			
								
		// One 1 KB buffer is reused to copy every staged file into the archive.
		byte[] buffer = new byte[1024];
		
		try {
			
			// The folder is listed before save.zip is created inside it, so the archive never
			// tries to contain itself.
			File[] fil = AppState.tempDirTwo.listFiles();
			FileOutputStream fos = new FileOutputStream(new File(AppState.tempDirTwo, "save.zip"));
			ZipOutputStream zos = new ZipOutputStream(fos);
			
			for (File f : fil) {
				// Entry names use File.separator, so archives written on Windows hold
				// "images\name" entries; importRaw turns backslashes into slashes when unpacking
				// on other systems.
				ZipEntry ze = new ZipEntry("images" + File.separator + f.getName());
				zos.putNextEntry(ze);
				FileInputStream in = new FileInputStream(f);
				
				int len;
				
				while ((len = in.read(buffer)) > 0){
					zos.write(buffer, 0, len);
				}
				
				in.close();
				
				zos.closeEntry();
			}
			
			// data.txt holds the encrypted JSON, written with the platform's default charset via
			// getBytes.
			ZipEntry ze = new ZipEntry("data.txt");
			zos.putNextEntry(ze);
			zos.write(output.getBytes());
			zos.closeEntry();
			
			//Close all streams
			zos.close();
			
			//Create the Project File
			if (AppState.frame.getProject().getFile() == null || saveAs) {
				// The save dialog appears when the project has never been saved or when Save As
				// was requested; otherwise the archive replaces the known file directly.
				if (fileChooser == null) {
					initFileChooser();
				}
				
				useProjectFilter();
				fileChooser.setDialogTitle("Save Project");
				
				boolean dl = true;
				
				// dl is cleared on each pass and set again only when the user declines to
				// overwrite, which reopens the dialog for another name.
				while (dl) {
					dl = false;
					
					int res = fileChooser.showSaveDialog(AppState.frame);
					
					// On cancel the method returns before markProjectSaved, so the project stays
					// modified and callers such as resetProject and exitApplication stop.
					if (res != 0) {
						//The User cancelled this operation
						return;
					}
					
					File f = fileChooser.getSelectedFile();
					
					// A name without the extension gets it appended, so "biology" is saved as
					// "biology.smexproj".
					if (!f.getName().toLowerCase().endsWith(".smexproj".toLowerCase())) {
						f = new File(f.getAbsolutePath() + ".smexproj");
					}
					
					if (f.exists()) {
						//Confirm overwrite
						int r = JOptionPane.showConfirmDialog(AppState.frame, "A file with the chosen name already exists in same location.\nWould you like to overwrite the file?");
						
						//No
						if (r != 0) {
							dl = true;
							continue;
						}
					}
					
					//Automatically create directory
					f.getParentFile().mkdirs();
					
					// The project name becomes the file name including its extension, and
					// updateTitle later shows that name.
					AppState.frame.getProject().setName(f.getName());
					AppState.frame.getProject().setFile(f);
					
					//Move the saved Project to the specified filename
					Files.move(new File(AppState.tempDirTwo, "save.zip").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
			
			else {
				// A project that already has a file is overwritten without asking.
				Files.move(new File(AppState.tempDirTwo, "save.zip").toPath(), AppState.frame.getProject().getFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		
		catch (Exception e1) {
			// Errors from zipping or moving land here; the user is told the save failed and the
			// modified flag is left set.
			e1.printStackTrace();
			JOptionPane.showMessageDialog(AppState.frame, "The Project could not be saved.", "Save Failed", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// Only a completed save clears the modified flag, disables the save action, drops the "*"
		// from the title and records the file among the recent projects.
		ProjectController.markProjectSaved();
		ProjectController.updateTitle();
		lc.saveRecentProject();
	}
	
	/**
	 * Initializes the Shared FileChooser
	 */
	public static void initFileChooser () {
		// The accept-all filter is turned off, so the chooser only ever offers the single filter
		// set by the use*Filter methods.
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
			fileChooser.setDialogTitle("Save Project");
			fileChooser.setAcceptAllFileFilterUsed(false);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		}
	}
	
	/**
	 * Use the default FileFilter for the JFileChooser
	 */
	public static void useDefaultFilter () {
		// Unlike the other filter methods, this one creates the chooser itself; the rest assume it
		// exists and their callers create it first.
		initFileChooser();
		fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
		fileChooser.setFileFilter(new DefaultFileFilter());
	}
	
	/**
	 * Use the ProjectFilter for the JFileChooser
	 */
	private static void useProjectFilter () {
		// The current filter is removed before the new one is added, so the filter list never
		// grows with repeated use.
		fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
		fileChooser.setFileFilter(new ProjectFileFilter());
	}
	
	/**
	 * Use the RawFilter for the JFileChooser
	 */
	private static void useRawFilter () {
		fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
		fileChooser.setFileFilter(new RawFileFilter());
	}
	
	/**
	 * Use the import FileFilter for the JFileChooser
	 * 
	 * @param online
	 */
	public static void useExportFilter (boolean online) {
		// The online flag is passed on to SupportedFilesFilter, which decides which file types are
		// listed.
		fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
		fileChooser.setFileFilter(new SupportedFilesFilter(online));
	}
	
	/**
	 * A question document the wizard reads (.txt, .rtf, .doc, .docx).
	 */
	public static boolean isImportable(File file) {
		// The name is lowercased and trimmed, so "Notes.DOCX " matches.
		final String name = file.getName().toLowerCase().trim();
		// Only the name is tested; the contents of the file are not opened here.
		return name.endsWith(".txt") || name.endsWith(".rtf") || name.endsWith(".doc") || name.endsWith(".docx");
	}
	
	/**
	 * A project, an exam or a question document.
	 */
	public static boolean isSupportedFile(File file) {
		// True when any one of the three checks accepts the file; the project and exam checks are
		// done by AppState.
		return AppState.isProjectFile(file) || AppState.isExamFile(file) || isImportable(file);
	}
	
	/**
	 * Mark the Project as saved.
	 * 
	 * @see #markProjectEdited()
	 */
	public static void markProjectSaved() {
		// Called only after a save has completed, so the save action stays disabled until the next
		// edit.
		AppState.frame.getProject().setModified(false);
		
		lc.disableSaveAction();
	}
	
	/**
	 * Mark the Project as edited.
	 * 
	 * @see #markProjectSaved()
	 */
	public static void markProjectEdited() {
		// The null checks let listeners fire during startup, before a frame or project exists,
		// without effect.
		if (AppState.frame != null && AppState.frame.getProject() != null) {
			// During resetProject and loadProject the flag is set, so the change events caused by
			// rebuilding panels don't mark the new project as edited.
			if (AppState.refreshing) {
				return;
			}
			
			AppState.frame.getProject().setModified(true);
			
			// Each real edit re-enables Save and puts "*" in front of the title through
			// updateTitle.
			lc.enableSaveAction();
			
			ProjectController.updateTitle();
		}
	}
	
	/**
	 * Exports the current project in the regular export format
	 * 
	 * @see #exportPackage(boolean)
	 */
	public static void exportProject() {
		// false selects the regular .smex format and jasypt encryption.
		ProjectController.exportPackage(false);
	}
	
	/**
	 * Export the current Project as a .smex or .onsmex file to a location selected
	 * by the User.
	 * 
	 * @param onProject True to export in the online (.onsmex) format
	 */
	public static void exportPackage(boolean onProject) {
		// A selection is required: stopEditing is called on it and the loop below climbs through
		// getParent from the selected paper or question until it reaches the Exam, which is what
		// gets exported.
		AppState.frame.getSelected().stopEditing();
		
		//The exam of the selected item is exported
		ExamItem item = AppState.frame.getSelected();
		while (!(item instanceof Exam)) item = item.getParent();
		Exam exam = (Exam) item;
		
		//validate
		ValidationResult vr = exam.validate();
		
		// An exam that fails validation is not exported; the message and title come from the
		// ValidationResult.
		if (!vr.isValid()) {
			JOptionPane.showMessageDialog(AppState.frame, vr.getMessage(), vr.getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// As in saveProject, the media maps and the staging folder are emptied before serializing,
		// so only media of this exam's JSON is packaged.
		AppState.images.clear();
		AppState.audioResources.clear();
		AppState.cleanSecondTempDir();
		
		// Only the chosen exam is serialized, with CompatibilityVersion.AUTOMATIC, not the whole
		// project.
		String content = exam.toJsonForVersion(CompatibilityVersion.AUTOMATIC).toString();
		String output = content.replaceAll("\\n", "");
		
		BasicTextEncryptor e = new BasicTextEncryptor();
		e.setPassword("ENCRYPTION_PASSWORD_PLACEHOLDER");
		// The CipherHelper is used only for the online format below.
		CipherHelper sec = new CipherHelper();
		
		Set<String> ks = AppState.images.keySet();
		
		for (String k : ks) {
			DesignAreaNode da = (DesignAreaNode) AppState.images.get(k);
			
			// A missing image stops the export before any file is written, naming the owning item
			// and field.
			if (!da.getFile().exists()) {
				JOptionPane.showMessageDialog(AppState.frame, "The Image File - \"" + da.getFile().toString() + "\"\n" + "was not found in " + da.getOwner().getTitle() + "'s \"" + da.getFieldName() +"\" field.");
				return;
			}
			
			//Store the Images for the Questions
			try {
				// Same renaming as in saveProject: the extension from the last dot is kept, a
				// random lower-case ID replaces the name and is redrawn until unused.
				String ext = da.getFileName().contains(".") ? da.getFileName().substring(da.getFileName().lastIndexOf(".")) : "";
				String tn = AppState.randomId().toLowerCase() + ext;
				File nf = new File(AppState.tempDirTwo + "/" + tn);
				
				while (nf.exists()) {
					tn = AppState.randomId().toLowerCase() + ext;
					
					nf = new File(AppState.tempDirTwo + "/" + tn);
				}
				
				Files.copy(da.getFile().toPath(), nf.toPath(), StandardCopyOption.REPLACE_EXISTING);
				
				// Both slash forms of each reference are rewritten to "%IMAGEPATH%/" plus the new
				// name, matching the file copied above.
				while (output.indexOf(("%IMAGEPATH%".replaceAll("\\%","\\%") + "/" + da.getFileName())) != -1) {
					output = output.replace(("%IMAGEPATH%".replaceAll("\\%","\\%") + "/" + da.getFileName()), "%IMAGEPATH%" + "/" + tn);
				}
				
				while (output.indexOf(("%IMAGEPATH%".replaceAll("\\%","\\%") + "\\" + da.getFileName())) != -1) {
					output = output.replace(("%IMAGEPATH%".replaceAll("\\%","\\%") + "\\" + da.getFileName()), "%IMAGEPATH%" + "/" + tn);
				}
			}
			
			catch (Exception e2) {
				e2.printStackTrace();
				// Any failure while staging an image ends the export with an error message.
				JOptionPane.showMessageDialog(AppState.frame, "The Image File - \"" + da.getFile().toString() + "\"\n" + "could not be exported.", "Export Failed", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		
		// Audio files are staged after the images; a missing one stops the export here.
		if (!storeAudioFiles(true))
			return;
		
		//Encrypt the File
		if (onProject) {
			// The online format Base64-encodes the JSON, encrypts that with CipherHelper and
			// writes the result as hex. If encryption throws, the error is only printed and the
			// output stays the Base64 text.
			output = java.util.Base64.getEncoder().encodeToString(output.getBytes());
			
			//Encrypt File Contents
			try {
				output = CipherHelper.toHex(sec.encrypt(output));
			}
			
			catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		else {
			// The regular format uses the same jasypt encryption as saved projects.
			output = e.encrypt(output);
		}
		
		byte[] buffer = new byte[1024];
		
		try {
			// The listing is taken before save.zip is created, so the archive doesn't include
			// itself.
			File[] fil = AppState.tempDirTwo.listFiles();
			FileOutputStream fos = new FileOutputStream(new File(AppState.tempDirTwo, "save.zip"));
			ZipOutputStream zos = new ZipOutputStream(fos);
			
			for (File f : fil) {
				ZipEntry ze = new ZipEntry("images" + File.separator + f.getName());
				zos.putNextEntry(ze);
				FileInputStream in = new FileInputStream(f);
				
				int len;
				
				while ((len = in.read(buffer)) > 0){
					zos.write(buffer, 0, len);
				}
				
				in.close();
				
				zos.closeEntry();
			}
			
			// data.txt carries the encrypted exam; the staged media precede it under "images".
			ZipEntry ze = new ZipEntry("data.txt");
			zos.putNextEntry(ze);
			zos.write(output.getBytes());
			zos.closeEntry();
			
			//Close all streams
			zos.close();
			
			//Create the Project File
			if (fileChooser == null) {
				// Exports use the shared chooser, but with a filter chosen per format rather than
				// the project filter.
				initFileChooser();
			}
			
			if (onProject) {
				fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
				fileChooser.setFileFilter(new OnlineExportFileFilter());
			}
			
			else {
				fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
				fileChooser.setFileFilter(new ExportFileFilter());
			}
			
			// The title is reset because the chooser keeps whatever the previous use set.
			fileChooser.setDialogTitle("Save Export File");
			
			boolean dl = true;
			
			// As in saveProject, the dialog reopens only when the user refuses to overwrite an
			// existing file.
			while (dl) {
				dl = false;
				
				int res = fileChooser.showSaveDialog(AppState.frame);
				
				//Cancel
				if (res != 0) {
					return;
				}
				
				File f = fileChooser.getSelectedFile();
				
				//is Regular Export
				if (!onProject && !f.getName().toLowerCase().endsWith(".smex".toLowerCase())) {
					f = new File(f.getAbsolutePath() + ".smex");
				}
				
				//is Online Export
				else if (onProject && !f.getName().toLowerCase().endsWith(".onsmex".toLowerCase())) {
					f = new File(f.getAbsolutePath() + ".onsmex");
				}
				
				if (f.exists()) {
					//Confirm overwrite
					int r = JOptionPane.showConfirmDialog(AppState.frame, "A file with the chosen name already exists in same directory.\nWould you like to overwrite the file?");
					
					//No
					if (r != 0) {
						dl = true;
						continue;
					}
				}
				
				//Automatically create directory
				f.getParentFile().mkdirs();
				Files.move(new File(AppState.tempDirTwo, "save.zip").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
				
				// The confirmation names the full path the archive was moved to.
				JOptionPane.showMessageDialog(AppState.frame, "File has been successfully saved to:\n" + f.toString(), "File Saved!", JOptionPane.PLAIN_MESSAGE);
			}
		}
		
		catch (Exception e1) {
			// Errors while zipping or moving are only printed; the user gets no message here.
			e1.printStackTrace();
		}
	}
	
	/**
	 * Imports the Raw Content of a project file to the specified editor: the body of the exported
	 * document goes in at the caret
	 * 
	 * @param e The JEditorPane to have its content replaced
	 */
	public static void importRaw(JEditorPane e) {
		// The file dialog and decoding are done by the overload below; null means nothing was
		// read.
		JSONObject jo = importRaw(AppState.frame);
		
		if (jo != null) {
			// Only the body of the stored "content" HTML is taken, and it is inserted at the caret
			// instead of replacing the editor's text.
			net.meldezo.tantlinger.ui.text.HtmlUtil.insertHtml(RtfReader.extractBodyHtml(jo.getString("content")), e);
		}
	}
	
	/**
	 * Reads a .smexraw file chosen by the user.
	 * 
	 * @param parent The window the dialogs belong to
	 * @return the file's content, or null when nothing was read
	 */
	public static JSONObject importRaw(Window parent) {
		if (fileChooser == null) {
			initFileChooser();
		}
		
		// importRaw relies on the chooser existing, which the check above ensures before the raw
		// filter is set.
		useRawFilter();
		
		fileChooser.setDialogTitle("Import Raw Content");
		
		//Show the 'Open' dialog
		int res = fileChooser.showOpenDialog(parent);
		
		//The User cancelled this operation
		if (res != 0) {
			// A cancelled dialog returns null, which the editor overload treats as nothing to
			// insert.
			return null;
		}
		
		if (fileChooser.getSelectedFile() != null && fileChooser.getSelectedFile().exists()) {
			// The extension test ignores case; any other file is refused with a message and null.
			if (!fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".smexraw".toLowerCase())) {
				//The Selected File is not supported.
				JOptionPane.showMessageDialog(AppState.frame, "The selected File is not supported!", "Invalid File", JOptionPane.INFORMATION_MESSAGE);
				return null;
			}
			
			File f = fileChooser.getSelectedFile();
			
			// Image entries from a previous export are forgotten and the extraction folder is made
			// sure to exist before unpacking.
			AppState.images.clear();
			AppState.cleanSecondTempDir();
			AppState.ensureTempDir();
			
			try {
				try (ZipInputStream zip = new ZipInputStream(new FileInputStream(f))) {
					
					ZipEntry ze = null;
					byte[] buffer = new byte[1024];
					// The canonical folder path ends with a separator so that a sibling folder
					// whose name merely starts with the same text doesn't pass the check below.
					String extractPath = AppState.tempDirOne.getCanonicalPath() + File.separator;
					
					while ((ze = zip.getNextEntry()) != null) {
						// Off Windows, backslashes in entry names become slashes, so an entry
						// "images\a.png" written on Windows is unpacked into the images subfolder.
						File f1 = new File(AppState.tempDirOne, AppState.isWindows() ? ze.getName() : ze.getName().replaceAll("\\\\", "/"));
						
						//Skip entries that would be written outside the extraction folder
						if (!f1.getCanonicalPath().startsWith(extractPath)) {
							zip.closeEntry();
							continue;
						}
						
						if (ze.isDirectory()) {
							f1.mkdirs();
						}
						
						else {
							f1.getParentFile().mkdirs();
							
							// An existing file from an earlier extraction is deleted and
							// recreated, so a shorter new file doesn't keep old trailing bytes.
							if (f1.exists()) {
								f1.delete();
							}
							
							if (!f1.exists()) {
								f1.createNewFile();
								
								try (FileOutputStream fos = new FileOutputStream(f1)) {
									int len;
									
									// Reading stops at the end of the current entry, when read
									// returns -1.
									while ((len = zip.read(buffer)) > 0){
										fos.write(buffer, 0, len);
									}
								}
							}
						}
						
						zip.closeEntry();
					}
				}
				
				// The same jasypt setup as exportRaw decrypts data.txt back to JSON text, read
				// with the platform's default charset.
				BasicTextEncryptor bte = new BasicTextEncryptor();
				bte.setPassword("ENCRYPTION_PASSWORD_PLACEHOLDER");
				File ef = new File(AppState.tempDirOne, "data.txt");
				String str = bte.decrypt(new String(Files.readAllBytes(ef.toPath())));
				String pre = AppState.tempDirOne.getAbsolutePath().startsWith("/") ? "file:///".substring(0, 8 - 1) : "file:///";
				String localPath = AppState.tempDirOne.getAbsolutePath();
				String ps = localPath.replaceAll("\\\\", "/");
				
				// Image placeholders become file URLs to the unpacked images folder; a trailing
				// slash on the folder path is dropped first so no "//" appears.
				while(str.contains("%IMAGEPATH%")) {
					str = str.replace("%IMAGEPATH%", pre + (ps.endsWith("/") ? ps.substring(0, ps.length() - 1) : ps) + "/" + "images");
				}
				
				// Audio placeholders become a plain path without the file: prefix, also pointing
				// into the images folder.
				while(str.contains("%AUDIOPATH%")) {
					str = str.replace("%AUDIOPATH%", (ps.endsWith("/") ? ps.substring(0, ps.length() - 1) : ps) + "/" + "images");
				}
				
				int n = 0;
				int i;
				
				// Every "/" gets a backslash in front of it; n = i + 2 jumps past the inserted
				// pair so the same slash isn't found again. "a/b" becomes "a\/b".
				while ((i = str.indexOf("/", n)) != -1) {
					String r = str.substring(0, i);
					String end = str.substring(i + 1);
					str = r + "\\/" + end;
					
					n = i + 2;
				}
				
				int m = 0;
				int j;
				
				// A slash that was already written as "\/" became "\\/" in the previous loop; this
				// turns each backslash-backslash-slash back into "\/". Example: "a\/b" → "a\\/b" →
				// "a\/b".
				while ((j = str.indexOf("\\\\/", m)) != -1) {
					String r = str.substring(0, j);
					String end = str.substring(j + 3);
					str = r + "\\/" + end;
					
					m = j + 2;
				}
				
				//Try to View the File now
				return new JSONObject(str);
			}
			
			catch (Exception e1) {
				// Any failure while unpacking, decrypting or parsing is reported as a format
				// mismatch and gives null.
				e1.printStackTrace();
				JOptionPane.showMessageDialog(AppState.frame, "The Selected File's Structure does not match the File's extension.", "Invalid Format", JOptionPane.ERROR_MESSAGE);
				
				return null;
			}
		}
		
		else {
			// A missing or null selection is reported and falls through to return null.
			JOptionPane.showMessageDialog(AppState.frame, "The selected File does not exist or is invalid.", "Invalid File", JOptionPane.INFORMATION_MESSAGE);
		}
		return null;
	}
	
	/**
	 * Exports the Raw Content of the specified editor
	 * 
	 * @param e The JEditorPane to have its content saved to .smexraw file
	 */
	public static void exportRaw(JEditorPane e) {
		// Content that is only markup with no visible text counts as empty, so a blank field is
		// never exported.
		if (AppState.stripHtml(e.getText()).trim().length() == 0) {
			JOptionPane.showMessageDialog(AppState.frame, "Field is Empty!", "SmartExaminer Designer", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		// The maps and staging folder are emptied before resolveMedia runs, so the overload below
		// packages only the media of this field's text.
		AppState.images.clear();
		AppState.audioResources.clear();
		AppState.cleanSecondTempDir();
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("version", "2.0.0");
			// resolveMedia rewrites the editor's HTML and records its media in the shared maps
			// that the overload below reads; the null arguments mean no owning item or field.
			jo.put("content", AppState.resolveMedia(e.getText(), null, null));
		}
		
		catch (Exception e1) {
			// A failure here is only printed, and the object is still exported with whatever
			// fields were set.
			e1.printStackTrace();
		}
		
		// The current frame owns the dialogs when exporting from an editor.
		exportRaw(jo, AppState.frame);
	}
	
	/**
	 * Saves raw content, with the images it names, to a .smexraw file chosen by the user.
	 * 
	 * @param jo The content
	 * @param parent The window the dialogs belong to
	 */
	public static void exportRaw(JSONObject jo, Window parent) {
		// Only the staging folder is emptied; the image and audio maps are left as the caller
		// filled them, so callers must record their media before calling.
		AppState.cleanSecondTempDir();
		
		String content = jo.toString();
		String output = content.replaceAll("\\n", "");
		
		BasicTextEncryptor e1 = new BasicTextEncryptor();
		e1.setPassword("ENCRYPTION_PASSWORD_PLACEHOLDER");
		
		Set<String> ks = AppState.images.keySet();
		
		for (String k : ks) {
			DesignAreaNode da = (DesignAreaNode) AppState.images.get(k);
			
			if (!da.getFile().exists()) {
				// Raw content has no owning item, so the message names just the file.
				JOptionPane.showMessageDialog(AppState.frame, "The Image File - \"" + da.getFile().toString() + "\"\n" + "was not found.");
				return;
			}
			
			//Store the Images for the Questions
			try {
				// Same renaming as the project save: original extension, random lower-case name,
				// redrawn while taken.
				String ext = da.getFileName().contains(".") ? da.getFileName().substring(da.getFileName().lastIndexOf(".")) : "";
				String tn = AppState.randomId().toLowerCase() + ext;
				File nf = new File(AppState.tempDirTwo + "/" + tn);
				
				while (nf.exists()) {
					tn = AppState.randomId().toLowerCase() + ext;
					
					nf = new File(AppState.tempDirTwo + "/" + tn);
				}
				
				Files.copy(da.getFile().toPath(), nf.toPath(), StandardCopyOption.REPLACE_EXISTING);
				
				// Both slash forms of each reference are rewritten to the forward-slash form with
				// the new name.
				while (output.indexOf(("%IMAGEPATH%".replaceAll("\\%","\\%") + "/" + da.getFileName())) != -1) {
					output = output.replace(("%IMAGEPATH%".replaceAll("\\%","\\%") + "/" + da.getFileName()), "%IMAGEPATH%" + "/" + tn);
				}
				
				while (output.indexOf(("%IMAGEPATH%".replaceAll("\\%","\\%") + "\\" + da.getFileName())) != -1) {
					output = output.replace(("%IMAGEPATH%".replaceAll("\\%","\\%") + "\\" + da.getFileName()), "%IMAGEPATH%" + "/" + tn);
				}
			}
			
			catch (Exception e2) {
				e2.printStackTrace();
				JOptionPane.showMessageDialog(AppState.frame, "The Image File - \"" + da.getFile().toString() + "\"\n" + "could not be exported.", "Export Failed", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		
		// false picks the audio message without an owner and field name.
		if (!storeAudioFiles(false))
			return;
		
		//Encrypt the File
		output = e1.encrypt(output);			
								
		byte[] buffer = new byte[1024];
		
		try {
			// Listed before save.zip is created, so the archive leaves itself out.
			File[] fil = AppState.tempDirTwo.listFiles();
			FileOutputStream fos = new FileOutputStream(new File(AppState.tempDirTwo, "save.zip"));
			ZipOutputStream zos = new ZipOutputStream(fos);
			
			for (File f : fil) {
				ZipEntry ze = new ZipEntry("images" + File.separator + f.getName());
				zos.putNextEntry(ze);
				FileInputStream in = new FileInputStream(f);
				
				int len;
				
				while ((len = in.read(buffer)) > 0){
					zos.write(buffer, 0, len);
				}
				
				in.close();
				
				zos.closeEntry();
			}
			
			// data.txt is the entry importRaw decrypts and parses.
			ZipEntry ze = new ZipEntry("data.txt");
			zos.putNextEntry(ze);
			zos.write(output.getBytes());
			zos.closeEntry();
			
			//Close all streams
			zos.close();
			
			//Create the Project File
			if (fileChooser == null) {
				initFileChooser();
			}
			
			// The raw filter replaces whatever the chooser showed last.
			useRawFilter();
			
			fileChooser.setDialogTitle("Export Raw Content");
			
			boolean dl = true;
			
			while (dl) {
				dl = false;
				
				// The dialog belongs to the given window, while the confirmations below use the
				// main frame.
				int res = fileChooser.showSaveDialog(parent);
				
				//Cancel
				if (res != 0) {
					return;
				}
				
				File f = fileChooser.getSelectedFile();
				
				// A name without the extension gets ".smexraw" appended.
				if (!f.getName().toLowerCase().endsWith(".smexraw".toLowerCase())) {
					f = new File(f.getAbsolutePath() + ".smexraw");
				}
				
				if (f.exists()) {
					//Confirm overwrite
					int r = JOptionPane.showConfirmDialog(AppState.frame, "A file with the chosen name already exists in same directory.\nWould you like to overwrite the file?");
					
					//No
					if (r != 0) {
						dl = true;
						continue;
					}
				}
				
				//Automatically create directory
				f.getParentFile().mkdirs();
				Files.move(new File(AppState.tempDirTwo, "save.zip").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
				
				JOptionPane.showMessageDialog(AppState.frame, "File has been successfully saved to:\n" + f.toString(), "File Saved!", JOptionPane.PLAIN_MESSAGE);
			}
		}
		
		catch (Exception e3) {
			// Errors are only printed; no message reaches the user.
			e3.printStackTrace();
		}
	}
	
	/**
	 * The design of the select-and-place question before the given one in its paper.
	 * 
	 * @param q The current question
	 * @param parent The window the message belongs to
	 * @return the previous question's design, or null when there is none
	 */
	public static org.json.JSONObject getQuestionJson(SelectAndPlaceQuestion q, Window parent) {
		// The neighbour comes from the explorer tree, so "previous" means the item just above this
		// question in its paper.
		ExamItem pre = AppState.frame.getExplorer().getPreviousSibling(q);
		
		// A null neighbour also fails the instanceof test, so the first question and a neighbour
		// of another type give the same message and null.
		if (!(pre instanceof SelectAndPlaceQuestion)) {
			JOptionPane.showMessageDialog(parent, "There is no previous Select and Place Question in the List.", "No Previous Question", JOptionPane.INFORMATION_MESSAGE);
			return null;
		}
		
		// The previous question's integrator payload is returned as its design.
		return ((SelectAndPlaceQuestion) pre).getIntegratorPayload();
	}
	
	/**
	 * Imports exams from an existing project file
	 */
	public static void importExams() {
		if (fileChooser == null) {
			initFileChooser();
		}
		
		// true asks SupportedFilesFilter for its online variant of the listed types.
		useExportFilter(true);
		
		fileChooser.setDialogTitle("Choose Project/Questions File");
		
		//Let the user choose the file
		int res = fileChooser.showOpenDialog(AppState.frame);
		
		//The User cancelled this operation
		if (res != 0) {
			return;
		}
		
		if (fileChooser.getSelectedFile() != null && fileChooser.getSelectedFile().exists()) {
			// Only .smexproj, .smex, .txt and .rtf are accepted, all compared in lower case; .txt
			// and .rtf names are also trimmed first.
			if (!(fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".smexproj".toLowerCase())) && 
					!(fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".smex".toLowerCase())) &&
					!(fileChooser.getSelectedFile().getName().toLowerCase().trim().endsWith(".txt")) && !(fileChooser.getSelectedFile().getName().toLowerCase().trim().endsWith(".rtf"))) {
				//The Selected File is not supported.
				JOptionPane.showMessageDialog(AppState.frame, "The selected File is not supported!", "Invalid File", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			File f = fileChooser.getSelectedFile();
			
			// The chosen file is handed to an ExamDialog with a SelectionHandler, which carries
			// the import on from here.
			ExamDialog epd = new ExamDialog(AppState.frame, "Import Exams from Project File", "Import Selected", true, true, true, f, new SelectionHandler());
		}
		
		else {
			JOptionPane.showMessageDialog(AppState.frame, "The selected File does not exist or is invalid.", "Invalid File", JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	/**
	 * Resets the modification and refresh flags of every exam, section and question.
	 */
	public static void refreshQuestionFlags() {
		AppState.frame.getExplorer();
		
		// All three levels are walked: each exam, each of its papers, each question in a paper,
		// with the modified and selected flags cleared at every level.
		for (Object item : DesignIcons.getExams()) {
			Exam r = (Exam) item;
			r.setModified(false);
			r.setSelected(false);
			
			for (DesignPaper fdw : r.toPaperArray()) {
				fdw.setModified(false);
				fdw.setSelected(false);
				
				for (DesignNode asewc : fdw.getQuestionArray()) {
					asewc.setModified(false);
					asewc.setSelected(false);
				}
			}
		}
	}
	
	/**
	 * The explorer's exam selection hands on to the menu bar (its callers: the exam toolbar update).
	 * 
	 * @see #redo()
	 */
	public static void undo() {
		// updateForExam only enables the export actions on the menu bar.
		updateForExam();
	}
	
	/**
	 * The explorer's paper or question selection hands on to the menu bar.
	 * 
	 * @see #undo()
	 */
	public static void redo() {
		// updateForPaper only enables the export actions on the menu bar.
		updateForPaper();
	}
	
	/**
	 * An exam is selected in the explorer: it can be exported.
	 */
	public static void updateForExam() {
		// The menu bar decides which export actions this enables.
		lc.enableExportActions();
	}
	
	/**
	 * A paper or question is selected: its exam can be exported.
	 */
	public static void updateForPaper() {
		// Same call as updateForExam, since exporting a paper or question exports its exam.
		lc.enableExportActions();
	}
	
	/**
	 * Updates the title and the project menu after the project changed.
	 */
	public static void refresh() {
		// Queued with invokeLater, so the refresh runs on the event thread after the current event
		// finishes.
		SwingUtilities.invokeLater(new RefreshTask());
	}
	
	/**
	 * Show the Welcome screen
	 */
	public static void showWelcome() {
		// Queued on the event thread; resetProject relies on this running after its own work.
		SwingUtilities.invokeLater(new WelcomeTask());
	}
	
	/**
	 * Update the Title to reflect the name of the Opened Project
	 */
	public static void updateTitle() {
		// A modified project named "Biology.smexproj" gets the title "*Biology.smexproj - "
		// followed by the application name; the "*" disappears after markProjectSaved.
		AppState.frame.setTitle((!AppState.frame.getProject().isModified() ? "" : "*") + AppState.frame.getProject().getName() + " - " + "SmartExaminer Designer");
	}
	
	/**
	 * Attach a Change Listener to the specified JComponent. A change listener is
	 * added to reflect project state whenever content changes.
	 * 
	 * @param c The JComponent to attach the Change Listener on.
	 */
	public static void attachChangeListener(JComponent c) {
		// Buttons, check boxes included, get a ResetActionListener, combo boxes a
		// RefreshActionListener and text components a listener on their document; components of
		// any other type get no listener.
		if (c instanceof AbstractButton) {
			((AbstractButton) c).addActionListener(new ResetActionListener());
		}
		
		else if (c instanceof JComboBox) {
			((JComboBox<?>) c).addActionListener(new RefreshActionListener());
		}
		
		else if (c instanceof JTextComponent) {
			((JTextComponent) c).getDocument().addDocumentListener(new DocumentChangeListener());
		}
	}
	
	/**
	 * Shows the dialog for configuring the default settings
	 */
	public static void showDefaultSettings() {
		// A modal 700 by 450 dialog with two partitions: the first holds the scrolling settings,
		// the second the buttons.
		PartitionDialog settingsDialog = new PartitionDialog(AppState.frame, "Configure Default Settings", true, 700, 450);
		settingsDialog.setPartitions(2);
		
		JPanel main = settingsDialog.getFirstPanel();
		JPanel bottom = settingsDialog.getSecondPanel();
		
		main.setLayout(new BorderLayout());
		// The settings panels are stacked vertically in a panel that tracks the width of its
		// parent inside the scroll pane.
		JPanel settingsPanel = new ParentWidthPanel(null);
		settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.PAGE_AXIS));
		
		JPanel questionPanel = new JPanel(new GridBagLayout());
		questionPanel.setAlignmentX(0.0f);
		questionPanel.setBorder(BorderFactory.createTitledBorder("Question Settings"));
		
		JPanel mcPanel = new JPanel(new GridBagLayout());
		mcPanel.setAlignmentX(0.0f);
		mcPanel.setBorder(BorderFactory.createTitledBorder("Multiple Choice Question Settings"));
		
		JPanel fillPanel = new JPanel(new GridBagLayout());
		fillPanel.setAlignmentX(0.0f);
		fillPanel.setBorder(BorderFactory.createTitledBorder("Fill in the Blank Question Settings"));
		
		JPanel paperPanel = new JPanel(new GridBagLayout());
		paperPanel.setAlignmentX(0.0f);
		paperPanel.setBorder(BorderFactory.createTitledBorder("Paper Settings"));
		
		JPanel examPanel = new JPanel(new GridBagLayout());
		examPanel.setAlignmentX(0.0f);
		examPanel.setBorder(BorderFactory.createTitledBorder("Exam Settings"));
		
		JLabel instructionLabel = new JLabel("Default Instruction: ");
		// The string arguments name the toolbar features the instruction editor offers.
		HTMLEditorPane editor = new HTMLEditorPane(net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight.UI_DEFAULT_MINUS_SOURCE, "document_type", "lists", "alignments", "fonts", "color", "image", "table", "symbols", "recent_symbols", "sample_expression", "subscript", "superscript", "import", "export", "pull_from_previous");
		// Spell checking is registered on both the rich-text view and the source view of the
		// editor.
		SpellChecker.register(editor.getWysiwygEditor(), editor.getSourceEditor());
		editor.getWysiwygEditor().getDocument().addDocumentListener(new EditorChangeListener2(editor));
		
		// The stored default instruction is loaded only when it differs from the editor's current
		// text.
		if (!editor.getText().equals(ExamSettings2.getInstance().getDefaultInstruction())) {
			editor.setText(ExamSettings2.getInstance().getDefaultInstruction());
		}
		
		JLabel multiLabel = new JLabel("Default Option Count: ");
		JComboBox<Integer> multiSelection = new JComboBox<Integer>();
		
		JLabel shuffleLabel = new JLabel("Allow Shuffle Choices: ");
		JComboBox<String> shuffleSelection = new JComboBox<String>(new String[] {"Yes", "No"});
		
		JLabel caseLabel = new JLabel("Add Case Study/Passage: ");
		JComboBox<String> caseSelection = new JComboBox<String>(new String[] {"Yes", "No"});
		JComboBox<String> multiScoringSelection = new JComboBox<String>(new String[] {"Yes", "No"});
		
		JLabel caseLabelLabel = new JLabel("Case Study/Passage Label: ");
		JTextField caseLabelText = new JTextField(ExamSettings2.getInstance().getCaseStudyLabel());
		
		JLabel scoreLabel = new JLabel("Question Score/Value: ");
		// The spinner starts at the stored question value parsed as a double and allows 0.1 to
		// 1000 in steps of 0.1. A non-numeric stored string throws NumberFormatException, and a
		// value outside that range makes SpinnerNumberModel throw IllegalArgumentException.
		JSpinner scoreSpinner = new JSpinner(new SpinnerNumberModel(Double.parseDouble(ExamSettings2.getInstance().getQuestionValueString()), 0.1, 1000.0, 0.1));
		
		JCheckBox apply = new JCheckBox("Apply as Default Setting");
		apply.setFocusable(false);
		
		// Every Yes/No combo lists "Yes" at index 0 and "No" at 1, so a true setting selects index
		// 0.
		shuffleSelection.setSelectedIndex(ExamSettings2.getInstance().isAllowShuffleChoices() ? 0 : 1);
		caseSelection.setSelectedIndex(ExamSettings2.getInstance().isAddCaseStudy() ? 0 : 1);
		multiScoringSelection.setSelectedIndex(ExamSettings2.getInstance().isMultiSelectPartialScoring() ? 0 : 1);
		
		// The check box shows the stored prepopulate flag.
		apply.setSelected(ExamSettings2.getInstance().isShouldPrepopulate());
		
		// Option counts 2 to 10 are offered and the stored one is selected as it is added; a
		// stored count outside that range leaves 2 selected, the first item JComboBox picks
		// automatically.
		for (int mi = 2; mi <= 10; mi++) {
			multiSelection.addItem(mi);
			
			if (mi == ExamSettings2.getInstance().getDefaultOptionCount()) {
				multiSelection.setSelectedIndex(multiSelection.getItemCount() - 1);
			}
		}
		
		JLabel durationLabel = new JLabel("Default Paper Duration (Minutes): ");
		JTextField durationText = new JTextField(ExamSettings2.getInstance().getPaperDefaultDuration() + "");
		
		JLabel arrangeLabel = new JLabel("Default Section Arrangement: ");
		JComboBox<SectionArrangement> arrangeSelection = new JComboBox<SectionArrangement>(SectionArrangement.values());
		
		// The stored arrangement is matched against each enum's text ignoring case; without a
		// match the first value stays selected.
		for (int a = 0; a < SectionArrangement.values().length; a++) {
			if (SectionArrangement.values()[a].toString().equalsIgnoreCase(ExamSettings2.getInstance().getPaperSectionArrangement())) {
				arrangeSelection.setSelectedIndex(a);
				break;
			}
		}
		
		JLabel marksLabel = new JLabel("Show Question Marks: ");
		JComboBox<String> marksSelection = new JComboBox<String>(new String[] {"Yes", "No"});
		
		JLabel calculatorLabel = new JLabel("Default Calculator Type: ");
		JComboBox<CalculatorType> calculatorCombo = new JComboBox<CalculatorType>(CalculatorType.values());
		
		marksSelection.setSelectedIndex(ExamSettings2.getInstance().isShowQuestionMarks() ? 0 : 1);
		// The stored calculator display name is turned back into its CalculatorType before
		// selection.
		calculatorCombo.setSelectedItem(CalculatorType.fromDisplayName(ExamSettings2.getInstance().getCalculatorType()));
		
		JLabel sequenceLabel = new JLabel("Exam Paper Flow: ");
		JComboBox<PaperFlow> sequenceSelection = new JComboBox<PaperFlow>(PaperFlow.values());
		
		// Same case-insensitive matching for the paper flow, with the first value kept when
		// nothing matches.
		for (int a = 0; a < PaperFlow.values().length; a++) {
			if (PaperFlow.values()[a].toString().equalsIgnoreCase(ExamSettings2.getInstance().getExamPaperFlow())) {
				sequenceSelection.setSelectedIndex(a);
				break;
			}
		}
		
		JLabel answerPostLabel = new JLabel("Show Answers After Exam: ");
		JComboBox<String> answerPostSelection = new JComboBox<String>(new String[] {"Yes", "No"});
		
		JLabel interNavigationLabel = new JLabel("Allow Inter-Paper Navigation: ");
		JComboBox<String> interNavigationSelection = new JComboBox<String>(new String[] {"Yes", "No"});
		
		// Both exam options follow the Yes at 0, No at 1 convention.
		answerPostSelection.setSelectedIndex(ExamSettings2.getInstance().isShowAnswers() ? 0 : 1);
		interNavigationSelection.setSelectedIndex(ExamSettings2.getInstance().isAllowInterPaperNavigation() ? 0 : 1);
		
		//Fill in the Blank settings
		JComboBox<String> caseMode = new JComboBox<String>(new String[] {"Yes", "No"});
		JComboBox<String> spaceStripMode = new JComboBox<String>(new String[] {"Yes", "No"});
		JComboBox<String> spaceMulitMode = new JComboBox<String>(new String[] {"Yes", "No"});
		JComboBox<String> partialScoringMode = new JComboBox<String>(new String[] {"Yes", "No"});
		JComboBox<String> strictOrdering = new JComboBox<String>(new String[] {"Yes", "No"});
		
		// The five fill-in-the-blank combos are set from their stored flags the same way.
		caseMode.setSelectedIndex(ExamSettings2.getInstance().isCaseSensitiveMatching() ? 0 : 1);
		spaceStripMode.setSelectedIndex(ExamSettings2.getInstance().isStripSpaces() ? 0 : 1);
		spaceMulitMode.setSelectedIndex(ExamSettings2.getInstance().isIgnoreMultipleSpaces() ? 0 : 1);
		partialScoringMode.setSelectedIndex(ExamSettings2.getInstance().isPartialScoring() ? 0 : 1);
		strictOrdering.setSelectedIndex(ExamSettings2.getInstance().isStrictOrdering() ? 0 : 1);
		
		JButton save = new JButton("Save Changes");
		JButton cancel = new JButton("Cancel Changes");
		
		// Each pair of calls places a label and the control it describes in the same panel, with
		// the first index increasing by one per pair.
		AppState.addToGrid(new JLabel("Case Sensitive Matching: "), 0, 0, 1, 1, 0, 0, fillPanel);
		AppState.addToGrid(caseMode, 0, 1, 1, 1, 1, 0, fillPanel);
		
		AppState.addToGrid(new JLabel("Strip Spaces: "), 1, 0, 1, 1, 0, 0, fillPanel);
		AppState.addToGrid(spaceStripMode, 1, 1, 1, 1, 1, 0, fillPanel);
		
		AppState.addToGrid(new JLabel("Ignore Multiple Spaces: "), 2, 0, 1, 1, 0, 0, fillPanel);
		AppState.addToGrid(spaceMulitMode, 2, 1, 1, 1, 1, 0, fillPanel);
		
		AppState.addToGrid(new JLabel("Partial Scoring: "), 3, 0, 1, 1, 0, 0, fillPanel);
		AppState.addToGrid(partialScoringMode, 3, 1, 1, 1, 1, 0, fillPanel);
		
		AppState.addToGrid(new JLabel("Strict Ordering: "), 4, 0, 1, 1, 0, 0, fillPanel);
		AppState.addToGrid(strictOrdering, 4, 1, 1, 1, 1, 0, fillPanel);
		
		// The instruction editor is the only control given weight on both axes, so it takes the
		// spare space of the question panel.
		AppState.addToGrid(instructionLabel, 0, 0, 1, 1, 0, 0, questionPanel);
		AppState.addToGrid(editor, 0, 1, 1, 1, 1, 1, questionPanel);
		
		AppState.addToGrid(caseLabel, 1, 0, 1, 1, 0, 0, questionPanel);
		AppState.addToGrid(caseSelection, 1, 1, 1, 1, 1, 0, questionPanel);
		
		AppState.addToGrid(caseLabelLabel, 2, 0, 1, 1, 0, 0, questionPanel);
		AppState.addToGrid(caseLabelText, 2, 1, 1, 1, 1, 0, questionPanel);
		
		AppState.addToGrid(scoreLabel, 3, 0, 1, 1, 0, 0, questionPanel);
		AppState.addToGrid(scoreSpinner, 3, 1, 1, 1, 1, 0, questionPanel);
		
		AppState.addToGrid(multiLabel, 0, 0, 1, 1, 0, 0, mcPanel);
		AppState.addToGrid(multiSelection, 0, 1, 1, 1, 1, 0, mcPanel);
		
		AppState.addToGrid(shuffleLabel, 1, 0, 1, 1, 0, 0, mcPanel);
		AppState.addToGrid(shuffleSelection, 1, 1, 1, 1, 1, 0, mcPanel);
		AppState.addToGrid(new JLabel("Multiple Select Partial Scoring: "), 2, 0, 1, 1, 0, 0, mcPanel);
		AppState.addToGrid(multiScoringSelection, 2, 1, 1, 1, 1, 0, mcPanel);
		
		AppState.addToGrid(durationLabel, 0, 0, 1, 1, 0, 0, paperPanel);
		AppState.addToGrid(durationText, 0, 1, 1, 1, 1, 0, paperPanel);
		
		AppState.addToGrid(arrangeLabel, 1, 0, 1, 1, 0, 0, paperPanel);
		AppState.addToGrid(arrangeSelection, 1, 1, 1, 1, 1, 0, paperPanel);
		
		AppState.addToGrid(calculatorLabel, 2, 0, 1, 1, 0, 0, paperPanel);
		AppState.addToGrid(calculatorCombo, 2, 1, 1, 1, 1, 0, paperPanel);
		
		AppState.addToGrid(marksLabel, 3, 0, 1, 1, 0, 0, paperPanel);
		AppState.addToGrid(marksSelection, 3, 1, 1, 1, 1, 0, paperPanel);
		
		AppState.addToGrid(sequenceLabel, 0, 0, 1, 1, 0, 0, examPanel);
		AppState.addToGrid(sequenceSelection, 0, 1, 1, 1, 1, 0, examPanel);
		
		AppState.addToGrid(answerPostLabel, 1, 0, 1, 1, 0, 0, examPanel);
		AppState.addToGrid(answerPostSelection, 1, 1, 1, 1, 1, 0, examPanel);
		
		AppState.addToGrid(interNavigationLabel, 2, 0, 1, 1, 0, 0, examPanel);
		AppState.addToGrid(interNavigationSelection, 2, 1, 1, 1, 1, 0, examPanel);
		
		// Panels appear in this order, separated by 10-pixel struts, with the apply check box
		// last.
		settingsPanel.add(questionPanel);
		settingsPanel.add(Box.createVerticalStrut(10));
		settingsPanel.add(mcPanel);
		settingsPanel.add(Box.createVerticalStrut(10));
		settingsPanel.add(fillPanel);
		settingsPanel.add(Box.createVerticalStrut(10));
		settingsPanel.add(paperPanel);
		settingsPanel.add(Box.createVerticalStrut(10));
		settingsPanel.add(examPanel);
		
		settingsPanel.add(Box.createVerticalStrut(10));
		settingsPanel.add(apply);
		settingsPanel.add(Box.createVerticalStrut(10));
		
		// The scroll pane lets the fixed-size dialog show panels taller than its 450-pixel height.
		JScrollPane scroll = new JScrollPane(settingsPanel);
		scroll.setBorder(null);
		
		main.add(scroll);
		
		bottom.add(cancel);
		bottom.add(save);
		
		// Cancel only closes the dialog; nothing entered is stored.
		cancel.addActionListener(new DismissActionListener(settingsDialog));
		// SaveSettingsAction receives every control and the dialog, so the values are read only
		// when Save is pressed.
		save.addActionListener(new SaveSettingsAction(caseLabelText, settingsDialog, durationText, scoreSpinner, editor, apply, multiSelection, shuffleSelection, multiScoringSelection, caseSelection, arrangeSelection, sequenceSelection, answerPostSelection, interNavigationSelection, marksSelection, calculatorCombo, caseMode, spaceStripMode, spaceMulitMode, partialScoringMode, strictOrdering));
		
		// The dialog keeps its fixed size and opens centred.
		settingsDialog.setResizable(false);
		settingsDialog.showCentered();
	}
	
	/**
	 * Copies the given part of the previous Question into the target editor.
	 * 
	 * @param target The editor to fill
	 * @param q The current Question
	 * @param part The part to copy
	 */
	public static void showPreviousPart(HTMLEditorPane target, Object q, Object part) {
		// The explorer supplies the item just above this question; with none, the user is told and
		// nothing changes.
		if (AppState.frame.getExplorer().getPreviousSibling((ExamItem) q) == null) {
			JOptionPane.showMessageDialog(AppState.frame, "This Question is the first Question in the List.", "No Previous Question", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		// The neighbour is cast to DesignNode, so its text parts can be read.
		DesignNode pre = (DesignNode) AppState.frame.getExplorer().getPreviousSibling((ExamItem) q);
		
		// The part name is compared in lower case: "instruction", "question", "explanation" and
		// "casestudy" copy the matching text; "0" to "9" copy an option of a multiple-choice
		// neighbour.
		switch(part.toString().toLowerCase()) {
			case "instruction":
				target.setText(pre.getInstruction());
				return;
			case "question":
				target.setText(pre.getQuestionText());
				return;
			case "explanation":
				target.setText(pre.getExplanation());
				return;
			case "casestudy":
				target.setText(pre.getCaseStudy());
				return;
			case "0":
				if (pre instanceof MultipleChoiceQuestion) {
					// The digit selects the option index, so part "3" copies getOption(3); for a
					// neighbour of any other type the target is left untouched.
					target.setText(((MultipleChoiceQuestion)pre).getOption(Integer.parseInt(part.toString())));
				}
				
				return;
			case "1":
				if (pre instanceof MultipleChoiceQuestion) {
					target.setText(((MultipleChoiceQuestion)pre).getOption(Integer.parseInt(part.toString())));
				}
				
				return;
			case "2":
				if (pre instanceof MultipleChoiceQuestion) {
					target.setText(((MultipleChoiceQuestion)pre).getOption(Integer.parseInt(part.toString())));
				}
				
				return;
			case "3":
				if (pre instanceof MultipleChoiceQuestion) {
					target.setText(((MultipleChoiceQuestion)pre).getOption(Integer.parseInt(part.toString())));
				}
				
				return;
			case "4":
				if (pre instanceof MultipleChoiceQuestion) {
					target.setText(((MultipleChoiceQuestion)pre).getOption(Integer.parseInt(part.toString())));
				}
				
				return;
			case "5":
				if (pre instanceof MultipleChoiceQuestion) {
					target.setText(((MultipleChoiceQuestion)pre).getOption(Integer.parseInt(part.toString())));
				}
				
				return;
			case "6":
				if (pre instanceof MultipleChoiceQuestion) {
					target.setText(((MultipleChoiceQuestion)pre).getOption(Integer.parseInt(part.toString())));
				}
				
				return;
			case "7":
				if (pre instanceof MultipleChoiceQuestion) {
					target.setText(((MultipleChoiceQuestion)pre).getOption(Integer.parseInt(part.toString())));
				}
				
				return;
			case "8":
				if (pre instanceof MultipleChoiceQuestion) {
					target.setText(((MultipleChoiceQuestion)pre).getOption(Integer.parseInt(part.toString())));
				}
				
				return;
			case "9":
				if (pre instanceof MultipleChoiceQuestion) {
					target.setText(((MultipleChoiceQuestion)pre).getOption(Integer.parseInt(part.toString())));
				}
				
				return;
		}
		
		// Every case above returns, so these lines run only when the part matches none of them.
		target.revalidate();
		target.repaint();
	}
	
	/**
	 * Asks to save unsaved changes, removes the temporary files and exits.
	 */
	public static void exitApplication() {
		// Only a modified project triggers the question; otherwise the application exits at once.
		if (AppState.frame.getProject() != null && AppState.frame.getProject().isModified()) {
			int r = JOptionPane.showConfirmDialog(AppState.frame, "The Current Project has been edited. Would you like to save the Project before quitting?", "Save Project?", JOptionPane.YES_NO_CANCEL_OPTION);
			
			//YES
			if (r == 0) {
				// A project with a file is saved in place; one never saved goes through the Save
				// As dialog.
				if (AppState.frame.getProject().getFile() != null) {
					ProjectController.saveProject(false);
				}
				
				else {
					ProjectController.saveProject(true);
				}
				
				// A still-modified project means the save was cancelled or failed, so the
				// application stays open.
				if (AppState.frame.getProject().isModified()) {
					return;
				}
			}
			
			//CANCEL
			else if (r != 1) {
				// Cancel or closing the dialog keeps the application running; No exits without
				// saving.
				return;
			}
		}
		
		// Both temporary folders and the stylesheet file are removed before the JVM stops with
		// status 0.
		AppState.deleteRecursively(AppState.tempDirTwo);
		AppState.deleteRecursively(AppState.tempDirOne);
		
		AppState.cssPath.delete();
		
		System.exit(0);
	}
	
	/**
	 * Display an icon and a message to the user signaling that the operation is in
	 * progress.
	 * 
	 * @param t The title of the message
	 * @param s The Message to show
	 * @param c The currently opened context
	 */
	public static void showWaitDialog(String t, String s, Window c) {
		// Queued on the event thread, so it is safe to call from the background loader.
		SwingUtilities.invokeLater(new ShowLoadingDialogTask(c, t, s));
	}
	
	/**
	 * Hide the Screen Alert/Wait/Splash Background Label
	 */
	public static void hideWaitDialog() {
		// Also queued, so it runs after any dialog shown earlier by showWaitDialog.
		SwingUtilities.invokeLater(new HideDialogTask());
	}
	
	/**
	 * Show the current Status to the user.
	 * 
	 * @param t The title of the message
	 * @param s The Message to show
	 */
	public static void showStatus(String t, String s) {
		// Both tasks are queued in this order, so the wait dialog is hidden before the message
		// appears.
		hideWaitDialog();
		SwingUtilities.invokeLater(new MessageTask(t, s));
	}
}
