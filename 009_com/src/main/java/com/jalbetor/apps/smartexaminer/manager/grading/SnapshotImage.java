/*
 * Carries a snapshot's image file and its pixel width and height, all fixed at construction.
 */
package com.jalbetor.apps.smartexaminer.manager.grading;

import java.io.File;

final class SnapshotImage {
    final File file;
    final int width;
    final int height;

    public SnapshotImage(File file, int width, int height) {
        this.file = file;
        this.width = width;
        this.height = height;
    }
}
