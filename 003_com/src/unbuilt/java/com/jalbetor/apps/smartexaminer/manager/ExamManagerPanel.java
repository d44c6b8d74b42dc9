/*
 * Builds the single exam browser panel: a toolbar, a tree of exams filled lazily by ExamTreeModel
 * from a database result set, and a right-click menu. One actionPerformed dispatches every button
 * and menu item by event source. The model caches built nodes in the static nodeCache, keyed by
 * row index, and keeps the row total in rowCount, so a refresh resets both before reloading.
 * Progress events refresh the tree at once, or set pendingRefresh so that PanelShowListener
 * refreshes it when the panel is next shown.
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

public final class ExamManagerPanel extends JPanel implements ExamPanelListener, ActionListener {

	private JPanel treePanel;
	/**
	 * Package-private so that ExamTreePopupListener can select rows and anchor the menu on the
	 * tree.
	 */
	JTree examTree;
	private ExamTreeModel treeModel;
	private DefaultMutableTreeNode rootNode;
	private JToolBar toolBar;
	private JButton addButton;
	private JButton tableViewButton;
	
	/**
	 * Package-private because onProgress and PanelShowListener trigger a refresh through doClick,
	 * which routes into actionPerformed.
	 */
	JButton refreshButton;
	
	private JButton importButton;
	
	public static ImageIcon addIcon = new ImageIcon(Starter.class.getResource("files/images/add_icon.png"));
	
	public static ImageIcon visibleIcon = new ImageIcon(Starter.class.getResource("files/images/visible_icon.png"));
	public static ImageIcon invisibleIcon = new ImageIcon(Starter.class.getResource("files/images/invisible_icon.png"));
	
	// Loaded without being kept
	static {
		new ImageIcon(Starter.class.getResource("files/images/running_icon.png"));
	}
	
	public static ImageIcon inactiveIcon = new ImageIcon(Starter.class.getResource("files/images/inactive_icon.png"));
	public static ImageIcon tableIcon = new ImageIcon(Starter.class.getResource("files/images/table_icon.png"));
	
	public static ImageIcon refreshIcon = new ImageIcon(Starter.class.getResource("files/images/refresh_icon.png"));
	private static ImageIcon importIcon = new ImageIcon(Starter.class.getResource("files/images/import_file_icon.png"));
	
	// Temporary storage for tree nodes retrieved from the DB (using the scroll model)
	// nodes are associated with integer keys
	public static LruCache nodeCache;
	
	// How many rows are in the current result set
	int rowCount = -1;
	
	private static ExamManagerPanel instance;

	/**
	 * Set by onProgress while the panel is hidden; PanelShowListener clears it after running the
	 * deferred refresh.
	 */
	boolean pendingRefresh = false;
	
	// Items for the popup menu
	JPopupMenu popupMenu;
	private JMenuItem toggleVisibilityItem;
	private JMenuItem updateItem;
	private JMenuItem deleteItem;
	private JMenuItem mapGroupsItem;
	private JMenuItem mapExamineesItem;
	JMenuItem startExamItem;
	private JMenuItem buildReportsItem;
	private JMenuItem exportItem;

	/**
	 * Constructor
	 */
	private ExamManagerPanel() {
		super(new BorderLayout());
		
		// Must be assigned before the tree model is built, because the model's constructor loads
		// exams and reloads the tree, and getChild reads and fills this cache. getChild rebuilds a
		// row from the result set whenever the cache has no node for that index.
		nodeCache = new LruCache(200);
		
		this.addComponentListener(new PanelShowListener(this));
		
		this.toolBar = new JToolBar();
		this.toolBar.setFloatable(false);
		
		this.addButton = new JButton(addIcon);
		this.addButton.setToolTipText("Add New Exam");
		this.addButton.addActionListener(this);
		// Add is disabled for non-admin users, as are import, toggle visibility and delete below;
		// the other actions stay available.
		if (!CurrentUser.isAdmin()) {
			this.addButton.setEnabled(false);
		}
		
		this.tableViewButton = new JButton(tableIcon);
		this.tableViewButton.setToolTipText("View in Tabular form");
		this.tableViewButton.addActionListener(this);
		
		this.refreshButton = new JButton(refreshIcon);
		this.refreshButton.setToolTipText("Refresh View");
		this.refreshButton.addActionListener(this);
		
		this.importButton = new JButton(importIcon);
		this.importButton.setToolTipText("Import Exam Results from File");
		this.importButton.addActionListener(this);
		if (!CurrentUser.isAdmin()) {
			this.importButton.setEnabled(false);
		}
		
		// Add buttons
		this.toolBar.add(this.addButton);
		this.toolBar.add(this.tableViewButton);
		this.toolBar.add(this.refreshButton);
		this.toolBar.add(this.importButton);
		// Add toolbar to panel
		this.add(this.toolBar, BorderLayout.NORTH);
		
		this.rootNode = new DefaultMutableTreeNode("All Exams");
		// Constructing the model runs the first exam query immediately, so creating this panel
		// hits the database.
		this.treeModel = new ExamTreeModel(this, this.rootNode);
		this.examTree = new JTree(treeModel);
		// With the root hidden, exams appear as top-level rows.
		this.examTree.setRootVisible(false);
		// Single selection keeps the last selected node as the only target of every menu action.
		this.examTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		this.examTree.setCellRenderer(new ExamCellRenderer(this));
		this.examTree.setShowsRootHandles(false);

		this.examTree.addTreeSelectionListener(new ExamSelectionListener(this));
		this.examTree.addMouseListener(new ExamTreePopupListener(this));
		
		this.treePanel = new JPanel(new BorderLayout());
		this.treePanel.add(this.examTree);
		
		// Add panel to scrollpanel and add the containers to main panel
		JScrollPane scrollPane = new JScrollPane(this.treePanel);
		this.add(scrollPane, BorderLayout.CENTER);
		
		// Set up popup menu
		this.popupMenu = new JPopupMenu("Exam Menu");
		this.toggleVisibilityItem = new JMenuItem("Toggle Visibility");
		this.updateItem = new JMenuItem("Update Exam Data File");
		this.deleteItem = new JMenuItem("Delete Exam");
		this.mapGroupsItem = new JMenuItem("Map to Groups");
		this.mapExamineesItem = new JMenuItem("Map to Examinees");
		this.startExamItem = new JMenuItem("Start Exam for Connected Examinees");
		this.buildReportsItem = new JMenuItem("Build Reports");
		this.exportItem = new JMenuItem("Export Exam Results");
		
		if (!CurrentUser.isAdmin()) {
			this.toggleVisibilityItem.setEnabled(false);
			this.deleteItem.setEnabled(false);
		}
		
		// Add listeners
		this.toggleVisibilityItem.addActionListener(this);
		this.updateItem.addActionListener(this);
		this.deleteItem.addActionListener(this);
		this.mapGroupsItem.addActionListener(this);
		this.mapExamineesItem.addActionListener(this);
		this.startExamItem.addActionListener(this);
		this.buildReportsItem.addActionListener(this);
		this.exportItem.addActionListener(this);
		
		this.popupMenu.add(this.toggleVisibilityItem);
		this.popupMenu.add(this.startExamItem);
		this.popupMenu.add(new JSeparator());
		this.popupMenu.add(this.mapExamineesItem);
		this.popupMenu.add(this.mapGroupsItem);
		this.popupMenu.add(new JSeparator());
		this.popupMenu.add(this.buildReportsItem);
		this.popupMenu.add(this.exportItem);
		this.popupMenu.add(new JSeparator());
		this.popupMenu.add(this.deleteItem);
		
	}	// End constructor ExamManagerPanel
	
	/**
	 * The first call creates the panel, which also runs the exam query; later calls return the
	 * same instance.
	 */
	public static ExamManagerPanel getInstance() {
		if (instance == null) {
			instance = new ExamManagerPanel();
		}
		return instance;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == this.refreshButton) {
		
			// Clear node cache
			this.rowCount = -1;
			// The cache is emptied, like rowCount just above, before loadExams runs. The reload it
			// triggers asks getChildCount for a fresh total and getChild for fresh nodes; without
			// the reset, the old count and old exams would come back.
			this.nodeCache.clear();
			// Reset tree and reload
			this.treeModel.loadExams();
			this.treePanel.revalidate();
			this.treePanel.repaint();
			
		} else if (e.getSource() == this.tableViewButton) {
			
			// Clears the tree selection before the table view takes over, so no exam stays
			// selected in the tree.
			this.examTree.clearSelection();
			AppUtil.examActions.showTableView();
			
		} else if (e.getSource() == this.addButton) {
			
			ExamAndExamineeActions.importExamFile();
			
		} else if (e.getSource() == this.toggleVisibilityItem) {
			
			// Both calls read the current tree selection, which the popup listener set to the row
			// under the pointer.
			ExamAndExamineeActions.toggleExamVisibility(this.getSelectedExam());
			AppUtil.examActions.selectExam(this.getSelectedExam());
			
		} else if (e.getSource() == this.mapExamineesItem) {
			
			ExamAndExamineeActions.mapExamineesToExam(this.getSelectedExam());
			
		} else if (e.getSource() == this.mapGroupsItem) {
			
			ExamAndExamineeActions.mapGroupsToExam(this.getSelectedExam());
			
		} else if (e.getSource() == this.deleteItem) {
			
			ExamAndExamineeActions.completelyDeleteExam(this.getSelectedExam());
			
		} else if (e.getSource() == this.startExamItem) {
			ConnectionManager.getInstance().sendExamToConnectedExaminees(this.getSelectedExam());
		} else if (e.getSource() == this.buildReportsItem) {
			
			AppUtil.examActions.buildReports(this.getSelectedExam());
			
		} else if (e.getSource() == this.exportItem) {
			
			Exam exam = this.getSelectedExam();
			ExamReportWindow window = new ExamReportWindow(exam);
			
		} else if (e.getSource() == this.importButton) {
			
			ImportExamWindow window = new ImportExamWindow();
			
		}
	}	// End method actionPerformed
	
	/**
	 * Casts the selected node's user object. With nothing selected, the node is null and this
	 * throws NullPointerException, so menu actions depend on the popup listener having selected a
	 * row first.
	 */
	private Exam getSelectedExam() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.examTree.getLastSelectedPathComponent();
		return (Exam) node.getUserObject();
	}
	
	@Override
	public final void onProgress(int count) {
		
		// Refresh the tree, or defer the refresh until the panel is shown
		if (count == 1) {
			// Reached only for a count of exactly 1. isShowing is false while this panel or any
			// ancestor is hidden, and then the refresh is deferred until the panel is next shown.
			if (this.isShowing()) {
				this.refreshButton.doClick();
			} else {
				this.pendingRefresh = true;
			}
		}
	}
	
	@Override
	public final void onMessage(Object value) {
		
	}
	
	@Override
	public final void refresh() {
		// Only drops the selection; the tree data is not reloaded.
		this.examTree.clearSelection();
	}

	@Override
	public final void onExamEvent(int type, ExamEventType parameterType, Object... parameters) {
		// Handles only type 1 with EXAM_VISIBILITY, and parameters[0] must be the exam id as a
		// Long. The matching cached exam's flag is inverted rather than set, so each event must
		// stand for exactly one toggle. Exams that are not in the cache are left alone.
		if (type == 1) {
			if (parameterType == ExamEventType.EXAM_VISIBILITY) {
				Iterator i = ExamManagerPanel.nodeCache.getEntries().keySet().iterator();
				
				while (i.hasNext()) {
					// Cache keys are the row indexes used by ExamTreeModel, each mapped to a
					// DefaultMutableTreeNode whose user object is an Exam.
					Exam exam = (Exam) ((DefaultMutableTreeNode) ExamManagerPanel.nodeCache.get((Integer) i.next())).getUserObject();
					if (exam.getExamId() == (Long) parameters[0]) {
						exam.setVisible(!exam.isVisible());
					}
				}
			}
		}
	}
	
}	// End class ExamManagerPanel
