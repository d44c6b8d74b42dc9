/*
 * Abstract base for the designer's shapes. It holds the fill colour, the stroke width, colour and
 * style, and the margin, and builds a toolbar whose margin spinner, style and width combos and
 * colour buttons report back to this object, which updates the matching field and repaints.
 * paintComponent only sets antialiasing and the stroke, so subclasses call it first and then draw
 * inside getContentBounds. setHandler wires the toolbar and the shape to the handler's mouse
 * listeners, onActivate shows the toolbar in floatingBar, and toJson and fromJson save and restore
 * the style fields.
 */
package com.jalbetor.apps.smartexaminer.designer.shape;

import com.jalbetor.apps.smartexaminer.designer.Starter;
import com.jalbetor.apps.smartexaminer.designer.elements.BorderStyle;
import com.jalbetor.apps.smartexaminer.designer.elements.DesignItem;
import com.jalbetor.apps.smartexaminer.designer.elements.OrderedItem;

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
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.json.me.JSONObject;

public abstract class BaseShape extends DesignItem implements ActionListener, ItemListener, DocumentListener {
    /**
     * Used only to give each new shape a random fill colour.
     */
    private Random r = new Random();
    protected Color fillColor;
    protected int strokeWidth;
    protected Color strokeColor;
    protected BorderStyle strokeStyle;

    /**
     * Inset in pixels from each edge; readMargin keeps it from 0 up to one less than the smaller
     * component side.
     */
    private int margin;
    
    private JToolBar toolBar;

    private JComboBox styleCombo;
    private JComboBox widthCombo;
    private JSpinner marginSpinner;
    private JButton strokeColorButton;
    private JButton fillColorButton;
    private JSeparator separator;
    private JLabel marginLabel;
    /**
     * Created on the first onActivate and reused afterwards; null until then.
     */
    private net.a.a.a_2 floatingBar;
    
    static {
        new ImageIcon(Starter.class.getResource("files/images/stroke_icon16.png"));
    }
    
    public BaseShape() {
        super();

        // Each channel is drawn from 0 to 255, so a new shape starts with a random opaque fill.
        this.fillColor = new Color(r.nextInt(256),r.nextInt(256),r.nextInt(256));
        
        this.strokeWidth = 1;
        this.strokeColor = Color.BLACK;
        this.strokeStyle = BorderStyle.LINE;
        

        buildToolBar();
    }

    private void buildToolBar() {
        /* Tool Bar */
        toolBar = new JToolBar();
        toolBar.setFloatable(false);

        /* Margin */
        marginSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 1000,1));

        ((JSpinner.NumberEditor)marginSpinner.getEditor()).getTextField().getDocument().addDocumentListener(this);

        marginLabel = new JLabel("Margin: ");
        
        /* Separator */
        separator = new JSeparator(SwingConstants.VERTICAL);
        
        /* Fill Color */
        fillColorButton = new JButton(OrderedItem.FILL_COLOR_ICON);
        fillColorButton.setToolTipText("Change fill color");
        fillColorButton.addActionListener(this);
        
        /* Stroke Color */
        strokeColorButton = new JButton(OrderedItem.STROKE_COLOR_ICON);
        strokeColorButton.setToolTipText("Change stroke color");
        strokeColorButton.addActionListener(this);
        
        /* Stroke Width */
        Integer[] widthOptions = new Integer[11];
        
        // Widths 0 to 10, with index i holding width i, so selecting index 1 below matches the
        // default strokeWidth of 1.
        for (int i =0 ; i < 11; i++) {
            widthOptions[i] = i;
        }
        /* Stroke Style */
        styleCombo = new JComboBox( BorderStyle.values());
        widthCombo = new JComboBox(widthOptions);
        
        // Drops the first BorderStyle constant from the choices, so it cannot be picked here.
        styleCombo.removeItemAt(0);
        styleCombo.setSelectedItem(BorderStyle.LINE);
        
        widthCombo.setSelectedIndex(1);
        
        styleCombo.addItemListener(this);
        widthCombo.addItemListener(this);
        
        toolBar.add(marginLabel);
        toolBar.add(Box.createHorizontalStrut(3));
        toolBar.add(marginSpinner);
        
        toolBar.add(Box.createHorizontalStrut(3));
        toolBar.add(separator);
        toolBar.add(Box.createHorizontalStrut(3));
        
        toolBar.add(styleCombo);
        toolBar.add(Box.createHorizontalStrut(3));
        toolBar.add(widthCombo);
        
        toolBar.add(Box.createHorizontalStrut(3));
        toolBar.add(strokeColorButton);
        
        toolBar.add(Box.createHorizontalStrut(3));
        toolBar.add(fillColorButton);
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        Graphics2D g2d = (Graphics2D) g;
       
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
 
        BasicStroke stroke = null;
        
        // DASHED uses 10-unit dashes and gaps with miter limit 10; DOTTED uses 2-unit dots and
        // gaps with phase 2.
        switch (strokeStyle) {
        case LINE:
            stroke = new BasicStroke(strokeWidth);
            break;
        case DASHED:
            stroke =  new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                        10, new float[] {10}, 0);
            break;
        case DOTTED:
            stroke =  new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                    2, new float[] {2}, 2);
            break;
        }
        
        // A width of 0 swaps the chosen stroke for a zero-width one, which Java2D draws as the
        // thinnest line the device allows.
        if (strokeWidth > 0)
            g2d.setStroke(stroke);
        else 
            g2d.setStroke(new BasicStroke(0, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
    }
    
    /**
     * Area left for the shape after the margin and stroke width on each side; margin 5, stroke 2
     * and a 100 by 60 component give x 7, y 7, width 86, height 46.
     */
    protected final Rectangle getContentBounds() {
        int x = margin + strokeWidth;
        int y = margin + strokeWidth;
        int w = getWidth() - 2 * margin - 2* strokeWidth;
        int h = getHeight() - 2 * margin - 2 * strokeWidth;
        
        Rectangle rect = new Rectangle(x, y, w, h);
        
        return rect;
    }

    @Override
    public final void setHandler(OrderedItem h) {
        super.setHandler(h);
        
        // Besides the spinner getting the toolbar mouse listener, each of its child components is
        // registered with the handler.
        marginSpinner.addMouseListener(h.getToolBarMouseListener());
        for (Component c : marginSpinner.getComponents()) {
            h.registerComponent(c);
        }

        separator.addMouseListener(h.getToolBarMouseListener());
        marginLabel.addMouseListener(h.getToolBarMouseListener());
        
        toolBar.addMouseListener(h.getToolBarMouseListener());
        widthCombo.addMouseListener(h.getToolBarMouseListener());
        styleCombo.addMouseListener(h.getToolBarMouseListener());
        strokeColorButton.addMouseListener(h.getToolBarMouseListener());
        fillColorButton.addMouseListener(h.getToolBarMouseListener());
        
        // The shape itself gets the handler's item mouse and motion listeners, separate from the
        // toolbar's listener.
        addMouseListener(h.getItemMouseListener());
        addMouseMotionListener(h.getItemMotionListener());
    }
    
    @Override
    public final void onActivate() {
        // handler is read throughout, so a handler must already be set.
        if (floatingBar == null) {
            // Built once from the handler's button and the toolbar, with half the panel height
            // among its arguments; the button is hidden and shown again around its first layout.
            floatingBar = new net.a.a.a_2(handler.getButton(), toolBar, new net.a.a.b.b(Color.black, Color.black), 2, 2, 50, 
                                    ((handler.getPanel().getHeight())/2), false);
            floatingBar.addMouseListener(handler.getToolBarMouseListener());

            floatingBar.b().a(0, - (handler.getPanel().getHeight() / 2));
            floatingBar.setBorder(null);
            floatingBar.setVisible(true);
            
            handler.getButton().setVisible(false);
            floatingBar.revalidate();
            floatingBar.repaint();
            handler.getButton().setVisible(true);
        }
        
        // Visibility follows the handler's button: shown while it is selected, hidden otherwise.
        if (handler.getButton().isSelected()) {
            floatingBar.setVisible(true);
            
        } else {
            floatingBar.setVisible(false);
        }
        
        floatingBar.revalidate();
        floatingBar.repaint();

        
        if (handler.getButton().isSelected()) {
            // Each combo's popup is opened briefly so its list components can be reached through
            // the accessible context and registered with the handler, then closed again.
            styleCombo.showPopup();
            int count = styleCombo.getAccessibleContext().getAccessibleChildrenCount();
            for (int i = 0 ; i < count; i++) {
                Component c = (Component) styleCombo.getAccessibleContext().getAccessibleChild(i);
                handler.registerComponent(c);
            }
            styleCombo.hidePopup();
            
            widthCombo.showPopup();
            count = widthCombo.getAccessibleContext().getAccessibleChildrenCount();
            for (int i = 0 ; i < count; i++) {
                Component c = (Component) widthCombo.getAccessibleContext().getAccessibleChild(i);
                handler.registerComponent(c);
            }
            widthCombo.hidePopup();
        }

    }
    
    /* Tool Bar Listeners */
    @Override
    public void actionPerformed(ActionEvent ae) {
        // Both colour buttons go through chooseColor; a null result sets the colour to TRANSPARENT
        // rather than keeping the old one.
        if (ae.getSource() == strokeColorButton) {
            Color c = OrderedItem.chooseColor("Choose shape stroke color", strokeColor);

            if (c != null) {
                strokeColor = c;
            } else {
                strokeColor = TRANSPARENT;
            }
            repaint();
        }

        if (ae.getSource() == fillColorButton) {
            Color c = OrderedItem.chooseColor("Choose shape fill color", fillColor);

            if (c != null) {
                fillColor = c;
            } else {
                fillColor = TRANSPARENT;
            }
            repaint();
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // A combo change fires DESELECTED for the old item and SELECTED for the new one; acting
        // only on SELECTED applies each change once.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            if (e.getSource() == styleCombo) {
                strokeStyle = (BorderStyle) styleCombo.getSelectedItem();
                repaint();
            } else if (e.getSource() == widthCombo) {
                strokeWidth = (int) (Integer) widthCombo.getSelectedItem();
                repaint();
            }
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // All three document events go to readMargin, so insertions, removals and attribute
        // changes are handled alike.
        readMargin();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        readMargin();
    }
    
    @Override
    public void changedUpdate(DocumentEvent e) {
        readMargin();
    }
    
    private void readMargin() {
        String t = marginSpinner.getValue().toString();

        try {
            int m = Integer.parseInt(t);
            // Values from 0 up to one less than the smaller side are accepted, so 49 is the
            // largest on an 80 by 50 shape. Anything else, including a parse failure, keeps the
            // old margin and skips the repaint.
            if (m < Math.min(getWidth(), getHeight()) && m >= 0) {
                margin = m;
                repaint();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onDeactivate() {
        super.onDeactivate();
        
        // Acts only if onActivate has built the floating bar.
        if (floatingBar != null)
            floatingBar.c();
    }

    @Override
    protected void fromJson(JSONObject data)  {
        super.fromJson(data);
        try {
            // Fields are set before the controls; setting the controls fires their listeners,
            // which write the same values back. A missing key skips the rest and the exception is
            // printed.
            margin = data.getInt("margin");            
            fillColor = parseColor(data.getString("fillColor"));
            strokeColor = parseColor(data.getString("strokeColor"));
            strokeWidth = data.getInt("strokeWidth");            
            // The style is stored under strokeType as the enum's toString and read back through
            // BorderStyle.fromName.
            strokeStyle = BorderStyle.fromName(data.getString("strokeType"));            

            marginSpinner.setValue(margin);
            widthCombo.setSelectedItem(strokeWidth);
            styleCombo.setSelectedItem(strokeStyle);

            revalidate();
            repaint();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            // Colours go out through formatColor and come back through parseColor in fromJson; the
            // keys here must match the ones read there.
            json.put("margin", margin);
            json.put("fillColor", formatColor(fillColor));
            json.put("strokeColor", formatColor(strokeColor));
            json.put("strokeWidth", strokeWidth);
            json.put("strokeType", strokeStyle.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return json;
    }
}
