package activation;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for SmartLearn's activation server (login and register activation under
 * /newactivation). It reads each request and always refuses it: no code is ever accepted, so the
 * copy stays unregistered. Start: java activation.ActivationServer [port] (10023 by default), the
 * port SmartLearn's setting smartlearn.activation.url points at unless set otherwise.
 */
public final class ActivationServer {
	private final HttpServer server;

	public ActivationServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/newactivation/", ActivationServer::refuse);
	}

	public void start() { server.start(); }

	public void stop() { server.stop(0); }

	public int getPort() { return server.getAddress().getPort(); }

	public static void main(String[] args) throws IOException {
		ActivationServer s = new ActivationServer(args.length > 0 ? Integer.parseInt(args[0]) : 10023);
		s.start();
		System.out.println("Activation server (always refuses) at http://localhost:" + s.getPort() + "/newactivation");
	}

	private static void refuse(HttpExchange exchange) throws IOException {
		exchange.getRequestBody().readAllBytes();
		JSONObject reply = new JSONObject().put("status", false).put("errorCode", "E403")
				.put("errorMessage", "This activation code is not valid.");
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
