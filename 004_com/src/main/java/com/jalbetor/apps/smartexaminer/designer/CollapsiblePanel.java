/*
 * Builds a titled section whose body is shown or hidden by clicking its header. The header holds
 * the title and an arrow icon and has a CollapseToggleListener attached. That listener reads the
 * package-visible collapsed flag and calls expand or collapse. Callers place their components in
 * getContentPanel. The panel starts collapsed, and it reports its current size as both its
 * preferred and maximum size, queuing a revalidation each time.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class CollapsiblePanel extends JPanel {

	private JPanel contentPanel;
	private HeaderPanel headerButton;

	private JPanel bodyPanel;

	/**
	 * Read by CollapseToggleListener to decide the next action; only expand and collapse change
	 * it.
	 */
	boolean collapsed;

	private static ImageIcon collapseIcon;
	private static ImageIcon expandIcon;

	static {
		new ImageIcon(Starter.class.getResource("files/images/arrow_up16.png"));
		collapseIcon = new ImageIcon(Starter.class.getResource("files/images/arrow_down16.png"));
		new ImageIcon(Starter.class.getResource("files/images/arrow_left16.png"));
		expandIcon = new ImageIcon(Starter.class.getResource("files/images/arrow_right16.png"));
	}

	public CollapsiblePanel(String title) {
		this(title, false);

	}

	private CollapsiblePanel(String title, boolean standalone) {
		super();

		this.setLayout(new BorderLayout(0, 0));

		headerButton = new HeaderPanel(title, expandIcon);
		headerButton.setBackground(new Color(0x97B6CA));
		headerButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		headerButton.addMouseListener(new CollapseToggleListener(this));
		headerButton.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0), BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, TitledPanel.BORDER_COLOR), BorderFactory.createEmptyBorder(4, 5, 4, 5))));

		// body panel
		bodyPanel = new JPanel(new BorderLayout(0, 0));
		// The body border has no top edge, so the header's bottom line forms the seam between
		// header and body.
		bodyPanel.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, TitledPanel.BORDER_COLOR));

		contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		bodyPanel.add(contentPanel, BorderLayout.CENTER);

		this.add(headerButton, BorderLayout.NORTH);
		this.add(bodyPanel, BorderLayout.CENTER);

		// Starting collapsed also sets the expand icon and the initial tooltip.
		collapse();

	}

	public final void expand() {
		bodyPanel.setVisible(true);
		bodyPanel.revalidate();
		bodyPanel.repaint();
		headerButton.setIcon(collapseIcon);
		collapsed = false;
		headerButton.setToolTipText("Click to Collapse");
	}

	public final void collapse() {
		bodyPanel.setVisible(false);
		bodyPanel.revalidate();
		bodyPanel.repaint();
		headerButton.setIcon(expandIcon);
		collapsed = true;
		headerButton.setToolTipText("Click to Expand");
	}

	public final JPanel getContentPanel() {
		return contentPanel;
	}

	@Override
	public final Dimension getPreferredSize() {
		try {
			// The current size is returned first. The finally block then queues a RevalidateTask2
			// on the event thread, so every call schedules another revalidation of this panel and
			// its parent.
			return getSize();
		} finally {
			SwingUtilities.invokeLater(new RevalidateTask2(this));
		}
	}

	@Override
	public final Dimension getMaximumSize() {
		return getPreferredSize();
	}
}
