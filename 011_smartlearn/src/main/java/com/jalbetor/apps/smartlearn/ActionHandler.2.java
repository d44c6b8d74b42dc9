package com.jalbetor.apps.smartlearn;

import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Date;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class ActionHandler {
    private Base base;
    public ExamSummarySheet examSummary;
    
    private QuestionStage stage;
    private JScrollPane stageScrollPane;
    
    private Date startTime;
    private int elapsedTime;
    private Long totalQuestionTime;
    private boolean isLoadingQuestions = false;
    private ArrayList<Question> finalSelectedQuestions;
    private ArrayList<Util.ValuePair<Integer>> standardSubjects;
    
    public void afterLoadingQuestions(ArrayList<Question> questions) {
        // Unregistered copies get three demo exams in total
        if (!Util.hasRegisteredSoftware && 3 - Buckler.BucklerFile.getInstance().getDemoCount() <= 0) {
            JOptionPane.showMessageDialog(base, "We are sorry to say that you have exhausted your maximum allowable exam demo trial.\nPlease purchase an activation code for unrestricted access.", "Trial Period Exhausted", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // The demo count is incremented here, before any exam screen is built, so a demo is used
        // up even if the exam is then left at once. If the count read back is 2, demoLeft is 1 and
        // the singular message is shown.
        processDemo();

        finalSelectedQuestions = questions;
        persistLockedPlanAttemptFromLoadedQuestions(finalSelectedQuestions);

        // Swing components must be created and changed on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                base.disableQuestionsPerPageCombo();

                Pagination pagination = Pagination.getPagination(questions, UserSettings.questionsPerPage, true);

                stage = new QuestionStage(base, ActionHandler.this, questions, pagination);

                stageScrollPane = new JScrollPane(stage) {
                    @Override
                    public void paintComponent(Graphics g) {
                        super.paintComponent(g);
                        stageScrollPane.getViewport().revalidate();
                        stageScrollPane.revalidate();
                        stageScrollPane.repaint();
                    }
                };
                stageScrollPane.getVerticalScrollBar().setUnitIncrement(20);
                stageScrollPane.setOpaque(false);
                stageScrollPane.setBorder(null);
                stageScrollPane.getViewport().setOpaque(false);

                // Register the resize listener only once per session
                if (!Util.hasTakenExamToday) {
                    base.addComponentListener(new ComponentAdapter() {
                        @Override
                        public void componentResized(ComponentEvent e) {
                            // The listener reads the field on each resize, so it always acts on
                            // the most recent exam's scroll pane.
                            if (stageScrollPane != null) {
                                stageScrollPane.getViewport().revalidate();
                                stageScrollPane.revalidate();
                                stageScrollPane.repaint();
                            }
                        }
                    });
                }

                // The previous content is cleared first. A layout other than GridBagLayout is
                // assumed to accept the "Center" constraint.
                base.getContentAreaPanel().removeAll();
                if (base.getContentAreaPanel().getLayout() instanceof GridBagLayout) {
                    GridBagConstraints constraints = new GridBagConstraints();
                    constraints.gridx = 0;
                    constraints.gridy = 0;
                    constraints.weightx = 1.0;
                    constraints.weighty = 1.0;
                    constraints.fill = GridBagConstraints.BOTH;
                    base.getContentAreaPanel().add(stageScrollPane, constraints);
                } else {
                    base.getContentAreaPanel().add(stageScrollPane, "Center");
                }
                base.getContentAreaPanel().revalidate();
                base.getContentAreaPanel().repaint();

                base.getExamControlsPanel().setVisible(true);
                base.getMainContentAreaPanel().revalidate();

                if (examSummary.strictMode) {
                    base.showStrictModeIndicator();
                } else {
                    base.hideStrictModeIndicator();
                }

                base.enableExamNotStartedEverElements();
                base.enableAllSaveButtons();
                base.disableResumeButton();

                // Modes 2 and 3 (Study and Special) cannot be paused, restarted or stopped. They
                // are also flagged as practice exams below.
                if (examSummary.examModeIndex == 2 || examSummary.examModeIndex == 3) {
                    base.disablePauseButton();
                    base.disableResumeButton();
                    base.disableRestartButton();
                    base.disableStopButton();
                }

                base.disablePreviousQuestionButton();

                // With a single page there is nothing to move between, so the labels are left
                // unchanged.
                if (pagination.getNumberOfPages() == 1) {
                    base.disableNavigation();
                } else if (UserSettings.questionsPerPage == 1) {
                    base.setNextQuestionText("Next Question");
                    base.setPreviousQuestionText("Previous Question");
                    base.setGoToQuestionText("Go to Question");
                    base.setQuestionLabelText("Question Number: ");
                } else {
                    base.setNextQuestionText("Next Page");
                    base.setPreviousQuestionText("Previous Page");
                    base.setGoToQuestionText("Go to Page");
                    base.setQuestionLabelText("Question Page: ");
                }

                // This stays true only while the go-to menu is built and the first question is
                // shown. It is reset at the end of this block.
                isLoadingQuestions = true;
                // Pass 0 when each page holds one question and 1 when pages hold several.
                base.prepareGotoMenuPopup(UserSettings.questionsPerPage == 1 ? 0 : 1, pagination);

                Util.isOnExam = true;
                Util.isOnPracticeExam = false;
                if (examSummary.examModeIndex == 2 || examSummary.examModeIndex == 3) {
                    Util.isOnExam = false;
                    Util.isOnPracticeExam = true;
                }
                Util.isExamPaused = false;
                Util.examEnded = false;

                base.activateExamTask();

                // An index outside 0–5 leaves the mode label unchanged.
                if (examSummary.examModeIndex == 0) {
                    base.setExamModeLabelText("JAMB Standard Mode");
                } else if (examSummary.examModeIndex == 1) {
                    base.setExamModeLabelText("Free Mode");
                } else if (examSummary.examModeIndex == 2) {
                    base.setExamModeLabelText("Study Mode");
                } else if (examSummary.examModeIndex == 3) {
                    base.setExamModeLabelText("Special Mode");
                } else if (examSummary.examModeIndex == 4) {
                    base.setExamModeLabelText("Jalbetor Standard Mode");
                } else if (examSummary.examModeIndex == 5) {
                    base.setExamModeLabelText("Focus Practice Mode");
                }

                if (examSummary.timedMode) {
                    // The timed countdown starts at the full allowance in milliseconds, for
                    // example 90 minutes gives 5,400,000. The int product overflows above 35,791
                    // minutes.
                    elapsedTime = examSummary.timeAllowed * 60 * 1000;
                    base.getTimeProgresBar().setMaximum(examSummary.timeAllowed * 60 * 1000);
                    base.getTimeProgresBar().setValue(0);
                    startTimer2();
                } else {
                    // An untimed exam counts up from 0, and its bar uses a 0–100 scale.
                    elapsedTime = 0;
                    base.getTimeProgresBar().setMaximum(100);
                    base.getTimeProgresBar().setValue(0);
                    startTimer();
                }

                startTime = new Date();

                // The maximum comes from the summary's question count, not from the size of the
                // loaded list.
                base.getExamProgresBar().setMaximum(examSummary.questionCount);
                base.getExamProgresBar().setValue(0);

                if (examSummary.strictMode) {
                    setStrictEffect();
                } else {
                    unsetStrictEffect();
                }

                totalQuestionTime = 0L;
                nextQuestion();
                startQuestionTimer();
                isLoadingQuestions = false;

                // Set only after the first exam is fully shown, so later exams skip the resize
                // listener registration above.
                Util.hasTakenExamToday = true;
                Util.base.adjustExamLayout();
                Util.base.examFocusProcessor();
            }
        });
    }
    
    public ArrayList<Util.ValuePair<Integer>> getStandardSubjects() {
        return standardSubjects;
    }
    
    public void processDemo() {
        if (!Util.hasRegisteredSoftware || Util.isOnDemo) {
            Util.incrementDemoCount();

            // This is read after the increment, so it is the number left after the exam about to
            // start. The check in afterLoadingQuestions uses the same formula and blocks the next
            // start once this reaches 0.
            int demoLeft = (3 - Buckler.BucklerFile.getInstance().getDemoCount());

            if (demoLeft <= 0) {
                JOptionPane.showMessageDialog(base, "After this exam you will have no more demo exam left. Please purchase an activation code.", "Demo", JOptionPane.INFORMATION_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(base, "After this exam you will have " + (demoLeft == 1 ? "1 more demo exam left!" : demoLeft + " more demo exams left!") + "\nPlease purchase an activation code", "Demo", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }
    
    public void loadExam() {
    }
    
    public void saveExam() {
    }
    
    public void saveExamAs() {
    }
}
