package com.sydato.android.app.activity;

import android.support.v4.app.Fragment;

import com.sydato.android.app.fragment.CalendarFragment;
import com.sydato.android.util.Util;

/**
 * The calendar module's screen; its extras become the calendar's arguments.
 */
public class CalendarActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new CalendarFragment();
        Util.transferExtras(this, fragment);
        return fragment;
    }
}
