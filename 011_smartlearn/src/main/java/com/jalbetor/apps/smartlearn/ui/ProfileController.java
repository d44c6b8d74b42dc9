/*
 * Forwards new, load and delete profile requests unchanged to the ActionHandler given at
 * construction; it keeps no other state.
 */
package com.jalbetor.apps.smartlearn.ui;

import com.jalbetor.apps.smartlearn.ActionHandler;

public class ProfileController {
    private final ActionHandler actionHandler;

    public ProfileController(ActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    public void newProfile() {
        actionHandler.newProfile();
    }

    public void loadProfile() {
        actionHandler.loadProfile();
    }

    public void deleteProfile() {
        actionHandler.deleteProfile();
    }
}
