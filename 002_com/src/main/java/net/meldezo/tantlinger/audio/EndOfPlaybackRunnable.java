/*
 * Moves the view's display to the end after playback stops: the current time copies the total
 * time, and the slider and progress bar jump to their maximum.
 */
package net.meldezo.tantlinger.audio;

final class EndOfPlaybackRunnable implements Runnable {
    
    private AudioView view;

    EndOfPlaybackRunnable(AudioView view) {
        this.view = view;
    }
    
    @Override
    public final void run() {
        view.currentTimeLabel.setText(view.totalTimeLabel.getText());
        view.seekSlider.setValue(view.seekSlider.getMaximum());
        view.progressBar.setValue(view.progressBar.getMaximum());
    }
}
