/*
 * Abstract base for exam questions, plus the loader that turns a JSON array into concrete
 * questions attached to a ClientRecord. loadQuestions picks a subclass from "questionType" and
 * builds it with its title and the section found by "settings.sectionCode". It then lets the
 * subclass read the rest of the JSON and adds the question to the record. Each entry's fields are
 * read with get methods, so a missing key raises an exception rather than falling back to a
 * default.
 */
package com.jalbetor.apps.smartexaminer.manager.grading;

import com.jalbetor.apps.smartexaminer.manager.ClientRecord;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

public abstract class Question
{
	static {
		String[] questionTypes = new String[] { "Multiple Choice (Single Select)",
			"Multiple Choice (Multiple Select)",
			"Fill in the Blank",
			"Select and Place (Drag and Drop)",
			"Point and Shoot",
			"Hot Area",
			"Create a tree",
			"Build list and Reorder",
			"Drop and Connect",
		};
	}
	
	public Question(final String title, final Section section) {
		this.title = title;
		this.section = section;
	}
	
	public final void setPaper(final ClientRecord cr) {
		paper = cr;
	}
	public final ClientRecord getPaper() {
		return paper;
	}
	
	public abstract String toHtml();
	
	/** The score that toHtml graded. */
	public final Number getScore() {
		return score;
	}
	
	public abstract void setAnswers(JSONObject answers);
	
	public abstract void loadFromJson(JSONObject json, ClientRecord cr);
	
	//---LOAD THE JSON-FORMATTED TEXT AS QUESTION OBJECTS---//
	public static void loadQuestions(final JSONArray questions, final ClientRecord cr) {
		for(int i = 0; i < questions.length(); i++)
		{
			//---Load Question Properties---//
			final Question question;
			
			// Only four type strings are handled. Any other value, including the remaining names
			// in the static list, reaches the default branch, and that entry is skipped without
			// being added.
			switch(questions.getJSONObject(i).getString("questionType"))
			{
			case "Multiple Choice (Single Select)":
				question = new SingleSelectQuestion(
					questions.getJSONObject(i).getString("title"),
					cr.findSection(questions.getJSONObject(i).getJSONObject("settings").getInt("sectionCode"))
				);
				break;
			case "Multiple Choice (Multiple Select)":
				question = new MultipleSelectQuestion(
					questions.getJSONObject(i).getString("title"),
					cr.findSection(questions.getJSONObject(i).getJSONObject("settings").getInt("sectionCode"))
				);
				break;
			case "Fill in the Blank":
				question = new TextEntryQuestion(
					questions.getJSONObject(i).getString("title"),
					cr.findSection(questions.getJSONObject(i).getJSONObject("settings").getInt("sectionCode"))
				);
				break;
			case "Select and Place (Drag and Drop)":
				question = new DesignQuestion(
					questions.getJSONObject(i).getString("title"),
					cr.findSection(questions.getJSONObject(i).getJSONObject("settings").getInt("sectionCode"))
				);
				break;
			default:
				continue;
			}
			
			//---Load Question Data---//
			question.loadFromJson(questions.getJSONObject(i), cr);
			cr.addQuestion(question);
		}
	}
	
	protected String instruction = "";
	protected String caseStudy = "";
	protected String question = "";
	
	protected String explanation = "";
	
	//score
	protected Number score = 0;
	
	//special
	protected boolean needsStyleSheet;
	
	//grading
	private ClientRecord paper;
	
	//SECTION COMPONENTS
	private Section section;
	
	private String title;
}
