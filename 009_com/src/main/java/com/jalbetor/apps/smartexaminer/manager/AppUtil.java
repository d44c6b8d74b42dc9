/*
 * Holds the manager application's shared state in public static fields and provides static helpers
 * for Swing styling, machine identity, random codes, text and time formatting, version checks,
 * temp-directory upkeep, examinee field loading and response decoding. Most fields have no
 * initializer here and are read by the helpers at call time: updateTitle reads registered and
 * demoMode, showDatabaseError reads mainFrame, and processStylesheet reads imageDirectory. The
 * task helpers all work on one HashMap, pendingTasks, whose keys are Pairs of Long id and Long
 * timestamp. The database helpers create a DatabaseQuery, check isPrepared, run the statement, and
 * always call release afterwards. The version checks compare against the fixed text "4.0.0", not
 * against the version field.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.jasypt.util.text.BasicTextEncryptor;
import com.jalbetor.apps.smartexaminer.designer.TimeZoneTable;
import com.jalbetor.apps.smartexaminer.manager.fileformat.FileFormat;
import org.json.me.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Final, and every member is static, so all callers share one copy of each field.
 */
public final class AppUtil {

	public static String defaultText = "";
	/**
	 * JDBC scheme of the SQLite driver, to be followed by a database file path.
	 */
	public static String jdbcUrlPrefix = "jdbc:sqlite:";
	public static String localDatabasePath;
	public static String databasePort = "8592";
	public static String appName = "smartexaminer";
	public static String webServerPort = "8590";
	public static String sessionKey;
	/**
	 * Read by updateTitle together with demoMode; registered wins when both are set.
	 */
	public static boolean registered = false;
	public static boolean demoMode = false;
	/**
	 * One constraints object is reused and overwritten by every addToGrid call. GridBagLayout
	 * keeps its own copy when a component is added, so earlier components keep their settings.
	 */
	private static GridBagConstraints gridConstraints = new GridBagConstraints();
	public static MainFrame mainFrame;
	/**
	 * Replaced by a fresh instance on every encrypt and decrypt call.
	 */
	private static BasicTextEncryptor encryptor = new BasicTextEncryptor();
	public static String currentUserName;
	/**
	 * Loaded from Starter's class resources when this class is first initialized.
	 */
	public static final ImageIcon maleIcon = new ImageIcon(Starter.class.getResource("files/images/male_icon_large.png"));
	public static final ImageIcon femaleIcon = new ImageIcon(Starter.class.getResource("files/images/female_icon_large.png"));
	public static String serverUrl;
	public static String userName;
	public static String password;
	public static String version;
	public static String hostName;
	public static File tempDirectory;
	public static File backupDirectory;
	public static File cacheDirectory;
	public static ExecutorService executor;
	public static String serialNumber;
	public static BasicTextEncryptor textEncryptor;
	/**
	 * Not synchronized. The helpers compare keys by the long values of the Pair's two components,
	 * which they cast to Long, rather than by Pair.equals.
	 */
	private static Map<Pair, ClientState> pendingTasks = new HashMap<Pair, ClientState>();
	/**
	 * Refilled from the database by loadExamineeFields, which clears it first.
	 */
	public static LinkedList<ImportField> fieldDefinitions = new LinkedList<ImportField>();
	public static int loadCount = 0;
	public static int errorCount = 0;
	public static boolean demoFlag = false;
	public static boolean busy;
	public static SplashWindow splash;
	public static boolean duplicateInstance;
	public static File stylesheetFile, imageDirectory;
	public static String databaseName, serverIp = "", defaultTimezone = "", examineeCodePrefix = "";
	public static String baseUrl, webServiceUrl, avatarUrl, examUploadUrl, resourceUrl;
	/** Origins of the licence servers; a run points them at a stand-in on this machine. */
	public static String activationServer = System.getProperty("smartexaminer.activation.url", "https://www.acmeware.example");
	public static String licensingServer = System.getProperty("smartexaminer.licensing.url", "https://licensing.example");
	public static String deactivationServer = System.getProperty("smartexaminer.deactivation.url", "http://www.vendor.example");
	public static int leftPanelWidth = 300;
	public static String managerIp = "";
	/**
	 * Shared instance; decodeResponse creates its own AesCipher instead of using this one.
	 */
	public static final AesCipher cipher = new AesCipher();
	public static final ImageIcon defaultPhoto = new ImageIcon(Starter.class.getResource("files/images/non_binary_icon_large.png"));
	/**
	 * Single-character strings, suited to checking one character at a time with containsString.
	 */
	public static final String[] ALLOWED_PHONE_CHARS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "+"};
	public static int busyCount, openDialogCount;
	public static boolean appReady, restartRequired, deactivated, notActivated, emailDialogOpen;
	public static long lastTimestamp;
	
	public static final String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H",
		"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
		"Y", "Z"};
	
	public static final String[] digits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
	
	public static final Color lightGray = new Color(0xEAEAEA);
	/**
	 * Lower-case three-letter month abbreviations, January first.
	 */
	public static final String[] monthNames = {"jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"};
	public static final Color accentColor = new Color(0xFCEFB4);
	public static final Color highlightColor = new Color(0xFCB4D2);
	public static final Color borderColor = new Color(0xB4F2FC);
	public static final Color headerColor = new Color(0xB4FCD1);
	
	/**
	 * Being registered overrides demoMode in the title. CurrentUser.username must be set
	 * before this is called.
	 */
	public static void updateTitle(MainFrame managerFrame) {
		// Example: user "admin" with registered false and demoMode false gives "SmartExaminer
		// Manager [Logged in as: ADMIN]  (Unregistered Version)".
		if (!registered && demoMode) {
			managerFrame.setTitle("SmartExaminer Manager [Logged in as: " + CurrentUser.username.toUpperCase() + "]  (Unregistered; Demo Version)");
		} else if (!registered) {
			managerFrame.setTitle("SmartExaminer Manager [Logged in as: " + CurrentUser.username.toUpperCase() + "]  (Unregistered Version)");
		} else {
			managerFrame.setTitle("SmartExaminer Manager [Logged in as: " + CurrentUser.username.toUpperCase() + "]  (Registered Version)");
		}
	}
	
	/**
	 * On success the ImportResult carries the '|'-joined address list; on failure it carries the
	 * error text.
	 */
	public static ImportResult getMacInfo() {
		return findMacAddress();
	}
	
	private static ImportResult findMacAddress() {
		
		// Walks every network interface and formats each hardware address. Only six-byte addresses
		// that pass the exclusion filters are kept, joined with '|' in the order the interfaces
		// are enumerated.
		String mac = "";
		int count = 0;
		
		try {
			Enumeration<NetworkInterface> networks = NetworkInterface.getNetworkInterfaces();
			NetworkInterface networkInterface;
			while(networks.hasMoreElements()) {
				networkInterface = networks.nextElement();
				byte[] hardwareAddress = networkInterface.getHardwareAddress();
				if (hardwareAddress != null) {
					StringBuilder builder = new StringBuilder();
					for(int idx=0; idx<hardwareAddress.length; idx++) {
						// Each byte becomes two upper-case hex digits, separated by '-'. The
						// formatter prints a negative byte as unsigned, so -1 gives "FF".
						builder.append(String.format("%02X%s", hardwareAddress[idx], (idx < hardwareAddress.length - 1) ? "-" : ""));
					}
					
					String formatted = builder.toString().trim();
					
					// 17 characters is six hex pairs plus five dashes, so addresses of any other
					// byte length are dropped here.
					boolean isPhysicalAddress = formatted.length() == 17;
					
					// skip addresses with excluded prefixes or an all-zero suffix
					isPhysicalAddress = formatted.startsWith("00-00-00") || formatted.startsWith("00-00-5E") ? false : isPhysicalAddress;
					isPhysicalAddress = formatted.endsWith("00-00-00") ? false : isPhysicalAddress;
					isPhysicalAddress = formatted.startsWith("00-50-56") || formatted.startsWith("00-0C-29") || formatted.startsWith("00-05-69") ? false : isPhysicalAddress;
					isPhysicalAddress = formatted.startsWith("00-03-FF") || formatted.startsWith("00-1C-42") || formatted.startsWith("00-0F-4B") || formatted.startsWith("00-16-3E") 
							|| formatted.startsWith("08-00-27") ? false : isPhysicalAddress;
					
					if (isPhysicalAddress) {
						count++;
						// The first match starts the string and later ones are appended with '|',
						// giving e.g. "1A-2B-3C-4D-5E-6F|…".
						if (count == 1) {
							mac = builder.toString().trim();
						} else {
							mac = mac + "|" + builder.toString().trim();
						}
					}
				}
			}
			
			// An enumeration with no surviving address gives a failure result, not an empty
			// success.
			if (count == 0) {
				return new ImportResult(false, "Unable to identify MAC address");
			} else {
				return new ImportResult(true, mac);
			}
			
		} catch (SocketException e) {
			return new ImportResult(false, e.getMessage());
		}
		
	}
	
	/**
	 * gridy comes before gridx in the parameter list. Every cell fills both ways, has 3-pixel
	 * insets and padding, and is one row high.
	 */
	public static void addToGrid(Component component, int gridy, int gridx, int gridwidth, int spare, double weightx, double weighty, Container container) {
		gridConstraints.fill = GridBagConstraints.BOTH;
		gridConstraints.insets = new Insets(3, 3, 3, 3);
		gridConstraints.ipadx = 3;
		gridConstraints.ipady = 3;
		gridConstraints.gridx = gridx;
		gridConstraints.gridy = gridy;
		gridConstraints.weightx = weightx;
		gridConstraints.weighty = weighty;
		gridConstraints.gridwidth = gridwidth;
		gridConstraints.gridheight = 1;
		container.add(component, gridConstraints);
	}
	
	public static String randomString(int length) {
		//initialize variables
		String randCode = "";
		// A 31-character alphabet that leaves out i, l, o, 0 and 1. A length of 0 returns the
		// empty string.
		String chars = "abcdefghjkmnpqrstuvwxyz23456789"; //avoid sight confusion
		int pos = 0;
		int coin = 0;
		Random rand = new Random();
		
		//generate random string by building characters array
		//and selecting random from it
		for (int i = 0; i < length; i++) {
			pos = rand.nextInt(chars.length());
			coin = rand.nextInt(1);
			if (coin == 0) {
				randCode = randCode + chars.substring(pos, pos+1);
			} else randCode = randCode + chars.substring(pos, pos+1).toUpperCase();
		}
		
		//return random code
		return randCode;
	}
	
	public static int generateRandomNumber(int length) {
		//initialize variables
		String randCode = "";
		// Without 0 the result never has a leading zero, so all drawn digits survive
		// parsing, and up to nine digits fit in an int.
		String chars = "123456789"; //avoid sight confusion
		// A length of 0 makes parseInt("") throw NumberFormatException. With ten digits the parse
		// throws only when the draw exceeds 2147483647, e.g. "3111111111".
		int pos = 0;
		Random rand = new Random();
		
		//generate random string by building characters array
		//and selecting random from it
		for (int i = 0; i < length; i++) {
			pos = rand.nextInt(chars.length());
			randCode = randCode + chars.substring(pos, pos+1);
		}
		
		//return random code
		return Integer.parseInt(randCode);
	}
	
	public static void init() {
		
	}
	
	public static void shutdown() {
	}
	
	private static String capitalizeFirst(String text) {
		// Blank input is returned as given, untrimmed. Otherwise the text is trimmed and only its
		// first character is upper-cased, so " abc" gives "Abc".
		if (text.trim().equals("")) return text;
		
		String caps = "";
		
		text = text.trim();
		caps = text.substring(0, 1).toUpperCase();
		caps = caps + text.substring(1);
		return caps;
	}
	
	/**
	 * Lower-cases everything, then capitalizes each space-separated word: "hELLO wORLD" gives
	 * "Hello World". A double space produces an empty word, and that spacing survives, so "a  b"
	 * gives "A  B".
	 */
	public static String toTitleCase(String string) {
		//initialze variables
		String caps = "";
		
		//make sure string is lowercase, then split into words
		string = string.trim().toLowerCase();
		
		//capitalize each word and add to string
		if (string.trim().indexOf(" ") > 0) {
			String[] words = string.trim().split(" ");
			for (int i = 0; i < words.length; i++) {
				caps = caps + capitalizeFirst(words[i].trim()) + " ";
			}
			
			return caps.trim();
			
		} else {
			caps = capitalizeFirst(string.trim());
			return caps;
		}
		
	}
	
	public static String decrypt(String text) {
		// Both methods build a new encryptor with the same fixed password, so decrypt only accepts
		// text that encrypt produced.
		encryptor = new BasicTextEncryptor();
		encryptor.setPassword("<encryption-password>");
		return encryptor.decrypt(text);
	}
	
	public static String encrypt(String text) {
		encryptor = new BasicTextEncryptor();
		encryptor.setPassword("<encryption-password>");
		return encryptor.encrypt(text);
	}
	
	public static JTextArea styleTextArea(JTextArea component) {
		
		//initialize variables
		JTextArea textArea = component;
		
		//style text area
		textArea.setForeground(new JPanel().getForeground());
		textArea.setBackground(new JPanel().getBackground());
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setEditable(false);
		textArea.setFont(new JLabel().getFont());
		textArea.setSelectedTextColor(new JPanel().getForeground());
		textArea.setSelectionColor(new JPanel().getBackground());
		textArea.setOpaque(false);
		textArea.setMargin(new Insets(3, 3, 3, 3));
		textArea.setCursor(new JPanel().getCursor());
		textArea.setFocusable(false);
		
		//return styled text area
		return textArea;
	}
	
	public static JLabel styleLabel(JLabel label) {
		
		//initialize variables
		JLabel boldened = label;
		
		//style label
		boldened.setFont(new Font(boldened.getFont().getName(), Font.BOLD, boldened.getFont().getSize()));
		
		//return styled label
		return boldened;
	}
	
	public static void logError(String error) {
		System.err.println(error);
	}
	
	public static boolean isMacOs() {
		
		//initialize variables
		String OS = System.getProperty("os.name").toLowerCase();
		
		//test for mac OS
		if (OS.contains("os x")) {
			return true;
		} else return false;
	}
	
	public static boolean isWindows() {
		
		//initialize variables
		String OS = System.getProperty("os.name").toLowerCase();
		String WIN = "windows";
		
		//test for Windows
		if (OS.indexOf(WIN) != -1) {
			return true;
		} else return false;
		
	}
	
	/**
	 * Returns the first nine characters of the label of the first entry whose key equals city.
	 * With the label form shown at timezoneLabel, that is "UTC+01:00". An unknown city gives "". A
	 * label shorter than nine characters would throw StringIndexOutOfBoundsException.
	 */
	public static String lookupCode(String city) {
		
		//initialize variables
		String timeZoneCode = "";
		
		//check timezone table for city and pull 9-char code
		for (String[] info : TimeZoneTable.timeZoneEntries) {
			if (info[0].equals(city)) {
				timeZoneCode = info[1].substring(0, 9);
				break;
			}
		}
		
		//return time zone code
		return timeZoneCode;
	}
	
	public static String formatTimestamp(long timestamp, String timeZoneCode) {
		// The day-first or month-first choice is read from the settings panel on every call, so a
		// change to the setting affects the next formatting.
		if (MiscSettingsPanel.showDateBeforeMonth) {
			return formatTimestamp(timestamp, timeZoneCode, true);
		} else {
			return formatTimestamp(timestamp, timeZoneCode, false);
		}
	}
	
	private static String formatTimestamp(long timestamp, String timeZoneCode, boolean ddmmyy) {
		//initialize variables
		Calendar calendar = null;
		
		//create calendar in the given time zone and set time to timestamp (seconds)
		calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneCode));
		// The timestamp is in seconds and is multiplied up to milliseconds.
		calendar.setTimeInMillis(timestamp * 1000);
		
		//return formatted time
		if (ddmmyy) {
			// Day-first uses %te, which prints the day without a leading zero, and month-first
			// uses %td, which keeps it. So day 5 of month 3 shows as "5/03" in one order and
			// "03/05" in the other. Hours are on a 24-hour clock.
			return String.format("%1$te/%1$tm/%1$tY %1$tH:%1$tM", calendar);
		} else {
			return String.format("%1$tm/%1$td/%1$tY %1$tH:%1$tM", calendar);
		}
	}
	
	/**
	 * Uses binary units with two decimals: 1536 gives "1.50KB", 1048576 gives "1.00MB", and 1023
	 * gives "1023B". String.format uses the default locale, so the decimal separator may be a
	 * comma.
	 */
	public static String formatFileSize(long size) {
		if (size >= 1073741824L) {
			return String.format("%.2f", size / 1073741824.0) + "GB";
		} else if (size >= 1048576L) {
			return String.format("%.2f", size / 1048576.0) + "MB";
		} else if (size >= 1024L) {
			return String.format("%.2f", size / 1024.0) + "KB";
		} else {
			return String.valueOf(size) + "B";
		}
	}
	
	public static void showError(Exception e) {
		// Only SQLExceptions are shown, through a dialog queued on the event thread. Any other
		// exception, or null, is ignored here.
		if (e instanceof SQLException) {
			SwingUtilities.invokeLater(new ErrorDialogRunnable(e));
		}
	}
	
	public static void stylePanel(JLabel label, JPanel panel) {
		
		//initialize variables
		JLabel titleLabel = label;
		JPanel sidePanel = panel;
		
		//style the side panel
		//allocate panel an area
		sidePanel.setLayout(new BorderLayout());
		//add a border
		sidePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0),
                BorderFactory.createCompoundBorder(
                        BorderFactory.createMatteBorder(1, 1, 1, 1, AppUtil.borderColor),
                        BorderFactory.createEmptyBorder(5,5,5,5))));
		//body color
		sidePanel.setBackground(new Color(0xAAAAAA));
		//style header label
		titleLabel.setOpaque(false);
		titleLabel.setFont(new Font(titleLabel.getFont().getName(), Font.BOLD, titleLabel.getFont().getSize()));
		sidePanel.add(titleLabel);
	}
	
	/**
	 * Compares against the fixed "4.0.0". A version with a different number of dot-separated parts
	 * counts as newer. Otherwise only the first two parts decide: "3.0.0" and "2.2.0" are newer,
	 * "2.1.9" is not. A non-numeric part prints a stack trace and returns true.
	 */
	/**
	 * A component in a panel with a small padding, ready to be added to a layout.
	 */
	public static JPanel wrapInPanel(Component component) {
		// The panel is transparent, so the parent's background shows around the 3-pixel padding.
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		panel.add(component, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * The label of a time zone ID in TimeZoneTable ("UTC+01:00 - Africa/Lagos"); an unknown ID is
	 * returned as it is.
	 */
	public static String timezoneLabel(String timeZoneId) {
		// Linear scan; the first entry with a matching ID wins.
		for (String[] zone : TimeZoneTable.timeZoneEntries) {
			if (zone[0].equals(timeZoneId)) {
				return zone[1];
			}
		}
		return timeZoneId;
	}

	/** The examinees.gender code as text: 1 male, 0 female, anything else non-binary. */
	public static String genderLabel(int gender) {
		return gender == 1 ? "Male" : (gender == 0 ? "Female" : "Non-Binary/Unknown/Others");
	}

	/** 1 gives "1st", 2 "2nd", 3 "3rd", 11 "11th", 22 "22nd". */
	public static String toOrdinal(int number) {
		// Remainders 11 to 13 always take "th", so 111 gives "111th" and 112 gives "112th". Java's
		// % keeps the sign, so negative numbers always end in "th", e.g. -1 gives "-1th".
		int lastTwo = number % 100, last = number % 10;
		String suffix = (lastTwo >= 11 && lastTwo <= 13) ? "th" : (last == 1 ? "st" : (last == 2 ? "nd" : (last == 3 ? "rd" : "th")));
		return number + suffix;
	}

	/**
	 * The encoding of the manager's own files (.smexres results, .smexmail messages, workspace
	 * dumps): Base64 of the UTF-8 text.
	 */
	public static String encode(String text) {
		return java.util.Base64.getEncoder().encodeToString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	public static String decode(String text) {
		// The input is trimmed first, so whitespace around file contents is removed before
		// Base64Codec sees it. The bytes are read as UTF-8, the same as encode.
		return new String(Base64Codec.decode(text.trim()), java.nio.charset.StandardCharsets.UTF_8);
	}

	public static void showDatabaseError() {
		// The dialog is centered on mainFrame. If mainFrame is null, JOptionPane uses its default
		// frame.
		JOptionPane.showMessageDialog(mainFrame, "Unable to communicate with the database server.\nPlease try again later.", "Database Error", JOptionPane.ERROR_MESSAGE);
	}

	/** Opens a generated document with the desktop's viewer for it. */
	public static void openDocument(Component owner, File document, FileFormat format) {
		try {
			// Any failure, such as a platform without Desktop support or no application registered
			// for the file type, falls back to a dialog that shows where the file was saved.
			java.awt.Desktop.getDesktop().open(document);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(owner, "The " + format + " document was saved to:\n" + document.getAbsolutePath(), "Document Saved", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/** Closes every window of the application. */
	public static void closeAllWindows(Window frame) {
		// Window.getWindows returns every window this application created that has not been
		// garbage-collected, hidden ones included, and all of them are disposed.
		for (Window window : Window.getWindows()) {
			window.dispose();
		}
	}

	/** Starts a new instance with the command this one was started with, then exits. */
	public static void restartApp(Window owner) {
		// The launch command is copied so the shared Starter list is not modified. The class path
		// and Starter's main class are then appended. inheritIO sends the child's output to this
		// process's console.
		List<String> command = new ArrayList<String>(Starter.launchCommand);
		command.add("-cp");
		command.add(Starter.classPath);
		command.add(Starter.class.getName());
		try {
			new ProcessBuilder(command).inheritIO().start();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(owner, "Unable to restart the application:\n" + e.getMessage(), "Restart Error", JOptionPane.ERROR_MESSAGE);
			// If the new process cannot start, this instance keeps running; it exits only after a
			// successful start.
			return;
		}
		System.exit(0);
	}

	public static boolean usesNativeFrameDecoration() {
		return isMacOs();
	}

	/**
	 * True when the stored version is older than "4.0.0" (compared part by part).
	 */
	public static boolean needsVersionUpdate(String version) {
		String[] currentParts = "4.0.0".split("\\.");
		String[] versionParts = version.split("\\.");
		for (int i = 0; i < currentParts.length; i++) {
			int part = i < versionParts.length ? Integer.parseInt(versionParts[i].trim()) : 0;
			if (part != Integer.parseInt(currentParts[i])) {
				return part < Integer.parseInt(currentParts[i]);
			}
		}
		return false;
	}

	/**
	 * The stylesheet names its images as "{IMAGE_PATH}/file.png"; they are resolved against the
	 * image directory (files/images/sgr-images).
	 */
	public static String processStylesheet(String stylesheet) {
		// Every "{IMAGE_PATH}/" is replaced by the directory's URI. File.toURI adds a trailing
		// slash only when the directory exists at call time. A null imageDirectory throws
		// NullPointerException.
		return stylesheet.replace("{IMAGE_PATH}/", imageDirectory.toURI().toString());
	}

	/**
	 * By this code, with three parts only the first two are compared against "4.0.0": "5.0.0" and
	 * "4.1.0" give true, while "4.0.9" and "3.9.9" give false, since the patch part never counts.
	 */
	public static boolean isNewerVersion(String version) {
		String currentVersion = "4.0.0";
		String[] currentParts = currentVersion.split("\\.");
		String[] versionParts = version.split("\\.");
		try {
			if (versionParts.length != currentParts.length) {
				return true;
			}
			if (Integer.parseInt(versionParts[0]) > Integer.parseInt(currentParts[0])) {
				return true;
			} else if (Integer.parseInt(versionParts[0]) == Integer.parseInt(currentParts[0])) {
				if (Integer.parseInt(versionParts[1]) > Integer.parseInt(currentParts[1])) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace(); return true;
		}
	}
	
	/**
	 * True only when major and minor both match "4.0.0", e.g. "4.0.9" is true and "4.1.0" is
	 * false. Any parse failure gives false.
	 */
	public static boolean isSameMajorVersion(String version) {
		String currentVersion = "4.0.0";
		String[] currentParts = currentVersion.split("\\.");
		String[] versionParts = version.split("\\.");
		try {
			if (versionParts.length != currentParts.length) {
				return false;
			}
			if (Integer.parseInt(versionParts[0]) != Integer.parseInt(currentParts[0])) {
				return false;
			} else if (Integer.parseInt(versionParts[0]) == Integer.parseInt(currentParts[0])) {
				if (Integer.parseInt(versionParts[1]) != Integer.parseInt(currentParts[1])) {
					return false;
				} else {
					return true;
				}
			} else {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace(); return false;
		}
	}
	
	/**
	 * Children are deleted before their directory, because File.delete fails on a non-empty
	 * directory. Failed deletes are ignored, and null is a no-op.
	 */
	public static void deleteRecursively(File target) {
		if (target == null) return;
		if (!target.isDirectory()) {
			target.delete();
		} else {
			for (File child : target.listFiles()) {
				deleteRecursively(child);
			}
			target.delete();
		}
	}
	
	public static boolean recreateTempDirectory() {
		// An existing directory is emptied but kept at the same path. Otherwise a new one is
		// created under the system temp location. Where DOS attributes are not supported, the
		// hidden and system flags throw, which is ignored.
		if (tempDirectory != null && tempDirectory.exists()) {
			for (File child : tempDirectory.listFiles()) {
				deleteRecursively(child);
			}
			return true;
		} else {
			try {
				tempDirectory = Files.createTempDirectory("sem").toFile();
				try {
					Files.setAttribute(tempDirectory.toPath(), "dos:hidden", true);
					Files.setAttribute(tempDirectory.toPath(), "dos:system", true);
				} catch (Exception e) {
				}
				return true;
			} catch (Exception e) {
				// Returns false only when the directory cannot be created.
				e.printStackTrace(); return false;
			}
		}
	}
	
	public static boolean recreateBackupDirectory() {
		if (backupDirectory != null && backupDirectory.exists()) {
			for (File child : backupDirectory.listFiles()) {
				deleteRecursively(child);
			}
			return true;
		} else {
			try {
				// Uses the same "sem" prefix as the temp directory; createTempDirectory still
				// gives each a unique name.
				backupDirectory = Files.createTempDirectory("sem").toFile();
				try {
					Files.setAttribute(backupDirectory.toPath(), "dos:hidden", true);
					Files.setAttribute(backupDirectory.toPath(), "dos:system", true);
				} catch (Exception e) {
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace(); return false;
			}
		}
	}
	
	/**
	 * Exact, case-sensitive comparison. A null word throws NullPointerException.
	 */
	public static boolean containsString(String word, String[] list) {
		for (int i = 0; i < list.length; i++) {
			if (word.equals(list[i])) {
				return true;
			}
		}
		return false;
	}
	
	public static void markFinished(Pair exam) {
		// put overwrites the state of any key that the map already treats as equal.
		pendingTasks.put(exam, ClientState.FINISHED);
	}
	
	public static void removeTask(long id, long timestamp) {
		Pair found = null;
		for (Pair pair : pendingTasks.keySet()) {
			// Matches by value and stops before removing, so the keySet is not changed while it is
			// being iterated.
			if (((Long)pair.getFirst()).longValue() == id && ((Long)pair.getSecond()).longValue() == timestamp) {
				found = pair;
				break;
			}
		}
		if (found != null) {
			pendingTasks.remove(found);
		}
	}
	
	public static void loadExamineeFields() {
		// Clearing first means a failed query leaves the list empty, not stale. Rows arrive in id
		// order, and only fields with on_default_table = 0 are loaded.
		fieldDefinitions.clear();
		DatabaseQuery query = new DatabaseQuery("SELECT field_name, column_name, data_type FROM examinee_fieldnames WHERE on_default_table = 0 ORDER BY id");
		if (query.isPrepared()) {
			try {
				ResultSet rs = query.getStatement().executeQuery();
				while (rs.next()) {
					fieldDefinitions.add(new ImportField(rs.getString("column_name"), rs.getString("field_name"), false, toColumnType(rs.getString("data_type"))));
				}
				rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showError(query.getError());
		}
		// Called on both paths, so the query is released whether or not it was prepared.
		query.release();
	}
	
	public static int toColumnType(String columnName) {
		// Case-insensitive. "integer" and "decimal" map to their types; any other name, including
		// "text", gives TEXT. A null name throws NullPointerException.
		if (columnName.toLowerCase().equals("integer")) {
			return FieldTypes.INTEGER;
		} else if (columnName.toLowerCase().equals("decimal")) {
			return FieldTypes.DECIMAL;
		} else {
			return FieldTypes.TEXT;
		}
	}
	
	public static void computeFieldPanelWidth() {
		// The width is the largest of 100 and each field name's bold-label preferred width plus
		// 10. For example, labels of 80 and 130 pixels give 140. If the query fails, 100 is still
		// stored and saved.
		int columnWidth = 100;
		DatabaseQuery query = new DatabaseQuery("SELECT field_name FROM examinee_fieldnames WHERE on_default_table = 0");
		if (query.isPrepared()) {
			try {
				ResultSet rs = query.getStatement().executeQuery();
				while (rs.next()) {
					columnWidth = Math.max(columnWidth, styleLabel(new JLabel(rs.getString("field_name"))).getPreferredSize().width + 10);
				}
				rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showError(query.getError());
		}
		query.release();
		ExamineePanel2.minLabelWidth = columnWidth;
		saveUtility("examinee_panel_additional_max_width", String.valueOf(columnWidth));
	}
	
	public static void saveUtility(String utility, String value) {
		// Only updates rows that already exist: an unknown property changes nothing and nothing is
		// inserted.
		DatabaseQuery query = new DatabaseQuery("UPDATE utilities SET value = ? WHERE property = ?");
		if (query.isPrepared()) {
			try {
				PreparedStatement statement = query.getStatement();
				statement.setString(1, value);
				statement.setString(2, utility);
				statement.executeUpdate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showError(query.getError());
		}
		query.release();
	}
	
	private static Pair[] getTaskKeys() {
		// toArray returns a new array, so callers loop over a snapshot of the keys rather than the
		// live key set.
		return pendingTasks.keySet().toArray(new Pair[0]);
	}
	
	public static boolean hasTask(long id, long subTimestamp) {
		Pair[] keys = getTaskKeys();
		for (Pair pair : keys) {
			// Same value match as removeTask. The casts assume both Pair components are Long;
			// anything else throws ClassCastException.
			if (((Long)pair.getFirst()).longValue() == id && ((Long)pair.getSecond()).longValue() == subTimestamp) {
				return true;
			}
		}
		return false;
	}
	
	public static void cancelTask(long id, long timestamp) {
		// Same effect as removeTask, but it searches the snapshot from getTaskKeys.
		Pair[] keys = getTaskKeys();
		Pair found = null;
		for (Pair pair : keys) {
			if (((Long)pair.getFirst()).longValue() == id && ((Long)pair.getSecond()).longValue() == timestamp) {
				found = pair;
				break;
			}
		}
		if (found != null) {
			pendingTasks.remove(found);
		}
	}
	
	public static boolean isValidEmail(String address) {
		// Accepts a bracketed IPv4 literal, or a dotted domain ending in at least two letters. So
		// "user@localhost" fails even if InternetAddress accepts it.
		String EMAIL_REGEX = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
		Pattern EMAIL_PATTERN = Pattern.compile(EMAIL_REGEX);
		Matcher matcher = EMAIL_PATTERN.matcher(address);
	    
		boolean validation = true;
		try {
			InternetAddress emailAddr = new InternetAddress(address);
			emailAddr.validate();
	    } catch (AddressException ex) {
	    	validation = false;
	    }
		// Both checks must pass: JavaMail's syntax validation and the regex. A null address throws
		// NullPointerException when the matcher is created.
		if (validation) {
			if (matcher.matches()) {
				return true;
			} else return false;
		} else return false;
	}
	
	/**
	 * The duration is in seconds. For 3725, hours is "01", the remainder 125 gives minutes "02",
	 * and 5 is left over, so the result is "1 hour, 2 minutes, 5 seconds". A value of 90 gives "1
	 * minute, 30 seconds", and 3600 gives "1 hour".
	 */
	public static String formatDuration(long duration) {
		String timeRemaining = "", hours = "00", minutes = "00";
		int value;
		long remainder = duration;
		
		if (remainder >= 3600) {
			value = (int)(remainder / 3600);
			hours = String.valueOf(value);
			if (hours.length() == 1) {
				hours = "0" + hours;
			}
			remainder = (int)(remainder % 3600);
		} else {
			hours = "00";
		}
		
		if (remainder >= 60) {
			value = (int)remainder / 60;
			minutes = String.valueOf(value);
			if (minutes.length() == 1) {
				minutes = "0" + minutes;
			}
			remainder = (int)remainder % 60;
		} else {
			minutes = "00";
		}
		
		String seconds = String.valueOf(remainder);
		
		// The branch depends on which of hours and minutes are zero, so zero units are left out of
		// the text. Seconds are added only when non-zero, except in the seconds-only branch.
		if (Integer.parseInt(hours) == 0 && Integer.parseInt(minutes) != 0) {
			timeRemaining = Integer.parseInt(minutes) + (Integer.parseInt(minutes)== 1 ? " minute" : " minutes") + (Integer.parseInt(seconds) == 0 ? "" : ", " + (Integer.parseInt(seconds)==1 ? "1 second" : Integer.parseInt(seconds) + " seconds"));
		} else if (Integer.parseInt(minutes) == 0 && Integer.parseInt(hours) != 0) {
			timeRemaining = Integer.parseInt(hours) + (Integer.parseInt(hours)== 1 ? " hour" : " hours") + (Integer.parseInt(seconds) == 0 ? "" : ", " + (Integer.parseInt(seconds)==1 ? "1 second" : Integer.parseInt(seconds) + " seconds"));
		} else if (Integer.parseInt(hours) == 0 && Integer.parseInt(minutes) == 0) {
			timeRemaining = seconds + (Integer.parseInt(seconds) == 1 || Integer.parseInt(seconds) == 0 ? " second" : " seconds");
		} else {
			timeRemaining = Integer.parseInt(hours) + (Integer.parseInt(hours) <= 1 ? " hour, " : " hours, ") + Integer.parseInt(minutes) + (Integer.parseInt(minutes) <= 1 ? " minute" : " minutes") + (Integer.parseInt(seconds) == 0 ? "" : ", " + (Integer.parseInt(seconds)==1 ? "1 second" : Integer.parseInt(seconds) + " seconds"));
		}
			
		return timeRemaining;
	}
	
	/**
	 * Jsoup also decodes entities and collapses whitespace, e.g. "<b>a &amp; b</b>" gives "a & b".
	 */
	public static String stripHtml(String document) {
		// remove html tags and encoded entities
		Document htmlDocument = Jsoup.parse(document);
		return htmlDocument.text();
	}
	
	/**
	 * Returns the first site-local address found, such as a 192.168.x.x IPv4 address. Failing that
	 * it returns the first other non-loopback address, and failing that getLocalHost.
	 */
	public static InetAddress getLanAddress() {
		try {
			InetAddress candidateAddress = null;
			// Iterate all NICs (network interface cards)
			Enumeration<?> ifaces = NetworkInterface.getNetworkInterfaces();
			while(ifaces.hasMoreElements()) {
				NetworkInterface ifc = (NetworkInterface) ifaces.nextElement();
				
				// Iterate all IP addresses assigned to each card...
				Enumeration<?> inetAddrs = ifc.getInetAddresses();
				while (inetAddrs.hasMoreElements()) {
					InetAddress inetAddr = (InetAddress) inetAddrs.nextElement();
					
					if (!inetAddr.isLoopbackAddress()) {
						if(inetAddr.isSiteLocalAddress()) {
							// Found non-loopback site-local address. Return it immediately...
							return inetAddr;
						}
						else if(candidateAddress == null) {
							// Found non-loopback address, but not necessarily site-local.
							// Store it as a candidate to be returned if site-local address is not subsequently found...
							candidateAddress = inetAddr;
							// Note that we don't repeatedly assign non-loopback non-site-local addresses as candidates,
							// only the first. For subsequent iterations, candidate will be non-null.
						}
					}
				}
			}
			if(candidateAddress != null) {
				// We did not find a site-local address, but we found some other non-loopback address.
				// Return this non-loopback candidate address...
				return candidateAddress;
			}
			// At this point, we did not find a non-loopback address.
			// Fall back to returning whatever InetAddress.getLocalHost() returns...
			InetAddress jdkSuppliedAddress = InetAddress.getLocalHost();
			if (jdkSuppliedAddress == null) {
				throw new UnknownHostException("The JDK InetAddress.getLocalHost() method unexpectedly returned null.");
			}
			return jdkSuppliedAddress;
		}
		catch (Exception e) {
			// The wrapped exception keeps the original as its cause. sneakyThrow lets this checked
			// exception escape even though the method declares no throws clause.
			UnknownHostException unknownHostException = new UnknownHostException("Failed to determine LAN address: " + e);
			unknownHostException.initCause(e);
			throw sneakyThrow(unknownHostException);
		}
	}
	
	/**
	 * "abcdefg" with a size of 3 gives "abc", "def" and "g". Empty text gives an empty array, and
	 * a size of 0 throws ArithmeticException.
	 */
	public static String[] splitIntoChunks(String text, int chunkSize) {
		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < text.length() / chunkSize; i++) {
			result.add(text.substring(i * chunkSize, (i * chunkSize) + chunkSize));
		}
		if (text.length() % chunkSize > 0) {
			result.add(text.substring((text.length() / chunkSize) * chunkSize));
		}
		return result.toArray(new String[0]);
	}
	
	public static String passThrough(String text) {
		return text;
	}
	
	/**
	 * The steps must run in this order: the JSON "response" field, then URL decoding as UTF-8,
	 * then the grid decode, AES decryption and Base64Codec. Any failure, including a missing
	 * "response" key, is rethrown unchanged.
	 */
	public static String decodeResponse(String text) {
		try {
			JSONObject object = new JSONObject(text);
			String text2 = object.getString("response");
			SpiralTextGrid grid = new SpiralTextGrid(URLDecoder.decode(text2, "UTF-8"));
			grid.decode();
			// A fresh cipher is used for each response rather than the shared cipher field.
			AesCipher cipher = new AesCipher();
			String input = grid.toText();
			return new String(Base64Codec.decode(new String(cipher.decrypt(input), "UTF-8")));
		} catch (Throwable t) {
			// Checked exceptions such as UnsupportedEncodingException or a JSON error pass through
			// unwrapped.
			throw sneakyThrow(t);
		}
	}
	
	public static BufferedImage scaleImage(BufferedImage sbi, int imgWidth, int imgHeight) {
	    // The width and height are scaled independently, so the aspect ratio is kept only if the
	    // target sizes keep it. For example, 200x100 to 50x50 scales by 0.25 and 0.5. A source of
	    // TYPE_CUSTOM (0) makes the BufferedImage constructor throw.
	    double widthScale = (double)imgWidth/(double)sbi.getWidth();
	    double heightScale = (double)imgHeight/(double)sbi.getHeight();
	    AffineTransform at = AffineTransform.getScaleInstance(widthScale, heightScale);
	    AffineTransformOp scaleOp = new AffineTransformOp(at, AffineTransformOp.TYPE_BILINEAR);
	    return scaleOp.filter(sbi, new BufferedImage(imgWidth, imgHeight, sbi.getType()));
	}
	
	public static String formatDecimal(double value) {
		// Up to three decimals, with trailing zeros dropped: 3.0 gives "3", 2.5 gives "2.5", and
		// 1.23456 gives "1.235". The separator follows the default locale.
		DecimalFormat df = new DecimalFormat("0.###");
		return df.format(value);		
	}
	
	public static JScrollPane styleScrollPane(JScrollPane pane) {
		// Each arrow click or wheel notch scrolls 16 pixels on both bars.
		pane.getVerticalScrollBar().setUnitIncrement(16);
		pane.getHorizontalScrollBar().setUnitIncrement(16);
		return pane;
	}
	
	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so no throws clause is needed. The
		// erased cast lets the original exception be thrown unchanged. The return type lets
		// callers write "throw sneakyThrow(...)", so the compiler sees that path end.
		throw (T) thrown;
	}
	
}
