package com.sydato.android.messaging.event;

/**
 * The user signed in to Twitter.
 */
public class TwitterLoggedIn {
}
