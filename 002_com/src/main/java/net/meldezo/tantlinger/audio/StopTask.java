/*
 * Stops the given AudioPlayer's controller when run as a Runnable.
 */
package net.meldezo.tantlinger.audio;

final class StopTask
  implements Runnable
{
  private AudioPlayer playback;

  StopTask(AudioPlayer player)
  {
    playback = player;
  }

  public final void run()
  {
    playback.controller.stop();
  }
}
