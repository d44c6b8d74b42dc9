/*
 * Shows a window for browsing PDF documents kept in two resource folders,
 * files/<qualifier>-general and files/<qualifier>, as file-system trees on the left. The selected
 * PDF is rendered in an embedded viewer on the right, and a bottom-bar button opens it in the
 * system's default application. The constructor builds the whole view through buildView, and the
 * trees' FileTreeModel lists folders and .pdf files from disk on demand. A selection in either
 * tree reaches valueChanged, which sets currentNode, swaps the right panel's content, toggles the
 * button and clears the other tree's selection. currentPdfViewer holds at most one viewer,
 * released through clearCurrentPdfViewer on each new selection and when the window closes.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileFilter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class SyllabusBrochureFrame
  extends JFrame
  implements ActionListener, TreeSelectionListener
{
  private JPanel contentPanel, firstPartition, leftBottom, rightBottom;
  private DefaultTreeModel generalTreeModel, mainTreeModel;
  private JTree generalTree, mainTree;
  private DefaultMutableTreeNode generalRootNode, mainRootNode;
  private JPanel rootPanel, leftPanel, rightPanel;
  private JSplitPane splitPane;
  private JButton openButton;
  /**
   * The viewer currently shown; clearCurrentPdfViewer disposes and nulls it before any replacement
   * is built.
   */
  private PdfBoxViewerPanel currentPdfViewer;
  /**
   * The Node of the last item selected in either tree, a folder or a document; actionPerformed
   * copies its file, and the button that triggers that is enabled only while a document is
   * selected.
   */
  private Node currentNode;
  /**
   * Folder name under files/ for the main tree; the general tree uses the same name with -general
   * appended.
   */
  private String qualifier;
  private String mainTitle;
  
  /**
   * Icons are resolved relative to Starter's package and shared by every FileTreeRenderer.
   */
  private static final ImageIcon openFolderIcon = new ImageIcon(
    Starter.class.getResource("files/images/open_folder.png"));
  
  private static final ImageIcon closedFolderIcon = new ImageIcon(
    Starter.class.getResource("files/images/closed_folder.png"));
  
  private static final ImageIcon documentIcon = new ImageIcon(
    Starter.class.getResource("files/images/document.png"));
  
  /**
   * The whole view is built before sizing and positioning, and setVisible comes last, so the
   * window appears complete.
   */
  SyllabusBrochureFrame(String title, String qualifier, String mainTitle)
  {
    super(title);
    
    setIconImage(new ImageIcon(getClass().getResource("files/images/icon256.png")).getImage());
    this.qualifier = qualifier;
    this.mainTitle = mainTitle;
    
    buildView();
    
    setSize(890, 550);
    setMinimumSize(new Dimension(750, 500));
    setLocationRelativeTo(Util.base);
    // windowClosed below fires only after a dispose, so this is what lets
    // the viewer be released when the user closes the window.
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    setAlwaysOnTop(true);
    addWindowListener(new WindowAdapter()
    {
      public void windowClosed(WindowEvent e)
      {
        SyllabusBrochureFrame.this.clearCurrentPdfViewer();
      }
    });
    setVisible(true);
  }
  
  private void buildView() {
    // Paints the current theme, when one is set, over the normal background; firstPartition and
    // the bottom-bar halves are made non-opaque so they do not paint over it.
    contentPanel = new JPanel(new BorderLayout())
    {
      protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (UserSettings.currentTheme != null) {
          UserSettings.currentTheme.paintComponent(g, getWidth(), getHeight(), this);
        }
      }
    };
    firstPartition = new javax.swing.JPanel();
    firstPartition.setOpaque(false);
    // Bottom-bar components pack from the left inside each
    // half.
    leftBottom = new JPanel(new FlowLayout(FlowLayout.LEFT));
    leftBottom.setOpaque(false);
    rightBottom = new JPanel(new FlowLayout(FlowLayout.LEFT));
    rightBottom.setOpaque(false);
    leftBottom.setBorder(BorderFactory.createEmptyBorder(3, 5, 5, 5));
    rightBottom.setBorder(BorderFactory.createEmptyBorder(3, 5, 5, 5));
    
    // The bottom bar paints its own solid color and accent strip, so it stays opaque, unlike the
    // two halves inside it.
    JPanel bottomPartition = new JPanel(new BorderLayout()) {
      protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(Util.getDialogActionPanelColor());
        g.fillRect(0, 0, getWidth(), getHeight());
        Util.paintNetExAccentStrip(g, getWidth(), getHeight());
      }
    };
    bottomPartition.add(new JSeparator(), "North");
    bottomPartition.add(leftBottom, "West");
    bottomPartition.add(rightBottom, "East");
    bottomPartition.setOpaque(true);
    
    firstPartition.setLayout(new BorderLayout());
    firstPartition.setBorder(null);
    
    // Trees on the left, viewer on the right.
    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    splitPane.setOneTouchExpandable(false);
    splitPane.setDividerSize(5);
    // 20% of any extra width goes to the trees and 80% to the viewer; for example, widening the
    // frame by 100 px grows the left side by 20 px.
    splitPane.setResizeWeight(0.2);
    
    // Fixed size hints: JSplitPane uses the minimum widths to limit the divider, so it cannot be
    // dragged to shrink the tree side below 200 px or the viewer below 500 px.
    leftPanel = new JPanel(new BorderLayout()) {
      public Dimension getPreferredSize() {
        return new Dimension(295, 100);
      }
      
      public Dimension getMinimumSize() {
        return new Dimension(200, 100);
      }
      
      public Dimension getMaximumSize() {
        return new Dimension(500, 100);
      }
    };
    rightPanel = new JPanel(new BorderLayout()) {
      public Dimension getPreferredSize() {
        return new Dimension(500, 100);
      }
      
      public Dimension getMinimumSize() {
        return getPreferredSize();
      }
    };
    
    buildLeftPanel();
    buildRightPanel();
    
    splitPane.setLeftComponent(leftPanel);
    splitPane.setRightComponent(rightPanel);
    
    rootPanel = new JPanel(new BorderLayout());
    firstPartition.add(rootPanel);
    
    rootPanel.add(splitPane);
    
    // Stays disabled until valueChanged sees a document selected; its clicks go to
    // actionPerformed.
    openButton = new JButton("Open in External Viewer");
    openButton.setEnabled(false);
    openButton.addActionListener(this);
    addRightComponent(openButton);
    
    contentPanel.add(firstPartition, "Center");
    contentPanel.add(bottomPartition, "South");
    
    setContentPane(contentPanel);
  }
  
  /**
   * The general tree is built first because its success decides whether the left side is a
   * vertical split of both panels or the main panel alone.
   */
  private void buildLeftPanel() {
    // Height hints for the general panel are 195 px preferred, within a range of 100 to 250;
    // widths follow TitledPanel's own preference.
    TitledPanel generalTreePanel = new TitledPanel("General", null)
    {
      public Dimension getPreferredSize()
      {
        return new Dimension(super.getPreferredSize().width, 195);
      }
      
      public Dimension getMinimumSize() {
        return new Dimension(super.getPreferredSize().width, 100);
      }
      
      public Dimension getMaximumSize() {
        return new Dimension(super.getPreferredSize().width, 250);
      }
    };
    
    TitledPanel mainTreePanel = new TitledPanel(mainTitle, null)
    {
      public Dimension getPreferredSize()
      {
        return new Dimension(super.getPreferredSize().width, 300);
      }
      
      public Dimension getMinimumSize()
      {
        return getPreferredSize();
      }
    };
    boolean hasGeneral = buildGeneralTree();
    buildMainTree();
    
    if (hasGeneral) {
      JScrollPane generalTreeScrollPane = new JScrollPane(generalTree);
      // Giving the viewport the tree's background colors the empty area below the last row.
      generalTreeScrollPane.getViewport().setBackground(generalTree.getBackground());
      generalTreePanel.getMainPanel().add(generalTreeScrollPane);
    }
    JScrollPane mainTreeScrollPane = new JScrollPane(mainTree);
    mainTreeScrollPane.getViewport().setBackground(mainTree.getBackground());
    mainTreePanel.getMainPanel().add(mainTreeScrollPane);
    
    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    // Weight 0.0 gives all extra height to the bottom
    // (main) tree.
    split.setResizeWeight(0.0D);
    split.setDividerSize(5);
    split.setOneTouchExpandable(false);
    
    if (hasGeneral) {
      split.setTopComponent(generalTreePanel);
    }
    split.setBottomComponent(mainTreePanel);
    
    // Without a general tree the unused split is dropped, and the main panel fills the left side.
    leftPanel.add(hasGeneral ? split : mainTreePanel);
  }
  
  /**
   * Returns true only if the folder resolved and the tree was built. A missing resource
   * (getResource gives null) or a URI that is not a plain file, such as one inside a jar, throws
   * and is swallowed; later code null-checks generalTree.
   */
  private boolean buildGeneralTree()
  {
    try {
      File generalFile = new File(Starter.class.getResource("files/" + qualifier + "-general").toURI());
      generalRootNode = new DefaultMutableTreeNode(new Node(generalFile));
      generalTreeModel = new FileTreeModel(generalRootNode);
      generalTree = new JTree(generalTreeModel);
      
      generalTree.setRootVisible(false);
      generalTree.setShowsRootHandles(true);
      generalTree.setOpaque(true);
      // toOpaque drops any alpha so the tree, its viewport and the renderer's blended selection
      // color are all solid.
      generalTree.setBackground(toOpaque(Util.getDialogCardBackgroundColor()));
      generalTree.setForeground(Util.getReadableForeground(generalTree.getBackground()));
      generalTree.setCellRenderer(new FileTreeRenderer());
      // Single selection; valueChanged relies on at most one selected node per tree.
      generalTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      generalTree.addTreeSelectionListener(this);
      return true;
    } catch (Exception e) {}
    return false;
  }
  
  /**
   * Same setup as the general tree, but a failure is only printed and not turned into a flag.
   */
  private void buildMainTree()
  {
    try
    {
      File mainFile = new File(Starter.class.getResource("files/" + qualifier).toURI());
      mainRootNode = new DefaultMutableTreeNode(new Node(mainFile));
      mainTreeModel = new FileTreeModel(mainRootNode);
      mainTree = new JTree(mainTreeModel);
      
      mainTree.setRootVisible(false);
      mainTree.setShowsRootHandles(true);
      mainTree.setOpaque(true);
      mainTree.setBackground(toOpaque(Util.getDialogCardBackgroundColor()));
      mainTree.setForeground(Util.getReadableForeground(mainTree.getBackground()));
      mainTree.setCellRenderer(new FileTreeRenderer());
      mainTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      mainTree.addTreeSelectionListener(this);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  private void buildRightPanel() {}
  
  /**
   * Opens the selected PDF outside the app. It first copies the file over Util.TEMP_PDF_FILE,
   * replacing any earlier copy, then asks Desktop to open that copy.
   */
  public void actionPerformed(ActionEvent ev)
  {
    if (ev.getSource() == openButton) {
      if (Desktop.isDesktopSupported()) {
        try {
          try {
            Files.copy(currentNode.getFilePath().toPath(), Util.TEMP_PDF_FILE.toPath(),
              StandardCopyOption.REPLACE_EXISTING);
          } catch (Exception e) {
            // A failed copy is reported as the temp file being in use and returns before opening;
            // message type 0 is JOptionPane.ERROR_MESSAGE.
            javax.swing.JOptionPane.showMessageDialog(this, 
              "The File - " + Util.TEMP_PDF_FILE.toString() + " is open or already in use.", "Error", 0);
            
            return;
          }
          
          // Desktop.open throws when no application is associated with the file, and the outer
          // catch reports that.
          Desktop.getDesktop().open(Util.TEMP_PDF_FILE);
        } catch (Exception e) {
          javax.swing.JOptionPane.showMessageDialog(this, 
            "Unable to open File bacause no reader was detected on your system.\nPlease install a PDF Reader.", "Error", 
            0);
        }
      } else {
        javax.swing.JOptionPane.showMessageDialog(this, "Unable to open File. This feature is not supported on this system.", 
          "Error", 0);
      }
    }
  }
  



  /**
   * A single JLabel is reused for every cell, so colors, opacity and icon are all reset on each
   * call, in both the selected and unselected branch.
   */
  private class FileTreeRenderer
    extends DefaultTreeCellRenderer
  {
    private JLabel label = new JLabel();
    public FileTreeRenderer() {
      label.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    }
    
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      // DefaultMutableTreeNode's toString shows its user object, here the Node.
      label.setText(value.toString());
      Color nonSelectionBackground = tree.getBackground();
      Color nonSelectionForeground = tree.getForeground();
      // The selection color is derived from the tree's own colors through Util.blendColors at
      // 0.58, with a readable text color picked for it, so it follows the theme.
      Color selectionBackground = Util.blendColors(nonSelectionBackground, nonSelectionForeground, 0.58F);
      Color selectionForeground = Util.getReadableForeground(selectionBackground);
      
      if (sel) {
        label.setOpaque(true);
        label.setForeground(selectionForeground);
        label.setBackground(selectionBackground);
      } else {
        label.setOpaque(true);
        label.setForeground(nonSelectionForeground);
        label.setBackground(nonSelectionBackground);
      }
      
      if (leaf) {
        label.setIcon(SyllabusBrochureFrame.documentIcon);
      } else if (expanded) {
        label.setIcon(SyllabusBrochureFrame.openFolderIcon);
      } else {
        label.setIcon(SyllabusBrochureFrame.closedFolderIcon);
      }
      return label;
    }
  }
  
  /**
   * Keeps only red, green and blue, so the result has full alpha; null falls back to a new
   * JPanel's look-and-feel background. Example: (240, 240, 240, alpha 128) becomes (240, 240, 240,
   * alpha 255).
   */
  private static Color toOpaque(Color color)
  {
    Color fallback = new JPanel().getBackground();
    Color base = color == null ? fallback : color;
    return new Color(base.getRed(), base.getGreen(), base.getBlue());
  }
  
  /**
   * Handles selection changes from both trees; each tree allows a single selection, so the last
   * selected path component is the whole selection.
   */
  public void valueChanged(final TreeSelectionEvent ev)
  {
    final JTree tree = (JTree)ev.getSource();
    final DefaultMutableTreeNode currentSelectedNode = (DefaultMutableTreeNode)tree
      .getLastSelectedPathComponent();
    // A null node means this tree lost its selection. The right side is cleared only when neither
    // tree holds one, so the deselection caused by clearing the other tree below leaves the newly
    // loaded viewer in place.
    if (currentSelectedNode == null) {
      int generalSelectionCount = generalTree == null ? 0 : generalTree.getSelectionCount();
      int mainSelectionCount = mainTree == null ? 0 : mainTree.getSelectionCount();
      if ((generalSelectionCount == 0) && (mainSelectionCount == 0)) {
        currentNode = null;
        openButton.setEnabled(false);
        clearCurrentPdfViewer();
        rightPanel.removeAll();
        rightPanel.revalidate();
        rightPanel.repaint();
      }
      return;
    }
    
    currentNode = ((Node)currentSelectedNode.getUserObject());
    // For a document, the old viewer is released before the new one is built; if building fails, a
    // message is shown and the button is still enabled for the external viewer.
    if (currentNode.isLeaf()) {
      rightPanel.removeAll();
      clearCurrentPdfViewer();
      try {
        currentPdfViewer = new PdfBoxViewerPanel(currentNode.getFilePath().getAbsolutePath());
        rightPanel.add(currentPdfViewer);
      } catch (Exception ex) {
        Util.logRecoverableError("Unable to initialize PDF viewer", ex);
        rightPanel.add(new JLabel("Unable to render this PDF in-app. Use external viewer."));
        openButton.setEnabled(true);
      }
      rightPanel.revalidate();
      rightPanel.repaint();
      openButton.setEnabled(true);
      // Clearing the other tree is deferred until this event has finished; it fires another
      // valueChanged on that tree, which lands in the null branch above.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          try {
            if (tree == generalTree) {
              if (mainTree != null) {
                mainTree.clearSelection();
                mainTree.repaint();
              }
            } else if (generalTree != null) {
              generalTree.clearSelection();
              generalTree.repaint();
            }
          }
          catch (Exception e) {
            Util.logRecoverableError("Suppressed exception", e);
          }
        }
      });
      return;
    }
    // For a folder there is nothing to show, so the viewer is released and the button disabled,
    // though currentNode now points at the folder.
    clearCurrentPdfViewer();
    rightPanel.removeAll();
    rightPanel.revalidate();
    rightPanel.repaint();
    openButton.setEnabled(false);
  }
  
  /**
   * Replaces DefaultTreeModel's stored children with a live read of the disk. Each call lists the
   * parent's folder again, keeping only directories and names ending in .pdf in any letter case.
   */
  private class FileTreeModel
    extends DefaultTreeModel
  {
    public FileTreeModel(DefaultMutableTreeNode rootNode)
    {
      super(rootNode);
    }
    
    /**
     * Builds a fresh node for files[index] on every call and also hands its Node to the parent's
     * addChild. The index assumes the listing matches, in content and order, the one taken by
     * getChildCount, which File.listFiles does not guarantee.
     */
    public Object getChild(Object parent, int index)
    {
      DefaultMutableTreeNode mNode = (DefaultMutableTreeNode)parent;
      File[] files = ((Node)mNode.getUserObject()).getFilePath().listFiles(
        new FileFilter() {
          public boolean accept(File f) {
            return (f.isDirectory()) || (f.getName().toLowerCase().endsWith(".pdf"));
          }
        });
      
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(new Node(files[index]));
      ((Node)mNode.getUserObject()).addChild((Node)node.getUserObject());
      
      return node;
    }
    
    public int getChildCount(Object parent)
    {
      DefaultMutableTreeNode mNode = (DefaultMutableTreeNode)parent;
      // A non-directory counts 0; for example, a folder holding a.pdf, notes.txt and a subfolder
      // counts 2.
      return ((Node)mNode.getUserObject()).getFilePath().isDirectory() ? ((Node)mNode
        .getUserObject()).getFilePath().listFiles(new FileFilter() {
          public boolean accept(File f) {
            return (f.isDirectory()) || (f.getName().toLowerCase().endsWith(".pdf"));
          }
          
        }).length : 0;
    }
    

    /**
     * Defers to Node.isLeaf; a node whose user object is not a Node is treated as a folder.
     */
    public boolean isLeaf(Object node)
    {
      DefaultMutableTreeNode mNode = (DefaultMutableTreeNode)node;
      return ((mNode.getUserObject() instanceof Node)) && (((Node)mNode.getUserObject()).isLeaf());
    }
  }
  
  /**
   * Adds to the left half of the bottom bar; it relies on buildView, run by the constructor,
   * having created leftBottom.
   */
  public void addLeftComponent(Component c) {
    leftBottom.add(c);
  }
  
  public void addRightComponent(Component c) {
    rightBottom.add(c);
  }

  /**
   * Disposes and forgets the viewer; nulling it makes a later call, such as windowClosed after a
   * selection was cleared, do nothing.
   */
  private void clearCurrentPdfViewer() {
    if (currentPdfViewer != null) {
      currentPdfViewer.disposeViewer();
      currentPdfViewer = null;
    }
  }
  

}
