/*
 * The constructor turns a URL string into a File by way of URL and URI, leaving the file null when
 * the string cannot be parsed. The other members only store and return values.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Pairs an owning TreeItem and a display name with a local file, plus a free-form tag.
 */
public final class FileReference {
    private TreeItem owner;
    private String name;
    private File file;
    private String tag;

    public FileReference(TreeItem owner, String name, String url) {
        this.owner = owner;
        this.name = name;
        try {
            // A malformed URL or URI prints a stack trace and leaves file null. File(URI) throws
            // IllegalArgumentException, which is not caught here, when the URI is not a file URI.
            URL s = new URL(url);
            try {
                file = new File(s.toURI());
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public final TreeItem getOwner() {
        return this.owner;
    }

    public final String getName() {
        return name;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final String getTag() {
        return tag;
    }

    public final File getFile() {
        return file;
    }
}
