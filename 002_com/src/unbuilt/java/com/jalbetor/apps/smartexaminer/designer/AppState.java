/*
 * Static state and helpers shared across the designer: icons, caches, scratch folders, the owner
 * window and one reused GridBagConstraints. Content is prepared by processImageTags and then
 * processAudioTags, which record each image and audio reference in imageCache and audioCache and
 * swap the real paths for %IMAGEPATH% and %AUDIOPATH% markers. resolveStImagePath and
 * expandImagePaths go the other way, turning markers into file URLs. The temp folders are created
 * lazily by the prepare and ensure methods, and copyToTempDirectory expects tempDirectory to be
 * set by one of them first. The sample-expression dialog and the image chooser are each built on
 * first use and reused on later calls.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.jasypt.util.text.BasicTextEncryptor;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AppState {

	public static String defaultText = "";

	public static String jdbcUrlPrefix = "jdbc:sqlite:";

	/**
	 * One constraints object is shared by every grid helper, and each call mutates it before add.
	 * Any field a call does not set keeps the value from the previous call. Reuse works because
	 * GridBagLayout stores a clone of the constraints when a component is added.
	 */
	public static GridBagConstraints layoutConstraints = new GridBagConstraints();
	
	/**
	 * Owner window for the sample dialog, the image file chooser and every message box raised
	 * here.
	 */
	public static MainFrame parentWindow;

	static {
		new BasicTextEncryptor();
	}

	/**
	 * Icons are loaded during class initialization from resources under files/images, resolved
	 * relative to this class's package.
	 */
	public static ImageIcon piIcon = new ImageIcon(AppState.class.getResource("files/images/pi_icon.png"));
	public static ImageIcon recentSymbolsIcon = new ImageIcon(AppState.class.getResource("files/images/recent_symbols_icon.png"));

	static {
		new ImageIcon(AppState.class.getResource("files/images/unicode_icon.png"));
	}

	public static ImageIcon importContentIcon = new ImageIcon(AppState.class.getResource("files/images/import_content_icon.png"));
	public static ImageIcon exportContentIcon = new ImageIcon(AppState.class.getResource("files/images/export_content_icon.png"));

	/**
	 * A letter's position in this array is what indexOfLetter returns, so A is 0 and Z is 25.
	 */
	public static String[] alphabetLetters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
		"X", "Y", "Z" };
	public static String[] digitStrings = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };

	public static boolean pendingSave = false;

	/**
	 * Keyed by an image src path. Each value is the FileReference that processImageTags created
	 * for it. The raw Map type means every read needs a cast.
	 */
	public static Map imageCache = new HashMap();
	/**
	 * Keyed by an audio element's file attribute. Each value is one FileGroup that collects every
	 * tree item and data entry referring to that file. The cache persists across calls, so a later
	 * reference to the same file reuses the same generated name.
	 */
	public static Map audioCache = new HashMap();

	/**
	 * Scratch folder created by prepareTempDirectory or ensureTempDirectory. copyToTempDirectory
	 * writes its copies here.
	 */
	public static File tempDirectory;
	public static File secondaryTempDirectory;
	/**
	 * Folder whose file URL resolveStImagePath substitutes for the %STIMAGEPATH% marker.
	 */
	public static File baseDirectory;

	public final static String[] audioExtensions = new String[] {

	".mp3", ".wav", ".ogg" };

	public static boolean autoSaveEnabled = false;
	public static boolean showWarnings = true;
	public static String lastMessage = "";

	public static ExecutorService backgroundExecutor;

	/**
	 * Read by applyEditorStyle as the CSS imported into each editor's kit.
	 */
	public static File stylesheetFile;
	/**
	 * Folder whose URL expandImagePaths puts in front of each image file name.
	 */
	public static File imageBaseFile;

	public static StyleSheet editorStyleSheet;

	public static final Color panelColor = new Color(15592941);

	public static boolean debugMode = false;

	public static SplashWindow activeDocument;

	/**
	 * Restores fill, insets and internal padding on the shared constraints. Grid position, weights
	 * and spans are left as the last call set them.
	 */
	public static void resetLayoutConstraints() {
		layoutConstraints.fill = GridBagConstraints.BOTH;
		layoutConstraints.insets = new Insets(3, 3, 3, 3);
		layoutConstraints.ipadx = 3;
		layoutConstraints.ipady = 3;
	}

	/**
	 * Places the component at gridx=col and gridy=row. The fifth argument (rowSpan) becomes
	 * gridwidth, the number of columns spanned, and colSpan becomes gridheight. The int weights
	 * are widened to double. Example: addToGrid(c, 2, 1, 3, 1, 1, 0, p) puts c at column 1, row 2,
	 * three cells wide and one tall, growing only horizontally.
	 */
	public static void addToGrid(Component component, int row, int col, int rowSpan, int colSpan, int horizontalWeight, int verticalWeight, Container container) {
		layoutConstraints.fill = GridBagConstraints.BOTH;
		layoutConstraints.insets = new Insets(3, 3, 3, 3);
		layoutConstraints.ipadx = 3;
		layoutConstraints.ipady = 3;
		layoutConstraints.gridx = col;
		layoutConstraints.gridy = row;
		layoutConstraints.weightx = horizontalWeight;
		layoutConstraints.weighty = verticalWeight;
		layoutConstraints.gridwidth = rowSpan;
		layoutConstraints.gridheight = colSpan;
		container.add(component, layoutConstraints);
	}

	/**
	 * Always uses grid row 0, a one-by-one cell and zero vertical weight. Only col and
	 * horizontalWeight are read from the arguments. Fill, insets and padding are whatever the
	 * shared constraints last held, so call resetLayoutConstraints or addToGrid first if those
	 * matter.
	 */
	public static void addToRow(Component component, int row, int col, int rowSpan, int colSpan, int horizontalWeight, int verticalWeight, Container container) {

		layoutConstraints.gridx = col;
		layoutConstraints.gridy = 0;
		layoutConstraints.weightx = horizontalWeight;
		layoutConstraints.weighty = 0;
		layoutConstraints.gridwidth = 1;
		layoutConstraints.gridheight = 1;
		container.add(component, layoutConstraints);
	}

	/**
	 * The result is ten random lowercase letters or digits followed by the current time in
	 * milliseconds. With a 13-digit millisecond count that gives 23 characters.
	 * copyToTempDirectory regenerates an id when a name is already taken.
	 */
	public static String generateUniqueId() {
		return randomAlphanumeric(10) + "" + System.currentTimeMillis();
	}

	/**
	 * Returns a ten-character string. Each character is picked uniformly from the 36 lowercase
	 * letters and digits in chars, using a fresh Random on every call.
	 */
	private static String randomAlphanumeric(int count) {
		String value = "";
		String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		for (int i = 0; i < 10; i++) {
			int k = random.nextInt(chars.length());
			int m;
			if ((m = random.nextInt(1)) == 0) {
				value = value + "" + chars.substring(k, k + 1);
			} else {
				value = value + "" + chars.substring(k, k + 1).toUpperCase();
			}
		}
		return value;
	}

	/**
	 * Lower-cases and trims the key, then capitalizes the pieces split by space, then by slash,
	 * then by hyphen. Example: " hello world/foo-bar " becomes "Hello World/foo-bar", then "Hello
	 * World/Foo-bar", then "Hello World/Foo-Bar".
	 */
	public static String toSlug(String key) {
		key = capitalizeSegments(key.trim().toLowerCase(), " ");
		key = capitalizeSegments(key, "/");
		key = capitalizeSegments(key, "-");
		return key;
	}

	/**
	 * A blank string comes back unchanged and untrimmed. Otherwise the string is trimmed and only
	 * its first character is upper-cased, so "eXAM" becomes "EXAM".
	 */
	private static String capitalizeFirst(String value) {
		if (value.trim().equals(""))
			return value;
		value = value.trim();
		String initial = value.substring(0, 1).toUpperCase();
		return initial + value.substring(1);
	}

	/**
	 * Everything is lower-cased first, then each space-separated word gets a capital, so "hELLO
	 * wORLD" becomes "Hello World". Runs of inner spaces survive, because the empty pieces split
	 * produces are re-joined with a space each.
	 */
	public static String toTitleCase(String value) {
		value = value.trim().toLowerCase();
		String valueStr = "";
		if (value.trim().indexOf(" ") > 0) {
			String[] vList = value.trim().split(" ");
			for (int i = 0; i < vList.length; i++) {
				String itemVal = vList[i].trim();
				valueStr += capitalizeFirst(itemVal) + " ";
			}
			return valueStr.trim();
		} else {
			valueStr = capitalizeFirst(value.trim());
		}
		return valueStr;
	}

	/**
	 * The separator goes to String.split, which treats it as a regex. The space, slash and hyphen
	 * used here match themselves literally. A separator whose first occurrence is at index 0
	 * counts as absent, so "/abc/def" is not split. split discards trailing empty pieces, so
	 * "a-b-" becomes "A-B". The final substring drops the separator appended after the last piece.
	 */
	private static String capitalizeSegments(String value, String separator) {
		value = value.trim();
		String valueStr = "";
		if (value.trim().indexOf(separator) > 0) {
			String[] vList = value.trim().split(separator);
			for (int i = 0; i < vList.length; i++) {
				String itemVal = vList[i].trim();
				valueStr += capitalizeFirst(itemVal) + separator;
			}
			return valueStr.substring(0, valueStr.length() - separator.length());
		} else {
			valueStr = capitalizeFirst(value.trim());
		}
		return valueStr;
	}

	/**
	 * Case-sensitive exact match. An empty array gives false.
	 */
	public static boolean containsString(String str, String[] elements) {
		for (int i = 0; i < elements.length; i++) {
			if (str.equals(elements[i]))
				return true;
		}
		return false;
	}

	/**
	 * Case-insensitive lookup in alphabetLetters: 'c' and 'C' both give 2, and any non-letter such
	 * as '5' gives -1.
	 */
	public static int indexOfLetter(char letter) {
		for (int i = 0; i < alphabetLetters.length; i++) {
			if (String.valueOf(letter).toLowerCase().charAt(0) == alphabetLetters[i].toLowerCase().charAt(0))
				return i;
		}
		return -1;
	}

	/**
	 * Replaces the font with a bold one of the same family name and size, and returns the same
	 * label so the call can be chained.
	 */
	public static JLabel makeBold(JLabel label) {
		label.setFont(new Font(label.getFont().getName(), Font.BOLD, label.getFont().getSize()));
		return label;
	}

	/**
	 * True when the lower-cased os.name contains "os x", as in "Mac OS X".
	 */
	public static boolean isMacOs() {
		if (System.getProperty("os.name").toLowerCase().contains("os x"))
			return true;
		return false;
	}

	public static boolean isWindows() {
		if (System.getProperty("os.name").toLowerCase().indexOf("windows") != -1)
			return true;
		return false;
	}

	/**
	 * First pass: records every img src in imageCache and in a list. Second pass: replaces each
	 * image's folder with %IMAGEPATH% throughout the source. The result is then handed to
	 * processAudioTags. treeItem and data are stored with each FileReference.
	 */
	public static String processImageTags(String source, final TreeItem treeItem, String data) {

		Pattern p = Pattern.compile("<img[^>]+>");
		Matcher m = p.matcher(source);
		List<String> paths = new ArrayList<String>();
		while (m.find()) {
			String content = m.group();
            Pattern srcPattern = Pattern.compile("src=\"[^\"]+\"");
            Matcher srcMatcher = srcPattern.matcher(content);
            // An img tag without a double-quoted src makes group() throw IllegalStateException,
            // which ends the whole call.
            srcMatcher.find();
            content = srcMatcher.group();
            // Offset 5 skips the characters src=" and the length minus 1 drops the closing quote:
            // src="a/b.png" gives a/b.png.
            content = content.substring(5, content.length() - 1);
			paths.add(content);
			FileReference fileRef = new FileReference(treeItem, data, content);
			// A src that appears twice is added to paths twice, and its second FileReference
			// replaces the first in the cache.
			imageCache.put(content, fileRef);
		}
		for (int i = 0; i < paths.size(); i++) {

            // Matches a slash or backslash, then characters that are not separators, then a dot:
            // the first path segment that contains a dot. For file:/C:/img/pic.png the match is
            // "/pic.", so itemPath is file:/C:/img and the tag becomes pic.png. A dotted folder
            // such as /my.dir/pic.png matches at "/my.", giving the tag my.dir/pic.png.
            p = Pattern.compile("(\\\\|\\/)[^\\\\\\/]+\\.");
            m = p.matcher(paths.get(i));
            m.find();
            // A path with no dot after a separator has no match, and group() throws
            // IllegalStateException.
            String delimiter = m.group();
            String itemPath = paths.get(i).substring(0, paths.get(i).indexOf(delimiter));
			((FileReference) imageCache.get(paths.get(i))).setTag(paths.get(i).substring(paths.get(i).indexOf(delimiter) + 1));
            // Every occurrence of the folder text in the source is replaced, not only the ones
            // inside img tags. For the example above, the src becomes %IMAGEPATH%/pic.png.
            while (source.contains(itemPath))
                source = source.replace(itemPath, "%IMAGEPATH%");
		}

		return processAudioTags(source, treeItem, data);

	}

	/**
	 * When the fragment has no audio element, the original string is returned untouched. When it
	 * has any, the source is re-serialized from Jsoup's body, which normalizes the markup.
	 */
	private static String processAudioTags(String source, final TreeItem treeItem, String data) {
		Document doc = Jsoup.parseBodyFragment(source);
		Elements audioElements;
		if ((audioElements = doc.getElementsByTag("audio")).size() > 0) {
			for (Element element : audioElements) {
				String filePath = element.attr("file");
				FileGroup fileGroup;
				// A first reference to a file creates a FileGroup with a new name. Later
				// references, in this call or in earlier ones, call addEntry on the cached group.
				if ((fileGroup = (FileGroup) audioCache.get(filePath)) == null) {
					String fileName = generateUniqueId() + System.currentTimeMillis()
							+ filePath.substring(filePath.lastIndexOf("."));
					fileGroup = new FileGroup(treeItem, data, filePath, fileName);
				} else
					fileGroup.addEntry(treeItem, data);
				audioCache.put(filePath, fileGroup);
				// The element now points at the group's generated name under the %AUDIOPATH%
				// marker, for example %AUDIOPATH%/<name>.mp3.
				element.attr("file", "%AUDIOPATH%/" + fileGroup.getName());
			}
			source = doc.body().html();
		}
		return source;
	}

	/**
	 * Returns only the new file's name inside tempDirectory, or "" for a null URL. Exceptions are
	 * printed and swallowed, and the caller gets "" when the copy did not complete.
	 */
	public static String copyToTempDirectory(URL sourceFileUrl) {
		String targetFileName = "";
		if (sourceFileUrl == null)
			return targetFileName;
		try {
			// File(URI) accepts only file: URIs. Any other scheme throws, and the catch returns
			// "".
			File sourceFileObj = new File(sourceFileUrl.toURI());
			// A source name without a dot throws here, so the call returns "". The extension keeps
			// its original case, so photo.JPG is copied with .JPG.
			String fileExtension = sourceFileObj.getName().substring(sourceFileObj.getName().lastIndexOf("."));
			targetFileName = generateUniqueId().toLowerCase() + fileExtension;
			File targetFile = new File(tempDirectory + "/" + targetFileName);
			// Draws fresh ids until the name is free in tempDirectory, so the copy below does not
			// land on an existing file.
			while (targetFile.exists()) {
				targetFileName = generateUniqueId().toLowerCase() + fileExtension;
				targetFile = new File(tempDirectory + "/" + targetFileName);
			}
			Files.copy(sourceFileObj.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
		return targetFileName;
	}

	/**
	 * Builds a file URL for baseDirectory and puts it in place of each %STIMAGEPATH% marker. Only
	 * MalformedURLException is caught, so a null baseDirectory throws NullPointerException.
	 */
	public static String resolveStImagePath(String stSource) {
		String baseUrl = "";
		try {
			baseUrl = baseDirectory.toURI().toURL().toExternalForm();
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
		}
		while (baseUrl.contains("\\"))
			baseUrl = baseUrl.replace("\\", "/");

		while (baseUrl.startsWith("file:/") && !baseUrl.startsWith("file:///"))
			baseUrl = baseUrl.replace("file:/", "file://");
		while (stSource.contains("%STIMAGEPATH%"))
			stSource = stSource.replace("%STIMAGEPATH%", baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl);
		return stSource;

	}

	/**
	 * An existing folder is emptied but kept, and the method returns true. Otherwise a new folder
	 * with the prefix "sed" is created in the system temp area. The method returns false only when
	 * that creation fails.
	 */
	public static boolean prepareTempDirectory() {
		// The double negation reads: tempDirectory is set and exists.
		if (!(tempDirectory == null || !tempDirectory.exists())) {

			File[] files;
			for (File childFile : files = tempDirectory.listFiles()) {
				deleteRecursively(childFile);
			}
			return true;
		}
		try {
			tempDirectory = Files.createTempDirectory("sed").toFile();
			try {

				// Marking the folder hidden and system works only on file systems with DOS
				// attributes. Elsewhere setAttribute throws, which is ignored because the folder
				// is still usable.
				Files.setAttribute(tempDirectory.toPath(), "dos:hidden", true);
				Files.setAttribute(tempDirectory.toPath(), "dos:system", true);
			} catch (Exception ex) {

			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Same steps as prepareTempDirectory, applied to secondaryTempDirectory.
	 */
	public static boolean prepareSecondaryTempDirectory() {
		if (!(secondaryTempDirectory == null || !secondaryTempDirectory.exists())) {

			File[] files;
			for (File childFile : files = secondaryTempDirectory.listFiles()) {
				deleteRecursively(childFile);
			}
			return true;
		}
		try {
			secondaryTempDirectory = Files.createTempDirectory("sed").toFile();
			try {

				Files.setAttribute(secondaryTempDirectory.toPath(), "dos:hidden", true);
				Files.setAttribute(secondaryTempDirectory.toPath(), "dos:system", true);
			} catch (Exception ex) {

			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Creates the folder only when it is missing and never clears existing contents. If creation
	 * fails, the trace is printed and tempDirectory keeps its old value.
	 */
	public static void ensureTempDirectory() {
		if (tempDirectory == null || !tempDirectory.exists())
			try {
				tempDirectory = Files.createTempDirectory("sed").toFile();
				try {

					Files.setAttribute(tempDirectory.toPath(), "dos:hidden", true);
					Files.setAttribute(tempDirectory.toPath(), "dos:system", true);
				} catch (Exception ex) {
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

	}

	/**
	 * Same as ensureTempDirectory, for secondaryTempDirectory.
	 */
	public static void ensureSecondaryTempDirectory() {
		if (secondaryTempDirectory == null || !secondaryTempDirectory.exists())
			try {
				secondaryTempDirectory = Files.createTempDirectory("sed").toFile();
				try {

					Files.setAttribute(secondaryTempDirectory.toPath(), "dos:hidden", true);
					Files.setAttribute(secondaryTempDirectory.toPath(), "dos:system", true);
				} catch (Exception ex) {

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

	}

	/**
	 * Depth-first: every child is removed before the folder itself, because File.delete cannot
	 * remove a non-empty directory. Results of delete are not checked, and null is a no-op.
	 */
	public static void deleteRecursively(File file) {
		if (file == null)
			return;
		if (!file.isDirectory())
			file.delete();
		else {
			File[] files;
			for (File childFile : files = file.listFiles()) {
				if (childFile.isDirectory())
					deleteRecursively(childFile);
				else
					childFile.delete();
			}
			file.delete();
		}
	}

	static BaseDialog sampleDialog;
	static JRadioButton[] sampleRadioButtons;
	static ButtonGroup sampleButtonGroup;
	/**
	 * Set on every call to showSampleExpressionDialog.
	 */
	static JEditorPane targetEditor;

	/**
	 * The first call builds the dialog. Each template becomes one row, with a radio button on the
	 * left and a read-only HTML preview in the center, stacked vertically in a scroll pane, plus
	 * an Insert button. Later calls only reshow the same dialog.
	 */
	public static void showSampleExpressionDialog(JEditorPane editor) {
		targetEditor = editor;
		boolean firstTime = false;
		if (sampleDialog == null) {
			firstTime = true;
			sampleDialog = new BaseDialog(parentWindow, "Insert Sample Expression Templates", true, 700, 550);
			sampleDialog.setMode(2);
			sampleButtonGroup = new ButtonGroup();
			String[] samples = SampleTemplates.templates;
			// One button per template, in the same order, so button i stands for template i.
			sampleRadioButtons = new JRadioButton[SampleTemplates.templates.length];
			JPanel panel = sampleDialog.getContentPanel();
			panel.setLayout(new BorderLayout());
			JPanel sampleHolder = new JPanel();
			sampleHolder.setLayout(new BoxLayout(sampleHolder, BoxLayout.Y_AXIS));
			sampleScrollPane = new JScrollPane(sampleHolder);
			panel.add(sampleScrollPane);
			for (int i = 0; i < SampleTemplates.templates.length; i++) {

				// Keeps each row's preferred and minimum width equal to the holder's current
				// width.
				JPanel sampleArea = new WidthTrackingPanel(new BorderLayout());

				sampleArea.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, TitledPanel.BORDER_COLOR));

				sampleRadioButtons[i] = new JRadioButton();
				sampleRadioButtons[i].setFocusable(false);
				// The group makes the radio buttons mutually exclusive, so at most one template is
				// checked.
				sampleButtonGroup.add(sampleRadioButtons[i]);
				JEditorPane htmlPane = new JEditorPane("text/html",
						"<html><body style=\"background-color:white; margin:5px; font-family:'Times New Roman'; font-size:13px\">"
								+ resolveStImagePath(SampleTemplates.templates[i]) + "</body></html>");
				htmlPane.setEditable(false);
				htmlPane.setFocusable(false);
				sampleArea.add(sampleRadioButtons[i], BorderLayout.WEST);
				sampleArea.add(htmlPane, BorderLayout.CENTER);
				sampleHolder.add(sampleArea);
			}
			JPanel button = sampleDialog.getButtonPanel();
			JButton button2;
			(button2 = new JButton("Insert")).addActionListener(new InsertSampleListener());
			button.add(button2);
		}
		// On the first build, showing and the scroll reset are queued with invokeLater and run in
		// that order, so the dialog is showing before the scroll bar is reset to the top.
		if (firstTime) {
			SwingUtilities.invokeLater(new ShowSampleDialogTask());
			SwingUtilities.invokeLater(new ResetScrollTask());
		} else {
			sampleDialog.showDialog();
		}
	}

	static JScrollPane sampleScrollPane;

	/**
	 * Shared by both chooser methods. Whichever runs first builds it, so the filter and title are
	 * the same either way, and the last folder visited carries over between calls.
	 */
	private static JFileChooser imageChooser;

	public static void chooseImage(JTextField textField) {
		chooseImage(textField, false);
	}

	/**
	 * Each failed check shows a message and leaves the text field unchanged. When checkHeight is
	 * true, the image may be at most 600 pixels wide and 140 high. The 650-pixel width limit
	 * applies in every case. A 620×100 image is rejected with checkHeight and accepted without it.
	 */
	public static void chooseImage(JTextField textField, boolean checkHeight) {
		if (imageChooser == null) {
			imageChooser = new JFileChooser();
			imageChooser.setAcceptAllFileFilterUsed(false);
			imageChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			imageChooser.setMultiSelectionEnabled(false);
			imageChooser.setDialogTitle("Choose an Image");
			imageChooser.setFileFilter(new FileFilter() {

				public String getDescription() {
					return "Supported Image Files (*.jpg, *.png, *.gif)";
				}

				public boolean accept(File f) {
					// Directories pass the filter so the user can navigate into them.
					if (f.isDirectory())
						return true;
					if (f.getName().toLowerCase().endsWith(".jpg") || f.getName().toLowerCase().endsWith(".png") || f.getName().toLowerCase().endsWith(".gif"))
						return true;
					return false;
				}

			});

		}
		int result;
		if ((result = imageChooser.showOpenDialog(parentWindow)) == JFileChooser.APPROVE_OPTION) {
			File file = imageChooser.getSelectedFile();
			if (!file.exists()) {
				JOptionPane.showMessageDialog(parentWindow, "The File does not exist.", "Missing File", JOptionPane.ERROR_MESSAGE);
			} else if (file.length() > 500 * 1024) {
				JOptionPane.showMessageDialog(parentWindow, "The File size is too large. File size MUST not be greater than 500KB", "File too large", JOptionPane.ERROR_MESSAGE);
			} else {
				// The extension is checked again because a file name typed into the chooser is not
				// limited by the filter.
				if (file.getName().toLowerCase().endsWith(".jpg") || file.getName().toLowerCase().endsWith(".png") || file.getName().toLowerCase().endsWith(".gif")) {
					try {
						// ImageIO.read returns null for a format it cannot decode. The getWidth
						// call then throws, and the catch shows the unsupported-image message.
						BufferedImage bufferedImage = ImageIO.read(file);
						if (checkHeight && bufferedImage.getWidth() > 600) {
							JOptionPane.showMessageDialog(parentWindow, "The Image Width must not be greater than 600 pixels", "Image Width", JOptionPane.ERROR_MESSAGE);
						} else if (checkHeight && bufferedImage.getHeight() > 140) {
							JOptionPane.showMessageDialog(parentWindow, "The Image Height must not be greater than 140 pixels", "Image Height", JOptionPane.ERROR_MESSAGE);
						} else if (bufferedImage.getWidth() > 650) {
							JOptionPane.showMessageDialog(parentWindow, "The Image Width must not be greater than 650 pixels", "Image Width", JOptionPane.ERROR_MESSAGE);
						} else {
							URL linkUrl = file.toURI().toURL();

							textField.setText(normalizeUrl(linkUrl.toExternalForm()));
						}
					} catch (Exception ex) {

						JOptionPane.showMessageDialog(parentWindow, "The mode of the Selected Image is not supported", "Unreaddable Image", JOptionPane.ERROR_MESSAGE);
					}
				} else {
					JOptionPane.showMessageDialog(parentWindow, "Please Select a valid Image.", "Unsupported File", JOptionPane.INFORMATION_MESSAGE);
				}

			}
		}
	}

	/**
	 * Uses the same chooser but skips the size and dimension checks. Returns the file only if it
	 * exists and is readable. Returns null on cancel or any failure.
	 */
	public static File chooseImageFile() {

		if (imageChooser == null) {
			imageChooser = new JFileChooser();
			imageChooser.setAcceptAllFileFilterUsed(false);
			imageChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			imageChooser.setMultiSelectionEnabled(false);
			imageChooser.setDialogTitle("Choose an Image");
			imageChooser.setFileFilter(new FileFilter() {

				public String getDescription() {
					return "Supported Image Files (*.jpg, *.png, *.gif)";
				}

				public boolean accept(File f) {
					if (f.isDirectory())
						return true;
					if (f.getName().toLowerCase().endsWith(".jpg") || f.getName().toLowerCase().endsWith(".png") || f.getName().toLowerCase().endsWith(".gif"))
						return true;
					return false;
				}

			});

		}
		int result;
		if ((result = imageChooser.showOpenDialog(parentWindow)) == JFileChooser.APPROVE_OPTION) {
			File file = imageChooser.getSelectedFile();
			if (!file.exists())
				JOptionPane.showMessageDialog(parentWindow, "The File does not exist.", "Missing File", JOptionPane.ERROR_MESSAGE);
			else {
				if (file.canRead())
					return file;
				JOptionPane.showMessageDialog(parentWindow, "The File cannot be read by this application due to permission constraint.", "Insufficient Permission",
						JOptionPane.ERROR_MESSAGE);
			}

		}
		return null;
	}

	public static String normalizeUrl(String url) {
		while (url.contains("\\"))
			url = url.replace("\\", "/");
		while (url.startsWith("file:/") && !url.startsWith("file:///"))
			url = url.replace("file:/", "file://");
		return url;
	}

	public static String stripHtml(String content) {
		// Jsoup's text() drops all tags and collapses runs of whitespace.
		return Jsoup.parse(content).text();
	}

	/**
	 * Only the first two parts are compared against the built-in version, so 2.2.0 gives true and
	 * 2.1.9 gives false. A different number of parts, such as 3.0, or a part that is not a number,
	 * also gives true.
	 */
	public static boolean isNewerVersion(String newVersion) {
		String[] versionParts = "2.1.5".split("\\."), newVersionParts = newVersion.split("\\.");
		try {
			if (newVersionParts.length != versionParts.length)
				return true;
			else if (Integer.parseInt(newVersionParts[0]) > Integer.parseInt(versionParts[0]))
				return true;
			else if (Integer.parseInt(newVersionParts[0]) == Integer.parseInt(versionParts[0]) && Integer.parseInt(newVersionParts[1]) > Integer.parseInt(versionParts[1]))
				return true;

		} catch (Exception ex) {
			ex.printStackTrace();
			return true;
		}
		return false;
	}

	/**
	 * Each {IMAGE_PATH… macro, up to the next single quote, is replaced by imageBaseFile's URL
	 * plus the text after the macro's last slash. '{IMAGE_PATH}/pics/a.png' becomes '<base
	 * URL>a.png'. Any failure, such as a macro with no closing quote or a null imageBaseFile,
	 * returns the original source unchanged.
	 */
	public static String expandImagePaths(String source) {
		String stCode = source;
		try {
			int startIndex, endIndex;
			while ((startIndex = source.indexOf("{IMAGE_PATH")) != -1) {
				endIndex = source.indexOf("'", startIndex + 1);
				String imageMacro = source.substring(startIndex, endIndex);

				source = source.substring(0, startIndex)
						+ imageBaseFile.toURI().toURL().toExternalForm()
						+ imageMacro.substring(imageMacro.lastIndexOf("/") + 1)
						+ source.substring(endIndex);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			return stCode;
		}
		return source;
	}

	public static void applyEditorStyle(JEditorPane editor) {

		// A fresh kit per editor, so each editor imports the stylesheet into its own kit.
		HTMLEditorKit kit = new net.meldezo.tantlinger.audio.EditorPane();

		editor.setOpaque(false);
		editor.setBackground(Color.WHITE);
		editor.setSelectedTextColor(Color.BLACK);
		editor.setSelectionColor(Color.WHITE);
		// Takes the cursor of a plain JLabel, which is the default arrow rather than a text
		// cursor.
		editor.setCursor(new JLabel().getCursor());

		editor.setEditorKit(kit);
		editor.setEditable(false);

		try {
			kit.getStyleSheet().importStyleSheet(AppState.stylesheetFile.toURI().toURL());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// The document is created after the stylesheet import, so it picks up the kit's imported
		// rules.
		editor.setDocument(kit.createDefaultDocument());

	}

	/**
	 * Matches the extension ignoring case, so a.SMEXPROJ counts. isSmexFile does the same for
	 * .smex.
	 */
	public static boolean isProjectFile(File file) {
		return file.getName().toString().toLowerCase().endsWith(".smexproj");
	}

	public static boolean isSmexFile(File file) {
		return file.getName().toString().toLowerCase().endsWith(".smex");
	}

	/**
	 * Gives the word for 1 to 10. Any other value, including 0 and negative numbers, gives "".
	 */
	public static String ordinalName(int value) {
		String ordinalString = "";
		switch (value) {
		case 1:
			ordinalString = "First";
			break;
		case 2:
			ordinalString = "Second";
			break;
		case 3:
			ordinalString = "Third";
			break;
		case 4:
			ordinalString = "Fourth";
			break;
		case 5:
			ordinalString = "Fifth";
			break;
		case 6:
			ordinalString = "Sixth";
			break;
		case 7:
			ordinalString = "Seventh";
			break;
		case 8:
			ordinalString = "Eighth";
			break;
		case 9:
			ordinalString = "Ninth";
			break;
		case 10:
			ordinalString = "Tenth";
			break;
		}
		return ordinalString;
	}

	public static String formatNumber(double number) {
		// Up to three decimals with trailing zeros dropped, using the default locale's symbols and
		// half-even rounding: 2.50 gives 2.5, 4.0 gives 4 and 3.14159 gives 3.142.
		DecimalFormat df = new DecimalFormat("0.###");
		return df.format(number);
	}

	public static JScrollPane setFastScrolling(final JScrollPane scrollPane) {
		// 16 pixels per arrow or wheel step on both bars. The same pane is returned so the call
		// can wrap a constructor.
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(16);
		return scrollPane;
	}
}
