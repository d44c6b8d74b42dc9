/*
 * Holds one paper's database id and title. getId supplies the id written by the mapping inserts,
 * and toString gives the text shown in both lists and matched by the filter.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class PaperItem
implements Identifiable {
    private long id;
    private String title;
    private PaperMappingDialog dialog;

    PaperItem(PaperMappingDialog paperMappingDialog, long id, String title) {
        this.dialog = paperMappingDialog;
        this.id = id;
        this.title = title;
    }

    @Override
    public final long getId() {
        return this.id;
    }

    @Override
    public final String toString() {
        return this.title;
    }
}
