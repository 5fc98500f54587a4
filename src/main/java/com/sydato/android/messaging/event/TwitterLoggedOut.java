package com.sydato.android.messaging.event;

/**
 * The user signed out of Twitter.
 */
public class TwitterLoggedOut {
}
