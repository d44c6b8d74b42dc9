/*
 * Shows the chosen file's path with a Browse button and asks which of four question delimiter
 * styles the file uses. The four radio buttons share one ButtonGroup, so at most one can be
 * selected, and getSelectedDelimiter reports its index. onNext refuses to advance until a
 * delimiter is chosen, then sets the next step's alignment and switches the parent CardLayout to
 * that step by its title.
 */
package com.jalbetor.apps.smartexaminer.designer;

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

final class ImportSettingsPage extends WizardStep {
	private JPanel headerPanel, contentPanel;

	private JButton browseButton;

	private JRadioButton[] delimiterButtons;

	private String[] delimiterLabels = { 
			"Number with a dot (for example: \"1.\", \"2.\")",
			"Q-prefixed number with a dot (for example: \"Q1.\", \"Q2.\")",
			"Q-prefixed number without a dot on a separate line (for example: \"Q1\", \"Q2\")",
	"Q-prefix with a dot (for example: \"Q. The text of the question\")" };

	JTextField filePathField;

	TextFileExamDialog wizard;

	public ImportSettingsPage(TextFileExamDialog wizard) {
		super();
		this.wizard = wizard;

		previousButton.setEnabled(false);

		content.setLayout(new BorderLayout());

		headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		headerPanel.setBackground(new Color(14540253));
		headerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, 
				TitledPanel.BORDER_COLOR), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		JLabel lbl = AppState.makeBold(new JLabel("Import Settings"));
		lbl.setOpaque(false);

		JLabel lbl2 = new JLabel(" - Select your file's question settings");
		lbl2.setOpaque(false);

		headerPanel.add(lbl);
		headerPanel.add(lbl2);

		content.add(headerPanel, BorderLayout.NORTH);

		contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		contentPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

		JPanel tempPanel = new PreferredHeightPanel(this, new BorderLayout(5, 0));
		tempPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		tempPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(Color.LIGHT_GRAY), "File Selection"));

		// wizard.file must already be set when this page is built, or getAbsolutePath cannot be
		// called; the field is read-only, so the path changes through the Browse button's
		// listener.
		filePathField = new JTextField(wizard.file.getAbsolutePath());
		filePathField.setEditable(false);

		browseButton = new JButton("Browse...");

		tempPanel.add(filePathField, BorderLayout.CENTER);
		tempPanel.add(browseButton, BorderLayout.EAST);

		browseButton.addActionListener(new BrowseActionListener(this));

		// Gives the delimiter box the same maximum width as the file selection row, so the two
		// boxes line up in the vertical BoxLayout.
		JPanel overlapPanel = new MatchWidthPanel(this, tempPanel);
		overlapPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		overlapPanel.setLayout(new BoxLayout(overlapPanel, BoxLayout.Y_AXIS));
		overlapPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(Color.LIGHT_GRAY), "Question Delimeter"));

		ButtonGroup group = new ButtonGroup();
		// The array length must not exceed delimiterLabels, which has four entries; the loop index
		// becomes the value that getSelectedDelimiter returns.
		delimiterButtons = new JRadioButton[4];

		for(int i = 0; i < delimiterButtons.length; i++) {
			delimiterButtons[i] = new JRadioButton(delimiterLabels[i]);
			delimiterButtons[i].setFocusable(false);
			delimiterButtons[i].setAlignmentX(JRadioButton.LEFT_ALIGNMENT);

			group.add(delimiterButtons[i]);

			overlapPanel.add(delimiterButtons[i]);
		}

		contentPanel.add(tempPanel);
		contentPanel.add(Box.createVerticalStrut(30));
		contentPanel.add(overlapPanel);
		// The glue takes up the spare height, so both boxes stay at the top.
		contentPanel.add(Box.createVerticalGlue());

		content.add(contentPanel, BorderLayout.CENTER);
	}

	@Override
	public final void onNext() {
		// With no delimiter chosen, a message is shown and the page stays where it is.
		boolean isSelected = false;

		for(int i = 0; i < delimiterButtons.length; i++)
			if(delimiterButtons[i].isSelected()) {
				isSelected = true;
				break;
			}

		if(!isSelected) {
			JOptionPane.showMessageDialog(wizard, "Please select the Question Delimiter used in your file.");
			return;
		}

		((PreviewWizardPage)nextStep).applyAlignment(TextAlignment.RIGHT);

		// nextStep must be a PreviewWizardPage for the cast above, and the parent must be a
		// CardLayout with each step added under its getTitle name.
		CardLayout layout = (CardLayout)getParent().getLayout();
		layout.show(getParent(), nextStep.getTitle());
	}

	@Override
	public final void onPrevious() {
		// empty
	}

	@Override
	public final void applyAlignment(TextAlignment alignment) {
		// empty
	}

	@Override
	public final String getTitle() {
		// This is the name that CardLayout navigation uses for this page, as onNext does for the
		// next step.
		return "settingsWizard";
	}

	/**
	 * Returns 0 to 3 in delimiterLabels order, or -1 when none is selected; for example, picking
	 * the "Q1." option returns 1.
	 */
	public final int getSelectedDelimiter() {
		int i = -1;

		for(int j = 0; j < delimiterButtons.length; j++)
			if(delimiterButtons[j].isSelected()) {
				i = j;
				break;
			}

		return i;
	}
}
