package com.sydato.android.core.sync;

/**
 * Collects what changed locally after a time.
 */
public interface UpdateGenerator<T> {

    Update<T> generate(long since);
}
