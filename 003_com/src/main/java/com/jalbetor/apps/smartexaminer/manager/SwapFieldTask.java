package com.jalbetor.apps.smartexaminer.manager;

/**
 * Swaps which password field sits in passwordPanel. passwordMasked true means the hidden field is
 * currently shown, so the visible one is added in its place.
 */
final class SwapFieldTask implements Runnable {

    private ActivationDialog dialog;

    SwapFieldTask(ActivationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.passwordPanel.removeAll();
        this.dialog.passwordPanel.repaint();
        this.dialog.passwordPanel.revalidate();
        if (this.dialog.passwordMasked) {
            this.dialog.passwordPanel.add(this.dialog.registerPasswordField);
        } else {
            this.dialog.passwordPanel.add(this.dialog.registerMaskedPasswordField);
        }
        // The flag is flipped only after the swap, so it describes the field now shown.
        this.dialog.passwordMasked = !this.dialog.passwordMasked;
        this.dialog.passwordPanel.repaint();
        this.dialog.passwordPanel.revalidate();
    }
}
