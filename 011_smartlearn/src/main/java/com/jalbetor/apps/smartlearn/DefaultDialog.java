/*
 * Base dialog whose content panel paints the current theme and, if asked, a 40 px action strip
 * along the bottom. partition splits that panel into one to three regions, which are then read
 * through the getters, so partition must be called before getSecondPartition or getThirdPartition.
 * Listeners get onOpen at most once per dialog, from whichever comes first, showDialog or the
 * window-opened event, and get onClose when the window is closed.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.security.InvalidParameterException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class DefaultDialog extends JDialog {
    
    protected JPanel contentPanel;
    private Window parent;
    protected JPanel firstPartition, secondPartition, thirdPartition;
    private int partitions = 1;
    private boolean shouldPaint;
    private ArrayList<OpenCloseListener> listeners;
    /**
     * Shared by showDialog and windowOpened so onOpen is not fired twice when both run.
     */
    private boolean fireOpenListener;

    public DefaultDialog(Window parent, String title, boolean isModal, int width, int height){
        this(parent, title, isModal, width, height, true);
    }

    /**
     * A positive width and height set a fixed size, and anything else (for example width 0) packs
     * the dialog. Pack runs before subclasses add content, so the packed size reflects the
     * still-empty content panel.
     */
    public DefaultDialog(Window parent, String title, boolean isModal, int width, int height, boolean shouldPaint) {
        super(parent, title);
        setModal(isModal);
        getContentPane().setLayout(new BorderLayout());
        this.parent = parent;
        this.shouldPaint = shouldPaint;
        listeners = new ArrayList<>();
        
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                if (!fireOpenListener) {
                    fireOpenListener = true;
                    for (OpenCloseListener l : listeners)
                        l.onOpen();
                }
            }

            @Override
            public void windowClosed(WindowEvent e) {
                // The dialog uses DISPOSE_ON_CLOSE, and this event is delivered once the window is
                // disposed, whether by the user or by a call to dispose.
                for (OpenCloseListener l : listeners)
                    l.onClose();
            }
        });
        
        // Called during construction, so an override runs before the subclass's own field
        // initializers.
        setupContentPanel();
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        if (width > 0 && height > 0) {
            setSize(width, height);
        } else {
            pack();
        }
    }
    
    public void addOpenCloseListener(OpenCloseListener listener) {
        listeners.add(listener);
    }
    
    public void removeOpenCloseListener(OpenCloseListener listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    /**
     * Creates the main panel of this dialog and adds it to the content pane.
     * Subclasses may override this to provide their own {@link #contentPanel}.
     */
    public void setupContentPanel() {
        contentPanel = new JPanel(new BorderLayout()) {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                if (UserSettings.currentTheme != null)
                    UserSettings.currentTheme.paintComponent(g, getWidth(), getHeight(), this);
                
                // The line is drawn 41 px from the bottom, then the last 40 px are filled, behind
                // where the south partition sits. With a height of 200, the line is at y=159 and
                // the strip covers 160–199.
                if (shouldPaint) {
                    g.setColor(Util.BORDER_COLOR);
                    g.drawLine(0, getHeight() - 41, getWidth(), getHeight() - 41);
                    g.setColor(Util.getDialogActionPanelColor());
                    g.fillRect(0, getHeight() - 40, getWidth(), 40);
                }
                Util.paintNetExAccentStrip(g, getWidth(), getHeight());
            }
        };
        // The 5 px bottom inset, together with the 10 px top padding of the south partition,
        // places the buttons inside the painted strip.
        contentPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
        
        getContentPane().add(contentPanel);
    }

    /**
     * Values above 3 and exactly 0 are rejected. The south region always uses a right-aligned
     * FlowLayout for action buttons, and the middle region uses GridBagLayout for the main form.
     */
    public void partition(int places) throws InvalidParameterException {
        if (places > 3)
            throw new InvalidParameterException("Partition can not be divided beyond 3 parts");
        else if (places == 0)
            throw new InvalidParameterException("Partition MUST be greater than zero");

        partitions = places;
        if (places == 1) {
            // With one partition, callers add components directly to the content panel's
            // BorderLayout.
            firstPartition = contentPanel;
        } else if (places == 2) {
            firstPartition = new JPanel(new GridBagLayout());
            firstPartition.setOpaque(false);
            secondPartition = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            secondPartition.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
            secondPartition.setOpaque(false);
            contentPanel.add(firstPartition, BorderLayout.CENTER);
            contentPanel.add(secondPartition, BorderLayout.SOUTH);
        } else {
            firstPartition = new JPanel(new FlowLayout(FlowLayout.LEFT));
            firstPartition.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
            firstPartition.setOpaque(false);
            secondPartition = new JPanel(new GridBagLayout());
            secondPartition.setOpaque(false);
            thirdPartition = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            thirdPartition.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
            thirdPartition.setOpaque(false);

            contentPanel.add(firstPartition, BorderLayout.NORTH);
            contentPanel.add(secondPartition, BorderLayout.CENTER);
            contentPanel.add(thirdPartition, BorderLayout.SOUTH);
        }
    }

    /**
     * onOpen fires before setVisible because a modal setVisible does not return until the dialog
     * is hidden. The flag set here then stops windowOpened from firing onOpen again.
     */
    public void showDialog() {
        if (!fireOpenListener) {
            fireOpenListener = true;
            for (OpenCloseListener l : listeners)
                l.onOpen();
        }
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    public JPanel getFirstPartition() {
        return firstPartition;
    }

    public JPanel getSecondPartition() throws InvalidParameterException {
        if (partitions < 2) {
            throw new InvalidParameterException("Partition parts is not up to 2");
        }
        return secondPartition;
    }

    public JPanel getThirdPartition() throws InvalidParameterException {
        if (partitions < 3) {
            throw new InvalidParameterException("Partition parts is not up to 3");
        }
        return thirdPartition;
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }

    @Override
    public void dispose() {
        // The parent is repainted and revalidated so that whatever the dialog covered is redrawn.
        super.dispose();
        if(parent != null) {
            parent.repaint();
            parent.revalidate();
        }

    }
}
