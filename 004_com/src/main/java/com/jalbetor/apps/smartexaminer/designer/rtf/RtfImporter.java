/*
 * Turns an RTF file into plain-text lines carrying inline HTML tags and serves them through
 * readLine to the inherited PlainTextParser flow. Each block becomes an AlphabetGroup. Answer and
 * numbering checks strip HTML first so the tags do not disturb matching, and question text,
 * instruction and explanation are normalized with Jsoup.
 */
package com.jalbetor.apps.smartexaminer.designer.rtf;

import com.jalbetor.apps.smartexaminer.designer.AppState;
import com.jalbetor.apps.smartexaminer.designer.DesignPaper;
import com.jalbetor.apps.smartexaminer.designer.MultipleChoiceQuestion;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JEditorPane;
import javax.swing.text.EditorKit;

import org.jsoup.Jsoup;

public final class RtfImporter extends PlainTextParser {
	private String[] lines;
	private int lineIndex;
	
	/* 
	 * The bold, italic and underline control words are turned into HTML tags first,
	 * so they survive when the RTF document is written out as plain text lines.
	 */
	@Override
	public final void parse(File file, DesignPaper paper, NumberingStyle numberingStyle) {
		try {
			// Off-markers are replaced first because the \b pattern only rejects a following
			// letter, so a \b0 left in place would become <b> followed by a stray 0.
			final String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
					.replaceAll("\\\\b0", "</b>")
					.replaceAll("\\\\b(?![a-zA-Z])", "<b>")
					.replaceAll("\\\\i0", "</i>")
					.replaceAll("\\\\i(?![a-zA-Z])", "<i>")
					.replaceAll("\\\\ulnone", "</u>")
					.replaceAll("\\\\ul(?![a-zA-Z])", "<u>");
			final JEditorPane pane = new JEditorPane();
			pane.setContentType("text/rtf");
			pane.getEditorKitForContentType("text/rtf").read(new StringReader(text), pane.getDocument(), 0);
			
			// The plain-text kit writes the loaded document without RTF formatting, leaving the
			// inserted tags as ordinary characters.
			final EditorKit editorKit = pane.getEditorKitForContentType("text/plain");
			final StringWriter writer = new StringWriter();
			editorKit.write(writer, pane.getDocument(), 0, pane.getDocument().getLength());
			lines = writer.toString().split("\n");
			lineIndex = 0;
			parseIntroduction(paper, numberingStyle);
		} catch (Exception e) {
			// Errors are printed and swallowed, so whatever the paper received before the failure
			// stays.
			e.printStackTrace();
		}
	}

	@Override
	protected final void applyQuestion(MultipleChoiceQuestion question, String section) {
		super.applyQuestion(question, section);

		question.setQuestion(htmlToText(section));
		question.setInstruction(htmlToText(currentQuestion.getInstruction()));
		question.setExplanation(htmlToText(currentQuestion.getExplanation()));
	}
	
	@Override
	protected final String readLine() {
		if (lineIndex < lines.length)
			return lines[lineIndex++];
		return null;
	}

	@Override
	protected final ParsedQuestion buildQuestion(List lines, int lastIndex) {
		return new AlphabetGroup(lines, 1);
	}
	
	public static String htmlToText(String html) {
		// Jsoup wraps the fragment in a full document, so the part between <body> and </body>,
		// past that tag's 6 characters, is the normalized fragment; for example "<b>x" yields
		// "<b>x</b>".
		final String text = Jsoup.parse(html).html();
		return text.substring(text.indexOf("<body>") + 6, text.indexOf("</body>")).trim();
	}
	
	@Override
	protected final boolean containsAnswer(List block) {
		return super.containsAnswer((List) block.stream().map(line -> AppState.stripHtml((String) line)).collect(Collectors.toList()));
	}
	
	@Override
	public final boolean matchesNumbering(String line, NumberingStyle style) {
		return super.matchesNumbering(AppState.stripHtml(line), style);
	}

}
