/*
 * Builds the designer's exam tree and handles every action on it. The tree has a hidden root whose
 * children are exams, whose children are papers, whose children are questions; a toolbar sits
 * above it, and each of the three item kinds has its own right-click menu. Every button and menu
 * item reports to the single actionPerformed. Most edits change the project model (the project's
 * exam list, an exam's paper list or a paper's question list) and then repeat the same change in
 * the tree through treeModel. New nodes are added by tasks queued on the Swing event thread, so
 * they appear after the current event finishes. The paper and question menus share one clipboard
 * node and one clipboard mode for cut, copy and paste.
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
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree of exams, papers and questions in the designer, with its toolbar and context menus.
 */
public final class DesignIcons implements ActionListener {

    /**
     * Single-selection tree. Its last selected path component is treated everywhere as the item
     * being acted on.
     */
    JTree tree;
    /**
     * Left-aligned strip of icon buttons, placed in the NORTH slot of the parent panel.
     */
    private JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JPanel centerPanel;
    /**
     * All structural changes (insert, remove, node changed, structure changed) go through this
     * model, so the JTree gets the matching events and repaints.
     */
    ExamTreeModel2 treeModel;
    /**
     * Hidden root node. Its direct children are the exam nodes, and findNode starts every search
     * from here.
     */
    DefaultMutableTreeNode rootNode;

    // Icons
    public static final Icon questionIcon = new ImageIcon(
            Starter.class.getResource("files/images/question_icon.png"));
    /**
     * Icons load at class initialisation from resources resolved against Starter's package. A
     * missing file gives getResource a null URL, which ImageIcon(URL) does not accept, so class
     * initialisation would fail.
     */
    public static final Icon singleSelectIcon = new ImageIcon(
            Starter.class.getResource("files/images/single_select_question_icon16.png"));
    public static final Icon multipleSelectIcon = new ImageIcon(
            Starter.class.getResource("files/images/multiple_select_question_icon16.png"));
    public static final Icon fillBlankIcon = new ImageIcon(
            Starter.class.getResource("files/images/fill_in_the_blank_question_icon16.png"));
    public static final Icon dragDropIcon = new ImageIcon(
            Starter.class.getResource("files/images/drag_and_drop_question_icon16.png"));
    public static final Icon examIcon = new ImageIcon(
            Starter.class.getResource("files/images/exam_icon.png"));
    public static final Icon paperIcon = new ImageIcon(
            Starter.class.getResource("files/images/paper_icon.png"));
    private static final Icon duplicateIcon = new ImageIcon(
            Starter.class.getResource("files/images/duplicate16.png"));
    private static final Icon copyIcon = new ImageIcon(
            Starter.class.getResource("files/images/copy_icon.png"));
    private static final Icon cutIcon = new ImageIcon(
            Starter.class.getResource("files/images/cut_icon.png"));
    private static final Icon pasteIcon = new ImageIcon(
            Starter.class.getResource("files/images/paste_icon.png"));
    private static final Icon renameIcon = new ImageIcon(
            Starter.class.getResource("files/images/rename_icon.png"));
    private static final Icon exportIcon = new ImageIcon(
            Starter.class.getResource("files/images/export_icon.png"));
    private static final Icon deleteIcon = new ImageIcon(
            Starter.class.getResource("files/images/delete_icon.png"));
    private static final Icon deleteMultipleIcon = new ImageIcon(
            Starter.class.getResource("files/images/delete_multiple_icon.png"));
    private static final Icon newPaperIcon = new ImageIcon(
            Starter.class.getResource("files/images/new_paper_icon.png"));
    private static final Icon newQuestionIcon = new ImageIcon(
            Starter.class.getResource("files/images/new_question_icon.png"));
    private static final Icon moveUpIcon = new ImageIcon(
            Starter.class.getResource("files/images/move_up_icon.png"));
    private static final Icon moveDownIcon = new ImageIcon(
            Starter.class.getResource("files/images/move_down_icon.png"));
    private static final Icon downloadIcon = new ImageIcon(
            Starter.class.getResource("files/images/download_question_icon.png"));
    private static final Icon renumberIcon = new ImageIcon(
            Starter.class.getResource("files/images/renumber_icon.png"));
    private static final Icon expandIcon = new ImageIcon(
            Starter.class.getResource("files/images/expand_icon.png"));
    private static final Icon collapseIcon = new ImageIcon(
            Starter.class.getResource("files/images/callapse_icon.png"));
    private static final Icon importIcon = new ImageIcon(
            Starter.class.getResource("files/images/import_icon.png"));

    // Popups
    private JPopupMenu examPopup;
    /**
     * Menu shown by showPaperMenu. Its move items are enabled or disabled each time it opens.
     */
    private JPopupMenu paperPopup;
    /**
     * Menu shown by showQuestionMenu. It holds move, duplicate, copy, cut and delete items only.
     */
    private JPopupMenu questionPopup;

    // Top Buttons
    private JButton moveUpButton;
    /**
     * Toolbar buttons are compared by identity in actionPerformed. Their enabled state is set by
     * disableEditButtons and the update*Buttons methods according to the kind of item selected.
     */
    private JButton moveDownButton;
    private JButton newPaperButton;
    private JButton newQuestionButton;
    private JButton expandAllButton;
    private JButton collapseAllButton;
    private JButton duplicateButton;

    // Exam Right-Click Menu Items
    private JMenuItem newPaperItem;
    /**
     * Exam menu items. deleteExamItem asks for confirmation before removing the exam together with
     * all its papers.
     */
    private JMenuItem deleteExamItem;
    private JMenuItem deleteMultipleExamsItem;
    private JMenuItem duplicateExamItem;
    private JMenuItem pastePaperItem;
    private JMenuItem renameExamItem;
    private JMenuItem importPapersItem;
    private JMenuItem exportExamItem;
    private JMenuItem exportExamOnlineItem;

    // Paper Right-Click Menu Items
    private JMenu newQuestionMenu;
    /**
     * Paper menu items. Their moves act on the selected paper among its exam's papers.
     */
    private JMenuItem deletePaperItem;
    private JMenuItem cutPaperItem;
    private JMenuItem duplicatePaperItem;
    private JMenuItem copyPaperItem;
    private JMenuItem renamePaperItem;
    private JMenuItem moveUpPaperItem;
    private JMenuItem moveDownPaperItem;
    private JMenuItem pasteQuestionItem;
    private JMenuItem downloadQuestionsItem;
    private JMenuItem renumberQuestionsItem;
    private JMenuItem deleteMultiplePapersItem;
    private JMenuItem importQuestionsItem;

    // Question Right-Click Menu Items
    private JMenuItem moveUpQuestionItem;
    /**
     * Question menu items. Their moves and deletes act within the owning paper's question list.
     */
    private JMenuItem moveDownQuestionItem;
    private JMenuItem deleteQuestionItem;
    private JMenuItem duplicateQuestionItem;
    private JMenuItem copyQuestionItem;
    private JMenuItem cutQuestionItem;
    private JMenuItem deleteMultipleQuestionsItem;

    /**
     * Tree node of the last copied or cut paper or question. After a cut the node is already
     * detached from the tree and is re-inserted on paste. A cut paste sets this to null, so a cut
     * can be pasted only once. A copy stays in place, so each paste makes a new copy.
     */
    private DefaultMutableTreeNode clipboardNode;
    /**
     * Tells the paste handlers whether to re-insert the stored node (CUT) or build a new copy from
     * it (COPY).
     */
    private ClipboardMode clipboardAction;

    /**
     * One item per question type in the paper menu's New Question submenu. Each item's action
     * command is the type name, and the final else of actionPerformed matches on that name.
     */
    private JMenuItem[] newQuestionSubItems;
    /**
     * Same type items as the submenu, but for the popup opened by the toolbar's New Question
     * button.
     */
    private JMenuItem[] questionTypeItems;
    /**
     * Static flag raised while moves and removals change the tree, so that code reacting to tree
     * events can tell programmatic changes apart from the user's own.
     */
    public static boolean updatingTree = false;
    /**
     * Opened under newQuestionButton so the user can choose which kind of question to create.
     */
    private JPopupMenu questionTypePopup;

    /**
     * Replaces the layout of the given parent panel with a BorderLayout: the toolbar goes NORTH
     * and a scrollable tree goes CENTER. It also builds all popups, with this object as the
     * listener of every button and item.
     */
    public DesignIcons(JPanel parent) {
        // A one-pixel bottom line in TitledPanel.BORDER_COLOR separates the toolbar from the tree.
        // The empty inner border adds no padding.
        toolbar.setBorder(
                BorderFactory.createCompoundBorder(
                        BorderFactory.createMatteBorder(
                                0, 0, 1, 0, TitledPanel.BORDER_COLOR),
                        BorderFactory.createEmptyBorder(0, 0, 0, 0)));
        toolbar.setBackground(new Color(0xdddddd));

        // Toolbar buttons
        moveUpButton = new JButton(DesignIcons.moveUpIcon);
        moveUpButton.setToolTipText("Move Up");
        moveUpButton.addActionListener(this);

        moveDownButton = new JButton(DesignIcons.moveDownIcon);
        moveDownButton.setToolTipText("Move Down");
        moveDownButton.addActionListener(this);

        newPaperButton = new JButton(DesignIcons.newPaperIcon);
        newPaperButton.setToolTipText("New Exam Paper");
        newPaperButton.addActionListener(this);

        newQuestionButton = new JButton(DesignIcons.newQuestionIcon);
        newQuestionButton.setToolTipText("New Question");
        newQuestionButton.addActionListener(this);

        expandAllButton = new JButton(DesignIcons.expandIcon);
        expandAllButton.setToolTipText("Expand All");
        expandAllButton.addActionListener(this);

        collapseAllButton = new JButton(DesignIcons.collapseIcon);
        collapseAllButton.setToolTipText("Collapse All");
        collapseAllButton.addActionListener(this);

        duplicateButton = new JButton(DesignIcons.duplicateIcon);
        duplicateButton.setToolTipText("Duplicate");
        duplicateButton.addActionListener(this);

        // The toolbar shows the buttons in this order, from left to right.
        toolbar.add(newPaperButton);
        toolbar.add(newQuestionButton);
        toolbar.add(moveUpButton);
        toolbar.add(moveDownButton);
        toolbar.add(expandAllButton);
        toolbar.add(collapseAllButton);
        toolbar.add(duplicateButton);

        // Nothing is selected at start, so the edit buttons begin disabled. Expand All and
        // Collapse All stay enabled.
        disableEditButtons();

        // Style buttons
        ProjectController.attachChangeListener(newPaperButton);
        // Only these four buttons get the ProjectController change listener. New Question, Expand
        // All and Collapse All do not.
        ProjectController.attachChangeListener(moveUpButton);
        ProjectController.attachChangeListener(moveDownButton);
        ProjectController.attachChangeListener(duplicateButton);
        // Makes every toolbar button a 20x20 icon with no border or fill, and adds a hover
        // handler.
        styleButton(newPaperButton);
        styleButton(newQuestionButton);
        styleButton(moveUpButton);
        styleButton(moveDownButton);
        styleButton(expandAllButton);
        styleButton(collapseAllButton);
        styleButton(duplicateButton);

        // Construct Question Select PopupMenu
        questionTypePopup = new JPopupMenu();

        // The array is sized from DesignNode.QUESTION_TYPES, so adding a type there adds an item
        // here. actionPerformed still needs a matching branch for that name, or the click creates
        // nothing.
        questionTypeItems = new JMenuItem[DesignNode.QUESTION_TYPES.length];

        for (int i = 0; i < DesignNode.QUESTION_TYPES.length; i++) {
            questionTypeItems[i] = new JMenuItem(DesignNode.QUESTION_TYPES[i]);
            // This action command string is what the final else branch of actionPerformed
            // compares, not the item's identity.
            questionTypeItems[i].setActionCommand(DesignNode.QUESTION_TYPES[i]);
            questionTypeItems[i].addActionListener(this);
            questionTypePopup.add(questionTypeItems[i]);
        }

        // The parent's existing layout is replaced, so the caller should give a panel meant only
        // for this view.
        parent.setLayout(new BorderLayout());
        parent.add(toolbar, BorderLayout.NORTH);

        centerPanel = new JPanel(new BorderLayout());
        parent.add(centerPanel, BorderLayout.CENTER);

        // Create the Exam / Paper / Question Tree
        rootNode = new DefaultMutableTreeNode("Root");
        // The model gets a reference back to this object as well as the root.
        treeModel = new ExamTreeModel2(this, rootNode);
        tree = new JTree(treeModel);
        // Hiding the root while showing root handles makes each exam look like a top-level node
        // that can be expanded.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        // Single selection mode is required: move, cut, delete and the menu handlers all read just
        // one selected node.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Selection, mouse and rendering behaviour live in separate classes, each built with this
        // object so it can call back into it.
        tree.addTreeSelectionListener(new ExamTreeSelectionListener(this));
        tree.addMouseListener(new ExamTreeMouseListener(this));
        tree.setCellRenderer(new ExamTreeCellRenderer(this));

        JScrollPane treeScrollPane = new JScrollPane(tree);
        // With no scroll pane border, the tree meets the toolbar's bottom line directly.
        treeScrollPane.setBorder(null);
        centerPanel.add(treeScrollPane);

        // Construct Exam PopupMenu
        examPopup = new JPopupMenu();

        newPaperItem = new JMenuItem("New Exam Paper", DesignIcons.newPaperIcon);
        deleteExamItem = new JMenuItem("Delete", DesignIcons.deleteIcon);
        deleteMultipleExamsItem = new JMenuItem("Delete Multiple Exams", DesignIcons.deleteMultipleIcon);
        duplicateExamItem = new JMenuItem("Duplicate", DesignIcons.duplicateIcon);
        pastePaperItem = new JMenuItem("Paste Paper", DesignIcons.pasteIcon);
        renameExamItem = new JMenuItem("Rename Exam", DesignIcons.renameIcon);
        importPapersItem = new JMenuItem("Import Papers from File", DesignIcons.importIcon);
        exportExamItem = new JMenuItem("Export Exam to File", DesignIcons.exportIcon);
        // Both export items get the same icon. The online export item is set up with a listener
        // like the others.
        exportExamOnlineItem = new JMenuItem("Export Exam for Online", DesignIcons.exportIcon);

        // Starts disabled. showExamMenu enables it each time the menu opens, and only when the
        // clipboard holds a paper.
        pastePaperItem.setEnabled(false);

        newPaperItem.addActionListener(this);
        deleteExamItem.addActionListener(this);
        duplicateExamItem.addActionListener(this);
        pastePaperItem.addActionListener(this);
        renameExamItem.addActionListener(this);
        importPapersItem.addActionListener(this);
        exportExamItem.addActionListener(this);
        exportExamOnlineItem.addActionListener(this);
        // Every exam item added to examPopup below has this object as its listener.
        deleteMultipleExamsItem.addActionListener(this);

        // Separators group the exam menu into create, delete, duplicate and paste, and import and
        // export.
        examPopup.add(newPaperItem);
        examPopup.add(new JSeparator());
        examPopup.add(deleteExamItem);
        examPopup.add(deleteMultipleExamsItem);
        examPopup.add(new JSeparator());
        examPopup.add(duplicateExamItem);
        examPopup.add(pastePaperItem);
        examPopup.add(new JSeparator());
        examPopup.add(importPapersItem);
        examPopup.add(exportExamItem);

        // Construct Paper PopupMenu
        paperPopup = new JPopupMenu();

        // Submenu, not a single item, so the user chooses a question type from the submenu entries
        // built below.
        newQuestionMenu = new JMenu("New Question");
        moveUpPaperItem = new JMenuItem("Move Up", DesignIcons.moveUpIcon);
        moveDownPaperItem = new JMenuItem("Move Down", DesignIcons.moveDownIcon);
        duplicatePaperItem = new JMenuItem("Duplicate", DesignIcons.duplicateIcon);
        copyPaperItem = new JMenuItem("Copy", DesignIcons.copyIcon);
        cutPaperItem = new JMenuItem("Cut", DesignIcons.cutIcon);
        pasteQuestionItem = new JMenuItem("Paste Question", DesignIcons.pasteIcon);
        deletePaperItem = new JMenuItem("Delete", DesignIcons.deleteIcon);
        deleteMultiplePapersItem = new JMenuItem("Delete Multiple Papers", DesignIcons.deleteMultipleIcon);
        renamePaperItem = new JMenuItem("Rename Paper", DesignIcons.renameIcon);
        importQuestionsItem = new JMenuItem("Import Questions from File", DesignIcons.importIcon);
        downloadQuestionsItem = new JMenuItem("Download Questions", DesignIcons.downloadIcon);
        renumberQuestionsItem = new JMenuItem("Re-Number Questions", DesignIcons.renumberIcon);

        // Paste and renumber depend on the clipboard and on the number of questions, so
        // showPaperMenu recomputes both before the menu is shown.
        pasteQuestionItem.setEnabled(false);
        renumberQuestionsItem.setEnabled(false);

        moveUpPaperItem.addActionListener(this);
        moveDownPaperItem.addActionListener(this);
        duplicatePaperItem.addActionListener(this);
        copyPaperItem.addActionListener(this);
        cutPaperItem.addActionListener(this);
        pasteQuestionItem.addActionListener(this);
        deletePaperItem.addActionListener(this);
        deleteMultiplePapersItem.addActionListener(this);
        renamePaperItem.addActionListener(this);
        importQuestionsItem.addActionListener(this);
        downloadQuestionsItem.addActionListener(this);
        renumberQuestionsItem.addActionListener(this);

        // Sub Items
        newQuestionSubItems = new JMenuItem[DesignNode.QUESTION_TYPES.length];

        // Same construction as questionTypeItems, but these items go into the paper menu's
        // submenu.
        for (int i = 0; i < DesignNode.QUESTION_TYPES.length; i++) {
            newQuestionSubItems[i] = new JMenuItem(DesignNode.QUESTION_TYPES[i]);
            newQuestionSubItems[i].setActionCommand(DesignNode.QUESTION_TYPES[i]);
            newQuestionSubItems[i].addActionListener(this);
            newQuestionMenu.add(newQuestionSubItems[i]);
        }

        // JMenu's constructor took only a title, so the icon is set afterwards.
        newQuestionMenu.setIcon(newQuestionIcon);

        // Paper menu groups: create, move, clipboard, delete, import or download, renumber.
        paperPopup.add(newQuestionMenu);
        paperPopup.add(new JSeparator());
        paperPopup.add(moveUpPaperItem);
        paperPopup.add(moveDownPaperItem);
        paperPopup.add(new JSeparator());
        paperPopup.add(duplicatePaperItem);
        paperPopup.add(copyPaperItem);
        paperPopup.add(cutPaperItem);
        paperPopup.add(pasteQuestionItem);
        paperPopup.add(new JSeparator());
        paperPopup.add(deletePaperItem);
        paperPopup.add(deleteMultiplePapersItem);
        paperPopup.add(new JSeparator());
        paperPopup.add(importQuestionsItem);
        paperPopup.add(downloadQuestionsItem);
        paperPopup.add(new JSeparator());
        paperPopup.add(renumberQuestionsItem);

        // Construct Question PopupMenu
        questionPopup = new JPopupMenu();

        // The question menu has no paste item. Questions are pasted from the paper menu, at the
        // end of that paper.
        moveUpQuestionItem = new JMenuItem("Move Up", DesignIcons.moveUpIcon);
        moveDownQuestionItem = new JMenuItem("Move Down", DesignIcons.moveDownIcon);
        deleteQuestionItem = new JMenuItem("Delete", DesignIcons.deleteIcon);
        deleteMultipleQuestionsItem = new JMenuItem("Delete Multiple Questions", DesignIcons.deleteMultipleIcon);
        duplicateQuestionItem = new JMenuItem("Duplicate", DesignIcons.duplicateIcon);
        copyQuestionItem = new JMenuItem("Copy", DesignIcons.copyIcon);
        cutQuestionItem = new JMenuItem("Cut", DesignIcons.cutIcon);

        moveUpQuestionItem.addActionListener(this);
        moveDownQuestionItem.addActionListener(this);
        deleteQuestionItem.addActionListener(this);
        deleteMultipleQuestionsItem.addActionListener(this);
        duplicateQuestionItem.addActionListener(this);
        copyQuestionItem.addActionListener(this);
        cutQuestionItem.addActionListener(this);

        questionPopup.add(moveUpQuestionItem);
        questionPopup.add(moveDownQuestionItem);
        questionPopup.add(new JSeparator());
        questionPopup.add(duplicateQuestionItem);
        questionPopup.add(copyQuestionItem);
        questionPopup.add(cutQuestionItem);
        questionPopup.add(new JSeparator());
        questionPopup.add(deleteQuestionItem);
        questionPopup.add(deleteMultipleQuestionsItem);
    }

    /**
     * Called at start-up and when the last exam is removed. It turns off every button that needs a
     * selection.
     */
    public final void disableEditButtons() {
        newPaperButton.setEnabled(false);
        newQuestionButton.setEnabled(false);
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
        duplicateButton.setEnabled(false);
    }

    /**
     * A non-focusable, transparent icon button. The ButtonHoverHandler it adds is built with this
     * object and the button.
     */
    private void styleButton(JButton button) {
        button.setPreferredSize(new Dimension(20, 20));
        button.setBorderPainted(false);
        button.setBorder(null);
        button.setFocusable(false);
        button.setFocusPainted(true);
        button.setContentAreaFilled(false);
        button.setOpaque(false);

        button.addMouseListener(new ButtonHoverHandler(this, button));
    }

    /**
     * Enables Paste Paper only if the clipboard node's user object is a DesignPaper, then opens
     * the menu at the mouse point in tree coordinates.
     */
    public final void showExamMenu(MouseEvent e) {
        if ((clipboardNode != null)
                && (clipboardNode.getUserObject() instanceof DesignPaper)) {
            pastePaperItem.setEnabled(true);
        } else {
            pastePaperItem.setEnabled(false);
        }

        examPopup.show(tree, e.getX(), e.getY());
    }

    /**
     * Enables both move items and then turns off whichever one the paper's position rules out.
     * With papers [P1,P2,P3], P1 loses Move Up, P3 loses Move Down, P2 keeps both, and a lone
     * paper loses both. It needs a current selection, because the selected node is used without a
     * null check.
     */
    public final void showPaperMenu(MouseEvent e) {
        moveUpPaperItem.setEnabled(true);
        moveDownPaperItem.setEnabled(true);

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

        if (node.getParent().getChildCount() <= 1) {
            moveUpPaperItem.setEnabled(false);
            moveDownPaperItem.setEnabled(false);
        } else {
            if (((DefaultMutableTreeNode) node.getParent()).getFirstChild() == node) {
                moveUpPaperItem.setEnabled(false);
            } else if (((DefaultMutableTreeNode) node.getParent()).getLastChild() == node) {
                moveDownPaperItem.setEnabled(false);
            }
        }

        // Paste Question is offered only when the clipboard holds a DesignNode.
        if ((clipboardNode != null)
                && (clipboardNode.getUserObject() instanceof DesignNode)) {
            pasteQuestionItem.setEnabled(true);
        } else {
            pasteQuestionItem.setEnabled(false);
        }

        // Renumbering needs at least two questions. A paper with zero or one child leaves the item
        // disabled.
        if (node.getChildCount() > 1) {
            renumberQuestionsItem.setEnabled(true);
        } else {
            renumberQuestionsItem.setEnabled(false);
        }

        for (int i = 1; i < DesignNode.QUESTION_TYPES.length; i++) {
        }

        paperPopup.show(tree, e.getX(), e.getY());
    }

    /**
     * Same first-and-last rule as showPaperMenu, applied to the selected question among its
     * paper's questions.
     */
    public final void showQuestionMenu(MouseEvent e) {
        moveUpQuestionItem.setEnabled(true);
        moveDownQuestionItem.setEnabled(true);

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

        if (node.getParent().getChildCount() <= 1) {
            moveUpQuestionItem.setEnabled(false);
            moveDownQuestionItem.setEnabled(false);
        } else {
            if (((DefaultMutableTreeNode) node.getParent()).getFirstChild() == node) {
                moveUpQuestionItem.setEnabled(false);
            } else if (((DefaultMutableTreeNode) node.getParent()).getLastChild() == node) {
                moveDownQuestionItem.setEnabled(false);
            }
        }

        questionPopup.show(tree, e.getX(), e.getY());
    }

    /**
     * False when nothing is selected, when the node is its parent's only child, or when it is the
     * last child. With [A,B,C], A and B return true and C returns false.
     */
    public final boolean hasNextSibling() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

        if (node == null) {
            return false;
        }

        if (node.getParent().getChildCount() > 1) {
            if (((DefaultMutableTreeNode) node.getParent()).getLastChild() != node) {
                return true;
            }
        }

        return false;
    }

    /**
     * Mirror of hasNextSibling: false for no selection, an only child, or the first child.
     */
    public final boolean hasPreviousSibling() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

        if (node == null) {
            return false;
        }

        if (node.getParent().getChildCount() > 1) {
            if (((DefaultMutableTreeNode) node.getParent()).getFirstChild() != node) {
                return true;
            }
        }

        return false;
    }

    /**
     * Selects the child one index after the current one. Callers must first confirm
     * hasNextSibling, because getChildAt with an out-of-range index throws rather than returning
     * null.
     */
    public final void selectNextSibling() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        DefaultMutableTreeNode sib = (DefaultMutableTreeNode) node.getParent()
                .getChildAt(node.getParent().getIndex(node) + 1);

        if (sib != null) {
            // getPathToRoot builds the node array from the root down, which TreePath needs in
            // order to select the node.
            tree.setSelectionPath(new TreePath(treeModel.getPathToRoot(sib)));
        }
    }

    /**
     * Selects the child one index before the current one. It needs hasPreviousSibling to be true,
     * since index -1 makes getChildAt throw.
     */
    public final void selectPreviousSibling() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        DefaultMutableTreeNode sib = (DefaultMutableTreeNode) node.getParent()
                .getChildAt(node.getParent().getIndex(node) - 1);

        if (sib != null) {
            tree.setSelectionPath(new TreePath(treeModel.getPathToRoot(sib)));
        }
    }

    /**
     * State for a selected exam. New Paper and Duplicate are on. New Question and the move buttons
     * are off, so exams are never reordered from the toolbar.
     */
    public final void updateExamButtons() {
        newPaperButton.setEnabled(true);
        newQuestionButton.setEnabled(false);
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
        duplicateButton.setEnabled(true);

        ProjectController.updateForExam();
    }

    /**
     * Enables everything for a paper, then narrows the move buttons by position. The selection is
     * read after ProjectController.updateForPaper.
     */
    public final void updatePaperButtons() {
        newPaperButton.setEnabled(true);
        newQuestionButton.setEnabled(true);
        moveUpButton.setEnabled(true);
        moveDownButton.setEnabled(true);
        duplicateButton.setEnabled(true);

        ProjectController.updateForPaper();

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

        // With no selection the buttons stay fully enabled and the position check is skipped.
        if (node == null) {
            return;
        }

        // Same position rule as the menus: an only child disables both moves, the first child
        // disables up, the last child disables down.
        if (node.getParent().getChildCount() <= 1) {
            moveUpButton.setEnabled(false);
            moveDownButton.setEnabled(false);
        } else {
            if (((DefaultMutableTreeNode) node.getParent()).getFirstChild() == node) {
                moveUpButton.setEnabled(false);
            } else if (((DefaultMutableTreeNode) node.getParent()).getLastChild() == node) {
                moveDownButton.setEnabled(false);
            }
        }
    }

    /**
     * Stores the selected question in the static DesignNode.current. A missing selection or a user
     * object that is not a DesignNode throws inside the try, and the method then returns with the
     * buttons unchanged.
     */
    public final void updateQuestionButtons() {
        try {
            DesignNode.current = (DesignNode) ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent()).getUserObject();
        } catch (Exception e) {
            return;
        }

        newPaperButton.setEnabled(true);
        newQuestionButton.setEnabled(true);
        moveUpButton.setEnabled(true);
        moveDownButton.setEnabled(true);
        duplicateButton.setEnabled(true);

        // Questions share the paper-level ProjectController state, so the paper update is called
        // here too.
        ProjectController.updateForPaper();

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

        if (node.getParent().getChildCount() <= 1) {
            moveUpButton.setEnabled(false);
            moveDownButton.setEnabled(false);
        } else {
            if (((DefaultMutableTreeNode) node.getParent()).getFirstChild() == node) {
                moveUpButton.setEnabled(false);
            } else if (((DefaultMutableTreeNode) node.getParent()).getLastChild() == node) {
                moveDownButton.setEnabled(false);
            }
        }
    }

    /**
     * Shows the given item in the right-hand panels. The old selection's editor is stopped first
     * so its pending input is kept before the selection changes. AppState.refreshing stays true
     * until a later event-thread task clears it, which lets listeners fired during the refresh see
     * that it is in progress.
     */
    public static void refreshViews(ExamItem item) {
        AppState.refreshing = true;

        if (AppState.frame.getSelected() != null) {
            AppState.frame.getSelected().stopEditing();
        }

        AppState.frame.setSelected(item);
        item.refresh();
        item.refreshTable();
        item.refreshView();

        AppState.frame.getRightPanel().revalidate();
        AppState.frame.getRightPanel().repaint();

        AppState.frame.getPropertiesPanel().revalidate();
        AppState.frame.getPropertiesPanel().repaint();

        AppState.frame.getHintPanel().revalidate();
        AppState.frame.getHintPanel().repaint();

        SwingUtilities.invokeLater(() -> AppState.refreshing = false);
    }

    /**
     * Queues an AddExamTask on the event thread instead of changing the tree directly, so this may
     * be called from any thread.
     */
    public final synchronized void refreshExamNode(final Exam exam) {
        SwingUtilities.invokeLater(new AddExamTask(this, exam));
    }

    /**
     * invokeLater runs tasks in the order they were queued. The exam's task is therefore queued
     * before the tasks for its papers, and each paper's task before the tasks for its questions,
     * so every parent node exists before its children are added.
     */
    public final void refreshExamSubtree(Exam exam) {
        refreshExamNode(exam);

        for (DesignPaper paper : exam.toPaperArray()) {
            refreshPaperSubtree(exam, paper);
        }
    }

    /**
     * Queues the node addition for one paper under the given exam.
     */
    public final synchronized void refreshPaperNode(Exam exam, final DesignPaper paper) {
        SwingUtilities.invokeLater(new AddPaperTask(this, exam, paper));
    }

    /**
     * Queues the paper node first, then one task per question in getQuestionArray order, so the
     * questions keep their paper order in the tree.
     */
    public final void refreshPaperSubtree(Exam exam, DesignPaper paper) {
        refreshPaperNode(exam, paper);

        for (DesignNode q : paper.getQuestionArray()) {
            refreshQuestionNode(paper, q);
        }
    }

    /**
     * Queues an AddQuestionTask placing the question node under the node of the given paper.
     */
    public final synchronized void refreshQuestionNode(final DesignPaper paper, final DesignNode question) {
        SwingUtilities.invokeLater(new AddQuestionTask(this, paper, question));
    }

    /**
     * Used after a title or property change so the tree repaints that node's label. Items not in
     * the tree are ignored.
     */
    public final void updateNode(ExamItem master) {
        updateNodeAt(master, false);
    }

    /**
     * Finds the node by identity and fires nodeChanged. The boolean argument is passed through and
     * not used.
     */
    private void updateNodeAt(ExamItem master, boolean editNameField) {
        DefaultMutableTreeNode node = findNode(master);

        if (node != null) {
            treeModel.nodeChanged(node);
        }
    }

    /**
     * Moves only the tree node. The caller has already reordered the model list.
     */
    public final void moveNodeUp(ExamItem master, boolean select) {
        moveNode(master, -1, select);
    }

    /**
     * Only the sign of jump counts. Up removes the node and re-inserts it one slot earlier. Down
     * moves the next sibling into the node's slot instead. With [A,B,C] and A moving down, index
     * is 0, B is removed and inserted at 0, giving [B,A,C]. Up needs index > 0, and down needs a
     * next sibling.
     */
    private void moveNode(ExamItem master, int jump, boolean select) {
        DefaultMutableTreeNode node = findNode(master);

        if (node == null) {
            return;
        }

        // Removing a node from its parent loses its expanded state, so the state is read before
        // the move and restored afterwards.
        boolean expanded = tree.isExpanded(new TreePath(node.getPath()));

        if (jump < 0) {
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
            int index = treeModel.getIndexOfChild(parent, node);
            treeModel.removeNodeFromParent(node);
            treeModel.insertNodeInto(node, parent, index - 1);
        } else if (jump > 0) {
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
            int index = treeModel.getIndexOfChild(parent, node);
            DefaultMutableTreeNode son = (DefaultMutableTreeNode) parent.getChildAt(index + 1);
            // In the downward case it is the sibling that is detached, so its own expanded state
            // is saved and restored separately.
            boolean childExpanded = tree.isExpanded(new TreePath(son.getPath()));
            treeModel.removeNodeFromParent(son);
            treeModel.insertNodeInto(son, parent, index);

            if (childExpanded) {
                tree.expandPath(new TreePath(son.getPath()));
            }
        }

        // Selecting the moved node keeps it current, so the following button update reads its new
        // position.
        if (select) {
            tree.setSelectionPath(new TreePath(node.getPath()));
        }

        if (expanded) {
            tree.expandPath(new TreePath(node.getPath()));
        }
    }

    /**
     * Searches by reference (==), not by equality, through fixed levels. An exam is a direct child
     * of the root. A paper is found under the node of its owner exam. A question is found under
     * its paper, which sits under that paper's owner exam. The search stops at the first matching
     * parent node and returns null if the item is not under it. Other ExamItem types also return
     * null.
     */
    public final DefaultMutableTreeNode findNode(ExamItem master) {
        DefaultMutableTreeNode node = null;

        if (master instanceof Exam) {
            for (int i = 0; i < rootNode.getChildCount(); i++) {
                node = (DefaultMutableTreeNode) rootNode.getChildAt(i);

                if (node.getUserObject() == master) {
                    return node;
                }
            }

            return null;
        }

        if (master instanceof DesignPaper) {
            for (int i = 0; i < rootNode.getChildCount(); i++) {
                node = (DefaultMutableTreeNode) rootNode.getChildAt(i);

                if (node.getUserObject() == ((DesignPaper) master).getOwner()) {
                    for (int j = 0; j < node.getChildCount(); j++) {
                        DefaultMutableTreeNode sNode = (DefaultMutableTreeNode) node.getChildAt(j);

                        if (sNode.getUserObject() == master) {
                            return sNode;
                        }
                    }

                    return null;
                }
            }

            return null;
        }

        if (master instanceof DesignNode) {
            for (int i = 0; i < rootNode.getChildCount(); i++) {
                node = (DefaultMutableTreeNode) rootNode.getChildAt(i);

                if (node.getUserObject() == ((DesignNode) master).getPaper().getOwner()) {
                    for (int j = 0; j < node.getChildCount(); j++) {
                        DefaultMutableTreeNode sNode = (DefaultMutableTreeNode) node.getChildAt(j);

                        if (sNode.getUserObject() == ((DesignNode) master).getPaper()) {
                            for (int k = 0; k < sNode.getChildCount(); k++) {
                                DefaultMutableTreeNode ssNode = (DefaultMutableTreeNode) sNode.getChildAt(k);

                                if (ssNode.getUserObject() == master) {
                                    return ssNode;
                                }
                            }

                            return null;
                        }
                    }

                    return null;
                }
            }

            return null;
        }

        return null;
    }

    /**
     * Returns the user object of the previous sibling node, or null when the item is the first
     * child. The item must be in the tree, because the found node is used without a null check.
     */
    public final ExamItem getPreviousSibling(ExamItem master) {
        DefaultMutableTreeNode node = findNode(master);

        if (((DefaultMutableTreeNode) node.getParent()).getFirstChild() == node) {
            return null;
        }

        return (ExamItem) ((DefaultMutableTreeNode) ((DefaultMutableTreeNode) node.getParent()).getChildBefore(node)).getUserObject();
    }

    /**
     * Detaches the node and, if it was selected, moves the selection to a neighbour. With [A,B,C]:
     * removing B selects A; removing A (index 0) selects B, which is now at index 0; removing the
     * only child selects the parent, which for an exam is the hidden root.
     */
    public final void removeNode(ExamItem master) {
        DefaultMutableTreeNode node = findNode(master);

        if (node == null) {
            return;
        }

        boolean selected = false;

        if (tree.getLastSelectedPathComponent() != null) {
            if (tree.getLastSelectedPathComponent() == node) {
                selected = true;
            }
        }

        // The parent and index are captured before removal, because after removeNodeFromParent the
        // node no longer knows its parent.
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
        int index = parent.getIndex(node);

        // Raised only around the model call, so the reselection below runs after the flag is
        // cleared again.
        updatingTree = true;

        treeModel.removeNodeFromParent(node);

        updatingTree = false;

        if (selected) {
            if (index > 0) {
                tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode)
                        parent.getChildAt(index - 1)).getPath()));
                return;
            }

            if (parent.getChildCount() > 0) {
                tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode)
                        parent.getChildAt(index)).getPath()));
                return;
            }

            tree.setSelectionPath(new TreePath(parent.getPath()));
        }
    }

    /**
     * Static accessor, so other classes can reach the model through a given instance.
     */
    static ExamTreeModel2 getTreeModel(DesignIcons explorer) {
        return explorer.treeModel;
    }

    /**
     * Returns the project's exam list as a raw LinkedList. Edits to it change the project itself.
     */
    public static LinkedList getExams() {
        return AppState.frame.getProject().getExams();
    }

    /**
     * Adds a new paper, not an exam, to the given exam. It uses the first name "Paper N" that
     * findPapers does not report, counting from 1. With "Paper 1" and "Paper 2" present, it tries
     * 1 and 2, finds both, and takes "Paper 3". The tree node is queued through the explorer's
     * refreshPaperSubtree.
     */
    private static void addNewExam(Exam exam) {
        String base = "Paper";
        String nodeName = "Paper 1";
        int index = 2;

        // findPapers returns a pair whose first value is cast to Boolean: true means a paper with
        // that title exists.
        while ((Boolean) exam.findPapers(nodeName).getFirst()) {
            nodeName = base + " " + index;
            index++;
        }

        AppState.frame.getExplorer().refreshPaperSubtree(exam, new DesignPaper(nodeName, "", "", 0L, exam));
    }

    /**
     * Gives the question the first free "Question N" title. A title held by this same node does
     * not count as taken (getSecond() != node). If "Question 1" belongs to another question and
     * "Question 2" is free, the node becomes "Question 2".
     */
    public static void addNewQuestion(DesignPaper master, DesignNode node) {
        String base = "Question";
        String nodeName = "Question 1";
        int index = 2;

        while ((Boolean) master.findQuestion(nodeName).getFirst() && master.findQuestion(nodeName).getSecond() != node) {
            nodeName = base + " " + index;
            index++;
        }

        node.setTitle(nodeName);
        AppState.frame.getExplorer().refreshQuestionNode(master, node);
    }

    /**
     * removeAllChildren alone does not notify listeners. nodeStructureChanged makes the JTree drop
     * all of its cached rows.
     */
    public final void clearTree() {
        rootNode.removeAllChildren();
        treeModel.nodeStructureChanged(rootNode);
    }

    /**
     * Finds the command by comparing the event source with each button and item. The final else
     * matches question-type names by action command. After any branch that does not return early,
     * a selected DesignNode gets DesignNode.refreshCurrent.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        if ((e.getSource() == moveUpButton)
                || (e.getSource() == moveUpPaperItem)
                || (e.getSource() == moveUpQuestionItem)) {
            // Get sibling above, and insert before it.
            ExamItem master = AppState.frame.getSelected();
            // The tree index is also used as the index into the model list, so this depends on the
            // tree order matching the list order.
            DefaultMutableTreeNode masterNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            int index = treeModel.getIndexOfChild(masterNode.getParent(), masterNode);
            // Raised across both the list change and the tree move, and cleared before the buttons
            // are updated.
            updatingTree = true;

            if (master instanceof Exam) {
                // Moves the selected exam one place up in the list. At index 2 it is removed and
                // added back at index 1, ahead of the exam that was above it.
                Exam temp = (Exam) AppState.frame.getProject().getExams().remove(index);
                AppState.frame.getProject().getExams().add(index - 1, temp);
            } else if (master instanceof DesignPaper) {
                DesignPaper temp = (DesignPaper) ((DesignPaper) master).getOwner().getPapers().remove(index);
                ((DesignPaper) master).getOwner().getPapers().add(index - 1, temp);
            } else if (master instanceof DesignNode) {
                DesignNode temp = (DesignNode) ((DesignNode) master).getPaper().getQuestionList().remove(index);
                ((DesignNode) master).getPaper().getQuestionList().add(index - 1, temp);
            }

            // Repeats the list swap in the tree and keeps the moved node selected.
            moveNodeUp(master, true);
            updatingTree = false;

            // The item's position has changed, so the move buttons are recomputed for its new
            // place.
            if (master instanceof Exam) {
                updateExamButtons();

            } else if (master instanceof DesignPaper) {
                updatePaperButtons();
            } else if (master instanceof DesignNode) {
                updateQuestionButtons();
            }

        } else if ((e.getSource() == moveDownButton)
                || (e.getSource() == moveDownPaperItem)
                || (e.getSource() == moveDownQuestionItem)) {
            // Get sibling below, and insert before it.
            ExamItem master = AppState.frame.getSelected();
            DefaultMutableTreeNode masterNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            int index = treeModel.getIndexOfChild(masterNode.getParent(), masterNode);
            updatingTree = true;

            if (master instanceof Exam) {
                // Moving down is done by moving the item below up into this item's index. With
                // [A,B,C] and A at 0, B is removed and added at 0, giving [B,A,C], the same swap
                // moveNode makes in the tree.
                Exam temp = (Exam) AppState.frame.getProject().getExams().remove(index + 1);
                AppState.frame.getProject().getExams().add(index, temp);
            } else if (master instanceof DesignPaper) {
                DesignPaper temp = (DesignPaper) ((DesignPaper) master).getOwner().getPapers().remove(index + 1);
                ((DesignPaper) master).getOwner().getPapers().add(index, temp);
            } else if (master instanceof DesignNode) {
                DesignNode temp = (DesignNode) ((DesignNode) master).getPaper().getQuestionList().remove(index + 1);
                ((DesignNode) master).getPaper().getQuestionList().add(index, temp);
            }

            // A jump of 1 selects the downward path of moveNode, which swaps the following sibling
            // into this slot.
            moveNode(master, 1, true);
            updatingTree = false;

            if (master instanceof Exam) {
                updateExamButtons();
            } else if (master instanceof DesignPaper) {
                updatePaperButtons();
            } else if (master instanceof DesignNode) {
                updateQuestionButtons();
            }

        } else if ((e.getSource() == newPaperItem)
                || (e.getSource() == newPaperButton)) {
            // A new paper goes into the exam of the current selection. For a paper or question
            // that exam is found through the owner links. With any other selection nothing is
            // added, but the project is still marked edited.
            ExamItem master = AppState.frame.getSelected();

            if (master instanceof Exam) {
                addNewExam((Exam) master);

            } else if (master instanceof DesignPaper) {
                addNewExam(((DesignPaper) master).getOwner());

            } else if (master instanceof DesignNode) {
                addNewExam(((DesignNode) master).getPaper().getOwner());
            }

            ProjectController.markProjectEdited();

        } else if (e.getSource() == newQuestionButton) {
            for (int i = 1; i < DesignNode.QUESTION_TYPES.length; i++) {
            }

            // Opens the type chooser just below the button, at x 0 and y equal to the button's
            // height. The question itself is created when an item is chosen.
            questionTypePopup.show(newQuestionButton, 0, newQuestionButton.getHeight());

        } else if (e.getSource() == expandAllButton) {
            // For each exam, asks the tree to expand the path to the last question of every paper
            // with questions, and once per exam the path to the exam's last paper, then the exam
            // itself. onlyFirst limits that last-paper call to the first paper visited and is
            // reset for each exam.
            boolean onlyFirst = false;

            for (final Enumeration eParent = rootNode.children(); eParent.hasMoreElements(); ) {
                DefaultMutableTreeNode parent = (DefaultMutableTreeNode) eParent.nextElement();

                if (parent.getChildCount() > 0) {
                    for (final Enumeration eChild = parent.children(); eChild.hasMoreElements(); ) {
                        DefaultMutableTreeNode child = (DefaultMutableTreeNode) eChild.nextElement();

                        if (child.getChildCount() > 0) {
                            tree.expandPath(new TreePath(treeModel.getPathToRoot(child.getLastChild())));
                        }

                        if (!onlyFirst) {
                            tree.expandPath(new TreePath(treeModel.getPathToRoot(parent.getLastChild())));
                        }

                        onlyFirst = true;
                    }
                }

                tree.expandPath(new TreePath(treeModel.getPathToRoot(parent)));
                onlyFirst = false;
            }
        } else if (e.getSource() == collapseAllButton) {
            // Collapses each paper that has questions and then the exam. Children are collapsed
            // before their parent.
            for (final Enumeration eParent = rootNode.children(); eParent.hasMoreElements(); ) {
                DefaultMutableTreeNode parent = (DefaultMutableTreeNode) eParent.nextElement();

                if (parent.getChildCount() > 0) {
                    for (final Enumeration eChild = parent.children(); eChild.hasMoreElements(); ) {
                        DefaultMutableTreeNode child = (DefaultMutableTreeNode) eChild.nextElement();

                        if (child.getChildCount() > 0) {
                            tree.collapsePath(new TreePath(treeModel.getPathToRoot(child)));
                        }
                    }
                }

                tree.collapsePath(new TreePath(treeModel.getPathToRoot(parent)));
            }
        } else if (e.getSource() == deleteExamItem) {
            // With YES_NO_CANCEL, No, Cancel and closing the dialog all return before anything
            // changes.
            int action = JOptionPane.showConfirmDialog(AppState.frame, "Are you certain you wish to completely delete the Exam - "
                    + '"'
                    + AppState.frame.getSelected().getTitle()
                    + '"'
                    + "?\nThis would delete all Papers in this exam and the associated Questions.", "Confirm Delete Exam", JOptionPane.YES_NO_CANCEL_OPTION);

            if (action != JOptionPane.YES_OPTION) {
                return;
            }

            removeExam((Exam) AppState.frame.getSelected());

            // After the last exam is deleted the side panels are cleared, since nothing is left to
            // show.
            if (AppState.frame.getProject().getExams().size() == 0) {
                AppState.frame.clearPanels();
            }
        } else if (e.getSource() == deleteMultipleExamsItem) {
            // Opens a selection dialog with every exam, as an array, and an ExamDeleteHandler
            // built with this object.
            new ExamDialog(AppState.frame, "Delete Multiple Exams", "Delete Selected", true,
                    false, false, (ExamItem[]) getExams().toArray(new ExamItem[0]), new ExamDeleteHandler(this));
        } else if (e.getSource() == copyPaperItem) {
            // Stores only the node. The real copy is made at paste time, so edits made to the
            // paper after Copy are in the pasted copy.
            clipboardAction = ClipboardMode.COPY;
            clipboardNode = findNode(AppState.frame.getSelected());
        } else if (e.getSource() == cutPaperItem) {
            // A cut removes the paper from its exam's list and from the tree at once. findNode
            // runs before removeNode because a detached node can no longer be found. The detached
            // node, with its question children, waits in clipboardNode.
            clipboardAction = ClipboardMode.CUT;
            clipboardNode = findNode(AppState.frame.getSelected());
            ((DesignPaper) AppState.frame.getSelected()).getOwner().getPapers().remove((DesignPaper) AppState.frame.getSelected());
            removeNode(AppState.frame.getSelected());

            ProjectController.markProjectEdited();
        } else if (e.getSource() == deletePaperItem) {
            // Confirms before removing the selected paper and its questions. Any answer other than
            // Yes returns with nothing changed.
            int action = JOptionPane.showConfirmDialog(AppState.frame, "Are you certain you wish to completely delete the Paper - "
                    + '"'
                    + AppState.frame.getSelected().getTitle()
                    + '"'
                    + "?\nThis would delete all associated Questions.", "Confirm Delete Paper", JOptionPane.YES_NO_CANCEL_OPTION);

            if (action != JOptionPane.YES_OPTION) {
                return;
            }

            removePaper((DesignPaper) AppState.frame.getSelected());

            ProjectController.markProjectEdited();

        } else if (e.getSource() == deleteMultiplePapersItem) {
            // The dialog lists the children of the selected paper's parent, with a
            // PaperDeleteHandler built with this object.
            DesignPaper master = (DesignPaper) AppState.frame.getSelected();
            new ExamDialog(AppState.frame, "Delete Multiple Papers", "Delete Selected", false,
                    true, false, master.getParent().getChildren(), new PaperDeleteHandler(this));

        } else if (e.getSource() == duplicateButton
                || e.getSource() == duplicateExamItem
                || e.getSource() == duplicatePaperItem
                || e.getSource() == duplicateQuestionItem) {
            // The same command duplicates an exam, a paper or a question, depending on the current
            // selection.
            ExamItem master = AppState.frame.getSelected();
            // Commits editor edits before copying, so the duplicate carries them. The returned
            // value is the copy.
            master.stopEditing();
            findNode(master);
            ExamItem duplicate = master.copy();

            // The copy's new nodes are queued according to its kind: an exam's whole subtree, or a
            // paper's subtree under the original's exam.
            if (master instanceof Exam) {
                refreshExamSubtree((Exam) duplicate);

            } else if (master instanceof DesignPaper) {
                refreshPaperSubtree(((DesignPaper) master).getOwner(), (DesignPaper) duplicate);

            } else if (master instanceof DesignNode) {
                // A copied question is queued under the original's paper. That paper and the right
                // panel are refreshed, and DesignerRefreshTaskA is queued to run after the
                // node-adding task.
                refreshQuestionNode(((DesignNode) master).getPaper(), (DesignNode) duplicate);
                DesignPaper owningPaper = (DesignPaper) master.getParent();
                owningPaper.refresh();
                AppState.frame.getRightPanelModel().refreshPaper();

                SwingUtilities.invokeLater(new DesignerRefreshTaskA(this));
            }

            ProjectController.markProjectEdited();

        } else if (e.getSource() == pastePaperItem) {
            // Pasting onto an exam. CUT re-inserts the stored node, with its children, as the
            // exam's last child, registers the paper with the exam and sets its owner. The
            // clipboard is then emptied, so the cut is used once.
            Exam master = (Exam) AppState.frame.getSelected();

            if (clipboardAction == ClipboardMode.CUT) {
                treeModel.insertNodeInto(clipboardNode,
                        findNode(master), findNode(master).getChildCount());
                master.addPaper((DesignPaper) clipboardNode.getUserObject());
                ((DesignPaper) clipboardNode.getUserObject()).setOwner(master);
                updateNode((ExamItem) clipboardNode.getUserObject());
                clipboardNode = null;

                ProjectController.markProjectEdited();
            } else if (clipboardAction == ClipboardMode.COPY) {
                // COPY makes a fresh copy of the stored paper at each paste, adds it to the exam
                // and queues its nodes. The clipboard is kept for more pastes.
                DesignPaper questionPaper = ((DesignPaper) clipboardNode.getUserObject()).copy();
                master.addPaper(questionPaper);
                questionPaper.setOwner(master);
                refreshPaperNode(master, questionPaper);

                // Question tasks are queued after the paper's task, so their parent node exists
                // when they run.
                for (int i = 0; i < questionPaper.getQuestionArray().length; i++) {
                    refreshQuestionNode(questionPaper, questionPaper.getQuestionArray()[i]);
                }

                updateNode(questionPaper);
                ProjectController.markProjectEdited();
            }

        } else if (e.getSource() == copyQuestionItem) {
            // As with papers, only the node is stored. The question is copied when it is pasted.
            clipboardAction = ClipboardMode.COPY;
            clipboardNode = findNode(AppState.frame.getSelected());
        } else if (e.getSource() == cutQuestionItem) {
            // The cut question is taken from its paper's list and from the tree. Its paper is read
            // first, so that paper can be refreshed afterwards, and DesignerRefreshTaskB is
            // queued.
            clipboardAction = ClipboardMode.CUT;
            clipboardNode = findNode(AppState.frame.getSelected());
            DesignPaper questionPaper = ((DesignNode) AppState.frame.getSelected()).getPaper();
            ((DesignNode) AppState.frame.getSelected()).getPaper().getQuestionList().remove((DesignNode) AppState.frame.getSelected());
            removeNode(AppState.frame.getSelected());
            questionPaper.refresh();
            SwingUtilities.invokeLater(new DesignerRefreshTaskB(this));

            ProjectController.markProjectEdited();

        } else if (e.getSource() == deleteQuestionItem) {
            // Confirms before deleting one question. Any answer other than Yes returns before any
            // change.
            int action = JOptionPane.showConfirmDialog(AppState.frame,
                    "Are you certain you wish to delete the Question - "
                            + '"'
                            + AppState.frame.getSelected().getTitle()
                            + '"'
                            + '?', "Confirm Delete Question", JOptionPane.YES_NO_CANCEL_OPTION);

            if (action != JOptionPane.YES_OPTION) {
                return;
            }

            removeQuestion((DesignNode) AppState.frame.getSelected());
            ProjectController.markProjectEdited();

        } else if (e.getSource() == deleteMultipleQuestionsItem) {
            // The dialog lists the children of the selected question's paper.
            // DeleteQuestionsListener is built with this object and that paper.
            DesignNode question = (DesignNode) AppState.frame.getSelected();
            DesignPaper master = question.getPaper();
            new ExamDialog(AppState.frame, "Delete Multiple Questions", "Delete Selected", false,
                    false, true, master.getChildren(), new DeleteQuestionsListener(this, master));

        } else if (e.getSource() == pasteQuestionItem) {
            // Pasting into a paper. CUT re-inserts the same node at the end of the paper, and COPY
            // builds a copy with copyFor. In both cases the question's owner becomes the paper's
            // default section, and the paper and right panel are refreshed afterwards.
            DesignPaper master = (DesignPaper) AppState.frame.getSelected();

            if (clipboardAction == ClipboardMode.CUT) {
                treeModel.insertNodeInto(clipboardNode,
                        findNode(master), findNode(master).getChildCount());
                master.addQuestion((DesignNode) clipboardNode.getUserObject());
                ((DesignNode) clipboardNode.getUserObject()).setOwner(master.getDefaultSection());
                updateNode((ExamItem) clipboardNode.getUserObject());
                clipboardNode = null;

                ProjectController.markProjectEdited();
            } else if (clipboardAction == ClipboardMode.COPY) {
                DesignNode question = ((DesignNode) clipboardNode.getUserObject()).copyFor(master.getDefaultSection());
                master.addQuestion(question);
                refreshQuestionNode(master, question);
                question.setOwner(master.getDefaultSection());
                updateNode(question);

                ProjectController.markProjectEdited();
            }

            master.refresh();
            AppState.frame.getRightPanelModel().refreshPaper();
            AppState.frame.getRightPanelModel().refreshPaper();
        } else if (e.getSource() == importQuestionsItem) {
            // Sets up the shared ProjectController file chooser. The user must approve a file that
            // exists and passes isSupportedFile before the import dialog opens. Each failed check
            // shows a message and returns.
            DesignPaper master = (DesignPaper) AppState.frame.getSelected();

            ProjectController.useDefaultFilter();
            ProjectController.useExportFilter(true);
            ProjectController.fileChooser.setDialogTitle("Choose Project File");
            int code = ProjectController.fileChooser.showOpenDialog(AppState.frame);

            if (code != JFileChooser.APPROVE_OPTION) {
                return;
            }

            if (ProjectController.fileChooser.getSelectedFile() == null
                    || !ProjectController.fileChooser.getSelectedFile().exists()) {
                JOptionPane.showMessageDialog(AppState.frame, "The selected File does not exist or is invalid.",
                        "Invalid File", JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            if (!ProjectController.isSupportedFile(ProjectController.fileChooser.getSelectedFile())) {
                JOptionPane.showMessageDialog(AppState.frame, "The selected File is not supported!",
                        "Invalid File", JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            File file = ProjectController.fileChooser.getSelectedFile();
            // The chosen file goes to an ExamDialog with DeleteNestedQuestionsListener, built with
            // this object and the target paper.
            new ExamDialog(AppState.frame, "Import Questions from File", "Import Selected", false,
                    false, true, file, new DeleteNestedQuestionsListener(this, master));
        } else if (e.getSource() == downloadQuestionsItem) {
            // Creates a QuestionDownloadPanel for the selected paper. What follows is handled by
            // that panel.
            new QuestionDownloadPanel((DesignPaper) AppState.frame.getSelected());
        } else if (e.getSource() == renumberQuestionsItem) {
            // Renames questions by their place in getQuestionArray. Three questions become
            // "Question 1", "Question 2" and "Question 3", and each node is repainted.
            DesignPaper master = (DesignPaper) AppState.frame.getSelected();

            for (int i = 0; i < master.getQuestionArray().length; i++) {
                master.getQuestionArray()[i].setTitle("Question " + (i + 1));
                updateNode(master.getQuestionArray()[i]);
            }

            AppState.frame.getRightPanelModel().refreshPaper();
        } else if (e.getSource() == importPapersItem) {
            // Same file checks as the question import, but the dialog's listener is a
            // DeletePapersListener for the selected exam.
            Exam master = (Exam) AppState.frame.getSelected();

            ProjectController.useDefaultFilter();
            ProjectController.useExportFilter(true);
            ProjectController.fileChooser.setDialogTitle("Choose Project File");
            int code = ProjectController.fileChooser.showOpenDialog(AppState.frame);

            if (code != JFileChooser.APPROVE_OPTION) {
                return;
            }

            if (ProjectController.fileChooser.getSelectedFile() == null
                    || !ProjectController.fileChooser.getSelectedFile().exists()) {
                JOptionPane.showMessageDialog(AppState.frame, "The selected File does not exist or is invalid.",
                        "Invalid File", JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            if (!ProjectController.isSupportedFile(ProjectController.fileChooser.getSelectedFile())) {
                JOptionPane.showMessageDialog(AppState.frame, "The selected File is not supported!",
                        "Invalid File", JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            File file = ProjectController.fileChooser.getSelectedFile();
            new ExamDialog(AppState.frame, "Import Papers from File", "Import Selected", false,
                    true, true, file, new DeletePapersListener(this, master));

        } else if (e.getSource() == exportExamItem) {
            // The boolean picks the package kind: false for the file export and true for the
            // online export.
            ProjectController.exportPackage(false);
        } else if (e.getSource() == exportExamOnlineItem) {
            ProjectController.exportPackage(true);

        } else {
            // Handles the question-type items from both the toolbar popup and the paper submenu.
            // The new question goes into the selected paper, or into the paper of the selected
            // question, under that paper's default section. It is named through addNewQuestion,
            // the paper is refreshed, and a refresh task is queued. When an exam is selected, no
            // question is added.
            if (e.getActionCommand().equals("Multiple Choice (Single Select)")) {
                // Create Question in this paper.
                DesignNode question = null;

                if (AppState.frame.getSelected() instanceof DesignPaper) {
                    question =
                            new MultipleChoiceQuestion(
                                    "Question", ((DesignPaper) AppState.frame.getSelected()).getDefaultSection());
                    addNewQuestion((DesignPaper) AppState.frame.getSelected(), question);
                    ((DesignPaper) AppState.frame.getSelected()).refresh();

                } else if (AppState.frame.getSelected() instanceof DesignNode) {
                    question =
                            new MultipleChoiceQuestion(
                                    "Question", ((DesignNode) AppState.frame.getSelected()).getPaper().getDefaultSection());
                    addNewQuestion(((DesignNode) AppState.frame.getSelected()).getPaper(), question);
                    ((DesignNode) AppState.frame.getSelected()).getPaper().refresh();
                }

                SwingUtilities.invokeLater(new DesignerRefreshTaskC(this));
                ProjectController.markProjectEdited();

            } else if (e.getActionCommand().equals("Multiple Choice (Multiple Select)")) {
                // Create Question in this paper.
                DesignNode question = null;

                // This type is built as a Paper with the same arguments as the other question
                // types, and is named and placed the same way.
                if (AppState.frame.getSelected() instanceof DesignPaper) {
                    question =
                            new Paper(
                                    "Question", ((DesignPaper) AppState.frame.getSelected()).getDefaultSection());
                    addNewQuestion((DesignPaper) AppState.frame.getSelected(), question);
                    ((DesignPaper) AppState.frame.getSelected()).refresh();
                } else if (AppState.frame.getSelected() instanceof DesignNode) {
                    question =
                            new Paper(
                                    "Question", ((DesignNode) AppState.frame.getSelected()).getPaper().getDefaultSection());
                    addNewQuestion(((DesignNode) AppState.frame.getSelected()).getPaper(), question);
                    ((DesignNode) AppState.frame.getSelected()).getPaper().refresh();
                }

                SwingUtilities.invokeLater(new DesignerRefreshTaskD(this));
                ProjectController.markProjectEdited();
            } else if (e.getActionCommand().equals("Fill in the Blank")) {
                // Create Question in this paper.
                DesignNode question = null;

                if (AppState.frame.getSelected() instanceof DesignPaper) {
                    question =
                            new FillInBlankQuestion(
                                    "Question", ((DesignPaper) AppState.frame.getSelected()).getDefaultSection());
                    addNewQuestion((DesignPaper) AppState.frame.getSelected(), question);
                    ((DesignPaper) AppState.frame.getSelected()).refresh();

                } else if (AppState.frame.getSelected() instanceof DesignNode) {
                    question =
                            new FillInBlankQuestion(
                                    "Question", ((DesignNode) AppState.frame.getSelected()).getPaper().getDefaultSection());
                    addNewQuestion(((DesignNode) AppState.frame.getSelected()).getPaper(), question);
                    ((DesignNode) AppState.frame.getSelected()).getPaper().refresh();
                }

                // Same creation steps as the other types, followed by TreeRefreshTask.
                SwingUtilities.invokeLater(new TreeRefreshTask(this));
                ProjectController.markProjectEdited();
            } else if (e.getActionCommand().equals("Select and Place (Drag and Drop)")) {
                // Create Question in this paper.
                DesignNode question = null;

                if (AppState.frame.getSelected() instanceof DesignPaper) {
                    question =
                            new SelectAndPlaceQuestion(
                                    "Question", ((DesignPaper) AppState.frame.getSelected()).getDefaultSection());
                    addNewQuestion((DesignPaper) AppState.frame.getSelected(), question);
                    ((DesignPaper) AppState.frame.getSelected()).refresh();
                } else if (AppState.frame.getSelected() instanceof DesignNode) {
                    question =
                            new SelectAndPlaceQuestion(
                                    "Question", ((DesignNode) AppState.frame.getSelected()).getPaper().getDefaultSection());
                    addNewQuestion(((DesignNode) AppState.frame.getSelected()).getPaper(), question);
                    ((DesignNode) AppState.frame.getSelected()).getPaper().refresh();
                }

                SwingUtilities.invokeLater(new TreeRefreshTask2(this));
                ProjectController.markProjectEdited();
            } else if (e.getActionCommand().equals("Essay or Report (Short Answer)")) {
                // Create Question in this paper.
                DesignNode question = null;

                if (AppState.frame.getSelected() instanceof DesignPaper) {
                    question = new EssayQuestion("Question", ((DesignPaper) AppState.frame.getSelected()).getDefaultSection());
                    addNewQuestion((DesignPaper) AppState.frame.getSelected(), question);
                    ((DesignPaper) AppState.frame.getSelected()).refresh();
                } else if (AppState.frame.getSelected() instanceof DesignNode) {
                    question = new EssayQuestion("Question", ((DesignNode) AppState.frame.getSelected()).getPaper().getDefaultSection());
                    addNewQuestion(((DesignNode) AppState.frame.getSelected()).getPaper(), question);
                    ((DesignNode) AppState.frame.getSelected()).getPaper().refresh();
                }

                SwingUtilities.invokeLater(new TreeRefreshTask3(this));
                ProjectController.markProjectEdited();
            }

            // The right panel is refreshed only while a paper is selected.
            if (AppState.frame.getSelected() instanceof DesignPaper) {
                AppState.frame.getRightPanelModel().refreshPaper();
                AppState.frame.getRightPanelModel().refreshPaper();
            }
        }

        // Runs after every command that does not return early, so a selected question's editor
        // shows any changes.
        if (AppState.frame.getSelected() instanceof DesignNode) {
            DesignNode.refreshCurrent();
        }
    }

    /**
     * Removes the exam from the project list first, then its node. When no exam is left, the edit
     * buttons are turned off.
     */
    public final void removeExam(Exam exam) {
        AppState.frame.getProject().getExams().remove(exam);
        removeNode(exam);

        if (AppState.frame.getProject().getExams().isEmpty()) {
            disableEditButtons();
        }
    }

    /**
     * The paper is removed through its owner exam's removePaper and then from the tree, where
     * removeNode moves the selection.
     */
    public final void removePaper(DesignPaper paper) {
        paper.getOwner().removePaper(paper);
        removeNode(paper);
    }

    /**
     * The paper is read before the question is removed and refreshed afterwards, so its view drops
     * the deleted question.
     */
    public final void removeQuestion(DesignNode question) {
        DesignPaper master = question.getPaper();
        question.getPaper().removeQuestion(question);
        removeNode(question);
        master.refresh();
    }
}
