/*
 * Accepts and reads examinee connections on one port, using a non-blocking selector polled in a
 * loop. The constructor binds the port and registers the selector and server channel with the
 * manager. run accepts new channels, registers them for reading, and passes each decrypted UTF-8
 * message with its channel to ClientTaskHandler. End of stream, or any read or handling failure,
 * cancels the key and hands the channel to disconnectClient. The loop runs until the manager's
 * closing flag is set; stopSelector and closeServerChannel then release the selector and server
 * channel.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;

final class ConnectionListener implements Runnable {

	private Selector selector;
	private boolean listening;
	private ServerSocketChannel serverChannel;
	private ClientConnectionManager manager;
	/**
	 * Reused for every read on this listener, 2048 bytes per chunk, and cleared before each read.
	 */
	private ByteBuffer buffer;

	public ConnectionListener(ClientConnectionManager manager, int port) {
		this.manager = manager;
		try {
			try {
				selector = Selector.open();
				serverChannel = ServerSocketChannel.open();
				serverChannel.configureBlocking(false);
				ServerSocket socket = serverChannel.socket();
				socket.bind(new InetSocketAddress(port));
				serverChannel.register(selector, SelectionKey.OP_ACCEPT);
				manager.selectors.add(selector);
				manager.serverChannels.add(serverChannel);
				listening = true;
			} catch (Exception e) {
				// If binding fails, both handles are closed and listening stays false, so run,
				// stopSelector and closeServerChannel all return at once.
				e.printStackTrace();
				try {
					if (serverChannel != null)
						serverChannel.close();
					if (selector != null)
						selector.close();
				} catch (Exception closeException) {
				}
			}
			buffer = ByteBuffer.allocate(2048);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void run() {
		if (!listening)
			return;
		do {
			try {
				int readyCount;
				// selectNow does not block; when nothing is ready, the thread sleeps 500 ms before
				// checking closing again.
				if ((readyCount = selector.selectNow()) > 0) {
					Set readyKeys = selector.selectedKeys();
					Iterator iterator = readyKeys.iterator();
					while (iterator.hasNext()) {
						SelectionKey key = (SelectionKey) iterator.next();
						if (key.isAcceptable() && key.isValid()) {
							try {
								ServerSocketChannel server;
								SocketChannel client;
								server = (ServerSocketChannel) key.channel();
								client = server.accept();
								client.configureBlocking(false);
								client.register(selector, SelectionKey.OP_READ);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (key.isReadable() && key.isValid()) {
							SocketChannel client = null;
							try {
								client = (SocketChannel) key.channel();
								StringBuilder received = new StringBuilder();
								// Reads until read returns 0 (no more data for now) or -1 (the
								// peer closed). Each byte is appended as one char, so message
								// holds the encrypted text exactly as received.
								while (true) {
									buffer.clear();
									if ((readyCount = client.read(buffer)) <= 0)
										break;
									buffer.flip();
									while (buffer.hasRemaining())
										received.append((char) buffer.get());
								}
								String message = received.toString();
								// On -1, text that arrived together with the close is still
								// handled before the channel is disconnected.
								if (readyCount == -1) {
									if (!message.trim().isEmpty())
										ClientTaskHandler.getInstance().handleMessage(new String(AppUtil.cipher.decrypt(message), "UTF-8"), client);
									try {
										client = (SocketChannel) key.channel();
										key.cancel();
										manager.disconnectClient(client, true);
									} catch (Exception disconnectException) {
										disconnectException.printStackTrace();
									}
								} else if (!message.trim().isEmpty()) {
									ClientTaskHandler.getInstance()
											.handleMessage(
													new String(AppUtil.cipher
															.decrypt(message), "UTF-8"),
													client);
								}
							} catch (Exception taskException) {
								try {
									client = (SocketChannel) key.channel();
									key.cancel();
									manager.disconnectClient(client, true);
								} catch (Exception disconnectException) {
									disconnectException.printStackTrace();
								}
							}
						}
						// Removing the key from the selected set keeps it from being processed
						// again after the next select.
						iterator.remove();
					}
				} else
					Thread.sleep(500);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} while (!manager.closing);
	}

	public final void stopSelector() {
		if (!listening)
			return;
		try {
			if (selector == null)
				return;
			selector.close();
		} catch (Exception exc) {
		}
	}

	public final void closeServerChannel() {
		if (!listening)
			return;
		try {
			if (serverChannel != null)
				serverChannel.close();
		} catch (Exception ex) {
		}
		listening = false;
	}
}
