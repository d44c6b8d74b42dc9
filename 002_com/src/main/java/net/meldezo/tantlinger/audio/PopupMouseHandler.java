/*
 * Mouse listener on the view's panel that pulls focus to the editor pane on a press and, only
 * while the style marks editing, opens the properties popup.
 */
package net.meldezo.tantlinger.audio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupMouseHandler extends MouseAdapter {
    
    private AudioView view;

    PopupMouseHandler(AudioView view) {
        this.view = view;
    }

    @Override
    public final void mousePressed(MouseEvent me) {
        if (view.editorPane != null && !view.editorPane.hasFocus()) {
            view.editorPane.requestFocus();
        }
        showPopupIfTriggered(me);
    }

    @Override
    public final void mouseReleased(MouseEvent me) {
        showPopupIfTriggered(me);
    }

    /**
     * Called on both press and release because platforms differ on which of the two events carries
     * the popup trigger.
     */
    private void showPopupIfTriggered(MouseEvent me) {
        if (view.style.editing == BooleanOption.TRUE) {
            if (me.isPopupTrigger()) {
                view.popupMenu.show(view.panel, me.getX(), me.getY());
            }
        }

    }
}
