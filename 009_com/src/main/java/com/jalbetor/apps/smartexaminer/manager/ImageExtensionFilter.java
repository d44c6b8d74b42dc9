/*
 * Accepts file names ending in ".jpg", ".png" or ".gif" in any letter case. The browse step uses
 * it to check that a chosen folder holds at least one supported image. The File argument is
 * ignored.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.io.File;
import java.io.FilenameFilter;

final class ImageExtensionFilter implements FilenameFilter {
    private ImageLinkDialog owner;

    ImageExtensionFilter(ImageLinkDialog linkDialog) {
        owner = linkDialog;
    }

    public final boolean accept(File file, String name) {
        if (!name.toLowerCase().endsWith(".jpg") && !name.toLowerCase().endsWith(".png") && !name.toLowerCase().endsWith(".gif")) {
            return false;
        }
        return true;
    }
}
