package com.jalbetor.apps.smartexaminer.manager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.table.AbstractTableModel;

/**
 * Table model that reads rows straight from an open ResultSet. The query stays open until
 * closeResultSet or the next load.
 */
final class UserTableModel
        extends AbstractTableModel
{
    /**
     * Instantiates a new user table model.
     * 
     * @param panel the panel
     * @param baseQuery the base query
     */
    public UserTableModel(UserManagementPanel panel, String baseQuery)
    {
        super();
        this.panel = panel;
        this.loadUsers(baseQuery, null);
    }

    /**
     * Load users.
     * 
     * @param baseQuery the base query
     * @param filterText the filter text
     */
    public final void loadUsers(String baseQuery, String filterText)
    {
        // Kept so that refresh() reruns the same query with the same filter.
        this.baseQuery = baseQuery;
        this.filterText = filterText;

        // Disable the account action buttons until a row is selected
        panel.deleteButton.setEnabled(false);
        panel.changeTypeButton.setEnabled(false);
        panel.resetPasswordButton.setEnabled(false);

        // Execute query
        if (query != null) {
            this.closeResultSet();
        }
        query = new DatabaseQuery(baseQuery);
        if (query.isConnected()) {
            try {
                PreparedStatement statement = query.getStatement();
                // A non-null filter requires a query with exactly three placeholders, each bound
                // to %text%. A null filter requires a query with none.
                if (filterText != null) {
                    statement.setString(1, "%" + filterText + "%");
                    statement.setString(2, "%" + filterText + "%");
                    statement.setString(3, "%" + filterText + "%");
                }
                resultSet = statement.executeQuery();
            } catch (Exception ex) {
                ex.printStackTrace();
                // Cleared first, so closeResultSet closes only the query.
                resultSet = null;
                this.closeResultSet();
            }
        } else {
            AppUtil.showError(query.getError());
            this.closeResultSet();
        }
        // Fired on failure too, so the table then shows zero rows.
        fireTableDataChanged();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public final int getRowCount()
    {
        // Moving to the last row gives the count through getRow, so the result set must be
        // scrollable. Any exception yields 0. Each call also rewrites countLabel.
        if (resultSet != null) {
            try {
                resultSet.last();
                panel.countLabel.setText("     " + resultSet.getRow() + " on list.");
                return resultSet.getRow();
            } catch (Exception ex) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnCount()
     */
    @Override
    public final int getColumnCount()
    {
        return columnNames.length;
    }

    /*
     * (non-Javadoc)
     * @see
     * javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    @Override
    public final String getColumnName(int index)
    {
        return columnNames[index];
    }

    /**
     * Close result set.
     */
    public final void closeResultSet()
    {
        // query is always set, because the constructor calls loadUsers before anything else can
        // run.
        try {
            if (resultSet != null) {
                resultSet.close();
                resultSet = null;
            }
        } catch (Exception ex) {
            // skip exception
        }
        // close Database too
        query.close();
    }

    /*
     * (non-Javadoc)
     * @see
     * javax.swing.table.AbstractTableModel#isCellEditable(int, int)
     */
    @Override
    public final boolean isCellEditable(int row, int col)
    {
        // JTable asks this when an edit is attempted, such as on a click, so it serves as the
        // selection hook: it records the row's id and type and enables the action buttons.
        // Returning false keeps every cell read-only.
        selectedId = (Integer) this.getValueAt(row, 999);
        selectedType = (AccountType) this.getValueAt(row, 3);
        panel.deleteButton.setEnabled(true);
        panel.changeTypeButton.setEnabled(true);
        panel.resetPasswordButton.setEnabled(true);
        return false;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public final Object getValueAt(int row, int col)
    {
        try {
            // JDBC rows are 1-based, while table rows are 0-based.
            resultSet.absolute(row + 1);
            switch (col) {
            case 0:
                return resultSet.getString("firstname");
            case 1:
                return resultSet.getString("lastname");
            case 2:
                return resultSet.getString("username");
            case 3:
                // 9 means ADMIN; any other stored value is shown as REGULAR.
                return (resultSet.getInt("account_type") == 9) ? AccountType.ADMIN : AccountType.REGULAR;
                /* hidden data */
            case 999:
                // Column 999 lies outside the four named columns, so JTable never requests it.
                // Only isCellEditable reads it.
                return resultSet.getInt("id");
            default:
                return "";
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Gets the selected id.
     * 
     * @return the selected id
     */
    public final int getSelectedId()
    {
        // 0 until a row has been clicked.
        return selectedId;
    }

    /**
     * Gets the selected type.
     * 
     * @return the selected type
     */
    public final AccountType getSelectedType()
    {
        return selectedType;
    }

    /**
     * Refresh.
     */
    public final void refresh()
    {
        this.loadUsers(baseQuery, filterText);
    }

    /**
     * The baseQuery field.
     */
    private String baseQuery;
    /**
     * The filter text.
     */
    private String filterText;
    /**
     * The selected id.
     */
    private int selectedId;
    /**
     * The list of column names for the JTable
     */
    private String columnNames[] = { "Firstname", "Lastname", "Login ID", "Account Type" };

    /**
     * The result of the database execution
     */
    private ResultSet resultSet;

    /**
     * The selected type.
     */
    private AccountType selectedType;

    /**
     * The Database Query Object.
     */
    private DatabaseQuery query;

    /**
     * The UserManagementPanel Object.
     */
    private UserManagementPanel panel;
}
