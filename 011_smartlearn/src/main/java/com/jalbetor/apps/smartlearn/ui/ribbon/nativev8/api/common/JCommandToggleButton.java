/*
 * Adds to JToggleButton a rich tooltip whose plain text also becomes the Swing tooltip, plus a
 * click helper. Selection and listener handling are JToggleButton's own.
 */
package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common;

import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.icon.ResizableIcon;

import javax.swing.JToggleButton;

public class JCommandToggleButton extends JToggleButton {
    private static final long serialVersionUID = 1L;
    private RichTooltip actionRichTooltip;

    public JCommandToggleButton(String text, ResizableIcon icon) {
        super(text, icon);
    }

    public void setActionRichTooltip(RichTooltip actionRichTooltip) {
        RichTooltip previous = this.actionRichTooltip;
        this.actionRichTooltip = actionRichTooltip;
        // A null tooltip, or one with an empty title and an empty description, clears the Swing
        // tooltip.
        setToolTipText(actionRichTooltip == null ? null : actionRichTooltip.toPlainText());
        firePropertyChange("actionRichTooltip", previous, this.actionRichTooltip);
    }

    public RichTooltip getActionRichTooltip() {
        return actionRichTooltip;
    }

    /**
     * doClick toggles the selection and notifies listeners just as a user click would.
     */
    public void doActionClick() {
        doClick();
    }

}
