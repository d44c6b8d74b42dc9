/*
 * Builds the editing and preview panel for a fill-in-the-blank question. It holds four rich-text
 * editors (instruction, optional case study, question, explanation), ten fixed answer slots used
 * under strict ordering, and an answer-pool table with bulk buttons used otherwise. The
 * constructor assembles every widget and ends by calling setQuestion, which loads a question's
 * stored HTML and answers, lets updateAnswerVisibility choose between slots and pool, and queues
 * follow-up tasks on the event thread. saveToQuestion copies widget contents back into a question.
 * buildPreviewHtml renders the live editor contents and buildExportHtml renders the stored fields,
 * both into the same read-only preview pane.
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

/**
 * Fills the inherited editPanel and previewPanel, drives the tabs and both headers, and listens to
 * its own buttons through actionPerformed.
 */
public final class TabbedEditor extends QuestionPanel implements ActionListener {
   private HTMLEditorPane instructionEditor;
   private HTMLEditorPane caseStudyEditor;
   private HTMLEditorPane questionEditor;
   private HTMLEditorPane explanationEditor;
   private JEditorPane previewPane;
   private JPanel caseStudyPanel;
   private JPanel answersPanel;
   JScrollPane editorScroll;
   JScrollPane previewScroll;
   /**
    * Question currently shown; setQuestion replaces it, and actionPerformed and
    * updateAnswerVisibility read its settings, answers and answer pool.
    */
   FillInBlankQuestion question;
   /**
    * These four arrays run in parallel with ten entries each, one index per answer slot, and
    * answerRows is the handle used to show or hide a whole slot.
    */
   private JPanel[] answerRowPanels;
   private JButton[] answerEditButtons;
   JTextField[] answerFields;
   private AnswerRow[] answerRows;
   JPanel contentPanel;
   JPanel previewPanel2;
   /**
    * Table model over the question's answer pool; the pool buttons call its selection, delete and
    * refresh operations.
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
    * One shared text field serves as the cell editor for every plain-object column of the pool
    * table.
    */
   JTextField answerPoolEditorField;

   public TabbedEditor(FillInBlankQuestion question) {
      this.question = question;
      // Each of the four editors gets the same setup: a navigation key, spell checking on both its
      // WYSIWYG and source views, left alignment, a listener that revalidates it on document
      // changes, and registration with AppState2's change listeners.
      this.instructionEditor = new ParentWidthHtmlEditor(this, net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight.UI_DEFAULT_MINUS_SOURCE);
      this.instructionEditor.setNavigationArg((Object) "instruction");
      SpellChecker.register(this.instructionEditor.getWysiwygEditor(), this.instructionEditor.getSourceEditor());
      this.instructionEditor.setAlignmentX(0.0F);
      this.instructionEditor.getWysiwygEditor().getDocument().addDocumentListener(new RevalidatingDocumentListener(this.instructionEditor));
      AppState2.addChangeListeners((JComponent) this.instructionEditor.getWysiwygEditor());
      // The case study label, editor and spacer share one panel so setQuestion can hide all three
      // at once when the question has no case study.
      this.caseStudyPanel = new JPanel();
      this.caseStudyPanel.setLayout(new BoxLayout(this.caseStudyPanel, BoxLayout.Y_AXIS));
      this.caseStudyPanel.setAlignmentX(0.0F);
      this.caseStudyEditor = new ParentWidthTallHtmlEditor(this, net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight.UI_DEFAULT_MINUS_SOURCE);
      this.caseStudyEditor.setNavigationArg((Object) "caseStudy");
      SpellChecker.register(this.caseStudyEditor.getWysiwygEditor(), this.caseStudyEditor.getSourceEditor());
      this.caseStudyEditor.setAlignmentX(0.0F);
      this.caseStudyEditor.getWysiwygEditor().getDocument().addDocumentListener(new RevalidatingDocumentListener(this.caseStudyEditor));
      AppState2.addChangeListeners((JComponent) this.caseStudyEditor.getWysiwygEditor());
      this.caseStudyPanel.add(this.createLabel("Case Study/Passage: "));
      this.caseStudyPanel.add(this.caseStudyEditor);
      this.caseStudyPanel.add(Box.createVerticalStrut(7));
      this.questionEditor = new ParentWidthSmallHtmlEditor(this, net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight.UI_DEFAULT_MINUS_SOURCE);
      this.questionEditor.setNavigationArg((Object) "question");
      SpellChecker.register(this.questionEditor.getWysiwygEditor(), this.questionEditor.getSourceEditor());
      this.questionEditor.setAlignmentX(0.0F);
      this.questionEditor.getWysiwygEditor().getDocument().addDocumentListener(new RevalidatingDocumentListener(this.questionEditor));
      AppState2.addChangeListeners((JComponent) this.questionEditor.getWysiwygEditor());
      this.explanationEditor = new ParentWidthCompactHtmlEditor(this, net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight.UI_DEFAULT_MINUS_SOURCE);
      this.explanationEditor.setNavigationArg((Object) "explanation");
      SpellChecker.register(this.explanationEditor.getWysiwygEditor(), this.explanationEditor.getSourceEditor());
      this.explanationEditor.setAlignmentX(0.0F);
      this.explanationEditor.getWysiwygEditor().getDocument().addDocumentListener(new RevalidatingDocumentListener(this.explanationEditor));
      AppState2.addChangeListeners((JComponent) this.explanationEditor.getWysiwygEditor());
      this.contentPanel = new ParentWidthPanel(this);
      this.contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
      this.contentPanel.setLayout(new BoxLayout(this.contentPanel, BoxLayout.Y_AXIS));
      this.editorScroll = AppState.setFastScrolling(new JScrollPane(this.contentPanel));
      this.editorScroll.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
      this.answersPanel = new JPanel();
      this.answersPanel.setLayout(new BoxLayout(this.answersPanel, BoxLayout.Y_AXIS));
      this.answersPanel.setAlignmentX(0.0F);
      // Ten slots are always built whatever the question's answer count; slots at or beyond
      // answerCount are hidden, not removed.
      this.answerRowPanels = new JPanel[10];
      this.answerEditButtons = new JButton[10];
      this.answerFields = new JTextField[10];
      this.answerRows = new AnswerRow[10];

      for(int i = 0; i < this.answerFields.length; ++i) {
         this.answerFields[i] = new ParentWidthTextField(this);
         AppState2.addChangeListeners(this.answerFields[i]);
         // Example: with answerCount 1 every label reads "The Answer: "; with any other count slot
         // 2 reads ordinalName(3) plus " Answer: ". setQuestion rewrites these labels for each
         // question it loads.
         JLabel answerLabel = this.createLabel((this.question.settings.answerCount == 1 ? "The" : AppState.ordinalName(i + 1)) + " Answer: ");
         Component buttonSpacer = Box.createVerticalStrut(7);
         this.answerRowPanels[i] = new ParentWidthRowPanel(this, new GridBagLayout());
         this.answerRowPanels[i].setAlignmentX(0.0F);
         this.answerEditButtons[i] = new FixedWidthButton(this, "...");
         this.answerEditButtons[i].setBorder(BorderFactory.createEmptyBorder());
         this.answerEditButtons[i].setToolTipText("Modify Other Allowed Answers");
         this.answerEditButtons[i].addActionListener(this);
         // layoutConstraints is shared static state: it is reset, given zero padding and insets
         // for this row's cells, then ipadx is set back to 3, which later users of the shared
         // constraints will see.
         AppState.resetLayoutConstraints();
         AppState.layoutConstraints.ipadx = 0;
         AppState.layoutConstraints.insets = new Insets(0, 0, 0, 0);
         // The answer field, a two-space spacer label and the edit button fill positions 0, 1 and
         // 2 of the row; only the field is added with a non-zero sixth argument.
         AppState.addToRow(this.answerFields[i], 0, 0, 1, 1, 1, 0, this.answerRowPanels[i]);
         AppState.addToRow(new JLabel("  "), 0, 1, 1, 1, 0, 0, this.answerRowPanels[i]);
         AppState.addToRow(this.answerEditButtons[i], 0, 2, 1, 1, 0, 0, this.answerRowPanels[i]);
         AppState.layoutConstraints.ipadx = 3;
         // AnswerRow groups the label, row panel and spacer so a slot is shown or hidden as one
         // unit.
         this.answerRows[i] = new AnswerRow(answerLabel, this.answerRowPanels[i], (JComponent) buttonSpacer);
         this.answersPanel.add(answerLabel);
         this.answersPanel.add(this.answerRowPanels[i]);
         this.answersPanel.add(buttonSpacer);
      }

      this.answerPoolEditorField = new JTextField();
      this.answerPoolPanel = new JPanel(new BorderLayout(10, 0));
      this.answerPoolPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 10, 0));
      this.answerPoolPanel.setAlignmentX(0.0F);
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.PAGE_AXIS));
      JLabel answerPoolLabel = this.createLabel("Answer Pool: ");
      this.answerPoolPanel.add(answerPoolLabel, "North");
      this.answerPoolModel = new AnswerTableModel2(this);
      this.answerPoolTable = new JTable(this.answerPoolModel);
      // Mode 0 is single selection in the table itself; the bulk selection buttons act on the
      // model instead.
      this.answerPoolTable.getSelectionModel().setSelectionMode(0);
      // Renderers and editors are picked by column class: Boolean columns get a checkbox,
      // JComboBox columns a choice of AnswerMark values, and all other columns the shared text
      // field.
      this.answerPoolTable.setDefaultRenderer(Object.class, new AlignedTableCellRenderer());
      this.answerPoolTable.setDefaultRenderer(Boolean.class, new BooleanCellRenderer());
      this.answerPoolTable.setDefaultRenderer(JComboBox.class, new ChoiceCellRenderer(AnswerMark.values()));
      this.answerPoolTable.setDefaultEditor(Boolean.class, new DefaultCellEditor(new JCheckBox()));
      this.answerPoolTable.setDefaultEditor(Object.class, new DefaultCellEditor(this.answerPoolEditorField));
      this.answerPoolTable.setDefaultEditor(JComboBox.class, new ChoiceCellEditor(new JComboBox(AnswerMark.values())));
      this.answerPoolTable.getTableHeader().setReorderingAllowed(false);
      // Columns 0, 1 and 3 get width bounds; column 2 gets none, so it takes up the remaining
      // width when the table resizes.
      TableColumn col = this.answerPoolTable.getColumnModel().getColumn(0);
      col.setMaxWidth(40);
      col.setPreferredWidth(40);
      col.setMinWidth(30);
      col = this.answerPoolTable.getColumnModel().getColumn(1);
      col.setMaxWidth(35);
      col.setPreferredWidth(35);
      col = this.answerPoolTable.getColumnModel().getColumn(3);
      col.setMaxWidth(130);
      col.setPreferredWidth(120);
      col.setMinWidth(50);
      FixedHeightScrollPane answerList = new FixedHeightScrollPane(this, this.answerPoolTable);
      answerList.setBorder(null);
      this.answerPoolPanel.add(answerList, "Center");
      this.addAnswerButton = new JButton("Add Answer");
      this.deleteSelectedButton = new JButton("Delete Selected");
      this.selectAllButton = new JButton("Select All");
      this.deselectAllButton = new JButton("Deselect All");
      this.selectInverseButton = new JButton("Select Inverse");
      this.loadFromFileButton = new JButton("Load From File");
      this.changeMarksButton = new JButton("Change Marks");
      this.addAnswerButton.addActionListener(this);
      this.deleteSelectedButton.addActionListener(this);
      this.selectAllButton.addActionListener(this);
      this.deselectAllButton.addActionListener(this);
      this.selectInverseButton.addActionListener(this);
      this.loadFromFileButton.addActionListener(this);
      this.changeMarksButton.addActionListener(this);
      // The Add Answer button is set to 115 pixels wide at its natural height, and that size
      // becomes the template for the whole button column.
      this.addAnswerButton.setPreferredSize(new Dimension(115, this.addAnswerButton.getPreferredSize().height));
      JButton[] buttons = new JButton[]{this.addAnswerButton, this.deleteSelectedButton, this.selectAllButton, this.deselectAllButton, this.selectInverseButton, this.loadFromFileButton, this.changeMarksButton};

      // every button takes the size of the "Add Answer" button
      for(JButton b : buttons) {
         b.setPreferredSize(this.addAnswerButton.getPreferredSize());
         b.setMaximumSize(this.addAnswerButton.getPreferredSize());
      }

      // Pinning the minimum as well keeps BoxLayout from shrinking any button, so the column stays
      // one uniform width.
      for(JButton b : buttons) {
         b.setMinimumSize(this.addAnswerButton.getPreferredSize());
      }

      buttonPanel.add(this.addAnswerButton);
      buttonPanel.add(Box.createVerticalStrut(5));
      buttonPanel.add(this.deleteSelectedButton);
      buttonPanel.add(Box.createVerticalStrut(5));
      buttonPanel.add(this.selectAllButton);
      buttonPanel.add(Box.createVerticalStrut(5));
      buttonPanel.add(this.deselectAllButton);
      buttonPanel.add(Box.createVerticalStrut(5));
      buttonPanel.add(this.selectInverseButton);
      buttonPanel.add(Box.createVerticalStrut(5));
      buttonPanel.add(this.loadFromFileButton);
      buttonPanel.add(Box.createVerticalStrut(5));
      buttonPanel.add(this.changeMarksButton);
      // Glue at the bottom takes any extra height so the buttons stay packed at the top.
      buttonPanel.add(Box.createVerticalGlue());
      this.answerPoolPanel.add(buttonPanel, "East");
      // Content order, top to bottom: instruction, case study panel, question, answer slots,
      // answer pool, explanation, then glue for leftover height.
      this.contentPanel.add(this.createLabel("Instruction: "));
      this.contentPanel.add(this.instructionEditor);
      this.contentPanel.add(Box.createVerticalStrut(7));
      this.contentPanel.add(this.caseStudyPanel);
      this.contentPanel.add(this.createLabel("Question: "));
      this.contentPanel.add(this.questionEditor);
      this.contentPanel.add(Box.createVerticalStrut(7));
      this.contentPanel.add(this.answersPanel);
      this.contentPanel.add(this.answerPoolPanel);
      this.contentPanel.add(this.createLabel("Explanation/Reference: "));
      this.contentPanel.add(this.explanationEditor);
      this.contentPanel.add(Box.createVerticalStrut(7));
      this.contentPanel.add(Box.createVerticalGlue());
      this.editPanel.add(this.editorScroll, "Center");
      this.previewPanel2 = new JPanel(new BorderLayout());
      this.previewPanel2.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
      // The preview starts as an empty white HTML page; both build methods replace its text later.
      this.previewPane = new ParentWidthEditorPane(this, "text/html", "<html><body style=\"background-color:white\"></body></html>");
      this.previewPane.setEditable(false);
      this.previewPane.setFocusable(false);
      this.previewPane.setOpaque(true);
      this.previewPane.setBackground(Color.WHITE);
      this.previewScroll = AppState.setFastScrolling(new JScrollPane(this.previewPane));
      this.previewScroll.setBorder(null);
      this.previewPanel2.add(this.previewScroll);
      this.previewPanel.add(this.previewPanel2, "Center");
      tabs.addChangeListener(new TabChangeHandler(this));
      // setQuestion runs last because it reads and fills every component built above.
      this.setQuestion(this.question);
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      // The superclass handles the event first; then the ten slot edit buttons are checked before
      // any pool button.
      super.actionPerformed(e);

      for(int i = 0; i < this.answerEditButtons.length; ++i) {
         if (e.getSource() == this.answerEditButtons[i]) {
            // The button's index picks the answer entry at the same index, so slot i edits
            // question.answers.get(i); the method returns right after opening the dialog.
            EntryDialog dialog = new EntryDialog((AnswerEntry)this.question.answers.get(i));
            dialog.open();
            return;
         }
      }

      if (e.getSource() == this.addAnswerButton) {
         // A new pool entry starts with empty text and FULL marks; the focus task is queued so it
         // runs after the current event, once the table has been refreshed.
         this.question.answerPool.add(new OtherAnswer("", AnswerMark.FULL));
         this.answerPoolModel.refresh();
         AppState2.markProjectModified();
         SwingUtilities.invokeLater(new AddedAnswerFocusTask(this));
      } else {
         if (e.getSource() == this.deleteSelectedButton) {
            // Return value 0 is the Yes option; No, Cancel or closing the dialog leaves the pool
            // untouched.
            int confirm = JOptionPane.showConfirmDialog(AppState.parentWindow, "Confirm delete selected. This process is irreversible.\nDo you want to continue?");
            if (confirm != 0) {
               return;
            }

            // A cell still being edited is cancelled first, so its pending text is dropped instead
            // of being committed to a row that may be deleted.
            if (this.answerPoolTable.isEditing()) {
               this.answerPoolTable.getCellEditor().cancelCellEditing();
            }

            this.answerPoolModel.deleteSelected();
         } else if (e.getSource() == this.selectAllButton) {
            this.answerPoolModel.selectAll();
         } else if (e.getSource() == this.deselectAllButton) {
            this.answerPoolModel.clearSelection();
         } else if (e.getSource() == this.selectInverseButton) {
            this.answerPoolModel.invertSelection();
         } else {
            if (e.getSource() == this.loadFromFileButton) {
               AppState2.ensureFileChooser();
               AppState2.setDefaultFileFilter();
               AppState2.fileChooser.setDialogTitle("Select a line delimeted text file");
               // 0 is the approve result; cancelling the chooser does nothing.
               int result = AppState2.fileChooser.showOpenDialog(AppState.parentWindow);
               if (result == 0) {
                  File selectedFile = AppState2.fileChooser.getSelectedFile();
                  // The extension check ignores case, so "notes.TXT" passes while "notes.csv" is
                  // rejected before the file is opened.
                  if (!selectedFile.getName().toLowerCase().endsWith(".txt")) {
                     JOptionPane.showMessageDialog(AppState.parentWindow, "The selected file is not a text file.", "File Type Error", 0);
                     return;
                  }

                  // A missing or unreadable file falls through to the error message below; a
                  // readable one returns after the read attempt, whether it succeeded or failed.
                  if (selectedFile.exists() && selectedFile.canRead()) {
                     // each non-blank line becomes an answer with full marks
                     try (BufferedReader reader = new BufferedReader(new FileReader(selectedFile))) {
                        int count = 0;
                        String item;

                        // Example: lines "a", "   " and " b " add two answers, "a" and " b ";
                        // whitespace-only lines are skipped, but kept lines are stored untrimmed.
                        while((item = reader.readLine()) != null) {
                           if (!item.trim().isEmpty()) {
                              this.question.answerPool.add(new OtherAnswer(item, AnswerMark.FULL));
                              ++count;
                           }
                        }

                        // Refresh and the modified flag happen only when at least one line was
                        // added, so a file of blank lines leaves the project unchanged.
                        if (count > 0) {
                           this.answerPoolModel.refresh();
                           AppState2.markProjectModified();
                        }
                     } catch (Exception ex) {
                        // Any exception while opening or reading shows this one dialog; answers
                        // added before the failure stay in the pool.
                        JOptionPane.showMessageDialog(AppState.parentWindow, "An error occured while reading the selected file. Please try later.", "File Read Error", 0);
                     }

                     return;
                  }

                  JOptionPane.showMessageDialog(AppState.parentWindow, "The selected file does not exist or cannot be read due to permission constraint.", "File Error", 0);
               }
            } else if (e.getSource() == this.changeMarksButton) {
               // The dialog is built here, but the marks change itself is left to
               // ChangeMarksListener, which gets the dialog and the combo and runs when Change is
               // clicked.
               BaseDialog dialog = new BaseDialog(AppState.parentWindow, "Change Marks for Selected to...", true, 400, 150);
               dialog.setMode(2);
               JPanel content = dialog.getContentPanel();
               JPanel footer = dialog.getFooterPanel();
               JComboBox<AnswerMark> markCombo = new JComboBox<>(AnswerMark.values());
               AppState.addToGrid(AppState.makeBold(new JLabel("New AnswerMark: ")), 0, 0, 1, 1, 0, 0, content);
               AppState.addToGrid(markCombo, 0, 1, 1, 1, 1, 0, content);
               JButton changeButton = new JButton("Change");
               changeButton.addActionListener(new ChangeMarksListener(this, dialog, markCombo));
               footer.add(changeButton);
               dialog.setResizable(false);
               dialog.display();
            }
         }
      }

   }

   /**
    * Labels are left aligned (2 is LEFT), left aligned within BoxLayout, and bold (style 1) in the
    * current font's name and size.
    */
   private JLabel createLabel(String text) {
      JLabel label = new ParentWidthLabel(this, text);
      label.setHorizontalAlignment(2);
      label.setAlignmentX(0.0F);
      label.setFont(new Font(label.getFont().getName(), 1, label.getFont().getSize()));
      return label;
   }

   public final void setQuestion(FillInBlankQuestion question) {
      // Both headers show the question's string form with its section and slot names.
      this.previewHeader.setText("Preview " + question + " [" + question.getSectionName() + " - " + question.getSlotName() + "] - Fill in the Blank");
      editHeader.setText("Edit " + question + " [" + question.getSectionName() + " - " + question.getSlotName() + "] - Fill in the Blank");
      this.question = question;
      this.instructionEditor.setNavigationTarget(question);
      // When a case study is enabled its editor is laid out and repainted before use; otherwise
      // the whole case study panel is hidden.
      if (((QuestionSettingsModel)question.getPropertySource()).isAddCaseStudy()) {
         this.caseStudyPanel.setVisible(true);
         this.caseStudyEditor.doLayout();
         this.caseStudyEditor.revalidate();
         this.caseStudyEditor.repaint();
         this.caseStudyEditor.setNavigationTarget(question);
      } else {
         this.caseStudyPanel.setVisible(false);
      }

      ((QuestionSettingsModel)this.question.getPropertySource()).resizeAnswers();
      // resizeAnswers is called before answerCount is read and before question.answers is indexed
      // in the loop below.
      int i = ((QuestionSettingsModel)this.question.getPropertySource()).answerCount;

      // Example: with answerCount 3, slots 0 to 2 get their entry's main answer (when the answers
      // list is long enough) and labels ordinalName(1) to ordinalName(3), and slots 3 to 9 are
      // hidden.
      for(int i2 = 0; i2 < this.answerFields.length; ++i2) {
         if (i2 < i) {
            if (this.question.answers.size() > i2) {
               this.answerFields[i2].setText(((AnswerEntry)this.question.answers.get(i2)).getMainAnswer());
            }

            JLabel label = (JLabel)this.answerRows[i2].getComponents()[0];
            label.setText((i == 1 ? "The" : AppState.ordinalName(i2 + 1)) + " Answer:");
            // Slots are shown here only under strict ordering; updateAnswerVisibility then settles
            // slots and pool together.
            if (this.question.settings.strictOrdering) {
               this.answerRows[i2].show();
               this.answerFields[i2].revalidate();
               this.answerFields[i2].repaint();
            }
         } else {
            this.answerRows[i2].hide();
         }
      }

      // The pool buttons add to question.answerPool directly and then call refresh on this model.
      this.answerPoolModel.setAnswers(this.question.answerPool);
      this.updateAnswerVisibility();
      // Each editor is cleared by two setText calls that end on an empty div, and stored HTML is
      // passed to a only when it differs from that same empty div.
      this.instructionEditor.setText("<p></p>");
      this.instructionEditor.setText("<div></div>");
      if (!question.instruction.equals("<div></div>")) {
         this.instructionEditor.a(question.instruction);
      }

      // The case study text is loaded even while its panel is hidden, so the editor matches the
      // stored value if the panel is shown later.
      this.caseStudyEditor.setText("<p>&nbsp;</p>");
      this.caseStudyEditor.setText("<div></div>");
      if (!question.caseStudy.equals("<div></div>")) {
         this.caseStudyEditor.a(question.caseStudy);
      }

      this.questionEditor.setNavigationTarget(question);
      this.questionEditor.setText("<p></p>");
      this.questionEditor.setText("<div></div>");
      if (!question.question.equals("<div></div>")) {
         this.questionEditor.a(question.question);
      }

      this.explanationEditor.setNavigationTarget(question);
      this.explanationEditor.setText("<p></p>");
      this.explanationEditor.setText("<div></div>");
      if (!question.explanation.equals("<div></div>")) {
         this.explanationEditor.a(question.explanation);
      }

      // In debug mode a selection of tab 0 moves to tab 1; outside debug mode a selection of tab 1
      // moves to tab 0, so the preview branch below runs mainly in debug mode.
      if (AppState.debugMode && tabs.getSelectedIndex() == 0) {
         tabs.setSelectedIndex(1);
      } else if (!AppState.debugMode && tabs.getSelectedIndex() == 1) {
         tabs.setSelectedIndex(0);
      }

      // Both branches queue a task to run after the current event, and the layout task is queued
      // in every case.
      if (tabs.getSelectedIndex() == 1) {
         this.buildPreviewHtml(question);
         SwingUtilities.invokeLater(new QuestionSetPreviewTask(this));
      } else {
         SwingUtilities.invokeLater(new QuestionSetEditorTask(this));
      }

      SwingUtilities.invokeLater(new QuestionSetLayoutTask(this));
   }

   /**
    * Strict ordering shows the slots below answerCount and hides the pool; otherwise every slot is
    * hidden and the pool is shown, so only one answer UI is visible at a time.
    */
   final void updateAnswerVisibility() {
      if (this.question.settings.strictOrdering) {
         this.answerPoolPanel.setVisible(false);
         int i = ((QuestionSettingsModel)this.question.getPropertySource()).answerCount;

         // Only slots below answerCount are shown here; slots at or above it stay as setQuestion
         // left them, hidden.
         for(int i2 = 0; i2 < this.answerFields.length; ++i2) {
            if (i2 < i) {
               this.answerRows[i2].show();
            }
         }
      } else {
         for(AnswerRow row : this.answerRows) {
            row.hide();
         }

         this.answerPoolPanel.setVisible(true);
      }

      // editorPanel is a static on FillInBlankQuestion and may be null; when set it is revalidated
      // and repainted so the visibility change takes effect.
      if (FillInBlankQuestion.editorPanel != null) {
         FillInBlankQuestion.editorPanel.revalidate();
         FillInBlankQuestion.editorPanel.repaint();
      }

   }

   /**
    * Case study text is written back only when case study is enabled; otherwise the question keeps
    * its earlier stored value.
    */
   public final void saveToQuestion(FillInBlankQuestion question) {
      if (((QuestionSettingsModel)question.getPropertySource()).isAddCaseStudy()) {
         question.caseStudy = this.caseStudyEditor.getText();
      }

      question.question = this.questionEditor.getText();
      question.instruction = this.instructionEditor.getText();
      question.explanation = this.explanationEditor.getText();
      // Only the first answerCount slots are saved; an index with no answer entry or no field
      // throws and is caught, so that slot is skipped and the rest still save.
      int i = ((QuestionSettingsModel)question.getPropertySource()).answerCount;

      for(int i2 = 0; i2 < i; ++i2) {
         try {
            ((AnswerEntry)question.answers.get(i2)).setMainAnswer(this.answerFields[i2].getText());
         } catch (Exception ex) {
         }
      }

   }

   /**
    * Renders the live, possibly unsaved editor contents and slot fields, so the preview reflects
    * what is on screen rather than what was last saved.
    */
   public final void buildPreviewHtml(FillInBlankQuestion question) {
      String previewHtml = "<html><body style=\"margin:10px; background-color:white; font-family: 'Times New Roman'; font-size: 13px\">";
      previewHtml = previewHtml + "<div>";
      previewHtml = previewHtml + "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>INSTRUCTION</b></div>";
      previewHtml = previewHtml + "<div style=\"font-size:13px\">" + this.instructionEditor.getText() + "</div>";
      previewHtml = previewHtml + "<p style=\"height:25px\"></p>";
      if (((QuestionSettingsModel)question.getPropertySource()).isAddCaseStudy()) {
         previewHtml = previewHtml + "<div style=\"font-family: 'Century Gothic';font-size:14px\"><b>" + ((QuestionSettingsModel)question.getPropertySource()).typeLabel.toUpperCase() + "</b></div>";
         previewHtml = previewHtml + "<div style=\"font-size:13px\">" + this.caseStudyEditor.getText() + "</div>";
         previewHtml = previewHtml + "<p style=\"height:25px\"></p>";
      }

      previewHtml = previewHtml + "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>QUESTION</b></div>";
      previewHtml = previewHtml + "<div style=\"font-size:13px\">" + this.questionEditor.getText() + "</div>";
      // Example: mark 1.0 or 0.5 gives "(Mark: ...)"; mark 2.5 gives "(Marks: ...)", each value
      // formatted by AppState.formatNumber.
      if (question.getConfig().isShowMarks()) {
         previewHtml = previewHtml + "<p style=\"margin-top:20px; text-align:right; font-size: 10px\"><i>(Mark" + (question.settings.mark.doubleValue() <= 1.0 ? "" : "s") + ": " + AppState.formatNumber(question.settings.mark.doubleValue()) + ")</i></p>";
      }

      previewHtml = previewHtml + "<p style=\"height:25px\"></p>";
      int i = ((QuestionSettingsModel)question.getPropertySource()).answerCount;
      previewHtml = previewHtml + "<form><table width=\"100%\">";

      // One read-only input per answer: a single answer is labelled "Your Answer:", and the inputs
      // show the slot text only under strict ordering, otherwise they are empty.
      for(int i2 = 0; i2 < i; ++i2) {
         previewHtml = previewHtml + "<tr><td align=\"left\" valign=\"middle\" width=\"100px\">" + (i == 1 ? "Your" : AppState.ordinalName(i2 + 1)) + " Answer: </td>";
         previewHtml = previewHtml + "<td align=\"left\"><input width=\"100%\" style=\"width: 100%\" type=\"text\" value=\"" + (question.settings.strictOrdering ? this.answerFields[i2].getText() : "") + "\" readonly/></td></tr>";
      }

      previewHtml = previewHtml + "</table></form><p style=\"height:25px\"></p>";
      previewHtml = previewHtml + "<p style=\"height:25px\"></p>";
      previewHtml = previewHtml + "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>EXPLANATION/REFERENCE</b></div>";
      previewHtml = previewHtml + "<div style=\"font-size:13px\">" + this.explanationEditor.getText() + "</div>";
      previewHtml = previewHtml + "</div></body></html>";
      // The flag is static on FillInBlankQuestion, so the style is applied only on the first build
      // by any editor, and later builds reuse it.
      if (!FillInBlankQuestion.styleSheetLoaded) {
         AppState.applyEditorStyle(this.previewPane);
         FillInBlankQuestion.styleSheetLoaded = true;
      }

      // The page goes through Question.normalizeAudio before display, and a task is queued to run
      // after this update.
      this.previewPane.setText(Question.normalizeAudio(previewHtml));
      SwingUtilities.invokeLater(new PreviewBuiltTask(this));
   }

   /**
    * Same layout as the preview but built from the question's stored fields and answers list,
    * without the marks line and with fixed 500-pixel inputs.
    */
   public final void buildExportHtml(FillInBlankQuestion question) {
      String previewHtml = "<html><body style=\"margin:10px; background-color:white; font-family: 'Times New Roman'; font-size: 13px\">";
      previewHtml = previewHtml + "<div>";
      previewHtml = previewHtml + "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>INSTRUCTION</b></div>";
      previewHtml = previewHtml + "<div style=\"font-size:13px\">" + question.instruction + "</div>";
      previewHtml = previewHtml + "<p style=\"height:25px\"></p>";
      if (((QuestionSettingsModel)question.getPropertySource()).isAddCaseStudy()) {
         previewHtml = previewHtml + "<div style=\"font-family: 'Century Gothic';font-size:14px\"><b>" + ((QuestionSettingsModel)question.getPropertySource()).typeLabel.toUpperCase() + "</b></div>";
         previewHtml = previewHtml + "<div style=\"font-size:13px\">" + question.caseStudy + "</div>";
         previewHtml = previewHtml + "<p style=\"height:25px\"></p>";
      }

      previewHtml = previewHtml + "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>QUESTION</b></div>";
      previewHtml = previewHtml + "<div style=\"font-size:13px\">" + question.question + "</div>";
      previewHtml = previewHtml + "<p style=\"height:25px\"></p>";
      int i = ((QuestionSettingsModel)question.getPropertySource()).answerCount;
      previewHtml = previewHtml + "<form><table>";

      for(int i2 = 0; i2 < i; ++i2) {
         previewHtml = previewHtml + "<tr><td align=\"left\" valign=\"middle\">" + (i == 1 ? "Your" : AppState.ordinalName(i2 + 1)) + " Answer: </td>";
         // The size check keeps a short answers list from being indexed past its end; such slots,
         // and all slots without strict ordering, render empty.
         previewHtml = previewHtml + "<td align=\"left\"><input width=\"500px\" type=\"text\" value=\"" + (question.settings.strictOrdering && question.answers.size() > i2 ? ((AnswerEntry)question.answers.get(i2)).getMainAnswer() : "") + "\" readonly=\"readonly\"/></td></tr>";
      }

      previewHtml = previewHtml + "</table></form><p style=\"height:25px\"></p>";
      previewHtml = previewHtml + "<p style=\"height:25px\"></p>";
      previewHtml = previewHtml + "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>EXPLANATION/REFERENCE</b></div>";
      previewHtml = previewHtml + "<div style=\"font-size:13px\">" + question.explanation + "</div>";
      previewHtml = previewHtml + "</div></body></html>";
      if (!FillInBlankQuestion.styleSheetLoaded) {
         AppState.applyEditorStyle(this.previewPane);
         FillInBlankQuestion.styleSheetLoaded = true;
      }

      this.previewPane.setText(Question.normalizeAudio(previewHtml));
      SwingUtilities.invokeLater(new ExportBuiltTask(this));
   }
}
