/*
 * A toggle button that pairs its caption with a separate text to insert and a flag marking it as
 * an action key, with enlarged font and no margins.
 */
package com.jalbetor.apps.calculator.program;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

public class ToggleButton extends JToggleButton {
	
	private String displayText;
	private boolean isActionButton;
	
	/**
	 * The font is 4 points larger than the default, and the margins are zeroed.
	 */
	public ToggleButton(String text, String displayText, ActionListener listener) {
		this.displayText = displayText;
		setText(text);
		addActionListener(listener);
		setFont(new Font(getFont().getName(), Font.PLAIN, getFont().getSize() + 4));
		setMargin(new Insets(0, 0, 0, 0));
	}
	
	public ToggleButton(String text, ActionListener listener) {
		this(text, text, listener);
	}
	
	/**
	 * The action flag stays false unless this constructor or `setIsActionButton` sets it.
	 */
	public ToggleButton(String text, boolean isActionButton, ActionListener listener) {
		this(text, listener);
		this.isActionButton = isActionButton;
	}
	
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
	 * Zero margins are reapplied after each look-and-feel refresh.
	 */
	@Override
	public void updateUI() {
		super.updateUI();
		setMargin(new Insets(0, 0, 0, 0));
	}
	
}
