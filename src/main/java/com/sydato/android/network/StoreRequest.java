package com.sydato.android.network;

import android.content.Context;
import android.os.AsyncTask;

import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.persistence.StoreCache;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Asks the guide store for one catalog page in the background and hands its JSON array to the
 * listener on the main thread. Each answer is kept in the StoreCache under the page's key; when
 * the store cannot be reached the kept answer is used, or an empty array.
 */
public abstract class StoreRequest extends AsyncTask<Void, Void, JSONArray> {

    public interface Listener {
        void onLoaded(JSONArray items);
    }

    private final Context context;
    private final String key;
    private final Listener listener;

    public StoreRequest(Context context, String key, Listener listener) {
        this.context = context.getApplicationContext();
        this.key = key;
        this.listener = listener;
    }

    protected abstract Response call(StoreApi api);

    @Override
    protected JSONArray doInBackground(Void... params) {
        StoreCache cache = StoreCache.get();
        try {
            byte[] answer;
            try {
                answer = readAll(call(ApiUtil.newStoreApi(context)).getBody().in());
                cache.write(key, answer);
            } catch (RetrofitError e) {
                answer = cache.read(key);
            }
            return answer == null ? new JSONArray() : new JSONArray(new String(answer, "UTF-8"));
        } catch (IOException | JSONException e) {
            return new JSONArray();
        }
    }

    @Override
    protected void onPostExecute(JSONArray items) {
        listener.onLoaded(items);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GuideBundleFactory.copy(in, out);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
