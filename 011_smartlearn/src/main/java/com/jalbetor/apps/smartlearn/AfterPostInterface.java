package com.jalbetor.apps.smartlearn;

/**
 * Runs after a post to the server: with the reply text on success, with the error otherwise.
 */
public interface AfterPostInterface {
    public void successResult(String message);

    public void errorResult(String message);
}
