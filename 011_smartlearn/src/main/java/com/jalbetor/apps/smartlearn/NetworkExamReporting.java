/*
 * Shows a modal dialog that lists the network exams returned by the repository, beside a table of
 * examinees for the selected exam. Selecting an exam titles and reveals the table, opens a loading
 * dialog and hands the exam to the table model on the shared executor. The model calls back
 * enableButton, disableButton and updateOnlistCount, which move their UI work onto the event
 * thread, and updateOnlistCount closes the loading dialog. All buttons go through one
 * actionPerformed, which deletes an exam with its records, shows exam details or shows one
 * examinee's result. From that result view, ReportGenerator writes a PDF to a temporary file and
 * opens it, or offers to save it when it cannot be opened.
 */
package com.jalbetor.apps.smartlearn;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.jalbetor.apps.smartlearn.repository.NetworkExamRepository;
import com.jalbetor.apps.smartlearn.ui.IconManager;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

/**
 * One listener instance serves the three buttons, so actionPerformed tells them apart by comparing
 * the event source.
 */
public class NetworkExamReporting implements ActionListener
{
	private NewDefaultDialog dialog;
	private JPanel leftPanel, centerPanel, leftBottom, rightBottom;
	private JSplitPane splitPane;
	private JButton examInfoButton, deleteExamButton, viewFullReportButton;
	private JLabel onlistLabel;
	private NetworkExamTakersModel model;
	private TitledPanel tablePanel;
	/**
	 * Filled once in buildLeftPanel and copied into listModel; selection indices and deletions
	 * work on listModel only.
	 */
	private ArrayList<NetworkExam> networkExams;
	private JList<NetworkExam> list;
	private DefaultListModel<NetworkExam> listModel;
	/**
	 * Each reporting dialog owns its own repository instance, used both for loading the exam list
	 * and for deleting an exam's records.
	 */
	private final NetworkExamRepository networkExamRepository = new NetworkExamRepository();

	/**
	 * buildLeftPanel installs a selection listener that uses tablePanel and model, which
	 * buildCenterPanel creates next. The listener can only fire after the dialog is shown, so both
	 * exist by then.
	 */
	public NetworkExamReporting()
	{
		dialog = new NewDefaultDialog(Util.base, "Network Exam Reports", true, 850, 500);
		dialog.partition(1);
		JPanel firstPartition = dialog.getFirstPartition();
		firstPartition.setLayout(new BorderLayout());
		leftPanel = new JPanel(new BorderLayout());
		centerPanel = new JPanel(new BorderLayout());
		buildLeftPanel();
		buildCenterPanel();		
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, centerPanel);		
		splitPane.setDividerSize(5);
		splitPane.setOneTouchExpandable(false);
		// A weight of 0.2 gives the exam list a fifth of any extra width when the dialog is
		// resized; the table gets the rest.
		splitPane.setResizeWeight(0.2);
		firstPartition.add(splitPane);
	}

	private void buildLeftPanel()
	{
		listModel = new DefaultListModel<NetworkExam>();
		networkExams = new ArrayList<>();
		
		// If the repository throws, the error is reported and the list stays empty, so the dialog
		// still opens with nothing to select.
		try
		{
			networkExams.addAll(networkExamRepository.findAllExams());			

			for(NetworkExam exam : networkExams) {
				listModel.addElement(exam);
			}
		}
		catch(Exception ex) {
			Util.showDatabaseError(ex);
		}

		list = new JList<NetworkExam>(listModel);
		list.setCellRenderer(new Util.MyListRenderer());
		
		list.addListSelectionListener(ev -> 
		{
			// Adjusting events fired during a mouse drag are skipped so examinees load once per
			// selection. The index check ignores the event fired by clearSelection after a delete,
			// when the index is -1.
			if(!ev.getValueIsAdjusting() && list.getSelectedIndex() >= 0)
			{	
				NetworkExam networkExam = listModel.get(list.getSelectedIndex());
				examInfoButton.setEnabled(true);
				deleteExamButton.setEnabled(true);
				
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(networkExam.getCreatedAt());

				// The %1$ prefix makes every field read the same Calendar: day of month, two-digit
				// month, two-digit year, 12-hour hour, minutes, seconds and an upper-case AM/PM
				// marker.
				tablePanel.setTitle(networkExam.getTitle()+" ("+String.format("%1$te-%1$tm-%1$ty %1$tl:%1$TM:%1$TS %1$Tp", c)+")");

				// The table panel starts hidden in buildCenterPanel, so it is shown on the first
				// selection and the layout is refreshed to make room for it.
				tablePanel.setVisible(true);				
				dialog.revalidate();
				dialog.repaint();
				
				// This loading dialog is not closed here; updateOnlistCount closes it once the
				// model reports its count.
				CommonView.showLoadingDialog("Loading...", "Loading Examinees...Please wait!", dialog);

				// Examinees are loaded off the UI thread
				Util.executor.execute(() -> model.setExam(networkExam));
			}
		});

		JScrollPane sp = new JScrollPane(list);

		TitledPanel examsPanel = new TitledPanel("All Network Exams", null);
		examsPanel.getMainPanel().add(sp);

		leftPanel.add(examsPanel);
		
		// Fills the whole panel with the dialog action colour after the normal painting, then
		// draws the accent strip on top.
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT))
		{
			protected void paintComponent(Graphics g)
			{				
				super.paintComponent(g);
				g.setColor(Util.getDialogActionPanelColor());
				g.fillRect(0, 0, getWidth(), getHeight());
				Util.paintNetExAccentStrip(g, getWidth(), getHeight());
			}
		};

		// Both exam buttons stay disabled until an exam is selected, and clear disables them again
		// after a delete.
		examInfoButton = new JButton(IconManager.getIcon(Starter.class, "files/images/details_icon16.png", IconManager.SizeToken.SM, dialog));
		examInfoButton.setEnabled(false);
		examInfoButton.setToolTipText("See Full Exam Info");
		examInfoButton.addActionListener(this);
		
		deleteExamButton = new JButton(IconManager.getIcon(Starter.class, "files/images/remove_icon16.png", IconManager.SizeToken.SM, dialog));
		deleteExamButton.setEnabled(false);
		deleteExamButton.setToolTipText("Delete selected Exam and associated reports");
		deleteExamButton.addActionListener(this);
		
		buttonsPanel.add(examInfoButton);
		buttonsPanel.add(deleteExamButton);
		
		examsPanel.getMainPanel().add(buttonsPanel, BorderLayout.SOUTH);
	}

	private void buildCenterPanel()
	{
		tablePanel = new TitledPanel(" ", null);
		
		// The model receives this dialog so that it can call enableButton, disableButton and
		// updateOnlistCount.
		model = new NetworkExamTakersModel(this);
		
		JTable table = new JTable(model);
		table.getTableHeader().setReorderingAllowed(false);
		table.setDefaultRenderer(Object.class, new Util.MyTableRenderer());

		tablePanel.getMainPanel().add(new JScrollPane(table));
		
		// Columns 2, 3 and 4 are capped at narrow widths so the remaining columns take the free
		// space; this assumes the model has at least five columns.
		TableColumn column = table.getColumnModel().getColumn(2);
		column.setMaxWidth(80);
		column.setPreferredWidth(80);

		column = table.getColumnModel().getColumn(3);
		column.setMaxWidth(50);
		column.setPreferredWidth(50);

		column = table.getColumnModel().getColumn(4);
		column.setMaxWidth(60);
		column.setPreferredWidth(60);

		JPanel bottomPanel = new JPanel(new BorderLayout(0, 0))
		{
			protected void paintComponent(Graphics g)
			{				
				super.paintComponent(g);
				g.setColor(Util.getDialogActionPanelColor());
				g.fillRect(0, 0, getWidth(), getHeight());
				Util.paintNetExAccentStrip(g, getWidth(), getHeight());
			}
		};
		
		leftBottom = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Transparent so the custom painting of bottomPanel shows behind the count label and the
		// report button.
		leftBottom.setOpaque(false);
		rightBottom = new JPanel(new FlowLayout(FlowLayout.LEFT));
		rightBottom.setOpaque(false);
		leftBottom.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		rightBottom.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		bottomPanel.add(leftBottom, BorderLayout.WEST);
		bottomPanel.add(rightBottom, BorderLayout.EAST);
		tablePanel.getMainPanel().add(bottomPanel, BorderLayout.SOUTH);

		onlistLabel = new JLabel();
		leftBottom.add(onlistLabel);
		
		viewFullReportButton = new JButton("View Full Report");
		viewFullReportButton.addActionListener(this);
		viewFullReportButton.setEnabled(false);
		rightBottom.add(viewFullReportButton);

		centerPanel.add(tablePanel);
		tablePanel.setVisible(false);
	}

	/**
	 * Returns the centre area to its start state after a delete: empty title, hidden table, empty
	 * model and both exam buttons disabled.
	 */
	private void clear()
	{
		tablePanel.setTitle("");
		tablePanel.setVisible(false);
		model.clear();		

		deleteExamButton.setEnabled(false);
		examInfoButton.setEnabled(false);
		dialog.revalidate();
		dialog.repaint();
	}

	/**
	 * Queued on the event thread because the model may call this from the executor thread that
	 * loads examinees.
	 */
	public void enableButton()
	{
		SwingUtilities.invokeLater(() -> viewFullReportButton.setEnabled(true));
	}

	public void disableButton()
	{
		SwingUtilities.invokeLater(() -> viewFullReportButton.setEnabled(false));
	}

	/**
	 * The label text is queued on the event thread, for example 12 gives "12 on list.", while
	 * closeLoadingDialog runs at once on the calling thread.
	 */
	public void updateOnlistCount(int count)
	{
		SwingUtilities.invokeLater(() -> onlistLabel.setText(count+" on list."));
		CommonView.closeLoadingDialog();
	}

	public void showView()
	{
		dialog.showDialog();
	}

	@Override
	public void actionPerformed(ActionEvent ev)
	{
		if(ev.getSource() == viewFullReportButton)
		{
			// The full-report button is enabled only through enableButton, so this relies on the
			// model holding a selected examinee by then.
			showIndividualReport(model.getSelectedTaker(), dialog);
		}
		else if(ev.getSource() == deleteExamButton)
		{
			// showConfirmDialog offers Yes, No and Cancel; any answer except Yes, including
			// closing the prompt, leaves the exam untouched.
			if(JOptionPane.showConfirmDialog(dialog, "Are you sure you want to delete \""+listModel.get(list.getSelectedIndex()).getTitle().toUpperCase()+"\"?\nThis process cannot be undone and all examinee reports will be lost.") != JOptionPane.YES_OPTION)
			{
				return;
			}

			// The confirm prompt is modal, so the selection read here is still the exam named in
			// the prompt.
			int index = list.getSelectedIndex();
			NetworkExam exam = listModel.getElementAt(index);

			// The database records are deleted first; the list entry is removed only when that
			// succeeds, so a failed delete leaves the exam listed.
			try{ deleteExamRecords(exam.getID()); }

			catch(Exception ex) 
			{
				ex.printStackTrace();
				Util.showDatabaseError(ex);
				return;
			}

			// Removing the entry and clearing the selection fires a selection event with index -1,
			// which the listener ignores, and clear then hides the stale examinee table.
			listModel.removeElementAt(index);		
			list.clearSelection();
			list.revalidate();
			list.repaint();
			clear();
		}
		else if(ev.getSource() == examInfoButton)
		{
			showExamInfo(listModel.get(list.getSelectedIndex()), dialog);
		}
	}

	private void deleteExamRecords(int examId) throws Exception
	{
		networkExamRepository.deleteExamRecords(examId);
	}

	/**
	 * Builds and shows a modal details dialog for one exam, queued on the event thread and owned
	 * by the reports dialog.
	 */
	private void showExamInfo(NetworkExam exam, Window parentDialog)
	{
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				DefaultDialog dialog = new DefaultDialog(parentDialog, "Full Info for "+exam.getTitle().toUpperCase(), true, 580, 550);
				dialog.partition(1);
				JPanel firstPartition = dialog.getFirstPartition();
				firstPartition.setLayout(new BorderLayout());

				JPanel panel = new JPanel(new GridBagLayout());
				panel.setOpaque(false);

				Box box = Box.createVerticalBox();
				box.setOpaque(false);
						
				ArrayList<Util.ValuePair<Integer>> subjectScores = exam.getExamSubjects();
				
				for(Util.ValuePair<Integer> pair : subjectScores)
				{
					JPanel p = new JPanel(new BorderLayout());
					p.setOpaque(false);
					p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
					// Each pair's visible name holds a numeric id that is parsed, converted with
					// laceIDToSubjectIDConverter and then looked up as a subject name; a
					// non-numeric name makes parseInt throw.
					p.add(Util.boldLabel(new JLabel(Util.getSubjectName(Util.laceIDToSubjectIDConverter(Integer.parseInt(pair.getVisibleName())))+": ")), BorderLayout.WEST);
					p.add(new JLabel(" ("+pair.getValue()+" questions)"));
					box.add(p);					
				}

				// pos is the grid row. Each label call uses the current row and the value call
				// post-increments it, so each label sits beside its value on its own row.
				int pos = 0;

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(exam.getCreatedAt());

				Util.addToGrid(Util.boldLabel(new JLabel("Created At: ")), pos, 0, 1, 1, 0, 0, panel);
				// Abbreviated weekday, abbreviated month name, day of month and four-digit year
				// from the exam's creation time.
				Util.addToGrid(new JLabel(String.format("%1$ta, %1$tb %1$te, %1$TY", calendar)), pos++, 1, 1, 1, 1, 0, panel);

				Util.addToGrid(Util.boldLabel(new JLabel("Exam Mode: ")), pos, 0, 1, 1, 0, 0, panel);
				// Mode 0 gets the standard-mode label and every other value shows as Free Mode.
				Util.addToGrid(new JLabel((exam.getMode() == 0 ? "JAMB Standard Mode" : "Free Mode")), pos++, 1, 1, 1, 1, 0, panel);
				
				Util.addToGrid(Util.boldLabel(new JLabel("Exam Title: ")), pos, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(exam.getTitle()), pos++, 1, 1, 1, 1, 0, panel);

				Util.addToGrid(Util.boldLabel(new JLabel("Exam Code: ")), pos, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(exam.getCode()), pos++, 1, 1, 1, 1, 0, panel);

				// The mode also changes what the count and the duration mean: totals for the whole
				// exam in mode 0, per-subject amounts in any other mode.
				Util.addToGrid(Util.boldLabel(new JLabel((exam.getMode() == 0 ? "Question Count: " : "Questions per subject: "))), pos, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(""+exam.getQuestionCount()), pos++, 1, 1, 1, 1, 0, panel);

				Util.addToGrid(Util.boldLabel(new JLabel((exam.getMode() == 0 ? "Exam Duration: " : "Duration per subject: "))), pos, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(Util.getTimeRepresentation(exam.getDuration())), pos++, 1, 1, 1, 1, 0, panel);

				Util.addToGrid(Util.boldLabel(new JLabel("Number of Subjects: ")), pos, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(String.valueOf(exam.getExamSubjects().size())), pos++, 1, 1, 1, 1, 0, panel);

				Util.addToGrid(Util.boldLabel(new JLabel("Number of Examinees: ")), pos, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(String.valueOf(exam.getExamTakersCount())), pos++, 1, 1, 1, 1, 0, panel);

				Util.addToGrid(Util.boldLabel(new JLabel("Exam Subjects: ")), pos, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(box, pos++, 1, 1, 1, 1, 0, panel);
				// An empty label is added on the row after the subjects box, spanning two columns.
				Util.addToGrid(new JLabel(), pos++, 0, 2, 1, 1, 1, panel);

				JScrollPane pane = new JScrollPane(panel);

				pane.setBorder(null);
				pane.setOpaque(false);
				pane.getViewport().setOpaque(false);

				firstPartition.add(pane);
				dialog.showDialog();
			}
		});
	}

	/**
	 * Builds a modal result dialog for one examinee with two partitions: the details grid in the
	 * first, the report buttons in the second.
	 */
	private void showIndividualReport(NetworkExamTaker taker, Window parentDialog)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				DefaultDialog dialog = new DefaultDialog(parentDialog, "Full Result for "+taker.getName().toUpperCase(), true, 580, 550);
				dialog.partition(2);
				JPanel firstPartition = dialog.getFirstPartition();
				firstPartition.setLayout(new BorderLayout());
				JPanel secondPartition = dialog.getSecondPartition();
				
				JButton printReportButton = new JButton("Generate Report");
				printReportButton.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{
						// The report's parent is the reports dialog passed in, not the result
						// dialog that holds this button.
						generateReport(taker, parentDialog);
					}
				});
				
				secondPartition.add(printReportButton);

				JButton graphicalReportButton = new JButton("See Graphical Report");
				graphicalReportButton.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event) 
					{
						
					}
				});

				JPanel panel = new JPanel(new GridBagLayout());
				panel.setOpaque(false);

				Box box = Box.createVerticalBox();
				box.setOpaque(false);
						
				ArrayList<NetworkExamTaker.NetworkExamTakersSubject> subjectScores = taker.getSubjectScores();
				
				// With no subject scores the box stays empty and the distribution row shows only
				// its label.
				if(subjectScores != null)
				{
					for(NetworkExamTaker.NetworkExamTakersSubject nets : subjectScores)
					{
						JPanel p = new JPanel(new BorderLayout());
						p.setOpaque(false);
						p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
						p.add(Util.boldLabel(new JLabel(Util.getSubjectName(Util.laceIDToSubjectIDConverter(Integer.parseInt(nets.getLaceCode())))+": ")), BorderLayout.WEST);
						p.add(new JLabel(nets.getScore()+"/"+nets.getQuestions()+"  (Attempted "+nets.getAnswered()+")"));
						box.add(p);
					}
				}

				Calendar calendar = Calendar.getInstance();
				// The exam date comes from the exam's creation time, not from when this examinee
				// started.
				calendar.setTimeInMillis(taker.getNetworkExam().getCreatedAt());
				
				Util.addToGrid(Util.boldLabel(new JLabel("Exam Date: ")), 0, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(String.format("%1$ta, %1$tb %1$te, %1$TY", calendar)), 0, 1, 1, 1, 1, 0, panel);

				Util.addToGrid(Util.boldLabel(new JLabel("Exam Mode: ")), 1, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel((taker.getNetworkExam().getMode() == 0 ? "JAMB Standard Mode" : "Free Mode")), 1, 1, 1, 1, 1, 0, panel);
				
				Util.addToGrid(Util.boldLabel(new JLabel("Exam Title: ")), 2, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(taker.getNetworkExam().getTitle()), 2, 1, 1, 1, 1, 0, panel);

				Util.addToGrid(Util.boldLabel(new JLabel("Exam Start Time: ")), 3, 0, 1, 1, 0, 0, panel);
				
				// The same Calendar is reset for each time shown, so each value is set just before
				// the line that formats it.
				calendar.setTimeInMillis(taker.getTimeStarted());
				
				// A start time of 0 or less means none was recorded, so the field is left blank
				// instead of showing the epoch.
				Util.addToGrid(new JLabel(taker.getTimeStarted() <= 0 ? "" : String.format("%1$te-%1$tm-%1$ty %1$tl:%1$TM:%1$TS %1$Tp", calendar)), 3, 1, 1, 1, 1, 0, panel);

				Util.addToGrid(Util.boldLabel(new JLabel("Exam End Time: ")), 4, 0, 1, 1, 0, 0, panel);
				
				calendar.setTimeInMillis(taker.getTimeFinished());
				
				// The end time follows the same rule: a value of 0 or less leaves the field blank.
				Util.addToGrid(new JLabel(taker.getTimeFinished() <= 0 ? "" : String.format("%1$te-%1$tm-%1$ty %1$tl:%1$TM:%1$TS %1$Tp", calendar)), 4, 1, 1, 1, 1, 0, panel);

				Util.addToGrid(Util.boldLabel(new JLabel("Time Allowed: ")), 5, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(Util.getTimeRepresentation2(taker.getTotalTime())), 5, 1, 1, 1, 1, 0, panel);

				Util.addToGrid(Util.boldLabel(new JLabel("Time Used: ")), 6, 0, 1, 1, 0, 0, panel);
				// getTimeUsed is cast to int before formatting; the cast keeps only the low 32
				// bits of a wider value.
				Util.addToGrid(new JLabel(Util.getTimeRepresentation2((int)taker.getTimeUsed())), 6, 1, 1, 1, 1, 0, panel);

				Util.addToGrid(Util.boldLabel(new JLabel("Number of Questions: ")), 7, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(String.valueOf(taker.getTotalQuestions())), 7, 1, 1, 1, 1, 0, panel);

				Util.addToGrid(Util.boldLabel(new JLabel("Total Score: ")), 8, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(String.valueOf(taker.getTotalScore())), 8, 1, 1, 1, 1, 0, panel);

				Util.addToGrid(Util.boldLabel(new JLabel("Omitted Questions: ")), 9, 0, 1, 1, 0, 0, panel);
				// Omitted is questions minus attempted; for example 40 questions with 35 attempted
				// shows 5.
				Util.addToGrid(new JLabel(String.valueOf(taker.getTotalQuestions() - taker.getTotalAnswered())), 9, 1, 1, 1, 1, 0, panel);

				Util.addToGrid(Util.boldLabel(new JLabel("Correct Answers: ")), 10, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(String.valueOf(taker.getTotalScore())), 10, 1, 1, 1, 1, 0, panel);

				Util.addToGrid(Util.boldLabel(new JLabel("Wrong Answers: ")), 11, 0, 1, 1, 0, 0, panel);
				// Wrong is attempted minus score, so with 35 attempted and 28 correct it shows 7;
				// Correct Answers repeats the total score.
				Util.addToGrid(new JLabel(String.valueOf(taker.getTotalAnswered() - taker.getTotalScore())), 11, 1, 1, 1, 1, 0, panel);

				Util.addToGrid(Util.boldLabel(new JLabel("Attempted Questions: ")), 12, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(String.valueOf(taker.getTotalAnswered())), 12, 1, 1, 1, 1, 0, panel);

				Util.addToGrid(Util.boldLabel(new JLabel("Subject-Score Distribution: ")), 13, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(box, 13, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(new JLabel(), 14, 0, 2, 1, 1, 1, panel);

				JScrollPane pane = new JScrollPane(panel);

				pane.setBorder(null);
				pane.setOpaque(false);
				pane.getViewport().setOpaque(false);

				firstPartition.add(pane);

				dialog.showDialog();
			}
		});
	}

	/**
	 * Any exception while building, opening or saving the report becomes one generic message; the
	 * exception details are not shown.
	 */
	private void generateReport(final NetworkExamTaker taker, Window parentDialog)
	{
		try
		{
			new ReportGenerator(taker, parentDialog).showReport();
		}

		catch(Exception ex)
		{
			JOptionPane.showMessageDialog(parentDialog, "An Error occured. Please try again.");
		}
	}

	/**
	 * Builds the whole PDF in its constructor, so an instance always refers to a written temporary
	 * file before showReport or saveReport is called.
	 */
	private class ReportGenerator
	{
		private File reportPdfFile;
		private Window parent;

		public ReportGenerator(NetworkExamTaker taker, Window parent) throws Exception
		{
			// Written to the default temporary directory under a unique name that starts with
			// "Report" and ends with ".pdf".
			reportPdfFile = File.createTempFile("Report", ".pdf");
			this.parent = parent;
			Document document = new Document(PageSize.A4);
			// The finally block closes the stream even when writing fails part way; on success
			// document.close runs first so the document is finished before the stream closes.
			java.io.FileOutputStream reportStream = new java.io.FileOutputStream(reportPdfFile);
			try {
			PdfWriter writer = PdfWriter.getInstance(document, reportStream);
			// Full compression uses compressed cross-reference streams, which need PDF 1.5, so the
			// version is set first.
			writer.setPdfVersion(PdfWriter.VERSION_1_5);
			writer.setFullCompression();
			PdfPTable table = new PdfPTable(2);// Set a table of 2 columns
			//Set document info
			document.addCreationDate();
			document.addCreator("SmartLearn JAMB 2026");
			document.addAuthor("Example Software Limited");
			document.addTitle("Network Exam Report Sheet for "+taker.getName().toUpperCase());
			document.open();
			
			// getResource resolves these relative paths against this class's package, so the
			// images must sit under that package's files/images folder.
			Image jalbetorImage = Image.getInstance(getClass().getResource("files/images/jalbetor_about_logo.png"));
			Image appImage = Image.getInstance(getClass().getResource("files/images/icon100.png"));		
			// A4 is about 595 by 842 points, so this places the icon's lower-left corner at about
			// (465, 712), 130 points in from the top-right corner; the logo flows normally at the
			// top.
			appImage.setAbsolutePosition(PageSize.A4.getWidth() - 130, PageSize.A4.getHeight() - 130);
			document.add(jalbetorImage);
			document.add(appImage);

			Font titleFont = new Font(Font.HELVETICA, 16, Font.BOLD);
			Paragraph title = new Paragraph("SmartLearn JAMB 2026 Report for "+taker.getName().toUpperCase(), titleFont);
			title.setAlignment(Element.ALIGN_CENTER);
			title.setSpacingBefore(30);
			title.setSpacingAfter(0);
			document.add(title);
			
			Paragraph subTitle = new Paragraph("(Network Exam Report for "+taker.getNetworkExam().getTitle()+")", new Font(Font.TIMES_ROMAN, 12, Font.BOLD));
			subTitle.setSpacingBefore(0);
			subTitle.setAlignment(Element.ALIGN_CENTER);
			document.add(subTitle);

			table.setSpacingBefore(30f);
			table.getDefaultCell().setPadding(5);
			// Two equal relative widths, so each column takes half the table width.
			table.setWidths(new int[] {1, 1});
		
			Font tableHeaderFont = new Font(Font.TIMES_ROMAN, 13, Font.BOLD);
		
			PdfPCell propertyCell = new PdfPCell(new Phrase("PROPERTY", tableHeaderFont));// Create a cell
			propertyCell.setPadding(5);
			propertyCell.setPaddingLeft(2);
			propertyCell.setPaddingRight(2);
			propertyCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(propertyCell);
		
			PdfPCell valueCell = new PdfPCell(new Phrase("VALUE", tableHeaderFont));
			valueCell.setPadding(5);
			valueCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(valueCell);

			ArrayList<NetworkExamTaker.NetworkExamTakersSubject> subjectScores = taker.getSubjectScores();
			// Sized from a fresh Chunk's default font so the bold subject names match the size of
			// the body text.
			Font boldFont = new Font(Font.HELVETICA, new Chunk().getFont().getSize(), Font.BOLD);
			Font regularFont = new Font(Font.HELVETICA, new Chunk().getFont().getSize(), Font.NORMAL);
			
			// Collects one line per subject, a bold name followed by a line such as "28/40
			// (Attempted 35)", for the single distribution cell added at the end.
			Phrase subjectScorePhrase = new Phrase();
			Chunk c;
			
			if(subjectScores != null)
			{
				for(NetworkExamTaker.NetworkExamTakersSubject subjectScore : subjectScores)
				{
					c = new Chunk(Util.getSubjectName(Util.laceIDToSubjectIDConverter(Integer.parseInt(subjectScore.getLaceCode())))+": ");
					c.setFont(boldFont);
					subjectScorePhrase.add(c);	
					
					subjectScorePhrase.add(new Chunk(subjectScore.getScore()+"/"+subjectScore.getQuestions()+"  (Attempted "+subjectScore.getAnswered()+")"));
					subjectScorePhrase.add(Chunk.NEWLINE);
				}
			}
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(taker.getNetworkExam().getCreatedAt());

			// With two columns, cells fill rows left to right, so each label must be followed by
			// exactly one value to keep the pairs aligned.
			addCellToTable(new PdfPCell(boldElement(new Phrase("Exam Date: "))), table);
			addCellToTable(new PdfPCell(regularElement(new Phrase(String.format("%1$ta, %1$tb %1$te, %1$TY", calendar)))), table);
		
			addCellToTable(new PdfPCell(boldElement(new Phrase("Exam Mode: "))), table);
			addCellToTable(new PdfPCell(regularElement(new Phrase((taker.getNetworkExam().getMode() == 0 ? "JAMB Standard Mode" : "Free Mode")))), table);
		
			addCellToTable(new PdfPCell(boldElement(new Phrase("Exam Title: "))), table);
			addCellToTable(new PdfPCell(regularElement(new Phrase(taker.getNetworkExam().getTitle()))), table);
			
			calendar.setTimeInMillis(taker.getTimeStarted());
			addCellToTable(new PdfPCell(boldElement(new Phrase("Exam Start Time: "))), table);
			addCellToTable(new PdfPCell(regularElement(new Phrase(taker.getTimeStarted() <= 0 ? "" : String.format("%1$te-%1$tm-%1$ty %1$tl:%1$TM:%1$TS %1$Tp", calendar)))), table);
			
			calendar.setTimeInMillis(taker.getTimeFinished());
			addCellToTable(new PdfPCell(boldElement(new Phrase("Exam End Time: "))), table);
			addCellToTable(new PdfPCell(regularElement(new Phrase(taker.getTimeFinished() <= 0 ? "" : String.format("%1$te-%1$tm-%1$ty %1$tl:%1$TM:%1$TS %1$Tp", calendar)))), table);

			addCellToTable(new PdfPCell(boldElement(new Phrase("Time Allowed: "))), table);
			addCellToTable(new PdfPCell(regularElement(new Phrase(Util.getTimeRepresentation2(taker.getTotalTime())))), table);

			addCellToTable(new PdfPCell(boldElement(new Phrase("Time Used: "))), table);
			addCellToTable(new PdfPCell(regularElement(new Phrase(Util.getTimeRepresentation2((int)taker.getTimeUsed())))), table);

			addCellToTable(new PdfPCell(boldElement(new Phrase("Number of Questions: "))), table);
			addCellToTable(new PdfPCell(regularElement(new Phrase(String.valueOf(taker.getTotalQuestions())))), table);
			
			addCellToTable(new PdfPCell(boldElement(new Phrase("Total Score: "))), table);
			addCellToTable(new PdfPCell(regularElement(new Phrase(String.valueOf(taker.getTotalScore())))), table);

			addCellToTable(new PdfPCell(boldElement(new Phrase("Omitted Questions: "))), table);
			addCellToTable(new PdfPCell(regularElement(new Phrase(String.valueOf(taker.getTotalQuestions() - taker.getTotalAnswered())))), table);
			
			addCellToTable(new PdfPCell(boldElement(new Phrase("Correct Answers: "))), table);
			addCellToTable(new PdfPCell(regularElement(new Phrase(String.valueOf(taker.getTotalScore())))), table);

			addCellToTable(new PdfPCell(boldElement(new Phrase("Wrong Answers: "))), table);
			addCellToTable(new PdfPCell(regularElement(new Phrase(String.valueOf(taker.getTotalAnswered() - taker.getTotalScore())))), table);
				
			addCellToTable(new PdfPCell(boldElement(new Phrase("Attempted Answers: "))), table);
			addCellToTable(new PdfPCell(regularElement(new Phrase(String.valueOf(taker.getTotalAnswered())))), table);
						
			addCellToTable(new PdfPCell(boldElement(new Phrase("Subject-Score Distribution: "))), table);
			// Added without regularElement so the bold and regular fonts on its chunks are kept.
			addCellToTable(new PdfPCell(subjectScorePhrase), table);
			
			document.add(table);
		
			document.close();
			} finally {
				reportStream.close();
			}
		}
	
		/**
		 * Gives every data cell the same padding and left alignment; the two header cells set
		 * their own centred alignment instead.
		 */
		private void addCellToTable(PdfPCell cell, PdfPTable table)
		{
			cell.setPadding(5);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			table.addCell(cell);
		}

		/**
		 * Each call builds a new bold Helvetica font at the default chunk size and applies it to
		 * the element passed in, which is returned for chaining.
		 */
		private Chunk boldElement(Chunk c)
		{
			Font boldFont = new Font(Font.HELVETICA, new Chunk().getFont().getSize(), Font.BOLD);
			c.setFont(boldFont);
			return c;
		}
		private Phrase boldElement(Phrase c)
		{
			Font boldFont = new Font(Font.HELVETICA, new Chunk().getFont().getSize(), Font.BOLD);
			c.setFont(boldFont);
			return c;
		}

		/**
		 * Same as boldElement but with normal weight, used for the value column.
		 */
		private Chunk regularElement(Chunk c)
		{
			Font regularFont = new Font(Font.HELVETICA, new Chunk().getFont().getSize(), Font.NORMAL);
			c.setFont(regularFont);
			return c;
		}
		private Phrase regularElement(Phrase c)
		{
			Font regularFont = new Font(Font.HELVETICA, new Chunk().getFont().getSize(), Font.NORMAL);
			c.setFont(regularFont);
			return c;
		}

		/**
		 * Desktop.open throws when the platform has no desktop support or no program for PDF
		 * files; any such exception leads to saveReport.
		 */
		public void showReport() throws Exception
		{
			try
			{
				Desktop.getDesktop().open(reportPdfFile);
			}
			catch(Exception ex)
			{
				// No PDF viewer available, let the user save the file instead
				saveReport();
			}
		}

		public void saveReport() throws Exception
		{
			JFileChooser chooser = new JFileChooser();			

			chooser.setDialogTitle("Save Report to File");
			// Only the PDF filter is offered; it still accepts folders so the user can move
			// between directories.
			chooser.setAcceptAllFileFilterUsed(false);
			
			chooser.setFileFilter(new javax.swing.filechooser.FileFilter() 
			{
				public boolean accept(File f)
				{
					// The check ignores case, so "Result.PDF" counts as a PDF.
					return (f.isDirectory() || f.getName().toLowerCase().endsWith(".pdf") ? true : false);
				}

				public String getDescription() {
					return "PDF Files (*.pdf)";
				}
			});
		
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			int response = chooser.showSaveDialog(parent);
			
			if(response == JFileChooser.APPROVE_OPTION)
			{
				File f = chooser.getSelectedFile();
				
				// A missing extension is added, so "results" becomes "results.pdf", while
				// "results.PDF" is kept unchanged.
				if(!f.getName().toLowerCase().endsWith(".pdf"))
				{
					f = new File(f.getAbsolutePath()+".pdf");
				}
				
				// Answering No or closing the prompt returns without copying.
				if(f.exists())
				{
					if(JOptionPane.showConfirmDialog(parent, "A file already exists with the selected name.\nWould you like to overwrite the file?", "Overwrite File?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
						return;
					}

					f.delete();
				}
				
				// The report is copied, not moved, so the temporary file stays in place after
				// saving.
				Files.copy(reportPdfFile.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
				
				JOptionPane.showMessageDialog(parent, "Report has been successfully saved to the file:\n"+f.getAbsolutePath(), "Report Saved", JOptionPane.INFORMATION_MESSAGE);
			}	
		}
	}
}
