/*
 * A Java Sound mixer provider offering one mixer whose output line discards the PCM data it is
 * given. The line's frame position follows System.nanoTime at the format's frame rate while it
 * runs, and never passes the frames written. write waits while more than one buffer of written
 * frames is still unplayed; start, stop and flush first bring the position up to date.
 */
package soundcard;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for a sound card, for machines that have none (Java Sound then offers no output line and
 * the editors' audio players cannot play). Registered as a Java Sound mixer provider; a machine with
 * a sound card keeps using its own mixers, which Java Sound lists first. Its output line plays
 * nothing but takes the PCM data at the format's real rate, so playback lasts as long as the sound,
 * and can be paused, moved and stopped.
 */
public final class SilentMixerProvider extends MixerProvider {

	static final Mixer.Info INFO = new Mixer.Info("Silent output", "stand-in", "Plays nothing, in real time", "1") { };

	static final DataLine.Info LINE = new DataLine.Info(SourceDataLine.class, new AudioFormat[] {
			new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false),
			new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, true),
			new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 8, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false),
			new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, AudioSystem.NOT_SPECIFIED, 8, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false) },
			AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { INFO };
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		if (info != null && info != INFO) throw new IllegalArgumentException("Unknown mixer " + info);
		return new SilentMixer();
	}

	static final class SilentMixer implements Mixer {
		private boolean open;

		public Mixer.Info getMixerInfo() { return INFO; }
		public Line.Info[] getSourceLineInfo() { return new Line.Info[] { LINE }; }
		public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
		public Line.Info[] getSourceLineInfo(Line.Info info) { return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0]; }
		public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
		public boolean isLineSupported(Line.Info info) { return info.matches(LINE); }

		public Line getLine(Line.Info info) throws LineUnavailableException {
			if (!isLineSupported(info)) throw new IllegalArgumentException("Not supported: " + info);
			AudioFormat[] formats = ((DataLine.Info) info).getFormats();
			return new SilentLine(formats.length > 0 ? formats[0] : new AudioFormat(44100f, 16, 2, true, false));
		}

		public int getMaxLines(Line.Info info) { return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0; }
		public Line[] getSourceLines() { return new Line[0]; }
		public Line[] getTargetLines() { return new Line[0]; }
		public void synchronize(Line[] lines, boolean maintainSync) { throw new IllegalArgumentException("No synchronization"); }
		public void unsynchronize(Line[] lines) { throw new IllegalArgumentException("No synchronization"); }
		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
		public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
		public void open() { open = true; }
		public void close() { open = false; }
		public boolean isOpen() { return open; }
		public Control[] getControls() { return new Control[0]; }
		public boolean isControlSupported(Control.Type type) { return false; }
		public Control getControl(Control.Type type) { throw new IllegalArgumentException("No controls"); }
		public void addLineListener(LineListener listener) { }
		public void removeLineListener(LineListener listener) { }
	}

	/** An output line whose position moves at the format's frame rate while it runs. */
	static final class SilentLine implements SourceDataLine {
		/**
		 * The gain control only keeps its value; setting it affects nothing.
		 */
		private final FloatControl gain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80f, 6.0206f, 0.01f, -1, 0f, "dB") { };
		private AudioFormat format;
		private int bufferSize;
		private boolean open, running;
		private long written, played, since;

		SilentLine(AudioFormat requested) {
			format = requested;
		}

		public synchronized void open(AudioFormat audioFormat, int size) {
			format = audioFormat;
			bufferSize = size > 0 ? size : (int) (format.getFrameRate() / 2) * format.getFrameSize();
			written = played = 0;
			open = true;
		}

		public void open(AudioFormat audioFormat) { open(audioFormat, AudioSystem.NOT_SPECIFIED); }
		public void open() { open(format); }

		/** Frames played so far: the clock moves them on while the line runs, up to what was written. */
		private synchronized long position() {
			long now = System.nanoTime();
			if (running) played = Math.min(written, played + (long) ((now - since) * (double) format.getFrameRate() / 1e9));
			since = now;
			return played;
		}

		public int write(byte[] data, int offset, int length) {
			synchronized (this) { written += length / format.getFrameSize(); }
			long bufferFrames = bufferSize / format.getFrameSize();
			while (isRunning() && written - position() > bufferFrames) pause();
			return length;
		}

		private static void pause() {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		/**
		 * On a stopped line this returns at once, unlike DataLine.drain, which blocks until the
		 * line runs and its queue empties.
		 */
		public void drain() { while (isRunning() && position() < written) pause(); }
		public synchronized void flush() { written = position(); }
		public synchronized void start() { position(); running = true; }
		public synchronized void stop() { position(); running = false; }
		public synchronized boolean isRunning() { return running && open; }
		public boolean isActive() { return isRunning() && position() < written; }
		public AudioFormat getFormat() { return format; }
		public int getBufferSize() { return bufferSize; }
		public int available() { return (int) Math.max(0, bufferSize - (written - position()) * format.getFrameSize()); }
		public int getFramePosition() { return (int) position(); }
		public long getLongFramePosition() { return position(); }
		public long getMicrosecondPosition() { return (long) (position() * 1e6 / format.getFrameRate()); }
		public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
		public Line.Info getLineInfo() { return LINE; }
		public synchronized void close() { open = false; running = false; }
		public synchronized boolean isOpen() { return open; }
		public Control[] getControls() { return new Control[] { gain }; }
		public boolean isControlSupported(Control.Type type) { return type == FloatControl.Type.MASTER_GAIN; }

		public Control getControl(Control.Type type) {
			if (!isControlSupported(type)) throw new IllegalArgumentException("Not supported: " + type);
			return gain;
		}

		/**
		 * Listeners are dropped, so no OPEN, CLOSE, START or STOP events reach them, unlike real
		 * Java Sound lines.
		 */
		public void addLineListener(LineListener listener) { }
		public void removeLineListener(LineListener listener) { }
	}
}
