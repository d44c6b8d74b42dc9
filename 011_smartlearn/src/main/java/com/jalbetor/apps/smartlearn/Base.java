/*
 * The main window: it builds a ribbon of tasks whose command buttons run jobs on the ActionHandler
 * or on this frame, and a content area that overlays the exam content panel on the start page
 * (welcome text, profile label, pause notice, news feed), with a row of exam status labels above
 * both. Ribbon buttons are kept in an EnumMap keyed by RibbonIds, so other code can enable,
 * disable or relabel them by id, while refreshButtonStateSettings makes the layout, orientation,
 * games and per-page controls follow UserSettings and Util. The constructor points Util.base and
 * UserSettings.base at this frame before it creates the ActionHandler, and builds the ribbon
 * before anything reads the button map. The news feed is fetched on Util.executor and its reply is
 * handled on the event thread. The network and PUME wizards hand their choices on only when Finish
 * is pressed.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.OverlayLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

import com.jalbetor.apps.smartlearn.config.AppUrls;
import com.jalbetor.apps.smartlearn.i18n.Language;
import com.jalbetor.apps.smartlearn.ui.NewsFeedController;
import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.RibbonIds;
import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.JCommandButton;
import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.icon.ImageWrapperResizableIcon;
import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon.JRibbonBand;
import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon.JRibbonComponent;
import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon.JRibbonFrame;
import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon.RibbonElementPriority;
import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon.RibbonTask;

/**
 * The main window: the ribbon with the commands of RibbonIds, each bound to its ActionHandler
 * job, over the start page (profile, news feed) and the exam area with its controls.
 */
public class Base extends JRibbonFrame {
    /**
     * Runs most ribbon jobs; it is created in the constructor, after the static Util.base and
     * UserSettings.base references are set to this frame.
     */
    private final ActionHandler actionHandler;
    /**
     * Initialized with the fields, before the constructor body runs; refreshFeed and clicks on
     * feed links are passed to it.
     */
    private final NewsFeedController newsFeedController = new NewsFeedController(this);
    /**
     * Holds one button per RibbonIds key, filled by command(); the report buttons made by
     * reportCommand are not in it. A lookup for an id that was never registered returns null, so
     * every id used by enable() must be registered in buildRibbon.
     */
    private final Map<RibbonIds, JCommandButton> buttons = new EnumMap<>(RibbonIds.class);

    /**
     * Holds the exam controls row at NORTH and the overlay stack at CENTER; it also anchors the
     * go-to popup when the ribbon button is not on screen.
     */
    private final JPanel mainContentAreaPanel = new JPanel(new BorderLayout());
    /**
     * Placed in the overlay stack after the start page; other code puts exam content into it
     * through getContentAreaPanel.
     */
    private final JPanel contentAreaPanel = new JPanel(new BorderLayout());
    private final JPanel startPage = new JPanel(new BorderLayout());
    /**
     * Left-aligned flow with 12 px between labels and 4 px above and below; it stays hidden until
     * other code shows it through getExamControlsPanel.
     */
    private final JPanel examControlsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 4));
    private final JLabel currentProfileLabel = new JLabel();
    /**
     * Shows the feed as HTML; each link's href is the item's index in feedItems, which the
     * hyperlink listener parses back.
     */
    private final JEditorPane feedPane = new JEditorPane("text/html", "");
    /**
     * Hidden at start; showPauseDialog and removePauseDialog only toggle its visibility on the
     * start page.
     */
    private final JLabel pauseLabel = new JLabel("Exam paused. Click Resume to continue.", SwingConstants.CENTER);
    /**
     * The value labels are bolded in buildContent; questionLabel's caption can be replaced through
     * setQuestionLabelText.
     */
    private final JLabel examModeLabel = new JLabel("-"), questionLabel = new JLabel("Question Number: "),
            questionNumberLabel = new JLabel("-"), timeLabel = new JLabel("Time"), timeValueLabel = new JLabel("00:00:00"),
            strictModeLabel = new JLabel("STRICT MODE");
    /**
     * Placed in the exam task's progress band; other code updates them through the getters.
     */
    private final JProgressBar timeProgresBar = new JProgressBar(), examProgresBar = new JProgressBar();
    /**
     * Choices in display form; "Unlimited" stands for Integer.MAX_VALUE in
     * UserSettings.questionsPerPage, both when read here and when written back in
     * refreshButtonStateSettings.
     */
    private final JComboBox<String> questionsPerPageCombo = new JComboBox<>(new String[] { "1", "2", "4", "8", "16", "32", "50", "Unlimited" });
    /**
     * Empty until prepareGotoMenuPopup replaces it, so the go-to button shows an empty menu before
     * then.
     */
    private JPopupMenu gotoPopup = new JPopupMenu();
    /**
     * Kept so activateExamTask can bring the exam task to the front.
     */
    private RibbonTask examTask;
    /**
     * Null until the network exam wizard finishes; each finish replaces it with a new loader.
     */
    private NetworkExamLoader networkExamLoader;
    /**
     * The JSONObjects from the last successful feed fetch; an item's index here is the href of its
     * link in feedPane.
     */
    private List<Object> feedItems = new ArrayList<>();

    /**
     * Order matters: the static base references come first, the ribbon is built before the
     * content, and the button states are applied only after the map is filled.
     */
    public Base() {
        super("SmartLearn JAMB 2026");
        Util.base = this;
        UserSettings.base = this;
        actionHandler = new ActionHandler(this);
        setIconImage(new javax.swing.ImageIcon(Base.class.getResource("files/images/icon256.png")).getImage());
        buildRibbon();
        buildContent();
        // Closing the window does nothing by itself; the window listener below sends every close
        // request through quitApplication.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                actionHandler.quitApplication();
            }
        });
        setMinimumSize(new Dimension(1000, 650));
        setSize(1280, 800);
        setLocationRelativeTo(null);
        // No exam exists yet, so navigation, pause, stop, restart and saving start disabled; this
        // needs the buttons registered by buildRibbon.
        disableExamNotStartedEverElements();
        refreshButtonStateSettings();
        Util.refreshSoftwareTitle(this);
        // A registered copy cannot be activated again, so the activate and purchase buttons are
        // turned off.
        if (Util.hasRegisteredSoftware)
            disableAllActivationButtons();
        refreshCurrentProfileLabel();
        // false is passed to the splash before this frame is made visible.
        if (Util.splash != null)
            Util.splash.showSplashScreen(false);
        setVisible(true);
        // Maximizing after setVisible applies the state to a shown frame; the 1280x800 size and
        // centring above come first.
        maximizeApplicationFully();
        // true marks an automatic refresh: refreshFeedInternal then shows only the note in the
        // feed pane on failure, without a dialog.
        refreshFeed(true);
    }

    // ------------------------------------------------------------------ ribbon

    private JCommandButton command(RibbonIds id, String text, String icon, Runnable job) {
        // Loads the icon from files/images/ at 32x32, runs the job when clicked and registers the
        // button under its id, so a repeated id would replace the earlier button in the map.
        JCommandButton button = new JCommandButton(text, ImageWrapperResizableIcon.getIcon(
                Base.class.getResource("files/images/" + icon), new Dimension(32, 32)));
        button.addActionListener(e -> job.run());
        buttons.put(id, button);
        return button;
    }

    /** The report windows of past network exams and PUME exams have no ribbon id of their own. */
    private JCommandButton reportCommand(String text, Runnable job) {
        // Same look as command() but unregistered, so these buttons cannot be found or toggled by
        // id.
        JCommandButton button = new JCommandButton(text, ImageWrapperResizableIcon.getIcon(
                Base.class.getResource("files/images/reports.png"), new Dimension(32, 32)));
        button.addActionListener(e -> job.run());
        return button;
    }

    private JRibbonBand band(String title, JCommandButton... commands) {
        // Adds every given command at TOP priority, in argument order.
        JRibbonBand band = new JRibbonBand(title, null);
        for (JCommandButton c : commands)
            band.addCommandButton(c, RibbonElementPriority.TOP);
        return band;
    }

    private static JRibbonComponent labelled(String caption, JComponent component) {
        // Puts the caption left of the component in a transparent panel so the ribbon background
        // shows behind it.
        JPanel p = new JPanel(new BorderLayout(4, 0));
        p.setOpaque(false);
        p.add(new JLabel(caption), BorderLayout.WEST);
        p.add(component, BorderLayout.CENTER);
        return new JRibbonComponent(p);
    }

    /**
     * Adds five tasks in order: file operations, exam, settings, tools and help; captions mostly
     * come from the current Language.
     */
    private void buildRibbon() {
        Language l = UserSettings.lang;
        ActionHandler h = actionHandler;

        JRibbonBand newBand = band(l.NEW_EXAM_TITLE(),
                command(RibbonIds.NEW_EXAM, l.NEW_EXAM_BUTTON_LABEL(), "new_exam.png", h::newExam),
                command(RibbonIds.NEW_PROFILE, "New Profile", "new_profile.png", h::newProfile),
                command(RibbonIds.LOAD_PROFILE, "Load Profile", "load_profile.png", h::loadProfile),
                command(RibbonIds.DELETE_PROFILE, "Delete Profile", "delete_profile.png", h::deleteProfile));
        JRibbonBand saveBand = band(l.SAVE_EXAM_TITLE(),
                command(RibbonIds.SAVE_EXAM, l.SAVE_EXAM_BUTTON_LABEL(), "save.png", h::saveExam),
                command(RibbonIds.SAVE_EXAM_AS, l.SAVE_AS_EXAM_BUTTON_LABEL(), "save_as.png", h::saveExamAs));
        // The first task holds the exam and profile commands and the save commands.
        getRibbon().addTask(new RibbonTask(l.FILE_OPERATION_RIBBONTASK_LABEL(), newBand, saveBand));

        JRibbonBand operationBand = band(l.OPERATION_BAND_TITLE(),
                command(RibbonIds.PREVIOUS_QUESTION, l.PREV_QUESTION_BUTTON_LABEL1(), "previous.png", h::previousQuestion),
                command(RibbonIds.GOTO_QUESTION, l.GOTO_QUESTION_BUTTON_LABEL1(), "goto.png", this::showGotoPopup),
                command(RibbonIds.NEXT_QUESTION, l.NEXT_QUESTION_BUTTON_LABEL1(), "next.png", h::nextQuestion),
                command(RibbonIds.PAUSE_EXAM, l.PAUSE_EXAM_BUTTON_LABEL(), "pause.png", h::pauseExam),
                command(RibbonIds.RESUME_EXAM, l.RESUME_EXAM_BUTTON_LABEL(), "resume.png", h::resumeExam),
                command(RibbonIds.STOP_EXAM, l.STOP_EXAM_BUTTON_LABEL(), "stop.png", h::stopExam),
                command(RibbonIds.RESTART_EXAM, l.RESTART_EXAM_BUTTON_LABEL(), "restart.png", h::restartExam));
        // The two progress bars sit in this band, each with its caption, instead of buttons.
        JRibbonBand progressBand = new JRibbonBand(l.PROGRESS_BAND_LABEL(), null);
        progressBand.addRibbonComponent(labelled(l.TIME_PROGRESS_LABEL(), timeProgresBar), 1);
        progressBand.addRibbonComponent(labelled(l.EXAM_PROGRESS_LABEL(), examProgresBar), 1);
        JRibbonBand layoutBand = band(l.LAYOUT_BAND_TITLE(),
                command(RibbonIds.WEB_VIEW, l.WEBVIEW_BUTTON_LABEL(), "web_view.png", () -> changeLayout("web")),
                command(RibbonIds.PRINT_VIEW, l.PRINTVIEW_BUTTON_LABEL(), "print_view.png", () -> changeLayout("print")));
        JRibbonBand reportsBand = band(l.REPORTS_BAND_TITLE(),
                command(RibbonIds.REPORTS, l.REPORTS_BUTTON_LABEL(), "reports.png", h::showExamReports),
                command(RibbonIds.STATISTICS, l.STATISTICS_BUTTON_LABEL(), "statistics.png", h::showPerformanceCharts));
        // Kept in a field so activateExamTask can select it later.
        examTask = new RibbonTask(l.EXAM_RIBBONTASK_LABEL(), operationBand, progressBand, layoutBand, reportsBand);
        getRibbon().addTask(examTask);

        JRibbonBand questionBand = band(l.QUESTION_SETTINGS_BAND_LABEL(),
                command(RibbonIds.VERTICAL_ORIENTATION, l.VERTICAL_ORIENTATION_BUTTON_LABEL(), "vertical.png", () -> changeOrientation("vertical")),
                command(RibbonIds.HORIZONTAL_ORIENTATION, l.HORIZONTAL_ORIENTATION_BUTTON_LABEL(), "horizontal.png", () -> changeOrientation("horizontal")));
        questionBand.addRibbonComponent(labelled(l.QUESTIONS_PER_PAGE_LABEL(), questionsPerPageCombo), 1);
        // Choosing "8" stores 8 and choosing "Unlimited" stores Integer.MAX_VALUE; the setting is
        // saved and the handler told only when the value differs, which also keeps the
        // setSelectedItem call in refreshButtonStateSettings from saving again.
        questionsPerPageCombo.addActionListener(e -> {
            String value = (String) questionsPerPageCombo.getSelectedItem();
            int perPage = "Unlimited".equals(value) ? Integer.MAX_VALUE : Integer.parseInt(value);
            if (perPage != UserSettings.questionsPerPage) {
                UserSettings.questionsPerPage = perPage;
                UserSettings.saveCurrentUserSettingsToFile();
                h.questionPerPageChanged();
            }
        });
        JRibbonBand miscBand = band(l.MISCELLANEOUS_WORD_LABEL(),
                command(RibbonIds.CHANGE_ADMIN_PASSWORD, "Admin Password", "admin_password.png", h::changeAdminPassword),
                command(RibbonIds.ENABLE_GAMES, "Enable Games", "games.png", () -> setGames(true)),
                command(RibbonIds.DISABLE_GAMES, "Disable Games", "no_games.png", () -> setGames(false)));
        getRibbon().addTask(new RibbonTask(l.SETTINGS_RIBBONTASK_LABEL(), questionBand, miscBand));

        // The brochure, syllabus, dictionary and chat windows are built anew on each click; the
        // two report buttons follow the registered commands.
        JRibbonBand toolsBand = band("Tools",
                command(RibbonIds.NETWORK_EXAM, "Network Exam", "network_exam.png", this::startNetworkExam),
                command(RibbonIds.PUME_EXAM, "PUME Exam", "pume.png", this::startPUMEExam),
                command(RibbonIds.JAMB_BROCHURE, "JAMB Brochure", "brochure.png",
                        () -> new SyllabusBrochureFrame("JAMB Brochure", "brochure", "JAMB Brochure")),
                command(RibbonIds.JAMB_SYLLABUS, "JAMB Syllabus", "syllabus.png",
                        () -> new SyllabusBrochureFrame("JAMB Syllabus", "syllabus", "JAMB Syllabus")),
                command(RibbonIds.DICTIONARY, "Dictionary", "dictionary.png", () -> new DictionaryViewer(this)),
                command(RibbonIds.CHATBOT, "Ask Kace", "chatbot.png", () -> new ChatView(this).showView()),
                reportCommand("Network Exam Reports", () -> new NetworkExamReporting().showView()),
                reportCommand("PUME Reports", this::showPUMEReports));
        getRibbon().addTask(new RibbonTask("Tools", toolsBand));

        // Activate and Purchase both open the same BucklerDialog; Deactivate only shows a message
        // chosen by Util.hasRegisteredSoftware.
        JRibbonBand offlineBand = band(l.OFFLINE_ACTIVITY_BAND_LABEL(),
                command(RibbonIds.ABOUT, l.ABOUT_BUTTON_LABEL(), "about.png", h::showAboutDialog),
                command(RibbonIds.INSTRUCTIONS, l.INSTRUCTION_BUTTON_LABEL(), "instructions.png", h::showInstruction),
                command(RibbonIds.ACTIVATE_PRODUCT, l.ACTIVATE_PRODUCT_BUTTON_LABEL(), "activate.png", () -> new BucklerDialog(this)),
                command(RibbonIds.PURCHASE_ACTIVATION_CODE, "Purchase Code", "purchase.png", () -> new BucklerDialog(this)),
                command(RibbonIds.DEACTIVATE_PRODUCT, "Deactivate", "deactivate.png", () -> JOptionPane.showMessageDialog(this,
                        Util.hasRegisteredSoftware ? "Please contact us to move your activation to another computer." : "This copy is not activated.")));
        // The online band's commands all go to ActionHandler methods.
        JRibbonBand onlineBand = band(l.ONLINE_ACTIVITY_BAND_LABEL(),
                command(RibbonIds.CHECK_UPDATES, l.CHECK_UPDATES_BUTTON_LABEL(), "updates.png", h::checkUpdates),
                command(RibbonIds.VISIT_JALBETOR, l.VISIT_JALBETOR_BUTTON_LABEL(), "visit.png", h::visitJalbetor),
                command(RibbonIds.CONTACT_US, l.CONTACT_US_BUTTON_LABEL(), "contact.png", h::contactUs));
        getRibbon().addTask(new RibbonTask(l.HELP_RIBBONTASK_LABEL(), offlineBand, onlineBand));
    }

    /**
     * Saves the layout, then refreshes the buttons so the chosen layout's button turns off (for
     * "web", WEB_VIEW disabled and PRINT_VIEW enabled), and then applies the layout to the exam.
     */
    private void changeLayout(String layout) {
        UserSettings.layout = layout;
        UserSettings.saveCurrentUserSettingsToFile();
        refreshButtonStateSettings();
        actionHandler.setExamLayout(layout);
    }

    /**
     * Same sequence as changeLayout, for the vertical and horizontal buttons.
     */
    private void changeOrientation(String orientation) {
        UserSettings.orientation = orientation;
        UserSettings.saveCurrentUserSettingsToFile();
        refreshButtonStateSettings();
        actionHandler.setExamOrientation(orientation);
    }

    /** The games setting is kept, encrypted, in row 4 of the utilities table. */
    private void setGames(boolean enable) {
        // The boolean is stored as its encrypted text, "true" or "false", through a jasypt
        // BasicTextEncryptor.
        org.jasypt.util.text.BasicTextEncryptor e = new org.jasypt.util.text.BasicTextEncryptor();
        e.setPassword("ENCRYPTION_PASSWORD_PLACEHOLDER");
        // Table and column names go through Util's name mapping, while the encrypted value is
        // bound as the single parameter.
        Query q = new Query("UPDATE `" + Util.switchTableName("utilities") + "` SET `" + Util.switchColumnName("utilities", "value")
                + "` = ? WHERE `" + Util.switchColumnName("utilities", "id") + "` = 4");
        try {
            // Util.enableGames and the buttons change only after the update succeeds; on failure
            // the database error is shown and the setting stays as it was.
            q.executeUpdate(e.encrypt(String.valueOf(enable)));
            Util.enableGames = enable;
            refreshButtonStateSettings();
        } catch (Exception ex) {
            Util.showDatabaseError(ex);
        } finally {
            // The connection is released whether the update succeeded or threw.
            q.disconnect();
        }
    }

    // ------------------------------------------------------------------ content

    private void buildContent() {
        // The welcome column stacks, top to bottom: the title, the hint, the profile label and the
        // hidden pause notice.
        JPanel welcome = new JPanel();
        welcome.setOpaque(false);
        welcome.setLayout(new BoxLayout(welcome, BoxLayout.Y_AXIS));
        welcome.setBorder(BorderFactory.createEmptyBorder(30, 40, 20, 40));
        JLabel title = new JLabel("Welcome to SmartLearn JAMB 2026");
        title.setFont(title.getFont().deriveFont(Font.BOLD, 26f));
        welcome.add(title);
        welcome.add(javax.swing.Box.createVerticalStrut(8));
        welcome.add(new JLabel("Create or load a profile, then start a New Exam from the ribbon."));
        welcome.add(javax.swing.Box.createVerticalStrut(8));
        currentProfileLabel.setFont(currentProfileLabel.getFont().deriveFont(Font.BOLD, 14f));
        welcome.add(currentProfileLabel);
        welcome.add(javax.swing.Box.createVerticalStrut(16));
        pauseLabel.setFont(pauseLabel.getFont().deriveFont(Font.BOLD, 18f));
        pauseLabel.setForeground(new Color(0xC01C28));
        pauseLabel.setVisible(false);
        welcome.add(pauseLabel);

        feedPane.setEditable(false);
        // Only ACTIVATED events (clicks, not hovers) act; the description is the href that
        // populateFeedInternal wrote, the item index, which is parsed and passed to the
        // controller.
        feedPane.addHyperlinkListener(e -> {
            if (e.getEventType() == javax.swing.event.HyperlinkEvent.EventType.ACTIVATED)
                newsFeedController.showFeedDetails(Integer.parseInt(e.getDescription()));
        });
        JPanel feedPanel = new JPanel(new BorderLayout());
        feedPanel.setOpaque(false);
        feedPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 40, 30, 40),
                BorderFactory.createTitledBorder("News Feed")));
        // A manual refresh passes false, so a failed fetch also raises an error dialog.
        JButton refresh = new JButton("Refresh");
        refresh.addActionListener(e -> refreshFeed(false));
        feedPanel.add(new JScrollPane(feedPane), BorderLayout.CENTER);
        feedPanel.add(refresh, BorderLayout.SOUTH);

        startPage.setOpaque(false);
        startPage.add(welcome, BorderLayout.NORTH);
        startPage.add(feedPanel, BorderLayout.CENTER);

        contentAreaPanel.setOpaque(false);
        // OverlayLayout gives the start page and the content panel the same area; both are
        // transparent, so the start page shows wherever the content panel paints nothing.
        JPanel stack = new JPanel();
        stack.setLayout(new OverlayLayout(stack));
        stack.setOpaque(false);
        stack.add(startPage);
        stack.add(contentAreaPanel);

        // Only the value labels are bold, which sets them apart from their captions.
        for (JLabel label : new JLabel[] { examModeLabel, questionNumberLabel, timeValueLabel })
            label.setFont(label.getFont().deriveFont(Font.BOLD));
        strictModeLabel.setForeground(new Color(0xC01C28));
        strictModeLabel.setVisible(false);
        examControlsPanel.add(new JLabel(UserSettings.lang.EXAM_MODE_LABEL()));
        examControlsPanel.add(examModeLabel);
        examControlsPanel.add(questionLabel);
        examControlsPanel.add(questionNumberLabel);
        examControlsPanel.add(timeLabel);
        examControlsPanel.add(timeValueLabel);
        examControlsPanel.add(strictModeLabel);
        // The whole status row stays hidden until other code shows it for an exam.
        examControlsPanel.setVisible(false);

        mainContentAreaPanel.add(examControlsPanel, BorderLayout.NORTH);
        mainContentAreaPanel.add(stack, BorderLayout.CENTER);
        // The main content panel fills the frame's content pane below the ribbon.
        getContentPane().add(mainContentAreaPanel, BorderLayout.CENTER);
    }

    public JPanel getContentAreaPanel() {
        return contentAreaPanel;
    }

    public JPanel getMainContentAreaPanel() {
        return mainContentAreaPanel;
    }

    public JPanel getStartPage() {
        return startPage;
    }

    public JPanel getExamControlsPanel() {
        return examControlsPanel;
    }

    public ActionHandler getActionHandler() {
        return actionHandler;
    }

    public NetworkExamLoader getNetworkExamLoader() {
        return networkExamLoader;
    }

    public JProgressBar getTimeProgresBar() {
        return timeProgresBar;
    }

    public JProgressBar getExamProgresBar() {
        return examProgresBar;
    }

    public JLabel getTimeLabel() {
        return timeLabel;
    }

    public JLabel getTimeValueLabel() {
        return timeValueLabel;
    }

    public void setExamModeLabelText(String text) {
        examModeLabel.setText(text);
    }

    public void setQuestionLabelText(String text) {
        questionLabel.setText(text);
    }

    /**
     * The number is converted to text for the label.
     */
    public void setQuestionNumberLabelText(int number) {
        questionNumberLabel.setText(String.valueOf(number));
    }

    public void setPreviousQuestionText(String text) {
        // These three setters relabel the navigation buttons in place; the ids are always
        // registered by buildRibbon.
        buttons.get(RibbonIds.PREVIOUS_QUESTION).setText(text);
    }

    public void setNextQuestionText(String text) {
        buttons.get(RibbonIds.NEXT_QUESTION).setText(text);
    }

    public void setGoToQuestionText(String text) {
        buttons.get(RibbonIds.GOTO_QUESTION).setText(text);
    }

    public void refreshCurrentProfileLabel() {
        // The profile name is passed through Util.transWords before it is shown, and the window
        // title is refreshed along with the label.
        currentProfileLabel.setText(Util.profileFullyLoaded() ? "Current profile: " + Util.transWords(Util.loadedProfileName)
                : "No profile loaded");
        Util.refreshSoftwareTitle(this);
    }

    public void maximizeApplicationFully() {
        // ORing in MAXIMIZED_BOTH keeps the other bits of the current state, such as iconified.
        setExtendedState(getExtendedState() | MAXIMIZED_BOTH);
    }

    public void activateExamTask() {
        getRibbon().setSelectedTask(examTask);
    }

    public void adjustExamLayout() {
        // Revalidate lays out the replaced exam content again, and repaint draws the result.
        contentAreaPanel.revalidate();
        contentAreaPanel.repaint();
    }

    /** Keyboard focus goes to the exam so the arrow and option keys reach it. */
    public void examFocusProcessor() {
        // With no question stage there is nothing to focus, and the call is skipped.
        if (actionHandler.getQuestionStage() != null)
            actionHandler.getQuestionStage().requestFocusInWindow();
    }

    public void resetViewAfterThemeChange() {
        // Reapplies the current look and feel to every component, then the settings-driven button
        // states are applied again.
        SwingUtilities.updateComponentTreeUI(this);
        refreshButtonStateSettings();
        repaint();
    }

    /** The layout, orientation, per-page and games buttons follow the settings. */
    public void refreshButtonStateSettings() {
        // An empty map means the ribbon has not been built, so there is nothing to update.
        if (buttons.isEmpty())
            return;
        // In each pair the button of the current choice is off; a value matching neither choice
        // leaves both buttons on.
        buttons.get(RibbonIds.WEB_VIEW).setEnabled(!"web".equals(UserSettings.layout));
        buttons.get(RibbonIds.PRINT_VIEW).setEnabled(!"print".equals(UserSettings.layout));
        buttons.get(RibbonIds.VERTICAL_ORIENTATION).setEnabled(!"vertical".equals(UserSettings.orientation));
        buttons.get(RibbonIds.HORIZONTAL_ORIENTATION).setEnabled(!"horizontal".equals(UserSettings.orientation));
        buttons.get(RibbonIds.ENABLE_GAMES).setEnabled(!Util.enableGames);
        buttons.get(RibbonIds.DISABLE_GAMES).setEnabled(Util.enableGames);
        // For example 16 shows as "16" and Integer.MAX_VALUE as "Unlimited"; JComboBox ignores
        // setSelectedItem for a value not in an uneditable list, such as 3, so the selection then
        // stays as it was.
        String perPage = UserSettings.questionsPerPage == Integer.MAX_VALUE ? "Unlimited" : String.valueOf(UserSettings.questionsPerPage);
        if (!perPage.equals(questionsPerPageCombo.getSelectedItem()))
            questionsPerPageCombo.setSelectedItem(perPage);
    }

    // ------------------------------------------------------------------ exam buttons

    private void enable(RibbonIds id, boolean enabled) {
        // Assumes the id is in the map; every exam and activation id used below is registered in
        // buildRibbon.
        buttons.get(id).setEnabled(enabled);
    }

    public void enablePauseButton() { enable(RibbonIds.PAUSE_EXAM, true); }

    public void disablePauseButton() { enable(RibbonIds.PAUSE_EXAM, false); }

    public void enableResumeButton() { enable(RibbonIds.RESUME_EXAM, true); }

    public void disableResumeButton() { enable(RibbonIds.RESUME_EXAM, false); }

    public void disableStopButton() { enable(RibbonIds.STOP_EXAM, false); }

    public void disableRestartButton() { enable(RibbonIds.RESTART_EXAM, false); }

    public void enablePreviousQuestionButton() { enable(RibbonIds.PREVIOUS_QUESTION, true); }

    public void disablePreviousQuestionButton() { enable(RibbonIds.PREVIOUS_QUESTION, false); }

    public void enableNextQuestionButton() { enable(RibbonIds.NEXT_QUESTION, true); }

    public void disableNextQuestionButton() { enable(RibbonIds.NEXT_QUESTION, false); }

    public void enableGotoQuestionButton() { enable(RibbonIds.GOTO_QUESTION, true); }

    /**
     * These getters report the current enabled state of the navigation buttons.
     */
    public boolean getPreviousButtonState() { return buttons.get(RibbonIds.PREVIOUS_QUESTION).isEnabled(); }

    public boolean getNextButtonState() { return buttons.get(RibbonIds.NEXT_QUESTION).isEnabled(); }

    public boolean getGotoButtonState() { return buttons.get(RibbonIds.GOTO_QUESTION).isEnabled(); }

    public void disableNavigation() {
        enable(RibbonIds.PREVIOUS_QUESTION, false);
        enable(RibbonIds.GOTO_QUESTION, false);
        enable(RibbonIds.NEXT_QUESTION, false);
    }

    /**
     * The nine controls that only make sense once an exam exists: navigation, pause, resume, stop,
     * restart and both save commands.
     */
    private static final RibbonIds[] EXAM_ELEMENTS = { RibbonIds.PREVIOUS_QUESTION, RibbonIds.GOTO_QUESTION, RibbonIds.NEXT_QUESTION,
            RibbonIds.PAUSE_EXAM, RibbonIds.RESUME_EXAM, RibbonIds.STOP_EXAM, RibbonIds.RESTART_EXAM, RibbonIds.SAVE_EXAM, RibbonIds.SAVE_EXAM_AS };

    /** Before any exam has started, the exam controls and saving have nothing to act on. */
    public void disableExamNotStartedEverElements() {
        for (RibbonIds id : EXAM_ELEMENTS)
            enable(id, false);
    }

    public void enableExamNotStartedEverElements() {
        // Every exam control is turned on except Resume, which is set off.
        for (RibbonIds id : EXAM_ELEMENTS)
            enable(id, id != RibbonIds.RESUME_EXAM);
    }

    public void enableAllSaveButtons() {
        enable(RibbonIds.SAVE_EXAM, true);
        enable(RibbonIds.SAVE_EXAM_AS, true);
    }

    public void disableAllActivationButtons() {
        enable(RibbonIds.ACTIVATE_PRODUCT, false);
        enable(RibbonIds.PURCHASE_ACTIVATION_CODE, false);
    }

    public void enableQuestionsPerPageCombo() {
        questionsPerPageCombo.setEnabled(true);
    }

    public void disableQuestionsPerPageCombo() {
        questionsPerPageCombo.setEnabled(false);
    }

    public void showStrictModeIndicator() {
        strictModeLabel.setVisible(true);
    }

    public void hideStrictModeIndicator() {
        strictModeLabel.setVisible(false);
    }

    public void showPauseDialog() {
        pauseLabel.setVisible(true);
    }

    public void removePauseDialog() {
        pauseLabel.setVisible(false);
    }

    /** One entry per question (mode 0) or per page (mode 1); choosing one goes there. */
    public void prepareGotoMenuPopup(int mode, Pagination pagination) {
        // A new popup replaces the old one, so entries from an earlier exam do not remain. Entries
        // are numbered from 1 and pass that number to goToQuestion in both modes: mode 1 with 5
        // pages gives "Page 1" to "Page 5".
        gotoPopup = new JPopupMenu();
        int count = mode == 0 ? pagination.getQuestions().size() : pagination.getNumberOfPages();
        for (int i = 1; i <= count; i++) {
            final int target = i;
            JMenuItem item = new JMenuItem((mode == 0 ? "Question " : "Page ") + i);
            item.addActionListener(e -> actionHandler.goToQuestion(target));
            gotoPopup.add(item);
        }
    }

    private void showGotoPopup() {
        // The menu opens under the ribbon button when that button is on screen, and otherwise at
        // 20,20 inside the main content area, for example when another ribbon task is selected.
        JCommandButton button = buttons.get(RibbonIds.GOTO_QUESTION);
        if (button.isShowing())
            gotoPopup.show(button, 0, button.getHeight());
        else
            gotoPopup.show(mainContentAreaPanel, 20, 20);
    }

    /** Marks the current page's entry in the go-to menu. */
    public void absoluteQuestionComboSet(int pageIndex) {
        // pageIndex counts from 0: passing 0 bolds the first entry ("Question 1" or "Page 1") and
        // sets all others plain. The cast holds because prepareGotoMenuPopup adds only JMenuItems.
        for (int i = 0; i < gotoPopup.getComponentCount(); i++)
            ((JMenuItem) gotoPopup.getComponent(i)).setFont(gotoPopup.getFont().deriveFont(i == pageIndex ? Font.BOLD : Font.PLAIN));
    }

    // ------------------------------------------------------------------ other windows

    /** Games are loaded by class name; a name that does not load is reported. */
    public void startGame(String gameClassName) {
        try {
            // The game class is created through its no-argument constructor; only a Window result
            // is shown, and any failure to load or create it leads to the error dialog.
            Object game = Class.forName(gameClassName).getDeclaredConstructor().newInstance();
            if (game instanceof Window)
                ((Window) game).setVisible(true);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "The game could not be started.", "Games", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void showRegistrationSuccessDialog(Window parent) {
        // The message is placed over the given parent window; the label refresh afterwards also
        // updates the window title.
        JOptionPane.showMessageDialog(parent, "SmartLearn JAMB 2026 has been activated successfully. Thank you!",
                "Activation", JOptionPane.INFORMATION_MESSAGE);
        refreshCurrentProfileLabel();
    }

    /** The network exam wizard; Finish hands its choices to a new NetworkExamLoader. */
    private void startNetworkExam() {
        // Order matters: the model is attached to the controller, then the view is made with its
        // Finish callback, the panels are added under keys that the callback reads back, and the
        // first step is selected before the view is shown.
        WizardController controller = new WizardController();
        WizardModel model = new WizardModel();
        controller.addModel(model);
        WizardView view = new WizardView(controller, (dialog, wizardModel) -> {
            // The callback reads each step's data map by the key used in addWizardPanel below.
            Map<String, Map<String, Object>> data = wizardModel.getAllDataMaps();
            Map<String, Object> selection = data.get("NetworkExamSelection");
            Map<String, Object> settings = data.get("NetworkExamBasicSettings");
            networkExamLoader = new NetworkExamLoader();
            networkExamLoader.examSummary = new NetworkExamLoader.ExamSummarySheet();
            NetworkExamLoader.ExamSummarySheet sheet = networkExamLoader.examSummary;
            // The same settings the summary step shows: fixed for the standard modes.
            sheet.examModeIndex = Integer.parseInt(selection.get(NetworkExamSelectionWizardPanel.EXAM_MODE).toString());
            // The full question counts need both the software and network registrations; otherwise
            // a standard mode gets 10 questions in place of 180.
            boolean fullNetwork = Util.hasRegisteredSoftware && Util.hasRegisteredForNetwork;
            // Index 1 is Free Mode and index 2 the strict standard mode; any other index falls to
            // the last name with strict mode off. All standard modes get a timed exam with
            // timeAllowed set to 120.
            sheet.examMode = sheet.examModeIndex == 1 ? "Free Mode" : sheet.examModeIndex == 2 ? "Jalbetor Standard Mode" : "JAMB Standard Mode";
            sheet.timedMode = true;
            sheet.timeAllowed = 120;
            sheet.questionCount = fullNetwork ? 180 : 10;
            sheet.strictMode = sheet.examModeIndex == 2;
            // Free Mode replaces every default with its own step's values; the unboxing casts rely
            // on that step storing these keys.
            if (sheet.examModeIndex == 1) {
                // Free Mode: its own step's settings, per subject (unactivated: 2 questions, as the summary says).
                Map<String, Object> free = data.get("NetworkExamFreeModeSettings");
                sheet.timedMode = (Boolean) free.get("TIMED_MODE");
                sheet.timeAllowed = (Integer) free.get("EXAM_TIME");
                sheet.questionCount = fullNetwork ? (Integer) free.get("QUESTION_NUMBER") : 2;
                sheet.strictMode = (Boolean) free.get("ENABLE_STRICT_MODE");
            }
            @SuppressWarnings("unchecked")
            List<Subject> subjects = (List<Subject>) selection.get("SELECTED_EXAM_SUBJECTS");
            sheet.subjects = subjects;
            // subjects and allSubjects refer to the same list object.
            sheet.allSubjects = subjects;
            sheet.examTitle = settings.get(NetworkExamBasicSettingsWizardPanel.EXAM_TITLE_FIELD).toString();
            sheet.examCode = settings.get(NetworkExamBasicSettingsWizardPanel.EXAM_CODE_FIELD).toString();
            // The wizard closes before subjects are extracted and the questions preloaded.
            dialog.dispose();
            networkExamLoader.extractSubjects();
            networkExamLoader.preLoadQuestions();
        }, this, "Network Exam");
        controller.addView(view);
        model.addWizardPanel("NetworkExamSelection", new NetworkExamSelectionWizardPanel());
        model.addWizardPanel("NetworkExamBasicSettings", new NetworkExamBasicSettingsWizardPanel());
        model.addWizardPanel("NetworkExamFreeModeSettings", new NetworkExamFreeModeSettingsWizardPanel());
        model.addWizardPanel("NetworkExamSummary", new NetworkExamSummaryWizardPanel());
        // Passing null with the next-step event selects the first wizard panel before the view is
        // shown.
        model.setPropertyValue(WizardController.EVENT_NEXT_WIZARD, null);
        view.showView();
    }

    /** The PUME wizard; Finish starts the exam in its own window. Its reports go to the loaded profile. */
    private void startPUMEExam() {
        // PUME results belong to a profile, so nothing starts until a profile is fully loaded.
        if (!Util.profileFullyLoaded()) {
            JOptionPane.showMessageDialog(this, "Please load a profile before you start a PUME exam.", "PUME Exam", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        WizardController controller = new WizardController();
        WizardModel model = new WizardModel();
        controller.addModel(model);
        WizardView view = new WizardView(controller, (dialog, wizardModel) -> {
            dialog.dispose();
            new PUMEStarter(wizardModel.getAllDataMaps());
        }, this, "PUME Exam");
        // The finish button is relabelled; Finish disposes of the wizard and hands every step's
        // data map to a new PUMEStarter.
        view.setFinishText("Start Exam!");
        controller.addView(view);
        model.addWizardPanel("PUMEExamSelection", new PUMEExamSelection());
        model.setPropertyValue(WizardController.EVENT_NEXT_WIZARD, null);
        view.showView();
    }

    /** The loaded profile's PUME reports; the selected row's report opens in its own dialog. */
    private void showPUMEReports() {
        if (!Util.profileFullyLoaded()) {
            JOptionPane.showMessageDialog(this, "Please load a profile in order to view Reports.");
            return;
        }
        PUMEReportsTableModel model = new PUMEReportsTableModel();
        // A modal 700x450 dialog split in two: the reports table fills the first part and the view
        // button sits in the second.
        DefaultDialog dialog = new DefaultDialog(this, "PUME Reports", true, 700, 450);
        dialog.partition(2);
        dialog.getFirstPartition().setLayout(new BorderLayout());
        dialog.getFirstPartition().add(new JScrollPane(new javax.swing.JTable(model)));
        JButton viewButton = new JButton("View Full Report");
        // The button starts disabled and is handed to the model as a subscriber; each click opens
        // a new report dialog built from the dialog and model.
        viewButton.setEnabled(false);
        model.addSubscriber(viewButton);
        viewButton.addActionListener(e -> new PUMEIndividualReportDialog(dialog, model));
        dialog.getSecondPartition().add(viewButton);
        dialog.showDialog();
    }

    // ------------------------------------------------------------------ news feed

    public void refreshFeed(boolean auto) {
        // Goes through the controller, passing on whether this refresh is automatic.
        newsFeedController.refreshFeed(auto);
    }

    /** Asks the feed service for the latest items; an unreachable service leaves a note. */
    public void refreshFeedInternal(Boolean auto) {
        // The reply is handled through invokeLater on the event thread, because the posting
        // manager runs on Util.executor.
        ServerPostingManager spm = new ServerPostingManager(new ServerPostingInterface() {
            @Override
            public void retriveMessage(Util.ErrorContext context) {
                SwingUtilities.invokeLater(() -> {
                    // A successful reply must parse as a JSON array; an unparsable reply is logged
                    // and falls through to the same note as a failed request.
                    if (context.isSuccessful()) {
                        try {
                            JSONArray items = new JSONArray(context.getMessage());
                            // The list is replaced before it is filled, and populateFeed is called
                            // only after every item is added.
                            feedItems = new ArrayList<>();
                            for (int i = 0; i < items.length(); i++)
                                feedItems.add(items.getJSONObject(i));
                            newsFeedController.populateFeed();
                            // The return skips the unavailable note below.
                            return;
                        } catch (Exception e) {
                            Util.logRecoverableError("Unreadable news feed", e);
                        }
                    }
                    feedPane.setText("<html><body><i>The news feed is not available right now.</i></body></html>");
                    // Only a manual refresh adds the dialog, which includes the reply's message
                    // text.
                    if (!auto)
                        JOptionPane.showMessageDialog(Base.this, "Unable to refresh the news feed.\n" + context.getMessage());
                });
            }

            @Override
            public void interruptPosting(String reason) {
            }
        });
        spm.setTargetURL(AppUrls.FETCH_FEED_URL);
        // The backup URL is set only when HTTP fallback compatibility is on, and is null
        // otherwise; the timeout is 10 with its flag set to true.
        spm.setBackupURL(AppUrls.isHttpFallbackCompatibilityEnabled() ? AppUrls.getFetchFeedFallbackUrl() : null);
        spm.setTimeout(10, true);
        // The loading note is shown before the request is queued, and the reply later replaces it.
        feedPane.setText("<html><body><i>Loading the news feed...</i></body></html>");
        Util.executor.execute(spm);
    }

    public void populateFeedInternal() {
        // Each item becomes one linked paragraph whose href is its index: three items give hrefs
        // "0", "1" and "2", each showing the item's title.
        StringBuilder html = new StringBuilder("<html><body>");
        for (int i = 0; i < feedItems.size(); i++) {
            JSONObject item = (JSONObject) feedItems.get(i);
            html.append("<p><a href=\"").append(i).append("\">").append(item.getString("title")).append("</a></p>");
        }
        feedPane.setText(html.append("</body></html>").toString());
    }

    public void showFeedDetailsInternal(int feedID) {
        // feedID is an index into feedItems, as parsed from the clicked href; the body is shown
        // when the item has one, otherwise the title, with the title as the dialog caption.
        JSONObject item = (JSONObject) feedItems.get(feedID);
        JOptionPane.showMessageDialog(this, item.has("body") ? item.getString("body") : item.getString("title"), item.getString("title"),
                JOptionPane.INFORMATION_MESSAGE);
    }

    // ------------------------------------------------------------------ panels

    /** A panel painted as a rounded card; the dimension gives the corner arcs. */
    public static class RoundedPanel extends JPanel {
        private final Dimension arcs;

        public RoundedPanel(Dimension arcs) {
            this.arcs = arcs;
            setOpaque(false);
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(getBackground());
            g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arcs.width, arcs.height);
            g2.dispose();
            super.paintComponent(g);
        }
    }
}
