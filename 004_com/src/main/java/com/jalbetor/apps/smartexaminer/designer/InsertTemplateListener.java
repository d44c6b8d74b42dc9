/*
 * Inserts the template whose radio button is selected into the editor last passed to
 * showInsertTemplates, then disposes of the dialog; when nothing is selected, the click does
 * nothing.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InsertTemplateListener implements ActionListener {
    public final void actionPerformed(ActionEvent ae) {
        if (AppState.buttonGroup.getSelection() != null) {
            for (int i = 0; i < AppState.buttons.length; i++) {
                if (AppState.buttons[i].isSelected()) {
                	net.meldezo.tantlinger.ui.text.HtmlUtil.insertHtml(AppState.resolveStaticImagePath(ExpressionTemplates.TEMPLATES[i]), AppState.insertEditor);
                    AppState.partitionDialog.dispose();
                    break;
                }
            }
        }
    }
}
