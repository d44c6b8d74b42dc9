/*
 * Builds the single exam-manager panel: a toolbar of four buttons above a scrolling tree of exams,
 * plus a right-click popup menu of exam actions. The tree gets its rows from ExamTreeModel, which
 * reads database rows lazily and shares two caches with this class: nodeCache holds built nodes by
 * row index, and cachedRowCount holds the root's child count. A refresh clears both caches, reruns
 * the query and repaints. When a progress value of 1 arrives while the panel is hidden, the
 * refresh waits in pendingRefresh until ExamManagerPanelShownListener sees the panel shown. Every
 * button and menu item reports to actionPerformed, which acts on the exam selected in the tree;
 * for non-admin users, add, import, toggle visibility and delete are disabled.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * Default view which displays a  tree of exams.
 * <p>
 * Only one instance exists, obtained through {@link #getInstance()}.
 * 
 */
public final class AppIcons extends JPanel implements ViewEventHandler, ActionListener
{
	 private JPanel         treePanel;
	 /**
	  * Package-visible because the popup and selection listeners read the selected node through
	  * it.
	  */
	 JTree           examTree;
	 private ExamTreeModel  treeModel;
	 private DefaultMutableTreeNode rootNode;

	private JToolBar       toolBar;
	private JButton        addButton;
	private JButton        tableButton;
	 /**
	  * Package-visible so ExamManagerPanelShownListener can run a deferred refresh by clicking it.
	  */
	 JButton         refreshButton;
	private JButton importButton;

	/**
	 * Loaded once when the class loads, from resources found next to Starter; public so
	 * ExamTreeCellRenderer can pick a row's status icon from them.
	 */
	public static ImageIcon addIcon = 		new ImageIcon(Starter.class.getResource("files/images/add_icon.png"));
	public static ImageIcon visibleIcon = 	new ImageIcon(Starter.class.getResource("files/images/visible_icon.png"));
	public static ImageIcon invisibleIcon = new ImageIcon(Starter.class.getResource("files/images/invisible_icon.png"));

	static
	{
		// Loaded, but the icon is not kept
		new ImageIcon(Starter.class.getResource("files/images/running_icon.png"));
	}

	public static ImageIcon inactiveIcon = 	new ImageIcon(Starter.class.getResource("files/images/inactive_icon.png"));
	public static ImageIcon tableIcon = 		new ImageIcon(Starter.class.getResource("files/images/table_icon.png"));
	public static ImageIcon refreshIcon = 		new ImageIcon(Starter.class.getResource("files/images/refresh_icon.png"));
	private static ImageIcon importIcon = new ImageIcon(Starter.class.getResource("files/images/import_file_icon.png"));

	/**
	 * Tree nodes keyed by their Integer row index, filled by ExamTreeModel.getChild and read by
	 * onEvent; it is null until the constructor runs.
	 */
	public static LruCache              nodeCache;
	
	/**
	 * Number of exam rows under the root, or -1 when they must be counted again;
	 * ExamTreeModel.getChildCount stores the count here the first time it sees -1.
	 */
	int                                 cachedRowCount   = -1;

	private static AppIcons instance;
	
	/**
	 * Set by onProgress when a refresh arrives while the panel is not showing;
	 * ExamManagerPanelShownListener runs the refresh and resets it.
	 */
	boolean pendingRefresh = false;
	
	/**
	 * Not accesible externally. Exists only for self instantiation.
	 * <p>
	 * Initially sets up the view and its components.
	 * 
	 */
	private AppIcons()
	{
		super(new BorderLayout());

		// Must exist before the model and tree below are built, because getChild reads and fills
		// it as soon as the tree asks for rows.
		nodeCache = new LruCache(200);

		addComponentListener(new ExamManagerPanelShownListener(this));
		
		toolBar = new JToolBar();
		toolBar.setFloatable(false);

		addButton = new JButton(addIcon);
		addButton.setToolTipText("Add New Exam");
		addButton.addActionListener(this);
		if (!CurrentUser.isAdmin()) addButton.setEnabled(false);
		
		tableButton = new JButton(tableIcon);
		tableButton.setToolTipText("View in Tabular form");
		tableButton.addActionListener(this);
		
		refreshButton = new JButton(refreshIcon);
		refreshButton.setToolTipText("Refresh View");
		refreshButton.addActionListener(this);
		
		importButton = new JButton(importIcon);
		importButton.setToolTipText("Import Exam Results from File");
		importButton.addActionListener(this);
		if (!CurrentUser.isAdmin()) importButton.setEnabled(false);
		
		toolBar.add(addButton);
		toolBar.add(tableButton);
		toolBar.add(refreshButton);
		toolBar.add(importButton);
		add(toolBar, BorderLayout.NORTH);

		rootNode = new DefaultMutableTreeNode("All Exams");
		// The model runs its exam query in its own constructor, so the rows are already loaded
		// when the tree is created.
		treeModel = new ExamTreeModel(this, rootNode);

		examTree = new JTree(treeModel);
		// With the root hidden, each exam shows as a top-level row.
		examTree.setRootVisible(false);
		examTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		examTree.setCellRenderer(new ExamTreeCellRenderer(this));
		examTree.setShowsRootHandles(false);

		examTree.addTreeSelectionListener(new ExamTreeSelectionListener(this));
		examTree.addMouseListener(new ExamTreePopupListener(this));
		
		treePanel = new JPanel(new BorderLayout());
		
		// The tree sits in its own BorderLayout panel inside the scroll pane; refresh revalidates
		// and repaints that inner panel.
		JScrollPane scrollPane = AppUtil.styleScrollPane(new JScrollPane(treePanel));

		treePanel.add(examTree);

		add(scrollPane, BorderLayout.CENTER);
		
		// ExamTreePopupListener shows this menu and enables or disables startItem before each
		// showing.
		popupMenu = new JPopupMenu("Exam Menu");
		
		toggleVisibilityItem = new JMenuItem("Toggle Visibility");
		updateDataItem       = new JMenuItem("Update Exam Data File");
		deleteItem           = new JMenuItem("Delete Exam");
		mapGroupsItem = new JMenuItem("Map to Groups");
		mapExamineesItem     = new JMenuItem("Map to Examinees");
		startItem            = new JMenuItem("Start Exam for Connected Examinees");
		buildReportsItem     = new JMenuItem("Build Reports");
		exportItem           = new JMenuItem("Export Exam Results");

		// Non-admin users cannot change an exam's visibility or delete it.
		if (!CurrentUser.isAdmin()) 
		{
			toggleVisibilityItem.setEnabled(false);
			deleteItem.setEnabled(false);
		}
		
		toggleVisibilityItem.addActionListener(this);
		updateDataItem.addActionListener(this);
		deleteItem.addActionListener(this);
		mapGroupsItem.addActionListener(this);
		mapExamineesItem.addActionListener(this);
		startItem.addActionListener(this);
		buildReportsItem.addActionListener(this);
		exportItem.addActionListener(this);
		
		popupMenu.add(toggleVisibilityItem);
		popupMenu.add(startItem);
		popupMenu.add(new JSeparator());
		popupMenu.add(mapExamineesItem);
		popupMenu.add(mapGroupsItem);
		popupMenu.add(new JSeparator());
		
		popupMenu.add(buildReportsItem);
		popupMenu.add(exportItem);
		popupMenu.add(new JSeparator());
		popupMenu.add(deleteItem);
	}

	/**
	 * Package-visible so ExamTreePopupListener can show the menu and set whether startItem is
	 * enabled.
	 */
	JPopupMenu popupMenu;
	private JMenuItem toggleVisibilityItem;
	private JMenuItem updateDataItem;
	private JMenuItem deleteItem;
	private JMenuItem mapGroupsItem;
	private JMenuItem mapExamineesItem;
	 JMenuItem startItem;
	private JMenuItem buildReportsItem;
	private JMenuItem exportItem;
	
	/**
	 * Returns the single instance, creating it on first use.
	 * 
	 * @return Returns the singleton view.
	 */
	public static AppIcons getInstance()
	{
		// The panel is built on the first call, and every later call returns that same panel.
		if (instance == null)
			instance = new AppIcons();

		return instance;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Buttons and menu items all registered this panel as their listener, so the branch is
		// chosen by comparing the event source with each field.
		if (e.getSource() == refreshButton)
		{
			// Both caches are reset before the query reruns, so the model counts the new rows and
			// builds new nodes; otherwise nodes for the old row indexes would keep showing.
			cachedRowCount = -1;
			nodeCache.clear();

			treeModel.loadExams();

			treePanel.revalidate();
			treePanel.repaint();
		}
		else if (e.getSource() == tableButton)
		{
			// Clears the tree selection before the table view is shown.
			examTree.clearSelection();
			
			AppUtil.mainFrame.showExamTable();
		}
		else if (e.getSource() == addButton)
		{
			ExamAndExamineeActions.importExamFile();
		}
		else if (e.getSource() == toggleVisibilityItem)
		{
			// After the toggle, the exam panel is shown again for the same exam so it displays the
			// new state.
			ExamRecord exam = getSelectedExam();
			ExamAndExamineeActions.toggleExamVisibility(exam);
			
			AppUtil.mainFrame.showExamPanel(exam);
		}
		else if (e.getSource() == mapExamineesItem)
		{ 
			ExamAndExamineeActions.mapExamineesToExam(getSelectedExam());
		}
		else if (e.getSource() == mapGroupsItem)
		{
			ExamAndExamineeActions.mapGroupsToExam(getSelectedExam());
		}
		else if (e.getSource() == deleteItem)
		{ 
			ExamAndExamineeActions.completelyDeleteExam(getSelectedExam());
		}
		else if (e.getSource() == startItem)
		{
			ConnectionManager.getInstance().startExam(getSelectedExam());
		}
		else if (e.getSource() == buildReportsItem)
		{
			AppUtil.mainFrame.showExamReports(getSelectedExam());
		}
		else if (e.getSource() == exportItem)
		{
			ExamAndExamineeActions.openExamReport(getSelectedExam());
		}
		else if (e.getSource() == importButton)
		{
			ExamAndExamineeActions.openDashboard();
		}
	}
	
	/**
	 * Returns the exam stored in the tree's last selected node; the popup listener selects the
	 * clicked row before the menu opens, so menu actions apply to that row.
	 */
	private ExamRecord getSelectedExam()
	{
		DefaultMutableTreeNode currentExamTableRow = (DefaultMutableTreeNode) examTree.getLastSelectedPathComponent();

		return (ExamRecord) currentExamTableRow.getUserObject();
	}

	@Override
	public void onProgress(int value)
	{
		// Only a value of 1 starts a refresh, and any other value is ignored; doClick sends it
		// through the same path as a user click.
		if (value == 1)
		{
			if (isShowing())
			{
				refreshButton.doClick();
			}
			else pendingRefresh = true;
		}
	}

	@Override
	public void clearSelection()
	{
		examTree.clearSelection();
	}

	@Override
	public void onEvent(int eventCode, ColumnKind value, Object... arguments)
	{
		// Code 1 with EXAM_VISIBILITY flips the visible flag of each cached exam whose id equals
		// arguments[0]. For example, an argument of 7 toggles the cached exam with id 7, so the
		// renderer shows its new icon without running the query again.
		if (eventCode == 1 && value == ColumnKind.EXAM_VISIBILITY)
		{
			for (Iterator iterator = nodeCache.getMap().keySet().iterator(); iterator.hasNext();)
			{
				// Keys are the Integer row indexes that getChild stored, so each value is the node
				// built for that row.
				ExamRecord obj = (ExamRecord) (((DefaultMutableTreeNode) nodeCache.get((Integer) iterator.next())).getUserObject());

				if (obj.getExamId() == (Long) arguments[0])
					obj.setVisible(!obj.isVisible());
			}
		}
	}

	@Override
	public void onFailure(Object value)
	{
		// Do nothing
	}

	@Override
	public void onMessage(Object value)
	{
	}
}
