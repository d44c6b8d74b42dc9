/*
 * Builds a panel with Edit and Preview tabs along the bottom, each headed by a bold label in a
 * grey, bordered strip, and a bar with previous and next buttons below them. Both buttons start
 * disabled, and callers reach them through the getters. A click asks the frame's explorer to
 * select the neighbouring sibling and then refreshes the current design node. A TabChangeListener4
 * copies the tab selection into shared application state.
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

public class QuestionPanel extends JPanel implements ActionListener {
	protected JTabbedPane tabs;
	
	protected JLabel editHeader;
	protected JLabel previewHeader;
	
	protected JPanel editPanel;
	protected JPanel previewPanel;
	
	private JPanel navPanel;
	private JButton nextButton;
	private JButton previousButton;
	

	
	public QuestionPanel(){
		super(new BorderLayout());
		
		tabs = new JTabbedPane();
		editHeader = new JLabel();
		previewHeader = new JLabel();
		editPanel = new JPanel(new BorderLayout());
		
		
		// The outer empty border has zero insets, so the visible frame is the one-pixel matte line
		// with five pixels of padding inside it.
		JPanel editHeaderPanel = new JPanel(new BorderLayout());
		editHeaderPanel.setBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createEmptyBorder(0, 0, 0, 0),
						BorderFactory.createCompoundBorder(
								BorderFactory.createMatteBorder(1, 1, 1, 1, TitledPanel.BORDER_COLOR),
								BorderFactory.createEmptyBorder(5, 5, 5, 5)
						)
				)
		);
		
		editHeaderPanel.setBackground(new Color(0xAAAAAA));
		// This replaces the label created above, so the header field refers to the label that is
		// actually placed in the strip.
		editHeader = new JLabel("");
		editHeader.setOpaque(false);
		editHeader.setFont(new Font(editHeader.getFont().getName(), Font.BOLD, editHeader.getFont().getSize()));
		editHeaderPanel.add(editHeader);
		
		editPanel.add(editHeaderPanel, BorderLayout.NORTH);
		
		previewPanel = new JPanel(new BorderLayout());
		JPanel previewHeaderPanel = new JPanel(new BorderLayout());
		previewHeaderPanel.setBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createEmptyBorder(0, 0, 0, 0),
						BorderFactory.createCompoundBorder(
								BorderFactory.createMatteBorder(1, 1, 1, 1, TitledPanel.BORDER_COLOR),
								BorderFactory.createEmptyBorder(5, 5, 5, 5)
						)
				)
		);
		
		previewHeaderPanel.setBackground(new Color(0xAAAAAA));
		previewHeader = new JLabel("");
		previewHeader.setOpaque(false);
		previewHeader.setFont(new Font(previewHeader.getFont().getName(), Font.BOLD, previewHeader.getFont().getSize()));
		previewHeaderPanel.add(previewHeader);
		
		previewPanel.add(previewHeaderPanel, BorderLayout.NORTH);
		
		
		tabs = new JTabbedPane(SwingConstants.BOTTOM);
		tabs.addTab("Edit", editPanel);
		tabs.addTab("Preview", previewPanel);
		// The listener treats index 1 as Preview, so the order of the two addTab calls matters.
		tabs.addChangeListener(new TabChangeListener4(this));

		// Added without a constraint, the tabs fill the centre of the BorderLayout.
		this.add(tabs);
		
		if (navPanel == null){
			navPanel = new JPanel(new BorderLayout());
			navPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			nextButton = new JButton("Next Question>>");
			previousButton = new JButton("<<Previous Question");
			nextButton.setHorizontalAlignment(SwingConstants.RIGHT);
			previousButton.setHorizontalAlignment(SwingConstants.LEFT);
			nextButton.addActionListener(this);
			previousButton.addActionListener(this);
			// Both buttons start disabled; enabling them is left to callers that use the getters.
			previousButton.setEnabled(false);
			nextButton.setEnabled(false);
			navPanel.add(previousButton, BorderLayout.WEST);
			navPanel.add(nextButton, BorderLayout.EAST);
			
			this.add(navPanel, BorderLayout.SOUTH);
		}
	}
	
	
	public final JButton getPreviousButton(){ return this.previousButton; }
	public final JButton getNextButton(){ return this.nextButton; }
	

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == this.previousButton){
			AppState.frame.getExplorer().selectPreviousSibling();
		} else if (e.getSource() == this.nextButton){
			AppState.frame.getExplorer().selectNextSibling();
		}
		
		// Runs for every action event, including one whose source is neither button, so the view
		// is redrawn for whichever node is selected afterwards.
		DesignNode.refreshCurrent(); 
	}
}
