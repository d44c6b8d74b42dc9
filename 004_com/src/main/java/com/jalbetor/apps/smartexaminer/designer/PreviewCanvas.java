/*
 * Canvas shown in the preview tab. Each load first lets the superclass load the payload, then
 * resets the design to the preview page.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;

import org.json.JSONObject;

final class PreviewCanvas extends DragAndDropDesignIntegrator {

    private QuestionEditorPanel owner;


    PreviewCanvas (QuestionEditorPanel qep, boolean reverseLayout) {
        super(true);
        this.owner = qep;
    }

    @Override
    public final void load (JSONObject payload) {
        super.load(payload);
        this.resetPage(DesignModel.Page.PREVIEW);
    }

}
