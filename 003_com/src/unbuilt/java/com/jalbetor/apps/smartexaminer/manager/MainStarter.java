package com.jalbetor.apps.smartexaminer.manager;

import java.util.concurrent.Executors;

    final class MainStarter
            extends Object
            implements Runnable {

        /**
         * The executor must exist before promptIpAddress, because the IP dialog submits its
         * connection task to AppUtil.executor.
         */
        public void run() {
            //Instantiate starter to initialize this application
            Starter appStart = new Starter();
            //Show
            Starter.showMainFrame();
            //initialize drivers
             appStart.initializeDrivers();
             appStart.createDirectories();
             //construct the executor with 8 threads
            AppUtil.executor = Executors.newFixedThreadPool(8);
            // Runs after the eight-thread executor has been created.
            appStart.setupWebServices();
            //Initialize look and feel and enable decorations
            appStart.initializeLookAndFeelAndDecorations();
            //Show the login required message and allow manager to set the ip.
            appStart.promptIpAddress();
        }
    }
