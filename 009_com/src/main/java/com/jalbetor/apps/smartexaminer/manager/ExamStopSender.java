/*
 * Sends the T1008 command to one client. The exam ID and code arrive as strings and go into the
 * content as strings, then the JSON is encrypted, hex-encoded and written in full to the channel.
 * Any failure is only printed.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.json.me.JSONObject;

final class ExamStopSender implements Runnable
{
    private ConnectionManager manager;
    private SocketChannel channel;
    private String examId, examCode;
    
    ExamStopSender(final ConnectionManager manager, final String examId, final String examCode, final SocketChannel channel) {
        this.manager = manager;
        this.examId = examId;
        this.examCode = examCode;
        this.channel = channel;
    }
    
    @Override
    public final void run() {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("taskCode", "T1008");
            final JSONObject content;
            (content = new JSONObject()).put("examID", this.examId);
            content.put("examCode", this.examCode);
            jsonObject.put("content", content);
            ByteBuffer wrap = ByteBuffer.wrap(AesCipher.toHex(AppUtil.cipher.encrypt(jsonObject.toString())).getBytes());
            // Repeats until the whole buffer is written, because one write may send only part of
            // it.
            while (wrap.hasRemaining()) {
                this.channel.write(wrap);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
