/*
 * Accepts file names ending in ".jpg", ".png" or ".gif" in any letter case, the same rule as
 * `ImageExtensionFilter`. The worker uses it to list candidate images before turning their names
 * into examinee codes. Only the `ImageImportWorker` constructor stores an argument.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.io.File;
import java.io.FilenameFilter;

final class ImportImageFilter implements FilenameFilter {
    private ImageImportWorker owner;

    ImportImageFilter() {
    }

    ImportImageFilter(ImageLinkWorker linkWorker) {
    }

    ImportImageFilter(ImageImportWorker importWorker) {
        owner = importWorker;
    }

    public final boolean accept(File file, String name) {
        if (!name.toLowerCase().endsWith(".jpg") && !name.toLowerCase().endsWith(".png") && !name.toLowerCase().endsWith(".gif")) {
            return false;
        }
        return true;
    }
}
