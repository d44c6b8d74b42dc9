/*
 * List entry for one examinee field, shown as its display name followed by its default value
 * wrapped in {% and %}.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class ExamineeFieldItem extends MappingField {

    ExamineeFieldItem(ExamineeFieldListModel host, String columnName, String displayName, boolean req, String meanings, DataType type) {
        super(columnName, displayName, req, meanings, type);
    }

    @Override
    public final String toString() {
        return getDisplayName() + " {%" + getDefaultValue() + "%}";
    }
}
