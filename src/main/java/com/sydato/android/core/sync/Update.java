package com.sydato.android.core.sync;

/**
 * Changes to send, and the marker that is stored as the last time synced once they are sent.
 */
public class Update<T> {

    private final T data;
    private final long marker;

    public Update(T data, long marker) {
        this.data = data;
        this.marker = marker;
    }

    public T getData() {
        return data;
    }

    public long getMarker() {
        return marker;
    }
}
