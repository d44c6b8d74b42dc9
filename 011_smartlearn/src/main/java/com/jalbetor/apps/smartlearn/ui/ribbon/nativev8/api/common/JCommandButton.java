/*
 * Extends JButton with three command kinds that decide what a click does: notify listeners, open a
 * popup panel, or notify listeners and then open the panel. The normal Swing click path, through
 * the overridden fireActionPerformed, and performRibbonAction route by the same kind. After
 * listeners run, any enclosing JPopupMenu is hidden, so a button inside a popup closes it. The
 * panel comes from the PopupPanelCallback at each showing and sits in a fresh JPopupMenu below the
 * invoker. Setters fire property changes so observers can follow the kind, callback and tooltip.
 */
package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common;

import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.icon.ResizableIcon;
import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.popup.JPopupPanel;
import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.popup.PopupPanelCallback;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Swing button that supports action-only, popup-only and action-plus-popup command modes.
 */
public class JCommandButton extends JButton {
    private static final long serialVersionUID = 1L;

    public enum CommandButtonKind {
        ACTION_ONLY,
        POPUP_ONLY,
        ACTION_AND_POPUP_MAIN_ACTION
    }

    /**
     * Never null, because setCommandButtonKind maps null to ACTION_ONLY.
     */
    private CommandButtonKind commandButtonKind = CommandButtonKind.ACTION_ONLY;
    private PopupPanelCallback popupCallback;
    private RichTooltip actionRichTooltip;

    public JCommandButton(String text, ResizableIcon icon) {
        super(text, icon);
    }

    public void setCommandButtonKind(CommandButtonKind commandButtonKind) {
        CommandButtonKind previous = this.commandButtonKind;
        this.commandButtonKind = commandButtonKind == null ? CommandButtonKind.ACTION_ONLY : commandButtonKind;
        firePropertyChange("commandButtonKind", previous, this.commandButtonKind);
    }

    public CommandButtonKind getCommandButtonKind() {
        return commandButtonKind;
    }

    public void setPopupCallback(PopupPanelCallback popupCallback) {
        PopupPanelCallback previous = this.popupCallback;
        this.popupCallback = popupCallback;
        firePropertyChange("popupCallback", previous, this.popupCallback);
    }

    public PopupPanelCallback getPopupCallback() {
        return popupCallback;
    }

    public void setActionRichTooltip(RichTooltip actionRichTooltip) {
        RichTooltip previous = this.actionRichTooltip;
        this.actionRichTooltip = actionRichTooltip;
        // Keeps the plain Swing tooltip in step with the rich one. Title Save with description
        // Store exam gives "Save - Store exam", while a null tooltip or one with neither part
        // gives null, which removes the Swing tooltip.
        setToolTipText(actionRichTooltip == null ? null : actionRichTooltip.toPlainText());
        firePropertyChange("actionRichTooltip", previous, this.actionRichTooltip);
    }

    public RichTooltip getActionRichTooltip() {
        return actionRichTooltip;
    }

    /**
     * Goes through doClick and so through the overridden fireActionPerformed, which means the kind
     * applies: a POPUP_ONLY button opens its panel instead of notifying listeners.
     */
    public void doActionClick() {
        doClick();
    }

    /**
     * Calls the superclass method directly, bypassing the override, so listeners fire whatever the
     * kind is. No popup opens and no enclosing popup is hidden.
     */
    public void firePrimaryAction() {
        super.fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
    }

    /**
     * Same routing as fireActionPerformed, but the panel is anchored at popupInvoker instead of
     * this button. A null invoker falls back to this button.
     */
    public void performRibbonAction(Component popupInvoker) {
        if (commandButtonKind == CommandButtonKind.POPUP_ONLY) {
            showPopupPanel(popupInvoker);
            return;
        }

        super.fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
        dismissOwningPopupMenu();
        if (commandButtonKind == CommandButtonKind.ACTION_AND_POPUP_MAIN_ACTION) {
            showPopupPanel(popupInvoker);
        }
    }

    public void showPopupPanel(Component popupInvoker) {
        showPopupPanelInternal(popupInvoker);
    }

    @Override
    protected void fireActionPerformed(ActionEvent event) {
        if (commandButtonKind == CommandButtonKind.POPUP_ONLY) {
            showPopupPanelInternal(this);
            return;
        }

        super.fireActionPerformed(event);
        // Dismissal comes after the listeners, so they run while the enclosing popup is still
        // showing.
        dismissOwningPopupMenu();
        if (commandButtonKind == CommandButtonKind.ACTION_AND_POPUP_MAIN_ACTION) {
            showPopupPanelInternal(this);
        }
    }

    /**
     * Nothing is shown when there is no callback or it returns no panel. The callback is asked for
     * a panel on every showing, and the menu opens at the invoker's left edge with y equal to its
     * height, which places it just under the invoker.
     */
    private void showPopupPanelInternal(Component popupInvoker) {
        if (popupCallback == null) {
            return;
        }
        JPopupPanel panel = popupCallback.getPopupPanel(this);
        if (panel == null) {
            return;
        }

        JPopupMenu popup = new JPopupMenu();
        popup.setLayout(new BorderLayout());
        popup.add(panel, BorderLayout.CENTER);
        Component invoker = popupInvoker == null ? this : popupInvoker;
        popup.show(invoker, 0, invoker.getHeight());
    }

    private void dismissOwningPopupMenu() {
        JPopupMenu owner = (JPopupMenu) SwingUtilities.getAncestorOfClass(JPopupMenu.class, this);
        if (owner != null) {
            owner.setVisible(false);
        }
    }
}
