/*
 * Line shape controller that relies entirely on the inherited shape property setters.
 */
package com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes;

public class LineShapeItemController extends ShapeItemController
{
}
