/*
 * Sends one channel an exam message with task code T1003 and the exam's id and code. The JSON is
 * encrypted with AppUtil.cipher and hex-encoded before writing, and failures are printed rather
 * than rethrown.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.json.me.JSONObject;

final class ExamInfoSender implements Runnable {

	private final ExamRecord exam;
	private final SocketChannel channel;

	ExamInfoSender(ClientConnectionManager manager, ExamRecord exam, SocketChannel channel) {
		this((ConnectionManager) null, exam, channel);
	}

	ExamInfoSender(ConnectionManager manager,
			ExamRecord exam, SocketChannel channel) {
		this.exam = exam;
		this.channel = channel;
	}

	@SuppressWarnings("unchecked")
	public final void run() {
		try {
			JSONObject jobj = new JSONObject();
			jobj.put("taskCode", "T1003");
			JSONObject contentObj = new JSONObject();
			contentObj.put("examID", exam.getExamId());
			contentObj.put("examCode", exam.getCode());
			jobj.put("content", contentObj);
			ByteBuffer buffer;
			buffer = ByteBuffer.wrap(AesCipher.toHex(AppUtil.cipher.encrypt(
					jobj.toString())).getBytes());
			// Accepted channels are non-blocking, so one write may send only part of the buffer;
			// the loop repeats until every byte is written.
			while(buffer.hasRemaining())
				channel.write(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
