package com.jalbetor.apps.smartexaminer.canvas.toolkit.ui;

import com.jalbetor.apps.smartexaminer.canvas.Util;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * Class for a checkbox shown as an icon only,
 * keeping its option text without a label.
 */
public class CustomCheckBox extends JButton {
 
    /**
     * The selection lives in this field, not in the button model; isSelected and setSelected read
     * and write only this field.
     */
    private boolean selected;
    /**
     * Stays false until pack() runs, and the constructor always calls it, so the preferred size
     * comes from the icon.
     */
    private boolean shouldPack;
    private ImageIcon currentIcon;
    private String optionText;

    /**
     * Icon shown when the checkbox is selected.
     */
    private static final ImageIcon selectedIcon = new ImageIcon(Util.class.getResource("files/images/eye20.png"));
    /**
     * Icon shown when the checkbox is deselected.
     */
    private static final ImageIcon deselectedIcon = new ImageIcon(Util.class.getResource("files/images/eye_closed20.png"));

    /**
     * Create a checkbox with no title.
     */
    public CustomCheckBox() {
        this("");
    }
    
    /**
     * Create a checkbox.
     */
    public CustomCheckBox(String optionIn) { // if optionIn equals null, there is no option text.
        // currentIcon has to track the shown icon, because getPreferredSize measures currentIcon.
        super(deselectedIcon);
        optionText = optionIn;
        setOpaque(false);
        setBorderPainted(true);
        setFocusPainted(false);
        setContentAreaFilled(false);
        setVerticalAlignment(SwingConstants.CENTER);
        setForeground(Color.BLACK);
        currentIcon = deselectedIcon;
        selected = false;
        
        setIcon(currentIcon);
        // There is no parent yet, so the revalidate call fails and pack() swallows the error. Only
        // the flag and the repaint take effect.
        pack();
    }
    
    /**
     * Sizes the button to its icon and refreshes the parent.
     */
    public void pack() {
        shouldPack = true;
        // Any exception is ignored, including the one thrown when the button has no parent.
        try{
            getParent().revalidate();
            getParent().repaint();
        }catch(Exception e){
            // Do nothing
        }
        repaint();
    }
    
    /**
     * Marks the checkbox selected and shows the selected icon.
     */
    public void selectRadioButton() {
        selected = true;

        // Both branches give the same icon, so the enabled state never changes what is shown.
        currentIcon = isEnabled() ? selectedIcon : selectedIcon;
        setIcon(isEnabled() ? selectedIcon : selectedIcon);        
    }

    /**
     * Marks the checkbox deselected and shows the deselected icon.
     */
    public void deselectRadioButton() {
        selected = false;

        currentIcon = isEnabled() ? deselectedIcon : deselectedIcon;
        setIcon(isEnabled() ? deselectedIcon : deselectedIcon);
    }   
    
    /**
     * Sets the checkbox's selection state.
     * If the boolean value is true, the checkbox is selected.
     * If the boolean value is false, it's deselected.
     *
     * @param state the selection in boolean form for
     * selecting the checkbox
     */
    @Override
	public void setSelected(boolean state) {
        if (state) {
            selectRadioButton();
        } else {
            deselectRadioButton();
        }
    }
    
    /**
     * Indicates if the checkbox has been selected.
     *
     * @return whether or not the checkbox is selected.
     */
    @Override
	public boolean isSelected() {
        return selected;
    }
    
    @Override
	public Dimension getPreferredSize() {
        if (shouldPack) {
            // The icon size plus 2 pixels of height; a 20×20 icon gives 20×22.
            return new Dimension(currentIcon.getIconWidth(), currentIcon.getIconHeight() + 2);
        }else {
            return super.getPreferredSize();
        }
    }
    
    @Override
	public Dimension getMinimumSize() {
        // The minimum and maximum equal the preferred size, so layouts can neither stretch nor
        // squeeze the button.
        return getPreferredSize();
    }

    @Override
	public Dimension getMaximumSize() {
        return getPreferredSize();
    }
    
    /**
     * Toggles the selection state if the checkbox is enabled.
     */
	public synchronized void click() {
        // Toggles the selection. Does nothing while disabled.
        if (!isEnabled()) return;
        
        if (!isSelected()) {
            selectRadioButton();            
        } else{
            deselectRadioButton();                        
        }
    }

    /**
     * Selects the checkbox, even when it is disabled.
     */
    public synchronized void forceClick() {
        // Only ever selects; an already selected box stays selected.
        if (!isSelected()) {
            selectRadioButton();
        }        
    }    
    
    /**
     * Deselects the checkbox if it is enabled.
     */
    public synchronized void unclick() {
        if (!isEnabled()) return;
        deselectRadioButton();
    }
    
    /**
     * Indicates if the check box is enabled.
     */
    @Override
	public boolean isEnabled() {
        return super.isEnabled();
    }
    
    /**
     * Enables or disables the check box and refreshes its icon.
     */
    @Override
	public synchronized void setEnabled(boolean state) {
        super.setEnabled(state);

        // Both branches pick the icon from the selection alone; only super.setEnabled reacts to
        // the state.
        if (state) {
            if (isSelected()){
                	setIcon(selectedIcon);
            }else{
            	setIcon(deselectedIcon);
                }
        }else {
            if (isSelected()){
                setIcon(selectedIcon);
            } else{
                setIcon(deselectedIcon);
            }
        }
    }

    @Override
    public void setText(String text) {
        // The text is kept only as option text, and the visible text is cleared, so the button
        // shows just the icon.
        optionText = text;
        super.setText(null);
    }

    @Override
    public String getText() {
        // Always null, whatever was set; use getOptionText for the stored text.
        return null;
    }

    public String getOptionText() {
        return optionText;
    }

    /**
     * @see javax.swing.AbstractButton#setIcon(javax.swing.Icon)
     */
    @Override
	public synchronized void setIcon(Icon icon) {
        super.setIcon(icon);

        // Revalidates so layouts ask for the preferred size again after an icon change.
        revalidate();
        repaint();
    }

}
