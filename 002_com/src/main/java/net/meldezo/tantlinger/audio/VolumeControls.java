/*
 * Volume-control modes written as lowercase names, none or full. parse ignores case and
 * surrounding spaces, and returns DEFAULT, which is FULL, for unrecognized text.
 */
package net.meldezo.tantlinger.audio;

public enum VolumeControls {
    NONE,
    FULL;

    public static final VolumeControls DEFAULT = FULL;

    @Override
    public final String toString() {
        return super.toString().toLowerCase();
    }

    public static VolumeControls parse(String text) {
        VolumeControls[] controls;
        int count = (controls = values()).length;

        for(int index = 0; index < count; ++index) {
            VolumeControls control;
            if ((control = controls[index]).toString().equalsIgnoreCase(text.trim())) {
                return control;
            }
        }

        return DEFAULT;
    }
}
