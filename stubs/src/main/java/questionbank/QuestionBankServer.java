package questionbank;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the online question bank that the designer's "Download Questions" dialog talks to
 * (login, schemes, subjects, questions under /smartquestions/v1). It serves the users, schemes,
 * subjects and questions of a JSON data file (by default the bundled questionbank.json).
 * Start: java questionbank.QuestionBankServer [port] [data file]; then point the designer's
 * utilities setting 'question_bank_url' at http://localhost:port/smartquestions/v1.
 */
public final class QuestionBankServer {
	private final JSONObject data;
	private final HttpServer server;

	public QuestionBankServer(int port, JSONObject data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/smartquestions/v1/", this::handle);
	}

	public void start() { server.start(); }

	public void stop() { server.stop(0); }

	public int getPort() { return server.getAddress().getPort(); }

	public static JSONObject loadData(String file) throws IOException {
		if (file != null) return new JSONObject(Files.readString(Path.of(file), StandardCharsets.UTF_8));
		try (InputStream in = QuestionBankServer.class.getResourceAsStream("questionbank.json")) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
		QuestionBankServer bank = new QuestionBankServer(port, loadData(args.length > 1 ? args[1] : null));
		bank.start();
		System.out.println("Question bank at http://localhost:" + bank.getPort() + "/smartquestions/v1");
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String path = exchange.getRequestURI().getPath();
		JSONObject reply;
		try {
			JSONObject params = parameters(body);
			switch (path.substring(path.lastIndexOf('/') + 1)) {
				case "login": reply = login(params); break;
				case "schemes": reply = ok(data.getJSONArray("schemes")); break;
				case "subjects": reply = ok(data.getJSONArray("subjects")); break;
				case "questions": reply = questions(exchange.getRequestHeaders().getFirst("Authorization"), params); break;
				default: reply = error("NOT_FOUND", "Unknown service " + path);
			}
		} catch (Exception ex) {
			reply = error("BAD_REQUEST", String.valueOf(ex.getMessage()));
		}
		byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	/** The body is "parameters=" followed by URL-encoded JSON, which may be empty. */
	private static JSONObject parameters(String body) {
		String value = body.startsWith("parameters=") ? body.substring("parameters=".length()) : body;
		value = URLDecoder.decode(value, StandardCharsets.UTF_8).trim();
		return value.isEmpty() ? new JSONObject() : new JSONObject(value);
	}

	private JSONObject login(JSONObject params) {
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			if (user.getString("email").equalsIgnoreCase(params.optString("email"))
					&& user.getString("password").equals(params.optString("password")))
				return ok(user.getLong("uid"));
		}
		return error("LOGIN_FAILED", "Invalid email address or password");
	}

	/** Needs "Authorization: uid <id>" of a known user; takes up to questionCount per subject. */
	private JSONObject questions(String authorization, JSONObject params) {
		if (!knownUser(authorization)) return error("UNAUTHORIZED", "Please login again");
		boolean randomized = "randomized".equals(params.optString("arrangement"));
		JSONArray collection = params.getJSONArray("collection");
		JSONArray result = new JSONArray();
		for (int i = 0; i < collection.length(); i++) {
			JSONObject request = collection.getJSONObject(i);
			JSONArray bank = data.getJSONObject("questions").optJSONArray(String.valueOf(request.getInt("laceCode")));
			List<Object> picked = new ArrayList<>();
			if (bank != null) for (int q = 0; q < bank.length(); q++) picked.add(bank.get(q));
			if (randomized) Collections.shuffle(picked);
			int count = Math.min(request.getInt("questionCount"), picked.size());
			for (int q = 0; q < count; q++) result.put(picked.get(q));
		}
		// The designer reads the list as text and parses it again.
		return ok(result.toString());
	}

	private boolean knownUser(String authorization) {
		if (authorization == null || !authorization.startsWith("uid ")) return false;
		String uid = authorization.substring(4).trim();
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++)
			if (String.valueOf(users.getJSONObject(i).getLong("uid")).equals(uid)) return true;
		return false;
	}

	private static JSONObject ok(Object response) {
		return new JSONObject().put("status", true).put("response", response);
	}

	private static JSONObject error(String code, String message) {
		return new JSONObject().put("status", false).put("errorCode", code).put("errorMessage", message);
	}
}
