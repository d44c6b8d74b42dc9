/*
 * Holds one multiple-choice question's content together with the answer and display state kept
 * while it is being worked through. The constructor turns every null text field into an empty
 * string and copies the options into an array sized by the option count, so later string work
 * never meets null. Answer, confidence, per-option disabling, starring, workspace and
 * mistake-notebook fields are plain mutable state with getters and setters. convertPaths rewrites
 * image placeholders and strips pixel sizes from the HTML text once. toJSON then serialises the
 * content, keeping only options C to E that hold visible text or an image.
 */
package com.jalbetor.apps.smartlearn;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Question
{
	private int questionID;
	private String instructionText;
	private String questionText;
	private String optionA;
	private String optionB;
	private String optionC;
	private String optionD;
	private String optionE;
	private String[] options;
	private int optionCount;
	private String correctOption;
	private String explanation;
	private int fksubject;
	private String topic;
	private int year;
	private int examQuestionNumber;
	private int assignedQuestionNumber;
	private int paperQuestionNumber;
	private Util.ValuePair<Integer>subjectContext;
	
	private String answeredOption;
	private boolean disableOptions;
	private boolean showCorrectOption;
	
	public static final int CONFIDENCE_UNKNOWN = 0;
	public static final int CONFIDENCE_LOW = 1;
	public static final int CONFIDENCE_MEDIUM = 2;
	public static final int CONFIDENCE_HIGH = 3;
	
	private String jsonDiscussion;
	private boolean shouldDisableOptionA, shouldDisableOptionB, shouldDisableOptionC, shouldDisableOptionD, shouldDisableOptionE;
	
	private String workspaceText = "";
	private boolean workspaceOpened;
	
	private String passage;
	private int passageGroupNumber;
	private boolean starred;
	
	private boolean hasConvertedPaths;
	
	private long totalTimeOnQuestion;
	private Integer addonLace;
	/**
	 * Starts at CONFIDENCE_UNKNOWN; setAnswerConfidence keeps it within 0..3.
	 */
	private int answerConfidence = CONFIDENCE_UNKNOWN;
	private boolean markedForMistakeNotebook;
	private String mistakeNotebookNote = "";
	private String mistakeNotebookCause = "Unspecified";
	private String mistakeNotebookFixPlan = "Unspecified";
	
	/**
	 * options must be at least 2, because slots 0 and 1 are always written; with options = 1 the
	 * array has one slot and writing slot 1 throws. Example: options = 4 gives [A, B, C, D];
	 * optionE is still kept in its field but is not in the array.
	 */
	public Question(int qID, String insText, String qText, String optionA, String optionB, String optionC, String optionD, String optionE, int options, String correctOption, String explanation, int subjectID, String topic, int year, int examQuNum)
	{
		this.questionID = qID;
		instructionText = safeText(insText);
		this.questionText = safeText(qText);
		this.optionA = safeText(optionA);
		this.optionB = safeText(optionB);
		this.optionC = safeText(optionC);
		this.optionD = safeText(optionD);
		this.optionE = safeText(optionE);
		this.optionCount = options;
		this.correctOption = safeText(correctOption);
		this.explanation = safeText(explanation);
		fksubject = subjectID;
		this.topic = safeText(topic);
		this.year = year;
		examQuestionNumber = examQuNum;
		answeredOption = null;
		disableOptions = false;
		showCorrectOption = false;
		totalTimeOnQuestion = 0;
		
		this.options = new String[optionCount];
		this.options[0] = this.optionA;
		this.options[1] = this.optionB;
		if(optionCount > 2)
			this.options[2] = this.optionC;
		if(optionCount > 3)
			this.options[3] = this.optionD;
		if(optionCount > 4)
			this.options[4] = this.optionE;
	}
	
	public void assignQuestionNumber(int number)
	{
		assignedQuestionNumber = number;
	}
	
	public String getInstructionText()
	{
		return instructionText;
	}
	
	public String getQuestionText()
	{
		return questionText;
	}
	
	public String getOptionA()
	{
		return optionA;
	}
	
	public String getOptionB()
	{
		return optionB;
	}
	
	public String getOptionC()
	{
		return optionC;
	}
	
	public String getOptionD()
	{
		return optionD;
	}
	
	public String getOptionE()
	{
		return optionE;
	}
	
	public String[] getOptions()
	{
		return options;
	}
	
	public int getOptionCount()
	{
		return optionCount;
	}
	
	public String getCorrectOption()
	{
		return correctOption;
	}
	
	public String getExplanation()
	{
		return explanation;
	}
	
	public int getFKSubject()
	{
		return fksubject;
	}
	
	public String getTopic()
	{
		return topic;
	}
	
	public int getYear()
	{
		return year;
	}
	
	public int getExamQuestionNumber()
	{
		return examQuestionNumber;
	}
	
	public int getAssignedQuestionNumber()
	{
		return assignedQuestionNumber;
	}
	
	public int getQuestionID()
	{
		return questionID;
	}
	
	public void setPaperQuestionNumber(int num)
	{
		paperQuestionNumber = num;
	}
	
	public void setSubjectContext(Util.ValuePair<Integer> context)
	{
		subjectContext = context;
	}
	
	public int getPaperQuestionNumber()
	{
		return paperQuestionNumber;
	}
	
	public Util.ValuePair<Integer> getSubjectContext()
	{
		return subjectContext;
	}
	
	/**
	 * Needs setSubjectContext to have been called first, because subjectContext starts as null and
	 * is dereferenced here and in getSubjectID.
	 */
	public String getSubjectName()
	{
		return subjectContext.getVisibleName();
	}
	
	public int getSubjectID()
	{
		return subjectContext.getValue();
	}

	public boolean isAddon() {
		return (addonLace != null);
	}

	/**
	 * Unboxes addonLace, so call it only when isAddon() is true; setAddonLaceID is the only thing
	 * that makes it non-null.
	 */
	public int getAddonLaceID() {
		return addonLace;
	}

	public void setAddonLaceID(int addonLaceID) {
		addonLace = addonLaceID;
	}

	/**
	 * Passing null is the same as clearing the answer, since hasAnsweredQuestion only tests for
	 * null; confidence is left as it was.
	 */
	public void answerQuestion(String option)
	{
		answeredOption = option;
	}
	
	public String getAnsweredOption()
	{
		return answeredOption;
	}
	
	public boolean hasAnsweredQuestion()
	{
		return answeredOption != null;
	}

	public void clearAnsweredOption() {
		answeredOption = null;
		answerConfidence = CONFIDENCE_UNKNOWN;
	}

	/**
	 * Out-of-range values are clamped rather than rejected. Example: 7 becomes CONFIDENCE_HIGH (3)
	 * and -2 becomes CONFIDENCE_UNKNOWN (0).
	 */
	public void setAnswerConfidence(int confidence)
	{
		if(confidence < CONFIDENCE_UNKNOWN)
			confidence = CONFIDENCE_UNKNOWN;
		else if(confidence > CONFIDENCE_HIGH)
			confidence = CONFIDENCE_HIGH;

		answerConfidence = confidence;
	}

	public int getAnswerConfidence()
	{
		return answerConfidence;
	}

	public boolean hasAnswerConfidence()
	{
		return answerConfidence > CONFIDENCE_UNKNOWN;
	}

	public void clearAnswerConfidence()
	{
		answerConfidence = CONFIDENCE_UNKNOWN;
	}
	
	/**
	 * Judged by the option's content, not by optionCount. Text that is empty after Util.html2text
	 * still counts if it contains an image tag.
	 */
	public boolean hasOptionC()
	{
		return hasRenderableText(optionC);
	}
	
	public boolean hasOptionD()
	{
		return hasRenderableText(optionD);
	}
	
	public boolean hasOptionE()
	{
		return hasRenderableText(optionE);
	}
	
	public boolean hasExplanation()
	{
		return hasRenderableText(explanation);
	}
	
	/**
	 * Counts every list entry whose subject ID matches, including this question if it is in the
	 * list. Every entry needs its subject context set.
	 */
	public int getPaperQuestionCount(ArrayList<Question> questions)
	{
		int count = 0;
		for(int i = 0; i<questions.size(); i++)
			if(questions.get(i).getSubjectID() == this.getSubjectID())
				count++;
		return count;
	}
	
	public void setDisableOptions(boolean value)
	{
		disableOptions = value;
	}
	
	public void setShowCorrectOption(boolean value)
	{
		showCorrectOption = value;
	}
	
	public boolean shouldDisableOptions()
	{
		return disableOptions;
	}
	
	public boolean shouldShowCorrectOption()
	{
		return showCorrectOption;
	}
	
	/**
	 * correctOption is never null because of safeText, so this comparison is always made on a
	 * string. The match ignores case, so an answer of "b" matches "B".
	 */
	public boolean answeredCorrectly()
	{
		if(!hasAnsweredQuestion())
			return false;
		else if(getCorrectOption().equalsIgnoreCase(getAnsweredOption()))
			return true;
		else
			return false;
	}
	
	public boolean shouldDisableOptionA() {
		return shouldDisableOptionA;
	}

	public boolean shouldDisableOptionB() {
		return shouldDisableOptionB;
	}

	public boolean shouldDisableOptionC() {
		return shouldDisableOptionC;
	}

	public boolean shouldDisableOptionD() {
		return shouldDisableOptionD;
	}

	public boolean shouldDisableOptionE() {
		return shouldDisableOptionE;
	}
	
	public void setDisableOptionA(boolean state)
	{
		shouldDisableOptionA = state;
	}
	
	public void setDisableOptionB(boolean state)
	{
		shouldDisableOptionB = state;
	}
	
	public void setDisableOptionC(boolean state)
	{
		shouldDisableOptionC = state;
	}
	
	public void setDisableOptionD(boolean state)
	{
		shouldDisableOptionD = state;
	}
	
	public void setDisableOptionE(boolean state)
	{
		shouldDisableOptionE = state;
	}
	
	public void setJSONDiscussion(String jsonText)
	{
		jsonDiscussion = jsonText;
	}

	public String getJSONDiscussion() {
		return jsonDiscussion;
	}

	public boolean hasJSONDiscussion() {
		return jsonDiscussion != null;
	}

	public void setWorkspaceText(String text) {
		synchronized(workspaceText) {workspaceText = text;}
	}
	
	public String getWorkspaceText() {
		return workspaceText;
	}

	public void setWorkspaceState(boolean state) {
		workspaceOpened = state;
	}

	public boolean isWorkspaceOpened() {
		return workspaceOpened;
	}

	public boolean hasPassage() {
		return passage != null;
	}
	
	public void setPassage(String passage)
	{
		this.passage = passage;
	}

	public String getPassage() {
		return passage;
	}
	
	public void setPassageGroupNumber(int number)
	{
		passageGroupNumber = number;
	}
	
	public int getPassageGroupNumber()
	{
		return passageGroupNumber;
	}
	
	public boolean hasStarredQuestion()
	{
		return starred;
	}
	
	public void setStarred()
	{
		starred = true;
	}
	
	public void clearStarred()
	{
		starred = false;
	}

	public boolean isMarkedForMistakeNotebook() {
		return markedForMistakeNotebook;
	}

	public void setMarkedForMistakeNotebook(boolean state) {
		markedForMistakeNotebook = state;
	}

	public String getMistakeNotebookNote() {
		return mistakeNotebookNote == null ? "" : mistakeNotebookNote;
	}

	public void setMistakeNotebookNote(String note) {
		mistakeNotebookNote = note == null ? "" : note;
	}

	public String getMistakeNotebookCause() {
		// Both null and whitespace-only values read back as "Unspecified". The setter stores the
		// trimmed text.
		return mistakeNotebookCause == null || mistakeNotebookCause.trim().length() == 0 ? "Unspecified" : mistakeNotebookCause;
	}

	public void setMistakeNotebookCause(String cause) {
		mistakeNotebookCause = (cause == null || cause.trim().length() == 0) ? "Unspecified" : cause.trim();
	}

	public String getMistakeNotebookFixPlan() {
		return mistakeNotebookFixPlan == null || mistakeNotebookFixPlan.trim().length() == 0 ? "Unspecified" : mistakeNotebookFixPlan;
	}

	public void setMistakeNotebookFixPlan(String fixPlan) {
		mistakeNotebookFixPlan = (fixPlan == null || fixPlan.trim().length() == 0) ? "Unspecified" : fixPlan.trim();
	}

	public void clearMistakeNotebookState() {
		markedForMistakeNotebook = false;
		mistakeNotebookNote = "";
		mistakeNotebookCause = "Unspecified";
		mistakeNotebookFixPlan = "Unspecified";
	}
	
	/**
	 * Guarded by hasConvertedPaths, so repeat calls do nothing. Each field gets the same three
	 * steps: the image placeholder is replaced with Util.IMAGE_ROOT_EXTERNAL_FORM, then
	 * width="Npx" and height="Npx" attributes are removed. Example: width="300px" is removed, but
	 * width="50%" stays.
	 */
	public void convertPaths()
	{
		if(hasConvertedPaths)
			return;
		if(hasPassage())
		{
			passage = passage.replaceAll("%IMAGEPATH%", Util.IMAGE_ROOT_EXTERNAL_FORM);
			passage = passage.replaceAll("width=\"\\d+px\"", "");
			passage = passage.replaceAll("height=\"\\d+px\"", "");
		}
		instructionText = instructionText.replaceAll("%IMAGEPATH%", Util.IMAGE_ROOT_EXTERNAL_FORM);
		instructionText = instructionText.replaceAll("width=\"\\d+px\"", "");
		instructionText = instructionText.replaceAll("height=\"\\d+px\"", "");
		
		// strip any <div> wrappers enclosing the whole instruction
		while(instructionText.trim().startsWith("<div>") && instructionText.trim().endsWith("</div>"))
		{
			instructionText = instructionText.trim().substring("<div>".length());
			instructionText = instructionText.trim().substring(0, instructionText.trim().length() - "</div>".length());
		}
		
		questionText = questionText.replaceAll("%IMAGEPATH%", Util.IMAGE_ROOT_EXTERNAL_FORM);
		questionText = questionText.replaceAll("width=\"\\d+px\"", "");
		questionText = questionText.replaceAll("height=\"\\d+px\"", "");
		
		optionA = optionA.replaceAll("%IMAGEPATH%", Util.IMAGE_ROOT_EXTERNAL_FORM);
		optionA = optionA.replaceAll("width=\"\\d+px\"", "");
		optionA = optionA.replaceAll("height=\"\\d+px\"", "");
		optionB = optionB.replaceAll("%IMAGEPATH%", Util.IMAGE_ROOT_EXTERNAL_FORM);
		optionB = optionB.replaceAll("width=\"\\d+px\"", "");
		optionB = optionB.replaceAll("height=\"\\d+px\"", "");
		// Options C to E are only rewritten when they are inside optionCount and also hold
		// renderable text, so blank padding options are left as they are.
		if(getOptionCount() >= 3 && hasOptionC()) {
			optionC = optionC.replaceAll("%IMAGEPATH%", Util.IMAGE_ROOT_EXTERNAL_FORM);
			optionC = optionC.replaceAll("width=\"\\d+px\"", "");
			optionC = optionC.replaceAll("height=\"\\d+px\"", "");
		}
		if(getOptionCount() >= 4 && hasOptionD()) {
			optionD = optionD.replaceAll("%IMAGEPATH%", Util.IMAGE_ROOT_EXTERNAL_FORM);
			optionD = optionD.replaceAll("width=\"\\d+px\"", "");
			optionD = optionD.replaceAll("height=\"\\d+px\"", "");
		}
		if(getOptionCount() >= 5 && hasOptionE()) {
			optionE = optionE.replaceAll("%IMAGEPATH%", Util.IMAGE_ROOT_EXTERNAL_FORM);
			optionE = optionE.replaceAll("width=\"\\d+px\"", "");
			optionE = optionE.replaceAll("height=\"\\d+px\"", "");
		}
		
		if(hasExplanation())
		{
			explanation = explanation.replaceAll("%IMAGEPATH%", Util.IMAGE_ROOT_EXTERNAL_FORM);
			explanation = explanation.replaceAll("width=\"\\d+px\"", "");
			explanation = explanation.replaceAll("height=\"\\d+px\"", "");
		}
		
		hasConvertedPaths = true;
	}
	
	public void addTimeOnQuestion(long time)
	{
		totalTimeOnQuestion += time;
	}
	
	public Long getTotalTimeSpentOnQuestion()
	{
		return totalTimeOnQuestion;
	}

	/**
	 * The "options" array has 2 to 5 entries, decided by renderable content rather than
	 * optionCount. Any exception is printed and the object built so far is returned. When passage
	 * is null, org.json's put removes the key instead of storing it.
	 */
	public JSONObject toJSON()
	{
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("questionID", questionID);
			obj.put("instruction", instructionText);
			obj.put("question", questionText);

			JSONArray options = new JSONArray();
			options.put(optionA);
			options.put(optionB);
			if(hasOptionC())
				options.put(optionC);
			if(hasOptionD())
				options.put(optionD);
			if(hasOptionE())
				options.put(optionE);

			obj.put("options", options);
			obj.put("correctOption", correctOption);
			obj.put("explanation", hasExplanation() ? explanation : "");
			obj.put("subjectID", fksubject);
			obj.put("questionNumber", assignedQuestionNumber);
			obj.put("paperQuestionNumber", paperQuestionNumber);
			obj.put("passage", passage);
			obj.put("passageGroupNumber", passageGroupNumber);
			obj.put("isAddon", isAddon());
			// Both addon names are looked up through the Util converters only for addon questions;
			// otherwise they are empty strings.
			obj.put("addonLaceName", isAddon() ? Util.laceIDToSubjectNameConverter(getAddonLaceID()) : "");
			obj.put("addonLaceShortName", isAddon() ? Util.subjectIDToShortSubjectNameConverter(Util.laceIDToSubjectID(getAddonLaceID())) : "");

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return obj;
	}

	private static String safeText(String value)
	{
		return value == null ? "" : value;
	}

	/**
	 * An image tag alone is enough, so an option that is only a picture still counts as present.
	 * Otherwise the HTML is converted to text and must contain something other than whitespace.
	 */
	private static boolean hasRenderableText(String value)
	{
		String text = safeText(value).trim();
		if(text.toLowerCase().contains("<img "))
			return true;
		return Util.html2text(text).trim().length() > 0;
	}
}
