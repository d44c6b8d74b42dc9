/*
 * Main application window, with a tab strip of exam, examinee and group lists on the left and a
 * card area on the right whose cards the show methods switch. The constructor loads icons,
 * publishes itself as AppUtil.mainFrame and builds both sides plus a hidden status bar. It then
 * queues the startup tasks. Most show methods refresh some or all of the three list partitions.
 * pnListeners is handed out through getPnListeners, while npListeners receive notifyNpListeners
 * calls.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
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

public class ManagerFrame extends JFrame
{
    /**
     * Package-visible because TabChangeListener reads its selected index.
     */
    JTabbedPane tabs;
    private JSplitPane splitPane;
    private JPanel tabPanel;
    private JPanel cardPanel;
    private JPanel fancyPanel;
    private CardLayout cardLayout;
    /**
     * Package-visible so BackgroundPanel can draw it centred on the welcome card.
     */
    ImageIcon backgroundIcon;
    /**
     * The three list partitions in tab order: exams, examinees, groups.
     */
    private Partition[] panels;
    /**
     * Views added through addPnListener, kept free of duplicates and returned by getPnListeners.
     */
    private ArrayList pnListeners;
    /**
     * Listeners added through addNpListener, notified in the order they were added.
     */
    private ArrayList npListeners;
    private JPanel statusPanel;
    private MainMenu connectionManager;
    /**
     * Package-visible so the activation dialog can display it.
     */
    ImageIcon activateIcon;

    public ManagerFrame() {
        this.backgroundIcon = new ImageIcon(this.getClass().getResource("files/images/default_screen_back.png"));
        this.activateIcon = new ImageIcon(ManagerFrame.class.getResource("files/images/activate-icon.png"));
        AppUtil.register(this);
        this.setIconImage(new ImageIcon(this.getClass().getResource("files/images/icon128.png")).getImage());
        // Set early because the queued registration task parents its dialog on AppUtil.mainFrame.
        AppUtil.mainFrame = this;
        // Both lists must exist before initTabs, which registers the partitions through
        // addNpListener.
        this.pnListeners = new ArrayList<>();
        this.npListeners = new ArrayList<>();
        this.connectionManager = new MainMenu(this);
        // Must run before the split pane is built, since it creates tabPanel.
        this.initTabs();
        this.cardLayout = new CardLayout();
        this.cardPanel = new CardContainerPanel(this, this.cardLayout);
        this.fancyPanel = new BackgroundPanel(this);
        // These card names must match the strings the show methods pass to cardLayout; the first
        // card added, the welcome card, is the one shown at start.
        this.cardPanel.add(this.fancyPanel, "fancyCard");
        this.cardPanel.add(ExamManagePanel.getInstance(), "examPanelCard");
        this.cardPanel.add(ExamineeManagePanel.getInstance(), "examineePanelCard");
        this.cardPanel.add(GroupManagerPanel.getInstance(), "groupPanelCard");
        this.cardPanel.add(ExamManagerPanel2.getInstance(), "examTablePanelCard");
        this.cardPanel.add(ExamineePanel.getInstance(), "examineeTablePanelCard");
        this.cardPanel.add(ConnectionSettings.getInstance(), "groupTablePanelCard");
        this.cardPanel.add(ReportBuilderPanel.getInstance(), "basicReportsPanelCard");
        this.cardPanel.add(ExamSelectionPanel.buildConditions(), "examReportsPanelCard");
        this.addPnListener(ExamManagerPanel2.getInstance());
        this.addPnListener(ExamineePanel.getInstance());
        this.addPnListener(ConnectionSettings.getInstance());
        this.addPnListener((ExamListView)ExamineeManagePanel.getInstance());
        // 1 is the horizontal split, placing the tabs to the left of the cards.
        this.splitPane = new JSplitPane(1, this.tabPanel, this.cardPanel);
        this.splitPane.setOneTouchExpandable(false);
        this.splitPane.setDividerSize(5);
        this.add(this.splitPane, "Center");
        // Three equal cells; setStatusComponent later replaces the third.
        this.statusPanel = new JPanel(new GridLayout(1, 3, 5, 5));
        this.statusPanel.setOpaque(true);
        this.statusPanel.setBackground(new Color(11184810));
        this.statusPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Colors.borderColor), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        this.statusPanel.add(new JLabel(""));
        this.statusPanel.add(new JLabel(""));
        this.statusPanel.add(new JLabel(""));
        // Stays hidden until showStatusBar is called.
        this.statusPanel.setVisible(false);
        this.add(this.statusPanel, "South");
        this.addWindowListener(new ManagerWindowListener(this));
        this.setMinimumSize(new Dimension(750, 500));
        this.setSize(950, 600);
        // 6 is the maximized-both state.
        this.setExtendedState(6);
        // 0 leaves closing to the window listener, which asks ExamAndExamineeActions to quit.
        this.setDefaultCloseOperation(0);
        this.setLocationRelativeTo(null);
        // These run on the event thread after the constructor, in this order: show the frame, set
        // appReady, dispose the startup windows, then offer registration if unregistered.
        SwingUtilities.invokeLater(new ShowFrameTask(this));
        SwingUtilities.invokeLater(new EnableTask(this));
        SwingUtilities.invokeLater(new DisposeStartupTask(this));
        SwingUtilities.invokeLater(new ShowRegistrationTask(this));
    }

    public final void showStatusBar() {
        this.statusPanel.setVisible(true);
        this.statusPanel.revalidate();
        this.statusPanel.repaint();
        // The frame is revalidated too, so the centre area gives up the height the bar now takes.
        this.revalidate();
        this.repaint();
    }

    public final void hideStatusBar() {
        // The bar stays visible while AppUtil.loadCount is positive; with two loads pending
        // nothing happens, and a zero or negative count is reset to 0 before hiding.
        if (AppUtil.loadCount > 0) {
            return;
        }
        AppUtil.loadCount = 0;
        this.statusPanel.setVisible(false);
        this.revalidate();
        this.repaint();
    }

    public final void setStatusComponent(final Component component, final int index) {
        // Always replaces the third cell, so the status panel must keep at least three children
        // for index 2 to exist.
        this.statusPanel.remove(2);
        this.statusPanel.add(component, 2);
        this.statusPanel.revalidate();
        this.statusPanel.repaint();
    }

    private void initTabs() {
        // The tab pane built next uses 1, 1, which puts the tabs on top and scrolls them rather
        // than wrapping.
        this.tabPanel = new SizedPanel(this, new BorderLayout());
        (this.tabs = new JTabbedPane(1, 1)).addTab("Exams", ExamManagerPanel.getInstance());
        this.tabs.addTab("Examinees", ExamineeListPanel.getInstance());
        this.tabs.addTab("Groups", GroupPanel.getInstance());
        this.tabs.setBorder(BorderFactory.createEmptyBorder(6, 3, 6, 3));
        // The listener loads examinee or group data lazily when those tabs are chosen.
        this.tabs.addChangeListener(new TabChangeListener(this));
        this.tabPanel.add(this.tabs);
        // Holds the same three panels as the tabs; the show methods pick which to refresh by
        // comparing against these instances.
        this.panels = new Partition[3];
        this.panels[0] = ExamManagerPanel.getInstance();
        this.panels[1] = ExamineeListPanel.getInstance();
        this.panels[2] = GroupPanel.getInstance();
        // Each partition also receives every notifyNpListeners call.
        for (final Partition partition : this.panels) {
            this.addNpListener(partition);
        }
    }

    public final void showWelcomeCard() {
        this.cardLayout.show(this.cardPanel, "fancyCard");
        // Refreshes the examinee and group partitions but not the exam list.
        for (final Partition partition : this.panels) {
            if (partition != ExamManagerPanel.getInstance()) {
                partition.refresh();
            }
        }
    }

    /**
     * Loads the exam into its panel before showing the card, then refreshes every partition except
     * the exam list.
     */
    public final void showExam(final ExamRecord exam) {
        ExamManagePanel.getInstance().showExam(exam);
        this.cardLayout.show(this.cardPanel, "examPanelCard");
        for (final Partition partition : this.panels) {
            if (partition != ExamManagerPanel.getInstance()) {
                partition.refresh();
            }
        }
    }

    public final void showBasicReports() {
        ReportBuilderPanel.getInstance().refresh();
        this.hidePanels();
        this.cardLayout.show(this.cardPanel, "basicReportsPanelCard");
    }

    public final void showExamReports(final ExamRecord exam) {
        ExamSelectionPanel.buildConditions().setExam(exam);
        this.hidePanels();
        this.cardLayout.show(this.cardPanel, "examReportsPanelCard");
    }

    /**
     * contains compares by equality, so adding the same view twice has no effect.
     */
    public final void addPnListener(final ExamListView valueSink) {
        if (!this.pnListeners.contains(valueSink)) {
            this.pnListeners.add(valueSink);
        }
    }

    public final void addNpListener(final ManagerEventListener dataListener) {
        if (!this.npListeners.contains(dataListener)) {
            this.npListeners.add(dataListener);
        }
    }

    /**
     * Calls onSelectionChanged on each listener in order, passing the event kind and table type
     * unchanged.
     */
    public final void notifyNpListeners(final TableEvent kind, final TableType name) {
        for (final ManagerEventListener dataListener : (ArrayList<ManagerEventListener>) this.npListeners) {
            dataListener.onSelectionChanged(kind, name);
        }
    }

    /**
     * Like showExam, but the examinee list is the partition left unrefreshed.
     */
    public final void showExaminee(final Examinee examinee) {
        ExamineeManagePanel.getInstance().showExaminee(examinee);
        this.cardLayout.show(this.cardPanel, "examineePanelCard");
        for (final Partition partition : this.panels) {
            if (partition != ExamineeListPanel.getInstance()) {
                partition.refresh();
            }
        }
    }

    /**
     * Like showExam, but the group panel is the partition left unrefreshed.
     */
    public final void showGroup(final Group group) {
        GroupManagerPanel.getInstance().showGroup(group);
        this.cardLayout.show(this.cardPanel, "groupPanelCard");
        for (final Partition partition : this.panels) {
            if (partition != GroupPanel.getInstance()) {
                partition.refresh();
            }
        }
    }

    public final void showExamTable() {
        this.cardLayout.show(this.cardPanel, "examTablePanelCard");
        this.hidePanels();
    }

    /**
     * Refreshes every partition, including the one whose tab is selected.
     */
    public final void hidePanels() {
        for (final Partition partition : this.panels) {
            partition.refresh();
        }
    }

    public final void showExamineeTable() {
        this.cardLayout.show(this.cardPanel, "examineeTablePanelCard");
        this.hidePanels();
    }

    /**
     * Shows the card named groupTablePanelCard, which holds the ConnectionSettings panel.
     */
    public final void showGroupTable() {
        this.cardLayout.show(this.cardPanel, "groupTablePanelCard");
        this.hidePanels();
    }

    /**
     * Returns a new array, so callers can loop over it while listeners are being added.
     */
    public final ExamListView[] getPnListeners() {
        return (ExamListView[]) this.pnListeners.toArray(new ExamListView[0]);
    }

    /**
     * Starts the server through MainMenu, then has MainMenu show the started state.
     */
    public final void startServer() {
        this.connectionManager.startServer();
        this.connectionManager.showServerStarted();
    }

    public final void stopServer() {
        this.connectionManager.stopServer();
        this.connectionManager.showServerStopped();
    }
}
