/*
 * Wraps a paper list array under task code T1005 and writes it, encrypted and hex-encoded, to one
 * channel. sendCalculatorPapers hands the same array instance to several of these senders at once.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

final class PaperListSender implements Runnable {

	private final JSONArray papers;
	private final SocketChannel channel;

	PaperListSender(ClientConnectionManager manager, JSONArray papers, SocketChannel channel) {
		this((ConnectionManager) null, papers, channel);
	}

	PaperListSender(ConnectionManager manager,
			JSONArray papers, SocketChannel channel) {
		this.papers = papers;
		this.channel = channel;
	}

	@SuppressWarnings("unchecked")
	public final void run() {
		try {
			JSONObject object = new JSONObject();
			object.put("taskCode", "T1005");
			object.put("content", papers);
			ByteBuffer buffer;
			buffer = ByteBuffer.wrap(AesCipher.toHex(AppUtil.cipher.encrypt(
					object.toString())).getBytes());
			// Repeats until the whole buffer is written, since a non-blocking channel can take
			// only part of it per call.
			while(buffer.hasRemaining())
				channel.write(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
