/*
 * Standalone entry point that sets the DOS hidden and system attributes on a fixed set of
 * configuration files under the install folder and on the per-user data folder.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.io.File;
import java.nio.file.Files;

public class AutoStart
{
	public static void main(String args[]) {
		try {
			File root = new File("C:\\Brightleaf\\SmartExaminer Manager\\SmartExaminerManager.ini");
			try {
				// Each file has its own try block, so a missing file or a file system without DOS
				// attributes skips only that file and the others are still processed.
				Files.setAttribute(root.toPath(), "dos:hidden", true);
				Files.setAttribute(root.toPath(), "dos:system", true);
			} catch (Exception e1) {}
			root = new File("C:\\Brightleaf\\SmartExaminer Manager\\sme.ini");
			try {
				Files.setAttribute(root.toPath(), "dos:hidden", true);
				Files.setAttribute(root.toPath(), "dos:system", true);
			} catch (Exception e) {}
			String home;
			// On Windows the data folder sits under APPDATA, and elsewhere under the user home;
			// the os.name match ignores case.
			if (System.getProperty("os.name").toLowerCase().indexOf("windows") != -1)
				home = System.getenv("APPDATA");
			else 
				home = System.getProperty("user.home");
			// Resolves to home/Brightleaf/SmartExaminerManager; both this folder and its
			// Brightleaf parent are marked below.
			root = new File(home + File.separator + "Brightleaf".concat(File.separator).concat("SmartExaminerManager"));
			try {
				Files.setAttribute(root.toPath(), "dos:hidden", true);
				Files.setAttribute(root.toPath(), "dos:system", true);
				Files.setAttribute(root.getParentFile().toPath(), "dos:hidden", true);
				Files.setAttribute(root.getParentFile().toPath(), "dos:system", true);
			} catch (Exception e) {}
			root = new File("C:\\Brightleaf\\SmartExaminer Manager\\SmartExaminerManagerAS.ini");
			try {
				Files.setAttribute(root.toPath(), "dos:hidden", true);
				Files.setAttribute(root.toPath(), "dos:system", true);
			} catch (Exception e1) {}
			root = new File("C:\\Brightleaf\\SmartExaminer Manager\\sme2.ini");
			try {
				Files.setAttribute(root.toPath(), "dos:hidden", true);
				Files.setAttribute(root.toPath(), "dos:system", true);
			} catch (Exception e) {}
		}catch(Exception e) {}
	}
}
