/*
 * Checks on a worker thread whether a database server answers at AppUtil.serverIp, which
 * IpConnectListener sets before handing this task to AppUtil.executor. The isConnected result of a
 * DatabaseQuery picks the path. On success the trimmed IP is written to the webserver_ip row of
 * the utilities table and HideWindowTask is queued. On failure ServerNotFoundNotifier is queued
 * instead. Both paths close the query and hide the progress dialog first, and the dialog changes
 * go through SwingUtilities.invokeLater.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

    final class ServerConnectTask implements Runnable{
        private final JTextField ipField;
        private final PartitionDialog parentWindow;

        ServerConnectTask(IpConnectListener listener, JTextField field, PartitionDialog window){
        this.ipField = field;
        this.parentWindow = window;
        }

        /**
         * The connection uses AppUtil.serverIp but the value saved below is read again from
         * ipField; IpConnectListener filled the former from the same trimmed field text.
         */
        public void run() {
                //Check that the database server can be reached
                                                DatabaseQuery mysql = new DatabaseQuery("SHOW TABLES", "mysql", AppUtil.serverIp);
                                                if (mysql.isConnected()) {
                                                    mysql.close();
                                                    //Hide dialog
                                                    ExamAndExamineeActions.hideProgress();
                                                    //Close mysql connection and save ip in sqlite
                                                    DatabaseStatement mysqlite = new DatabaseStatement("UPDATE utilities SET value = ? WHERE property = 'webserver_ip'");
                                                    // An update failure is only printed; the statement
                                                    // is still closed and the dialog still hidden, so
                                                    // setup goes on without the saved IP.
                                                    try {
                                                        //Set the ip value
                                                        mysqlite.getStatement().setString(1, ipField.getText().trim());
                                                        //Execute the update query
                                                        mysqlite.getStatement().executeUpdate();
                                                    } catch (Exception e) {
                                                        //Exception occured
                                                        e.printStackTrace();
                                                    }
                                                    //Close
                                                    mysqlite.close();
                                                    ///quit after completing setup
                                                    SwingUtilities.invokeLater(new HideWindowTask(this, parentWindow));
                                                    ///then continue
                                                } else {
                                                    // Closed in this branch too, so the query is
                                                    // released whether or not the server answered.
                                                    mysql.close();
                                                    //Hide dialog
                                                    ExamAndExamineeActions.hideProgress();
                                                    //Notify the server could not be located
                                                    SwingUtilities.invokeLater(new ServerNotFoundNotifier(this, parentWindow, ipField));
                                                    return;
                                                }
                                            }
    }
