/*
 * Sends the edited text to Twitter off the main thread and reports the outcome back on it. The
 * post button stays disabled while a request is in flight; success closes the screen, while a
 * TwitterException re-enables the button and shows a toast.
 */
package com.sydato.android.app.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.TwitterClient;

import twitter4j.TwitterException;

/**
 * Writes and posts a tweet, begun with the "hashtag" extra (the Twitter screen's filter); closes
 * once it is posted.
 */
public class PostTweetActivity extends ObservableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_tweet);
        getSupportActionBar().setTitle(R.string.TWITTER_POST);
        final EditText text = (EditText) findViewById(R.id.tweet_text);
        String hashtag = getIntent().getStringExtra("hashtag");
        if (hashtag != null) {
            // The trailing space lets typing start a new word after the tag, and the cursor then
            // moves to the end.
            text.setText(hashtag + " ");
            text.setSelection(text.length());
        }
        findViewById(R.id.post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post(text.getText().toString());
            }
        });
    }

    private void post(final String text) {
        // Disabled so repeated taps cannot send the same tweet twice; only the failure path
        // enables it again.
        findViewById(R.id.post).setEnabled(false);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Runs on the AsyncTask's worker thread; only a TwitterException is turned
                    // into false.
                    TwitterClient.getTwitter(PostTweetActivity.this).updateStatus(text);
                    return true;
                } catch (TwitterException e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean posted) {
                if (posted) {
                    finish();
                } else {
                    findViewById(R.id.post).setEnabled(true);
                    Toast.makeText(PostTweetActivity.this, R.string.COULD_NOT_CONNECT_TO_TWITTER, Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }
}
