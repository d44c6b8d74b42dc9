package net.meldezo.tantlinger.shef;

/**
 * Builds the demo on the event thread.
 */
final class DemoStarter implements Runnable {
    public final void run() {
        new Demo();
    }
}
