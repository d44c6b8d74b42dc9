/*
 * Base panel for one wizard step: subclasses fill a content area that sits above a bar holding
 * Previous and Next buttons. The page listens to its own buttons and turns clicks into onNext or
 * onPrevious, and each subclass decides what those do. setAdjacentPages links the pages, so a
 * subclass can read the page before or after it. loadData passes data in, and getCardName returns
 * a name string for the page.
 */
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

public abstract class WizardPage
		extends JPanel
		implements ActionListener
{
	/**
	 * Subclasses add their components here; it fills the centre of the page.
	 */
	protected JPanel contentPanel;


	protected JButton nextButton;


	protected JButton previousButton;


	private JPanel buttonBar;


	protected WizardPage previousPage;


	protected WizardPage nextPage;


	public WizardPage()
	{
		super( new BorderLayout() );
		contentPanel = new JPanel();
		buttonBar = new JPanel();
		this.buttonBar.setOpaque( true );
		this.buttonBar.setLayout( new BoxLayout( this.buttonBar, BoxLayout.LINE_AXIS ) );
		// A one-pixel top line separates the bar from the content, with 10 pixels of padding
		// inside.
		this.buttonBar.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createMatteBorder( 1, 0, 0, 0, AppUtil.borderColor ),
																	  BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) ) );
		this.buttonBar.setBackground( new Color( 12303291 ) );
		this.nextButton = new JButton( "Next >>" );
		this.previousButton = new JButton( "<< Previous" );
		this.previousButton.addActionListener( this );
		this.nextButton.addActionListener( this );
		this.buttonBar.add( this.previousButton );
		// The glue pushes Previous to the left edge and Next to the right.
		this.buttonBar.add( Box.createHorizontalGlue() );
		this.buttonBar.add( this.nextButton );
		this.add( this.contentPanel, "Center" );
		this.add( this.buttonBar, "South" );
	}


	public abstract void onNext();


	public abstract void onPrevious();


	public abstract void loadData( final Alignment data );


	public abstract String getCardName();


	@Override
	public void actionPerformed( final ActionEvent actionEvent )
	{
		// Buttons are matched by source, so a subclass that overrides this to handle its own
		// buttons must call super to keep Next and Previous working.
		if( actionEvent.getSource() == this.nextButton )
		{
			this.onNext();
		}
		else if( actionEvent.getSource() == this.previousButton )
		{
			this.onPrevious();
		}
	}


	/**
	 * Only stores the references; it does not check that the pages point back at each other.
	 */
	public final void setAdjacentPages( final WizardPage previousPage, final WizardPage nextPage )
	{
		this.previousPage = previousPage;
		this.nextPage = nextPage;
	}
}
