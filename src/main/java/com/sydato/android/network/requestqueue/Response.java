/*
 * Carries what a request's execute produced: a status and, depending on it, the data or the error.
 * Only the three factories build it, so a SUCCESS holds no error, an ERROR holds no data, and a
 * RETRY holds neither.
 */
package com.sydato.android.network.requestqueue;

/**
 * The outcome of Request.execute: a result, an error, or a request to try again later.
 */
public class Response<T, E> {

    public enum Status {
        SUCCESS,
        ERROR,
        RETRY
    }

    private final Status status;
    private final T data;
    private final E error;

    private Response(Status status, T data, E error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }

    public static <T, E> Response<T, E> success(T data) {
        return new Response<T, E>(Status.SUCCESS, data, null);
    }

    public static <T, E> Response<T, E> error(E error) {
        return new Response<T, E>(Status.ERROR, null, error);
    }

    /**
     * getData and getError both return null for a retry.
     */
    public static <T, E> Response<T, E> retry() {
        return new Response<T, E>(Status.RETRY, null, null);
    }

    public Status getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public E getError() {
        return error;
    }
}
