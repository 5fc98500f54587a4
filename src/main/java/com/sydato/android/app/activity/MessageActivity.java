/*
 * Shows one message. It opens a GuidebookDatabase and rebuilds the Message from the intent extras
 * through the message DAO. It then places a MessageFragment that gets the same extras, and fills
 * the action bar and the title view. A loaded message also feeds the up intent, which carries
 * the message's inbox id under the "i" key.
 */
package com.sydato.android.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.sydato.android.Message;
import com.sydato.android.app.fragment.MessageFragment;
import com.sydato.android.appcore.R;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.util.Util;

public class MessageActivity extends ModuleActivity {
    private GuidebookDatabase db;
    private Message message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message);

        // The database must exist before getMessage, which reads through its session. The message
        // must be loaded before initTitle and getUpIntent use it.
        db = new GuidebookDatabase(this);
        message = getMessage();

        addFragment();
        initActionBar(getSupportActionBar());
        initTitle();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected Intent getUpIntent() {
        Intent intent = super.getUpIntent();
        if (message != null) {
            intent.putExtra("i", message.getInboxId().toString());
        }
        return intent;
    }

    private void initActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.MESSAGE_DETAILS));
    }

    private void initTitle() {
        // A null message leaves the title view with its layout text.
        if (message != null) {
            TextView titleView = (TextView) findViewById(R.id.title);
            titleView.setText(message.getTitle());
        }
    }

    private void addFragment() {
        FragmentManager fm = getSupportFragmentManager();
        MessageFragment fragment = new MessageFragment();
        Util.transferExtras(this, fragment);
        // Replace rather than add, so the container holds only this fragment.
        fm.beginTransaction()
          .replace(R.id.fragment_container, fragment)
          .commit();
    }

    private Message getMessage() {
        return Message.fromBundle(getIntent().getExtras(), db.newAppSession().getMessageDao());
    }
}
