/*
 * Question parsed with HTML stripped from its lines, while parseLines also receives the original
 * lines; the answer letter and section are cleaned when read.
 */
package com.jalbetor.apps.smartexaminer.designer.rtf;

import com.jalbetor.apps.smartexaminer.designer.AppState;

import java.util.List;
import java.util.stream.Collectors;

final class AlphabetGroup extends ParsedQuestion {
	public AlphabetGroup(List<String> lines, int index) {
		final List<String> normalizedLines = lines.stream().map(AppState::stripHtml).collect(Collectors.toList());
		parseLines(normalizedLines, lines, index);
	}

	@Override
	public final String getAnswerLetter() {
		if (answer == null || AppState.stripHtml(answer).trim().isEmpty())
			return "";
		
		// The letter is kept only when indexOfLetter places the first visible character within the
		// parsed options; an index of 3 with three options fails because 3 + 1 > 3. A kept letter
		// is upper-cased.
		if (AppState.indexOfLetter(AppState.stripHtml(answer).trim().charAt(0)) + 1 > options.size() || 
				AppState.indexOfLetter(AppState.stripHtml(answer).trim().charAt(0)) == -1)
			return "";
		return (AppState.stripHtml(answer).trim().charAt(0) + "").toUpperCase();
	}

	@Override
	public final String getSection() {
		final String section = AppState.stripHtml(this.section == null ? "" : this.section);
		if (section.trim().length() < 3)
			return "Default";
		return section.trim();
	}

}
