/*
 * Mirrors ViewPager page changes into the schedule container, so swiping between days keeps the
 * day selector in step with the visible page.
 */
package com.sydato.android.controller;

import android.support.v4.view.ViewPager;

import com.sydato.android.app.fragment.ScheduleContainerFragment;

/**
 * Keeps the schedule's day spinner on the day paged to.
 */
public class SchedulePagerListener extends ViewPager.SimpleOnPageChangeListener {

    private final ScheduleContainerFragment fragment;

    public SchedulePagerListener(ScheduleContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // Positions are passed unchanged, so pager pages and selector entries must share one
        // order.
        fragment.setSelection(position);
    }
}
