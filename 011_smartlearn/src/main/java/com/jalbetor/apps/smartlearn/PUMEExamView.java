/*
 * Runs the exam screen as one lazily created Swing panel. It has a top bar with a clock, two
 * progress bars and a toolbar, an exam explorer on the west side, and a card area in the center
 * that shows an intro, paper or question card. adaptPaper resets the widgets for a subject, sizes
 * the progress bars and puts this panel into the parent window. When explanations are not being
 * shown, it then starts a background Timer; the Timer adds one second to timeGone per tick and
 * posts updateTimer to the event thread. The toolbar actions pause, resume or finish the exam
 * through the flags isPaused, timeEnded and isShowingPromptDialog, which the Timer thread also
 * reads. Every exam end goes through examEnded, which stamps the end time and opens a
 * PaperEndedDialog.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Paper;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

@SuppressWarnings("serial")
public class PUMEExamView extends JPanel implements ActionListener {

    private JPanel northPanel, westPanel, centerPanel;
    /**
     * Single shared instance: getInstance creates it on first use and killInstance clears it.
     */
    private static PUMEExamView pumeExamView;
    // Top panel
    private JLabel currentPaperLabel, currentQuestionLabel, timeLabel,
    timeLeftLabel, compactTimeLabel, examProgressLabel;
    private JProgressBar timeProgressBar, examProgressBar;
    private JPanel toolBar;
    private JButton endExamButton, toggleMultiOptionViewButton, togglePaperDetailsButton, pauseExamButton, toggleTopBarButton;
    // west panel
    private ExamExplorer examExplorer;
    // center panel
    private volatile boolean timeEnded = true;
    /**
     * Both are in milliseconds. adaptPaper sets examTime to the duration in seconds times ONE_SEC,
     * and the Timer raises timeGone in ONE_SEC steps from zero.
     */
    private long timeGone, examTime;
    /**
     * One second in milliseconds: the Timer's sleep interval and the unit for every ms/second
     * conversion in this class.
     */
    private static final int ONE_SEC = 1000;
    /**
     * Monitor that updateTimer holds while it formats and writes the clock labels.
     */
    private Object timerUpdateLock = "";
    /**
     * Picks which of the three named cards centerPanel shows; the names passed to show must match
     * the names used in buildCenterPanel.
     */
    private CardLayout manager;
    private JPanel paperPanel, questionPanel, fancyPanel;
    // paper Panel
    private JLabel paperTitleLabel, paperDurationLabel;
    private JEditorPane instructionDescriptionEditor;
    private JPanel detailsPanel;
    /**
     * True while the Finish confirmation is open. The Timer's time-up callback checks it so no end
     * dialog opens over the prompt; the prompt handler then ends the exam itself if time ran out
     * in the meantime.
     */
    private boolean isShowingPromptDialog;
    private JPanel paperDetailsPanel, northPanelMainPanel;
    /**
     * Read by the Timer thread: while true, its do-while keeps sleeping one second at a time
     * without adding to timeGone.
     */
    private volatile boolean isPaused;
    /**
     * Replaces the whole window content while the exam is paused, which hides the questions.
     */
    private JPanel pausePanel;
    private JButton resumeButton;

    /**
     * The build calls must come before the split pane is created, because the split pane takes the
     * westPanel and centerPanel fields, which are null until built.
     */
    private PUMEExamView() {
        super(new BorderLayout());
        timeEnded = true;
        isShowingPromptDialog = false;

        buildNorthPanel();
        buildWestPanel();
        buildCenterPanel();
        buildPausePanel();

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, westPanel, centerPanel);
        splitPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        splitPane.setOneTouchExpandable(false);
        splitPane.setDividerSize(4);
        // A resize weight of 0.1 gives the west explorer a tenth of any extra width and the center
        // area the rest.
        splitPane.setResizeWeight(0.1);

        add(northPanel, BorderLayout.NORTH);
        add(splitPane, BorderLayout.CENTER);
    }

    /**
     * Lazily builds the view on the first call; after killInstance, the next call builds a fresh
     * view with fresh widgets and state.
     */
    public static PUMEExamView getInstance() {
        if (pumeExamView == null) {
            pumeExamView = new PUMEExamView();
        }
        return pumeExamView;
    }

    /**
     * Only drops the static reference, so the next getInstance call constructs a new view.
     */
    public static void killInstance() {
        pumeExamView = null;
    }

    /**
     * Builds the top area: a darker strip of three bordered columns (paper details, big clock,
     * progress bars) with a toolbar of buttons and a compact clock below it.
     */
    private void buildNorthPanel() {
        northPanel = new JPanel(new BorderLayout());
        northPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, TitledPanel.BORDER_COLOR));
        //north panel
        northPanelMainPanel = new JPanel(new GridBagLayout());
        northPanelMainPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, TitledPanel.BORDER_COLOR));
        northPanelMainPanel.setBackground(northPanelMainPanel.getBackground().darker());
        //now the three panels
        final JPanel middlePanel = new JPanel(new BorderLayout()) {
            public Dimension getMinimumSize() {
                return new Dimension(200, super.getMinimumSize().height);
            }
            @Override
            public Dimension getPreferredSize() {
                return getMinimumSize();
            }
        };
        // During the constructor's call the field is still null, so this block only acts if the
        // method runs again; it then empties the old panel and detaches it from its parent.
        if(paperDetailsPanel != null) {
            paperDetailsPanel.removeAll();
            paperDetailsPanel.revalidate();
            paperDetailsPanel.repaint();
            if (paperDetailsPanel.getParent() != null)
                paperDetailsPanel.getParent().remove(paperDetailsPanel);
        }
        // Takes half of the parent width left after the 200 px clock column and 30 px of slack.
        // For example, a parent 830 px wide gives (830 - 200 - 30) / 2 = 300 px. A parent must
        // exist when the size is asked for.
        paperDetailsPanel = new JPanel(new GridBagLayout()) {
            public Dimension getPreferredSize() {
                return new Dimension(
                        (this.getParent().getWidth() - middlePanel.getPreferredSize().width - 30) / 2,
                        super.getMinimumSize().height);
            }
        };
        // Mirrors paperDetailsPanel's size, so the two side columns always stay the same width.
        JPanel rightPanel = new JPanel(new GridBagLayout()) {
            public Dimension getPreferredSize() {
                return paperDetailsPanel.getPreferredSize();
            }
            public Dimension getMinimumSize() {
                return paperDetailsPanel.getPreferredSize();
            }
        };
        // currentPaperPanel
        currentPaperLabel = new JLabel("");
        currentQuestionLabel = new JLabel("");
        Util.addToGrid(Util.boldLabel(new JLabel("Current Paper: ")), 0, 0, 1, 1, 0, 0, paperDetailsPanel);
        Util.addToGrid(currentPaperLabel, 0, 1, 1, 1, 1, 0, paperDetailsPanel);
        Util.addToGrid(Util.boldLabel(new JLabel("Current Question: ")), 1, 0, 1, 1, 0, 0, paperDetailsPanel);
        Util.addToGrid(currentQuestionLabel, 1, 1, 1, 1, 1, 0, paperDetailsPanel);
        paperDetailsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // middlePanel
        timeLeftLabel = Util.boldLabel(new JLabel(""));
        timeLabel = new JLabel("00:00:00");
        // The main clock is drawn 15 points larger than the default label font.
        timeLabel.setFont(new Font(timeLabel.getFont().getName(), Font.BOLD, timeLabel.getFont().getSize() + 15));
        timeLeftLabel.setHorizontalAlignment(SwingConstants.CENTER);
        timeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        middlePanel.add(timeLeftLabel, BorderLayout.NORTH);
        middlePanel.add(timeLabel, BorderLayout.CENTER);
        // examProgressPanel
        paperDetailsPanel.setOpaque(false);
        middlePanel.setOpaque(false);
        rightPanel.setOpaque(false);
        paperDetailsPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(2, 1, 2, 1),
                BorderFactory.createCompoundBorder(
                        BorderFactory.createLineBorder(TitledPanel.BORDER_COLOR, 1, false),
                        BorderFactory.createEmptyBorder(3, 3, 3, 3))));
        middlePanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(2, 1, 2, 1),
                BorderFactory.createCompoundBorder(
                        BorderFactory.createLineBorder(TitledPanel.BORDER_COLOR, 1, false),
                        BorderFactory.createEmptyBorder(3, 3, 3, 3))));
        rightPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(2, 1, 2, 1),
                BorderFactory.createCompoundBorder(
                        BorderFactory.createLineBorder(TitledPanel.BORDER_COLOR, 1, false),
                        BorderFactory.createEmptyBorder(3, 3, 3, 3))));
        // Both bars get their maximum and starting value in adaptPaper; updateTimer and
        // computeExamProgress then move them.
        timeProgressBar = new JProgressBar();
        timeProgressBar.setStringPainted(false);
        timeProgressBar.setIndeterminate(false);
        examProgressBar = new JProgressBar();
        examProgressBar.setStringPainted(false);
        examProgressBar.setIndeterminate(false);
        examProgressLabel = Util.boldLabel(new JLabel(""));
        Util.addToGrid(Util.boldLabel(new JLabel("Time Progress: ")), 0, 0, 1, 1, 0, 0, rightPanel);
        Util.addToGrid(timeProgressBar, 0, 1, 1, 1, 1, 0, rightPanel);
        Util.addToGrid(examProgressLabel, 1, 0, 1, 1, 0, 0, rightPanel);
        Util.addToGrid(examProgressBar, 1, 1, 1, 1, 1, 0, rightPanel);
        // go!
        Util.addToGrid(paperDetailsPanel, 0, 0, 1, 1, 0, 1, northPanelMainPanel);
        Util.addToGrid(middlePanel, 0, 1, 1, 1, 0, 1, northPanelMainPanel);
        Util.addToGrid(rightPanel, 0, 2, 1, 1, 1, 1, northPanelMainPanel);

        // tool bar
        compactTimeLabel = new JLabel("00:00:00");
        compactTimeLabel.setFont(new Font(compactTimeLabel.getFont().getName(), Font.BOLD, compactTimeLabel.getFont().getSize() + 2));
        compactTimeLabel.setHorizontalAlignment(SwingConstants.LEFT);
        compactTimeLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        compactTimeLabel.setVisible(false);
        toolBar = new JPanel(new BorderLayout());
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        endExamButton = new JButton("Finish Exam");
        toggleMultiOptionViewButton = new JButton("Toggle Multi-Option View");
        togglePaperDetailsButton = new JButton("Toggle Paper Details View");
        pauseExamButton = new JButton("Pause Exam");
        toggleTopBarButton = new JButton("Toggle Top Bar View");
        // All buttons share this panel as their listener, and actionPerformed tells them apart by
        // comparing the event source.
        endExamButton.addActionListener(this);
        toggleMultiOptionViewButton.addActionListener(this);
        togglePaperDetailsButton.addActionListener(this);
        pauseExamButton.addActionListener(this);
        toggleTopBarButton.addActionListener(this);
        buttonsPanel.add(pauseExamButton);
        buttonsPanel.add(toggleTopBarButton);
        buttonsPanel.add(toggleMultiOptionViewButton);
        buttonsPanel.add(endExamButton);
        toolBar.add(buttonsPanel, BorderLayout.CENTER);
        toolBar.add(compactTimeLabel, BorderLayout.WEST);

        // use main panel
        northPanel.add(northPanelMainPanel, BorderLayout.CENTER);
        //last step
        northPanel.add(toolBar, BorderLayout.SOUTH);
    }

    /**
     * Builds the west column: the exam explorer in a 150x250 titled panel above a 150x115 legend
     * of the explorer's three question-state icons.
     */
    private void buildWestPanel() {
        westPanel = new JPanel(new BorderLayout());
        TitledPanel examExplorerPanel = new TitledPanel("Exam Explorer", null) {
            @Override
            public Dimension getMinimumSize() {
                return new Dimension(150, 250);
            }

            @Override
            public Dimension getPreferredSize() {
                return getMinimumSize();
            }
        };
        // The explorer draws into the titled panel's main panel.
        examExplorer = new ExamExplorer(examExplorerPanel.getMainPanel());
        TitledPanel hintPanel = new TitledPanel("Exam Explorer Icon Hint", null) {
            @Override
            public Dimension getMinimumSize() {
                return new Dimension(150, 115);
            }

            @Override
            public Dimension getPreferredSize() {
                return getMinimumSize();
            }

        };
        // Stacks the legend entries vertically with 3 px struts between them.
        hintPanel.getMainPanel().setLayout(new BoxLayout(hintPanel.getMainPanel(), BoxLayout.PAGE_AXIS));
        hintPanel.getMainPanel().setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        hintPanel.getMainPanel().add(new JLabel(" = Answered Question", ExamExplorer.answeredIcon, SwingConstants.LEFT));
        hintPanel.getMainPanel().add(Box.createVerticalStrut(3));
        hintPanel.getMainPanel().add(new JLabel(" = Unanswered Question", ExamExplorer.unansweredIcon, SwingConstants.LEFT));
        hintPanel.getMainPanel().add(Box.createVerticalStrut(3));
        hintPanel.getMainPanel().add(new JLabel(" = Skipped Question", ExamExplorer.skippedIcon, SwingConstants.LEFT));
        westPanel.add(examExplorerPanel, BorderLayout.CENTER);
        westPanel.add(hintPanel, BorderLayout.SOUTH);
    }

    public ExamExplorer getExamExplorer() {
        return examExplorer;
    }

    /**
     * The center area holds three named cards under one CardLayout.
     */
    private void buildCenterPanel() {
        manager = new CardLayout();
        // The 500x250 minimum stops the split-pane divider from squeezing the question area below
        // that size.
        centerPanel = new JPanel(manager) {
            @Override
            public Dimension getMinimumSize() {
                return new Dimension(500, 250);
            }
        };
        centerPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(2, 2, 2, 2),
                BorderFactory.createLineBorder(TitledPanel.BORDER_COLOR, 1)));

        questionPanel = new JPanel(new BorderLayout());
        fancyPanel = new JPanel();
        // Must run before the cards are added, because it creates paperPanel.
        buildPaperPanel();
        //add things
        centerPanel.add(fancyPanel, "fancyCard");
        centerPanel.add(paperPanel, "paperCard");
        centerPanel.add(questionPanel, "questionCard");
    }

    /**
     * Allowed time in milliseconds, as set by the last adaptPaper call.
     */
    public long getTimeAllowed() {
        return examTime;
    }

    /**
     * In timed mode the result is capped at the allowance; untimed elapsed time is returned as is.
     * For example, with examTime 3,600,000 and timeGone 3,601,000, timed mode reports 3,600,000.
     */
    public long getTimeUsed() {
        return PUMEUtils.timedMode ? Math.min(timeGone, examTime) : timeGone;
    }

    private void buildPaperPanel() {
        paperPanel = new JPanel(new BorderLayout());
        JPanel titlePanel = PUMEUtils.getStaticTitlePanel("Paper Details");
        titlePanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(0, 0, 0, 0),
                BorderFactory.createCompoundBorder(
                        BorderFactory.createMatteBorder(0, 0, 1, 0, TitledPanel.BORDER_COLOR),
                        BorderFactory.createEmptyBorder(5, 5, 5, 5))));
        // This local centerPanel shadows the card-container field; inside this method the name
        // means the details grid.
        JPanel centerPanel = new JPanel(new GridBagLayout());
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
        centerPanel.setOpaque(false);
        JLabel paperTitleCaption = Util.boldLabel(new JLabel("Paper Title: "));
        paperTitleCaption.setOpaque(false);
        paperTitleLabel = new JLabel("");
        paperTitleLabel.setOpaque(false);
        JLabel paperDurationCaption = Util.boldLabel(new JLabel("Paper Duration: "));
        paperDurationCaption.setOpaque(false);
        paperDurationLabel = new JLabel("");
        paperDurationLabel.setOpaque(false);
        // The editor starts with an HTML body styled in the default label font name and size, so
        // its instruction text matches the surrounding labels.
        instructionDescriptionEditor = new JEditorPane(
                "text/html",
                "<html><body style=\"font-family:" + new JLabel().getFont().getFontName()
                + "; font-size:" + new JLabel().getFont().getSize() + "\"></body><html>");
        instructionDescriptionEditor.setEditable(false);
        instructionDescriptionEditor.setFocusable(false);
        instructionDescriptionEditor.setOpaque(false);
        instructionDescriptionEditor.setMargin(new Insets(0, 0, 0, 0));
        Util.addToGrid(paperTitleCaption, 0, 0, 1, 1, 0, 0, centerPanel);
        Util.addToGrid(paperTitleLabel, 0, 1, 1, 1, 1, 0, centerPanel);
        Util.addToGrid(paperDurationCaption, 1, 0, 1, 1, 0, 0, centerPanel);
        Util.addToGrid(paperDurationLabel, 1, 1, 1, 1, 1, 0, centerPanel);
        // An empty label row spaces the duration line from the instructions.
        Util.addToGrid(new JLabel(""), 2, 0, 2, 1, 1, 0, centerPanel);
        Util.addToGrid(instructionDescriptionEditor, 3, 0, 2, 1, 1, 1, centerPanel);
        detailsPanel = new JPanel(new BorderLayout());
        detailsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        detailsPanel.setOpaque(false);
        detailsPanel.add(titlePanel, BorderLayout.NORTH);
        detailsPanel.add(centerPanel, BorderLayout.CENTER);
        paperPanel.add(detailsPanel);
    }

    /**
     * Glue above and below centers the fixed 250x150 box vertically. Its maximum size equals its
     * preferred size so BoxLayout does not stretch it.
     */
    public void buildPausePanel() {
        pausePanel = new JPanel();
        pausePanel.setLayout(new BoxLayout(pausePanel, BoxLayout.Y_AXIS));
        JPanel pauseInnerPanel = new JPanel(new BorderLayout()) {
            @Override
            public Dimension getPreferredSize() {
                return new Dimension(250, 150);
            }

            @Override
            public Dimension getMaximumSize() {
                return getPreferredSize();
            }

            @Override
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }
        };
        pauseInnerPanel.setAlignmentX(CENTER_ALIGNMENT);
        JLabel pauseLabel = new JLabel("EXAM PAUSED!!!");
        pauseLabel.setFont(new Font(pauseLabel.getFont().getName(), Font.BOLD,
                pauseLabel.getFont().getSize() + 8));
        pauseLabel.setHorizontalAlignment(SwingConstants.CENTER);
        resumeButton = new JButton("Resume Exam");
        // Resume shares the same listener as the toolbar buttons.
        resumeButton.addActionListener(this);
        pauseInnerPanel.add(pauseLabel, BorderLayout.CENTER);
        pauseInnerPanel.add(resumeButton, BorderLayout.SOUTH);
        pausePanel.add(Box.createVerticalGlue());
        pausePanel.add(pauseInnerPanel);
        pausePanel.add(Box.createVerticalGlue());
    }

    /**
     * Exposes the question card container so other code can fill it.
     */
    public JPanel getQuestionPanel() {
        return questionPanel;
    }

    public void showQuestionPanel() {
        manager.show(centerPanel, "questionCard");
    }

    /**
     * Switches the center area to the fancyCard through showFancyPanel.
     */
    public void showPaperPanel(Paper paper) {
        showFancyPanel();
    }

    private void showFancyPanel() {
        manager.show(centerPanel, "fancyCard");
    }

    /**
     * Top-bar text is the subject's name and the question's own string followed by " of " and the
     * subject's question count.
     */
    public void questionChosen(PUMEQuestion question) {
        currentPaperLabel.setText(question.getSubject().toString());
        currentQuestionLabel.setText(question + " of " + question.getSubject().getQuestions().size());
    }

    /**
     * Order matters: examTime is set before the Timer is queued, because the Timer's loop compares
     * timeGone against it.
     */
    public void adaptPaper(PUMESubject paper) {
        PUMEUtils.parentWindow.setTitle("SmartLearn JAMB 2026 - PUME Exam");
        // Outside explanation mode, closing the window does nothing, so the exam can only end
        // through Finish or time-up.
        if(!PUMEUtils.isShowingExplanations)
            PUMEUtils.parentWindow.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        if(PUMEUtils.isShowingExplanations)
            endExamButton.setVisible(false);
        else
            endExamButton.setVisible(true);
        isShowingPromptDialog = false;
        examExplorer.selectPaperFirstQuestion(paper);
        // The bars are reset to zero only outside explanation mode.
        if(!PUMEUtils.isShowingExplanations) {
            timeProgressBar.setValue(0);
            examProgressBar.setValue(0);
        }
        int timeMax = 0, progressMax = 0;
        examProgressLabel.setText("Exam Progress: ");
        timeLeftLabel.setText(PUMEUtils.timedMode ? "Exam Time Left: " : "Exam Time Gone: ");
        // The progress maximum counts questions across all exam subjects, not just this one: four
        // subjects of 40 questions give 160.
        for(PUMESubject p : PUMEUtils.examSubjects)
            progressMax += p.getQuestions().size();
        // examDuration is taken as minutes, so 120 gives timeMax 7200 seconds and examTime
        // 7,200,000 ms.
        timeMax += PUMEUtils.examDuration * 60;
        endExamButton.setText("Finish Exam");
        currentPaperLabel.setText(paper.toString());
        currentQuestionLabel.setText("Question 1 of " + paper.getQuestions().size());
        timeProgressBar.setMaximum(timeMax);
        examProgressBar.setMaximum(progressMax);
        examTime = timeMax * ONE_SEC;
        // Swaps the window's content for this view; revalidate and repaint make the swap visible.
        PUMEUtils.parentWindow.getContentPane().removeAll();
        PUMEUtils.parentWindow.getContentPane().add(this);
        PUMEUtils.parentWindow.getContentPane().revalidate();
        PUMEUtils.parentWindow.getContentPane().repaint();
        if(!PUMEUtils.isShowingExplanations) {
            // The Timer is constructed on the event thread, which sets timeEnded false, timeGone 0
            // and the start time, and then runs on Util.executor. Each call queues a fresh Timer
            // that restarts timeGone from 0.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    Util.executor.execute(new Timer());
                }
            });
        }
    }

    /**
     * Counts answered questions across all exam subjects and sets the bar, whose maximum
     * adaptPaper set to the total question count.
     */
    public void computeExamProgress() {
        int answeredCount = 0;
        for (PUMESubject p : PUMEUtils.examSubjects) {
            for (PUMEQuestion q : p.getQuestions()) {
                if (q.answered()) {
                    answeredCount++;
                }
            }
        }
        examProgressBar.setValue(answeredCount);
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        if(event.getSource() == endExamButton) {
            // Set before the modal dialog opens, so a time-up during the prompt does not open the
            // end dialog on top of it.
            isShowingPromptDialog = true;
            int answered = 0, total = 0;
            String title = "End this Exam";
            for(PUMESubject p : PUMEUtils.examSubjects) {
                total += p.getQuestions().size();
                for(PUMEQuestion q : p.getQuestions())
                    answered += q.answered() ? 1 : 0;
            }
            // When everything is answered, the message reports the remaining time (clamped at
            // zero); otherwise it reports the unanswered count. For example, 157 answered of 160
            // gives "You are yet to answer 3 Questions".
            int response = JOptionPane.showConfirmDialog(PUMEUtils.parentWindow,
                    (answered == total ? "You still have about " + Util.getTimeRepresentation2((int)(Math.max(0L, examTime - timeGone) / ONE_SEC)) + " of the allocated time remaining."
                            : "You are yet to answer " + ((total - answered) == 1 ? "1 Question" : (total - answered) + " Questions")) + "\n" +
                            "Are you very certain you wish to " + title + "?",
                            "Confirm " + title, JOptionPane.YES_NO_CANCEL_OPTION);
            // Confirming stops the Timer loop. In timed mode it also sets timeGone to examTime, so
            // getTimeUsed then reports the full allowance.
            if(response == JOptionPane.YES_OPTION) {
                timeEnded = true;
                if(PUMEUtils.timedMode)
                    timeGone = examTime;
                examEnded(PaperEndedDialog.PaperEndMode.USER_ENDED);
            }
            else {
                // No, Cancel or closing the dialog: if the countdown reached examTime while the
                // prompt was open, the time-up end that was held back is carried out here;
                // otherwise the flag is cleared so a later time-up can end the exam.
                if(timeGone == examTime)
                    examEnded(PaperEndedDialog.PaperEndMode.TIME_UP);
                else
                    isShowingPromptDialog = false;
            }
        }
        else if(event.getSource() == toggleMultiOptionViewButton) {
            PUMEQuestionPanel.getInstance().toggleOptionView();
        }
        else if(event.getSource() == togglePaperDetailsButton) {
            // Flips the visibility of the paper details column, then re-lays out its parent.
            if(paperDetailsPanel.isVisible())
                paperDetailsPanel.setVisible(false);
            else
                paperDetailsPanel.setVisible(true);
            paperDetailsPanel.getParent().revalidate();
            paperDetailsPanel.getParent().repaint();
        }
        else if(event.getSource() == toggleTopBarButton) {
            // Both lines read isShowing before the change, so the compact clock appears exactly
            // when the big strip is being hidden, and the reverse.
            compactTimeLabel.setVisible(northPanelMainPanel.isShowing());
            northPanelMainPanel.setVisible(!northPanelMainPanel.isShowing());
            northPanel.revalidate();
            northPanel.repaint();
            revalidate();
            repaint();
        }
        else if(event.getSource() == pauseExamButton) {
            // The flag is set first so the Timer stops adding seconds after its current sleep; the
            // window then shows only the pause panel.
            isPaused = true;
            PUMEUtils.parentWindow.getContentPane().removeAll();
            PUMEUtils.parentWindow.getContentPane().add(pausePanel);
            PUMEUtils.parentWindow.getContentPane().revalidate();
            PUMEUtils.parentWindow.getContentPane().repaint();
        }
        else if(event.getSource() == resumeButton) {
            // Clearing the flag lets the Timer count again after its next one-second sleep; this
            // view goes back into the window.
            isPaused = false;
            PUMEUtils.parentWindow.getContentPane().removeAll();
            PUMEUtils.parentWindow.getContentPane().add(this);
            PUMEUtils.parentWindow.getContentPane().revalidate();
            PUMEUtils.parentWindow.getContentPane().repaint();
        }
    }

    /**
     * Records the end timestamp, then hands the end mode to a new PaperEndedDialog.
     */
    private void examEnded(final PaperEndedDialog.PaperEndMode endMode) {
        PUMEUtils.endTime = System.currentTimeMillis();
        afterEndExamDialog(endMode);
    }

    private void afterEndExamDialog(PaperEndedDialog.PaperEndMode endMode) {
        new PaperEndedDialog(endMode);
    }

    /**
     * Background clock: it counts down in timed mode and up otherwise, and posts every display
     * update to the event thread.
     */
    private class Timer implements Runnable {
        public Timer() {
            this(0);
        }
        /**
         * Runs on the thread that creates it. It arms the loop by clearing timeEnded, seeds
         * timeGone and records the start time.
         */
        public Timer(long timeAlreadyGone) {
            timeEnded = false;
            timeGone = timeAlreadyGone;
            PUMEUtils.startTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            if(PUMEUtils.timedMode) {
                while (!timeEnded) {
                    // five minutes left
                    if ((examTime - timeGone) == 300000L) {
                        Util.notify5MinutesLeft();
                    }
                    // Sleeps at least one second, then keeps sleeping while paused, so paused
                    // seconds are never added to timeGone.
                    do {
                        try {
                            Thread.sleep(ONE_SEC);
                        } catch (Exception e) {
                            // An interrupted or failed sleep is only logged, and counting goes on.
                            Util.logRecoverableError("Suppressed exception", e);
                        }
                    } while (isPaused);
                    timeGone += ONE_SEC;
                    // Clamps at the allowance and leaves the loop; the final post below does the
                    // last clock refresh.
                    if(timeGone >= examTime) {
                        timeGone = examTime;
                        timeEnded = true;
                        break;
                    }
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            updateTimer();
                        }
                    });
                }
                // Shows the 00:00:00 clock, then ends the exam as time-up unless the Finish prompt
                // is open; the prompt handler covers that case.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        updateTimer();
                        if(!isShowingPromptDialog)
                            examEnded(PaperEndedDialog.PaperEndMode.TIME_UP);
                    }
                });
            }
            else {
                // Untimed mode counts up with no limit until Finish sets timeEnded; the time bar
                // stays at zero.
                timeProgressBar.setValue(0);
                while(!timeEnded) {
                    do {
                        try {
                            Thread.sleep(ONE_SEC);
                        } catch (Exception e) {
                            Util.logRecoverableError("Suppressed exception", e);
                        }
                    } while(isPaused);
                    timeGone += ONE_SEC;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            updateTimer();
                        }
                    });
                }
            }
        }
    }

    /**
     * Turns the remaining or elapsed seconds into HH:MM:SS. For example, timed with examTime
     * 7,200,000 and timeGone 1,000 gives 7199 s, which is 1 hour, 59 minutes and 59 seconds, shown
     * as "01:59:59". Hours above 99 print as more digits.
     */
    private void updateTimer() {
        synchronized (timerUpdateLock) {
            long seconds = PUMEUtils.timedMode ? ((examTime - timeGone) / ONE_SEC) : (timeGone / ONE_SEC);
            String hourText = "00", minuteText = "00", secondsText = "00";
            int hour = 0, minute = 0;
            // Each part is taken only when it is nonzero, and its remainder passes on, so the
            // unused fields keep their "00" text.
            if(seconds >= 3600) {
                hour = (int) (seconds / 3600);
                hourText = String.valueOf(hour);
                if (hourText.length() == 1)
                    hourText = "0" + hourText;
                seconds = (int) (seconds % 3600);
            }
            if(seconds >= 60) {
                minute = (int) seconds / 60;
                minuteText = String.valueOf(minute);
                if(minuteText.length() == 1)
                    minuteText = "0" + minuteText;
                seconds = (int) seconds % 60;
            }
            secondsText = String.valueOf(seconds);
            if(secondsText.length() == 1)
                secondsText = "0" + secondsText;
            // In timed mode the time bar shows elapsed whole seconds against the maximum set in
            // adaptPaper.
            if(PUMEUtils.timedMode)
                timeProgressBar.setValue((int) (timeGone / ONE_SEC));
            timeLabel.setText(String.format("%s:%s:%s", hourText, minuteText, secondsText));
            // The compact toolbar clock shows the same digits with a mode-dependent prefix.
            compactTimeLabel.setText(String.format((PUMEUtils.timedMode ? "Time Left: " : "Time Gone: ") + "%s:%s:%s", hourText, minuteText, secondsText));
        }
    }
}
