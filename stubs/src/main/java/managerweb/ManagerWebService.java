/*
 * Serves files and JSON answers from one folder over HTTP, bound to the loopback address only, so
 * only connections from the same machine reach it. handle picks the endpoint by the path after
 * /SmartExaminer/ and merges the query and, for non-multipart bodies, the form fields into one
 * map, with body fields replacing query fields of the same name; it then hands off to task, upload
 * or sendFile, and an exception there is answered as HTTP 200 with status false, errorCode E500
 * and the exception message. Every stored, sent or deleted name goes through resolve, which
 * refuses the folder itself and any name that normalizes outside it, so "../x" fails with E500.
 */
package managerweb;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.mail.BodyPart;
import javax.mail.internet.ContentDisposition;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the SmartExaminer Manager's LAN web service under /SmartExaminer/ (mwebservice.php,
 * getAvatar.php, examFileUpload.php, upload.php, deleteFile.php, res/ and the stored files). It
 * keeps every file in one folder: examinee photos as avatars/&lt;code&gt;.jpg, uploaded exam and backup
 * files at the top. mwebservice.php takes the form field "request" (JSON with taskCode and
 * content): T501 stores a file (fileName, Base64 fileData), T502 stores or deletes photos
 * (examineeCode, shouldDelete, Base64 jpegImage). Answers are JSON with "status" and, on failure,
 * "errorCode" and "errorMessage". Start: java managerweb.ManagerWebService [port] [folder]
 * (8590 and &lt;tmpdir&gt;/SmartExaminerWeb by default); the manager finds it at its server IP and web
 * server port settings.
 */
public final class ManagerWebService {
	private final HttpServer server;
	private final Path root;

	public ManagerWebService(int port, Path root) throws IOException {
		this.root = Files.createDirectories(root).toRealPath();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/SmartExaminer/", this::handle);
	}

	public void start() { server.start(); }

	public void stop() { server.stop(0); }

	public int getPort() { return server.getAddress().getPort(); }

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8590;
		Path folder = Path.of(args.length > 1 ? args[1] : System.getProperty("java.io.tmpdir") + "/SmartExaminerWeb");
		ManagerWebService service = new ManagerWebService(port, folder);
		service.start();
		System.out.println("Manager web service at http://localhost:" + service.getPort() + "/SmartExaminer, files in " + service.root);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String name = exchange.getRequestURI().getPath().substring("/SmartExaminer/".length());
			byte[] body = exchange.getRequestBody().readAllBytes();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
			if (type == null || !type.startsWith("multipart/")) params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
			switch (name) {
				case "mwebservice.php":
					reply(exchange, 200, "application/json", task(new JSONObject(params.get("request"))).toString().getBytes(StandardCharsets.UTF_8));
					break;
				case "getAvatar.php":
					sendFile(exchange, resolve("avatars/" + params.get("examineeCode") + ".jpg"));
					break;
				case "examFileUpload.php":
				case "upload.php":
					reply(exchange, 200, "application/json", upload(name, params, body, type).toString().getBytes(StandardCharsets.UTF_8));
					break;
				case "deleteFile.php":
					Files.deleteIfExists(resolve(params.get("file")));
					reply(exchange, 200, "application/json", status(true).toString().getBytes(StandardCharsets.UTF_8));
					break;
				default:
					sendFile(exchange, resolve(name));
			}
		} catch (Exception e) {
			JSONObject error = status(false).put("errorCode", "E500").put("errorMessage", String.valueOf(e.getMessage()));
			reply(exchange, 200, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject task(JSONObject request) throws IOException {
		String taskCode = request.getString("taskCode");
		if (taskCode.equals("T501")) {
			JSONObject content = request.getJSONObject("content");
			Files.write(resolve(content.getString("fileName")), Base64.getMimeDecoder().decode(content.getString("fileData")));
			return status(true);
		}
		if (taskCode.equals("T502")) {
			JSONArray photos = request.getJSONArray("content");
			Files.createDirectories(root.resolve("avatars"));
			for (int i = 0; i < photos.length(); i++) {
				JSONObject photo = photos.getJSONObject(i);
				Path file = resolve("avatars/" + photo.getString("examineeCode") + ".jpg");
				String image = photo.optString("jpegImage", "");
				if (photo.optBoolean("shouldDelete")) Files.deleteIfExists(file);
				else if (!image.isEmpty()) Files.write(file, Base64.getMimeDecoder().decode(image));
			}
			return status(true);
		}
		return status(false).put("errorCode", "E400").put("errorMessage", "Unknown task " + taskCode);
	}

	/** Stores the file part: upload.php at the field file_path, an exam upload under its exam code or file name. */
	private JSONObject upload(String name, Map<String, String> params, byte[] body, String type) throws Exception {
		MimeMultipart multipart = new MimeMultipart(new ByteArrayDataSource(body, type));
		String fileName = null;
		byte[] data = null;
		for (int i = 0; i < multipart.getCount(); i++) {
			BodyPart part = multipart.getBodyPart(i);
			try (InputStream in = part.getInputStream()) {
				byte[] bytes = in.readAllBytes();
				if (part.getFileName() != null) {
					fileName = part.getFileName();
					data = bytes;
				} else params.put(new ContentDisposition(part.getHeader("Content-Disposition")[0]).getParameter("name"), new String(bytes, StandardCharsets.UTF_8));
			}
		}
		if (data == null) return status(false).put("errorCode", "E400").put("errorMessage", "No file was sent");
		String code = params.getOrDefault("examCode", params.get("code"));
		String stored = name.equals("upload.php") ? params.get("file_path") : code != null ? code + ".smex" : fileName;
		Path file = resolve(stored);
		Files.createDirectories(file.getParent());
		Files.write(file, data);
		return status(true).put("message", stored);
	}

	private Path resolve(String name) throws IOException {
		Path file = name == null || name.isEmpty() ? root : root.resolve(name).normalize();
		if (file.equals(root) || !file.startsWith(root)) throw new IOException("Invalid file name: " + name);
		return file;
	}

	private static JSONObject status(boolean ok) {
		return new JSONObject().put("status", ok);
	}

	private static Map<String, String> parseForm(String text) {
		Map<String, String> params = new HashMap<>();
		if (text == null || text.isEmpty()) return params;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	private static void sendFile(HttpExchange exchange, Path file) throws IOException {
		if (!Files.isRegularFile(file)) {
			reply(exchange, 404, "text/plain", ("Not found: " + file.getFileName()).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = Files.probeContentType(file);
		reply(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
	}

	private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
