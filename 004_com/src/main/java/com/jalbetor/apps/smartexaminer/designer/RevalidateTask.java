package com.jalbetor.apps.smartexaminer.designer;

final class RevalidateTask implements Runnable {

    private QuestionEditorPanel owner;
    private java.awt.Component panel;

    RevalidateTask (QuestionEditorPanel qep) {
        this.owner = qep;
    }

    // After a drag release in the select-and-place designer: its panel is laid out again.
    RevalidateTask (MouseDragHandler dragListener) {
        this.panel = dragListener.panel;
    }

    RevalidateTask (SelectionDragListener dragListener) {
        this.panel = dragListener.owner;
    }

    /**
     * Runs later, after setQuestion has shown or hidden panels.
     */
    @Override
    public final void run () {
        java.awt.Component target = owner != null ? owner.formPanel : panel;
        target.revalidate();
        target.repaint();
    }

}
