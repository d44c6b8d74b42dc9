/*
 * Drawing-tool controller. It sets stroke width, colour and border type, adds points, and signals
 * reset, done and cancel. Each of these goes as a named property to every registered model, whose
 * change events the base class relays to the registered views.
 */
package com.jalbetor.apps.smartexaminer.canvas.controllers;

import com.jalbetor.apps.smartexaminer.canvas.items.BorderType;

import java.awt.Color;
import java.awt.Point;

public class DrawController extends AbstractController{
    public final static String STROKE_WIDTH = "strokeWidth";
    public static final String STROKE_COLOR = "strokeColor";
    public static final String STROKE_TYPE = "strokeType";
    public static final String ADD_POINT = "addPoint";
    public static final String RESET = "reset";
    public static final String DONE = "done";
    public static final String CANCEL = "cancel";

    public void setStrokeWidth(int strokeWidth) {
        setModelProperty(STROKE_WIDTH, strokeWidth);
    }

    public void setStrokeColor(Color color) {
        setModelProperty(STROKE_COLOR, color);
    }

    public void setStrokeType(BorderType type){
        setModelProperty(STROKE_TYPE, type);
    }

    public void addPoint(Point point) {
        setModelProperty(ADD_POINT, point);
    }

    public void reset(){
        // reset, done and cancel each send true as a bare trigger, so the property name alone
        // tells the models which action was requested.
        setModelProperty(RESET, true);
    }

    public void done(){
        setModelProperty(DONE, true);
    }

    public void cancel(){
        setModelProperty(CANCEL, true);
    }
}
