/*
 * Shows a group of canvas items as one view: it builds a child view for each item controller
 * through ItemViewFactory, stacks them in the inherited layered pane at each item's level, and
 * covers them with a transparent panel one layer above the highest item level. That panel receives
 * the mouse events over the group and forwards them, in group coordinates, to the group view
 * itself, so the group's own listeners get them in place of the child views' listeners. Group
 * opacity is pushed down to each child controller on updateView and on an "opacity" change. A
 * change event from a child's model refreshes only that child's view. A component listener calls
 * onResize to keep the panel fitted to the group.
 */
package com.jalbetor.apps.smartexaminer.canvas.views.items;

import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.GroupController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.items.BorderType;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Group;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.OpacityPanel;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.util.Arrays;

import javax.swing.SwingUtilities;

public class GroupView extends ItemView {

    /**
     * One view per entry of group.getItems(), at the same index; the array is sized in the
     * constructor before init fills it.
     */
    private ItemView[] itemViews;

    /**
     * Transparent panel kept on the layer above the highest item level, so it lies over every
     * child view and catches the mouse for the whole group.
     */
    private OpacityPanel mouseInterceptorPanel;

    private Group group;


    public GroupView(GroupController controller) {
        super(controller);

        this.group = (Group) controller.getItem();
        this.itemViews = new ItemView[group.getItems().length];


        // Registers this group view with each child controller as well, so events from child
        // models can reach modelPropertyChange here, which routes them to the matching child view.
        for (ItemController itemController : group.getItems()) {
            itemController.addView(this);
        }

        init();
    }

    private void init() {
        // The order matters: the interceptor panel must exist before doArrangement and onResize,
        // which set its layer and bounds, and before the component listener below can fire.
        buildItemViews();
        buildMouseInterceptorPanel();
        doArrangement();

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                onResize();
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                onResize();
            }

            @Override
            public void componentShown(ComponentEvent e) {
                onResize();
            }
        });


        // Bounds are applied before the final onResize so the panel is sized from the group's
        // current size.
        if (group.hasBounds()) {
            setBounds(group.getBounds());
        }

        onResize();
    }


    @Override
    public void setDesignController(DesignController designController) {
        super.setDesignController(designController);


        // Children need the design controller because their hover-border check reads the design
        // selection from it.
        for (ItemView itemView : itemViews) {
            itemView.setDesignController(designController);
        }
    }


    @Override
    public void updateView() {
        super.updateView();

        // Group opacity is copied to every child controller before the child views refresh, so
        // they repaint with it.
        for (ItemController itemController : group.getItems()) {
            itemController.setOpacity(group.getOpacity());
        }


        for (ItemView itemView : itemViews) {
            itemView.updateView();
            itemView.activateSelectMode();
        }

        // Re-fits the interceptor panel after super.updateView may have changed the group's
        // bounds.
        onResize();
        revalidate();
        repaint();
    }


    @Override
    public void modelPropertyChange(PropertyChangeEvent evt) {
        super.modelPropertyChange(evt);


        // Only an "opacity" change of the group itself is forwarded to the children; any other
        // source is taken as a child model and refreshes just that child's view, and an event that
        // no child view owns is ignored.
        if (evt.getSource() == group) {
            if (evt.getPropertyName().equals("opacity")) {
                for (ItemController itemController : group.getItems()) {
                    itemController.setOpacity((Double) evt.getNewValue());
                }
            }
        } else {

            ItemView itemView = findItemView((Item) evt.getSource());
            if (itemView != null) {
                itemView.updateView();
            }
        }
    }


    @Override
    public void paint(Graphics g) {
        // Paints through a copy of the Graphics carrying the group opacity as a SRC_OVER alpha, so
        // the caller's Graphics keeps its composite; the copy is disposed afterwards.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) group.getOpacity()));
        super.paint(g2);
        g2.dispose();
    }

    /**
     * Use helpers to create ItemViews for each item Controller
     */
    private void buildItemViews() {
        for (int i = 0; i < itemViews.length; i++) {
            ItemView itemView;

            itemViews[i] = itemView = ItemViewFactory.createItemView(group.getItems()[i]);
            itemView.activateSelectMode();

            // The item's level is the layer constraint, so higher levels paint over lower ones
            // inside the group.
            layeredPane.add(itemView, new Integer(group.getItems()[i].getItem().getLevel()));
        }
    }

    /**
     * Highest level among the group's items: for levels 2, 5 and 3 it returns 5. With no items,
     * getAsInt throws NoSuchElementException.
     */
    private int findMaxLevel() {
        return Arrays.stream(group.getItems())
                .map(ItemController::getItem)
                .mapToInt(item -> item.getLevel())
                .max()
                .getAsInt();
    }

    private void doArrangement() {
        for (ItemView itemView : itemViews) {
            // Re-applies each child's level, read from its controller's first model, as its layer.
            layeredPane.setLayer(itemView, toItem(itemView).getLevel());
        }

        // One above the top item level, e.g. layer 6 when the highest level is 5, so the panel
        // stays above every child.
        layeredPane.setLayer(mouseInterceptorPanel, findMaxLevel() + 1);

        onResize();
        revalidate();
        repaint();
    }


    private void buildMouseInterceptorPanel() {

        mouseInterceptorPanel = new OpacityPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);

                // paintDroppableArea is the inherited flag; the panel draws the droppable area on
                // itself, on top of the children.
                if (paintDroppableArea) {
                    doPaintDroppableArea((Graphics2D) g, this);
                }
            }
        };
        // Non-opaque with a transparent background so the child views stay visible through it.
        mouseInterceptorPanel.setOpaque(false);
        mouseInterceptorPanel.setBackground(Item.TRANSPARENT_COLOR);
        mouseInterceptorPanel.addMouseListener(new MouseListener() {
            @Override
            public void mouseReleased(MouseEvent e) {
                redispatchToParent(e);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                redispatchToParent(e);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                redispatchToParent(e);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                redispatchToParent(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                redispatchToParent(e);
            }
        });

        mouseInterceptorPanel.addMouseMotionListener(new MouseMotionListener() {
            @Override
            public void mouseMoved(MouseEvent e) {
                redispatchToParent(e);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                redispatchToParent(e);
            }
        });

        mouseInterceptorPanel.addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                redispatchToParent(e);
            }
        });


        layeredPane.add(mouseInterceptorPanel, new Integer(findMaxLevel() + 1));
    }


    @Override
    public int getDroppableStartingLayerLevel() {
        // Offsets the inherited starting level by the group's highest item level, e.g. 5 plus the
        // base value.
        return findMaxLevel() + super.getDroppableStartingLayerLevel();
    }


    @Override
    protected void paintDroppableArea(Graphics2D g2d) {
        mouseInterceptorPanel.repaint(); //Allow the mouseInterceptorPanel to paint its droppable area
    }


    /**
     * Reads the item from the view's controller through its first model.
     */
    private Item toItem(ItemView itemView) {
        ItemController itemController = itemView.getController();
        return (Item) itemController.getFirstModel();
    }

    private void onResize() {

        // A border takes no room when the border type is NONE, whatever its width.
        int borderWidth = group.getBorderType() == BorderType.NONE ? 0 : group.getBorderWidth();

        // While the layered pane has no size yet, the panel is sized from the group's bounds minus
        // the border on both sides: bounds 200x100 with a LINE border of 3 give 194x94.
        if (layeredPane.getWidth() != 0 && layeredPane.getHeight() != 0) {
            mouseInterceptorPanel.setBounds(new Rectangle(
                    0,
                    0,
                    layeredPane.getWidth(),
                    layeredPane.getHeight()));
        } else {

            mouseInterceptorPanel.setBounds(new Rectangle(
                    0,
                    0,
                    group.getBounds().width - (2 * borderWidth),
                    group.getBounds().height - (2 * borderWidth)));
        }

        mouseInterceptorPanel.revalidate();
        mouseInterceptorPanel.repaint();
    }


    private void redispatchToParent(MouseEvent e) {
        Component source = (Component) e.getSource();
        // Converts the point from the panel's coordinates to the group view's and dispatches the
        // copy to the group view, whose own mouse listeners then handle it.
        MouseEvent parentEvent = SwingUtilities.convertMouseEvent(source, e, GroupView.this);
        GroupView.this.dispatchEvent(parentEvent);
    }


    private ItemView findItemView(ItemController itemController) {
        for (ItemView itemView : itemViews) {
            if (itemView.getController() == itemController) {
                return itemView;
            }
        }
        return null;
    }


    /**
     * Returns the first child view whose controller holds the given model, or null when none does.
     */
    private ItemView findItemView(Item item) {
        for (ItemView itemView : itemViews) {
            if (itemView.getController().hasModel(item)) {
                return itemView;
            }
        }
        return null;
    }
}
