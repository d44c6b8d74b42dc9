package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/*
 * Main designer window.
 */
public class DesignerFrame extends JFrame {
    // Side panel and main editor
    private JPanel examTree; // Holds exam explorer, properties and hint views
    private EditorArea editor; // Main Editor panel

    // Split window(s)
    private JSplitPane mainSplit; // Side panel / editor

    // Exam tree model
    private ExamTreeModel examTreeModel;

    // Records current selected item
    private ExamItem selection;

    /*
     * Creates and displays a main designer window.
     */
    public DesignerFrame() {
        // Call to super
        super("SmartExaminer Designer");

        // Sets icon
        setIconImage(new ImageIcon(getClass().getResource("files/images/logo128.png")).getImage());

        // Registers instance for global reference
        AppState.frame = this;

        // Registers project handlers
        ProjectManager.setHandlers(new FrameHandler(this), new DefaultHandler());

        // Creates the side panel and the editor panel
        this.examTree = new MainEditorPanel(this);
        // Both panels must exist before build(), which lays them out and wires the side views into
        // examTree.
        this.editor = new DesignerEditorArea(this);

        // Builds main editor frame interface
        this.build();

        // Sets minimum and initial dimensions
        this.setMinimumSize(new Dimension(750, 500));
        // The size is set before centring so that setLocationRelativeTo(null) centres the final
        // 1024x700 window on the screen.
        this.setSize(1024, 700);

        // Closing is handled by the window listener added in build()
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setLocationRelativeTo(null);

        // Schedules deferred startup tasks
        SwingUtilities.invokeLater(new StartupTask(this));
        // invokeLater runs tasks in submission order, after the constructor returns. So
        // StartupTask, LateStartupTask and FinalStartupTask always run in that sequence.
        SwingUtilities.invokeLater(new LateStartupTask(this));
        SwingUtilities.invokeLater(new FinalStartupTask(this));
    }

    /*
     * Returns the exam tree model instance.
     */
    public final ExamTreeModel getExamTree() {
        // Assigned in build(), so this is non-null once the constructor has returned.
        return examTreeModel;
    }

    /*
     * Sets the current selected item.
     */
    public final void setSelection(ExamItem selection) {
        this.selection = selection;
    }

    /*
     * Returns the current selected item.
     */
    public final ExamItem getSelection() {
        return this.selection;
    }

    /*
     * Returns the main editor panel.
     */
    public final EditorArea getEditor() {
        return editor;
    }

    /*
     * Returns the content of the main editor panel.
     */
    public final EditorContent getEditorContent() {
        return editor.getContent();
    }

    /*
     * Builds this main editor frame interface.
     */
    private void build() {
        // Parent frame
        DesignerFrame frame = this;

        // Builds the side panel
        this.examTree.setLayout(new BorderLayout());

        // Builds exam explorer, properties and hint views
        TitledViewPanel examExplorerPanel = new ExamExplorerPanel(frame, "Exam Explorer", null);
        TitledViewPanel propertiesViewerPanel = new PropertiesPanel(frame, "Properties", null);
        TitledViewPanel hintViewerPanel = new HintPanel(frame, "Hint", null);
        // resetViews() and the getters rely on these content panels being assigned here.
        this.propertiesPanel = propertiesViewerPanel.getContentPanel();
        this.hintPanel = hintViewerPanel.getContentPanel();
        this.examTreeModel = new ExamTreeModel(examExplorerPanel.getContentPanel());
        // Properties sits above hint inside splitter3, and splitter2 puts the explorer above that
        // pair.
        JSplitPane splitter3 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, propertiesViewerPanel, hintViewerPanel);
        JSplitPane splitter2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, examExplorerPanel, splitter3);

        // Style spliters
        splitter3.setBorder(null);
        splitter2.setBorder(null);
        splitter3.setDividerSize(2);
        splitter3.setOneTouchExpandable(false);
        // Extra height is shared by these weights. If the side panel grows 100px, the explorer
        // gets 50 and the lower pair 50, split 35 to properties and 15 to hint.
        splitter3.setResizeWeight(0.7);
        splitter2.setDividerSize(2);
        splitter2.setOneTouchExpandable(false);
        splitter2.setResizeWeight(0.5);

        // Adds the splitter 2 instance to the side panel
        this.examTree.add(splitter2);

        // Splits the window into the side panel on the left and the editor on the right
        this.mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, this.examTree, this.editor);
        // No resize weight is set (default 0), so extra width goes entirely to the editor on the
        // right.
        mainSplit.setOneTouchExpandable(false);
        mainSplit.setDividerSize(5);

        // Sets the content of this frame
        getContentPane().add(this.mainSplit);

        // Adds window listener
        this.addWindowListener(new MainWindowListener(this));
        Question.initialize();
    }

    // Content panels of the properties and hint views
    private JPanel propertiesPanel;
    private JPanel hintPanel;

    public final JPanel getPropertiesPanel() {
        return this.propertiesPanel;
    }

    public final JPanel getHintPanel() {
        return this.hintPanel;
    }

    /**
     * Empties the editor and both side views. removeAll() does not re-layout by itself, so
     * revalidate and repaint follow.
     */
    public final void resetViews() {
        this.editor.clear();

        this.propertiesPanel.removeAll();
        this.propertiesPanel.revalidate();
        this.propertiesPanel.repaint();

        this.hintPanel.removeAll();
        this.hintPanel.revalidate();
        this.hintPanel.repaint();
    }

    /*
     * Returns a result holding the first exam whose name matches name and the
     * number of matches, or a not-found result.
     */
    public final SearchResult findExamByName(String name) {
        // Assume no one was found
        boolean found = false;
        // Matching trims both sides and ignores case. Names " Math" and "math" both match "MATH ",
        // giving count 2 and returning the first. A null name throws NullPointerException.
        int count = 0;
        Exam exception = null;

        // Check for multiple occurrence
        for (int i = 0; i < this.examTreeModel.getExams().size(); i++) {
            // Check if exam name exists
            if (((Exam) this.examTreeModel.getExams().get(i)).getName().trim().equalsIgnoreCase(name.trim())) {
                found = true;
                count++;
                if (exception == null) {
                    exception = (Exam) this.examTreeModel.getExams().get(i);
                }
            }
        }

        // Returns result
        if (found) {
            SearchResult ex = new SearchResult(true, exception);
            ex.setCount(count);
            return ex;
        } else {
            // A not-found result carries a null item and leaves the count unset.
            return new SearchResult(false, null);
        }
    }

    /*
     * Returns a result holding the first section whose name matches name and
     * the number of matches, or a not-found result.
     */
    public static SearchResult findSectionByName(Exam exam, String name) {
        // Assume no one was found
        boolean found = false;
        // Same matching rules as findExamByName, applied to the exam's sections array.
        int count = 0;
        Section exception = null;

        // Gets section container
        Section[] container = exam.getSections();

        // Check for multiple occurrence
        for (int i = 0; i < container.length; i++) {
            if (container[i].getName().trim().equalsIgnoreCase(name.trim())) {
                count++;
                found = true;
                if (exception == null) {
                    exception = container[i];
                }
            }
        }

        // Returns result
        if (found) {
            SearchResult ex = new SearchResult(true, exception);
            ex.setCount(count);
            return ex;
        } else {
            return new SearchResult(false, null);
        }
    }

    /*
     * Returns a result holding the first question whose name matches name and
     * the number of matches, or a not-found result.
     */
    public static SearchResult findAnswerByName(Section section, String name) {
        // Assume no one was found
        boolean found = false;
        // Questions are matched by their toString() text under the same trim and ignore-case
        // rules.
        int count = 0;
        Question exception = null;

        // Gets question container
        Question[] container = section.getQuestions();

        // Check for multiple occurrence
        for (int i = 0; i < container.length; i++) {
            if (container[i].toString().trim().equalsIgnoreCase(name.trim())) {
                count++;
                found = true;
                if (exception == null) {
                    exception = container[i];
                }
            }
        }

        // Returns result
        if (found) {
            SearchResult ex = new SearchResult(true, exception);
            ex.setCount(count);
            return ex;
        } else {
            return new SearchResult(false, null);
        }
    }

    /*
     * Current mode of this instance, if any.
     */
    private DesignerMode currentMode;

    public final void setCurrentMode(DesignerMode currentMode) {
        this.currentMode = currentMode;
    }

    public final DesignerMode getCurrentMode() {
        return this.currentMode;
    }

    public final boolean hasCurrentMode() {
        // True only while a mode is set.
        if (currentMode != null) {
            return true;
        } else {
            return false;
        }
    }
}
