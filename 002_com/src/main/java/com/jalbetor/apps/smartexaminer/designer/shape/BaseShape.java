package com.jalbetor.apps.smartexaminer.designer.shape;

import com.jalbetor.apps.smartexaminer.designer.Starter;
import com.jalbetor.apps.smartexaminer.designer.elements.BorderStyle;
import com.jalbetor.apps.smartexaminer.designer.elements.DesignItem;
import com.jalbetor.apps.smartexaminer.designer.elements.SelectionToolbarPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Random;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.java.balloontip.BalloonTip;
import net.java.balloontip.CustomBalloonTip;
import net.java.balloontip.styles.EdgedBalloonStyle;

import org.json.me.JSONObject;

/**
 * Base shape object for creating shapes in the design environment.
 */
public abstract class BaseShape extends DesignItem implements ActionListener, ItemListener, DocumentListener {

    /**
     * Inset in pixels from each edge of the component. applyMargin keeps it between 0 and one less
     * than the smaller side.
     */
    private int margin;

    /** Shape fill color. */
    protected Color fillColor;

    /** Shape stroke width. */
    protected int strokeWidth;

    /** Shape border color. */
    protected Color strokeColor;

    /** Shape border type: line, dotted, dashed. */
    protected BorderStyle strokeType;

    /** Shape toolbar. */
    private JToolBar toolBar;

    /** Random number generator. */
    private Random random = new Random();

    /**
     * Offers every BorderStyle except the first constant, which buildToolBar removes.
     */
    private JComboBox strokeTypeBox;
    /**
     * Offers stroke widths 0 to 10. The item index equals the width.
     */
    private JComboBox strokeWidthBox;

    /** Stroke color button. */
    private JButton strokeColorButton;

    /** Fill color button. */
    private JButton fillColorButton;

    /** Toolbar popup. */
    private BalloonTip popup;

    /**
     * These margin controls are fields so setListener can attach the toolbar mouse listener to
     * each of them.
     */
    private JSpinner marginSpinner;
    private JLabel label;
    private JSeparator separator;

    static {
        // load the stroke icon from the files directory
        new ImageIcon(Starter.class.getResource("files/images/stroke_icon16.png"));
    }

    /**
     * Base shape constructor.
     */
    public BaseShape() {
        // initialize default shape properties
        fillColor = new Color(random.nextInt(256), random.nextInt(256), random.nextInt(256));
        // Must match the toolbar defaults: width 1 is index 1 in strokeWidthBox, and LINE is
        // selected in strokeTypeBox.
        strokeWidth = 1;
        strokeColor = Color.BLACK;
        strokeType = BorderStyle.LINE;

        // pre-build shape toolbar at start-up
        buildToolBar();
    }

    /**
     * Build the shape toolbar with stroke and fill appearance options.
     */
    private void buildToolBar() {
        // create the tool-bar and make it non-floatable
        this.toolBar = new JToolBar();
        this.toolBar.setFloatable(false);

         // create margin label and separator and margin spinner
        marginSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 1000, 1));
        ((JSpinner.NumberEditor) marginSpinner.getEditor()).getTextField().getDocument().addDocumentListener(this);
        label = new JLabel("Margin: ");
        separator = new JSeparator(JSeparator.VERTICAL);

        this.fillColorButton = new JButton(SelectionToolbarPanel.colorPickerIcon);
        this.fillColorButton.setToolTipText("Change fill color");
        this.fillColorButton.addActionListener(this);

        this.strokeColorButton = new JButton(SelectionToolbarPanel.borderColorIcon);
        this.strokeColorButton.setToolTipText("Change stroke color");
        this.strokeColorButton.addActionListener(this);

        // Widths 0..10. Because index i holds value i, setSelectedIndex(1) selects width 1.
        Integer[] widths = new Integer[11];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = i;
        }

        this.strokeTypeBox = new JComboBox<>(BorderStyle.values());
        this.strokeWidthBox = new JComboBox<>(widths);

        // Removes the first BorderStyle constant so it cannot be picked. paintComponent only
        // builds strokes for LINE, DOTTED and DASHED.
        this.strokeTypeBox.removeItemAt(0);
        this.strokeTypeBox.setSelectedItem(BorderStyle.LINE);
        this.strokeWidthBox.setSelectedIndex(1);

        // Listeners are added after the initial selections, so setting those defaults does not
        // fire itemStateChanged.
        this.strokeTypeBox.addItemListener(this);
        this.strokeWidthBox.addItemListener(this);

        // add the controls to the tool-bar
        this.toolBar.add(label);
        this.toolBar.add(Box.createHorizontalStrut(3));
        this.toolBar.add(marginSpinner);
        this.toolBar.add(Box.createHorizontalStrut(3));
        this.toolBar.add(separator);
        this.toolBar.add(Box.createHorizontalStrut(3));
        this.toolBar.add(strokeTypeBox);
        this.toolBar.add(Box.createHorizontalStrut(3));
        this.toolBar.add(strokeWidthBox);
        this.toolBar.add(Box.createHorizontalStrut(3));
        this.toolBar.add(strokeColorButton);
        this.toolBar.add(Box.createHorizontalStrut(3));
        this.toolBar.add(fillColorButton);
    }

    /**
     * Subclasses call this first and then fill and draw with the same Graphics. The stroke and
     * anti-aliasing set here therefore apply to their drawing.
     */
    @Override
    protected void paintComponent(Graphics g) {
        // let the base item paint first
        super.paintComponent(g);

        // downcast painter object for more advanced 2D ops
        Graphics2D painter = (Graphics2D) g;

        // enable painter anti-aliasing to improve the looks
        painter.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // basic stroke to be applied
        BasicStroke stroke = null;

        switch (strokeType) {
            case LINE:
                stroke = new BasicStroke(strokeWidth);
                break;

            case DOTTED:
                // Dotted pattern: 2 px on and 2 px off, starting 2 px into the pattern. The fourth
                // argument is the miter limit.
                stroke = new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 2, new float[]{2}, 2);
                break;

            case DASHED:
                // Dashed pattern: 10 px on and 10 px off, starting at the beginning of a dash.
                stroke = new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[]{10}, 0);
                break;
        }

        // apply the stroke to the painter, don't use a 0 width, no stroke
        if (strokeWidth > 0) {
            painter.setStroke(stroke);
        } else {
            // zero-width stroke otherwise
            painter.setStroke(new BasicStroke(0.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
        }
    }
    
    /**
     * Area inside the margin and the stroke. Example: a 100x60 component with margin 5 and stroke
     * 2 gives x=y=7 and size 86x46. Width and height are not clamped, so they reach zero or below
     * when margin plus stroke is half a side or more.
     */
    protected final Rectangle getInnerBounds() {
        return new Rectangle(
                margin + strokeWidth, 
                margin + strokeWidth, 
                getWidth() - (2 * margin) - (2 * strokeWidth), 
                getHeight() - (2 * margin) - (2 * strokeWidth));
    }

    @Override
    public final void setListener(SelectionToolbarPanel actionListener) {
        // first, let the base item attach its listeners
        super.setListener(actionListener);

        // attach the toolbar listeners
        marginSpinner.addMouseListener(actionListener.getToolBarMouse());
        // Mouse events go to the child under the cursor, so the spinner's editor and arrow buttons
        // each need the listener too.
        for (Component comp : marginSpinner.getComponents()) {
            actionListener.attachMouseListener(comp);
        }
        separator.addMouseListener(actionListener.getToolBarMouse());
        label.addMouseListener(actionListener.getToolBarMouse());
        toolBar.addMouseListener(actionListener.getToolBarMouse());
        strokeWidthBox.addMouseListener(actionListener.getToolBarMouse());
        strokeTypeBox.addMouseListener(actionListener.getToolBarMouse());
        strokeColorButton.addMouseListener(actionListener.getToolBarMouse());
        fillColorButton.addMouseListener(actionListener.getToolBarMouse());

        // attach the canvas listeners
        addMouseListener(actionListener.getCanvasMouse());
        addMouseMotionListener(actionListener.getDragMotion());
    }

    @Override
    public final void onShow() {
        if (this.popup == null) {
            // The popup is built once, on the first show, and reused after that. onHide only
            // closes it.
            this.popup = new CustomBalloonTip(listener.getMenuToggle(),
                    toolBar, new Rectangle(0, -(listener.getToolBar().getHeight() / 2), listener.getMenuToggle().getWidth(), listener.getMenuToggle().getHeight()),
                    new EdgedBalloonStyle(Color.black, Color.black), BalloonTip.Orientation.RIGHT_ABOVE,
                    BalloonTip.AttachLocation.CENTER, 50, listener.getToolBar().getHeight() / 2, false);
            this.popup.addMouseListener(listener.getToolBarMouse());

            this.popup.setBorder(null);
            this.popup.setVisible(true);
            
            // need to refresh the list of components before we show it
            listener.getMenuToggle().setVisible(false);
            popup.revalidate();
            popup.repaint();
            
            listener.getMenuToggle().setVisible(true);
        }

        // After creation, popup visibility always follows the menu toggle state.
        if (listener.getMenuToggle().isSelected()) {
            
            popup.setVisible(true);
        } else {
            
            popup.setVisible(false);
        }
        
        popup.revalidate();
        popup.repaint();
               
        // attach listeners to the list items of the combo boxes
        if (listener.getMenuToggle().isSelected()) {
            
            //show stroke-style box options and attach to child components
            strokeTypeBox.showPopup();
            // The list popup is opened briefly so its items exist as accessible children. This
            // lets the toolbar mouse listener be attached to each item, and the popup is closed
            // again right after.
            int itemCount = this.strokeTypeBox.getAccessibleContext().getAccessibleChildrenCount();
            for (int j = 0; j < itemCount; j++) {
                
                Component comp = (Component)strokeTypeBox.getAccessibleContext().getAccessibleChild(j);
                listener.attachMouseListener(comp);
            }
            strokeTypeBox.hidePopup();
            
            //show stroke-width box options and attach to child components
            strokeWidthBox.showPopup();
            itemCount = this.strokeWidthBox.getAccessibleContext().getAccessibleChildrenCount();
            for (int j = 0; j < itemCount; j++) {
                
                Component comp = (Component)strokeWidthBox.getAccessibleContext().getAccessibleChild(j);
                listener.attachMouseListener(comp);
            }
            strokeWidthBox.hidePopup();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == strokeColorButton) {
            this.strokeColor = SelectionToolbarPanel.chooseColor("Choose shape stroke color", this.strokeColor);

            // null for transparency
            if (strokeColor == null) {
                // chooseColor returns null to mean "no color"; that is stored as TRANSPARENT.
                this.strokeColor = TRANSPARENT;
            }

            repaint();
        }
        if (e.getSource() == fillColorButton) {
            this.fillColor = SelectionToolbarPanel.chooseColor("Choose shape fill color", this.fillColor);

            // null for transparency
            if (fillColor == null) {
                this.fillColor = TRANSPARENT;
            }

            repaint();
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // A selection change fires DESELECTED for the old item and SELECTED for the new one.
        // Handling only SELECTED means each change repaints once.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            if (e.getSource() == strokeTypeBox) {
                this.strokeType = (BorderStyle) strokeTypeBox.getSelectedItem();
                repaint();
            } else if (e.getSource() == strokeWidthBox) {
                this.strokeWidth = (int) strokeWidthBox.getSelectedItem();
                repaint();
            }
        }
    }

    /**
     * Inserts, removals and attribute changes in the spinner's text all go through applyMargin.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        applyMargin();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        applyMargin();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        applyMargin();
    }

    /**
     * Listener for updating the margin for the shape.
     */
    private void applyMargin() {
        // get the current value from the spinner
        String value = marginSpinner.getValue().toString();

        // ensure it is a valid number
        try {
            int parsed = Integer.parseInt(value);

            // do not set the margin to be at least the smaller side
            // or a negative value
            if (parsed >= Math.min(getWidth(), getHeight()) || parsed < 0) {
                return;
            }

            margin = parsed;
            repaint();

        } catch (Exception ex) {
            // likely a null value or a non-number value, ignore those cases
        }
    }

    @Override
    public final void onHide() {
        super.onHide();

        if (this.popup != null) {
            popup.closeBalloon();
        }
    }

    @Override
    protected void load(JSONObject json) {
        super.load(json);

        // A missing or malformed key throws part-way through. Fields read before it keep their
        // loaded values, later ones keep their old values, and no repaint is sent. The toolbar
        // controls are updated from the loaded values only after every key has been read.
        try {
            // extract the properties
            margin = json.getInt("margin");
            fillColor = parseColor(json.getString("fillColor"));
            strokeColor = parseColor(json.getString("strokeColor"));
            strokeWidth = json.getInt("strokeWidth");
            // Reads the name written by toJson from strokeType.toString().
            strokeType = BorderStyle.fromName(json.getString("strokeType"));

            // show the loaded values in the toolbar controls
            marginSpinner.setValue(margin);
            strokeTypeBox.setSelectedItem(strokeType);
            strokeWidthBox.setSelectedItem(strokeWidth);

            // send a repainting event
            revalidate();
            repaint();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        // start with the base object properties
        JSONObject json = super.toJson();

        // Keys and color format must stay in step with load: colorToString pairs with parseColor.
        try {
            // serialize properties
            json.put("margin", margin);
            json.put("fillColor", colorToString(fillColor));
            json.put("strokeColor", colorToString(strokeColor));
            json.put("strokeWidth", strokeWidth);
            json.put("strokeType", strokeType.toString());
        
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return json;
    }
}
