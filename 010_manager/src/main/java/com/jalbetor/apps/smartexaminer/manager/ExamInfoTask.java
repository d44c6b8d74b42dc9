/*
 * Runnable that sends one client channel a JSON message with taskCode T1003, whose content holds
 * the exam's id and code. ConnectionServer queues it on AppUtil.executor from sendExamCommand. The
 * text is encrypted with AppUtil.cipher and hex-encoded. The write repeats until the buffer is
 * drained, because the non-blocking client channel may accept only part of it per call. Errors are
 * only printed, and the channel is left open.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.json.me.JSONObject;

/**
 * Sends the exam id and code to a client.
 */
final class ExamInfoTask implements Runnable {
	private final ExamRecord exam;
	private final SocketChannel channel;
	
	/**
	 * @param server
	 * @param exam
	 * @param channel
	 */
	ExamInfoTask(final Runnable server, final ExamRecord exam, final SocketChannel channel) {
		this.exam = exam;
		this.channel = channel;						
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		try {
			final JSONObject message = new JSONObject();
			message.put("taskCode", "T1003");
			final JSONObject content = new JSONObject();
			content.put("examID", exam.getExamId());
			content.put("examCode", exam.getCode());
			message.put("content", content);			
			final ByteBuffer out = ByteBuffer.wrap(AesCipher.toHex(AppUtil.cipher.encrypt(message.toString())).getBytes());
			while (out.hasRemaining()) {
				channel.write(out);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
}
