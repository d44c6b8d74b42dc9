/*
 * Holds one exam question: its text, up to five options, the correct answer, explanation and
 * source data, plus per-session state such as the chosen option, star flag, time spent and display
 * flags. The answered, skipped and correct checks are all derived from whether selectedOption is
 * null. convertPaths replaces the %IMAGEPATH% placeholder with the image root, and a flag makes
 * later calls do nothing. As an Element, the question acts as a leaf titled by its assigned
 * number. updateView loads the question into the shared question panel and shows that panel in the
 * exam view.
 */
package com.jalbetor.apps.smartlearn;

public class PUMEQuestion implements Element {
    private int     questionID;            // The ID of the question
    private String  instruction;           // The instruction to the question
    private String  question;              // The question proper
    private String  optionA;               // Option A 
    private String  optionB;               // Option B
    private String  optionC;               // Option C
    private String  optionD;               // Option D
    private String  optionE;               // Option E
    private int     optionCount;           // The number of options
    private String  correctOption;         // The correct option
    private String  explanation;           // An explanation of the answer
    private int     fksubject;             // The subject this question is for
    private String  topic;                 // The topic of the question
    private int     year;                  // The year of the question
    private int     fkinstitution;         // The institution this question was taken from    
    private int     assignedQuestionNumber;// The assigned question number for a given session
    private boolean disableOptions;        // Whether or not the user is able to select options
    private boolean showCorrectOption;     // Whether or not the correct option is shown
    private String  passage;               // If any, it can be shown to the user if present
    private int     passageGroupNumber;
    /**
     * starred alone does not make a question skipped: skipped() also needs selectedOption to be
     * null.
     */
    private boolean starred;               // Whether the question was skipped or not
    /**
     * Set by convertPaths once it has run, so each placeholder is replaced at most once.
     */
    private boolean hasConvertedPaths;
    /**
     * Running sum of every value passed to addTimeOnQuestion, starting from 0.
     */
    private long    totalTimeOnQuestion;
    
    private PUMESubject subject;
    
    /**
     * null means unanswered. hasAnsweredQuestion, answered, skipped and answeredCorrectly all read
     * this field.
     */
    private String  selectedOption;        // A selected option
    
    /**
     * passage starts as null, so hasPassage is false until setPassage is called. starred starts
     * false, selectedOption null and assignedQuestionNumber 0.
     */
    public PUMEQuestion(int qID, String instruction, String question, String optionA, String optionB, String optionC, String optionD, String optionE, int optionCount, String correctOption, String explanation, int fksubject, String topic, int year, int fkinstitution) {
        this.questionID = qID;
        this.instruction = instruction;
        this.question = question;
        this.optionA = optionA;
        this.optionB = optionB;
        this.optionC = optionC;
        this.optionD = optionD;
        this.optionE = optionE;
        this.optionCount = optionCount;
        this.correctOption = correctOption;
        this.explanation = explanation;
        this.fksubject = fksubject;
        this.topic = topic;
        this.year = year;
        this.fkinstitution = fkinstitution;
        this.disableOptions = false;
        this.showCorrectOption = false;
        totalTimeOnQuestion = 0;
    }
    
    public void assignQuestionNumber(int number) { assignedQuestionNumber = number; }
    
    public String getInstruction() { return instruction; }
    
    public String getQuestion() { return question; }
    
    public String getOptionA() { return optionA; }
    
    public String getOptionB() { return optionB; }
    
    public String getOptionC() { return optionC; }
    
    public String getOptionD() { return optionD; }
    
    public String getOptionE() { return optionE; }
    
    public int    getOptionCount() { return optionCount; }
    
    // Zero based
    public String getOption(int index) {
        // Indexes outside 0 to 4, including negatives, return an empty string instead of throwing.
        // For example, getOption(2) returns option C and getOption(7) returns "".
        switch (index) {
        case 0: return getOptionA();
        case 1: return getOptionB();
        case 2: return getOptionC();
        case 3: return getOptionD();
        case 4: return getOptionE();
        case 5: 
        default:
            return "";
        }
    }
    
    public String getCorrectOption() { return correctOption; }
    
    public String getExplanation() { return explanation; }
    
    public int getFKSubject() { return fksubject; }
    
    public String getTopic() { return topic; }
    
    public int    getYear() { return year; }
    
    public int    getFkInstitution() { return fkinstitution; }
    
    public int    getAssignedQuestionNumber() { return assignedQuestionNumber; }
    
    public int    getQuestionID() { return questionID; }
    
    /**
     * An option counts as present if its lowercased text contains an img tag, or if its text is
     * non-blank after html2text. Markup that strips to blank and has no image counts as absent.
     * The option string must be non-null, because trim is called on it directly.
     */
    public boolean hasOptionC() { return optionC.trim().toLowerCase().contains("<img src") || Util.html2text(optionC.trim()).trim().length() > 0; }
    
    public boolean hasOptionD() { return optionD.trim().toLowerCase().contains("<img src") || Util.html2text(optionD.trim()).trim().length() > 0; }
    
    public boolean hasOptionE() { return optionE.trim().toLowerCase().contains("<img src") || Util.html2text(optionE.trim()).trim().length() > 0; }
    
    /**
     * The same presence test as the options, applied to the explanation. It is used by
     * convertPaths to decide whether to rewrite image paths in it.
     */
    public boolean hasExplanation() { return explanation.trim().toLowerCase().contains("<img src") || Util.html2text(explanation.trim()).trim().length() > 0; }
    
    public void setDisableOptions(boolean value) { disableOptions = value; }
    
    public void setShowCorrectOption(boolean value) { showCorrectOption = value; }
    
    public boolean shouldDisableOptions() { return disableOptions; }
    
    public boolean shouldShowCorrectOption() { return showCorrectOption; }
    
    public boolean answeredCorrectly() {
        if (!hasAnsweredQuestion()) return false;
        
        // The comparison ignores case, so a selection of "a" matches a correct option of "A".
        // correctOption must be non-null, because it is the receiver of the call.
        if (getCorrectOption().equalsIgnoreCase(getSelectedOption())) return true;
        
        return false;
    }
    
    public boolean hasPassage() { return passage != null; }
    
    public void setPassage(String passage) { this.passage = passage; }
    
    public String getPassage() { return passage; }
    
    public void setPassageGroupNumber(int number) { passageGroupNumber = number; }
    
    public int getPassageGroupNumber() { return passageGroupNumber; }
    
    public boolean hasStarredQuestion() { return starred; }
    
    public void setStarred() { starred = true; }
    
    /**
     * String.replaceAll treats %IMAGEPATH% as a regex and the image root as a regex replacement,
     * so backslashes or dollar signs in the root are interpreted rather than copied as-is.
     */
    public void convertPaths() {
    	if (hasConvertedPaths) {
    		return;
    	}
    	
        if (hasPassage()) {
        	passage = passage.replaceAll("%IMAGEPATH%", Util.PUME_IMAGE_ROOT_EXTERNAL_FORM);
        }
        
        instruction = instruction.replaceAll("%IMAGEPATH%", Util.PUME_IMAGE_ROOT_EXTERNAL_FORM);
        
        // Removes one wrapping div pair. For example, "<div>Read</div>" loses its first 5
        // characters to become "Read</div>", then its last 6 to become "Read".
        if (instruction.trim().startsWith("<div>") && instruction.trim().endsWith("</div>")) {
            instruction = instruction.trim().substring("<div>".length());
            instruction = instruction.trim().substring(0, instruction.trim().length() - "</div>".length());
        }
        
        question = question.replaceAll("%IMAGEPATH%", Util.PUME_IMAGE_ROOT_EXTERNAL_FORM);
        optionA = optionA.replaceAll("%IMAGEPATH%", Util.PUME_IMAGE_ROOT_EXTERNAL_FORM);
        optionB = optionB.replaceAll("%IMAGEPATH%", Util.PUME_IMAGE_ROOT_EXTERNAL_FORM);
        
        // Options C to E are rewritten only when optionCount reaches their position and they have
        // content. With optionCount 4, C and D are converted and E is left untouched.
        if (getOptionCount() >= 3 && hasOptionC()) {
        	optionC = optionC.replaceAll("%IMAGEPATH%", Util.PUME_IMAGE_ROOT_EXTERNAL_FORM);
        }
        
        if (getOptionCount() >= 4 && hasOptionD()) {
        	optionD = optionD.replaceAll("%IMAGEPATH%", Util.PUME_IMAGE_ROOT_EXTERNAL_FORM);
        }
        
        if (getOptionCount() >= 5 && hasOptionE()) {
        	optionE = optionE.replaceAll("%IMAGEPATH%", Util.PUME_IMAGE_ROOT_EXTERNAL_FORM);
        }
        
        if (hasExplanation()) {
        	explanation = explanation.replaceAll("%IMAGEPATH%", Util.PUME_IMAGE_ROOT_EXTERNAL_FORM);
        }

        // Set only at the end, so a later call returns at the guard and does no more replacements.
        hasConvertedPaths = true;
    }
    
    public void addTimeOnQuestion(long time) { totalTimeOnQuestion += time; }
    
    public Long getTotalTimeSpentOnQuestion() { return totalTimeOnQuestion; }
    
    public void setSubject(PUMESubject subject) { this.subject = subject; }
    
    public PUMESubject getSubject() { return subject; }
    
    // Element interface
    @Override
    public String getTitle() {
        // Reads "Question 0" until assignQuestionNumber has been called.
        return "Question " + assignedQuestionNumber;
    }

    @Override
    public int getSubElementCount() {
        return 0;
    }

    @Override
    public void updateView() {
        // The question panel is a shared instance, so it is first adapted to this question. The
        // exam view's container is then emptied and the panel re-added before it is shown, which
        // means only one question is on screen at a time.
        PUMEQuestionPanel.getInstance().adaptView(this);
        PUMEExamView.getInstance().getQuestionPanel().removeAll();
        PUMEExamView.getInstance().getQuestionPanel().add(PUMEQuestionPanel.getInstance());
        PUMEExamView.getInstance().showQuestionPanel();
    }
    
    @Override
    public String toString() { return getTitle(); }

    /**
     * A question that was starred and later answered counts as answered, not skipped.
     */
    public boolean skipped() { return starred == true && hasAnsweredQuestion() == false; }
    
    public boolean answered() { return hasAnsweredQuestion(); }
    
    public void setSelectionOption(String option) { selectedOption = option; }
    
    public String getSelectedOption() { return selectedOption; }
    
    public boolean hasAnsweredQuestion() { return selectedOption != null; }
    
    /**
     * Returns the question to unanswered. If it was starred, skipped() is true again.
     */
    public void clearSelectedOption() { selectedOption = null; }

}
