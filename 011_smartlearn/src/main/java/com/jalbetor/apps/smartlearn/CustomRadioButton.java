/*
 * JButton that draws itself as a radio button, showing one of four icons chosen by selected and
 * enabled state. Selection is kept in its own field rather than the button model, so setSelected
 * and isSelected act only on that field. Text is stored in optionText while the real button text
 * stays null, so only the icon is ever drawn. The constructor calls pack, so the size always
 * follows the current icon.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class CustomRadioButton extends JButton {
    /**
     * selected replaces the button model's state. shouldPack switches getPreferredSize to the
     * icon-based size.
     */
    private boolean selected, shouldPack;
    /**
     * Used only to measure the preferred size, not to paint.
     */
    private ImageIcon currentIcon;
    private String optionText;

    public CustomRadioButton(){
        this("");
    }

    public CustomRadioButton(String optionText){
        super(Util.UNSELECTED_RADIO);
        this.optionText = optionText;
        setOpaque(false);
        setBorderPainted(false);
        setFocusPainted(false);
        setBorder(null);
        setContentAreaFilled(false);
        setMargin(new Insets(0, 0, 0, 0));
        setVerticalAlignment(SwingConstants.CENTER);
        setForeground(Color.BLACK);
        currentIcon = Util.UNSELECTED_RADIO;
        selected = false;
        setIcon(currentIcon);
        pack();
    }

    /**
     * After this, the preferred size comes from the icon. Revalidating the parent makes its layout
     * pick up the new size.
     */
    public void pack(){
        shouldPack = true;
        Container parent = getParent();
        if(parent != null) {
            parent.revalidate();
            parent.repaint();
        }
        repaint();
    }

    public void selectRadioButton() {
        selected = true;
        // The icon depends on both states; for example, selecting a disabled button shows the
        // selected-disabled icon.
        currentIcon = isEnabled() ? Util.SELECTED_RADIO : Util.SELECTED_RADIO_DISABLED;
        setIcon(isEnabled() ? Util.SELECTED_RADIO : Util.SELECTED_RADIO_DISABLED);
    }

    public void deselectRadioButton() {
        selected = false;
        currentIcon = isEnabled() ? Util.UNSELECTED_RADIO : Util.UNSELECTED_RADIO_DISABLED;
        setIcon(isEnabled() ? Util.UNSELECTED_RADIO : Util.UNSELECTED_RADIO_DISABLED);
    }

    @Override
    public void setSelected(boolean selected) {
        if(selected){
            selectRadioButton();
        }else{
            deselectRadioButton();
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public Dimension getPreferredSize() {
        // Width equals the icon width and height is the icon height plus 4. A 16x16 icon gives
        // 16x20, and the overrides below pin both the minimum and maximum size to this value.
        if(shouldPack){
            return new Dimension(currentIcon.getIconWidth(), currentIcon.getIconHeight() + 4);
        }
        return super.getPreferredSize();
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    /**
     * Selects only, never deselects, and does nothing while disabled. Clicking a button that is
     * already selected leaves it selected.
     */
    public synchronized void click(){
        if(!isEnabled())return;
        if(!isSelected()){
            selectRadioButton();
        }
    }

    /**
     * Same as click but also works while the button is disabled.
     */
    public synchronized void forceClick(){
        if(!isSelected()){
            selectRadioButton();
        }
    }

    public synchronized void unclick(){
        if(!isEnabled())return;
        deselectRadioButton();
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled();
    }

    /**
     * Swaps the icon so it matches the new enabled state while keeping the selection shown.
     */
    @Override
    public synchronized void setEnabled(boolean b) {
        super.setEnabled(b);
        if(b){
            if(isSelected()){
                setIcon(Util.SELECTED_RADIO);
            }else{
                setIcon(Util.UNSELECTED_RADIO);
            }
        }else{
            if(isSelected()){
                setIcon(Util.SELECTED_RADIO_DISABLED);
            }else{
                setIcon(Util.UNSELECTED_RADIO_DISABLED);
            }
        }
    }

    @Override
    public void setText(String text) {
        // The text is stored for getOptionText, and the real text is cleared so the look and feel
        // never draws a label.
        optionText = text;
        super.setText(null);
    }

    @Override
    public String getText() {
        return null;
    }

    public String getOptionText(){
        return optionText;
    }

    /**
     * Revalidates and repaints so the size and image update as soon as the icon is swapped.
     */
    @Override
    public synchronized void setIcon(Icon defaultIcon) {
        super.setIcon(defaultIcon);
        revalidate();
        repaint();
    }
}
