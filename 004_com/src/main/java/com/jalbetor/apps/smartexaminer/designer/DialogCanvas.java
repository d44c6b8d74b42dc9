/*
 * Canvas shown in the expanded dialog; collapsing it disposes that dialog and clears the owner's
 * expandDialog reference.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class DialogCanvas extends DragAndDropDesignIntegrator {

    private ExpandableCanvas owner;

    DialogCanvas (ExpandableCanvas ec) {
        this.owner = ec;
    }

    public final void onCollapse () {
        this.owner.owner.expandDialog.dispose();
        this.owner.owner.expandDialog = null;
    }

}
