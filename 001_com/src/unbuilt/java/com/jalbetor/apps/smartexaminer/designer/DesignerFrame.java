/*
 * Main designer window. The constructor registers the frame as AppState.frame, initializes the
 * project controller, and builds a left palette of three stacked tiles (explorer, properties,
 * hint) beside a side bar in a horizontal split. It then queues start-up tasks on the event
 * thread. The other methods return these panels and the controller built on the explorer tile,
 * hold the selected item and the current workspace, clear the side panels, and search exams by
 * title.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class DesignerFrame extends JFrame {
  private JPanel mainPanel;
  private JSplitPane mainSplit;
  private DesignerPanel2 sideBar;
  private JPanel propertiesPanel;
  private JPanel hintPanel;
  private ExamRegistry controller;
  private ExamItem selectedItem;
  private ExamProject workspace;


  public DesignerFrame() {
    super("SmartExaminer Designer");
    setIconImage((new ImageIcon(this.getClass().getResource("files/images/logo128.png"))).getImage());
    // Set before ProjectController.init and before any panel is built, so code they run that reads
    // AppState.frame already finds this window.
    AppState.frame = this;
    ProjectController.init(new FrameInitializer(this), new ApplicationState());
    this.mainPanel = new MainPanel(this);
    this.sideBar = new EditorPanel(this);
    DesignerFrame frame = this;
    this.mainPanel.setLayout(new BorderLayout());
    PalettePanel paletteDocs = new ExplorerPanel(frame, "Exam Explorer", null);
    PalettePanel paletteProps = new LargeTile(frame, "Properties", null);
    PalettePanel paletteHints = new SmallTile(frame, "Hint", null);
    frame.propertiesPanel = paletteProps.getContentPanel();
    frame.hintPanel = paletteHints.getContentPanel();
    frame.controller = new ExamRegistry(paletteDocs.getContentPanel());
    // The constant 0 is JSplitPane.VERTICAL_SPLIT, which stacks properties above hint; the 1 used
    // later is HORIZONTAL_SPLIT.
    JSplitPane paletteDetails = new JSplitPane(0, paletteProps, paletteHints);
    JSplitPane palettePanel = new JSplitPane(0, paletteDocs, paletteDetails);
    paletteDetails.setBorder(null);
    palettePanel.setBorder(null);
    paletteDetails.setDividerSize(2);
    paletteDetails.setOneTouchExpandable(false);
    // The properties tile gets 70% of any extra height and the hint tile 30%.
    paletteDetails.setResizeWeight(0.7D);
    palettePanel.setDividerSize(2);
    palettePanel.setOneTouchExpandable(false);
    palettePanel.setResizeWeight(0.5D);
    frame.mainPanel.add(palettePanel);
    this.mainSplit = new JSplitPane(1, this.mainPanel, this.sideBar);
    this.mainSplit.setOneTouchExpandable(false);
    this.mainSplit.setDividerSize(5);
    this.getContentPane().add(this.mainSplit);
    this.addWindowListener(new FrameCloseListener(this));
    Question.registerTypes();
    this.setMinimumSize(new Dimension(750, 500));
    this.setSize(1024, 700);
    // 0 is DO_NOTHING_ON_CLOSE, so closing the window is left to the FrameCloseListener added
    // above.
    this.setDefaultCloseOperation(0);
    this.setLocationRelativeTo(null);
    // These tasks run on the event thread after the constructor returns, in the order they are
    // posted.
    SwingUtilities.invokeLater(new InitTaskOne(this));
    SwingUtilities.invokeLater(new InitTaskTwo(this));
    SwingUtilities.invokeLater(new DisposeDialogTask(this));
  }

  public final ExamRegistry getController() {
    return this.controller;
  }

  public final void setSelectedItem(ExamItem item) {
    this.selectedItem = item;
  }

  public final ExamItem getSelectedItem() {
    return this.selectedItem;
  }

  public final DesignerPanel2 getSideBar() {
    return this.sideBar;
  }

  public final ExamSession getSession() {
    return this.sideBar.getPaperPanel();
  }

  public final JPanel getPropertiesPanel() {
    return this.propertiesPanel;
  }

  public final JPanel getHintPanel() {
    return this.hintPanel;
  }

  public final void resetPanels() {
    this.sideBar.showFancyCard();
    // revalidate and repaint follow removeAll so the emptied panels lay out again and redraw.
    this.propertiesPanel.removeAll();
    this.propertiesPanel.revalidate();
    this.propertiesPanel.repaint();
    this.hintPanel.removeAll();
    this.hintPanel.revalidate();
    this.hintPanel.repaint();
  }

  /**
   * Compares trimmed titles ignoring case, e.g. "Math " matches "math". On a hit it returns true,
   * the first matching exam and the match count added as an Integer; otherwise it returns false
   * with null and no count.
   */
  public final ObjectPair findExams(String title) {
    boolean result = false;
    int ctr = 0;
    Exam foundExam = null;

    for(int i = 0; i < ExamRegistry.getExams().size(); ++i) {
      if(((Exam)ExamRegistry.getExams().get(i)).getTitle().trim().equalsIgnoreCase(title.trim())) {
        result = true;
        ++ctr;
        if(foundExam == null) {
          foundExam = (Exam)ExamRegistry.getExams().get(i);
        }
      }
    }

    if(result) {
      ObjectPair objectPair = new ObjectPair(true, foundExam);
      objectPair.add(Integer.valueOf(ctr));
      return objectPair;
    }
    return new ObjectPair(false, null);
  }

  public final void setWorkspace(ExamProject project) {
    this.workspace = project;
  }

  public final ExamProject getWorkspace() {
    return this.workspace;
  }

  public final boolean hasWorkspace() {
    return this.workspace != null;
  }
}
