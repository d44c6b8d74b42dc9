package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.SwingUtilities;

import org.jasypt.util.text.BasicTextEncryptor;
import org.json.JSONArray;
import org.json.me.JSONObject;

final class ProjectLoader implements Runnable {

	private File projectFile;

	ProjectLoader(File projectFile) {
		super();
		this.projectFile = projectFile;
	}

	@Override
	public final void run() {
		try {
			try (ZipInputStream zipInputStream = new ZipInputStream(Files.newInputStream(projectFile.toPath()))) {
				byte[] buffer = new byte[1024];
				ZipEntry zipEntry;
				while ((zipEntry = zipInputStream.getNextEntry()) != null) {
					if (zipEntry.isDirectory()) {
						File dir = resolveEntry(AppState.isWindows() ? zipEntry.getName() : zipEntry.getName().replaceAll("\\\\", "/"));
						dir.mkdirs();
					} else {
						File targetFile = resolveEntry(AppState.isWindows() ? zipEntry.getName() : zipEntry.getName().replaceAll("\\\\", "/"));
						targetFile.getParentFile().mkdirs();
						targetFile.createNewFile();
						try (FileOutputStream outputStream = new FileOutputStream(targetFile)) {
							int length;
							while ((length = zipInputStream.read(buffer)) > 0) {
								outputStream.write(buffer, 0, length);
							}
						}
					}
					zipInputStream.closeEntry();
				}
			}
			BasicTextEncryptor textEncryptor = new BasicTextEncryptor();
			textEncryptor.setPassword("ENCRYPTION_PASSWORD_PLACEHOLDER");

			File dataFile = new File(AppState.tempDirOne, "data.txt");
			String content = new String(Files.readAllBytes(dataFile.toPath()));
			String decryptedContent = textEncryptor.decrypt(content);

			String basePath = "file:///";

			if (AppState.tempDirOne.getAbsolutePath().startsWith("/")) {
				int sub = "file:///".length() - 1;
				basePath = basePath.substring(0, sub);
			}

			String imagePath = AppState.tempDirOne.getAbsolutePath();

			imagePath = imagePath.replaceAll("\\\\", "/");
			if (imagePath.endsWith("/")) {
				imagePath = imagePath.substring(0, imagePath.length() - 1);
			}
			imagePath += "/images";

			// Replace %IMAGEPATH% with the image location
			decryptedContent = decryptedContent.replaceAll("%IMAGEPATH%", basePath + imagePath);
			String audioPath = AppState.tempDirOne.getAbsolutePath();
			audioPath = audioPath.replaceAll("\\\\", "/");
			if (audioPath.endsWith("/")) {
				audioPath = audioPath.substring(0, audioPath.length() - 1);
			}

			audioPath += "/images";

			// Replace %AUDIOPATH% with the audio location
			decryptedContent = decryptedContent.replaceAll("%AUDIOPATH%", audioPath);

			decryptedContent = decryptedContent.replaceAll("/", "\\/");
			decryptedContent = decryptedContent.replaceAll("\\\\/", "\\/");

			JSONObject root = new JSONObject(decryptedContent);

			boolean newerVersion = AppState.isNewerVersion(root.getString("version"));

			CompletableFuture f = new CompletableFuture();
			if (newerVersion) {
				SwingUtilities.invokeLater(new VersionWarningTask(this, f));
			} else {
				f.complete(true);
			}
			// proceed based on user selection
			boolean proceed = (Boolean) f.join();
			if (!proceed) {
				ProjectController.hideWaitDialog();
				return;
			}

			// create a new project
			ProjectModel project = new ProjectModel();
			// make this the new active project
			AppState.frame.setProject(project);
			ProjectController.refresh();

			// let the project file name become the project title
			project.setName(projectFile.getName());

			// Set the project file object only if the project was opened
			// with the correct version
			if (!newerVersion) {
				project.setFile(projectFile);
			}

			// load the canvasPayloads
			if (root.has("canvasPayloads")) {
				JSONArray canvasPayloads = new JSONArray(root.getJSONArray("canvasPayloads").toString());
				for (int i = 0; i < canvasPayloads.length(); i++) {
					org.json.JSONObject obj = canvasPayloads.getJSONObject(i);
					String id = obj.getString("key");

					org.json.JSONObject val = obj.getJSONObject("value");
					AppState.canvasPayloads.put(id, val);
				}
			}

			org.json.me.JSONArray exams = root.getJSONArray("exams");
			for (int index = 0; index < exams.length(); index++) {
				JSONObject exam1 = exams.getJSONObject(index);
				Exam exam = new Exam(exam1.getString("title"), exam1.getString("description"), exam1.getString("instruction"), 0l, AppState.frame.getRightPanel().getExamSettingsPanel());
				exam.setExamCode(exam1.getString("code"));
				exam.setRequired(exam1.getBoolean("enableStrictTiming"));

				exam.setAttemptCount(exam1.getInt("yearIndex"));
				exam.setPoints(exam1.getInt("monthIndex"));
				exam.setLevel(exam1.getInt("dayIndex"));
				exam.setOrder(exam1.getInt("hourIndex"));
				exam.setPosition(exam1.getInt("minuteIndex"));
				exam.setRank(exam1.getInt("timezoneIndex"));

				// branding
				String examBrandingPath = basePath + imagePath;
				exam.setBrandingImageFromPath(examBrandingPath, exam1.has("brandingImage") ? exam1.getString("brandingImage") : "");
				exam.setBrandingColorFromString(exam1.has("brandingColor") ? exam1.getString("brandingColor") : "");

				// Settings
				JSONObject settings = exam1.getJSONObject("settings");
				exam.setPaperFlow(Exam.parsePaperFlow(settings.getString("examPaperFlow")));
				exam.setShowAnswersAfterExam(settings.getBoolean("showAnswersAfterExam"));
				exam.setAllowInterPaperNavigation(settings.getBoolean("allowInterPaperNavigation"));
				AppState.frame.getExplorer().refreshExamSubtree(exam);

				// load Papers
				org.json.me.JSONArray papers = exam1.getJSONArray("papers");
				for (int pIndex = 0; pIndex < papers.length(); pIndex++) {
					JSONObject paper1 = papers.getJSONObject(pIndex);
					DesignPaper paper = new DesignPaper(paper1.getString("title"), paper1.getString("description"), paper1.getString("instruction"), 0l, exam);
					paper.setRequired(paper1.getBoolean("enableStrictTiming"));

					paper.setAttemptCount(paper1.getInt("yearIndex"));
					paper.setPoints(paper1.getInt("monthIndex"));
					paper.setLevel(paper1.getInt("dayIndex"));
					paper.setOrder(paper1.getInt("hourIndex"));
					paper.setPosition(paper1.getInt("minuteIndex"));
					paper.setRank(paper1.getInt("timezoneIndex"));
					paper.setShowDescriptionBeforeExam(paper1.getBoolean("showDescriptionBeforeExam"));

					// Settings
					JSONObject settings1 = paper1.getJSONObject("settings");
					paper.setDuration(settings1.getInt("duration"));
					paper.setSectionArrangement(DesignPaper.parseSectionArrangement(settings1.getString("sectionArrangement")));
					paper.setQuestionsToAnswer(settings1.getInt("questionsToAnswer"));
					if (settings1.has("calculatorType")) {
						paper.setCalculatorType(CalculatorType.fromDisplayName(settings1.getString("calculatorType")));
					}
					if (settings1.has("showQuestionMarks")) {
						paper.setShowQuestionMarks(settings1.getBoolean("showQuestionMarks"));
					}

					paper.removeSection(paper.getDefaultSection());

					// Sections
					org.json.me.JSONArray sections = paper1.getJSONArray("sections");
					for (int sIndex = 0; sIndex < sections.length(); sIndex++) {
						JSONObject section1 = sections.getJSONObject(sIndex);
						Section section = new Section(section1.getString("title"), section1.getString("description"), section1.getInt("code"), paper);

						if (section1.getInt("code") == 0) {
							paper.setDefaultSection(section);
						}

						JSONObject settings2 = section1.getJSONObject("settings");
						section.setQuestionArrangement(Section.parseQuestionArrangement(settings2.getString("questionArrangement")));

					}

					AppState.frame.getExplorer().refreshPaperSubtree(exam, paper);

					// Questions
					org.json.me.JSONArray questions = paper1.getJSONArray("questions");
					DesignNode.loadQuestions(questions, paper);
				}

				// Integration settings
				if (exam1.has("integration")) {
					exam.getIntegration().load(exam1.getJSONObject("integration"), exam.getPapers());
				}
			}
			ProjectController.markProjectSaved();
			ProjectController.updateTitle();
			ProjectController.lc.enableProjectActions();

			ProjectController.hideWaitDialog();

		} catch (Exception e) {
			e.printStackTrace();
			ProjectController.hideWaitDialog();
			SwingUtilities.invokeLater(new InvalidFormatNotifier(this));
		}
	}

	private static File resolveEntry(String name) throws IOException {
		File target = new File(AppState.tempDirOne, name);
		String base = AppState.tempDirOne.getCanonicalPath();
		String path = target.getCanonicalPath();
		if (!path.equals(base) && !path.startsWith(base + File.separator)) {
			throw new IOException("Invalid archive entry: " + name);
		}
		return target;
	}
}
