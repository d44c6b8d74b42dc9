/*
 * Handles the user actions of the exam application from one object: creating, loading and deleting
 * profiles, changing the admin password, starting, pausing, stopping, restarting and timing exams,
 * and showing reports, the mistake notebook and the adaptive plan. An exam goes from newExam
 * through the wizard, which fills an ExamSummarySheet, to startExamInternal and the ExamLoader
 * worker, which picks and reads questions from the database in the background, and then to
 * afterLoadingQuestions, which builds the QuestionStage and starts the clocks. Session state is
 * split between fields here (stage, examSummary, finalSelectedQuestions, elapsedTime,
 * totalQuestionTime) and static Util flags such as isOnExam, examEnded and isExamPaused, which
 * most actions test before acting. Every way of ending an exam saves the question time, sets
 * examEnded and stops the clocks, then saves the report on a SwingWorker behind a progress dialog
 * and runs a follow-up step on the event thread.
 */
package com.jalbetor.apps.smartlearn;

import com.jalbetor.apps.smartlearn.exam.NewExamWizardDialog;
import com.jalbetor.apps.smartlearn.service.ExamSessionService;
import com.jalbetor.apps.smartlearn.theme.DialogThemePalette;
import com.jalbetor.apps.smartlearn.ui.dialog.DialogStyleSupport;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import org.jasypt.util.text.BasicTextEncryptor;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import com.jalbetor.apps.smartlearn.ui.IconManager;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import javax.swing.Box;
import javax.swing.BoxLayout;
import java.util.HashMap;
import javax.swing.DefaultListModel;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import javax.swing.JFrame;
import com.jalbetor.apps.smartlearn.service.AdaptiveMasteryPlannerService;
import java.awt.FlowLayout;
import java.util.List;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import java.awt.Window;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;
import com.jalbetor.apps.smartlearn.service.MistakeNotebookService;
import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashSet;
import java.awt.Insets;
import javax.swing.JComboBox;
import javax.swing.JSplitPane;
import java.awt.Dimension;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import java.util.Comparator;
import java.util.Set;
import java.util.Arrays;
import javax.swing.Timer;
import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon.JRibbonFrame;

/**
 * This class defines the event handler for all important events and actions
 * executed by and within the application at run-time.
 */
public class ActionHandler {

    /**
     * Carries the choices made in the new-exam wizard to the loader, the exam screen and the
     * report saver. examModeIndex picks the flow: 0 and 4 put Use of English first and use a fixed
     * split per subject, 2 and 3 run as practice with pause, resume, restart and stop disabled,
     * and 5 is focus practice over selectedTopicMap. openNewExamWizard makes a new sheet for each
     * wizard run, so a restart reuses the sheet of the exam being restarted, including its plan
     * attempt ID.
     */
    public static class ExamSummarySheet {
        public String examMode;
        public int examModeIndex;
        /**
         * Subjects of this exam as (visible name, subject ID) pairs. The report's score string,
         * the timings rows and the timer dialog all follow this order, and the standard modes
         * reorder it so Use of English comes first.
         */
        public ArrayList<Util.ValuePair<Integer>> selectedSubjectList;
        /**
         * Wider subject list that ExamLoader checks to decide whether a lace, and each of its
         * add-on laces, is selected and may supply questions.
         */
        public ArrayList<Util.ValuePair<Integer>> allSelectedSubjectList;
        /**
         * Maps a subject ID to the topics picked for focus practice. An empty map keeps mode 5 out
         * of topic-based selection, because isFocusPracticeMode requires at least one entry.
         */
        public Map<Integer, ArrayList<String>> selectedTopicMap = new LinkedHashMap<>();
        public int questionCount;
        /**
         * Minutes. It is multiplied by 60 * 1000 wherever it sets the countdown, the time bar or
         * the stored time allowed, so 90 becomes 5,400,000 ms.
         */
        public int timeAllowed;
        /**
         * True makes elapsedTime count down from the allowance and the label read Time Left; false
         * makes it count up from zero as Time Gone.
         */
        public boolean timedMode;
        /**
         * While an exam runs, strict mode keeps the window on top and maximized, makes quit do
         * nothing and blocks the help file.
         */
        public boolean strictMode;
        /**
         * Saved with the report and the plan attempt; the report saver writes a null filter as
         * "none".
         */
        public String examFilter = "none";
        /**
         * Stays 0 until persistLockedPlanAttemptFromLoadedQuestions stores a focus attempt. A
         * positive value stops that method from storing another and lets saveReportInternal mark
         * the attempt completed with the report's ID.
         */
        public int masteryPlanAttemptID = 0;
        public ArrayList<Integer> selectedYears;
    }

    /**
     * Minimal start, stop and running view of a repeating clock, so the exam and question timers
     * are not tied to one timer class.
     */
    private interface ExamClock {
        void start();

        void stop();

        boolean isRunning();
    }

    /**
     * Creates the clocks used by startTimerInternal, startCountdownTimerInternal and
     * startQuestionTimer; the package-private constructor takes any implementation, while the
     * public constructor uses Swing timers.
     */
    interface ExamClockFactory {
        ExamClock create(final int intervalMillis, final ActionListener listener);
    }

    /**
     * Default factory, whose clocks fire their listener on the Swing event thread.
     */
    private static class SwingExamClockFactory implements ExamClockFactory {
        public ExamClock create(final int intervalMillis, final ActionListener listener) {
            return new SwingTimerExamClock(intervalMillis, listener);
        }
    }

    /**
     * Main window; exam controls, labels, progress bars and the content area are all reached
     * through it.
     */
    private Base base;

    /**
     * Dialogs built on first use and then reused. Setting one back to null, as several handlers
     * do, forces its contents, such as a profile list read from the database, to be rebuilt on the
     * next open.
     */
    private DefaultDialog newProfileDialog;
    private DefaultDialog deleteProfileDialog;
    private DefaultDialog aboutDialog;
    private DefaultDialog loadProfileDialog;

    private DefaultDialog changeAdminPasswordDialog;

    private javax.swing.ImageIcon infoIcon, enquiryIcon;

    /**
     * Set when newExam sends the user to create or load a profile first. The profile dialogs read
     * it after a profile is loaded and call newExam again, so the user lands in the wizard without
     * starting over.
     */
    private boolean isNewExamWaiting;

    /**
     * Sheet of the current or last exam. openNewExamWizard replaces it, and the loader, timers,
     * report saver, timer dialog and strict-mode checks all read it.
     */
    public ExamSummarySheet examSummary;

    /**
     * Modal dialog and progress bar shown while ExamLoader runs; the worker's done() fills the bar
     * and disposes the dialog.
     */
    private DefaultDialog examLoaderDialog;
    private JProgressBar examLoaderProgressBar;

    /**
     * Shared random source for question picking; ExamLoader replaces it at the start of the
     * standard-mode branch and reads it for every random draw and focus score.
     */
    private Random rand;

    /**
     * Exam screen of the exam on show. It is null when no exam view exists, and the teardown
     * methods test it before touching the view.
     */
    private QuestionStage stage;

    /**
     * Scroll pane wrapping the stage inside the content area; set and cleared together with stage.
     */
    private JScrollPane stageScrollPane;

    /**
     * Wall-clock bounds of the exam. The report stores their absolute difference as time used, so
     * every ending path sets endTime before the report save starts.
     */
    private Date startTime, endTime;

    /**
     * timerClock ticks every second and moves elapsedTime up or down; questionTimerClock ticks
     * every 50 ms and feeds totalQuestionTime. Both are stopped and set to null by stopExamClocks.
     */
    private ExamClock timerClock;
    private ExamClock questionTimerClock;
    private final ExamClockFactory examClockFactory;

    /**
     * Held by updateTimer while it turns elapsedTime into text and updates the labels.
     */
    private Object timerUpdateLock;

    /**
     * Guards totalQuestionTime between the 50 ms tick that adds to it and
     * saveQuestionTimeInternal, which moves it onto the current question and resets it.
     */
    private final Object questionTimeLock;

    /**
     * Milliseconds. In timed mode it holds the time left, starting at timeAllowed * 60000 and
     * falling by 1000 per tick; otherwise it holds the time gone, rising from zero.
     */
    private int elapsedTime;

    /**
     * Equals the 1000 ms period the exam clock is created with.
     */
    public static final long TIME_INTERVAL = 1000;

    /**
     * Equals the 50 ms period the question clock is created with.
     */
    public static final long QUESTION_TIME_INTERVAL = 50;

    /**
     * Milliseconds spent on the question shown now and not yet credited to it; reset to zero each
     * time it is saved.
     */
    private Long totalQuestionTime;

    /**
     * Navigation button states taken by pauseExamInternal before it disables navigation, and used
     * by resumeExamInternal to re-enable only what was enabled.
     */
    private boolean prevButtonState, nextButtonState, gotoButtonState;

    /**
     * Index, 0 or 1, into quitMessages and quitIcons; it flips each time the user declines to quit
     * during an exam, so the two prompts alternate.
     */
    private int quitPosition;

    private String quitMessages[];

    private javax.swing.ImageIcon quitIcons[];

    /**
     * True only while afterLoadingQuestions builds the goto menu and shows the first question;
     * goToQuestion ignores calls while it is set.
     */
    private boolean isLoadingQuestions;

    /**
     * Questions of the current exam in display order. Report saving, the timer dialog and restart
     * all read this list, and a restart resets and reuses these same objects.
     */
    private ArrayList<Question> finalSelectedQuestions;

    /**
     * Jasypt encryptor for report values and topic names, also handed to the planner and notebook
     * services so they read and write with the same settings.
     */
    private BasicTextEncryptor dbEncryptor;

    /**
     * Subjects of a mode 0 or 4 exam with Use of English first; startExamInternal refills it for
     * each such exam.
     */
    private ArrayList<Util.ValuePair<Integer>> standardSubjects;

    /**
     * Second time display kept in step with the main time label by updateTimer; getTimeViewLabel
     * detaches it before handing it out.
     */
    private JLabel timeViewLabel;

    /**
     * Non-modal time report, built once by showQuestionTimerDialog and refilled each time it is
     * opened.
     */
    private DefaultDialog questionTimerDialog;

    private JPanel questionTimerPanel;

    /**
     * Progress dialog of the running report save. hideReportSavingDialog sets it and the status
     * label and bar back to null, so a status update that arrives later does nothing.
     */
    private DefaultDialog reportSavingDialog;

    private JLabel reportSavingStatusLabel;

    private JProgressBar reportSavingProgressBar;

    private JLabel questionTimerTitleLabel;

    public static final int JAMB_STANDARD_TIME = 120;

    /**
     * 180 is also what the registered standard split in ExamLoader adds up to: 180 / 3 for English
     * plus three times 180 / 4.5 for the other subjects.
     */
    public static final int JAMB_STANDARD_QUESTIONS = 180;

    /**
     * Uses Swing timers for the exam and question clocks.
     */
    public ActionHandler(Base base) {
        this(base, new SwingExamClockFactory());
    }

    /**
     * Loads the dialog icons and quit pictures from class resources, creates the report encryptor
     * and the ExamSessionService bound to this handler, and styles the time label. No profile or
     * exam state is set up here; that happens when a profile is loaded and an exam started.
     */
    ActionHandler(Base base, final ExamClockFactory examClockFactory) {

        infoIcon = new ImageIcon(ActionHandler.class.getResource("files/images/info.png"));

        enquiryIcon = new ImageIcon(ActionHandler.class.getResource("files/images/enquiry.png"));

        rand = new Random();

        timerUpdateLock = "";

        questionTimeLock = new Object();

        quitPosition = 0;

        // Two prompts shown in turn when the user tries to quit during an exam; quitIcons holds
        // the picture for each prompt at the same index.
        quitMessages = new String[]{
                "Hold on a little while Boss! An exam is currently on...do not tell me\nyou are about to run away from this...are you?",
                "Aha! there you are again trying to runaway. Still packing your bags on this one?"
        };

        quitIcons = new ImageIcon[]{
                new ImageIcon(Base.class.getResource("files/images/runaway.png")),
                new ImageIcon(Base.class.getResource("files/images/runaway2.png"))
        };

        isLoadingQuestions = false;

        this.base = base;

        this.examClockFactory = examClockFactory;

        isNewExamWaiting = false;

        // Encryptor used for every report, topic, planner and notebook value this class writes or
        // reads.
        dbEncryptor = new BasicTextEncryptor();
        dbEncryptor.setPassword("DB_ENCRYPTION_PASSWORD");

        standardSubjects = new ArrayList<>();

        // Public actions such as startExam, pauseExam, stopExam and saveReport forward to this
        // service; the matching *Internal methods further down hold the work itself.
        examSessionService = new ExamSessionService(this);

        timeViewLabel = new JLabel();

        // Three points larger than the label's default font.
        timeViewLabel.setFont(timeViewLabel.getFont().deriveFont(timeViewLabel.getFont().getSize() + 3f));

        timeViewLabel.setForeground(Color.BLACK);

        timeViewLabel.setHorizontalAlignment(SwingConstants.LEFT);
    }

    /**
     * The styling helpers below forward to a DialogStyleSupport made from the palette current at
     * call time, so a theme change applies to any dialog built afterwards.
     */
    private void styleDialogHeaderLabel(JLabel label) {
        getDialogStyles().styleHeaderLabel(label);
    }

    private JLabel createDialogSubtitleLabel(String text) {
        return getDialogStyles().createSubtitleLabel(text);
    }

    private JLabel createDialogFormLabel(String text) {
        return getDialogStyles().createFormLabel(text);
    }

    private JPanel createDialogCardPanel(String title, LayoutManager layout) {
        return getDialogStyles().createCardPanel(title, layout);
    }

    /**
     * Installs the field's validation reset first, then styles it; the generic signature returns
     * the caller's own field type for chaining.
     */
    private <T extends JTextField> T styleDialogField(T field) {
        getDialogStyles().installFieldValidationReset(field);
        return getDialogStyles().styleTextField(field);
    }

    /**
     * Overload for password fields with the same two steps.
     */
    private JPasswordField styleDialogField(JPasswordField field) {
        getDialogStyles().installFieldValidationReset(field);
        return getDialogStyles().styleTextField(field);
    }

    private void styleDialogButton(JButton button, boolean primary) {
        getDialogStyles().styleButton(button, primary);
    }

    private void styleDialogCheckBox(JCheckBox checkBox) {
        getDialogStyles().styleCheckBox(checkBox);
    }

    private void styleDialogList(JList<?> list, JScrollPane scrollPane) {
        getDialogStyles().styleList(list, scrollPane);
    }

    /**
     * Vertical-only, borderless, transparent scroll pane, so content wraps to the dialog width;
     * each wheel step scrolls 16 px.
     */
    private JScrollPane createDialogScrollPane(Component view) {
        JScrollPane scrollPane = new JScrollPane(view,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        return scrollPane;
    }

    /**
     * Built anew on each call from DialogThemePalette.current(), so nothing is cached between
     * dialogs.
     */
    private DialogStyleSupport getDialogStyles() {
        return new DialogStyleSupport(DialogThemePalette.current());
    }

    /**
     * Shows an OK/Cancel prompt with one styled text field. OK returns the text as typed, possibly
     * empty and untrimmed; Cancel or closing returns null. The profile handlers compare this text
     * directly with stored passwords.
     */
    private String showStyledPromptInputDialog(Component parent, String htmlMessage, String title) {
        JLabel messageLabel = new JLabel(htmlMessage);
        messageLabel.setForeground(Util.getDialogTextColor());
        messageLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));

        JTextField inputField = styleDialogField(new JTextField(30));

        JPanel panel = new JPanel(new BorderLayout(0, 4));
        panel.setOpaque(false);
        panel.add(messageLabel, BorderLayout.NORTH);
        panel.add(inputField, BorderLayout.CENTER);

        int response = JOptionPane.showConfirmDialog(parent, panel, title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (response == JOptionPane.OK_OPTION) {
            return inputField.getText();
        }
        return null;
    }

    /**
     * Starts the new-exam flow on the event thread. It requires a loaded profile, refuses while
     * the PUME window is open, and, if an exam is still running, asks first, saves that exam as a
     * report and clears the screen before the wizard opens.
     */
    public void newExam() {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {

                // A profile counts as loaded only if the flag, a non-zero ID and a non-empty name
                // all agree.
                if (!Util.hasLoadedProfile || Util.loadedProfileID == 0 || Util.loadedProfileName.equals("")) {

                    String options[] = {"Create a new Profile", "Load an existing Profile", "Do nothing!"};

                    // Returns 0, 1 or 2 for the three options, or -1 when the dialog is closed;
                    // both -1 and 2 end the flow.
                    Integer selected = JOptionPane.showOptionDialog(base, "Sorry, you need to first load a profile before you can start a new exam.\n" +
                                    "So tell me what you would like me to do for you next...",
                            "Select an Action", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[1]);

                    if (selected == 0) {

                        // Lets the profile dialog call newExam again once the new profile is
                        // created and loaded.
                        isNewExamWaiting = true;

                        newProfile();

                    } else if (selected == 1) {

                        isNewExamWaiting = true;

                        loadProfile();

                    } else {

                        return;

                    }

                }

                // Checked on every path, including after a profile dialog was opened.
                if (PUMEUtils.isOpen) {

                    JOptionPane.showMessageDialog(Util.base, "Sorry! You cannot start a new JAMB Exam while the PUME Exam window is open.");

                    return;

                }

                // Queued on the event thread and re-tests the profile, so if no profile was loaded
                // the flow simply stops here; isNewExamWaiting then lets the profile dialogs start
                // newExam again once one is loaded.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {

                        if (Util.hasLoadedProfile && Util.loadedProfileID != 0 && !Util.loadedProfileName.equals("")) {

                            // A profile is loaded now, so no profile dialog should restart this
                            // flow.
                            isNewExamWaiting = false;

                            int resp;

                            // A running exam that has not ended is saved as a report before the
                            // fresh start.
                            if (Util.isOnExam && !Util.examEnded) {

                                resp = JOptionPane.showConfirmDialog(base, "Please hold on! - An exam is currently on! Are you sure you want to cancel it for a fresh start?",
                                        "New Exam", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, new ImageIcon(Base.class.getResource("files/images/thinking.png")));

                                if (resp != JOptionPane.YES_OPTION) return;

                                // Runs before examEnded is set, because question time is only
                                // credited while the exam has not ended.
                                saveQuestionTime();

                                endTime = new Date();
                                Util.examEnded = true;
                                stopExamClocks();

                                base.disablePauseButton();

                                base.disableStopButton();

                                // The screen is cleared and the wizard opened only from the save's
                                // success callback; if the save throws, the worker shows a warning
                                // and neither step runs.
                                saveReportAsync("Starting New Exam", "Saving previous exam report...", new Runnable() {
                                    @Override
                                    public void run() {
                                        resetCurrentExamUIForFreshStart();
                                        openNewExamWizard();
                                    }
                                });

                            } else if (Util.isOnExam || Util.isOnPracticeExam) {

                                // An ended exam, or a practice exam, is still on screen: it is
                                // cleared without saving a report.
                                resetCurrentExamUIForFreshStart();

                                openNewExamWizard();

                            } else {

                                // No exam view exists, so the wizard opens directly.
                                openNewExamWizard();

                            }

                        } else {

                            return;

                        }

                    }

                });

            }

        });

    }

    /**
     * A fresh sheet per wizard run; the wizard fills it and calls startExam when the user
     * confirms.
     */
    private void openNewExamWizard() {
        examSummary = new ExamSummarySheet();
        new NewExamWizardDialog(
                base,
                examSummary,
                () -> startExam()
        ).showDialog();
    }

    /**
     * Removes the exam screen and returns to the start page. examEnded is set first so the clock
     * listeners stop themselves if they tick again; when no stage exists, setting that flag is all
     * it does.
     */
    private void resetCurrentExamUIForFreshStart() {
        Util.examEnded = true;

        if (stage != null) {

            // A paused exam is resumed first so the pause dialog and hidden scene are restored
            // before the view is removed.
            if (Util.isExamPaused) {

                resumeExam();

            }

            base.disableExamNotStartedEverElements();

            base.enableQuestionsPerPageCombo();

            stage.removeAll();

            stage.revalidate();

            stage.repaint();

            stageScrollPane.removeAll();

            stageScrollPane.revalidate();

            stageScrollPane.repaint();

            base.getContentAreaPanel().remove(stageScrollPane);

            base.getExamControlsPanel().setVisible(false);

            base.getStartPage().setVisible(true);

            base.getStartPage().revalidate();

            base.getStartPage().repaint();

            base.getContentAreaPanel().revalidate();

            base.getContentAreaPanel().repaint();

            base.getMainContentAreaPanel().revalidate();

            base.getMainContentAreaPanel().repaint();

            Pagination p = stage.getPagination();

            // Dropping both references makes later null checks on stage treat the exam view as
            // gone.
            stage = null;

            stageScrollPane = null;

            p = null;

            // Both clocks are stopped and dropped, so no tick reaches the discarded stage.
            stopExamClocks();
        }
    }

    public void startExam() {
        examSessionService.startExam();
    }

    /**
     * Checks the demo limit, then orders the chosen subjects and starts loading. Modes 0 and 4
     * pass English separately from the others; other modes pass one list with English moved to the
     * front if it was chosen, or the list unchanged if not.
     */
    public void startExamInternal() {

        // Unregistered copies stop here once three demo exams are counted; for example a count of
        // 3 leaves 3 - 3 = 0.
        if (!Util.hasRegisteredSoftware && (3 - Buckler.BucklerFile.getInstance().getDemoCount()) <= 0) {

            JOptionPane.showMessageDialog(base, "We are sorry to say that you have exhausted your maximum allowable exam demo trial.\n" +
                    "Please purchase an activation code for unrestricted access.", "Trial Period Exhausted", JOptionPane.INFORMATION_MESSAGE);

            return;

        }

        // Use of English, when selected, is always loaded ahead of the other subjects
        if (examSummary.examModeIndex == 0 || examSummary.examModeIndex == 4) {

            // Rebuilt for each exam so it lists only this exam's subjects.
            standardSubjects.clear();

            Util.ValuePair<Integer> english = null;

            ArrayList<Util.ValuePair<Integer>> others = new ArrayList<>();

            // Only the first Use of English match is taken, compared without regard to case.
            for (int i = 0; i < examSummary.selectedSubjectList.size(); i++) {

                if (examSummary.selectedSubjectList.get(i).getVisibleName().equalsIgnoreCase("use of english")) {

                    english = examSummary.selectedSubjectList.get(i);

                    standardSubjects.add(english);

                    break;

                }
            }

            // All other subjects keep the order the wizard gave them.
            for (int i = 0; i < examSummary.selectedSubjectList.size(); i++) {

                if (!examSummary.selectedSubjectList.get(i).getVisibleName().equalsIgnoreCase("use of english")) {

                    others.add(examSummary.selectedSubjectList.get(i));

                    standardSubjects.add(examSummary.selectedSubjectList.get(i));

                }

            }

            // ExamLoader reads exactly three other subjects by index in these modes, so this split
            // must match that.
            loadQuestions(english, others);

        } else {

            Util.ValuePair<Integer> english = null;

            ArrayList<Util.ValuePair<Integer>> all = new ArrayList<>();

            for (int i = 0; i < examSummary.selectedSubjectList.size(); i++) {

                if (examSummary.selectedSubjectList.get(i).getVisibleName().equalsIgnoreCase("use of english")) {

                    english = examSummary.selectedSubjectList.get(i);

                    break;

                }
            }

            // Without English, the list goes to the loader unchanged.
            if (english == null) {

                loadQuestions(examSummary.selectedSubjectList);

                return;

            } else {

                all.add(english);

            }

            for (int i = 0; i < examSummary.selectedSubjectList.size(); i++) {

                if (!examSummary.selectedSubjectList.get(i).getVisibleName().equalsIgnoreCase("use of english")) {

                    all.add(examSummary.selectedSubjectList.get(i));

                }

            }

            // Same subjects with English moved to the front.
            loadQuestions(all);

        }
    }

    private ExamSessionService examSessionService;

    public void loadQuestions(Util.ValuePair<Integer> english, ArrayList<Util.ValuePair<Integer>> other) {
        examSessionService.loadQuestions(english, other);
    }

    /**
     * Builds the modal loading dialog, starts ExamLoader for the English-plus-others split and
     * then shows the dialog. The worker is started first because showDialog on a modal dialog
     * blocks this call until the worker's done() disposes it; publish and done still run through
     * the dialog's event loop.
     */
    public void loadQuestionsInternal(Util.ValuePair<Integer> english, ArrayList<Util.ValuePair<Integer>> other) {

        examLoaderDialog = new DefaultDialog(this.base, "Loading Questions", true, 300, 300);

        examLoaderDialog.partition(2);

        // The user cannot close the dialog; only the worker's done() removes it.
        examLoaderDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        JPanel firstPartition = examLoaderDialog.getFirstPartition();

        JPanel secondPartition = examLoaderDialog.getSecondPartition();

        secondPartition.setLayout(new BorderLayout());

        JLabel titleLabel = new JLabel("Loading Questions...");

        titleLabel.setOpaque(false);

        titleLabel.setFont(new Font("Segoe UI Light", Font.PLAIN, 24));

        firstPartition.add(titleLabel);

        examLoaderProgressBar = new JProgressBar();

        examLoaderProgressBar.setStringPainted(true);

        examLoaderProgressBar.setString("Initializing...");

        // Indeterminate until the first progress report; the bar counts questions, so its maximum
        // is the requested question count.
        examLoaderProgressBar.setIndeterminate(true);

        examLoaderProgressBar.setMaximum(examSummary.questionCount);

        secondPartition.add(examLoaderProgressBar);

        ExamLoader loader = new ExamLoader(english, other);

        loader.execute();

        examLoaderDialog.showDialog();

    }

    public void loadQuestions(ArrayList<Util.ValuePair<Integer>> allSubjects) {
        examSessionService.loadQuestions(allSubjects);
    }

    /**
     * Same dialog as the two-argument form, with the worker loading one combined subject list.
     */
    public void loadQuestionsInternal(ArrayList<Util.ValuePair<Integer>> allSubjects) {

        examLoaderDialog = new DefaultDialog(this.base, "Loading Questions", true, 300, 300);

        examLoaderDialog.partition(2);

        examLoaderDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        JPanel firstPartition = examLoaderDialog.getFirstPartition();

        JPanel secondPartition = examLoaderDialog.getSecondPartition();

        secondPartition.setLayout(new BorderLayout());

        JLabel titleLabel = new JLabel("Loading Questions...");

        titleLabel.setOpaque(false);

        titleLabel.setFont(new Font("Segoe UI Light", Font.PLAIN, 24));

        firstPartition.add(titleLabel);

        examLoaderProgressBar = new JProgressBar();

        examLoaderProgressBar.setStringPainted(true);

        examLoaderProgressBar.setString("Initializing...");

        examLoaderProgressBar.setIndeterminate(true);

        examLoaderProgressBar.setMaximum(examSummary.questionCount);

        secondPartition.add(examLoaderProgressBar);

        ExamLoader loader = new ExamLoader(allSubjects);

        loader.execute();

        examLoaderDialog.showDialog();

    }

    /**
     * Appends the English questions, then the others, keeping the numbers assigned while loading,
     * and continues with the combined list.
     */
    public void afterLoadingQuestions(ArrayList<Question> englishQuestions, ArrayList<Question> otherQuestions) {

        ArrayList<Question> combinedQuestionList = new ArrayList<>();

        for (int i = 0; i < englishQuestions.size(); i++) {

            combinedQuestionList.add(englishQuestions.get(i));

        }

        for (int i = 0; i < otherQuestions.size(); i++) {

            combinedQuestionList.add(otherQuestions.get(i));

        }

        englishQuestions = otherQuestions = null;

        afterLoadingQuestions(combinedQuestionList);

    }
    
    /**
     * Shows a loaded exam: counts a demo, records a focus attempt, then on the event thread builds
     * the paginated stage, puts it into the content area, sets buttons, labels and flags for the
     * mode, starts the clocks and shows the first question. restartExam comes back here with the
     * same question objects.
     */
    public void afterLoadingQuestions(ArrayList<Question> questions) {
        // Unregistered copies get three demo exams in total
        if (!Util.hasRegisteredSoftware && 3 - Buckler.BucklerFile.getInstance().getDemoCount() <= 0) {
            JOptionPane.showMessageDialog(base, "We are sorry to say that you have exhausted your maximum allowable exam demo trial.\nPlease purchase an activation code for unrestricted access.", "Trial Period Exhausted", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Counts this exam against the demo allowance before it is shown.
        processDemo();

        // Set before the queued UI work, so report saving and restart see this exam's list.
        finalSelectedQuestions = questions;
        // Acts only for focus practice and only once per sheet.
        persistLockedPlanAttemptFromLoadedQuestions(finalSelectedQuestions);

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                base.disableQuestionsPerPageCombo();

                // Pages hold UserSettings.questionsPerPage questions each, read at this point, so
                // a change made during an exam applies from the next one.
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
                // Each wheel step scrolls 20 px.
                stageScrollPane.getVerticalScrollBar().setUnitIncrement(20);
                stageScrollPane.setOpaque(false);
                stageScrollPane.setBorder(null);
                stageScrollPane.getViewport().setOpaque(false);

                // Register the resize listener only once per session
                if (!Util.hasTakenExamToday) {
                    // The listener reads the stageScrollPane field at every resize, so it follows
                    // whichever exam pane is current and skips when none is.
                    base.addComponentListener(new ComponentAdapter() {
                        @Override
                        public void componentResized(ComponentEvent e) {
                            if (stageScrollPane != null) {
                                stageScrollPane.getViewport().revalidate();
                                stageScrollPane.revalidate();
                                stageScrollPane.repaint();
                            }
                        }
                    });
                }

                // The content area may use a GridBagLayout or a layout that takes "Center"; the
                // pane fills it in either case.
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

                // Modes 2 and 3 get no pause, resume, restart or stop control.
                if (examSummary.examModeIndex == 2 || examSummary.examModeIndex == 3) {
                    base.disablePauseButton();
                    base.disableResumeButton();
                    base.disableRestartButton();
                    base.disableStopButton();
                }

                // The exam opens on its first page, so Previous starts disabled.
                base.disablePreviousQuestionButton();

                // A single page needs no navigation; one question per page uses question wording;
                // otherwise the controls talk about pages.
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

                // While set, goToQuestion calls made as the goto menu is built and the first
                // question is shown are ignored.
                isLoadingQuestions = true;
                base.prepareGotoMenuPopup(UserSettings.questionsPerPage == 1 ? 0 : 1, pagination);

                // Modes 2 and 3 count as practice: isOnExam false, isOnPracticeExam true. Question
                // time is only credited while isOnExam is true, and both clock listeners stop
                // themselves at their first tick when it is false.
                Util.isOnExam = true;
                Util.isOnPracticeExam = false;
                if (examSummary.examModeIndex == 2 || examSummary.examModeIndex == 3) {
                    Util.isOnExam = false;
                    Util.isOnPracticeExam = true;
                }
                // Both cleared for the new exam; a restart arrives here with examEnded still set
                // by the previous run.
                Util.isExamPaused = false;
                Util.examEnded = false;

                base.activateExamTask();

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

                // Timed: elapsedTime starts at the full allowance, 120 minutes giving 7,200,000
                // ms, and the bar shows time used. Untimed: it counts up from zero and the bar
                // stays at 0 of 100.
                if (examSummary.timedMode) {
                    elapsedTime = examSummary.timeAllowed * 60 * 1000;
                    base.getTimeProgresBar().setMaximum(examSummary.timeAllowed * 60 * 1000);
                    base.getTimeProgresBar().setValue(0);
                    startCountdownTimer();
                } else {
                    elapsedTime = 0;
                    base.getTimeProgresBar().setMaximum(100);
                    base.getTimeProgresBar().setValue(0);
                    startTimer();
                }

                // Start of the exam for the report; time used is endTime minus this.
                startTime = new Date();

                base.getExamProgresBar().setMaximum(examSummary.questionCount);
                base.getExamProgresBar().setValue(0);

                if (examSummary.strictMode) {
                    setStrictEffect();
                } else {
                    unsetStrictEffect();
                }

                // Drops any time still counted from a previous exam before the first question is
                // shown.
                totalQuestionTime = 0L;
                // Shows the first question; the question clock starts after it, so no time is
                // counted before a question is on screen.
                nextQuestion();
                startQuestionTimer();
                isLoadingQuestions = false;

                // Later exams in this run skip adding another resize listener.
                Util.hasTakenExamToday = true;
                Util.base.adjustExamLayout();
                Util.base.examFocusProcessor();
            }
        });
    }
    
    public ArrayList<Util.ValuePair<Integer>> getStandardSubjects() {
        return standardSubjects;
    }
    
    /**
     * For unregistered copies, or while Util.isOnDemo is set, adds one to the demo count and tells
     * the user how many remain. For example a count raised to 2 leaves 3 - 2 = 1 and the singular
     * message; at 3 or more the no-more-demos message shows.
     */
    public void processDemo() {
        if (!Util.hasRegisteredSoftware || Util.isOnDemo) {
            Util.incrementDemoCount();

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

    /**
     * Opens the cached new-profile dialog on the event thread, refusing while an exam is running.
     * It lists subjects from the database as check boxes; Create validates the fields, needs Use
     * of English plus three more subjects, inserts the encrypted profile row, creates its tables
     * and settings file, and can load the profile straight away.
     */
    public void newProfile() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (Util.isOnExam && Util.examEnded == false ) {
                    JOptionPane.showMessageDialog(base, "Sorry, you are not allowed to create a profile while an exam is on.");
                    return;
                }
                // Built once; after each successful create its fields and boxes are reset so the
                // cached dialog opens blank.
                if (newProfileDialog == null) {
                    newProfileDialog = new DefaultDialog(base, "Create a New Profile", true, 410, 550);
                    // 50 px wider and 60 px taller than the size given to the constructor.
                    newProfileDialog.setSize(newProfileDialog.getSize().width + 50, newProfileDialog.getSize().height + 60);
                    newProfileDialog.setIconImage(IconManager.getBestAppIcon(Base.class, newProfileDialog));
                    newProfileDialog.partition(3);
                    newProfileDialog.setResizable(false);
                    JPanel firstP = newProfileDialog.getFirstPartition();
                    JPanel secondP = newProfileDialog.getSecondPartition();
                    JPanel thirdP = newProfileDialog.getThirdPartition();
                    firstP.setLayout(new BoxLayout(firstP, BoxLayout.Y_AXIS));
                    firstP.setBorder(BorderFactory.createEmptyBorder(4, 4, 10, 4));
                    secondP.setBorder(BorderFactory.createEmptyBorder(0, 4, 6, 4));

                    JLabel newProfile = new JLabel("New Profile");
                    newProfile.setIcon(IconManager.getIcon(Base.class, "files/images/new_profile32.png", IconManager.SizeToken.LG, newProfileDialog));
                    styleDialogHeaderLabel(newProfile);
                    JLabel desc = createDialogSubtitleLabel("Create a dedicated study profile and lock it with a password.");

                    firstP.add(newProfile);
                    firstP.add(Box.createVerticalStrut(4));
                    firstP.add(desc);

                    secondP.setLayout(new BorderLayout());
                    JPanel enterSubPanel = createDialogCardPanel("Profile Details", new GridBagLayout());
                    JPanel checksPanel = createDialogCardPanel("Subscribing Subjects", new GridLayout(0, 2, 5, 5));

                    final JTextField profileNameField = styleDialogField(new JTextField());
                    final JPasswordField profilePasswordField = styleDialogField(new JPasswordField());
                    final JPasswordField profileRePasswordField = styleDialogField(new JPasswordField());
                    final JTextField profilePasswordHintField = styleDialogField(new JTextField());

                    Util.addToGrid(createDialogFormLabel("*Profile Name: "), 0, 0, 1, 1, 0, 0, enterSubPanel);
                    Util.addToGrid(profileNameField, 0, 1, 1, 1, 1, 0, enterSubPanel);
                    Util.addToGrid(createDialogFormLabel("*Profile Password: "), 1, 0, 1, 1, 0, 0, enterSubPanel);
                    Util.addToGrid(profilePasswordField, 1, 1, 1, 1, 1, 0, enterSubPanel);
                    Util.addToGrid(createDialogFormLabel("*Profile Re-Password: "), 2, 0, 1, 1, 0, 0, enterSubPanel);
                    Util.addToGrid(profileRePasswordField, 2, 1, 1, 1, 1, 0, enterSubPanel);
                    Util.addToGrid(createDialogFormLabel("*Password Hint: "), 3, 0, 1, 1, 0, 0, enterSubPanel);
                    Util.addToGrid(profilePasswordHintField, 3, 1, 1, 1, 1, 0, enterSubPanel);

                    final ArrayList<JCheckBox> checkBoxList = new ArrayList<>();
                    ArrayList<String> subjects = new ArrayList<>();

                    // Each subject name is stored encrypted; it is decrypted and passed through
                    // Util.transWords for display. A read error leaves the list short and shows
                    // the database error, and the dialog still opens.
                    Query sq = new Query("SELECT * FROM `" + Util.switchTableName("subjects") + "`");
                    if (sq.isConnected()) {
                        try {
                            ResultSet rs = sq.getPS().executeQuery();
                            while (rs.next()) {
                                subjects.add(Util.transWords(Util.decrypt(rs.getString(Util.switchColumnName("subjects", "subject")))));
                            }
                            rs.close();
                        }
                        catch (Exception e) {
                            Util.showDatabaseError(e);
                        }
                    }
                    else {
                        Util.showDatabaseConnectionError();
                    }
                    sq.disconnect();

                    // Sorted by display name so the grid order does not depend on row order.
                    Collections.sort(subjects);
                    //One check box per subject; "Use of English" is always selected and locked...
                    for (String s : subjects) {
                        final JCheckBox box = new JCheckBox(s);
                        styleDialogCheckBox(box);
                        box.setFocusPainted(false);
                        checksPanel.add(box);
                        checkBoxList.add(box);
                        if (s.trim().toLowerCase().equalsIgnoreCase("use of english")) {
                            while (box.isSelected() == false) {
                                box.setSelected(true);
                            }
                            box.setEnabled(false);
                        }
                    }
                    JPanel subjectsContentPanel = new JPanel(new BorderLayout(0, 8));
                    subjectsContentPanel.setOpaque(false);
                    subjectsContentPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 8, 0));
                    subjectsContentPanel.add(enterSubPanel, BorderLayout.NORTH);
                    subjectsContentPanel.add(checksPanel, BorderLayout.CENTER);
                    secondP.add(createDialogScrollPane(subjectsContentPanel), BorderLayout.CENTER);

                    final JButton createButton = new JButton("Create Profile");
                    final JButton helpButton = new JButton("Help");
                    helpButton.setIcon(infoIcon);
                    helpButton.setHorizontalAlignment(JButton.LEFT);
                    styleDialogButton(createButton, true);
                    styleDialogButton(helpButton, false);
                    helpButton.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    Help.getHelp(base, "new profile");
                                }
                            });
                        }
                    });

                    createButton.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // Earlier error marks are cleared so only the field that fails this
                            // time is marked.
                            getDialogStyles().clearFieldError(profileNameField);
                            getDialogStyles().clearFieldError(profilePasswordField);
                            getDialogStyles().clearFieldError(profileRePasswordField);
                            getDialogStyles().clearFieldError(profilePasswordHintField);
                            // Checks stop at the first failure, in this order: name present, name
                            // at most 30 characters after trimming, password present, retype
                            // present, hint present, passwords equal after trimming, name not
                            // already taken.
                            if (profileNameField.getText().trim().isEmpty()) {
                                getDialogStyles().applyFieldError(profileNameField);
                                profileNameField.requestFocusInWindow();
                                JOptionPane.showMessageDialog(base, "Please fill in a Profile name.");
                            }
                            else if (profileNameField.getText().trim().length() > 30) {
                                getDialogStyles().applyFieldError(profileNameField);
                                profileNameField.requestFocusInWindow();
                                JOptionPane.showMessageDialog(base, "Oh no! I'm sorry dear but the profile name is quite long.\n" +
                                                                    "Try to make it 30 characters at the most." );
                            }
                            else if (new String(profilePasswordField.getPassword()).trim().isEmpty()) {
                                getDialogStyles().applyFieldError(profilePasswordField);
                                profilePasswordField.requestFocusInWindow();
                                JOptionPane.showMessageDialog(base, "Please fill in a Profile Password.");
                            }
                            else if (new String(profileRePasswordField.getPassword()).trim().isEmpty()) {
                                getDialogStyles().applyFieldError(profileRePasswordField);
                                profileRePasswordField.requestFocusInWindow();
                                JOptionPane.showMessageDialog(base, "A Password Retype is needed for confirmation.");
                            }
                            else if (profilePasswordHintField.getText().trim().isEmpty()) {
                                getDialogStyles().applyFieldError(profilePasswordHintField);
                                profilePasswordHintField.requestFocusInWindow();
                                JOptionPane.showMessageDialog(base, "For your good we require a password hint.");
                            }
                            else if ((new String(profilePasswordField.getPassword()).trim()).equals ((new String(profileRePasswordField.getPassword()).trim())) == false) {
                                getDialogStyles().applyFieldError(profilePasswordField);
                                getDialogStyles().applyFieldError(profileRePasswordField);
                                profilePasswordField.requestFocusInWindow();
                                JOptionPane.showMessageDialog(base, "Oouch...Your passwords do NOT match. Please re-type carefully.");
                            }
                            else if (Util.profileNameExists(profileNameField.getText().trim())) {
                                getDialogStyles().applyFieldError(profileNameField);
                                profileNameField.requestFocusInWindow();
                                JOptionPane.showMessageDialog(base, "Ooops! The selected profile name has already been taken. Please choose another!");
                            }
                            else {
                                //Before continuing let's make one last check on the subjects...
                                int selected = 0;
                                // Collects the ticked boxes; the locked Use of English box is
                                // always among them.
                                final ArrayList<JCheckBox> selectedCheckList = new ArrayList<>();
                                    for (int i = 0; i < checkBoxList.size(); i++) {
                                        if (checkBoxList.get(i).isSelected()) {
                                            selectedCheckList.add(checkBoxList.get(i));
                                            selected++;
                                        }
                                    }
                                //"Use of English" plus exactly three other subjects
                                if (selected != 4) {
                                    JOptionPane.showMessageDialog(base, "Nah! You MUST subscribe to a maximum of 3 other subjects added to \"Use of English\"", "Invalid subscription", JOptionPane.ERROR_MESSAGE);
                                    return;
                                }
                                else {
                                    // Draws random IDs until one is not used by an existing
                                    // profile.
                                    int uniqueID = Util.generateINTCode();
                                    while (Util.profileIDExists(uniqueID) == true) {
                                        uniqueID = Util.generateINTCode();
                                    }
                                        // Columns in order are ID, name, password and hint; the
                                        // last three are encrypted, the name stored lowercased and
                                        // all three trimmed.
                                        Query q = new Query("INSERT INTO profiles VALUES (?, ?, ?, ?)");
                                        if (q.isConnected()) {
                                            try {
                                                // The profile fields use their own encryptor rather
                                                // than dbEncryptor; loadProfile and deleteProfile
                                                // decrypt them with one set up the same way.
                                                BasicTextEncryptor b = new BasicTextEncryptor();
                                                b.setPassword("PROFILE_ENCRYPTION_KEY_PLACEHOLDER");
                                                    PreparedStatement ps = q.getPS();
                                                    ps.setInt(1, uniqueID);
                                                    ps.setString(2, b.encrypt(profileNameField.getText().trim().toLowerCase()));
                                                    ps.setString(3, b.encrypt(new String(profilePasswordField.getPassword()).trim()));
                                                    ps.setString(4, b.encrypt(profilePasswordHintField.getText().trim()));
                                                    ps.executeUpdate();
                                                //Now create all tables with fields and other stuff...
                                                Util.createProfileTables(uniqueID, selectedCheckList);
                                                q.disconnect();
                                                UserSettings.setupDefaultSettingsFile(uniqueID + ".ini");
                                                // Dropping the cached load dialog makes its list be
                                                // read again, now including this profile.
                                                loadProfileDialog = null;
                                                int response = JOptionPane.showConfirmDialog(base, "Profile has been successfully created!\n\nWould you like to load this profile as the active profile now?", "Profile Created!", JOptionPane.YES_NO_OPTION);
                                                if (response == JOptionPane.YES_OPTION) {
                                                    //IF yes: Then load the new profile into memory...
                                                    loadThisProfile(uniqueID, profileNameField.getText().trim(), new String(profilePasswordField.getPassword()).trim());
                                                }
                                                // The dialog is hidden and its fields cleared, so
                                                // the cached instance opens blank next time.
                                                newProfileDialog.dispose();
                                                profileNameField.setText("");
                                                profilePasswordField.setText("");
                                                profileRePasswordField.setText("");
                                                profilePasswordHintField.setText("");
                                                // Every box is unticked except Use of English, which
                                                // is ticked and disabled again.
                                                for (int i = 0; i < checkBoxList.size(); i++) {
                                                    checkBoxList.get(i).setSelected(false);
                                                    if (checkBoxList.get(i).getText().trim().toLowerCase().equalsIgnoreCase("use of english")) {
                                                        checkBoxList.get(i).setSelected(true);
                                                        checkBoxList.get(i).setEnabled(false);
                                                    }
                                                }
                                                profileNameField.grabFocus();
                                                // If newExam sent the user here and the profile is
                                                // now loaded, the exam flow restarts and any pending
                                                // game is dropped; otherwise a pending game starts;
                                                // if neither applies, both pending states are
                                                // cleared.
                                                if (isNewExamWaiting && Util.hasLoadedProfile) {
                                                    newExam();
                                                    Util.isWaitingToStartGame = false; Util.gameClassName = null;
                                                }
                                                else if (Util.isWaitingToStartGame && Util.hasLoadedProfile) {
                                                    SwingUtilities.invokeLater(new Runnable() {
                                                        public void run() {
                                                            Util.base.startGame(Util.gameClassName);
                                                        }
                                                    });
                                                }
                                                else {
                                                    isNewExamWaiting = false;
                                                    Util.isWaitingToStartGame = false; Util.gameClassName = null;
                                                }
                                            }
                                            catch (Exception e1) {
                                                Util.showDatabaseError(e1);
                                            }
                                        }
                                        else {
                                            Util.showDatabaseConnectionError();
                                        }
                                        q.disconnect();
                                    }
                            }
                        }
                    });
                    thirdP.add(helpButton);
                    thirdP.add(createButton);
                }
                newProfileDialog.showDialog();
            }
        });
    }
    

    /**
     * Extends JLabel to be used as a container to hold profile data.
     * Provides getter methods to retrieve such data.
     */
    private class MyListLabelModel extends JLabel {
        /**
         * Decrypted profile fields; the password is compared directly with what the user types.
         */
        private String profileName, profilePassword, passwordHint;
        private int profileID;

        /**
         * Shows the profile name with an icon; the ID, password and hint are kept for the password
         * check and the prompt.
         */
        public MyListLabelModel(int pID, String pName, String pWord, String hint) {
            super(pName);
            // load icon
            this.setIcon(new ImageIcon(Base.class.getResource("files/images/profile24.png")));
            this.setHorizontalAlignment(LEFT);
            this.setIconTextGap(5);
            this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            this.setOpaque(false);

            profileID = pID;
            profileName = pName;
            profilePassword = pWord;
            passwordHint = hint;
        }

        public String getProfileName() {
            return profileName;
        }

        public int getProfileID() {
            return profileID;
        }

        public String getProfilePassword() {
            return profilePassword;
        }

        public String getPasswordHint() {
            return passwordHint;
        }
    }

    /**
     * Opens the cached load dialog on the event thread, refusing while an exam is running. The
     * list shows every profile except the loaded one; Load asks for that profile's password,
     * compares it exactly, and on a match loads it, drops the cached dialog and resumes a waiting
     * exam or game.
     */
    public void loadProfile() {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (Util.isOnExam && !Util.examEnded) {
                    JOptionPane.showMessageDialog(base, "Sorry, you are not allowed to change profile while an exam is on.");
                    return;
                }
                if (loadProfileDialog == null) {
                    // The title depends on whether a profile was loaded when the dialog was built.
                    loadProfileDialog = new DefaultDialog(base, (Util.hasLoadedProfile ? "Load another Profile" : "Load a Profile"), true, 450, 450);
                    loadProfileDialog.setResizable(false);
                    loadProfileDialog.partition(3);
                    JPanel panel = loadProfileDialog.getFirstPartition(), panel2 = loadProfileDialog.getSecondPartition(), panel3 = loadProfileDialog.getThirdPartition();
                    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
                    panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 10, 4));
                    panel2.setLayout(new BorderLayout());
                    panel2.setBorder(BorderFactory.createEmptyBorder(0, 4, 6, 4));
                    JLabel jl = new JLabel(Util.hasLoadedProfile ? "Load another Profile" : "Load a Profile");
                    jl.setIcon(IconManager.getIcon(Base.class, "files/images/load_profile32.png", IconManager.SizeToken.LG, loadProfileDialog));
                    styleDialogHeaderLabel(jl);
                    JLabel subtitle = createDialogSubtitleLabel("Switch the active profile before starting or continuing an exam.");
                    panel.add(jl);
                    panel.add(Box.createVerticalStrut(4));
                    panel.add(subtitle);
                    final JList<MyListLabelModel> profileList = new JList<>();
                    profileList.setModel(new DefaultListModel<MyListLabelModel>());
                    profileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                    profileList.setCellRenderer(new ListCellRenderer<MyListLabelModel>() {

                        // Uses the profile label itself as the cell. Odd rows blend 8% of the
                        // list's foreground into its background, and the text colour is picked to
                        // stay readable on that background; selected rows use the list's selection
                        // colours.
                        public Component getListCellRendererComponent(JList<? extends MyListLabelModel> list, MyListLabelModel value, int index, boolean isSelected, boolean cellHasFocus) {
                            Color rowBackground = (index % 2 == 0) ? list.getBackground() : Util.blendColors(list.getBackground(), list.getForeground(), 0.08f);
                            Color rowForeground = Util.getReadableForeground(rowBackground);
                            if (isSelected) {
                                value.setOpaque(true);
                                value.setBackground(list.getSelectionBackground());
                                value.setForeground(list.getSelectionForeground());
                            } else {
                                value.setOpaque(true);
                                value.setBackground(rowBackground);
                                value.setForeground(rowForeground);
                            }
                            return value;
                        }
                    });
                    profileList.setOpaque(true);

                    // Populate the list from the database
                    Query query = new Query("SELECT * FROM profiles" + (Util.hasLoadedProfile ? " WHERE profile_id != " + Util.loadedProfileID : ""));
                    // The WHERE clause leaves out the loaded profile, so the list offers only
                    // other profiles.
                    if (query.isConnected()) {
                        try {
                            ResultSet rs = query.getPS().executeQuery();
                            BasicTextEncryptor encryptor = new BasicTextEncryptor();
                            encryptor.setPassword("PROFILE_ENCRYPTION_KEY_PLACEHOLDER");
                            // populate
                            while (rs.next()) {
                                int profileID = rs.getInt("profile_id");
                                String profileName = encryptor.decrypt(rs.getString("name")),
                                        profilePassword = encryptor.decrypt(rs.getString("password")),
                                        passwordHint = encryptor.decrypt(rs.getString("password_hint"));
                                MyListLabelModel mllmodel = new MyListLabelModel(profileID, profileName, profilePassword, passwordHint);
                                ((DefaultListModel<MyListLabelModel>) profileList.getModel()).addElement(mllmodel);
                            }
                            rs.close();
                        } catch (Exception e) {
                            Util.showDatabaseError(e);
                        }
                    } else {
                        Util.showDatabaseConnectionError();
                    }
                    query.disconnect();
                    final JButton loadButton = new JButton("Load Profile");
                    // handle list
                    profileList.addListSelectionListener(new ListSelectionListener() {

                        // Load is enabled only while a row is selected; adjusting events are
                        // skipped so it updates once per change.
                        public void valueChanged(ListSelectionEvent e) {
                            if (!e.getValueIsAdjusting()) {
                                if (profileList.getSelectedValuesList().size() == 0) {
                                    loadButton.setEnabled(false);
                                } else {
                                    loadButton.setEnabled(true);
                                }
                            }
                        }
                    });
                    JScrollPane sp = new JScrollPane(profileList);
                    styleDialogList(profileList, sp);
                    JPanel spWrap = new JPanel(new BorderLayout());
                    spWrap.setOpaque(false);
                    spWrap.setBorder(BorderFactory.createEmptyBorder(2, 0, 8, 0));
                    spWrap.add(sp, BorderLayout.CENTER);
                    panel2.add(spWrap, BorderLayout.CENTER);
                    // handle buttons
                    loadButton.setEnabled(false);
                    loadButton.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent event) {
                            if (profileList.getSelectedValuesList().size() == 0) {
                                loadButton.setEnabled(false);
                                return;
                            }
                            MyListLabelModel profileLabel = profileList.getSelectedValue();
                            // The hint is shown in the prompt; Cancel returns null and leaves the
                            // dialog open.
                            String inputPassword = showStyledPromptInputDialog(loadProfileDialog, "<html>Please insert the profile's password for the profile - <b>" + Util.transWords(profileLabel.getProfileName()) + "</b> to be loaded." + "<br/><b>Password Hint:</b> "
                                    + " " + profileLabel.getPasswordHint(),
                                    "Confirm Ownership!");
                            if (inputPassword == null) {
                                return;
                            }
                            // Exact, case-sensitive comparison; the input is not trimmed, while
                            // the stored password was trimmed when created.
                            if (inputPassword.equals(profileLabel.getProfilePassword())) {
                                // password matches
                                final String pName = profileLabel.getProfileName();
                                final int pID = profileLabel.getProfileID();
                                final String pWord = profileLabel.getProfilePassword();
                                // Queued on the event thread rather than run inside this handler.
                                SwingUtilities.invokeLater(new Runnable() {

                                    public void run() {
                                        loadThisProfile(pID, pName, pWord);
                                    }
                                });
                                JOptionPane.showMessageDialog(loadProfileDialog, "Profile loaded successfully!");
                                loadProfileDialog.dispose();
                                // Dropped so the next open rebuilds the list without the newly
                                // loaded profile.
                                loadProfileDialog = null;

                                // see if we have to start a new exam
                                if (isNewExamWaiting) {
                                    Util.isWaitingToStartGame = false;
                                    Util.gameClassName = null;
                                    SwingUtilities.invokeLater(new Runnable() {

                                        public void run() {
                                            newExam();
                                        }
                                    });
                                } // check if we have to start a game
                                else if (Util.isWaitingToStartGame) {
                                    SwingUtilities.invokeLater(new Runnable() {

                                        public void run() {
                                            Util.base.startGame(Util.gameClassName);
                                        }
                                    });
                                }
                            } else {
                                // send error notice!
                                JOptionPane.showMessageDialog(loadProfileDialog, "Sorry, the password does NOT match that for this account. Please try again", "Password Error", JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    });
                    JButton createProfileButton = new JButton("Create New Profile");
                    styleDialogButton(createProfileButton, false);
                    createProfileButton.addActionListener(new ActionListener() {

                        // Closes this dialog and opens the new-profile dialog; this cached
                        // instance is kept and shown again next time.
                        public void actionPerformed(ActionEvent event) {
                            loadProfileDialog.dispose();
                            newProfile();
                        }
                    });
                    styleDialogButton(loadButton, true);
                    panel3.add(createProfileButton);
                    panel3.add(loadButton);
                }
                loadProfileDialog.showDialog();
            }
        });
    }

    /**
     * Makes a profile current: clears any exam view, saves settings before the profile globals
     * change, sets them, reads the profile's subject rows into Util.loadedProfileLaces, refreshes
     * the label, reads the profile's settings file and starts counting questions per lace in the
     * background.
     */
    public void loadThisProfile(int profileID, String profileName, String profilePassword) {
        // before doing anything, clear any existing exams screen
        clearExistingExamView();

        // save the current profile settings
        UserSettings.saveCurrentUserSettingsToFile();

        // load the new profile settings
        Util.loadedProfileID = profileID;
        Util.loadedProfileName = profileName;
        Util.hasLoadedProfile = true;

        // get the laces settings
        Query query = new Query("SELECT value FROM profile_" + Util.loadedProfileID + " WHERE name = 'subject'");
        ArrayList<String> values = new ArrayList<String>();
        if (query.isConnected()) {
            try {
                ResultSet rs = query.getPS().executeQuery();
                // get
                while (rs.next()) {
                    values.add(rs.getString(1));
                }
                rs.close();
            } catch (Exception e) {
                Util.showDatabaseError(e);
            }
        } else {
            Util.showDatabaseConnectionError();
        }
        query.disconnect();
        // One lace ID per subject row, in row order; three subject rows give a three-element
        // array.
        int laces[] = new int[values.size()];
        int pos = 0;
        for (String value : values) {
            Util.ValuePair<Integer> valuePair = Util.getSubjectInfo(value);
            // Each stored value is resolved to a subject pair, whose ID is converted to a lace ID
            // string and parsed as an int.
            laces[pos] = Integer.parseInt(Util.subjectIDToLaceIDConverter(valuePair.getValue()));
            pos++;
        }
        Util.loadedProfileLaces = laces;

        // refresh the label
        base.refreshCurrentProfileLabel();

        // load the saved profile settings
        UserSettings.readSettingsFile(UserSettings.getCurrentProfileFile());
        // Applied after the settings file is read so the profile's theme takes effect.
        base.resetViewAfterThemeChange();
        // Counting runs on the executor, off the event thread. The maps are filled locally and
        // published only when complete, so a reader sees either the previous maps or the
        // finished ones.
        Util.executor.execute(() -> {
            HashMap<Integer, Integer> questionCounts = new HashMap<Integer, Integer>();
            HashMap<Integer, Integer> questionCountsPlus = new HashMap<Integer, Integer>();
            for (int laceID : Util.loadedProfileLaces) {
                questionCounts.put(laceID, Util.getSubjectQuestionCount(laceID));
                questionCountsPlus.put(laceID, Util.getSubjectQuestionCountPlus(laceID));
            }
            Util.subjectQuestions = questionCounts;
            Util.subjectQuestionsPlus = questionCountsPlus;
        });
    }

    /**
     * This action is performed when the user loads either new profile or an
     * existing profile
     */
    public void clearExistingExamView() {

        // clear off the previous exam screen if Exam resources are being loaded
        if (Util.isOnExam || Util.isOnPracticeExam) {
            // Set before teardown so the clock listeners stop themselves at their next tick.
            Util.examEnded = true;
            if (stage != null) {
                // check if the clock was paused
                if (Util.isExamPaused) {
                    resumeExam();
                }

                // reset the exam-related controls
                base.disableExamNotStartedEverElements();
                base.enableQuestionsPerPageCombo();

                stage.removeAll();
                stage.revalidate();
                stage.repaint();
                stageScrollPane.removeAll();
                stageScrollPane.revalidate();
                stageScrollPane.repaint();
                base.getContentAreaPanel().remove(stageScrollPane);
                base.getExamControlsPanel().setVisible(false);
                base.getStartPage().setVisible(true);
                base.getStartPage().revalidate();
                base.getStartPage().repaint();
                base.getContentAreaPanel().revalidate();
                base.getContentAreaPanel().repaint();
                base.getMainContentAreaPanel().revalidate();
                base.getMainContentAreaPanel().repaint();

                // clear references so no over-holding
                Pagination p;
                p = stage.getPagination();
                p = null;
                stage = null;
                stageScrollPane = null;

                // Clocks are stopped after the stage reference is dropped.
                stopExamClocks();
            }
        }
    }
    
    /**
     * Opens the delete dialog on the event thread, refusing while an exam is running. Delete
     * removes one profile after its own or the admin password; Delete All needs the admin password
     * and removes every listed profile. Closing the window disposes the dialog and drops it, so
     * its list is read again next time.
     */
    public void deleteProfile()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                if(Util.isOnExam && !Util.examEnded)
                {
                    JOptionPane.showMessageDialog(base, "Sorry, you are not allowed to delete a profile while an exam is on.");
                    return;
                }

                if(deleteProfileDialog == null)
                {
                    deleteProfileDialog = new DefaultDialog(base, "Delete a Profile", true, 450, 450);
                    deleteProfileDialog.setResizable(false);
                    deleteProfileDialog.partition(3);
                    // Closing is handled by the listener below, which disposes and drops the
                    // dialog.
                    deleteProfileDialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                    deleteProfileDialog.addWindowListener(new WindowAdapter()
                    {
                        @Override
                        public void windowClosing(WindowEvent event)
                        {
                            deleteProfileDialog.dispose();
                            deleteProfileDialog = null;
                        }
                    });

                    JPanel firstPartition = deleteProfileDialog.getFirstPartition();
                    JPanel secondPartition = deleteProfileDialog.getSecondPartition();
                    JPanel thirdPartition = deleteProfileDialog.getThirdPartition();

                    firstPartition.setLayout(new BoxLayout(firstPartition, BoxLayout.Y_AXIS));
                    secondPartition.setLayout(new BorderLayout());

                    JLabel titleLabel = new JLabel("Delete a Profile");
                    titleLabel.setIcon(IconManager.getIcon(Base.class, "files/images/delete_profile32.png",
                            IconManager.SizeToken.LG, deleteProfileDialog));
                    styleDialogHeaderLabel(titleLabel);
                    JLabel subtitleLabel = createDialogSubtitleLabel("Remove profiles you no longer need. This cannot be undone.");
                    firstPartition.add(titleLabel);
                    firstPartition.add(Box.createVerticalStrut(4));
                    firstPartition.add(subtitleLabel);

                    final JList<MyListLabelModel> profileList = new JList<>();
                    profileList.setModel(new DefaultListModel<MyListLabelModel>());
                    profileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                    profileList.setCellRenderer(new ListCellRenderer<MyListLabelModel>()
                    {
                        @Override
                        public Component getListCellRendererComponent(JList<? extends MyListLabelModel> list, MyListLabelModel value, int index, boolean isSelected, boolean cellHasFocus)
                        {
                            Color rowBackground = index % 2 == 0
                                    ? list.getBackground()
                                    : Util.blendColors(list.getBackground(), list.getForeground(), 0.08f);
                            Color rowForeground = Util.getReadableForeground(rowBackground);
                            if(isSelected)
                            {
                                value.setOpaque(true);
                                value.setBackground(list.getSelectionBackground());
                                value.setForeground(list.getSelectionForeground());
                            }
                            else
                            {
                                value.setOpaque(true);
                                value.setBackground(rowBackground);
                                value.setForeground(rowForeground);
                            }
                            return value;
                        }
                    });
                    profileList.setOpaque(true);
                    
                    // Unlike the load dialog, this lists every profile, including the loaded one.
                    Query query = new Query("SELECT * FROM profiles");
                    if(query.isConnected())
                    {
                        try 
                        {
                            ResultSet rs = query.getPS().executeQuery();
                            BasicTextEncryptor encryptor = new BasicTextEncryptor();
                            encryptor.setPassword("PROFILE_ENCRYPTION_KEY_PLACEHOLDER");
                            
                            while(rs.next())
                            {
                                int profileID = rs.getInt("profile_id");
                                String profileName = encryptor.decrypt(rs.getString("name"));
                                String password = encryptor.decrypt(rs.getString("password"));
                                String passwordHint = encryptor.decrypt(rs.getString("password_hint"));
                                
                                MyListLabelModel label = new MyListLabelModel(profileID, profileName, password, passwordHint);
                                ((DefaultListModel) profileList.getModel()).addElement(label);
                            }
                            rs.close();
                        } 
                        catch(Exception e) 
                        {
                            Util.showDatabaseError(e);
                        }
                    }
                    else {Util.showDatabaseConnectionError();}
                    query.disconnect();
                    
                    final JButton deleteButton = new JButton("Delete Profile");
                    final JButton deleteAllButton = new JButton("Delete All Profiles");
                    // Delete All starts disabled when no profile exists.
                    if(profileList.getModel().getSize() == 0){deleteAllButton.setEnabled(false);}
                    
                    profileList.addListSelectionListener(new ListSelectionListener()
                    {
                        @Override
                        public void valueChanged(ListSelectionEvent e)
                        {
                            if(!e.getValueIsAdjusting())
                            {
                                if(profileList.getSelectedValuesList().size() == 0){deleteButton.setEnabled(false);}
                                else{deleteButton.setEnabled(true);}
                            }
                        }
                    });
                    
                    JScrollPane sp = new JScrollPane(profileList);
                    styleDialogList(profileList, sp);
                    secondPartition.add(sp);
                    deleteButton.setEnabled(false);
                    
                    styleDialogButton(deleteButton, true);
                    deleteButton.addActionListener(new ActionListener()
                    {
                        @Override
                        public void actionPerformed(ActionEvent event)
                        {
                            if(profileList.getSelectedValuesList().size() == 0){deleteButton.setEnabled(false);} 
                            else
                            {
                                final MyListLabelModel label = profileList.getSelectedValue();                    
                                String text = showStyledPromptInputDialog(deleteProfileDialog,
                                        "<html>Please insert the profile's password or <b>Admin Password</b> for the profile - <b>"
                                                + Util.transWords(label.getProfileName()) + "</b> to be deleted."
                                                + "<br/><b>Password Hint:</b>  " + label.getPasswordHint(),
                                        "Confirm Ownership!");
                                if(text != null)
                                {
                                    // Either the profile's own password or the admin password
                                    // allows deletion; both are compared exactly.
                                    if(!text.equals(label.getProfilePassword()) && !text.equals(Util.adminPassword))
                                    {
                                        JOptionPane.showMessageDialog(deleteProfileDialog, "Sorry, the password does NOT match that for this account. Please try again", "Password Error", JOptionPane.ERROR_MESSAGE);
                                    }
                                    else
                                    {
                                        final int pID = label.getProfileID();
                                        // Removes the profile row, then drops three tables in the
                                        // main database and two in the database at
                                        // Util.PUMESQLitePath, each through its own Query; the
                                        // first statement that throws jumps to the catch and the
                                        // rest are skipped.
                                        Query q = new Query("DELETE FROM profiles WHERE profile_id = '" + pID + "'");

                                        if(q.isConnected())
                                        {
                                            try 
                                            {
                                                PreparedStatement ps = q.getPS();
                                                ps.executeUpdate();
                                                q.disconnect();
                                                
                                                q = new Query("DROP TABLE profile_" + pID);
                                                ps = q.getPS();
                                                ps.executeUpdate();
                                                q.disconnect();
                                                
                                                q = new Query("DROP TABLE profile_" + pID + "_reports");
                                                ps = q.getPS();
                                                ps.executeUpdate();
                                                q.disconnect();
                                                
                                                q = new Query("DROP TABLE profile_" + pID + "_timings");
                                                ps = q.getPS();
                                                ps.executeUpdate();
                                                q.disconnect();
                                                
                                                q = new Query("DROP TABLE profile_" + pID + "_reports", Util.PUMESQLitePath);
                                                ps = q.getPS();
                                                ps.executeUpdate();
                                                q.disconnect();
                                                
                                                q = new Query("DROP TABLE profile_" + pID + "_subject_reports", Util.PUMESQLitePath);
                                                ps = q.getPS();
                                                ps.executeUpdate();
                                                q.disconnect();
                                                
                                                try 
                                                {
                                                    // The settings file <ID>.ini lives in the files/
                                                    // resource folder; failing to find or delete it is
                                                    // only logged.
                                                    File f = new File(Base.class.getResource("files/").toURI());
                                                    File settingsFile = new File(f.toString() + File.separator + pID + ".ini");
                                                    settingsFile.delete();
                                                } 
                                                catch (Exception e) 
                                                {
                                                    Util.logRecoverableError("Suppressed exception", e);
                                                }
                                                
                                                ((DefaultListModel) profileList.getModel()).removeElement(label);
                                                profileList.clearSelection();
                                                deleteButton.setEnabled(false);

                                                // Deleting the loaded profile also unloads it, so
                                                // the user must load another before starting an
                                                // exam.
                                                if(Util.loadedProfileID != pID)
                                                {
                                                    JOptionPane.showMessageDialog(deleteProfileDialog, "Process completed successfully!", "Profile Deleted.", JOptionPane.INFORMATION_MESSAGE);
                                                }
                                                else
                                                {
                                                    Util.loadedProfileID = 0;
                                                    Util.loadedProfileName = "";
                                                    Util.hasLoadedProfile = false;
                                                    base.refreshCurrentProfileLabel();
                                                    JOptionPane.showMessageDialog(deleteProfileDialog, "Process completed successfully!\nThe deleted profile was actually the currently loaded profile.\nYou will need to reload a new profile to work with.", "Profile Deleted.", JOptionPane.INFORMATION_MESSAGE);
                                                }
                                                
                                                if(profileList.getModel().getSize() == 0){deleteAllButton.setEnabled(false);}
                                            } 
                                            catch(Exception e) 
                                            {
                                                Util.showDatabaseError(e);
                                            }
                                        }
                                        else {Util.showDatabaseConnectionError();}
                                        q.disconnect();
                                    }
                                }
                            }
                        }
                    });
                    
                    deleteAllButton.addActionListener(new ActionListener()
                    {
                        @Override
                        public void actionPerformed(ActionEvent ev) 
                        {
                            if(profileList.getModel().getSize() == 0){deleteAllButton.setEnabled(false);}
                            else
                            {
                                String text = showStyledPromptInputDialog(deleteProfileDialog,
                                        "<html>Please insert the <b>Admin Password</b> to DELETE ALL PROFILES!!!."
                                                + "<br/><b>Password Hint:</b>  " + Util.adminPasswordHint,
                                        "Administrator Password");
                                if(text != null)
                                {
                                    if(text.equals(Util.adminPassword))
                                    {
                                        // This handler already runs on the event thread, so the
                                        // queued runnable runs only once the loop below shows a
                                        // dialog or has finished. Delete All stays on while a
                                        // failure leaves profiles in the list.
                                        SwingUtilities.invokeLater(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                deleteButton.setEnabled(false);
                                                deleteAllButton.setEnabled(profileList.getModel().getSize() > 0);
                                            }
                                        });
                                        
                                        // Removing entries while x keeps counting up skips every
                                        // other entry on a pass. The outer loop repeats the passes
                                        // until the list is empty. For example, with A, B, C, D
                                        // the first pass removes A and C, the second removes B,
                                        // and the third removes D. An entry leaves the list only
                                        // after its statements have succeeded.
                                        // A failure stops the passes, so an entry that cannot be deleted is not
                                        // retried endlessly.
                                        boolean failed = false;
                                        do
                                        {
                                            for(int x = 0; x < profileList.getModel().getSize() && !failed; x ++)
                                            {
                                                final MyListLabelModel label = profileList.getModel().getElementAt(x);
                                                final int pID = label.getProfileID();
                                                // For each entry the profile row and two tables are
                                                // removed and the settings file deleted; the
                                                // statements run in order and the first failure ends
                                                // the passes.
                                                Query q = new Query("DELETE FROM profiles WHERE profile_id = '" + pID + "'");

                                                if(q.isConnected())
                                                {
                                                    try 
                                                    {
                                                        PreparedStatement ps = q.getPS();
                                                        ps.executeUpdate();
                                                        q.disconnect();

                                                        q = new Query("DROP TABLE profile_" + pID);
                                                        ps = q.getPS();
                                                        ps.executeUpdate();
                                                        q.disconnect();

                                                        q = new Query("DROP TABLE profile_" + pID + "_reports");
                                                        ps = q.getPS();
                                                        ps.executeUpdate();
                                                        q.disconnect();
                                                        
                                                        try 
                                                        {
                                                            File f = new File(Base.class.getResource("files/").toURI());
                                                            File settingsFile = new File(f.toString() + File.separator + pID + ".ini");
                                                            settingsFile.delete();
                                                        } 
                                                        catch (Exception e) 
                                                        {
                                                            Util.logRecoverableError("Suppressed exception", e);
                                                        }

                                                        ((DefaultListModel) profileList.getModel()).removeElement(label);
                                                        profileList.clearSelection();
                                                        // A loaded profile is unloaded once deleted, even if a later one fails.
                                                        if(pID == Util.loadedProfileID) {Util.loadedProfileID = 0; Util.loadedProfileName = ""; Util.hasLoadedProfile = false; base.refreshCurrentProfileLabel();}
                                                    } 
                                                    catch(Exception e) 
                                                    {
                                                        Util.showDatabaseError(e);
                                                        failed = true;
                                                    }
                                                }
                                                else {Util.showDatabaseConnectionError(); failed = true;}
                                                q.disconnect();
                                            }
                                        }
                                        while(profileList.getModel().getSize() > 0 && !failed);
                                        // On failure the entries not yet removed stay in the list,
                                        // and the profile globals keep whatever the passes left.
                                        if(failed) {return;}
                                        
                                        deleteButton.setEnabled(false);
                                        deleteAllButton.setEnabled(false);
                                        
                                        // Every profile is gone, so whatever was loaded is
                                        // unloaded.
                                        Util.loadedProfileID = 0;
                                        Util.loadedProfileName = "";
                                        Util.hasLoadedProfile = false;
                                        base.refreshCurrentProfileLabel();
                                        JOptionPane.showMessageDialog(deleteProfileDialog, "Process completed successfully!", "All Profiles Deleted.", JOptionPane.INFORMATION_MESSAGE);
                                    }
                                    else
                                    {
                                        JOptionPane.showMessageDialog(deleteProfileDialog, "Sorry, the password does NOT match the set Administrative Password. Please try again", "Password Error", JOptionPane.ERROR_MESSAGE);
                                    }
                                }
                            }
                        }
                    });
                    styleDialogButton(deleteAllButton, false);
                    
                    thirdPartition.add(deleteButton);
                    thirdPartition.add(deleteAllButton);
                }
                deleteProfileDialog.showDialog();
            }
        });
    }
    
    /**
     * Opens the cached dialog for changing the admin password. All four fields are required, the
     * current password must equal Util.adminPassword, the new one must be typed twice the same and
     * be at least six characters after trimming; then the password and hint are written encrypted
     * and copied into Util.
     */
    public void changeAdminPassword()
    {
        SwingUtilities.invokeLater(new Runnable() 
        {
            @Override
            public void run() 
            {
                if(changeAdminPasswordDialog == null)
                {
                    // Grows by 50 and 60 px after construction, as the new-profile dialog does.
                    changeAdminPasswordDialog = new DefaultDialog(base, "Change Administrative Password", true, 410, 300);
                    changeAdminPasswordDialog.setSize(changeAdminPasswordDialog.getSize().width + 50, 
                            changeAdminPasswordDialog.getSize().height + 60);
                    changeAdminPasswordDialog.setIconImage(IconManager.getBestAppIcon(Base.class, changeAdminPasswordDialog));
                    changeAdminPasswordDialog.partition(3);
                    changeAdminPasswordDialog.setResizable(false);

                    JPanel firstPartition = changeAdminPasswordDialog.getFirstPartition();
                    JPanel secondPartition = changeAdminPasswordDialog.getSecondPartition();
                    JPanel thirdPartition = changeAdminPasswordDialog.getThirdPartition();

                    JLabel titleLabel = new JLabel("Change Admin Password");
                    titleLabel.setOpaque(false);
                    titleLabel.setFont(new Font("Segoe UI Light", Font.PLAIN, 24));
                    titleLabel.setIcon(IconManager.getIcon(Base.class, "files/images/change_admin_password32.png",
                            IconManager.SizeToken.LG, changeAdminPasswordDialog));

                    firstPartition.add(titleLabel);

                    secondPartition.setLayout(new BorderLayout());

                    JPanel secondTopPanel = new JPanel(new GridBagLayout());
                    secondTopPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                            BorderFactory.createLineBorder(Color.DARK_GRAY), "Current Password"), 
                            BorderFactory.createEmptyBorder(0, 0, 10, 0)));
                    secondTopPanel.setOpaque(false);

                    JPanel secondBottomPanel = new JPanel(new GridLayout(0, 2, 5, 5));
                    secondBottomPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                            BorderFactory.createLineBorder(Color.DARK_GRAY), "New Password"), 
                            BorderFactory.createEmptyBorder(0, 0, 10, 0)));
                    secondBottomPanel.setOpaque(false);

                    final JPasswordField currentPasswordField = new JPasswordField();
                    final JPasswordField newPasswordField = new JPasswordField();
                    final JPasswordField newRePasswordField = new JPasswordField();
                    final JTextField passwordHintField = new JTextField();
                    currentPasswordField.setOpaque(false);
                    newPasswordField.setOpaque(false);
                    newRePasswordField.setOpaque(false);
                    passwordHintField.setOpaque(false);

                    Util.addToGrid(new JLabel("<html>The Default Administrative Password is '<b>hidden</b>'."), 
                            0, 0, 2, 2, 1, 1, secondTopPanel);

                    Util.addToGrid(Util.forceLabelWidth(new JLabel("*Current Password: "), 197), 
                        2, 0, 1, 1, 0, 0, secondTopPanel);
                    Util.addToGrid(currentPasswordField, 2, 1, 1, 1, 1, 0, secondTopPanel);

                    Util.addToGrid(Util.forceLabelWidth(new JLabel("*New Password: "), 190), 
                        3, 0, 1, 1, 0, 0, secondBottomPanel);
                    Util.addToGrid(newPasswordField, 3, 1, 1, 1, 1, 0, secondBottomPanel);

                    Util.addToGrid(new JLabel("*Retype New Password: "), 4, 0, 1, 1, 0, 0, secondBottomPanel);
                    Util.addToGrid(newRePasswordField, 4, 1, 1, 1, 1, 0, secondBottomPanel);

                    Util.addToGrid(new JLabel("*Password Hint: "), 5, 0, 1, 1, 0, 0, secondBottomPanel);
                    Util.addToGrid(passwordHintField, 5, 1, 1, 1, 1, 0, secondBottomPanel);

                    secondPartition.add(secondTopPanel, BorderLayout.NORTH);
                    secondPartition.add(secondBottomPanel, BorderLayout.CENTER);

                    final JButton changeButton = new JButton("Change Password");
                    changeButton.addActionListener(new ActionListener() 
                    {
                        @Override
                        public void actionPerformed(ActionEvent event) 
                        {
                            if(new String(currentPasswordField.getPassword()).trim().isEmpty()
                                    || new String(newPasswordField.getPassword()).trim().isEmpty()
                                    || new String(newRePasswordField.getPassword()).trim().isEmpty()
                                    || passwordHintField.getText().trim().isEmpty())
                            {
                                JOptionPane.showMessageDialog(base, "All Fields are Required!");
                            }
                            else
                            {
                                // Compared after trimming; the new password is trimmed too before
                                // it is checked and saved.
                                if(!new String(currentPasswordField.getPassword()).trim().equals(Util.adminPassword))
                                {
                                    JOptionPane.showMessageDialog(base, "Sorry! the current password does NOT match the one inserted. Try again!");
                                }
                                else if(!new String(newPasswordField.getPassword()).trim().equals(new String(newRePasswordField.getPassword()).trim()))
                                {
                                    JOptionPane.showMessageDialog(base, "The 'New Password' Fields no NOT match!");
                                }
                                else if(new String(newPasswordField.getPassword()).trim().length() < 6)
                                {
                                    JOptionPane.showMessageDialog(base, "Sorry! Your new password is too short. Password MUST be at least 6 chars long.");
                                }
                                else
                                {
                                    // Row 2 of the utilities table holds the admin password and
                                    // row 3 its hint, both encrypted.
                                    Query query = new Query("UPDATE `" + Util.switchTableName("utilities") + "` SET `" +
                                            Util.switchColumnName("utilities", "value") + "` = ? WHERE `" +
                                            Util.switchColumnName("utilities", "id") + "` = 2");
                                    if(query.isConnected())
                                    {
                                        try 
                                        {
                                            BasicTextEncryptor encryptor = new BasicTextEncryptor();
                                            encryptor.setPassword("ENCRYPTION_PASSWORD_PLACEHOLDER");
                                            PreparedStatement ps = query.getPS();
                                            ps.setString(1, encryptor.encrypt(new String(newPasswordField.getPassword()).trim()));
                                            ps.executeUpdate();
                                        } 
                                        catch(Exception e) 
                                        {
                                            query.disconnect();
                                            Util.showDatabaseError(e);
                                        }
                                    }
                                    else {Util.showDatabaseConnectionError();}
                                    query.disconnect();
                                    
                                    query = new Query("UPDATE `" + Util.switchTableName("utilities") + "` SET `" +
                                            Util.switchColumnName("utilities", "value") + "` = ? WHERE `" +
                                            Util.switchColumnName("utilities", "id") + "` = 3");
                                    if(query.isConnected())
                                    {
                                        try 
                                        {
                                            BasicTextEncryptor encryptor = new BasicTextEncryptor();
                                            encryptor.setPassword("ENCRYPTION_PASSWORD_PLACEHOLDER");
                                            PreparedStatement ps = query.getPS();
                                            ps.setString(1, encryptor.encrypt(passwordHintField.getText().trim()));
                                            ps.executeUpdate();
                                        } 
                                        catch (Exception e) 
                                        {
                                            query.disconnect();
                                            Util.showDatabaseError(e);
                                        }
                                    }
                                    else{Util.showDatabaseConnectionError();}
                                    query.disconnect();
                                    
                                    // Memory is updated after both writes, and the dialog dropped
                                    // so the next open starts with empty fields.
                                    Util.adminPassword = new String(newPasswordField.getPassword()).trim();
                                    Util.adminPasswordHint = passwordHintField.getText().trim();
                                    
                                    JOptionPane.showMessageDialog(changeAdminPasswordDialog, "Administrative Password was successfully changed!");
                                    changeAdminPasswordDialog.dispose();
                                    changeAdminPasswordDialog = null;
                                }
                            }
                        }
                    });
                    
                    thirdPartition.add(changeButton);
                }
                
                changeAdminPasswordDialog.showDialog();
            }
        });
    }



	/**
	 * Credits the time counted so far to the question being left, then moves the stage back;
	 * goToQuestion and nextQuestion keep the same order.
	 */
	public void previousQuestion() {
		saveQuestionTime();
		stage.previousQuestion();
  }

	public void goToQuestion(int questionNumber) {
		// Ignored while afterLoadingQuestions is setting up the exam.
		if(!isLoadingQuestions) {
			saveQuestionTime();
			stage.goToQuestion(questionNumber);
		}
  }

	public void nextQuestion() {
		saveQuestionTime();
		stage.nextQuestion();
  }

	
	private void saveQuestionTime() {
		examSessionService.saveQuestionTime();
	}
	

	/**
	 * Adds totalQuestionTime to the question shown now and resets the counter, under the same lock
	 * the 50 ms tick takes. It does nothing in practice modes or after the exam has ended, so each
	 * ending path calls it before setting examEnded. For example 2.35 s on a question adds 2,350
	 * ms to it.
	 */
	public void saveQuestionTimeInternal(){
		if (Util.isOnExam && !Util.examEnded)
		{
			synchronized (questionTimeLock)
			{
				stage.getCurrentQuestion().addTimeOnQuestion(totalQuestionTime);
				totalQuestionTime = 0L;
			}
		}
	}


	public void pauseExam() {
		examSessionService.pauseExam();
	}

	/**
	 * Records the navigation states, disables navigation, hides the question scene and controls,
	 * and shows the pause dialog over the start page. The clocks keep running but skip their ticks
	 * while Util.isExamPaused is set, so paused time is not counted.
	 */
	public void pauseExamInternal() {
		base.disablePauseButton();
		base.enableResumeButton();

		Util.isExamPaused = true;

		prevButtonState = base.getPreviousButtonState();
		nextButtonState = base.getNextButtonState();
		gotoButtonState = base.getGotoButtonState();
		
		base.disableNavigation();
		
		stage.hideCurrentScene();
		base.getExamControlsPanel().setVisible(false);
		base.showPauseDialog();
		base.getStartPage().setVisible(true);
		base.getMainContentAreaPanel().revalidate();
		
		base.disablePauseButton();
		base.enableResumeButton();
	}

	public void resumeExam() {
		examSessionService.resumeExam();
	}
	
	/**
	 * Reverses pauseExamInternal: hides the start page and pause dialog, shows the scene again and
	 * re-enables only the navigation buttons that were enabled when the exam was paused.
	 */
	public void resumeExamInternal() {
		base.getStartPage().setVisible(false);
		base.removePauseDialog();
		stage.showCurrentScene();
		stage.revalidate();
		stage.repaint();
		base.getExamControlsPanel().setVisible(true);

		base.getMainContentAreaPanel().revalidate();
		
		if(prevButtonState) {
			base.enablePreviousQuestionButton();
		}
		if(nextButtonState) {
			base.enableNextQuestionButton();
		}
		if(gotoButtonState) {
			base.enableGotoQuestionButton();
		}
		
		// Cleared after the view is restored, so the clocks resume counting only once the exam is
		// visible again.
		Util.isExamPaused = false;
		base.enablePauseButton();
		base.disableResumeButton();
	}
	
	public void stopExam() {
		examSessionService.stopExam();
	}
	
	/**
	 * Stops the exam at the user's request. With unanswered questions it asks first, more
	 * pointedly when at least 60% are unanswered and under five minutes were used. It then locks
	 * every question, reveals answers on the current page, disables controls, ends the clocks and
	 * saves the report before returning to question 1 and offering next steps.
	 */
	public void stopExamInternal() {
		ArrayList<Question> questions =	stage.getQuestions();
		int unanswered = 0;

		for (int i = 0; i < questions.size(); i++) {
			if (!questions.get(i).hasAnsweredQuestion())
				unanswered++;
		}

		if (unanswered > 0) {
			// Whole-number percent: 25 unanswered of 40 gives 2500 / 40 = 62, which meets the 60
			// mark.
			boolean lessThan40Percent = (((unanswered * 100) / questions.size()) >= 60);
			boolean quickSpent = false;

			int timeSpent = 0;
			String timeString = "";
			if (examSummary.timedMode)
			{
				// In countdown mode time used is the allowance minus what is left: 7,200,000 -
				// 6,960,000 = 240,000 ms, which is 4 whole minutes.
				timeSpent = ((examSummary.timeAllowed * 60 * 1000) - elapsedTime); //milliseconds taken to stop

				// Whole minutes: 299,999 ms counts as 4 and is quick, 300,000 ms counts as 5 and
				// is not.
				quickSpent = (((timeSpent / 1000) / 60) < 5);
			}
			else
				{
				// In count-up mode elapsedTime already is the time used.
				timeSpent = elapsedTime;

				quickSpent = (((timeSpent / 1000) / 60) < 5);
			}

			if (lessThan40Percent && quickSpent) {
				int response = JOptionPane.showConfirmDialog(base, "Seriously? this is just too sudden..." +
																													 "you have " + ((questions.size() - unanswered) == 0 ? "not answered any question" : (((questions.size() - unanswered) == 1 ? "just answered 1 question" : "barely answered " + (questions.size() - unanswered) + " questions of a possible " + questions.size()))) + "\n" +
																													 "and have spent less than 5 minutes...do you really want to stop this exam?",
																													 "Stop Exam?",
																													 JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
																													 new ImageIcon(Base.class.getResource("files/images/rilyquit.png")));

				if (response != JOptionPane.YES_OPTION)
					return;
			}
			else {
				int response = JOptionPane.showConfirmDialog(base, "You have " + (unanswered == 1 ? "1 unanswered question" : unanswered + " unanswered questions") +
																													 ". Are you still sure you want to stop this exam?",
																													 "Stop Exam?",
																													 JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
																													 new ImageIcon(Base.class.getResource("files/images/rilyquit.png")));

				if (response != JOptionPane.YES_OPTION)
					return;
			}
		}

		// Resumed first so the current scene is visible again before it is locked.
		if (Util.isExamPaused)
			resumeExam();

		// Runs before examEnded is set below; afterwards the last question's time would no longer
		// be credited.
		saveQuestionTime();

    //disable options for all contained questions
    for (int i = 0; i < stage.getQuestions().size(); i++) {
			stage.getQuestions().get(i).setDisableOptions(true);
			stage.getQuestions().get(i).setShowCorrectOption(true);
    }

    //disable buttons & layout on current scene
    for (int i = 0; i < stage.getCurrentScene().getSceneViews().size(); i++) {
			stage.getCurrentScene().getSceneViews().get(i).disableAllButtons();
			stage.getCurrentScene().getSceneViews().get(i).showExplanationAndAnswer();
			stage.getCurrentScene().getSceneViews().get(i).doLayout();
			stage.getCurrentScene().getSceneViews().get(i).revalidate();
			stage.getCurrentScene().getSceneViews().get(i).repaint();
    }
    // Lays the current page out again after its views changed.
    stage.getCurrentScene().layoutChanged(stage.getPagination().getCurrentPage());

    //disable 'pause' button
		base.disablePauseButton();
		base.disableStopButton();
    base.enableQuestionsPerPageCombo();

    Util.examEnded = true;
		Util.isOnExam = true;
		endTime = new Date();

		// endTime was fixed just above; the report save reads it together with startTime.
		stopExamClocks();

		// Runs on the event thread after the save succeeds; goToQuestion acts here because
		// isLoadingQuestions is false.
		saveReportAsync("Finishing Exam", "Saving exam summary...", new Runnable() {
			@Override
			public void run() {
				goToQuestion(1);
				unsetStrictEffect();
				showPostExamActionPrompt("Exam Stopped");
			}
		});
	}

	
	public void restartExam() {
		examSessionService.restartExam();
	}

	/**
	 * Asks before cancelling a running exam, saves it as a report, then
	 * continueRestartAfterReportSave clears the screen, resets the same questions and shows them
	 * again as a new exam.
	 */
	public void restartExamInternal() {
		// An exam that has already ended restarts without asking.
		if (Util.isOnExam && !Util.examEnded) {
			int response = JOptionPane.showConfirmDialog(base, "Please hold on! - An exam is currently on! Are you sure you want to cancel it for a restart?",
																									 "Restart Exam", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
																									 new ImageIcon(Base.class.getResource("files/images/thinking.png")));

			if (response != JOptionPane.YES_OPTION)
				return;
		}

		if (Util.isExamPaused)
			resumeExam();

		saveQuestionTime();

		endTime = new Date();
		Util.examEnded = true;

		stopExamClocks();
		base.disablePauseButton();
		base.disableStopButton();
		saveReportAsync("Restarting Exam", "Saving report before restart...", new Runnable() {
			@Override
			public void run() {
				continueRestartAfterReportSave();
			}
		});
	}

	/**
	 * Runs from the report save's success callback: removes the old view, resets every question
	 * and shows the same list again.
	 */
	private void continueRestartAfterReportSave() {
		Util.examEnded = true;

		if (stage != null)
		{
			if (Util.isExamPaused)
				resumeExam();

			base.disableExamNotStartedEverElements();
			base.enableQuestionsPerPageCombo();
			stage.removeAll();
			stage.revalidate();
			stage.repaint();
			stageScrollPane.removeAll();
			stageScrollPane.revalidate();
			stageScrollPane.repaint();
			base.getContentAreaPanel().remove(stageScrollPane);
			base.getExamControlsPanel().setVisible(false);
			base.getStartPage().setVisible(true);
			base.getStartPage().revalidate();
			base.getStartPage().repaint();
			base.getContentAreaPanel().revalidate();
			base.getContentAreaPanel().repaint();
			base.getMainContentAreaPanel().revalidate();
			base.getMainContentAreaPanel().repaint();

			Pagination p = stage.getPagination();
			stage = null;
			stageScrollPane = null;
			p = null;
		}

		// Clear every answer, lock, reveal, star, notebook state and time spent so the same
		// selection can be taken again as a new exam.
		for (int i = 0; i < finalSelectedQuestions.size(); i++)
		{
			// Adds the negative of the question's total time, bringing its recorded time back to
			// zero.
			finalSelectedQuestions.get(i).addTimeOnQuestion(-finalSelectedQuestions.get(i).getTotalTimeSpentOnQuestion());
			finalSelectedQuestions.get(i).clearAnsweredOption();
			finalSelectedQuestions.get(i).setDisableOptions(false);
			finalSelectedQuestions.get(i).setShowCorrectOption(false);
			finalSelectedQuestions.get(i).clearStarred();
			finalSelectedQuestions.get(i).clearMistakeNotebookState();
		}
		// Reuses the list, so the restart keeps the same questions in the same order;
		// afterLoadingQuestions counts a new demo and takes a new start time.
		afterLoadingQuestions(finalSelectedQuestions);
	}


	/**
	 * Asks the stage to lay itself out again when an exam is shown; nothing happens otherwise.
	 */
	public void setExamLayout(String layout)
	{
		if (stage != null)
			stage.layoutChanged();
	}
	
	/**
	 * Shows the profile's reports table with actions for the selected report. Full report, print
	 * and delete are registered with the model through addSubscriber and start disabled; the
	 * comparison button is added only when at least two reports exist.
	 */
	public void showExamReports()
  {
    if (!Util.profileFullyLoaded())
			JOptionPane.showMessageDialog(base, "Please load a profile in order to view Reports.");
		else
    {
      SwingUtilities.invokeLater(new Runnable() {
				@Override
        public void run()
        {
          final ReportsTableModel model = new ReportsTableModel("SELECT * FROM profile_" + Util.loadedProfileID + "_reports");
          final JTable table = new JTable(model);
          table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					table.setDefaultRenderer(Object.class, new Util.MyTableRenderer());

          //set the width of the first column of the report table
          TableColumn column = table.getColumnModel().getColumn(0);

          // First column fixed at 35 px.
          column.setPreferredWidth(35);
          column.setResizable(false);
          column.setMinWidth(35);
          column.setMaxWidth(35);

          final DefaultDialog dialog = new DefaultDialog(base, "Reports", true, 1000, 520);

          dialog.partition(3);

          JLabel titleLabel = new JLabel("Exam Reports");
					titleLabel.setOpaque(false);
					titleLabel.setFont(new Font("Segoe UI Light", Font.PLAIN, 24));

          JPanel firstPartition = dialog.getFirstPartition();
          JPanel secondPartition = dialog.getSecondPartition();
          JPanel thirdPartition = dialog.getThirdPartition();

          thirdPartition.setLayout(new FlowLayout(FlowLayout.LEFT));

          firstPartition.add(titleLabel);
          secondPartition.setLayout(new BorderLayout());
          secondPartition.add(new JScrollPane(table));

          JButton fullInfoButton = new JButton("View Full Report");						
					JButton printReportButton = new JButton("Print Report");
          JButton deleteReportButton = new JButton("Delete Report");
          JButton deleteAllReportButton = new JButton("Delete All Reports");
					JButton graphicalComparisonButton = new JButton("Graphical Comparison");
					JButton mistakeNotebookButton = new JButton("Mistake Notebook");
					JButton next20PlanButton = new JButton("Next 20 Plan");
          
					fullInfoButton.setEnabled(false);
          deleteReportButton.setEnabled(false);					
					printReportButton.setEnabled(false);

          model.addSubscriber(fullInfoButton);
					model.addSubscriber(printReportButton);
          model.addSubscriber(deleteReportButton);
          
					thirdPartition.add(fullInfoButton);					
					thirdPartition.add(printReportButton);
					thirdPartition.add(next20PlanButton);
					thirdPartition.add(mistakeNotebookButton);
          thirdPartition.add(deleteReportButton);          
          thirdPartition.add(deleteAllReportButton);
					
					// Checked once when the dialog is built; deleting reports later does not
					// remove the button.
					if (model.getRowCount() > 1)
						thirdPartition.add(graphicalComparisonButton);

          fullInfoButton.addActionListener(new ActionListener() {
						@Override
            public void actionPerformed(ActionEvent event)
            {
							showIndividualReport(model, dialog);
            }
          });
					
					
          printReportButton.addActionListener(new ActionListener() {
						@Override
            public void actionPerformed(ActionEvent event)
            {
							printReport(model, dialog);
            }
          });

          deleteReportButton.addActionListener(new ActionListener() {
						@Override
            public void actionPerformed(ActionEvent event)
            {
              int response = JOptionPane.showConfirmDialog(dialog, "Are you sure you want to delete the selected Report?", "Delete Report " + model.getSerialNumber(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

							if (response != JOptionPane.YES_OPTION)
								return;

              // After deleting, the same query is set again to reload the table.
              model.deleteCurrentReport();
              model.setQuery(("SELECT * FROM profile_" + Util.loadedProfileID + "_reports"));
            }
          });

          deleteAllReportButton.addActionListener(new ActionListener() {
						@Override
            public void actionPerformed(ActionEvent event)
            {
              int response = JOptionPane.showConfirmDialog(dialog, "Are you sure you want to DELETE ALL REPORTS???", "Delete All Reports", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

							if (response != JOptionPane.YES_OPTION)
								return;

              model.deleteAllReports();
              model.setQuery(("SELECT * FROM profile_" + Util.loadedProfileID + "_reports"));
            }
          });

          graphicalComparisonButton.addActionListener(new ActionListener() {
						@Override
            public void actionPerformed(ActionEvent event)
            {
              new GraphicalComparisonReporter(dialog).showDialog();
            }
          });

					mistakeNotebookButton.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							showMistakeNotebookBrowser(dialog);
						}
					});

					next20PlanButton.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							showNext20PlanDialog(dialog);
						}
					});

          dialog.showDialog();
        }
      });
		}
  }

	/**
	 * For focus practice only, saves the loaded questions as a locked plan attempt and keeps its
	 * ID in the sheet. It returns early for other modes, when an attempt was already saved, as on
	 * a restart, and for an empty list; failures are only logged and the exam still starts.
	 */
	private void persistLockedPlanAttemptFromLoadedQuestions(List<Question> questions) {
		if(examSummary == null || examSummary.examModeIndex != 5) {
			return;
		}

		if(examSummary.masteryPlanAttemptID > 0) {
			return;
		}

		if(questions == null || questions.isEmpty()) {
			return;
		}

		try {
			AdaptiveMasteryPlannerService planner = new AdaptiveMasteryPlannerService(Util.loadedProfileID, dbEncryptor);
			ArrayList<AdaptiveMasteryPlannerService.LockedPlanQuestion> lockedQuestions = new ArrayList<>();

			for(int i = 0; i < questions.size(); i++) {
				Question question = questions.get(i);
				AdaptiveMasteryPlannerService.LockedPlanQuestion item = new AdaptiveMasteryPlannerService.LockedPlanQuestion();
				// Sequence numbers are 1-based in display order, so the third question gets
				// sequence 3.
				item.sequence = i + 1;
				item.subjectID = question.getFKSubject();
				item.topic = question.getTopic();
				item.questionID = question.getQuestionID();
				// No table name is recorded for a loaded question.
				item.tableName = "";
				item.year = question.getYear();
				lockedQuestions.add(item);
			}

			examSummary.masteryPlanAttemptID = planner.createLockedPlanAttempt(
							System.currentTimeMillis(),
							examSummary.examModeIndex,
							examSummary.examFilter,
							examSummary.questionCount,
							lockedQuestions
			);
		} catch(Exception e) {
			Util.logRecoverableError("Failed to persist locked Next 20 plan attempt from loaded questions", e);
		}
	}
	/**
	 * Builds the full report sheet for the model's selected row on the event thread: summary rows,
	 * per-subject scores and sections for weak and strong topics, study advice, avoidable errors
	 * and confidence calibration, each added only when it has data. Rows use a counter that moves
	 * only when a row is added, so skipped sections leave no gap.
	 */
	public void showIndividualReport(final ReportsTableModel model, final Window parentDialog) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				DefaultDialog dialog = new DefaultDialog(parentDialog, "Full Report Sheet for Report " + model.getSerialNumber(), true, 780, 550);
				dialog.partition(2);
				JPanel firstPartition = dialog.getFirstPartition();
				firstPartition.setLayout(new BorderLayout());
				firstPartition.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
				JPanel secondPartition = dialog.getSecondPartition();
				JButton printReportButton = new JButton("Print Report");
				printReportButton.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent event) {
						printReport(model, parentDialog);
					}

				});
				secondPartition.add(printReportButton);
				JButton graphicalReportButton = new JButton("See Graphical Report");
				graphicalReportButton.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent event) {
						new GraphicalReporter(model, parentDialog).showDialog();
					}

				});
				secondPartition.add(graphicalReportButton);

				JPanel panel = new JPanel(new GridBagLayout());
				panel.setOpaque(false);
				panel.setBorder(BorderFactory.createEmptyBorder(14, 14, 14, 14));
				Box box = Box.createVerticalBox();
				box.setOpaque(false);
				String[] subjects = model.getSubjects();
				String[] scores = model.getSubjectScores();
				// Each stored score is correct/total/attempted, so "12/20/15" shows as 12/20
				// (Attempted 15); subjects and scores share an index.
				for (int i = 0; i < scores.length; i++){
					JPanel p = new JPanel(new BorderLayout());
					p.setOpaque(false);
					p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
					p.add(boldLabel(new JLabel(subjects[i] + ": ")), BorderLayout.WEST);
					String[] st = scores[i].split("/");
					p.add(new JLabel(st[0]+"/"+st[1] + "  (Attempted " + st[2] + ")"));
					box.add(p);
				}
				// Row counter: each label and value pair uses row i, then the value's i++ moves to
				// the next row.
				int i = 0;
				Util.addToGrid(boldLabel(new JLabel("Exam Date: ")), i, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(model.getExamDate()), i++, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(boldLabel(new JLabel("Exam Mode: ")), i, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(model.getExamMode()), i++, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(boldLabel(new JLabel("Exam Filter: ")), i, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(model.getExamFilter()), i++, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(boldLabel(new JLabel("Exam Start Time: ")), i, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(model.getExamStartTime()), i++, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(boldLabel(new JLabel("Exam End Time: ")), i, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(model.getExamEndTime()), i++, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(boldLabel(new JLabel("Time Allowed: ")), i, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(model.getTimeAllowed()), i++, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(boldLabel(new JLabel("Time Used: ")), i, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(model.getTimeUsed()), i++, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(boldLabel(new JLabel("Number of Questions: ")), i, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(String.valueOf(model.getQuestionCount())), i++, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(boldLabel(new JLabel("Total Score: ")), i, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(String.valueOf(model.getTotalScore())), i++, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(boldLabel(new JLabel("Omitted Questions: ")), i, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(String.valueOf(model.getOmmittedQuestions())), i++, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(boldLabel(new JLabel("Correct Answers: ")), i, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(String.valueOf(model.getCorrectQuestions())), i++, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(boldLabel(new JLabel("Wrong Answers: ")), i, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(String.valueOf(model.getWrongQuestions())), i++, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(boldLabel(new JLabel("Attempted Questions: ")), i, 0, 1, 1, 0, 0, panel);
				// Attempted is computed here as wrong plus correct.
				Util.addToGrid(new JLabel(String.valueOf(model.getWrongQuestions() + model.getCorrectQuestions())), i++, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(boldLabel(new JLabel("Subject-Score Distribution: ")), i, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(box, i++, 1, 1, 1, 1, 1, panel);
				// At most five weak and three strong topics are shown.
				List<ReportsTableModel.TopicSummary> weakTopics = model.getWeakestTopicsForSelectedReport(5);
				List<ReportsTableModel.TopicSummary> strongTopics = model.getStrongestTopicsForSelectedReport(3);
				if (!weakTopics.isEmpty()) {
					Util.addToGrid(boldLabel(new JLabel("Weak Topics: ")), i, 0, 1, 1, 0, 0, panel);
					Util.addToGrid(createTopicSummaryPanel(weakTopics), i++, 1, 1, 1, 1, 1, panel);
				}
				if (!strongTopics.isEmpty()) {
					Util.addToGrid(boldLabel(new JLabel("Strong Topics: ")), i, 0, 1, 1, 0, 0, panel);
					Util.addToGrid(createTopicSummaryPanel(strongTopics), i++, 1, 1, 1, 1, 1, panel);
				}
				if (!weakTopics.isEmpty() || !strongTopics.isEmpty()) {
					JTextArea recommendationArea = fixTextArea(new JTextArea(model.getStudyRecommendationForSelectedReport(3)));
					recommendationArea.setRows(3);
					Util.addToGrid(boldLabel(new JLabel("Study Recommendation: ")), i, 0, 1, 1, 0, 0, panel);
					Util.addToGrid(recommendationArea, i++, 1, 1, 1, 1, 1, panel);
				}
				ReportsTableModel.AvoidableErrorsSummary avoidableSummary = model.getAvoidableErrorsForSelectedReport();
				// Shown only when something was attempted or omitted.
				if (avoidableSummary.attemptedCount > 0 || avoidableSummary.omittedCount > 0) {
					Util.addToGrid(boldLabel(new JLabel("Avoidable Errors: ")), i, 0, 1, 1, 0, 0, panel);
					Util.addToGrid(createAvoidableErrorPanel(avoidableSummary), i++, 1, 1, 1, 1, 1, panel);
				}
				ReportsTableModel.CalibrationSummary calibrationSummary = model.getCalibrationSummaryForSelectedReport();
				List<ReportsTableModel.TopicCalibrationSummary> topicCalibration = model.getCalibrationByTopicForSelectedReport(5);
				if (calibrationSummary.answeredCount > 0) {
					Util.addToGrid(boldLabel(new JLabel("Confidence Calibration: ")), i, 0, 1, 1, 0, 0, panel);
					Util.addToGrid(createCalibrationPanel(calibrationSummary, topicCalibration), i++, 1, 1, 1, 1, 1, panel);
				}
				// The grid sits at the top of a BorderLayout host so it keeps its preferred height
				// instead of stretching.
				JPanel panelHost = new JPanel(new BorderLayout());
				panelHost.setOpaque(false);
				panelHost.setBorder(BorderFactory.createEmptyBorder());
				panelHost.add(panel, BorderLayout.NORTH);
				JScrollPane pane = new JScrollPane(panelHost);
				pane.setBorder(null);
				pane.setOpaque(false);
				pane.getViewport().setOpaque(false);
				pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
				pane.getVerticalScrollBar().setUnitIncrement(16);
				firstPartition.add(pane);
				dialog.showDialog();
			}

		});
	}
	/**
	 * Opens the report with the highest ID for the loaded profile, or says none exists.
	 */
	public void showLastReport() {
		ReportsTableModel model = new ReportsTableModel("SELECT * FROM profile_" + Util.loadedProfileID + "_reports ORDER by id DESC LIMIT 1");
		if (model.getRowCount() <= 0){
			JOptionPane.showMessageDialog(base, "No report is available yet.");
			return;
		}
		model.setSelectedRow(0);
		showIndividualReport(model, base);
	}
	/**
	 * Same latest-report query, returning null when no profile is fully loaded or no report
	 * exists; showPostExamActionPrompt falls back to plain choices on null.
	 */
	private ReportsTableModel getLatestReportModel(){
		if (!Util.profileFullyLoaded())
			return null;
		ReportsTableModel model = new ReportsTableModel("SELECT * FROM profile_" + Util.loadedProfileID + "_reports ORDER by id DESC LIMIT 1");
		if (model.getRowCount() <= 0)
			return null;
		model.setSelectedRow(0);
		return model;
	}
	/**
	 * Returns "-" for no due time, "Due now" when it has passed, "Due in N day(s)" for up to three
	 * days ahead, and the formatted date beyond that.
	 */
	private String formatPlanDueLabel(long dueAtMillis, long nowMillis){
			if (dueAtMillis <= 0L)
					return "-";
			if (dueAtMillis <= nowMillis)
					return "Due now";
			// whole days until due, rounded up
			long due = Math.max(1L, (dueAtMillis - nowMillis + 86400000L - 1L) / 86400000L);
			// For example 36 hours ahead gives (129,600,000 + 86,399,999) / 86,400,000 = 2, so
			// "Due in 2 days"; five days ahead shows the date instead.
			if (due <= 3L)
					return "Due in " + due + (due == 1L ? " day" : " days");
			return formatNotebookDate(dueAtMillis);
	}
	/**
	 * Rounds to one decimal: 3.14159 becomes round(31.4159) / 10 = 3.1.
	 */
	private String formatPlanPriority(double priority){
			double rounded = Math.round(priority * 10.0d) / 10.0d;
			return String.valueOf(rounded);
	}
	/**
	 * Shows the latest active plan rules from AdaptiveMasteryPlannerService as a read-only table,
	 * or a note when there are none. Refresh disposes the dialog and builds a new one, which reads
	 * the rules again; Start Focus Practice closes it and runs newExam.
	 */
	private void showNext20PlanDialog(final Window parentDialog){
			if (!Util.profileFullyLoaded()){
					JOptionPane.showMessageDialog(base, "Load a profile before viewing the Next 20 plan.");
					return;
			}
			AdaptiveMasteryPlannerService planner = new AdaptiveMasteryPlannerService(Util.loadedProfileID, dbEncryptor);
			List<AdaptiveMasteryPlannerService.PlanTopicRule> rules = planner.loadLatestActivePlanRules();
			long nowMillis = System.currentTimeMillis();
			// Falls back to the main window when no parent is given.
			final DefaultDialog dialog = new DefaultDialog(parentDialog == null ? base : parentDialog, "Adaptive Next 20 Plan", true, 940, 620);
			dialog.partition(3);
			JPanel firstPartition = dialog.getFirstPartition();
			firstPartition.setLayout(new BorderLayout(0, 4));
			firstPartition.setBorder(BorderFactory.createEmptyBorder(6, 8, 8, 8));
			JLabel titleLabel = new JLabel("Adaptive Next 20 Plan");
			styleDialogHeaderLabel(titleLabel);
			firstPartition.add(titleLabel, BorderLayout.NORTH);
			firstPartition.add(createDialogSubtitleLabel("Sequence ordered by weakness, speed pressure, and spacing due dates."),
					BorderLayout.SOUTH);
			JPanel secondPartition = dialog.getSecondPartition();
			secondPartition.setLayout(new BorderLayout(0, 8));
			secondPartition.setBorder(BorderFactory.createEmptyBorder(4, 8, 6, 8));
			JPanel planCard = createDialogCardPanel("Plan Sequence", new BorderLayout());
			if (rules != null && !rules.isEmpty()){
					String[] columns = {
							"#",
							"Subject",
							"Topic",
							"Difficulty",
							"Due",
							"Priority",
							"Reason"
					};
					// Cells are read-only.
					DefaultTableModel tableModel = new DefaultTableModel(columns, 0){
							private static final long serialVersionUID = 1L;
							@Override
							public boolean isCellEditable(int row, int column){
									return false;
							}
					};
					for (AdaptiveMasteryPlannerService.PlanTopicRule rule : rules){
							// One row per rule in the order returned; names go through
							// Util.transWords and the due time and priority through the two
							// formatters above.
							tableModel.addRow(new Object[]{
									Integer.valueOf(rule.sequence),
									Util.transWords(Util.subjectIDToSubjectNameConverter(rule.subjectID)),
									Util.transWords(rule.topic),
									Util.transWords(rule.difficulty),
									formatPlanDueLabel(rule.dueAt, nowMillis),
									formatPlanPriority(rule.priority),
									rule.reason
							});
					}
					JTable table = new JTable(tableModel);
					table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					table.setDefaultRenderer(Object.class, new Util.MyTableRenderer());
					table.getColumnModel().getColumn(0).setPreferredWidth(40);
					table.getColumnModel().getColumn(1).setPreferredWidth(120);
					table.getColumnModel().getColumn(2).setPreferredWidth(180);
					table.getColumnModel().getColumn(3).setPreferredWidth(90);
					table.getColumnModel().getColumn(4).setPreferredWidth(120);
					table.getColumnModel().getColumn(5).setPreferredWidth(70);
					table.getColumnModel().getColumn(6).setPreferredWidth(320);
					JScrollPane scrollPane = new JScrollPane(table);
					scrollPane.getVerticalScrollBar().setUnitIncrement(16);
					planCard.add(scrollPane, BorderLayout.CENTER);
			} else {
					JPanel emptyPanel = new JPanel();
					emptyPanel.setOpaque(false);
					emptyPanel.setLayout(new BoxLayout(emptyPanel, BoxLayout.Y_AXIS));
					JLabel emptyLabel = createDialogSubtitleLabel("No active Next 20 plan yet. Complete a Standard, Free, Jalbetor, or Focus Practice session first.");
					emptyLabel.setAlignmentX(Box.LEFT_ALIGNMENT);
					emptyPanel.add(Box.createVerticalStrut(10));
					emptyPanel.add(emptyLabel);
					emptyPanel.add(Box.createVerticalStrut(6));
					emptyPanel.add(createDialogSubtitleLabel("The planner will auto-generate and persist a new sequence after report save."));
					planCard.add(emptyPanel, BorderLayout.NORTH);
			}
			secondPartition.add(planCard, BorderLayout.CENTER);
			JPanel thirdPartition = dialog.getThirdPartition();
			thirdPartition.setLayout(new FlowLayout(FlowLayout.RIGHT));
			thirdPartition.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
			JButton startPracticeButton = new JButton("Start Focus Practice");
			JButton refreshButton = new JButton("Refresh");
			JButton closeButton = new JButton("Close");
			styleDialogButton(startPracticeButton, true);
			styleDialogButton(refreshButton, false);
			styleDialogButton(closeButton, false);
			startPracticeButton.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e){
							dialog.dispose();
							newExam();
					}
			});
			refreshButton.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e){
							dialog.dispose();
							showNext20PlanDialog(parentDialog);
					}
			});
			closeButton.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e){
							dialog.dispose();
					}
			});
			thirdPartition.add(startPracticeButton);
			thirdPartition.add(refreshButton);
			thirdPartition.add(closeButton);
			dialog.showDialog();
	}
	/**
	 * Numbered lines for up to limit weakest topics, each with accuracy to one decimal and the
	 * model's average time text, for example "1. Algebra - 42.5% accuracy (avg ...)". Fixed
	 * messages stand in when there is no model or no weak topic.
	 */
	private String buildWeakTopicSnapshot(ReportsTableModel model, int limit){
			if (model == null)
					return "No report data available yet.";
			java.util.List<ReportsTableModel.TopicSummary> weakTopics = model.getWeakestTopicsForSelectedReport(limit);
			if (weakTopics.isEmpty())
					return "No weak-topic signal yet. Complete one exam to generate guidance.";
			StringBuilder builder = new StringBuilder();
			for (int x = 0; x < weakTopics.size(); x++){
					ReportsTableModel.TopicSummary topic = weakTopics.get(x);
					if (x > 0)
							builder.append('\n');
					builder.append(x + 1).append(". ")
							.append(Util.transWords(topic.topic)).append(" - ")
							.append(String.format("%.1f", topic.getAccuracyPercent())).append("% accuracy")
							.append(" (avg ").append(topic.getAverageTimeText()).append(")");
			}
			return builder.toString();
	}
	/**
	 * Shows the three weakest topics as guidance and opens newExam on Yes; the wizard is not
	 * preset, the user chooses the mode there.
	 */
	private void startFocusPracticeFromReport(ReportsTableModel model){
			String guidance =
					"Focus Practice is ready.\n\nIn the New Exam wizard, choose \"Focus Practice Mode\" and target these topics first:\n"
					+ buildWeakTopicSnapshot(model, 3)
					+ "\n\nOpen New Exam now?";
			int response = JOptionPane.showConfirmDialog(base, guidance, "Start Focus Practice", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (response == JOptionPane.YES_OPTION)
					newExam();
	}
	/**
	 * Lists up to five weak topics of the given report with study advice, and offers to start
	 * focus practice, view the plan, open the full report or close.
	 */
	private void showWeakTopicCoachDialog(final ReportsTableModel model){
			if (model == null){
					JOptionPane.showMessageDialog(base, "No report is available yet.");
					return;
			}
			final DefaultDialog dialog = new DefaultDialog(base, "Weak Topic Coach", true, 620, 500);
			dialog.partition(2);
			dialog.getFirstPartition().setLayout(new BorderLayout());
			JPanel content = new JPanel();
			content.setOpaque(false);
			content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
			content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			JLabel header = boldLabel(new JLabel("Priority Topics From Your Latest Exam"));
			header.setOpaque(false);
			header.setAlignmentX(Box.LEFT_ALIGNMENT);
			content.add(header);
			content.add(Box.createVerticalStrut(8));
			JLabel metricNote = new JLabel("Note: accuracy % is higher-is-better; gap % = 100 - accuracy.");
			metricNote.setOpaque(false);
			metricNote.setAlignmentX(Box.LEFT_ALIGNMENT);
			content.add(metricNote);
			JLabel trendNote = new JLabel("Trend uses percentage points (pp) vs your previous exam on the same topic.");
			trendNote.setOpaque(false);
			trendNote.setAlignmentX(Box.LEFT_ALIGNMENT);
			content.add(trendNote);
			content.add(Box.createVerticalStrut(8));
			java.util.List<ReportsTableModel.TopicSummary> weakTopics = model.getWeakestTopicsForSelectedReport(5);
			if (weakTopics.isEmpty()){
					JLabel emptyStateLabel = new JLabel("No weak-topic signal yet.");
					emptyStateLabel.setAlignmentX(Box.LEFT_ALIGNMENT);
					content.add(emptyStateLabel);
			} else {
					for (int x = 0; x < weakTopics.size(); x++){
							JLabel topicLabel = new JLabel((x + 1) + ". " + weakTopics.get(x).getSummaryLine());
							topicLabel.setAlignmentX(Box.LEFT_ALIGNMENT);
							content.add(topicLabel);
							content.add(Box.createVerticalStrut(3));
					}
			}
			content.add(Box.createVerticalStrut(10));
			JLabel recommendationLabel = boldLabel(new JLabel("Recommended Study Actions"));
			recommendationLabel.setOpaque(false);
			recommendationLabel.setAlignmentX(Box.LEFT_ALIGNMENT);
			content.add(recommendationLabel);
			content.add(Box.createVerticalStrut(5));
			JTextArea recommendationArea = fixTextArea(new JTextArea(model.getStudyRecommendationForSelectedReport(3)));
			recommendationArea.setRows(4);
			recommendationArea.setAlignmentX(Box.LEFT_ALIGNMENT);
			content.add(recommendationArea);
			JScrollPane pane = new JScrollPane(content);
			pane.setBorder(null);
			pane.setOpaque(false);
			pane.getViewport().setOpaque(false);
			dialog.getFirstPartition().add(pane, BorderLayout.CENTER);
			JButton startPracticeButton = new JButton("Start Focus Practice");
			JButton viewNextPlanButton = new JButton("View Next 20 Plan");
			JButton openReportButton = new JButton("Open Full Report");
			JButton laterButton = new JButton("Later");
			styleDialogButton(startPracticeButton, true);
			styleDialogButton(viewNextPlanButton, false);
			styleDialogButton(openReportButton, false);
			styleDialogButton(laterButton, false);
			startPracticeButton.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e){
							dialog.dispose();
							startFocusPracticeFromReport(model);
					}
			});
			viewNextPlanButton.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e){
							// The plan opens over this dialog, which stays open.
							showNext20PlanDialog(dialog);
					}
			});
			openReportButton.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e){
							showIndividualReport(model, dialog);
					}
			});
			laterButton.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e){
							dialog.dispose();
					}
			});
			dialog.getSecondPartition().add(startPracticeButton);
			dialog.getSecondPartition().add(viewNextPlanButton);
			dialog.getSecondPartition().add(openReportButton);
			dialog.getSecondPartition().add(laterButton);
			dialog.showDialog();
	}

    /**
     * Offers next steps after a report is saved. Without a latest report it offers a new exam or
     * the reports list; otherwise it shows the top three weak topics and offers five actions.
     * Closing the prompt returns -1, which, like Later, does nothing.
     */
    private void showPostExamActionPrompt(String title)
    {
        ReportsTableModel latest = getLatestReportModel();
        if (latest == null)
        {
            String[] options = {"Start New Exam", "Open Reports", "Later"};
            int answer = JOptionPane.showOptionDialog(base,
                    "Exam has ended and your report has been saved.\nChoose your next action.",
                    title,
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options,
                    options[0]);
            if (answer == 0)
            {
                newExam();
            }
            else if (answer == 1)
            {
                showExamReports();
            }
            return;
        }

        String snapshot = buildWeakTopicSnapshot(latest, 3);
        String message = "Exam has ended and your report has been saved.\n\nTop focus topics:\n" + snapshot + "\n\nChoose your next action.";
        String[] options = {"Start Focus Practice", "Review Weak Topics", "View Next 20 Plan", "Open Full Report", "Later"};

        int answer = JOptionPane.showOptionDialog(base,
                message,
                title,
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);

        if (answer == 0)
        {
            startFocusPracticeFromReport(latest);
        }
        else if (answer == 1)
        {
            showWeakTopicCoachDialog(latest);
        }
        else if (answer == 2)
        {
            showNext20PlanDialog(base);
        }
        else if (answer == 3)
        {
            showIndividualReport(latest, base);
        }
    }

    /**
     * Errors while building or showing the printed report are only printed to the error stream.
     */
    public void printReport(ReportsTableModel model, Window window)
    {
        try
        {
            Reporting r = new Reporting(model, window);
            r.showReport();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void showPerformanceCharts()
    {

    }

    /**
     * Like setExamLayout, re-lays out the stage only when one is shown.
     */
    public void setExamOrientation(String orientation)
    {
        if (stage != null)
        {
            stage.layoutChanged();
        }
    }

    /**
     * Shown only when an exam has ended but is still on screen; a running exam gets no message
     * here.
     */
    public void questionPerPageChanged()
    {
        if (Util.isOnExam && Util.examEnded)
        {
            JOptionPane.showMessageDialog(base, "Your changes has been saved but will only reflect from the next time you start an exam.");
        }
    }

    /**
     * Builds the about dialog once and reuses it; its Like button opens two pages in the browser
     * and falls back to a message when browsing fails or is not supported.
     */
    public void showAboutDialog()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                if (aboutDialog == null)
                {
                    aboutDialog = new DefaultDialog(base, "About SmartLearn JAMB 2026", true, 550, 480, false);
                    aboutDialog.partition(3);
                    aboutDialog.setResizable(false);

                    JPanel p1 = aboutDialog.getFirstPartition();
                    JPanel p2 = aboutDialog.getSecondPartition();
                    JPanel p3 = aboutDialog.getThirdPartition();

                    p1.setLayout(new BorderLayout());
                    p1.setBorder(BorderFactory.createEmptyBorder(20, 20, 30, 20));

                    p2.setBorder(BorderFactory.createEmptyBorder(0, 20, 30, 20));

                    p3.setLayout(new BorderLayout());
                    p3.setBorder(BorderFactory.createEmptyBorder(30, 20, 20, 20));

                    JLabel iconLabel = new JLabel(new ImageIcon(Base.class.getResource("files/images/icon100.png")));
                    iconLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 10));
                    p1.add(iconLabel, BorderLayout.WEST);

                    JTextArea descriptionArea = fixTextArea(new JTextArea());
                    descriptionArea.setText("SmartLearn JAMB 2026\u00AE\n\nA software designed as a personal e-learning tool to prepare you for a successful exam.\n\n" +
                            "Brought to you by Brightpath Software. This is just another way we make life smarter by making you smarter.");
                    p1.add(descriptionArea, BorderLayout.CENTER);

                    Util.addToGrid(boldLabel(new JLabel("Address (NG): ")), 0, 0, 1, 1, 0, 0, p2);
                    Util.addToGrid(new JLabel("12 Example Avenue, Sample City."), 0, 1, 1, 1, 1, 0, p2);

                    Util.addToGrid(boldLabel(new JLabel("Address (CA): ")), 1, 0, 1, 1, 0, 0, p2);
                    Util.addToGrid(new JLabel("34 Example Road, Sample Town, Canada."), 1, 1, 1, 1, 1, 0, p2);

                    Util.addToGrid(boldLabel(new JLabel("Website: ")), 2, 0, 1, 1, 0, 0, p2);
                    Util.addToGrid(new JLabel("http://www.brightpath.example"), 2, 1, 1, 1, 1, 0, p2);

                    Util.addToGrid(boldLabel(new JLabel("Email: ")), 3, 0, 1, 1, 0, 0, p2);
                    Util.addToGrid(new JLabel("info@brightpath.example, sales@brightpath.example, support@brightpath.example"), 3, 1, 1, 1, 1, 0, p2);

                    Util.addToGrid(boldLabel(new JLabel("Phone: ")), 4, 0, 1, 1, 0, 0, p2);
                    Util.addToGrid(new JLabel("+234 800 000 0000 (NG), +1 (555) 010-0000 (CA)"), 4, 1, 1, 1, 1, 0, p2);

                    JButton likeBtn = new JButton("Like");
                    styleDialogButton(likeBtn, false);
                    likeBtn.addActionListener(new ActionListener()
                    {
                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                            if (Desktop.isDesktopSupported())
                            {
                                try
                                {
                                    Desktop d = Desktop.getDesktop();
                                    d.browse(new URI("http://www.facebook.com/brightpathsoftware"));
                                    d.browse(new URI("http://www.facebook.com/brightpathapps"));
                                } catch (IOException | URISyntaxException ex)
                                {
                                    JOptionPane.showMessageDialog(aboutDialog, "<html>Please visit <u><b>www.facebook.com/brightpathsoftware</b></u> to like us.\nThank you for your patronage.", "Like us on social sites.", JOptionPane.INFORMATION_MESSAGE);
                                }
                            } else
                            {
                                JOptionPane.showMessageDialog(aboutDialog, "<html>Please visit <u><b>www.facebook.com/brightpathsoftware</b></u> and <u><b>www.facebook.com/brightpathapps</b></u> to like us.\nThank you for your patronage.", "Like us on social sites.", JOptionPane.INFORMATION_MESSAGE);
                            }
                        }
                    });
                    Util.addToGrid(likeBtn, 5, 0, 1, 1, 0, 0, p2);

                    JTextArea copyrightArea = fixTextArea(new JTextArea("SmartLearn JAMB 2026\u00AE Version 11.0.1\n\u00A92026 Brightpath Software\u00AE...making life Smarter!"));
                    p3.add(copyrightArea, BorderLayout.CENTER);

                    JLabel jalbeTorLogo = new JLabel(new ImageIcon(Base.class.getResource("files/images/jalbetor_about_logo.png")));
                    jalbeTorLogo.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
                    p3.add(jalbeTorLogo, BorderLayout.EAST);

                }
                aboutDialog.showDialog();
            }
        });
    }

    /**
     * Replaces the font with a bold one of the same name and size and returns the label for
     * chaining.
     */
    public static JLabel boldLabel(JLabel label)
    {
        label.setFont(new Font(label.getFont().getName(), Font.BOLD, label.getFont().getSize()));
        return label;
    }

    /**
     * One two-row read-only text area per topic summary, stacked top to bottom.
     */
    private static JPanel createTopicSummaryPanel(List<ReportsTableModel.TopicSummary> topics)
    {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));

        for (ReportsTableModel.TopicSummary topic : topics)
        {
            JTextArea line = fixTextArea(new JTextArea(topic.getSummaryLine()));
            line.setRows(2);
            line.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
            line.setAlignmentX(JTextArea.LEFT_ALIGNMENT);
            panel.add(line);
        }
        return panel;
    }

    /**
     * Fixed text block listing the summary's six counts, five rows tall.
     */
    private static JTextArea createAvoidableErrorPanel(ReportsTableModel.AvoidableErrorsSummary summary)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("High-confidence wrong: ").append(summary.highConfidenceWrongCount).append('\n');
        sb.append("Slow wrong (>=60s): ").append(summary.slowWrongCount).append('\n');
        sb.append("Rushed wrong (<=12s): ").append(summary.rushedWrongCount).append('\n');
        sb.append("Low-confidence correct: ").append(summary.lowConfidenceCorrectCount).append('\n');
        sb.append("No confidence selected (answered): ").append(summary.noConfidenceAnsweredCount).append('\n');
        sb.append("Omitted questions: ").append(summary.omittedCount).append('\n');
        sb.append("See \"Graphical Report\" for topic heatmap, speed-vs-accuracy scatter, and calibration trends.");

        JTextArea area = fixTextArea(new JTextArea(sb.toString()));
        area.setRows(5);
        return area;
    }

    /**
     * NaN and infinity print as 0.0%; 66.666 prints as 66.7%.
     */
    private static String formatPercent(double percent)
    {
        double safe = Double.isNaN(percent) || Double.isInfinite(percent) ? 0d : percent;
        return String.format("%.1f%%", safe);
    }

    /**
     * For example 7 correct of 10 gives "Low confidence: 7/10 (70.0%)"; a zero total gives "no
     * sample" and avoids dividing by zero.
     */
    private static String formatCalibrationBucketLine(String label, int total, int correct)
    {
        if (total <= 0)
        {
            return label + ": no sample";
        }
        double accuracy = (correct * 100.0) / total;
        return label + ": " + correct + "/" + total + " (" + formatPercent(accuracy) + ")";
    }

    /**
     * Without confidence-tagged answers it explains how to produce them; otherwise it lists score,
     * gap, expected and actual accuracy, the three confidence buckets and the given topics with
     * the largest gaps. The text is trimmed to drop the final newline.
     */
    private static JTextArea createCalibrationPanel(ReportsTableModel.CalibrationSummary calibration,
                                                    List<ReportsTableModel.TopicCalibrationSummary> topTopics)
    {
        StringBuilder sb = new StringBuilder();
        if (!calibration.hasCalibrationData())
        {
            sb.append("No confidence-tagged answers yet. ");
            sb.append("Select Low/Medium/High while answering to unlock calibration scoring.");
            sb.append('\n');
            sb.append("Answered questions in this report: ").append(calibration.answeredCount);
            JTextArea area = fixTextArea(new JTextArea(sb.toString()));
            area.setRows(4);
            return area;
        }

        sb.append("Calibration Score: ").append(formatPercent(calibration.calibrationScorePercent)).append('\n');
        sb.append("Calibration Gap (|Expected - Actual|): ").append(formatPercent(calibration.calibrationGapPercent)).append('\n');
        sb.append("Expected Accuracy (from confidence): ").append(formatPercent(calibration.expectedAccuracyPercent)).append('\n');
        sb.append("Actual Accuracy (confidence-tagged answers): ").append(formatPercent(calibration.actualAccuracyPercent)).append('\n');
        sb.append("Confidence-tagged answers: ").append(calibration.answeredWithConfidenceCount)
                .append(" of ").append(calibration.answeredCount).append(" answered").append('\n');
        sb.append(formatCalibrationBucketLine("Low confidence", calibration.lowCount, calibration.lowCorrectCount)).append('\n');
        sb.append(formatCalibrationBucketLine("Medium confidence", calibration.mediumCount, calibration.mediumCorrectCount)).append('\n');
        sb.append(formatCalibrationBucketLine("High confidence", calibration.highCount, calibration.highCorrectCount)).append('\n');
        sb.append("High-confidence wrong (misconception signals): ").append(calibration.highConfidenceWrongCount);

        if (topTopics != null && !topTopics.isEmpty())
        {
            sb.append("\n\nLargest Topic Calibration Gaps:\n");
            int rank = 1;
            for (ReportsTableModel.TopicCalibrationSummary topic : topTopics)
            {
                sb.append(rank++).append(". ")
                        .append(Util.transWords(topic.subjectName))
                        .append(" - ")
                        .append(Util.transWords(topic.topic))
                        .append(": score ").append(formatPercent(topic.calibrationScorePercent))
                        .append(", gap ").append(formatPercent(topic.calibrationGapPercent))
                        .append(" (n=").append(topic.answeredWithConfidenceCount).append(")")
                        .append('\n');
            }
        }

        JTextArea area = fixTextArea(new JTextArea(sb.toString().trim()));
        area.setRows(8);
        return area;
    }

    /**
     * Combo item pairing a shown label with a filter value; JComboBox shows items through
     * toString, so the label is what the user sees.
     */
    private static class NotebookFilterOption<T>
    {
        private final String label;
        private final T value;

        private NotebookFilterOption(String label, T value)
        {
            this.label = label;
            this.value = value;
        }

        private T getValue()
        {
            return value;
        }

        @Override
        public String toString()
        {
            return label;
        }
    }

    /**
     * Non-positive timestamps show as "-"; others as day, short month, year, hours and minutes in
     * local time.
     */
    private String formatNotebookDate(long rawTimestamp)
    {
        if (rawTimestamp <= 0L)
        {
            return "-";
        }
        return new SimpleDateFormat("dd MMM yyyy HH:mm").format(new Date(rawTimestamp));
    }

    /**
     * Resolved is tested before due, so a resolved entry whose review time has passed still shows
     * Resolved; a null entry shows Unknown.
     */
    private String toNotebookStatusLabel(MistakeNotebookService.NotebookEntry entry, long nowMillis)
    {
        if (entry == null)
        {
            return "Unknown";
        }
        if ("resolved".equalsIgnoreCase(entry.status))
        {
            return "Resolved";
        }
        if (entry.isDue(nowMillis))
        {
            return "Due";
        }
        return "Active";
    }

    /**
     * Splits the comma list, drops blank parts, turns hyphens into spaces and passes each part
     * through Util.transWords; for example "a-b,,c" yields two labels joined by ", ". Empty input
     * gives "-".
     */
    private String toNotebookSignalsLabel(String signalsCsv)
    {
        if (signalsCsv == null || signalsCsv.trim().isEmpty())
        {
            return "-";
        }
        StringBuilder result = new StringBuilder();
        String[] split = signalsCsv.split(",");
        for (String token : split)
        {
            String clean = token == null ? "" : token.trim();
            if (clean.isEmpty())
            {
                continue;
            }
            if (result.length() > 0)
            {
                result.append(", ");
            }
            result.append(Util.transWords(clean.replace('-', ' ')));
        }
        return result.length() == 0 ? "-" : result.toString();
    }

    /**
     * Pairs a loaded question with the table it was found in.
     */
    private static class NotebookQuestionRecord
    {
        private final Question question;
        private final String tableName;

        private NotebookQuestionRecord(Question question, String tableName)
        {
            this.question = question;
            this.tableName = tableName;
        }
    }

    /**
     * Trims and collapses inner whitespace; null or blank becomes "Unclassified".
     */
    private String normalizeNotebookTopic(String topic)
    {
        if (topic == null)
        {
            return "Unclassified";
        }
        String normalized = topic.trim().replaceAll("\\s+", " ");
        return normalized.length() == 0 ? "Unclassified" : normalized;
    }

    /**
     * True for an image tag even without text; otherwise the HTML must leave some text once
     * converted, and if conversion throws, any non-blank input counts.
     */
    private boolean hasNotebookRenderableContent(String htmlOrText)
    {
        if (htmlOrText == null)
        {
            return false;
        }
        String value = htmlOrText.trim();
        if (value.length() == 0)
        {
            return false;
        }
        String lower = value.toLowerCase();
        if (lower.contains("<img "))
        {
            return true;
        }
        try
        {
            return Util.html2text(value).trim().length() > 0;
        } catch (Exception ignored)
        {
            return value.length() > 0;
        }
    }

    /**
     * Decrypts one column, returning the raw value when decryption throws and an empty string when
     * the column is null or cannot be read.
     */
    private String decryptNotebookField(ResultSet rs, String columnName)
    {
        try
        {
            String raw = rs.getString(columnName);
            if (raw == null)
            {
                return "";
            }
            try
            {
                return Util.decrypt(raw);
            } catch (Exception ignored)
            {
                return raw;
            }
        } catch (Exception error)
        {
            return "";
        }
    }

    /**
     * The fallback applies only when reading throws; a SQL NULL reads as 0, as getInt returns for
     * it.
     */
    private int getNotebookInt(ResultSet rs, String columnName, int fallback)
    {
        try
        {
            return rs.getInt(columnName);
        } catch (Exception error)
        {
            return fallback;
        }
    }

    private ArrayList<String> resolveNotebookQuestionTables(int subjectID)
    {
        // The subject's own tables come first, then every known lace table as a fallback.
        LinkedHashSet<String> candidates = new LinkedHashSet<>();
        // A lace ID that is null or not all digits skips the subject's own tables.
        String laceID = Util.subjectIDToLaceIDConverter(subjectID);
        if (laceID != null && laceID.matches("\\d+"))
        {
            try
            {
                int parsedLaceID = Integer.parseInt(laceID);
                String laceTable = Util.laceIDToLaceTable(parsedLaceID);
                if (laceTable != null && laceTable.trim().length() > 0)
                {
                    candidates.add(laceTable.trim());
                }
                if (Util.hasComprehension(laceID))
                {
                    String comprehensionTable = Util.getComprehensionTable(laceID);
                    if (comprehensionTable != null && comprehensionTable.trim().length() > 0)
                    {
                        candidates.add(comprehensionTable.trim());
                    }
                }
            } catch (NumberFormatException ignored)
            {
            }
        }

        // Table names may be stored encrypted or plain; a failed decryption keeps the raw value.
        // The LinkedHashSet drops repeats and keeps first-added order.
        Query query = new Query("SELECT `" + Util.switchColumnName("laces", "table_name") + "` FROM `" + Util.switchTableName("laces") + "`");
        if (query.isConnected())
        {
            try
            {
                ResultSet rs = query.getPS().executeQuery();
                while (rs.next())
                {
                    String tableName;
                    try
                    {
                        tableName = Util.decrypt(rs.getString(1));
                    } catch (Exception ignored)
                    {
                        tableName = rs.getString(1);
                    }
                    if (tableName != null && tableName.trim().length() > 0)
                    {
                        candidates.add(tableName.trim());
                    }
                }
                rs.close();
            } catch (Exception error)
            {
                Util.logRecoverableError("Unable to resolve notebook question table candidates", error);
            }
        }
        query.disconnect();
        return new ArrayList<>(candidates);
    }

    /**
     * Reads one question by ID and subject from a table and builds it with defaults for unreadable
     * columns; returns null when not connected, when no row matches or when reading fails.
     */
    private Question loadNotebookQuestionFromTable(String tableName, int subjectID, int questionID)
    {
        String qidColumn = Util.switchColumnName(tableName, "question_id");
        String subjectColumn = Util.switchColumnName(tableName, "fksubject");
        String instructionColumn = Util.switchColumnName(tableName, "instruction");
        String questionColumn = Util.switchColumnName(tableName, "question");
        String optionAColumn = Util.switchColumnName(tableName, "option_a");
        String optionBColumn = Util.switchColumnName(tableName, "option_b");
        String optionCColumn = Util.switchColumnName(tableName, "option_c");
        String optionDColumn = Util.switchColumnName(tableName, "option_d");
        String optionEColumn = Util.switchColumnName(tableName, "option_e");
        String optionCountColumn = Util.switchColumnName(tableName, "option_count");
        String correctOptionColumn = Util.switchColumnName(tableName, "correct_option");
        String explanationColumn = Util.switchColumnName(tableName, "explanation");
        String topicColumn = Util.switchColumnName(tableName, "topic");
        String yearColumn = Util.switchColumnName(tableName, "year");
        String examQuestionNumberColumn = Util.switchColumnName(tableName, "exam_question_number");
        String passageColumn = Util.switchColumnName(tableName, "passage");

        Query query = new Query("SELECT * FROM `" + Util.switchTableName(tableName) + "` WHERE `" + qidColumn + "` = ? AND `" + subjectColumn + "` = ? LIMIT 1");
        if (!query.isConnected())
        {
            return null;
        }

        try
        {
            PreparedStatement ps = query.getPS();
            ps.setInt(1, questionID);
            ps.setInt(2, subjectID);
            ResultSet rs = ps.executeQuery();
            if (!rs.next())
            {
                rs.close();
                query.disconnect();
                return null;
            }

            // Option count defaults to 4 when unreadable and is never below 2.
            int optionCount = Math.max(2, getNotebookInt(rs, optionCountColumn, 4));
            Question question = new Question(
                    getNotebookInt(rs, qidColumn, questionID),
                    decryptNotebookField(rs, instructionColumn),
                    decryptNotebookField(rs, questionColumn),
                    decryptNotebookField(rs, optionAColumn),
                    decryptNotebookField(rs, optionBColumn),
                    decryptNotebookField(rs, optionCColumn),
                    decryptNotebookField(rs, optionDColumn),
                    decryptNotebookField(rs, optionEColumn),
                    optionCount,
                    decryptNotebookField(rs, correctOptionColumn),
                    decryptNotebookField(rs, explanationColumn),
                    subjectID,
                    normalizeNotebookTopic(decryptNotebookField(rs, topicColumn)),
                    getNotebookInt(rs, yearColumn, 0),
                    getNotebookInt(rs, examQuestionNumberColumn, 0)
            );
            question.setSubjectContext(new Util.ValuePair<>(Util.subjectIDToSubjectNameConverter(subjectID), subjectID));

            String passage = decryptNotebookField(rs, passageColumn);
            if (hasNotebookRenderableContent(passage))
            {
                question.setPassage(passage);
            }

            question.convertPaths();
            rs.close();
            query.disconnect();
            return question;
        } catch (Exception error)
        {
            Util.logRecoverableError("Unable to load notebook question from table " + tableName + " for Q" + questionID, error);
            query.disconnect();
            return null;
        }
    }

    /**
     * Tries the candidate tables in order and returns the first hit, or null if none holds the
     * question.
     */
    private NotebookQuestionRecord loadNotebookQuestionRecord(int subjectID, int questionID)
    {
        ArrayList<String> candidates = resolveNotebookQuestionTables(subjectID);
        for (String tableName : candidates)
        {
            Question question = loadNotebookQuestionFromTable(tableName, subjectID, questionID);
            if (question != null)
            {
                return new NotebookQuestionRecord(question, tableName);
            }
        }
        return null;
    }
	
	/**
	 * Previews a notebook entry's question read-only with answer and explanation shown. The
	 * question is rebuilt from the database for this dialog only.
	 */
	private void showNotebookQuestionDialog(final Window parentDialog, final MistakeNotebookService.NotebookEntry entry) {
		if (entry == null) {
			return;
		}
		
		NotebookQuestionRecord record = loadNotebookQuestionRecord(entry.subjectID, entry.questionID);
		if (record == null || record.question == null) {
			JOptionPane.showMessageDialog(parentDialog,
					"Unable to locate question " + entry.questionID + " for this notebook entry.\n"
					+ "It may have moved across data packs.",
					"Question Not Found", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Question question = record.question;
		String subjectName = Util.transWords(Util.subjectIDToSubjectNameConverter(entry.subjectID));
		String topic = normalizeNotebookTopic(question.getTopic());
		final DefaultDialog viewDialog = new DefaultDialog(parentDialog, "View Question - Q" + question.getQuestionID(), true, 980, 700);
		viewDialog.partition(3);
		
		JPanel firstPartition = viewDialog.getFirstPartition();
		firstPartition.setLayout(new BorderLayout(0, 4));
		firstPartition.setBorder(BorderFactory.createEmptyBorder(8, 12, 8, 12));
		JLabel headerLabel = new JLabel("Question Preview");
		styleDialogHeaderLabel(headerLabel);
		firstPartition.add(headerLabel, BorderLayout.NORTH);
		firstPartition.add(createDialogSubtitleLabel("Source: " + subjectName + " | Topic: " + Util.transWords(topic) + " | Year: " + question.getYear()), BorderLayout.SOUTH);
		
		JPanel secondPartition = viewDialog.getSecondPartition();
		secondPartition.setLayout(new BorderLayout(0, 10));
		secondPartition.setBorder(BorderFactory.createEmptyBorder(4, 12, 10, 12));
		
		question.setDisableOptions(true);
		question.setShowCorrectOption(true);
		// The view needs a message interface; these methods do nothing since the preview sends no
		// messages.
		ChatQuestionView previewView = new ChatQuestionView(question, new ChatMessageInterface() {
			@Override
			public ChatMessage createBotMessage() {
				return null;
			}
			
			@Override
			public void addMessage(ChatMessage input) {
			}
			
			@Override
			public void submitUserMessage(String input) {
			}
		});
		previewView.disableAllButtons();
		previewView.resetAllCursor();
		previewView.showExplanationAndAnswer();
		
		JPanel previewHost = new JPanel(new GridBagLayout());
		previewHost.setOpaque(false);
		previewHost.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// Anchored to the top and stretched only sideways, so a short question stays at the top.
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.anchor = GridBagConstraints.NORTH;
		gc.fill = GridBagConstraints.HORIZONTAL;
		previewHost.add(previewView, gc);
		
		JScrollPane scrollPane = createDialogScrollPane(previewHost);
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		JPanel contentCard = createDialogCardPanel("Rendered Question", new BorderLayout());
		contentCard.add(scrollPane, BorderLayout.CENTER);
		secondPartition.add(contentCard, BorderLayout.CENTER);
		
		JPanel thirdPartition = viewDialog.getThirdPartition();
		thirdPartition.setLayout(new FlowLayout(FlowLayout.RIGHT));
		thirdPartition.setBorder(BorderFactory.createEmptyBorder(8, 12, 4, 12));
		JButton closeButton = new JButton("Close");
		styleDialogButton(closeButton, false);
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				viewDialog.dispose();
			}
		});
		thirdPartition.add(closeButton);
		
		viewDialog.showDialog();
	}
	
	/**
	 * Lists notebook entries for the loaded profile with status, subject and text filters, and
	 * lets the user edit the reflection, view the question, and resolve or reopen an entry. One
	 * reload runnable refills the table and the entries list together, so a table row index is
	 * also an index into entries.
	 */
	private void showMistakeNotebookBrowser(final Window parentDialog) {
		if (!Util.profileFullyLoaded()) {
			JOptionPane.showMessageDialog(base, "Load a profile before opening Mistake Notebook.");
			return;
		}
		
		final MistakeNotebookService notebookService = new MistakeNotebookService(Util.loadedProfileID, dbEncryptor);
		// Creates the notebook tables if needed before any read.
		notebookService.ensureTablesExist();
		
		final DefaultDialog dialog = new DefaultDialog(parentDialog, "Mistake Notebook", true, 980, 640);
		dialog.partition(3);
		
		JPanel firstPartition = dialog.getFirstPartition();
		firstPartition.setLayout(new BorderLayout(0, 4));
		firstPartition.setBorder(BorderFactory.createEmptyBorder(6, 8, 8, 8));
		JLabel titleLabel = new JLabel("Mistake Notebook");
		styleDialogHeaderLabel(titleLabel);
		firstPartition.add(titleLabel, BorderLayout.NORTH);
		firstPartition.add(createDialogSubtitleLabel("Review saved mistakes, refine notes, and schedule what to revisit next."), BorderLayout.SOUTH);
		
		JPanel secondPartition = dialog.getSecondPartition();
		secondPartition.setLayout(new BorderLayout(0, 8));
		secondPartition.setBorder(BorderFactory.createEmptyBorder(4, 8, 6, 8));
		
		JPanel filterPanel = createDialogCardPanel("Filters", new GridBagLayout());
		final JComboBox<NotebookFilterOption<String>> statusFilterCombo = new JComboBox<NotebookFilterOption<String>>();
		statusFilterCombo.addItem(new NotebookFilterOption<String>("All statuses", "all"));
		statusFilterCombo.addItem(new NotebookFilterOption<String>("Due now", "due"));
		statusFilterCombo.addItem(new NotebookFilterOption<String>("Active", "active"));
		statusFilterCombo.addItem(new NotebookFilterOption<String>("Resolved", "resolved"));
		
		final JComboBox<NotebookFilterOption<Integer>> subjectFilterCombo = new JComboBox<NotebookFilterOption<Integer>>();
		subjectFilterCombo.addItem(new NotebookFilterOption<Integer>("All subjects", -1));
		// Only subjects that have entries are offered.
		for (Integer subjectID : notebookService.loadSubjectIDsWithEntries()) {
			subjectFilterCombo.addItem(new NotebookFilterOption<Integer>(Util.transWords(Util.subjectIDToSubjectNameConverter(subjectID)), subjectID));
		}
		
		final JTextField searchField = styleDialogField(new JTextField(24));
		searchField.setToolTipText("Search by topic, note, signal, or question ID.");
		JButton applyFilterButton = new JButton("Apply");
		JButton clearFilterButton = new JButton("Clear");
		styleDialogButton(applyFilterButton, true);
		styleDialogButton(clearFilterButton, false);
		
		int fRow = 0;
		Util.addToGrid(createDialogFormLabel("Status"), fRow, 0, 1, 1, 0, 0, filterPanel);
		Util.addToGrid(statusFilterCombo, fRow, 1, 1, 1, 1, 0, filterPanel);
		Util.addToGrid(createDialogFormLabel("Subject"), fRow, 2, 1, 1, 0, 0, filterPanel);
		Util.addToGrid(subjectFilterCombo, fRow, 3, 1, 1, 1, 0, filterPanel);
		Util.addToGrid(createDialogFormLabel("Search"), fRow, 4, 1, 1, 0, 0, filterPanel);
		Util.addToGrid(searchField, fRow, 5, 1, 1, 1, 0, filterPanel);
		Util.addToGrid(applyFilterButton, fRow, 6, 1, 1, 0, 0, filterPanel);
		Util.addToGrid(clearFilterButton, fRow, 7, 1, 1, 0, 0, filterPanel);
		secondPartition.add(filterPanel, BorderLayout.NORTH);
		
		// Read-only; the last column carries the entry key.
		final DefaultTableModel tableModel = new DefaultTableModel(
				new Object[]{"State", "Subject", "Topic", "Year", "Signals", "Flagged", "Last Seen", "Question", "Key"}, 0) {
			private static final long serialVersionUID = 1L;
			
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		final JTable notebookTable = new JTable(tableModel);
		notebookTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		notebookTable.setDefaultRenderer(Object.class, new Util.MyTableRenderer());
		notebookTable.getColumnModel().getColumn(0).setPreferredWidth(70);
		notebookTable.getColumnModel().getColumn(1).setPreferredWidth(120);
		notebookTable.getColumnModel().getColumn(2).setPreferredWidth(220);
		notebookTable.getColumnModel().getColumn(3).setPreferredWidth(45);
		notebookTable.getColumnModel().getColumn(4).setPreferredWidth(220);
		notebookTable.getColumnModel().getColumn(5).setPreferredWidth(55);
		notebookTable.getColumnModel().getColumn(6).setPreferredWidth(130);
		notebookTable.getColumnModel().getColumn(7).setPreferredWidth(65);
		// The key column stays in the model but is hidden from view
		TableColumn keyColumn = notebookTable.getColumnModel().getColumn(8);
		keyColumn.setMinWidth(0);
		keyColumn.setMaxWidth(0);
		keyColumn.setPreferredWidth(0);
		JScrollPane tableScrollPane = new JScrollPane(notebookTable);
		tableScrollPane.getVerticalScrollBar().setUnitIncrement(16);
		JPanel tableCard = createDialogCardPanel("Entries", new BorderLayout());
		tableCard.add(tableScrollPane, BorderLayout.CENTER);
		
		final JLabel detailLabel = createDialogSubtitleLabel("Select an entry to edit the note.");
		final JTextArea noteArea = new JTextArea();
		Util.fixEditableTextArea(noteArea);
		noteArea.setMargin(new Insets(8, 8, 8, 8));
		final JComboBox<String> causeCombo = new JComboBox<String>(MistakeNotebookService.getCauseOptions());
		causeCombo.setFocusable(false);
		final JComboBox<String> fixPlanCombo = new JComboBox<String>(MistakeNotebookService.getFixPlanOptions());
		fixPlanCombo.setFocusable(false);
		JPanel structuredPanel = new JPanel(new GridBagLayout());
		structuredPanel.setOpaque(false);
		Util.addToGrid(createDialogFormLabel("Cause"), 0, 0, 1, 1, 0, 0, structuredPanel);
		Util.addToGrid(causeCombo, 0, 1, 1, 1, 1, 0, structuredPanel);
		Util.addToGrid(createDialogFormLabel("Fix Plan"), 1, 0, 1, 1, 0, 0, structuredPanel);
		Util.addToGrid(fixPlanCombo, 1, 1, 1, 1, 1, 0, structuredPanel);
		JScrollPane noteScrollPane = new JScrollPane(noteArea);
		noteScrollPane.getVerticalScrollBar().setUnitIncrement(16);
		JPanel noteCard = createDialogCardPanel("Reflection Editor", new BorderLayout(0, 6));
		noteCard.add(detailLabel, BorderLayout.NORTH);
		JPanel editorHost = new JPanel(new BorderLayout(0, 6));
		editorHost.setOpaque(false);
		editorHost.add(structuredPanel, BorderLayout.NORTH);
		editorHost.add(noteScrollPane, BorderLayout.CENTER);
		noteCard.add(editorHost, BorderLayout.CENTER);
		
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tableCard, noteCard);
		// The table gets two thirds of any extra height.
		splitPane.setResizeWeight(0.66);
		splitPane.setBorder(BorderFactory.createEmptyBorder());
		splitPane.setOpaque(false);
		secondPartition.add(splitPane, BorderLayout.CENTER);
		
		final JLabel summaryLabel = createDialogSubtitleLabel("No entries loaded yet.");
		secondPartition.add(summaryLabel, BorderLayout.SOUTH);
		
		JPanel thirdPartition = dialog.getThirdPartition();
		thirdPartition.setLayout(new FlowLayout(FlowLayout.RIGHT));
		thirdPartition.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		JButton saveNoteButton = new JButton("Save Reflection");
		JButton viewQuestionButton = new JButton("View Question");
		JButton markResolvedButton = new JButton("Mark Resolved");
		JButton reopenButton = new JButton("Reopen");
		JButton refreshButton = new JButton("Refresh");
		JButton closeButton = new JButton("Close");
		styleDialogButton(saveNoteButton, true);
		styleDialogButton(viewQuestionButton, false);
		styleDialogButton(markResolvedButton, false);
		styleDialogButton(reopenButton, false);
		styleDialogButton(refreshButton, false);
		styleDialogButton(closeButton, false);
		
		saveNoteButton.setEnabled(false);
		viewQuestionButton.setEnabled(false);
		markResolvedButton.setEnabled(false);
		reopenButton.setEnabled(false);
		
		thirdPartition.add(saveNoteButton);
		thirdPartition.add(viewQuestionButton);
		thirdPartition.add(markResolvedButton);
		thirdPartition.add(reopenButton);
		thirdPartition.add(refreshButton);
		thirdPartition.add(closeButton);
		
		// Shared by all listeners: entries mirrors the table rows, nowRef holds the time used for
		// due labels, and reloadRef holds the reload runnable so listeners can call it.
		final ArrayList<MistakeNotebookService.NotebookEntry> entries = new ArrayList<MistakeNotebookService.NotebookEntry>();
		final long[] nowRef = new long[]{System.currentTimeMillis()};
		final Runnable[] reloadRef = new Runnable[1];
		reloadRef[0] = new Runnable() {
			@Override
			public void run() {
				// Due status is judged against the time of this reload.
				nowRef[0] = System.currentTimeMillis();
				tableModel.setRowCount(0);
				entries.clear();
				NotebookFilterOption<String> statusOption = (NotebookFilterOption<String>) statusFilterCombo.getSelectedItem();
				NotebookFilterOption<Integer> subjectOption = (NotebookFilterOption<Integer>) subjectFilterCombo.getSelectedItem();
				String statusFilter = (statusOption == null) ? "all" : statusOption.getValue();
				Integer subjectFilter = (subjectOption == null) ? Integer.valueOf(-1) : subjectOption.getValue();
				
				// At most 1000 entries are loaded per reload.
				List<MistakeNotebookService.NotebookEntry> loaded = notebookService.loadEntries(
						statusFilter, subjectFilter, searchField.getText(), 1000);
				entries.addAll(loaded);
				
				int dueCount = 0;
				int activeCount = 0;
				int resolvedCount = 0;
				for (MistakeNotebookService.NotebookEntry entry : entries) {
					String subjectName = Util.transWords(Util.subjectIDToSubjectNameConverter(entry.subjectID));
					String stateLabel = toNotebookStatusLabel(entry, nowRef[0]);
					// Counts follow the shown label, so a resolved entry is never also counted as
					// due.
					if ("Due".equals(stateLabel)) {
						dueCount++;
					}
					else if ("Resolved".equals(stateLabel)) {
						resolvedCount++;
					}
					else {
						activeCount++;
					}
					tableModel.addRow(new Object[]{
							stateLabel,
							subjectName,
							Util.transWords(entry.topic),
							Integer.valueOf(entry.year),
							toNotebookSignalsLabel(entry.mistakeTypes),
							Integer.valueOf(entry.timesFlagged),
							formatNotebookDate(entry.lastSeenAt),
							Integer.valueOf(entry.questionID),
							entry.questionKey
					});
				}
				
				summaryLabel.setText("Showing " + entries.size() + " entries (" + dueCount + " due, " + activeCount + " active, " + resolvedCount + " resolved).");
				noteArea.setText("");
				causeCombo.setSelectedItem(MistakeNotebookService.defaultCause());
				fixPlanCombo.setSelectedItem(MistakeNotebookService.defaultFixPlan());
				detailLabel.setText("Select an entry to edit the note.");
				saveNoteButton.setEnabled(false);
				viewQuestionButton.setEnabled(false);
				markResolvedButton.setEnabled(false);
				reopenButton.setEnabled(false);
				// Selecting the first row fires the listener below, which fills the editor.
				if (tableModel.getRowCount() > 0) {
					notebookTable.setRowSelectionInterval(0, 0);
				}
			}
		};
		
		notebookTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}
				int selectedRow = notebookTable.getSelectedRow();
				// An out-of-range row, as while the table is refilled, resets the editor and
				// disables the actions.
				if (selectedRow < 0 || selectedRow >= entries.size()) {
					noteArea.setText("");
					causeCombo.setSelectedItem(MistakeNotebookService.defaultCause());
					fixPlanCombo.setSelectedItem(MistakeNotebookService.defaultFixPlan());
					detailLabel.setText("Select an entry to edit the note.");
					saveNoteButton.setEnabled(false);
					viewQuestionButton.setEnabled(false);
					markResolvedButton.setEnabled(false);
					reopenButton.setEnabled(false);
					return;
				}
				MistakeNotebookService.NotebookEntry selected = entries.get(selectedRow);
				noteArea.setText(selected.noteText);
				causeCombo.setSelectedItem(MistakeNotebookService.normalizeCause(selected.cause));
				fixPlanCombo.setSelectedItem(MistakeNotebookService.normalizeFixPlan(selected.fixPlan));
				detailLabel.setText("Q" + selected.questionID + " | " + Util.transWords(Util.subjectIDToSubjectNameConverter(selected.subjectID)) + " | " + Util.transWords(selected.topic));
				saveNoteButton.setEnabled(true);
				viewQuestionButton.setEnabled(true);
				// Mark Resolved and Reopen are enabled opposite each other according to the
				// status.
				boolean resolved = "resolved".equalsIgnoreCase(selected.status);
				markResolvedButton.setEnabled(!resolved);
				reopenButton.setEnabled(resolved);
			}
		});
		
		saveNoteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int selectedRow = notebookTable.getSelectedRow();
				if (selectedRow < 0 || selectedRow >= entries.size()) {
					return;
				}
				
				MistakeNotebookService.NotebookEntry selected = entries.get(selectedRow);
				String selectedCause = (String) causeCombo.getSelectedItem();
				String selectedFixPlan = (String) fixPlanCombo.getSelectedItem();
				// On success the in-memory entry is updated without reloading, so the selection
				// and table stay as they are.
				if (notebookService.updateReflection(selected.questionKey, noteArea.getText(), selectedCause, selectedFixPlan)) {
					selected.noteText = noteArea.getText();
					selected.cause = MistakeNotebookService.normalizeCause(selectedCause);
					selected.fixPlan = MistakeNotebookService.normalizeFixPlan(selectedFixPlan);
					summaryLabel.setText("Reflection updated for Q" + selected.questionID + ".");
				}
				else {
					JOptionPane.showMessageDialog(dialog, "Unable to save reflection for selected entry.", "Save Failed", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		viewQuestionButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int selectedRow = notebookTable.getSelectedRow();
				if (selectedRow < 0 || selectedRow >= entries.size()) {
					return;
				}
				MistakeNotebookService.NotebookEntry selected = entries.get(selectedRow);
				showNotebookQuestionDialog(dialog, selected);
			}
		});
		
		markResolvedButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int selectedRow = notebookTable.getSelectedRow();
				if (selectedRow < 0 || selectedRow >= entries.size()) {
					return;
				}
				MistakeNotebookService.NotebookEntry selected = entries.get(selectedRow);
				// Status changes reload the whole list, since the filter may now hide the entry.
				if (notebookService.updateStatus(selected.questionKey, "resolved")) {
					reloadRef[0].run();
				}
				else {
					JOptionPane.showMessageDialog(dialog, "Unable to mark selected entry as resolved.", "Update Failed", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		reopenButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int selectedRow = notebookTable.getSelectedRow();
				if (selectedRow < 0 || selectedRow >= entries.size()) {
					return;
				}
				MistakeNotebookService.NotebookEntry selected = entries.get(selectedRow);
				if (notebookService.updateStatus(selected.questionKey, "active")) {
					reloadRef[0].run();
				}
				else {
					JOptionPane.showMessageDialog(dialog, "Unable to reopen selected entry.", "Update Failed", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		refreshButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				reloadRef[0].run();
			}
		});
		
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		
		applyFilterButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				reloadRef[0].run();
			}
		});
		
		clearFilterButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Resets every filter to its first option and clears the search, then reloads.
				statusFilterCombo.setSelectedIndex(0);
				subjectFilterCombo.setSelectedIndex(0);
				searchField.setText("");
				reloadRef[0].run();
			}
		});
		
		searchField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				reloadRef[0].run();
			}
		});
		
		// The first load runs before the modal dialog is shown.
		reloadRef[0].run();
		dialog.showDialog();
	}
	
	public static JLabel valignLabelTop(JLabel entry) {
		entry.setVerticalAlignment(JLabel.TOP);
		return entry;
	}

	/**
	 * Applies the base fixes, then switches to an italic font.
	 */
	public static JTextArea fixTextArea(JTextArea textArea, boolean italize) {
		textArea = fixTextArea(textArea);
		textArea.setFont(textArea.getFont().deriveFont(Font.ITALIC));
		return textArea;

	}

	/**
	 * Util.fixTextArea's result with a 3 px top and bottom margin.
	 */
	public static JTextArea fixTextArea(JTextArea textArea) {
		textArea = Util.fixTextArea(textArea);
		Insets margin = new Insets(3, 0, 3, 0);
		textArea.setMargin(margin);
		return textArea;

	}

	/**
	 * Strict mode blocks the help file only while an exam is running; otherwise help opens.
	 */
	public void showInstruction() {
		if (Util.isOnExam && !Util.examEnded) {
			if (examSummary.strictMode) {
				JOptionPane.showMessageDialog(
						Util.base,
						"Strict Mode is ON and does NOT permit showing the Help file.\n" +
								"You can read the Help document after the exam has ended.",
						"Strict Mode!", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		}

		Help.getHelp(base);
	}

	/**
	 * Opens the update page in the browser; when browsing is unsupported or fails, the address is
	 * shown in a message.
	 */
	public void checkUpdates() {
		if (Desktop.isDesktopSupported()) {
			try {
				Desktop.getDesktop().browse(new URI("http://smartlearn.acmesoft.example/update/?version=11.0.1"));

			} catch (IOException | URISyntaxException | UnsupportedOperationException e) {
				JOptionPane.showMessageDialog(
						base,
						"<html>Please visit us at <u><b>http://smartlearn.acmesoft.example/update/</b></u><br/>" +
								"You can also follow us on facebook at <u><b>www.facebook.com/acmeexamprep</b></u>\n\n" +
								"We'ld be looking forward to seeing you.",
						"Update",
						JOptionPane.INFORMATION_MESSAGE);

			}
		} else {
			JOptionPane.showMessageDialog(
					base,
					"<html>Please visit us at <u><b>http://smartlearn.acmesoft.example/update/</b></u><br/>" +
							"You can also follow us on facebook at <u><b>www.facebook.com/acmeexamprep</b></u>\n\n" +
							"We'ld be looking forward to seeing you.",
					"Update",
					JOptionPane.INFORMATION_MESSAGE);

		}
	}

	/**
	 * Opens the home page in the browser, with the same message fallback as checkUpdates.
	 */
	public void visitJalbetor() {
		if (Desktop.isDesktopSupported()) {
			try {
				Desktop.getDesktop().browse(new URI("http://www.acmesoft.example"));

			} catch (IOException | URISyntaxException | UnsupportedOperationException e) {
				JOptionPane.showMessageDialog(
						base,
						"<html>Please visit us at <u><b>http://www.acmesoft.example</b></u><br/>" +
								"You can also follow us on facebook at <u><b>www.facebook.com/acmesoft</b></u>\n\n" +
								"We'ld be looking forward to seeing you.",
						"Visit Acmesoft",
						JOptionPane.INFORMATION_MESSAGE);
			}
		} else {
			JOptionPane.showMessageDialog(
					base,
					"<html>Please visit us at <u><b>http://www.acmesoft.example</b></u><br/>" +
							"You can also follow us on facebook at <u><b>www.facebook.com/acmesoft</b></u>\n\n" +
							"We'ld be looking forward to seeing you.",
					"Visit Acmesoft",
					JOptionPane.INFORMATION_MESSAGE);

		}
	}

	/**
	 * Opens the contact page in the browser, with the same message fallback.
	 */
	public void contactUs() {
		if (Desktop.isDesktopSupported()) {
			try {
				Desktop.getDesktop().browse(new URI("http://www.acmesoft.example/contact"));

			} catch (IOException | URISyntaxException | UnsupportedOperationException e) {
				JOptionPane.showMessageDialog(
						base,
						"<html>Please visit us at <u><b>www.acmesoft.example/contact</b></u> to contact us.<br/>" +
								"You can also drop us a message on facebook at <u><b>www.facebook.com/acmesoft</b></u>\n\n" +
								"We'ld be looking forward to meeting you.",
						"Contact us",
						JOptionPane.INFORMATION_MESSAGE);
			}
		} else {
			JOptionPane.showMessageDialog(
					base,
					"<html>Please visit us at <u><b>www.acmesoft.example/contact</b></u> to contact us.<br/>" +
							"You can also drop us a message on facebook at <u><b>www.facebook.com/acmesoft</b></u>\n\n" +
							"We'ld be looking forward to meeting you.",
					"Contact us",
					JOptionPane.INFORMATION_MESSAGE);

		}
	}

	/**
	 * During a running exam, strict mode makes quit do nothing and otherwise the user must
	 * confirm; confirming saves the report and quits from the save's callback, declining switches
	 * to the other message for the next try. With no running exam it quits at once.
	 */
	public void quitApplication() {
		if (Util.isOnExam && !Util.examEnded) {
			// Strict mode does not allow quitting while an exam is running
			if (examSummary.strictMode) {
				return;
			}
			int response = JOptionPane.showConfirmDialog(base, quitMessages[quitPosition],
					"Really Quit?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, quitIcons[quitPosition]);
			if (response == JOptionPane.YES_OPTION) {
				JOptionPane.showMessageDialog(base, "Winners Never Quit! Quitters never win!", "Last Note!",
						JOptionPane.INFORMATION_MESSAGE, new ImageIcon(Base.class.getResource("files/images/iquit.png")));
				// Question time is saved before examEnded is set, as in the other ending paths.
				saveQuestionTime();
				endTime = new Date();
				Util.examEnded = true;
				stopExamClocks();
				base.disablePauseButton();
				base.disableStopButton();
				saveReportAsync(
						"Quitting Application",
						"Saving exam report before quit...",
						new Runnable() {
							@Override
							public void run() {
								continueQuitApplication();
							}
						});
				// Quitting continues only from the save's success callback.
				return;
			} else {
				if (quitPosition == 0) {
					quitPosition = 1;
				} else {
					quitPosition = 0;
				}
				return;
			}
		}
		continueQuitApplication();
	}

	/**
	 * Refuses while the PUME window is open; otherwise cleans up the network loader, the temporary
	 * PDF and the executor, saves the user settings and exits the JVM.
	 */
	private void continueQuitApplication() {
		if (PUMEUtils.isOpen) {
			JOptionPane.showMessageDialog(Util.base,
					"Sorry! You cannot quit this App while the PUME Exam window is open.");
			return;
		}

		if (Util.base.getNetworkExamLoader() != null)
			Util.base.getNetworkExamLoader().doHouseKeeping();

		if (Util.TEMP_PDF_FILE != null && Util.TEMP_PDF_FILE.exists())
			Util.TEMP_PDF_FILE.delete();

		// shutdown lets queued tasks finish but accepts no new ones; System.exit below ends the
		// process either way.
		if (Util.executor != null)
			Util.executor.shutdown();

		UserSettings.saveCurrentUserSettingsToFile();
		System.exit(0);
	}

	public void saveReport() {
		examSessionService.saveReport();
	}

	// Saves the report off the UI thread behind a progress dialog, then runs onSuccess
	private void saveReportAsync(String dialogTitle, final String initialStatus, final Runnable onSuccess) {
		showReportSavingDialog(dialogTitle, initialStatus);

		// doInBackground runs off the event thread; done() runs on it, so onSuccess may touch
		// Swing.
		SwingWorker<Void, String> worker = new SwingWorker<Void, String>() {
			@Override
			protected Void doInBackground() throws Exception {
				updateReportSavingStatus(initialStatus);
				saveReportInternal();
				return null;
			}

			@Override
			protected void done() {
				hideReportSavingDialog();
				// get() rethrows anything saveReportInternal threw, so onSuccess runs only after a
				// save that completed without throwing.
				try {
					get();
					if (onSuccess != null) {
						onSuccess.run();
					}
				} catch (Exception ex) {
					Util.logRecoverableError("Failed to finalize async report save", ex);
					JOptionPane.showMessageDialog(base,
							"Report saving encountered an issue. Please check logs.",
							"Report Save Issue", JOptionPane.WARNING_MESSAGE);
				}
			}
		};
		worker.execute();
	}

	/**
	 * Replaces any open saving dialog with a new non-modal one, so the caller and the worker keep
	 * running, and ignores attempts to close it from the title bar.
	 */
	private void showReportSavingDialog(String title, String initialStatus) {
		hideReportSavingDialog();
		DialogThemePalette palette = getDialogStyles().getPalette();
		reportSavingDialog = new DefaultDialog(base, title, false, 560, 240, false);
		reportSavingDialog.partition(1);
		JPanel first = reportSavingDialog.getFirstPartition();
		first.setLayout(new BorderLayout());
		first.setBorder(BorderFactory.createEmptyBorder(18, 20, 16, 20));

		JPanel card = new JPanel(new BorderLayout(0, 12));
		card.setOpaque(true);
		card.setBackground(palette.getCardBackgroundColor());
		card.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(palette.getBorderColor()),
				BorderFactory.createEmptyBorder(14, 16, 14, 16)));

		JPanel header = new JPanel(new BorderLayout(10, 0));
		header.setOpaque(false);
		JLabel iconLabel = new JLabel(infoIcon);
		iconLabel.setOpaque(false);
		header.add(iconLabel, BorderLayout.WEST);

		JPanel headerText = new JPanel();
		headerText.setOpaque(false);
		headerText.setLayout(new BoxLayout(headerText, BoxLayout.Y_AXIS));
		JLabel headline = new JLabel("Finalizing Your Exam");
		headline.setOpaque(false);
		headline.setForeground(palette.getTextColor());
		headline.setFont(new Font("Segoe UI Semibold", Font.PLAIN, 18));
		JLabel subtitle = createDialogSubtitleLabel("Saving report data, topic insights, and coaching recommendations.");
		subtitle.setOpaque(false);
		subtitle.setFont(new Font("Segoe UI", Font.PLAIN, 12));
		headerText.add(headline);
		headerText.add(Box.createVerticalStrut(2));
		headerText.add(subtitle);
		header.add(headerText, BorderLayout.CENTER);
		card.add(header, BorderLayout.NORTH);

		JPanel center = new JPanel(new BorderLayout(0, 10));
		center.setOpaque(false);

		JPanel statusPanel = new JPanel(new BorderLayout());
		statusPanel.setOpaque(true);
		statusPanel.setBackground(DialogThemePalette.blendColors(
				palette.getFieldBackgroundColor(), palette.getTextColor(), 0.03f));
		statusPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(palette.getBorderColor()),
				BorderFactory.createEmptyBorder(8, 10, 8, 10)));
		reportSavingStatusLabel = new JLabel();
		reportSavingStatusLabel.setOpaque(false);
		reportSavingStatusLabel.setForeground(palette.getTextColor());
		reportSavingStatusLabel.setFont(new Font("Segoe UI", Font.PLAIN, 13));
		statusPanel.add(reportSavingStatusLabel, BorderLayout.CENTER);
		center.add(statusPanel, BorderLayout.CENTER);

		reportSavingProgressBar = new JProgressBar();
		reportSavingProgressBar.setIndeterminate(true);
		reportSavingProgressBar.setStringPainted(false);
		reportSavingProgressBar.setPreferredSize(new Dimension(120, 13));
		reportSavingProgressBar.setBackground(DialogThemePalette.blendColors(
				palette.getFieldBackgroundColor(), palette.getBorderColor(), 0.25f));
		reportSavingProgressBar.setForeground(DialogThemePalette.blendColors(
				palette.getButtonBackgroundColor(), palette.getTextColor(), 0.20f));
		center.add(reportSavingProgressBar, BorderLayout.SOUTH);

		card.add(center, BorderLayout.CENTER);

		JLabel footer = createDialogSubtitleLabel("This may take a few seconds depending on exam size.");
		footer.setOpaque(false);
		footer.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		card.add(footer, BorderLayout.SOUTH);

		first.add(card, BorderLayout.CENTER);

		updateReportSavingStatus(initialStatus == null ? "Processing..." : initialStatus);
		reportSavingDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		reportSavingDialog.setResizable(false);
		reportSavingDialog.showDialog();
	}

	/**
	 * Callable from the worker thread: the label update is queued on the event thread and skipped
	 * when the dialog has already been hidden. Blank statuses are ignored.
	 */
	private void updateReportSavingStatus(final String status) {
		if (status == null || status.trim().isEmpty()) {
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (reportSavingStatusLabel != null) {
					reportSavingStatusLabel.setText(
							"<html><b>Current step:</b> " + escapeHtml(status) + "</html>");
				}
				if (reportSavingProgressBar != null) {
					reportSavingProgressBar.setToolTipText(status);
				}
			}
		});
	}

	private String escapeHtml(String text) {
		if (text == null) {
			return "";
		}
		// The label renders HTML, so markup characters in the status must be escaped. "&" is
		// replaced first so the entities added afterwards are not escaped twice. For example, "a<b
		// & c" becomes "a&lt;b &amp; c".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Safe to call twice; clears the label and bar references too.
	 */
	private void hideReportSavingDialog() {
		if (reportSavingDialog != null) {
			reportSavingDialog.dispose();
			reportSavingDialog = null;
			reportSavingStatusLabel = null;
			reportSavingProgressBar = null;
		}
	}
    /**
     * IDs written to the timings table: 1 correct, 2 wrong, 3 unanswered.
     */
    public enum QuestionState {

        ANSWERED_CORRECTLY(1),
        FAILED(2),
        UNANSWERED(3);
        private int id;

        QuestionState(int this_id) {
            id = this_id;
        }

        public int getID() {
            return id;
        }

        /**
         * Linear search; returns null for an ID outside 1 to 3.
         */
        public static QuestionState findQuestionState(int id) {
            for (QuestionState qs : QuestionState.values()) {
                if (qs.getID() == id) {
                    return qs;
                }
            }

            return null;
        }
    }

    /**
     * Per-topic counters for one report; attempted equals correct plus wrong, and the question
     * count equals attempted plus omitted.
     */
    private static class TopicReportData {

        private final int subjectID;
        private final String topic;
        private int questionCount;
        private int attemptedCount;
        private int correctCount;
        private int wrongCount;
        private int omittedCount;
        private long totalTimeMs;

        private TopicReportData(int subjectID, String topic) {
            this.subjectID = subjectID;
            this.topic = topic;
        }

        /**
         * Whole-number mean over all of the topic's questions, omitted ones included; 15,500 ms
         * over 3 questions gives 5,166 ms.
         */
        private long getAverageTimeMs() {
            if (questionCount <= 0) {
                return 0;
            }
            return totalTimeMs / questionCount;
        }
    }

    /**
     * Writes the finished exam to the profile's tables: one encrypted report row, the per-topic
     * breakdown, the planner and notebook updates, and the five slowest questions per subject. It
     * runs on saveReportAsync's worker thread and reads the questions, times and sheet as the exam
     * left them.
     */
    public void saveReportInternal() {
        updateReportSavingStatus("Saving exam summary...");

        Date todaysDate = new Date();
        long dateMillis, startTimeMillis, endTimeMillis;
        dateMillis = todaysDate.getTime();
        startTimeMillis = startTime.getTime();
        endTimeMillis = endTime.getTime();

        String reportSubjects;
        reportSubjects = "";
        int[] scores = new int[examSummary.selectedSubjectList.size()];
        for (int i = 0; i < scores.length; i++) {
            scores[i] = 0;
        }

        int[] questionsDistribution = new int[examSummary.selectedSubjectList.size()];
        int[] attempted = new int[examSummary.selectedSubjectList.size()];
        for (int i = 0; i < questionsDistribution.length; i++) {
            questionsDistribution[i] = 0;
        }

        for (int i = 0; i < attempted.length; i++) {
            attempted[i] = 0;
        }

        // For each subject, counts its questions, correct answers and attempts by matching each
        // question's subject ID; reportSubjects joins the IDs with '|', for example "1|5|9|12".
        for (int i = 0; i < examSummary.selectedSubjectList.size(); i++) {
            int fksubject = 0;
            if (i == 0) {
                reportSubjects += String.valueOf(examSummary.selectedSubjectList.get(i).getValue());
            } else {
                reportSubjects += "|" + String.valueOf(examSummary.selectedSubjectList.get(i).getValue());
            }
            fksubject = examSummary.selectedSubjectList.get(i).getValue();
            for (int j = 0; j < finalSelectedQuestions.size(); j++) {
                if (finalSelectedQuestions.get(j).getFKSubject() == fksubject) {
                    if (finalSelectedQuestions.get(j).answeredCorrectly()) {
                        scores[i]++;
                    }
                    if (finalSelectedQuestions.get(j).hasAnsweredQuestion()) {
                        attempted[i]++;
                    }
                    questionsDistribution[i]++;
                }
            }
        }

        // Per subject "correct/total/attempted", joined by '|'
        String storedScore;
        storedScore = "";
        // For two subjects this gives, for example, "12/40/35|30/40/40".
        for (int i = 0; i < scores.length; i++) {
            if (i == 0) {
                storedScore += scores[i] + "/" + questionsDistribution[i] + "/" + attempted[i];
            } else {
                storedScore += "|" + scores[i] + "/" + questionsDistribution[i] + "/" + attempted[i];
            }
        }

        long examTimeAllowed;
        // Untimed exams store 0 as time allowed.
        if (!examSummary.timedMode) {
            examTimeAllowed = 0;
        } else {
            examTimeAllowed = examSummary.timeAllowed * 60 * 1000;
        }

        // Absolute difference in milliseconds.
        long timeUsed = Math.abs(endTime.getTime() - startTime.getTime());
        String examMode = examSummary.examMode;
        String examFilter = (examSummary.examFilter == null) ? "none" : examSummary.examFilter;
        int questionCount = finalSelectedQuestions.size();
        int finalTotalScore = 0;
        for (int i = 0; i < scores.length; i++) {
            finalTotalScore += scores[i];
        }

        int correctQuestions = finalTotalScore;
        int ommittedQuestions = 0;
        for (int j = 0; j < finalSelectedQuestions.size(); j++) {
            if (!finalSelectedQuestions.get(j).hasAnsweredQuestion()) {
                ommittedQuestions++;
            }
        }

        // Whatever is neither omitted nor correct counts as wrong: 40 questions, 5 omitted and 28
        // correct give 7.
        int wrongQuestions = finalSelectedQuestions.size() - ommittedQuestions - correctQuestions;
        // NULL lets the ID column take its next value; the fourteen values follow in column order,
        // each encrypted as text.
        Query query = new Query("INSERT INTO profile_" + Util.loadedProfileID + "_reports VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        if (query.isConnected()) {
            try {
                PreparedStatement ps = query.getPS();
                ps.setString(1, dbEncryptor.encrypt(String.valueOf(dateMillis)));
                ps.setString(2, dbEncryptor.encrypt(String.valueOf(startTimeMillis)));
                ps.setString(3, dbEncryptor.encrypt(String.valueOf(endTimeMillis)));
                ps.setString(4, dbEncryptor.encrypt(reportSubjects));
                ps.setString(5, dbEncryptor.encrypt(storedScore));
                ps.setString(6, dbEncryptor.encrypt(String.valueOf(examTimeAllowed)));
                ps.setString(7, dbEncryptor.encrypt(String.valueOf(timeUsed)));
                ps.setString(8, dbEncryptor.encrypt(examMode));
                ps.setString(9, dbEncryptor.encrypt(examFilter));
                ps.setString(10, dbEncryptor.encrypt(String.valueOf(questionCount)));
                ps.setString(11, dbEncryptor.encrypt(String.valueOf(finalTotalScore)));
                ps.setString(12, dbEncryptor.encrypt(String.valueOf(ommittedQuestions)));
                ps.setString(13, dbEncryptor.encrypt(String.valueOf(correctQuestions)));
                ps.setString(14, dbEncryptor.encrypt(String.valueOf(wrongQuestions)));

                ps.executeUpdate();
            } catch (Exception e) {
                // On failure nothing after the report row is saved.
                Util.showDatabaseError(e);
                query.disconnect();
                return;
            }
        } else {
            Util.showDatabaseConnectionError();
            query.disconnect();
            return;
        }

        query.disconnect();
        int reportID = 0;
        // The new report's ID is taken as the highest ID in the table; if the read fails it stays
        // 0 and the topic breakdown is skipped.
        query = new Query("SELECT id FROM profile_" + Util.loadedProfileID + "_reports ORDER BY id DESC LIMIT 1");
        try {
            ResultSet rs = query.getPS().executeQuery();
            rs.next();
            reportID = rs.getInt(1);
            rs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        query.disconnect();

        updateReportSavingStatus("Computing topic performance breakdown...");
        saveTopicReportBreakdown(reportID);

        updateReportSavingStatus("Generating adaptive mastery plan...");
        // Planner and notebook failures are only logged, so the remaining steps still run.
        try {
            AdaptiveMasteryPlannerService masteryPlanner = new AdaptiveMasteryPlannerService(Util.loadedProfileID, dbEncryptor);
            masteryPlanner.processSession(
                    reportID,
                    dateMillis,
                    examSummary.examModeIndex,
                    examFilter,
                    finalSelectedQuestions);
            // Marks the focus attempt completed with this report's ID and date.
            if (examSummary != null && examSummary.masteryPlanAttemptID > 0) {
                masteryPlanner.markLockedPlanAttemptCompleted(
                        examSummary.masteryPlanAttemptID,
                        reportID,
                        dateMillis,
                        "completed");
            }
        } catch (Exception e) {
            Util.logRecoverableError("Failed to process adaptive mastery planning", e);
        }

        updateReportSavingStatus("Updating mistake notebook and review schedule...");
        try {
            MistakeNotebookService mistakeNotebookService = new MistakeNotebookService(Util.loadedProfileID, dbEncryptor);
            mistakeNotebookService.processSession(reportID, dateMillis, finalSelectedQuestions);
        } catch (Exception e) {
            Util.logRecoverableError("Failed to process mistake notebook updates", e);
        }

        updateReportSavingStatus("Finalizing question timing analytics...");
        for (int i = 0; i < examSummary.selectedSubjectList.size(); i++) {
            ArrayList<Question> subjectQuestions = new ArrayList<>();
            for (int j = 0; j < finalSelectedQuestions.size(); j++) {
                if (finalSelectedQuestions.get(j).getFKSubject() == examSummary.selectedSubjectList.get(i).getValue()) {
                    subjectQuestions.add(finalSelectedQuestions.get(j));
                }
            }

            // Slowest first; only the top five per subject are written.
            Collections.sort(subjectQuestions, new Comparator<Question>() {
                @Override
                public int compare(Question o1, Question o2) {
                    return o2.getTotalTimeSpentOnQuestion().compareTo(o1.getTotalTimeSpentOnQuestion());
                }
            });
            for (int j = 0; j < Math.min(5, subjectQuestions.size()); j++) {
                // Each row holds report ID, subject ID, question ID, a "Question N" label with the
                // display number, time in ms and the state ID.
                query = new Query("INSERT INTO profile_" + Util.loadedProfileID + "_timings VALUES (NULL, " + reportID + ", " + String.valueOf(examSummary.selectedSubjectList.get(i).getValue()) + ", " + subjectQuestions.get(j).getQuestionID() + ", 'Question " + subjectQuestions.get(j).getAssignedQuestionNumber() + "', " + subjectQuestions.get(j).getTotalTimeSpentOnQuestion() + ", " + ((subjectQuestions.get(j).hasAnsweredQuestion()) ? ((subjectQuestions.get(j).answeredCorrectly()) ? QuestionState.ANSWERED_CORRECTLY.getID() : QuestionState.FAILED.getID()) : QuestionState.UNANSWERED.getID()) + ")");
                try {
                    query.getPS().executeUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                query.disconnect();
            }
        }

        updateReportSavingStatus("Preparing post-exam recommendations...");
    }

    /**
     * Turns CR and LF into spaces, trims and collapses whitespace; null or blank becomes
     * "UNCLASSIFIED". For example "  Algebra\r\n  Basics " becomes "Algebra Basics".
     */
    private String normalizeTopicName(String topic) {
        if (topic == null) {
            return "UNCLASSIFIED";
        }
        String normalized = topic.replace('\r', ' ')
                .replace('\n', ' ')
                .trim();
        normalized = normalized.replaceAll("\\s+", " ");
        if (normalized.length() <= 0) {
            return "UNCLASSIFIED";
        }
        return normalized;
    }

    /**
     * Creates the per-profile topic table on first use; an error is logged and the save continues.
     */
    private void ensureTopicReportTableExists() {
        Query query = new Query("CREATE TABLE IF NOT EXISTS profile_" + Util.loadedProfileID
                + "_topic_reports(id integer primary key autoincrement, fkprofile_report integer, fksubject integer, topic text, question_count integer, attempted_count integer, correct_count integer, wrong_count integer, omitted_count integer, avg_time_ms integer)");
        if (query.isConnected()) {
            try {
                query.getPS().executeUpdate();
            } catch (Exception e) {
                Util.logRecoverableError("Failed to ensure topic report table", e);
            }
        }
        query.disconnect();
    }

    /**
     * Groups the exam's questions by subject and topic and writes one row per group in a single
     * batch. Skipped when the report ID is not positive or the list is missing or empty.
     */
    private void saveTopicReportBreakdown(int reportID) {
        if (reportID <= 0 || finalSelectedQuestions == null || finalSelectedQuestions.isEmpty()) {
            return;
        }

        ensureTopicReportTableExists();
        Map<String, TopicReportData> topicStats = new HashMap<>();
        for (Question question : finalSelectedQuestions) {
            String topic = normalizeTopicName(question.getTopic());
            int subjectID = question.getFKSubject();
            // The key joins the subject ID and the upper-cased topic, so "Algebra" and "ALGEBRA"
            // in subject 12 share "12|ALGEBRA"; the spelling seen first is the one stored.
            String key = subjectID + "|" + topic.toUpperCase();
            TopicReportData data = topicStats.get(key);
            if (data == null) {
                data = new TopicReportData(subjectID, topic);
                topicStats.put(key, data);
            }

            data.questionCount++;
            data.totalTimeMs += question.getTotalTimeSpentOnQuestion();
            if (question.hasAnsweredQuestion()) {
                data.attemptedCount++;
                if (question.answeredCorrectly()) {
                    data.correctCount++;
                } else {
                    data.wrongCount++;
                }
            } else {
                data.omittedCount++;
            }
        }

        // One prepared statement is reused for every group, and executeBatch sends all rows
        // together.
        Query query = new Query("INSERT INTO profile_" + Util.loadedProfileID + "_topic_reports VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        if (!query.isConnected()) {
            Exception context = query.getException();
            if (context == null) {
                context = new Exception("Unable to connect to topic report table.");
            }
            Util.logRecoverableError("Failed to connect for topic report insert", context);
            query.disconnect();
            return;
        }

        try {
            PreparedStatement ps = query.getPS();
            for (TopicReportData data : topicStats.values()) {
                ps.setInt(1, reportID);
                ps.setInt(2, data.subjectID);
                ps.setString(3, dbEncryptor.encrypt(data.topic));
                ps.setInt(4, data.questionCount);
                ps.setInt(5, data.attemptedCount);
                ps.setInt(6, data.correctCount);
                ps.setInt(7, data.wrongCount);
                ps.setInt(8, data.omittedCount);
                ps.setLong(9, data.getAverageTimeMs());
                ps.addBatch();
            }
            ps.executeBatch();
        } catch (Exception e) {
            Util.logRecoverableError("Failed to save topic report breakdown", e);
        }
        query.disconnect();
    }

    /**
     * Shows where time went in the current question list: with several subjects, subjects ranked
     * by total time; for each subject its five slowest questions; and with several subjects the
     * five slowest overall. Each question row has a button that jumps to it. The dialog is built
     * once and left as it is while it is showing.
     */
    public void showQuestionTimerDialog() {
        if (questionTimerDialog == null) {
            questionTimerDialog = new DefaultDialog(Util.base, "Subject/Question Timer Reporter", false, 500, 500);
            questionTimerDialog.partition(1);
            questionTimerDialog.setMinimumSize(new Dimension(350, 350));
            JPanel questionTimerRootPanel = new JPanel(new BorderLayout(0, 20));
            questionTimerRootPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            questionTimerTitleLabel = new JLabel((examSummary.selectedSubjectList.size() > 1) ? "Subjects/Questions Time Reporter" : "Questions Time Reporter");
            questionTimerTitleLabel.setOpaque(false);
            questionTimerTitleLabel.setFont(new Font("Segoe UI Light", Font.PLAIN, 20));
            questionTimerRootPanel.add(questionTimerTitleLabel, BorderLayout.NORTH);
            questionTimerPanel = new JPanel();
            questionTimerPanel.setLayout(new BoxLayout(questionTimerPanel, BoxLayout.Y_AXIS));
            questionTimerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
            JScrollPane sp = new JScrollPane(questionTimerPanel);
            sp.getVerticalScrollBar().setUnitIncrement(16);
            sp.setBorder(null);
            questionTimerRootPanel.add(sp, BorderLayout.CENTER);
            questionTimerDialog.getFirstPartition().setBorder(null);
            questionTimerDialog.getFirstPartition().setLayout(new BorderLayout());
            questionTimerDialog.getFirstPartition().add(questionTimerRootPanel);
        }

        if (questionTimerDialog.isShowing()) {
            return;
        }

        // The title differs for a single subject.
        questionTimerTitleLabel.setText((examSummary.selectedSubjectList.size() > 1) ? "Subjects and Questions that took the most time" : "Questions that took the most time");
        questionTimerPanel.removeAll();
        ArrayList<Subject> subjects = new ArrayList<>();
        for (int i = 0; i < examSummary.selectedSubjectList.size(); i++) {
            subjects.add(new Subject(examSummary.selectedSubjectList.get(i).getValue(), 0, examSummary.selectedSubjectList.get(i).getVisibleName(), 0));
        }

        // Sums each subject's question times in ms; they are shown as whole seconds.
        for (Subject subject : subjects) {
            Long totalTime = 0L;
            for (int i = 0; i < finalSelectedQuestions.size(); i++) {
                if (finalSelectedQuestions.get(i).getFKSubject() == subject.getID()) {
                    totalTime += finalSelectedQuestions.get(i).getTotalTimeSpentOnQuestion();
                }
            }
            subject.setTotalTimeTaken(totalTime);
        }

        if (examSummary.selectedSubjectList.size() > 1) {
            Collections.sort(subjects, new Comparator<Subject>() {
                @Override
                public int compare(Subject subject1, Subject subject2) {
                    return subject2.getTotalTimeTaken().compareTo(subject1.getTotalTimeTaken());
                }
            });
            JPanel topPanel = new CommonView.PanelTitle("Subjects arranged according to total time taken");
            questionTimerPanel.add(topPanel);
            questionTimerPanel.add(Box.createVerticalStrut(10));
            for (Subject subject : subjects) {
                JPanel panel = new JPanel(new BorderLayout());
                JLabel subjectLabel = new JLabel(subject.getSubjectName());
                subjectLabel.setPreferredSize(new Dimension(250, subjectLabel.getPreferredSize().height));
                panel.add(subjectLabel, BorderLayout.WEST);
                panel.add(new JLabel(Util.getTimeRepresentation2((int) (subject.getTotalTimeTaken() / 1000))), BorderLayout.CENTER);
                panel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));

                questionTimerPanel.add(panel);
                questionTimerPanel.add(Box.createVerticalStrut(5));
            }

        }

        for (Subject subject : subjects) {
            questionTimerPanel.add(Box.createVerticalStrut(10));
            ArrayList<Question> subjectQuestions = new ArrayList<>();
            for (int j = 0; j < finalSelectedQuestions.size(); j++) {
                if (finalSelectedQuestions.get(j).getFKSubject() == subject.getID()) {
                    subjectQuestions.add(finalSelectedQuestions.get(j));
                }
            }

            Collections.sort(subjectQuestions, new Comparator<Question>() {
                @Override
                public int compare(Question o1, Question o2) {
                    return o2.getTotalTimeSpentOnQuestion().compareTo(o1.getTotalTimeSpentOnQuestion());
                }
            });

            // Fixed 25 px height so BoxLayout does not stretch the heading.
            JPanel titlePanel = new CommonView.PanelTitle("Most time spent on " + subject.getSubjectName()) {
                @Override
                public Dimension getPreferredSize() {
                    return new Dimension(super.getPreferredSize().width, 25);
                }

                @Override
                public Dimension getMaximumSize() {
                    return new Dimension(super.getMaximumSize().width, 25);
                }
            };

            questionTimerPanel.add(titlePanel);
            questionTimerPanel.add(Box.createVerticalStrut(10));
            for (int i = 0; i < Math.min(5, subjectQuestions.size()); i++) {
                Question quest = subjectQuestions.get(i);
                JPanel panel = new JPanel(new BorderLayout(5, 0)) {
                    @Override
                    public Dimension getPreferredSize() {
                        return new Dimension(super.getPreferredSize().width, 25);
                    }

                    @Override
                    public Dimension getMaximumSize() {
                        return new Dimension(super.getMaximumSize().width, 25);
                    }
                };

                panel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
                JLabel questionLabel = new JLabel("Question " + quest.getAssignedQuestionNumber());
                questionLabel.setPreferredSize(new Dimension(150, questionLabel.getPreferredSize().height));
                panel.add(questionLabel, BorderLayout.WEST);
                JLabel timeLabel = new JLabel(Util.getTimeRepresentation2((int) (quest.getTotalTimeSpentOnQuestion() / 1000)));
                panel.add(timeLabel, BorderLayout.CENTER);
                JButton gotoQuestionButton = new JButton("Show Question");
                panel.add(gotoQuestionButton, BorderLayout.EAST);
                // Captured per row so each button jumps to its own question.
                final int questionNumber = quest.getAssignedQuestionNumber();
                gotoQuestionButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        goToQuestion(questionNumber);
                    }
                });
                questionTimerPanel.add(panel);
                questionTimerPanel.add(Box.createVerticalStrut(5));
            }
        }

        if (examSummary.selectedSubjectList.size() > 1) {
            questionTimerPanel.add(Box.createVerticalStrut(10));
            ArrayList<Question> allQuestions = new ArrayList<>();
            allQuestions.addAll(finalSelectedQuestions);
            JPanel titlePanel = new CommonView.PanelTitle("Most time spent for all Subjects");
            questionTimerPanel.add(titlePanel);
            questionTimerPanel.add(Box.createVerticalStrut(10));
            Collections.sort(allQuestions, new Comparator<Question>() {
                @Override
                public int compare(Question o1, Question o2) {
                    return o2.getTotalTimeSpentOnQuestion().compareTo(o1.getTotalTimeSpentOnQuestion());
                }
            });

            for (int i = 0; i < Math.min(5, allQuestions.size()); i++) {
                Question quest = allQuestions.get(i);
                JPanel panel = new JPanel(new BorderLayout(5, 0));
                panel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
                JLabel questionLabel = new JLabel("Question " + quest.getAssignedQuestionNumber());
                questionLabel.setPreferredSize(new Dimension(150, questionLabel.getPreferredSize().height));
                panel.add(questionLabel, BorderLayout.WEST);
                JLabel timeLabel = new JLabel(Util.getTimeRepresentation2((int) (quest.getTotalTimeSpentOnQuestion() / 1000)));

                panel.add(timeLabel, BorderLayout.CENTER);
                JButton gotoQuestionButton = new JButton("Show Question");
                panel.add(gotoQuestionButton, BorderLayout.EAST);
                final int questionNumber = quest.getAssignedQuestionNumber();
                gotoQuestionButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        goToQuestion(questionNumber);
                    }
                });
                questionTimerPanel.add(panel);
                questionTimerPanel.add(Box.createVerticalStrut(5));
            }
        } else {
            questionTimerPanel.add(Box.createVerticalGlue());
        }

        questionTimerPanel.revalidate();
        questionTimerPanel.repaint();
        // Placed near the top-left of the screen each time it opens.
        questionTimerDialog.setLocation(10, 100);
        questionTimerDialog.setVisible(true);
    }

    /**
     * Check box that carries a value pair for the caller to read back.
     */
    public static class MyCheckBox<E> extends JCheckBox {
        private Util.ValuePair<E> valuePair;

        public MyCheckBox(Util.ValuePair<E> pair) {
            this("", pair);
        }

        public MyCheckBox(String checkboxText, Util.ValuePair<E> pair) {
            super(checkboxText);
            valuePair = pair;
        }

        public Util.ValuePair<E> getValuePair() {
            return valuePair;
        }
    }

    /**
     * Formats whole minutes as words: 45 gives "45 minutes", 120 gives "2 hours", 90 gives "1
     * hour, 30 minutes", and 0 gives "0 hours, 0 minutes". Seconds never appear since the input is
     * whole minutes.
     */
    public static String getTimeRepresentation(int minutes) {
        long totalSeconds = minutes * 60;
        int hour = 0, minute = 0;
        String hourText = "00", minuteText = "00", secondsText = "00";
        if (totalSeconds >= 3600) {
            hour = (int) (totalSeconds / 3600);
            hourText = String.valueOf(hour);
            if (hourText.length() == 1) hourText = "0" + hourText;
            totalSeconds = (int) (totalSeconds % 3600);
        }

        if (totalSeconds >= 60) {
            minute = (int) (totalSeconds / 60);
            minuteText = String.valueOf(minute);
            if (minuteText.length() == 1) minuteText = "0" + minuteText;
            totalSeconds = (int) (totalSeconds % 60);
        }

        if (Integer.parseInt(hourText) == 0 && Integer.parseInt(minuteText) != 0) {
            return Integer.parseInt(minuteText) + " minutes";
        } else if (Integer.parseInt(minuteText) == 0 && Integer.parseInt(hourText) != 0) {
            return Integer.parseInt(hourText) == 1 ? Integer.parseInt(hourText) + " hour" : Integer.parseInt(hourText) + " hours";
        } else {
            return Integer.parseInt(hourText) == 1 ? Integer.parseInt(hourText) + " hour, " + Integer.parseInt(minuteText) + " minutes" : Integer.parseInt(hourText) + " hours, " + Integer.parseInt(minuteText) + " minutes";
        }
    }

    /**
     * Background worker that picks and reads exam questions, publishing progress as "progress_N|M"
     * messages and returning an ErrorContext. The constructor used fixes the flow: English plus
     * others for modes 0 and 4, one combined list otherwise. pos counts two steps per question,
     * one for picking and one for reading, so pos / 2 climbs to the question count.
     */
    private class ExamLoader extends SwingWorker<Util.ErrorContext, Util.ErrorContext> {
        /**
         * Only the lists for the chosen constructor are set; the others stay null.
         */
        private ArrayList<Question> englishQuestions, otherQuestions, allQuestions;
        private Util.ValuePair<Integer> englishSubject;
        private ArrayList<Util.ValuePair<Integer>> otherSubjects, allSubjects;
        /**
         * generalQuestionNumber numbers questions across subjects in load order, starting at 1.
         */
        private int pos, generalQuestionNumber;
        /**
         * Plan rules, plan topic order and due mistake keys, loaded on first use by
         * ensureFocusPlanContext.
         */
        private Map<String, AdaptiveMasteryPlannerService.PlanTopicRule> focusPlanRuleMap;
        private List<String> focusPlanTopicOrder;
        private Set<String> dueMistakeQuestionKeys;

        public ExamLoader(Util.ValuePair<Integer> englishSubject, ArrayList<Util.ValuePair<Integer>> otherSubjects) {
            englishQuestions = new ArrayList();
            otherQuestions = new ArrayList();
            this.englishSubject = englishSubject;
            this.otherSubjects = otherSubjects;
        }

        public ExamLoader(ArrayList<Util.ValuePair<Integer>> allSubjects) {
            allQuestions = new ArrayList();
            this.allSubjects = allSubjects;
        }

        /**
         * Outside focus practice this is the stored question count for the lace, or a fresh count
         * when none is stored yet. In focus practice it counts rows matching the focus topics, over this lace and
         * those of its add-on laces that are also selected.
         */
        private int getAvailableQuestionCapacityForLace(int laceID) {
            if (!isFocusPracticeMode()) {
                Integer capacity = Util.subjectQuestionsPlus.get(laceID);
                // Uses the count cached by loadThisProfile when present, and counts afresh
                // otherwise.
                return capacity == null ? Util.getSubjectQuestionCountPlus(laceID) : capacity;
            }

            List<Integer> selectedLaces = new ArrayList<>();
            // The lace counts only if it is among the selected subjects; each add-on lace likewise
            // counts only if selected.
            if (examSummary.allSelectedSubjectList.stream().map(pair -> Util.subjectIDToLaceIDConverter((int) pair.getValue())).anyMatch(lace -> Integer.parseInt(lace) == laceID)) {
                selectedLaces.add(laceID);
            }
            if (Util.hasAddonSubjects(laceID)) {
                for (int addon : Util.getAddonSubjectLaces(laceID)) {
                    if (examSummary.allSelectedSubjectList.stream().map(pair -> Util.subjectIDToLaceIDConverter((int) pair.getValue())).anyMatch(lace -> Integer.parseInt(lace) == addon)) {
                        selectedLaces.add(addon);
                    }
                }
            }

            int total = 0;
            for (Integer selectedLace : selectedLaces) {
                ArrayList<String> focusTopics = getFocusTopicsForLace(selectedLace);
                if (focusTopics.isEmpty()) {
                    continue;
                }
                String table = Util.laceIDToLaceTable(selectedLace);
                List<Integer> rows = getTopicMatchedRowIndices(table, focusTopics);
                total += rows.size();
            }
            return total;
        }

        /**
         * True when any subject other than map's still has fewer assigned questions than its
         * capacity.
         */
        private boolean hasNotFullAvailableSubject(Util.SimpleMap<Integer, Integer>[] finalCounts, Util.SimpleMap<Integer, Integer> map, Map<Integer, Integer> availableCapacityByLace) {
            for (Util.SimpleMap<Integer, Integer> pack : finalCounts) {
                if (pack.getFirstElement().intValue() != map.getFirstElement().intValue() && pack.getSecondElement() < availableCapacityByLace.get(pack.getFirstElement())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        protected Util.ErrorContext doInBackground() throws Exception {
            // Modes 0 and 4: English from its comprehension and main tables, then exactly three
            // other subjects in the order startExamInternal gave.
            if (examSummary.examModeIndex == 0 || examSummary.examModeIndex == 4) {
                // Pair of English table name and question count; the table name is used to resolve
                // column names below.
                Util.ValuePair<Integer> requiredEnglishQuestionContext = Util.getSubjectQuestionCountPlusLaceTableName(englishSubject.getValue());
                // A fresh random source for each load.
                rand = new Random();
                pos = 0;
                generalQuestionNumber = 0;
                // Posted to the event thread since the bar is a Swing component.
                SwingUtilities.invokeLater(() -> examLoaderProgressBar.setIndeterminate(false));
                int comprehensionCount = 0;

                // Registered copies get comprehension passages: one group of at least 10 questions plus one or two groups of exactly 5
                if (Util.hasRegisteredSoftware) {
                    ArrayList<Util.ValuePair<Integer>> above10GroupIDs = new ArrayList<>();
                    ArrayList<Util.ValuePair<Integer>> exactly5GroupIDs = new ArrayList<>();

                    // Groups of the comprehension table with at least ten questions, as (group ID
                    // text, size) pairs.
                    Query query = new Query("SELECT `" + Util.switchColumnName(Util.getEnglishComprehensionTable(), "question_group") + "` AS question_group, COUNT(*) AS cnt FROM `" + Util.switchTableName(Util.getEnglishComprehensionTable()) + "` GROUP BY `" + Util.switchColumnName(Util.getEnglishComprehensionTable(), "question_group") + "` HAVING COUNT(*) >= 10");
                    if (query.isConnected()) {
                        try {
                            ResultSet rs = query.getPS().executeQuery();
                            while (rs.next()) {
                                above10GroupIDs.add(new Util.ValuePair<>("" + rs.getInt("question_group"), rs.getInt("cnt")));
                            }
                            rs.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        query.getException().printStackTrace();
                    }
                    query.disconnect();

                    Util.ValuePair<Integer> above10Selected = above10GroupIDs.get(rand.nextInt(above10GroupIDs.size()));
                    comprehensionCount += above10Selected.getValue();
                    // Picking a group advances pos by its size; each row read below adds one more,
                    // giving two steps per question.
                    pos += above10Selected.getValue();
                    publish(new Util.ErrorContext(true, "progress_" + pos / 2 + "|" + examSummary.questionCount));
                    above10GroupIDs.clear();
                    above10GroupIDs = null;

                    query = new Query("SELECT `" + Util.switchColumnName(Util.getEnglishComprehensionTable(), "question_group") + "` AS question_group, COUNT(*) AS cnt FROM `" + Util.switchTableName(Util.getEnglishComprehensionTable()) + "` GROUP BY `" + Util.switchColumnName(Util.getEnglishComprehensionTable(), "question_group") + "` HAVING COUNT(*) = 5");
                    if (query.isConnected()) {
                        try {
                            ResultSet rs = query.getPS().executeQuery();
                            while (rs.next()) {
                                exactly5GroupIDs.add(new Util.ValuePair<>("" + rs.getInt("question_group"), rs.getInt("cnt")));
                            }
                            rs.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        query.getException().printStackTrace();
                    }
                    query.disconnect();

                    // A long passage of more than 10 questions is paired with one short passage, otherwise with two
                    int passageCount = above10Selected.getValue() > 10 ? 1 : 2;
                    // A 15-question passage takes one 5-question passage and a 10-question one
                    // takes two, so both give 20 comprehension questions.
                    ArrayList<Integer> selectedPassages = new ArrayList<>();
                    for (int i = 0; i < passageCount; i++) {
                        // Redraws until the group differs from those already chosen.
                        Util.ValuePair<Integer> exactly5Selected = exactly5GroupIDs.get(rand.nextInt(exactly5GroupIDs.size()));
                        while (Util.isInArray(Integer.valueOf(Integer.parseInt(exactly5Selected.getVisibleName())), selectedPassages)) {
                            exactly5Selected = exactly5GroupIDs.get(rand.nextInt(exactly5GroupIDs.size()));
                        }
                        comprehensionCount += exactly5Selected.getValue();
                        pos += exactly5Selected.getValue();
                        publish(new Util.ErrorContext(true, "progress_" + pos / 2 + "|" + examSummary.questionCount));
                        selectedPassages.add(Integer.parseInt(exactly5Selected.getVisibleName()));
                    }
                    // The long passage is added after the short ones, so its questions come last.
                    selectedPassages.add(Integer.parseInt(above10Selected.getVisibleName()));
                    exactly5GroupIDs.clear();
                    exactly5GroupIDs = null;

                    String englishTable = requiredEnglishQuestionContext.getVisibleName();
                    int num = 0;
                    int passageGroupNumber = 1;
                    // Rows of each group in question ID order; num is the paper number across all
                    // groups, and each group gets its own passage group number starting at 1.
                    for (Integer groupID : selectedPassages) {
                        query = new Query("SELECT * FROM `" + Util.switchTableName(Util.getEnglishComprehensionTable()) + "` WHERE `" + Util.switchColumnName(Util.getEnglishComprehensionTable(), "question_group") + "` = " + groupID + " ORDER BY `" + Util.switchColumnName(Util.getEnglishComprehensionTable(), "question_id") + "` ASC");
                        try {
                            ResultSet rs = query.getPS().executeQuery();
                            while (rs.next()) {
                                num++;
                                generalQuestionNumber++;
                                Question question = new Question(rs.getInt(Util.switchColumnName(englishTable, "question_id")),
                                        Util.decrypt(rs.getString(Util.switchColumnName(englishTable, "instruction"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(englishTable, "question"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(englishTable, "option_a"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(englishTable, "option_b"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(englishTable, "option_c"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(englishTable, "option_d"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(englishTable, "option_e"))),
                                        rs.getInt(Util.switchColumnName(englishTable, "option_count")),
                                        Util.decrypt(rs.getString(Util.switchColumnName(englishTable, "correct_option"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(englishTable, "explanation"))),
                                        Util.getEnglishSubjectID(),
                                        Util.decrypt(rs.getString(Util.switchColumnName(englishTable, "topic"))),
                                        rs.getInt(Util.switchColumnName(englishTable, "year")),
                                        rs.getInt(Util.switchColumnName(englishTable, "exam_question_number")));
                                question.setSubjectContext(englishSubject);
                                question.assignQuestionNumber(generalQuestionNumber);
                                question.setPaperQuestionNumber(num);
                                question.setPassage(Util.decrypt(rs.getString(Util.switchColumnName(englishTable, "passage"))));
                                question.setPassageGroupNumber(passageGroupNumber);
                                englishQuestions.add(question);
                                pos++;
                                publish(new Util.ErrorContext(true, "progress_" + pos / 2 + "|" + examSummary.questionCount));
                            }
                            rs.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        query.disconnect();
                        passageGroupNumber++;
                    }
                    Thread.sleep(200L);
                }

                // English gets questionCount / 3 when registered, else / 2.5, less the
                // comprehension already taken: for 180 that is 60 - 20 = 40 more, or 72
                // unregistered.
                Util.ErrorContext englishSubjectQueryContext = processOneSubject(Integer.parseInt(Util.subjectIDToLaceIDConverter(englishSubject.getValue())), (int) (examSummary.questionCount / (Util.hasRegisteredSoftware ? 3 : 2.5)) - comprehensionCount, false, englishQuestions);
                if (!englishSubjectQueryContext.isSuccessful()) {
                    return englishSubjectQueryContext;
                }

                // Each other subject gets questionCount / 4.5 when registered, else / 5: 40 or 36
                // for 180, so 60 + 3 * 40 and 72 + 3 * 36 both reach 180.
                int otherSubjectCount = (int) (examSummary.questionCount / (Util.hasRegisteredSoftware ? 4.5 : 5));

                // Other subjects may take comprehension passages too; a failure for any of the
                // three ends the load with its message.
                Util.ErrorContext otherSubjectQueryContext = processOneSubject(Integer.parseInt(Util.subjectIDToLaceIDConverter(otherSubjects.get(0).getValue())), otherSubjectCount, true, otherQuestions);

                if (!otherSubjectQueryContext.isSuccessful()) {
                    return otherSubjectQueryContext;
                }

                otherSubjectQueryContext = processOneSubject(Integer.parseInt(Util.subjectIDToLaceIDConverter(otherSubjects.get(1).getValue())), otherSubjectCount, true, otherQuestions);

                if (!otherSubjectQueryContext.isSuccessful()) {
                    return otherSubjectQueryContext;
                }

                otherSubjectQueryContext = processOneSubject(Integer.parseInt(Util.subjectIDToLaceIDConverter(otherSubjects.get(2).getValue())), otherSubjectCount, true, otherQuestions);

                if (!otherSubjectQueryContext.isSuccessful()) {
                    return otherSubjectQueryContext;
                }

                return new Util.ErrorContext(true, "Questions fetched completely");
            } else {
                // Pairs of lace ID and assigned question count, one per subject in list order.
                Util.SimpleMap<Integer, Integer>[] finalCounts = new Util.SimpleMap[allSubjects.size()];
                Map<Integer, Integer> availableCapacityByLace = new HashMap<>();

                for (int i = 0; i < allSubjects.size(); i++) {
                    int lace = Integer.parseInt(Util.subjectIDToLaceIDConverter(allSubjects.get(i).getValue()));
                    availableCapacityByLace.put(lace, getAvailableQuestionCapacityForLace(lace));
                }

                // Every subject but the first gets questionCount / n; the first takes the rest, so
                // 50 questions over 3 subjects assign 18, 16 and 16.
                for (int i = allSubjects.size() - 1; i > 0; i--) {
                    finalCounts[i] = new Util.SimpleMap<>(Integer.parseInt(Util.subjectIDToLaceIDConverter(allSubjects.get(i).getValue())), examSummary.questionCount / allSubjects.size());
                }

                finalCounts[0] = new Util.SimpleMap<>(Integer.parseInt(Util.subjectIDToLaceIDConverter(allSubjects.get(0).getValue())), examSummary.questionCount - (examSummary.questionCount / allSubjects.size()) * (allSubjects.size() - 1));

                // Move the surplus of any subject without enough questions to random subjects that still have room
                for (Util.SimpleMap<Integer, Integer> map : finalCounts) {
                    // Each pass takes one from an over-full subject and, when another subject has
                    // room, gives one to a random such subject. With capacities 10, 100 and 100
                    // and 18 assigned to the first, eight moves bring it to 10. With nowhere to
                    // move, the surplus is dropped.
                    while (map.getSecondElement() > availableCapacityByLace.get(map.getFirstElement())) {
                        if (hasNotFullAvailableSubject(finalCounts, map, availableCapacityByLace)) {
                            int index = rand.nextInt(finalCounts.length);
                            while (finalCounts[index].getSecondElement() >= availableCapacityByLace.get(finalCounts[index].getFirstElement())) {
                                index = rand.nextInt(finalCounts.length);
                            }
                            finalCounts[index].setSecondElement(finalCounts[index].getSecondElement() + 1);
                        }
                        map.setSecondElement(map.getSecondElement() - 1);
                    }
                }

                int totalAssigned = 0;
                for (Util.SimpleMap<Integer, Integer> i : finalCounts) {
                    totalAssigned += (int) i.getSecondElement();
                }

                // Dropped surplus shows up here as a total below the request.
                if (totalAssigned < examSummary.questionCount) {
                    return new Util.ErrorContext(false, "Insufficient Questions.");
                } else {
                    for (int i = 0; i < finalCounts.length; i++) {
                        // Subjects load in list order; the first failure stops the rest.
                        Util.ErrorContext context = processOneSubject((int) (finalCounts[i].getFirstElement()), (int) (finalCounts[i].getSecondElement()), false, allQuestions);
                        if (!context.isSuccessful()) {
                            return context;
                        }
                    }

                    return new Util.ErrorContext(true, "Process Completed Successfully!");
                }
            }
        }


         /**
          * Loads numQuestions questions for one lace. When registered, the lace has comprehension
          * and includePassage is set, whole passage groups are read first into otherQuestions and
          * count towards numQuestions. The remaining slots are filled with row offsets across the
          * lace's table and its selected add-on tables, by ranked candidates in focus practice or
          * at random otherwise, and each row is read by offset into questions.
          */
         private Util.ErrorContext processOneSubject(int laceID, int numQuestions, boolean includePassage, List<Question> questions) throws Exception{
            int passageQuestions = 0;
            int paperQuestionNumber = 1;
            String tableName = Util.laceIDToLaceTable(laceID);
            Query query;
            if(Util.hasRegisteredSoftware && Util.hasComprehension(laceID) && includePassage) {
                /*add comprehension question*/
                int numberOfPassagesSupported = Util.getSubjectPassageCount(laceID);
                ArrayList<Integer> distinctPassageGroups = new ArrayList();
                String passageTable = Util.getComprehensionTable(laceID);
                query = new Query("SELECT question_group, COUNT(*) AS cnt FROM " + passageTable + " GROUP BY question_group");
                try {
                    List<Map<String, Object>> result = query.process((List)null);
                    for(Map<String, Object> row: result) {
                        distinctPassageGroups.add(Integer.parseInt(row.get("question_group").toString()));
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                    query.disconnect();
                    return new Util.ErrorContext(false, "Failed to retrieve questions!");
                }
                query.disconnect();
                if(numberOfPassagesSupported > distinctPassageGroups.size())
                    return new Util.ErrorContext(false, "Insufficient Questions");
                ArrayList<Integer> selectedPassageGroups = new ArrayList();
                if(numberOfPassagesSupported == distinctPassageGroups.size())
                    selectedPassageGroups.addAll(distinctPassageGroups);
                else {
                    /*pick distinct passage groups at random*/
                    do {
                        Integer random = distinctPassageGroups.get(rand.nextInt(distinctPassageGroups.size()));
                        while(selectedPassageGroups.contains(random))
                            random = distinctPassageGroups.get(rand.nextInt(distinctPassageGroups.size()));
                        selectedPassageGroups.add(random);
                    }while(selectedPassageGroups.size() < numberOfPassagesSupported);
                }
                // Shuffled so passage order varies between exams.
                Collections.shuffle(selectedPassageGroups);
                int passageGroupNumber = 1;
                for(Integer passageGroup: selectedPassageGroups) {
                    query = new Query("SELECT * FROM `"+Util.switchTableName(passageTable)+"` WHERE `"+Util.switchColumnName(passageTable, "question_group")+"` = "+passageGroup+" ORDER BY `"+Util.switchColumnName(passageTable, "question_group")+"`");
                    if(query.isConnected()) {
                        try {
                            ResultSet rs = query.getPS().executeQuery();
                            while(rs.next()) {
                                // Passage rows skip the offset-picking step, so they advance pos
                                // by both steps at once.
                                pos += 2;
                                publish(new Util.ErrorContext(true, "progress_"+(pos/2)+'|'+examSummary.questionCount));
                                generalQuestionNumber++;
                                Question question = new Question(rs.getInt(Util.switchColumnName(tableName, "question_id")), Util.decrypt(rs.getString(Util.switchColumnName(tableName, "instruction"))), Util.decrypt(rs.getString(Util.switchColumnName(tableName, "question"))), 
                                    Util.decrypt(rs.getString(Util.switchColumnName(tableName, "option_a"))), Util.decrypt(rs.getString(Util.switchColumnName(tableName, "option_b"))), Util.decrypt(rs.getString(Util.switchColumnName(tableName, "option_c"))),
                                    Util.decrypt(rs.getString(Util.switchColumnName(tableName, "option_d"))), Util.decrypt(rs.getString(Util.switchColumnName(tableName, "option_e"))), rs.getInt(Util.switchColumnName(tableName, "option_count")),
                                    Util.decrypt(rs.getString(Util.switchColumnName(tableName, "correct_option"))), Util.decrypt(rs.getString(Util.switchColumnName(tableName, "explanation"))), Util.laceIDToSubjectID(laceID),
                                    Util.decrypt(rs.getString(Util.switchColumnName(tableName, "topic"))), rs.getInt(Util.switchColumnName(tableName, "year")), rs.getInt(Util.switchColumnName(tableName, "exam_question_number")));

                                question.setSubjectContext(new Util.ValuePair(Util.laceIDToSubjectNameConverter(laceID), Util.laceIDToSubjectID(laceID)));
                                question.assignQuestionNumber(generalQuestionNumber);
                                question.setPaperQuestionNumber(paperQuestionNumber++);
                                question.setPassage(Util.decrypt(rs.getString(Util.switchColumnName(tableName, "passage"))));
                                question.setPassageGroupNumber(passageGroupNumber);
                                otherQuestions.add(question);
                                passageQuestions++;
                            }
                            rs.close();
                        }catch(Exception e) {
                            e.printStackTrace();
                        }
                    }else
                        query.getException().printStackTrace();
                    query.disconnect();
                    passageGroupNumber++;
                }
            }

            /*add other questions*/
            int[] subjectIndices = new int[numQuestions-passageQuestions]; /*A question could come from an addon subject instead of parent subject*/
            // -1 marks an unfilled slot; a slot still at -1 when rows are read fails the load.
            Arrays.fill(subjectIndices, -1);
            // Table of each slot, so the same offset may be taken in two different tables.
            String[] subjectIndicesTable = new String[subjectIndices.length];
            List<Integer> selectedLaces = new ArrayList();
            if(examSummary.allSelectedSubjectList.stream().map(pair -> Util.subjectIDToLaceIDConverter((Integer)pair.getValue())).anyMatch(lace -> Integer.parseInt(lace) == laceID))
                selectedLaces.add(laceID);
            if(Util.hasAddonSubjects(laceID)) {
                int[] addons = Util.getAddonSubjectLaces(laceID);
                for(int addon: addons) {
                    if(examSummary.allSelectedSubjectList.stream().map(pair -> Util.subjectIDToLaceIDConverter((Integer)pair.getValue())).anyMatch(lace -> Integer.parseInt(lace) == addon))
                        selectedLaces.add(addon);
                }
            }
            // For each selected table, its name and how many rows it can supply: all rows
            // normally, topic-matched rows in focus practice.
            Util.ValuePair<Integer>[] tableQuestionCounts = new Util.ValuePair[selectedLaces.size()];
            Map<String, ArrayList<FocusRowCandidate>> focusCandidatesByTable = new HashMap<>();
            for(int i = 0; i < selectedLaces.size(); i++) {
                int lace = selectedLaces.get(i);
                String laceTable = Util.laceIDToLaceTable((int)lace);
                int count;
                if(isFocusPracticeMode()) {
                    ArrayList<String> selectedTopics = getFocusTopicsForLace(lace);
                    ArrayList<FocusRowCandidate> candidates = getTopicMatchedCandidates(laceTable, selectedTopics);
                    focusCandidatesByTable.put(laceTable, candidates);
                    count = candidates.size();
                }else {
                    query = new Query("SELECT COUNT(*) AS cnt FROM "+laceTable);
                    List<Map<String, Object>> result = query.process();
                    count = Integer.parseInt(result.get(0).get("cnt").toString());
                    query.disconnect();
                }
                tableQuestionCounts[i] = new Util.ValuePair(laceTable, count);
            }
            // If no table has any row, no question can be picked.
            boolean hasAtLeastOneTable = false;
            for(Util.ValuePair<Integer> tableCount: tableQuestionCounts) {
                if(tableCount.getValue() > 0) {
                    hasAtLeastOneTable = true;
                    break;
                }
            }
            if(!hasAtLeastOneTable)
                return new Util.ErrorContext(false, "Insufficient Questions.");
            if(isFocusPracticeMode()) {
                // Ranked candidates fill the slots in order; fewer than needed fails the load.
                ArrayList<FocusRowCandidate> selectedCandidates = selectFocusCandidates(subjectIndices.length, focusCandidatesByTable);
                if(selectedCandidates.size() < subjectIndices.length)
                    return new Util.ErrorContext(false, "Insufficient Questions.");
                for(int i = 0; i < subjectIndices.length; i++) {
                    FocusRowCandidate candidate = selectedCandidates.get(i);
                    subjectIndices[i] = candidate.rowIndex;
                    subjectIndicesTable[i] = candidate.tableName;
                    pos += 1;
                    publish(new Util.ErrorContext(true, "progress_"+(pos/2)+'|'+examSummary.questionCount));
                }
            }else {
                for(int i = 0; i < subjectIndices.length; i++) {
                    /*select lace*/
                    int laceIndex = rand.nextInt(selectedLaces.size());
                    // Redraws the table while it has no free row left.
                    while(getTotalNumberSelected(subjectIndicesTable, tableQuestionCounts[laceIndex].getVisibleName()) >= tableQuestionCounts[laceIndex].getValue())
                        laceIndex = rand.nextInt(selectedLaces.size());
                    /*select question*/
                    int index = rand.nextInt(tableQuestionCounts[laceIndex].getValue());
                    // Redraws the offset until it is new for that table.
                    while(hasSelectedTableIndex(subjectIndicesTable, subjectIndices, index, tableQuestionCounts[laceIndex].getVisibleName()))
                        index = rand.nextInt(tableQuestionCounts[laceIndex].getValue());
                    subjectIndices[i] = index;
                    subjectIndicesTable[i] = tableQuestionCounts[laceIndex].getVisibleName();
                    pos += 1;
                    publish(new Util.ErrorContext(true, "progress_"+(pos/2)+'|'+examSummary.questionCount));
                    /*check if all tables are occupied*/
                    boolean hasFree = false;
                    for(int j = 0; j < tableQuestionCounts.length; j++) {
                        if(getTotalNumberSelected(subjectIndicesTable, tableQuestionCounts[j].getVisibleName()) < tableQuestionCounts[j].getValue()) {
                            hasFree = true;
                            break;
                        }
                    }
                    // Stops early when every table is full while slots remain.
                    if(!hasFree && i < subjectIndices.length-1)
                        return new Util.ErrorContext(false, "Insufficient Questions.");
                }
            }

            /*then get the questions from those indices*/
            for(int i = 0; i < subjectIndices.length; i++) {
                if(subjectIndices[i] == -1)
                    return new Util.ErrorContext(false, "Insufficient Questions.");
                generalQuestionNumber++;
                pos += 1;
                publish(new Util.ErrorContext(true, "progress_"+(pos/2)+'|'+examSummary.questionCount));
                // LIMIT offset, 1 reads the row at that zero-based offset in the table's default
                // order.
                query = new Query("SELECT * FROM `"+Util.switchTableName(subjectIndicesTable[i])+"` LIMIT "+subjectIndices[i]+", 1");
                try {
                    ResultSet rs = query.getPS().executeQuery();
                    rs.next();
                    Question question = new Question(rs.getInt(Util.switchColumnName(tableName, "question_id")), Util.decrypt(rs.getString(Util.switchColumnName(tableName, "instruction"))), Util.decrypt(rs.getString(Util.switchColumnName(tableName, "question"))), 
                        Util.decrypt(rs.getString(Util.switchColumnName(tableName, "option_a"))), Util.decrypt(rs.getString(Util.switchColumnName(tableName, "option_b"))), Util.decrypt(rs.getString(Util.switchColumnName(tableName, "option_c"))),
                        Util.decrypt(rs.getString(Util.switchColumnName(tableName, "option_d"))), Util.decrypt(rs.getString(Util.switchColumnName(tableName, "option_e"))), rs.getInt(Util.switchColumnName(tableName, "option_count")),
                        Util.decrypt(rs.getString(Util.switchColumnName(tableName, "correct_option"))), Util.decrypt(rs.getString(Util.switchColumnName(tableName, "explanation"))), rs.getInt(Util.switchColumnName(tableName, "fksubject")),
                        Util.decrypt(rs.getString(Util.switchColumnName(tableName, "topic"))), rs.getInt(Util.switchColumnName(tableName, "year")), rs.getInt(Util.switchColumnName(tableName, "exam_question_number")));

                    question.setSubjectContext(new Util.ValuePair(Util.laceIDToSubjectNameConverter(laceID), Util.laceIDToSubjectID(laceID)));
                    // The lace is recovered from the slot's table name; a question from an add-on
                    // table is tagged with that lace.
                    int lace = Integer.parseInt(Util.switchForLaceID(subjectIndicesTable[i]));
                    if(Util.isAddonSubject(lace))
                        question.setAddonLaceID(lace);
                    question.assignQuestionNumber(generalQuestionNumber);
                    question.setPaperQuestionNumber(paperQuestionNumber++);
                    questions.add(question);
                    rs.close();
                }catch(Exception e) {
                    e.printStackTrace();
                }
                query.disconnect();
            }
            return new Util.ErrorContext(true, "Completed successfully!");
        }

        /**
         * Number of slots already assigned to the table.
         */
        private int getTotalNumberSelected(String[] subjectIndicesTable, String tableName) {
            return (int)Arrays.stream(subjectIndicesTable).filter(table -> table != null && table.equals(tableName)).count();
        }

        /**
         * True if the offset is already taken in that table; the same offset in another table does
         * not count.
         */
        private boolean hasSelectedTableIndex(String[] subjectIndicesTable, int[] subjectIndices, int index, String tableName) {
            for(int i = 0; i < subjectIndices.length; i++) {
                if(subjectIndices[i] == index && subjectIndicesTable[i] != null && subjectIndicesTable[i].equals(tableName))
                    return true;
            }
            return false;
        }

        /**
         * Focus practice needs mode 5 and at least one chosen topic; otherwise mode 5 picks
         * questions like the other modes.
         */
        private boolean isFocusPracticeMode() {
            return examSummary != null && examSummary.examModeIndex == 5 && examSummary.selectedTopicMap != null && !examSummary.selectedTopicMap.isEmpty();
        }

        private String normalizeTopic(String topic) {
            // Null or blank becomes "unclassified", as the reports name it. Example: "  Algebra\r\n  Basics " becomes "algebra basics".
            return normalizeTopicName(topic).toLowerCase();
        }

        /**
         * Normalized, de-duplicated topics chosen for the lace's subject; an add-on lace also
         * takes its parent subject's topics.
         */
        private ArrayList<String> getFocusTopicsForLace(int laceID) {
            ArrayList<String> topics = new ArrayList<>();
            if(examSummary == null || examSummary.selectedTopicMap == null)
                return topics;
            int subjectID = Util.laceIDToSubjectID(laceID);
            ArrayList<String> subjectTopics = examSummary.selectedTopicMap.get(subjectID);
            if(subjectTopics != null) {
                for(String topic: subjectTopics) {
                    String normalized = normalizeTopic(topic);
                    if(normalized.length() > 0 && !topics.contains(normalized))
                        topics.add(normalized);
                }
            }
            if(Util.isAddonSubject(laceID)) {
                int parentLace = Util.getParentSubjectForAddon(laceID);
                if(parentLace > 0) {
                    int parentSubjectID = Util.laceIDToSubjectID(parentLace);
                    ArrayList<String> parentTopics = examSummary.selectedTopicMap.get(parentSubjectID);
                    if(parentTopics != null) {
                        for(String topic: parentTopics) {
                            String normalized = normalizeTopic(topic);
                            if(normalized.length() > 0 && !topics.contains(normalized))
                                topics.add(normalized);
                        }
                    }
                }
            }
            return topics;
        }

        /**
         * One focus-eligible row: where it is, its identifiers, its normalized topic and the score
         * used to rank it.
         */
        private static class FocusRowCandidate {
            private String tableName;
            private int rowIndex, subjectID, questionID, year;
            private String topic;
            private double score;
        }

        /**
         * For example subject 12 and " algebra " give "12|ALGEBRA".
         */
        private String focusTopicKey(int subjectID, String topic) {
            return subjectID+"|"+normalizeTopic(topic).toUpperCase();
        }

        /**
         * For example "12|345"; matched against the notebook's due keys.
         */
        private String focusQuestionKey(int subjectID, int questionID) {
            return subjectID+"|"+questionID;
        }

        /**
         * Loads the plan rules, plan topic order and due notebook keys once. The collections are
         * created before any check, so a missing profile or a failed load leaves them empty and no
         * later call tries again.
         */
        private void ensureFocusPlanContext() {
            if(focusPlanRuleMap != null && focusPlanTopicOrder != null && dueMistakeQuestionKeys != null)
                return;
            focusPlanRuleMap = new LinkedHashMap<>();
            focusPlanTopicOrder = new ArrayList<>();
            dueMistakeQuestionKeys = new LinkedHashSet<>();
            if(Util.loadedProfileID <= 0)
                return;
            try {
                AdaptiveMasteryPlannerService planner = new AdaptiveMasteryPlannerService(Util.loadedProfileID, dbEncryptor);
                List<AdaptiveMasteryPlannerService.PlanTopicRule> rules = planner.loadLatestActivePlanRules();
                focusPlanRuleMap.putAll(planner.toRuleMapByTopic(rules));
                focusPlanTopicOrder.addAll(planner.uniqueTopicKeysByPlanOrder(rules));
                MistakeNotebookService notebookService = new MistakeNotebookService(Util.loadedProfileID, dbEncryptor);
                dueMistakeQuestionKeys.addAll(notebookService.loadDueQuestionKeys(System.currentTimeMillis()));
            }catch(Exception e) {
                Util.logRecoverableError("Failed to initialize adaptive focus plan context", e);
            }
        }

        /**
         * Scans every row of the table, tracking each row's zero-based position so it can later be
         * read with LIMIT; rows whose normalized topic was chosen become candidates.
         */
        private ArrayList<FocusRowCandidate> getTopicMatchedCandidates(String tableName, ArrayList<String> selectedTopics) {
            ArrayList<FocusRowCandidate> matches = new ArrayList<>();
            if(selectedTopics == null || selectedTopics.isEmpty())
                return matches;
            Query query = new Query("SELECT `"+Util.switchColumnName(tableName, "question_id")+"`, `"+Util.switchColumnName(tableName, "topic")+"`, `"+Util.switchColumnName(tableName, "year")+"` FROM `"+Util.switchTableName(tableName)+"`");
            if(!query.isConnected())
                return matches;
            // The subject comes from the table's lace ID, not from a column.
            int subjectID = Util.laceIDToSubjectID(Integer.parseInt(Util.switchForLaceID(tableName)));
            try {
                ResultSet rs = query.getPS().executeQuery();
                int rowIndex = 0;
                while(rs.next()) {
                    String rowTopic = normalizeTopic(Util.decrypt(rs.getString(2)));
                    if(selectedTopics.contains(rowTopic)) {
                        FocusRowCandidate candidate = new FocusRowCandidate();
                        candidate.tableName = tableName;
                        candidate.rowIndex = rowIndex;
                        candidate.subjectID = subjectID;
                        candidate.questionID = rs.getInt(1);
                        candidate.year = rs.getInt(3);
                        candidate.topic = rowTopic;
                        matches.add(candidate);
                    }
                    rowIndex++;
                }
                rs.close();
            }catch(Exception e) {
                Util.logRecoverableError("Failed to load focus practice candidates", e);
            }
            query.disconnect();
            return matches;
        }

        /**
         * A random base below 1 breaks ties. A due notebook mistake adds 2500, so those always
         * rank first; a topic without a plan rule adds 5; a planned topic adds 1000 minus its
         * sequence, ten times its priority and a year bonus. Example: sequence 3, priority 4.2,
         * foundation, year 2015 gives 997 + 42 + 25 plus the random part.
         */
        private double computeFocusCandidateScore(FocusRowCandidate candidate) {
            double score = rand.nextDouble();
            ensureFocusPlanContext();
            if(dueMistakeQuestionKeys.contains(focusQuestionKey(candidate.subjectID, candidate.questionID))) {
                score += 2500.0;
            }
            AdaptiveMasteryPlannerService.PlanTopicRule rule = focusPlanRuleMap.get(focusTopicKey(candidate.subjectID, candidate.topic));
            if(rule == null) {
                score += 5.0;
                return score;
            }
            score += Math.max(0.0, 1000.0-rule.sequence);
            score += Math.max(0.0, rule.priority)*10.0;
            // Evaluates to 2021: foundation topics favour rows up to that year, challenge topics
            // rows from it on, and other difficulties get a flat 14.
            int recentThreshold = Math.max(2000, 2021);
            if("FOUNDATION".equalsIgnoreCase(rule.difficulty)) {
                score += candidate.year <= recentThreshold ? 25.0 : 8.0;
            }else if("CHALLENGE".equalsIgnoreCase(rule.difficulty)) {
                score += candidate.year >= recentThreshold ? 25.0 : 8.0;
            }else {
                score += 14.0;
            }
            return score;
        }

        /**
         * True if any topic other than the current one still has candidates.
         */
        private boolean hasAlternativeTopicWithCandidates(Map<String, ArrayList<FocusRowCandidate>> byTopic, String currentTopicKey) {
            for(Map.Entry<String, ArrayList<FocusRowCandidate>> entry: byTopic.entrySet()) {
                if(entry.getKey().equals(currentTopicKey))
                    continue;
                if(entry.getValue() != null && !entry.getValue().isEmpty())
                    return true;
            }
            return false;
        }



        /**
         * Picks requiredCount candidates: scores them, groups them by topic with the best first,
         * orders topics by the plan and then by first appearance, and takes one per topic in turn,
         * avoiding the same topic twice in a row while another has candidates. With topics A
         * (three left) and B (one) the picks run A, B, A, A.
         */
        private ArrayList<FocusRowCandidate> selectFocusCandidates(int requiredCount,
                                                                   Map<String, ArrayList<FocusRowCandidate>> candidatesByTable) {
            ArrayList<FocusRowCandidate> selected = new ArrayList<FocusRowCandidate>();
            if (requiredCount <= 0 || candidatesByTable == null || candidatesByTable.isEmpty())
                return selected;

            Map<String, ArrayList<FocusRowCandidate>> byTopic = new LinkedHashMap<String, ArrayList<FocusRowCandidate>>();
            for (ArrayList<FocusRowCandidate> tableCandidates : candidatesByTable.values()) {
                for (FocusRowCandidate candidate : tableCandidates) {
                    candidate.score = computeFocusCandidateScore(candidate);
                    String topicKey = focusTopicKey(candidate.subjectID, candidate.topic);
                    ArrayList<FocusRowCandidate> bucket = byTopic.get(topicKey);
                    if (bucket == null) {
                        bucket = new ArrayList<FocusRowCandidate>();
                        byTopic.put(topicKey, bucket);
                    }
                    bucket.add(candidate);
                }
            }

            for (ArrayList<FocusRowCandidate> bucket : byTopic.values()) {
                Collections.sort(bucket, new Comparator<FocusRowCandidate>() {
                    @Override
                    public int compare(FocusRowCandidate left, FocusRowCandidate right) {
                        return Double.compare(right.score, left.score);
                    }
                });
            }

            ensureFocusPlanContext();
            ArrayList<String> topicOrder = new ArrayList<String>();
            for (String key : focusPlanTopicOrder) {
                if (byTopic.containsKey(key))
                    topicOrder.add(key);
            }
            for (String key : byTopic.keySet()) {
                if (!topicOrder.contains(key))
                    topicOrder.add(key);
            }

            String lastTopicKey = "";
            // Caps the loop at 40 passes per required question.
            int guard = 0;
            while (selected.size() < requiredCount && guard < (requiredCount * 40)) {
                guard++;
                boolean picked = false;
                for (String topicKey : topicOrder) {
                    ArrayList<FocusRowCandidate> bucket = byTopic.get(topicKey);
                    if (bucket == null || bucket.isEmpty())
                        continue;

                    FocusRowCandidate candidate = bucket.remove(0);
                    if (lastTopicKey.equals(topicKey)
                            && hasAlternativeTopicWithCandidates(byTopic, topicKey)) {
                        // Keep interleaving when alternatives are still available.
                        bucket.add(candidate);
                        continue;
                    }

                    selected.add(candidate);
                    lastTopicKey = topicKey;
                    picked = true;
                    if (selected.size() >= requiredCount)
                        break;
                }

                if (picked)
                    continue;

                // Reached only when a pass took nothing; it draws the head of each non-empty
                // bucket and keeps the best, and an all-empty map ends the loop.
                FocusRowCandidate fallback = null;
                for (ArrayList<FocusRowCandidate> bucket : byTopic.values()) {
                    if (bucket == null || bucket.isEmpty())
                        continue;
                    FocusRowCandidate candidate = bucket.remove(0);
                    if (fallback == null || candidate.score > fallback.score)
                        fallback = candidate;
                }

                if (fallback == null)
                    break;

                selected.add(fallback);
                lastTopicKey = focusTopicKey(fallback.subjectID, fallback.topic);
            }

            return selected;
        }

        /**
         * Zero-based positions of rows whose normalized topic was chosen; the capacity check uses
         * only their count.
         */
        private ArrayList<Integer> getTopicMatchedRowIndices(String tableName, ArrayList<String> selectedTopics) {
            ArrayList<Integer> matches = new ArrayList<Integer>();
            if (selectedTopics == null || selectedTopics.isEmpty())
                return matches;

            Query query = new Query("SELECT `" + Util.switchColumnName(tableName, "topic") + "` FROM `"
                    + Util.switchTableName(tableName) + "`");
            if (!query.isConnected())
                return matches;

            try {
                ResultSet rs = query.getPS().executeQuery();
                int rowIndex = 0;
                while (rs.next()) {
                    String rowTopic = normalizeTopic(Util.decrypt(rs.getString(1)));
                    if (selectedTopics.contains(rowTopic))
                        matches.add(rowIndex);
                    rowIndex++;
                }
                rs.close();
            } catch (Exception e) {
                Util.logRecoverableError("Failed to filter topic rows for focus mode", e);
            }
            query.disconnect();
            return matches;
        }

        /**
         * Loads a subject given as a (table name, row count) pair: whole passage groups first when
         * registered and the table's lace has comprehension, then random distinct offsets below
         * the row count, each read with LIMIT; every question goes to otherQuestions.
         */
        private Util.ErrorContext processOneSubject(Util.ValuePair<Integer> subjectQuestionContext,
                                                    int requiredQuestions,
                                                    Util.ValuePair<Integer> subject) {

            Query q;

            int passageQuestions = 0;
            int paperQuestionNumber = 1;

            if (Util.hasRegisteredSoftware && Util.hasComprehension(Util.switchForLaceID(subjectQuestionContext.getVisibleName()))) {

                int numberOfPassagesSupported = Util.getSubjectPassageCount(Util.switchForLaceID(subjectQuestionContext.getVisibleName()));

                ArrayList<Integer> distinctPassageGroups = new ArrayList<Integer>();

                String passageTable = Util.getComprehensionTable(Util.switchForLaceID(subjectQuestionContext.getVisibleName()));

                q = new Query("SELECT DISTINCT(`" + Util.switchColumnName(passageTable, "question_group") + "`) FROM `" + Util.switchTableName(passageTable) + "`");

                if (q.isConnected()) {
                    try {
                        ResultSet rs = q.getPS().executeQuery();
                        while (rs.next()) {
                            distinctPassageGroups.add(rs.getInt(1));
                        }
                        rs.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        q.disconnect();
                        return new Util.ErrorContext(false, "Failed to retrieve questions!");
                    }
                } else {
                    q.getException().printStackTrace();
                    q.disconnect();
                    return new Util.ErrorContext(false, "Failed to retrieve questions!");
                }

                q.disconnect();

                if (numberOfPassagesSupported > distinctPassageGroups.size()) {
                    return new Util.ErrorContext(false, "Insufficient Questions");
                }

                ArrayList<Integer> selectedPassageGroups = new ArrayList<Integer>();

                if (numberOfPassagesSupported == distinctPassageGroups.size()) selectedPassageGroups.addAll(distinctPassageGroups);
                else {
                    do {
                        Integer random = distinctPassageGroups.get(rand.nextInt(distinctPassageGroups.size()));
                        while (Util.inArray(random, selectedPassageGroups.toArray())) {
                            random = distinctPassageGroups.get(rand.nextInt(distinctPassageGroups.size()));
                        }
                        selectedPassageGroups.add(random);
                    } while (selectedPassageGroups.size() < numberOfPassagesSupported);
                }

                Collections.shuffle(selectedPassageGroups);

                int passageGroupNumber = 1;

                for (Integer passageGroup : selectedPassageGroups) {

                    q = new Query("SELECT * FROM `" + Util.switchTableName(passageTable) + "` WHERE `" + Util.switchColumnName(passageTable, "question_group") + "` = " + passageGroup);

                    if (q.isConnected()) {

                        try {

                            ResultSet rs = q.getPS().executeQuery();

                            while (rs.next()) {

                                // Passage questions skip the index-picking step, so they advance progress by two steps at once.
                                pos += 2;

                                publish(new Util.ErrorContext(true, "progress_" + (pos / 2) + "|" + examSummary.questionCount));

                                generalQuestionNumber++;

                                Question question = new Question(
                                        rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "question_id")),
                                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "instruction"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "question"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_a"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_b"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_c"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_d"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_e"))),
                                        rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_count")),
                                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "correct_option"))),
                                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "explanation"))),
                                        Util.getEnglishSubjectID(),
                                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "topic"))),
                                        rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "year")),
                                        rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "exam_question_number")));
                                question.setSubjectContext(subject);
                                question.assignQuestionNumber(generalQuestionNumber);
                                question.setPaperQuestionNumber(paperQuestionNumber++);

                                question.setPassage(Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "passage"))));
                                question.setPassageGroupNumber(passageGroupNumber);

                                otherQuestions.add(question);

                                ++passageQuestions;

                            }

                            rs.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        q.getException().printStackTrace();
                    }

                    q.disconnect();

                    ++passageGroupNumber;
                }
            }

            int[] subjectIndices = new int[(requiredQuestions - passageQuestions)];

            for (int i = 0; i < subjectIndices.length; i++) subjectIndices[i] = -1;

            for (int i = 0; i < subjectIndices.length; i++) {

                pos += 1;

                publish(new Util.ErrorContext(true, "progress_" + (pos / 2) + "|" + examSummary.questionCount));

                // Offsets are drawn until distinct; the array starts filled with -1, so empty
                // slots never match a real offset.
                int gen = rand.nextInt(subjectQuestionContext.getValue());

                while (Util.isInArray(gen, subjectIndices)) {
                    gen = rand.nextInt(subjectQuestionContext.getValue());
                }

                subjectIndices[i] = gen;
            }

            for (int i = 0; i < subjectIndices.length; i++) {

                ++generalQuestionNumber;

                pos += 1;

                publish(new Util.ErrorContext(true, "progress_" + (pos / 2) + "|" + examSummary.questionCount));

                Query query = new Query("SELECT * FROM `" + Util.switchTableName(subjectQuestionContext.getVisibleName()) + "` LIMIT " + subjectIndices[i] + ", 1");

                try {

                    ResultSet rs = query.getPS().executeQuery();

                    rs.next();

                    Question question = new Question(
                            rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "question_id")),
                            Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "instruction"))),
                            Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "question"))),
                            Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_a"))),
                            Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_b"))),
                            Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_c"))),
                            Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_d"))),
                            Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_e"))),
                            rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_count")),
                            Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "correct_option"))),
                            Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "explanation"))),
                            rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "fksubject")),
                            Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "topic"))),
                            rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "year")),
                            rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "exam_question_number")));
                    question.setSubjectContext(subject);
                    question.assignQuestionNumber(generalQuestionNumber);
                    question.setPaperQuestionNumber(paperQuestionNumber++);

                    otherQuestions.add(question);

                    rs.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                query.disconnect();
            }

            return new Util.ErrorContext(true, "Process Completed Successfully!");
        }

        /**
         * Runs on the event thread with batched messages; each sets the bar to N and its text to N
         * * 100 / M percent, so progress_45|180 shows 25%.
         */
        @Override
        protected void process(List<Util.ErrorContext> chunks) {

            examLoaderProgressBar.setIndeterminate(false);

            for (int i = 0; i < chunks.size(); i++) {

                Util.ErrorContext context = chunks.get(i);

                String[] interestedPart = context.getMessage().replace("progress_", "").split("\\|");

                examLoaderProgressBar.setValue(Integer.parseInt(interestedPart[0]));
                examLoaderProgressBar.setString(((Integer.parseInt(interestedPart[0])) * 100) / Integer.parseInt(interestedPart[1]) + "%");
            }

        }

        /**
         * Runs on the event thread: fills the bar, closes the loading dialog, which lets
         * loadQuestionsInternal return, and then shows the exam or explains the shortage. Every
         * unsuccessful result is reported as too few questions.
         */
        @Override
        protected void done() {

            examLoaderProgressBar.setValue(examLoaderProgressBar.getMaximum());
            examLoaderProgressBar.setString("100%");

            examLoaderDialog.dispose();

            try {

                Util.ErrorContext context = get();

                if (context.isSuccessful()) {

                    // Same mode test as doInBackground, picking the lists that flow filled.
                    if (examSummary.examModeIndex == 0 || examSummary.examModeIndex == 4) {
                        afterLoadingQuestions(englishQuestions, otherQuestions);
                    } else {
                        afterLoadingQuestions(allQuestions);
                    }

                } else {
                    JOptionPane.showMessageDialog(base, "Oh! No. The " + (examSummary.selectedSubjectList.size() == 1 ? "Subject" : "Subjects") + " you selected does NOT have sufficient questions to match your required number of exam questions." +
                            "\nPlease select more subjects or reduce the required exam question number. Thank you!", "Insufficient Questions!", JOptionPane.ERROR_MESSAGE);
                }

            } catch (Exception e) {
                // Exceptions from the worker are only printed; the exam is not shown.
                e.printStackTrace();
            }

        }
    }

    public ExamSummarySheet getExamSummaryObject() {
        return examSummary;
    }

    /**
     * Wraps a javax.swing.Timer, whose listener runs on the event thread, so the tick code updates
     * Swing directly.
     */
    private static class SwingTimerExamClock implements ExamClock {
        private final Timer timer;

        private SwingTimerExamClock(int delayMs, ActionListener listener) {
            this.timer = new Timer(delayMs, listener);
        }

        @Override
        public void start() {
            timer.start();
        }

        @Override
        public void stop() {
            timer.stop();
        }

        @Override
        public boolean isRunning() {
            return timer.isRunning();
        }
    }

    /**
     * Stops and drops both clocks; safe when either is already null.
     */
    private void stopExamClocks() {
        if (timerClock != null) {
            timerClock.stop();
            timerClock = null;
        }
        if (questionTimerClock != null) {
            questionTimerClock.stop();
            questionTimerClock = null;
        }
    }

    public void startTimer() {
        examSessionService.startTimer();
    }

    public void startTimerInternal() {
        // Stops the running clock before replacing it so two clocks never tick the same counter.
        // startCountdownTimerInternal shares timerClock, so starting either timer replaces the other.
        if (timerClock != null && timerClock.isRunning()) {
            timerClock.stop();
        }
        // Each tick stops both clocks once no exam is running or it has ended, skips while paused,
        // and otherwise adds a second and refreshes the display.
        timerClock = examClockFactory.create(1000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                if (!Util.isOnExam || Util.examEnded) {
                    stopExamClocks();
                    return;
                }
                if (Util.isExamPaused) return;
                elapsedTime += 1000;
                updateTimer();
            }
        });
        timerClock.start();
    }

    public void startCountdownTimer() {
        examSessionService.startCountdownTimer();
    }

    public void startCountdownTimerInternal() {
        if (timerClock != null && timerClock.isRunning()) {
            timerClock.stop();
        }
        // Same checks as the count-up clock. The five-minute notice fires on the tick that starts
        // at exactly 300,000 ms left, which is reached whenever the allowance is at least five
        // minutes, since the count starts at whole minutes and falls by 1000.
        timerClock = examClockFactory.create(1000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                if (!Util.isOnExam || Util.examEnded) {
                    stopExamClocks();
                    return;
                }
                if (Util.isExamPaused) return;
                if (elapsedTime == (5 * 60000)) {
                    Util.notify5MinutesLeft();
                }
                elapsedTime -= 1000;
                updateTimer();
            }
        });
        timerClock.start();
    }

    /**
     * Starts the 50 ms question clock, replacing a running one; each tick adds 50 ms to
     * totalQuestionTime under the lock, skips paused time, and the clock ends itself with the
     * exam.
     */
    public void startQuestionTimer() {
        if (questionTimerClock != null && questionTimerClock.isRunning())
            questionTimerClock.stop();

        questionTimerClock = examClockFactory.create(50, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!Util.isOnExam || Util.examEnded) {
                    if (questionTimerClock != null)
                        questionTimerClock.stop();

                    questionTimerClock = null;
                    return;
                }
                if (Util.isExamPaused) return;
                synchronized (questionTimeLock) {
                    totalQuestionTime += 50;
                }
            }
        });

        questionTimerClock.start();
    }
    
    
    

    /**
     * Shows elapsedTime as HH:MM:SS on both time labels and, in timed mode, sets the bar to time
     * used. When the countdown reaches zero it shows 00:00:00 and calls timeElapsed.
     */
    public void updateTimer() {
        if (!SwingUtilities.isEventDispatchThread()) {
            // Running outside the EDT,
            // reschedule updateTimer() to run in the EDT asap

            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    updateTimer();
                }
            });

            return;
        }
        // We are guaranteed to be executing in the EDT here...
        synchronized (timerUpdateLock) {
            // For example 3,725,000 ms is 3725 s: 1 hour leaves 125 s, 2 minutes leave 5 s, giving
            // "01:02:05".
            int seconds = elapsedTime / 1000;
            long remain;
            int hour = 0, min = 0, secs = 0;
            String hours = "00", mins = "00", secss = "00";
            if (seconds >= 3600) {
                hour = seconds / 3600;
                hours = String.valueOf(hour);
                if (hours.length() == 1) {
                    hours = "0" + hours;
                }
                remain = seconds % 3600;
            } else {
                remain = seconds;
            }

            if (seconds >= 60) {
                min = (int) remain / 60;
                mins = String.valueOf(min);
                if (mins.length() == 1) {
                    mins = "0" + mins;
                }
                remain = (int) remain % 60;
            }
            secs = (int) remain;
            secss = String.valueOf(secs);
            if (secss.length() == 1) {
                secss = "0" + secss;
            }
            if (examSummary.timedMode) {
                // The bar shows time used: the allowance minus what is left.
                base.getTimeProgresBar().setValue(examSummary.timeAllowed*60*1000 - elapsedTime);
            }
            if (examSummary.timedMode && elapsedTime <= 0) {
                base.getTimeValueLabel().setText(String.format("00:00:00"));
                timeViewLabel.setText("00:00:00");
                timeElapsed();
            } else {
                base.getTimeLabel().setText(examSummary.timedMode ? "Time Left" : "Time Gone");
                base.getTimeValueLabel().setText(String.format("%s:%s:%s", hours, mins, secss));
                
                timeViewLabel.setText(examSummary.timedMode ? String.format("%s:%s:%s", hours, mins, secss) : "Time Gone: "+String.format("%s:%s:%s", hours, mins, secss)) ;
            }


        }
    }
    
    /**
     * Sets the exam bar to the number of answered questions in the list; its maximum was set to
     * the question count.
     */
    public void reComputeExamProgress(ArrayList<Question> questions) {
        int count = 0;
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).hasAnsweredQuestion()) {
                count += 1;
            }

        }
        base.getExamProgresBar().setValue(count);
    }
    
    /**
     * this method is called as the exam timer, timeLeft expires
     */
    public void timeElapsed() {
        // Runs once per exam: an exam that has already ended returns at once.
        if (Util.examEnded) {
            return;
        }
        //save the question times first
        saveQuestionTime();
        Util.examEnded = true;
        //get the end time AND STOP ALL THE timers
        endTime = new Date();
        stopExamClocks();

        JOptionPane.showMessageDialog(base, "Exam time has been exhausted!");


        //set option's disableOptions true to disable all of them, and show the correct options
        for (int i = 0; i < stage.getQuestions().size(); i++) {
            stage.getQuestions().get(i).setDisableOptions(true);
            stage.getQuestions().get(i).setShowCorrectOption(true);
        }

        //now loop through all the scene's view's to update them to diasbled mode, with the corresponding
        //background to colors
        for (int i = 0; i < stage.getCurrentScene().getSceneViews().size(); i++) {
            stage.getCurrentScene().getSceneViews().get(i).disableAllButtons();
            stage.getCurrentScene().getSceneViews().get(i).showExplanationAndAnswer();
            stage.getCurrentScene().getSceneViews().get(i).doLayout();
            stage.getCurrentScene().getSceneViews().get(i).revalidate();
            stage.getCurrentScene().getSceneViews().get(i).repaint();
        }
        //do the scene layout once more
        stage.getCurrentScene().layoutChanged(stage.getPagination().getCurrentPage());

        //again disable the stop and pause buttons because they still might 
        //be enabled right now
        base.disablePauseButton();
        base.disableStopButton();
        //save the final report in the background
        saveReportAsync("Ending Exam", "Saving final report after timeout...", new Runnable() {

            @Override
            public void run() {
                //when done, go to the first question in the stage, and let the post exam actions
                //be displayed
                goToQuestion(1);
                showPostExamActionPrompt("Exam Ended");

            }
        });
    }
   
     public JScrollPane getStageScrollPane(){
        return stageScrollPane;
    }
     
     public QuestionStage getQuestionStage(){
         return stage;
     }
     
     /**
      * A component has one parent, so the label is removed from its old container before the
      * caller adds it elsewhere.
      */
     public JLabel getTimeViewLabel(){
         if(timeViewLabel.getParent() != null) timeViewLabel.getParent().remove(timeViewLabel);
         return timeViewLabel;
     }
   
     /**
      * Fixes the window size, turns off decorated frames, maximizes the window and keeps it above
      * other windows.
      */
     public void setStrictEffect(){
          Util.base.setResizable(false);
          JRibbonFrame.setDefaultLookAndFeelDecorated(false);
          Base.setDefaultLookAndFeelDecorated(false);
          Util.base.maximizeApplicationFully();
          //now put the window on top
          Util.base.setAlwaysOnTop(true);
          Util.base.revalidate();
          Util.base.repaint();
          Util.base.getRibbon().revalidate();
          Util.base.getRibbon().repaint();
      
    }
    
    /**
     * Undoes setStrictEffect: decorated frames, resizable again and no longer always on top.
     */
    public void unsetStrictEffect(){
        
        JRibbonFrame.setDefaultLookAndFeelDecorated(true);
        Base.setDefaultLookAndFeelDecorated(true);
        Util.base.setResizable(true);
        Util.base.setAlwaysOnTop(false);
        Util.base.revalidate();
        Util.base.repaint();
        Util.base.getRibbon().revalidate();
        Util.base.getRibbon().repaint();
    }
}
