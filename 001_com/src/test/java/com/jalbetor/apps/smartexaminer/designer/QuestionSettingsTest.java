/*
 * Checks how setValueAt on each question type's settings model rewrites what is stored:
 * multi-select answer letters are filtered, turning strict ordering off fills a fill-in-the-blank
 * answer pool, and an essay word limit rejects zero. A last test points the app at a copy of the
 * bundled database and reads back the recent-symbols table after several saves.
 */
package com.jalbetor.apps.smartexaminer.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings the question editors change, and the recent symbols of the rich-text fields. */
class QuestionSettingsTest {

	private Section section() {
		Starter.locateDatabase(); // the settings a new exam reads, as the start finds them
		return new DesignPaper("Paper 1", "", "", 0, new Exam("Test", "", "", 0, null)).getDefaultSection();
	}

	@Test
	void multiSelectKeepsOnlyLettersOfItsOptions() {
		Paper question = new Paper("Question 1", section());
		// A new multi-select question fails validation before any correct options are set.
		assertFalse(question.validate().isValid());
		MultiSelectQuestion settings = (MultiSelectQuestion) question.settings;
		// Of these four tokens only A and C remain, upper-case and comma-joined, so spaces, lower
		// case and entries that are not option letters never reach correctOptions.
		settings.setValueAt(1, " a, c1 ,bb,f");
		assertEquals("A,C", settings.correctOptions);
	}

	@Test
	void fillInBlankWithoutStrictOrderingSeedsThePoolFromTheAnswers() {
		FillInBlankQuestion question = new FillInBlankQuestion("Question 1", section());
		// Setting row 0 to "2" sets the blank count, which gives two main answers.
		question.settings.setValueAt(0, "2");
		assertEquals(2, question.mainAnswers.size());
		((MainAnswer) question.mainAnswers.get(0)).setMainAnswer("seven");
		// Setting row 6 to "No" turns strict ordering off and seeds the pool from the answers;
		// only the filled answer "seven" appears, so the empty second answer is not added.
		question.settings.setValueAt(6, "No");
		assertEquals(1, question.answerPool.size());
		assertEquals("seven", ((AnswerEntry) question.answerPool.get(0)).getText());
	}

	@Test
	void essayWordLimitIgnoresValuesBelowOne() {
		EssayQuestion question = new EssayQuestion("Question 1", section());
		question.essayModel.setValueAt(1, "250");
		// Zero is below one, so this call is ignored and the limit stays at the 250 set first.
		question.essayModel.setValueAt(1, "0");
		assertEquals(250, question.essayModel.maxWordCount);
	}

	@Test
	void recentSymbolsKeepOneEntryPerSymbolNewestFirst(@TempDir Path dir) throws Exception {
		Path db = dir.resolve("designer.db3");
		// The bundled database is copied into the temporary folder and databasePath is pointed at
		// the copy, so the test's writes stay in that copy.
		try (InputStream in = AppState.class.getResourceAsStream("files/smexdesigner.db3")) {
			Files.copy(in, db);
		}
		AppState.databasePath = db.toString();
		RecentSymbolsDialog.saveSymbol("\u03c0", "pi");
		RecentSymbolsDialog.saveSymbol("\u221a", "sqrt");
		// Saving pi again must update its existing entry and make it the newest rather than add a
		// row, so the query returns pi before sqrt.
		RecentSymbolsDialog.saveSymbol("\u03c0", "pi");
		// id DESC breaks ties when two saves get the same time_accessed value.
		SqliteDatabase query = new SqliteDatabase("SELECT action_command FROM recent_symbols ORDER BY time_accessed DESC, id DESC");
		List<String> commands = new ArrayList<>();
		try (ResultSet rows = query.getStatement().executeQuery()) {
			while (rows.next()) {
				commands.add(rows.getString(1));
			}
		}
		query.close();
		assertEquals(List.of("pi", "sqrt"), commands);
	}
}
