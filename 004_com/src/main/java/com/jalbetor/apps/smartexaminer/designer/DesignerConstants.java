package com.jalbetor.apps.smartexaminer.designer;

/**
 * The view handed to ProjectController.setHandlers beside the menu bar; its callers use no
 * members of it.
 */
final class DesignerConstants {
}
