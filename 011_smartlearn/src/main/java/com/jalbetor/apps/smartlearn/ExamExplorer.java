/*
 * Shows the exam as a Swing tree: each exam subject (paper) is a child of a hidden root, and its
 * questions are the paper's children. Selecting a question passes it to the exam view, and
 * selecting a paper refreshes that paper's view. disableOtherNodes records every paper except the
 * current one. The model's isLeaf override and the selection listener then read that list, so
 * those papers cannot be expanded or selected. All node lookups go through getNode, which matches
 * by identity. Changes go through the DefaultTreeModel so the tree is notified, and the static
 * isOnTransit flag mutes the listener while deleteNode removes a node.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ExamExplorer implements ActionListener {

	private JTree tree;
	private JPanel treePanel;
	private DefaultTreeModel treeModel;
	private DefaultMutableTreeNode rootNode;

	/**
	 * Resolved relative to this class's package; the three status icons below are resolved
	 * relative to Starter's package and shared by every instance.
	 */
	private Icon paperIcon = new ImageIcon(this.getClass().getResource("files/images/paper_icon.png"));

	public static Icon skippedIcon = new ImageIcon(Starter.class.getResource("files/images/skipped_icon.png"));
	public static Icon answeredIcon = new ImageIcon(Starter.class.getResource("files/images/answered_icon.png"));
	public static Icon unansweredIcon = new ImageIcon(Starter.class.getResource("files/images/unanswered_icon.png"));

	/**
	 * Paper nodes that disableOtherNodes has blocked; emptied on each of its calls and compared by
	 * user-object identity.
	 */
	private ArrayList<DefaultMutableTreeNode> disabledPaths;

	/**
	 * Set by setActivePaper, and by selectPaperFirstQuestion, which leaves it null while
	 * explanations are shown.
	 */
	private PUMESubject activePaper;

	public ExamExplorer(JPanel explorerPanel) {
		treePanel = new JPanel(new BorderLayout());
		explorerPanel.add(treePanel, BorderLayout.CENTER);

		// Created before setupTreePanel because the model's isLeaf override reads this list as
		// soon as the tree queries nodes.
		disabledPaths = new ArrayList<>();

		setupTreePanel();
	}

	public void setupTreePanel() {
		rootNode = new DefaultMutableTreeNode("Exam");
		treeModel = new DefaultTreeModel(rootNode) {
			/**
			 * Questions and disabled papers are treated as leaves, so disabled papers
			 * cannot be expanded.
			 */
			@Override
			public boolean isLeaf(Object obj) {
				// Matching is by user-object identity, so any node wrapping the same PUMESubject
				// counts; the root and enabled papers return false even when they have no
				// children.
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) obj;

				Object userObject = treeNode.getUserObject();
				if(userObject instanceof PUMEQuestion)
					return true;

				for(int i = 0; i < disabledPaths.size(); i++) {
					if(treeNode.getUserObject() == disabledPaths.get(i).getUserObject())
						return true;
				}

				return false;
			}
		};
		tree = new JTree(treeModel);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setOpaque(true);
		// toOpaque drops any alpha so the tree paints a solid background, and the foreground is
		// chosen to stay readable on it.
		tree.setBackground(toOpaque(Util.getDialogCardBackgroundColor()));
		tree.setForeground(Util.getReadableForeground(tree.getBackground()));
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				// deleteNode raises this flag while removing a node, so the selection change from
				// that removal never reaches questionSelected or paperSelected.
				if(isOnTransit)
					return;

				// The new path is null when the selection is cleared, for example by
				// clearTreeSelection.
				TreePath path = e.getNewLeadSelectionPath();
				if(path == null)
					return;
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				Object userObject = node.getUserObject();
				DefaultMutableTreeNode prevNode = null;
				if(e.getOldLeadSelectionPath() != null)
					prevNode = (DefaultMutableTreeNode) e.getOldLeadSelectionPath().getLastPathComponent();

				if(userObject instanceof PUMEQuestion) {
					questionSelected((PUMEQuestion) userObject);
				} else if(userObject instanceof PUMESubject) {
					/* Prevent disabled subjects from registering the tree selection event. */
					for(int i = 0; i < disabledPaths.size(); i++)
						if(userObject == disabledPaths.get(i).getUserObject()) {
							// Restoring the old path fires this listener again with the old node;
							// selecting disabled paper B while on a question in A reselects that
							// question and runs questionSelected once more.
							tree.setSelectionPath(e.getOldLeadSelectionPath());
							return;
						}

					paperSelected((PUMESubject) userObject);
				}
			}
		});
		tree.setCellRenderer(new ExplorerTreeRenderer());
		JScrollPane sp = new JScrollPane(tree);
		sp.setBorder(null);

		// The viewport takes the tree's colour so the area below the last row matches it.
		sp.getViewport().setBackground(tree.getBackground());
		sp.getViewport().setOpaque(true);

		treePanel.add(sp);

		populateTree();
	}

	private void questionSelected(PUMEQuestion question) {
		question.updateView();
		PUMEExamView.getInstance().questionChosen(question);
	}

	private void paperSelected(PUMESubject paper) {
		paper.updateView();

		/* Reset active question chosen from last paper */
		PUMEQuestionPanel.setActiveQuestion(null);
		// A paper selection leaves no current question, so there is nothing to step to.
		PUMEQuestionPanel.disableNavigationButtons();
	}

	public void selectPaperFirstQuestion(PUMESubject paper) {
		if(PUMEUtils.isShowingExplanations)
			activePaper = null;
		else
			activePaper = paper;

		// Requires the paper to have at least one question; the selection change fires the
		// listener, which calls questionSelected.
		DefaultMutableTreeNode node = getNode((Element) paper.getQuestions().get(0));
		tree.setSelectionPath(new TreePath(node.getPath()));
	}

	public boolean hasNextQuestion() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if(node == null)
			return false;

		// True only when the selected node has a later sibling; with three questions, the third
		// returns false.
		if((node.getParent().getChildCount() > 1) && (((DefaultMutableTreeNode) node.getParent()).getLastChild() != node))
			return true;
		else
			return false;
	}

	public boolean hasPreviousQuestion() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if(node == null)
			return false;

		if((node.getParent().getChildCount() > 1) && (((DefaultMutableTreeNode) node.getParent()).getFirstChild() != node))
			return true;
		else
			return false;
	}

	public void nextQuestion() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		// Callers must check hasNextQuestion first, because getChildAt throws past the last child;
		// the new selection runs the listener.
		DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode) node.getParent().getChildAt(node.getParent().getIndex(node) + 1);
		if(nextNode != null)
			tree.setSelectionPath(new TreePath(treeModel.getPathToRoot(nextNode)));
	}

	public void previousQuestion() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		// Mirror of nextQuestion with index minus one; guard with hasPreviousQuestion.
		DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode) node.getParent().getChildAt(node.getParent().getIndex(node) - 1);
		if(nextNode != null)
			tree.setSelectionPath(new TreePath(treeModel.getPathToRoot(nextNode)));
	}

	public void elementSelected(Element e) {
	}

	public void setActivePaper(PUMESubject paper) {
		this.activePaper = paper;
	}

	public void selectElement(Element e) {
		// getNode returns the root for an element not in the tree, and the listener ignores the
		// root's String user object.
		tree.setSelectionPath(new TreePath(getNode(e).getPath()));
	}

	private class ExplorerTreeRenderer extends DefaultTreeCellRenderer {

		/**
		 * One label is reused for every row, so each call resets its opacity, colours, icon and
		 * text.
		 */
		private JLabel label;

		public ExplorerTreeRenderer() {
			label = new JLabel();
			label.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			label.setOpaque(false);
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			Color nonSelectionBackground = tree.getBackground();
			Color nonSelectionForeground = tree.getForeground();
			// The selection colours are derived from the tree's own colours, so they follow
			// whatever background was set in setupTreePanel.
			Color selectionBackground = Util.blendColors(nonSelectionBackground, nonSelectionForeground, 0.58f);
			Color selectionForeground = Util.getReadableForeground(selectionBackground);

			if(sel) {
				label.setOpaque(true);
				label.setForeground(selectionForeground);
				label.setBackground(selectionBackground);
			} else {
				label.setOpaque(true);
				label.setForeground(nonSelectionForeground);
				label.setBackground(nonSelectionBackground);
			}

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			if(node.getUserObject() instanceof PUMEQuestion) {
				PUMEQuestion q = (PUMEQuestion) node.getUserObject();
				// Answered takes priority; a skipped question shows the unanswered icon while it
				// is the active one. State is read at paint time, so refreshNode is needed after
				// it changes.
				if(q.answered())
					label.setIcon(answeredIcon);
				else if(q.skipped() && (PUMEQuestionPanel.getActiveQuestion() != q))
					label.setIcon(skippedIcon);
				else
					label.setIcon(unansweredIcon);
			} else if(node.getUserObject() instanceof String)
				label.setIcon(null);
			else if(node.getUserObject() instanceof PUMESubject)
				label.setIcon(paperIcon);

			// The root shows "Exam", and papers and questions show their toString.
			label.setText(node.getUserObject().toString());
			return label;
		}
	}

	private static Color toOpaque(Color color) {
		// A null colour falls back to a fresh JPanel's default background; rebuilding from RGB
		// makes alpha 255, e.g. (10,20,30,128) becomes (10,20,30).
		Color fallback = (new JPanel()).getBackground();
		Color base = (color == null) ? fallback : color;
		return new Color(base.getRed(), base.getGreen(), base.getBlue());
	}

	private void populateTree() {

		for(PUMESubject paper : PUMEUtils.examSubjects) {
			// Inserting at the current child count keeps the order of examSubjects, and going
			// through the model notifies the tree.
			treeModel.insertNodeInto(new DefaultMutableTreeNode(paper), rootNode, rootNode.getChildCount());

			DefaultMutableTreeNode node = getNode(paper);

			for(PUMEQuestion question : paper.getQuestions()) {
				treeModel.insertNodeInto(new DefaultMutableTreeNode(question), node, node.getChildCount());
				// Expanding after a child exists is what opens the paper, since expanding a leaf
				// has no effect; a paper with no questions stays collapsed.
				tree.expandPath(new TreePath(treeModel.getPathToRoot(node)));
			}
		}
	}

	public void disableOtherNodes(PUMESubject paper) {
		disabledPaths.clear(); // Remove disabled paths from previous paper selection.

		/* While explanations are shown, every paper stays enabled and expanded. */
		if(PUMEUtils.isShowingExplanations) {
			// disabledPaths is already empty here, so no paper is reported as a leaf and all of
			// them can be expanded and redrawn.
			for(int i = 0; i < rootNode.getChildCount(); i++) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) rootNode.getChildAt(i);
				tree.expandPath(new TreePath(n.getPath()));
				treeModel.nodeChanged(n);
			}

			return;
		}

		// If the paper is not in the tree, getNode returns the root, every paper is disabled and
		// only the root is expanded.
		DefaultMutableTreeNode node = getNode(paper);

		/* Disable children belonging to other nodes. */
		for(int i = 0; i < rootNode.getChildCount(); i++) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) rootNode.getChildAt(i);
			if(n.getUserObject() != paper) {
				// Each paper is collapsed before it joins disabledPaths, because once listed the
				// model reports it as a leaf; nodeChanged then redraws the row.
				tree.collapsePath(new TreePath(n.getPath()));
				disabledPaths.add(n);
				treeModel.nodeChanged(n);
			}
		}

		// The kept paper can be expanded even if an earlier call disabled it, because the list was
		// cleared at the start.
		tree.expandPath(new TreePath(node.getPath()));
		treeModel.nodeChanged(node);
	}

	public void refreshNode(Element e) {
		refreshNode(e, false);
	}

	public void refreshNode(Element e, boolean structureChanged) {
		DefaultMutableTreeNode node = getNode(e);
		if(node != null) {
			// Use structureChanged when children were added or removed; nodeChanged only redraws
			// this row, for example to update a status icon.
			if(structureChanged)
				treeModel.nodeStructureChanged(node);
			else
				treeModel.nodeChanged(node);
		}
	}

	public void expandToNode(Element e) {
		DefaultMutableTreeNode node = getNode(e);
		tree.expandPath(new TreePath(treeModel.getPathToRoot(node)));
	}

	public void moveNodeUp(Element e, boolean selectAfterMove) {
		moveNode(e, -1, selectAfterMove);
	}

	public void moveNodeDown(Element e, boolean selectAfterMove) {
		moveNode(e, 1, selectAfterMove);
	}

	/**
	 * Only the sign of direction matters, and zero moves nothing but still applies the selection
	 * and expansion steps.
	 */
	public void moveNode(Element e, int direction, boolean selectAfterMove) {
		DefaultMutableTreeNode node = getNode(e);
		if(node != null) {
			// Captured before removal, since removing a node from the model drops its expanded
			// state.
			boolean isExpanded = tree.isExpanded(new TreePath(node.getPath()));

			if(direction < 0) {
				/* Up */
				DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
				int childIndex = treeModel.getIndexOfChild(parentNode, node);

				treeModel.removeNodeFromParent(node);
				treeModel.insertNodeInto(node, parentNode, childIndex - 1);
			} else if(direction > 0) {
				/* Down */
				DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
				int childIndex = treeModel.getIndexOfChild(parentNode, node);
				// Moving down swaps by moving the next sibling instead: with [A,B,C] and B at
				// index 1, C is reinserted at 1, giving [A,C,B].
				DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode) parentNode.getChildAt(childIndex + 1);
				boolean isNextNodeExpanded = tree.isExpanded(new TreePath(nextNode.getPath()));

				treeModel.removeNodeFromParent(nextNode);
				treeModel.insertNodeInto(nextNode, parentNode, childIndex);

				if(isNextNodeExpanded)
					tree.expandPath(new TreePath(nextNode.getPath()));
			}

			if(selectAfterMove)
				tree.setSelectionPath(new TreePath(node.getPath()));

			if(isExpanded)
				tree.expandPath(new TreePath(node.getPath()));
		}
	}

	/**
	 * Static, so one flag is shared across instances; only deleteNode sets it.
	 */
	public static boolean isOnTransit = false;

	/**
	 * Searches by identity, finding a question through its subject's node; when nothing matches it
	 * returns rootNode instead of null.
	 */
	public DefaultMutableTreeNode getNode(Element e) {
		DefaultMutableTreeNode node = rootNode;
		if(e instanceof PUMESubject) {
			for(int i = 0; i < rootNode.getChildCount(); i++) {
				DefaultMutableTreeNode testNode = (DefaultMutableTreeNode) rootNode.getChildAt(i);

				if(testNode.getUserObject() == (PUMESubject) e) {
					node = testNode;
					break;
				}
			}
		} else if(e instanceof PUMEQuestion) {
			for(int i = 0; i < rootNode.getChildCount(); i++) {
				DefaultMutableTreeNode testNode = (DefaultMutableTreeNode) rootNode.getChildAt(i);

				if(testNode.getUserObject() == ((PUMEQuestion) e).getSubject()) {
					for(int j = 0; j < testNode.getChildCount(); j++) {
						DefaultMutableTreeNode tryNode = (DefaultMutableTreeNode) testNode.getChildAt(j);
						if(tryNode.getUserObject() == (PUMEQuestion) e) {
							node = tryNode;
							break;
						}
					}

					break;
				}
			}
		}

		return node;
	}

	public void deleteNode(Element e) {
		DefaultMutableTreeNode node = getNode(e);
		// Checked before removal, because removing the node changes the selection.
		boolean isSelected = ((tree.getLastSelectedPathComponent() != null) && (tree.getLastSelectedPathComponent() == node));
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
		int nodeIndex = parentNode.getIndex(node);
		isOnTransit = true;
		treeModel.removeNodeFromParent(node);
		isOnTransit = false;

		if(isSelected) {
			// Selects the previous sibling if any; otherwise the node now at the same index, e.g.
			// deleting Q1 from [Q1,Q2] selects Q2; otherwise the parent.
			if(nodeIndex > 0)
				tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) parentNode.getChildAt(nodeIndex - 1)).getPath()));
			else if(parentNode.getChildCount() > 0)
				tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) parentNode.getChildAt(nodeIndex)).getPath()));
			else
				tree.setSelectionPath(new TreePath(parentNode.getPath()));
		}
	}

	public void clearTreeModel() {
		// removeAllChildren fires no model events, so nodeStructureChanged tells the tree
		// afterwards.
		rootNode.removeAllChildren();
		treeModel.nodeStructureChanged(rootNode);
	}

	public void clearTreeSelection() {
		// Clearing fires the listener with a null path, which returns early.
		tree.clearSelection();
	}

	@Override
	public void actionPerformed(ActionEvent event) {
	}
}
