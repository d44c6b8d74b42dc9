package examclient;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;

/**
 * Stand-in for the SmartExaminer exam client (the examinee's program) as the Manager's exam-client
 * server sees it. It connects to a manager port, logs in with T1000 (examinee and exam details),
 * reads the T1001 reply, then reports its state with T1002: READY after it is let in, RUNNING when
 * the exam is started (T1003), FINISHED when it is stopped (T1008), after which it leaves. Show/hide
 * details (T1004) and the paper list with its calculator settings (T1005) are printed; a monitor's
 * request for the screen (T1006) is answered with T1007 {"image": Base64 JPEG of this screen}. Every
 * message is JSON, AES-encrypted by the manager's own AesCipher (called by reflection, so the
 * manager's classes must be on the class path) and sent as hex text, one message per write.
 * Start: java examclient.ExamClient [key=value ...] with keys host, port (127.0.0.1, 8591),
 * examineeID, examineeCode, firstname, lastname, gender (1 male, 0 female), hasImage, examID,
 * examCode, examTitle, appVersion (4.0.0), pcName, macAddress, silentMode, log (a file that also
 * receives every line).
 */
public final class ExamClient {
	private final Map<String, String> settings = new HashMap<>();
	private final Object cipher;
	private final Method encrypt, decrypt, toHex;
	private OutputStream out;

	public ExamClient(String[] args) throws Exception {
		String[][] defaults = { { "host", "127.0.0.1" }, { "port", "8591" }, { "examineeID", "1" }, { "examineeCode", "EX001" },
				{ "firstname", "Test" }, { "lastname", "Examinee" }, { "gender", "1" }, { "hasImage", "false" }, { "examID", "1" },
				{ "examCode", "EXAM001" }, { "examTitle", "Exam" }, { "appVersion", "4.0.0" }, { "macAddress", "00-11-22-33-44-55" },
				{ "pcName", InetAddress.getLocalHost().getHostName() }, { "silentMode", "false" } };
		for (String[] entry : defaults) settings.put(entry[0], entry[1]);
		for (String arg : args) settings.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
		Class<?> type = Class.forName("com.jalbetor.apps.smartexaminer.manager.AesCipher");
		cipher = type.getConstructor().newInstance();
		encrypt = type.getMethod("encrypt", String.class);
		decrypt = type.getMethod("decrypt", String.class);
		toHex = type.getMethod("toHex", byte[].class);
	}

	public static void main(String[] args) throws Exception {
		new ExamClient(args).run();
	}

	public void run() throws Exception {
		try (Socket socket = new Socket(settings.get("host"), Integer.parseInt(settings.get("port")))) {
			out = socket.getOutputStream();
			say("Connected to " + socket.getRemoteSocketAddress());
			send("T1000", login(socket));
			InputStream in = socket.getInputStream();
			StringBuilder pending = new StringBuilder();
			byte[] buffer = new byte[2048];
			int n;
			while ((n = in.read(buffer)) != -1) {
				pending.append(new String(buffer, 0, n, StandardCharsets.ISO_8859_1));
				JSONObject message;
				while ((message = nextMessage(pending)) != null) {
					if (!handle(message)) return;
				}
			}
			say("The manager closed the connection");
		}
	}

	private JSONObject login(Socket socket) {
		boolean male = settings.get("gender").equals("1");
		JSONObject content = new JSONObject();
		for (String key : new String[] { "examineeCode", "firstname", "lastname", "examCode", "examTitle", "appVersion", "macAddress", "pcName" })
			content.put(key, settings.get(key));
		content.put("examineeID", Long.parseLong(settings.get("examineeID"))).put("examID", Long.parseLong(settings.get("examID")))
				.put("gender", Integer.parseInt(settings.get("gender"))).put("isMale", male)
				.put("hasImage", Boolean.parseBoolean(settings.get("hasImage"))).put("silentMode", Boolean.parseBoolean(settings.get("silentMode")))
				.put("userAccountName", System.getProperty("user.name")).put("ipAddress", socket.getLocalAddress().getHostAddress())
				.put("time", System.currentTimeMillis());
		return content;
	}

	/** Handles one message; false ends the session. */
	private boolean handle(JSONObject message) throws Exception {
		String task = message.getString("taskCode");
		say("Received " + task + ": " + message.get("content"));
		JSONObject content = message.optJSONObject("content");
		switch (task) {
			case "T1001":
				if (!content.getBoolean("shouldConnect")) {
					say("Refused: " + content.optString("reason"));
					return false;
				}
				say("Logged in to exam " + content.get("connectExamCode") + " (results shown: " + content.get("canShowResult") + ")");
				sendState("READY");
				return true;
			case "T1003":
				say("Exam started: " + content.get("examID") + " / " + content.get("examCode"));
				sendState("RUNNING");
				return true;
			case "T1004":
				say((content.getBoolean("showDetails") ? "Show" : "Hide") + " examinee details");
				return true;
			case "T1005":
				say("Paper settings (paper, calculator): " + message.getJSONArray("content"));
				return true;
			case "T1006":
				try {
					send("T1007", new JSONObject().put("image", screen()));
				} catch (Exception noScreen) { // a headless machine has no screen to show
					say("No screen to send: " + noScreen);
				}
				return true;
			case "T1008":
				say("Exam stopped: " + content.get("examID") + " / " + content.get("examCode"));
				sendState("FINISHED");
				return false;
			default:
				return true;
		}
	}

	/** This machine's screen as a Base64 JPEG, scaled to at most 400 pixels wide. */
	private static String screen() throws Exception {
		BufferedImage shot = new Robot().createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
		int width = Math.min(400, shot.getWidth()), height = shot.getHeight() * width / shot.getWidth();
		BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		scaled.createGraphics().drawImage(shot, 0, 0, width, height, null);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(scaled, "jpg", jpeg);
		return Base64.getEncoder().encodeToString(jpeg.toByteArray());
	}

	private void sendState(String state) throws Exception {
		JSONObject content = new JSONObject().put("examineeID", Long.parseLong(settings.get("examineeID")))
				.put("examID", Long.parseLong(settings.get("examID"))).put("state", state);
		send("T1002", content);
	}

	private void send(String task, JSONObject content) throws Exception {
		String json = new JSONObject().put("taskCode", task).put("content", content).toString();
		out.write(((String) toHex.invoke(null, encrypt.invoke(cipher, json))).getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
		say("Sent " + (json.length() > 500 ? json.substring(0, 500) + "..." : json));
	}

	/**
	 * Takes the first whole message off the front of the hex text. Messages carry no separator, so
	 * it tries each block-aligned prefix, shortest first, until one decrypts to JSON; null when none
	 * does yet (the rest has not arrived).
	 */
	private JSONObject nextMessage(StringBuilder pending) {
		String text = pending.toString().trim();
		if (text.startsWith("{")) { // the connection-limit refusal goes out unencrypted
			try {
				JSONObject message = new JSONObject(text);
				pending.setLength(0);
				return message;
			} catch (Exception notYet) {
				return null;
			}
		}
		for (int end = 32; end <= text.length(); end += 32) {
			try {
				JSONObject message = new JSONObject(new String((byte[]) decrypt.invoke(cipher, text.substring(0, end)), StandardCharsets.UTF_8));
				pending.setLength(0);
				pending.append(text.substring(end));
				return message;
			} catch (Exception notYet) {
			}
		}
		return null;
	}

	/** Prints a line and, with a log file set, appends it there too. */
	private void say(String line) throws IOException {
		System.out.println(line);
		if (settings.containsKey("log"))
			Files.writeString(Path.of(settings.get("log")), line + System.lineSeparator(), StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}
}
