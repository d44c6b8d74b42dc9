package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

import org.pushingpixels.flamingo.api.common.JCommandToggleButton;
import org.pushingpixels.flamingo.api.common.icon.ResizableIcon;

final class InitialButton extends JCommandToggleButton {
	InitialButton(ExamDesignerPanel panel, String initial, ResizableIcon icon) {
		super(initial, icon);
	}

	/** Gets the preferred size for this component.
	 *
	 *	@return	The preferred size for this component.
	 */
	@Override
	public final Dimension getPreferredSize() {
	    // Width is fixed at 70 pixels; the height follows the base button.
	    return new Dimension(70, super.getPreferredSize().height);
	}

	/** Paint the label.
	 * @param graphics	Graphics context to do the painting on.
	 */
	@Override
	protected final void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		Graphics2D g2d = (Graphics2D)graphics;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Uses the default label font scaled by 1.1; for example, 12 pt becomes 13.2 pt.
		Font derivedFont = new JLabel().getFont();
		derivedFont = derivedFont.deriveFont(derivedFont.getSize2D() * 1.1f);
		g2d.setFont(derivedFont);
		FontMetrics fontMetrics = g2d.getFontMetrics(derivedFont);
		// Drawn on top of the base painting at x 27. The baseline is height minus descent, which
		// equals ascent plus leading.
		g2d.drawString("Initial", 27, fontMetrics.getHeight() - fontMetrics.getDescent());
	}
}
