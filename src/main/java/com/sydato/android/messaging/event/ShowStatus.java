package com.sydato.android.messaging.event;

import twitter4j.Status;

/**
 * A status in the Twitter list was chosen, to be shown on its own.
 */
public class ShowStatus {

    public final Status status;

    public ShowStatus(Status status) {
        this.status = status;
    }
}
