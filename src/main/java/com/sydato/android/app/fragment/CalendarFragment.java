/*
 * Shows a month calendar for one guide, marks the days that have scheduled events, and opens the
 * guide's schedule for the chosen day. onCreateView opens the database adapter and wires the
 * listeners, then calls setCurrentMonth, which fills mEventsPerDayMap through
 * cacheNumEventsPerDay. The isDateMarked callback, the double-tap handler and displayEventCount
 * all read their counts from that map. mSelectedDate is the shared position that day taps and the
 * arrow buttons move, and the map is rebuilt whenever that position lands in a different month.
 * The adapter is opened in onCreateView, closed and nulled in onStop, and reopened in onResume
 * when it is null.
 */
package com.sydato.android.app.fragment;

import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.sydato.android.appcore.R;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.persistence.GuidebookDBAdapter;
import com.sydato.android.ui.view.CalendarView;
import com.sydato.android.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CalendarFragment extends ModuleFragment {

    /**
     * Hours subtracted from each event's end before its days are counted, so an event ending
     * shortly after midnight is not counted on that next day; the value is also passed to
     * getDaysWithEvents.
     */
    private static final int DEFAULT_HOUR_OFFSET = 4;

    private Calendar mSelectedDate;
    private CalendarView mCalendarView;

    // First day of the month whose event counts are currently cached.
    private Calendar mCurrentMonth;
    private int hourOffset = DEFAULT_HOUR_OFFSET;

    /**
     * Event counts keyed by day of month and zero-based month only, with no year; a missing key
     * and a zero count both mean no events.
     */
    private HashMap<DayMonthDate<Integer, Integer>, Integer> mEventsPerDayMap = new HashMap<DayMonthDate<Integer, Integer>, Integer>();
    private String mTrackId;
    private String title;

    private GuidebookDBAdapter mAdapter;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.calendar, container, false);

        Bundle extras = getArguments();
        if (extras.containsKey("track")) {
            mTrackId = extras.getString("track");
        }
        if (extras.containsKey("title")) {
            title = extras.getString("title");
            getSherlockActivity().getSupportActionBar().setTitle(title);
        }
        // Opened here as well as in onResume because the first onResume comes after onCreateView,
        // and setCurrentMonth below already queries the adapter.
        mAdapter = openGuidebookDBAdapter(getGuide().getProductIdentifier());
        mCalendarView = (CalendarView) view.findViewById(R.id.calendar);

        // The listeners are wired before mSelectedDate is set; they read it only when events fire,
        // and onSelectedDayChange creates it if it is still null.
        setupControls(view);

        // Read state
        mSelectedDate = Calendar.getInstance();
        if(savedInstanceState != null && savedInstanceState.containsKey("selectedDate")) {
            mSelectedDate.setTimeInMillis(savedInstanceState.getLong("selectedDate"));
        }
        // The map must be filled before goTo and displayEventCount run, since isDateMarked and the
        // count label both read from it.
        setCurrentMonth(mSelectedDate);
        mCalendarView.goTo(mSelectedDate, false, true, true);
        displayEventCount(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStop closes and nulls the adapter, so returning to the fragment needs a fresh one; the
        // null check avoids a second open right after onCreateView.
        if (mAdapter == null) {
            mAdapter = openGuidebookDBAdapter(getGuide().getProductIdentifier());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAdapter != null) {
            mAdapter.close();
            mAdapter = null;
        }
    }

    @Override
    public void onSaveInstanceState (Bundle savedInstanceState) {
        // Only the selected instant is saved; onCreateView restores it and rebuilds the month
        // cache from it.
        savedInstanceState.putLong("selectedDate", mSelectedDate.getTimeInMillis());

    }

    public void setupControls(final View container) {
        mCalendarView.setCalendarViewListener(new CalendarView.CalendarViewListener() {

            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                if (mSelectedDate == null) {
                    mSelectedDate = Calendar.getInstance();
                }
                // Resets the time of day to midnight; the milliseconds field is left as it was.
                mSelectedDate.set(year, month, dayOfMonth, 0, 0, 0);
                // When the month or year differs, the cache is rebuilt for the new month and the
                // view is moved again so its marks reflect the fresh counts.
                if (month != mCurrentMonth.get(Calendar.MONTH) || year != mCurrentMonth.get(Calendar.YEAR)) {
                    // If switching months, re-jump to regenerate cache and correctly
                    // mark dates.
                    setCurrentMonth(mSelectedDate);
                    mCalendarView.goTo(mSelectedDate, true, true, true);
                }
                displayEventCount(container);
            }

            @Override
            public void onDayDoubleTap(CalendarView view, int year, int month, int dayOfMonth) {
                // Opens the schedule only when the tapped day has a nonzero cached count; the
                // lookup uses the tapped day and month, while the schedule that opens uses
                // mSelectedDate.
                Integer nEvents = mEventsPerDayMap.get(new DayMonthDate<Integer, Integer>(dayOfMonth, month));
                if (nEvents != null && nEvents != 0) {
                    pushScheduleViewForSelectedDate();
                }
            }

            @Override
            public Boolean isDateMarked(CalendarView view, int year, int month, int dayOfMonth) {
                // Returns true only when a count is cached for this day and month and it is
                // nonzero.
                Integer nEvents = mEventsPerDayMap.get(new DayMonthDate<Integer, Integer>(dayOfMonth, month));
                if (nEvents == null || nEvents == 0) {
                    return false;
                } else {
                    return true;
                }
            }

        });
        Button viewEventsButton = (Button) container.findViewById(R.id.viewbutton);
        viewEventsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSelectedDate != null) {
                    pushScheduleViewForSelectedDate();
                }
            }

        });

        ImageButton nextMonthButton = (ImageButton) container.findViewById(R.id.rightArrow);
        nextMonthButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calendar.add clamps the day of month, so the 31st moved into a 30-day month
                // becomes the 30th; the month cache is not touched here.
                mSelectedDate.add(Calendar.MONTH, 1);
                mCalendarView.goTo(mSelectedDate, true, true, true);
            }

        });
        ImageButton prevMonthButton = (ImageButton) container.findViewById(R.id.leftArrow);
        prevMonthButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSelectedDate.add(Calendar.MONTH, -1);
                mCalendarView.goTo(mSelectedDate, true, true, true);
            }

        });

    }

    /**
     * Shows the button with a pluralised event count when the selected day has a positive cached
     * count, and otherwise hides it and shows the no-events view; INVISIBLE keeps the button's
     * layout space.
     */
    private void displayEventCount(View view) {
        int day = mSelectedDate.get(Calendar.DAY_OF_MONTH);
        // j.u.Calendar has January as month 0
        int month = mSelectedDate.get(Calendar.MONTH);
        Button viewEventsButton = (Button) view.findViewById(R.id.viewbutton);

        final View noEventsView = view.findViewById(R.id.noEvents);

        Integer nEvents = mEventsPerDayMap.get(new DayMonthDate<Integer, Integer>(day, month));
        if (nEvents == null) {
            viewEventsButton.setVisibility(View.INVISIBLE);
            noEventsView.setVisibility(View.VISIBLE);
        } else if (nEvents > 0) {
            viewEventsButton.setVisibility(View.VISIBLE);
            noEventsView.setVisibility(View.INVISIBLE);
            // The count is passed twice: once to choose the plural form and once as the format
            // argument.
            viewEventsButton.setText(getResources().getQuantityString(R.plurals.CALENDAR_VIEW_EVENTS, nEvents, nEvents));
            viewEventsButton.setEnabled(true);
        } else {
            viewEventsButton.setVisibility(View.INVISIBLE);
            noEventsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the event cache only when the given date falls in a different month or year than
     * mCurrentMonth, so repeated calls within one month do no database work.
     */
    public void setCurrentMonth(Calendar month) {
        // Works on a clone so that the caller's Calendar, here always mSelectedDate, is left
        // unchanged.
        Calendar newMonth = (Calendar) month.clone();
        newMonth.set(Calendar.DAY_OF_MONTH, 1);
        newMonth.set(Calendar.HOUR, 0);
        newMonth.set(Calendar.MINUTE, 0);
        newMonth.set(Calendar.SECOND, 0);
        newMonth.set(Calendar.MILLISECOND, 0);

        // Start cache and computation. 
        if (mCurrentMonth == null ||
            newMonth.get(Calendar.MONTH) != mCurrentMonth.get(Calendar.MONTH) ||
            newMonth.get(Calendar.YEAR) != mCurrentMonth.get(Calendar.YEAR)) {
            // Change in month, so initialize.
            mCurrentMonth = newMonth;

            // Clear previous map
            mEventsPerDayMap.clear();

            cacheNumEventsPerDay();
        }
    }

    /**
     * Counts how many events cover each day, over a window that runs from eight days before the
     * 1st to fourteen days after the 30th of mSelectedDate's month.
     */
    private void cacheNumEventsPerDay() {

        //shift beginning of the month back 8 days
        Calendar beginningDate = Calendar.getInstance();
        // Starts from mSelectedDate rather than mCurrentMonth and keeps its time of day; for a
        // month that follows a 28-day month, day 1 minus 8 days lands on day 21 of that previous
        // month.
        beginningDate.setTime(mSelectedDate.getTime());
        beginningDate.set(Calendar.DAY_OF_MONTH, 1);
        beginningDate.add(Calendar.DAY_OF_MONTH, -8);

        //move end of the month forward 14 days
        Calendar endingDate = Calendar.getInstance();
        endingDate.setTime(mSelectedDate.getTime());
        // For a 31-day month, day 30 plus 14 days lands on day 13 of the next month; for a 30-day
        // month it lands on day 14.
        endingDate.set(Calendar.DAY_OF_MONTH, 30);
        endingDate.add(Calendar.DAY_OF_MONTH, 14);
        // Each row is read for startTime and endTime strings, which are parsed below as ISO 8601
        // in the guide's time zone.
        Cursor daysWithEventsCursor = mAdapter.getDaysWithEvents(beginningDate.getTime(), endingDate.getTime(), mTrackId, hourOffset, getGuide().getSummary().timeZone);

        // With no rows the map stays empty, so every day reads as having no events.
        if (daysWithEventsCursor.getCount() == 0) {
            daysWithEventsCursor.close();
            return;
        }

        do {
            String startTime = daysWithEventsCursor.getString(daysWithEventsCursor.getColumnIndex("startTime"));
            Date startDate = DateUtil.iso8601ToDate(startTime,getGuide().getSummary().timeZone);
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(startDate);
            // Setting the zone after the instant keeps the instant but makes the day and month
            // fields read in the guide's zone instead of the device's.
            startCal.setTimeZone(getGuide().getSummary().timeZone); //forcing the time zone

            String endTime = daysWithEventsCursor.getString(daysWithEventsCursor.getColumnIndex("endTime"));
            Date endDate = DateUtil.iso8601ToDate(endTime,getGuide().getSummary().timeZone);
            Calendar endCal = Calendar.getInstance();

            if (endDate != null) {
                endCal.setTime(endDate);
            } else {
                // An event with no end time is treated as ending at its start, so after the hour
                // offset only its start day can be counted, and only by the final check below.
                endCal.setTime(startDate);
            }

            endCal.setTimeZone(getGuide().getSummary().timeZone); //forcing the time zone
            // With an offset of 4, an event ending at 02:00 on the 12th is treated as ending at
            // 22:00 on the 11th.
            endCal.add(Calendar.HOUR, -1 * hourOffset);

            // Steps one day at a time while keeping the start's time of day: for an event from
            // 09:00 on the 10th to 11:00 on the 12th (07:00 after the offset), this loop counts
            // the 10th and the 11th and stops at 09:00 on the 12th; steps at or past endingDate
            // are never counted.
            while (startCal.before(endCal) && startCal.before(endingDate)) {
                int day = startCal.get(Calendar.DAY_OF_MONTH);
                int month = startCal.get(Calendar.MONTH);
                DayMonthDate<Integer, Integer> dayMonth = new DayMonthDate<Integer, Integer>(day, month);

                if (mEventsPerDayMap.containsKey(dayMonth)) {
                    mEventsPerDayMap.put(dayMonth, mEventsPerDayMap.get(dayMonth) + 1);
                } else {
                    mEventsPerDayMap.put(dayMonth, 1);
                }

                startCal.add(Calendar.DAY_OF_MONTH, 1);
            }

            // Finally, take care of the last day that didn't get added
            if (endCal.get(Calendar.DAY_OF_MONTH) == startCal.get(Calendar.DAY_OF_MONTH)
                    && endCal.get(Calendar.MONTH) == startCal.get(Calendar.MONTH)
                    && endCal.get(Calendar.YEAR) == startCal.get(Calendar.YEAR)) {

                // Reached only when the loop stopped on the end's own calendar day, as in the 12th
                // above; with the end moved to 22:00 on the 11th, the loop stops on the 12th and
                // nothing more is added.
                int day = endCal.get(Calendar.DAY_OF_MONTH);
                int month = endCal.get(Calendar.MONTH);
                DayMonthDate<Integer, Integer> dayMonth = new DayMonthDate<Integer, Integer>(day, month);
                if (mEventsPerDayMap.containsKey(dayMonth)) {
                    mEventsPerDayMap.put(dayMonth, mEventsPerDayMap.get(dayMonth) + 1);
                } else {
                    mEventsPerDayMap.put(dayMonth, 1);
                }
            }

        } while(daysWithEventsCursor.moveToNext());
        daysWithEventsCursor.close();
    }

    private void pushScheduleViewForSelectedDate() {
        // Formats only the date part of mSelectedDate, using the device's default time zone, as
        // the startDate query value.
        SimpleDateFormat iso8601Formatter = new SimpleDateFormat("yyyy'-'MM'-'dd");
        String isoDateStr = iso8601Formatter.format(mSelectedDate.getTime());

        // The track and title taken from the fragment arguments are appended only when non-empty,
        // so the schedule opens with the same track and title.
        String url = String.format("gb://guide/%s/schedule/?startDate=%s", getGuide().getSummary().id, isoDateStr);

        if (!TextUtils.isEmpty(mTrackId)) {
            url += String.format("&track=%s", Uri.encode(mTrackId));
        }
        if (!TextUtils.isEmpty(title)) {
            url += String.format("&title=%s", Uri.encode(title));
        }
        UriLauncher.launch(url, getActivity());
    }

    /**
     * Map key that pairs a day of month with a zero-based month; the type parameters are unused,
     * and both fields are always Integer.
     */
    private class DayMonthDate<Day, Month> {
        DayMonthDate(Integer day, Integer month) {
            this.day = day;
            this.month = month;
        }
        Integer day;
        Integer month;

        @Override
        public int hashCode() {
            int hashFirst = day != null ? day.hashCode() : 0;
            int hashMonth = month != null ? month.hashCode() : 0;
            // For day 5 and month 2 this gives (5 + 2) * 2 + 5 = 19; an equal day and month always
            // give an equal hash, as HashMap lookups need.
            return ((hashFirst + hashMonth) * hashMonth + hashFirst);
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean equals(Object other) {
            // A key with a null field equals nothing, not even itself; every caller in this class
            // builds keys from int values, so the fields are non-null.
            if (day != null && month != null && other != null) {
                return day.equals(((DayMonthDate<Day, Month>) other).day)
                        && month.equals(((DayMonthDate<Day, Month>) other).month);
            }
            return false;
        }

        public String toString() {
            return "(" + String.valueOf(day) + ", " + String.valueOf(month) + ")";
        }
    }

    /**
     * Returns the adapter whether or not open succeeded; callers store it without checking.
     */
    protected GuidebookDBAdapter openGuidebookDBAdapter(String productIdentifier) {
        GuidebookDBAdapter mAdapter = new GuidebookDBAdapter(getActivity(), productIdentifier);
        try {
            mAdapter.open();
        } catch (SQLException e) {
            // Open failures are ignored; the adapter is returned as is.
        }
        return mAdapter;
    }
}
