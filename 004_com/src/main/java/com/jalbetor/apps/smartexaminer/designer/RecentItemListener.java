/*
 * Opens the project that a recent-projects menu item points to; the item's action command holds
 * the file path. If the file no longer exists, the item is detached and removed from both the menu
 * and the controller's list. Its row is then deleted from recent_projects and the user is told the
 * file is missing. Otherwise the file is passed to ProjectController.openFile.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.PreparedStatement;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

final class RecentItemListener implements ActionListener {
    private DocumentController menu;

    RecentItemListener(DocumentController menu) {
        this.menu = menu;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        String command = ev.getActionCommand();
        File file;
        if (!(file = new File(command)).exists()) {
            JMenuItem item = (JMenuItem)ev.getSource();
            // Detaching by reference works because the shared recentListener is the listener that
            // received this event.
            item.removeActionListener(menu.recentListener);
            menu.recentMenu.remove(item);
            menu.recentItems.remove(item);
            //remove file path
            SqliteDatabase db = new SqliteDatabase("DELETE FROM recent_projects WHERE location = ?");
            if (db.isOpen()) {
                try {
                    PreparedStatement statement = db.getStatement();
                    statement.setString(1, item.getActionCommand());
                    statement.executeUpdate();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                db.getError().printStackTrace();
            }
            db.close();
            JOptionPane.showMessageDialog(AppState.frame, "Project cannot be found. Project file may have been deleted or moved.", "Project File Missing", JOptionPane.INFORMATION_MESSAGE);
        } else {
            ProjectController.openFile(file);
        }
    }
}
