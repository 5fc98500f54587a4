/*
 * Hosts DiagnosticsFragment, with no arguments, inside the single-fragment activity frame.
 */
package com.sydato.android.app.activity;

import android.support.v4.app.Fragment;

import com.sydato.android.app.fragment.DiagnosticsFragment;

/**
 * The hidden diagnostics screen, opened by DiagnosticsLauncherHelper.
 */
public class DiagnosticsActivity extends SingleFragmentActivity {

    @Override
    protected Fragment makeFragment() {
        return new DiagnosticsFragment();
    }
}
