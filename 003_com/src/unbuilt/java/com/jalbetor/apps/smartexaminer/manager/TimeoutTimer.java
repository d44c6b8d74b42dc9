package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Represents a timer that waits for a specified amount of
 * time before marking its downloader as timed out
 *
 */
final class TimeoutTimer
    implements ActionListener, Runnable {

    /**
     * Counts the time passed since the timer started.
     */
    private int elapsedMillis;
    private int intervalMillis;
    private Timer timer = null;
    private SampleDownloader owner; //The downloader controlled.

   /**
    * The Swing timer's first tick comes after one full interval, on the event dispatch thread.
    */
   public TimeoutTimer(SampleDownloader uploader, int millis) {
        owner = uploader;
        elapsedMillis = 0;
        this.intervalMillis = millis;
        timer = new Timer(this.intervalMillis, this);

   }

   public final void run() {
        // start does not block, so the thread running this method ends at once while the timer
        // keeps going.
        timer.start();
   }

   public final void actionPerformed(ActionEvent e) {
        // After the first tick elapsedMillis equals intervalMillis, so the check below always
        // passes on that tick.
        elapsedMillis += intervalMillis;
        //If the elapsed time has reached the interval,
        //mark the downloader as timed out and stop the timer
        if (elapsedMillis >= intervalMillis) {
            //Set uploader to timed out
            owner.timedOut = true;
            // Stopped so the timer does not keep firing after the flag is set.
            timer.stop();
        }
   }
}
