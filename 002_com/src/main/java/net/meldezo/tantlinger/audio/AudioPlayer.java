package net.meldezo.tantlinger.audio;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;

import javazoom.jlgui.basicplayer.BasicController;
import javazoom.jlgui.basicplayer.BasicPlayer;
import javazoom.jlgui.basicplayer.BasicPlayerEvent;
import javazoom.jlgui.basicplayer.BasicPlayerException;
import javazoom.jlgui.basicplayer.BasicPlayerListener;

/**
 * Plays the audio of the audio players in the editors, one file at a time. Starting a player stops
 * the one that was playing. The listener that started the playback is told of its progress on the
 * event thread; calls from other listeners are ignored.
 */
public final class AudioPlayer {

    private static AudioPlayer instance;

    final Controller controller = new Controller();
    /** The position, in seconds, where the current run of the file began. */
    double startOffset;
    File source;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "audio-player");
        thread.setDaemon(true);
        return thread;
    });
    private PlaybackListener listener;
    private double volume = 1.0;
    private boolean paused;
    private long duration;

    private AudioPlayer() {
    }

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    /** Plays the file from its start, or resumes it when this listener paused it. */
    public void play(File file, double volume, PlaybackListener playbackListener) {
        this.volume = volume;
        if (playbackListener == listener && paused && file.equals(source)) {
            paused = false;
            worker.execute(new ResumeTask(this));
            playbackListener.onPlaybackStarted();
            return;
        }
        if (listener != null && listener != playbackListener) {
            stop(listener);
        }
        listener = playbackListener;
        source = file;
        paused = false;
        worker.execute(new SeekToStartTask(this));
    }

    public void pause(PlaybackListener playbackListener) {
        if (playbackListener == listener && !paused) {
            paused = true;
            worker.execute(new PauseTask(this));
            playbackListener.onPlaybackPaused();
        }
    }

    public void stop(PlaybackListener playbackListener) {
        if (playbackListener == listener) {
            paused = false;
            worker.execute(new StopTask(this));
        }
    }

    /** Volume from 0.0 to 1.0. */
    public void setVolume(double volume, PlaybackListener playbackListener) {
        if (playbackListener == listener) {
            this.volume = volume;
            controller.applyVolume();
        }
    }

    /** Moves to a fraction (0.0 to 1.0) of the file while it plays. */
    public void seek(double fraction, PlaybackListener playbackListener) {
        // not once stopped: the view's end-of-playback step moves the slider to its end, which must not play again
        if (playbackListener == listener && duration > 0 && !paused && controller.running) {
            worker.execute(new SeekToPositionTask(this, (long) (fraction * duration - startOffset * 1000)));
        }
    }

    /** Opens the file and reports its length in milliseconds, or -1 where it cannot be read. */
    public static void load(final File file, final Callback callback) {
        getInstance().worker.execute(() -> {
            try {
                BasicPlayer probe = new BasicPlayer();
                probe.addBasicPlayerListener(new PlayerEventListener(callback));
                probe.open(file);
            } catch (Exception e) {
                e.printStackTrace();
                SwingUtilities.invokeLater(() -> callback.accept(-1L));
            }
        });
    }

    public static void loadDuration(File file, Callback callback) {
        load(file, callback);
    }

    /** Drives the BasicPlayer and hands its events on to the listener. */
    final class Controller implements BasicPlayerListener {

        private BasicPlayer player = new BasicPlayer();
        private volatile boolean running;
        private boolean restarting;
        private double bytesPerSecond;

        Controller() {
            player.addBasicPlayerListener(this);
        }

        void playFrom(long seconds, File file) {
            final PlaybackListener target = listener;
            try {
                restarting = true;
                player.stop();
                // A new player each time: the stopped one's thread (asleep while paused) closes its own line and stream
                // as it ends, and its late STOPPED or EOM event is told apart by its source in stateUpdated
                player = new BasicPlayer();
                player.addBasicPlayerListener(this);
                player.open(file);
                if (seconds > 0 && bytesPerSecond > 0) {
                    player.seek((long) (seconds * bytesPerSecond));
                }
                startOffset = seconds;
                player.play();
                applyVolume();
                running = true;
                SwingUtilities.invokeLater(target::onPlaybackStarted);
            } catch (BasicPlayerException e) {
                e.printStackTrace();
                running = false;
                SwingUtilities.invokeLater(target::onPlaybackStopped);
            } finally {
                restarting = false;
            }
        }

        void pause() {
            try {
                player.pause();
            } catch (BasicPlayerException e) {
                e.printStackTrace();
            }
        }

        void resume() {
            try {
                player.resume();
            } catch (BasicPlayerException e) {
                e.printStackTrace();
            }
        }

        void stop() {
            try {
                player.stop();
            } catch (BasicPlayerException e) {
                e.printStackTrace();
            }
        }

        void applyVolume() {
            try {
                if (player.hasGainControl()) {
                    player.setGain(volume);
                }
            } catch (BasicPlayerException e) {
                e.printStackTrace();
            }
        }

        public void opened(Object stream, Map properties) {
            duration = -1;
            try {
                Object bytes = properties.get("audio.length.bytes");
                bytesPerSecond = ((Integer) properties.get("audio.framesize.bytes"))
                        * ((Float) properties.get("audio.framerate.fps"));
                duration = properties.containsKey("duration") ? (Long) properties.get("duration") / 1000
                        : (long) (((Integer) bytes) / bytesPerSecond * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void progress(int bytesRead, long microseconds, byte[] pcm, Map properties) {
            final PlaybackListener target = listener;
            final long elapsed = (long) (startOffset * 1000) + microseconds / 1000;
            if (target != null && duration > 0) {
                SwingUtilities.invokeLater(() -> target.onProgress(Math.min(elapsed, duration), duration));
            }
        }

        public void stateUpdated(BasicPlayerEvent event) {
            int code = event.getCode();
            if ((code == BasicPlayerEvent.EOM || code == BasicPlayerEvent.STOPPED) && event.getSource() == player && running && !restarting) {
                running = false;
                final PlaybackListener target = listener;
                if (target != null) {
                    SwingUtilities.invokeLater(target::onPlaybackStopped);
                }
            }
        }

        public void setController(BasicController controller) {
        }
    }
}
