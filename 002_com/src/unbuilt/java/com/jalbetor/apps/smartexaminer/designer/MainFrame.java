/*
 * Main designer window: a horizontal split with a side workspace on the left and the design view
 * on the right. The workspace stacks the Exam Explorer card above a further split of the
 * Properties and Hint cards. The constructor registers the frame and the menu listeners in shared
 * application state, builds the layout and queues three start-up tasks on the event thread. Other
 * code reaches the explorer, the current tree selection, the side panels and an optional event
 * handler through the accessors. The static find methods count case-insensitive name matches among
 * papers or questions.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class MainFrame extends JFrame {

    private JPanel workspacePanel;
    private MainPanel designView;
    private JSplitPane mainSplit;
    private ActionRegistry explorer;
    private TreeItem currentSelection;
    private JPanel propertiesPanel;
    private JPanel hintPanel;
    private EventHandler eventHandler;

    public MainFrame() {
        super("SmartExaminer Designer");
        // The icon is loaded as a class-path resource relative to this class's package.
        this.setIconImage((new ImageIcon(this.getClass().getResource("files/images/logo128.png"))).getImage());
        AppState.parentWindow = this;
        AppState2.setListeners(new MainMenu(this), new DesignListener());
        this.workspacePanel = new FixedSizePanel2(this);
        this.designView = new FixedSizeComponent(this);
        this.workspacePanel.setLayout(new BorderLayout());
        TallCard explorerCard = new TallCard(this, "Exam Explorer", null);
        MediumCard propertiesCard = new MediumCard(this, "Properties", null);
        SquareCard hintCard = new SquareCard(this, "Hint", null);
        this.propertiesPanel = propertiesCard.getContentPanel();
        this.hintPanel = hintCard.getContentPanel();
        this.explorer = new ActionRegistry(explorerCard.getContentPanel());
        // Orientation 0 is JSplitPane.VERTICAL_SPLIT, which stacks Properties above Hint; a resize
        // weight of 0.7 gives the upper card 70% of any extra height.
        JSplitPane lowerSplit = new JSplitPane(0, propertiesCard, hintCard);
        JSplitPane sideSplit = new JSplitPane(0, explorerCard, lowerSplit);
        lowerSplit.setBorder(null);
        sideSplit.setBorder(null);
        lowerSplit.setDividerSize(2);
        lowerSplit.setOneTouchExpandable(false);
        lowerSplit.setResizeWeight(0.7D);
        sideSplit.setDividerSize(2);
        sideSplit.setOneTouchExpandable(false);
        // Extra height is shared evenly between the explorer and the lower split.
        sideSplit.setResizeWeight(0.5D);
        this.workspacePanel.add(sideSplit);

        // Orientation 1 is JSplitPane.HORIZONTAL_SPLIT: the workspace goes on the left and the
        // design view on the right.
        this.mainSplit = new JSplitPane(1, workspacePanel, this.designView);

        this.mainSplit.setOneTouchExpandable(false);
        this.mainSplit.setDividerSize(5);

        this.getContentPane().add(this.mainSplit);

        this.addWindowListener(new WindowCloseAdapter(this));
        Question.initTypes();
        this.setMinimumSize(new Dimension(750, 500));
        this.setSize(1024, 700);
        // 0 is DO_NOTHING_ON_CLOSE, so the window does not close by itself; closing is left to the
        // WindowCloseAdapter added above.
        this.setDefaultCloseOperation(0);
        this.setLocationRelativeTo(null);
        // invokeLater runs these three tasks on the event thread in the order they are queued.
        SwingUtilities.invokeLater(new ShowWindowTask(this));
        SwingUtilities.invokeLater(new StartupTask(this));
        SwingUtilities.invokeLater(new DisposeMainWindowRunnable(this));
    }

    public final ActionRegistry getExplorer() {
        return explorer;
    }

    public final void setCurrentSelection(TreeItem selection) {
        this.currentSelection = selection;
    }

    public final TreeItem getCurrentSelection() {
        return this.currentSelection;
    }

    public final MainPanel getDesignView() {
        return this.designView;
    }

    /**
     * The design context is the design view's paper panel.
     */
    public final DesignContext getDesignContext() {
        return this.designView.getPaperPanel();
    }

    public final JPanel getPropertiesPanel() {
        return this.propertiesPanel;
    }

    public final JPanel getHintPanel() {
        return this.hintPanel;
    }

    /**
     * revalidate and repaint after removeAll make the emptied panels redraw at once.
     */
    public final void clearPanels() {
        this.designView.showFancyCard();
        this.propertiesPanel.removeAll();
        this.propertiesPanel.revalidate();
        this.propertiesPanel.repaint();
        this.hintPanel.removeAll();
        this.hintPanel.revalidate();
        this.hintPanel.repaint();
    }

    /**
     * Counts exams whose names equal name, ignoring case and surrounding spaces, and returns a
     * result built with true and the first such exam, with the count added as an item. Example:
     * exams "Math", " math " and "Art" searched with "MATH" give the first exam and a count of 2.
     * No hit gives a result built with false and null.
     */
    public final SearchResult findCard(String name) {
        int count = 0;
        Exam first = null;

        for (int index = 0; index < ActionRegistry.getExams().size(); ++index) {
            if (((Exam) ActionRegistry.getExams().get(index)).getName().trim().equalsIgnoreCase(name.trim())) {
                ++count;
                if (first == null) {
                    first = (Exam) ActionRegistry.getExams().get(index);
                }
            }
        }

        if (count != 0) {
            SearchResult result;
            (result = new SearchResult(true, first)).addItem(Integer.valueOf(count));
            return result;
        } else {
            return new SearchResult(false, null);
        }
    }

    /**
     * Applies the same count-and-first rule to the given exam's papers.
     */
    public static SearchResult findInCard(Exam exam, String name) {
        Paper[] papers = exam.getPapers();
        int count = 0;
        Paper first = null;

        for (int index = 0; index < papers.length; ++index) {
            if (papers[index].getName().trim().equalsIgnoreCase(name.trim())) {
                ++count;
                if (first == null) {
                    first = papers[index];
                }
            }
        }

        if (count != 0) {
            SearchResult result;
            (result = new SearchResult(true, first)).addItem(Integer.valueOf(count));
            return result;
        } else {
            return new SearchResult(false, null);
        }
    }

    /**
     * Applies the same rule to the paper's questions, compared by their toString text.
     */
    public static SearchResult findInGroup(Paper paper, String name) {
        Question[] questions = paper.getQuestionArray();
        int count = 0;
        Question first = null;

        for (int index = 0; index < questions.length; ++index) {
            if (questions[index].toString().trim().equalsIgnoreCase(name.trim())) {
                ++count;
                if (first == null) {
                    first = questions[index];
                }
            }
        }

        if (count != 0) {
            SearchResult result;
            (result = new SearchResult(true, first)).addItem(Integer.valueOf(count));
            return result;
        } else {
            return new SearchResult(false, null);
        }
    }

    public final void setEventHandler(EventHandler handler) {
        this.eventHandler = handler;
    }

    public final EventHandler getEventHandler() {
        return this.eventHandler;
    }

    /**
     * True once a non-null handler has been set.
     */
    public final boolean hasEventHandler() {
        return this.eventHandler != null;
    }

}
