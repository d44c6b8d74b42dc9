package com.jalbetor.apps.smartexaminer.designer;

import java.util.LinkedList;

import org.json.me.JSONObject;

/**
 * A section of a paper: a named group of the paper's questions with its own question
 * arrangement. A new section joins its paper's section list; the one with code 0 is the paper's
 * default section.
 */
public final class Section {

	private String name;
	private String description;
	private final int id;
	private final DesignPaper paper;
	private final LinkedList questions = new LinkedList();
	private SectionArrangement arrangement = SectionArrangement.SEQUENTIAL;

	public Section(String title, String description, int code, DesignPaper paper) {
		this.name = title;
		this.description = description;
		this.id = code;
		this.paper = paper;
		paper.addSection(this);
	}

	public String getName() { return name; }

	public String getTitle() { return name; }

	public void setName(String name) { this.name = name; }

	public String getDescription() { return description; }

	public void setDescription(String description) { this.description = description; }

	public int getId() { return id; }

	public DesignPaper getPaper() { return paper; }

	public DesignNode[] getQuestions() { return (DesignNode[]) questions.toArray(new DesignNode[0]); }

	public void addNode(DesignNode node) {
		if (!questions.contains(node)) questions.add(node);
	}

	public void removeNode(DesignNode node) { questions.remove(node); }

	public void removeQuestion(DesignNode node) { removeNode(node); }

	public SectionArrangement getQuestionFlow() { return arrangement; }

	public void setArrangement(SectionArrangement arrangement) { this.arrangement = arrangement; }

	public void setQuestionArrangement(SectionArrangement arrangement) { this.arrangement = arrangement; }

	/**
	 * Matched on the arrangement's display text, ignoring case; anything else gives SEQUENTIAL.
	 */
	public static SectionArrangement parseQuestionArrangement(String name) {
		for (SectionArrangement a : SectionArrangement.values()) {
			if (a.toString().equalsIgnoreCase(name)) return a;
		}
		return SectionArrangement.SEQUENTIAL;
	}

	/**
	 * The same section, without questions, in another paper.
	 */
	public Section copyFor(DesignPaper other) {
		Section copy = new Section(name, description, id, other);
		copy.arrangement = arrangement;
		return copy;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		json.put("title", name);
		json.put("description", description);
		json.put("code", id);
		JSONObject settings = new JSONObject();
		settings.put("questionArrangement", arrangement.toString());
		json.put("settings", settings);
		return json;
	}

	@Override
	public String toString() { return name; }
}
