package com.sydato.android.controller.sync.local;

import com.sydato.android.TodoItem;
import com.sydato.android.TodoItemContent;
import com.sydato.android.TodoItemRank;

import java.util.ArrayList;
import java.util.List;

/**
 * A to-do item as it travels to and from the server: the item, its content and its rank.
 */
public class TodoItemResource {

    private TodoItem item;
    private TodoItemContent content;
    private TodoItemRank rank;

    /**
     * The items must be attached to a session, which reads their content and rank.
     */
    public static List<TodoItemResource> makeList(List<TodoItem> items) {
        List<TodoItemResource> resources = new ArrayList<TodoItemResource>();
        for (TodoItem item : items) {
            TodoItemResource resource = new TodoItemResource();
            resource.item = item;
            resource.content = item.getTodoItemContent();
            resource.rank = item.getTodoItemRank();
            resources.add(resource);
        }
        return resources;
    }

    public TodoItem getItem() {
        return item;
    }

    public TodoItemContent getContent() {
        return content;
    }

    public TodoItemRank getRank() {
        return rank;
    }
}
