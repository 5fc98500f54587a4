/*
 * Wraps one status int; each query compares it with a single EventRegistration constant, so a
 * status matching none of the four makes every query false.
 */
package com.sydato.android.app.activity.guide.details;

import com.sydato.android.app.activity.guide.details.session.EventRegistration;

/**
 * Reads one of EventRegistration's statuses.
 */
public class RegisterStatusViewModel {

    /**
     * Fixed at construction; a new status needs a new model.
     */
    private final int status;

    public RegisterStatusViewModel(int status) {
        this.status = status;
    }

    public boolean isRegistering() {
        return status == EventRegistration.REGISTERING;
    }

    public boolean isUnregistering() {
        return status == EventRegistration.UNREGISTERING;
    }

    public boolean isWaitlisted() {
        return status == EventRegistration.WAITLISTED;
    }

    public boolean isRegistered() {
        return status == EventRegistration.REGISTERED;
    }
}
