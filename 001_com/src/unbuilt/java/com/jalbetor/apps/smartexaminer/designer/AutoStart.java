/*
 * Sets the DOS hidden and system attributes on four fixed configuration .ini files, a per-user
 * configuration folder, and that folder's parent. Starter.main calls this before it tries to take
 * the single-instance lock. Each target has its own try block, so a missing file
 * (NoSuchFileException) or a file system without DOS attributes (UnsupportedOperationException)
 * only skips that target. Within a block, hidden is set before system, so if setting hidden fails,
 * system is never attempted for that target.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;
import java.nio.file.Files;

public class AutoStart {

    /* Marks the Designer's configuration files and folders as hidden system entries. */
    public static void main(String[] args) {
        // The outer catch covers anything thrown outside the per-file blocks, so main never
        // propagates an exception to its caller.
        try {
            
            File file = new File("C:\\Acme\\SmartExaminer Designer\\SmartExaminerDesigner.ini");
            
            try {
                
                Files.setAttribute(file.toPath(), "dos:hidden", true);
                
                Files.setAttribute(file.toPath(), "dos:system", true);
            
            } catch (Exception ex) {
                
            }
            
            File file2 = new File("C:\\Acme\\SmartExaminer Designer\\sed.ini");
            
            try {
                
                Files.setAttribute(file2.toPath(), "dos:hidden", true);
                
                Files.setAttribute(file2.toPath(), "dos:system", true);
            
            } catch (Exception ex) {
                
            }
            
            // On Windows the folder sits under the APPDATA environment directory, and elsewhere
            // under the user's home directory. Windows is detected by finding "windows" anywhere
            // in the lower-cased os.name property.
            file = new File((System.getProperty("os.name").toLowerCase().indexOf("windows") != -1 ? System.getenv("APPDATA") : System.getProperty("user.home")) + File.separator + "Acme" + File.separator + "SmartExaminerDesigner");
            
            try {
                
                Files.setAttribute(file.toPath(), "dos:hidden", true);
                
                Files.setAttribute(file.toPath(), "dos:system", true);
                
                // The parent folder is handled in the same block, so it is only marked after both
                // attributes were set on the folder itself.
                Files.setAttribute(file.getParentFile().toPath(), "dos:hidden", true);
                
                Files.setAttribute(file.getParentFile().toPath(), "dos:system", true);
            
            } catch (Exception ex) {
                
            }
            
            file = new File("C:\\Acme\\SmartExaminer Designer\\SmartExaminerDesignerAS.ini");
            
            try {
                
                Files.setAttribute(file.toPath(), "dos:hidden", true);
                
                Files.setAttribute(file.toPath(), "dos:system", true);
            
            } catch (Exception ex) {
                
            }
            
            file2 = new File("C:\\Acme\\SmartExaminer Designer\\sed2.ini");
            
            try {
                
                Files.setAttribute(file2.toPath(), "dos:hidden", true);
                
                Files.setAttribute(file2.toPath(), "dos:system", true);
            
            } catch (Exception ex) {
                
            }
            
        } catch (Exception ex) {
            
        }
    
    }

}
