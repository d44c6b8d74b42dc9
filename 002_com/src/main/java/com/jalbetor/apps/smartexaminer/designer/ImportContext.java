/*
 * Gathers what a JSON question import needs: the source text, the target paper and a parent window
 * for messages. It also creates an images folder under the second temp directory and holds a file
 * URL prefix and a slash-only base path for that folder.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Window;
import java.io.File;

public final class ImportContext {
   String source;
   DesignPaper host;
   String imagePathPrefix;
   String basePath;
   File imagesDir;
   Window parentWindow;

   public ImportContext(String source, DesignPaper host, Window parentWindow) {
      this.source = source;
      this.host = host;
      this.parentWindow = parentWindow;
      AppState.ensureTempDir();
      AppState.ensureSecondTempDir();
      this.imagePathPrefix = AppState.tempDirTwo.getAbsolutePath().startsWith("/") ? "file:///".substring(0, 8 - 1) : "file:///";
      this.basePath = AppState.tempDirTwo.getAbsolutePath();
      // File URLs need forward slashes, and this path is later used in a replaceAll replacement,
      // where backslashes would be read as escapes.
      this.basePath = this.basePath.replaceAll("\\\\", "/");
      this.imagesDir = new File(AppState.tempDirTwo, "images");
      this.imagesDir.mkdirs();
   }
}
