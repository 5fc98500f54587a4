package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.Now;
import com.sydato.android.ui.view.HeaderSpinner;
import com.sydato.android.ui.view.ScheduleContainerFragmentView;
import com.sydato.android.util.ScheduleUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * The schedule module: a pager of days with a day spinner. Arguments: the guide's, "startDate"
 * (yyyy-MM-dd), "track" (track ids), "scheduleType" ("attending" for the user's own schedule)
 * and "title". Without a start date it opens on the day last viewed, else on today.
 */
public class ScheduleContainerFragment extends ModuleFragment
        implements HeaderSpinner.Listener<ScheduleContainerFragmentView.Item> {

    private HeaderSpinner<ScheduleContainerFragmentView.Item> spinner;
    private ScheduleContainerFragmentView view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_schedule_container, container, false);
        spinner = new HeaderSpinner<ScheduleContainerFragmentView.Item>(root.findViewById(R.id.spinner_container));
        view = new ScheduleContainerFragmentView(root, this, getSherlockActivity());
        view.refreshDates();
        spinner.setListener(this);
        if (getArguments().getString("title") != null) {
            getSherlockActivity().getSupportActionBar().setTitle(getArguments().getString("title"));
        }
        EventBus.getDefault().register(view);
        showFirstDate(savedInstanceState);
        return root;
    }

    private void showFirstDate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            return;
        }
        String startDate = getArguments().getString("startDate");
        LocalDate date = startDate != null ? LocalDate.parse(startDate)
                : ScheduleUtil.getLastViewedDate(getActivity(), getGuide().getGuideId());
        if (date != null) {
            view.setDate(date);
        } else {
            Now.showNowDateImplicit();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(view);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (menu.findItem(R.id.now) == null) {
            menu.add(0, R.id.now, 99, R.string.NOW).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.now) {
            Now.showNowDateExplicit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClicked(ScheduleContainerFragmentView.Item item) {
        view.setDate(item.day);
    }

    public void setSelection(int position) {
        spinner.setSelection(position);
    }

    public void clear() {
        spinner.clear();
    }

    public void setItems(List<LocalDate> dates, HeaderSpinner.ItemConverter<LocalDate, ScheduleContainerFragmentView.Item> converter) {
        spinner.setItems(dates, converter);
    }
}
