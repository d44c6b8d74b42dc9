/*
 * Sends the T1003 command for one exam to one client. A JSON object holding the exam's numeric ID
 * and code is encrypted with AppUtil.cipher, hex-encoded and written to the channel on whatever
 * thread runs this task. Any failure is only printed.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.json.me.JSONObject;

final class ExamCommandSender implements Runnable
{
    private ConnectionManager manager;
    private ExamRecord exam;
    private SocketChannel channel;
    
    ExamCommandSender(final ConnectionManager manager, final ExamRecord exam, final SocketChannel channel) {
        this.manager = manager;
        this.exam = exam;
        this.channel = channel;
    }
    
    @Override
    public final void run() {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("taskCode", "T1003");
            final JSONObject content;
            (content = new JSONObject()).put("examID", this.exam.getExamId());
            content.put("examCode", this.exam.getCode());
            jsonObject.put("content", content);
            // Hex text is plain ASCII, so the platform charset used by getBytes does not change
            // the bytes.
            ByteBuffer wrap = ByteBuffer.wrap(AesCipher.toHex(AppUtil.cipher.encrypt(jsonObject.toString())).getBytes());
            // A channel write may take only part of the buffer, so the write repeats until nothing
            // remains.
            while (wrap.hasRemaining()) {
                this.channel.write(wrap);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
