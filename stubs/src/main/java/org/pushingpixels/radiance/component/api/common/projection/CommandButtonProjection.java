/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): a command shown as a button (a click runs the command; popup content opens a menu).
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.common.projection;

import org.pushingpixels.radiance.common.api.icon.RadianceIcon;
import org.pushingpixels.radiance.component.api.common.model.Command;
import org.pushingpixels.radiance.component.api.common.model.CommandButtonPresentationModel;
import org.pushingpixels.radiance.component.api.common.model.CommandGroup;
import org.pushingpixels.radiance.component.api.common.model.CommandMenuContentModel;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import java.awt.Dimension;

public class CommandButtonProjection extends Projection<AbstractButton, Command, CommandButtonPresentationModel> {

    public CommandButtonProjection(Command command, CommandButtonPresentationModel presentationModel) {
        super(command, presentationModel, projection -> p -> createButton(p.getContentModel(),
                p.getPresentationModel()));
    }

    static RadianceIcon icon(RadianceIcon.Factory factory, int size) {
        if (factory == null) return null;
        RadianceIcon icon = factory.createNewIcon();
        icon.setDimension(new Dimension(size, size));
        return icon;
    }

    /** One Swing button bound to the command's state. */
    public static AbstractButton createButton(Command command, CommandButtonPresentationModel model) {
        boolean big = model.getPresentationState().isTextBelowIcon();
        AbstractButton button = command.isToggle() ? new JToggleButton() : new JButton();
        int size = big ? 32 : 16;
        Runnable sync = () -> {
            button.setText(command.getText());
            button.setIcon(icon(command.getIconFactory(), size));
            button.setEnabled(command.isActionEnabled()
                    || (command.getSecondaryContentModel() != null && command.isSecondaryEnabled()));
            button.setSelected(command.isToggleSelected());
            button.setToolTipText(command.getActionRichTooltip() == null ? null : command.getActionRichTooltip().toHtml());
        };
        sync.run();
        command.addPropertyChangeListener(e -> sync.run());
        if (big) {
            button.setVerticalTextPosition(SwingConstants.BOTTOM);
            button.setHorizontalTextPosition(SwingConstants.CENTER);
        }
        // A click opens the popup menu only when the action is disabled and otherwise runs the
        // action. There is no separate popup area and isShowPopupIcon is never read, so a command
        // with both an enabled action and menu content never shows its menu here, unlike
        // Radiance's split buttons.
        button.addActionListener(e -> {
            if (command.isToggle()) button.setSelected(command.isToggleSelected());
            CommandMenuContentModel menu = command.getSecondaryContentModel();
            if (menu != null && !command.isActionEnabled()) {
                popupMenu(menu).show(button, 0, button.getHeight());
            } else {
                command.activate(button);
            }
        });
        return button;
    }

    /** A popup menu with one item per command, groups split by separators. */
    public static JPopupMenu popupMenu(CommandMenuContentModel menu) {
        JPopupMenu popup = new JPopupMenu();
        for (CommandGroup group : menu.getCommandGroups()) {
            if (popup.getComponentCount() > 0) popup.addSeparator();
            for (Command c : group.getCommands()) {
                JMenuItem item = new JMenuItem(c.getText(), icon(c.getIconFactory(), 16));
                item.setEnabled(c.isActionEnabled());
                item.addActionListener(e -> c.activate(item));
                popup.add(item);
            }
        }
        return popup;
    }
}
