/*
 * Editor panel for one paper's questions and sections, stacked as two tables, each with a column
 * of buttons beside it. Both table models and both mouse listeners call back into this panel to
 * switch buttons on and off, and the panel reads the selected rows through the models. Clicks
 * arrive in actionPerformed, or in buttonClicked for the split button. Each action either changes
 * parentEditor.paper directly or opens a dialog whose listener class edits the paper and then
 * calls reloadSections or refreshDisplay. The delete paths end with
 * ProjectController.markProjectEdited.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import com.alexandriasoftware.swing.JSplitButton;
import com.alexandriasoftware.swing.action.SplitButtonActionListener;

/**
 * Acts as ActionListener for every plain button and for the popup menu item, and as
 * SplitButtonActionListener for the Change Section button.
 */
public final class QuestionSectionPanel extends JPanel implements ActionListener, SplitButtonActionListener {

    private JPanel questionPanel;
    private JPanel questionTablePanel;

    private JPanel sectionPanel;
    private JPanel sectionTablePanel;

    /**
     * Package-private so that ChangeSectionListener and QuestionTableMouseListener can reach the
     * question model.
     */
    PaperQuestionsTableModel questionView;
    SectionTableModel sectionView;
    private JTable questionTable;
    /**
     * Package-private so SectionTableMouseListener can check its selection.
     */
    JTable sectionTable;

    /**
     * True only between enableControls and the next resetControls; buttonClicked refuses to open
     * the change dialog while it is false.
     */
    private boolean questionSelected;

    /**
     * Lives in the Change Section popup; actionPerformed matches it by identity.
     */
    private JMenuItem changeMultipleMenuItem;

    /**
     * Holds the paper that every table and action here works on; the dialog listener classes also
     * read it.
     */
    PaperPanel parentEditor;


    public QuestionSectionPanel(PaperPanel parentEditor) {
        super();
        this.parentEditor = parentEditor;

        // Two equal rows 20 pixels apart, filled in the order they are added at the end: questions
        // on top, sections below.
        setLayout(new GridLayout(2, 1, 0, 20));
        {
            questionPanel = new JPanel(new BorderLayout());
            {
                questionTablePanel = new JPanel(new BorderLayout());
                {
                    // the buttons must exist before the table model, which updates their state
                    JPanel questionButtonPanel = buildQuestionButtonPanel();

                    questionTable = buildQuestionTable();
                    JScrollPane questionScrollPane = new JScrollPane(questionTable);

                    questionTablePanel.add(questionScrollPane, BorderLayout.CENTER);
                    questionTablePanel.add(questionButtonPanel, BorderLayout.EAST);
                }

                questionPanel.add(questionTablePanel);
            }

            sectionPanel = new JPanel(new BorderLayout());
            {
                sectionTablePanel = new JPanel(new BorderLayout());

                // Must run after sectionTablePanel exists, because it also sets that panel's
                // border.
                JPanel sectionTitle = buildNewSectionTitle();

                sectionPanel.add(sectionTitle, BorderLayout.NORTH);
                sectionPanel.add(sectionTablePanel, BorderLayout.CENTER);
                {
                    // the buttons must exist before the table model, which updates their state
                    JPanel sectionButtonPanel = buildSectionButtonPanel();

                    sectionTable = buildSectionTable();
                    JScrollPane sectionScrollPane = new JScrollPane(sectionTable);

                    sectionTablePanel.add(sectionScrollPane, BorderLayout.CENTER);
                    sectionTablePanel.add(sectionButtonPanel, BorderLayout.EAST);
                }
            }

            add(questionPanel);
            add(sectionPanel);
        }
    }

    /**
     * Pins the preferred, minimum and maximum size to 135 pixels wide at the button's natural
     * height. The vertical BoxLayout then neither stretches nor shrinks any button, and all
     * buttons in a column line up.
     */
    private static void setButtonWidth(JButton btn) {
        Dimension preferredSize = new Dimension(135, btn.getPreferredSize().height);
        btn.setPreferredSize(preferredSize);
        btn.setMinimumSize(preferredSize);
        btn.setMaximumSize(preferredSize);
    }

    /**
     * Disables the four section buttons that need a selection; Add New Section stays enabled. Used
     * whenever the section rows change under the current selection.
     */
    public final void getTablePanel() {
        deleteSectionButton.setEnabled(false);
        editSectionButton.setEnabled(false);
        sectionMoveDownButton.setEnabled(false);
        sectionMoveUpButton.setEnabled(false);
    }

    /**
     * Enables the same four buttons. SectionTableModel calls this when a row is queried and then
     * turns some of them off again in updateButtonStates.
     */
    public final void getTableModel() {
        deleteSectionButton.setEnabled(true);
        editSectionButton.setEnabled(true);
        sectionMoveDownButton.setEnabled(true);
        sectionMoveUpButton.setEnabled(true);
    }

    /**
     * Turns off the three question buttons and clears questionSelected. The Change Section button
     * stays enabled and relies on the flag instead.
     */
    public final void resetControls() {
        questionMoveDownButton.setEnabled(false);
        questionMoveUpButton.setEnabled(false);
        deleteQuestionButton.setEnabled(false);
        questionSelected = false;
    }

    public final void enableControls() {
        questionMoveDownButton.setEnabled(true);
        questionMoveUpButton.setEnabled(true);
        deleteQuestionButton.setEnabled(true);
        questionSelected = true;
    }

    public final JTable getTable() {
        return questionTable;
    }

    public final JTable getSectionTable() {
        return sectionTable;
    }

    /**
     * After the section list changes, no section row is treated as selected, so the selection
     * buttons stay off until the user picks a row again.
     */
    public final void reloadSections() {
        sectionView.fireTableDataChanged();
        getTablePanel();
    }

    /**
     * Same pattern for questions: redraw the rows, then drop the button state tied to the old
     * selection.
     */
    public final void refreshDisplay() {
        questionView.fireTableDataChanged();
        resetControls();
    }

    //section button panel
    private JButton sectionMoveUpButton;
    private JButton sectionMoveDownButton;
    private JButton editSectionButton;
    private JButton deleteSectionButton;
    private JButton addSectionButton;
    private JPanel sectionButtonPanel;


    /**
     * Builds the section button column. Add New Section is always enabled; the other four start
     * disabled until a row is picked.
     */
    private JPanel buildSectionButtonPanel() {
        sectionButtonPanel = new JPanel();
        sectionButtonPanel.setLayout(new BoxLayout(sectionButtonPanel, BoxLayout.Y_AXIS));
        sectionButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        {
            sectionMoveUpButton = new JButton("Move Up");

            sectionMoveDownButton = new JButton("Move Down");

            editSectionButton = new JButton("Edit");

            deleteSectionButton = new JButton("Delete Section");

            addSectionButton = new JButton("Add New Section");

            //managing listener
            ProjectController.attachChangeListener(sectionMoveUpButton);
            ProjectController.attachChangeListener(sectionMoveDownButton);

            setButtonWidth(sectionMoveUpButton);
            setButtonWidth(sectionMoveDownButton);
            setButtonWidth(editSectionButton);
            setButtonWidth(deleteSectionButton);
            setButtonWidth(addSectionButton);

            sectionMoveUpButton.setEnabled(false);
            sectionMoveDownButton.setEnabled(false);
            editSectionButton.setEnabled(false);
            deleteSectionButton.setEnabled(false);

            sectionMoveUpButton.addActionListener(this);
            sectionMoveDownButton.addActionListener(this);
            editSectionButton.addActionListener(this);
            deleteSectionButton.addActionListener(this);
            addSectionButton.addActionListener(this);

            // Buttons are stacked top to bottom with 5 pixel gaps; the trailing glue takes the
            // spare height so the buttons stay at the top.
            sectionButtonPanel.add(sectionMoveUpButton);
            sectionButtonPanel.add(Box.createVerticalStrut(5));
            sectionButtonPanel.add(sectionMoveDownButton);
            sectionButtonPanel.add(Box.createVerticalStrut(5));
            sectionButtonPanel.add(editSectionButton);
            sectionButtonPanel.add(Box.createVerticalStrut(5));
            sectionButtonPanel.add(deleteSectionButton);
            sectionButtonPanel.add(Box.createVerticalStrut(5));
            sectionButtonPanel.add(addSectionButton);
            sectionButtonPanel.add(Box.createGlue());
        }

        return sectionButtonPanel;
    }


    //Question button panel

    private JPanel questionButtonPanel; //move up, move down, change section and delete buttons
    private JButton questionMoveUpButton;
    private JButton questionMoveDownButton;
    private JSplitButton changeSectionButton;
    private JButton deleteQuestionButton;

    /**
     * Builds the question button column. Change Section is a split button whose popup holds the
     * item for changing many questions.
     */
    private JPanel buildQuestionButtonPanel() {
        {
            //popup menu for the change section button
            JPopupMenu popupMenu = new JPopupMenu();
            changeMultipleMenuItem = new JMenuItem("Change Multiple Section");
            changeMultipleMenuItem.addActionListener(this);
            popupMenu.add(changeMultipleMenuItem);

            questionButtonPanel = new JPanel();
            questionButtonPanel.setLayout(new BoxLayout(questionButtonPanel, BoxLayout.Y_AXIS));
            questionButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

            questionMoveUpButton = new JButton("Move Up");

            questionMoveDownButton = new JButton("Move Down");

            // A click on the main part of the split button reaches buttonClicked; the popup
            // attached here supplies the other choice.
            changeSectionButton = new JSplitButton("Change Section");
            changeSectionButton.setPopupMenu(popupMenu);
            changeSectionButton.setSeparatorSpacing(5);

            deleteQuestionButton = new JButton("Delete Question");

            //managing listener
            ProjectController.attachChangeListener(questionMoveUpButton);
            ProjectController.attachChangeListener(questionMoveDownButton);

            setButtonWidth(questionMoveUpButton);
            setButtonWidth(questionMoveDownButton);
            setButtonWidth(changeSectionButton);
            setButtonWidth(deleteQuestionButton);

            // Change Section is not disabled here; its click handler checks for a selection
            // itself.
            questionMoveUpButton.setEnabled(false);
            questionMoveDownButton.setEnabled(false);
            deleteQuestionButton.setEnabled(false);

            questionMoveUpButton.addActionListener(this);
            questionMoveDownButton.addActionListener(this);
            changeSectionButton.addSplitButtonActionListener(this);
            deleteQuestionButton.addActionListener(this);

            questionButtonPanel.add(questionMoveUpButton);
            questionButtonPanel.add(Box.createVerticalStrut(5));
            questionButtonPanel.add(questionMoveDownButton);
            questionButtonPanel.add(Box.createVerticalStrut(5));
            questionButtonPanel.add(changeSectionButton);
            questionButtonPanel.add(Box.createVerticalStrut(5));
            questionButtonPanel.add(deleteQuestionButton);
            questionButtonPanel.add(Box.createGlue());
        }

        return questionButtonPanel;
    }

    /**
     * Column indices follow SectionTableModel: 0 name, 1 flow, 2 description, 3 question count.
     * Column 3 reports Number, so it gets the right-aligned renderer. The description column has
     * no width limits and takes the width that is left.
     */
    private JTable buildSectionTable() {
        sectionView = new SectionTableModel(null, this);
        sectionTable = new JTable(sectionView);
        sectionTable.setDefaultRenderer(Object.class, new AlignedTableCellRenderer());
        sectionTable.setDefaultRenderer(Number.class, new AlignedTableCellRenderer(Alignment.RIGHT));
        sectionTable.addMouseListener(new SectionTableMouseListener(this));
        sectionTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        //handle column width
        TableColumn numQuestionsColumn = sectionTable.getColumnModel().getColumn(3);
        numQuestionsColumn.setMaxWidth(110);
        numQuestionsColumn.setMinWidth(60);
        numQuestionsColumn.setPreferredWidth(110);

        TableColumn sectionNameColumn = sectionTable.getColumnModel().getColumn(0);
        sectionNameColumn.setMinWidth(100);
        sectionNameColumn.setMaxWidth(200);
        sectionNameColumn.setPreferredWidth(150);

        TableColumn questionFlowColumn = sectionTable.getColumnModel().getColumn(1);
        questionFlowColumn.setMinWidth(70);
        questionFlowColumn.setMaxWidth(110);
        questionFlowColumn.setPreferredWidth(95);

        return sectionTable;
    }

    /**
     * Builds the bold "Paper Sections" header. As a side effect it gives sectionTablePanel a 5
     * pixel gap at the top, below the header.
     */
    private JPanel buildNewSectionTitle() {
        JPanel titlePanel = new JPanel(new BorderLayout());
        titlePanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(0, 0, 0, 0),
                BorderFactory.createCompoundBorder(
                        BorderFactory.createMatteBorder(1, 1, 1, 1, TitledPanel.BORDER_COLOR),
                        BorderFactory.createEmptyBorder(5, 5, 5, 5)
                )
        ));
        titlePanel.setBackground(new Color(11184810));
        JLabel label = new JLabel("Paper Sections");
        label.setOpaque(false);
        label.setFont(new Font(label.getFont().getName(), Font.BOLD, label.getFont().getSize()));
        titlePanel.add(label);
        sectionTablePanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        return titlePanel;
    }



    /**
     * Only column 0 gets width bounds; the other question columns share the rest of the width.
     */
    private JTable buildQuestionTable() {
        questionView = new PaperQuestionsTableModel(null, this);
        questionTable = new JTable(questionView);
        questionTable.setDefaultRenderer(Object.class, new AlignedTableCellRenderer());
        questionTable.addMouseListener(new QuestionTableMouseListener(this));
        questionTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // handle column width
        TableColumn sectionColumn = questionTable.getColumnModel().getColumn(0);
        sectionColumn.setMinWidth(100);
        sectionColumn.setMaxWidth(200);
        sectionColumn.setPreferredWidth(150);

        return questionTable;
    }


    /**
     * Precondition: a question row is selected, since getSelectedRow indexes the question array.
     */
    private void changeSection(ActionEvent e) {
        // The dialog title uses the question's string form.
        PartitionDialog dialog = new PartitionDialog(AppState.frame, "Change Section for " + parentEditor.paper.getQuestionArray()[questionView.getSelectedRow()], true, 420, 170);
        dialog.setPartitions(2);
        JPanel contentPanel = dialog.getFirstPanel();
        JPanel buttonPanel = dialog.getSecondPanel();

        JComboBox cbSections = new JComboBox(parentEditor.paper.getSectionArray());
        // Preselects the question's current section by identity; if no entry matches, the combo
        // stays on its first item.
        for (int i = 0; i < cbSections.getItemCount(); i++) {
            if (cbSections.getItemAt(i) == parentEditor.paper.getQuestionArray()[questionView.getSelectedRow()].getOwner()) {
                cbSections.setSelectedIndex(i);
                break;
            }
        }
        AppState.addToGrid(AppState.boldLabel(new JLabel("New Section: ")), 0, 0, 1, 1, 0, 0, contentPanel);
        AppState.addToGrid(cbSections, 0, 1, 1, 1, 1, 0, contentPanel);

        JButton changeBtn = new JButton("Change");
        changeBtn.addActionListener(new ChangeSectionListener(this, cbSections, dialog));
        buttonPanel.add(changeBtn);

        dialog.showCentered();
    }

    /**
     * Asks first. Only Yes (0) continues; No, Cancel or closing the box leave the paper unchanged.
     */
    private void deleteQuestion() {
        int option = JOptionPane.showConfirmDialog(AppState.frame, "Are you certain you wish to delete the Question - \"" + parentEditor.paper.getQuestionArray()[questionView.getSelectedRow()] + "\"?", "Confirm Delete Question", JOptionPane.YES_NO_CANCEL_OPTION);
        if (option != 0) {
            return;
        }
        // The question is taken before removal, because afterwards the selected row no longer
        // indexes it, and the explorer needs the same object.
        DesignNode question = parentEditor.paper.getQuestionArray()[questionView.getSelectedRow()];
        parentEditor.paper.removeQuestion(question);

        // Settings are synced after the removal and then pushed to the editor's model, so the
        // model sees the paper without this question.
        parentEditor.paper.scheduleSettingsSync();
        parentEditor.getModel().setSettings(parentEditor.paper.getSettings());

        // refresh UI
        sectionView.setPaper(parentEditor.paper);
        questionView.setPaper(parentEditor.paper);

        AppState.frame.getExplorer().removeQuestion(question);

        ProjectController.markProjectEdited();
    }




    @Override
    public final void actionPerformed(ActionEvent e) {

        //Question table panel button control

        if (e.getSource() == questionMoveUpButton) {
            // Swaps the selected row with the one above. For [A, B, C] with i = 1, B is removed
            // and reinserted at 0, giving [B, A, C]. Needs i of at least 1, because inserting at
            // -1 throws.
            int i = questionView.getSelectedRow();
            DesignNode q = (DesignNode) parentEditor.paper.getQuestionList().remove(i);
            parentEditor.paper.getQuestionList().add(i - 1, q);
            // A full data change clears the JTable selection, so the moved row is selected again
            // before updateControls reads it, and once more on the table itself.
            questionView.fireTableDataChanged();
            questionView.selectRow(i-1);
            questionView.updateControls();
            questionTable.setRowSelectionInterval(i-1, i-1);
            // Moves the same node in the explorer tree so that it matches the table.
            AppState.frame.getExplorer().moveNodeUp(q, false);
        }

        else if (e.getSource() == questionMoveDownButton) {
            // Swaps with the row below by moving that row up. For [A, B, C] with i = 1, C is
            // removed and reinserted at 1, giving [A, C, B], so B ends up at i + 1. Needs a row
            // below, because remove(i + 1) throws on the last row.
            int i = questionView.getSelectedRow();
            DesignNode q = (DesignNode) parentEditor.paper.getQuestionList().remove(i + 1);
            parentEditor.paper.getQuestionList().add(i, q);
            questionView.fireTableDataChanged();
            questionView.selectRow(i+1);
            questionView.updateControls();
            questionTable.setRowSelectionInterval(i+1, i+1);
            // The node that moved is the one from below, and it went up, so the explorer also gets
            // moveNodeUp.
            AppState.frame.getExplorer().moveNodeUp(q, false);
        }

        else if (e.getSource() == changeMultipleMenuItem) {
            // The tree dialog hands its chosen questions to MultiChangeCallback.updateSelection.
            new ExamDialog(AppState.frame,
                    "Change Multiple Question Section",
                    "Change Selected",
                    false, false, true,
                    parentEditor.paper.getChildren(),
                    new MultiChangeCallback(this));
        }

        //section table panel button control
        else if (e.getSource() == sectionMoveUpButton) {
            // Same swap as for questions, done on the section list; the explorer tree is not
            // touched.
            int i = sectionView.getSelectedRow();
            Section s = (Section) parentEditor.paper.getSectionList().remove(i);
            parentEditor.paper.getSectionList().add(i - 1, s);
            sectionView.fireTableDataChanged();
            sectionView.selectRow(i-1);
            // updateButtonStates reads the table selection, which selectRow has just restored.
            sectionView.updateButtonStates();
            sectionTable.setRowSelectionInterval(i-1, i-1);
        }

        else if (e.getSource() == sectionMoveDownButton) {
            // Moves the section below up into row i, so the selected section lands at i + 1.
            int i = sectionView.getSelectedRow();
            Section s = (Section) parentEditor.paper.getSectionList().remove(i + 1);
            parentEditor.paper.getSectionList().add(i, s);
            sectionView.fireTableDataChanged();
            sectionView.selectRow(i+1);
            sectionView.updateButtonStates();
            sectionTable.setRowSelectionInterval(i+1, i+1);
        }

        else if (e.getSource() == addSectionButton) {
            // Opens an empty Add Section form. SectionAddListener receives the fields and does the
            // adding when its button is pressed.
            PaperPanel editor = parentEditor;
            DesignPaper paper = parentEditor.paper;
            PartitionDialog dialog = new PartitionDialog(AppState.frame, "Add a new Section to " + paper, true, 450, 280);
            dialog.setPartitions(2);
            JPanel contentPanel = dialog.getFirstPanel();
            JPanel buttonPanel = dialog.getSecondPanel();

            JTextField sectionNameTextField = new JTextField();
            JTextArea sectionDescriptionTextArea = new JTextArea();
            JComboBox cbOrder = new JComboBox(SectionArrangement.values());

            AppState.addToGrid(AppState.boldLabel(new JLabel("Section Name: ")), 0, 0, 1, 1, 0, 0, contentPanel);
            AppState.addToGrid(sectionNameTextField, 0, 1, 1, 1, 1, 0, contentPanel);

            AppState.addToGrid(AppState.boldLabel(new JLabel("Question Flow: ")), 1, 0, 1, 1, 0, 0, contentPanel);
            AppState.addToGrid(cbOrder, 1, 1, 1, 1, 1, 0, contentPanel);

            AppState.addToGrid(AppState.boldLabel(new JLabel("Section Description: ")), 2, 0, 2, 1, 0, 0, contentPanel);
            AppState.addToGrid(new JScrollPane(sectionDescriptionTextArea), 3, 0, 2, 1, 1, 3, contentPanel);

            JButton btnAdd = new JButton("Add Section");
            btnAdd.addActionListener(new SectionAddListener(editor, sectionNameTextField, sectionDescriptionTextArea, dialog, paper, cbOrder));
            buttonPanel.add(btnAdd);

            dialog.showCentered();
        }

        else if (e.getSource() == editSectionButton) {
            // Section is looked up once from the selected row and passed to SectionEditListener.
            PaperPanel editor = parentEditor;
            Section section = parentEditor.paper.getSectionArray()[sectionView.getSelectedRow()];
            PartitionDialog dialog = new PartitionDialog(AppState.frame, "Edit Section - " + section, true, 450, 280);
            dialog.setPartitions(2);
            JPanel contentPanel = dialog.getFirstPanel();
            JPanel buttonPanel = dialog.getSecondPanel();

            JTextField sectionNameTextField = new JTextField(section.getName());
            JTextArea sectionDescriptionTextArea = new JTextArea(section.getDescription());
            JComboBox cbOrder = new JComboBox(SectionArrangement.values());

            // Preselects the section's current flow; the combo stays as it is if no entry equals
            // that value.
            cbOrder.setSelectedItem(section.getQuestionFlow());

            AppState.addToGrid(AppState.boldLabel(new JLabel("Section Name: ")), 0, 0, 1, 1, 0, 0, contentPanel);
            AppState.addToGrid(sectionNameTextField, 0, 1, 1, 1, 1, 0, contentPanel);

            AppState.addToGrid(AppState.boldLabel(new JLabel("Question Flow: ")), 1, 0, 1, 1, 0, 0, contentPanel);
            AppState.addToGrid(cbOrder, 1, 1, 1, 1, 1, 0, contentPanel);

            AppState.addToGrid(AppState.boldLabel(new JLabel("Section Description: ")), 2, 0, 2, 1, 0, 0, contentPanel);
            AppState.addToGrid(new JScrollPane(sectionDescriptionTextArea), 3, 0, 2, 1, 1, 3, contentPanel);

            JButton btnAdd = new JButton("Save Changes");
            // SectionEditListener receives the Section object itself, so saving does not depend on
            // the table selection staying put.
            btnAdd.addActionListener(new SectionEditListener(editor, sectionNameTextField, sectionDescriptionTextArea, dialog, section, cbOrder));
            buttonPanel.add(btnAdd);
            dialog.showCentered();
        }

        else if (e.getSource() == deleteSectionButton) {
            // Only Yes (0) continues. updateButtonStates disables this button while the default
            // section is selected.
            int option = JOptionPane.showConfirmDialog(AppState.frame, "Are you certain you wish to delete the Section - \"" + parentEditor.paper.getSectionArray()[sectionView.getSelectedRow()] + "\"?", "Confirm Delete Section", JOptionPane.YES_NO_CANCEL_OPTION);
            if (option != 0) {
                return;
            }
            parentEditor.paper.removeSection(parentEditor.paper.getSectionArray()[sectionView.getSelectedRow()]);

            // Both tables reload from the paper; SectionTableModel.setPaper also clears its
            // selection and switches the section buttons off.
            sectionView.setPaper(parentEditor.paper);
            questionView.setPaper(parentEditor.paper);

            ProjectController.markProjectEdited();
        }

        else if (e.getSource() == deleteQuestionButton) {
            deleteQuestion();
        }
    }


    /**
     * Opens the single-question dialog only while questionSelected is set by enableControls;
     * otherwise it shows a notice.
     */
    public final void buttonClicked(ActionEvent e) { // Change Section button from questionButtonPanel
        if (!questionSelected) {
            JOptionPane.showMessageDialog(AppState.frame, "Please Select a Question to change the Section", "No Selection", JOptionPane.INFORMATION_MESSAGE);
        } else {
            changeSection(e);
        }
    }

    /**
     * The arrow part of the split button does nothing extra here; its choice is the popup menu
     * item, which actionPerformed handles.
     */
    public final void splitButtonClicked(ActionEvent e) {}

    /**
     * Called from SectionTableModel.updateButtonStates when the default section is selected. It
     * has no enabling twin, so only getTableModel turns deletion back on.
     */
    public final void disableDeleteSectionButton() {
        deleteSectionButton.setEnabled(false);
    }

    /**
     * SectionTableModel.updateButtonStates switches these section move helpers according to where
     * the selected row sits.
     */
    public final void disableSectionMoveUp() {
        sectionMoveUpButton.setEnabled(false);
    }

    public final void enableSectionMoveUp() {
        sectionMoveUpButton.setEnabled(true);
    }

    /**
     * Move helpers for the question buttons, the counterparts of the section ones.
     */
    public final void disableMoveUp() {
        questionMoveUpButton.setEnabled(false);
    }

    public final void enableMoveUp() {
        questionMoveUpButton.setEnabled(true);
    }

    public final void disableSectionMoveDown() {
        sectionMoveDownButton.setEnabled(false);
    }

    public final void enableSectionMoveDown() {
        sectionMoveDownButton.setEnabled(true);
    }

    public final void disableMoveDown() {
        questionMoveDownButton.setEnabled(false);
    }

    public final void enableMoveDown()
    {
        questionMoveDownButton.setEnabled(true);
    }


}
