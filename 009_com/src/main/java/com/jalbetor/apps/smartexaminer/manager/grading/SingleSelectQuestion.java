/*
 * A single-answer multiple-choice question that loads its text, options and settings from JSON and
 * renders them, together with the given answers, as an HTML block. toHtml writes the header, then
 * one table row per option in the order stored in the answers. It colours a chosen option green
 * when correct and red otherwise, then appends the answer summary. Subclasses change grading by
 * overriding isCorrect, isChosen and answerSummaryHtml. setPaper must be called before toHtml;
 * without setAnswers, the option rows and summary come out empty.
 */
package com.jalbetor.apps.smartexaminer.manager.grading;

import com.jalbetor.apps.smartexaminer.manager.ClientRecord;
import com.jalbetor.apps.smartexaminer.manager.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

public class SingleSelectQuestion extends Question
{
	public SingleSelectQuestion(String title, Section section) {
		super(title, section);
		
		settings = new QuestionSettings3(this);
	}
	public SingleSelectQuestion() {
		this(null, null);
	}
	
	@Override
	public void loadFromJson(JSONObject json, ClientRecord cr) {
		instruction = json.getString("instruction");
		caseStudy = json.getString("caseStudy");
		question = json.getString("question");
		
		explanation = json.getString("explanation");
		
		needsStyleSheet = json.has("needsStyleSheet") ? json.getBoolean("needsStyleSheet") : false;
		
		JSONArray opts = json.getJSONArray("options");
		
		// Clearing first makes a reload replace the options instead of appending. The list is not
		// resized to optionCount here, so toHtml relies on the JSON supplying at least optionCount
		// options.
		options.clear();
		for(int i = 0; i < opts.length(); i++)
			options.add(opts.getString(i));
		
		JSONObject jsonSettings = json.getJSONObject("settings");
		
		settings.optionCount = jsonSettings.getInt("optionCount");
		
		// this key must be present; its value is not kept
		jsonSettings.getString("correctOption");
		settings.addCaseStudy = jsonSettings.getBoolean("addCaseStudy");
		settings.allowShuffle = jsonSettings.getBoolean("allowShuffleChoices");
		settings.caseStudyLabel = jsonSettings.getString("caseStudyLabelText");
		
		if(jsonSettings.has("questionValue"))
			settings.questionValue = Double.parseDouble(jsonSettings.get("questionValue").toString());
	}
	
	@Override
	public final String toHtml() {
		String html = "";
		/*************************************** HEADER ***************************************/
		html += "<div style=\"margin:10px; background-color:white; font-family: 'Times New Roman';" + " font-size: 13px\">";
		html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>" + "INSTRUCTION" + "</b></div>";
		html += "<div style=\"font-size:13px\">" + instruction + "</div>";
		html += "<p style=\"height:10px\"></p>";
		
		if(settings.hasCaseStudy())
		{
			html += "<div style=\"font-family: 'Century Gothic';font-size:14px\"><b>" + settings.caseStudyLabel.toUpperCase() + "</b></div>";
			html += "<div style=\"font-size:13px\">" + caseStudy + "</div>";
			html += "<p style=\"height:10px\"></p>";
		}
		
		html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>" + "QUESTION" + "</b></div>";
		html += "<div style=\"font-size:13px\">" + question + "</div>";
		
		// The mark line appears only for an active paper. A value of 1 or less gives "Mark" and
		// anything above gives "Marks": 0.5 shows "Mark", 2 shows "Marks".
		if(getPaper().isActive())
			html += "<p style=\"margin-top:10px; text-align:right; font-size: 10px\"><i>(Mark" + ((settings.questionValue.doubleValue() <= 1) ? "" : "s") + ": " + AppUtil.formatDecimal(settings.questionValue.doubleValue()) + ")</i></p>";
		
		html += "<p></p>";
		/*************************************** OPTIONS ***************************************/
		Map map = new HashMap();
		
		Character[] optionLetters = settings.getOptionLetters();
		
		html += "<form><table width=\"100%\">";
		
		for(int i = 0; i < settings.optionCount; i++)
		{
			// Each row is keyed by its original letter and carries a placeholder that the loop
			// below swaps for the displayed letter. The template's two "<div>" tags must match the
			// replace string exactly.
			map.put(AppUtil.letters[i], "<tr><td style=\"width:20px;\" valign=\"baseline\"><div>" + "%ALP%" + "<div></td><td style=\"padding-left: 10px\">" + options.get(i) + "</td></tr>");
		}
		
		try {
			// The order is a "|"-separated list of original letter keys. The bar is escaped
			// because split takes a regular expression.
			String[] optionOrder = answers.getString("optionOrder").split("\\|");
			
			int ctr = 0;
			
			for(String s : optionOrder)
			{
				String alphabetsOpen = "<div style=\"padding: 5px\">";
				
				// Label and colour follow the display position, not the key s. If the order begins
				// with letters[2], the first row shows that option's text but is labelled, checked
				// and coloured as letters[0].
				if(isChosen(AppUtil.letters[ctr]))
				{
					if(isCorrect(AppUtil.letters[ctr]))
						alphabetsOpen = "<div style=\"padding: 5px; background-color: green;\">";
					else
						alphabetsOpen = "<div style=\"padding: 5px; background-color: red;\">";
				}
				
				String alphabets = alphabetsOpen + AppUtil.letters[ctr] + "<div>";
				
				// A key absent from the map gives null, and the resulting exception ends the loop,
				// dropping every later row. The table is still closed below.
				html += ((String) map.get(s)).replace("<div>" + "%ALP%" + "<div>", alphabets);
				
				ctr++;
			}
		} catch(Exception e) { e.printStackTrace(); }
		
		html += "</table></form><p></p>";
		/*************************************** ANSWER SUMMARY ***************************************/
		html += answerSummaryHtml();
		/*************************************** FOOTER ***************************************/
		html += "</div>";
		
		return html;
	}
	
	/**
	 * Missing answers or a missing key make this return an empty string instead of failing the
	 * whole render.
	 */
	protected String answerSummaryHtml() {
		try {
			String html = "";
			
			html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>" + "CORRECT OPTION" + ":</b> " + escapeHtml(answers.getString("correctOption")) + "</div>";
			html += "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>" + "CHOSEN OPTION" + ":</b> " + escapeHtml(answers.getString("answeredOption")) + "</div>";
			
			return html;
		} catch(Exception e) { e.printStackTrace(); return ""; }
	}
	/**
	 * Replaces the five HTML-special characters with entities, so answer text shows literally:
	 * "a<b" becomes "a&lt;b".
	 */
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
	/**
	 * The comparison is case-insensitive, unlike the multiple-select override, so "A" matches a
	 * stored "a". A missing "correctOption" key throws here, and toHtml catches it.
	 */
	protected boolean isCorrect(String option) {
		return option.equalsIgnoreCase(answers.getString("correctOption"));
	}
	protected boolean isChosen(String option) {
		return option.equalsIgnoreCase(answers.getString("answeredOption"));
	}
	
	@Override
	public final void setAnswers(JSONObject answers) {
		this.answers = answers;
	}
	
	protected ArrayList options = new ArrayList();
	
	protected QuestionSettings3 settings;
	
	/**
	 * Null until setAnswers is called; read by toHtml, answerSummaryHtml, isCorrect and isChosen.
	 */
	protected JSONObject answers;
}
