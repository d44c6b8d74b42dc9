/*
 * Builds a TextEntryQuestion from designer JSON, gives it a client's answers and reads the score
 * it holds after rendering. The tests assert marks for strict-order, any-order, partial-scoring,
 * pattern and missing-answer cases. Both builders load the question into a fresh ClientRecord
 * paper, and the score is read only after toHtml, which the tests rely on to fill it.
 */
package com.jalbetor.apps.smartexaminer.manager.grading;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.me.JSONObject;
import org.junit.jupiter.api.Test;

import com.jalbetor.apps.smartexaminer.manager.ClientRecord;

/**
 * Grading a client's answers to a fill-in-the-blank question as the designer writes it: two
 * answers worth 2 marks, "Abuja" (or "FCT" for half credit) and "Lagos".
 */
class TextEntryGradingTest {
	/**
	 * With two answers and questionValue 2, the assertions below treat each position as worth 1
	 * mark, and the other answer FCT as earning half of that.
	 */
	private static double grade(boolean strictOrdering, boolean partialScoring, String... answers) {
		String question = "{\"instruction\":\"\",\"caseStudy\":\"\",\"question\":\"Name two cities\",\"explanation\":\"\","
				+ "\"settings\":{\"numberOfAnswers\":2,\"addCaseStudy\":false,\"caseStudyLabelText\":\"\",\"caseSensitiveMatching\":false,"
				+ "\"ignoreMultipleSpaces\":true,\"partialScoring\":" + partialScoring + ",\"stripSpaces\":true,\"strictOrdering\":" + strictOrdering + ","
				+ "\"questionValue\":2,\"preloadedFields\":1},"
				+ "\"answers\":{\"answer0\":{\"mainAnswer\":\"Abuja\",\"otherAnswers\":[{\"answer\":\"FCT\",\"mark\":\"HALF\",\"answerType\":\"Simple\"}]},"
				+ "\"answer1\":{\"mainAnswer\":\"Lagos\",\"otherAnswers\":[]}},"
				+ "\"answerPool\":[{\"answer\":\"Abuja\",\"mark\":\"FULL\"},{\"answer\":\"FCT\",\"mark\":\"HALF\"},{\"answer\":\"Lagos\",\"mark\":\"FULL\"}]}";
		ClientRecord paper = new ClientRecord("Paper 1");
		TextEntryQuestion q = new TextEntryQuestion("Q1", null);
		q.setPaper(paper);
		q.loadFromJson(new JSONObject(question), paper);
		// userAnswerCount has to equal the number of userAnswerN keys put below.
		JSONObject given = new JSONObject().put("userAnswerCount", answers.length);
		for (int i = 0; i < answers.length; i++) {
			given.put("userAnswer" + i, answers[i]);
		}
		q.setAnswers(new JSONObject().put("userAnswers", given));
		// Rendering comes first because q.score is read only after it.
		q.toHtml();
		return q.score.doubleValue();
	}

	@Test
	void strictOrderGivesEachPositionItsCredit() {
		assertEquals(2.0, grade(true, false, "abuja", "Lagos"), 1e-9);
		// FCT earns half of position 0's 1 mark and lagos the full mark of position 1: 0.5 + 1 =
		// 1.5.
		assertEquals(1.5, grade(true, false, "FCT", "lagos"), 1e-9);
		// Both names are right but in each other's place, so strict order gives nothing.
		assertEquals(0.0, grade(true, false, "Lagos", "Abuja"), 1e-9);
	}

	@Test
	void anyOrderMatchesThePoolAndPartialScoringChargesExtraAnswers() {
		assertEquals(2.0, grade(false, false, "Lagos", "Abuja"), 1e-9);
		// Without partial scoring, giving one of the two answers scores 0.
		assertEquals(0.0, grade(false, false, "Lagos"), 1e-9);
		// With partial scoring, the same single answer earns its 1 mark.
		assertEquals(1.0, grade(false, true, "Lagos"), 1e-9);
		// Two right answers alone would make 2; the expected 1.0 shows the extra Kano taking back
		// one answer's worth.
		assertEquals(1.0, grade(false, true, "Lagos", "Abuja", "Kano"), 1e-9);
	}

	/** A one-answer question worth 1 mark, "silver", with the given other answers and pool (JSON arrays). */
	private static TextEntryQuestion colour(boolean strictOrdering, String otherAnswers, String pool) {
		String question = "{\"instruction\":\"\",\"caseStudy\":\"\",\"question\":\"Name a colour\",\"explanation\":\"\","
				+ "\"settings\":{\"numberOfAnswers\":1,\"addCaseStudy\":false,\"caseStudyLabelText\":\"\",\"caseSensitiveMatching\":false,"
				+ "\"ignoreMultipleSpaces\":true,\"partialScoring\":false,\"stripSpaces\":true,\"strictOrdering\":" + strictOrdering + ","
				+ "\"questionValue\":1,\"preloadedFields\":1},"
				+ "\"answers\":{\"answer0\":{\"mainAnswer\":\"silver\",\"otherAnswers\":" + otherAnswers + "}},\"answerPool\":" + pool + "}";
		ClientRecord paper = new ClientRecord("Paper 1");
		TextEntryQuestion q = new TextEntryQuestion("Q1", null);
		q.setPaper(paper);
		q.loadFromJson(new JSONObject(question), paper);
		return q;
	}

	private static double grade(TextEntryQuestion q, String answer) {
		// The answers are replaced on each call, so one built question can be graded again and
		// again.
		q.setAnswers(new JSONObject().put("userAnswers", new JSONObject().put("userAnswerCount", 1).put("userAnswer0", answer)));
		q.toHtml();
		return q.score.doubleValue();
	}

	@Test
	void advancedAnswersMatchAsPatterns() {
		// "(a/e)" is an optional choice of letters, in another answer and in the pool, which keeps its type.
		String grey = "[{\"answer\":\"gr(a/e)y\",\"mark\":\"FULL\",\"answerType\":\"Advanced\"}]";
		assertEquals(1.0, grade(colour(true, grey, "[]"), "gray"), 1e-9);
		assertEquals(1.0, grade(colour(false, "[]", grey), "grey"), 1e-9);
	}

	@Test
	void anAnswerNotGivenIsOutlinedRed() {
		TextEntryQuestion q = colour(true, "[]", "[]");
		// The client's answers hold no entry for this question.
		q.setAnswers(new JSONObject());
		// Only the rendered HTML is checked here, for the red outline.
		assertTrue(q.toHtml().contains("border: 2px solid red"));
	}
}
