/*
 * Reads questions from JSON text and adds each to the exam as a new multiple-choice question. For
 * each question it builds a data object with image paths resolved and the settings, and loads it
 * into the question. It then writes the question's base64 image resources into the helper's images
 * directory. The finally block always hides the wait dialog and refreshes the exam, and queues
 * ImportCompleteTask on the Swing event thread. It also marks the project edited if any question
 * succeeded and tells the user the outcome.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.meldezo.tantlinger.io.IOUtils;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

final class QuestionImportTask implements Runnable {
   private ExamHtmlHelper helper;

   QuestionImportTask(ExamHtmlHelper helper) {
      this.helper = helper;
   }

   public final void run() {
      boolean imported = false;
      boolean failed = false;

      try {
         // The helper's examName field is parsed as the JSON array text of the questions.
         JSONArray questions = new JSONArray(this.helper.examName);

         for(int i = 0; i < questions.length(); ++i) {
            JSONObject source = questions.getJSONObject(i);
            MultipleChoiceQuestion question = new MultipleChoiceQuestion("Question", this.helper.exam.getDefaultSection());
            AppState.frame.prepareEdit();
            // The question is added to the exam before its content is filled in, so an exception
            // later in this iteration still leaves it in the paper.
            DesignIcons.addNewQuestion(this.helper.exam, question);
            JSONObject data = new JSONObject();
            // Non-blank after trimming means a style sheet is needed, e.g. "  " gives false.
            data.put("needsStyleSheet", !source.getString("stylesheet").trim().isEmpty());
            data.put("title", question.getTitle());
            data.put("questionType", question.getTypeName());
            data.put("instruction", ExamHtmlHelper.resolveImagePaths(this.helper, source.getString("instruction")));
            data.put("caseStudy", "");
            data.put("question", ExamHtmlHelper.resolveImagePaths(this.helper, source.getString("question")));
            data.put("explanation", ExamHtmlHelper.resolveImagePaths(this.helper, source.getString("explanation")));
            JSONArray options = new JSONArray();

            for(int option = 0; option < source.getInt("optionCount"); ++option) {
               options.put(ExamHtmlHelper.resolveImagePaths(this.helper, ExamHtmlHelper.getOptionText(this.helper, source, option)));
            }

            data.put("options", options);
            JSONObject settings = new JSONObject();
            settings.put("optionCount", source.getInt("optionCount"));
            // Uppercased so a source letter such as "b" is stored as "B".
            settings.put("correctOption", source.getString("correctOption").toUpperCase());
            settings.put("addCaseStudy", false);
            settings.put("allowShuffleChoices", question.getEditorModel().isShuffleAllowed());
            settings.put("caseStudyLabelText", question.getEditorModel().getCaseStudyLabel());
            settings.put("sectionCode", question.getOwner().getId());
            data.put("settings", settings);
            // Applies the assembled data and settings to the question that was just added.
            question.readFrom(data, question.getPaper());
            JSONArray resources = source.getJSONArray("resources");

            for(int r = 0; r < resources.length(); ++r) {
               JSONObject resource = resources.getJSONObject(r);
               if (resource.getString("type").equalsIgnoreCase("image")) {
                  File imageFile = new File(this.helper.imagesDir, resource.getString("fileName"));
                  // Skips any fileName that resolves outside imagesDir, or to imagesDir itself,
                  // e.g. "../x.png".
                  if (!isWithin(new File(this.helper.imagesDir, "."), imageFile)) {
                     continue;
                  }

                  if (imageFile.exists()) {
                     // Removes the old file first, so a resource whose contentType is not base64
                     // leaves no file behind.
                     imageFile.delete();
                  }

                  if (resource.getString("contentType").equalsIgnoreCase("base64")) {
                     IOUtils.decodeToFile(resource.getString("content"), imageFile.getAbsolutePath());
                  }
               }
            }

            // Set only after a question's images are written, so one fully processed question is
            // enough to mark the project edited.
            imported = true;
         }
      } catch (Exception e) {
         // Any exception, including an IOException from isWithin, ends the whole loop; later
         // questions are not attempted.
         failed = true;
         e.printStackTrace();
      } finally {
         ProjectController.hideWaitDialog();
         this.helper.exam.refresh();
         // ImportCompleteTask refreshes the panel's paper on the event thread after this.
         SwingUtilities.invokeLater(new ImportCompleteTask(this));
         if (imported) {
            ProjectController.markProjectEdited();
         }
         if (failed) {
            JOptionPane.showMessageDialog(this.helper.owner, "The questions could not all be imported. Questions added before the error remain in the paper.", "Import failed", JOptionPane.ERROR_MESSAGE);
         } else if (imported) {
            JOptionPane.showMessageDialog(this.helper.owner, "The questions have been downloaded and added to the paper.", "Process completed", JOptionPane.INFORMATION_MESSAGE);
         }
      }
   }

   /**
    * True only when the file's canonical path lies strictly below the base's. Canonical form
    * resolves ".." segments, and Path.startsWith compares whole name elements, so "images2/a.png"
    * is not inside "images".
    */
   private static boolean isWithin(File base, File file) throws IOException {
      File canonicalBase = base.getCanonicalFile();
      File canonicalFile = file.getCanonicalFile();
      return !canonicalFile.equals(canonicalBase) && canonicalFile.toPath().startsWith(canonicalBase.toPath());
   }
}
