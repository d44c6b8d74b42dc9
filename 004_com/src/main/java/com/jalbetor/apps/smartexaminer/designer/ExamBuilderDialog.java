/*
 * Modal two-step wizard that imports a questions file into an Exam. A settings card and a preview
 * card sit in a CardLayout keyed by each step's title. The preview step stores the parsed Exam in
 * the exam field, which getExam returns.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.CardLayout;
import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JPanel;

public final class ExamBuilderDialog extends JDialog {
	private JPanel cardPanel;
	private WizardStepPanel[] pages;
	ExamContext context =null;
	File file;
	Exam exam;

	public ExamBuilderDialog(DesignerFrame frame, File file, ExamContext examContext){
		super((Window)frame, "Question File Exam Builder");
		this.setModal(true);
		this.context = examContext;
		this.file = file;
		
		// create card panel
		this.cardPanel = new JPanel(new CardLayout());
		this.setContentPane(cardPanel);

		// add pages to the panel
		pages = new WizardStepPanel[2];
		pages[0] = new SettingsPage(this);
		pages[1] = new PreviewPage(this);

		// link the pages to each other
		pages[0].linkSteps(null, pages[1]);
		pages[1].linkSteps(pages[0], null);
		
		for(WizardStepPanel page : pages){
			cardPanel.add(page, page.getStepTitle());
		}
			
		// Started before setVisible, because a modal dialog's setVisible blocks until the dialog
		// is closed.
		new Thread(new DialogResizeTask(this)).start();
		
		this.setSize(700, 500);
		this.setLocationRelativeTo(frame);
		this.setVisible(true);
	}

	public final Exam getExam(){
		return exam;
	}
}
