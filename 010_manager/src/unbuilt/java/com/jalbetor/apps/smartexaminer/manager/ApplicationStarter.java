/*
 * Runs the manager's startup by calling Starter's static steps in a fixed order on one shared
 * Starter instance, ending in a login. Saved credentials are tried first, and the main window
 * opens only when that login succeeds.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.util.concurrent.Executors;

/**
 * Runnable that executes the complete startup sequence.
 *
 * Delegates each startup phase to the corresponding Starter method.
 */
final class ApplicationStarter implements Runnable {

    /**
     * Executes the full startup sequence.
     */
    @Override
    public final void run() {
        final Starter owner;
        String[] savedCreds;
        ImportResult result;

        Starter.initialize(owner = new Starter());
        Starter.checkSingleInstance(owner);
        // ConnectButtonListener submits its connection test to this shared pool, so it is created
        // here, before the later steps.
        AppUtil.executor = Executors.newCachedThreadPool();
        Starter.prepareEnvironment(owner);
        Starter.loadServerIp(owner);
        Starter.initUniqueInstance(owner);
        final String version = ExamAndExamineeActions.version;

        Starter.loadSavedIp(owner);
        Starter.validateWebserver(owner);
        savedCreds = Starter.readCredentials(owner);
        result = null;
        // Login runs only when saved credentials exist; otherwise result stays null and
        // handleLogin gets an empty message.
        if ((savedCreds != null) && ((result = Starter.login(owner, savedCreds[0], savedCreds[1])).isSuccess())) {
            Starter.showMainWindow(owner);
        }
        else {
            Starter.handleLogin(owner, savedCreds == null ? null : savedCreds[0],
                    savedCreds == null ? null : savedCreds[1], result == null ? "" : result.getMessage());
        }
    }
}
