/*
 * Passes feed refresh, population and detail requests straight to the Base given at construction,
 * with no checks or state of its own.
 */
package com.jalbetor.apps.smartlearn.ui;

import com.jalbetor.apps.smartlearn.Base;

public class NewsFeedController {
    private final Base base;

    public NewsFeedController(Base base) {
        this.base = base;
    }

    public void refreshFeed(Boolean auto) {
        base.refreshFeedInternal(auto);
    }

    public void populateFeed() {
        base.populateFeedInternal();
    }

    public void showFeedDetails(int feedID) {
        base.showFeedDetailsInternal(feedID);
    }
}
