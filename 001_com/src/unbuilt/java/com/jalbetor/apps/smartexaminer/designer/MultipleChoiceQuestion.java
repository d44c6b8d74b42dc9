/*
 * Designer model for a single-select multiple choice question. It holds the instruction, case
 * study, question and explanation text, a list of option strings, and a QuestionKind settings
 * panel with option count, correct option, shuffle, case study, section and score. The editor and
 * preview views are static: the first instance creates them and all instances reuse them, so show
 * and getPanel load the current question into them before display. Settings cells are rendered and
 * edited by column index, and validate reports the first empty or unset field. buildJson writes
 * the question either with its text resolved through AppState or raw, and fromJson reads that form
 * back.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

public class MultipleChoiceQuestion extends Question {
    
    public MultipleChoiceQuestion(String title, Section section) {
        super(title, section);
        
        // The settings panel is built per question and added to the inherited container before the
        // section is set.
        settings = new QuestionKind(this);
        container.add(settings);
        
        if (section != null) {
            this.setSection(section);
        }

        // The views are static, so only the first construction creates them, and later questions
        // share the same editor and preview.
        if (editorView == null) {
            createViews();
        }
    }
    
    public MultipleChoiceQuestion() {
        this(null, null);
    }

    @Override
    public Question copy(Section section) {
        // The section is passed to the constructor, so copyTo copies only text, options and the
        // remaining settings fields.
        return this.copyTo(new MultipleChoiceQuestion(getTitle(), section));
    }

    protected final Question copyTo(MultipleChoiceQuestion newQuestion) {
        newQuestion.instruction = new StringBuilder().append(this.instruction).toString();
        newQuestion.caseStudy = new StringBuilder().append(this.caseStudy).toString();
        newQuestion.question = new StringBuilder().append(this.question).toString();
        newQuestion.explanation = new StringBuilder().append(this.explanation).toString();

        // The new question's option list is cleared before copying, so it ends with exactly this
        // question's options, in order.
        newQuestion.options.clear();
        for (String option : (ArrayList<String>) options) {
            newQuestion.options.add(new StringBuilder().append(option).toString());
        }

        newQuestion.settings.addCaseStudy = this.settings.addCaseStudy;
        newQuestion.settings.allowShuffleChoices = this.settings.allowShuffleChoices;
        newQuestion.settings.caseStudyLabel = this.settings.caseStudyLabel;
        newQuestion.settings.correctOption = this.settings.correctOption;
        newQuestion.settings.optionCount = this.settings.optionCount;
        newQuestion.settings.questionValue = this.settings.questionValue;

        return newQuestion;
    }
    
    @Override
    public final void attach() {
        super.attach();
        // After the base attach, the shared editor's pending edits are committed to this question.
        getEditorView().commitEdits(this);
    }
    
    @Override
    public final void show() {
        // Pending change log entries are flushed before the shared editor is switched to this
        // question.
        Question.changeLog.flush();
        getEditorView().showQuestion(this);
        
        // The content is replaced only when the editor view is not already its first component, so
        // showing another question of this type reuses the editor already on screen instead of
        // removing and re-adding it.
        if (AppState.designer.getCurrentPanel().getContent().getComponentCount() == 0 ||
            AppState.designer.getCurrentPanel().getContent().getComponent(0) !=
                getEditorView() ) {
            
            AppState.designer.getCurrentPanel().getContent().removeAll();
            AppState.designer.getCurrentPanel().getContent().add(getEditorView());
        }
        
        AppState.designer.getCurrentPanel().refresh();
    }

    @Override
    public String getTypeName() {
        return "Multiple Choice (Single Select)";
    }
    
    public void createViews() {
        editorView = new MultipleChoiceEditor(this);
        previewView = new MultipleChoiceEditor(this);
    }
    
    public MultipleChoiceEditor getEditorView() {
        return editorView;
    }
    
    public MultipleChoiceEditor getPreviewView() {
        return previewView;
    }
    
    @Override
    public final void updateButtons() {
        // The undo and redo buttons mirror the designer's undo state each time this is called.
        if (AppState.designer.getUndoState().canUndo()) {
            getEditorView().getUndoButton().setEnabled(true);
        } else {
            getEditorView().getUndoButton().setEnabled(false);
        }
        
        if (AppState.designer.getUndoState().canRedo()) {
            getEditorView().getRedoButton().setEnabled(true);
        } else {
            getEditorView().getRedoButton().setEnabled(false);
        }
    }
    
    @Override
    public final void refresh() {
        super.refresh();
    }
    
    public final void setInstruction(String instruction) {
        this.instruction = instruction;
    }
    
    public final void setQuestion(String question) {
        this.question = question;
    }
    
    public final void setExplanation(String explanation) {
        this.explanation = explanation;
    }
    
    public final void setOptions(String[] options) {
        // The option count follows the array length, so passing three options sets the count to 3.
        settings.optionCount = options.length;
        this.options.clear();
        this.options.addAll(Arrays.asList(options));
    }
    
    public final String getOption(int alphabet) {
        // An index at or past the option count gives an empty string even when the list holds more
        // entries. That can happen after fromJson, which loads the options and the count
        // separately. With a count of 4, index 4 returns "".
        if (settings.optionCount <= alphabet) {
            return "";
        } else {
            return (String) options.get(alphabet);
        }
    }

    public final void setCorrectOption(String correctOption) {
        settings.correctOption = correctOption;
    }

    public final String getCorrectOption() {
        return settings.correctOption;
    }

    public final int getOptionCount() {
        return settings.optionCount;
    }

    @Override
    public TableCellRenderer getCellRenderer(int column) {
        // Columns map to settings: 0 option count, 1 correct option letter, 2 shuffle choices, 3
        // section, 4 case study, 5 a plain cell, 6 question value. Any other column gets null.
        // Each call builds a new renderer that shows the current value.
        switch (column) {
            case 0:
                return new DefaultTableCellRenderer();
            case 1:
                return new ComboCellRenderer(settings.getOptionLetters(), settings.correctOption);
            case 2:
                return new ComboCellRenderer(new String[] {
                    "Yes", "No"
                }, settings.allowShuffleChoices ? "Yes" : "No");
            case 3:
                return new ComboCellRenderer(getPaper().getSectionNames(), settings.section);
            case 4:
                return new ComboCellRenderer(new String[] {
                    "Yes", "No"
                }, settings.addCaseStudy ? "Yes" : "No");
            case 5:
                return new DefaultTableCellRenderer();
            case 6:
                return new DefaultTableCellRenderer();
            default:
                return null;
        }
    }

    @Override
    public TableCellEditor getCellEditor(int column) {
        switch (column) {
            case 0:
                // The editors mirror the renderer columns. Booleans appear as "Yes" or "No", and
                // the current setting is passed in as the initial choice.
                return new TextFieldEditor(new JTextField(settings.optionCount + ""));
            case 1:
                return new ComboCellEditor(new JComboBox(settings.getOptionLetters()), settings.correctOption);
            case 2:
                return new ComboCellEditor(new JComboBox(new String[] {
                    "Yes", "No"
                }), settings.allowShuffleChoices ? "Yes" : "No");
            case 3:
                return new ComboCellEditor(new JComboBox(getPaper().getSectionNames()), settings.section);
            case 4:
                return new ComboCellEditor(new JComboBox(new String[] {
                    "Yes", "No"
                }), settings.addCaseStudy ? "Yes" : "No");
            case 5:
                return new DefaultCellEditor(new JTextField());
            case 6:
                return new TextFieldEditor(new JTextField("" + settings.questionValue));
            default:
                return null;
        }
    }
    
    @Override
    public String getHelpText() {
        return 
        "Option Count is the number of choices which will be visible from which " +
        "the answer would be chosen and must be between 2 and 10.\n\n'Allow Shuffle " +
        "Choices' is a feature which can be set to randomly display the question options on " +
        "the client App. As an example, if this property is allowed, Option A may " +
        "appear on the client App as Option B, however, the correct answer is maintained.\n\n" +
        "A question must belong to a section and can only be in a single section within a paper.\n\n" +
        "A Case Study/Passage can be added to this question. This can range from literature scripts " +
        "to sample solutions/exhibits which could be used as a guide to answer the given question.\n\n" +
        "Question Score/Value is the mark assigned to this question. The default is 1 mark. " +
        "For half mark, use 0.5";
    }
    
    @Override
    public final QuestionSettingsPanel getSettings() {
        return settings;
    }

    @Override
    public final ValidationResult validate() {
        // Checks run in a fixed order, starting with the correct option, and the first failure is
        // returned.
        ValidationResult status = validateCorrectOption();
        if (!status.isValid()) return status;

        // A text field counts as empty when its sanitized, trimmed text is empty and the raw text
        // holds no "<img" tag, so an image-only field passes.
        if (AppState.sanitize(instruction).trim().length() == 0 &&
            !instruction.toLowerCase(). contains("<img")) {
            return new ValidationResult(false,
            "The Question Instruction field for '" + getTitle() + "' in the Paper - '" + getPaper().getTitle() +
            "' cannot be empty.", "Empty Field");
        }       

        // The case study is checked only when one is enabled.
        if (settings.addCaseStudy && AppState.sanitize(caseStudy).trim().length() == 0 &&
            !caseStudy.toLowerCase(). contains("<img")) {
            return new ValidationResult(false,
            "The 'Case Study/Passage' field for '" + getTitle() + "' in the Paper - '" + getPaper().getTitle() +
            "' cannot be empty.", "Empty Field");
        }
        
        if (AppState.sanitize(question).trim().length() == 0 &&
            !question.toLowerCase(). contains("<img")) {
            return new ValidationResult(false,
            "The Question field for '" + getTitle() + "' in the Paper - '" + getPaper().getTitle() +
            "' cannot be empty.", "Empty Field");
        }
        
        // Only the first optionCount options are checked; with a count of 3, an empty fourth
        // option is ignored.
        for (int i = 0; i < settings.optionCount; i++) {
            if (AppState.sanitize((String) options.get(i)).trim().length() == 0 &&
                !((String) options.get(i)).toLowerCase(). contains("<img")) {
                return new ValidationResult(false,
                "'Option " + AppState.optionLabels[i].toUpperCase() + "' for '" + getTitle() + "' in the Paper - '" +
                getPaper().getTitle() + "' cannot be empty.", "Empty Field");
            }
        }
        
        return new ValidationResult(true, "Validation Successful");
    }

    protected ValidationResult validateCorrectOption() {
        // A correct option containing "choose", in any case, is treated as the unselected
        // placeholder.
        if (settings.correctOption.toLowerCase().contains("choose")) {
            return new ValidationResult(false,
            "The Correct Option for '" + getTitle() + "' in the Paper - '" + getPaper().getTitle() +
            "' has not been set.", "Invalid Setting");
        }

        return new ValidationResult(true, "Validation Successful");
    }

    @Override
    public final JPanel getPanel() {
        // The shared preview view is loaded with this question before its form panel is returned,
        // so the panel reflects this question.
        getPreviewView().setQuestion(this);
        return getPreviewView().formPanel;
    }

    protected ArrayList options = new ArrayList();
    
    protected QuestionKind settings;

    private static MultipleChoiceEditor previewView;
    private static MultipleChoiceEditor editorView;

    public static boolean updating = false;

    @Override
    public JSONObject toJson() {
        return buildJson(true);
    }

    /**
     * When resolve is true, each text passes through AppState.resolveText with a field label for
     * that text; otherwise the stored text is written as is.
     */
    private JSONObject buildJson(boolean resolve) {
        JSONObject obj = new JSONObject();
        JSONArray optArr;

        try {
            obj.put("needsStyleSheet", needsStyleSheet());
            obj.put("title", getTitle());
            obj.put("questionType", getTypeName());
            obj.put("instruction", !resolve ? instruction : AppState.resolveText(instruction, this, "Instruction"));
            obj.put("caseStudy", !resolve ? caseStudy : AppState.resolveText(caseStudy, this, "Case Study/Passage"));
            obj.put("question", !resolve ? question : AppState.resolveText(question, this, "Question"));
            obj.put("explanation", !resolve ? explanation : AppState.resolveText(explanation, this, "Explanation"));

            JSONObject settingsObj = new JSONObject();
            settingsObj.put("optionCount", settings.optionCount);
            settingsObj.put("correctOption", settings.correctOption);
            settingsObj.put("addCaseStudy", settings.addCaseStudy);
            settingsObj.put("allowShuffleChoices", settings.allowShuffleChoices);
            settingsObj.put("caseStudyLabelText", settings.caseStudyLabel);
            // The section is saved by its code, not by its name.
            settingsObj.put("sectionCode", settings.section.getCode());
            settingsObj.put("questionValue", settings.questionValue);
            obj.put("settings", settingsObj);

            optArr = new JSONArray();
            // Every stored option is written, not just the first optionCount, and each resolved
            // option gets an "Option" label built from AppState.optionLabels.
            for (int i = 0; i < options.size(); i++) {
                optArr.put(!resolve ? options.get(i) :
                    AppState.resolveText((String) options.get(i), this, "Option " + AppState.optionLabels[i].toUpperCase()));
            }
            obj.put("options", optArr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return obj;
    }

    @Override
    public void fromJson(JSONObject obj, Paper2 paper) {
        instruction = obj.getString("instruction");
        caseStudy = obj.getString("caseStudy");
        question = obj.getString("question");
        explanation = obj.getString("explanation");

        // Data without needsStyleSheet loads as false.
        setNeedsStyleSheet(obj.has("needsStyleSheet") ? obj.getBoolean("needsStyleSheet") : false);

        JSONArray optArr = obj.getJSONArray("options");
        // Options are cleared before loading so they match the JSON array exactly; the option
        // count is read separately from settings.
        options.clear();
        for (int i = 0; i < optArr.length(); i++) {
            options.add(optArr.getString(i));
        }
        
        JSONObject settingsObj = obj.getJSONObject("settings");
        settings.optionCount = settingsObj.getInt("optionCount");
        settings.correctOption = settingsObj.getString("correctOption");
        settings.addCaseStudy = settingsObj.getBoolean("addCaseStudy");
        settings.allowShuffleChoices = settingsObj.getBoolean("allowShuffleChoices");
        settings.caseStudyLabel = settingsObj.getString("caseStudyLabelText");

        // The question value is optional. When it is absent the current value stays, and when
        // present it is parsed from its string form, so 1 becomes 1.0.
        if (settingsObj.has("questionValue")) {
            settings.questionValue = Double.parseDouble(settingsObj.get("questionValue").toString());
        }
    }

    @Override
    public final JSONObject toJsonForSave() {
        // Saving uses the resolved form, the same as toJson.
        return toJson();
    }

    @Override
    public final JSONObject toRawJson() {
        // The raw form keeps every text unresolved.
        return buildJson(false);
    }
}
