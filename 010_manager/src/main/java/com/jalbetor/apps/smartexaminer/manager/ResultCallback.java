package com.jalbetor.apps.smartexaminer.manager;

/**
 * Callback interface for receiving request results.
 */
public interface ResultCallback {

    /**
     * Called with the result of a completed request.
     *
     * @param result the request result
     */
    void onResult(ImportResult result);
    
}
