package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** A convinent view to display performance summary - entire exam */
public class ResultsPanel extends JPanel implements ActionListener {
	/**
	 * The model reads PUMEUtils.examSubjects on every call and keeps no copy, so it must be
	 * reloaded whenever answers change.
	 */
	private DetailsPackModel model;
	
	private JTable table;
	private JButton viewExplanationButton;
	private JLabel endReasonLabel, 
						   totalScoreLabel,
						   noShowResultLabel;
	private JPanel detailsPanel, 
							contentsPanel,
							centerPanel,
							bottomPanel;
	/**
	 * Set by adapt and read by saveReport, so they always hold the last computed exam totals.
	 */
	private int totalScore, totalQuestions;
	
	//***** CONSTRUCTOR *****//
	private ResultsPanel() {
		// SETTINGS BY INSTANCING
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		// Build essential panels
		buildDetailsPanel();
		// buildDetailsPanel uses a local centerPanel that hides the field; only buildContentsPanel
		// assigns the field.
		buildContentsPanel();
		buildBottomPanel();
		
		// OPAQUE GIVING
		setOpaque(true);	// BACKGROUND
		
		//***** ADD THE WHOLE COMPONENT: SEQUENCE IS IMPORTANT *****//
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// Every child uses LEFT_ALIGNMENT, which BoxLayout needs to line them up. The glue before
		// bottomPanel pushes it to the foot of the panel.
		add(detailsPanel);
		add(Box.createVerticalStrut(20));
		add(contentsPanel);
		add(Box.createVerticalStrut(20));
		add(Box.createVerticalGlue());
		add(bottomPanel);
		
		// APPEND TO THE CONTENT PANE
		PUMEUtils.parentWindow.getContentPane().removeAll();
		// Only the first getInstance builds this panel and swaps it into the parent window. Later
		// calls return the same panel without adding it again.
		PUMEUtils.parentWindow.getContentPane().add(this);
		PUMEUtils.parentWindow.getContentPane().revalidate();
		PUMEUtils.parentWindow.getContentPane().repaint();
	}
	
	//***** SINGLETON SUPPORT *****//
	private static ResultsPanel resultsPanel;
	
	public static ResultsPanel getInstance() {
		if(resultsPanel == null)
			resultsPanel = new ResultsPanel();
		
		return resultsPanel;
	}
	
	/**
	 * After this, the next getInstance builds a new panel and replaces the window content again.
	 */
	public static void killInstance() {
		resultsPanel = null;
	}
	
	//***** PANEL METHODS *****//
	private void buildDetailsPanel() {
		// Layout manager used is the BorderLayout
		JPanel titlePanel = PUMEUtils.getStaticTitlePanel("PUME Exam Report for " + Util.loadedProfileName);
		JPanel centerPanel = new JPanel(new GridBagLayout());
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));	// Top Left Bottom Right
		centerPanel.setOpaque(false);
		JLabel examEnded = Util.boldLabel(new JLabel("Exam Ended!!!"));
		JLabel ctEndReason = Util.boldLabel(new JLabel("End Reason: "));
		examEnded.setOpaque(false);
		ctEndReason.setOpaque(false);
		endReasonLabel = new JLabel("");
		endReasonLabel.setOpaque(false);
		
		Util.addToGrid(examEnded, 0, 0, 2, 1, 0, GridBagConstraints.NONE, centerPanel);		// LINE 0
		Util.addToGrid(ctEndReason, 1, 0, 1, 1, 0, GridBagConstraints.NONE, centerPanel);		// LINE 1
		Util.addToGrid(endReasonLabel, 1, 1, 1, 1, 1, GridBagConstraints.NONE, centerPanel);
		// PACK INTO LINE 1
		Util.addToGrid(new JLabel(""), 2, 0, 2, 1, 1, GridBagConstraints.BOTH, centerPanel);			// LINE 2
		
		// DETAILSPANEL :>
		detailsPanel = new JPanel(new BorderLayout()) {
			@Override
			public Dimension getMaximumSize() {
				// Capping the height at the preferred height keeps BoxLayout from stretching this
				// panel vertically while it can still widen.
				return new Dimension(super.getMaximumSize().width, getPreferredSize().height);
			}
		};
		detailsPanel.setAlignmentX(LEFT_ALIGNMENT);
		detailsPanel.setOpaque(false);
		// The default is hidden...
		noShowResultLabel = new JLabel("<html><center><h1>&nbsp;</h1>" + 
																"<h1>&nbsp;</h1>" + 
																"<h1 align=\"center\">Thank you! Your result would be made available to you much later.</h1>" + 
																"<h2 align=\"center\">You can now Logout.</h2></center>");
		noShowResultLabel.setHorizontalAlignment(JLabel.CENTER);
		noShowResultLabel.setOpaque(false);
		noShowResultLabel.setVisible(false);	// The default is hidden...
		// ADDITIONS FINALLY
		detailsPanel.add(titlePanel, BorderLayout.NORTH);
		detailsPanel.add(centerPanel, BorderLayout.CENTER);
		// NO SHOW RESULT LABEL
		detailsPanel.add(noShowResultLabel, BorderLayout.SOUTH);
	}
	
	private void buildContentsPanel() {
		contentsPanel = new JPanel(new BorderLayout());
		contentsPanel.setAlignmentX(LEFT_ALIGNMENT);
		contentsPanel.setOpaque(false);
		
		JPanel titlePanel = PUMEUtils.getStaticTitlePanel("Subject Score Distribution");
		
		// CENTER PANEL => TABLE...
		centerPanel = new JPanel(new BorderLayout());
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		
		model = new DetailsPackModel();
		
		table = new JTable(model);
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);	// IMPORTANT
		table.setCellSelectionEnabled(false);
		
		JScrollPane sp = new JScrollPane(table);
		sp.setBorder(null);	// Remove the border
		centerPanel.add(sp);
		
		// SOUTH => TOTAL SCORE DISPLAY
		totalScoreLabel = new JLabel("Total Score: ");
		// Same font family as the label's default, but bold and 10 points larger.
		totalScoreLabel.setFont(new Font(totalScoreLabel.getFont().getName(), Font.BOLD, totalScoreLabel.getFont().getSize() + 10));
		totalScoreLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 20, 0));
		
		// ADD TO THE MAIN PANEL
		contentsPanel.add(titlePanel, BorderLayout.NORTH);
		contentsPanel.add(centerPanel, BorderLayout.CENTER);
		
		contentsPanel.add(totalScoreLabel, BorderLayout.SOUTH);
	}
	
	private void buildBottomPanel() {
		bottomPanel = new JPanel();
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.LINE_AXIS));
		bottomPanel.setAlignmentX(LEFT_ALIGNMENT);
		bottomPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TitledPanel.BORDER_COLOR, 1), BorderFactory.createEmptyBorder(5, 5, 5, 5)));	// Top Left Bottom Right
		bottomPanel.setBackground(TitledPanel.BORDER_COLOR);
		
		// VIEW EXPLANATION BUTTON...
		viewExplanationButton = new JButton("View Correct Answers");
		viewExplanationButton.addActionListener(this);
		bottomPanel.add(viewExplanationButton);
	}
	
	//***** PUBLIC METHODS *****//
	
	/** Adapt panel after ending: MODE - ENDMODE */
	public void adapt(PaperEndedDialog.PaperEndMode mode) {
		// Any mode other than TIME_UP is shown as user termination.
		endReasonLabel.setText(mode == PaperEndedDialog.PaperEndMode.TIME_UP ? "Time is Up!!!" : "User Terminated Exam");
		
		// Calculate Total Score
		totalScore = 0;
		totalQuestions = 0;
		
		// Totals must be computed before saveReport below, which writes totalScore and
		// totalQuestions into the report row.
		for(PUMESubject ps : PUMEUtils.examSubjects) {
			for(PUMEQuestion pq : ps.getQuestions())
				if(pq.answeredCorrectly())
					totalScore++;
			
			// Add to total questions
			totalQuestions += ps.getQuestions().size();
		}
		
		totalScoreLabel.setText("Total Score: " + getTotalScorePresentable(totalScore, totalQuestions));
		
		// VISIBLITES SWITCHING
		viewExplanationButton.setVisible(true);	// MAKE THIS VISIBLE
		
		// MAKE ALL VISIBLE
		model.reload();
		contentsPanel.setVisible(true);
		noShowResultLabel.setVisible(false);
		
		// RELOADS
		contentsPanel.revalidate();
		contentsPanel.repaint();
		
		noShowResultLabel.revalidate();
		noShowResultLabel.repaint();
		
		revalidate();
		repaint();
		
		//***** SAVE THIS ATTEMPT *****//
		saveReport();
		
		//***** RESET MAIN FRAME TO BE READY FOR THE NEXT EXAMINEE *****//
		PUMEUtils.parentWindow.resetFrame();
	}
	
	//***** HELPERS *****//
	// Save attempt
	private void saveReport() {
		//***** SAVE GENERAL REPORT *****//
		Query q = new Query("INSERT INTO profile_" + Util.loadedProfileID + "_reports VALUES(NULL, " + 
											PUMEUtils.startTime + ", " + 
											PUMEUtils.endTime + ", " + 
											totalScore + ", " + 
											PUMEExamView.getInstance().getTimeAllowed() + ", " + 
											PUMEExamView.getInstance().getTimeUsed() + ", " +
											totalQuestions + ")", Util.PUMESQLitePath);
		
		// The insert values are positional and must follow the reports table's column order; the
		// table name is built from the loaded profile ID. A failure is printed, and the method
		// stops without saving subject rows.
		try {
			 q.getPS().executeUpdate();
		} catch(Exception e) {
			e.printStackTrace();
			q.disconnect();
			return;
		}
		
		q.disconnect();
		
		//***** GET THE REPORT-ID *****//
		int lastReportID = 0;
		// The report ID is taken as the highest id in the table, i.e. the row just inserted. If
		// this query fails, it stays 0.
		q = new Query("SELECT id FROM profile_" + Util.loadedProfileID + "_reports ORDER BY id DESC LIMIT 1", Util.PUMESQLitePath);
		
		try {
			ResultSet rs = q.getPS().executeQuery();
			rs.next();
			lastReportID = rs.getInt("id");
			rs.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// Quick disconnect
		q.disconnect();
		
		//***** SAVE SUBJECT SPECIFIC REPORT *****//
		for(PUMESubject ps : PUMEUtils.examSubjects) {
			int score = 0;
			int questionCount = 0;
			int skippedQuestions = 0;
			int attemptedQuestions = 0;
			int unattemptedQuestions = 0;
			
			// SCORE CALCULATION
			for(PUMEQuestion pq : ps.getQuestions()) {
				if(pq.answeredCorrectly())
					score++;
				if(pq.answered())
					attemptedQuestions++;
				// Skipped counts only unanswered questions that are starred, so it never exceeds
				// the unattempted count.
				if(!pq.answered()) {
					if(pq.hasStarredQuestion())
						skippedQuestions++;
				}
				if(!pq.answered())
					unattemptedQuestions++;
			}
			
			// QUESTION COUNT
			questionCount += ps.getQuestions().size();
			
			// EXECUTE (subject name is bound as a parameter)
			q = new Query("INSERT INTO profile_" + Util.loadedProfileID + "_subject_reports VALUES(NULL, " + 
												lastReportID + ", " + 
												"?, " + 
												questionCount + ", " +
												attemptedQuestions + ", " +
												unattemptedQuestions + ", " + 
												skippedQuestions + ", " +
												score + ")", Util.PUMESQLitePath);
			
			try {
				PreparedStatement statement = q.getPS();
				// The subject name is the only placeholder, so it binds at index 1.
				statement.setString(1, ps.getSubjectName());
				statement.executeUpdate();
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			// Each subject opens and closes its own Query.
			q.disconnect();
		}
	}
	
	/** Provide a correct presentable present Score and Precentage Score */
	private String getTotalScorePresentable(int score, int questionCount) {
		// EX: Score = 68 and Question Count = 180
		// INITIAL STRING
		String stringResult = score + " out of " + questionCount + " = ";
		
		// PERCENTAGE EVALUATION
		DecimalFormat df = new DecimalFormat("0.#");	// 1 decimal places
		// Floating division keeps the fraction: 68 out of 180 gives 37.777…, shown as "37.8".
		// "0.#" drops a zero fraction, so 90 of 180 shows "50". With no questions the result is
		// NaN, not an exception.
		stringResult = stringResult + df.format((score * 100.0) / questionCount) + "%";
		
		// RETURN
		return stringResult;
	}

	//***** SUBJECT SCORE DISTRIBUTION TABLE MODEL *****//
	private class DetailsPackModel extends AbstractTableModel {
		private String[] headers = new String[] {"Subject", "Question Count", "Answered", "Unanswered", "Skipped", "Score"};
		
		@Override
		public int getColumnCount() {
			return headers.length;
		}
		
		@Override
		public String getColumnName(int col) {
			return headers[col];
		}
		
		@Override
		public int getRowCount() {
			// The row count follows the live subject list.
			return PUMEUtils.examSubjects.size();
		}
		
		/**
		 * Number.class makes the default JTable renderer right-align columns 1 to 5; column 0
		 * stays left-aligned text.
		 */
		@Override
		public Class<?> getColumnClass(int col) {
			// No.2-6 columns are Integers so ensure they shift to the right
			if(col != 0) 
				return Number.class;	// Alignment goes right
			return super.getColumnClass(col);
		}

		@Override	
		public Object getValueAt(int row, int col) {
			PUMESubject subj = PUMEUtils.examSubjects.get(row);
			int value = 0;
						
			switch(col) {
				case 0:
					return subj.toString();
				case 1:
					value = subj.getQuestions().size();
					
					break;
				case 2:
					value = 0;	// BASE VALUE
					
					for(PUMEQuestion pq : subj.getQuestions()) {
						if(pq.answered())
							value++;
					}
					
					break;
				case 3:
					value = 0;	// BASE VALUE
					
					for(PUMEQuestion pq : subj.getQuestions()) {
						if(!pq.answered())
							value++;
					}
					
					break;
				case 4:
					value = 0;	// BASE VALUE
					
					for(PUMEQuestion pq : subj.getQuestions()) {
						if(pq.skipped())
							value++;
					}
					
					break;
				// The default branch covers column 5, the score.
				default:
					value = 0;	// BASE VALUE
					
					for(PUMEQuestion pq : subj.getQuestions()) {
						if(pq.answeredCorrectly())
							value++;
					}
					
					break;
			}
			
			return value;
		}
		
		/** Returns the Scores in interger term */
		public int getScoreAt(int row) {
			// Gives the same count as column 5 of getValueAt.
			PUMESubject subj = PUMEUtils.examSubjects.get(row);
			
			int value = 0;	// BASE VALUE
			
			// Using the headers => No. 5
			for(PUMEQuestion pq : subj.getQuestions()) {
				if(pq.answeredCorrectly())
					value++;
			}
			
			return value;
		}
		
		/** Reloads the table - general */
		public void reload() {
			// Needed after adapt, because row values are computed from the live question state.
			fireTableDataChanged();
		}
	}
	
	//***** ACTION LISTENING *****//
	@Override
	public void actionPerformed(ActionEvent ae) {
		if(ae.getSource() == viewExplanationButton) {
			// Update associated variable
			PUMEUtils.isShowingExplanations = true;
			
			// Selection clear...
			PUMEExamView.getInstance().getExamExplorer().clearTreeSelection();
			
			// Assumes at least one exam subject; an empty list throws here.
			PUMEExamView.getInstance().adaptPaper(PUMEUtils.examSubjects.get(0)); // FIRST PAPER IS THE NEXT TARGET...
		}
	}
	
	//***** END *****//
}
