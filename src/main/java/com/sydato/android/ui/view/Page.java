package com.sydato.android.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of a ViewPagerAdapter, which makes its view when the pager needs it.
 */
public interface Page {

    View inflate(LayoutInflater inflater, ViewGroup container);
}
