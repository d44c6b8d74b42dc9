/*
 * Encrypts an already built JSON message with AppUtil.cipher, hex-encodes it and writes all of it
 * to one channel, printing any failure. The message text is taken when run executes, not when the
 * task is queued.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.json.me.JSONObject;

final class JsonSendTask implements Runnable
{
    private Runnable manager;
    private JSONObject message;
    private SocketChannel channel;
    
    JsonSendTask(final Runnable manager, final JSONObject message, final SocketChannel channel) {
        this.manager = manager;
        this.message = message;
        this.channel = channel;
    }
    
    @Override
    public final void run() {
        try {
            ByteBuffer wrap = ByteBuffer.wrap(AesCipher.toHex(AppUtil.cipher.encrypt(this.message.toString())).getBytes());
            // Loops because a single channel write may take only part of the buffer.
            while (wrap.hasRemaining()) {
                this.channel.write(wrap);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
