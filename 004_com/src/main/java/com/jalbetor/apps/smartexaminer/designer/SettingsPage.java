/*
 * First wizard step, where the user confirms the questions file and picks the question delimiter.
 * The file field starts with the dialog's file, and BrowseAction replaces both the file and the
 * field text. Four radio buttons map by index to the first four NumberingStyle values. Next
 * refuses to move on without a delimiter, then asks the preview page to parse and shows its card;
 * the preview page reads the choice back through selectedDelimiter.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.smartexaminer.designer.rtf.NumberingStyle;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

final class SettingsPage extends WizardStepPanel {
	private JPanel headerPanel;
	private JPanel contentPanel2;
	private JRadioButton[] delimiterButtons;
	JTextField filePathField;
	private JButton browseButton;
	
	private NumberingStyle[] delimiters = NumberingStyle.values();
	final ExamBuilderDialog dialog;

	public SettingsPage(ExamBuilderDialog dialog){
		super();
		this.dialog = dialog;
		// The first step has nowhere to go back to.
		this.previousButton.setEnabled(false);
		
		contentPanel.setLayout(new BorderLayout());
		
		headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		headerPanel.setBackground(new Color(0xDDDDDD));
		headerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, TitledPanel.BORDER_COLOR), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		
		JLabel title = AppState.boldLabel(new JLabel("Import Settings"));
		title.setOpaque(false);
		JLabel subtitle = new JLabel(" - Select your file's question settings");
		subtitle.setOpaque(false);
		headerPanel.add(title);
		headerPanel.add(subtitle);
		
		contentPanel.add(headerPanel, BorderLayout.NORTH);
		
		contentPanel2 = new JPanel();
		contentPanel2.setLayout(new BoxLayout(contentPanel2, BoxLayout.Y_AXIS));
		contentPanel2.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		
		FileSelectionPanel panel = new FileSelectionPanel(this, new BorderLayout(5, 0), dialog);
		panel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY), "File Selection"));
		
		// dialog.file must be set before this page is built; the field is read-only, so only
		// Browse changes it.
		filePathField = new JTextField(dialog.file.getAbsolutePath());
		filePathField.setEditable(false);
		browseButton = new JButton("Browse...");
		panel.add(filePathField, BorderLayout.CENTER);
		panel.add(browseButton, BorderLayout.EAST);
		
		browseButton.addActionListener(new BrowseAction(this, dialog));

		JPanel delimiterPanel = new DelimiterPanel(this, dialog, panel);
		delimiterPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		delimiterPanel.setLayout(new BoxLayout(delimiterPanel, BoxLayout.Y_AXIS));
		delimiterPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY), "Question Delimeter"));

		ButtonGroup group = new ButtonGroup();
		// Only four buttons are made; delimiters must hold at least four values, and any later
		// values are never offered.
		delimiterButtons = new JRadioButton[4];
		for(int i=0; i<delimiterButtons.length; i++){
			delimiterButtons[i] = new JRadioButton(delimiters[i].getDescription());
			delimiterButtons[i].setFocusable(false);
			delimiterButtons[i].setAlignmentX(JRadioButton.LEFT_ALIGNMENT);
			group.add(delimiterButtons[i]);
			delimiterPanel.add(delimiterButtons[i]);
		}

		contentPanel2.add(panel);
		contentPanel2.add(Box.createVerticalStrut(30));
		contentPanel2.add(delimiterPanel);
		// Glue takes the leftover height so both panels stay at the top at their capped sizes.
		contentPanel2.add(Box.createVerticalGlue());
		
		contentPanel.add(contentPanel2, BorderLayout.CENTER);
	}
	
	public final void next(){
		boolean hasSelection = false;
		for(int i=0; i<delimiterButtons.length; i++){
			if(delimiterButtons[i].isSelected()){
				hasSelection = true;
				break;
			}
		}
		// The ButtonGroup starts with no button selected, so the user must check one before moving
		// on.
		if(!hasSelection){
			JOptionPane.showMessageDialog(dialog, "Please select the Question Delimiter used in your file.");
			return;
		}
		((PreviewPage)this.nextStep).applyAlignment(Alignment.RIGHT);
		
		// Parsing is started before the preview card is shown, so the page is cleared before it
		// appears.
		CardLayout layout = (CardLayout)this.getParent().getLayout();
		layout.show(this.getParent(), nextStep.getStepTitle());
	}

	/**
	 * Index i of the checked button selects NumberingStyle.values()[i]; with none checked this
	 * returns null.
	 */
	public final NumberingStyle selectedDelimiter(){
		for(int i=0; i<delimiterButtons.length; i++){
			if(delimiterButtons[i].isSelected()){
				return NumberingStyle.values()[i];
			}
		}
		return null;
	}
	
	/**
	 * No step precedes this one, so previous does nothing and applyAlignment ignores every value.
	 */
	public final void previous(){}

	public final void applyAlignment(Alignment alignment){}

	public final String getStepTitle() {
		return "settingsWizard";
	}
}
