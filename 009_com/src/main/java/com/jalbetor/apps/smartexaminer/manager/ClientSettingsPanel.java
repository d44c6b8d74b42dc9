/*
 * Edits client-app settings: three boolean flags and the list of examinee fields shown to clients.
 * The flags live in static fields that loadSettings fills and apply writes back, while the field
 * list is read from the database when the panel is built. Field edits are staged in fieldsToAdd
 * and fieldsToRemove, and fieldRows pairs each field id with its row panel so Remove buttons, the
 * add dialog and Revert can find rows. apply commits the staged edits to memory and the database,
 * and resetFieldRows discards them by rebuilding every row from fields.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.bridj.util.StringUtils;

public final class ClientSettingsPanel extends SettingsCategoryPanel {

    private JButton revertButton, helpButton;
    private JPanel buttonPanel, mainPanel;
    private JCheckBox showScoreCheckBox, showDetailsCheckBox, saveProgressCheckBox;
    /**
     * Package-visible so AddFieldActionListener can insert rows; it holds one row per shown field
     * followed by a trailing vertical glue.
     */
    ExamineeFieldsPanel fieldsPanel;
    /**
     * Static, so values outlive any one panel; the constructor's resetFieldRows copies them into
     * the checkboxes, so loadSettings should run first or the boxes start unchecked.
     */
    private static boolean showExamScore, showExamineeDetails, saveExamProgressToServer;
    /**
     * Committed field list as loaded or last applied; the "image" pseudo-field with id "-1" is put
     * in first.
     */
    private ArrayList fields = new ArrayList();
    /**
     * Fields picked in the add dialog but not yet applied; cleared by apply and by Revert.
     */
    ArrayList fieldsToAdd = new ArrayList();
    /**
     * Committed fields whose Remove was pressed but not yet applied; apply deletes their rows from
     * examinee_client_details.
     */
    ArrayList fieldsToRemove = new ArrayList();
    private JButton addFieldButton;

    /**
     * Column names the add dialog may offer, together with the columns from
     * AppUtil.fieldDefinitions.
     */
    private static final String[] defaultFieldNames = new String[] {
        "firstname", "middlename", "lastname", "dob", "gender", "phone", "email"
    };

    /**
     * Pairs of field id (Integer) and row panel; Remove handling searches it by id to find the
     * panel to take out of fieldsPanel.
     */
    ArrayList fieldRows = new ArrayList();

    public ClientSettingsPanel(JDialog owner) {
        super(owner);
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        // Its width follows the scroll pane viewport, so the settings page scrolls only
        // vertically.
        JPanel contentPanel = new SettingsContentPanel(this);
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        showScoreCheckBox = new JCheckBox("Show Exam Score/Result");
        showScoreCheckBox.setFocusable(false);
        showScoreCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        saveProgressCheckBox = new JCheckBox("Also Save Client Exam Progress to Server");
        contentPanel.add(showScoreCheckBox);
        contentPanel.add(Box.createVerticalStrut(10));
        contentPanel.add(saveProgressCheckBox);
        contentPanel.add(Box.createVerticalStrut(10));
        contentPanel.add(createExamineeDetailsPanel());
        contentPanel.add(Box.createVerticalStrut(10));
        contentPanel.add(Box.createVerticalGlue());
        JScrollPane scrollPane = AppUtil.styleScrollPane(new JScrollPane(contentPanel));
        scrollPane.setBorder(null);
        mainPanel.add(scrollPane);
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        helpButton = new JButton("Help");
        revertButton = new JButton("Revert Changes");
        helpButton.addActionListener(this);
        revertButton.addActionListener(this);
        buttonPanel.add(revertButton);
        buttonPanel.add(helpButton);
        add(mainPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
        // Must come after createExamineeDetailsPanel, because it reads fieldsPanel,
        // showDetailsCheckBox and the loaded fields, which that method sets.
        resetFieldRows();
    }

    /**
     * Builds the "Visible Examinee Details" box, with a scrollable fieldsPanel in the center and a
     * bar below holding the auto-show checkbox and the Add New Field button. As a side effect it
     * also fills fields from the database.
     */
    private ExamineeDetailsContainer createExamineeDetailsPanel() {
        BorderLayout fieldsContainerLayout = new BorderLayout();
        fieldsContainerLayout.setVgap(10);
        ExamineeDetailsContainer detailsPanel = new ExamineeDetailsContainer(this, fieldsContainerLayout);
        detailsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        detailsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(AppUtil.borderColor), "Visible Examinee Details"));
        fieldsPanel = new ExamineeFieldsPanel(this, detailsPanel);
        fieldsPanel.setLayout(new BoxLayout(fieldsPanel, BoxLayout.Y_AXIS));
        fieldsPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        JScrollPane scrollPane = AppUtil.styleScrollPane(new JScrollPane(fieldsPanel));
        scrollPane.setBorder(null);
        JPanel detailsCheckBoxPanel = new JPanel(new BorderLayout());
        JPanel checkboxInnerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        checkboxInnerPanel.setOpaque(false);
        buttonPanel.setOpaque(false);
        detailsCheckBoxPanel.setOpaque(true);
        detailsCheckBoxPanel.setBackground(new Color(13421772));
        detailsCheckBoxPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, AppUtil.borderColor), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        showDetailsCheckBox = new JCheckBox("Show Examinee Details Automatically");
        showDetailsCheckBox.setFocusable(false);
        showDetailsCheckBox.setOpaque(false);
        checkboxInnerPanel.add(showDetailsCheckBox);
        addFieldButton = new JButton("Add New Field");
        addFieldButton.addActionListener(this);
        buttonPanel.add(addFieldButton);
        detailsCheckBoxPanel.add(checkboxInnerPanel, BorderLayout.WEST);
        detailsCheckBoxPanel.add(buttonPanel, BorderLayout.EAST);
        detailsPanel.add(scrollPane, BorderLayout.CENTER);
        detailsPanel.add(detailsCheckBoxPanel, BorderLayout.SOUTH);
        // The image row is always listed first and gets no Remove button, so it cannot be staged
        // for removal.
        fields.add(new ImportField("image", "Examinee Image", true, "-1", FieldTypes.DEFAULT));
        // The inner join keeps only field definitions that have a row in examinee_client_details,
        // which is the set of fields currently shown to clients.
        DatabaseQuery query = new DatabaseQuery("SELECT examinee_fieldnames.* FROM examinee_fieldnames INNER JOIN examinee_client_details ON examinee_fieldnames.id = examinee_client_details.fkexaminee_fieldnames");
        if (query.isConnected()) {
            try {
                ResultSet result = query.getStatement().executeQuery();
                while (result.next()) {
                    fields.add(new ImportField(result.getString("column_name"), result.getString("field_name"), result.getInt("on_default_table") > 0,
                        "" + result.getInt("id"), AppUtil.toColumnType(result.getString("data_type"))));
                }
                result.close();
            } catch (Exception e) {
                // A failed read is only logged, leaving fields with image plus whatever rows were
                // read before the error.
                e.printStackTrace();
            }
        } else {
            AppUtil.showError(query.getError());
        }
        query.close();
        return detailsPanel;
    }

    /**
     * Dispatches on the event source: Help, Revert, Add New Field, and otherwise one of the Remove
     * buttons, whose action command is a field id.
     */
    @Override
    public final void actionPerformed(ActionEvent action) {
        if (action.getSource() == helpButton) {
            ExamAndExamineeActions.doNothing();
        } else if (action.getSource() == revertButton) {
            // Discards all staged edits and restores the checkboxes from the static values.
            resetFieldRows();
        } else if (action.getSource() == addFieldButton) {
            // Builds two quoted lists for the query: every candidate column (the defaults plus
            // AppUtil.fieldDefinitions), then every column currently shown once staged edits are
            // counted. The dialog then offers only candidates that are not shown.
            ArrayList defaultNamesList = new ArrayList();
            defaultNamesList.addAll(Arrays.asList(defaultFieldNames));
            for (int i = 0; i < AppUtil.fieldDefinitions.size(); i++) {
                defaultNamesList.add(AppUtil.fieldDefinitions.get(i).getColumnName());
            }
            // For names a and b this gives "'a','b'", a quoted list for an SQL IN clause.
            String finalDefaultNamesList = "'" + StringUtils.implode(defaultNamesList, "','") + "'";
            // The same list is cleared and reused for the shown-columns set.
            defaultNamesList.clear();
            // Shown set = committed fields plus staged additions minus staged removals, skipping
            // image, which is never a candidate.
            for (int i = 0; i < fields.size(); i++) {
                if (!((ImportField)fields.get(i)).getColumnName().equals("image")) {
                    defaultNamesList.add(((ImportField)fields.get(i)).getColumnName());
                }
            }
            for (int i = 0; i < fieldsToAdd.size(); i++) {
                if (!((ImportField)fieldsToAdd.get(i)).getColumnName().equals("image")) {
                    defaultNamesList.add(((ImportField)fieldsToAdd.get(i)).getColumnName());
                }
            }
            for (int i = 0; i < fieldsToRemove.size(); i++) {
                if (!((ImportField)fieldsToRemove.get(i)).getColumnName().equals("image")) {
                    // remove(Object) drops one matching name per staged removal.
                    defaultNamesList.remove(((ImportField)fieldsToRemove.get(i)).getColumnName());
                }
            }
            String finalFieldsList = "'" + StringUtils.implode(defaultNamesList, "','") + "'";
            defaultNamesList.clear();
            // Placeholder entry at index 0; AddFieldActionListener rejects it.
            JComboBox fieldsBox = new JComboBox(new ImportField[] {new ImportField("", "--Choose a Field--", true, FieldTypes.DEFAULT)});
            fieldsBox.setPreferredSize(new Dimension(400, fieldsBox.getPreferredSize().height));
            DatabaseQuery fieldsQuery = new DatabaseQuery("SELECT * FROM examinee_fieldnames WHERE column_name IN (" + finalDefaultNamesList + ") AND column_name NOT IN (" + finalFieldsList + ") ORDER BY id");
            if (fieldsQuery.isConnected()) {
                try {
                    ResultSet result = fieldsQuery.getStatement().executeQuery();
                    while (result.next()) {
                        fieldsBox.addItem(new ImportField(result.getString("column_name"), result.getString("field_name"), result.getInt("on_default_table") > 0,
                            "" + result.getInt("id"), AppUtil.toColumnType(result.getString("data_type"))));
                    }
                    result.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no connection the error is shown and no dialog opens.
                AppUtil.showError(fieldsQuery.getError());
                fieldsQuery.close();
                return;
            }
            fieldsQuery.close();
            // Two-part dialog with the combo box on top and the Add button below;
            // AddFieldActionListener disposes it after a valid pick.
            PartitionDialog dialog = new PartitionDialog(ClientSettingsPanel.this.dialog, "Choose a Field", true, 450, 130);
            dialog.setPartitions(2);
            dialog.getFirstPanel().add(fieldsBox);
            JButton addButton = new JButton("Add");
            dialog.getSecondPanel().add(addButton);
            addButton.addActionListener(new AddFieldActionListener(this, fieldsBox, dialog));
            dialog.setResizable(false);
            dialog.showDialog();
        } else {
            // Remove buttons carry the field id as their action command
            int id = Integer.parseInt(action.getActionCommand());
            // Search committed fields first, so a removed committed field is staged for a database
            // delete.
            for (int i = 0; i < fields.size(); i++) {
                if (Integer.parseInt(((ImportField)fields.get(i)).getFormat()) == id) {
                    fieldsToRemove.add(fields.get(i));
                    // Adding it back queued it again (ImportField equality is by name), so that
                    // pending addition goes too.
                    fieldsToAdd.remove(fields.get(i));
                    // Only the first pair with this id is removed, together with its panel.
                    for (int j = 0; j < fieldRows.size(); j++) {
                        if (id == ((Integer)((Pair)fieldRows.get(j)).getFirst())) {
                            fieldsPanel.remove(((Component)((Pair)fieldRows.get(j)).getSecond()));
                            fieldRows.remove(fieldRows.get(j));
                            break;
                        }
                    }
                    fieldsPanel.revalidate();
                    fieldsPanel.repaint();
                    // Returns so the staged-additions loop below does not also run for this id.
                    return;
                }
            }
            // Otherwise the id belongs to a field added in this session and not yet applied, so
            // unstaging it is enough and nothing is deleted later.
            for (int i = 0; i < fieldsToAdd.size(); i++) {
                if (Integer.parseInt(((ImportField)fieldsToAdd.get(i)).getFormat()) == id) {
                    fieldsToAdd.remove(fieldsToAdd.get(i));
                    for (int j = 0; j < fieldRows.size(); j++) {
                        if (id == ((Integer)((Pair)fieldRows.get(j)).getFirst())) {
                            fieldsPanel.remove(((Component)((Pair)fieldRows.get(j)).getSecond()));
                            fieldRows.remove(fieldRows.get(j));
                            break;
                        }
                    }
                    fieldsPanel.revalidate();
                    fieldsPanel.repaint();
                    return;
                }
            }
        }
    }

    /**
     * Always reports success; nothing on this panel is checked.
     */
    @Override
    public final ImportResult validateSettings() {
        return new ImportResult(true, "Validation Successful!");
    }

    /**
     * Rebuilds the checkbox states and every row from committed values and empties all staged
     * lists; called by the constructor and by Revert.
     */
    private void resetFieldRows() {
        showScoreCheckBox.setSelected(showExamScore);
        showDetailsCheckBox.setSelected(showExamineeDetails);
        saveProgressCheckBox.setSelected(saveExamProgressToServer);
        JPanel fieldRow;
        JButton removeButton;
        fieldsToAdd.clear();
        fieldsToRemove.clear();
        fieldRows.clear();
        fieldsPanel.removeAll();
        // One row per committed field, each registered in fieldRows under its id.
        for (int i = 0; i < fields.size(); i++) {
            fieldRow = new FieldRowPanel(this, new BorderLayout());
            fieldRow.setOpaque(true);
            fieldRow.setBackground(new Color(14540253));
            fieldRow.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0), BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(new Color(12303291)), BorderFactory.createEmptyBorder(5, 5, 5, 5))));
            fieldRow.add(AppUtil.styleLabel(new JLabel(((ImportField)fields.get(i)).getDisplayName())));
            if (!((ImportField)fields.get(i)).getColumnName().equals("image")) {
                removeButton = new JButton("Remove");
                removeButton.addActionListener(this);
                removeButton.setActionCommand(((ImportField)fields.get(i)).getFormat());
                fieldRow.add(removeButton, BorderLayout.EAST);
            }
            fieldsPanel.add(fieldRow);
            fieldRows.add(new Pair(Integer.parseInt(((ImportField)fields.get(i)).getFormat()), fieldRow));
        }
        // The glue keeps rows at the top; AddFieldActionListener inserts new rows just before it.
        fieldsPanel.add(Box.createVerticalGlue());
        fieldsPanel.revalidate();
        fieldsPanel.repaint();
    }

    /**
     * Commits in memory first and then in the database: flags, then fields, then the three setting
     * rows, the deletes and the inserts.
     */
    @Override
    public final void apply() {
        showExamScore = showScoreCheckBox.isSelected();
        showExamineeDetails = showDetailsCheckBox.isSelected();
        saveExamProgressToServer = saveProgressCheckBox.isSelected();
        // fields reflects the staged edits even if a database write below throws.
        fields.removeAll(fieldsToRemove);
        fields.addAll(fieldsToAdd);
        String[] fieldIds = new String[fieldsToRemove.size()];
        for (int i = 0; i < fieldsToRemove.size(); i++) {
            fieldIds[i] = ((ImportField)fieldsToRemove.get(i)).getFormat();
        }
        // Ids are quoted, so ids 3 and 7 give "'3','7'".
        String fieldsIdsInClause = "'" + StringUtils.implode(fieldIds, "','") + "'";
        // Each boolean is stored as the text "true" or "false", which loadSettings reads back with
        // Boolean.parseBoolean.
        DatabaseQuery query = new DatabaseQuery("UPDATE client_app_settings SET value = '" + showExamScore + "' WHERE property = 'show_exam_score'");
        if (query.isConnected()) {
            try {
                PreparedStatement showExamScoreStatement = query.getStatement();
                showExamScoreStatement.executeUpdate();
                PreparedStatement showExamineeDetailsStatement = query.getConnection().prepareStatement("UPDATE client_app_settings SET value = '" + showExamineeDetails + "' WHERE property = 'show_examinee_client_details'");
                showExamineeDetailsStatement.executeUpdate();
                PreparedStatement saveToServerStatement = query.getConnection().prepareStatement("UPDATE client_app_settings SET value = '" + saveExamProgressToServer + "' WHERE property = 'save_client_exam_progress_to_server'");
                saveToServerStatement.executeUpdate();
                // The DELETE runs only when removals are staged, so the IN list is never built
                // empty here.
                if (fieldsToRemove.size() > 0) {
                    PreparedStatement removeFieldsStatement = query.getConnection().prepareStatement("DELETE FROM examinee_client_details WHERE fkexaminee_fieldnames IN (" + fieldsIdsInClause + ")");
                    removeFieldsStatement.executeUpdate();
                }
                if (fieldsToAdd.size() > 0) {
                    // One insert per added field, reusing a single prepared statement; the first
                    // column is given NULL and the second gets the field id.
                    PreparedStatement addFieldsStatement = query.getConnection().prepareStatement("INSERT INTO examinee_client_details VALUES (NULL, ?)");
                    for (int i = 0; i < fieldsToAdd.size(); i++) {
                        addFieldsStatement.setInt(1, Integer.parseInt(((ImportField)fieldsToAdd.get(i)).getFormat()));
                        addFieldsStatement.executeUpdate();
                    }
                }
            } catch (Exception e) {
                // On an exception the remaining statements are skipped, but fields is already
                // updated and the staged lists are still cleared below.
                e.printStackTrace();
            }
        } else {
            AppUtil.showError(query.getError());
        }
        query.close();
        // Cleared whether or not the database writes succeeded, so a later Revert rebuilds from
        // the updated fields.
        fieldsToAdd.clear();
        fieldsToRemove.clear();
    }

    /**
     * Reads every row of client_app_settings into the static flags; unknown properties are ignored
     * and a missing property leaves its flag unchanged.
     */
    public static void loadSettings() {
        DatabaseQuery query = new DatabaseQuery("SELECT * FROM client_app_settings");
        if (query.isConnected()) {
            try {
                ResultSet result = query.getStatement().executeQuery();
                while (result.next()) {
                    switch (result.getString("property")) {
                        // Boolean.parseBoolean is true only for "true" in any letter case, so any
                        // other value or null yields false.
                        case "show_exam_score": showExamScore = Boolean.parseBoolean(result.getString("value")); break;
                        case "show_examinee_client_details": showExamineeDetails = Boolean.parseBoolean(result.getString("value")); break;
                        case "save_client_exam_progress_to_server": saveExamProgressToServer = Boolean.parseBoolean(result.getString("value")); break;
                    }
                }
                result.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppUtil.showError(query.getError());
        }
        query.close();
    }


    /**
     * Key that identifies this panel as a card in the settings dialog.
     */
    @Override
    public final String getCardName() {
        return "clientSettings";
    }
    
}
