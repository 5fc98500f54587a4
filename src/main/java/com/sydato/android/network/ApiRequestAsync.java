/*
 * onStart runs on the caller's thread before any work starts, and getRequest then runs on
 * AsyncTask's thread pool, so several instances can run at once. A RetrofitError is turned into an
 * ErrorResponse in the background. onPostExecute then picks onSuccess or onError from the result's
 * type, and a cancelled task calls onCancel instead.
 */
package com.sydato.android.network;

import android.os.AsyncTask;

import com.sydato.android.model.ErrorResponse;

import retrofit.RetrofitError;

/**
 * Runs an ApiRequest in the background and hands its answer, or its error, to the main thread.
 */
public abstract class ApiRequestAsync<T> {

    protected abstract ApiRequest<T> getRequest();

    protected abstract void onStart();

    protected abstract void onSuccess(T response);

    protected abstract void onError(ErrorResponse error);

    protected abstract void onCancel();

    public void execute(final AccountApi api) {
        onStart();
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    return getRequest().executeRequest(api);
                } catch (RetrofitError e) {
                    return ApiUtil.parseError(e);
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(Object result) {
                // An ErrorResponse goes to onError; any other result, null included, is cast to T
                // and passed to onSuccess.
                if (result instanceof ErrorResponse) {
                    onError((ErrorResponse) result);
                } else {
                    onSuccess((T) result);
                }
            }

            @Override
            protected void onCancelled() {
                onCancel();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
