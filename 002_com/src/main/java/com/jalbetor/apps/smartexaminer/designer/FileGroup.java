/*
 * Groups named entries under one name and one File, where each entry is a Token pairing an entry
 * name with its owning TreeItem. The constructor adds the first entry, and that entry is what
 * getOwner and getFirstName report.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;
import java.util.ArrayList;

public final class FileGroup {
    private ArrayList entries = new ArrayList();
    private String name;
    private File file;

    public FileGroup(TreeItem owner, String entryName, String url, String name) {
        this.entries.add(new Token(entryName, owner));
        this.name = name;
        // The url string is used as a plain file path, not parsed as a URL.
        file = new File(url);
    }

    public final void addEntry(TreeItem owner, String entryName) {
        entries.add(new Token(entryName, owner));
    }

    public final String getName() {
        return name;
    }

    public final File getFile() {
        return file;
    }

    public final TreeItem getOwner() {
        if (entries.isEmpty()) return null;
        return (TreeItem) ((Token) entries.get(0)).getValue();
    }

    public final String getFirstName() {
        if (entries.isEmpty()) return "";
        return ((Token) entries.get(0)).getName();
    }
}
