/*
 * Declares a final class with no fields, constructors or methods.
 */
package com.jalbetor.apps.smartexaminer.designer;

public final class DesignerMarker
{

}
