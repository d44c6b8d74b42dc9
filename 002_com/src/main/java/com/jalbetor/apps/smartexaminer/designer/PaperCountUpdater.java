package com.jalbetor.apps.smartexaminer.designer;

/**
 * Asynchronous updater for the questions to answer setting in {@link com.jalbetor.apps.smartexaminer.designer.PaperSettings}.
 */
final class PaperCountUpdater implements Runnable
{
    /**
     * DesignPaper object whose setting will be updated.
     */
    private DesignPaper paper;

    /**
     * Constructs a new {@link com.jalbetor.apps.smartexaminer.designer.PaperCountUpdater}
     *
     * @param paper {@link com.jalbetor.apps.smartexaminer.designer.Paper} whose setting will be updated
     */
    PaperCountUpdater(DesignPaper paper)
    {
        this.paper = paper;
    }

    /**
     * Reads the question count when it runs, not when it was scheduled, so questions added in
     * between are counted.
     */
    public final void run()
    {
        paper.settings.questionsToAnswer = paper.questions.size();
    }
}
