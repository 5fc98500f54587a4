package com.sydato.android.render;

/**
 * A value made on first use and kept.
 */
public abstract class Lazy<T> {

    private T value;

    protected abstract T create();

    public synchronized T get() {
        if (value == null) {
            value = create();
        }
        return value;
    }
}
