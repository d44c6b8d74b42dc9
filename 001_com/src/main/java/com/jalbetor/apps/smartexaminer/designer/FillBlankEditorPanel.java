/*
 * Builds and runs the Swing editor for one fill-in-the-blank question, with an edit tab and a
 * read-only HTML preview tab. The constructor creates four spell-checked HTML editors, ten fixed
 * answer rows and an answer-pool table with its buttons, then calls loadFrom to fill them from the
 * question. loadFrom and updateAnswerRows decide, from the question's settings, whether the
 * per-blank rows or the pool is visible. saveTo copies editor and field text back into a question.
 * buildPreviewHtml renders the live editor contents, while prepareFor renders the question's
 * stored fields; both write into the same preview pane.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.inet.jortho.SpellChecker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import net.meldezo.tantlinger.shef.HTMLEditorPane;
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

/**
 * Editor for one fill-in-the-blank question, with an edit tab and a preview tab. Answers are
 * entered either in fixed per-blank rows or in an answer pool table, depending on
 * settings.strictOrdering.
 */
public final class FillBlankEditorPanel extends QuestionEditorPanel2 implements ActionListener
{
  private HTMLEditorPane instructionEditor;
  private HTMLEditorPane caseStudyEditor;
  private HTMLEditorPane questionEditor;
  private HTMLEditorPane explanationEditor;
  
  /**
   * Read-only HTML pane for the preview tab; both preview builders replace its whole text on each
   * call.
   */
  private JEditorPane previewPane;
  
  /**
   * Holds the case-study heading and editor so loadFrom can hide or show them together, based on
   * settings.addCaseStudy.
   */
  private JPanel caseStudyPanel;
  private JPanel answersPanel;
  
  JScrollPane editorScroll;
  JScrollPane previewScroll;
  
  FillInBlankQuestion question;
  
  /**
   * These four arrays run in parallel: index i holds the row panel, the "..." button, the text
   * field and the grouped row for blank i. All are sized to ten in the constructor.
   */
  private JPanel[] answerRowPanels;
  private JButton[] answerMoreButtons;
  JTextField[] answerFields;
  /**
   * Each OptionRow groups a heading label, its row panel and the spacer below it, so showRow and
   * hideRow act on all three at once.
   */
  private OptionRow[] answerRows;
  JPanel contentPanel;
  JPanel panel;
  
  /**
   * Model for the answer-pool table; the pool buttons in actionPerformed act on the table through
   * this model.
   */
  AnswerTableModel2 answerPoolModel;
  private JPanel answerPoolPanel;
  JTable answerPoolTable;
  
  private JButton selectAllButton;
  private JButton deselectAllButton;
  private JButton selectInverseButton;
  private JButton addAnswerButton;
  JButton deleteSelectedButton;
  private JButton loadFromFileButton;
  JButton changeMarksButton;
  
  /**
   * Shared text field used as the default cell editor for plain Object columns of the pool table.
   */
  JTextField answerPoolEditorField;
  
  public FillBlankEditorPanel(FillInBlankQuestion question)
  {
    this.question = question;
    
    // Each of the four HTML editors is set up the same way: a navigation key naming its part,
    // spell checking on both its WYSIWYG and source views, a document listener, and the project
    // change listener on the WYSIWYG view.
    instructionEditor = new ParentWidthHtmlEditor(this, UIWeight.UI_DEFAULT_MINUS_SOURCE);
    instructionEditor.setNavigationArg((Object) "instruction");
    SpellChecker.register(instructionEditor.getWysiwygEditor(), instructionEditor.getSourceEditor());
    instructionEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
    instructionEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorDocumentListener(instructionEditor));
    ProjectController.attachChangeListener((JComponent) instructionEditor.getWysiwygEditor());
    
    caseStudyPanel = new JPanel();
    caseStudyPanel.setLayout(new BoxLayout(caseStudyPanel, BoxLayout.Y_AXIS));
    caseStudyPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    caseStudyEditor = new ParentWidthTallHtmlEditor(this, UIWeight.UI_DEFAULT_MINUS_SOURCE);
    caseStudyEditor.setNavigationArg((Object) "caseStudy");
    SpellChecker.register(caseStudyEditor.getWysiwygEditor(), caseStudyEditor.getSourceEditor());
    caseStudyEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
    caseStudyEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorDocumentListener(caseStudyEditor));
    ProjectController.attachChangeListener((JComponent) caseStudyEditor.getWysiwygEditor());
    caseStudyPanel.add(createHeadingLabel("Case Study/Passage: "));
    caseStudyPanel.add(caseStudyEditor);
    caseStudyPanel.add(Box.createVerticalStrut(7));
    
    questionEditor = new ParentWidthSmallHtmlEditor(this, UIWeight.UI_DEFAULT_MINUS_SOURCE);
    questionEditor.setNavigationArg((Object) "question");
    SpellChecker.register(questionEditor.getWysiwygEditor(), questionEditor.getSourceEditor());
    questionEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
    questionEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorDocumentListener(questionEditor));
    ProjectController.attachChangeListener((JComponent) questionEditor.getWysiwygEditor());
    
    explanationEditor = new ParentWidthCompactHtmlEditor(this, UIWeight.UI_DEFAULT_MINUS_SOURCE);
    explanationEditor.setNavigationArg((Object) "explanation");
    SpellChecker.register(explanationEditor.getWysiwygEditor(), explanationEditor.getSourceEditor());
    explanationEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
    explanationEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorDocumentListener(explanationEditor));
    ProjectController.attachChangeListener((JComponent) explanationEditor.getWysiwygEditor());
    
    // contentPanel stacks every section vertically inside editorScroll; the order of the add calls
    // further down sets the top-to-bottom order on screen.
    contentPanel = new ParentWidthPanel(null);
    contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
    editorScroll = AppState.fastScroll(new JScrollPane(contentPanel));
    
    editorScroll.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
    
    answersPanel = new JPanel();
    answersPanel.setLayout(new BoxLayout(answersPanel, BoxLayout.Y_AXIS));
    answersPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    
    // Exactly ten answer rows are built up front. loadFrom and updateAnswerRows later show only
    // the first settings.answerCount rows, and hide the rest, instead of creating rows on demand.
    answerRowPanels = new JPanel[10];
    answerMoreButtons = new JButton[10];
    answerFields = new JTextField[10];
    answerRows = new OptionRow[10];
    for(int i=0;i<answerFields.length;i++)
    {
      answerFields[i] = new ParentWidthTextField(this);
      ProjectController.attachChangeListener(answerFields[i]);
      
      // The label text set here uses the answer count at construction time; loadFrom rewrites it
      // for each question it loads. With one answer it reads "The Answer:", otherwise e.g. "Second
      // Answer:".
      JLabel answerLabel = createHeadingLabel(((question.settings.answerCount == 1) ? "The" : AppState.ordinalName(i+1)) + " Answer: ");
      Component spacer = Box.createVerticalStrut(7);
      answerRowPanels[i] = new ParentWidthRowPanel(this, new GridBagLayout());
      answerRowPanels[i].setAlignmentX(Component.LEFT_ALIGNMENT);
      answerMoreButtons[i] = new FixedWidthButton(this, "...");
      answerMoreButtons[i].setBorder(BorderFactory.createEmptyBorder());
      answerMoreButtons[i].setToolTipText("Modify Other Allowed Answers");
      // Each "..." button reports to this panel's actionPerformed, which finds the button's index
      // in answerMoreButtons to pick the matching main answer.
      answerMoreButtons[i].addActionListener(this);
      
      // AppState.GC is shared, so it is reset before use to keep earlier callers' values
      // out of this row. ipadx is set back to 3 afterwards for later users.
      AppState.resetConstraints();
      AppState.GC.ipadx = 0;
      AppState.GC.insets = new Insets(0, 0, 0, 0);
      AppState.addToRow(answerFields[i], 0, 0, 1, 1, 1, 0, answerRowPanels[i]);
      AppState.addToRow(new JLabel("  "), 0, 1, 1, 1, 0, 0, answerRowPanels[i]);
      AppState.addToRow(answerMoreButtons[i], 0, 2, 1, 1, 0, 0, answerRowPanels[i]);
      AppState.GC.ipadx = 3;
      
      answerRows[i] = new OptionRow(answerLabel, answerRowPanels[i], (JComponent) spacer);
      
      answersPanel.add(answerLabel);
      answersPanel.add(answerRowPanels[i]);
      answersPanel.add(spacer);
    }
    
    answerPoolEditorField = new JTextField();
    
    answerPoolPanel = new JPanel(new BorderLayout(10, 0));
    answerPoolPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 10, 0));
    answerPoolPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    JPanel poolButtonPanel = new JPanel();
    poolButtonPanel.setLayout(new BoxLayout(poolButtonPanel, BoxLayout.PAGE_AXIS));
    
    JLabel poolLabel = createHeadingLabel("Answer Pool: ");
    answerPoolPanel.add(poolLabel, "North");
    
    // The pool table allows only one selected row at a time; the Select All / Invert buttons act
    // through the model instead of the table's row selection.
    answerPoolModel = new AnswerTableModel2(this);
    answerPoolTable = new JTable(answerPoolModel);
    answerPoolTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    answerPoolTable.setDefaultRenderer(Object.class, new AlignedTableCellRenderer());
    answerPoolTable.setDefaultRenderer(Boolean.class, new CheckBoxCellRenderer());
    // Columns whose class is JComboBox are both drawn and edited as a choice among the AnswerMark
    // values.
    answerPoolTable.setDefaultRenderer(JComboBox.class, new ComboCellRenderer(AnswerMark.values()));
    answerPoolTable.setDefaultEditor(Boolean.class, new DefaultCellEditor(new JCheckBox()));
    answerPoolTable.setDefaultEditor(Object.class, new DefaultCellEditor(answerPoolEditorField));
    answerPoolTable.setDefaultEditor(JComboBox.class, new ComboCellEditor(new JComboBox(AnswerMark.values())));
    
    // Column reordering is turned off because the widths below are set by fixed column index.
    answerPoolTable.getTableHeader().setReorderingAllowed(false);
    
    // Columns 0, 1 and 3 get narrow bounded widths (30-40, up to 35, 50-130 pixels). Column 2 has
    // no limits, so it takes the remaining width of the table.
    TableColumn column = answerPoolTable.getColumnModel().getColumn(0);
    column.setMaxWidth(40);
    column.setPreferredWidth(40);
    column.setMinWidth(30);
    
    column = answerPoolTable.getColumnModel().getColumn(1);
    column.setMaxWidth(35);
    column.setPreferredWidth(35);
    
    column = answerPoolTable.getColumnModel().getColumn(3);
    column.setMaxWidth(130);
    column.setPreferredWidth(120);
    column.setMinWidth(50);
    
    FixedHeightScrollPane scrollPane = new FixedHeightScrollPane(this, answerPoolTable);
    scrollPane.setBorder(null);
    answerPoolPanel.add(scrollPane, BorderLayout.CENTER);
    
    addAnswerButton = new JButton("Add Answer");
    deleteSelectedButton = new JButton("Delete Selected");
    selectAllButton = new JButton("Select All");
    deselectAllButton = new JButton("Deselect All");
    selectInverseButton = new JButton("Select Inverse");
    loadFromFileButton = new JButton("Load From File");
    changeMarksButton = new JButton("Change Marks");
    
    addAnswerButton.addActionListener(this);
    deleteSelectedButton.addActionListener(this);
    selectAllButton.addActionListener(this);
    deselectAllButton.addActionListener(this);
    selectInverseButton.addActionListener(this);
    loadFromFileButton.addActionListener(this);
    changeMarksButton.addActionListener(this);
    
    // The Add Answer button's preferred height is kept and its width forced to 115. Every other
    // pool button then copies this size as preferred, minimum and maximum, so the vertical
    // BoxLayout shows them as one even column that it does not stretch.
    addAnswerButton.setPreferredSize(new Dimension(115, addAnswerButton.getPreferredSize().height));
    addAnswerButton.setMaximumSize(addAnswerButton.getPreferredSize());
    addAnswerButton.setMinimumSize(addAnswerButton.getPreferredSize());
    
    deleteSelectedButton.setPreferredSize(addAnswerButton.getPreferredSize());
    deleteSelectedButton.setMaximumSize(addAnswerButton.getPreferredSize());
    deleteSelectedButton.setMinimumSize(addAnswerButton.getPreferredSize());
    
    selectAllButton.setPreferredSize(addAnswerButton.getPreferredSize());
    selectAllButton.setMaximumSize(addAnswerButton.getPreferredSize());
    selectAllButton.setMinimumSize(addAnswerButton.getPreferredSize());
    
    deselectAllButton.setPreferredSize(addAnswerButton.getPreferredSize());
    deselectAllButton.setMaximumSize(addAnswerButton.getPreferredSize());
    deselectAllButton.setMinimumSize(addAnswerButton.getPreferredSize());
    
    selectInverseButton.setPreferredSize(addAnswerButton.getPreferredSize());
    selectInverseButton.setMaximumSize(addAnswerButton.getPreferredSize());
    selectInverseButton.setMinimumSize(addAnswerButton.getPreferredSize());
    
    loadFromFileButton.setPreferredSize(addAnswerButton.getPreferredSize());
    loadFromFileButton.setMaximumSize(addAnswerButton.getPreferredSize());
    loadFromFileButton.setMinimumSize(addAnswerButton.getPreferredSize());
    
    changeMarksButton.setPreferredSize(addAnswerButton.getPreferredSize());
    changeMarksButton.setMaximumSize(addAnswerButton.getPreferredSize());
    changeMarksButton.setMinimumSize(addAnswerButton.getPreferredSize());
    
    poolButtonPanel.add(addAnswerButton);
    poolButtonPanel.add(Box.createVerticalStrut(5));
    poolButtonPanel.add(deleteSelectedButton);
    poolButtonPanel.add(Box.createVerticalStrut(5));
    poolButtonPanel.add(selectAllButton);
    poolButtonPanel.add(Box.createVerticalStrut(5));
    poolButtonPanel.add(deselectAllButton);
    poolButtonPanel.add(Box.createVerticalStrut(5));
    poolButtonPanel.add(selectInverseButton);
    poolButtonPanel.add(Box.createVerticalStrut(5));
    poolButtonPanel.add(loadFromFileButton);
    poolButtonPanel.add(Box.createVerticalStrut(5));
    poolButtonPanel.add(changeMarksButton);
    // The trailing glue takes any spare height, keeping the buttons packed at the top of the
    // column.
    poolButtonPanel.add(Box.createVerticalGlue());
    
    answerPoolPanel.add(poolButtonPanel, "East");
    
    contentPanel.add(createHeadingLabel("Instruction: "));
    contentPanel.add(instructionEditor);
    contentPanel.add(Box.createVerticalStrut(7));
    
    // caseStudyPanel carries its own heading and is placed between instruction and question;
    // loadFrom only toggles its visibility.
    contentPanel.add(caseStudyPanel);
    contentPanel.add(createHeadingLabel("Question: "));
    contentPanel.add(questionEditor);
    contentPanel.add(Box.createVerticalStrut(7));
    
    // Both answer views are always in the layout. updateAnswerRows keeps just one of them visible:
    // answersPanel rows for strict ordering, answerPoolPanel otherwise.
    contentPanel.add(answersPanel);
    contentPanel.add(answerPoolPanel);
    contentPanel.add(createHeadingLabel("Explanation/Reference: "));
    contentPanel.add(explanationEditor);
    contentPanel.add(Box.createVerticalStrut(7));
    contentPanel.add(Box.createVerticalGlue());
    
    editPanel.add(editorScroll, BorderLayout.CENTER);
    
    panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
    // The preview starts as an empty white HTML page until a preview builder replaces it.
    previewPane = new ParentWidthEditorPane(this, "text/html", "<html><body style=\"background-color:white\"></body></html>");
    previewPane.setEditable(false);
    previewPane.setFocusable(false); 
    previewPane.setOpaque(true);
    previewPane.setBackground(Color.WHITE);
    
    previewScroll = AppState.fastScroll(new JScrollPane(previewPane));
    previewScroll.setBorder(null);
    panel.add(previewScroll);
    previewPanel.add(panel, BorderLayout.CENTER);
    
    // Registered before loadFrom, so tab switches made inside loadFrom already reach this
    // listener.
    tabs.addChangeListener(new TabChangeListener(this));
    
    // Called last, because loadFrom touches every editor, row, table model and tab built above.
    loadFrom(this.question);
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // The base class sees every event first. This method then checks its own sources: the
    // per-blank "..." buttons, then the pool buttons.
    super.actionPerformed(e);
    
    for(int i=0;i<answerMoreButtons.length;i++)
    {
      if(e.getSource() == answerMoreButtons[i])
      {
        // Button index i opens the dialog for mainAnswers entry i, so the button order must match
        // the order of the main answers.
        new EntryDialog((MainAnswer) question.mainAnswers.get(i)).showDialog();
        return;
      }
    }
    
    if(e.getSource() == addAnswerButton)
    {
      // A new pool entry starts with empty text and the FULL mark.
      question.answerPool.add(new AnswerEntry("", AnswerMark.FULL));
      answerPoolModel.refresh();
      ProjectController.markProjectEdited();
      // Selecting the new last row is deferred so it runs after the table has handled the refresh
      // above.
      SwingUtilities.invokeLater(new SelectLastAnswerTask(this));
    }
    else if(e.getSource() == deleteSelectedButton)
    {
      // Any answer other than Yes, including closing the dialog or No/Cancel, leaves the pool
      // unchanged.
      if(JOptionPane.showConfirmDialog(AppState.frame, "Confirm delete selected. This process is irreversible.\nDo you want to continue?") != JOptionPane.YES_OPTION) return;
      // An open cell edit is cancelled first, so the editor is not left holding a value for a row
      // that deleteSelected may remove.
      if(answerPoolTable.isEditing()) answerPoolTable.getCellEditor().cancelCellEditing();
      answerPoolModel.deleteSelected();
    }
    else if(e.getSource() == selectAllButton)
    {
      answerPoolModel.selectAll();
    }
    else if(e.getSource() == deselectAllButton)
    {
      answerPoolModel.clearSelection();
    }
    else if(e.getSource() == selectInverseButton)
    {
      answerPoolModel.invertSelection();
    }
    else if(e.getSource() == loadFromFileButton)
    {
      // The chooser is shared across the application, so its filters are reset and its title is
      // set again before each use.
      ProjectController.useDefaultFilter();
      ProjectController.fileChooser.resetChoosableFileFilters();
      ProjectController.fileChooser.setDialogTitle("Select a line delimeted text file");
      int result = ProjectController.fileChooser.showOpenDialog(AppState.frame);
      if(result == JFileChooser.APPROVE_OPTION)
      {
        File file = ProjectController.fileChooser.getSelectedFile();
        // The extension check ignores case: "words.TXT" is accepted, "words.csv" is rejected
        // before any reading is tried.
        if(!file.getName().toLowerCase().endsWith(".txt"))
        {
          JOptionPane.showMessageDialog(AppState.frame, "The selected file is not a text file.", "File Type Error", JOptionPane.ERROR_MESSAGE);
          return;
        }
        if(!file.exists() || !file.canRead())
        {
          JOptionPane.showMessageDialog(AppState.frame, "The selected file does not exist or cannot be read due to permission constraint.", "File Error", JOptionPane.ERROR_MESSAGE);
          return;
        }
        
        // Try-with-resources closes the reader on both normal exit and exception.
        try(BufferedReader reader = new BufferedReader(new FileReader(file)))
        {
          int count = 0;
          String line;
          while((line = reader.readLine()) != null)
          {
            // Blank and whitespace-only lines are skipped. Other lines are added as read, without
            // trimming, so "  cat " is stored with its spaces, each with the FULL mark.
            if(line.trim().isEmpty()) continue;
            question.answerPool.add(new AnswerEntry(line, AnswerMark.FULL));
            count++;
          }
          // If the file held only blank lines, count stays 0, so the table is not refreshed and
          // the project is not marked as edited.
          if(count > 0)
          {
            answerPoolModel.refresh();
            ProjectController.markProjectEdited();
          }
        }
        catch(Exception ex)
        {
          JOptionPane.showMessageDialog(AppState.frame, "An error occured while reading the selected file. Please try later.", "File Read Error", JOptionPane.ERROR_MESSAGE);
        }
      }
    }
    else if(e.getSource() == changeMarksButton)
    {
      // The dialog collects a new mark in markBox. The change itself is made by
      // MarkChangeListener, which is given this panel, the dialog and the combo box.
      PartitionDialog dialog = new PartitionDialog(AppState.frame, "Change Marks for Selected to...", true, 400, 150);
      dialog.setPartitions(2);
      JPanel panel = dialog.getFirstPanel();
      JPanel buttonPanel = dialog.getSecondPanel();
      JComboBox markBox = new JComboBox<>(AnswerMark.values());
      AppState.addToGrid(AppState.boldLabel(new JLabel("New Mark: ")), 0, 0, 1, 1, 0, 0, panel);
      AppState.addToGrid(markBox, 0, 1, 1, 1, 1, 0, panel);
      
      JButton changeButton = new JButton("Change");
      changeButton.addActionListener(new MarkChangeListener(this, dialog, markBox));
      
      buttonPanel.add(changeButton);
      
      dialog.setResizable(false);
      dialog.showCentered();
    }
  }
  
  /**
   * Makes a left-aligned section heading: a bold copy of the label's current font, same family and
   * size.
   */
  private JLabel createHeadingLabel(String text)
  {
    JLabel label = new ParentWidthLabel(this, text);
    label.setHorizontalAlignment(SwingConstants.LEFT);
    label.setAlignmentX(Component.LEFT_ALIGNMENT);
    label.setFont(new Font(label.getFont().getName(), Font.BOLD, label.getFont().getSize()));
    return label;
  }
  
  /**
   * Escapes text for use inside a double-quoted HTML attribute. The ampersand is replaced first so
   * the entities added by the later replaces are not escaped again. For example, a<b "c" becomes
   * a&lt;b &quot;c&quot;.
   */
  private static String escapeAttribute(String text)
  {
    return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
  }
  
  public final void loadFrom(FillInBlankQuestion question)
  {
    // Both tab titles are rebuilt from the question's string form, paper title and owner name on
    // every load.
    previewTitle.setText("Preview " + question + " [" + question.getPaperTitle() + " - " + question.getOwnerName() + "] - Fill in the Blank");
    editTitle.setText("Edit " + question + " [" + question.getPaperTitle() + " - " + question.getOwnerName() + "] - Fill in the Blank");
    // The field is switched to the given question before the loop below reads this.question.
    this.question = question;
    
    instructionEditor.setNavigationTarget(question);
    
    // The case-study editor gets a navigation target only when the case study is enabled, but its
    // text is still reset and loaded further down in every case.
    if(question.settings.addCaseStudy)
    {
      caseStudyPanel.setVisible(true);
      caseStudyEditor.doLayout();
      caseStudyEditor.revalidate();
      caseStudyEditor.repaint();
      caseStudyEditor.setNavigationTarget(question);
    }
    else caseStudyPanel.setVisible(false);
    
        int count = this.question.settings.answerCount;
    // Rows below answerCount get their text and label. If mainAnswers has fewer entries than
    // answerCount, the extra fields are cleared to "". Rows at or above answerCount are hidden.
    for(int i=0;i<answerFields.length;i++)
    {
      if(i < count)
      {
        if(this.question.mainAnswers.size() > i)
        {
          answerFields[i].setText(((MainAnswer) this.question.mainAnswers.get(i)).getMainAnswer());
        }
        else answerFields[i].setText("");
        
        JLabel answerLabel = (JLabel) answerRows[i].getRowComponents()[0];
        answerLabel.setText(((count == 1) ? "The" : AppState.ordinalName(i+1)) + " Answer:");
        // Rows are shown here only in strict-ordering mode; updateAnswerRows below then makes the
        // final choice between rows and pool.
        if(this.question.settings.strictOrdering)
        {
          answerRows[i].showRow();
          answerFields[i].revalidate();
          answerFields[i].repaint();
        }
      }
      else
      {
        answerRows[i].hideRow();
      }
    }
    
    // The pool table is always given the question's pool, even in strict mode where the pool panel
    // ends up hidden.
    answerPoolModel.setAnswers(this.question.answerPool);
    
    updateAnswerRows();
    
    // Each editor is reset to an empty div before the stored text is loaded. A stored value that
    // is exactly "<div></div>" is not set again, so the editor keeps that reset content.
    instructionEditor.setText("<p></p>");
    instructionEditor.setText("<div></div>");
    if(!question.instruction.equals("<div></div>")) this.instructionEditor.setText(question.instruction);
    
    caseStudyEditor.setText("<p>&nbsp;</p>");
    caseStudyEditor.setText("<div></div>");
    if(!question.caseStudy.equals("<div></div>")) this.caseStudyEditor.setText(question.caseStudy);
    
    questionEditor.setNavigationTarget(question);
    questionEditor.setText("<p></p>");
    questionEditor.setText("<div></div>");
    if(!question.questionText.equals("<div></div>")) this.questionEditor.setText(question.questionText);
    
    explanationEditor.setNavigationTarget(question);
    explanationEditor.setText("<p></p>");
    explanationEditor.setText("<div></div>");
    if(!question.explanation.equals("<div></div>")) this.explanationEditor.setText(question.explanation);
    
    // Tab 1 is the preview and tab 0 the editor. The selected tab is switched to match
    // AppState.preferPreviewTab whenever a question is loaded.
    if(AppState.preferPreviewTab && tabs.getSelectedIndex() == 0) tabs.setSelectedIndex(1);
    else if(!AppState.preferPreviewTab && tabs.getSelectedIndex() == 1) tabs.setSelectedIndex(0);
    
    // The preview is rebuilt only when it is the visible tab. The matching scroll-to-top for
    // either tab is deferred until after the pending layout work.
    if(tabs.getSelectedIndex() == 1)
    {
      buildPreviewHtml(question);
      SwingUtilities.invokeLater(new ScrollPreviewToTopTask(this));
    }
    else SwingUtilities.invokeLater(new ScrollEditorToTopTask(this));
    
    SwingUtilities.invokeLater(new RevalidateRepaintTask(this));
  }
  
  /**
   * Chooses which answer view is visible. Strict ordering hides the pool and shows the first
   * answerCount rows. Otherwise every row is hidden and the pool shown. Strict mode does not hide
   * rows beyond the count; loadFrom does that.
   */
  final void updateAnswerRows()
  {
    if(question.settings.strictOrdering)
    {
      answerPoolPanel.setVisible(false);
      int count = question.settings.answerCount;
      for(int i=0;i<answerFields.length;i++)
      {
        if(i < count) answerRows[i].showRow();
      }
    }
    else
    {
      for(OptionRow view : answerRows) view.hideRow();
      answerPoolPanel.setVisible(true);
    }
    // The shared editor is revalidated and repainted only when one has been set, so the visibility
    // changes above get laid out.
    if(FillInBlankQuestion.sharedEditor != null)
    {
      FillInBlankQuestion.sharedEditor.revalidate();
      FillInBlankQuestion.sharedEditor.repaint();
    }
  }
  
  /**
   * Copies the four editors' HTML and the first answerCount field texts into the given question.
   * The case study is written only when enabled, so a disabled case study keeps its stored text.
   */
  public final void saveTo(FillInBlankQuestion question)
  {
    if(question.settings.addCaseStudy) question.caseStudy = caseStudyEditor.getText();
    question.questionText = questionEditor.getText();
    question.instruction = instructionEditor.getText();
    question.explanation = explanationEditor.getText();
    
    int count = question.settings.answerCount;
    // Only the first answerCount fields are saved; rows past the count keep no data in the
    // question.
    for(int i=0;i<count;i++)
    {
      try 
      {
        ((MainAnswer) question.mainAnswers.get(i)).setMainAnswer(answerFields[i].getText());
      }
      catch (Exception ex) {} // blanks without an answer group are skipped
    }
  }
  
  /**
   * Builds the preview from the live editor contents and answer fields, so unsaved edits appear.
   * The page is built by plain string concatenation, and each editor's HTML is inserted without
   * escaping so its markup renders.
   */
  public final void buildPreviewHtml(FillInBlankQuestion question)
  {
    String html = "<html><body style=\"margin:10px; background-color:white; font-family: 'Times New Roman'; font-size: 13px\"><div>";
    
    //instruction
    html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>INSTRUCTION</b></div>";
    html += "<div style=\"font-size:13px\">" + instructionEditor.getText() + "</div>";
    html += "<p style=\"height:25px\"></p>";
    
    //case study
    if(question.settings.addCaseStudy)
    {
      html += "<div style=\"font-family: 'Century Gothic';font-size:14px\"><b>" + question.settings.caseStudyLabel.toUpperCase() +"</b></div>";
      html += "<div style=\"font-size:13px\">" + caseStudyEditor.getText() + "</div>";
      html += "<p style=\"height:25px\"></p>";
    }
    
    //question
    html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>QUESTION</b></div>";
    html += "<div style=\"font-size:13px\">" + questionEditor.getText() + "</div>";
    // The marks line appears only when the paper shows question marks. It reads "Mark" for a value
    // of 1.0 or less and "Marks" above it, e.g. 2.5 gives "(Marks: " followed by the formatted 2.5
    // and ")".
    if(question.getPaper().isShowQuestionMarks()) html += "<p style=\"margin-top:20px; text-align:right; font-size: 10px\"><i>(Mark" + ((question.settings.questionValue.doubleValue() <= 1.0) ? "" : "s") + ": " + AppState.formatDecimal(question.settings.questionValue.doubleValue()) + ")</i></p>";
    html += "<p style=\"height:25px\"></p>";
    
    //answer
    
    int count = question.settings.answerCount;
    html += "<form><table width=\"100%\">";
    for(int i=0; i<count;i++)
    {
      // One read-only input per blank, labelled "Your Answer" for a single blank or by ordinal
      // otherwise. It is prefilled with the field text only in strict-ordering mode;
      // escapeAttribute keeps quotes in the answer from ending the value attribute.
      html += "<tr><td align=\"left\" valign=\"middle\" width=\"100px\">" + ((count == 1) ? "Your" : AppState.ordinalName(i+1)) + " Answer: </td><td align=\"left\"><input width=\"100%\" style=\"width: 100%\" type=\"text\" value=\"" + ((question.settings.strictOrdering) ? escapeAttribute(answerFields[i].getText()) : "") + "\" readonly/></td></tr>";
    }
    html += "</table></form><p style=\"height:25px\"></p>";
    
    //explanation
    html += "<p style=\"height:25px\"></p>";
    html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>EXPLANATION/REFERENCE</b></div>";
    html += "<div style=\"font-size:13px\">" + explanationEditor.getText() + "</div>";
    
    html += "</div></body></html>";
    
    // showHints is static, so configureEditor runs on a preview pane only until the first preview
    // built anywhere sets the flag; later panels skip it.
    if(!FillInBlankQuestion.showHints)
    {
      AppState.configureEditor(previewPane);
      FillInBlankQuestion.showHints = true;
    }
    // The built HTML is passed through DesignNode.cleanAudioHtml before display, and the scroll
    // reset is deferred until after the new text is laid out.
    previewPane.setText(DesignNode.cleanAudioHtml(html));
    SwingUtilities.invokeLater(new ScrollPreviewResetTask(this));
  }
  
  /**
   * Same page layout as buildPreviewHtml, but filled from the question's stored fields instead of
   * the live editors, without the marks line, and with fixed 500px inputs.
   */
  public final void prepareFor(FillInBlankQuestion question)
  {
    String html = "<html><body style=\"margin:10px; background-color:white; font-family: 'Times New Roman'; font-size: 13px\"><div>";
    
    //instruction
    html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>INSTRUCTION</b></div>";
    html += "<div style=\"font-size:13px\">" + question.instruction + "</div>";
    html += "<p style=\"height:25px\"></p>";
    
    //case study
    if(question.settings.addCaseStudy)
    {
      html += "<div style=\"font-family: 'Century Gothic';font-size:14px\"><b>" + question.settings.caseStudyLabel.toUpperCase() +"</b></div>";
      html += "<div style=\"font-size:13px\">" + question.caseStudy + "</div>";
      html += "<p style=\"height:25px\"></p>";
    }
    
    //question
    html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>QUESTION</b></div>";
    html += "<div style=\"font-size:13px\">" + question.questionText + "</div>";
    html += "<p style=\"height:25px\"></p>";
    
    //answer
    
    int count = question.settings.answerCount;
    html += "<form><table>";
    for(int i=0; i<count;i++)
    {
      // The mainAnswers size check leaves the input empty for blanks that have no stored main
      // answer, and it skips the list lookup entirely when strict ordering is off.
      html += "<tr><td align=\"left\" valign=\"middle\">" + ((count == 1) ? "Your" : AppState.ordinalName(i+1)) + " Answer: </td><td align=\"left\"><input width=\"500px\" type=\"text\" value=\"" + ((question.settings.strictOrdering && question.mainAnswers.size() > i) ? escapeAttribute(((MainAnswer) question.mainAnswers.get(i)).getMainAnswer()) : "") + "\" readonly=\"readonly\"/></td></tr>";
    }
    html += "</table></form><p style=\"height:25px\"></p>";
    
    //explanation
    html += "<p style=\"height:25px\"></p>";
    html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>EXPLANATION/REFERENCE</b></div>";
    html += "<div style=\"font-size:13px\">" + question.explanation + "</div>";
    
    html += "</div></body></html>";
    
    if(!FillInBlankQuestion.showHints)
    {
      AppState.configureEditor(previewPane);
      FillInBlankQuestion.showHints = true;
    }
    previewPane.setText(DesignNode.cleanAudioHtml(html));
    // Uses a different deferred scroll task than buildPreviewHtml after setting the new text.
    SwingUtilities.invokeLater(new ScrollPreviewHomeTask(this));
  }
}
