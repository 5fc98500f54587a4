package com.sydato.android.network.requestqueue;

/**
 * A job for the RequestQueue: onPreExecute on the calling thread, execute in the background, then
 * onSuccess or onError on the main thread.
 */
public interface Request<T, E> {

    void onPreExecute();

    Response<T, E> execute();

    void onSuccess(T data);

    void onError(E error);
}
