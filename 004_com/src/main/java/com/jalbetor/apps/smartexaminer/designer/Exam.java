/*
 * Models one exam as the root of the designer's item tree: an ordered list of papers, a settings
 * object, an integration table, an exam code and branding values, on top of the title, texts, time
 * limit and start-time indices kept by QuestionRecord. Adding or removing a paper keeps the
 * integration table in step and resets the attached details panel when there is one. validate
 * checks the exam's own fields, then each paper, then the integration rows, and returns the first
 * failure. toJson gives the saved form, toJsonForVersion the export form, and copy and clone both
 * build a new Exam through createCopy.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.smartexaminer.designer.model.QuestionRecord;

import java.awt.Color;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TimeZone;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Exam instances that are created by the design tool are represented using this class.
 *
 */
public final class Exam extends QuestionRecord implements ExamItem {
	/**
	 * Parent designer for this Exam
	 * 
	 */
	private ExamDetailsPanel designer;
	/**
	 * List of Papers in this Exam
	 * 
	 */
	private final LinkedList papers;
	/**
	 * Exam Specific Settings
	 * 
	 */
	private final ExamSettings settings;
	/**
	 * Code assigned to the Exam
	 * 
	 */
	private String examCode = "";
	/**
	 * URL of Image representing Brand
	 * 
	 */
	private URL brandingImage;
	/**
	 * Color assigned to the Exam
	 * 
	 */
	private Color brandingColor;
	/**
	 * Flag reported by isModified()
	 * 
	 */
	private boolean modified;
	/**
	 * Whether the Exam can be edited or not
	 * 
	 */
	private boolean enabled = true;
	/**
	 * Table of extended values applicable to this Exam
	 * 
	 */
	private final IntegrationTable integration;
	
	/**
	 * Creates an Exam
	 * 
	 */
	public Exam(String title, String description, String instruction, long timeLimit, ExamDetailsPanel parent) {
		// examCode starts empty (save and export write it; the loader reads it); brandingImage and brandingColor stay null until set.
		super(title, description, instruction, timeLimit);
		
		// May be null: addPaper and removePaper skip the reset then, but stopEditing, refresh,
		// refreshView, refreshTable and a strict-timing toJsonForVersion all dereference it.
		this.designer = parent;
		
		// List order is the order papers come out of getChildren, validate and both JSON methods.
		papers = new LinkedList();
		settings = new ExamSettings(this);
		integration = new IntegrationTable();
	}
	
	/**
	 * Associates another Designer parent
	 * 
	 * @param designer
	 */
	public final void setDesigner(ExamDetailsPanel designer) {
		this.designer = designer;
	}
	
	/**
	 * Appends an Exam Paper to this Exam
	 * 
	 * @param paper
	 */
	public final void addPaper(DesignPaper paper) {
		// A paper already in the list is moved to the end, not duplicated; e.g. [A, B] followed by
		// addPaper(A) gives [B, A].
		if (!papers.contains(paper)) {
			papers.add(paper);
		} else {
			papers.remove(paper);
			papers.add(paper);
		}
		
		paper.setOwner(this);
		integration.addPaper(paper, null);
		
		// Rename the paper until its title no longer clashes with another paper
		ObjectPair dupCheck = findPapers(paper.getTitle());
		// findPapers returns the first title match in list order, so the loop stops once the paper
		// itself is that first match. Example: with 'Part 1' earlier in the list, a new 'Part 1'
		// becomes 'Part 1 - Copy', and then 'Part 1 - Copy - Copy' if that title is also taken
		// earlier.
		while (((Boolean) dupCheck.getFirst()).booleanValue() == true && ((DesignPaper) dupCheck.getSecond()) != paper) {
			paper.setTitle(paper.getTitle() + " - Copy");
			dupCheck = findPapers(paper.getTitle());
		}
		
		if (designer != null) {
			designer.reset();
		}
	}
	
	public final void removePaper(DesignPaper paper) {
		papers.remove(paper);
		integration.removePaper(paper);
		
		if (designer != null) {
			designer.reset();
		}
	}
	
	/**
	 * Returns the available exam papers as an array
	 * 
	 * @return array of exam papers
	 */
	public final DesignPaper[] toPaperArray() {
		return (DesignPaper[]) papers.toArray(new DesignPaper[0]);
	}
	
	/**
	 * Returns the List containing the papers added to the Exam
	 * 
	 * @return linked list of exam papers
	 */
	public final LinkedList getPapers() {
		// Returns the live list; adding through it skips the owner, integration and rename steps
		// that addPaper performs.
		return papers;
	}

	@Override
	public final String toString() {
		return super.getTitle();
	}
	
	public final ExamSettings getSettings() {
		return settings;
	}
	
	public final void setPaperFlow(PaperFlow examPaperFlow) {
		// Writes the settings field directly, so unlike an edit through the settings table the
		// project is not marked edited; the same holds for the two flag setters below.
		settings.paperFlow = examPaperFlow;
	}
	
	/**
	 * Matches the display text from PaperFlow.toString exactly and case-sensitively, not the
	 * constant name; input matching none, including null, gives null.
	 */
	public static PaperFlow parsePaperFlow(String s) {
		PaperFlow[] values = PaperFlow.values();
		for (int i = 0, l = values.length; i < l; i++) {
			if (values[i].toString().equals(s)) {
				return values[i];
			}
		}	
		return null;
	}
	
	public final void setShowAnswersAfterExam(boolean showAnswersAfterExam) {
		settings.showAnswers = showAnswersAfterExam;
	}
	
	public final void setAllowInterPaperNavigation(boolean allowInterPaperNavigation) {
		settings.allowInterPaperNavigation = allowInterPaperNavigation;
	}
	
	/**
	 * Returns a table representing the integration variables for the Exam
	 * 
	 */
	public final IntegrationTable getIntegration() {
		return integration;
	}

	public final String getExamCode() {
		return examCode;
	}
	
	public final void setExamCode(String examCode) {
		// validate trims this value, so it must not be null; a code that is blank after trimming
		// fails validation.
		this.examCode = examCode;
	}
	
	@Override
	public final void stopEditing() {
		designer.saveFields();
		AppState.frame.getExplorer().updateNode(this);
	}
	
	@Override
	public final void refresh() {
		designer.showExam(this);
		AppState.frame.getRightPanel().showExamCard();
	}

	@Override
	public final void refreshView() {
		// Clearing first leaves the designer's top panel as the hint panel's only content;
		// refreshTable does the same with the bottom panel.
		AppState.frame.getHintPanel().removeAll();
		AppState.frame.getHintPanel().add(designer.getTopPanel());
	}
	
	@Override
	public final void refreshTable() {
		AppState.frame.getPropertiesPanel().removeAll();
		AppState.frame.getPropertiesPanel().add(designer.getBottomPanel());
	}
	
	/**
	 * Validates whether the information has been provided correctly and returns
	 * the outcome, with the reason when it is invalid.
	 * 
	 * @return validation result
	 */
	@Override
	public final ValidationResult validate() {
		// Checks run in a fixed order and the first failure is returned: code, start time, banner
		// image, description, instruction, papers, integration.
		if (examCode.trim().isEmpty()) {
			return new ValidationResult(false, "The Exam Code for the Exam - '" + super.getTitle() + "' cannot be empty.", "Exam Code Missing");
		}
		
		// Only with strict timing on are the start-time indices checked, and every one must be
		// above 0; e.g. a month index of 0 fails even when the rest are set.
		if (isRequired() && (getYearIndex() <= 0 || getMonthIndex() <= 0 || getDayIndex() <= 0 || getHourIndex() <= 0 || getMinuteIndex() <= 0 || getTimeZoneIndex() <= 0)) {
			return new ValidationResult(false, "The Start Time of the Exam - '" + super.getTitle() + "' has not been properly set.", "Invalid Start Time");
		}
		
		if (brandingImage != null) {
			try {
				if (!(new File(brandingImage.toURI())).exists()) {
					return new ValidationResult(false, "The Branding Banner Image for the Exam - '" + super.getTitle() + "' no longer exists in the defined location.", "Missing Banner Image");
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}

		// Description and instruction are judged as plain text, so markup with no visible text counts as blank.
		if (AppState.stripHtml(this.getDescription()).trim().length() == 0) {
			return new ValidationResult(false, "The Description of the Exam - '" + super.getTitle() + "' cannot be blank.", "Empty Field");
		}

		if (AppState.stripHtml(this.getInstruction()).trim().length() == 0) {
			return new ValidationResult(false, "The Instruction for the Exam - '" + super.getTitle() + "' cannot be blank.", "Empty Field");
		}
		
		if (papers.size() == 0) {
			return new ValidationResult(false, "The Exam - '" + super.getTitle() + "' cannot be exported without any Exam Paper.", "No Exam Paper");
		} else {
			// Papers are checked in list order and the first invalid paper's own result is
			// returned unchanged.
			for (int i = 0; i < papers.size(); i++) {
				DesignPaper paper = (DesignPaper) papers.get(i);
				ValidationResult ret = paper.validate();
				if (!ret.isValid()) {
					return ret;
				}
			}
		}
		
		// Exam-wide mode checks only its single row, otherwise each per-paper row is checked. A
		// row passes when its three trimmed values are all blank or all filled; e.g. first and
		// second filled with the third blank fails.
		if (integration.isExamWide()) {
			boolean emptyList = integration.getExamWideRow().getFirstValue().trim().isEmpty();
			if (integration.getExamWideRow().getSecondValue().trim().isEmpty() != emptyList || integration.getExamWideRow().getThirdValue().trim().isEmpty() != emptyList) {
				return new ValidationResult(false, "The Integration fields for the Exam - '" + super.getTitle() + "' must either all be empty or all must be filled.", "Invalid Integration State");
			}
		} else {
			Iterator it = integration.getPaperRows().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				IntegrationRow row = (IntegrationRow) entry.getValue();
				
				boolean emptyList = row.getFirstValue().trim().isEmpty();
				if (row.getSecondValue().trim().isEmpty() != emptyList || row.getThirdValue().trim().isEmpty() != emptyList) {
					return new ValidationResult(false, "The Integration table elements in the Exam - '" + super.getTitle() + "' for the Paper - '" + entry.getKey() + "' must either all be empty or all must be filled.", "Invalid Integration State");
				}
			}
		}
		
		return new ValidationResult(true, "Validation Successful");
	}

	/**
	 * Converts the Exam Object to a JSONObject representation.
	 * 
	 * @return JSON representation
	 */
	@Override
	public final JSONObject toJson() {
		// Saved form: the start time stays as raw indices, unlike toJsonForVersion, which turns
		// them into seconds.
		JSONObject exam = new JSONObject();
		
		try {
			exam.put("title", this.getTitle());
			exam.put("code", examCode);
			exam.put("enableStrictTiming", this.isRequired());

			exam.put("yearIndex", this.getYearIndex());
			exam.put("monthIndex", this.getMonthIndex());
			exam.put("dayIndex", this.getDayIndex());
			exam.put("hourIndex", this.getHourIndex());
			exam.put("minuteIndex", this.getMinuteIndex());
			exam.put("timezoneIndex", this.getTimeZoneIndex());

			exam.put("description", AppState.resolveMedia(this.getDescription(), this, "Description"));
			exam.put("instruction", AppState.resolveMedia(this.getInstruction(), this, "General Instruction"));
			exam.put("brandingImage", AppState.copyToTempFile(brandingImage));
			// The colour is stored as decimal 'r,g,b' with alpha dropped, e.g. (255, 128, 0)
			// becomes '255,128,0', or as an empty string when unset; setBrandingColorFromString
			// reads this form back.
			exam.put("brandingColor", (brandingColor == null) ? "" : brandingColor.getRed() + "," + brandingColor.getGreen() + "," + brandingColor.getBlue());
			
			JSONObject examSettings = new JSONObject();
			examSettings.put("examPaperFlow", settings.paperFlow.toString());
			examSettings.put("showAnswersAfterExam", settings.showAnswers);
			examSettings.put("allowInterPaperNavigation", settings.allowInterPaperNavigation);
			exam.put("settings", examSettings);
			
			JSONArray p = new JSONArray();
			for (int i = 0; i < papers.size(); i++) {
				DesignPaper paper = (DesignPaper) papers.get(i);
				p.put(paper.toJson());
			}
			exam.put("papers", p);
			exam.put("integration", integration.toJson());
		} catch (Exception e) {
			// Any exception is printed and the object is returned holding only the keys put before
			// it was thrown.
			e.printStackTrace();
		}

		return exam;
	}
	
	@Override
	public final JSONObject toJsonForVersion(CompatibilityVersion c) {
		JSONObject exam = new JSONObject();
		
		try {
			String version = c.getVersion();
			
			// The version text starts as the requested version's own; CURRENT_VERSION is reported
			// as the fixed '4.0.0' instead.
			if (c == CompatibilityVersion.CURRENT_VERSION) {
				version = "4.0.0";
			} else if (c == CompatibilityVersion.AUTOMATIC) {
				// Use the first version that the exam supports
				CompatibilityVersion[] versions = CompatibilityVersion.values();
				// Versions are tried in declaration order; supportsVersion accepts every one from
				// CURRENT_VERSION's ordinal onward, so the loop stops there at the latest.
				for (CompatibilityVersion v : versions) {
					version = v.getVersion();
					if (supportsVersion(v)) {
						break;
					}
				}
			}
			
			// Export Exam Meta Information
			exam.put("version", version);
			exam.put("created_with", "4.0.0");
			exam.put("title", this.getTitle());
			exam.put("code", examCode);
			exam.put("enableStrictTiming", this.isRequired());
			exam.put("brandingImage", AppState.copyToTempFile(brandingImage));
			exam.put("brandingColor", (brandingColor == null) ? "" : brandingColor.getRed() + "," + brandingColor.getGreen() + "," + brandingColor.getBlue());
			
			if (this.isRequired()) {
				// The designer panel turns each index into a real value, read as wall-clock time
				// in that zone; an unknown zone ID makes TimeZone fall back to GMT.
				Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(designer.getTimeZone(getTimeZoneIndex())));
				cal.set(	
					designer.getYear(getYearIndex()), 
					designer.getMonth(getMonthIndex()), 
					designer.getDay(getDayIndex()), 
					designer.getHour(getHourIndex()), 
					designer.getMinute(getMinuteIndex()),
					0
				);
				// Seconds are set to 0, but milliseconds keep the current instant's value from
				// getInstance; dividing by 1000 drops them, leaving whole Unix seconds.
				exam.put("startTime", cal.getTimeInMillis() / 1000L);
				exam.put("timezone", designer.getTimeZone(getTimeZoneIndex()));
			} else {
				exam.put("startTime", 0);
				exam.put("timezone", "default");
			}

			exam.put("description", AppState.resolveMedia(this.getDescription(), this, "Description"));
			exam.put("instruction", AppState.resolveMedia(this.getInstruction(), this, "General Instruction"));

			JSONObject examSettings = new JSONObject();
			examSettings.put("examPaperFlow", settings.paperFlow.toString());
			examSettings.put("showAnswersAfterExam", settings.showAnswers);
			examSettings.put("allowInterPaperNavigation", settings.allowInterPaperNavigation);
			exam.put("settings", examSettings);
			
			// Create JSON for the Exam Papers
			JSONArray p = new JSONArray();
			Iterator it = papers.iterator();
			while (it.hasNext()) {
				DesignPaper paper = (DesignPaper) it.next();
				p.put(paper.toJsonForVersion(c));
			}		
			exam.put("papers", p);
			
			// Add JSON for the Integration Objects
			exam.put("integration", integration.toJson());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return exam;
	}
	
	private Exam createCopy() {
		// The copy is attached to the right panel's exam settings panel from AppState, not to this
		// exam's designer; modified, enabled and selected keep their new-object defaults.
		Exam clone = new Exam(
			this.getTitle(),
			this.getDescription(),
			this.getInstruction(),
			this.getTimeLimit(),
			AppState.frame.getRightPanel().getExamSettingsPanel()
		);
	
		clone.examCode = examCode;
		clone.setRequired(isRequired());
		clone.setYearIndex(this.getYearIndex());
		clone.setMonthIndex(this.getMonthIndex());
		clone.setDayIndex(this.getDayIndex());
		clone.setHourIndex(this.getHourIndex());
		clone.setMinuteIndex(this.getMinuteIndex());
		clone.setTimeZoneIndex(this.getTimeZoneIndex());
		
		try {
			clone.brandingImage = (brandingImage == null) ? null : new URL(brandingImage.toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		clone.brandingColor = (brandingColor == null) ? null : new Color(brandingColor.getRGB());
		
		try {
			// The integration table is rebuilt from this exam's JSON against this exam's own
			// papers, before any copied paper is added; a JSONException is ignored, which leaves
			// the copy's table as constructed.
			clone.integration.load(integration.toJson(), papers);
		} catch (JSONException e1) {
		}
		
		clone.settings.paperFlow = settings.paperFlow;
		clone.settings.showAnswers = settings.showAnswers;
		clone.settings.allowInterPaperNavigation = settings.allowInterPaperNavigation;

		Iterator it = papers.iterator();
		while (it.hasNext()) {
			DesignPaper paper = (DesignPaper) it.next();
			// Each copied paper goes through addPaper, so it gets the copy as owner, an
			// integration entry and, on a title clash, the ' - Copy' suffix.
			clone.addPaper(paper.copy());
		}
		
		return clone;
	}
	
	@Override
	public final boolean supportsVersion(CompatibilityVersion c) {
		// Versions from CURRENT_VERSION's ordinal onward are always accepted; an earlier one needs
		// every paper to accept it, so an exam with no papers accepts every version.
		if (c.ordinal() >= CompatibilityVersion.CURRENT_VERSION.ordinal()) {
			return true;
		} else {
			Iterator it = papers.iterator();
			while (it.hasNext()) {
				DesignPaper p = (DesignPaper) it.next();
				if (p.supportsVersion(c) == false) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	public final void setBrandingImage(URL brandingImage) {
		this.brandingImage = brandingImage;
	}
	
	public final void setBrandingColor(Color brandingColor) {
		this.brandingColor = brandingColor;
	}
	
	public final URL getBrandingImage() {
		return brandingImage;
	}

	public final Color getBrandingColor() {
		return brandingColor;
	}
	
	public final void setBrandingImageFromPath(String basepath, String imagePath) {
		// A blank path clears the image; otherwise the URL is basepath, '/', imagePath, e.g.
		// 'file:/exams' with 'logo.png' gives 'file:/exams/logo.png'. A malformed result is
		// printed and the previous image stays.
		if (imagePath.trim().isEmpty()) {
			brandingImage = null;
		} else {
			try {
				brandingImage = new URL(basepath + "/" + imagePath);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public final void setBrandingColorFromString(String colorStr) {
		// A blank string clears the colour. Parts are parsed as given, so '255, 128, 0' with
		// spaces, fewer than three parts or values outside 0 to 255 all throw, and nothing here
		// catches that.
		if (colorStr.trim().isEmpty()) {
			brandingColor = null;
		} else {
			String[] colorElems = colorStr.split("\\,");
			brandingColor = new Color(Integer.parseInt(colorElems[0]), Integer.parseInt(colorElems[1]), Integer.parseInt(colorElems[2]));
		}
	}
	
	@Override
	public final ExamItem getParent() {
		// Exam is always the Root Element of the Tree
		return null;
	}

	@Override
	public final boolean hasChildren() {
		if (papers.isEmpty()) {
			return false;
		}
		return true;
	}

	@Override
	public final ExamItem[] getChildren() {
		return (ExamItem[]) papers.toArray(new ExamItem[0]);
	}
	
	@Override
	public final boolean isModified() {
		return modified;
	}
	
	@Override
	public final void setModified(boolean modified) {
		this.modified = modified;
	}

	@Override
	public final boolean isEnabled() {
		return enabled;
	}
	
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Returns whether a paper with the same title exists and also returns the
	 * first instance of such a paper, and also indicate how many duplicates were
	 * found
	 * 
	 */
	public final ObjectPair findPapers(String title) {
		// The local array shadows the field. Titles match after trimming and ignoring case, e.g. '
		// Part 1 ' matches 'part 1'; the count covers every match, including a listed paper whose
		// own title is being checked, and no match gives false with null.
		DesignPaper[] papers = toPaperArray();
		DesignPaper first = null;
		
		boolean duplicate = false;
		int counter = 0;
		for (DesignPaper paper : papers) {
			if (paper.getTitle().trim().equalsIgnoreCase(title.trim())) {
				++counter;
				duplicate = true;
				if (first == null) {
					first = paper;
				}
			}
		}
		
		if (duplicate) {
			ObjectPair ret = new ObjectPair(true, first);
			ret.addValue(counter);
			return ret;
		}
		
		return new ObjectPair(false, null);
	}
	
	@Override
	public final Object clone() {
		return this.createCopy();
	}

	@Override
	public final ExamItem copy() {
		return this.createCopy();
	}
	

	/** Ticked in a selection dialog. */
	private boolean selected;

	@Override
	public final boolean isSelected() { return selected; }

	@Override
	public final void setSelected(boolean selected) { this.selected = selected; }
}
