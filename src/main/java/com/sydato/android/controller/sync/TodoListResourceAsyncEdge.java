package com.sydato.android.controller.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.android.DaoSession;
import com.sydato.android.TodoItem;
import com.sydato.android.TodoList;
import com.sydato.android.controller.sync.local.TodoItemResource;
import com.sydato.android.controller.sync.local.TodoListResource;
import com.sydato.android.controller.sync.local.TodoListResourceUpdateGenerator;
import com.sydato.android.core.messaging.BroadcastMessageManager;
import com.sydato.android.core.sync.SharedPreferencesTimestampStorage;
import com.sydato.android.core.sync.TimestampStorage;
import com.sydato.android.core.sync.Update;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.SyncApi;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.LogUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit.RetrofitError;

/**
 * Syncs the to-do lists with the server, one call at a time in the background. Up sends what
 * changed since the last upload; down stores what the server has changed since the last download.
 * Each side keeps its own timestamp in "edge_preference"; a failed call leaves it, so the next sync
 * tries the same changes again.
 */
public class TodoListResourceAsyncEdge {

    /** The message sent after lists came down. */
    public static final String CHANGED = "com.sydato.android.TODO_LISTS_CHANGED";

    private static final String TAG = "TodoListResourceAsyncEdge";

    /**
     * Replaced when a different context arrives; the replaced instance's executor still runs what
     * was already queued on it.
     */
    private static TodoListResourceAsyncEdge instance;

    private final Context context;
    /**
     * A single worker thread serializes up and down, so within one instance they never run at the
     * same time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TodoListResourceAsyncEdge(Context context) {
        this.context = context;
    }

    /**
     * One per application context.
     */
    public static synchronized TodoListResourceAsyncEdge getInstance(Context context) {
        // Compared by identity, so callers that always pass the same application context keep one
        // instance and one queue.
        if (instance == null || instance.context != context) {
            instance = new TodoListResourceAsyncEdge(context);
        }
        return instance;
    }

    public void syncUp() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                up();
            }
        });
    }

    public void syncDown() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                down();
            }
        });
    }

    private TimestampStorage getStorage(String key) {
        // Both directions share one preferences file, told apart by the up: and down: key
        // prefixes.
        SharedPreferences preferences = context.getSharedPreferences("edge_preference", Context.MODE_PRIVATE);
        return new SharedPreferencesTimestampStorage(key, preferences);
    }

    private void up() {
        TimestampStorage storage = getStorage("up:TODO_LIST_RESOURCE");
        DaoSession session = new GuidebookDatabase(context).newAppSession();
        Update<List<TodoListResource>> update = new TodoListResourceUpdateGenerator(
                session.getTodoListDao(), session.getTodoItemDao()).generate(storage.getTimestamp());
        // Nothing changed since the last upload, so no call is made and the timestamp stays as it
        // is.
        if (update.getData().isEmpty()) {
            return;
        }
        try {
            // A synchronous call on the worker thread that throws RetrofitError on failure, which
            // skips the timestamp update.
            ApiUtil.newSyncApi(context).putTodoLists(SessionState.getInstance(context).getData(), update.getData());
            // Saved only after success; the generator's marker, not the current time, becomes the
            // starting point of the next upload.
            storage.setTimestamp(update.getMarker());
        } catch (RetrofitError e) {
            LogUtil.e(TAG, ApiUtil.parseError(e));
        }
    }

    private void down() {
        TimestampStorage storage = getStorage("down:TODO_LIST_RESOURCE");
        final SyncApi.TodoListsResponse response;
        try {
            response = ApiUtil.newSyncApi(context).getTodoLists(SessionState.getInstance(context).getData(),
                    storage.getTimestamp());
        } catch (RetrofitError e) {
            // On failure neither the database nor the down timestamp changes, so the next sync
            // asks for the same range.
            LogUtil.e(TAG, ApiUtil.parseError(e));
            return;
        }
        // A local change not yet uploaded is kept over the server's older copy.
        final long uploaded = getStorage("up:TODO_LIST_RESOURCE").getTimestamp();
        final DaoSession session = new GuidebookDatabase(context).newAppSession();
        // All rows of the response are written in one transaction, so an exception partway leaves
        // none of them written.
        session.runInTx(new Runnable() {
            @Override
            public void run() {
                for (TodoListResource resource : response.lists) {
                    if (resource.getDetails() != null) {
                        // Details are stored whenever present, even when the list row itself is
                        // kept local.
                        session.getTodoListDetailsDao().insertOrReplace(resource.getDetails());
                    }
                    TodoList list = session.getTodoListDao().load(resource.getList().getId());
                    // The server's list replaces the local one unless the local row's received
                    // value is after the upload timestamp. For example, with an upload timestamp
                    // of 100, a local value of 150 is kept, while 90 or null is overwritten.
                    if (list == null || list.getReceived() == null || list.getReceived() <= uploaded) {
                        session.getTodoListDao().insertOrReplace(resource.getList());
                    }
                    for (TodoItemResource item : resource.getItems()) {
                        TodoItem local = session.getTodoItemDao().load(item.getItem().getId());
                        // Same rule per item. A kept item also keeps its local content and rank,
                        // because the continue skips those writes too.
                        if (local != null && local.getReceived() != null && local.getReceived() > uploaded) {
                            continue;
                        }
                        session.getTodoItemDao().insertOrReplace(item.getItem());
                        if (item.getContent() != null) {
                            session.getTodoItemContentDao().insertOrReplace(item.getContent());
                        }
                        if (item.getRank() != null) {
                            session.getTodoItemRankDao().insertOrReplace(item.getRank());
                        }
                    }
                }
            }
        });
        // Uses the server's time rather than the device clock, so the next download starts where
        // the server's answer ended.
        storage.setTimestamp(response.serverTime);
        // Sent after the transaction and the timestamp, even when the response held no lists, so
        // receivers that reload see the merged rows.
        new BroadcastMessageManager(context).sendMessage(CHANGED);
    }
}
