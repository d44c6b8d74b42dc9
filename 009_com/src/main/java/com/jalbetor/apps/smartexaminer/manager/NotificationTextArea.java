/*
 * Text area whose minimum size is always 100 by 100, whatever its text, so layouts honouring
 * minimum sizes keep it at least that large.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JTextArea;

final class NotificationTextArea
        extends JTextArea
{
    NotificationTextArea(String text) {
        super(text);
    }

    @Override
    public final Dimension getMinimumSize() {
        return new Dimension(100, 100);
    }
}
