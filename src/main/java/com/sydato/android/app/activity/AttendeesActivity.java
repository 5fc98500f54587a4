package com.sydato.android.app.activity;

import android.support.v4.app.Fragment;

import com.sydato.android.app.fragment.AttendeesFragment;
import com.sydato.android.util.Util;

/**
 * The attendees module's screen; its extras become the list's arguments.
 */
public class AttendeesActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new AttendeesFragment();
        Util.transferExtras(this, fragment);
        return fragment;
    }
}
