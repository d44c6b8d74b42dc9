package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.internal.ui.ribbon;

import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.JCommandToggleButton;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The toggle buttons of one ribbon gallery and the handler told of a selection.
 */
public class JRibbonGallery {
    private final List<JCommandToggleButton> buttons = new ArrayList<>();
    private Consumer<JCommandToggleButton> selectionHandler;

    public void addButton(JCommandToggleButton button) {
        buttons.add(button);
    }

    public void setSelectionHandler(Consumer<JCommandToggleButton> selectionHandler) {
        this.selectionHandler = selectionHandler;
    }
}
