/*
 * Builds the designer's main window and stores it as AppState.frame. The left column nests the
 * exam explorer above a properties card and a hint card in split panes, and the right panel sits
 * beside it. The frame also holds the editing state that other classes read through
 * AppState.frame: the current project, the selected exam item and the explorer. Startup continues
 * in three tasks queued on the event thread. lookupExam finds exams by title, and ExamDetailsPanel
 * uses it to keep titles unique.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class DesignerFrame extends JFrame {

	public DesignerFrame() {
		super("SmartExaminer Designer");
		DesignerFrame frame = this;
		setIconImage(new ImageIcon(getClass().getResource("files/images/logo128.png")).getImage());
		// AppState.frame is assigned before the panels and explorer are created, so any code
		// reached from their constructors that reads AppState.frame gets this frame.
		AppState.frame = frame;
		ProjectController.setHandlers(new DocumentController(frame), new DesignerConstants());

		leftPanel = new FixedSizePanel(frame);
		rightPanel = new RightPanel(frame);
		leftPanel.setLayout(new BorderLayout());

		TitledPanel explorerSide = new SidePanel(frame, "Exam Explorer", null);
		TitledPanel propertiesSide = new TallCard(frame, "Properties", null);
		TitledPanel hintSide = new SquareCard(frame, "Hint", null);

		propertiesPanel = propertiesSide.getContentPanel();
		hintPanel = hintSide.getContentPanel();
		explorer = new DesignIcons(explorerSide.getContentPanel());

		JSplitPane propertiesHintSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, propertiesSide, hintSide);
		JSplitPane explorerSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, explorerSide, propertiesHintSplit);

		propertiesHintSplit.setBorder(null);
		explorerSplit.setBorder(null);

		propertiesHintSplit.setDividerSize(2);
		propertiesHintSplit.setOneTouchExpandable(false);
		// The properties card takes 70 percent of any extra height, and the hint card takes the
		// rest.
		propertiesHintSplit.setResizeWeight(0.7);

		explorerSplit.setDividerSize(2);
		explorerSplit.setOneTouchExpandable(false);
		// The explorer and the properties-and-hint pair share extra height equally.
		explorerSplit.setResizeWeight(1.0 / 2.0);

		frame.leftPanel.add(explorerSplit);

		mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel);
		mainSplit.setOneTouchExpandable(false);
		mainSplit.setDividerSize(5);

		getContentPane().add(mainSplit);
		addWindowListener(new FrameCloseListener(frame));

		DesignNode.registerTypes();

		setMinimumSize(new Dimension(750, 500));
		setSize(1024, 700);
		// With DO_NOTHING_ON_CLOSE, a close request does not close the window by itself; only code
		// such as the window listener added above can dispose it.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setLocationRelativeTo(null);
		// invokeLater runs these three tasks on the event thread in the order they are queued,
		// after the event now being handled has finished.
		SwingUtilities.invokeLater(new ShowDialogTask(this));
		SwingUtilities.invokeLater(new StartupOpener(this));
		SwingUtilities.invokeLater(new DisposeDialogTask(this));
	}

	/**
	 * Commits the edits of the selected item before items are added to the project.
	 */
	public final void prepareEdit() {
		if (selected != null)
			selected.stopEditing();
	}

	public final DesignIcons getExplorer() {
		return explorer;
	}

	public final void setSelected(ExamItem selected) {
		this.selected = selected;
	}

	public final ExamItem getSelected() {
		return selected;
	}

	public final RightPanel getRightPanel() {
		return rightPanel;
	}

	public final PaperPanel getRightPanelModel() {
		return rightPanel.getPaperPanel();
	}

	private FixedSizePanel leftPanel;
	private RightPanel rightPanel;
	private JSplitPane mainSplit;

	private DesignIcons explorer;
	private ExamItem selected;

	public final JPanel getPropertiesPanel() {
		return propertiesPanel;
	}

	public final JPanel getHintPanel() {
		return hintPanel;
	}

	/**
	 * After removeAll, revalidate and repaint are needed so Swing lays out and redraws the emptied
	 * panels; without them the old contents stay on screen.
	 */
	public final void clearPanels() {
		rightPanel.reset();

		propertiesPanel.removeAll();
		propertiesPanel.revalidate();
		propertiesPanel.repaint();

		hintPanel.removeAll();
		hintPanel.revalidate();
		hintPanel.repaint();
	}

	private JPanel propertiesPanel;
	private JPanel hintPanel;

	/**
	 * Compares each explorer exam's trimmed title with the trimmed text, ignoring case. On a match
	 * it returns (true, first matching exam) with the match count added as a value; otherwise it
	 * returns (false, null) with no count. For example, titles "Math" and " math " looked up with
	 * "MATH" give the first of them and a count of 2.
	 */
	public final ObjectPair lookupExam(String text) {
		Exam lookedUp = null;
		boolean existed = false;
		int count = 0;

		for (int i = 0; i < explorer.getExams().size(); i++) {
			if (((Exam) explorer.getExams().get(i)).getTitle().trim().equalsIgnoreCase(text.trim())) {
				existed = true;
				count++;
				if (lookedUp == null)
					lookedUp = (Exam) explorer.getExams().get(i);
			}
		}

		if (existed) {
			ObjectPair op = new ObjectPair(true, lookedUp);
			op.addValue(count);
			return op;
		}

		return new ObjectPair(false, null);
	}

	public final void setProject(ProjectModel project) {
		this.project = project;
	}

	public final ProjectModel getProject() {
		return project;
	}

	private ProjectModel project;

	public final boolean hasProject() {
		if (project != null)
			return true;
		return false;
	}
}
