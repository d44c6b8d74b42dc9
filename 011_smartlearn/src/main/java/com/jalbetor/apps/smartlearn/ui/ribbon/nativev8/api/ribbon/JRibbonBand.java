/*
 * Adapts a legacy ribbon-band API onto Radiance ribbon bands. Each added legacy button, toggle
 * button or gallery becomes a Radiance Command, which is projected into a native command band.
 * Listeners then copy later changes to enabled state, text, icon, tooltip and selection from the
 * legacy widget to that command. The native band starts as a command band, and is swapped for a
 * JFlowRibbonBand when a component arrives before any command or gallery; after that, command and
 * gallery additions throw IllegalStateException through getCommandBand. applyResizePolicies
 * rebuilds the native policy list from the stored legacy policies, or from flowRows for a flow
 * band, and galleries are registered by name in the shared ControlPanel.
 */
package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon;

import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.JCommandButton;
import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.JCommandToggleButton;
import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.RichTooltip;
import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.StringValuePair;
import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.icon.IconBridge;
import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.icon.ResizableIcon;
import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.popup.JPopupPanel;
import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.popup.PopupPanelCallback;
import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon.resize.IconRibbonBandResizePolicy;
import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.internal.ui.ribbon.JRibbonGallery;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JSeparator;

import org.pushingpixels.radiance.common.api.icon.RadianceIcon;
import org.pushingpixels.radiance.component.api.common.CommandButtonPresentationState;
import org.pushingpixels.radiance.component.api.common.model.BaseCommandButtonPresentationModel;
import org.pushingpixels.radiance.component.api.common.model.Command;
import org.pushingpixels.radiance.component.api.common.model.CommandButtonPresentationModel;
import org.pushingpixels.radiance.component.api.common.model.CommandGroup;
import org.pushingpixels.radiance.component.api.common.model.CommandMenuContentModel;
import org.pushingpixels.radiance.component.api.common.model.panel.MenuPopupPanelLayoutSpec;
import org.pushingpixels.radiance.component.api.common.popup.model.CommandPopupMenuPresentationModel;
import org.pushingpixels.radiance.component.api.ribbon.AbstractRibbonBand;
import org.pushingpixels.radiance.component.api.ribbon.JFlowRibbonBand;
import org.pushingpixels.radiance.component.api.ribbon.model.RibbonGalleryContentModel;
import org.pushingpixels.radiance.component.api.ribbon.model.RibbonGalleryPresentationModel;
import org.pushingpixels.radiance.component.api.ribbon.projection.RibbonGalleryProjection;
import org.pushingpixels.radiance.component.api.ribbon.resize.CoreRibbonResizePolicies;
import org.pushingpixels.radiance.component.api.ribbon.resize.RibbonBandResizePolicy;

public class JRibbonBand {
    /**
     * Not final because switchToFlowBand replaces it, so a reference taken from toNativeBand
     * before the first addRibbonComponent call may no longer be the band in use.
     */
    private AbstractRibbonBand nativeBand;
    /**
     * Never null: a null title becomes the empty string, and the same value is reused when the
     * flow band is created and in the flow-only exception message.
     */
    private final String title;
    private final RadianceIcon.Factory iconFactory;
    /**
     * Holds the legacy policy objects exactly as passed in; applyResizePolicies maps only the
     * classes it recognises and silently skips any other entry.
     */
    private List<?> requestedResizePolicies;
    /**
     * Set once any command button or gallery is added (after the null check for buttons,
     * unconditionally for galleries); while false, the next addRibbonComponent converts the band
     * to a flow band.
     */
    private boolean hasCommandsOrGallery;
    /**
     * Clamped to at least 1 wherever it is assigned; a value of 3 or more selects the three-row
     * flow policy.
     */
    private int flowRows = 3;
    /**
     * Final, so the same gallery registry survives the swap from a command band to a flow band.
     */
    private final ControlPanel controlPanel = new ControlPanel();

    /**
     * The title and icon factory are kept so that switchToFlowBand can build an equivalent flow
     * band later.
     */
    public JRibbonBand(String title, ResizableIcon icon) {
        this.title = title == null ? "" : title;
        this.iconFactory = IconBridge.toFactory(icon);
        this.nativeBand = new org.pushingpixels.radiance.component.api.ribbon.JRibbonBand(this.title, this.iconFactory);
    }

    /**
     * Chooses between a native Radiance popup menu and the legacy action path. A native menu is
     * used only when the button's popup panel can be converted and its kind is POPUP_ONLY or
     * ACTION_AND_POPUP_MAIN_ACTION; every other case routes clicks to performRibbonAction.
     */
    public void addCommandButton(final JCommandButton commandButton, RibbonElementPriority priority) {
        if (commandButton == null) {
            return;
        }
        hasCommandsOrGallery = true;
        final JCommandButton.CommandButtonKind commandButtonKind = commandButton.getCommandButtonKind();
        // The popup panel is read once here, so later changes to the legacy popup content are not
        // reflected in the native menu.
        CommandMenuContentModel secondaryModel = createSecondaryContentModel(commandButton);
        // For example, a POPUP_ONLY button whose panel holds a non-button, non-separator component
        // gets a null model, so this is false and the button takes the fallback branch below.
        final boolean usesNativePopupMenu = secondaryModel != null
                && (commandButtonKind == JCommandButton.CommandButtonKind.POPUP_ONLY
                || commandButtonKind == JCommandButton.CommandButtonKind.ACTION_AND_POPUP_MAIN_ACTION);
        Command.Builder builder = Command.builder()
                .setText(commandButton.getText())
                .setIconFactory(toIconFactory(commandButton.getIcon()));
        if (usesNativePopupMenu && commandButtonKind == JCommandButton.CommandButtonKind.POPUP_ONLY) {
            // The primary action is disabled; only the secondary menu is usable.
            builder.setAction(commandActionEvent -> {});
            builder.setActionEnabled(false);
            builder.setSecondaryContentModel(secondaryModel);
            builder.setSecondaryEnabled(commandButton.isEnabled());
        } else if (usesNativePopupMenu && commandButtonKind == JCommandButton.CommandButtonKind.ACTION_AND_POPUP_MAIN_ACTION) {
            builder.setAction(commandActionEvent -> commandButton.firePrimaryAction());
            builder.setActionEnabled(commandButton.isEnabled());
            builder.setSecondaryContentModel(secondaryModel);
            builder.setSecondaryEnabled(commandButton.isEnabled());
        } else {
            // The fallback covers action-only buttons and popup buttons whose panel could not be
            // converted; the native button source is passed so the legacy code can position its
            // own popup.
            builder.setAction(commandActionEvent -> commandButton.performRibbonAction(commandActionEvent.getButtonSource()));
            builder.setActionEnabled(commandButton.isEnabled());
        }
        final Command command = builder.build();
        // The tooltip is copied here for the initial state; later tooltip changes reach the
        // command through the listener below.
        if (commandButton.getActionRichTooltip() != null) {
            command.setActionRichTooltip(commandButton.getActionRichTooltip().toRadianceRichTooltip());
        }

        // The listener captures commandButtonKind and usesNativePopupMenu, so it reapplies the
        // same enabled rules chosen at build time; for example, a POPUP_ONLY button stays
        // action-disabled and only its secondary part follows isEnabled.
        commandButton.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                String name = evt.getPropertyName();
                if ("enabled".equals(name)) {
                    if (usesNativePopupMenu && commandButtonKind == JCommandButton.CommandButtonKind.POPUP_ONLY) {
                        command.setActionEnabled(false);
                        command.setSecondaryEnabled(commandButton.isEnabled());
                    } else if (usesNativePopupMenu && commandButtonKind == JCommandButton.CommandButtonKind.ACTION_AND_POPUP_MAIN_ACTION) {
                        command.setActionEnabled(commandButton.isEnabled());
                        command.setSecondaryEnabled(commandButton.isEnabled());
                    } else {
                        command.setActionEnabled(commandButton.isEnabled());
                    }
                } else if ("text".equals(name)) {
                    command.setText(commandButton.getText());
                } else if ("icon".equals(name)) {
                    command.setIconFactory(toIconFactory(commandButton.getIcon()));
                } else if ("actionRichTooltip".equals(name)) {
                    command.setActionRichTooltip(commandButton.getActionRichTooltip() == null
                            ? null
                            : commandButton.getActionRichTooltip().toRadianceRichTooltip());
                }

            }
        });

        // Throws IllegalStateException if the band has already become a flow band, and by then the
        // listener is already attached to the legacy button.
        getCommandBand().addRibbonCommand(
                command.project(createPresentationModel(priority, commandButtonKind, usesNativePopupMenu)),
                toNativePriority(priority));
    }

    /**
     * Toggle buttons never get a popup menu, so they are always presented as ACTION_ONLY.
     */
    public void addCommandButton(final JCommandToggleButton commandButton, RibbonElementPriority priority) {
        if (commandButton == null) {
            return;
        }
        hasCommandsOrGallery = true;
        final Command command = Command.builder()
                .setText(commandButton.getText())
                .setIconFactory(toIconFactory(commandButton.getIcon()))
                .setAction(commandActionEvent -> commandButton.doActionClick())
                .setActionEnabled(commandButton.isEnabled())
                .setToggle()
                .setToggleSelected(commandButton.isSelected())
                .build();
        if (commandButton.getActionRichTooltip() != null) {
            command.setActionRichTooltip(commandButton.getActionRichTooltip().toRadianceRichTooltip());
        }

        // Selection flows one way, from the legacy button to the command; the command's action
        // only calls doActionClick on the legacy button.
        commandButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                command.setToggleSelected(commandButton.isSelected());
            }
        });

        commandButton.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                String name = evt.getPropertyName();
                if ("enabled".equals(name)) {
                    command.setActionEnabled(commandButton.isEnabled());
                } else if ("text".equals(name)) {
                    command.setText(commandButton.getText());
                } else if ("icon".equals(name)) {
                    command.setIconFactory(toIconFactory(commandButton.getIcon()));
                } else if ("actionRichTooltip".equals(name)) {
                    command.setActionRichTooltip(commandButton.getActionRichTooltip() == null
                            ? null
                            : commandButton.getActionRichTooltip().toRadianceRichTooltip());
                }
            }
        });

        getCommandBand().addRibbonCommand(
                command.project(createPresentationModel(priority, JCommandButton.CommandButtonKind.ACTION_ONLY, false)),
                toNativePriority(priority));
    }

    /**
     * Example: on a fresh band, addRibbonComponent(c, 2) swaps in a flow band, adds c, sets
     * flowRows to 2 and installs the two-row flow policy. After any command or gallery has been
     * added, the component goes into the command band instead.
     */
    public void addRibbonComponent(JRibbonComponent component, int rowSpan) {
        if (component == null) {
            return;
        }
        if (!hasCommandsOrGallery && nativeBand instanceof org.pushingpixels.radiance.component.api.ribbon.JRibbonBand) {
            switchToFlowBand(rowSpan);
        }
        if (nativeBand instanceof JFlowRibbonBand) {
            JFlowRibbonBand flowBand = (JFlowRibbonBand) nativeBand;
            flowBand.addFlowComponent(component.toProjection());
            // The last rowSpan wins, and policies are rebuilt on every flow addition; for example,
            // a rowSpan of 0 becomes 1 row.
            flowRows = Math.max(1, rowSpan);
            applyResizePolicies();
        } else {
            getCommandBand().addRibbonComponent(component.toProjection());
        }
    }

    /**
     * Does nothing on a flow band, because group separators exist only on the command band.
     */
    public void startGroup() {
        if (nativeBand instanceof org.pushingpixels.radiance.component.api.ribbon.JRibbonBand) {
            ((org.pushingpixels.radiance.component.api.ribbon.JRibbonBand) nativeBand).startGroup();
        }
    }

    public void startGroup(String title) {
        if (nativeBand instanceof org.pushingpixels.radiance.component.api.ribbon.JRibbonBand) {
            ((org.pushingpixels.radiance.component.api.ribbon.JRibbonBand) nativeBand).startGroup(title);
        }
    }

    /**
     * Applied immediately to a command band. If the band is already a flow band, the policies are
     * stored but ignored there.
     */
    public void setResizePolicies(List<?> policies) {
        requestedResizePolicies = policies;
        applyResizePolicies();
    }

    /**
     * Builds a native gallery from grouped legacy toggle buttons and mirrors each button in a
     * legacy JRibbonGallery, so selection can be driven from either side. The flag is set even
     * when groups is null, which yields an empty gallery.
     */
    public void addRibbonGallery(String galleryName,
                                 List<StringValuePair<List<JCommandToggleButton>>> groups,
                                 Map<RibbonElementPriority, Integer> visibleButtonCounts,
                                 int preferredRows,
                                 int preferredVisibleButtons,
                                 RibbonElementPriority priority) {
        hasCommandsOrGallery = true;
        List<CommandGroup> commandGroups = new ArrayList<>();
        // Insertion order keeps the listener wiring in the same order as the groups. A button
        // listed twice keeps only its last command here, although both commands stay in their
        // groups.
        final Map<JCommandToggleButton, Command> buttonToCommand = new LinkedHashMap<>();
        if (groups != null) {
            for (StringValuePair<List<JCommandToggleButton>> pair : groups) {
                // Null pairs, pairs with null lists, and null buttons are skipped rather than
                // rejected.
                if (pair == null || pair.getValue() == null) {
                    continue;
                }
                List<Command> groupCommands = new ArrayList<>();
                for (JCommandToggleButton button : pair.getValue()) {
                    if (button == null) {
                        continue;
                    }
                    Command command = Command.builder()
                            .setText(button.getText())
                            .setIconFactory(toIconFactory(button.getIcon()))
                            .setActionEnabled(button.isEnabled())
                            .setToggle()
                            .setToggleSelected(button.isSelected())
                            .build();
                    groupCommands.add(command);
                    buttonToCommand.put(button, command);
                }
                // The pair's key becomes the native group title.
                commandGroups.add(new CommandGroup(pair.getKey(), groupCommands));
            }
        }

        final RibbonGalleryContentModel contentModel = new RibbonGalleryContentModel(null, commandGroups);
        final JRibbonGallery gallery = new JRibbonGallery();
        for (Map.Entry<JCommandToggleButton, Command> entry : buttonToCommand.entrySet()) {
            final JCommandToggleButton button = entry.getKey();
            final Command command = entry.getValue();
            gallery.addButton(button);
            // Keeps the command's toggle state in step with the legacy button, and makes it the
            // gallery's selected command whenever the button becomes selected.
            button.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    command.setToggleSelected(button.isSelected());
                    if (button.isSelected()) {
                        contentModel.setSelectedCommand(command);
                    }
                }
                    });
            // The action is attached after the command is built because it needs both the button
            // and contentModel; it clicks the legacy button and then records the selection if the
            // button ended up selected.
            command.setAction(commandActionEvent -> {
                button.doActionClick();
                if (button.isSelected()) {
                    contentModel.setSelectedCommand(command);
                }
            });
            // Seeds the initial selection; if several buttons start selected, the last one in map
            // order wins.
            if (button.isSelected()) {
                contentModel.setSelectedCommand(command);
            }
        }
        // Selection made through the legacy gallery marks only the chosen command as selected.
        // Unknown buttons are ignored.
        gallery.setSelectionHandler(selectedButton -> {
            Command selectedCommand = buttonToCommand.get(selectedButton);
            if (selectedCommand != null) {
                selectedCommand.setToggleSelected(true);
                contentModel.setSelectedCommand(selectedCommand);
            }
        });

        // Priorities are translated key by key; a null priority key maps to TOP.
        Map<org.pushingpixels.radiance.component.api.ribbon.JRibbonBand.PresentationPriority, Integer> nativeVisibleCounts = new HashMap<>();
        if (visibleButtonCounts != null) {
            for (Map.Entry<RibbonElementPriority, Integer> entry : visibleButtonCounts.entrySet()) {
                nativeVisibleCounts.put(toNativePriority(entry.getKey()), entry.getValue());
            }
        }
        RibbonGalleryPresentationModel presentationModel = RibbonGalleryPresentationModel.builder()
                .setPreferredVisibleCommandCounts(nativeVisibleCounts)
                .setPopupLayoutSpec(new MenuPopupPanelLayoutSpec(Math.max(1, preferredVisibleButtons), Math.max(1, preferredRows)))
                .setCommandPresentationState(org.pushingpixels.radiance.component.api.ribbon.JRibbonBand.BIG_FIXED_LANDSCAPE)
                .build();

        getCommandBand().addRibbonGallery(new RibbonGalleryProjection(contentModel, presentationModel),
                toNativePriority(priority));
        // Registration happens only after the native add succeeds, so a flow band leaves the
        // gallery unregistered; a duplicate name replaces the earlier gallery.
        controlPanel.registerRibbonGallery(galleryName, gallery);
    }

    public ControlPanel getControlPanel() {
        return controlPanel;
    }

    /**
     * Package-private hand-off of whichever native band is current at the time of the call.
     */
    AbstractRibbonBand toNativeBand() {
        return nativeBand;
    }

    /**
     * Single guard for all command-band operations: it casts when possible, otherwise it fails
     * with the band title in the message.
     */
    private org.pushingpixels.radiance.component.api.ribbon.JRibbonBand getCommandBand() {
        if (nativeBand instanceof org.pushingpixels.radiance.component.api.ribbon.JRibbonBand) {
            return (org.pushingpixels.radiance.component.api.ribbon.JRibbonBand) nativeBand;
        }
        throw new IllegalStateException("Ribbon band '" + title + "' is configured as flow-only.");
    }

    /**
     * Replaces the native band with a new empty flow band, so groups or resize policies already
     * set on the old command band are not carried over.
     */
    private void switchToFlowBand(int rowSpan) {
        this.flowRows = Math.max(1, rowSpan);
        this.nativeBand = new JFlowRibbonBand(title, iconFactory);
        applyResizePolicies();
    }

    /**
     * Rebuilds the full policy list on each call instead of appending, so repeated calls do not
     * accumulate duplicates.
     */
    private void applyResizePolicies() {
        if (nativeBand instanceof JFlowRibbonBand) {
            JFlowRibbonBand flowBand = (JFlowRibbonBand) nativeBand;
            List<RibbonBandResizePolicy> flowPolicies = new ArrayList<>();
            // Example: flowRows 5 selects FlowThreeRows, flowRows 2 selects FlowTwoRows, and
            // flowRows 1 selects FlowOneRow.
            if (flowRows >= 3) {
                flowPolicies.add(new CoreRibbonResizePolicies.FlowThreeRows(flowBand));
            } else if (flowRows == 2) {
                flowPolicies.add(new CoreRibbonResizePolicies.FlowTwoRows(flowBand));
            } else {
                flowPolicies.add(new CoreRibbonResizePolicies.FlowOneRow(flowBand));
            }
            flowBand.setResizePolicies(flowPolicies);
            return;
        }

        org.pushingpixels.radiance.component.api.ribbon.JRibbonBand commandBand = getCommandBand();
        List<RibbonBandResizePolicy> nativePolicies = new ArrayList<>();
        // The None policy always comes first, so the band has its unreduced layout before any
        // reduction step.
        nativePolicies.add(new CoreRibbonResizePolicies.None(commandBand));
        if (requestedResizePolicies != null) {
            for (Object policy : requestedResizePolicies) {
                // Each legacy policy class maps to the Radiance policy with the same simple name,
                // and list order is preserved.
                if (policy instanceof com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon.resize.CoreRibbonResizePolicies.Mid2Low) {
                    nativePolicies.add(new CoreRibbonResizePolicies.Mid2Low(commandBand));
                } else if (policy instanceof com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon.resize.CoreRibbonResizePolicies.High2Mid) {
                    nativePolicies.add(new CoreRibbonResizePolicies.High2Mid(commandBand));
                } else if (policy instanceof com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon.resize.CoreRibbonResizePolicies.High2Low) {
                    nativePolicies.add(new CoreRibbonResizePolicies.High2Low(commandBand));
                } else if (policy instanceof com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon.resize.CoreRibbonResizePolicies.Low2Mid) {
                    nativePolicies.add(new CoreRibbonResizePolicies.Low2Mid(commandBand));
                } else if (policy instanceof com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon.resize.CoreRibbonResizePolicies.Mid2Mid) {
                    nativePolicies.add(new CoreRibbonResizePolicies.Mid2Mid(commandBand));
                } else if (policy instanceof IconRibbonBandResizePolicy) {
                    // No native policy is added for icon policies.
                }
            }
        }
        commandBand.setResizePolicies(nativePolicies);
    }

    /**
     * Converts the legacy popup panel into a native menu model, returning null whenever conversion
     * is not possible so the caller falls back to the legacy popup path. Separators split groups,
     * and any other child component type makes the whole conversion fail.
     */
    private static CommandMenuContentModel createSecondaryContentModel(JCommandButton commandButton) {
        if (commandButton == null) {
            return null;
        }
        PopupPanelCallback popupCallback = commandButton.getPopupCallback();
        if (popupCallback == null) {
            return null;
        }
        JPopupPanel popupPanel = popupCallback.getPopupPanel(commandButton);
        if (popupPanel == null) {
            return null;
        }

        List<CommandGroup> groups = new ArrayList<>();
        List<Command> currentGroup = new ArrayList<>();
        // Example: children [A, separator, separator, B, C] produce groups [A] and [B, C], because
        // an empty current group is never emitted.
        for (Component component : popupPanel.getComponents()) {
            if (component instanceof JCommandButton) {
                currentGroup.add(createPopupCommand((JCommandButton) component));
            } else if (component instanceof JSeparator) {
                if (!currentGroup.isEmpty()) {
                    // A copy is added because currentGroup is cleared and reused for the next
                    // group.
                    groups.add(new CommandGroup(new ArrayList<>(currentGroup)));
                    currentGroup.clear();
                }
            } else {
                return null;
            }
        }
        if (!currentGroup.isEmpty()) {
            groups.add(new CommandGroup(new ArrayList<>(currentGroup)));
        }
        // A panel that has no buttons, or only separators, yields null, so no native menu is
        // shown.
        if (groups.isEmpty()) {
            return null;
        }
        return new CommandMenuContentModel(groups);
    }

    /**
     * Each popup entry clicks its legacy button and follows that button's later enabled, text,
     * icon and tooltip changes.
     */
    private static Command createPopupCommand(final JCommandButton popupButton) {
        final Command popupCommand = Command.builder()
                .setText(popupButton.getText())
                .setIconFactory(toIconFactory(popupButton.getIcon()))
                .setAction(commandActionEvent -> popupButton.doActionClick())
                .setActionEnabled(popupButton.isEnabled())
                .build();
        syncTooltip(popupCommand, popupButton.getActionRichTooltip());
        popupButton.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                String name = evt.getPropertyName();
                if ("enabled".equals(name)) {
                    popupCommand.setActionEnabled(popupButton.isEnabled());
                } else if ("text".equals(name)) {
                    popupCommand.setText(popupButton.getText());
                } else if ("icon".equals(name)) {
                    popupCommand.setIconFactory(toIconFactory(popupButton.getIcon()));
                } else if ("actionRichTooltip".equals(name)) {
                    syncTooltip(popupCommand, popupButton.getActionRichTooltip());
                }
            }
        });
        return popupCommand;
    }

    private static void syncTooltip(Command command, RichTooltip richTooltip) {
        command.setActionRichTooltip(richTooltip == null ? null : richTooltip.toRadianceRichTooltip());
    }

    /**
     * Returns null for a null icon or any icon that is not a ResizableIcon, so such commands are
     * built without an icon.
     */
    private static RadianceIcon.Factory toIconFactory(Icon icon) {
        if (icon instanceof ResizableIcon) {
            return IconBridge.toFactory((ResizableIcon) icon);
        }
        return null;
    }

    /**
     * The popup icon and on-press trigger depend only on the kind, so a popup button that falls
     * back to the legacy path still shows its arrow.
     */
    private static CommandButtonPresentationModel createPresentationModel(
            RibbonElementPriority priority,
            JCommandButton.CommandButtonKind kind,
            boolean usesNativePopupMenu) {
        CommandButtonPresentationModel.Builder builder;
        builder = CommandButtonPresentationModel.builder();
        builder.setPresentationState(toNativeState(priority));
        if (kind == JCommandButton.CommandButtonKind.POPUP_ONLY
                || kind == JCommandButton.CommandButtonKind.ACTION_AND_POPUP_MAIN_ACTION) {
            builder.setShowPopupIcon(true);
            builder.setPopupFireTrigger(BaseCommandButtonPresentationModel.PopupFireTrigger.ON_PRESSED);
        }
        // Set only when a native menu exists, so that activating a menu entry closes the popup.
        if (usesNativePopupMenu) {
            builder.setToDismissPopupsOnActivation(true);
            builder.setPopupMenuPresentationModel(
                    CommandPopupMenuPresentationModel
                            .builder()
                            .setToDismissOnCommandActivation(true)
                            .build());
        }
        return builder.build();
    }

    /**
     * MEDIUM maps to MEDIUM and LOW to SMALL; any other value, including null, maps to BIG_FIXED.
     */
    private static CommandButtonPresentationState toNativeState(RibbonElementPriority priority) {
        if (priority == RibbonElementPriority.MEDIUM) {
            return CommandButtonPresentationState.MEDIUM;
        }
        if (priority == RibbonElementPriority.LOW) {
            return CommandButtonPresentationState.SMALL;
        }
        return org.pushingpixels.radiance.component.api.ribbon.JRibbonBand.BIG_FIXED;
    }

    /**
     * Same fallback as toNativeState: anything other than MEDIUM or LOW, including null, becomes
     * TOP.
     */
    private static org.pushingpixels.radiance.component.api.ribbon.JRibbonBand.PresentationPriority toNativePriority(
            RibbonElementPriority priority) {
        if (priority == RibbonElementPriority.MEDIUM) {
            return org.pushingpixels.radiance.component.api.ribbon.JRibbonBand.PresentationPriority.MEDIUM;
        }
        if (priority == RibbonElementPriority.LOW) {
            return org.pushingpixels.radiance.component.api.ribbon.JRibbonBand.PresentationPriority.LOW;
        }
        return org.pushingpixels.radiance.component.api.ribbon.JRibbonBand.PresentationPriority.TOP;
    }

    /**
     * Name-keyed registry of the legacy galleries; a lookup for an unregistered name returns null.
     */
    public static class ControlPanel {
        private final Map<String, JRibbonGallery> galleries = new HashMap<>();

        private void registerRibbonGallery(String name, JRibbonGallery gallery) {
            galleries.put(name, gallery);
        }

        public JRibbonGallery getRibbonGallery(String name) {
            return galleries.get(name);
        }
    }
}
