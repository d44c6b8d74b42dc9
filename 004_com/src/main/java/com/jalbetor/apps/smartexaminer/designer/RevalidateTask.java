package com.jalbetor.apps.smartexaminer.designer;

final class RevalidateTask implements Runnable {

    private QuestionEditorPanel owner;

    RevalidateTask (QuestionEditorPanel qep) {
        this.owner = qep;
    }

    /**
     * Runs later, after setQuestion has shown or hidden panels.
     */
    @Override
    public final void run () {
        this.owner.formPanel.revalidate();
        this.owner.formPanel.repaint();
    }

}
