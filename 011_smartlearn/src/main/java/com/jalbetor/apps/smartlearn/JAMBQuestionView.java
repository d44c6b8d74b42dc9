/*
 * Builds the Swing view for one exam question: a top bar with a welcome line, tool buttons, a
 * confidence selector and optional subject links, then a vertical exam panel. That panel holds the
 * timer label, the subject heading, an optional passage, the question, lettered options,
 * navigation buttons, the workspace and the quick review. buildView calls buildTopPanel,
 * buildExamPanel and buildQuickReviewPanel in that order, and each appends to the inherited
 * examPanel, so the call order fixes the top-to-bottom order on screen. Option widgets live in the
 * inherited radioButtons, textLabels and editorPanes arrays, where index 0 to 4 stands for letters
 * a to e. Confidence and workspace text are written back to the Question as they change, and
 * button clicks go through actionPerformed to the scene's action handler.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Question view for the JAMB layout; it fills the containers and widget fields inherited from
 * QuestionView and adds its own panels and navigation buttons.
 */
public class JAMBQuestionView extends QuestionView 
{

    /**
     * Sub-panels kept as fields so the methods that build them and the deferred refresh in
     * buildView can reach them after construction.
     */
    private JPanel welcomePanel;
    private JPanel controlPanel;
    private JPanel subjectsPanel;
    private JPanel passagePanel;
    private JPanel questionPanel;
    private JPanel optionsPanel;
    
    private JPanel navigationButtonsPanel;
    private JPanel quickReviewPanel;
    private JPanel topPanel;
    
    /**
     * Navigation and reporter buttons; actionPerformed tells them apart by comparing the event
     * source against these references.
     */
    private JButton previousButton;
    private JButton nextButton;
    private JButton finishButton;
    private JButton questionReporterButton;
    
    
	public JAMBQuestionView(Question q, QuestionScene parent) 
	{
		super(q, parent);
	}
	
	@Override
	public void buildView() 
	{
	  // The top bar goes to NORTH and examPanel to CENTER, so each build step below relies on this
	  // BorderLayout.
	  setLayout(new BorderLayout());
	  setOpaque(false);
	  
	  setBorder(BorderFactory.createEmptyBorder(10, 10, 20, 15));
	  
	  buildTopPanel();
	  
	  buildExamPanel();
	  
	  buildQuickReviewPanel();
	  
	  // The glue comes last so any extra height gathers below the quick review and the stacked
	  // panels stay packed at the top.
	  examPanel.add(Box.createVerticalGlue());
	  
	  // Deferred to a later event so it runs after the new components are in place; it then
	  // scrolls the stage back to the top, so each question opens at its start instead of at the
	  // previous scroll offset.
	  SwingUtilities.invokeLater(new Runnable()
	  {
		   public void run() 
		   {
			   quickReviewPanel.revalidate();
			   quickReviewPanel.repaint();
			   
			   parentScene.getActionHandler().getStageScrollPane().getVerticalScrollBar().setValue(0);
			   
			   revalidate();
			   repaint();
		   }
	  });
	  
	}
	
	public void buildTopPanel()
	{
		// Capping the maximum height at the preferred height keeps a vertical BoxLayout from
		// stretching the panel taller while it may still fill the full width; the same override is
		// repeated on the other stacked panels below.
		topPanel = new JPanel(new BorderLayout())
		{
			@Override 
			public Dimension getMaximumSize()
	        {
			   return new Dimension(super.getMaximumSize().width, super.getPreferredSize().height);
			}
		};
		
		topPanel.setOpaque(false);
		
		welcomePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		welcomePanel.setOpaque(false);
		
		JLabel profileLabel;
		
		// The "<html>" prefix makes JLabel render the bold markup; the question count is the size
		// of the scene's question list, not this question's position.
		profileLabel = new JLabel("<html>Welcome <b>" 
									  + Util.loadedProfileName + "</b> | This Exam has " + parentScene.getQuestions().size() + " Questions");
		       
		profileLabel.setForeground(Color.BLACK);
		profileLabel.setOpaque(false);
		welcomePanel.add(profileLabel);
		
		topPanel.add(welcomePanel, BorderLayout.WEST);
		
		controlPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		controlPanel.setOpaque(false);
		
		viewAnswerButton = new JButton("Show Answer", VIEW_ANSWER_ICON);
	    reportButton = new JButton("", REPORT_ICON);
	    postToForumButton = new JButton("", POST_TO_FORUM_ICON);
	    notebookButton = new JButton("Mistake Note");
	    workspaceButton = new JButton("", WORKSPACE_ICON);
	    calculatorButton = new JButton("", CALCULATOR_ICON);
	    loadDiscussionsButton = new JButton("", LOAD_DISCUSSION_ICON);
	    questionReporterButton = new JButton("Time Reporter");
	    
	    viewAnswerButton.setToolTipText("View Answer");
	    reportButton.setToolTipText("Report any kind of error");
	    postToForumButton.setToolTipText("Post Suggestion/Comment to Forum");
	    notebookButton.setToolTipText("Add this question to Mistake Notebook and write a note");
	    workspaceButton.setToolTipText("Toggle Workspace Visibility");
	    calculatorButton.setToolTipText("Show Calculator");
	    loadDiscussionsButton.setToolTipText("Load Discussion from Forum");
		questionReporterButton.setToolTipText("Show Question Timer Reporter");
	    
		// Non-focusable buttons leave keyboard focus where it was when they are clicked.
		viewAnswerButton.setFocusable(false);
		reportButton.setFocusable(false);
		postToForumButton.setFocusable(false);
		notebookButton.setFocusable(false);
		workspaceButton.setFocusable(false);
		calculatorButton.setFocusable(false);
		loadDiscussionsButton.setFocusable(false);
		questionReporterButton.setFocusable(false);
		
		// Every tool button reports to this view; actionPerformed handles the reporter button
		// itself and passes the rest to the superclass.
		viewAnswerButton.addActionListener(this);
		reportButton.addActionListener(this);
		postToForumButton.addActionListener(this);
		notebookButton.addActionListener(this);
		workspaceButton.addActionListener(this);
		calculatorButton.addActionListener(this);
		loadDiscussionsButton.addActionListener(this);
		questionReporterButton.addActionListener(this);
		
		
		controlPanel.add(questionReporterButton);
		controlPanel.add(viewAnswerButton);
		controlPanel.add(reportButton);
		controlPanel.add(postToForumButton);
		controlPanel.add(notebookButton);
		controlPanel.add(loadDiscussionsButton);
		controlPanel.add(workspaceButton);
		controlPanel.add(calculatorButton);
		
		controlPanel.add(new JLabel("Confidence:"));
		// Entry 0 is the "--" placeholder; the selected index is mapped to and from the stored
		// confidence by the inherited helper methods, so the order of these entries is what those
		// indices refer to.
		confidenceCombo = new JComboBox<String>(new String[] { "--", "Low", "Medium", "High" });
		confidenceCombo.setFocusable(false);
		confidenceCombo.setToolTipText("How confident are you in your selected answer?");
		// The saved confidence is selected before the listener is attached, so this initial
		// selection does not write back to the question.
		confidenceCombo.setSelectedIndex(comboIndexFromConfidence(question.getAnswerConfidence()));
		confidenceCombo.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
			   // Every change the user makes is written straight into the Question, so the value
			   // survives leaving this view.
			   question.setAnswerConfidence(confidenceFromComboIndex(confidenceCombo.getSelectedIndex()));	
			}
		});
		
		controlPanel.add(confidenceCombo);
		
        refreshNotebookButtonLabel();
		  
		// The Show Answer button stays visible only when the exam mode index is 3; every other
		// mode hides it.
		if (parentScene.getActionHandler().getExamSummaryObject().examModeIndex != 3) 
		{
			viewAnswerButton.setVisible(false);
		}
		
			// Cases: a question that needs no calculator hides the button; otherwise it is hidden
			// only while an exam is running, has not ended, and is in strict mode.
			if (!Util.needsCalculator(question)) 
			{
				calculatorButton.setVisible(false);
			}
			else
			{
				if (Util.isOnExam) 
				{
					//If within exam and exam hasn't ended and strict mode, do not show calculator
					if (!Util.examEnded) 
					{
						if (parentScene.getActionHandler().getExamSummaryObject().strictMode) 
						{
							calculatorButton.setVisible(false);
						}
					}
				}
			}
			
    	//Hide the timer reporter during a running exam or outside standard, jalbetor and free modes
			if ((Util.isOnExam && !Util.examEnded) || 
				(!parentScene.isInStandardMode() && !parentScene.isInJalbetorModel() && !parentScene.isInFreeMode()))
			{
					
				questionReporterButton.setVisible(false);
			}
			
	   
	    // The tool buttons sit on the right of the top bar and the welcome text on the left.
	    topPanel.add(controlPanel, BorderLayout.EAST);

	    // Only standard and jalbetor modes get the row of subject links; free mode gets just 10
	    // pixels of bottom padding and every other mode gets none.
	    if (isStandardMode() || isJalbetorMode()) 
		{
			subjectsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			subjectsPanel.setOpaque(false);

			// for the default subjects
			subjectsPanel.setBorder(BorderFactory.createEmptyBorder(15, 6, 15, 0));

			Util.LabelLink subjectLink;

			ArrayList<Util.ValuePair<Integer>> subjectList = parentScene.getActionHandler()
					.getStandardSubjects();

			// The loop variable is final so each anonymous task captures its own subject; clicking
			// a link jumps to that subject's questions.
			for (final Util.ValuePair<Integer> subject : subjectList) 
			{
				subjectLink = new Util.LabelLink(subject.getVisibleName(), null, null, null, new PerformTask() 
				{
					@Override
					public void startTask() 
					{
						goToSubjectQuestions(subject);
					}
				});

				subjectsPanel.add(subjectLink);
				// The spacer label puts a fixed gap between neighbouring links in the flow layout.
				subjectsPanel.add(new JLabel("   "));
			}

			topPanel.add(subjectsPanel, BorderLayout.SOUTH);
		} 
		else if (isFreeMode()) 
		{
			topPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		} 
		else 
		{
			topPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		}
	    
	    add(topPanel, BorderLayout.NORTH);
	}
	
	/**
	 * Moves to the first question of the given subject and then calls the shared focus handler. In
	 * standard or jalbetor mode it first asks the scene for the subject's zero-based position. If
	 * that gives -1, or the mode is different, it scans the question list for the first matching
	 * subject ID. If nothing matches, no navigation happens, but the focus handler is still
	 * called.
	 */
	public void goToSubjectQuestions(Util.ValuePair<Integer> subject) 
	{
		if (isJalbetorMode() || isStandardMode()) 
		{
			int index = parentScene.getSubjectQuestionPosition(subject.getValue().intValue());

			if (index >= 0) 
			{
				// goToQuestion takes a one-based number, so position 0 becomes question 1.
				parentScene.getActionHandler().goToQuestion(index + 1);
				Util.base.examFocusProcessor();
				
				// Returning here skips the fallback scan and the second focus call at the end.
				return;
			}
		}

		// Reached both when the scene lookup gives a negative index and when the mode is neither
		// standard nor jalbetor.
		System.err.println("returned -1");

		// Fallback linear scan; break stops at the first match, so with several questions of one
		// subject the earliest one is chosen.
		for (int i = 0; i < parentScene.getQuestions().size(); i++) 
		{
			if (parentScene.getQuestions().get(i).getSubjectID() == subject.getValue().intValue()) 
			{
				parentScene.getActionHandler().goToQuestion(i + 1);

				break;
			}
		} 
		
		Util.base.examFocusProcessor();
	}
	
	public void buildExamPanel()
	{
		examPanel = new JPanel();
		examPanel.setOpaque(false);

	    // A vertical BoxLayout stacks every section in the order it is added, which is why the
	    // height caps on the child panels matter.
	    examPanel.setLayout(new BoxLayout(examPanel, BoxLayout.Y_AXIS));
	    
	    JPanel timeLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT))
		{
			@Override 
			public Dimension getMaximumSize()
	        {
			   return new Dimension(super.getMaximumSize().width, super.getPreferredSize().height);
			}
		};
		
		timeLabelPanel.setBorder(BorderFactory.createEmptyBorder(0, 7, 0, 0));
		
		timeLabelPanel.setOpaque(false);
		// The time label belongs to the action handler; a Swing component can have only one
		// parent, so adding it here moves it out of any earlier view.
		timeLabelPanel.add(parentScene.getActionHandler().getTimeViewLabel());
	    
	    examPanel.add(timeLabelPanel);

		JPanel subjectNamesPanel = new JPanel(new BorderLayout())
		{
			@Override 
			public Dimension getMaximumSize()
	        {
			   return new Dimension(super.getMaximumSize().width, super.getPreferredSize().height);
			}
		};
		
		subjectNamesPanel.setOpaque(false);
		
		JPanel subjectNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT))
		{
		};
		
		subjectNamePanel.setOpaque(false);
		
		JLabel subjectNameLabel;
		subjectNameLabel = new JLabel(Util.transWords(question.getSubjectName()));
		subjectNameLabel.setForeground(Color.BLACK);
		subjectNameLabel.setFont(new Font("Arial", Font.BOLD, 30));
		
		subjectNamePanel.setBorder(BorderFactory.createEmptyBorder(0, 6, 10, 0));
        subjectNamePanel.add(subjectNameLabel);
        
        subjectNamesPanel.add(subjectNamePanel, BorderLayout.WEST);

        // The addon label shows the add-on's subject name in parentheses only for add-on questions
        // and is empty otherwise, so the right side stays blank.
        JLabel addonNameLabel = new JLabel(question.isAddon() ?  "(" + Util.laceIDToSubjectNameConverter(question.getAddonLaceID()) + ")" : "");
        addonNameLabel.setVerticalAlignment(SwingConstants.CENTER);

        addonNameLabel.setForeground(Color.BLACK);
        addonNameLabel.setFont(new Font("Arial", Font.ITALIC, 16));
        
		subjectNamesPanel.add(addonNameLabel, BorderLayout.EAST);
        
		examPanel.add(subjectNamesPanel);
       
		// buildExamContents adds the passage, question, options, navigation and explanation, and
		// it places examPanel in the view; the workspace is then appended below those.
		buildExamContents();
		buildWorkspaceAreaForJAMB();
		
		// Option locking is applied after the options exist, because it needs the filled widget
		// arrays; resetting the cursors drops the hand cursor that marks an option as clickable.
		if (question.shouldDisableOptions()) 
		{
			disableAllButtons();
			
			for (int i = 0; i < question.getOptionCount(); i++) 
			{
				resetCursor(editorPanes[i]);
				resetCursor(textLabels[i]);
			}
		}

		// Revealing the answer happens after the lock so the explanation is shown on a view that
		// is already final.
		if (question.shouldShowCorrectOption()) 
		{
			showExplanationAndAnswer();
		}
		 
		 // Each saved per-option flag disables one radio button and its cursors; indices 0 to 4
		 // stand for options A to E.
		 if (question.shouldDisableOptionA()) 
		 {
			 radioButtons[0].setEnabled(false);
			 resetCursor(editorPanes[0]);
			 resetCursor(textLabels[0]);
		 }
		
		 if (question.shouldDisableOptionB()) 
		 {
			 radioButtons[1].setEnabled(false);
			 resetCursor(editorPanes[1]);
			 resetCursor(textLabels[1]);
		 }
		
		 if (question.shouldDisableOptionC()) 
		 {
			 radioButtons[2].setEnabled(false);
			 resetCursor(editorPanes[2]);
			 resetCursor(textLabels[2]);
		 }
		
		 if (question.shouldDisableOptionD()) 
		 {
			 radioButtons[3].setEnabled(false);
			 resetCursor(editorPanes[3]);
			 resetCursor(textLabels[3]);
		 }
		
		 if (question.shouldDisableOptionE()) 
		 {
			 radioButtons[4].setEnabled(false);
			 resetCursor(editorPanes[4]);
			 resetCursor(textLabels[4]);
		 }

		 // Restores an earlier answer; lowercasing accepts "A" or "a", and any other value leaves
		 // no option selected.
		 if (question.hasAnsweredQuestion()) 
		 {
			 switch (question.getAnsweredOption().toLowerCase()) 
			 {
				case "a":
				  radioButtons[0].selectRadioButton();
				  break;
					
				case "b":
				  radioButtons[1].selectRadioButton();
				  break;
					
				case "c":
				  radioButtons[2].selectRadioButton();
				  break;
				
				case "d":
				  radioButtons[3].selectRadioButton();
				  break;
					
				case "e":
				  radioButtons[4].selectRadioButton();
				  break;
					
				default:
					break;
			}
		 }
	}
	
	
	 private void buildWorkspaceAreaForJAMB()
	   {
		   // The text area starts with the workspace text saved on the question, with 5 rows and
		   // 10 columns as its initial size.
		   workspaceTextArea = new JTextArea(question.getWorkspaceText(), 5, 10);
		   
		   Util.fixEditableTextArea(workspaceTextArea);
		   
		   workspaceTextArea.setMargin(new Insets(5, 5, 5, 5));
		   
		   workspaceTextArea.addKeyListener(new KeyAdapter()
		   {
				@Override
				public void keyReleased(KeyEvent event) 
				{
					// The text is copied into the question on every key release, so it is kept
					// when the user moves to another question.
					question.setWorkspaceText(workspaceTextArea.getText());
				}
		   });
			
		   sp = new JScrollPane(workspaceTextArea);
		   
		   sp.setOpaque(true);
		   sp.getViewport().setOpaque(true);
		   
		   // The viewport takes the text area's background so no differently coloured area shows
		   // below short text.
		   sp.getViewport().setBackground(workspaceTextArea.getBackground());

		   
		   sp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.DARK_GRAY), "Workspace"));
		   
		   // The workspace is built every time but starts hidden unless the question records it as
		   // open.
		   if (!question.isWorkspaceOpened()) 
		   {
			   sp.setVisible(false);
		   }
		   
		   examPanel.add(Box.createVerticalStrut(10));
		   examPanel.add(sp);
	   }
	 
	 
	 public void buildExamContents()
	 {
		 // Passage questions get a panel above the question holding the instruction, a numbered
		 // passage heading and the passage text.
		 if (question.hasPassage()) 
		 {
			passagePanel = new JPanel(new BorderLayout());
			passagePanel.setOpaque(false);
			
			JEditorPane editorPane;
			
			editorPane = new JEditorPane("text/html", "")
			{
				 @Override
				 public Dimension getPreferredSize()
				 {
				  // The width follows the scene width minus 20 so the HTML wraps to the visible
				  // area, while the height comes from the content; the maximum equals the
				  // preferred size so BoxLayout does not stretch it.
				  return new Dimension(parentScene.getWidth() - 20, 
						  super.getPreferredSize().height);
				 }
				 
				 @Override
				 public Dimension getMaximumSize()
				 {
				  return getPreferredSize();
				 }
				};
				
				setEditorPaneStyle(editorPane);
				
				editorPane.setMargin(new Insets(0, 5, 0, 0));
				
				editorPane.setFocusable(false);
				
				// Labels come from the subject ID converted to a lace ID; the group number is
				// shown in Roman numerals, so group 2 gives "II", and a group outside 1 to 5 gives
				// an empty string.
				editorPane.setText("<html><body>"
						+ "<div class=\"ga-tbl-answer\"><b>" + 
						  Util.getInstructionLabel(Util.subjectIDToLaceIDConverter(question.getSubjectID())) + "</b><br/>" 
						+ question.getInstructionText() + "</div>" + 
					  "<p>&nbsp;</p>" + 
		  			  "<div class=\"passage\" style=\"font-size:12px; font-family:Helvetica, Arial, Verdana, sans-serif;\"><b>" 
		  			+ Util.getPassageLabel(Util.subjectIDToLaceIDConverter(question.getSubjectID()))
		  			+ " " + convertToRomanNumerals(question.getPassageGroupNumber()) + "</b></div>"
		  			+ "<br/>"
		  			+ "<div class=\"passage\" style=\"font-size:11px; font-family:Helvetica, Arial, Verdana, sans-serif;\">"
		  			+ question.getPassage()
		  			+ "</div>"
		  			+ "</body></html>");
								
				passagePanel.add(editorPane, BorderLayout.CENTER);
			
			examPanel.add(passagePanel);
			examPanel.add(Box.createVerticalStrut(15));
			
		 }
		
		 questionPanel = new JPanel(new BorderLayout())
		 {
			  @Override 
				public Dimension getMaximumSize()
			    {
					return new Dimension(super.getMaximumSize().width, super.getPreferredSize().height);
				}
		 };
		 
		 questionPanel.setOpaque(false);
		 // setQuestionData adds the question panel to examPanel itself, so it must run before the
		 // options panel is added.
		 setQuestionData();
		 
         buttonGroup = new CustomButtonGroup();
		 // One radio button is made per option count and all share one group; unlike the text
		 // widgets, they exist even for options that are never built below.
		 radioButtons = new CustomRadioButton[question.getOptionCount()];
		
		 for (int i = 0; i < radioButtons.length; i++) 
		 {
		   radioButtons[i] = new CustomRadioButton();
		   radioButtons[i].setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
		   buttonGroup.add(radioButtons[i]);
		 }
		
		 // Label and editor arrays are sized the same; entries stay null for any option that
		 // buildOptionData does not fill.
		 textLabels = new JLabel[question.getOptionCount()];
		 editorPanes = new JEditorPane[question.getOptionCount()];
		
		 optionsPanel = new JPanel(new GridLayout(0, 1, 0 , 0))
		 {
			 @Override 
			 public Dimension getMaximumSize()
		     {
				return new Dimension(super.getMaximumSize().width, super.getPreferredSize().height);
			 }
		 };
		 
		 optionsPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		 optionsPanel.setOpaque(false);
		
		 // Options A and B are always built; C to E need both a high enough option count and the
		 // option itself. For example, a count of 4 builds C and D when present, while E is
		 // skipped because 4 > 4 is false.
		 buildOptionData('a', radioButtons[0], question.getOptionA(), 0);
		 buildOptionData('b', radioButtons[1], question.getOptionB(), 1);
		 
		 if (question.getOptionCount() > 2 && question.hasOptionC()) 
		 {
		   buildOptionData('c', radioButtons[2], question.getOptionC(), 2);    
		 }
		
		 if (question.getOptionCount() > 3 && question.hasOptionD()) 
		 {
		   buildOptionData('d', radioButtons[3], question.getOptionD(), 3);  
	     } 
		
		 if (question.getOptionCount() > 4 && question.hasOptionE()) 
		 {
		   buildOptionData('e', radioButtons[4], question.getOptionE(), 4);   
		 }
		
		 // The listeners are added after building, so a click on any radio button reaches
		 // actionPerformed and then the superclass.
		 for (int i = 0; i < radioButtons.length; i++) 
		 {
		   radioButtons[i].addActionListener(this);
		 }
				 
		 examPanel.add(optionsPanel);
		 examPanel.add(Box.createVerticalStrut(25));
		
		 buildNavigationButtonsPanel();
		
		 // The explanation panel is added after the navigation buttons, so it appears below them.
		 buildCorrectOptionExplanationPanel();
		 
		 // In this exam mode, lock the options and show the answer with its explanation
		 if (parentScene.getActionHandler().getExamSummaryObject().examModeIndex == 2) 
		 {
	       disableAllButtons();
	       resetAllCursor();    
	       showExplanationAndAnswer();
	     }
		 
		 // examPanel joins the view here, yet sections appended to it afterwards still show,
		 // because they share the same container.
		 add(examPanel, BorderLayout.CENTER);	 
	 }
	 
	 public void setQuestionData()
	 {
		 JEditorPane editorPane;
			
			editorPane = new JEditorPane("text/html", "")
			{
				 @Override
				 public Dimension getPreferredSize()
				 {
				  return new Dimension(parentScene.getWidth() - 20,
						  super.getPreferredSize().height);
				 }
				 
				 @Override
				 public Dimension getMaximumSize()
				 {
				  return getPreferredSize();
				 }
				};
				
				setEditorPaneStyle(editorPane);
				
				editorPane.setMargin(new Insets(0, 5, 0, 0));
				
				editorPane.setFocusable(false);
				
				// With a passage, the instruction is already shown above the passage, so only the
				// number and question appear, for example "12.) " plus the text; without a passage
				// the instruction follows the number and the question comes on the next line.
				editorPane.setText(question.hasPassage() 
						? "<html><body><div class=\"ga-tbl-answer\">" + question.getAssignedQuestionNumber() + ".) " + question.getQuestionText() + "</div></body></html>"
						: "<html><body><div class=\"ga-tbl-answer\">" + question.getAssignedQuestionNumber() + ".) " + question.getInstructionText() + "</div><br/>"
					      +	"<div class=\"ga-tbl-answer\">" + question.getQuestionText() + "</div></body></html>");
								
				questionPanel.add(editorPane, BorderLayout.CENTER);
			
				examPanel.add(questionPanel);
			     examPanel.add(Box.createVerticalStrut(15));
	 }
	 
	 /**
	  * Builds one option row: an uppercase "X)" label and the radio button on the left, and the
	  * HTML option text in the centre. The label and the text both forward clicks to that radio
	  * button, so the whole row selects the option.
	  */
	 @Override
	 public void buildOptionData( final char alphabet, final CustomRadioButton radioButton,
			                      String content, final int indexPosition)
	 {
		JPanel optionPanel = new JPanel(new BorderLayout())
		{
			 @Override 
			 public Dimension getMaximumSize()
		     {
				return new Dimension(super.getMaximumSize().width, super.getPreferredSize().height);
			 }
		};
		
		optionPanel.setOpaque(false);
		
		// The monospaced font gives every letter label the same width, so the option texts line
		// up.
		textLabels[indexPosition] = Util.valignLabelMiddle((JLabel) setComponentFont(new JLabel(String.valueOf(alphabet).toUpperCase() + ")"), "Monospaced"));
		textLabels[indexPosition].setOpaque(false);
		textLabels[indexPosition].setForeground(Color.BLACK);
		 
		editorPanes[indexPosition] = new JEditorPane("text/html", "");
		editorPanes[indexPosition].setOpaque(false);
		editorPanes[indexPosition].setForeground(Color.BLACK);
		editorPanes[indexPosition].setEditable(false);
		editorPanes[indexPosition].setSelectedTextColor(Color.BLACK);
		// The white selection colour with black selected text makes any text selection in the
		// option hard to see against the panel.
		editorPanes[indexPosition].setSelectionColor(Color.WHITE);
	    editorPanes[indexPosition].setFocusable(false);
		
		setEditorPaneStyle(editorPanes[indexPosition]);
		
		// Blank or whitespace-only content leaves the editor pane empty instead of rendering an
		// empty HTML block.
		if (content.trim().length() > 0) 
		{
			editorPanes[indexPosition].setText("<html><body><div class=\"ga-tbl-answer\" style=\"padding-top:5px\">" + content + "</div></body></html>");
		}
		
			// The wrapper panel holds the editor pane in its centre so the text fills the space to
			// the right of the letter and radio button.
			JPanel imageTextPanel = new JPanel(new BorderLayout())
		    {
				 @Override 
				 public Dimension getMaximumSize()
			     {
					return new Dimension(super.getMaximumSize().width, super.getPreferredSize().height);
				 }
			};
			
			imageTextPanel.setOpaque(false);
			optionPanel.add(imageTextPanel, BorderLayout.CENTER);
		
		radioButton.setText(String.valueOf(alphabet));
		radioButton.setVerticalAlignment(SwingConstants.CENTER);
		
		// A hand-style cursor on the label, radio button and text marks the row as clickable;
		// resetCursor elsewhere undoes this when options are locked.
		setCursor(textLabels[indexPosition]);
		setCursor(radioButton);
		setCursor(editorPanes[indexPosition]);
		
		textLabels[indexPosition].addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent event) 
            {
              processClickEvent(radioButton); 
            }
	    });
		 
		editorPanes[indexPosition].addMouseListener(new MouseAdapter()
		{
			@Override
	        public void mouseClicked(MouseEvent event) 
	        {
	          processClickEvent(radioButton); 
	        }
		});
		
		JPanel choicePanel = new JPanel()
		{
			 @Override 
			 public Dimension getMaximumSize()
		     {
				return new Dimension(super.getMaximumSize().width, super.getPreferredSize().height);
			 }
		};
		
		// A horizontal BoxLayout puts the letter, a 2-pixel gap and the radio button side by side.
		choicePanel.setLayout(new BoxLayout(choicePanel, BoxLayout.X_AXIS));
		choicePanel.setOpaque(false);
		
		choicePanel.add(textLabels[indexPosition]);
		choicePanel.add(Box.createHorizontalStrut(2));
		choicePanel.add(radioButton);
		
		optionPanel.add(choicePanel, BorderLayout.WEST);
		imageTextPanel.add(editorPanes[indexPosition]);
		optionsPanel.add(optionPanel);
	 }
	 
	 public void buildNavigationButtonsPanel()
	 {
		navigationButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT))
	    {
			 @Override 
			 public Dimension getMaximumSize()
		     {
				return new Dimension(super.getMaximumSize().width, super.getPreferredSize().height);
			 }
		};
		
		navigationButtonsPanel.setOpaque(false);
		navigationButtonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 0));
		
		previousButton = new JButton("PREVIOUS");
		nextButton = new JButton("NEXT");
		finishButton = new JButton("FINISH");
		
		setButtonFont(previousButton);
		setButtonFont(nextButton);
		setButtonFont(finishButton);
		
		previousButton.addActionListener(this);
		nextButton.addActionListener(this);
		finishButton.addActionListener(this);
		
	   navigationButtonsPanel.add(previousButton);
	   navigationButtonsPanel.add(nextButton);
	   
	   
	   //disable previous button if on first page
	   if (parentScene.getPagination().isOnFirstPage()) 
	   {
		  previousButton.setEnabled(false);
	   }
	   
	   //disable next button if on last page
	   if (parentScene.getPagination().isOnLastPage()) 
	   {
		  nextButton.setEnabled(false);
	   }
	   
	   // FINISH is added only outside study and special modes, and only while the correct option
	   // is not being shown.
	   if (!isStudyMode() && !isSpecialMode() && !question.shouldShowCorrectOption()) 
	   {
	       navigationButtonsPanel.add(finishButton);
	   }
	   
	   examPanel.add(navigationButtonsPanel);
	 }
	 
	 public void buildQuickReviewPanel()
	 {
		quickReviewPanel = new JPanel(new BorderLayout())
	    {
			 @Override 
			 public Dimension getMaximumSize()
		     {
				return new Dimension(super.getMaximumSize().width, super.getPreferredSize().height);
			 }
		};
		
		quickReviewPanel.setOpaque(false);
		quickReviewPanel.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 0));
		
		JLabel label = Util.boldLabel(new JLabel(" Quick Review"));
		label.setForeground(Color.BLACK);
		
		quickReviewPanel.add(label, BorderLayout.NORTH);
		// The question selection panel is shared through the scene, so adding it here moves it out
		// of whichever view held it before.
		quickReviewPanel.add(parentScene.getQuestionSelectionPanel(), BorderLayout.CENTER);
		
		 examPanel.add(Box.createVerticalStrut(25));
		 examPanel.add(quickReviewPanel);
	 }
	 
	 private void setButtonFont(JButton button)
	 {
		 // Keeps the current font family and makes it bold and two points larger, so a 12-point
		 // font becomes 14.
		 button.setFont(new Font(button.getFont().getName(), Font.BOLD, button.getFont().getSize() + 2));
	 }
	 
	 /**
	  * Covers only group numbers 1 to 5; any other number gives an empty string, which leaves just
	  * a trailing space after the passage label.
	  */
	 private String convertToRomanNumerals(int number)
	 {
		 switch (number) 
		 {
			case 1:
				return "I";
			 
			case 2:
				return "II";
				
			case 3:
				return "III";
				
			case 4:
				return "IV";
			
			case 5:
				return "V";
				
			default:
				return "";
		}
	 }
	 
	 /**
	  * Handles the four buttons this class owns and passes other sources, such as the inherited
	  * tool buttons and the radio buttons, to the superclass. The shared focus handler is called
	  * after every event, whichever branch ran.
	  */
	 @Override
	 public void actionPerformed(ActionEvent event) 
	 {
		if (event.getSource() == previousButton) 
		{
			parentScene.getActionHandler().previousQuestion();
		}
		else if (event.getSource() == nextButton) 
		{
			parentScene.getActionHandler().nextQuestion();
		}
		else if (event.getSource() == finishButton) 
		{
			parentScene.getActionHandler().stopExam();
		}
		else if (event.getSource() == questionReporterButton) 
		{
			parentScene.getActionHandler().showQuestionTimerDialog();
		}
		else 
		{
			super.actionPerformed(event);
		}
		
		Util.base.examFocusProcessor();
	 }

}
