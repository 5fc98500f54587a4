package com.sydato.android.messaging.event;

/**
 * Signing in to Twitter failed.
 */
public class TwitterLoginFailed {
}
