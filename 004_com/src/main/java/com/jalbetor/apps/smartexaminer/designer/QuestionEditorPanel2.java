/*
 * Builds the shared frame of a question editor: a two-tab pane at the bottom ("Edit", then
 * "Preview"), each tab topped by a grey, bordered, bold title bar, and a row with previous and
 * next question buttons. Subclasses fill editPanel and previewPanel and set the two title labels.
 * Tab switches go to TabChangeListener3, which records whether the preview is shown. A button
 * click moves the explorer selection to a sibling and then reloads the current question.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * The basic question editing tabbed pane
 */
public abstract class QuestionEditorPanel2 extends JPanel implements ActionListener
{
	/**
	 * Create a new question tabbed pane
	 */
	public QuestionEditorPanel2()
	{
		// BorderLayout lets the tabs, added without a constraint, fill the center while the
		// navigation row sits at the south edge.
		super(new BorderLayout());
	  
  	JPanel editTitlePanel = new JPanel(new BorderLayout());
  	editTitlePanel.setBorder(
  			BorderFactory.createCompoundBorder(
  					BorderFactory.createEmptyBorder(0,0,0,0),
  					BorderFactory.createCompoundBorder(
  							BorderFactory.createMatteBorder(1, 1, 1, 1, TitledPanel.BORDER_COLOR),
  							BorderFactory.createEmptyBorder(5, 5, 5, 5))));
  	// The title label is set non-opaque so this grey background shows behind the title text.
  	editTitlePanel.setBackground(new Color(0xaaaaaa));	    
  	editTitle = new JLabel("");
  	editTitle.setOpaque(false);
  	Font font = editTitle.getFont();
  	// Keeps the label's font name and size and only switches the style to bold.
  	font = new Font(font.getName(), Font.BOLD, font.getSize());
  	editTitle.setFont(font);
  	editTitlePanel.add(editTitle);
  	// Field initializers have already run before this body, so editPanel exists here; the title
  	// bar takes its north edge, leaving the center for subclass content.
  	this.editPanel.add(editTitlePanel, BorderLayout.NORTH);	
  	
  	this.previewPanel = new JPanel(new BorderLayout());
	    
  	JPanel previewTitlePanel = new JPanel(new BorderLayout());
  	previewTitlePanel.setBorder(
  			BorderFactory.createCompoundBorder(
  					BorderFactory.createEmptyBorder(0,0,0,0),
  					BorderFactory.createCompoundBorder(
  							BorderFactory.createMatteBorder(1, 1, 1, 1, TitledPanel.BORDER_COLOR),
  							BorderFactory.createEmptyBorder(5, 5, 5, 5))));
  	previewTitlePanel.setBackground(new Color(0xaaaaaa));	    
  	previewTitle = new JLabel("");
  	previewTitle.setOpaque(false);
  	font = previewTitle.getFont();
  	font = new Font(font.getName(), Font.BOLD, font.getSize());
  	previewTitle.setFont(font);
  	previewTitlePanel.add(this.previewTitle);		
  	this.previewPanel.add(previewTitlePanel, BorderLayout.NORTH);			
		
		/* Create the tabbed pane */
		tabs = new JTabbedPane(JTabbedPane.BOTTOM);
		// Tab order matters: TabChangeListener3 treats index 1 as the preview, so inserting a tab
		// before "Preview" would break that check.
		tabs.addTab("Edit", this.editPanel);
		tabs.addTab("Preview", this.previewPanel);
		tabs.addChangeListener(new TabChangeListener3(this));
		
		/* Add the tabs to the panel */
		this.add(tabs);		

		/* Add the items */
		if (navPanel == null)
		{
			// navPanel has no initializer, so it is null at this point and this row is built for
			// each new panel.
			this.navPanel = new JPanel(new BorderLayout());
			this.navPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			this.nextButton = new JButton("Next Question>>");
			this.prevButton = new JButton("<<Previous Question");
			this.nextButton.setHorizontalAlignment(SwingConstants.RIGHT);
			this.prevButton.setHorizontalAlignment(SwingConstants.LEFT);
			this.nextButton.addActionListener(this);
			this.prevButton.addActionListener(this);
			// Both buttons start disabled; callers enable them through getPrevButton and
			// getNextButton.
			this.prevButton.setEnabled(false);
			this.nextButton.setEnabled(false);
			this.navPanel.add(this.prevButton, BorderLayout.WEST);
			this.navPanel.add(this.nextButton, BorderLayout.EAST);
			this.add(navPanel, BorderLayout.SOUTH);
		}
	}
	
	/**
	 * Next button
	 */
	private JButton nextButton;
	
	/**
	 * Previous button
	 */
	private JButton prevButton;
	
	/**
	 * @return the previous question button
	 */
	public final JButton getPrevButton()
	{
		return prevButton;
	}
	
	/**
	 * @return the next question button
	 */
	public final JButton getNextButton()
	{
		return nextButton;
	}
	
	/**
	 * Handle previous/next events
	 */
	@Override
  public void actionPerformed(ActionEvent e)
  {
		/* Use the navigator */
		if (e.getSource() == this.prevButton)
			AppState.frame.getExplorer().selectPreviousSibling();
		else if (e.getSource() == this.nextButton)
			AppState.frame.getExplorer().selectNextSibling();

		/* Reload the current node */
		DesignNode.refreshCurrent();
  }
	
	/**
	 * Prev/Next row
	 */
	private JPanel navPanel;
	
	/**
	 * Reference to the collection of tabs
	 */
	protected JTabbedPane tabs = new JTabbedPane();
	
	/**
	 * The text for the edit panel
	 */
	protected JLabel editTitle = new JLabel();
	
	/**
	 * Title of the question
	 */
	protected JLabel previewTitle = new JLabel();
	
	/**
	 * Panel that contains editor tab
	 */
	protected JPanel editPanel = new JPanel(new BorderLayout());

	/**
	 * Panel that contains the preview
	 */
	protected JPanel previewPanel;
}
