package com.sydato.android.app.activity;

import android.support.v4.app.Fragment;

import com.sydato.android.app.fragment.TodoListFragment;

/**
 * The guide's to-do list, for the guide named by the "guideId" extra.
 */
public class TodoListActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new TodoListFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
