/*
 * Records a freehand drawing as an ordered list of points, with a stroke width, color and border
 * type, and turns the points into a polyline path. Callers change it only through
 * setPropertyValue, whose string keys route to private setters, and each real change is announced
 * through firePropertyChange. Points build up with "addPoint" until "done" closes the outline and
 * caches it in lastPath, after which getShape returns that cached path. "reset" starts a fresh
 * point list and clears the done and cancelled flags.
 */
package com.jalbetor.apps.smartexaminer.canvas.models;

import com.jalbetor.apps.smartexaminer.canvas.items.BorderType;

import java.awt.Color;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class DrawModel extends AbstractModel {
    private int strokeWidth = 1;
    private Color strokeColor = Color.BLACK;
    private BorderType strokeType = BorderType.LINE;

    /**
     * Replaced, not cleared, by reset; getPoints hands out a read-only view of it.
     */
    private List<Point> points;
    private boolean isDone;
    private boolean isCancelled;

    /**
     * Closed path built once when the drawing is finished; reset leaves it in place, so it still
     * holds the previous outline until the next done.
     */
    private GeneralPath lastPath;

    public DrawModel() {
        reset();
    }

    /**
     * Runs from the constructor too, so the point list is never null afterwards; stroke settings
     * are kept across resets.
     */
    private void reset() {
        this.points = new ArrayList<>();
        this.isDone = false;
        this.isCancelled = false;
        firePropertyChange("reset", false, true);
    }

    private void setStrokeWidth(int strokeWidth) {
        if(this.strokeWidth != strokeWidth) {
            int oldStrokeWidth = this.strokeWidth;
            this.strokeWidth = strokeWidth;
            firePropertyChange("strokeWidth", oldStrokeWidth, strokeWidth);
        }
    }

    private void setStrokeColor(Color strokeColor) {
        if(!Objects.equals(this.strokeColor, strokeColor)) {
            Color oldStrokeColor = this.strokeColor;
            this.strokeColor = strokeColor;
            firePropertyChange("strokeColor", oldStrokeColor, strokeColor);
        }
    }

    private void setStrokeType(BorderType strokeType) {
        if(!Objects.equals(this.strokeType, strokeType)) {
            BorderType oldStrokeType = this.strokeType;
            this.strokeType = strokeType;
            firePropertyChange("strokeType", oldStrokeType, strokeType);
        }
    }

    private void addPoint(Point point) {
        // Copies taken before and after the add give the event two distinct lists, for example of
        // sizes 2 and 3, that later points cannot change.
        List<Point> oldPoints = new ArrayList<>(getPoints());
        this.points.add(point);
        firePropertyChange("addPoint", oldPoints, new ArrayList<>(getPoints()));
    }

    private void done() {
        // Finishing twice or with no points does nothing, so lastPath is only built from at least
        // one point.
        if(isDone || this.points.isEmpty()) {
            return;
        }
        lastPath = createPath(true);
        isDone = true;
        firePropertyChange("done", false, true);
    }

    private void cancel() {
        if(isCancelled) {
            return;
        }
        // Only sets the flag; the points and the done state are left as they are.
        isCancelled = true;
        firePropertyChange("cancel", false, true);
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public Color getStrokeColor() {
        return strokeColor;
    }

    public BorderType getStrokeType() {
        return strokeType;
    }

    public List<Point> getPoints() {
        return Collections.unmodifiableList(this.points);
    }

    /**
     * Returns null for an empty drawing, otherwise the most recently added point.
     */
    public Point getLastPoint() {
        if(points == null || points.isEmpty()) {
            return null;
        }
        return points.get(points.size() - 1);
    }

    public boolean isDone() {
        return isDone;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    @Override
    public void setPropertyValue(String property, Object value) {
        // Unknown keys are ignored, values must match the cast type (an Integer for
        // "strokeWidth"), and "reset", "done" and "cancel" ignore the value.
        switch (property) {
            case "strokeWidth":
                setStrokeWidth((int) value);
                break;
            case "strokeColor":
                setStrokeColor((Color) value);
                break;
            case "strokeType":
                setStrokeType((BorderType) value);
                break;
            case "addPoint":
                addPoint((Point) value);
                break;
            case "reset":
                reset();
                break;
            case "done":
                done();
                break;
            case "cancel":
                cancel();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new path on every call, closed once the drawing is done and open while it is in
     * progress.
     */
    public GeneralPath getPath() {
        return createPath(isDone());
    }

    public GeneralPath getLastPath() {
        return lastPath;
    }

    /**
     * After done, this returns the same cached path object each time instead of rebuilding it.
     */
    public Shape getShape() {
        if(isDone) {
            return lastPath;
        } else {
            return createPath(false);
        }
    }

    private GeneralPath createPath(boolean closePath) {
        // Even-odd winding decides which areas of a self-crossing closed outline count as inside;
        // 2 is only the initial capacity.
        GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 2);
        List<Point> points = getPoints();
        int size = points.size();
        for (int i = 0; i < size; i++) {
            Point point = points.get(i);
            // The first point gets a zero-length segment as well as a moveTo, so a drawing of a
            // single point still has a line element to stroke.
            if(i == 0) {
                path.moveTo(point.x, point.y);
                path.lineTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        // Closing adds a segment from the last point back to the first, so points (0,0), (10,0),
        // (10,10) become a triangle.
        if(closePath) {
            path.closePath();
        }
        return path;
    }
}
