package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.smartexaminer.canvas.toolkit.transformers.ImageFilePathTransformer;

import java.awt.Window;
import java.io.File;
import java.net.MalformedURLException;
import java.util.Iterator;

import org.json.JSONObject;

public abstract class DesignQuestionBase extends DesignNode {
	public DesignQuestionBase(String title, Section context) {
		super(title, context);
	}

	public abstract JSONObject getIntegratorPayload();

	/**
	 * Works on a text copy, so the caller's payload is untouched. Each image file under "design"
	 * is registered in AppState.images by its file URL and then replaced by "%IMAGEPATH%" in
	 * the returned copy.
	 */
	protected final JSONObject resolveImagePaths(JSONObject payload) throws MalformedURLException {
		JSONObject p = new JSONObject(payload.toString());
		JSONObject designPayload = p.getJSONObject("design");
		Iterator imgFiles = ImageFilePathTransformer
			.getAllImages(designPayload).iterator();
		while (imgFiles.hasNext()) {
			File f = (File) imgFiles.next();
			String path = f.toURI().toURL().toExternalForm(); 
			// Widen the scheme prefix until the URL starts with "file:///"
			while (!path.startsWith("file:///")) {
				path = path.replace(
						"file:///".substring(0, 8 - 2),
						"file:///".substring(0, 8 - 1));
			}
			DesignAreaNode areaNode = new DesignAreaNode(this,
					"Design Area", path);
			areaNode.setTag(f.getName());
			AppState.images.put(path, areaNode);
		}
		p.put("design",
				ImageFilePathTransformer.replaceImageItemImageFiles(designPayload, "%IMAGEPATH%"));
		return p;
	}
	

	protected final void exportDesign(Window parent) {
		// The image registries are emptied first, so they hold only this export's images.
		AppState.images.clear();
		AppState.audioResources.clear();
		AppState.imageSources.clear();
		AppState.imagePaths.clear();
		AppState.resetImageIndex();
		org.json.me.JSONObject rawData = new org.json.me.JSONObject();
		try {
			// Any failure is printed and nothing is exported.
			JSONObject designPayload = resolveImagePaths(getIntegratorPayload());
			rawData.put("version", "4.0.0");
			rawData.put("designPayload", new org.json.me.JSONObject(
					designPayload.toString()));
			ProjectController.exportRaw(rawData, parent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
