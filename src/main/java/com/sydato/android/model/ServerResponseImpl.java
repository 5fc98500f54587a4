package com.sydato.android.model;

/**
 * Base of the server's JSON replies.
 */
public class ServerResponseImpl {
}
