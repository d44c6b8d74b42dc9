/*
 * Operations the canvas exposes to an integrator, handed over through Integrator.init. They cover
 * undo history, item queries, loading and exporting the project payload, image generation,
 * editability, and the visibility of the collapse and expand buttons.
 */
package com.jalbetor.apps.smartexaminer.canvas.integration;

import com.jalbetor.apps.smartexaminer.canvas.UndoRedoManager;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public interface IntegratorActions
{
    void clearUndoHistory();

    UndoRedoManager.UndoRedoHistoryContext getUndoRedoHistory();

    void setUndoRedoHistory(UndoRedoManager.UndoRedoHistoryContext undoRedoHistory);

    Collection<ItemController> getSelectedItems();

    Collection<ItemController> getItems();

    void load(JSONObject projectPayload);

    JSONObject getProjectPayload();

    JSONObject getExportPayload();

    List<File> getAllImages();

    /**
     * SmartCanvasGraphicsIntegrator.onSave treats a null result as an empty design with nothing to
     * save.
     */
    File convertToImage() throws IOException;

    void setEditable(boolean flag);

    void showCollapseButton();

    void hideCollapseButton();

    void showExpandButton();

    void hideExpandButton();
}
