/*
 * Draws a compact, read-only row for one child of a group in the layers list: a bent-arrow marker,
 * the child's type preview and its name. It has no mouse handling or name editing. LayerItem
 * creates one per child, sets its highlight through setActiveStatus and fades it through
 * setEnabled.
 */
package com.jalbetor.apps.smartexaminer.canvas.views.items;

import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class MiniLayerItem extends JPanel {
    //global constants
    private static final int HEIGHT = 24;

    private boolean isActive;
    private Item item;

    private JLabel label;
    private JLabel previewLabel;
    private JPanel centerPanel;
    private Color defaultBg;
    /**
     * Used only to read the look and feel's list selection colour for the active fill.
     */
    private static JList list = new JList();


    /**
     * Depth 1 is the indent used for direct children of a group.
     */
    public MiniLayerItem(ItemController itemController) {
        this(itemController, 1);
    }

    public MiniLayerItem(ItemController itemController, int depth) {
        item = (Item) itemController.getFirstModel();
        setLayout(new BorderLayout());
        // Left padding grows by 16 px per depth level, so depth 1 gives 16 px and depth 2 gives 32
        // px, below a light grey bottom separator.
        setBorder(
                BorderFactory.createCompoundBorder(
                        BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY),
                        BorderFactory.createEmptyBorder(0, 16 * depth, 0, 0)
                )
        );
        setOpaque(true);
        defaultBg = getBackground();

        label = new JLabel(item.getLayerName()); {
            label.setToolTipText(item.getLayerName());
            label.setOpaque(false);
            label.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
        }

        // Reuses LayerItem's preview so the icons match the full rows.
        previewLabel = new LayerItem.LayerItemPreviewLabel(item);

        centerPanel = new JPanel(new BorderLayout()); {
            centerPanel.setOpaque(false);
        }

        centerPanel.add(previewLabel, BorderLayout.WEST);
        centerPanel.add(label, BorderLayout.CENTER);

        add( new ArrowLabel(), BorderLayout.WEST );
        add(centerPanel, BorderLayout.CENTER);
    }

    public void setActiveStatus(boolean status) {
        isActive = status;
        revalidate();
        repaint();
    }

    @Override
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        // Draws at half opacity when disabled. The alpha is set on a disposed copy of the
        // Graphics, so it covers the children without affecting other painting.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, isEnabled() ? 1.0f : 0.5f));
        super.paint(g2);
        g2.dispose();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        //highlight selected items
        Color c = isActive ? list.getSelectionBackground() : defaultBg;
        g.setColor(c);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    @Override
    public Dimension getMaximumSize() {
        // 24 px tall and as wide as the parent. All three size methods agree, so the row keeps
        // that height. A parent must exist.
        return new Dimension(getParent().getWidth(), HEIGHT);
    }

    @Override
    public Dimension getPreferredSize() {
        return getMaximumSize();
    }

    @Override
    public Dimension getMinimumSize() {
        return getMaximumSize();
    }

    private static class ArrowLabel extends JLabel {
        private static final ImageIcon bendArrow = new ImageIcon(Util.class.getResource("files/images/bend_arrow24.png"));

        public ArrowLabel() {
            setIcon(bendArrow);
        }

        @Override
        public Dimension getPreferredSize() {
            // Square cell sized from the row height, 24 px once laid out.
            return new Dimension(getParent().getHeight(), super.getPreferredSize().height);
        }

        @Override
        public Dimension getMinimumSize() {
            return getPreferredSize();
        }
    }
}
