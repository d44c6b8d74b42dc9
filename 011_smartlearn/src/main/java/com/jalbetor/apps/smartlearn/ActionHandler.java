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

/**
 * This class defines the event handler for all important events and actions
 * executed by and within the application at run-time.
 */
public class ActionHandler {

    /**
     * Exam settings collected by the new-exam wizard. A fresh instance is made for every wizard
     * run. The filter defaults to "none" and the mastery attempt ID to 0.
     */
    public static class ExamSummarySheet {
        public String examMode;
        public int examModeIndex;
        public ArrayList<Util.ValuePair<Integer>> selectedSubjectList;
        public ArrayList<Util.ValuePair<Integer>> allSelectedSubjectList;
        public Map<Integer, ArrayList<String>> selectedTopicMap = new LinkedHashMap<>();
        public int questionCount;
        public int timeAllowed;
        public boolean timedMode;
        public boolean strictMode;
        public String examFilter = "none";
        public int masteryPlanAttemptID = 0;
        public ArrayList<Integer> selectedYears;
    }

    /**
     * Clock abstraction so exam timing is not tied to javax.swing.Timer. The package-private
     * constructor can inject another factory.
     */
    private interface ExamClock {
        void start();

        void stop();

        boolean isRunning();
    }

    interface ExamClockFactory {
        ExamClock create(final int intervalMillis, final ActionListener listener);
    }

    private static class SwingExamClockFactory implements ExamClockFactory {
        public ExamClock create(final int intervalMillis, final ActionListener listener) {
            return new SwingTimerExamClock(intervalMillis, listener);
        }
    }

    private Base base;

    private AbstractDialog newProfileDialog;
    private AbstractDialog deleteProfileDialog;
    private AbstractDialog aboutDialog;
    private AbstractDialog loadProfileDialog;

    private AbstractDialog changeAdminPasswordDialog;

    private javax.swing.ImageIcon infoIcon, enquiryIcon;

    private boolean isNewExamWaiting;

    public ExamSummarySheet examSummary;

    private AbstractDialog examLoaderDialog;
    private JProgressBar examLoaderProgressBar;

    private Random rand;

    private QuestionStage stage;

    private JScrollPane stageScrollPane;

    private Date startTime, endTime;

    private ExamClock timerClock;
    private ExamClock questionTimerClock;
    private final ExamClockFactory examClockFactory;

    private Object fancyObject;

    private final Object questionTimeLock;

    private int elapsedTime;

    /**
     * Tick intervals in milliseconds: 1000 is one tick per second, and 50 is twenty ticks per
     * second.
     */
    public static final long TIME_INTERVAL = 1000;

    public static final long QUESTION_TIME_INTERVAL = 50;

    private Long totalQuestionTime;

    private boolean prevButtonState, nextButtonState, gotoButtonState;

    private int quitPosition;

    private String quitMessages[];

    private javax.swing.ImageIcon quitIcons[];

    private boolean isLoadingQuestions;

    private ArrayList<Question> finalSelectedQuestions;

    private BasicTextEncryptor dbEncryptor;

    private ArrayList<Util.ValuePair<Integer>> standardSubjects;

    private JLabel timeViewLabel;

    private AbstractDialog questionTimerDialog;

    private JPanel questionTimerPanel;

    private AbstractDialog reportSavingDialog;

    private JLabel reportSavingStatusLabel;

    private JProgressBar reportSavingProgressBar;

    private JLabel questionTimerTitleLabel;

    public static final int JAMB_STANDARD_TIME = 120;

    public static final int JAMB_STANDARD_QUESTIONS = 180;

    public ActionHandler(Base base) {
        this(base, new SwingExamClockFactory());
    }

    /**
     * Resources are resolved relative to this class's package. If an image is missing, getResource
     * returns null and the ImageIcon constructor throws.
     */
    ActionHandler(Base base, final ExamClockFactory examClockFactory) {

        infoIcon = new ImageIcon(ActionHandler.class.getResource("files/images/info.png"));

        enquiryIcon = new ImageIcon(ActionHandler.class.getResource("files/images/enquiry.png"));

        rand = new Random();

        fancyObject = "";

        questionTimeLock = new Object();

        quitPosition = 0;

        quitMessages = new String[]{
                "Hold on a little while Boss! An exam is currently on...do not tell me\nyou are about to run away from this...are you?",
                "Aha! there you are again trying to runaway. Still packing your bags on this one?"
        };

        // Paired by index with quitMessages. Both arrays must keep the same length (two entries
        // each).
        quitIcons = new ImageIcon[]{
                new ImageIcon(Base.class.getResource("files/images/runaway.png")),
                new ImageIcon(Base.class.getResource("files/images/runaway2.png"))
        };

        isLoadingQuestions = false;

        this.base = base;

        this.examClockFactory = examClockFactory;

        isNewExamWaiting = false;

        dbEncryptor = new BasicTextEncryptor();
        dbEncryptor.setPassword("DB_ENCRYPTION_PASSWORD");

        standardSubjects = new ArrayList<>();

        examSessionService = new ExamSessionService(this);

        timeViewLabel = new JLabel();

        // Three points larger than the label's default font.
        timeViewLabel.setFont(timeViewLabel.getFont().deriveFont(timeViewLabel.getFont().getSize() + 3f));

        timeViewLabel.setForeground(Color.BLACK);

        timeViewLabel.setHorizontalAlignment(SwingConstants.LEFT);
    }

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
     * Every styled field has the validation reset installed before the styling is applied.
     */
    private <T extends JTextField> T styleDialogField(T field) {
        getDialogStyles().installFieldValidationReset(field);
        return getDialogStyles().styleTextField(field);
    }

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

    private JScrollPane createDialogScrollPane(Component view) {
        // Horizontal scrolling is disabled, so the view must fit the viewport's width.
        JScrollPane scrollPane = new JScrollPane(view,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        // Scrolls 16 pixels per wheel or arrow step.
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        return scrollPane;
    }

    /**
     * A new style object is built from the current palette on every call, so a theme change
     * applies to dialogs built afterwards.
     */
    private DialogStyleSupport getDialogStyles() {
        return new DialogStyleSupport(DialogThemePalette.current());
    }

    /**
     * Returns the typed text, which may be empty, only on OK. Cancel or closing the window returns
     * null.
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

    public void newExam() {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {

                // A profile counts as loaded only if the flag is set, the ID is non-zero and the
                // name is non-empty.
                if (!Util.hasLoadedProfile || Util.loadedProfileID == 0 || Util.loadedProfileName.equals("")) {

                    String options[] = {"Create a new Profile", "Load an existing Profile", "Do nothing!"};

                    // Closing this dialog returns CLOSED_OPTION (-1), which falls to the "do
                    // nothing" branch.
                    Integer selected = JOptionPane.showOptionDialog(base, "Sorry, you need to first load a profile before you can start a new exam.\n" +
                                    "So tell me what you would like me to do for you next...",
                            "Select an Action", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[1]);

                    if (selected == 0) {

                        isNewExamWaiting = true;

                        newProfile();

                    } else if (selected == 1) {

                        isNewExamWaiting = true;

                        loadProfile();

                    } else {

                        return;

                    }

                }

                // A JAMB exam may not start while the PUME window is open.
                if (PUMEUtils.isOpen) {

                    JOptionPane.showMessageDialog(Util.base, "Sorry! You cannot start a new JAMB Exam while the PUME Exam window is open.");

                    return;

                }

                // The profile is checked again in a later event-dispatch pass, because the create
                // or load dialog above may or may not have loaded one. If none is loaded, nothing
                // happens and isNewExamWaiting stays set.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {

                        if (Util.hasLoadedProfile && Util.loadedProfileID != 0 && !Util.loadedProfileName.equals("")) {

                            isNewExamWaiting = false;

                            int resp;

                            // A live exam is confirmed, then closed. Its question time is saved,
                            // endTime is fixed and the clocks are stopped before the report is
                            // written. The wizard opens only from the callback, after the save
                            // finishes.
                            if (Util.isOnExam && !Util.examEnded) {

                                resp = JOptionPane.showConfirmDialog(base, "Please hold on! - An exam is currently on! Are you sure you want to cancel it for a fresh start?",
                                        "New Exam", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, new ImageIcon(Base.class.getResource("files/images/thinking.png")));

                                if (resp != JOptionPane.YES_OPTION) return;

                                saveQuestionTime();

                                endTime = new Date();
                                Util.examEnded = true;
                                stopExamClocks();

                                base.disablePauseButton();

                                base.disableStopButton();

                                saveReportAsync("Starting New Exam", "Saving previous exam report...", new Runnable() {
                                    @Override
                                    public void run() {
                                        resetCurrentExamUIForFreshStart();
                                        openNewExamWizard();
                                    }
                                });

                            } else if (Util.isOnExam || Util.isOnPracticeExam) {

                                resetCurrentExamUIForFreshStart();

                                openNewExamWizard();

                            } else {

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

    private void openNewExamWizard() {
        // Starting from an empty sheet keeps the previous exam's choices out of the wizard.
        // startExam is the callback the wizard is given.
        examSummary = new ExamSummarySheet();
        new NewExamWizardDialog(
                base,
                examSummary,
                () -> startExam()
        ).showDialog();
    }

    private void resetCurrentExamUIForFreshStart() {
        // Marked ended even when no stage is shown.
        Util.examEnded = true;

        if (stage != null) {

            // A paused exam is resumed first, so teardown starts from the unpaused state.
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

            // Cleared so later null checks see that no exam is on screen.
            stage = null;

            stageScrollPane = null;

            p = null;

            // Clocks are stopped here only when a stage existed. The live-exam path in newExam has
            // already stopped them.
            stopExamClocks();
        }
    }

    public void startExam() {
        examSessionService.startExam();
    }

    public void startExamInternal() {

        // Unregistered copies are allowed three demo exams. A demo count of 2 leaves 3 - 2 = 1
        // run, and a count of 3 leaves 0, which blocks the start.
        if (!Util.hasRegisteredSoftware && (3 - Buckler.BucklerFile.getInstance().getDemoCount()) <= 0) {

            JOptionPane.showMessageDialog(base, "We are sorry to say that you have exhausted your maximum allowable exam demo trial.\n" +
                    "Please purchase an activation code for unrestricted access.", "Trial Period Exhausted", JOptionPane.INFORMATION_MESSAGE);

            return;

        }

        // Use of English, when selected, is always loaded ahead of the other subjects
        if (examSummary.examModeIndex == 0 || examSummary.examModeIndex == 4) {

            // Rebuilt on each start so subjects from an earlier exam do not pile up. The order is
            // English first, then the others as selected.
            standardSubjects.clear();

            Util.ValuePair<Integer> english = null;

            ArrayList<Util.ValuePair<Integer>> others = new ArrayList<>();

            for (int i = 0; i < examSummary.selectedSubjectList.size(); i++) {

                // Matched by visible name, ignoring case. Only the first match is kept, while the
                // second loop drops every match, so a duplicate English entry is lost.
                if (examSummary.selectedSubjectList.get(i).getVisibleName().equalsIgnoreCase("use of english")) {

                    english = examSummary.selectedSubjectList.get(i);

                    standardSubjects.add(english);

                    break;

                }
            }

            for (int i = 0; i < examSummary.selectedSubjectList.size(); i++) {

                if (!examSummary.selectedSubjectList.get(i).getVisibleName().equalsIgnoreCase("use of english")) {

                    others.add(examSummary.selectedSubjectList.get(i));

                    standardSubjects.add(examSummary.selectedSubjectList.get(i));

                }

            }

            // english is null when it was not selected. The others keep their selection order.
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

            // Without English, the selection is passed on in its original order.
            if (english == null) {

                loadQuestions(examSummary.selectedSubjectList);

                return;

            } else {

                // English goes first, then the remaining subjects in selection order.
                all.add(english);

            }

            for (int i = 0; i < examSummary.selectedSubjectList.size(); i++) {

                if (!examSummary.selectedSubjectList.get(i).getVisibleName().equalsIgnoreCase("use of english")) {

                    all.add(examSummary.selectedSubjectList.get(i));

                }

            }

            loadQuestions(all);

        }
    }

    private ExamSessionService examSessionService;

    public void loadQuestions(Util.ValuePair<Integer> english, ArrayList<Util.ValuePair<Integer>> other) {
        examSessionService.loadQuestions(english, other);
    }

    public void loadQuestionsInternal(Util.ValuePair<Integer> english, ArrayList<Util.ValuePair<Integer>> other) {

        // Modal loader dialog, rebuilt for each load.
        examLoaderDialog = new AbstractDialog(this.base, "Loading Questions", true, 300, 300);

        examLoaderDialog.partition(2);

        // The user cannot close the loader while questions are still loading.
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

        // The bar starts indeterminate. Its maximum is the requested question count, so progress
        // values are counted in questions.
        examLoaderProgressBar.setIndeterminate(true);

        examLoaderProgressBar.setMaximum(examSummary.questionCount);

        secondPartition.add(examLoaderProgressBar);

        ExamLoader loader = new ExamLoader(english, other);

        // The loader starts before the dialog is shown. The dialog is modal, so code after
        // showDialog would not run until it closes.
        loader.execute();

        examLoaderDialog.showDialog();

    }

    public void loadQuestions(ArrayList<Util.ValuePair<Integer>> allSubjects) {
        examSessionService.loadQuestions(allSubjects);
    }

    /**
     * Same as the two-argument overload, but all subjects come as one list and English gets no
     * separate handling.
     */
    public void loadQuestionsInternal(ArrayList<Util.ValuePair<Integer>> allSubjects) {

        examLoaderDialog = new AbstractDialog(this.base, "Loading Questions", true, 300, 300);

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

    public void afterLoadingQuestions(ArrayList<Question> englishQuestions, ArrayList<Question> otherQuestions) {

        // English questions come first, then the rest, with each list's order kept.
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

}
