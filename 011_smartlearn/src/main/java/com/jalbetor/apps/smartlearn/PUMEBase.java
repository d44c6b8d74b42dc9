package com.jalbetor.apps.smartlearn;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * The window of a PUME exam. It opens on the first paper of the chosen subjects; closing it
 * ends the exam view.
 */
public class PUMEBase extends JFrame {
    public PUMEBase() {
        super("SmartLearn JAMB 2026 - PUME Exam");
        PUMEUtils.parentWindow = this;
        PUMEUtils.isOpen = true;
        // A new exam, not the last one's explanations, so adaptPaper blocks closing until it is saved.
        PUMEUtils.isShowingExplanations = false;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                PUMEUtils.isOpen = false;
                PUMEExamView.killInstance();
            }
        });
        setSize(1100, 720);
        setLocationRelativeTo(Util.base);
        PUMEExamView.killInstance();
        PUMEExamView.getInstance().adaptPaper(PUMEUtils.examSubjects.getFirst());
        setVisible(true);
    }

    /** After the results are saved, the window may be closed again. */
    public void resetFrame() {
        setTitle("SmartLearn JAMB 2026 - PUME Exam Results");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    public ExamExplorer getExamExplorer() {
        return PUMEExamView.getInstance().getExamExplorer();
    }
}
