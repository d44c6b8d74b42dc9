package com.jalbetor.apps.smartlearn;

import java.util.ArrayList;

/**
 * Keeps at most one CustomRadioButton of a question selected.
 */
public class CustomButtonGroup {
    private final ArrayList<CustomRadioButton> buttons = new ArrayList<>();

    public void add(CustomRadioButton button) {
        buttons.add(button);
    }

    /** Selects an enabled button and deselects the others. */
    public void select(CustomRadioButton button) {
        if (button.isEnabled())
            forceSelect(button);
    }

    /** Selects the button even when it is disabled. */
    public void forceSelect(CustomRadioButton button) {
        for (CustomRadioButton b : buttons)
            b.setSelected(b == button);
    }

    public void reset() {
        for (CustomRadioButton b : buttons)
            b.setSelected(false);
    }
}
