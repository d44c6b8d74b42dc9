/*
 * Base for wizard steps. A content panel fills the centre, and a bottom bar holds Previous on the
 * left and Next on the right, split by glue. Both buttons report to actionPerformed, which calls
 * the subclass's onNext or onPrevious. setNeighbors stores the adjacent steps for subclasses to
 * use.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public abstract class WizardPanel extends JPanel implements ActionListener {
	/**
	 * It starts empty and is protected so subclasses can add to it.
	 */
	protected JPanel content;
	private JPanel controls;
	protected JButton nextButton, previousButton;
	
	protected WizardPanel next, previous;
	
	public WizardPanel() {
		super(new BorderLayout());
	
		content = new JPanel();
		
		controls = new JPanel();
		controls.setOpaque(true);
		
		controls.setLayout(new BoxLayout(controls, BoxLayout.LINE_AXIS));
		
		// A one-pixel top line in TitledPanel's border colour separates the bar from the content,
		// with ten pixels of padding inside.
		controls.setBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createMatteBorder(1, 0, 0, 0, TitledPanel.BORDER_COLOR),
						BorderFactory.createEmptyBorder(10, 10, 10, 10)));
		
		controls.setBackground(new Color(0xbbbbbb));
		
		nextButton = new JButton("Next >>");
		previousButton = new JButton("<< Previous");
		
		previousButton.addActionListener(this);
		nextButton.addActionListener(this);
		
		controls.add(previousButton);
		controls.add(Box.createHorizontalGlue());
		controls.add(nextButton);
		
		this.add(content, BorderLayout.CENTER);
		this.add(controls, BorderLayout.SOUTH);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Sources are compared by identity, so only these two buttons trigger navigation.
		if (e.getSource() == nextButton) {
			onNext();
		} else if (e.getSource() == previousButton) {
			onPrevious();
		}
	}
	
	/**
	 * Next comes first in the argument order, then Previous.
	 */
	public final void setNeighbors(WizardPanel Next, WizardPanel Previous) {
		next = Next;
		previous = Previous;
	}
	
	public abstract void onNext();
	public abstract void onPrevious();
	public abstract void setStep(int Index);
	public abstract String getTitle();
}
