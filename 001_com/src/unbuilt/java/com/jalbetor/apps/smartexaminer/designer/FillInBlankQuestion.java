/*
 * Implements the fill-in-the-blank question for the designer, combining the text fields inherited
 * from Question with a Settings object and two answer stores. One store is a list of AnswerGroup
 * entries, checked when strict ordering is on; the other is an unordered pool of AnswerOption
 * entries, checked otherwise. validate compares answers through answersMatch, which applies the
 * question's space and case settings. toJson and load write and read the same structure, and copy
 * builds a duplicate with fresh group and option objects. The editor and preview panels are static
 * and shared by every instance: attach binds the current question to the editor panel and puts it
 * in the main window, and detach unbinds it.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/*
 * This is the Fill-in-the-blank question type.
 */

public final class FillInBlankQuestion extends Question {

    /**
     * Ordered main answers, one AnswerGroup per blank. validate and toJson read indices 0 to
     * numberOfAnswers-1, so the list must hold at least that many groups or get throws
     * IndexOutOfBoundsException.
     */
    ArrayList answerGroups = new ArrayList();
    /**
     * Unordered answers used when strictOrdering is off. validate requires it to hold at least
     * numberOfAnswers entries, each distinct under answersMatch.
     */
    ArrayList answerPool = new ArrayList();
    Settings settings;

    /**
     * Static, so one editor panel serves every fill-in-the-blank question; attach and detach
     * switch which question it is bound to.
     */
    public static FillBlankEditorPanel editorPanel;
    private static FillBlankEditorPanel previewPanel;

    public static boolean showHints = false;
    
    public FillInBlankQuestion(String title, Section section) {
        super(title, section);
        // Settings must exist before settingsView receives it, and before anything reads settings.
        settings = new Settings(this);
        settingsView.setSettings(settings);
        // The no-argument constructor passes a null section, so setSection is skipped for it.
        if (section != null) {
            setSection(section);
        }
        // The shared panels are created only by the first question constructed. Later questions
        // reuse them, and getPanel renders the preview for whichever question calls it.
        if (editorPanel == null) {
            editorPanel = new FillBlankEditorPanel(this);
            previewPanel = new FillBlankEditorPanel(this);
        }
    }

    public FillInBlankQuestion() {
        this(null, null);
    }

    @Override
    public void detach() {
        // The superclass detach runs first, and then this question is released from the shared
        // editor panel so the next attached question can bind to it.
        super.detach();
        editorPanel.unbind(this);
    }

    @Override
    public void attach() {
        super.attach();
        editorPanel.bind(this);
        // The container is cleared and refilled only when it is empty or its first child is some
        // other panel. Moving between two fill-in-the-blank questions therefore keeps the same
        // component in place, and only the binding changes.
        if (DesignerContext.instance.getMainWindow().getEditorContainer().getComponentCount() == 0 || DesignerContext.instance.getMainWindow().getEditorContainer().getComponent(0) != editorPanel) {
            DesignerContext.instance.getMainWindow().getEditorContainer().removeAll();
            DesignerContext.instance.getMainWindow().getEditorContainer().add(editorPanel);
        }
        // The layout is refreshed in both branches, so rebinding alone still repaints.
        DesignerContext.instance.getMainWindow().refreshLayout();
    }

    @Override
    public ValidationResult validate() {
        // A field counts as empty when its plain text is blank and it has no "<img" tag, so an
        // image-only instruction passes. Checks return the first failure in this order:
        // instruction, case study (only when addCaseStudy is set), question, then answers.
        if (DesignerContext.toPlainText(instruction).trim().length() == 0 && !instruction.toLowerCase().contains("<img")) {
            return new ValidationResult(false, "The Question Instruction field for '" + getTitle() + "' in the Paper - '" +
                    getPaper().getTitle() + "' cannot be empty.", "Empty Field");
        }
        if (settings.addCaseStudy && DesignerContext.toPlainText(caseStudy).trim().length() == 0 && !caseStudy.toLowerCase().contains("<img")) {
            return new ValidationResult(false, "The 'Case Study/Passage' field for '" + getTitle() + "' in the Paper - '" +
                    getPaper().getTitle() + "' cannot be empty.", "Empty Field");
        }
        if (DesignerContext.toPlainText(questionText).trim().length() == 0 && !questionText.toLowerCase().contains("<img")) {
            return new ValidationResult(false, "The Question field for '" + getTitle() + "' in the Paper - '" +
                    getPaper().getTitle() + "' cannot be empty.", "Empty Field");
        }
        //All answer groups must be complete and not duplicates
        //In the answer pool, there must be at least the capacity
        if (settings.strictOrdering) {
            // Strict ordering checks only the first numberOfAnswers groups, each against its own
            // alternatives.
            for (int i = 0; i < settings.numberOfAnswers; i++) {
                if (((AnswerGroup)answerGroups.get(i)).getText().trim().isEmpty()) {
                    // The ordinal is added only when there is more than one answer. With
                    // numberOfAnswers 3 and i = 1, the message reads "The " plus the ordinal of 2
                    // plus " Answer field…"; with one answer it reads "The Answer field…".
                    return new ValidationResult(false, "The" + (settings.numberOfAnswers == 1 ? "" : (" " + DesignerContext.toOrdinal(i+1))) +
                            " Answer field for '" + getTitle() + "' in the Paper - '" +
                            getPaper().getTitle() + "' cannot be empty.", "Empty Field");
                }
                for (AnswerOption option : (List<AnswerOption>)((AnswerGroup)answerGroups.get(i)).getOthers()) {
                    if (option.getText().trim().isEmpty()) {
                        return new ValidationResult(false, "One of the 'other allowed answers' entry for the" +
                                (settings.numberOfAnswers == 1 ? "" : (" " + DesignerContext.toOrdinal(i+1))) +
                                " Answer field for '" + getTitle() + "' in the Paper - '" +
                                getPaper().getTitle() + "' is empty.", "Empty Field");
                    }
                    // An alternative that equals the main answer after the current normalisation
                    // is rejected. For example, with case-insensitive matching, "Paris" against
                    // "paris" fails here.
                    if (answersMatch(option.getText(), ((AnswerGroup)answerGroups.get(i)).getText())) {
                        return new ValidationResult(false, "The 'other allowed answer' entry - '" + option.getText() +
                                "' for the" + (settings.numberOfAnswers == 1 ? "" : (" " + DesignerContext.toOrdinal(i+1))) +
                                " Answer field for '" + getTitle() + "' in the Paper - '" +
                                getPaper().getTitle() + "' matches with the main answer.", "Duplicate Answer");
                    }
                    // An ADVANCED alternative is allowed only when both stripSpaces and
                    // ignoreMultipleSpaces are on; if either is off, validation fails.
                    if (option.getType() == AnswerType.ADVANCED && (!settings.stripSpaces || !settings.ignoreMultipleSpaces)) {
                        return new ValidationResult(false, "One of the 'other allowed answers' entry for the" +
                                (settings.numberOfAnswers == 1 ? "" : (" " + DesignerContext.toOrdinal(i+1))) +
                                " Answer field for '" + getTitle() + "' in the Paper - '" +
                                getPaper().getTitle() + "'\nhas Answer Type set to Advanced and this requires " +
                                "both 'Strip Spaces' and 'Ignore Multiple Spaces' properties to be set to 'Yes'.", "Incompatible Settings");
                    }
                    // Pairwise check inside one group. The opt != option test compares object
                    // identity, so an entry is never compared with itself. Because addOther
                    // rejects only exact text, entries that differ only in case or spacing can
                    // reach this check.
                    for (AnswerOption opt : (List<AnswerOption>)((AnswerGroup)answerGroups.get(i)).getOthers()) {
                        if (opt != option && answersMatch(option.getText(), opt.getText())) {
                            return new ValidationResult(false, "Two 'other allowed answers' entries - '" + option.getText() +
                                "' and '" + opt.getText() + "' for the" + (settings.numberOfAnswers == 1 ? "" : (" " + DesignerContext.toOrdinal(i+1))) +
                                " Answer field for '" + getTitle() + "' in the Paper - '" +
                                getPaper().getTitle() + "' are having matching values.", "Duplicate Other Answers");
                        }
                    }
                }
            }
        }
        else {
            // Without strict ordering, the pool must hold at least numberOfAnswers entries. The
            // message uses "answers" only when the pool has more than one entry.
            if (settings.numberOfAnswers > answerPool.size()) {
                return new ValidationResult(false, "The answer" + (answerPool.size() <= 1 ? "" : "s") +
                        " in the Answer Pool for '" + getTitle() + "' in the Paper - '" + getPaper().getTitle() +
                        "' is less than that specified in 'Number of Answers'.", "Incomplete Answers");
            }
            // Every ordered pair in the pool is compared, with identity excluding self-comparison.
            // The first matching pair is reported, so a duplicate is found on its first
            // occurrence.
            for (AnswerOption option1 : (ArrayList<AnswerOption>)answerPool) {
                for (AnswerOption option2 : (ArrayList<AnswerOption>)answerPool) {
                    if (option1 != option2 && answersMatch(option1.getText(), option2.getText())) {
                        return new ValidationResult(false, "The answers - '" + option1.getText() + "' and '" + option2.getText() +
                            "' in the Answer Pool for '" + getTitle() + "' in the Paper - '" + getPaper().getTitle() + "' are matching.", "Duplicate Answers");
                    }
                }
            }
        }
        
        return new ValidationResult(true, "Validation Successful");
    }

    /**
     * Normalises both strings in a fixed order (trim, then lowercase, then collapse whitespace)
     * before comparing them. With stripSpaces and ignoreMultipleSpaces on and case sensitivity
     * off, " New   York" becomes "New   York", then "new   york", then "new york", and so matches
     * "new york".
     */
    private boolean answersMatch(String string1, String string2) {
        // StringBuilder.append turns a null argument into the text "null", so a null answer never
        // throws here and instead compares as that text.
        string1 = new StringBuilder().append(string1).toString();
        string2 = new StringBuilder().append(string2).toString();
        if (settings.stripSpaces) {
            string1 = string1.trim();
            string2 = string2.trim();
        }
        if (!settings.caseSensitiveMatching) {
            // Lowercasing uses the default locale, so the result can vary with the platform's
            // locale setting.
            string1 = string1.toLowerCase(Locale.getDefault());
            string2 = string2.toLowerCase(Locale.getDefault());
        }
        if (settings.ignoreMultipleSpaces) {
            // The pattern \s+ covers tabs and newlines as well as spaces, so any whitespace run
            // becomes one plain space. The loop repeats the replacement while a run of two or more
            // whitespace characters is still found.
            string1 = string1.replaceAll("\\s+", " ");
            while (string1.matches(".*\\s{2,}.*")) {
                string1 = string1.replaceAll("\\s+", " ");
            }
            string2 = string2.replaceAll("\\s+", " ");
            while (string2.matches(".*\\s{2,}.*")) {
                string2 = string2.replaceAll("\\s+", " ");
            }
        }
        // Returns true only when the normalised strings are exactly equal.
        if (string1.equals(string2)) {
            return true;
        }
        return false;

    }

    @Override
    public JSONObject toJson() {
        // Builds the saved form. Text fields pass through DesignerContext.processContent with a
        // label naming the field, settings go under "settings", main answers go under "answers",
        // and the pool goes under "answerPool".
        JSONObject json = new JSONObject();
        // Any exception is printed and the partly filled object is still returned, so a failure
        // midway yields JSON that lacks the later keys.
        try {
            json.put("needsStyleSheet", needsStyleSheet());
            json.put("title", getTitle());
            json.put("questionType", getTypeName());
            json.put("instruction", DesignerContext.processContent(instruction, this, "Instruction"));
            json.put("caseStudy", DesignerContext.processContent(caseStudy, this, "Case Study/Passage"));
            json.put("question", DesignerContext.processContent(questionText, this, "Question"));
            json.put("explanation", DesignerContext.processContent(explanation, this, "Explanation"));
            JSONObject jSettings = new JSONObject();
            jSettings.put("numberOfAnswers", settings.numberOfAnswers);
            jSettings.put("caseSensitiveMatching", settings.caseSensitiveMatching);
            jSettings.put("ignoreMultipleSpaces", settings.ignoreMultipleSpaces);
            jSettings.put("partialScoring", settings.partialScoring);
            jSettings.put("stripSpaces", settings.stripSpaces);
            jSettings.put("strictOrdering", settings.strictOrdering);
            jSettings.put("addCaseStudy", settings.addCaseStudy);
            jSettings.put("caseStudyLabelText", settings.caseStudyLabelText);
            jSettings.put("sectionCode", settings.section.getCode());
            jSettings.put("questionValue", settings.questionValue);
            jSettings.put("preloadedFields", settings.preloadedFields);
            json.put("settings", jSettings);
            JSONObject jAnswers = new JSONObject();
            // Groups are stored as keys "answer0" to "answerN-1" rather than in an array, and load
            // reads back exactly these keys. Groups at or beyond numberOfAnswers are not written.
            for (int i = 0; i < settings.numberOfAnswers; i++) {
                JSONObject jAnswer = new JSONObject();
                jAnswer.put("mainAnswer", ((AnswerGroup)answerGroups.get(i)).getText());
                JSONArray jOthers = new JSONArray();
                for (AnswerOption option : (List<AnswerOption>)((AnswerGroup)answerGroups.get(i)).getOthers()) {
                    JSONObject jOther = new JSONObject();
                    jOther.put("answer", option.getText());
                    // Marks and types are saved as their toString text, and load and copy rebuild
                    // them through MarkValue.fromString and AnswerType.fromString.
                    jOther.put("mark", option.getMark().toString());
                    jOther.put("answerType", option.getType().toString());
                    jOthers.put(jOther);
                }
                jAnswer.put("otherAnswers", jOthers);
                jAnswers.put("answer" + i, jAnswer);
            }
            json.put("answers", jAnswers);
            JSONArray jAnswerPool = new JSONArray();
            for (AnswerOption option : (ArrayList<AnswerOption>)answerPool) {
                JSONObject jAnswer = new JSONObject();
                jAnswer.put("answer", option.getText());
                jAnswer.put("mark", option.getMark().toString());
                jAnswer.put("answerType", option.getType().toString());
                jAnswerPool.put(jAnswer);
            }
            json.put("answerPool", jAnswerPool);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public JSONObject getJson() {
        // Same content as toJson; each call builds a new object.
        return toJson();
    }
    
    @Override
    public QuestionSettingsPanel getSettings() {
        return settings;
    }

    @Override
    public String getTypeName() {
        return "Fill in the Blank";
    }

    @Override
    public Question copy(Section section) {
        // The constructor gives the copy its own Settings and its own section, so only the plain
        // setting values are transferred below.
        FillInBlankQuestion question = new FillInBlankQuestion(getTitle(), section);
        question.instruction = "" + this.instruction;
        question.caseStudy = "" + this.caseStudy;
        question.questionText = "" + this.questionText;
        question.explanation = "" + this.explanation;
        // Cleared so the copy holds exactly this question's groups, in the same order.
        question.answerGroups.clear();
        for (AnswerGroup group : (ArrayList<AnswerGroup>)answerGroups) {
            AnswerGroup nGroup = new AnswerGroup(question, "" + group.getText());
            for (AnswerOption option : (List<AnswerOption>)group.getOthers()) {
                // Each alternative is rebuilt from its text, mark and type strings, so the copy
                // shares no AnswerOption objects with the original. addOther also marks the
                // project edited for each option added.
                nGroup.addOther(new AnswerOption("" + option.getText(), MarkValue.fromString(option.getMark().toString()), AnswerType.fromString(option.getType().toString())));
            }
            question.answerGroups.add(nGroup);
        }
        for (AnswerOption option : (ArrayList<AnswerOption>)answerPool) {
            question.answerPool.add(new AnswerOption("" + option.getText(), MarkValue.fromString(option.getMark().toString()), AnswerType.fromString(option.getType().toString())));
        }
        question.settings.addCaseStudy = this.settings.addCaseStudy;
        question.settings.caseStudyLabelText = this.settings.caseStudyLabelText;
        // questionValue is unboxed and reboxed, so the copy holds its own value.
        question.settings.questionValue = this.settings.questionValue.doubleValue();
        question.settings.numberOfAnswers = this.settings.numberOfAnswers;
        question.settings.caseSensitiveMatching = this.settings.caseSensitiveMatching;
        question.settings.ignoreMultipleSpaces = this.settings.ignoreMultipleSpaces;
        question.settings.partialScoring = this.settings.partialScoring;
        question.settings.stripSpaces = this.settings.stripSpaces;
        question.settings.strictOrdering = this.settings.strictOrdering;
        question.settings.preloadedFields = this.settings.preloadedFields;
        return question;
    }

    @Override
    public void load(JSONObject json, Paper2 paper) {
        // Each missing text key falls back to an empty string rather than keeping the earlier
        // value.
        instruction = json.has("instruction") ? json.getString("instruction") : "";
        caseStudy = json.has("caseStudy") ? json.getString("caseStudy") : "";
        questionText = json.has("question") ? json.getString("question") : "";
        explanation = json.has("explanation") ? json.getString("explanation") : "";
        setNeedsStyleSheet(json.has("needsStyleSheet") ? json.getBoolean("needsStyleSheet") : false);
        if (json.has("settings")) {
            JSONObject jSettings = json.getJSONObject("settings");
            // Inside "settings", every key is read with a strict getter, so one absent key throws
            // and stops the load. The settings fields assigned before that point keep their new
            // values.
            settings.numberOfAnswers = jSettings.getInt("numberOfAnswers");
            settings.addCaseStudy = jSettings.getBoolean("addCaseStudy");
            settings.caseStudyLabelText = jSettings.getString("caseStudyLabelText");
            settings.caseSensitiveMatching = jSettings.getBoolean("caseSensitiveMatching");
            settings.ignoreMultipleSpaces = jSettings.getBoolean("ignoreMultipleSpaces");
            settings.partialScoring = jSettings.getBoolean("partialScoring");
            settings.stripSpaces = jSettings.getBoolean("stripSpaces");
            settings.strictOrdering = jSettings.getBoolean("strictOrdering");
            // Read through toString and parseDouble, so the value is accepted whether it was
            // stored as a number or as text.
            settings.questionValue = Double.parseDouble(jSettings.get("questionValue").toString());
            settings.preloadedFields = jSettings.getInt("preloadedFields");
        }
        // Settings are loaded first on purpose, because numberOfAnswers decides how many "answerN"
        // keys are read. For example, if numberOfAnswers is 2, only "answer0" and "answer1" are
        // read.
        answerGroups.clear();
        if (json.has("answers")) {
            JSONObject jAnswers = json.getJSONObject("answers");
            for (int i = 0; i < settings.numberOfAnswers; i++) {
                JSONObject jAnswer = jAnswers.getJSONObject("answer" + i);
                AnswerGroup group = new AnswerGroup(this, jAnswer.getString("mainAnswer"));
                JSONArray jOthers = jAnswer.getJSONArray("otherAnswers");
                for (int j = 0; j < jOthers.length(); j++) {
                    JSONObject jOther = jOthers.getJSONObject(j);
                    // The two-argument constructor starts the type at SIMPLE, so an entry saved
                    // without "answerType" keeps SIMPLE.
                    AnswerOption option = new AnswerOption(jOther.getString("answer"), MarkValue.fromString(jOther.getString("mark")));
                    if (jOther.has("answerType")) {
                        option.setType(AnswerType.fromString(jOther.getString("answerType")));
                    }
                    // Goes through addOther, so exact duplicate alternatives in the saved data are
                    // dropped and the project is marked edited.
                    group.addOther(option);
                }
                answerGroups.add(group);
            }
        }
        else {
            // With no saved answers, the groups are filled by Settings.createDefaultAnswers.
            settings.createDefaultAnswers();
        }
        // The pool is replaced rather than merged. Pool entries skip the duplicate filtering that
        // group alternatives get.
        answerPool.clear();
        if (json.has("answerPool")) {
            JSONArray jAnswerPool = json.getJSONArray("answerPool");
            for (int i = 0; i < jAnswerPool.length(); i++) {
                JSONObject jAnswer = jAnswerPool.getJSONObject(i);
                AnswerOption option = new AnswerOption(jAnswer.getString("answer"), MarkValue.fromString(jAnswer.getString("mark")));
                if (jAnswer.has("answerType")) {
                    option.setType(AnswerType.fromString(jAnswer.getString("answerType")));
                }
                answerPool.add(option);
            }
        }
    }

    @Override
    public JPanel getPanel() {
        // The preview panel is shared, so it is re-rendered for this question just before it is
        // returned.
        previewPanel.render(this);
        return previewPanel.panel;
    }

    @Override
    public void updateButtons() {
        // Undo and redo buttons on the shared editor panel follow the designer-wide history, not
        // anything specific to this question.
        if (DesignerContext.instance.getHistory().canUndo()) {
            editorPanel.getUndoButton().setEnabled(true);
        }
        else {
            editorPanel.getUndoButton().setEnabled(false);
        }
        if (DesignerContext.instance.getHistory().canRedo()) {
            editorPanel.getRedoButton().setEnabled(true);
        }
        else {
            editorPanel.getRedoButton().setEnabled(false);
        }
    }

    @Override
    public String getHelpText() {
        // User-facing help for the settings table, returned as a fixed text.
        return "Number of Answers is the number of possible answers that should be provided for the question and must be between 1 and 10.\n\nA question must belong to a section and can only be in a single section within a paper.\n\nIf 'Case Sensitive Matching' is set to Yes, the examinee's answer is compared in a case sensitive way. So, seven will not be equal to Seven.\n\nIf 'Strip Spaces' is set to Yes, spaces at the start and end of the examinee's answer will be trimmed before comparing.\n\nIf 'Ignore Multiple Spaces' is set to Yes, multiple spaces in the examinee's response will be treated as a single space.\n\nPartial Scoring is a policy that allows partial marks to be awarded when multiple answers are required. If two answers are required and the examinee gets one, half of the mark is awarded. However, for every wrong answer or excess response, the examinee loses mark corresponding to the value of an answer.\n\n'Strict Ordering' is for questions that require the examinee to enter multiple answers. Some answers may require some particular order and so if set, this will check that the answers provided are strictly in the same order as the given response.\n\nA Case Study/Passage can be added to this question. This can range from literature scripts to sample solutions/exhibits which could be used as a guide to answer the given question.\n\nQuestion Score/Value is the mark assigned to this question. The default is 1 mark. For half mark, use 0.5.\n\nPreloaded Fields specifies the number of fields to pre-load when the examinee is faced with the question. This cannot be greater than the value in 'Number of Answers'";
    }

    @Override
    public TableCellRenderer getRenderer(int row) {
        // Settings table rows: 0 is the plain number-of-answers cell, 1 is the section, and 2 to 7
        // are Yes/No choices for case-sensitive matching, strip spaces, ignore multiple spaces,
        // partial scoring, strict ordering and add case study. Rows 8 to 10 use default renderers,
        // and any other row gets null.
        switch (row) {
            case 0:
                return new DefaultTableCellRenderer();
            case 1:
                return new ComboCellRenderer(getPaper().getSections(), settings.section);
            case 2:
                return new ComboCellRenderer(new String[] {"Yes", "No"}, settings.caseSensitiveMatching ? "Yes" : "No");
            case 3:
                return new ComboCellRenderer(new String[] {"Yes", "No"}, settings.stripSpaces ? "Yes" : "No");
            case 4:
                return new ComboCellRenderer(new String[] {"Yes", "No"}, settings.ignoreMultipleSpaces ? "Yes" : "No");
            case 5:
                return new ComboCellRenderer(new String[] {"Yes", "No"}, settings.partialScoring ? "Yes" : "No");
            case 6:
                return new ComboCellRenderer(new String[] {"Yes", "No"}, settings.strictOrdering ? "Yes" : "No");
            case 7:
                return new ComboCellRenderer(new String[] {"Yes", "No"}, settings.addCaseStudy ? "Yes" : "No");
            case 8:
            case 9:
            case 10:
                return new DefaultTableCellRenderer();
        }
        return null;
    }

    @Override
    public TableCellEditor getEditor(int row) {
        // Editors match the renderer rows. Rows 0, 9 and 10 open text fields prefilled with
        // numberOfAnswers, questionValue and preloadedFields, row 8 opens an empty text field, and
        // rows outside 0 to 10 get null.
        switch (row) {
            case 0:
                return new TextFieldEditor(new JTextField("" + settings.numberOfAnswers));
            case 1:
                // The section combo lists the paper's current sections, with the question's own
                // section passed as the selected value.
                return new ComboCellEditor(new JComboBox(getPaper().getSections()), settings.section);
            case 2:
                return new ComboCellEditor(new JComboBox(new String[] {"Yes", "No"}), settings.caseSensitiveMatching ? "Yes" : "No");
            case 3:
                return new ComboCellEditor(new JComboBox(new String[] {"Yes", "No"}), settings.stripSpaces ? "Yes" : "No");
            case 4:
                return new ComboCellEditor(new JComboBox(new String[] {"Yes", "No"}), settings.ignoreMultipleSpaces ? "Yes" : "No");
            case 5:
                return new ComboCellEditor(new JComboBox(new String[] {"Yes", "No"}), settings.partialScoring ? "Yes" : "No");
            case 6:
                return new ComboCellEditor(new JComboBox(new String[] {"Yes", "No"}), settings.strictOrdering ? "Yes" : "No");
            case 7:
                return new ComboCellEditor(new JComboBox(new String[] {"Yes", "No"}), settings.addCaseStudy ? "Yes" : "No");
            case 8:
                return new DefaultCellEditor(new JTextField());
            case 9:
                return new TextFieldEditor(new JTextField("" + settings.questionValue));
            case 10:
                return new TextFieldEditor(new JTextField("" + settings.preloadedFields));
        }
        return null;
    }
}
