/*
 * Shows one exam question (instruction, optional passage, question text, up to ten lettered
 * options, and in review mode the correct option and explanation) in a white scrolling preview,
 * and records the option the user picks. getInstance makes one shared panel; its constructor
 * builds the title bar, the static previous/next bar and, through createPreviewPanel, ten reusable
 * option rows. adaptQuestion and adaptView then refill those rows through updatePreview for each
 * question. Clicks on a letter label, an option's text or a radio button all go through
 * processClickEvent, which selects the button, stores the option on the question and asks the exam
 * view to refresh progress and the explorer node. PUMEUtils.isShowingExplanations switches between
 * answering mode and a review mode where options are disabled and the answer is shown.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Acts as its own listener for the navigation buttons and radio buttons, and for mouse clicks on
 * option letters and option text.
 */
public class PUMEQuestionPanel extends JPanel implements ActionListener, MouseListener
{
	protected JLabel previewTabTitleLabel = new JLabel();
	protected JPanel previewPanelPack = new JPanel(new BorderLayout());
	/**
	 * The navigation controls are static so adjustNavigationButtons and disableNavigationButtons
	 * can reach them without an instance; the constructor creates them only on its first run.
	 */
	private static JButton nextButton;
	private static JButton previousButton;
	private static JPanel buttonsPanel;
	/**
	 * Shared instance, created lazily by getInstance.
	 */
	public static PUMEQuestionPanel pumeQuestionPanel;
	/**
	 * Kept apart from workingQuestion; in this class only setActiveQuestion and getActiveQuestion
	 * read or write it.
	 */
	private static PUMEQuestion activeQuestion;
	private JEditorPane instructionQuestionPane;
	private JEditorPane explanationPane;
	private JScrollPane questionScrollPane;
	/**
	 * The question now on screen, and the one that processClickEvent writes the chosen option to.
	 */
	private PUMEQuestion workingQuestion;
	private JPanel previewPanel;
	/**
	 * The four option arrays hold ten slots each, created in createPreviewPanel; the same index i
	 * refers to one option row, lettered PUMEUtils.ALPHABETS[i] in upper case.
	 */
	private CustomRadioButton[] radioButtons;
	private JPanel allOptionsPanel;
	private JPanel entirePreviewPanel;
	private JPanel correctOptionExplanationPanel;
	private JEditorPane[] optionsPane;
	private JPanel[] optionsPanel;
	private JLabel[] optionsCharacterLabel;
	private JLabel correctOptionLabel;
	private CustomButtonGroup buttonGroup;
	/**
	 * Starts false, which gives a two-column option grid; toggleOptionView flips it.
	 */
	private boolean singleRowOptions;
	
	/**
	 * Constructor
	 */
	private PUMEQuestionPanel()
	{
		// The constructor is private, so instances come only from getInstance.
		super(new BorderLayout());
		JPanel ptitlePanel = new JPanel(new BorderLayout());
		ptitlePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0,0,0,0),
				BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0,0,1,0,TitledPanel.BORDER_COLOR),
				BorderFactory.createEmptyBorder(5,5,5,5))));
		ptitlePanel.setBackground(ptitlePanel.getBackground().darker());
		previewTabTitleLabel = new JLabel("");
		previewTabTitleLabel.setOpaque(false);
		previewTabTitleLabel.setFont(new Font(previewTabTitleLabel.getFont().getName(), Font.BOLD, previewTabTitleLabel.getFont().getSize()));
		ptitlePanel.add(previewTabTitleLabel);
		previewPanelPack.add(ptitlePanel, BorderLayout.NORTH);
		add(previewPanelPack, BorderLayout.CENTER);
		
		// Because the bar is static, it is built and added only on the first construction, and the
		// listeners registered on its buttons are that first instance.
		if(buttonsPanel==null)
		{
			buttonsPanel = new JPanel(new BorderLayout());
			buttonsPanel.setBackground(buttonsPanel.getBackground().darker());
			buttonsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1,0,0,0, TitledPanel.BORDER_COLOR), 
					BorderFactory.createEmptyBorder(5,5,5,5)));
			nextButton = new JButton("Next Question>>");
			previousButton = new JButton("<<Previous Question");
			nextButton.setHorizontalAlignment(SwingConstants.RIGHT);
			previousButton.setHorizontalAlignment(SwingConstants.LEFT);
			nextButton.addActionListener(this);
			previousButton.addActionListener(this);
			// Both buttons start disabled until adjustNavigationButtons checks the exam explorer.
			previousButton.setEnabled(false);
			nextButton.setEnabled(false);
			buttonsPanel.add(previousButton, BorderLayout.WEST);
			buttonsPanel.add(nextButton, BorderLayout.EAST);
			add(buttonsPanel, BorderLayout.SOUTH);
		}
		// Runs after the title bar is in previewPanelPack, because createPreviewPanel places the
		// preview in its CENTER.
		createPreviewPanel();
	}
	
	/**
	 * Method to get Global instance
	 * @return PUMEQuestionPanel
	 */
	public static PUMEQuestionPanel getInstance()
	{
		if(pumeQuestionPanel==null)
			pumeQuestionPanel = new PUMEQuestionPanel();
		return pumeQuestionPanel;
	}
	
	/**
	 * Method to set question in editor
	 * @param question PUMEQuestion
	 */
	public void adaptQuestion(PUMEQuestion question)
	{
		// Stored here and again by adaptView, which a null question leaves unchanged.
		workingQuestion = question;
		adaptView(workingQuestion);
	}
	
	/**
	 * Method to create Label
	 * @param text
	 * @return JLabel
	 */
	public JLabel createLabel(String text)
	{
		JLabel label = new JLabel(text)
		{
			public Dimension getPreferredSize(){
				// The width is the parent's width less the 30-pixel margin, for example 600 - 30 =
				// 570; only the height comes from the label's own preferred size.
				return new Dimension(getParent().getWidth()-getMarginRight(), super.getPreferredSize().height);
			}
	    }; 
	    label.setHorizontalAlignment(SwingConstants.LEFT);
	    label.setAlignmentX(Component.LEFT_ALIGNMENT);
		label.setFont(new Font(label.getFont().getName(), Font.BOLD, label.getFont().getSize()));
		return label;
	}
	
	/**
	 * Method to toggle between one and two columns for each option
	 */
	public void toggleOptionView()
	{
		singleRowOptions = !singleRowOptions;
		// GridLayout with 0 rows grows rows as needed: two columns when singleRowOptions is false,
		// one when it is true, with 20-pixel gaps.
		allOptionsPanel.setLayout(new GridLayout(0, (!singleRowOptions)?2:1, 20, 20));
		allOptionsPanel.revalidate();
		allOptionsPanel.repaint();
		// Each row's size override reads singleRowOptions, so all ten rows, hidden ones included,
		// are revalidated to pick up the new width.
		for(int i=0; i<radioButtons.length; i++)
		{
			optionsPanel[i].revalidate();
			optionsPanel[i].repaint();
		}
	}
	
	/**
	 * Method returning a 7 pixel strut as spacer
	 * @return
	 */
	public Component getStrut()
	{
		return Box.createVerticalStrut(7);
	}
	
	/**
	 * Method to create QuestionPanel
	 */
	public void createPreviewPanel()
	{
	    // Paints a white fill itself whatever the look-and-feel background is; the panel is set
	    // non-opaque below.
	    previewPanel = new JPanel(new BorderLayout()){
	    	public void paintComponent(Graphics g) {
	    	    g.setColor(Color.WHITE);
	    	    g.fillRect(0, 0, getWidth(), getHeight());
	    	}
	    };
	    previewPanel.setOpaque(false);
		// Both sizes follow previewPanel's width rather than the scroll viewport's, so the width
		// changes whenever the preview is resized.
		entirePreviewPanel = new JPanel()
		{
			//This resizes reducing the width by 30 pixels to stop horizontal scrolling
			public Dimension getMaximumSize(){
				return new Dimension(previewPanel.getWidth()-getMarginRight(), super.getMaximumSize().height);
			}
			
			//This resizes reducing the width by 30 pixels to stop horizontal scrolling
			public Dimension getPreferredSize(){
				return new Dimension(previewPanel.getWidth()-getMarginRight(), super.getPreferredSize().height);
			}
	    };
		// Stacks the question pane, the options grid and the explanation block top to bottom.
		entirePreviewPanel.setLayout(new BoxLayout(entirePreviewPanel, BoxLayout.PAGE_AXIS));
		entirePreviewPanel.setOpaque(false);
		entirePreviewPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		instructionQuestionPane = new JEditorPane("text/html", "<html><body style=\"background-color:white\"></body></html>") { 
			// The maximum equals the preferred size, so the vertical BoxLayout does not stretch
			// this pane beyond its content height.
			public Dimension getMaximumSize(){
				return this.getPreferredSize();
			}
			public Dimension getPreferredSize(){
				return new Dimension(previewPanel.getWidth()-getMarginRight(), super.getPreferredSize().height);
			}
		};
		instructionQuestionPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		instructionQuestionPane.setEditable(false);
		instructionQuestionPane.setFocusable(false);
		instructionQuestionPane.setOpaque(false);
		instructionQuestionPane.setBackground(Color.WHITE);
		entirePreviewPanel.add(instructionQuestionPane);
		allOptionsPanel = new JPanel(new GridLayout(0, (!singleRowOptions)?2:1, 20, 20)){
			public Dimension getMaximumSize(){
				// The maximum height is the preferred height, which keeps the BoxLayout from
				// giving spare vertical space to the options grid.
				return new Dimension(previewPanel.getWidth()-getMarginRight(), super.getPreferredSize().height);
			}
			public Dimension getPreferredSize(){
				return new Dimension(previewPanel.getWidth()-getMarginRight(), super.getPreferredSize().height);
			}
		};
		allOptionsPanel.setBorder(BorderFactory.createEmptyBorder(30,0,0,0));
		allOptionsPanel.setOpaque(false);
		// Ten rows are built once and reused; updatePreview shows only rows below both ten and the
		// question's option count.
		optionsPanel = new JPanel[10];
		radioButtons = new CustomRadioButton[10];
		optionsPane = new JEditorPane[10];
		optionsCharacterLabel = new JLabel[10];
		buttonGroup = new CustomButtonGroup();
		for(int i=0; i<radioButtons.length; i++)
		{
			optionsPanel[i] = new JPanel(new BorderLayout()){
				public Dimension getMaximumSize(){
					// Row width is previewPanel's width split across the columns, less the
					// 30-pixel margin and 40 more; for an 800-pixel preview that is 800/2 - 30 -
					// 40 = 330 in two columns and 730 in one.
					return new Dimension(previewPanel.getWidth()/((!singleRowOptions)?2:1)-getMarginRight()-40, super.getPreferredSize().height);
				}
				public Dimension getPreferredSize(){
					return new Dimension(previewPanel.getWidth()/((!singleRowOptions)?2:1)-getMarginRight()-40, super.getPreferredSize().height);
				}
			};
			optionsPanel[i].setOpaque(false);
			optionsCharacterLabel[i] = new JLabel(PUMEUtils.ALPHABETS[i].toUpperCase());
			optionsCharacterLabel[i].setForeground(Color.BLACK);
			optionsCharacterLabel[i].setOpaque(false);
			optionsCharacterLabel[i].setFont(new Font("Times New Roman", Font.BOLD, 16));
			// The letter label and the option text both register this panel as mouse listener, so
			// clicking either selects the row's radio button through mouseClicked.
			optionsCharacterLabel[i].addMouseListener(this);
			radioButtons[i] = new CustomRadioButton();
			radioButtons[i].setText(PUMEUtils.ALPHABETS[i].toUpperCase());
			radioButtons[i].addActionListener(this);
			JPanel binder = new JPanel();
			binder.setOpaque(false);
			binder.setLayout(new BoxLayout(binder, BoxLayout.LINE_AXIS));
			binder.add(optionsCharacterLabel[i]);
			binder.add(Box.createHorizontalStrut(3));
			binder.add(radioButtons[i]);
			optionsPane[i] = new JEditorPane("text/html", "<html><body style=\"background-color:white\"></body></html>");
			optionsPane[i].setEditable(false);
			optionsPane[i].setFocusable(false);
			optionsPane[i].setOpaque(false);
			optionsPane[i].setBackground(Color.WHITE);
			optionsPane[i].addMouseListener(this);
			optionsPanel[i].add(binder, BorderLayout.WEST);
			optionsPanel[i].add(optionsPane[i], BorderLayout.CENTER);
			setCursor(optionsCharacterLabel[i]);
			setCursor(radioButtons[i]);
			setCursor(optionsPane[i]);
			// One group for all ten buttons keeps the selection exclusive.
			buttonGroup.add(radioButtons[i]);
		}

		allOptionsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		entirePreviewPanel.add(allOptionsPanel);
		correctOptionExplanationPanel = new JPanel(new BorderLayout()){
			public Dimension getMaximumSize(){
				return new Dimension(previewPanel.getWidth()-getMarginRight(), super.getMaximumSize().height);
			}
		};
		correctOptionExplanationPanel.setOpaque(false);
		correctOptionExplanationPanel.setBorder(BorderFactory.createEmptyBorder(30,0,0,0));
		correctOptionLabel = new JLabel("CORRECT OPTION: ");
		correctOptionLabel.setFont(new Font("Times New Roman", Font.BOLD, 16));
		correctOptionLabel.setOpaque(false);
		explanationPane = new JEditorPane("text/html", "<html><body style=\"background-color:white\"></body></html>"){
			public Dimension getMaximumSize(){
				return new Dimension(previewPanel.getWidth()-getMarginRight(), super.getMaximumSize().height);
			}
		};
		explanationPane.setBorder(BorderFactory.createEmptyBorder(20,0,0,0));
		explanationPane.setEditable(false);
		explanationPane.setFocusable(false);
		explanationPane.setOpaque(false);
		explanationPane.setBackground(Color.WHITE);
		
		correctOptionExplanationPanel.add(correctOptionLabel, BorderLayout.NORTH);
		correctOptionExplanationPanel.add(explanationPane, BorderLayout.CENTER);
		// Hidden until updatePreview runs in review mode.
		correctOptionExplanationPanel.setVisible(false);
		correctOptionExplanationPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		entirePreviewPanel.add(Box.createVerticalStrut(30));
		entirePreviewPanel.add(correctOptionExplanationPanel);
		// The glue takes the leftover height so the content stays at the top of the scroll view.
		entirePreviewPanel.add(Box.createVerticalGlue());
		questionScrollPane = new JScrollPane(entirePreviewPanel);
		questionScrollPane.setOpaque(false);
		// The viewport is non-opaque so previewPanel's white fill shows behind the content.
		questionScrollPane.getViewport().setOpaque(false);
		questionScrollPane.setBorder(null);
		previewPanel.add(questionScrollPane);
		previewPanelPack.add(previewPanel, BorderLayout.CENTER);
	}

	/**
	 * Method to set cursor into hand style
	 * @param component
	 */
	private void setCursor(JComponent component)
	{
		// A hand cursor marks the letter, button and text of each row as clickable in answering
		// mode.
		component.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
	
	/**
	 * Method to reset cursor back to default style
	 * @param component
	 */
	private void resetCursor(JComponent component)
	{
		// Used in review mode, where options cannot be chosen; the revalidate and repaint make the
		// cursor change show at once.
		component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		component.revalidate();
		component.repaint();
	}
	
	/**
	 * Generic click/selection processor for all components that can activate or trigger a radio button select or click action
	 * @param button the radio button that is triggered
	 */
	private void processClickEvent(CustomRadioButton button)
	{
		// Disabled buttons in review mode also block clicks routed here from the letter label and
		// the option text.
		if(!button.isEnabled()) return;
		// The selection is stored on the question before the exam view recomputes progress and
		// redraws the explorer node, so both see the new answer.
		buttonGroup.select(button);
		workingQuestion.setSelectionOption(button.getOptionText());
		PUMEExamView.getInstance().computeExamProgress();
		PUMEExamView.getInstance().getExamExplorer().refreshNode(workingQuestion, false);
	}
	
	/**
	 * Get the index position of the label in the pre-fixed list
	 * @param label the label
	 * @return -1 if element does not exist in list, other index position
	 */
	private int getIndex(JLabel label)
	{
		// Matches by identity against the ten labels, giving -1 when the label is not one of them.
		for(int i=0; i<optionsCharacterLabel.length; i++)
		{
			if(optionsCharacterLabel[i]==label) return i;
		}
		return -1;
	}
	
	/**
	 * Get the index position of the editorpane in the pre-fixed list
	 * @param pane the editor
	 * @return -1 if element does not exist in list, other index position
	 */
	private int getIndex(JEditorPane pane)
	{
		// Matches by identity against the ten option panes, giving -1 when the pane is not one of
		// them.
		for(int i=0; i<optionsPane.length; i++)
		{
			if(optionsPane[i]==pane) return i;
		}
		return -1;
	}
	
	/**
	 * Method to refresh preview panel with the version of the active question object. 
	 * @param question PUMEQuestion
	 */
	public void adaptView(PUMEQuestion question)
	{
		// A null question leaves the view and workingQuestion unchanged.
		if(question==null) return;
		workingQuestion = question;
		// Outside review mode, showing a question calls its setStarred.
		if(!PUMEUtils.isShowingExplanations) question.setStarred();
		// The title is the question's toString followed by its subject in brackets.
		previewTabTitleLabel.setText(question + " [" + question.getSubject() + "]");
		updatePreview(question);
		// Deferred so the scroll reset and relayout run after the Swing events queued by the
		// setText calls in updatePreview.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				questionScrollPane.getVerticalScrollBar().setValue(0);
				entirePreviewPanel.doLayout();
				entirePreviewPanel.revalidate();
				entirePreviewPanel.repaint();
			}
		});
		// Re-checks the explorer so previous and next match the question just shown.
		adjustNavigationButtons();
	}
	
	public int getMarginRight()
	{
		// The 30-pixel margin subtracted by every width override in this panel.
		return 30;
	}
	
	/**
	 * Method to display question with current html values
	 * @param question
	 */
	public void updatePreview(PUMEQuestion question)
	{
		// convertPaths runs before any of the question's HTML fields are read into the panes.
		question.convertPaths();
		String html = "<html><body style=\"background-color:white\">" +
				"<div style=\"font-family:'Times New Roman'; font-size:13px\">";
		html += "<div style=\"font-family: Serif;font-size:14px; margin-bottom:5px\"><b>INSTRUCTION</b></div>";
		html += "<div style=\"font-size:13px\">" + question.getInstruction() + "</div>";
		html += "<p style=\"height:25px\">&nbsp;</p>";
		// The passage heading and text are added only when hasPassage is true.
		if(question.hasPassage())
		{
			html += "<div style=\"font-family: Serif;font-size:14px\"><b>PASSAGE</b></div>";
			html += "<div style=\"font-size:13px\">"+question.getPassage() + "</div>";
			html += "<p style=\"height:25px\">&nbsp;</p>";
		}
		String institution = PUMEUtils.getInstitution(question.getFkInstitution());
		String schoolYearInfo = "";	
		// An institution of "N/A" in any case leaves the source line empty; otherwise a year of 0
		// gives "(name)" and a nonzero year Y gives "(name, Y)".
		if(!institution.equalsIgnoreCase("N/A")) schoolYearInfo = "(" + institution + ((question.getYear()==0)?"":", " + question.getYear()) + ")";
		html += "<div style=\"font-family: Serif;font-size:14px; margin-bottom:5px\"><b>QUESTION</b></div>";
		html += "<div style=\"font-size:13px\">"+question.getQuestion() + "</div>";
		html += "<p style=\"font-family: Serif;font-size:11px\"><i>" + schoolYearInfo + "</i></p>";
		html += "<p style=\"height:25px\">&nbsp;</p>";
		html += "</div></body></html>";
		PUMEUtils.setEditorPaneStyle(instructionQuestionPane);
		instructionQuestionPane.setText(html);
		// All rows are removed and only the used ones re-added, so the grid holds just the current
		// question's options, in order.
		allOptionsPanel.removeAll();
		for(int i=0; i<optionsPane.length; i++)
		{
			if(i<question.getOptionCount())
			{
				optionsPanel[i].setVisible(true);
				PUMEUtils.setEditorPaneStyle(optionsPane[i]);
				optionsPane[i].setText("<html><body style=\"background-color:white\"><div style=\"font-family:'Times New Roman'; font-size:13px\">" + question.getOption(i) + "</div></body></html>");
				allOptionsPanel.add(optionsPanel[i]);
				// Review mode disables each shown button and gives default cursors; answering mode
				// restores hand cursors and enables it.
				if(PUMEUtils.isShowingExplanations) {
					resetCursor(optionsCharacterLabel[i]);
					resetCursor(optionsPane[i]);
					resetCursor(radioButtons[i]);
					radioButtons[i].setEnabled(false);
				} else {
					setCursor(optionsCharacterLabel[i]);
					setCursor(optionsPane[i]);
					setCursor(radioButtons[i]);
					radioButtons[i].setEnabled(true);
				}
			}
			else optionsPanel[i].setVisible(false);
		}
		allOptionsPanel.revalidate();
		allOptionsPanel.repaint();
		// The correct option is shown in upper case, matching the row letters.
		correctOptionLabel.setText("<html><body style=\"color: black\">CORRECT OPTION: " + question.getCorrectOption().toUpperCase() + "</body></html>");
		PUMEUtils.setEditorPaneStyle(explanationPane);
		explanationPane.setText("<html><body style=\"background-color:white\"><div style=\"font-family: Serif;font-size:14px; margin-bottom:5px\"><b>EXPLANATION/REFERENCE</b></div><div style=\"font-size:13px\">" + question.getExplanation() + "</div></body></html>");
		// Clears the previous question's selection before restoring the one saved on this
		// question.
		buttonGroup.reset();
		//This is mainly for a question with an active radio button selected state
		if(question.getSelectedOption()!=null) {
			// The saved option's first character is mapped to a row index by
			// PUMEUtils.getIndexPositionInAlphabet; in review mode, where the buttons have just
			// been disabled, forceSelect is used instead of select.
			if(PUMEUtils.isShowingExplanations) buttonGroup.forceSelect(radioButtons[PUMEUtils.getIndexPositionInAlphabet(question.getSelectedOption().charAt(0))]);
			else buttonGroup.select(radioButtons[PUMEUtils.getIndexPositionInAlphabet(question.getSelectedOption().charAt(0))]);
		}
		if(PUMEUtils.isShowingExplanations) {
			correctOptionExplanationPanel.setVisible(true);
			// The explanation pane is hidden when its text, stripped of HTML, is blank, while the
			// correct-option label stays visible.
			if(Util.html2text(question.getExplanation()).trim().isEmpty()) explanationPane.setVisible(false);
			else explanationPane.setVisible(true);
		}
		else correctOptionExplanationPanel.setVisible(false);
	    //Ensure first it starts from top and not scrolled to bottom
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                questionScrollPane.getVerticalScrollBar().setValue(0);
            }
        });	
	}
	
	@Override
	/**
	 * Method to process click action for various buttons and radiobutton objects on Editor interface
	 * @param event ActionEvent
	 */
	public void actionPerformed(ActionEvent event) {
		// Navigation goes through PUMEUtils.parentWindow's explorer, while adjustNavigationButtons
		// queries the one from PUMEExamView.getInstance().
		if(event.getSource() == previousButton) {
			PUMEUtils.parentWindow.getExamExplorer().previousQuestion();
		}
		else if(event.getSource() == nextButton) {
			PUMEUtils.parentWindow.getExamExplorer().nextQuestion();
		}
		// Runs for every action, radio button clicks included, before any selection is handled.
		adjustNavigationButtons();
		// Radio buttons reach processClickEvent straight from their action events.
		if(event.getSource() instanceof CustomRadioButton)
			processClickEvent((CustomRadioButton)event.getSource());
	}

	
	@Override
	public void mouseClicked(MouseEvent event) {
		// Finds the row index of the clicked label or option pane by identity and handles it like
		// a click on that row's radio button.
		if(event.getSource() instanceof JLabel)
			processClickEvent(radioButtons[getIndex((JLabel)event.getSource())]);
		else if(event.getSource() instanceof JEditorPane) 
			processClickEvent(radioButtons[getIndex((JEditorPane)event.getSource())]);
	}

	/**
	 * The press, release, enter and exit handlers are required by MouseListener and do nothing.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}
	
	/**
	 * Method to set active question
	 * @param question
	 */
	public static void setActiveQuestion(PUMEQuestion question)
	{
		// Static, so it holds one question for the whole application.
		activeQuestion = question;
	}
	
	
	/**
	 * Method to get active question
	 * @return PUMEQuestion the question object
	 */
	public static PUMEQuestion getActiveQuestion()
	{
		return activeQuestion;
	}
	
	/**
	 * Method to determine when the navigation buttons are to be enabled or disabled
	 */
	public static void adjustNavigationButtons()
	{
		// Each button is enabled only when the exam explorer reports a question in that direction.
		if(PUMEExamView.getInstance().getExamExplorer().hasPreviousQuestion()) previousButton.setEnabled(true);
		else previousButton.setEnabled(false);
		if(PUMEExamView.getInstance().getExamExplorer().hasNextQuestion()) nextButton.setEnabled(true);
		else nextButton.setEnabled(false);
	}
	
	/**
	 * Method to disable (previous/next) navigation buttons
	 */
	public static void disableNavigationButtons()
	{
		// Disables both buttons without consulting the explorer; the next adjustNavigationButtons
		// call re-enables them where allowed.
		previousButton.setEnabled(false);
		nextButton.setEnabled(false);
	}

}
