package com.jalbetor.apps.smartexaminer.canvas;

import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

import org.jsoup.Jsoup;

/**
 * A utility class containing common methods and properties shared between multiple classes.
 */
public class Util {

    /**
     * The name of the application.
     */
    public static final String WARE_NAME = "SmartExaminer Canvas";

    /**
     * The version of the application.
     */
    public static final String WARE_VERSION = "4.0.0";

    /**
     * A shared {@code GridBagConstraints} instance used by the {@code addToGrid} and {@code addToGrid2} methods.
     */
    public static GridBagConstraints gbc = new GridBagConstraints();

    /**
     * A static {@code Random} instance that can be used to generate random values.
     */
    public static final Random rand = new Random();

    /**
     * A shared {@code JFileChooser} instance, created lazily.
     */
    private static JFileChooser fileChooser;

    /**
     * URL of icon resource indicating an approval mark.
     */
    public static final URL okIconUrl = Util.class.getResource("files/images/ok16.png");

    /**
     * URL of icon resource indicating moving/rising an item into the forefront.
     */
    public static final URL bringToFrontIconUrl = Util.class.getResource("files/images/bring_to_front16.png");

    /**
     * URL of icon resource indicating rotating an item.
     */
    public static final URL rotateIconUrl = Util.class.getResource("files/images/rotate16.png");

    /**
     * URL of icon resource indicating text.
     */
    public static final URL textIconUrl = Util.class.getResource("files/images/text_icon50.png");

    /**
     * {@code ImageIcon} instance of add image.
     */
    public static final ImageIcon addIcon = new ImageIcon(Util.class.getResource("files/images/add_icon16.png"));

    /**
     * {@code ImageIcon} instance of {@code okIconUrl}.
     */
    public static final ImageIcon okIcon = new ImageIcon(okIconUrl);

    /**
     * {@code ImageIcon} instance of cancel image.
     */
    public static final ImageIcon cancelIcon = new ImageIcon(Util.class.getResource("files/images/cancel16.png"));

    /**
     * {@code ImageIcon} instance of remove image.
     */
    public static final ImageIcon removeIcon = new ImageIcon(Util.class.getResource("files/images/remove_icon16.png"));

    /**
     * {@code ImageIcon} instance of bring forward image.
     */
    public static final ImageIcon bringForwardIcon = new ImageIcon(Util.class
            .getResource("files/images/bring_forward16.png"));

    /**
     * {@code ImageIcon} instance of send to back image.
     */
    public static final ImageIcon sendToBackIcon = new ImageIcon(Util.class
            .getResource("files/images/send_to_back16.png"));

    /**
     * {@code ImageIcon} instance of {@code bringToFrontIconUrl}.
     */
    public static final ImageIcon bringToFrontIcon = new ImageIcon(bringToFrontIconUrl);

    /**
     * {@code ImageIcon} instance of send backward image.
     */
    public static final ImageIcon sendBackwardIcon = new ImageIcon(Util.class
            .getResource("files/images/send_backward16.png"));

    /**
     * {@code ImageIcon} instance of menu image.
     */
    public static final ImageIcon menuIcon = new ImageIcon(Util.class.getResource("files/images/menu16.png"));

    /**
     * {@code ImageIcon} instance of color picker image.
     */
    public static final ImageIcon colorPickerIcon = new ImageIcon(Util.class
            .getResource("files/images/color_picker16.png"));

    /**
     * {@code ImageIcon} instance of border image.
     */
    public static final ImageIcon borderIcon = new ImageIcon(Util.class.getResource("files/images/border_icon16.png"));

    /**
     * {@code ImageIcon} instance of border color image.
     */
    public static final ImageIcon borderColorIcon = new ImageIcon(Util.class
            .getResource("files/images/border_color_icon16.png"));

    /**
     * {@code ImageIcon} instance of arrange image.
     */
    public static final ImageIcon arrangeIcon = new ImageIcon(Util.class.getResource("files/images/arrange16.png"));

    /**
     * {@code ImageIcon} instance of {@code rotateIconUrl}.
     */
    public static final ImageIcon rotateIcon = new ImageIcon(rotateIconUrl);

    /**
     * {@code ImageIcon} instance of rotate left image.
     */
    public static final ImageIcon rotateLeftIcon = new ImageIcon(Util.class
            .getResource("files/images/rotate_left16.png"));

    /**
     * {@code ImageIcon} instance of rotate right image.
     */
    public static final ImageIcon rotateRightIcon = new ImageIcon(Util.class
            .getResource("files/images/rotate_right16.png"));

    /**
     * {@code ImageIcon} instance of reset image.
     */
    public static final ImageIcon resetIcon = new ImageIcon(Util.class.getResource("files/images/reset16.png"));

    /**
     * {@code ImageIcon} instance of duplicate image.
     */
    public static final ImageIcon duplicateIcon = new ImageIcon(Util.class.getResource("files/images/duplicate16.png"));

    /**
     * {@code ImageIcon} instance of switch type image.
     */
    public static final ImageIcon switchIcon = new ImageIcon(Util.class.getResource("files/images/switch_type16.png"));

    /**
     * {@code ImageIcon} instance of group image.
     */
    public static final ImageIcon groupIcon = new ImageIcon(Util.class.getResource("files/images/group_icon16.png"));

    /**
     * {@code ImageIcon} instance of ungroup image.
     */
    public static final ImageIcon ungroupIcon = new ImageIcon(Util.class.getResource("files/images/ungroup_icon16.png"));

    /**
     * {@code ImageIcon} instance of transparent image.
     */
    public static final ImageIcon transparentImage = new ImageIcon(Util.class.getResource("files/images/trans_img.png"));

    /**
     * {@code ImageIcon} instance of rasterize image.
     */
    public static final ImageIcon rasterizeIcon = new ImageIcon(Util.class
            .getResource("files/images/rasterize_icon16.png"));

    /**
     * {@code ImageIcon} instance of warning image.
     */
    public static final ImageIcon warningIcon = new ImageIcon(Util.class.getResource("files/images/warning.png"));

    /**
     * {@code ImageIcon} instance of bold image.
     */
    public static final ImageIcon boldIcon = new ImageIcon(Util.class.getResource("files/images/bold.png"));

    /**
     * {@code ImageIcon} instance of italic image.
     */
    public static final ImageIcon italicIcon = new ImageIcon(Util.class.getResource("files/images/italic.png"));

    /**
     * {@code ImageIcon} instance of underline image.
     */
    public static final ImageIcon underlineIcon = new ImageIcon(Util.class.getResource("files/images/underline.png"));

    /**
     * {@code ImageIcon} instance of font size image.
     */
    public static final ImageIcon fontSizeIcon = new ImageIcon(Util.class.getResource("files/images/fontsize.png"));

    ///////////////////////////////////////////////////////////////////////////////
    ///// Utility methods //
    ///////////////////////////////////////////////////////////////////////////////

    /**
     * Asks the user to choose a color using the default color chooser.
     *
     * @param parent The parent to project the color chooser.
     * @param title The title to display on the color chooser.
     * @param currentColor The color selected at the moment of request.
     *
     * @return The selected color or {@code null} if no color has been selected.
     */
    public static Color getColor(Window parent, String title, Color currentColor) {
        // An identity comparison is used here, so only the exact TRANSPARENT_COLOR instance (or
        // null) opens the chooser on white. Any other colour opens on itself. The result is null
        // when the user cancels.
        return JColorChooser.showDialog(parent, title,
                currentColor == null || currentColor == Item.TRANSPARENT_COLOR ? Color.WHITE : currentColor);
    }

    /**
     * Asks the user to select a single image file (*.jpg, *.png, *.gif) just like <code>chooseImage("Choose an Image", parent)</code>.
     *
     * @param parent The parent to project the file chooser.
     *
     * @return The selection or {@code null} if the user did not choose anything or if the selection could not be loaded properly.
     */
    public static File chooseImage(Window parent) {
        // This uses the default title "Choose an Image".
        return chooseImage("Choose an Image", parent);
    }

    /**
     * Asks the user to select a single image file (*.jpg, *.png, *.gif).
     *
     * @param title The title to display.
     * @param parent The parent to project the file chooser.
     *
     * @return The selection or {@code null} if the user did not choose anything or if the selection could not be loaded properly.
     */
    public static File chooseImage(String title, Window parent) {
        initFileChooser(title);
        // The chooser instance is shared with chooseImages, which turns multi-selection on. The
        // flag is therefore reset on every call.
        fileChooser.setMultiSelectionEnabled(false);
        int response = fileChooser.showOpenDialog(parent);
        if (response == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            // A typed file name can be approved without existing on disk, so both checks run
            // before the file is returned.
            if (!file.exists()) {
                JOptionPane.showMessageDialog(parent, "The File does not exist.", "Missing File", JOptionPane.ERROR_MESSAGE);
                return null;
            }
            if (!file.canRead()) {
                JOptionPane.showMessageDialog(parent, "The File cannot be read by this application due to permission constraint.", "Insufficient Permission", JOptionPane.ERROR_MESSAGE);
                return null;
            }
            return file;
        }
        return null;
    }

    /**
     * Asks the user to select one or more image files (*.jpg, *.png, *.gif). Files that do not
     * exist or could not be read are excluded from the output.
     *
     * @param parent The parent to project the file chooser.
     *
     * @return The selection or {@code null} if the user did not choose anything or if all of selections could not be loaded properly.
     */
    public static List<File> chooseImages(Window parent) {
        // This uses the default title "Choose Images".
        return chooseImages("Choose Images", parent);
    }

    /**
     * Asks the user to select one or more image files (*.jpg, *.png, *.gif). Files that do not
     * exist or could not be read are excluded from the output.
     *
     * @param title The title to display.
     * @param parent The parent to project the file chooser.
     *
     * @return The selection or {@code null} if the user did not choose anything or if all of selections could not be loaded properly.
     */
    public static List<File> chooseImages(String title, Window parent) {
        initFileChooser(title);
        // The flag is set each time, because chooseImage on the same instance turns it off.
        fileChooser.setMultiSelectionEnabled(true);
        int response = fileChooser.showOpenDialog(parent);
        if (response == JFileChooser.APPROVE_OPTION) {
            File[] selectedFiles = fileChooser.getSelectedFiles();
            // An empty selection returns null without showing a message.
            if (selectedFiles == null || selectedFiles.length == 0) {
                return null;
            }
            // Missing or unreadable files are dropped silently. A message appears only when every
            // chosen file is dropped.
            List<File> files = Arrays.stream(selectedFiles).filter(file -> file.exists() && file.canRead())
                    .collect(Collectors.toList());
            if (files.isEmpty()) {
                JOptionPane.showMessageDialog(parent,
                        "None of the selected files exist or could be read by the application due to permission constraint.",
                        "Empty Selection", JOptionPane.ERROR_MESSAGE);
                return null;
            }
            return files;
        }
        return null;
    }

    /**
     * Initializes the {@code fileChooser} field using the provided {@code title} and
     * sets other appropriate properties so that it can filter out unwanted file types.
     *
     * @param title The title to display.
     */
    private static void initFileChooser(String title) {
        // The chooser is built and configured only once. Its filter, title and current directory
        // then carry over to every later call of chooseImage and chooseImages.
        if (fileChooser == null) {
            fileChooser = new JFileChooser();
            // This removes the "All Files" entry, so the image filter below is the only choice
            // offered.
            fileChooser.setAcceptAllFileFilterUsed(false);
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.setDialogTitle(title);
            fileChooser.setFileFilter(new FileFilter() {
                @Override
                public String getDescription() {
                    return "Images (*.jpg, *.png, *.gif)";
                }

                @Override
                public boolean accept(File f) {
                    // Directories must pass the filter, or the user could not navigate into
                    // folders.
                    if (f.isDirectory()) {
                        return true;
                    }
                    // The check ignores case, so "a.PNG" passes. Only these three extensions are
                    // accepted, so "a.jpeg" is hidden.
                    if (!f.getName().toLowerCase().endsWith(".jpg") && !f.getName().toLowerCase().endsWith(".png")
                            && !f.getName().toLowerCase().endsWith(".gif")) {
                        return false;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Returns a URL that conforms to the standard url pattern (i.e {@code file:///...});
     *
     * @param path The path to convert.
     *
     * @return The converted url.
     */
    public static String getCorrectImageURL(String path) {
        // String.replace swaps every occurrence, so this loop runs at most once. For example,
        // "C:\img\a.png" becomes "C:/img/a.png".
        while (path.contains("\\")) {
            path = path.replace("\\", "/");
        }
        while (path.startsWith("file:/") && !path.startsWith("file:///")) {
            path = path.replace("file:/", "file://");
        }
        return path;
    }

    /**
     * Strips an HTML string of its HTML tags and wrapping body. The method uses an external library: jsoup.
     *
     * @param html The html string to strip.
     *
     * @return The stripped HTML.
     */
    public static String html2text(String html) {
        // Jsoup parses the input as a whole document, so the text of all elements is joined, and
        // runs of whitespace collapse to single spaces.
        return Jsoup.parse(html).text();
    }

    /**
     * Assigns <code>gbc</code> a set of default values which remain until modified.
     */
    public static void setDefaultGridBagConstraints() {
        // These are the same values addToGrid applies on each call, so addToGrid2 lays out the
        // same way until a caller changes gbc.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.ipadx = 3;
        gbc.ipady = 3;
    }

    /**
     * Adds a component to the specified <code>panel</code> using the <code>GridBagLayout</code> gridding system.
     *
     * @param c The component to add to <code>panel</code>
     * @param row The row value to assign to <code>gbc.gridy</code>.
     * @param col The column value to assign to <code>gbc.gridx</code>.
     * @param width The width value to assign to <code>gbc.gridwidth</code>.
     * @param height The height value to assign to <code>gbc.gridheight</code>.
     * @param weightx The weightx value to assign to <code>gbc.weightx</code>.
     * @param weighty The weighty value to assign to <code>gbc.weighty</code>.
     * @param panel The panel to add <code>c</code> to.
     */
    public static void addToGrid(Component c, int row, int col, int width, int height,
                                 int weightx, int weighty, Container panel) {
        // The shared gbc is reset on every call, so insets, fill or padding left behind by
        // addToGrid2 callers never leak in here. Reusing one instance is possible because
        // GridBagLayout keeps its own copy of the constraints passed to add.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.ipadx = 3;
        gbc.ipady = 3;
        gbc.gridx = col;
        gbc.gridy = row;
        // The weights are ints widened to double, so callers can only pass whole-number weights
        // such as 0 or 1.
        gbc.weightx = weightx;
        gbc.weighty = weighty;
        gbc.gridwidth = width;
        gbc.gridheight = height;
        panel.add(c, gbc);
    }

    /**
     * Adds a component to the specified <code>panel</code> using the <code>GridBagLayout</code> gridding system. This
     * method differs from the <code>addToGrid()</code> method in that it does not refill the {@code gbc}
     * (that is <code>GridBagConstraints</code> instance) on each call which allows this method to preserve whatever values
     * have been assigned to the {@code gbc}'s properties instead of overriding them with the new
     * default values. Therefore, it is advised to call <code>setDefaultGridBagConstraints()</code> method
     * before calling this method for the first time.
     *
     * @param c The component to add to <code>panel</code>
     * @param row The row value to assign to <code>gbc.gridy</code>.
     * @param col The column value to assign to <code>gbc.gridx</code>.
     * @param width The width value to assign to <code>gbc.gridwidth</code>.
     * @param height The height value to assign to <code>gbc.gridheight</code>.
     * @param weightx The weightx value to assign to <code>gbc.weightx</code>.
     * @param weighty The weighty value to assign to <code>gbc.weighty</code>.
     * @param panel The panel to add <code>c</code> to.
     *
     * @see #setDefaultGridBagConstraints()
     */
    public static void addToGrid2(Component c, int row, int col, int width, int height,
                                 int weightx, int weighty, Container panel) {
        // Fill, insets, padding and anchor are not touched here. They keep whatever was last
        // assigned, which includes values left by addToGrid or setDefaultGridBagConstraints.
        gbc.gridx = col;
        gbc.gridy = row;
        gbc.weightx = weightx;
        gbc.weighty = weighty;
        gbc.gridwidth = width;
        gbc.gridheight = height;
        panel.add(c, gbc);
    }

    /**
     * Sets unit increments on both horizontal (16) and vertical (16) scroll bars belonging to <code>scrollPane</code>.
     *
     * @param scrollPane The {@code JScrollPane} to modify.
     *
     * @return The modified {@code scrollPane} reference.
     */
    public static JScrollPane fixScrollPane(JScrollPane scrollPane) {
        // Each arrow click or wheel notch scrolls 16 pixels. The Swing default is 1.
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(16);
        return scrollPane;
    }

    /**
     * Removes the border from the {@code JComponent}.
     *
     * @param component The {@code JComponent} to modify.
     *
     * @return The modified {@code component} reference.
     */
    public static <E extends JComponent> E removeBorder(E component) {
        component.setBorder(null);
        return component;
    }

    /**
     * Generates a random {@code Color}.
     *
     * @return The generated {@code Color}.
     */
    public static Color generateRandomColor() {
        // nextInt(256) gives 0 to 255 for each channel, and the colour is fully opaque.
        return new Color(rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
    }

    /**
     * Invokes {@code setBorder()} with {@code null}, {@code setBorderPainted()}, {@code setContentAreaFilled()},
     * {@code setFocusable()}, and {@code setFocusPainted()} all with the value of {@code false} and
     * {@code setPreferredSize()} with the size of its icon (if it has one).
     *
     * @param button The {@code AbstractButton} to modify.
     *
     * @return The modified {@code button} reference.
     */
    public static <E extends AbstractButton> E fixButton(E button) {
        button.setBorder(null);
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setFocusable(false);
        button.setFocusPainted(false);
        if (button.getIcon() != null) {
            // The preferred size equals the icon size exactly, with no padding. A button without
            // an icon keeps its current preferred size.
            button.setPreferredSize(new Dimension(button.getIcon().getIconWidth(), button.getIcon().getIconHeight()));
        }
        return button;
    }

    /**
     * Invokes one of its overloads passing in the button's icon width and height if there is one present and
     * its text property is null or blank, otherwise it will pass its preferred width and height.
     *
     * @param button The {@code AbstractButton} to modify.
     *
     * @return The modified {@code button} reference.
     */
    public static <E extends AbstractButton> E fixButtonFeel(E button) {
        // A whitespace-only label counts as no text, so an icon-only button is sized from its
        // icon.
        if (button.getIcon() != null && (button.getText() == null || button.getText().trim().isEmpty())) {
            return fixButtonFeel(button, button.getIcon().getIconWidth(), button.getIcon().getIconHeight());
        }
        // This preferred size is read before the overload replaces the border, so it still
        // includes the current border and insets.
        return fixButtonFeel(button, button.getPreferredSize().width, button.getPreferredSize().height);
    }

    /**
     * Invokes {@code setPreferredSize()} with {@code width + 4} and {@code height + 4}, {@code setHorizontalAlignment()}
     * with center,  {@code setVerticalAlignment()} with center, {@code setBorder()} with an empty border, and
     * {@code setBorderPainted()}, {@code setContentAreaFilled()},  {@code setFocusable()}, and {@code setFocusPainted()}
     * all with the value of false. Furthermore, the
     * method adds a {@code MouseListener} class to the button that dynamically changes border, focus, and content
     * area appearances when the button is entered or exited by the mouse pointer.
     *
     * @param button The {@code AbstractButton} to modify.
     * @param width The width to assign.
     * @param height The height to assign.
     *
     * @return The modified {@code button} reference.
     */
    public static <E extends AbstractButton> E fixButtonFeel(E button, int width, int height) {
        // Four pixels are added to each side's total. For example, a 16x16 icon gives a 20x20
        // button, leaving room for the border painted on hover.
        button.setPreferredSize(new Dimension(width + 4, height + 4));
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setVerticalAlignment(SwingConstants.CENTER);
        button.setBorderPainted(false);
        button.setBorder(BorderFactory.createEmptyBorder());
        button.setContentAreaFilled(false);
        button.setFocusable(false);
        button.setFocusPainted(false);
        // A new listener is added on every call, so fixing the same button twice adds two
        // listeners.
        button.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseExited(MouseEvent e) {
                // A selected toggle button keeps its highlighted look when the pointer leaves.
                if (button instanceof JToggleButton && button.isSelected()) {
                    return;
                }
                button.setBorderPainted(false);
                button.setContentAreaFilled(false);
                button.setFocusable(false);
                button.setFocusPainted(false);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                // A disabled button is not highlighted on entry. Exit still resets the look,
                // because that path does not check enabled.
                if (!button.isEnabled()) {
                    return;
                }
                button.setBorderPainted(true);
                button.setContentAreaFilled(true);
                button.setFocusable(true);
                button.setFocusPainted(true);
            }
        });
        return button;
    }

    /**
     * Configures the specified {@code button} such that it occupies the whole width of its parent.
     * Its most important use is in the case of {@code BoxLayout}.
     *
     * @param button The button to modify.
     * @param parent The parent with which to calculate the width.
     * @param listener The {@code ActionListener} to assign to the button.
     */
    public static void fixBoxButton(JButton button, Container parent, ActionListener listener) {
        if (listener != null) {
            button.addActionListener(listener);
        }
        // The width is taken from the parent's preferred size at the moment of the call. Later
        // changes to the parent do not resize the button.
        button.setPreferredSize(new Dimension(parent.getPreferredSize().width,
                button.getPreferredSize().height));
        // Minimum, maximum and preferred sizes are made equal, so BoxLayout will neither stretch
        // nor shrink the button.
        button.setMaximumSize(button.getPreferredSize());
        button.setMinimumSize(button.getPreferredSize());
        parent.add(button);
        // A 5-pixel gap follows every button, including the last one added.
        parent.add(Box.createVerticalStrut(5));
    }

    /**
     * Calculates the luminance value of an RGB color, which can be used to determine whether to use white text or black text.
     *
     * @param rgb An integer array containing RGB values in the order [Red, Green, Blue].
     * @return The calculated luminance value.
     */
    private static float calculateLuminance(int[] rgb) {
        // The three weights sum to 1, so the result stays within 0 to 255 for channel values in 0
        // to 255. Green counts most: pure green (0,255,0) gives about 182.4, while pure red
        // (255,0,0) gives about 54.2.
        return (float) (0.2126 * rgb[0] + 0.7152 * rgb[1] + 0.0722 * rgb[2]);
    }

    /**
     * Converts a hexadecimal color code to an RGB color representation.
     *
     * @param colorStr The hexadecimal color code as a string (e.g., "#RRGGBB").
     * @return An integer array containing RGB values in the order [Red, Green, Blue].
     */
    private static int[] hexToRgb(String colorStr) {
        // The string must hold a leading character (normally "#") and then six hex digits.
        // "#1A2B3C" yields 26, 43, 60. Anything after index 7 is ignored, so trailing alpha digits
        // are dropped. A shorter string throws StringIndexOutOfBoundsException, and non-hex digits
        // throw NumberFormatException.
        return new int[]{
                Integer.valueOf(colorStr.substring(1, 3), 16),
                Integer.valueOf(colorStr.substring(3, 5), 16),
                Integer.valueOf(colorStr.substring(5, 7), 16)
        };
    }

    /**
     * Determines whether to use white or black foreground based on the given color (using luminance).
     *
     * @param color The {@code Color} object representing the background color.
     * @return A suitable foreground color (white or black) based on luminance.
     */
    public static Color getForegroundFromColor(Color color) {
        // Only red, green and blue are used. The alpha channel plays no part in choosing the
        // foreground.
        return getForegroundFromColor(new int[] {color.getRed(), color.getGreen(), color.getBlue()});
    }

    /**
     * Determines whether to use white or black foreground based on the given background color represented as a hexadecimal string.
     *
     * @param hexColor The hexadecimal background color as a string (e.g., "#RRGGBB").
     * @return A suitable foreground color (white or black) based on luminance.
     */
    public static Color getForegroundFromColor(String hexColor) {
        return getForegroundFromColor(hexToRgb(hexColor));
    }

    /**
     * Calculates the luminance of a background color represented as an RGB array and determines whether to use white or black foreground.
     *
     * @param rgb An integer array containing RGB values in the order [Red, Green, Blue].
     * @return A suitable foreground color (white or black) based on luminance.
     */
    public static Color getForegroundFromColor(int[] rgb) {
        // Calculate luminance and determine the appropriate foreground color (white or black)
        float luminance = calculateLuminance(rgb);
        // The cut-off is strict. Grey (139,139,139) scores 139 and gets white text, and grey
        // (140,140,140) scores 140 and gets black text. Yellow (255,255,0) scores about 236.6 and
        // gets black text.
        return luminance < 140 ? Color.WHITE : Color.BLACK;
    }

    /**
     * Checks whether two full ids refer to the same item, i.e. they are equal or share the part before "--".
     */
    public static boolean hasSameItemId(String firstFullId, String secondFullId) {
        // Only the text before the first "--" is compared, so "img3--copy" and "img3--2" count as
        // the same item. An id with no "--" is compared whole.
        return firstFullId.equals(secondFullId)
                || firstFullId.split("--")[0].equals(secondFullId.split("--")[0]);
    }

    public static void deleteSelectedItems(Window parent, DesignController controller, DesignModel model) {
        // This collection is only used to build the message. The items actually deleted are read
        // again from the model after the user answers.
        Collection<ItemController> selectedItems = model.getSelectedItems();
        boolean onlyOneSelected = selectedItems.size() == 1;
        // The layer name is read only when exactly one item is selected, so findFirst().get()
        // cannot run on an empty collection. With zero items selected the dialog still asks about
        // "items". Only YES deletes; NO, CANCEL and closing the dialog all leave the items in
        // place.
        int response = JOptionPane.showConfirmDialog(parent, "Are you sure you want to delete the selected item"
                 + (onlyOneSelected ? " with the layer name: \""
                 + selectedItems.stream().findFirst().get().getItem().getLayerName() + "\""
                 : "s") + "?", "Confirm Delete Item" +  (onlyOneSelected ? "" : "s"), JOptionPane.YES_NO_CANCEL_OPTION);
        if (response == JOptionPane.YES_OPTION) {
            // This loop walks over a copy of the selection. If deleteItem changes the model's
            // selected collection while the loop runs, the loop is not disturbed.
            for (ItemController itemController : new ArrayList<>(model.getSelectedItems())) {
                controller.deleteItem(itemController);
            }
        }
    }

}
