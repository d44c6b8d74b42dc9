/*
 * A ribbon type that extends the Radiance JRibbon but sends its work to a separate delegate
 * Radiance ribbon. The legacy-style methods turn app tasks, taskbar components and the application
 * menu into native objects and register them on the delegate. They keep maps so that repeated adds
 * are ignored and removals can find the native object that was registered. Each overridden
 * Radiance method forwards to the delegate, and falls back to the superclass only while the
 * delegate is still null. The application icon goes to the owning frame.
 */
package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon;

import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.icon.ResizableIcon;

import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import org.pushingpixels.radiance.component.api.ribbon.RibbonContextualTaskGroup;
import org.pushingpixels.radiance.component.api.ribbon.projection.RibbonApplicationMenuCommandButtonProjection;

public class JRibbon extends org.pushingpixels.radiance.component.api.ribbon.JRibbon {
    private static final long serialVersionUID = 1L;

    private final JRibbonFrame owner;
    private final org.pushingpixels.radiance.component.api.ribbon.JRibbon delegate;
    /**
     * Maps each app task to the one native task built for it, in insertion order. Lookups use the
     * task's equals and hashCode.
     */
    private final Map<RibbonTask, org.pushingpixels.radiance.component.api.ribbon.RibbonTask> tasks =
            new LinkedHashMap<RibbonTask, org.pushingpixels.radiance.component.api.ribbon.RibbonTask>();
    /**
     * The content model is kept because the delegate removes taskbar entries by model, not by
     * component.
     */
    private final Map<JComponent, LegacyRibbonComponentProjection.LegacyComponentContentModel> taskbarComponents =
            new LinkedHashMap<JComponent, LegacyRibbonComponentProjection.LegacyComponentContentModel>();
    private RibbonApplicationMenu applicationMenu;

    JRibbon(JRibbonFrame owner, org.pushingpixels.radiance.component.api.ribbon.JRibbon delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    public void addTask(RibbonTask task) {
        // Null and already-added tasks are skipped, so toNativeTask runs only once for each task.
        if (task == null || tasks.containsKey(task)) {
            return;
        }
        org.pushingpixels.radiance.component.api.ribbon.RibbonTask nativeTask = task.toNativeTask();
        tasks.put(task, nativeTask);
        delegate.addTask(nativeTask);
    }

    public void setSelectedTask(RibbonTask task) {
        // A task that was never added, or a null task, finds no native task here, so the call does
        // nothing.
        org.pushingpixels.radiance.component.api.ribbon.RibbonTask nativeTask = tasks.get(task);
        if (nativeTask != null) {
            delegate.setSelectedTask(nativeTask);
        }
    }

    public void addTaskbarComponent(JComponent component) {
        if (component == null || taskbarComponents.containsKey(component)) {
            return;
        }
        LegacyRibbonComponentProjection.LegacyComponentContentModel contentModel =
                new LegacyRibbonComponentProjection.LegacyComponentContentModel(component);
        taskbarComponents.put(component, contentModel);
        delegate.addTaskbarComponent(new LegacyRibbonComponentProjection(contentModel, component));
        // These calls go through the overrides below, so the delegate is revalidated and
        // repainted.
        revalidate();
        repaint();
    }

    public void removeTaskbarComponent(JComponent component) {
        if (component == null) {
            return;
        }
        // If the component was never added, remove returns null and nothing else happens.
        LegacyRibbonComponentProjection.LegacyComponentContentModel contentModel = taskbarComponents.remove(component);
        if (contentModel != null) {
            delegate.removeTaskbarComponent(contentModel);
            revalidate();
            repaint();
        }
    }

    public void removeAllTaskbarComponents() {
        taskbarComponents.clear();
        // Clearing the delegate comes first, and the stored application menu is installed again
        // afterwards. Clearing the map alone would leave the delegate's entries in place.
        delegate.clearTaskbar();
        if (applicationMenu != null) {
            installApplicationMenu();
        }
        revalidate();
        repaint();
    }

    public void setApplicationIcon(ResizableIcon icon) {
        // The icon is set on the owner frame, not on this ribbon or its delegate.
        owner.setApplicationIcon(icon);
    }

    public void setApplicationMenu(RibbonApplicationMenu applicationMenu) {
        this.applicationMenu = applicationMenu;
        installApplicationMenu();
    }

    /**
     * A null menu clears the delegate's application menu command. Otherwise a new projection is
     * built each time this runs.
     */
    private void installApplicationMenu() {
        if (applicationMenu == null) {
            delegate.setApplicationMenuCommand(null);
            return;
        }
        RibbonApplicationMenuCommandButtonProjection projection = applicationMenu.toProjection();
        delegate.setApplicationMenuCommand(projection);
    }

    @Override
    public void revalidate() {
        // Java runs the superclass constructor before this class's constructor body assigns
        // delegate. Any override called during that phase therefore sees null and must use the
        // superclass behavior. The same null check appears in every override below.
        if (delegate == null) {
            super.revalidate();
            return;
        }
        delegate.revalidate();
    }

    @Override
    public void repaint() {
        if (delegate == null) {
            super.repaint();
            return;
        }
        delegate.repaint();
    }

    @Override
    public void doLayout() {
        if (delegate == null) {
            super.doLayout();
            return;
        }
        delegate.doLayout();
    }

    /**
     * The list comes from the delegate, so it shows what the delegate holds, not the contents of
     * the taskbarComponents map.
     */
    @Override
    public synchronized List<Component> getTaskbarComponents() {
        if (delegate == null) {
            return super.getTaskbarComponents();
        }
        return delegate.getTaskbarComponents();
    }

    @Override
    public void addChangeListener(ChangeListener listener) {
        if (delegate == null) {
            super.addChangeListener(listener);
            return;
        }
        delegate.addChangeListener(listener);
    }

    @Override
    public void removeChangeListener(ChangeListener listener) {
        if (delegate == null) {
            super.removeChangeListener(listener);
            return;
        }
        delegate.removeChangeListener(listener);
    }

    @Override
    public synchronized int getContextualTaskGroupCount() {
        if (delegate == null) {
            return super.getContextualTaskGroupCount();
        }
        return delegate.getContextualTaskGroupCount();
    }

    @Override
    public synchronized RibbonContextualTaskGroup getContextualTaskGroup(int index) {
        if (delegate == null) {
            return super.getContextualTaskGroup(index);
        }
        return delegate.getContextualTaskGroup(index);
    }

    @Override
    public synchronized boolean isVisible(RibbonContextualTaskGroup taskGroup) {
        if (delegate == null) {
            return super.isVisible(taskGroup);
        }
        return delegate.isVisible(taskGroup);
    }

    /**
     * This locks only this wrapper's monitor; the delegate's own synchronized methods take the
     * delegate's lock separately.
     */
    @Override
    public synchronized void setVisible(RibbonContextualTaskGroup taskGroup, boolean visible) {
        if (delegate == null) {
            super.setVisible(taskGroup, visible);
            return;
        }
        delegate.setVisible(taskGroup, visible);
    }

    @Override
    public synchronized int getTaskCount() {
        if (delegate == null) {
            return super.getTaskCount();
        }
        return delegate.getTaskCount();
    }

    @Override
    public synchronized org.pushingpixels.radiance.component.api.ribbon.RibbonTask getTask(int index) {
        if (delegate == null) {
            return super.getTask(index);
        }
        return delegate.getTask(index);
    }

    /**
     * This native overload skips the tasks map, so it can select any native task, including one
     * not added through addTask.
     */
    @Override
    public synchronized void setSelectedTask(org.pushingpixels.radiance.component.api.ribbon.RibbonTask task) {
        if (delegate == null) {
            super.setSelectedTask(task);
            return;
        }
        delegate.setSelectedTask(task);
    }

    @Override
    public synchronized org.pushingpixels.radiance.component.api.ribbon.RibbonTask getSelectedTask() {
        if (delegate == null) {
            return super.getSelectedTask();
        }
        return delegate.getSelectedTask();
    }

    @Override
    public synchronized boolean isMinimized() {
        if (delegate == null) {
            return super.isMinimized();
        }
        return delegate.isMinimized();
    }

    @Override
    public synchronized void setMinimized(boolean minimized) {
        if (delegate == null) {
            super.setMinimized(minimized);
            return;
        }
        delegate.setMinimized(minimized);
    }

    /**
     * Listeners are registered on the delegate, so they hear selection changes made on the
     * delegate ribbon.
     */
    @Override
    public synchronized void addOnTaskSelectionChangedListener(OnTaskSelectionChangeListener listener) {
        if (delegate == null) {
            super.addOnTaskSelectionChangedListener(listener);
            return;
        }
        delegate.addOnTaskSelectionChangedListener(listener);
    }

    @Override
    public synchronized void removeOnTaskSelectionChangedListener(OnTaskSelectionChangeListener listener) {
        if (delegate == null) {
            super.removeOnTaskSelectionChangedListener(listener);
            return;
        }
        delegate.removeOnTaskSelectionChangedListener(listener);
    }
}
