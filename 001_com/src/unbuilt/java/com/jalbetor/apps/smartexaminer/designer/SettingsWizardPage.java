/*
 * First wizard page: shows the current question file with a Browse button and offers one radio
 * button per question format. Next refuses to advance until a format is picked. It then starts the
 * preview page's read with setStep(3) and switches the card. The preview page later calls
 * getSelectedDelimiter from its background task to learn the chosen format.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.smartexaminer.designer.readers.QuestionFormat;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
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

final class SettingsWizardPage extends WizardPanel {

	private JPanel buttonPanel;
	private JPanel contentPanel;

	private JRadioButton[] delimiterButtons;

	JTextField filePathField;
	private JButton browseButton;

	/**
	 * Shared with BrowseFileListener, which writes the chosen file to this dialog.
	 */
	final ExamBuilderDialog dialog;
	private QuestionFormat[] formats = QuestionFormat.values();

	public SettingsWizardPage(ExamBuilderDialog parent) {
		super();
		dialog = parent;
		// This is the first page, so there is nothing to go back to.
		previousButton.setEnabled(false);
		content.setLayout(new BorderLayout());

		buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.setBackground(new Color(0xDDDDDD));
		buttonPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 0, 1, 0, ColorPalette.borderColor),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		final JLabel title = DesignerContext.styleLabel(new JLabel("Import Settings"));
		title.setOpaque(false);
		final JLabel desc = new JLabel(" - Select your file's question settings");
		desc.setOpaque(false);
		buttonPanel.add(title);
		buttonPanel.add(desc);
		content.add(buttonPanel, BorderLayout.NORTH);

		contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		contentPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		final JPanel filePanel =
				new FileSelectionPanel(this, new BorderLayout(5, 0), parent);
		filePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		filePanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(Color.LIGHT_GRAY),
				"File Selection"));
		// The dialog must already hold a file when this page is built; the field is read-only and
		// is updated by the Browse listener.
		filePathField = new JTextField(parent.file.getAbsolutePath());
		filePathField.setEditable(false);

		browseButton = new JButton("Browse...");
		filePanel.add(filePathField, BorderLayout.CENTER);
		filePanel.add(browseButton, BorderLayout.EAST);
		browseButton.addActionListener(new BrowseFileListener(this, parent));

		JPanel delimiterPanel = new DelimiterPanel(this, parent, filePanel);
		delimiterPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		delimiterPanel.setLayout(new BoxLayout(delimiterPanel, BoxLayout.Y_AXIS));
		delimiterPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(Color.LIGHT_GRAY),
				"Question Delimeter"));
		// The group keeps at most one format selected, and none is selected at first.
		ButtonGroup group = new ButtonGroup();
		// The four buttons map by index to the first four QuestionFormat values, so that enum
		// needs at least four constants.
		delimiterButtons = new JRadioButton[4];
		for (int i = 0; i < delimiterButtons.length; i++) {
			delimiterButtons[i] = new JRadioButton(formats[i].getDescription());
			delimiterButtons[i].setFocusable(false);
			delimiterButtons[i].setAlignmentX(Component.LEFT_ALIGNMENT);
			group.add(delimiterButtons[i]);
			delimiterPanel.add(delimiterButtons[i]);
		}

		contentPanel.add(filePanel);
		contentPanel.add(Box.createVerticalStrut(30));
		contentPanel.add(delimiterPanel);
		contentPanel.add(Box.createVerticalGlue());
		content.add(contentPanel, BorderLayout.CENTER);
	}

	@Override
	public final void onNext() {
		boolean selected = false;
		for (int i = 0; i < delimiterButtons.length; i++) {
			if (delimiterButtons[i].isSelected())
				selected = true;
		}
		if (!selected) {
			JOptionPane.showMessageDialog(dialog, "Please select the Question Delimiter used in your file.");
			return;
		}

		((PreviewWizardPage) previous).setStep(3);
		// The card switch relies on previous holding the preview page, the same object cast just
		// above.
		final CardLayout layout = (CardLayout) getParent().getLayout();
		layout.show(getParent(), previous.getTitle());
	}

	/**
	 * Button i maps to QuestionFormat.values()[i]. Null is returned when nothing is selected,
	 * which onNext prevents before the read starts.
	 */
	public final QuestionFormat getSelectedDelimiter() {
		for (int i = 0; i < delimiterButtons.length; i++) {
			if (delimiterButtons[i].isSelected())
				return QuestionFormat.values()[i];
		}
		return null;
	}

	@Override
	public final void onPrevious() {
	}

	@Override
	public final void setStep(int step) {
	}

	@Override
	public final String getTitle() {
		return "settingsWizard";
	}
}
