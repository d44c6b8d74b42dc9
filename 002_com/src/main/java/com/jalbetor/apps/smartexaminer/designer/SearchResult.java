/*
 * Pairs two objects with a list of items that only grows.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;

public final class SearchResult {
    private Object first;
    private Object second;
    private ArrayList items;

    public SearchResult(Object first, Object second) {
        this.first = first;
        this.second = second;
        items = new  ArrayList();
    }

    public final Object getFirst() {
        return first;
    }

    public final Object getSecond() {
        return second;
    }

    public final void addItem(Object item) {
        items.add(item);
    }

    public final Object getItem(int i) {
        // An index that is negative or too large returns null instead of throwing, so null can
        // mean either no such item or a stored null.
        if (i >= 0 && i < items.size()) return items.get(i);
        return null;
    }
}
