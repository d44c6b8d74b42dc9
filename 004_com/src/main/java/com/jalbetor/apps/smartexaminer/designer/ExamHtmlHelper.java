/*
 * Prepares paths for showing exam HTML with images. The constructor ensures both temporary
 * directories exist, builds a file URL prefix and a forward-slash base path from the first one,
 * and creates its images folder. Static helpers then rewrite image placeholders and read option
 * text.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Window;
import java.io.File;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public final class ExamHtmlHelper {
	String basePath;			// path to the workDir
	String imagePrefix;			// prefix used for displaying images in HTML
	String examName;
	DesignPaper exam;
	File imagesDir;				// directory for image files
	Window owner;

    public ExamHtmlHelper(String examName, DesignPaper exam, PartitionDialog dialog) {
		this.examName = examName;
		this.exam = exam;
		this.owner = dialog;
    	AppState.ensureTempDir();
    	AppState.ensureSecondTempDir();
    	imagePrefix = AppState.tempDirOne.getAbsolutePath().startsWith("/") ? "file:///".substring(0, 8 - 1) : "file:///";

		basePath = AppState.tempDirOne.getAbsolutePath();
		basePath = basePath.replaceAll("\\\\", "/");

		imagesDir = new File(AppState.tempDirOne, "images");
		imagesDir.mkdirs();
    }

	// replaces the {IMAGE_PATH} placeholder with the URL of the images directory
	static String resolveImagePaths(ExamHtmlHelper helper, String html){
		return html.replaceAll("\\{IMAGE_PATH\\}", helper.imagePrefix + (helper.basePath.endsWith("/") ? helper.basePath.substring(0, helper.basePath.length() - 1) : helper.basePath) + "/images");
	}

	/**
	 * Indexes 0 to 4 read optionA to optionE; any other index gives an empty string.
	 */
	static String getOptionText(ExamHtmlHelper helper, JSONObject object, int index) throws JSONException {
		switch(index){
			case 0:
				return object.getString("optionA");
			case 1:
				return object.getString("optionB");
			case 2:
				return object.getString("optionC");
			case 3:
				return object.getString("optionD");
			case 4:
				return object.getString("optionE");
			default:
				return "";
		}
	}
}
