/*
 * JHolla listener that handles only a single click, removing its notification through the
 * JHollaManager singleton.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.jalbetor.library.notification.fancy.JHolla;
import com.jalbetor.library.notification.fancy.JHolla.JHollaListener;
import com.jalbetor.library.notification.fancy.JHollaManager;

final class HollaDismissListener
        implements JHollaListener
{
    private JHolla holla;

    HollaDismissListener(final JHolla holla) {
        this.holla = holla;
    }

    @Override
    public final void clicked() {
        // Removal goes through the manager rather than holla.remove(), so the manager drops it
        // from its own set.
        JHollaManager.getInstance().removeNotification(holla);
    }

    @Override
    public final void doubleClicked() {

    }

    @Override
    public final void removed() {

    }

    @Override
    public final void mouseEntered() {

    }

    @Override
    public final void mouseExited() {

    }

    @Override
    public final void closeButtonClicked() {

    }
}
