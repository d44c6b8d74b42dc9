/*
 * A picker dialog with two lists. The user types a filter and the left list (AvailableListModel)
 * shows matching database records. "Push Selected" copies rows into chosenItems, shown on the
 * right by ChosenListModel2, and "Add" hands their ids to the SelectionListener and closes the
 * dialog. The dialog holds, in package fields, the shared state that both models and
 * FilterKeyListener2 read: search settings, filter field, chosen items, extra examinee field names
 * and the count label. Each push reloads the left list so that chosen ids drop out of its results.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.bridj.util.StringUtils;

public final class ItemPickerDialog extends PartitionDialog implements ActionListener {

    JList availableList;
    private JList chosenList;
    private JButton removeButton, pushButton;
    private JPanel descriptionPanel;
    private JTextArea descriptionArea;

    JTextField filterField;
    private JButton addButton;
    private JPanel availablePanel , chosenPanel;
    
    private String leftTitle, rightTitle;
    
    private SelectionMode selectionMode;
    /**
     * Items pushed to the right, in push order; getSelectedIds and the Add action read it, and
     * available searches exclude their ids.
     */
    ArrayList chosenItems;
    private SelectionListener listener;
    /**
     * Last SQL built by AvailableListModel.reload.
     */
    String query;
    /**
     * sourceType is the kind of record listed; ownerType and ownerId name the record the choice is
     * for.
     */
    SearchTarget sourceType, ownerType;
    long ownerId;
    
    AvailableListModel availableModel;
    private ChosenListModel2 chosenModel;


    /**
     * Extra examinee column names read from examinee_fieldnames; the length of the array sets how
     * many filter placeholders the examinee search binds.
     */
    String[] fieldNames;
    /**
     * SQL fragment with one "LIKE ?" per extra field name, completed at the end of the
     * constructor.
     */
    String filterClause = "";
    /**
     * Written by the getSize of both list models.
     */
    JLabel countLabel;



    public ItemPickerDialog(SearchTarget sourceType, SearchTarget ownerType, SelectionListener listener, String title, String leftTitle, String rightTitle, long ownerId) {
        
        super(AppUtil.mainFrame, title, false, 800, 550);
        this.leftTitle = leftTitle;
        this.rightTitle = rightTitle;
        // Created before either model so their getSize calls find a list.
        this.chosenItems = new ArrayList();
        this.listener = listener;
        this.sourceType = sourceType;
        this.ownerType = ownerType;
        this.ownerId = ownerId;
        setPartitions(3);
        contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

        // Description panel
        descriptionArea = new JTextArea("Please type in a minimum of 2 characters in the Filter text field to trigger a search.");
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setBackground(AppUtil.lightGray);
        descriptionArea.setFocusable(false);
        descriptionArea.setEditable(false);
        descriptionArea.setMargin(new Insets(5, 5, 5, 5));
        
        JScrollPane pane = new JScrollPane(descriptionArea);
        pane.setBorder(null);

        descriptionPanel = new JPanel(new BorderLayout());
        descriptionPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, AppUtil.borderColor));
        descriptionPanel.add(pane);
        
        firstPanel.setLayout(new BorderLayout());
        firstPanel.add(descriptionPanel);

        // Second panel
        secondPanel.setLayout(new GridLayout(1, 2, 10, 10));
        secondPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));

        // Built before either list model is attached, because the getSize of both models writes to
        // this label.
        countLabel = new JLabel("0 on selection list, 0 chosen.");
        
        // Second panel - Left
        BorderLayout layout = new BorderLayout();
        layout.setVgap(5);
        availablePanel = new JPanel(layout);
        
        JPanel filterPanel = new JPanel(new BorderLayout());
        final JPanel listPanel = new JPanel(new BorderLayout());
        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        filterField = new JTextField();
        // Reloads the left list on key release once the filter has at least 2 characters.
        filterField.addKeyListener(new FilterKeyListener2(this));
        
        filterPanel.add(new JLabel("Filter: "), BorderLayout.WEST);
        filterPanel.add(filterField, BorderLayout.CENTER);

        // Available list 
        availableModel = new AvailableListModel(this);
        availableList = new JList(availableModel);
        availableList.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        availableList.setCellRenderer(new ItemCellRenderer(this));
        
        JScrollPane availablePane = new JScrollPane(availableList);

        Border lineBorder = BorderFactory.createLineBorder(AppUtil.borderColor, 1);
        Border titledBorder = BorderFactory.createTitledBorder(lineBorder);
        availablePane.setBorder(BorderFactory.createTitledBorder(titledBorder, leftTitle));
        
        listPanel.add(availablePane);

       
        pushButton = new JButton("Push Selected >>");
        pushButton.setToolTipText("Push to the right");
        pushButton.addActionListener(this);
        buttonPanel.add(pushButton);

        availablePanel.add(filterPanel, BorderLayout.NORTH);
        availablePanel.add(listPanel, BorderLayout.CENTER);
        availablePanel.add(buttonPanel, BorderLayout.SOUTH);

        // Second panel - Right
        BorderLayout layout2 = new BorderLayout();
        layout2.setVgap(5);
        chosenPanel = new JPanel(layout2);
        
        JPanel countPanel = new JPanel(new BorderLayout());        
        final JPanel chosenListPanel = new JPanel(new BorderLayout());
        final JPanel chosenButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        countLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Given the filter field's preferred size so both columns line up.
        countLabel.setPreferredSize(filterField.getPreferredSize());
        countPanel.add(countLabel, BorderLayout.CENTER);
        
        // Chosen list
        chosenModel = new ChosenListModel2(this);        
        chosenList = new JList(chosenModel);
        chosenList.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        chosenList.setCellRenderer(new ItemCellRenderer(this));

        JScrollPane chosenPane = new JScrollPane(chosenList);

        Border lineBorder2 = BorderFactory.createLineBorder(AppUtil.borderColor, 1);
        Border titledBorder2 = BorderFactory.createTitledBorder(lineBorder2);
        chosenPane.setBorder(BorderFactory.createTitledBorder(titledBorder2, rightTitle));
        
        chosenListPanel.add(chosenPane);
        
        removeButton = new JButton("<< Remove Selected");
        removeButton.setToolTipText("Remove from List");
        removeButton.addActionListener(this);
        chosenButtonPanel.add(removeButton);

        chosenPanel.add(countPanel, BorderLayout.NORTH);
        chosenPanel.add(chosenListPanel, BorderLayout.CENTER);
        chosenPanel.add(chosenButtonPanel, BorderLayout.SOUTH);

        secondPanel.add(availablePanel);
        secondPanel.add(chosenPanel);
        
        // Third - Button panel
        addButton = new JButton("Add");
        addButton.addActionListener(this);
        thirdPanel.add(addButton);

        // Multiple by default; setMode can switch to single after construction.
        selectionMode = SelectionMode.MULTIPLE;

        // Loads the extra examinee column names, which the examinee search also matches against
        // the filter.
        DatabaseQuery dbQuery = new DatabaseQuery("SELECT column_name FROM examinee_fieldnames WHERE on_default_table = 0");

        if (dbQuery.isPrepared()) {

            try {

                ResultSet resultSet = dbQuery.getStatement().executeQuery();                
                ArrayList al = new ArrayList();

                while (resultSet.next()) {

                    al.add(resultSet.getString("column_name"));
                }

                resultSet.close();
                
                fieldNames = (String[])al.toArray(new String[0]);
                al.clear();
            
            } catch (Exception e) {

                // On any failure the array is empty, so searches fall back to the four fixed
                // examinee columns.
                fieldNames = new String[0];
                e.printStackTrace();
            }
        } else {
            
            fieldNames = new String[0];            
            AppUtil.showError(dbQuery.getError());
        }

        // Closed on every path, after the rows have been read.
        dbQuery.close();
        
        if (fieldNames.length > 0) {

            // Joins the names with the separator: {"city","school"} gives "city LIKE ? OR school",
            // and the next line completes it to "city LIKE ? OR school LIKE ?", one placeholder
            // per name.
            filterClause = StringUtils.implode(fieldNames, " LIKE ? OR ");
        }

        // With no field names this leaves only " LIKE ?", which reload never uses because it
        // checks the name count first.
        filterClause += " LIKE ?";
    }


    @Override
    public final void actionPerformed(final ActionEvent e) {

        if (e.getSource() == addButton) {

            // Add passes the ids in chosen order and then closes; an empty selection shows a
            // message and keeps the dialog open.
            if (!chosenItems.isEmpty()) {

                listener.onSelect(getSelectedIds());
                dispose();

            } else {

                JOptionPane.showMessageDialog(this, "No item has been selected. Please push items to the selection list on the right.", "Empty Selection", JOptionPane.INFORMATION_MESSAGE);
            }

        } else if (e.getSource() == removeButton) {

            // Remove the selected items from the chosen list, last index first so earlier indices stay valid
            int[] indices = chosenList.getSelectedIndices();

            if (indices.length == 0) {

                return;
            }

            for (int i = indices.length - 1; i >= 0; --i) {

                chosenItems.remove(indices[i]);
            }

            chosenModel.refresh();
            chosenList.revalidate();
            chosenList.repaint();
            // Cleared after removal because the old indices now point at other items.
            chosenList.clearSelection();

        } else if (e.getSource() == pushButton) {

            // In single mode a push is refused once one item is chosen; with none chosen it goes
            // through, and setMode has already limited the left list to one selection.
            if (selectionMode == SelectionMode.SINGLE) {

                if (chosenItems.size() == 1) {

                    JOptionPane.showMessageDialog(this, "Sorry, you can only select one item to process", "Invalid Action", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
            }

            // Add the selected items that are not chosen yet to the chosen list.
            int[] selectedIndices = availableList.getSelectedIndices();

            if (selectedIndices.length == 0) {

                return;
            }

            for (Integer selectedIndice : selectedIndices) {

                // Rows are read by index from the current cursor, so this must run before the
                // reload below replaces it.
                Identifiable availableItem = availableModel.getItem(selectedIndice.intValue());
                
                boolean contains = false;

                // Linear scan by id; an item already on the right is skipped, so pushing the same
                // row twice keeps one copy.
                for (int i = 0; i < chosenItems.size(); ++i) {

                    if (((Identifiable) chosenItems.get(i)).getId() == availableItem.getId()) {

                        contains = true;
                        break;
                    }
                }

                if (!contains) {
                            
                    chosenItems.add(availableModel.getItem(selectedIndice.intValue()));
                }
            }
            
            chosenModel.refresh();
            chosenList.revalidate();
            chosenList.repaint();
            
            // Reloads after the push so the new chosen ids are excluded from the left list. This
            // replaces the cursor the indices above referred to, so the selection is then cleared.
            availableModel.reload();
            availableList.revalidate();
            availableList.repaint();
            availableList.clearSelection();
        }
    }


    /**
     * Ids in the same order as chosenItems; an empty list gives an empty array.
     */
    final long[] getSelectedIds() {

        long[] ids = new long[chosenItems.size()];

        for (int i = 0; i < ids.length; ++i) {

            ids[i] = ((Identifiable) chosenItems.get(i)).getId();
        }

        return ids;
    }

    public final void setMode(SelectionMode mode) {

        selectionMode = mode;

        // Only SINGLE changes the list; setting MULTIPLE later leaves the current selection mode
        // as it is.
        if (selectionMode == SelectionMode.SINGLE) {

            availableList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
    }

    public final void setAddButtonText(String text) {

        addButton.setText(text);
    }

    public final void appendDescription(String text) {

        // Appended on a new line under the default filter hint.
        descriptionArea.append("\n" + text);
    }

}
