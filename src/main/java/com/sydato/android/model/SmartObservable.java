/*
 * Holds one value and calls each registered observer's update with it on every setData, even when
 * the value is unchanged. notifyObservers can also be called alone to resend the current value.
 */
package com.sydato.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A value that tells its observers each time it is set.
 */
public class SmartObservable<T> {

    private final List<SmartObserver<T>> observers = new ArrayList<SmartObserver<T>>();
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        notifyObservers();
    }

    public void notifyObservers() {
        // Iterates over a copy, so an observer can add or delete observers during update without a
        // ConcurrentModificationException. Observers added during a pass are first called on the
        // next pass.
        for (SmartObserver<T> observer : new ArrayList<SmartObserver<T>>(observers)) {
            observer.update(data);
        }
    }

    public void addObserver(SmartObserver<T> observer) {
        // Duplicates are kept: an observer added twice is called twice, and deleteObserver removes
        // one occurrence.
        observers.add(observer);
    }

    public void deleteObserver(SmartObserver<T> observer) {
        observers.remove(observer);
    }

    public void deleteObservers() {
        observers.clear();
    }
}
