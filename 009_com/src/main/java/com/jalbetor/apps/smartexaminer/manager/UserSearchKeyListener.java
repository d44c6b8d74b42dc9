/*
 * Reloads the user table as the search text changes: blank text restores the unfiltered list,
 * while two or more characters add a name or username filter.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class UserSearchKeyListener
        extends KeyAdapter
{
    /**
     * Instantiates a new user search key listener.
     * 
     * @param panel the panel
     */
    UserSearchKeyListener(UserManagementPanel panel)
    {
        super();
        this.panel = panel;
    }

    /*
     * (non-Javadoc)
     * @see
     * java.awt.event.KeyAdapter#keyReleased(java.awt.event.KeyEvent)
     */
    @Override
    public final void keyReleased(KeyEvent e)
    {
        // Text of one non-blank character leaves the list as it is: 'a' changes nothing, 'ab'
        // filters.
        if (panel.searchField.getText().trim().isEmpty()) {
            panel.tableModel.loadUsers(UserManagementPanel.baseQuery, null);
        } else if (panel.searchField.getText().trim().length() >= 2) {
            String newQuery;

            newQuery = UserManagementPanel.baseQuery + " AND (firstname LIKE ? OR lastname LIKE ? OR username LIKE ?)";
            // The untrimmed text goes to the model, which wraps it in % for all three
            // placeholders, so 'jo' matches any first name, last name or username containing 'jo'.
            panel.tableModel.loadUsers(newQuery, panel.searchField.getText());
        }
    }

    /** The panel. */
    private UserManagementPanel panel;
}
