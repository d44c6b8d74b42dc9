/*
 * Second wizard step, which parses the chosen file and lists the result for preview. When
 * SettingsPage.next calls applyAlignment with RIGHT, the page clears its list, builds an Exam with
 * one paper, and parses on the shared executor while a wait dialog shows. The event thread then
 * fills questions with the Exam followed by the paper's questions and stores the Exam on the
 * dialog. Selecting an entry renders it into the HTML pane through PreviewSelectionListener.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.smartexaminer.designer.rtf.NumberingStyle;
import com.jalbetor.apps.smartexaminer.designer.rtf.QuestionParser;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

final class PreviewPage extends WizardStepPanel {
	private JPanel headerPanel;
	private JPanel bodyPanel;
	PreviewPane2 previewPane;
	JList questionList;
	private PreviewListModel listModel;
	/**
	 * Raw list backing PreviewListModel; once loaded, index 0 is the Exam and the rest are
	 * questions.
	 */
	ArrayList questions;
	boolean previewLoaded = false;
	JScrollPane scrollPane;
	private ExamBuilderDialog dialog;

	public PreviewPage(ExamBuilderDialog dialog){
		super();
		this.dialog = dialog;
		// This is the last step, so the inherited next button finishes the wizard.
		this.nextButton.setText("Finish");
		
		contentPanel.setLayout(new BorderLayout());
		
		headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		headerPanel.setBackground(new Color(0xDDDDDD));
		headerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, TitledPanel.BORDER_COLOR), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		
		JLabel title = AppState.boldLabel(new JLabel("Preview Questions"));
		title.setOpaque(false);
		JLabel subtitle = new JLabel(" - See how the questions would appear");
		subtitle.setOpaque(false);
		headerPanel.add(title);
		headerPanel.add(subtitle);
		
		contentPanel.add(headerPanel, BorderLayout.NORTH);
		
		bodyPanel = new JPanel(new BorderLayout(20, 0));
		bodyPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY), "Question Delimeter"));
	
		questions = new ArrayList();
		listModel = new PreviewListModel(this, dialog);
		questionList = new JList(listModel);
		questionList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		questionList.setCellRenderer(new QuestionCellRenderer(this, dialog));
		questionList.addListSelectionListener(new PreviewSelectionListener(this, dialog));
		
		bodyPanel.add(new QuestionListPanel(this, questionList, dialog), BorderLayout.WEST);
		
		previewPane = new PreviewPane2(this, "text/html", "<html><body style=\"background-color:white\"></body></html>", dialog);
		previewPane.setEditable(false);
		previewPane.setFocusable(false);
		previewPane.setOpaque(true);
		previewPane.setBackground(Color.WHITE);
		scrollPane = new JScrollPane(previewPane);
		bodyPanel.add(scrollPane, BorderLayout.CENTER);
		
		contentPanel.add(bodyPanel, BorderLayout.CENTER);
	}
	
	public final void next(){
		// Closing the modal dialog lets the constructor's setVisible call return, after which the
		// caller can read getExam.
		dialog.dispose();
		if(dialog.context != null){
			ExamContext context = dialog.context;
			Exam exam = dialog.exam;
		}
	}

	public final void previous(){
		CardLayout layout = (CardLayout)this.getParent().getLayout();
		layout.show(this.getParent(), previousStep.getStepTitle());
		// LEFT tells the settings page it is shown again; that page's applyAlignment ignores it.
		previousStep.applyAlignment(Alignment.LEFT);
	}
	
	public final void applyAlignment(Alignment alignment){
		// Only RIGHT, sent when moving forward from settings, reloads; any other value leaves the
		// current preview.
		if(alignment != Alignment.RIGHT){ return; }
		questions.clear();
		previewPane.setText("<html><body></body></html>");
		
		// The exam name is the file name up to its first dot, passed through formatName, so
		// quiz.v2.docx gives quiz.
		final Exam exam = new Exam(AppState.formatName(dialog.file.getName().substring(0, dialog.file.getName().indexOf("."))), "", "", 0, null);
		final DesignPaper paper = new DesignPaper("Paper 1", "", "", 0, exam);
		exam.addPaper(paper);
		
		ProjectController.showWaitDialog("Processing...", "Reading Questions...please wait!", dialog);
		// Parsing runs off the event thread. Results go back through invokeLater, and the finally
		// block hides the wait dialog on every exit, including the early returns.
		AppState.executorService.execute(() -> {
			try{
				File file = dialog.file;
				// Read from the settings page so the parser splits questions by the delimiter the
				// user chose.
				NumberingStyle style = ((SettingsPage)previousStep).selectedDelimiter();
				
				QuestionParser parser = null;
				// Extension matching ignores case and surrounding spaces. A name matching none
				// leaves parser null, so nothing is parsed and only the empty exam is listed.
				if(dialog.file.getName().toLowerCase().trim().endsWith(".txt")){
					parser = new com.jalbetor.apps.smartexaminer.designer.rtf.PlainTextParser();
				}else if(dialog.file.getName().toLowerCase().trim().endsWith(".rtf")){
					parser = new com.jalbetor.apps.smartexaminer.designer.rtf.RtfImporter();
				}else if(dialog.file.getName().toLowerCase().trim().endsWith(".docx") || dialog.file.getName().toLowerCase().trim().endsWith(".doc")){
					try{
						com.jalbetor.apps.smartexaminer.designer.docxhtml.ChainConverter chainer = new com.jalbetor.apps.smartexaminer.designer.docxhtml.ChainConverter(new com.jalbetor.apps.smartexaminer.designer.docxhtml.ShapeImageConverter());
						// Word files are first converted into another file, and that file, not the
						// original, is what DocumentStyleSource parses.
						file = chainer.convert(dialog.file);
					}catch(Exception e){
						e.printStackTrace();
						ProjectController.hideWaitDialog();
						ProjectController.showStatus("An Error was discovered while reading file. \nPlease check the file and try again.", "File Read Error");
						return;
					}
					parser = new com.jalbetor.apps.smartexaminer.designer.docxhtml.DocumentStyleSource();
				}
				if(parser != null){
					try{
						parser.parse(file, paper, style);
					}catch(RuntimeException e){
						e.printStackTrace();
						ProjectController.showStatus("An Error was discovered while reading file. \nPlease check the file and try again.", "File Read Error");
						return;
					}
				}
				
				SwingUtilities.invokeLater(() -> {
					// List contents change only on the event thread, where the JList reads them.
					questions.add(exam);
					questions.addAll(paper.getQuestionList());
					dialog.exam = exam;
					questionList.setModel(new DefaultListModel());
					// Setting a throwaway model and then listModel again makes the JList drop its
					// selection and re-read the size, since PreviewListModel never fires change
					// events.
					questionList.setModel(listModel);
				});
			}finally{
				ProjectController.hideWaitDialog();
			}
		});
	}


	public final String getStepTitle() {
		return "previewWizard";
	}
}
