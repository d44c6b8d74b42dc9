/*
 * Contract for an item that has a title, a sub-element count and a view refresh.
 */
package com.jalbetor.apps.smartlearn;

public interface Element{
    public String getTitle();
    public int getSubElementCount();
    public void updateView();
}
