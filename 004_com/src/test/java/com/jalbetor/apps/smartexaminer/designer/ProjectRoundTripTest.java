/*
 * Creates a new project, names the first exam's code and adds a paper on the event thread, then
 * saves it to a temporary file. It clears the project and reloads it from that file to check the
 * exam title, the exam code, the paper title and the file link.
 */
package com.jalbetor.apps.smartexaminer.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** File > New Exam Project, a paper, Save, then the project opened again: the exam and paper come back. */
class ProjectRoundTripTest {

	@Test
	void savedProjectOpensWithItsExamAndPaper() throws Exception {
		AppState.splashWindow = new SplashWindow("files/images/designer-splash.png");
		Starter.locateDatabase();
		Starter.loadDatabaseSettings();
		Starter.locateImageFolder();
		Starter.loadStyleSheet();
		AppState.ensureTempDir();
		AppState.ensureSecondTempDir();
		File file = new File(Files.createTempDirectory("smex").toFile(), "round.smexproj");

		SwingUtilities.invokeAndWait(() -> {
			AppState.frame = new DesignerFrame();
			ProjectController.newProject();
		});
		SwingUtilities.invokeAndWait(() -> {
			Exam exam = (Exam) AppState.frame.getProject().getExams().getFirst();
			exam.setExamCode("E1");
			AppState.frame.getExplorer().refreshPaperSubtree(exam, new DesignPaper("Paper 1", "", "", 0L, exam));
		});
		SwingUtilities.invokeAndWait(() -> {
			AppState.frame.getProject().setFile(file);
			ProjectController.saveProject(false);
		});
		// The file must hold data before the project is thrown away; otherwise the reload checks
		// would have nothing to read.
		assertTrue(file.length() > 0);

		SwingUtilities.invokeAndWait(() -> {
			AppState.frame.getExplorer().clearTree();
			AppState.frame.setProject(null);
		});
		new ProjectLoader(file).run();
		SwingUtilities.invokeAndWait(() -> { });

		Exam exam = (Exam) AppState.frame.getProject().getExams().getFirst();
		// The title is never set here, so the reloaded exam must still carry the default the new
		// project gave it.
		assertEquals("Untitled Exam", exam.getTitle());
		assertEquals("E1", exam.getExamCode());
		assertEquals("Paper 1", exam.toPaperArray()[0].getTitle());
		// The reloaded project must point at the file it was read from, not at a copy.
		assertEquals(file, AppState.frame.getProject().getFile());
	}
}
