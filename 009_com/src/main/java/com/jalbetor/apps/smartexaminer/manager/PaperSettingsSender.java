/*
 * Sends the T1005 message to one client, with a prepared JSON array of per-paper settings as its
 * content. The JSON is encrypted, hex-encoded and written in full to the channel, and any failure
 * is only printed.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

final class PaperSettingsSender implements Runnable
{
    private ConnectionManager manager;
    private JSONArray examPapers;
    private SocketChannel channel;
    
    PaperSettingsSender(final ConnectionManager manager, final JSONArray examPapers, final SocketChannel channel) {
        this.manager = manager;
        this.examPapers = examPapers;
        this.channel = channel;
    }
    
    @Override
    public final void run() {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("taskCode", "T1005");
            // The array itself is the content rather than being wrapped in an object, so the
            // client receives a list.
            jsonObject.put("content", this.examPapers);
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
