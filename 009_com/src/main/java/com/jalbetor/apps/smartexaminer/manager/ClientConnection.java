package com.jalbetor.apps.smartexaminer.manager;

import java.nio.channels.SocketChannel;

import org.json.me.JSONObject;

/**
 * One examinee's live client connection as a monitor holds it: the channel and the examinee the
 * ConnectionManager registered for it.
 */
public final class ClientConnection
{
    private final SocketChannel channel;
    private final Examinee examinee;

    public ClientConnection(SocketChannel channel, Examinee examinee) {
        this.channel = channel;
        this.examinee = examinee;
    }

    public final SocketChannel getChannel() {
        return channel;
    }

    public final Examinee getExaminee() {
        return examinee;
    }

    /** True while the ConnectionManager still holds the channel. */
    public final boolean isConnected() {
        return ConnectionManager.getInstance().getExaminee(channel) != null;
    }

    /** Asks the client for a picture of its screen (task "T1006"); it answers with "T1007". */
    public final void requestScreen() throws Exception {
        JSONObject message = new JSONObject();
        message.put("taskCode", "T1006");
        message.put("content", new JSONObject());
        AppUtil.executor.execute(new JsonSendTask(ConnectionManager.getInstance(), message, channel));
    }
}
