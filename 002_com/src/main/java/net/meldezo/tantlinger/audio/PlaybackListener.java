package net.meldezo.tantlinger.audio;

/**
 * Told by the AudioPlayer about the playback it started for this listener.
 */
public interface PlaybackListener {

    void onPlaybackStarted();

    void onPlaybackPaused();

    void onPlaybackStopped();

    /** Both times in milliseconds. */
    void onProgress(long elapsedTime, long totalTime);

    /** Names the media this listener plays. */
    String getMediaPath();
}
