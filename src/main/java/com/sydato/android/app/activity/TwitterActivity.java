package com.sydato.android.app.activity;

import android.support.v4.app.Fragment;

import com.sydato.android.app.fragment.TwitterFragment;
import com.sydato.android.util.Util;

/**
 * A guide's Twitter module: the guide's "guideId" and the module's "hash" and "username" extras
 * become the TwitterFragment's arguments.
 */
public class TwitterActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        TwitterFragment fragment = new TwitterFragment();
        Util.transferExtras(this, fragment);
        return fragment;
    }
}
