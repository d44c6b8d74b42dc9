/*
 * Checks the answer patterns of AnswerMatcher. A slash gives alternatives, both for one word
 * ("grey/gray") and for a whole answer (" / a dog"). Brackets make a part optional. A "(-)" group
 * also accepts a space. A backslash keeps a slash literal. Leading spaces in the typed answer are
 * ignored, and a half answer such as "the grey" does not match.
 */
package com.jalbetor.apps.smartexaminer.designer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AnswerMatcherTest {

	@BeforeAll
	static void findSettings() {
		// Has to run before any test, because "The Grey Cats" is expected to match only under the
		// case setting loaded here.
		Starter.locateDatabase(); // the matching settings (case sensitivity), as the start finds them
	}

	@Test
	void alternativesVariantsAndOptionalGroups() {
		String pattern = "the grey/gray cat(s) / a dog";
		assertTrue(AnswerMatcher.matches(pattern, "the gray cat"));
		assertTrue(AnswerMatcher.matches(pattern, "The Grey Cats"));
		assertTrue(AnswerMatcher.matches(pattern, "a dog"));
		assertTrue(AnswerMatcher.matches(pattern, "  the gray cats")); // typed with leading spaces
		assertFalse(AnswerMatcher.matches(pattern, "the grey"));
		assertFalse(AnswerMatcher.matches(pattern, "the blue cat"));
	}

	@Test
	void hyphenGroupAlsoAllowsSpaceAndEscapesStayLiteral() {
		assertTrue(AnswerMatcher.matches("e(-)mail", "e-mail"));
		assertTrue(AnswerMatcher.matches("e(-)mail", "e mail"));
		assertTrue(AnswerMatcher.matches("e(-)mail", "email"));
		assertTrue(AnswerMatcher.matches("1\\/2", "1/2"));
		assertFalse(AnswerMatcher.matches("1\\/2", "1"));
	}
}
