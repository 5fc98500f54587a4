/*
 * Keeps a filtered, typed view of one guide's attendees by observing that guide's shared
 * AttendeesState. Whenever the state changes or the search text changes, show converts each raw
 * attendee map into T with Gson. It keeps those whose lowercased name contains the search text and
 * publishes them with setData. refresh shows the stored data at once and starts a network fetch,
 * whose result reaches this list through the state observer. close detaches that observer; until
 * then the state holds it, and with it this list.
 */
package com.sydato.android.persistence;

import android.content.Context;

import com.google.gson.Gson;
import com.sydato.android.model.PublicUser;
import com.sydato.android.model.SmartObservable;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.RefreshAttendees;
import com.sydato.android.util.GuideSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A guide's attendees as last fetched, narrowed to those whose name holds the search text; its
 * observers get the list each time either changes.
 */
public class FullUserList<T extends PublicUser> extends SmartObservable<List<T>> {

    private final int guideId;
    private final Context context;
    private final Class<T> type;
    private final AttendeesState state;
    /**
     * The empty string matches every name, since every string contains it.
     */
    private String search = "";

    /**
     * Ignores the data it is handed; show rereads state.getData, so both change paths filter the
     * same way.
     */
    private final SmartObserver<List<Map<String, Object>>> attendeesObserver = new SmartObserver<List<Map<String, Object>>>() {
        @Override
        public void update(List<Map<String, Object>> data) {
            show();
        }
    };

    public FullUserList(int guideId, Context context, Class<T> type) {
        this.guideId = guideId;
        this.context = context.getApplicationContext();
        this.type = type;
        // Instances for the same guide id share one state, obtained through getInstance.
        this.state = AttendeesState.getInstance(guideId, context);
        state.addObserver(attendeesObserver);
    }

    /**
     * The observer gets the list at once.
     */
    @Override
    public void addObserver(SmartObserver<List<T>> observer) {
        super.addObserver(observer);
        // Before the first show, getData is still null, so a new observer gets an empty list
        // instead of null.
        observer.update(getData() == null ? new ArrayList<T>() : getData());
    }

    /**
     * Shows the attendees kept, then fetches them again.
     */
    public void refresh() {
        show();
        new RefreshAttendees(GuideSet.get().getDownloadedWithId(guideId), context).execute(ApiUtil.newApi(context));
    }

    public void search(String text) {
        // Lowercased with the same locale as the names in show, which makes matching
        // case-insensitive; null clears the filter.
        search = text == null ? "" : text.toLowerCase(Locale.getDefault());
        show();
    }

    public void close() {
        state.deleteObserver(attendeesObserver);
    }

    private void show() {
        List<T> users = new ArrayList<T>();
        List<Map<String, Object>> attendees = state.getData();
        if (attendees != null) {
            Gson gson = new Gson();
            for (Map<String, Object> attendee : attendees) {
                // Round-trips through a JSON tree so Gson fills T's fields from the map keys. For
                // example, {"name": "Ann Lee"} with search "ann" gives "ann lee", which is kept.
                T user = gson.fromJson(gson.toJsonTree(attendee), type);
                if (user.getName().toLowerCase(Locale.getDefault()).contains(search)) {
                    users.add(user);
                }
            }
        }
        // Always a fresh list, empty when no attendees are stored yet.
        setData(users);
    }
}
