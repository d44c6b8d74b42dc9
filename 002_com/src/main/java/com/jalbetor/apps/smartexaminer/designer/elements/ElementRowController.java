/*
 * Declares the callbacks a row's listeners call on their owner: selectRow for plain clicks,
 * toggleRow for control or shift clicks and setRowVisible for the checkbox. It also declares
 * shape, element, lookup and mouse operations whose behaviour lives in the implementing class.
 */
package com.jalbetor.apps.smartexaminer.designer.elements;

import java.awt.Point;
import java.awt.event.MouseEvent;

public interface ElementRowController {
	void addShape(final SelectionToolbarPanel tp);
	void removeShape(final SelectionToolbarPanel tp);
	void moveShape(final SelectionToolbarPanel tp);
	void addElement(DesignItem item);
	SelectionToolbarPanel elementAt(final DesignItem selectedElement, final Point p);
	void selectRow(final ElementRow elementRow);
	void toggleRow(final ElementRow elementRow, final boolean assertState);
	void setRowVisible(final ElementRow elementRow, final boolean rowVisible);
	ElementRow rowFor(final DesignItem element);
	Object[] getSelection();
	boolean handleMouse(final MouseEvent me);
}
