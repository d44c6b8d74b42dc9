/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): the ribbon: task tabs, the selected task's bands, the application menu button and the taskbar.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.ribbon;

import org.pushingpixels.radiance.component.api.common.projection.CommandButtonProjection;
import org.pushingpixels.radiance.component.api.ribbon.projection.RibbonApplicationMenuCommandButtonProjection;
import org.pushingpixels.radiance.component.api.ribbon.synapse.model.ComponentContentModel;
import org.pushingpixels.radiance.component.api.ribbon.synapse.projection.ComponentProjection;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JRibbon extends JComponent {
    public interface OnTaskSelectionChangeListener {
        void onTaskSelectionChanged(RibbonTask newSelection);
    }

    private final List<RibbonTask> tasks = new ArrayList<>();
    private final List<RibbonContextualTaskGroup> contextualTaskGroups = new ArrayList<>();
    private final Map<RibbonContextualTaskGroup, Boolean> contextualVisible = new LinkedHashMap<>();
    private final Map<RibbonTask, JToggleButton> taskButtons = new LinkedHashMap<>();
    private final Map<ComponentContentModel, Component> taskbar = new LinkedHashMap<>();
    private final List<ChangeListener> changeListeners = new ArrayList<>();
    private final List<OnTaskSelectionChangeListener> selectionListeners = new ArrayList<>();
    private final ButtonGroup taskGroup = new ButtonGroup();
    private final JPanel header = new JPanel(new BorderLayout());
    private final JPanel appMenuPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
    private final JPanel taskbarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
    private final JPanel tabPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
    /** Bands in a row, wrapping to further rows when the ribbon is too narrow for them. */
    private final JPanel bandPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0) {
        // Bands wrap onto further rows when the width runs out. Radiance instead keeps its bands
        // in one row and shrinks them through their resize policies.
        @Override
        public Dimension preferredLayoutSize(Container target) {
            synchronized (target.getTreeLock()) {
                int width = target.getWidth() > 0 ? target.getWidth() : Integer.MAX_VALUE;
                int rowWidth = 0, rowHeight = 0, height = 0, widest = 0;
                for (Component c : target.getComponents()) {
                    Dimension d = c.getPreferredSize();
                    if (rowWidth > 0 && rowWidth + d.width > width) {
                        height += rowHeight;
                        widest = Math.max(widest, rowWidth);
                        rowWidth = 0;
                        rowHeight = 0;
                    }
                    rowWidth += d.width;
                    rowHeight = Math.max(rowHeight, d.height);
                }
                return new Dimension(Math.max(widest, rowWidth), height + rowHeight);
            }
        }
    });
    private RibbonTask selectedTask;
    private boolean minimized;

    public JRibbon() {
        setLayout(new BorderLayout());
        JPanel west = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        west.add(appMenuPanel);
        west.add(taskbarPanel);
        header.add(west, BorderLayout.WEST);
        header.add(tabPanel, BorderLayout.CENTER);
        add(header, BorderLayout.NORTH);
        add(bandPanel, BorderLayout.CENTER);
        // The band rows depend on the width, so a new width lays the ribbon out again.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentResized(java.awt.event.ComponentEvent e) {
                bandPanel.revalidate();
            }
        });
    }

    public synchronized void addTask(RibbonTask task) {
        tasks.add(task);
        JToggleButton button = new JToggleButton(task.getTitle());
        button.addActionListener(e -> setSelectedTask(task));
        taskGroup.add(button);
        taskButtons.put(task, button);
        tabPanel.add(button);
        if (selectedTask == null) setSelectedTask(task);
        revalidate();
    }

    public synchronized int getTaskCount() {
        return tasks.size();
    }

    public synchronized RibbonTask getTask(int index) {
        return tasks.get(index);
    }

    public synchronized RibbonTask getSelectedTask() {
        return selectedTask;
    }

    /** Shows the task's bands under the tabs and tells the listeners. */
    public synchronized void setSelectedTask(RibbonTask task) {
        selectedTask = task;
        JToggleButton button = taskButtons.get(task);
        if (button != null) button.setSelected(true);
        bandPanel.removeAll();
        if (task != null && !minimized) {
            for (AbstractRibbonBand band : task.getBands()) {
                if (band != null) bandPanel.add(band);
            }
        }
        bandPanel.revalidate();
        bandPanel.repaint();
        for (OnTaskSelectionChangeListener l : new ArrayList<>(selectionListeners)) l.onTaskSelectionChanged(task);
        fireStateChanged();
    }

    public synchronized void addOnTaskSelectionChangedListener(OnTaskSelectionChangeListener listener) {
        selectionListeners.add(listener);
    }

    public synchronized void removeOnTaskSelectionChangedListener(OnTaskSelectionChangeListener listener) {
        selectionListeners.remove(listener);
    }

    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    protected void fireStateChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener l : new ArrayList<>(changeListeners)) l.stateChanged(event);
    }

    public synchronized void addTaskbarComponent(ComponentProjection<?, ?> projection) {
        Component component = projection.buildComponent();
        taskbar.put(projection.getContentModel(), component);
        taskbarPanel.add(component);
        taskbarPanel.revalidate();
    }

    public synchronized void removeTaskbarComponent(ComponentContentModel contentModel) {
        Component component = taskbar.remove(contentModel);
        if (component != null) taskbarPanel.remove(component);
        taskbarPanel.revalidate();
        taskbarPanel.repaint();
    }

    public synchronized void clearTaskbar() {
        taskbar.clear();
        taskbarPanel.removeAll();
        taskbarPanel.revalidate();
        taskbarPanel.repaint();
    }

    public synchronized List<Component> getTaskbarComponents() {
        return new ArrayList<>(taskbar.values());
    }

    /** The application menu button left of the tabs; its click opens the menu. */
    public synchronized void setApplicationMenuCommand(RibbonApplicationMenuCommandButtonProjection projection) {
        appMenuPanel.removeAll();
        if (projection != null) {
            JButton button = new JButton(projection.getContentModel().getText());
            button.addActionListener(e -> CommandButtonProjection.popupMenu(
                    projection.getContentModel().getSecondaryContentModel()).show(button, 0, button.getHeight()));
            appMenuPanel.add(button);
        }
        appMenuPanel.revalidate();
        appMenuPanel.repaint();
    }

    /**
     * Nothing in this stub adds to this list, so the count is always 0 and getContextualTaskGroup
     * throws for any index. Radiance fills it through its own add method.
     */
    public synchronized int getContextualTaskGroupCount() {
        return contextualTaskGroups.size();
    }

    public synchronized RibbonContextualTaskGroup getContextualTaskGroup(int index) {
        return contextualTaskGroups.get(index);
    }

    public synchronized boolean isVisible(RibbonContextualTaskGroup group) {
        return Boolean.TRUE.equals(contextualVisible.get(group));
    }

    /**
     * This only records the flag, so no tabs appear for the group's tasks. Radiance shows those
     * tabs while the group is visible.
     */
    public synchronized void setVisible(RibbonContextualTaskGroup group, boolean visible) {
        contextualVisible.put(group, visible);
    }

    public synchronized boolean isMinimized() {
        return minimized;
    }

    /**
     * Minimizing here only empties the band area, so a tab click still shows no bands. Radiance
     * shows the selected task's bands in a popup instead.
     */
    public synchronized void setMinimized(boolean minimized) {
        this.minimized = minimized;
        setSelectedTask(selectedTask);
    }
}
