/*
 * Adapts the canvas drag-and-drop question integrator to the designer. It records the design model
 * in init and forwards most IntegratorActions calls to the object returned by
 * getIntegratorActions(). Edits mark the project as edited only on the design page, and not while
 * content is being loaded. Three menu buttons are offered (import raw content, export raw content,
 * pull from the previous question), and onClickMenuButton handles them by key. The project and
 * export payloads wrap the canvas payload under "design" and this integrator's toJSON() under
 * "integrator", the same two keys that load() reads back.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.smartexaminer.canvas.DesignChangeListener;
import com.jalbetor.apps.smartexaminer.canvas.UndoRedoManager.UndoRedoHistoryContext;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.integration.IntegratorActions;
import com.jalbetor.apps.smartexaminer.canvas.integration.IntegratorMenuButton;
import com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop.DragAndDropQuestionIntegrator;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel.Page;

import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;

import org.json.JSONObject;
import org.json.me.JSONException;

class DragAndDropDesignIntegrator extends DragAndDropQuestionIntegrator implements IntegratorActions {
	
	/**
	 * Icons are resolved relative to Starter's class; Class.getResource returns null when a file
	 * is not found.
	 */
	private static final URL importIcon = Starter.class.getResource("files/images/import_raw_icon64.png");
	private static final URL exportIcon = Starter.class.getResource("files/images/export_raw_icon64.png");
	private static final URL pullIcon = Starter.class.getResource("files/images/pull_from_previous64.png");

	
	/**
	 * True only while load() runs; onEdit checks it so that edits raised by loading content do not
	 * mark the project as edited.
	 */
	private boolean loading;

	/**
	 * Also decides in init whether the controller opens on the preview page.
	 */
	private final boolean editable;
	
	/**
	 * Set in init; onEdit and the export button read it, so they need init to have run first.
	 */
	private DesignModel designModel;
	
	/**
	 * The question being edited; the export and pull buttons dereference it, so it has to be
	 * assigned before those buttons are used.
	 */
	SelectAndPlaceQuestion designQuestion;
	
	@Override
	public JSONObject init(
			DesignController controller, 
			DesignModel model, 
			DesignChangeListener l, 
			IntegratorActions actions) {
		// An editable integrator opens on the PREVIEW page.
		if (editable) {
			controller.setCurrentPage(DesignModel.Page.PREVIEW);
		}
		designModel = model;
		return super.init(controller, model, l, actions);
	}


	/**
	 * The no-argument form builds a non-editable integrator.
	 */
	public DragAndDropDesignIntegrator() {
		this(false);
	}

	public DragAndDropDesignIntegrator(boolean editable) {
		super(null, editable, null);
		this.editable = editable;
	}

	@Override
	public void onEdit() {
		super.onEdit();
		if (!loading) {
			// Only changes made while the DESIGN page is current mark the project; edits on other
			// pages, such as the preview, do not.
			if (designModel.getCurrentPage() == Page.DESIGN) {
				ProjectController.markProjectEdited();
			}			
		}
	}

	@Override
	public void onSave() {
		super.onSave();
	}

	public IntegratorMenuButton[] getMenuButtons() {
		List<IntegratorMenuButton> buttons = new ArrayList<>();
		buttons.add(IntegratorMenuButton.createButton(
				"importRawKey",
				importIcon,
				"Import Saved Raw Content",
				"Import Design Content that you have previously saved to file."));
		buttons.add(IntegratorMenuButton.createButton(
				"exportRawKey",
				exportIcon,
				"Export Raw Content",
				"Export Raw Design Content and save to file for later reuse."));
		buttons.add(IntegratorMenuButton.createButton(
				"pullFromPreviousKey",
				pullIcon,
				"Pull content from Previous Question",
				"Pull the design from the previous question if the previous question is of the same type."));
		return buttons.toArray(new IntegratorMenuButton[] {});
	}

	public void onClickMenuButton(String key, boolean allowEdits, Window parent) {
		org.json.me.JSONObject rawData = null;
		JSONObject questionJson;
		switch (key) {
		case "importRawKey":
			// A null result leaves the current design untouched.
			rawData = ProjectController.importRaw(parent);
			if (rawData != null) {
				if (rawData.has("designPayload")) {
					try {
						// The org.json.me payload is reparsed from its text into an org.json
						// object; passing false keeps the existing undo history.
						loadDesign(new JSONObject(rawData
							.getJSONObject("designPayload").toString()), false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					
					// A file that lacks a "designPayload" key gets a warning and changes nothing.
					JOptionPane.showMessageDialog(
							parent, 
							"No design element was found in the file.", 
							"Missing Design", 
							JOptionPane.WARNING_MESSAGE);
				}
			}
			break;
		case "exportRawKey":
			// An empty design is refused. Before export, the current project payload is stored in
			// the question, because exportDesign reads it through getIntegratorPayload().
			if (designModel.getItems().isEmpty()) {
				JOptionPane.showMessageDialog(parent, 
						"The design is empty. Sorry, you cannot export an empty design", 
						"Empty Design", 
						JOptionPane.ERROR_MESSAGE);
			} else {
				designQuestion.integratorPayload = getProjectPayload();
				designQuestion.exportDesign(parent);
			}
			break;
		case "pullFromPreviousKey":
			// A null result leaves the current design untouched.
			questionJson = ProjectController
				.getQuestionJson(designQuestion, parent);
			if (questionJson != null) {
				loadDesign(questionJson, false);
			}
			break;
		}
	}


	@Override
	public boolean onClose(Window window) {
		return super.onClose(window);
	}


	/**
	 * This and the following IntegratorActions overrides forward to the wrapped actions object.
	 */
	@Override
	public void clearUndoHistory() {
		getIntegratorActions().clearUndoHistory();
	}


	@Override
	public UndoRedoHistoryContext getUndoRedoHistory() {
		return getIntegratorActions().getUndoRedoHistory();
	}


	@Override
	public void setUndoRedoHistory(UndoRedoHistoryContext context) {
		getIntegratorActions().setUndoRedoHistory(context);
	}


	@Override
	public File convertToImage() throws java.io.IOException {
		return getIntegratorActions().convertToImage();
	}


	@Override
	public List getAllImages() {
		return getIntegratorActions().getAllImages();
	}


	@Override
	public JSONObject getExportPayload() {
		// The export form differs from getProjectPayload only in taking the canvas export payload
		// instead of the project payload.
		JSONObject retVal = new JSONObject();
		retVal.put("design", getIntegratorActions().getExportPayload());
		retVal.put("integrator", toJSON());
		return retVal;
	}


	@Override
	public Collection getItems() {
		return getIntegratorActions().getItems();
	}


	@Override
	public JSONObject getProjectPayload() {
		JSONObject retVal = new JSONObject();
		retVal.put("design", getIntegratorActions().getProjectPayload());
		retVal.put("integrator", toJSON());
		return retVal;
	}


	@Override
	public Collection getSelectedItems() {
		return getIntegratorActions().getSelectedItems();
	}


	public final void loadDesign(JSONObject json, boolean clearUndoHistory) {
		// Clearing happens before load, so the history does not hold steps recorded before the new
		// content.
		if (clearUndoHistory) { 
			getIntegratorActions().clearUndoHistory();
		}
		load(json);
	}
	

	public void load(JSONObject parts) {
		try {
			// The flag is set before loadAll and reset in finally, so a failing load still
			// restores edit tracking.
			loading = true;
			JSONObject design = null, integrator = null;
			// A null argument or a missing key passes null for that part to loadAll.
			if (parts != null) {
				if (parts.has("design")) {
					design = parts.getJSONObject("design");
				}
				if (parts.has("integrator")) {
					integrator = parts.getJSONObject("integrator");
				}
			}
			loadAll(design, integrator);
		} finally {
			loading = false;
		}
	}

	public void setEditable(boolean editable) {
		// The design and initial-design controllers both get the same flag.
		designController.setEditable(editable);
		initialDesignController.setEditable(editable);
	}
	
	
	@Override
	public void showCollapseButton() {
		getIntegratorActions().showCollapseButton();
	}


	@Override
	public void hideCollapseButton() {
		getIntegratorActions().hideCollapseButton();
	}


	@Override
	public void showExpandButton() {
		getIntegratorActions().showExpandButton();
	}


	@Override
	public void hideExpandButton() {
		getIntegratorActions().hideExpandButton();
	}
}
