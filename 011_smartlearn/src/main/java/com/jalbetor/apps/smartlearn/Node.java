/*
 * Wraps a File as a tree node whose label is the file's name, with a trailing ".pdf" dropped.
 */
package com.jalbetor.apps.smartlearn;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A file or folder of the brochure and syllabus trees, shown by its name.
 */
public class Node {
    private final File filePath;
    private final List<Node> children = new ArrayList<>();

    public Node(File filePath) {
        this.filePath = filePath;
    }

    public File getFilePath() {
        return filePath;
    }

    public void addChild(Node child) {
        children.add(child);
    }

    public boolean isLeaf() {
        // Anything that is not a directory is a leaf, including a path that does not exist.
        return !filePath.isDirectory();
    }

    @Override
    public String toString() {
        String name = filePath.getName();
        // The check ignores case: "Biology.PDF" shows as "Biology", while "notes.txt" is
        // unchanged.
        return name.toLowerCase().endsWith(".pdf") ? name.substring(0, name.length() - 4) : name;
    }
}
