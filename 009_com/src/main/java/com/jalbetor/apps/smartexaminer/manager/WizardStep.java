package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Base for a wizard card. Subclasses put their widgets in contentPanel, and the navigation bar
 * below holds Previous and Next. Clicks on those buttons go to onNext and onPrevious.
 */
public abstract class WizardStep
	extends JPanel implements ActionListener {
	
	protected JButton nextButton;
	protected JButton previousButton;
	/**
	 * Created by a field initializer, so it already exists when a subclass constructor fills it.
	 */
	protected JPanel contentPanel = new JPanel();
	private JPanel navPanel = new JPanel();
	protected WizardStep prevCard;
	protected WizardStep nextCard;

	/**
	 * This constructor method creates a new Wizard Card, and sets up the buttons and related stuff.
	 */

	public WizardStep() {
		
		super(new BorderLayout());
		navPanel.setOpaque(true);
		navPanel.setLayout(new BoxLayout(navPanel, BoxLayout.LINE_AXIS));
		
		navPanel.setBorder(BorderFactory.createCompoundBorder
		(BorderFactory.createMatteBorder(1, 0, 0, 0, TitledPanel.BORDER_COLOR), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
		
		navPanel.setBackground(new Color(0xBBBBBB));
		nextButton = new JButton("Next >>");
		previousButton = new JButton("<< Previous");
		// The card listens to its own buttons. A subclass that overrides actionPerformed must call
		// super, or navigation stops working.
		previousButton.addActionListener(this);
		nextButton.addActionListener(this);
		navPanel.add(previousButton);
		navPanel.add(Box.createHorizontalGlue());
		navPanel.add(nextButton);
		add(contentPanel, BorderLayout.CENTER);
		add(navPanel, BorderLayout.SOUTH);
	}

	/**
	 * This method performs the action associated with a specific component of a Wizard Card.
	 * @param event The action event associated with a specific component.
	 */
	
	@Override
	public void actionPerformed(ActionEvent event) {
		
		// Sources other than the two navigation buttons are ignored here.
		if (event.getSource() == nextButton) {
			
			onNext();
		} 
		else if (event.getSource() == previousButton) {
			
			onPrevious();
		}
	}

	/**
	 * Method to set up the neighbors of current Wizard Card.
	 * @param prev The WizardStep that comes before (left of) current card.
	 * @param next The WizardStep that comes after (right of) current card.
	 */
	
	public final void setNeighbors(WizardStep prev, WizardStep next) {

		// prevCard and nextCard stay null until this runs. Cards that read prevCard in enter need
		// this called first.
		this.prevCard = prev;
		this.nextCard = next;
	}

	/**
	 * Abstract action to perform operations when proceeding forward.
	 */
	
	public abstract void onNext();
	
	/**
	 * Abstract action to perform operations when going backwards.
	 */

	public abstract void onPrevious();

	/**
	 * Abstract action called when the card is entered.
	 * @param direction The alignment passed in when entering the card.
	 */
	
	public abstract void enter(Alignment direction);

	/**
	 * Returns the name of this card.
	 */
	
	public abstract String getCardName();
}
