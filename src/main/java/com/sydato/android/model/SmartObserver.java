package com.sydato.android.model;

/**
 * Told the observed value each time it changes.
 */
public interface SmartObserver<T> {

    void update(T data);
}
