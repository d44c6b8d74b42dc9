// Plain stand-in for the Aspose.Words document engine (com.aspose.words), a commercial engine no
// registry serves. It loads and saves .docx files through Apache POI but models no drawing shapes,
// so getChildNodes finds none and the callers' shape-to-picture pass leaves a document as it is.
package com.aspose.words;

import java.awt.Point;
import java.awt.geom.Rectangle2D;

public abstract class ShapeBase extends Node {
	private int relativeHorizontalPosition, relativeVerticalPosition, wrapSide;
	private double left, top, width, height, distanceLeft, distanceTop;
	private boolean allowOverlap = true, behindText, aspectRatioLocked;
	private Point coordOrigin = new Point();

	public boolean isImage() {
		return false;
	}

	public ShapeRenderer getShapeRenderer() {
		return new ShapeRenderer();
	}

	public int getRelativeHorizontalPosition() {
		return relativeHorizontalPosition;
	}

	public int getRelativeVerticalPosition() {
		return relativeVerticalPosition;
	}

	public double getLeft() {
		return left;
	}

	public void setLeft(double left) {
		this.left = left;
	}

	public double getTop() {
		return top;
	}

	public void setTop(double top) {
		this.top = top;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public Rectangle2D.Float getBounds() {
		return new Rectangle2D.Float((float) left, (float) top, (float) width, (float) height);
	}

	public void setBounds(Rectangle2D.Float bounds) {
		left = bounds.x;
		top = bounds.y;
		width = bounds.width;
		height = bounds.height;
	}

	public boolean getAllowOverlap() {
		return allowOverlap;
	}

	public void setAllowOverlap(boolean allowOverlap) {
		this.allowOverlap = allowOverlap;
	}

	public void setBehindText(boolean behindText) {
		this.behindText = behindText;
	}

	public Point getCoordOrigin() {
		return coordOrigin;
	}

	public void setCoordOrigin(Point coordOrigin) {
		this.coordOrigin = coordOrigin;
	}

	public void setWrapSide(int wrapSide) {
		this.wrapSide = wrapSide;
	}

	public boolean getAspectRatioLocked() {
		return aspectRatioLocked;
	}

	public void setAspectRatioLocked(boolean aspectRatioLocked) {
		this.aspectRatioLocked = aspectRatioLocked;
	}

	public double getDistanceLeft() {
		return distanceLeft;
	}

	public void setDistanceLeft(double distanceLeft) {
		this.distanceLeft = distanceLeft;
	}

	public double getDistanceTop() {
		return distanceTop;
	}

	public void setDistanceTop(double distanceTop) {
		this.distanceTop = distanceTop;
	}
}
