/*
 * Shows an album's photos one at a time in GalleryFragment. start puts the tapped photo's index,
 * the album id and the guide id into the intent, and makeFragment passes the extras on through
 * Util.transferExtras.
 */
package com.sydato.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.sydato.android.app.fragment.GalleryFragment;
import com.sydato.android.util.Util;

/**
 * An album's photos one at a time, opened at the tapped one.
 */
public class GalleryActivity extends SingleFragmentActivity {

    public static void start(int index, long albumId, int guideId, Activity activity) {
        // albumId goes in as a long, and index and guideId as ints; readers must use the matching
        // getter types or they get the defaults.
        Intent intent = new Intent(activity, GalleryActivity.class)
                .putExtra("index", index)
                .putExtra("albumId", albumId)
                .putExtra("guideId", guideId);
        activity.startActivity(intent);
    }

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new GalleryFragment();
        Util.transferExtras(this, fragment);
        return fragment;
    }
}
