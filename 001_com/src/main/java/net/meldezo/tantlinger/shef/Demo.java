/*
 * Builds a demo window with an HTMLEditorPane filled from a classpath text resource and places it
 * in an 800 by 600 frame. It then queues two event-thread tasks: one shows the frame, the other
 * scrolls to the top. main sets the system look and feel and starts the demo through DemoStarter.
 */
package net.meldezo.tantlinger.shef;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.meldezo.tantlinger.io.IOUtils;

public class Demo {
  HTMLEditorPane editor = null;

  public Demo() {
    editor = new HTMLEditorPane();

    InputStream in = Demo.class.getResourceAsStream("/net/meldezo/tantlinger/shef/htmlsnip.txt");

    try {
      editor.setText(IOUtils.read(in));
    } catch (IOException ex) {
      ex.printStackTrace();
    } finally {
      // Runs in finally, so the stream is closed whether or not the read succeeded.
      IOUtils.close(in);
    }

    JFrame f = new JFrame();
    JMenuBar menubar = new JMenuBar();

    f.setJMenuBar(menubar);
    f.setTitle("HTML Editor Demo");
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    f.setSize(800, 600);
    f.getContentPane().add(editor);
    // invokeLater runs tasks in the order queued, so the frame is shown before the scroll to the
    // top.
    SwingUtilities.invokeLater(new ShowFrameTask(this, f));
    SwingUtilities.invokeLater(new ScrollToTopTask(this));
  }

  public static void main(String[] args) {
    try {
      // If the look and feel cannot be set, the failure is ignored and the default stays.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Exception ignored) {
    }

    SwingUtilities.invokeLater(new DemoStarter());
  }
}
