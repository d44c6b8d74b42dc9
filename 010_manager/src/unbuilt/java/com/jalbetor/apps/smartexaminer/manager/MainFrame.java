package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The main application window for the SmartExaminer Manager client.
 *
 * Displays a split-pane interface with a navigation tab panel on the left and a content card panel
 * on the right.
 */
public class MainFrame extends JFrame {
    /**
     * The JTabbedPane holding the Exams, Examinees, and Groups navigation tabs.
     */
    JTabbedPane tabs;
    /**
     * The split pane dividing the tab navigation panel (left) from the card content panel (right).
     */
    private JSplitPane splitPane;
    /**
     * The left panel containing the tabbed navigation.
     */
    private JPanel leftPanel;
    /**
     * The card panel hosting all content views.
     */
    private JPanel cardPanel;
    /**
     * The fancy welcome panel displayed when no specific item is selected.
     */
    private JPanel fancyPanel;
    /**
     * The CardLayout manager for the card panel.
     */
    private CardLayout cardLayout;
    /**
     * The welcome screen background image icon.
     */
    ImageIcon backgroundIcon = new ImageIcon(getClass().getResource("files/images/default_screen_back.png"));
    /**
     * The array of tab panels (Exams, Examinees, Groups).
     */
    private TabPanel[] tabPanels;
    /**
     * The list of registered AppEventListeners.
     */
    private ArrayList selectedItems;
    /**
     * The list of FilterListeners subscribed to filter change events.
     */
    private ArrayList filterListeners;
    /**
     * The status bar panel at the bottom of the window.
     */
    private JPanel statusBar;
    /**
     * The NavigationController used by this window.
     */
    private NavigationController navigator;
    /**
     * The path is resolved relative to this class's package.
     */
    ImageIcon activateIcon = new ImageIcon(MainFrame.class.getResource("files/images/activate-icon.png"));

    /**
     * Creates and initializes the main application window.
     * Sets up the card layout, tab panels, split pane, status bar, and window listener.
     */
    public MainFrame() {
        final CardContentPanel contentCardPanel;
        final FancyPanel fancyCardPanel;
        ExamPanel examPanel;
        ExamineePanel examineePanel;
        GroupPanel groupPanel;
        ExamTablePanel examTablePanel;
        ExamineeTablePanel examineeTablePanel;
        GroupTablePanel groupTablePanel;
        BasicReportsPanel basicReportsPanel;
        ExamReportsPanel examReportsPanel;

        AppState.register(this);
        setIconImage(new ImageIcon(getClass().getResource("files/images/icon128.png")).getImage());
        // The field is set while the constructor is still running, so tasks queued below already
        // see this frame.
        AppState.mainFrame = this;
        // Both lists must exist before initTabs(), which calls addRefreshable() and reads
        // selectedItems.
        selectedItems = new ArrayList();
        filterListeners = new ArrayList();
        navigator = new NavigationController(this);

        // initTabs() also builds leftPanel, which the split pane needs further down.
        initTabs();
        // The layout must exist before the content panel is built with it.
        this.cardLayout = new CardLayout();

        this.cardPanel = (contentCardPanel = new CardContentPanel(this, this.cardLayout));
        this.fancyPanel = fancyCardPanel = new FancyPanel(this);
        // These card names are the keys that the show methods pass to cardLayout.show(). They must
        // match exactly.
        contentCardPanel.add(fancyCardPanel, "fancyCard");
        // A Swing component has one parent, so adding these shared instances to another container
        // would remove them from this one.
        contentCardPanel.add((examPanel = ExamPanel.getInstance()), "examPanelCard");
        contentCardPanel.add((examineePanel = ExamineePanel.getInstance()), "examineePanelCard");
        contentCardPanel.add((groupPanel = GroupPanel.getInstance()), "groupPanelCard");
        contentCardPanel.add((examTablePanel = ExamTablePanel.getInstance()), "examTablePanelCard");
        contentCardPanel.add((examineeTablePanel = ExamineeTablePanel.getInstance()), "examineeTablePanelCard");
        contentCardPanel.add((groupTablePanel = GroupTablePanel.getInstance()), "groupTablePanelCard");
        contentCardPanel.add((basicReportsPanel = BasicReportsPanel.getInstance()), "basicReportsPanelCard");
        contentCardPanel.add((examReportsPanel = ExamReportsPanel.getInstance()), "examReportsPanelCard");
        // Only the three table panels receive notifyFilterListeners() calls.
        addFilterListener(examTablePanel);
        addFilterListener(examineeTablePanel);
        addFilterListener(groupTablePanel);

        // The examinee panel is refreshable alongside the three tab panels registered in
        // initTabs().
        addRefreshable(examineePanel);
        this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, this.leftPanel, this.cardPanel);
        this.splitPane.setOneTouchExpandable(false);
        this.splitPane.setDividerSize(5);
        add(this.splitPane, BorderLayout.CENTER);

        // The bar is one row of three cells. setStatusComponent() relies on a child at index 2,
        // which the three placeholder labels provide.
        this.statusBar = new JPanel(new GridLayout(1, 3, 5, 5));
        this.statusBar.setOpaque(true);
        // With hasalpha false, the top byte is ignored and the grey is fully opaque.
        this.statusBar.setBackground(new Color(0x00AAAAAA, false));
        this.statusBar.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(1, 0, 0, 0, UiColors.BORDER),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        this.statusBar.add(new JLabel(""));
        this.statusBar.add(new JLabel(""));
        this.statusBar.add(new JLabel(""));
        // The bar starts hidden until showStatusBar() is called.
        this.statusBar.setVisible(false);
        add(this.statusBar, BorderLayout.SOUTH);
        addWindowListener(new MainWindowListener(this));
        setMinimumSize(new Dimension(750, 500));
        // This size is what the window returns to when un-maximized. The frame itself opens
        // maximized.
        setSize(950, 600);
        setExtendedState(Frame.MAXIMIZED_BOTH);
        // Closing is left to MainWindowListener. The window does not close on its own.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setLocationRelativeTo(null);

        // invokeLater runs tasks in the order posted, and only after this constructor has
        // returned.
        SwingUtilities.invokeLater(new FirstRunTask(this));
        SwingUtilities.invokeLater(new SecondRunTask(this));
        SwingUtilities.invokeLater(new ThirdRunTask(this));
    }

    /**
     * Shows the status bar panel at the bottom of the window.
     */
    public final void showStatusBar() {
        this.statusBar.setVisible(true);
        this.statusBar.revalidate();
        this.statusBar.repaint();
        // The frame is revalidated too, because showing the bar changes the space left for the
        // split pane.
        this.revalidate();
        this.repaint();
    }

    /**
     * Hides the status bar if no status bar locks are active.
     */
    public final void hideStatusBar() {
        // Any positive lock count keeps the bar visible.
        if (AppState.statusBarLocks > 0) return;
        // Only reached when the count is zero or below, so a negative count is clamped to 0. For
        // example, -1 becomes 0.
        AppState.statusBarLocks = 0;

        this.statusBar.setVisible(false);
        this.revalidate();
        this.repaint();
    }

    /**
     * Replaces the status bar component at index 2 with the given component.
     *
     * @param comp  the component to display in the status bar
     * @param index the original index hint (unused; always replaces index 2)
     */
    public final void setStatusComponent(final Component comp, int index) {
        // The index argument is ignored. Slot 2 exists because the constructor adds three labels.
        this.statusBar.remove(2);
        this.statusBar.add(comp, 2);
        this.statusBar.revalidate();
        this.statusBar.repaint();
    }

    /**
     * Initializes the tabbed navigation panel with Exams, Examinees, and Groups tabs.
     */
    private void initTabs() {
        this.leftPanel = new MainContentPanel(this, new BorderLayout());
        // With scroll layout, the tabs stay on one row and scroll instead of wrapping.
        this.tabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);

        tabs.addTab("Exams", ExamsTabPanel.getInstance());
        tabs.addTab("Examinees", ExamineesTabPanel.getInstance());
        tabs.addTab("Groups", GroupsTabPanel.getInstance());

        this.tabs.setBorder(BorderFactory.createEmptyBorder(6, 3, 6, 3));
        this.tabs.addChangeListener(new TabChangeListener(this));
        leftPanel.add(tabs);

        // The array holds the same singleton instances as the tabs, in tab order. The show methods
        // compare them by identity.
        this.tabPanels = new TabPanel[3];
        this.tabPanels[0] = ExamsTabPanel.getInstance();
        this.tabPanels[1] = ExamineesTabPanel.getInstance();
        this.tabPanels[2] = GroupsTabPanel.getInstance();
        for (TabPanel p : this.tabPanels) {
            addRefreshable(p);
        }
    }

    /**
     * Shows the welcome/fancy content panel and resets all tab views except the Exams tab.
     */
    public final void showFancyCard() {
        // The Exams tab keeps its state, and every other tab is reset.
        this.cardLayout.show(this.cardPanel, "fancyCard");

        for (TabPanel p : this.tabPanels) {
            if (p != ExamsTabPanel.getInstance()) {
                p.reset();
            }
        }
    }

    /**
     * Navigates to the ExamPanel and resets non-active tabs.
     *
     * @param exam the Exam to display details for
     */
    public final void showExam(final Exam exam) {
        // The exam is loaded before its card is shown, so the card never shows stale content.
        ExamPanel.getInstance().load(exam);
        this.cardLayout.show(this.cardPanel, "examPanelCard");

        for (TabPanel p : this.tabPanels) {
            if (p != ExamsTabPanel.getInstance()) {
                p.reset();
            }
        }
    }

    /**
     * Refreshes and navigates to the BasicReportsPanel.
     */
    public final void showBasicReports() {
        // This resets all tabs, unlike the detail views, which spare their own tab.
        BasicReportsPanel.getInstance().refresh();
        this.refreshTabs();
        this.cardLayout.show(this.cardPanel, "basicReportsPanelCard");
    }

    /**
     * Navigates to the ExamReportsPanel for the given exam.
     *
     * @param exam the Exam whose reports to show
     */
    public final void showExamReports(final Exam exam) {
        ExamReportsPanel.getInstance().load(exam);
        this.refreshTabs();
        this.cardLayout.show(this.cardPanel, "examReportsPanelCard");
    }

    /**
     * Adds an AppEventListener to the list of registered listeners (deduplicated).
     *
     * @param listener the AppEventListener to add
     */
    public final void addRefreshable(final AppEventListener listener) {

        // Duplicates are detected with equals(), and registration order is kept.
        if (!this.selectedItems.contains(listener)) {
            this.selectedItems.add(listener);
        }
    }

    /**
     * Adds a FilterListener to the filter listener list (deduplicated).
     *
     * @param listener the FilterListener to add
     */
    public final void addFilterListener(final FilterListener listener) {
        if (!this.filterListeners.contains(listener)) {
            this.filterListeners.add(listener);
        }
    }

    /**
     * Notifies all registered filter listeners with the given criteria and context.
     *
     * @param filter  the new filter criteria
     * @param context the filter context (source)
     */
    public final void notifyFilterListeners(final FilterCriteria filter, final FilterContext context) {
        // Listeners are called in registration order. Adding a listener from inside a callback
        // would break this iteration.
        for (Object o : this.filterListeners) {
            FilterListener listener;

            // The cast holds because addFilterListener() is the only way entries are added.
            listener = (FilterListener) o;

            listener.onFilterChanged(filter, context);
        }
    }

    /**
     * Navigates to the ExamineePanel for the given client session.
     *
     * @param session the ClientSession to display details for
     */
    public final void showExaminee(final ClientSession session) {
        ExamineePanel.getInstance().load(session);
        this.cardLayout.show(this.cardPanel, "examineePanelCard");

        for (TabPanel p : this.tabPanels) {
            if (p != ExamineesTabPanel.getInstance()) {
                p.reset();
            }
        }
    }

    /**
     * Navigates to the GroupPanel for the given group.
     *
     * @param group the Group to display details for
     */
    public final void showGroup(final Group group) {
        GroupPanel.getInstance().load(group);
        this.cardLayout.show(this.cardPanel, "groupPanelCard");

        for (TabPanel p : this.tabPanels) {
            if (p != GroupsTabPanel.getInstance()) {
                p.reset();
            }
        }
    }

    /**
     * Navigates to the ExamTablePanel and resets all tabs.
     */
    public final void showExamTable() {
        this.cardLayout.show(this.cardPanel, "examTablePanelCard");

        this.refreshTabs();
    }

    /**
     * Resets all tab panels.
     */
    public final void refreshTabs() {
        for (TabPanel p : this.tabPanels) {
            p.reset();
        }
    }

    /**
     * Navigates to the ExamineeTablePanel and resets all tabs.
     */
    public final void showExamineeTable() {
        this.cardLayout.show(this.cardPanel, "examineeTablePanelCard");
        this.refreshTabs();
    }

    /**
     * Navigates to the GroupTablePanel and resets all tabs.
     */
    public final void showGroupTable() {
        this.cardLayout.show(this.cardPanel, "groupTablePanelCard");
        this.refreshTabs();
    }

    /**
     * Returns the array of all registered AppEventListeners.
     *
     * @return the array of registered listeners
     */
    public final AppEventListener[] getRefreshables() {
        // The result is a new array, so changing it does not change the registered list.
        return (AppEventListener[]) this.selectedItems.toArray(new AppEventListener[]{});
    }

    /**
     * Enables and starts the navigation controller.
     */
    public final void startNavigator() {
        // The controller is enabled before begin() is called.
        this.navigator.enable();
        this.navigator.begin();
    }

    /**
     * Disables and stops the navigation controller.
     */
    public final void stopNavigator() {
        // The controller is disabled before end() is called.
        this.navigator.disable();
        this.navigator.end();
    }
}
