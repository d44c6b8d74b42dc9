/*
 * Each test starts a server on a free local port, sets up one SampleDownloader through its setters
 * and calls run directly on the test thread. Right after run returns, it checks what the server
 * saw and what the ImportResult listener or the FileHandler received. The upload test records
 * request paths in a thread-safe list because the server handles exchanges on its own threads. The
 * timeout test uses a bare ServerSocket that never reads or replies.
 */
package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * SampleDownloader against a local web server: a file upload that the target URL refuses is sent
 * again to the fallback URL, and the fallback's answer is what the listener gets; a download keeps
 * the name the server quotes; a server that stops answering ends the request after its timeout.
 */
class SampleDownloaderTest {

	@Test
	void anUploadTheTargetRefusesGoesToTheFallbackUrl() throws Exception {
		List<String> paths = new CopyOnWriteArrayList<>();
		// Port 0 lets the system pick a free port, read back later through getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			paths.add(path);
			// The request body is drained before replying, so the whole upload is consumed before
			// the response goes out.
			exchange.getRequestBody().readAllBytes();
			// Only the fallback path succeeds: /mirror/upload.php answers 200 "stored" and any
			// other path answers 503 "busy".
			byte[] body = (path.equals("/mirror/upload.php") ? "stored" : "busy").getBytes();
			exchange.sendResponseHeaders(path.equals("/mirror/upload.php") ? 200 : 503, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			File file = File.createTempFile("upload", ".txt");
			file.deleteOnExit();
			Files.write(file.toPath(), "exam file".getBytes());
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			List<ImportResult> results = new CopyOnWriteArrayList<>();
			SampleDownloader request = new SampleDownloader(results::add);
			request.setTargetUrl(base + "/main/upload.php");
			request.setFallbackUrl(base + "/mirror/upload.php");
			request.setUploadFile(null, file);
			request.setPostParameters("request=1");
			request.run();
			// The target is tried once and the fallback once, in that order, and the first result
			// carries the fallback's body.
			assertEquals(List.of("/main/upload.php", "/mirror/upload.php"), paths);
			assertTrue(results.get(0).isSuccess(), results.get(0).getMessage());
			assertEquals("stored", results.get(0).getMessage());
		} finally {
			server.stop(0);
		}
	}

	@Test
	void aDownloadKeepsTheQuotedFileName() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			// The file name can come only from this header, since the URL path is /file.php.
			exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"EX1.smex\"");
			exchange.sendResponseHeaders(200, 4);
			exchange.getResponseBody().write("exam".getBytes());
			exchange.close();
		});
		server.start();
		try {
			AppUtil.recreateTempDirectory();
			List<File> files = new CopyOnWriteArrayList<>();
			SampleDownloader request = new SampleDownloader(null);
			request.setTargetUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/file.php");
			request.setDownloadListener(new FileHandler() {
				public void onFileReceived(File file) { files.add(file); }
			});
			request.setPostParameters("request=");
			request.run();
			assertEquals("EX1.smex", files.get(0).getName());
		} finally {
			server.stop(0);
		}
	}

	@Test
	void aServerThatStopsAnsweringEndsTheRequest() throws Exception {
		try (ServerSocket silent = new ServerSocket(0)) {
			// Both a plain POST and a file upload must give up against the silent socket.
			for (boolean upload : new boolean[] {false, true}) {
				List<ImportResult> results = new CopyOnWriteArrayList<>();
				SampleDownloader request = new SampleDownloader(results::add);
				request.setTargetUrl("http://127.0.0.1:" + silent.getLocalPort() + "/mwebservice.php");
				if (upload) request.setUploadFile(null, File.createTempFile("upload", ".txt"));
				request.setPostParameters("request=1");
				request.setTimeout(1, false);
				// The preemptive 10 s limit fails the test if run blocks instead of honoring the
				// timeout. Afterwards a failed result must have reached the listener.
				assertTimeoutPreemptively(Duration.ofSeconds(10), request::run);
				assertFalse(results.get(0).isSuccess());
			}
		}
	}
}
