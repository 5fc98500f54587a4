package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sydato.android.TodoItem;
import com.sydato.android.TodoItemRank;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.sync.TodoListResourceAsyncEdge;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.core.messaging.BroadcastMessageManager;
import com.sydato.android.core.messaging.MessageListener;
import com.sydato.android.persistence.TodoListPersistence;
import com.sydato.android.util.Guide;
import com.sydato.android.util.TodoUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The guide's to-do items in rank order. A tap opens the item's link (a POI), a long press
 * removes it. Opening the screen makes the guide's list if there is none and syncs down; what
 * comes down is shown.
 */
public class TodoListFragment extends GuideFragment {

    private ListView list;
    private List<TodoItem> items;
    /**
     * Kept in a field so the same instance can be unregistered in onDestroyView.
     */
    private final MessageListener onSynced = new MessageListener() {
        @Override
        public void onMessage() {
            refresh();
        }
    };
    private BroadcastMessageManager messages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_todo_list, container, false);
        list = (ListView) view.findViewById(R.id.todo_list);
        list.setEmptyView(view.findViewById(R.id.todo_empty));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The position indexes the sorted items, because the titles were built in that
                // order.
                UriLauncher.launch(items.get(position).getTodoItemContent().getUrl(), getActivity());
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
                // The item is removed from storage first; refresh then reads the remaining items
                // back and rebuilds the list.
                TodoListPersistence.remove(getActivity(), items.get(position));
                refresh();
                return true;
            }
        });
        return view;
    }

    @Override
    protected void init(Guide guide) {
        messages = new BroadcastMessageManager(getActivity());
        messages.registerListener(TodoListResourceAsyncEdge.CHANGED, onSynced);
        TodoUtil.createTodoListIfNull(getActivity(), true);
        TodoUtil.syncDown(getActivity());
        refresh();
    }

    @Override
    public void onDestroyView() {
        // messages is created in init, so this unregister relies on init having run for this view.
        messages.unregisterListener(TodoListResourceAsyncEdge.CHANGED, onSynced);
        super.onDestroyView();
    }

    private void refresh() {
        items = TodoListPersistence.getItems(getActivity(), getGuide().getGuideId());
        // Items are sorted by rank, lowest first, and an item with no rank counts as 0. For
        // example, ranks 3, none and 1 sort as none, 1, 3; Collections.sort keeps the stored order
        // of equal ranks.
        Collections.sort(items, new Comparator<TodoItem>() {
            @Override
            public int compare(TodoItem a, TodoItem b) {
                return Integer.compare(rank(a), rank(b));
            }
        });
        // Titles are copied in sorted order, so adapter positions line up with items.
        String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).getTodoItemContent().getTitle();
        }
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }

    private static int rank(TodoItem item) {
        TodoItemRank rank = item.getTodoItemRank();
        // Both a missing rank object and a null rank value give 0.
        return rank == null || rank.getRank() == null ? 0 : rank.getRank();
    }
}
