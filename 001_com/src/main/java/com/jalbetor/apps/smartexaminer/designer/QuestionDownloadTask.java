/*
 * Turns a JSON array of question records into multiple-choice questions on the job's paper, and
 * writes their base64 image resources into the job's image directory. Each record is reshaped into
 * the JSON layout that readFrom consumes, filling in settings from the new question's own editor
 * model and section. The finally block always hides the wait dialog, refreshes the paper, queues a
 * PaperRefreshTask on the Swing event thread and reports the outcome.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.meldezo.tantlinger.io.IOUtils;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

final class QuestionDownloadTask implements Runnable {
	private ExamHtmlGenerator downloadJob;

	QuestionDownloadTask(ExamHtmlGenerator job) {
		this.downloadJob = job;
	}

	@Override
	public final void run() {
		// These two flags steer the finally block: after a mid-run failure, questions already
		// added stay in the paper and the project is still marked edited.
		boolean anyAdded = false;
		boolean failed = false;

		try {
			// The paperName field is parsed as JSON array text, so a parse error reaches the catch
			// before any question is added.
			JSONArray questions = new JSONArray(this.downloadJob.paperName);

			for (int i = 0; i < questions.length(); i++) {
				JSONObject question = questions.getJSONObject(i);
				MultipleChoiceQuestion newQuestion = new MultipleChoiceQuestion("Question", this.downloadJob.paper.getDefaultSection());
				AppState.frame.prepareEdit();
				DesignIcons.addNewQuestion(this.downloadJob.paper, newQuestion);

				JSONObject questionData = new JSONObject();
				// This is true only when the stylesheet text is non-blank after trimming.
				questionData.put("needsStyleSheet", !question.getString("stylesheet").trim().isEmpty());
				questionData.put("title", newQuestion.getTitle());
				questionData.put("questionType", newQuestion.getTypeName());
				questionData.put("instruction", this.downloadJob.resolveImagePaths(question.getString("instruction")));
				questionData.put("caseStudy", "");
				questionData.put("question", this.downloadJob.resolveImagePaths(question.getString("question")));
				questionData.put("explanation", this.downloadJob.resolveImagePaths(question.getString("explanation")));

				JSONArray options = new JSONArray();

				// optionCount sets how many option texts are fetched, by index j from 0 upward.
				for (int j = 0; j < question.getInt("optionCount"); j++) {
					options.put(this.downloadJob.resolveImagePaths(this.downloadJob.getOptionText(question, j)));
				}

				questionData.put("options", options);
				JSONObject settings = new JSONObject();
				settings.put("optionCount", question.getInt("optionCount"));
				// The letter is upper-cased, so "b" is stored as "B".
				settings.put("correctOption", question.getString("correctOption").toUpperCase());
				settings.put("addCaseStudy", false);
				settings.put("allowShuffleChoices", newQuestion.getEditorModel().isShuffleAllowed());
				settings.put("caseStudyLabelText", newQuestion.getEditorModel().getCaseStudyLabel());
				settings.put("sectionCode", newQuestion.getOwner().getId());
				questionData.put("settings", settings);

				newQuestion.readFrom(questionData, newQuestion.getPaper());

				JSONArray resources = question.getJSONArray("resources");

				for (int j = 0; j < resources.length(); ++j) {
					JSONObject resource = resources.getJSONObject(j);
					if (resource.getString("type").equalsIgnoreCase("image")) {
						File imageFile = new File(this.downloadJob.imageDir, resource.getString("fileName"));
						File imageBase = new File(this.downloadJob.imageDir, ".");
						// Names that resolve outside imageDir are skipped; for example, "../a.png"
						// canonicalizes to the parent directory and fails the prefix test.
						if (!isWithin(imageBase, imageFile)) {
							continue;
						}

						// The old file is deleted first, so a resource whose content type is not
						// base64 leaves no file behind.
						if (imageFile.exists()) {
							imageFile.delete();
						}

						if (resource.getString("contentType").equalsIgnoreCase("base64")) {
							IOUtils.decodeToFile(resource.getString("content"), imageFile.getAbsolutePath());
						}
					}
				}

				// This is set only after the question and all its resources are handled, so a
				// failure inside one record does not count that record.
				anyAdded = true;
			}
		} catch (Exception e) {
			failed = true;
			e.printStackTrace();
		} finally {
			ProjectController.hideWaitDialog();
			this.downloadJob.paper.refresh();
			SwingUtilities.invokeLater(new PaperRefreshTask(this));
			if (anyAdded) {
				ProjectController.markProjectEdited();
			}
			if (failed) {
				JOptionPane.showMessageDialog(this.downloadJob.owner, "The questions could not all be imported. Questions added before the error remain in the paper.", "Import failed", JOptionPane.ERROR_MESSAGE);
			} else if (anyAdded) {
				JOptionPane.showMessageDialog(this.downloadJob.owner, "The questions have been downloaded and added to the paper.", "Process completed", JOptionPane.INFORMATION_MESSAGE);
			}

		}

	}

	/**
	 * Compares canonical paths, with a separator appended to the base so that a base of /img does
	 * not match /imgs/a.png. An IOException from canonicalization propagates to run's catch.
	 */
	private static boolean isWithin(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}
}
