/*
 * An empty JPanel subtype that PopupPanelCallback returns as popup content.
 */
package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.popup;

import javax.swing.JPanel;

public class JPopupPanel extends JPanel {
    private static final long serialVersionUID = 1L;
}
