package com.jalbetor.apps.smartlearn;
import com.jalbetor.apps.smartlearn.service.AdaptiveMasteryPlannerService;
import com.jalbetor.apps.smartlearn.service.ExamSessionService;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import org.jasypt.util.text.BasicTextEncryptor;

public class ActionHandler
{
	private Base base;
	public ExamSummarySheet examSummary;
	private QuestionStage stage;
	private JScrollPane stageScrollPane;

	private Date endTime;
	private final Object questionTimeLock = new Object();
	private int elapsedTime;

	private Long totalQuestionTime;

	private boolean prevButtonState;
	private boolean nextButtonState;
	private boolean gotoButtonState;
	
	private boolean isLoadingQuestions = false;

	private ArrayList<Question> finalSelectedQuestions;
	private BasicTextEncryptor dbEncryptor;
	private ExamSessionService examSessionService;



	public void previousQuestion() {
		saveQuestionTime();
		stage.previousQuestion();
  }

	public void goToQuestion(int questionNumber) {
		// Navigation requests are ignored while questions are still loading.
		if(!isLoadingQuestions) {
			saveQuestionTime();
			stage.goToQuestion(questionNumber);
		}
  }

	public void nextQuestion() {
		saveQuestionTime();
		stage.nextQuestion();
  }

	
	private void saveQuestionTime() {
		examSessionService.saveQuestionTime();
	}
	

	public void saveQuestionTimeInternal(){
		// Time is recorded only while an exam is running and has not ended.
		if (Util.isOnExam && !Util.examEnded)
		{
			synchronized (questionTimeLock)
			{
				// Adding the total and resetting it under questionTimeLock means no update made
				// under the same lock can fall between the two steps and be lost or counted twice.
				stage.getCurrentQuestion().addTimeOnQuestion(totalQuestionTime);
				totalQuestionTime = 0L;
			}
		}
	}


	public void pauseExam() {
		examSessionService.pauseExam();
	}

	/**
	 * The pause hides the question scene and shows the start page with a pause dialog until
	 * resumed.
	 */
	public void pauseExamInternal() {
		base.disablePauseButton();
		base.enableResumeButton();

		Util.isExamPaused = true;

		// Remember which navigation buttons were enabled so resume restores exactly those.
		// disableNavigation turns them all off.
		prevButtonState = base.getPreviousButtonState();
		nextButtonState = base.getNextButtonState();
		gotoButtonState = base.getGotoButtonState();
		
		base.disableNavigation();
		
		stage.hideCurrentScene();
		base.getExamControlsPanel().setVisible(false);
		base.showPauseDialog();
		base.getStartPage().setVisible(true);
		base.getMainContentAreaPanel().revalidate();
		
		base.disablePauseButton();
		base.enableResumeButton();
	}

	public void resumeExam() {
		examSessionService.resumeExam();
	}
	
	public void resumeExamInternal() {
		base.getStartPage().setVisible(false);
		base.removePauseDialog();
		stage.showCurrentScene();
		stage.revalidate();
		stage.repaint();
		base.getExamControlsPanel().setVisible(true);

		base.getMainContentAreaPanel().revalidate();
		
		// Only buttons that were enabled before the pause are re-enabled; the rest stay disabled.
		if(prevButtonState) {
			base.enablePreviousQuestionButton();
		}
		if(nextButtonState) {
			base.enableNextQuestionButton();
		}
		if(gotoButtonState) {
			base.enableGotoQuestionButton();
		}
		
		Util.isExamPaused = false;
		base.enablePauseButton();
		base.disableResumeButton();
	}
	
	public void stopExam() {
		examSessionService.stopExam();
	}
	
	/**
	 * Asks for confirmation when questions are unanswered, with a stronger warning when few were
	 * answered in under 5 minutes.
	 */
	public void stopExamInternal() {
		ArrayList<Question> questions =	stage.getQuestions();
		int unanswered = 0;

		for (int i = 0; i < questions.size(); i++) {
			if (!questions.get(i).hasAnsweredQuestion())
				unanswered++;
		}

		if (unanswered > 0) {
			// Integer percentage of unanswered questions. At 60% or more unanswered, at most 40%
			// were answered. With 20 questions, 12 unanswered gives 60 (true) and 11 gives 55
			// (false).
			boolean lessThan40Percent = (((unanswered * 100) / questions.size()) >= 60);
			boolean quickSpent = false;

			int timeSpent = 0;
			String timeString = "";
			if (examSummary.timedMode)
			{
				// In timed mode elapsedTime is subtracted from the allowance, so here it counts
				// the time left. For 30 minutes allowed and 1,620,000 ms left, 1,800,000 -
				// 1,620,000 = 180,000 ms (3 minutes). The int product stays in range only up to
				// 35,791 minutes allowed.
				timeSpent = ((examSummary.timeAllowed * 60 * 1000) - elapsedTime); //milliseconds taken to stop

				// Integer division floors, so 4 minutes 59 seconds counts as 4 and is still
				// treated as quick.
				quickSpent = (((timeSpent / 1000) / 60) < 5);
			}
			else
				{
				timeSpent = elapsedTime;

				quickSpent = (((timeSpent / 1000) / 60) < 5);
			}

			if (lessThan40Percent && quickSpent) {
				int response = JOptionPane.showConfirmDialog(base, "Seriously? this is just too sudden..." +
																													 "you have " + ((questions.size() - unanswered) == 0 ? "not answered any question" : (((questions.size() - unanswered) == 1 ? "just answered 1 question" : "barely answered " + (questions.size() - unanswered) + " questions of a possible " + questions.size()))) + "\n" +
																													 "and have spent less than 5 minutes...do you really want to stop this exam?",
																													 "Stop Exam?",
																													 JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
																													 new ImageIcon(Base.class.getResource("files/images/rilyquit.png")));

				if (response != JOptionPane.YES_OPTION)
					return;
			}
			else {
				int response = JOptionPane.showConfirmDialog(base, "You have " + (unanswered == 1 ? "1 unanswered question" : unanswered + " unanswered questions") +
																													 ". Are you still sure you want to stop this exam?",
																													 "Stop Exam?",
																													 JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
																													 new ImageIcon(Base.class.getResource("files/images/rilyquit.png")));

				if (response != JOptionPane.YES_OPTION)
					return;
			}
		}

		// Resume a paused exam first so the current scene is visible again before its views are
		// disabled and laid out below.
		if (Util.isExamPaused)
			resumeExam();

		// This must run before Util.examEnded is set below. saveQuestionTimeInternal adds nothing
		// once the exam has ended, so the current question's time would be lost.
		saveQuestionTime();

    //disable options for all contained questions
    for (int i = 0; i < stage.getQuestions().size(); i++) {
			((Question)stage.getQuestions().get(i)).setDisableOptions(true);
			((Question)stage.getQuestions().get(i)).setShowCorrectOption(true);
    }

    //disable buttons & layout on current scene
    for (int i = 0; i < stage.getCurrentScene().getSceneViews().size(); i++) {
			((QuestionView)stage.getCurrentScene().getSceneViews().get(i)).disableAllButtons();
			((QuestionView)stage.getCurrentScene().getSceneViews().get(i)).showExplanationAndAnswer();
			((QuestionView)stage.getCurrentScene().getSceneViews().get(i)).doLayout();
			((QuestionView)stage.getCurrentScene().getSceneViews().get(i)).revalidate();
			((QuestionView)stage.getCurrentScene().getSceneViews().get(i)).repaint();
    }
    // Re-lay out the current page now that its views show explanations and have disabled buttons.
    stage.getCurrentScene().layoutChanged(stage.getPagination().getCurrentPage());

    //disable 'pause' button
		base.disablePauseButton();
		base.disableStopButton();
    base.enableQuestionsPerPageCombo();

    Util.examEnded = true;
		Util.isOnExam = true;
		endTime = new Date();

		stopExamClocks();

		// These steps run in the callback so they happen only after the summary report has been
		// saved.
		saveReportAsync("Finishing Exam", "Saving exam summary...", new Runnable() {
			@Override
			public void run() {
				// The exam has ended by now, so the loading guard is the only thing that can stop
				// this jump.
				goToQuestion(1);
				unsetStrictEffect();
				showPostExamActionPrompt("Exam Stopped");
			}
		});
	}

	
	public void restartExam() {
		examSessionService.restartExam();
	}

	public void restartExamInternal() {
		if (Util.isOnExam && !Util.examEnded) {
			int response = JOptionPane.showConfirmDialog(base, "Please hold on! - An exam is currently on! Are you sure you want to cancel it for a restart?",
																									 "Restart Exam", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
																									 new ImageIcon(Base.class.getResource("files/images/thinking.png")));

			if (response != JOptionPane.YES_OPTION)
				return;
		}

		if (Util.isExamPaused)
			resumeExam();

		// Save the current question's time before examEnded is set, for the same reason as when
		// stopping.
		saveQuestionTime();

		endTime = new Date();
		Util.examEnded = true;

		stopExamClocks();
		base.disablePauseButton();
		base.disableStopButton();
		// The restart continues only once the report save finishes, so the report reflects the
		// exam being abandoned.
		saveReportAsync("Restarting Exam", "Saving report before restart...", new Runnable() {
			@Override
			public void run() {
				continueRestartAfterReportSave();
			}
		});
	}

	private void continueRestartAfterReportSave() {
		Util.examEnded = true;

		// The stage may already be gone. Teardown then runs only once, but the question reset
		// below runs regardless.
		if (stage != null)
		{
			if (Util.isExamPaused)
				resumeExam();

			base.disableExamNotStartedEverElements();
			base.enableQuestionsPerPageCombo();
			stage.removeAll();
			stage.revalidate();
			stage.repaint();
			stageScrollPane.removeAll();
			stageScrollPane.revalidate();
			stageScrollPane.repaint();
			base.getContentAreaPanel().remove(stageScrollPane);
			base.getExamControlsPanel().setVisible(false);
			base.getStartPage().setVisible(true);
			base.getStartPage().revalidate();
			base.getStartPage().repaint();
			base.getContentAreaPanel().revalidate();
			base.getContentAreaPanel().repaint();
			base.getMainContentAreaPanel().revalidate();
			base.getMainContentAreaPanel().repaint();

			// Stage and scroll pane references are dropped so the next exam builds fresh ones.
			Pagination p = stage.getPagination();
			stage = null;
			stageScrollPane = null;
			p = null;
		}

		// Clear every answer, lock, reveal, star and notebook state so the same selection can be
		// taken again as a new exam.
		for (int i = 0; i < finalSelectedQuestions.size(); i++)
		{
			finalSelectedQuestions.get(i).clearAnsweredOption();
			finalSelectedQuestions.get(i).setDisableOptions(false);
			finalSelectedQuestions.get(i).setShowCorrectOption(false);
			finalSelectedQuestions.get(i).clearStarred();
			finalSelectedQuestions.get(i).clearMistakeNotebookState();
		}
		// Reload the same questions that were just reset.
		afterLoadingQuestions(finalSelectedQuestions);
	}


	public void setExamLayout(String layout)
	{
		if (stage != null)
			stage.layoutChanged();
	}
	
	public void showExamReports()
  {
    if (!Util.profileFullyLoaded())
			JOptionPane.showMessageDialog(base, "Please load a profile in order to view Reports.");
		else
    {
      // Table and dialog are built on the Swing event thread.
      SwingUtilities.invokeLater(new Runnable() {
				@Override
        public void run()
        {
          final ReportsTableModel model = new ReportsTableModel("SELECT * FROM profile_" + Util.loadedProfileID + "_reports");
          final JTable table = new JTable(model);
          table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					table.setDefaultRenderer(Object.class, new Util.MyTableRenderer());

          //set the width of the first column of the report table
          TableColumn column = table.getColumnModel().getColumn(0);

          // Equal minimum, maximum and preferred widths pin the first column at 35 pixels.
          column.setPreferredWidth(35);
          column.setResizable(false);
          column.setMinWidth(35);
          column.setMaxWidth(35);

          final AbstractDialog dialog = new AbstractDialog(base, "Reports", true, 800, 520);

          dialog.partition(3);

          JLabel titleLabel = new JLabel("Exam Reports");
					titleLabel.setOpaque(false);
					titleLabel.setFont(new Font("Segoe UI Light", Font.PLAIN, 24));

          JPanel firstPartition = dialog.getFirstPartition();
          JPanel secondPartition = dialog.getSecondPartition();
          JPanel thirdPartition = dialog.getThirdPartition();

          thirdPartition.setLayout(new FlowLayout(FlowLayout.LEFT));

          firstPartition.add(titleLabel);
          secondPartition.setLayout(new BorderLayout());
          secondPartition.add(new JScrollPane(table));

          JButton fullInfoButton = new JButton("View Full Report");						
					JButton printReportButton = new JButton("Print Report");
          JButton deleteReportButton = new JButton("Delete Report");
          JButton deleteAllReportButton = new JButton("Delete All Reports");
					JButton graphicalComparisonButton = new JButton("Graphical Comparison");
					JButton mistakeNotebookButton = new JButton("Mistake Notebook");
					JButton next20PlanButton = new JButton("Next 20 Plan");
          
					// These start disabled. The model holds them as subscribers, so the model
					// changes their state.
					fullInfoButton.setEnabled(false);
          deleteReportButton.setEnabled(false);					
					printReportButton.setEnabled(false);

          model.addSubscriber(fullInfoButton);
					model.addSubscriber(printReportButton);
          model.addSubscriber(deleteReportButton);
          
					thirdPartition.add(fullInfoButton);					
					thirdPartition.add(printReportButton);
					thirdPartition.add(next20PlanButton);
					thirdPartition.add(mistakeNotebookButton);
          thirdPartition.add(deleteReportButton);          
          thirdPartition.add(deleteAllReportButton);
					
					// Comparison needs at least two reports, so the button is added only when the
					// table has more than one row.
					if (model.getRowCount() > 1)
						thirdPartition.add(graphicalComparisonButton);

          fullInfoButton.addActionListener(new ActionListener() {
						@Override
            public void actionPerformed(ActionEvent event)
            {
							showIndividualReport(model, dialog);
            }
          });
					
					
          printReportButton.addActionListener(new ActionListener() {
						@Override
            public void actionPerformed(ActionEvent event)
            {
							printReport(model, dialog);
            }
          });

          deleteReportButton.addActionListener(new ActionListener() {
						@Override
            public void actionPerformed(ActionEvent event)
            {
              int response = JOptionPane.showConfirmDialog(dialog, "Are you sure you want to delete the selected Report?", "Delete Report " + model.getSerialNumber(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

							if (response != JOptionPane.YES_OPTION)
								return;

              model.deleteCurrentReport();
              // Re-query so the table shows the rows left after the delete.
              model.setQuery(("SELECT * FROM profile_" + Util.loadedProfileID + "_reports"));
            }
          });

          deleteAllReportButton.addActionListener(new ActionListener() {
						@Override
            public void actionPerformed(ActionEvent event)
            {
              int response = JOptionPane.showConfirmDialog(dialog, "Are you sure you want to DELETE ALL REPORTS???", "Delete All Reports", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

							if (response != JOptionPane.YES_OPTION)
								return;

              model.deleteAllReports();
              model.setQuery(("SELECT * FROM profile_" + Util.loadedProfileID + "_reports"));
            }
          });

          graphicalComparisonButton.addActionListener(new ActionListener() {
						@Override
            public void actionPerformed(ActionEvent event)
            {
              new GraphicalComparisonReporter(dialog).showDialog();
            }
          });

					mistakeNotebookButton.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							showMistakeNotebookBrowser(dialog);
						}
					});

					next20PlanButton.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							showNext20PlanDialog(dialog);
						}
					});

          dialog.showDialog();
        }
      });
		}
  }

	/**
	 * Records the loaded questions as a locked plan attempt, only for exam mode index 5.
	 */
	private void persistLockedPlanAttemptFromLoadedQuestions(List<Question> questions) {
		if(examSummary == null || examSummary.examModeIndex != 5) {
			return;
		}

		// A positive ID means an attempt is already stored, so it is never created twice.
		if(examSummary.masteryPlanAttemptID > 0) {
			return;
		}

		// Null or empty lists store nothing.
		if(questions == null || questions.isEmpty()) {
			return;
		}

		try {
			AdaptiveMasteryPlannerService planner = new AdaptiveMasteryPlannerService(Util.loadedProfileID, dbEncryptor);
			ArrayList<AdaptiveMasteryPlannerService.LockedPlanQuestion> lockedQuestions = new ArrayList<>();

			for(int i = 0; i < questions.size(); i++) {
				Question question = questions.get(i);
				AdaptiveMasteryPlannerService.LockedPlanQuestion item = new AdaptiveMasteryPlannerService.LockedPlanQuestion();
				// Sequence numbers are 1-based and follow the list order.
				item.sequence = i + 1;
				item.subjectID = question.getFKSubject();
				item.topic = question.getTopic();
				item.questionID = question.getQuestionID();
				item.tableName = "";
				item.year = question.getYear();
				lockedQuestions.add(item);
			}

			examSummary.masteryPlanAttemptID = planner.createLockedPlanAttempt(
							System.currentTimeMillis(),
							examSummary.examModeIndex,
							examSummary.examFilter,
							examSummary.questionCount,
							lockedQuestions
			);
		} catch(Exception e) {
			Util.logRecoverableError("Failed to persist locked Next 20 plan attempt from loaded questions", e);
		}
	}
}
