/*
 * Reads a twitter4j Status passed whole as a serializable extra and fills the action bar title and
 * three text views from it, with the date in the device's long date format followed by its time
 * format.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.appcore.R;

import twitter4j.Status;

/**
 * One tweet, given in the "status" extra: who wrote it, when, and its text.
 */
public class ReviewTweetActivity extends ObservableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_tweet);
        // The extra is required: without it status is null and the next line throws.
        Status status = (Status) getIntent().getSerializableExtra("status");
        getSupportActionBar().setTitle(status.getUser().getName());
        ((TextView) findViewById(R.id.user)).setText(status.getUser().getName() + " @" + status.getUser().getScreenName());
        ((TextView) findViewById(R.id.date)).setText(DateFormat.getLongDateFormat(this).format(status.getCreatedAt())
                + " " + DateFormat.getTimeFormat(this).format(status.getCreatedAt()));
        ((TextView) findViewById(R.id.text)).setText(status.getText());
    }
}
