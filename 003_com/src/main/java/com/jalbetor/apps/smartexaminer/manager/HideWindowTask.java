/*
 * Hides the dialog given at construction; ServerConnectTask queues it on the event thread after
 * saving the IP.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class HideWindowTask implements Runnable {
    private final PartitionDialog window;
    HideWindowTask(ServerConnectTask task, PartitionDialog dialog){
        this.window=dialog;
    }
    
    @Override
    public void run() {
        window.setVisible(false);
    }
}
