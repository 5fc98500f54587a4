/*
 * Abstract base for card list screens: it swaps the home icon for an up arrow, asks the subclass
 * to set its title, and starts CardTutorial. The options handler sends add_card to addNewCard, the
 * up item to finish, and everything else to the parent.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.appcore.R;

public abstract class CardsActivity extends SingleFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle();

        CardTutorial.start(this);
    }

    /**
     * Subclasses set the action bar title here; it is called once in onCreate, after the action
     * bar is configured.
     */
    protected abstract void setTitle();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        boolean result = false;
        if (id == R.id.add_card) {
            result = addNewCard();
        } else if (id == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Opens the editor with a null card id, which EditCardActivity treats as a new card. Returns
     * true to mark the item handled.
     */
    protected boolean addNewCard() {
        EditCardActivity.start(this, null);
        return true;
    }
}
