/*
 * Adds the subclass's fragment to the single container only when the container is empty, and
 * resolves the guide from the "guideId" extra on request.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.sydato.android.appcore.R;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

/**
 * A module screen holding one fragment, made by the subclass for the guide named by the
 * "guideId" extra.
 */
public abstract class SingleFragmentModuleActivity extends ModuleActivity {

    protected abstract Fragment makeFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);

        FragmentManager fm = getSupportFragmentManager();
        // A recreated activity already has its restored fragment here; adding another would stack
        // two.
        if (fm.findFragmentById(R.id.fragment_container) == null) {
            fm.beginTransaction()
              .add(R.id.fragment_container, makeFragment())
              .commit();
        }
    }

    protected Guide getGuide() {
        // A missing extra becomes -1 before the lookup.
        return GuideSet.get().getDownloadedWithId(getIntent().getIntExtra("guideId", -1));
    }
}
