/*
 * Restarts the player's source from position 0 through its controller when run.
 */
package net.meldezo.tantlinger.audio;

final class SeekToStartTask
  implements Runnable
{
  private AudioPlayer playback;

  SeekToStartTask(AudioPlayer player)
  {
    playback = player;
  }

  public final void run()
  {
    playback.controller.playFrom(0L, playback.source);
  }
}
