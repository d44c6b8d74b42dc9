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

/**
 * The main (parent) window of the Examiner Manager application.
 *
 * It displays a tabbed pane on the left side that incorporates 
 * Exams Manager, Examinees Manager and Groups Manager panels.  They appear 
 * in each tab accordingly.  Right of them is a content panel which
 * displays detailed view of the selected exam, examinee or group.
 * At the bottom of the panels is a hidden status bar panel where it
 * can display information related to the selected process.  
 * 
 * The bar stays hidden until it is explicitly shown.
 */

public class MainFrame extends JFrame {
	
	// The root tabbed pane that displays the Exams, Examinees and Groups manager panels
    JTabbedPane tabs;

    // Root pane that splits the content between the tabbed panes on the left and the CardLayout panel on the right 
    private JSplitPane splitPane;
    
    // Left side panel that holds the tabbed pane
    SidePanel contentPanel;
    
    // Right side panel whose content panels are swapped as cards
    private FixedSizePanel cardPanel;
    
    // The fancy panel to be displayed when the application launches, and it also serves as the home panel when nothing is selected.
    private ImagePanel fancyPanel;
    
    // The card layout manager that manages the different content panels
    private CardLayout cardLayout;
    
    // A backgroundIcon for the fancy panel
    ImageIcon backgroundIcon = new ImageIcon(getClass().getResource("files/images/default_screen_back.png"));
                                             
    // Handles for the different content panels, organized by tabbed panels
    private ViewEventHandler[] tabPanels;
        
    // The tracking for all the ExamListView items
    private ArrayList items;
    
    // The listeners for the ManagerEvents
    private ArrayList changeListeners;
    
    // The status bar for the lengthy on-going actions
    private JPanel statusBar;
    
    // The menu whose activate and deactivate actions are toggled
    private MainMenu sessionManager;
    
    // An icon for activate button
    ImageIcon activateIcon = new ImageIcon(MainFrame.class.getResource("files/images/activate-icon.png"));
    
    /**
     * Builds the whole window, then queues four tasks on the event thread. They run in the order
     * posted: show the frame, mark the app ready, close the splash windows, then check the
     * license.
     */
    public MainFrame() {
        // Setup the frame and its window icon
        AppUtil.updateTitle(this);
        // The path is relative to this class's package. A missing image makes getResource return
        // null and the icon construction fail.
        setIconImage(new ImageIcon(getClass().getResource("files/images/icon128.png")).getImage());
        
        // Register this main window in the app structure
        AppUtil.mainFrame = this;
        
        // Initialize the list to track selected items
        items = new ArrayList();
        changeListeners = new ArrayList();
        
        // Initialize the menu handler
        sessionManager = new MainMenu(this);
        
        // Setup the tabbed panel
        contentPanel = new SidePanel(this, new BorderLayout());
        contentPanel.addComponentListener(new FrameResizeListener(this));
        // SCROLL_TAB_LAYOUT keeps the tabs in one row with scroll arrows instead of wrapping when
        // the left panel is narrow.
        tabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
        // Tab order here matches tabPanels indices 0 to 2, which hold the same singleton
        // instances.
        tabs.addTab("Exams", AppIcons.getInstance());
        tabs.addTab("Examinees", ExamineePanel.getInstance());
        tabs.addTab("Groups", GroupPanel.getInstance());
        // Insets are top, left, bottom, right: 6, 3, 6, 3 pixels.
        tabs.setBorder(javax.swing.BorderFactory.createEmptyBorder(6, 3, 6, 3));
        tabs.addChangeListener(new TabChangeListener(this));
        contentPanel.add(tabs);
        
        // Initialize the references for the tabs' content panels
        this.tabPanels = new ViewEventHandler[3];
        this.tabPanels[0] = AppIcons.getInstance();
        this.tabPanels[1] = ExamineePanel.getInstance();
        this.tabPanels[2] = GroupPanel.getInstance();
        
        // Register the tab panels as selection views
        for(ViewEventHandler panel : tabPanels) {
            // This compiles only because ViewEventHandler is an ExamListView. Duplicates are
            // dropped by addSelectedItem.
            this.addSelectedItem(panel);
        }
        
        /*  Setup the right side panel
            Here we are using a CardLayout to swap out the different main panels (eg. ExamMappingPanel)
            inside the right side panel.
        */
        cardLayout = new CardLayout();
        // CardLayout first shows the first card added, so fancyPanel has to stay the first add.
        cardPanel = new FixedSizePanel(this, cardLayout);
        fancyPanel = new ImagePanel(this);
        
        // Add the different content panels into the the CardPanel
        cardPanel.add(fancyPanel, "fancyCard");
        
        // These card names are the keys passed to cardLayout.show below. An unknown name makes
        // CardLayout.show do nothing, so both spellings must match.
        cardPanel.add(ExamMappingPanel.getInstance(), "examPanelCard");
        cardPanel.add(ExamineePanel2.getInstance(), "examineePanelCard");
        cardPanel.add(GroupManagerPanel.getInstance(), "groupPanelCard");
        
        cardPanel.add(ExamManagerPanel2.getInstance(), "examTablePanelCard");
        cardPanel.add(ExamineePanel3.getInstance(), "examineeTablePanelCard");
        cardPanel.add(GroupManagerPanel2.getInstance(), "groupTablePanelCard");
        
        // Add the basic and examReports panels
        cardPanel.add(ReportBuilderPanel.getInstance() , "basicReportsPanelCard");
        // The reports card is whatever buildFilters returns at this point. showExamReports sets
        // the exam on the value of a later call.
        cardPanel.add(ExamineeStatsPanel.buildFilters(), "examReportsPanelCard");
        
        // Register the ContentPanels that implement the ExamListView interface
        this.addSelectedItem(ExamManagerPanel2.getInstance());
        this.addSelectedItem(ExamineePanel3.getInstance());
        this.addSelectedItem(GroupManagerPanel.getInstance());
        this.addSelectedItem(GroupManagerPanel2.getInstance());
        // The cast fails with ClassCastException at startup if ExamineePanel2 does not implement
        // ExamListView.
        this.addSelectedItem((ExamListView) ExamineePanel2.getInstance());
        
        // Display status content here
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, this.contentPanel, cardPanel);
        // No one-touch arrows, and the divider is 5 pixels wide.
        splitPane.setOneTouchExpandable(false);
        splitPane.setDividerSize(5);
        // The content pane uses BorderLayout, so CENTER takes all the space the SOUTH status bar
        // leaves.
        add(splitPane, BorderLayout.CENTER);
        
        // Setup the status bar with 3 columns
        statusBar = new JPanel( new GridLayout(1, 3, 5, 5) );
        // Opaque so the gray background is actually filled.
        statusBar.setOpaque(true);
        statusBar.setBackground( new Color(0xAAAAAA) );
        // A 1-pixel top line separates the bar from the content, with 5 pixels of padding on each
        // side.
        statusBar.setBorder(BorderFactory.createCompoundBorder( BorderFactory.createMatteBorder(1, 0, 0, 0, AppUtil.borderColor), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        
        // Create the column placeholders
        statusBar.add(new JLabel(""));
        // Exactly three children must exist, because replaceStatusComponent removes and re-adds
        // index 2.
        statusBar.add(new JLabel(""));
        statusBar.add(new JLabel(""));
        // Stays hidden until showStatusBar is called.
        statusBar.setVisible(false);
        
        // Place the status bar at the bottom 
        add(statusBar, BorderLayout.SOUTH);
        
        // Attach the close listener
        addWindowListener(new MainWindowCloseListener(this));
        
        // Set the frame size
        setMinimumSize(new Dimension(750, 500));
        // 950 x 600 is the size after leaving the maximized state. The window can't shrink below
        // 750 x 500.
        setSize(950, 600);
        
        // Start maximized
        setExtendedState(JFrame.MAXIMIZED_BOTH);
        
        // Closing is handled by the window listener, so the default close operation does nothing
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // Passing null centers the window on the screen.
        setLocationRelativeTo(null);
        
        // Show the window
        SwingUtilities.invokeLater( ()-> setVisible(true) );
        
        // Confirm UI class loading complete
        SwingUtilities.invokeLater( ()-> { AppUtil.appReady = true; } );
            
        // Close the splash screens
        SwingUtilities.invokeLater( ()-> {
            // Both references must be set by now. This runs after the show task, so the splash
            // stays up until the frame is visible.
            AppUtil.splash.dispose();
            Starter.mainFrame.dispose();
        });
        
        // Show the activation dialog if the application isn't licensed, then check the license status
        SwingUtilities.invokeLater( ()-> {
           // Runs last, after the splash windows are gone. The dialog gets the main window as its
           // owner.
           if( !LicenseManager.getInstance().isLicensed() ) {
               new ActivationDialog(AppUtil.mainFrame);
           } 
           // The status is checked whether or not the dialog was shown.
           LicenseManager.getInstance().checkLicenseStatus();
        });
    }
    
    // Display on-going process status bar
    public final void showStatusBar() {
        // Turn on the status bar
        this.statusBar.setVisible(true);
        
        // Apply the change to the display
        statusBar.revalidate();
        // The frame is revalidated too, since showing the SOUTH bar shrinks the CENTER split pane.
        statusBar.repaint();
        this.revalidate();
        this.repaint();
    }
    
    // Hide the on-going process status bar
    public final void hideStatusBar() {
        // Don't hide if there still are on-going processes
        if(AppUtil.busyCount > 0) return;
        
        // Reset the process busy counts
        AppUtil.busyCount = 0;
        
        // Hide the status bar only
        this.statusBar.setVisible(false);
        
        // Apply the change to the display
        this.revalidate();
        this.repaint();
    }
    
    // Replace the last column of the status bar; statusBarLevel is not used
    public final void replaceStatusComponent(Component component, int statusBarLevel) {
        // Remove the existing level component
        statusBar.remove(2);
        
        // Add the new component at the same level
        statusBar.add(component, 2);
        
        // Refresh the status panel
        statusBar.revalidate();
        // The grid needs a new layout for the replaced component. remove(2) throws if the bar has
        // fewer than three children.
        statusBar.repaint();
    }
    
    /**
     * Shows the home card and refreshes the Examinees and Groups tabs. The Exams tab is skipped.
     */
    public final void showFancyPage() {
        // Display the desired panel
        cardLayout.show(cardPanel, "fancyCard");
        
        // Refresh all tab panels' content
        for(ViewEventHandler panel : this.tabPanels) {
            // Identity check against the singleton, not equals.
            if(panel != AppIcons.getInstance()) {
                panel.clearSelection();
            }
        }
    }
    
    // Displays the exam mapping panel
    public final void showExamPanel(ExamRecord exam) {
        // Assign the given exam to the panel before displaying it
        ExamMappingPanel.getInstance().showExam(exam);
        
        // Display the desired panel
        cardLayout.show(cardPanel, "examPanelCard");
        
        // Refresh all tab panels' content
        for(ViewEventHandler panel : this.tabPanels) {
            if(panel != AppIcons.getInstance()) {
                panel.clearSelection();
            }
        }
    }
    
    // Displays the basicReportsPanel
    public final void showBasicReports() {
        // The report panel is refreshed before the card switch.
        ReportBuilderPanel.getInstance().refresh();
        this.refreshAllPanels();
        cardLayout.show(cardPanel, "basicReportsPanelCard");
    }
    
    // Displays the ExamineeStatsPanel.buildFilters() for the selected exam
    public final void showExamReports(ExamRecord exam) {
        ExamineeStatsPanel filtersPanel = ExamineeStatsPanel.buildFilters();
        filtersPanel.setExam(exam);
        this.refreshAllPanels();
        cardLayout.show(cardPanel, "examReportsPanelCard");
    }
    
    // Register a ContentPanel that implements the ExamListView interface so that we know where to send the selected exams
    public final void addSelectedItem(ExamListView comp) {
        // Add the given selected items
        if(! this.items.contains(comp)) {
            this.items.add(comp);
        }
    }
    
    // Register an object to receive ManagerEvents from the application
    public final void addChangeListener(ManagerEventListener listener) {
        // Add the given listener
        if(! this.changeListeners.contains(listener)) {
            this.changeListeners.add(listener);
        }
    }
    
    // Notify all change listeners of changes
    public final void notifyChangeListeners(TableEvent event, TableType tableSource) {
        // Cast of a raw list. A listener that registers another listener during this loop causes
        // ConcurrentModificationException.
        for(ManagerEventListener listener : (ArrayList<ManagerEventListener>) changeListeners) {
            listener.onSelectionChanged(event, tableSource);
        }
    }
    
    // Displays the examinee panel
    public final void showExamineePanel(Examinee examinee) {
        // Assign the given examinee to the panel before displaying it
        ExamineePanel2.getInstance().showExaminee(examinee);
        
        // Display the desired panel
        cardLayout.show(cardPanel, "examineePanelCard");
        
        // Refresh all tab panels' content
        for(ViewEventHandler panel : this.tabPanels) {
            // Every tab except Examinees is refreshed.
            if(panel != ExamineePanel.getInstance()) {
                panel.clearSelection();
            }
        }
    }

    // Displays the group panel
    public final void showGroupPanel(Group group) {
        // Assign the given group to the panel before displaying it
        GroupManagerPanel.getInstance().showGroup(group);
        
        // Display the desired panel
        cardLayout.show(cardPanel, "groupPanelCard");
        
        // Refresh all tab panels' content
        for(ViewEventHandler panel : this.tabPanels) {
            // Every tab except Groups is refreshed.
            if(panel != GroupPanel.getInstance()) {
                panel.clearSelection();
            }
        }
    }
    
    // Displays the exams table
    public final void showExamTable() {
        cardLayout.show(cardPanel, "examTablePanelCard");
        this.refreshAllPanels();
    }
    
    // Refresh data of all panels to reflect update
    public final void refreshAllPanels() {
        // Refreshes all three tabs, including the one on display.
        for(ViewEventHandler p : this.tabPanels) {
            p.clearSelection();
        }
    }
        
    public final void showExamineeTable() {
        cardLayout.show(cardPanel, "examineeTablePanelCard");
        this.refreshAllPanels();
    }
    
    public final void showGroupTable() {
        cardLayout.show(cardPanel, "groupTablePanelCard");
        this.refreshAllPanels();
    }
    
    // Retrieve the registered selection views as an array
    public final ExamListView[] getSelectedItems() {
        // The cast is needed because items is raw and its toArray returns Object[] at compile
        // time. Passing an ExamListView[] makes the runtime type match. A new array is returned,
        // so later registrations don't appear in it.
        return (ExamListView[]) items.toArray(new ExamListView[0]);
    }
    
    // Update the menu once services are started
    public final void startServices() {
        // Disable the Activate action in the Menu to prevent users from doing it again
        this.sessionManager.disableActivate();
        
        // Enable the Deactivate action in the Menu to allow them to stop licensed service
        this.sessionManager.enableDeactivate();
    }
    
    // Update the menu once services are stopped
    public final void stopServices() {
        // Enable the Activate action in the Menu
        this.sessionManager.enableActivate();
        
        // Disable the Deactivate action in the Menu
        this.sessionManager.disableDeactivate();
    }
}
