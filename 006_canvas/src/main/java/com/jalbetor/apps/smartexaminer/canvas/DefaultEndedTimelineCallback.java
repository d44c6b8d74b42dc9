/*
 * Runs a given Runnable when a Trident animation timeline reports that it has moved into the DONE
 * state. Pulse updates and every other state change are ignored.
 */
package com.jalbetor.apps.smartexaminer.canvas;

import org.pushingpixels.trident.Timeline;
import org.pushingpixels.trident.callback.TimelineCallback;

public class DefaultEndedTimelineCallback implements TimelineCallback {
    private Runnable callBack;
    
    public DefaultEndedTimelineCallback(Runnable callBack) {
        this.callBack = callBack;
    }
    
    @Override
    public void onTimelinePulse(float durationFraction, float timelinePosition) {}

    @Override
    public void onTimelineStateChanged(Timeline.TimelineState oldState, Timeline.TimelineState newState, float durationFraction, float timelinePosition) {
        if (newState == Timeline.TimelineState.DONE) {
            callBack.run();
        }
    }
}
