package com.jalbetor.apps.smartexaminer.designer;

import org.json.me.JSONObject;

/**
 * The subject details of one paper (or of the merged papers) for the SmartSkool integration:
 * subject name, subject class and evaluation title, saved as JSON by PaperSettingsCollection.
 */
public final class PaperSubject {
	private String subjectName = "";
	private String subjectClass = "";
	private String evaluationTitle = "";

	public final String getSubjectName() {
		return subjectName;
	}

	public final void setSubjectName(String name) {
		subjectName = name;
	}

	public final String getSubjectClass() {
		return subjectClass;
	}

	public final void setSubjectClass(String name) {
		subjectClass = name;
	}

	public final String getEvaluationTitle() {
		return evaluationTitle;
	}

	public final void setEvaluationTitle(String title) {
		evaluationTitle = title;
	}

	public final JSONObject toJson() {
		JSONObject json = new JSONObject();
		json.put("subjectName", subjectName);
		json.put("subjectClass", subjectClass);
		json.put("evaluationTitle", evaluationTitle);
		return json;
	}

	public static PaperSubject fromJson(JSONObject json) {
		PaperSubject subject = new PaperSubject();
		subject.subjectName = json.getString("subjectName");
		subject.subjectClass = json.getString("subjectClass");
		subject.evaluationTitle = json.getString("evaluationTitle");
		return subject;
	}
}
