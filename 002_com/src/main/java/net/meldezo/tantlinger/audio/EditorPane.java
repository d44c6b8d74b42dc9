package net.meldezo.tantlinger.audio;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;

/**
 * The HTML editor kit of the editor: audio tags show as players, tables and images get resize
 * handles, and tags without a rendering show as labels. One kit serves one editor pane.
 */
public final class EditorPane extends HTMLEditorKit {

    /** The pane this kit is installed in. */
    JEditorPane textPane;
    /** The table and image views made for this pane, searched by the resize listener. */
    final List resizableViews = new ArrayList();
    private final TagViewFactory factory = new TagViewFactory(this);
    private ResizeMouseListener resizeListener;

    public ViewFactory getViewFactory() {
        return factory;
    }

    public void install(JEditorPane pane) {
        super.install(pane);
        textPane = pane;
        resizeListener = new ResizeMouseListener(this, (byte) 0);
        pane.addMouseListener(resizeListener);
        pane.addMouseMotionListener(resizeListener);
    }

    public void deinstall(JEditorPane pane) {
        pane.removeMouseListener(resizeListener);
        pane.removeMouseMotionListener(resizeListener);
        super.deinstall(pane);
    }
}
