package com.jalbetor.apps.smartexaminer.canvas.integration;

/**
 * Why an integrator refused a design: a short title and the message shown to the user.
 */
public class IntegratorValidationError {
    private final String title;
    private final String message;

    public IntegratorValidationError(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
