/*
 * Tests push messages from arrival to the screen. A data bundle passed to
 * PushListenerService.onMessageReceived is stored in the database under its messageId, and a
 * notification is posted. That notification's content intent opens MessageActivity. Up navigation
 * from the message starts an activity whose "i" extra is the message's inboxId. The second test
 * opens a message id that this test never stored: the screen still opens, and up navigation starts
 * an activity without an inbox id and finishes.
 */
package com.sydato.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sydato.android.appcore.R;
import com.sydato.android.controller.PushListenerService;
import com.sydato.android.persistence.GuidebookDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Test
    public void aPushedMessageIsKeptAndOpensInItsScreenWhoseUpGoesToItsInbox() {
        Context context = RuntimeEnvironment.getApplication();
        Bundle data = new Bundle();
        data.putString("messageId", "7");
        data.putString("inboxId", "3");
        data.putString("title", "Room change");
        data.putString("body", "The keynote moves to Room Elbe.");
        // The ids arrive as strings; "7" is then loaded from the message table as the long key 7L.
        Robolectric.setupService(PushListenerService.class).onMessageReceived("/topics/app", data);

        assertEquals("Room change", new GuidebookDatabase(context).newAppSession().getMessageDao().load(7L).getTitle());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // getSavedIntent reads the intent wrapped in the notification's PendingIntent, so the
        // screen is opened exactly as a tap would open it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();

        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        assertEquals("Message", message.getSupportActionBar().getTitle());
        assertEquals("Room change", ((TextView) message.findViewById(R.id.title)).getText().toString());
        android.view.ViewGroup view = (android.view.ViewGroup) message.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).getView();
        // The body is nested inside the fragment's layout; the loop follows first children down
        // until one of them is a TextView.
        while (!(view.getChildAt(0) instanceof TextView)) {
            view = (android.view.ViewGroup) view.getChildAt(0);
        }
        TextView body = (TextView) view.getChildAt(0);
        assertEquals("The keynote moves to Room Elbe.", body.getText().toString());

        shadowOf(message).clickMenuItem(android.R.id.home);
        // "3" is the inboxId from the pushed bundle.
        assertEquals("3", shadowOf(message).getNextStartedActivity().getStringExtra("i"));
    }

    @Test
    public void aMessageNoLongerKeptStillOpensAndGoesUp() {
        Bundle extras = new Bundle();
        extras.putString("messageId", "8");
        // Message 8 is never stored here, so the screen has only the id from its intent.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtras(extras);
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, open).setup().get();

        shadowOf(message).clickMenuItem(android.R.id.home);
        assertEquals(null, shadowOf(message).getNextStartedActivity().getStringExtra("i"));
        // Up navigation still starts an activity, with no "i" extra, and also finishes this
        // screen.
        assertTrue(message.isFinishing());
    }
}
