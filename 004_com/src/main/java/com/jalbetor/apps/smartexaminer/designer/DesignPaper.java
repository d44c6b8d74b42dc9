/*
 * Holds one exam paper in the designer: its sections, its questions, its settings and the
 * inherited start-time indexes. The paper also feeds these to the editor panels, to validation and
 * to JSON export. Questions sit in one list on the paper, and each question also points to an
 * owner Section. The default section is kept outside the sections list, so methods that scan only
 * that list (getSectionById, toJson, the empty-section check in validate) never see it. Question
 * titles are kept apart through findQuestion, which addQuestion and nextQuestionName use to pick
 * an unused "Question N" name.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.smartexaminer.designer.model.QuestionRecord;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.TimeZone;

import javax.swing.SwingUtilities;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

public final class DesignPaper extends QuestionRecord implements ExamItem {
	/**
	 * Non-default sections only; addSection keeps entries unique by equals.
	 */
	private LinkedList<Section> sections;
	/**
	 * Every question of the paper in display order; package-visible because SyncQuestionCountTask
	 * reads its size directly.
	 */
	LinkedList<DesignNode> questions;
	/**
	 * Assigned by the PaperSettings constructor itself, which stores itself into parent.settings.
	 */
	PaperSettings settings;
	private Exam parent;
	private Section defaultSection;
	private boolean showDescriptionBeforeExam;
	/**
	 * ready backs isEnabled and starts true; modified is only read and written through isModified
	 * and setModified.
	 */
	private boolean modified, ready;
	
	public DesignPaper(String title, String description, String instruction, long duration, Exam controller) {
		super(title, description, instruction, duration);
		this.ready = true;
		this.parent = controller;
		questions = new LinkedList();
		sections = new LinkedList();
		showDescriptionBeforeExam = false;
		// The default section gets id 0, which findOrCreateSection uses as the floor when no other
		// section exists, so the first created section gets id 1.
		defaultSection = new Section("Default", "Default Paper Section", 0, this);
		// Starts at 60 minutes and RANDOMIZED unless ExamSettings2 prepopulation overrides them
		// inside the constructor.
		settings = new PaperSettings(this, 60, SectionArrangement.RANDOMIZED);
	}
	
	public boolean getShowDescriptionBeforeExam() { return showDescriptionBeforeExam; }
	
	public void setShowDescriptionBeforeExam(boolean show) { this.showDescriptionBeforeExam = show; }
	
	public Section getDefaultSection() { return defaultSection; }
	
	/**
	 * Compares by identity, not by equals.
	 */
	public boolean isDefaultSection(Section section) {
		if (defaultSection == section) return true;
		return false;
	}
	
	public void addSection(Section section) {
		if (!sections.contains(section)) {
			sections.add(section);
		}
	}
	
	/**
	 * Matching is case-insensitive and ignores surrounding spaces; the default section is matched
	 * by name, the others by title. Example: with sections of ids 1 and 4, an unknown "Part C"
	 * gets id 5 and is appended. A null title throws NullPointerException from trim.
	 */
	public Section findOrCreateSection(String title) {
		if (defaultSection.getName().equalsIgnoreCase(title.trim())) return defaultSection;
		
		Section section = sections.stream().filter(s -> s.getTitle().trim().equalsIgnoreCase(title.trim())).findFirst().orElse(null);
		if (section != null) return section;
		
		// New sections get the next id after the highest one in use
		int smax = sections.stream().mapToInt(Section::getId).max().orElse(defaultSection.getId());
		Section newSection = new Section(title, title, smax + 1, this);
		addSection(newSection);
		return newSection;
	}
	
	/**
	 * Only swaps the reference; the new section is not added to sections, and questions owned by
	 * the old one keep pointing at it.
	 */
	public void setDefaultSection(Section controller) { defaultSection = controller; }
	
	public Section[] getSectionArray() { return sections.toArray(new Section[0]); }
	
	/**
	 * Returns the live list, so changes made by a caller change the paper.
	 */
	public LinkedList getSectionList() { return sections; }
	
	/**
	 * Unknown sections are ignored. Owners are reassigned before removal so that each question
	 * still points at a section the paper holds.
	 */
	public void removeSection(Section section) {
		if (sections.contains(section)) {
			// Questions of the removed section move to the default section
			DesignNode[] children = section.getQuestions();
			for (int i = 0; i < children.length; i++) {
				children[i].setOwner(defaultSection);
			}
			sections.remove(section);
		}
	}
	
	/**
	 * Removes the question from its owner section first, then from the paper's list; the question
	 * must have a non-null owner.
	 */
	public void removeQuestion(DesignNode question) {
		question.getOwner().removeQuestion(question);
		questions.remove(question);
	}
	
	public PaperSettings getSettings() { return settings; }

	public DesignNode[] getQuestionArray() { return questions.toArray(new DesignNode[0]); }
	
	public LinkedList getQuestionList() { return questions; }
	
	/**
	 * A question already in the list is ignored. After adding, while the first question with the
	 * same title is a different one, the title is replaced with "Question 1", "Question 2" and so
	 * on. Example: adding a second "Question 1" sets it to "Question 1" (still a clash), then to
	 * "Question 2", and stops if that name is free.
	 */
	public void addQuestion(DesignNode sequence) {
		if (!questions.contains(sequence)) {
			questions.add(sequence);
			int i = 1;
			while ((Boolean) findQuestion(sequence.getTitle()).getFirst() && findQuestion(sequence.getTitle()).getSecond() != sequence) {
				sequence.setTitle("Question " + i++);
			}
		}
	}
	
	/**
	 * Returns the lowest "Question N", counting from 1, that no question's toString matches,
	 * ignoring case.
	 */
	public String nextQuestionName() {
		int i = 1;
		String name = "Question " + i++;
		while ((Boolean) findQuestion(name).getFirst()) {
			name = "Question " + i++;
		}
		return name;
	}
	
	public boolean isShowQuestionMarks() { return settings.showQuestionMarks; }
	
	/**
	 * Builds a detached copy with no owning Exam. Settings and flags are copied field by field,
	 * and non-default sections are copied with copyFor. A question is copied only when one of the
	 * copied sections carries its owner's id.
	 */
	public DesignPaper copy() {
		DesignPaper paper = new DesignPaper(getTitle(), getDescription(), getInstruction(), getTimeLimit(), null);
		paper.settings.duration = settings.duration;
		paper.settings.sectionArrangement = settings.sectionArrangement;
		paper.settings.questionsToAnswer = settings.questionsToAnswer;
		paper.settings.calculatorType = settings.calculatorType;
		paper.settings.showQuestionMarks = settings.showQuestionMarks;
		paper.showDescriptionBeforeExam = showDescriptionBeforeExam;
		for (int i = 0; i < sections.size(); i++) {
			if (sections.get(i) != defaultSection) paper.addSection(sections.get(i).copyFor(paper));
		}
		for (int i = 0; i < questions.size(); i++) {
			// Matching is by id because the copied sections are new objects.
			int targetid = questions.get(i).getOwner().getId();
			for (int k = 0; k < paper.sections.size(); k++) {
				if (paper.sections.get(k).getId() == targetid) {
					paper.questions.add(questions.get(i).copyFor(paper.sections.get(k)));
					break;
				}
			}
		}
		// The start-time indexes and the strict-timing flag are carried over.
		paper.setRequired(isRequired());
		paper.setYearIndex(getYearIndex());
		paper.setMonthIndex(getMonthIndex());
		paper.setDayIndex(getDayIndex());
		paper.setHourIndex(getHourIndex());
		paper.setMinuteIndex(getMinuteIndex());
		paper.setTimeZoneIndex(getTimeZoneIndex());
		paper.showDescriptionBeforeExam = this.showDescriptionBeforeExam;
		paper.setDescription(getDescription());
		paper.setInstruction(getInstruction());
		return paper;
	}
	
	public void setOwner(Exam section) { parent = section; }
	
	public Exam getOwner() { return parent; }

	public void setDuration(int duration) { settings.duration = duration; }
	
	public void setSectionArrangement(SectionArrangement arrangement) { settings.sectionArrangement = arrangement; }
	
	public void setQuestionsToAnswer(int toAnswer) { settings.questionsToAnswer = toAnswer; }
	
	public void setCalculatorType(CalculatorType type) { settings.calculatorType = type; }
	
	public void setShowQuestionMarks(boolean show) { settings.showQuestionMarks = show; }
	
	/**
	 * Deferred through invokeLater, so questionsToAnswer takes the question count at the time the
	 * task runs on the event thread, not at call time.
	 */
	public void scheduleSettingsSync() {
		SwingUtilities.invokeLater(new SyncQuestionCountTask(this));
	}
	
	/**
	 * Exact, case-sensitive match on toString; returns null for an unknown name or for null.
	 */
	public static SectionArrangement parseSectionArrangement(String name) {
		for (SectionArrangement a: SectionArrangement.values()) {
			if (a.toString().equals(name)) return a;
		}
		return null;
	}
	
	@Override
	public String toString() { return getTitle(); }
	
	@Override
	public void stopEditing() { AppState.frame.getRightPanelModel().release(); }
	
	@Override
	public void refresh() { 
		// Loads this paper into the right panel model before switching that panel to its paper
		// card.
		AppState.frame.getRightPanelModel().setPaper(this);
		AppState.frame.getRightPanel().showPaperCard();
	}
	
	@Override
	public void refreshView() {
		AppState.frame.getHintPanel().removeAll();
		AppState.frame.getHintPanel().add(AppState.frame.getRightPanelModel().getCardPanel());
	}
	
	@Override
	public void refreshTable() {
		AppState.frame.getPropertiesPanel().removeAll();
		AppState.frame.getPropertiesPanel().add(AppState.frame.getRightPanelModel().getTablePanel());
	}
	
	@Override
	public ValidationResult validate() {
		// The start time is kept in the inherited year, month, day, hour, minute and time zone
		// indexes.
		if (isRequired() && (getYearIndex() <= 0 ||
				getMonthIndex() <= 0 ||
				getDayIndex() <= 0 ||
				getHourIndex() <= 0 ||
				getMinuteIndex() <= 0 ||
				getTimeZoneIndex() <= 0)) {
			return new ValidationResult(false, "The Start Time of the Paper - '" + getTitle() + "' has not been properly set.", "Invalid Start Time");
		}
		if (showDescriptionBeforeExam && AppState.stripHtml(getDescription()).trim().length() == 0) {
			return new ValidationResult(false, "The Description of the Paper - '" + getTitle() + "' cannot be blank.", "Empty Field");
		}
		if (showDescriptionBeforeExam && AppState.stripHtml(getInstruction()).trim().length() == 0) {
			return new ValidationResult(false, "The Instruction for the Paper - '" + getTitle() + "' cannot be blank.", "Empty Field");
		}
		if (questions.size() == 0) {
			return new ValidationResult(false, "The Paper - '" + getTitle() + "' cannot be exported without a Question.", "No Paper Question");
		}
		if (settings.questionsToAnswer <= 0) {
			return new ValidationResult(false, "The 'Questions to Answer' setting for the Paper - '" + getTitle() + "' cannot be set to zero.", "Invalid Setting");
		}
		for (int i = 0; i < sections.size(); i++) {
			if (sections.get(i).getQuestions().length == 0) {
				return new ValidationResult(false, "The Section - '" + sections.get(i).getTitle() + "' in the Paper - '" + getTitle() + "' cannot exist without a Question assigned to it.", "No Section Question");
			}
		}
		// -1 marks that no question value has been read yet.
		double compareValue = -1;
		boolean considerAll = false;
		// Scores must match only when examinees answer a subset of the questions
		if (settings.questionsToAnswer == questions.size()) considerAll = true;
		for (int i = 0; i < questions.size(); i++) {
			// Each question's own validation runs first, so its failure is returned ahead of any
			// score mismatch.
			ValidationResult result = questions.get(i).validate();
			if (!result.isValid()) return result;
			if (!considerAll) {
				if (compareValue == -1) compareValue = questions.get(i).getEditorModel().getQuestionValue().doubleValue();
				else if (compareValue != questions.get(i).getEditorModel().getQuestionValue().doubleValue()) {
					return new ValidationResult(false, "The Question Score/Value are not the same for all questions in the Paper - '" + getTitle() + "' which will create inconsistencies. \n" +
							"Some Examinees may have lesser total scores than others because the 'Questions to Answer' are not same as the total number of questions.", "Question Score/Value Mismatch");
				}
			}
		}
		return new ValidationResult(true, "Validation Successful");
	}
	
	/**
	 * Searches only the sections list, so the default section's id gives null.
	 */
	public Section getSectionById(int id) {
		for (int i = 0; i < sections.size(); i++) {
			if (sections.get(i).getId() == id) return sections.get(i);
		}
		return null;
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject json;
		json = new JSONObject();
		try {
			json.put("title", getTitle());
			json.put("enableStrictTiming", isRequired());
			json.put("yearIndex", getYearIndex());
			json.put("monthIndex", getMonthIndex());
			json.put("dayIndex", getDayIndex());
			json.put("hourIndex", getHourIndex());
			json.put("minuteIndex", getMinuteIndex());
			json.put("timezoneIndex", getTimeZoneIndex());
			json.put("description", AppState.resolveMedia(getDescription(), this, "Description"));
			json.put("instruction", AppState.resolveMedia(getInstruction(), this, "Paper Instruction"));
			json.put("showDescriptionBeforeExam", showDescriptionBeforeExam);
			JSONObject jsettings = new JSONObject();
			jsettings.put("duration", settings.duration);
			jsettings.put("sectionArrangement", settings.sectionArrangement.toString());
			jsettings.put("questionsToAnswer", settings.questionsToAnswer);
			jsettings.put("calculatorType", settings.calculatorType.toString());
			jsettings.put("showQuestionMarks", settings.showQuestionMarks);
			json.put("settings", jsettings);
			JSONArray jsections = new JSONArray();
			for (int i = 0; i < sections.size(); i++) {
				jsections.put(sections.get(i).toJson());
			}
			json.put("sections", jsections);
			JSONArray jquestions = new JSONArray();
			for (int i = 0; i < questions.size(); i++) {
				jquestions.put(questions.get(i).toJson());
			}
			json.put("questions", jquestions);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return json;
	}
	
	@Override
	public JSONObject toJsonForVersion(CompatibilityVersion version) {
		JSONObject json;
		json = new JSONObject();
		try {
			json.put("title", getTitle());
			json.put("enableStrictTiming", isRequired());
			if (isRequired()) {
				Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(AppState.frame.getRightPanelModel().getPropertiesPanel().getTimeZone(getTimeZoneIndex())));
				calendar.set(AppState.frame.getRightPanelModel().getPropertiesPanel().getYear(getYearIndex()), AppState.frame.getRightPanelModel().getPropertiesPanel().getMonth(getMonthIndex()), AppState.frame.getRightPanelModel().getPropertiesPanel().getDay(getDayIndex()),
						AppState.frame.getRightPanelModel().getPropertiesPanel().getHour(getHourIndex()), AppState.frame.getRightPanelModel().getPropertiesPanel().getMinute(getMinuteIndex()), 0);
				// Calendar.set does not clear milliseconds left from getInstance; dividing by 1000
				// drops them.
				json.put("startTime", calendar.getTimeInMillis() / 1000L);
				json.put("timezone", AppState.frame.getRightPanelModel().getPropertiesPanel().getTimeZone(getTimeZoneIndex()));
			} else {
				// Without strict timing, startTime is 0 and timezone is "default".
				json.put("startTime", 0);
				json.put("timezone", "default");
			}
			json.put("description", AppState.resolveMedia(getDescription(), this, "Description"));
			json.put("instruction", AppState.resolveMedia(getInstruction(), this, "Paper Instruction"));
			json.put("showDescriptionBeforeExam", showDescriptionBeforeExam);
			JSONArray jsections = new JSONArray();
			for (Section section: sections) {
				jsections.put(section.toJson());
			}
			json.put("sections", jsections);
			JSONArray jquestions = new JSONArray();
			for (DesignNode question: questions) {
				if (question.supportsVersion(version)) jquestions.put(question.toJsonForVersion(version));
			}
			json.put("questions", jquestions);
			JSONObject jsettings = new JSONObject();
			jsettings.put("duration", settings.duration);
			jsettings.put("sectionArrangement", settings.sectionArrangement.toString());
			// Example: 8 questions with 2 unsupported and questionsToAnswer 7 writes 6.
			jsettings.put("questionsToAnswer", Math.min(jquestions.length(), settings.questionsToAnswer));
			jsettings.put("calculatorType", settings.calculatorType.toString());
			jsettings.put("showQuestionMarks", settings.showQuestionMarks);
			json.put("settings", jsettings);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return json;
	}
	
	@Override
	public boolean supportsVersion(CompatibilityVersion version) {
		for (DesignNode question: questions) {
			if (!question.supportsVersion(version)) return false;
		}
		return true;
	}
	
	@Override
	public ExamItem getParent() { return parent; }

	@Override
	public boolean hasChildren() {
		if (!questions.isEmpty()) return true;
		else return false;
	}

	@Override
	public ExamItem[] getChildren() { return questions.toArray(new ExamItem[0]); }
	
	@Override
	public boolean isModified() { return modified; }
	
	@Override
	public void setModified(boolean modified) { this.modified = modified; }
	
	@Override
	public boolean isEnabled() { return ready; }
	
	public void setReady(boolean ready) { this.ready = ready; }
	
	/**
	 * Matches each question's toString against the title, ignoring case and surrounding spaces. On
	 * a match it returns TRUE with the first matching question and adds the match count through
	 * addValue; otherwise it returns FALSE with null. A null title throws.
	 */
	public ObjectPair findQuestion(String title) {
		DesignNode[] allQuestions = getQuestionArray();
		boolean success = false;
		int found = 0;
		DesignNode instance = null;
		for (int i = 0; i < allQuestions.length; i++) {
			if (allQuestions[i].toString().trim().equalsIgnoreCase(title.trim())) {
				success = true;
				found++;
				if (instance == null) instance = allQuestions[i];
			}
		}
		if (success) {
			ObjectPair result = new ObjectPair(Boolean.TRUE, instance);
			result.addValue(Integer.valueOf(found));
			return result;
		} else {
			return new ObjectPair(Boolean.FALSE, null);
		}
	}
	
	@Override
	public Object clone() {
		return copy();
	}
	
	public ExamItem copyAsNode() {
		return copy();
	}
	

	/** Ticked in a selection dialog. */
	private boolean selected;

	@Override
	public final boolean isSelected() { return selected; }

	@Override
	public final void setSelected(boolean selected) { this.selected = selected; }
}
