package com.sydato.android.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.sydato.android.app.fragment.ScheduleContainerFragment;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.Now;
import com.sydato.android.controller.SchedulePagerListener;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.network.DatesWithEventsQuery;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.ui.adapter.SchedulePagerAdapter;
import com.sydato.android.util.Guide;
import com.sydato.android.util.ScheduleUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

/**
 * Handles displaying data and user interaction of the schedule day fragment.
 * @see com.sydato.android.app.fragment.ScheduleContainerFragment
 */
public class ScheduleContainerFragmentView {
    /**
     * The display name is formatted from the static context and flags. These are set by the most
     * recently constructed view, so that constructor must run before any Item is created.
     */
    public static class Item implements HeaderSpinner.Item {
        public final LocalDate day;
        private final String name;

        @Override
        public String getName() {
            return name;
        }

        public Item(LocalDate day) {
            this.day = day;
            name = DateUtils.formatDateTime(context, day.toDate().getTime(), flags);
        }
    }

    /**
     * These statics are shared by every instance, and each new constructor overwrites flags and
     * context.
     */
    private static final Converter CONVERTER = new Converter();
    private static int flags;
    private static Context context;

    /**
     * The hosting activity is finished before the schedule URL is launched.
     */
    private final View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.finish();
            UriLauncher.launch(scheduleGbUrl, activity);
        }
    };

    private final Activity activity;
    private final com.sydato.android.DaoSession guidebookSession;
    private final SchedulePagerAdapter adapter;
    private final ScheduleContainerFragment fragment;
    private final DateTimeZone timeZone;
    private final Guide guide;
    private final ViewPager viewPager;
    private final DatesWithEventsQuery query;
    private final DaoSession guideSession;
    private final String scheduleGbUrl;
    private static final int HOUR_OFFSET = 4;

    public final View emptyView;
    private List<LocalDate> dates;

    public ScheduleContainerFragmentView(View view, ScheduleContainerFragment fragment, SherlockFragmentActivity activity) {
        this.fragment = fragment;
        guide = fragment.getGuide();
        guideSession = guide.getDatabase(activity).getSession();

        GuidebookDatabase guidebookDatabase = new GuidebookDatabase(activity);
        guidebookSession = guidebookDatabase.newAppSession();
        timeZone = guide.getSummary().dateTimeZone;
        adapter = new SchedulePagerAdapter(fragment);
        viewPager = initViewPager(view, adapter, fragment);
        emptyView = view.findViewById(R.id.empty);
        scheduleGbUrl = guide.getSummary().gbUrlSchedule;
        this.activity = activity;
        query = initQuery(fragment.getArguments());
        // Only the application context is kept in the static field, so the activity is not held
        // past its lifetime.
        context = activity.getApplicationContext();

        // Flags must be set before refreshDates converts dates into Items.
        setUpDateFlags();
        initAddButton(view);
    }

    /**
     * This event is posted immediately after a day is explicitly selected (by the user pressing a button).
     * It triggers a scroll so the current date is shown on the screen. An error message is shown
     * if it's after or before the guide.
     * @param event the ShowNowDateExplicit event.
     */
    public void onEventMainThread(Now.ShowNowDateExplicit event) {
        showNowOrToast();
    }

    /**
     * This event is posted immediately after a date is implicitly selected.
     * On this event, we scroll to the day (if there is one), and don't do anything otherwise.
     * @param event NOW event.
     */
    public void onEventMainThread(Now.ShowNowDateImplicit event) {
        showNowNothing();
    }

    /**
     * Sets the pager to display events at the given {@code date} and remembers it as the last
     * viewed date.
     * @param date the date to display.
     */
    public void setDate(LocalDate date) {
        viewPager.setCurrentItem(adapter.indexOf(date));
        ScheduleUtil.setLastViewedDate(context, date, guide.getGuideId());
    }

    /**
     * Determines which dates have events and sets the pager to display these dates, then shows
     * an empty view if there are no dates.
     */
    public void refreshDates() {
        // The spinner is cleared before the new items are set. The empty view is then decided from
        // the adapter, so the adapter must be updated first.
        dates = initDates(guideSession, guidebookSession, fragment.getArguments());
        fragment.clear();
        fragment.setItems(dates, CONVERTER);
        adapter.setDates(dates);
        refreshEmptyView();
    }

    public boolean isEventHappening() {
        return ScheduleUtil.isEventHappening(dates, timeZone);
    }

    private void setUpDateFlags() {
        // The year is shown only when the guide's start and end fall in different calendar years,
        // for example Dec 30 to Jan 2. GregorianCalendar uses the device's default time zone for
        // this check.
        flags = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_WEEKDAY
                | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_ALL;

        if (guide.getSummary().hasEndDate()) {
            GregorianCalendar startDate = new GregorianCalendar();
            startDate.setTime(guide.getSummary().startDate);

            GregorianCalendar endDate = new GregorianCalendar();
            endDate.setTime(guide.getSummary().endDate);
            if (startDate.get(Calendar.YEAR) != endDate.get(Calendar.YEAR)) {
                flags |= DateUtils.FORMAT_SHOW_YEAR;
            }
        }
    }

    private void refreshEmptyView() {
        // The empty view, with its optional add button, replaces the pager only when there are
        // zero pages.
        if (adapter.getCount() == 0) {
            viewPager.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Explicit requests tell the user why nothing scrolled when now lies outside the guide's
     * dates.
     */
    private void showNowOrToast() {
        try {
            showNow();
        } catch (Now.AfterEventException e) {
            Toast.makeText(activity, R.string.NOW_AFTER_EVENT, Toast.LENGTH_LONG).show();
        } catch (Now.BeforeEventException e) {
            Toast.makeText(activity, R.string.NOW_BEFORE_EVENT, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Implicit requests stay silent, and the pager keeps its current page.
     */
    private void showNowNothing() {
        try {
            showNow();
        } catch (Now.AfterEventException e) {
        } catch (Now.BeforeEventException e) {
        }
    }

    private void showNow() {
        // Relies on dates having been filled by refreshDates.
        int position = ScheduleUtil.getNowPosition(dates, timeZone);
        viewPager.setCurrentItem(position);
        Now.showNowTime(dates.get(position));
    }

    private void initAddButton(View view) {
        View emptyView = view.findViewById(R.id.empty);
        View addView = emptyView.findViewById(R.id.add);
        // The add button is hidden when the guide has no schedule URL, and the listener stays
        // attached either way.
        addView.setVisibility(scheduleGbUrl == null ? View.GONE : View.VISIBLE);
        addView.setOnClickListener(addListener);
    }

    private ViewPager initViewPager(View view, PagerAdapter adapter, ScheduleContainerFragment fragment) {
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // configure pager to have margin between pages
        viewPager.setPageMargin(view.getContext().getResources().getDimensionPixelOffset(R.dimen.view_pager_fragment_margin));
        viewPager.setPageMarginDrawable(R.drawable.list_margin);
        // set adapter for the pager to display correct days of schedule
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new SchedulePagerListener(fragment));
        return viewPager;
    }

    private List<LocalDate> initDates(DaoSession session,
                                      com.sydato.android.DaoSession guidebookSession,
                                      Bundle arguments) {
        // only one date with an event per day gets returned
        Set<LocalDate> dates = executeQuery(query, session, guidebookSession, arguments);

        // The list order is the iteration order of the returned set.
        return new ArrayList<LocalDate>(dates);
    }

    private DatesWithEventsQuery initQuery(Bundle arguments) {
        // user-chosen tracks
        long[] chosenTracks = ScheduleUtil.getTracks(arguments);

        return new DatesWithEventsQuery(HOUR_OFFSET, chosenTracks);
    }

    private Set<LocalDate> executeQuery(DatesWithEventsQuery query,
                                        DaoSession session,
                                        com.sydato.android.DaoSession guidebookSession,
                                        Bundle arguments) {
        // In attending mode only dates holding the user's schedule items are returned. Otherwise
        // every date with a guide event is included.
        return ScheduleUtil.isAttending(arguments)
                ? query.getAttending(
                session.getGuideEventDao(), guidebookSession.getMyScheduleItemDao(), guide.getGuideId())
                : query.getAll(session.getGuideEventDao());
    }

    /**
     * Converter to turn a list of LocalDates into a list of Items that can be displayed in a Spinner.
     */
    private static class Converter implements HeaderSpinner.ItemConverter<LocalDate, Item> {
        @Override
        public Item convert(LocalDate object) {
            return new Item(object);
        }
    }
}
