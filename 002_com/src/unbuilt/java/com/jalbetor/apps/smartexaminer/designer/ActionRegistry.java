/*
 * Builds and runs the designer's navigation tree of exams, papers and questions. It sets up a
 * toolbar above a JTree whose hidden root holds exam nodes, and separate right-click menus for
 * exam, paper and question nodes. Every button and menu item reports to the one actionPerformed,
 * which tells them apart by event source, or by action command for the question-type items. It
 * edits the project's lists first and then mirrors the change in the tree model, finding nodes
 * with findNode. The shared state is the public static suppressTreeEvents flag, raised around
 * model edits, and the clipboardNode/clipboardMode pair that carries a cut or copied node from the
 * Copy or Cut item to the Paste item.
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

/**
 * One instance is the ActionListener for every button and menu item it creates, so actionPerformed
 * must tell each control apart by comparing the event source with these fields.
 */
final public class ActionRegistry implements ActionListener
{
	// *** Fields
	
	JTree treeView;
	
	private JPanel toolbarPanel;
	private JPanel treePanel;
	
	/**
	 * Created in the constructor as a DesignerTreeModel over rootNode; all structural edits go
	 * through it so the JTree receives insert and remove events.
	 */
	DefaultTreeModel treeModel;
	/**
	 * Hidden root whose children are exam nodes, their children paper nodes and theirs question
	 * nodes; findNode depends on exactly this three-level layout.
	 */
	DefaultMutableTreeNode rootNode;
	
	// Icons
	public static Icon questionIcon = new ImageIcon( Starter.class.getResource( "files/images/question_icon.png" ) );
	/**
	 * These three static icons are resolved against Starter's class; the instance icons below are
	 * resolved against this class with getClass().getResource.
	 */
	public static Icon examIcon = new ImageIcon( Starter.class.getResource( "files/images/exam_icon.png" ) );
	public static Icon paperIcon = new ImageIcon( Starter.class.getResource( "files/images/paper_icon.png" ) );

	/**
	 * Loaded again for each instance, when field initializers run before the constructor body, so
	 * both menu builders can use them.
	 */
	private Icon copyIcon = new ImageIcon( getClass().getResource( "files/images/copy_icon.png" ) );
	private Icon cutIcon = new ImageIcon( getClass().getResource( "files/images/cut_icon.png" ) );
	private Icon pasteIcon = new ImageIcon( getClass().getResource( "files/images/paste_icon.png" ) );
	private Icon renameIcon = new ImageIcon( getClass().getResource( "files/images/rename_icon.png" ) );
	private Icon exportIcon = new ImageIcon( getClass().getResource( "files/images/export_icon.png" ) );
	private Icon deleteIcon = new ImageIcon( getClass().getResource( "files/images/delete_icon.png" ) );
	private Icon deleteMultipleIcon = new ImageIcon( getClass().getResource( "files/images/delete_multiple_icon.png" ) );
	private Icon newPaperIcon = new ImageIcon( getClass().getResource( "files/images/new_paper_icon.png" ) );
	private Icon newQuestionIcon = new ImageIcon( getClass().getResource( "files/images/new_question_icon.png" ) );
	private Icon moveUpIcon = new ImageIcon( getClass().getResource( "files/images/move_up_icon.png" ) );
	private Icon moveDownIcon = new ImageIcon( getClass().getResource( "files/images/move_down_icon.png" ) );
	private Icon downloadQuestionIcon = new ImageIcon( getClass().getResource( "files/images/download_question_icon.png" ) );
	private Icon renumberIcon = new ImageIcon( getClass().getResource( "files/images/renumber_icon.png" ) );
	private Icon expandIcon = new ImageIcon( getClass().getResource( "files/images/expand_icon.png" ) );
	private Icon collapseIcon = new ImageIcon( getClass().getResource( "files/images/callapse_icon.png" ) );
	private Icon importIcon = new ImageIcon( getClass().getResource( "files/images/import_icon.png" ) );
	
	// Popup Menus
	private JPopupMenu examPopupMenu;
	private JPopupMenu paperPopupMenu;
	private JPopupMenu questionPopupMenu;
	
	// Toolbar button
	private JButton moveUpButton;
	private JButton moveDownButton;
	private JButton newPaperButton;
	private JButton newQuestionButton;
	private JButton expandAllButton;
	private JButton collapseAllButton;
	
	// Popup Menu Items
	private JMenuItem newExamPaperItem;
	private JMenuItem deleteExamItem;
	private JMenuItem pastePaperItem;
	private JMenuItem renameExamItem;
	private JMenuItem exportExamItem;
	private JMenuItem exportExamOnlineItem;
	private JMenuItem deleteMultipleExamsItem;
	private JMenuItem importPapersItem;
	
	private JMenu newQuestionMenu;
	private JMenuItem deletePaperItem;
	private JMenuItem cutPaperItem;
	private JMenuItem copyPaperItem;
	private JMenuItem renamePaperItem;
	private JMenuItem moveUpPaperItem;
	private JMenuItem moveDownPaperItem;
	
	private JMenuItem pasteQuestionItem;
	private JMenuItem downloadQuestionsItem;
	private JMenuItem renumberQuestionsItem;
	private JMenuItem deleteMultiplePapersItem;
	private JMenuItem importQuestionsItem;
	
	private JMenuItem moveUpQuestionItem;
	private JMenuItem moveDownQuestionItem;
	private JMenuItem deleteQuestionItem;
	private JMenuItem copyQuestionItem;
	private JMenuItem cutQuestionItem;
	private JMenuItem deleteMultipleQuestionsItem;

	
	/**
	 * Node picked by the last Copy or Cut. After a cut it is already detached from the model and
	 * its object removed from its parent's list, so paste re-inserts this same node. It is set to
	 * null after a cut is pasted but kept after a copy, so a copy can be pasted again.
	 */
	private DefaultMutableTreeNode clipboardNode;
	/**
	 * Chooses between the CUT and COPY branches of the paste handlers; it is only read once
	 * clipboardNode is non-null, because the paste items are enabled only then.
	 */
	private ClipMode clipboardMode;
	
	/**
	 * One item per entry of Question.QUESTION_TYPES in each array, with the type name used as the
	 * action command; that sends their events to the final else branch of actionPerformed, which
	 * matches the names as literal strings.
	 */
	private JMenuItem[] paperNewQuestionItems;
	private JMenuItem[] questionNewTypeItems;
	
	/**
	 * Public and static so that other classes can check it; this class raises it only around the
	 * model edits in removeNode and the move branches of actionPerformed.
	 */
	public static boolean suppressTreeEvents = false;
	
	/**
	 * Drop-down listing the question types, shown just below the toolbar's New Question button.
	 */
	private JPopupMenu newQuestionTypeMenu;
	
	// *** Constructor
	
	public ActionRegistry( JPanel treeTabPanel )
	{
		// Toolbar panel
		toolbarPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		// A one-pixel matte line on the bottom edge only, in TitledPanel.BORDER_COLOR, separates
		// the toolbar from the tree below it.
		toolbarPanel.setBorder( BorderFactory.createCompoundBorder(
			BorderFactory.createMatteBorder( 0, 0, 1, 0, TitledPanel.BORDER_COLOR ), 
			BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) ) );
		
		toolbarPanel.setBackground( new Color( 0xDDDDDD ) );
		
		// Must run after toolbarPanel exists, because it adds the buttons to that panel; it also
		// leaves the four edit buttons disabled until a selection update turns them on.
		initToolbar();
		
		// Main panel
		treeTabPanel.setLayout( new BorderLayout() );
		treeTabPanel.add( toolbarPanel, BorderLayout.NORTH );
		
		treePanel = new JPanel( new BorderLayout() );
		treeTabPanel.add( treePanel, BorderLayout.CENTER );
		
		// Designer tree
		rootNode = new DefaultMutableTreeNode( "Root" );
		
		// The model gets a reference to this registry as well as the root node.
		treeModel = new DesignerTreeModel( this, rootNode );
		
		treeView = new JTree( treeModel );
		// With the root hidden, each exam shows as a top-level row; showing root handles keeps the
		// expand control on those rows.
		treeView.setRootVisible( false );
		treeView.setShowsRootHandles( true );
		// Single selection is required: the move, paste and menu code reads only
		// getLastSelectedPathComponent and acts on that one node.
		treeView.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
		// The selection listener, mouse adapter and renderer each get this registry, so they can
		// call back into its public methods such as the show*Menu and update*Buttons methods.
		treeView.addTreeSelectionListener( new DesignerTreeSelectionListener( this ) );
		treeView.addMouseListener( new DesignerTreeMouseAdapter( this ) );
		
		treeView.setCellRenderer( new TreeNodeRenderer( this ) );
		
		JScrollPane treeViewScroll = new JScrollPane( treeView );
		treeViewScroll.setBorder( null );
		
		treePanel.add( treeViewScroll );
		
		// Exam Popup Menu
		examPopupMenu = new JPopupMenu();
		
		newExamPaperItem = new JMenuItem( "New Exam Paper", newPaperIcon );
		deleteExamItem = new JMenuItem( "Delete", deleteIcon );
		deleteMultipleExamsItem = new JMenuItem( "Delete Multiple Exams", deleteMultipleIcon );
		pastePaperItem = new JMenuItem( "Paste Paper", pasteIcon );
		renameExamItem = new JMenuItem( "Rename Exam", renameIcon );
		importPapersItem = new JMenuItem( "Import Papers from File", importIcon );
		exportExamItem = new JMenuItem( "Export Exam to File", exportIcon );
		exportExamOnlineItem = new JMenuItem( "Export Exam for Online", exportIcon );
		
		// Starts disabled; showExamMenu re-checks the clipboard each time the menu opens.
		pastePaperItem.setEnabled( false );
		
		newExamPaperItem.addActionListener( this );
		deleteExamItem.addActionListener( this );
		pastePaperItem.addActionListener( this );
		renameExamItem.addActionListener( this );
		importPapersItem.addActionListener( this );
		exportExamItem.addActionListener( this );
		exportExamOnlineItem.addActionListener( this );
		deleteMultipleExamsItem.addActionListener( this );
		
		// Add items in display order
		examPopupMenu.add( newExamPaperItem );
		examPopupMenu.add( new JSeparator() );
		examPopupMenu.add( deleteExamItem );
		examPopupMenu.add( deleteMultipleExamsItem );
		examPopupMenu.add( pastePaperItem );
		examPopupMenu.add( new JSeparator() );
		examPopupMenu.add( importPapersItem );
		examPopupMenu.add( exportExamItem );
		examPopupMenu.add( exportExamOnlineItem );
		
		// Builds the paper menu between the exam and question menus; the order does not matter
		// because each menu uses its own fields.
		initPopupMenus();
		
		// Question Context Menu
		questionPopupMenu = new JPopupMenu();
		
		moveUpQuestionItem = new JMenuItem( "Move Up", moveUpIcon );
		moveDownQuestionItem = new JMenuItem( "Move Down", moveDownIcon );
		deleteQuestionItem = new JMenuItem( "Delete", deleteIcon );
		deleteMultipleQuestionsItem = new JMenuItem( "Delete Multiple Questions", deleteMultipleIcon );
		copyQuestionItem = new JMenuItem( "Copy", copyIcon );
		cutQuestionItem = new JMenuItem( "Cut", cutIcon );
		
		moveUpQuestionItem.addActionListener( this );
		moveDownQuestionItem.addActionListener( this );
		deleteQuestionItem.addActionListener( this );
		deleteMultipleQuestionsItem.addActionListener( this );
		copyQuestionItem.addActionListener( this );
		cutQuestionItem.addActionListener( this );
		
		questionPopupMenu.add( moveUpQuestionItem );
		questionPopupMenu.add( moveDownQuestionItem );
		questionPopupMenu.add( new JSeparator() );
		questionPopupMenu.add( copyQuestionItem );
		questionPopupMenu.add( cutQuestionItem );
		questionPopupMenu.add( deleteQuestionItem );
		questionPopupMenu.add( deleteMultipleQuestionsItem );
	}
	
	
	// *** Methods
	
	private void initToolbar()
	{
		moveUpButton = new JButton( moveUpIcon );
		moveUpButton.setToolTipText( "Move Up" );
		moveUpButton.addActionListener( this );
		
		moveDownButton = new JButton( moveDownIcon );
		moveDownButton.setToolTipText( "Move Down" );
		moveDownButton.addActionListener( this );
		
		newPaperButton = new JButton( newPaperIcon );
		newPaperButton.setToolTipText( "New Exam Paper" );
		newPaperButton.addActionListener( this );
		
		newQuestionButton = new JButton( newQuestionIcon );
		newQuestionButton.setToolTipText( "New Question" );
		newQuestionButton.addActionListener( this );
		
		expandAllButton = new JButton( expandIcon );
		expandAllButton.setToolTipText( "Expand All" );
		expandAllButton.addActionListener( this );
		
		collapseAllButton = new JButton( collapseIcon );
		collapseAllButton.setToolTipText( "Collapse All" );
		collapseAllButton.addActionListener( this );
		
		toolbarPanel.add( newPaperButton );
		toolbarPanel.add( newQuestionButton );
		toolbarPanel.add( moveUpButton );
		toolbarPanel.add( moveDownButton );
		toolbarPanel.add( expandAllButton );
		toolbarPanel.add( collapseAllButton );
		
		// The new buttons start disabled because nothing is selected yet; expand and collapse are
		// not touched and stay usable.
		disableEditButtons();
		
		// Only New Paper, Move Up and Move Down are passed to AppState2.addChangeListeners; the
		// other three toolbar buttons are not.
		AppState2.addChangeListeners( newPaperButton );
		
		AppState2.addChangeListeners( moveUpButton );
		AppState2.addChangeListeners( moveDownButton );
		
		styleButton( newPaperButton );
		styleButton( newQuestionButton );
		styleButton( moveUpButton );
		styleButton( moveDownButton );
		styleButton( expandAllButton );
		styleButton( collapseAllButton );
		
		newQuestionTypeMenu = new JPopupMenu();
		
		// Sized to the number of question types, so adding a type to Question.QUESTION_TYPES adds
		// an item here without other changes to this loop.
		questionNewTypeItems = new JMenuItem[ Question.QUESTION_TYPES.length ];
		
		for( int i = 0; i < Question.QUESTION_TYPES.length; i++ )
		{
			questionNewTypeItems[ i ] = new JMenuItem( Question.QUESTION_TYPES[ i ] );
			// The action command is the type name, which actionPerformed compares with its literal
			// type strings.
			questionNewTypeItems[ i ].setActionCommand( Question.QUESTION_TYPES[ i ] );
			questionNewTypeItems[ i ].addActionListener( this );
			newQuestionTypeMenu.add( questionNewTypeItems[ i ] );
		}
	}
	
	/**
	 * Turns off the four buttons that depend on a selection; expand-all and collapse-all are left
	 * alone because they act on the whole tree.
	 */
	public final void disableEditButtons()
	{
		newPaperButton.setEnabled( false );
		newQuestionButton.setEnabled( false ); 
		moveUpButton.setEnabled( false );
		moveDownButton.setEnabled( false );
	}
	
	/**
	 * Makes a 20×20 icon-only button with no border, fill or background, and attaches a hover
	 * highlighter so the button can still be seen under the mouse.
	 */
	private void styleButton( JButton button )
	{
		button.setPreferredSize( new Dimension( 20, 20 ) );
		button.setBorderPainted( false );
		button.setBorder( null );
		// Not focusable, so clicking a toolbar button does not take keyboard focus away from the
		// tree.
		button.setFocusable( false );
		button.setFocusPainted( true );
		button.setContentAreaFilled( false );
		button.setOpaque( false );
		
		button.addMouseListener( new ButtonHoverHighlighter( this, button ) );
	}

	
	/**
	 * Builds the paper node's popup, including a New Question submenu with one item per question
	 * type.
	 */
	private void initPopupMenus()
	{
		// *** Paper Popup Menu
		paperPopupMenu = new JPopupMenu();
		
		newQuestionMenu = new JMenu( "New Question" );
		
		moveUpPaperItem = new JMenuItem( "Move Up", moveUpIcon );
		moveDownPaperItem = new JMenuItem( "Move Down", moveDownIcon );
		copyPaperItem = new JMenuItem( "Copy", copyIcon );
		cutPaperItem = new JMenuItem( "Cut", cutIcon );
		
		pasteQuestionItem = new JMenuItem( "Paste Question", pasteIcon );
		deletePaperItem = new JMenuItem( "Delete", deleteIcon );
		deleteMultiplePapersItem = new JMenuItem( "Delete Multiple Papers", deleteMultipleIcon );

		renamePaperItem = new JMenuItem( "Rename Paper", renameIcon );
		
		importQuestionsItem = new JMenuItem( "Import Questions from File", importIcon );
		downloadQuestionsItem = new JMenuItem( "Download Questions", downloadQuestionIcon );
		renumberQuestionsItem = new JMenuItem( "Re-Number Questions", renumberIcon );
		
		// Both start disabled; showPaperMenu re-evaluates them against the clipboard and the
		// paper's question count each time.
		pasteQuestionItem.setEnabled( false );
		renumberQuestionsItem.setEnabled( false );
		
		moveUpPaperItem.addActionListener( this );
		moveDownPaperItem.addActionListener( this );
		copyPaperItem.addActionListener( this );
		cutPaperItem.addActionListener( this );
		pasteQuestionItem.addActionListener( this );
		deletePaperItem.addActionListener( this );
		deleteMultiplePapersItem.addActionListener( this );
		
		importQuestionsItem.addActionListener( this );
		downloadQuestionsItem.addActionListener( this );
		renumberQuestionsItem.addActionListener( this );
		
		paperNewQuestionItems = new JMenuItem[ Question.QUESTION_TYPES.length ];
		
		for( int i = 0; i < Question.QUESTION_TYPES.length; i++ )
		{
			paperNewQuestionItems[ i ] = new JMenuItem( Question.QUESTION_TYPES[ i ] );
			paperNewQuestionItems[ i ].setActionCommand( Question.QUESTION_TYPES[ i ] );
			paperNewQuestionItems[ i ].addActionListener( this );
			newQuestionMenu.add( paperNewQuestionItems[ i ] );
		}
		
		// The icon goes on the submenu itself, since its child items are plain text.
		newQuestionMenu.setIcon( newQuestionIcon );
		
		// Add in right order
		paperPopupMenu.add( newQuestionMenu );		
		paperPopupMenu.add( new JSeparator() );
		paperPopupMenu.add( moveUpPaperItem );
		paperPopupMenu.add( moveDownPaperItem );
		paperPopupMenu.add( new JSeparator() );
		paperPopupMenu.add( copyPaperItem );
		paperPopupMenu.add( cutPaperItem );
		paperPopupMenu.add( pasteQuestionItem );
		paperPopupMenu.add( deletePaperItem );
		paperPopupMenu.add( deleteMultiplePapersItem );
		paperPopupMenu.add( new JSeparator() );
		paperPopupMenu.add( importQuestionsItem );
		paperPopupMenu.add( downloadQuestionsItem );
		paperPopupMenu.add( new JSeparator() );
		paperPopupMenu.add( renumberQuestionsItem );
	}
	
	/**
	 * Paste Paper is enabled only when the clipboard holds a node whose user object is a Paper; a
	 * copied or cut question leaves it disabled. The menu opens at the mouse position, in
	 * treeView's coordinates.
	 */
	public final void showExamMenu( MouseEvent e )
	{
		if( clipboardNode != null && clipboardNode.getUserObject() instanceof Paper )
		{
			pastePaperItem.setEnabled( true );
		}
		else
		{
			pastePaperItem.setEnabled( false );
		}
		
		examPopupMenu.show( treeView, e.getX(), e.getY() );
	}
	
	/**
	 * Works on the current selection, not on the node under the mouse, so the caller must select a
	 * paper node before calling this.
	 */
	public final void showPaperMenu( MouseEvent e )
	{
		moveUpPaperItem.setEnabled( true );
		moveDownPaperItem.setEnabled( true );
		
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeView.getLastSelectedPathComponent();
		
		// Move items follow the node's place among its siblings. With papers A, B and C, selecting
		// A disables Move Up, C disables Move Down and B keeps both. An only child matches the
		// first test and loses both.
		if( node.getParent().getChildCount() <= 1 )
		{
			moveUpPaperItem.setEnabled( false );
			moveDownPaperItem.setEnabled( false );
		}
		else if( ( (DefaultMutableTreeNode) node.getParent() ).getFirstChild() == node )
		{
			moveUpPaperItem.setEnabled( false );
		}
		else if( ( (DefaultMutableTreeNode) node.getParent() ).getLastChild() == node )
		{
			moveDownPaperItem.setEnabled( false );
		}
		
		
		// Paste Question is offered only when the clipboard holds a question.
		if( clipboardNode != null && clipboardNode.getUserObject() instanceof Question )
		{
			pasteQuestionItem.setEnabled( true );
		}
		else
		{
			pasteQuestionItem.setEnabled( false );
		}
		
		// Renumbering is enabled only for papers with at least two questions.
		if( node.getChildCount() > 1 )
		{
			renumberQuestionsItem.setEnabled( true );
		}
		else
		{
			renumberQuestionsItem.setEnabled( false );
		}
		
		for( int i = 1; i < Question.QUESTION_TYPES.length; i++ )
		{
		}
		
		paperPopupMenu.show( treeView, e.getX(), e.getY() );
	}

	/**
	 * Same sibling-position rules as showPaperMenu, applied to the question menu's move items; it
	 * also expects the clicked question to be selected already.
	 */
	public final void showQuestionMenu( MouseEvent e )
	{
		moveUpQuestionItem.setEnabled( true );
		moveDownQuestionItem.setEnabled( true );
		
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeView.getLastSelectedPathComponent();
		
		if( node.getParent().getChildCount() <= 1 )
		{
			moveUpQuestionItem.setEnabled( false );
			moveDownQuestionItem.setEnabled( false );
		}
		else if( ( (DefaultMutableTreeNode) node.getParent() ).getFirstChild() == node )
		{
			moveUpQuestionItem.setEnabled( false );
		}
		else if( ( (DefaultMutableTreeNode) node.getParent() ).getLastChild() == node )
		{
			moveDownQuestionItem.setEnabled( false );
		}
		
		questionPopupMenu.show( treeView, e.getX(), e.getY() );
	}
	
	/**
	 * Returns false when nothing is selected, when the node is an only child, or when it is the
	 * last child. Otherwise a following sibling exists to swap with.
	 */
	public final boolean canMoveDown()
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeView.getLastSelectedPathComponent();
		
		if( node == null )
			return false;
		
		if( node.getParent().getChildCount() <= 1 )
		{
			return false;
		}
		else if( ( (DefaultMutableTreeNode) node.getParent() ).getLastChild() == node )
		{
			return false;
		}
	
		return true;
	}

	/**
	 * Mirror of canMoveDown: returns false when nothing is selected, for an only child, or for the
	 * first child.
	 */
	public final boolean canMoveUp()
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeView.getLastSelectedPathComponent();
		
		if( node == null )
			return false;
		
		if( node.getParent().getChildCount() <= 1 )
		{
			return false;
		}
		else if( ( (DefaultMutableTreeNode) node.getParent() ).getFirstChild() == node )
		{
			return false;
		}
	
		return true;
	}
	
	/**
	 * Expects a selected node that has a following sibling, as canMoveDown checks.
	 * DefaultMutableTreeNode.getChildAt throws ArrayIndexOutOfBoundsException for an index past
	 * the last child rather than returning null.
	 */
	public final void selectNextNode()
	{
		DefaultMutableTreeNode selectNode = (DefaultMutableTreeNode) treeView.getLastSelectedPathComponent();
		
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) selectNode.getParent();
		
		int index = parent.getIndex( selectNode );
		
		DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode) parent.getChildAt( index + 1 );
		
		if( nextNode != null )
		{
			treeView.setSelectionPath( new TreePath( treeModel.getPathToRoot( nextNode ) ) );
		}
	}
	
	/**
	 * Expects a selected node with a preceding sibling, as canMoveUp checks; index - 1 must not go
	 * below zero, or getChildAt throws.
	 */
	public final void selectPreviousNode()
	{
		DefaultMutableTreeNode selectNode = (DefaultMutableTreeNode) treeView.getLastSelectedPathComponent();
		
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) selectNode.getParent();
		
		int index = parent.getIndex( selectNode );
		
		DefaultMutableTreeNode prevNode = (DefaultMutableTreeNode) parent.getChildAt( index - 1 );
		
		if( prevNode != null )
		{
			treeView.setSelectionPath( new TreePath( treeModel.getPathToRoot( prevNode ) ) );
		}
	}
	
	/**
	 * With an exam selected only New Paper is available; the toolbar never offers moving or adding
	 * questions at exam level.
	 */
	public final void updateButtonsForExam()
	{
		newPaperButton.setEnabled( true );
		newQuestionButton.setEnabled( false );
		
		moveUpButton.setEnabled( false );
		moveDownButton.setEnabled( false );
		
		AppState2.undo();
 	}
	
	
	/**
	 * Enables all four buttons and then narrows them by the selected node's position. With no
	 * selection it returns with all four enabled.
	 */
	public final void updatePaperButtons()
	{
		newPaperButton.setEnabled( true );
		newQuestionButton.setEnabled( true );
		
		moveUpButton.setEnabled( true );
		moveDownButton.setEnabled( true );
		
		AppState2.redo();
		
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeView.getLastSelectedPathComponent();
		    		
		if( node == null )
		{
			return;
		}
		
		// The early returns make the checks exclusive. An only child loses both moves. A first
		// child loses Move Up and skips the last-child test; it cannot also be last here, because
		// the node has siblings.
		if( node.getParent().getChildCount() <= 1 )
		{
			moveUpButton.setEnabled( false );
			moveDownButton.setEnabled( false );
			return;
		}
		
		if( ( (DefaultMutableTreeNode) node.getParent() ).getFirstChild() == node )
		{
			moveUpButton.setEnabled( false );
			return;
		}
		
		if( ( (DefaultMutableTreeNode) node.getParent() ).getLastChild() == node )
		{
			moveDownButton.setEnabled( false );
		}
	}

	public final void updateButtonsForQuestion()
	{
		// Returns quietly when nothing is selected or the selection is not a question. In that
		// case Question.current and the buttons stay as they were.
		try
		{
			// The cast doubles as the type check: a null selection gives a NullPointerException
			// and a non-question node gives a ClassCastException, and both land in the catch.
			// Question.current is set before any button changes.
			Question.current = (Question) ( (DefaultMutableTreeNode) treeView.getLastSelectedPathComponent() ).getUserObject();
		}
		catch( Exception ex)
		{
			return;
		}
		
		newPaperButton.setEnabled( true );
		newQuestionButton.setEnabled( true );
		
		moveUpButton.setEnabled( true );
		moveDownButton.setEnabled( true );
		
		AppState2.redo();
		
		// Same narrowing rules as updatePaperButtons, applied after the selection is known to be a
		// question.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeView.getLastSelectedPathComponent();
		
		if( node.getParent().getChildCount() <= 1 )
		{
			moveUpButton.setEnabled( false );
			moveDownButton.setEnabled( false );
			return;
		}
		
		if( ( (DefaultMutableTreeNode) node.getParent() ).getFirstChild() == node )
		{
			moveUpButton.setEnabled( false );
			return;
		}
		
		if( ( (DefaultMutableTreeNode) node.getParent() ).getLastChild() == node )
		{
			moveDownButton.setEnabled( false );
		}
	}
	
	/**
	 * Makes item the window's selected item and reloads the panels around it. The old item is
	 * deselected first, then the new one is stored and selected, and its fields and panel are
	 * loaded before the three panels are revalidated and repainted. AppState.pendingSave is set to
	 * true for the duration and set to false at the end, whatever it held before.
	 */
	public static void refreshPanels( final TreeItem item )
	{
		AppState.pendingSave = true;
		
		if( AppState.parentWindow.getSelectedItem() != null )
		{
			AppState.parentWindow.getSelectedItem().deselect();
		}
		
		// Make the item the current selection
		AppState.parentWindow.setSelectedItem( item );
		
		item.select();
		
		// Reload the item's fields and panel
		item.loadFields();
		item.loadPanel();
		
		// revalidate comes before repaint so that components swapped in by loadPanel are laid out
		// before they are drawn.
		AppState.parentWindow.getPropertiesPanel().revalidate();
		AppState.parentWindow.getPropertiesPanel().repaint();
		
		AppState.parentWindow.getEditorPanel().revalidate();
		AppState.parentWindow.getEditorPanel().repaint();
		
		AppState.parentWindow.getPreviewPanel().revalidate();
		AppState.parentWindow.getPreviewPanel().repaint();
		
		AppState.pendingSave = false;
	}	
	
	/**
	 * synchronized only serializes the queuing; the insert itself runs later on the Swing event
	 * thread, inside ExamInsertTask.
	 */
	public final synchronized void addExamLater( Exam exam )
	{
		SwingUtilities.invokeLater( new ExamInsertTask( this, exam ) );
	}
	
	public final synchronized void addPaperLater( Exam exam, Paper paper )
	{
		SwingUtilities.invokeLater( new PaperInsertTask( this, exam, paper ) );
	}
	
	/**
	 * Queues the paper insert and then one insert per question. invokeLater runs tasks in the
	 * order they were queued, so each question task runs after its paper node has been added.
	 */
	public final void addPaperWithQuestions( Exam exam, Paper paper )
	{
		addPaperLater( exam, paper );
		
		for( Question question : paper.getQuestions() )
		{
			addQuestionLater( paper, question );
		}
	}
	
	public final synchronized void addQuestionLater( Paper paper, Question question )
	{
		SwingUtilities.invokeLater( new QuestionInsertTask( this, paper, question ) );
	}
	
	/**
	 * Fires nodeChanged so the JTree redraws the node's label, for example after a rename; an item
	 * with no node in the tree is ignored.
	 */
	public final void refreshNode( TreeItem item )
	{
		DefaultMutableTreeNode node = findNode( item );
		
		if( node != null )
		{
			treeModel.nodeChanged( node );
		}
	}
	
	/**
	 * Moves the item's node one place up with moveNode; the caller must make sure it is not the
	 * first child.
	 */
	public final void moveNodeUp( TreeItem item, boolean select )
	{
		moveNode( item, -1, select );
	}
	
	/**
	 * Only the sign of offset matters: negative moves up one place, positive moves down one place,
	 * and zero just reselects and re-expands. It returns at once if the item has no node.
	 */
	private void moveNode( TreeItem item, int offset, boolean select )
	{
		DefaultMutableTreeNode node = findNode( item );
		
		if( node == null )
		{
			return;
		}
		
		// The path is made of the same node objects before and after the move under the same
		// parent, so it is still valid for re-selecting and re-expanding afterwards.
		TreePath nodePath = new TreePath( node.getPath() );
		
		// Captured before the remove, because removing a node from the model drops the JTree's
		// expanded state for its path; it is restored at the end.
		boolean wasExpanded = treeView.isExpanded( nodePath );
		
		if( offset < 0 )
		{
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
			int index = treeModel.getIndexOfChild( parent, node );
			
			treeModel.removeNodeFromParent( node );
			// Re-inserted at index - 1, so a node at index 0 cannot be moved up.
			treeModel.insertNodeInto( node, parent, index - 1 );
		}
		else if( offset > 0 )
		{
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
			int index = treeModel.getIndexOfChild( parent, node );
			
			// Moving down is done by lifting the next sibling into this node's slot. With A, B, C
			// and A at index 0, B is removed and inserted at 0, giving B, A, C, and A's own node
			// is never detached.
			DefaultMutableTreeNode next = (DefaultMutableTreeNode) parent.getChildAt( index + 1 );
			
			TreePath nextPath = new TreePath( next.getPath() );
			
			// The sibling is the node being detached in this branch, so its expanded state is the
			// one saved and restored here.
			boolean nextExpanded = treeView.isExpanded( nextPath );
			
			treeModel.removeNodeFromParent( next );
			treeModel.insertNodeInto( next, parent, index );
			
			if( nextExpanded )
			{
				treeView.expandPath( nextPath );
			}
		}
		
		if( select )
		{
			treeView.setSelectionPath( new TreePath( node.getPath() ) );
		}
		
		if( wasExpanded )
		{
			treeView.expandPath( nodePath );
		}
	}
	
	/**
	 * Matches user objects by identity (==), not equals. For a paper or question it goes down only
	 * the branch of the item's own exam, then paper, found through getExam and getPaper. It
	 * returns null as soon as that branch has no match, without searching other exams. Any other
	 * TreeItem type gives null.
	 */
	public final DefaultMutableTreeNode findNode( TreeItem item )
	{
		DefaultMutableTreeNode node = null;
		
		if( item instanceof Exam )
		{
			for( int i = 0; i < rootNode.getChildCount(); i++ )
			{
				node = (DefaultMutableTreeNode) rootNode.getChildAt( i );
				
				if( node.getUserObject() == item )
				{
					return node;
				}
			}
		}
		else if( item instanceof Paper )
		{
			for( int i = 0; i < rootNode.getChildCount(); i++ )
			{
				node = (DefaultMutableTreeNode) rootNode.getChildAt( i );
				
				// Because the search goes through getExam(), a paper whose exam reference is out
				// of date is not found even if its node is in the tree.
				if( node.getUserObject() == ( (Paper) item ).getExam() )
				{
					for( int j = 0; j < node.getChildCount(); j++ )
					{
						DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt( j );
						
						if( child.getUserObject() == item )
						{
							return child;
						}
					}
					
					return null;
				}
			}
		}
		else if( item instanceof Question )
		{
			for( int i = 0; i < rootNode.getChildCount(); i++ )
			{
				node = (DefaultMutableTreeNode) rootNode.getChildAt( i );
				
				if( node.getUserObject() == ( (Question) item ).getPaper().getExam() )
				{
					for( int j = 0; j < node.getChildCount(); j++ )
					{
						DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt( j );
						
						if( child.getUserObject() == ( (Question) item ).getPaper() )
						{
							for( int k = 0; k < child.getChildCount(); k++ )
							{
								DefaultMutableTreeNode grandchild = (DefaultMutableTreeNode) child.getChildAt( k );
								
								if( grandchild.getUserObject() == item )
								{
									return grandchild;
								}
							}
							
							return null;
						}
					}
					
					return null;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the user object of the node just before item, or null when item is the first child.
	 * The item must be in the tree, because a null from findNode is not checked.
	 */
	public final TreeItem getPreviousSibling( TreeItem item )
	{		
		DefaultMutableTreeNode node = findNode( item );
		
		if( ( (DefaultMutableTreeNode) node.getParent() ).getFirstChild() == node )
		{
			return null;
		}
		else
		{
			return (TreeItem) ( (DefaultMutableTreeNode) ( (DefaultMutableTreeNode) node.getParent() ).getChildBefore( node ) ).getUserObject();
		}
	}
	
	/**
	 * Removes the item's node and, if it was selected, picks a neighbour as the new selection: the
	 * previous sibling, or the sibling that has moved into its slot, or the parent. Removing B
	 * from A, B, C selects A. Removing A selects B, now at index 0. Removing an only child selects
	 * the parent.
	 */
	public final void removeNode( TreeItem item )
	{
		DefaultMutableTreeNode node = findNode( item ); 
		
		if( node == null )
		{
			return;
		}
		
		boolean selected = false;
		
		if( treeView.getLastSelectedPathComponent() != null
				&& treeView.getLastSelectedPathComponent() == node )
		{
			selected = true;
		}
		
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
		int index = parent.getIndex( node );
		
		// The flag covers only the removal; the reselection below runs with it cleared, so
		// selection listeners see that change.
		suppressTreeEvents = true;
		
		treeModel.removeNodeFromParent( node );
		
		suppressTreeEvents = false;
		
		if( selected )
		{
			if( index > 0 )
			{
				treeView.setSelectionPath( new TreePath( ( (DefaultMutableTreeNode) parent.getChildAt( index - 1 ) ).getPath() ) );
			}
			else if( parent.getChildCount() > 0 )
			{
				treeView.setSelectionPath( new TreePath( ( (DefaultMutableTreeNode) parent.getChildAt( index ) ).getPath() ) );
			}
			else
			{
				treeView.setSelectionPath( new TreePath( parent.getPath() ) );
			}
		}
	}
	
	/**
	 * Raw list straight from the project; the move branches of actionPerformed index into it with
	 * the node's tree index.
	 */
	public static LinkedList getExams()
	{
		return AppState.parentWindow.getProject().getExams();
	}
	
	/**
	 * Picks the first free name of the form "Paper N", testing each with findInCard, whose first
	 * pair element is cast to Boolean as the found flag. With Paper 1 and Paper 2 present it
	 * settles on Paper 3. With only Paper 2 present it takes Paper 1.
	 */
	private static void addNewPaper( Exam exam )
	{
		String nameTemplate = "Paper";
		String currentName = "Paper 1";
		
		int index = 2;
		
		// index++ uses the old value and then increments, so the probes run Paper 1, Paper 2,
		// Paper 3 and so on, with no gaps.
		while( (Boolean) AppState.parentWindow.findInCard( exam, currentName ).getFirst() )
		{
			currentName = nameTemplate + " " + index++;
		}
		
		AppState.parentWindow.getItemManager().addPaper( exam, new Paper( currentName, "", "", 0L, exam ) );
	}
	
	/**
	 * Same scheme as addNewPaper with "Question N". A name is treated as free when the only holder
	 * found is this question itself, so the question does not block its own name. The name is set
	 * before the item manager adds the question.
	 */
	public static void addNewQuestion( Paper paper, Question question )
	{
		String nameTemplate = "Question";
		String currentName = "Question 1";
		
		int index = 2;
		
		while( (Boolean) AppState.parentWindow.findInGroup( paper, currentName ).getFirst()
				&& AppState.parentWindow.findInGroup( paper, currentName ).getSecond() != question )
		{
			currentName = nameTemplate + " " + index++;
		}
		
		question.setName( currentName );
		AppState.parentWindow.getItemManager().addQuestion( paper, question );
	}
	
	/**
	 * removeAllChildren changes the node directly without model events, so nodeStructureChanged is
	 * needed to make the JTree reload everything under the root.
	 */
	public final void clearTree()
	{
		rootNode.removeAllChildren();
		treeModel.nodeStructureChanged( rootNode );
	}
	
	/**
	 * Dispatches on event source, testing identity against each field in turn. Question-type items
	 * from both the toolbar drop-down and the paper submenu fall through to the final else and are
	 * matched by action command. Branches that return early, such as a refused confirmation or a
	 * rejected file, skip the Question.refreshCurrent step at the end.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final void actionPerformed( ActionEvent e )
	{
		if( e.getSource() == moveUpButton
			|| e.getSource() == moveUpPaperItem || e.getSource() == moveUpQuestionItem 
			)
		{
			// The node's tree index is used as the index into the project's list, so this branch
			// expects child order in the tree to match list order. For index 2, the item is
			// removed from slot 2 and re-inserted at slot 1; then moveNodeUp makes the same move
			// in the tree.
			TreeItem selectedItem = AppState.parentWindow.getSelectedItem();
			
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeView.getLastSelectedPathComponent();
    		int index = treeModel.getIndexOfChild( node.getParent(), node );
    		
    		// Raised across both the list edit and the tree move, including moveNodeUp's
    		// reselection, and cleared before the buttons are updated.
    		suppressTreeEvents = true;
    		
    		if( selectedItem instanceof Exam )
			{
				Exam temp = (Exam) AppState.parentWindow.getProject().getExams().remove( index );
				AppState.parentWindow.getProject().getExams().add( index - 1, temp );
			}
			else if( selectedItem instanceof Paper )
			{
				Paper temp = (Paper) ( (Paper) selectedItem ).getExam().getPapers().remove( index );
				( (Paper) selectedItem ).getExam().getPapers().add( index - 1, temp );
				
			}
			else if( selectedItem instanceof Question )
			{
				Question temp = (Question) ( (Question) selectedItem ).getPaper().getQuestionList().remove( index );
				( (Question) selectedItem ).getPaper().getQuestionList().add( index - 1, temp );
			}
			
			moveNodeUp( selectedItem, true );
    		suppressTreeEvents = false;
			
			// Buttons are recomputed for the item's new position; after moving up to index 0, for
			// example, Move Up becomes disabled.
			if( selectedItem instanceof Exam )
			{
				updateButtonsForExam();
			}
			else if( selectedItem instanceof Paper )
			{
				updatePaperButtons();
			}
			else if( selectedItem instanceof Question )
			{
				updateButtonsForQuestion();
			}
		}
		else if( e.getSource() == moveDownButton
				|| e.getSource() == moveDownPaperItem || e.getSource() == moveDownQuestionItem 
				)
		{

			// Moving down swaps with the next element, as moveNode does. With A, B, C and A
			// selected at index 0, B is removed from slot 1 and inserted at 0, giving B, A, C.
			TreeItem selectedItem = AppState.parentWindow.getSelectedItem();
			
			DefaultMutableTreeNode node = ( (DefaultMutableTreeNode) treeView.getLastSelectedPathComponent() );
    		int index = treeModel.getIndexOfChild( node.getParent(), node );
    		
    		suppressTreeEvents = true;
    		
			if( selectedItem instanceof Exam )
			{
				Exam temp = (Exam) AppState.parentWindow.getProject().getExams().remove( index + 1 );
				AppState.parentWindow.getProject().getExams().add( index, temp );
			}
			else if( selectedItem instanceof Paper )
			{
				Paper temp = (Paper) ( (Paper) selectedItem ).getExam().getPapers().remove( index + 1 );
				( (Paper) selectedItem ).getExam().getPapers().add( index, temp );
			}
			else if( selectedItem instanceof Question )
			{
				Question temp = ( (Question) ( (Question) selectedItem ).getPaper().getQuestionList().remove( index + 1 ) );
				( (Question) selectedItem ).getPaper().getQuestionList().add( index, temp );
			}
			
			moveNode( selectedItem, 1, true );
    		suppressTreeEvents = false;
			
			if( selectedItem instanceof Exam )
			{
				updateButtonsForExam();
			}
			else if( selectedItem instanceof Paper )
			{
				updatePaperButtons();
			}
			else if( selectedItem instanceof Question )
			{
				updateButtonsForQuestion();
			}
		
		}
		else if( e.getSource() == newExamPaperItem
				|| e.getSource() == newPaperButton )
		{
			// The target exam is taken from whichever level is selected: the exam itself, a
			// paper's exam, or a question's paper's exam.
			TreeItem selectedItem = AppState.parentWindow.getSelectedItem();
			
			if( selectedItem instanceof Exam )
			{
				addNewPaper( (Exam) selectedItem );
			}
			else if( selectedItem instanceof Paper )
			{
				addNewPaper( ( (Paper) selectedItem ).getExam() );
			}
			else if( selectedItem instanceof Question )
			{
				addNewPaper( ( (Question) selectedItem ).getPaper().getExam() );
			}
			
			AppState2.markProjectModified();
		}
		else if( e.getSource() == newQuestionButton )
		{
			for( int i = 1; i < Question.QUESTION_TYPES.length; i++ )
			{
			}
			
			// Drops the type menu directly under the button, by placing it at a y offset equal to
			// the button's height.
			newQuestionTypeMenu.show( newQuestionButton, 0, newQuestionButton.getHeight() );
		}
		else if( e.getSource() == expandAllButton )
		{
			// firstNode limits the expansion of the exam's last paper path to the first paper
			// visited in each exam; it is set back to true before the next exam.
			boolean firstNode = true;
			
			for( Enumeration i = rootNode.children(); i.hasMoreElements(); )
			{
				DefaultMutableTreeNode node = ( (DefaultMutableTreeNode) i.nextElement() );
				
				if( node.getChildCount() > 0 )
				{
					for( Enumeration j = node.children(); j.hasMoreElements(); )
					{
						DefaultMutableTreeNode subNode = ( (DefaultMutableTreeNode) j.nextElement() );
						
						if( subNode.getChildCount() > 0 )
						{
							treeView.expandPath( new TreePath( treeModel.getPathToRoot( subNode.getLastChild() ) ) );
						}
						
						if( firstNode )
						{
							treeView.expandPath( new TreePath( treeModel.getPathToRoot( node.getLastChild() ) ) );
						}
						
						firstNode = false;
					}
				}
				
				// Each exam row is expanded after its papers have been handled, so its papers
				// become visible.
				treeView.expandPath( new TreePath( treeModel.getPathToRoot( node ) ) );
				
				firstNode = true;
			}
		}
		else if( e.getSource() == collapseAllButton )
		{
			// Works on the same paths as expand-all, paper-level paths first, and then collapses
			// each exam itself.
			for( Enumeration i = rootNode.children(); i.hasMoreElements(); )
			{
				DefaultMutableTreeNode node = ( (DefaultMutableTreeNode) i.nextElement() );
				
				if( node.getChildCount() > 0 )
				{
					for( Enumeration j = node.children(); j.hasMoreElements(); )
					{
						DefaultMutableTreeNode subNode = ( (DefaultMutableTreeNode) j.nextElement() );
						
						if( subNode.getChildCount() > 0 )
						{
							treeView.collapsePath( new TreePath( treeModel.getPathToRoot( subNode.getLastChild() ) ) );
						}
					}
				}
				
				treeView.collapsePath( new TreePath( treeModel.getPathToRoot( node ) ) );
			}
		}
		else if( e.getSource() == deleteExamItem )
		{
			// Anything other than YES, meaning No, Cancel or closing the dialog, leaves the exam
			// untouched.
			if( JOptionPane.showConfirmDialog( AppState.parentWindow, 
				"Are you certain you wish to completely delete the Exam - \"" + AppState.parentWindow.getSelectedItem().getName()
				+ "\"?\nThis would delete all Papers in this exam and the associated Questions.",
				"Confirm Delete Exam",
				JOptionPane.YES_NO_CANCEL_OPTION ) != JOptionPane.YES_OPTION)
			{
				return;
			}
			
			deleteExam( (Exam) AppState.parentWindow.getSelectedItem() );
			
			// Once the last exam is gone, the window switches to its empty state.
			if( AppState.parentWindow.getProject().getExams().size() == 0 )
			{
				AppState.parentWindow.showEmptyState();
			}
			
		}
		else if( e.getSource() == deleteMultipleExamsItem )
		{
			// The dialog lists every exam in the project and hands the chosen ones to
			// ExamDeleteHandler, which gets this registry.
			new ExamTreeDialog( AppState.parentWindow,
				"Delete Multiple Exams", 
				"Delete Selected", 
				true, 
				false, 
				false, 
				(TreeItem[]) getExams().toArray( new TreeItem[ 0 ] ),
				new ExamDeleteHandler( this ) );
		}
		else if( e.getSource() == copyPaperItem )
		{
			// Copy only records the node; nothing in the project changes until a paste.
			clipboardMode = ClipMode.COPY;
			clipboardNode = findNode( AppState.parentWindow.getSelectedItem() );
		}
		else if( e.getSource() == cutPaperItem )
		{
			clipboardMode = ClipMode.CUT;
			// The node must be found before the paper is removed from its exam's list, because
			// findNode cannot locate it after removeNode detaches it.
			clipboardNode = findNode( AppState.parentWindow.getSelectedItem() );
			
			( (Paper) AppState.parentWindow.getSelectedItem() ).getExam().getPapers().remove( (Paper) AppState.parentWindow.getSelectedItem() );
			
			removeNode( AppState.parentWindow.getSelectedItem() );
			
			AppState2.markProjectModified();
		}
		else if( e.getSource() == deletePaperItem )
		{
			if( JOptionPane.showConfirmDialog( AppState.parentWindow, 
				"Are you certain you wish to completely delete the Paper - \"" + AppState.parentWindow.getSelectedItem().getName()
				+ "\"?\nThis would delete all associated Questions.",
				"Confirm Delete Paper",
				JOptionPane.YES_NO_CANCEL_OPTION ) != JOptionPane.YES_OPTION)
			{
				return;
			}
			
			deletePaper( (Paper) AppState.parentWindow.getSelectedItem() );
			
			AppState2.markProjectModified();
		}
		else if( e.getSource() == deleteMultiplePapersItem )
		{
			Paper paper = (Paper) AppState.parentWindow.getSelectedItem();
			
			// Lists the selected paper's siblings, taken from its parent item's child items, for
			// the delete dialog.
			new ExamTreeDialog( AppState.parentWindow,
				"Delete Multiple Papers", 
				"Delete Selected", 
				false, 
				true, 
				false, 
				paper.getParentItem().getChildItems(),
				new PaperDeleteHandler2( this ) );
		}
		else if( e.getSource() == pastePaperItem )
		{
			// This item is enabled only when the clipboard holds a paper, so clipboardNode is
			// non-null here.
			Exam exam = (Exam) AppState.parentWindow.getSelectedItem();
			
			if( clipboardMode == ClipMode.CUT )
			{
				// A cut paste re-inserts the detached node as the exam's last child, keeping any
				// question nodes still under it.
				treeModel.insertNodeInto( clipboardNode, findNode( exam ), findNode( exam ).getChildCount() );
			
				// The paper's exam reference is updated before refreshNode, because findNode
				// locates papers through getExam() and would otherwise search the old exam.
				exam.addPaper( (Paper) clipboardNode.getUserObject() );
				( (Paper) clipboardNode.getUserObject() ).setExam( exam );
				
				refreshNode( (TreeItem) clipboardNode.getUserObject() );
				
				// Clearing the clipboard stops the same cut node from being inserted a second
				// time.
				clipboardNode = null;
				
				AppState2.markProjectModified();
			}
			else if( clipboardMode == ClipMode.COPY )
			{
				Paper original = (Paper) clipboardNode.getUserObject();
				
				// A copy paste builds a new Paper and queues new tree nodes for it and its
				// questions. The clipboard is kept, so the same paper can be pasted again.
				Paper newPaper = original.copy();
				
				exam.addPaper( newPaper );
				newPaper.setExam( exam );
				
				addPaperLater( exam, newPaper );
				
				for( int i = 0; i < newPaper.getQuestions().length; i++ )
				{
					addQuestionLater( newPaper, newPaper.getQuestions()[ i ] );
				}
				
				refreshNode( newPaper );
				
				AppState2.markProjectModified();
			}
		}
		else if( e.getSource() == copyQuestionItem )
		{
			clipboardMode = ClipMode.COPY;
			clipboardNode = findNode( AppState.parentWindow.getSelectedItem() );
		}
		else if( e.getSource() == cutQuestionItem )
		{
			clipboardMode = ClipMode.CUT;
			clipboardNode = findNode( AppState.parentWindow.getSelectedItem() );
			
			// The old paper is captured before the question is removed, so updateQuestions can
			// still be called on it afterwards.
			Paper oldPaper = ( (Question) AppState.parentWindow.getSelectedItem() ).getPaper();
			
			( (Question) AppState.parentWindow.getSelectedItem() ).getPaper().getQuestionList().remove( (Question) AppState.parentWindow.getSelectedItem() );
			
			removeNode( AppState.parentWindow.getSelectedItem() );
			
			oldPaper.updateQuestions();
			
			// The tree refresh is queued with invokeLater rather than run here.
			SwingUtilities.invokeLater( new TreeRefreshTask( this ) );
			
			AppState2.markProjectModified();
		}
		else if( e.getSource() == deleteQuestionItem )
		{
			// As with the other deletions, only YES goes ahead.
			if( JOptionPane.showConfirmDialog( AppState.parentWindow, 
				"Are you certain you wish to delete the Question - \"" + AppState.parentWindow.getSelectedItem().getName()
				+ "\"?",
				"Confirm Delete Question",
				JOptionPane.YES_NO_CANCEL_OPTION ) != JOptionPane.YES_OPTION)
			{
				return;
			}
		
			deleteQuestion( (Question) AppState.parentWindow.getSelectedItem() );
			
			AppState2.markProjectModified();
		}
		else if( e.getSource() == deleteMultipleQuestionsItem )
		{
			Question question = (Question) AppState.parentWindow.getSelectedItem();
			
			Paper paper = question.getPaper();
			
			// The dialog offers the selected question's siblings; QuestionDeleteHandler is given
			// this registry and the paper.
			new ExamTreeDialog( AppState.parentWindow,
				"Delete Multiple Questions", 
				"Delete Selected", 
				false, 
				false, 
				true, 
				paper.getChildItems(),
				new QuestionDeleteHandler( this, paper ) );
		}
		else if( e.getSource() == pasteQuestionItem )
		{
			// Enabled only when the clipboard holds a question, so clipboardNode is non-null in
			// both branches.
			Paper paper = (Paper) AppState.parentWindow.getSelectedItem();
			
			if( clipboardMode == ClipMode.CUT )
			{
				// A cut paste reattaches the detached node as the paper's last child and gives the
				// question the paper's question group.
				treeModel.insertNodeInto( clipboardNode, findNode( paper ), findNode( paper ).getChildCount() );
				
				paper.addQuestion( (Question) clipboardNode.getUserObject() );
				( (Question) clipboardNode.getUserObject() ).setGroup( paper.getQuestionGroup() );
				
				refreshNode( (TreeItem) clipboardNode.getUserObject() );
				
				clipboardNode = null;
				
				AppState2.markProjectModified();
			}
			else if( clipboardMode == ClipMode.COPY )
			{
				Question original = (Question) clipboardNode.getUserObject();
				
				// A copy paste creates a new question in this paper's group and queues its node
				// insert. The clipboard is kept for further pastes.
				Question newQuestion = original.copy( paper.getQuestionGroup() );
				
				paper.addQuestion( newQuestion );
				
				addQuestionLater( paper, newQuestion );
				
				newQuestion.setGroup( paper.getQuestionGroup() );
				
				refreshNode( newQuestion );
				
				AppState2.markProjectModified();
			}
			
			// Runs after either paste mode, followed by refreshing the paper view's question list.
			paper.updateQuestions();
			
			AppState.parentWindow.getPaperView().getQuestionList().setItems( paper.getQuestionEntries() );
			AppState.parentWindow.getPaperView().refresh();
		}
		else if( e.getSource() == importQuestionsItem )
		{
			Paper paper = (Paper) AppState.parentWindow.getSelectedItem();
			
			// The shared chooser is created if needed and set to the project filter before the
			// dialog opens.
			AppState2.ensureFileChooser();
			
			AppState2.setProjectFilter( true );
			AppState2.fileChooser.setDialogTitle( "Choose Project File" );
			
			int state = AppState2.fileChooser.showOpenDialog( AppState.parentWindow );
			
			if( state != JFileChooser.APPROVE_OPTION )
			{
				return;
			}

			// A null or missing file stops here with a message, before the extension is checked.
			if( AppState2.fileChooser.getSelectedFile() == null || !AppState2.fileChooser.getSelectedFile().exists() )
			{
				JOptionPane.showMessageDialog( 
					AppState.parentWindow, 
					"The selected File does not exist or is invalid.", 
					"Invalid File",
					JOptionPane.INFORMATION_MESSAGE );
				
				return;
			}
			else if( !( AppState2.fileChooser.getSelectedFile().getName().toLowerCase().endsWith( ".smexproj".toLowerCase() ) )
					&& !( AppState2.fileChooser.getSelectedFile().getName().toLowerCase().endsWith( ".smex".toLowerCase() ) )
					&& !( AppState2.fileChooser.getSelectedFile().getName().toLowerCase().trim().endsWith( ".txt" ) )
					&& !( AppState2.fileChooser.getSelectedFile().getName().toLowerCase().trim().endsWith( ".rtf" ) ) )
			{
				JOptionPane.showMessageDialog( 
					AppState.parentWindow, 
					"The selected File is not supported!", 
					"Invalid File",
					JOptionPane.INFORMATION_MESSAGE );
				
				return;
			}
			
			File selectedFile = AppState2.fileChooser.getSelectedFile();
			
			// The chosen file goes to ExamTreeDialog, with QuestionMoveHandler targeting the
			// selected paper.
			new ExamTreeDialog( AppState.parentWindow,
				"Import Questions from File", 
				"Import Selected", 
				false, 
				false, 
				true, 
				selectedFile,
				new QuestionMoveHandler( this, paper ) );
		}
		else if( e.getSource() == downloadQuestionsItem )
		{
			new QuestionDownloadPanel( (Paper) AppState.parentWindow.getSelectedItem() );
		}
		else if( e.getSource() == renumberQuestionsItem )
		{
			// Names questions in list order, so three questions called "Intro", "Q7" and "Q2"
			// become Question 1, Question 2 and Question 3. Each node is refreshed so the tree
			// shows its new label.
			Paper paper = (Paper) AppState.parentWindow.getSelectedItem();
			
			for( int i = 0; i < paper.getQuestions().length; i++ )
			{
				paper.getQuestions()[ i ].setName( "Question " + ( i + 1 ) );
				
				refreshNode( paper.getQuestions()[ i ] );
			}
    		
			AppState.parentWindow.getPaperView().refresh();
		}
		else if( e.getSource() == importPapersItem )
		{
			// Same file selection and checks as Import Questions; the chosen file and the selected
			// exam go to ExamTreeDialog with PaperDeleteHandler.
			Exam exam = (Exam) AppState.parentWindow.getSelectedItem();
			
			AppState2.ensureFileChooser();
			
			AppState2.setProjectFilter( true );
			AppState2.fileChooser.setDialogTitle( "Choose Project File" );
			
			int state = AppState2.fileChooser.showOpenDialog( AppState.parentWindow );
			
			if( state != JFileChooser.APPROVE_OPTION )
			{
				return;
			}

			if( AppState2.fileChooser.getSelectedFile() == null || !AppState2.fileChooser.getSelectedFile().exists() )
			{
				JOptionPane.showMessageDialog( 
					AppState.parentWindow, 
					"The selected File does not exist or is invalid.", 
					"Invalid File",
					JOptionPane.INFORMATION_MESSAGE );
				
				return;
			}
			else if( !( AppState2.fileChooser.getSelectedFile().getName().toLowerCase().endsWith( ".smexproj".toLowerCase() ) )
					&& !( AppState2.fileChooser.getSelectedFile().getName().toLowerCase().endsWith( ".smex".toLowerCase() ) )
					&& !( AppState2.fileChooser.getSelectedFile().getName().toLowerCase().trim().endsWith( ".txt" ) )
					&& !( AppState2.fileChooser.getSelectedFile().getName().toLowerCase().trim().endsWith( ".rtf" ) ) )
			{
				JOptionPane.showMessageDialog( 
					AppState.parentWindow, 
					"The selected File is not supported!", 
					"Invalid File",
					JOptionPane.INFORMATION_MESSAGE );
				
				return;
			}
			
			File selectedFile = AppState2.fileChooser.getSelectedFile();
			
			new ExamTreeDialog( AppState.parentWindow,
				"Import Papers from File", 
				"Import Selected", 
				false, 
				true, 
				true, 
				selectedFile,
				new PaperDeleteHandler( this, exam ) );
		}
		else if( e.getSource() == exportExamItem )
		{
			// Both export items only delegate to AppState2; the second passes true to
			// exportProjectFile.
			AppState2.exportProject();
		}
		else if( e.getSource() == exportExamOnlineItem )
		{
			AppState2.exportProjectFile( true );
		}
		else
		{
			// The literals must match entries of Question.QUESTION_TYPES exactly; an action
			// command that matches none adds nothing and only the paper view refresh below runs.
			if( e.getActionCommand().equals( "Multiple Choice (Single Select)" ) )
			{
				// Selecting a paper adds the question to that paper. Selecting a question adds it
				// to that question's paper, in the paper's question group, named by
				// addNewQuestion.
				if( AppState.parentWindow.getSelectedItem() instanceof Paper )
				{
					SingleSelectQuestion question = new SingleSelectQuestion(
						"Question", 
						( (Paper) AppState.parentWindow.getSelectedItem() ).getQuestionGroup() );
					
					addNewQuestion( (Paper) AppState.parentWindow.getSelectedItem(), question );
					
					( (Paper) AppState.parentWindow.getSelectedItem() ).updateQuestions();
				
				}
				else if( AppState.parentWindow.getSelectedItem() instanceof Question )
				{
					SingleSelectQuestion question = new SingleSelectQuestion(
						"Question", 
						( (Question) AppState.parentWindow.getSelectedItem() ).getPaper().getQuestionGroup() );
					
					addNewQuestion( ( (Question) AppState.parentWindow.getSelectedItem() ).getPaper(), question );
					
					( (Question) AppState.parentWindow.getSelectedItem() ).getPaper().updateQuestions();

				}
				
				// Each question type queues its own refresh task class on the event thread once
				// the question has been added.
				SwingUtilities.invokeLater( new TreeRefreshTask5( this ) );
				
				AppState2.markProjectModified();
			}
			else if( e.getActionCommand().equals( "Multiple Choice (Multiple Select)" ) )
			{
				if( AppState.parentWindow.getSelectedItem() instanceof Paper )
				{
					DesignerContext question = new DesignerContext(
						"Question", 
						( ( Paper ) AppState.parentWindow.getSelectedItem() ).getQuestionGroup() );
					
					addNewQuestion( (Paper) AppState.parentWindow.getSelectedItem(), question );
					
					( (Paper) AppState.parentWindow.getSelectedItem() ).updateQuestions();
				}
				else if( AppState.parentWindow.getSelectedItem() instanceof Question )
				{
					DesignerContext question = new DesignerContext(
						"Question", 
						( (Question) AppState.parentWindow.getSelectedItem() ).getPaper().getQuestionGroup() );
					
					addNewQuestion( ( (Question) AppState.parentWindow.getSelectedItem() ).getPaper(), question );
					
					( (Question) AppState.parentWindow.getSelectedItem() ).getPaper().updateQuestions();
				}
				
				SwingUtilities.invokeLater( new TreeRefreshTask6( this ) );
				
				AppState2.markProjectModified();
			}
			else if( e.getActionCommand().equals( "Fill in the Blank" ) )
			{
				if( AppState.parentWindow.getSelectedItem() instanceof Paper )
				{
					FillInBlankQuestion question = new FillInBlankQuestion(
						"Question", 
						( (Paper) AppState.parentWindow.getSelectedItem() ).getQuestionGroup() );
					
					addNewQuestion( (Paper) AppState.parentWindow.getSelectedItem(), question );
					
					( (Paper) AppState.parentWindow.getSelectedItem() ).updateQuestions();
				}
				else if( AppState.parentWindow.getSelectedItem() instanceof Question )
				{
					FillInBlankQuestion question = new FillInBlankQuestion(
						"Question", 
						( (Question) AppState.parentWindow.getSelectedItem() ).getPaper().getQuestionGroup() );
					
					addNewQuestion( ( (Question) AppState.parentWindow.getSelectedItem() ).getPaper(), question );
					
					( (Question) AppState.parentWindow.getSelectedItem() ).getPaper().updateQuestions();
				}
				
				SwingUtilities.invokeLater( new TreeRefreshTask7( this ) );
				
				AppState2.markProjectModified();
			}
			else if( e.getActionCommand().equals( "Select and Place (Drag and Drop)" ) )
			{
				if( AppState.parentWindow.getSelectedItem() instanceof Paper )
				{
					SelectAndPlaceTool question = new SelectAndPlaceTool(
						"Question", 
						( ( Paper ) AppState.parentWindow.getSelectedItem() ).getQuestionGroup() );
					
					addNewQuestion( (Paper) AppState.parentWindow.getSelectedItem(), question );
					
					( (Paper) AppState.parentWindow.getSelectedItem() ).updateQuestions();
				}
				else if( AppState.parentWindow.getSelectedItem() instanceof Question )
				{
					SelectAndPlaceTool question = new SelectAndPlaceTool(
						"Question", 
						( (Question) AppState.parentWindow.getSelectedItem() ).getPaper().getQuestionGroup() );
					
					addNewQuestion( ( (Question) AppState.parentWindow.getSelectedItem() ).getPaper(), question );
					
					( (Question) AppState.parentWindow.getSelectedItem() ).getPaper().updateQuestions();
				}
				
				SwingUtilities.invokeLater( new TreeRefreshTask8( this ) );
				
				AppState2.markProjectModified();
			}
			
			// With a paper selected, its view is refreshed and its question list reloaded to
			// include the new entry.
			if( AppState.parentWindow.getSelectedItem() instanceof Paper )
			{
				AppState.parentWindow.getPaperView().refresh();
				AppState.parentWindow.getPaperView().getQuestionList().setItems( ( (Paper) AppState.parentWindow.getSelectedItem() ).getQuestionEntries() );
			}
		}
		
		// Runs after every branch that did not return early, so question-level views pick up
		// changes made by any action.
		if( AppState.parentWindow.getSelectedItem() instanceof Question )
		{
			Question.refreshCurrent();
		}
	}
	
	/**
	 * The exam is removed from the project's list first, then from the tree, where removeNode
	 * moves the selection to a neighbouring node.
	 */
	public final void deleteExam( Exam exam )
	{
		AppState.parentWindow.getProject().getExams().remove( exam );
		
		removeNode( exam );

	}
	
	/**
	 * Removes the paper from its exam's list, then removes its node from the tree.
	 */
	public final void deletePaper( Paper paper )
	{
		paper.getExam().getPapers().remove( paper );
		removeNode( paper );

	}

	/**
	 * The paper is captured before the question is removed, so updateQuestions can run on it after
	 * the node is gone.
	 */
	public final void deleteQuestion( Question question )
	{
		Paper paper = question.getPaper();
		
		question.getPaper().removeQuestion( question );
		removeNode( question );
		paper.updateQuestions();
	}
}
