package org.dornetec.validation.demo;

/**
 * Shows a new ErrorProviderTest window.
 */
class ErrorProviderTest$1 implements Runnable {

    @Override
    public void run() {
        // Creates the window and shows it on whichever thread runs this.
        new ErrorProviderTest().setVisible(true);
    }
}
