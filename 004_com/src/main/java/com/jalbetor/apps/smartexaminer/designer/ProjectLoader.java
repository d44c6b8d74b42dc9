/*
 * Opens a project archive. It unpacks each zip entry into AppState.tempDirOne, decrypts the
 * extracted data.txt, replaces the image and audio path placeholders with locations under that
 * directory, and parses the result as JSON. If the file's version is newer than the app's, a
 * VersionWarningTask asks the user on the event thread while this thread waits on a shared future.
 * It then installs a new ProjectModel and rebuilds canvas payloads, exams, papers, sections,
 * questions and integration settings, refreshing the explorer along the way.
 */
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

	/**
	 * Must not run on the event dispatch thread. The join on the version future waits for a task
	 * queued on that thread, so running there would block forever once a warning is needed.
	 */
	@Override
	public final void run() {
		try {
			try (ZipInputStream zipInputStream = new ZipInputStream(Files.newInputStream(projectFile.toPath()))) {
				byte[] buffer = new byte[1024];
				ZipEntry zipEntry;
				while ((zipEntry = zipInputStream.getNextEntry()) != null) {
					if (zipEntry.isDirectory()) {
						// On systems other than Windows, backslashes in entry names become
						// slashes, so a name such as images\a.png lands in an images subfolder.
						File dir = resolveEntry(AppState.isWindows() ? zipEntry.getName() : zipEntry.getName().replaceAll("\\\\", "/"));
						dir.mkdirs();
					} else {
						File targetFile = resolveEntry(AppState.isWindows() ? zipEntry.getName() : zipEntry.getName().replaceAll("\\\\", "/"));
						targetFile.getParentFile().mkdirs();
						targetFile.createNewFile();
						try (FileOutputStream outputStream = new FileOutputStream(targetFile)) {
							int length;
							// read returns at most the 1024-byte buffer's worth of data, and -1 at
							// the end of the current entry, which ends the copy.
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
			// The extracted data.txt holds the encrypted project text. If the file is missing or
			// decryption fails, control goes to the catch block.
			String content = new String(Files.readAllBytes(dataFile.toPath()));
			String decryptedContent = textEncryptor.decrypt(content);

			String basePath = "file:///";

			if (AppState.tempDirOne.getAbsolutePath().startsWith("/")) {
				int sub = "file:///".length() - 1;
				basePath = basePath.substring(0, sub);
			}

			String imagePath = AppState.tempDirOne.getAbsolutePath();

			imagePath = imagePath.replaceAll("\\\\", "/");
			// A trailing separator is removed so that appending /images never produces a double
			// slash.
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

			// Audio placeholders point into the same images folder, using the plain path without
			// the file URL prefix.
			audioPath += "/images";

			// Replace %AUDIOPATH% with the audio location
			decryptedContent = decryptedContent.replaceAll("%AUDIOPATH%", audioPath);

			decryptedContent = decryptedContent.replaceAll("/", "\\/");
			// Turns each backslash-slash pair into a plain slash.
			decryptedContent = decryptedContent.replaceAll("\\\\/", "\\/");

			JSONObject root = new JSONObject(decryptedContent);

			boolean newerVersion = AppState.isNewerVersion(root.getString("version"));

			// The future carries the proceed decision. It is completed at once with true for a
			// compatible file, or by the dialog task with the user's choice.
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
				// Each canvas payload is reparsed from text into an org.json object, the type
				// AppState.canvasPayloads receives, and stored under its key.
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
				JSONObject examJson = exams.getJSONObject(index);
				Exam exam = new Exam(examJson.getString("title"), examJson.getString("description"), examJson.getString("instruction"), 0l, AppState.frame.getRightPanel().getExamSettingsPanel());
				exam.setExamCode(examJson.getString("code"));
				exam.setRequired(examJson.getBoolean("enableStrictTiming"));

				exam.setYearIndex(examJson.getInt("yearIndex"));
				exam.setMonthIndex(examJson.getInt("monthIndex"));
				exam.setDayIndex(examJson.getInt("dayIndex"));
				exam.setHourIndex(examJson.getInt("hourIndex"));
				exam.setMinuteIndex(examJson.getInt("minuteIndex"));
				exam.setTimeZoneIndex(examJson.getInt("timezoneIndex"));

				// branding
				String examBrandingPath = basePath + imagePath;
				// Missing brandingImage or brandingColor keys are passed as empty strings; the
				// image name goes in with the extracted images folder URL as its base.
				exam.setBrandingImageFromPath(examBrandingPath, examJson.has("brandingImage") ? examJson.getString("brandingImage") : "");
				exam.setBrandingColorFromString(examJson.has("brandingColor") ? examJson.getString("brandingColor") : "");

				// Settings
				JSONObject settings = examJson.getJSONObject("settings");
				exam.setPaperFlow(Exam.parsePaperFlow(settings.getString("examPaperFlow")));
				exam.setShowAnswersAfterExam(settings.getBoolean("showAnswersAfterExam"));
				exam.setAllowInterPaperNavigation(settings.getBoolean("allowInterPaperNavigation"));
				// The exam subtree is refreshed before its papers exist. Each paper's subtree is
				// refreshed after its sections are built and before its questions load.
				AppState.frame.getExplorer().refreshExamSubtree(exam);

				// load Papers
				org.json.me.JSONArray papers = examJson.getJSONArray("papers");
				for (int pIndex = 0; pIndex < papers.length(); pIndex++) {
					JSONObject paperJson = papers.getJSONObject(pIndex);
					DesignPaper paper = new DesignPaper(paperJson.getString("title"), paperJson.getString("description"), paperJson.getString("instruction"), 0l, exam);
					paper.setRequired(paperJson.getBoolean("enableStrictTiming"));

					paper.setYearIndex(paperJson.getInt("yearIndex"));
					paper.setMonthIndex(paperJson.getInt("monthIndex"));
					paper.setDayIndex(paperJson.getInt("dayIndex"));
					paper.setHourIndex(paperJson.getInt("hourIndex"));
					paper.setMinuteIndex(paperJson.getInt("minuteIndex"));
					paper.setTimeZoneIndex(paperJson.getInt("timezoneIndex"));
					paper.setShowDescriptionBeforeExam(paperJson.getBoolean("showDescriptionBeforeExam"));

					// Settings
					JSONObject paperSettings = paperJson.getJSONObject("settings");
					paper.setDuration(paperSettings.getInt("duration"));
					paper.setSectionArrangement(DesignPaper.parseSectionArrangement(paperSettings.getString("sectionArrangement")));
					paper.setQuestionsToAnswer(paperSettings.getInt("questionsToAnswer"));
					// calculatorType and showQuestionMarks are optional in the file; when absent,
					// the paper keeps the values it was constructed with.
					if (paperSettings.has("calculatorType")) {
						paper.setCalculatorType(CalculatorType.fromDisplayName(paperSettings.getString("calculatorType")));
					}
					if (paperSettings.has("showQuestionMarks")) {
						paper.setShowQuestionMarks(paperSettings.getBoolean("showQuestionMarks"));
					}

					// The default section created with the paper is removed so the saved sections
					// take its place; the saved section whose code is 0 becomes the new default.
					paper.removeSection(paper.getDefaultSection());

					// Sections
					org.json.me.JSONArray sections = paperJson.getJSONArray("sections");
					for (int sIndex = 0; sIndex < sections.length(); sIndex++) {
						JSONObject sectionJson = sections.getJSONObject(sIndex);
						Section section = new Section(sectionJson.getString("title"), sectionJson.getString("description"), sectionJson.getInt("code"), paper);

						if (sectionJson.getInt("code") == 0) {
							paper.setDefaultSection(section);
						}

						JSONObject sectionSettings = sectionJson.getJSONObject("settings");
						section.setQuestionArrangement(Section.parseQuestionArrangement(sectionSettings.getString("questionArrangement")));

					}

					AppState.frame.getExplorer().refreshPaperSubtree(exam, paper);

					// Questions
					org.json.me.JSONArray questions = paperJson.getJSONArray("questions");
					DesignNode.loadQuestions(questions, paper);
				}

				// Integration settings
				if (examJson.has("integration")) {
					// Runs after the paper loop, so the integration settings load against this
					// exam's papers once they are built.
					exam.getIntegration().load(examJson.getJSONObject("integration"), exam.getPapers());
				}
			}
			ProjectController.markProjectSaved();
			ProjectController.updateTitle();
			ProjectController.lc.enableProjectActions();

			ProjectController.hideWaitDialog();

		} catch (Exception e) {
			// Any exception ends here, whether from a rejected or unreadable archive entry, a
			// failed decryption or a missing required key.
			e.printStackTrace();
			ProjectController.hideWaitDialog();
			SwingUtilities.invokeLater(new InvalidFormatNotifier(this));
		}
	}

	/**
	 * Resolves an entry name inside AppState.tempDirOne and refuses any name whose canonical path
	 * leaves it. For base /tmp/p, images/a.png passes, while ../x resolves to /tmp/x and throws.
	 * Comparing against the base plus the separator also keeps /tmp/p2 from passing as inside
	 * /tmp/p.
	 */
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
