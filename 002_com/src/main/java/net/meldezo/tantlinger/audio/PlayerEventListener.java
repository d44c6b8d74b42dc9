/*
 * Receives jlgui BasicPlayer events but acts only on opened, which hands the stream properties and
 * the callback to a DurationReporter.
 */
package net.meldezo.tantlinger.audio;

import java.util.Map;

import javax.swing.SwingUtilities;

import javazoom.jlgui.basicplayer.BasicController;
import javazoom.jlgui.basicplayer.BasicPlayerEvent;
import javazoom.jlgui.basicplayer.BasicPlayerListener;

final class PlayerEventListener
  implements BasicPlayerListener
{
  private final Callback player;

  PlayerEventListener(Callback callback)
  {
    player = callback;
  }

  public final void stateUpdated(BasicPlayerEvent event)
  {
  }

  public final void progress(int bytesRead, long microseconds, byte[] pcmData, Map properties)
  {
  }

  public final void opened(Object stream, Map properties)
  {
    // invokeLater makes the duration callback run on the Swing event thread rather than the thread
    // that delivered the event.
    SwingUtilities.invokeLater(new DurationReporter(this, properties, player));
  }

  public final void setController(BasicController controller)
  {
  }
}
