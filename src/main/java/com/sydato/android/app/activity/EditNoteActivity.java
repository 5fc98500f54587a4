package com.sydato.android.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sydato.android.app.fragment.EditNoteFragment;
import com.sydato.android.appcore.R;

/**
 * The plain note editor: the note named by the extras "type", "id" and "guideId", saved as it is
 * left. Subclasses make their own fragment; the field fragment holds the one on screen.
 */
public class EditNoteActivity extends SingleFragmentActivity {

    protected Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().executePendingTransactions();
        fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Override
    protected Fragment makeFragment() {
        EditNoteFragment fragment = new EditNoteFragment();
        fragment.setArguments(new Bundle(getIntent().getExtras()));
        return fragment;
    }
}
