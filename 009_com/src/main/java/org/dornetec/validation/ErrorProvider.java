package org.dornetec.validation;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.border.Border;

/**
 * Checks a component's input (set as its InputVerifier, or called through verify) and marks the
 * component while the input fails: a red border and the message as tooltip for an error, an
 * orange one for a warning. Only an error (level 3) fails verification.
 */
public abstract class ErrorProvider extends InputVerifier {
	private final JComponent component;
	private final Border border;
	private final String tooltip;

	public ErrorProvider(JComponent component) {
		this(null, component);
	}

	public ErrorProvider(JFrame frame, JComponent component) {
		this.component = component;
		this.border = component.getBorder();
		this.tooltip = component.getToolTipText();
	}

	protected abstract Error validate(JComponent source);

	@Override
	public boolean verify(JComponent source) {
		Error error = validate(source);
		if (error.getLevel() == 0) {
			component.setBorder(border);
			component.setToolTipText(tooltip);
		} else {
			component.setBorder(BorderFactory.createLineBorder(error.getLevel() >= 3 ? Color.RED : Color.ORANGE));
			component.setToolTipText(error.getMessage());
		}
		return error.getLevel() < 3;
	}

	@Override
	public boolean shouldYieldFocus(JComponent source) {
		verify(source);
		return true;
	}
}
