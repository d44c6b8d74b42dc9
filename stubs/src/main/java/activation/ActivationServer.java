package activation;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for SmartLearn's activation server (login and register activation under
 * /newactivation). It reads each request and always refuses it: no code is ever accepted, so the
 * copy stays unregistered. Start: java activation.ActivationServer [port] (10023 by default), the
 * port SmartLearn's setting smartlearn.activation.url points at unless set otherwise.
 * It stands in for the SmartExaminer Manager's licence servers as well (activation, renewal and
 * time under /smartexaminer/, deactivation under /product/activation/), with the same refusal.
 */
public final class ActivationServer {
	private final HttpServer server;

	public ActivationServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/newactivation/", ActivationServer::refuse);
		server.createContext("/smartexaminer/", ActivationServer::refuseManager);
		server.createContext("/product/activation/", ActivationServer::refuseManager);
	}

	public void start() { server.start(); }

	public void stop() { server.stop(0); }

	public int getPort() { return server.getAddress().getPort(); }

	public static void main(String[] args) throws IOException {
		ActivationServer s = new ActivationServer(args.length > 0 ? Integer.parseInt(args[0]) : 10023);
		s.start();
		System.out.println("Activation server (always refuses) at http://localhost:" + s.getPort() + "/newactivation");
	}

	private static JSONObject refusal() {
		return new JSONObject().put("status", false).put("errorCode", "E403")
				.put("errorMessage", "This activation code is not valid.");
	}

	private static void refuse(HttpExchange exchange) throws IOException {
		exchange.getRequestBody().readAllBytes();
		send(exchange, refusal().toString());
	}

	/**
	 * The refusal wrapped the way the manager's AppUtil.decodeResponse reads its licence servers'
	 * answers: Base64, the manager's AesCipher as hex, its SpiralTextGrid, URL-encoded under
	 * "response". The manager's classes are called by reflection; without them on the class path
	 * the plain refusal goes out, which the manager reports as a failed request too.
	 */
	private static void refuseManager(HttpExchange exchange) throws IOException {
		exchange.getRequestBody().readAllBytes();
		String text = refusal().toString();
		try {
			String manager = "com.jalbetor.apps.smartexaminer.manager.";
			Class<?> cipher = Class.forName(manager + "AesCipher");
			Object encrypted = cipher.getMethod("encrypt", String.class).invoke(cipher.getConstructor().newInstance(),
					Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
			Class<?> gridType = Class.forName(manager + "SpiralTextGrid");
			Object grid = gridType.getConstructor(String.class).newInstance(cipher.getMethod("toHex", byte[].class).invoke(null, encrypted));
			gridType.getMethod("encode").invoke(grid);
			text = new JSONObject().put("response", URLEncoder.encode((String) gridType.getMethod("toText").invoke(grid), StandardCharsets.UTF_8)).toString();
		} catch (ReflectiveOperationException managerMissing) {
		}
		send(exchange, text);
	}

	private static void send(HttpExchange exchange, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
