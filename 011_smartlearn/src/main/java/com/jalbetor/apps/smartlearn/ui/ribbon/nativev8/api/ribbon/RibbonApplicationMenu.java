package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon;

import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.icon.IconBridge;
import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.icon.ResizableIcon;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.pushingpixels.radiance.common.api.icon.RadianceIcon;
import org.pushingpixels.radiance.component.api.common.CommandButtonPresentationState;
import org.pushingpixels.radiance.component.api.common.model.Command;
import org.pushingpixels.radiance.component.api.common.model.CommandButtonPresentationModel;
import org.pushingpixels.radiance.component.api.common.model.CommandGroup;
import org.pushingpixels.radiance.component.api.ribbon.model.RibbonApplicationMenuCommand;
import org.pushingpixels.radiance.component.api.ribbon.projection.RibbonApplicationMenuCommandButtonProjection;

/**
 * V8 compatibility wrapper for {@link org.pushingpixels.radiance.component.api.ribbon.RibbonApplicationMenu}.
 * Accepts the existing legacy entry types ({@link RibbonApplicationMenuEntryPrimary},
 * {@link RibbonApplicationMenuEntryFooter}) and {@link JSeparator} to build a V8
 * application menu, with a notion of primary entries (first column) and footer
 * entries (bottom bar).
 *
 * <p>Usage:</p>
 * <pre>
 * RibbonApplicationMenu appMenu = new RibbonApplicationMenu();
 * appMenu.addMenuEntry(new RibbonApplicationMenuEntryPrimary(icon, "New", listener, kind));
 * appMenu.addMenuEntry(new RibbonApplicationMenuEntryPrimary(icon, "Open", listener, kind));
 * appMenu.addMenuSeparator();
 * appMenu.addMenuEntry(new RibbonApplicationMenuEntryPrimary(icon, "Save", listener, kind));
 * appMenu.addFooterEntry(new RibbonApplicationMenuEntryFooter(icon, "Options", listener));
 * appMenu.addFooterEntry(new RibbonApplicationMenuEntryFooter(icon, "Exit", listener));
 * </pre>
 */
public class RibbonApplicationMenu {

    /**
     * Primary entries, separators and footer entries share one list in insertion order. Separators
     * split only the primary entries into groups. Footer entries keep their relative order
     * wherever they were added.
     */
    private final List<Object> entries = new ArrayList<>();

    /**
     * Adds a primary menu entry to the application menu.
     *
     * @param entry The primary entry.
     */
    public void addMenuEntry(RibbonApplicationMenuEntryPrimary entry) {
        entries.add(entry);
    }

    /**
     * Adds a separator to the primary menu entries.
     */
    public void addMenuSeparator() {
        // A fresh JSeparator serves purely as a group marker and is never shown itself.
        entries.add(new JSeparator());
    }

    /**
     * Adds a footer entry to the application menu.
     *
     * @param entry The footer entry.
     */
    public void addFooterEntry(RibbonApplicationMenuEntryFooter entry) {
        entries.add(entry);
    }

    /**
     * Converts the legacy entry list into a V8
     * {@link RibbonApplicationMenuCommandButtonProjection}.
     *
     * @return The V8 application menu command button projection.
     */
    RibbonApplicationMenuCommandButtonProjection toProjection() {
        List<CommandGroup> primaryGroups = new ArrayList<>();
        List<Command> currentGroup = new ArrayList<>();
        List<Command> footerCommands = new ArrayList<>();

        for (Object entry : entries) {
            if (entry instanceof JSeparator) {
                // A group is closed only when it holds a command, so leading or repeated
                // separators add no empty groups. Example: Sep, New, Sep, Sep, Open gives two
                // groups, [New] and [Open].
                if (!currentGroup.isEmpty()) {
                    // The list is copied because currentGroup is cleared and reused for the next
                    // group.
                    primaryGroups.add(new CommandGroup(new ArrayList<>(currentGroup)));
                    currentGroup.clear();
                }
            } else if (entry instanceof RibbonApplicationMenuEntryPrimary primary) {
                currentGroup.add(createPrimaryCommand(primary));
            } else if (entry instanceof RibbonApplicationMenuEntryFooter footer) {
                footerCommands.add(createFooterCommand(footer));
            }
        }

        // Closes the last group, since no separator follows it.
        if (!currentGroup.isEmpty()) {
            primaryGroups.add(new CommandGroup(new ArrayList<>(currentGroup)));
        }

        // With no primary entries, one empty group is passed, so the native menu always receives
        // at least one group.
        if (primaryGroups.isEmpty()) {
            primaryGroups.add(new CommandGroup(new ArrayList<>()));
        }

        org.pushingpixels.radiance.component.api.ribbon.RibbonApplicationMenu nativeMenu =
                new org.pushingpixels.radiance.component.api.ribbon.RibbonApplicationMenu(primaryGroups);
        for (Command footer : footerCommands) {
            nativeMenu.addFooterCommand(footer);
        }

        // Clicking the menu button itself does nothing. Its commands live in the secondary
        // content, and the caption is always "Menu".
        RibbonApplicationMenuCommand appMenuCommand =
                RibbonApplicationMenuCommand.builder()
                        .setText("Menu")
                        .setAction(commandActionEvent -> { })
                        .setSecondaryContentModel(nativeMenu)
                        .setActionEnabled(true)
                        .build();
        // Shown in BIG state with no popup arrow.
        CommandButtonPresentationModel presentationModel =
                CommandButtonPresentationModel.builder()
                        .setPresentationState(CommandButtonPresentationState.BIG)
                        .setShowPopupIcon(false)
                        .build();
        return new RibbonApplicationMenuCommandButtonProjection(appMenuCommand, presentationModel);
    }

    private static Command createPrimaryCommand(RibbonApplicationMenuEntryPrimary entry) {
        // Each call builds a new Command and adds another listener to the entry. Calling
        // toProjection again leaves earlier commands bound to the same entry as well.
        Command command = Command.builder()
                .setText(entry.getText())
                .setIconFactory(toIconFactory(entry.getIcon()))
                .setAction(commandActionEvent -> entry.doClick())
                .setActionEnabled(entry.isEnabled())
                .build();
        bindEntry(entry, command);
        return command;
    }

    private static Command createFooterCommand(RibbonApplicationMenuEntryFooter entry) {
        Command command = Command.builder()
                .setText(entry.getText())
                .setIconFactory(toIconFactory(entry.getIcon()))
                .setAction(commandActionEvent -> entry.doClick())
                .setActionEnabled(entry.isEnabled())
                .build();
        bindEntry(entry, command);
        return command;
    }

    private static void bindEntry(JMenuItem item, Command command) {
        // Keeps the command in sync with the menu item's text, enabled state and icon.
        item.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // These are the bound property names Swing buttons fire for text, enabled state
                // and icon. Any other property change is ignored.
                String name = evt.getPropertyName();
                if ("text".equals(name)) {
                    command.setText(item.getText());
                } else if ("enabled".equals(name)) {
                    command.setActionEnabled(item.isEnabled());
                } else if ("icon".equals(name)) {
                    command.setIconFactory(toIconFactory(item.getIcon()));
                }
            }
        });
    }

    /**
     * Only ResizableIcon converts. Null or any other Icon yields null, giving a command without an
     * icon.
     */
    private static RadianceIcon.Factory toIconFactory(Icon icon) {
        if (icon instanceof ResizableIcon resizableIcon) {
            return IconBridge.toFactory(resizableIcon);
        }
        return null;
    }
}
