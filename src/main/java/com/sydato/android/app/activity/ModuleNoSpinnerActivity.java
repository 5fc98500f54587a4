package com.sydato.android.app.activity;

import android.os.Bundle;

import com.sydato.android.appcore.R;

/**
 * A module screen without a navigation spinner; it sets the layout whose R.id.fragment_container
 * the subclass fills.
 */
public class ModuleNoSpinnerActivity extends ModuleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
    }
}
