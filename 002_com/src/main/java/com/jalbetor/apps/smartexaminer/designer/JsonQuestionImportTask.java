/*
 * Parses a JSON array of question entries from the import context and adds each one to the host
 * paper as a new multiple-choice question. For each entry it builds the JSON form that readFrom
 * takes, replacing {IMAGE_PATH} in every text with a file URL to the context's images folder. It
 * then writes the entry's base64 image resources into that folder. Whether or not an error occurs,
 * the finally block hides the wait dialog, schedules a settings sync and queues a paper refresh; a
 * result message appears only if at least one question was added.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.meldezo.tantlinger.io.IOUtils;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

final class JsonQuestionImportTask implements Runnable {
   private ImportContext context;

   JsonQuestionImportTask(ImportContext context) {
      this.context = context;
   }

   @Override
   public final void run() {
      // Set once any question has been fully processed, so a failure on the first entry shows no
      // message, while a failure on a later one reports a partial import.
      boolean flag = false;
      boolean failed = false;

      // 解析題目，並做為新的單選題，加入到題目清單
      try {
         // The whole source must parse as one array; a parse error or a missing key in any entry
         // throws into the catch below, and questions added before it stay on the paper.
         JSONArray quests = new JSONArray(context.source);

         for(int i = 0; i < quests.length(); ++i) {
            // 取得各個逐個解析
            JSONObject quest = quests.getJSONObject(i);
            // 宣告新的單選題目
            MultipleChoiceQuestion newq = new MultipleChoiceQuestion("Question", context.host.getDefaultSection());
            AppState.frame.prepareEdit();
            DesignIcons.addNewQuestion(context.host, newq);
            JSONObject questionJson;
            (questionJson = new JSONObject()).put("needsStyleSheet", !quest.getString("stylesheet").trim().isEmpty());
            questionJson.put("title", newq.getTitle());
            questionJson.put("questionType", newq.getTypeName());
            // 這邊讀取題目敘述
            questionJson.put("instruction", quest.getString("instruction").replaceAll("\\{IMAGE_PATH\\}", this.context.imagePathPrefix + (this.context.basePath.endsWith("/") ? this.context.basePath.substring(0, this.context.basePath.length() - 1) : this.context.basePath) + "/images"));
            // Entries carry no case study, so it stays empty here and addCaseStudy is set false
            // below.
            questionJson.put("caseStudy", "");
            questionJson.put("question", quest.getString("question").replaceAll("\\{IMAGE_PATH\\}", this.context.imagePathPrefix + (this.context.basePath.endsWith("/") ? this.context.basePath.substring(0, this.context.basePath.length() - 1) : this.context.basePath) + "/images"));
            questionJson.put("explanation", quest.getString("explanation").replaceAll("\\{IMAGE_PATH\\}", this.context.imagePathPrefix + (this.context.basePath.endsWith("/") ? this.context.basePath.substring(0, this.context.basePath.length() - 1) : this.context.basePath) + "/images"));

            // 處理單選題各選項：開始產生question對應的JSON物件
            JSONArray options = new JSONArray();

            // 這邊逐一加入選項
            for(int j = 0; j < quest.getInt("optionCount"); ++j) {
               // Option j reads keys optionA to optionE in order; for j of 5 or more an empty text
               // is added, so optionCount 6 gives five texts and one blank.
               options.put((j == 0 ? quest.getString("optionA") : (j == 1 ? quest.getString("optionB") : (j == 2 ? quest.getString("optionC") : (j == 3 ? quest.getString("optionD") : (j == 4 ? quest.getString("optionE") : ""))))).replaceAll("\\{IMAGE_PATH\\}", this.context.imagePathPrefix + (this.context.basePath.endsWith("/") ? this.context.basePath.substring(0, this.context.basePath.length() - 1) : this.context.basePath) + "/images"));
            }

            // 這邊做為選項
            questionJson.put("options", options);

            // 這邊加入其他設定
            JSONObject settings;
            (settings = new JSONObject()).put("optionCount", quest.getInt("optionCount"));
            // The correct letter is stored upper-cased, so b becomes B.
            settings.put("correctOption", quest.getString("correctOption").toUpperCase());
            settings.put("addCaseStudy", false);
            // 是否作答時可以調整各選項位置
            settings.put("allowShuffleChoices", newq.getEditorModel().isShuffleAllowed());
            settings.put("caseStudyLabelText", newq.getEditorModel().getCaseStudyLabel());
            settings.put("sectionCode", newq.getOwner().getId());
            questionJson.put("settings", settings);
            newq.readFrom(questionJson, newq.getPaper());
            JSONArray resources = quest.getJSONArray("resources");

            // Only resources of type image are handled; any other type is passed over.
            for(int k = 0; k < resources.length(); ++k) {
               JSONObject resource = resources.getJSONObject(k);
               if (resource.getString("type").equalsIgnoreCase("image")) {
                  File imageFile = new File(this.context.imagesDir, resource.getString("fileName"));
                  // File names whose canonical path is not strictly inside the images folder, such
                  // as ../a.png, are skipped.
                  if (!isInsideDirectory(this.context.imagesDir, imageFile)) {
                     continue;
                  }

                  // An existing file with the same name is removed first, and only base64 content
                  // is decoded into its place.
                  if (imageFile.exists()) {
                     imageFile.delete();
                  }

                  if (resource.getString("contentType").equalsIgnoreCase("base64")) {
                     IOUtils.decodeToFile(resource.getString("content"), imageFile.getAbsolutePath());
                  }
               }
            }

            flag = true;
         }
      } catch (Exception e) {
         failed = true;
         e.printStackTrace();
      } finally {
         // The refresh goes through invokeLater, so it runs on the event thread after this task
         // returns.
         ProjectController.hideWaitDialog();
         this.context.host.scheduleSettingsSync();
         SwingUtilities.invokeLater(new ImportFinishedTask(this));
         // No dialog at all when no question got in; otherwise an error dialog if a later entry
         // failed, or an information dialog if all succeeded.
         if (flag) {
            ProjectController.markProjectEdited();
            if (failed) {
               JOptionPane.showMessageDialog(this.context.parentWindow, "Some questions could not be imported.", "Process incomplete", JOptionPane.ERROR_MESSAGE);
            } else {
               JOptionPane.showMessageDialog(this.context.parentWindow, "The questions have been downloaded and added to the paper.", "Process completed", JOptionPane.INFORMATION_MESSAGE);
            }
         }

      }

   }

   /**
    * True only if the file's canonical path lies under the directory's canonical path and is not
    * the directory itself; canonical paths resolve .. first, and a resolve failure throws
    * IOException into the caller's catch.
    */
   private static boolean isInsideDirectory(File dir, File file) throws IOException {
      File canonicalDir = dir.getCanonicalFile();
      File canonicalFile = file.getCanonicalFile();
      return !canonicalFile.equals(canonicalDir) && canonicalFile.toPath().startsWith(canonicalDir.toPath());
   }

}
