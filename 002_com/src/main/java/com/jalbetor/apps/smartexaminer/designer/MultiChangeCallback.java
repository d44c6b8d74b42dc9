package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Receives the questions picked in the tree dialog and asks which section they all move to. Also
 * exposes the panel to ConfirmMultiChangeListener.
 */
final class MultiChangeCallback implements ItemsListener {

    final QuestionSectionPanel panel;

    MultiChangeCallback(QuestionSectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onItemsSelected(final TreeItem[] selectedQuestions) {

        BaseDialog dialog = new BaseDialog(AppState.parentWindow, "Change Section for Selected to...", true, 420, 170);
        dialog.setResizeMode(2);
        final JPanel contentPanel = dialog.getContentPanel();
        JPanel buttonPanel = dialog.getButtonPanel();
        // Not preselected, since the chosen questions may sit in different sections. The combo
        // starts on the first section.
        final JComboBox sectionBox = new JComboBox(panel.parentEditor.paper.getSectionArray());

        AppState.addToGrid(AppState.makeBold(new JLabel("New Section: ")), 0, 0, 1, 1, 0, 0, contentPanel);
        AppState.addToGrid(sectionBox, 0, 1, 1, 1, 1, 0, contentPanel);

        JButton changeBtn = new JButton("Change");
        changeBtn.addActionListener(new ConfirmMultiChangeListener(this, selectedQuestions, dialog, sectionBox));
        buttonPanel.add(changeBtn);

        dialog.showDialog();
    }
}
