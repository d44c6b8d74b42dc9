/*
 * Models a multiple-select question. On top of the inherited multiple-choice behaviour, it keeps a
 * comma-separated correctOptions string and a partialScoring flag in a MultiSelectQuestion
 * settings object. Both values appear as rows of the settings table, are checked by
 * validateCorrectOption, and are carried through copyFor, toJson and readFrom; the correct options
 * are picked in a checkbox dialog whose SaveChoicesListener writes them back. All instances share
 * one pair of static MultiSelectPreviewer panels, created by the first constructor call.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.json.me.JSONObject;

/**
 * Multiple select question
 *
 */
public final class Paper extends MultipleChoiceQuestion implements
        SettingsHost {
    /**
     * Shared by every Paper and built by the first one constructed, so both panels are created
     * with that first instance, and getEditPanel and getViewPanel return them whichever Paper
     * asks.
     */
    private static MultiSelectPreviewer editPanel, viewPanel;
    /**
     * Set by MultiSelectPreviewer once it has configured a preview pane, so that configuration
     * happens only once per run.
     */
    public static boolean previewLoaded;

    public Paper(String name, Section parent) {
        super(name, parent);
        options = new ArrayList();
        settings = new MultiSelectQuestion(this);
        model.setModel(settings);
        // The no-argument constructor passes a null parent, and then no owner is set.
        if (parent != null) {
            setOwner(parent);
        }

        if (editPanel == null) {
            createPanels();
        }
    }

    public Paper() {
        this(null, null);
    }

    @Override
    public final DesignNode copyFor(Section sec) {
        // The new Paper gets fresh settings from its constructor; only correctOptions and
        // partialScoring are copied here, and the rest is left to copyInto.
        Paper dest;
        ((MultiSelectQuestion) (dest = new Paper(getTitle(), sec))
                .settings).correctOptions
                = ((MultiSelectQuestion) this.settings).correctOptions;
        ((MultiSelectQuestion) dest.settings).partialScoring =
                ((MultiSelectQuestion) this.settings).partialScoring;
        return copyInto(dest);
    }

    @Override
    public final String getTypeName() {
        return "Multiple Choice (Multiple Select)";
    }

    @Override
    public final void createPanels() {
        editPanel = new MultiSelectPreviewer(this);
        viewPanel = new MultiSelectPreviewer(this);
    }

    @Override
    public final MultipleChoiceEditPanel getEditPanel() {
        return editPanel;
    }

    @Override
    public final MultipleChoiceEditPanel getViewPanel() {
        return viewPanel;
    }

    @Override
    public final void editOptions(final TextChooserPanel textPanel) {
        // Two partitions: the first holds the scrollable checkbox grid, the second the Save
        // Changes button.
        PartitionDialog dlg;
        (dlg = new PartitionDialog(AppState.frame, "Choose Answers for "
                + this, true, 420, 300))
                .setPartitions(2);
        dlg.setMinimumSize(new Dimension(350, 250));

        JPanel cont;
        (cont = dlg.getFirstPanel()).setLayout(new BorderLayout());
        cont.setBorder(null);
        JPanel optionPanel;
        (optionPanel = new JPanel(new GridBagLayout()))
                .setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

        final MultiSelectQuestion question;
        // Splits the stored value on commas to decide which boxes start checked, e.g. A,C checks A
        // and C; an empty value splits to one empty string, which matches no letter, and a space
        // after a comma would stop that letter from matching.
        List selected = Arrays.asList((question = (MultiSelectQuestion) this.settings)
                .correctOptions.split(","));

        // One checkbox per option, labelled with AppState.letters at the same index.
        final JCheckBox[] boxes = new JCheckBox[question.optionCount];
        for (int i = 0; i < question.optionCount; i++) {
            boxes[i] = new JCheckBox(AppState.letters[i], selected.contains(AppState.letters[i]));
            boxes[i].setFocusable(false);
            FlowLayout fl;
            (fl = new FlowLayout(FlowLayout.LEFT)).setHgap(0);
            fl.setVgap(0);
            JPanel p;
            (p = new JPanel(fl)).add(boxes[i]);
            AppState.addToGrid(p, i, 0, 1, 1, 1, 0, optionPanel);
        }

        AppState.addToGrid(new JLabel(), question.optionCount, 0, 1, 1, 1, 1, optionPanel);
        JScrollPane scroller;
        (scroller = new JScrollPane(optionPanel)).setBorder(null);
        cont.add(scroller);

        JPanel foot = dlg.getSecondPanel();
        JButton button;
        (button = new JButton("Save Changes")).addActionListener(new SaveChoicesListener(this, boxes, question, textPanel, dlg));
        foot.add(button);
        dlg.showCentered();
    }

    @Override
    public final TableCellRenderer getRenderer(int row) {
        MultiSelectQuestion question = (MultiSelectQuestion) this.settings;
        // Row 1 is the correct-options row, shown as its text next to a ... button.
        if (row == 1) {
            return new TextCellRenderer(this, question.correctOptions, "...");
        } else if (row == question.getRowCount() - question.extraLabels.length) {
            return new ComboCellRenderer(new String[]{"Yes", "No"}, question.partialScoring ? "Yes" : "No");
        } else {
            return super.getRenderer(row);
        }
    }

    @Override
    public final TableCellEditor getCellEditor(int row) {
        MultiSelectQuestion question = (MultiSelectQuestion) this.settings;
        // Mirrors getRenderer so that each row's editor matches its renderer; row 1 is edited
        // through a new TextChooserPanel bound to this question.
        if (row == 1) {
            return new TextCellEditor(new TextChooserPanel(this, question.correctOptions, "..."));
        } else if (row == question.getRowCount() - question.extraLabels.length) {
            return new ComboCellEditor(new JComboBox(new String[]{"Yes", "No"}),
                    question.partialScoring ? "Yes" : "No");
        } else {
            return super.getCellEditor(row);
        }
    }

    @Override
    public final String getDescription() {
        String text = super.getDescription();
        return text
                + "\n\nPartial Scoring is a policy that allows partial marks "
                + "to be awarded when multiple answers are required. If two "
                + "answers are required and the examinee gets one, half of "
                + "the mark is awarded. However, for every wrong answer or excess"
                + " response, the examinee loses mark corresponding to the value "
                + "of an answer.";
    }

    @Override
    protected final ValidationResult validateCorrectOption() {
        MultiSelectQuestion settings;
        // A whitespace-only value counts as unset; the message names both this question and its
        // paper.
        if ((settings = (MultiSelectQuestion) this.settings).correctOptions.trim().isEmpty()) {
            return new ValidationResult(false, new StringBuilder(
                    "The Correct Option(s) for '").append(getTitle()
            ).append(
                    "' in the Paper - '").append(getPaper().getTitle()
            ).append(
                    "' has/have not been set.").toString(),
                    "Invalid Setting");
        } else {
            return new ValidationResult(true, "Validation Successful");
        }
    }

    @Override
    public final JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            JSONObject settings;
            (settings = json.getJSONObject("settings")).put("correctOptions",
                    ((MultiSelectQuestion) this.settings).correctOptions);
            settings.put("partialScoring",
                    ((MultiSelectQuestion) this.settings).partialScoring);
            json.put("settings", settings);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public final void readFrom(JSONObject json, DesignPaper secton) {
        // Reads the same two keys that toJson writes; there is no try/catch here, so a failure
        // reading either key reaches the caller.
        super.readFrom(json, secton);
        JSONObject settings = json.getJSONObject("settings");
        ((MultiSelectQuestion) this.settings).correctOptions
                = settings.getString("correctOptions");
        ((MultiSelectQuestion) this.settings).partialScoring
                = settings.getBoolean("partialScoring");
    }
}
