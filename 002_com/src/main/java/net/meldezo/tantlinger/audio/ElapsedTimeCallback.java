/*
 * Takes a duration in milliseconds, delivered as a Long, and writes it as minutes and seconds to
 * the view's total-time label.
 */
package net.meldezo.tantlinger.audio;

final class ElapsedTimeCallback implements Callback {
    
    private AudioView view;

    ElapsedTimeCallback(AudioView view) {
        this.view = view;
    }
    
    @Override
    public final void accept(Object obj) {
        long ms = ((Long) obj).longValue();
        view.totalTimeLabel.setText(AudioView.formatTime(ms));
    }
}
