/*
 * Modal two-step wizard that builds an exam from a text file. Its steps are cards in a CardLayout
 * keyed by their titles and are chained previous to next. The package-level fields file, result,
 * parsedLines and parser are shared state; TextQuestionParser, for example, fills parsedLines and
 * reads it back.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.CardLayout;
import java.awt.Window;
import java.io.File;
import java.util.LinkedHashMap;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.jsoup.Jsoup;

public final class TextFileExamDialog extends JDialog {
   private WizardStep[] steps;
   private JPanel cardPanel;
   DesignerMarker2 marker = null;
   File file;
   Exam result;
   LinkedHashMap parsedLines;
   TextQuestionParser parser;

   //這是一個具有精靈設計風格的文字檔匯入。有兩頁：1. ImportSettingsPage 2. PreviewWizardPage
   public TextFileExamDialog(Window parent, File file, DesignerMarker2 marker) {
      super(parent, "Text File Exam Builder");
      this.setModal(true);
      this.file = file;
      this.cardPanel = new JPanel(new CardLayout());
      this.setContentPane(this.cardPanel);
      this.buildSteps();
      (new Thread(new DialogResizeTask(this))).start();
      // 這邊有設定：固定大小
      this.setSize(700, 500);
      // setVisible blocks here because the dialog is modal, so the resize thread has to be started
      // beforehand; it acts while the dialog is open.
      this.setLocationRelativeTo(parent);
      this.setVisible(true);
   }

   private void buildSteps() {
      this.steps = new WizardStep[2];
      WizardStep[] allSteps;
      int count = (allSteps = this.steps).length;

      // enlist the wizard page.
      this.steps[0] = new ImportSettingsPage(this);
      this.steps[1] = new PreviewWizardPage(this);
      // The first step has no previous and the second no next, which fixes the order as settings,
      // then preview.
      this.steps[0].linkSteps((WizardStep)null, this.steps[1]);
      this.steps[1].linkSteps(this.steps[0], (WizardStep)null);
      WizardStep[] stepList = allSteps;

      // Each step becomes a card whose name is its title.
      for(int i = 0; i < count; ++i) {
         WizardStep step;
         this.cardPanel.add(step = stepList[i], step.getTitle());
      }

   }

   /**
    * Null until something assigns result.
    */
   public final Exam getResult() {
      return this.result;
   }

   // 只取出<body>內的HTML
   static String extractBodyHtml(TextFileExamDialog dialog, String html) {
      String document;
      // Jsoup.parse wraps the input in html and body elements, so both markers exist; adding 6
      // skips past <body>. E.g. <p>Hi</p> comes back as <p>Hi</p>.
      return (document = Jsoup.parse(html).html()).substring(document.indexOf("<body>") + 6, document.indexOf("</body>")).trim();
   }
}
