/*
 * Runnable that sends one client channel a JSON message with taskCode T1005 and the given
 * calculator array as its content. ConnectionServer.sendCalculatorSettings queues one per matching
 * client on AppUtil.executor. The text is encrypted with AppUtil.cipher and hex-encoded. The write
 * repeats until the buffer is empty, because a write on the non-blocking client channel may send
 * only part of it. Errors are only printed, and the channel stays open.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * Sends the calculator settings of an exam to a client.
 */
final class CalculatorSettingsTask implements Runnable {
	private final JSONArray calcArray;
	private final SocketChannel channel;
	
	/**
	 * @param server
	 * @param calcArray
	 * @param channel
	 */
	CalculatorSettingsTask(final Runnable server, final JSONArray calcArray, final SocketChannel channel) {
		this.calcArray = calcArray;
		this.channel = channel;						
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		try {
			final JSONObject message = new JSONObject();
			message.put("taskCode", "T1005");
			message.put("content", calcArray);
			final ByteBuffer out = ByteBuffer.wrap(AesCipher.toHex(AppUtil.cipher.encrypt(message.toString())).getBytes());
			while (out.hasRemaining()) {
				channel.write(out);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
}
