/*
 * Drives an offscreen drag-and-drop design board to render saved states of a DesignQuestion. Each
 * of the three load-state methods copies the owner's design payload and swaps a chosen placement
 * map into the integrator's preview map. It then loads the result through load, which blocks until
 * both loading events arrive, and writes the canvas snapshot to a temporary PNG. owner must be set
 * before these methods run. Most other methods just forward to getIntegratorActions() or to the
 * design controllers.
 */
package com.jalbetor.apps.smartexaminer.manager.grading;

import com.jalbetor.apps.smartexaminer.canvas.DesignChangeListener;
import com.jalbetor.apps.smartexaminer.canvas.UndoRedoManager.UndoRedoHistoryContext;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.integration.IntegratorActions;
import com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop.DragAndDropQuestionIntegrator;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.views.AbstractView;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;

import org.json.JSONObject;

final class PreviewIntegrator extends DragAndDropQuestionIntegrator implements IntegratorActions
{
	/**
	 * The question whose payloads the load-state methods read; each DesignQuestion reassigns it
	 * before it renders.
	 */
	DesignQuestion owner;
	private boolean editable = true;
	
	public PreviewIntegrator() {
        super(null, true, null);
    }
	
	public JSONObject init(DesignController designController, DesignModel designModel, DesignChangeListener designChangeListener, IntegratorActions integratorActions) {
        // Switches the controller to the preview page first, then runs the inherited setup and
        // returns its JSON.
        designController.setCurrentPage(DesignModel.Page.PREVIEW);
        return super.init(designController, designModel, designChangeListener, integratorActions);
    }
	
	public void onSave() {
        
    }
	
	public boolean onClose(Window window) {
        return super.onClose(window);
    }
	
	public void clearUndoHistory() {
        this.getIntegratorActions().clearUndoHistory();
    }
	
	public UndoRedoHistoryContext getUndoRedoHistory() {
        return this.getIntegratorActions().getUndoRedoHistory();
    }
	
	public void setUndoRedoHistory(UndoRedoHistoryContext historyContext) {
        this.getIntegratorActions().setUndoRedoHistory(historyContext);
    }
	
	
    public SnapshotImage loadInitialState() {
        // Both objects are copies made by reparsing text, so the put calls below leave
        // owner.designPayload unchanged. The initial map is copied in as the preview map, which
        // shows the board as it was first set up.
        JSONObject originalDesignJson = new JSONObject(this.owner.designPayload.toString());
        JSONObject payload = new JSONObject(this.owner.designPayload.getJSONObject("integrator").toString());
        payload.put("droppableChildrenPreviewMap", new JSONObject(payload.getJSONObject("droppableChildrenInitialMap").toString()));
        originalDesignJson.put("integrator", payload);
        this.load(originalDesignJson);
        return this.takeSnapshot();
    }

    public SnapshotImage loadAnswerState() {
        JSONObject originalDesignJson = new JSONObject(this.owner.designPayload.toString());
        JSONObject payload = new JSONObject(this.owner.designPayload.getJSONObject("integrator").toString());
        // The examinee's map is placed as given rather than copied, and it may be null when the
        // question had neither map.
        payload.put("droppableChildrenPreviewMap", this.owner.integratorPayload);
        originalDesignJson.put("integrator", payload);
        this.load(originalDesignJson);
        return this.takeSnapshot();
    }

    public SnapshotImage loadSolutionState() {
        JSONObject originalDesignJson = new JSONObject(this.owner.designPayload.toString());
        JSONObject payload = new JSONObject(this.owner.designPayload.getJSONObject("integrator").toString());
        // When there is no solution map, the initial map is used instead, so that question's
        // solution image matches its initial state.
        payload.put("droppableChildrenPreviewMap", new JSONObject(payload.getJSONObject(payload.has("droppableChildrenSolutionMap") ? "droppableChildrenSolutionMap" : "droppableChildrenInitialMap").toString()));
        originalDesignJson.put("integrator", payload);
        this.load(originalDesignJson);
        return this.takeSnapshot();
    }
	
	public File convertToImage() throws java.io.IOException {
        return this.getIntegratorActions().convertToImage();
    }
	
	private SnapshotImage takeSnapshot() {
        try {
            // A null canvas snapshot gives a null result and writes no file.
            BufferedImage img = this.getPreviewCanvas().getSnapshot();
            if (img == null) {
                return null;
            } else {
                int width = img.getWidth();
                int height = img.getHeight();
                // The temporary file is removed when the JVM exits, so the returned path stays
                // readable for the rest of the run.
                File file = Files.createTempFile("Examinee-Answer-Image", ".png").toFile();
                file.deleteOnExit();
                FileOutputStream out = new FileOutputStream(file);
                // Closes the stream as try-with-resources would: if the write failed, a failure to
                // close is attached to that error as suppressed instead of replacing it.
                Throwable primaryError = null;

                try {
                    ImageIO.write(img, "PNG", out);
                } catch (Throwable writeError) {
                    primaryError = writeError;
                    throw writeError;
                } finally {
                    if (primaryError != null) {
                        try {
                            out.close();
                        } catch (Throwable closeError) {
                            primaryError.addSuppressed(closeError);
                        }
                    } else {
                        out.close();
                    }

                }

                return new SnapshotImage(file, width, height);
            }
        } catch (IOException e) {
            // Pass the I/O failure on to the caller without declaring it
            throw sneakyThrow(e);
        }
    }
	
	public List getAllImages() {
        return this.getIntegratorActions().getAllImages();
    }
	
	public JSONObject getExportPayload() {
        JSONObject tempJson = new JSONObject();
        tempJson.put("design", this.getIntegratorActions().getExportPayload());
        tempJson.put("integrator", this.toJSON());
        return tempJson;
    }
	
	public Collection getItems() {
        return this.getIntegratorActions().getItems();
    }
	
	public JSONObject getProjectPayload() {
        JSONObject tempJson = new JSONObject();
        tempJson.put("design", this.getIntegratorActions().getProjectPayload());
        tempJson.put("integrator", this.toJSON());
        return tempJson;
    }
	
	public Collection getSelectedItems() {
        return this.getIntegratorActions().getSelectedItems();
    }
	
	// Loads the payload and waits until both the design and the droppable children have finished loading
	public void load(JSONObject projectPayload) {
        // A part is null when the payload lacks it or when the payload itself is null; both parts
        // go to loadAll as they are.
        JSONObject designJson = null;
        JSONObject integratorJson = null;
        if (projectPayload != null) {
            if (projectPayload.has("design")) {
                designJson = projectPayload.getJSONObject("design");
            }

            if (projectPayload.has("integrator")) {
                integratorJson = projectPayload.getJSONObject("integrator");
            }
        }

        CompletableFuture initialLoadingFinished = new CompletableFuture();
        CompletableFuture previewLoadingFinished = new CompletableFuture();
        // A loading property whose old value is true marks the design load as finished. A
        // RELOAD_DROPPABLE_CHILDREN property whose new value is true marks the droppable children
        // as reloaded. The isDone checks make repeated events harmless.
        AbstractView tempDesignView = event -> {
            if (event.getPropertyName().equals("loading") && (Boolean)event.getOldValue()) {
                if (!initialLoadingFinished.isDone()) {
                    initialLoadingFinished.complete(null);
                }
            } else if (event.getPropertyName().equals("RELOAD_DROPPABLE_CHILDREN") && (Boolean)event.getNewValue() && !previewLoadingFinished.isDone()) {
                previewLoadingFinished.complete(null);
            }

        };
        // The view is registered on both controllers before loadAll, so events fired during
        // loading are not missed.
        initialDesignController.addView(tempDesignView);
        integratorController.addView(tempDesignView);
        this.loadAll(designJson, integratorJson);
        // Waits for both events with no timeout, then detaches the view so the next load starts
        // with fresh futures.
        initialLoadingFinished.join();
        previewLoadingFinished.join();
        initialDesignController.removeView(tempDesignView);
        integratorController.removeView(tempDesignView);
    }
	
	public void setEditable(boolean editable) {
        // The flag is stored and also passed to both the main and the initial design controllers.
        this.editable = editable;
        designController.setEditable(editable);
        initialDesignController.setEditable(editable);
    }
	
	public void showCollapseButton() {
        this.getIntegratorActions().showCollapseButton();
    }
	
	public void hideCollapseButton() {
        this.getIntegratorActions().hideCollapseButton();
    }
	
	public void showExpandButton() {
        this.getIntegratorActions().showExpandButton();
    }
	
	public void hideExpandButton() {
        this.getIntegratorActions().hideExpandButton();
    }

	/**
	 * Erasure makes the cast to T unchecked, so a checked IOException is thrown without a throws
	 * clause. The RuntimeException return type only lets callers write throw sneakyThrow(e); the
	 * method never returns normally.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
