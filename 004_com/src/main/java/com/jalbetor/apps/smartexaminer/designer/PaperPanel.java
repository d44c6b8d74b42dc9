/*
 * Builds the designer view for one exam paper: a bottom-tabbed pane holding a properties card and
 * a contents card, each topped by a grey header with a bold label, plus a settings table and two
 * read-only hint texts held in a card panel. The table panel and hint card panel are not added to
 * this panel; the getters hand them out. Switching tabs, through PaperTabListener, flips the card
 * panel between the properties hint and the contents hint. setPaper loads a paper: it first calls
 * release to finish any table edit and commit the outgoing paper, then points the section view,
 * question view, table model and properties panel at the new one. The shared Random is read by the
 * section add and edit listeners.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

public final class PaperPanel extends JPanel {
  /**
   * Paper currently shown; null until the first setPaper, and release skips committing while it is
   * null.
   */
  DesignPaper paper;
  private JPanel propertiesCard;
  private JPanel contentsCard;
  /**
   * Package-visible so PaperTabListener can read the selected index; index 0 is Properties and 1
   * is Contents and Sections, matching the addTab order below.
   */
  JTabbedPane tabs;
  private PaperSettingsPanel propertiesPanel;
  /**
   * Package-visible so the section add and edit listeners can reload and redraw its sections.
   */
  QuestionSectionPanel contentsPanel;
  private JPanel tablePanel;
  private JPanel cardPanel;
  private PaperTable table;
  private PaperSettingsTableModel model;
  /**
   * One generator shared by the section listeners when they draw section ids from 1 to 5000.
   */
  Random random;
  /**
   * Switches cardPanel between the two hint cards by the names they were added under.
   */
  private CardLayout cardLayout;

  public PaperPanel() {
    super(new BorderLayout());
    setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 2));
    random = new Random();

    propertiesCard = new JPanel(new BorderLayout());
    contentsCard = new JPanel(new BorderLayout());

    propertiesPanel = new PaperSettingsPanel(this);
    contentsPanel = new QuestionSectionPanel(this);

    propertiesPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
    contentsPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

    // - Create header section with properties label for property panel
    JPanel headerPanel = new JPanel(new BorderLayout());
    // A 1-pixel matte line in TitledPanel.BORDER_COLOR around 5 pixels of inner padding; the outer
    // empty border has zero width on every side and adds no space.
    headerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0,
      0, 0, 0), BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
      TitledPanel.BORDER_COLOR), BorderFactory.createEmptyBorder(5, 5, 5, 5))));
    // This fill shows behind the label only because the label is set non-opaque.
    headerPanel.setBackground(new Color(0xAAAAAA));
    JLabel propertiesLabel = new JLabel("Paper Properties");
    propertiesLabel.setOpaque(false); // - So that header's background won't be overwritten
    // Rebuilds the label's current font as bold, keeping its family and size.
    propertiesLabel.setFont(new Font(propertiesLabel.getFont().getName(), Font.BOLD, propertiesLabel.getFont()
      .getSize()));
    headerPanel.add(propertiesLabel);
    propertiesCard.add(headerPanel, BorderLayout.NORTH);
    propertiesCard.add(propertiesPanel, BorderLayout.CENTER);
    // - /\ header section with properties label for properties panel

    // - Create header section with contents label for content panel
    headerPanel = new JPanel(new BorderLayout());
    headerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0,
      0, 0), BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
      TitledPanel.BORDER_COLOR), BorderFactory.createEmptyBorder(5, 5, 5, 5))));
    headerPanel.setBackground(new Color(0xAAAAAA));
    propertiesLabel = new JLabel("Paper Contents");
    propertiesLabel.setOpaque(false); // - So that header's background won't be overwritten
    propertiesLabel.setFont(new Font(propertiesLabel.getFont().getName(), Font.BOLD, propertiesLabel.getFont()
      .getSize()));
    headerPanel.add(propertiesLabel);
    contentsCard.add(headerPanel, BorderLayout.NORTH);
    contentsCard.add(contentsPanel, BorderLayout.CENTER);
    // - /\ header section with contents label for Content panel

    tabs = new JTabbedPane(JTabbedPane.BOTTOM);
    tabs.addTab("Properties", propertiesCard);
    tabs.addTab("Contents and Sections", contentsCard);
    tabs.setBorder(null);
    add(tabs);
    // Added after both tabs exist, so selecting the first tab while adding it raises no event; the
    // initial hint is set by showPropertiesHint at the end instead.
    tabs.addChangeListener(new PaperTabListener(this));

    cardLayout = new CardLayout();

    tablePanel = new JPanel(new BorderLayout());
    // Starts with null settings; setPaper hands it the chosen paper's settings.
    model = new PaperSettingsTableModel(null);
    table = new PaperTable(this, model);

    table.setBorder(null);

    JScrollPane tableScroll = new JScrollPane(table);
    tableScroll.setBorder(null);
    tablePanel.add(tableScroll);

    // Built here but never added to this panel; getCardPanel exposes it.
    cardPanel = new JPanel(cardLayout);

    JTextArea propertiesHint = new JTextArea("Section Arrangement defines how the exam Paper would be lined up "
      + "i.e. if you wish the exam to flow sequentially same "
      + "as the Paper sections are listed or should be called "
      + "randomly. As an example if you have three sections listed in the order - 'Comprehension', "
      + "'Nearest in meaning' and 'Opposite in meaning', if you want questions from 'Comprehension' "
      + "to ALWAYS show before 'Nearest in meaning' the setting would be Sequentially.\n\n"
      + "Duration is the time allowed in minutes.\n\n"
      + "Paper description and instruction can be set to show up before the exam paper starts.\n\n"
      + "'Questions to Answer' defines the number of questions which would be presented to the user to answer. "
      + "This should be done after all Questions have been created. This can be useful if you wish to allow "
      + "questions to be selected randomly as a subset of a 'question bank'.\n\n"
      + "'Calculator Type' gives options to either allow or deny the use of calculator for each paper. Calculator "
      + "types are Simple (for basic operations), Advanced (for scientific calculator operations) and Base (for "
      + "Bin, Hex, Oct and Decimal operations).\n\n"
      + "'Show Quest. Marks' allows the option of showing the mark associated with each question while the examinee "
      + "is taking the exam.");
    // Read-only, word-wrapped and unfocusable, so the hint reads like a label and keyboard focus
    // skips it.
    propertiesHint.setEditable(false);
    propertiesHint.setMargin(new Insets(2, 2, 2, 2));
    propertiesHint.setLineWrap(true);
    propertiesHint.setWrapStyleWord(true);
    propertiesHint.setFocusable(false);
    JScrollPane phScroll = new JScrollPane(propertiesHint);
    phScroll.setBorder(null);

    JTextArea contentHint = new JTextArea("Sections are a way to group questions. A question can belong to only "
      + "one section. Grouping a question can be customized to show "
      + "either sequentially or randomly. As an example, a section called 'Comprehension' can have 5 "
      + "questions taken from one Case Study/Passage and as such may be set to show sequentially.\n\n"
      + "You can create and manage sections for each Paper. Each Section name MUST be unique within a paper.\n\n"
      + "Within a section, the questions defined can be set to show either sequentially as listed in the table "
      + "or randomly. This is where a Paper's Section Arrangement/Flow differs from a Section's Question Flow.");
    contentHint.setEditable(false);
    contentHint.setMargin(new Insets(2, 2, 2, 2));
    contentHint.setLineWrap(true);
    contentHint.setWrapStyleWord(true);
    contentHint.setFocusable(false);
    JScrollPane chScroll = new JScrollPane(contentHint);
    chScroll.setBorder(null);

    // These card names must match the strings used in showPropertiesHint and showContentHint, or
    // the show calls find no card.
    cardPanel.add(phScroll, "propertiesHintCard");
    cardPanel.add(chScroll, "contentHintCard");

    // Starts on the properties hint to match the Properties tab, which is selected first.
    showPropertiesHint();
  }
  
  /**
   * Finishes pending work on the current paper: stops any active table cell edit so the typed
   * value reaches the model, then, only if a paper is loaded, commits the properties panel and
   * asks the explorer to update that paper's node.
   */
  public final void release() {
    if (table != null && table.isEditing()) {
      table.getCellEditor().stopCellEditing();
    }
    
    if (paper != null) {
      propertiesPanel.commitChanges();
      AppState.frame.getExplorer().updateNode(paper);
    }
  }

  public final PaperSettingsPanel getPropertiesPanel() {
    return propertiesPanel;
  }

  public final void setPaper(DesignPaper p) {
    // Reselecting the same paper returns early, so nothing is committed or reloaded.
    if (paper == p) return;
    
    // Must run before paper is reassigned, because release commits the outgoing paper and updates
    // its explorer node.
    release();
    
    paper = p;
    contentsPanel.sectionView.setPaper(paper);
    contentsPanel.questionView.setPaper(paper);
    // p must be non-null here, since getSettings is called on it.
    model.setSettings(paper.getSettings());
    propertiesPanel.setPaper(paper);
  }
  
  /**
   * Calls setPaper again on both content views with the current paper, bypassing the same-paper
   * early return in setPaper and skipping release, the table model and the properties panel.
   */
  public final void refreshPaper() {
    
    contentsPanel.sectionView.setPaper(paper);
    contentsPanel.questionView.setPaper(paper);
  }

  public final void showPropertiesHint() {
    cardLayout.show(cardPanel, "propertiesHintCard");
  }

  public final void showContentHint() {
    cardLayout.show(cardPanel, "contentHintCard");
  }

  public final JPanel getCardPanel() {
    return cardPanel;
  }

  public final JPanel getTablePanel() {
    return tablePanel;
  }

  public final PaperSettingsTableModel getModel() {
    return model;
  }
}
