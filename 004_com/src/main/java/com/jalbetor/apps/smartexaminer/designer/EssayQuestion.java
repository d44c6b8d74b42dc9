/*
 * Essay-type design node that owns its EssayQuestionSettings and is edited through one
 * EssayEditorPanel, shared by every essay question through a static field. refresh loads this
 * question into that panel and puts the panel into the right panel's question card, and
 * stopEditing saves pending edits back through it. reloadData sets the panel's previous and next
 * buttons from the explorer's sibling state. getRenderer and getCellEditor map property-table rows
 * 0 to 9 to cells built from the settings model.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.json.me.JSONObject;

public final class EssayQuestion extends DesignNode {
   /**
    * Shared by all instances; created by the first constructor call and re-targeted to a question
    * by refresh through setQuestion.
    */
   public static EssayEditorPanel editorPanel;
   protected EssayQuestionSettings essayModel;

   public EssayQuestion(String title, Section section) {
      super(title, section);
      // The settings model is made and installed before the panel is built, because the panel's
      // constructor calls setQuestion, which reads getEditorModel.
      this.essayModel = new EssayQuestionSettings(this);
      this.model.setModel(this.essayModel);
      // A null section, as from the no-arg constructor, leaves the owner unset.
      if(section != null) {
         this.setOwner(section);
      }

      // Only the first EssayQuestion builds the shared panel; later instances reuse it.
      if(editorPanel == null) {
         editorPanel = new EssayEditorPanel(this);
         new EssayEditorPanel(this);
      }

   }

   public EssayQuestion() {
      this((String)null, (Section)null);
   }

   /**
    * Runs the base stopEditing, then copies editor text into this question unless the preview tab
    * is showing.
    */
   public final void stopEditing() {
      super.stopEditing();
      editorPanel.saveEditsIfEditing(this);
   }

   public final void refresh() {
      super.refresh();
      editorPanel.setQuestion(this);
      // The card is cleared and refilled only when it is empty or holds some other component
      // first, so repeated refreshes of essay questions keep the same panel in place.
      if(AppState.frame.getRightPanel().getQuestionCardPanel().getComponentCount() == 0 || AppState.frame.getRightPanel().getQuestionCardPanel().getComponent(0) != editorPanel) {
         AppState.frame.getRightPanel().getQuestionCardPanel().removeAll();
         AppState.frame.getRightPanel().getQuestionCardPanel().add(editorPanel);
      }

      AppState.frame.getRightPanel().showQuestionCard();
   }

   public final ValidationResult validate() {
      return null;
   }

   public final JSONObject toJson() {
      return null;
   }

   public final JSONObject toJsonForVersion(CompatibilityVersion version) {
      return null;
   }

   /**
    * True only for versions whose ordinal comes after VERSION_4; VERSION_4 and earlier return
    * false.
    */
   public final boolean supportsVersion(CompatibilityVersion version) {
      return version.ordinal() > CompatibilityVersion.VERSION_4.ordinal();
   }

   public final String getDescription() {
      return "";
   }

   public final QuestionSettingsModel getEditorModel() {
      return this.essayModel;
   }

   public final String getTypeName() {
      return "Essay or Report (Short Answer)";
   }

   /**
    * Each button is enabled exactly when the explorer reports a sibling in that direction.
    */
   public final void reloadData() {
      if(AppState.frame.getExplorer().hasPreviousSibling()) {
         editorPanel.getPrevButton().setEnabled(true);
      } else {
         editorPanel.getPrevButton().setEnabled(false);
      }

      if(AppState.frame.getExplorer().hasNextSibling()) {
         editorPanel.getNextButton().setEnabled(true);
      } else {
         editorPanel.getNextButton().setEnabled(false);
      }

   }

   public final void readFrom(JSONObject json, DesignPaper paper) {
   }

   public final JPanel getPanel() {
      return null;
   }

   /**
    * Rows 0 and 3 to 7 render as combo cells: the section, then Yes/No for word count, character
    * count, drawing attachments, file attachments and case study. Rows 1, 2, 8 and 9 use plain
    * renderers, and any other row returns null.
    */
   public final TableCellRenderer getRenderer(int row) {
      switch(row) {
      case 0:
         return new ComboCellRenderer(this.getPaper().getSectionArray(), this.essayModel.section);
      case 1:
      case 2:
         return new DefaultTableCellRenderer();
      case 3:
         return new ComboCellRenderer(new String[]{"Yes", "No"}, this.essayModel.showWordCount?"Yes":"No");
      case 4:
         return new ComboCellRenderer(new String[]{"Yes", "No"}, this.essayModel.showCharacterCount?"Yes":"No");
      case 5:
         return new ComboCellRenderer(new String[]{"Yes", "No"}, this.essayModel.allowDrawingAttachments?"Yes":"No");
      case 6:
         return new ComboCellRenderer(new String[]{"Yes", "No"}, this.essayModel.allowFileAttachments?"Yes":"No");
      case 7:
         return new ComboCellRenderer(new String[]{"Yes", "No"}, this.essayModel.addCaseStudy?"Yes":"No");
      case 8:
      case 9:
         return new DefaultTableCellRenderer();
      default:
         return null;
      }
   }

   public final DesignNode copyFor(Section section) {
      return null;
   }

   /**
    * Editors follow getRenderer's rows: 1 and 2 edit maxWordCount and maxCharacterCount as text, 9
    * edits questionValue, 8 gets an empty text field, and each Yes/No combo starts at the current
    * flag.
    */
   public final TableCellEditor getCellEditor(int row) {
      switch(row) {
      case 0:
         return new ComboCellEditor(new JComboBox(this.getPaper().getSectionArray()), this.essayModel.section);
      case 1:
         return new TextCellEditor(new JTextField(String.valueOf(this.essayModel.maxWordCount)));
      case 2:
         return new TextCellEditor(new JTextField(String.valueOf(this.essayModel.maxCharacterCount)));
      case 3:
         return new ComboCellEditor(new JComboBox(new String[]{"Yes", "No"}), this.essayModel.showWordCount?"Yes":"No");
      case 4:
         return new ComboCellEditor(new JComboBox(new String[]{"Yes", "No"}), this.essayModel.showCharacterCount?"Yes":"No");
      case 5:
         return new ComboCellEditor(new JComboBox(new String[]{"Yes", "No"}), this.essayModel.allowDrawingAttachments?"Yes":"No");
      case 6:
         return new ComboCellEditor(new JComboBox(new String[]{"Yes", "No"}), this.essayModel.allowFileAttachments?"Yes":"No");
      case 7:
         return new ComboCellEditor(new JComboBox(new String[]{"Yes", "No"}), this.essayModel.addCaseStudy?"Yes":"No");
      case 8:
         return new DefaultCellEditor(new JTextField());
      case 9:
         return new TextCellEditor(new JTextField(String.valueOf(this.essayModel.questionValue)));
      default:
         return null;
      }
   }
}
