/*
 * Sets the DOS hidden and system attributes on a fixed list of the designer's settings files, on
 * its per-user data folder and on that folder's parent. Each target has its own try block, so a
 * missing file or an unsupported attribute only skips that one target. The outer catch keeps any
 * other exception from reaching the caller.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;
import java.nio.file.Files;

// Marks the designer's settings files and data folders as hidden system files on Windows.
@SuppressWarnings("Duplicates")
public class AutoStart {

    public static void main(String[] args) {
        try {

            File sedIni = new File("C:\\ExampleCo\\SmartExaminer Designer\\SmartExaminerDesigner.ini");
            try {
                // Hidden is set before system. If the first call throws, the second is skipped for
                // this file, but the later files are still tried.
                Files.setAttribute(sedIni.toPath(), "dos:hidden", true);
                Files.setAttribute(sedIni.toPath(), "dos:system", true);
            } catch (Exception ignored) {
            }

            File singleSedIni = new File("C:\\ExampleCo\\SmartExaminer Designer\\sed.ini");
            try {
                Files.setAttribute(singleSedIni.toPath(), "dos:hidden", true);
                Files.setAttribute(singleSedIni.toPath(), "dos:system", true);
            } catch (Exception ignored) {
            }

            // On Windows the folder sits under the folder named by the APPDATA environment
            // variable, elsewhere under the user's home. The os.name test is a lower-case
            // substring match, so any name containing windows counts.
            File exi = new File((System.getProperty("os.name").toLowerCase().indexOf("windows") != -1
                    ? System.getenv("APPDATA")
                    : System.getProperty("user.home")) + File.separator + "ExampleCo" + File.separator + "SmartExaminerDesigner");
            try {
                Files.setAttribute(exi.toPath(), "dos:hidden", true);
                Files.setAttribute(exi.toPath(), "dos:system", true);
                // The parent folder one level up is hidden too, but this step only runs if both
                // calls on the data folder itself succeeded.
                Files.setAttribute(exi.getParentFile().toPath(), "dos:hidden", true);
                Files.setAttribute(exi.getParentFile().toPath(), "dos:system", true);
            } catch (Exception ignored) {
            }

            File project = new File("C:\\ExampleCo\\SmartExaminer Designer\\SmartExaminerDesignerAS.ini");
            try {
                Files.setAttribute(project.toPath(), "dos:hidden", true);
                Files.setAttribute(project.toPath(), "dos:system", true);
            } catch (Exception ignored) {
            }

            File ini = new File("C:\\ExampleCo\\SmartExaminer Designer\\sed2.ini");

            try {
                Files.setAttribute(ini.toPath(), "dos:hidden", true);
                Files.setAttribute(ini.toPath(), "dos:system", true);
            } catch (Exception ignored) {
            }
        } catch (Exception ignored) {

        }
    }

}
