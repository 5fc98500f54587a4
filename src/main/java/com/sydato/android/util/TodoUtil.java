package com.sydato.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sydato.android.DaoSession;
import com.sydato.android.TodoItem;
import com.sydato.android.TodoList;
import com.sydato.android.TodoListDao;
import com.sydato.android.TodoListDetails;
import com.sydato.android.controller.sync.SystemTimestampProvider;
import com.sydato.android.controller.sync.TodoListResourceAsyncEdge;
import com.sydato.android.core.sync.SharedPreferencesTimestampStorage;
import com.sydato.android.core.sync.TimestampStorage;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.SessionState;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class TodoUtil {

    public static final String TAG = "TodoUtil";

    public static String getPoiUrl(long guideId, long poiId) {
        return getPoiUrl((int) guideId, poiId);
    }

    public static String getPoiUrl(int guideId, long poiId) {
        return getPoiUrl(String.valueOf(guideId), String.valueOf(poiId));
    }

    /**
     * Both ids are URL-encoded. The guide id becomes a path segment and the poi id becomes the id
     * query parameter, which getValueFromUrl reads back.
     */
    public static String getPoiUrl(String guideId, String poiId) {
        return String.format("guidebook://guide/%s/poi/?id=%s",
                URLEncoder.encode(guideId), URLEncoder.encode(poiId));
    }

    /**
     * Any empty input gives false. The guide check is a substring test that includes the following
     * /poi/, so guide 1 does not match a URL for guide 12. The poi id must equal the decoded id
     * parameter exactly.
     */
    public static boolean matchPoiUrl(String url, String guideId, String poiId) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(guideId) || TextUtils.isEmpty(poiId)) {
            return false;
        }

        String base = String.format("guidebook://guide/%s/poi/", URLEncoder.encode(guideId));
        return url.contains(base) && poiId.equals(getValueFromUrl(url, "id"));

    }

    /**
     * Returns the first parameter with the given name, decoded as UTF-8. It returns null when the
     * parameter is absent or the text is not a valid URI; in the second case the syntax error is
     * printed.
     */
    public static String getValueFromUrl(String url, String attribute) {
        try {
            List<NameValuePair> parameters = URLEncodedUtils.parse((new URI(url)), "UTF-8");
            for (NameValuePair pair : parameters) {
                if (pair.getName().equals(attribute)) {
                    return pair.getValue();
                }
            }
        } catch (URISyntaxException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * The result starts at 0. An empty list, items whose rank lookup throws NullPointerException,
     * or only negative ranks all give 0. For ranks 3, missing and 7 the result is 7.
     */
    public static int getMaxRank(TodoList todoList) {
        List<TodoItem> todoItems = todoList.getActiveTodoItemList();
        int maxRank = 0;
        int tempRank;

        for (TodoItem todoItem : todoItems) {
            try {
                tempRank = todoItem.getTodoItemRank().getRank();
                if (tempRank > maxRank) {
                    maxRank = tempRank;
                }
            } catch (NullPointerException e) {
                // just ignore this
            }
        }
        return maxRank;
    }

    /**
     * Empties the list, details, item, content and rank tables through a new session. The sync
     * timestamps in preferences are not reset here; clearLastSyncedUp and clearLastSyncedDown do
     * that.
     */
    public static void clearTodoDb(Context context) {
        GuidebookDatabase guidebookDatabase = new GuidebookDatabase(context);
        DaoSession session = guidebookDatabase.newAppSession();

        // delete all todos and items in db
        session.getTodoListDao().deleteAll();
        session.getTodoListDetailsDao().deleteAll();
        session.getTodoItemDao().deleteAll();
        session.getTodoItemContentDao().deleteAll();
        session.getTodoItemRankDao().deleteAll();
    }

    private static long getLastReceived(Context context) {
        GuidebookDatabase guidebookDatabase = new GuidebookDatabase(context);
        DaoSession session = guidebookDatabase.newAppSession();
        TodoListDao dao = session.getTodoListDao();

        return getLastSyncedDown(dao);
    }

    /**
     * Takes the single list with the largest Received value. It returns 0 when the table is empty
     * or that row's Received is null.
     */
    public static long getLastSyncedDown(TodoListDao dao) {
        TodoList lastInsertedTodo = dao.queryBuilder()
                .orderDesc(TodoListDao.Properties.Received).limit(1).unique();

        return (lastInsertedTodo == null || lastInsertedTodo.getReceived() == null) ? 0 : lastInsertedTodo.getReceived().longValue();
    }

    private static SharedPreferences getTimestampStoragePref(Context context) {
        // The up and down timestamps share this private preferences file and differ only by key.
        return context.getSharedPreferences("edge_preference", Context.MODE_PRIVATE);
    }

    private static TimestampStorage getUpTimestampStorage(Context context) {
        return new SharedPreferencesTimestampStorage("up:TODO_LIST_RESOURCE", getTimestampStoragePref(context));
    }

    private static TimestampStorage getDownTimestampStorage(Context context) {
        return new SharedPreferencesTimestampStorage("down:TODO_LIST_RESOURCE", getTimestampStoragePref(context));
    }

    private static long getLastSyncedUp(Context context) {
        TimestampStorage timestampStorage = getUpTimestampStorage(context);
        return timestampStorage.getTimestamp();
    }

    public static void clearLastSyncedUp(Context context) {
        TimestampStorage timestampStorage = getUpTimestampStorage(context);
        // After this reset, getNextVersion depends only on the newest Received value, as long as
        // that value is not negative.
        timestampStorage.setTimestamp(0);
    }

    public static void clearLastSyncedDown(Context context) {
        TimestampStorage timestampStorage = getDownTimestampStorage(context);
        timestampStorage.setTimestamp(0);

    }

    public static long getNextVersion(Context context) {
        // one greater than the largest of last received and last synced up timestamps
        return 1 + Math.max(getLastReceived(context), getLastSyncedUp(context));
    }

    public static void syncUp(Context context) {
        // Nothing is sent when the user is not logged in. The edge singleton is fetched with the
        // application context.
        if (SessionState.getInstance(context).isUserLoggedIn()) {
            TodoListResourceAsyncEdge edge = TodoListResourceAsyncEdge.getInstance(context.getApplicationContext());
            edge.syncUp();
        }
    }

    public static void syncDown(Context context) {
        if (SessionState.getInstance(context).isUserLoggedIn()) {
            TodoListResourceAsyncEdge edge = TodoListResourceAsyncEdge.getInstance(context.getApplicationContext());
            edge.syncDown();
        }
    }


    /**
     * if todolists out synced with guide list, create new todolist
     *
     * @param sync    if true, sync changes up to server
     */
    public static void createTodoListIfNull(Context context, boolean sync) {
        GuidebookDatabase guidebookDatabase = new GuidebookDatabase(context);
        DaoSession session = guidebookDatabase.newAppSession();

        TodoListDao todoListDao = session.getTodoListDao();

        Iterator<Guide> guides = GuideSet.get().iterator();
        while (guides.hasNext()) {
            Guide guide = guides.next();
            // Lists are keyed by the guide id as text, the same id createTodoList assigns, so this
            // loop creates a list only for guides that lack one.
            TodoList todoList = todoListDao.load(String.valueOf(guide.getGuideId()));
            if (todoList == null) {
                createTodoList(context, session, guide.getGuideId(), guide.getName());
            }
        }

        if (sync) {
            TodoUtil.syncUp(context);
        }
    }

    /**
     * Creates and stores a todolist with its details for the given guide.
     *
     * @return the new todolist
     */
    private static TodoList createTodoList(Context context, DaoSession session, int guideId, String title) {

        // now and nextVersion are taken once and shared by the details and the list, so both carry
        // the same edited time and version.
        long now = new SystemTimestampProvider().getTimestamp();
        long nextVersion = TodoUtil.getNextVersion(context);

        // create todolist details
        TodoListDetails details = new TodoListDetails();
        details.setId(String.valueOf(guideId));
        details.setTitle(title);
        details.setEdited(now);
        details.setReceived(nextVersion);

        // The details are inserted before the list that refers to them.
        session.getTodoListDetailsDao().insert(details);

        // create todolist
        TodoList todoList = new TodoList();
        todoList.setId(String.valueOf(guideId));
        todoList.setHidden(false);
        todoList.setEdited(now);
        todoList.setReceived(nextVersion);
        todoList.setTodoListDetails(details);

        // The list is stored with Received equal to nextVersion, so a later getNextVersion that
        // reads this table returns a larger number. Lists created in one pass of
        // createTodoListIfNull therefore get rising versions.
        session.getTodoListDao().insert(todoList);
        return todoList;
    }

}
