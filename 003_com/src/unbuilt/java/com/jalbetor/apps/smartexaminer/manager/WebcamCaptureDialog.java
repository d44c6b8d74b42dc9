/*
 * Dialog that shows a live webcam preview, lets the user freeze a frame or retake it, and hands
 * the saved frame to a callback. The first partition uses a card layout to switch between the live
 * WebcamPanel and a label showing the still. The second partition holds the camera picker and the
 * Capture, Retake and Save buttons. Choosing another camera closes the old one and rebuilds the
 * preview, while discovery events add or remove picker entries. The preview is started on
 * AppContext.executor, and the close listener releases the camera.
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
import java.awt.Window;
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
		extends FormDialog
		implements WebcamDiscoveryListener,
				   WebcamListener,
				   ActionListener,
				   ItemListener,
				   Runnable,
				   Thread.UncaughtExceptionHandler
{
	/**
	 * Package-visible so WebcamDialogCloseListener can close it; it is null when no camera was
	 * found.
	 */
	Webcam webcam;


	private WebcamPanel webcamPanel;


	private WebcamPicker webcamPicker;


	private JButton captureButton;


	private JButton retakeButton;


	private JButton saveButton;


	private ImageCaptureCallback callback;


	private JPanel pickerPanel;


	private JPanel buttonPanel;


	private JLabel imageLabel;


	/**
	 * The last grabbed frame; it is passed to the callback on Save.
	 */
	private BufferedImage capturedImage;


	private CardLayout cardLayout;


	public WebcamCaptureDialog( final Window mainWindow, final ImageCaptureCallback callback )
	{
		super( mainWindow, "Capture Image", true, 700, 550 );

		webcam = null;
		webcamPanel = null;
		webcamPicker = null;
		this.callback = callback;
		cardLayout = new CardLayout();
		this.addWindowListener( new WebcamDialogCloseListener( this ) );
		// Close operation 2 is DISPOSE_ON_CLOSE, which leads to windowClosed and so to the close
		// listener's cleanup.
		this.setDefaultCloseOperation( 2 );
		// Registered before the camera check, so the close listener has this to remove even when
		// the dialog gives up early.
		Webcam.addDiscoveryListener( this );
		this.setPartitions( 2 );
		this.webcamPicker = new WebcamPicker();
		this.webcamPicker.addItemListener( this );
		this.webcamPicker.setOpaque( false );
		// The picker's initial selection becomes the active camera; null leads to the not-found
		// message.
		this.webcam = this.webcamPicker.getSelectedWebcam();
		if( this.webcam == null )
		{
			// The dialog is disposed before the message, and the constructor returns with the rest
			// unbuilt, so no layout task or preview start is queued.
			this.dispose();
			JOptionPane.showMessageDialog( mainWindow,
										   "Webcam was not detected or Webcam is currently locked to another application",
										   "Webcam not found!",
										   0 );
			return;
		}
		this.webcam.setViewSize( WebcamResolution.VGA.getSize() );
		// Listening to the camera lets webcamOpen enable Capture only once the device has opened.
		this.webcam.addWebcamListener( this );
		( this.webcamPanel = new WebcamPanel( this.webcam, false ) ).setFPSDisplayed( false );
		this.webcamPanel.setDisplayDebugInfo( false );
		this.webcamPanel.setImageSizeDisplayed( false );
		this.webcamPanel.setMirrored( false );
		imageLabel = new JLabel();
		// These card names must match the strings used in actionPerformed and itemStateChanged.
		this.firstPanel.setLayout( this.cardLayout );
		this.firstPanel.add( webcamPanel, "webcamPanelCard" );
		this.firstPanel.add( imageLabel, "imageLabelCard" );
		// FlowLayout 0 aligns the picker to the left, and FlowLayout 2 aligns the buttons to the
		// right.
		this.pickerPanel = new JPanel( new FlowLayout( 0 ) );
		this.buttonPanel = new JPanel( new FlowLayout( 2 ) );
		this.pickerPanel.setOpaque( false );
		this.buttonPanel.setOpaque( false );
		this.secondPanel.setLayout( new BorderLayout() );
		this.secondPanel.add( this.pickerPanel, "Center" );
		this.secondPanel.add( this.buttonPanel, "East" );
		this.pickerPanel.add( this.webcamPicker );
		this.captureButton = new JButton( "Capture" );
		this.retakeButton = new JButton( "Retake" );
		this.saveButton = new JButton( "Save Image" );
		this.saveButton.setOpaque( false );
		this.retakeButton.setOpaque( false );
		this.saveButton.setOpaque( false );
		this.captureButton.addActionListener( this );
		this.retakeButton.addActionListener( this );
		this.saveButton.addActionListener( this );
		// Capture waits for webcamOpen, Save waits for a captured frame, and Retake stays hidden
		// until Capture is pressed.
		this.captureButton.setEnabled( false );
		this.saveButton.setEnabled( false );
		this.retakeButton.setVisible( false );
		// The picker keeps its own width but takes the button height, so the bar lines up.
		this.webcamPicker.setPreferredSize( new Dimension( this.webcamPicker.getPreferredSize().width,
														   this.captureButton.getPreferredSize().height ) );
		this.buttonPanel.add( this.captureButton );
		this.buttonPanel.add( this.retakeButton );
		this.buttonPanel.add( this.saveButton );
		// Packing and showing are queued on the event thread, while starting the preview is handed
		// to the executor, off the event thread.
		SwingUtilities.invokeLater( new DialogLayoutTask( this ) );
		AppContext.executor.execute( this );
	}


	@Override
	public final void run()
	{
		// Runs on an executor thread, both after construction and after each camera switch.
		this.webcamPanel.start();
	}


	public final void webcamFound( final WebcamDiscoveryEvent webcamDiscoveryEvent )
	{
		// Discovery events can arrive before the constructor has built the picker, hence the null
		// check.
		if( this.webcamPicker != null )
		{
			this.webcamPicker.addItem( webcamDiscoveryEvent.getWebcam() );
		}
	}


	public final void webcamGone( final WebcamDiscoveryEvent webcamDiscoveryEvent )
	{
		if( this.webcamPicker != null )
		{
			this.webcamPicker.removeItem( webcamDiscoveryEvent.getWebcam() );
		}
	}


	@Override
	public final void actionPerformed( final ActionEvent actionEvent )
	{
		if( actionEvent.getSource() == this.captureButton )
		{
			// The preview is paused rather than stopped, so Retake can resume the same panel.
			this.webcamPanel.pause();
			this.captureButton.setVisible( false );
			this.retakeButton.setVisible( true );
			this.saveButton.setEnabled( true );
			this.capturedImage = this.webcam.getImage();
			// When no frame comes back, the camera is closed and the user is told, and the still
			// card is not shown.
			if( this.capturedImage == null )
			{
				this.webcam.close();
				JOptionPane.showMessageDialog( this,
											   "There was an unknown error while capturing Image. Please try later",
											   "Error",
											   0 );
				return;
			}
			final ImageIcon imageIcon = new ImageIcon( this.capturedImage );
			this.imageLabel.setIcon( imageIcon );
			this.cardLayout.show( this.firstPanel, "imageLabelCard" );
		}
		else if( actionEvent.getSource() == this.retakeButton )
		{
			// Restores the live-preview state and resumes the paused panel; capturedImage keeps
			// the old frame until the next capture.
			this.captureButton.setVisible( true );
			this.retakeButton.setVisible( false );
			this.saveButton.setEnabled( false );
			this.cardLayout.show( this.firstPanel, "webcamPanelCard" );
			this.webcamPanel.resume();
		}
		else if( actionEvent.getSource() == this.saveButton )
		{
			// The callback runs before disposal, so the camera is released only after the image
			// has been delivered.
			this.callback.accept( this.capturedImage );
			this.dispose();
		}
	}


	@Override
	public final void itemStateChanged( final ItemEvent itemEvent )
	{
		// A change of selection fires both a deselect event for the current camera, which is
		// skipped because it matches, and a select event for the new one, which does the switch.
		// Having no camera does nothing.
		if( itemEvent.getItem() != this.webcam && this.webcam != null )
		{
			// Removing the listener before closing keeps webcamClosed from firing for the old
			// camera.
			this.webcamPanel.stop();
			this.remove( this.webcamPanel );
			this.webcam.removeWebcamListener( this );
			this.webcam.close();
			( this.webcam = (Webcam) itemEvent.getItem() ).setViewSize( WebcamResolution.VGA.getSize() );
			this.webcam.addWebcamListener( this );
			// A new panel is built because each WebcamPanel is constructed around one camera.
			this.firstPanel.remove( this.webcamPanel );
			( this.webcamPanel = new WebcamPanel( this.webcam, false ) ).setFPSDisplayed( false );
			this.webcamPanel.setDisplayDebugInfo( false );
			this.webcamPanel.setImageSizeDisplayed( false );
			this.webcamPanel.setMirrored( false );
			this.firstPanel.add( this.webcamPanel, "webcamPanelCard" );
			this.cardLayout.show( this.firstPanel, "webcamPanelCard" );
			// The buttons return to the live-preview state.
			this.captureButton.setVisible( true );
			this.retakeButton.setVisible( false );
			this.saveButton.setEnabled( false );
			this.pack();
			// The new preview is started on the executor, as in the constructor.
			AppContext.executor.execute( this );
		}
	}


	@Override
	public final void uncaughtException( final Thread thread, final Throwable t )
	{
	}


	public final void webcamClosed( final WebcamEvent webcamEvent )
	{
		if( webcamEvent.getSource() != null )
		{
			// Unsubscribes from the closed camera and disables Capture until a camera opens again.
			webcamEvent.getSource().removeWebcamListener( this );
		}
		this.captureButton.setEnabled( false );
	}


	public final void webcamDisposed( final WebcamEvent webcamEvent )
	{
	}


	public final void webcamImageObtained( final WebcamEvent webcamEvent )
	{
	}


	public final void webcamOpen( final WebcamEvent webcamEvent )
	{
		// Capture becomes usable only once a camera reports that it is open.
		this.captureButton.setEnabled( true );
	}
}
