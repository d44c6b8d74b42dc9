/*
 * Builds the paper design panel. Two bottom tabs each put a bold header over an editor: paper
 * properties in a PaperSettingsPanel, and contents and sections in a QuestionSectionPanel. It also
 * builds a property table in a scroll pane and a card panel holding two hint texts. These are not
 * added to this panel; getters expose them, and a tab change listener switches the hint card to
 * match the selected tab. setPaper saves the previous paper through detachPaper and then loads the
 * new one into the question and section table models, the settings table model and the properties
 * editor.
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
import javax.swing.JTable;
import javax.swing.JTextArea;

@SuppressWarnings("serial")
public final class DesignContext extends JPanel {
    /**
     * Package-visible so TabChangeListener3 can read the selected tab index.
     */
    JTabbedPane tabbedPane;
    private PaperSettingsPanel propertiesEditor;
    /**
     * Package-visible; its question and section table models receive the current paper in setPaper
     * and refreshPaper.
     */
    QuestionSectionPanel contentsEditor;
    private JPanel propertiesTab;
    private JPanel contentsTab;
    /**
     * Null until the first setPaper, which detachPaper checks before saving.
     */
    Paper paper;
    private JPanel cardPanel;
    private JPanel tablePanel;
    private CardLayout cardLayout;
    private PaperSettingsTableModel tableModel;
    /**
     * One Random is created per context and is package-visible.
     */
    Random random;
    private JTable table;

    public DesignContext() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 2));
        random = new Random();

        propertiesTab = new JPanel(new BorderLayout());
        contentsTab = new JPanel(new BorderLayout());
        propertiesEditor = new PaperSettingsPanel(this);
        contentsEditor = new QuestionSectionPanel(this);
        propertiesEditor.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        contentsEditor.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        // This bordered, grey header with a bold label is built twice, once for each tab.
        JPanel h = new JPanel(new BorderLayout());
        h.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0),
            BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, TitledPanel.BORDER_COLOR),
                BorderFactory.createEmptyBorder(5, 5, 5, 5))));
        h.setBackground(new Color(0xAAAAAA));
        JLabel lab = new JLabel("Paper Properties");
        lab.setOpaque(false);
        // Only the style changes to bold; the label's own font name and size are reused.
        lab.setFont(new Font(lab.getFont().getName(), Font.BOLD, lab.getFont().getSize()));
        h.add(lab);
        propertiesTab.add(h, BorderLayout.NORTH);
        propertiesTab.add(propertiesEditor, BorderLayout.CENTER);
        h = new JPanel(new BorderLayout());
        h.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0),
            BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, TitledPanel.BORDER_COLOR),
                BorderFactory.createEmptyBorder(5, 5, 5, 5))));
        h.setBackground(new Color(0xAAAAAA));
        lab = new JLabel("Paper Contents");
        lab.setOpaque(false);
        lab.setFont(new Font(lab.getFont().getName(), Font.BOLD, lab.getFont().getSize()));
        h.add(lab);
        contentsTab.add(h, BorderLayout.NORTH);
        contentsTab.add(contentsEditor, BorderLayout.CENTER);

        // The tab order fixes the indexes TabChangeListener3 relies on: 0 is Properties and 1 is
        // Contents and Sections.
        tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
        tabbedPane.addTab("Properties", propertiesTab);
        tabbedPane.addTab("Contents and Sections", contentsTab);
        tabbedPane.setBorder(null);
        add(tabbedPane);
        // The listener is registered after the tabs are added. The selection change caused by the
        // first addTab therefore never reaches it, which matters because cardLayout is still unset
        // at this point.
        tabbedPane.addChangeListener(new TabChangeListener3(this));

        JScrollPane sc;
        cardLayout = new CardLayout();
        tablePanel = new JPanel(new BorderLayout());
        // The model starts with no settings; setPaper supplies the paper's settings later.
        tableModel = new PaperSettingsTableModel(null);
        table = new PropertyTable(this, tableModel);
        table.setBorder(null);
        sc = new JScrollPane(table);
        sc.setBorder(null);
        tablePanel.add(sc);
        // Neither cardPanel nor tablePanel is added to this component; a host reaches them through
        // getCardPanel and getTablePanel.
        cardPanel = new JPanel(cardLayout);
        JTextArea hint = new JTextArea("Section Arrangement defines how the exam Paper would be lined "
            + "up i.e. if you wish the exam to flow sequentially same as the Paper sections are listed or "
            + "should be called randomly. "
            + "As an example if you have three sections listed in the order - 'Comprehension', "
            + "'Nearest in meaning' and 'Opposite in meaning', if you want questions from 'Comprehension' "
            + "to ALWAYS show before 'Nearest in meaning' the setting would be Sequentially.\n\n"
            + "Duration is the time allowed in minutes.\n\n"
            + "Paper description and instruction can be set to show up before the exam paper starts.\n\n"
            + "'Questions to Answer' defines the number of questions which would be presented to the user to "
            + "answer. This should be done after all Questions have been created. This can be useful if you "
            + "wish to allow questions to be selected randomly as a subset of a 'question bank'.\n\n"
            + "'Calculator Type' gives options to either allow or deny the use of calculator for each "
            + "paper. Calculator types are Simple (for basic operations), Advanced (for scientific calculator "
            + "operations) and Base (for Bin, Hex, Oct and Decimal operations).\n\n"
            + "'Show Quest. Marks' allows the option of showing the mark associated with each question "
            + "while the examinee is taking the exam.");
        hint.setEditable(false);
        hint.setMargin(new Insets(2, 2, 2, 2));
        hint.setLineWrap(true);
        hint.setWrapStyleWord(true);
        hint.setFocusable(false);
        JScrollPane propertiesHint = new JScrollPane(hint);
        propertiesHint.setBorder(null);
        hint = new JTextArea("Sections are a way to group questions. A question can belong to only one "
            + "section. Grouping a question can be customized to show either sequentially or randomly. "
            + "As an example, a section called 'Comprehension' can have 5 questions taken from one Case "
            + "Study/Passage and as such may be set to show sequentially.\n\n"
            + "You can create and manage sections for each Paper. Each Section name MUST be unique "
            + "within a paper.\n\n"
            + "Within a section, the questions defined can be set to show either sequentially as listed "
            + "in the table or randomly. This is where a Paper's Section Arrangement/Flow differs from a "
            + "Section's Question Flow.");
        hint.setEditable(false);
        hint.setMargin(new Insets(2, 2, 2, 2));
        hint.setLineWrap(true);
        hint.setWrapStyleWord(true);
        hint.setFocusable(false);
        sc = new JScrollPane(hint);
        sc.setBorder(null);
        // These card names must match the strings used in showPropertiesHint and showContentHint.
        cardPanel.add(propertiesHint, "propertiesHintCard");
        cardPanel.add(sc, "contentHintCard");
        // The properties hint is shown first to match the Properties tab, which is selected
        // initially.
        showPropertiesHint();
    }

    /**
     * Commits any cell edit still open in the property table before saving, so a value being typed
     * reaches the model. If a paper is attached, the properties editor saves its state into it and
     * the project is updated with that paper.
     */
    public final void detachPaper() {
        if (table != null && table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        if (paper != null) {
            propertiesEditor.savePaper();
            AppState.parentWindow.getProject().updatePaper(paper);
        }
    }

    public final PaperSettingsPanel getPropertiesEditor() {
        return propertiesEditor;
    }

    /**
     * Passing the paper already attached returns early, so no redundant save and reload happens.
     * The old paper is detached before the field is reassigned, because detachPaper saves whatever
     * this.paper holds. A null argument throws at getSettings(), unless the current paper is
     * already null.
     */
    public final void setPaper(Paper paper) {
        if (this.paper == paper) {
            return;
        }
        detachPaper();
        this.paper = paper;
        contentsEditor.questionTableModel.setPaper(this.paper);
        contentsEditor.sectionTableModel.setPaper(this.paper);
        tableModel.setSettings(this.paper.getSettings());
        propertiesEditor.loadPaper(this.paper);
    }

    /**
     * Pushes the current paper to the question and section table models again so they rebuild
     * their rows. It does not save anything or touch the settings model.
     */
    public final void refreshPaper() {
        contentsEditor.questionTableModel.setPaper(paper);
        contentsEditor.sectionTableModel.setPaper(paper);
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

    public final PaperSettingsTableModel getTableModel() {
        return tableModel;
    }
}
