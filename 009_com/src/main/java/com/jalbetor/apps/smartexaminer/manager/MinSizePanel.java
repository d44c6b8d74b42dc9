/*
 * Panel that reports a fixed preferred size of 120 by 100 and returns that same size as its
 * minimum, so layouts that honour minimum sizes never shrink it below that.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

// Referenced classes of package com.jalbetor.apps.smartexaminer.manager:
//            ConnectionLogsDialog

final class MinSizePanel extends JPanel
{

    MinSizePanel(ConnectionLogsDialog connectionlogwindow)
    {
        owner = connectionlogwindow;
    }

    public final Dimension getPreferredSize()
    {
        return new Dimension(120, 100);
    }

    public final Dimension getMinimumSize()
    {
        return getPreferredSize();
    }

    private ConnectionLogsDialog owner;
}
