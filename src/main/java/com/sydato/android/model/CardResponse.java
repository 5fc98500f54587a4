/*
 * Adds nothing to ServerResponseImpl; it only gives one response its own type.
 */
package com.sydato.android.model;

public class CardResponse extends ServerResponseImpl {
}
