package com.sydato.android.messaging.event;

/**
 * A request to Twitter failed.
 */
public class TwitterRequestFailed {
}
