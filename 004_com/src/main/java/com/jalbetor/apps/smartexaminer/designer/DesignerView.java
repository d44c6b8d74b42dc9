/*
 * Declares an empty final class with no members.
 */
package com.jalbetor.apps.smartexaminer.designer;

public final class DesignerView {
}
