/*
 * Whenever a tab change leaves tab 1 (the preview) selected, copies the editors into the current
 * question and rebuilds the preview from them; any other selected tab does nothing.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener2
implements ChangeListener
{
    private EssayEditorPanel editor;
    
    TabChangeListener2(EssayEditorPanel editor_)
    {
        this.editor = editor_;
    }
    
    public final void stateChanged(@SuppressWarnings("unused") ChangeEvent e)
    {
        if (editor.tabs.getSelectedIndex() == 1)
        {
            editor.saveEditorContent(editor.question);
            editor.updatePreview(editor.question);
        }
    }
}
