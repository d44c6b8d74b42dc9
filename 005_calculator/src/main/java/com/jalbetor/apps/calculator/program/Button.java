package com.jalbetor.apps.calculator.program;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Represents a custom button, overrides the {@link #updateUI} method to keep
 * empty margins.
 * @see JButton
 */
@SuppressWarnings("serial")
public class Button extends JButton {
    /**
     * displayText is what enters the entry pane and may differ from the label; for example, "n!"
     * inserts "!".
     */
    private String displayText;
    
    private boolean isActionButton;
    
    /**
     * Creates a new Button with the given text as its label and action
     * command and the given display text, and the given action listener will
     * be added to the button.
     */
    public Button(String text, String displayText, ActionListener listener) {
        this.displayText = displayText;
        
        // Without an explicit action command, JButton reports its text as the command, so
        // relabelling also changes the command listeners receive.
        setText(text);
        addActionListener(listener);
        // Every Button is always plain and 4 points larger than the look-and-feel default.
        setFont(new Font(getFont().getName(), Font.PLAIN, getFont().getSize() + 4));
        setMargin(new Insets(0, 0, 0, 0));
    }
    
    /**
     * Creates a new Button with the given text as its label, action command,
     * and display text, and the given action listener will be added to the
     * button.
     */
    public Button(String text, ActionListener listener) {
        this(text, text, listener);
    }
    
    /**
     * The other constructors leave isActionButton false.
     */
    public Button(String text, boolean isActionButton, ActionListener listener) {
        this(text, listener);
        this.isActionButton = isActionButton;
    }
    
    /**
     * Keeps the label and the inserted text equal.
     */
    public void changeText(String text) {
        changeText(text, text);
    }
    
    public void changeText(String text, String displayText) {
        setText(text);
        this.displayText = displayText;
    }
    
    /**
     * @return The text that will be entered into the entry pane when this
     * button is pressed.
     */
    public String getDisplayText() {
        return displayText;
    }
    
    public boolean isActionButton() {
        return isActionButton;
    }
    
    public void setIsActionButton(boolean isActionButton) {
        this.isActionButton = isActionButton;
    }
    
    /**
     * Makes this swing component use the specified UI delegate, overriden so
     * that empty margins are used.
     * @see AbstractButton
     */
    @Override
    public void updateUI() {
        // JButton's constructor calls updateUI before this class's constructor body runs, so
        // nothing here may rely on displayText. The zero margin is set again every time a UI
        // delegate is installed.
        super.updateUI();
        setMargin(new Insets(0, 0, 0, 0));
    }
}
