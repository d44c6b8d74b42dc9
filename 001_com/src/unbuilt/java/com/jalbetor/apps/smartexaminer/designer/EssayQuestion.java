/*
 * An essay question item whose settings live in a QuestionSettingsModel shown in the settings
 * table. Every EssayQuestion shares one static EssayEditorPanel: activate loads this question into
 * it and mounts it in the workspace content area, and deactivate copies the editors' text back.
 * The settings table rows map by index to cell renderers and editors, from the section combo in
 * row 0 to the marks in row 9, each built fresh from the current model values.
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

public final class EssayQuestion extends Question
{
    /**
     * Holds this question's settings; the constructor hands it to the settings table and getModel
     * returns it.
     */
    protected QuestionSettingsModel questionModel = new QuestionSettingsModel(this);
    
    /**
     * Created by the first EssayQuestion and reused by every later one.
     */
    public static EssayEditorPanel editorPanel;
    
    /**
     * A shared flag: EssayEditorPanel.updatePreview installs HTML styles on its preview panes
     * while it is false, then sets it to true.
     */
    public static boolean editorInitialized = false;
    
    public EssayQuestion(String title, Section owner_)
    {
        super(title, owner_);
        
        this.settingsTable.setSettingsModel(this.questionModel);
        
        // setSection is skipped when no owner is given, as with the no-argument constructor.
        if (owner_ != null)
        {
            setSection(owner_);
        }
        
        if (editorPanel == null)
        {
            // The panel's constructor shows the question it is given, so the first question built
            // is already loaded into the panel.
            editorPanel = new EssayEditorPanel(this);
            
            new EssayEditorPanel(this);
        }
    }
    
    public EssayQuestion()
    {
        this(null, null);
    }
    
    public final void deactivate()
    {
        super.deactivate();
        
        // Saves into this question after the superclass deactivation; activate later reloads the
        // editors from these fields.
        editorPanel.saveEditorContent(this);
    }
    
    public final void fromJson(JSONObject obj_, Paper owner)
    {
    }
    
    public final JPanel getPanel()
    {
        return null;
    }
    
    public final void activate()
    {
        super.activate();
        
        editorPanel.showQuestion(this);
        
        // The shared panel is loaded before it is mounted, and it is re-added only when the
        // content area is empty or shows something else, so moving between essay questions keeps
        // the panel already mounted.
        if (DesignerContext.instance.getWorkspace().getContentArea().getComponentCount() == 0 ||
            DesignerContext.instance.getWorkspace().getContentArea().getComponent(0) != editorPanel)
        {
            DesignerContext.instance.getWorkspace().getContentArea().removeAll();
            DesignerContext.instance.getWorkspace().getContentArea().add(editorPanel);
        }
        
        DesignerContext.instance.getWorkspace().refresh();
    }
    
    /**
     * dummy
     */
    public final ValidationResult getRecord()
    {
        return null;
    }
    
    public final JSONObject getJsonA()
    {
        return null;
    }
    
    public final JSONObject getJsonB()
    {
        return null;
    }
    
    /**
     * dummy
     */
    public final Question createChild(Section templateSection)
    {
        return null;
    }
    
    public final String getKey()
    {
        return "";
    }
    
    /**
     * Returns the QuestionSettingsModel under the QuestionSettingsPanel type; EssayEditorPanel
     * casts it back to read hasCaseStudy and caseStudyLabel.
     */
    public final QuestionSettingsPanel getModel()
    {
        return this.questionModel;
    }
    
    public final String getTypeName()
    {
        return "Essay or Report (Short Answer)";
    }
    
    /**
     * Picks a renderer per settings row. Row 0 is a combo of the paper's sections with the current
     * section, rows 1, 2, 8 and 9 get plain renderers, and rows 3 to 7 get Yes/No combos; any
     * other row gets null.
     */
    public final TableCellRenderer getCellRenderer(int row)
    {
        switch (row)
        {
            case 0:
                return new ComboCellRenderer(getPaper().getSections(), this.questionModel.section);
            
            case 1:
            case 2:
                return new DefaultTableCellRenderer();
                
                
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // Rows 3 to 7 read showWordCount, showCharacterCount, allowDrawingAttachments,
                // allowFileAttachments and attachmentsRequired, in that order. For example, row 5
                // with drawing attachments allowed shows "Yes".
                return new ComboCellRenderer(
                        new String[] { "Yes", "No" },
                        row == 3 ?
                                (this.questionModel.showWordCount ? "Yes" : "No") :
                                    row == 4 ?
                                            (this.questionModel.showCharacterCount ? "Yes" : "No") :
                                                row == 5 ?
                                                        (this.questionModel.allowDrawingAttachments ? "Yes" : "No") :
                                                            row == 6 ?
                                                                    (this.questionModel.allowFileAttachments ? "Yes" : "No") :
                                                                        row == 7 ?
                                                                                (this.questionModel.attachmentsRequired ? "Yes" : "No") :
                                                                                        "No");
                
            case 8:
            case 9:
                return new DefaultTableCellRenderer();
        }
        
        return null;
    }
    
    /**
     * Editors mirror the renderer rows. Rows 1 and 2 are text fields prefilled with maxWordCount
     * and maxCharacterCount as strings, rows 3 to 7 are Yes/No combos with the same flag order,
     * row 8 is an empty text field and row 9 is prefilled with the marks; any other row gets null.
     */
    public final TableCellEditor getCellEditor(int row)
    {
        switch (row)
        {
            case 0:
                return new ComboCellEditor(new JComboBox(getPaper().getSections()), this.questionModel.section);
                
            case 1:
                return new TextFieldEditor(new JTextField(this.questionModel.maxWordCount + ""));

            case 2:
                return new TextFieldEditor(new JTextField(this.questionModel.maxCharacterCount + ""));
                            
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return new ComboCellEditor(
                        new JComboBox(new String[] { "Yes", "No" }),
                        row == 3 ?
                                (this.questionModel.showWordCount ? "Yes" : "No") :
                                    row == 4 ?
                                            (this.questionModel.showCharacterCount ? "Yes" : "No") :
                                                row == 5 ?
                                                        (this.questionModel.allowDrawingAttachments ? "Yes" : "No") :
                                                            row == 6 ?
                                                                    (this.questionModel.allowFileAttachments ? "Yes" : "No") :
                                                                        row == 7 ?
                                                                                (this.questionModel.attachmentsRequired ? "Yes" : "No") :
                                                                                        "No");
                
            case 8:
                return new DefaultCellEditor(new JTextField());
                
            case 9:
                return new TextFieldEditor(
                        new JTextField(this.questionModel.marks + ""));
        }
        
        return null;
    }
    
    /**
     * Mirrors the shared history's canUndo and canRedo onto the shared panel's undo and redo
     * buttons.
     */
    public final void updateButtons()
    {
        if (DesignerContext.instance.getHistory().canUndo())
        {
            editorPanel.getUndoButton().setEnabled(true);
        }
        else
        {
            editorPanel.getUndoButton().setEnabled(false);
        }
        
        if (DesignerContext.instance.getHistory().canRedo())
        {
            editorPanel.getRedoButton().setEnabled(true);
        }
        else
        {
            editorPanel.getRedoButton().setEnabled(false);
        }
    }
}
