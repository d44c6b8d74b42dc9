/*
 * Supplies the popup panel to show for a given command button.
 */
package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.popup;

import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.JCommandButton;

public interface PopupPanelCallback {
    JPopupPanel getPopupPanel(JCommandButton commandButton);
}
