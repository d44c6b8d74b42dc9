/*
 * Plain stand-in for a camera device (no camera here): a webcam-capture driver with one device that
 * draws its frames, so the manager's Capture Image dialog (WebcamCaptureDialog) runs. main() sets
 * this driver and starts the manager.
 */
package webcam;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.WebcamDevice;
import com.github.sarxos.webcam.WebcamDriver;
import com.github.sarxos.webcam.WebcamResolution;
import com.jalbetor.apps.smartexaminer.manager.Starter;

public final class StandInWebcamDriver implements WebcamDriver {

	public static void main(String[] args) throws Exception {
		Webcam.setDriver(new StandInWebcamDriver());
		Starter.main(args);
	}

	@Override
	public List<WebcamDevice> getDevices() {
		return List.of(new Device());
	}

	@Override
	public boolean isThreadSafe() {
		return true;
	}

	/** The one stand-in camera: a grey frame with a counter. */
	static final class Device implements WebcamDevice {
		private Dimension resolution = WebcamResolution.VGA.getSize();
		private boolean open;
		private int frame;

		@Override
		public String getName() {
			return "Stand-in Camera";
		}

		@Override
		public Dimension[] getResolutions() {
			return new Dimension[] { WebcamResolution.QVGA.getSize(), WebcamResolution.VGA.getSize() };
		}

		@Override
		public Dimension getResolution() {
			return resolution;
		}

		@Override
		public void setResolution(Dimension size) {
			resolution = size;
		}

		@Override
		public BufferedImage getImage() {
			try {
				Thread.sleep(40); // the next frame, at 25 frames a second
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			BufferedImage image = new BufferedImage(resolution.width, resolution.height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.GRAY);
			g.fillRect(0, 0, resolution.width, resolution.height);
			g.setColor(Color.WHITE);
			g.drawString("Stand-in Camera, frame " + frame++, 20, 30);
			g.dispose();
			return image;
		}

		@Override
		public void open() {
			open = true;
		}

		@Override
		public void close() {
			open = false;
		}

		@Override
		public void dispose() {
			open = false;
		}

		@Override
		public boolean isOpen() {
			return open;
		}
	}
}
