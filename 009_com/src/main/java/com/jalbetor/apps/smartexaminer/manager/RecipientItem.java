/*
 * An import field that displays as its name followed by its placeholder. For example, display name
 * Email with format EMAIL shows as Email {%EMAIL%}.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class RecipientItem extends ImportField {
    RecipientItem(RecipientItemListModel parent, String columnName, String displayName, boolean required, String format, int type) {
        super(columnName, displayName, required, format, type);
        this.parent = parent;
    }

    @Override
    public final String toString() {
        return this.getDisplayName() + " {%" + this.getFormat() + "%}";
    }

    private RecipientItemListModel parent;
}
