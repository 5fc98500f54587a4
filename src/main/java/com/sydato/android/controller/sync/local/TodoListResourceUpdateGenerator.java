package com.sydato.android.controller.sync.local;

import com.sydato.android.TodoItem;
import com.sydato.android.TodoItemDao;
import com.sydato.android.TodoList;
import com.sydato.android.TodoListDao;
import com.sydato.android.TodoListDetails;
import com.sydato.android.core.sync.Update;
import com.sydato.android.core.sync.UpdateGenerator;
import com.sydato.android.util.TodoUtil;

import java.util.ArrayList;
import java.util.List;

public class TodoListResourceUpdateGenerator implements UpdateGenerator<List<TodoListResource>> {
    private final TodoListDao listDao;
    private final TodoItemDao itemDao;

    @Override
    public Update<List<TodoListResource>> generate(long since) {
        // Read before the queries and handed back unchanged as the update's marker.
        final long lastReceived = TodoUtil.getLastSyncedDown(listDao);

        // Strictly greater: with since 100, a list received at 100 is skipped and one received at
        // 101 is included.
        List<TodoList> lists = listDao.queryBuilder()
                .where(TodoListDao.Properties.Received.gt(since))
                .list();

        List<TodoListResource> resources = new ArrayList<>();
        for (TodoList list : lists) {
            TodoListDetails details = list.getTodoListDetails();

            // Items are gathered only under lists that passed the filter above, and only those
            // whose Received is past since.
            List<TodoItem> items = itemDao.queryBuilder()
                    .where(TodoItemDao.Properties.Received.gt(since),
                            TodoItemDao.Properties.ListId.eq(list.getId()))
                    .list();

            List<TodoItemResource> itemResources = TodoItemResource.makeList(items);

            TodoListResource resource = new TodoListResource();
            resource.setList(list);
            resource.setDetails(details);
            resource.setItems(itemResources);
            resources.add(resource);
        }

        return new Update<List<TodoListResource>>(resources, lastReceived);
    }

    public TodoListResourceUpdateGenerator(TodoListDao listDao, TodoItemDao itemDao) {
        this.listDao = listDao;
        this.itemDao = itemDao;
    }
}
