/*
 * Holds a recent project's path, which loadRecentProjects reads to label the menu item.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class RecentItem {
    String path;
    private DocumentController menu;

    RecentItem(DocumentController menu) {
        this.menu = menu;
    }
}
