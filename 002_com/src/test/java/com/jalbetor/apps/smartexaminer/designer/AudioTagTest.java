/*
 * Drives the designer end to end. It writes a 20-second mono 16-bit 8 kHz WAV tone to a temporary
 * folder, opens Configure Default Settings, and adds an audio tag by choosing that file in the
 * Audio Properties dialog. It then uses the embedded player's buttons, its two sliders and its
 * mm:ss clock label to check play, pause, seek and stop. Helpers run calls on the event dispatch
 * thread and poll there, and the dialog helpers come from PaperAndAnswerJobsTest.
 */
package com.jalbetor.apps.smartexaminer.designer;

import static com.jalbetor.apps.smartexaminer.designer.PaperAndAnswerJobsTest.answer;
import static com.jalbetor.apps.smartexaminer.designer.PaperAndAnswerJobsTest.click;
import static com.jalbetor.apps.smartexaminer.designer.PaperAndAnswerJobsTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The audio tag of a rich-text field (Edit > Configure Defaults, Default Instruction): its settings form and its player. */
class AudioTagTest {

	@TempDir
	static Path dir;

	@AfterAll
	static void close() throws Exception {
		// Disposes every window left open by the test, on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) window.dispose();
		});
	}

	/**
	 * Runs the call on the event dispatch thread and returns its result. A checked exception is
	 * wrapped in IllegalStateException, which invokeAndWait passes back as an
	 * InvocationTargetException, so the test fails.
	 */
	static <T> T onEdt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return result.get();
	}

	static String time(HTMLEditorPane editor) {
		// Finds the player's clock as the first label shaped like "00:01". String.valueOf turns a
		// null label text into "null", which does not match.
		return find(editor, JLabel.class, l -> String.valueOf(l.getText()).matches("\\d\\d:\\d\\d")).getText();
	}

	static void await(Callable<Boolean> condition) throws Exception {
		// Polls up to 200 times, 50 ms apart, so about 10 s. The final assert fails the test if
		// the condition never held.
		for (int i = 0; i < 200 && !onEdt(condition); i++) Thread.sleep(50);
		assertTrue(onEdt(condition));
	}

	@Test
	void audioTagPlaysPausesSeeksAndStops() throws Exception {
		File wav = dir.resolve("tone.wav").toFile();
		// 8000 samples per second times 2 bytes times 20 s gives 320000 bytes, which is 160000
		// one-channel frames.
		byte[] pcm = new byte[8000 * 2 * 20];
		// Only the odd byte of each sample is written. With little-endian samples that is the high
		// byte, so each sample is at most 40 × 256 in size and the low bytes stay zero.
		for (int i = 0; i < pcm.length / 2; i++) pcm[2 * i + 1] = (byte) (40 * Math.sin(i / 3.0));
		AudioFormat format = new AudioFormat(8000f, 16, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 2), AudioFileFormat.Type.WAVE, wav);

		Starter.locateDatabase();
		Starter.loadDatabaseSettings();
		// The frame must exist before the default settings dialog can be opened from it.
		SwingUtilities.invokeAndWait(() -> AppState.frame = new DesignerFrame());
		// Queued rather than waited for. This thread then looks for the dialog every 100 ms, up to
		// about 10 s.
		SwingUtilities.invokeLater(ProjectController::showDefaultSettings);
		Dialog settings = null;
		for (int i = 0; i < 100 && settings == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows())
				if (window.isShowing() && window instanceof Dialog && ((Dialog) window).getTitle().startsWith("Configure Default")) settings = (Dialog) window;
		}
		Dialog form = settings;
		HTMLEditorPane editor = onEdt(() -> find(form, HTMLEditorPane.class, e -> true));
		SwingUtilities.invokeAndWait(() -> {
			// The handlers are registered before the Audio click, because the Audio Properties
			// dialog is application modal and the click only returns once it closes. The handlers'
			// timers fire inside that modal loop.
			answer("Audio Properties", d -> {
				answer("Choose an Audio File", c -> {
					JFileChooser chooser = find(c, JFileChooser.class, f -> true);
					chooser.setSelectedFile(wav);
					chooser.approveSelection();
				});
				click(d, "Browse...");
				// Waits until the path field ends with "tone.wav", which happens after the chosen
				// file is measured, and only then presses OK. If the dialog is already gone, OK is
				// clicked anyway and the timer stops.
				Timer ok = new Timer(100, null);
				ok.addActionListener(e -> {
					if (find(d, JTextField.class, f -> f.getText().endsWith("tone.wav")) != null || !d.isShowing()) {
						ok.stop();
						click(d, "OK");
					}
				});
				ok.start();
			});
			click(editor, "Audio");
		});
		// The player's buttons exist only once the inserted tag is shown, so the test waits for
		// them and then tells them apart by tooltip.
		await(() -> find(editor, JButton.class, b -> "Play Audio".equals(b.getToolTipText())) != null);
		JButton play = onEdt(() -> find(editor, JButton.class, b -> "Play Audio".equals(b.getToolTipText())));
		JButton pause = onEdt(() -> find(editor, JButton.class, b -> "Pause Audio".equals(b.getToolTipText())));
		JButton stop = onEdt(() -> find(editor, JButton.class, b -> "Stop Audio".equals(b.getToolTipText())));

		SwingUtilities.invokeAndWait(play::doClick);
		// Reaching "00:01" with Pause showing means playback really moved forward.
		await(() -> "00:01".equals(time(editor)) && pause.isVisible());
		// The volume slider is picked by its class's simple name, because the editor holds another
		// JSlider.
		JSlider volume = onEdt(() -> find(editor, JSlider.class, s -> s.getClass().getSimpleName().equals("VolumeSlider")));
		SwingUtilities.invokeAndWait(() -> volume.setValue(30));
		SwingUtilities.invokeAndWait(pause::doClick);
		await(play::isVisible);
		assertEquals(30, (int) onEdt(volume::getValue)); // the volume set while playing outlasts the pause
		// Over the next 1.2 s after the pause, the clock must not change.
		Thread.sleep(500);
		String paused = onEdt(() -> time(editor));
		Thread.sleep(1200);
		assertEquals(paused, onEdt(() -> time(editor)));

		SwingUtilities.invokeAndWait(play::doClick);
		await(pause::isVisible);
		// The first JSlider in depth-first order is taken as the position slider. Setting it to 50
		// is expected to move the clock to "00:10" or later.
		SwingUtilities.invokeAndWait(() -> find(editor, JSlider.class, s -> true).setValue(50));
		// Comparing the strings works here because both parts are two zero-padded digits, so
		// "00:09" sorts before "00:10".
		await(() -> time(editor).compareTo("00:10") >= 0); // the middle of the 20 s file, or just past it while it plays on
		SwingUtilities.invokeAndWait(stop::doClick);
		long stopped = System.currentTimeMillis();
		await(() -> play.isVisible() && !stop.isEnabled());
		// Stop has to take effect within 3 s of the click.
		assertTrue(System.currentTimeMillis() - stopped < 3000);
		// Closes the settings dialog without keeping the inserted tag.
		SwingUtilities.invokeAndWait(() -> click(form, "Cancel Changes"));
	}
}
