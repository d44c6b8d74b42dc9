package net.meldezo.tantlinger.audio;

import java.util.Map;

import javax.swing.SwingUtilities;

import javazoom.jlgui.basicplayer.BasicController;
import javazoom.jlgui.basicplayer.BasicPlayerEvent;
import javazoom.jlgui.basicplayer.BasicPlayerListener;

/**
 * Only opened reacts to events; the state, progress and controller callbacks ignore their
 * arguments.
 */
final class PlayerEventListener
  implements BasicPlayerListener
{
  private final Callback player;

  PlayerEventListener(Callback paramCallback)
  {
    player = paramCallback;
  }

  public final void stateUpdated(BasicPlayerEvent paramBasicPlayerEvent)
  {
  }

  public final void progress(int paramInt, long paramLong, byte[] paramArrayOfByte, Map paramMap)
  {
  }

  public final void opened(Object paramObject, Map paramMap)
  {
    // The duration is worked out and reported later on the Swing event thread, through
    // invokeLater.
    SwingUtilities.invokeLater(new DurationReporter(this, paramMap, player));
  }

  public final void setController(BasicController paramBasicController)
  {
  }
}
