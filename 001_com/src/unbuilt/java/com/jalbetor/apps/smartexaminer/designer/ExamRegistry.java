/*
 * Builds and drives the designer's exam tree: a hidden root whose children are exam nodes, then
 * paper nodes, then question nodes, plus a toolbar and one right-click menu per level. Each button
 * and menu item registers this object as its listener, so actionPerformed dispatches on the event
 * source, or on the action command for the question-type items. Moves edit the model list first
 * and then mirror the swap in the tree, with treeUpdating raised around structural tree edits.
 * Nodes are located by findNode, which walks exam, paper and question levels comparing user
 * objects by identity. Copy and cut share a one-slot clipboard (pendingNode, pendingMode) that the
 * paste items read, and new nodes are added through tasks posted with SwingUtilities.invokeLater.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public final class ExamRegistry implements ActionListener{
	/**
	 * Single-selection tree; its last selected node decides which menu items and toolbar buttons
	 * are enabled and which item each action works on.
	 */
	JTree tree;
    private JPanel toolbar;
    private JPanel treeContainer;
    /**
     * Model over rootNode; every insert and remove goes through it so the JTree receives the
     * matching events.
     */
    DefaultTreeModel treeModel;
    DefaultMutableTreeNode rootNode;
    
    /**
     * Shared icons, loaded relative to Starter, and public and static so other classes can use the
     * same images.
     */
    public static Icon questionIcon = new ImageIcon(Starter.class.getResource("files/images/question_icon.png")), examIcon = new ImageIcon(Starter.class.getResource("files/images/exam_icon.png")),
    		paperIcon = new ImageIcon(Starter.class.getResource("files/images/paper_icon.png"));
	/**
	 * Per-instance icons resolved relative to this class's own package through
	 * getClass().getResource.
	 */
	private Icon copyIcon = new ImageIcon(getClass().getResource("files/images/copy_icon.png")), cutIcon = new ImageIcon(getClass().getResource("files/images/cut_icon.png")),
			pasteIcon = new ImageIcon(getClass().getResource("files/images/paste_icon.png")), renameIcon = new ImageIcon(getClass().getResource("files/images/rename_icon.png")),
			exportIcon = new ImageIcon(getClass().getResource("files/images/export_icon.png")),
			deleteIcon = new ImageIcon(getClass().getResource("files/images/delete_icon.png")), 
			deleteMultipleIcon = new ImageIcon(getClass().getResource("files/images/delete_multiple_icon.png")),	
			newPaperIcon = new ImageIcon(getClass().getResource("files/images/new_paper_icon.png")),
			newQuestionIcon = new ImageIcon(getClass().getResource("files/images/new_question_icon.png")), 
			moveUpIcon = new ImageIcon(getClass().getResource("files/images/move_up_icon.png")),
			moveDownIcon = new ImageIcon(getClass().getResource("files/images/move_down_icon.png")),
			downloadQuestionIcon = new ImageIcon(getClass().getResource("files/images/download_question_icon.png")), 
			renumberIcon = new ImageIcon(getClass().getResource("files/images/renumber_icon.png")),	
			expandIcon = new ImageIcon(getClass().getResource("files/images/expand_icon.png")),
			collapseIcon = new ImageIcon(getClass().getResource("files/images/callapse_icon.png")), 
			importIcon = new ImageIcon(getClass().getResource("files/images/import_icon.png"));
	/**
	 * One popup per tree level, shown by showExamMenu, showPaperMenu and showQuestionMenu at the
	 * mouse position.
	 */
	private JPopupMenu examMenu, paperMenu, questionMenu;
	private JButton moveUpButton, moveDownButton, newPaperButton, newQuestionButton, expandAllButton, collapseAllButton;
	private JMenuItem newPaperItem, deleteExamItem, pastePaperItem, renameExamItem, exportExamItem, exportOnlineItem, 
		deleteMultipleExamsItem, importPapersItem;
	private JMenu newQuestionMenu;
	private JMenuItem deletePaperItem, cutPaperItem, copyPaperItem, renamePaperItem, moveUpPaperItem, moveDownPaperItem, pasteQuestionItem, 
		downloadQuestionsItem, renumberQuestionsItem,  deleteMultiplePapersItem, importQuestionsItem;
	private JMenuItem moveUpQuestionItem,  moveDownQuestionItem, deleteQuestionItem, copyQuestionItem, cutQuestionItem, deleteMultipleQuestionsItem;
	/**
	 * Clipboard node captured by copy or cut. The paste item on the exam menu is enabled only when
	 * it holds a Paper2, and the one on the paper menu only when it holds a Question.
	 */
	private DefaultMutableTreeNode pendingNode;
	// 1 = copy, 2 = cut
	private int pendingMode;
	/**
	 * Three items each, built from the first three entries of Question.questionTypes: one set for
	 * the paper menu's submenu and one for the toolbar's type popup.
	 */
	private JMenuItem[] newQuestionItems, toolbarTypeItems;
	/**
	 * Raised while nodes are removed or reinserted during moves and removals; it is public and
	 * static so code elsewhere can check it during those tree events.
	 */
	public static boolean treeUpdating;
	private JPopupMenu toolbarTypeMenu;
	
	/**
	 * Takes over the given viewport: its layout is replaced with a BorderLayout holding the
	 * toolbar to the north and the scrolling tree in the centre.
	 */
	public ExamRegistry(JPanel viewport)
	{
		toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		toolbar.setBorder(BorderFactory.createCompoundBorder
				(BorderFactory.createMatteBorder(0, 0, 1, 0, ColorPalette.borderColor), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
		toolbar.setBackground(new Color(0xDDDDDD));
		
		// Runs only after toolbar exists, because the helper adds its buttons to that panel.
		createToolbarButtons();
		
		viewport.setLayout(new BorderLayout());
		viewport.add(toolbar, BorderLayout.NORTH);
		treeContainer = new JPanel(new BorderLayout());
		viewport.add(treeContainer, BorderLayout.CENTER);

		// The root is never shown (setRootVisible(false)); showsRootHandles still gives the
		// top-level exam nodes expand handles.
		rootNode = new DefaultMutableTreeNode("Root");
		// The custom model and all three handlers get this instance so they can call back into the
		// menus and toolbar methods here.
		treeModel = new LeafAwareTreeModel(this, rootNode);
		tree = new JTree(treeModel);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		// Single selection keeps getLastSelectedPathComponent equal to the one selected node,
		// which every menu, toolbar and action method relies on.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(new TreeSelectionHandler2(this));
		tree.addMouseListener(new TreeMouseHandler(this));

		tree.setCellRenderer(new ExamTreeCellRenderer(this));

		JScrollPane treeScroller = new JScrollPane(tree);
		treeScroller.setBorder(null);
		treeContainer.add(treeScroller);
		
		// Exam-level menu. Paste starts disabled; showExamMenu re-enables it each time it opens if
		// a cut or copied paper is pending.
		this.examMenu = new JPopupMenu();
		{
			newPaperItem = new JMenuItem("New Exam Paper", newPaperIcon);
			deleteExamItem = new JMenuItem("Delete", deleteIcon);
			deleteMultipleExamsItem = new JMenuItem("Delete Multiple Exams", deleteMultipleIcon);
			pastePaperItem = new JMenuItem("Paste Paper", pasteIcon);
			renameExamItem = new JMenuItem("Rename Exam", renameIcon);
			importPapersItem = new JMenuItem("Import Papers from File", importIcon);
			exportExamItem = new JMenuItem("Export Exam to File", exportIcon);
			exportOnlineItem = new JMenuItem("Export Exam for Online", exportIcon);
			pastePaperItem.setEnabled(false);
			newPaperItem.addActionListener(this);
			deleteExamItem.addActionListener(this);
			pastePaperItem.addActionListener(this);
			renameExamItem.addActionListener(this);
			importPapersItem.addActionListener(this);
			exportExamItem.addActionListener(this);
			exportOnlineItem.addActionListener(this);
			deleteMultipleExamsItem.addActionListener(this);
			
			examMenu.add(newPaperItem);
			examMenu.add(new JSeparator());
			examMenu.add(deleteExamItem);
			examMenu.add(deleteMultipleExamsItem);
			examMenu.add(pastePaperItem);
			examMenu.add(new JSeparator());
			examMenu.add(importPapersItem);
			examMenu.add(exportExamItem);
			examMenu.add(exportOnlineItem);
		}
		// Paper-level menu, built in its own helper because of its question-type submenu.
		createPaperMenu();
		{
			// Question-level menu. It has no paste item; Move Up and Move Down are enabled or
			// disabled each time showQuestionMenu runs.
			questionMenu = new JPopupMenu();
			moveUpQuestionItem = new JMenuItem("Move Up", moveUpIcon);
			moveDownQuestionItem = new JMenuItem("Move Down", moveDownIcon);
			deleteQuestionItem = new JMenuItem("Delete", deleteIcon);
			deleteMultipleQuestionsItem = new JMenuItem("Delete Multiple Questions", deleteMultipleIcon);
			copyQuestionItem = new JMenuItem("Copy", copyIcon);
			cutQuestionItem = new JMenuItem("Cut", cutIcon);
			moveUpQuestionItem.addActionListener(this);
			moveDownQuestionItem.addActionListener(this);
			deleteQuestionItem.addActionListener(this);
			deleteMultipleQuestionsItem.addActionListener(this);
			copyQuestionItem.addActionListener(this);
			cutQuestionItem.addActionListener(this);
			questionMenu.add(moveUpQuestionItem);
			questionMenu.add(moveDownQuestionItem);
			questionMenu.add(new JSeparator());
			questionMenu.add(copyQuestionItem);
			questionMenu.add(cutQuestionItem);
			questionMenu.add(deleteQuestionItem);
			questionMenu.add(deleteMultipleQuestionsItem);
		}
	}
	
    /**
     * Creates the six toolbar buttons, adds them to the toolbar in display order, disables the
     * four selection-dependent ones, and registers three of them with
     * ProjectController.addChangeListener. It then builds the popup that the New Question button
     * opens.
     */
    private void createToolbarButtons()
    {
		
		moveUpButton = new JButton(moveUpIcon);
		moveUpButton.setToolTipText("Move Up");
		moveUpButton.addActionListener(this);
		
		moveDownButton = new JButton(moveDownIcon);
		moveDownButton.setToolTipText("Move Down");
		moveDownButton.addActionListener(this);
		
		newPaperButton = new JButton(newPaperIcon);
		newPaperButton.setToolTipText("New Exam Paper");
		newPaperButton.addActionListener(this);
		
		newQuestionButton = new JButton(newQuestionIcon);
		newQuestionButton.setToolTipText("New Question");
		newQuestionButton.addActionListener(this);
		
		expandAllButton = new JButton(expandIcon);
		expandAllButton.setToolTipText("Expand All");
		expandAllButton.addActionListener(this);
		
		collapseAllButton = new JButton(collapseIcon);
		collapseAllButton.setToolTipText("Collapse All");
		collapseAllButton.addActionListener(this);
		
		toolbar.add(newPaperButton);
		toolbar.add(newQuestionButton);
		toolbar.add(moveUpButton);
		toolbar.add(moveDownButton);
		toolbar.add(expandAllButton);
		toolbar.add(collapseAllButton);
		
		// Only expand-all and collapse-all stay enabled here; the updateToolbarFor methods enable
		// the others once something is selected.
		disableToolbarButtons();
	
		ProjectController.addChangeListener(newPaperButton);
		
		ProjectController.addChangeListener(moveUpButton);
		
		ProjectController.addChangeListener(moveDownButton);
		
		styleToolbarButton(newPaperButton);
		styleToolbarButton(newQuestionButton);
		styleToolbarButton(moveUpButton);
		styleToolbarButton(moveDownButton);
		styleToolbarButton(expandAllButton);
		styleToolbarButton(collapseAllButton);
		
		this.toolbarTypeMenu = new JPopupMenu();
		toolbarTypeItems = new JMenuItem[3];
		// Each item's action command is the question-type text, which is what the final else
		// branch of actionPerformed compares against.
		for (int i = 0; i < 3; i++) 
		{
			toolbarTypeItems[i] = new JMenuItem(Question.questionTypes[i]);
			toolbarTypeItems[i].setActionCommand(Question.questionTypes[i]);
			toolbarTypeItems[i].addActionListener(this);
			toolbarTypeMenu.add(toolbarTypeItems[i]);
		}
    }
    
    /**
     * Expand-all and collapse-all are left enabled, so they work even when nothing is selected.
     */
    public final void disableToolbarButtons()
	{
		newPaperButton.setEnabled(false);
		newQuestionButton.setEnabled(false);	
		moveUpButton.setEnabled(false);
		moveDownButton.setEnabled(false);
	}
    
    /**
     * Makes a flat 20 by 20 icon button. setFocusable(false) means a click does not take keyboard
     * focus from wherever it was, and ButtonHoverListener is attached for hover handling.
     */
    private void styleToolbarButton(JButton button)
    {
    	button.setPreferredSize(new Dimension(20, 20));
    	button.setBorderPainted(false);
    	button.setBorder(null);
    	button.setFocusable(false);
    	button.setFocusPainted(true);
    	button.setContentAreaFilled(false);
    	button.setOpaque(false);
    	button.addMouseListener(new ButtonHoverListener(this, button));
    }
    
    /**
     * Builds the paper menu with a New Question submenu of three type items. Paste and Re-Number
     * start disabled; showPaperMenu recomputes both each time the menu opens.
     */
    private void createPaperMenu()
    {
    	paperMenu = new JPopupMenu();

		newQuestionMenu = new JMenu("New Question");
		moveUpPaperItem = new JMenuItem("Move Up", moveUpIcon);
		moveDownPaperItem = new JMenuItem("Move Down", moveDownIcon);
		copyPaperItem = new JMenuItem("Copy", copyIcon);
		cutPaperItem = new JMenuItem("Cut", cutIcon);
		pasteQuestionItem = new JMenuItem("Paste Question", pasteIcon);
		deletePaperItem = new JMenuItem("Delete", deleteIcon);
		deleteMultiplePapersItem = new JMenuItem("Delete Multiple Papers", deleteMultipleIcon);
		renamePaperItem = new JMenuItem("Rename Paper", renameIcon);
		importQuestionsItem = new JMenuItem("Import Questions from File", importIcon);
		downloadQuestionsItem = new JMenuItem("Download Questions", downloadQuestionIcon);
		renumberQuestionsItem = new JMenuItem("Re-Number Questions", renumberIcon);
		pasteQuestionItem.setEnabled(false);
		renumberQuestionsItem.setEnabled(false);
		moveUpPaperItem.addActionListener(this);
		moveDownPaperItem.addActionListener(this);
		copyPaperItem.addActionListener(this);
		cutPaperItem.addActionListener(this);
		pasteQuestionItem.addActionListener(this);
		deletePaperItem.addActionListener(this);
		deleteMultiplePapersItem.addActionListener(this);
		renamePaperItem.addActionListener(this);
		importQuestionsItem.addActionListener(this);
		downloadQuestionsItem.addActionListener(this);
		renumberQuestionsItem.addActionListener(this);

		// Same type strings and action commands as the toolbar popup, so both paths reach the same
		// branch in actionPerformed.
		newQuestionItems = new JMenuItem[3];
		for (int i = 0; i < 3; i++) 
		{
			newQuestionItems[i] = new JMenuItem(Question.questionTypes[i]);
			newQuestionItems[i].setActionCommand(Question.questionTypes[i]);
			newQuestionItems[i].addActionListener(this);
			newQuestionMenu.add(newQuestionItems[i]);
		}

		newQuestionMenu.setIcon(newQuestionIcon);
		paperMenu.add(newQuestionMenu);
		paperMenu.add(new JSeparator());
		paperMenu.add(moveUpPaperItem);
		paperMenu.add(moveDownPaperItem);
		paperMenu.add(new JSeparator());
		paperMenu.add(copyPaperItem);
		paperMenu.add(cutPaperItem);
		paperMenu.add(pasteQuestionItem);
		paperMenu.add(deletePaperItem);
		paperMenu.add(deleteMultiplePapersItem);
		paperMenu.add(new JSeparator());
		paperMenu.add(importQuestionsItem);
		paperMenu.add(downloadQuestionsItem);
		paperMenu.add(new JSeparator());
		paperMenu.add(renumberQuestionsItem);
    }

	/**
	 * A null pendingNode, or one holding anything other than a Paper2, leaves Paste Paper
	 * disabled.
	 */
	public final void showExamMenu(MouseEvent event)
	{
		if(pendingNode != null && pendingNode.getUserObject() instanceof Paper2)
			pastePaperItem.setEnabled(true);
		else
			pastePaperItem.setEnabled(false);
		this.examMenu.show(tree, event.getX(), event.getY());
	}

	/**
	 * Precondition: a paper node is selected, because last is used without a null check. Both move
	 * items are first enabled and then trimmed by position. Example: with three papers, the first
	 * disables only Move Up, the last disables only Move Down, and a lone paper disables both.
	 */
	public final void showPaperMenu(MouseEvent event)
	{
		moveUpPaperItem.setEnabled(true);
		moveDownPaperItem.setEnabled(true);
		DefaultMutableTreeNode last = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		if(last.getParent().getChildCount() <= 1)
		{
			this.moveUpPaperItem.setEnabled(false);
			this.moveDownPaperItem.setEnabled(false);
		}
		else if(((DefaultMutableTreeNode)last.getParent()).getFirstChild() == last)
		{
			this.moveUpPaperItem.setEnabled(false);
		}
		else if(((DefaultMutableTreeNode)last.getParent()).getLastChild() == last)
		{
			this.moveDownPaperItem.setEnabled(false);
		}
		
		if(pendingNode != null && pendingNode.getUserObject() instanceof Question) 
			this.pasteQuestionItem.setEnabled(true);
		else
			this.pasteQuestionItem.setEnabled(false);
		// Re-Number needs at least two questions: a paper with one question or none keeps the item
		// disabled.
		if(last.getChildCount() > 1)
			this.renumberQuestionsItem.setEnabled(true);
		else
			this.renumberQuestionsItem.setEnabled(false);
		for (int i = 1; i < 3; i++) 
		{
		}
		paperMenu.show(tree, event.getX(), event.getY());
	}

	/**
	 * Same position rule as the paper menu, applied to the selected question among its siblings.
	 */
	public final void showQuestionMenu(MouseEvent event)
	{
		moveUpQuestionItem.setEnabled(true);
		moveDownQuestionItem.setEnabled(true);
		DefaultMutableTreeNode last = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		if(last.getParent().getChildCount() <= 1)
		{
			this.moveUpQuestionItem.setEnabled(false);
			this.moveDownQuestionItem.setEnabled(false);
		}
		else if(((DefaultMutableTreeNode)last.getParent()).getFirstChild() == last)
		{
			this.moveUpQuestionItem.setEnabled(false);
		}
		else if(((DefaultMutableTreeNode)last.getParent()).getLastChild() == last)
		{
			this.moveDownQuestionItem.setEnabled(false);
		}
		this.questionMenu.show(tree, event.getX(), event.getY());
	}
	
	/**
	 * Returns false with no selection, for a lone child, or for the last child. Example: with
	 * three siblings, index 1 gives true and index 2 gives false.
	 */
	public final boolean canMoveDown() 
	{
		DefaultMutableTreeNode last = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		if(last == null) return false;
		if(last.getParent().getChildCount() <= 1)
		{
			return false;
		}
		else if(((DefaultMutableTreeNode)last.getParent()).getLastChild() == last)
		{
			return false;
		}
		return true;
	}

	/**
	 * Mirror of canMoveDown: false with no selection, for a lone child, or for the first child.
	 */
	public final boolean canMoveUp()
	{
		DefaultMutableTreeNode last = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		if(last == null) return false;
		if(last.getParent().getChildCount() <= 1)
		{
			return false;
		}
		else if(((DefaultMutableTreeNode)last.getParent()).getFirstChild() == last)
		{
			return false;
		}
		return true;
	}

	/**
	 * Precondition: the selection has a following sibling. getChildAt throws for an index past the
	 * end, so callers should check canMoveDown first.
	 */
	public final void selectNextSibling() 
	{
		DefaultMutableTreeNode last = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		DefaultMutableTreeNode next = ((DefaultMutableTreeNode)last.getParent().getChildAt(last.getParent().getIndex(last) + 1));
		if(next != null)
		{
			tree.setSelectionPath(new TreePath(treeModel.getPathToRoot(next)));
		}
	}

	/**
	 * Precondition: the selection has a preceding sibling. getChildAt(-1) throws, so callers
	 * should check canMoveUp first.
	 */
	public final void selectPreviousSibling()
	{
		DefaultMutableTreeNode last = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		DefaultMutableTreeNode next = ((DefaultMutableTreeNode)last.getParent().getChildAt(last.getParent().getIndex(last) - 1));
		if(next != null)
		{
			tree.setSelectionPath(new TreePath(treeModel.getPathToRoot(next)));
		}
	}
	
    /**
     * With an exam selected, only New Exam Paper is enabled; the question and move buttons are
     * turned off.
     */
    public final void updateToolbarForExam()
    {
		newPaperButton.setEnabled(true);
		newQuestionButton.setEnabled(false);
		moveUpButton.setEnabled(false);
		moveDownButton.setEnabled(false);
		ProjectController.undo();
    }

    /**
     * Enables all four buttons and then applies the same position trimming as the menus. If
     * nothing is selected, all four stay enabled.
     */
    public final void updateToolbarForPaper()
    {
		newPaperButton.setEnabled(true);
		newQuestionButton.setEnabled(true);
		moveUpButton.setEnabled(true);
		moveDownButton.setEnabled(true);
		ProjectController.redo();
		DefaultMutableTreeNode last = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if(last == null)
		{
			
		}
		else if(last.getParent().getChildCount() <= 1)
		{
			this.moveUpButton.setEnabled(false);
			this.moveDownButton.setEnabled(false);
		}
		else if(((DefaultMutableTreeNode)last.getParent()).getFirstChild() == last)
		{
			this.moveUpButton.setEnabled(false);
		}
		else if(((DefaultMutableTreeNode)last.getParent()).getLastChild() == last)
		{
			this.moveDownButton.setEnabled(false);
		}
    }
    
    /**
     * Stores the selected node's question in the static Question.selectedQuestion first. With no
     * selection, or a non-Question user object, the cast or null dereference throws and the method
     * returns with the buttons left as they were.
     */
    public final void updateToolbarForQuestion()
    {
    	try {
    		Question.selectedQuestion = (Question)((DefaultMutableTreeNode) tree.getLastSelectedPathComponent()).getUserObject();
		} catch (Exception e) {
			return;
		}
		// Same enable-then-trim sequence as for papers; last is known to be non-null here because
		// the lookup above succeeded.
		newPaperButton.setEnabled(true);
		newQuestionButton.setEnabled(true);
		moveUpButton.setEnabled(true);
		moveDownButton.setEnabled(true);
		ProjectController.redo();
		DefaultMutableTreeNode last = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if(last.getParent().getChildCount() <= 1)
		{
			this.moveUpButton.setEnabled(false);
			this.moveDownButton.setEnabled(false);
		}
		else if(((DefaultMutableTreeNode)last.getParent()).getFirstChild() == last)
		{
			this.moveUpButton.setEnabled(false);
		}
		else if(((DefaultMutableTreeNode)last.getParent()).getLastChild() == last)
		{
			this.moveDownButton.setEnabled(false);
		}
    }

	/**
	 * Switches the designer to a new item with AppState.busy raised throughout. The previously
	 * selected item is detached before the new one is set, so only one item is attached to the
	 * panels at a time. After show, refresh and updateView, the design, properties and editor
	 * panels are revalidated and repainted.
	 */
	public static void showItem(ExamItem item)
	{
		AppState.busy = true;
		
		if(AppState.designer.getSelectedItem() != null)
			AppState.designer.getSelectedItem().detach();
		
		AppState.designer.setSelectedItem(item);
		
		item.show();
		item.refresh();
		item.updateView();
		

		AppState.designer.getDesignPanel().revalidate();
		AppState.designer.getDesignPanel().repaint();
		AppState.designer.getPropertiesPanel().revalidate();
		AppState.designer.getPropertiesPanel().repaint();
		AppState.designer.getEditorPanel().revalidate();
		AppState.designer.getEditorPanel().repaint();
		
		AppState.busy = false;
	}

	/**
	 * Posts node creation to the event thread, so the exam node appears only after the current
	 * event finishes.
	 */
	public final synchronized void addExamLater(Exam exam)
	{
		SwingUtilities.invokeLater(new AddExamNodeTask(this, exam));
	}

	public final synchronized void addPaperLater(Exam exam, Paper2 paper)
	{
		SwingUtilities.invokeLater(new AddPaperNodeTask(this, exam, paper));
	}

	/**
	 * Queues the paper node and then one task per question. invokeLater runs tasks in the order
	 * they are posted, so the paper task runs before its questions' tasks.
	 */
	public final void addPaperTree(Exam exam, Paper2 paper)
	{
		addPaperLater(exam, paper);
		for(Question question : paper.getQuestions())
		{
			addQuestionLater(paper, question);
		}
	}

	public final synchronized void addQuestionLater(Paper2 paper, Question question)
	{
		SwingUtilities.invokeLater(new AddQuestionNodeTask(this, paper, question));
	}

	/**
	 * nodeChanged makes the tree re-render the node, for example after a title change. If the item
	 * has no node, nothing happens.
	 */
	public final void refreshItem(ExamItem item)
	{
		DefaultMutableTreeNode node = findNode(item); 
		if(node != null)
		{
			treeModel.nodeChanged(node);
		}
	}

	/**
	 * Moving down has no wrapper; actionPerformed calls moveItem with +1 directly.
	 */
	public final void moveItemUp(ExamItem item, boolean select)
	{
		moveItem(item, -1, select);
	}

	/**
	 * Up removes the node and reinserts it at index - 1. Down moves the next sibling up into the
	 * node's slot, which leaves the node one lower. Example: for [A,B,C], moving A down removes B
	 * and inserts it at 0, giving [B,A,C]. Removing a node collapses it in the view, so expansion
	 * states are read beforehand and restored afterwards. Up needs index > 0 and down needs a next
	 * sibling.
	 */
	private void moveItem(ExamItem item, int offset, boolean select)
	{
		DefaultMutableTreeNode node = findNode(item);
		if(node != null)
		{
			boolean isExpanded = tree.isExpanded(new TreePath(node.getPath()));
			if(offset < 0)
			{
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
				int index = treeModel.getIndexOfChild(parent, node);
				treeModel.removeNodeFromParent(node);
				treeModel.insertNodeInto(node, parent, index - 1);
			}
			else if (offset > 0)
			{
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
				int index = treeModel.getIndexOfChild(parent, node);
				DefaultMutableTreeNode next = (DefaultMutableTreeNode)parent.getChildAt(index+1);
				boolean isNextExpanded = tree.isExpanded(new TreePath(next.getPath()));
				treeModel.removeNodeFromParent(next);
				treeModel.insertNodeInto(next, parent, index);
				if(isNextExpanded) tree.expandPath(new TreePath(next.getPath()));
			}
			if (select) tree.setSelectionPath(new TreePath(node.getPath()));
			if(isExpanded) tree.expandPath(new TreePath(node.getPath()));
		}
	}

	/**
	 * Walks exams, then the exam's papers, then the paper's questions, matching user objects with
	 * == rather than equals. Once the owning exam or paper has been found, a miss breaks out
	 * instead of searching the others. Returns null for an unknown item type or an item with no
	 * node.
	 */
	public final DefaultMutableTreeNode findNode(ExamItem item) 
	{
		DefaultMutableTreeNode node = null;
		if(item instanceof Exam)
		{
			for(int i = 0;i<rootNode.getChildCount();i++)
			{
				DefaultMutableTreeNode exam = (DefaultMutableTreeNode)rootNode.getChildAt(i);								
				if(exam.getUserObject() == item)
				{
					return exam;
				}
			}
		}
		else if(item instanceof Paper2)
		{
			for(int i = 0;i<rootNode.getChildCount();i++)
			{
				DefaultMutableTreeNode exam = (DefaultMutableTreeNode)rootNode.getChildAt(i);								
				if(exam.getUserObject() == ((Paper2)item).getExam())
				{
					for(int j = 0;j<exam.getChildCount();j++)
					{
						DefaultMutableTreeNode paper = (DefaultMutableTreeNode)exam.getChildAt(j);
						if(paper.getUserObject() == item)
						{
							return paper;
						}
					}
					break;
				}
			}
		}
		else if(item instanceof Question)
		{
			for(int i = 0;i<rootNode.getChildCount();i++)
			{
				DefaultMutableTreeNode exam = (DefaultMutableTreeNode)rootNode.getChildAt(i);								
				if(exam.getUserObject() == ((Question)item).getPaper().getExam())
				{
					for(int j = 0;j<exam.getChildCount();j++)
					{
						DefaultMutableTreeNode paper = (DefaultMutableTreeNode)exam.getChildAt(j);
						if(paper.getUserObject() == ((Question)item).getPaper())
						{
							for(int k = 0;k<paper.getChildCount();k++)
							{
								DefaultMutableTreeNode question = (DefaultMutableTreeNode)paper.getChildAt(k);
								if(question.getUserObject() == item)
								{
									return question;
								}
							}
							break;
						}
					}
					break;
				}
			}
		}
		
		return node;
	}

	/**
	 * Returns null for a first child. Precondition: the item has a node, since node is used
	 * without a null check.
	 */
	public final ExamItem getPreviousSibling(ExamItem item) 
	{
		DefaultMutableTreeNode node = findNode(item);
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
		if(parent.getFirstChild() == node) return null;
		DefaultMutableTreeNode before = (DefaultMutableTreeNode)parent.getChildBefore(node);
		return (ExamItem)before.getUserObject();
	}



	/**
	 * Records whether the node was selected and its index before removing it. Afterwards, a
	 * removed selection moves to the previous sibling if there is one, otherwise to the node that
	 * now holds index 0, otherwise to the parent. Example: removing A from [A,B] while A is
	 * selected leaves B, now at index 0, selected.
	 */
	public final void removeItemNode(ExamItem item)
	{
		DefaultMutableTreeNode node = findNode(item);
		if(node == null)
			return;
		boolean isSelected = tree.getLastSelectedPathComponent() != null && tree.getLastSelectedPathComponent() == node;
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
		int index = parent.getIndex(node);
		treeUpdating = true;
		treeModel.removeNodeFromParent(node);
		treeUpdating = false;
		if(isSelected)
		{
			if(index > 0)
			{
				tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode)parent.getChildAt(index - 1)).getPath()));
			}
			else if(parent.getChildCount() > 0)
			{
				tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode)parent.getChildAt(index)).getPath()));
			}
			else
			{
				tree.setSelectionPath(new TreePath(parent.getPath()));
			}
		}
	}

	/**
	 * Returns the exam collection's own list (a raw LinkedList) rather than a snapshot; the
	 * delete-multiple dialog gets a toArray copy of it.
	 */
	public static LinkedList getExams()
	{
		return AppState.designer.getExamCollection().getList();
	}
	
	/**
	 * Picks the first free "Paper n" title, starting from 1. Example: if "Paper 1" and "Paper 2"
	 * exist, the loop tests "Paper 2" and then "Paper 3", which is free. The new paper is handed
	 * to the data service rather than added to the tree here.
	 */
	private static void addNewPaper(Exam exam)
	{
		String baseTitle = "Paper";
		String title = baseTitle + " 1";
		int iteration = 2;

		while((Boolean)exam.findPapersNamed(title).isTaken())
		{
			title = baseTitle + " " + iteration;
			iteration++;
		}
		AppState.designer.getDataService().addPaper(exam, new Paper2(title, "", "", 0L, exam));
	}

	/**
	 * Same numbering as addNewPaper, except that a title held by this very question counts as
	 * free. The title is set before the data service adds the question.
	 */
	public static void addNewQuestion(Paper2 paper, Question question)
	{
		String baseTitle = "Question";
		String title = baseTitle + " 1";
		int iteration = 2;

		while((Boolean)paper.findQuestionsNamed(title).isTaken() && paper.findQuestionsNamed(title).getOwner() != question)
		{
			title = baseTitle + " " + iteration;
			iteration++;
		}
		question.setTitle(title);
		AppState.designer.getDataService().addQuestion(paper, question);
	}

	/**
	 * removeAllChildren alone sends no model events, so nodeStructureChanged is needed to make the
	 * JTree drop the old rows.
	 */
	public final void clearTree()
	{
		rootNode.removeAllChildren();
		treeModel.nodeStructureChanged(rootNode);
	}

	/**
	 * Dispatches on the event source; sources with no branch of their own fall through to the
	 * action-command comparison used by the question-type items. After any branch that does not
	 * return early, a selected Question triggers Question.reset().
	 */
	@Override
	public final void actionPerformed(ActionEvent event)
	{
		// The tree index is also used as the model-list index, so this depends on the tree's child
		// order matching the list's order.
		if(event.getSource() == moveUpButton || event.getSource() == moveUpPaperItem || event.getSource() == moveUpQuestionItem)
		{
			ExamItem item = AppState.designer.getSelectedItem();
			DefaultMutableTreeNode last = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
			// Swap by removal: for the list [P0,P1,P2] at index 2, P2 is removed and reinserted at
			// 1, giving [P0,P2,P1]. moveItemUp then mirrors the swap in the tree.
			int index = treeModel.getIndexOfChild(last.getParent(), last);
			treeUpdating = true;
			if(item instanceof Exam)
			{
				Exam other = ((Exam)AppState.designer.getExamCollection().getList().remove(index));
				AppState.designer.getExamCollection().getList().add(index - 1, other);
			}
			else if(item instanceof Paper2)
			{
				Paper2 other = ((Paper2)((Paper2)item).getExam().getPaperList().remove(index));
				((Paper2)item).getExam().getPaperList().add(index - 1, other);
			}
			else if(item instanceof Question)
			{
				Question other = ((Question)((Question)item).getPaper().getQuestionList().remove(index));
				((Question)item).getPaper().getQuestionList().add(index - 1, other);
			}
			// The toolbar is refreshed after treeUpdating is lowered, so the enablement is read
			// from the new positions.
			moveItemUp(item, true);
			treeUpdating = false;
			if(item instanceof Exam)
				updateToolbarForExam();
			else if (item instanceof Paper2)
				updateToolbarForPaper();
			else if (item instanceof Question)
				updateToolbarForQuestion();
		}
		else if(event.getSource() == moveDownButton || event.getSource() == moveDownPaperItem || event.getSource() == moveDownQuestionItem)
		{
			ExamItem item = AppState.designer.getSelectedItem();
			DefaultMutableTreeNode last = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
			// Removes the next element and puts it at index: for [P0,P1,P2] at index 0, P1 goes to
			// 0, giving [P1,P0,P2], the same result moveItem gives in the tree.
			int index = treeModel.getIndexOfChild(last.getParent(), last);
			treeUpdating = true;
			if(item instanceof Exam)
			{
				Exam other = ((Exam)AppState.designer.getExamCollection().getList().remove(index + 1));
				AppState.designer.getExamCollection().getList().add(index, other);
			}
			else if(item instanceof Paper2)
			{
				Paper2 other = ((Paper2)((Paper2)item).getExam().getPaperList().remove(index + 1));
				((Paper2)item).getExam().getPaperList().add(index, other);
			}
			else if(item instanceof Question)
			{
				Question other = ((Question)((Question)item).getPaper().getQuestionList().remove(index + 1));
				((Question)item).getPaper().getQuestionList().add(index, other);
			}
			moveItem(item, 1, true);
			treeUpdating = false;
			if(item instanceof Exam)
				updateToolbarForExam();
			else if (item instanceof Paper2)
				updateToolbarForPaper();
			else if (item instanceof Question)
				updateToolbarForQuestion();
		}
		else if(event.getSource() == newPaperItem || event.getSource() == newPaperButton)
		{
			// The target exam is resolved from whichever level is selected: the exam itself, a
			// paper's exam, or a question's paper's exam.
			ExamItem item = AppState.designer.getSelectedItem();
			if(item instanceof Exam)
				addNewPaper(((Exam)item));
			else if(item instanceof Paper2)
				addNewPaper(((Paper2)item).getExam());
			else if(item instanceof Question)
				addNewPaper(((Question)item).getPaper().getExam());
			ProjectController.markDirty();
		}
		else if (event.getSource() == newQuestionButton) 
		{
			for (int i = 1; i < 3; i++) 
			{
			}
			// Opens the type popup just below the button, with its y offset equal to the button's
			// height.
			this.toolbarTypeMenu.show(newQuestionButton, 0, newQuestionButton.getHeight());
		}
		else if(event.getSource() == expandAllButton)
		{
			// For each exam, asks the tree to expand the path to the last child of every paper
			// that has questions, and once per exam the path to its last paper, then the exam
			// itself. What actually opens depends on what the model reports as a leaf.
			for(Enumeration treeEnum = this.rootNode.children(); treeEnum.hasMoreElements();)
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeEnum.nextElement();
				if(node.getChildCount() > 0)
				{
					boolean first3rdLevel = true;
					for(Enumeration treeEnum2 = node.children(); treeEnum2.hasMoreElements();)
					{
						DefaultMutableTreeNode node2 = (DefaultMutableTreeNode)treeEnum2.nextElement();
						if(node2.getChildCount() > 0)
						{
							tree.expandPath(new TreePath(treeModel.getPathToRoot(node2.getLastChild())));
						}
						if(first3rdLevel)
						{
							tree.expandPath(new TreePath(treeModel.getPathToRoot(node.getLastChild())));
						}
						first3rdLevel = false;
					}
				}
				tree.expandPath(new TreePath(treeModel.getPathToRoot(node)));
			}
		}
		else if(event.getSource() == collapseAllButton)
		{
			// Collapses the same question-level paths and then each exam node.
			for(Enumeration treeEnum = this.rootNode.children(); treeEnum.hasMoreElements();)
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeEnum.nextElement();
				if(node.getChildCount() > 0)
				{
					for(Enumeration treeEnum2 = node.children(); treeEnum2.hasMoreElements();)
					{
						DefaultMutableTreeNode node2 = (DefaultMutableTreeNode)treeEnum2.nextElement();
						if(node2.getChildCount() > 0)
						{
							tree.collapsePath(new TreePath(treeModel.getPathToRoot(node2.getLastChild())));
						}
					}
				}
				tree.collapsePath(new TreePath(treeModel.getPathToRoot(node)));
			}
		}
		else if(event.getSource() == deleteExamItem)
		{
			// Only YES deletes; No, Cancel or closing the dialog leave everything unchanged.
			// Removing the last exam switches the designer to its empty state.
			if(JOptionPane.showConfirmDialog(AppState.designer, "Are you certain you wish to completely delete the Exam - \"" + AppState.designer.getSelectedItem().getTitle() + "\"?" 
					+ "\nThis would delete all Papers in this exam and the associated Questions.", "Confirm Delete Exam", JOptionPane.YES_NO_CANCEL_OPTION) == JOptionPane.YES_OPTION)
			{
				removeExam((Exam)AppState.designer.getSelectedItem());
				if(AppState.designer.getExamCollection().getList().size() == 0)
					AppState.designer.showEmptyState();
			}
		}
		else if(event.getSource() == deleteMultipleExamsItem)
		{
			// The dialog receives a copy of the exam list as an array, plus a DeleteExamsAction
			// bound to this registry.
			new ItemSelectionDialog(AppState.designer, "Delete Multiple Exams", "Delete Selected", true, false, false, (ExamItem[])getExams().toArray(new ExamItem[0]), new DeleteExamsAction(this));
		}
		else if(event.getSource() == copyPaperItem)
		{
			// Copy only records the node; nothing is removed, so each paste makes a fresh copy of
			// the source.
			this.pendingMode = 1;
			this.pendingNode = findNode(AppState.designer.getSelectedItem());
		}
		else if(event.getSource() == cutPaperItem)
		{
			// Cut removes the paper from its exam's list and from the tree at once; the detached
			// node keeps its question children, so a later paste can reinsert it as a whole.
			this.pendingMode = 2;
			this.pendingNode = findNode(AppState.designer.getSelectedItem());
			((Paper2)AppState.designer.getSelectedItem()).getExam().getPaperList().remove((Paper2)AppState.designer.getSelectedItem());
			removeItemNode(AppState.designer.getSelectedItem());
					ProjectController.markDirty();
		}
		else if(event.getSource() == deletePaperItem)
		{
			if(JOptionPane.showConfirmDialog(AppState.designer, "Are you certain you wish to completely delete the Paper - \"" + AppState.designer.getSelectedItem().getTitle() + "\"?\nThis would delete all associated Questions.", "Confirm Delete Paper", JOptionPane.YES_NO_CANCEL_OPTION) == JOptionPane.YES_OPTION)
			{
				removePaper((Paper2)AppState.designer.getSelectedItem());
				ProjectController.markDirty();
			}
		}
		else if(event.getSource() == deleteMultiplePapersItem)
		{
			Paper2 paper = (Paper2)AppState.designer.getSelectedItem();
			new ItemSelectionDialog(AppState.designer, "Delete Multiple Papers", "Delete Selected", false, true, false, paper.getParentItem().getChildren(), new DeletePapersAction(this));
		}
		else if(event.getSource() == pastePaperItem)
		{
			// A cut paste reinserts the same node at the end of the exam's children, then appends
			// the paper to the exam and points the paper at its new exam.
			Exam exam = (Exam)AppState.designer.getSelectedItem();
			if(this.pendingMode == 2)
			{
				treeModel.insertNodeInto(pendingNode, (DefaultMutableTreeNode)findNode(exam), findNode(exam).getChildCount()); 
				exam.addPaper((Paper2)pendingNode.getUserObject());
				((Paper2)this.pendingNode.getUserObject()).setExam((Exam)exam);
				refreshItem((ExamItem)pendingNode.getUserObject());
						ProjectController.markDirty();
				this.pendingNode = null;
				this.pendingMode = 0;
			}
			else if (pendingMode == 1)
			{
				// A copy paste duplicates the paper and queues node tasks for it and its
				// questions. pendingNode is kept, so further pastes create further copies.
				Paper2 newPaper = ((Paper2)pendingNode.getUserObject()).copy();
				exam.addPaper(newPaper);
				newPaper.setExam(exam);
				addPaperLater(exam, newPaper);
				for (int i = 0; i < newPaper.getQuestions().length; i++) 
					addQuestionLater(newPaper, newPaper.getQuestions()[i]);
				refreshItem(newPaper);
						ProjectController.markDirty();
			}
		}
		else if (event.getSource() == copyQuestionItem)
		{
			this.pendingMode = 1;
			this.pendingNode = findNode(AppState.designer.getSelectedItem());
		}
		else if (event.getSource() == cutQuestionItem)
		{
			// The question leaves its paper's list and the tree; the old paper's state is
			// refreshed and a designer refresh is queued for after this event.
			this.pendingMode = 2;
			this.pendingNode = findNode(AppState.designer.getSelectedItem());
			Paper2 paper = ((Question)AppState.designer.getSelectedItem()).getPaper();
			((Question)AppState.designer.getSelectedItem()).getPaper().getQuestionList().remove((Question)AppState.designer.getSelectedItem());
			removeItemNode(AppState.designer.getSelectedItem());
			paper.refreshState();			
			SwingUtilities.invokeLater(new DesignerRefreshTask(this));
					ProjectController.markDirty();
		}
		else if(event.getSource() == deleteQuestionItem)
		{
			// Anything other than YES returns early, which also skips the Question.reset() at the
			// end of this method.
			if(JOptionPane.showConfirmDialog(AppState.designer, "Are you certain you wish to delete the Question - \"" + 
					AppState.designer.getSelectedItem().getTitle() + "\"?", "Confirm Delete Question", JOptionPane.YES_NO_CANCEL_OPTION) != JOptionPane.YES_OPTION)
			{
				return;
			}
			removeQuestion((Question)AppState.designer.getSelectedItem());
					ProjectController.markDirty();
		}
		else if(event.getSource() == deleteMultipleQuestionsItem)
		{
			Question question = (Question)AppState.designer.getSelectedItem();
			Paper2 paper = question.getPaper();
			// The dialog lists the siblings of the selected question, and the
			// DeleteQuestionsAction is bound to their paper.
			new ItemSelectionDialog(AppState.designer, "Delete Multiple Questions", "Delete Selected", false, false, true, paper.getChildren(), new DeleteQuestionsAction(this, paper));
		}
		else if(event.getSource() == pasteQuestionItem)
		{
			Paper2 paper = (Paper2)AppState.designer.getSelectedItem();
			if(this.pendingMode == 2)
			{
				// For a cut, the moved question gets the target paper's settings; for a copy, the
				// copy is built from them and they are applied again after adding.
				treeModel.insertNodeInto(pendingNode, (DefaultMutableTreeNode)findNode(paper), findNode(paper).getChildCount()); 
				paper.addQuestion((Question)pendingNode.getUserObject());
				((Question)this.pendingNode.getUserObject()).applySettings(paper.getSettings());
				refreshItem((ExamItem)pendingNode.getUserObject());
						ProjectController.markDirty();
				this.pendingNode = null;
				this.pendingMode = 0;
			}
			else if (pendingMode == 1)
			{
				Question newQuestion = ((Question)pendingNode.getUserObject()).copy(paper.getSettings());
				paper.addQuestion(newQuestion);
				addQuestionLater(paper, newQuestion);
				newQuestion.applySettings(paper.getSettings());
				refreshItem(newQuestion);
						ProjectController.markDirty();
			}
			// Runs after either paste mode, so the paper's state and its explorer entry (looked up
			// by key) are updated even when a copy was pasted.
			paper.refreshState();
			AppState.designer.getExplorerPanel().getTreeModel().updateItem(paper.getKey());
			AppState.designer.getExplorerPanel().refresh();
		}
		else if(event.getSource() == importQuestionsItem)
		{
			// The same file-choice sequence as Import Papers: cancel returns, a missing or
			// unsupported file shows a message, and otherwise a selection dialog over the file is
			// opened with a MoveQuestionsAction targeting this paper.
			Paper2 paper = (Paper2)AppState.designer.getSelectedItem();
			int dialogAnswer = -1;
			ProjectController.ensureFileChooser();
			ProjectController.setExportFileFilter(true);
			ProjectController.fileChooser.setDialogTitle("Choose Project File");
			dialogAnswer = ProjectController.fileChooser.showOpenDialog(AppState.designer);
			if (dialogAnswer != JFileChooser.APPROVE_OPTION) {
				return;
			}
			if(ProjectController.fileChooser.getSelectedFile() == null || !ProjectController.fileChooser.getSelectedFile().exists())
			{
				JOptionPane.showMessageDialog(AppState.designer, "The selected File does not exist or is invalid.", "Invalid File", JOptionPane.INFORMATION_MESSAGE);
			}
			else if(!ProjectController.isImportableFile(ProjectController.fileChooser.getSelectedFile()))
			{
				JOptionPane.showMessageDialog(AppState.designer, "The selected File is not supported!", "Invalid File", JOptionPane.INFORMATION_MESSAGE);
			}
			else
			{
				File file = ProjectController.fileChooser.getSelectedFile();
				new ItemSelectionDialog(AppState.designer, "Import Questions from File", "Import Selected", false, false, true, file, new MoveQuestionsAction(this, paper));
			}
		}
		else if(event.getSource() == downloadQuestionsItem)
		{
			// The task is only constructed here, so any work it does happens in its constructor.
			new DownloadQuestionsTask((Paper2)AppState.designer.getSelectedItem());
		}
		else if(event.getSource() == renumberQuestionsItem)
		{
			// Renames the paper's questions in their current order to "Question 1" through
			// "Question n" and refreshes each node so the tree shows the new title.
			Paper2 paper = (Paper2)AppState.designer.getSelectedItem();
			for (int i = 0; i < paper.getQuestions().length; i++) 
			{
				paper.getQuestions()[i].setTitle("Question " + (i + 1));
				refreshItem(paper.getQuestions()[i]);
			}
                        
                        AppState.designer.getExplorerPanel().refresh();
		}
		else if(event.getSource() == importPapersItem)
		{
			// Opens the same project-file chooser; the chosen file goes to a selection dialog with
			// a RemovePapersAction bound to the selected exam.
			Exam exam = (Exam)AppState.designer.getSelectedItem();
			int dialogAnswer = -1;
			ProjectController.ensureFileChooser();
			ProjectController.setExportFileFilter(true);
			ProjectController.fileChooser.setDialogTitle("Choose Project File");
			dialogAnswer = ProjectController.fileChooser.showOpenDialog(AppState.designer);
			if (dialogAnswer != JFileChooser.APPROVE_OPTION) {
				return;
			}
			if(ProjectController.fileChooser.getSelectedFile() == null || !ProjectController.fileChooser.getSelectedFile().exists())
			{
				JOptionPane.showMessageDialog(AppState.designer, "The selected File does not exist or is invalid.", "Invalid File", JOptionPane.INFORMATION_MESSAGE);
			}
			else if(!ProjectController.isImportableFile(ProjectController.fileChooser.getSelectedFile()))
			{
				JOptionPane.showMessageDialog(AppState.designer, "The selected File is not supported!", "Invalid File", JOptionPane.INFORMATION_MESSAGE);
			}
			else
			{
				File file = ProjectController.fileChooser.getSelectedFile();
				new ItemSelectionDialog(AppState.designer, "Import Papers from File", "Import Selected", false, true, true, file, new RemovePapersAction(this, exam));
			}
		}
		else if(event.getSource() == exportExamItem)
		{
			ProjectController.exportProject();
		} 
		else if(event.getSource() == exportOnlineItem)
		{
			ProjectController.exportProjectFile(true);
		}
		else
		{
			// Each type branch builds the question from the settings of the selected paper, or of
			// the selected question's paper, adds it through addNewQuestion and refreshes that
			// paper. If neither a paper nor a question is selected, nothing is created, yet the
			// refresh task is still queued and the project is still marked dirty.
			if(event.getActionCommand().equals("Multiple Choice (Single Select)"))
			{
				if(AppState.designer.getSelectedItem() instanceof Paper2)
				{
					MultipleChoiceQuestion mcq = new MultipleChoiceQuestion("Question", ((Paper2)AppState.designer.getSelectedItem()).getSettings());
					addNewQuestion(((Paper2)AppState.designer.getSelectedItem()), mcq);
					((Paper2)AppState.designer.getSelectedItem()).refreshState();
				}
				else if(AppState.designer.getSelectedItem() instanceof Question)
				{
					MultipleChoiceQuestion mcq = new MultipleChoiceQuestion("Question", ((Question)AppState.designer.getSelectedItem()).getPaper().getSettings());
					addNewQuestion(((Question)AppState.designer.getSelectedItem()).getPaper(), mcq);
					((Question)AppState.designer.getSelectedItem()).getPaper().refreshState();		
				}
				SwingUtilities.invokeLater(new SingleSelectRefreshTask(this));
				ProjectController.markDirty();
			}
			else if (event.getActionCommand().equals("Multiple Choice (Multiple Select)"))
			{
				if(AppState.designer.getSelectedItem() instanceof Paper2)
				{
					MultiSelectQuestion mss = new MultiSelectQuestion("Question", ((Paper2)AppState.designer.getSelectedItem()).getSettings());
					addNewQuestion(((Paper2)AppState.designer.getSelectedItem()), mss);
					((Paper2)AppState.designer.getSelectedItem()).refreshState();
				}
				else if(AppState.designer.getSelectedItem() instanceof Question)
				{
					MultiSelectQuestion mss = new MultiSelectQuestion("Question", ((Question)AppState.designer.getSelectedItem()).getPaper().getSettings());
					addNewQuestion(((Question)AppState.designer.getSelectedItem()).getPaper(), mss);
					((Question)AppState.designer.getSelectedItem()).getPaper().refreshState();
				}
				SwingUtilities.invokeLater(new PaperTreeRefreshTask(this));
				ProjectController.markDirty();
			}
			else if (event.getActionCommand().equals("Fill in the Blank"))
			{
				if(AppState.designer.getSelectedItem() instanceof Paper2)
				{
					FillInBlankQuestion frc = new FillInBlankQuestion("Question", ((Paper2)AppState.designer.getSelectedItem()).getSettings());
					addNewQuestion(((Paper2)AppState.designer.getSelectedItem()), frc);
					((Paper2)AppState.designer.getSelectedItem()).refreshState();
				}
				else if(AppState.designer.getSelectedItem() instanceof Question)
				{
					FillInBlankQuestion frc = new FillInBlankQuestion("Question", ((Question)AppState.designer.getSelectedItem()).getPaper().getSettings());
					addNewQuestion(((Question)AppState.designer.getSelectedItem()).getPaper(), frc);
					((Question)AppState.designer.getSelectedItem()).getPaper().refreshState();
				}
				SwingUtilities.invokeLater(new QuestionTreeRefreshTask(this));
				ProjectController.markDirty();
			}
			else if (event.getActionCommand().equals("Select and Place (Drag and Drop)"))
			{
				if(AppState.designer.getSelectedItem() instanceof Paper2)
				{
					SelectPlaceNode matchRoot = new SelectPlaceNode("Question", ((Paper2)AppState.designer.getSelectedItem()).getSettings());
					addNewQuestion(((Paper2)AppState.designer.getSelectedItem()), matchRoot);
					((Paper2)AppState.designer.getSelectedItem()).refreshState();
				}
				else if(AppState.designer.getSelectedItem() instanceof Question)
				{
					SelectPlaceNode matchRoot = new SelectPlaceNode("Question", ((Question)AppState.designer.getSelectedItem()).getPaper().getSettings());
					addNewQuestion(((Question)AppState.designer.getSelectedItem()).getPaper(), matchRoot);
					((Question)AppState.designer.getSelectedItem()).getPaper().refreshState();
				}
				SwingUtilities.invokeLater(new ExamTreeRefreshOnSelect(this));
				ProjectController.markDirty();
			}
			else if (event.getActionCommand().equals("Essay or Report (Short Answer)"))
			{
				if(AppState.designer.getSelectedItem() instanceof Paper2)
				{
					EssayQuestion essay = new EssayQuestion("Question", ((Paper2)AppState.designer.getSelectedItem()).getSettings());
					addNewQuestion(((Paper2)AppState.designer.getSelectedItem()), essay);
					((Paper2)AppState.designer.getSelectedItem()).refreshState();
				}
				else if(AppState.designer.getSelectedItem() instanceof Question)
				{
					EssayQuestion essay = new EssayQuestion("Question", ((Question)AppState.designer.getSelectedItem()).getPaper().getSettings());
					addNewQuestion(((Question)AppState.designer.getSelectedItem()).getPaper(), essay);
					((Question)AppState.designer.getSelectedItem()).getPaper().refreshState();
				}
				SwingUtilities.invokeLater(new TreeRefreshOnLoad(this));
				ProjectController.markDirty();
			}
			// With a paper selected, the explorer panel is refreshed and its entry for the paper's
			// key updated so the new question shows there.
			if(AppState.designer.getSelectedItem() instanceof Paper2)
			{
				AppState.designer.getExplorerPanel().refresh();
				AppState.designer.getExplorerPanel().getTreeModel().updateItem(((Paper2)AppState.designer.getSelectedItem()).getKey());
			}
		}
		
		// Runs after every branch that does not return early, whichever action was taken.
		if(AppState.designer.getSelectedItem() instanceof Question)
		{
			Question.reset();
		}
	}
	
	/**
	 * The exam leaves the collection before its node is removed, so selection listeners that fire
	 * during the removal no longer find it in the list.
	 */
	public final void removeExam(Exam exam)
	{
		AppState.designer.getExamCollection().getList().remove(exam);
		removeItemNode(exam);
	}
	
	public final void removePaper(Paper2 paper)
	{
		paper.getExam().removePaper(paper);
		removeItemNode(paper);
	}
	
	public final void removeQuestion(Question question)
	{
		// The paper is captured before the question is removed from it, so refreshState can still
		// run on that paper afterwards.
		Paper2 paper = question.getPaper();
		question.getPaper().removeQuestion(question);
		removeItemNode(question);
		paper.refreshState();
	}
}
