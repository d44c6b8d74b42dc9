/*
 * Extends the single-select question so that several options can be correct and several chosen.
 * Answers hold comma-separated option lists under "correctOptions" and "answeredOptions". The
 * inherited toHtml calls back into isCorrect and isChosen here to colour each option row. It also
 * calls answerSummaryHtml here for the closing summary.
 */
package com.jalbetor.apps.smartexaminer.manager.grading;

import com.jalbetor.apps.smartexaminer.manager.ClientRecord;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.me.JSONObject;

public final class MultipleSelectQuestion extends SingleSelectQuestion
{
	/**
	 * The superclass constructor has already built an option list and a single-select settings
	 * object. Both are replaced here, and the new settings pad the fresh list to four empty
	 * options.
	 */
	public MultipleSelectQuestion(String title, Section section) {
		super(title, section);
		
		options = new ArrayList();
		settings = new MultipleSelectSettings(this);
	}
	public MultipleSelectQuestion() {
		this(null, null);
	}
	
	@Override
	public final void loadFromJson(JSONObject json, ClientRecord cr) {
		super.loadFromJson(json, cr);
		
		// The superclass has already read "correctOption" from this same settings object, so the
		// JSON needs that key as well as the two below.
		JSONObject jsonSettings = json.getJSONObject("settings");
		
		// these keys must be present; their values are not kept
		jsonSettings.getString("correctOptions");
		jsonSettings.getBoolean("partialScoring");
	}
	
	@Override
	protected final String answerSummaryHtml() {
		try {
			String html = "";
			
			// Both lists are escaped and shown as stored, for example "a,c". A missing key lands
			// in the catch and yields an empty summary.
			html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>" + "CORRECT OPTIONS" + ":</b> " + escapeHtml(answers.getString("correctOptions")) + "</div>";
			html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>" + "CHOSEN OPTIONS" + ":</b> " + escapeHtml(answers.getString("answeredOptions")) + "</div>";
			
			return html;
		} catch(Exception e) { e.printStackTrace(); return ""; }
	}
	private static String escapeHtml(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch(c)
			{
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	@Override
	protected final boolean isCorrect(String option) {
		// Membership is an exact, case-sensitive match against the comma-split list: with "a,c",
		// "c" is correct but "C" and " c" are not.
		String[] cOptions = answers.getString("correctOptions").split(",");
		
		return Arrays.asList(cOptions).contains(option);
	}
	@Override
	protected final boolean isChosen(String option) {
		String[] aOptions = answers.getString("answeredOptions").split(",");
		
		return Arrays.asList(aOptions).contains(option);
	}
}
