package net.meldezo.tantlinger.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * An action whose selected state follows the context it acts in; the owner calls contextChanged
 * when that context changes.
 */
public abstract class ContextAction extends AbstractAction {

    protected ContextAction(String name) {
        super(name);
    }

    public final void actionPerformed(ActionEvent e) {
        execute(e);
    }

    protected abstract void execute(ActionEvent e);

    protected void contextChanged() {
    }

    public void setSelected(boolean selected) {
        putValue(Action.SELECTED_KEY, selected);
    }
}
