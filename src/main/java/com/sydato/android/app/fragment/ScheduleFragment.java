/*
 * Shows one schedule day as a list with sticky time headers. It is loaded again on every resume,
 * with either all sessions or only attended ones, depending on the arguments. EventsForDateQuery
 * and LoadItems do the loading and call back onCursorLoaded, which replaces the adapter after
 * closing any action mode. Adding or removing sessions goes through MyScheduleData and is followed
 * by posting Refresh on the default event bus. Every registered day page, this one included,
 * answers Refresh by loading again. A sticky Now.ShowNowTime for this date scrolls to the current
 * session, or waits in showNowWhenLoaded until the first load.
 */
package com.sydato.android.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.sydato.android.app.activity.guide.details.session.EventActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.Now;
import com.sydato.android.model.MyScheduleData;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.network.EventsForDateQuery;
import com.sydato.android.network.LoadItems;
import com.sydato.android.ui.adapter.CheckableAdapter;
import com.sydato.android.ui.adapter.ScheduleCursorAdapter;
import com.sydato.android.ui.view.ModeCallback;
import com.sydato.android.util.ScheduleUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * One day of the schedule: its sessions under time headers. A tap opens a session, the add
 * region adds it to or removes it from the user's schedule, a long press starts choosing several.
 * Arguments: the container's and DATE (yyyy-MM-dd).
 */
public class ScheduleFragment extends CheckableFragment<ScheduleCursorAdapter, ScheduleFragment.Callback>
        implements LoadItems.Listener, ScheduleCursorAdapter.onAddToMyScheduleListener, YesNoDialogFragment.Listener {

    /**
     * This argument key must hold the page's day as yyyy-MM-dd.
     */
    public static final String DATE = "date";
    /**
     * The same value is passed to both the query and the loader, so changing it changes both
     * together.
     */
    private static final int HOUR_OFFSET = 4;

    /**
     * Asks every schedule day shown to load again.
     */
    public static class Refresh {
        /**
         * Posted as an ordinary event, not a sticky one, so only subscribers registered at that
         * moment reload.
         */
        public void post() {
            EventBus.getDefault().post(this);
        }
    }

    private LocalDate date;
    private StickyListHeadersListView list;
    private View empty;
    private ScheduleCursorAdapter adapter;
    /**
     * Set when a now request arrives before any adapter exists, and cleared by the first load that
     * uses it.
     */
    private boolean showNowWhenLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_schedule, container, false);
        // A missing or malformed DATE argument makes LocalDate.parse throw, so the fragment cannot
        // open without it.
        date = LocalDate.parse(getArguments().getString(DATE));
        list = (StickyListHeadersListView) root.findViewById(R.id.list);
        empty = root.findViewById(R.id.empty);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                actionModeAwareClickLogic(position);
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows the adapter won't let be checked show its message instead, and the long
                // press is consumed, so no action mode starts.
                if (!adapter.isCheckItemAllowed(position)) {
                    showToast(adapter.getItemClickToastMessage(position));
                    return true;
                }
                // With the mode already open, a long press only toggles the row, the same as a tap
                // would.
                if (isActionModeShown()) {
                    toggleCheck(position);
                    return true;
                }
                return checkItemThenStartActionMode(position);
            }
        });
        // registerSticky also delivers a ShowNowTime posted before this page existed, for example
        // when the pager builds now's day only after the request.
        EventBus.getDefault().registerSticky(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume means that coming back from a session's screen shows the stored
        // schedule as it is now.
        load();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Checked rows are positions in this view's adapter, so the mode must close along with the
        // view.
        destroyActionMode();
        super.onDestroyView();
    }

    private void load() {
        Bundle arguments = getArguments();
        EventsForDateQuery query = new EventsForDateQuery(date, HOUR_OFFSET, getGuide().getGuideId(), ScheduleUtil.getTracks(arguments));
        // The "attending" schedule type loads only the user's own sessions; any other type loads
        // every session of the day.
        LoadItems task = ScheduleUtil.isAttending(arguments)
                ? LoadItems.getLoadAttending(query, date, HOUR_OFFSET, getGuide(), getActivity(), this)
                : LoadItems.getLoadAll(query, date, HOUR_OFFSET, getGuide(), getActivity(), this);
        task.start();
    }

    @Override
    public void onCursorLoaded(Cursor events, List<ScheduleRowData> rowData) {
        // Results that arrive after the fragment has left its activity, or that carry no cursor,
        // are dropped.
        if (getActivity() == null || events == null) {
            return;
        }
        // The checks belong to the old cursor's positions, so the mode is closed before the new
        // adapter takes over.
        destroyActionMode();
        adapter = new ScheduleCursorAdapter(getActivity(), events, getGuide().getSummary().dateTimeZone, rowData);
        adapter.setOnAddToMyScheduleListener(this);
        list.setAdapter(adapter);
        // Emptiness is judged from rowData, not from the cursor.
        empty.setVisibility(rowData.isEmpty() ? View.VISIBLE : View.GONE);
        // A now request that came before loading is served once, here, and then forgotten.
        if (showNowWhenLoaded) {
            showNowWhenLoaded = false;
            list.setSelection(adapter.getNowPosition());
        }
    }

    public void onEventMainThread(Refresh refresh) {
        load();
    }

    /**
     * The pager shows now's day: once loaded, this day's list shows the session going on.
     */
    public void onEventMainThread(Now.ShowNowTime event) {
        // Every day page receives the event, but only the page whose date matches acts on it. That
        // page removes the sticky event, so pages registering later or reloading don't jump again.
        if (!event.date.equals(date)) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(event);
        if (adapter != null) {
            list.setSelection(adapter.getNowPosition());
        } else {
            showNowWhenLoaded = true;
        }
    }

    @Override
    public ScheduleCursorAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onItemClickWithNoActionMode(int position) {
        // The session id is passed as a string extra, together with the guide id.
        Intent intent = new Intent(getActivity(), EventActivity.class)
                .putExtra("guideId", getGuide().getGuideId())
                .putExtra("id", String.valueOf(adapter.getItemId(position)));
        startActivity(intent);
    }

    @Override
    public void onAddToMySchedule(Context context, int position) {
        // This is the same guard as the long press: rows that can't be checked only show the
        // adapter's message.
        if (!adapter.isCheckItemAllowed(position)) {
            showToast(adapter.getItemClickToastMessage(position));
            return;
        }
        MyScheduleData data = adapter.getMyScheduleDataFrom(position);
        // Whether to add or remove follows the stored schedule for that item id, not the row's
        // look.
        if (ScheduleUtil.isAddedToMySchedule(context, adapter.getItemId(position))) {
            remove(data);
        } else {
            data.add(getActivity(), getGuide().getGuideId());
            new Refresh().post();
        }
    }

    /**
     * Giving up a seat of a limited session is asked first.
     */
    private void remove(MyScheduleData data) {
        if (data.hasLimited()) {
            UnregisterDialogFragment dialog = UnregisterDialogFragment.create();
            dialog.setScheduleToRemove(data);
            // Setting the target fragment makes the dialog's yes come back to onYes here, because
            // YesNoDialogFragment prefers a target that is a Listener.
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), UnregisterDialogFragment.FRAGMENT_TAG);
        } else {
            data.remove(getActivity(), getGuide().getGuideId());
            new Refresh().post();
        }
    }

    /**
     * A dialog restored after the process was recreated has lost its rows, and removes nothing.
     */
    @Override
    public void onYes(YesNoDialogFragment dialog) {
        MyScheduleData data = ((UnregisterDialogFragment) dialog).getScheduleToRemove();
        if (data != null) {
            data.remove(getActivity(), getGuide().getGuideId());
        }
        // Refresh is posted even when nothing was removed, so every page shows the stored state.
        new Refresh().post();
    }

    private void showToast(String message) {
        // A null or empty message shows no toast.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Callback createCallback() {
        return new Callback(this);
    }

    /**
     * The action mode over checked sessions: add those not in the schedule, remove those in it.
     */
    public static class Callback extends ModeCallback {

        private final ScheduleFragment scheduleFragment;

        public Callback(ScheduleFragment fragment) {
            super(fragment, fragment.getGuide().getProductIdentifier());
            this.scheduleFragment = fragment;
        }

        @Override
        protected void setMenu(MenuInflater inflater, Menu menu) {
            // Each entry appears only when its count is above zero; with both counts at zero the
            // mode offers no action.
            ScheduleCursorAdapter adapter = scheduleFragment.getAdapter();
            if (adapter.scheduleToAdd > 0) {
                menu.add(0, R.id.add_to_my_schedule, 0, R.string.ADD_TO_MY_SCHEDULE);
            }
            if (adapter.scheduleToRemove > 0) {
                menu.add(0, R.id.remove_from_my_schedule, 1, R.string.REMOVE_FROM_MY_SCHEDULE);
            }
        }

        @Override
        protected CheckableAdapter getAdapter() {
            return scheduleFragment.getAdapter();
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The data covers every checked row, so one action adds or removes them all at once.
            MyScheduleData data = scheduleFragment.getAdapter().getCheckedMyScheduleData();
            int guideId = scheduleFragment.getGuide().getGuideId();
            if (item.getItemId() == R.id.add_to_my_schedule) {
                data.add(scheduleFragment.getActivity(), guideId);
                new Refresh().post();
            } else if (item.getItemId() == R.id.remove_from_my_schedule) {
                // Removal goes through remove, so a selection that includes limited sessions still
                // asks first.
                scheduleFragment.remove(data);
            } else {
                // Returning false leaves other items unhandled, and the mode stays open.
                return false;
            }
            // The mode closes after either action. For limited sessions the dialog is already
            // showing, so the mode closes before the answer arrives.
            scheduleFragment.destroyActionMode();
            return true;
        }
    }
}
