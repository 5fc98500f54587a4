package com.sydato.android.app.activity;

import android.content.Intent;
import android.support.v4.app.NavUtils;

import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.activity.ObservableActivity;

/**
 * A guide module's screen: home/up starts getUpIntent() over the activities above it and closes
 * this one.
 */
public class ModuleActivity extends ObservableActivity {

    /**
     * The parent declared for this activity in the manifest, else the app's launch intent.
     * Subclasses add the extras their parent needs.
     */
    protected Intent getUpIntent() {
        Intent intent = NavUtils.getParentActivityIntent(this);
        if (intent == null) {
            intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        }
        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = getUpIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
