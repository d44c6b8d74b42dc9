/*
 * Models a single-answer multiple-choice question in a paper designer. It holds the instruction,
 * case study, question and explanation text, a list of option strings and a QuestionSettings
 * object with the option count, correct option, shuffle flag, section and mark. The first instance
 * builds one static editor panel and one static preview panel, which every later instance reuses.
 * show() binds the editor panel to the current question, and the property table asks for a
 * renderer and an editor for each row index. validate() checks the required fields, and
 * buildJSON/fromJSON convert the question to and from JSON.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

public final class MultipleChoiceQuestion extends AbstractQuestion
{
    // Editor and preview panels are shared by all instances and created by the first one
    public static QuestionEditorPanel questionPanel;
    /**
     * Used only by getEditorPanel, which renders this question into it and hands back its inner
     * preview component.
     */
    private static QuestionEditorPanel previewPanel;
    
    /**
     * Raw list of option strings. getOption and validate read only the first settings.optionCount
     * entries, while buildJSON exports every entry in the list.
     */
    protected ArrayList options;
    
    /**
     * Created in the constructor and registered with propertyTable, so property-table edits and
     * this class read the same object.
     */
    protected QuestionSettings settings;
    
    public static boolean dirty;
    
    /**
     * Passes a null title and paper, so the question is not attached to any paper until one is
     * supplied elsewhere.
     */
    public MultipleChoiceQuestion() {
        this(null, null);
    }
    
    public MultipleChoiceQuestion(final String title, final Paper paper) {
        super(title, paper);
        this.options = new ArrayList();
        // The settings must exist before propertyTable.setSettings is called on the next line,
        // because the table is handed this exact object.
        this.settings = new QuestionSettings(this);
        this.propertyTable.setSettings(this.settings);
        if (paper != null) {
            this.attachToPaper(paper);
        }
        // Only the first instance constructed reaches this branch, so both shared panels are built
        // around that first question. Later instances rebind the editor panel through setQuestion
        // in show().
        if (MultipleChoiceQuestion.questionPanel == null) {
            MultipleChoiceQuestion.questionPanel = new QuestionEditorPanel(this);
            MultipleChoiceQuestion.previewPanel = new QuestionEditorPanel(this);
        }
    }
    
    @Override
    public final AbstractQuestion copy(final Paper paper) {
        // The new question is built with the target paper, so it is attached there before any
        // content is copied.
        final MultipleChoiceQuestion copy = new MultipleChoiceQuestion(this.getTitle(), paper);
        copy.instruction = new StringBuilder(String.valueOf(super.instruction)).toString();
        copy.caseStudy = new StringBuilder(String.valueOf(super.caseStudy)).toString();
        copy.question = new StringBuilder(String.valueOf(super.question)).toString();
        copy.explanation = new StringBuilder(String.valueOf(super.explanation)).toString();
        copy.options.clear();
        // Each option is rebuilt as a new String and appended in order, so the copy's list has the
        // same length and order as this one.
        final Iterator<String> iterator = this.options.iterator();
        while (iterator.hasNext()) {
            copy.options.add(new StringBuilder(String.valueOf(iterator.next())).toString());
        }
        // Six settings fields are copied here. The section stays as the new QuestionSettings
        // constructor set it.
        copy.settings.addCaseStudy = this.settings.addCaseStudy;
        copy.settings.allowShuffleChoices = this.settings.allowShuffleChoices;
        copy.settings.caseStudyLabelText = this.settings.caseStudyLabelText;
        copy.settings.correctOption = this.settings.correctOption;
        copy.settings.optionCount = this.settings.optionCount;
        copy.settings.questionValue = this.settings.questionValue;
        return copy;
    }
    
    @Override
    public final void onActivate() {
        super.onActivate();
        // After the superclass activation, the shared editor panel is asked to save its edits with
        // this question as the argument.
        MultipleChoiceQuestion.questionPanel.saveEdits(this);
    }
    
    @Override
    public final void show() {
        super.show();
        // The shared panel is rebound to this question before it is placed in the workspace, so it
        // shows this question's content.
        MultipleChoiceQuestion.questionPanel.setQuestion(this);
        // The container is cleared and refilled only when it is empty or its first component is
        // some other panel. When the shared panel is already shown, it is left in place.
        if (AppState.frame.getWorkspace().getEditorContainer().getComponentCount() == 0 || AppState.frame.getWorkspace().getEditorContainer().getComponent(0) != MultipleChoiceQuestion.questionPanel) {
            AppState.frame.getWorkspace().getEditorContainer().removeAll();
            AppState.frame.getWorkspace().getEditorContainer().add(MultipleChoiceQuestion.questionPanel);
        }
        // Runs on both paths, so the editor refreshes even when the panel was already present.
        AppState.frame.getWorkspace().refreshEditor();
    }
    
    @Override
    public final String getQuestionType() {
        return "Multiple Choice (Single Select)";
    }
    
    @Override
    public final void updateToolbar() {
        // Copies the edit history's undo and redo availability onto the shared panel's buttons,
        // which are shared by all multiple-choice questions.
        if (AppState.frame.getEditHistory().canUndo()) {
            MultipleChoiceQuestion.questionPanel.getUndoButton().setEnabled(true);
        }
        else {
            MultipleChoiceQuestion.questionPanel.getUndoButton().setEnabled(false);
        }
        if (AppState.frame.getEditHistory().canRedo()) {
            MultipleChoiceQuestion.questionPanel.getRedoButton().setEnabled(true);
        }
        else {
            MultipleChoiceQuestion.questionPanel.getRedoButton().setEnabled(false);
        }
    }
    
    @Override
    public final void onClose() {
        super.onClose();
    }
    
    public final void setInstruction(final String instruction) {
        this.instruction = instruction;
    }
    
    public final void setQuestion(final String question) {
        this.question = question;
    }
    
    public final void setExplanation(final String explanation) {
        this.explanation = explanation;
    }
    
    public final void setOptions(final String[] array) {
        // The option count always follows the array length. For example, a 4-element array sets
        // optionCount to 4 and replaces the list with those four strings.
        this.settings.optionCount = array.length;
        this.options.clear();
        this.options.addAll(Arrays.asList(array));
    }
    
    public final String getOption(final int n) {
        // Any index at or past optionCount yields an empty string. With optionCount 3,
        // getOption(3) returns "". A negative index passes this check and reaches ArrayList.get.
        if (this.settings.optionCount <= n) {
            return "";
        }
        return (String)this.options.get(n);
    }
    
    public final void setCorrectOption(final String correctOption) {
        this.settings.correctOption = correctOption;
    }
    
    public final String getCorrectOption() {
        return this.settings.correctOption;
    }
    
    public final int getOptionCount() {
        return this.settings.optionCount;
    }
    
    @Override
    public final TableCellRenderer getCellRenderer(final int n) {
        switch (n) {
            case 0: {
                return new DefaultTableCellRenderer();
            }
            case 1: {
                // The choices come from the current option labels, so changing the option count
                // changes what this row can show.
                return new ChoiceRenderer(this.settings.getOptionLabels(), this.settings.correctOption);
            }
            case 2: {
                return new ChoiceRenderer(new String[] { "Yes", "No" }, this.settings.allowShuffleChoices ? "Yes" : "No");
            }
            case 3: {
                return new ChoiceRenderer(this.getPaper().getSections(), this.settings.section);
            }
            case 4: {
                return new ChoiceRenderer(new String[] { "Yes", "No" }, this.settings.addCaseStudy ? "Yes" : "No");
            }
            case 5: {
                return new DefaultTableCellRenderer();
            }
            case 6: {
                return new DefaultTableCellRenderer();
            }
            default: {
                return null;
            }
        }
    }
    
    @Override
    public final TableCellEditor getCellEditor(final int n) {
        switch (n) {
            case 0: {
                // Seeds the text editor with the option count as text. For example, 4 becomes "4".
                return new TextCellEditor(new JTextField(new StringBuilder(String.valueOf(this.settings.optionCount)).toString()));
            }
            case 1: {
                return new ComboCellEditor(new JComboBox(this.settings.getOptionLabels()), this.settings.correctOption);
            }
            case 2: {
                return new ComboCellEditor(new JComboBox(new String[] { "Yes", "No" }), this.settings.allowShuffleChoices ? "Yes" : "No");
            }
            case 3: {
                // Offers the paper's sections with the current section preselected, so the
                // question must be attached to a paper before this row is edited.
                return new ComboCellEditor(new JComboBox(this.getPaper().getSections()), this.settings.section);
            }
            case 4: {
                return new ComboCellEditor(new JComboBox(new String[] { "Yes", "No" }), this.settings.addCaseStudy ? "Yes" : "No");
            }
            case 5: {
                return new DefaultCellEditor(new JTextField());
            }
            case 6: {
                // Seeds the editor with the mark as text. A questionValue of 0.5 appears as "0.5".
                return new TextCellEditor(new JTextField(new StringBuilder().append(this.settings.questionValue).toString()));
            }
            default: {
                return null;
            }
        }
    }
    
    @Override
    public final String getHelpText() {
        return "Option Count is the number of choices which will be visible from which the answer would be chosen and must be between 2 and 10.\n\n'Allow Shuffle Choices' is a feature which can be set to randomly display the question options on the client App. As an example, if this property is allowed, Option A may appear on the client App as Option B, however, the correct answer is mantained.\n\nA question must belong to a section and can only be in a single section within a paper.\n\nA Case Study/Passage can be added to this question. This can range from literature scripts to sample solutions/exhibits which could be used as a guide to answer the given question.\n\nQuestion Score/Value is the mark assigned to this question. The default is 1 mark. For half mark, use 0.5";
    }
    
    @Override
    public final SettingsBase getSettings() {
        return this.settings;
    }
    
    @Override
    public final ValidationResult validate() {
        // A correct option whose text contains "choose" in any case is treated as not yet picked.
        if (this.settings.correctOption.toLowerCase().contains("choose")) {
            return new ValidationResult(false, "The Correct Option for '" + this.getTitle() + "' in the Paper - '" + this.getPaper().getTitle() + "' has not been set.", "Invalid Setting");
        }
        // A field counts as empty when its text, after stripping HTML and trimming, has no
        // characters and it contains no <img tag. An image-only instruction therefore passes.
        if (AppState.stripHtml(this.instruction).trim().length() == 0 && !this.instruction.toLowerCase().contains("<img")) {
            return new ValidationResult(false, "The Question Instruction field for '" + this.getTitle() + "' in the Paper - '" + this.getPaper().getTitle() + "' cannot be empty.", "Empty Field");
        }
        // The case study is checked only when addCaseStudy is set. Otherwise its content is
        // ignored.
        if (this.settings.addCaseStudy && AppState.stripHtml(this.caseStudy).trim().length() == 0 && !this.caseStudy.toLowerCase().contains("<img")) {
            return new ValidationResult(false, "The 'Case Study/Passage' field for '" + this.getTitle() + "' in the Paper - '" + this.getPaper().getTitle() + "' cannot be empty.", "Empty Field");
        }
        if (AppState.stripHtml(this.question).trim().length() == 0 && !this.question.toLowerCase().contains("<img")) {
            return new ValidationResult(false, "The Question field for '" + this.getTitle() + "' in the Paper - '" + this.getPaper().getTitle() + "' cannot be empty.", "Empty Field");
        }
        // Only the first optionCount options are checked. Each one is labelled by AppState.letters
        // at the same index, upper-cased, in the error message.
        for (int i = 0; i < this.settings.optionCount; ++i) {
            if (AppState.stripHtml((String)this.options.get(i)).trim().length() == 0 && !((String)this.options.get(i)).toLowerCase().contains("<img")) {
                return new ValidationResult(false, "'Option " + AppState.letters[i].toUpperCase() + "' for '" + this.getTitle() + "' in the Paper - '" + this.getPaper().getTitle() + "' cannot be empty.", "Empty Field");
            }
        }
        // Checks run in a fixed order, and only the first failure is reported. Success comes back
        // only when none of the checks above fails.
        return new ValidationResult(true, "Validation Successful");
    }
    
    @Override
    public final JPanel getEditorPanel() {
        // The shared preview panel is re-rendered for this question on every call, so the returned
        // component reflects the latest edits.
        MultipleChoiceQuestion.previewPanel.renderQuestionPreview(this);
        return MultipleChoiceQuestion.previewPanel.previewPanel;
    }
    
    @Override
    public final JSONObject buildJSON() {
        final JSONObject json = new JSONObject();
        try {
            json.put("needsStyleSheet", this.needsStyleSheet());
            json.put("title", this.getTitle());
            json.put("questionType", this.getQuestionType());
            // Each rich-text field goes through AppState.exportContent with a human-readable label
            // naming the field.
            json.put("instruction", AppState.exportContent(super.instruction, this, "Instruction"));
            json.put("caseStudy", AppState.exportContent(super.caseStudy, this, "Case Study/Passage"));
            json.put("question", AppState.exportContent(super.question, this, "Question"));
            json.put("explanation", AppState.exportContent(super.explanation, this, "Explanation"));
            final JSONObject json2 = new JSONObject();
            json2.put("optionCount", this.settings.optionCount);
            json2.put("correctOption", this.settings.correctOption);
            json2.put("addCaseStudy", this.settings.addCaseStudy);
            json2.put("allowShuffleChoices", this.settings.allowShuffleChoices);
            json2.put("caseStudyLabelText", this.settings.caseStudyLabelText);
            // The section is stored by its code rather than as an object.
            json2.put("sectionCode", this.settings.section.getCode());
            json2.put("questionValue", this.settings.questionValue);
            json.put("settings", json2);
            final JSONArray jsonArray = new JSONArray();
            // Exports every option in the list, including any beyond optionCount. Each option is
            // labelled by its letter, as in validate().
            for (int i = 0; i < this.options.size(); ++i) {
                jsonArray.put(AppState.exportContent((String)this.options.get(i), this, "Option " + AppState.letters[i].toUpperCase()));
            }
            json.put("options", jsonArray);
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        return json;
    }
    
    @Override
    public final void fromJSON(final JSONObject jsonObject) {
        this.instruction = jsonObject.getString("instruction");
        this.caseStudy = jsonObject.getString("caseStudy");
        this.question = jsonObject.getString("question");
        this.explanation = jsonObject.getString("explanation");
        this.setNeedsStyleSheet(jsonObject.has("needsStyleSheet") && jsonObject.getBoolean("needsStyleSheet"));
        final JSONArray jsonArray = jsonObject.getJSONArray("options");
        // The list is cleared and refilled from the array, so its length afterwards equals the
        // JSON array's length, not optionCount.
        this.options.clear();
        for (int i = 0; i < jsonArray.length(); ++i) {
            this.options.add(jsonArray.getString(i));
        }
        final JSONObject jsonObject2 = jsonObject.getJSONObject("settings");
        // optionCount is taken from the settings object independently of the options array, so the
        // two values come from separate JSON entries.
        this.settings.optionCount = jsonObject2.getInt("optionCount");
        this.settings.correctOption = jsonObject2.getString("correctOption");
        this.settings.addCaseStudy = jsonObject2.getBoolean("addCaseStudy");
        this.settings.allowShuffleChoices = jsonObject2.getBoolean("allowShuffleChoices");
        this.settings.caseStudyLabelText = jsonObject2.getString("caseStudyLabelText");
        // Input without questionValue leaves the current value in place. Parsing through toString
        // accepts either a JSON number or a numeric string, such as 1 or "0.5".
        if (jsonObject2.has("questionValue")) {
            this.settings.questionValue = Double.parseDouble(jsonObject2.get("questionValue").toString());
        }
    }
    
    @Override
    public final JSONObject toJSON() {
        // Delegates to buildJSON, so both methods produce the same output.
        return this.buildJSON();
    }
}
