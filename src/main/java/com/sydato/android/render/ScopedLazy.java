package com.sydato.android.render;

import java.util.HashMap;
import java.util.Map;

/**
 * A value per key, made on first use for that key and kept until the key is cleared.
 */
public abstract class ScopedLazy<T, K> {

    private final Map<K, T> values = new HashMap<K, T>();

    protected abstract T create(K key);

    public synchronized T get(K key) {
        T value = values.get(key);
        if (value == null) {
            value = create(key);
            values.put(key, value);
        }
        return value;
    }

    public synchronized void clear(K key) {
        values.remove(key);
    }
}
