// Stand-in for JUnique (it.sauronsoftware.junique), which no registry serves. One lock per id:
// a file lock in <java.io.tmpdir>/junique, plus a loopback server socket whose port is written
// beside the lock, so that sendMessage from another process reaches the holder's MessageHandler.
package it.sauronsoftware.junique;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class JUnique {
	private static final File DIR = new File(System.getProperty("java.io.tmpdir"), "junique");
	private static final Map<String, FileLock> LOCKS = new HashMap<>();

	private JUnique() {}

	public static synchronized void acquireLock(String id, MessageHandler handler) throws AlreadyLockedException {
		FileLock lock;
		try {
			DIR.mkdirs();
			lock = new RandomAccessFile(file(id, ".lock"), "rw").getChannel().tryLock();
		} catch (OverlappingFileLockException e) {
			lock = null;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		if (lock == null) {
			throw new AlreadyLockedException(id);
		}
		LOCKS.put(id, lock);
		try {
			ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			Files.write(file(id, ".port").toPath(), String.valueOf(server.getLocalPort()).getBytes(StandardCharsets.UTF_8));
			Thread thread = new Thread(() -> serve(server, handler), "JUnique " + id);
			thread.setDaemon(true);
			thread.start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Hands the message to the handler of the process that holds the lock of the id and returns
	 * its answer; null when no process holds it.
	 */
	public static String sendMessage(String id, String message) {
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(),
				Integer.parseInt(new String(Files.readAllBytes(file(id, ".port").toPath()), StandardCharsets.UTF_8).trim()))) {
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeUTF(message);
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			return in.readBoolean() ? in.readUTF() : null;
		} catch (IOException | NumberFormatException e) {
			return null;
		}
	}

	private static void serve(ServerSocket server, MessageHandler handler) {
		while (true) {
			try (Socket socket = server.accept()) {
				String answer = handler.handle(new DataInputStream(socket.getInputStream()).readUTF());
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());
				out.writeBoolean(answer != null);
				if (answer != null) {
					out.writeUTF(answer);
				}
				out.flush();
			} catch (IOException | RuntimeException e) {
				// a broken connection or a failing handler loses only its own message
			}
		}
	}

	private static File file(String id, String suffix) {
		return new File(DIR, id.replaceAll("[^A-Za-z0-9._-]", "_") + suffix);
	}
}
