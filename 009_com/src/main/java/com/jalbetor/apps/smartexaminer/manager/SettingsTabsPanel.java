/*
 * Builds the body of the settings dialog: six category panels stacked in a CardLayout, plus a list
 * on the left whose selected index picks the card. startValidation shows a progress dialog and
 * hands a ValidationTask to AppUtil.executor. That task later posts ValidationCallback, which
 * validates and applies every panel through the package-visible tabs and dialog fields.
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

public final class SettingsTabsPanel
extends JPanel
implements ListSelectionListener {
    private JScrollPane scrollPane;
    private JPanel cardPanel;
    private CardLayout cardLayout;
    /**
     * Entry i here names tabs[i] below, so the two must keep the same order and length.
     */
    private String[] categoryNames = new String[]{"IP & Ports", "Notification", "Client App Settings", "Proxy Configuration", "Mail Settings", "Miscellaneous Settings"};
    SettingsCategoryPanel[] tabs;
    private JList settingsList;
    JDialog dialog;

    /**
     * baseFrame is stored as a JDialog, and every panel receives that same dialog reference.
     */
    public SettingsTabsPanel(PartitionDialog baseFrame) {
        super(new BorderLayout());
        this.dialog = baseFrame;
        this.tabs = new SettingsCategoryPanel[this.categoryNames.length];
        this.cardLayout = new CardLayout();
        this.cardPanel = new JPanel(this.cardLayout);
        this.tabs[0] = new IpAndPortsPanel(this.dialog);
        this.tabs[1] = new NotificationSettingsPanel(this.dialog);
        this.tabs[2] = new ClientSettingsPanel(this.dialog);
        this.tabs[3] = new ProxyConfigPanel(this.dialog);
        this.tabs[4] = new LookupTables(this.dialog);
        this.tabs[5] = new MiscSettingsPanel(this.dialog);
        // Each card is registered under its panel's getCardName, the key that valueChanged uses to
        // show it.
        this.cardPanel.add(this.tabs[0], this.tabs[0].getCardName());
        this.cardPanel.add(this.tabs[1], this.tabs[1].getCardName());
        this.cardPanel.add(this.tabs[2], this.tabs[2].getCardName());
        this.cardPanel.add(this.tabs[3], this.tabs[3].getCardName());
        this.cardPanel.add(this.tabs[4], this.tabs[4].getCardName());
        this.cardPanel.add(this.tabs[5], this.tabs[5].getCardName());
        this.settingsList = new JList<String>(this.categoryNames);
        this.settingsList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The listener is added before the first selection, so selecting index 0 runs valueChanged
        // and shows the first card.
        this.settingsList.addListSelectionListener(this);
        this.settingsList.setSelectedIndex(0);
        this.scrollPane = AppUtil.styleScrollPane(new JScrollPane(this.settingsList));
        this.scrollPane.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, AppUtil.borderColor));
        this.add(this.scrollPane, "West");
        this.add(this.cardPanel, "Center");
    }

    @Override
    public final void valueChanged(ListSelectionEvent listSelectionEvent) {
        // Adjusting events are skipped. A cleared selection is set back to 0, so a category is
        // always shown.
        if (!listSelectionEvent.getValueIsAdjusting()) {
            if (this.settingsList.getSelectedIndex() >= 0) {
                this.cardLayout.show(this.cardPanel, this.tabs[this.settingsList.getSelectedIndex()].getCardName());
            } else {
                this.settingsList.setSelectedIndex(0);
            }
        }
    }

    /**
     * Returns at once. Validation and saving finish later on the event thread.
     */
    public final void startValidation() {
        ExamAndExamineeActions.showProgressDialog("Validating...", "Validating your preferences please wait...", this.dialog);
        AppUtil.executor.execute(new ValidationTask(this));
    }
}
