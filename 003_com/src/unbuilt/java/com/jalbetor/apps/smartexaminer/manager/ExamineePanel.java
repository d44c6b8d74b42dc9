/*
 * Shows active examinees in a single-selection table with a side column of action buttons, a
 * search field and a grid of per-field filter check boxes. One shared instance is created lazily
 * through getInstance. Button clicks and the image popup items all land in actionPerformed. It
 * either opens a DataRefresher dialog for the model's current examinee or gives the model new SQL:
 * Reset reloads every active examinee, and Apply Filter ORs one LIKE condition per checked field.
 * The model and other code call back through the ValueSink methods and the public enable, disable
 * and setCount methods, which reload the list, repaint one row, flag cached rows or toggle the
 * selection buttons.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.util.ArrayList;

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

/**
 * 
 * Table showing all details of all Examinees.
 * 
 */
public final class ExamineePanel extends JPanel 
implements ValueSink, ActionListener {
  
  /* Panels */
  private JPanel topPanel, centerPanel, searchPanel;
  JPanel sidePanel;
  private JPanel tablePanel, buttonPanel;
  
  /**
   * Shared instance handed out by getInstance. The constructor is private, so this is the only way
   * to obtain the panel.
   */
  private static ExamineePanel instance;
  
  /* Table */
  private JTable table;
  
  /* Components */
  ExamineeTableModel3 examineeModel;
  private JLabel titleLabel;
  private JTextField searchField;
  private JButton addButton, addFromExcelButton, changeImageButton, linkImagesFolderButton, 
                  linkImagesWebButton;
  private JButton deleteButton, updateButton, addToGroupsButton, mapToExamButton,
  moreInfoButton, examPermissionsButton, reportButton, reloadButton;
  private JLabel countLabel;
  private JButton applyFilterButton, resetButton;
  
  /* Include filters */
  private JPanel filterPanel;
  private JCheckBox idCheck, firstnameCheck, lastnameCheck, emailCheck, phoneCheck,
                    genderCheck;
  /**
   * Check boxes for the extra examinee fields; entry i pairs with customColumnNames[i].
   */
  private JCheckBox[] customFieldChecks;
  
  /**
   * Marks a reload that is still owed. It starts true, and notifyCount sets it instead of querying
   * while the panel is not showing.
   */
  boolean refreshPending;
  
  /**
   * Buttons that need a selected examinee. addButton collects them, and disableSelectionButtons
   * and enableSelectionButtons switch them together.
   */
  private ArrayList selectionButtons;
  
  /**
   * List size shown in countLabel, kept up to date by setCount.
   */
  private int count = 0;
  
  /**
   * Database column names of the custom fields, in the same order as customFieldChecks, used to
   * build the filter conditions.
   */
  private String[] customColumnNames;
  
  
  private ExamineePanel() {
    super(new BorderLayout());
    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    
    topPanel = new JPanel();
    titleLabel = new JLabel("All Active Examinees");
    AppContext.styleLabel(titleLabel, topPanel);
    
    centerPanel = new JPanel(new BorderLayout());
    
    refreshPending = true;
    selectionButtons = new ArrayList();
    
    addComponentListener(new ExamineeShownListener(this));
    
    // Table
    tablePanel = new JPanel(new BorderLayout());
    // The model receives this panel as its callback target before countLabel exists, which is why
    // setCount checks the label for null.
    examineeModel = new ExamineeTableModel3(null, this);
        
    table = new JTable(examineeModel);
    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setDefaultRenderer(Object.class, new AlignedCellRenderer());
    tablePanel.add(new JScrollPane(table));
    centerPanel.add(tablePanel, BorderLayout.CENTER);
    
    // Buttons
    sidePanel = new FixedWidthPanel3(this);
    sidePanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
    
    sidePanel.setLayout(new BoxLayout(sidePanel, BoxLayout.PAGE_AXIS));
    addButton = new JButton("Add New Examinees");
    addFromExcelButton = new JButton("Add From Excel Sheet");
    changeImageButton = new JButton("Change Examinee Image");
    linkImagesFolderButton = new JButton("Link Images From Folder");
    linkImagesWebButton = new JButton("Link Images From Web");
    updateButton = new JButton("Update Examinee Details");
    deleteButton = new JButton("Delete Examinee");
    addToGroupsButton = new JButton("Add to Groups");
    mapToExamButton = new JButton("Map to Exam");
    moreInfoButton = new JButton("More Examinee Info");
    examPermissionsButton = new JButton("Manage Exam Permissions");
    reportButton = new JButton("Generate Report");
    reloadButton = new JButton("Reload");
    
    // Buttons that act on one examinee start disabled because nothing is selected yet.
    changeImageButton.setEnabled(false);
    deleteButton.setEnabled(false);
    updateButton.setEnabled(false);
    mapToExamButton.setEnabled(false);
    addToGroupsButton.setEnabled(false);
    moreInfoButton.setEnabled(false);
    examPermissionsButton.setEnabled(false);

    // Only admins may add examinees, whether by hand or from a spreadsheet.
    if (!Permissions.isAdmin()) {
      addButton.setEnabled(false);
      addFromExcelButton.setEnabled(false);
    }
    
    // addButton sorts buttons into selectionButtons by comparing them with these fields, so every
    // button field must be assigned before these calls.
    addButton(addButton, sidePanel);
    addButton(addFromExcelButton, sidePanel);
    addButton(linkImagesFolderButton, sidePanel);
    addButton(changeImageButton, sidePanel);
    addButton(updateButton, sidePanel);
    addButton(deleteButton, sidePanel);
    addButton(addToGroupsButton, sidePanel);
    addButton(mapToExamButton, sidePanel);
    addButton(examPermissionsButton, sidePanel);
    addButton(moreInfoButton, sidePanel);
    addButton(reportButton, sidePanel);
    addButton(reloadButton, sidePanel);
    
    countLabel = new JLabel(count + " on list.");
    sidePanel.add(Box.createVerticalGlue());
    sidePanel.add(countLabel);
    
    centerPanel.add(sidePanel, BorderLayout.EAST);
    
    // Popup opened by the Change Examinee Image button, offering a file source or a webcam source.
    imageMenu = new JPopupMenu();
    fileImageItem = new JMenuItem("Change Image from File");
    webcamImageItem = new JMenuItem("Change Image from Webcam");
    imageMenu.add(fileImageItem);
    imageMenu.add(webcamImageItem);
    
    fileImageItem.addActionListener(this);
    webcamImageItem.addActionListener(this);
    
    // Search panel
    searchPanel = new JPanel(new BorderLayout());
    searchPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
    searchField = new JTextField();
    searchField.addActionListener(this);
    
    buttonPanel = new WidthMatchedPanel(this, new GridLayout(1, 2, 5, 0));
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
    applyFilterButton = new JButton("Apply Filter");
    resetButton = new JButton("Reset");
    applyFilterButton.addActionListener(this);
    resetButton.addActionListener(this);

    buttonPanel.add(applyFilterButton);
    buttonPanel.add(resetButton);
    
    searchPanel.add(AppContext.wrapLabel(new JLabel("Search/Filter Text: ")), BorderLayout.WEST);
    searchPanel.add(searchField, BorderLayout.CENTER);
    searchPanel.add(buttonPanel, BorderLayout.EAST);
    
    centerPanel.add(searchPanel, BorderLayout.NORTH);
    // Must run after tablePanel exists, because initFilterFields adds the filter panel to its
    // south edge.
    initFilterFields();

    add(topPanel, BorderLayout.NORTH);
    add(centerPanel, BorderLayout.CENTER);
  }
  
  /**
   * The instance is created on first use; later calls return the same panel.
   */
  public static ExamineePanel getInstance() {
    if (instance == null) {
      instance = new ExamineePanel();
    }
    return instance;
  }
  
  private void initFilterFields() {
    // Four check boxes per row, with as many rows as the fields need.
    filterPanel = new JPanel(new GridLayout(0, 4, 5, 5));
    filterPanel.setBorder(
        BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(10, 0, 0, 0), 
            BorderFactory.createTitledBorder(
                BorderFactory.createLineBorder(
                    Colors.BORDER_COLOR, 1), 
                    "Filter Fields")));
    
    idCheck = new JCheckBox("Examinee ID", true);
    firstnameCheck = new JCheckBox("Firstname", true);
    lastnameCheck = new JCheckBox("Lastname", true);
    emailCheck = new JCheckBox("Email", true);
    phoneCheck = new JCheckBox("Phone", true);
    genderCheck = new JCheckBox("Gender", true);
    
    idCheck.setFocusable(false);
    firstnameCheck.setFocusable(false);
    lastnameCheck.setFocusable(false);
    emailCheck.setFocusable(false);
    phoneCheck.setFocusable(false);
    genderCheck.setFocusable(false);
    
    // Fixed fields come first, followed by one box per custom field.
    filterPanel.add(idCheck);
    filterPanel.add(firstnameCheck);
    filterPanel.add(lastnameCheck);
    filterPanel.add(emailCheck);
    filterPanel.add(phoneCheck);
    
    // Custom fields are the examinee_fieldnames rows not on the default table. Ordering by id
    // keeps the boxes and column names lined up on every load.
    DatabaseQuery query = new DatabaseQuery(
        "SELECT field_name, column_name FROM "
        + "examinee_fieldnames WHERE on_default_table = 0 "
        + "ORDER BY id");
    
    if (query.isValid()) {
      try {
        ResultSet rs = query.getStatement().executeQuery();
        // The last row number sizes both parallel arrays. beforeFirst then rewinds, so the loop's
        // first next() lands on row 1.
        rs.last();
        customFieldChecks = new JCheckBox[rs.getRow()];
        customColumnNames = new String[rs.getRow()];
        
        rs.beforeFirst();
        for (int i = 0; i < customFieldChecks.length; i++) {
          rs.next();
          customFieldChecks[i] = new JCheckBox(rs.getString("field_name"), true);
          customFieldChecks[i].setToolTipText(rs.getString("field_name"));
          customColumnNames[i] = rs.getString("column_name");
          customFieldChecks[i].setFocusable(false);
          filterPanel.add(customFieldChecks[i]);
        }
        rs.close();
      } catch (final Exception e) {
        e.printStackTrace();
      }
    } else {
      // A query that cannot be prepared shows its error, and the grid then holds only the fixed
      // fields.
      AppContext.showError(query.getError());
    }
    query.close();
    
    tablePanel.add(filterPanel, BorderLayout.SOUTH);
  }
  
  /**
   * Rebuilds the grid with the same query as initFilterFields. The custom boxes are recreated
   * checked, so earlier custom choices are lost while the fixed boxes keep their state. revalidate
   * and repaint make the visible panel lay out its new children.
   */
  public final void reloadFilterFields() {
    filterPanel.removeAll();
    
    filterPanel.add(idCheck);
    filterPanel.add(firstnameCheck);
    filterPanel.add(lastnameCheck);
    filterPanel.add(emailCheck);
    filterPanel.add(phoneCheck);
    
    DatabaseQuery query = new DatabaseQuery(
        "SELECT field_name, column_name FROM "
        + "examinee_fieldnames WHERE on_default_table = 0 "
        + "ORDER BY id");
    
    if (query.isValid()) {
      try {
        ResultSet rs = query.getStatement().executeQuery();
        rs.last();
        customFieldChecks = new JCheckBox[rs.getRow()];
        customColumnNames = new String[rs.getRow()];
        
        rs.beforeFirst();
        for (int i = 0; i < customFieldChecks.length; i++) {
          rs.next();
          customFieldChecks[i] = new JCheckBox(rs.getString("field_name"), true);
          customFieldChecks[i].setToolTipText(rs.getString("field_name"));
          customColumnNames[i] = rs.getString("column_name");
          customFieldChecks[i].setFocusable(false);
          filterPanel.add(customFieldChecks[i]);
        }
        rs.close();
      } catch (final Exception e) {
        e.printStackTrace();
      }
    } else {
      AppContext.showError(query.getError());
    }
    query.close();
    
    filterPanel.revalidate();
    filterPanel.repaint();
  }
  
  private void addButton(JButton button, JPanel panel) {
    // Only buttons acting on a selected examinee follow the selection state
    if (button != addButton && button != addFromExcelButton
        && button != linkImagesFolderButton 
        && button != linkImagesWebButton
        && button != reportButton
        && button != reloadButton) {
      selectionButtons.add(button);
    }
    button.addActionListener(this);
    // Each button takes the side panel's preferred width. Equal minimum and maximum sizes keep
    // BoxLayout from stretching or shrinking it, so the buttons form one even column, with a
    // 5-pixel strut between them.
    button.setPreferredSize(new Dimension(panel.getPreferredSize().width, 
        button.getPreferredSize().height));
    
    button.setMaximumSize(button.getPreferredSize());
    button.setMinimumSize(button.getPreferredSize());
    panel.add(button);
    panel.add(Box.createVerticalStrut(5));
  }

  private JPopupMenu imageMenu;
  private JMenuItem fileImageItem;
  private JMenuItem webcamImageItem;
  
  @Override
  public final void actionPerformed(ActionEvent ev) {
    if (ev.getSource() == updateButton) {
      Examinee selectedExaminee = examineeModel.getCurrentExaminee();
      
      // The same showUpdateExaminee call serves three entries, told apart by its second argument:
      // 0 here, 1 for the file image item and 2 for the webcam item.
      DataRefresher.showUpdateExaminee(selectedExaminee, 0);
    } else if (ev.getSource() == changeImageButton) {
      // Shows the popup just under the button, in the coordinates of the button's parent.
      imageMenu.show(changeImageButton.getParent(), 
          changeImageButton.getLocation().x, 
          changeImageButton.getLocation().y + changeImageButton.getHeight());
    } else if (fileImageItem == ev.getSource()) {
      Examinee selectedExaminee = examineeModel.getCurrentExaminee();
      
      DataRefresher.showUpdateExaminee(selectedExaminee, 1);
    } else if (webcamImageItem == ev.getSource()) {
      Examinee selectedExaminee = examineeModel.getCurrentExaminee();
      
      DataRefresher.showUpdateExaminee(selectedExaminee, 2);
    } else if (ev.getSource() == resetButton) {
      // Reset checks every box, clears the text and reloads all active examinees ordered by id.
      idCheck.setSelected(true);
      firstnameCheck.setSelected(true);
      lastnameCheck.setSelected(true);
      emailCheck.setSelected(true);
      phoneCheck.setSelected(true);
      genderCheck.setSelected(true);
      
      for (int i = 0; i < customFieldChecks.length; i++) {
        customFieldChecks[i].setSelected(true);
      }
      searchField.setText("");
      
      examineeModel.setQuery(
          "SELECT * FROM examinees WHERE is_active = 1 ORDER BY id");
    } else if (ev.getSource() == applyFilterButton) {
      // A blank or whitespace-only search is handled as a reset.
      if (searchField.getText().trim().isEmpty()) {
        resetButton.doClick();
        return;
      }
      
      // Local count of checked fields, separate from the list-size field of the same name; it
      // sizes the condition array.
      int count = 0;
      if (idCheck.isSelected()) ++count;
      if (firstnameCheck.isSelected()) ++count;
      if (lastnameCheck.isSelected()) ++count;
      if (emailCheck.isSelected()) ++count;
      if (phoneCheck.isSelected()) ++count;
      
      for (int i = 0; i < customFieldChecks.length; i++) {
        if (customFieldChecks[i].isSelected()) ++count;
      }
      
      if (count == 0) {
        JOptionPane.showMessageDialog(AppContext.mainFrame, 
            "Please provide at least one filter field to search from.", 
            "Filter Examinees", JOptionPane.INFORMATION_MESSAGE);
        return;
      }
 
      String[] detailedFilters = new String[count];
      
      int index = 0;
      // The id condition is always the first entry, so writing slot 0 and then raising index to 1
      // matches index++.
      if (idCheck.isSelected()) { ++index; detailedFilters[0] = "examinee_code LIKE ?"; }
      if (firstnameCheck.isSelected()) { detailedFilters[index++] = "firstname LIKE ?"; }
      if (lastnameCheck.isSelected()) { detailedFilters[index++] = "lastname LIKE ?"; }
      if (emailCheck.isSelected()) { detailedFilters[index++] = "email LIKE ?"; }
      if (phoneCheck.isSelected()) { detailedFilters[index++] = "phone LIKE ?"; }
      
      for (int i = 0; i < customFieldChecks.length; i++) {
        if (customFieldChecks[i].isSelected()) {
          detailedFilters[index++] = customColumnNames[i] + " LIKE ?";
        }
      }
      
      // We will now create the string
      String detailedConstraints = "(";
      // Example: with only Firstname and Email checked, this yields "(firstname LIKE ? OR email
      // LIKE ?)".
      for (int i = 0; i < detailedFilters.length; i++) {
        if (i > 0) {
          detailedConstraints += " OR ";
        }
        detailedConstraints += detailedFilters[i];
      }
      detailedConstraints += ")";
      
      // The outer join to examinee_additional keeps examinees that have no row there, so they can
      // still match on base columns.
      String query = "SELECT examinees.* "
          + "FROM examinees "
          + "LEFT OUTER JOIN examinee_additional "
          + "ON examinees.id = examinee_additional.fkexaminee "
          + "WHERE is_active = 1 AND "
          + detailedConstraints
          + " ORDER BY id";
      
      // Every placeholder gets the same search text
      String[] values = new String[detailedFilters.length];
      for (int i = 0; i < values.length; i++) {
        // For the text "ab", every placeholder gets "%ab%", a substring match. The text is used
        // untrimmed, unlike in the blank check above.
        values[i] = "%" + searchField.getText() + "%";
      }
      
      examineeModel.setQuery(query, values);
    } else if (ev.getSource() == addButton) {
      DataRefresher.showAddExaminees();
    } else if (ev.getSource() == addFromExcelButton) {
      DataRefresher.showImportExaminees();
    } else if (ev.getSource() == linkImagesFolderButton) {
      new ImageImportDialog();
    } else if (ev.getSource() == addToGroupsButton) {
      DataRefresher.showAddExamineeToGroups(
          examineeModel.getCurrentExaminee());
    } else if (ev.getSource() == mapToExamButton) {
      DataRefresher.showMapExamineeToExam(
          examineeModel.getCurrentExaminee());
    } else if (ev.getSource() == moreInfoButton) {
      AppContext.mainFrame.showExaminee(
          examineeModel.getCurrentExaminee());
    } else if (ev.getSource() == deleteButton) {
      DataRefresher.deleteExaminee(examineeModel.getCurrentExaminee());
    } else if (ev.getSource() == examPermissionsButton) {
      DataRefresher.showManageStartPermissions(
          examineeModel.getCurrentExaminee());
    } else if (ev.getSource() == reportButton) {
      // Builds a PDF report over the model's rows.
      DataRefresher.generateReport(AppContext.mainFrame, examineeModel, 
          "A Report showing all Examinees", ReportFormat.PDF, 
          null);
    } else if (ev.getSource() == reloadButton) {
      // Reload reuses Reset, so it also clears the filter boxes and the search text.
      resetButton.doClick();
    }
  }
  
  @Override
  public final void notifyCount(int action) {
    // Action code 2 reloads all active examinees while the panel is visible. When hidden, only
    // refreshPending is set, and other codes are ignored.
    if (action == 2) {
      if (isShowing()) {
        examineeModel.setQuery("SELECT * FROM examinees WHERE is_active = 1 ORDER BY id");
      } else {
        refreshPending = true;
      }
    }
  }
  
  @Override
  public final void notifyValue(Object value) {
    if (value instanceof Examinee) {
      // Scans the rows, comparing each hidden column-999 value with the examinee; only the first
      // matching row is repainted.
      for (int i = 0; i < examineeModel.getRowCount(); i++) {
        if (((Examinee)value).equals(examineeModel.getValueAt(i, 999))) {
          examineeModel.fireTableRowsUpdated(i, i);
          return;
        }
      }
    }
  }
  
  public final void disableSelectionButtons() {
    // Called when no examinee is selected, so every action that needs one goes off.
    for (Object b : selectionButtons) {
      ((JButton)b).setEnabled(false);
    }
  }
  
  public final void enableSelectionButtons() {
    for (Object b : selectionButtons) {
      ((JButton)b).setEnabled(true);
    }
    // Only admins may delete examinees
    if (!Permissions.isAdmin()) deleteButton.setEnabled(false);
  }
  
  public final void setCount(int count) {
    this.count = count;
    if (countLabel != null) {
      countLabel.setText(count + " on list.");
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public final void notifyEvent(int eventCode, ColumnKind targetKind, Object... arguments) {
    // For event code 2 on the IMAGE column, arguments[0] must be an ArrayList of examinee codes.
    // Each row already in the model's row cache whose code matches any of them is flagged and gets
    // a fresh timestamp.
    if (eventCode == 2
        && targetKind == ColumnKind.IMAGE) {
      for (final Object key : examineeModel.getRowCache().getMap().keySet()) {
        Examinee candidate = (Examinee)examineeModel.getRowCache().get((Integer)key);
        if (AppContext.matchesAny(candidate.getExamineeCode(), ((ArrayList<String>)arguments[0]).toArray(new String[0]))) {
          candidate.setFlagged(true);
          candidate.refreshTimestamp();
        }
      }
    }
  }
}
