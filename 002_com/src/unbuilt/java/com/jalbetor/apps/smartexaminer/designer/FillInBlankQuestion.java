package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;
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

/**
 * Fields store different content than their names say: prompt is the instruction, answer is the
 * case study, explanation is the question text and notes is the explanation. The save keys at
 * lines 120-123 show the mapping.
 */
public final class FillInBlankQuestion extends Question
{
    /**
     * This panel is shared by all questions of this type and is created by the first constructor
     * call. It holds whichever question was last passed to setQuestion.
     */
    public static TabbedEditor editorPanel;
    private static TabbedEditor viewPanel;
    /**
     * These are per-blank answers, used only when strictOrdering is on. Validation and save call
     * get(i) for every i below answerCount, so the list must hold at least that many entries.
     */
    ArrayList<AnswerEntry> answers;
    QuestionSettingsModel settings;
    public static boolean styleSheetLoaded = false;
    /**
     * This is the shared answer pool, used when strictOrdering is off. Validation requires at
     * least answerCount entries in it.
     */
    ArrayList<OtherAnswer> answerPool;

    @Override
    public final void onSelect()
    {
        super.onSelect();
        // Leaving the question writes the shared editor's contents into this question.
        FillInBlankQuestion.editorPanel.saveToQuestion(this);
    }

    @Override
    public final void onEdit() {
        super.onEdit();
        FillInBlankQuestion.editorPanel.setQuestion(this);
        // The content panel is replaced only when the shared editor is not already its first
        // component.
        if (AppState.parentWindow.getEditorPane().getContentPanel().getComponentCount() == 0 || AppState.parentWindow.getEditorPane().getContentPanel().getComponent(0) != FillInBlankQuestion.editorPanel) {
            AppState.parentWindow.getEditorPane().getContentPanel().removeAll();
            AppState.parentWindow.getEditorPane().getContentPanel().add(FillInBlankQuestion.editorPanel);
        }
        AppState.parentWindow.getEditorPane().refresh();
    }

    @Override
    public final ValidationResult validate() {
        // An HTML field counts as filled when it has visible text or an img tag, so an image-only
        // instruction passes.
        if (AppState.stripHtml(this.prompt).trim().length() == 0 && !this.prompt.toLowerCase().contains("<img")) {
            return new ValidationResult(false, "The Question Instruction field for '" + this.getName() + "' in the Paper - '" + this.getSection().getName() + "' cannot be empty.", "Empty Field");
        }
        // The case study is checked only when addCaseStudy is on.
        if (this.settings.addCaseStudy && AppState.stripHtml(this.answer).trim().length() == 0 && !this.answer.toLowerCase().contains("<img")) {
            return new ValidationResult(false, "The 'Case Study/Passage' field for '" + this.getName() + "' in the Paper - '" + this.getSection().getName() + "' cannot be empty.", "Empty Field");
        }
        if (AppState.stripHtml(this.explanation).trim().length() == 0 && !this.explanation.toLowerCase().contains("<img")) {
            return new ValidationResult(false, "The Question field for '" + this.getName() + "' in the Paper - '" + this.getSection().getName() + "' cannot be empty.", "Empty Field");
        }
        if (this.settings.strictOrdering) {
            for (int i = 0; i < this.settings.answerCount; ++i) {
                if (this.answers.get(i).getMainAnswer().trim().isEmpty()) {
                    // The ordinal is left out when there is a single blank, giving "The Answer
                    // field".
                    return new ValidationResult(false, "The" + (this.settings.answerCount == 1 ? "" : new StringBuilder(" ").append(AppState.ordinalName(i + 1)).toString()) + " Answer field for '" + this.getName() + "' in the Paper - '" + this.getSection().getName() + "' cannot be empty.", "Empty Field");
                }
                for (final OtherAnswer otherAnswer : this.answers.get(i).getOtherAnswers()) {
                    if (otherAnswer.getAnswer().trim().isEmpty()) {
                        return new ValidationResult(false, "One of the 'other allowed answers' entry for the" + ((this.settings.answerCount == 1) ? "" : (" " + AppState.ordinalName(i + 1))) + " Answer field for '" + this.getName() + "' in the Paper - '" + this.getSection().getName() + "' is empty.", "Empty Field");
                    }
                    // An alternative that equals the main answer after the matching rules is
                    // rejected.
                    if (this.answersMatch(otherAnswer.getAnswer(), this.answers.get(i).getMainAnswer())) {
                        return new ValidationResult(false, "The 'other allowed answer' entry - '" + otherAnswer.getAnswer() + "' for the" + ((this.settings.answerCount == 1) ? "" : (" " + AppState.ordinalName(i + 1))) + " Answer field for '" + this.getName() + "' in the Paper - '" + this.getSection().getName() + "' matches with the main answer.", "Duplicate Answer");
                    }
                    // Advanced entries are rejected unless both space settings are on.
                    if (otherAnswer.getAnswerType() == AnswerType.ADVANCED && (!this.settings.stripSpaces || !this.settings.ignoreMultipleSpaces)) {
                        return new ValidationResult(false, "One of the 'other allowed answers' entry for the" + ((this.settings.answerCount == 1) ? "" : (" " + AppState.ordinalName(i + 1))) + " Answer field for '" + this.getName() + "' in the Paper - '" + this.getSection().getName() + "'\nhas Answer Type set to Advanced and this requires both 'Strip Spaces' and 'Ignore Multiple Spaces' properties to be set to 'Yes'.", "Incompatible Settings");
                    }
                    // Every ordered pair is checked, skipping only the entry itself, so each
                    // duplicate pair is seen twice. The first pair found is the one reported.
                    for (final OtherAnswer other : this.answers.get(i).getOtherAnswers()) {
                        if (otherAnswer != other && this.answersMatch(otherAnswer.getAnswer(), other.getAnswer())) {
                            return new ValidationResult(false, "Two 'other allowed answers' entries - '" + otherAnswer.getAnswer() + "' and '" + other.getAnswer() + "' for the" + ((this.settings.answerCount == 1) ? "" : (" " + AppState.ordinalName(i + 1))) + " Answer field for '" + this.getName() + "' in the Paper - '" + this.getSection().getName() + "' are having matching values.", "Duplicate Other Answers");
                        }
                    }
                }
            }
        }
        else {
            // When the pool holds answerCount or more entries, this check passes. An answerCount
            // of zero always passes it.
            if (this.settings.answerCount > this.answerPool.size()) {
                // With a pool of 0 or 1, the message says "answer", otherwise "answers".
                return new ValidationResult(false, "The answer" + ((this.answerPool.size() <= 1) ? "" : "s") + " in the Answer Pool for '" + this.getName() + "' in the Paper - '" + this.getSection().getName() + "' is less than that specified in 'Number of Answers'.", "Incomplete Answers");
            }
            for (final OtherAnswer otherAnswer2 : this.answerPool) {
                for (final OtherAnswer other2 : this.answerPool) {
                    if (otherAnswer2 != other2 && this.answersMatch(otherAnswer2.getAnswer(), other2.getAnswer())) {
                        return new ValidationResult(false, "The answers - '" + otherAnswer2.getAnswer() + "' and '" + other2.getAnswer() + "' in the Answer Pool for '" + this.getName() + "' in the Paper - '" + this.getSection().getName() + "' are matching.", "Duplicate Answers");
                    }
                }
            }
        }
        return new ValidationResult(true, "Validation Successful");
    }

    // Compares two answers using the question's matching settings (trimming, case, whitespace collapsing).
    private boolean answersMatch(final String s, final String s2) {
        // String.valueOf turns a null answer into the text "null", so nulls compare as that word.
        String s3 = new StringBuilder(String.valueOf(s)).toString();
        String s4 = new StringBuilder(String.valueOf(s2)).toString();
        // The steps run in order: trim, then lower-case, then collapse. With all three on, "
        // Seven   Up " and "seven up" both become "seven up".
        if (this.settings.stripSpaces) {
            s3 = s3.trim();
            s4 = s4.trim();
        }
        if (!this.settings.caseSensitive) {
            // Lower-casing uses the default locale, so case-insensitive matches can differ between
            // machines with different locales.
            s3 = s3.toLowerCase(Locale.getDefault());
            s4 = s4.toLowerCase(Locale.getDefault());
        }
        if (this.settings.ignoreMultipleSpaces) {
            // Every whitespace run, including tabs and newlines, becomes one space. For example,
            // "a\t\t b" becomes "a b". Without stripSpaces, a leading run still leaves one space,
            // so " a" does not equal "a".
            while ((s3 = s3.replaceAll("\\s+", " ")).matches(".*\\s{2,}.*")) {}
            while ((s4 = s4.replaceAll("\\s+", " ")).matches(".*\\s{2,}.*")) {}
        }
        return s3.equals(s4);
    }

    @Override
    public final JSONObject toJsonForSave() {
        final JSONObject jsonObject = new JSONObject();
        try {
            // The "needsStyleSheet" key stores the changed flag. loadFromJson reads it back into
            // setChanged, so both sides must use the same key.
            jsonObject.put("needsStyleSheet", this.isChanged());
            jsonObject.put("title", this.getName());
            jsonObject.put("questionType", "Fill in the Blank");
            jsonObject.put("instruction", AppState.processImageTags(this.prompt, this, "Instruction"));
            jsonObject.put("caseStudy", AppState.processImageTags(this.answer, this, "Case Study/Passage"));
            jsonObject.put("question", AppState.processImageTags(this.explanation, this, "Question"));
            jsonObject.put("explanation", AppState.processImageTags(this.notes, this, "Explanation"));
            final JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("numberOfAnswers", this.settings.answerCount);
            jsonObject2.put("caseSensitiveMatching", this.settings.caseSensitive);
            jsonObject2.put("ignoreMultipleSpaces", this.settings.ignoreMultipleSpaces);
            jsonObject2.put("partialScoring", this.settings.partialScoring);
            jsonObject2.put("stripSpaces", this.settings.stripSpaces);
            jsonObject2.put("strictOrdering", this.settings.strictOrdering);
            jsonObject2.put("addCaseStudy", this.settings.addCaseStudy);
            jsonObject2.put("caseStudyLabelText", this.settings.caseStudyLabelText);
            jsonObject2.put("sectionCode", this.settings.section.getCode());
            jsonObject2.put("questionValue", this.settings.questionValue);
            jsonObject2.put("preloadedFields", this.settings.preloadedFields);
            jsonObject.put("settings", jsonObject2);
            final JSONObject jsonObject3 = new JSONObject();
            // Only the first answerCount entries are written, as keys "answer0", "answer1" and so
            // on. loadFromJson reads exactly these keys.
            for (int i = 0; i < this.settings.answerCount; ++i) {
                final JSONObject jsonObject4 = new JSONObject();
                jsonObject4.put("mainAnswer", this.answers.get(i).getMainAnswer());
                final JSONArray jsonArray = new JSONArray();
                for (final OtherAnswer otherAnswer : this.answers.get(i).getOtherAnswers()) {
                    final JSONObject jsonObject5 = new JSONObject();
                    jsonObject5.put("answer", otherAnswer.getAnswer());
                    // AnswerMark and type are stored by toString and restored with fromName, so those
                    // two must stay inverse.
                    jsonObject5.put("mark", otherAnswer.getMark().toString());
                    jsonObject5.put("answerType", otherAnswer.getAnswerType().toString());
                    jsonArray.put(jsonObject5);
                }
                jsonObject4.put("otherAnswers", jsonArray);
                jsonObject3.put("answer" + i, jsonObject4);
            }
            jsonObject.put("answers", jsonObject3);
            final JSONArray jsonArray2 = new JSONArray();
            for (final OtherAnswer otherAnswer2 : this.answerPool) {
                final JSONObject jsonObject6 = new JSONObject();
                jsonObject6.put("answer", otherAnswer2.getAnswer());
                jsonObject6.put("mark", otherAnswer2.getMark().toString());
                jsonObject6.put("answerType", otherAnswer2.getAnswerType().toString());
                jsonArray2.put(jsonObject6);
            }
            jsonObject.put("answerPool", jsonArray2);
        }
        catch (Exception error) {
            error.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public final JSONObject toJsonForExport() {
        // Export writes the same format as save.
        return this.toJsonForSave();
    }

    @Override
    public final PropertySource getPropertySource() {
        return this.settings;
    }

    @Override
    public final String getQuestionType() {
        return "Fill in the Blank";
    }

    @Override
    public final Question copyWithSlot(final Section section) {
        final FillInBlankQuestion fillInBlankQuestion;
        (fillInBlankQuestion = new FillInBlankQuestion(this.getName(), section)).prompt = new StringBuilder(String.valueOf(this.prompt)).toString();
        fillInBlankQuestion.answer = new StringBuilder(String.valueOf(this.answer)).toString();
        fillInBlankQuestion.explanation = new StringBuilder(String.valueOf(this.explanation)).toString();
        fillInBlankQuestion.notes = new StringBuilder(String.valueOf(this.notes)).toString();
        // The list is cleared first, so the copy holds exactly the source's entries.
        fillInBlankQuestion.answers.clear();
        for (final AnswerEntry answerEntry : this.answers) {
            final AnswerEntry answerEntry2 = new AnswerEntry(fillInBlankQuestion, new StringBuilder(String.valueOf(answerEntry.getMainAnswer())).toString());
            for (final OtherAnswer otherAnswer : answerEntry.getOtherAnswers()) {
                // AnswerMark and type are rebuilt from their names, so the copy does not share them with
                // the source.
                answerEntry2.addOtherAnswer(new OtherAnswer(new StringBuilder(String.valueOf(otherAnswer.getAnswer())).toString(), AnswerMark.fromLabel(otherAnswer.getMark().toString()), AnswerType.fromString(otherAnswer.getAnswerType().toString())));
            }
            fillInBlankQuestion.answers.add(answerEntry2);
        }
        for (final OtherAnswer otherAnswer2 : this.answerPool) {
            fillInBlankQuestion.answerPool.add(new OtherAnswer(new StringBuilder(String.valueOf(otherAnswer2.getAnswer())).toString(), AnswerMark.fromLabel(otherAnswer2.getMark().toString()), AnswerType.fromString(otherAnswer2.getAnswerType().toString())));
        }
        // Settings are copied field by field, and settings.section is not among them.
        fillInBlankQuestion.settings.addCaseStudy = this.settings.addCaseStudy;
        fillInBlankQuestion.settings.caseStudyLabelText = this.settings.caseStudyLabelText;
        fillInBlankQuestion.settings.questionValue = this.settings.questionValue.doubleValue();
        fillInBlankQuestion.settings.answerCount = this.settings.answerCount;
        fillInBlankQuestion.settings.caseSensitive = this.settings.caseSensitive;
        fillInBlankQuestion.settings.ignoreMultipleSpaces = this.settings.ignoreMultipleSpaces;
        fillInBlankQuestion.settings.partialScoring = this.settings.partialScoring;
        fillInBlankQuestion.settings.stripSpaces = this.settings.stripSpaces;
        fillInBlankQuestion.settings.strictOrdering = this.settings.strictOrdering;
        fillInBlankQuestion.settings.preloadedFields = this.settings.preloadedFields;
        return fillInBlankQuestion;
    }

    @Override
    public final void loadFromJson(final JSONObject jsonObject, final Paper paper) {
        this.prompt = jsonObject.getString("instruction");
        this.answer = jsonObject.getString("caseStudy");
        this.explanation = jsonObject.getString("question");
        this.notes = jsonObject.getString("explanation");
        // When the key is absent, the changed flag is false.
        this.setChanged(jsonObject.has("needsStyleSheet") ? jsonObject.getBoolean("needsStyleSheet") : false);
        final JSONObject jsonObject2 = jsonObject.getJSONObject("settings");
        // These settings keys are required. Only needsStyleSheet, answers, answerType and
        // answerPool are optional.
        this.settings.answerCount = jsonObject2.getInt("numberOfAnswers");
        this.settings.addCaseStudy = jsonObject2.getBoolean("addCaseStudy");
        this.settings.caseStudyLabelText = jsonObject2.getString("caseStudyLabelText");
        this.settings.caseSensitive = jsonObject2.getBoolean("caseSensitiveMatching");
        this.settings.ignoreMultipleSpaces = jsonObject2.getBoolean("ignoreMultipleSpaces");
        this.settings.partialScoring = jsonObject2.getBoolean("partialScoring");
        this.settings.stripSpaces = jsonObject2.getBoolean("stripSpaces");
        this.settings.strictOrdering = jsonObject2.getBoolean("strictOrdering");
        // Reading through toString accepts the value whether it was stored as a number or as text.
        this.settings.questionValue = Double.parseDouble(jsonObject2.get("questionValue").toString());
        this.settings.preloadedFields = jsonObject2.getInt("preloadedFields");
        this.answers.clear();
        if (jsonObject.has("answers")) {
            final JSONObject jsonObject3 = jsonObject.getJSONObject("answers");
            for (int i = 0; i < this.settings.answerCount; ++i) {
                // Each "answerN" from 0 to answerCount - 1 must be present.
                final JSONObject jsonObject4 = jsonObject3.getJSONObject("answer" + i);
                final AnswerEntry answerEntry = new AnswerEntry(this, jsonObject4.getString("mainAnswer"));
                final JSONArray jsonArray = jsonObject4.getJSONArray("otherAnswers");
                for (int j = 0; j < jsonArray.length(); ++j) {
                    final JSONObject jsonObject5 = jsonArray.getJSONObject(j);
                    final OtherAnswer otherAnswer = new OtherAnswer(jsonObject5.getString("answer"), AnswerMark.fromLabel(jsonObject5.getString("mark")));
                    // When the type is absent, the entry keeps the SIMPLE default from the
                    // two-argument constructor.
                    if (jsonObject5.has("answerType")) {
                        otherAnswer.setAnswerType(AnswerType.fromString(jsonObject5.getString("answerType")));
                    }
                    // An entry whose text exactly repeats an earlier one is dropped here.
                    answerEntry.addOtherAnswer(otherAnswer);
                }
                this.answers.add(answerEntry);
            }
        }
        else {
            // When no answers object was saved, resizeAnswers is left to fill the list.
            this.settings.resizeAnswers();
        }
        this.answerPool.clear();
        // When there is no pool key, the pool stays empty.
        if (jsonObject.has("answerPool")) {
            final JSONArray jsonArray2 = jsonObject.getJSONArray("answerPool");
            for (int k = 0; k < jsonArray2.length(); ++k) {
                final JSONObject jsonObject6 = jsonArray2.getJSONObject(k);
                final OtherAnswer otherAnswer2 = new OtherAnswer(jsonObject6.getString("answer"), AnswerMark.fromLabel(jsonObject6.getString("mark")));
                if (jsonObject6.has("answerType")) {
                    otherAnswer2.setAnswerType(AnswerType.fromString(jsonObject6.getString("answerType")));
                }
                this.answerPool.add(otherAnswer2);
            }
        }
    }

    @Override
    public final JPanel getEditorPanel() {
        // This returns the preview from viewPanel, rebuilt on every call, not the editing panel.
        FillInBlankQuestion.viewPanel.buildExportHtml(this);
        return FillInBlankQuestion.viewPanel.previewPanel2;
    }

    @Override
    public final void refreshView() {
        // The previous and next buttons follow the navigator's position.
        if (AppState.parentWindow.getNavigator().hasPrevious()) {
            FillInBlankQuestion.editorPanel.getPreviousButton().setEnabled(true);
        }
        else {
            FillInBlankQuestion.editorPanel.getPreviousButton().setEnabled(false);
        }
        if (AppState.parentWindow.getNavigator().hasNext()) {
            FillInBlankQuestion.editorPanel.getNextButton().setEnabled(true);
        }
        else {
            FillInBlankQuestion.editorPanel.getNextButton().setEnabled(false);
        }
    }

    @Override
    public final String getHtml() {
        // The limits stated here (answer count from 1 to 10, preloaded fields no more than answer
        // count) are not checked in this class.
        return "Number of Answers is the number of possible answers that should be provided for the question and must be between 1 and 10.\n\nA question must belong to a section and can only be in a single section within a paper.\n\nIf 'Case Sensitive Matching' is set to Yes, the examinee's answer is compared in a case sensitive way. So, seven will not be equal to Seven.\n\nIf 'Strip Spaces' is set to Yes, spaces at the start and end of the examinee's answer will be trimmed before comparing.\n\nIf 'Ignore Multiple Spaces' is set to Yes, multiple spaces in the examinee's response will be treated as a single space.\n\nPartial Scoring is a policy that allows partial marks to be awarded when multiple answers are required. If two answers are required and the examinee gets one, half of the mark is awarded. However, for every wrong answer or excess response, the examinee loses mark corresponding to the value of an answer.\n\n'Strict Ordering' is for questions that require the examinee to enter multiple answers. Some answers may require some particular order and so if set, this will check that the answers provided are strictly in the same order as the given response.\n\nA Case Study/Passage can be added to this question. This can range from literature scripts to sample solutions/exhibits which could be used as a guide to answer the given question.\n\nQuestion Score/Value is the mark assigned to this question. The default is 1 mark. For half mark, use 0.5.\n\nPreloaded Fields specifies the number of fields to pre-load when the examinee is faced with the question. This cannot be greater than the value in 'Number of Answers'";
    }

    @Override
    public final TableCellRenderer getRenderer(final int column) {
        switch (column) {
            case 0: {
                return new DefaultTableCellRenderer();
            }
            case 1: {
                return new ChoiceCellRenderer(this.getSection().getSectionNames(), this.settings.section);
            }
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: {
                String[] array;
                String selectedItem;
                if (column == 2) {
                    array = new String[] { "Yes", "No" };
                    selectedItem = (this.settings.caseSensitive ? "Yes" : "No");
                }
                else if (column == 3) {
                    array = new String[] { "Yes", "No" };
                    selectedItem = (this.settings.stripSpaces ? "Yes" : "No");
                }
                else if (column == 4) {
                    array = new String[] { "Yes", "No" };
                    selectedItem = (this.settings.ignoreMultipleSpaces ? "Yes" : "No");
                }
                else if (column == 5) {
                    array = new String[] { "Yes", "No" };
                    selectedItem = (this.settings.partialScoring ? "Yes" : "No");
                }
                else if (column == 6) {
                    array = new String[] { "Yes", "No" };
                    selectedItem = (this.settings.strictOrdering ? "Yes" : "No");
                }
                else {
                    array = new String[] { "Yes", "No" };
                    selectedItem = (this.settings.addCaseStudy ? "Yes" : "No");
                }
                return new ChoiceCellRenderer(array, selectedItem);
            }
            case 8:
            case 9:
            case 10: {
                return new DefaultTableCellRenderer();
            }
            default: {
                // An unknown column gives a null renderer.
                return null;
            }
        }
    }

    @Override
    public final TableCellEditor getEditor(final int column) {
        switch (column) {
            case 0: {
                return new TextCellEditor(new JTextField(new StringBuilder().append(this.settings.answerCount).toString()));
            }
            case 1: {
                return new ChoiceCellEditor(new JComboBox(this.getSection().getSectionNames()), this.settings.section);
            }
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: {
                String[] array;
                String selectedItem;
                if (column == 2) {
                    array = new String[] { "Yes", "No" };
                    selectedItem = (this.settings.caseSensitive ? "Yes" : "No");
                }
                else if (column == 3) {
                    array = new String[] { "Yes", "No" };
                    selectedItem = (this.settings.stripSpaces ? "Yes" : "No");
                }
                else if (column == 4) {
                    array = new String[] { "Yes", "No" };
                    selectedItem = (this.settings.ignoreMultipleSpaces ? "Yes" : "No");
                }
                else if (column == 5) {
                    array = new String[] { "Yes", "No" };
                    selectedItem = (this.settings.partialScoring ? "Yes" : "No");
                }
                else if (column == 6) {
                    array = new String[] { "Yes", "No" };
                    selectedItem = (this.settings.strictOrdering ? "Yes" : "No");
                }
                else {
                    array = new String[] { "Yes", "No" };
                    selectedItem = (this.settings.addCaseStudy ? "Yes" : "No");
                }
                return new ChoiceCellEditor(new JComboBox(array), selectedItem);
            }
            case 8: {
                return new DefaultCellEditor(new JTextField());
            }
            case 9: {
                return new TextCellEditor(new JTextField(new StringBuilder().append(this.settings.questionValue).toString()));
            }
            case 10: {
                return new TextCellEditor(new JTextField(new StringBuilder(String.valueOf(this.settings.preloadedFields)).toString()));
            }
            default: {
                // An unknown column gives a null editor.
                return null;
            }
        }
    }

    public FillInBlankQuestion(final String s, final Section section) {
        super(s, section);
        this.answers = new ArrayList<>();
        this.answerPool = new ArrayList<>();
        this.settings = new QuestionSettingsModel(this);
        this.propertyModel.setSource(this.settings);
        // The no-argument constructor passes a null section, so it is not slotted.
        if (section != null) {
            this.setSlot(section);
        }
        // The editor panels are shared by all fill-in-the-blank questions.
        if (FillInBlankQuestion.editorPanel == null) {
            // Both shared panels are built around the first question created, and later questions
            // reuse them.
            FillInBlankQuestion.editorPanel = new TabbedEditor(this);
            FillInBlankQuestion.viewPanel = new TabbedEditor(this);
        }
    }

    public FillInBlankQuestion() {
        this(null, null);
    }
}
