package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click re-shows whyThisTip. This relies on closeBalloon having only hidden it.
 */
final class BalloonClickListener extends MouseAdapter {

    private ActivationDialog dialog;

    BalloonClickListener(ActivationDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        dialog.whyThisTip.setVisible(true);
    }
}
