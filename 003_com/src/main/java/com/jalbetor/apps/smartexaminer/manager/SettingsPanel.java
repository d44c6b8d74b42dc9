/*
 * Shows a list of section names beside a card panel, and picking a name shows that section's
 * panel. All six sections share the owner dialog and are added to the card layout under their own
 * card names. validateSettings shows a progress dialog and passes a ValidationRunner to a
 * background executor. That runner later has a SettingsSaver check and apply each section on the
 * event thread.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class SettingsPanel extends JPanel implements
		ListSelectionListener {

	private JList sectionList;
	private JPanel cardPanel;
	private CardLayout cardLayout;
	private JScrollPane listScroll;

	/**
	 * These are the labels shown in the list. Entry i must match sections[i], because the selected
	 * list index picks the card to show.
	 */
	private String[] sectionNames = new String[] { "IP & Ports",
			"Notification", "Client App Settings", "Proxy Configuration",
			"Mail Settings", "Miscellaneous Settings" };

	/**
	 * This array is package-visible so SettingsSaver can validate and then apply each section in
	 * array order.
	 */
	SettingsCategoryPanel[] sections;

	JDialog dialog;

	public SettingsPanel(JDialog dlg) {
		super(new BorderLayout());
		dialog = dlg;

		sections = new SettingsCategoryPanel[sectionNames.length];

		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);

		sections[0] = new IpAndPortsPanel(dialog);
		sections[1] = new NotificationSettingsPanel(dialog);
		sections[2] = new ClientSettingsPanel(dialog);
		sections[3] = new ProxyConfigPanel(dialog);
		sections[4] = new MailSettingsPanel(dialog);
		sections[5] = new MiscSettingsPanel(dialog);

		cardPanel.add(sections[0], sections[0].getCardName());
		cardPanel.add(sections[1], sections[1].getCardName());
		cardPanel.add(sections[2], sections[2].getCardName());
		cardPanel.add(sections[3], sections[3].getCardName());
		cardPanel.add(sections[4], sections[4].getCardName());
		cardPanel.add(sections[5], sections[5].getCardName());

		sectionList = new JList(sectionNames);
		sectionList.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		sectionList.addListSelectionListener(this);
		// Selecting index 0 after the listener is attached fires valueChanged, so the first card
		// is shown.
		sectionList.setSelectedIndex(0);
		listScroll = new JScrollPane(sectionList);
		listScroll.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1,
				TitledPanel.BORDER_COLOR));

		add(listScroll, BorderLayout.WEST);
		add(cardPanel, BorderLayout.CENTER);
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) {
		// Skips the intermediate events sent while a selection is still changing.
		if (!e.getValueIsAdjusting()) {
			// A cleared selection (index -1) reselects the first section, so a card always stays
			// chosen.
			if (sectionList.getSelectedIndex() >= 0)
				cardLayout.show(cardPanel, sections[sectionList
						.getSelectedIndex()].getCardName());
			else
				sectionList.setSelectedIndex(0);
		}
	}
	
	public final void validateSettings(){
		// The progress dialog stays up until SettingsSaver hides it after a failed validation or a
		// completed save.
		ExamAndExamineeActions.showProgressDialog("Validating...", "Validating your preferences please wait...", dialog);
		AppUtil.executor.execute(new ValidationRunner(this));
	}
}
