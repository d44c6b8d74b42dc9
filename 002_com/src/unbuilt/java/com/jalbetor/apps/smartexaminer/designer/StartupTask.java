/*
 * Enables auto-save, then opens the startup path as a project only if the file exists and its name
 * ends in ".smexproj", ignoring case.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;

final class StartupTask implements Runnable {

  StartupTask(MainFrame mainFrame) {}

  @Override
  public final void run() {
    AppState.autoSaveEnabled = true;
    if (Starter.startupFile != null) {
      File startupFile = new File(Starter.startupFile);
      if (startupFile.exists() && startupFile.getName().toLowerCase().endsWith(".smexproj")) {
        AppState2.loadProjectFile(startupFile);
      }
    }
  }
}
