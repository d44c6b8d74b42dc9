/*
 * Holds the grading options of one TextEntryQuestion, read directly through package-visible
 * fields; a new instance expects one case-insensitive answer, strips and collapses spaces and
 * enforces ordering.
 */
package com.jalbetor.apps.smartexaminer.manager.grading;

public final class QuestionSettings2
extends SettingsBase {
    boolean caseSensitive;
    boolean stripSpaces;
    boolean ignoreMultipleSpaces;
    boolean partialScoring;
    boolean strictOrdering;
    int answerCount;
    private int preloadedFields;
    private TextEntryQuestion owner;
    private final String[] labels = new String[]{"Number of Answers", "Question Section", "Case Sensitive Matching", "Strip Spaces", "Ignore Multiple Spaces", "Partial Scoring", "Strict Ordering", "Add Case Study/Passage", "Case Study Label", "Question Score/Value", "Preloaded Fields"};

    public QuestionSettings2(TextEntryQuestion owner) {
	this.owner = owner;
	answerCount = 1;
	caseSensitive = false;
	stripSpaces = true;
	ignoreMultipleSpaces = true;
	partialScoring = false;
	strictOrdering = true;
	addCaseStudy = false;
	caseStudyLabel = "Case Study";
	questionValue = 1.0;
	preloadedFields = 1;
    }

    /**
     * Pads the owner's groups with empty-answer groups, or drops them from the end, until they
     * number answerCount; with 2 groups and a count of 4, two are added.
     */
    public final void syncAnswerGroups() {
	while (owner.answerGroups.size() < answerCount) {
	    owner.answerGroups.add(new AnswerGroup(""));
	}
	while (owner.answerGroups.size() > answerCount) {
	    owner.answerGroups.remove(owner.answerGroups.size() - 1);
	}
    }
}
