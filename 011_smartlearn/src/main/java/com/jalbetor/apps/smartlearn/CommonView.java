/*
 * Static Swing helpers shared across the app: a single loading dialog, error popups, dialog
 * disposal, button and text-area styling, a titled header panel, and check or radio buttons that
 * carry a value. The loading dialog is built on its first show and then reused. Each later show
 * only changes its title and message, and closing only hides it. Every dialog operation is queued
 * on the event dispatch thread with invokeLater, so the operations run in the order they were
 * called, whatever thread calls them. The styling helpers change the button they are given and
 * return that same button, so calls can be chained.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class CommonView {

    public static JFileChooser fileChooser;
    /**
     * Created by the first showLoadingDialog call and never replaced. closeLoadingDialog only
     * hides it, so the parent window and 450x200 size from that first call stay for the rest of
     * the run.
     */
    public static DefaultDialog loadingDialog;
    /**
     * Assigned only in the first run of showLoadingDialog, together with loadingDialog, so
     * changeLoadingDialogMessage relies on a show having run first.
     */
    private static JLabel loadingDialogLabel;
    /**
     * Loaded while the class initializes, with the path resolved relative to the Starter class.
     */
    public static ImageIcon helpIcon16 = new ImageIcon(Starter.class.getResource("files/images/help_icon16.png"));



    /**
     * The dialog is modal, so showDialog blocks inside this runnable until the dialog is hidden.
     * Swing keeps pumping events while a modal dialog is open, so a close or message change queued
     * later still runs and ends the block.
     */
    public static void showLoadingDialog(final String title, final String message, final Window parent) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = new DefaultDialog(parent, title, true, 450, 200, false);
                    // With one partition the first partition is the content panel itself, so the
                    // label and animation go straight into its BorderLayout.
                    loadingDialog.partition(1);

                    JPanel panel = loadingDialog.getFirstPartition();
                    BorderLayout layout = new BorderLayout();
                    layout.setVgap(20);
                    panel.setLayout(layout);

                    loadingDialogLabel = new JLabel(message);
                    loadingDialogLabel.setHorizontalAlignment(SwingConstants.CENTER);

                    JLabel animLabel = new JLabel(new ImageIcon(Starter.class.getResource("files/images/loading.gif")));
                    animLabel.setHorizontalAlignment(SwingConstants.CENTER);

                    panel.add(loadingDialogLabel, BorderLayout.NORTH);
                    panel.add(animLabel, BorderLayout.CENTER);

                    // The window close button does nothing, so only closeLoadingDialog can hide
                    // the dialog.
                    loadingDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                    loadingDialog.setResizable(false);
                }
                // Runs on every call, not just when the dialog is created, so a reused dialog
                // shows the latest message and title.
                loadingDialogLabel.setText(message);
                loadingDialog.setTitle(title);

                loadingDialog.showDialog();
            }
        });
    }

    public static void closeLoadingDialog() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // A close queued before any show finds no dialog and does nothing.
                if(loadingDialog != null)
                    loadingDialog.setVisible(false);
            }
        });

    }

    public static void showErrorMessage(final Window parent, final String message, final String title){
        //Close loading dialog if error occurs with a new dialog opened.
        closeLoadingDialog();

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    /**
     * Disposal happens later on the event thread, so the caller returns before the dialog is gone.
     * A null dialog is ignored, and an exception from dispose is logged instead of being thrown.
     */
    public static void closeDialog(final JDialog dialog) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if(dialog == null) return;

                try {
                    dialog.dispose();
                } catch (Exception ex){
                    Util.logRecoverableError("Suppressed exception", ex);
                }
            }
        });
    }

    public static void changeLoadingDialogMessage(final String message) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                loadingDialogLabel.setText(message);
            }
        });
    }

    /**
     * Removes the border, fill and focus painting. A button with an icon is sized exactly to the
     * icon, and one without an icon keeps its current preferred size.
     */
    public static JButton fixButton(JButton button){

        button.setBorder(null);
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setFocusable(false);
        button.setFocusPainted(false);

        if(button.getIcon() != null) {
            button.setPreferredSize(new Dimension(button.getIcon().getIconWidth(), button.getIcon().getIconHeight()));
        }

        return button;
    }

    public static JTextArea stripSideInsets(JTextArea textArea) {
        // Keeps the existing top and bottom margins and sets the left and right ones to 0.
        textArea.setMargin(new Insets(textArea.getMargin().top, 0, textArea.getMargin().bottom, 0));
        return textArea;
    }



    /**
     * A button with an icon and blank or null text is sized from its icon, and any other button
     * from its current preferred size. For example, a 16x16 icon with no text gives a 20x20 button
     * after the 4 px padding in the other overload.
     */
    public static JButton fixButtonFeel(JButton button){

        //icon-only buttons are sized to their icon so the icon stays centered
        if(button.getIcon() != null && (button.getText() == null || button.getText().trim().isEmpty())){
            return fixButtonFeel(button, button.getIcon().getIconWidth(), button.getIcon().getIconHeight());
        }
        return fixButtonFeel(button, button.getPreferredSize().width, button.getPreferredSize().height);
    }

    /**
     * Adds 4 px to each dimension, hides all chrome at rest, and shows it only while the mouse
     * hovers. Each call attaches one more hover listener to the button.
     */
    public static JButton fixButtonFeel(final JButton button, int width, int height){
        button.setPreferredSize(new Dimension(width + 4, height + 4));
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setVerticalAlignment(SwingConstants.CENTER);
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setFocusable(false);
        button.setFocusPainted(false);

        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                button.setBorderPainted(false);
                button.setContentAreaFilled(false);
                button.setFocusable(false);
                button.setFocusPainted(false);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                // Disabled buttons get no highlight on hover, while mouseExited still clears the
                // highlight whatever the button's state.
                if(!button.isEnabled())return;

                button.setBorderPainted(true);
                button.setContentAreaFilled(true);
                button.setFocusable(true);
                button.setFocusPainted(true);
            }
        });

        return button;
    }

    public static void fixBoxButton(JButton button, Container parent, ActionListener listener){
        // The width is copied from the parent's preferred width at call time, so the parent should
        // already be sized. Setting minimum and maximum to the preferred size stops a box layout
        // from stretching or shrinking the button, and a 5 px strut follows each button.
        button.setPreferredSize(new Dimension(parent.getPreferredSize().width, button.getPreferredSize().height));
        button.setMinimumSize(button.getPreferredSize());
        button.setMaximumSize(button.getPreferredSize());
        parent.add(button);
        parent.add(Box.createVerticalStrut(5));
        if(listener != null)
            button.addActionListener(listener);
    }

    /**
     * Header bar with a bold title on the left and a right-aligned FlowLayout area that holds
     * extra components added through addRightComponent.
     */
    public static class PanelTitle extends JPanel {
        private JLabel titleLabel;
        private JPanel rightPanel;

        public PanelTitle(String title){
            setLayout(new BorderLayout());
            // Outer empty border of zero, a 1 px outline, then 2 px vertical and 5 px horizontal
            // padding inside it.
            setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createEmptyBorder(0, 0, 0, 0),
                    BorderFactory.createCompoundBorder(
                            BorderFactory.createMatteBorder(1, 1, 1, 1, Util.BORDER_COLOR),
                            BorderFactory.createEmptyBorder(2, 5, 2, 5)
                    )
            ));
            setOpaque(true);

            rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            rightPanel.setOpaque(false);
            rightPanel.setBorder(null);

            titleLabel = new JLabel(title);
            titleLabel.setOpaque(false);
            // Keeps the label's current font family and size and changes only the style to bold.
            titleLabel.setFont(new Font(titleLabel.getFont().getName(), Font.BOLD, titleLabel.getFont().getSize()));

            add(titleLabel);
            add(rightPanel, BorderLayout.EAST);
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // Fills the whole panel after the default painting. The title and the right-side
            // components are painted afterwards as children, so they stay visible on top of the
            // fill.
            g.setColor(Util.PANEL_TITLE_COLOR);
            g.fillRect(0, 0, getWidth(), getHeight());
        }

        public String getTitle() {
            return titleLabel.getText();
        }

        public void setTitle(String title) {
            titleLabel.setText(title);
        }

        public void addRightComponent(Component c){
            rightPanel.add(c);
            // Replaces the border each time it is called, cutting the vertical padding from 2 px
            // to 0 so the added components fit without making the bar taller.
            setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createEmptyBorder(0, 0, 0, 0),
                    BorderFactory.createCompoundBorder(
                            BorderFactory.createMatteBorder(1, 1, 1, 1, Util.BORDER_COLOR),
                            BorderFactory.createEmptyBorder(0, 5, 0, 5)
                    )
            ));
        }
    }

    /**
     * Radio button that keeps a value and takes its label from the value's toString at
     * construction time. Two instances are equal when their values are equal, whatever their label
     * or selection.
     */
    public static class ObjectRadioButton<E> extends JRadioButton {
        private E object;

        public ObjectRadioButton(E object){
            super(object.toString());
            this.object = object;
        }

        public E getObject(){
            return object;
        }

        @Override
        public boolean equals(Object aThat) {
            return aThat instanceof ObjectRadioButton && ((ObjectRadioButton) aThat).getObject().equals(getObject());
        }
    }

    public static class ObjectCheckBox<E> extends JCheckBox {
        private E object;

        /**
         * The label is read once here, so later changes to the value do not update the shown text.
         */
        public ObjectCheckBox(E e){
            super(e.toString());
            object = e;
        }

        public E getObject(){
            return object;
        }

        @Override
        public boolean equals(Object aThat) {
            return aThat instanceof ObjectCheckBox && ((ObjectCheckBox) aThat).getObject().equals(getObject());
        }
    }
}
