package com.sydato.android.messaging.event;

/**
 * The Twitter list reached its end: the next page is wanted.
 */
public class LoadMore {
}
