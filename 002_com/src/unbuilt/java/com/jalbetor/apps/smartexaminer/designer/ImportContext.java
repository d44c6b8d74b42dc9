package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Window;
import java.io.File;

public final class ImportContext {
   String source;
   Paper host;
   String imagePathPrefix;
   String basePath;
   File imagesDir;
   Window parentWindow;

   public ImportContext(String source, Paper host, Window parentWindow) {
      this.source = source;
      this.host = host;
      this.parentWindow = parentWindow;
      // Both temp directories must exist before secondaryTempDirectory is read.
      AppState.ensureTempDirectory();
      AppState.ensureSecondaryTempDirectory();
      this.imagePathPrefix = AppState.secondaryTempDirectory.getAbsolutePath().startsWith("/") ? "file:///".substring(0, 8 - 1) : "file:///";
      this.basePath = AppState.secondaryTempDirectory.getAbsolutePath();
      // "C:\tmp" becomes "C:/tmp". The path is later a replaceAll replacement string, where "\" is
      // an escape.
      this.basePath = this.basePath.replaceAll("\\\\", "/");
      this.imagesDir = new File(AppState.secondaryTempDirectory, "images");
      this.imagesDir.mkdirs();
   }
}
