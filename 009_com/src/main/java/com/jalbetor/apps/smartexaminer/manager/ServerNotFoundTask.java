package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class ServerNotFoundTask implements Runnable {

    private ServerConnectionTask task;

    ServerNotFoundTask(ServerConnectionTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        JOptionPane
                .showMessageDialog(
                        task.owner.dialog,
                        new StringBuilder(
                                "Unable to find a Jalbetor Application Server at ")
                                .append(task.owner.ipField
                                        .getText().trim())
                                .toString());
    }
}
