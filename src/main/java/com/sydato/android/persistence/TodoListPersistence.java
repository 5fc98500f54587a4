package com.sydato.android.persistence;

import android.content.Context;

import com.sydato.android.DaoSession;
import com.sydato.android.TodoItem;
import com.sydato.android.TodoItemContent;
import com.sydato.android.TodoItemRank;
import com.sydato.android.TodoList;
import com.sydato.android.controller.sync.SystemTimestampProvider;
import com.sydato.android.util.TodoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A guide's to-do list: its POIs, added from the POI screens and removed from the list. Each change
 * takes the next version as its Received value, on the item and on its list, so that the next
 * upload carries it, and is then synced up.
 */
public class TodoListPersistence {

    /**
     * The list's items that are not removed.
     */
    public static List<TodoItem> getItems(Context context, int guideId) {
        TodoList list = getList(context, guideId);
        return list == null ? new ArrayList<TodoItem>() : list.getActiveTodoItemList();
    }

    public static boolean isPoiAdded(Context context, String guideId, String poiId) {
        TodoList list = new GuidebookDatabase(context).newAppSession().getTodoListDao().load(guideId);
        if (list == null) {
            return false;
        }
        for (TodoItem item : list.getActiveTodoItemList()) {
            TodoItemContent content = item.getTodoItemContent();
            if (content != null && TodoUtil.matchPoiUrl(content.getUrl(), guideId, poiId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the POI at the end of the guide's list, making the list first if there is none.
     */
    public static void addPoi(Context context, int guideId, long poiId, String title) {
        TodoUtil.createTodoListIfNull(context, false);
        DaoSession session = new GuidebookDatabase(context).newAppSession();
        TodoList list = session.getTodoListDao().load(String.valueOf(guideId));
        long now = new SystemTimestampProvider().getTimestamp();
        long version = TodoUtil.getNextVersion(context);
        String id = UUID.randomUUID().toString();

        session.getTodoItemContentDao().insert(new TodoItemContent(id, TodoUtil.getPoiUrl(guideId, poiId), title));
        session.getTodoItemRankDao().insert(new TodoItemRank(id, TodoUtil.getMaxRank(list) + 1));
        session.getTodoItemDao().insert(new TodoItem(id, list.getId(), false, now, version));
        changed(session, list, now, version);
        TodoUtil.syncUp(context);
    }

    /**
     * Hides the item, so that its removal is synced too.
     */
    public static void remove(Context context, TodoItem item) {
        DaoSession session = new GuidebookDatabase(context).newAppSession();
        long now = new SystemTimestampProvider().getTimestamp();
        long version = TodoUtil.getNextVersion(context);
        item.setHidden(true);
        item.setEdited(now);
        item.setReceived(version);
        session.getTodoItemDao().update(item);
        changed(session, session.getTodoListDao().load(item.getListId()), now, version);
        TodoUtil.syncUp(context);
    }

    private static void changed(DaoSession session, TodoList list, long now, long version) {
        list.setEdited(now);
        list.setReceived(version);
        session.getTodoListDao().update(list);
    }

    private static TodoList getList(Context context, int guideId) {
        return new GuidebookDatabase(context).newAppSession().getTodoListDao().load(String.valueOf(guideId));
    }
}
