/*
 * Abstract record that holds a name, category, description and numeric id, plus designer layout
 * values (position, size and depth), a priority and an enabled flag. Every accessor is final, so
 * subclasses cannot change how these values are stored or read. The constructor sets the identity
 * fields and zeroes priority and layout. Setters store values as given, with no checks.
 */
package com.jalbetor.apps.smartexaminer.designer.model;

/**
 * Base model class for records.
 */
public abstract class Record {

    /** Record priority. */
    private int priority;

    /** Record designer width. */
    private int width;

    /** Record designer height. */
    private int height;

    /** Record designer x-position. */
    private int x;

    /** Record designer y-position. */
    private int y;

    /** Record designer depth. */
    private int depth;

    /** Record enabled state. */
    private boolean enabled;

    /** Record name. */
    private String name;

    /** Record category. */
    private String category;

    /** Record description. */
    private String description;

    /** Record identifier. */
    private long id;

    /**
     * Name, category and description may be null and are stored as passed; enabled is left at
     * Java's default of false.
     */
    public Record(String name, String category, String description, long id) {

        // store the member values
        this.name = name;
        this.category = category;
        this.description = description;
        this.id = id;

        // set the priority level
        this.priority = 0;

        // set up default designer values
        this.width = this.height = this.x = this.y = this.depth = 0;
    }

    public final String getName() {
        // Unlike category and description, a null name is returned as is.
        return name;
    }

    public final String getCategory() {
        // A null category reads back as an empty string, but the field itself keeps null.
        return (this.category == null) ? "" : this.category;
    }

    public final String getDescription() {
        return (this.description == null) ? "" : this.description;
    }

    public final long getId() {
        return this.id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    /**
     * The id can be reassigned after construction; nothing here keeps it unique.
     */
    public final void setId(long id) {
        this.id = id;
    }

    /**
     * Any int is accepted, including negative values.
     */
    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final int getPriority() {
        return priority;
    }

    /**
     * Width and height are not checked, so zero or negative sizes are stored as given.
     */
    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getWidth() {
        return width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getHeight() {
        return height;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final int getX() {
        return x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final int getY() {
        return y;
    }

    public final void setDepth(int depth) {
        this.depth = depth;
    }

    public final int getDepth() {
        return depth;
    }

    /**
     * Records start disabled until this is called with true.
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
