/*
 * Adds an image file, a scale factor and a centring flag to item control. Each is sent as a named
 * property to the registered item models.
 */
package com.jalbetor.apps.smartexaminer.canvas.controllers.items;

import java.io.File;

public class ImageItemController extends ItemController {
    public final static String IMAGE = "image";
    public final static String SCALE = "scale";
    public final static String CENTER = "center";

    public void setImage(File img) {
        setModelProperty(IMAGE, img);
    }

    public void setScale(double scale) {
        setModelProperty(SCALE, scale);
    }

    public void setShouldCenter(boolean center){
        setModelProperty(CENTER, center);
    }
}
