/*
 * Builds the first wizard page, where the user picks one of six exam modes from a list. Each mode
 * is a JPanel made by createModeListItem and stored directly in the list model. A custom renderer
 * returns that same panel for painting, after recolouring it for stripe, selection and badge. The
 * selected index drives getNext, which maps several modes onto shared follow-up pages, and
 * getDataMap, which records the raw index.
 */
package com.jalbetor.apps.smartlearn.exam;

import com.jalbetor.apps.smartlearn.Starter;
import com.jalbetor.apps.smartlearn.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

class NewExamView extends ExamViewPanel {
    private JList<JPanel> list;

    public NewExamView(NewExamWizardDialog wizardDialog) {
        super(wizardDialog);

        setLayout(new BorderLayout());
        setOpaque(false);

        buildView();
    }

    private void buildView() {
        // Colours are computed from the dialog field background rather than fixed; a helper picks
        // a readable text colour for each background, and the selection background mixes
        // background and foreground at weight 0.58f.
        Color listBackground = Util.getDialogFieldBackgroundColor();
        Color listForeground = Util.getReadableForeground(listBackground);
        Color listSelectionBackground = Util.blendColors(listBackground, listForeground, 0.58f);
        Color listSelectionForeground = Util.getReadableForeground(listSelectionBackground);
        // Fixed badge colour, passed to each item and reapplied by the renderer, so the "(NEW)"
        // tag keeps it whether or not its row is selected.
        Color newBadgeColor = new Color(198, 40, 40);

        JLabel titleLabel = new JLabel("Choose Exam Mode");
        titleLabel.setOpaque(false);
        titleLabel.setFont(new Font("Segoe UI Light", Font.PLAIN, 24));
        titleLabel.setForeground(listForeground);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 15, 0));

        add(titleLabel, BorderLayout.NORTH);

        list = new JList<>();
        list.setOpaque(false);
        list.setModel(new DefaultListModel<JPanel>());
        // Single selection, because getNext and getDataMap each read exactly one selected index.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setBackground(listBackground);
        list.setForeground(listForeground);
        list.setSelectionBackground(listSelectionBackground);
        list.setSelectionForeground(listSelectionForeground);

        list.setCellRenderer(new ListCellRenderer<JPanel>() {
            @Override
            public Component getListCellRendererComponent(JList<? extends JPanel> list, JPanel value, int index, boolean isSelected, boolean cellHasFocus) {
                // Stripes the rows: even indexes use the list background, and odd ones mix in
                // 0.08f of the foreground, so rows 0, 2 and 4 are plain and 1, 3 and 5 are tinted.
                Color rowBackground = (index % 2 == 0)
                    ? list.getBackground()
                    : Util.blendColors(list.getBackground(), list.getForeground(), 0.08f);
                Color rowForeground = Util.getReadableForeground(rowBackground);

                if (isSelected) {
                    value.setOpaque(true);
                    value.setBackground(list.getSelectionBackground());
                } else {
                    value.setOpaque(true);
                    value.setBackground(rowBackground);
                }

                for (Component component : value.getComponents()) {
                    if (component instanceof JLabel) {
                        JLabel label = (JLabel) component;
                        Object role = label.getClientProperty("role");
                        // Labels tagged with role "badge" keep the badge colour; all others take
                        // the selection foreground or the row's readable foreground.
                        if ("badge".equals(role))
                            label.setForeground(newBadgeColor);
                        else
                            label.setForeground(isSelected ? list.getSelectionForeground() : rowForeground);
                    }
                }

                return value;
            }
        });

        // The order in which these items are added fixes the indexes getNext switches on: 0
        // standard, 1 free, 2 study, 3 special, 4 strict standard, 5 focus practice. Moving or
        // inserting an item changes which page each mode leads to.
        JPanel standardModeLabel = createModeListItem(
            "<html><b>JAMB Standard Mode</b>...<small>(JAMB simulation)</small>",
            "files/images/jamb_standard_mode24.png",
            false,
            newBadgeColor
        );

        JPanel freeModeLabel = createModeListItem(
            "<html><b>Free Mode</b>...<small>(Craft your exam Setup and Structure)</small>",
            "files/images/free_mode24.png",
            false,
            newBadgeColor
        );

        JPanel studyModeLabel = createModeListItem(
            "<html><b>Study Mode</b>...<small>(Take a Question Tour)</small>",
            "files/images/study_mode24.png",
            false,
            newBadgeColor
        );

        JPanel specialModeLabel = createModeListItem(
            "<html><b>Special Mode</b>...<small>(Check your understanding)</small>",
            "files/images/special_mode24.png",
            false,
            newBadgeColor
        );

        JPanel jalbetorStrictModeLabel = createModeListItem(
            "<html><b>Jalbetor Standard Mode</b>...<small>(JAMB simulation with Strict Mode)</small>",
            "files/images/standard_mode24.png",
            false,
            newBadgeColor
        );


        // Only this item is flagged as new, so only it gets the right-aligned badge label.
        JPanel focusPracticeModeLabel = createModeListItem(
            "<html><b>Focus Practice Mode</b>...<small>(Practice your weakest topics)</small>",
            "files/images/study_mode24.png",
            true,
            newBadgeColor
        );

        ((DefaultListModel<JPanel>) list.getModel()).addElement(standardModeLabel);
        ((DefaultListModel<JPanel>) list.getModel()).addElement(freeModeLabel);
        ((DefaultListModel<JPanel>) list.getModel()).addElement(studyModeLabel);
        ((DefaultListModel<JPanel>) list.getModel()).addElement(specialModeLabel);
        ((DefaultListModel<JPanel>) list.getModel()).addElement(jalbetorStrictModeLabel);
        ((DefaultListModel<JPanel>) list.getModel()).addElement(focusPracticeModeLabel);

        JScrollPane sp = new JScrollPane(list);
        sp.setOpaque(false);
        sp.getViewport().setOpaque(false);
        sp.getViewport().setBackground(listBackground);
        add(sp);
    }

    /**
     * Builds one list row: an icon-and-HTML label in the centre tagged role "mode", plus, when
     * isNew is true, a bold "(NEW)" label on the east side tagged role "badge", so the renderer
     * can tell the two apart.
     */
    private JPanel createModeListItem(String htmlText, String iconPath, boolean isNew, Color badgeColor) {
        JPanel panel = new JPanel(new BorderLayout(6, 0));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.setOpaque(true);

        JLabel modeLabel = new JLabel(htmlText);
        // The icon path is resolved relative to the Starter class's package through
        // Class.getResource.
        modeLabel.setIcon(new ImageIcon(Starter.class.getResource(iconPath)));
        modeLabel.setHorizontalAlignment(JLabel.LEFT);
        modeLabel.setIconTextGap(5);
        modeLabel.setOpaque(false);
        modeLabel.putClientProperty("role", "mode");

        panel.add(modeLabel, BorderLayout.CENTER);

        if (isNew) { //add badge aligned right
            JLabel badgeLabel = new JLabel("(NEW)");
            badgeLabel.setFont(badgeLabel.getFont().deriveFont(Font.BOLD));
            badgeLabel.setForeground(badgeColor);
            badgeLabel.setHorizontalAlignment(JLabel.RIGHT);
            badgeLabel.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 2));
            badgeLabel.setOpaque(false);
            badgeLabel.putClientProperty("role", "badge");

            panel.add(badgeLabel, BorderLayout.EAST);
        }

        return panel;
    }

    @Override
    public Util.ErrorContext validateFields() {
        // A null selected value means nothing was picked; any picked row is accepted, since every
        // index has a next page.
        if (list.getSelectedValue() == null)
            return new Util.ErrorContext(false, "Please select an Exam Mode to continue.", "Invalid Selection");

        // Validation should be successful if the code reaches this stage.
        return new Util.ErrorContext(true, "Validation Successful!");
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public String getNext() {
        // Modes 0 and 4 share the "Standard" page and modes 2 and 3 share "StudySpecial"; with no
        // selection the index is -1, so null is returned.
        switch (list.getSelectedIndex()) {
            case 0:
            case 4:
                return "Standard";
            case 1:
                return "Free";
            case 2:
            case 3:
                return "StudySpecial";
            case 5:
                return "FocusPractice";
            default:
                return null; //No mode selected.
        }
    }

    @Override
    public Map<String, Object> getDataMap() {
        Map<String, Object> dataMap = new HashMap<>();

        // Stores the raw index, or -1 when nothing is selected; it is the only value recorded here
        // that separates modes sharing a next page.
        dataMap.put("examModeIndex", list.getSelectedIndex());
        return dataMap;
    }

    @Override
    public String getTitle() {
        return "Choose Exam Mode";
    }

    @Override
    public String getKey() {
        return "Default";
    }
}
