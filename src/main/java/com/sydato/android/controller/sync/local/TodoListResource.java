package com.sydato.android.controller.sync.local;

import com.sydato.android.TodoList;
import com.sydato.android.TodoListDetails;

import java.util.List;

/**
 * A to-do list as it travels to and from the server: the list, its details and its items.
 */
public class TodoListResource {

    private TodoList list;
    private TodoListDetails details;
    private List<TodoItemResource> items;

    public TodoList getList() {
        return list;
    }

    public void setList(TodoList list) {
        this.list = list;
    }

    public TodoListDetails getDetails() {
        return details;
    }

    public void setDetails(TodoListDetails details) {
        this.details = details;
    }

    public List<TodoItemResource> getItems() {
        return items;
    }

    public void setItems(List<TodoItemResource> items) {
        this.items = items;
    }
}
