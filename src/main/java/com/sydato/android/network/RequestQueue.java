/*
 * A process-wide serial queue for Request objects. queue calls onPreExecute on the caller's
 * thread, then hands the request to a single-thread executor. Its Response is posted to the main
 * looper, where the status picks onSuccess, onError or a delayed re-run. A retried request rejoins
 * the back of the executor's queue after the delay, so requests queued in the meantime run first.
 */
package com.sydato.android.network;

import android.os.Handler;
import android.os.Looper;

import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.network.requestqueue.Response;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests one at a time on a background thread, in the order queued; results are delivered
 * on the main thread, and a request that asks for a retry is run again after RETRY_DELAY.
 */
public class RequestQueue {

    /**
     * Thirty seconds, in the milliseconds that postDelayed expects.
     */
    static final long RETRY_DELAY = 30 * 1000;

    private static RequestQueue instance;

    /**
     * With one thread, a slow request holds up every request queued after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized RequestQueue getInstance() {
        if (instance == null) {
            instance = new RequestQueue();
        }
        return instance;
    }

    public <T, E> void queue(Request<T, E> request) {
        request.onPreExecute();
        execute(request);
    }

    private <T, E> void execute(final Request<T, E> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Response<T, E> response = request.execute();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(request, response);
                    }
                });
            }
        });
    }

    private <T, E> void deliver(final Request<T, E> request, Response<T, E> response) {
        switch (response.getStatus()) {
        case SUCCESS:
            request.onSuccess(response.getData());
            break;
        case ERROR:
            request.onError(response.getError());
            break;
        case RETRY:
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A retry calls only execute again; onPreExecute is not repeated.
                    execute(request);
                }
            }, RETRY_DELAY);
            break;
        }
    }
}
