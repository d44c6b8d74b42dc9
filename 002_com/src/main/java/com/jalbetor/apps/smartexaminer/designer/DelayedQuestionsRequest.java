/*
 * Waits 1.5 s on a pool thread, then queues the question download request on
 * AppState.executorService; an interrupted wait still queues it.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class DelayedQuestionsRequest implements Runnable
{
    private final HttpRequest request;

    DelayedQuestionsRequest(QuestionDownloadPanel owner, HttpRequest req)
    {
        request = req;
    }

    @Override
    public final void run()
    {
        try {Thread.sleep(1500);}
        catch(Exception ex) {}
        AppState.executorService.execute(request);
    }
}
