/*
 * Writes an already built JSON message to one channel, encrypted with AppUtil.cipher and
 * hex-encoded; failures are printed, not rethrown.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.json.me.JSONObject;

final class JsonMessageSender implements Runnable {

	private final JSONObject message;
	private final SocketChannel channel;

	JsonMessageSender(ClientConnectionManager manager, JSONObject message, SocketChannel channel) {
		this((ConnectionManager) null, message, channel);
	}

	JsonMessageSender(ConnectionManager manager,
			JSONObject message, SocketChannel channel) {
		this.message = message;
		this.channel = channel;
	}

	public final void run() {
		try {
			ByteBuffer buffer;
			buffer = ByteBuffer.wrap(AesCipher.toHex(AppUtil.cipher.encrypt(
					message.toString())).getBytes());
			// Loops because a non-blocking write may send only part of the buffer per call.
			while(buffer.hasRemaining())
				channel.write(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
