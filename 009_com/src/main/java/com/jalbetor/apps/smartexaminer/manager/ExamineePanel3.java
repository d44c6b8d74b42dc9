/*
 * Builds the single examinee screen, which has a table of active examinees, a side column of
 * action buttons, a search field with filter buttons, and a grid of checkboxes. The checkboxes
 * choose which columns a search matches, including custom fields read from examinee_fieldnames.
 * The table model calls back through disableActions, enableActions and setCount, so the buttons
 * that need a row turn on only after a row is picked. A search builds an OR of LIKE conditions
 * over the ticked columns and hands the SQL and parameters to the model. Reset, Reload, Escape and
 * an empty search all fall back to the full active list. A reload requested while the panel is
 * hidden is deferred through needsRefresh until ShownListener sees the panel shown.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public final class ExamineePanel3 extends JPanel implements ExamListView, ActionListener {

    private JTable examineeTable;
    /**
     * Package-private so ShownListener can reload the list through it; the model in turn calls
     * back into this panel for counts and button states.
     */
    ExamineeTableModel3 tableModel;
    private JPanel topPanel;
    private JPanel centerPanel;
    private JPanel tablePanel;
    private JLabel titleLabel;
    private JButton addButton;
    private JButton addFromExcelButton;
    private JButton changeImageButton;
    private JButton linkFolderButton;
    private JButton linkWebButton;
    private JButton deleteButton;
    private JButton updateDetailsButton;
    private JButton addToGroupsButton;
    private JButton mapToExamButton;
    private JButton moreInfoButton;
    private JButton permissionsButton;
    private JButton generateReportButton;
    private JButton reloadButton;
    private JLabel countLabel;
    private JPanel filterFieldsPanel;
    private JCheckBox examineeIdBox, firstnameBox, lastnameBox, emailBox, phoneBox, genderBox;
    /**
     * Parallel to customColumnNames: entry i of each describes the same custom field, and both
     * start empty so the filter loops run zero times if loading fails.
     */
    private JCheckBox[] customFieldBoxes = new JCheckBox[0];
    private int count = 0;
    private String[] customColumnNames = new String[0];
    /**
     * Buttons that only make sense with a selected row; disableActions and enableActions switch
     * exactly these.
     */
    private ArrayList actionButtons;
    private JPopupMenu imagePopup;
    private JMenuItem changeFromFileItem;
    private JMenuItem changeFromWebcamItem;
    private JTextField searchField;
    private JButton applyFilterButton;
    private JButton resetButton;
    private JPanel searchPanel;
    private SizeMatchingPanel filterButtonPanel;
    /**
     * Package-private because SizeMatchingPanel copies its preferred width.
     */
    FixedWidthPanel2 sidePanel;
    /**
     * Starts true so the first showing loads the list; onProgress sets it again when a reload
     * arrives while hidden, and ShownListener clears it after reloading.
     */
    boolean needsRefresh;
    /**
     * Private so the one instance comes from getInstance.
     */
    private ExamineePanel3() {
        super(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        topPanel = new JPanel();
        titleLabel = new JLabel("All Active Examinees");
        AppUtil.stylePanel(titleLabel, topPanel);

        centerPanel = new JPanel(new BorderLayout());
        needsRefresh = true;
        // Must exist before the table model is built below, because the model's loadQuery calls
        // disableActions during construction.
        actionButtons = new ArrayList();
        this.addComponentListener(new ShownListener(this));

        tablePanel = new JPanel(new BorderLayout());

        // Passing null leaves the table empty at first; the active list is loaded when the panel
        // is first shown.
        tableModel = new ExamineeTableModel3(null, this);
        examineeTable = new JTable(tableModel);
        examineeTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        examineeTable.setDefaultRenderer(Object.class, new AlignedCellRenderer());

        tablePanel.add(AppUtil.styleScrollPane(new JScrollPane(examineeTable)));
        centerPanel.add(tablePanel, BorderLayout.CENTER);
        // Created before the buttons so addToolbarButton can read its fixed preferred width.
        sidePanel = new FixedWidthPanel2(this);
        sidePanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        sidePanel.setLayout(new BoxLayout(sidePanel, BoxLayout.PAGE_AXIS));

        addButton = new JButton("Add New Examinees");
        addFromExcelButton = new JButton("Add From Excel Sheet");
        changeImageButton = new JButton("Change Examinee Image");
        linkFolderButton = new JButton("Link Images From Folder");
        linkWebButton = new JButton("Link Images From Web");
        updateDetailsButton = new JButton("Update Examinee Details");
        deleteButton = new JButton("Delete Examinee");
        addToGroupsButton = new JButton("Add to Groups");
        mapToExamButton = new JButton("Map to Exam");
        moreInfoButton = new JButton("More Examinee Info");
        permissionsButton = new JButton("Manage Exam Permissions");
        generateReportButton = new JButton("Generate Report");
        reloadButton = new JButton("Reload");

        // These act on a selected row, so they stay off until the model reports a selection
        // through enableActions.
        changeImageButton.setEnabled(false);
        deleteButton.setEnabled(false);
        updateDetailsButton.setEnabled(false);
        mapToExamButton.setEnabled(false);
        addToGroupsButton.setEnabled(false);
        moreInfoButton.setEnabled(false);
        permissionsButton.setEnabled(false);

        // Only admins may add examinees, whether by hand or from a sheet.
        if (!CurrentUser.isAdmin()) {
            addButton.setEnabled(false);
            addFromExcelButton.setEnabled(false);
        }

        // The order of these calls is the top-to-bottom order of the buttons in the side column.
        addToolbarButton(addButton, sidePanel);
        addToolbarButton(addFromExcelButton, sidePanel);
        addToolbarButton(linkFolderButton, sidePanel);
        addToolbarButton(changeImageButton, sidePanel);
        addToolbarButton(updateDetailsButton, sidePanel);
        addToolbarButton(deleteButton, sidePanel);
        addToolbarButton(addToGroupsButton, sidePanel);
        addToolbarButton(mapToExamButton, sidePanel);
        addToolbarButton(permissionsButton, sidePanel);
        addToolbarButton(moreInfoButton, sidePanel);
        addToolbarButton(generateReportButton, sidePanel);
        addToolbarButton(reloadButton, sidePanel);

        countLabel = new JLabel(count + " on list.");
        // The glue takes the spare height, pushing the count label to the bottom of the column.
        sidePanel.add(Box.createVerticalGlue());
        sidePanel.add(countLabel);

        centerPanel.add(sidePanel, BorderLayout.EAST);

        //creation of popup menu
        imagePopup = new JPopupMenu();
        changeFromFileItem = new JMenuItem("Change Image from File");
        changeFromWebcamItem = new JMenuItem("Change Image from Webcam");

        imagePopup.add(changeFromFileItem);
        imagePopup.add(changeFromWebcamItem);

        //assigning listener
        changeFromFileItem.addActionListener(this);
        changeFromWebcamItem.addActionListener(this);

        searchPanel = new JPanel(new BorderLayout());
        searchPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        searchField = new JTextField();
        // Pressing Enter in the field fires an action event, which actionPerformed handles like
        // the Apply Filter button.
        searchField.addActionListener(this);
        searchField.addKeyListener(new EscapeKeyListener(this));
        
        // One row of two equal cells with a 5-pixel gap; the panel's width follows the side column
        // through SizeMatchingPanel.
        filterButtonPanel = new SizeMatchingPanel(this, new GridLayout(1,2,5,0));
        filterButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        applyFilterButton = new JButton("Apply Filter");
        resetButton = new JButton("Reset");
        
        applyFilterButton.addActionListener(this);
        resetButton.addActionListener(this);
        
        filterButtonPanel.add(applyFilterButton);
        filterButtonPanel.add(resetButton);
        
        searchPanel.add(AppUtil.styleLabel(new JLabel("Search/Filter Text: ")), BorderLayout.WEST);
        searchPanel.add(searchField, BorderLayout.CENTER);
        searchPanel.add(filterButtonPanel, BorderLayout.EAST);
        centerPanel.add(searchPanel, BorderLayout.NORTH);
        
        // Zero rows with four columns lets the grid add rows as needed, four checkboxes per row.
        filterFieldsPanel = new JPanel(new GridLayout(0, 4, 5, 5));
        filterFieldsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0), BorderFactory.createTitledBorder(BorderFactory.createLineBorder(AppUtil.borderColor, 1), "Filter Fields")));
        
        // Every field starts ticked, the same state resetFilter restores.
        examineeIdBox = new JCheckBox("Examinee ID", true);
        firstnameBox = new JCheckBox("Firstname", true);
        lastnameBox = new JCheckBox("Lastname", true);
        emailBox = new JCheckBox("Email", true);
        phoneBox = new JCheckBox("Phone", true);
        genderBox = new JCheckBox("Gender", true);
        
        // Non-focusable checkboxes can be clicked without taking keyboard focus away from the
        // search field.
        examineeIdBox.setFocusable(false);
        firstnameBox.setFocusable(false);
        lastnameBox.setFocusable(false);
        emailBox.setFocusable(false);
        phoneBox.setFocusable(false);
        genderBox.setFocusable(false);
        
        filterFieldsPanel.add(examineeIdBox);
        filterFieldsPanel.add(firstnameBox);
        filterFieldsPanel.add(lastnameBox);
        filterFieldsPanel.add(emailBox);
        filterFieldsPanel.add(phoneBox);
        // Custom fields are the rows not on the default table, in id order; each supplies a
        // checkbox label and the column name used in search conditions.
        DatabaseQuery query = new DatabaseQuery("SELECT field_name, column_name FROM examinee_fieldnames WHERE on_default_table = 0 ORDER BY id");
        if (query.isPrepared()) {
            try {
                ResultSet results = query.getStatement().executeQuery();
                // Moving to the last row makes getRow() the row count, which needs a scrollable
                // result set. For three custom fields both arrays get length 3, and beforeFirst
                // rewinds so the first next() lands on row 1.
                results.last();
                customFieldBoxes = new JCheckBox[results.getRow()];
                customColumnNames = new String[results.getRow()];
                results.beforeFirst();
                for (int i = 0; i < customFieldBoxes.length; i++) {
                    results.next();
                    customFieldBoxes[i] = new JCheckBox(results.getString("field_name"), true);
                    customFieldBoxes[i].setToolTipText(results.getString("field_name"));
                    customColumnNames[i] = results.getString("column_name");
                    customFieldBoxes[i].setFocusable(false);
                    filterFieldsPanel.add(customFieldBoxes[i]);
                }
                results.close();
            } catch (Exception e) {
                customFieldBoxes = new JCheckBox[0];
                customColumnNames = new String[0];
                e.printStackTrace();
            }
        } else {
            AppUtil.showError(query.getError());
        }
        // Closed whether or not the statement was prepared.
        query.close();
        
        tablePanel.add(filterFieldsPanel, BorderLayout.SOUTH);
        add(topPanel, BorderLayout.NORTH);
        add(centerPanel, BorderLayout.CENTER);
    }

    /**
     * Lazily created panel returned by getInstance.
     */
    private static ExamineePanel3 instance;

    /**
     * Creates the panel on the first call and returns that same object on every later call.
     */
    public static ExamineePanel3 getInstance() {
        if (instance == null) {
            instance = new ExamineePanel3();
        }

        return instance;
    }

    /**
     * Rebuilds the filter grid: the fixed checkboxes are re-added with their current ticks, while
     * the custom ones are recreated from the database, all ticked. Counting and failure handling
     * match the constructor.
     */
    public void reloadFilterFields() {
        filterFieldsPanel.removeAll();
        
        filterFieldsPanel.add(examineeIdBox);
        filterFieldsPanel.add(firstnameBox);
        filterFieldsPanel.add(lastnameBox);
        filterFieldsPanel.add(emailBox);
        filterFieldsPanel.add(phoneBox);
        DatabaseQuery query = new DatabaseQuery("SELECT field_name, column_name FROM examinee_fieldnames WHERE on_default_table = 0 ORDER BY id");
        if (query.isPrepared()) {
            try {
                ResultSet results = query.getStatement().executeQuery();
                results.last();
                customFieldBoxes = new JCheckBox[results.getRow()];
                customColumnNames = new String[results.getRow()];
                results.beforeFirst();
                for (int i = 0; i < customFieldBoxes.length; i++) {
                    results.next();
                    customFieldBoxes[i] = new JCheckBox(results.getString("field_name"), true);
                    customFieldBoxes[i].setToolTipText(results.getString("field_name"));
                    customColumnNames[i] = results.getString("column_name");
                    customFieldBoxes[i].setFocusable(false);
                    filterFieldsPanel.add(customFieldBoxes[i]);
                }
                results.close();
            } catch (Exception e) {
                customFieldBoxes = new JCheckBox[0];
                customColumnNames = new String[0];
                e.printStackTrace();
            }
        } else {
            AppUtil.showError(query.getError());
        }
        query.close();
        // Needed because children were removed and added after the grid may already be on screen.
        filterFieldsPanel.revalidate();
        filterFieldsPanel.repaint();
    }
    
    /**
     * Connects a side-column button to actionPerformed and gives it the column's width. Every
     * button except add, add from Excel, link folder, link web, report and reload is also put in
     * actionButtons as needing a selection.
     */
    private void addToolbarButton(JButton button, JPanel buttonPanel) {
        if (button != addButton && button != addFromExcelButton && button != linkFolderButton && button != linkWebButton && button != generateReportButton && button != reloadButton) {
            actionButtons.add(button);
        }
        button.addActionListener(this);

        // Width comes from the side panel's preferred width of 200 and height stays the button's
        // own; setting minimum and maximum to the same size keeps BoxLayout from stretching or
        // shrinking it.
        button.setPreferredSize(new Dimension(buttonPanel.getPreferredSize().width, button.getPreferredSize().height));
        button.setMaximumSize(button.getPreferredSize());
        button.setMinimumSize(button.getPreferredSize());

        buttonPanel.add(button);
        // Five-pixel gap below each button.
        buttonPanel.add(Box.createVerticalStrut(5));
    }

    /**
     * Only a progress value of 2 reloads the full active list. If the panel is off screen, the
     * reload is deferred by setting needsRefresh for ShownListener.
     */
    @Override
    public void onProgress(int progress) {
        if (progress == 2) {
            if (isShowing()) {
                tableModel.loadQuery("SELECT * FROM examinees WHERE is_active = 1 ORDER BY id");
            } else {
                needsRefresh = true;
            }
        }
    }

    /**
     * Failures are not acted on here.
     */
    @Override
    public void onFailure(Object task) {
    }

    /**
     * One dispatcher for every button, menu item and the search field; the branch is chosen by
     * comparing the event source with each component.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == updateDetailsButton) {
            ExamAndExamineeActions.editExaminee(tableModel.getSelected());
        } else if (evt.getSource() == changeImageButton) {
            // Opens the image menu just under the button, using the button's location in its
            // parent's coordinates.
            imagePopup.show(changeImageButton.getParent(), changeImageButton.getLocation().x, changeImageButton.getLocation().y + changeImageButton.getHeight());
        } else if (changeFromFileItem == evt.getSource()) {
            // The mode argument is 1 for the file item here and 2 for the webcam item below.
            ExamAndExamineeActions.openExamineeEditor(tableModel.getSelected(), 1);
        } else if (changeFromWebcamItem == evt.getSource()) {
            ExamAndExamineeActions.openExamineeEditor(tableModel.getSelected(), 2);
        } else if (evt.getSource() == this.resetButton) {
            resetFilter();
        } else if (evt.getSource() == this.applyFilterButton || evt.getSource() == this.searchField) {
            // Blank or whitespace-only text acts as Reset; doClick fires the reset button's own
            // action event, so resetFilter runs through this same method.
            if (searchField.getText().trim().isEmpty()) {
                resetButton.doClick();
                return;
            }
            
            // A first pass counts the ticked fields so the conditions array can be sized exactly.
            int fieldCount = 0;
            if (examineeIdBox.isSelected()) {
                ++fieldCount;
            }
            if (firstnameBox.isSelected()) {
                ++fieldCount;
            }
            if (lastnameBox.isSelected()) {
                ++fieldCount;
            }
            if (emailBox.isSelected()) {
                ++fieldCount;
            }
            if (phoneBox.isSelected()) {
                ++fieldCount;
            }
            for (int i = 0; i < customFieldBoxes.length; i++) {
                if (customFieldBoxes[i].isSelected()) {
                    ++fieldCount;
                }
            }
            // With nothing ticked there is no condition to build, so the user is told and nothing
            // is loaded.
            if (fieldCount == 0) {
                JOptionPane.showMessageDialog(AppUtil.mainFrame, "Please provide at least one filter field to search from.", "Filter Examinees", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            String[] fields = new String[fieldCount];
            int j = 0;
            // Examinee ID is checked first, so when ticked it always fills slot 0 and later fields
            // start at index 1. With ID, Lastname and Phone ticked, the array holds the
            // examinee_code, lastname and phone conditions in that order.
            if (examineeIdBox.isSelected()) {
                ++j;
                fields[0] = "examinee_code LIKE ?";
            }
            if (firstnameBox.isSelected()) {
                fields[j++] = "firstname LIKE ?";
            }
            if (lastnameBox.isSelected()) {
                fields[j++] = "lastname LIKE ?";
            }
            if (emailBox.isSelected()) {
                fields[j++] = "email LIKE ?";
            }
            if (phoneBox.isSelected()) {
                fields[j++] = "phone LIKE ?";
            }
            // A custom field uses the column name loaded with its checkbox at the same index.
            for (int i = 0; i < customFieldBoxes.length; i++) {
                if (customFieldBoxes[i].isSelected()) {
                    fields[j++] = customColumnNames[i] + " LIKE ?";
                }
            }
            // Joins the conditions with OR inside parentheses. ID and Email ticked give
            // "(examinee_code LIKE ? OR email LIKE ?)", so a row matches if any ticked column
            // contains the text.
            String str = "(";
            for (int k = 0; k < fields.length; k++) {
                if (k > 0) {
                    str = str + " OR ";
                }
                str = str + fields[k];
            }
            str = str + ")";
            // The parentheses keep the OR group apart from is_active = 1. The join puts
            // examinee_additional's columns in reach of the conditions, while examinees.* keeps
            // the row shape the model reads.
            String query = "SELECT examinees.* FROM examinees LEFT OUTER JOIN examinee_additional ON examinees.id = examinee_additional.fkexaminee WHERE is_active = 1 AND " + str + " ORDER BY id";
            // One parameter per placeholder, all the same: the untrimmed text wrapped in %, so
            // "ann" becomes "%ann%" and matches anywhere in the value.
            String[] parameters = new String[fields.length];
            for (int k = 0; k < parameters.length; k++) {
                parameters[k] = "%" + searchField.getText() + "%";
            }
            tableModel.loadQuery(query, parameters);
        } else if (evt.getSource() == addButton) {
            ExamAndExamineeActions.showAddExamineesDialog();
        } else if (evt.getSource() == addFromExcelButton) {
            ExamAndExamineeActions.importExamineesFromFile();
        } else if (evt.getSource() == linkFolderButton) {
            new ImageLinkDialog();
        } else if (evt.getSource() == this.addToGroupsButton) {
            ExamAndExamineeActions.addExamineeToGroups(tableModel.getSelected());
        } else if (evt.getSource() == mapToExamButton) {
            ExamAndExamineeActions.mapExamineeToExam(tableModel.getSelected());
        } else if (evt.getSource() == moreInfoButton) {
            AppUtil.mainFrame.showExamineePanel(tableModel.getSelected());
        } else if (evt.getSource() == deleteButton) {
            ExamAndExamineeActions.completelyDeleteExaminee(tableModel.getSelected());
        } else if (evt.getSource() == permissionsButton) {
            // The selected Examinee is cast to Identifiable for this call.
            ExamAndExamineeActions.showExamStartPermissions((Identifiable)tableModel.getSelected());
        } else if (evt.getSource() == generateReportButton) {
            // The report is built from the rows of the current table model.
            ExamAndExamineeActions.generateReport(AppUtil.mainFrame, tableModel, "A Report showing all Examinees", ExportFormat.PDF, null);
        } else if (evt.getSource() == reloadButton) {
            // Reload also clears the filter, by going through the Reset button.
            resetButton.doClick();
        }
    }

    /**
     * Ticks every filter box again, empties the search text and reloads all active examinees; used
     * by the Reset button and the Escape key listener.
     */
    final void resetFilter() {
        examineeIdBox.setSelected(true);
        firstnameBox.setSelected(true);
        lastnameBox.setSelected(true);
        emailBox.setSelected(true);
        phoneBox.setSelected(true);
        genderBox.setSelected(true);
        for (int i = 0; i < customFieldBoxes.length; i++) {
            customFieldBoxes[i].setSelected(true);
        }
        searchField.setText("");
        tableModel.loadQuery("SELECT * FROM examinees WHERE is_active = 1 ORDER BY id");
    }

    /**
     * Repaints the row of an updated Examinee. Rows are scanned in order through column 999, which
     * builds and caches each Examinee if needed, and only the first row equal to the message is
     * refreshed; other message types are ignored.
     */
    @Override
    public void onMessage(Object who) {
        if (who instanceof Examinee) {
            //update
            Examinee ee = (Examinee) who;
            for (int i = 0; i < tableModel.getRowCount(); i++) {
                if (ee.equals(tableModel.getValueAt(i, 999))) {
                    tableModel.fireTableRowsUpdated(i, i);
                    break;
                }
            }
        }
    }

    /**
     * Called by the table model each time a query is loaded, since the old row choice no longer
     * applies.
     */
    public void disableActions() {
        for (Iterator it = actionButtons.iterator(); it.hasNext();) {
            JButton button = (JButton) it.next();
            button.setEnabled(false);
        }
    }

    /**
     * Called from the model's isCellEditable, its selection hook; delete is turned back off for
     * non-admins, so only admins can use it.
     */
    public void enableActions() {
        for (Iterator it = actionButtons.iterator(); it.hasNext();) {
            JButton button = (JButton) it.next();
            button.setEnabled(true);
        }

        if (!CurrentUser.isAdmin()) {
            deleteButton.setEnabled(false);
        }
    }

    /**
     * Called from the model's getRowCount, so the label follows each table refresh.
     */
    public void setCount(int count) {
        this.count = count;
        // The JTable asks for the row count inside the constructor, before countLabel exists,
        // hence the null check.
        if (countLabel != null) {
            countLabel.setText(count + " on list.");
        }
    }

    /**
     * For event type 2 on the IMAGE column, every cached Examinee whose code appears in the first
     * extra argument is marked as having a remote photo and gets a new photo timestamp. Only
     * examinees currently in the cache are updated.
     */
    @Override
    public void onEvent(int eventType, ColumnKind column, Object... imageNames) {
        if (eventType == 2) {
            if (column == ColumnKind.IMAGE) {
                for (Iterator it = tableModel.getCache().getMap().keySet().iterator(); it.hasNext();) {
                    Examinee ee = (Examinee) tableModel.getCache().get((Integer) it.next());
                    // The first extra argument must be an ArrayList of Strings; it is turned into
                    // an array for the lookup.
                    ArrayList names = (ArrayList) imageNames[0];
                    if (AppUtil.containsString(ee.getExamineeCode(), (String[]) names.toArray(new String[0]))) {
                        //this examinee's image has been changed
                        ee.setPhotoRemote(true);
                        ee.refreshPhotoTimestamp();
                    }
                }
            }
        }
    }
}
