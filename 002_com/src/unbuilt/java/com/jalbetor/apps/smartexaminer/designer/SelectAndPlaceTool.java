/*
 * Question type for select-and-place items, all edited in one ExamDesignerPanel shared by every
 * instance. Construction sets an EmptyPropertyModel as the property source, and it attaches the
 * question to its section when one is given. onEdit points the shared panel at this question and
 * makes it the sole component of the workspace's editor container. refreshView mirrors the edit
 * history's undo and redo availability on the panel's buttons. Validation, saving, export,
 * copying, renderer, editor and editor-panel lookups return null, and getHtml returns an empty
 * string.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JPanel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.json.me.JSONObject;

public final class SelectAndPlaceTool extends Question {
    // one editor panel is shared by all instances
    private static ExamDesignerPanel panel;
    private EmptyPropertyModel handler;

    /**
     * section may be null, which is what the no-argument constructor passes; in that case no slot
     * is set.
     */
    public SelectAndPlaceTool(String name, Section section) {

        super(name, section);
        this.handler = new EmptyPropertyModel(this);
        this.propertyModel.setSource(this.handler);
        if (section != null) {
            this.setSlot(section);
        }
        // Only the first instance builds the shared panel; every later instance reuses it.
        if (panel == null) {
            panel = new ExamDesignerPanel(this);
            new ExamDesignerPanel(this);
        }
    }

    public SelectAndPlaceTool() {

        this((String)null, (Section)null);
    }

    @Override
    public final void onSelect() {
        super.onSelect();
        ExamDesignerPanel.resetView();
    }

    @Override
    public final void onEdit() {
        super.onEdit();
        panel.setEditedItem(this);
        // The container is cleared and refilled only when it is empty or its first child is some
        // other component. Re-editing while the panel is already shown therefore keeps it in
        // place.
        if (AppState.parentWindow.getWorkspace().getEditorContainer().getComponentCount() == 0 || AppState.parentWindow.getWorkspace().getEditorContainer().getComponent(0) != panel) {
            AppState.parentWindow.getWorkspace().getEditorContainer().removeAll();
            AppState.parentWindow.getWorkspace().getEditorContainer().add(panel);
        }
        AppState.parentWindow.getWorkspace().refreshLayout();
    }

    @Override
    public final ValidationResult validate() {
        return null;
    }

    @Override
    public final JSONObject toJsonForSave() {
        return null;
    }

    @Override
    public final JSONObject toJsonForExport() {
        return null;
    }

    @Override
    public final String getHtml() {
        return "";
    }

    @Override
    public final PropertySource getPropertySource() {
        return this.handler;
    }

    @Override
    public final TableCellRenderer getRenderer(int row) {
        return null;
    }

    @Override
    public final TableCellEditor getEditor(int row) {
        return null;
    }

    @Override
    public final String getQuestionType() {
        return "Select and Place (Drag and Drop)";
    }

    @Override
    public final void refreshView() {
        // Both buttons are re-evaluated against the shared edit history on every refresh.
        if (AppState.parentWindow.getEditHistory().canUndo()) {
            panel.getUndoButton().setEnabled(true);
        } else {
            panel.getUndoButton().setEnabled(false);
        }
        if (AppState.parentWindow.getEditHistory().canRedo()) {
            panel.getRedoButton().setEnabled(true);
        } else {
            panel.getRedoButton().setEnabled(false);
        }
    }

    @Override
    public final Question copyWithSlot(Section slot) {
        return null;
    }

    @Override
    public final void loadFromJson(JSONObject jsonObject, Paper actionElement) {
    }

    @Override
    public final JPanel getEditorPanel() {
        return null;
    }
}
