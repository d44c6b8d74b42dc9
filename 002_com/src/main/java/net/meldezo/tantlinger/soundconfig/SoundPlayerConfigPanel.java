/*
 * Edits the settings of an embedded audio player in a Swing panel: a sound file path plus optional
 * width, height, alignment, play limit, background color, default volume, border and padding. The
 * constructors build a top area (file browse field and four preset buttons) and an options grid in
 * which most optional settings pair a check box with an editor that actionPerformed enables or
 * disables. applySettings copies the inherited properties map into the controls, collectSettings
 * rebuilds that map from the controls, and getSettingsString pushes the map into the AudioTag and
 * returns its HTML. Code that switches a paired check box uses doClick instead of setSelected, so
 * the listener runs and each editor's enabled state keeps matching its box.
 */
package net.meldezo.tantlinger.soundconfig;

import com.jalbetor.apps.smartexaminer.designer.AppState;
import com.jalbetor.apps.smartexaminer.designer.ProjectController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import net.meldezo.tantlinger.audio.Alignment;
import net.meldezo.tantlinger.audio.AudioPlayer;
import net.meldezo.tantlinger.audio.AudioTag;
import net.meldezo.tantlinger.audio.BooleanOption;
import net.meldezo.tantlinger.audio.BorderStyle;
import net.meldezo.tantlinger.audio.VolumeControls;

/**
 * The properties map read by applySettings and written by collectSettings is not declared here, so
 * it comes from PluginConfigPanel.
 */
public final class SoundPlayerConfigPanel 

extends PluginConfigPanel implements ActionListener{
    
    /**
     * The AudioTag that seeded the controls and that getSettingsString later fills and renders. It
     * is assigned only after this(settings.toMap()) returns, so it is still null while the
     * controls are being built.
     */
    private AudioTag settings;
    
    private JPanel topPanel;
    private JPanel optionsPanel;
    
    /**
     * Package-private rather than private, so other classes in this package can reach the path
     * field directly.
     */
    JTextField filePathField;
    
    private JButton browseButton;
    
    private JButton microPresetButton;
    private JButton miniPresetButton;
    private JButton regularPresetButton;
    private JButton standardPresetButton;
    private ColorButton backgroundColorButton;
    private ColorButton borderColorButton;
    
    private JCheckBox widthCheckBox;
    private JCheckBox heightCheckBox;
    private JCheckBox alignCheckBox;
    private JCheckBox maxPlayCheckBox;
    private JCheckBox borderCheckBox;
    private JCheckBox seekableCheckBox;
    private JCheckBox pausableCheckBox;
    private JCheckBox stoppableCheckBox;
    private JCheckBox colorCheckBox;
    private JCheckBox volumeControlsCheckBox;
    private JCheckBox defaultVolumeCheckBox;
    private JCheckBox paddingCheckBox;
    
    private JSpinner widthSpinner;
    private JSpinner heightSpinner;
    private JSpinner maxPlaySpinner;
    private JSpinner borderSizeSpinner;
    private JSpinner volumeSpinner;
    private JSpinner paddingTopSpinner;
    private JSpinner paddingLeftSpinner;
    private JSpinner paddingBottomSpinner;
    private JSpinner paddingRightSpinner;
    
    private JComboBox alignComboBox;
    private JComboBox borderStyleComboBox;
    
    /**
     * Owner of every dialog this panel opens. It stays null until setParentWindow is called, and
     * JOptionPane and JColorChooser then fall back to a default owner.
     */
    Window parentWindow;
    /**
     * Kept apart from the controls and written back unchanged by collectSettings. It is filled
     * from the "identifier" key by either applyProperties or applySettings.
     */
    private String identifier;
    /**
     * A single chooser is reused, so each Browse click reopens in the directory the user last
     * visited.
     */
    private final JFileChooser fileChooser = new JFileChooser();
    
    /**
     * Starts from the defaults of a fresh AudioTag. This is the only public way in, so every
     * instance ends up with a non-null settings field.
     */
    public SoundPlayerConfigPanel() {
        
        this(new AudioTag());
        
    }
    
    /**
     * Java requires the this(...) call first, so the map constructor builds and fills the controls
     * before settings is stored.
     */
    private SoundPlayerConfigPanel(final AudioTag settings) {
        
        this(settings.toMap());
        this.settings = settings;
        
    }
    
    /**
     * Builds every component, lays them out, and only then applies the properties. The order
     * matters because applySettings dereferences every control field, and an earlier call would
     * meet null fields.
     */
    private SoundPlayerConfigPanel(final Map properties) {
            
            super();
            
            this.setLayout(new BorderLayout());
            this.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
            
            // Create all the components
            // Top panel and its components
            
            topPanel = new JPanel(new BorderLayout(5, 5));
            
            JPanel fileChooserPanel = new JPanel(new GridBagLayout());

            // Passing 0 columns to GridLayout puts the four preset buttons in one row of
            // equal-width cells.
            JPanel presetConfigsPanel = new JPanel(new GridLayout(1, 0, 7, 7));

            presetConfigsPanel.setBorder(BorderFactory
                    .createCompoundBorder(BorderFactory
                    .createTitledBorder("Preset Configs"),
                    
                    BorderFactory.createEmptyBorder(5, 5, 5, 5)));

            filePathField = new JTextField();
            // The path cannot be typed in. It changes only through code such as the "file" case of
            // applySettings.
            filePathField.setEditable(false);

            browseButton = new JButton("Browse...");
            microPresetButton = new JButton("Micro Player");
            miniPresetButton = new JButton("Mini Player");
            regularPresetButton = new JButton("Regular Player");
            standardPresetButton = new JButton("Standard Player");

            // Add listeners to all the components that need them.
            browseButton.addActionListener(this);
            microPresetButton.addActionListener(this);
            miniPresetButton.addActionListener(this);
            regularPresetButton.addActionListener(this);
            standardPresetButton.addActionListener(this);


            // Add the components to the file chooser and preset configs panels
            AppState.addToGrid(new JLabel("Sound File: "), 0, 0, 1, 1, 0, 0,
                    fileChooserPanel);
            // The path field gets 1 in the fifth argument, while the label and button get 0. Going
            // by the row comments below, the first two numbers are row then column.
            AppState.addToGrid(filePathField, 0, 1, 1, 1, 1, 0,
                    fileChooserPanel);
            AppState.addToGrid(browseButton, 0, 2, 1, 1, 0, 0, fileChooserPanel);

            presetConfigsPanel.add(microPresetButton);
            presetConfigsPanel.add(miniPresetButton);
            presetConfigsPanel.add(regularPresetButton);
            presetConfigsPanel.add(standardPresetButton);
            
            topPanel.add(fileChooserPanel, BorderLayout.NORTH);
            topPanel.add(presetConfigsPanel, BorderLayout.SOUTH);
            
            
            // Options panel and its components
            
            optionsPanel = new JPanel(new GridBagLayout());

            widthCheckBox = new JCheckBox("Width");
            widthCheckBox.addActionListener(this);
            // Width is limited to 30..10000 and starts at 30. The spinner stays disabled until
            // widthCheckBox is ticked.
            widthSpinner = new JSpinner(new SpinnerNumberModel(30, 30, 10000, 1));
            widthSpinner.setEnabled(false);

            alignCheckBox = new JCheckBox("Align");
            alignCheckBox.addActionListener(this);
            alignComboBox = new JComboBox(Alignment.values());
            alignComboBox.setEnabled(false);

            heightCheckBox = new JCheckBox("Height");
            heightCheckBox.addActionListener(this);
            // Height is limited to 24..1000 and starts at 24.
            heightSpinner = new JSpinner(new SpinnerNumberModel(24, 24, 1000, 1));
            heightSpinner.setEnabled(false);

            maxPlayCheckBox = new JCheckBox("Max. Play");
            maxPlayCheckBox.addActionListener(this);
            // The play limit is limited to 1..10000. applySettings parks it at 10000 when it
            // receives a count of zero or less.
            maxPlaySpinner = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
            maxPlaySpinner.setEnabled(false);

            seekableCheckBox = new JCheckBox("Seekable");
            pausableCheckBox = new JCheckBox("Pausable");
            stoppableCheckBox = new JCheckBox("Stoppable");

            colorCheckBox = new JCheckBox("Color");
            colorCheckBox.addActionListener(this);
            // The button starts with AudioTag.DEFAULT_BACKGROUND. Its clicks reach
            // actionPerformed, which opens a color chooser seeded with the current color.
            backgroundColorButton = new ColorButton(this,
                    AudioTag.DEFAULT_BACKGROUND);
            backgroundColorButton.addActionListener(this);
            backgroundColorButton.setEnabled(false);

            volumeControlsCheckBox = new JCheckBox("Volume Controls");
            defaultVolumeCheckBox = new JCheckBox("Default Volume");
            defaultVolumeCheckBox.addActionListener(this);
            // Default volume is limited to 30..100 and starts at 100.
            volumeSpinner = new JSpinner(new SpinnerNumberModel(100, 30, 100, 1));
            volumeSpinner.setEnabled(false);

            borderCheckBox = new JCheckBox("Border");
            borderCheckBox.addActionListener(this);

            // Border size is limited to 0..10 and starts at 1.
            borderSizeSpinner = new JSpinner(new SpinnerNumberModel(1, 0, 10, 1));

            borderColorButton = new ColorButton(this,
                    AudioTag.DEFAULT_BORDER_COLOR);

            borderColorButton.addActionListener(this);
            // The style combo has no listener. Its value is read only when collectSettings runs
            // with borderCheckBox ticked.
            borderStyleComboBox = new JComboBox(BorderStyle.values());

            // All three border editors start disabled. The borderCheckBox branch of
            // actionPerformed enables or disables them together.
            borderSizeSpinner.setEnabled(false);
            borderColorButton.setEnabled(false);
            borderStyleComboBox.setEnabled(false);

            paddingCheckBox = new JCheckBox("Padding");
            paddingCheckBox.addActionListener(this);
            // Each padding side is limited to 0..50 and starts at 5. The top, left, bottom, right
            // order used here is the same order collectSettings joins into the padding string.
            paddingTopSpinner = new JSpinner(new SpinnerNumberModel(5, 0, 50, 1));
            paddingLeftSpinner = new JSpinner(new SpinnerNumberModel(5, 0, 50, 1));
            paddingBottomSpinner = new JSpinner(new SpinnerNumberModel(5, 0, 50, 1));
            paddingRightSpinner = new JSpinner(new SpinnerNumberModel(5, 0, 50, 1));

            paddingTopSpinner.setEnabled(false);
            paddingLeftSpinner.setEnabled(false);
            paddingBottomSpinner.setEnabled(false);
            paddingRightSpinner.setEnabled(false);
            
            // A five-column spacer in row 0 leaves a gap above the options.
            AppState.addToGrid(createSpacer(), 0, 0, 5, 1, 1, 0, optionsPanel);
            
            // Layout the options panel components
            // First Row
            AppState.addToGrid(widthCheckBox, 1, 0, 1, 1, 0, 0, optionsPanel);
            AppState.addToGrid(widthSpinner, 1, 1, 1, 1, 1, 0, optionsPanel);
            // The spacer in column 2 separates the left pair of controls in each row from the
            // right pair.
            AppState.addToGrid(createSpacer(), 1, 2, 1, 1, 1, 0, optionsPanel);
            AppState.addToGrid(alignCheckBox, 1, 3, 1, 1, 1, 0, optionsPanel);
            AppState.addToGrid(alignComboBox, 1, 4, 1, 1, 1, 0, optionsPanel);

            // Second Row
            AppState.addToGrid(heightCheckBox, 2, 0, 1, 1, 0, 0, optionsPanel);
            AppState.addToGrid(heightSpinner, 2, 1, 1, 1, 1, 0, optionsPanel);
            AppState.addToGrid(createSpacer(), 2, 2, 1, 1, 1, 0, optionsPanel);
            AppState.addToGrid(maxPlayCheckBox, 2, 3, 1, 1, 1, 0, optionsPanel);
            AppState.addToGrid(maxPlaySpinner, 2, 4, 1, 1, 1, 0, optionsPanel);

            // Third Row
            AppState.addToGrid(seekableCheckBox, 3, 0, 2, 1, 0, 0, optionsPanel);
            AppState.addToGrid(createSpacer(), 3, 2, 1, 1, 1, 0, optionsPanel);
            // Seekable, pausable, stoppable and volume-controls have no editor, so they span two
            // columns instead of one.
            AppState.addToGrid(pausableCheckBox, 3, 3, 2, 1, 1, 0, optionsPanel);

            // Fourth Row
            AppState.addToGrid(stoppableCheckBox, 4, 0, 2, 1, 0, 0, optionsPanel);
            AppState.addToGrid(createSpacer(), 4, 2, 1, 1, 1, 0, optionsPanel);
            AppState.addToGrid(colorCheckBox, 4, 3, 1, 1, 1, 0, optionsPanel);
            AppState.addToGrid(backgroundColorButton, 4, 4, 1, 1, 1, 0, optionsPanel);

            // Fifth Row
            AppState.addToGrid(volumeControlsCheckBox, 5, 0, 2, 1, 0, 0, optionsPanel);
            AppState.addToGrid(createSpacer(), 5, 2, 1, 1, 1, 0, optionsPanel);
            AppState.addToGrid(defaultVolumeCheckBox, 5, 3, 1, 1, 1, 0, optionsPanel);
            AppState.addToGrid(volumeSpinner, 5, 4, 1, 1, 1, 0, optionsPanel);

            // Sixth Row
            AppState.addToGrid(createSpacer(), 6, 0, 5, 1, 1, 0, optionsPanel);
            
            // Seventh Row (Border description labels)
            AppState.addToGrid(createSpacer(), 7, 0, 1, 1, 0, 0, optionsPanel);
            // Labels in row 7 name the border editors placed in the same columns of row 8.
            AppState.addToGrid(new JLabel("Size"), 7, 1, 1, 1, 1, 0, optionsPanel);
            AppState.addToGrid(new JLabel("Color"), 7, 2, 1, 1, 1, 0, optionsPanel);
            AppState.addToGrid(new JLabel("Style"), 7, 3, 1, 1, 1, 0, optionsPanel);
            AppState.addToGrid(createSpacer(), 7, 4, 1, 1, 1, 0, optionsPanel);

            // Eight Row (Border properties)
            AppState.addToGrid(borderCheckBox, 8, 0, 1, 1, 0, 0, optionsPanel);
            AppState.addToGrid(borderSizeSpinner, 8, 1, 1, 1, 1, 0, optionsPanel);
            AppState.addToGrid(borderColorButton, 8, 2, 1, 1, 1, 0, optionsPanel);
            AppState.addToGrid(borderStyleComboBox, 8, 3, 1, 1, 1, 0, optionsPanel);
            AppState.addToGrid(createSpacer(), 8, 4, 1, 1, 1, 0, optionsPanel);

            // Nineth Row (Padding descreiption labels)
            AppState.addToGrid(createSpacer(), 9, 0, 1, 1, 0, 0, optionsPanel);
            // Labels in row 9 name the padding spinners in row 10, in top, left, bottom, right
            // order.
            AppState.addToGrid(new JLabel("Top"), 9, 1, 1, 1, 1, 0, optionsPanel);
            AppState.addToGrid(new JLabel("Left"), 9, 2, 1, 1, 1, 0, optionsPanel);
            AppState.addToGrid(new JLabel("Bottom"), 9, 3, 1, 1, 1, 0, optionsPanel);
            AppState.addToGrid(new JLabel("Right"), 9, 4, 1, 1, 1, 0, optionsPanel);

            AppState.addToGrid(paddingCheckBox, 10, 0, 1, 1, 0, 0, optionsPanel);
            AppState.addToGrid(paddingTopSpinner, 10, 1, 1, 1, 1, 0, optionsPanel);
            AppState.addToGrid(paddingLeftSpinner, 10, 2, 1, 1, 1, 0, optionsPanel);
            AppState.addToGrid(paddingBottomSpinner, 10, 3, 1, 1, 1, 0, optionsPanel);
            AppState.addToGrid(paddingRightSpinner, 10, 4, 1, 1, 1, 0, optionsPanel);

            // This last spacer is the only grid call with 1 in the final argument, so it takes the
            // leftover height below the options.
            AppState.addToGrid(createSpacer(), 11, 0, 5, 1, 1, 1, optionsPanel);
            
            // Presets and file selection sit at the top, and the options grid fills the rest.
            add(topPanel, BorderLayout.NORTH);
            add(optionsPanel, BorderLayout.CENTER);
            
            applyProperties(properties);
        
    }
    
    
    /**
     * Reads "identifier" into its own field first, then lets the superclass handle the whole map.
     * toString() lets the value be any object type.
     */
    @Override
    public final void applyProperties(final Map properties) {
        
            if (properties.containsKey("identifier")) {
                
                    identifier = properties.get("identifier").toString();
                
            }
            
            super.applyProperties(properties);
        
    }
    
    
    /**
     * Call this before the panel opens any dialog, so messages and choosers are owned by the right
     * window.
     */
    public final void setParentWindow(final Window parent) {
        
        parentWindow = parent;
        
    }
    
    /**
     * Tracks the parent's width minus 30 pixels and keeps the layout's own height; a
     * 500-pixel-wide parent gives 470. It needs a parent, because getParent() returns null before
     * the panel is added to a container.
     */
    @Override
    public final Dimension getPreferredSize() {
        
        return new Dimension(getParent().getWidth() - 30, super.getPreferredSize().height);
        
    }
    
    
    /**
     * Uses the same width rule as getPreferredSize, so a stretching layout cannot widen the panel
     * past the parent minus 30.
     */
    @Override
    public final Dimension getMaximumSize() {
        
        return new Dimension(getParent().getWidth() - 30, super.getMaximumSize().height);
        
    }
    
    
    /**
     * A label of three spaces, used as a fixed-width filler cell in the grids.
     */
    private static JLabel createSpacer() {
        
        return new JLabel("   ");
        
    }
    
    
    /**
     * Walks every entry of the inherited map and updates the control that matches its key. Unknown
     * keys are ignored. Each entry has its own try block, so one bad value (for example "abc" for
     * "width", which throws NumberFormatException) prints a stack trace and skips only that entry.
     */
    @Override
    public final void applySettings() {
        
        for (Iterator iter = properties.entrySet().iterator(); iter.hasNext();) {

            Map.Entry entry = (Map.Entry) iter.next();

            try {
                
                String name = entry.getKey().toString();
                // A null value stays null. Only the "file" case handles it; every other case calls
                // trim() on it, throws, and lands in the catch below.
                String value = entry.getValue() == null ? null : entry.getValue().toString();

                switch (name) {
                    
                    case "file":
                        // Both a missing value and the literal text "null" (in any case) clear the
                        // field instead of showing it.
                        filePathField.setText(value == null || value
                                .equalsIgnoreCase("null") ? "" : value);
                        
                        break;
                    case "width":
                        // The box is clicked before the number is parsed. With a bad width the box
                        // still ends up ticked while the spinner keeps its old value.
                        if (!widthCheckBox.isSelected()) {
                            
                            widthCheckBox.doClick();
                            
                        }

                        widthSpinner.setValue(Integer.parseInt(value.trim()));
                        
                        break;
                    case "height":
                        if (!heightCheckBox.isSelected()) {
                            
                            heightCheckBox.doClick();
                            
                        }

                        heightSpinner.setValue(Integer.parseInt(value.trim()));
                        
                        break;
                    case "align":
                        if (!alignCheckBox.isSelected()) {
                            
                            alignCheckBox.doClick();
                            
                        }

                        alignComboBox.setSelectedItem(Alignment.fromString(value
                                .trim()));
                        
                        break;
                    // A positive count ticks the box and sets the spinner: "3" gives a ticked box
                    // and 3. Zero or a negative count clears the box and parks the spinner at
                    // 10000: "0" gives an unticked box and 10000.
                    case "max-play":
                        int maxPlayCount = Integer.parseInt(value.trim());

                        if (maxPlayCount > 0) {
                            
                            if (!maxPlayCheckBox.isSelected()) {
                                
                                maxPlayCheckBox.doClick();
                                
                            }

                            maxPlaySpinner.setValue(maxPlayCount);
                        } else {
                            
                            if (maxPlayCheckBox.isSelected()) {
                                
                                maxPlayCheckBox.doClick();
                                
                            }

                            maxPlaySpinner.setValue(10000);
                        }
                        
                        break;
                    case "seekable":
                        // Only a value that parses to BooleanOption.TRUE ticks the box. Every
                        // other parsed value clears it.
                        seekableCheckBox.setSelected(BooleanOption.parse(value.trim()) == BooleanOption.TRUE);
                        
                        break;
                    case "pausable":
                        pausableCheckBox.setSelected(BooleanOption.parse(value.trim()) == BooleanOption.TRUE);
                        
                        break;
                    case "stoppable":
                        stoppableCheckBox.setSelected(BooleanOption.parse(value.trim()) == BooleanOption.TRUE);
                        
                        break;
                    case "background-color":
                        if (!colorCheckBox.isSelected()) {
                            
                            colorCheckBox.doClick();
                            
                        }

                        backgroundColorButton.setColor(AudioTag.parseColor(value.trim()));
                        
                        break;
                    case "volume-controls":
                        // Only VolumeControls.FULL ticks the box. This matches collectSettings,
                        // which writes back either FULL or NONE.
                        volumeControlsCheckBox.setSelected(VolumeControls.parse(value.trim()) == VolumeControls.FULL);
                        
                        break;
                    case "volume":
                        if (!defaultVolumeCheckBox.isSelected()) {
                            
                            defaultVolumeCheckBox.doClick();
                            
                        }

                        volumeSpinner.setValue(Integer.parseInt(value.trim()));
                        
                        break;
                    // Any of the three border keys switches on the one shared border check box
                    // before its own editor is set.
                    case "border-size":
                        if (!borderCheckBox.isSelected()) {
                            
                            borderCheckBox.doClick();
                            
                        }

                        borderSizeSpinner.setValue(Integer.parseInt(value.trim()));
                        
                        break;
                    case "border-color":
                        if (!borderCheckBox.isSelected()) {
                            
                            borderCheckBox.doClick();
                            
                        }

                        borderColorButton.setColor(AudioTag.parseColor(value.trim()));
                        
                        break;
                    case "border-style":
                        if (!borderCheckBox.isSelected()) {
                            
                            borderCheckBox.doClick();
                            
                        }

                        borderStyleComboBox.setSelectedItem(BorderStyle.parse(value.trim()));
                        
                        break;
                    case "padding":
                        if (!paddingCheckBox.isSelected()) {
                            
                            paddingCheckBox.doClick();
                            
                        }

                        // The parsed array is read by index as top, left, bottom, right, the same
                        // order collectSettings writes the padding string in.
                        int[] padding = AudioTag.parsePadding(value.trim());

                        paddingTopSpinner.setValue(padding[0]);
                        paddingLeftSpinner.setValue(padding[1]);
                        paddingBottomSpinner.setValue(padding[2]);
                        paddingRightSpinner.setValue(padding[3]);
                        break;
                    // Taken as given, so it may be null; collectSettings later writes it back.
                    case "identifier":
                        identifier = value;
                        break;
                }
            } catch (Exception e) {
                
                e.printStackTrace();
                
            }
        }
        
    }
    
    
    /**
     * Checks only the sound file. An empty or blank path fails first; a path that no longer exists
     * on disk fails second. Each failure shows an error dialog and returns false, and only a path
     * that passes both checks returns true.
     */
    public final boolean isInputValid() {
        
        if (filePathField.getText().trim().isEmpty()) {
            
            JOptionPane.showMessageDialog(parentWindow, 
                    "Please choose an audio file.", "Missing Sound File",
                    JOptionPane.ERROR_MESSAGE);

            return false;
        } else if (!new File(filePathField.getText().trim()).exists()) {
            
            JOptionPane.showMessageDialog(parentWindow, 
                    "The selected audio file no longer exists in the location.",
                    "Missing Sound File", JOptionPane.ERROR_MESSAGE);

            return false;
        }

        return true;
        
    }
    
    
    /**
     * Clearing the map first means the keys of unticked options are left out, instead of keeping
     * values from an earlier call.
     */
    @Override
    public final void collectSettings() {
        
        properties.clear();

        // Focus moves to the path field before any value is read, so a spinner still being typed
        // into loses focus first. With JFormattedTextField's default focus-lost behavior, that
        // commits the typed value.
        filePathField.requestFocus();
        filePathField.grabFocus();

        // "file", "editing", "identifier", the three playback booleans and "volume-controls" are
        // written on every call. The remaining keys appear only when their check box is ticked.
        properties.put("file", filePathField.getText());
        properties.put("editing", true);
        properties.put("identifier", identifier);

        if (widthCheckBox.isSelected()) {
            
            properties.put("width", widthSpinner.getValue());
            
        }

        if (heightCheckBox.isSelected()) {
            
            properties.put("height", heightSpinner.getValue());
            
        }

        if (alignCheckBox.isSelected()) {
            
            properties.put("align", alignComboBox.getSelectedItem().toString());
            
        }

        if (maxPlayCheckBox.isSelected()) {
            
            properties.put("max-play", maxPlaySpinner.getValue());
            
        }

        properties.put("seekable", seekableCheckBox.isSelected());
        properties.put("pausable", pausableCheckBox.isSelected());
        properties.put("stoppable", stoppableCheckBox.isSelected());

        if (colorCheckBox.isSelected()) {
            
            // The color is stored as text produced by AudioTag.formatColor, not as a Color object.
            properties.put("background-color", AudioTag.formatColor(backgroundColorButton.getColor()));
            
        }

        // The enum constant itself goes into the map, not its text.
        properties.put("volume-controls", volumeControlsCheckBox.isSelected() ? VolumeControls.FULL : VolumeControls.NONE);

        if (defaultVolumeCheckBox.isSelected()) {
            
            properties.put("volume", volumeSpinner.getValue());
            
        }

        if (borderCheckBox.isSelected()) {
            
            properties.put("border-size", borderSizeSpinner.getValue());
            properties.put("border-color", AudioTag.formatColor(borderColorButton.getColor()));
            properties.put("border-style", borderStyleComboBox.getSelectedItem().toString());
            
        }

        if (paddingCheckBox.isSelected()) {
            
            // Joins the four sides with single spaces in top, left, bottom, right order; sides of
            // 5, 10, 5 and 10 give "5 10 5 10".
            String paddingCss = paddingTopSpinner.getValue() + " "
                                + paddingLeftSpinner.getValue() + " "
                                + paddingBottomSpinner.getValue() + " "
                                + paddingRightSpinner.getValue();

            properties.put("padding", paddingCss);
            
        }
        
    }
    
    
    /**
     * Dispatches on which component fired, using reference equality. Each check box branch sets
     * its editors' enabled state to the box's current selection, which is why other code toggles
     * boxes with doClick.
     */
    @Override
    public final void actionPerformed(final ActionEvent evt) {
        
        if (evt.getSource() == widthCheckBox) {
            
            widthSpinner.setEnabled(widthCheckBox.isSelected());
            
        } else if (evt.getSource() == alignCheckBox) {
            
            alignComboBox.setEnabled(alignCheckBox.isSelected());
            
        } else if (evt.getSource() == heightCheckBox) {
            
            heightSpinner.setEnabled(heightCheckBox.isSelected());
            
        } else if (evt.getSource() == maxPlayCheckBox) {
            
            maxPlaySpinner.setEnabled(maxPlayCheckBox.isSelected());
            
        } else if (evt.getSource() == colorCheckBox) {
            
            backgroundColorButton.setEnabled(colorCheckBox.isSelected());
            
        } else if (evt.getSource() == defaultVolumeCheckBox) {
            
            volumeSpinner.setEnabled(defaultVolumeCheckBox.isSelected());
            
        } else if (evt.getSource() == borderCheckBox) {
            
            borderSizeSpinner.setEnabled(borderCheckBox.isSelected());
            borderColorButton.setEnabled(borderCheckBox.isSelected());
            borderStyleComboBox.setEnabled(borderCheckBox.isSelected());
            
        } else if (evt.getSource() == paddingCheckBox) {
            
            paddingTopSpinner.setEnabled(paddingCheckBox.isSelected());
            paddingLeftSpinner.setEnabled(paddingCheckBox.isSelected());
            paddingBottomSpinner.setEnabled(paddingCheckBox.isSelected());
            paddingRightSpinner.setEnabled(paddingCheckBox.isSelected());
            
        } else if (evt.getSource() == microPresetButton) {
                // For micro default player
                // Only properties that needs to be set is
                // width, height, borderSize (Size and Style),
                // borderStyle, padding, stoppable (disabled),
                // and volumeControls (disabled)
                if (!widthCheckBox.isSelected()) {
                    
                    widthCheckBox.doClick();
                    
                }

                if (!heightCheckBox.isSelected()) {
                    
                    heightCheckBox.doClick();
                    
                }

                if (borderCheckBox.isSelected()) {
                    
                    borderCheckBox.doClick();
                    
                }

                if (paddingCheckBox.isSelected()) {
                    
                    paddingCheckBox.doClick();
                    
                }

                if (volumeControlsCheckBox.isSelected()) {
                    
                    volumeControlsCheckBox.doClick();
                    
                }

                widthSpinner.setValue(40);
                heightSpinner.setValue(40);
                paddingTopSpinner.setValue(5);
                paddingLeftSpinner.setValue(5);
                paddingBottomSpinner.setValue(5);
                paddingRightSpinner.setValue(5);
                stoppableCheckBox.setSelected(false);
                borderStyleComboBox.setSelectedItem(BorderStyle.SOLID);
                borderSizeSpinner.setValue(1);
                borderColorButton.setColor(null);
            
        } else if (evt.getSource() == miniPresetButton) {
                // For mini default player
                // Only properties that needs to be set is
                // width, height, border, padding, & borderStyle
                if (!widthCheckBox.isSelected()) {
                    
                    widthCheckBox.doClick();
                    
                }

                if (!heightCheckBox.isSelected()) {
                    
                    heightCheckBox.doClick();
                    
                }

                if (!borderCheckBox.isSelected()) {
                    
                    borderCheckBox.doClick();
                    
                }

                if (paddingCheckBox.isSelected()) {
                    
                    paddingCheckBox.doClick();
                    
                }

                paddingTopSpinner.setValue(5);
                paddingLeftSpinner.setValue(5);
                paddingBottomSpinner.setValue(5);
                paddingRightSpinner.setValue(5);
                widthSpinner.setValue(120);
                heightSpinner.setValue(40);
                borderStyleComboBox.setSelectedItem(BorderStyle.NONE);
            
        } else if (evt.getSource() == regularPresetButton) {
                // For regular default player
                // Only properties that needs to be set is
                // width, height, padding, border, borderSize (Size),
                // borderColor, volume-controls, and borderStyle
                if (!widthCheckBox.isSelected()) {
                    
                    widthCheckBox.doClick();
                    
                }

                if (!heightCheckBox.isSelected()) {
                    
                    heightCheckBox.doClick();
                    
                }

                if (borderCheckBox.isSelected()) {
                    
                    borderCheckBox.doClick();
                    
                }

                if (paddingCheckBox.isSelected()) {
                    
                    paddingCheckBox.doClick();
                    
                }

                if (volumeControlsCheckBox.isSelected()) {
                    
                    volumeControlsCheckBox.doClick();
                    
                }

                paddingTopSpinner.setValue(5);
                paddingLeftSpinner.setValue(5);
                paddingBottomSpinner.setValue(5);
                paddingRightSpinner.setValue(5);
                widthSpinner.setValue(370);
                heightSpinner.setValue(40);
                borderStyleComboBox.setSelectedItem(BorderStyle.SOLID);
                borderSizeSpinner.setValue(1);
                borderColorButton.setColor(null);
            
        } else if (evt.getSource() == standardPresetButton) {
                // For full default player
                // Only properties that needs to be toggled are
                // width (disabled), height (disabled),
                // volume-controls (enabled), border (disabled),
                // borderStyle, borderSize (Size), and borderColor.
                if (widthCheckBox.isSelected()) {
                    
                    widthCheckBox.doClick();
                    
                }

                if (heightCheckBox.isSelected()) {
                    
                    heightCheckBox.doClick();
                    
                }

                if (borderCheckBox.isSelected()) {
                    
                    borderCheckBox.doClick();
                    
                }

                if (!volumeControlsCheckBox.isSelected()) {
                    
                    volumeControlsCheckBox.doClick();
                    
                }

                widthSpinner.setValue(0);
                heightSpinner.setValue(0);
                borderStyleComboBox.setSelectedItem(BorderStyle.SOLID);
                borderSizeSpinner.setValue(1);
                borderColorButton.setColor(null);
            
        } else if (evt.getSource() == browseButton) {
            
            // Each guard below shows a message and returns early: a cancelled dialog, a missing
            // file, an unreadable file, and an unsupported extension.
            fileChooser.setDialogTitle("Choose an Audio File");

            int fileOption = fileChooser
                    .showOpenDialog(parentWindow);

            if (fileOption != JFileChooser.APPROVE_OPTION) {
                
                return;
                
            } else if (fileChooser.getSelectedFile() == null
                    || !fileChooser.getSelectedFile()
                    .exists()) {
                
                JOptionPane.showMessageDialog(parentWindow,
                        "The selected File does not exist or is invalid.",
                        "Invalid File",
                        javax.swing.JOptionPane.INFORMATION_MESSAGE);

                return;
            } else if (!fileChooser.getSelectedFile()
                    .canRead()) {
                
                JOptionPane.showMessageDialog(parentWindow,
                        "The selected File's permission restricts usage. Please change the permission settings.",
                        "File Permissions",
                        javax.swing.JOptionPane.INFORMATION_MESSAGE);

                return;
            }

            File selectedFile = fileChooser.getSelectedFile();

            // The extension is taken from the last dot of the lowercased name; "Song.MP3" yields
            // ".mp3". AppState.audioExtensions must therefore hold lowercase entries with the
            // leading dot. A name with no dot at all is rejected before the substring call.
            if (!selectedFile.getName().contains(".") || !Arrays.asList(AppState.audioExtensions).contains(
                    selectedFile.getName().toLowerCase().substring(selectedFile.getName().lastIndexOf(".")))) {
                
                JOptionPane.showMessageDialog(parentWindow,
                        "The selected File is not supported!",
                        "Invalid File",
                        javax.swing.JOptionPane.INFORMATION_MESSAGE);

                return;
            }

            // The wait dialog is opened here but not closed. The path field is not filled here
            // either; both are left to the FileLoadCallback built with this panel and the chosen
            // file.
            ProjectController.showWaitDialog("Reading File",
                    "Checking sound file...please wait!",
                    parentWindow);

            AudioPlayer.load(selectedFile,
                    new FileLoadCallback(this, selectedFile));
            
        } else if (evt.getSource() == backgroundColorButton) {
            
            // The chooser returns null when cancelled, so the current color is kept.
            Color newColor = JColorChooser.showDialog(
                    parentWindow,
                    "Pick Background Color",
                    backgroundColorButton.getColor());

            if (newColor != null) {
                
                backgroundColorButton.setColor(newColor);
                
            }
            
        } else if (evt.getSource() == borderColorButton) {
            
            Color newColor = JColorChooser.showDialog(
                    parentWindow,
                    "Choose Border Color",
                    borderColorButton.getColor());

            if (newColor != null) {
                
                borderColorButton.setColor(newColor);
                
            }
            
        }
        
    }

    /**
     * Refreshes the map from the controls, copies it into the AudioTag and returns the tag's HTML.
     * settings is non-null here because every constructor path goes through the AudioTag
     * constructor.
     */
    public final String getSettingsString() {
        
        collectSettings();
        settings.setProperties(properties);

        return settings.toHtml();
        
    }
    
}
