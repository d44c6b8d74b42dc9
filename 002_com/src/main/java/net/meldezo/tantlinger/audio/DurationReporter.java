/*
 * Computes an audio stream's duration from the properties reported when it opened and passes it to
 * the callback; PlayerEventListener queues this on the Swing event thread.
 */
package net.meldezo.tantlinger.audio;

import java.util.Map;

final class DurationReporter
  implements Runnable {

  private final Map properties;
  private final Callback player;

  DurationReporter(PlayerEventListener listener, Map openedProperties, Callback callback)
  {
    properties = openedProperties;
    player = callback;
  }

  // Reports the duration in milliseconds, or -1 if it cannot be determined
  public final void run() {
    try {
      long durationMillis;
      if (properties.containsKey("duration")) {
        durationMillis = (Long)properties.get("duration");

        // The "duration" value is divided by 1000, so 3,500,000 becomes 3500.
        durationMillis /= 1000L;
      }
      else {
        // Bytes divided by frame size times frame rate gives seconds, which are truncated before
        // scaling: 1,764,000 / (4 * 44100) = 10, giving 10000.
        durationMillis = (long)(((Integer)properties.get("audio.length.bytes")).intValue() / (((Integer)properties.get("audio.framesize.bytes")).intValue() * ((Float)properties.get("audio.framerate.fps")).floatValue())) * 1000L;
      }

      player.accept(durationMillis);
    } catch (Exception e) {
      e.printStackTrace();
      player.accept(-1L);
    }
  }
}
