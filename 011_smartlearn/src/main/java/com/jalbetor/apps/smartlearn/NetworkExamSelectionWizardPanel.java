/*
 * Second wizard step for a network exam: it lists every subject from the subjects table, each
 * followed by its add-on subjects, as checkboxes in a three-column grid, and offers an exam-mode
 * list with two entries. The Select All and Deselect All buttons route through this panel's
 * actionPerformed. validateFields applies subject rules that depend on the chosen mode. getDataMap
 * returns the checked Subject objects and the selected mode index under SELECTED_EXAM_SUBJECTS and
 * EXAM_MODE. The subjects list is the single registry of checkboxes that validation, data
 * collection and both buttons iterate.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

public class NetworkExamSelectionWizardPanel extends WizardPanel implements ActionListener {



    private JPanel subjectSelectionPanel;
    private JPanel examModeSelectionPanel;

    /**
     * Every checkbox made by addSubjectCheckbox, in grid order, with each core subject followed by
     * its add-ons.
     */
    private ArrayList<CommonView.ObjectCheckBox<Subject>> subjects;

    private JButton selectAllButton;
    private JButton deselectAllButton;

    /**
     * Mode list: index 0 is the standard mode and index 1 the free mode.
     */
    private ExamModeSelectionPanel panel;

    public static final String SELECTED_EXAM_SUBJECTS = "SELECTED_EXAM_SUBJECTS";
    public static final String EXAM_MODE = "EXAM_MODE";

    public NetworkExamSelectionWizardPanel() {
        super();

        subjects = new ArrayList<>();

        buildView();

    }

    private void buildView() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        buildSubjectSelectionPanel();
        buildExamModeSelectionPanel();

        add(subjectSelectionPanel);
        add(Box.createVerticalStrut(20));
        add(examModeSelectionPanel);
        add(Box.createVerticalGlue());
    }

    private void buildSubjectSelectionPanel() {

        subjectSelectionPanel = new JPanel(new BorderLayout(10, 10));

        JPanel topPanel = new CommonView.PanelTitle("Choose Exam Subjects");
        subjectSelectionPanel.add(topPanel, BorderLayout.NORTH);

        // Zero rows with three columns lets the grid add rows as needed, so seven subjects fill
        // rows of 3, 3 and 1.
        JPanel subjectsFlowPanel = new JPanel(new GridLayout(0, 3, 5, 5));

        // Table and column names go through Util.switchTableName and switchColumnName instead of
        // being written literally. Each subject name is decrypted and passed through transWords
        // before it is shown.
        Query query = new Query("SELECT * FROM `" + Util.switchTableName("subjects") + "`");

        if(query.isConnected()) {

            try {

                ResultSet rs = query.getPS().executeQuery();

                while(rs.next()) {
                    Subject subject = new Subject(rs.getInt(Util.switchColumnName("subjects", "id")),
                            rs.getInt(Util.switchColumnName("subjects", "fkclass")),
                            Util.transWords(Util.decrypt(rs.getString(Util.switchColumnName("subjects", "subject")))),
                            rs.getInt(Util.switchColumnName("subjects", "fkscheme")));

                    addSubjectCheckbox(subject, subjectsFlowPanel);

                    // Add its Add-on "children" if it has any
                    int laceID = Integer.parseInt(Util.subjectIDToLaceIDConverter(subject.getID()));

                    if(Util.hasAddonSubjects(laceID)) {
                        int[] laces = Util.getAddonSubjectLaces(laceID);
                        Subject sub;
                        for(int lace : laces) {
                            sub = new Subject(Util.laceIDToSubjectID(lace),
                                    subject.getFkClass(),
                                    Util.subjectIDToSubjectNameConverter(Util.laceIDToSubjectID(lace)),
                                    subject.getFkScheme());

                            addSubjectCheckbox(sub, subjectsFlowPanel);
                        }
                    }

                }


                rs.close();
            } catch(Exception e) {
                Util.showDatabaseError(e);
            }


        } else {
            Util.showDatabaseConnectionError();
        }
        query.disconnect();

        subjectSelectionPanel.add(subjectsFlowPanel, BorderLayout.CENTER);

        /*
         * Now add the "Select All" and "Deselect All" buttons...
         */


        Box buttonsBox = new Box(BoxLayout.Y_AXIS) {
            // A preferred width of 100 fixes the EAST column's width; BorderLayout stretches its
            // height to match the center grid, so the zero height has no effect.
            @Override
            public Dimension getPreferredSize() {
                return new Dimension(100, 0);
            }
        };

        selectAllButton = new JButton("Select All");
        deselectAllButton = new JButton("Deselect All");

        // Passing this registers the panel as the buttons' listener, so clicks reach
        // actionPerformed.
        CommonView.fixBoxButton(selectAllButton, buttonsBox, this);
        CommonView.fixBoxButton(deselectAllButton, buttonsBox, this);

        // Glue below the buttons keeps them at the top of the column.
        buttonsBox.add(Box.createVerticalGlue());

        subjectSelectionPanel.add(buttonsBox, BorderLayout.EAST);

    }

    private void addSubjectCheckbox(Subject subject, JPanel container) {
        CommonView.ObjectCheckBox<Subject> checkBox = new CommonView.ObjectCheckBox<>(subject);
        checkBox.setOpaque(false);
        checkBox.setFocusPainted(false);
        container.add(checkBox);
        // Adding each box to both the grid and the subjects list keeps what is shown in step with
        // what validation, getDataMap and the buttons read.
        subjects.add(checkBox);
    }

    private void buildExamModeSelectionPanel() {

        examModeSelectionPanel = new JPanel(new BorderLayout(0, 10));

        JPanel topPanel = new CommonView.PanelTitle("Choose Network Exam Mode");
        examModeSelectionPanel.add(topPanel, BorderLayout.NORTH);

        panel = new ExamModeSelectionPanel();

        examModeSelectionPanel.add(panel, BorderLayout.CENTER);

    }



    @Override
    public Util.ErrorContext validateFields() {

        boolean isEnglishSelected = false;

        int selection = 0;
        int coreSelection = 0;

        // One pass counts all checked boxes and the checked boxes that are not add-ons. It also
        // notes whether a box titled Use of English is checked, ignoring case and surrounding
        // spaces. English counts toward the core total when it is not an add-on.
        for(CommonView.ObjectCheckBox<Subject> checkBox : subjects) {
            if(checkBox.isSelected()) {
                selection++;

                if(!Util.isAddonSubject(Util.subjectIDToLaceIDConverter(checkBox.getObject().getID()))) {
                    coreSelection++;
                }

                if (checkBox.getText().trim().toLowerCase().equalsIgnoreCase("use of english")) {
                    isEnglishSelected = true;
                }

            }

        }

        // Checks run in order and stop at the first failure. Any mode other than index 1 needs
        // English and at least four core subjects. English, Maths, Physics and one add-on give a
        // selection of 4 but a coreSelection of 3, which fails in the standard mode and passes in
        // the free mode.
        if(selection == 0) {
            return new Util.ErrorContext(false, "Please choose Network Exam Subjects", "Empty Selection");
        } else if(!panel.hasSelection()) {
            return new Util.ErrorContext(false, "Please choose the Exam Mode for the Network Exam",
                    "Empty Selection");
        } else if(panel.getSelectedIndex() != 1 && !isEnglishSelected) {
            return new Util.ErrorContext(false, "Use of English is required for the selected Exam Mode",
                    "Missing Required Field");
        } else if(panel.getSelectedIndex() != 1 && coreSelection < 4) {
            return new Util.ErrorContext(false,
                    "The chosen Exam Mode requires that you select a minimum of 4 core subjects " +
                            "(excluding addons) including Use of English.",
                    "Incomplete Selection");
        }

        return new Util.ErrorContext(true, "Validation Successful!");
    }

    @Override
    public Map<String, Object> getDataMap() {

        Map<String, Object> map = new HashMap<>();

        // Checked subjects in grid order, with add-ons included.
        ArrayList<Subject> selected = new ArrayList<>();

        for(CommonView.ObjectCheckBox<Subject> subject : subjects) {
            if(subject.isSelected()) {
                selected.add(subject.getObject());
            }
        }

        map.put(SELECTED_EXAM_SUBJECTS, selected);
        // JList reports -1 when nothing is selected; validateFields rejects that case through
        // hasSelection.
        map.put(EXAM_MODE, panel.getSelectedIndex());

        return map;
    }

    @Override
    public void onOpen() {
        // Do nothing...
    }

    @Override
    public void onClose() {
        // Do nothing...
    }

    @Override
    public boolean supportsSkipping() {
        return false;
    }

    @Override
    public boolean supportsHelpButton() {
        return true;
    }

    @Override
    public Component getRootView() {
        return this;
    }

    @Override
    public void helpButtonClicked(Window parent) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public String getWizardTitle() {
        return "Subject/Exam Mode Selection";
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // Sources are compared by identity with the two button fields, and any other event is
        // ignored.
        if(e.getSource() == selectAllButton) {
            for(JCheckBox checkBox : subjects) {
                checkBox.setSelected(true);
            }
        } else if(e.getSource() == deselectAllButton) {
            for(JCheckBox checkBox : subjects) {
                checkBox.setSelected(false);
            }
        }

    }

    private class ExamModeSelectionPanel extends JPanel {

        private JList<JLabel> list;

        public ExamModeSelectionPanel() {

            super();

            // All list colours derive from the dialog field background. The selection background
            // is a 58% blend toward the readable foreground, and each foreground is chosen to be
            // readable on its own background.
            final Color listBackground = Util.getDialogFieldBackgroundColor();
            final Color listForeground = Util.getReadableForeground(listBackground);
            final Color listSelectionBackground = Util.blendColors(listBackground, listForeground, 0.58f);
            final Color listSelectionForeground = Util.getReadableForeground(listSelectionBackground);

            setLayout(new BorderLayout());
            setOpaque(false);

            list = new JList<>();
            list.setOpaque(true);
            list.setModel(new DefaultListModel<JLabel>());
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            list.setBackground(listBackground);
            list.setForeground(listForeground);
            list.setSelectionBackground(listSelectionBackground);
            list.setSelectionForeground(listSelectionForeground);

            // Returns the model's own JLabel, restyled on every paint, so a label's colours always
            // match its latest row state.
            list.setCellRenderer(new ListCellRenderer<JLabel>() {
                @Override
                public Component getListCellRendererComponent(JList<? extends JLabel> list, JLabel value,
                                                              int index, boolean isSelected, boolean cellHasFocus) {

                    final Color rowBackground;

                    // Odd rows are tinted with an 8% blend toward the foreground, so rows 0 and 2
                    // look plain and row 1 is shaded.
                    if (index % 2 == 0) {
                        // Even rows will have the same background as the list
                        rowBackground = list.getBackground();
                    } else {
                        rowBackground = Util.blendColors(list.getBackground(), list.getForeground(), 0.08f);
                    }

                    final Color rowForeground = Util.getReadableForeground(rowBackground);

                    if (isSelected) {
                        // The labels are created non-opaque, so opacity must be switched on here
                        // or no row or selection background would paint.
                        value.setOpaque(true);
                        value.setBackground(list.getSelectionBackground());
                        value.setForeground(list.getSelectionForeground());
                    } else {
                        value.setOpaque(true);
                        value.setBackground(rowBackground);
                        value.setForeground(rowForeground);
                    }
                    return value;
                }
            });

            // Added to the model first, so this is index 0, the mode that triggers the English and
            // four-core rules.
            JLabel standardModeLabel = new JLabel("<html><b>JAMB Standard Mode</b>...<small>(JAMB simulation)</small>");
            standardModeLabel.setIcon(new ImageIcon(getClass().getResource("files/images/jamb_standard_mode24.png")));
            standardModeLabel.setHorizontalAlignment(JLabel.LEFT);
            standardModeLabel.setIconTextGap(5);
            standardModeLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            standardModeLabel.setOpaque(false);
            standardModeLabel.setBackground(null);

            // Added second, so this is index 1, the free mode that skips those rules.
            JLabel freeModeLabel = new JLabel("<html><b>Free Mode</b>...<small>(Craft your exam Setup and Structure)</small>");
            freeModeLabel.setIcon(new ImageIcon(getClass().getResource("files/images/free_mode24.png")));
            freeModeLabel.setHorizontalAlignment(JLabel.LEFT);
            freeModeLabel.setIconTextGap(5);
            freeModeLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            freeModeLabel.setOpaque(false);
            freeModeLabel.setBackground(null);

            JLabel jalbetorStrictModeLabel = new JLabel("<html><b>Northwind Standard Mode</b>...<small>" +
                    "(JAMB simulation with Strict Mode)</small>");
            jalbetorStrictModeLabel.setIcon(new ImageIcon(getClass().getResource("files/images/standard_mode24.png")));
            jalbetorStrictModeLabel.setHorizontalAlignment(JLabel.LEFT);
            jalbetorStrictModeLabel.setIconTextGap(5);
            jalbetorStrictModeLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            jalbetorStrictModeLabel.setOpaque(false);
            jalbetorStrictModeLabel.setBackground(null);

            ((DefaultListModel<JLabel>) list.getModel()).addElement(standardModeLabel);
            ((DefaultListModel<JLabel>) list.getModel()).addElement(freeModeLabel);

            final JScrollPane sp = new JScrollPane(list);
            sp.setOpaque(false);
            // An opaque viewport in the list background fills the space below the two rows with
            // the same colour.
            sp.getViewport().setOpaque(true);
            sp.getViewport().setBackground(listBackground);

            add(sp);

        }

        /**
         * True once the user picks a row; the list starts with no selection.
         */
        public boolean hasSelection() {
            return list.getSelectedValue() != null;
        }

        public int getSelectedIndex() {
            return list.getSelectedIndex();
        }
    }
}
