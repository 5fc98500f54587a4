package com.sydato.android.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work: onPreExecute on the starting thread, execute on a worker thread, then
 * onPostExecute on the main thread unless execute was cancelled.
 */
public abstract class Task<T> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private T result;

    /**
     * Thrown by execute when the work was given up.
     */
    public static class Cancelled extends Exception {
    }

    protected void onPreExecute() {
    }

    protected abstract T execute() throws Cancelled;

    protected void onPostExecute() {
    }

    protected T getResult() {
        return result;
    }

    public void start() {
        onPreExecute();
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    result = execute();
                } catch (Cancelled cancelled) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute();
                    }
                });
            }
        });
    }
}
