package com.jalbetor.apps.smartexaminer.manager;

    /**
     * Displays the given form dialog
     */
    final class ValidationTask
            extends Object
            implements Runnable {
        //Holds the form dialog to display

        private final FormDialog target;

        /**
         * appStart is accepted but not stored.
         */
        ValidationTask(Starter appStart, FormDialog dialog) {
            target = dialog;
        }

        /**
         * display runs on whichever thread executes this task.
         */
        public void run() {
            //Display the target dialog
            target.display();
        }
    }
