package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

//Internal class used by http request to control timeout state.
//Marks the request as timed out once the timeout has passed.
final class TimeoutTimer implements ActionListener, Runnable {

	private HttpRequest request;
	private Timer timer;
	private int timeoutMillis;
	private int elapsedMillis;
	private boolean stopped;

	/**
	 * The Swing timer's delay equals the whole timeout, so its first tick means the timeout has
	 * passed.
	 */
	public TimeoutTimer( final HttpRequest request, final int timeoutMillis ) {

		this.request = request;
		elapsedMillis = 0;
		this.timeoutMillis = timeoutMillis;
		this.timer = new Timer( timeoutMillis, this );
	}

	@Override
	public final synchronized void run() {

		// The Timer fires on the Swing event thread, so the thread that calls run() exits right
		// after starting it.
		if ( !stopped ) {

			timer.start();
		}
	}

	/**
	 * Stops the timer, or keeps it from starting when the request ended first.
	 */
	final synchronized void stop() {

		stopped = true;
		timer.stop();
	}

	@Override
	public final void actionPerformed( final ActionEvent e ) {

		// Each tick adds the full period, so the first tick already reaches the limit and stops
		// the timer.
		elapsedMillis += timeoutMillis;
		if ( elapsedMillis >= timeoutMillis ) {

			request.timedOut = true;

			if ( !request.finished
					&& !request.multipart ) {

				final ResultListener2 listener = request.listener;
			}
			timer.stop();
		}
	}
}
