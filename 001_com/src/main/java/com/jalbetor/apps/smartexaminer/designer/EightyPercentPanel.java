package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class EightyPercentPanel extends JPanel {

		/** The owner of this component.
		 *	@param parent	The parent of this component.
		 *	@param layoutManager	The layout manager for this panel.
		 */
		EightyPercentPanel(ExamDesignerPanel parent, LayoutManager layoutManager) {
			super(layoutManager);
		}

		/** Gets the minimum size of this component. 
		 *	@return	The minimum size for this component.
		 */
		@Override
		public final Dimension getMinimumSize() {
			// Minimum equals preferred, so the panel never shrinks below 80 percent of its parent.
			return getPreferredSize();
		}
		
		/** Gets the preferred size of this componet. 
		 *	@return	The preferred size for this component.
		 */
		@Override
		public final Dimension getPreferredSize() {
			// Takes 80 percent of the parent's width, truncated; for example, 555 gives 444.
			// Throws without a parent.
			return new Dimension((int)(getParent().getWidth() * 0.8), super.getPreferredSize().height);
		}
	}
