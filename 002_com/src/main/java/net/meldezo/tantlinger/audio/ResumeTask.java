/*
 * Resumes playback through the given AudioPlayer's controller when run as a Runnable.
 */
package net.meldezo.tantlinger.audio;

final class ResumeTask
  implements Runnable
{
  private AudioPlayer playback;

  ResumeTask(AudioPlayer player)
  {
    playback = player;
  }

  public final void run()
  {
    playback.controller.resume();
  }
}
