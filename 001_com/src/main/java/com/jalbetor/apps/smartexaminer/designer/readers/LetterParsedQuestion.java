/*
 * Models a parsed question whose correct answer is given as an option letter. The constructor
 * passes the block to parseLines twice, once as an HTML-stripped copy and once as received,
 * together with nop.
 */
package com.jalbetor.apps.smartexaminer.designer.readers;

import com.jalbetor.apps.smartexaminer.designer.AppState;

import java.util.List;
import java.util.stream.Collectors;

final class LetterParsedQuestion extends ParsedQuestion {

    public LetterParsedQuestion(List l, int nop) {
        parseLines(
                (List<String>) l.stream()
                        .map(qs -> AppState.stripHtml((String) qs))
                        .collect(Collectors.toList()),
                (List<String>) l,
                nop
        );
    }

    @Override
    public final String getCorrectOption() {
        // Example: an answer of "<b>b</b>" strips to "b". If indexOfLetter gives 1 for 'b' and
        // there are 4 options, then 1 + 1 <= 4 holds and "B" is returned. An unknown letter (-1),
        // or a letter past the last option, gives "".
        if (answer != null && !AppState.stripHtml(answer).trim().isEmpty()) {
            return AppState.indexOfLetter(AppState.stripHtml(answer).trim().charAt(0)) + 1 <= options.size() 
                    && AppState.indexOfLetter(AppState.stripHtml(answer).trim().charAt(0)) != -1 ? new StringBuilder()
                    .append(AppState.stripHtml(answer).trim().charAt(0)).toString().toUpperCase()
                    : "";
        } else {
            return "";
        }
    }

}
