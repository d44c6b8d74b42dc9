package com.jalbetor.apps.smartexaminer.manager;

/**
 * A job that hands itself to a SampleDownloader both as the listener for the server's reply and
 * as the receiver of the downloaded file.
 */
public abstract class TaskListener extends FileHandler implements ResultListener2 {
}
