package com.jalbetor.apps.smartexaminer.manager;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.json.me.JSONObject;

/**
 * Sends an encrypted JSON message to a client.
 */
final class JsonSendTask implements Runnable {
	private final ConnectionServer server;
	private final JSONObject obj;
	private final SocketChannel channel;
	
	/**
	 * @param server
	 * @param obj
	 * @param channel
	 */
	JsonSendTask(final ConnectionServer server, final JSONObject obj, final SocketChannel channel) {
		this.server = server;
		this.obj = obj;
		this.channel = channel;						
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		try {						
			final ByteBuffer out = ByteBuffer.wrap(AppState.cipher.encrypt(obj.toString()).getBytes());
			while (out.hasRemaining()) {				
				channel.write(out);
			}
		} catch (IOException exp) {
			exp.printStackTrace();
			// logs the lost connection, drops the examinee and closes the channel
			server.disconnect(channel);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
}
