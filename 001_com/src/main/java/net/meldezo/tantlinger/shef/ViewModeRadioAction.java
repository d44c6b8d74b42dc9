/*
 * A radio-style action for one view tab: index 0 is labelled rich text and any other index is
 * labelled source. Executing it selects that tab and marks the action selected, and contextChanged
 * syncs the selection with the current tab. Both do nothing unless viewModeState is 1.
 */
package net.meldezo.tantlinger.shef;

import java.awt.event.ActionEvent;

import net.meldezo.tantlinger.ui.ContextAction;

final class ViewModeRadioAction extends ContextAction
{

    private int viewModeIndex;
    private HTMLEditorPane _editor;


    public ViewModeRadioAction(HTMLEditorPane editor, int index)
    {
    	super(index != 0 ? HTMLEditorPane.Messages.get("source") : HTMLEditorPane.Messages.get("rich_text"));
	    _editor = editor;

        // viewModeIndex is set only if viewModeState is 1 at construction; otherwise it stays 0.
        if(_editor.viewModeState == 1)
            viewModeIndex = index;
        putValue("BUTTON_TYPE", "radio");
    }

    protected final void execute(ActionEvent actionevent)
    {
        if(_editor.viewModeState != 1) return;

        _editor.viewTabs.setSelectedIndex(viewModeIndex);
        setSelected(true);
    }

    protected final void contextChanged()
    {
        if(_editor.viewModeState != 1) return;
        else
        {
            // Selected exactly when the pane's current tab matches this action's index, so only
            // one radio in the pair is on.
            boolean selected = _editor.viewTabs.getSelectedIndex() == viewModeIndex;
            setSelected(selected);
            return;
        }
    }
}
