/*
 * Empty public interface that declares no methods or constants.
 */
package com.jalbetor.apps.smartexaminer.designer;

public interface DesignerMarker2 {
}
