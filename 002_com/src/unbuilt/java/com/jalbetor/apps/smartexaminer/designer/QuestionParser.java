package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/*
 * Parses question lines prefixed with "instruction:", "question:", "ans:"/"answer:"/"correctoption:",
 * "ref:"/"exp:"/"explanation:"/"reference:" and options prefixed with a letter, e.g.
 * instruction:Select the correct option.
 * question:There must not be more than two players to an end.
 * a. Nine
 * ans:C
 */
final class QuestionParser extends TextQuestionParser {
	private TextFileExamDialog wizard;

	public QuestionParser(TextFileExamDialog wizard, ArrayList<String> lines, int index) {
		super(wizard, lines, 1);
		this.wizard = wizard;
	}

	/**
	 * Splits lines from index onward into tokens keyed by line number in wizard.parsedLines, then
	 * copies them into the question fields. The map is cleared on every call, so no tokens carry
	 * over from the last question.
	 */
	@Override
	protected final void parseLines(ArrayList lines, int index) {
		lastLineIndex = -1;

		question = "";

		questionLineIndexes = new ArrayList<Integer>();
		options = new ArrayList<String>();

		if(wizard.parsedLines == null)
			wizard.parsedLines = new LinkedHashMap<Integer, Token>();
		else wizard.parsedLines.clear();

		for(int i = index; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			// Prefixes are tested on a lowercased copy with HTML and all spaces removed, so
			// "Question :" and "QUESTION:" both match.
			String str = AppState.stripHtml(line).trim().replaceAll(" ", "").toLowerCase();

			Token tk;

			if(str.startsWith("instruction:")) {

				lastLineIndex = i;
				questionLineIndexes.add(i);

				tk = new Token("instruction", line.substring(line.indexOf(":") + 1).trim()); // to retain case

				wizard.parsedLines.put(i, tk);

			} else if(str.startsWith("question:")) {

				lastLineIndex = i;
				questionLineIndexes.add(i);

				tk = new Token("question", line.substring(line.indexOf(":") + 1).trim()); // to retain case

				wizard.parsedLines.put(i, tk);

			} else if(str.startsWith("ans:") || str.startsWith("answer:") || str.startsWith("correctoption:")) {

				lastLineIndex = i;
				questionLineIndexes.add(i);

				tk = new Token("answer", line.substring(line.indexOf(":") + 1).trim()); // to retain case

				wizard.parsedLines.put(i, tk);

			} else if(str.startsWith("ref:") || str.startsWith("exp:") || str.startsWith("explanation:") || str.startsWith("reference:")) {

				lastLineIndex = i;
				questionLineIndexes.add(i);

				tk = new Token("explanation", line.substring(line.indexOf(":") + 1).trim()); // to retain case

				wizard.parsedLines.put(i, tk);

			} else if(str.toLowerCase().matches("[a-z](\\.|\\)|\\:).+")) {

				// A single letter followed by '.', ')' or ':' and some text is an option. For
				// example, "b) Two" gives the value "Two". The ans:/exp: tests come first.
				lastLineIndex = i;
				questionLineIndexes.add(i);

				tk = null;

				if(str.toLowerCase().matches("[a-z]\\..+")) { // options prefixed with a. , b. , c. , etc.
					tk = new Token("option", line.substring(line.indexOf(".") + 1).trim()); // to retain case
				} else if(str.toLowerCase().matches("[a-z]\\).+")) { // options prefixed with a) , b) , c) , etc.
					tk = new Token("option", line.substring(line.indexOf(")") + 1).trim()); // to retain case
				} else if(str.toLowerCase().matches("[a-z]\\:.+")) { // options prefixed with a: , b: , c: , etc.
					tk = new Token("option", line.substring(line.indexOf(":") + 1).trim()); // to retain case
				}

				wizard.parsedLines.put(i, tk);

			} else {
				// Unprefixed text before any prefixed line becomes question text, joined with
				// <br/>. A later question: line replaces it.
				if(lastLineIndex == -1) {
					question += (question.isEmpty() ? line : "<br/>" + line);
				} else {
					// a line without a prefix continues the closest preceding token
					for(int j = i - 1; j >= index; j--) {
						if(wizard.parsedLines.containsKey(j)) {
							tk = (Token)wizard.parsedLines.get(j);

							tk.setValue(tk.getValue() + "<br/>" + line);

							wizard.parsedLines.put(j, tk);

							break;  // must break out so you dont append too many lines
						}
					}
				}
			}
		}

		if(!question.isEmpty()) {
			question = question.trim();

			// Blank continuation lines leave trailing breaks, which are dropped here. For example,
			// "Nine<br/><br/>" becomes "Nine".
			while(question.endsWith("<br/>"))
				question = question.substring(0, question.length() - 5).trim(); // -5 to remove <br/>
		}

		// trim the values of the collected tokens
		for(int i : questionLineIndexes) {
			Token tk = (Token)wizard.parsedLines.get(i);
			String val = ((String)tk.getValue()).trim();

			while(val.endsWith("<br/>"))
				val = val.substring(0, val.length() - 5).trim(); // -5 to remove <br/>

			tk.setValue(val);

			wizard.parsedLines.put(i, tk);
		}

		// process Token objects contained in LinkedHashMap parsedLines
		Iterator <Map.Entry <Integer, Token>> iter = wizard.parsedLines.entrySet().iterator();

		// parsedLines keeps insertion order, which is file order. Options therefore stay in their
		// listed order, and a repeated instruction, question, answer or explanation line overrides
		// the earlier one.
		while(iter.hasNext()) {
			Map.Entry<Integer, Token> entry = iter.next();

			switch(entry.getValue().getType()) {
			case "instruction" :
				instruction = (String)entry.getValue().getValue();
				break;

			case "question" :
				question = (String)entry.getValue().getValue();
				break;

			case "answer" :
				answer = (String)entry.getValue().getValue();
				break;

			case "explanation" :
				explanation = (String)entry.getValue().getValue();
				break;

			case "option" :
				options.add(TextFileExamDialog.processOption(wizard, (String)entry.getValue().getValue()).trim());
				break;
			}
		}
	}

	// the answer's option letter in upper case, or empty when it names no listed option
	@Override
	public final String getCorrectAnswer() {
		if(answer == null || AppState.stripHtml(answer).trim().isEmpty()) {
			return "";
		} else {
			// The first letter must map into the options list. With three options, indexOfLetter
			// must give a value that is not -1 and whose value plus one is at most 3.
			if((AppState.indexOfLetter(AppState.stripHtml(answer).trim().charAt(0)) + 1) <= options.size()
					&& (AppState.indexOfLetter(AppState.stripHtml(answer).trim().charAt(0)) != -1))
				return new StringBuilder().append(AppState.stripHtml(answer).trim().charAt(0)).toString().toUpperCase();
			else return "";
		}
	}
}
