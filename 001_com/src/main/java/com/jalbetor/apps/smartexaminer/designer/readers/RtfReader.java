/*
 * Reads questions from an RTF file. Bold, italic and underline control words are first rewritten
 * as literal HTML tags. Swing's RTF kit then loads the result, and the plain-text kit writes it
 * back out, so the tags survive as text. The text is split into lines that the inherited
 * readQuestions pulls through readLine, so read must set lines and lineIndex first. The overrides
 * strip HTML before the inherited start and answer checks, and they reduce stored HTML to body
 * content with Jsoup.
 */
package com.jalbetor.apps.smartexaminer.designer.readers;

import com.jalbetor.apps.smartexaminer.designer.AppState;
import com.jalbetor.apps.smartexaminer.designer.MultipleChoiceQuestion;
import com.jalbetor.apps.smartexaminer.designer.DesignPaper;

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
import org.jsoup.nodes.Document;

public final class RtfReader extends TextQuestionReader {

    private String[] lines;
    private int lineIndex;

    @Override
    public final void read(File f, DesignPaper p, QuestionFormat qf) {
        try {
            String rtf = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);

            // Turn RTF bold/italic/underline control words into HTML tags so they survive plain-text extraction
            String html = rtf
                    .replaceAll("\\\\b0", "</b>")
                    .replaceAll("\\\\b(?![a-zA-Z])", "<b>")
                    .replaceAll("\\\\i0", "</i>")
                    .replaceAll("\\\\i(?![a-zA-Z])", "<i>")
                    .replaceAll("\\\\ulnone", "</u>")
                    .replaceAll("\\\\ul(?![a-zA-Z])", "<u>");

            // Order matters in the replacements above. Their lookahead excludes only letters, so
            // \b0 must be rewritten before bare \b, or it would become <b>0. The pane is used only
            // for its RTF kit, its plain-text kit and its document.
            JEditorPane editor = new JEditorPane();
            editor.setContentType("text/rtf");
            editor.getEditorKitForContentType("text/rtf")
                    .read(new StringReader(html), editor.getDocument(), 0);

            EditorKit kit = editor.getEditorKitForContentType("text/plain");
            StringWriter writer = new StringWriter();
            kit.write(writer, editor.getDocument(), 0, editor.getDocument().getLength());

            lines = writer.toString().split("\n");
            // The index is reset so that a second read starts at the first line of the new file.
            lineIndex = 0;

            readQuestions(p, qf);
        } catch (Exception ex) {
            // Errors are printed rather than rethrown, so the caller returns normally with
            // whatever questions were read before the failure.
            ex.printStackTrace();
        }
    }

    @Override
    protected final void fillItem(MultipleChoiceQuestion qq, String s) {
        // The superclass fills the item first. Its question text, and the instruction and
        // explanation of the inherited question, are then reduced to their HTML body content.
        super.fillItem(qq, s);
        qq.setQuestion(extractBodyHtml(s));
        qq.setInstruction(extractBodyHtml(question.getInstruction()));
        qq.setExplanation(extractBodyHtml(question.getExplanation()));
    }

    @Override
    protected final String readLine() {
        // Returns null once every line has been handed out, which marks the end of input.
        return lineIndex < lines.length ? lines[lineIndex++] : null;
    }

    @Override
    protected final ParsedQuestion parseBlock(List l, int i) {
        // The index argument is ignored. Every block becomes a LetterParsedQuestion with nop set
        // to 1.
        return new LetterParsedQuestion(l, 1);
    }

    public static String extractBodyHtml(String fullHtml) {
        // Example: for "a <b>b</b>", Jsoup builds a full document whose markup contains <body>a
        // <b>b</b></body>. The text between the 6-character "<body>" and "</body>" is returned,
        // trimmed of the indentation Jsoup adds.
        Document doc = Jsoup.parse(fullHtml);
        String html = doc.html();

        return html.substring(html.indexOf("<body>") + 6, html.indexOf("</body>")).trim();
    }

    @Override
    protected final boolean hasAnswerLine(List l) {
        // The check runs on a stripped copy of the lines so that tags inside an answer line don't
        // stop the inherited pattern from matching.
        return super.hasAnswerLine((List) l.stream().map(qs -> AppState.stripHtml((String) qs)).collect(Collectors.toList()));
    }

    @Override
    public final boolean isQuestionStart(String firstAnswerLine, QuestionFormat qf) {
        // Stripping means a line such as "<b>1.</b> Text" is tested as "1. Text".
        return super.isQuestionStart(AppState.stripHtml(firstAnswerLine), qf);
    }
    
}
