package com.jalbetor.apps.smartexaminer.designer.readers;

import com.jalbetor.apps.smartexaminer.designer.DesignerContext;

import java.util.List;
import java.util.stream.Collectors;

/**
 * A block with lettered options. Patterns are matched on tag-stripped lines while the original
 * HTML lines are passed alongside.
 */
final class LetterParsedQuestion extends ParsedQuestion {

    public LetterParsedQuestion(List l, int nop) {
        parseLines(
                (List<String>) l.stream()
                        .map(qs -> DesignerContext.stripHtml((String) qs))
                        .collect(Collectors.toList()),
                (List<String>) l,
                nop
        );
    }

    @Override
    public final String getAnswerLetter() {
        if (answer != null && !DesignerContext.stripHtml(answer).trim().isEmpty()) {
            return DesignerContext.optionIndex(DesignerContext.stripHtml(answer).trim().charAt(0)) + 1 <= options.size() 
                    && DesignerContext.optionIndex(answer.trim().charAt(0)) != -1 ? new StringBuilder()
                    .append(DesignerContext.stripHtml(answer).trim().charAt(0)).toString().toUpperCase()
                    : "";
        } else {
            return "";
        }
    }

}
