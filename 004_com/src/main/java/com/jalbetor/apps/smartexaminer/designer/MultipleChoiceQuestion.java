/*
 * Models a single-select multiple-choice question in a paper designer. It keeps the inherited text
 * fields, a list of option strings and a QuestionOptions object that the property table reads
 * through per-column renderers and editors. All instances share two static panels: refresh puts
 * the edit panel into the right-hand card panel, and stopEditing writes that panel's edits back
 * into the question. Data goes out through buildJson, which resolves media in each field, and
 * comes back through readFrom. validate checks the correct option first and then each required
 * field. supportsVersion accepts targets older than VERSION_2_1_5 only when no field holds audio.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * A single-select question whose text lives in instruction, caseStudy, questionText and
 * explanation, with its choices in options.
 */
public class MultipleChoiceQuestion extends DesignNode {

    /**
     * Holds option count, correct option label, shuffle and case-study flags, section and score;
     * the constructor registers this same object with model, so table edits land here directly.
     */
    protected QuestionOptions settings;
    /**
     * Option strings may contain HTML; validate and getOption only look at the first
     * settings.optionCount entries, while buildJson exports every entry in the list.
     */
    protected ArrayList options = new ArrayList();

    // Panels shared by all questions of this type
    private static MultipleChoiceEditPanel editPanel;
    /**
     * Used only for the read-only preview returned by getPanel.
     */
    private static MultipleChoiceEditPanel viewPanel;
    static boolean previewPaneInitialized;

    public MultipleChoiceQuestion() {
        // With a null context no owner is set, so the question starts detached from any section.
        this(null, null);
    }

    public MultipleChoiceQuestion(String title, Section context) {
        super(title, context);
        settings = new QuestionOptions(this);
        // model is inherited; pointing it at settings lets the property table read and write this
        // question's settings.
        model.setModel(settings);
        if (context != null) setOwner(context);

        // The shared panels are built only by the first instance. Every later call to createPanels()
        // replaces them for all questions of this type.
        if (editPanel == null) {
            createPanels();
        }
    }

    @Override
    public DesignNode copyFor(Section context) {
        // The copy gets the same title and the target section through the constructor, and
        // copyInto then fills in the content.
        return copyInto(new MultipleChoiceQuestion(getTitle(), context));
    }

    protected final MultipleChoiceQuestion copyInto(MultipleChoiceQuestion copy) {
        // Concatenating with "" yields a String even for a null field, where the result is the
        // text "null".
        copy.instruction = instruction + "";
        copy.caseStudy = caseStudy + "";
        copy.questionText = questionText + "";
        copy.explanation = explanation + "";
        // The copy's list is cleared first so it ends up holding exactly this question's options,
        // even if the copy already had some.
        copy.options.clear();
        for (String option : (ArrayList<String>) options) {
            copy.options.add(option + "");
        }

        // Settings are copied field by field; section is not among them, so the copy keeps
        // whatever its constructor set.
        copy.settings.addCaseStudy = settings.addCaseStudy;
        copy.settings.allowShuffle = settings.allowShuffle;
        copy.settings.caseStudyLabel = settings.caseStudyLabel;
        copy.settings.correctOption = settings.correctOption;
        copy.settings.optionCount = settings.optionCount;
        copy.settings.questionValue = settings.questionValue;
        return copy;
    }

    @Override
    final public void stopEditing() {
        // The shared edit panel currently shows this question, so commitEdits must run before the
        // panel is pointed at another question or the edits are lost.
        super.stopEditing();
        getEditPanel().commitEdits(this);
    }

    @Override
    public final void refresh() {
        // Reloads the current node, which for this type re-enables the Prev/Next buttons from the
        // explorer's sibling state.
        DesignNode.current.reloadData();
        // If the card panel is empty or holds another component, the swap is deferred to the Swing
        // event thread; otherwise the panel only needs to show this question in place.
        if (AppState.frame.getRightPanel().getQuestionCardPanel().getComponentCount() == 0 || AppState.frame.getRightPanel().getQuestionCardPanel().getComponent(0) != MultipleChoiceQuestion.this.getEditPanel()) {
            SwingUtilities.invokeLater(() -> {
                MultipleChoiceQuestion.this.getEditPanel().showQuestion(MultipleChoiceQuestion.this);
                AppState.frame.getRightPanel().getQuestionCardPanel().removeAll();
                AppState.frame.getRightPanel().getQuestionCardPanel().add(MultipleChoiceQuestion.this.getEditPanel());
                AppState.frame.getRightPanel().getQuestionCardPanel().revalidate();
                AppState.frame.getRightPanel().getQuestionCardPanel().repaint();
            });
        } else {
            MultipleChoiceQuestion.this.getEditPanel().showQuestion(MultipleChoiceQuestion.this);
        }

        // Runs immediately, so the card can be shown before the deferred swap has finished.
        AppState.frame.getRightPanel().showQuestionCard();
    }

    @Override
    public String getTypeName() {
        return "Multiple Choice (Single Select)";
    }

    public void createPanels() {
        // Both panels are static and built around this instance, so every call replaces them for
        // all questions of this type.
        editPanel = new MultipleChoiceEditPanel(this);
        viewPanel = new MultipleChoiceEditPanel(this);
    }

    public MultipleChoiceEditPanel getEditPanel() {
        return editPanel;
    }

    public MultipleChoiceEditPanel getViewPanel() {
        return viewPanel;
    }

    @Override
    public final void reloadData() {
        // Prev is enabled only when the explorer reports a previous sibling, and Next only when it
        // reports a next one.
        if (AppState.frame.getExplorer().hasPreviousSibling()) {
            getEditPanel().getPrevButton().setEnabled(true);
        } else {
            getEditPanel().getPrevButton().setEnabled(false);
        }
        if (AppState.frame.getExplorer().hasNextSibling()) {
            getEditPanel().getNextButton().setEnabled(true);
        } else {
            getEditPanel().getNextButton().setEnabled(false);
        }
    }

    @Override
    public final void refreshTable() {
        super.refreshTable();
    }

    /**
     * Setter names follow the fields, except that the question goes to questionText.
     */
    public final void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public final void setQuestion(String question) {
        this.questionText = question;
    }

    /** The passage or case study read before a question in an imported file. */
    public final void addCaseStudy(String caseStudy) {
        this.caseStudy = caseStudy;
        // Adding a case study also sets the flag, so validate will require it and table column 4
        // shows "Yes".
        settings.addCaseStudy = true;
    }

    public final void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public final void setOptions(String[] choices) {
        // The count follows the array length, so four choices give optionCount 4; the old list is
        // replaced, not extended.
        settings.optionCount = choices.length;
        options.clear();
        options.addAll(Arrays.asList(choices));
    }

    public final String getOption(int i) {
        // Any index at or above optionCount returns ""; for example, with a count of 3,
        // getOption(3) gives "" even if the list holds more entries.
        if (settings.optionCount > i) {
            return (String) options.get(i);
        }
        return "";
    }

    public final void setCorrectOption(String s) {
        settings.correctOption = s;
    }

    public final String getCorrectOption() {
        return settings.correctOption;
    }

    public final int getOptionCount() {
        return settings.optionCount;
    }

    @Override
    public TableCellRenderer getRenderer(int col) {
        // Columns map to the same settings as getCellEditor: 1 is the correct option, 2 shuffle, 3
        // section and 4 case study, with flags shown as "Yes"/"No"; any column outside 0–6 gets
        // null.
        switch (col) {
            case 0:
                return new DefaultTableCellRenderer();
            case 1:
                return new ComboCellRenderer(settings.getChoiceLabels(),
                        settings.correctOption);
            case 2:
                return new ComboCellRenderer(new String[]{"Yes", "No"},
                        settings.allowShuffle ? "Yes" : "No");
            case 3:
                return new ComboCellRenderer(getPaper().getSectionArray(), settings.section);
            case 4:
                return new ComboCellRenderer(new String[]{"Yes", "No"},
                        settings.addCaseStudy ? "Yes" : "No");
            case 5:
                return new DefaultTableCellRenderer();
            case 6:
                return new DefaultTableCellRenderer();
        }
        return null;
    }

    @Override
    public TableCellEditor getCellEditor(int col) {
        // Each editor is pre-filled with the current value: column 0 with optionCount, column 6
        // with questionValue, and the combos with the current selection.
        switch (col) {
            case 0:
                return new TextCellEditor(
                        new JTextField(settings.optionCount + ""));
            case 1:
                return new ComboCellEditor(
                        new JComboBox(settings.getChoiceLabels()),
                        settings.correctOption);
            case 2:
                return new ComboCellEditor(new JComboBox(new String[]{"Yes", "No"}),
                        settings.allowShuffle ? "Yes" : "No");
            case 3:
                return new ComboCellEditor(new JComboBox(getPaper().getSectionArray()), settings.section);
            case 4:
                return new ComboCellEditor(new JComboBox(new String[]{"Yes", "No"}),
                        settings.addCaseStudy ? "Yes" : "No");
            case 5:
                // Column 5 gets a plain, empty text editor with no initial value taken from
                // settings.
                return new DefaultCellEditor(new JTextField());
            case 6:
                return new TextCellEditor(
                        new JTextField(settings.questionValue + ""));
        }
        return null;
    }

    @Override
    public String getDescription() {
        return "Option Count is the number of choices which will be visible from which the answer would be chosen and must be between 2 and 10.\n\n" +
                "'Allow Shuffle Choices' is a feature which can be set to randomly display the question options on the client App. " +
                "As an example, if this property is allowed, Option A may appear on the client App as Option B, however, the correct answer is maintained.\n\n" +
                "A question must belong to a section and can only be in a single section within a paper.\n\n" +
                "A Case Study/Passage can be added to this question. This can range from literature scripts to sample solutions/exhibits which could be " +
                "used as a guide to answer the given question.\n\n" +
                "Question Score/Value is the mark assigned to this question. The default is 1 mark. For half mark, use 0.5";
    }

    @Override
    public final QuestionOptions getEditorModel() {
        return settings;
    }

    @Override
    public final ValidationResult validate() {
        ValidationResult result;
        // The correct option is checked first, so an unset answer is reported before any empty
        // field.
        if (!(result = validateCorrectOption()).isValid()) return result;
        // A field counts as empty when its text is blank after stripHtml and trim, unless it
        // contains "<img" in any case, so an image-only field passes.
        if (AppState.stripHtml(instruction).trim().length() == 0) {
            if (!instruction.toLowerCase().contains("<img")) {
                return new ValidationResult(false, "The Instruction field for '" + getTitle()
                        + "' in the Paper - '" + getPaper().getTitle() + "' cannot be empty.", "Empty Field");
            }
        }
        // The case study is required only when addCaseStudy is set.
        if (settings.addCaseStudy) {
            if (AppState.stripHtml(caseStudy).trim().length() == 0) {
                if (!caseStudy.toLowerCase().contains("<img")) {
                    return new ValidationResult(false, "The 'Case Study/Passage' field for '" + getTitle()
                            + "' in the Paper - '" + getPaper().getTitle() + "' cannot be empty.", "Empty Field");
                }
            }
        }
        if (AppState.stripHtml(questionText).trim().length() == 0) {
            if (!questionText.toLowerCase().contains("<img")) {
                return new ValidationResult(false, "The Question field for '" + getTitle()
                        + "' in the Paper - '" + getPaper().getTitle() + "' cannot be empty.", "Empty Field");
            }
        }
        // This needs options to hold at least optionCount entries; the error names the option by
        // AppState.letters[i] in upper case.
        for (int i = 0; i < settings.optionCount; i++) {
            if (AppState.stripHtml((String) options.get(i)).trim().length() == 0) {
                if (((String) options.get(i)).toLowerCase().contains("<img")) continue;
                return new ValidationResult(false, "'Option "
                        + AppState.letters[i].toUpperCase()
                        + "' for '" + getTitle()
                        + "' in the Paper - '" + getPaper().getTitle() + "' cannot be empty.", "Empty Field");
            }
        }
        return new ValidationResult(true, "Validation Successful");
    }

    protected ValidationResult validateCorrectOption() {
        // Any correct option containing "choose", in any letter case, counts as not set; for
        // example "Choose one" fails.
        if (settings.correctOption.toLowerCase().contains("choose")) {
            return new ValidationResult(false, "The Correct Option for '" + getTitle()
                    + "' in the Paper - '" + getPaper().getTitle() + "' has not been set.", "Invalid Setting");
        }
        return new ValidationResult(true, "Validation Successful");
    }

    @Override
    public final JPanel getPanel() {
        // The shared view panel is refilled with this question before its preview is handed out,
        // so callers always see current content.
        getViewPanel().updatePreview(this);
        return getViewPanel().previewPanel;
    }

    @Override
    public JSONObject toJson() {
        return buildJson(true);
    }

    private JSONObject buildJson(boolean forExport) {
        JSONObject obj = new JSONObject();
        try {
            // The selected flag is stored as needsStyleSheet, and readFrom restores it when
            // present.
            obj.put("needsStyleSheet", isSelected());
            obj.put("title", getTitle());
            obj.put("questionType", getTypeName());
            obj.put("instruction",
                    AppState.resolveMedia(instruction, this, "Instruction"));
            obj.put("caseStudy",
                    AppState.resolveMedia(caseStudy, this, "Case Study/Passage"));
            obj.put("question",
                    AppState.resolveMedia(questionText, this, "Question"));
            obj.put("explanation",
                    AppState.resolveMedia(explanation, this, "Explanation"));
            JSONObject set = new JSONObject();
            set.put("optionCount", settings.optionCount);
            set.put("correctOption", settings.correctOption);
            set.put("addCaseStudy", settings.addCaseStudy);
            set.put("allowShuffleChoices", settings.allowShuffle);
            set.put("caseStudyLabelText", settings.caseStudyLabel);
            set.put("sectionCode", settings.section.getId());
            set.put("questionValue", settings.questionValue);
            obj.put("settings", set);
            JSONArray options = new JSONArray();
            // Each option's media is resolved with the label "Option " plus AppState.letters[i] in
            // upper case.
            for (int i = 0; i < this.options.size(); i++)
                options.put(AppState.resolveMedia((String) this.options.get(i), this,
                        "Option " + AppState.letters[i].toUpperCase()));
            obj.put("options", options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public void readFrom(JSONObject obj, DesignPaper paper) {
        // Only needsStyleSheet and questionValue are treated as optional; every other key is read
        // unconditionally, and the section code is not read back.
        instruction = obj.getString("instruction");
        caseStudy = obj.getString("caseStudy");
        questionText = obj.getString("question");
        explanation = obj.getString("explanation");
        setSelected(obj.has("needsStyleSheet") ? obj.getBoolean("needsStyleSheet") : false);
        JSONArray options = obj.getJSONArray("options");
        this.options.clear();
        for (int i = 0,l = options.length(); i < l; i++) this.options.add(options.getString(i));
        JSONObject settings = obj.getJSONObject("settings");
        this.settings.optionCount = settings.getInt("optionCount");
        this.settings.correctOption = settings.getString("correctOption");
        this.settings.addCaseStudy = settings.getBoolean("addCaseStudy");
        this.settings.allowShuffle = settings.getBoolean("allowShuffleChoices");
        this.settings.caseStudyLabel = settings.getString("caseStudyLabelText");
        if (settings.has("questionValue")) {
            // Reading through toString accepts either a number or a numeric string; for example
            // 0.5 gives a score of 0.5.
            this.settings.questionValue = Double.parseDouble(settings.get("questionValue").toString());
        }
    }

    @Override
    public final JSONObject toJsonForVersion(CompatibilityVersion version) {
        // The JSON is the same for every version; whether a version can take it is decided by
        // supportsVersion.
        return toJson();
    }

    @Override
    public boolean supportsVersion(CompatibilityVersion version) {
        // From VERSION_2_1_5 on, every question is supported; for earlier versions, the text
        // fields and options are checked and any audio found by AppState.hasAudio rejects the
        // version.
        if (version.ordinal() >= CompatibilityVersion.VERSION_2_1_5.ordinal()) return true;
        List<String> list = new ArrayList<>(Arrays.asList(instruction, caseStudy, questionText,
                explanation));
        list.addAll(options);
        return list.stream().noneMatch(AppState::hasAudio);
    }
}
