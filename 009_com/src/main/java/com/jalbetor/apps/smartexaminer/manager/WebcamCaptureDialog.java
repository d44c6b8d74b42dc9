/*
 * Modal dialog that shows a live webcam preview, lets the user capture a still, retake it, and
 * hand the saved image to the callback. The constructor builds the preview and controls, then
 * queues pack-and-show on the event thread and starts the preview on AppUtil.executor through
 * run(). Webcam events turn the capture button on when the camera opens and off when it closes.
 * Discovery events keep the picker's list current. A CardLayout in the first partition swaps
 * between the live panel and a label holding the captured frame.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.WebcamDiscoveryEvent;
import com.github.sarxos.webcam.WebcamDiscoveryListener;
import com.github.sarxos.webcam.WebcamEvent;
import com.github.sarxos.webcam.WebcamListener;
import com.github.sarxos.webcam.WebcamPanel;
import com.github.sarxos.webcam.WebcamPicker;
import com.github.sarxos.webcam.WebcamResolution;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class WebcamCaptureDialog
	extends PartitionDialog
	implements WebcamDiscoveryListener, WebcamListener, ActionListener, ItemListener, Runnable, Thread.UncaughtExceptionHandler {

	Webcam webcam = null; 
	private WebcamPanel panel = null; 
	private WebcamPicker picker = null;
	private JButton captureButton;
	private JButton retakeButton;
	private JButton saveButton;
	private ImageCaptureCallback callback;
	private JPanel controlPanel;
	private JPanel buttonPanel;
	private JLabel label;
	private BufferedImage image;
	private CardLayout cardLayout;
	
	/**
	 * Constructor method for Webcam Capture Dialog
	 * @param f The parent frame associated with this dialog.
	 * @param callback The image capture call back.
	 */
	
	public WebcamCaptureDialog(MainFrame f, WebcamImageListener callback) {
	
		super(f, "Capture Image", true, 700, 550);
		this.callback = callback;
		cardLayout = new CardLayout();
		// DISPOSE_ON_CLOSE makes closing the window fire windowClosed, where WebcamCloseAdapter
		// closes the camera and unregisters the discovery listener.
		addWindowListener(new WebcamCloseAdapter(this));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Registered before the picker exists, so webcamFound and webcamGone guard against a null
		// picker.
		Webcam.addDiscoveryListener(this);
		setPartitions(2);
		picker = new WebcamPicker();
		picker.addItemListener(this);
		picker.setOpaque(false);
		webcam = picker.getSelectedWebcam();
		
		// With no camera, the listener is removed and the dialog disposed before returning, so
		// neither the show task nor the preview start is queued and panel stays null.
		if (webcam == null) {
			
			Webcam.removeDiscoveryListener(this);
			dispose();
			JOptionPane.showMessageDialog
			(f, "Webcam was not detected or Webcam is currently locked to another application", "Webcam not found!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// The view size is set while the camera is still closed, before run() starts the panel.
		webcam.setViewSize(WebcamResolution.VGA.getSize());
		webcam.addWebcamListener(this);
		// false keeps the panel from starting at once. run() starts it on AppUtil.executor, so
		// opening the camera stays off the event thread.
		panel = new WebcamPanel(webcam, false);
		panel.setFPSDisplayed(false);
		panel.setDisplayDebugInfo(false);
		panel.setImageSizeDisplayed(false);
		panel.setMirrored(false);
		label = new JLabel();
		// Two cards: "webcamPanelCard" for the live preview and "imageLabelCard" for the captured
		// still.
		firstPanel.setLayout(cardLayout);
		firstPanel.add(panel, "webcamPanelCard");
		firstPanel.add(label, "imageLabelCard");
		controlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		controlPanel.setOpaque(false);
		buttonPanel.setOpaque(false);
		secondPanel.setLayout(new BorderLayout());
		secondPanel.add(controlPanel, BorderLayout.CENTER);
		secondPanel.add(buttonPanel, BorderLayout.EAST);
		controlPanel.add(picker);
		captureButton = new JButton("Capture");
		retakeButton = new JButton("Retake");
		saveButton = new JButton("Save Image");
		captureButton.setOpaque(false);
		retakeButton.setOpaque(false);
		saveButton.setOpaque(false);
		captureButton.addActionListener(this);
		retakeButton.addActionListener(this);
		saveButton.addActionListener(this);
		// Capture waits for webcamOpen, save waits for a captured image, and retake stays hidden
		// until a capture.
		captureButton.setEnabled(false);
		saveButton.setEnabled(false);
		retakeButton.setVisible(false);

		// Keeps the picker's width but matches its height to the buttons.
		picker.setPreferredSize
		(new Dimension(
				picker.getPreferredSize().width,
				captureButton.getPreferredSize().height));

		buttonPanel.add(captureButton);
		buttonPanel.add(retakeButton);
		buttonPanel.add(saveButton);
		SwingUtilities.invokeLater(new PackAndShowTask(this));
		AppUtil.executor.execute(this);
	}

	@Override
	public final void run() {

		// Runs on AppUtil.executor. Starting the panel opens the camera, which fires webcamOpen
		// and enables capture.
		panel.start();
	}

	public final void webcamFound(WebcamDiscoveryEvent event) {
		
		if (picker != null) {
			
			picker.addItem(event.getWebcam());
		}
	}

	public final void webcamGone(WebcamDiscoveryEvent event) {
		
		if (picker != null) {
			
			picker.removeItem(event.getWebcam());
		}
	}

	public final void webcamClosed(WebcamEvent event) {
		
		// Detaches from the closed camera so it sends no further events here.
		if (event.getSource() != null) {
			
			event.getSource().removeWebcamListener(this);
		}

		captureButton.setEnabled(false);
	}

	public final void webcamDisposed(WebcamEvent event) {
	}

	public final void webcamImageObtained(WebcamEvent event) {
	}

	public final void webcamOpen(WebcamEvent event) {
		
		captureButton.setEnabled(true);
	}

	/**
	 * Simple action listener.
	 * @param event The action event associated with this action.
	 */
	
	@Override
	public final void actionPerformed(ActionEvent event) {

		if (event.getSource() == captureButton) {

			// The preview is paused and the buttons switch to the retake state before the frame is
			// grabbed.
			panel.pause();			
			captureButton.setVisible(false);
			retakeButton.setVisible(true);
			saveButton.setEnabled(true);
			image = webcam.getImage();			

			if (image == null) {

				// When no frame comes back, the camera is closed and save is disabled again.
				// Retake stays visible.
				webcam.close();
				saveButton.setEnabled(false);
				
				JOptionPane.showMessageDialog
				(this, "There was an unknown error while capturing Image. Please try later", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			label.setIcon(new ImageIcon(image));
			cardLayout.show(firstPanel, "imageLabelCard");
		}
		else if (event.getSource() == retakeButton) {
			
			// Undoes a capture: restores the buttons, shows the live card and resumes the paused
			// panel.
			captureButton.setVisible(true);
			retakeButton.setVisible(false);
			saveButton.setEnabled(false);
			cardLayout.show(firstPanel, "webcamPanelCard");
			panel.resume();
		}
		else if (event.getSource() == saveButton) {
			
			// Disposing afterwards triggers WebcamCloseAdapter, which releases the camera.
			callback.onImageCaptured(image);
			dispose();
		}
	}

	@Override
	public final void itemStateChanged(ItemEvent event) {

		// A picker change fires a deselect for the current camera and a select for the new one.
		// This check skips the deselect and acts only on a different camera.
		if (event.getItem() != webcam) {
			
			if (webcam != null) {
				
				// A WebcamPanel is tied to one webcam, so the old panel is stopped and the old
				// camera closed before a new panel is built for the chosen one.
				panel.stop();
				remove(panel);
				webcam.removeWebcamListener(this);
				webcam.close();
				webcam = (Webcam)event.getItem();
				webcam.setViewSize(WebcamResolution.VGA.getSize());
				webcam.addWebcamListener(this);
				firstPanel.remove(panel);
				panel = new WebcamPanel(webcam, false);
				panel.setFPSDisplayed(false);
				panel.setDisplayDebugInfo(false);
				panel.setImageSizeDisplayed(false);
				panel.setMirrored(false);
				firstPanel.add(panel, "webcamPanelCard");
				cardLayout.show(firstPanel, "webcamPanelCard");
				captureButton.setVisible(true);
				retakeButton.setVisible(false);
				saveButton.setEnabled(false);
				// After the UI returns to the live-preview state and is repacked, the new panel is
				// started off the event thread, as in the constructor.
				pack();
				AppUtil.executor.execute(this);
			}
		}
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable exp) {
	}
}
