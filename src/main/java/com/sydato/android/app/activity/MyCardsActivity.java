/*
 * Shows the signed-in user's cards in MyCardsFragment, titles the action bar My Cards, and adds an
 * Add Card item that is always shown in the bar.
 */
package com.sydato.android.app.activity;

import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.app.fragment.MyCardsFragment;
import com.sydato.android.appcore.R;

/**
 * The signed-in user's cards.
 */
public class MyCardsActivity extends CardsActivity {

    @Override
    protected Fragment makeFragment() {
        return new MyCardsFragment();
    }

    @Override
    protected void setTitle() {
        getSupportActionBar().setTitle(R.string.MY_CARDS);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // super is not called, so any items a parent class would add are left out; returning true
        // makes the menu show.
        menu.add(Menu.NONE, R.id.add_card, Menu.NONE, R.string.ADD_CARD).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }
}
