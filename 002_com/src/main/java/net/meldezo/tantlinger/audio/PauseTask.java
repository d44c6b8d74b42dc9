/*
 * Pauses the given AudioPlayer's controller when run as a Runnable.
 */
package net.meldezo.tantlinger.audio;

final class PauseTask
  implements Runnable
{
  private AudioPlayer playback;

  PauseTask(AudioPlayer player)
  {
    playback = player;
  }

  public final void run()
  {
    playback.controller.pause();
  }
}
