package com.sydato.android.app.activity.guide.details.session.datetime;

/**
 * Four text slots for one date/time row; a null or empty slot is hidden by DatetimeView, so
 * implementations fill only those they use.
 */
public interface ViewModel {
    /**
     * This text should appear in a bold font on the left
     */
    String getBoldLeft();

    /**
     * This text should appear in a regular font on the left
     */
    String getLeft();

    /**
     * This text should appear in a bold font on the right
     */
    String getBoldRight();

    /**
     * This text should appear in a regular font on the right
     */
    String getRight();
}
