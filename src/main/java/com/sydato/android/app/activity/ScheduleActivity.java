package com.sydato.android.app.activity;

import android.support.v4.app.Fragment;

import com.sydato.android.app.fragment.ScheduleContainerFragment;
import com.sydato.android.util.Util;

/**
 * The schedule module's screen; its extras become the schedule's arguments.
 */
public class ScheduleActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new ScheduleContainerFragment();
        Util.transferExtras(this, fragment);
        return fragment;
    }
}
