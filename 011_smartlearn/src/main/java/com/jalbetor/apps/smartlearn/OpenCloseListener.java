package com.jalbetor.apps.smartlearn;

/**
 * Told when a dialog or wizard page opens and when it closes.
 */
public interface OpenCloseListener {
    public void onOpen();

    public void onClose();
}
