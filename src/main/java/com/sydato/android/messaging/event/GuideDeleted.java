package com.sydato.android.messaging.event;

import de.greenrobot.event.EventBus;

/**
 * Posted on the default EventBus once a guide's files are gone.
 */
public class GuideDeleted {

    public final String productIdentifier;

    private GuideDeleted(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public static void post(String productIdentifier) {
        EventBus.getDefault().post(new GuideDeleted(productIdentifier));
    }
}
