/*
 * Models a fill-in-the-blank question in the paper designer. It holds the question's HTML fields,
 * a QuestionType of matching settings, one MainAnswer per blank and a flat pool of AnswerEntry
 * items. validate uses answersMatch to find empty or matching answers under the current trim, case
 * and whitespace settings. toJson, readFrom and copyFor move the same state to and from JSON or a
 * new Section. Two static editor panels are built once, by the first question constructed while
 * sharedEditor is null: refresh loads a question into sharedEditor, stopEditing saves it back, and
 * getPanel uses detailEditor. getRenderer and getCellEditor share one row numbering.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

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
 * Question whose answers are either per-blank main answers with alternatives (strict ordering) or
 * a shared answer pool, with matching rules taken from its QuestionType.
 */
public final class FillInBlankQuestion extends DesignNode {

    /**
     * Matching and layout settings that are read by validate, answersMatch, toJson and the table
     * rows. The constructor creates them with this question as their owner.
     */
    QuestionType settings;
    /**
     * Holds MainAnswer objects, one per blank. validate and toJson index it up to
     * settings.answerCount - 1, so it must hold at least that many entries.
     */
    ArrayList mainAnswers = new ArrayList();
    /**
     * Holds AnswerEntry items and is checked when strictOrdering is off. validate requires at
     * least settings.answerCount entries and no two matching ones. toJson writes the pool in list
     * order whatever the ordering setting.
     */
    ArrayList answerPool = new ArrayList();

    /**
     * Static, so one panel serves every FillInBlankQuestion. It shows whichever question last
     * loaded into it, and stopEditing writes its contents into the question being stopped.
     */
    public static FillBlankEditorPanel sharedEditor;
    static boolean showHints;
    /**
     * A second static panel, separate from sharedEditor. getPanel prepares it for the calling
     * question.
     */
    private static FillBlankEditorPanel detailEditor;

    @Override
    public final void stopEditing() {
        super.stopEditing();
        // The base class runs first, then the editor's contents are written into this question.
        // The result is only correct if the editor was last loaded from this same question.
        sharedEditor.saveTo(this);
    }

    public FillInBlankQuestion() {
        // Gives a null title and section, so the constructor below skips setOwner.
        this(null, null);
    }

    public FillInBlankQuestion(String s, Section w) {

        super(s, w);
        // QuestionType keeps a reference back to this question, so it can only be built after
        // super has run.
        settings = new QuestionType(this);
        model.setModel(settings);
        settings.resizeAnswers();

        // A null section, as from the no-argument constructor, leaves the owner unset.
        if(w != null) {
            setOwner(w);
        }

        // Both editors are created only once, and the question that triggers this is passed to
        // them. Later questions reuse the same two panels.
        if(sharedEditor == null) {
            sharedEditor = new FillBlankEditorPanel(this);
            detailEditor = new FillBlankEditorPanel(this);
        }
    }

    @Override
    public final void refresh() {

        super.refresh();

        // The shared editor is swapped into the question card only when the panel is empty or
        // shows something else. That swap is queued on the Swing event thread. Otherwise the
        // editor is already visible and is reloaded in place.
        if (AppState.frame.getRightPanel().getQuestionCardPanel().getComponentCount() == 0 ||
                AppState.frame.getRightPanel().getQuestionCardPanel().getComponent(0) != sharedEditor) {
            // loadFrom runs inside the queued task, so it happens on the event thread just before
            // the editor is put into the card.
            SwingUtilities.invokeLater(() -> {
                sharedEditor.loadFrom(this);
                AppState.frame.getRightPanel().getQuestionCardPanel().removeAll();
                AppState.frame.getRightPanel().getQuestionCardPanel().add(sharedEditor);
                AppState.frame.getRightPanel().getQuestionCardPanel().revalidate();
                AppState.frame.getRightPanel().getQuestionCardPanel().repaint();
            });
        } else {
            sharedEditor.loadFrom(this);
        }

        // This call happens at once, while the queued swap above may still be pending.
        AppState.frame.getRightPanel().showQuestionCard();
    }

    @Override
    public final ValidationResult validate() {
        /*
         * First we ensure all the required fields are supplied.
         * Next we perform semantic checks. For questions with strict ordering,
         * we check to ensure that for each answer field, where necessary, there are
         * alternate answers that are not similar to it.
         * For questions with answer pools, we need to verify that the number of
         * answers in the pool is not less than that provided by the "Number of Answers"
         * field and finally check to ensure that there are no duplicate entries in the
         * pool.
         */
        if (AppState.stripHtml(instruction).trim().length() == 0 &&
        		!instruction.toLowerCase().contains("<img")) {
            // A field counts as empty only when its text with HTML stripped is blank and it has no
            // <img tag. For example, an instruction that holds only an image passes.
            return new ValidationResult(false, "The Instruction field" +
                    " for '" + getTitle() + "' in the Paper - '" +
                    getPaper().getTitle() + "' cannot " +
                    "be empty.", "Empty Field");
        }

        // The case study text is checked only when addCaseStudy is on. When it is off, any
        // caseStudy content is ignored here.
        if (settings.addCaseStudy) {
            if (AppState.stripHtml(caseStudy).trim().length() == 0 &&
            		!caseStudy.toLowerCase().contains("<img")) {
            	return new ValidationResult(false, "The 'Case " +
                        "Study/Passage' field for '" + getTitle() + "' in " +
                        "the Paper - '" + getPaper().getTitle() + "' cannot " +
                        "be empty.", "Empty Field");
            }
        }
        if (AppState.stripHtml(questionText).trim().length() == 0 &&
        		!questionText.toLowerCase().contains("<img")) {
            return new ValidationResult(false, "The Question field for" +
                    " '" + getTitle() + "' in the Paper - '" +
                    getPaper().getTitle() + "' cannot " +
                    "be empty.", "Empty Field");
        }

        // Only the first answerCount MainAnswer entries are checked. Any entries beyond that count
        // are not examined.
        if (settings.strictOrdering) {
            for (int i = 0; i < settings.answerCount; i++) {
            	// The main answer is trimmed here whatever stripSpaces says, so whitespace-only
            	// text counts as empty.
            	if (((MainAnswer) mainAnswers.get(i)).getMainAnswer().trim().isEmpty()) {
                	// With one answer the ordinal is left out of the message. With several, index
                	// i is reported as ordinalName(i + 1), so the first blank is position 1.
                	return new ValidationResult(false, "The" +
                            (settings.answerCount == 1 ? "" : " " + AppState.ordinalName(i + 1)) + " " +
                            "Answer field for '" + getTitle() + "' in the " +
                            "Paper - '" + getPaper().getTitle()
                            + "' cannot be empty.", "Empty Field");
                }

            	// Alternatives are checked in list order, and the first rule that fails returns,
            	// so each call reports one error at most.
            	for (AnswerEntry a : (List<AnswerEntry>) ((MainAnswer) mainAnswers.get(i)).getOtherAnswers()) {
                    if (a.getText().trim().isEmpty()) {
                    	return new ValidationResult(false, "One" +
                                " of " +
                                "the 'other" +
                                " allowe" +
                                "d answe" +
                                "rs' ent" +
                                "ry for " +
                                "the" +
                                (settings.answerCount == 1 ? "" :
                                        " " + AppState.ordinalName(i + 1)) +
                                " Answer" +
                                " field " +
                                "for '" +
                                getTitle() + "' in the Paper - '"
                                + getPaper().getTitle() + "' is" +
                                " empty." , "Empty Field");
                    }

                    //Has the main answer been represented as an alternative?
                    if (answersMatch(a.getText(), ((MainAnswer) mainAnswers.get(i)).getMainAnswer())) {
                    	// For example, with stripSpaces on and caseSensitive off, the alternative
                    	// ' Paris ' matches the main answer 'paris' and is rejected.
                    	return new ValidationResult(false, "The '" +
                                "other allowed answ" +
                                "er' entry - '" +
                                a.getText() +
                                "' for the" + (settings.answerCount == 1 ? "" : " " +
                                AppState.ordinalName(i + 1)) +
                                " Answer field " +
                                "for '" +
                                getTitle() + "' i" +
                                "n the Paper - '"
                                + getPaper().getTitle() + "' matches with the" +
                                " main answer.", "Duplicate Answer");
                    }

                    // ADVANCED alternatives are accepted only when stripSpaces and
                    // ignoreMultipleSpaces are both on. If either is off, this error is returned
                    // even when the entry passes every other check.
                    if (a.getAnswerType() == AnswerType.ADVANCED && !(settings.stripSpaces && settings.ignoreMultipleSpaces)) {
                        return new ValidationResult(false, "One" +
                                " of " +
                                "the 'other" +
                                " allowed answers' entry for the" +
                                (settings.answerCount == 1 ? "" :
                                        " " + AppState.ordinalName(i + 1)) +
                                " Answer " +
                                "field " +
                                "for '" +
                                getTitle() + "' in the Paper - '"
                                + getPaper().getTitle() + "'\n" + "has Answer Type set to Advanced" +
                                " and this requires both 'Strip Spaces' and 'Ignore Multiple Spaces'" +
                                " properties to be set to 'Yes'.", "Incompatible Settings");
                    }

                    //Has an alternative entry been duplicated?
                    for (AnswerEntry b : (List<AnswerEntry>) ((MainAnswer) mainAnswers.get(i)).getOtherAnswers()) {
                        // Entries are skipped by identity, not by text, so an entry is never
                        // compared with itself. Two distinct entries with the same text still
                        // reach the match below.
                        if (b == a) {
                            continue;
                        }

                        // Each pair is visited twice, as (a, b) and later (b, a). The first match
                        // returns, so the message names the pair in the order it was found first.
                        if (answersMatch(a.getText(), b.getText())) {
                            return new ValidationResult(false, "Two" +
                                    " " +
                                    "'other allowed answers' e" +
                                    "ntries - '" + a.getText() +
                                    "' a" +
                                    "nd '" +
                                    b.getText() + "' for the" +
                                    (settings.answerCount == 1 ? "" :
                                            " " + AppState.ordinalName(i + 1)) +
                                    " Answer field for '" +
                                    getTitle() + "' in the Paper " +
                                    "- '" + getPaper().getTitle() +
                                    "' are having matching values.", "Duplicate Other Answers");
                        }
                    }
                }
            }
        } else {
            /*
             * The only check here is that the numbers of answers in the pool
             * is not less than that provided by the "Number of Answers" field
             * and that there are no duplicates in the pool.
             */
            if (settings.answerCount > answerPool.size()) {
            	// A pool size of 0 or 1 picks the singular 'answer'. For example, answerCount 3
            	// with a pool of 1 gives 3 > 1, so the message reads 'The answer ... is less'.
            	return new ValidationResult(false, "The answe" +
                        "r" + (answerPool.size() <= 1 ? "" : "s") +
                        " in the Answer Pool fo" +
                        "r '" + getTitle() + "' i" +
                        "n the Paper - '"
                        + getPaper().getTitle() + "' is less" +
                        " than that specified in 'Number of Answers'.", "Incomplete Answers");
            }
            //check for duplicates in the pool
            for (AnswerEntry a : (ArrayList<AnswerEntry>) answerPool) {
                // Every ordered pair of distinct entries is compared, so the work grows with the
                // square of the pool size. An empty or one-entry pool always passes.
                for (AnswerEntry b : (ArrayList<AnswerEntry>) answerPool) {
                    // This is the same identity test as in the strict branch, so separate entries
                    // that share text are still reported.
                    if (a != b) {
                        if (answersMatch(a.getText(), b.getText())) {
                        	return new ValidationResult(false, "The" +
                                    " answ" +
                                    "ers -" + " '" + a.getText() +
                                    "' and" +
                                    " '" +
                                    b.getText() + "' in the Answer" +
                                    " Pool " +
                                    "for '" +
                                    this.getTitle() + "' in the Pap" +
                                    "er - '" +
                                    getPaper().getTitle() + "' are matching.", "Duplicate Answers");
                        }
                    }


                }
            }
        }
        // Reached only when no check above returned a failure.
        return new ValidationResult(true, "Validation Successful");
    }

    /*
     * Compares two answers after applying the trimming, case and
     * whitespace settings of this question.
     */
    private boolean answersMatch(String s1, String s2) {
        // Concatenating with an empty string turns a null argument into the text 'null' instead of
        // throwing.
        String a = s1 + ""; String b = s2 + "";
        // Trimming happens before case folding and whitespace collapsing. With stripSpaces off, '
        // a' and 'a' stay different.
        if (settings.stripSpaces) {
            a = a.trim();
            b = b.trim();
        }
        if (!settings.caseSensitive) {
            // Lower-casing uses the default locale, so the result can depend on the machine
            // running the designer.
            a = a.toLowerCase(Locale.getDefault());
            b = b.toLowerCase(Locale.getDefault());
        }
        if (settings.ignoreMultipleSpaces) {
            // Every run of whitespace, including tabs and newlines, becomes one space. For
            // example, 'New \t York' becomes 'New York'. The loop repeats while any run of two or
            // more remains. With stripSpaces off, a leading run still survives as a single space.
            a = a.replaceAll("\\s+", " ");
            while (a.matches(".*\\s{2,}.*")) {
                a = a.replaceAll("\\s+", " ");
            }
            b = b.replaceAll("\\s+", " ");
            while (b.matches(".*\\s{2,}.*")) {
                b = b.replaceAll("\\s+", " ");
            }
        }
        // For example, with all three settings on, '  Hello   World ' becomes 'Hello   World'
        // after trimming, then 'hello   world', then 'hello world', so it equals 'hello world'.
        if (a.equals(b)) {
            return true;
        }
        return false;
    }

    @Override
    public final JSONObject toJson() {
        JSONObject o = new JSONObject();

        try {
            // Stores the node's selected flag, which readFrom restores through setSelected.
            o.put("needsStyleSheet", isSelected());
            o.put("title", getTitle());
            o.put("questionType", getTypeName());
            // The HTML fields are exported through AppState.resolveMedia, each with the label of
            // its field. Only the resolved result is written, not the stored text.
            o.put("instruction", AppState.resolveMedia(instruction, this, "Instruction"));
            o.put("caseStudy", AppState.resolveMedia(caseStudy, this, "Case Study/Passage"));
            o.put("question", AppState.resolveMedia(questionText, this, "Question"));
            o.put("explanation", AppState.resolveMedia(explanation, this, "Explanation"));

            JSONObject settingsJson = new JSONObject();

            settingsJson.put("numberOfAnswers", settings.answerCount);
            settingsJson.put("caseSensitiveMatching", settings.caseSensitive);
            settingsJson.put("ignoreMultipleSpaces", settings.ignoreMultipleSpaces);
            settingsJson.put("partialScoring", settings.partialScoring);
            settingsJson.put("stripSpaces", settings.stripSpaces);
            settingsJson.put("strictOrdering", settings.strictOrdering);
            settingsJson.put("addCaseStudy", settings.addCaseStudy);
            settingsJson.put("caseStudyLabelText", settings.caseStudyLabel);
            // The section is stored only as its id. readFrom does not read sectionCode back.
            settingsJson.put("sectionCode", settings.section.getId());
            settingsJson.put("questionValue", settings.questionValue);
            settingsJson.put("preloadedFields", settings.preloadedFields);
            o.put("settings", settingsJson);

            JSONObject answers = new JSONObject();
            // Exactly answerCount main answers are written, under the keys answer0, answer1 and so
            // on. readFrom reads them back with the same keys and count.
            for (int i = 0; i < settings.answerCount; i++) {
                JSONObject answer = new JSONObject();
                answer.put("mainAnswer", ((MainAnswer) mainAnswers.get(i)).getMainAnswer());
                JSONArray others = new JSONArray();
                for (AnswerEntry a : (List<AnswerEntry>) ((MainAnswer) mainAnswers.get(i)).getOtherAnswers()) {
                    JSONObject other = new JSONObject();
                    other.put("answer", a.getText());
                    // Mark and type are stored as their toString text. readFrom and copyFor
                    // rebuild them with AnswerMark.fromLabel and AnswerType.fromString.
                    other.put("mark", a.getMark().toString());
                    other.put("answerType", a.getAnswerType().toString());
                    others.put(other);
                }
                answer.put("otherAnswers", others);

                answers.put("answer" + i, answer);
            }
            o.put("answers", answers);
            // The pool is written whatever strictOrdering is set to, so both answer sets survive a
            // save.
            JSONArray poolJson = new JSONArray();
            for (AnswerEntry k : (ArrayList<AnswerEntry>) answerPool) {
                JSONObject entry = new JSONObject();
                entry.put("answer", k.getText());
                entry.put("mark", k.getMark().toString());
                entry.put("answerType", k.getAnswerType().toString());
                poolJson.put(entry);
            }
            o.put("answerPool", poolJson);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return o;
    }

    @Override
    public final JSONObject toJsonForVersion(CompatibilityVersion targetVersion) {
        // Returns the same object as toJson for every targetVersion.
        return toJson();
    }

    @Override
    public final boolean supportsVersion(CompatibilityVersion targetVersion) {
        // Targets at or after VERSION_2_1_5, by enum order, accept any content. For an older
        // target, the question is accepted only when none of its four HTML fields has audio
        // according to AppState.hasAudio.
        if (targetVersion.ordinal() >= CompatibilityVersion.VERSION_2_1_5.ordinal()) {
            return true;
        }

        ArrayList<String> converted = new ArrayList(
                Arrays.asList(instruction, caseStudy, questionText, explanation));
        // anyMatch stops at the first field that has audio.
        return !converted.stream().anyMatch(AppState::hasAudio);
    }

    @Override
    public final QuestionSettingsModel getEditorModel() {
        return settings;
    }

    @Override
    public final String getTypeName() {
        return "Fill in the Blank";
    }

    @Override
    public final DesignNode copyFor(Section c) {

        // Constructing with c runs the normal constructor, including setOwner(c) when c is not
        // null, before any field is copied.
        FillInBlankQuestion o = new FillInBlankQuestion(getTitle(), c);
        // Concatenating with an empty string turns a null source field into the text 'null' in the
        // copy.
        o.instruction = instruction + "";
        o.caseStudy = caseStudy + "";
        o.questionText = questionText + "";
        o.explanation = explanation + "";
        // The answers the constructor created are discarded, so the copy holds one new MainAnswer
        // per source entry, each pointing back to the copy.
        o.mainAnswers.clear();
        for (MainAnswer m : (ArrayList<MainAnswer>) mainAnswers) {

            MainAnswer mp = new MainAnswer(o, m.getMainAnswer() + "");
            for (AnswerEntry a : (List<AnswerEntry>) m.getOtherAnswers()) {
                // Alternatives go through addOtherAnswer, which drops any whose text exactly
                // equals one already added. Marks and types are rebuilt from their text forms.
                mp.addOtherAnswer(new AnswerEntry(a.getText() + "",
                        AnswerMark.fromLabel(a.getMark().toString()),
                        AnswerType.fromString(a.getAnswerType().toString())));
            }
            o.mainAnswers.add(mp);
        }
        for (AnswerEntry j : (ArrayList<AnswerEntry>) answerPool) {
            o.answerPool.add(new AnswerEntry(j.getText() + "",
                    AnswerMark.fromLabel(j.getMark().toString()),
                    AnswerType.fromString(j.getAnswerType().toString())));
        }
        // The settings are copied one field at a time. settings.section is not among the copied
        // fields.
        o.settings.addCaseStudy = settings.addCaseStudy;
        o.settings.caseStudyLabel = settings.caseStudyLabel + "";
        o.settings.questionValue = settings.questionValue.doubleValue();
        o.settings.answerCount = settings.answerCount;
        o.settings.caseSensitive = settings.caseSensitive;
        o.settings.ignoreMultipleSpaces = settings.ignoreMultipleSpaces;
        o.settings.partialScoring = settings.partialScoring;
        o.settings.stripSpaces = settings.stripSpaces;
        o.settings.strictOrdering = settings.strictOrdering;
        o.settings.preloadedFields = settings.preloadedFields;

        return o;
    }

    @Override
    public final void readFrom(JSONObject j, DesignPaper p) {

        // A missing text key becomes an empty string and a missing needsStyleSheet becomes false,
        // so partial JSON still loads these fields.
        instruction = j.has("instruction") ? j.getString("instruction") : "";
        caseStudy = j.has("caseStudy") ? j.getString("caseStudy") : "";
        questionText = j.has("question") ? j.getString("question") : "";
        explanation = j.has("explanation") ? j.getString("explanation") : "";
        setSelected(j.has("needsStyleSheet") ?
                j.getBoolean("needsStyleSheet") : false);

        // Every key inside settings is read with a getter that throws when the key is missing. If
        // that happens, the read stops with the fields above already set.
        if (j.has("settings")) {
            JSONObject settingsJson = j.getJSONObject("settings");
            settings.answerCount = settingsJson.getInt("numberOfAnswers");
            settings.addCaseStudy = settingsJson.getBoolean("addCaseStudy");
            settings.caseStudyLabel = settingsJson.getString("caseStudyLabelText");
            settings.caseSensitive = settingsJson.getBoolean("caseSensitiveMatching");
            settings.ignoreMultipleSpaces = settingsJson.getBoolean("ignoreMultipleSpaces");
            settings.partialScoring = settingsJson.getBoolean("partialScoring");
            settings.stripSpaces = settingsJson.getBoolean("stripSpaces");
            settings.strictOrdering = settingsJson.getBoolean("strictOrdering");
            // questionValue is parsed from its string form, so it loads whether it was stored as a
            // number or as numeric text.
            settings.questionValue = Double.parseDouble(settingsJson.get("questionValue").toString());
            settings.preloadedFields = settingsJson.getInt("preloadedFields");
        }

        // mainAnswers is emptied first. When answers are present, exactly answerCount keys are
        // read, so answerCount 2 reads answer0 and answer1, and a missing key throws.
        mainAnswers.clear();
        if (j.has("answers")) {
            JSONObject all = j.getJSONObject("answers");
            for (int i = 0; i < settings.answerCount; i++) {
                JSONObject one = all.getJSONObject("answer" + i);
                MainAnswer a = new MainAnswer(this, one.getString("mainAnswer"));
                JSONArray answers = one.getJSONArray("otherAnswers");
                for (int k = 0; k < answers.length(); k++) {
                    JSONObject other = answers.getJSONObject(k);
                    // The two-argument constructor sets SIMPLE, so an entry without answerType
                    // stays SIMPLE. setAnswerType and addOtherAnswer both call markProjectEdited,
                    // so loading also triggers those calls.
                    AnswerEntry entry = new AnswerEntry(other.getString("answer"),
                            AnswerMark.fromLabel(other.getString("mark")));
                    if (other.has("answerType")) {
                        entry.setAnswerType(AnswerType.fromString(other.getString("answerType")));
                    }
                    // addOtherAnswer skips an entry whose text exactly equals one already in this
                    // MainAnswer, so exact duplicates in the file are dropped.
                    a.addOtherAnswer(entry);
                }
                mainAnswers.add(a);
            }
        } else {
            // resizeAnswers runs after the settings block, with mainAnswers already empty and with
            // whatever answerCount settings now holds.
            settings.resizeAnswers();
        }
        answerPool.clear();
        if (j.has("answerPool")) {
            JSONArray pool = j.getJSONArray("answerPool");
            for (int i = 0; i < pool.length(); i++) {
                JSONObject obj = pool.getJSONObject(i);
                AnswerEntry entry = new AnswerEntry(obj.getString("answer"),
                        AnswerMark.fromLabel(obj.getString("mark")));
                if (obj.has("answerType")) {
                    entry.setAnswerType(AnswerType.fromString(obj.getString("answerType")));
                }
                // Pool entries are added directly, without MainAnswer's duplicate filter, so
                // duplicates load and are left for validate to report.
                answerPool.add(entry);
            }
        }
    }

    @Override
    public final JPanel getPanel() {
        // The static detailEditor is prepared again on every call, so the returned panel reflects
        // whichever question called last.
        detailEditor.prepareFor(this);
        return detailEditor.panel;
    }

    @Override
    public final void reloadData() {
        // The shared editor's Prev and Next buttons are enabled only when the explorer reports a
        // previous or next sibling, respectively.
        if (AppState.frame.getExplorer().hasPreviousSibling()) {
            sharedEditor.getPrevButton().setEnabled(true);
        } else {
            sharedEditor.getPrevButton().setEnabled(false);
        }
        if (AppState.frame.getExplorer().hasNextSibling()) {
            sharedEditor.getNextButton().setEnabled(true);
        } else {
            sharedEditor.getNextButton().setEnabled(false);
        }
    }

    @Override
    public final String getDescription() {
        // Help text whose paragraphs largely follow the property rows in the order getRenderer
        // numbers them.
        return "Number of Answers is the number of possible answers that"
                + " should be provided for the question and must be between 1"
                + " and 10.\n\nA question must belong to a section and can only"
                + " be in a single section within a paper.\n\n"
                + "If 'Case Sensitive Matching' is set to Yes, the examinee's"
                + " answer is compared in a case sensitive way. So, seven will "
                + "not be equal to Seven.\n\nIf 'Strip Spaces' is set to Yes,"
                + " spaces at the start and end of the examinee's answer will "
                + "be trimmed before comparing.\n\nIf 'Ignore Multiple Spaces'"
                + " is set to Yes, multiple spaces in the examinee's response "
                + "will be treated as a single space.\n\n"
                + "Partial Scoring is a policy that allows partial marks to "
                + "be awarded when multiple answers are required. If two "
                + "answers are required and the examinee gets one, half of "
                + "the mark is awarded. However, for every wrong answer or "
                + "excess response, the examinee loses mark corresponding to "
                + "the value of an answer.\n\n"
                + "'Strict Ordering' is for questions that require the "
                + "examinee to enter multiple answers. Some answers may "
                + "require some particular order and so if set, this will "
                + "check that the answers provided are strictly in the same"
                + " order as the given response.\n\n"
                + "A Case Study/Passage can be added to this question. "
                + "This can range from literature scripts to sample "
                + "solutions/exhibits which could be used as a guide"
                + " to answer the given question.\n\n"
                + "Question Score/Value is the mark assigned to this question. "
                + "The default is 1 mark. For half mark, use 0.5.\n\n"
                + "Preloaded Fields specifies the number of fields to "
                + "pre-load when the examinee is faced with the question. "
                + "This cannot be greater than the value in 'Number of Answers'";
    }

    @Override
    public final TableCellRenderer getRenderer(int row) {
        // getCellEditor uses the same numbering: 0 is the answer count, 1 the section, 2 to 7 the
        // Yes/No flags, 9 the question value and 10 the preloaded fields. Any row outside 0 to 10
        // gets null. A new renderer is built on every call.
        switch (row) {
            case 0: return new DefaultTableCellRenderer();
            case 1: return new ComboCellRenderer(getPaper().getSectionArray(), settings.section);
            case 2:
                // Each Yes/No combo shows the current boolean, so true displays 'Yes' and false
                // displays 'No'.
                return new ComboCellRenderer(new String[]{"Yes", "No"},
                        settings.caseSensitive ? "Yes" : "No");
            case 3:
                return new ComboCellRenderer(new String[]{"Yes", "No"},
                        settings.stripSpaces ? "Yes" : "No");
            case 4:
                return new ComboCellRenderer(new String[]{"Yes", "No"},
                        settings.ignoreMultipleSpaces ? "Yes" : "No");
            case 5:
                return new ComboCellRenderer(new String[]{"Yes", "No"},
                        settings.partialScoring ? "Yes" : "No");
            case 6:
                return new ComboCellRenderer(new String[]{"Yes", "No"},
                        settings.strictOrdering ? "Yes" : "No");
            case 7:
                return new ComboCellRenderer(new String[]{"Yes", "No"},
                        settings.addCaseStudy ? "Yes" : "No");
            case 8: return new DefaultTableCellRenderer();
            case 9: return new DefaultTableCellRenderer();
            case 10: return new DefaultTableCellRenderer();
            default: return null;
        }
    }

    @Override
    public final TableCellEditor getCellEditor(int row) {
        switch (row) {
            // Editors are seeded with the current value as text, so an answerCount of 3 shows '3'.
            // A new editor is built on every call.
            case 0: return new TextCellEditor(new JTextField(settings.answerCount + ""));
            case 1:
                return new ComboCellEditor(new JComboBox(getPaper().getSectionArray()), settings.section);
            case 2:
                return new ComboCellEditor(new JComboBox(new String[]{"Yes", "No"}),
                        settings.caseSensitive ? "Yes" : "No");
            case 3:
                return new ComboCellEditor(new JComboBox(new String[]{"Yes", "No"}),
                        settings.stripSpaces ? "Yes" : "No");
            case 4:
                return new ComboCellEditor(new JComboBox(new String[]{"Yes", "No"}),
                        settings.ignoreMultipleSpaces ? "Yes" : "No");
            case 5:
                return new ComboCellEditor(new JComboBox(new String[]{"Yes", "No"}),
                        settings.partialScoring ? "Yes" : "No");
            case 6:
                return new ComboCellEditor(new JComboBox(new String[]{"Yes", "No"}),
                        settings.strictOrdering ? "Yes" : "No");
            case 7:
                return new ComboCellEditor(new JComboBox(new String[]{"Yes", "No"}),
                        settings.addCaseStudy ? "Yes" : "No");
            case 8:
                // Unlike the other text rows, this one gets a plain DefaultCellEditor with an
                // empty field that is not seeded from settings.
                return new DefaultCellEditor(new JTextField());
            case 9:
                return new TextCellEditor(new JTextField(settings.questionValue + ""));
            case 10:
                return new TextCellEditor(new JTextField(settings.preloadedFields + ""));
            default: return null;
        }
    }
}
