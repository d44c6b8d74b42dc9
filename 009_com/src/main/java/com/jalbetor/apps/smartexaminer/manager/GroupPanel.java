/*
 * Single panel listing all groups, with a toolbar (create, table view, refresh) and a right-click
 * menu of group actions. The list and its model are built lazily by initialize, after which the
 * model reads rows through this panel's cache and cachedRowCount. A refresh resets those, reloads
 * the model and repaints. Change notifications for task 3 or any Group message refresh at once
 * when the panel is showing. Otherwise they set pendingRefresh, which RefreshOnShowListener acts
 * on when the panel is next shown.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

public final class GroupPanel extends JPanel implements ViewEventHandler, ActionListener  {
    private JPanel centerPanel;
    private JToolBar toolBar;
    private JButton addButton, tableButton;

    JButton refreshButton;

    /**
     * Holds up to 100 built Group objects keyed by list index, filled by GroupListModel.loadGroup.
     */
    LruCache cache;
    // -1 means the row count has to be read again from the result set
    int cachedRowCount = -1;
    JList groupList;
    GroupListModel model;
    /**
     * Guards initialize and clearSelection; groupList and model are null until this is true.
     */
    boolean initialized;
    /**
     * Set when a refresh was requested while the panel was hidden.
     */
    protected boolean pendingRefresh = false;

    private static GroupPanel instance;

    /**
     * Shared with GroupCellRenderer for groups with and without examinees.
     */
    public static ImageIcon emptyBoxIcon = new ImageIcon(Starter.class.getResource("files/images/empty_box_icon.png"));
    public static ImageIcon fullBoxIcon = new ImageIcon(Starter.class.getResource("files/images/full_box_icon.png"));

    JPopupMenu popupMenu;
    private JMenuItem editInfoItem, addGroupsItem, deleteItem, addExamineesItem, mapExamItem;

    /**
     * Builds only the toolbar and popup menu; the list itself waits for initialize.
     */
    private GroupPanel() {
        super(new BorderLayout());
        
        addComponentListener(new RefreshOnShowListener(this));
        initialized = false;
        
         toolBar = new JToolBar();
         toolBar.setFloatable(false);
         addButton = new JButton(AppIcons.addIcon);
         addButton.setToolTipText("Create New Group");
         addButton.addActionListener(this);
         tableButton = new JButton(AppIcons.tableIcon);
         tableButton.setToolTipText("View in Tabular form");
         tableButton.addActionListener(this);
         refreshButton = new JButton(AppIcons.refreshIcon);
         refreshButton.setToolTipText("Refresh View");
         refreshButton.addActionListener(this);
         toolBar.add(addButton);
         toolBar.add(tableButton);
         toolBar.add(refreshButton);
         add(toolBar, BorderLayout.NORTH);
         
         centerPanel = new JPanel(new BorderLayout());
         add(centerPanel, BorderLayout.CENTER);
         
         popupMenu = new JPopupMenu("Group Menu");
         editInfoItem = new JMenuItem("Edit Group Info");
         addGroupsItem = new JMenuItem("Add Groups to Group");
         deleteItem = new JMenuItem("Delete Group");
         addExamineesItem = new JMenuItem("Add Examinees to Group");
         mapExamItem = new JMenuItem("Map Group to Exam");
         
         editInfoItem.addActionListener(this);
         addGroupsItem.addActionListener(this);
         deleteItem.addActionListener(this);
         addExamineesItem.addActionListener(this);
         mapExamItem.addActionListener(this);

         popupMenu.add(editInfoItem);
         popupMenu.add(addExamineesItem);
         popupMenu.add(addGroupsItem);
         popupMenu.add(mapExamItem);
         popupMenu.add(new JSeparator());
         popupMenu.add(deleteItem);
         
         cache = new LruCache(100);
    }
    
    public static GroupPanel getInstance() {
        if(instance == null) {
            instance = new GroupPanel();
        }

        return instance;
    }

    public final boolean isInitialized() {
        return initialized;
    }
    
    // Builds the list lazily, only on the first call
    public final void initialize() {
        // Repeat calls return at once, so the list, model and listeners are created only once.
        if(initialized) {
            return;
        }

        model = new GroupListModel(this);
        groupList = new JList(model);
        groupList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        groupList.setCellRenderer(new GroupCellRenderer(this));
        // A prototype value fixes every cell's size from one sample. The list then need not load
        // each group from the result set just to measure it.
        groupList.setPrototypeCellValue(new Group("Sample Group"));
        groupList.addListSelectionListener(new GroupSelectionListener(this));
        groupList.addMouseListener(new GroupPopupListener(this));
        
        JScrollPane listScroller = new JScrollPane(groupList);
        centerPanel.add(AppUtil.styleScrollPane(listScroller));
        
        initialized = true;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if(e.getSource() == refreshButton) {
            // The old size is taken before resetting, so a change in the number of groups can be
            // detected afterwards.
            int oldSize = model.getSize();
            // Both resets must come before reload, so the model re-reads the row count and
            // rebuilds groups instead of serving stale ones.
            cachedRowCount = -1;
            cache.clear();
            model.reload();
            groupList.repaint();
            // The selection is cleared only when the row count changed, since the selected index
            // may then point at a different group.
            if(model.getSize() != oldSize) {
                this.clearSelection();
            }
        } else if(e.getSource() == tableButton) {
            AppUtil.mainFrame.showGroupTable();
        } else if(e.getSource() == addButton) {
            ExamAndExamineeActions.openSecondaryView();
        } else if(e.getSource() == editInfoItem) {
            // Popup actions use the selected value; GroupPopupListener selects the row under the
            // pointer before showing the menu, so this is the clicked group.
            ExamAndExamineeActions.showGroupExaminees((Group)groupList.getSelectedValue());
        } else if(e.getSource() == addExamineesItem) {
            ExamAndExamineeActions.showAddExamineesToGroupDialog((Group)groupList.getSelectedValue(), new ExamineesAddedTask(this));
        } else if(e.getSource() == addGroupsItem) {
            ExamAndExamineeActions.addGroupsToGroup((Group)groupList.getSelectedValue(), new GroupsAddedTask(this));
        } else if(e.getSource() == mapExamItem) {
            ExamAndExamineeActions.mapGroupToExam((Group)groupList.getSelectedValue());
        } else if(e.getSource() == deleteItem) {
            ExamAndExamineeActions.completelyDeleteGroup((Group)groupList.getSelectedValue());
        }
    }

    @Override
    public final void onProgress(int task) {
        // Only task code 3 leads to a refresh; other codes are ignored.
        if(task == 3) {
            if(isShowing()) {
                // doClick runs the same refresh path as pressing the toolbar button.
                refreshButton.doClick();
            } else {
                // refreshed later when the panel is shown
                pendingRefresh = true;
            }
        }
    }

    @Override
    public final void clearSelection() {
        if(initialized) {
            groupList.clearSelection();
        }
    }
    
    @Override
    public final void onMessage(Object source) {
        // Any Group message is handled exactly like task code 3.
        if(source instanceof Group) {
            onProgress(3);
        }
    }

    @Override
    public final void onEvent(int event, ColumnKind eventType, Object... params) {

    }

    @Override
    public final void onFailure(Object signature) {

    }
}
