/*
 * Runnable that switches an examinee info form's editing state. Action 1 enables editing, action 2
 * disables it, and any other value does nothing.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class ExamineeActionRunner implements Runnable {
    private final int action;
    private final ExamineeInfoPanel form;
    
    ExamineeActionRunner(final int action, final ExamineeInfoPanel form) {
        this.action = action;
        this.form = form;
    }
    
    @Override
    public final void run() {
        if (this.action == 1) {
            this.form.enableEditing();
        }
        else if (this.action == 2) {
            this.form.disableEditing();
        }
    }
}
