/*
 * Pages through schedule days, creating a new ScheduleFragment for each date with a copy of the
 * container fragment's arguments plus that date as a string. setDates replaces the date list;
 * because getItemPosition always answers POSITION_NONE, every existing page is rebuilt.
 */
package com.sydato.android.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sydato.android.app.fragment.ScheduleContainerFragment;
import com.sydato.android.app.fragment.ScheduleFragment;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * One schedule day list per date, each given the container's arguments and its "date".
 */
public class SchedulePagerAdapter extends FragmentStatePagerAdapter {

    private final ScheduleContainerFragment container;
    private List<LocalDate> dates = new ArrayList<LocalDate>();

    public SchedulePagerAdapter(ScheduleContainerFragment container) {
        super(container.getFragmentManager());
        this.container = container;
    }

    public void setDates(List<LocalDate> dates) {
        this.dates = dates;
        notifyDataSetChanged();
    }

    public int indexOf(LocalDate date) {
        // Returns -1 when the date is not among the pages.
        return dates.indexOf(date);
    }

    @Override
    public Fragment getItem(int position) {
        // Copying the bundle leaves the container's own arguments unchanged while each page adds
        // its date.
        Bundle arguments = new Bundle(container.getArguments());
        // Joda's LocalDate.toString gives the ISO year-month-day form, which is what the page
        // receives under DATE.
        arguments.putString(ScheduleFragment.DATE, dates.get(position).toString());
        ScheduleFragment fragment = new ScheduleFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return dates.size();
    }
}
