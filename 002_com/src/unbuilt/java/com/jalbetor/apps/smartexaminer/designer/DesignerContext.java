/*
 * Question type for multiple-choice questions that accept several correct answers, built on the
 * single-select question. It keeps its answer key and partial-scoring flag in MultiSelectSettings
 * and exposes them as property-table rows with custom renderers and editors. It also saves them in
 * the JSON "settings" object. Row 1 shows the saved options with a "..." button whose click calls
 * onSelected; that opens a checkbox dialog whose save action writes the options back and refreshes
 * the cell. Two MultipleSelectViewer panels, shared statically by all instances, are created with
 * the first instance.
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

public final class DesignerContext extends SingleSelectQuestion implements SelectorCallback
{
    /**
     * Shared by every instance and built once, when the first instance is constructed, with that
     * first instance as their context.
     */
    private static MultipleSelectViewer editViewer, previewViewer;
    public static boolean converted;
    
    /**
     * Creates a question with no name and no section, so no slot is assigned.
     */
    public DesignerContext() {
        this(null, null);
    }

    public DesignerContext(final String name, final Section section) {
        super(name, section);
        // This replaces the options list and settings the parent constructor set up, so the
        // property model must be re-pointed at the new property source afterwards.
        this.options = new ArrayList<>();
        this.settings = new MultiSelectSettings(this);
        this.propertyModel.setSource(this.getPropertySource());
        if (section != null) {
            this.setSlot(section);
        }
        if (DesignerContext.editViewer == null) {
            initPanels();
        }
    }
    
    @Override
    public final Question copyWithSlot(final Section section) {
        // Builds a fresh question in the target section and copies the answer key and
        // partial-scoring flag directly; copyCommonFields handles the fields shared with other
        // question types.
        final DesignerContext newContext;
        final MultiSelectSettings staleSettings;
        (staleSettings = (MultiSelectSettings)(newContext = new DesignerContext(this.getName(), section)).settings).correctOptions = ((MultiSelectSettings)this.settings).correctOptions;
        staleSettings.partialScoring = ((MultiSelectSettings)this.settings).partialScoring;
        return super.copyCommonFields(newContext);
    }
    
    @Override
    public final String getQuestionType() {
        return "Multiple Choice (Multiple Select)";
    }
    
    @Override
    public final void initPanels() {
        this.editViewer = new MultipleSelectViewer(this);
        this.previewViewer = new MultipleSelectViewer(this);
    }
    
    @Override
    public final MultipleChoiceEditor getDesignerPanel() {
        return this.editViewer;
    }
    
    @Override
    public final MultipleChoiceEditor getPreviewPanel() {
        return this.previewViewer;
    }

    /**
     * Opens a dialog titled with the question in the edit viewer, holding one checkbox per option,
     * lettered in order from AppState.alphabetLetters. A box starts ticked when its letter is in
     * the comma-separated key: with correctOptions "A,C" and optionCount 4, A and C are ticked and
     * B and D are not.
     */
    @Override
    public final void onSelected(final SelectorRow row) {
        final BaseDialog editor;
        (editor = new BaseDialog(AppState.parentWindow, "Choose Answers for " + this.editViewer.question, true, 420, 300)).setCloseMode(2);
        editor.setMinimumSize(new Dimension(350, 250));
        final JPanel mainPanel;
        (mainPanel = editor.getContentPanel()).setLayout(new BorderLayout());
        mainPanel.setBorder(null);
        final JPanel innerPanel;
        (innerPanel = new JPanel(new GridBagLayout())).setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        final MultiSelectSettings settings;
        // Splitting an empty key on "," gives one empty string, which matches no letter, so every
        // box starts unticked.
        final List selectedItems = Arrays.asList(((MultiSelectSettings)(settings = (MultiSelectSettings)this.settings)).correctOptions.split(","));
        // optionCount must not exceed the length of alphabetLetters, or the letter lookup throws.
        final JCheckBox[] selectors = new JCheckBox[settings.optionCount];
        for (int i = 0; i < settings.optionCount; ++i) {
            (selectors[i] = new JCheckBox(AppState.alphabetLetters[i], selectedItems.contains(AppState.alphabetLetters[i]))).setFocusable(false);
            final FlowLayout fLayout;
            (fLayout = new FlowLayout(0)).setHgap(0);
            fLayout.setVgap(0);
            final JPanel selectorPanel;
            (selectorPanel = new JPanel(fLayout)).add(selectors[i]);
            AppState.addToGrid(selectorPanel, i, 0, 1, 1, 1, 0, innerPanel);
        }
        // The empty label takes grid row optionCount, just after the last checkbox.
        AppState.addToGrid(new JLabel(), settings.optionCount, 0, 1, 1, 1, 1, innerPanel);
        final JScrollPane scroller;
        (scroller = new JScrollPane(innerPanel)).setBorder(null);
        mainPanel.add(scroller);
        final JPanel buttonPanel;
        final JButton saveChangesButton;
        (saveChangesButton = new JButton("Save Changes")).addActionListener(new SelectorChangeListener(this, selectors, settings, row, editor));
        (buttonPanel = editor.getButtonPanel()).add(saveChangesButton);
        editor.showDialog();
    }
    
    /**
     * Row 1 always shows the correct options with a "..." button. The partial-scoring row is found
     * from the end, at getCount() minus the number of option labels; with 10 rows and 4 labels
     * that is row 6. That row shows a Yes/No choice. Other rows use the single-select renderers.
     */
    @Override
    public final TableCellRenderer getRenderer(final int row) {
        final MultiSelectSettings settings = (MultiSelectSettings)this.settings;
        if (row == 1) {
            return new SelectorCellRenderer(this, settings.correctOptions, "...");
        }
        if (row == settings.getCount() - settings.optionLabels.length) {
            return new ChoiceCellRenderer(new String[] { "Yes", "No" }, settings.partialScoring ? "Yes" : "No");
        }
        return super.getRenderer(row);
    }
    
    @Override
    public final TableCellEditor getEditor(final int row) {
        final MultiSelectSettings settings = (MultiSelectSettings)this.settings;
        if (row == 1) {
            // This question is the row's callback, so the row's button opens onSelected.
            return new SelectorCellEditor(new SelectorRow(this, settings.correctOptions, "..."));
        }
        if (row == settings.getCount() - settings.optionLabels.length) {
            // The Yes/No choice is preselected from the partialScoring boolean.
            return new ChoiceCellEditor(new JComboBox(new String[] { "Yes", "No" }), settings.partialScoring ? "Yes" : "No");
        }
        return super.getEditor(row);
    }
    
    @Override
    public final String getHtml() {
        // Adds an explanation of partial scoring to the parent's help text.
        final String superContent = super.getHtml();
        return superContent + "\n\nPartial Scoring is a policy that allows partial marks to be awarded when multiple answers are required. If two answers are required and the examinee gets one, half of the mark is awarded. However, for every wrong answer or excess response, the examinee loses mark corresponding to the value of an answer.";
    }
    
    @Override
    protected final ValidationResult validateCorrectOption() {
        final String correctOptions;
        // Only checks that the key is not blank after trimming; the message names the question and
        // its section.
        if ((correctOptions = ((MultiSelectSettings)this.settings).correctOptions.trim()).isEmpty()) {
            return new ValidationResult(false, "The Correct Option(s) for '" + this.getName() + "' in the Paper - '" + this.getSection().getName() + "' has/have not been set.", "Invalid Setting");
        }
        return new ValidationResult(true, "Validation Successful");
    }
    
    @Override
    public final JSONObject toJsonForSave() {
        // Adds the two multiple-select fields to the parent's settings object; a JSON error is
        // printed and the parent's JSON is still returned.
        final JSONObject json = super.toJsonForSave();
        try {
            final JSONObject settings;
            (settings = json.getJSONObject("settings")).put("correctOptions", ((MultiSelectSettings)this.settings).correctOptions);
            settings.put("partialScoring", ((MultiSelectSettings)this.settings).partialScoring);
            json.put("settings", settings);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
    
    @Override
    public final void loadFromJson(final JSONObject json, final Paper parent) {
        // Reads back the two keys that toJsonForSave writes, after the parent has loaded its own
        // fields.
        super.loadFromJson(json, parent);
        final JSONObject settingsJson;
        final String correctOptionsJson;
        final boolean partialScoringJson;
        ((MultiSelectSettings)this.settings).correctOptions = (correctOptionsJson = (settingsJson = json.getJSONObject("settings")).getString("correctOptions"));
        ((MultiSelectSettings)this.settings).partialScoring = (partialScoringJson = settingsJson.getBoolean("partialScoring"));
    }
}
