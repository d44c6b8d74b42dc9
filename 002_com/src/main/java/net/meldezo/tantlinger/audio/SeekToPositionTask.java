/*
 * Restarts playback at the stored value divided by 1000 plus the player's startOffset; for example
 * 2500 with a startOffset of 100 gives 102.
 */
package net.meldezo.tantlinger.audio;

final class SeekToPositionTask
  implements Runnable
{
  private final long offset;
  private AudioPlayer playback;

  SeekToPositionTask(AudioPlayer player, long position)
  {
    playback = player;
    offset = position;
  }

  public final void run()
  {
    playback.controller.playFrom((long)(offset / 1000.0D + playback.startOffset), playback.source);
  }
}
