/*
 * Carries the display data of one designer item: title, subtitle, note and timestamp, plus integer
 * layout values (sort order, column, indent, level, position, weight) and a selection flag. It
 * only stores and returns these values, and every accessor is final, so subclasses cannot change
 * how they are held.
 */
package com.jalbetor.apps.smartexaminer.designer.model;

public abstract class DesignerItem {
    private String title;
    private String subtitle;
    private String note;
    private long timestamp;
    private int sortOrder = 0;
    /**
     * All layout values default to 0 until a caller sets them.
     */
    private int columnIndex = 0;
    private int indent = 0;
    private int level = 0;
    private int position = 0;
    private int weight = 0;
    private boolean selected;

    /**
     * Stores the values as given; subtitle and note may be null because their getters replace null
     * with an empty string.
     */
    public DesignerItem(String title, String subtitle, String note, long timestamp) {
        this.title = title;
        this.subtitle = subtitle;
        this.note = note;
        this.timestamp = timestamp;
    }

    /**
     * Unlike subtitle and note, the title is returned as stored, null included.
     */
    public final String getTitle() {
        return title;
    }

    /**
     * Never returns null, so callers can concatenate or compare without a check.
     */
    public final String getSubtitle() {
        if (subtitle == null) {
            return "";
        } else {
            return subtitle;
        }
    }

    public final String getNote() {
        if (note == null) {
            return "";
        } else {
            return note;
        }
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final int getSortOrder() {
        return sortOrder;
    }

    public final void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public final int getColumnIndex() {
        return columnIndex;
    }

    public final void setIndent(int indent) {
        this.indent = indent;
    }

    public final int getIndent() {
        return indent;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final int getLevel() {
        return level;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final int getPosition() {
        return position;
    }

    public final void setWeight(int weight) {
        this.weight = weight;
    }

    public final int getWeight() {
        return weight;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the flag written by setSelected; it is false until set.
     */
    public final boolean isSelected2() {
        return selected;
    }
}
