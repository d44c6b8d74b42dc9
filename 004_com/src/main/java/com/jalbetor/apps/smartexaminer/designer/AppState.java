/*
 * Holds the designer's shared static state and helpers: layout constraints, icons, temp
 * directories, media registries and small string, file and version utilities. resolveMedia turns
 * editor HTML into portable markup by swapping image directories for %IMAGEPATH% and audio files
 * for %AUDIOPATH% names, recording each image node in images and each audio file in
 * audioResources, while resolveStaticImagePath and replaceImagePathPlaceholders expand
 * placeholders back into file URLs. Temp directories are created lazily by the ensure and clean
 * methods, and copyToTempFile needs tempDirTwo set first. showInsertTemplates builds one template
 * dialog and keeps its buttons, group, editor and scroll pane in package fields that
 * InsertTemplateListener and the two Runnable tasks read.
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
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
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
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.jasypt.util.text.BasicTextEncryptor;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AppState {

public static String defaultString = "";
public static String jdbcUrlPrefix = "jdbc:sqlite:";
/**
 * One constraints object shared by every addToGrid and addToRow call; each call overwrites some of
 * its fields before adding, and any field a call does not set carries over from the previous call.
 */
public static GridBagConstraints GC = new GridBagConstraints();
public static DesignerFrame frame;

static {
	new BasicTextEncryptor();
}

public static ImageIcon piIcon = new ImageIcon(AppState.class.getResource("files/images/pi_icon.png"));
public static ImageIcon recentSymbolsIcon = new ImageIcon(AppState.class.getResource("files/images/recent_symbols_icon.png"));

static {
	new ImageIcon(AppState.class.getResource("files/images/unicode_icon.png"));
}

public static ImageIcon importContentIcon = new ImageIcon(AppState.class.getResource("files/images/import_content_icon.png"));
public static ImageIcon exportContentIcon = new ImageIcon(AppState.class.getResource("files/images/export_content_icon.png"));
/**
 * A to Z in order; indexOfLetter returns a position in this array.
 */
public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",  "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
public static String[] digits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
public static boolean flag = false;
// keep references to nodes that reference images
public static Map images = new HashMap();
/**
 * Audio file names from editor markup mapped to their SourceDocument, so a file used by several
 * items gets one shared entry and one generated name.
 */
public static Map audioResources = new HashMap();
/**
 * resolveMedia copies entries from imageFileCache into this map, keyed by data-canvas-id, for each
 * canvas image it finds in markup.
 */
public static Map imageCache = new HashMap();
public static Map imageFileCache = new HashMap();
/**
 * Attribute that links an img tag to its canvas payload and to the image caches.
 */
public static String canvasIdAttr = "data-canvas-id";
/**
 * Both temp directories stay null until an ensure or clean method creates them; copyToTempFile
 * writes into tempDirTwo.
 */
public static File tempDirOne;
public static File tempDirTwo;
public static File baseDir;
public static final String[] audioExtensions = {".mp3", ".wav", ".ogg"};
/**
 * Created on the first showInsertTemplates call and reused; InsertTemplateListener,
 * ShowInsertDialogTask and ScrollTemplatesToTopTask read these fields.
 */
static PartitionDialog partitionDialog;
static JRadioButton[] buttons;
static ButtonGroup buttonGroup;
/**
 * Editor that receives the chosen template; replaced on every showInsertTemplates call.
 */
static JEditorPane insertEditor;
private static JFileChooser imgChooser;
static JScrollPane insertScroll;
public static boolean ready;
public static boolean isDesigner = true;
public static String templName = "";
public static ExecutorService executorService;
public static File cssPath;
public static File imageDir;
public static StyleSheet styleSheet;
public static final Color highlightColor = new Color(0xEDEDED);
public static boolean active;
public static SplashWindow splashWindow;
public static String databasePath;
public static String userId;
public static boolean askLogin;
public static boolean alreadyRunning;
public static File templateImagesFolder;
/** True while an item's editor, fields and preview load, so their change events do not mark the project edited. */
public static boolean refreshing;
public static boolean startupComplete;
public static boolean preferPreviewTab;
public static boolean previewShown;
public static boolean showScores;
/** Canvas payloads of select-and-place questions, keyed by their data-canvas-id. */
public static Map<String, Object> canvasPayloads = new HashMap<>();
public static Map imageSources = new HashMap();
public static Map imagePaths = new HashMap();
/** Counts the images written during one export. */
public static int imageIndex;

/**
 * Call before each export so the count starts again from zero.
 */
public static void resetImageIndex() {
	imageIndex = 0;
}

 /**
  * Restores fill, insets and padding on GC without touching grid position, span or weights.
  */
 public static void resetConstraints() {
     GC.fill = GridBagConstraints.BOTH;
     GC.insets = new Insets(3, 3, 3, 3);
     GC.ipadx = 3;
     GC.ipady = 3;
 }
 
 /**
  * Places comp at column x, row y, spanning width by height cells; the int weights are stored as
  * doubles in GC.
  */
 public static void addToGrid(Component comp, int y, int x, int width, int height,
                              int weightX, int weightY, Container panel) {
     GC.fill = GridBagConstraints.BOTH;
     GC.insets = new Insets(3, 3, 3, 3); 
     GC.ipadx = 3;
     GC.ipady = 3;
     GC.gridx = x; 
     GC.gridy = y; 
     GC.weightx = weightX;
     GC.weighty = weightY;
     GC.gridwidth = width; 
     GC.gridheight = height; 
     panel.add (comp, GC);
 }
 
 /**
  * Always uses row 0 and a 1-by-1 cell with no vertical weight, taking only x and weightX from its
  * arguments; fill, insets and padding stay as the last addToGrid or resetConstraints call left
  * them.
  */
 public static void addToRow(Component comp, int y, int x, int width, int height,
         int weightX, int weightY, Container panel) {
	 GC.gridx = x; 
	 GC.gridy = 0; 
	 GC.weightx = weightX;
	 GC.weighty = 0;
	 GC.gridwidth = 1; 
	 GC.gridheight = 1; 
	 panel.add (comp, GC);
 }
 
 /**
  * Draws ten characters from lowercase letters and digits and appends the current time in
  * milliseconds, so ids made in different milliseconds differ even if the random part repeats.
  */
 public static String randomId() {
     String result = "";
     int rand;
     String charPool =
         "abcdefghijklmnopqrstuvwxyz0123456789";
     int p;
     String n = "";
     int length = 10;
     Random rnd = new Random();
     for (int i = 0; i < length; i ++) {
         rand = rnd.nextInt(charPool.length());
         p = rnd.nextInt(1);
         if (p == 0) {
             n = charPool.substring(rand, rand + 1);
             result += n;
         } else {
             n = charPool.substring(rand, rand + 1).toUpperCase();
             result += n;
         }
     }
     
     return result + System.currentTimeMillis();
 }
 
 /**
  * Trims and lowercases, then capitalizes pieces split on space, then on '/', then on '-'.
  * Example: ' JOHN o-reilly/smith' becomes 'john o-reilly/smith', then 'John O-reilly/smith', then
  * 'John O-reilly/Smith', then 'John O-Reilly/Smith'.
  */
 public static String formatName(String s) {
     String formatted = s.trim().toLowerCase();
     formatted = capitalizeSegments(formatted, " ");
     formatted = capitalizeSegments(formatted, "/");
     formatted = capitalizeSegments(formatted, "-");
     return formatted;
 }

 /**
  * Blank input comes back unchanged and untrimmed; otherwise the trimmed word is returned with its
  * first character upper-cased.
  */
 private static String capitalizeFirst(String s) {
     if (s.trim().equals("")) {
         return s;
     }
     String word = s.trim();
     return word.substring(0, 1).toUpperCase() +
         word.substring(1);
 }
 
 /**
  * Lowercases, then capitalizes each space-separated word, e.g. 'hELLO wORLD' gives 'Hello World';
  * text without an inner space is capitalized as one word.
  */
 public static String toTitleCase(String s) {
     String subS = s.trim().toLowerCase();
     String temp = "";
     if (subS.trim().indexOf(" ") > 0) {
         String[] parts = subS.trim().split(" ");
 
         for (int i = 0; i < parts.length; i++) {
             temp += capitalizeFirst(parts[i].trim()) + " ";
         }
         
         return temp.trim();
     } else {
         return capitalizeFirst(subS.trim());
     }
 }
 
 /**
  * Splits only when the separator occurs after the first character, so a leading separator leaves
  * the text as one word. Parts are trimmed and the final separator is cut off, so 'a / b' with '/'
  * gives 'A/B', and a trailing separator is dropped.
  */
 private static String capitalizeSegments(String s, String separator) {
     String temp = "";
 
     String subS = s.trim();
     if (subS.trim().indexOf(separator) > 0) {
         String[] parts = subS.trim().split(separator);
 
         for (int i = 0; i < parts.length; i++) {
             temp += capitalizeFirst(parts[i].trim()) + separator;
         }
         
         return temp.substring(0, temp.length() - separator.length());
     } else {
         return capitalizeFirst(subS.trim());
     }
 }
 
 /**
  * Exact, case-sensitive match; s must not be null, and an empty options array gives false.
  */
 public static boolean isOneOf(String s, String[] options) {
     for (int i = 0; i < options.length; i++) {
         if (s.equals(options[i])) {
             return true;
         }
     }
     return false;
 }
 
 public static boolean isIn(Object obj, Collection c) {
	 return c.contains(obj);
 }
 
 /**
  * Case-insensitive position of c in A to Z: 'c' and 'C' both give 2; any other character gives
  * -1.
  */
 public static int indexOfLetter(char c) {
     for (int i = 0; i < AppState.letters.length; i++) {
         if (String.valueOf(c).toLowerCase().charAt(0) ==
                 AppState.letters[i].toLowerCase().charAt(0))
             return i;
     }
     return -1;
 }
 
 /**
  * Sets a bold font of the same family and size on the label itself and returns it for chaining.
  */
 public static JLabel boldLabel(JLabel label) {
     label.setFont(new Font(label.getFont().getName(), Font.BOLD, label.getFont().getSize()));
     return label;
 }
 
 /**
  * True when the os.name property, lowercased, contains 'os x'.
  */
 public static boolean isMac() {
     if (System.getProperty("os.name").toLowerCase().
         contains("os x")) {
         return true;
     } else {
         return false;
     }
 }
 
 public static boolean isWindows() {
     if (System.getProperty("os.name").toLowerCase().indexOf("windows") != -1) {
         return true;
     } else {
         return false;
     }
 }
 
 /**
  * Returns markup ready for saving: image directories become %IMAGEPATH% and audio file attributes
  * become %AUDIOPATH%/ plus a generated name. Each img src is registered in images as a node for
  * item and qElName, with a later tag using the same src replacing the earlier node; cached canvas
  * images are copied into imageCache; audio files are added to or updated in audioResources.
  */
 public static String resolveMedia(final String str, final ExamItem item, final String qElName) {
     String scr = str;
     Pattern pattern = Pattern.compile("<img[^>]+>");
     Matcher matcher = pattern.matcher(scr);
     ArrayList matches = new ArrayList();
     while (matcher.find()) {
         String imgTag = matcher.group();
         // Every img tag must carry a double-quoted src, or group throws; substring(5) drops the
         // leading src=" and the next substring drops the closing quote.
         Matcher srcMatcher = Pattern.compile("src=\"[^\"]+\"").matcher(imgTag);
         srcMatcher.find();
         String src = srcMatcher.group();
         src = src.substring(5);
         src = src.substring(0, src.length() - 1);
         matches.add(src);
         DesignAreaNode imgNode = new DesignAreaNode(item, qElName, src);
         images.put(src, imgNode);
         // When present, the canvas id rather than the src is the key into the image caches.
         Matcher canvasMatcher = Pattern.compile(canvasIdAttr + "=\"([^\"]+)\"").matcher(imgTag);
         if (canvasMatcher.find()) {
             String cacheKey = canvasMatcher.group(1);
             if (imageFileCache.containsKey(cacheKey)) {
                 imageCache.put(cacheKey, imageFileCache.get(cacheKey));
             }
         }
     }            
     for (int i = 0; i < matches.size(); i++) {
         // The directory part ends before the first path segment that contains a dot, or else
         // before the last segment. For "file:/C:/imgs/pic.png", rem is "/pic.", absPath is
         // "file:/C:/imgs" and the node name is "pic.png"; "file:/C:/imgs/pic" gives "pic".
         pattern = Pattern.compile("(\\\\|\\/)[^\\\\\\/]+?(\\.|$)");
         matcher = pattern.matcher((CharSequence)matches.get(i));
         matcher.find();
         String rem = matcher.group();
         String absPath = ((String)matches.get(i)).substring(0, ((String)matches.get(i)).indexOf(rem));
         ((DesignAreaNode)images.get(matches.get(i))).setName(((String)matches.get(i)).substring(((String)matches.get(i)).indexOf(rem) + 1));
         // An image with no directory part leaves the markup alone; otherwise every occurrence of
         // that directory anywhere in the markup is replaced, not only inside this tag.
         if (absPath.length() > 0) {
             scr = scr.replace(absPath, "%IMAGEPATH%");
         }
     }
     
     // Jsoup is used only for audio, and the markup is re-serialized from the parsed body only
     // when at least one audio tag exists, so markup with images alone keeps its exact text.
     Document doc = Jsoup.parseBodyFragment(scr);
     Elements elements = doc.getElementsByTag("audio");
     if (elements.size() > 0) {
         Element element;
         for (Iterator i = elements.iterator(); i.hasNext(); ) {
    	     element = (Element)i.next();
    	     String audioName = element.attr("file");
    	     // A file already seen, in this or an earlier call, gets a new item entry instead of a
    	     // second resource. A new resource is named with a random id, the time and the
    	     // original extension, so the file attribute needs a dot or substring throws.
    	     SourceDocument res = (SourceDocument)audioResources.get(audioName);
    	     if (res == null) { 
                 res = new SourceDocument(
                         item,
                         qElName,
                         audioName,
                         AppState.randomId() + System.currentTimeMillis() + 
                         audioName.substring(audioName.lastIndexOf("."))
                        ); 
    	     } else {
    	         res.addEntry(item, qElName);
    	     }
    	     audioResources.put(audioName, res);
    	     element.attr("file", "%AUDIOPATH%/" + res.getName());
    	 }
         scr = doc.body().html();
     }
         
     return scr;
 }
 
 /**
  * True if the fragment holds at least one audio element; null gives false.
  */
 public static boolean hasAudio(final String str) {
     if (str == null) return false;
     Document doc = Jsoup.parseBodyFragment(str);
     Elements audio = doc.getElementsByTag("audio");
     if (audio.size() > 0) {
         return true;
     } else {
         return false;
     }
 }
 
 /**
  * Returns just the file name inside tempDirTwo, not the full path, and tempDirTwo must already be
  * set. A new name is drawn until it is unused. Failures are printed and swallowed. The result is
  * "" if url is null or the copy did not complete.
  */
 public static String copyToTempFile(URL url) {
     String tempName = "";
     if (url == null) return tempName;
     try {
         File target;
         // new File(URI) accepts only file: URLs; other schemes throw, end in the catch and return
         // ''.
         File source = new File(url.toURI());
         // A name without a dot makes lastIndexOf return -1 and substring throw, so such files
         // also yield ''.
         String ext = source.getName().substring(source.getName().lastIndexOf("."));
         tempName = randomId().toLowerCase() + ext;
         target = new File(AppState.tempDirTwo + "/" + tempName);
         // Draws new names until none matches an existing file in tempDirTwo.
         while (target.exists()) {
             tempName = randomId().toLowerCase() + ext;
             target = new File(AppState.tempDirTwo + "/" + tempName);
         }
         Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
     } catch (Exception ex) {
         ex.printStackTrace();
         tempName = "";
     }    
     return tempName;
 }
 
 public static String resolveStaticImagePath(String image) {
     URL baseUrl = null;
     String baseUrlStr = "";
     try {
         baseUrl = baseDir.toURI().toURL();
         baseUrlStr = baseUrl.toExternalForm();
     } catch (MalformedURLException me) {
         me.printStackTrace();
     }
     while (baseUrlStr.contains("\\")) {
         baseUrlStr = baseUrlStr.replace("\\", "/");
     }
     while (baseUrlStr.startsWith("file:/") && !baseUrlStr.startsWith("file:///")) {
         baseUrlStr = baseUrlStr.replace("file:/", "file://");
     }
     while (image.contains("%STIMAGEPATH%")) { 
         image = image.replace("%STIMAGEPATH%", baseUrlStr.endsWith("/") ? baseUrlStr.substring(0, baseUrlStr.length() - 1) :
             baseUrlStr
         );
     }
     return image;
 }
 
 /**
  * Empties tempDirOne but keeps the directory when it exists; otherwise creates a fresh temp
  * directory with the prefix 'sed'. Returns false only when that creation fails.
  */
 public static boolean cleanTempDir() {
     if (tempDirOne != null && tempDirOne.exists()) {
         for (File f : (tempDirOne.listFiles())) {
             deleteRecursively(f);
         }
         return true;
     } else {
         try {
             tempDirOne = Files.createTempDirectory("sed").toFile();
             try {
                 // These DOS attributes exist only on DOS-style file systems; elsewhere
                 // setAttribute throws and the directory simply stays visible.
                 Files.setAttribute(tempDirOne.toPath(), "dos:hidden", true);
                 Files.setAttribute(tempDirOne.toPath(), "dos:system", true);
             } catch (Exception ex) { }
             return true;    
         } catch (Exception ex) {
             ex.printStackTrace();
             return false;
         }    
     }    
 }
 
 /**
  * Same as cleanTempDir but for tempDirTwo, the directory copyToTempFile writes into.
  */
 public static boolean cleanSecondTempDir() {
     if (tempDirTwo != null && tempDirTwo.exists()) {
         for (File f : (tempDirTwo.listFiles())) {
             deleteRecursively(f);
         }
         return true;
     } else {
         try {
             tempDirTwo = Files.createTempDirectory("sed").toFile();
             try {
                 Files.setAttribute(tempDirTwo.toPath(), "dos:hidden", true);
                 Files.setAttribute(tempDirTwo.toPath(), "dos:system", true);
             } catch (Exception ex) { }
             return true;    
         } catch (Exception ex) {
             ex.printStackTrace();
             return false;
         }    
     }    
 }
 
 /**
  * Creates tempDirOne only if it is null or gone and leaves existing contents alone; on failure
  * the field keeps its old value.
  */
 public static void ensureTempDir() {
     if (tempDirOne == null || !tempDirOne.exists()) {
         try {
             tempDirOne = Files.createTempDirectory("sed").toFile();
             try {
                 Files.setAttribute(tempDirOne.toPath(), "dos:hidden", true);
                 Files.setAttribute(tempDirOne.toPath(), "dos:system", true);
             } catch (Exception ex) { }
         } catch (Exception ex) {
             ex.printStackTrace();
         }    
     }    
 }
 
 /**
  * Same for tempDirTwo; call before copyToTempFile.
  */
 public static void ensureSecondTempDir() {
     if (tempDirTwo == null || !tempDirTwo.exists()) {
         try {
             tempDirTwo = Files.createTempDirectory("sed").toFile();
             try {
                 Files.setAttribute(tempDirTwo.toPath(), "dos:hidden", true);
                 Files.setAttribute(tempDirTwo.toPath(), "dos:system", true);
             } catch (Exception ex) { }
         } catch (Exception ex) {
             ex.printStackTrace();
         }    
     }    
 }
 
 /**
  * Null is ignored; a file is deleted directly, and a directory has its contents removed
  * depth-first before the directory itself is deleted.
  */
 public static void deleteRecursively(final File file) {
     if (file == null) return;
     if (!file.isDirectory()) { 
         file.delete();
         return;
     } else {
         for (File f : file.listFiles()) {
             if (!f.isDirectory()) {
                 f.delete();
             } else {
                 deleteRecursively(f);
             }
         }
         file.delete();
     }    
 }
 
 /**
  * shows a dialog with pre-defined expression templates
  */
 public static void showInsertTemplates(final JEditorPane editor) {
     // Set before anything else so InsertTemplateListener inserts into this call's editor, even
     // when the dialog already exists.
     insertEditor = editor;
     boolean first = false;
     if (partitionDialog == null) {
         first = true;
         partitionDialog = new PartitionDialog(frame, "Insert Sample Expression Templates", true, 700, 550);
         partitionDialog.setPartitions(2);
         buttonGroup = new ButtonGroup();
         buttons = new JRadioButton[ExpressionTemplates.TEMPLATES.length];
         JPanel panel = partitionDialog.getFirstPanel();
         panel.setLayout(new BorderLayout());
         JPanel box = new JPanel();
         box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
         insertScroll = new JScrollPane(box);
         panel.add(insertScroll);
         JPanel p;
         JEditorPane tp;
         for (int i = 0; i < ExpressionTemplates.TEMPLATES.length; i++) {
             p = new ParentWidthPanel(new BorderLayout());
             p.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, TitledPanel.BORDER_COLOR));
             // Button i belongs to template i, an index match InsertTemplateListener relies on;
             // the group lets at most one button be selected.
             buttons[i] = new JRadioButton();
             buttons[i].setFocusable(false);
             buttonGroup.add(buttons[i]);
             // Each template is previewed read-only with %STIMAGEPATH% expanded so its images
             // load.
             tp = new JEditorPane("text/html", "<html><body style=\"background-color:white; margin:5px; " + 
                 "font-family:'Times New Roman'; font-size:13px\">" + 
                AppState.resolveStaticImagePath(ExpressionTemplates.TEMPLATES[i]) + "</body></html>"
             );
             tp.setEditable(false);
             tp.setFocusable(false);
             p.add(buttons[i], BorderLayout.WEST);
             p.add(tp, BorderLayout.CENTER);
             box.add(p); 
         }
         JPanel southPanel = partitionDialog.getSecondPanel();
         JButton insertButton = new JButton("Insert");
         insertButton.addActionListener(new InsertTemplateListener());            
         southPanel.add(insertButton);
     }
     // On the first call, showing the dialog and scrolling to the top are queued on the event
     // thread in that order, after the new rows are in place.
     if (first) {
         SwingUtilities.invokeLater(new ShowInsertDialogTask());
         SwingUtilities.invokeLater(new ScrollTemplatesToTopTask());        
     } else {
         partitionDialog.showCentered();
     }
 }
 
	public static void chooseImage(JTextField linkField) {
		chooseImage(linkField, false);
	}
	/**
	 * Lets the user pick a jpg, png or gif image of at most 2097152 bytes (2 × 1024 × 1024, 2 MB)
	 * and puts its normalized file URL into linkField. In compact mode, images taller than 140 px
	 * are refused and the width warning starts above 600 px instead of 850 px. Every rejection
	 * shows a message and leaves the field unchanged.
	 */
	public static void chooseImage(JTextField linkField, boolean compact) {
	    // The chooser is created once and reused, so it reopens in the last directory used.
	    if (imgChooser == null) {
	        imgChooser = new JFileChooser();
	        imgChooser.setAcceptAllFileFilterUsed(false);
	        imgChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	        imgChooser.setMultiSelectionEnabled(false);
	        imgChooser.setDialogTitle("Choose an Image");
	        
	        imgChooser.setFileFilter(new ImageFileFilter());
	    }
	    
	    int retval = imgChooser.showOpenDialog(frame);
	    if (retval == JFileChooser.APPROVE_OPTION) {
	        File f = imgChooser.getSelectedFile();
	        if (!f.exists()) {
	        	JOptionPane.showMessageDialog(frame, "The File does not exist.", "Missing File", JOptionPane.ERROR_MESSAGE);
	        	return;
	        }
	
	        if (f.length() > 2097152) {
		        JOptionPane.showMessageDialog(frame, "The File size is too large. File size MUST not be greater than 2 MB", 
		            "File too large", JOptionPane.ERROR_MESSAGE);
	        	return;
	        }
	
	        if (f.getName().toLowerCase().endsWith(".jpg") || 
	        	f.getName().toLowerCase().endsWith(".png") || 
	        	f.getName().toLowerCase().endsWith(".gif"))
	        {
	        	try {
	        		// ImageIO.read returns null when no reader fits, so the size calls throw and
	        		// the catch reports an unreadable image.
	        		BufferedImage iconImage = ImageIO.read(f);
	        	    if (compact && iconImage.getHeight() > 140) {
				        JOptionPane.showMessageDialog(AppState.frame, "The Image Height must not be greater than 140 pixels", 
				            "Image Height", JOptionPane.ERROR_MESSAGE);
			        	return;
	        	    }
	        	    if ((!compact && iconImage.getWidth() > 850) || (compact && iconImage.getWidth() > 600)) {
	        	    	int ret = JOptionPane.showConfirmDialog(AppState.frame, 
	        	    		"For better visibility on smaller client screen, we recommend that the image width should not be greater than " + (compact ? 600 : 850) + " pixels.\n" + 
	        	    		"You can proceed to add the image if you are confident of the visibility across your client devices.\n\nDo you want to proceed?",
	        	            "Smaller Screen Compatibility",
	        	            JOptionPane.YES_NO_CANCEL_OPTION,
	        	            JOptionPane.WARNING_MESSAGE
	        	        );
	        	    	// Only Yes continues; No, Cancel and closing the dialog all abort.
	        	    	if (ret != JOptionPane.YES_OPTION) return;
	        	    }
	        	    URL url = f.toURI().toURL();
	        	    linkField.setText(normalizePath(url.toExternalForm()));
		        } catch (Exception ex) {    
			        JOptionPane.showMessageDialog(frame, "The mode of the Selected Image is not supported", "Unreadable Image", JOptionPane.ERROR_MESSAGE);
		        	return;
		        }
	        	
	        } else {
	        	JOptionPane.showMessageDialog(frame, "Please Select a valid Image.", "Unsupported File", JOptionPane.INFORMATION_MESSAGE);
	        	return;
	        }
	    }
	}
	
	public static String normalizePath(String path) {
        while (path.contains("\\")) {
        	path = path.replace("\\", "/");
        }
        while (path.startsWith("file:/") && !path.startsWith("file:///")) {
        	path = path.replace("file:/", "file://");
        }
        return path;
	}
	
	/**
	 * Null or blank gives ''; otherwise returns the text content of the parsed HTML with its tags
	 * removed.
	 */
	public static String stripHtml(String strToClean) {
	    if (strToClean == null || strToClean.trim().isEmpty()) {
	        return "";
	    }
	    return Jsoup.parse(strToClean).text();
	}
	
	/**
	 * The first matching type wins, so Paper is tested before the question types; any other node,
	 * null included, gets the generic question icon.
	 */
	public static void setIconFor(JLabel label, DesignNode node) {
		if (node instanceof Paper) {
		    label.setIcon(DesignIcons.multipleSelectIcon);
		} else if (node instanceof MultipleChoiceQuestion) {
			label.setIcon(DesignIcons.singleSelectIcon);
		} else if (node instanceof FillInBlankQuestion) {
			label.setIcon(DesignIcons.fillBlankIcon);
		} else if (node instanceof SelectAndPlaceQuestion) {    
			label.setIcon(DesignIcons.dragDropIcon);
		} else {
			label.setIcon(DesignIcons.questionIcon);
		}
	}
	
	/**
	 * Compares against 4.0.0 by major part, then by minor part when the majors are equal; the
	 * third part is ignored. Examples: '4.1.0' and '5.0.0' are newer, '4.0.9' and '3.9.9' are not.
	 * A different number of parts or a non-numeric major or minor part also counts as newer, so
	 * '4.0' returns true.
	 */
	public static boolean isNewerVersion(final String version) {
	    boolean ret = false;
    	String currentVersion = "4.0.0";
        String[] curParts = currentVersion.split("\\.");
        String[] remoteParts = version.split("\\.");
        try {
            if (remoteParts.length != curParts.length) return true;
            if (Integer.parseInt(remoteParts[0]) > 
                Integer.parseInt(curParts[0])) return true;
            if (Integer.parseInt(remoteParts[0]) == 
            	Integer.parseInt(curParts[0]) && Integer.parseInt(remoteParts[1]) > 
            	Integer.parseInt(curParts[1])) return true;
        } catch (Exception ex) {
        	ex.printStackTrace();
        	return true;
        }
        return ret;
	}
	
	/**
	 * Rewrites each '{IMAGE_PATH' run up to the next single quote as imageDir's URL followed by
	 * the file name after the last '/'. Example: for src='{IMAGE_PATH}/a.png', the text between
	 * the quotes becomes imageDir's URL followed by a.png, and that URL ends in '/' when imageDir
	 * is an existing directory. If no quote follows, or imageDir is unusable, the original markup
	 * is returned whole.
	 */
	public static String replaceImagePathPlaceholders(String markup) {
	    String ret = markup;
	    String imgPath;
	    int start;
	    int end;
	    try {
	        while ((start = ret.indexOf("{IMAGE_PATH")) != -1) {
	            end = ret.indexOf("'", start + 1);
	            imgPath = ret.substring(start, end);
	            ret = ret.substring(0, start) + imageDir.toURI().toURL().toExternalForm() + 
	                imgPath.substring(imgPath.lastIndexOf("/") + 1) + ret.substring(end);
	        }
	    } catch (Exception ex) {
	    	ex.printStackTrace();
	    	return markup;
	    }
	    return ret;
	}
	
	/**
	 * Makes a read-only, transparent HTML viewer whose selection cannot be seen against the white
	 * background and whose cursor is a plain label cursor. setEditorKit installs its own document,
	 * which is replaced here by one made from the kit after the stylesheet from cssPath is
	 * imported; cssPath must be set.
	 */
	public static void configureEditor(final JEditorPane editor) {
		HTMLEditorKit kit = new net.meldezo.tantlinger.audio.EditorPane();
		editor.setOpaque(false);
		editor.setBackground(Color.WHITE);
        editor.setSelectedTextColor(Color.BLACK);
        editor.setSelectionColor(Color.WHITE);
        editor.setCursor(new JLabel().getCursor());
		editor.setEditorKit(kit);
		editor.setEditable(false);
		try
		{ 
			kit.getStyleSheet().importStyleSheet(AppState.cssPath.toURI().toURL());
		}
		catch (MalformedURLException murlex)
		{
			murlex.printStackTrace();
		}
		editor.setDocument(kit.createDefaultDocument());
	}
	
	/**
	 * Matches the case-insensitive '.smexproj' ending; these names do not end in '.smex', so
	 * isExamFile rejects them.
	 */
	public static boolean isProjectFile(File file) {
	    if (file.getName().toString().toLowerCase().endsWith(".smexproj")) {
	        return true;
	    } else {
	        return false;
	    }
	}
	
	public static boolean isExamFile(File file) {
	    if (file.getName().toString().toLowerCase().endsWith(".smex")) {
	        return true;
	    } else {
	        return false;
	    }
	}
	
	/**
	 * 1 to 10 give 'First' to 'Tenth'; every other value gives ''.
	 */
	public static String ordinalName(int i) {
	    switch(i) {
	        case 1: return "First";
	        case 2: return "Second";
	        case 3: return "Third";
	        case 4: return "Fourth";
	        case 5: return "Fifth";
	        case 6: return "Sixth";
	        case 7: return "Seventh";
	        case 8: return "Eighth";
	        case 9: return "Ninth";
	        case 10: return "Tenth";
	        default : return "";
	    }
	}
	
	/**
	 * Up to three decimals with trailing zeros dropped: 2.5 gives '2.5', 3.0 gives '3' and 1.23456
	 * gives '1.235'; the decimal separator follows the default locale.
	 */
	public static String formatDecimal(double val) {
	    DecimalFormat df = new DecimalFormat("0.###");
	    return df.format(val);
	}
	
	/**
	 * Sets 16-pixel steps for arrow and wheel scrolling on both bars and returns the same pane.
	 */
	public static JScrollPane fastScroll(JScrollPane scrollPane) {
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(16);
		return scrollPane;
	}
}
