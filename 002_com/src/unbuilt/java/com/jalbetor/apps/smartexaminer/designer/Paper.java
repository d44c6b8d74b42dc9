package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.smartexaminer.designer.model.Record;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.TimeZone;

import javax.swing.SwingUtilities;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * A SmartExaminer Exam Paper.
 */
public final class Paper extends Record implements TreeItem
{
    /**
     * Parent Exam of this paper.
     */
    private Exam parent;
    /**
     * List of {@link com.jalbetor.apps.smartexaminer.designer.Question}s in this Paper.
     */
    LinkedList questions;
    /**
     * List of {@link com.jalbetor.apps.smartexaminer.designer.Section}s in this Paper.
     */
    private LinkedList sections;
    /**
     * Default {@link com.jalbetor.apps.smartexaminer.designer.Section} for {@link com.jalbetor.apps.smartexaminer.designer.Question}s that are
     * not assigned to a {@link com.jalbetor.apps.smartexaminer.designer.Section}.
     */
    private Section defaultSection;
    /**
     * Boolean value that tells whether to show the description of this
     * paper before the exam.
     */
    private boolean showDescription;
    /**
     * Settings for this Paper.
     */
    PaperSettings settings;
    /**
     * ReadOnly flag for this Paper.
     */
    private boolean locked;
    /**
     * Ready flag of this Paper.
     */
    private boolean ready = true;

    /**
     * Constructs a new {@link com.jalbetor.apps.smartexaminer.designer.Paper}.
     *
     * @param name Name of the Paper
     * @param description Description of the Paper
     * @param instruction Opening instruction for the Paper
     * @param id ID of the Paper
     * @param parent {@link com.jalbetor.apps.smartexaminer.designer.Exam} parent of this Paper
     */
    public Paper(String name, String description, String instruction, long id, Exam parent)
    {
        super(name, description, instruction, id);

        this.parent = parent;
        questions = new LinkedList();
        sections = new LinkedList();

        // Show the description by default...
        showDescription = true;

        // The default section has id 0 and is never put in the sections list. So duplicate and the
        // section checks in validate do not see it.
        defaultSection = new Section("Default", "Default Paper Section", 0, this);

        // The PaperSettings constructor also stores itself in this.settings, so settings is
        // already set while its own constructor is still running.
        settings = new PaperSettings(this, 60, SectionArrangement.RANDOMIZED);
    }

    /**
     * Gets whether this Paper is to show its description before the exam.
     *
     * @return <code>true</code> if the description has to be shown
     */
    public final boolean getShowDescription()
    {
        return showDescription;
    }

    /**
     * Sets the display mode for the description of this Paper.
     *
     * @param show value specifying whether the description
     *  will be shown
     */
    public final void setShowDescription(boolean show)
    {
        showDescription = show;
    }

    /**
     * Gets the default {@link com.jalbetor.apps.smartexaminer.designer.Section} for {@link com.jalbetor.apps.smartexaminer.designer.Question}s that do not
     * belong to a special {@link com.jalbetor.apps.smartexaminer.designer.Section}.
     *
     * @return default {@link com.jalbetor.apps.smartexaminer.designer.Section}
     */
    public final Section getDefaultSection()
    {
        return defaultSection;
    }

    /**
     * Checks if the selected {@link com.jalbetor.apps.smartexaminer.designer.Section} is the default section.
     *
     * @param section {@link com.jalbetor.apps.smartexaminer.designer.Section} to check
     * @return true if the {@link com.jalbetor.apps.smartexaminer.designer.Section} is the default one
     */
    public final boolean isDefaultSection(Section section)
    {
        // Compares identity, not equals, so only this exact Section instance counts as the
        // default.
        if(defaultSection == section) return true;
        else return false;
    }

    /**
     * Adds a new {@link com.jalbetor.apps.smartexaminer.designer.Section} to the {@link com.jalbetor.apps.smartexaminer.designer.Paper}.
     *
     * @param section {@link com.jalbetor.apps.smartexaminer.designer.Section} to add
     */
    public final void addSection(Section section)
    {
        // Duplicates are ignored. contains uses equals, so an equal Section is not added twice.
        if(!sections.contains(section)) sections.add(section);
    }

    /**
     * Sets the default {@link com.jalbetor.apps.smartexaminer.designer.Section} for this {@link com.jalbetor.apps.smartexaminer.designer.Paper}.
     *
     * @param defaultSection Default {@link com.jalbetor.apps.smartexaminer.designer.Section} to set
     */
    public final void setDefaultSection(Section defaultSection)
    {
        this.defaultSection = defaultSection;
    }

    /**
     * Gets a list of all {@link com.jalbetor.apps.smartexaminer.designer.Section}s in this {@link com.jalbetor.apps.smartexaminer.designer.Paper}.
     *
     * @return list of all {@link com.jalbetor.apps.smartexaminer.designer.Section}s
     */
    public final Section[] getSectionArray()
    {
        // Returns a snapshot; changing the array does not change the paper. getSectionList, by
        // contrast, returns the live list.
        return (Section[])sections.toArray(new Section[0]);
    }

    /**
     * Gets the list of all the {@link com.jalbetor.apps.smartexaminer.designer.Section}s in the {@link com.jalbetor.apps.smartexaminer.designer.Paper}.
     *
     * @return list of all {@link com.jalbetor.apps.smartexaminer.designer.Section}s
     */
    public final LinkedList getSectionList()
    {
        return sections;
    }

    /**
     * Removes the provided {@link com.jalbetor.apps.smartexaminer.designer.Section} from the list of {@link com.jalbetor.apps.smartexaminer.designer.Section}s.
     *
     * @param section {@link com.jalbetor.apps.smartexaminer.designer.Section} to remove
     */
    public final void removeSection(Section section)
    {
        // Remove the selected section from the Paper...
        if(sections.contains(section) == true)
        {
            // Get all the ActionComponents assigned to this Section and switch them back to the default Section
            Question[] aComps = section.getQuestions();

            // Questions move to the default section before their section is dropped, so none keeps
            // a slot that is no longer in the list.
            for(int i = 0; i < aComps.length; i = i + 1)
            {
                aComps[i].setSlot(defaultSection);
            }

            // Remove the Section...
            sections.remove(section);
        }
    }

    /**
     * Removes the selected {@link com.jalbetor.apps.smartexaminer.designer.Question} and unassign it from the list of {@link com.jalbetor.apps.smartexaminer.designer.Paper}
     * questions.
     *
     * @param aComp {@link com.jalbetor.apps.smartexaminer.designer.Question} to remove
     */
    public final void removeQuestion(Question aComp)
    {
        // Unassign the Question from the Section it currently occupies...
        aComp.getSlot().removeQuestion(aComp);

        // Remove it from the list
        questions.remove(aComp);
    }

    /**
     * Gets the {@link com.jalbetor.apps.smartexaminer.designer.PaperSettings}.
     *
     * @return {@link com.jalbetor.apps.smartexaminer.designer.PaperSettings} instance
     */
    public final PaperSettings getSettings()
    {
        return settings;
    }

    /**
     * Returns an array of the {@link com.jalbetor.apps.smartexaminer.designer.Question}s that are employed in
     * this paper.
     *
     * @return array of all the {@link com.jalbetor.apps.smartexaminer.designer.Question}s in this {@link com.jalbetor.apps.smartexaminer.designer.Paper}
     */
    public final Question[] getQuestionArray()
    {
        return (Question[])questions.toArray(new Question[0]);
    }

    /**
     * Gets the list of all the Questions in this Paper.
     *
     * @return list of all Questions
     */
    public final LinkedList getQuestionList()
    {
        return questions;
    }

    /**
     * Adds an {@link com.jalbetor.apps.smartexaminer.designer.Question} to the list of questions.
     *
     * @param aComp {@link com.jalbetor.apps.smartexaminer.designer.Question} to add
     */
    public final void addQuestion(Question aComp)
    {
        // Add the Question arg, if it has not yet been added...
        if(questions.contains(aComp) == false)
        {
            // The question is listed before the name check, so findInGroup can find aComp itself.
            // The loop below relies on that to stop.
            questions.add(aComp);

            // Set the name now...
            int questNum = 1;
            
            // findInGroup returns a pair: getFirst is a Boolean found flag and getSecond the
            // matching item. The title becomes Question 1, Question 2, ... while another item
            // holds the current name.
            while(((Boolean)AppState.parentWindow.findInGroup(this, aComp.getName()).getFirst()).booleanValue() == true)
            {
                // If this is the same Question in the uniqueness search, interrupt the loop to prevent infinite looping.
                if(AppState.parentWindow.findInGroup(this, aComp.getName()).getSecond() == aComp) break;

                aComp.setTitle("Question " + questNum);
                questNum = questNum + 1;
            }
        }
    }

    /**
     * Gets a unique question name that can be used for an added {@link com.jalbetor.apps.smartexaminer.designer.Question}
     * to this {@link com.jalbetor.apps.smartexaminer.designer.Paper}.
     *
     * @return {@link java.lang.String} containing unique question name for this {@link com.jalbetor.apps.smartexaminer.designer.Paper}
     */
    public final String getUniqueQuestionName()
    {
        // Set the name now...
        int questNum = 1;

        // Initialize name...
        String name = "Question " + questNum;

        // Takes the first free number, not the highest plus one. With only "Question 2" present
        // this returns "Question 1"; with 1 and 2 present it returns "Question 3".
        while(((Boolean)AppState.parentWindow.findInGroup(this, name).getFirst()).booleanValue() == true)
        {
            name = "Question " + (++questNum);
        }

        return name;
    }

    /**
     * Boolean value that tells if the question marks will be shown.
     *
     * @return <code>true</code> if the question marks are to be shown
     */
    public final boolean isShowQuestionMarks()
    {
        return settings.showQuestionMarks;
    }

    /**
     * Gets a deep copy of this {@link com.jalbetor.apps.smartexaminer.designer.Paper}.
     *
     * @return cloned {@link com.jalbetor.apps.smartexaminer.designer.Paper}
     */
    public final Paper duplicate()
    {
        // The copy has no parent Exam until setParent is called. Its constructor makes a fresh
        // default section and settings, which the lines below overwrite field by field.
        Paper paper = new Paper(getName(), getCategory(), getDescription(), getId(), null);

        // Copy Paper settings...
        paper.settings.duration = settings.duration;
        paper.settings.questionsToAnswer = settings.questionsToAnswer;
        paper.settings.sectionArrangement = settings.sectionArrangement;
        paper.settings.calculatorType = settings.calculatorType;
        paper.settings.showQuestionMarks = settings.showQuestionMarks;

        paper.showDescription = showDescription;

        // Copy the sections...
        for(int i = 0; i < sections.size(); i = i + 1)
        {
            // The default section is skipped. Each other section is copied for the new paper and
            // added through addSection, so equal copies are not added twice.
            if(sections.get(i) != defaultSection) paper.addSection(((Section)sections.get(i)).copyFor(paper));
        }

        // Copy the questions...
        for(int i = 0; i < questions.size(); i = i + 1)
        {
            // Find the section for this question and add it to that section
            int sectionID = ((Question)questions.get(i)).getSlot().getId();

            // Questions are matched to copied sections by section id, stopping at the first match.
            // A question whose slot id matches no copied section is not carried over.
            for(int j = 0; j < paper.sections.size(); j = j + 1)
            {
                if(((Section)paper.sections.get(j)).getId() == sectionID)
                {
                    // Added straight to the list rather than through addQuestion, so copied titles
                    // are not renamed.
                    paper.questions.add(((Question)questions.get(i)).copyWithSlot((Section)paper.sections.get(j)));
                    break;
                }
            }
        }

        // These inherited fields hold the strict-timing flag and the start-time indices. priority,
        // width, height, x, y and depth are saved as year, month, day, hour, minute and timezone
        // indices.
        paper.setEnabled(isEnabled());
        paper.setPriority(getPriority());
        paper.setWidth(getWidth());
        paper.setHeight(getHeight());
        paper.setX(getX());
        paper.setY(getY());
        paper.setDepth(getDepth());
        paper.showDescription = showDescription;
        paper.setCategory(getCategory());
        paper.setDescription(getDescription());

        return paper;
    }

    /**
     * Sets the {@link com.jalbetor.apps.smartexaminer.designer.Exam} this {@link com.jalbetor.apps.smartexaminer.designer.Paper} belongs to.
     *
     * @param exam {@link com.jalbetor.apps.smartexaminer.designer.Exam} to set as parent
     */
    public final void setParent(Exam exam)
    {
        parent = exam;
    }

    /**
     * Gets the {@link com.jalbetor.apps.smartexaminer.designer.Exam} parent of this {@link com.jalbetor.apps.smartexaminer.designer.Paper}.
     *
     * @return the {@link com.jalbetor.apps.smartexaminer.designer.Exam} containing this {@link com.jalbetor.apps.smartexaminer.designer.Paper}
     */
    public final Exam getExam()
    {
        return parent;
    }

    /**
     * Sets the duration of this {@link com.jalbetor.apps.smartexaminer.designer.Paper}.
     *
     * @param duration duration of this {@link com.jalbetor.apps.smartexaminer.designer.Paper}
     */
    public final void setDuration(int duration)
    {
        settings.duration = duration;
    }

    /**
     * Sets the number of questions that are to be rendered to the examinee.
     *
     * @param questToAnswer number of questions to answer
     */
    public final void setQuestionsToAnswer(int questToAnswer)
    {
        settings.questionsToAnswer = questToAnswer;
    }

    /**
     * Sets the method of {@link com.jalbetor.apps.smartexaminer.designer.Section} arrangement.
     *
     * @param arrangement mode of {@link com.jalbetor.apps.smartexaminer.designer.Section} arrangement,
     *  one of {@link com.jalbetor.apps.smartexaminer.designer.SectionArrangement}
     */
    public final void setSectionArrangement(SectionArrangement arrangement)
    {
        settings.sectionArrangement = arrangement;
    }

    /**
     * Sets the type of calculator that will be enabled, if any.
     *
     * @param type type of calculator to enable for this {@link com.jalbetor.apps.smartexaminer.designer.Paper}
     */
    public final void setCalculatorType(CalculatorType type)
    {
        settings.calculatorType = type;
    }

    /**
     * Sets the display of the question marks currently assigned for this
     * {@link com.jalbetor.apps.smartexaminer.designer.Paper}.
     *
     * @param show boolean value specifying whether the question marks will be shown
     */
    public final void setShowQuestionMarks(boolean show)
    {
        settings.showQuestionMarks = show;
    }

    /**
     * Sets the questions to answer setting to the current number of questions,
     * on the Swing event thread.
     */
    public final void refreshQuestionCount()
    {
        // Runs later on the event thread, so questionsToAnswer has not changed yet when this
        // returns.
        SwingUtilities.invokeLater(new PaperCountUpdater(this));
    }

    /**
     * <p>Parses the {@link com.jalbetor.apps.smartexaminer.designer.SectionArrangement} for the
     * section arrangement of a JSONObject and returns it as an
     * {@link com.jalbetor.apps.smartexaminer.designer.SectionArrangement}</p>.
     *
     * @param order {@link java.lang.String} representation of a {@link com.jalbetor.apps.smartexaminer.designer.SectionArrangement}
     * @return the {@link com.jalbetor.apps.smartexaminer.designer.SectionArrangement} represented by <code>order</code>, or null
     */
    public static SectionArrangement parseSectionArrangement(String order)
    {
        // Matches toString exactly and case-sensitively. Unknown or null input returns null.
        SectionArrangement[] vals = SectionArrangement.values();

        // Search for the provided "order"
        for(int i = 0, length = vals.length; i < length; i = i + 1)
        {
            if(vals[i].toString().equals(order) == true) return vals[i];
        }

        // Error! Not found!
        return null;
    }

    /**
     * Returns a {@link java.lang.String} that is used to represent this {@link com.jalbetor.apps.smartexaminer.designer.Paper}
     * on a {@link javax.swing.JTree}.
     *
     * @return {@link java.lang.String} that represents this {@link com.jalbetor.apps.smartexaminer.designer.Paper} on a
     *  {@link javax.swing.JTree}
     */
    public final String toString()
    {
        return getName();
    }

    public final void onSelect()
    {
        AppState.parentWindow.getLevel().refreshRecentProjects();
    }

    public final void onEdit()
    {
        AppState.parentWindow.getLevel().loadPaper(this);
        AppState.parentWindow.toJson().refresh();
    }

    public final void showEditor()
    {
        AppState.parentWindow.duplicate().removeAll();
        AppState.parentWindow.duplicate().add(AppState.parentWindow.getLevel().disableSaveActions());
    }

    public final void showPreview()
    {
        AppState.parentWindow.getListener().removeAll();
        AppState.parentWindow.getListener().add(AppState.parentWindow.getLevel().enableSaveActions());
    }

    /**
     * Checks run in a fixed order and the first failure is returned, so the user sees one message
     * at a time.
     */
    public final ValidationResult validate()
    {
        // First, check that the timing settings are set properly if the
        // strict timing mode is enabled
        if(isEnabled() == true && (getPriority() <= 0 || getWidth() <= 0 || getHeight() <= 0 || getX() <= 0 || getY() <= 0 || getDepth() <= 0))
        {
            return new ValidationResult(false, "The Start Time of the Paper - '" + getName() + "' has not been properly set.", "Invalid Start Time");
        }

        // Second, check that the description is not empty
        if(showDescription == true && AppState.stripHtml(getCategory()).trim().length() == 0)
        {
            // getCategory holds the paper description and getDescription the opening instruction,
            // as the saved keys show. Markup is stripped first, so HTML with no text counts as
            // blank.
            return new ValidationResult(false, "The Description of the Paper - '" + getName() + "' cannot be blank.", "Empty Field");
        }

        // Third, check that the opening instruction is not empty
        if(showDescription == true && AppState.stripHtml(getDescription()).trim().length() == 0)
        {
            return new ValidationResult(false, "The Instruction for the Paper - '" + getName() + "' cannot be blank.", "Empty Field");
        }

        // Fourth, check that the list of Questions is not empty
        if(questions.size() == 0)
        {
            return new ValidationResult(false, "The Paper - '" + getName() + "' cannot be exported without a Question.", "No Paper Question");
        }

        // Fifth, check that the Questions to Answer setting is greater than or equal to 1.
        if(settings.questionsToAnswer <= 0)
        {
            return new ValidationResult(false, "The 'Questions to Answer' setting for the Paper - '" + getName() + "' cannot be set to zero.", "Invalid Setting");
        }

        // Sixth, check that every Section has a valid Question.
        for(int i = 0; i < sections.size(); i = i + 1)
        {
            // Only listed sections are checked, so an empty default section passes.
            if(((Section)sections.get(i)).getQuestions().length == 0)
            {
                return new ValidationResult(false, "The Section - '" + ((Section)sections.get(i)).getSectionName() + "' in the Paper - '" + getName() + "' cannot exist without a Question assigned to it.", "No Section Question");
            }
        }

        // -1 means no score has been read yet, so a real score of -1 would be taken as unset.
        double currScore = -1;
        // Equal scores are required only when examinees answer a subset. Example: 10 questions
        // scored 1 or 2 with 5 to answer lets totals range from 5 to 10.
        boolean sameScore = (settings.questionsToAnswer == questions.size());

        //Seventh, check to see if all Questions are of valid Content and Value
        for(int i = 0; i < questions.size(); i = i + 1)
        {
            ValidationResult result = ((Question)questions.get(i)).validate();

            if(result.isValid() == false)
            {
                return result;
            }
            else
            {
                if(sameScore == false)
                {
                    if(currScore == -1)
                    {
                        currScore = ((Question)questions.get(i)).getPropertySource().getScore().doubleValue();
                    }
                    else
                    {
                        // Scores are compared as exact doubles.
                        if(currScore != ((Question)questions.get(i)).getPropertySource().getScore().doubleValue())
                        {
                            return new ValidationResult(false, "The Question Score/Value are not the same for all questions in the Paper - '" + getName() + "' which will create inconsistencies. \nSome Examinees may have lesser total scores than others because the 'Questions to Answer' are not same as the total number of questions.", "Question Score/Value Mismatch");
                        }
                    }
                }
            }
        }

        return new ValidationResult(true, "Validation Successful");
    }

    /**
     * Finds the {@link com.jalbetor.apps.smartexaminer.designer.Section} in this Paper
     * that has the provided ID.
     *
     * @param id ID to search for
     * @return the {@link com.jalbetor.apps.smartexaminer.designer.Section} with the provided ID, null if not
     *  found
     */
    public final Section getSectionById(int id)
    {
        for(int i = 0; i < sections.size(); i = i + 1)
        {
            if(((Section)sections.get(i)).getId() == id) return (Section)sections.get(i);
        }

        return null;
    }

    /**
     * Constructs the {@link org.json.me.JSONObject} representation of
     * this {@link com.jalbetor.apps.smartexaminer.designer.Paper} for saving.
     *
     * @return {@link org.json.me.JSONObject} representation of this {@link com.jalbetor.apps.smartexaminer.designer.Paper}
     */
    public final JSONObject toJsonForSave()
    {
        // Any failure is printed and the object built so far is returned, so callers get no
        // exception but may get a partial object.
        JSONObject obj = new JSONObject();

        try
        {
            obj.put("title", getName());
            obj.put("enableStrictTiming", isEnabled());
            // Indices, not actual values; toJsonForExport turns them into a timestamp.
            obj.put("yearIndex", getPriority());
            obj.put("monthIndex", getWidth());
            obj.put("dayIndex", getHeight());
            obj.put("hourIndex", getX());
            obj.put("minuteIndex", getY());
            obj.put("timezoneIndex", getDepth());
            obj.put("description", AppState.processImageTags(getCategory(), this, "Description"));
            obj.put("instruction", AppState.processImageTags(getDescription(), this, "Paper Instruction"));

            obj.put("showDescriptionBeforeExam", showDescription);

            // Construct the settings JSONObject...
            JSONObject settingsObj = new JSONObject();

            settingsObj.put("duration", settings.duration);
            // sectionArrangement and calculatorType must be non-null; otherwise toString throws
            // and the output is cut off here. The saved name can be read back with
            // parseSectionArrangement.
            settingsObj.put("sectionArrangement", settings.sectionArrangement.toString());
            settingsObj.put("questionsToAnswer", settings.questionsToAnswer);
            settingsObj.put("calculatorType", settings.calculatorType.toString());
            settingsObj.put("showQuestionMarks", settings.showQuestionMarks);

            obj.put("settings", settingsObj);

            // Construct the sections JSONArray...
            JSONArray sectionArray = new JSONArray();

            for(int i = 0; i < sections.size(); i = i + 1)
            {
                sectionArray.put(((Section)sections.get(i)).toJson());
            }

            obj.put("sections", sectionArray);

            // Construct the questions JSONArray...
            JSONArray questionsArray = new JSONArray();

            for(int i = 0; i < questions.size(); i = i + 1)
            {
                questionsArray.put(((Question)questions.get(i)).toJsonForSave());
            }

            obj.put("questions", questionsArray);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return obj;
    }

    /**
     * Constructs the {@link org.json.me.JSONObject} representation of
     * this {@link com.jalbetor.apps.smartexaminer.designer.Paper} for exporting.
     *
     * @return {@link org.json.me.JSONObject} representation of this {@link com.jalbetor.apps.smartexaminer.designer.Paper} for exporting
     */
    public final JSONObject toJsonForExport()
    {
        // As with saving, a failure is printed and the object built so far is returned.
        JSONObject obj = new JSONObject();

        try
        {
            obj.put("title", getName());
            obj.put("enableStrictTiming", isEnabled());

            if(isEnabled() == true)
            {
                // The timezone option selected by depth drives the calendar. Calendar.set takes a
                // zero-based month, so monthAt must yield 0 for January.
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(AppState.parentWindow.getLevel().getStartTimeOptions().timezoneAt(getDepth())));

                cal.set(AppState.parentWindow.getLevel().getStartTimeOptions().yearAt(getPriority()),
                        AppState.parentWindow.getLevel().getStartTimeOptions().monthAt(getWidth()),
                        AppState.parentWindow.getLevel().getStartTimeOptions().dayAt(getHeight()),
                        AppState.parentWindow.getLevel().getStartTimeOptions().hourAt(getX()),
                        AppState.parentWindow.getLevel().getStartTimeOptions().minuteAt(getY()),
                        0);

                // set leaves the current milliseconds in place, but dividing by 1000 drops them.
                // The result is whole epoch seconds, e.g. 1700000000123 ms becomes 1700000000.
                obj.put("startTime", cal.getTimeInMillis() / 1000);
                obj.put("timezone", AppState.parentWindow.getLevel().getStartTimeOptions().timezoneAt(getDepth()));
            }
            else
            {
                // 0 and "default" mean there is no fixed start time.
                obj.put("startTime", 0);
                obj.put("timezone", "default");
            }

            obj.put("description", AppState.processImageTags(getCategory(), this, "Description"));
            obj.put("instruction", AppState.processImageTags(getDescription(), this, "Paper Instruction"));
            
            obj.put("showDescriptionBeforeExam", showDescription);

            // Construct the settings JSONObject...
            JSONObject settingsObj = new JSONObject();

            settingsObj.put("duration", settings.duration);
            settingsObj.put("sectionArrangement", settings.sectionArrangement.toString());
            settingsObj.put("questionsToAnswer", settings.questionsToAnswer);
            settingsObj.put("calculatorType", settings.calculatorType.toString());
            settingsObj.put("showQuestionMarks", settings.showQuestionMarks);

            obj.put("settings", settingsObj);

            // Construct the sections JSONArray...
            JSONArray sectionArray = new JSONArray();

            for(int i = 0; i < sections.size(); i = i + 1)
            {
                sectionArray.put(((Section)sections.get(i)).toJson());
            }

            obj.put("sections", sectionArray);

            // Construct the questions JSONArray...
            JSONArray questionsArray = new JSONArray();

            for(int i = 0; i < questions.size(); i = i + 1)
            {
                questionsArray.put(((Question)questions.get(i)).toJsonForExport());
            }

            obj.put("questions", questionsArray);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return obj;
    }

    public final TreeItem getParent()
    {
        // Null for a duplicated paper until setParent is called.
        return parent;
    }

    public final boolean hasChildren()
    {
        if(questions.isEmpty() == true) return false;
        else return true;
    }

    public final TreeItem[] getChildren()
    {
        // Every question must be a TreeItem, or toArray throws ArrayStoreException.
        return (TreeItem[])questions.toArray(new TreeItem[0]);
    }

    /**
     * Gets <code>true</code> if this <code>Paper</code> is locked and read-only.
     *
     * @return <code>true</code> if this <code>Paper</code> is locked
     */
    public final boolean isLocked()
    {
        return locked;
    }

    /**
     * Sets whether this <code>Paper</code> is read-only.
     *
     * @param locked boolean value specifying whether this paper is read-only
     */
    public final void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    public final boolean isReady()
    {
        return ready;
    }

    public final void markReady(boolean ready)
    {
        this.ready = ready;
    }

    /**
     * Duplicates the <code>Paper</code>.
     *
     * @return the duplicated element
     */
    public final Object clone()
    {
        // Delegates to duplicate without calling super.clone, so the clone has no parent Exam.
        return duplicate();
    }
}
