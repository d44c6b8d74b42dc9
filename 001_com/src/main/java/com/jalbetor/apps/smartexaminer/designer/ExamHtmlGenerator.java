/*
 * Prepares where exam HTML finds its images: an images folder under AppState.tempDirOne, created
 * if absent, and a file URL pointing to it. The constructor fixes the URL prefix and
 * slash-normalised base path, and resolveImagePaths puts them in place of {IMAGE_PATH}.
 * getOptionText maps index 0 to 4 onto optionA to optionE, and any other index to an empty string.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Window;
import java.io.File;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public final class ExamHtmlGenerator {

	String paperName;
	DesignPaper paper;
	String imageUrlPrefix;
	String imageBasePath;
	File imageDir;

	Window owner;

	public ExamHtmlGenerator(String paperName, DesignPaper paper, Window owner) {
		this.paperName = paperName;
		this.paper = paper;
		this.owner = owner;

		AppState.ensureSecondTempDir();
		AppState.ensureTempDir();

		if (AppState.tempDirOne.getAbsolutePath().startsWith("/")) {
			imageUrlPrefix = "file:///".substring(0, 8 - 1);
		} else
			imageUrlPrefix = "file:///";

		imageBasePath = AppState.tempDirOne.getAbsolutePath();
		imageBasePath = imageBasePath.replaceAll("\\\\", "/");

		imageDir = new File(AppState.tempDirOne, "images");
		imageDir.mkdirs();
	}

	// Replaces the {IMAGE_PATH} placeholder with the URL of the local images folder
	String resolveImagePaths(String html) {
		return html.replaceAll("\\{IMAGE_PATH\\}",
				imageUrlPrefix + (imageBasePath.endsWith("/") ? imageBasePath.substring(0, imageBasePath.length() - 1) : imageBasePath) + "/images");
	}

	String getOptionText(JSONObject question, int index) throws JSONException {
		switch (index) {
			case 0:
				return question.getString("optionA");
			case 1:
				return question.getString("optionB");
			case 2:
				return question.getString("optionC");
			case 3:
				return question.getString("optionD");
			case 4:
				return question.getString("optionE");
			default:
				return "";
		}
	}
}
