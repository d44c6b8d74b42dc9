/*
 * Tab header with a title label and a small borderless "X" button. Clicking the button removes
 * this header's tab from the given tabbed pane and then runs the optional callback. The header
 * must be installed on that pane with setTabComponentAt. Removal finds the tab by comparing each
 * tab component with this header by identity, not by title.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public final class ClosableTabHeader extends JPanel implements ActionListener
{
    private String title;
    private JTabbedPane tabbedPane;
    private JButton closeButton;
    private Callback listener;
    
    public ClosableTabHeader(final String title, final JTabbedPane pane, final Callback listener) {
        final BorderLayout layout;
        (layout = new BorderLayout()).setHgap(10);
        this.setLayout(layout);
        this.listener = listener;
        this.title = title;
        this.tabbedPane = pane;
        this.setOpaque(false);
        (this.closeButton = new JButton("X")).setBorderPainted(false);
        this.closeButton.setToolTipText("Remove Tab");
        this.closeButton.setContentAreaFilled(false);
        // The button is 16 pixels wide and two pixels shorter than its natural height, so the
        // header stays no taller than a plain tab title.
        this.closeButton.setPreferredSize(new Dimension(16, this.closeButton.getPreferredSize().height - 2));
        this.closeButton.setBorder(null);
        this.closeButton.setOpaque(false);
        this.closeButton.addActionListener(this);
        final JLabel label;
        (label = new JLabel(title)).setOpaque(false);
        this.add(label, "Center");
        this.add(this.closeButton, "East");
    }
    
    public final String getTitle() {
        return this.title;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // The index is looked up at click time because removing other tabs shifts the indices. If
        // the header is no longer on the pane, nothing is removed and the callback is not run.
        if (e.getSource() == this.closeButton) {
            for (int i = 0; i < this.tabbedPane.getTabCount(); ++i) {
                if (this.tabbedPane.getTabComponentAt(i) == this) {
                    this.tabbedPane.removeTabAt(i);
                    // The callback may be null. It runs only after a tab was actually removed.
                    if (this.listener != null) {
                        this.listener.execute();
                    }
                    return;
                }
            }
        }
    }
}
