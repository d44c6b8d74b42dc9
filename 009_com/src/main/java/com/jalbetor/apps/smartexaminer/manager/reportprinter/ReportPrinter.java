package com.jalbetor.apps.smartexaminer.manager.reportprinter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.json.me.JSONArray;
import org.jsoup.Jsoup;
import org.json.me.JSONObject;

import com.jalbetor.apps.smartexaminer.manager.AppUtil;
import com.jalbetor.apps.smartexaminer.manager.ClientRecord;
import com.jalbetor.apps.smartexaminer.manager.DatabaseQuery;
import com.jalbetor.apps.smartexaminer.manager.ExamRecord;
import com.jalbetor.apps.smartexaminer.manager.Examinee;
import com.jalbetor.apps.smartexaminer.manager.grading.Question;
import com.jalbetor.apps.smartexaminer.manager.grading.TextEntryQuestion;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.html.simpleparser.ImageProvider;
import com.lowagie.text.pdf.PdfWriter;

/**
 * The result document of an exam: for each examinee with a result, each paper's score and every
 * question with the examinee's answers, graded by manager.grading against the exam file on the
 * web server. A report's question_data is the client's answers to its paper: a JSON array with
 * one entry per question, in the paper's order, each the object that question type's setAnswers
 * reads.
 */
public final class ReportPrinter {
	private final ExamRecord exam;
	private final Examinee examinee;

	public ReportPrinter(ExamRecord exam, Examinee examinee) {
		this.exam = exam;
		this.examinee = examinee;
	}

	/** The PDF of one examinee's result (examineeId above 0) or of every result of the exam; null when there is none. */
	public File generate(long examineeId) throws Exception {
		Map<String, JSONObject> papers = new HashMap<>();
		JSONArray paperArray = loadExam().getJSONArray("papers");
		for (int i = 0; i < paperArray.length(); i++)
			papers.put(paperArray.getJSONObject(i).getString("title"), paperArray.getJSONObject(i));
		StringBuilder html = new StringBuilder("<h2>" + exam + "</h2>");
		DatabaseQuery query = new DatabaseQuery("SELECT examinees.examinee_code, examinees.firstname, examinees.lastname, papers.title, reports.score, reports.maximum_score, reports.answered, reports.question_count, reports.question_data FROM reports INNER JOIN paper_examinee_map ON paper_examinee_map.id = reports.fkpaper_examinee_map INNER JOIN exam_examinee_map ON exam_examinee_map.id = paper_examinee_map.fkexam_examinee_map INNER JOIN papers ON papers.id = paper_examinee_map.fkpapers INNER JOIN examinees ON examinees.id = exam_examinee_map.fkexaminee WHERE exam_examinee_map.fkexam = ? AND (? <= 0 OR exam_examinee_map.fkexaminee = ?) ORDER BY examinees.lastname, examinees.firstname, exam_examinee_map.fkexaminee, papers.id");
		int count = 0;
		try {
			query.getStatement().setLong(1, exam.getExamId());
			query.getStatement().setLong(2, examineeId);
			query.getStatement().setLong(3, examineeId);
			ResultSet rs = query.getStatement().executeQuery();
			String lastCode = null;
			while (rs.next()) {
				if (!rs.getString("examinee_code").equals(lastCode)) {
					lastCode = rs.getString("examinee_code");
					html.append("<h3>").append(rs.getString("firstname")).append(' ').append(rs.getString("lastname")).append(" (").append(lastCode).append(")</h3>");
				}
				html.append("<p><b>").append(rs.getString("title")).append("</b>: score ").append(rs.getDouble("score")).append(" of ").append(rs.getDouble("maximum_score"))
						.append(", ").append(rs.getInt("answered")).append(" of ").append(rs.getInt("question_count")).append(" questions answered</p>");
				appendQuestions(html, papers.get(rs.getString("title")), rs.getString("question_data"));
				count++;
			}
			rs.close();
		} finally {
			query.close();
		}
		return count == 0 ? null : write(html.toString());
	}

	/** Grades each question of the paper on the client's answers and adds its HTML. */
	private static void appendQuestions(StringBuilder html, JSONObject paper, String questionData) {
		if (paper == null || questionData == null || questionData.trim().isEmpty())
			return;
		JSONArray questions = paper.getJSONArray("questions");
		JSONArray answers = new JSONArray(questionData);
		ClientRecord record = new ClientRecord(paper.getString("title"));
		for (int i = 0; i < questions.length(); i++) {
			List loaded = record.getQuestions();
			int before = loaded.size();
			Question.loadQuestions(new JSONArray().put(questions.getJSONObject(i)), record);
			if (loaded.size() == before)
				continue;
			Question question = (Question)loaded.get(before);
			question.setAnswers(i < answers.length() ? answers.getJSONObject(i) : new JSONObject());
			html.append("<p>").append(i + 1).append(".</p>").append(question.toHtml());
			// Only text entry is graded here (the other types show the client's marking), so only it has a score of its own.
			if (question instanceof TextEntryQuestion)
				html.append("<p><i>Score: ").append(AppUtil.formatDecimal(question.getScore().doubleValue())).append("</i></p>");
		}
	}

	/** The exam's JSON from the .smex file the web server keeps under the exam code. */
	private JSONObject loadExam() throws Exception {
		File file = File.createTempFile("exam", ".smex");
		try (InputStream in = new URL(AppUtil.baseUrl + "/" + exam.getCode() + ".smex").openStream();
				ZipFile zip = copy(in, file)) {
			JSONObject data = new JSONObject(AppUtil.textEncryptor.decrypt(new String(zip.getInputStream(zip.getEntry("data.txt")).readAllBytes())));
			return data.has("exams") ? data.getJSONArray("exams").getJSONObject(0) : data;
		} finally {
			file.delete();
		}
	}

	private static ZipFile copy(InputStream in, File file) throws Exception {
		Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return new ZipFile(file);
	}

	private static File write(String html) throws Exception {
		File file = File.createTempFile("Result", ".pdf");
		Document document = new Document();
		PdfWriter.getInstance(document, new FileOutputStream(file));
		document.open();
		Map<String, Object> properties = new HashMap<>();
		// Select-and-place snapshots are named by file: URLs, which the parser would read as relative paths.
		properties.put("img_provider", (ImageProvider) (src, attributes, chain, listener) -> {
			try {
				return src.startsWith("file:") ? Image.getInstance(new URL(src)) : null;
			} catch (Exception e) {
				return null;
			}
		});
		// The question HTML leaves tags open (for example the options' coloured divs), which the
		// simple parser would carry on to the rest of the page: close them first.
		org.jsoup.nodes.Document closed = Jsoup.parse(html);
		closed.outputSettings().syntax(org.jsoup.nodes.Document.OutputSettings.Syntax.xml);
		// An aligned picture is placed as a block of its own, where an inline one would overlap the text.
		closed.select("img").attr("align", "middle");
		for (Object element : HTMLWorker.parseToList(new StringReader(closed.body().html()), null, properties))
			document.add((Element)element);
		document.close();
		return file;
	}
}
