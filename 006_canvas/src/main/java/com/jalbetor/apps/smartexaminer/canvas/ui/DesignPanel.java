/*
 * Shows the question editor as four switchable canvases (design, initial, solution, preview), each
 * in its own scroll pane, stacked in a card layout inside a nested root pane whose glass pane is a
 * drawing overlay. A toolbar of toggle buttons does not switch cards itself: a click asks the
 * design controller to change the current page, the model reports the change back through
 * modelPropertyChange, and only then are the card and the selected button updated. A change of the
 * active tool goes through the same listener; it forces the design page, disables the tab buttons
 * while the draw tool is active, and shows or hides the overlay. The overlay maps its rectangles
 * into design canvas coordinates through this panel's scroll offsets.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui;

import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DrawController;
import com.jalbetor.apps.smartexaminer.canvas.integration.Integrator;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.models.DrawModel;
import com.jalbetor.apps.smartexaminer.canvas.views.AbstractView;
import com.jalbetor.apps.smartexaminer.canvas.views.DrawGlassPaneView;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.pushingpixels.flamingo.api.common.CommandButtonDisplayState;
import org.pushingpixels.flamingo.api.common.CommandToggleButtonGroup;
import org.pushingpixels.flamingo.api.common.JCommandButtonStrip;
import org.pushingpixels.flamingo.api.common.JCommandToggleButton;
import org.pushingpixels.flamingo.api.common.RichTooltip;
import org.pushingpixels.flamingo.api.common.icon.ImageWrapperResizableIcon;

public class DesignPanel extends JPanel implements AbstractView, ActionListener {
    public static final int BOUNDARY_WIDTH = 700;
    public static final int BOUNDARY_HEIGHT = 550;

    public static final int DEFAULT_ITEM_WIDTH = 200;
    public static final int DEFAULT_ITEM_HEIGHT = 200;
    
    private static final String DESIGN = "DESIGN";
    private static final String INITIAL = "INITIAL";
    private static final String SOLUTION = "SOLUTION";
    private static final String PREVIEW = "PREVIEW";
    
    private static final int TABBED_BUTTON_WIDTH = 85;
    
    // components
    private CardLayout manager;
    private JPanel contentPanel;
    /**
     * A separate root pane, so the drawing glass pane covers only the canvas cards and never the
     * toolbar, which is added to this panel outside it.
     */
    private JRootPane contentPanelRootPane;
    
    private DrawGlassPaneView drawPane;
    private DesignCanvas designCanvas;
    private JScrollPane designCanvasScrollPane;
    private JScrollPane previewCanvasScrollPane;
    
    // design canvases
    private AbstractCanvas initialCanvas;
    private AbstractCanvas previewCanvas;
    private AbstractCanvas solutionCanvas;
    
    // tool bar
    private JToolBar designToolBar;
    private JCommandToggleButton designTabButton;
    private JCommandToggleButton initialTabButton;
    private JCommandToggleButton previewTabButton;
    private JCommandToggleButton solutionTabButton;
    private CommandToggleButtonGroup stateGroup;
    
    // controller
    private final DesignController controller;
    private final DesignModel model;
    
    private final DrawController drawController;
    private DrawModel drawModel;
    
    // integrator
    private final Integrator integrator;

    // <editor-fold defaultstate="collapsed" desc="constructor">
    public DesignPanel(DesignController controller, DrawController drawController, final Integrator integrator) {
        super(new BorderLayout());
        
        this.controller = controller;
        this.drawController = drawController;
        this.integrator = integrator;
        
        // register as View
        controller.addView(this);
        // Registration happens before init(), so the canvases, buttons and layout fields are only
        // filled in once init() below has run.
        model = (DesignModel) controller.getFirstModel(); // get the first model
        
        drawController.addView(this);
        drawModel = (DrawModel) drawController.getFirstModel();
        init();
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="private methods">
    private void init() {
        manager = new CardLayout();
        contentPanel = new JPanel(manager);
        

        contentPanelRootPane = new JRootPane();
        contentPanelRootPane.getContentPane().setLayout(new BorderLayout());
        
        // The overlay gets a callback to translateDrawingBoundsToDesignCanvas, so the shapes it
        // reports are shifted by how far the design canvas is scrolled.
        drawPane = new DrawGlassPaneView(drawController, controller, this::translateDrawingBoundsToDesignCanvas);
        contentPanelRootPane.setGlassPane(drawPane);
        // Starts the overlay hidden; it only appears when the active tool becomes the draw tool.
        hideDrawPane();
        
        buildToolBar();
        buildDesignCanvas();
        buildInitialCanvas();
        buildSolutionCanvas();
        buildPreviewCanvas();
        
        designCanvasScrollPane = Util.removeBorder(Util.fixScrollPane(new JScrollPane(designCanvas)));
        previewCanvasScrollPane = Util.removeBorder(Util.fixScrollPane(new JScrollPane(previewCanvas)));
        
        // Card names must match the keys used by the show methods; DESIGN is added first, so
        // CardLayout shows it until another page is chosen.
        contentPanel.add(designCanvasScrollPane, DESIGN);
        contentPanel.add(Util.removeBorder(Util.fixScrollPane(new JScrollPane(initialCanvas))), INITIAL);
        contentPanel.add(Util.removeBorder(Util.fixScrollPane(new JScrollPane(solutionCanvas))), SOLUTION);
        contentPanel.add(previewCanvasScrollPane, PREVIEW);
        
        contentPanelRootPane.getContentPane().add(contentPanel);
        
        // Without an integrator, or with one that supports only the design canvas, the toolbar is
        // never added, so no page switching is offered.
        if(integrator != null && !integrator.supportsOnlyDesignCanvas()) {
            add(designToolBar, BorderLayout.NORTH);
        }
        
        add(contentPanelRootPane);

        setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(0, 0, 0, 2),
            BorderFactory.createMatteBorder(0, 1, 0, 1, Color.LIGHT_GRAY)));
    }

    public JComponent getPreviewCanvasComponent() {
        return previewCanvasScrollPane;
    }

    public JComponent getPreviewCanvas() {
        return previewCanvas;
    }
    
    private boolean isOnExamMode() {
        return (integrator != null && integrator.isOnExamMode());
    }
    
    private void buildToolBar() {
        designToolBar = new JToolBar();
        designToolBar.setFloatable(false);
        
        stateGroup = new CommandToggleButtonGroup();
        // Clicking the already selected button cannot deselect it, so exactly one page button
        // stays selected.
        stateGroup.setAllowsClearingSelection(false);

        JCommandButtonStrip strip = new JCommandButtonStrip() {
            @Override
            public Dimension getMaximumSize() {
                return getPreferredSize();  // keep the strip from stretching inside the tool bar
            }
        };
        
        designTabButton = buildTabButton(
                "Design", Util.class.getResource("files/images/design_icon16.png"), 
                "Design Canvas",
                "This is the design area where you can add items and modify how the question will appear.");
        initialTabButton = buildTabButton("Initial", Util.class.getResource("files/images/question_icon16.png"),
                "Initial Exam View",
                "This is the initial state of the question which the examinee will see when taking the exam.");
        solutionTabButton = buildTabButton("Solution", Util.class.getResource("files/images/solution_icon16.png"), 
                "Question Solution",
                "This is the final solution which the examinee is expected to produce for full marks.");
        previewTabButton = buildTabButton("Preview", Util.class.getResource("files/images/preview_icon16.png"), 
                "Exam Preview",
                "You can use this preview to simulate answering the question and verify the correct behaviour.");
        
        stateGroup.add(designTabButton);
        stateGroup.add(initialTabButton);
        stateGroup.add(solutionTabButton);
        stateGroup.add(previewTabButton);
        strip.add(designTabButton);
        strip.add(initialTabButton);
        strip.add(solutionTabButton);
        strip.add(previewTabButton);
        
        // Matches the design card, which the card layout shows first.
        stateGroup.setSelected(designTabButton, true);
        
        // All four buttons share this panel as listener; actionPerformed tells them apart by event
        // source.
        designTabButton.addActionListener(this);
        initialTabButton.addActionListener(this);
        solutionTabButton.addActionListener(this);
        previewTabButton.addActionListener(this);
            
        designToolBar.add(Box.createHorizontalGlue());
        designToolBar.add(strip);
        designToolBar.add(Box.createHorizontalGlue());
    }
    
    private JCommandToggleButton buildTabButton(String text, URL icon, String title, String description) {
        JCommandToggleButton button = new JCommandToggleButton(text, 
                ImageWrapperResizableIcon.getIcon(
                icon, 
                new Dimension(16, 16))) {
            @Override
            public Dimension getPreferredSize() {
                // Every tab button is forced to the same 85-pixel width, keeping only the height
                // that Flamingo computes.
                return new Dimension(TABBED_BUTTON_WIDTH, super.getPreferredSize().height);
            }
            
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                Graphics2D g2d = (Graphics2D) g;
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                // Paints the caption again over the default painting, using the default label font
                // scaled by 1.1 (a 12-point font becomes 13.2), starting 27 pixels from the left.
                // The baseline is the font height minus its descent, which equals ascent plus
                // leading, so the text sits at the top of the button.
                Font f = new JLabel().getFont();
                f = f.deriveFont(f.getSize2D() * 1.1f);
                g2d.setFont(f);
                FontMetrics fm = g2d.getFontMetrics(f);
                g2d.drawString(text, 27, fm.getHeight() - fm.getDescent());
            }
        };
        button.setDisplayState(CommandButtonDisplayState.MEDIUM);
        button.setHorizontalAlignment(SwingConstants.LEFT);
        button.setActionRichTooltip(new RichTooltip(title, description));
        
        return button;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Overridden methods">
    @Override
    public Dimension getMinimumSize() {
        return new Dimension(525, 275);
    }
    
    @Override
    public Dimension getPreferredSize() {
        // Width is 80% of the parent's current width (a 1000-pixel parent gives 800), so the panel
        // must already be inside a container when layout asks for it; height comes from the normal
        // layout.
        return new Dimension((int) (getParent().getWidth() * 0.8), super.getPreferredSize().height);
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="abstract method implementations from AbstractView">    
    // <editor-fold defaultstate="collapsed" desc="design canvases">
    private void buildDesignCanvas() {
        designCanvas = new DesignCanvas(controller);
    }
    
    /**
     * With only the design canvas supported, the other pages get an EmptyCanvas bound to the same
     * controller; otherwise the integrator provides the canvas.
     */
    private void buildInitialCanvas() {
        // initial canvas is constructed different depending on view state
        if(integrator.supportsOnlyDesignCanvas()) {
            initialCanvas = new EmptyCanvas(controller);
        } else {
            initialCanvas = integrator.getInitialCanvas();
        }
    }
    
    private void buildSolutionCanvas() {
        // solution canvas is constructed different depending on view state
        if(integrator.supportsOnlyDesignCanvas()) {
            solutionCanvas = new EmptyCanvas(controller);
        } else {
            solutionCanvas = integrator.getSolutionCanvas();
        }
    }
    
    private void buildPreviewCanvas() {
        // preview canvas is constructed different depending on view state
        if(integrator.supportsOnlyDesignCanvas()) {
            previewCanvas = new EmptyCanvas(controller);
        } else {
            previewCanvas = integrator.getPreviewCanvas();
        }
    }
    // </editor-fold>
    
    public boolean isInDrawBounds(MouseEvent event) {
        // The event arrives in glass pane coordinates and is converted into design canvas
        // coordinates for the bounds test at the end.
        Point point = SwingUtilities.convertPoint(drawPane, event.getPoint(), designCanvas);
        
        // Looks up the window's content pane, which requires the window to implement
        // RootPaneContainer; any other window makes this cast throw.
        Container contentPane = ((RootPaneContainer)SwingUtilities.getWindowAncestor(this)).getContentPane();
        
        Point basePoint = SwingUtilities.convertPoint(drawPane, event.getPoint(), contentPane);
        // Finds the most deeply nested component under the pointer so the glass pane does not
        // swallow clicks meant for controls it covers.
        Component component = SwingUtilities.getDeepestComponentAt(contentPane, basePoint.x, basePoint.y);
        
        // forward the event to the component under the draw pane
        if(component != null) {
            if(component != drawPane && component != designCanvas) {
                // Buttons are clicked directly; any other component gets a copy of the event with
                // the same id, time, modifiers and click count, re-expressed in that component's
                // coordinates.
                if(component instanceof AbstractButton) {
                    ((AbstractButton)component).doClick();
                } else { // dispatch the event to component
                    Point componentPoint = SwingUtilities.convertPoint(contentPane, basePoint, component);
                    component.dispatchEvent(new MouseEvent(component, event.getID(), event.getWhen(), event.getModifiers()
                        , componentPoint.x, componentPoint.y, event.getClickCount(), event.isPopupTrigger()));
                }
            }
        }

        // Edges count as inside: on a canvas 700 pixels wide, x = 700 returns true and x = 701
        // returns false. Forwarding above happens whether or not the point is inside.
        if(point.x < 0 || point.y < 0 || point.x > designCanvas.getWidth() || point.y > designCanvas.getHeight()) {
            return false;
        }
        return true;
    }
    
    @Override
    public void modelPropertyChange(PropertyChangeEvent evt) {
        if(evt.getSource() instanceof DesignModel) {
            // design model property changes
            if(evt.getPropertyName().equals("activeTool")) {
                // Any tool change first forces the design page, because tools act on the design
                // canvas.
                controller.setCurrentPage(DesignModel.Page.DESIGN);
                
                // While the draw tool is active all four page buttons are disabled, so the page
                // cannot change mid-drawing; they are re-enabled once another tool is chosen.
                designTabButton.setEnabled(!model.isOnDrawTool());
                initialTabButton.setEnabled(!model.isOnDrawTool());
                previewTabButton.setEnabled(!model.isOnDrawTool());
                solutionTabButton.setEnabled(!model.isOnDrawTool());
                
                // show draw glass pane when current tool is draw
                if(evt.getNewValue() == DesignModel.Tool.DRAW) {
                    showDrawPane();
                } else if(evt.getOldValue() == DesignModel.Tool.DRAW) {
                    hideDrawPane();
                }
            } else if(evt.getPropertyName().equals("currentPage")) {
                // change tab to either design, initial, solution, or preview pages
                switch ((DesignModel.Page)evt.getNewValue()) {
                    case DESIGN:
                        showDesignCanvas();
                        break;
                    case INITIAL:
                        showInitialCanvas();
                        break;
                    case SOLUTION:
                        showSolutionCanvas();
                        break;
                    case PREVIEW:
                        showPreviewCanvas();
                        break;
                }
            }
        }
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="implemented callback methods">
    @Override
    public void actionPerformed(ActionEvent ev) {
        if(ev.getSource() == designTabButton) {
            // Only asks the controller; the card actually changes when the model's currentPage
            // event comes back through modelPropertyChange.
            controller.setCurrentPage(DesignModel.Page.DESIGN);
        } else if(ev.getSource() == initialTabButton) {
            controller.setCurrentPage(DesignModel.Page.INITIAL);
        } else if(ev.getSource() == solutionTabButton) {
            controller.setCurrentPage(DesignModel.Page.SOLUTION);
        } else if(ev.getSource() == previewTabButton) {
            controller.setCurrentPage(DesignModel.Page.PREVIEW);
        }
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="public methods">
    public BufferedImage getSnapshot() {
        // Always captures the design canvas, whichever page is showing.
        return designCanvas.getSnapshot();
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="implemented methods">    
    private void showDesignCanvas() {
        // Selecting the button here as well keeps the toolbar right when the page was changed by
        // the model rather than by a click.
        stateGroup.setSelected(designTabButton, true);
        
        manager.show(contentPanel, DESIGN);
    }
    
    private void showInitialCanvas() {
        stateGroup.setSelected(initialTabButton, true);
        
        manager.show(contentPanel, INITIAL);
    }
    
    private void showSolutionCanvas() {
        stateGroup.setSelected(solutionTabButton, true);
        
        manager.show(contentPanel, SOLUTION);
    }
    
    private void showPreviewCanvas() {
        stateGroup.setSelected(previewTabButton, true);
        
        manager.show(contentPanel, PREVIEW);
    }
    
    private void showDrawPane() {
        // Clears the draw controller's state before the overlay appears, and sets the glass pane
        // again in case it was replaced while hidden.
        drawController.reset();
        contentPanelRootPane.setGlassPane(drawPane);
        
        contentPanelRootPane.getGlassPane().setVisible(true);
        // Revalidate and repaint so the root pane lays out and paints the overlay at once.
        contentPanelRootPane.revalidate();
        contentPanelRootPane.repaint();
    }
    
    private void hideDrawPane() {
        contentPanelRootPane.getGlassPane().setVisible(false);
        contentPanelRootPane.revalidate();
        contentPanelRootPane.repaint();
    }
    
    private Rectangle translateDrawingBoundsToDesignCanvas(Rectangle bounds) {
        // Changes the passed rectangle in place and returns that same object: with the canvas
        // scrolled 100 across and 50 down, bounds at (10, 20) become (110, 70), turning a position
        // on the visible viewport into a position on the whole canvas.
        bounds.translate(designCanvasScrollPane.getHorizontalScrollBar().getValue(), 
                designCanvasScrollPane.getVerticalScrollBar().getValue());
        
        return bounds;
    }
    // </editor-fold>
    // </editor-fold>
}
