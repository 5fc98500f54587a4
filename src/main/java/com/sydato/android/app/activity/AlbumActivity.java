package com.sydato.android.app.activity;

import android.support.v4.app.Fragment;

import com.sydato.android.app.fragment.AlbumFragment;
import com.sydato.android.util.Util;

/**
 * A guide's photo album module (gb://guide/{id}/album/?album=..): the grid of AlbumFragment.
 */
public class AlbumActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new AlbumFragment();
        Util.transferExtras(this, fragment);
        return fragment;
    }
}
