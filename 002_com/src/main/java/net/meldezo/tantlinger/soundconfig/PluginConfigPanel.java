package net.meldezo.tantlinger.soundconfig;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * A settings panel of an embedded plug-in (the audio player): it shows a map of properties and
 * collects them back from its controls.
 */
public abstract class PluginConfigPanel extends JPanel {

    protected final Map properties = new HashMap();

    /** Takes the properties and shows them in the controls. */
    public void applyProperties(Map values) {
        properties.clear();
        properties.putAll(values);
        applySettings();
    }

    public abstract void applySettings();

    public abstract void collectSettings();

    public abstract boolean isInputValid();
}
