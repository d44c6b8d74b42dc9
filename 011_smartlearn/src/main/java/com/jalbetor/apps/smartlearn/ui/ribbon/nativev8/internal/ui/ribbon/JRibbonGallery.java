package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.internal.ui.ribbon;

import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.JCommandToggleButton;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The toggle buttons of one ribbon gallery. Selecting a button through the gallery selects it,
 * deselects the others and tells the selection handler.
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

    public int getButtonCount() {
        return buttons.size();
    }

    public JCommandToggleButton getButtonAt(int index) {
        return buttons.get(index);
    }

    public void setSelectedButton(JCommandToggleButton selected) {
        for (JCommandToggleButton button : buttons)
            button.setSelected(button == selected);
        if (selectionHandler != null && selected != null)
            selectionHandler.accept(selected);
    }
}
